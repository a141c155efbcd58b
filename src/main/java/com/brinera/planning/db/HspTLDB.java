/*
 * Declares the storage contract for task lists, their folders, their tasks and per-user task
 * records, with most calls carrying an integer session id. Reads return a single object or a
 * Vector, found by task list, task, folder or user id, or by name. Many writes come in pairs: one
 * takes only the object and session id, the other also takes an HspActionSet. Most writes declare
 * throws Exception. initializeDB receives the HspJS instance, but nothing in the interface itself
 * forces it to be called before the other methods.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.sql.actions.HspActionSet;

import java.sql.Timestamp;
import java.util.Vector;

/*
 * Tasklist database interface
 */
public interface HspTLDB
{
    public void initializeDB(HspJS hsp, int sessionId);	// initialize DB
    /**
     * The filter flag is passed straight to the implementation; the contract does not say what
     * filtering it selects.
     */
    public Vector<HspTask> getTasks(int taskListId, boolean filter, int sessionId);
    public HspTaskList getTaskList(int taskListId);
    public Vector<HspTaskList> getAllTaskLists(int sessionId);	// get all tasklists
    public Vector<HspTaskList> getTaskLists(int sessionId);    	// get tasklists for user
    public Vector<HspTaskList> getTaskListsForEditing(int sessionId);    	// get tasklists for user
    /**
     * Answers for one task list and user pair, and takes no session id, unlike most lookups here.
     */
    public boolean isTaskListAssigned(HspTaskList taskList, HspUser user);
    /**
     * Lookups by id alone, such as this one and getTaskList, also take no session id.
     */
    public HspTask getTask(int taskListId, int taskId);
    public Vector<HspUserTask> getUserTasksForUser(int taskListId, int userId, int sessionId);
    public Vector<HspUserTask> getUserTasksForTask(int taskListId, int taskId, int sessionId);
    /**
     * Keyed only by task and user; getCalculatedUserTask below adds the task list id.
     */
    public HspUserTask getUserTask(int taskId, int userId);
    public HspUserTask getCalculatedUserTask(int taskListId, int taskId, int userId);
    /**
     * Returns the HspUpdateableCache that holds the tasks of one task list.
     */
    public HspUpdateableCache getTasksCache(int taskListId);

    /**
     * A folder can be fetched by numeric id alone or, in the overload below, by name within a
     * session.
     */
    public HspTaskListFolder getTaskListFolder(int folderId);
    public HspTaskListFolder getTaskListFolder(String name, int sessionId);
    public Vector<HspTaskListFolder> getTaskListFolders(int sessionId);
    public Vector<HspTaskList> getTaskListsInFolder(int folderId, int sessionId);
    public Vector<HspTaskList> getTaskListsInFolderForEditing(int folderId, int sessionId);
    /**
     * Despite its name, this lookup is scoped to a single folder id.
     */
    public Vector<HspTaskList> getTaskListsForRuntime(int folderId, int sessionId);

    public void addTaskList(HspTaskList taskList, int sessionId) throws Exception;  // add tasklist
    public void updateTaskList(HspTaskList taskList, int sessionId) throws Exception;		// update tasklist
    public void deleteTaskList(HspTaskList taskList, int sessionId) throws Exception;
    /**
     * Returns the new HspTaskList created under the given name; copySecurity chooses whether
     * security is copied too.
     */
    public HspTaskList copyTaskList(int taskListId, String name, boolean copySecurity, int sessionId) throws Exception;

    public void addTask(HspTask task, int sessionId) throws Exception;	// add task
    public void updateTask(HspTask task, int sessionId) throws Exception;	// update task
    public void updateTasks(HspTask[] tasks, int sessionId) throws Exception;	// update tasks
    public void deleteTask(HspTask task, int sessionId) throws Exception;

    public void addUserTask(HspUserTask task, int sessionId) throws Exception;
    public void updateUserTask(HspUserTask task, int sessionId) throws Exception;
    public void deleteUserTask(HspUserTask task, int sessionId) throws Exception;

    public void addTaskListFolder(HspTaskListFolder taskListFolder, int sessionId) throws Exception;
    /**
     * Overload that also takes a caller-supplied HspActionSet; the same pattern repeats for the
     * folder, task list, task and user-task writes below.
     */
    public void addTaskListFolder(HspTaskListFolder taskListFolder, 
                                  HspActionSet actionSet, 
                                  int sessionId);
    public void updateTaskListFolder(HspTaskListFolder taskListFolder, int sessionId) throws Exception;
    public void updateTaskListFolder(HspTaskListFolder taskListFolder, 
                                     HspActionSet actionSet, 
                                     int sessionId) throws Exception;
    public void deleteTaskListFolder(HspTaskListFolder taskListFolder, int sessionId) throws Exception;
    public void deleteTaskListFolder(HspTaskListFolder taskListFolder, 
                                     HspActionSet actionSet, 
                                     int sessionId) throws Exception;
 
    /**
     * Paired, like the plain writes, with an overload that takes an HspActionSet.
     */
    public void addTaskListAndDescendants(HspTaskList taskList, int sessionId) throws Exception;
    public void addTaskListAndDescendants(HspTaskList taskList, 
                                          HspActionSet actionSet, 
                                          int sessionId) throws Exception;

   public void addTaskList(HspTaskList taskList, 
                            HspActionSet actionSet, 
                            int sessionId);

    public void updateTaskList(HspTaskList taskList, HspActionSet actionSet, int sessionId) 
                        throws Exception;
    public void deleteTaskList(HspTaskList taskList, 
                               HspActionSet actionSet, 
                               int sessionId) throws Exception;
    public void addTask(HspTask task, HspActionSet actionSet, int sessionId) 
                                    throws Exception;	// add task
    public void updateTask(HspTask task, HspActionSet actionSet, int sessionId) 
                            throws Exception;	// update task
    public void updateTasks(HspTask[] tasks, HspActionSet actionSet, int sessionId) 
                            throws Exception;	// update tasks
    public void deleteTask(HspTask task, HspActionSet actionSet, int sessionId) 
                        throws Exception;

    public void addUserTask(HspUserTask task, HspActionSet actionSet, int sessionId) 
                        throws Exception;
    public void updateUserTask(HspUserTask task, HspActionSet actionSet, int sessionId) 
                throws Exception;
    /**
     * Batch form that updates several user tasks in one call, with its action-set overload next.
     */
    public void updateUserTasks(HspUserTask[] userTasks, int sessionId) throws Exception;
    public void updateUserTasks(HspUserTask[] userTasks, HspActionSet actionSet, int sessionId) 
                throws Exception;
    public void deleteUserTask(HspUserTask task, 
                               HspActionSet actionSet, 
                               int sessionId) throws Exception;

    /**
     * The move operations take only the object and session id; none of them has an action-set
     * overload.
     */
    public void moveTaskUp(HspTask task, int sessionId) throws Exception;
    public void moveTaskListDown(HspTaskList taskList, int sessionId) throws Exception;
    public void moveTaskListUp(HspTaskList taskList, int sessionId) throws Exception;
    public void moveTaskDown(HspTask task, int sessionId) throws Exception;

    /**
     * Takes both the task to paste and a destination task.
     */
    public void pasteTask(HspTask task, HspTask destinationTask, int sessionId) 
                            throws Exception;

    /**
     * Returns a plain int state for a task, user and timestamp, with no session id.
     */
    public int getTaskTrafficLightState(HspTask task, int userId, Timestamp timestamp);

    /**
     * Checks existence by name rather than by id.
     */
    public boolean doesTaskListExist(String name, int sessionId);
    
    /**
     * The two flags choose whether dates, completion status or both are cleared.
     */
    public void clearTaskList(HspTaskList taskList, boolean clearDates, 
                        boolean clearCompletionStatus, int sessionId) throws Exception;
    
    public void clearTaskList(HspTaskList taskList, boolean clearDates, 
                        boolean clearCompletionStatus, HspActionSet actionSet, 
                        int sessionId) throws Exception;

}
