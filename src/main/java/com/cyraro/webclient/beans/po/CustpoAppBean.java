/*
 * Extends the stock purchase order app bean without changing its behavior.
 */
package com.cyraro.webclient.beans.po;

import psdi.webclient.beans.po.POAppBean;

/**
 * 扩展POAPPBean
 *
 */
public class CustpoAppBean extends POAppBean
{
    
  public CustpoAppBean()
  {
  }
}
