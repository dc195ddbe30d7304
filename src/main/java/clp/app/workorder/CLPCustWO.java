/*
 * Customizes work order behaviour at load, save and validation. On load, fcg_priority is editable
 * only when wopriority is "4". An existing order with an active workflow is locked for users who
 * hold no active assignment on it. Saving a new order made from an SR copies ticket fields onto
 * it. Cancelling the last live order of a ticket also cancels that ticket, unless the ticket is
 * still in workflow. Closing needs every linked work sheet cancelled or deleted and every non-task
 * child order closed or cancelled; the actual start and finish times come from those work sheets.
 */
package clp.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.financial.FinancialServiceRemote;
import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;

public class CLPCustWO extends WO implements WORemote
{
	
	public CLPCustWO(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
		try
		{
			if(this.getString("wopriority").equalsIgnoreCase("4"))
			{
				setFieldFlag("fcg_priority", READONLY, false);
			}
			else
			{
				// The value is cleared before the field is locked, and NOACCESSCHECK lets the
				// clear go through even if the field is already flagged read-only.
				setValue("fcg_priority", "", NOACCESSCHECK);
				setFieldFlag("fcg_priority", READONLY, true);
			}
			
			// New records and the maxadmin user never get the lock below.
			if(isNew())
				return;
			
			String s_username = getUserName();
			if(s_username.equalsIgnoreCase("maxadmin"))
				return;
			long l_workorderid = getLong("workorderid");
			
			// The lock applies only while this work order has an active workflow instance; with
			// none, the method returns here.
			MboSetRemote msr_instance = getMboSet("$instance", "WFINSTANCE", "ownertable='WORKORDER' and ownerid='" + l_workorderid + "' and active = 1");
			if(msr_instance.isEmpty())
				return;
			// The current user name is bound to WFASSIGNMENT.ASSIGNCODE, so a user with an active
			// assignment on this order keeps edit rights.
			SqlFormat sfAssign = new SqlFormat(this, "ownerid='" + l_workorderid + "' and ownertable='WORKORDER' and assignstatus='ACTIVE' and assigncode=:1");
			sfAssign.setObject(1, "WFASSIGNMENT", "ASSIGNCODE", s_username);
			String sqlexp = sfAssign.format();
			MboSetRemote mbosetremote = getMboSet("$assigncode", "WFASSIGNMENT",sqlexp);
			if(!mbosetremote.isEmpty())
				return;
	
			String[] attrs =
				{
					"WONUM", "description", "LOCATION", "ASSETNUM", "FCG_SPECIALITY", "GLACCOUNT", 
				    "LEAD", "SUPERVISOR", "WORKTYPE", "FAILURECODE", "REPORTDATE", 
				    "PARENT", "PARENTCHGSSTATUS", "VENDOR", "JPNUM", "PMNUM", 
				    "CONTRACT", "ASSETLOCPRIORITY", "WOPRIORITY", "FCG_PRIORITY", "JUSTIFYPRIORITY", 
				    "INTERRUPTIBLE", "FCG_GZZRS","TARGSTARTDATE", "TARGCOMPDATE", "FCG_CXSJ", 
				    "WS_P", "WS_R", "WS_L", "WS_S", "WS_C", "WS_H", "WS_V","SCHEDSTART",
				    "SCHEDFINISH","FCG_ACTSTARTTIME","FCG_ACTFINISHTIME","PROBLEMCODE"
				};
			// Anyone else gets these fields and the eight related sets below set to read-only.
			setFieldFlag(attrs, READONLY, true);
			setAllRelatedMboReadonly("WPLABOR");
			setAllRelatedMboReadonly("WPMATERIAL");
			setAllRelatedMboReadonly("WPSERVICE");
			setAllRelatedMboReadonly("WPTOOL");
			setAllRelatedMboReadonly("CHILDREN");
			setAllRelatedMboReadonly("WOACTIVITY");
			setAllRelatedMboReadonly("WORELEASE");
			setAllRelatedMboReadonly("WOCHANGE");
		}
		catch (RemoteException _ex)
		{
			
		}
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
	}

	public void modify() throws MXException, RemoteException
	{
		super.modify();
	}

	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
	}

	public void delete() throws MXException, RemoteException
	{
		super.delete();
	}

	public void save() throws MXException, RemoteException
	{
		super.save();
		// This runs after super.save(), and isNew() still limits the copy to work orders being
		// created from an SR.
		if (getString("origrecordclass").equalsIgnoreCase("SR") && isNew())
		{
			SqlFormat sfTicket = new SqlFormat(this, "ticketid=:1");
			sfTicket.setObject(1, "TICKET", "TICKETID", getString("origrecordid"));
			@SuppressWarnings("deprecation")
			MboRemote ticket = getMboSet("$TICKET", "TICKET", sfTicket.format()).getMbo(0);
			if(ticket != null)
			{
			   // Each field is copied only when the ticket holds a value, so an empty ticket field
			   // never blanks a value the work order already has.
			   if(!ticket.isNull("fcg_speciality")){setValue("fcg_speciality", ticket.getString("fcg_speciality"), 3L);}
			   if(!ticket.isNull("failurecode")){setValue("failurecode", ticket.getString("failurecode"), 3L);}
			   if(!ticket.isNull("problemcode")){setValue("problemcode", ticket.getString("problemcode"), 3L);}
			   if(!ticket.isNull("glaccount")){setValue("glaccount", ticket.getString("glaccount"), 3L);}
			   if(!ticket.isNull("reportedpriority")){setValue("wopriority", ticket.getInt("reportedpriority"), 3L);}
			   if(!ticket.isNull("targetstart")){setValue("targstartdate", ticket.getDate("targetstart"), 3L);}
			   if(!ticket.isNull("FCG_ELECTGROUP")){setValue("FCG_ELECTGROUP", ticket.getString("FCG_ELECTGROUP"), 3L);}			   
			   // WORKTYPE is set to CM whenever the ticket was found, whatever the ticket holds.
			   setValue("WORKTYPE", "CM", 3L);
			}

		}
		if (getString("status").equalsIgnoreCase("CAN"))
		{
			// The memo of the first wostatus row, with a prefix added, becomes the memo of the
			// ticket's cancel status.
			String msg = getMboSet("wostatus").getMbo(0).getString("memo");
			msg = "关联工单已被取消:" + msg;
			if (getString("origrecordid").equalsIgnoreCase("") )
				return;
	
			// If any other non-cancelled work order shares the same origin, the ticket stays open
			// and nothing more is done.
			SqlFormat sfWo = new SqlFormat(this, "status<>'CAN' and wonum<>:1 and origrecordid=:2");
			sfWo.setObject(1, "WORKORDER", "WONUM", getString("wonum"));
			sfWo.setObject(2, "WORKORDER", "ORIGRECORDID", getString("origrecordid"));
			MboSetRemote woSet = this.getMboSet("$wo", "WORKORDER", sfWo.format());
			if (!woSet.isEmpty())
				return;
				
			SqlFormat sfSr = new SqlFormat(this, "ticketid=:1");
			sfSr.setObject(1, "TICKET", "TICKETID", getString("origrecordid"));
			MboSetRemote srSet = this.getMboSet("$sr", "TICKET", sfSr.format());
			// The cascade stops when the ticket is missing or is already CANCEL or CLOSED.
			if (srSet.isEmpty() ||
				srSet.getMbo(0).getString("status").equalsIgnoreCase("CANCEL") ||
				srSet.getMbo(0).getString("status").equalsIgnoreCase("CLOSED") ) 
				return;
	
			MboSetRemote sr_instance = getMboSet("$srWf", "WFINSTANCE", "ownertable='SR' and ownerid=" + srSet.getMbo(0).getInt("ticketuid") + " and active = 1");
			
			// An active workflow on the SR makes the whole save fail by throwing, so the work
			// order cannot be cancelled while its ticket is in workflow.
			if(!sr_instance.isEmpty()) 
			{
				throw new MXApplicationException("工单", "警告             您取消的工单，有关联缺陷单，并且还在审批流程中无法取消！");
			}
			// A status history row is added before the ticket's own status is set to CANCEL, and
			// historyflag is set to Y on the ticket.
			MboSetRemote tks = srSet.getMbo(0).getMboSet("tkstatus");
			tks.add();
			tks.setValue("status", "CANCEL", 3L);
			tks.setValue("changeby", getUserName(), 3L);
			tks.setValue("changedate", MXSession.getSession().getDate(), 3L);
			tks.setValue("memo", msg, 3L);
			srSet.getMbo(0).setValue("status", "CANCEL", 3L);
			srSet.getMbo(0).setValue("historyflag", "Y", 3L);
		}

	}

	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();
		MboSetRemote wpmaterialSet = getMboSet("WPMATERIAL");
		if (!wpmaterialSet.isEmpty())
		{
			FinancialServiceRemote financialService = (FinancialServiceRemote) ((AppService) getMboServer()).getMXServer().lookup("FINANCIAL");
			String orgID = getString("orgid");
			// Material lines require a complete GL account, but only on a top-level work order
			// with an empty PARENT.
			if (getString("PARENT").equalsIgnoreCase("") && !financialService.validateFullGLAccount(getUserInfo(), getString("glaccount"), orgID))
			{
				String s = "警告             您填写了物资领用，但科目填写不完整，请工单页面填写";
				throw new MXApplicationException("工单", s);
			}
		}
		// These defaults only last while no work sheet is read; the first work sheet replaces
		// both, possibly with null.
		Date oldmindate = new Date();
		Date oldmaxdate = new Date();
		if(getString("status").equalsIgnoreCase("CLOSE"))
		{
			MboSetRemote gzpwombosetremote = this.getMboSet("FCG_WONUM_WORKSHEET");
			if(!gzpwombosetremote.isEmpty())
			{
				MboRemote gzpwomboremote = null;
				// Both dates start from the first ticket (i is already incremented), then the
				// earliest ACCEPTEDDATE and the latest EVACUATEDDATE win, in any order.
				// Tickets with a null date are skipped.
				for(int i = 0; (gzpwomboremote = gzpwombosetremote.getMbo(i++)) != null ; )
				{
					String gzpzt = gzpwomboremote.getString("STATUS");
					// Any work sheet not in CANCEL or DELETED stops the close, so the times below
					// come only from cancelled or deleted sheets.
					if(!gzpzt.equalsIgnoreCase("CANCEL") && !gzpzt.equalsIgnoreCase("DELETED"))
					{
						String s =  "警告             编号为"+gzpwomboremote.getString("WSCOMBNUM")+ "的工作票状态为'"+gzpzt+"\',请先处理工作票！";
						throw new MXApplicationException("工作票",s);
					}
					if(i==1)
					{
						oldmindate = gzpwomboremote.getDate("ACCEPTEDDATE");
						oldmaxdate = gzpwomboremote.getDate("EVACUATEDDATE");
					}
					Date mindate = gzpwomboremote.getDate("ACCEPTEDDATE");
					Date maxdate = gzpwomboremote.getDate("EVACUATEDDATE");
					// Once a running value is null, every later sheet is skipped. Example:
					// accepted 08:00 and 07:00, evacuated 17:00 and 18:00, gives start 07:00 and
					// finish 18:00.
					if(oldmindate == null || oldmaxdate == null || mindate == null || maxdate == null)
						continue;
					if(mindate.before(oldmindate))
					{
						oldmindate = mindate;
					}
					if(maxdate.after(oldmaxdate))
						oldmaxdate = maxdate;
					
				}
				if(oldmindate != null)
					setValue("FCG_ACTSTARTTIME",oldmindate, 3L);
				if(oldmaxdate != null)
					setValue("FCG_ACTFINISHTIME",oldmaxdate, 3L);
			}


		}
		// Everything below this point applies only to closing.
		if (!getString("STATUS").equalsIgnoreCase("CLOSE"))
			return;
		
		MboSetRemote wochildset = getMboSet("ALLCHILDWO");			
		MboRemote wochildmboremote = null;
		for (int i = 0; (wochildmboremote = wochildset.getMbo(i)) != null; i++)
		{
			// Closed, cancelled and task children are skipped; the first other child found throws,
			// so the message names only that one.
			if (wochildmboremote.getString("WO.STATUS").equalsIgnoreCase("CLOSE") || wochildmboremote.getString("WO.STATUS").equalsIgnoreCase("CAN") || wochildmboremote.getBoolean("wo.istask"))
				continue;
			
			String msgbox = "错误：    子工单：‘"+wochildmboremote.getString("wonum")+"’没有关闭，请先关闭子工单";
			
			throw new MXApplicationException("workorder", msgbox);
		}
	}
	
	/**
	 * Marks a whole related set read-only under the given relationship name.
	 */
	public void setAllRelatedMboReadonly(String relationName) throws MXException, RemoteException
	{

		{
			MboSetRemote relatedSet = getMboSet(relationName);
			relatedSet.setFlag(READONLY, true);

		}
	}
}
