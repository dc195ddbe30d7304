/*
 * Field class whose validate and action hooks each run the base value adapter's logic first, so
 * checks and follow-up actions on this attribute are the adapter's own.
 */
package com.cyraro.webclient.beans.rllog;

import java.rmi.RemoteException;

import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldTotalValue extends MboValueAdapter {
public FldTotalValue()
  {
  }

  @Override
  public void validate() throws MXException, RemoteException
  {
    super.validate();
  }

  @Override
  public void action() throws MXException, RemoteException
  {
    super.action();

    getMboValue().getMbo();
    String valueName = getMboValue().getName();
    if(valueName.equalsIgnoreCase(""))
    {

    }

  }
}
