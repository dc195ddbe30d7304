/*
 * Fills aggregate columns on every RLLOG row from that row's LOADOPENING records. cronAction opens
 * the RLLOG set as the system user and walks it by index. For each row it fetches the LOADOPENING
 * child set and hands both to runtask, which writes sums, maxima, minima and means onto the parent
 * row. All changes wait in the one RLLOG set until a single save after the loop, and the set is
 * closed in a finally block. RemoteException and MXException are printed and not rethrown, so such
 * a failure ends the run quietly with nothing saved.
 */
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
	 * Called by the cron framework on each scheduled run of this task.
	 */
	@Override
	public void cronAction() {
		try {
			// A cron run has no logged-in user, so the set is opened with the server's system user
			// info.
			MXServer mxServer = MXServer.getMXServer();
			// No where clause is set here, so every RLLOG row the set returns is recomputed on
			// each run.
			MboSetRemote hourloadSet = mxServer.getMboSet("RLLOG", mxServer.getSystemUserInfo());//获取到荷载日志
			try {
				// Index-based walk: getMbo(i) loads row i, and count() is asked again on each
				// pass.
				for(int i=0;i<hourloadSet.count();i++) {
					MboRemote hourload = hourloadSet.getMbo(i);//获取小时负载表
					// The child set comes through the LOADOPENING relationship of the current row,
					// so only that log's records feed its aggregates.
					MboSetRemote loadopeningSet = hourload.getMboSet("LOADOPENING");//获取负荷开度

					// runtask only sets values on hourload and saves nothing itself, which is why
					// the save after the loop is needed.
					runtask(hourload,loadopeningSet);
				}

				// One save covers every row changed in the loop. If an exception is thrown before this
				// line, the save is skipped and no row is written; the set is closed either way.
				hourloadSet.save();
			} finally {
				// Runs even when runtask or save throws, so the set is released in every case.
				hourloadSet.close();
			}
		} catch (RemoteException e) {
			// Only the stack trace is printed and the exception is not rethrown, so cronAction
			// returns normally.
			e.printStackTrace();
		} catch (MXException e) {
			// Handled the same way; because save was never reached, none of the values set in the
			// loop are stored.
			e.printStackTrace();
		}
	}

	/**
	 * Writes TOTAL, MAX, MIN and AVERAGE fields on hourload from the matching LOADOPENING columns.
	 * Every write passes NOACCESSCHECK. Some columns get no TOTAL, including the opening, gate,
	 * tail-water and riparian values.
	 */
	protected void runtask(MboRemote hourload,MboSetRemote loadopeningSet) throws MXException, RemoteException {
		// Printed once per RLLOG row, before any value is set.
		System.out.println("保存========");
			// LOAD1 gets all four aggregates, and LOAD2 and LOAD3 repeat the same four lines. Each
			// call queries the child set again, so sum runs twice per full column: once for TOTAL
			// and once inside AVERAGE.
			hourload.setValue("LOAD1TOTAL",loadopeningSet.sum("LOAD1"),MboConstants.NOACCESSCHECK);
			// MAX and MIN are taken over the same records as the sum; loads 10, 20 and 30 give MAX
			// 30 and MIN 10.
			hourload.setValue("LOAD1MAX",loadopeningSet.max("LOAD1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD1MIN",loadopeningSet.min("LOAD1"),MboConstants.NOACCESSCHECK);
			// AVERAGE is sum over count, so all records weigh the same. For example, loads 10, 20
			// and 30 give sum 60, count 3, average 20. A log with no rows counts as 1, so its
			// averages are 0 like its totals.
			hourload.setValue("LOAD1AVERAGE",loadopeningSet.sum("LOAD1")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// LOAD2 follows the LOAD1 pattern, and its AVERAGE divides by the same record count,
			// so all columns of one log share one denominator.
			hourload.setValue("LOAD2TOTAL",loadopeningSet.sum("LOAD2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD2MAX",loadopeningSet.max("LOAD2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD2MIN", loadopeningSet.min("LOAD2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD2AVERAGE",loadopeningSet.sum("LOAD2")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3TOTAL", loadopeningSet.sum("LOAD3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3MAX",loadopeningSet.max("LOAD3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3MIN", loadopeningSet.min("LOAD3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("LOAD3AVERAGE",loadopeningSet.sum("LOAD3")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// The opening columns still take their mean from the sum; openings 40, 50 and 60 over
			// 3 records give AVERAGE 50.
			hourload.setValue("OPENING1MAX", loadopeningSet.max("OPENING1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING1MIN",loadopeningSet.min("OPENING1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING1AVERAGE",loadopeningSet.sum("OPENING1")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING2MAX", loadopeningSet.max("OPENING2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING2MIN", loadopeningSet.min("OPENING2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING2AVERAGE",loadopeningSet.sum("OPENING2")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING3MAX", loadopeningSet.max("OPENING3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING3MIN",loadopeningSet.min("OPENING3"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OPENING3AVERAGE",loadopeningSet.sum("OPENING3")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// OUTBOUNDTRAFFIC gets the full set of four fields, like the LOAD columns.
			hourload.setValue("OUTBOUNDTRAFFICTOTAL", loadopeningSet.sum("OUTBOUNDTRAFFIC"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OUTBOUNDTRAFFICMAX",loadopeningSet.max("OUTBOUNDTRAFFIC"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OUTBOUNDTRAFFICMIN",loadopeningSet.min("OUTBOUNDTRAFFIC"),MboConstants.NOACCESSCHECK);
			hourload.setValue("OUTBOUNDTRAFFICAVERAGE",loadopeningSet.sum("OUTBOUNDTRAFFIC")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("RIPARIANZONEMAX",loadopeningSet.max("RIPARIANZONE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("RIPARIANZONEMIN",loadopeningSet.min("RIPARIANZONE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("RIPARIANZONEAVERAGE",loadopeningSet.sum("RIPARIANZONE")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// FLOWORDRAIN gets TOTAL as well as MAX, MIN and AVERAGE. So do the spillway-gate
			// flow, scouring flow, ecological, power flow, power load and inflow discharge columns
			// further down.
			hourload.setValue("FLOWORDRAINTOTAL",loadopeningSet.sum("FLOWORDRAIN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("FLOWORDRAINMAX",loadopeningSet.max("FLOWORDRAIN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("FLOWORDRAINMIN",loadopeningSet.min("FLOWORDRAIN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("FLOWORDRAINAVERAGE",loadopeningSet.sum("FLOWORDRAIN")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// Each target field is named as the source column plus a suffix; AFTERGATE, for
			// example, feeds AFTERGATEMAX, AFTERGATEMIN and AFTERGATEAVERAGE.
			hourload.setValue("BEFOREGATE1MAX", loadopeningSet.max("BEFOREGATE1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE1MIN",loadopeningSet.min("BEFOREGATE1"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE1AVERAGE", loadopeningSet.sum("BEFOREGATE1")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("AFTERGATEMAX", loadopeningSet.max("AFTERGATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("AFTERGATEMIN", loadopeningSet.min("AFTERGATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("AFTERGATEAVERAGE", loadopeningSet.sum("AFTERGATE")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// SPILLWAYGATE1FLOWTOTAL sums every record: flows 5, 7 and 8 give 20, and an AVERAGE
			// of 20/3, about 6.67.
			hourload.setValue("SPILLWAYGATE1FLOWTOTAL",loadopeningSet.sum("SPILLWAYGATE1FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1FLOWMAX",loadopeningSet.max("SPILLWAYGATE1FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1FLOWMIN",loadopeningSet.min("SPILLWAYGATE1FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1FLOWAVERAGE",loadopeningSet.sum("SPILLWAYGATE1FLOW")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWTOTAL",loadopeningSet.sum("SPILLWAYGATE2FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWMAX",loadopeningSet.max("SPILLWAYGATE2FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWMIN",loadopeningSet.min("SPILLWAYGATE2FLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2FLOWAVERAGE",loadopeningSet.sum("SPILLWAYGATE2FLOW")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWTOTAL",loadopeningSet.sum("SCOURINGFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWMAX",loadopeningSet.max("SCOURINGFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWMIN",loadopeningSet.min("SCOURINGFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGFLOWAVERAGE",loadopeningSet.sum("SCOURINGFLOW")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALTOTAL",loadopeningSet.sum("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALMAX",loadopeningSet.max("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALMIN",loadopeningSet.min("ECOLOGICAL"),MboConstants.NOACCESSCHECK);
			hourload.setValue("ECOLOGICALAVERAGE",loadopeningSet.sum("ECOLOGICAL")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWTOTAL",loadopeningSet.sum("POWERFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWMAX",loadopeningSet.max("POWERFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWMIN",loadopeningSet.min("POWERFLOW"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERFLOWAVERAGE",loadopeningSet.sum("POWERFLOW")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// POWERLOAD and POWERFLOW are separate source columns, each with its own four fields.
			hourload.setValue("POWERLOADTOTAL",loadopeningSet.sum("POWERLOAD"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERLOADMAX",loadopeningSet.max("POWERLOAD"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERLOADMIN",loadopeningSet.min("POWERLOAD"),MboConstants.NOACCESSCHECK);
			hourload.setValue("POWERLOADAVERAGE",loadopeningSet.sum("POWERLOAD")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGETOTAL",loadopeningSet.sum("INFLOWDISCHARGE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGEMAX",loadopeningSet.max("INFLOWDISCHARGE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGEMIN",loadopeningSet.min("INFLOWDISCHARGE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("INFLOWDISCHARGEAVERAGE",loadopeningSet.sum("INFLOWDISCHARGE")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// From here to the end of the method, every column gets only MAX, MIN and AVERAGE.
			hourload.setValue("GATEMAX",loadopeningSet.max("GATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("GATEMIN",loadopeningSet.min("GATE"),MboConstants.NOACCESSCHECK);
			hourload.setValue("GATEAVERAGE",loadopeningSet.sum("GATE")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("WATERDEPRIVATIONMAX",loadopeningSet.max("WATERDEPRIVATION"),MboConstants.NOACCESSCHECK);
			hourload.setValue("WATERDEPRIVATIONMIN",loadopeningSet.min("WATERDEPRIVATION"),MboConstants.NOACCESSCHECK);
			hourload.setValue("WATERDEPRIVATIONAVERAGE",loadopeningSet.sum("WATERDEPRIVATION")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE2MAX",loadopeningSet.max("BEFOREGATE2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE2MIN",loadopeningSet.min("BEFOREGATE2"),MboConstants.NOACCESSCHECK);
			hourload.setValue("BEFOREGATE2AVERAGE",loadopeningSet.sum("BEFOREGATE2")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("TAILWATERMAX",loadopeningSet.max("TAILWATER"),MboConstants.NOACCESSCHECK);
			hourload.setValue("TAILWATERMIN",loadopeningSet.min("TAILWATER"),MboConstants.NOACCESSCHECK);
			hourload.setValue("TAILWATERAVERAGE",loadopeningSet.sum("TAILWATER")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			// The spillway and scouring OPEN columns are separate from the FLOW columns above, and
			// unlike them they get no TOTAL.
			hourload.setValue("SPILLWAYGATE1OPENMAX",loadopeningSet.max("SPILLWAYGATE1OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1OPENMIN",loadopeningSet.min("SPILLWAYGATE1OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE1OPENAVERAGE",loadopeningSet.sum("SPILLWAYGATE1OPEN")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2OPENMAX",loadopeningSet.max("SPILLWAYGATE2OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2OPENMIN",loadopeningSet.min("SPILLWAYGATE2OPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SPILLWAYGATE2OPENAVERAGE",loadopeningSet.sum("SPILLWAYGATE2OPEN")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGOPENMAX",loadopeningSet.max("SCOURINGOPEN"),MboConstants.NOACCESSCHECK);
			hourload.setValue("SCOURINGOPENMIN",loadopeningSet.min("SCOURINGOPEN"),MboConstants.NOACCESSCHECK);
			// Last write of the method. Nothing is saved here; the values wait for the save in
			// cronAction.
			hourload.setValue("SCOURINGOPENAVERAGE",loadopeningSet.sum("SCOURINGOPEN")/Math.max(loadopeningSet.count(),1),MboConstants.NOACCESSCHECK);

		}
	}
