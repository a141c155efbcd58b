/*
 * Wraps a job-status record for a planning UI, exposing its fields, display labels and a tree of
 * child jobs. Plain getters and setters pass straight through to the wrapped record in the
 * inherited object field. Display text and child lookup go through the inherited planning bean,
 * which supplies messages, user names, formatted timestamps and child records. getChildren
 * rebuilds the child tree from the planning bean on every call, recursing depth-first. The static
 * toADF overloads turn one record or a list of records into wrappers, mapping null to null.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspJobStatus;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HspADFJobStatus extends HspADFCachedObject<HspJobStatus> {
    /**
     * Holds the last list built by getChildren or passed to setChildren; getChildren overwrites
     * it, so a list set by hand is replaced on the next call.
     */
    private List<HspADFJobStatus> children;
    /**
     * Set only through setParent; the child wrappers built in getJobStatusChildren never get a
     * parent assigned.
     */
    private HspADFJobStatus parent;

    public HspADFJobStatus(HspJobStatus hspJobStatus,
                           HyperionPlanningBean planningBean) {
        super(hspJobStatus, planningBean);
    }
    
    public HspJobStatus getHspJobStatus() {
        // object is the wrapped record from the superclass; every field getter and setter reads or
        // writes it directly, so changes made through setters show in this returned record.
        return object;
    }
    
    public List<HspADFJobStatus> getChildren() {
        children = getJobStatusChildren(object);
        return children;
    }
    
    public void setChildren(List<HspADFJobStatus> children) {
        this.children = children;
    }
    
    /**
     * Returns null rather than an empty list when the job is not a ruleset or no child passes the
     * filter. Each accepted child wrapper gets its own subtree through a recursive call, so the
     * whole nesting is built in one depth-first pass; recursion stops at jobs that are not
     * rulesets or rulesets with no children.
     */
    private List<HspADFJobStatus> getJobStatusChildren(HspJobStatus hspJobStatus) {
        List<HspADFJobStatus> jobStatusChildren = null;
        // Only rulesets (type 5) have child jobs; type 4 children are not listed but still recursed into
        if (hspJobStatus.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULESET) {
            // The raw Vector is cast element by element, so any element that is not an
            // HspJobStatus throws ClassCastException.
            Vector children = planning.getJobStatusChildren(hspJobStatus);
            if (children != null && children.size() > 0) {
                for (int c = 0; c < children.size(); c++) {
                    HspJobStatus child = (HspJobStatus)children.elementAt(c);
                    // toADF maps a null element to a null wrapper; the null checks below then skip
                    // that element both for the list and for recursion.
                    HspADFJobStatus adfStatus = toADF(child, planning);
                    if(child != null && child.getJobType() != HspConstants.JOB_STATUS_JOB_TYPE_RTP) {
                        if (jobStatusChildren == null) {
                            // The list is created only on the first accepted child, which is what
                            // keeps the null result when nothing is accepted.
                            jobStatusChildren = new Vector<HspADFJobStatus>();
                        }
                        jobStatusChildren.add(adfStatus);
                    }
                    if (child != null) {
                        adfStatus.setChildren(getJobStatusChildren(child));
                    }
                }
            }
        }
        
        return jobStatusChildren;
    }

    public int getJobId() {
        return object.getJobId();
    }

    public int getParentJobId() {
        return object.getParentJobId();
    }

    public String getJobName() {
        return object.getJobName();
    }

    public int getJobType() {
        return object.getJobType();
    }

    public int getUserId() {
        return object.getUserId();
    }

    public Timestamp getStartTime() {
        return object.getStartTime();
    }

    public Timestamp getEndTime() {
        return object.getEndTime();
    }

    public int getRunStatus() {
        return object.getRunStatus();
    }

    /**
     * Looks up the stored details key in the message resources, turns every character below a
     * space into a newline, then calls HspUtils.replaceQuotedKeys with "%" and the job's parameter
     * map. Example: "a\tb\r\nc" becomes "a\nb\n\nc", so a CR-LF pair yields two newlines. When
     * details is null the lookup and loop are skipped and null is passed on.
     */
    public String getDetails() {
        String jobStatusDetails =
            null != object.getDetails() ? planning.getHspMsgs().getResource(object.getDetails(),
                                                                            true) :
            null;
        if (jobStatusDetails != null && jobStatusDetails.length() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < jobStatusDetails.length(); i++) {
                char c = jobStatusDetails.charAt(i);
                if (c >= 0 && c < ' ')
                    sb.append("\n");
                else
                    sb.append(c);
            }
            // The rebuilt string replaces the resolved text only when it was non-empty; an empty
            // string passes through unchanged.
            jobStatusDetails = sb.toString();
        }
        return HspUtils.replaceQuotedKeys(jobStatusDetails,
                                          "%",
                                          object.getParameters(),
                                          false);
    }
    
    public String getAttribute1() {
        return object.getAttribute1();
    }
    
    public String getAttribute2() {
        return object.getAttribute2();
    }
    
    public int getServerId() {
        return object.getServerId();
    }
    
    public Map getParameters() {
        return object.getParameters();
    }
    
    public void setJobId(int jobId) {
        object.setJobId(jobId);
    }
    
    public void setParentJobId(int parentJobId) {
        object.setParentJobId(parentJobId);
    }
    
    public void setJobName(String jobName) {
        object.setJobName(jobName);
    }
    
    public void setJobType(int jobType) {
        object.setJobType(jobType);
    }
    
    public void setUserId(int userId) {
        object.setUserId(userId);
    }
    
    public void setStartTime(Timestamp startTime) {
        object.setStartTime(startTime);
    }
    
    public void setEndTime(Timestamp endTime) {
        object.setEndTime(endTime);
    }
    
    public void setRunStatus(int runStatus) {
        object.setRunStatus(runStatus);
    }
    
    public void setDetails(String details) {
        object.setDetails(details);
    }
    
    public void setAttribute1(String attribute1) {
        object.setAttribute1(attribute1);
    }
    
    public void setAttribute2(String attribute2) {
        object.setAttribute2(attribute2);
    }
    
    public void setServerId(int serverId) {
        object.setServerId(serverId);
    }
    
    public void setParameters(Map parameters) {
        object.setParameters(parameters);
    }

    public String getUserDisplayName() {
        int userId = object.getUserId();
        // The display name is resolved by the planning bean from the numeric user id on each call;
        // nothing is cached here.
        String userName = planning.getUserDisplayName(userId);
        return userName;
    }

    /**
     * Timestamp formatting is left to the planning bean, and getEndTimeDisplay uses the same call
     * for the end time.
     */
    public String getStartTimeDisplay() {
        return planning.getJobConsoleDisplayTimestamp(object.getStartTime());
    }

    public String getEndTimeDisplay() {
        return planning.getJobConsoleDisplayTimestamp(object.getEndTime());
    }

    /**
     * Maps the four listed run-status codes to message labels; any other code yields an empty
     * string, never null.
     */
    public String getRunStatusDisplay() {
        if (object.getRunStatus() == HspConstants.JOB_STATUS_JOB_STATUS_PROCESSING) {
            return planning.getHspMsgs().LABEL_STATUS_PROCESSING;
        } else if(object.getRunStatus() == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED) {
            return planning.getHspMsgs().LABEL_STATUS_COMPLETED;
        } else if(object.getRunStatus() == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP) {
            return planning.getHspMsgs().LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP;
        } else if(object.getRunStatus() == HspConstants.JOB_STATUS_JOB_STATUS_ERROR) {
            return planning.getHspMsgs().LABEL_STATUS_ERROR;
        } else {
            return "";
        }
    }

    /**
     * Gives labels for the seven listed job types; any other type, including
     * JOB_STATUS_JOB_TYPE_RTP, shows as an empty string.
     */
    public String getJobTypeDisplay() {
        if (object.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULE) {
            return planning.getHspMsgs().LABEL_BUSINESS_RULE;
        } else if(object.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULESET) {
            return planning.getHspMsgs().LABEL_RULESET;
        } else if(object.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_SEQUENCE) {
            return planning.getHspMsgs().LABEL_SEQUENCE;
        } else if(object.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_CLEAR_CELL_DETAIL) {
            return planning.getHspMsgs().LABEL_CLEAR_CELL_DETAILS;
        } else if(object.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_COPY_DATA) {
            return planning.getHspMsgs().LABEL_COPY_DATA;
        } else if(object.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_COPY_REPORTING_DATA) {
            return planning.getHspMsgs().LABEL_COPY_REPORTING_DATA;
        } else if(object.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_COPY_DP) {
            return planning.getHspMsgs().LABEL_COPY_DPS;
        } else {
            return "";
        }
    }
    
    /**
     * A null record gives null; otherwise a new wrapper is built on every call, so two calls for
     * one record give two distinct objects.
     */
    public static HspADFJobStatus toADF(HspJobStatus hspJobStatus,
                                        HyperionPlanningBean planning) {
        if (hspJobStatus == null) {
            return null;
        }
        return new HspADFJobStatus(hspJobStatus, planning);
    }
    
    /**
     * Keeps the input's size and order; null entries become null elements, and a null list returns
     * null rather than an empty Vector.
     */
    public static Vector<HspADFJobStatus> toADF(List<HspJobStatus> hspJobStatusList,
                                                HyperionPlanningBean planning) {
        if (hspJobStatusList == null) {
            return null;
        }

        Vector<HspADFJobStatus> adfJobStatuses = new Vector<HspADFJobStatus>();
        for (HspJobStatus hspJobStatus : hspJobStatusList) {
            HspADFJobStatus adfJobStatus =
                toADF(hspJobStatus, planning);
            adfJobStatuses.add(adfJobStatus);
        }
        return adfJobStatuses;
    }
    
    public void setParent(HspADFJobStatus parent) {
        this.parent = parent;
    }
    
    public HspADFJobStatus getParent() {
        return parent;
    }
    
    /**
     * Delegates to the wrapped record, so the text reflects only its fields, not children or
     * parent.
     */
    public String toString() {
        return getHspJobStatus().toString();
    }
}
