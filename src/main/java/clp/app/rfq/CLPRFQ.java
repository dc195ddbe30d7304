/*
 * Request-for-quotation record that extends the standard RFQ with site-based edit locks and
 * defaults, extra values carried from PR lines, and a serial code. init locks the header fields
 * and RFQ lines for most users, then reopens them for a user with an active workflow assignment,
 * and reopens the whole record for members of group CLPJB15. add defaults CUSTDEPT by site.
 * getCustCode numbers codes from the highest existing serial. initFieldFlagsOnMbo unlocks the code
 * fields at one site at a fixed workflow stage.
 */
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

	public CLPRFQ(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			System.out.println("初始化--");
			// At site CLP-YN-YE, CUSTDEPT is locked before any early return, so the lock holds for
			// new records and admins too.
			if (getString("siteid").equals("CLP-YN-YE")) {
				setFieldFlag("CUSTDEPT", READONLY, true);
			}
			String status = getString("status");
			String[] attrs = { "DESCRIPTION", "CUSTSQLY", "PRIORITY", "REQUIREDDATE", "CUSTGKBM", "CURRENCYCODE" };
			if (isNew()) {
				return;
			}
			// yeadmin, hjadmin, and the entering user while status is INPRG skip every lock below.
			if ((getUserName().equalsIgnoreCase("yeadmin")) || (getUserName().equalsIgnoreCase("hjadmin")))

				return;
			if ((getString("ENTERBY").equalsIgnoreCase(getUserName())) && (status.equals("INPRG"))) {
				return;
			}
			// The header fields are locked here, and the lines below.
			setFieldFlag(attrs, READONLY, true);

			MboSetRemote RFQLINE = getMboSet("RFQLINE");
			RFQLINE.setFlag(READONLY, true);
			// An active assignment on this RFQ for the user's upper-cased person id reopens the
			// header fields, CUSTTJGYS, CUSTTJYY and the lines.
			MboSetRemote wfment = getMboSet("$wfassignment", "wfassignment",
					"ownerid='" + getInt("rfqid") + "' and assignstatus='ACTIVE' and assigncode='"
							+ getUserInfo().getPersonId().toUpperCase() + "' and ownertable='"
							+ getName().toUpperCase() + "'");

			int i = wfment.count();
			if (i > 0) {
				setFieldFlag(attrs, READONLY, false);
				setFieldFlag("CUSTTJGYS", READONLY, false);
				setFieldFlag("CUSTTJYY", READONLY, false);

				RFQLINE.setFlag(READONLY, false);
			}
			String personId = getUserInfo().getPersonId();

			MXServer mxServer = MXServer.getMXServer();

			// The GROUPUSER userid column is matched against the person id, and any group row
			// named CLPJB15 makes the whole record editable.
			MboSetRemote personSet = mxServer.getMboSet("GROUPUSER", getUserInfo());

			personSet.setWhere("  userid='" + personId + "'");
			for (int j = 0; j < personSet.count(); ++j) {
				MboRemote team = personSet.getMbo(j);
				if (team.getString("groupname").equalsIgnoreCase("CLPJB15")) {
					System.out.println("进入了商务控制!!");
					setFlag(READONLY, false);
					// The set is closed on both exits, the early return here and the end of the
					// loop.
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
		// CUSTDEPT is fixed for the two named sites, taken from the entering user's department at
		// CLP-JB-JBZB, and left unset elsewhere.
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
	public void createRFQLineFromPR(MboRemote fromPR, MboRemote fromPRLine) throws MXException,
			RemoteException {
		super.createRFQLineFromPR(fromPR, fromPRLine);
		// The three values are set through the RFQLINE set, not through a line object returned by
		// the base call.
		MboSetRemote RFQLINE = getMboSet("RFQLINE");
		RFQLINE.setValue("custdept", fromPRLine.getString("custdept"), 11L);
		RFQLINE.setValue("unitcost", fromPRLine.getString("unitcost"), 11L);
		RFQLINE.setValue("linecost", fromPRLine.getString("linecost"), 11L);
	}

	public void getCustCode(String prtype, String year) throws MXException, RemoteException {
		int count = 1;
		int lastSerial = 0;
		String custcode = null;

		String siteid = getProfile().getDefaultSite();
		// Codes take the form "JB-TR-<year>-<prtype>-" followed by a three-digit serial.
		String code = "JB-TR-" + year + "-" + prtype + "-";

		synchronized (this) {
			// The inner select is limited to the site, but the outer match on the highest serial
			// runs over all RFQs.
			MboSetRemote rfqSet = getMboSet(
					"$rfq",
					"rfq",
					"custcode=(select custcode  from rfq,(select '%'+max(SUBSTRING(custcode,14,3)) b from rfq where siteid='"
							+ siteid + "')a where custcode like a.b)");

			System.out.println("custcode=(select custcode  from rfq,(select '%'+max(SUBSTRING(custcode,14,3)) b from rfq where siteid='"
					+ siteid + "')a where custcode like a.b)");

			// Any result other than exactly one row restarts the serial at 001.
			if (rfqSet.count() == 1) {
				MboRemote rfq = rfqSet.getMbo(0);
				// Characters 14 to 16 are read as the serial, three places further on than in the PO
				// code because of the "TR-" part.
				lastSerial = Integer.parseInt(rfq.getString("custcode").substring(13, 16));
				count = lastSerial + 1;
				custcode = getMatId(code, count);
				setValue("custcode", custcode, 11L);
			} else {
				setValue("custcode", code + "001", 11L);
			}
		}
	}

	private String getMatId(String code, int count) {
		// The count is zero-padded to three digits, so 5 becomes "005".
		String num = getCharacterCountStringValue(count, 3);

		return code + num;
	}

	private String getCharacterCountStringValue(int count, int maxDigit) {
		int length = String.valueOf(count).length();
		return getZeroString(maxDigit - length) + count;
	}

	private String getZeroString(int num) {
		String zero = "";
		for (int i = 0; i < num; ++i) {
			zero = zero + "0";
		}
		return zero;
	}

	@Override
	public void initFieldFlagsOnMbo(String attrName) throws MXException {
		super.initFieldFlagsOnMbo(attrName);
		try {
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
