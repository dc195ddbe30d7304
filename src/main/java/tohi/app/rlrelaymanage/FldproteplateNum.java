/*
 * Lookup for a protection plate number against PROTEPLATE, which also keeps the field's read-only
 * flag in step with ISACTION. Picking a new value clears PLATENUM, because the plate list offered
 * by FldplateNum is filtered by this number.
 */
package tohi.app.rlrelaymanage;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

//查询域
public class FldproteplateNum extends MAXTableDomain
{

    public FldproteplateNum(MboValue mbv)
    {
        super(mbv);
        String thisname = getMboValue().getAttributeName();
        String hz[] = {
            "PROTEPLATENUM"
        };
        setLookupKeyMapInOrder((new String[] {
            thisname
        }), hz);
        setRelationship("PROTEPLATE", "PROTEPLATENUM=:" + thisname + " ");
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        return super.getList();
    }
    public void initValue() throws MXException, RemoteException {
    	
    	MboRemote mbo = getMboValue().getMbo();
    	super.initValue();
    	// ISACTION Y locks the field and N unlocks it; any other value leaves the flag as it was.
    	if(mbo.getString("ISACTION").equalsIgnoreCase("Y"))  {
    		mbo.setFieldFlag("PROTEPLATENUM", MboConstants.READONLY, true);
    	}
    	
    	if(mbo.getString("ISACTION").equalsIgnoreCase("N")) {
    		mbo.setFieldFlag("PROTEPLATENUM", MboConstants.READONLY, false);
    	}
 
    }
    public void action() throws MXException, java.rmi.RemoteException {
    	super.action();
    	MboRemote mbo = getMboValue().getMbo();
    	// PLATENUM is cleared on every change, so a plate number chosen under the old value is not
    	// left behind.
    	mbo.setValueNull("PLATENUM");
    	if(mbo.getString("ISACTION").equalsIgnoreCase("Y"))  {
    		mbo.setFieldFlag("PROTEPLATENUM", MboConstants.READONLY, true);
    	}
    	
    }
}
