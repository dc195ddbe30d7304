/*
 * Refuses to create a run log when a Rllog record already has today's server date as RUNDATE, and
 * raises a message instead; otherwise the insert goes ahead as in the base bean.
 */
package com.cyraro.webclient.beans.rllog;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class CustRllogAppBean extends AppBean
{


	@Override
	public synchronized void insert() throws MXException, RemoteException
	{

		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		String dateNow = sdformat.format(new Date());
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("Rllog", MXServer.getMXServer().getSystemUserInfo());
		System.out.println("dateNow" + dateNow);
		mboSet.setWhere("RUNDATE = '" + dateNow+"'");
		try {
			if (mboSet.count()!=0)
			{
				throw new MXApplicationException("日志", "当天已经产生运行日志，无法再次产生！！！");
			}
		} finally {
			// The lookup set is closed whether or not the check throws.
			mboSet.close();
		}

		super.insert();
	}

}
