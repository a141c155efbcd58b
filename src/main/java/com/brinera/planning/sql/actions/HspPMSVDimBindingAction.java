/*
 * Adds and removes bindings of a PM dimension to a scenario and version, optionally with a dp
 * member id. add always sends all four ids. update always throws. delete removes a single binding
 * when the dp member id is above 0, and otherwise calls the statement that takes only dimension,
 * scenario and version. Both add and delete queue a change event for the binding.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMSVDimBinding;

/**
 * Action handler for HspPMSVDimBinding persistent schemas.
 * 
 */
public class HspPMSVDimBindingAction extends HspAction {
    public HspPMSVDimBindingAction() {
        super();
    }

    public void add(Object in) throws Throwable {
        HspPMSVDimBinding binding = (HspPMSVDimBinding) in;
        Object[] params = { idToString(binding.getPMDimId()),
                idToString(binding.getScenarioId()),
                idToString(binding.getVersionId()),
                idToString(binding.getDpMemberId()) };
        executeUpdate("SQL_ADD_PM_SVDIM_BINDING", params);
        addChangeEvent(new HspChangeEvent(HspPMSVDimBinding.class, binding,
                HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        throw new RuntimeException("update operation not supported.");
    }

    public void delete(Object in) throws Throwable {
        HspPMSVDimBinding binding = (HspPMSVDimBinding) in;
        // With a dp member id of, say, 5, all four ids are sent. With 0, the dp member id is left
        // out.
        if (binding.getDpMemberId() > 0) {
            String[] params = { idToString(binding.getPMDimId()),
                    idToString(binding.getScenarioId()),
                    idToString(binding.getVersionId()),
                    idToString(binding.getDpMemberId()) };
            executeUpdate("SQL_DELETE_PM_SVDIM_DP_BINDING", params);
        } else {
            String[] params = { idToString(binding.getPMDimId()),
                    idToString(binding.getScenarioId()),
                    idToString(binding.getVersionId()) };
            // This statement takes only dimension, scenario and version.
            executeUpdate("SQL_DELETE_PM_SVDIM_BINDING", params);
        }
        addChangeEvent(new HspChangeEvent(HspPMSVDimBinding.class, binding,
                HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }
}
