package clp.app.custapp;

import psdi.mbo.MboRemote;

/**
 * Remote interface for UDCustomMbo.
 */
public interface UDCustomMboRemote extends MboRemote {

}
