package psdi.workflow;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.app.persongroup.PersonGroupRemote;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.common.role.MaxRoleRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.workflow.virtual.ShowWFObject;

/**
 * Workflow assignment record: binds one node or task of a process to a person, role, group or
 * relationship, and spawns one active copy per resolved person.
 */
public class WFAssignment extends Mbo implements WFAssignmentRemote {
    private WFInstance instance = null;
    /**
     * Attributes that copy() leaves out; activeAssignment and escalate set PROCESSNAME and
     * PROCESSREV again on the copy because they are in this list.
     */
    private final String skipFields[] = { "PROCESSNAME", "PROCESSREV",  "OBJECTNAME", "DISPLAYONE", "USERSQL", "OWNERDESCRIPTION", "LASTMEMO"};
    private OwnerSet ownerSet = null;
    /**
     * Set to false only by generateForRole when the role resolves to nobody and GROUPNUM is null;
     * it is never set back to true.
     */
    boolean personFound = true;

    public WFAssignment(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Sets the read-only flag depending on the application.
     */
    public void init() throws MXException {
        // Only existing records are touched; a record being added keeps whatever flags the set
        // gave it.
        super.init();
        if (!toBeAdded()) {
            try {
                 String appname = getThisMboSet().getApp();
                 // READONLY is set outside the WFASSIGNME application and cleared inside it, so only
                 // that application leaves the record open for edits.
                 if (!"WFASSIGNME".equalsIgnoreCase(appname)) {
                    setFlag(READONLY, true);
                 }
                 if ("WFASSIGNME".equalsIgnoreCase(appname)) {
                    setFlag(READONLY, false);
                 }
            } catch (Exception e) {
                // Flag errors are printed and swallowed, so init never fails on them.
                e.printStackTrace();
            }
        }
    }

    public void add() throws MXException, RemoteException {
        MboRemote ownerNode = getOwner();
        MboRemote ultimateOwner = null;
        MboRemote ownerTask = null;

        // A node owner yields its first TASK row as the template and the node's own owner as the
        // process.
        if (ownerNode != null && ownerNode instanceof WFNodeRemote) {
            ultimateOwner = ((WFNodeRemote) ownerNode).getOwner();
            ownerTask = ownerNode.getMboSet("TASK").getMbo(0);
        }

        // A ShowWFObject owner is itself the task; its owner is taken as the node and the node's
        // owner as the process.
        if (ownerNode != null && ownerNode instanceof ShowWFObject) {
            ownerTask = ownerNode;
        	ownerNode = ((ShowWFObject)ownerNode).getOwner();
            ultimateOwner = ownerNode.getOwner();
        }

        // Without a task the defaults are skipped, so ASSIGNID and the copied task fields stay
        // unset.
        if (ownerTask != null) {
            int assignID = ((WFAssignmentSet) getThisMboSet()) .getNextAssignID();
            setValue("ASSIGNID", assignID, NOVALIDATION_AND_NOACTION);
            setValue("APP", ownerTask.getString("APP"), NOVALIDATION_AND_NOACTION);
            setValue("TIMELIMIT", ownerTask.getDouble("TIMELIMIT"), NOVALIDATION_AND_NOACTION);
            setValue("EMAILNOTIFICATION", false, NOVALIDATION_AND_NOACTION);
            setValue("NODEID", ownerTask.getString("NODEID"), NOVALIDATION_AND_NOACTION);
            setValue("PROCESSNAME", ownerTask.getString("PROCESSNAME"), NOVALIDATION_AND_NOACTION);
            setValue("PROCESSREV", ownerTask.getString("PROCESSREV"), NOVALIDATION_AND_NOACTION);
            // WFID stays 0 until activate() copies the instance's WFID.
            setValue("WFID", 0, NOVALIDATION_AND_NOACTION);
            setValue("ASSIGNSTATUS", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "DEFAULT", this), NOVALIDATION_AND_NOACTION);
            // A ShowWFObject task carries its own description; otherwise the node's description is
            // used.
            if (ownerTask instanceof ShowWFObject) {
            	setValue("DESCRIPTION", ownerTask.getString("DESCRIPTION"), NOVALIDATION_AND_NOACTION);
            }
            else {
           	setValue("DESCRIPTION", ownerNode.getString("DESCRIPTION"), NOVALIDATION_AND_NOACTION);
            }
        }

        if (ultimateOwner != null && ultimateOwner instanceof WFProcess) {
            setValue("OWNERTABLE" , ultimateOwner.getString("OBJECTNAME") , NOVALIDATION_AND_NOACTION);
        } else
          if (ultimateOwner instanceof WFCallStack) {
              ultimateOwner = ultimateOwner.getOwner();
              setValue("OWNERTABLE", ultimateOwner.getString("OWNERTABLE") , NOVALIDATION_AND_NOACTION);
          }
    }

    private void writeTransaction(String transType, String memo) throws MXException, RemoteException {
        WFTransactionSet transactionSet = (WFTransactionSet)getWFInstance().getMboSet("TRANSACTIONS");
        // A null memo is written as an empty string.
        transactionSet.writeTransaction(this,transType, memo == null ? "" : memo);
    }

    /**
     * Sets the assignment's status to complete and writes a transaction.
     *
     * @param memo Optional memo for the transaction
     * @throws RemoteException If a remote exception occurs
     * @throws MXException If overall exception occurs
     */
    public void complete(String memo) throws RemoteException, MXException {
        // NOACCESSCHECK is passed to every status change in this class.
        setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "COMPLETE", this), NOACCESSCHECK);
        writeTransaction("WFASSIGNCOMP", memo);
    }

    public void inactivate()
    throws RemoteException, MXException {
        // Only an active assignment becomes inactive; any other status is left as it is.
        if (isActive()) {
            setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "INACTIVE", this), NOACCESSCHECK);
        }
    }

    /**
     * Cancels the assignment and writes a transaction.
     *
     * @param memo Optional memo written as part of the transaction
     *
     * @throws RemoteException If a remote exception occurs
     * @throws MXException If overall exception occurs
     */
    public void cancel(String memo) throws RemoteException, MXException {
        setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "CANCELED", this), NOACCESSCHECK);
        writeTransaction("WFCANCELED", memo);
    }

    /**
     * Marks the assignment as escalated and writes a transaction.
     *
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    public void escalate() throws MXException, RemoteException {
        setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "ESCALATED", this), NOACCESSCHECK);
        writeTransaction("WFESCALATED", "");
    }

    /**
     * Calculates the due date based on the start date, person's calendar, and assignment's
     * time limit.
     *
     * @param person The person to whom this assignment will/has been assigned
     * @param startDate The start date
     * @throws RemoteException If there is an RMI exception
     * @throws MXException If something goes wrong
     */
    public Date calcDueDate(PersonRemote person, Date startDate) throws RemoteException, MXException {
        Date dueDate = null;
		
        // The string "0" returns the start date unchanged; a zero time limit written any other way
        // falls through to the duration arithmetic.
        if (getString("timelimit").equals("0")) {
            return startDate;
        }
        String siteOrgType = getWFInstance().getControlledMbo().getThisMboSet().getMboSetInfo().getSiteOrgTypeAsString();
        // The person's calendar is used only when CALENDARBASED is set and the controlled object
        // is not system level; the controlled object's ORGID picks the calendar.
        if (getBoolean("CALENDARBASED") && !siteOrgType.equalsIgnoreCase("SYSTEM")) {
            dueDate = person.getEndDateFromCalendar(startDate, getString("timelimit"), getWFInstance().getControlledMbo().getString("ORGID")); 
        } 
        // If the calendar gives no date, the time limit is added as plain clock time.
        if (dueDate == null) {
            double duration = MXFormat.durationToDouble(getString("timelimit"));
            GregorianCalendar dueCal = new GregorianCalendar();
            dueCal.setTime(startDate);
            // Add the whole hours, then the fractional part as minutes
            dueCal.add(GregorianCalendar.HOUR, (int) duration);
            // Only whole minutes are kept: with a duration of 2.75 the date moves 2 hours and then
            // 45 minutes, and with 0.0083 the minutes part is 0.
            dueCal.add(GregorianCalendar.MINUTE,
                   (int)((duration - (int) duration ) * 60));
            dueDate = dueCal.getTime();
        }
        return dueDate;

    }

    /**
     * Determines if the assignment is active.
     *
     * @return True if the assignment is active
     */
    public boolean isActive() throws RemoteException, MXException {
        // The status is mapped to its internal value first, so a synonym of ACTIVE counts as
        // active.
        String currentStatus = getTranslator().toInternalString("WFASGNSTATUS", getString("ASSIGNSTATUS"));
        return currentStatus.equals("ACTIVE");
    }

    /**
     * Validate a condition class on an assignment
     */
    public void wfValidate(Vector<MXException> errs) throws MXException, RemoteException {
        // Any failure while checking the condition, including a runtime error, is added to errs as
        // one ValNotValidAssignCond entry with ASSIGNID and the node's TITLE and DESCRIPTION, so
        // the other assignments can still be checked.
        try {
            ((WorkFlowService) getMboServer()).validateCondition( this,
                                "CONDITIONCLASS",
                                "CONDITION");
        } catch (Throwable t) {
            MboRemote node = getNode();
            Object[] param = {
                        getString("ASSIGNID"),
                        node.getString("TITLE"),
                        node.getString("DESCRIPTION") };
            errs.addElement(new MXApplicationException("workflow", "ValNotValidAssignCond", param, t));
        }
    }

    /**
     * Get the task for this assignment, from the owner if possible,
     * otherwise by looking it up.
     *
     * @return The task for this assignment
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    public WFTask getTask()
            throws RemoteException, MXException {
        if (getOwner() instanceof WFNode) {
            return (WFTask) getOwner().getMboSet("TASK").getMbo(0);
        }
        // Without a node or task owner, the task is looked up by process name, revision and node
        // id; getMbo(0) gives null if no task matches.
        return getOwner() instanceof WFTask ?
                (WFTask) getOwner() :
                (WFTask) getMboSet("$task",
                        "WFTask",
                        "processname = :processname"
                                         + " and processrev=:processrev"
                                         + " and nodeid=:nodeid").getMbo(0);
    }


    /**
     * Get the workflow instance for this assignment.
     *
     * @return The workflow instance for this assignment.
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    public WFInstanceRemote getWFInstance() throws MXException, RemoteException {
        return getInstance();
    }

    /**
     * Get the workflow instance for this assignment, from the owner if possible,
     * otherwise by looking it up by WFID.
     *
     * @return The workflow instance for this assignment.
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    public WFInstance getInstance() throws MXException, RemoteException {
        // The instance is cached on first use, and escalate() can replace it with one loaded as
        // another user.
        if (instance == null) {
            MboRemote owner = getOwner();
            if (owner instanceof WFInstance) {
                instance = (WFInstance) getOwner();
            }
            else if(owner instanceof WFNode) {
                instance = ((WFNode)owner).getWFInstance();
            }
            else {
                // As a last resort the instance is loaded by WFID into a new set under this
                // record's user.
                MboSetRemote instSet = MXServer.getMXServer().getMboSet("WFINSTANCE",getUserInfo());
                SqlFormat sqf = new SqlFormat(this, "wfid = :wfid");
                instSet.setWhere(sqf.format());
                instance = (WFInstance)instSet.getMbo(0);
            }
        }
        return instance;
    }

    /**
     * Get the node for this assignment.
     *
     * @return The node for this assignment.
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    public WFNodeRemote getNode() throws MXException, RemoteException {
        if (getOwner() instanceof WFNode) {
            return (WFNodeRemote)getOwner();
        }
        return getOwner() instanceof WFTask ?
                ((WFNodeRemote) getTask().getNode()) :
                (WFNodeRemote) getMboSet("$node",
                        "WFNode",
                        "processname = :processname"
                                        + " and processrev=:processrev"
                                        + " and nodeid=:nodeid").getMbo(0);
    }

    /**
     * Evaluate the condition on an assignment.
     *
     * @return True if there is no condition or the condition passes
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    public boolean evaluateAssignmentCondition()
            throws MXException, RemoteException {
        // A condition is needed only when CONDITION or CONDITIONCLASS is filled; with neither, the
        // assignment always applies.
        if (isNull("CONDITION") && isNull("CONDITIONCLASS")) {
            return true;
        }
        MboRemote target = getInstance().getControlledMbo();
        return ((WorkFlowService) getMboServer()).evaluateCondition(this,
                            getString("CONDITIONCLASS"),
                            getString("CONDITION"),
                            target);
    }

    /**
     * Generates assignments based upon either the role or the
     * relationship on the controlled object.
     *
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    public void generateAssignments() throws RemoteException, MXException {

        MXLogger log = ((WorkFlowServiceRemote)MXServer.getMXServer().lookup("WORKFLOW")).getWFLogger();

        // ROLEID wins over RELATIONSHIP; the relationship is used only when no role is set.
        if (!isNull("ROLEID")) {
            log.info("Generating for role " + getString("ROLEID") + ".");
            generateForRole((MaxRoleRemote) getMboSet("ROLE").getMbo(0));
        } else {
            log.info("Generating for relationship "
                              + getString("RELATIONSHIP")
                              + ".");
            MboRemote controlled =
                    getInstance().getControlledMbo();
            List<MboRemote> relatedList = controlled.getMboList(getString("RELATIONSHIP"));
            generateForRelationship(relatedList);
        }
        log.info("Assignments generated.");
 }

    private void generateForRelationship(List<MboRemote> relatedList)
            throws RemoteException, MXException {
        // Unsubstituted description, restored before each member
        String templateDescription = getString("DESCRIPTION");
        Iterator<MboRemote> iterator = relatedList.iterator();
        while (iterator.hasNext()) {
            // With SEPARATEGROUPS each member gets the next free group number, one above the
            // highest GROUPNUM in NEWGROUPS, plus a new first-complete group row; with a highest
            // of 3 the next member goes into group 4.
            if (getBoolean("SEPARATEGROUPS")) {
                // Each member gets its own group
                MboSetRemote activeGroupSet = getInstance().getMboSet("NEWGROUPS");
                int maxGroupNum = (int)activeGroupSet.max("GROUPNUM");
                // Increment group number from last used
                int groupNum = maxGroupNum + 1;
                setValue("GROUPNUM", groupNum, NOACCESSCHECK);
                MboRemote newGroup = activeGroupSet.add();
                newGroup.setValue("GROUPNUM", groupNum, 3L);
                newGroup.setValue("FIRSTCOMPLETE", true, 3L);
            }
            // Members that are not PERSON, PERSONGROUP or MAXROLE records are skipped, but their
            // group and description changes have already been made.
            MboRemote member = iterator.next();
            //set description back to contain %KEY% etc
            setValue("DESCRIPTION", templateDescription, NOVALIDATION_AND_NOACTION);
            substituteValues("DESCRIPTION", member);
            if (member.getName().equals("PERSON")) {
                generateForPerson((PersonRemote) member);
            } else if (member.getName().equals("PERSONGROUP")) {
                generateForGroup((PersonGroupRemote)member);
            } else if (member.getName().equals("MAXROLE")) {
                generateForRole((MaxRoleRemote)member);
            }
        }
    }

    private boolean acceptingWFEmail(PersonRemote pr)
            throws RemoteException, MXException {
        // Get the person record's election for WF e-mails
        String WFMailElection;
        // Default to PROCESS when not set
        if (pr.isNull("WFMAILELECTION")) {
            WFMailElection = "PROCESS";
        } else {
            WFMailElection = getTranslator().toInternalString("WFMAILELECTION", pr.getString("WFMAILELECTION"));
        }
        // An unset election counts as PROCESS. NEVER always refuses mail. CONDITIONAL sends only
        // while ACCEPTINGWFMAIL is true and then clears it, so the person gets one mail until the
        // flag is set again. PROCESS follows this assignment's EMAILNOTIFICATION.
        if (WFMailElection.equalsIgnoreCase("NEVER")) {
            return false;
        }
        if (WFMailElection.equalsIgnoreCase("CONDITIONAL")) {
            if (!pr.getBoolean("ACCEPTINGWFMAIL")) {
                return false;
            } else {
                pr.setValue("ACCEPTINGWFMAIL", false, NOACCESSCHECK);
            }
        } else if ( WFMailElection.equalsIgnoreCase("PROCESS") &&
                    !getBoolean("emailnotification")) {
            return false;
        }
        return true;
    }

    /**
     * Final assignment activation; sets the due date and status
     * and sends the notification if required.
     *
     * @param person The person for whom this assignment exists.
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    private void activate(PersonRemote person) throws RemoteException, MXException {
        MXServer mxServer = MXServer.getMXServer();
        WFInstanceRemote wfInstance = getWFInstance();
        // Make this assignment available to the controlled object while activating
        wfInstance.getControlledMbo().setReferencedMbo("&WFASSIGNMENT&", this);
        setValue("WFID", wfInstance.getLong("WFID"), NOACCESSCHECK);
        setValue("OWNERTABLE", wfInstance.getString("OWNERTABLE"), NOACCESSCHECK);
        setValue("OWNERID", wfInstance.getLong("OWNERID"), NOACCESSCHECK);
        Date startDate = mxServer.getDate();
        setValue("STARTDATE", startDate, NOACCESSCHECK);
        // STARTDATE must be set before the due date, which is counted from it.
        setValue("DUEDATE", calcDueDate(person, startDate), NOACCESSCHECK);
        // Each activated copy gets its own unique ASSIGNID, replacing the one copied from the
        // template.
        getMboValue("ASSIGNID").generateUniqueID();
        setValue("ASSIGNSTATUS", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "ACTIVE", this), NOACCESSCHECK);
        setValue("ASSIGNCODE", person.getString("PERSONID"), NOACCESSCHECK);
        setValue("ORIGPERSON", person.getString("PERSONID"), NOACCESSCHECK);
        // Substitute values from the controlled object into the description
        substituteValues("DESCRIPTION", wfInstance.getControlledMbo());
        // The person's mail election decides; EMAILNOTIFICATION counts only for PROCESS.
        if (acceptingWFEmail(person)) {
            sendNotification(person);
        }
        // Clear the reference again
        wfInstance.getControlledMbo().setReferencedMbo("&WFASSIGNMENT&", null);
    }

    private void substituteValues(String attr, MboRemote sourceMbo)
            throws RemoteException, MXException {
        MboValueInfo mvi = getMboSetInfo().getAttribute(attr);
        int attrLength = mvi.getLength();
        MXServer mxServer = MXServer.getMXServer();
        // For a multi-language attribute every installed language is substituted separately, and
        // the base language falls back to the plain value if its translation is empty.
        if (getMboValue(attr).getMboValueInfo().isMLInUse()) {
            String baseLangCode = mxServer.getBaseLang();
            String[][] langList = mxServer.getLanguageList();

            for(int i=0; i<langList.length; i++){
                String langCode = langList[i][0];
                String val = getString(attr, langCode);
                if (val == null) {
                    val = "";
                }
                // Values are cut to the attribute length, both before and after substitution, so a
                // longer result never fails the set.
                if (val.length() >= attrLength) {
                    val = val.substring(0, attrLength);
                }
                if (val.equals("") && langCode.equals(baseLangCode)) {
                    val = getString(attr);
                }
                if (!val.equals("")) {
                    SqlFormat sqf2 = new SqlFormat(sourceMbo, val);
                    // Unknown bind names are left in the text as they are, so no error is raised.
                    sqf2.setIgnoreUnresolved(true);
                    setMLValue(attr, langCode, sqf2.resolveContent(), NOVALIDATION_AND_NOACTION);
                }
            }
        }else{
            SqlFormat sqf2 = new SqlFormat(sourceMbo, getString(attr));
            sqf2.setIgnoreUnresolved(true);
            String val = sqf2.resolveContent();
            if (val.length() >= attrLength) {
                val = val.substring(0, attrLength);
            }
            setValue(attr, val, NOVALIDATION_AND_NOACTION);
         }
    }

    public void sendNotification(PersonRemote person)
            throws RemoteException, MXException {
        MboSetRemote templateSet = null;
        UserInfo ui = getUserInfo();
        Locale l = null;
        TimeZone tz = null;
        try {
            MaxVarServiceRemote maxvarServiceRemote = 
                    (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
            
            // Push the WF-specific locale
            String targetLocale = maxvarServiceRemote.getString("BMXWFLOCALE", "");
            if (targetLocale != null && !targetLocale.equals("")) {
                l = ui.getLocale();
                ui.setLocale(targetLocale);
            }
            // Push the WF-specific time zone
            String targetTZ = maxvarServiceRemote.getString("BMXWFTIMEZONE", "");
            if (targetTZ != null && !targetTZ.equals("")) {
                tz = ui.getTimeZone();
                ui.setTimeZone(targetTZ);
            }
            templateSet = getMboSet("COMMTEMPLATE");
            // The template set is unlocked so the recipient and the resolved subject and message
            // can be written; reset() in the finally block throws these edits away.
            templateSet.setFlag(READONLY, false);
            CommTemplateRemote template = (CommTemplateRemote) templateSet.getMbo(0);
            // Add the current person as a recipient
            MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");
            MboRemote sendTo = sendToSet.add(NOACCESSCHECK);
            sendTo.setValue("SENDTO", true, NOACCESSCHECK);
            sendTo.setValue("TYPE", "PERSON", 3L);
            sendTo.setValue("SENDTOVALUE", person.getString("PERSONID"), 3L);
            // Compose any subject line
            String subject = template.getString("SUBJECT");
            SqlFormat sqf = new SqlFormat(this, subject);
            sqf.setIgnoreUnresolved(true);
            sqf.setNoSpaces(true);
            subject = sqf.simpleFormat();
            template.setValue("SUBJECT", subject, NOACCESSCHECK);
            // Compose any message
            String message = template.getString("MESSAGE");
            SqlFormat sqf1 = new SqlFormat(this, message);
            sqf1.setIgnoreUnresolved(true);
            sqf1.setNoSpaces(true);
            message = sqf1.simpleFormat();
            template.setValue("MESSAGE", message, NOACCESSCHECK);
            // Send the message for the controlled object and the process
            String getProcessClause = "processname = :processname and processrev = (select processrev from wfrevision where mainprocess = :processname and revision = :revision and processname = :processname)";
            MboRemote wfProcess = getInstance().getMboSet("$GetProcess", "WFPROCESS", getProcessClause).getMbo(0);
            template.sendMessage(getInstance().getControlledMbo(),
                    wfProcess
            );
        } catch (Throwable t) {
            MXServer mxServer = MXServer.getMXServer();
            MXLogger log = ((WorkFlowServiceRemote)mxServer.lookup("WORKFLOW")).getWFLogger();
            if (log.isErrorEnabled()) {
                Object[] param = { getString("PROCESSNAME"),
                            getString("PROCESSREV")    };
               log.error(new MXApplicationException("workflow", "EmailNotSentAsgn", param, t));
            }
        } finally {
            if (templateSet != null) {
                templateSet.reset();
            }
            if (l != null) {
                ui.setLocale(l);
            }
            if (tz != null) {
                ui.setTimeZone(tz);
            }
        }
    }

    public void escalate(String memo)
            throws MXException, RemoteException {
        // Escalation needs an escalation role and an active assignment.
        if (isNull("ESCROLE") || !isActive()) {
            throw new MXApplicationException("workflow", "NoEscalate");
        }

        // When another person holds the assignment, the instance is reloaded as that person's user
        // and escalated in this transaction, so the result is written under the assignee.
        if (!getString("ASSIGNCODE").equals(getUserInfo().getPersonId())) {
            SecurityService ssr = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
            UserInfo assignedUser = ssr.authenticateUser(getUserID(getString("ASSIGNCODE")), true);
            MboSetRemote instSet = MXServer.getMXServer().
                                            getMboSet("WFINSTANCE",assignedUser);
            SqlFormat sqf = new SqlFormat(this, "wfid = :wfid");
            getMXTransaction().add(instSet.getMXTransaction());
            instSet.setWhere(sqf.format());
            instance = (WFInstance)instSet.getMbo(0);
            instance.escalateAssignment(getString("ASSIGNID"), memo);
        }
        else {
            if (getOwner() instanceof WFInstance) {
                // The copy is only a template for generateForRole: it carries the escalation role
                // and no condition, and it is deleted once its active copies exist.
                WFAssignment escAssign = (WFAssignment)copy();
                escAssign.getMboValue("ASSIGNID").generateUniqueID();
                escAssign.setValue("PROCESSNAME", getString("PROCESSNAME"), NOACCESSCHECK);
                escAssign.setValue("PROCESSREV", getString("PROCESSREV"), NOACCESSCHECK);
                escAssign.setValue("ROLEID", getString("ESCROLE"), NOACCESSCHECK);
                escAssign.setValueNull("ESCROLE", NOACCESSCHECK);
                escAssign.setValue("ORIGPERSON", getString("ORIGPERSON"), NOACCESSCHECK);
                escAssign.setValueNull("CONDITION", NOACCESSCHECK);
                escAssign.setValueNull("CONDITIONCLASS", NOACCESSCHECK);
                escAssign.generateForRole((MaxRoleRemote)escAssign.getMboSet("ROLE").getMbo(0));
                escAssign.delete();
                setValue("ASSIGNSTATUS", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "ESCALATED", this), NOACCESSCHECK);
                writeTransaction("WFESCALATED", memo);
            }
            else {
                // Without an instance owner the escalation goes through the instance, which calls
                // back here with the right owner.
                getInstance().escalateAssignment(getString("ASSIGNID"), memo);
            }
        }
    }

    /**
     * Fields listed in <code>skipFields</code> are not copied.
     *
     * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
     * @param mvi The information about the value
     * @return True if <code>skipFields</code> contains the field name
     * @throws RemoteException If something goes wrong
     * @throws MXException If something goes wrong
     */
    protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, MXException {
        String copyField = mvi.getName();

        for (int x = 0, nf = skipFields.length;x < nf;x++) {
            if (copyField.equals(skipFields[x])) {
                return true;
            }
        }
        return false;
    }


    public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
        // OWNER returns one cached OwnerSet owned by this record instead of a normal relationship.
        if (name.equalsIgnoreCase("OWNER")) {
            if (ownerSet == null) {
                ownerSet = new OwnerSet(this);
                ownerSet.setOwner(this);
            }
            return ownerSet;
        }
        return super.getMboSet(name);
    }

    private String getUserID(String personid) throws MXException, RemoteException {
        String sql = "personid = :1";
        SqlFormat sqf = new SqlFormat(sql);
        sqf.setObject(1, "MAXUSER", "personid", personid);
        // Returns an empty string when no user has this person id.
        String userid = "";

        MboSetRemote userSet = getMboSet("$GETMAXUSER1", "MAXUSER", sqf.format());
        if (!userSet.isEmpty()) {
            userid = userSet.getMbo(0).getString("USERID");
        }
        return userid;
    }

    public void generateForRole(MaxRoleRemote role)
    throws RemoteException, MXException {
    WFInstance instanceMbo = getInstance();
    PersonSetRemote people = role.resolveRole(instanceMbo.getControlledMbo());
    // If the role resolved to nobody, no person was found
    if (people == null || people.isEmpty()) {
      // Only recorded when the assignment is not part of a group
      if (isNull("groupnum")) {
        personFound = false;
        return;
      }
      return;
    } 
    // Create an assignment for each person the role resolved to
    MboSetEnumeration mse = new MboSetEnumeration(people);
    while (mse.hasMoreElements()) {
      PersonRemote person = (PersonRemote) mse.nextMbo();
      generateForPerson(person);
    }
  }

  public void generateForGroup(PersonGroupRemote group)
    throws RemoteException, MXException {
    // ROLEID holds the person group code on the generated copies.
    setValue("ROLEID", group.getString("PERSONGROUP"), NOVALIDATION_AND_NOACTION);
    MboSetRemote people = group.getMboSet("ALLPEOPLEINPERSONGROUP");
    MboSetEnumeration mse = new MboSetEnumeration(people);
    // Generate an assignment for each person in the group
    while (mse.hasMoreElements()) {
      PersonRemote person = (PersonRemote) mse.nextMbo();
      generateForPerson(person);
    }
  }

  public void generateForPerson(PersonRemote person)
    throws RemoteException, MXException {
    WFInstance instanceMbo = getInstance();
    WFAssignmentSet activeSet =
      (WFAssignmentSet) instanceMbo.getMboSet("ACTIVEASSIGNMENTS");
    // The last delegate of the person always gets the assignment
    PersonRemote personLast = person.getLastDelegate(person, null);
    activeAssignment(personLast, activeSet);
    // The original person also gets one when KEEPORIGASSGN is set
    // and the assignment went to a delegate
    if (getBoolean("KEEPORIGASSGN") &&
      personLast.getLong("personuid") != person.getLong("personuid")) {
      activeAssignment(person, activeSet);
    }
  }

  public void activeAssignment(PersonRemote person,
    WFAssignmentSet activeSet)
    throws RemoteException, MXException {
	// The MultiLangCopy marker is posted only while copying, and the finally block takes it off
	// even if the copy fails.
	MXServer.getBulletinBoard().post("MultiLangCopy");
	    WFAssignment activeAssignment = null;
	try {
	  activeAssignment = 
	    (WFAssignment) copy(activeSet);
	}
	finally{
	   MXServer.getBulletinBoard().remove("MultiLangCopy");
	}
    // Process name and revision are set by hand because skipCopyField leaves them out.
    activeAssignment.setValue("PROCESSNAME", getString("PROCESSNAME"), 3L);
    activeAssignment.setValue("PROCESSREV", getString("PROCESSREV"), 3L);
    activeAssignment.activate(person);
  }

  /**
   * Reports whether a role resolved to at least one person; it stays false once any role in a
   * group-less generation found nobody.
   */
  public boolean foundPersonToAssignForRole() throws MXException, RemoteException {
      return personFound;
  }
    
}
