/*
 * Fills in a new log record when it is added. add() stamps the run date and carries the end
 * readings of the latest earlier log into a new RLLOGEQ row as start readings. It then raises the
 * day counter and creates the dated child rows: 24 hourly RLLOGLINE rows, three RLLOGDATA rows at
 * 07:00, 15:00 and 23:00, one RLLOGGISAP row at 15:00 and 24 hourly LOADOPENING rows. Every create
 * method reads RUNDATE, so it must be set before they run.
 */
package tohi.app.rllog;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustLogMbo extends Mbo implements MboRemote {


    public CustLogMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void init() throws MXException {
        super.init();
    }

    /**
     * 生成日志的时候，执行一系列的记录生成操作
     * 生成一天的24小时操作
     * 生成3个时间段常规监测常规/监测异常值时间段行
     * 生成开关设备的行
     * 生成负荷开度的24小时行
     * @throws MXException
     * @throws RemoteException
     */
    public void add() throws MXException, RemoteException {
        super.add();
        System.out.println("新增rllog记录");
        // RUNDATE takes the current date and time; the create methods later keep only its date
        // part.
        setValue("RUNDATE", new Date());
        setValue("Hasld", 0);


        // All rllog records are read as the system user, newest RUNDATE first, so row 0 is the log
        // the readings carry over from.
        MboSetRemote mboSet = MXServer.getMXServer().getMboSet("rllog", MXServer.getMXServer().getSystemUserInfo());
        mboSet.setOrderBy("RUNDATE desc");
        // With no earlier log, no RLLOGEQ row is created and SECDATECOUNT is left unchanged.
        if (!mboSet.isEmpty()) {
            MboRemote mbo = mboSet.getMbo(0);
            MboSetRemote RLLOGEQSet = getMboSet("RLLOGEQ");
            MboRemote RLLOGEQ = RLLOGEQSet.addAtEnd(11L);
            // Each value is read through the previous log's RLLOGEQ relationship, so that log's
            // END reading becomes this log's START reading.
            RLLOGEQ.setValue("USEFULM1START", mbo.getDouble("RLLOGEQ.USEFULM1END"), 11L);
            RLLOGEQ.setValue("USEFULM2START", mbo.getDouble("RLLOGEQ.USEFULM2END"), 11L);
            RLLOGEQ.setValue("USEFULM3START", mbo.getDouble("RLLOGEQ.USEFULM3END"), 11L);
            RLLOGEQ.setValue("USELESSM1START", mbo.getDouble("RLLOGEQ.USELESSM1END"), 11L);
            RLLOGEQ.setValue("USELESSM2START", mbo.getDouble("RLLOGEQ.USELESSM2END"), 11L);
            RLLOGEQ.setValue("USELESSM3START", mbo.getDouble("RLLOGEQ.USELESSM3END"), 11L);

            RLLOGEQ.setValue("FACTORYUSE11BSTART", mbo.getDouble("RLLOGEQ.FACTORYUSE11BEND"), 11L);
            RLLOGEQ.setValue("FACTORYUSE12BSTART", mbo.getDouble("RLLOGEQ.FACTORYUSE12BEND"), 11L);

            RLLOGEQ.setValue("SWITCH1003PRE", mbo.getDouble("RLLOGEQ.SWITCH1003"));
            RLLOGEQ.setValue("rllogID", getLong("rllogID"), 11L);
            // The counter continues from the previous log; 41 there gives 42 here.
            setValue("SECDATECOUNT", mbo.getDouble("SECDATECOUNT") + 1.0, 11L);
        }
        mboSet.close();
        // A ParseException is raised as an error, so the new log is refused rather than left with
        // missing or partial child rows.
        try {
            createRLLOGLINE();
            System.out.println("日志产生总有功无功成功");
            createRLLOGDATA();
            System.out.println("电压、水压和最高温度检查");
            createRLLOGGISAP();
            System.out.println("GIS开关设备SF6气体压力");
            createLOADOPENING();
            System.out.println("负荷开度统计");
        } catch (ParseException e) {
            throw new MXApplicationException("日志", e.getMessage(), e);
        }
    }

    /**
     * 生成24小时日志
     * @throws RemoteException
     * @throws MXException
     * @throws ParseException
     */
    public void createRLLOGLINE() throws RemoteException, MXException, ParseException {
        MboSetRemote RLLOGLINESet = getMboSet("RLLOGLINE");
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for(int i=0;i<=23;i++){
            MboRemote RllogLine = RLLOGLINESet.addAtEnd(11L);
            // RUNDATE is parsed again on each pass so the hour offset always starts from midnight
            // instead of adding up; i=5 gives a logtime of that date at 05:00:00. Text that does
            // not match yyyy-MM-dd raises ParseException.
            Date runDate = sdformat.parse(getString("RUNDATE"));
            runDate.setHours(runDate.getHours()+i);
            RllogLine.setValue("logtime",sdformat1.format(runDate),11L);
        }
    }

    public void createRLLOGDATA() throws RemoteException, MXException, ParseException {
        MboSetRemote RLLOGDATASet = getMboSet("RLLOGDATA");
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Three rows, at hour offsets 7, 15 and 23 from midnight of the run date.
        for(int i=0;i<3;i++){
            MboRemote RLLOGDATA = RLLOGDATASet.addAtEnd(11L);
            Date runDate = sdformat.parse(getString("RUNDATE"));
            if(i==0){
                runDate.setHours(runDate.getHours()+7);
            }else if(i==1){
                runDate.setHours(runDate.getHours()+15);
            }else if(i==2){
                runDate.setHours(runDate.getHours()+23);
            }
            RLLOGDATA.setValue("logtime",sdformat1.format(runDate),11L);
        }
    }

    public void createRLLOGGISAP() throws RemoteException, MXException, ParseException {
        MboSetRemote RLLOGGISAPSet = getMboSet("RLLOGGISAP");
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        MboRemote RLLOGGISAP = RLLOGGISAPSet.addAtEnd(11L);
        Date runDate = sdformat.parse(getString("RUNDATE"));
        // A single row at 15:00 of the run date.
        runDate.setHours(runDate.getHours()+15);
        RLLOGGISAP.setValue("logtime",sdformat1.format(runDate),11L);

    }

    public void createLOADOPENING() throws RemoteException, MXException, ParseException {
        MboSetRemote LOADOPENINGSet = getMboSet("LOADOPENING");
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 之前最近一条23:00的负荷开度记录
        MboSetRemote PREVIOUSDATASet = MXServer.getMXServer().getMboSet("LOADOPENING", getUserInfo());
        // The filter uses SQL Server functions to pick LOADOPENING rows earlier than the current
        // database time whose time is exactly 23:00; ordered newest first, row 0 is the latest
        // such record.
        PREVIOUSDATASet.setWhere("logtime < getDate()   and  DATENAME(HOUR ,logtime)=23 and  DATENAME(MINUTE,logtime)=00 ");
        PREVIOUSDATASet.setOrderBy(" logtime  desc ");




        for(int i=0;i<=23;i++){
            MboRemote LOADOPENING = LOADOPENINGSet.addAtEnd(11L);
            // Same hourly timing as createRLLOGLINE: offsets 0 to 23 from midnight.
            Date runDate = sdformat.parse(getString("RUNDATE"));
            runDate.setHours(runDate.getHours()+i);
            // Only the first hour row takes the previous BEFOREGATE1 value, and only when an
            // earlier 23:00 record exists.
            if(i==0 && PREVIOUSDATASet.getMbo(0) != null){
                double BEFOREGATE1 = PREVIOUSDATASet.getMbo(0).getDouble("BEFOREGATE1");
                LOADOPENING.setValue("lastlogtime",BEFOREGATE1,11L);
            }
            LOADOPENING.setValue("logtime",sdformat1.format(runDate),11L);

        }
        // The lookup set is closed once the loop no longer needs it.
        PREVIOUSDATASet.close();
    }

}
