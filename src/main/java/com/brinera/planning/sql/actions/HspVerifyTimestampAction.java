package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspObject;

/**
 * This is a pseudo database action which is used to verify the optimistic
 * concurrency lock in a single transaction.
 */
public class HspVerifyTimestampAction extends HspObjectAction {

    @Override
    public void add(Object in) throws Throwable {
        HspObject object = (HspObject) in;
        // Only the optimistic lock is checked. Nothing is written and no change event is raised,
        // so all three operations behave alike.
        ensureOptimisticConcurrency(object);

    }

    @Override
    public void update(Object in) throws Throwable {
        HspObject object = (HspObject) in;
        ensureOptimisticConcurrency(object);

    }

    @Override
    public void delete(Object in) throws Throwable {
        HspObject object = (HspObject) in;
        ensureOptimisticConcurrency(object);
    }

}
