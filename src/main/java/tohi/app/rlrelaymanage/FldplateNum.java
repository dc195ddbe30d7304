/*
 * Lookup for a plate number that links the field to PLATENUM in PROTEPLATELINE. When the list
 * opens, it shows only lines whose PROTEPLATENUM equals the current record's.
 */
package tohi.app.rlrelaymanage;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

//查询域
public class FldplateNum extends MAXTableDomain
{

    public FldplateNum(MboValue mbv)
    {
        super(mbv);
        String thisname = getMboValue().getAttributeName();
        String hz[] = {
            "PLATENUM"
        };
        setLookupKeyMapInOrder((new String[] {
            thisname
        }), hz);
        setRelationship("PROTEPLATELINE", "PLATENUM=:" + thisname + " ");
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
    	//获取当前的MBO
        MboRemote mbo = getMboValue().getMbo();
        String PROTEPLATENUM = mbo.getString("PROTEPLATENUM");
        System.out.println("PROTEP" + PROTEPLATENUM);
        // Single quotes are doubled so a value containing one stays a single SQL string literal.
        setListCriteria("PROTEPLATENUM = '" + PROTEPLATENUM.replace("'", "''") + "'");
        return super.getList();
    }
}
