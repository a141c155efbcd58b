/*
 * Selects tasks under a root task by status. The status comes from each task's traffic-light state
 * or, when no light is set, from the current user's completion of the task. The filter hands
 * itself to a HspCachedObjectTreeTraverser rooted at that task, and shouldRemove maps each visited
 * task to a state and checks it against filterBy. getTasksFilteredByStatus drains that traverser
 * into a Vector, and filterBy can be changed between traversals with setFilterBy.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspUserTask;

import java.util.Vector;

public class TaskListTaskStatusTreeFilter implements TreeFilter {
    private HspTask root;
    private Integer filterBy = 0;
    HyperionPlanningBean planning;
    
    /**
     * Leaves root and planning null and filterBy at 0, so every task state then resolves to 0.
     */
    public TaskListTaskStatusTreeFilter()
    {
        
    }

    public TaskListTaskStatusTreeFilter(HspTask rootTask, HyperionPlanningBean hspPlanning, Integer taskState) {
        root = rootTask;
        planning = hspPlanning;
        filterBy = taskState;
    }

    public HspCachedObjectTreeTraverser getTraverser(boolean includeRoot) {
        HspCachedObjectTreeTraverser traverser = null;
        traverser = new HspCachedObjectTreeTraverser(root, includeRoot, this);
        return traverser;
    }
    
    public int shouldRemove(Object object) {
      
        // Returns 1 for a task that fails the status filter and 0 for one that passes.
        return (!(filterTaskByStatus((HspTask) object)))?1:0;
    }
    
    private boolean filterTaskByStatus(HspTask hspTask)
    {
        Integer taskState = getTaskState(hspTask);
        // A filterBy of -1 keeps every task whatever its state.
        return (taskState == filterBy || (filterBy.intValue() == -1))?true:false;
    }
    private Integer getTaskState(HspTask task) {
        // Stays 0 when planning or task is null, or when the light matches no case below.
        Integer state = 0;
        if (planning != null && task != null) {
            Integer taskTrafficLightState = planning.getTaskTrafficLightState(task);
            // Map the traffic light state of the task to a status filter value
            switch (taskTrafficLightState) {
            case HspConstants.TASK_TRAFFIC_LIGHT_NONE:
                {
                    // With no light set, the state comes from the current user's calculated user
                    // task, and it is complete only when that record exists and is marked
                    // completed.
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
