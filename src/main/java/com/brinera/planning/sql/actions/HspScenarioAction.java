package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspScenario;

/**
 * Custom action for HspScenario
 */
public class HspScenarioAction extends HspMemberAction
{
    /**
     * Add an HspScenario to the database. The underlying member is added using
     * the super class' add method.
     *
     * @param in The HspScenario to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        // Call the super class method to take care of updating the underlying object.
        HspScenario scenario = (HspScenario) in;
        // The member row is written first. The scenario row is then written with scenario.getId()
        // as read after the member add returns.
        super.add(scenario);

        // Array order must match SQL_ADD_SCENARIO's placeholders. The last value is a plain int
        // flag, so it goes through Integer.toString rather than idToString.
        String[] params =
            {
                idToString(scenario.getId()),
                idToString(scenario.getStartYrId()),
                idToString(scenario.getEndYrId()),
                idToString(scenario.getStartTpId()),
                idToString(scenario.getEndTpId()),
                idToString(scenario.getFxTbl()),
                Integer.toString(scenario.getUseBegBalasTP())
            };

        executeUpdate("SQL_ADD_SCENARIO", params);

        addChangeEvent(new HspChangeEvent(HspScenario.class, scenario, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Update an HspScenario in the database. The underlying member is updated using
     * the super class' update method.
     *
     * @param in The HspScenario to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspScenario scenario = (HspScenario) in;
        super.update(scenario);

        // Same fields as add, minus the leading id. The id moves to the end because it binds the
        // row key.
        String[] params =
            {
                idToString(scenario.getStartYrId()),
                idToString(scenario.getEndYrId()),
                idToString(scenario.getStartTpId()),
                idToString(scenario.getEndTpId()),
                idToString(scenario.getFxTbl()),
                Integer.toString(scenario.getUseBegBalasTP()),
                idToString(scenario.getId())
            };

        executeUpdate("SQL_UPDATE_SCENARIO", params);

        addChangeEvent(new HspChangeEvent(HspScenario.class, scenario, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Delete an HspScenario and its account descriptions from the database. The underlying
     * member is deleted using the super class' delete method.
     *
     * @param in The HspScenario to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspScenario scenario = (HspScenario) in;
        // One array serves both statements below, since each takes only the scenario id.
        String[] params =
            {
                Integer.toString(scenario.getId())
            };

        // Dependents are deleted before the rows they reference: account descriptions first, then
        // the scenario row, and only then the member row through super.delete.
        executeUpdate("SQL_DELETE_ACCOUNT_DESC_BY_SCENARIO", params);

        executeUpdate("SQL_DELETE_SCENARIO", params);

        super.delete(scenario);

        // The null source means the event covers all account descriptions removed for this
        // scenario, not one object.
        addChangeEvent(new HspChangeEvent(HspAccountDesc.class, null, HspChangeEvent.ACTION_DELETED));
        addChangeEvent(new HspChangeEvent(HspScenario.class, scenario, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @param newParent
     * @throws Throwable
     */
    public void move(Object in, Object newParent) throws Throwable
    {
        throw new RuntimeException(
            "Not Implemented");
    }
}
