/*
 * Lookup domain for a leader attribute that works the same way as the customer-person lookup. It
 * maps PERSONID into the attached attribute and validates through the PERSON relationship. Each
 * list request rebuilds the criteria from the owner's CUST_ISSUEDEPT, so the list follows the
 * current department.
 */
package com.cyraro.app.udrunpm;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLeadPerson extends MAXTableDomain{
	public FldLeadPerson(MboValue mbov) throws RemoteException{
			super(mbov);
			String thisname=this.getMboValue().getAttributeName();
			String[] fromcol = {"PERSONID"};// 窗口中的字段
			String[] tocol = {thisname};// object上面的列   
			this.setLookupKeyMapInOrder(tocol, fromcol);     
			this.setRelationship("PERSON", "personid=:"+thisname);    
	}
	
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
        String strcrew="";
		try {		
			// A read failure is only printed, and the list then falls back to matching every crew.
			strcrew =this.getMboValue().getMbo().getString("CUST_ISSUEDEPT");

		} catch (MXException e) {
			e.printStackTrace();
		}
						
			String strwhere="CUST_CREW like '"+strcrew.replace("'", "''")+"%' and STATUS='活动' and " +
					"CUST_POSITION  in (select  PERSONGROUP from PERSONGROUP where " +
					"description like '%部长%'"
					+" or "
					+" description like '%分部主任%' "
					+" or description like '%副部长%' "
					+"   or   description like '%支部书记%' ) ";
			// This is set on every call before super.getList builds the set, so a changed
			// department is picked up.
			this.setListCriteria(strwhere);
	
      return super.getList(); 
	}
	
	
	
}
