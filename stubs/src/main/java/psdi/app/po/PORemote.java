// Stand-in for the host platform's API: a purchase order.
package psdi.app.po;

import psdi.mbo.MboRemote;

public interface PORemote extends MboRemote {
}
