package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspUserTask;

/**
 * <p>Title: HspUserTaskAction</p>
 *
 * <p>Description: This class defines the Action class for HspUserTask
 * objects</p>
 *
 *
 */
public class HspUserTaskAction extends HspAction {

    /**
     * Add method for HspUserTask's
     *
     * @param in (Object) - user  task
     * @throws Throwable
     */
    @Override
    public void add(final Object in) throws Throwable {
        final HspUserTask userTask = (HspUserTask)in;

        // Task ID and user ID come first, then the four dates. The dates are passed as objects,
        // not converted to strings like the IDs.
        Object[] params = new Object[] {idToString(userTask.getTaskId()),
            idToString(userTask.getUserId()),
            userTask.getStartDate(),
            userTask.getCompletedDate(),

            userTask.getYellowAlertSentDate(),
            userTask.getRedAlertSentDate()
        };

        executeUpdate("SQL_ADD_USER_TASK", params);
        addChangeEvent(new HspChangeEvent(HspUserTask.class, userTask, HspChangeEvent.ACTION_CREATED));
    }


    /**
     * Update method for HspUserTask's
     *
     * @param in (Object) - user task
     * @throws Throwable
     */
    @Override
    public void update(final Object in) throws Throwable {
        final HspUserTask userTask = (HspUserTask)in;

        // For update the dates come first, and the task and user ID pair goes last to pick the
        // row.
        Object[] params = new Object[] {userTask.getStartDate(),
            userTask.getCompletedDate(),
            userTask.getYellowAlertSentDate(),
            userTask.getRedAlertSentDate(),

            idToString(userTask.getTaskId()),
            idToString(userTask.getUserId())
        };

        executeUpdate("SQL_UPDATE_USER_TASK", params);
        addChangeEvent(new HspChangeEvent(HspUserTask.class, userTask, HspChangeEvent.ACTION_MODIFIED));
    }


    /**
     * Delete method for HspUserTask's
     *
     * @param in (Object) - user task
     * @throws Throwable
     */
    @Override
    public void delete(final Object in) throws Throwable {
        final HspUserTask userTask = (HspUserTask)in;

        // Task ID and user ID together identify the row.
        final Object[] params = new Object[] {
            idToString(userTask.getTaskId()),
            idToString(userTask.getUserId())
        };

        executeUpdate("SQL_DELETE_USER_TASK", params);
        addChangeEvent(new HspChangeEvent(HspUserTask.class, userTask, HspChangeEvent.ACTION_DELETED));
    }


    /**
     * Move method for HspUserTask's (not implemented)
     *
     * @param object (Object) - user task
     * @param newParent (Object) - new parent
     */
    @Override
    public void move(final Object object, final Object newParent) throws Throwable {
        // User tasks cannot be moved.
        throw new UnsupportedOperationException();
    }


} // End of HspUserTaskAction class
