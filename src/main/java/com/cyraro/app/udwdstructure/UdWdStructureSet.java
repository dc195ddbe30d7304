/*
 * Plain record set that keeps all MboSet behaviour and builds each row as a UdWdStructure.
 */
package com.cyraro.app.udwdstructure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Set whose rows are UdWdStructure.
 */
public class UdWdStructureSet extends MboSet implements MboSetRemote
{
    public UdWdStructureSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The framework calls this factory for each row it creates or fetches, passing this set as ms,
     * for tree nodes.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new UdWdStructure(ms);
    }
}
