/*
 * Wraps a task list for a UI layer, reading name, instructions and dates from the wrapped list and
 * deriving status and children through the planning bean. cloneForUpdate returns a new wrapper
 * around a cloned list whose child vectors are rebuilt recursively. The static toADF methods wrap
 * one list or a whole vector.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUserTask;

import java.sql.Timestamp;
import java.util.Vector;

public class HspADFTaskList extends HspADFCachedObject
{
  private String status;

  public HspADFTaskList(HspTaskList taskList, HyperionPlanningBean planning)
  {
    super(taskList, planning);
  }

  /**
   * Passes null as the planning bean, while getStatus, getChildren and cloneForUpdate read
   * planning.
   */
  public HspADFTaskList(HspTaskList taskList)
  {
    super(taskList, null);
  }

  public HspTaskList getHspTaskList()
  {
    return (HspTaskList)object;
  }

  public String getTaskListName()
  {
    return getHspTaskList().getName();
  }

  public void setTaskListName(String name)
  {
    getHspTaskList().setObjectName(name);
  }

  /**
   * Uses the task list ID as both the task list and the task argument, together with the current
   * user ID. A null user task counts as incomplete, and the returned label comes from planning's
   * messages rather than from the status field.
   */
  public String getStatus()
  {
    HspUserTask userTask = planning.getCalculatedUserTask(
                                  getHspTaskList().getId(), 
                                  getHspTaskList().getId(), 
                                  planning.getUserID());
    boolean completed = userTask == null ? false : userTask.isCompleted();
    
    HspBaseMsgs hspMsgs = planning.getHspMsgs();
    String status = completed ? hspMsgs.LABEL_TASK_STATUS_COMPLETE
                              : hspMsgs.LABEL_TASK_STATUS_INCOMPLETE;
    return status;
  }

  public void setStatus(String tskListStatus)
  {
    this.status = tskListStatus;
  }

  public String getInstructions()
  {
    // A null instruction becomes an empty string.
    return getHspTaskList().getInstructions() != null ? 
           getHspTaskList().getInstructions() : "";
  }

  public void setInstructions(String instr)
  {
    getHspTaskList().setInstructions(instr);
  }

  public Timestamp getDueDate()
  {
    return getHspTaskList().getDueDate();
  }

  public Timestamp getAlertDate()
  {
    return getHspTaskList().getAlertDate();
  }

  public static HspADFTaskList toADF(HspTaskList input, HyperionPlanningBean planning)
  {
    return new HspADFTaskList(input, planning);
  }

  public HspADFTaskList cloneForUpdate()
  {
    HspTaskList clonedTaskList = (HspTaskList)getHspTaskList().cloneForUpdate();

    // Give the cloned task list its own child vectors, recursively
    if (clonedTaskList.getChildren() != null)
    {
      Vector<HspTask> clonedTasks = new Vector<HspTask>(clonedTaskList.getChildren().size());
      
      for (Object childTask : clonedTaskList.getChildren())
      {
        clonedTasks.add(cloneTask((HspTask)childTask));
      }
      
      clonedTaskList.setChildren(clonedTasks);
    }

    return new HspADFTaskList(clonedTaskList, planning);
  }
  
  /**
   * Replaces the given task's children vector with a new one of the same size, filled by recursing
   * into each child, and returns the same task object; a null children vector is left unchanged.
   */
  private HspTask cloneTask(HspTask clonedTask)
  {
    if (clonedTask.getChildren() != null)
    {
      Vector<HspTask> clonedTasks = new Vector<HspTask>(clonedTask.getChildren().size());
      
      for (Object childTask : clonedTask.getChildren())
      {
        clonedTasks.add(cloneTask((HspTask)childTask));
      }
      
      clonedTask.setChildren(clonedTasks);
    }
    return clonedTask;
  }

  public Vector<HspADFTask> getChildren()
  {
    // Looks up the root task by passing the list ID twice, and returns null when planning finds
    // none.
    HspTask rootTask = 
      planning.getTask(getHspTaskList().getId(), 
                       getHspTaskList().getId());
    return rootTask != null ? 
             new HspADFTask(rootTask, planning).getChildren() : 
             null;
  }
  
  public static Vector<HspADFTaskList> toADF(Vector<HspTaskList> input, HyperionPlanningBean planning)
  {
    // Null input gives null, empty input gives an empty vector, and order is kept.
    if(input == null)
    {
      return null;
    }
    Vector<HspADFTaskList> adfTaskLists = new Vector<HspADFTaskList>();
    for(HspTaskList taskList : input)
    {
      adfTaskLists.add(HspADFTaskList.toADF(taskList, planning));
    }
    return adfTaskLists;
  }

  @Override
  public String toString()
  {
    return getHspTaskList().toString();
  }

}
