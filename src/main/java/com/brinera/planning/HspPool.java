package com.brinera.planning;

import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Pool of reusable objects, such as JDBC connections. A subclass creates the objects in
 * createObject, handing each to addObject, and closes them in deleteObject; it calls init once
 * its own settings are in place.
 * <p>
 * The pool holds at least min objects once started and creates more on demand up to max. When all
 * max objects are in use, getObject waits up to wait milliseconds for one to be released.
 */
public abstract class HspPool
{
    private final int minSize;
    private final int maxSize;
    private final int maxWait;

    private final LinkedList<Object> freeObjects = new LinkedList<Object>();
    /**
     * Objects handed out by getObject and not yet released. Objects are compared by identity.
     */
    private final Map<Object, Object> usedObjects = new IdentityHashMap<Object, Object>();
    private int numCreated = 0;
    private boolean started = false;

    /**
     * A max below min is raised to min.
     */
    protected HspPool(int min, int max, int wait)
    {
        this.minSize = Math.max(min, 0);
        this.maxSize = Math.max(max, this.minSize);
        this.maxWait = wait;
    }

    /**
     * Starts the pool and creates its minimum number of objects.
     */
    protected synchronized void init()
    {
        started = startPool();
        for (int i = numCreated; i < minSize; i++)
        {
            createObject();
        }
    }

    protected abstract boolean startPool();

    protected abstract void stopPool();

    /**
     * Creates one object and passes it to addObject.
     */
    protected abstract void createObject();

    protected abstract void deleteObject(Object o);

    /**
     * Adds a newly created object to the free objects. A null object (creation failed) is ignored.
     */
    protected synchronized void addObject(Object o)
    {
        if (o == null)
            return;
        numCreated++;
        freeObjects.addLast(o);
        notifyAll();
    }

    /**
     * Returns a free object, creating one when all are in use and fewer than max exist, or else
     * waiting for one to be released.
     *
     * @throws NoAvailableConnectionsException when none could be created or none was released in
     * time
     */
    public synchronized Object getObject() throws InterruptedException
    {
        if (!started)
        {
            init();
        }
        long deadline = System.currentTimeMillis() + Math.max(maxWait, 0);
        while (freeObjects.isEmpty())
        {
            if (numCreated < maxSize)
            {
                int created = numCreated;
                createObject();
                if (numCreated == created)
                {
                    throw new NoAvailableConnectionsException();
                }
                continue;
            }
            long remaining = deadline - System.currentTimeMillis();
            if (remaining <= 0)
            {
                throw new NoAvailableConnectionsException();
            }
            wait(remaining);
        }
        Object o = freeObjects.removeFirst();
        usedObjects.put(o, o);
        return o;
    }

    /**
     * Gives an object back to the pool. An object the pool no longer knows (handed out before a
     * resetPool) is deleted. A null object is ignored.
     */
    public synchronized void releaseObject(Object o)
    {
        if (o == null)
            return;
        if (usedObjects.remove(o) != null)
        {
            freeObjects.addLast(o);
            notifyAll();
        }
        else
        {
            deleteObject(o);
        }
    }

    /**
     * Deletes every free object and forgets the ones in use, which are deleted when released, then
     * stops the pool. The next getObject starts it again with new objects.
     */
    public synchronized void resetPool()
    {
        while (!freeObjects.isEmpty())
        {
            deleteObject(freeObjects.removeFirst());
        }
        usedObjects.clear();
        numCreated = 0;
        stopPool();
        started = false;
        notifyAll();
    }

    public synchronized int getNumCreated()
    {
        return numCreated;
    }

    public int getMinSize()
    {
        return minSize;
    }

    public int getMaxSize()
    {
        return maxSize;
    }
}
