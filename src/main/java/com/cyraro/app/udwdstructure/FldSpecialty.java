package com.cyraro.app.udwdstructure;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This class allows for custom extension of the attribute
 * Mboname.attributername in the system.
 */
public class FldSpecialty extends MboValueAdapter
{
    /**
     * Basic constructor
     */
    public FldSpecialty()
    {
    }

    /**
     * Contructor which constructs a field object from the mboval it is associated with.
     * This allows for access to the owning MboRemote as well as its app specific information.
     *
     * @param mbv The MboValue this field is being constructed on
     *
     */
    public FldSpecialty(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * Method which allows the implementation of business logic when the field is changed.
     *
     * @exception MXException If there is a problem with business logic associated with the field.
     * @exception RemoteException If there is a problem following a remote call.
     */
    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        // TOP marks a root node, which has no parent and takes a required UDWDNUM entered by
        // hand. TY marks a child node: the parent is required and the number stays the
        // placeholder until save() numbers it from the parent. Any other value changes nothing.
        MboRemote mbo = mboValue.getMbo();
        String specialty = mboValue.getString();
        if(specialty.equalsIgnoreCase("TOP")){
        	mbo.setFieldFlag("PARENT", MboConstants.READONLY, true);
        	mbo.setValueNull("UDWDNUM", 11L); 
        	mbo.setFieldFlag("UDWDNUM", MboConstants.READONLY, false);
        	mbo.setFieldFlag("UDWDNUM", MboConstants.REQUIRED, true);
        }
        if(specialty.equalsIgnoreCase("TY")){
        	mbo.setFieldFlag("PARENT", MboConstants.READONLY, false);
        	mbo.setFieldFlag("PARENT", MboConstants.REQUIRED, true);
        	mbo.setValue("UDWDNUM", "保存后生成", 11L); 
        	mbo.setFieldFlag("UDWDNUM", MboConstants.READONLY, true);
        }
        
    }

}
