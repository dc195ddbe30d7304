/*
 * When a record is added, it copies SHIFTNUM into the new record from the RLSHIFTS record with the
 * highest RLSHIFTSID, read under the current user.
 */
package tohi.app.rllog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CustRlcentShutMbo extends Mbo implements MboRemote
{

    public CustRlcentShutMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void add() throws MXException, RemoteException {
        super.add();
        MboSetRemote RLSHIFTSSet =  MXServer.getMXServer().getMboSet("RLSHIFTS", this.getUserInfo());
        // Descending RLSHIFTSID puts the highest id at row 0, which is the one copied below.
        RLSHIFTSSet.setOrderBy(" RLSHIFTSID desc ");
        // With no RLSHIFTS record, SHIFTNUM stays empty.
        if (!RLSHIFTSSet.isEmpty()) {
            String SHIFTNUM = RLSHIFTSSet.getMbo(0).getString("SHIFTNUM");
            this.setValue("SHIFTNUM",SHIFTNUM, 11L);
        }
        RLSHIFTSSet.close();
    }



}
