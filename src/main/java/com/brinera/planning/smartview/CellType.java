/*
 * Translates cell data types and member query types between the planning server's internal
 * constants and the codes and strings carried in SmartView XML cells. toXMLType maps an internal
 * data type plus a sub type to a SmartView type code string, and fromXMLType maps an incoming code
 * back through a lookup table. toXMLFunction turns a form member's query type into a member
 * function expression around the displayed name. For dynamic time series query types it hands off
 * to fillDTSName, which uses getDTSFuncNameOrAlias to take the function name from the time period
 * member's alias or name.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

/**
 * 
 * Utility class to translate between the grid cell type
 * constants used on the SmartView XML Cells returned and those used internally
 * 
 *
 */
class CellType {
	
	/**
	 * SmartView cell type codes; fromXMLType returns these values, and toXMLType returns their
	 * string forms.
	 */
	public static final int TYPE_MEMBER = 0, TYPE_LONG = 1,
	TYPE_DOUBLE = 2, TYPE_TEXT = 3, TYPE_ERROR = 4, TYPE_DETAIL = 5,
	TYPE_ANNOTATION = 6, TYPE_BLANK = 7, TYPE_PERCENT = 10,
	TYPE_EDITABLE_STRING = 13, TYPE_ABSOLUTE_DATE_STRING = 14, TYPE_COMMENTS = 20;
	
	/**
	 * String forms are built once, so toXMLType only returns existing constants and never formats
	 * a number per call.
	 */
	private static final String S_TYPE_MEMBER = Integer.toString(TYPE_MEMBER);
	private static final String S_TYPE_LONG = Integer.toString(TYPE_LONG);
	private static final String S_TYPE_DOUBLE = Integer.toString(TYPE_DOUBLE);
	private static final String S_TYPE_TEXT = Integer.toString(TYPE_TEXT);
	private static final String S_TYPE_ERROR = Integer.toString(TYPE_ERROR);
	private static final String S_TYPE_DETAIL = Integer.toString(TYPE_DETAIL);
	private static final String S_TYPE_ANNOTATION = Integer.toString(TYPE_ANNOTATION);
	private static final String S_TYPE_BLANK = Integer.toString(TYPE_BLANK);
	private static final String S_TYPE_PERCENT = Integer.toString(TYPE_PERCENT);
	private static final String S_TYPE_EDITABLE_STRING = Integer.toString(TYPE_EDITABLE_STRING);
	private static final String S_TYPE_ABSOLUTE_DATE_STRING = Integer.toString(TYPE_ABSOLUTE_DATE_STRING);
	/**
	 * fillDTSName fills both tokens, %VAL% with the displayed member and %FUNC% with the time
	 * series member name or alias.
	 */
	private static final String S_DTS_FUNC_PLACEHOLDER = "%FUNC%(%VAL%)";
	
	/**
	 * Translate to SmartView cell type constant
	 * @param type Cell type
	 * @param subType Cell sub type
	 * @return SmartView cell type constant
	 */
    static String toXMLType(int type, int subType) {
        switch (type) {
        	case HspConstants.ESSG_DT_SUPPORTING_DETAIL:
	            return S_TYPE_DETAIL;
            case HspConstants.ESSG_DT_STRING:
            case HspConstants.ESSG_DT_STRINGwFORMULA:
                return S_TYPE_TEXT;
            case HspConstants.ESSG_DT_LONG:
                return S_TYPE_LONG;
            case HspConstants.ESSG_DT_BLANK:
            case HspConstants.ESSG_DT_BLANKwFORMULA:
                // A blank cell whose sub type is 3 is reported as a percent cell; any other sub
                // type stays blank.
                if (subType == 3)
                    return S_TYPE_PERCENT;
                else
                    return S_TYPE_BLANK;
            case HspConstants.ESSG_DT_MEMBER:
                return S_TYPE_MEMBER;
            // The sub type is checked in a fixed order: 3 gives percent, 6 gives editable string,
            // 5 gives absolute date string, and anything else falls back to double.
            default:
            	if(subType == 3)
            		return S_TYPE_PERCENT;
            	if(subType == 6){
	        		return S_TYPE_EDITABLE_STRING;
	        	}
            	if (subType == 5) {
	        		return S_TYPE_ABSOLUTE_DATE_STRING;
	        	}
            	return S_TYPE_DOUBLE;
        }
    }

	/**
	 * Indexed by the numeric SmartView code, with 31 entries for codes 0 through 30. For example,
	 * code 2 gives TYPE_TEXT (3) and code 14 gives TYPE_DETAIL (5).
	 */
	private static final int[] type = new int[] { 
		TYPE_PERCENT, TYPE_DOUBLE, TYPE_TEXT, TYPE_LONG, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_BLANK, TYPE_ERROR, TYPE_ANNOTATION, TYPE_TEXT, TYPE_ERROR, 
		TYPE_ERROR, TYPE_ANNOTATION, TYPE_DETAIL, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, 
		TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ERROR, TYPE_ANNOTATION };

	/**
	 * Translate from SmartView cell type constant
	 * @param type SmartView cell type constant
	 * @return Cell type
	 */
	static int fromXMLType(String type) {
		// A non-numeric string throws NumberFormatException, and a code outside 0 to 30 throws
		// ArrayIndexOutOfBoundsException.
		return CellType.type[Integer.parseInt(type)];
    }
	
	/**
	 * Builds ESS member query for a form member
	 * @param mbr Form member
	 * @param dispName Displayed member name
	 * @param aliasTblId Alias table id, -1 for none
	 * @return Ess qry
	 */
    static String toXMLFunction(HspDEDB hspDEDB, HspAlsDB hspAlsDB, HspFormMember mbr, String dispName, int aliasTblId) {
        // Each hierarchy query type wraps dispName in the function of the same name; for example,
        // ESS_QUERY_CHILDREN with dispName "Q1" yields "Children(Q1)".
        switch (mbr.getQueryType()) {
        case HspConstants.ESS_QUERY_ILVL0DESCENDANTS:
            return HspUtils.replace("ILvl0Descendants(%VAL%)", "%VAL%", dispName);

        // With no query type, the member's own name is returned and dispName is not used.
        case HspConstants.ESS_QUERY_UNSPECIFIED: // none
            return mbr.getName();

        // a member function call - wrap the member name in the smartview
        // function call
        case HspConstants.ESS_QUERY_ANCESTORS:
            return HspUtils.replace("Ancestors(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_IANCESTORS:
            return HspUtils.replace("IAncestors(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_CHILDREN:
            return HspUtils.replace("Children(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_ICHILDREN:
            return HspUtils.replace("IChildren(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_DESCENDANTS:
            return HspUtils.replace("Descendants(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_IDESCENDANTS:
            return HspUtils.replace("IDescendants(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_SIBLINGS:
            return HspUtils.replace("Siblings(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_ISIBLINGS:
            return HspUtils.replace("ISiblings(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_PARENTS:
            return HspUtils.replace("Parents(%VAL%)", "%VAL%", dispName);
            
        case HspConstants.ESS_QUERY_IPARENTS:
            return HspUtils.replace("IParents(%VAL%)", "%VAL%", dispName);
            
        // Time balance dts type
        case HspConstants.ESS_QUERY_DTS_HTD:
        	// Each time series query type passes its matching time period member name, so the
        	// function text comes from that member rather than a fixed string.
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_HTD, dispName);
        case HspConstants.ESS_QUERY_DTS_YTD:
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_YTD, dispName);
        case HspConstants.ESS_QUERY_DTS_STD:
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_STD, dispName);
        case HspConstants.ESS_QUERY_DTS_PTD:
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_PTD, dispName);
        case HspConstants.ESS_QUERY_DTS_QTD:
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_QTD, dispName);
        case HspConstants.ESS_QUERY_DTS_MTD:
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_MTD, dispName);
        case HspConstants.ESS_QUERY_DTS_WTD:
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_WTD, dispName);
        case HspConstants.ESS_QUERY_DTS_DTD:
        	return fillDTSName(hspDEDB, hspAlsDB, aliasTblId, HspConstants.ESS_Q_DTS_DTD, dispName);
        default:
            // Any query type not listed above is rejected rather than sent as a plain member name.
            throw new IllegalStateException("Unsupported query type");
        }
    }

	/**
	 * Builds "func(dispName)" from the placeholder. For example, if the time series member
	 * resolves to "Q-T-D" and dispName is "Feb", the %VAL% pass gives "%FUNC%(Feb)" and the %FUNC%
	 * pass gives "Q-T-D(Feb)".
	 */
	protected static String fillDTSName(HspDEDB hspDEDB, HspAlsDB hspAlsDB, int aliasTblId, String DTSMbrName, String dispName) {
		String func = getDTSFuncNameOrAlias(hspDEDB, hspAlsDB, DTSMbrName, aliasTblId);
		String nameWithValue = HspUtils.replace(S_DTS_FUNC_PLACEHOLDER, "%VAL%", dispName);
		return HspUtils.replace(nameWithValue, "%FUNC%", func);
	}
	
	/**
	 * Looks the time series member up by name in the time period dimension. The lookup must
	 * succeed, because the result is used without a null check.
	 */
	protected static String getDTSFuncNameOrAlias(HspDEDB hspDEDB, HspAlsDB hspAlsDB, String DTSmemberName, int aliasTblId) {
		// 34 is the time balance dimension
		HspMember m = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, DTSmemberName);
		String funcName = null;
		// An alias table id of -1 skips the alias lookup entirely.
		if (aliasTblId != -1) {
			HspAlias als = hspAlsDB.getAlias(aliasTblId, m.getId());
			if (als != null)
				funcName = als.getName();
		}
		// Reached when no alias table is given or the table has no alias for this member, so the
		// member's own name is returned.
		if (funcName == null)
			funcName = m.getName();
		return funcName;
	}
}
