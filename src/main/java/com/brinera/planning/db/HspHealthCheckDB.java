package com.brinera.planning.db;

import com.brinera.planning.governor.HspHealthCheckStatus;

import java.util.Vector;

/**
 * Session-scoped access to health check statuses. Every method takes the caller's session ID, and
 * the shown implementation verifies it first. Statuses form trees through their parent check ID,
 * and a parent check ID of 0 marks a top-level entry. The lookup by user and artifact type returns
 * only top-level entries, while the per-user lookup returns all levels. Deleting a tree removes a
 * status's descendants before the status itself, and the bulk deletes by user work through the
 * top-level entries and remove each one with its subtree.
 */
public interface HspHealthCheckDB
	extends HspDB
{
	/**
     	* Returns all health check statuses for a defined session
     	* @param 	sessionId		The session.
     	* @return	A vector with the results 
     	*/ 
	public Vector<HspHealthCheckStatus> getAllHealthCheckStatuses( int sessionId );

	/**
     	* Returns the health check status  for a specific check ID and a defined session
     	* @param 	checkId  		The Check ID.	
     	* @param 	sessionId		The session.
     	* @return	The health check status 
     	*/ 
	public HspHealthCheckStatus getHealthCheckStatus( int checkId, int sessionId );

	/**
	* Returns the health check status using parent check id, user id, artifact name and artifact type
	*/
	public HspHealthCheckStatus getHealthCheckStatus(int parentCheckId, int userId, String artifactName, int artifactType, int sessionId);
	/**
     	* Returns the health check status  for a specific user ID, Artifact Type and a defined session
     	* @param 	userId  		The User ID.
     	* @param 	artifactType		The Artifact Type.
     	* @param 	sessionId		The session.
     	* @return	A vector with the results 
     	*/
	public Vector<HspHealthCheckStatus> getHealthCheckStatus( int userId, int artifactType, int sessionId );

	/**
     	* Returns all child health check statuses of the specified parent and a defined session.
     	* @param 	parent			The parent.
     	* @param 	sessionId		The session.
     	* @return	A vector with the results 
     	*/ 
	public Vector<HspHealthCheckStatus> getHealthCheckStatusChildren( HspHealthCheckStatus parent, int sessionId );

	/**
     	* Returns all the health check statuses for a defined user and session.
     	* @param 	userId			The ID of the user.
     	* @param 	sessionId		The session.
     	* @return	A vector with the results
     	*/ 
	public Vector<HspHealthCheckStatus> getHealthCheckStatusesForUser( int userId, int sessionId );

	/**
     	* Adds the specified health check status to the database and a defined session.
     	* @param 	healthCheckStatus	The object to be added.
     	* @param 	sessionId		The session.
     	* @return	The health check status ID that was added. 
     	*/ 
	public int addHealthCheckStatus( HspHealthCheckStatus healthCheckStatus, int sessionId ) throws Exception;

	/**
     	* Updates the specified health check status in the database and a defined session.
     	* @param 	healthCheckStatus	The object to be updated
     	* @param 	sessionId		The session.
     	*/ 
	public void updateHealthCheckStatus( HspHealthCheckStatus healthCheckStatus, int sessionId ) throws Exception;

	/**
     	* Removes the specified health check status from the database and a defined session.
     	* @param 	healthCheckStatus	The object to be deleted.
     	* @param 	sessionId		The session.
     	*/ 
	public void deleteHealthCheckStatus( HspHealthCheckStatus healthCheckStatus, int sessionId ) throws Exception;

	/**
     	* Deletes the specified health check status and all of its children if any and a defined session.     
     	* @param 	checkId        		The check ID of health check status to delete. 
     	* @param	deleteSubtreeRoot 	If true, the health check status is deleted.  
     	*					If false, the health check status children are deleted from the indicated health check status..
     	* @param 	sessionId		The session.
     	*/
	public void deleteHealthCheckStatusTree( int checkId, boolean deleteSubtreeRoot, int sessionId ) throws Exception;

	/**
	* Delete all alert list elements belonging to a user.
	*/
     	public void deleteHealthCheckStatuses( int userId, int sessionId ) throws Exception;
	/**
	* Delete all top-level alert list elements of an artifact type belonging to a user.
	*/
     	public void deleteHealthCheckStatuses( int userId, int artifactType, int sessionId ) throws Exception;
    
}
