/*
 * Caches this binding under its group id via getGroupId and setGroupId.
 */
package com.brinera.planning.sql;

public class HspGroupOfUser extends HspUserGroupBinding {

    public int getIdForCache() {
        return getGroupId();
    }

    public void setIdForCache(int idIn) {
        setGroupId(idIn);
    }

    
}
