/*
 * Lookup domain that ties a contract-number field to CONTRACT.contractnum and narrows its pick
 * list to contracts of the record's vendor.
 */
package com.cyraro.app.vendor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldContractNum extends MAXTableDomain {
 

	public FldContractNum(MboValue mbv) {
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		String attharray[] = { thisAttr };
		String attrchar[] = { "contractnum" };

		// Maps the chosen contract's contractnum back into whichever attribute this field is bound
		// to.
		setLookupKeyMapInOrder(attharray, attrchar);
		setRelationship("contract", "contractnum=:" + thisAttr); //$NON-NLS-1$
	}
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		String VENDOR = mbo.getString("VENDOR");
		// Quotes are doubled, so a vendor a'b becomes VENDOR='a''b'.
		setListCriteria("VENDOR='" + VENDOR.replace("'", "''") + "'");
		return super.getList();
	}

}
