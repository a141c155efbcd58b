package com.brinera.planning.sql;

/**
 * How a user wants the members of one dimension displayed (the display property code), stored
 * per user and dimension. Several users and dimensions share the cache, so it is indexed by user
 * id and dimension id rather than by an id of its own.
 */
public class HspDisplayProperty extends ReadOnlyCachedObject {

    public HspDisplayProperty() {
        super();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        verifyNotReadOnly();
        this.userId = userId;
    }

    public int getDimId() {
        return dimId;
    }

    public void setDimId(int dimId) {
        verifyNotReadOnly();
        this.dimId = dimId;
    }

    public int getDisplayProperty() {
        return displayProperty;
    }

    public void setDisplayProperty(int displayProperty) {
        verifyNotReadOnly();
        this.displayProperty = displayProperty;
    }

    /**
     * No id of its own: 0 keeps every entry distinct in the cache, which looks entries up by user
     * and dimension.
     */
    public int getIdForCache() {
        return 0;
    }

    public void setIdForCache(int id) {
    }

    public String getName() {
        return null;
    }

    public int getParentId() {
        return -1;
    }

    public int userId = -1;
    public int dimId = -1;
    public int displayProperty;
}
