/*
 * Business object for a run record. add stamps the initial status and the creation and change
 * audit fields, and modify restamps the change fields once per object. init sets read-only flags
 * from the app type, status, current user and workflow assignees, and initRelationship locks
 * historical rows. delete removes the document links first. duplicate copies the record but leaves
 * out key, site, audit and status fields.
 */
package com.cyraro.app.udrunpm;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class UdRunWO extends Mbo implements MboRemote 
{
    // --- Objects needed for initiate hashSet data for skip copy from field------------------
    private static HashSet<String> skipFieldCopy = new HashSet<String>();
    /**
     * Volatile, so duplicate() can check it without taking the lock; it turns true only after the
     * shared set has been filled.
     */
    private static volatile boolean isHashSetLoaded = false;
    // ---------------------------------------------------------------------------------------
    private boolean isModified = false;
 

	public UdRunWO(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	
	@Override
	public void init() throws MXException {
		super.init();
        // A new record returns early, so none of the flag logic below applies until it exists.
        if ( toBeAdded() )
        {
            return;        
        }
        String[] relNames = {"SCJYBYJ","JJYJ","ZZYJ","LDXZYJ", "ZZPERSON"};
        String[] fields = {"DESCRIPTION", "PLANFROM", "CUST_ISSUEDEPT", "LEAD",
                "CUST_TYPE", "UDJHSTADATE", "UDJHENDDATE", "UDGZNR"};

		try
		{
			// A type A record still in the initial status that add() sets is locked whole for
			// anyone but its creator.
			if ( getString("CUST_APPTYPE").equalsIgnoreCase("A") &&
                        !(getUserInfo().getPersonId().equalsIgnoreCase(getString("CREATEBY")) ) &&
                        getString("status").equalsIgnoreCase("草稿") )
			{
				setFlag(MboConstants.READONLY, true);
			}
            // Type B: the planning fields are editable only while in draft. UDZXQK is editable and
            // required only while executing.
            if ( getString("CUST_APPTYPE").equalsIgnoreCase("B"))
            {
                if ( !getString("STATUS").equalsIgnoreCase("草稿") )
                {
                    this.setFieldFlag(fields, MboConstants.READONLY, true);
                }
                if ( getString("STATUS").equalsIgnoreCase("执行中") ) {
                    //再次设置成读写
                    setFieldFlag("UDZXQK", MboConstants.READONLY, false);
                    setFieldFlag("UDZXQK", REQUIRED, true);
                }
                else setFieldFlag("UDZXQK", MboConstants.READONLY, true);
            }

            //控制文档链接字段列表可编辑性
            boolean flag = false;
            // Document links open up when the current person matches any assignment's ASSIGNCODE.
            // The two status checks below then override this: the final status always locks them
            // and the initial status always opens them.
            if ( !getMboSet("WFASSIGNMENT").isEmpty() )
            {
                ArrayList<String> persons = new ArrayList<>();
                
                MboSetRemote mboset = getMboSet("WFASSIGNMENT");
                for( int i=0; i< mboset.count(); i++ )
                {
                    MboRemote mbo = mboset.getMbo(i);
                    persons.add( mbo.getString("ASSIGNCODE") );
                }
                if ( persons.contains( getUserInfo().getPersonId() ) )  flag = true;
            }            
            if ( getString("STATUS").equalsIgnoreCase("工作终结") )  flag = false;
			if ( getString("STATUS").equalsIgnoreCase("草稿") )  flag = true;
            
            if ( flag )
            {
                getMboSet("DOCLINKS").setFlag(MboConstants.READONLY, false);
            }
            else
                getMboSet("DOCLINKS").setFlag(MboConstants.READONLY, true);
		} catch( Exception ex )
        {
            // On any failure the flags set so far stay in place, and loading carries on.
            ex.printStackTrace();
        }
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		Date date=MXServer.getMXServer().getDate();
		String personid=getUserInfo().getPersonId();
		// The status, the creator and the changer are set together, and both dates use one server
		// time read.
		this.setValue("status", "草稿", 11L);
		this.setValue("STATUSDATE", date,11L);
       	this.setValue("changeby",personid,  11L);
		this.setValue("changedate",date,NOACCESSCHECK);
       	this.setValue("CREATEBY",getUserInfo().getPersonId(),  11L);
		this.setValue("CREATEDATE",date,11L);			
	}

	@Override
	public void delete(long accessModifier) throws MXException,
			RemoteException {
		//删除工单时清楚联想链接里的数据
		MboSetRemote linkSet = getMboSet("DOCLINKS");
		// The links are deleted with the same modifier before the record itself.
		linkSet.deleteAll(accessModifier);
		super.delete(accessModifier);
	}
	@Override
	public void modify() throws MXException, RemoteException {
		// This is a per-instance flag, so only the first modify on this object stamps the change
		// time and person.
		if(!isModified){
			isModified=true;
			Date date=MXServer.getMXServer().getDate();
			String personid=getUserInfo().getPersonId();
	       	this.setValue("changedate",date,11L);			
	       	this.setValue("changeby",personid,  11L);
		}
	}
	
	public void initRelationship(String name, MboSetRemote left) throws RemoteException, MXException 
	{
		// A record with HISTORYFLAG 1 turns read-only whenever any relationship is set up; the
		// name and set parameters are not used.
		if ( this.getInt("HISTORYFLAG") == 1)
		{
        	this.setFlag(MboConstants.READONLY, true);
        }
	}	


    public MboRemote duplicate() throws MXException, RemoteException
    {
        // The set is loaded lazily on the first duplicate. Reloading would only re-add the same
        // names.
        if (!isHashSetLoaded)
            this.loadSkipFieldCopyHashSet();
        
        return copy();
    }
    
    protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException 
    {
        // A field named here keeps its value out of the copy.
        return skipFieldCopy.contains(mvi.getName());      
    }
    
    /**
     * This is synchronized on the class, so two first callers cannot fill the shared HashSet at
     * the same time.
     */
    private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException 
    {
        // The flag is set once the set is filled, so no caller copies with a partly filled set.
        skipFieldCopy.add("ORGID");
        skipFieldCopy.add("SITEID");
        skipFieldCopy.add("CHANGEBY");
        skipFieldCopy.add("CHANGEDATE");
        skipFieldCopy.add("CREATEBY");
        skipFieldCopy.add("CREATEDATE");
        skipFieldCopy.add("UDRUNWONUM");
        skipFieldCopy.add("STATUS");        
        isHashSetLoaded = true;
    }
}
