/*
 * Keeps a daily key for each new record. add fills relationship-driven defaults and puts fixed
 * placeholder text in SHIFTNUM. save, after the base save, builds the key with genKeyNum, refuses
 * it if any RLSHIFTS row already holds it, and then writes it into SHIFTNUM.
 */
package tohi.app.rlshifts;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

import tohi.app.tools.MboService;

public class RlshiftsMbo extends Mbo implements MboRemote {
	
	public RlshiftsMbo (MboSet ms) throws RemoteException{
		super(ms);
	}
	
	
	@Override
	public void add() throws MXException, RemoteException {
        //为该业务对象设置各关联字段相关的初始值;
        MboService.create(this).setValuesByRelationship();
        super.add();
            System.out.println("\u6dfb\u52a0\u5355\u53f7");
            this.setValue("SHIFTNUM","\u4fdd\u5b58\u540e\u751f\u6210",11L);
	}
	
	  @Override
	  protected void save() throws MXException, RemoteException
	  {
	    super.save();
	    // Only records being inserted get a key; updates keep their SHIFTNUM.
	    if (toBeAdded()) {
                String num =  genKeyNum();
                MboSetRemote mboSet=MXServer.getMXServer().getMboSet("RLSHIFTS", MXServer.getMXServer().getSystemUserInfo());
                // Single quotes are doubled so the key stays inside the SQL string literal.
                mboSet.setWhere("SHIFTNUM = '"+num.replace("'", "''")+"'");
                try {
                    // Any match aborts the save, so a second record with the same date and mark is
                    // refused.
                    if (mboSet.count()!=0) {
                        throw new MXApplicationException("\u65e5\u5fd7", "\u5f53\u5929\u5df2\u7ecf\u4ea7\u751f\u8fd0\u884c\u4ea4\u63a5\u73ed\u8bb0\u5f55\uff0c\u65e0\u6cd5\u518d\u6b21\u4ea7\u751f\uff01\uff01\uff01");
                    }
                } finally {
                    // The set is closed in finally, so it is released even when the duplicate
                    // exception is thrown.
                    mboSet.close();
                }

          this.setValue("SHIFTNUM",num,11L);
      }
  	}

    /**
     * The result is yyyyMMdd followed by MARKSIGN. N in any case uses tomorrow's date and M uses
     * today's. Any other mark gets no date, so MARKSIGN X yields just X. The mark keeps its stored
     * case, so n and N give different keys.
     */
    public String genKeyNum() throws RemoteException,MXException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        String num = "";
        //新的班次是夜班 转换成第二天的时间生单
        if (this.getString("MARKSIGN").equalsIgnoreCase("N")) {
            Date date = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DAY_OF_MONTH, 1);
            num = sdf.format(c.getTime());
        }

        if (this.getString("MARKSIGN").equalsIgnoreCase("M")) {
            num = sdf.format(new Date());
        }

        String markSign = this.getString("MARKSIGN");
        num += markSign;

        return num ;
    }


}
