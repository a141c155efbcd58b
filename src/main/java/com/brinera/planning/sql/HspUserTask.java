/*
 * Cacheable record of one user's progress on one task: task and user ids plus start, completion
 * and two alert-sent timestamps. The yellow-alert accessors read and write the alertSentDate
 * field. Its cache id is the user id, it has no name, and its parent id is -1.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;

public class HspUserTask extends ReadOnlyCachedObject {
    public int taskId, userId;
    public Timestamp startDate, completedDate, alertSentDate, redAlertSentDate;
    
    @Override
    public int getIdForCache() {
        return getUserId();
    }

    @Override
	public String getName() {
		return null;
	}

    @Override
	public int getParentId() {
		return -1;
	}

	public int getTaskId() {
        return taskId;
    }
    
    public int getUserId() {
        return userId;
    }

    public Timestamp getCompletedDate() {
        return completedDate;
    }

    public Timestamp getYellowAlertSentDate() {
        return alertSentDate;
    }

    public Timestamp getRedAlertSentDate(){
    	return redAlertSentDate;
    }
    
    /**
     * Completion depends only on a completed date being set; the start date plays no part.
     */
    public boolean isCompleted() {
        return getCompletedDate() != null;
    }

    @Override
	public void setIdForCache(int id) {
		setTaskId(id);
	}

    public void setTaskId(int taskId) {
        verifyNotReadOnly();
        this.taskId = taskId;
    }

	public void setUserId(int userId) {
        verifyNotReadOnly();
        this.userId = userId;
    }
    
    public void setCompletedDate(Timestamp completedDate) {
        verifyNotReadOnly();
        this.completedDate = completedDate;
    }

    public void setYellowAlertSentDate(Timestamp alertSentDate) {
        verifyNotReadOnly();
        this.alertSentDate = alertSentDate;
    }

    public void setRedAlertSentDate(Timestamp alertSentDate){
    	verifyNotReadOnly();
        this.redAlertSentDate = alertSentDate;
    }

    public void setStartDate(Timestamp startDate){
    	this.startDate = startDate;
    }
    
    public Timestamp getStartDate(){
    	return startDate;
    }
    
    @Override
	public String toString() {
		// Prints the ids then the dates in order, with unset dates shown as null, e.g. UserTask(7,
		// 12, null, null, null, null).
		StringBuffer sb = new StringBuffer();
		sb.append("UserTask(");
		sb.append(getTaskId());
		sb.append(", ");
		sb.append(getUserId());
		sb.append(", ");
		sb.append(getStartDate());
		sb.append(", ");
		sb.append(getCompletedDate());
		sb.append(", ");
		sb.append(getYellowAlertSentDate());
		sb.append(", ");
		sb.append(getRedAlertSentDate());
		sb.append(")");
		return sb.toString();
	}


}
