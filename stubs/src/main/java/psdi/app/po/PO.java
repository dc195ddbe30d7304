// Stand-in for the host platform's API: the purchase order business object. Its lines can come from PR lines; a revision is a copy of the PO and its
// lines; a contract can be made from it. What these add is stored when the PO's set is saved.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PO extends Mbo implements PORemote {
    private static final long SET = NOACCESSCHECK | NOVALIDATION_AND_NOACTION;
    /** The item fields a PR line gives a PO line, and a PO line a contract line. */
    private static final String[] ITEM = {"ITEMNUM", "ITEMSETID", "DESCRIPTION", "LINETYPE", "ORDERQTY", "ORDERUNIT", "UNITCOST",
        "LINECOST"};

    public PO(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /** A new line in poLines, numbered after the last, with the PR line's item fields and its PR. */
    public MboRemote createPOLineFromPR(MboRemote fromPR, MboRemote fromPRLine, MboSetRemote poLines) throws MXException, RemoteException {
        int lineNum = (int) poLines.max("POLINENUM") + 1;
        MboRemote line = poLines.add();
        line.setValue("POLINENUM", lineNum, SET);
        for (String attribute : ITEM) {
            line.setValue(attribute, fromPRLine.getString(attribute), SET);
        }
        line.setValue("PRNUM", fromPRLine.getString("PRNUM"), SET);
        line.setValue("PRLINENUM", fromPRLine.getString("PRLINENUM"), SET);
        return line;
    }

    /** A PO line for each selected PR line, made by createPOLineFromPR. */
    public void copyPRToCurrentPO(MboSetRemote sourcePRLineSet) throws MXException, RemoteException {
        MboSetRemote poLines = getMboSet("POLINE");
        for (MboRemote prLine : sourcePRLineSet.getSelection()) {
            createPOLineFromPR(prLine.getMboSet("PR").getMbo(0), prLine, poLines);
        }
    }

    public MboRemote revisePO() throws MXException, RemoteException {
        return revisePO("");
    }

    public MboRemote revisePO(String revDescription) throws MXException, RemoteException {
        return revisePO(revDescription, false);
    }

    /** The next revision: a copy of this PO, pending revision, with copies of its lines. The flag is not read here. */
    public MboRemote revisePO(String revDescription, boolean flag) throws MXException, RemoteException {
        int revision = getInt("REVISIONNUM") + 1;
        MboRemote revised = copy();
        revised.setValue("REVISIONNUM", revision, SET);
        revised.setValue("STATUS", "PNDREV", SET);
        revised.setValue("REVCOMMENTS", revDescription, SET);
        MboSetRemote revisedLines = revised.getMboSet("POLINE");
        for (MboRemote line : getMboList("POLINE")) {
            line.copy(revisedLines).setValue("REVISIONNUM", revision, SET);
        }
        return revised;
    }

    /** A draft CONTRACT with this PO's vendor and a line for each PO line. */
    public void createContractFromPO(String contractNum, String description, String contractType) throws MXException, RemoteException {
        MboRemote contract = getMboSet("$NEWCONTRACT", "CONTRACT", "1=0").add();
        contract.setValue("CONTRACTNUM", contractNum, SET);
        contract.setValue("DESCRIPTION", description, SET);
        contract.setValue("CONTRACTTYPE", contractType, SET);
        contract.setValue("VENDOR", getString("VENDOR"), SET);
        contract.setValue("ORGID", getString("ORGID"), SET);
        MboSetRemote contractLines = contract.getMboSet("CONTRACTLINE");
        for (MboRemote poLine : getMboList("POLINE")) {
            MboRemote line = contractLines.add();
            line.setValue("CONTRACTLINENUM", poLine.getString("POLINENUM"), SET);
            for (String attribute : ITEM) {
                line.setValue(attribute, poLine.getString(attribute), SET);
            }
        }
    }
}
