/*
 * Binds an attribute to BEHAVIORCATEGORYLIN: the constructor maps behaviorcategorylinid into it
 * and validates through a relationship on its value. getList narrows the choices to rows whose
 * behaviorcategoryid equals the owning record's BEHAVIORCATEGORY. The filter is rebuilt on every
 * getList call, so it follows the current category.
 */
package tohi.app.pjobehavior;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldBehaviorcategorylinId extends MAXTableDomain{
	public FldBehaviorcategorylinId(MboValue mbv) {
		super(mbv);
		String thisname = getMboValue().getAttributeName();
		String[] hz = new String[] { "behaviorcategorylinid" };
		String[] target = new String[] { thisname };
		setLookupKeyMapInOrder(target, hz);
		setRelationship("BEHAVIORCATEGORYLIN", "behaviorcategorylinid=:" + thisname);
	}
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote mbo = mboValue.getMbo();  
	    String BEHAVIORCATEGORY = mbo.getString("BEHAVIORCATEGORY");   
	    // 转义单引号，防止拼接 SQL 时被注入
	    setListCriteria("behaviorcategoryid = '" + BEHAVIORCATEGORY.replace("'", "''") + "'");
	    return super.getList();
	}
	

}
