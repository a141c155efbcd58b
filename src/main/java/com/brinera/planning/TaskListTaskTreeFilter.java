/*
 * Selects tasks under a root task by one of three criteria picked by filterType: derived status,
 * task type, or the user on the current user's calculated user task. The filter hands itself to a
 * HspCachedObjectTreeTraverser rooted at that task, and shouldRemove applies the selected test to
 * each task. getTasksFilteredByStatus drains the traverser into a Vector whichever criterion is
 * active.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspUserTask;

import java.util.Vector;

public class TaskListTaskTreeFilter implements TreeFilter {
    private HspTask root;
    private Integer filterType = 0;
    private Integer filterBy = 0;
    HyperionPlanningBean planning;
        
    /**
     * Leaves root and planning null, and filterBy and filterType stay 0, which selects status
     * filtering.
     */
    public TaskListTaskTreeFilter()
    {
        
    }

    public TaskListTaskTreeFilter(HspTask rootTask, HyperionPlanningBean hspPlanning, Integer taskFilterCriteria, Integer filterType) {
        root = rootTask;
        planning = hspPlanning;
        filterBy = taskFilterCriteria;
        this.filterType = filterType;
    }

    public HspCachedObjectTreeTraverser getTraverser(boolean includeRoot) {
        HspCachedObjectTreeTraverser traverser = null;
        traverser = new HspCachedObjectTreeTraverser(root, includeRoot, this);
        return traverser;
    }
    
    public int shouldRemove(Object object) {
       // 1 marks a task to remove, 0 one to keep.
       return (!(filterTaskByDefinedCriteria((HspTask) object)))?1:0;
    }
    
    // filterType 0 filters by status, 1 by task type, 2 by user
    private boolean filterTaskByDefinedCriteria(HspTask hspTask)
    {
        if (filterType.intValue() == 0) {
            Integer taskState = getTaskState(hspTask);
            return (taskState.intValue() == filterBy.intValue() || filterBy.intValue() == -1) ?true
                    : false;
        } else if (filterType.intValue() == 1) {
            // As with status, a filterBy of -1 keeps every task type.
            return (hspTask.taskType == filterBy.intValue() || filterBy.intValue() == -1) ?
                    true :
                    false;
        } else if (filterType.intValue() == 2) {
            // There is no -1 wildcard here: a task whose current user task is missing yields null
            // and is removed.
            Integer tsk = getUserForTask(hspTask);
           return (tsk!=null && (tsk.intValue() == filterBy.intValue())) ? true : false;
        }

        // Any filterType other than 0, 1 or 2 removes every task.
        return false;

    }
    
    private Integer getUserForTask(HspTask task) {
        if (planning != null && task != null) {
            HspUserTask userTask =planning.getCalculatedUserTask(task.getTaskListId(), task.getId(),planning.getUserID());
            return (userTask!=null)?Integer.valueOf(userTask.getUserId()):null;
        }
        // Without planning or a task the result is -1, so with filterBy -1 such a task passes:
        // planning null and filterBy -1 give -1 == -1, and the task is kept.
        return -1;
    }
    private Integer getTaskState(HspTask task) {
        // Stays 0 when planning or task is null or the light matches no case; red maps to overdue,
        // green and yellow to incomplete.
        Integer state = 0;
        if (planning != null && task != null) {
            Integer taskTrafficLightState = planning.getTaskTrafficLightState(task);
            // Map the traffic light state of the task to a status filter value
            switch (taskTrafficLightState) {
            case HspConstants.TASK_TRAFFIC_LIGHT_NONE:
                {
                    HspUserTask userTask = planning.getCalculatedUserTask(task.getTaskListId(), task.getId(),
                                                                          planning.getUserID());
                    state = (userTask != null && userTask.isCompleted()) ? HspConstants.TASK_STATE_COMPLETE : HspConstants.TASK_STATE_INCOMPLETE;
                    break;
                }
            case HspConstants.TASK_TRAFFIC_LIGHT_GREEN:
            case HspConstants.TASK_TRAFFIC_LIGHT_YELLOW:
                state = HspConstants.TASK_STATE_INCOMPLETE;
                break;
            case HspConstants.TASK_TRAFFIC_LIGHT_RED:
                state = HspConstants.TASK_STATE_OVERDUE;
                break;
            }
        }
        return state;
    }

    
    public Vector<HspTask> getTasksFilteredByStatus(boolean includeRoot) 
    {
     Vector<HspTask> childrensVec = new Vector<HspTask>();
     HspCachedObjectTreeTraverser traverser = getTraverser(includeRoot);
     if(traverser!=null)
         while(traverser.hasNext())
             childrensVec.add((HspTask)traverser.next());
     return childrensVec;
    }

    public void setFilterBy(Integer filterBy) {
        this.filterBy = filterBy;
    }

    public Integer getFilterBy() {
        return filterBy;
    }

   
}
