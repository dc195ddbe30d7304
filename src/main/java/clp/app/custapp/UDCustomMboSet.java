/*
 * Plain record set that keeps all MboSet behaviour and builds each row as a UDCustomMbo.
 */
package clp.app.custapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Set whose rows are UDCustomMbo.
 */
public class UDCustomMboSet extends MboSet implements MboSetRemote
{
    public UDCustomMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The set framework calls this factory for each row it creates or fetches, passing this set as
     * ms.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new UDCustomMbo(ms);
    }
}
