package psdi.workflow;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.common.parse.ParserServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.workflow.virtual.InitiateWorkflowMboSetRemote;

/**
 * The application service that performs all Workflow-related functions.
 */
public class WorkFlowService extends AppService implements WorkFlowServiceRemote {

    /**
     * Constructor required to create the service
     * @exception RemoteException if an RMI exception occurs
     */
    public WorkFlowService()
        throws RemoteException {
    }

    /**
     * Constructor required to create the service
     * @param p_mxserver reference to the MXServer object
     * @exception RemoteException if an RMI exception occurs
     */
    public WorkFlowService(MXServer p_mxserver)
        throws RemoteException {
        super(p_mxserver);
    }

    /**
     * Called by the MXServer to initialize the application service
     */
    public void init() {
        super.init();
        // Cache registration failures are logged as fatal and not rethrown. The service stays up,
        // but the caches and the instance listener may not be initialized.
        try {
            // initialize autoinit cache factory
            AutoInitCacheFactory autoInitCachefactory = AutoInitCacheFactory.getInstance();
            // Each cache factory is registered under its own name, so the later lookups depend on
            // getName staying stable.
            getMXServer().addToMaximoCache(autoInitCachefactory.getName(), autoInitCachefactory);
            // make sure the workflow cache gets initialized as well...
            WorkflowCacheFactory workflowCacheFactory = WorkflowCacheFactory.getInstance();
            getMXServer().addToMaximoCache(workflowCacheFactory.getName(), workflowCacheFactory);
            // Ensure that the workflow instance listener is initialized.
            WFInstanceListener.init();
        } catch(Throwable t) {
            MXException e = new MXApplicationException("system", "ServiceInitFailed", t);
            getServiceLogger().fatal(e);
        }
    }

    /**
     * Called by the MXServer to destroy the workflow application service
     */
    public void destroy() {
        // The superclass is torn down before the instance listener.
        super.destroy();
        // Take the workflow instance listener down.
        WFInstanceListener.destroy();
    }

    /**
     * Returns a list of all active instances of all process instances defined 
     * for the main bo.
     * 
     * @param mbo      The main bo being acted upon.
     * @return         A list of active workflow instances.
     * @throws MXException
     * @throws RemoteException
     */
    public WFInstanceSetRemote getActiveInstances(MboRemote mbo)
        throws MXException, RemoteException {

        WFInstanceSetRemote pSet = (WFInstanceSetRemote)getMboSet("WFINSTANCE", mbo.getUserInfo());
        // Instances are matched on the owner table name, the unique id and the active flag, so
        // inactive history rows are excluded.
        SqlFormat sql = new SqlFormat(mbo.getUserInfo(), "ownertable = :1 and ownerid = :2 and active = :yes");
        sql.setObject(1, "WFINSTANCE", "OWNERTABLE", mbo.getName());
        sql.setLong(2, mbo.getUniqueIDValue());
        pSet.setWhere(sql.format());
        return pSet;
    }

    /**
     * Validates a condition, either custom condition or an Maximo expression.
     * If the condition is a custom condition, the object is validated as a
     * valid custom condition - an object of class X that implements the
     * custom condition interface.  If the condition is a Maximo expression, it
     * is validated to be a valid expression for the main object
     * for the process in which the node is defined, by a call to the parse service.
     *
     * @param onBehalfOf  The workflow object being manipulated.
     * @param customAttr  The name of the custom attribute for a node.
     * @param condAttr    The name of the attribute containing a Maximo expression.
     * @throws RemoteException
     * @throws MXException
     */
    public void validateCondition(MboRemote onBehalfOf,
                                  String customAttr, String condAttr)
    throws RemoteException, MXException{

        // An expression in condAttr takes precedence. The custom class in customAttr is checked
        // only when the expression attribute is null, and nothing is checked when both are null.
        if (!onBehalfOf.isNull(condAttr)) {
            // validate the expression
            // need to get the WFprocess first to get the main object
            ParserServiceRemote psr = (ParserServiceRemote)MXServer.getMXServer().lookup("PARSER");
            MboRemote owner = onBehalfOf.getOwner();
            // The loop climbs owners until it reaches a WFProcess. If the chain ends without one,
            // getOwner eventually yields null and the next call throws NullPointerException.
            while (!(owner instanceof WFProcess)) {
                owner = owner.getOwner();
            }
            // The expression is parsed against an empty zombie of the process's main object. This
            // checks syntax and attribute names without loading any real record.
            MboSetRemote mboset = getMXServer().getMboSet(owner.getString("objectname"), owner.getUserInfo());
            MboRemote mbo = mboset.getZombie();
            psr.parse(onBehalfOf.getString(condAttr), mbo);
        } else if (!onBehalfOf.isNull(customAttr)) {
            String customclass = onBehalfOf.getString(customAttr);
            try {
                // Any failure to load or instantiate the class is caught by the Throwable handler,
                // including the NotCCI exception thrown just below. Each case is reported as
                // LoadConditionCustomClass with the process name.
                Object cc = Class.forName(customclass).newInstance();
                if (!(cc instanceof CustomCondition)) {
                    throw new MXApplicationException("workflow", "NotCCI", new Object[] {customclass});
                }
            } catch (Throwable e) {
                MboRemote owner = onBehalfOf.getOwner();
                // search upward for the WFProcess in order to get name of process
                while (!(owner instanceof WFProcess)) {
                    owner = owner.getOwner();
                }
                Object[] param = {customclass, owner.getString("PROCESSNAME")};
                throw new MXApplicationException("workflow", "LoadConditionCustomClass", param);
            }
        }
    }

    /**
     * Evaluates a condition, either custom or native Maximo.
     *
     * @param onBehalfOf    The workflow object.
     * @param customclass   The name of the customclass associated.
     * @param condition     The condition expression associated
     * @param mbo           The mbo to be used in the expression evaluation
     * @return              True or false from the evaluation of the expression.
     */
    public boolean evaluateCondition(Mbo onBehalfOf, String customclass, String condition,
                                     MboRemote mbo)
    throws MXException, RemoteException {

        // A null or empty class name falls back to evaluating condition as an expression, so
        // callers must supply one of the two.
        if (customclass != null && !customclass.equals("")) {
            return evaluateCustomCondition(onBehalfOf, customclass, mbo);
        } else {
            return evaluateMboCondition(condition, mbo);
        }
    }

    /**
     * Evaluates a custom condition.
     *
     * @param onBehalfOf    The workflow object.
     * @param classname     A String containing the name of the class to evaluate.
     * @return              True or false for the evaluation to be made.
     */
    private boolean evaluateCustomCondition(Mbo onBehalfOf, String classname, MboRemote mbo)
    throws MXException, RemoteException {
        try {
            CustomCondition cc = (CustomCondition) Class.forName(classname).newInstance();
            return cc.evaluateCondition(mbo, onBehalfOf);
        } catch(Exception e) {
            MXLogger log = getWFLogger(onBehalfOf);

            WFInstanceRemote instance;
            String behalfOf;

            // onBehalfOf is assumed to be either a WFAssignment or a WFCondition. Any other Mbo
            // here fails the cast in the else branch.
            if (onBehalfOf instanceof WFAssignment) {
                instance = ((WFAssignment) onBehalfOf).getWFInstance();
                behalfOf = "condition assignment with AssignID of " + onBehalfOf.getString("ASSIGNID");
            } else {
                MboRemote node = ((WFCondition) onBehalfOf).getNode();
                instance = ((WFCondition) onBehalfOf).getWFInstance();
                behalfOf = "node " + node.getString("TITLE");
            }
            String processName = instance.getString("PROCESSNAME");

            // output the exception if the logger is set to fatal

            if (log.isFatalEnabled()) {
                log.fatal("Unable to load custom condition class " + classname + " for workflow process "
                          + processName + ", " + behalfOf + ", on " + instance.getString("OWNERTABLE")
                          + " Mbo with key of " + instance.getString("OWNERID"), e);
            }
            Object[] params = {classname, processName};
            throw new MXApplicationException("workflow", "LoadConditionCustomClass", params, e);
        }
    }

    /**
     * Executes an MboCondition.
     *
     * @param condition     String that is the expression to evaluate
     */
    private boolean evaluateMboCondition(String condition, MboRemote mbo)
    throws MXException, RemoteException {
        ParserServiceRemote psr = (ParserServiceRemote)MXServer.getMXServer().lookup("PARSER");
        // A null or invalid expression is left to the parser service to reject.
        return psr.getBoolean(condition, mbo);
    }

    /**
     * Initiates a workflow process instance for a main bo.
     *
     * @param   processName    The name of the process for which an instance
     *                         should be initiated.
     * @param   target         The main bo being acted upon.
     */
    public void initiateWorkflow(String processName, MboRemote target)
    throws MXException, RemoteException {

        WFInstanceRemote instanceCreated = null;
        MboRemote paramMbo = null;

        try {
            UserInfo ui = target.getUserInfo();
            // The virtual INITIATEWORKFLOW set does the actual start. It is bound to the target,
            // set up to produce a parameter row, given the process name, and then executed.
            InitiateWorkflowMboSetRemote iwSet = (InitiateWorkflowMboSetRemote)getMboSet("INITIATEWORKFLOW", ui);
            iwSet.setControlee(target);
            paramMbo = iwSet.setup();
            paramMbo.setValue("PROCESSNAME", processName); // set the processname
            iwSet.execute();
            instanceCreated = iwSet.getInstance();
            // The start counts as failed unless the new instance stopped at a point awaiting
            // input. This also means instanceCreated must be non-null after execute.
            if (!instanceCreated.atStoppingPoint()) {
                throw new MXApplicationException("workflow", "BgFailure");
            }
        } catch(MXException e) {
            // check if this is an "instance already active" exception
            MXLogger log = paramMbo == null ? getWFLogger() : getWFLogger((Mbo) paramMbo);
            // An already-active instance is downgraded to a warning on the target's set, and the
            // method returns normally. Every other MXException is logged and rethrown as
            // BgInitFailure.
            if (e.getErrorGroup().equalsIgnoreCase("workflow") &&
                e.getErrorKey().equalsIgnoreCase("InstanceActive")) {
                MXException warning = new MXApplicationException("workflow", "InstanceAlready",
                                                                 new Object[] {processName});
                log.warn(warning.getMessage());
                target.getThisMboSet().addWarning(warning);
            } else {
                if (log.isErrorEnabled()) {
                    log.error("Workflow " + processName + " started in background threw an exception, unable to initiate.", e);
                }
                Object[] param = {processName};
                throw new MXApplicationException("workflow", "BgInitFailure", param, e);
            }
        }
    }

    /**
     * Gets the workflow-wide workflow logger
     *
     * @return The workflow logger
     */
    public MXLogger getWFLogger()
    throws MXException, RemoteException {
        return MXLoggerFactory.getLogger(LOGGERNAME_WORKFLOW);
    }

    /**
     * Gets the mbo-defined workflow logger
     *
     * @return the MXLogger object
     */
    public MXLogger getWFLogger(Mbo mbo)
    throws MXException, RemoteException {
        MXLogger newWFLogger = null;
        String loggerName = null;
        StringBuffer buf = new StringBuffer();

        // The logger name is built from the service and mbo names, for example
        // "maximo.workflow.WORKFLOW.WFASSIGNMENT", so log levels can be tuned per service and
        // object.
        buf.append(LOGGERNAME_WORKFLOW);
        buf.append(".");
        buf.append(mbo.getThisMboSet().getMboSetInfo().getServiceName());
        buf.append(".");
        buf.append(mbo.getName());
        loggerName = buf.toString();

        newWFLogger = MXLoggerFactory.getLogger(loggerName);
        return newWFLogger;
    }

    /**
     * completes an assignment with the action being passed in
     *
     * @param assign         The assignment
     * @param memo           The memo text
     * @param accepted       not used
     * @param actionid       the id of the action
     * @param acceptFirst    "Y" to complete the assignment with the accepted action
     *                       before the given action
     *
     * @throws RemoteException
     * @throws MXException
     */
    public void completeAssignmentapp(WFAssignmentRemote assign, String memo, boolean accepted, String actionid, String acceptFirst)
        throws MXException, RemoteException {
        WFInstanceRemote instance = null;

        try {
            if (!assign.isActive()) {
                throw new MXApplicationException("workflow", "NotActiveNoComplete");
            }
            instance = assign.getWFInstance();
            WFActionSetRemote actionSet = (WFActionSetRemote)assign.getMboSet("ACTIONS");
            
            // With "Y", the assignment is completed twice in a row: first with the action that
            // getAction(true) returns, then with the action whose id was passed in. Otherwise only
            // the passed-in action is used.
            if("Y".equalsIgnoreCase(acceptFirst )){
                MboRemote actionTaken = actionSet.getAction(true);
                instance.completeWorkflowAssignment(assign.getString("ASSIGNID"), actionTaken.getInt("ACTIONID"), memo);
                // actionid must parse as an int. A null or non-numeric value throws
                // NumberFormatException, which the MXException catch below does not handle, so no
                // rollback or BgCompFailure wrapping happens for it.
                instance.completeWorkflowAssignment(assign.getString("ASSIGNID"), Integer.parseInt( actionid), memo);
            }else{
            	instance.completeWorkflowAssignment(assign.getString("ASSIGNID"), Integer.parseInt( actionid), memo);
            }
	    
            // Completion is treated as failed unless the instance reached a stopping point. The
            // BgFailure thrown here goes through the same catch and rollback as any other
            // MXException.
            if (!instance.atStoppingPoint()) {
                throw new MXApplicationException("workflow", "BgFailure");
            }
        } catch(MXException e) {
            // instance is still null when the assignment was not active, so there is no
            // transaction to roll back in that case.
            if (instance != null) {
                instance.getThisMboSet().getMXTransaction().rollback();
            }
            MXLogger log = getWFLogger();
            String processName = assign.getString("PROCESSNAME");

            if (log.isErrorEnabled()) {
                log.error("Completing an assignment on an instance of Workflow " + processName
                          + " in background threw an exception.", e);
            }
            Object[] param = {processName};
            throw new MXApplicationException("workflow", "BgCompFailure", param, e);
        }
    }

    /**
     * completes an assignment with the action being passed in
     *
     * @param assign         The assignment
     * @param memo           The memo text
     * @param accepted       true is action is accepted; false otherwise
     *
     * @throws RemoteException
     * @throws MXException
     */
    public void completeAssignment(WFAssignmentRemote assign, String memo, boolean accepted)
        throws MXException, RemoteException {
        WFInstanceRemote instance = null;

        try {
            if (!assign.isActive()) {
                throw new MXApplicationException("workflow", "NotActiveNoComplete");
            }
            instance = assign.getWFInstance();
            WFActionSetRemote actionSet = (WFActionSetRemote)assign.getMboSet("ACTIONS");

            // getAction(accepted) selects the action matching the accept or reject choice. Its
            // ACTIONID is what gets passed to the instance.
            MboRemote actionTaken = actionSet.getAction(accepted);

            instance.completeWorkflowAssignment(assign.getString("ASSIGNID"), actionTaken.getInt("ACTIONID"), memo);
            if (!instance.atStoppingPoint()) {
                throw new MXApplicationException("workflow", "BgFailure");
            }
        } catch(MXException e) {
            if (instance != null) {
                instance.getThisMboSet().getMXTransaction().rollback();
            }
            MXLogger log = getWFLogger();
            String processName = assign.getString("PROCESSNAME");

            if (log.isErrorEnabled()) {
                log.error("Completing an assignment on an instance of Workflow " + processName
                          + " in background threw an exception.", e);
            }
            Object[] param = {processName};
            throw new MXApplicationException("workflow", "BgCompFailure", param, e);
        }
    }

    /**
     * Determines if a workflow process is active, i.e. whether the passed in mbo name and
     * process name are an active combination.
     *
     * @param processName        The process name
     * @param mboName            The main mbo name
     * @param ui                 The user information object
     */
    public boolean isActiveProcess(String processName, String mboName, UserInfo ui)
    throws MXException, RemoteException {

        // The query matches only an active process with exactly this name and main object.
        SqlFormat sqf = new SqlFormat("processname = :1 and objectname = :2 and active = :yes");

        sqf.setObject(1, "WFPROCESS", "PROCESSNAME", processName);
        sqf.setObject(2, "WFPROCESS", "OBJECTNAME", mboName);
        MboSetRemote wfProcessSet = getMboSet("WFPROCESS", ui);
        wfProcessSet.setWhere(sqf.format());

        // notExist is true when the query finds no rows, so the method returns true if at least
        // one active match exists.
        return !wfProcessSet.notExist();
    }

    /**
     * Returns the name of the default application for an object, or null if
     * no application uses the object as its main table.
     */
    public String getDefaultAppForObject(UserInfo ui, String objectName)
    throws MXException, RemoteException {

        String hardCodedDefault = null;

        // Objects named in this chain map to their preferred application. That preference applies
        // only if MAXAPPS actually lists that application for the object.
        if (objectName.equals("WORKORDER")) {
            hardCodedDefault = "WOTRACK";
        } else if (objectName.equals("SR")) {
            hardCodedDefault = "SR";
        } else if (objectName.equals("SOLUTION")) {
            hardCodedDefault = "SOLUTION";
        } else if (objectName.equals("PO")) {
            hardCodedDefault = "PO";
        } else if (objectName.equals("LOCATIONS")) {
            hardCodedDefault = "LOCATION";
        } else if (objectName.equals("MR")) {
            hardCodedDefault = "VIEWDR";
        } else if (objectName.equals("REPORT")) {
            hardCodedDefault = "REPORT";
        } else if (objectName.equals("CONTRACT")) {
            hardCodedDefault = "CONTMASTER";
        } else if (objectName.equals("WFPROCESS")) {
            hardCodedDefault = "WFDESIGN";
        } else if (objectName.equals("SCCONFIG")) {
            hardCodedDefault = "SCCONFIG";
        }

        if (hardCodedDefault != null) {
            MboSetRemote apps = getMboSet("MAXAPPS", ui);
            SqlFormat sqf = new SqlFormat(ui, "maintbname = :1 and app = :2");
            sqf.setObject(1, "MAXAPPS", "MAINTBNAME", objectName);
            sqf.setObject(2, "MAXAPPS", "APP", hardCodedDefault);
            apps.setWhere(sqf.format());
            if (!apps.isEmpty()) {
                return apps.getMbo(0).getString("APP");
            }
        }
        // if we get here, we could not find our default application...query for that object type one more time
        MboSetRemote apps = getMboSet("MAXAPPS", ui);
        SqlFormat sqf = new SqlFormat(ui, "maintbname = :1");
        sqf.setObject(1, "MAXAPPS", "MAINTBNAME", objectName);
        apps.setWhere(sqf.format());
        return apps.isEmpty() ? null : apps.getMbo(0).getString("APP");
    }

}
