/*
 * Extends the RFQ application bean. It opens an export page for the current RFQ, stores the summed
 * line cost as TOTALCOST before each save, and refuses to route an RFQ in INPRG1 status to
 * workflow unless it has vendors and lines.
 */
package dranevel.webclient.beans.rfq;

import clp.app.rfq.CLPRFQRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.rfq.RFQAppBean;
import psdi.webclient.system.controller.AppInstance;

public class CustRFQAppBean extends RFQAppBean
{

    public void EXPORT()
        throws MXException, RemoteException
    {
    	
		sessionContext.getCurrentEvent();
        // The base URL is built from the scheme, host, port and context path of the current
        // request, with rfqnum and siteid added as query parameters.
        String ctxPath = sessionContext.getRequest().getScheme() + "://" + sessionContext.getRequest().getServerName() + ":" +  
        		sessionContext.getRequest().getServerPort() + sessionContext.getRequest().getContextPath();
		String strUrl = ctxPath + "/webclient/clpcust/bzbj.jsp?"+"rfqnum="+getString("rfqnum")+"&siteid="+getString("siteid");
	    System.out.println(strUrl);
		AppInstance app = clientSession.getCurrentApp();
		app.openURL(strUrl,true);
    }
    
    public int SAVE() throws MXException, RemoteException
    {
    	CLPRFQRemote rfq = (CLPRFQRemote) this.getMbo();
    	MboSetRemote rfqline = rfq.getMboSet("rfqline");
    	// The total is written before super.SAVE() so that it is stored in the same save as the
    	// lines.
    	rfq.setValue("TOTALCOST", rfqline.sum("linecost"), 3L);
        return super.SAVE();
    }

    // 发送流程前校验供应商及物资明细行
	@Override
	public int ROUTEWF() throws MXException, RemoteException {
		MboRemote rfq = this.getMbo();//取得当前对象
		// Only INPRG1 status is checked; an RFQ in any other status goes straight to the standard
		// routing.
		if("INPRG1".equals(rfq.getString("status"))){
			  MboSetRemote rfqSet = rfq.getMboSet("rfqvendor");
			  MboSetRemote rfqlineSet=rfq.getMboSet("rfqline");//取明细行
			  if(rfqSet.isEmpty())//判断供应商不能为空
			      throw new MXApplicationException("温馨提示：","招标/询价单尚未指定供应商，请先指定供应商！");
			  if(rfqlineSet.isEmpty())//判断明细行不能为空
				  throw new MXApplicationException("温馨提示：","招标/询价单尚未添加明细行！");
		}
		return super.ROUTEWF();
	}
	

}
