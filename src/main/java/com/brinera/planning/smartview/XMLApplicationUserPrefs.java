/*
 * Turns the string settings of a Smart View preferences request into the numeric and boolean
 * fields of one user's HspPrefs, and then saves them. The constructor loads the user's stored
 * preferences through HspPrefDB, or starts a blank HspPrefs and remembers that it must be added.
 * Each add*Prefs method takes pairs of an application-default flag and a value, and passes each
 * pair with no null half to a parse method that writes one HspPrefs field. Number parse failures
 * come back as HspSmartViewProviderException. Nothing is stored until updateUserPreferences writes
 * the shared HspPrefs back.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPrefs;

public final class XMLApplicationUserPrefs {
	
	/**
	 * Option names held in this class's own lists; the parse methods below look up positions in
	 * XMLDisplayUserPrefs' lists, not in these.
	 */
	static String[] arrThousandSeperator = {"none" ,"comma","dot","space"};
    static String[] arrDecimalSeperator = {"dot","comma"};
    static String[] arrNegativeSign = {"prefixedMinus","suffixedMinus","parentheses"};
    static String[] arrNegativeColor = {"black","","","","red"};
    static String[] arrPageIndent = {"indentLevelZeroMembersOnly","indentBasedOnHierarchy","doNotIndent"};
    static String[] arrDateFormat = {"autoDetect","mmddyyyy","ddmmyyyy","yyyymmdd"};
	/**
	 * A value matching this text, in any letter case, stores code 255 in place of a list position
	 * for the four number-format settings.
	 */
	static final String CURRENCY_SETTING_VAL="currencySetting";
	
	private HspPrefDB hspPrefDB;
	private int sessionId;
	private HspPrefs hspPrefs;
	/**
	 * True when no stored preferences existed; updateUserPreferences then calls addUserPref
	 * instead of updateUserPref.
	 */
	private boolean bAddNewPrefs=false;
	
	//ODL Logging
	private static final HspODLLogger    logger    			= HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * When getPrefs returns null, a new HspPrefs is built for userId and flagged for adding;
	 * otherwise all later edits go to the object that cloneForUpdate returns, not to the one
	 * getPrefs returned.
	 */
	public XMLApplicationUserPrefs(HspPrefDB hspPrefDB, int userId, int sessionId) {
		this.hspPrefDB = hspPrefDB;
		this.sessionId = sessionId;
		hspPrefs = hspPrefDB.getPrefs(userId, sessionId);
		if (hspPrefs == null) {
			hspPrefs = new HspPrefs();
			hspPrefs.setUserId(userId);
			bAddNewPrefs=true;
		} else {
			hspPrefs = (HspPrefs) hspPrefs.cloneForUpdate();
		}
	}

	/**
	 * Leaves hspPrefDB unset, sessionId at 0 and bAddNewPrefs false; only a fresh HspPrefs is
	 * filled.
	 */
	protected XMLApplicationUserPrefs() {
		hspPrefs=new HspPrefs();
	}
	
	/**
	 * A flag of "1" stores -1, the text in CURRENCY_SETTING_VAL stores 255, and any other value
	 * stores its position in the list. The loop does not stop at a match, so the last match wins;
	 * a value found nowhere leaves the stored separator unchanged.
	 */
	protected void parseThousandSepVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setThousandsSeparator(-1);
		else
		{			
			if(val.equalsIgnoreCase(CURRENCY_SETTING_VAL))			
				hspPrefs.setThousandsSeparator(255);			
			else			
				for(int i=0;i<XMLDisplayUserPrefs.arrThousandSeperator.length;i++)
					if(XMLDisplayUserPrefs.arrThousandSeperator[i].equalsIgnoreCase(val))
						hspPrefs.setThousandsSeparator(i);			
		}
	}
	
	/**
	 * Same scheme as the thousands separator: -1 for the application default, 255 for the currency
	 * setting, else the list position; an unknown value changes nothing.
	 */
	protected void parseDecimalSepVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setDecimalSeparator(-1);
		else
		{			
			if(val.equalsIgnoreCase(CURRENCY_SETTING_VAL))			
				hspPrefs.setDecimalSeparator(255);			
			else			
				for(int i=0;i<XMLDisplayUserPrefs.arrDecimalSeperator.length;i++)
					if(XMLDisplayUserPrefs.arrDecimalSeperator[i].equalsIgnoreCase(val))
						hspPrefs.setDecimalSeparator(i);			
		}
	}	
	
	/**
	 * Stores -1, 255 or the matching position in XMLDisplayUserPrefs.arrNegativeSign; an unmatched
	 * value keeps the previous style.
	 */
	protected void parseNegativeSignVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setNegativeStyle(-1);
		else
		{			
			if(val.equalsIgnoreCase(CURRENCY_SETTING_VAL))			
				hspPrefs.setNegativeStyle(255);			
			else		
				for(int i=0;i<XMLDisplayUserPrefs.arrNegativeSign.length;i++)
					if(XMLDisplayUserPrefs.arrNegativeSign[i].equalsIgnoreCase(val))
						hspPrefs.setNegativeStyle(i);			
		}
	}
	
	/**
	 * Stores -1, 255 or the matching position in XMLDisplayUserPrefs.arrNegativeColor; an
	 * unmatched value keeps the previous colour.
	 */
	protected void parseNegativeColorVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setNegativeColor(-1);
		else
		{			
			if(val.equalsIgnoreCase(CURRENCY_SETTING_VAL))			
				hspPrefs.setNegativeColor(255);			
			else	
				for(int i=0;i<XMLDisplayUserPrefs.arrNegativeColor.length;i++)
					if(XMLDisplayUserPrefs.arrNegativeColor[i].equalsIgnoreCase(val))
						hspPrefs.setNegativeColor(i);			
		}
	}
	
	/**
	 * The default case passes the int -1, the other case a boolean, so two different setEnableMRU
	 * overloads are used.
	 */
	protected void parseMruEnableVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setEnableMRU(-1);
		else			
		    hspPrefs.setEnableMRU(getBoolValue(val));				
	}
	
	/**
	 * No currency-setting case here: -1 for the default, else the matching position, else no
	 * change.
	 */
	protected void parsePageIndentVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setPageDisplay(-1);
		else			
		{			
			for(int i=0;i<XMLDisplayUserPrefs.arrPageIndent.length;i++)
				if(XMLDisplayUserPrefs.arrPageIndent[i].equalsIgnoreCase(val))
					hspPrefs.setPageDisplay(i);			
		}
	}
	
	/**
	 * For the four numeric settings, a value that Integer.parseInt rejects throws
	 * NumberFormatException, which the add*Prefs caller turns into HspSmartViewProviderException.
	 * The value is parsed only when the flag is not "1".
	 */
	protected void parseShowConsolOpVal(String val,String useAppDef){
		hspPrefs.setShowConsolOp(getBoolValue(useAppDef)?-1:getIntValue(val));	
	}
	
	protected void parseFormWarnMaxCellsVal(String val,String useAppDef){
		hspPrefs.setFormWarning(getBoolValue(useAppDef)?-1:getIntValue(val));	
	}
	
	protected void parseDimPageSizeVal(String val,String useAppDef){
		hspPrefs.setPageSize(getBoolValue(useAppDef)?-1:getIntValue(val));	
	}
	
	protected void parseACLSizeVal(String val,String useAppDef){
		hspPrefs.setAccessControlPageSize(getBoolValue(useAppDef)?-1:getIntValue(val));	
	}
	
	/**
	 * The default stores HspConstants.ValBlank. Otherwise the matched list position picks a
	 * pattern; for example, position 2 stores "dd/MM/yyyy". A value that matches no position
	 * leaves the stored format unchanged.
	 */
	protected void parseDateFormatVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setDateFormat(HspConstants.ValBlank);
		else		
		    for(int i=0;i<XMLDisplayUserPrefs.arrDateFormat.length;i++)
		    	if(XMLDisplayUserPrefs.arrDateFormat[i].equalsIgnoreCase(val))
		    	{		    				    	
		    		switch(i)
		    		{
		    			case 0: hspPrefs.setDateFormat("AutoDetect");
		    					break;
		    			case 1: hspPrefs.setDateFormat("MM/dd/yyyy");
		    					break;
		    			case 2: hspPrefs.setDateFormat("dd/MM/yyyy");
						        break;
		    			case 3: hspPrefs.setDateFormat("yyyy/MM/dd");
		    					break;
		    		} 		    			    		
		    	}		    	
	}
	
	/**
	 * Each setting is parsed only when both its flag and its value are non-null, so an omitted
	 * setting keeps its loaded or earlier value.
	 */
	public void addNumberFormatPrefs(String dispThousandSepAppDefault,String dispThousandSepVal,String dispDecimalSepAppDefault,String dispDecimalSepVal,String dispNegSignAppDefault,String dispNegSignVal,String dispNegColorAppDefault,String dispNegColorVal){
		logger.entering(dispThousandSepAppDefault,dispThousandSepVal,dispDecimalSepAppDefault,dispDecimalSepVal,dispNegSignAppDefault,dispNegSignVal,dispNegColorAppDefault,dispNegColorVal);
		try
		{
				if(dispThousandSepAppDefault!=null && dispThousandSepVal!=null)
					parseThousandSepVal(dispThousandSepVal, dispThousandSepAppDefault);				

				if(dispDecimalSepAppDefault!=null && dispDecimalSepVal!=null)
					parseDecimalSepVal(dispDecimalSepVal,dispDecimalSepAppDefault);
					
				// Runs after both separators are parsed, and compares the symbols that the stored
				// codes name (positions in XMLDisplayUserPrefs' two lists). A separator not supplied
				// in this call still takes part; -1 (application default) and 255 name no symbol.
				String[] thousandSeps = XMLDisplayUserPrefs.arrThousandSeperator, decimalSeps = XMLDisplayUserPrefs.arrDecimalSeperator;
				// If the codes name the same symbol, for example both "comma", the call throws
				// before the negative sign and colour are parsed, while the two separators stay
				// set on hspPrefs.
				if(hspPrefs.thousandSep >= 0 && hspPrefs.thousandSep < thousandSeps.length && hspPrefs.decimalSep >= 0 && hspPrefs.decimalSep < decimalSeps.length
						&& thousandSeps[hspPrefs.thousandSep].equals(decimalSeps[hspPrefs.decimalSep]))
					throw new HspSmartViewProviderException(50082,"MSG_SAME_SEPARATOR");
								
				if(dispNegSignAppDefault!=null && dispNegSignVal!=null)
					parseNegativeSignVal(dispNegSignVal, dispNegSignAppDefault);				

				if(dispNegColorAppDefault!=null && dispNegColorVal!=null)
					parseNegativeColorVal(dispNegColorVal, dispNegColorAppDefault);									
							
		}
		catch (NumberFormatException e) {
			logger.fine(e);
			throw new HspSmartViewProviderException(50082,"MSG_FAILED_UPDATE_USER_PREFS");
		}
		logger.exiting();
	}
	
	/**
	 * MRU is parsed before page indent; a null in either half of a pair skips only that setting.
	 */
	public void addPagePrefs(String dispMruEnableAppDefault , String dispMruEnableVal , String dispPageIndentAppDefault , String dispPageIndentVal)
	{
		logger.entering(dispMruEnableAppDefault,dispMruEnableVal,dispPageIndentAppDefault,dispPageIndentVal);
		try
		{
			if(dispMruEnableAppDefault!=null && dispMruEnableVal!=null)
				parseMruEnableVal(dispMruEnableVal , dispMruEnableAppDefault);
			
			if(dispPageIndentAppDefault!=null && dispPageIndentVal!=null)
				parsePageIndentVal(dispPageIndentVal , dispPageIndentAppDefault);
		}
		catch (NumberFormatException e) {			
		   logger.fine(e);
		   throw new HspSmartViewProviderException(50082,"MSG_FAILED_UPDATE_USER_PREFS");
	    }
		logger.exiting();
		
	}
	
	/**
	 * Each of the first four pairs can throw NumberFormatException through getIntValue. A failure
	 * skips every setting after it, but the ones already parsed stay changed on hspPrefs.
	 */
	public void addOtherPrefs(String dispShowConsolOpAppDefault , String dispShowConsolOpVal , String dispFormWarnMaxCellsAppDefault , String dispFormWarnMaxCellsVal ,
		String dispDimPageSizeAppDefault , String dispDimPageSizeVal , String dispACLsizeAppDefault , String dispACLsizeVal , String dispDateFormatAppDefault , String dispDateFormatval)
	{
		logger.entering(dispShowConsolOpAppDefault,dispShowConsolOpVal,dispFormWarnMaxCellsAppDefault , dispFormWarnMaxCellsVal ,dispDimPageSizeAppDefault , dispDimPageSizeVal , 
					dispACLsizeAppDefault , dispACLsizeVal , dispDateFormatAppDefault , dispDateFormatval);
		try
		{
			if(dispShowConsolOpAppDefault!=null && dispShowConsolOpVal!=null)
				parseShowConsolOpVal(dispShowConsolOpVal , dispShowConsolOpAppDefault);
			
			if(dispFormWarnMaxCellsAppDefault!=null && dispFormWarnMaxCellsVal!=null)
				parseFormWarnMaxCellsVal(dispFormWarnMaxCellsVal , dispFormWarnMaxCellsAppDefault);
			
			if(dispDimPageSizeAppDefault!=null && dispDimPageSizeVal!=null)
				parseDimPageSizeVal(dispDimPageSizeVal , dispDimPageSizeAppDefault);
			
			if(dispACLsizeAppDefault!=null && dispACLsizeVal!=null)
				parseACLSizeVal(dispACLsizeVal , dispACLsizeAppDefault);
			
			if(dispDateFormatAppDefault!=null && dispDateFormatval!=null)
				parseDateFormatVal(dispDateFormatval , dispDateFormatAppDefault);
		}
		catch (NumberFormatException e) {
			logger.fine(e);
			throw new HspSmartViewProviderException(50082,"MSG_FAILED_UPDATE_USER_PREFS");
	    }
		logger.exiting();		
	}		
	
	/**
	 * True only for the exact string "1": null, "0", "true" and " 1" all give false, because the
	 * trimmed length check still compares the untrimmed text.
	 */
	protected boolean getBoolValue(String value){
		 return ((value!=null && value.trim().length()==1 && value.equalsIgnoreCase("1")) ? true : false); 
	}


	/**
	 * Integer.parseInt throws NumberFormatException for null, "" or non-digits; for example, "50"
	 * gives 50 and "5x" throws.
	 */
	protected int getIntValue(String value){
		 return (Integer.parseInt(value)); 
	}
	
	//--------------------E-Mail Preferences--------------------------------
	
	protected void parseEmailAddressVal(String val){
		// Stored as given, with no application-default flag and no format check.
		hspPrefs.setEmail(val);		
		
	}
	
	/**
	 * Like MRU, passes the int -1 for the default and a boolean otherwise.
	 */
	protected void parseNotificationsVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
			hspPrefs.setPmNotification(-1);
		else
			hspPrefs.setPmNotification(getBoolValue(val));
	}
	
	/**
	 * Choosing the default sets only the default flag and leaves the stored copy-owner value as it
	 * was; otherwise the value is set and the flag cleared.
	 */
	protected void parseCopyAppOwnerVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
		{
			hspPrefs.setCCAppOwnerToDefault(true);
		}
		else
		{
			hspPrefs.setCCAppOwner(getBoolValue(val));
			hspPrefs.setCCAppOwnerToDefault(false);
		}
	}
	
	/**
	 * Same pattern as the copy-owner setting: the default flag alone, or the value plus a cleared
	 * flag.
	 */
	protected void parseJobConsoleNotifyVal(String val,String useAppDef){
		if(getBoolValue(useAppDef))
		{
			hspPrefs.setNotifyJobStatusChangeToDefault(true);
		}
		else
		{
			hspPrefs.setNotifyJobStatusChange(getBoolValue(val));
			hspPrefs.setNotifyJobStatusChangeToDefault(false);
		}
	}
	
	
	/**
	 * The e-mail address needs only its own value to be non-null; the three flag settings need
	 * both halves, as elsewhere.
	 */
	public void addEmailPrefs(String appEmailAddressVal , String appNotificationsAppDefault , 
							String appNotificationsVal , String appCopyAppOwnerAppDefault ,
							String appCopyAppOwnerAppVal , String appJobConsoleNotifyAppDefault ,
							String appJobConsoleNotifyVal) throws Exception
	{
		logger.entering(appEmailAddressVal,appNotificationsAppDefault,appNotificationsVal,
								appCopyAppOwnerAppDefault,appCopyAppOwnerAppVal,appJobConsoleNotifyAppDefault,appJobConsoleNotifyVal);
		try
		{
			if(appEmailAddressVal!=null)
				parseEmailAddressVal(appEmailAddressVal);

			if(appNotificationsAppDefault!=null && appNotificationsVal!=null)
				parseNotificationsVal(appNotificationsVal , appNotificationsAppDefault);

			if(appCopyAppOwnerAppDefault!=null && appCopyAppOwnerAppVal!=null)
				parseCopyAppOwnerVal(appCopyAppOwnerAppVal , appCopyAppOwnerAppDefault);			

			if(appJobConsoleNotifyAppDefault!=null && appJobConsoleNotifyVal!=null)
					parseJobConsoleNotifyVal(appJobConsoleNotifyVal , appJobConsoleNotifyAppDefault);
		}
		catch(NumberFormatException e)
		{
			logger.fine(e);
			throw new HspSmartViewProviderException(50082,"MSG_FAILED_UPDATE_USER_PREFS");
		}
		logger.exiting();
	}
	
	//--------------------Alias preferences--------------------	
	
	protected void parseAliasVal(String val,String useAppDef){
		// -1 for the application default; otherwise the value must parse as an integer table id.
		hspPrefs.setAliastblId(getBoolValue(useAppDef)?-1:getIntValue(val));	
	}
	
	/**
	 * A non-numeric table id becomes HspSmartViewProviderException with code 50082.
	 */
	public void addAliasPrefs(String appAliasAppDefault , String appAliasTableIdVal)
	{
		logger.entering(appAliasAppDefault,appAliasTableIdVal);
		try
		{
			if(appAliasAppDefault!=null && appAliasTableIdVal!=null)
				parseAliasVal(appAliasTableIdVal , appAliasAppDefault);
		}
		catch(NumberFormatException e)
		{
			logger.fine(e);
			throw new HspSmartViewProviderException(50082,"MSG_FAILED_UPDATE_USER_PREFS");
		}
		logger.exiting();
		
	}		
	
	//--------------------Workflow preferences--------------------	
	
	protected void parseShowPUAliasVal(String val , String useAppDef)
	{
		// Here the flag is cleared before the value is set; the default case leaves the stored
		// value untouched.
		if(getBoolValue(useAppDef))
		{
			hspPrefs.setShowPUAliasToDefault(true);
		}
		else
		{
			hspPrefs.setShowPUAliasToDefault(false);
			hspPrefs.setShowPUAlias(getBoolValue(val));			
		}
	}
	
	protected void parseShowPUnotStartedVal(String val , String useAppDef)
	{
		if(getBoolValue(useAppDef))
		{
			hspPrefs.setShowNotStartedToDefault(true);
		}
		else
		{
			hspPrefs.setShowNotStartedToDefault(false);
			hspPrefs.setShowNotStarted(getBoolValue(val));			
		}
	}
	
	/**
	 * Neither workflow parse calls Integer.parseInt, so the values themselves cannot cause the
	 * NumberFormatException handled below.
	 */
	public void addWorkflowPrefs(String appShowPUAliasAppDefault , String appShowPUAliasVal , String appShowPUnotStartedAppDefault ,
									String appShowPUnotStartedVal)
	{
		logger.entering(appShowPUAliasAppDefault,appShowPUAliasVal,appShowPUnotStartedAppDefault,appShowPUnotStartedVal);
		try
		{
			if(appShowPUAliasAppDefault!=null && appShowPUAliasVal!=null)
				parseShowPUAliasVal(appShowPUAliasVal , appShowPUAliasAppDefault);
			
			if(appShowPUnotStartedAppDefault!=null && appShowPUnotStartedVal!=null)
				parseShowPUnotStartedVal(appShowPUnotStartedVal , appShowPUnotStartedAppDefault);
		}
		catch(NumberFormatException e)
		{
			logger.fine(e);
			throw new HspSmartViewProviderException(50082,"MSG_FAILED_UPDATE_USER_PREFS");
		}
		logger.exiting();
	}
	
	
	
	//--------------------Update the preferences--------------------

	public void updateUserPreferences() {
		logger.entering();
		try
		{
     		// The choice rests on whether getPrefs found a row when this object was built. Any
     		// exception from the database call is logged and rethrown as
     		// HspSmartViewProviderException, so exiting is not logged on failure.
     		if (bAddNewPrefs)
     		{
			    hspPrefDB.addUserPref(hspPrefs, sessionId);
			    
     		} else {     		
     			   hspPrefDB.updateUserPref(hspPrefs, sessionId);
     		}
        }
        catch(Exception e)
        {
                logger.fine(e);
                throw new HspSmartViewProviderException(50082,"MSG_FAILED_UPDATE_USER_PREFS");
        }
        logger.exiting();
	}

}
