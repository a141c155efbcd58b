package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;

import java.sql.SQLException;

/**
 * <p>Title: HspUDAAction</p>
 *
 * <p>Description:This class defines the Action class for Hsp UDA</p>
 *
 */
public class HspUDAAction extends HspAction {

    /**
     * Default HspUDAAction constructor
     */
    public HspUDAAction() {
    }

    /**
     * Add method for UDAs
     *
     * @param in (Object) - UDA (HspUDA)
     * @throws Throwable
     */
    @Override
    public void add(final Object in) throws Throwable {
        // The ID is assigned before the parameters are built, because they read it back through
        // uda.getId().
        final HspUDA uda = (HspUDA)in;
        // Assign a locally unique ID to the UDA
        final int id = createUniqueUDAId(this);
        uda.setId(id);

        final Object[] params = new Object[] {
            idToInteger(uda.getId()),
            idToInteger(uda.getDimId()),
            uda.getUdaValue()
        };
        executeUpdate("SQL_ADD_UDA", params);
        addChangeEvent(new HspChangeEvent(HspUDA.class, uda, HspChangeEvent.ACTION_CREATED));
    }


    /**
     * Update method for UDAs
     *
     * @param in (Object) - UDA (HspUDA)
     * @throws Throwable
     */
    @Override
    public void update(final Object in) throws Throwable {
        final HspUDA uda = (HspUDA)in;
        // The parameters are dimension ID, then UDA value, then UDA ID last; the order must match
        // SQL_UPDATE_UDA.
        final Object[] params = new Object[] {
            idToInteger(uda.getDimId()),
            uda.getUdaValue(), idToInteger(uda.getId())
        };
        executeUpdate("SQL_UPDATE_UDA", params);
        addChangeEvent(new HspChangeEvent(HspUDA.class, uda, HspChangeEvent.ACTION_MODIFIED));
    }


    /**
     * Delete method for UDAs
     *
     * @param in (Object) - UDA (HspUDA)
     * @throws Throwable
     */
    @Override
    public void delete(final Object in) throws Throwable {
        final HspUDA uda = (HspUDA)in;

        final Object[] params = new Object[] {
            idToInteger(uda.getId())
        };

        // Bindings that point at this UDA are removed before the UDA row itself.
        final int numBindingsDeleted =
            executeUpdate("SQL_DELETE_UDA_BINDINGS_FOR_UDA", params);

        if (numBindingsDeleted > 0) {
            // The binding event carries no object, since only a row count is known for the deleted
            // bindings.
            addChangeEvent(new HspChangeEvent(HspUDABinding.class, null, HspChangeEvent.ACTION_DELETED));
        }

        executeUpdate("SQL_DELETE_UDA", params);
        addChangeEvent(new HspChangeEvent(HspUDA.class, uda, HspChangeEvent.ACTION_DELETED));
    }


    /**
     * Move method for UDAs (not implemented)
     *
     * @param in (Object) - UDA (HspUDA)
     * @param newParent (Object) - new Parent
     * @throws Throwable
     */
    @Override
    public void move(final Object in, final Object newParent) throws Throwable {
        throw new UnsupportedOperationException();
    }


    /**
     * Helper method to get an unique ID for the UDA
     *
     * @param action HspUDAAction
     * @return int
     * @throws SQLException
     */
    private static int createUniqueUDAId(final HspAction action) throws SQLException {
        final Number nId =
            (Number)action.executeSingleRowQuery("SQL_GET_UNIQUE_UDA_ID", null, null);
        // An empty (null) result starts the numbering at 1.
        int nextOpenId = nId == null ? 1 : nId.intValue();

        synchronized (HspUDAAction.class) {
            // Takes the larger of the in-memory counter plus one and the database's next open ID.
            // Example: counter 5 and query 3 gives 6; counter 5 and query 9 gives 9.
            expectedId = HspUtils.max(++expectedId, nextOpenId);
            return expectedId;
        }
    }


    // Integer used to ensure that unique ID's are generated for UDA's
    private static int expectedId = 0;


} // End of Hsp UDAs Class
