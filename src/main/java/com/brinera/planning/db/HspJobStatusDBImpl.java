package com.brinera.planning.db;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJobStatusStartTimeComparator;
import com.brinera.planning.HspTransformer;
import com.brinera.planning.HspUtils;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspEmailNotification;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspJobStatusAction;
import com.brinera.planning.sql.actions.HspJobStatusPurgeCustomAction;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the database level class which performs CRUD operations for the
 * database. Methods validate inputs, take inputs from the user and pass to SQL
 * level to get data which is returned.
 */
public class HspJobStatusDBImpl implements HspJobStatusDB {
	/** logger for this class */
	private static final HspODLLogger logger=HspODLLogger.getLogger();
	
	/**
	 * Null until initializeDB runs with a non-null JS API object.
	 */
	protected HspUpdateableCache<HspJobStatus> jobStatusCache;

	protected HspSecDB hspSecDB;

	private HspStateMgr hspStateMgr;

	private HspPrefDB hspPrefDB;

	private HspJS hspJS;

	protected HspSQL hspSQL; 

	/** notifier to notify listeners */
	protected HspChangeEventNotifier notifier;

	/**
	 * Defines an internal session ID that is used by the database classes.
	 */
	private int internalSessionId;

	/****
	 * Simple constructor. Only stores the given collaborators.
	 * 
	 * @param hspStateMgr
	 *            shared instance of state manager
	 * @param hspSQL
	 *            desired HspSQL sub-class with JDBC
	 */
	public HspJobStatusDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) {
		// Only stores references; initializeDB must be called before methods that use security,
		// preferences or the cache.
		this.hspStateMgr = hspStateMgr;
		this.hspSQL=hspSQL;
	}

	/****
     * Initializes this object with the specified JS API object, which will
     * be required by several methods.
     *
     * @param hspJS       Handle to JS API object
     * @param sessionId   Session ID
     *
     */
	public synchronized void initializeDB(HspJS hspJS, int sessionId) {

		// With a null hspJS nothing is assigned. The cache, prefs, security and notifier stay
		// null, and later calls that use them fail.
		if (hspJS != null) {
			this.hspJS = hspJS;
			this.internalSessionId = sessionId;

			hspPrefDB = hspJS.getPrefDB(sessionId);
			hspSecDB = hspJS.getSecDB(sessionId);

			// The cache must be built after hspSecDB is assigned, because the loader is given
			// hspSecDB. It must also be built before the listener is registered, because the
			// handler captures the jobStatusCache reference as it stands at that moment.
			initCache();

			// register change listener
			notifier = hspJS.getChangeEventNotifier(sessionId);
			if (notifier != null) {
				// Change events for HspJobStatus are routed to a handler holding the cache, which
				// is how the cache follows changes. changeEventOccured on this class does nothing.
				notifier.addChangeEventListener(new HspUCChangeEventHandler(
						jobStatusCache,HspJobStatus.class), HspJobStatus.class);
			}
		}
	}

	/**
	 * Creates the appropriate cache used for storing the job status
	 */
	protected synchronized void initCache() {
		Map<String, HspTransformer> transformerMap = HspUtils.createTransformerMap("PARAMETERS", "com.brinera.planning.HspUtils.jsonToMap(input)");
		jobStatusCache = new HspUpdateableCache<HspJobStatus>(
				new JDBCCacheLoader(HspJobStatus.class,"SQL_GET_JOB_STATUS",hspSQL, transformerMap),
				hspSecDB);
	}

	/**
	 * Returns all HspJobStatus instances in the database in vector format.
	 * 
	 * @param sessionId
	 *            Session ID of caller or internal session id or JS API may be
	 *            used for internal/background calls.
	 * @return Vector of HspJobStatus instances. Each instance of HspJobStatus
	 *         includes job type, run status, etc.
	 */
	public Vector<HspJobStatus> getAllJobStatus(int sessionId) {
	    // The session is verified before the cache is read, so an invalid session fails here.
	    hspStateMgr.verify(sessionId);
		return (jobStatusCache.getUnfilteredCache());
	}

	/**
	 * Returns the job status entry with the specified job ID from the database.
	 * 
	 * @param jobId
	 *            job id of job status entry to be retrieved
	 * @return job status instance with the specified job id. Each instance
	 *         of HspJobStatus includes parent job id, job type, run status,
	 *         etc.
	 */
	public HspJobStatus getJobStatus(int jobId, int sessionId) {
		// Session verification comes first; the lookup is by job id in the cache.
		hspStateMgr.verify(sessionId);
		return (jobStatusCache.getObject(jobId));
	}

	/**
	 * Returns the job status entry with the specified string from the database.
	 * 
	 * @param name
	 *            job name of job status entry to be retrieved
	 * @return job status instance. Each instance of HspJobStatus includes user
	 *         ID, job name, job type, run status, etc.
	 */
	public HspJobStatus getJobStatus(String name, int sessionId) {
		hspStateMgr.verify(sessionId);
		return (jobStatusCache.getObject(name));
	}

	/**
	 * Loops through vectorIn (a vector of job status objects), and return those
	 * having the specified userId.
	 * 
	 * @param userId
	 *            user ID to be filtered against.
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of filtered job status objects is
	 *            returned.
	 * @return vector of job status objects that meet the filter criteria.
	 */
	public Vector<HspJobStatus> getJobStatusByUserId(int userId,
			Vector<HspJobStatus> vectorIn) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Iterate using a descending index. This allows removing invalid
		// elements
		// in every iteration w/o skipping indices. I.e, no need to correct the
		// index variable every time an element is removed.
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--) {
			// Null elements never match the removal test, so they are kept in the result.
			if (jobStatuses.get(loop1) != null
					&& (jobStatuses.get(loop1).getUserId() != userId)) {
				// Remove element that don't meet the filter criteria
				jobStatuses.removeElementAt(loop1);
			}
		}

		return jobStatuses;
	}

	/**
	 * Returns all child job status objects of the specified job status objects.
	 * <p>
	 * 
	 * @param parent
	 *            the parent job status object; cannot be null.
	 * @param sessionId
	 *            session id
	 * @return vector of all child job status objects
	 */
	public Vector<HspJobStatus> getJobStatusChildren(HspJobStatus parent,
			int sessionId) {
		// Unlike the other filters, this one removes entries directly from the vector returned by
		// getAllJobStatus instead of filtering a copy. Null elements are kept.
		HspUtils.verifyArgumentNotNull(parent, "parent");

		// get all job status objects
		Vector<HspJobStatus> jobStatuses = getAllJobStatus(sessionId);

		// find all children of specified parent object
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--)
			if (jobStatuses.get(loop1) != null
					&& (jobStatuses.get(loop1).getParentJobId() != parent.getJobId()))
				jobStatuses.removeElementAt(loop1);

		return jobStatuses;
	}

	/**
	 * Loops through vectorIn (a vector of job status objects), and return those
	 * having the specified runStatus.
	 * 
	 * @param runStatus
	 *            run status to be filtered against.
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of filtered job status objects is
	 *            returned.
	 * @return vector of job status objects that meet the filter criteria.
	 */
	public Vector<HspJobStatus> getJobStatusByRunStatus(int runStatus,
			Vector<HspJobStatus> vectorIn) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Iterate using a descending index. This allows removing invalid
		// elements
		// in every iteration w/o skipping indices. I.e, no need to correct the
		// index variable every time an element is removed.
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--) {
			if (jobStatuses.get(loop1) != null
					&& (jobStatuses.get(loop1).getRunStatus() != runStatus)) {
				// Remove element that don't meet the filter criteria
				jobStatuses.removeElementAt(loop1);
			}
		}

		return jobStatuses;
	}

	/**
	 * Loops through vectorIn (a vector of job status objects), and return those
	 * having the specified parentJobId
	 * 
	 * @param parentJobId
	 *            parentJobId to be filtered against.
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of filtered job status objects is
	 *            returned.
	 * @return vector of job status objects having parentJobId field equal to
	 *         the specified parentJobId.
	 */
	public Vector<HspJobStatus> getJobStatusByParentJobId(int parentJobId,
			Vector<HspJobStatus> vectorIn) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Iterate using a descending index. This allows removing invalid
		// elements
		// in every iteration w/o skipping indices. I.e, no need to correct the
		// index variable every time an element is removed.
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--) {
			if (jobStatuses.get(loop1) != null
					&& (jobStatuses.get(loop1).getParentJobId() != parentJobId)) {
				// Remove element that don't meet the filter criteria
				jobStatuses.removeElementAt(loop1);
			}
		}

		return jobStatuses;
	}

	/**
	 * Loops through vectorIn (a vector of job status objects), and return those
	 * having the specified jobType.
	 * 
	 * @param jobType
	 *            jobType to be filtered against.
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of filtered job status objects is
	 *            returned.
	 * @return vector of job status objects that meet the filter criteria.
	 */
	public Vector<HspJobStatus> getJobStatusByJobType(int jobType,
			Vector<HspJobStatus> vectorIn) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Iterate using a descending index. This allows removing invalid
		// elements
		// in every iteration w/o skipping indices. I.e, no need to correct the
		// index variable every time an element is removed.
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--) {
			if (jobStatuses.get(loop1) != null
					&& (jobStatuses.get(loop1).getJobType() != jobType)) {
				// Remove element that don't meet the filter criteria
				jobStatuses.removeElementAt(loop1);
			}
		}

		return jobStatuses;
	}

	/**
	 * Loops through vectorIn (a vector of job status objects), and return those
	 * having the specified jobName. Comparison is case-insensitive.
	 * 
	 * @param jobName
	 *            jobName to be filtered against.
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of filtered job status objects is
	 *            returned.
	 * @return vector of job status objects that meet the filter criteria.
	 */
	public Vector<HspJobStatus> getJobStatusByJobName(String jobName,
			Vector<HspJobStatus> vectorIn) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Iterate using a descending index. This allows removing invalid
		// elements
		// in every iteration w/o skipping indices. I.e, no need to correct the
		// index variable every time an element is removed.
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--) {
			// A null jobName keeps only entries whose name is null; a non-null jobName keeps names
			// equal to it ignoring case. Null elements are kept.
			if (jobStatuses.get(loop1) != null) {
				if ((jobStatuses.get(loop1).getJobName() == null && jobName != null)
						|| (jobStatuses.get(loop1).getJobName() != null && jobName == null)) {
					jobStatuses.removeElementAt(loop1);
				} else if (jobStatuses.get(loop1).getJobName() != null
						&& jobName != null
						&& !jobStatuses.get(loop1).getJobName()
								.equalsIgnoreCase(jobName))
					jobStatuses.removeElementAt(loop1);
			}
		}

		return jobStatuses;
	}

	/**
	 * Loops through vectorIn (a vector of job status objects), and return those
	 * having start time within the specified range. The start time range
	 * includes both the bounds specified.
	 * <p>
	 * Either startTimeLowerBound or startTimeUpperBound argument may be null.
	 * For example, if startTimeLowerBound argument is null, then
	 * the method returns job statuses having start time preceding upper bound or
	 * equal to upper bound.
	 * <p>
	 * The filter ignores the job statuses having null start time.
	 * 
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of filtered job status objects is
	 *            returned.
	 * @param startTimeLowerBound
	 *            start time lower bound.
	 * @param startTimeUpperBound
	 *            start time upper bound.
	 * @return vector of job status objects that meet the filter criteria.
	 */
	public Vector<HspJobStatus> getJobStatusByStartTime(
			Vector<HspJobStatus> vectorIn, Timestamp startTimeLowerBound,
			Timestamp startTimeUpperBound) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Iterate using a descending index. This allows removing invalid
		// elements
		// in every iteration w/o skipping indices. I.e, no need to correct the
		// index variable every time an element is removed.
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--) {
			boolean elementIremoved = false;
			if (jobStatuses.get(loop1) != null) {
				HspJobStatus js = jobStatuses.get(loop1);

				// Start time lower bound check. If the job status start time is
				// less than lower bound, remove the element being examined.
				if (js.getStartTime() != null
						&& startTimeLowerBound != null
						&& js.getStartTime().before(startTimeLowerBound)) {
					jobStatuses.removeElementAt(loop1);
					elementIremoved = true;
				}

				// Start time upper bound check. If the job status start time is
				// greater than upper bound, remove the element being examined.
				if (!elementIremoved) {
					// Evaluate only if not removed by previous step

					if (js.getStartTime() != null
							&& startTimeUpperBound != null
							&& js.getStartTime().after(startTimeUpperBound))
						jobStatuses.removeElementAt(loop1);
				}

			}
		}

		return jobStatuses;
	}

	/**
	 * Loops through vectorIn (a vector of job status objects), and return those
	 * having end time within the specified range. The end time range includes
	 * both the bounds specified.
	 * <p>
	 * Either endTimeLowerBound or endTimeUpperBound argument may be null.
	 * For example, if endTimeLowerBound argument is null, then the
	 * method returns job statuses having end time preceding upper bound or
	 * equal to upper bound.
	 * <p>
	 * The filter ignores the job statuses having null end time.
	 * 
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of filtered job status objects is
	 *            returned.
	 * @param endTimeLowerBound
	 *            end time lower bound.
	 * @param endTimeUpperBound
	 *            end time upper bound.
	 * @return vector of job status objects that meet the filter criteria.
	 */
	public Vector<HspJobStatus> getJobStatusByEndTime(
			Vector<HspJobStatus> vectorIn, Timestamp endTimeLowerBound,
			Timestamp endTimeUpperBound) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Iterate using a descending index. This allows removing invalid
		// elements
		// in every iteration w/o skipping indices. I.e, no need to correct the
		// index variable every time an element is removed.
		for (int loop1 = jobStatuses.size() - 1; loop1 >= 0; loop1--) {
			boolean elementIremoved = false;
			if (jobStatuses.get(loop1) != null) {
				HspJobStatus js = jobStatuses.get(loop1);

				// End time lower bound check. If the job status end time is
				// less than lower bound, remove the element being examined.
				if (js.getEndTime() != null && endTimeLowerBound != null
						&& js.getEndTime().before(endTimeLowerBound)) {
					jobStatuses.removeElementAt(loop1);
					elementIremoved = true;
				}

				// End time upper bound check. If the job status end time is
				// greater than upper bound, remove the element being examined.
				if (!elementIremoved) {
					// Evaluate only if not removed by previous step

					if (js.getEndTime() != null && endTimeUpperBound != null
							&& js.getEndTime().after(endTimeUpperBound))
						jobStatuses.removeElementAt(loop1);
				}

			}
		}

		return jobStatuses;
	}

	/**
	 * Sorts a vector of job status objects, based on start time field
	 * 
	 * @param vectorIn
	 *            Input vector of job status objects. The input vector is
	 *            unchanged and a new Vector of sorted job status objects is
	 *            returned.
	 * @param descending
	 *            true for descending sort, false for ascending sort.
	 * @return sorted vector of job status objects.
	 */
	public Vector<HspJobStatus> getJobStatusSortedByStartTime(
			Vector<HspJobStatus> vectorIn, boolean descending) {
		HspUtils.verifyArgumentNotNull(vectorIn, "vectorIn");

		// Make clone of input vector, so that the input is not changed.
		Vector<HspJobStatus> jobStatuses = new Vector<HspJobStatus>(vectorIn);

		// Create a job status comparator
		HspJobStatusStartTimeComparator js_comparator = new HspJobStatusStartTimeComparator(
				descending);

		try {
			// Any failure from the sort surfaces as an unchecked RuntimeException; the input
			// vector is untouched either way.
			HspCSM.sortVector(jobStatuses, js_comparator);
		} catch (Exception e) {
			throw new RuntimeException(
					"Unable to sort HspJobStatus vector by start time. ");
		}

		return jobStatuses;
	}

	/**
	 * Inserts the specified job status entry into the database.
	 * <p>
	 * All fields of jobStatus except jobId arguments are used to create the new
	 * entry. Upon return, jobId field of the jobStatus object is set to the
	 * job id of the new job_status entry created.
	 * <p>
	 * Some validation is done on the inputs, before inserting. For example,
	 * job type and run status fields are validated.
	 * <p>
	 * If an error occurs or validation fails, an exception is thrown.
	 * <p>
	 * This method makes an additional call to the email deliver API, however
	 * the status of this additional call is ignored. Even if email delivery
	 * fails, no exception is thrown to the caller.
	 * 
	 * @param jobStatus
	 *            the job status entry to be added.
	 * @param sessionId
	 *            session id
	 * @return job id of the new job status record created.
	 */
	public int addJobStatus(HspJobStatus jobStatus, int sessionId)
			throws Exception {
		// Verify input and trim the various fields within the object
		validateAndTrimJobStatus(jobStatus);

		// Create an empty action set.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);

		// An action object to add the job status entry
		HspAction action = new HspJobStatusAction();
		// The same action class serves add, update and delete; only the code passed to addAction
		// differs between them (0 here, 1 in update, 2 in delete).
		actionSet.addAction(action, 0, jobStatus);
		// The job id is read back only after doActions, because processing the add action is what
		// sets it on jobStatus.
		actionSet.doActions();
		
		
		// Send e-mail notification
		try {
			// Ask prefs API if we should notify.
			// Don't throw Planning exceptions, let caller continue
			sendEmailNotification(jobStatus, sessionId);
		} catch (Exception e) {
			// Ignore e-mail failures...
			logger.warn("HSP-04017",e,new Object[0]);
		}

		// Return job id set during processing of add record action
		return jobStatus.getJobId();
	}

	/**
	 * Updates the job status with values in jobStatus object.
	 * <p>
	 * The job status entry corresponding to the job status id field of the
	 * jobStatus object is updated in the database with other values in the
	 * object.
	 * <p>
	 * Some validation is done on the inputs, before updating. For example,
	 * job type and run status fields are validated.
	 * <p>
	 * If an error occurs or validation fails, an exception is thrown.
	 * <p>
	 * This method makes an additional call to the email deliver API, however
	 * the status of this additional call is ignored. Even if email delivery
	 * fails, no exception is thrown to the caller.
	 * 
	 * @param jobStatus
	 *            the job status entry to be updated.
	 * @param sessionId
	 *            session id
	 */
	public void updateJobStatus(HspJobStatus jobStatus, int sessionId)
			throws Exception {
		// Verify input and trim the various fields within the object
		validateAndTrimJobStatus(jobStatus);

		// Create an empty action set.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);

		// An action object to update the job status entry
		HspAction action = new HspJobStatusAction();
		actionSet.addAction(action, 1, jobStatus);
		actionSet.doActions();
	
		// Send e-mail notification
		try {
			// Ask prefs API if we should notify.
			// Don't throw Planning exceptions, let caller continue
			sendEmailNotification(jobStatus, sessionId);

		} catch (Exception e) {
			// Ignore e-mail failures...
			logger.warn("HSP-04017",e,new Object[0]);
		}
	}

	/**
	 * Deletes the specified job status entry from the database.
	 * <p>
	 * Note that no validation is done when deleting. In other words, this
	 * method doesn't scan for existence of child job status entries before
	 * deleting the specified entry; the caller must make the decision on when
	 * and which records to delete.
	 * 
	 * @param jobStatus
	 *            the job status entry to be deleted.
	 * @param sessionId
	 *            session id
	 */
	public void deleteJobStatus(HspJobStatus jobStatus, int sessionId)
			throws Exception {
		// Create an empty action set.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);

		// Add the job status for deletion to the action set
		deleteJobStatus(jobStatus, actionSet, sessionId);

		// Now, perform the actions in the action set.
		actionSet.doActions();
	}

	/**
	 * Adds the specified job status entry to the specified action set, for
	 * delayed or transactional deletion from database.
	 * <p>
	 * Note that no validation is done when deleting. In other words, this
	 * method doesn't scan for existence of child job status entries before
	 * deleting the specified entry; the caller must make the decision on when
	 * and which records to delete.
	 * 
	 * @param jobStatus
	 *            the job status entry to be added to action set for deletion.
	 * @param actionSet
	 *            an existing action set. The caller is responsible for
	 *            executing the actions included.
	 * @param sessionId
	 *            session id
	 */
	public void deleteJobStatus(HspJobStatus jobStatus, HspActionSet actionSet,
			int sessionId) throws Exception {
		// Add an action to delete this object with given job id from database
		// table
		HspAction action = new HspJobStatusAction();
		actionSet.addAction(action, 2, jobStatus);
	}

	/**
	 * Deletes all job status entries from the database, that are included in
	 * specified jobStatusVector. Use this method when list of job status
	 * objects is already available and the job status objects must be removed
	 * from database.
	 * <p>
	 * Note that no validation is done when deleting. In other words, this
	 * method doesn't scan for existence of child job status entries before
	 * deleting the specified entries; the caller must make the decision on when
	 * and which records to delete.
	 * <p>
	 * All deletions are added to one action set, which is executed at the end.
	 * If nothing goes wrong, this method is equivalent of calling
	 * {@link #deleteJobStatus(HspJobStatus, int)} for each job status object in
	 * jobStatusVector.
	 * 
	 * @param jobStatusVector
	 *            Vector of job status objects which should be removed from
	 *            database.
	 */
	public void deleteJobStatus(Vector jobStatusVector, int sessionId)
			throws Exception {
		HspUtils.verifyArgumentNotNull(jobStatusVector, "vector");

		// Return safely if job status list is empty.
		if (jobStatusVector.size() == 0)
			return;

		// Create an empty action set.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);

		// Add actions for each job status entry for deletion to the action set
		for (int loop1 = 0; loop1 < jobStatusVector.size(); loop1++) {
			// Every element must be an HspJobStatus; anything else throws ClassCastException while
			// queuing, before doActions runs, so nothing is deleted. All deletions are executed
			// together at the end.
			deleteJobStatus((HspJobStatus) jobStatusVector.get(loop1),
					actionSet, sessionId);
		}

		// Now, perform the actions in the action set.
		actionSet.doActions();
	}

	/**
	 * Deletes all job status entries from database, that are rooted at the
	 * given job status entry.
	 * <p>
	 * That is, this method deletes the specified job status entry (optionally),
	 * and its children and their children (recursively).
	 * 
	 * @param jobStatus
	 *            the job status entry at the root of the tree.
	 * @param deleteSubtreeRoot
	 *            true to delete the root of the sub tree as well. Set to false
	 *            for applications where root of tree may be marked as job
	 *            running status.
	 * @param sessionId
	 *            session id
	 */
	public void deleteJobStatusTree(HspJobStatus jobStatus,
			boolean deleteSubtreeRoot, int sessionId) throws Exception {
		HspUtils.verifyArgumentNotNull(jobStatus, "jobStatus");
		deleteJobStatusTree(jobStatus.getJobId(), deleteSubtreeRoot, sessionId);
	}

	/**
	 * Deletes all job status entries from database, that are rooted at the
	 * job status entry with given job status id.
	 * <p>
	 * That is, this method deletes the specified job status entry (optionally),
	 * and its children and their children (recursively).
	 * 
	 * @param jobStatusId
	 *            job status id of the job status entry root the tree.
	 * @param deleteSubtreeRoot
	 *            true to delete the root of the sub tree specified by
	 *            job_status_id. Set to false for applications where root of
	 *            tree may be marked as job running status.
	 * @param sessionId
	 *            session id
	 */
	public void deleteJobStatusTree(int jobStatusId,
			boolean deleteSubtreeRoot, int sessionId) throws Exception {
		// Create an empty action set.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);

		// Setup deletion of job status subtree in the action set.
		deleteJobStatusTree(jobStatusId, deleteSubtreeRoot, actionSet,
				sessionId);

		// Now, perform the actions in the action set.
		actionSet.doActions();
	}

	/**
	 * Deletes the job status entries that are past a given expiration, using
	 * a purge action. Only an administrator (or the application owner, for
	 * the internal session) may do this.
	 * 
	 * @param maxAge
	 *            Retention time
	 * @param maxCount
	 *            Maximum number of statuses that are purged
	 * @param sessionId
	 *            session id
	 * @throws Exception
	 *             If the purge does not work
	 * @throws NotEnoughAccessException
	 *             If the user is not allowed to purge
	 */
	public void deleteExpiredJobStatuses(long maxAge, int maxCount,
			int sessionId) throws Exception {
		// Determine the user performing the purge
	    HspUser user=hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
	    // When the internal session has no user of its own, the application owner performs the
	    // purge. Any other session without a user is refused below.
	    if ((user==null) && (sessionId==internalSessionId)) {
	        user=hspSecDB.getApplicationOwner();
	    }
	    
	    // Only role 0 may purge. The check runs before any action set is built, so a refused
	    // caller causes no database work.
	    if ((user==null) || (user.getUserRole() != 0)) {
	        throw new NotEnoughAccessException();

	    }
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		HspAction action = new HspJobStatusPurgeCustomAction(maxAge, maxCount);
		// Unlike the per-entry actions, this purge action is given the user rather than a job
		// status.
		actionSet.addAction(action, Integer.MAX_VALUE,
				user);
		actionSet.doActions();
	}

	/**
	 * Adds all job status entries that are rooted at the job status entry with
	 * given job status id to the specified action set, for deletion. That is,
	 * the children and their children (recursively) are added, and the
	 * specified entry itself if requested.
	 * 
	 * @param jobStatusId
	 *            job status id of the job status entry root the tree.
	 * @param shouldDeleteSubtreeRoot
	 *            true to delete the root of the sub tree specified by
	 *            job_status_id. Set to false for applications where root of
	 *            tree may be marked as job running status.
	 * @param actionSet
	 *            an existing action set. The caller is responsible for
	 *            executing the actions included.
	 * @param sessionId
	 *            session id
	 */
	private void deleteJobStatusTree(int jobStatusId,
			boolean shouldDeleteSubtreeRoot, HspActionSet actionSet,
			int sessionId) throws Exception {

		// Get the job status object with given job status id.
		HspJobStatus jobStatus = getJobStatus(jobStatusId, sessionId);
		// An unknown id aborts the whole tree deletion with an unchecked exception, before
		// anything is queued for this subtree.
		if (jobStatus == null)
			throw new RuntimeException(
					"Unable to retrieve jobStatus with id of " + jobStatusId);

		// Retrieve children of the job status object with specified job status
		// id.
		Vector<HspJobStatus> jobStatusChildrenVector = getJobStatusByParentJobId(
				jobStatusId, getAllJobStatus(sessionId));

		// Only if children present, delete the child trees before attempting
		// deletion of specified job status object.
		if (jobStatusChildrenVector != null) {
			// Retrieve subtree rooted at each child and add all under the main
			// tree.
			for (int loop1 = 0; loop1 < jobStatusChildrenVector.size(); loop1++) {
				HspJobStatus childJobStatus = jobStatusChildrenVector
						.elementAt(loop1);
				if (childJobStatus != null) {

					// Delete the child sub tree, excluding the child root
					// itself.
					deleteJobStatusTree(childJobStatus.getJobId(), false,
							actionSet, sessionId);

					// Now, delete the child itself
					deleteJobStatus(childJobStatus, actionSet, sessionId);
				}
			}
		}

		// Add the job status entry to the specified action set, for delayed
		// deletion
		if (shouldDeleteSubtreeRoot) {
			// With false the root stays in the database while all its descendants are removed,
			// which lets a still-running root keep its entry.
			deleteJobStatus(jobStatus, actionSet, sessionId);
		}
	}

	/**
	 * Validates specified job status object, by checking for null fields, out
	 * of range values for fields, etc. In addition, fields that are strings are
	 * trimmed for whitespaces.
	 * 
	 * @param inpJobStatus
	 *            object to be validated
	 * 
	 * @return returns inpJobStatus object after making changes to trim.
	 */
	private HspJobStatus validateAndTrimJobStatus(HspJobStatus inpJobStatus) {
		// A null job status is rejected here. The same instance is returned, not a copy.
		HspUtils.verifyArgumentNotNull(inpJobStatus, "jobStatus");

		if (inpJobStatus.getJobName() != null) {
			inpJobStatus.setJobName(inpJobStatus.getJobName().trim());
		}

		// Only the known job types and run statuses are accepted
		switch (inpJobStatus.getJobType()) {
		// Job types 1 through 8 are accepted; any other value throws a RuntimeException before the
		// inner run-status check.
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:

			// Accepted run statuses are 1, 2, 3 and 5; 4 and every other value are rejected. The
			// inner switch either returns or throws, so control never falls through into the outer
			// default.
			switch (inpJobStatus.getRunStatus()) {
			case 1:
			case 2:
			case 3:
			case 5:

				if (inpJobStatus.getDetails() != null)
					inpJobStatus.setDetails(inpJobStatus.getDetails().trim());
				if (inpJobStatus.getAttribute1() != null)
					inpJobStatus.setAttribute1(inpJobStatus.getAttribute1().trim());
				if (inpJobStatus.getAttribute2() != null)
					inpJobStatus.setAttribute2(inpJobStatus.getAttribute2().trim());
				return inpJobStatus;

			default:

				throw new RuntimeException("Invalid run status value \""
						+ inpJobStatus.getRunStatus()
						+ "\" specified in jobstatus object");
			}

		default:
			throw new RuntimeException("Invalid job type value \""
					+ inpJobStatus.getJobType()
					+ "\" specified in jobstatus object.");
		}
	}

	/**
	 * Sends an e-mail notification given a job status object, if the job has
	 * finished and the user preferences ask for job status notifications.
	 * <p>
	 * The current user's e-mail address is used as the "From" and "To"
	 * address; if no "To" address is available, the e-mail address from the
	 * user's preferences is used. The application owner is added as "CC" if
	 * the CCAppOwner flag is set and the application owner has an e-mail
	 * address.
	 * <p>
	 * The subject and message are taken from the messages, with these
	 * parameters replaced based on the job status information (each only if
	 * it exists):
	 * <br>
	 * APP_NAME - the application name.
	 * <br>
	 * JOB_NAME - the job name.
	 * <br>
	 * OWNER - the name of the current user.
	 * <br>
	 * START_TIME - the start time, in human readable format.
	 * <br>
	 * END_TIME - the end time, in human readable format.
	 * <br>
	 * DETAILS - the details regarding the job.
	 * <br>
	 * ATTR1 - the job status first attribute.
	 * <br>
	 * ATTR2 - the job status second attribute.
	 * <p>
	 * The start time and end time are formatted based on the locale and date
	 * format from the user's preferences.
	 * 
	 * @param jobStatus
	 *            job status object for which an e-mail notification will be
	 *            sent.
	 * @param sessionId
	 *            session id
	 */
	private void sendEmailNotification(HspJobStatus jobStatus, int sessionId) {

		if (jobStatus == null) {
			logger.finer("Sending email notification...job status was null...returning");

			return;
		}

		if (logger.isLogFinerEnabled() && jobStatus.getJobName() != null) {
			logger.finer("Attempting to send e-mail notification for job: {0}",jobStatus.getJobName());
		}

		boolean jobCompletedOK = false;
		boolean jobCompletedOKWithThresholdExcp = false;

		// Only 3 (failed), 2 (completed) and 5 (completed with threshold exceptions) lead to a
		// notification; any other run status returns here without sending mail.
		if (jobStatus.getRunStatus() == 3) {
			// Notify...job failed
			jobCompletedOK = false;
		} else if (jobStatus.getRunStatus() == 2) {
			// Always notify...job completed successfully
			jobCompletedOK = true;
		} else if (jobStatus.getRunStatus() == 5) {
			// Always notify...job completed with threshold exceptions
			jobCompletedOKWithThresholdExcp = true;
		} else {
			// Job still going...don't notify
			if (logger.isLogFinerEnabled())
				logger.finer("Job status still active....returning");
			return;
		}

		// Determine sessionId and userId
		if (logger.isLogFinerEnabled())
			logger.finer("SessionId: {0} userId: {1}",sessionId,hspStateMgr.getUserId(sessionId));

		// Return if user preferences specifies not to send e-mail notification
		HspPrefs prefs = hspPrefDB.getPrefs(
				hspStateMgr.getUserId(sessionId), true,
				sessionId);
		// A null preference set and a false notify flag both mean no mail.
		if (prefs == null
				|| !Boolean.valueOf(prefs.getNotifyJobStatusChange())
						.booleanValue()) {
			if (logger.isLogFinerEnabled()) {
				if (prefs == null)
					logger
							.finer("Job status notification not enabled: could not retrieve preferences");
				else
					logger.finer("Job status notification not enabled: {0}",
									Boolean.valueOf(prefs
											.getNotifyJobStatusChange())
											.booleanValue());

			}
			// No notifications
			return;
		}

		if (logger.isLogFinerEnabled()) {
			logger.finer("Job status notification enabled: {0}",Boolean.valueOf(prefs.getNotifyJobStatusChange()).booleanValue());
		}

		// Get the email address of the user
		String CCEmail[] = null;
		String FROMEmail = hspPrefDB.getEmailAddress(
				hspStateMgr.getUserId(sessionId), sessionId);
		String TOEmail = hspPrefDB.getEmailAddress(
				hspStateMgr.getUserId(sessionId), sessionId);
		// The same address is used as sender and recipient, so an empty or null address stops the
		// notification here.
		if (FROMEmail == null || FROMEmail.length() == 0) {
			logger
					.warn("HSP-04018");
			return;
		}

		if (TOEmail == null) {
			// Fall back to the e-mail address from the user's preferences
			TOEmail = prefs.getEmail();
			if (TOEmail == null) {
				logger
						.warn("HSP-04018");
				return;
			}
		}

		// Get the CC email if so specified
		boolean useCCAdmin = prefs.getCCAppOwner();
		if (useCCAdmin) {
			// Create the array with one element
			CCEmail = new String[1];
			// A null owner address drops the CC entirely rather than sending a null CC entry.
			CCEmail[0] = hspPrefDB.getEmailAddress(
					hspSecDB.getApplicationOwner().getId(), sessionId);

			// Don't CC if CC'd email address is null
			if (CCEmail[0] == null) {
				CCEmail = null;
			}
		}

		// Retrieve some messages
		HspBaseMsgs HspMsgs = hspPrefDB.getHspMsgs(sessionId);
		// The completed title is the default; it is replaced for threshold exceptions or failure,
		// and the message body is the same in all three cases.
		String subject = HspMsgs.MSG_JSTAT_EMAIL_DEFAULT_TITLE_COMP;
		String message = HspMsgs.MSG_JSTAT_EMAIL_DEFAULT_MSG;

		if (jobCompletedOKWithThresholdExcp) {
			// Completed with threshold exception
			subject = HspMsgs.MSG_JSTAT_EMAIL_DEFAULT_TITLE_COMP_WITH_THRESHOLD_EXCP;
		} else if (!jobCompletedOK) {
			// Job errored
			subject = HspMsgs.MSG_JSTAT_EMAIL_DEFAULT_TITLE_ERROR;
		}

		// Setup for parameter replacement
		SimpleDateFormat formatter;
		Properties prop = new Properties();
		Locale locale = Locale.getDefault();

		// Get the current user, used as the owner of the job
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		
		// Try to get formatted date/time in the dateFormat
		try {
			// The locale from preferences is used only when both language and country codes are
			// present; otherwise the JVM default locale stays.
			if (prefs.getLanguageCode() != null
					&& prefs.getCountryCode() != null) {

				locale = new Locale(prefs.getLanguageCode(), prefs
						.getCountryCode());
			}

			// A failed cast or an invalid preferred pattern lands in the catch below, which falls
			// back to the default date-time format.
			formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.SHORT, locale);

			String dateFormat = prefs.getDateFormat();

			if (dateFormat != null
					&& !dateFormat.equalsIgnoreCase("AutoDetect")) {
				// A time part is appended to the preferred date pattern. For example "MM/dd/yyyy"
				// becomes "MM/dd/yyyy h:mm:ss a". The value "AutoDetect", in any case, keeps the
				// locale's short date and time format.
				dateFormat = dateFormat + " h:mm:ss a";
				formatter.applyPattern(dateFormat);

			}
		} catch (Exception e) {
			if (logger.isLogFinerEnabled())
				logger.finer("Caught exception on getting language/country codes: {0}",e.toString());

			// Use default
			formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		}

		// Format both dates
		String sStart = null;
		String sEnd = null;

		if (jobStatus.getStartTime() != null) {
			// Format the start date
			sStart = formatter.format(jobStatus.getStartTime());
		}

		if (jobStatus.getEndTime() != null) {
			// Format the end date
			sEnd = formatter.format(jobStatus.getEndTime());
		}

		// Build the parameter table from the values that exist
		if (hspJS.getAppName() != null)
			prop.put("APP_NAME", hspJS.getAppName());
		if (jobStatus.getJobName() != null)
			prop.put("JOB_NAME", jobStatus.getJobName());
		if (user.getName() != null)
			prop.put("OWNER", user.getName());
		if (sStart != null)
			prop.put("START_TIME", sStart);
		if (sEnd != null)
			prop.put("END_TIME", sEnd);
		if (jobStatus.getDetails() != null)
			prop.put("DETAILS", jobStatus.getDetails());
		if (jobStatus.getAttribute1() != null)
			prop.put("ATTR1", jobStatus.getAttribute1());
		if (jobStatus.getAttribute2() != null)
			prop.put("ATTR2", jobStatus.getAttribute2());

		// Replace all parameter substitutions
		subject = HspUtils.replaceQuotedKeys(subject, "%", prop, true);
		message = HspUtils.replaceQuotedKeys(message, "%", prop, true);

		// Send the e-mail
		HspEmailNotification emailMsg = null;

		// The shorter constructor is used when there is no CC address to send to.
		if (CCEmail == null) {
			emailMsg = new HspEmailNotification(FROMEmail, TOEmail, subject,
					message);
		} else {
			emailMsg = new HspEmailNotification(FROMEmail, TOEmail, CCEmail,
					null, subject, message);
		}

		hspJS.sendEmail(emailMsg, sessionId);

	}

	/**
	 * invalidates the unused cache instances
	 */
	public void invalidateUnusedCache() {
		// Delegates directly to the cache; this requires initializeDB to have built it.
		jobStatusCache.invalidateUnusedCache();
	}

	/**
	 * Cache updates arrive through the handler registered in initializeDB, so this method has
	 * nothing to do.
	 */
	public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
		// Nothing to do
	}
}
