package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Title: HspUserVariableAction</p>
 *
 * <p>Description: This class defines the Action class for HspUserVariable
 * objects</p>
 *
 *
 */
public class HspUserVariableAction extends HspAction {

    /**
     * Add method for HspUserVariable's
     *
     * @param in (Object) - user variable
     * @throws Throwable
     */
    @Override
    public void add(final Object in) throws Throwable {
        final HspUserVariable userVariable = (HspUserVariable)in;

        // An ID of zero or below means none is assigned yet; it is generated before the parameters
        // read it.
        if (userVariable.getVariableId() <= 0) {
            userVariable.setVariableId(createUniqueVariableId(this));
        }

        // The context-sensitive flag is passed through toString, like the other parameters, as a
        // string.
        String[] params = new String[] {idToString(userVariable.getVariableId()),
            idToString(userVariable.getDimId()),
            userVariable.getVariableName(),
            toString(userVariable.isContextSensitive())
        };

        executeUpdate("SQL_ADD_USER_VARIABLE", params);
        addChangeEvent(new HspChangeEvent(HspUserVariable.class, userVariable, HspChangeEvent.ACTION_CREATED));

    }


    /**
     * Update method for HspUserVariables's
     *
     * @param in (Object) - user variable
     * @throws Throwable
     */
    @Override
    public void update(final Object in) throws Throwable {
        final HspUserVariable userVariable = (HspUserVariable)in;

        String[] params = new String[] {idToString(userVariable.getDimId()),
            userVariable.getVariableName(),
            toString(userVariable.isContextSensitive()),
            idToString(userVariable.getVariableId())
        };

        executeUpdate("SQL_UPDATE_USER_VARIABLE", params);
        addChangeEvent(new HspChangeEvent(HspUserVariable.class, userVariable, HspChangeEvent.ACTION_MODIFIED));
    }


    /**
     * Delete method for HspUserVarialbe's
     *
     * @param in (Object) - user variable
     * @throws Throwable
     */
    @Override
    public void delete(final Object in) throws Throwable {
        final HspUserVariable userVariable = (HspUserVariable)in;

        final String[] params =
            new String[] {idToString(userVariable.getVariableId())};

        // The variable's values are removed before the variable itself.
        executeUpdate("SQL_DELETE_USER_VARIABLE_VALUES_FOR_VARIABLE", params);

        executeUpdate("SQL_DELETE_USER_VARIABLE", params);

        // The value event is always raised with a null object, even when no values were deleted.
        addChangeEvent(new HspChangeEvent(HspUserVariableValue.class, null, HspChangeEvent.ACTION_DELETED));
        addChangeEvent(new HspChangeEvent(HspUserVariable.class, userVariable, HspChangeEvent.ACTION_DELETED));

    }


    /**
     * Move method for HspVariableAction's (not implemented)
     * @param object (Object) - user variable
     * @param newParent (Object) - new parent
     * @throws Throwable
     */
    @Override
    public void move(final Object object, final Object newParent) throws Throwable {
        throw new UnsupportedOperationException();
    }


    /**
     * Helper method to initialize a unique object ID for HspUserVariable's
     *
     * @param action HspUserVariableAction
     * @return (int) unique id
     * @throws SQLException
     */
    protected static synchronized int createUniqueVariableId(final HspUserVariableAction action) throws SQLException {
        // This follows the same scheme as the user ID generator, but with its own query and
        // counter.
        final Vector v =
            action.executeQuery("SQL_GET_UNIQUE_USER_VARIABLE_ID", null,
                                Properties.class);
        // Uses the first row; an empty result throws ArrayIndexOutOfBoundsException.
        final Properties p = (Properties)v.elementAt(0);
        int nextOpenId = 1;
        nextOpenId = ((Number)p.get("ID")).intValue();
        expectedId++;

        // The result is the larger of the counter plus one and the database's next open ID.
        // Example: counter 3 and query 2 gives 4; query 10 gives 10. The counter only ever grows.
        if (nextOpenId < expectedId)
            return expectedId;

        expectedId = nextOpenId;

        return expectedId;
    }

    // Integer used to ensure that unique ID's are generated for user variables
    private static int expectedId;


} // End of HspUserVariableAction class
