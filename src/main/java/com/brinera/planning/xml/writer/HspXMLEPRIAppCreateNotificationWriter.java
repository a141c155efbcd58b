/*
 * Writes one planningAppMapping XML notification that describes the current planning application:
 * its name, a fixed FILE source system type, the default scenario and version, the calendar, and
 * the Account and Entity dimensions. writeObject ignores its argument and builds everything from
 * planning bean state. The calendar type comes from the base time period, and the first year is
 * built from the start year. Fiscal years and the leaf periods under the year total are listed,
 * with a period count added only for custom calendars. Default members are picked by
 * getDefaultMemberName, which skips a leading member whose name starts with "No ".
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspYear;

import java.io.PrintWriter;
import java.util.List;

/**
 * <planningAppMapping>
 *      <applicationName>*</applicationName> 
 *      <sourceLedgerId/> 
 *      <sourceSystemType/> 
 *      <defaultScenario/>
 *      <defaultVersion/>
 *
 *      <calendar>
 *          	<type></type>
 *				<firstYear></firstYear>
 *				<firstPeriod></firstPeriod>
 *				<customPeriodCount/> ?
 *				
 *				<yearList>
 *					<year></year>
 *					...
 *				</yearList>
 *				
 *				<periodList>
 *					<period></period>
 *					...
 *				</periodList>
 *      </calendar>
 * 
 *      
 *      <dimensions>
 *      	<dimension>
 *      		<targetDimensionName />
 *      	</dimension>
 *      	
 *      	...
 *      </dimensions>
 * 
 * </planningAppMapping>
 */
public class HspXMLEPRIAppCreateNotificationWriter extends HspAbstractXMLWriter
{
    /**
     * Tag and value names for the structure shown in the class comment; they are public so other
     * code can refer to the same tags.
     */
    final public static String TAG_PLANNING_APP_MAPPING = "planningAppMapping";
    final public static String TAG_APPLICATION_NAME = "applicationName";
    final public static String TAG_SOURCE_LEDGER_ID = "sourceLedgerId";
    final public static String TAG_SOURCE_SYSTEM_TYPE = "sourceSystemType";
    
    final public static String TAG_VALUE__SOURCE_SYSTEM_TYPE__FILE = "FILE";
    final public static String TAG_VALUE__SOURCE_SYSTEM_TYPE__FUSION = "FUSION";
    
    
    final public static String TAG_DIMENSIONS = "dimensions";
    final public static String TAG_DIMENSION = "dimension";
    
    final public static String TAG_CALENDAR = "calendar";
    final public static String TAG_YEAR_LIST = "yearList";
    final public static String TAG_YEAR = "year";
    final public static String TAG_PERIOD_LIST = "periodList";
    final public static String TAG_PERIOD = "period";
    final public static String TAG_CALENDAR_TYPE = "type";
    final public static String TAG_VALUE__CALENDAR_TYPE__MONTHLY = "Monthly";
    final public static String TAG_VALUE__CALENDAR_TYPE__QUARTERLY = "Quarterly";    
    final public static String TAG_VALUE__CALENDAR_TYPE__CUSTOM = "Custom";
    final public static String TAG_FIRST_YEAR = "firstYear";
    final public static String TAG_FIRST_PERIOD = "firstPeriod";
    final public static String TAG_CUSTOM_PERIOD_COUNT = "customPeriodCount";
    final public static String TAG_DEFAULT_SCENARIO = "defaultScenario";
    final public static String TAG_DEFAULT_VERSION = "defaultVersion";
    
    final public static String TAG_TARGET_DIMENSION_NAME = "targetDimensionName";
    
    /**
     * Marks a leading placeholder member that getDefaultMemberName passes over when another member
     * exists.
     */
    final public static String NO_MEMBER_PREFIX = "No ";

	public HspXMLEPRIAppCreateNotificationWriter(HyperionPlanningBean hyperionPlanningBean, PrintWriter printWriter, boolean closeWriterAfterWrite) 
	{
		super(hyperionPlanningBean, printWriter, closeWriterAfterWrite);
	}

	@Override
	protected void writeObject(Object obj) throws Exception 
	{
		// The passed object is not used; all content comes from the planning bean.
		writeERPIAppCreateNotification();
	}
	
	private void writeERPIAppCreateNotification() 
	{
		openXMLelement(out, TAG_PLANNING_APP_MAPPING);
		addXMLelement(out, TAG_APPLICATION_NAME, planning.getCurrentApplication());
		// Written with no value so the element still appears, matching the empty sourceLedgerId in
		// the class comment.
		addXMLelement(out, TAG_SOURCE_LEDGER_ID, null, false, true);
		addXMLelement(out, TAG_SOURCE_SYSTEM_TYPE, TAG_VALUE__SOURCE_SYSTEM_TYPE__FILE);
		// The default scenario or version is null when its dimension returns no members.
		addXMLelement(out, TAG_DEFAULT_SCENARIO, getDefaultScenario(), false, true);
		addXMLelement(out, TAG_DEFAULT_VERSION, getDefaultVersion(), false, true);
		
		addCalendar();
		addChartOfAccounts();
		    	
    	closeXMLelement(out, TAG_PLANNING_APP_MAPPING);
	}


	private void addChartOfAccounts() 
	{
		openXMLelement(out, TAG_DIMENSIONS);
		// Only these two dimensions are listed, Account first and then Entity.
		addDimension(HspConstants.kDimensionAccount);
		addDimension(HspConstants.kDimensionEntity);
		closeXMLelement(out, TAG_DIMENSIONS);
	}
	
	private void addDimension(int dimId)
	{
		openXMLelement(out, TAG_DIMENSION, false);
		openXMLelement(out, TAG_TARGET_DIMENSION_NAME, false);
		addXMLelementValue(out, planning.getDimension(dimId).getName());
		closeXMLelement(out, TAG_TARGET_DIMENSION_NAME, false);
		closeXMLelement(out, TAG_DIMENSION);
	}

	private void addCalendar()
	{
		openXMLelement(out, TAG_CALENDAR);
		addXMLelement(out, TAG_CALENDAR_TYPE, getBaseTimePeriodType(planning.getCalendar().getBaseTimePeriod()));
		addXMLelement(out, TAG_FIRST_YEAR, getStartYear());
		addXMLelement(out, TAG_FIRST_PERIOD, getStartPeriod());
		// The count is the size of the same leaf list that addPeriods writes, so it matches the
		// number of period elements. For example, 13 custom periods give "13".
		if(planning.getCalendar().getBaseTimePeriod() == HspConstants.kBaseTimePeriodCustom)
		{
			addXMLelement(out, TAG_CUSTOM_PERIOD_COUNT, Integer.toString(planning.getYearTotal().getLevelZeroDescendants().size()));
		}
		addYears();
		addPeriods();
		closeXMLelement(out, TAG_CALENDAR);
	}
	
	private void addYears()
	{
		openXMLelement(out, TAG_YEAR_LIST);
		// Null entries are skipped. An empty or null year list still writes an empty yearList
		// element.
		List<HspYear> years = planning.getFYYears();
		if (years != null && !years.isEmpty()) 
		{
			for (HspYear year : years) 
			{
				if (year != null) 
				{
					addXMLelement(out, TAG_YEAR, year.getName());
				}
			}
		}
		closeXMLelement(out, TAG_YEAR_LIST);
	}
	
	private void addPeriods()
	{
		openXMLelement(out, TAG_PERIOD_LIST);
		// Periods are the level-zero descendants of the year total, in the order returned.
		// getStartPeriod takes its default from this same list.
		List<HspMember> periods = planning.getYearTotal().getLevelZeroDescendants();
		if (periods != null && !periods.isEmpty()) 
		{
			for (HspMember period : periods) 
			{				
				addXMLelement(out, TAG_PERIOD, period.getName());
			}
		}
		closeXMLelement(out, TAG_PERIOD_LIST);
	}
	
	/**
	 * Maps only the custom, monthly and quarterly constants to their tag values; any other base
	 * time period returns null.
	 */
	private String getBaseTimePeriodType(int baseTimePeriod) 
	{
		if(baseTimePeriod == HspConstants.kBaseTimePeriodCustom) 
		{
			return TAG_VALUE__CALENDAR_TYPE__CUSTOM;
		} 
		else if (baseTimePeriod == HspConstants.kBaseTimePeriodMonth) 
		{
			return TAG_VALUE__CALENDAR_TYPE__MONTHLY;
		} 
		else if (baseTimePeriod == HspConstants.kBaseTimePeriodQuarter) 
		{
			return TAG_VALUE__CALENDAR_TYPE__QUARTERLY;
		}
		
		return null;
	}
	
	private String getStartYear() 
	{
		// Keeps everything after the first two digits of the start year. For example, 2024 becomes
		// "24", giving "FY24".
		return "FY" + Integer.toString(planning.getStartYear()).substring(2);
	}
	
	private String getStartPeriod() 
	{
		return getDefaultMemberName(planning.getYearTotal().getLevelZeroDescendants());
	}
	
	private String getDefaultVersion() 
	{
		return getDefaultMemberName(planning.getDimMembers(HspConstants.kDimensionVersion, false, false));
	}
	
	private String getDefaultScenario() 
	{
		return getDefaultMemberName(planning.getDimMembers(HspConstants.kDimensionScenario, false, false));
	}
	
	/**
	 * Only the first member is checked. For example, [No Scenario, Plan, Forecast] gives "Plan",
	 * [No Version] alone gives "No Version", [Actual, Plan] gives "Actual", and an empty or null
	 * list gives null.
	 */
	private String getDefaultMemberName(List<HspMember> members)
	{
		if (members == null || members.isEmpty())
			return null;

		HspMember mem = members.get(0);
		if (members.size() != 1 && mem.getName().startsWith(NO_MEMBER_PREFIX))
			return members.get(1).getName();
		else
			return mem.getName();
	}
}
