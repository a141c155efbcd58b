package com.brinera.planning.utils;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A set whose length never exceeds a specified size. The largest element in
 * set is dropped if the addition of another element causes set's size to
 * exceed maxSize.
 */
@SuppressWarnings("serial")
public class PrioritySet<E> extends TreeSet<E>
{
    private final int maxSize;

    public PrioritySet(int maxSize)
    {
        this.maxSize = maxSize;
    }

    /**
     * maxSize is set before addAll because add reads it. Set afterwards, it would still be 0
     * during the copy and every element would be dropped.
     */
    public PrioritySet(Collection<? extends E> c, int maxSize)
    {
        this.maxSize = maxSize;
        addAll(c);
    }

    public PrioritySet(Comparator<? super E> comparator, int maxSize)
    {
        super(comparator);
        this.maxSize = maxSize;
    }

    public PrioritySet(SortedSet<E> s, int maxSize)
    {
        // The comparator is taken from s, so the ordering and the elements evicted match the
        // source set.
        this(s.comparator(), maxSize);
        addAll(s);
    }

    /**
     * Removes the greatest elements until the size is within maxSize. Adding an element beyond the
     * largest to a full set still returns true, though the set ends unchanged.
     */
    public boolean add(E o)
    {
        boolean changed = super.add(o);
        while(size() > maxSize) {
        	changed |= remove(last());
        }
        return changed;
    }

    /**
     * Each element goes through add so the cap applies. TreeSet.addAll can fill an empty set from
     * a SortedSet without calling add.
     */
    public boolean addAll(Collection<? extends E> c) {
        boolean change = false;
        for(E e : c) {
        	change |= add(e);
        }
        return change;
    }
    
    public int getMaxSize() {
        return maxSize;
    }
}
