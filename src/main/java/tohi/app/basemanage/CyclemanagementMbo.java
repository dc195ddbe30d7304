/*
 * Adds one WORKTASK record built from a given source record: runTask copies its creator, worker,
 * name and content, stamps the server's current date, saves the new row and always closes the set
 * it opened.
 */
package tohi.app.basemanage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CyclemanagementMbo extends Mbo implements MboRemote
{

	public CyclemanagementMbo(MboSet ms) throws RemoteException 
	{
		super(ms);

	}

	public void runTask(MboRemote createMbo) throws RemoteException, MXException {
		System.out.println("执行任务实例");
		MXServer mxservers=MXServer.getMXServer();
		MboSetRemote WORKTASKSet=mxservers.getMboSet("WORKTASK", getUserInfo());
		try {
			MboRemote mboWo=WORKTASKSet.add();
			// 11L = NOACCESSCHECK | NOVALIDATION_AND_NOACTION
			mboWo.setValue("PLANMAN", createMbo.getString("CREATEBY"),11L);//计划人
			mboWo.setValue("WORKMAN", createMbo.getString("WORKMAN"),11L);//执行人
			mboWo.setValue("STATUSDATE", mxservers.getDate(),11L);//创建时间
			mboWo.setValue("NAME", createMbo.getString("NAME"),11L);//名称
			mboWo.setValue("CONTENT", createMbo.getString("CONTENT"),11L);//内容
			// If add or any setValue throws, this save is skipped and the finally block still
			// closes the set.
			WORKTASKSet.save();
		} finally {
			WORKTASKSet.close();
		}
	}

}
