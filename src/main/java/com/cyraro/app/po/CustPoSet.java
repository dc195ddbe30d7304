/*
 * Purchase order set that keeps all POSet behaviour but builds each row as a CustPo.
 */
package com.cyraro.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.app.po.POSet;
import psdi.util.MXException;

/**
 * Set whose rows are CustPo.
 */
public class CustPoSet extends POSet implements MboSetRemote
{
    public CustPoSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The framework calls this for each new or fetched row, so every row of this set is a CustPo.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CustPo(ms);
    }
}
