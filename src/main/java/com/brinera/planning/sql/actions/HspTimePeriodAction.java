package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspTimePeriod;

public class HspTimePeriodAction extends HspMemberAction
{
    /**
     * Add an HspTimePeriod to the database. The underlying HspMember is added using the
     * super class' add method.
     *
     * @param in The HspTimePeriod to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspTimePeriod timePeriod = (HspTimePeriod) in;

        // The member row is written first. The time period row then uses the id as read
        // afterwards.
        super.add(in);

        // Period, type and generation are stored as decimal text through string concatenation.
        String[] params =
            {
                idToString(timePeriod.getId()), timePeriod.getPeriod() + "",
                timePeriod.getType() + "", timePeriod.getDTSGeneration() + ""
            };

        executeUpdate("SQL_ADD_TIME_PERIOD",
                      params);
        addChangeEvent(new HspChangeEvent(HspTimePeriod.class, timePeriod, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Update the given HspTimePeriod in the database. The underlying HspMember is updated
     * using the super class' update method.
     *
     * @param in The HspTimePeriod to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspTimePeriod timePeriod = (HspTimePeriod) in;

        super.update(in);

        // The id comes last because it binds the row key.
        String[] params =
            {
                timePeriod.getPeriod() + "", timePeriod.getType() + "",
                timePeriod.getDTSGeneration() + "", idToString(timePeriod.getId())
            };

        executeUpdate("SQL_UPDATE_TIME_PERIOD",
                      params);
        addChangeEvent(new HspChangeEvent(HspTimePeriod.class, timePeriod, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Delete the given HspTimePeriod from the database. The underlying HspMember is
     * deleted using the super class' delete method.
     *
     * @param in The HspTimePeriod to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspTimePeriod timePeriod = (HspTimePeriod) in;
        String[] params =
            {
                idToString(timePeriod.getId())
            };

        // The time period row is deleted before the member row, the reverse of the add order.
        executeUpdate("SQL_DELETE_TIME_PERIOD",
                      params);

        super.delete(timePeriod);

        addChangeEvent(new HspChangeEvent(HspTimePeriod.class, timePeriod, HspChangeEvent.ACTION_DELETED));
    }
}
