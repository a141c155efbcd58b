/*
 * Persists per-user variable values through named update statements, with one method each for add,
 * update and delete. Each method casts its argument to HspUserVariableValue, builds a positional
 * string parameter array, runs the statement and then queues a change event for the same object.
 * Moving is refused.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspUserVariableValue;

public class HspUserVariableValueAction extends HspAction {

    @Override
    public void add(Object in) throws Throwable {
        HspUserVariableValue userVariableValue = (HspUserVariableValue) in;
        // Parameters are positional, so the order user, variable, member must stay in step with
        // the statement named next.
        String[] params = { idToString(userVariableValue.getUserId()),
                idToString(userVariableValue.getVariableId()),
                idToString(userVariableValue.getMemberId()) };
        this.executeUpdate("SQL_ADD_USER_VARIABLE_VALUE", params);
        addChangeEvent(new HspChangeEvent(HspUserVariableValue.class,
                userVariableValue, HspChangeEvent.ACTION_CREATED));
    }

    @Override
    public void update(Object in) throws Throwable {
        HspUserVariableValue userVariableValue = (HspUserVariableValue) in;
        // The order here differs from add: the member id comes first, then the user and variable
        // ids.
        String[] params = { idToString(userVariableValue.getMemberId()),
                idToString(userVariableValue.getUserId()),
                idToString(userVariableValue.getVariableId()) };
        this.executeUpdate("SQL_UPDATE_USER_VARIABLE_VALUE", params);
        addChangeEvent(new HspChangeEvent(HspUserVariableValue.class,
                userVariableValue, HspChangeEvent.ACTION_MODIFIED));
    }

    @Override
    public void delete(Object in) throws Throwable {
        HspUserVariableValue userVariableValue = (HspUserVariableValue) in;
        // Only the user and variable ids are passed; the member id plays no part in the delete.
        String[] params = { idToString(userVariableValue.getUserId()),
                idToString(userVariableValue.getVariableId()) };
        this.executeUpdate("SQL_DELETE_USER_VARIABLE_VALUE", params);
        addChangeEvent(new HspChangeEvent(HspUserVariableValue.class,
                userVariableValue, HspChangeEvent.ACTION_DELETED));
    }

    @Override
    public void move(Object object, Object newParent) throws Throwable {
        // Any call to move fails with an unsupported-operation exception.
        throw new UnsupportedOperationException();
    }

}
