/*
 * Links a user id to a group id as a cacheable object whose cache id is the user id; it has no
 * name, parent id 0 and sec id 0.
 */
package com.brinera.planning.sql;

public class HspUserGroupBinding extends ReadOnlyCachedObject {
    public int groupId;
    public int userId;

    @Override
    public int getIdForCache() {
        return userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }
    
    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getParentId() {
        return 0;
    }

    public int getSecId() {
        return 0;
    }

    public void setUserId(int newUserId) {
        verifyNotReadOnly();
        userId = newUserId;
    }

    public void setGroupId(int newGroupId) {
        verifyNotReadOnly();
        groupId = newGroupId;
    }
    
    /**
     * Writes userId, matching getIdForCache, so ids assigned by the cache land on the user side.
     */
    @Override
    public void setIdForCache(int newId) {
        verifyNotReadOnly();
        userId = newId;
    }
}
