package com.cyraro.app.udwdstructure;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.mbo.HierarchicalMboRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This class allows for custom extension of
 * UDWDSTRUCTURE
 * methods.
 */
public class UdWdStructure extends Mbo implements UdWdStructureRemote, HierarchicalMboRemote
{
    private final String APPLOGGER = "maximo.application.UDWDSTRUCTURE";
    private MXLogger log = MXLoggerFactory.getLogger(APPLOGGER);
    
    /**
     * Basic class constructor which takes a reference to the Mboset that owns it
     *
     * @param ms The associated Mboset object
     *
     * @exception RemoteException A connection problem due to remote access
     */
    public UdWdStructure(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Added new mbo: This method triggers when a new Mbo is added
     *
     * @exception MXException
     * @exception RemoteException
     */
    @Override
    public void add() throws MXException, RemoteException
    {
        //This will invoke the parent add() method
        super.add();
        log.debug("UdWdStructure.add");

        // The placeholder tells an unsaved or unnumbered node apart; init() uses it to decide
        // whether SPECIALTY and PARENT stay editable.
        setValue("UDWDNUM", "保存后生成", NOACCESSCHECK);
        setValue("HASCHILDREN","true",NOACCESSCHECK);
        setValue("CREATEDBY",getUserInfo().getPersonId(),NOACCESSCHECK);
        setValue("CREATEDDATE",MXServer.getMXServer().getDate(),NOACCESSCHECK);
    }
    
    @Override
    public void init() throws MXException {
    	super.init();
    	log.debug("UdWdStructure.init");
    	if(!toBeAdded()){
    		try {
				// Once a real number exists, the node's place in the tree can no longer change.
				if(!this.getString("UDWDNUM").equalsIgnoreCase("保存后生成")){
					this.setFieldFlag("SPECIALTY", READONLY, true);
			    	this.setFieldFlag("PARENT", READONLY, true);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	this.setFieldFlag("UDWDNUM", READONLY, true);
    	
    }

	@Override
	protected void save() throws MXException, RemoteException {
		Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ConnectionKey conKey = null;
        // This connection is opened before super.save() and used later for the nodepath query,
        // under the system user.
        conKey = new ConnectionKey(MXServer.getMXServer().getSystemUserInfo());
        con = MXServer.getMXServer().getDBManager().getConnection(conKey);
		try {
				
		super.save();
		/*
		 * 为ZP1001群组分配该节点的权限=============
		 */
		MboSetRemote udtreeqxglySet = MXServer.getMXServer().getMboSet("UDTREEQX", getUserInfo());
		udtreeqxglySet.setWhere("PERSONGROUP='ZP1001' and UDWDSTRUCTUREID="+getInt("UDWDSTRUCTUREID"));
		udtreeqxglySet.reset();
		MboRemote udtreeqxgly = null;
		// Makes sure group ZP1001 has one access row for this node.
		if( udtreeqxglySet.getMbo(0)==null ){		
			udtreeqxgly = udtreeqxglySet.addAtEnd(11L);
			udtreeqxgly.setValue("PERSONGROUP", "ZP1001", 11L);
			udtreeqxgly.setValue("UDWDSTRUCTUREID", getInt("UDWDSTRUCTUREID"), 11L);
			udtreeqxglySet.save(11L);
		}
		udtreeqxglySet.close();
		udtreeqxglySet=null;
		//===========================================================
		
		//将本节点的授权群组同步到所有上级节点。

		MboSetRemote udtreeqxSet = this.getMboSet("UDTREEQX");
		MboRemote udtreeqx = null;
		Connection conndb =null;
		ResultSet rs2=null;
		Statement staIns=null;

        try {						
    		
			int i=0;
			conndb = MXServer.getMXServer().getDBManager().getSequenceConnection();
  			staIns =conndb.createStatement();
			String  curpersongroup="";
			// Recursive walk upward from this node through PARENT links, returning every ancestor
			// but not the node itself.
			String sql = " WITH locs(udwdstructureid,UDWDNUM,parent,description) AS "
					 +	"(SELECT udwdstructureid,UDWDNUM,parent,description FROM udwdstructure WHERE "
					 +	"udwdstructureid="+this.getInt("UDWDSTRUCTUREid")
					 +"  UNION all "
					 +"SELECT A.udwdstructureid,A.UDWDNUM,A.parent,A.description "
					 +"FROM udwdstructure A,locs B "
					 +"where A.UDWDNUM=B.parent )"
					 
					 + " select udwdstructureid,UDWDNUM,parent,description from locs where udwdstructureid <>"
					+this.getInt("UDWDSTRUCTUREid");
			
	  		// Each grant row on this node is copied to every ancestor that lacks it. The result
	  		// set is only forward-moving, so the ancestors are read afresh for each group.
	  		while((udtreeqx = udtreeqxSet.getMbo(i))!=null){
	  			curpersongroup = udtreeqx.getString("PERSONGROUP");
	  			rs2 = staIns.executeQuery(sql);
		  		while(rs2.next())
		  		{
		  			MboSetRemote queudtreeqxSet =MXServer.getMXServer().getMboSet("UDTREEQX",getUserInfo());
		  			MboRemote custudtreeqxadd=null;
		  			queudtreeqxSet.setWhere("PERSONGROUP = '"+curpersongroup.replace("'", "''")+"' and UDWDSTRUCTUREID = "+rs2.getInt("udwdstructureid"));
					queudtreeqxSet.reset();
					if( queudtreeqxSet.getMbo(0)==null ){		
						custudtreeqxadd = queudtreeqxSet.addAtEnd(11L);
						custudtreeqxadd.setValue("PERSONGROUP", curpersongroup, 11L);
						custudtreeqxadd.setValue("UDWDSTRUCTUREID", rs2.getInt("udwdstructureid"), 11L);
					}
					queudtreeqxSet.save(11L);
					queudtreeqxSet.close();
					queudtreeqxSet=null;
		  		}
				i++;
  			}
			// Only non-root nodes still holding the placeholder get a number taken from their parent.
			if(!this.getString("SPECIALTY").equalsIgnoreCase("TOP") && this.getString("UDWDNUM").equalsIgnoreCase("保存后生成")){
				this.getno();
			}  	  		

	    } catch (SQLException sqlEx) {
	        // ignored; resources are closed below
	    }
	    finally{
	    try {
            if(rs2!=null){
            	rs2.close();
            }
            if(staIns!=null){
            	staIns.close();
            }
            if(conndb!=null){
            	conndb.close();
            }
        } catch(SQLException  sqlex){
        	sqlex.printStackTrace();
        }
	  }
		
		
		try {
			
            //递归查询所有上级节点，生成nodepath
			String sql = " WITH locs(udwdstructureid,UDWDNUM,parent,description) AS "
					+"(SELECT udwdstructureid,UDWDNUM,parent,description FROM udwdstructure WHERE UDWDNUM=?"
					+" UNION all "
					+" SELECT A.udwdstructureid,A.UDWDNUM,A.parent,A.description FROM udwdstructure A,locs B"
					+" where A.UDWDNUM = B.parent )"
					 
					+ " select udwdstructureid,UDWDNUM,parent,description from locs order by udwdstructureid  desc";
          System.out.println(sql + "-------------123");

            stmt = con.prepareStatement(sql);
            stmt.setString(1, this.getString("parent"));
            rs = stmt.executeQuery();
            int k=0;
            String nodepath = "/"+this.getString("description");
            while(rs.next()){
            	if(!"".equalsIgnoreCase(rs.getString("parent"))
            			&&(rs.getString("parent")!=null)){
            		if(k<4){
            			String strPath = rs.getString("description");
            			nodepath = nodepath + "/"+strPath;
                		this.setValue("nodepath", nodepath);
            		}
            	k++;
            	}
            }
			
		}catch(SQLException sqlEx){
            sqlEx.printStackTrace();
        }
		
		//关闭数据库活动
        try
        {
            if(rs!=null){
            	rs.close();
            }
            if(stmt!=null){
            	stmt.close();
            }
        }
        catch(SQLException ex)
        {
        	ex.printStackTrace();
        }
		} finally {
			MXServer.getMXServer().getDBManager().freeConnection(conKey);
		}

	}
    
    /**
     * Any delete validation must be processed or exceptions thrown here
     *
     * @param accessModifier Flag to specify access modification
     *
     * @exception MXException
     * @exception RemoteException There are also remote exceptions due to remote database access
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException
    {
    	// Nodes with children may not be deleted; otherwise the node's access rows are deleted
    	// together with it.
    	MboSetRemote haschild = this.getMboSet("CHILDREN");
    	if(haschild.isEmpty()){
        	//删除该节点的授权记录
			MboSetRemote mboset = this.getMboSet("UDTREEQX");
			mboset.deleteAll(accessModifier);
			super.delete(accessModifier);
			
    	} else {
    		throw new MXApplicationException("温馨提示", "该节点有子节点，不能删除!");
    	}
    }
    
    //根据父节点自动进行编号处理============================================================
    public void getno() throws RemoteException, MXException{
    	String setnum=null;
		
		String parent = this.getString("PARENT");
		String quotedParent = parent.replace("'", "''");
		try {
			MboSetRemote mset = this.getMboSet("$this", "UDWDSTRUCTURE", "UDWDNUM="
					+ "(select max(UDWDNUM) from UDWDSTRUCTURE where UDWDNUM like '" + quotedParent + "%' and parent='" + quotedParent + "')");
			int num = 0;
			if (!mset.isEmpty()) {/* 同额单号中已经存在对于单号，按照顺序再追加 */
				MboRemote mbo = mset.getMbo(0);
				String oldNum = mbo.getString("UDWDNUM");
				// Assumes the highest matching number is parent plus digits only; anything else
				// makes parseInt throw NumberFormatException, which is not caught.
				String  endNum= oldNum.substring(parent.length());
				num = Integer.parseInt(endNum) + 1;
				if (num > 99) {
					throw new MXApplicationException("温馨提示","编号产生异常,请联系管理员!");
				}
				String endstr = String.format("%1$,02d", num);
				setnum=parent + endstr;
			} else {
				num = 1;
				setnum=parent + "0" + num;
			}
			setValue("UDWDNUM", setnum, 11L);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			throw e;
		}
    	
    }
    
    /**
     * Allows for default field values to be changed during modify event
     *
     * @exception MXException
     * @exception RemoteException There are also remote exceptions due to remote database access
     */
    @Override
    public void modify() throws MXException, RemoteException
    {
        // This will invoke the parent modify() method

        super.modify();
        
        // NOACCESSCHECK sets the values even when the fields are read-only.
        setValue("changeby",getUserInfo().getPersonId(),NOACCESSCHECK);
        setValue("CHANGEDATE",MXServer.getMXServer().getDate(),NOACCESSCHECK);
    }

    /**
     * Uses the PARENT attribute of the MBO
     *
     * @return True if the node has no parent
     * @exception MXException
     * @exception RemoteException
     */
    public boolean isTop() throws MXException, RemoteException
    {
        // A root is any node with an empty PARENT, whatever SPECIALTY holds.
        return isNull("PARENT");
    }

    /**
     * Uses the CHILDREN relationship object in the metadata for the MBO
     *
     * @return True if the node has children
     * @exception MXException
     * @exception RemoteException
     */
    public boolean hasChildren() throws MXException, RemoteException
    {
        MboSetRemote mbs = getMboSet("CHILDREN");
        return !mbs.isEmpty();
    }

    /**
     * Uses the PARENT attribute of the MBO
     *
     * @return True if the node has a parent
     * @exception MXException
     * @exception RemoteException
     */
    public boolean hasParents() throws MXException, RemoteException
    {
        return !isNull("PARENT");
    }
}
