// Stand-in for the host platform's API: the request for quotation business object. A new RFQ is
// entered by the user; its lines can come from PR lines; the status's
// internal value is its RFQSTATUS synonym; once sent or closed its fields are read-only.
package psdi.app.rfq;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class RFQ extends Mbo implements RFQRemote {
    private static final long SET = NOACCESSCHECK | NOVALIDATION_AND_NOACTION;
    private static final String[] ITEM = {"ITEMNUM", "ITEMSETID", "DESCRIPTION", "LINETYPE", "ORDERQTY", "ORDERUNIT", "UNITCOST",
        "LINECOST"};

    public RFQ(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /** A stored RFQ's field flags are set attribute by attribute. */
    @Override
    public void init() throws MXException {
        super.init();
        if (!toBeAdded()) {
            for (MboValueInfo mvi : getMboSetInfo().getAttributes()) {
                initFieldFlagsOnMbo(mvi.getName());
            }
        }
    }

    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        setValue("ENTERBY", getUserInfo().getUserName(), SET);
    }

    /** A new RFQ line, numbered after the last, with the PR line's item fields; it becomes the line set's current record. */
    public void createRFQLineFromPR(MboRemote fromPR, MboRemote fromPRLine) throws MXException, RemoteException {
        MboSetRemote lines = getMboSet("RFQLINE");
        int lineNum = (int) lines.max("RFQLINENUM") + 1;
        MboRemote line = lines.add();
        line.setValue("RFQLINENUM", lineNum, SET);
        for (String attribute : ITEM) {
            line.setValue(attribute, fromPRLine.getString(attribute), SET);
        }
        line.setValue("PRNUM", fromPRLine.getString("PRNUM"), SET);
        line.setValue("PRLINENUM", fromPRLine.getString("PRLINENUM"), SET);
    }

    /** The internal value (MAXVALUE) of the status's RFQSTATUS synonym; a status without one is its own. */
    public String getInternalStatus() throws MXException, RemoteException {
        MboRemote synonym = getMboSet("$RFQSTATUS", "SYNONYMDOMAIN", "domainid='RFQSTATUS' and value=:status").getMbo(0);
        return synonym == null ? getString("STATUS") : synonym.getString("MAXVALUE");
    }

    /** The attribute is read-only once the RFQ is sent or closed. */
    public void initFieldFlagsOnMbo(String attrName) throws MXException {
        try {
            String status = getInternalStatus();
            if (status.equals("SENT") || status.equals("CLOSE")) {
                setFieldFlag(attrName, READONLY, true);
            }
        } catch (RemoteException e) {
            throw new MXApplicationException("system", "remote", e);
        }
    }
}
