/*
 * Set for CustCronManageMbo records; getMboInstance is the factory the framework calls for each
 * row, returning a new CustCronManageMbo bound to this set.
 */
package tohi.app.cron;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustCronManageMboSet extends MboSet implements MboSetRemote
{

	public CustCronManageMboSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException 
	{
		return new CustCronManageMbo(ms);
	}

}
