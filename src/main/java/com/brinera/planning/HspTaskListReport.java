/*
 * Holds a user's task-list report settings as mutable state: the selected task lists and user
 * lists, a sort option, a report type, two filter values, string options for list reports and
 * boolean display flags for matrix and list reports. Each setter only stores its argument and each
 * getter returns the stored value, so fields can be filled in any order, and nothing is validated
 * or derived. The option strings and display flags are also public fields, so code may read or
 * write them directly without the accessors.
 */
package com.brinera.planning;

import java.util.Vector;

/**
 * Class for obtaining and storing the Task-list parameters
 * from "Task List Reports" UI.
 *
 */
public class HspTaskListReport {

    /** Session id */
    private int sessionID = -1;

	/** Vector of objects of task lists selected by user */
	private Vector selTaskLists = new Vector();

	/** Vector of objects of user lists selected by user */
	private Vector selUserLists = new Vector();	

	/** Sort option mentioned by user to sort the Task Lists */	
    private String sortOption = null;
	
	/** Task List's Report Type */
	private String reportType = null;	
		
	/** Task List's Additonal Options for Lists Report Type */
	public String isCompPercentage = null;
	/**
	 * Like isCompPercentage above, these option values are public and are also read and written
	 * through the getOpt and setOpt methods below; each stays null until set.
	 */
	public String isIncompleteTask = null;
	public String isOverallCompDate = null; 
	public String isDueSoon = null;
	public String isTaskOverDue = null;
	public String isNextDue = null;
	public String isDueDate = null;
	public String isAlertDate = null;
	public String isDateCompleted = null; 
	public String isInstructions = null;
	public String isDependency = null;	
	
	/** Filter Criteria */
	private Integer filterCriteria;
	
	/** Filter By Option */
	private Integer filterBy;
	
    /** Task List div option for matrix report*/
	public boolean displayTaskName;
	/**
	 * Display flags start as false, and each stays false until its setter or the public field
	 * turns it on.
	 */
	public boolean displayType;
	public boolean displayStatus;
	public boolean displayDetails;
	public boolean displayAlertRepeat;
	public boolean displayDueDateRepeat;
	
	/** Task List display option for List reports**/
	public boolean displayDueDate;
	public boolean displayAlertDate;
	public boolean displayCompletionDate;
	public boolean displayDependency;
	public boolean displayInstructions;
	
    /**
     * Returns -1 until setSessionID is called, since the field starts at -1.
     */
    public int getSessionID() {
		return sessionID;
	}


	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	    
    /**
     * Stores the caller's Vector itself, so later changes the caller makes show through here;
     * passing null replaces the initial empty Vector with null.
     */
    public void setTaskLists(Vector hspTL){
       	selTaskLists = hspTL;
    }

    
    /**
     * Returns the stored Vector, not a copy; it is empty rather than null unless setTaskLists
     * replaced it.
     */
    public Vector getTaskLists(){
    	return selTaskLists;
    }
    
    
    /**
     * The same reference and null rules as setTaskLists apply to the user-list Vector.
     */
    public void setUserLists(Vector userid){
    	selUserLists = userid;    	
    }

    
    public Vector getUserLists(){
    	return selUserLists;
    }

    
    public void setSortOption(String sortOpt){
    	sortOption = sortOpt;
    }

    
    public String getSortOption(){
    	return sortOption;
    }

    
    /**
     * Any string is accepted as the report type, with no check against known types; it is null
     * until set.
     */
    public void setReportType(String repType) {
    	reportType = repType;
	}

	public String getReportType() {
		return reportType;
	}


    /**
     * The list-report option accessors map onto is-prefixed fields whose names differ from the
     * method names; for example, setOptCompletedPer writes isCompPercentage and
     * setOptCompletedDate writes isDateCompleted.
     */
    public void setOptCompletedPer(String isCompPer) {
    	isCompPercentage = isCompPer;
    }


    public String getOptCompletedPer() {
    	return isCompPercentage;
    }	


    public void setOptIncompTask(String incompTask) {
    	isIncompleteTask = incompTask;
    }	


    public String getOptIncompTask() {
    	return isIncompleteTask;
    }


    public void setOptOverallCompDate(String overallCompDate) {
    	isOverallCompDate = overallCompDate;
    }
  

    public String getOptOverallCompDate() {
    	return isOverallCompDate;
    }
	

    public void setOptDueSoon(String dueSoon) {
    	isDueSoon = dueSoon;    	
    }
    

    public String getOptDueSoon() {
    	return isDueSoon;
    }
	
	
    public void setOptTaskOverDue(String taskOverdue) {
    	isTaskOverDue = taskOverdue;
	}


	public String getOptTaskOverDue() {
		return isTaskOverDue;
	}
	

    public void setOptNextDue(String nextDue) {
    	isNextDue = nextDue;    	
    }
    

    public String getOptNextDue() {
    	return isNextDue;
    }
    

    public void setOptDueDate(String dueDate) {
    	isDueDate =  dueDate;
    }
  

    public String getOptDueDate() {
    	return isDueDate;
    }
    

    public void setOptAlertDate(String alertDate) {
    	isAlertDate = alertDate;
    }
    

    public String getOptAlertDate() {
    	return isAlertDate;
    }


    public void setOptCompletedDate(String compDate) {
    	isDateCompleted = compDate;
    }
    

    public String getOptCompletedDate() {
    	return isDateCompleted;
    }	
   

    public void setOptInstructions(String instr) {
    	isInstructions = instr;
    }
    

    public String getOptInstructions() {
    	return isInstructions;   	
    }
    

    public void setOptDependency(String dependency) {
    	isDependency = dependency;
    }


    public String getOptDependency() {
    	return isDependency;    	
    }


    public void setDisplayTaskName(boolean displayTaskName) {
    	this.displayTaskName = displayTaskName;
    }

    
    public boolean isDisplayTaskName() {
    	return displayTaskName;
    }

    
    public void setDisplayStatus(boolean displayStatus) {
    	this.displayStatus = displayStatus;
    }

    
    public boolean isDisplayStatus() {
    	return displayStatus;
    }

    
    public void setDisplayType(boolean displayType) {
    	this.displayType = displayType;
    }


    public boolean isDisplayType() {
    	return displayType;
    }


    public void setDisplayDetails(boolean displayDetails) {
    	this.displayDetails = displayDetails;
    }


    public boolean isDisplayDetails() {
    	return displayDetails;
    }


    public void setDisplayAlertRepeat(boolean displayAlertRepeat) {
    	this.displayAlertRepeat = displayAlertRepeat;
    }


    public boolean isDisplayAlertRepeat() {
    	return displayAlertRepeat;
    }


    public void setDisplayDueDateRepeat(boolean displayDueDateRepeat) {
    	this.displayDueDateRepeat = displayDueDateRepeat;
    }


    public boolean isDisplayDueDateRepeat() {
    	return displayDueDateRepeat;
    }

    /**
     * Filter values are boxed Integers and stay null until set, so callers that unbox them must
     * check for null first.
     */
    public void setFilterCriteria(Integer filterCriteria) {
		this.filterCriteria = filterCriteria;
	}
	
	public Integer getFilterCriteria() {
		return filterCriteria;
	}
	
	public void setFilterBy(Integer filterBy) {
		this.filterBy = filterBy;
	}
	
	public Integer getFilterBy() {
		return filterBy;
	}
	
    /**
     * Only the selections, sort option, report type and filter values appear; the session id,
     * option strings and display flags are left out. The Vectors print through their own toString,
     * and a null list prints as null.
     */
    public String toString(){
    	return "selTaskLists = " + selTaskLists + " selUserLists = " + selUserLists + 
    	" sortOption = " + sortOption + " reportType = " + reportType + 
    	" filterCriteria = " + filterCriteria + " filterBy =" + filterBy;
    }


	public void setDisplayDueDate(boolean displayDueDate) 
	{
		this.displayDueDate = displayDueDate;		
	}


	public boolean isDisplayDueDate() 
	{
		return displayDueDate;
	}


	public void setDisplayAlertDate(boolean displayAlertDate) 
	{
		this.displayAlertDate = displayAlertDate;
	}


	public boolean isDisplayAlertDate() 
	{
		return displayAlertDate;
	}


	public void setDisplayCompletionDate(boolean displayCompletionDate) {
		this.displayCompletionDate = displayCompletionDate;
	}


	public boolean isDisplayCompletionDate() {
		return displayCompletionDate;
	}


	public void setDisplayDependency(boolean displayDependency) {
		this.displayDependency = displayDependency;
	}


	public boolean isDisplayDependency() {
		return displayDependency;
	}


	/**
	 * Last of the boolean flags; as with the others, the setter only stores the value and nothing
	 * else reacts to the change.
	 */
	public void setDisplayInstructions(boolean displayInstructions) {
		this.displayInstructions = displayInstructions;
	}


	public boolean isDisplayInstructions() {
		return displayInstructions;
	}

}  // Class HspTaskListReport
