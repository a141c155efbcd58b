/*
 * Accepts only HspTask objects whose task list id equals the id fixed at construction, which
 * cannot change afterwards.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspTask;

public class TaskListIdFilter implements Filter{
    private final int taskListId;
    
    public TaskListIdFilter(int id)
    {
        this.taskListId = id;
    }
    
    public boolean matches(Object object)
    {
        boolean result = false;
        // A null or a non-HspTask object falls through and is rejected with false.
        if(object!=null)
        {
            if (object instanceof HspTask) {
                HspTask task = (HspTask) object;
                if (task.getTaskListId() == taskListId) {
                    result  = true;
                }
                
            }
        }
        return result;
    }
}
