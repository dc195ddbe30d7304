package com.cyraro.app.po;

import psdi.app.po.PORemote;

/**
 * Remote interface for CustPo.
 */
public interface CustPoRemote extends PORemote {

}
