/*
 * Derives end-minus-start quantities on each RLLOGEQ row and rolls them into totals and ratios on
 * the owning RLLOG row. cronAction opens the RLLOG set and the attribute configuration rows of
 * RLLOGEQ, then calls runtask for every RLLOGEQ row of every log. runtask walks the configured
 * attribute names; for each name it knows, it writes a row value and calls countTotalALL, which
 * recomputes the owner's totals and ratios in a fixed order. All writes are held until one save of
 * the RLLOG set, and failures leave as RuntimeException.
 */
package tohi.app.cron;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class RunRllogSumCron extends SimpleCronTask {

	@Override
	public void cronAction() {

		try {
			MXServer mxServer = MXServer.getMXServer();
			
			// The RLLOGEQ rows are read through their logs, so the totals have an owner to go to.
			MboSetRemote logSet = mxServer.getMboSet("RLLOG", mxServer.getSystemUserInfo());
			MboSetRemote ATSet = mxServer.getMboSet("maxattributecfg", mxServer.getSystemUserInfo());//获取到Attribute
			// Only configuration rows for the RLLOGEQ object are kept, so runtask's loop sees that
			// object's field names.
			ATSet.setWhere("objectname ='RLLOGEQ'");//在属性配置表添加条件
			try {
				for(int j=0;j<logSet.count();j++) {
				MboSetRemote hourloadSet = logSet.getMbo(j).getMboSet("RLLOGEQ");//获取到荷载日志
				for(int i=0;i<hourloadSet.count();i++) {
					MboRemote hourload = hourloadSet.getMbo(i);//获取小时负载表
					// Each RLLOGEQ row overwrites the owner's totals, so when a log has several
					// rows, the owner keeps the values computed from the last row processed.
					runtask(hourload,ATSet);
				}
				}
				// One save covers all logs and their rows. An exception before this line means nothing
				// is written, and the task ends with that exception.
				logSet.save();
			} finally {
				// Both sets are closed even if the loop or save throws; without the save, nothing
				// set in the loop is stored.
				logSet.close();
				ATSet.close();
			}

		} catch (RemoteException e) {
			// The exception is wrapped rather than printed, so the failure leaves cronAction with
			// the original exception as its cause.
			throw new RuntimeException(e);
		} catch (MXException e) {
			throw new RuntimeException(e);
		}
	}
	//按属性逐项计算
		public void runtask(MboRemote hourload,MboSetRemote ATSet) throws MXException, RemoteException {
			// The same ATSet is walked for every RLLOGEQ row, and a name that matches no branch is
			// skipped.
			for(int i=0;i<ATSet.count();i++) {
			MboRemote attribute = ATSet.getMbo(i);//获取到属性的mbo
			String AT = attribute.getString("attributename");//获取字段的名称

			// Names are compared with equalsIgnoreCase, so the case stored in the configuration
			// does not matter.
			if(AT.equalsIgnoreCase("USEFULM1END")) {
				// A value is derived only when END is above START: START 100 and END 150 give
				// (150-100)*82.8 = 4140. Equal values or a lower END take the else branch and
				// store 0, never a negative.
				if(hourload.getDouble("USEFULM1END") > hourload.getDouble("USEFULM1START")) {
					hourload.setValue("USEFULM1",(hourload.getDouble("USEFULM1END")-parseDoubleValue(hourload.getDouble("USEFULM1START"))) * 82.8,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					// Every branch, whether or not a value was derived, ends in countTotalALL, so
					// the owner totals are refreshed after each single write.
					hourload.setValue("USEFULM1",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("USEFULM2END")) {
				// USEFULM2 and USEFULM3 follow the USEFULM1 rule with the same 82.8 factor, and
				// all three are summed into DATEUSEFUL.
				if(hourload.getDouble("USEFULM2END") > hourload.getDouble("USEFULM2START")) {
					hourload.setValue("USEFULM2",(hourload.getDouble("USEFULM2END")-parseDoubleValue(hourload.getDouble("USEFULM2START"))) * 82.8,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("USEFULM2",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("USEFULM3END")) {
				if(hourload.getDouble("USEFULM3END") > hourload.getDouble("USEFULM3START")) {
					hourload.setValue("USEFULM3",(hourload.getDouble("USEFULM3END")-parseDoubleValue(hourload.getDouble("USEFULM3START"))) * 82.8,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("USEFULM3",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("USELESSM1END")) {
				// The USELESSM fields use the same rule and factor but feed DATEUSELESS instead.
				if(hourload.getDouble("USELESSM1END") > hourload.getDouble("USELESSM1START")) {
					hourload.setValue("USELESSM1",(hourload.getDouble("USELESSM1END")-parseDoubleValue(hourload.getDouble("USELESSM1START"))) * 82.8,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("USELESSM1",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("USELESSM2END")) {
				if(hourload.getDouble("USELESSM2END") > hourload.getDouble("USELESSM2START")) {
					hourload.setValue("USELESSM2",(hourload.getDouble("USELESSM2END")-parseDoubleValue(hourload.getDouble("USELESSM2START"))) * 82.8,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("USELESSM2",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("USELESSM3END")) {
				if(hourload.getDouble("USELESSM3END") > hourload.getDouble("USELESSM3START")) {
					hourload.setValue("USELESSM3",(hourload.getDouble("USELESSM3END")-parseDoubleValue(hourload.getDouble("USELESSM3START"))) * 82.8,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("USELESSM3",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("FACTORYUSE11BEND")) {
				if(hourload.getDouble("FACTORYUSE11BEND") > hourload.getDouble("FACTORYUSE11BSTART")) {
					// The FACTORYUSE fields use a factor of 2, so START 25 and END 30 give 10;
					// both feed DATECOUSE.
					hourload.setValue("FACTORYUSE11B",(hourload.getDouble("FACTORYUSE11BEND")-parseDoubleValue(hourload.getDouble("FACTORYUSE11BSTART"))) * 2,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("FACTORYUSE11B",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("FACTORYUSE12BEND")) {
				if(hourload.getDouble("FACTORYUSE12BEND") > hourload.getDouble("FACTORYUSE12BSTART")) {
					hourload.setValue("FACTORYUSE12B",(hourload.getDouble("FACTORYUSE12BEND")-parseDoubleValue(hourload.getDouble("FACTORYUSE12BSTART"))) * 2,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("FACTORYUSE12B",0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("SWITCH1003")) {
				if(hourload.getDouble("SWITCH1003") > hourload.getDouble("SWITCH1003PRE")) {
					// PAIDPOWER compares SWITCH1003 with SWITCH1003PRE rather than END with START,
					// also times 2. It is added into both DATECOUSE and DATESYNTHESISUSE.
					hourload.setValue("PAIDPOWER",(hourload.getDouble("SWITCH1003")-parseDoubleValue(hourload.getDouble("SWITCH1003PRE"))) * 2,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}else{
					hourload.setValue("PAIDPOWER", 0,MboConstants.NOACCESSCHECK);
					countTotalALL(hourload);
				}

			}else if(AT.equalsIgnoreCase("USEFULPOSITIVE1U")) {
				// These values are not transformed; the branch only refreshes the totals, which
				// read USEFULPOSITIVE1U and USEFULLOSS1E directly.
				System.out.println("计算综合厂用电量");
				countTotalALL(hourload);

			}else if(AT.equalsIgnoreCase("USEFULLOSS1E")) {
				countTotalALL(hourload);
			}else if(AT.equalsIgnoreCase("USEFULPOSITIVE1E")) {
				// Owner DATEUSEFULUP is USEFULPOSITIVE1E minus USEFULLOSS1Y. The USEFULLOSS1Y
				// branch writes the same difference, so the result does not depend on which name
				// comes first.
				hourload.getOwner().setValue("DATEUSEFULUP",(hourload.getDouble("USEFULPOSITIVE1E")-parseDoubleValue(hourload.getDouble("USEFULLOSS1Y"))),MboConstants.NOACCESSCHECK);
				countTotalALL(hourload);

			}else if(AT.equalsIgnoreCase("USEFULLOSS1Y")) {
				hourload.getOwner().setValue("DATEUSEFULUP",parseDoubleValue(hourload.getDouble("USEFULPOSITIVE1E"))-hourload.getDouble("USEFULLOSS1Y"),MboConstants.NOACCESSCHECK);
				System.out.println(hourload.getOwner().getDouble("DATEUSEFULUP"));
				countTotalALL(hourload);

			}

		}

	}



	//汇总 USEFULM1~3 到 DATEUSEFUL
	public void CountDATEUSEFUL(MboRemote hourload) throws RemoteException, MXException {
		// Overwrites the owner's DATEUSEFUL with this row's three values; 4140, 0 and 828 give
		// 4968.
		hourload.getOwner().setValue("DATEUSEFUL",(parseDoubleValue(hourload.getDouble("USEFULM1"))+parseDoubleValue(hourload.getDouble("USEFULM2"))+parseDoubleValue(hourload.getDouble("USEFULM3"))),MboConstants.NOACCESSCHECK);
	}

	//汇总 USELESSM1~3 到 DATEUSELESS

	public void CountDATEUSELESS(MboRemote hourload) throws RemoteException, MXException {
		hourload.getOwner().setValue("DATEUSELESS",parseDoubleValue(hourload.getDouble("USELESSM1"))+parseDoubleValue(hourload.getDouble("USELESSM2"))+parseDoubleValue(hourload.getDouble("USELESSM3")),MboConstants.NOACCESSCHECK);
	}


	//计算 DATECOUSEPERC 跟 DATESYNTHESISUSEPERC
	public void CountDATECOUSE(MboRemote hourload) throws RemoteException, MXException {
		System.out.println(hourload.getOwner().getDouble("DATECOUSE")+"-------------------");
		System.out.println(hourload.getOwner().getDouble("DATEUSEFUL")+"-------------------222222");
		// The guard keeps a zero DATEUSEFUL from producing an infinite or NaN result under double
		// division; in that case both ratios are set to 0.
		if(hourload.getOwner().getDouble("DATEUSEFUL") != 0) {
		// DATECOUSEPERC is scaled by 100, so DATECOUSE 10 over DATEUSEFUL 4000 gives 0.25.
		// DATESYNTHESISUSEPERC on the next line has no factor of 100.
		hourload.getOwner().setValue("DATECOUSEPERC",parseDoubleValue(hourload.getOwner().getDouble("DATECOUSE"))/parseDoubleValue(hourload.getOwner().getDouble("DATEUSEFUL"))*100,MboConstants.NOACCESSCHECK);
		hourload.getOwner().setValue("DATESYNTHESISUSEPERC",hourload.getOwner().getDouble("DATESYNTHESISUSE")/parseDoubleValue(hourload.getOwner().getDouble("DATEUSEFUL")),MboConstants.NOACCESSCHECK);
		}else{
			hourload.getOwner().setValue("DATECOUSEPERC",0,MboConstants.NOACCESSCHECK);
			hourload.getOwner().setValue("DATESYNTHESISUSEPERC",0,MboConstants.NOACCESSCHECK);
		}
	}


	//计算 DATECOUSE 跟 DATESYNTHESISUSE

	public void DATESYNTHESISUSE(MboRemote hourload) throws RemoteException, MXException {
		// Sums this row's two factory-use values and PAIDPOWER; 10 + 6 + 4 = 20.
		hourload.getOwner().setValue("DATECOUSE",hourload.getDouble("FACTORYUSE11B")+hourload.getDouble("FACTORYUSE12B")+hourload.getDouble("PAIDPOWER"),MboConstants.NOACCESSCHECK);
		// Reads the DATEUSEFUL just written and whatever DATEUSEFULUP the owner holds. For
		// example, 4968 - 100 - 50 + 5 + 4 = 4827.
		hourload.getOwner().setValue("DATESYNTHESISUSE",parseDoubleValue(hourload.getOwner().getDouble("DATEUSEFUL"))-parseDoubleValue(hourload.getOwner().getDouble("DATEUSEFULUP"))-parseDoubleValue(hourload.getDouble("USEFULPOSITIVE1U"))+parseDoubleValue(hourload.getDouble("USEFULLOSS1E"))+parseDoubleValue(hourload.getDouble("PAIDPOWER")),MboConstants.NOACCESSCHECK);

	}

	/**
	 * The order is required. DATESYNTHESISUSE reads the DATEUSEFUL written just before it, and
	 * CountDATECOUSE reads the DATECOUSE and DATESYNTHESISUSE written by DATESYNTHESISUSE.
	 * Swapping the calls would compute from the previous values.
	 */
	public void countTotalALL(MboRemote hourload) throws RemoteException, MXException {
		CountDATEUSELESS(hourload);
		CountDATEUSEFUL(hourload);
		DATESYNTHESISUSE(hourload);
		CountDATECOUSE(hourload);

	}

	//判断double的值是否为空、为空赋值0
	public Double parseDoubleValue(Double o) {
		// A null input becomes 0 so the sums never unbox null; any other value is returned as is.
		if(o!=null) {
			return  o;
		}
		return  0d;
	}
	
	
}
