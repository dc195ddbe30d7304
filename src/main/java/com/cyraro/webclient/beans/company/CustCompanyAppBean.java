/*
 * Application bean with two actions on the current company. inactive sets ISACTIVE to the enabled
 * value and saves. disactive sets the suspended value, stamps HOLDDATE, and flags the company's
 * current approved vendor records as history before saving.
 */
package com.cyraro.webclient.beans.company;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class CustCompanyAppBean extends AppBean {

	public void inactive() throws RemoteException, MXException {
		System.out.println("启用");
		MboRemote mbo = getMbo();
		mbo.setValue("ISACTIVE", "启用",11L);
		mbo.getThisMboSet().save();
		super.SAVE();
	}

	public void disactive() throws RemoteException, MXException {
		System.out.println("挂起");
		MboRemote mbo = getMbo();
		mbo.setValue("ISACTIVE", "已挂起",11L);
		mbo.setValue("HOLDDATE", MXServer.getMXServer().getDate(),11L);
		// 另一个mboset
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("VENDOR", mbo.getUserInfo());
		// Only non-history, approved VENDOR rows for this company are flagged, and Vendor.init
		// then loads them read-only.
		mboSet.setWhere("VENDOR = '" + mbo.getString("company").replace("'", "''") + "'  and  ISHISTORY=0  and  status='已批准'");
		for (int i = 0; i < mboSet.count(); i++) {
			MboRemote vendor = mboSet.getMbo(i);
			vendor.setValue("ISHISTORY", "1");
		}
		mboSet.save();
		mboSet.close();
		mbo.getThisMboSet().save();
		super.SAVE();
	}

}
