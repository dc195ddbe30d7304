/*
 * Application bean whose chaixian action marks the current record as uninstalled a single time. It
 * stamps the user into UNINSTALLOK, sets STATUS to WAPPR and saves.
 */
package com.cyraro.webclient.beans.Rllinereg;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class CustRllineregAppBean extends AppBean {
	public void chaixian() throws RemoteException, MXException {
		System.out.println("拆线");
		MboRemote mbo = getMbo();
		System.out.println(mbo.getString("UNINSTALLOK")+"==");
		System.out.println(mbo.getString("UNINSTALLOK")!=null);
		System.out.println(!mbo.getString("UNINSTALLOK").equalsIgnoreCase(""));
		// A non-empty UNINSTALLOK means the action already ran, so a repeat is refused before
		// anything changes.
		if(!mbo.getString("UNINSTALLOK").equalsIgnoreCase("")) {
			throw new MXApplicationException("提示:","当前已拆卸,不允许重复执行此操作!");
		}
		mbo.setValue("UNINSTALLOK", mbo.getUserName(),
				11L);
		mbo.setValue("STATUS", "WAPPR",
				11L);
		mbo.getThisMboSet().save();
		super.SAVE();
	}
}
