package com.brinera.planning.db;

import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.actions.HspActionSet;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * Session-scoped access to job statuses. The lookup, add, update and delete methods take the
 * caller's session ID. Job statuses form trees through a parent job ID. Deleting a tree can keep
 * or remove the subtree root, and the children are removed either way. The getJobStatusBy methods
 * and the sort do not take a session. They select from, or order, the vector the caller passes in,
 * so a caller usually fetches that vector first, for example with getAllJobStatus, and can chain
 * several filters on the result. The start and end time filters take a lower and an upper limit.
 * The deleteJobStatus overload that takes an action set only joins a larger action set, so the
 * changes are applied together when that set is run. Expiry counts days from each job's start
 * date.
 */
public interface HspJobStatusDB extends HspDB
{
    /**
     * Returns all job statuses for a defined session
     * @param   sessionId The session.
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getAllJobStatus(int sessionId);

    /**
     * Returns the job status for a specific job ID and a defined session
     * @param   jobId     The job ID.
     * @param   sessionId The session.
     * @return  The job status
     */
    HspJobStatus getJobStatus(int jobId, int sessionId);

     /**
     * Returns the job status for a specific job name and a defined session
     * @param   name   The job name.
     * @param   sessionId The session.
     * @return  The job status
     */
    HspJobStatus getJobStatus(String name, int sessionId);
    
    /**
     * Adds the specified job status to the database and a defined session.
     * @param   jobStatus The object to be added.
     * @param   sessionId The session.
     * @return  The job status ID that was added.
     */
    int addJobStatus( HspJobStatus jobStatus, int sessionId ) throws Exception;

    /**
     * Updates the specified job status in the database and a defined session.
     * @param   jobStatus The object to be updated
     * @param   sessionId The session.
     */
    void updateJobStatus(HspJobStatus jobStatus, int sessionId) throws Exception;

    /**
     * Removes the specified job status from the database and a defined session.
     * @param   jobStatus The object to be deleted.
     * @param   sessionId The session.
     */
    void deleteJobStatus(HspJobStatus jobStatus, int sessionId) throws Exception;

    /**
     * Delete a vector of job statuses from the database.
     * @param jobStatusVector The vector of job statuses to be deleted.
     * @param sessionId   The session ID.
     * @throws Exception
     */
    void deleteJobStatus(Vector jobStatusVector, int sessionId) throws Exception;
    
    /**
     * Removes the specified job status from the database, inside a action set.
     * @param   jobStatus The object to be deleted.
     * @param actionSet The set of actions we are in
     * @param   sessionId The session.
     */
    void deleteJobStatus(HspJobStatus jobStatus, HspActionSet actionSet, int sessionId) throws Exception;

    //How to filter a vector of job statuses

    /**
     * Returns all job statuses for a user
     * @param   userId       The User ID.
     * @param   vectorIn  The Vector containing all job statuses
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getJobStatusByUserId(int userId, Vector<HspJobStatus> vectorIn);

    /**
     * Returns all job statuses for a run status
     * @param   runStatus   The job run status.
     * @param   vectorIn The vector of job statuses
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getJobStatusByRunStatus(int runStatus, Vector<HspJobStatus> vectorIn);

    /**
     * Returns all job statuses for a job name
     * @param   jobName     The job name.
     * @param   vectorIn The vector of job statuses
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getJobStatusByJobName(String jobName, Vector<HspJobStatus> vectorIn);

    /**
     * Returns all job statuses for a job type
     * @param   jobType     The job type.
     * @param   vectorIn The vector of job statuses
     * @return  A vector with the results
     */
    Vector getJobStatusByJobType(int jobType, Vector<HspJobStatus> vectorIn);

    /**
     * Returns all job statuses for a parent job id
     * @param   parentJobId The parent job id.
     * @param   vectorIn The vector of job statuses
     * @return  A vector with the results
     */
    Vector getJobStatusByParentJobId(int parentJobId, Vector<HspJobStatus> vectorIn);
    
    /**
     * Returns all job statuses for a start time
     * @param   vectorIn The vector of job statuses
     * @param   startTimeLowerBound    The lower limit start time.
     * @param   startTimeUpperBound      The upper limit start time.
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getJobStatusByStartTime(Vector<HspJobStatus> vectorIn, Timestamp startTimeLowerBound, Timestamp startTimeUpperBound);

    /**
     * Returns all job statuses for a end time
     * @param   vectorIn The vector of job statuses
     * @param   endTimeLowerBound    The lower limit end time.
     * @param   endTimeUpperBound      The upper limit end time.
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getJobStatusByEndTime(Vector<HspJobStatus> vectorIn, Timestamp endTimeLowerBound, Timestamp endTimeUpperBound);

     /**
     * Sorts a Vector of job status based on their start time.
     * @param   vectorIn The vector of job statuses
     * @param   descending true for descending sort, false for ascending sort.
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getJobStatusSortedByStartTime(Vector<HspJobStatus> vectorIn, boolean descending);

    /**
     * Returns all child job statuses of the specified parent and a defined session.
     * @param   parent    The parent.
     * @param   sessionId The session.
     * @return  A vector with the results
     */
    Vector<HspJobStatus> getJobStatusChildren(HspJobStatus parent, int sessionId);

    /**
     * Deletes the specified job status and all of its children if any and a defined session.
     *
     * @param jobStatus   The job status that constitutes the root job.
     * @param deleteSubtreeRoot If true, the job at the root of the subtree is deleted. If false,
     *                          the children are deleted from the indicated job.
     * @param   sessionId The session.
     */
    void deleteJobStatusTree(HspJobStatus jobStatus, boolean deleteSubtreeRoot, int sessionId) throws Exception;

    /**
     * Deletes the specified job status and all of its children if any and a defined session.
     *
     * @param jobStatusId   The job id that constitutes the root job.
     * @param deleteSubtreeRoot If true, the job at the root of the subtree is deleted. If false,
     *                          the children are deleted from the indicated job.
     * @param   sessionId The session.
     */
    void deleteJobStatusTree(int jobStatusId, boolean deleteSubtreeRoot, int sessionId) throws Exception;

    /**
     * Deletes expired jobs.
     *
     * @param maxAge The number of days before jobs expire, based on their start date.
     * @param maxCount      Maximum number of statuses that are purged
     * @param sessionId   The session ID.
     */
    void deleteExpiredJobStatuses(long maxAge, int maxCount, int sessionId) throws Exception;

}
