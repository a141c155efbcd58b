/*
 * Saves workflow states. add gets a new id from createStateId, which reads the current highest
 * state id and adds one. That id goes first in the insert parameters and is stored on the state
 * only after the insert succeeds. update sends the editable fields followed by the state id, and
 * delete sends only the id. Each call queues a change event of the matching kind.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMState;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Action handler for State Schemas
 * 
 */
public class HspPMStateAction extends HspAction {

    /**
     * Inserts a new state with an id one above the current maximum. The generated id goes into
     * the insert parameters and is stored on the state object.
     */
    public void add(Object in) throws Throwable {
        HspPMState state = (HspPMState) in;
        // The id is computed once, so the insert and the cached id cannot differ.
        int stateId = createStateId(this);
        // Order is id, name, modifiable and affected flags, precedence, color, editable-by and
        // viewable-by.
        String[] params = new String[] { idToString(stateId), state.getName(),
                toString(state.isModifiable()), toString(state.isAffected()),
                Integer.toString(state.getPrecedence()), state.getColor(),
                Integer.toString(state.getEditableBy()),
                Integer.toString(state.getViewableBy()) };
        executeUpdate("SQL_ADD_PM_STATE", params);
        // The id is set only after executeUpdate returns. If the insert throws, the state keeps
        // its old id and no event is queued.
        state.setIdForCache(stateId);
        addChangeEvent(new HspChangeEvent(HspPMState.class, state,
                HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspPMState state = (HspPMState) in;
        // Same fields as in add, but the state id moves from first to last.
        String[] params = new String[] { state.getName(),
                toString(state.isModifiable()), toString(state.isAffected()),
                Integer.toString(state.getPrecedence()), state.getColor(),
                Integer.toString(state.getEditableBy()),
                Integer.toString(state.getViewableBy()),
                idToString(state.getStateId()) };
        executeUpdate("SQL_UPDATE_PM_STATE", params);
        addChangeEvent(new HspChangeEvent(HspPMState.class, state,
                HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMState state = (HspPMState) in;
        String[] params = new String[] { idToString(state.getStateId()) };
        executeUpdate("SQL_DELETE_PM_STATE", params);
        addChangeEvent(new HspChangeEvent(HspPMState.class, state,
                HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    /**
     * Generates next state id.
     * 
     * @param action Action object
     * @exception SQLException if an error occurs (Planning database error).
     */
    protected static synchronized int createStateId(HspAction action)
            throws SQLException {
        // Static synchronized, so calls from any instance in this JVM run one at a time. Column ID
        // of the first row is read as a Number and increased by one, so a maximum of 12 gives 13.
        // An empty result makes elementAt(0) throw, and a null ID throws when it is unboxed.
        Vector v = action.executeQuery("SQL_GET_MAX_PM_STATE_ID", null,
                Properties.class);
        Properties p = (Properties) v.elementAt(0);
        int nextOpenId = ((Number) p.get("ID")).intValue() + 1;
        return nextOpenId;
    }
    
}
