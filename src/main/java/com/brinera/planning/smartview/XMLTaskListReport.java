/*
 * Gathers settings for a task list report held in a wrapped HspTaskListReport. Each display setter
 * maps a flag string to "Yes" or "No" via getYesOrNo and writes that value both to the report
 * object and to the matching slot of displayOpt. getDisplayOptions exposes those slots as a list
 * in slot order. Sort order and report type are each checked, case-insensitively, against two
 * allowed values and passed on unchanged. Every display option reads "No" until its setter is
 * called.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspTaskListReport;

import java.util.Arrays;
import java.util.List;

public final class XMLTaskListReport {
	
	/**
	 * Slot indices into displayOpt, 0 through 10; the order of getDisplayOptions follows them.
	 */
	private static final int optCompPer = 0;
	private static final int optIncompTask = 1;
	private static final int optDueSoon = 2;
	private static final int optCompDate = 3;
	private static final int optOverdue = 4;
	private static final int optNextDue = 5;
	private static final int optDueDate = 6;
	private static final int optAlertDate = 7;
	private static final int optInstr = 8;
	private static final int optDateComp = 9;
	private static final int optDependency = 10;
	
	public static final String SORT_ORDER_USERS = "users";
	public static final String SORT_ORDER_TASKLIST = "taskList";
	
	public static final String REP_TYPE_PDF = "PDF";
	public static final String REP_TYPE_EXCEL = "EXCEL";
	/**
	 * getHspTaskListReport returns this same instance, so callers see every later setter change.
	 */
	protected HspTaskListReport tasklistRepObject = new HspTaskListReport();
	/**
	 * Eleven entries, one per opt index above.
	 */
	protected String[] displayOpt = {"No","No","No","No","No","No","No","No","No","No","No"};
	
	public HspTaskListReport getHspTaskListReport()
	{
		return tasklistRepObject;
	}
	
	public List getDisplayOptions()
	{
		// Arrays.asList is backed by displayOpt, so the list has a fixed size and reflects later
		// setter calls.
		return Arrays.asList(displayOpt);
	}

	/**
	 * Only "1" gives "Yes"; null, "0", "yes" or "true" all give "No".
	 */
	protected static String getYesOrNo(String val)
	{
		return ((val != null) &&(val.compareToIgnoreCase("1")==0)) ? "Yes" : "No"; 
	}
	/**
	 * Each argument maps to its own report setter and slot, e.g. ("1", null, "0", "1", "x") sets
	 * due date Yes, alert date No, instructions No, completed date Yes and dependency No.
	 */
	public void setDetailedTaskColums(String dueDate, String alertDate, String instructions,String completeDate,String dependency )
	{
		String s;
		if ((s=getYesOrNo(dueDate)) != null)
		{
			tasklistRepObject.setOptDueDate(s);
			displayOpt[optDueDate] = s;
		}
		
		if ((s=getYesOrNo(alertDate)) != null)
		{
			tasklistRepObject.setOptAlertDate(s);
			displayOpt[optAlertDate] = s;
		}
		
		s = getYesOrNo(instructions);
		if (s != null)
		{
			tasklistRepObject.setOptInstructions(s);
			displayOpt[optInstr] = s;
		}
		
		s = getYesOrNo(completeDate);
		if (s != null)
		{
			tasklistRepObject.setOptCompletedDate(s);
			displayOpt[optDateComp] = s;
		}
		
		s = getYesOrNo(dependency);
		if (s != null)
		{
			tasklistRepObject.setOptDependency(s);
			displayOpt[optDependency] = s;
		}
        	
	}
	public void setSortOrder(String sortOrder)
	{
		if (sortOrder == null || (sortOrder.compareToIgnoreCase(SORT_ORDER_USERS)!=0 && sortOrder.compareToIgnoreCase(SORT_ORDER_TASKLIST)!=0))
		{
			throw new IllegalArgumentException ("unknow report sort order.");
		}
		// The caller's casing is kept, so "USERS" passes the check and is stored as "USERS".
		tasklistRepObject.setSortOption(sortOrder);
	}
	
	public void setOverallComplete(String overallComplete)
	{
		String s = getYesOrNo(overallComplete);
		if (s != null)
		{
			tasklistRepObject.setOptCompletedPer(getYesOrNo(overallComplete));
			displayOpt[optCompPer] = s;
		}
	}
	public void setNextDueDate(String nextDueDate)
	{
		String s = getYesOrNo(nextDueDate);
		if (s != null)
		{
			tasklistRepObject.setOptNextDue(s);
			displayOpt[optNextDue] = s;
		}
	}
	/**
	 * Sets the overall completion date option in slot 3, separate from the per-task completed date
	 * column in slot 9.
	 */
	public void setCompleteDate(String completeDate)
	{
		String s = getYesOrNo(completeDate);
		if (s != null)
		{
			tasklistRepObject.setOptOverallCompDate(s);
			displayOpt[optCompDate] = s;
		}
	}
	public void setNumOfIncomplete(String numOfIncomplete)
	{
		String s = getYesOrNo(numOfIncomplete);
		if (s != null)
		{
			tasklistRepObject.setOptIncompTask(s);
			displayOpt[optIncompTask] = s;
		}
	}
	
	public void setNumOfOverdue(String numOfOverdue)
	{
		String s = getYesOrNo(numOfOverdue);
		if (s != null)
		{
			tasklistRepObject.setOptTaskOverDue(s);
			displayOpt[optOverdue] = s;
		}
	}
	
	public void setNumOfDueSoon(String numOfDueSoon)
	{
		String s = getYesOrNo(numOfDueSoon);		
		if (s != null)
		{
			tasklistRepObject.setOptDueSoon(s);
			displayOpt[optDueSoon] = s;
		}
	}

	public void setReportType(String reportType)
	{
		if (reportType == null ||(reportType.compareToIgnoreCase(REP_TYPE_PDF)!=0 && reportType.compareToIgnoreCase(REP_TYPE_EXCEL)!=0))
		{
			throw new IllegalArgumentException ("unknow report type.");
		}
		tasklistRepObject.setReportType(reportType);
	}
	
}
