/*
 * Inserts text cell values. Any value whose text id is not positive first gets a new id, made by
 * combining a database query with a counter that the whole class shares. After the insert, a
 * created change event is queued.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspTextCellValue;

import java.sql.SQLException;

public class HspTextCellValueAction extends HspAction
{
    /**
     * The last id handed out, shared by every instance and read and changed only while holding the
     * class lock.
     */
    private static int expectedId = 0;

    public void add(final Object in) throws Throwable
    {
        HspTextCellValue textCellValue = (HspTextCellValue) in;
        // Ids of 0 or less are replaced; a positive id is kept as supplied.
        if (textCellValue.getTextId() <= 0)
        {
            textCellValue.setTextId(createUniqueColumnDetailId(this));
        }

        String[] params =
            {
                Integer.toString(textCellValue.getTextId()), textCellValue.getValue()
            };
        executeUpdate("SQL_ADD_TEXT_CELL_VALUE",
                      params);
        addChangeEvent(new HspChangeEvent(HspTextCellValue.class, textCellValue, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable
    {
        throw new UnsupportedOperationException();
    }

    public void move(Object object, Object newParent) throws Throwable
    {
        throw new UnsupportedOperationException();
    }

    public void delete(Object in) throws Throwable
    {
        throw new UnsupportedOperationException();
    }

    private static int createUniqueColumnDetailId(final HspAction action) throws SQLException
    {
        // No parameters and no row mapper are passed; a null result is treated as a next open id
        // of 1.
        Number nId = (Number) action.executeSingleRowQuery("SQL_GET_UNIQUE_TEXT_CELL_VALUE_ID",
                                                           null,
                                                           null);
        // Combine the next open id from the database with the last id handed out here,
        // so generated ids always move forward even if the database lags behind.
        int nextOpenId = ((nId == null) ? 1 : nId.intValue());
        int id;
        synchronized (HspTextCellValueAction.class)
        {
            // With expectedId at 5, a query result of 3 gives 6 and a result of 10 gives 10; the
            // pre-increment moves the counter even when the database value wins.
            expectedId = HspUtils.max(++expectedId, nextOpenId);
            id = expectedId;
        }
        return id;
    }

}
