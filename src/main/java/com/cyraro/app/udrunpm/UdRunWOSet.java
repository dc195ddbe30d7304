/*
 * Plain record set that keeps all MboSet behaviour and builds each row as a UdRunWO.
 */
package com.cyraro.app.udrunpm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Set whose rows are UdRunWO.
 */
public class UdRunWOSet extends MboSet implements MboSetRemote
{
    public UdRunWOSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The framework calls this factory for each row it creates or fetches, passing this set as ms.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new UdRunWO(ms);
    }
}
