package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspSpreadPattern;

public class HspSpreadPatternAction extends HspAction
{
    /**
     * Add the given HspSpreadPattern to the database.
     *
     * @param in The HspSpreadPattern to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspSpreadPattern sp = (HspSpreadPattern) in;
        // A fresh id is always generated and set on the object, replacing any id it carried.
        int id = getUniqueIdForClass(HspSpreadPattern.class);
        sp.setId(id);
        // The current user's name is stamped on the object before the params are built, so the
        // stored value and the in-memory object agree.
        sp.setModifiedBy(getUser().getName());
        Object[] params =
            {
                toString(id), sp.getName(), sp.getLabel(),
                sp.getPattern(), sp.getModifiedBy()
            };

        executeUpdate("SQL_ADD_SPREADPATTERN",
                      params);
        addChangeEvent(new HspChangeEvent(HspSpreadPattern.class, sp, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Update the given HspSpreadPattern in the database.
     *
     * @param in The HspSpreadPattern to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspSpreadPattern sp = (HspSpreadPattern) in;
        // The update is re-stamped with the current user, just as add is.
        sp.setModifiedBy(getUser().getName());
        Object[] params =
            {
                sp.getName(), sp.getLabel(), sp.getPattern(),
                sp.getModifiedBy(), idToString(sp.getId())
            };

        executeUpdate("SQL_UPDATE_SPREADPATTERN",
                      params);
        addChangeEvent(new HspChangeEvent(HspSpreadPattern.class, sp, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * THIS METHOD IS NOT SUPPORTED.
     *
     * @param in This parameter is ignored.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        // Always throws; spread patterns are never deleted through this action.
        throw new IllegalArgumentException("Method not implemented.");
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @param out
     * @throws Throwable
     */
    public void move(Object in, Object out) throws Throwable
    {
        throw new RuntimeException(
            "not Implemented");
    }
}
