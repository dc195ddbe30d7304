/*
 * Binds an attribute to BEHAVIORCATEGORY, copying BEHAVIORCATEGORYID into it on lookup and
 * validating values through the matching relationship.
 */
package tohi.app.pjobehavior;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPjobehavior extends MAXTableDomain {
	
	public FldPjobehavior(MboValue mbv) {
		super(mbv);
		String thisname = getMboValue().getAttributeName();
		String[] hz = new String[] { "BEHAVIORCATEGORYID" };
		String[] target = new String[] { thisname };
		setLookupKeyMapInOrder(target, hz);
		setRelationship("BEHAVIORCATEGORY", "BEHAVIORCATEGORYID=:" + thisname);
	}
	
}
