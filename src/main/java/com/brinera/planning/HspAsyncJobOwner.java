package com.brinera.planning;

/**
 * Interface to be implemented by the owners of any async jobs. The owner will
 * be required to disconnect from the server when a job is complete
 */
public interface HspAsyncJobOwner {

    /**
     * Method to check if passed job is complete...
     * @param details -  details of job whose status is to be checked
     * @return - true [if job is complete] otherwise false
     */
    public boolean isJobComplete(HspAsyncJobDetails details) throws Exception;

    /**
     * Method to be called when the job owner can disconnect from the server...
     * @param details - details of job to be completed
     */
    public void disconnect(HspAsyncJobDetails details);
}
