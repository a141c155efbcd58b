package com.brinera.planning;

/**
 * Class that wraps all the details that need to be known about
 * async jobs so the monitoring threads can handle them...
 */
public class HspAsyncJobDetails {

    // unique id of the type of job
    private String jobType = null;
    // name of job (not necessarily unique)
    private String jobName = null;
    // Maximum time before the monitoring thread gives up and
    // assumes the job is dead
    private int maxWaitTime = -1;
    // Time before the monitoring thread attempts to monitor the status of the job
    private int delayMonitorTime = -1;
    // Used to identify the owner of the job
    private HspAsyncJobOwner owner = null;
    //id of planning session
    private int plnSession;
    // id of job
    private int jobId = -1;
    // key used by server to identify job
    private Object serverKey = null;
    // indicates whether a Planning user was impersonated
    private boolean userImpersonated = false;

    /**
     * jobId, maxWaitTime and delayMonitorTime start at -1, and plnSession starts at 0, until set.
     */
    public HspAsyncJobDetails() {
    }

    /**
     * @param userImpersonated the userImpersonated to set
     */
    public void setUserImpersonated(boolean userImpersonated) {
        this.userImpersonated = userImpersonated;
    }

    /**
     * @return True if a Planning user was impersonated
     */
    public boolean isUserImpersonated()
    {
        return userImpersonated;
    }

    /**
     * @param statusId the statusId to set
     */
    public void setJobStausId(int statusId) {
        // Despite its name, this sets the job id returned by getJobId.
        this.jobId = statusId;
    }

    /**
     * Get id of job
     * @return id of job
     */
    public int getJobId() {
        return jobId;
    }

    /**
     * @return the plnSession
     */
    public int getPlnSession() {
        return plnSession;
    }

    /**
     * @param plnSession the plnSession to set
     */
    public void setPlnSession(int plnSession) {
        this.plnSession = plnSession;
    }

    /**
     * @return the maxWaitTime
     */
    public int getMaxWaitTime() {
        return maxWaitTime;
    }

    /**
     * @param maxWaitTime the maxWaitTime to set
     */
    public void setMaxWaitTime(int maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    /**
     * @return the delayMonitorTime
     */
    public int getDelayMonitorTime() {
        return delayMonitorTime;
    }

    /**
     * @param delayMonitorTime the delayMonitorTime to set
     */
    public void setDelayMonitorTime(int delayMonitorTime) {
        this.delayMonitorTime = delayMonitorTime;
    }

    /**
     * @return the jobType
     */
    public String getJobType() {
        return jobType;
    }

    /**
     * @param jobType the jobType to set
     */
    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * @return the job owner
     */
    public HspAsyncJobOwner getJobOwner() {
        return owner;
    }

    /**
     * @param owner the job owner to set
     */
    public void setJobOwner(HspAsyncJobOwner owner) {
        this.owner = owner;
    }

    /**
     * @return the jobName
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * @param jobName the jobName to set
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setServerKey(Object  serverKey)
    {
        this.serverKey = serverKey;
    }

    public Object getServerKey()
    {
        return serverKey;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Subclass instances compare by the same four fields.
        if (!(o instanceof HspAsyncJobDetails)) return false;

        final HspAsyncJobDetails jobDetails = (HspAsyncJobDetails) o;

        // Only session, type, name and id take part. Owner, server key, wait times and the
        // impersonation flag are ignored. Changing any of the four while the object is in a hash
        // collection makes it unfindable.
        if (getPlnSession() != jobDetails.getPlnSession()) return false;
        if (getJobType() != null ? !getJobType().equals(jobDetails.getJobType() ) : jobDetails.getJobType() != null) return false;
        if (getJobName() != null ? !getJobName().equals(jobDetails.getJobName()) : jobDetails.getJobName() != null) return false;
        if (getJobId() != jobDetails.getJobId()) return false;

        return true;
    }

    /**
     * Uses the same four fields as equals. For a null type and name, session 3 and id 5, the steps
     * give 0, 0, 3, then 29 * 3 + 5 = 92.
     */
    public int hashCode() {
        int result;
        result = (getJobType() != null ? getJobType().hashCode() : 0);
        result = 29 * result + (getJobName() != null ? getJobName().hashCode() : 0);
        result = 29 * result + getPlnSession();
        result = 29 * result + getJobId();
        return result;
    }
}
