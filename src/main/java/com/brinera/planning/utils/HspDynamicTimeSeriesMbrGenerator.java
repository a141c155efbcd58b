package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTimePeriod;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class HspDynamicTimeSeriesMbrGenerator {
    private Connection con;

    private HspSQL hspSQL;

    private final String[] dynamicTimeSeriesMember = HspSetupProps.DynamicTimeSeriesMember;

    public HspDynamicTimeSeriesMbrGenerator(HspSQL hspSQL, Connection con)
    {
        this.con = con;
        this.hspSQL = hspSQL;
    }

    /**
     * Any failure gives false instead of throwing. This method issues no rollback, so rows written
     * for earlier members are not undone here.
     */
    public boolean doMigrate()
    throws Exception
    {
        try
        {
            double position = 0.4;
            HspTimePeriod dtsMember;
            // Each id is one above the value the query returns, so ids stay distinct only if each
            // member's insert raises that value before the next read.
            for(int i=0; i < dynamicTimeSeriesMember.length; i++)
            {
            	// the maximum id is read again for every member added
            	dtsMember = getDTSTimePeriodObj(getMaxObjectId() + 1, dynamicTimeSeriesMember[i], position);
            	addDPeriod(dtsMember);
            	position = position + 0.01;
            }	        
        }
        catch ( SQLException sqlExcp )
        {
            sqlExcp.printStackTrace();
            HspLogger.trace( "SQL exception occured generating DTS members: " + sqlExcp.getMessage() );
            return false;
        }
        catch ( Exception excp )
        {
            excp.printStackTrace();
            HspLogger.trace( "Exception occured generating DTS members: " + excp.getMessage() );
            return false;
        }
        HspLogger.trace( "Successfully added DTS members." );
        return true;
    }

	/**
	    Add a time period. 
	*/	
	private void addDPeriod( HspTimePeriod tp ) throws Exception {        
	    // All four rows use tp.getId() and are written in this order. The first failure stops the
	    // rest.
	    addUniqueNamesEntry( tp );	    
	    addHspObject( tp );
	    addHspMember( tp );
	    addTimePeriod( tp );
	}
	
	/**
	    The time period table.
	*/
	private void addTimePeriod( HspTimePeriod tp ) throws Exception {        	    
	     	    
	     // The argument order must match the parameters of the statement stored under this key.
	     Object [] args = {
	         idToInteger( tp.getId() ),
	         new Integer( tp.getPeriod() ),
	         new Integer( tp.getType() ),
	         new Integer(tp.getDTSGeneration() )
	     };	                  
	     hspSQL.executeUpdate( "SQL_ADD_TIME_PERIOD_MIGRATE_DTS", args , con );
	}
  
	/**
	    The HSP_MEMBER table.
	*/
	protected void addHspMember( HspMember tp ) throws Exception {
	    Object [] args = {
	        idToInteger( tp.getId() ), 
	        idToInteger(tp.getDimId() ),
	        new Integer( tp.getDataStorage() ),
	        booleanToInteger(tp.getTwopassCalc() ),
	        new Integer( tp.getDataType() ),
	        new Integer( tp.getConsolOp1() ),
	        new Integer( tp.getConsolOp2() ),
	        new Integer( tp.getConsolOp3() ),
	        new Integer( tp.getConsolOp4() ),
	        new Integer( tp.getConsolOp5() ),
	        booleanToInteger(tp.isUsedForConsol()),
	        booleanToInteger(tp.hasMbrFx()),
	        idToInteger(tp.getBaseMemberId()),
	        idToInteger(tp.getPsMemberId()),
	        booleanToInteger(tp. isEnabledForPM() ),
	        idToInteger(tp.getEnumerationId())
	    };
	    hspSQL.executeUpdate( "SQL_ADD_MEMBER_MIGRATE_DTS",args, con );          
	}
	
	private Integer booleanToInteger( boolean bool ) {
	    return bool ? new Integer(1) : new Integer(0);
	}
	
	private void addUniqueNamesEntry( HspObject obj ) throws Exception {
	    // The unique-names row stores the name in upper case, so names that differ only in case
	    // give the same value. A null name stays null.
	    Object[] args = { idToInteger( obj.getId() ), 
	                      obj.getObjectName() == null?null:obj.getObjectName().toUpperCase() };
	    hspSQL.executeUpdate( "SQL_ADD_UNIQUE_OBJECT_MIGRATE_DTS", args, con );
	}
	   
	private void addHspObject( HspObject obj ) throws Exception {
	    Object [] args = { 
	            idToInteger( obj.getId() ),
	            obj.getName(),
	            new Integer( obj.getObjectType() ),
	            null,
	            idToInteger( obj.getParentId() ),
	            idToInteger( obj.getOwnerId() ), 
	            new Double( obj.getPosition() ),
	            booleanToInteger( obj.hasChildren() ),
	            booleanToInteger( obj.isMarkedForDelete() ), 
	            obj.getName(), 
	            null,
	            new Integer(1),
	            null};
	    hspSQL.executeUpdate( "SQL_ADD_OBJECT_MIGRATE_DTS", args, con );
	     
	}
	private int getMaxObjectId(){
    	// If the query fails or returns no row an exception is thrown, so no member is built
    	// from an unknown maximum id.
    	int maxId = -1;
    	try {
            Properties prop = 
				   hspSQL.executeQuery( "SQL_GET_UNIQUE_OBJECT_ID", con, Properties.class ).get(0);
            maxId = ((Number) prop.get("ID")).intValue();
    	}catch(Exception e){
    		e.printStackTrace();
    		HspLogger.trace("Exception while retreiving maximum ObjectId "); 
    		throw new IllegalStateException("Unable to retrieve maximum ObjectId", e);
    	}
		return maxId;
    }
    /**
	    Helper method that returns an Integer from an int, 
	    unless int <= 0, in which case we return null, 
	    which should be treated as a foreign key to nothing.  
	    N.B. An id must be > 0 to have a corresponding record 
	    in the db table of the corresponding class. 	    
	*/
	
	protected Integer idToInteger( int id ){
	       Integer integerObj = null;
	       if( id > 0 ){
	          integerObj = new Integer( id );
	       }
	       return integerObj;
	}
	private HspTimePeriod getDTSTimePeriodObj(int objectId, String name, double position)
    {
        HspTimePeriod tp = new HspTimePeriod();
        tp.setObjectId(objectId);
        tp.setObjectName(name);
        // 34 is used as object type, parent id and dimension id of the time period dimension
        tp.setObjectType(HspConstants.gObjType_Period);
        tp.setParentId(HspConstants.kDimensionTimePeriod);
        tp.setGeneration(1);
        tp.setPosition(position);
        tp.setHasChildren(false);
        tp.setMarkedForDelete(false);
        tp.setRemovable(true);
        tp.setDimId(HspConstants.kDimensionTimePeriod);
        
        tp.setDataStorage(4);
        tp.setTwopassCalc(false);
        tp.setConsolOp1(5);
        tp.setConsolOp2(5);
        tp.setConsolOp3(5);
        tp.setConsolOp4(5);
        tp.setConsolOp5(5);
        tp.setUsedForConsol(false);
        tp.setHasMbrFx(false);
/* Note 1 */        
        tp.setBaseMemberId(0);
        
        tp.setEnabledForPM(true);
        
        tp.setPeriod(0);
        tp.setType(HspConstants.DTS_TP_TYPE);      	
        tp.setDTSGeneration(0);
        
        
        return tp;
    } 
	
}
/*-----------------------------------NOTES---------------------------------------

   Note 1:
   In the database, assigning 0 to the fields BASE_MEMBER_ID, PS_MEMBER_ID, ENUM_ID 
   is treated as undefined, and assigning anything else to them is treated as defined.
   
-------------------------------------------------------------------------------*/
