/*
 * Application bean for shift handover records. insert refuses a second record for today's date and
 * MARKSIGN. jiaoban records the handing-over user and time. jieban records the taking-over user,
 * marks the shift done and opens the next RLSHIFTS record with the opposite MARKSIGN. jieban
 * requires jiaoban to have run first and a user different from SHIFTER.
 */
package com.cyraro.webclient.beans.generalapp;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class CustRLShiftsAppBean extends AppBean {

	@Override
	public synchronized void insert() throws MXException, RemoteException {
		// 判断当前日期所创建的交接班记录，如果手动新建有对应的标识，则不可再次创建
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		// The key is the yyyyMMdd date followed by MARKSIGN, so one record per date and mark is
		// allowed.
		String num = sdf.format(new Date());
		String MARKSIGN = this.getString("MARKSIGN");
		num = num + MARKSIGN;
		MboSetRemote mboSet =MXServer.getMXServer().getMboSet("RLSHIFTS", MXServer.getMXServer().getSystemUserInfo());
		System.out.println("SHIFTNUM---"+num);
		mboSet.setWhere("SHIFTNUM = '" + num.replace("'", "''") + "'");
		try {
			// The count runs in a separate set, which is closed in finally even when the duplicate
			// error is thrown.
			if (mboSet.count()!=0) {
				throw new MXApplicationException("日志", "当天已经产生运行交接班记录，无法再次产生！！！");
			}
		} finally {
			mboSet.close();
		}
		super.insert();
	}

	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}

	@Override
	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();
	}

	@Override
	public synchronized void save() throws MXException {
		super.save();
		System.out.println("保存方法APPBEAN");
	}

	public void jiaoban() throws RemoteException, MXException {
		System.out.println("交班");
		MboRemote mbo = getMbo();
		// Handover happens once: a filled FINISHSHIFTER blocks repeats.
		if(!mbo.getString("FINISHSHIFTER").equalsIgnoreCase("")) {
			throw new MXApplicationException("提示:","当前已交班,不允许重复执行此操作!");
		}
		mbo.setValue("FINISHSHIFTER", mbo.getUserName(),11L);
		mbo.setValue("FINISHSHIFTTIME", MXServer.getMXServer().getDate(),11L);
		app.getAppBean().save();
	}

	public void jieban() throws RemoteException, MXException {
		System.out.println("接班");
		MboRemote mbo = getMbo();
		if(!mbo.getString("NEXTSHIFTER").equalsIgnoreCase("")) {
			throw new MXApplicationException("提示:","当前已接班,不允许重复执行此操作!");
		}
		if(mbo.getString("FINISHSHIFTER").equalsIgnoreCase("")) {
			throw new MXApplicationException("提示:","当前未交班,不允许执行此操作!");
		}
		// The engineer on duty, held in SHIFTER, cannot take over their own shift.
		if (getString("SHIFTER").equalsIgnoreCase(mbo.getUserName())) {
			throw new MXApplicationException("提示:","当班运行控制工程师不允许操作接班!");
		}
		mbo.setValue("NEXTSHIFTER", mbo.getUserName(),11L);
		mbo.setValue("NEXTSHIFTERTIME", MXServer.getMXServer().getDate(),11L);
		mbo.setValue("ISSHIFTED", "Y",11L);
		//生成RlShifts.
		MboSetRemote RLSHIFTSMboSet = MXServer.getMXServer().getMboSet("RLSHIFTS", mbo.getUserInfo());
		MboRemote newMbo = RLSHIFTSMboSet.add(11L);
		// MARKSIGN alternates, N becoming M and M becoming N; any other mark leaves the new
		// record's MARKSIGN unset here.
		if (mbo.getString("MARKSIGN").equalsIgnoreCase("N")) {
			newMbo.setValue("MARKSIGN", "M",11L);
		}
		if (mbo.getString("MARKSIGN").equalsIgnoreCase("M")) {
			newMbo.setValue("MARKSIGN", "N",11L);
		}
		// RLDUTYNUM is made editable on the new record before it is saved.
		newMbo.setFieldFlag("RLDUTYNUM", MboConstants.READONLY, false);
		newMbo.setValue("SHIFTTIME", MXServer.getMXServer().getDate(),MboConstants.NOACCESSCHECK);
		RLSHIFTSMboSet.save();
		RLSHIFTSMboSet.close();
		app.getAppBean().save();
	}
}
