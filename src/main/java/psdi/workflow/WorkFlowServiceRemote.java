package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * The remote interface for the application service that performs all
 * WorkFlow-related functions.
 */
public interface WorkFlowServiceRemote extends AppServiceRemote {

    /**
     * Workflow logger name
     */
    public static final String LOGGERNAME_WORKFLOW = "maximo.workflow";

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
        throws MXException, RemoteException;

    /**
     * Initiates a workflow process instance for a main bo.
     *
     * @param   processName    The name of the process for which an instance
     *                         should be initiated.
     * @param   target         The main bo being acted upon.
     */
    public void initiateWorkflow(String processName, MboRemote target)
    throws MXException, RemoteException;

    /**
     * GetWFLogger
     *
     * @return  mxLogger instance.
     */
    public MXLogger getWFLogger()
    throws MXException, RemoteException;

    /**
     * GetWFLogger
     *
     * @param mbo     the mbo object to use to find the log
     * @return        MXLogger instance.
     */
    public MXLogger getWFLogger(Mbo mbo)
    throws MXException, RemoteException;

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
    throws MXException, RemoteException;
    
    /**
     * completes an assignment with the action being passed in
     *
     * @param assign         The assignment
     * @param memo           The memo text
     * @param accepted       not used
     * @param actionid   	 the id of the action
     * @param acceptFirst    "Y" to complete the assignment with the accepted action
     *                       before the given action
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void completeAssignmentapp(WFAssignmentRemote assign, String memo, boolean accepted, String actionid, String acceptFirst)
    throws MXException, RemoteException;

    /**
     * Determines if a workflow process is active, i.e. whether the passed in mbo name and
     * process name are an active combination.
     *
     * @param processName        The process name
     * @param mboName            The main mbo name
     * @param ui                 The user information object
     */
    public boolean isActiveProcess(String processName, String mboName, UserInfo ui)
    throws MXException, RemoteException;

    /**
     * Returns the name of the default application for an object.
     *
     * @param   ui                 Userinfo
     * @param   objectName         The default table name
     * @return                     The default app name
     */
    public String getDefaultAppForObject(UserInfo ui, String objectName)
    throws MXException, RemoteException;
}
