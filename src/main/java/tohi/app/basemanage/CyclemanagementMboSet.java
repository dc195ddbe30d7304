/*
 * Set for CyclemanagementMbo records; the framework calls getMboInstance whenever the set needs a
 * row object, and each call builds a new CyclemanagementMbo bound to this set.
 */
package tohi.app.basemanage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CyclemanagementMboSet extends MboSet implements MboSetRemote
{

	public CyclemanagementMboSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException 
	{
		return new CyclemanagementMbo(ms);
	}

}
