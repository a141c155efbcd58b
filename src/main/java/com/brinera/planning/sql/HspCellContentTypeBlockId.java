/*
 * Pairs a set of block parameters with a content type so one block of cells can be named per
 * content type. It has no cache identity: the cache id is fixed at -1, setIdForCache ignores its
 * argument, and getName returns null.
 */
package com.brinera.planning.sql;

/**
 * Identifies a block of cells for a particular content type.
 *
 */
public class HspCellContentTypeBlockId  extends ReadOnlyCachedObject {
    private final Integer[] params;
    private final int conentType;

    public HspCellContentTypeBlockId(Integer[] params, int contentType) {
        this.params = params;
        this.conentType = contentType;
    }

    public Integer[] getBlockParams() {
        return  this.params;
    }

    public int getContentType() {
        return  this.conentType;
    }

    public int getIdForCache() {
        return -1;
    }

    public String getName() {
        return null;
    }

    public void setIdForCache(int id) {

    }

    @Override
    public int getParentId() {
        return -1;
    }
}
