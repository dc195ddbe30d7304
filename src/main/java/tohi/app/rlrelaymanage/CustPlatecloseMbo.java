/*
 * Record type for closing a protection plate. When it is saved with NEEDCLOSE set to Y, it copies
 * its B-prefixed details into the matching RLRELAYMANAGE record's fields ending in 1. It also
 * clears NEEDCLOSE and SIGNOUT on the linked PROTEPLATELINE record.
 */
package tohi.app.rlrelaymanage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

//二次压板结束表
public class CustPlatecloseMbo extends Mbo implements MboRemote
{

	public CustPlatecloseMbo(MboSet ms)
			throws RemoteException
			{
		super(ms);
			}
	/**
	 * Once ISACTION is Y, PROTEPLATENUM is made read-only each time the record is loaded.
	 */
	public void init() throws MXException {
		super.init();
		try {
			if(this.getString("ISACTION").equalsIgnoreCase("Y")) {
				this.setFieldFlag("PROTEPLATENUM", READONLY, true);
			}
		} catch (RemoteException e) {
			// A failed read is only printed, so loading the record still completes, just without
			// the lock.
			e.printStackTrace();
		}
		
	}
	public void save() throws MXException, java.rmi.RemoteException {
		// This record is saved first. The two follow-up updates run in their own sets and are
		// saved separately, so any failure there happens after this save.
		super.save();
		System.out.println("开始保存----");
		System.out.println("init===");
		if(this.getString("NEEDCLOSE").equalsIgnoreCase("Y")) {
			MboSetRemote RLRELAYMANAGESet = MXServer.getMXServer().getMboSet("RLRELAYMANAGE", getUserInfo());
			try {
				// Only the first record matching the stored id is updated.
				RLRELAYMANAGESet.setWhere("rlrelaymanageid='"+this.getLong("rlrelaymanageid")+"'");
				MboRemote RLRELAYMANAGEmbo=RLRELAYMANAGESet.getMbo(0);
				RLRELAYMANAGEmbo.setValue("BACTIONTIME1", this.getString("BACTIONTIME"), 11L);
				RLRELAYMANAGEmbo.setValue("BOPPERSON1", this.getString("BOPPERSON"), 11L);
				RLRELAYMANAGEmbo.setValue("BORDERPERSON1", this.getString("BORDERPERSON"), 11L);
				RLRELAYMANAGEmbo.setValue("BORDERTIME1", this.getString("BORDERTIME"), 11L);
				RLRELAYMANAGEmbo.setValue("BCONTROLLER1", this.getString("BCONTROLLER"), 11L);
				RLRELAYMANAGEmbo.setValue("BCONTENT1", this.getString("BCONTENT"), 11L);
				RLRELAYMANAGEmbo.setValue("NEEDCLOSE", this.getString("NEEDCLOSE"), 11L);
				RLRELAYMANAGESet.save();
			} finally {
				// Closing the set in finally releases it even if a setValue or save call fails.
				RLRELAYMANAGESet.close();
			}
			
			MboSetRemote PROTEPLATELINESet = MXServer.getMXServer().getMboSet("PROTEPLATELINE", getUserInfo());
			try {
				System.out.println(this.getString("PROTEPLATENUM"));
				PROTEPLATELINESet.setWhere("PROTEPLATELINEID='"+this.getLong("PROTEPLATELINEID")+"'");
				PROTEPLATELINESet.getMbo(0).setValue("NEEDCLOSE", 0, NOACCESSCHECK);
				PROTEPLATELINESet.getMbo(0).setValue("SIGNOUT", 0, NOACCESSCHECK);
				PROTEPLATELINESet.save();
			} finally {
				PROTEPLATELINESet.close();
			}
		}
		
		
	}
}
