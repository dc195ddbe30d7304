/*
 * Remote interface for Vendor that adds nothing to MboRemote.
 */
package com.cyraro.app.vendor;

import psdi.mbo.MboRemote;

public interface VendorRemote extends MboRemote {

}
