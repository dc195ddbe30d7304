/*
 * Plain record set that keeps all MboSet behaviour and builds each row as a Vendor.
 */
package com.cyraro.app.vendor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Set whose rows are Vendor.
 */
public class VendorSet extends MboSet implements MboSetRemote
{
    public VendorSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The framework calls this factory for each row it creates or fetches, passing this set as ms.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Vendor(ms);
    }
}
