/*
 * Takes an Integer type code as input and runs the OLU status update for that type and this
 * server's id. It records a modification event for outline load statuses only when at least one
 * row changed.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspOutlineLoadStatus;

public class HspOLUStatusCleanupCustomAction extends HspCustomAction {

    @Override
    public void custom(Object in) throws Exception {
        Integer olu_type = (Integer) in;
        Object[] params = new Object[] { idToInteger(olu_type), idToInteger(HspUtils.getServerId()) };
        int numUpdated = executeUpdate("SQL_UPDATE_OLU_STATUS_STATUS", params);
        if (numUpdated > 0)
            addChangeEvent(new HspChangeEvent(HspOutlineLoadStatus.class, HspChangeEvent.ACTION_MODIFIED));
    }

}
