// Stand-in for the host platform's API: a field whose value must name a row of another object;
// getList() lists that object filtered by the list criteria.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MAXTableDomain extends MboValueAdapter {
    private String objectName;
    private String relationshipWhere;
    private String listCriteria;

    public MAXTableDomain(MboValue mbv) {
        super(mbv);
    }

    public void setRelationship(String objectName, String where) {
        this.objectName = objectName;
        this.relationshipWhere = where;
    }

    /**
     * Ignored here, so no fields are filled from a chosen row, unlike the platform, where these
     * maps name the fields copied from it.
     */
    public void setLookupKeyMapInOrder(String[] target, String[] source) {
    }

    public void setListCriteria(String criteria) {
        this.listCriteria = criteria;
    }

    @Override
    public void validate() throws MXException, RemoteException {
        if (objectName == null || mboValue.isNull()) {
            return;
        }
        Mbo mbo = mboValue.getMbo();
        if (mbo.getMboSet("$" + objectName + "_" + mboValue.getName(), objectName, relationshipWhere).isEmpty()) {
            throw new MXApplicationException("system", "notvalid", new Object[] {mboValue.getName(), mboValue.getString()});
        }
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        MboSetRemote list = MXServer.getMXServer().getMboSet(objectName, mboValue.getMbo().getUserInfo());
        if (listCriteria != null) {
            list.setWhere(listCriteria);
        }
        return list;
    }
}
