package tohi.app.cron;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * LOADOPENING 开度负荷统计计算
 */
public class RunLoadopeningSumCron extends SimpleCronTask {

	/**
	 * Runs over every RLLOG row and overwrites its summary fields from that row's LOADOPENING
	 * child set. Nothing is saved until every row has been processed.
	 */
	@Override
	public void cronAction() {
		try {
			// The system user is used for the fetch, so the job does not depend on any logged-in
			// session.
			MXServer mxServer = MXServer.getMXServer();
			MboSetRemote hourloadSet = mxServer.getMboSet("RLLOG", mxServer.getSystemUserInfo());//获取到荷载日志
			try {
				// count() is re-read on each pass. The loop bound comes from the set itself rather
				// than a cached size.
				for(int i=0;i<hourloadSet.count();i++) {
					MboRemote hourload = hourloadSet.getMbo(i);//获取小时负载表
					MboSetRemote loadopeningSet = hourload.getMboSet("LOADOPENING");//获取负荷开度

					// Each row is summarised only from its own related LOADOPENING records, not from
					// the whole table.
					runtask(hourload,loadopeningSet);
				}

				// One save covers every row changed in the loop. If an exception is thrown before this
				// line, the save is skipped and no row is written; the set is closed either way.
				hourloadSet.save();
			} finally {
				hourloadSet.close();
			}
		} catch (RemoteException e) {
			// Errors are only printed. The cron method returns normally and the scheduler sees no
			// failure.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes TOTAL, MAX, MIN and AVERAGE fields on hourload from the matching LOADOPENING columns.
	 * Every write passes NOACCESSCHECK. Some columns get no TOTAL, including the opening, gate,
	 * tail-water and riparian values.
	 */
	protected void runtask(MboRemote hourload,MboSetRemote loadopeningSet) throws MXException, RemoteException {
		System.out.println("保存========");
		MboSetRemote infoSet = loadopeningSet;
			// The child set is used by reference. Each sum, max, min and count is asked of the set
			// again for each field, not computed once.
			hourload.setValue("LOAD1TOTAL",infoSet.sum("LOAD1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD1MAX",infoSet.max("LOAD1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD1MIN",infoSet.min("LOAD1"),MboConstants.NOACCESSCHECK);
			// AVERAGE is sum over count, so all records weigh the same. For example, loads 10, 20
			// and 30 give sum 60, count 3, average 20. A log with no rows counts as 1, so its
			// averages are 0 like its totals.
			hourload.setValue("LOAD1AVERAGE",infoSet.sum("LOAD1")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD2TOTAL",infoSet.sum("LOAD2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD2MAX",infoSet.max("LOAD2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD2MIN", infoSet.min("LOAD2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD2AVERAGE",infoSet.sum("LOAD2")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3TOTAL", infoSet.sum("LOAD3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3MAX",infoSet.max("LOAD3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3MIN", infoSet.min("LOAD3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3AVERAGE",infoSet.sum("LOAD3")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING1MAX", infoSet.max("OPENING1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING1MIN",infoSet.min("OPENING1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING1AVERAGE",infoSet.sum("OPENING1")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING2MAX", infoSet.max("OPENING2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING2MIN", infoSet.min("OPENING2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING2AVERAGE",infoSet.sum("OPENING2")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING3MAX", infoSet.max("OPENING3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING3MIN",infoSet.min("OPENING3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING3AVERAGE",infoSet.sum("OPENING3")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("OUTBOUNDTRAFFICTOTAL", infoSet.sum("OUTBOUNDTRAFFIC"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OUTBOUNDTRAFFICMAX",infoSet.max("OUTBOUNDTRAFFIC"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OUTBOUNDTRAFFICMIN",infoSet.min("OUTBOUNDTRAFFIC"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OUTBOUNDTRAFFICAVERAGE",infoSet.sum("OUTBOUNDTRAFFIC")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("RIPARIANZONEMAX",infoSet.max("RIPARIANZONE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("RIPARIANZONEMIN",infoSet.min("RIPARIANZONE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("RIPARIANZONEAVERAGE",infoSet.sum("RIPARIANZONE")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("FLOWORDRAINTOTAL",infoSet.sum("FLOWORDRAIN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("FLOWORDRAINMAX",infoSet.max("FLOWORDRAIN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("FLOWORDRAINMIN",infoSet.min("FLOWORDRAIN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("FLOWORDRAINAVERAGE",infoSet.sum("FLOWORDRAIN")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE1MAX", infoSet.max("BEFOREGATE1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE1MIN",infoSet.min("BEFOREGATE1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE1AVERAGE", infoSet.sum("BEFOREGATE1")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("AFTERGATEMAX", infoSet.max("AFTERGATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("AFTERGATEMIN", infoSet.min("AFTERGATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("AFTERGATEAVERAGE", infoSet.sum("AFTERGATE")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1FLOWTOTAL",infoSet.sum("SPILLWAYGATE1FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1FLOWMAX",infoSet.max("SPILLWAYGATE1FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1FLOWMIN",infoSet.min("SPILLWAYGATE1FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1FLOWAVERAGE",infoSet.sum("SPILLWAYGATE1FLOW")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWTOTAL",infoSet.sum("SPILLWAYGATE2FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWMAX",infoSet.max("SPILLWAYGATE2FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWMIN",infoSet.min("SPILLWAYGATE2FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWAVERAGE",infoSet.sum("SPILLWAYGATE2FLOW")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWTOTAL",infoSet.sum("SCOURINGFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWMAX",infoSet.max("SCOURINGFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWMIN",infoSet.min("SCOURINGFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWAVERAGE",infoSet.sum("SCOURINGFLOW")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALTOTAL",infoSet.sum("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALMAX",infoSet.max("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALMIN",infoSet.min("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALAVERAGE",infoSet.sum("ECOLOGICAL")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWTOTAL",infoSet.sum("POWERFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWMAX",infoSet.max("POWERFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWMIN",infoSet.min("POWERFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWAVERAGE",infoSet.sum("POWERFLOW")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERLOADTOTAL",infoSet.sum("POWERLOAD"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERLOADMAX",infoSet.max("POWERLOAD"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERLOADMIN",infoSet.min("POWERLOAD"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERLOADAVERAGE",infoSet.sum("POWERLOAD")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGETOTAL",infoSet.sum("INFLOWDISCHARGE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGEMAX",infoSet.max("INFLOWDISCHARGE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGEMIN",infoSet.min("INFLOWDISCHARGE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGEAVERAGE",infoSet.sum("INFLOWDISCHARGE")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("GATEMAX",infoSet.max("GATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("GATEMIN",infoSet.min("GATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("GATEAVERAGE",infoSet.sum("GATE")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("WATERDEPRIVATIONMAX",infoSet.max("WATERDEPRIVATION"),MboConstants.NOACCESSCHECK);
			hourload.setValue("WATERDEPRIVATIONMIN",infoSet.min("WATERDEPRIVATION"),MboConstants.NOACCESSCHECK);
			hourload.setValue("WATERDEPRIVATIONAVERAGE",infoSet.sum("WATERDEPRIVATION")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE2MAX",infoSet.max("BEFOREGATE2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE2MIN",infoSet.min("BEFOREGATE2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE2AVERAGE",infoSet.sum("BEFOREGATE2")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("TAILWATERMAX",infoSet.max("TAILWATER"),MboConstants.NOACCESSCHECK);
			hourload.setValue("TAILWATERMIN",infoSet.min("TAILWATER"),MboConstants.NOACCESSCHECK);
			hourload.setValue("TAILWATERAVERAGE",infoSet.sum("TAILWATER")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1OPENMAX",infoSet.max("SPILLWAYGATE1OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1OPENMIN",infoSet.min("SPILLWAYGATE1OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1OPENAVERAGE",infoSet.sum("SPILLWAYGATE1OPEN")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2OPENMAX",infoSet.max("SPILLWAYGATE2OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2OPENMIN",infoSet.min("SPILLWAYGATE2OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2OPENAVERAGE",infoSet.sum("SPILLWAYGATE2OPEN")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGOPENMAX",infoSet.max("SCOURINGOPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGOPENMIN",infoSet.min("SCOURINGOPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGOPENAVERAGE",infoSet.sum("SCOURINGOPEN")/Math.max(infoSet.count(),1),MboConstants.NOACCESSCHECK);

		}
	}
