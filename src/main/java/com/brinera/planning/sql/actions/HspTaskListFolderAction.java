package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspTaskListFolder;

/**
 * HspTaskListFolder custom action
 */
public class HspTaskListFolderAction extends HspObjectAction
{
    /**
     * Adds an HspTaskListFolder to the database.
     *
     * @param in The HspTaskListFolder to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspTaskListFolder hspTaskListFolder = (HspTaskListFolder) in;

        // All storage is done by HspObjectAction; this class only adds the folder-typed change
        // event.
        super.add(in);

        addChangeEvent(new HspChangeEvent(HspTaskListFolder.class, hspTaskListFolder, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Updates an HspTaskListFolder in the database.
     *
     * @param in The HspTaskListFolder to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspTaskListFolder hspTaskListFolder = (HspTaskListFolder) in;

        super.update(in);

        addChangeEvent(new HspChangeEvent(HspTaskListFolder.class, hspTaskListFolder, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Deletes an HspTaskListFolder from the database.
     *
     * @param in The HspTaskListFolder to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspTaskListFolder hspTaskListFolder = (HspTaskListFolder) in;

        super.delete(in);

        addChangeEvent(new HspChangeEvent(HspTaskListFolder.class, hspTaskListFolder, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * This method has not been implemented.
     *
     * @param in
     * @param newParent
     * @throws Throwable
     */
    public void move(Object in, Object newParent) throws Throwable
    {
        // Always throws; moving a folder goes through update, as the message says.
        throw new UnsupportedOperationException("Please use update instead.");
    }

}
