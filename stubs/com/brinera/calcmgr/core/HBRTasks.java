/*
 * Stand-in for the rules engine client's access tasks (com.brinera.calcmgr.core.HBRTasks).
 */
package com.brinera.calcmgr.core;

public enum HBRTasks {
    LAUNCH_TASK(2), MODIFY_RULE_OBJS_TASK(4), VIEW_OBJS_TASK(8), NO_LAUNCH_TASK(16);

    private final int id;

    HBRTasks(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
