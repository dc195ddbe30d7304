/*
 * Creates a WORKTASK record from a source record, then moves the owning CRONMANAGE entry's
 * NEXTDATE forward from its PERIOD schedule, and can start the WORKTASK workflow. hander calls
 * runTask first and returns if it throws, so a failed task creation leaves NEXTDATE unchanged. The
 * next date comes from the period's PERIODDATE slots, visited in RUNTIME order. The first slot
 * whose moment in the current day, month or year is later than now wins; otherwise the first slot
 * is rolled one period ahead. CRONMANAGE is saved before the workflow starts, and workflow errors
 * are printed without undoing either save.
 */
package tohi.app.cron.common;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

public class MboDataHander {
	/**
	 * @param mbo    创建来源
	 * @param tbname  被操作的表名
	 * @param isinitflow  是否启动流程
	 * @param periodid  周期标识
	 * @param cronmanageid  定时任务标识
	 */
	public static void hander(MboRemote mbo,String tbname,int isinitflow,Long periodid,Long cronmanageid){
			
		System.out.println(tbname+"======tbname===========");
		System.out.println("进入执行-----");

		// Stays null only when runTask throws, and in that case the method returns before it is
		// used.
		MboRemote workTaskmbo=null;
		try {
			//需要创建的任务
			workTaskmbo = runTask(mbo);
		} catch (RemoteException e1) {
			e1.printStackTrace();
			return;
		} catch (MXException e1) {
			e1.printStackTrace();
			return;
		}
		try{
		//计算并更新定时任务的下次执行日期
			
   		     MXServer mxservers=MXServer.getMXServer();
   	  
    	     MboSetRemote CRONMANAGESet  = mxservers.getMboSet("CRONMANAGE",  mbo.getUserInfo());
    	   
    	     CRONMANAGESet.setWhere("cronmanageid ="+cronmanageid+" ");	
             
    	     MboRemote CRONMANAGEMbo = CRONMANAGESet.getMbo(0);
    	     
    	     MboRemote PERIODMbo = CRONMANAGEMbo.getMboSet("PERIOD").getMbo(0);
    	     
    	     String unit = PERIODMbo.getString("unit");
    	     MboSetRemote PERIODDATEMboSet = PERIODMbo.getMboSet("PERIODDATE");
    	     // Ascending RUNTIME makes each loop below stop at the earliest qualifying time, and
    	     // makes getMbo(0) the earliest-RUNTIME slot for the fallback.
    	     PERIODDATEMboSet.setOrderBy("RUNTIME asc");
    	     Calendar calendar   =   null;
    	     Calendar calendar1   =   null;
    	     if(unit.equalsIgnoreCase("DAY")){
    	    	 boolean flag = false;
    	    	 // calendar is built before calendar1, so its seconds are never later than now; a
    	    	 // slot at the current minute therefore does not count as later and falls to the
    	    	 // next period.
    	    	 calendar   =   Calendar.getInstance();
    	    	 calendar1   =   Calendar.getInstance();
    	    	 for(int i=0;i<PERIODDATEMboSet.count();i++){
  	    			   MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(i);
  	    			   Calendar calendar2   =   Calendar.getInstance();
  	    			   Date runtime = PERIODDATEMbo.getDate("RUNTIME");
  	    				// Only the hour and minute of RUNTIME are read, through the Date getters
  	    				// in the default time zone; its date part is ignored.
  	    				calendar2.set(calendar2.HOUR_OF_DAY,runtime.getHours());
  	    				calendar2.set(calendar2.MINUTE,runtime.getMinutes());
  	    				// Example: now 14:30, slots 09:00 and 18:00; 09:00 today is not after now,
  	    				// 18:00 today is, so NEXTDATE becomes 18:00 today.
  	    				calendar.set(calendar.get(calendar.YEAR),calendar.get(calendar.MONTH),calendar.get(calendar.DATE),calendar2.get(calendar.HOUR_OF_DAY),calendar2.get(calendar.MINUTE));
  	    				if(calendar.after(calendar1)){
  	    					System.out.println("下一个到期日为===="+calendar.getTime());
  	    					flag = true;
  	    					break;
  	    				}
    	    	   }
    	    	 if(flag){
    	    		 System.out.println("设置日期1111---"+calendar.getTime());
    	    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
    	    	 }else{
    	    		 MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(0);
    	    		 Date runtime = PERIODDATEMbo.getDate("RUNTIME");
    	    		 // Example: now 20:00, slots 09:00 and 18:00, so NEXTDATE becomes 09:00
    	    		 // tomorrow; on a month's last day DATE+1 rolls into the 1st because Calendar
    	    		 // is lenient by default.
    	    		 calendar.set(calendar.get(calendar.YEAR),calendar.get(calendar.MONTH),calendar.get(calendar.DATE)+1,runtime.getHours(),runtime.getMinutes());
    	    		 System.out.println("设置日期3333---"+calendar.getTime());
    	    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
    	    	 }
    	    	 
    	     }else if(unit.equalsIgnoreCase("WEEK")){
   	    	     boolean flag = false;
	 	    	 calendar   =   Calendar.getInstance();
	 	    	calendar1   =   Calendar.getInstance();
	 	    	 for(int i=0;i<PERIODDATEMboSet.count();i++){
    	 			   MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(i);
    	 			   Calendar calendar2   =   Calendar.getInstance();
    	 			   Date runtime = PERIODDATEMbo.getDate("RUNTIME");
	 					calendar2.set(calendar2.HOUR_OF_DAY,runtime.getHours());
	 					calendar2.set(calendar2.MINUTE,runtime.getMinutes());
	 					// As in the DAY branch, each slot is tried on today's date; only the
	 					// fallback differs.
	 					calendar.set(calendar.get(calendar.YEAR),calendar.get(calendar.MONTH),calendar.get(calendar.DATE),calendar2.get(calendar.HOUR_OF_DAY),calendar2.get(calendar.MINUTE));
	 					System.out.println("下一个到期日为===="+calendar.getTime());
	 					if(calendar.after(calendar1)){
	 						flag = true;
	 						break;
	 					}
  	    	   }
	 	    	if(flag){
		    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
		    	 }else{
		    		 MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(0);
		    		 Date runtime = PERIODDATEMbo.getDate("RUNTIME");
		    		 // Example: now 20:00, only slot 08:00, so NEXTDATE becomes 08:00 seven days
		    		 // later.
		    		 calendar.set(calendar.get(calendar.YEAR),calendar.get(calendar.MONTH),calendar.get(calendar.DATE)+7,runtime.getHours(),runtime.getMinutes());
		    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
		    	 }
   	     }else if(unit.equalsIgnoreCase("MONTH")){
  	    	     boolean flag = false;
	 	    	 calendar   =   Calendar.getInstance();
	 	    	 calendar1   =   Calendar.getInstance();
	 	    	 for(int i=0;i<PERIODDATEMboSet.count();i++){
   	 			   MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(i);
   	 			   Calendar calendar2   =   Calendar.getInstance();
   	 			   Date runtime = PERIODDATEMbo.getDate("RUNTIME");
	 					calendar2.set(calendar2.HOUR_OF_DAY,runtime.getHours());
	 					calendar2.set(calendar2.MINUTE,runtime.getMinutes());
	 					int DAYVALUE = PERIODDATEMbo.getInt("DAYVALUE");
	 					// DAYVALUE goes straight into the day of the current month; a value past
	 					// the month's end rolls forward, so 31 in a 30-day month becomes the 1st
	 					// of the next month.
	 					calendar.set(calendar.get(calendar.YEAR),calendar.get(calendar.MONTH),DAYVALUE,calendar2.get(calendar.HOUR_OF_DAY),calendar2.get(calendar.MINUTE));	
	 					System.out.println("下一个到期日为===="+calendar.getTime());
	 					if(calendar.after(calendar1)){
	 						flag = true;
	 						break;
	 					}
 	    	   }
	 	    	if(flag){
		    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
		    	 }else{
		    		 // MONTH+1 from December rolls over to January of the next year through
		    		 // Calendar leniency.
		    		 MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(0);
		    		 Date runtime = PERIODDATEMbo.getDate("RUNTIME");
		    		 // With every slot passed, the earliest slot's DAYVALUE is used next month.
		    		 calendar.set(calendar1.get(calendar.YEAR),calendar1.get(calendar.MONTH)+1,PERIODDATEMbo.getInt("DAYVALUE"),runtime.getHours(),runtime.getMinutes());
		    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
   	    	     }
	 	    	 
  	    	   }else if(unit.equalsIgnoreCase("YEAR")){
  	  	    	     boolean flag = false;
  		 	    	 calendar   =   Calendar.getInstance();
  		 	    	 calendar1   =   Calendar.getInstance();
  		 	    	 for(int i=0;i<PERIODDATEMboSet.count();i++){
  	    	 			   MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(i);
  	    	 			   Calendar calendar2   =   Calendar.getInstance();
  	    	 			   Date runtime = PERIODDATEMbo.getDate("RUNTIME");
  		 					calendar2.set(calendar2.HOUR_OF_DAY,runtime.getHours());
  		 					calendar2.set(calendar2.MINUTE,runtime.getMinutes());
  		 					int DAYVALUE = PERIODDATEMbo.getInt("DAYVALUE");
  		 					int MONTHVALUE = PERIODDATEMbo.getInt("MONTHVALUE");
  		 					// MONTHVALUE is passed directly to Calendar.set, which counts months
  		 					// from 0, so 0 lands in January and 11 in December.
  		 					calendar.set(calendar.get(calendar.YEAR),MONTHVALUE,DAYVALUE,calendar2.get(calendar.HOUR_OF_DAY),calendar2.get(calendar.MINUTE));	
  		 					System.out.println("下一个到期日为===="+calendar.getTime());
  		 					if(calendar.after(calendar1)){
  		 						flag = true;
  		 						break;
  		 					}
  	 	    	   }
  		 	    	if(flag){
  			    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
  			    	 }else{
  			    		 // The year comes from calendar1, the current time. Month and day come
  			    		 // from the slot with the earliest RUNTIME, which need not be the earliest
  			    		 // date in the year.
  			    		 MboRemote PERIODDATEMbo = PERIODDATEMboSet.getMbo(0);
  			    		 Date runtime = PERIODDATEMbo.getDate("RUNTIME");
  			    		 // With every slot passed, the earliest slot's MONTHVALUE and DAYVALUE are
  			    		 // used next year.
  			    		 calendar.set(calendar1.get(calendar.YEAR)+1,PERIODDATEMbo.getInt("MONTHVALUE"),PERIODDATEMbo.getInt("DAYVALUE"),runtime.getHours(),runtime.getMinutes());
  			    		 CRONMANAGEMbo.setValue("NEXTDATE", calendar.getTime());
	 	    	     }
  		 	    	 
  	  	    	   }
    	     // If unit matches none of the four names, NEXTDATE is left as it was. The save still
    	     // runs and is committed even if the workflow step below fails.
    	     CRONMANAGESet.save();
    	     
    	     System.out.println("任务创建完成");

	       	try{
				//是否启动流程  1表示启动
	       		if(isinitflow==1){
	       			WorkFlowServiceRemote WorkFlowService=(WorkFlowServiceRemote)MXServer.getMXServer().lookup("WORKFLOW");
	    		    WorkFlowService.initiateWorkflow("WORKTASK",workTaskmbo);
	    			
	    		    System.out.println("工作流开启完成-------");
	            }
	       	}catch(RemoteException e){
				e.printStackTrace();
			}catch(MXException e){
				e.printStackTrace();
			}
			// Reached whether or not the workflow started, since that step's exceptions are caught
			// just above.
			CRONMANAGESet.close();
			workTaskmbo.getThisMboSet().close();
		}catch(RemoteException e){
			e.printStackTrace();
		}catch(MXException e){
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Adds one WORKTASK record and copies WORKMAN, NAME and CONTENT from createMbo. It stamps
	 * STATUSDATE with the server date and STATUS with APPR1, passing the same flag value 11L to
	 * each setValue. It then saves and returns the added record.
	 */
	public static MboRemote runTask(MboRemote createMbo) throws RemoteException,MXException  { 
		System.out.println("执行任务实例");
		MXServer mxservers=MXServer.getMXServer();

		MboSetRemote WORKTASKSet  = mxservers.getMboSet("WORKTASK",  createMbo.getUserInfo());

		MboRemote mboWo  = WORKTASKSet.add();

		mboWo.setValue("WORKMAN",   createMbo.getString("WORKMAN"),  11L);
		mboWo.setValue("STATUSDATE",   mxservers.getDate(),  11L);
		mboWo.setValue("NAME",    createMbo.getString("NAME"),  11L);
		mboWo.setValue("CONTENT",   createMbo.getString("CONTENT"),  11L);
        mboWo.setValue("STATUS", "APPR1", 11L);
		WORKTASKSet.save();
		return mboWo;
	}

}
