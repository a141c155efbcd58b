/*
 * Holds one task list status row for display: a folder id, a status label with its value and
 * percentage, an optional task type, a user, completed, incomplete and overdue counts, and child
 * rows that let the rows nest as a tree. Every field is boxed and set through plain setters with
 * no checks, so any of them may be null. Only the folder id has a default, and toString reports
 * just part of the state.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspConstants;
import java.util.List;

public class HspADFTaskListStatus
{
  /**
   * Default id kept by the no-argument constructor; the three-argument constructor sets the same
   * value explicitly.
   */
  private Integer taskListFolderId = HspConstants.gFolder_TaskLists;
  private String  status;
  private Double  value;
  /**
   * Nothing ties percentage to value or totalNumber; callers compute and set each one themselves.
   */
  private Integer percentage;
  private Double totalNumber;
  private String taskTypeStr;
  private Integer taskType;
  private String userForTask;
  private Integer userId;
  private Double tasksCompleted;
  private Double tasksInComplete;
  private Double tasksInOverdue;
  
  /**
   * Package-private and null until setChildren; the list is stored by reference, so changes made
   * through getChildren alter this row's tree.
   */
  List<HspADFTaskListStatus> children = null;

  public HspADFTaskListStatus()
  {
  }

  public HspADFTaskListStatus(Integer taskListFolderId, String status,
                              Double value, Integer percentage)
  {
    // The folder id may be passed as null, which replaces the default.
    this.taskListFolderId = taskListFolderId;
    this.status = status;
    this.value = value;
    this.percentage = percentage;
  }
  
  public HspADFTaskListStatus(String status, Double value, Integer percentage)
  {
    this.taskListFolderId = HspConstants.gFolder_TaskLists;
    this.status = status;
    this.value = value;
    this.percentage = percentage;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public String getStatus()
  {
    return status;
  }

  public void setChildren(List<HspADFTaskListStatus> children)
  {
    this.children = children;
  }

  public List<HspADFTaskListStatus> getChildren()
  {
    return children;
  }

  public void setValue(Double value)
  {
    this.value = value;
  }

  public Double getValue()
  {
    return value;
  }

  public void setPercentage(Integer percentage)
  {
    this.percentage = percentage;
  }

  public Integer getPercentage()
  {
    return percentage;
  }

  public void setTotalNumber(Double totalNumber)
  {
    this.totalNumber = totalNumber;
  }

  public Double getTotalNumber()
  {
    return totalNumber;
  }

  @Override
  public String toString()
  {
    // Prints only folder id, status, value, percentage and child count; task type, user and the
    // three task counts are left out. For status Open, value 3.0, percentage 50 and two children,
    // the body line reads status:Open, value:3.0, percentage:50, children:2.
    StringBuilder sb = new StringBuilder();

    sb.append("\n").append("TaskListStatus").append(":").append("\n").append("\t");
    sb.append("taskListFolderId:").append(taskListFolderId).append(", ");
    sb.append("status:").append(status).append(", ");
    sb.append("value:").append(value).append(", ");
    sb.append("percentage:").append(percentage).append(", ");
    // A null children list prints as 0, the same as an empty one, so the output cannot tell the
    // two apart.
    sb.append("children:").append(children == null ? 0 : children.size()).append("\n");
    
    return sb.toString();
  }

  public void setTaskListFolderId(Integer taskListFolderId)
  {
    this.taskListFolderId = taskListFolderId;
  }

  public Integer getTaskListFolderId()
  {
    return taskListFolderId;
  }

  public void setTaskTypeStr(String taskTypeStr)
  {
    this.taskTypeStr = taskTypeStr;
  }

  public String getTaskTypeStr()
  {
    return taskTypeStr;
  }

  public void setTaskType(Integer taskType)
  {
    // taskType and taskTypeStr are stored separately; setting one does not update the other.
    this.taskType = taskType;
  }

  public Integer getTaskType()
  {
    return taskType;
  }

  public void setUserForTask(String userForTask)
  {
    this.userForTask = userForTask;
  }

  public String getUserForTask()
  {
    return userForTask;
  }

  public void setUserId(Integer userId)
  {
    // userId and userForTask are likewise independent of each other.
    this.userId = userId;
  }

  public Integer getUserId()
  {
    return userId;
  }

  public void setTasksCompleted(Double tasksCompleted)
  {
    // The completed, incomplete and overdue counts are set one by one, and nothing checks that
    // they add up to totalNumber.
    this.tasksCompleted = tasksCompleted;
  }

  public Double getTasksCompleted()
  {
    return tasksCompleted;
  }

  public void setTasksInComplete(Double tasksInComplete)
  {
    this.tasksInComplete = tasksInComplete;
  }

  public Double getTasksInComplete()
  {
    return tasksInComplete;
  }

  public void setTasksInOverdue(Double tasksInOverdue)
  {
    this.tasksInOverdue = tasksInOverdue;
  }

  public Double getTasksInOverdue()
  {
    return tasksInOverdue;
  }
}
