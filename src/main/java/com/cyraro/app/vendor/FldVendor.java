/*
 * Lookup domain for the vendor field. It validates against enabled companies in the record's
 * organization and lists only those companies. On selection, it copies the company's HOLDDATE and
 * SCORE onto the Vendor record through the COMPANIES relationship set in the constructor.
 */
package com.cyraro.app.vendor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldVendor extends MAXTableDomain {
	MboRemote mbo = null;

	public FldVendor(MboValue mbv) throws MXException{
		super(mbv);
		setRelationship("COMPANIES", "company =:vendor and orgid=:orgid and disabled=:no");
	}
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {

		MboRemote mboRemote = getMboValue().getMbo();
		String orgID = mboRemote.getString("orgid");
        // For a zombie record, the orgid is replaced with the profile's default org.
        if (mboRemote.isZombie()) // Check if it's a zombie
        {
            orgID = ((Mbo) mboRemote).getProfile().getDefaultOrg();
        }
        // SqlFormat binds the org as parameter 1, typed as COMPANIES.ORGID, and resolves :NO to
        // the false value.
        SqlFormat sqlf = new SqlFormat(mboRemote, "disabled = :NO and orgid = :1");
        sqlf.setObject(1, "COMPANIES", "ORGID", orgID);
        setListCriteria(sqlf.format());
		return super.getList();
	}
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		Vendor vendor = (Vendor) getMboValue().getMbo();
		if (vendor == null || vendor.getString("vendor") == null || "".endsWith(vendor.getString("vendor"))) {
			return;
		}
			 System.out.println("选择的供应商："+vendor.getString("vendor"));
			// The relationship yields the matching company, and getMbo(0) takes the first one.
			MboRemote companyMbo = vendor.getMboSet("COMPANIES").getMbo(0);
			 vendor.setValue("HOLDDATE", companyMbo.getDate("HOLDDATE"));
			 vendor.setValue("SCORE", companyMbo.getString("SCORE"));
		
	}

}
