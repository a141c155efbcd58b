package com.brinera.planning.smartview;

import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPDFPrintOptions;

/**
 * Process &lt;PrnPrefs&gt; XML tag
 * Class for processing XML from SV.  Flow is like so: user sets 
 * printing options on SV Printing Options dialog and clicks "OK".
 * This Java call from SV results in &lt;PrnPrefs&gt; XML element for 
 * this object.  Constructer of this object's parent is called which
 * creates an instance of this object.  Successive calls amount to 
 * Digester implicitly calling setters for this class members.   
 */
public final class XMLPrintUserPrefs
{
    /**
     * Flag to keep track of changes made to this object.  
     * If no data in XML is changed, then don't update db
     */
    private boolean bChanged=false;

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
    HspFMDB hspFMDB;
    HspPDFPrintOptions hspPrnPrefs;
    
    /**
     * A freshly built options object. Its field values are copied whenever useAppDef is "1".
     */
    final HspPDFPrintOptions defHspPrnPrefs = new HspPDFPrintOptions();
    
    int sessionId;
    int userId;
    
    protected XMLPrintUserPrefs()
    {
    }
    
    public XMLPrintUserPrefs(HspFMDB hspFMDB_, int userId, int nSessionID_)
    	throws Exception
    {
      if ( hspFMDB_ == null )
      {
      	throw new IllegalArgumentException ("hspFMDB is null");
      }
      hspFMDB = hspFMDB_; 
 	  hspPrnPrefs = hspFMDB.getUserPDFPrintOptions(userId, nSessionID_);
      if (hspPrnPrefs != null)
      {
      	//get a copy
      	hspPrnPrefs = (HspPDFPrintOptions)hspPrnPrefs.cloneForUpdate();
      }
      else
      {
      	//init empty, in case this user pref did not exist yet
      	hspPrnPrefs = new HspPDFPrintOptions();
      }
      this.userId = userId;
      sessionId = nSessionID_;
	}

		protected boolean getBoolValue(String useAppDef)
		{
			bChanged = true;
      		// True only for "1" with no surrounding blanks. Null, "", "true" and " 1" give false.
      		// Each call marks the object as changed.
      		return (useAppDef != null && useAppDef.trim ().length () == 1 && useAppDef.equalsIgnoreCase ("1") ? true : false);
		}
		
    /**
     * Show Currency
     * @param val Show currency or not
     */
    public void addShowCurrencyCode(String val, String useAppDef)
    {
        logger.entering(val, useAppDef);
      bChanged = true;
      // When useAppDef is "1", val is ignored and the default value is used. The other setters
      // follow the same rule.
      hspPrnPrefs.showCurrency = getBoolValue(useAppDef) ? defHspPrnPrefs.showCurrency : getBoolValue(val);
      logger.exiting();
    }

    /**
     * Show Attributes
     * @param val Show attributes or not
     */
    public void addShowAttribMbr(String val, String useAppDef)
    {
        logger.entering(val, useAppDef);
      bChanged = true;
	  hspPrnPrefs.showAttrib = getBoolValue(useAppDef) ? defHspPrnPrefs.showAttrib : getBoolValue(val);
      logger.exiting();
    }

    /**
     * Show Cell Text
     * @param val Show cell text or not
     */
    public void addShowCellText(String val, String useAppDef)
    {
        logger.entering(val, useAppDef);        
      bChanged = true;
	  	hspPrnPrefs.showCellNote = getBoolValue(useAppDef) ? defHspPrnPrefs.showCellNote : getBoolValue(val);
        logger.exiting();
    }

    /**
     * Show Supoprting Detail
     * @param val  'supportingDetail' value
     * @param order 'supportDetOrder' value
     */
    public void addSuppDetails(String val, String order, String useAppDef)
    {
        logger.entering(val, order, useAppDef);      
      bChanged = true;
      if (getBoolValue(useAppDef))
      {
	      hspPrnPrefs.setShowSupport(defHspPrnPrefs.showSupportingDetail(), defHspPrnPrefs.reverseSupportingDetail());
      }
      else
      {
	      // The match ignores case but not blanks: "reverseorder" reverses, " ReverseOrder" does
	      // not.
	      boolean bRev = (order != null && order.trim().length() != 0 && 
	              order.equalsIgnoreCase(REVERSE_ORDER) ? true : false);
	      hspPrnPrefs.setShowSupport(getBoolValue(val), bRev);
      }
      logger.exiting();
    }
    private static final String REVERSE_ORDER = "ReverseOrder";
    
    /**
     * Format data
     * @param val Format data. If null, false is implied
     */
    public void addFormatData(String val, String useAppDef)
    {
        logger.entering(val, useAppDef);      
      bChanged = true;
	  hspPrnPrefs.formatData = getBoolValue(useAppDef) ? defHspPrnPrefs.formatData : getBoolValue(val);
      logger.exiting();
    }
	
    /**
     * Apply precisioning
     * @param val Apply precision
     */
    public void addApplyPrecision(String val, String useAppDef)
    {
        logger.entering(val, useAppDef);        
      bChanged = true;
	  hspPrnPrefs.limitPrecision = getBoolValue(useAppDef) ? defHspPrnPrefs.limitPrecision : getBoolValue(val);
      logger.exiting();
    }

    /**
     * Show Account Annotation
     * @param val show account annotation
     */
    public void addShowAccAnnotation(String val, String useAppDef)
    {
        logger.entering(val, useAppDef);        
      bChanged = true;
	  hspPrnPrefs.showAdesc = getBoolValue(useAppDef) ? defHspPrnPrefs.showAdesc : getBoolValue(val);
      logger.exiting();
    }

    
    
	/**
	 *  Update user's Print Options.
	 *  This is invoked by Digester object.
     *  No-op if no fields were changed.
	 * @throws HspSmartViewProviderException
	 */
	public void updatePrintUserPrefs ()
	{	
		logger.entering();
		
		// Nothing is saved unless at least one setter ran.
		if ( !bChanged )
	      return;
		if ( hspFMDB == null  )
		{
		  throw new IllegalArgumentException ("hspFMDB is null");
		}
		
		try
		{
			// The user ID becomes the object ID, which ties the saved options to this user.
			hspPrnPrefs.setObjectId(userId);
			hspFMDB.saveUserPDFPrintOptions(hspPrnPrefs, sessionId);
		}
		catch ( Exception e )
		{
			// The cause is logged only at fine level. The caller gets error code 50081 with the
			// message key.
			logger.fine(e);
	  		throw new HspSmartViewProviderException(
	  				50081, "MSG_FAILED_UPDATE_PRINT_OPTS"); 	  			
		}	

		logger.exiting();
	}

}
