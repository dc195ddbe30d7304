/*
 * Purchase order record that extends the standard PO with edit locks, defaults set on add, extra
 * values carried onto lines from PRs and quotes, and a serial contract code. init locks
 * DESCRIPTION for most users, then unlocks it together with the PO lines when the user holds an
 * active workflow assignment on the PO. add fills the type, the entering user, the date and the
 * department. getCustCode builds the next code from the highest existing serial in the site. Each
 * revisePO overload marks the PO as a change order before delegating.
 */
package clp.app.po;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.po.PO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CLPPO extends PO implements CLPPORemote {
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	private static boolean isHashSetLoaded = false;

	public CLPPO(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			String status = getString("status");
			String[] attrs = { "DESCRIPTION" };
			if (isNew()) {
				// New records, maxadmin, and the entering user while status is WAPPR keep every
				// field as it is.
				return;
			}
			if (getUserName().equalsIgnoreCase("maxadmin")) {
				return;
			}
			if ((getString("custenterby").equalsIgnoreCase(getUserName())) && (status.equals("WAPPR"))) {
				return;
			}
			// DESCRIPTION is read-only for everyone else.
			setFieldFlag(attrs, READONLY, true);

			MboSetRemote POLINE = getMboSet("POLINE");
			// An assignment counts only when it is active on this PO and its assigncode equals the
			// user's person id in upper case.
			MboSetRemote wfment = getMboSet("$wfassignment", "wfassignment",
					"ownerid='" + getInt("poid") + "' and assignstatus='ACTIVE' and assigncode='"
							+ getUserInfo().getPersonId().toUpperCase() + "' and ownertable='"
							+ getName().toUpperCase() + "'");
			int i = wfment.count();
			if (i > 0) {
				setFieldFlag(attrs, READONLY, false);
				POLINE.setFlag(READONLY, false);

			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		if (("SPO".equals(getThisMboSet().getApp())) || ("SPO".equals(getThisMboSet().getParentApp()))) {
			// custyylb is SPO when this set or its parent set belongs to the SPO application, and
			// PO in every other case.
			setValue("custyylb", "SPO", 11L);
		} else
			setValue("custyylb", "PO", 11L);
		setValue("custenterby", getUserInfo().getUserName(), 11L);
		setValue("custenterdate", MXServer.getMXServer().getDate(), 11L);
		// When the entering user's department is empty, CUSTDEPT is left unchanged.
		if (getString("CUSTENTERBY.DEPARTMENT").equalsIgnoreCase(""))
			return;
		setValue("CUSTDEPT", getString("CUSTENTERBY.DEPARTMENT"), 11L);
	}

	@Override
	public MboRemote createPOLineFromPR(MboRemote fromPR, MboRemote fromPRLine,
			MboSetRemote poLines) throws MXException, RemoteException {
		MboRemote toPOLine = super.createPOLineFromPR(fromPR, fromPRLine, poLines);
		// The PR line's RL3 and RL2 go into the PO line's PL3 and PL2.
		toPOLine.setValue("PL3", fromPRLine.getString("RL3"), 11L);
		toPOLine.setValue("PL2", fromPRLine.getString("RL2"), 11L);
		toPOLine.setValue("custdept", fromPRLine.getString("custdept"), 11L);
		return toPOLine;
	}

	public void selectVenQuo(MboSetRemote quoteLines) throws MXException, RemoteException {
		// The two arrays pair by position, so RFQLINENUM fills POLINENUM and MEMO fills REMARK,
		// and the lines are saved at once.
		String[] srcAttributes = { "itemnum", "RFQLINENUM", "ORDERQTY", "UNITCOST", "LINECOST", "ORDERUNIT", "MEMO", "linetype",
				"description", "itemsetid", "CUSTDEPT" };
		String[] destAttributes = { "itemnum", "POLINENUM", "ORDERQTY", "UNITCOST", "LINECOST", "ORDERUNIT", "REMARK", "linetype",
				"description", "itemsetid", "CUSTDEPT" };
		MboSetRemote polineSet = getMboSet("poline");
		polineSet.copy(quoteLines, srcAttributes, destAttributes);
		polineSet.save();
	}

	public void getCustCode(String prtype, String year) throws MXException, RemoteException {
		int count = 1;
		int lastSerial = 0;
		String custhtbh = null;

		String siteid = getProfile().getDefaultSite();
		// Codes take the form "JB-<year>-<prtype>-" followed by a three-digit serial.
		String code = "JB-" + year + "-" + prtype + "-";

		// The lock is on this object, so it orders only calls made on the same record.
		synchronized (this) {
			// The inner select takes the highest three characters from position 11 in the site and
			// prefixes "%", so the outer select finds the site's code that ends with that serial.
			MboSetRemote poSet = getMboSet(
					"$po",
					"po",
					"custhtbh=(select custhtbh  from po,(select '%'+max(SUBSTRING(custhtbh,11,3)) b from po where siteid='"
							+ siteid + "')a where siteid='" + siteid
							+ "' and custhtbh like a.b)");

			System.out.println("custhtbh=(select custhtbh from po,(select '%'+max(SUBSTRING(custhtbh,11,3)) b from po where siteid='"
					+ siteid + "')a where siteid='CLP-JB-JBZB' and custhtbh like a.b)");
			System.out.println("************* " + poSet.count());
			// Any result other than exactly one row, whether none or several, restarts the serial
			// at 001.
			if (poSet.count() == 1) {
				MboRemote po = poSet.getMbo(0);
				// Characters 11 to 13 are read as the serial, e.g. "...-012" gives 12 and the
				// next code ends in 013.
				lastSerial = Integer.parseInt(po.getString("custhtbh").substring(10, 13));
				System.out.println("------ tmpNum1 -----" + lastSerial);
				count = lastSerial + 1;
				custhtbh = getMatId(code, count);
				setValue("custhtbh", custhtbh, 11L);
			} else {
				setValue("custhtbh", code + "001", 11L);
			}
		}
	}

	private String getMatId(String code, int count) {
		// Padding to three digits turns 7 into "007" and 42 into "042", while 1000 stays "1000"
		// because no zeros are added for a negative count.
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
	public MboRemote revisePO(String revDescription, boolean flag) throws MXException, RemoteException {
		// POTYPE is set to CHG before the base revision runs.
		setValue("POTYPE", "CHG", 11L);
		return super.revisePO(revDescription, flag);
	}
	
	@Override
	public MboRemote revisePO() throws MXException, RemoteException{
		setValue("POTYPE", "CHG", 11L);
		return super.revisePO();
	}
	
	@Override
	public MboRemote revisePO(String revDescription) throws MXException, RemoteException{
		System.out.println("进入修订po ----1");
		setValue("POTYPE", "CHG", 11L);
		return super.revisePO(revDescription);
	}
}
