/*
 * Turns display-preference strings into a staging HspPrefs and later copies them into a caller's
 * HspPrefs. The three add methods each mark their group as changed, then parse only the
 * value/app-default pairs where both strings are non-null. Each parser stores -1 (or a blank date
 * format) when the app-default flag is "1", stores 255 for "currencySetting" in the number-format
 * fields, and otherwise stores the position of the matching name in its array.
 * updateDisplayUserPrefs then copies only the groups whose flag is set, so the add calls must come
 * before it.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPrefs;

public final class XMLDisplayUserPrefs
{

 /**
  * Array positions are the stored codes, so "space" is stored as 3. Matching ignores case, and a
  * name that is not in the array sets nothing, leaving the staging value as constructed.
  */
 static String[] arrThousandSeperator ={"none", "comma", "dot", "space"};
 static String[] arrDecimalSeperator ={"dot", "comma"};
 static String[] arrNegativeSign ={"prefixedMinus", "suffixedMinus", "parentheses"};
 /**
  * "black" is stored as 0 and "red" as 4.
  */
 static String[] arrNegativeColor ={"black", "", "", "", "red"};
 static String[] arrPageIndent ={"indentLevelZeroMembersOnly", "indentBasedOnHierarchy", "doNotIndent"};
 static String[] arrDateFormat ={"autoDetect", "mmddyyyy", "ddmmyyyy", "yyyymmdd"};
 final static String CURRENCY_SETTING_VAL = "currencySetting";
 
 HspPrefs hspPrefs;
 
 /**
  * The add methods set these flags even when no pair is parsed, and nothing resets them, so a
  * group whose add call had only nulls is still copied.
  */
 boolean numberFormatChanged = false, pageOptionsChanged = false, otherOptionsChanged = false;
 private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

 public XMLDisplayUserPrefs() {
	 	
		hspPrefs = new HspPrefs();

	}
 
 protected boolean getBoolValue(String boolStr)
  {
  // True only for a non-null string with a trimmed length of one that equals "1"; "true", "0" and
  // "11" all give false.
  return boolStr!=null && boolStr.trim().length()==1 && ((boolStr.equalsIgnoreCase("1"))?true:false);
  }

 protected int getIntValue(String intStr)
	  {
	  // Non-numeric text throws NumberFormatException, which the add methods turn into
	  // HspSmartViewProviderException 50082.
	  return Integer.parseInt(intStr);
	  }
 
 protected void parseThousandSepVal(String dispThousandSepVal, String dispThousandSepAppDefault)
 {
	 // Example: value "dot" with flag "0" skips the app-default and currency branches, matches
	 // index 2 and stores 2.
	 if(getBoolValue(dispThousandSepAppDefault))
		hspPrefs.setThousandsSeparator(-1);//-1 means use app default
	 else{
		 if(dispThousandSepVal.equalsIgnoreCase(CURRENCY_SETTING_VAL)){
			 hspPrefs.setThousandsSeparator(255);
		 }
		 else{
	 for(int i=0;i<arrThousandSeperator.length;i++)
	 {
		 if(arrThousandSeperator[i].equalsIgnoreCase(dispThousandSepVal)){
		 hspPrefs.setThousandsSeparator(i);//set the index value
		 }
	 }
		 }
	 }
 }
 
 
 /**
  * Example: value "comma" with flag "0" matches index 1 and stores 1.
  */
 protected void parseDecimalSepVal(String dispDecimalSepVal, String dispDecimalSepAppDefault)
 {
	if(getBoolValue(dispDecimalSepAppDefault)){
		
		hspPrefs.setDecimalSeparator(-1);
	}
	else{
		if(dispDecimalSepVal.equalsIgnoreCase(CURRENCY_SETTING_VAL)){
			 hspPrefs.setDecimalSeparator(255); 
		}
		else{
		for(int i=0;i<arrDecimalSeperator.length;i++){
			
			if(arrDecimalSeperator[i].equalsIgnoreCase(dispDecimalSepVal))
			hspPrefs.setDecimalSeparator(i);//set the index value
		}
		}
	}
 }
  
 
 protected void parseNegativeSignVal(String dispNegSignVal, String dispNegSignAppDefault)
 {
	 if(getBoolValue(dispNegSignAppDefault)){
		 
		 hspPrefs.setNegativeStyle(-1);
	 }
	 else{
		 if(dispNegSignVal.equalsIgnoreCase(CURRENCY_SETTING_VAL)){
			 hspPrefs.setNegativeStyle(255);
		 }
		 else{
	 for(int i=0;i<arrNegativeSign.length;i++){
	  if(arrNegativeSign[i].equalsIgnoreCase(dispNegSignVal))
	  hspPrefs.setNegativeStyle(i);//set the index value
	 }
	 }
	}
 }
 
 protected void parseNegativeColorVal(String dispNegColorVal, String dispNegColorAppDefault)
 {
	 if(getBoolValue(dispNegColorAppDefault)){
		 hspPrefs.setNegativeColor(-1);
	 }
	 else{
		 if(dispNegColorVal.equalsIgnoreCase(CURRENCY_SETTING_VAL)){
			 hspPrefs.setNegativeColor(255);
		 }
		 else{
	 for(int i=0;i<arrNegativeColor.length;i++){
	  if(arrNegativeColor[i].equalsIgnoreCase(dispNegColorVal))
	  hspPrefs.setNegativeColor(i);//set the index value
	 }
	 }
	 }
 }

 protected void parseMruEnableVal(String dispMruEnableVal, String dispMruEnableAppDefault)
 {
	 // setEnableMRU takes -1 for the app default and a boolean otherwise, and that boolean also
	 // comes from getBoolValue, so only "1" enables it.
	 if(getBoolValue(dispMruEnableAppDefault))
		 hspPrefs.setEnableMRU(-1);
	 else
		 hspPrefs.setEnableMRU(getBoolValue(dispMruEnableVal));
 }

 /**
  * Page indent has no currency branch, so "currencySetting" matches nothing here and leaves the
  * value unchanged.
  */
 protected void parsePageIndentVal(String dispPageIndentVal, String dispPageIndentAppDefault)
 {
	 if(getBoolValue(dispPageIndentAppDefault))
		 hspPrefs.setPageDisplay(-1);
	 else{
	 for(int i=0;i<arrPageIndent.length;i++)
	 {
		  if(arrPageIndent[i].equalsIgnoreCase(dispPageIndentVal))
		  hspPrefs.setPageDisplay(i);
	 }
	 }
 }

 protected void parseShowConsolOpVal(String dispShowConsolOpVal, String dispShowConsolOpAppDefault)
 {
	  // The app default stores -1; otherwise the text must parse as an int, so a value like "abc"
	  // makes addOtherPrefs throw.
	  hspPrefs.setShowConsolOp(getBoolValue(dispShowConsolOpAppDefault)?-1:getIntValue(dispShowConsolOpVal));
	  
 }

 protected void parseFormWarnMaxCellsVal(String dispFormWarnMaxCellsVal, String dispFormWarnMaxCellsAppDefault)
 {
	 hspPrefs.setFormWarning(getBoolValue(dispFormWarnMaxCellsAppDefault)?-1:getIntValue(dispFormWarnMaxCellsVal));
 }

 protected void parseDimPageSizeVal(String dispDimPageSizeVal, String dispDimPageSizeAppDefault)
 {
	 hspPrefs.setPageSize(getBoolValue(dispDimPageSizeAppDefault)?-1:getIntValue(dispDimPageSizeVal));
 }

 protected void parseACLSizeVal(String dispACLSizeVal, String dispACLSizeAppDefault)
 {
	 hspPrefs.setAccessControlPageSize(getBoolValue(dispACLSizeAppDefault)?-1:getIntValue(dispACLSizeVal));
 }

 protected void parseDateFormatVal(String dispDateFormatVal, String dispDateFormatAppDefault)
 {
	 // For the date format, the app default is stored as HspConstants.ValBlank rather than -1.
	 if(getBoolValue(dispDateFormatAppDefault))
		  hspPrefs.setDateFormat(HspConstants.ValBlank);
	 else{
	 // Example: "ddmmyyyy" matches index 2 and stores the pattern "dd/MM/yyyy".
	 for(int i=0;i<arrDateFormat.length;i++){
	  if(arrDateFormat[i].equalsIgnoreCase(dispDateFormatVal)){
		  switch(i){
		  case 0: hspPrefs.setDateFormat("AutoDetect"); break;
		  case 1: hspPrefs.setDateFormat("MM/dd/yyyy"); break;
		  case 2: hspPrefs.setDateFormat("dd/MM/yyyy"); break;
		  case 3: hspPrefs.setDateFormat("yyyy/MM/dd"); break;
		  default:break;
		  }
	  }
	 
	 }
	 }
 }

 
 /**
  * Copies staging values group by group. Any field in a flagged group that was not parsed still
  * overwrites the target with the staging object's constructed value.
  */
 protected void storeDisplayUserPrefs(HspPrefs hspUserPrefs){
	 
	 if(numberFormatChanged)
	 {
	hspUserPrefs.setThousandsSeparator(hspPrefs.getThousandsSeparator());
	hspUserPrefs.setDecimalSeparator(hspPrefs.getDecimalSeparator());
	hspUserPrefs.setNegativeStyle(hspPrefs.getNegativeStyle());
	hspUserPrefs.setNegativeColor(hspPrefs.getNegativeColor());
	 }
	 if(pageOptionsChanged){
		  // The raw field is copied first so that the -1 app-default marker carries over; the
		  // setter is applied again only when a concrete choice was parsed.
		  hspUserPrefs.enableMru = hspPrefs.enableMru;
          if ( hspPrefs.enableMru != -1 )
            hspUserPrefs.setEnableMRU( hspPrefs.getEnableMRU() );
          hspUserPrefs.setPageDisplay(hspPrefs.getPageDisplay());
	 }
	 if(otherOptionsChanged){
	  // No parser here sets the MRU-screen and Ajax-mode values, so they come from the HspPrefs
	  // built in the constructor.
	  hspUserPrefs.setEnableMruScreen(hspPrefs.getEnableMruScreen());
	  hspUserPrefs.setUseAjaxMode(hspPrefs.getUseAjaxMode());
	  hspUserPrefs.setShowConsolOp(hspPrefs.getShowConsolOp());
	  hspUserPrefs.setFormWarning(hspPrefs.getFormWarning());
	  hspUserPrefs.setPageSize(hspPrefs.getPageSize());
	  hspUserPrefs.setAccessControlPageSize(hspPrefs.getAccessControlPageSize());
	  hspUserPrefs.setDateFormat(hspPrefs.getDateFormat());
	 }
 }
 
	public void addNumberFormatPrefs(String dispThousandSepAppDefault, 
									 String dispThousandSepVal,
									 String dispDecimalSepAppDefault,
									 String dispDecimalSepVal,
									 String dispNegSignAppDefault,
									 String dispNegSignVal,
									 String dispNegColorAppDefault,
									 String dispNegColorVal)
	{
		logger.entering(dispThousandSepAppDefault, 
				 dispThousandSepVal,
				 dispDecimalSepAppDefault,
				 dispDecimalSepVal,
				 dispNegSignAppDefault,
				 dispNegSignVal,
				 dispNegColorAppDefault,
				 dispNegColorVal );
		
		 try
		  {
			// The flag is set before parsing, so a parse that throws still leaves the group marked
			// as changed.
			numberFormatChanged = true;
		   // Each pair is checked and parsed on its own, so a caller can update just the decimal
		   // separator by passing nulls for the others.
		   if(dispThousandSepAppDefault!=null&&dispThousandSepVal!=null)
		   {
		    parseThousandSepVal(dispThousandSepVal, dispThousandSepAppDefault);
		   }
	       if(dispDecimalSepAppDefault!=null&&dispDecimalSepVal!=null)
		   {
	        parseDecimalSepVal(dispDecimalSepVal, dispDecimalSepAppDefault);
		   }
	     
	       if(dispNegSignAppDefault!=null&&dispNegSignVal!=null)
		   {
	        parseNegativeSignVal(dispNegSignVal, dispNegSignAppDefault);
		   }
	     
	       if(dispNegColorAppDefault!=null&&dispNegColorVal!=null)
		   {
	        parseNegativeColorVal(dispNegColorVal, dispNegColorAppDefault);
		   }
	     
		  }
		  catch(NumberFormatException e)
		  {
		   logger.fine(e);
		   // Only NumberFormatException is translated here; other runtime exceptions pass through
		   // unchanged.
		   throw new HspSmartViewProviderException(50082, "MSG_FAILED_UPDATE_USER_PREFS");
		  }
		  
		  logger.exiting();
	}
	
	
	public void addPagePrefs( String dispMruEnableAppDefault, 
			 String dispMruEnableVal,
			 String dispPageIndentAppDefault,
			 String dispPageIndentVal)
	{
		logger.entering(dispMruEnableAppDefault, 
				 dispMruEnableVal,
				 dispPageIndentAppDefault,
				 dispPageIndentVal);
		
		 try
		  {
			 // Set before parsing, as in the number-format group, so a page-option call with both
			 // pairs null still causes the enable-MRU and page-display values to be copied.
			 pageOptionsChanged = true;
			    if(dispMruEnableAppDefault!=null&&dispMruEnableVal!=null)
			     {
			      parseMruEnableVal(dispMruEnableVal, dispMruEnableAppDefault);
			     }
		        if(dispPageIndentAppDefault!=null&&dispPageIndentVal!=null) {
		        parsePageIndentVal(dispPageIndentVal, dispPageIndentAppDefault);
		        }
		       }
		  catch(NumberFormatException e)
		  {
		   logger.fine(e);
		   throw new HspSmartViewProviderException(50082, "MSG_FAILED_UPDATE_USER_PREFS");
		  }
		  
		  logger.exiting();
	}
	
	
	public void addOtherPrefs( String dispShowConsolOpAppDefault, 
			 String dispShowConsolOpVal,
			 String dispFormWarnMaxCellsAppDefault,
			 String dispFormWarnMaxCellsVal,
			 String dispDimPageSizeAppDefault, 
			 String dispDimPageSizeVal,
			 String dispACLsizeAppDefault,
			 String dispACLsizeVal,
			 String dispDateFormatAppDefault,
			 String dispDateFormatval)
	{
		logger.entering(dispShowConsolOpAppDefault, 
				 dispShowConsolOpVal,
				 dispFormWarnMaxCellsAppDefault,
				 dispFormWarnMaxCellsVal,
				 dispDimPageSizeAppDefault, 
				 dispDimPageSizeVal,
				 dispACLsizeAppDefault,
				 dispACLsizeVal,
				 dispDateFormatAppDefault,
				 dispDateFormatval);
		
		 try
		  {
			 // Set before parsing, so a failure in any of the five int or date pairs still marks
			 // the whole group for copying.
			 otherOptionsChanged = true;
		    if(dispShowConsolOpAppDefault!=null&&dispShowConsolOpVal!=null)
			   {
		     parseShowConsolOpVal(dispShowConsolOpVal, dispShowConsolOpAppDefault);
			   }
		    if(dispFormWarnMaxCellsAppDefault!=null&&dispFormWarnMaxCellsVal!=null)
			   {
		     parseFormWarnMaxCellsVal(dispFormWarnMaxCellsVal, dispFormWarnMaxCellsAppDefault);
			   }
		    if(dispDimPageSizeAppDefault!=null&&dispDimPageSizeVal!=null)
			   {
		     parseDimPageSizeVal(dispDimPageSizeVal, dispDimPageSizeAppDefault);
		     
			   }
		    if(dispACLsizeAppDefault!=null&&dispACLsizeVal!=null)
			   {
		     parseACLSizeVal(dispACLsizeVal, dispACLsizeAppDefault);
		     
			   }
		    if(dispDateFormatAppDefault!=null&&dispDateFormatval!=null)
			  {
		     parseDateFormatVal(dispDateFormatval, dispDateFormatAppDefault);
			  }
		   }
		  catch(NumberFormatException e)
		  {
		   logger.fine(e);
		   throw new HspSmartViewProviderException(50082, "MSG_FAILED_UPDATE_USER_PREFS");
		  }
		  
		  logger.exiting();
	}
	
	
	public boolean wasModified() {
		       
		return (numberFormatChanged || pageOptionsChanged || otherOptionsChanged);
	}
	
	public void updateDisplayUserPrefs(HspPrefs hspUserPrefs){
		       
		// When no add call was made, the target is left untouched and may even be null; the null
		// check applies only when there is something to copy.
		if(!wasModified())
			return;
		
		if(hspUserPrefs == null)
			 throw new IllegalArgumentException("input parametewrs are required.");
		
		 storeDisplayUserPrefs(hspUserPrefs);
		
	}

}
