package clp.app.po;

import psdi.app.po.PORemote;

/**
 * Remote interface for CLPPO.
 */
public interface CLPPORemote extends PORemote {

}
