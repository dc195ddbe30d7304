/*
 * A record set that builds every member as a CustRlmainthingMbo, through the getMboInstance
 * factory the base MboSet calls.
 */
package tohi.app.generalapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustRlmainthingMboSet extends MboSet implements MboSetRemote {
	  public CustRlmainthingMboSet(MboServerInterface ms)
	    throws RemoteException
	  {
	    super(ms);
	  }
	  protected Mbo getMboInstance(MboSet set) throws MXException,
			    RemoteException{
	    return new CustRlmainthingMbo(set);
	  }
}
