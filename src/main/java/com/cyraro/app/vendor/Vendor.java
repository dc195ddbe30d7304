/*
 * Business object for vendor records. History rows are locked read-only on load. At validation,
 * SCORE is recomputed from deductions on the record and on its OTHERVENDOR set.
 */
package com.cyraro.app.vendor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class Vendor extends Mbo implements VendorRemote {

	public Vendor(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			// Records marked as history (ISHISTORY = 1) are made read-only as soon as they load.
			if (getString("ISHISTORY").equalsIgnoreCase("1")) {
				this.setFlag(READONLY, true);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
	}

	@Override
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		System.out.println("保存后触发效验");
		MboSetRemote OTHERVENDORSet = this.getMboSet("OTHERVENDOR");
		Double CONDESCTION = OTHERVENDORSet.sum("CONDESCTION");
		Double DESCTION = OTHERVENDORSet.sum("DESCTION");
		// SCORE is 75 minus all four deductions: set sums of 5 and 3 plus the record's own 2 and 1
		// give 75-11 = 64.
		this.setValue("SCORE", 75.0-(CONDESCTION+DESCTION+this.getDouble("CONDESCTION")+this.getDouble("DESCTION")));
		
	}

	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
	}

}
