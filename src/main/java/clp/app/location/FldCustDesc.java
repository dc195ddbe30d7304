/*
 * Field class that, whenever the field is initialised, writes the owning record's custdesc as a
 * path of descriptions read through LOCATION_PARENT up to a configured depth.
 */
package clp.app.location;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldCustDesc extends MboValueAdapter
{
  MboRemote mbo = null;
  /**
   * The depth stays 2 when clp.locdesc.length is missing or not a number, because the parse then
   * throws NumberFormatException and the value is kept.
   */
  int length = 2;

  public FldCustDesc(MboValue mbv)
  {
    super(mbv);
    this.mbo = getMboValue().getMbo();

    try {
      this.length = Integer.parseInt(MXServer.getMXServer().getConfig().getProperty("clp.locdesc.length", ""));
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void initValue() throws RemoteException, MXException
  {
    super.initValue();
    // NOACCESSCHECK sets the value even when the field is read-only.
    this.mbo.setValue("custdesc", getCustDesc(this.length), MboConstants.NOACCESSCHECK);
  }

  // Joins the descriptions of up to "level" parent locations and this one, topmost first
  private String getCustDesc(int level) throws RemoteException, MXException {
    StringBuilder custdesc = new StringBuilder();
    ArrayList<String> custdescList = new ArrayList<String>();
    custdescList.add(this.mbo.getString("description"));
    String parent = "";
    String tmp = null;

    // Each pass adds one more LOCATION_PARENT hop, and the first empty description stops the walk,
    // so a depth larger than the tree is harmless.
    for (int i = 0; i < level; ++i) {
      parent = parent + "LOCATION_PARENT.";
      tmp = this.mbo.getString(parent + "description");
      if ((tmp != null) && (tmp.length() > 0))
        custdescList.add(tmp); else {
        break;
      }
    }
    // The list is read backwards, so with depth 2, this location "Pump", parent "Hall" and
    // grandparent "Plant", the result is "Plant \ Hall \ Pump".
    for (int index = custdescList.size() - 1; index >= 0; --index) {
      custdesc.append(custdescList.get(index));

      if (index != 0) {
        custdesc.append(" \\ ");
      }
    }
    return custdesc.toString();
  }
}
