/*
 * Record set whose factory method creates CustPlatecloseMbo objects, so every record it loads gets
 * that class's load-time locking and save-time updates.
 */
package tohi.app.rlrelaymanage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

//二次压板结束表
public class CustPlatecloseMboSet extends MboSet implements MboSetRemote
{

	public CustPlatecloseMboSet(MboServerInterface ms)
			throws RemoteException
			{
		super(ms);
			}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustPlatecloseMbo(ms);
	}
}
