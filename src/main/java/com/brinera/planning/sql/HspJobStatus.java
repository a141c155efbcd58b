/*
 * Mutable record of one job run, holding ids, name, type, owner, start and end timestamps, run
 * status, details and two attributes, plus the creating server and a parameter map. The setters
 * for the named fields call verifyNotReadOnly first, while setParameters and setIdForCache assign
 * directly. The cache identity is the job id, and the object sits outside any parent/child tree
 * because its name is always null and its parent id always -1. toString renders every field in a
 * fixed order.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.sql.Timestamp;
import java.util.Map;

public class HspJobStatus
    extends ReadOnlyCachedObject
{
    public HspJobStatus()
    {
    }
    /**
     * Numeric fields default to -1, so an instance that was never populated reports -1 for its
     * ids, type, user and status.
     */
    public int jobId = -1;
    public int getJobId()
    {
        return this.jobId;
    }
    
    public void setJobId(int inJobId)
    {
        verifyNotReadOnly();
        this.jobId = inJobId;
    }

    public int parentJobId = -1;
    public int getParentJobId()
    {
        return this.parentJobId;
    }
    
    public void setParentJobId(int inParentJobId)
    {
        verifyNotReadOnly();
        this.parentJobId = inParentJobId;
    }
    public String jobName = null;
    public String getJobName()
    {
        return this.jobName;
    }
    
    public void setJobName(String inJobName)
    {
        verifyNotReadOnly();
        this.jobName = inJobName;
    }
    public int jobType = -1;
    public int getJobType()
    {
        return this.jobType;
    }
    
    public void setJobType(int inJobType)
    {
        verifyNotReadOnly();
        this.jobType = inJobType;
    }
    public int userId = -1;
    public int getUserId()
    {
        return this.userId;
    }
    
    public void setUserId(int inUserId)
    {
        verifyNotReadOnly();
        this.userId = inUserId;
    }
    /**
     * No check ties endTime to startTime, and either may stay null.
     */
    public Timestamp startTime;
    public Timestamp getStartTime()
    {
        return this.startTime;
    }
    
    public void setStartTime(Timestamp inStartTime)
    {
        verifyNotReadOnly();
        this.startTime = inStartTime;
    }
    public Timestamp endTime;
    public Timestamp getEndTime()
    {
        return this.endTime;
    }
    
    public void setEndTime(Timestamp inEndTime)
    {
        verifyNotReadOnly();
        this.endTime = inEndTime;
    }
    public int runStatus = -1;
    public int getRunStatus()
    {
        return this.runStatus;
    }
    
    public void setRunStatus(int inRunStatus)
    {
        verifyNotReadOnly();
        this.runStatus = inRunStatus;
    }
    public String details = null;
    public String getDetails()
    {
        return this.details;
    }
    
    public void setDetails(String inDetails)
    {
        verifyNotReadOnly();
        this.details = inDetails;
    }
    public String attribute1 = null;
    public String getAttribute1()
    {
        return this.attribute1;
    }
    
    public void setAttribute1(String inAttribute1)
    {
        verifyNotReadOnly();
        this.attribute1 = inAttribute1;
    }
    public String attribute2 = null;
    public String getAttribute2()
    {
        return this.attribute2;
    }
    
    public void setAttribute2(String inAttribute2)
    {
        verifyNotReadOnly();
        this.attribute2 = inAttribute2;
    }

    /**
     * Writes jobId directly without the read-only check that setJobId performs; getIdForCache
     * reads the same field, so the cache id and the job id are always one value.
     */
    public void setIdForCache(int id) {
      this.jobId = id;
    }

    public int getIdForCache() {
       return this.jobId; 
    }

    public String getName() {
       return null; 
    }

    public int getParentId() {
        return -1;
    }
    
    /**
     * Evaluated per instance at construction, so each new status records the server id current at
     * creation unless setServerId replaces it.
     */
    public int serverId = HspUtils.getServerId();
    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.verifyNotReadOnly();
        this.serverId = serverId;
    }

    /**
     * Raw Map whose setter does no read-only check and stores the reference it is given.
     */
    private Map parameters;
    
    public Map getParameters() {
        return parameters;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }
    
    /**
     * Returns the attributes of this instance in a human readable
     * format.  
     *
     * @return String
     */
    public String toString() {
        // Builds "name: value" pairs joined by ", ", appending nulls as the text null; e.g. a
        // fresh instance starts "jobId: -1, parentJobId: -1, jobName: null". Parameters are
        // formatted by HspUtils.toString.
        StringBuffer sb = new StringBuffer();
        sb.append("jobId: ");
        sb.append(this.getJobId());
        sb.append(", ");
        sb.append("parentJobId: ");
        sb.append(this.getParentJobId());
        sb.append(", ");
        sb.append("jobName: ");
        sb.append(this.getJobName());
        sb.append(", ");
        sb.append("jobType: ");
        sb.append(this.getJobType());
        sb.append(", ");
        sb.append("userId: ");
        sb.append(this.getUserId());
        sb.append(", ");
        sb.append("startTime: ");
        sb.append(this.getStartTime());
        sb.append(", ");
        sb.append("endTime: ");
        sb.append(this.getEndTime());
        sb.append(", ");
        sb.append("runStatus: ");
        sb.append(this.getRunStatus());
        sb.append(", ");
        sb.append("details: ");
        sb.append(this.getDetails());
        sb.append(", ");
        sb.append("attribute1: ");
        sb.append(this.getAttribute1());
        sb.append(", ");
        sb.append("attribute2: ");
        sb.append(this.getAttribute2());
        sb.append(", ");
        sb.append("serverId: ");
        sb.append(this.getServerId());
        sb.append(", ");
        sb.append("parameters: ");
        sb.append(HspUtils.toString(this.getParameters()));
        return sb.toString();
    }
}
