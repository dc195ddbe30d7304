package tohi.app.rlrelaymanage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/**
 * Relay protection record; it adds nothing to the plain record.
 */
public class CustRlrelaymanageMbo extends Mbo implements MboRemote
{

    /**
     * Only hands the set on to Mbo, so every rule comes from the plain record.
     */
    public CustRlrelaymanageMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

}
