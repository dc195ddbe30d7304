// Stand-in for the host platform's API: a request for quotation.
package psdi.app.rfq;

import psdi.mbo.MboRemote;

public interface RFQRemote extends MboRemote {
}
