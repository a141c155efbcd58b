package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

/**
 * The class supports addition of predefined OFA currencies into 
 * <code>HSP_OBJECT</code>,<code>HSP_STRINGS</code> and <code>HSP_CURRENCY</code> 
 *
 */
public class HspOFACurrencyLoader
{
    private Connection conn;
    private HspSQL hspSQL;
    
    /**
     * constructor
     * @param conn
     * @param hspSQL
     */
    public HspOFACurrencyLoader(Connection conn, HspSQL hspSQL)
    {
        this.conn = conn;
        this.hspSQL = hspSQL;
    }

    /**
     * Check for the existence of the predefined ISO currency codes
     * if a record exists, it is skipped, otherwise 
     * adds a new ISO currency into <code>HSP_OBJECT</code>,<code>HSP_STRINGS</code> and <code>HSP_CURRENCY</code> 
     * @return 
     */
    public boolean loadPredefinedNewOFACurrencies()
    {
        boolean isLoaded = true;
        
        // New ids count up from this value. If it is -1, the existence checks still run but
        // nothing is added.
        long maxObjectId = getMaxObjectId();
        
        for (int count=0;count < HspSetupProps.curncy.length;count++)
        {
            try
            {
	           // 7 and 9 are the child type and object type that addToHspObject writes, so only
	           // currency objects match.
	           Vector v= hspSQL.executeQuery ("SQL_CURRENCY_EXISTS", 
	                   new Object[]{HspSetupProps.curncy[count][0],
	                   				new Integer(7),
	                   				new Integer(9)
	           		}, conn, Class.forName("java.util.Properties")); 
	           
	           if( v != null && v.size()>0 )
	           {
	               HspLogger.trace("Currency with code "+HspSetupProps.curncy[count][0]+" will not be loaded into application since it already exists.");
	           }
	           else
	           {
	               if( maxObjectId != -1)
	               {
	                 // The first added currency gets the returned id itself. The id is used up
	                 // even if the adds then fail, which leaves a gap.
	                 addCurrency(HspSetupProps.curncy[count], maxObjectId++ );
	               }
	               else
	               {
	                 isLoaded = false;
	               }
	           }
            }
            catch(Exception exc)
            {
                // A failure affects only this currency; the loop goes on with the next code.
                exc.printStackTrace();
                HspLogger.trace("Exception while loading preDefined currency "+HspSetupProps.curncy[count][0]);
                isLoaded = false;
            }
        }
        // Returns false if any missing currency could not be added.
        return isLoaded;
    }

    /**
     * Add a new currency into <code>HSP_OBJECT</code>,<code>HSP_STRINGS</code> and <code>HSP_CURRENCY</code>
     * @param predefine_currency
     * @param objId
     * @throws Exception
     */
    private void addCurrency(String predefine_currency[], long objId) throws Exception
    {
        // Rows are written in this order under one id. A failure partway leaves the earlier rows
        // in place.
        addToHspObject(predefine_currency,objId);
        addToHspStrings(predefine_currency,objId);
        addToHspCurrency(predefine_currency,objId);

    }

    /**
     * Add a new currency into <code>HSP_OBJECT</code>
     * @param predefine_currency
     * @param objId
     */
    private void addToHspObject(String predefine_currency[], long objId) throws Exception 
    {
		// The row names itself as both parent and next id. Index 0 of the currency entry is its
		// code.
		Object[] sqlParameters  = 
		{
                new Long(objId), 								//OBJECTID
				predefine_currency[0],	//OBJECTNAME
				new Integer(HspConstants.gObjType_Currency),				//OBJECTTYPE
                new Long(objId),                                //PARENTID
                new Integer(7),       //CHILDTYPE,
                null,							//ATTRIBUTE
                new Long(objId),								//NEXTID
                new Integer(0),		//WORKFLOWSTATUS
                new Integer(0),		//CURRENTTABLE
                predefine_currency[0],	//SHORTNAME
                null,											//FORMULA
                new Integer(1),		//OBJECTSCOPE
                null,											//ROLES
                null						                	//PERMISSIONS
		};
        hspSQL.executeUpdate ("SQL_ADD_OBJECT", sqlParameters,conn);
    }


    /**
     * Add a new currency's description into <code>HSP_STRINGS</code>
     * @param predefine_currency
     * @param objId
     */
    private void addToHspStrings(String predefine_currency[], long objId) throws Exception 
    {
		// Index 2 of the currency entry is its description.
		Object[] sqlParameters = 
		{
                new Long(objId),				//OBJECTID
                new Integer(1033), //LOCALE
                predefine_currency[2]	//DESCRIPTION	
		};
        hspSQL.executeUpdate ("SQL_ADD_OBJ_DESC", sqlParameters,conn);
    
    }

    /**
     * Add a new currency into <code>HSP_CURRENCY</code>
     * @param predefine_currency
     * @param objId
     */
    private void addToHspCurrency(String predefine_currency[], long objId) throws Exception 
    {
		// Index 1 of the currency entry is its symbol.
		Object[] sqlParameters =  
		{
                new Long(objId),            			//OBJECTID
                predefine_currency[1],  //SYMBOL, 
				new Integer(0),	//CONVERSION,
				null,                      				//FXTABLE,
		        new Integer(1),	//TRIANGULATION,
		        new Integer(0),  //PLACES,
		        new Integer(0),   //ADJUSTMENT,
		        new Integer(0),   //UPDATESWITCH,
		        new Integer(0),   //REPORTSMAX,
		        new Integer(0)  //DEFAULTTEMPLATE
		};
        hspSQL.executeUpdate ("SQL_ADD_CURRENCY", sqlParameters,conn);
    }

    /**
     * Get the next objectId from HSP_OBJECT
     * @return the objectId returned by the query, or -1 if any exception occurs
     */
    private long getMaxObjectId()
    {
        long val = -1;
        try
		{
            // Only the first row's ID column is read. It is used directly as the first new id.
            Vector vect =hspSQL.executeQuery ("SQL_GET_UNIQUE_OBJECT_ID", conn, Class.forName("java.util.Properties")); 
            Properties userProps =(Properties)vect.get(0);
            Number temp = (Number) userProps.get("ID");
            val =  temp.longValue();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            HspLogger.trace("Exception while retreiving maximum ObjectId ");
        }
        return val; 
    }       
}
