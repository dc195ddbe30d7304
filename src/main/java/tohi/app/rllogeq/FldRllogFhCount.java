/*
 * Recomputes derived hydrology values on a log line whenever one of its inputs is set, picking
 * formulas by the name of the field that changed. Independent if tests, not else-if, let one field
 * drive several results: BEFOREGATE1 sets both RIPARIANZONE and GATE, and POWERFLOW sets both
 * OUTBOUNDTRAFFIC and WATERDEPRIVATION. Results form a chain, LOAD1-3 to POWERLOAD, OPENING1-3 to
 * POWERFLOW, spillway flows to FLOWORDRAIN, then on to OUTBOUNDTRAFFIC, INFLOWDISCHARGE and
 * WATERDEPRIVATION, which carries on only where this class is also bound to the target fields.
 */
package tohi.app.rllogeq;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldRllogFhCount extends MboValueAdapter{

	public FldRllogFhCount() {
	
	}

	public FldRllogFhCount(MboValue mbv) {
		super(mbv);
	}



	/**
	 * Recomputes derived hydrology fields when one input changes. The changed field's new value
	 * comes from getMboValue(), and its siblings are read from the record. NOACCESSCHECK
	 * leaves actions on, so each set can start the action bound to its target field, and results
	 * can chain onward.
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();
		String attrName = mboValue.getAttributeName();
		MboRemote mbo = getMboValue().getMbo();

		// HH yields the hour as two digits, 00 to 23, and is used both to spot the first sample of
		// the day and to find the previous row.
		DateFormat df1 = new SimpleDateFormat("HH");

		if (attrName.equals("BEFOREGATE1")){
			System.out.println("\u95f8\u524d\u76d1\u63a7\u6c34\u4f4d1(m)"+df1.format(mbo.getDate("logtime")));
			// At hour 00 no earlier row of the same day exists, so the change is taken against the
			// record's lastlogtime value; a rise of 0.036 gives 0.036*100000/3600 = 1.0.
			if (df1.format(mbo.getDate("logtime")).equalsIgnoreCase("00")) 
			{
				mbo.setValue("RIPARIANZONE",(mbo.getDouble("BEFOREGATE1")-mbo.getDouble("lastlogtime"))*100000/3600);
			}
			else
			{
			MboSetRemote set = mbo.getThisMboSet();
			int hour = Integer.parseInt(df1.format(mbo.getDate("logtime")));
			 // The previous sample is the row held in this record's own set whose logtime is the
			 // hour before, so the rows of a new, unsaved log work too.
			 MboRemote prev = null;
			 for (int i = 0; set.getMbo(i) != null; i++)
				 if (Integer.parseInt(df1.format(set.getMbo(i).getDate("logtime"))) == hour-1) prev = set.getMbo(i);
			 // The loop stops at the first null from getMbo; when several rows share hour-1, the
			 // last one found is used.
			 double BEFOREGATE1 = prev.getDouble("BEFOREGATE1");  //当前采样点前一时刻水位监测数据
			 mbo.setValue("RIPARIANZONE",(getMboValue().getDouble()-BEFOREGATE1)*100000/3600); //当前水位与上一时刻比较
			}
		}
		
		//发电负荷（POWERLOAD）
		if (attrName.equals("LOAD1")) mbo.setValue("POWERLOAD",getMboValue().getDouble()+mbo.getDouble("LOAD2")+mbo.getDouble("LOAD3"),MboConstants.NOACCESSCHECK);
		// Each LOAD branch adds the new value to the stored other two, so the total is the same
		// whichever unit changed.
		if (attrName.equals("LOAD2")) mbo.setValue("POWERLOAD",getMboValue().getDouble()+mbo.getDouble("LOAD1")+mbo.getDouble("LOAD3"),MboConstants.NOACCESSCHECK);
		if (attrName.equals("LOAD3")) mbo.setValue("POWERLOAD",getMboValue().getDouble()+mbo.getDouble("LOAD2")+mbo.getDouble("LOAD1"),MboConstants.NOACCESSCHECK);
		//发电流量（POWERFLOW）
		if (attrName.equals("OPENING1")) mbo.setValue("POWERFLOW",(getMboValue().getDouble()+mbo.getDouble("OPENING2")+mbo.getDouble("OPENING3"))*45.2,MboConstants.NOACCESSCHECK);
		// POWERFLOW is the summed openings times 45.2; openings of 1, 1 and 0 give 2 * 45.2 =
		// 90.4.
		if (attrName.equals("OPENING2")) mbo.setValue("POWERFLOW",(getMboValue().getDouble()+mbo.getDouble("OPENING1")+mbo.getDouble("OPENING3"))*45.2,MboConstants.NOACCESSCHECK);
		if (attrName.equals("OPENING3")) mbo.setValue("POWERFLOW",(getMboValue().getDouble()+mbo.getDouble("OPENING1")+mbo.getDouble("OPENING2"))*45.2,MboConstants.NOACCESSCHECK);
		//入库流量（INFLOWDISCHARGE）
		if (attrName.equals("OUTBOUNDTRAFFIC")) mbo.setValue("INFLOWDISCHARGE",getMboValue().getDouble()+mbo.getDouble("RIPARIANZONE"),MboConstants.NOACCESSCHECK);
		// INFLOWDISCHARGE adds RIPARIANZONE to OUTBOUNDTRAFFIC, so both the level-change branch
		// above and the outflow branch below feed it.
		if (attrName.equals("RIPARIANZONE")) mbo.setValue("INFLOWDISCHARGE",getMboValue().getDouble()+mbo.getDouble("OUTBOUNDTRAFFIC"),MboConstants.NOACCESSCHECK);
		//出库流量（OUTBOUNDTRAFFIC）
		if (attrName.equals("FLOWORDRAIN")) mbo.setValue("OUTBOUNDTRAFFIC",getMboValue().getDouble()+mbo.getDouble("POWERFLOW"),MboConstants.NOACCESSCHECK);
		if (attrName.equals("POWERFLOW")) mbo.setValue("OUTBOUNDTRAFFIC",getMboValue().getDouble()+mbo.getDouble("FLOWORDRAIN"),MboConstants.NOACCESSCHECK);
		//GATE闸差（GATE）
		if (attrName.equals("BEFOREGATE1")) mbo.setValue("GATE",getMboValue().getDouble()-mbo.getDouble("AFTERGATE"),MboConstants.NOACCESSCHECK);
		// GATE is upstream minus downstream level: BEFOREGATE1 10.5 and AFTERGATE 8.0 give 2.5.
		if (attrName.equals("AFTERGATE")) mbo.setValue("GATE",mbo.getDouble("BEFOREGATE1")-getMboValue().getDouble(),MboConstants.NOACCESSCHECK);
		//泄洪排沙流量 (FLOWORDRAIN)
		if (attrName.equals("SPILLWAYGATE1FLOW")) mbo.setValue("FLOWORDRAIN",getMboValue().getDouble()+mbo.getDouble("SPILLWAYGATE2FLOW")+mbo.getDouble("SCOURINGFLOW")+mbo.getDouble("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
		if (attrName.equals("SPILLWAYGATE2FLOW")) mbo.setValue("FLOWORDRAIN",getMboValue().getDouble()+mbo.getDouble("SPILLWAYGATE1FLOW")+mbo.getDouble("SCOURINGFLOW")+mbo.getDouble("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
		if (attrName.equals("SCOURINGFLOW")) mbo.setValue("FLOWORDRAIN",getMboValue().getDouble()+mbo.getDouble("SPILLWAYGATE1FLOW")+mbo.getDouble("SPILLWAYGATE2FLOW")+mbo.getDouble("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
		if (attrName.equals("ECOLOGICAL")) mbo.setValue("FLOWORDRAIN",getMboValue().getDouble()+mbo.getDouble("SPILLWAYGATE1FLOW")+mbo.getDouble("SPILLWAYGATE2FLOW")+mbo.getDouble("SCOURINGFLOW"),MboConstants.NOACCESSCHECK);
		//耗水率计算（WATERDEPRIVATION）
		if (attrName.equals("POWERFLOW")) mbo.setValue("WATERDEPRIVATION",mbo.getDouble("POWERLOAD")==0 ? 0 : getMboValue().getDouble()*3600/(mbo.getDouble("POWERLOAD")*1000),MboConstants.NOACCESSCHECK);
		// Water use per unit load is POWERFLOW*3600/(POWERLOAD*1000), forced to 0 when the load is
		// zero so nothing is divided by it; flow 90.4 and load 100 give 325440/100000 = 3.2544.
		if (attrName.equals("POWERLOAD")) mbo.setValue("WATERDEPRIVATION",getMboValue().getDouble()==0 ? 0 : mbo.getDouble("POWERFLOW")*3600/(getMboValue().getDouble()*1000),MboConstants.NOACCESSCHECK);

		}

	}
