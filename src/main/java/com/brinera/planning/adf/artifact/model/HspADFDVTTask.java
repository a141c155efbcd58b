package com.brinera.planning.adf.artifact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the task list Gantt chart: a task with its start and end times, its Gantt task type
 * (summary, normal or milestone) and its sub tasks, which the tree model reads through the
 * "subTasks" property. The times default to the task's start and due dates, the type to normal.
 */
public class HspADFDVTTask {

	private final HspADFTask adfTask;
	private Timestamp startTime;
	private Timestamp endTime;
	private String taskType = HspDVTTaskModelFactory.NORMAL;
	private final List<HspADFDVTTask> subTasks = new ArrayList<HspADFDVTTask>();

	public HspADFDVTTask(HspADFTask adfTask) {
		this.adfTask = adfTask;
		this.startTime = adfTask.getStartDate();
		this.endTime = adfTask.getDueDate();
	}

	public HspADFTask getAdfTask() {
		return adfTask;
	}

	public String getTaskId() {
		return String.valueOf(adfTask.getId());
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public List<HspADFDVTTask> getSubTasks() {
		return subTasks;
	}

	public void addSubtask(HspADFDVTTask subTask) {
		subTasks.add(subTask);
	}
}
