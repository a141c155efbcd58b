package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspBusinessMetrics;

/**
 * Action class that performs related DB data modification 
 * logic for Metrics
 */
public class HspBusinessMetricsAction extends HspObjectAction {

    public HspBusinessMetricsAction() {
    }

    /**
     * method for inserting a metrics record into db
     */
    public void add(Object in)
        throws Throwable {

        HspBusinessMetrics metrics = (HspBusinessMetrics) in;
        // call super.add() to do more processing
        super.add(in);

        // super.add runs first; the metrics row is then inserted under metrics.getId().
        Object[] sqlParams = new Object[7];
        // On insert the id comes first, while update puts it last. Each order must match its own
        // statement.
        sqlParams[0] = new Integer(metrics.getId());
        // Only the id is boxed here; the counters are passed as the getters return them.
        sqlParams[1] = metrics.getNumOfTimesUsersLoggedIn();
        sqlParams[2] = metrics.getNumOfTimesFormsSaved();
        sqlParams[3] = metrics.getNumOfTimesCalcsLaunched();
        sqlParams[4] = metrics.getNumOfTimesPusProcessed();
        sqlParams[5] = metrics.getNumOfTimesCopydataLaunched();
        sqlParams[6] = metrics.getNumOfTimesCopyversLaunched();
        this.executeUpdate("SQL_ADD_BUSINESS_METRICS", sqlParams);
        addChangeEvent(new HspChangeEvent(HspBusinessMetrics.class,
                                          metrics,
                                          HspChangeEvent.ACTION_CREATED));
    }

    /**
     * method for updating a metrics record in the db
     */
    public void update(Object in)
        throws Throwable {

        HspBusinessMetrics metrics = (HspBusinessMetrics) in;
        // call super.update() to do more processing
        super.update(in);
        //add the sql parameters        
        Object[] sqlParams = new Object[7];
        sqlParams[0] = metrics.getNumOfTimesUsersLoggedIn();
        sqlParams[1] = metrics.getNumOfTimesFormsSaved();
        sqlParams[2] = metrics.getNumOfTimesCalcsLaunched();
        sqlParams[3] = metrics.getNumOfTimesPusProcessed();
        sqlParams[4] = metrics.getNumOfTimesCopydataLaunched();
        sqlParams[5] = metrics.getNumOfTimesCopyversLaunched();
        // The id is last here, after the six counters, as the update statement expects.
        sqlParams[6] = new Integer(metrics.getId());
        this.executeUpdate("SQL_UPDATE_BUSINESS_METRICS", sqlParams);
        addChangeEvent(new HspChangeEvent(HspBusinessMetrics.class,
                                          metrics,
                                          HspChangeEvent.ACTION_MODIFIED));
    }

    //HspMetrics cannot be deleted.it canot be renamed/moved
    //so we throw exceptions for the below 2 functions

    public void delete(Object in)
        throws Throwable {
        throw new RuntimeException("Not Implmented");
    }

    public void move(Object in, Object newParent)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }
}
