/*
 * Field class for DESCTION on CONTRACTLINE records. When that value changes, it totals DESCTION
 * across the current line set and writes the sum into the owner's CONDESCTION, so the parent
 * carries the aggregate of its lines after each edit.
 */
package com.cyraro.app.vendor;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldConDesction extends MboValueAdapter {

	public FldConDesction() {
	}

	public FldConDesction(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws psdi.util.MXException, RemoteException {
		// 触发事件
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		String attrName = getMboValue().getAttributeName();
		double desction = 0.;
		if (mbo.getName().equals("CONTRACTLINE")
				&& attrName.equalsIgnoreCase("DESCTION")) {
			MboSetRemote mboSet = mbo.getThisMboSet();
			desction = mboSet.sum("DESCTION");
			// The owner is written without access checks, so the total lands even where the user
			// could not edit CONDESCTION.
			mbo.getOwner().setValue("CONDESCTION", desction, MboConstants.NOACCESSCHECK);
		}

	}

}
