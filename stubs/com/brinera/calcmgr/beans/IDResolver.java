/*
 * Stand-in for the rules engine client's id resolver (com.brinera.calcmgr.beans.IDResolver): maps
 * an id read from imported XML to the id the object was saved under.
 */
package com.brinera.calcmgr.beans;

public interface IDResolver {

    int getNewID(int oldID, int type) throws Exception;
}
