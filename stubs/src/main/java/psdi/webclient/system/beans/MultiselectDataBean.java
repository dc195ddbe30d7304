// Stand-in for the host platform's API: a dialog bean whose rows the user selects.
package psdi.webclient.system.beans;

public class MultiselectDataBean extends DataBean {
}
