package tohi.app.generalapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/**
 * Main event record; it adds nothing to the plain record.
 */
public class CustRlmainthingMbo extends Mbo implements MboRemote
{

    /**
     * Only hands the set on to Mbo, so every rule comes from the plain record.
     */
    public CustRlmainthingMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

}
