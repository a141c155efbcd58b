/*
 * Represents one node in a tree of task lists and tasks: a node wraps a task list when its task is
 * null and a task otherwise. getChildren builds the next level on demand and passes the same list,
 * selected-ID set and planning bean down. The constructor marks a task node selected when its ID
 * is in that set.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class HspADFTasklistOrTask
{
  private final HyperionPlanningBean planning;
  private HspTaskList                taskList;
  private HspTask                    task;
  private boolean                    isTask;
  /**
   * Not set by the constructor, so it stays 0 until setTaskType is called.
   */
  private int                        taskType;
  private Set<Integer>               existingTaskIds;
  private boolean                    isSelected;

  public HspADFTasklistOrTask(HspTaskList    taskList,
                              HspTask        task,
                              Set<Integer>   existingTaskIds,
                              HyperionPlanningBean  planning)
  {
    this.task = task;
    this.taskList = taskList;
    this.planning = planning;
    this.existingTaskIds = existingTaskIds;
    
    // isTask is fixed here by whether a task was given; later setTask calls don't change it.
    if (task != null)
    {
      isTask = true;
    }
    // A null ID set selects nothing, and task list nodes are never preselected.
    if (getIsTask() &&
        (existingTaskIds != null) &&
        existingTaskIds.contains(task.getId()))
    {
      setIsSelected(true);
    }
  }

  /**
   * A list node fetches the list's tasks from planning, sorts them by name and keeps only those
   * whose parent ID equals the list ID, so nested tasks appear under their parents. A task node
   * sorts and wraps its own children and gives an empty list when it has none.
   */
  public List<HspADFTasklistOrTask> getChildren() 
    throws Exception
  {
    List<HspADFTasklistOrTask> children = new ArrayList<HspADFTasklistOrTask>();

    if (getIsTask() == false && taskList != null)
    {
      // This is a task list, so get the tasks for the list and add them
      // if they are root level tasks.
      Vector<HspTask> tasks = planning.getTasks(taskList.getId(), false);
      HspUtils.sortList(tasks, new HspObjectNameComparator());
      
      for(HspTask task : tasks)
      {
        if (task.getParentId() == taskList.getId())
        {
          children.add(new HspADFTasklistOrTask(taskList, 
                                                task,
                                                existingTaskIds,
                                                planning));
        }
      }
    }
    else
    {
      Vector<HspTask> tasks = this.task.getChildren();
        
      if (!HspUtils.isNullOrEmpty(tasks))
      {
        HspUtils.sortList(tasks, new HspObjectNameComparator());
        
        for(HspTask task : tasks)
        {
          children.add(new HspADFTasklistOrTask(taskList, 
                                                task,
                                                existingTaskIds,
                                                planning));
        }
      }
    }

    return children;
  }

  public void setTaskList(HspTaskList taskList)
  {
    this.taskList = taskList;
  }

  public HspTaskList getTaskList()
  {
    return taskList;
  }

  public void setTask(HspTask task)
  {
    this.task = task;
  }

  public HspTask getTask()
  {
    return task;
  }

  public void setIsTask(boolean isTask)
  {
    this.isTask = isTask;
  }

  public boolean getIsTask()
  {
    return isTask;
  }

  public void setTaskType(int taskType)
  {
    this.taskType = taskType;
  }

  public int getTaskType()
  {
    return taskType;
  }

  public void setIsSelected(boolean isSelected)
  {
    this.isSelected = isSelected;
  }
  
  public boolean getIsSelected()
  {
    return isSelected;
  }
  
  public String getName()
  {
    // Prefers the task name on a task node, falls back to the list name, and returns an empty
    // string when neither is present.
    String name = "";
    
    if (getIsTask() && task != null)
    {
      name = task.getName();
    }
    else if (taskList != null)
    {
      name = taskList.getName();
    }

    return name;
  }
}
