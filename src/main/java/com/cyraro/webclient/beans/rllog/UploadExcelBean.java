/*
 * Imports load-plan lines from an uploaded .xls file that the page stores under "doclinkfile". The
 * file's extension is checked, the file is written to a server folder and opened with jxl, and its
 * first sheet is read from the second row on. Each row becomes an MMLOADPLANLINE record with start
 * and end times placed on the parent plan's LOADPLANDATE and with a value, all linked to the
 * parent by mmloadplanid. The lines are saved together, and errors are shown in a message box with
 * the row index reached.
 */
package com.cyraro.webclient.beans.rllog;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class UploadExcelBean extends DataBean {
	String UpLoadType = "CLP-JB";
	String dirName;//上传文件目录
	/**
	 * Kept as a field so the catch blocks can report the sheet row index being processed when the
	 * error occurred.
	 */
	int row = 0;
	public  UploadExcelBean()
	{
		dirName="D:\\UpLoadXLS\\RLLOG";
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		// The current record of this data source is the parent load plan that supplies
		// LOADPLANDATE and mmloadplanid.
		DataBean appBean = psdi.webclient.system.controller.Utility.getDataSource(sessionContext, app.getAppHandler());
		WebClientEvent event = sessionContext.getCurrentEvent();
		UploadFile df = (UploadFile) app.get("doclinkfile");
		if (df == null) {
			psdi.webclient.system.controller.Utility.showMessageBox(event, "uploadxls", "checkerror", null);
			app.getAppBean().save();
			return 1;
			
		}

		Workbook workbook = null;
		MboSetRemote MMLOADPLANLINESet = null;
		try {
			String filename = df.getFileName();
			// The extension is the text after the last dot and is compared without regard to case.
			// For example, "plan.XLS" gives "XLS" and passes, while "plan.xlsx" gives "xlsx" and
			// is rejected.
			String subfilename = filename.substring(filename.lastIndexOf(".") + 1);
			if (!subfilename.equalsIgnoreCase("XLS")) {
				Utility.showMessageBox(event, "uploadxls", "checkerror", null);
				app.remove("doclinkfile");
				return 1;
			}
			df.setDirectoryName(dirName);
			df.writeToDisk();
			// The name is read again after writing, and that name is used to open the file from
			// dirName.
			String fileNameInServer = df.getFileName();
			df.save();
			WorkbookSettings ws=new WorkbookSettings();
			ws.setCellValidationDisabled(true);
			workbook = Workbook.getWorkbook(new File(dirName, fileNameInServer),ws);//创建只读工作簿
			Sheet sheet = workbook.getSheet(0);
			int maxrow=sheet.getRows();
			System.out.println("最大行数为:"+maxrow);
			// This early return skips the removal of "doclinkfile" at the end, though the finally
			// block still runs.
			if (maxrow<=0){
				return 1;
			}
			
			System.out.println("获取集合");
			MMLOADPLANLINESet = MXServer.getMXServer().getMboSet("MMLOADPLANLINE",MXServer.getMXServer().getSystemUserInfo());												//业务对象
			System.out.println("集合中数据长度为:"+MMLOADPLANLINESet.count());
			System.out.println("遍历数据");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //对时间格式化
			MboRemote mbo = appBean.getMbo();
			// Row 0 is skipped as a header, and reading stops at maxrow or at the first row whose
			// column A is blank.
			for (row = 1; row < maxrow; row ++) 
			{
				if (sheet.getCell(0, row).getContents().equals(""))
				{
					System.out.println("进入IF");
					break;
				}
				
				System.out.println("添加数据");
				MboRemote line = MMLOADPLANLINESet.add();
				System.out.println(sheet.getCell(1, row).getContents());
				System.out.println(sheet.getCell(2, row).getContents());
				System.out.println(sheet.getCell(3, row).getContents());
				
				String startTimeStr = sheet.getCell(1, row).getContents();
				String endTimeStr = sheet.getCell(2, row).getContents();
				Date sdate = MXServer.getMXServer().getDate();
				Date edate = MXServer.getMXServer().getDate();
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				start.setTime(sdate);
				end.setTime(edate);
				Calendar tempDate = Calendar.getInstance();
				tempDate.setTime(mbo.getDate("LOADPLANDATE"));
				// Times are split on a colon, so "08:15" gives 08:15:00 on the plan date. A cell
				// without a colon or with non-digits throws a runtime exception that none of the
				// catch blocks handle.
				start.set(tempDate.get(Calendar.YEAR), tempDate.get(Calendar.MONTH), tempDate.get(Calendar.DAY_OF_MONTH),  Integer.valueOf(startTimeStr.split(":")[0]), Integer.valueOf(startTimeStr.split(":")[1]), 0);
				// Only row index 96 moves the end one day later. For example, an end of "00:00"
				// there becomes 00:00:00 on the following day, while every other row keeps the
				// plan date.
				if (row == 96)
				{
					end.set(tempDate.get(Calendar.YEAR), tempDate.get(Calendar.MONTH), tempDate.get(Calendar.DAY_OF_MONTH),  Integer.valueOf(endTimeStr.split(":")[0]), Integer.valueOf(endTimeStr.split(":")[1]), 0);
					end.add(Calendar.DAY_OF_MONTH, 1);
				}else 
				{
					end.set(tempDate.get(Calendar.YEAR), tempDate.get(Calendar.MONTH), tempDate.get(Calendar.DAY_OF_MONTH),  Integer.valueOf(endTimeStr.split(":")[0]), Integer.valueOf(endTimeStr.split(":")[1]), 0);
				}
				
				String s = sdf.format(start.getTime());
				String e = sdf.format(end.getTime());
				line.setValue("STARTTIME", s,  11L);
				line.setValue("ENDTIME", e,  11L);
				// Column D is stored as the cell's text, and setValue converts it to the field's
				// type.
				line.setValue("VALUE", sheet.getCell(3,row).getContents(), 11L);
				
				line.setValue("mmloadplanid", mbo.getLong("mmloadplanid"), 11L);
				line.setValue("loadplantype", "PLAN", 11L);
			}
			System.out.println("导入完毕!!!");
			// The lines are saved only after the loop, so a failure part way through leaves this
			// batch unsaved.
			MMLOADPLANLINESet.save();
			app.getAppBean().save();
		} catch (MXException e) {
			psdi.webclient.system.controller.Utility.showMessageBox(event, "负荷登记导入错误", e.getMessage() + " 行--" + this.row, null);
		} catch (BiffException e) {
			Utility.showMessageBox(event, "uploadxls", "checkerror", null);
		} catch (IOException e) {
			Utility.showMessageBox(event, "负荷登记导入错误", e.getMessage() + " 行--" + this.row, null);
		} finally {
			if (MMLOADPLANLINESet != null) MMLOADPLANLINESet.close();
			if (workbook != null) workbook.close();
		}
		
		app.remove("doclinkfile");
		return 1;
	}
}
