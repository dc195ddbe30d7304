/*
 * Lookup domain that links an attribute of a structure node to another node. The chosen row's
 * UDWDNUM is mapped into the attribute, and the UDWDSTRUCTURE relationship matches UDWDNUM against
 * the attribute's value. getList returns the base list unchanged after printing a marker.
 */
package com.cyraro.app.udwdstructure;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustFldUDWDSTRUCTUREParent extends MAXTableDomain{


	public CustFldUDWDSTRUCTUREParent(MboValue mbov) {
		super(mbov);
		String thisAttr = this.getMboValue().getAttributeName();
        String[] fromcol = {thisAttr};// object上面的列
        String[] tocol = {"UDWDNUM" };// 窗口中的字段        
        setLookupKeyMapInOrder(fromcol, tocol);                
        setRelationship("UDWDSTRUCTURE", "UDWDNUM=:" + thisAttr);   	}
	
	
	@Override
	public MboSetRemote getList() throws RemoteException, MXException{
		MboSetRemote mboSet = super.getList();
		System.out.println("111");
  		return mboSet;
	}
	
	

}
