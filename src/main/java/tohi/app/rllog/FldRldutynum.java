/*
 * Field domain for a duty number: the constructor ties the field to RLDUTYNUM in RLDUTY for
 * lookup, and action() copies SHIFTER, POSITION1 and POSITION2 from the matching RLDUTY row into
 * the current record, or blanks them when the field is cleared.
 */
package tohi.app.rllog;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldRldutynum extends MAXTableDomain{


	public FldRldutynum(MboValue mbv) {
	       super(mbv);
	       String thisname = getMboValue().getAttributeName();
	   
	        String[] hz =
	        { "RLDUTYNUM" }
	        ;
	        String[] target =
	        { thisname }
	        ;
	       
	        setLookupKeyMapInOrder(target,hz);
	        // The :name bind is filled from this record's own attribute, so the relationship
	        // follows whichever field the domain is bound to.
	        setRelationship("RLDUTY", "RLDUTYNUM=:"+thisname);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = mboValue.getMbo();

        MboSetRemote RLDUTYSet = MXServer.getMXServer().getMboSet("RLDUTY",
				mbo.getUserInfo());
        // quotes in the entered value are doubled so they stay inside the literal
        RLDUTYSet.setWhere("RLDUTYNUM='"+mboValue.getString().replace("'", "''")+"'"); 
     	   
        if (!mboValue.isNull())
        {

				// Only the first matching row is copied; with no match the three fields keep their
				// previous values.
				if (!RLDUTYSet.isEmpty()) 
				{
					mbo.setValue("SHIFTER",RLDUTYSet.getMbo(0).getString("SHIFTER"),11L);
					mbo.setValue("POSITION1",RLDUTYSet.getMbo(0).getString("POSITION1"),11L);
					mbo.setValue("POSITION2",RLDUTYSet.getMbo(0).getString("POSITION2"),11L);
				}	
        }
        else{

			mbo.setValue("SHIFTER","",11L);
			mbo.setValue("POSITION1","",11L);
			mbo.setValue("POSITION2","",11L);
        }
        RLDUTYSet.close();
	}	
}
