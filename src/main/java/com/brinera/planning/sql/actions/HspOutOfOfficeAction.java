/*
 * Runs no SQL: custom casts its input to HspPlanningUnit and queues one HspChangeEvent tagged with
 * this class, code Integer.MAX_VALUE and setFireLater(true).
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Enqueues a deferred change event for a planning unit.
 */
public class HspOutOfOfficeAction extends HspCustomAction
{
    @Override
    public void custom(Object object) throws Throwable
    {
        HspPlanningUnit pu = (HspPlanningUnit)object;

        HspChangeEvent changeEvent = new HspChangeEvent(HspOutOfOfficeAction.class, pu, Integer.MAX_VALUE);
        changeEvent.setFireLater(true);
        addChangeEvent(changeEvent);
    }
}
