// Stand-in for the host platform's API: a work order.
package psdi.app.workorder;

import psdi.mbo.MboRemote;

/**
 * Empty here, unlike the platform's work order interface.
 */
public interface WORemote extends MboRemote {
}
