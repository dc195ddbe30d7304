/*
 * Scheduled task that finds due cronmanage entries whose linked worktastset has ifuser=1 and keeps
 * those whose period has at least one PERIODDATE row. For each kept entry it loads the owning
 * WORKTASTSET record and passes it to MboDataHander.hander, together with the entry's table name,
 * flow flag, period and entry key. The query runs on a pooled connection that is always freed, and
 * each per-entry set is closed after use.
 */
package tohi.app.cron;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

import tohi.app.cron.common.MboDataHander;

public class RunCromTask extends SimpleCronTask {

	/**
	 * Every exception is printed and swallowed here, so a failed run does not propagate to the
	 * cron framework.
	 */
	@Override
	public void cronAction() {
		try {
			this.processData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class CronPojo {
		Long cronmanageid;
		Long ownerid;
		String tbname;
		Long periodid;
		int isinitflow;

		public CronPojo(Long ownerid, String tbname, Long periodid,
				int isinitflow, Long cronmanageid) {
			this.ownerid = ownerid;
			this.tbname = tbname;
			this.periodid = periodid;
			this.isinitflow = isinitflow;
			this.cronmanageid = cronmanageid;
		}
	}

	private void processData() {
		System.out.println("===============================开始执行定时任务");
		try {
			// getdate() is SQL Server's current time, so an entry is due once its nextdate is at
			// or before now.
			String sql = "select  c.periodid ,ownerid,tbname,isinitflow,cronmanageid   from  cronmanage c,worktastset w  where c.ownerid =w.worktastsetid and  c.nextdate  <=getdate()  and   w.ifuser=1 ";
			MXServer mxservers = MXServer.getMXServer();
			ConnectionKey key = new ConnectionKey(getRunasUserInfo());
			Connection con = mxservers.getDBManager().getConnection(key);
			PreparedStatement pre = null;
			ResultSet rs = null;
			try {
				pre = con.prepareStatement(sql);
				rs = pre.executeQuery();
				ArrayList<CronPojo> list = new ArrayList<CronPojo>();
				while (rs.next()) {
					Long ownerid = rs.getLong("ownerid");
					String tbname = rs.getString("tbname");
					Long periodid = rs.getLong("periodid");
					// 根据时间频率主键，获得相应的时间数据

					MboSetRemote mboSet = mxservers.getMboSet("PERIODDATE",
							mxservers.getSystemUserInfo());
					// The key is quoted as text; for example, periodid 5 gives periodid ='5'. A
					// null column reads as 0 from getLong.
					mboSet.setWhere("periodid ='" + periodid + "'");

					boolean noTimes = mboSet.isEmpty();
					mboSet.close();
					if (noTimes)
						continue;
					CronPojo c = new CronPojo(ownerid, tbname, periodid,
							rs.getInt("isinitflow"), rs.getLong("cronmanageid"));
					list.add(c);
				}

				// Handling starts only after the result set is fully read, so each per-entry set
				// is opened and closed outside the row loop.
				for (int i = 0; i < list.size(); i++) {
					CronPojo c = list.get(i);
					MboSetRemote WORKTASTSETSet = MXServer.getMXServer().getMboSet(
							"WORKTASTSET", getRunasUserInfo());
					try {
						WORKTASTSETSet.setWhere("WORKTASTSETID=" + c.ownerid);
						MboRemote mbo = WORKTASTSETSet.getMbo(0);
						MboDataHander.hander(mbo, c.tbname, c.isinitflow, c.periodid,
								c.cronmanageid);
					} finally {
						WORKTASTSETSet.close();
					}
				}
			} finally {
				// The inner finally frees the pooled connection even if closing the result set or
				// statement throws.
				try {
					if (null != rs)
						rs.close();
					if (null != pre)
						pre.close();
				} finally {
					mxservers.getDBManager().freeConnection(key);
				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
