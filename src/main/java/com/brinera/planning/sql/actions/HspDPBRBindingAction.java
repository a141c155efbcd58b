/*
 * Creates links between decision packages and budget requests. add gives the binding an object id,
 * a name made from "BI" plus that id and parent 20, saves it through the superclass, and then
 * writes a row with its package, request, scenario and version ids. update, move and delete do
 * nothing.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPBRBinding;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspDPBRBindingAction extends HspObjectAction {
    private static int expectedId = 0;

    public void add(Object object) throws Throwable {
        HspDPBRBinding binding = (HspDPBRBinding) object;

        binding.setObjectId(createUniqueObjectId(this));
        // For example, an id of 42 gives the name "BI42".
        binding.setObjectName("BI" + binding.getId());

        binding.setParentId(20);
        super.add(binding);

        String[] params = null;
        int scenarioId = binding.getScenarioID();
        int versionId = binding.getVersionID();

        int dpId = binding.getDecisionPackageID();
        int brId = binding.getBudgetRequestID();

        // The order is package id, budget request id, scenario id, version id.
        params = new String[]{
                String.valueOf(dpId),
                String.valueOf(brId),
                String.valueOf(scenarioId),
                String.valueOf(versionId)
        };

        executeUpdate("SQL_ADD_DP_BR_BINDING", params);

        addChangeEvent(new HspChangeEvent(HspDPBRBinding.class, binding, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Updating a binding does nothing.
     */
    public void update(Object object) throws Throwable {
    }

    public void move(Object object, Object newParent) throws Throwable {
    }

    public void delete(Object object) throws Throwable {
    }

    /**
     * Returns the larger of the pre-incremented counter and the ID in the first row of the query,
     * which must exist. The counter is guarded by the HspCellNoteAction class lock.
     */
    static int createUniqueBindingId(HspAction action) throws SQLException {
        Vector v = action.executeQuery("SQL_GET_UNIQUE_DP_BR_BINDING_ID", null, Properties.class);
        Properties p = (Properties) v.elementAt(0);
        int nextOpenId = 1;
        nextOpenId = ((Number) p.get("ID")).intValue();
        synchronized (HspCellNoteAction.class) {
            expectedId = HspUtils.max(++expectedId, nextOpenId);
            return expectedId;
        }
    }
}
