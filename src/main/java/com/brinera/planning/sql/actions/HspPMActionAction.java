package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMAction;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Action handler for the process management actions
 * 
 */
public class HspPMActionAction extends HspAction {

    /**
     * Inserts a new action with an id one above the current maximum and sets that id on the
     * action.
     */
    public void add(Object in) throws Throwable {
        HspPMAction action = (HspPMAction) in;
        int actionId = createActionId(this);
        action.setIdForCache(actionId);
        // The new id comes first here. Update instead ends with the existing action id after the
        // same five values.
        String[] params = new String[] { idToString(actionId), action.getName(),
                toString(action.isModifiable()),
                Integer.toString(action.getPropagateTo()),
                Integer.toString(action.getPosition()),
                Integer.toString(action.getViewableBy()) };
        executeUpdate("SQL_ADD_PM_ACTION", params);
        addChangeEvent(new HspChangeEvent(HspPMAction.class, action, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspPMAction action = (HspPMAction) in;
        // The parameter order must match SQL_UPDATE_PM_ACTION, with the action id last.
        String[] params = new String[] { action.getName(),
                toString(action.isModifiable()),
                Integer.toString(action.getPropagateTo()),
                Integer.toString(action.getPosition()),
                Integer.toString(action.getViewableBy()),
                idToString(action.getActionId()) };
        executeUpdate("SQL_UPDATE_PM_ACTION", params);
        addChangeEvent(new HspChangeEvent(HspPMAction.class, action, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMAction action = (HspPMAction) in;
        String[] params = new String[] { idToString(action.getActionId()) };
        executeUpdate("SQL_DELETE_PM_ACTION", params);
        addChangeEvent(new HspChangeEvent(HspPMAction.class, action, HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    /**
     * Returns the stored maximum action id plus one. Callers are serialised on the
     * HspPMActionAction class while the maximum is read.
     */
    protected static synchronized int createActionId(HspAction action)
            throws SQLException {
        Vector v = action.executeQuery("SQL_GET_MAX_PM_ACTION_ID", null,
                Properties.class);
        // Expects the first row to carry a numeric "ID" column.
        Properties p = (Properties) v.elementAt(0);
        int nextOpenId = ((Number) p.get("ID")).intValue() + 1;
        return nextOpenId;
    }
}
