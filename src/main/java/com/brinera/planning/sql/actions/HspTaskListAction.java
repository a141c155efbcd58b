package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;

import java.util.Iterator;
import java.util.Vector;

/**
 * A task list is also stored as a task, through HspTaskAction.
 */
public class HspTaskListAction extends HspTaskAction
{
    /**
     * Adds an HspTaskList to the database.
     *
     * @param in The HspTaskList to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspTaskList taskList = (HspTaskList) in;

        super.add(in);
        // After the insert, the list's task list id is set to its own id, and each descendant task
        // is stamped with the same id.
        taskList.setTaskListId(taskList.getId());
        /* Update for descendants */
        for (Iterator children = taskList.getDescendants(false, true).iterator();
             children.hasNext(); )
        {
            ((HspTask) children.next()).setTaskListId(taskList.getId());
        }

        addChangeEvent(new HspChangeEvent(HspTaskList.class, taskList, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Updates an HspTaskList in the database.
     *
     * @param in The HspTaskList to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspTaskList taskList = (HspTaskList) in;

        super.update(in);

        addChangeEvent(new HspChangeEvent(HspTaskList.class, taskList, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Delete an HspTaskList and any dependent objects from the database.
     * @param in The HspTaskList to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspTaskList taskList = (HspTaskList) in;
        // All four statements key on getTaskListId(), not getId(). Rows in the list are cleared
        // first, then dangling task objects, and only then the list itself through super.delete.
        executeUpdate("SQL_DELETE_FUSE_ACCESS_TASKS_IN_TASK_LIST",
                      new Object[]
                      {
                          idToInteger(taskList.getTaskListId())
                      });

        if (executeUpdate("SQL_DELETE_USER_TASKS_IN_TASK_LIST",
                          new Object[]
                          {
                              idToInteger(taskList.getTaskListId())
                          }) > 0)
        {
        }

        if (executeUpdate("SQL_DELETE_TASK_IN_TASK_LIST",
                          new Object[]
                          {
                              idToInteger(taskList.getTaskListId())
                          }) > 0)
        {
        }

        // Takes no parameters and is not limited to this list.
        if (executeUpdate("SQL_DELETE_DANGLING_TASK_OBJECTS", null) > 0)
        {
        }
        super.delete(in);

        addChangeEvent(new HspChangeEvent(HspTaskList.class, taskList, HspChangeEvent.ACTION_DELETED));
    }
}
