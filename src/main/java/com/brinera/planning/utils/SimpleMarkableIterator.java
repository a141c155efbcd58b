package com.brinera.planning.utils;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A simple implementation of <code>MarkableIterator</code>.  The marking support
 * relies entirely on the order of element stored in the <code>List</code>.  
 */
public class SimpleMarkableIterator implements MarkableIterator{

    /* The underlying <code>List</code>*/
    private final List list;

    /* The iterator pointing to <code>list<code>*/
    private ListIterator iterator;

    /* The current index in list */
    private int index = -1;

    /* The marked index in the list*/
    private int markedIndex = -1;

    /**
     * Constructor taking the original <code>List</code> as the only parameter.
     * @param list The <code>List</code> to be traversed.
     */
    public SimpleMarkableIterator(List list){
        this.list = list;
        restart();
    }

    /**
     * Records the index of the element last returned by next(); -1 means the mark sits before the
     * first element.
     */
    public void mark(){
        markedIndex = index;   
    }

    /**
     * Moving backwards means restarting from the start, because only forward traversal is used;
     * then the iterator steps forward until index equals the mark, or the list runs out.
     */
    public void reset(){
        if (index > markedIndex){
            restart();
        }
        while(hasNext() && index < markedIndex){
            next();
        }
    }
    
    /**
     * With a null list the iterator stays null, so hasNext() is false and next() throws
     * NoSuchElementException.
     */
    public void restart(){
        if (list != null){
            iterator = list.listIterator();            
        }
        index = -1;
    }

    public boolean hasNext(){
       boolean hasNext = (iterator != null) && iterator.hasNext();
        return hasNext;
    }

    public Object next(){
        if (iterator == null){
            throw new NoSuchElementException();
        }
        Object next = iterator.next();
        index++;
        return next;
    }
    
    public int nextIndex(){
        if (iterator == null){
            throw new NoSuchElementException();
        }
        return iterator.nextIndex();
    }

    public void remove(){
        throw new UnsupportedOperationException();
    }

}
