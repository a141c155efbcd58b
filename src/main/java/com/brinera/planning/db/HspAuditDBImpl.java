package com.brinera.planning.db;

import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDimIdComparator;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspSQLAuditor;
import com.brinera.planning.HspSafeAuditor;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAuditOptionsAction;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * HspAuditDBImpl implements the interface to auditting.
 * 
 */
public class HspAuditDBImpl implements HspAuditDB {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.AUDIT_DB);
	// References to database interfaces for performing the auditting.
	private HspTLDB hspTLDB;

	private HspSecDB hspSecDB;

	private HspDEDB hspDEDB;

	private HspFMDB hspFMDB;

	private HspFolderDB hspFFDB;

	private HspFolderDB hspRulesFolderDB;

	private HspCalcMgrDB hspCalcMgrDB;

	private HspJS hspJS;

	private HspStateMgr hspStateMgr;

	private HspSQL hspSQL;

	private AuditManager auditManager;

	private Auditor auditor;

	private HspAuditOptions defaultUserAuditOptions;

	private int internalSessionId;

	private HspBaseMsgs auditMsgs;

	// Cache for the audit options.
	private GenericCache<HspAuditOptions> auditOptionsCache;

	/**
	 * Constructor
	 * 
	 * @param hspStateMgr
	 *            state manager used to resolve the session user
	 * @param hspSQL
	 *            Database connection interface
	 */
	public HspAuditDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) {
		// Only the state manager and SQL connection are set here; every other field stays null
		// until initializeDB runs, so lookups and audit calls must come after it.
		this.hspStateMgr = hspStateMgr;
		this.hspSQL = hspSQL; // Save the database connection
	}

	/**
	 * Initialize the database interface
	 * 
	 * @param hspJS
	 *            collection of HspDBs
	 * @param sessionId
	 *            session ID
	 */
	public synchronized void initializeDB(HspJS hspJS, int sessionId) {
		this.hspJS = hspJS;
		this.hspSecDB = hspJS.getSecDB(sessionId);
		this.internalSessionId = sessionId;
		// Must follow the hspSecDB assignment above, because the new cache is built with hspSecDB
		// and would otherwise capture a null or stale value.
		initCache(); // Initialize the HspAuditOptions cache
		// Only listen to changes if an HspJS is passed in
		if (hspJS != null) {
			// Registering here is what lets changeEventOccured drop the cached default options
			// when audit options change elsewhere.
			HspChangeEventNotifier notifier = hspJS
					.getChangeEventNotifier(sessionId);
			if (notifier != null) {
				// Listen to changes in the HspAuditOptions
				notifier.addChangeEventListener(this, HspAuditOptions.class);
			}
			hspSecDB = hspJS.getSecDB(sessionId);
			hspDEDB = hspJS.getDEDB(sessionId);
			hspFMDB = hspJS.getFMDB(sessionId);
			hspTLDB = hspJS.getTLDB(sessionId);
			hspFFDB = hspJS.getFormFolderDB(sessionId);
			hspRulesFolderDB = hspJS.getRulesFolderDB(sessionId);
			hspCalcMgrDB = hspJS.getCalcMgrDB(sessionId);

		}
		this.auditMsgs = HspMsgsLoader.getDefaultHspMsgs();
		// Both factories read application properties through hspJS, so they run after hspJS is
		// stored; the manager is created first and is handed this instance.
		createAuditManager();
		createAuditor();
	}
	
	/**
	 * Builds the class named by CUSTOM_CLASS_AUDIT_MANAGER through its no-argument constructor.
	 * Any failure (unknown class, no such constructor, wrong type) is only logged at fine level,
	 * and DefaultAuditManager is used instead.
	 */
	private void createAuditManager() {
		String auditManagerClassName = this.hspJS
				.getAppProperty("CUSTOM_CLASS_AUDIT_MANAGER");
		if (auditManagerClassName != null) {
			try {
				Class<?> auditManagerClass = Class.forName(auditManagerClassName);
				this.auditManager = (AuditManager) auditManagerClass
						.newInstance();
				if (this.auditManager == null) {
					logger.fine(
							"Unable to create custom audit manager class: {0}",
							auditManagerClassName);
				}
			} catch (Exception e) {
				logger.fine("Unable to use custom audit manager class: {0}",
						auditManagerClassName);
				logger.fine(e);
			}
		}
		if (this.auditManager == null) {
			// Create default Audit Manager
			this.auditManager = new DefaultAuditManager(this);
		} else {
			logger.fine("Using custom audit manager: {0}",
					auditManagerClassName);
		}
	}

	/**
	 * Same fallback rule as createAuditManager, driven by CUSTOM_CLASS_AUDITOR, with HspSQLAuditor
	 * as the default.
	 */
	private void createAuditor() {
		String auditorClassName = this.hspJS
				.getAppProperty("CUSTOM_CLASS_AUDITOR");
		if (auditorClassName != null) {
			try {
				Class<?> auditClass = Class.forName(auditorClassName);
				this.auditor = (Auditor) auditClass.newInstance();
				if (this.auditor == null) {
					logger.fine("Unable to create custom auditor class: {0}",
							auditorClassName);
				}
			} catch (Exception e) {
				logger.fine("Unable to use custom auditor class: {0}",
						auditorClassName);
				logger.fine(e);
			}
		}
		if (this.auditor == null) {
			// Create default Auditor
			this.auditor = new HspSQLAuditor(this.hspSQL);
		} else {
			logger.fine("Using custom auditor: {0}", auditorClassName);
		}
		// decorate auditor with safe decorator
		this.auditor = new HspSafeAuditor(this.auditor);
	}

	/**
	 * Initializes the local caches
	 */
	private synchronized void initCache() {
		// Replaces any previous cache. The loader runs SQL_GET_AUDIT_OPTIONS, and the cache also
		// gets hspSecDB, while getDefaultAuditOptions reads its unfiltered view.
		auditOptionsCache = new GenericCache<HspAuditOptions>(
				new JDBCCacheLoader(HspAuditOptions.class,
						"SQL_GET_AUDIT_OPTIONS", this.hspSQL), this.hspSecDB);
	}

	public AuditManager getAuditManager() {
		return this.auditManager;
	}

	public Auditor getAuditor() {
		return this.auditor;
	}

	/**
	 * Retrieve the user specific audit options
	 * 
	 * @param user
	 *            <tt>HspUser</tt> to retrieve the <tt>HspAuditOptions</tt>
	 *            for
	 * @return the audit options
	 */
	public HspAuditOptions getUserAuditOptions(HspUser user) {
		// The user argument is ignored, so every user receives the same shared default options
		// object.
		return getDefaultAuditOptions();
	}

	/**
	 * Retrieve the default user specific audit options
	 * 
	 * @return the audit options
	 */
	public HspAuditOptions getDefaultAuditOptions() {
		logger.entering();
		// Same lock as changeEventOccured, so a reset cannot interleave with a lazy load.
		synchronized (this.auditOptionsCache) {
			// Loaded once and kept until a HspAuditOptions change event sets it back to null.
			if (this.defaultUserAuditOptions == null) {
				Vector<HspAuditOptions> elements = this.auditOptionsCache
						.getUnfilteredCache();
				// With no stored rows, a new HspAuditOptions is used. Otherwise only the first row
				// counts and any later rows are ignored.
				if ((elements == null) || (elements.isEmpty())) {
					this.defaultUserAuditOptions = new HspAuditOptions();
				} else {
					this.defaultUserAuditOptions = elements.firstElement();
				}
			}
			logger.exiting();
			return this.defaultUserAuditOptions;
		}
	}

	/**
	 * @see HspAuditDB#getAuditMsgs()
	 */
	public HspBaseMsgs getAuditMsgs() {
		return this.auditMsgs;
	}

	/**
	 * gather audit names.
	 * 
	 * @param objectName
	 *            the name to search for
	 * @return the <tt> HspObject</tt> for this name
	 */
	public HspObject getObject(String objectName, int sessionId) {
		HspObject object = null;
		Vector<HspDimension> dimensions = this.hspDEDB.getAllDimensions(HspConstants.PLAN_TYPE_ALL, sessionId);
		if (dimensions != null) {
			Iterator<HspDimension> it = dimensions.iterator();
			while (it.hasNext()) {
				HspDimension dim = it.next();
				if (dim.getName().equals(objectName)) {
					object = dim;
					return object;
				} else {
					HspMember member = this.hspDEDB.getDimMember(dim.getDimId(),
							objectName);
					if (member != null) {
						object = member;
						return object;
					}
				}
			}
		}
		// check forms
		if (this.hspFMDB.doesFormExist(objectName, sessionId)) {
			HspForm form = this.hspFMDB.getForm(objectName, sessionId);
			if (form != null) {
				object = form;
				return object;
			}
		}
		if (this.hspFMDB.doesCompositeFormExist(objectName, sessionId)) {
			HspCompositeForm compForm = this.hspFMDB
					.getCompositeForm(objectName, sessionId);
			if (compForm != null) {
				object = compForm;
				return object;
			}
		}
		HspFolder formFolder = this.hspFFDB.getFolder(objectName, sessionId);
		if (formFolder != null) {
			object = formFolder;
			return object;
		}
		// check rules
		HspCalcMgrRule rule = this.hspCalcMgrDB
				.getRule(objectName, null);
		if (rule != null) {
			object = rule;
			return object;
		}
		HspFolder ruleFolder = this.hspRulesFolderDB
				.getFolder(objectName, sessionId);
		if (ruleFolder != null) {
			object = ruleFolder;
			return object;
		}
		// check users
		HspUser user = this.hspSecDB.getUserWithName(objectName);
		if (user != null) {
			object = user;
			return object;
		}
		HspGroup grp = this.hspSecDB.getGroup(objectName);
		if (grp != null) {
			object = grp;
			return object;
		}
		// check task lists
		Vector<HspTaskList> taskLists = this.hspTLDB.getAllTaskLists(sessionId);
		if (taskLists != null) {
			Iterator<HspTaskList> it = taskLists.iterator();
			while (it.hasNext()) {
				HspTaskList taskList = it.next();
				// Case-sensitive here, whereas the type-24 branch of getObjectbyType compares task
				// list names ignoring case.
				if (taskList.getName().equals(objectName)) // return the task list object if the name matches
				{
					object = taskList;
					return object;
				} else {
					Vector<HspTask> allTasks = this.hspTLDB.getTasks(
							taskList.getId(), false, sessionId);
					if (allTasks != null) {
						Iterator<HspTask> it1 = allTasks.iterator();
						while (it1.hasNext()) {
							HspTask task = it1.next();
							if (task.getName().equals(objectName)) // return the task object if the name matches
							{
								object = task;
								return object;
							}
						}
					}
				}
			}
		}
		return object;
	}

   
	/**
	 * Same search as the name-based overload, except that form folders are tried before composite
	 * forms.
	 */
	public HspObject getObject(int id, int sessionId) {
		HspObject object = null;
		Vector<HspDimension> dimensions = this.hspDEDB.getAllDimensions(HspConstants.PLAN_TYPE_ALL, sessionId);
		if (dimensions != null)
		{
			Iterator<HspDimension> it = dimensions.iterator();
			while (it.hasNext()) {
				HspDimension dim = it.next();
				if (dim.getId() == id) {
					object = dim;
					return object;
				} else {
					HspMember member = this.hspDEDB.getDimMember(dim.getId(), id);
					if (member != null) {
						object = member;
						return object;
					}
				}
			}
		}
		// check forms
		HspForm form = this.hspFMDB.getForm(id, sessionId);
		if (form != null) {
			object = form;
			return object;
		}
		HspFolder formFolder = this.hspFFDB.getFolder(id);
		if (formFolder != null) {
			object = formFolder;
			return object;
		}
		// A composite form is only fetched once the id is confirmed as one.
		if (this.hspFMDB.isCompositeForm(id, sessionId)) {
			HspCompositeForm compForm = this.hspFMDB.getCompositeForm(id, sessionId);
			if (compForm != null) {
				object = compForm;
				return object;
			}
		}
		// check rules
		HspCalcMgrRule rule = this.hspCalcMgrDB.getRule(id);
		if (rule != null) {
			object = rule;
			return object;
		}
		HspFolder ruleFolder = this.hspRulesFolderDB.getFolder(id);
		if (ruleFolder != null) {
			object = ruleFolder;
			return object;
		}
		// check users
		HspUser user = this.hspSecDB.getUser(id);
		if (user != null) {
			object = user;
			return object;
		}
		HspGroup grp = this.hspSecDB.getGroup(id);
		if (grp != null) {
			object = grp;
			return object;
		}
		// check task lists
		Vector<HspTaskList> taskLists = this.hspTLDB.getAllTaskLists(sessionId);
		if (taskLists != null) {
			Iterator<HspTaskList> it = taskLists.iterator();
			while (it.hasNext()) {
				HspTaskList taskList = it.next();
				if (taskList.getId() == id) // return the task list object if the id matches
				{
					object = taskList;
					return object;
				} else {
					Vector<HspTask> allTasks = this.hspTLDB.getTasks(
							taskList.getId(), false, sessionId);
					if (allTasks != null) {
						Iterator<HspTask> it1 = allTasks.iterator();
						while (it1.hasNext()) {
							HspTask task = it1.next();
							if (task.getId() == id) // return the task object if the id matches
							{
								object = task;
								return object;
							}
						}
					}
				}
			}
		}
		return object;
	}

	/**
	 * gather audit names by object type.
	 * 
	 * @param objectName
	 *            the name to search for
	 * @param objectType
	 *            the type of the object
	 * @return the <tt> HspObject</tt> for this name
	 */
	public HspObject getObjectbyType(String objectName, int objectType, int sessionId) {
		// Types not listed return null. The folder lookup after the switch is reached for type 1,
		// and for types 24 and 115 when the cube list has no non-null entry.
		switch (objectType) {
		case HspConstants.gObjType_Folder:
			// object type 1 is a folder, looked up after the switch
			break;
		case HspConstants.gObjType_Form:
			HspForm form = this.hspFMDB.getForm(objectName, sessionId);
			return (form);
		case HspConstants.gObjType_CompositeForm:
			HspCompositeForm compForm = this.hspFMDB.getCompositeForm(objectName, sessionId);
			return (compForm);
		case HspConstants.gObjType_CalcMgrRuleFolder:
			HspFolder CalcmgrFolder = this.hspRulesFolderDB.getFolder(objectName, sessionId);
			return CalcmgrFolder;
		case HspConstants.gObjType_TaskList:
			Vector<HspTaskList> taskLists = this.hspTLDB.getAllTaskLists(sessionId);
			HspTaskList tl = null;
			// Scanned from last to first, so if task list names differ only in case, the last one
			// wins. The list is expected to be non-null.
			if (taskLists.size() > 0) {
				for (int i = taskLists.size() - 1; i >= 0; --i) {
					tl = taskLists.get(i);
					if (tl.getObjectName().equalsIgnoreCase(objectName)) {
						return tl;
					}
				}
			}
			// no matching task list: continues with the rule lookup
		case HspConstants.gObjType_CalcMgrRule:
			// Rule table contain rules for every cube and dimension.
			Vector<HspCube> cubes = this.hspDEDB.getCubes(sessionId);
			// Only the first non-null cube's plan type is used. Its result is returned even when
			// null, and the remaining cubes are not tried.
			for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
				HspCube cube = cubes.elementAt(loop1);
				if (cube != null) {
					HspCalcMgrRule calcRules = this.hspCalcMgrDB.getRule(
							objectName, cube.getPlanTypeName());
					return(calcRules);
				}
			}
			break;
		default:
			return null;
		}
		HspFolder formFolder = this.hspFFDB.getFolder(objectName, sessionId);
		return (formFolder);
	}
	

	/**
	 * Update the user specific audit options
	 * 
	 * @param userAuditOptions
	 *            <tt>HspAuditOptions</tt> to update for the current user
	 * @exception Exception
	 *                Error while updating audit options.
	 */
	public void updateAuditOptions(HspAuditOptions userAuditOptions, int sessionId) throws Exception {
		// The change is recorded as the session's user. This method does not reset
		// defaultUserAuditOptions; only changeEventOccured does that.
		HspUser user = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(this.hspSQL, user);
		actionSet.addAction(new HspAuditOptionsAction(),	1, userAuditOptions);
		actionSet.doActions();
	}	

/**
  * Nothing to invalidate here.
 */
    public synchronized void invalidateUnusedCache()
   {
   }

		/**
	 * Called when a change occurs; clears the cached audit options
	 * 
	 * @param hspChangeEvent
	 */
	public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
		// Events for any other source class leave both caches untouched.
		if (hspChangeEvent.getSourceAsClass() == HspAuditOptions.class) {
			synchronized (this.auditOptionsCache) {
				// Both are cleared under the cache lock, so the next getDefaultAuditOptions
				// reloads from the database rather than returning the old first row.
				this.auditOptionsCache.invalidateCache(); // Got a 'HspAuditOptions'
				this.defaultUserAuditOptions = null; // Change event so clear the cache
			}

		}
	}

	/**
	 * Method to retrieve <tt>getAuditRecords</tt> from database.
	 * 
	 * @param frmCells
	 *            cells to get the audit records for
	 * @param sessionId
	 *            session ID
	 * @return Vector of audit records
	 * @exception Exception
	 *                Error getting audit records
	 */
	public Vector<HspAuditRecord> getAuditRecords(HspFormCell[] frmCells, int sessionId)
			throws Exception {
		int userId = this.hspStateMgr.getUserId(sessionId);
		HspUser user = this.hspSecDB.getUser(userId);
		if (user == null) {
			// the user is not logged in or the session has expired
			throw new NotLoggedInException(hspSecDB.getUserName(userId, sessionId));
		}
		/*
		 * Check whether the current user has permissions to see the cells
		 */
		boolean isAdmin = user.isPlanningAdministrator()
				|| user.isApplicationOwner();

		if (!isAdmin) /*
						 * If user is an admin, then no need to check
						 * permissions If user is not an admin then check
						 * permissions on each cell
						 */
		{
			// if a dimension is secured (among other things) then dont let
			// user see audit history
			for (HspFormCell frmCell : frmCells) {
				// Only cells in secured dimensions are checked, and each needs at least one of the
				// two low access bits. The first failing cell aborts the whole request, so there
				// are no partial results.
				if (this.hspDEDB.isDimensionSecured(frmCell.getDimId(), sessionId)) {
					int access = this.hspSecDB.getAccess(user, frmCell);
					if ((access & 3) == 0) {
						throw new InvalidMemberException(frmCell.getName());
					}
				}
			}
		}
		/* visibility check ok, try to get records */
		Arrays.sort(frmCells, HspDimIdComparator.getStaticComparator());

		Vector<HspAuditRecord> auditRecords = getAuditRecordsFromOrderedArray(frmCells);
		return (auditRecords);
	}

	/**
	 * Method to retrieve <tt>getAuditRecords</tt> from database.
	 * 
	 * @param frmCells
	 *            cells ordered by dimension ID
	 * @return Vector of audit records
	 * @exception Exception
	 *                Error getting audit records
	 */
	protected Vector<HspAuditRecord> getAuditRecordsFromOrderedArray(HspFormCell[] frmCells)
			throws Exception {
		Vector<HspAuditRecord> auditRecords;

		// convert to a String
		String cellStr = HspUtils.toQuotedString(frmCells);

		Object[] params = { cellStr };

		JDBCCacheLoader<HspAuditRecord> auditRecordLoader = new JDBCCacheLoader<HspAuditRecord>(
				HspAuditRecord.class, "SQL_SELECT_HSP_AUDIT_RECORD_FOR_CELL",
				params, this.hspSQL);

		auditRecords = auditRecordLoader.loadObjects();
		return (auditRecords);
	}


}
