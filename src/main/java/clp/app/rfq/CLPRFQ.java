package clp.app.rfq;

import java.rmi.RemoteException;

import psdi.app.rfq.RFQ;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CLPRFQ extends RFQ implements CLPRFQRemote {
	private static final long serialVersionUID = 1L;

	public CLPRFQ(MboSet paramMboSet) throws MXException, RemoteException {
		super(paramMboSet);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			System.out.println("初始化--");
			// At site CLP-YN-YE, CUSTDEPT is always read-only, even on new records and for the
			// users returned early below.
			if (getString("siteid").equals("CLP-YN-YE")) {
				setFieldFlag("CUSTDEPT", READONLY, true);
			}
			String status = getString("status");
			String[] as = { "DESCRIPTION", "CUSTSQLY", "PRIORITY", "REQUIREDDATE", "CUSTGKBM", "CURRENCYCODE" };
			String[] as1 = { "CUSTZBRQ" };
			if (isNew()) {
				return;
			}
			// New records, yeadmin, hjadmin, and the entering user while the status is INPRG skip
			// the locking below.
			if ((getUserName().equalsIgnoreCase("yeadmin")) || (getUserName().equalsIgnoreCase("hjadmin")))

				return;
			if ((getString("ENTERBY").equalsIgnoreCase(getUserName())) && (status.equals("INPRG"))) {
				return;
			}
			// The header fields are locked here, and the lines below.
			setFieldFlag(as, READONLY, true);

			MboSetRemote RFQLINE = getMboSet("RFQLINE");
			// RFQ lines become read-only unless the workflow check below unlocks them.
			RFQLINE.setFlag(READONLY, true);
			MboSetRemote wfment = getMboSet("$wfassignment", "wfassignment",
					"ownerid='" + getInt("rfqid") + "' and assignstatus='ACTIVE' and assigncode='"
							+ getUserInfo().getPersonId().toUpperCase() + "' and ownertable='"
							+ getName().toUpperCase() + "'");

			int i = wfment.count();
			// An active workflow assignment for this user unlocks the lines and the CUSTTJGYS and
			// CUSTTJYY fields.
			if (i > 0) {
				setFieldFlag(as, READONLY, false);
				setFieldFlag("CUSTTJGYS", READONLY, false);
				setFieldFlag("CUSTTJYY", READONLY, false);

				RFQLINE.setFlag(READONLY, false);
			}
			String personId = getUserInfo().getPersonId();

			MXServer mxServer = MXServer.getMXServer();

			MboSetRemote personSet = mxServer.getMboSet("GROUPUSER", getUserInfo());

			personSet.setWhere("  userid='" + personId + "'");
			// Membership in group CLPJB15 clears the read-only flag on the whole record.
			for (int j = 0; j < personSet.count(); ++j) {
				MboRemote team = personSet.getMbo(j);
				if (team.getString("groupname").equalsIgnoreCase("CLPJB15")) {
					System.out.println("进入了商务控制!!");
					setFlag(READONLY, false);
					personSet.close();
					return;
				}
			}
			personSet.close();

		} catch (RemoteException e) {
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// CUSTDEPT is fixed per site; at CLP-JB-JBZB it comes from the entering user's department
		// instead.
		if (getString("siteid").equals("CLP-YN-YE"))
			setValue("CUSTDEPT", "CLPYE", NOACCESSCHECK);
		else if (getString("siteid").equals("CLP-HY-BX")) {
			setValue("CUSTDEPT", "CLPHY", NOACCESSCHECK);
		} else if (getString("siteid").equals("CLP-JB-JBZB")) {
			setValue("CUSTDEPT", getString("ENTERBY.DEPARTMENT"), 11L);
		}
	}

	@Override
	public void save() throws MXException, RemoteException {
		super.save();
	}

	@Override
	public void createRFQLineFromPR(MboRemote paramMboRemote1, MboRemote paramMboRemote2) throws MXException,
			RemoteException {
		super.createRFQLineFromPR(paramMboRemote1, paramMboRemote2);
		MboSetRemote RFQLINE = getMboSet("RFQLINE");
		// Values are set on the RFQ line set after super runs, which puts them on its current
		// line.
		RFQLINE.setValue("custdept", paramMboRemote2.getString("custdept"), 11L);
		RFQLINE.setValue("unitcost", paramMboRemote2.getString("unitcost"), 11L);
		RFQLINE.setValue("linecost", paramMboRemote2.getString("linecost"), 11L);
	}

	public void getCustCode(String prtype, String year) throws MXException, RemoteException {
		int count = 1;
		int tmpNum1 = 0;
		String custcode = null;

		String siteid = getProfile().getDefaultSite();
		// Codes take the form "JB-TR-<year>-<prtype>-" followed by a three-digit serial.
		String code = new StringBuilder().append("JB-TR-").append(year).append("-").append(prtype).append("-")
				.toString();

		synchronized (this) {
			MboSetRemote prSet = getMboSet(
					"$rfq",
					"rfq",
					new StringBuilder()
							.append("custcode=(select custcode  from rfq,(select '%'+max(SUBSTRING(custcode,14,3)) b from rfq where siteid='")
							.append(siteid).append("')a where custcode like a.b)").toString());

			System.out
					.println(new StringBuilder()
							.append("custcode=(select custcode  from rfq,(select '%'+max(SUBSTRING(custcode,14,3)) b from rfq where siteid='")
							.append(siteid).append("')a where custcode like a.b)").toString());

			if (prSet.count() == 1) {
				MboRemote pr = prSet.getMbo(0);
				// Characters 14 to 16 are read as the serial, three places further on than in the PO
				// code because of the "TR-" part.
				tmpNum1 = Integer.parseInt(pr.getString("custcode").substring(13, 16));
				count = tmpNum1 + 1;
				custcode = getMatId(code, count);
				setValue("custcode", custcode, 11L);
			} else {
				setValue("custcode", new StringBuilder().append(code).append("001").toString(), 11L);
			}
		}
	}

	private String getMatId(String code, int count) {
		String num = getCharacterCountStringValue(count, 3);

		return new StringBuilder().append(code).append(num).toString();
	}

	private String getCharacterCountStringValue(int count, int maxDigit) {
		int length = String.valueOf(count).length();
		return new StringBuilder().append(getZeroString(maxDigit - length)).append(count).toString();
	}

	private String getZeroString(int num) {
		String zero = "";
		for (int i = 0; i < num; ++i) {
			zero = new StringBuilder().append(zero).append("0").toString();
		}
		return zero;
	}

	@Override
	public void initFieldFlagsOnMbo(String attrName) throws MXException {
		super.initFieldFlagsOnMbo(attrName);
		try {
			// At CLP-JB-JBZB, custcode and CUSTTYPE stay editable while the RFQ is SENT with
			// status WAPPR3.
			if ((getString("siteid").equals("CLP-JB-JBZB")) && (getInternalStatus().equals("SENT"))
					&& (getString("status").equals("WAPPR3"))) {
				setFieldFlag("custcode", READONLY, false);
				setFieldFlag("CUSTTYPE", READONLY, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
