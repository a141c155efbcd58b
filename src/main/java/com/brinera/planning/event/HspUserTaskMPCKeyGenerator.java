package com.brinera.planning.event;

import com.brinera.planning.sql.HspUserTask;

/**
 * MPC Key Generator for user task change events
 */
public class HspUserTaskMPCKeyGenerator implements HspAbstractMPChangeEventHandler.MPCKeyGenerator {
    /**
     * Default constructor
     */
    public HspUserTaskMPCKeyGenerator() {
        super();
    }
    /**
     * Generate key given a change event
     */
    public Object[] generateKey(HspChangeEvent hspChangeEvent) {
        Object[] key = null;
        // Null for a null event or a source that is not an HspUserTask.
        Object object = hspChangeEvent == null ? null : hspChangeEvent.getSourceObject();
        if ( object != null && object instanceof HspUserTask) {
            HspUserTask userTask = (HspUserTask) object;
            key = generateKey(userTask.getTaskId());
        }
        return key;
    }
    /**
     * Generate key from the given arguments
     */
    public Object[] generateKey(int taskId) {
        // Both overloads give the same one-string key for the same task id.
        return new String[] {Integer.toString(taskId) };
    }
}
