/*
 * When RLSCHEDULEID changes, looks up the RLSCHEDULE record with that id and copies its STARTTIME
 * into the same record's RUNTIME, clearing RUNTIME when none matches. Changes to any other
 * attribute the class is attached to run only the base action. The lookup set is closed after use.
 */
package tohi.app.perioddate;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldperioddateAction extends MboValueAdapter {
	public FldperioddateAction() {
	}

	public FldperioddateAction(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		
		MboRemote mbo = getMboValue().getMbo();		
		if (getMboValue().getAttributeName().equalsIgnoreCase("RLSCHEDULEID")) {
			MboSetRemote bcmboSet = MXServer.getMXServer().getMboSet("RLSCHEDULE", mbo.getUserInfo());
			bcmboSet.setWhere("RLSCHEDULEID='" + getMboValue().getLong() + "'");
			if (!bcmboSet.isEmpty()) {
				// RUNTIME is set with NOACCESSCHECK.
				mbo.setValue("RUNTIME", bcmboSet.getMbo(0).getDate("STARTTIME"), MboConstants.NOACCESSCHECK);
			} else {
				mbo.setValueNull("RUNTIME");
			}
			bcmboSet.close();
		} 
	}

}
