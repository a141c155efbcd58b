/*
 * Serves task lists, folders, tasks and per-user task records from in-memory caches and queues
 * their changes as actions against the database. Reads go through caches built in initCache. Some
 * read paths first verify the session or resolve it to a user id, which is then used to filter
 * results by access. Most writes come in pairs: the session overload builds an HspActionSet for
 * the session's user, calls the action-set overload and runs doActions, while the action-set
 * overload only verifies the session and queues, so callers can batch several changes.
 * initializeDB must run before any other call because it creates the caches and registers change
 * listeners that keep them current.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.ParentIdFilter;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventListener;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspMPUCChangeEventHandler;
import com.brinera.planning.event.HspMapChangeEventHandler;
import com.brinera.planning.event.HspTaskMPCKeyGenerator;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspTaskAction;
import com.brinera.planning.sql.actions.HspTaskListAction;
import com.brinera.planning.sql.actions.HspTaskListFolderAction;
import com.brinera.planning.sql.actions.HspUserTaskAction;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.UserTaskTaskIdKeyDef;
import com.brinera.planning.sql.keydef.UserTaskTaskIdUserIdKeyDef;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/*
 * This is the default implementation of the TL server.
 * 
 */
public class HspTLDBImpl implements HspTLDB, HspChangeEventListener {
	// This creates the keys to be used for the tasks
	private static final HspTaskMPCKeyGenerator taskMPCKeyGenerator = new HspTaskMPCKeyGenerator();
	/**
	 * Position given to a task with no usable position, and the floor for pasted tasks. New tasks
	 * then step by 10 past their last sibling, e.g. 10000, 10010, 10020.
	 */
	private static final int DEFAULT_TASK_POSITION = 10000;
	
	// This is the object to notify others of database changes
	private HspChangeEventNotifier notifier;

	// Database state manager
	private final HspStateMgr hspStateMgr;

	// Object for storing SQL statements
	private final HspSQL hspSQL;

	// The HspJS that controls this server
	private HspJS hspJS;

	/**
	 * Both are fetched for the controlling session in initializeDB; hspSecDB is also passed to
	 * every cache built in initCache and answers the access checks.
	 */
	private HspSecDB hspSecDB;
	private HspPrefDB hspPrefDB;

	// The internal session id of the controlling object
	private int internalSessionId;
	
	// Caches for the various TL objects
	private HspUpdateableCache<HspTaskList> taskListCache;
	/**
	 * One sub-cache of tasks per task list, addressed by keys from taskMPCKeyGenerator;
	 * getTasksCache and changeEventOccured must use the same key form to reach the same sub-cache.
	 */
	private MultiPartCache<HspTask> tasksCache;
	private HspUpdateableCache<HspUserTask> userTasksCache;
	private HspUpdateableCache<HspTaskListFolder> taskListFolderCache;

	
	// Key Definition objects for bulk fetching
	private UserTaskTaskIdKeyDef userTaskTaskIdKeyDef = UserTaskTaskIdKeyDef.USER_TASK_TASK_ID_KEY;
	/**
	 * userTasksCache is built with both key definitions, so it can be searched by task and user
	 * together (getUserTask) or by task alone (getUserTasksForTask).
	 */
	private UserTaskTaskIdUserIdKeyDef userTaskTaskIdUserIdKeyDef = UserTaskTaskIdUserIdKeyDef.USER_TASK_TASK_ID_USER_ID_KEY;
	
	// A list of calculated status information
	private Map<Object, HspUserTask> calculatedUserTaskMap;

	/**
	 * Only stores collaborators; the object cannot serve requests until initializeDB has created
	 * the caches.
	 */
	public HspTLDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) {
		this.hspStateMgr = hspStateMgr;
		this.hspSQL = hspSQL;
	}

	@Override
	public synchronized void initializeDB(HspJS hspJS, int sessionId) {
		this.hspJS = hspJS;
		this.hspSecDB = hspJS.getSecDB(sessionId);
		this.hspPrefDB = hspJS.getPrefDB(sessionId);
		this.internalSessionId = sessionId;

		initCache();

		// Register the change event handlers
		if (hspJS != null) {
			// With no notifier nothing is registered, so the caches are never told of changes made
			// elsewhere.
			this.notifier = hspJS.getChangeEventNotifier(sessionId);
			if (this.notifier != null) {
				this.notifier.addChangeEventListener(new HspMPUCChangeEventHandler(tasksCache, taskMPCKeyGenerator), HspTask.class);
				this.notifier.addChangeEventListener(new HspUCChangeEventHandler(userTasksCache), HspUserTask.class);
				this.notifier.addChangeEventListener(new HspUCChangeEventHandler(taskListCache), HspTaskList.class);
				this.notifier.addChangeEventListener(new HspUCChangeEventHandler(taskListFolderCache), HspTaskListFolder.class);
				// The calculated map is handed to handlers for both HspUserTask and HspTask
				// events, since a calculated result depends on both kinds of object.
				this.notifier.addChangeEventListener(new HspMapChangeEventHandler(calculatedUserTaskMap), HspUserTask.class);
				this.notifier.addChangeEventListener(new HspMapChangeEventHandler(calculatedUserTaskMap), HspTask.class);
				// This object itself listens for task list events so it can drop the tasks and
				// user tasks of a deleted list; see changeEventOccured.
				this.notifier.addChangeEventListener(this, HspTaskList.class);
			}
		}
	}

	/**
	 * Replaces every cache, so calling it again throws away all cached state, including the
	 * calculated user tasks.
	 */
	private synchronized void initCache() {
		taskListCache = new HspUpdateableCache<HspTaskList>(new JDBCCacheLoader(HspTaskList.class, "SQL_GET_TASK_LISTS",
				hspSQL), hspSecDB);

		tasksCache = new MultiPartCache<HspTask>(new JDBCCacheLoader(HspTask.class, "SQL_GET_TASKS_IN_TASKLIST", hspSQL),
														hspSecDB);
		
		// The key passed here is the one the multi-part cache treats as its root.
		tasksCache.setRootAsKey(0);

		userTasksCache = new HspUpdateableCache<HspUserTask>(new JDBCCacheLoader(HspUserTask.class,
				"SQL_GET_USER_TASKS", hspSQL), hspSecDB, new CachedObjectKeyDef[] { userTaskTaskIdUserIdKeyDef,
				userTaskTaskIdKeyDef });
		
		taskListFolderCache = new HspUpdateableCache<HspTaskListFolder>(new JDBCCacheLoader(HspTaskListFolder.class,
				"SQL_GET_TASK_LIST_FOLDERS", hspSQL), hspSecDB);
		
		// A placeholder root folder with object id 16 is installed as the folder cache's root.
		HspTaskListFolder taskListFolderRoot = new HspTaskListFolder();
		taskListFolderRoot.setObjectId(16);
		taskListFolderCache.setRoot(taskListFolderRoot);

		// A synchronized map, because it is read and cleared from event callbacks as well as from
		// the synchronized methods here.
		calculatedUserTaskMap = Collections.synchronizedMap(new HashMap<Object, HspUserTask>());
	}

	@Override
	public synchronized HspUpdateableCache<HspTask> getTasksCache(int taskListId) {
		// The sub-cache is chosen by the key generated from the task list id, so tasks of
		// different lists never share a cache.
		return tasksCache.getSubCache(taskMPCKeyGenerator.generateKey(taskListId));
	}
	
	@Override
	public synchronized HspTaskListFolder getTaskListFolder(int taskListFolderId) {
		return taskListFolderCache.getObject(taskListFolderId);
	}
	
	@Override
	public synchronized HspTaskListFolder getTaskListFolder(String name, int sessionId) {
		hspStateMgr.verify(sessionId);
		return taskListFolderCache.getObject(name);
	}
	
	@Override
	public synchronized Vector<HspTaskListFolder> getTaskListFolders(int sessionId) {
		hspStateMgr.verify(sessionId);
		return taskListFolderCache.getUnfilteredCache();
	}

	@Override
	public synchronized HspTaskList getTaskList(int taskListId) {
		return taskListCache.getObject(taskListId);
	}

	@Override
	public synchronized Vector<HspTaskList> getAllTaskLists(int sessionId) {
		hspStateMgr.verify(sessionId);

		return taskListCache.getUnfilteredCache();
	}

	@Override
	public synchronized Vector<HspTaskList> getTaskLists(int sessionId) {
		// The session user's access decides which lists are kept; isTaskListAssigned is applied to
		// each one.
		int userId = hspStateMgr.getUserId(sessionId);
		
		HspUser user = hspSecDB.getUser(userId);

		Vector<HspTaskList> taskLists = taskListCache.getUnfilteredCache();
		
		if (taskLists != null) {
			// Go through the cached results and keep those that are assigned
			// to the user
			for (int i = taskLists.size() - 1; i >= 0 ; i--) {
				HspTaskList taskList = taskLists.get(i);
				
				if (!isTaskListAssigned(taskList, user))
					taskLists.remove(i);
			}
		}
		
		return taskLists;
	}
	
	@Override
	public synchronized boolean isTaskListAssigned(HspTaskList taskList, HspUser user) {
		// Return true if the TaskList is assigned to this user
		return (hspSecDB.getAccessIgnoringRole(user, taskList) & 1) == 1;  
	}
	
	@Override
	public synchronized Vector<HspTaskList> getTaskListsForEditing(int sessionId) {
		int userId = hspStateMgr.getUserId(sessionId);
		
		// Unlike getTaskLists, filtering is left to the cache with level 2 for this user.
		return taskListCache.getFilteredCache(userId, 2);
	}

	@Override
	public synchronized Vector<HspTaskList> getTaskListsInFolder(int folderId, int sessionId) {
		Vector<HspTaskList> taskLists = getTaskLists(sessionId);		
		// filterList narrows the returned vector in place to lists whose parent is folderId.
		HspUtils.filterList(taskLists, new ParentIdFilter(folderId));
		return taskLists;
	}
	
	@Override
	public synchronized Vector<HspTaskList> getTaskListsInFolderForEditing(int folderId, int sessionId) {
		Vector<HspTaskList> taskLists = getTaskListsForEditing(sessionId);		
		HspUtils.filterList(taskLists, new ParentIdFilter(folderId));
		return taskLists;		
	}
	
	/**
	 * Same as getTaskListsForEditing but with filter level 3, the level getTasks also uses when
	 * filter is true.
	 */
	public synchronized Vector<HspTaskList> getTaskListsForRuntime(int sessionId) {
		int userId = hspStateMgr.getUserId(sessionId);
		
		return taskListCache.getFilteredCache(userId, 3);
	}

	@Override
	public synchronized Vector<HspTaskList> getTaskListsForRuntime(int folderId, int sessionId) {
		Vector<HspTaskList> taskLists = getTaskListsForRuntime(sessionId);		
		HspUtils.filterList(taskLists, new ParentIdFilter(folderId));
		return taskLists;		
	}

	/*
	 * This method may be used for fetching tasks for instantiating the whole
	 * task list, as well as just browsing tasks for editing.
	 */
	@Override
	public synchronized Vector<HspTask> getTasks(int taskListId, boolean filter, int sessionId) {
		// The user id is looked up even when filter is false, where it is not used.
		int userId = hspStateMgr.getUserId(sessionId);
		
		if (filter) {
			return getTasksCache(taskListId).getFilteredCache(userId, 3);
		} else {
			return getTasksCache(taskListId).getUnfilteredCache();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspTLDB#getTask(int, int)
	 */
	@Override
	public synchronized HspTask getTask(int taskListId, int taskId) {
		return getTasksCache(taskListId).getObject(taskId);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#getUserTasksForUser(int, int, int)
	 */
	@Override
	public synchronized Vector<HspUserTask> getUserTasksForUser(int taskListId, int userId, int sessionId) {
		// Calls getUserTask once per task in the list; tasks with no record for the user are
		// skipped, so the result can be shorter than the task list or empty.
		Vector<HspUserTask> results = new Vector<HspUserTask>();
		
		Vector<HspTask> tasks = getTasks(taskListId, false, sessionId);
		
		if (tasks != null) {
			Iterator<HspTask> it = tasks.iterator();
			while (it.hasNext()) {
				HspTask task = it.next();
				HspUserTask userTask = getUserTask(task.getId(), userId);
				if (userTask != null)
					results.add(userTask);
			}
		}
		
		return results;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#getUserTasksForTask(int, int, int)
	 */
	@Override
	public synchronized Vector<HspUserTask> getUserTasksForTask(int taskListId, int taskId, int sessionId) {
		// taskListId is not used; the lookup goes by task id alone and returns the records for
		// every user of that task.
		return userTasksCache.getObjects(userTaskTaskIdKeyDef,
				userTaskTaskIdKeyDef.createKeyFromTaskId(taskId));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#getUserTask(int, int)
	 */
	@Override
	public synchronized HspUserTask getUserTask(int taskId, int userId) {
		return userTasksCache.getObject(userTaskTaskIdUserIdKeyDef,
				userTaskTaskIdUserIdKeyDef.createKeyFromTaskIdUserId(taskId, userId));
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#getCalculatedUserTask(int, int, int)
	 */
	@Override
	public synchronized HspUserTask getCalculatedUserTask(int taskListId, int taskId, int userId) {
		// Results are memoised under the same task-and-user key the user task cache uses, and the
		// map is cleared on task list deletion in changeEventOccured.
		Object key = userTaskTaskIdUserIdKeyDef.createKeyFromTaskIdUserId(taskId, userId);
		HspUserTask calculatedUserTask = calculatedUserTaskMap.get(key);
		
		if (calculatedUserTask == null) {
			HspTask task = getTask(taskListId, taskId);
			HspUserTask baseUserTask = getUserTask(taskId, userId);
	
			Vector children = (task != null) ? task .getChildren() : null;
	
			// A task with children gets a derived record whose completed date is set only when
			// every child is complete. A task without children just reuses its stored record,
			// which may be null.
			if (children != null && children.size() > 0) {
				
				if (baseUserTask != null)
					calculatedUserTask = (HspUserTask) baseUserTask.cloneForUpdate();
				else {
					calculatedUserTask = new HspUserTask();
					calculatedUserTask.setUserId(userId);
					calculatedUserTask.setTaskId(taskId);
				}
	
				Timestamp lastCompletedDate = null;
	
				Iterator it = children.iterator();
				while (it.hasNext()) {
					HspTask childTask = (HspTask) it.next();
					// Recursion computes each child's own derived record first, so completion
					// rolls up from leaves. Example: children completed at 10:00 and 14:00 give
					// the parent 14:00; if either child is missing or incomplete the parent's date
					// is null.
					HspUserTask childUserTask = getCalculatedUserTask(taskListId, childTask.getId(), userId);
					
					if (childUserTask == null || !childUserTask.isCompleted()) {
						// Bail out as soon as we know we are not completed
						lastCompletedDate = null;
						break;
					}
					
					// Make sure the completion date is the LAST completed date (since we know all are complete at this point)
					if (lastCompletedDate == null || lastCompletedDate.before(childUserTask .getCompletedDate()))
						lastCompletedDate = childUserTask.getCompletedDate();
				}
	
				calculatedUserTask.setCompletedDate(lastCompletedDate);
			} else
				calculatedUserTask = baseUserTask;
			
			// A null result is not stored, so a task with no record is recomputed on every call.
			if (calculatedUserTask != null)
				calculatedUserTaskMap.put(key, calculatedUserTask);
		}
		
		return calculatedUserTask;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTaskListFolder(com.brinera.planning.sql.HspTaskListFolder, int)
	 */
	@Override
	public synchronized void addTaskListFolder(HspTaskListFolder taskListFolder, int sessionId) throws Exception {
		// Pattern for all session overloads: the session's user owns the new action set, the work
		// is queued, then doActions runs it.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
	
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		addTaskListFolder(taskListFolder, actionSet, sessionId);
		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTaskListFolder(com.brinera.planning.sql.HspTaskListFolder, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void addTaskListFolder(HspTaskListFolder taskListFolder, HspActionSet actionSet, int sessionId) {
		hspStateMgr.verify(sessionId);

		// Queues the folder with action code 0, the code the other add methods also use.
		actionSet.addAction(new HspTaskListFolderAction(), 0, taskListFolder);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateTaskListFolder(com.brinera.planning.sql.HspTaskListFolder, int)
	 */
	@Override
	public synchronized void updateTaskListFolder(HspTaskListFolder taskListFolder, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		updateTaskListFolder(taskListFolder, actionSet, sessionId);

		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateTaskListFolder(com.brinera.planning.sql.HspTaskListFolder, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void updateTaskListFolder(HspTaskListFolder taskListFolder, HspActionSet actionSet, int sessionId)
		throws Exception {
		hspStateMgr.verify(sessionId);

		// Code 1 here matches the one used by updateTaskList and updateTask.
		actionSet.addAction(new HspTaskListFolderAction(), 1, taskListFolder);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#deleteTaskListFolder(com.brinera.planning.sql.HspTaskListFolder, int)
	 */
	@Override
	public synchronized void deleteTaskListFolder(HspTaskListFolder taskListFolder, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		deleteTaskListFolder(taskListFolder, actionSet, sessionId);

		actionSet.doActions();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#deleteTaskListFolder(com.brinera.planning.sql.HspTaskListFolder, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void deleteTaskListFolder(HspTaskListFolder taskListFolder, HspActionSet actionSet, int sessionId) throws Exception {
		hspStateMgr.verify(sessionId);	
	
		// The root folder can never be deleted, even through the recursion below.
		if (taskListFolder.getId() == HspConstants.gFolder_TaskLists)
			throw new IllegalArgumentException("Can not delete root Task List Folder.");
		
		// Child folders are queued for deletion before this folder, depth first, so each folder's
		// action comes after those of everything under it.
		Vector childFolders = taskListFolder.getChildren();

		if (childFolders != null) {
			Iterator it = childFolders.iterator();
			
			while (it.hasNext()) {
				HspTaskListFolder child = (HspTaskListFolder) it.next();				
				// Recursion works on cloneForUpdate copies rather than the instances held in the
				// children vector.
				child = (HspTaskListFolder) child.cloneForUpdate();
				deleteTaskListFolder(child, actionSet, sessionId);
			}	
		}
		
		// Every task list in this folder is found here, whether or not it is assigned to the
		// session user.
		Vector<HspTaskList> childTaskLists = getAllTaskLists(sessionId);
		// getAllTaskLists is used so lists the session user cannot see are still deleted with the
		// folder.
		if (childTaskLists != null)
			HspUtils.filterList(childTaskLists, new ParentIdFilter(taskListFolder.getId()));
		
		if (childTaskLists != null) {
			Iterator<HspTaskList> it = childTaskLists.iterator();
			
			while (it.hasNext()) {
				HspTaskList child = it.next();				
				child = (HspTaskList) child.cloneForUpdate();
				
				deleteTaskList(child, actionSet, sessionId);
			}	
		}
		
		// Queued last, after every subfolder and contained task list.
		actionSet.addAction(new HspTaskListFolderAction(), 2, taskListFolder);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTaskList(com.brinera.planning.sql.HspTaskList, int)
	 */
	@Override
	public synchronized void addTaskList(HspTaskList taskList, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		addTaskList(taskList, actionSet, sessionId);
	
		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTaskList(com.brinera.planning.sql.HspTaskList, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void addTaskList(HspTaskList taskList, HspActionSet actionSet, int sessionId) {
		hspStateMgr.verify(sessionId);

		// Only the task list row is queued; its tasks are not; addTaskListAndDescendants queues
		// those too.
		actionSet.addAction(new HspTaskListAction(), 0, taskList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTaskListAndDescendants(com.brinera.planning.sql.HspTaskList, int)
	 */
	@Override
	public synchronized void addTaskListAndDescendants(HspTaskList taskList, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		addTaskListAndDescendants(taskList, actionSet, sessionId);
	
		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTaskListAndDescendants(com.brinera.planning.sql.HspTaskList, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void addTaskListAndDescendants(HspTaskList taskList, HspActionSet actionSet, int sessionId)
		throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspTaskListAction(), 0, taskList);

		// The list is passed in as the top task so its child tasks are queued after it.
		addChildTask(taskList, actionSet, sessionId);
	}

	/**
	 * Walks the tree depth first, queuing each task before its own children so a parent is always
	 * ahead of its descendants in the action set. Children that are not HspTask are skipped.
	 */
	private void addChildTask(HspTask puTask, HspActionSet actionSet, int sessionId) throws Exception {
		if (puTask == null) {
			return;
		}

		Vector children = puTask.getChildren();

		if (children == null || children.size() == 0) {
			return;
		}

		Iterator it = children.iterator();

		while (it.hasNext()) {
			Object child = it.next();

			if (child instanceof HspTask) {
				addTask((HspTask) child, actionSet, sessionId);

				// recursive call to process sub child PU nodes
				addChildTask((HspTask) child, actionSet, sessionId);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#clearTaskList(com.brinera.planning.sql.HspTaskList, boolean, boolean, int)
	 */
	@Override
	public synchronized void clearTaskList(HspTaskList taskList, boolean clearDates, boolean clearCompletionStatus,
			int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);		
		clearTaskList(taskList, clearDates, clearCompletionStatus, actionSet, sessionId);
		actionSet.doActions();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#clearTaskList(com.brinera.planning.sql.HspTaskList, boolean, boolean, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void clearTaskList(HspTaskList taskList, boolean clearDates, boolean clearCompletionStatus, HspActionSet actionSet, int sessionId)
	throws Exception {
		hspStateMgr.verify(sessionId);
	
		// A null task list is rejected before the root lookup.
		if (taskList == null)
			throw new IllegalArgumentException("Unable to clear null task list.");
		
		// The root task is always the same as the task list id
		HspTask rootTask = getTask(taskList.getId(), taskList.getId());
		
		Vector children = rootTask.getChildren();
		
		if (children != null) {	
			Iterator it = children.iterator();
			while (it.hasNext()) {
				HspTask child = (HspTask) it.next();
				// Each child is handled as a cloneForUpdate copy, so the date changes below are
				// made on copies, not on the tasks taken from the cache.
				child = (HspTask) child.cloneForUpdate();
				
				clearTask(child, clearDates, clearCompletionStatus, actionSet, sessionId);
			}
		}

		// The task list itself is queued for update after all of its tasks.
		actionSet.addAction(new HspTaskListAction(), 1, taskList);
	}
	
	/**
	 * Clears bottom-up: descendants are queued before this task.
	 */
	private synchronized void clearTask(HspTask task, boolean clearDates, boolean clearCompletionStatus, HspActionSet actionSet, int sessionId)
	throws Exception {		
		hspStateMgr.verify(sessionId);

		Vector children = task.getChildren();
		
		if (children != null) {	
			Iterator it = children.iterator();
			while (it.hasNext()) {
				HspTask child = (HspTask) it.next();
				child = (HspTask) child.cloneForUpdate();
				
				clearTask(child, clearDates, clearCompletionStatus, actionSet, sessionId);
			}
		}
		
		// Due and alert dates are both set to null on the task passed in, which callers here
		// supply as a clone.
		if (clearDates) {
			task.setDueDate(null);
			task.setAlertDate(null);
		}
		
		if (clearCompletionStatus) {
			// Every user's completion on this task is reset through a cloned record queued for
			// update, so one call clears all users.
			Vector<HspUserTask> userTasks = getUserTasksForTask(task.getTaskListId(), task.getId(), sessionId);
			
			if (userTasks != null) {
				Iterator it = userTasks.iterator();
	
				while (it.hasNext()) {
					HspUserTask userTask = (HspUserTask) it.next();
					
					if (userTask != null) {
						HspUserTask usertaskClone = (HspUserTask) userTask.cloneForUpdate();
						usertaskClone.setCompletedDate(null);
						
						updateUserTask(usertaskClone, actionSet, sessionId);
					}
				}
			}
		}
		
		// The task is queued for update whether or not either flag was set.
		actionSet.addAction(new HspTaskAction(), 1, task);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateTaskList(com.brinera.planning.sql.HspTaskList, int)
	 */
	@Override
	public synchronized void updateTaskList(HspTaskList taskList, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		updateTaskList(taskList, actionSet, sessionId);
	
		actionSet.doActions();
	}
	
	public synchronized void updateTaskLists(HspTaskList[] taskLists, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		updateTaskLists(taskLists, actionSet, sessionId);

		actionSet.doActions();	
	}
	
	public synchronized void updateTaskLists(
			HspTaskList[] taskLists, HspActionSet actionSet, int sessionId)
			throws Exception {
		hspStateMgr.verify(sessionId);

		// The whole array goes into one action, so all of them are written together when the set
		// runs.
		actionSet.addAction(new HspTaskListAction(), 1, taskLists);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateTaskList(com.brinera.planning.sql.HspTaskList, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void updateTaskList(HspTaskList taskList, HspActionSet actionSet, int sessionId)
			throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspTaskListAction(), 1, taskList);
	}

	@Override
	public synchronized void deleteTaskList(HspTaskList taskList, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		deleteTaskList(taskList, actionSet, sessionId);
		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#deleteTaskList(com.brinera.planning.sql.HspTaskList, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void deleteTaskList(HspTaskList taskList, HspActionSet actionSet, int sessionId) throws Exception {
		hspStateMgr.verify(sessionId);
		
		// A null task list is rejected before anything is queued.
		if (taskList == null)
			throw new IllegalArgumentException("Unable to delete null task list.");

		// Only the list row is queued; dropping its cached tasks and user tasks happens in
		// changeEventOccured when the deletion event arrives.
		actionSet.addAction(new HspTaskListAction(), 2, taskList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#copyTaskList (int, java.lang.String, boolean, int)
	 */
	@Override
	public synchronized HspTaskList copyTaskList(int taskListId, String newName, boolean copySecurity, int sessionId)
		throws Exception {
		// One action set is shared by the whole copy and run in stages.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);

		// check if the old task list exists
		HspTaskList oldTaskList = getTaskList(taskListId);

		if (oldTaskList == null)
			throw new IllegalArgumentException("Invalid task list id: " + taskListId);

		if (newName == null)
			throw new IllegalArgumentException("New task list name may not be null.");

		// clone old task list, create a new task list and an action to add it
		HspTask oldTaskListRoot = getTask(taskListId, taskListId);

		// The copy starts from a clone of the old list; object id 0 and null children prepare it
		// to be added as a new list, and its name is replaced below.
		HspTaskList taskList = (HspTaskList) oldTaskList.cloneForUpdate();

		taskList.setObjectId(0);
		taskList.setChildren(null);
		taskList.setTaskListId(taskListId);
		taskList.clearClonedFrom();

		// set new name
		taskList.setObjectName(newName);

		addTaskList(taskList, actionSet, sessionId);
		// The add is run before the tasks are copied, so the id read on the next line belongs to
		// the new list and the copied tasks can be parented to it.
		actionSet.doActions(false);
		taskList.setTaskListId(taskList.getId());
		
		// The old list's root task supplies the tree, and the new list object stands in as the new
		// root, since a list's root task shares its id.
		copyChildTasksToNewTaskList(oldTaskListRoot, taskList, actionSet);

		// Check if we are supposed to copy the security information
		if (copySecurity)
			hspSecDB.copyAccessControls(oldTaskList.getId(), taskList.getId(), actionSet, sessionId);
		
		actionSet.doActions();

		return taskList;
	}

	/**
	 * Copies the tree depth first, with the same stop conditions for null parents or children as
	 * at the top. Each clone gets id 0, no children, the new list id and the new parent. Running
	 * the set after each add assigns newChild its id before its own children are copied beneath
	 * it.
	 */
	private void copyChildTasksToNewTaskList(HspTask oldParent, HspTask newParent, HspActionSet actionSet)
	throws Exception {

		if (oldParent == null || newParent == null || oldParent.getChildren() == null)
			return;
		
		int taskListId = newParent.getTaskListId();
		
		Vector children = oldParent.getChildren();

		int numChildren = children.size();
		HspAction action = new HspTaskAction();

		for (int i = 0; i < numChildren; i++) {
			HspTask oldChild = (HspTask) children.get(i);
			
			if (oldChild != null) {
				HspTask newChild = (HspTask) oldChild.cloneForUpdate();
				
				newChild.setObjectId(0);
				newChild.setChildren(null);
				newChild.setTaskListId(taskListId);
				newChild.setParentId(newParent.getId());
				newChild.setParent(newParent);
				
				actionSet.addAction(action, 0, newChild);				
				actionSet.doActions(false);
				
				copyChildTasksToNewTaskList(oldChild, newChild, actionSet);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTask(com.brinera.planning.sql.HspTask, int)
	 */
	@Override
	public synchronized void addTask(HspTask task, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// Only this overload fills in a missing position; the action-set overload queues the task
		// as given.
		initializeTaskPostion(task);
		addTask(task, actionSet, sessionId);
		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addTask(com.brinera.planning.sql.HspTask, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void addTask(HspTask task, HspActionSet actionSet, int sessionId)
			throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspTaskAction(), 0, task);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateTask(com.brinera.planning.sql.HspTask, int)
	 */
	@Override
	public synchronized void updateTask(HspTask task, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		updateTask(task, actionSet, sessionId);

		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateTask(com.brinera.planning.sql.HspTask, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void updateTask(HspTask task, HspActionSet actionSet, int sessionId) throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspTaskAction(), 1, task);
	}

	@Override
	public synchronized void updateTasks(HspTask[] tasks, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		updateTasks(tasks, actionSet, sessionId);

		actionSet.doActions();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateTasks(com.brinera.planning.sql.HspTask[], com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void updateTasks(HspTask[] tasks, HspActionSet actionSet, int sessionId) throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspTaskAction(), 1, tasks);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#deleteTask(com.brinera.planning.sql.HspTask, int)
	 */
	@Override
	public synchronized void deleteTask(HspTask task, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		deleteTask(task, actionSet, sessionId);

		actionSet.doActions();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#deleteTask(com.brinera.planning.sql.HspTask, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void deleteTask(HspTask task, HspActionSet actionSet, int sessionId) throws Exception {
		hspStateMgr.verify(sessionId);

		// Children are deleted before their parent, recursively, without cloning.
		Vector children = task.getChildren();

		if (children != null) {
			Iterator it = children.iterator();

			while (it.hasNext()) {
				HspTask child = (HspTask) it.next();
				deleteTask(child, actionSet, sessionId);
			}
		}
		
		// Delete all associated user tasks
		Vector<HspUserTask> userTasks = getUserTasksForTask(task.getTaskListId(), task.getId(), sessionId);

		if (userTasks != null) {
			Iterator<HspUserTask> it = userTasks.iterator();

			while (it.hasNext()) {
				HspUserTask userTask = it.next();
				if (userTask != null)
					deleteUserTask(userTask, actionSet, sessionId);
			}
		}
		
		actionSet.addAction(new HspTaskAction(), 2, task);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addUserTask(com.brinera.planning.sql.HspUserTask, int)
	 */
	@Override
	public synchronized void addUserTask(HspUserTask task, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		addUserTask(task, actionSet, sessionId);

		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#addUserTask(com.brinera.planning.sql.HspUserTask, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void addUserTask(HspUserTask task, HspActionSet actionSet, int sessionId)
			throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspUserTaskAction(), 0, task);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateUserTask(com.brinera.planning.sql.HspUserTask, int)
	 */
	@Override
	public synchronized void updateUserTask(HspUserTask task, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		updateUserTask(task, actionSet, sessionId);

		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateUserTasks(com.brinera.planning.sql.HspUserTask[], int)
	 */
	@Override
	public synchronized void updateUserTasks(HspUserTask[] userTasks, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		updateUserTasks(userTasks, actionSet, sessionId);

		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateUserTasks(com.brinera.planning.sql.HspUserTask[], com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void updateUserTasks(HspUserTask[] userTasks, HspActionSet actionSet, int sessionId)
			throws Exception {
		hspStateMgr.verify(sessionId);

		// One action holds the whole array, so all records are written together.
		actionSet.addAction(new HspUserTaskAction(), 1, userTasks);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#updateUserTask(com.brinera.planning.sql.HspUserTask, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void updateUserTask(HspUserTask task, HspActionSet actionSet, int sessionId)
			throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspUserTaskAction(), 1, task);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#deleteUserTask(com.brinera.planning.sql.HspUserTask, int)
	 */
	@Override
	public synchronized void deleteUserTask(HspUserTask task, int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		deleteUserTask(task, actionSet, sessionId);

		actionSet.doActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#deleteUserTask(com.brinera.planning.sql.HspUserTask, com.brinera.planning.sql.actions.HspActionSet, int)
	 */
	@Override
	public synchronized void deleteUserTask(HspUserTask task, HspActionSet actionSet, int sessionId)
			throws Exception {
		hspStateMgr.verify(sessionId);

		actionSet.addAction(new HspUserTaskAction(), 2, task);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#moveTaskUp(com.brinera.planning.sql.HspTask, int)
	 */
	@Override
	public synchronized void moveTaskUp(HspTask task, int sessionId) throws Exception {
		// A null task, a missing parent or no earlier sibling leaves everything as it is.
		if (task != null) {
			HspTask parent = getTask(task.getTaskListId(), task.getParentId());

			if (parent != null) {
				Vector siblings = parent.getChildren();

				// getSibling with -1 is used to find the preceding sibling in the parent's
				// children.
				HspTask previousTask = (HspTask) HspUtils.getSibling(task, siblings, -1);
				
				if (previousTask != null) {
					// Both tasks are cloned before their positions are swapped, and both updates
					// go through one action set. Example: a task at 10020 and its predecessor at
					// 10010 end up at 10010 and 10020.
					task = (HspTask) task.cloneForUpdate();
					previousTask = (HspTask) previousTask.cloneForUpdate();

					double position = task.getPosition();
					task.setPosition(previousTask.getPosition());
					previousTask.setPosition(position);
					
					updateTasks(new HspTask[]{task, previousTask }, sessionId);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#moveTaskDown(com.brinera.planning.sql.HspTask, int)
	 */
	@Override
	public synchronized void moveTaskDown(HspTask task, int sessionId) throws Exception {

		if (task != null) {
			HspTask parent = getTask(task.getTaskListId(), task.getParentId());

			if (parent != null) {
				Vector siblings = parent.getChildren();

				// Same as moveTaskUp, but with offset 1 to take the following sibling.
				HspTask nextTask = (HspTask) HspUtils.getSibling(task, siblings, 1);
				
				if (nextTask != null) {
					task = (HspTask) task.cloneForUpdate();
					nextTask = (HspTask) nextTask.cloneForUpdate();

					double position = task.getPosition();
					task.setPosition(nextTask.getPosition());
					nextTask.setPosition(position);
					
					updateTasks(new HspTask[]{task, nextTask }, sessionId);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#moveTaskListDown(com.brinera.planning.sql.HspTaskList, int)
	 */
	@Override
	public synchronized void moveTaskListDown(HspTaskList taskList, int sessionId) throws Exception {
		if (taskList != null) {
			// Siblings are the editable lists in the same folder, sorted by position so that the
			// next index really is the next list in display order.
			Vector<HspTaskList> siblings = getTaskListsInFolderForEditing(taskList.getParentId(),  sessionId);
			HspCSM.sortVector(siblings, new HspObjectPositionComparator());
			
			int taskListIndex = siblings.indexOf(taskList);
			int taskListSibIndex = taskListIndex + 1;
			
			// When the list is already last, the index falls off the end and nothing changes.
			if (taskListSibIndex < siblings.size() ) {
				HspTaskList nextTask = siblings.get(taskListSibIndex);
				
				if (nextTask != null) {
					taskList = (HspTaskList) taskList.cloneForUpdate();
					nextTask = (HspTaskList) nextTask.cloneForUpdate();

					double position = taskList.getPosition();
					taskList.setPosition(nextTask.getPosition());
					nextTask.setPosition(position);
					
					// Both swapped clones are written in one action set, as in moveTaskDown.
					updateTaskLists(new HspTaskList[]{taskList, nextTask }, sessionId);
				}
			}			
		}		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#moveTaskListUp(com.brinera.planning.sql.HspTaskList, int)
	 */
	@Override
	public synchronized void moveTaskListUp(HspTaskList taskList, int sessionId) throws Exception {
		if (taskList != null) {
			Vector<HspTaskList> siblings = getTaskListsInFolderForEditing(taskList.getParentId(), sessionId);
			HspCSM.sortVector(siblings, new HspObjectPositionComparator());
			
			int taskListIndex = siblings.indexOf(taskList);
			// Index 0 gives -1, so the first list stays put; a list not found gives -2 and is also
			// left alone.
			int taskListSibIndex = taskListIndex - 1;
			
			if (taskListSibIndex >= 0) {
				HspTaskList nextTask = siblings.get(taskListSibIndex);
				
				if (nextTask != null) {
					taskList = (HspTaskList) taskList.cloneForUpdate();
					nextTask = (HspTaskList) nextTask.cloneForUpdate();

					double position = taskList.getPosition();
					taskList.setPosition(nextTask.getPosition());
					nextTask.setPosition(position);
					
					updateTaskLists(new HspTaskList[]{taskList, nextTask }, sessionId);
				}
			}			
		}		
	}

	@Override
	public synchronized void pasteTask(HspTask srcTask, HspTask destinationTask, int sessionId) throws Exception {

		if (srcTask != null && destinationTask != null) {

			// Pasting a task onto itself is refused with an error before anything else.
			if (srcTask.getId() == destinationTask.getId()) {
				// Throw exception if user tries to paste onto same node.
				throw new HspRuntimeException("MSG_TASK_PASTE_INVALID");
			}
				
			// The new position is the largest of 10000 and the target's children positions, plus
			// 10 when a children vector exists. Example: children at 10000 and 10050 give 10060;
			// an empty vector gives 10010; null children give 10000.
			double position = DEFAULT_TASK_POSITION;
			Vector children = null;
			
			// Determine what kind of node this is - Task or Task List
			if (destinationTask.getObjectType() == HspConstants.gObjType_TaskList) {
				// Access the root task
				HspTask rootTask = getTask(destinationTask.getId(), destinationTask.getId());
				if (rootTask == null)
					throw new RuntimeException("Invalid task list id: " + destinationTask.getId());
				
				children = rootTask.getChildren();
				
			} else {
				children = destinationTask.getChildren();				
			}
			
			if (children != null) {
				HspTask childTask = null;

				for (int i = 0; i < children.size(); i++) {
					childTask = (HspTask) children.elementAt(i);

					if (childTask != null) {
						if (childTask.getPosition() > position) {
							position = childTask.getPosition();
						}
					}
				}

				position = (position + 10);
			}

			// The hierarchy check runs before the source is cloned, so a refused paste changes
			// nothing.
			validateTaskListPaste(destinationTask, srcTask, sessionId);

			srcTask = (HspTask) srcTask.cloneForUpdate();
			srcTask.setParentId(destinationTask.getId());
			srcTask.setPosition(position);

			// The paste is one update of the source task's parent and position; its subtree moves
			// with it because only the parent link changes.
			updateTask(srcTask, sessionId);				
		}
	}

	private void validateTaskListPaste(HspTask destinationTask, HspTask srcTask, int sessionId) 
	throws Exception {
		validateTaskListPasteInHierarchy(destinationTask, srcTask, sessionId);
	}

	/**
	 * Walks from the destination up through getParent, throwing if any ancestor is the source.
	 * Example: source A, destination C under B under A; the walk reaches A and throws. The
	 * destination itself is compared in pasteTask, not here.
	 */
	private void validateTaskListPasteInHierarchy(HspTask destinationTask, HspTask srcTask, int sessionId) 
	throws Exception {

		HspTask parent = (HspTask) destinationTask.getParent();

		if (parent != null) {
			if (parent.getId() == srcTask.getId()) {
				// Throw exception if user tries to paste into a descendant.
				throw new HspRuntimeException("MSG_INVALID_MOVE_CHILD_IS_DESTINATION");
			}

			validateTaskListPasteInHierarchy(parent, srcTask, sessionId);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.db.HspTLDB#getTaskTrafficLightState(com.brinera.planning.sql.HspTask, int, java.sql.Timestamp)
	 */
	@Override
	public int getTaskTrafficLightState(HspTask task, int userId, Timestamp timestamp) {
		// 0 = idle, 1 = not completed, 2 = alert date passed, 3 = due date passed
		int state = 0;

		// A task without a due date always stays in state 0, as does a task whose calculated
		// record is complete.
		if (task != null) {
			if (task.getDueDate() != null) {
				// The calculated record is used, so a parent counts as complete only when all of
				// its children are.
				HspUserTask userTask = getCalculatedUserTask(task.getTaskListId(), task.getId(), userId);

				if (userTask == null || !userTask.isCompleted()) {
					state = 1;
					if (task.getDueDate().before(timestamp)) {
						state = 3;
					} else {
						Timestamp yellowDate = task.getAlertDate();

						// Without an alert date the warning starts one day (86,400,000 ms) before
						// the due date. Example: due tomorrow at 12:00, checked today at 13:00,
						// gives state 2.
						if (yellowDate == null) {
							yellowDate = new Timestamp(task.getDueDate() .getTime() - (24 * 3600 * 1000));
						}

						if (yellowDate.before(timestamp)) {
							state = 2;
						}
					}
				}
			}
		}

		return state;
	}

	/**
	 * Only a position of zero or less is replaced. It starts as 10000 and becomes the parent's
	 * last child position plus 10, e.g. 10040 after a last child at 10030; without a parent or
	 * children it stays 10000.
	 */
	private void initializeTaskPostion(HspTask task) {
		if (task.getPosition() <= 0) {
			task.setPosition(DEFAULT_TASK_POSITION);
		} else {
			return;
		}

		HspTask parent = getTask(task.getTaskListId(), task.getParentId());

		if (parent != null) {
			if (parent.hasChildren()) {
				Vector children = parent.getChildren();

				// The last element of the children vector is taken as the highest position, so
				// this relies on the children being kept in position order.
				HspTask lastTask = (HspTask) children.lastElement();

				if (lastTask != null) {
					task.setPosition(lastTask.getPosition() + 10);
				}
			}
		}
	}
	
	@Override
	public boolean doesTaskListExist(String taskListName, int sessionId) {
		hspStateMgr.verify(sessionId);

		// Looks the list up by name in the task list cache and reports only whether it was found.
		if (taskListCache.getObject(taskListName) != null)
			return true;
		else
			return false;
	}

	@Override
	public void changeEventOccured(HspChangeEvent hspChangeEvent) {
		// This is a callback from the change event notifier, so we need
		// to drop all cached tasks and user tasks that are associated
		// with a task list when that task list is deleted.
		if (HspTaskList.class.equals(hspChangeEvent.getSourceAsClass()) && hspChangeEvent.wasDeleted()) {
			HspTaskList taskList = (HspTaskList) hspChangeEvent.getSourceObject();
			
			// With no source object the list is unknown, so every task sub-cache, the user task
			// cache and the folder cache are invalidated.
			if (taskList == null) {
				tasksCache.invalidateEntireCache();
				userTasksCache.invalidateCache();
				taskListFolderCache.invalidateCache();
			} else {
				Object[] subCacheParams = taskMPCKeyGenerator.generateKey(taskList.getId());		
				
				HspUpdateableCache<HspTask> taskSubCache = tasksCache.getSubCache(subCacheParams);

				// User tasks are removed one by one only when both caches are loaded, so the tasks
				// can be listed without a database fetch; otherwise the whole user task cache is
				// invalidated.
				if (taskSubCache != null && taskSubCache.isLoaded() && userTasksCache.isLoaded()) {

					// We must be able to get all of the tasks easily (without
					// fetching them from the server)  
					Vector<HspTask> allTasks = taskSubCache.getUnfilteredCache();
					
					// Delete all user tasks that are associated with this
					// tasks list
					synchronized(userTasksCache) {
						Iterator<HspTask> it = allTasks.iterator();
						while (it.hasNext()) {
							HspTask task = it.next();
							
							Vector<HspUserTask> userTasks = userTasksCache.getObjects(userTaskTaskIdKeyDef, userTaskTaskIdKeyDef.createKeyFromTaskId(task.getId()));

							Iterator<HspUserTask> it2 = userTasks.iterator();
							while (it2.hasNext()) {
								HspUserTask userTask = it2.next();
								
								userTasksCache.delete(userTask);
							}						
						}
					}
				} else {
					// We could not ensure that we could delete all of the user tasks
					// associated with the user task list, so it is better to just 
					// invalidate them all
					userTasksCache.invalidateCache();
				}
				
				// The deleted list's task sub-cache is both invalidated and removed, so a later
				// getTasksCache for that id starts a new one.
				if (taskSubCache != null) {
					taskSubCache.invalidateCache();
					tasksCache.removeSubCache(subCacheParams);
				}
			}
			
			// Every calculated record is dropped, not only those of the deleted list, since the
			// map is keyed only by task and user.
			synchronized(calculatedUserTaskMap) {
				calculatedUserTaskMap.clear();
			}
		}
	}
}
