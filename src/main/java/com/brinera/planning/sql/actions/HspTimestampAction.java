package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspObject;

public class HspTimestampAction extends HspObjectAction
{
    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        // Only update is supported; add and delete always throw.
        throw new RuntimeException("Add not supported on HspTimestampAction.");
    }

    /**
     * Updates the modified timestamp of an HspObject in the database.
     *
     * @param in The HspObject that has been modified.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        // The object's own row is updated by HspObjectAction.
        super.update(in);
        HspObject object = (HspObject) in;
        // The event uses the runtime class, so listeners for the concrete type are notified rather
        // than listeners for HspObject.
        addChangeEvent(new HspChangeEvent(object.getClass(), object, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        throw new RuntimeException("Delete not supported on HspTimestampAction.");
    }
}
