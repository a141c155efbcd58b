// Stand-in for the user directory's paging of lists (com.brinera.css.datastructures), which no
// package registry serves. A page number out of range gives an empty page.
package com.brinera.css.datastructures;

import java.util.Arrays;

public class PageManager implements PageManagerIF {
    private final Object[] items;
    private final int pageSize;

    public PageManager(Object[] items, int pageSize) {
        this.items = items;
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return Math.max(1, (items.length + pageSize - 1) / pageSize);
    }

    public Object[] getFirstPage() {
        return getPage(1);
    }

    public Object[] getLastPage() {
        return getPage(getPageCount());
    }

    public Object[] getPage(int pageNo) {
        if (pageNo < 1 || pageNo > getPageCount()) {
            return new Object[0];
        }
        int from = (pageNo - 1) * pageSize;
        return Arrays.copyOfRange(items, from, Math.min(items.length, from + pageSize));
    }
}
