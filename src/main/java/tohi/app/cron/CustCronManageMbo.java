/*
 * Record whose add links each new row to the record that owns its set, storing the owner's table
 * name and key so later code can look the owner up by them.
 */
package tohi.app.cron;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustCronManageMbo extends Mbo implements MboRemote
{

	public CustCronManageMbo(MboSet ms) throws RemoteException 
	{
		super(ms);
	}
	
	 public void add()
		   throws MXException, RemoteException
		 {
			super.add();
			MboRemote ownerMbo =this.getOwner();
			if(ownerMbo==null)
			   return;
			// remember which table and record this schedule belongs to
			String tbName = ownerMbo.getName();
		    setValue("tbname", tbName, MboConstants.NOACCESSCHECK);
		    // The key attribute name is the table name plus "ID"; for example, owner table
		    // WORKTASTSET reads WORKTASTSETID.
		    setValue("ownerid", ownerMbo.getLong(tbName + "ID"), MboConstants.NOACCESSCHECK);
		 }

}
