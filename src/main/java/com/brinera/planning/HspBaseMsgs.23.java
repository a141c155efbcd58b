package com.brinera.planning;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HspBaseMsgs{
  
  /**
   * Filled once when the class loads and shared by all instances. Values are read per instance.
   */
  private static final Map fieldMap = new HashMap();
  /**
   * Per-instance entries reached only for keys that name no public field.
   */
  private Properties dynamicResources = new Properties();

  /**
   * Also returned by getLabelUse445 for code 0. LABEL_SUBACCOUNTTYPE_NONE is a separate field with
   * the same text.
   */
  public String LABEL_NONE = "None";
  public String OPERATOR_IGNORE = "~";  
  public String OPERATOR_ADD = "+";
  public String OPERATOR_SUBTRACT = "-";
  public String OPERATOR_MULTIPLY = "*";
  public String OPERATOR_DIVIDE = "/";
  public String OPERATOR_PERCENT = "%";
  public String OPERATOR_NEVER = "^";

  public String LABEL_DE_AT_EXPENSE = "Expense";
  public String LABEL_DE_AT_REVENUE = "Revenue";
  public String LABEL_DE_AT_ASSET = "Asset";
  public String LABEL_DE_AT_LIABILITY = "Liability";
  public String LABEL_DE_AT_EQUITY = "Equity";
  public String LABEL_DE_AT_STATISTICAL = "Statistical";
  public String LABEL_DE_AT_SAVED_ASSUMPTION = "Saved Assumption";

  public String LABEL_DE_XRT_NONE = "No Rate";
  public String LABEL_DE_XRT_AVERAGE = "Average";
  public String LABEL_DE_XRT_ENDING = "Ending";
  public String LABEL_DE_XRT_HISTORICAL = "Historical";
  
  public String LABEL_DE_DT_CURRENCY = "Currency";
  public String LABEL_DE_DT_NON_CURRENCY = "Non-Currency";
  public String LABEL_DE_DT_PERCENTAGE = "Percentage";
  public String LABEL_DE_DST_STORAGE = "Store";
  public String LABEL_DE_DST_DYNAMICCALCANDSTORE = "Dynamic Calc and Store";
  public String LABEL_DE_DST_DYNAMICCALC = "Dynamic Calc";
  public String LABEL_DE_DST_NEVERSHARE = "Never Share";
  public String LABEL_DE_DST_SHARED = "Shared";
  public String LABEL_DE_DST_LABEL_ONLY = "Label only";

  /**
   * Same text as LABEL_DE_AT_EXPENSE, but a separate key used by getLabelVarianceRep.
   */
  public String LABEL_DE_VR_EXPENSE = "Expense";
  public String LABEL_DE_VR_NON_EXPENSE = "Non-Expense";

  public String LABEL_DE_TB_FLOW = "Flow";
  public String LABEL_DE_TB_BALANCE = "Balance";
  public String LABEL_DE_DT_ENUMERATION = "Smart List";
  
  public String LABEL_DE_DT_DATE = "Date";
  
  public String LABEL_DE_DT_TEXT = "Text";  

  public String LABEL_445 = "445 Distribution";  
  public String LABEL_454 = "454 Distribution";
  public String LABEL_544 = "544 Distribution";
  /**
   * Fallback of every getLabel method for codes it does not map.
   */
  public String LABEL_UNKNOWN = "Unknown";  
  
  public String LABEL_DE_TB_WA_AVG_AVG = "Weighted Average - Actual_Actual";
  
  public String LABEL_DE_TB_WA_AVG_365 = "Weighted Average - Actual_365";
  
  public String LABEL_SUBACCOUNTTYPE_NONE = "None";
  public String LABEL_SUBACCOUNTTYPE_PAYROLL = "Payroll";
  public String LABEL_SUBACCOUNTTYPE_BONUS = "Bonus";
  public String LABEL_SUBACCOUNTTYPE_OVERTIME = "Overtime";
  public String LABEL_SUBACCOUNTTYPE_TURNOVER = "Turnover";
  public String LABEL_SUBACCOUNTTYPE_PAYROLL_TAXES = "Payroll taxes";
  public String LABEL_SUBACCOUNTTYPE_NEWHIRE = "New Hire";
  public String LABEL_SUBACCOUNTTYPE_OTHER = "Other Expenses";
  public String LABEL_SUBACCOUNTTYPE_OVERTIME_ASSUMPTION = "Overtime Assumption";
  public String LABEL_SUBACCOUNTTYPE_TURNOVER_ASSUMPTION = "Turnover Assumption";

  //----------------------------------------------------------------
  // Load From Strategic Finance
  //----------------------------------------------------------------
  public String LABEL_LRP_DIMENSIONS = "Strategic Finance Dimensions";
  public String LABEL_LRP_STD_DIMENSIONS = "Standard Dimensions";
  public String LABEL_LRP_CUST_DIMENSIONS = "Custom Dimensions";
  public String LABEL_LRP_AVAIL_DIMENSIONS = "Available Dimensions";  
  public String LABEL_LRP_SEL_DIMENSIONS = "Selected Dimensions";    
  public String MSG_LRP_DIMENSIONS = "Please select atleast one dimension to be loaded";
  public String LABEL_LRP_CURRENCY = "Currency Preferences";
  public String MSP_LRP_CURRENCY = "Select 'Multiple currencies' in Currencies dialog in order to load Currency information from Strategic Finance";
  public String LABEL_LRP_CALENDAR_SUMMARY = "Calendar information from Strategic Finance";
  public String LABEL_LRP_CALENDAR_STRT_YEAR = "Start Year";
  public String LABEL_LRP_CALENDAR_END_YEAR = "End Year";
  public String LABEL_LRP_CALENDAR_TIME = "Calendar Time";
  public String LABEL_LRP_CALENDAR_FAMILY = "Calendar Family";
  public String LABEL_LRP_CALENDAR_DAYS_YR = "Days Per Year";
  public String LABEL_LRP_CALENDAR_MONTHS_YR = "Months per Year";
  public String LABEL_LRP_CALENDAR_YR_END_TYPE = "Year End Type";
  public String LABEL_LRP_CALENDAR_YR_END_DAY = "Year End Day";
  public String LABEL_LRP_CALENDAR_FSCL_YR_END_MONTH = "Fiscal Year End Month";
  public String LABEL_LRP_CALENDAR_FSCL_YR_END_WEEK = "Fiscal Year End Week";
  public String LABEL_LRP_CALENDAR_4MONTH_QTR = "Four Month Quarter";
  public String LABEL_LRP_CALENDAR_MONTH_4WK_53 = "Month for week 53";
  public String LABEL_LRP_CALENDAR_5WEEK_MONTH = "Five week month";
  public String MSG_LRP_SERVER_CONN_FAIL = "Could not establish connection to Strategic Finance server at %HSF_SERVER%";

  //----------------------------------------------------------------
  // Add Web Application   
  //----------------------------------------------------------------

  public String LABEL_AW_STD = "Standard";
  public String LABEL_AW_SPEC = "Specialized";
  public String MSG_VALID_ALHANUMERIC_UNDERSCORE_CHECK = "The value entered is invalid. Spaces are not allowed. The value must contain only alpha numeric characters or '_'.";
    
  
  public String LABEL_INITIALIZE_BSP = "Initialize BSP";
  public String LABEL_TITLE_MOVE_TASKS = "Move Task(s)";
  
  //----------------------------------------------------------------
  // Grid Analysis
  //----------------------------------------------------------------


  public String GRID_NUM_OF_CELLS_CRITERIA = "Number of cells";
  public String COMPOSITE_CRITERIA = "Composite criteria";
  /**
   * Value equals the field name, so getADFHTMLResource returns it as is.
   */
  public String CALC_NUM_OF_CALC_DIMORALL_CRITERIA = "CALC_NUM_OF_CALC_DIMORALL_CRITERIA";
  public String CALC_SYNC_NUM_OF_BLOCKS_CRITERIA = "Number of blocks";
  public String CALC_SYNC_NUM_OF_PASSES_CRITERIA = "Number of passes";
  /**
   * Several fields share the same text, such as the three "Number of blocks" entries. Each is
   * looked up by its own name and can change on its own.
   */
  public String CALC_ASYNC_NUM_OF_BLOCKS_CRITERIA = "Number of blocks";
  public String CALC_ASYNC_NUM_OF_PASSES_CRITERIA = "Number of passes";
  public String NUM_OF_PUS_CRITERIA = "Number of planning units";
  
  public String PLAN_TYPE_BLOCK_SIZE_CRITERIA = "Block size (B)";
  public String PLAN_TYPE_NUM_OF_DIMS_CRITERIA = "Number of dimensions";
  public String NUM_OF_ACCOUNTS_CRITERIA = "Number of accounts";
  public String NUM_OF_ENTITIES_CRITERIA = "Number of entities";
  public String NUM_OF_SCENARIOS_CRITERIA = "Number of scenarios";
  public String NUM_OF_VERSIONS_CRITERIA = "Number of versions";
  public String NUM_OF_YEARS_CRITERIA = "Number of years";
  public String NUM_OF_CURRENCIES_CRITERIA = "Number of currencies";
  public String NUM_OF_PERIODS_CRITERIA = "Number of time periods";
  public String NUM_OF_CUSTOM_DIM_MBRS_CRITERIA = "Number of members";
  public String CUBE_LINK_NUM_OF_BLOCKS_CRITERIA = "Number of blocks";
  
  //----------------------------------------------------------------
  // Application Settings / Partitions
  //----------------------------------------------------------------
  
  public String MSG_DEL_PARTITION = "Are you sure you want to delete the %par_type% partition from %par_src% to %par_tgt% ?";  
  public String BUTTON_REFRESH_PARTITION = "Refresh Partition";
  public String BUTTON_ADD_PARTITION = "Add Partition";
  public String BUTTON_EDIT_PARTITION = "Edit Partition";
  public String LABEL_DEL_PARTITION = "Delete Partition";
  public String BUTTON_VIEW_PARTITION = "View Partition";
  public String ASOBSO_NO_PARTITIONS = "No partitions are available. Click Add to create a new partition.";    
  public String LABEL_PART_SRC = "Source";
  public String LABEL_PART_SRC_COMM = "Source Comment";
  public String LABEL_PART_TGT = "Target";
  public String LABEL_PART_TGT_COMM = "Target Comment";
  public String LABEL_PARTITION_CONNECTION = "Connection";
  public String LABEL_PARTITION_TYPE = "Type";
  public String LABEL_PART_TYPE_REP = "Replicated";
  public String LABEL_PART_TYPE_LINK = "Linked";
  public String LABEL_PART_TYPE_TRANS = "Transparent";
  public String LABEL_PART_OTL_CHANGES = "Outline changes move in same direction as data";
  public String LABEL_PART_CAN_UPDATE = "The target partition can be updated";
  public String LABEL_PART_SRC_APP = "Source Application";
  public String LABEL_PART_TGT_APP = "Target Application";
  public String LABEL_PART_SRC_PLAN_TYPE = "Source Plan Type";
  public String LABEL_PART_TGT_PLAN_TYPE = "Target Database";
  public String LABEL_PART_COMMENT = "Comment";
  
  public String LABEL_PART_AREAS = "Areas";
  public String LABEL_PART_SRC_AREA = "Source Area";
  public String LABEL_PART_TGT_AREA = "Target Area";

  public String BUTTON_PART_ADD_AREA = "Add Area";
  public String BUTTON_PART_DEL_AREA = "Delete Area";
  
  public String LABEL_PART_MAPPINGS = "Mappings";
  public String LABEL_PART_SRC_MAPPINGS = "Source Mapping";
  public String LABEL_PART_TGT_MAPPINGS = "Target Mapping";

  public String BUTTON_PART_ADD_MAPPING = "Add Mapping";
  public String BUTTON_PART_DEL_MAPPING = "Delete Mapping";  
  
  public String LABEL_PART_SAVE = "Save";
  public String LABEL_PART_VALIDATE = "Validate";
  public String LABEL_PART_CANCEL = "Cancel";
  
  //----------------------------------------------------------------
  // Application Settings / Access Control
  //----------------------------------------------------------------
  
  public String ACCESS_CONTROL = "Access Control";
  public String LABEL_SERVICE_ADMIN = "Service Administrator";
  public String LABEL_POWER_USER = "Power User";  
  public String LABEL_VIEWER_USER = "Viewer";  

  
  public String WARN_ESSBASE_RTC_NOT_EXPECTED = "Warning!!! Not expected version of Essbase RTC.";
  public String LABEL_NAVIGATOR = "Navigator";
  public String LABEL_ANNOUNCEMENT ="Announcement";
  public String LABEL_ANNOUNCEMENTS ="Announcements";

  public String ANNOUNCEMENT_START_DATE ="Start Date";
  public String ANNOUNCEMENT_EXPIRE_DATE ="End Date";
  public String ANNOUNCEMENT_EXPIRE_BEFORE_START ="Expire Date must be after Start Date.";
  public String MSG_ANNOUNCEMENT ="Create or edit announcements that are displayed to users the next time they sign in.";
  public String CREATE_ANNOUNCEMENT="Create Announcement";
  public String EDIT_ANNOUNCEMENT="Edit Announcement";
  public String ANNOUNCEMENT_CONTENT="Content";
  public String MSG_ANNOUNCEMENT_SUBJECT_CANNOT_BE_NULL_OR_EMPTY="Subject cannot be NULL or empty";
  public String MSG_ANNOUNCEMENT_START_DATE_CANNOT_BE_NULL = "Start Date cannot be NULL";
  public String MSG_ANNOUNCEMENT_INVALID_START_DATE_FORMAT="Invalid Start Date format - %STR_DATE%";
  public String MSG_ANNOUNCEMENT_INVALID_END_DATE_FORMAT="Invalid End Date format - %STR_DATE%";
  
  public String MSG_SUBJECT_ALREADY_EXISTS = "Announcement with the subject %SUB_NAME% already exists.";

  public String APPEARANCE ="Appearance";
  public String THEME ="Theme";  
  public String THEME_DARK_BLUE = "Dark Blue";
  public String THEME_LIGHT_BLUE = "Light Blue";  
  public String THEME_CRISP_GREEN = "Crisp Green";  
  public String THEME_DARK_GREY = "Dark Grey";  
  public String THEME_BRIGHT_BLUE = "Bright Blue";
  public String THEME_STEEL_GREY = "Steel Grey";

  public String LOGO_URL = "Logo URL";
  public String WM_URL = "Watermark URL";
  public String LABEL_SHAPE = "Shape";
  public String SHAPE_OBLONG= "Oblong";
  public String SHAPE_ROUND= "Round";
  public String SHAPE_SQUARE= "Square";
  public String BASE_COLOR ="Base Color";
  public String ICON_STYLE ="Icon Style";
  public String ICON_STYLE_FLAT_DARK= "Flat Dark";
  public String ICON_STYLE_FLAT_LIGHT= "Flat Light";
  public String ICON_STYLE_MATTE= "Matte";
  public String ICON_STYLE_RICH= "Rich";
  public String ICON_STYLE_SHINY= "Shiny";


  public String LABEL_SIGN_IN = "Sign In";
  public String LABEL_SIGN_OUT = "Sign Out";
  
  //-----------------------------------------------------------------------
  // Fuse resources
  //-----------------------------------------------------------------------
  public String LABEL_ACCESIBILITY = "Accessibility";
  public String LABEL_MODE = "Mode";
  public String LABEL_FUSE_DESKTOP = "Fuse Desktop";
  public String LABEL_FUSE_MOBILE = "Fuse Tablet";
  public String LABEL_COMPLETE_DESKTOP = "Complete Desktop";
  public String LABEL_TABLET_ACCESS = "Tablet Access";
  public String LABEL_SELECT_ARTIFACTS_FOR_FUSE = "Tablet Access Setup";
  
  public String LABEL_TASKS = "Tasks";
  public String LABEL_SELECT_TASKS = "Add/Remove Tasks";
  public String LABEL_SELECT_RULES = "Add/Remove Rules";
  
  public String LABEL_TASK_SEARCH_PLACEHOLDER = "Enter any character in task name";
  public String LABEL_EDIT_PAGE_POV = "Edit Members";
  public String LABEL_SHOW_MORE_MEM = "View Other Members";
  
  public String LABEL_APPLY_CELL_STYLE = "Cell Styles";
  public String LABEL_APPLY_CUSTOM_STYLE = "Custom Styles";
  
  public String MSG_LOGIN_WELCOME = "Welcome, %USER_NAME%. Click or tap the arrow next to the application you want to launch."; 
  public String MSG_REDIRECT_SECURED_URL = "You are being redirected, please wait..."; 
  

  //-----------------------------------------------------------------------
  // Commit, Copy, Update DP Messages
  //-----------------------------------------------------------------------
  
  public String LABEL_DP_COPY_JUSTIFICATION = "Copy Justification";
  public String LABEL_DP_COPY_ATTRIBUTES = "Copy Attribute Values";
  public String LABEL_DP_COPY_NOSETUP_ON_TGT = "Before you can copy decision packages, an administrator must first copy the baseline budget and all associated attributes and justification criteria to the target.";

  public String MSG_CDP_SVE_JOB_ALREADY_IN_PROGRESS = "Decision package data for %SCENARIO_NAME%, %VERSION_NAME%, %ENTITY_LIST% is being copied. Wait until the process is complete.";

  // Index every public field by name so resources can be looked up reflectively.
  static{
    // getFields returns only public fields, so the private fieldMap and dynamicResources are never
    // keys. Every public field becomes a resource named exactly as the field, so renaming a field
    // changes its key.
    Field[] fields = HspBaseMsgs.class.getFields();
    for(int i = 0; i < fields.length; i++)
    {
      fieldMap.put(fields[i].getName(),fields[i]);
    }
  }
  public void setDynamicResource(String resourceKey, String value) {
    if (resourceKey != null) {
      // Properties rejects null values, so a null value removes the entry instead. A null key is
      // ignored without error.
      if (value == null) {
        dynamicResources.remove(resourceKey);
      } else {
        dynamicResources.put(resourceKey, value);
      }
    }
  }

  /**
   * Throws when the key has no dynamic entry.
   */
  public String getDynamicResource(String resourceKey) {
    return getDynamicResource(resourceKey, false);
  }

  /**
   * A null key throws IllegalArgumentException whatever ignoreMissingResource is. A missing key
   * throws RuntimeException unless ignoreMissingResource is true.
   */
  public String getDynamicResource(String resourceKey, boolean ignoreMissingResource) {
    if (resourceKey == null) {
      throw new IllegalArgumentException("Resource key is null.");
    }
    
    String value = dynamicResources.getProperty(resourceKey);
    if (value == null) {
      if (!ignoreMissingResource) {
        throw new RuntimeException("Unable to locate the following resource: "+resourceKey);
      } else {
        // A missing key is returned as its own value. getDynamicResource("FOO", true) with no
        // "FOO" entry returns "FOO".
        value = resourceKey;
      }
    }
    return value;
  }

  /**
   * Throws when the key is neither a public field nor a dynamic entry.
   */
  public String getResource(String resourceKey) {
    return getResource(resourceKey, false);
  }
  
  public String getResource(String resourceKey, boolean ignoreMissingResource)
  {
   // The cast assumes every public field is a String. A public field of any other type would make
   // this throw ClassCastException for its key.
   return (String)getResourceAsObject(resourceKey, ignoreMissingResource); 
  }// end method
  
  
  /**
   * Returns the value of the public field named by the key, falling back
   * to the dynamic resources when no such field exists.
   */
  public Object getResourceAsObject(String resourceKey, boolean ignoreMissingResource)
  {
    try {
      // A field of the same name always wins over a dynamic resource:
      // setDynamicResource("LABEL_NONE", "x") is never seen through this method. A null key finds
      // no field and falls through to getDynamicResource, which throws.
      Field field = (Field)HspBaseMsgs.fieldMap.get(resourceKey);
      if (field != null) {
        // Reads this instance's current value rather than the initializer, so reassigning a public
        // field on an object changes what its lookups return.
        return field.get(this);
      } else {
        return getDynamicResource(resourceKey, ignoreMissingResource);
      }
    }
    catch( IllegalAccessException e )
    {
      throw new RuntimeException("Error accessing resource field "+resourceKey+": "+e);
    }        
  }// end method
  
  public String getHTMLResource(String resourceKey)
  {
    String val = null;
    if( resourceKey == null)
    {
    // Returns null for a null key, because the lookup below would throw on it.
    return resourceKey;
    }
    
    // Missing keys do not throw here; the key text itself is passed to
    // HspUtils.createHTMLFormValueString.
    val = getResource(resourceKey,true);
    return HspUtils.createHTMLFormValueString(val);
  }// end method
  
  /**
   * returns text from property with resource key
   * unless the resourceKey equals the property text ignoring case,
   * in which case the resourceKey is returned
   */
  public String getADFHTMLResource(String resourceKey)
  {
    String val = null;
    if( resourceKey == null)
    {
    // Returns null for a null key, because getResource would throw on it.
    return resourceKey;
    }
    
    val = getResource(resourceKey,true);
    // A match happens when a missing key was echoed back by getResource, or when a field's value
    // equals its own name. CALC_NUM_OF_CALC_DIMORALL_CRITERIA is one such field, so it comes back
    // unconverted.
    if( resourceKey.equalsIgnoreCase(val) )
    {
      return resourceKey; 
    }
      return HspUtils.createHTMLFormValueString(val);
  }// end method
  


 
   /**
    * Maps a data storage code to its label.
    */
   public String getLabelDataStorage(int dataStorage) {
     // Codes do not follow the order the labels are declared in: 1 is Never Share and 3 is Shared.
     switch (dataStorage) {
       case 0:
         return LABEL_DE_DST_STORAGE;
       case 1:
         return LABEL_DE_DST_NEVERSHARE;
       case 2:
         return LABEL_DE_DST_LABEL_ONLY;
       case 3:
         return LABEL_DE_DST_SHARED;
       case 4:
         return LABEL_DE_DST_DYNAMICCALCANDSTORE;
       case 5:
         return LABEL_DE_DST_DYNAMICCALC;
       default:
         return LABEL_UNKNOWN;
     }
   }
   
   /**
    * Maps a consolidation operator code to its symbol.
    */
   public String getLabelConsolOperator(int consolOp) {
     // Codes run add, subtract, multiply, divide, percent, then 5 for "~" and 6 for "^". This is
     // not the order the fields are declared in.
     switch (consolOp) {
       case 0:
         return OPERATOR_ADD;
       case 1:
         return OPERATOR_SUBTRACT;
       case 2:
         return OPERATOR_MULTIPLY;
       case 3:
         return OPERATOR_DIVIDE;
       case 4:
         return OPERATOR_PERCENT;
       case 5:
         return OPERATOR_IGNORE;
       case 6:
         return OPERATOR_NEVER;
       default:
         return LABEL_UNKNOWN;
     }
   }
   
  
   /**
    * Maps a distribution code to its label.
    */
  public String getLabelUse445( int use445) 
  {
    // Code 0 maps to "None", not Unknown. Only codes 1 to 3 name a distribution.
    switch( use445 ) 
    { 
      case 0: 
      {
        return LABEL_NONE;
      }
      
      case 1: 
      {
        return LABEL_445;
      }
      
      case 2: 
      {
        return LABEL_454;
      }
      
      case 3: 
      {
        return LABEL_544;
      }        
        
    }
    return LABEL_UNKNOWN;
  }// end method

   /**
    * Maps a time balance code to its label.
    */
  public String getLabelTimeBalance( int timeBalance) 
  {
   // Codes 1, 3 and 6 are listed but map to Unknown just like unlisted codes. Only 0, 2, 4 and 5
   // have labels.
   switch( timeBalance ) 
    { 
      case 0: 
      {
        return LABEL_DE_TB_FLOW;     
      }
         
      case 1: 
      {
        return LABEL_UNKNOWN;     
      }
      
      case 2: 
      {
        return LABEL_DE_TB_BALANCE;     
      }        
        
     case 3: 
      {
        return LABEL_UNKNOWN;     
      }
      
      case 4:
      {
        return LABEL_DE_TB_WA_AVG_AVG ;
      }
      
      case 5:
      {
        return LABEL_DE_TB_WA_AVG_365;
      }
      
      case 6:
      {
        return LABEL_UNKNOWN ;
      }
            
    }
    return LABEL_UNKNOWN;
  }// end method
  

   /**
    * Maps an account type code to its label.
    */
  public String getLabelAccountType( int accountType) 
  {
    // Codes start at 1, so 0 maps to Unknown.
    switch( accountType ) 
    { 
      case 1: 
      {
        return LABEL_DE_AT_EXPENSE;     
      }
        
      case 2: 
      {
        return LABEL_DE_AT_REVENUE;     
      }
      
      case 3: 
      {
        return LABEL_DE_AT_ASSET;     
      }        
        
      case 4: 
      {
        return LABEL_DE_AT_LIABILITY;     
      }
      
      case 5: 
      {
        return LABEL_DE_AT_EQUITY;     
      }        
        
      case 6:
      {
        return LABEL_DE_AT_STATISTICAL ;     
      }
      
      case 7: 
      {
        return LABEL_DE_AT_SAVED_ASSUMPTION;     
      }
    }
    return LABEL_UNKNOWN;
  }// end method
  
    /**
    * Maps a sub account type code to its label.
    */
  public String getLabelSubAccountType( int accountType) 
  {
    // Codes 0 to 9 map in the order the sub account labels are declared.
    switch( accountType ) 
    { 
      case 0: 
      {
        return LABEL_SUBACCOUNTTYPE_NONE;     
      }
        
      case 1: 
      {
        return LABEL_SUBACCOUNTTYPE_PAYROLL;     
      }
      
      case 2: 
      {
        return LABEL_SUBACCOUNTTYPE_BONUS;     
      }        
        
      case 3: 
      {
        return LABEL_SUBACCOUNTTYPE_OVERTIME;     
      }
      
      case 4: 
      {
        return LABEL_SUBACCOUNTTYPE_TURNOVER;     
      }        
        
      case 5:
      {
        return LABEL_SUBACCOUNTTYPE_PAYROLL_TAXES;     
      }
      
      case 6: 
      {
        return LABEL_SUBACCOUNTTYPE_NEWHIRE;     
      }
      
      case 7: 
      {
        return LABEL_SUBACCOUNTTYPE_OTHER;     
      }        
        
      case 8:
      {
        return LABEL_SUBACCOUNTTYPE_OVERTIME_ASSUMPTION;     
      }
      
      case 9: 
      {
        return LABEL_SUBACCOUNTTYPE_TURNOVER_ASSUMPTION;     
      }                                            
    }
    return LABEL_UNKNOWN;
  }// end method

   /**
    * Maps a variance reporting code to its label.
    */
  public String getLabelVarianceRep( int varRep) 
  {
   // 0 is Non-Expense and 1 is Expense, the reverse of the declaration order.
   switch( varRep ) 
    { 
      case 0: 
      {
        return LABEL_DE_VR_NON_EXPENSE;     
      }
        
      case 1: 
      {
        return LABEL_DE_VR_EXPENSE;     
      }
    }
    return LABEL_UNKNOWN;
  }// end method
  
  
   /**
    * Maps a data type code to its label.
    */
  public String getLabelDataType( int dataType) 
  {
    // Codes start at 1, so 0 maps to Unknown.
    switch( dataType ) 
    { 
      case 1: 
      {
        return LABEL_DE_DT_CURRENCY;     
      }
        
      case 2: 
      {
        return LABEL_DE_DT_NON_CURRENCY;     
      }
      
      case 3: 
      {
        return LABEL_DE_DT_PERCENTAGE;     
      }        
        
      case 4: 
      {
        return LABEL_DE_DT_ENUMERATION;     
      }
      
      case 5:
      {
        return LABEL_DE_DT_DATE;
      }
      
      case 6:
      {
        return LABEL_DE_DT_TEXT;
      }                
    }
    return LABEL_UNKNOWN;
  }// end method
  
  
   /**
    * Maps an exchange rate type code to its label.
    */
  public String getLabelRateType( int rateType) 
  {
    // 0 is "No Rate", not Unknown. Any code above 3 is Unknown.
    switch( rateType ) 
    { 
      case 0: 
      {
        return LABEL_DE_XRT_NONE;     
      }
        
      case 1: 
      {
        return LABEL_DE_XRT_AVERAGE;     
      }
      
      case 2: 
      {
        return LABEL_DE_XRT_ENDING;     
      }        
        
      case 3: 
      {
        return LABEL_DE_XRT_HISTORICAL;     
      }
    }
    return LABEL_UNKNOWN;
  }// end method
  
   
  
}
