/*
 * A user-to-group binding keyed by user id through the accessor methods.
 */
package com.brinera.planning.sql;

public class HspUserInGroup extends HspUserGroupBinding {
    @Override
    public int getIdForCache() {
        return this.getUserId();
    }

    @Override
    public void setIdForCache(int newId) {
        setUserId(newId);
    }
}
