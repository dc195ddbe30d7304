// Stand-in for the host platform's API: the purchase order app's bean.
package psdi.webclient.beans.po;

import psdi.webclient.system.beans.AppBean;

public class POAppBean extends AppBean {
}
