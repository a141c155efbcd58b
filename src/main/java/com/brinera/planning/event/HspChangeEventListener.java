package com.brinera.planning.event;

import java.util.EventListener;

/**
 * Listeners receive events for the classes they registered for, or for every event when registered
 * globally.
 */
public interface HspChangeEventListener extends EventListener
{
    /**
     * Expected that the implementing code will pattern match against the
     * hspChangeEvent class and process the event appropriately.
     * 
     * Expected that the implementing code execute quickly.
     * If there is any heavy work, do it asynchronously by kicking off a thread to do the actual work.
     * 
     * @param hspChangeEvent object that describes the event that occurred
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent);
}
