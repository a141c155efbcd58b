package com.brinera.planning;

import com.brinera.planning.sql.HspSetScreen;

/**
 * Default message labels and resource key lookups used for I18N support.
 */
public class HspBaseMsgs 
{
    /**
     * All labels are public and non-final, so a caller or subclass can replace the English text on
     * an instance. Every getter reads the field at call time and returns its current value.
     */
    public String ACCESS_DENY = "None";
    public String ACCESS_NONE = "None";
	public String ACCESS_READ = "Read";
    public String ACCESS_WRITE = "Write";
    public String ACCESS_READ_WRITE = "Write";

    public String ACCESS_OF_MEMBER   = "Member";
    public String ACCESS_OF_CHILDREN = "Children";
    public String ACCESS_OF_ICHILDREN = "Children (inclusive)";
    public String ACCESS_OF_DESCENDANTS = "Descendants";
    public String ACCESS_OF_IDESCENDANTS = "Descendants (inclusive)";
    public String LABEL_NONE = "None";
    public String LABEL_COMMA = "Comma";
    public String LABEL_POINT = "Dot";
    public String LABEL_SPACE = "Space";
    public String LABEL_NEGATIVE_NORMAL = "Prefixed Minus";
    public String LABEL_NEGATIVE_REVERSE = "Suffixed Minus";
    public String LABEL_NEGATIVE_PARENS = "Parentheses";
    public String LABEL_BLACK = "Black";
    public String LABEL_RED = "Red";
    public String LABEL_COPY_VERSIONS = "Copy Version";
    public String LABEL_COPY_DPS = "Copy Decision Packages";
    public String LABEL_MANAGE_PROCESS = "Manage Approvals";
    public String LABEL_VERSION_STD_BOTTOM_UP = "Standard Bottom Up";
    public String LABEL_VERSION_STD_TARGET = "Standard Target";
    public String LABEL_SPARSE_PERFSETTINGS = "Sparse";
    public String LABEL_DENSE_PERFSETTINGS = "Dense";
    
    public String LABEL_PLANNER = "Planner";
    public String LABEL_INTERACTIVE_USER = "Interactive User";
    public String LABEL_ADMINISTRATOR = "Administrator";
    public String LABEL_APPLICATION_OWNER = "Owner";
    
    public String LABEL_UNKNOWN = "Unknown";
    public String LABEL_TP_SUMMARY = "Summary Time Period";
    public String LABEL_TP_BASE = "Base Time Period";
    public String LABEL_TP_YEAR = "Year Time Period";
    
    public String LABEL_TASK_TYPE_URL = "URL";
    public String LABEL_TASK_TYPE_WEB_FORM = "Form";
    public String LABEL_TASK_TYPE_BUSINESS_RULE = "Business Rule";
    public String LABEL_TASK_TYPE_DESCRIPTIVE = "Descriptive";
    public String LABEL_TASK_TYPE_CUSTOM_BACK = "Previous Form";
    public String LABEL_TASK_TYPE_DIM_EDITOR = "Dimension Editor";
    public String LABEL_TASK_TYPE_FORM_MGMT = "Form Management";
    public String LABEL_TASK_TYPE_SECURITY = "Security Management";
    public String LABEL_TASK_TYPE_PROCESS_MGMT = "Process Management";
    public String LABEL_TASK_TYPE_REFRESH_APP = "Refresh Application";
    public String LABEL_TASK_TYPE_FIN_REPORT = "Financial Reporting";
    public String LABEL_TASK_TYPE_IMPORT_EXPORT = "Import and Export";
    
    public String LABEL_IN_SYNC = "Synchronized";
    public String LABEL_DEPENDENTS_NOT_IN_SYNC = "Dependents Not Synchronized";
    public String LABEL_NOT_IN_SYNC = "Not Synchronized";
    public String LABEL_LOCKED = "Locked by %USER_NAME%";
    public String LABEL_ADD_TBH = "Add Hiring Requisition";
    public String LABEL_EDIT_EMPLOYEE = "Edit Employee";
    public String LABEL_PLAN_DEPARTURE = "Plan Departure";
    public String LABEL_EMPLOYEE = "Employee";
    public String LABEL_ADJUST_SALARY = "Adjust Payroll";
    public String LABEL_SET_BONUS = "Set Bonus";
    public String LABEL_SET_OVERTIME = "Set Overtime";
    public String LABEL_SET_TAXES = "Set Payroll Taxes";
    public String LABEL_SET_TURNOVER = "Set Turnover";
    public String LABEL_SET_NEWHIRE = "Set New Hire Expenses";
    public String LABEL_SET_OTHER_EXPENSES = "Set Other Expenses";
    
    public String LABEL_FONT_SIZE_NORMAL = "Normal";
    public String LABEL_FONT_SIZE_LARGE = "Large";
    public String LABEL_FONT_SIZE_LARGER = "Larger";
    public String LABEL_FONT_SIZE_LARGEST = "Largest";
    
    public String LABEL_ORDER_BY_ENTRY_ID = "ID";
    public String LABEL_ORDER_BY_ENTRY_NAME = "Name";
    public String LABEL_ORDER_BY_LOCALIZED_ENTRY_NAME = "Label";
    
    public String LABEL_MENU_HEADER = "Menu Header";    
    public String LABEL_JOB_CONSOLE = "Job Console";
    
    public String LABEL_DECISION_PACKAGE = "Decision Package";
    
    /**
     * Returns the thousand separator label
     * @param separator the thousands separator code
     * @return String value for the thousands separator. For invalid value, "Unknown" string returned.
     */
    public String getLabelThousandsSeparator(int separator) {
		switch(separator) {
		// LABEL_NONE is also returned for entity type 0, so changing its text affects both
		// methods.
		case 0:	return LABEL_NONE;
		case 1:	return LABEL_COMMA;
		case 2:	return LABEL_POINT;
		case 3:	return LABEL_SPACE;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the decimal separator label
     * @param separator the decimal separator code
     * @return String value for the decimal separator. For invalid value, "Unknown" string returned.
     */
    public String getLabelDecimalSeparator(int separator) {
		switch(separator) {
		// Decimal code 0 is the dot and 1 the comma. This is not the thousands mapping, where 1 is
		// comma and 2 is dot. Both methods share LABEL_POINT and LABEL_COMMA, so changing either
		// text changes both.
		case 0:	return LABEL_POINT;
		case 1:	return LABEL_COMMA;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the negative number labeling style
     * @param negativeStyle the negative number labeling style code
     * @return String value for the negative number labeling style. For invalid value, "Unknown" string returned.
     */
    public String getLabelNegativeStyle(int negativeStyle) {
		switch(negativeStyle) {
		case 0:	return LABEL_NEGATIVE_NORMAL;
		case 1:	return LABEL_NEGATIVE_REVERSE;
		case 2:	return LABEL_NEGATIVE_PARENS;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the negative number label color
     * @param color the negative number label color code
     * @return String value for the negative number label color. For invalid value, "Unknown" string returned.
     */
    public String getLabelNegativeColor(int color) {
		switch(color) {
		case 0:	return LABEL_BLACK;
		// Only 0 and 4 are recognised; 1 to 3 give Unknown.
		case 4:	return LABEL_RED;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the version type label
     * @param versionType the version type code
     * @return String value for the version type. For invalid value, "Unknown" string returned.
     */
    public String getLabelVersionType(int versionType) {
		switch(versionType) {
		// Version type codes start at 1, so 0 gives Unknown.
		case 1:	return LABEL_VERSION_STD_BOTTOM_UP;
		case 2:	return LABEL_VERSION_STD_TARGET;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the time period type label
     * @param type the time period type code
     * @return String value for the time period type. For invalid value, "Unknown" string returned.
     */
    public String getLabelTimePeriodType(int type) {
		switch(type) {
		// Code 0 is the base period and 1 the summary, which is not the order in which the fields
		// are declared.
		case 0:	return LABEL_TP_BASE;
		case 1:	return LABEL_TP_SUMMARY;
		case 2:	return LABEL_TP_YEAR;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the user role label
     * @param role the user role code
     * @return String value for the user role. For invalid value, "Unknown" string returned.
     */
    public String getLabelUserRole(int role) {
		switch(role) {
		// Role 0 is the administrator, not the first role declared among the fields.
		case 0:	return LABEL_ADMINISTRATOR;
		case 1:	return LABEL_PLANNER;
		case 2:	return LABEL_INTERACTIVE_USER;
		case 3:	return LABEL_APPLICATION_OWNER;
		default:return LABEL_UNKNOWN;
		}
    }

    /**
     * Returns the access type label
     * @param accessRights the access type code
     * @return String value for the access type. For invalid value, "Unknown" string returned.
     */
    public String getLabelAccessRights(int accessRights) {
		switch(accessRights) {
		// Codes -1 and 0 both render as "None" because ACCESS_DENY and ACCESS_NONE hold the same
		// text. Likewise 2 and 3 both render as "Write". The label cannot tell these pairs apart,
		// so compare the codes instead.
		case -1:	return ACCESS_DENY;
		case 0: 
			return ACCESS_NONE;
		case 1:	
			return ACCESS_READ;
		case 2: 
			return ACCESS_WRITE;
		case 3: 
			return ACCESS_READ_WRITE;
		default: 
			return LABEL_UNKNOWN;
		}
    }

    /**
     * Returns the access relation label
     * @param relation the access relation code
     * @return String value for the access relation. For invalid value, "Unknown" string returned.
     */
    public String getLabelAccessRelation(int relation) {
		switch(relation) {
		// The codes are sparse: only 0, 5, 6, 8 and 9 are mapped, so 1 or 7 give Unknown.
		case 0:	return ACCESS_OF_MEMBER;
		case 5: 	return ACCESS_OF_CHILDREN;
		case 6: return ACCESS_OF_ICHILDREN;
		case 8: return ACCESS_OF_DESCENDANTS;
		case 9: return ACCESS_OF_IDESCENDANTS;
		default: 										return LABEL_UNKNOWN;
		}
    }
    
    /**
     * Returns the performance density label
     * @param density the performance density code (Dense and Sparse)
     * @return String value for the performance density. For invalid value, "Unknown" string returned.
     */
    public String getLabelDensity(int density) {
		switch(density) {
		// 0 is dense and 1 is sparse, the reverse of the field declaration order.
		case 0:	return LABEL_DENSE_PERFSETTINGS;
		case 1:	return LABEL_SPARSE_PERFSETTINGS;
		default: return LABEL_UNKNOWN;
		}
    }
    
    /**
     * Returns the task type label
     * @param taskType the task type code
     * @return String value for the task type. For invalid value, "Unknown" string returned.
     */
    public String getLabelTaskType(int taskType) {
	   // Task codes share numbers with menu item types for 1 to 4 and 6 to 8. However, 0 means
	   // Descriptive here and Menu Header there. 5 and 9 give Unknown here, and 10 to 16 exist
	   // only here.
	   switch(taskType) {
	   case 0: 
		   return LABEL_TASK_TYPE_DESCRIPTIVE;
	   case 1: return LABEL_TASK_TYPE_URL;
	   case 2: return LABEL_TASK_TYPE_WEB_FORM;
	   case 3: return LABEL_TASK_TYPE_BUSINESS_RULE;
	   case 4: return LABEL_MANAGE_PROCESS;
	   case 6: return LABEL_DECISION_PACKAGE;
	   case 7: 
		   	return LABEL_COPY_VERSIONS;
	   case 8: return LABEL_JOB_CONSOLE;
	   case 10: return LABEL_TASK_TYPE_DIM_EDITOR;
	   case 11: return LABEL_TASK_TYPE_FORM_MGMT;
	   case 12: return LABEL_TASK_TYPE_SECURITY; 
	   case 13: return LABEL_TASK_TYPE_PROCESS_MGMT;
	   case 14: return LABEL_TASK_TYPE_REFRESH_APP;
	   case 15: return LABEL_TASK_TYPE_FIN_REPORT;
	   case 16: return LABEL_TASK_TYPE_IMPORT_EXPORT; 
	   default: return LABEL_UNKNOWN;
	   }
    }

    /**
     * Returns the entity type label
     * @param entityType the entity code
     * @return String value for the entity name. For invalid value, "Unknown" string returned.
     */
    public String getLabelEntityType(int entityType) {
	   switch(entityType) {
	   case 0: return LABEL_NONE;
	   case 1: return LABEL_EMPLOYEE;
	   default: return LABEL_UNKNOWN;
	   }
    }

    /**
	 * Returns the setScreen name
	 * @param setScreenId the set screen id
	 * @return String value for the set screen. For invalid value, "Unknown" string returned.
	 */
    public String getLabelSetScreen(int setScreenId) {
        String setCommand = HspSetScreen.getSetScreenName(setScreenId);
        // The literal comes first, so a null name from the lookup falls through to Unknown instead
        // of throwing. Matching is exact and case-sensitive.
        if ("setSal".equals(setCommand)){
            return LABEL_ADJUST_SALARY;
        } else if ("setBonus".equals(setCommand)){
            return LABEL_SET_BONUS;
        } else if ("setOvertime".equals(setCommand)){
            return LABEL_SET_OVERTIME;
        } else if ("setTurnover".equals(setCommand)){
            return LABEL_SET_TURNOVER;
        } else if ("setTaxes".equals(setCommand)){
            return LABEL_SET_TAXES;
        } else if ("setNewhireExp".equals(setCommand)){
            return LABEL_SET_NEWHIRE;
        } else if ("setOtherExp".equals(setCommand)){
            return LABEL_SET_OTHER_EXPENSES;
        } else if ("setAddTBH".equals(setCommand)){
            return LABEL_ADD_TBH;
        } else if ("setEditEmployee".equals(setCommand)){
            return LABEL_EDIT_EMPLOYEE;
        } else if ("setTerminateEmployee".equals(setCommand)){
            return LABEL_PLAN_DEPARTURE;
        } else {
            return LABEL_UNKNOWN;
        }
    }
    
    /**
    * Returns the font label
    * @param fontSize the fontSize code
    * @return String value for the font size.
    */
   public String getLabelFontSize(int fontSize) {
	   // Unlisted codes fall back to the normal size rather than Unknown. An out-of-range value
	   // therefore looks the same as 0.
	   String label = LABEL_FONT_SIZE_NORMAL;
	   switch(fontSize){
	   case 0: label = LABEL_FONT_SIZE_NORMAL; break;
	   case 1: label = LABEL_FONT_SIZE_LARGE; break;
	   case 2: label = LABEL_FONT_SIZE_LARGER; break;
	   case 3: label = LABEL_FONT_SIZE_LARGEST; break;
	   default:	break;
	   }
      return label;
   }
   
   /**
    * Returns the label for the order sel field
    * @param orderSel the orderSel code
    * @return String value for the order sel.
    */
   public String getLabelEnumOrderType(int orderSel) {
	   // Unlisted codes fall back to ID, so an out-of-range value looks the same as 0.
	   String label = LABEL_ORDER_BY_ENTRY_ID;
	   switch(orderSel){
	   case 0: label = LABEL_ORDER_BY_ENTRY_ID; break;
	   case 1: label = LABEL_ORDER_BY_ENTRY_NAME; break;
	   case 2: label = LABEL_ORDER_BY_LOCALIZED_ENTRY_NAME; break;
	   default:	break;
	   }
      return label;
   }

   /**
    * Returns the label for the MenuItemType
    * @param itemType the itemType code
    * @return String value for the MenuItemType. For invalid value, "Unknown" string returned.
    */
   public String getLabelMenuItemType(int itemType) {
	   // This mapping follows the task types, except that 0 is a menu header, 5 is Previous Form
	   // and 9 is Copy Decision Packages.
	   String label = LABEL_UNKNOWN;
	   switch(itemType){
	   case 0: label = LABEL_MENU_HEADER; break;
	   case 1: label = LABEL_TASK_TYPE_URL; break;
	   case 2: label = LABEL_TASK_TYPE_WEB_FORM; break;
	   case 3: label = LABEL_TASK_TYPE_BUSINESS_RULE; break;
	   case 4: label = LABEL_MANAGE_PROCESS; break;
	   case 5: label = LABEL_TASK_TYPE_CUSTOM_BACK; break;
	   case 6: label = LABEL_DECISION_PACKAGE; break;
	   case 7:
		   label = LABEL_COPY_VERSIONS;
		   break;
	   case 8:
	       label = LABEL_JOB_CONSOLE;
	       break;
	   case 9:
		   label = LABEL_COPY_DPS;
		   break;
	   default:	break;
	   }
      return label;
   }
   
   /**
     * Returns the Process Management State label
     * @param taskTitle the state name
     * @return String value for the state Label.
     */
   public String getTranslatedProcessStateName(String taskTitle) {
	   return getResource(taskTitle, true); //Localized
	}
   
   /**
     * Returns the Process Management Action label
     * @param actionTitle the action name
     * @return String value for the Action Label.
     */
   public String getTranslatedPMActionName(String actionTitle) {
	   return getResource(actionTitle, true); //Localized
	}
  
   /**
    * Returns the Process Management SubState
    * @param substate the subState code
    * @return String value for the subState.
    */
  public String getLabelProcessSubstate(int substate) {
	  // An unmapped code still reaches getResource as a non-null key. Codes from 10000 up resolve
	  // the generic failure key, and all other unlisted codes resolve the unknown key.
	  return getResource(getResourceKeyProcessSubstate(substate));
   }
  
  
	/**
	 * Returns the value status resource key  
	 * @param status the valid status code
	 * @return String value for value status
	 */
	public String getLabelPUValueStatus(int status ) {
		String str;
		switch (status) {
			// These are resource keys, not the resolved labels that the other getLabel methods
			// return. Codes 0 and 1, and every other unlisted code, give the unknown key.
			case 2: { str= "LABEL_PU_INVALID_VALUE_DEFN_MEMBERS"; 
					break;  // Invalid Members
					}
			case 3: { str= "LABEL_PU_NOACCESS_TO_VALUE_DEFN_MEMBERS"; 
					break;  // No access Members
					}
			default: { str= "LABEL_UNKNOWN"; 
						break;  // Unknown
 					}
		}
		return str;
	}	

  /**
   * Gets the label string for a Process Substate
   */
  public String getResourceKeyProcessSubstate(int substate) {
	   
	   switch(substate) {
	   
	   case 0:				return "LABEL_PM_SUBSTATE_COMPLETED";
	   case 1:				return "LABEL_PM_SUBSTATE_PROCESSING";
	   case 2:				return "LABEL_PM_SUBSTATE_ABORTED";
	   case 3:				return "LABEL_PM_SUBSTATE_VALIDATING";
	   case 4: 	  			return "LABEL_PM_SUBSTATE_VALIDATED";
	   case 10001:		return "LABEL_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION";
	   case 10002:		return "LABEL_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS";
	   case 10003:		return "LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS";
	   case 10004:	return "LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH";
	   case 10005:		return "LABEL_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE";
	   case 10006:			return "LABEL_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case 10007:				return "LABEL_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER";
	   case 10008:	return "LABEL_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE";
	   case 10009:			return "LABEL_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case 10010:		return "LABEL_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE";
	   case 10011:		return "LABEL_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION";
	   case 10012:		return "LABEL_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM";
	   case 10013:		return "LABEL_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED";
	   // Each key must match a resource entry exactly as spelled. 10014 and 10015 use a SUB_STATUS
	   // prefix where the others use SUBSTATE.
	   case 10014: return "LABEL_PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION";
	   case 10015:         return "LABEL_PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED";
	   default:
		   // codes from 10000 up are failure substates
		   if (substate >= 10000) {
			   return "LABEL_PM_SUBSTATE_FAILED";
		   }
		   // Any code below 10000 other than 0 to 4, negatives included, ends here with the
		   // unknown key.
		   return "LABEL_UNKNOWN";
	   }
  }
  /**
   * Gets the label string for a Process Substate description
   */
  public String getResourceKeyProcessSubstateMessage(int substate) {
	   
	   switch(substate) {
	   
	   // Codes 0 to 4 return the same LABEL_ keys as the label variant. Only the failure codes get
	   // MSG_ keys.
	   case 0:				return "LABEL_PM_SUBSTATE_COMPLETED";
	   case 1:				return "LABEL_PM_SUBSTATE_PROCESSING";
	   case 2:				return "LABEL_PM_SUBSTATE_ABORTED";
	   case 3:				return "LABEL_PM_SUBSTATE_VALIDATING";
	   case 4: 	  			return "LABEL_PM_SUBSTATE_VALIDATED";
	   case 10001:		return "MSG_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION";
	   case 10002:		return "MSG_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS";
	   case 10003:		return "MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS";
	   case 10004:	return "MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH";
	   case 10005:		return "MSG_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE";
	   case 10006:			return "MSG_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case 10007:				return "MSG_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER";
	   case 10008:	return "MSG_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE";
	   case 10009:			return "MSG_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case 10010:		return "MSG_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE";
	   case 10011:		return "MSG_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION";
	   case 10012:		return "MSG_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM";
	   case 10013:		return "MSG_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED";
	   case 10014: return "MSG_PM_SUBSTATE_FAILED_INTELLIGENT_PAGE_REDUCTION";
       case 10015: return "MSG_PM_SUBSTATE_FAILED_THRESHOLD_EXCEEDED";
	   default:
		   // Unlike the label variant, every code not listed maps to the generic failure message.
		   // A negative code, or one such as 7, yields failure text rather than an unknown key.
		   return "MSG_PM_SUBSTATE_FAILED";
	   }
  }
  
  /**
   * Gets the label string for a Chart Type
   * @param  chartType int chart type code.
   */
  public String getRKChartType(int chartType) {
	  // Case order has no effect on the result. The codes run 1 to 6, with 1 for bar and 2 for
	  // horizontal bar.
	  switch(chartType) {
	  	case 1: return "LABEL_BAR";
	  	case 4: return "LABEL_LINE";
	  	case 5:  return "LABEL_PIE";
	  	case 3: return "LABEL_AREA";
	  	case 6: return "LABEL_SCATTER";
	  	case 2: return "LABEL_HORIZONTAL_BAR";
	  	default: return "LABEL_UNKNOWN";
	  }
  }

  /**
   * Gets the label string for a chart label position
   * @param  labelPos int label position code.
   */
  public String getRKChartLabelPosition(int labelPos) {
	  switch(labelPos) {
	  	case 1: return "LABEL_OUTSIDE_MAX";
	  	case 3: return "LABEL_INSIDE_MAX";
	  	case 4: return "LABEL_INSIDE_MIN";
	  	case 5: return "LABEL_ON_MAX_EDGE";
	  	case 2: return "LABEL_IN_CENTER";
	  	default: return "LABEL_UNKNOWN";
	  }
  }

  /**
   * Gets the label description for a chart label position
   * @param  labelPos int label position code.
   */
  public String getRKChartLabelPositionDesc(int labelPos) {
	  switch(labelPos) {
	  	case 1: return "DESC_OUTSIDE_MAX";
	  	case 3: return "DESC_INSIDE_MAX";
	  	case 4: return "DESC_NSIDE_MIN";
	  	case 5: return "DESC_ON_MAX_EDGE";
	  	case 2: return "DESC_IN_CENTER";
	  	default: return "LABEL_UNKNOWN";
	  }
  }

  
  /**
   * Gets the label string for a chart Legend position
   *  @param  legendPos int legend position code.
   */
  public String getRKChartLegendPosition(int legendPos) {
	  switch(legendPos) {
	  	case 1: return "LABEL_RIGHT";
	  	case 3: return "LABEL_LEFT";
	  	case 4: return "LABEL_TOP";
	  	case 2: return "LABEL_BOTTOM";
	  	default:
	  		return "LABEL_UNKNOWN";
	  }
  }
    
  /**
   * Gets the label string for a section name font style
   * @param  styleId int section name style code.
   */
  public String getRKSectionNameStyle(int styleId) {
	  switch(styleId) {
	  	// Each odd code is normal weight, and the even code after it is the bold form of the same
	  	// size. 1/2 are 11pt, 3/4 12pt, 5/6 13pt, 7/8 14pt and 9/10 16pt. For example, 8 gives
	  	// bold 14pt.
	  	case 1: return "LABEL_NORMAL_11PT";
	  	case 3: return "LABEL_NORMAL_12PT";
	  	case 5: return "LABEL_NORMAL_13PT";
	  	case 7: return "LABEL_NORMAL_14PT";
	  	case 9: return "LABEL_NORMAL_16PT";
	  	case 2: return "LABEL_BOLD_11PT";
	  	case 4: return "LABEL_BOLD_12PT";
	  	case 6: return "LABEL_BOLD_13PT";
	  	case 8: return "LABEL_BOLD_14PT";
	  	case 10: return "LABEL_BOLD_16PT";
	  	default:	  
	  		return "LABEL_UNKNOWN";
	  }
  }
 
  /**
   * Gets the label string for a Transaction Status
   * @param  status int Rk transaction status.
   */
  public String getRKXactStatus(int status) {
	  switch(status) {
	  case 2: return "LABEL_SUCCESS";
	  case 3: return "LABEL_STATUS_ERROR";
	  // This status returns a MSG_ key, while all the others return LABEL_ keys.
	  case 4: return "MSG_WARNING";
	  case 5: return "LABEL_STATUS_PROCESS_FAILED";
	  case 1: return "LABEL_STATUS_PROCESSING";
	  default: 
		  return "LABEL_UNKNOWN";
	  }
  }
	public String getPUHSynchronizeStatus(int status ) {
		String str;

		switch (status) {
			case 1: { str= LABEL_DEPENDENTS_NOT_IN_SYNC; 
					break;  // Dependents not in Sync
					}
			case 2: { str= LABEL_NOT_IN_SYNC; 
					break;  // Not in Sync
					}
			case 3: { str= LABEL_IN_SYNC; 
					break;  //  In Sync
					}
			// LABEL_LOCKED still contains the %USER_NAME% token when returned. No substitution
			// happens in this method.
			case 4: { str= LABEL_LOCKED; 
					break;  //  Lock by User
					}
			default: { str= LABEL_UNKNOWN;
						break;
 				}	
		}
		return str ;
	}

	public String getDPAttributeLabel(String sysAttr ) {
		if("DP_SYS_ATTR_APPROVAL_STATUS".equals(sysAttr)){
			return LABEL_APPROVALS_STATUS;
		} else if("DP_SYS_ATTR_BUDGET_IMPACT".equals(sysAttr)){
			return LABEL_BUDGET_IMPACT;
		} else if("DP_SYS_ATTR_RANK".equals(sysAttr)){
			return LABEL_RANK;
		} else {
			// Attributes other than the three system names come back unchanged, so a null input
			// returns null. Putting the literal first keeps each equals call from throwing on
			// null.
			return sysAttr;
		}
	}
}
