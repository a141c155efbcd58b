// Stand-in for the user directory's paging of lists (com.brinera.css.datastructures), which no
// package registry serves. Pages are numbered from 1.
package com.brinera.css.datastructures;

public interface PageManagerIF {
    int getPageCount();

    Object[] getFirstPage();

    Object[] getLastPage();

    Object[] getPage(int pageNo);
}
