/*
 * When this field changes, action() rebuilds the owning record's PJOOBSERVATIONLIN child rows from
 * the PJOCONTENT catalogue. It deletes every existing child row, then queries PJOCONTENT for rows
 * whose pjotype equals the new value. For each match it adds one child row, copying the content,
 * type and number and linking the row to the parent's PJOOBSERVATIONID.
 */
package tohi.app.pjoobservation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPjoType extends MboValueAdapter
{
    /**
     * Default constructor
     */
    public FldPjoType()
    {
    }

    /**
     * Constructor
     *
     * @param mbv  PJOOBSERVATION.pjotype
     */
    public FldPjoType(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * 巡检项名称字段下录入巡检项名称时 ，安保巡检项明细自动生成对应的巡检内容
     * @throws MXException
     * @throws RemoteException
     */
    public void action() throws MXException, RemoteException {
        MboRemote mbo = mboValue.getMbo();

        MboSetRemote PJOOBSERVATIONLINSet = mbo.getMboSet("PJOOBSERVATIONLIN");
        PJOOBSERVATIONLINSet.deleteAll(11L);

        String pjoType = mboValue.getString();


        MboSetRemote pjoContentSet = MXServer.getMXServer().getMboSet("PJOCONTENT", mbo.getUserInfo());

        // Single quotes are doubled so the value stays one SQL string literal; a type of A'B
        // becomes pjotype = 'A''B'.
        pjoContentSet.setWhere("pjotype = "+"'"+String.valueOf(pjoType).replace("'", "''")+"'");
        for (int i = 0; i < pjoContentSet.count(); i++) {
           MboRemote contentMbo = pjoContentSet.getMbo(i);
           MboRemote PJOOBSERVATIONLIN = PJOOBSERVATIONLINSet.add(11L);
           // The parent key ties each new row to this observation.
           PJOOBSERVATIONLIN.setValue("PJOOBSERVATIONID",mbo.getLong("PJOOBSERVATIONID"),11L);
           PJOOBSERVATIONLIN.setValue("pjocontent",contentMbo.getString("pjocontent"),11L);
           PJOOBSERVATIONLIN.setValue("PJOTYPE",contentMbo.getString("PJOTYPE"),11L);
           PJOOBSERVATIONLIN.setValue("PJONUM",contentMbo.getString("PJONUM"),11L);
        }
        pjoContentSet.close();
        System.out.println("保存完毕--");
    }


}
