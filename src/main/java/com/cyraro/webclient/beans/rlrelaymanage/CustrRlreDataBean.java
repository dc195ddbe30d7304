/*
 * Lists the protection plate lines that share the current record's PROTEPLATENUM and have
 * NEEDCLOSE 0, and turns the ticked lines into relay-management records. genRLRELAYMANAGE adds one
 * record per line to the current record's own set, copying header fields from that record and
 * device data from the line. It also logs a PLATECLOSE entry for lines that need tracking. After
 * the loop it updates the source PROTEPLATELINE rows: tracked lines get NEEDCLOSE 1, and SIGNOUT
 * is set to 1 or 0 from the line's Y/N value.
 */
package com.cyraro.webclient.beans.rlrelaymanage;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustrRlreDataBean extends MultiselectDataBean
{
	public CustrRlreDataBean()
	{
	}
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		DataBean appBean = app.getAppBean();				//获取当前页面对象
		MboRemote groupMbo = appBean.getMbo();				//获取当前页面控制栏对象
		String PROTEPLATENUM = groupMbo.getString("PROTEPLATENUM");					//获取句柄板票编号
		MboSetRemote ms = super.getMboSetRemote();			//获取原有筛选器对象
		System.out.println("进入构造方法筛选===============");
		// 转义单引号，避免拼接条件时出错
		String escapedNum = PROTEPLATENUM == null ? null : PROTEPLATENUM.replace("'", "''");
		// Doubling quotes turns A'B into A''B. A null number is joined into the text as the word
		// null.
		ms.setWhere(" PROTEPLATENUM = '" + escapedNum + "'  and  NEEDCLOSE = 0  and PROTEPLATENUM is not null  ");
		// The reset makes the set query again with the new where clause.
		ms.reset();
		return ms;	 
	}
	
	public int genRLRELAYMANAGE(MboSetRemote mbo) throws RemoteException, MXException
	{
		// An empty set returns before the ISACTION check, so nothing is created and no error is
		// raised.
		if (mbo.isEmpty()) 
		{
			return 1;
		}
		
		DataBean appBean = app.getAppBean();				//获取当前页面对象
		MboRemote groupMbo = appBean.getMbo();				    //获取当前主表对象
		// A header already marked Y throws before any record is added or saved.
		if (groupMbo.getString("ISACTION").equalsIgnoreCase("Y") )
		{
			throw new MXApplicationException("温馨提示：", "当前是已生成的记录,无法继续生成");
		}
		// The new records go into the same set as the header, not into a child relationship.
		MboSetRemote thisMboSet = groupMbo.getThisMboSet();
		MboSetRemote PLATECLOSESet = MXServer.getMXServer().getMboSet("PLATECLOSE", mbo.getUserInfo());
		try {
			List<Long> trackedLines = new ArrayList<>();
			List<Long> signoutYLines = new ArrayList<>();
			List<Long> signoutNLines = new ArrayList<>();
			for (int i = 0; i < mbo.count(); i++)
			{
				MboRemote tempMbo = mbo.getMbo(i);
				if ( (tempMbo.isSelected())) 
				{
					//往子表循环赋值
					MboRemote RLRELAYMANAGEmbo = thisMboSet.addAtEnd(11L);
					System.out.println("id----------------"+ RLRELAYMANAGEmbo.getLong("RLRELAYMANAGEID"));
					RLRELAYMANAGEmbo.setValue("PROTEPLATELINEID", tempMbo.getString("PROTEPLATELINEID"), 11L);
					RLRELAYMANAGEmbo.setValue("BORDERPERSON", groupMbo.getString("BORDERPERSON"), 11L);
					RLRELAYMANAGEmbo.setValue("PROTEPLATENUM", groupMbo.getString("PROTEPLATENUM"), 11L);
					RLRELAYMANAGEmbo.setValue("BORDERTIME", groupMbo.getString("BORDERTIME"), 11L);
					RLRELAYMANAGEmbo.setValue("BCONTROLLER", groupMbo.getString("BCONTROLLER"), 11L);
					RLRELAYMANAGEmbo.setValue("BACTIONTIME", groupMbo.getString("BACTIONTIME"), 11L);
					RLRELAYMANAGEmbo.setValue("BOPPERSON", groupMbo.getString("BOPPERSON"), 11L);
					RLRELAYMANAGEmbo.setValue("CREATEDATE", groupMbo.getString("CREATEDATE"), 11L);
					RLRELAYMANAGEmbo.setValue("CREATEBY", groupMbo.getString("CREATEBY"), 11L);
					RLRELAYMANAGEmbo.setValue("DEVICENAME", tempMbo.getString("DEVICENAME"), 11L);
					RLRELAYMANAGEmbo.setValue("BREMARK", groupMbo.getString("BREMARK"), 11L);
					//自动填写对应的操作内容   
					//如果已投=Y,操作内容为打开
					if (tempMbo.getString("SIGNOUT").equalsIgnoreCase("Y"))
					{
						RLRELAYMANAGEmbo.setValue("BCONTENT", "打开  " + tempMbo.getString("DEVICENAME"), 11L);
						signoutYLines.add(tempMbo.getLong("PROTEPLATELINEID")); 
					}
					//如果已投=N,操作内容为给上
					if (tempMbo.getString("SIGNOUT").equalsIgnoreCase("N"))
					{
						RLRELAYMANAGEmbo.setValue("BCONTENT", "给上  " + tempMbo.getString("DEVICENAME"), 11L);
						signoutNLines.add(tempMbo.getLong("PROTEPLATELINEID"));
					}
					RLRELAYMANAGEmbo.setValue("CHECKDATE1", groupMbo.getString("CHECKDATE1"), 11L);
					RLRELAYMANAGEmbo.setValue("BORDERPERSON1", groupMbo.getString("BORDERPERSON1"), 11L);
					RLRELAYMANAGEmbo.setValue("BORDERTIME1", groupMbo.getString("BORDERTIME1"), 11L);
					RLRELAYMANAGEmbo.setValue("BOPPERSON1", groupMbo.getString("BOPPERSON1"), 11L);
					RLRELAYMANAGEmbo.setValue("BACTIONTIME1", groupMbo.getString("BACTIONTIME1"), 11L);
					RLRELAYMANAGEmbo.setValue("BCONTROLLER1", groupMbo.getString("BCONTROLLER1"), 11L);
					RLRELAYMANAGEmbo.setValue("BCONTENT1", groupMbo.getString("BCONTENT1"), 11L);
					RLRELAYMANAGEmbo.setValue("ISACTION", 1, 11L);
					// This is set on the header once for every ticked line, always with the same
					// value.
					groupMbo.setValue("ISPARENT", 1, 11L);
					//需要跟踪时同时在PLATECLOSE表中添加一条数据
					if (tempMbo.getString("NEEDTRACK").equalsIgnoreCase("Y")) 
					{
						System.out.println(tempMbo.getLong("PROTEPLATELINEID")+"~~~~~~~~~~~" );
						trackedLines.add(tempMbo.getLong("PROTEPLATELINEID")); 
						RLRELAYMANAGEmbo.setValue("NEEDTRACK", 1, 11L);
						MboRemote newPLATECLOSEMbo = PLATECLOSESet.add(11L);
		
						// The new record's RLRELAYMANAGEID is read right after addAtEnd and is
						// used to link the PLATECLOSE entry to it.
						newPLATECLOSEMbo.setValue("RLRELAYMANAGEID", RLRELAYMANAGEmbo.getLong("RLRELAYMANAGEID"));
						newPLATECLOSEMbo.setValue("PROTEPLATELINEID", tempMbo.getString("PROTEPLATELINEID"), 11L);
						newPLATECLOSEMbo.setValue("DEVICENAME", RLRELAYMANAGEmbo.getString("DEVICENAME"));
						newPLATECLOSEMbo.setValue("PROTEPLATENUM", RLRELAYMANAGEmbo.getString("PROTEPLATENUM"));
						// This content always uses the same prefix as the SIGNOUT=N branch,
						// whatever the line's SIGNOUT value.
						newPLATECLOSEMbo.setValue("BCONTENT", "给上  " + RLRELAYMANAGEmbo.getString("DEVICENAME"));
						System.out.println(newPLATECLOSEMbo.getLong("RLRELAYMANAGEID")+"~~~~~~~~~~~" );
					}
					// Both sets are saved once per ticked line, so records from earlier lines stay
					// saved if a later line fails.
					PLATECLOSESet.save();
					thisMboSet.save();
				}
			}
		
			// Setting NEEDCLOSE to 1 drops these lines from this bean's NEEDCLOSE = 0 filter the
			// next time it queries. A line that is both tracked and signed out is fetched again in
			// a separate set by a later loop.
			for (int i = 0; i < trackedLines.size(); i++) 
			{
				//更新PROTEPLATELINE记录
				MboSetRemote PROTEPLATELINESet = MXServer.getMXServer().getMboSet("PROTEPLATELINE", mbo.getUserInfo());
				PROTEPLATELINESet.setWhere("PROTEPLATELINEID='" + trackedLines.get(i) + "'");
				MboRemote tempMbo = PROTEPLATELINESet.getMbo(0);
				System.out.println(tempMbo.getString("NEEDTRACK") + "---------------");
				System.out.println("修改  NEEDCLOSE-----11111111");
				tempMbo.setValue("NEEDCLOSE", 1, MboConstants.NOACCESSCHECK);
				PROTEPLATELINESet.save();
				PROTEPLATELINESet.close();
			}
		
			//已投=Y的记录，保存后把SIGNOUT置为1
			for (int i = 0; i < signoutYLines.size(); i++) 
			{
				//更新PROTEPLATELINE记录
				MboSetRemote PROTEPLATELINESet = MXServer.getMXServer().getMboSet("PROTEPLATELINE", mbo.getUserInfo());
				PROTEPLATELINESet.setWhere("PROTEPLATELINEID='" + signoutYLines.get(i) + "'");
				MboRemote tempMbo = PROTEPLATELINESet.getMbo(0);
				// Y lines get 1 here and N lines get 0 below, so the stored SIGNOUT follows the
				// Y/N value read in the loop.
				tempMbo.setValue("SIGNOUT", 1, 11L);
				PROTEPLATELINESet.save();
				PROTEPLATELINESet.close();
			}
			//已投=N的记录，保存后把SIGNOUT置为0
			for (int i = 0; i < signoutNLines.size(); i++) 
			{
				//更新PROTEPLATELINE记录
				MboSetRemote PROTEPLATELINESet = MXServer.getMXServer().getMboSet("PROTEPLATELINE", mbo.getUserInfo());
				PROTEPLATELINESet.setWhere("PROTEPLATELINEID='" + signoutNLines.get(i) + "'");
				MboRemote tempMbo = PROTEPLATELINESet.getMbo(0);
				tempMbo.setValue("SIGNOUT", 0, 11L);
				PROTEPLATELINESet.save();
				PROTEPLATELINESet.close();
			}
		} finally {
			// The PLATECLOSE set is closed even when a save or update above throws.
			PLATECLOSESet.close();
		}
		// The PLATECLOSE set is closed above even when a save fails; this set is closed at the end
		// because it is not used after this, and the page's own set stays open on its current record.
		mbo.close();
		return 1;
	}
}
