package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspProperty;

/**
 * Custom action class for HspProperty
 */
public class HspPropertyAction extends HspAction
{
    /**
     * Add an HspProperty to the database.
     *
     * @param in The HspProperty to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspProperty prop = (HspProperty) in;
        // The object id is bound twice because SQL_ADD_PROPERTY uses it in two places. Keep this
        // array in the statement's placeholder order.
        Object[] params =
            {
                toString(prop.getObjectId()),
                toString(prop.getObjectId()),
                prop.getPropertyName(), 
                prop.getPropertyValue()
            };

        executeUpdate("SQL_ADD_PROPERTY", params);
        addChangeEvent(new HspChangeEvent(HspProperty.class, prop, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Update an HspProperty in the database.
     *
     * @param in The HspProperty to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspProperty prop = (HspProperty) in;
        HspProperty old = prop.getClonedFrom() == null ? prop : (HspProperty) prop.getClonedFrom();
        // The new value and name come first, then the key: object id and the name the property
        // was read under. This matches the placeholder order of SQL_UPDATE_PROPERTY.
        Object[] params =
            {
                prop.getPropertyValue(),
                prop.getPropertyName(),
                toString(prop.getObjectId()),
                old.getPropertyName()
            };

        executeUpdate("SQL_UPDATE_PROPERTY", params);
        addChangeEvent(new HspChangeEvent(HspProperty.class, prop, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Delete an HspProperty from the database.
     *
     * @param in The HspProperty to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspProperty prop = (HspProperty) in;
        Object[] params =
            {
                toString(prop.getObjectId())
            };

        // Deletes by object id alone, so every property of the object goes, not just this name.
        // custom() removes a single named property.
        executeUpdate("SQL_DELETE_APP_PROPERTIES", params);
        addChangeEvent(new HspChangeEvent(HspProperty.class, prop, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * Custom delete query.
     *
     * @param in
     * @throws Throwable
     */
    public void custom(Object in) throws Throwable
    {
        HspProperty prop = (HspProperty) in;
        Object[] params =
            {
                toString(prop.getObjectId()),
                toString(prop.getObjectId()),
                prop.getPropertyName()
            };

        executeUpdate("SQL_DELETE_PROPERTY", params);
        // Raises change type 4, the same as delete, so listeners cannot tell a single-name delete
        // from a full delete.
        addChangeEvent(new HspChangeEvent(HspProperty.class, prop, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @param out
     * @throws Throwable
     */
    public void move(Object in, Object out) throws Throwable
    {
        // Always throws; properties are never moved.
        throw new RuntimeException("not Implemented");
    }
}
