package com.brinera.planning.utils;

import java.util.Iterator;

/**
 * An Iterator that can go back to a saved position (mark/reset) or to the start (restart), and can
 * report the next index without advancing.
 */
public interface MarkableIterator extends Iterator {
    /**
     * Sets a restoration point from which this iterator reset point 
     * should be placed. If the reset point already exist, it will just
     * be moved to the current index.
     * 
     * @see #reset()
     */
    public void mark();
    /**
     * Restart the iterator to location of the last mark point.  If the
     * iterator was not mark, this call is equivalent to restart().
     * 
     * @see #mark()
     * @see #restart()
     */
    public void reset();
    /**
     * Makes this iterator restart at beginning of the collection.
     * 
     * @see #mark()
     * @see #reset()
     */
    public void restart();
    /**
     * Allows you to get the next index location of iterator without 
     * incrementing it.
     */
    public int nextIndex();
}
