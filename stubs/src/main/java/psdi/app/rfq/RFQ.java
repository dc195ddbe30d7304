// Stand-in for the host platform's API: the request for quotation business object.
package psdi.app.rfq;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RFQ extends Mbo implements RFQRemote {
    public RFQ(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    public void createRFQLineFromPR(MboRemote fromPR, MboRemote fromPRLine) throws MXException, RemoteException {
    }

    public String getInternalStatus() throws MXException, RemoteException {
        return getTranslator().toInternalString("RFQSTATUS", getString("STATUS"));
    }

    public void initFieldFlagsOnMbo(String attrName) throws MXException {
    }
}
