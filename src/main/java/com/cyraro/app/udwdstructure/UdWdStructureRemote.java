package com.cyraro.app.udwdstructure;

import psdi.mbo.MboRemote;

/**
 * Remote interface for UdWdStructure.
 */
public interface UdWdStructureRemote extends MboRemote {

}
