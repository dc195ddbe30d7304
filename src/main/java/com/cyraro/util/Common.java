/*
 * Copies the crew and department from the PERSON row of the record's signed-in user into two named
 * attributes of that record.
 */
package com.cyraro.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Shared record helpers.
 */
public class Common {

	/**
	 * Puts the signed-in person's crew (PERSON.CUST_CREW) and department (PERSON.DEPARTMENT) into
	 * the given attributes.
	 */
	public static void setDefaultDeptAndCrew(MboRemote mbo, String crewAttr, String deptAttr) throws MXException, RemoteException {
		MboSetRemote personSet = MXServer.getMXServer().getMboSet("PERSON", mbo.getUserInfo());
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "personid = :1");
		// The session's person ID is bound typed as PERSON.PERSONID rather than spliced into the
		// where text.
		sqf.setObject(1, "PERSON", "PERSONID", mbo.getUserInfo().getPersonId());
		personSet.setWhere(sqf.format());
		// getMbo(0) gives null when no PERSON row matches the session's person ID; both attributes
		// then keep the values they had.
		MboRemote person = personSet.getMbo(0);
		if (person != null) {
			mbo.setValue(crewAttr, person.getString("CUST_CREW"), 11L);
			mbo.setValue(deptAttr, person.getString("DEPARTMENT"), 11L);
		}
	}
}
