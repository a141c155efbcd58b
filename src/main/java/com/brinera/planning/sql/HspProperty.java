package com.brinera.planning.sql;

/**
 * One named property value stored for an object: object id 0 holds the system properties, an
 * application id the properties of that application. Cached by property id; the name is the
 * cache key.
 */
public class HspProperty extends ReadOnlyCachedObject {

    public HspProperty() {
        super();
    }

    public int getIdForCache() {
        return propertyId;
    }

    public void setIdForCache(int id) {
        verifyNotReadOnly();
        propertyId = id;
    }

    /**
     * The property name, which is also the cache key.
     */
    public String getName() {
        return propertyName;
    }

    public int getParentId() {
        return -1;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        verifyNotReadOnly();
        this.objectId = objectId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        verifyNotReadOnly();
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        verifyNotReadOnly();
        this.propertyValue = propertyValue;
    }

    public int propertyId = -1;
    public int objectId = -1;
    public String propertyName;
    public String propertyValue;
}
