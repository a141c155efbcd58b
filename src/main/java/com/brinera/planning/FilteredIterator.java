package com.brinera.planning;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the elements of another iterator that the filter matches, in their order.
 * The next matching element is looked up by hasNext and held until next returns it, so the
 * wrapped iterator is never advanced past an element that has not been returned yet.
 */
public class FilteredIterator<T> implements Iterator<T> {
    private Iterator<T> iterator;
    private Filter filter;
    private T nextElement;
    private boolean hasNextElement;

    public FilteredIterator(Iterator<T> iterator, Filter filter) {
        HspUtils.verifyArgumentNotNull(iterator, "iterator");
        HspUtils.verifyArgumentNotNull(filter, "filter");
        this.iterator = iterator;
        this.filter = filter;
    }

    public boolean hasNext() {
        while (!hasNextElement && iterator.hasNext()) {
            T element = iterator.next();
            if (filter.matches(element)) {
                nextElement = element;
                hasNextElement = true;
            }
        }
        return hasNextElement;
    }

    public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        T element = nextElement;
        nextElement = null;
        hasNextElement = false;
        return element;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
