/*
 * Persists DP dimensions by adding a DP-specific row and change events on top of the generic
 * dimension handling in HspDimensionAction. Add and update let the superclass run first and then
 * write the DP row, which holds the dimension id and its scenario id. Delete runs in the reverse
 * order: member rows go first, then the DP row, and only then the superclass removal. Each
 * operation records an HspChangeEvent for the dimension.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;

/**
 * Action for DP Dimension
 */

public class HspDPDimensionAction extends HspDimensionAction {
    public void add(Object in) throws Throwable {
        super.add(in);
        HspDPDimension dimension = (HspDPDimension) in;
        // Parameter order follows the insert statement: dimension id first, scenario id second.
        Object[] params = new Object[] {
                idToString(dimension.getId()), 
                toString(dimension.getScenarioId())
        };
        executeUpdate("SQL_ADD_DP_DIMENSION", params);
        addChangeEvent(new HspChangeEvent(HspDPDimension.class, dimension, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspDPDimension dimension = (HspDPDimension) in;
        super.update(in);
        // Here the id is bound last, after the scenario id, which is the reverse of the order used
        // in add.
        Object[] params = new Object[] {
                toString(dimension.getScenarioId()), 
                idToString(dimension.getId())
        };
        executeUpdate("SQL_UPDATE_DP_DIMENSION", params);
        addChangeEvent(new HspChangeEvent(HspDPDimension.class, dimension, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspDPDimension dimension = (HspDPDimension) in;
        String[] params = new String[] {
            idToString(dimension.getId())
        };
        int numberDeleted = executeUpdate("SQL_DELETE_DP_MEMBERS", params);
        // A member-level event with no object attached is raised only when at least one member row
        // was removed.
        if (numberDeleted > 0) {
            addChangeEvent(new HspChangeEvent(HspDPMember.class, HspChangeEvent.ACTION_DELETED));
        }
        executeUpdate("SQL_DELETE_DP_DIMENSION", params);
        super.delete(dimension);
        addChangeEvent(new HspChangeEvent(HspDPDimension.class, dimension, HspChangeEvent.ACTION_DELETED));
    }

}
