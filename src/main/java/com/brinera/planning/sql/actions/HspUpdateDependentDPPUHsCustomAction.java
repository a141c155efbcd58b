/*
 * Runs one update keyed by the scenario and version IDs of the HspPMSVDimBinding in the first
 * array element, and queues a bulk-modified HspPMDimension event only if rows changed.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;

public class HspUpdateDependentDPPUHsCustomAction extends HspCustomAction {
    public HspUpdateDependentDPPUHsCustomAction() {
    }

    @Override
    public void custom(Object[] in) throws Throwable {
        Object[] binding = in;
        if (binding == null) {
            throw new IllegalArgumentException("Null binding object passed in as an argument");
        }

        // Only element 0 is read, so an empty array throws ArrayIndexOutOfBoundsException.
        HspPMSVDimBinding dpPUBinding = (HspPMSVDimBinding) binding[0];

        String[] params = {idToString(dpPUBinding.getScenarioId()),
            idToString(dpPUBinding.getVersionId())};
        
        // The reset makes the row count below reflect only this update and not earlier work on the
        // same action.
        resetNumRowsAffected();        
        executeUpdate("SQL_UPDATE_DP_PM_DIMENSION", params);
        
        if (getNumRowsAffected() > 0) {
            addChangeEvent(new HspChangeEvent(HspPMDimension.class, null, HspChangeEvent.ACTION_BULK_MODIFIED));
        }
        
    }
}
