/*
 * Lists the current observation's behavior records that have type 2, handling method 2 and no work
 * order, and turns the ticked ones into work orders. genWorkOrder first creates and saves one
 * WORKORDER for each such record and maps the behavior id to the new number. It then writes each
 * number back to PJOBEHAVIOR, sets handling method to 1, and refreshes the PJOBEHAVIORNO set
 * before saving the page.
 */
package com.cyraro.webclient.beans.pjoobservation;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustPjobehaviornoDataBean extends MultiselectDataBean 
{
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException

	{
		DataBean appBean = app.getAppBean();				//获取当前页面对象
		MboRemote groupMbo = appBean.getMbo();				//获取当前页主表
		MboSetRemote ms = super.getMboSetRemote();			//获取原有筛选器对象
		// The observation id is read from the app's current record on every fetch, so the list
		// follows whichever record the page shows.
		System.out.println(" behaviortype=2 and  TREATMENTMETHOD = 2  and (wonum is NULL or wonum ='')   and pjoobservationid ='" + groupMbo.getLong("PJOOBSERVATIONID") + "'");
        ms.setWhere(" behaviortype=2 and  TREATMENTMETHOD = 2  and (wonum is NULL or wonum ='')   and pjoobservationid ='" + groupMbo.getLong("PJOOBSERVATIONID") + "'");
		return ms;	 
	}

	public int genWorkOrder(MboSetRemote mboSet) throws RemoteException, MXException
	{
		//当集合中没有数据的时候
		if (mboSet.isEmpty()) 
		{
			return 1;
		}

		MboSetRemote woSet = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getSystemUserInfo());
		HashMap<Long, String> map = new HashMap<>();

		for (int i = 0; i < mboSet.count(); i++) 
		{
      
			MboRemote tempMbo = mboSet.getMbo(i);
			// A row gets a work order only if it is ticked and its WONUM is still empty; every
			// other row is passed over.
			if ((tempMbo.isSelected()) && tempMbo.getString("WONUM").equalsIgnoreCase("")) 
			{
		
					//新建工单
					MboRemote wo = woSet.add(11L);
		
					wo.setValue("DESCRIPTION", tempMbo.getString("ELABORATE"), 11L);
					wo.setValue("WORKTYPE", "EHS", 11L);
					wo.setValue("CUSTFZR", tempMbo.getString("PROPOSER"), 11L);

					woSet.save(11L);
					// The WONUM is read after the save and stored by behavior id, so write-back
					// starts only once every work order exists.
					map.put(tempMbo.getLong("pjobehaviorid"), wo.getString("WONUM"));//装载业务表的id和工单号

				}
		
		}

		Set<Long> set = map.keySet();
		for (Long l : set) 
		{
			String wonum = map.get(l);
			//把工单号保存到业务对象
			MboSetRemote PJOBEHAVIORSet = MXServer.getMXServer().getMboSet("PJOBEHAVIOR", MXServer.getMXServer().getSystemUserInfo());
			PJOBEHAVIORSet.setWhere(" pjobehaviorid = '" + l + "'" );
			MboRemote tempMbo = PJOBEHAVIORSet.getMbo(0);
			tempMbo.setValue("WONUM", wonum, 11L);
			// With WONUM filled and TREATMENTMETHOD set to 1, the record no longer matches this
			// list's filter.
			tempMbo.setValue("TREATMENTMETHOD", "1", 11L);
			PJOBEHAVIORSet.save();
			PJOBEHAVIORSet.close();

		}

		woSet.close();
		
		DataBean appBean = app.getAppBean();
    	appBean.getMbo().getMboSet("PJOBEHAVIORNO").reset();
    	appBean.save();
		return currentRow;
	}
}
