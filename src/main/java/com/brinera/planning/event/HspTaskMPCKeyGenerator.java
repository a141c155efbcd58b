package com.brinera.planning.event;

import com.brinera.planning.sql.HspTask;

/**
 * MPC Key Generator for task change events
 */
public class HspTaskMPCKeyGenerator implements HspAbstractMPChangeEventHandler.MPCKeyGenerator {
    /**
     * Default constructor
     */
    public HspTaskMPCKeyGenerator() {
        super();
    }
    /**
     * Generate key given a change event
     */
    public Object[] generateKey(HspChangeEvent hspChangeEvent) {
        // Null for a null event or a source that is not an HspTask.
        Object[] key = null;
        Object object = hspChangeEvent == null ? null : hspChangeEvent.getSourceObject();
        if ( object != null && object instanceof HspTask) {
            HspTask task = (HspTask) object;
            key = generateKey(task.getTaskListId());
        }
        return key;
    }
    /**
     * Generate key from the given arguments
     */
    public Object[] generateKey(int taskListId) {
        // Both overloads give the same one-string key for the same task list id.
        return new String[] {Integer.toString(taskListId) };
    }
}
