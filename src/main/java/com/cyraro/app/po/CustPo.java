package com.cyraro.app.po;

import com.cyraro.util.Common;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.app.po.PO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Extends the standard purchase order with custom fields and behavior: it marks lines as received
 * when the assigned receiver opens the order, fills defaults on add, writes line store locations
 * back to source orders on save, and pulls vendor, price and tax code from contracts when lines
 * come from requisitions or other orders.
 */
public class CustPo extends PO implements CustPoRemote {
	public CustPo(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			// UDPO采购单:
			// 状态为“已验收”时整单只读;
			// 状态为"WAPPR12"时,将验收人为当前用户且未验收的行标记为已验收(CUST_ISYS=1)
			String app_poType = getString("CUST_APPTYPE");
			// Only orders whose CUST_APPTYPE is UDPO get the read-only or receipt-marking
			// behavior; every other type is left as the parent class set it up.
			if (app_poType.equalsIgnoreCase("UDPO")) {
				String orgState = getString("STATUS");
				if (orgState.equalsIgnoreCase("已验收")) {
					setFlag(READONLY, true);
				} else if (orgState.equalsIgnoreCase("WAPPR12")) {
					MboSetRemote polineSet = getMboSet("poline");
					MboRemote poline = null;
					String CUST_YSPERSON = null;
					System.out.println("1111111");
					// Iterates until getMbo returns null, so every loaded line is checked; lines
					// belonging to other receivers, or already marked, are left unchanged.
					for (int i = 0; (poline = polineSet.getMbo(i)) != null; i++) {
						System.out.println("-------"
								+ poline.getString("CUST_YSPERSON"));
						CUST_YSPERSON = poline.getString("CUST_YSPERSON");
						int CUST_ISYS = poline.getInt("CUST_ISYS");
						// CUST_YSPERSON is filled from PRLINE.REQUESTEDBY by copyPOLineToPOLine.
						// The match against the current person ID ignores case, and NOACTION keeps
						// the change from triggering field actions.
						if (getUserInfo().getPersonId().equalsIgnoreCase(
								CUST_YSPERSON)
								&& CUST_ISYS == 0) {
							poline.setValue("CUST_ISYS", 1, NOACTION);
						}
					}
					System.out.println("2222222");
				}
			}
		} catch (RemoteException ex) {
			// A remote failure is only printed, so the record still opens, with whatever lines
			// were marked before the failure.
			ex.printStackTrace();
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// Every new record starts as a PO; the return-application branch below overwrites this
		// with UDRETURN.
		this.setValue("CUST_APPTYPE", "PO", NOACTION);
		this.setValue("PURCHASEAGENT", this.getUserInfo().getPersonId(),
				NOACTION);
		if (this.getThisMboSet() != null) {
			String app = this.getThisMboSet().getApp();
			// getApp can be null when the set was not opened from an application, hence the null
			// check before comparing.
			if (app != null && app.equalsIgnoreCase("UDMTRETURN")) {
				Common.setDefaultDeptAndCrew(this, "CUST_ACTEAM",
						"CUST_ACDEPT");
				setValue("VENDOR", "SU000888", 11L);
				this.setValue("CUST_APPTYPE", "UDRETURN", NOACTION);
			}
		}
	}

	public void save() throws MXException, RemoteException {
		super.save();
		String appname = getThisMboSet().getApp();
		String status = "已验收";
		// Runs only after super.save succeeds, and only for received orders in a set with no
		// application name; the write-back is skipped in every other case.
		if (status.equalsIgnoreCase(this.getString("status"))
				&& appname == null) {
			// 将本单各行的库存地点回写到来源采购单的对应行
			MboSetRemote polineSet = this
					.getMboSet("POLINE");
			MboRemote poline = null;
			String CUST_PONUM = "";
			String CUST_POLINENUM = "";
			String ITEMNUM = "";
			String STORELOC = "";
			String sql = "";
			ConnectionKey conKey = null;
			Connection con = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {

				// The update uses its own system-user connection, so it runs outside the record's
				// own transaction and is committed separately.
				conKey = new ConnectionKey(MXServer.getMXServer()
						.getSystemUserInfo());
				con = MXServer.getMXServer().getDBManager().getConnection(
						conKey);
				// The source line is matched by item, source line number and source order number,
				// taken from the line's ITEMNUM, CUST_POLINENUM and CUST_PONUM.
				sql = "update POLINE set STORELOC=? where ITEMNUM=? and POLINENUM=? and PONUM=?";
				stmt = con.prepareStatement(sql);
				stmt.setQueryTimeout(10);

				for (int i = 0; (poline = polineSet.getMbo(i)) != null; i++) {
					if (poline.toBeDeleted()) {
						continue;
					}
					// A line with a blank STORELOC has nothing to write back, so no update is
					// issued for it.
					if (!"".equalsIgnoreCase(poline.getString("STORELOC"))) {
						STORELOC = poline.getString("STORELOC");
						CUST_PONUM = poline.getString("CUST_PONUM");
						ITEMNUM = poline.getString("ITEMNUM");
						CUST_POLINENUM = poline.getString("CUST_POLINENUM");
						stmt.setString(1, STORELOC);
						stmt.setString(2, ITEMNUM);
						stmt.setString(3, CUST_POLINENUM);
						stmt.setString(4, CUST_PONUM);
						stmt.executeUpdate();
					}
				}
				// One commit after all lines, so a failure writes none of them and refuses the save.
				con.commit();

			} catch (SQLException ex) {
				// Any SQL error, including the ten-second query timeout, is rethrown as an
				// application error to the caller.
				throw new MXApplicationException("system", "sql", ex);
			} finally {
				try {
					if (stmt != null) {
						stmt.close();
						stmt = null;
					}
					if (con != null) {
						// The connection is released through the same key it was obtained with.
						MXServer.getMXServer().getDBManager().freeConnection(conKey);
						con = null;
					}
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (SQLException sqlEx) {
					sqlEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将所选的采购单行复制到当前采购单。
	 * 复制期间把相关物料已批准的合同临时置为草稿,结束后恢复为已批准。
	 * 
	 * @param frompolineSet
	 *            来源采购单行
	 */
	public void copyPOLineToPOLine(MboSetRemote frompolineSet)
			throws MXException, RemoteException {
		MboRemote poline = null;
		String kf = null;
		String ponumString = null;
		// The first pass looks only at selected lines. It also requires that all of them share the
		// first selected line's store location.
		for (int i = 0; (poline = frompolineSet.getMbo(i)) != null; i++) {
			if (frompolineSet.getMbo(i).isSelected()) {
				if (ponumString == null) {
					ponumString = poline.getString("PONUM") + ",";
				} else if (ponumString.indexOf(poline.getString("PONUM")) == -1) {
					ponumString = ponumString + poline.getString("PONUM") + ",";
				}
				if (kf == null) {
					kf = poline.getString("storeloc");
				}
				if (!kf.equalsIgnoreCase(poline.getString("storeloc"))) {
					// For example, if the first selected line has S1 and a later one has S2, the
					// message parameter is "(S1,S2)". The check runs before any contract is
					// touched or any line is copied.
					throw new MXApplicationException("po", "POxzwltip",
							new Object[] { "(" + kf + "," + poline.getString("storeloc") + ")" });
				}
			}
		}
		System.out.println("------变更的单号前-----------" + ponumString);
		String contnum = null;
		// 存放变更状态的合同
		String updatecontnum = null;

		String itemnum = null;
		try {
			// For each selected line that has an item, every contract line for that item is found,
			// and each contract still in APPR status is switched to DRAFT for the duration of the
			// copy.
			for (int j = 0; (poline = frompolineSet.getMbo(j)) != null; j++) {
				if (frompolineSet.getMbo(j).isSelected()) {

					itemnum = poline.getString("ITEMNUM");
					if (itemnum == null || "".equals(itemnum)) {
						continue;
					}
					MboSetRemote contractlineSet = MXServer.getMXServer()
							.getMboSet("CONTRACTLINE", this.getUserInfo());
					MboRemote contractline = null;
					contractlineSet.setWhere("itemnum='" + itemnum.replace("'", "''") + "'");
					contractlineSet.reset();
					if (contractlineSet.isEmpty()) {
						contractlineSet.close();
						continue;
					}
					for (int k = 0; (contractline = contractlineSet.getMbo(k)) != null; k++) {

						contnum = contractline.getString("CONTRACTNUM");
						if (contnum == null || "".equals(contnum)) {
							continue;
						}
						MboSetRemote purchviewSet = MXServer.getMXServer()
								.getMboSet("PURCHVIEW", this.getUserInfo());
						MboRemote purchview = null;
						purchviewSet.setWhere("CONTRACTNUM='" + contnum.replace("'", "''") + "'");
						purchviewSet.reset();
						String status = null;
						if (!purchviewSet.isEmpty()) {
							purchview = purchviewSet.getMbo(0);

							status = purchview.getString("STATUS");
							if(status.equalsIgnoreCase("APPR")){
								// Contract numbers are collected as a comma-terminated list, for
								// example "C1,C2,", so the finally block can split it and restore
								// each one.
								if (updatecontnum == null) {
									updatecontnum = contnum + ",";
								} else {
									updatecontnum = updatecontnum + contnum
											+ ",";
								}
								purchview.setValue("STATUS", "DRAFT",
										11L);
							}							
							// The change is saved at once through its own set, so the DRAFT status
							// is stored before the copy starts.
							purchviewSet.save(11L);
						}
						purchviewSet.close();

					}				
					contractlineSet.close();
				}
			}
			
			MboSetRemote toPOLineSet = this.getMboSet("poline");
			// The two arrays are paired by position, so they must stay the same length and order.
			// For instance, CUST_DYSQTY becomes ORDERQTY, PONUM becomes CUST_PONUM, and the
			// requisition requester becomes the receiver CUST_YSPERSON.
			String[] srcAttributes = new String[] { "ItemSetId", "ItemNum", "LINETYPE", "CUST_DYSQTY", "ORDERUNIT", "CONVERSION", "UNITCOST", "LINECOST","CUST_UNITCOST", "CUST_LINECOST", "PONUM", "POLINENUM", "STORELOC", "PRLINE.REQUESTEDBY" };
			String[] destAttributes = new String[] { "ItemSetId", "ItemNum", "LINETYPE", "ORDERQTY", "ORDERUNIT", "CONVERSION", "UNITCOST", "LINECOST", "CUST_UNITCOST", "CUST_LINECOST", "CUST_PONUM", "CUST_POLINENUM", "STORELOC", "CUST_YSPERSON" };
			toPOLineSet.copy(frompolineSet, srcAttributes, destAttributes);
		} catch (Exception e) {
			System.out.println("------------------------------复制失败----------------------");
			throw e;
		} finally {
			System.out.println("------变更的单号后-----------" + updatecontnum);
			// The finally block runs whether or not the copy threw, so each contract switched to
			// DRAFT is set back to APPR and saved.
			if (updatecontnum != null) {
				String[] updatecontnumtoappr = updatecontnum.split(",");
				for (int j = 0; j < updatecontnumtoappr.length; j++) {
					MboSetRemote purchviewSet = MXServer.getMXServer()
							.getMboSet("PURCHVIEW", this.getUserInfo());
					MboRemote purchview = null;
					purchviewSet.setWhere("CONTRACTNUM='"
							+ updatecontnumtoappr[j].replace("'", "''") + "'");
					purchviewSet.reset();
					if (!purchviewSet.isEmpty()) {
						purchview = purchviewSet.getMbo(0);

						purchview.setValue("STATUS", "APPR",
								11L);
						purchviewSet.save(11L);
						purchviewSet.close();
					}
				}
			}
		}
	}

	public void copyPRToCurrentPO(MboSetRemote sourcePRLineSet)
			throws MXException, RemoteException {
		super.copyPRToCurrentPO(sourcePRLineSet);
		String appname = getThisMboSet().getApp();
		// Contract defaults are applied only in the PO application, and only after the parent
		// class has copied the requisition lines.
		if ("PO".equals(appname)) {
			// 获取采购合同供应商
			MboSetRemote contractSet = MXServer.getMXServer()
					.getMboSet("CONTRACT", this.getUserInfo());
			// Only the first source line's item is used. The contract chosen is the one with the
			// highest contract number among contract lines for that item.
			contractSet
					.setWhere("contractnum in (select max(con.contractnum) from contractline con where con.itemnum='"
							+ sourcePRLineSet.getMbo(0).getString("itemnum").replace("'", "''")
							+ "')");
			contractSet.reset();
			// If no contract matches, the vendor, contract number and tax-inclusive flag are left
			// as the parent class set them.
			if (contractSet.getMbo(0) != null) {
				String vendor = contractSet.getMbo(0).getString("VENDOR");
				String contractnum = contractSet.getMbo(0).getString(
						"CONTRACTNUM");
				setValue("vendor", vendor, 11L);
				setValue("CUST_CONTRACTNUM", contractnum, 11L);
				// 标记单价含税
				setValue("INCLUSIVE1", 1, NOACTION);
			}
			contractSet.close();

		}

	}

	/**
	 * 由采购申请行生成采购单行,并按价格合同带出单价和税码。
	 * 
	 * @param fromPR
	 *            来源采购申请
	 * @param fromPRLine
	 *            来源采购申请行
	 * @param poLines
	 *            采购单行集合
	 * @return 生成的采购单行
	 */
	public MboRemote createPOLineFromPR(MboRemote fromPR,
			MboRemote fromPRLine, MboSetRemote poLines) throws MXException,
			RemoteException {
		MboRemote toPOLine = super.createPOLineFromPR(fromPR, fromPRLine,
				poLines);
		String appname = getThisMboSet().getApp();
		if ("PO".equals(appname)) {
			// 获取采购合同物料的采购单价
			MboSetRemote contractlineSet = MXServer
					.getMXServer().getMboSet("CONTRACTLINE",
							this.getUserInfo());
			// Takes the line for this item on the highest-numbered contract of type 价格 that
			// contains it, and uses its UNITCOST and its CUST_PONUM.
			contractlineSet
					.setWhere("contractnum in (select max(con.contractnum) from contractline con where con.itemnum='"
							+ fromPRLine.getString("itemnum").replace("'", "''")
							+ "'  and  contractnum in (SELECT CONTRACTNUM FROM CONTRACT c2 WHERE CONTRACTTYPE IN ('价格') )) and itemnum='"
							+ fromPRLine.getString("itemnum").replace("'", "''") + "'");

			contractlineSet.reset();
			if (contractlineSet.getMbo(0) != null) {
				double unitcost = contractlineSet.getMbo(0).getDouble(
						"UNITCOST");
				String cust_ponum = contractlineSet.getMbo(0).getString(
						"CUST_PONUM");

				// 将税码赋值
				MboSetRemote polineSet = MXServer.getMXServer()
						.getMboSet("POLINE", this.getUserInfo());
				// Looks for the line with this item on the order named by the contract line's
				// CUST_PONUM, at that order's highest revision, to reuse its tax code.
				polineSet
						.setWhere("ponum ='"
								+ cust_ponum.replace("'", "''")
								+ "' and itemnum='"
								+ fromPRLine.getString("itemnum").replace("'", "''")
								+ "'  AND  REVISIONNUM  = (SELECT max(REVISIONNUM) FROM poline WHERE  PONUM ='"
								+ cust_ponum.replace("'", "''") + "' AND  ITEMNUM ='"
								+ fromPRLine.getString("itemnum").replace("'", "''") + "'  )  ");
				//表中进行查询并取值
				polineSet.reset();
				// This default is kept when no such order line exists.
				String tax1code = "13";
				if (polineSet.getMbo(0) != null) {
					 tax1code = polineSet.getMbo(0).getString("TAX1CODE");					
				}
				polineSet.close();
				// TAX1CODE is set without NOACTION, so its field actions run; CUST_UNITCOST is set
				// with NOACTION.
				toPOLine.setValue("TAX1CODE", tax1code);
				toPOLine
						.setValue("CUST_UNITCOST", unitcost, NOACTION);
				}
			contractlineSet.close();

			return toPOLine;
		} else {
			return toPOLine;
		}
	}

	public void createContractFromPO(String contractNum, String description,
			String contractType) throws MXException, RemoteException {
		// The check runs before super.createContractFromPO, so a refused contract is never
		// created.
		if (!"".equalsIgnoreCase(getMboValue("CUST_CONTRACTNUM").toString())) {
			// Any non-empty CUST_CONTRACTNUM blocks creation, including a number filled in by
			// copyPRToCurrentPO.
			throw new MXApplicationException("", "已经创建过合同,无需再次创建！");
		}
		super.createContractFromPO(contractNum, description, contractType);
	}
}
