/*
 * Wraps an array of block parameters as a cache key whose cache id, name and parent id are fixed
 * placeholders.
 */
package com.brinera.planning.sql;

/**
 * id to find column detail block
 */
public  class HspColumnDetailBlockId extends ReadOnlyCachedObject{
    
	private final String[] params;
    
    public  HspColumnDetailBlockId( String[] params ){
        this.params = params;
    }
    public   String[] getBlockParams(){
        return params;
    }
    public   void   setIdForCache( int id ) { }
    
    /**
     * Because this is -1, the inherited equals matches only the same instance, and every instance
     * hashes to -1.
     */
    public   int getIdForCache() {return -1;}
    public   String getName() {return null;}
    public   int getParentId() {return -1;}
}
