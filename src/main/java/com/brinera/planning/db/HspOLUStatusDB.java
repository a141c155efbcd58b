package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.actions.HspActionSet;

import java.util.Vector;

/**
 * Outline load/unload status database APIs
 */
public interface HspOLUStatusDB extends HspDB
{

    /**
     * Intializes the DB
     * @param hspJS The HspJS used to initialize the DB.
     * @param sessionId The current user session
     */
	void initializeDB(HspJS hspJS, int sessionId);

	/**
	 * Returns the Outline load/unload status for all records regardless of status.
	 * @param sessionId The current user session
	 * @return Vector object containing Outline load/unload status objects.
	 */
    Vector<HspOutlineLoadStatus> getOutlineLoadStatusAll(int sessionId);

    /**
     * Returns the Outline load/unload statuses for all active load records.
     * @param sessionId The current user session
     * @return Vetor object containing Outline load/unload status objects.
     */
    Vector<HspOutlineLoadStatus> getActiveOutlineLoadStatus(int sessionId);

    /**
     * Returns the OLU Status object for the given load ID.
     * @param loadId The load ID of the load status object to return
     * @return An HspOutlineLoadStatus object, null if no object is found.
     */
    HspOutlineLoadStatus getOutlineLoadStatus(int loadId);

    /**
     * Adds a new OLU status record to the database
     * @param olustatus The outline load status object to add to the database.
     * @param sessionId The current user session
     * @throws Exception
     */
    void addOutlineLoadStatus(HspOutlineLoadStatus olustatus, int sessionId) throws Exception;

    /**
     * Delete the given outline load status object from the database
     * @param olustatus The outline load status to delete
     * @param sessionId The current user session 
     * @throws Exception
     */
    void deleteOutlineLoadStatus(HspOutlineLoadStatus olustatus, int sessionId) throws Exception;
    /**
     * Adds a delete action for the given outline load status object to the action set
     * @param olustatus The outline load status to delete
     * @param actionSet The action set the delete action is added to
     * @throws Exception
     */
    void deleteOutlineLoadStatus(HspOutlineLoadStatus olustatus, HspActionSet actionSet) throws Exception;

    /**
     * Delete all outline load status objects from the database
     * @param sessionId The current user session
     * @throws Exception
     */
    void deleteOutlineLoadStatusAll(int sessionId) throws Exception;
}
