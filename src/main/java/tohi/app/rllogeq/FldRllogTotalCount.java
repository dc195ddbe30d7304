/*
 * Recalculates energy figures whenever one of the meter-reading attributes it is bound to changes.
 * action() checks which attribute fired and writes a per-meter quantity on the same record from
 * the entered end reading and its matching start reading. It then calls countTotalALL, which rolls
 * those quantities up into totals and rates on the owner record. countTotalALL runs its steps in a
 * fixed order because later steps read owner fields written by earlier ones. Derived values are
 * written with NOACCESSCHECK, so they are set even on read-only fields.
 */
package tohi.app.rllogeq;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

//电量统计
public class FldRllogTotalCount extends MboValueAdapter
{

    public FldRllogTotalCount()
    {
    }

    public FldRllogTotalCount(MboValue mbv)
    {
        super(mbv);
    }

    public void init()
        throws MXException, RemoteException
    {
        super.init();
    }
    /**
     * The attribute names tested are all distinct, so at most one branch runs for each change. An
     * attribute matching none of them gets only the superclass action.
     */
    public void action() throws MXException, RemoteException {
		super.action();
		String attrName = this.mboValue.getAttributeName();
		MboRemote mbo = this.mboValue.getMbo();
		//判断输入为累端还表码
		if (attrName.equalsIgnoreCase("USEFULM1END")) {
			//用电量11kv总电量
			if (this.mboValue.getDouble() > mbo.getDouble("USEFULM1START")) {
				
				// Consumption is (end − start) × 82.8. For example, end 120 and start 100 give 20
				// × 82.8 = 1656. The M2, M3 and USELESS meters use the same formula and factor.
				mbo.setValue("USEFULM1", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("USEFULM1START")))*82.8, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				// An end reading equal to or below the start gives 0 instead of a negative value,
				// and the totals are still recomputed so they reflect the reset.
				mbo.setValue("USEFULM1", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
			
		}else if(attrName.equalsIgnoreCase("USEFULM2END")) {
			//用电量220v总电量
			if (this.mboValue.getDouble() > mbo.getDouble("USEFULM2START")) {
				
				mbo.setValue("USEFULM2", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("USEFULM2START")))*82.8, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("USEFULM2", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
		}else if(attrName.equalsIgnoreCase("USEFULM3END")) {
			//用电量38.5v总电量
			if (this.mboValue.getDouble() > mbo.getDouble("USEFULM3START")) {
				
				mbo.setValue("USEFULM3", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("USEFULM3START")))*82.8, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("USEFULM3", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
		}
		//无功
		if (attrName.equalsIgnoreCase("USELESSM1END")) {
			if (this.mboValue.getDouble() > mbo.getDouble("USELESSM1START")) {
				
				mbo.setValue("USELESSM1", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("USELESSM1START")))*82.8, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("USELESSM1", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
			
		}else if(attrName.equalsIgnoreCase("USELESSM2END")) {
			if (this.mboValue.getDouble() > mbo.getDouble("USELESSM2START")) {
				
				mbo.setValue("USELESSM2", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("USELESSM2START")))*82.8, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("USELESSM2", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
		}else if(attrName.equalsIgnoreCase("USELESSM3END")) {
			if (this.mboValue.getDouble() > mbo.getDouble("USELESSM3START")) {
				
				mbo.setValue("USELESSM3", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("USELESSM3START")))*82.8, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("USELESSM3", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
		}
		
		if (attrName.equalsIgnoreCase("FACTORYUSE11BEND")) {
			//1厂11b量
			if (this.mboValue.getDouble() > mbo.getDouble("FACTORYUSE11BSTART")) {
				// The plant-use meters use a factor of 2, so end 50 and start 40 give 20.
				mbo.setValue("FACTORYUSE11B", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("FACTORYUSE11BSTART")))*2, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("FACTORYUSE11B", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
			
		}
		if (attrName.equalsIgnoreCase("FACTORYUSE12BEND")) {
			//2厂12b量
			if (this.mboValue.getDouble() > mbo.getDouble("FACTORYUSE12BSTART")) {
				
				mbo.setValue("FACTORYUSE12B", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("FACTORYUSE12BSTART")))*2, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("FACTORYUSE12B", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
			
		}
		if (attrName.equalsIgnoreCase("SWITCH1003")) {
			//网供1003
			if (this.mboValue.getDouble() > mbo.getDouble("SWITCH1003PRE")) {
				
				// SWITCH1003 is compared with the previous reading SWITCH1003PRE. The result goes
				// to PAIDPOWER, which later feeds both DATECOUSE and DATESYNTHESISUSE.
				mbo.setValue("PAIDPOWER", (this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("SWITCH1003PRE")))*2, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}else {
				mbo.setValue("PAIDPOWER", 0, MboConstants.NOACCESSCHECK);
				countTotalALL(mbo);
			}
		}
		// USEFULPOSITIVE1U and USEFULLOSS1E are not converted here; DATESYNTHESISUSE reads them
		// directly, so only the totals need refreshing.
		if (attrName.equalsIgnoreCase("USEFULPOSITIVE1U")) {
			System.out.println("计算综合厂用电量");
			countTotalALL(mbo);
		}
		if (attrName.equalsIgnoreCase("USEFULLOSS1E")) {
			countTotalALL(mbo);
		}
		if (attrName.equalsIgnoreCase("USEFULPOSITIVE1E")) {
			//属地有功正向-属地有功反向
			mbo.getOwner().setValue("DATEUSEFULUP", this.mboValue.getDouble()-parseDoubleValue(mbo.getDouble("USEFULLOSS1Y")), MboConstants.NOACCESSCHECK);
			countTotalALL(mbo);
		}
		// DATEUSEFULUP is the forward reading minus the reverse reading, recomputed from whichever
		// of USEFULPOSITIVE1E or USEFULLOSS1Y was just entered (500 and 30 give 470). It is set
		// before countTotalALL because DATESYNTHESISUSE subtracts it.
		if (attrName.equalsIgnoreCase("USEFULLOSS1Y")) {
			//属地有功正向-输入的属地有功反向
			mbo.getOwner().setValue("DATEUSEFULUP",parseDoubleValue(mbo.getDouble("USEFULPOSITIVE1E"))-this.mboValue.getDouble(), MboConstants.NOACCESSCHECK);
			System.out.println(mbo.getOwner().getDouble("DATEUSEFULUP"));
			countTotalALL(mbo);
		} 
		
	}
	/**
	 * Sums the three active-meter quantities into the owner's DATEUSEFUL, with a null reading
	 * counted as 0 through parseDoubleValue.
	 */
	public void CountDATEUSEFUL(MboRemote mbo) throws RemoteException, MXException {
		//有功总功率
		mbo.getOwner().setValue("DATEUSEFUL", parseDoubleValue(mbo.getDouble("USEFULM1"))+parseDoubleValue(mbo.getDouble("USEFULM2"))+parseDoubleValue(mbo.getDouble("USEFULM3")), MboConstants.NOACCESSCHECK);
	}
	public void CountDATEUSELESS(MboRemote mbo) throws RemoteException, MXException {
		//无功总功率
		mbo.getOwner().setValue("DATEUSELESS", parseDoubleValue(mbo.getDouble("USELESSM1"))+parseDoubleValue(mbo.getDouble("USELESSM2"))+parseDoubleValue(mbo.getDouble("USELESSM3")), MboConstants.NOACCESSCHECK);
	}
	/**
	 * Reads DATEUSEFUL, DATECOUSE and DATESYNTHESISUSE from the owner, so it must run after
	 * CountDATEUSEFUL and DATESYNTHESISUSE. DATECOUSEPERC is a percentage (50 / 1000 × 100 = 5),
	 * while DATESYNTHESISUSEPERC is the plain ratio (200 / 1000 = 0.2).
	 */
	public void CountDATECOUSE(MboRemote mbo) throws RemoteException, MXException {
    	System.out.println(mbo.getOwner().getDouble("DATECOUSE")+"-------------------");
		System.out.println(mbo.getOwner().getDouble("DATEUSEFUL")+"-------------------222222");
		//厂用电占比
		if (mbo.getOwner().getDouble("DATEUSEFUL")!= 0) {
			//厂用电率：用电量（综合）/有功总功率
			mbo.getOwner().setValue("DATECOUSEPERC",parseDoubleValue( mbo.getOwner().getDouble("DATECOUSE"))/parseDoubleValue(mbo.getOwner().getDouble("DATEUSEFUL"))*100, MboConstants.NOACCESSCHECK);
			//综合厂用电率：综合厂用电量/有功总功率
			mbo.getOwner().setValue("DATESYNTHESISUSEPERC",mbo.getOwner().getDouble("DATESYNTHESISUSE")/parseDoubleValue(mbo.getOwner().getDouble("DATEUSEFUL")), MboConstants.NOACCESSCHECK);
	    }else {
	    	// A zero active total would make both divisions infinite or NaN, so both rates are set
	    	// to 0 instead.
	    	mbo.getOwner().setValue("DATECOUSEPERC",0, MboConstants.NOACCESSCHECK);
	    	mbo.getOwner().setValue("DATESYNTHESISUSEPERC", 0, MboConstants.NOACCESSCHECK);
	    }
	}
	/**
	 * Both results go to the owner record. DATECOUSE is FACTORYUSE11B + FACTORYUSE12B + PAIDPOWER,
	 * for example 20 + 30 + 10 = 60.
	 */
	public void DATESYNTHESISUSE(MboRemote mbo) throws RemoteException, MXException {
		//1厂11b量
		//2厂12b量
		//网供1003
		//11kv总电量
		//输入的属地有功正向
		//输入的属地有功反向
		//综合厂用电量计算
		mbo.getOwner().setValue("DATECOUSE",mbo.getDouble("FACTORYUSE11B")+mbo.getDouble("FACTORYUSE12B")+mbo.getDouble("PAIDPOWER"), MboConstants.NOACCESSCHECK);
		// DATEUSEFUL must already be updated when this runs. The formula is DATEUSEFUL −
		// DATEUSEFULUP − USEFULPOSITIVE1U + USEFULLOSS1E + PAIDPOWER, for example 1000 − 470 − 40
		// + 5 + 10 = 505.
		mbo.getOwner().setValue("DATESYNTHESISUSE",parseDoubleValue(mbo.getOwner().getDouble("DATEUSEFUL"))-parseDoubleValue(mbo.getOwner().getDouble("DATEUSEFULUP"))-parseDoubleValue(mbo.getDouble("USEFULPOSITIVE1U"))+parseDoubleValue(mbo.getDouble("USEFULLOSS1E"))+parseDoubleValue(mbo.getDouble("PAIDPOWER")), MboConstants.NOACCESSCHECK);
	}
	/**
	 * The active total comes first, then composite use, which reads it, then the rates, which read
	 * both.
	 */
	public void countTotalALL(MboRemote mbo) throws RemoteException, MXException {
		CountDATEUSELESS(mbo);
		CountDATEUSEFUL(mbo);
		//先算综合厂用电量，再算占比
		DATESYNTHESISUSE(mbo);
		CountDATECOUSE(mbo);
		
	}
	/**
	 * Returns the value unchanged, or 0.0 for null, so a missing value adds nothing to a sum.
	 */
	public Double parseDoubleValue(Double d) {
		//空值按0处理
		if(d != null) {
			return d;
		}else {
			return 0.0;
		}
	}
}
