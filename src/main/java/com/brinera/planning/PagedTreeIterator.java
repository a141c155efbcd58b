/*
 * Exposes one page of a wrapped tree iterator: the constructor advances the wrapped iterator to
 * the page start and caps how many elements may follow at pageSize. Position queries such as
 * getRoot, getIndexes and getObject read the wrapped iterator directly, so they reflect wherever
 * this object has advanced it.
 */
package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;

import java.util.NoSuchElementException;

public class PagedTreeIterator<T extends CachedObject> implements TreeIterator<T>
{

    private TreeIterator<T>   iterator;

    private int               pageSize;

    private int               page;

    private int               originalCount;

    private int               count;

    private int               numPages;

    private int               nextIndex;

    public PagedTreeIterator(TreeIterator<T> iterator, int pageSize, int page)
    {
        this.iterator = iterator;
        HspUtils.verifyArgumentNotNull(iterator, "iterator");
        originalCount = iterator.count();
        this.pageSize = pageSize;
        this.page = page;
        // Page count rounds up: 25 elements at page size 10 give 2 from the division plus 1 for
        // the remainder, so 3 pages.
        numPages = originalCount / pageSize;
        if (originalCount % pageSize != 0)
        {
            numPages++;
        }

        // Pages are zero-based: page 2 of size 10 starts at element 20, and skipping stops early
        // if the wrapped iterator runs out.
        int startIndex = page * pageSize;
        for (int i = 0; i < startIndex && iterator.hasNext(); i++)
        {
            iterator.next();
        }
        // Clamped at 0 when the page starts past the end; 25 elements, size 10, page 2 gives
        // min(10, 5) = 5.
        count = Math.max(Math.min(pageSize, originalCount - startIndex), 0);
        nextIndex = 0;
    }

    public T getRoot()
    {
        return iterator.getRoot();
    }

    public int getGeneration()
    {
        return iterator.getGeneration();
    }

    public int[] getIndexes()
    {
        return iterator.getIndexes();
    }

    public T getObject()
    {
        return iterator.getObject();
    }

    public int count()
    {
        return count;
    }

    public boolean hasNext()
    {
        return nextIndex < count && iterator.hasNext();
    }

    public T next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        nextIndex++;
        return iterator.next();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public int getPage()
    {
        return page;
    }

    public int getNumPages()
    {
        return numPages;
    }
}
