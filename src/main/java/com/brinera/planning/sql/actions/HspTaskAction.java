/*
 * Stores HspTask rows on top of the generic object handling in HspObjectAction. add and update
 * first call the super class and then write the task-specific columns, with the task id first on
 * insert and last on update. delete runs in the opposite order: it removes user tasks that
 * reference the task, then the task row, and then lets the super class delete the object.
 * HspTaskListAction extends this class and reuses these steps.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspUserTask;

public class HspTaskAction extends HspObjectAction
{
    /**
     * Add an HspTask to the database.
     *
     * @param in The HspTask to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspTask task = (HspTask) in;

        // Runs before task.getId() is read below, so any id the base add sets on the object is the
        // one the task row gets.
        super.add(in);
        // Eighteen values with the task id first. Ids go through idToString, ints and longs are
        // boxed as Integer and Long, and dates and strings are passed as returned.
        Object[] params =
            {
                idToString(task.getId()),
                idToString(task.getTaskListId()), new Integer(task.getTaskType()),
                task.getDueDate(), task.getAlertDate(), task.getInstructions(),
                new Integer(task.getDependency()), new Long(task.getAlertFrequency()),
                new Long(task.getOverdueFrequency()), task.getStartDate(),
                new Integer(task.getDuration()), new Integer(task.getDurationFrequency()),
                task.getFormattedTaskName(),
                idToString(task.getDependentTaskId()),
                new Integer(task.getIntProp1()),
                task.getStrProp1(),
                new Integer(task.getIntProp2()),
                new Integer(task.getIntProp3())
            };
        executeUpdate("SQL_ADD_TASK",
                      params);
        addChangeEvent(new HspChangeEvent(HspTask.class, task, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Update an HspTask in the database.
     *
     * @param in The HspTask to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspTask task = (HspTask) in;
        super.update(in);

        // The same seventeen task fields as in add, in the same order, without the leading id; the
        // id comes last as the key.
        Object[] params =
            {
                idToString(task.getTaskListId()), new Integer(task.getTaskType()),
                task.getDueDate(), task.getAlertDate(),
                task.getInstructions(),
                new Integer(task.getDependency()),
                new Long(task.getAlertFrequency()),
                new Long(task.getOverdueFrequency()),
                task.getStartDate(),
                new Integer(task.getDuration()),
                new Integer(task.getDurationFrequency()),
                task.getFormattedTaskName(),
                idToString(task.getDependentTaskId()),
                new Integer(task.getIntProp1()),
                task.getStrProp1(),
                new Integer(task.getIntProp2()),
                new Integer(task.getIntProp3()), idToString(task.getId())
            };

        executeUpdate("SQL_UPDATE_TASK",
                      params);
        addChangeEvent(new HspChangeEvent(HspTask.class, task, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Delete an HspTask and any dependent objects from the database.
     *
     * @param in The HspTask to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspTask task = (HspTask) in;
        // One array, holding only the task id, is shared by both delete statements.
        Object[] params =
            {
                idToString(task.getId())
            };

        // User tasks that point at this task are removed first, then the task row, and only then
        // the base object through super.delete.
        executeUpdate("SQL_DELETE_ALL_USER_TASKS_WITH_TASK",
                      params);

        executeUpdate("SQL_DELETE_TASK",
                      params);

        super.delete(in);

        addChangeEvent(new HspChangeEvent(HspTask.class, task, HspChangeEvent.ACTION_DELETED));
        // Carries null instead of an object, because the user tasks are removed by task id and
        // none of them is loaded here.
        addChangeEvent(new HspChangeEvent(HspUserTask.class, null, HspChangeEvent.ACTION_DELETED));
    }

}
