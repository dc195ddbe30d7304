/*
 * Data bean whose execute only delegates to DataBean, adding synchronization on the bean instance.
 */
package com.cyraro.webclient.beans.generalapp;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class generalappDataBean extends DataBean {

	@Override
	public synchronized int execute() throws MXException, RemoteException {
		return super.execute();
	}

}
