// Stand-in for the host platform's API: the request for quotation app's bean.
package psdi.webclient.beans.rfq;

import psdi.webclient.system.beans.AppBean;

public class RFQAppBean extends AppBean {
}
