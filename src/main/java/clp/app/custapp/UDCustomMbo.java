/*
 * Fills a newly added child record with values from its owner, using a MAXRELATIONSHIP row to
 * decide which parent column feeds which child column. init records the owner set's application
 * name. add uses that name to find the relationship whose REMARKS is "app-" plus the upper-cased
 * name, and copies only when the name is non-empty. duplicate returns a copy, and skipCopyField
 * reports key attributes other than SITEID and ORGID.
 */
package clp.app.custapp;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class UDCustomMbo extends Mbo implements UDCustomMboRemote{
	private String appName = "";
	public UDCustomMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		// appName stays empty when there is no owner or the owner set reports no app, and add then
		// copies nothing.
		MboRemote owner = this.getOwner();

		if (owner != null) {
			try {
				if (owner.getThisMboSet().getApp() != null) {
					this.appName = owner.getThisMboSet().getApp();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		super.init();
	}

	@Override
	public void add() throws MXException, RemoteException {
		MboRemote owner = this.getOwner();

		if ((owner != null) && ((!"".equals(this.appName)) && (this.appName != null))) {
			String parentName = owner.getName();
			Map<String, String> attrMap = getParentInfo(parentName);
			for (Map.Entry<String, String> attr : attrMap.entrySet()) {
				String childColumn = attr.getKey();
				String parentColumn = attr.getValue();
				// Each map entry is child column to parent column, so the parent's current value
				// is written into the matching child field.
				this.setValue(childColumn, owner.getString(parentColumn));
			}
		}
		// Parent values are set before the base add runs.
		super.add();
	}

	public Map<String, String> getParentInfo(String parentmboName) throws RemoteException, MXException {
		String pName = "";
		String cName = "";

		Map<String, String> attrMap = new HashMap<String, String>();

		// The lookup matches on the parent and child object names and on the REMARKS tag, so each
		// application can carry its own mapping.
		MboSetRemote relationShipSet = this.getMboSet("$relation", "MAXRELATIONSHIP",
				" parent = '" + parentmboName + "' and child='" + this.getName() + "' and REMARKS ='app-"
						+ this.appName.toUpperCase() + "'");

		if (relationShipSet.count() > 0) {
			MboRemote relationMbo = relationShipSet.getMbo(0);
			String sqlWhere = relationMbo.getString("WHERECLAUSE");
			// Only the first matching relationship is read, and its clause is split on single
			// spaces, so each condition must be written without spaces around "=".
			String[] columnSet = sqlWhere.split(" ");

			for (int i = 0; i < columnSet.length; ++i) {
				String columns = columnSet[i];

				if (columns.indexOf(":") > -1) {
					// For example "siteid=:siteid" gives child "siteid" and, after the colon is
					// removed, parent "siteid", while a token without ":" such as "and" is
					// skipped.
					String[] pair = columns.split("=");

					for (int j = 0; j < pair.length; ++j) {
						String column = pair[j];

						if (column.startsWith(":")) {
							column = column.substring(1, column.length());
							pName = column;
						} else {
							cName = column;
						}
					}
					attrMap.put(cName, pName);
				}
			}
		}
		return attrMap;
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Returning true marks key attributes other than SITEID and ORGID, so a copy keeps the
		// site and organisation but not the other keys.
		if ((!(mvi.getAttributeName().equalsIgnoreCase("SITEID")))
				&& (!(mvi.getAttributeName().equalsIgnoreCase("ORGID"))) && (mvi.isKey())) {
			return true;
		}
		return false;
	}
}
