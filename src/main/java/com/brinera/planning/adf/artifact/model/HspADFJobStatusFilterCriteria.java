/*
 * Holds a user's choices for filtering a job-status list and builds the option lists a UI can show
 * for them. Plain fields with getters and setters store the chosen criterion, time bounds, job id,
 * status, name, type, user, form calcs and plan type; nothing checks or links them. The three
 * lookup methods each build a new Vector of label/code items on every call, reading labels from
 * the planning bean's messages, and the criteria list also depends on the current user's type.
 * toString dumps most fields for logging.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HyperionPlanningBean;

import java.util.List;
import java.util.Vector;

public class HspADFJobStatusFilterCriteria {
    /**
     * Like the other int fields, this stays 0 until a setter runs, and the String and List fields
     * stay null.
     */
    private int filterCriteriaType;
    /**
     * Stored without a check; every lookup-list method dereferences it, so a null bean makes them
     * throw NullPointerException.
     */
    private HyperionPlanningBean planning;
    private String startTimeStampValue;
    private String endTimeStampValue;
    private int jobId;
    private int jobStatusType;
    private String jobName;
    private int jobType;
    private String userName;
    private List<String> filterFormCalcs;
    /**
     * Only stored and returned; toString leaves it out, as it does filterFormCalcs.
     */
    private int filterPlanType;
    
    public HspADFJobStatusFilterCriteria(HyperionPlanningBean planning) {
        this.planning = planning;
    }
    
    public void setFilterCriteriaType(int filterCriteriaType) {
        this.filterCriteriaType = filterCriteriaType;
    }

    public int getFilterCriteriaType() {
        return filterCriteriaType;
    }

    /**
     * Items come back in the order added, not code order: 7, then 0 when allowed, then 2 through
     * 6; code 1 never appears. A non-admin user therefore gets six items and an admin seven.
     */
    public List<HspLookupItem> getFilterCriteriaTypes() {
        List<HspLookupItem> filterCriteriaTypes = 
            new Vector<HspLookupItem>();
        HspBaseMsgs hspMsgs = planning.getHspMsgs();
        HspLookupItem filterNoneItem = new HspLookupItem(hspMsgs.LABEL_ALL_JOBS, 7);
        filterCriteriaTypes.add(filterNoneItem);
        
        // Filtering by user is offered only to user type 0
        if (planning.getUserType() == HspConstants.USER_BUDGET_ADMIN) {
            HspLookupItem filterUserItem = new HspLookupItem(hspMsgs.JOB_CONSOLE_USER, 0);
            filterCriteriaTypes.add(filterUserItem);
        }
            
        HspLookupItem filterTypeItem = new HspLookupItem(hspMsgs.JOB_TYPE, 2);
        filterCriteriaTypes.add(filterTypeItem);

        HspLookupItem filterStatusItem = new HspLookupItem(hspMsgs.JOB_RUN_STATUS, 3);
        filterCriteriaTypes.add(filterStatusItem);

        HspLookupItem filterStTimeItem = new HspLookupItem(hspMsgs.JOB_START_TIME, 4);
        filterCriteriaTypes.add(filterStTimeItem);

        HspLookupItem filterEndTimeItem = new HspLookupItem(hspMsgs.JOB_END_TIME, 5);
        filterCriteriaTypes.add(filterEndTimeItem);

        HspLookupItem filterNameItem = new HspLookupItem(hspMsgs.JOB_NAME, 6);
        filterCriteriaTypes.add(filterNameItem);

        return filterCriteriaTypes;
    }
    
    public void setStartTimeStampValue(String startTimeStampValue) {
        this.startTimeStampValue = startTimeStampValue;
    }

    public String getStartTimeStampValue() {
        return startTimeStampValue;
    }

    public void setEndTimeStampValue(String endTimeStampValue) {
        this.endTimeStampValue = endTimeStampValue;
    }

    public String getEndTimeStampValue() {
        return endTimeStampValue;
    }
    
    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobStatusType(int jobStatusType) {
        this.jobStatusType = jobStatusType;
    }

    public int getJobStatusType() {
        return jobStatusType;
    }
    
    /**
     * Codes run 0, 1, 2, 5, 3 in list order, so the item coded 5 sits between 2 and 3 and list
     * position does not equal code. Code 0 carries the select-status prompt label.
     */
    public List<HspLookupItem> getJobStatusTypes() {
        List<HspLookupItem> jobStatusTypes = 
            new Vector<HspLookupItem>();
        HspBaseMsgs hspMsgs = planning.getHspMsgs();
        
        HspLookupItem jobStatusTypeNone =
        new HspLookupItem(hspMsgs.LABEL_SELECT_STATUS, 0);
        jobStatusTypes.add(jobStatusTypeNone);

        HspLookupItem jobStatusProcessing =
    new HspLookupItem(hspMsgs.LABEL_JOB_STATUS_PROCESSING, 1);
        jobStatusTypes.add(jobStatusProcessing);

        HspLookupItem jobStatusCompleted =
    new HspLookupItem(hspMsgs.LABEL_JOB_STATUS_COMPLETED, 2);
        jobStatusTypes.add(jobStatusCompleted);

            HspLookupItem jobStatusCompletedWithThresExcp =
        new HspLookupItem(hspMsgs.LABEL_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP      , 5);
            jobStatusTypes.add(jobStatusCompletedWithThresExcp);

        HspLookupItem jobStatusError =
    new HspLookupItem(hspMsgs.LABEL_JOB_STATUS_ERROR, 3);
        jobStatusTypes.add(jobStatusError);
        
        return jobStatusTypes;
    }
    
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }
    
    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public int getJobType() {
        return jobType;
    }
    
    /**
     * Codes run 0, 1, 5, 6, 2, 3, 7, 8 in list order, with 4 absent and 0 as the select-type
     * prompt. These codes are literals, while HspADFJobStatus compares job types against
     * HspConstants; nothing in code ties the two together.
     */
    public List<HspLookupItem> getJobTypes() {
        List<HspLookupItem> jobTypes = 
            new Vector<HspLookupItem>();
        HspBaseMsgs hspMsgs = planning.getHspMsgs();
        
        HspLookupItem jobTypeNone =
        new HspLookupItem(hspMsgs.LABEL_SELECT_JOB_TYPE, 0);
        jobTypes.add(jobTypeNone);
        
        HspLookupItem jobTypeBusRule =
    new HspLookupItem(hspMsgs.LABEL_BUSINESS_RULE, 1);
        jobTypes.add(jobTypeBusRule);

        HspLookupItem jobTypeRuleSet =
    new HspLookupItem(hspMsgs.LABEL_RULESET, 5);
        jobTypes.add(jobTypeRuleSet);

        HspLookupItem jobTypeSeq =
    new HspLookupItem(hspMsgs.LABEL_SEQUENCE, 6);
        jobTypes.add(jobTypeSeq);

        HspLookupItem jobTypeClearCell =
    new HspLookupItem(hspMsgs.LABEL_CLEAR_CELL_DETAILS, 2);
        jobTypes.add(jobTypeClearCell);

        HspLookupItem jobTypeCopyData =
    new HspLookupItem(hspMsgs.LABEL_COPY_DATA, 3);
        jobTypes.add(jobTypeCopyData);

        HspLookupItem jobTypeCopyReport =
    new HspLookupItem(hspMsgs.LABEL_COPY_REPORTING_DATA, 7);
        jobTypes.add(jobTypeCopyReport);

        HspLookupItem jobTypeCopyDP =
    new HspLookupItem(hspMsgs.LABEL_COPY_DPS, 8);
        jobTypes.add(jobTypeCopyDP);   
        
        return jobTypes;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
    
    /**
     * Starts with Object.toString (class name and hash code), since the class extends nothing,
     * then lists the fields; filterFormCalcs and filterPlanType are not included.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\n").append("JobStatusCriteria").append(":").append("\n").append("\t");
        sb.append("filterCriteriaType:").append(filterCriteriaType).append(", ");
        sb.append("startTimeStampValue:").append(startTimeStampValue).append(", ");
        sb.append("endTimeStampValue:").append(endTimeStampValue).append(", ");
        sb.append("jobId:").append(jobId).append(", ");
        sb.append("jobStatusType:").append(jobStatusType).append(", ");
        sb.append("jobName:").append(jobName).append(", ");
        sb.append("jobType:").append(jobType).append(", ");
        sb.append("userName:").append(userName).append("\n");
        
        return sb.toString();
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through the getter.
     */
    public void setFilterFormCalcs(List<String> filterFormCalcs) {
        this.filterFormCalcs = filterFormCalcs;
    }

    public List<String> getFilterFormCalcs() {
        return filterFormCalcs;
    }

    public void setFilterPlanType(int filterPlanType) {
        this.filterPlanType = filterPlanType;
    }

    public int getFilterPlanType() {
        return filterPlanType;
    }
}
