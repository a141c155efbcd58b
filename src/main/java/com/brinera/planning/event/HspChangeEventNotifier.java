package com.brinera.planning.event;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEntireApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *   This class handles delivering of change events for various objects in the system.  It maintains a list of
 * listeners depending on what kind of class they want to listen to events for.  There is also a global listener that
 * listen for every event taking place in the system.
 * <p>
 *   Any method in this class that takes an instance of the <code>HspChangeEvent</code> class can throw a raw
 * exception.  Methods in this class will not explicitly throw an exception as the callee may have already done
 * work that should be committed.
 */
public class HspChangeEventNotifier
{
    /**
     * Listeners may be registered per source class, globally, or both; the maps below hold each
     * registration.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);

    /**
     * <p>
     *   Adds a listener for change events.
     * <p>
     * @param  listener  The listener that wishes to be called when ever a change event for the desired class occurs.
     * @param  listensTo Defines the class of object that this listener will listen to events for.
     */
    public synchronized void addChangeEventListener(HspChangeEventListener listener, Class listensTo)
    {
        if (listener == null)
        {
            throw new NullPointerException("Passed in null listener");
        }
        if (listensTo == null)
        {
            throw new NullPointerException("Passed in null class for listensTo");
        }
        Vector specificListeners = (Vector)listenerList.get(listensTo);
        if (specificListeners == null)
        {
            specificListeners = new Vector();
            specificListeners.addElement(listener);
            listenerList.put(listensTo, specificListeners);
        }
        else
        {
            specificListeners.addElement(listener);
        }

        // add listener to the global listener list
        Integer count = (Integer)allListeners.get(listener);
        if (count == null)
            count = new Integer(1);
        else
            count = new Integer(count.intValue() + 1);
        allListeners.put(listener, count);
    }

    /**
     * <p>
     *   Removes a listener for change events.  If a listener that does not exist is removed no action will be taken.
     * <p>
     * @param listener The listener to be removed from being called when ever a change event for the desired class occurs.
     * @param listensTo Defines the class of object that this listener will listen to events for.
     */
    public synchronized void removeChangeEventListener(HspChangeEventListener listener, Class listensTo)
    {
        if (listener == null)
        {
            throw new NullPointerException("Passed in null listener");
        }
        if (listensTo == null)
        {
            throw new NullPointerException("Passed in null class for listensTo");
        }
        Vector specificListeners = (Vector)listenerList.get(listensTo);
        // With no list for this class, the listener's count is left unchanged.
        if (specificListeners == null)
        {
            // no listeners to remove
            return;
        }
        // Only the first occurrence is removed.
        if (!specificListeners.removeElement(listener))
        {
            // not registered for this class
            return;
        }

        // remove listener from the global listener list
        Integer count = (Integer)allListeners.get(listener);
        if (count == null)
        {
            // There was an attempt to remove a listener that was
            // either never added or already removed. Since this is permitted
            // it's no need for a warning, info message.
            logger.fine("Attempt to remove a listener that was never added: {0}", listener);
        }
        else
        {
            // one less counted
            if (count.intValue() <= 1)
            {
                allListeners.remove(listener);
            }
            else
            {
                count = new Integer(count.intValue() - 1);
                allListeners.put(listener, count);
            }
        }
    }


    /**
     * <p>
     *   Adds a listener that listens to events for all objects in the system.
     * <p>
     */
    public synchronized void addGlobalChangeEventListener(HspChangeEventListener listener)
    {
        if (listener == null)
        {
            throw new NullPointerException("Passed in null listener");
        }
        globalListeners.add(listener);
    }


    /**
     * <p>
     *   Removes a listener for global events.  If a listener that does not exist is removed no action will be taken.
     * <p>
     */
    public synchronized void removeGlobalChangeEventListener(HspChangeEventListener listener)
    {
        if (listener == null)
        {
            throw new NullPointerException("Passed in null listener");
        }
        globalListeners.remove(listener);
    }


    /**
     * Fire the change event to the listeners of this event.
     * A null event is logged and ignored. Exceptions thrown by the
     * listeners are not caught here and reach the caller.
     * 
     * See also: #fireChangeEvents()
     * 
     * @param hspChangeEvent The event to be propegated.
     */
    public void fireChangeEvent(HspChangeEvent hspChangeEvent)
    {
        if (hspChangeEvent == null)
        {
            logger.fine("HSP-18750");
            Exception e = new Exception();
            e.fillInStackTrace();
            logger.fine(e);
            return;
        }

        Class c = hspChangeEvent.getSourceAsClass();
        ArrayList currentSpecificListeners = null;
        ArrayList currentGlobalListeners;
        // The listener lists are copied under the lock, and listeners are called after it is
        // released. A listener can then add or remove listeners without changing the lists being
        // iterated.
        synchronized (this)
        {
            Collection specificListeners = null;
            // Whole-application events go to every specifically registered listener once, however
            // many classes it is registered for.
            if (HspEntireApplication.class.equals(c))
            {
                specificListeners = allListeners.keySet();
            }
            else
            {
                specificListeners = (Collection)listenerList.get(c);
            }
            if (specificListeners != null && specificListeners.size() > 0)
            {
                currentSpecificListeners = new ArrayList(specificListeners.size());
                currentSpecificListeners.addAll(specificListeners);
            }
            // global listeners can also listen for specific object events
            // listeners use the class of the event to determine which ones
            // they are listening for
            currentGlobalListeners = new ArrayList(globalListeners.size());
            currentGlobalListeners.addAll(globalListeners);
        }
        // Specific listeners are called before global ones. A listener registered both ways
        // receives the event twice.
        HspChangeEventListener listener = null;
        if (currentSpecificListeners != null && currentSpecificListeners.size() > 0)
        {
            for (Iterator it = currentSpecificListeners.iterator(); it.hasNext();)
            {
                listener = (HspChangeEventListener)it.next();
                if (listener != null)
                {
                    listener.changeEventOccured(hspChangeEvent);
                }
            }
        }
        for (Iterator it = currentGlobalListeners.iterator(); it.hasNext();)
        {
            listener = (HspChangeEventListener)it.next();
            if (listener != null)
            {
                listener.changeEventOccured(hspChangeEvent);
            }
        }
    }


    /**
     * Loop through all of the events and fire them through the chain of listeners.
     * This method captures all exceptions and logs an error to the Planning logfile.
     * If there are exceptions in the listeners, they should also be logged.
     * In either case, the exception will be logged by this method but the error
     * will not be propegated back to the caller.
     * 
     * See also: #fireChangeEvent()
     * 
     * @param hspChangeEvents The collection of events to be propegated.
     */
    public void fireChangeEvents(Vector hspChangeEvents)
    {
        fireChangeEvents(hspChangeEvents, true);
    }


    // events marked fire later are collected and fired after the others in a second, non-deferring pass
    private void fireChangeEvents(Vector hspChangeEvents, boolean processFireLaterEventsAtEnd)
    {
        if (hspChangeEvents == null)
        {
            return;
        }
        Vector fireLaterList = null;
        for (int i = 0; i < hspChangeEvents.size(); i++)
        {
            HspChangeEvent event = null;
            // A failure in one event is logged and the loop goes on with the next. A null element
            // fails on isFireLater and is logged here.
            try
            {
                event = (HspChangeEvent)hspChangeEvents.elementAt(i);
                if (processFireLaterEventsAtEnd && event.isFireLater()) 
                {
                    if(fireLaterList == null)
                    {
                        fireLaterList = new Vector();
                    }
                    fireLaterList.add(event);
                }
                else
                {
                    fireChangeEvent(event);
                }
            }
            catch (Exception e)
            {
                logger.fine("HSP-18751", event, e);
            }
        }
        if(fireLaterList != null)
        {
            fireChangeEvents(fireLaterList, false);
        }
    }

    /**
     * Maps a source class to a Vector of its listeners.
     */
    private Hashtable listenerList = new Hashtable();
    private Vector globalListeners = new Vector();

    // a list of all listeners, each listener is mapped to the number of specific
    // event lists that it is on. events for the entire application go to all of them
    private Map allListeners = new HashMap();
}
