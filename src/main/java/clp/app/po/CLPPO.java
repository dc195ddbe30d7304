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

	public CLPPO(MboSet paramMboSet) throws MXException, RemoteException {
		super(paramMboSet);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			String status = getString("status");
			String[] as = { "DESCRIPTION" };
			if (isNew()) {
				return;
			}
			// The early returns leave new records, maxadmin, and the entering user while status is
			// WAPPR with DESCRIPTION editable.
			if (getUserName().equalsIgnoreCase("maxadmin")) {
				return;
			}
			if ((getString("custenterby").equalsIgnoreCase(getUserName())) && (status.equals("WAPPR"))) {
				return;
			}
			// DESCRIPTION is read-only for everyone else.
			setFieldFlag(as, READONLY, true);

			MboSetRemote POLINE = getMboSet("POLINE");
			MboSetRemote wfment = getMboSet("$wfassignment", "wfassignment",
					"ownerid='" + getInt("poid") + "' and assignstatus='ACTIVE' and assigncode='"
							+ getUserInfo().getPersonId().toUpperCase() + "' and ownertable='"
							+ getName().toUpperCase() + "'");
			int i = wfment.count();
			// A user holding an active workflow assignment on this PO gets DESCRIPTION and the PO
			// lines back as editable.
			if (i > 0) {
				setFieldFlag(as, READONLY, false);
				POLINE.setFlag(READONLY, false);

			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// The type is SPO when the set or its parent set belongs to the SPO app, otherwise PO.
		if (("SPO".equals(getThisMboSet().getApp())) || ("SPO".equals(getThisMboSet().getParentApp()))) {
			setValue("custyylb", "SPO", 11L);
		} else
			setValue("custyylb", "PO", 11L);
		setValue("custenterby", getUserInfo().getUserName(), 11L);
		setValue("custenterdate", MXServer.getMXServer().getDate(), 11L);
		// The department is only copied when the entering user has one.
		if (getString("CUSTENTERBY.DEPARTMENT").equalsIgnoreCase(""))
			return;
		setValue("CUSTDEPT", getString("CUSTENTERBY.DEPARTMENT"), 11L);
	}

	@Override
	public MboRemote createPOLineFromPR(MboRemote paramMboRemote1, MboRemote paramMboRemote2,
			MboSetRemote paramMboSetRemote) throws MXException, RemoteException {
		MboRemote localMboRemote = super.createPOLineFromPR(paramMboRemote1, paramMboRemote2, paramMboSetRemote);
		localMboRemote.setValue("PL3", paramMboRemote2.getString("RL3"), 11L);
		localMboRemote.setValue("PL2", paramMboRemote2.getString("RL2"), 11L);
		localMboRemote.setValue("custdept", paramMboRemote2.getString("custdept"), 11L);
		return localMboRemote;
	}

	public void selectVenQuo(MboSetRemote mbosetremote) throws MXException, RemoteException {
		String[] as = { "itemnum", "RFQLINENUM", "ORDERQTY", "UNITCOST", "LINECOST", "ORDERUNIT", "MEMO", "linetype",
				"description", "itemsetid", "CUSTDEPT" };
		String[] as1 = { "itemnum", "POLINENUM", "ORDERQTY", "UNITCOST", "LINECOST", "ORDERUNIT", "REMARK", "linetype",
				"description", "itemsetid", "CUSTDEPT" };
		MboSetRemote mbosetremote1 = getMboSet("poline");
		// Copies vendor quote lines into PO lines by position in the two arrays, e.g. RFQLINENUM
		// to POLINENUM and MEMO to REMARK, then saves them.
		mbosetremote1.copy(mbosetremote, as, as1);
		mbosetremote1.save();
	}

	public void getCustCode(String prtype, String year) throws MXException, RemoteException {
		int count = 1;
		int tmpNum1 = 0;
		String custhtbh = null;

		String siteid = getProfile().getDefaultSite();
		// Codes take the form "JB-<year>-<prtype>-" followed by a three-digit serial.
		String code = new StringBuilder().append("JB-").append(year).append("-").append(prtype).append("-").toString();

		// The lock is on this record only, so two records can still read the same highest serial.
		synchronized (this) {
			MboSetRemote prSet = getMboSet(
					"$po",
					"po",
					new StringBuilder()
							.append("custhtbh=(select custhtbh  from po,(select '%'+max(SUBSTRING(custhtbh,11,3)) b from po where siteid='")
							.append(siteid).append("')a where siteid='").append(siteid)
							.append("' and custhtbh like a.b)").toString());

			System.out
					.println(new StringBuilder()
							.append("custhtbh=(select custhtbh from po,(select '%'+max(SUBSTRING(custhtbh,11,3)) b from po where siteid='")
							.append(siteid).append("')a where siteid='CLP-JB-JBZB' and custhtbh like a.b)")
							.toString());
			System.out.println(new StringBuilder().append("************* ").append(prSet.count()).toString());
			// Only one matching row gives a next serial; none or several restart the serial at
			// 001.
			if (prSet.count() == 1) {
				MboRemote pr = prSet.getMbo(0);
				// Characters 11 to 13 are read as the serial, e.g. "...-012" gives 12 and the
				// next code ends in 013.
				tmpNum1 = Integer.parseInt(pr.getString("custhtbh").substring(10, 13));
				System.out.println(new StringBuilder().append("------ tmpNum1 -----").append(tmpNum1).toString());
				count = tmpNum1 + 1;
				custhtbh = getMatId(code, count);
				setValue("custhtbh", custhtbh, 11L);
			} else {
				setValue("custhtbh", new StringBuilder().append(code).append("001").toString(), 11L);
			}
		}
	}

	private String getMatId(String code, int count) {
		String num = getCharacterCountStringValue(count, 3);

		return new StringBuilder().append(code).append(num).toString();
	}

	private String getCharacterCountStringValue(int count, int maxDigit) {
		int length = String.valueOf(count).length();
		// Pads to three digits, e.g. 7 becomes "007"; values over 999 are not cut.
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
	public MboRemote revisePO(String revDescription, boolean flag) throws MXException, RemoteException {
		// Every revise overload marks the PO type as CHG before the revision is made.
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
