/*
 * Lookup domain for a person-id attribute. The constructor maps the chosen PERSON row's PERSONID
 * into whichever attribute this domain is attached to, and matches on personid to validate.
 * getList narrows the list to active persons whose crew starts with the owning record's
 * CUST_ISSUEDEPT and whose position group description matches one of four patterns.
 */
package com.cyraro.app.udrunpm;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCustPerson extends MAXTableDomain{
	public FldCustPerson(MboValue mbov) throws RemoteException{
			super(mbov);
			// The attribute name is read at runtime, so the same class can serve several person
			// attributes.
			String thisname=this.getMboValue().getAttributeName();
			String[] fromcol = {"PERSONID"};// 窗口中的字段
			String[] tocol = {thisname};// object上面的列   
			this.setLookupKeyMapInOrder(tocol, fromcol);     
			this.setRelationship("PERSON", "personid=:"+thisname);    
	}
	
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
        // Starts empty, so if the read fails the criteria is still well formed.
        String strcrew="";
		try {		
			strcrew =this.getMboValue().getMbo().getString("CUST_ISSUEDEPT");

		} catch (MXException e) {
			e.printStackTrace();
		}
						
			// Quotes are doubled before the value goes into the literal. An empty department gives
			// the pattern '%', which matches every non-null crew.
			String strwhere="CUST_CREW like '"+strcrew.replace("'", "''")+"%' and STATUS='活动' and " +
					"CUST_POSITION  in (select  PERSONGROUP from PERSONGROUP where " +
					"description like '%部长%'"
					+" or "
					+" description like '%分部主任%' "
					+" or description like '%副部长%' "
					+"   or   description like '%支部书记%' ) ";
			this.setListCriteria(strwhere);
	
      return super.getList(); 

}
}
