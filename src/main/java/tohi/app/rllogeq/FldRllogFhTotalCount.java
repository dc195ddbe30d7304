/*
 * Rolls a changed column of the log lines up into summary fields on the owning header record.
 * action() finds which column changed, asks this line's own set for that column's sum, max and
 * min, and takes the mean as sum over row count. Results go to owner fields named after the column
 * plus TOTAL, MAX, MIN or AVERAGE; loads and flows get a TOTAL, while levels, level change,
 * openings, gate difference and water use do not. Every branch writes to the owner, so it must
 * exist, and those setValue calls use default flags, so the header's own field rules run on each
 * write.
 */
package tohi.app.rllogeq;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldRllogFhTotalCount extends MboValueAdapter{

	public FldRllogFhTotalCount() {
		
	}

	public FldRllogFhTotalCount(MboValue mbv) {
		super(mbv);
	}

	
		
		public void action() throws MXException, RemoteException
		{
			super.action();
	 		MboRemote mbo = getMboValue().getMbo();	 
	 		String attrName = mboValue.getAttributeName();	        	   
	        double sum = 0;
    		double max = 0;
    		double min = 0;
    		double avg = 0;
    		// The set is the one this line was fetched in, so the rollup spans all its sibling
    		// lines.
    		MboSetRemote mboSet = mbo.getThisMboSet();
		
    		if (attrName.equals("POWERLOAD"))
    		{
                // The same four statistics repeat in every branch; for POWERLOAD values 2, 4 and 9
                // the header gets total 15, max 9, min 2 and average 5.
                sum = mboSet.sum("POWERLOAD");
                max = mboSet.max("POWERLOAD");
                min = mboSet.min("POWERLOAD");
                // sum returns a double, so dividing by the int count is floating-point division
                // and keeps fractions.
                avg = mboSet.sum("POWERLOAD")/mboSet.count();              
                mbo.getOwner().setValue("POWERLOADTOTAL",sum);
                mbo.getOwner().setValue("POWERLOADMAX",max);
                mbo.getOwner().setValue("POWERLOADMIN",min);
                mbo.getOwner().setValue("POWERLOADAVERAGE",avg);
                }
    		else if (attrName.equals("POWERFLOW"))
    		{
                // POWERFLOW lines are rolled up like loads, with a TOTAL as well as MAX, MIN and
                // AVERAGE.
                sum = mboSet.sum("POWERFLOW");
                max = mboSet.max("POWERFLOW");
                min = mboSet.min("POWERFLOW");
                avg = mboSet.sum("POWERFLOW")/mboSet.count();              
                mbo.getOwner().setValue("POWERFLOWTOTAL",sum);
                mbo.getOwner().setValue("POWERFLOWMAX",max);
                mbo.getOwner().setValue("POWERFLOWMIN",min);
                mbo.getOwner().setValue("POWERFLOWAVERAGE",avg);
    		}
    		else if (attrName.equals("INFLOWDISCHARGE"))
    		{
                // Derived columns such as INFLOWDISCHARGE are handled the same as entered ones;
                // the branch runs whenever that column's action fires.
                sum = mboSet.sum("INFLOWDISCHARGE");
                max = mboSet.max("INFLOWDISCHARGE");
                min = mboSet.min("INFLOWDISCHARGE");
                avg = mboSet.sum("INFLOWDISCHARGE")/mboSet.count();              
                mbo.getOwner().setValue("INFLOWDISCHARGETOTAL",sum);
                mbo.getOwner().setValue("INFLOWDISCHARGEMAX",max);
                mbo.getOwner().setValue("INFLOWDISCHARGEMIN",min);
                mbo.getOwner().setValue("INFLOWDISCHARGEAVERAGE",avg);
    		}
    		else if (attrName.equals("OUTBOUNDTRAFFIC"))
    		{
                // OUTBOUNDTRAFFIC is itself derived on the line, so its header figures reflect the
                // computed outflow of each row.
                sum = mboSet.sum("OUTBOUNDTRAFFIC");
                max = mboSet.max("OUTBOUNDTRAFFIC");
                min = mboSet.min("OUTBOUNDTRAFFIC");
                avg = mboSet.sum("OUTBOUNDTRAFFIC")/mboSet.count();              
                mbo.getOwner().setValue("OUTBOUNDTRAFFICTOTAL",sum);
                mbo.getOwner().setValue("OUTBOUNDTRAFFICMAX",max);
                mbo.getOwner().setValue("OUTBOUNDTRAFFICMIN",min);
                mbo.getOwner().setValue("OUTBOUNDTRAFFICAVERAGE",avg);
    		}
    		else if (attrName.equals("GATE"))
    		{
                // GATE is a difference, so only MAX, MIN and AVERAGE go to the header; sum is
                // still computed for the mean.
                sum = mboSet.sum("GATE");
                max = mboSet.max("GATE");
                min = mboSet.min("GATE");
                avg = mboSet.sum("GATE")/mboSet.count();              
                mbo.getOwner().setValue("GATEMAX",max);
                mbo.getOwner().setValue("GATEMIN",min);
                mbo.getOwner().setValue("GATEAVERAGE",avg);
    		}
    		else if (attrName.equals("WATERDEPRIVATION"))
    		{
                // Water use is a ratio, and its header keeps MAX, MIN and AVERAGE only; the mean
                // of ratios 3.0 and 4.0 is 3.5, which need not equal a ratio of totals.
                sum = mboSet.sum("WATERDEPRIVATION");
                max = mboSet.max("WATERDEPRIVATION");
                min = mboSet.min("WATERDEPRIVATION");
                avg = mboSet.sum("WATERDEPRIVATION")/mboSet.count();              
                mbo.getOwner().setValue("WATERDEPRIVATIONMAX",max);
                mbo.getOwner().setValue("WATERDEPRIVATIONMIN",min);
                mbo.getOwner().setValue("WATERDEPRIVATIONAVERAGE",avg);
    		}
    		else if (attrName.equals("FLOWORDRAIN"))
    		{
                // FLOWORDRAIN gets all four header fields, like the flows it is summed from.
                sum = mboSet.sum("FLOWORDRAIN");
                max = mboSet.max("FLOWORDRAIN");
                min = mboSet.min("FLOWORDRAIN");
                avg = mboSet.sum("FLOWORDRAIN")/mboSet.count();              
                mbo.getOwner().setValue("FLOWORDRAINTOTAL",sum);
                mbo.getOwner().setValue("FLOWORDRAINMAX",max);
                mbo.getOwner().setValue("FLOWORDRAINMIN",min);
                mbo.getOwner().setValue("FLOWORDRAINAVERAGE",avg);
    		}
    		else if (attrName.equals("RIPARIANZONE"))
    		{
                // RIPARIANZONE values turn negative when the level falls, so MIN may be below zero
                // and rises and falls can cancel in the average.
                sum = mboSet.sum("RIPARIANZONE");
                max = mboSet.max("RIPARIANZONE");
                min = mboSet.min("RIPARIANZONE");
                avg = mboSet.sum("RIPARIANZONE")/mboSet.count();              
                mbo.getOwner().setValue("RIPARIANZONEMAX",max);
                mbo.getOwner().setValue("RIPARIANZONEMIN",min);
                mbo.getOwner().setValue("RIPARIANZONEAVERAGE",avg);
    		}
    		else if (attrName.equals("BEFOREGATE1"))
    		{
                // Level columns BEFOREGATE1, BEFOREGATE2, AFTERGATE and TAILWATER each write MAX,
                // MIN and AVERAGE and leave any TOTAL on the header untouched.
                sum = mboSet.sum("BEFOREGATE1");
                max = mboSet.max("BEFOREGATE1");
                min = mboSet.min("BEFOREGATE1");
                avg = mboSet.sum("BEFOREGATE1")/mboSet.count();              
                mbo.getOwner().setValue("BEFOREGATE1MAX",max);
                mbo.getOwner().setValue("BEFOREGATE1MIN",min);
                mbo.getOwner().setValue("BEFOREGATE1AVERAGE",avg);
    		}
    		else if (attrName.equals("BEFOREGATE2"))
    		{
                // Each column matches at most one branch, since the tests are chained with
                // else-if; a name with no branch leaves the header unchanged.
                sum = mboSet.sum("BEFOREGATE2");
                max = mboSet.max("BEFOREGATE2");
                min = mboSet.min("BEFOREGATE2");
                avg = mboSet.sum("BEFOREGATE2")/mboSet.count();              
                mbo.getOwner().setValue("BEFOREGATE2MAX",max);
                mbo.getOwner().setValue("BEFOREGATE2MIN",min);
                mbo.getOwner().setValue("BEFOREGATE2AVERAGE",avg);
    		}
    		else if (attrName.equals("AFTERGATE"))
    		{
                // AFTERGATE is the lower level of the GATE difference; its MAX here need not line
                // up with GATEMIN, since each column is rolled up alone.
                sum = mboSet.sum("AFTERGATE");
                max = mboSet.max("AFTERGATE");
                min = mboSet.min("AFTERGATE");
                avg = mboSet.sum("AFTERGATE")/mboSet.count();              
                mbo.getOwner().setValue("AFTERGATEMAX",max);
                mbo.getOwner().setValue("AFTERGATEMIN",min);
                mbo.getOwner().setValue("AFTERGATEAVERAGE",avg);
    		}
    		else if (attrName.equals("TAILWATER"))
    		{
                // TAILWATER is rolled up by the same steps; for levels 3.2 and 3.6 it writes max
                // 3.6, min 3.2 and average 3.4.
                sum = mboSet.sum("TAILWATER");
                max = mboSet.max("TAILWATER");
                min = mboSet.min("TAILWATER");
                avg = mboSet.sum("TAILWATER")/mboSet.count();              
                mbo.getOwner().setValue("TAILWATERMAX",max);
                mbo.getOwner().setValue("TAILWATERMIN",min);
                mbo.getOwner().setValue("TAILWATERAVERAGE",avg);
    		}
    		else if (attrName.equals("ECOLOGICAL"))
    		{
                // ECOLOGICAL flow gets a TOTAL too, as do the other flow columns below.
                sum = mboSet.sum("ECOLOGICAL");
                max = mboSet.max("ECOLOGICAL");
                min = mboSet.min("ECOLOGICAL");
                avg = mboSet.sum("ECOLOGICAL")/mboSet.count();              
                mbo.getOwner().setValue("ECOLOGICALTOTAL",sum);
                mbo.getOwner().setValue("ECOLOGICALMAX",max);
                mbo.getOwner().setValue("ECOLOGICALMIN",min);
                mbo.getOwner().setValue("ECOLOGICALAVERAGE",avg);
    		}
    		else if (attrName.equals("SPILLWAYGATE1OPEN"))
    		{
                // Gate openings pair with their flows: the OPEN columns write MAX, MIN and
                // AVERAGE, while the FLOW columns add a TOTAL.
                sum = mboSet.sum("SPILLWAYGATE1OPEN");
                max = mboSet.max("SPILLWAYGATE1OPEN");
                min = mboSet.min("SPILLWAYGATE1OPEN");
                avg = mboSet.sum("SPILLWAYGATE1OPEN")/mboSet.count();              
                mbo.getOwner().setValue("SPILLWAYGATE1OPENMAX",max);
                mbo.getOwner().setValue("SPILLWAYGATE1OPENMIN",min);
                mbo.getOwner().setValue("SPILLWAYGATE1OPENAVERAGE",avg);
    		}
    		else if (attrName.equals("SPILLWAYGATE1FLOW"))
    		{
                // SPILLWAYGATE1FLOW values add into FLOWORDRAIN on the line, and here their own
                // totals go to separate header fields.
                sum = mboSet.sum("SPILLWAYGATE1FLOW");
                max = mboSet.max("SPILLWAYGATE1FLOW");
                min = mboSet.min("SPILLWAYGATE1FLOW");
                avg = mboSet.sum("SPILLWAYGATE1FLOW")/mboSet.count();              
                mbo.getOwner().setValue("SPILLWAYGATE1FLOWTOTAL",sum);
                mbo.getOwner().setValue("SPILLWAYGATE1FLOWMAX",max);
                mbo.getOwner().setValue("SPILLWAYGATE1FLOWMIN",min);
                mbo.getOwner().setValue("SPILLWAYGATE1FLOWAVERAGE",avg);
    		}
    		else if (attrName.equals("SPILLWAYGATE2OPEN"))
    		{
                sum = mboSet.sum("SPILLWAYGATE2OPEN");
                max = mboSet.max("SPILLWAYGATE2OPEN");
                min = mboSet.min("SPILLWAYGATE2OPEN");
                avg = mboSet.sum("SPILLWAYGATE2OPEN")/mboSet.count();              
                mbo.getOwner().setValue("SPILLWAYGATE2OPENMAX",max);
                mbo.getOwner().setValue("SPILLWAYGATE2OPENMIN",min);
                mbo.getOwner().setValue("SPILLWAYGATE2OPENAVERAGE",avg);
    		}
    		else if (attrName.equals("SPILLWAYGATE2FLOW"))
    		{
                // SPILLWAYGATE2FLOW mirrors the first spillway gate's flow branch, writing to its
                // own SPILLWAYGATE2FLOW fields.
                sum = mboSet.sum("SPILLWAYGATE2FLOW");
                max = mboSet.max("SPILLWAYGATE2FLOW");
                min = mboSet.min("SPILLWAYGATE2FLOW");
                avg = mboSet.sum("SPILLWAYGATE2FLOW")/mboSet.count();              
                mbo.getOwner().setValue("SPILLWAYGATE2FLOWTOTAL",sum);
                mbo.getOwner().setValue("SPILLWAYGATE2FLOWMAX",max);
                mbo.getOwner().setValue("SPILLWAYGATE2FLOWMIN",min);
                mbo.getOwner().setValue("SPILLWAYGATE2FLOWAVERAGE",avg);
    		}
    		else if (attrName.equals("SCOURINGOPEN"))
    		{
                // SCOURINGOPEN follows the opening pattern, with no TOTAL.
                sum = mboSet.sum("SCOURINGOPEN");
                max = mboSet.max("SCOURINGOPEN");
                min = mboSet.min("SCOURINGOPEN");
                avg = mboSet.sum("SCOURINGOPEN")/mboSet.count();              
                mbo.getOwner().setValue("SCOURINGOPENMAX",max);
                mbo.getOwner().setValue("SCOURINGOPENMIN",min);
                mbo.getOwner().setValue("SCOURINGOPENAVERAGE",avg);
    		}
    		else if (attrName.equals("SCOURINGFLOW"))
    		{
                // SCOURINGFLOW writes all four header fields; its TOTAL is kept apart from
                // FLOWORDRAINTOTAL, which comes from the FLOWORDRAIN column.
                sum = mboSet.sum("SCOURINGFLOW");
                max = mboSet.max("SCOURINGFLOW");
                min = mboSet.min("SCOURINGFLOW");
                avg = mboSet.sum("SCOURINGFLOW")/mboSet.count();              
                mbo.getOwner().setValue("SCOURINGFLOWTOTAL",sum);
                mbo.getOwner().setValue("SCOURINGFLOWMAX",max);
                mbo.getOwner().setValue("SCOURINGFLOWMIN",min);
                mbo.getOwner().setValue("SCOURINGFLOWAVERAGE",avg);
    		}
    		else if (attrName.equals("LOAD1"))
    		{
                // Per-unit loads LOAD1 to LOAD3 each get a TOTAL, MAX, MIN and AVERAGE of their
                // own, next to the combined POWERLOAD figures.
                sum = mboSet.sum("LOAD1");
                max = mboSet.max("LOAD1");
                min = mboSet.min("LOAD1");
                avg = mboSet.sum("LOAD1")/mboSet.count();              
                mbo.getOwner().setValue("LOAD1TOTAL",sum);
                mbo.getOwner().setValue("LOAD1MAX",max);
                mbo.getOwner().setValue("LOAD1MIN",min);
                mbo.getOwner().setValue("LOAD1AVERAGE",avg);
    		}
    		else if (attrName.equals("OPENING1"))
    		{
                // Per-unit openings OPENING1 to OPENING3 write no TOTAL, matching the other
                // opening columns.
                sum = mboSet.sum("OPENING1");
                max = mboSet.max("OPENING1");
                min = mboSet.min("OPENING1");
                avg = mboSet.sum("OPENING1")/mboSet.count();              
                mbo.getOwner().setValue("OPENING1MAX",max);
                mbo.getOwner().setValue("OPENING1MIN",min);
                mbo.getOwner().setValue("OPENING1AVERAGE",avg);
    		}
    		else if (attrName.equals("LOAD2"))
    		{
                // With LOAD2 readings 50, 60 and 70, LOAD2TOTAL becomes 180 and LOAD2AVERAGE 60.
                sum = mboSet.sum("LOAD2");
                max = mboSet.max("LOAD2");
                min = mboSet.min("LOAD2");
                avg = mboSet.sum("LOAD2")/mboSet.count();              
                mbo.getOwner().setValue("LOAD2TOTAL",sum);
                mbo.getOwner().setValue("LOAD2MAX",max);
                mbo.getOwner().setValue("LOAD2MIN",min);
                mbo.getOwner().setValue("LOAD2AVERAGE",avg);
    		}
    		else if (attrName.equals("OPENING2"))
    		{
                sum = mboSet.sum("OPENING2");
                max = mboSet.max("OPENING2");
                min = mboSet.min("OPENING2");
                avg = mboSet.sum("OPENING2")/mboSet.count();              
                mbo.getOwner().setValue("OPENING2MAX",max);
                mbo.getOwner().setValue("OPENING2MIN",min);
                mbo.getOwner().setValue("OPENING2AVERAGE",avg);
    		}
    		else if (attrName.equals("LOAD3"))
    		{
                // The three LOAD TOTAL fields add up to POWERLOADTOTAL only when each line's
                // POWERLOAD is the sum of its three loads.
                sum = mboSet.sum("LOAD3");
                max = mboSet.max("LOAD3");
                min = mboSet.min("LOAD3");
                avg = mboSet.sum("LOAD3")/mboSet.count();              
                mbo.getOwner().setValue("LOAD3TOTAL",sum);
                mbo.getOwner().setValue("LOAD3MAX",max);
                mbo.getOwner().setValue("LOAD3MIN",min);
                mbo.getOwner().setValue("LOAD3AVERAGE",avg);
    		}
    		else if (attrName.equals("OPENING3"))
    		{
                // For OPENING3 readings 0.5 and 0.7 the header gets max 0.7, min 0.5 and average
                // 0.6.
                sum = mboSet.sum("OPENING3");
                max = mboSet.max("OPENING3");
                min = mboSet.min("OPENING3");
                avg = mboSet.sum("OPENING3")/mboSet.count();              
                mbo.getOwner().setValue("OPENING3MAX",max);
                mbo.getOwner().setValue("OPENING3MIN",min);
                mbo.getOwner().setValue("OPENING3AVERAGE",avg);
    		}


    		
	}
}
