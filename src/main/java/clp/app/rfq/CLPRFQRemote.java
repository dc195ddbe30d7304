package clp.app.rfq;

import psdi.app.rfq.RFQRemote;

/**
 * Remote interface for CLPRFQ.
 */
public interface CLPRFQRemote extends RFQRemote {

}
