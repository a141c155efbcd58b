package com.brinera.planning.olap;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

/**
 * This class is used as a wrapper class for sending data to Essbase.
 */
public final class HspEssbaseDataLoad {

	/**
	 * Constructs an <code>HspEssbaseDataLoad</code>.
	 * 
	 * @param pool HspEssbasePool
	 */
	public HspEssbaseDataLoad(HspEssbasePool pool) {
		this.pool = pool;
	}

	/**
	 * Sends a String to Essbase.
	 * 
	 * @param sendString String
	 * @param bFirstLine boolean
	 * @throws HspOlapException
	 */
	public void sendString(String sendString, boolean bFirstLine) throws HspOlapException {
		// Set only after beginDataLoad succeeds. Without it, sending fails here.
		if (connection == null)
			throw new IllegalArgumentException("Connection is null.");
		connection.sendString(sendString, bFirstLine);
	} 
	 
	/**
	* Releases the allocated connection back to the pool. 
	*/
	private void releaseConnection() {
		if (connection != null) {
			pool.releaseConnection(connection);
		}
	}

	/**
	 * Gets a connection from the pool, sets it active on the application and database
	 * and begins the data load. A broken connection is retried up to three times.
	 * 
	 * @param appName    String
	 * @param dbName     String
	 * @param optFileName       String -- mbr file or seq file for metadata load and null for data load
	 * @param objName      String -- local cache file or remote temp file used for the actual data load
	 * @param bStore     boolean
	 * @param bUnlock    boolean
	 * @param bAbortOnError     boolean
	 */
	public void beginDataLoad(
		String appName,
		String dbName,
		String optFileName,
		String objName,
		boolean bStore,
		boolean bUnlock,
		boolean bAbortOnError)
		throws HspOlapException {
		// Each broken connection is released and a new one taken, for at most three attempts.
		// The third broken connection is thrown to the caller and the connection field is left unchanged.
		int retry = 0;
		while (retry < 3) {
			HspEssConnection connection = null;
			try {
				connection = pool.getConnection();
				if(connection==null){
					throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL", Thread.currentThread().getName());
				}
				connection.setActive(appName, dbName);
				connection.beginDataLoad(
					appName,
					dbName,
					optFileName,
					objName,
					bStore,
					bUnlock,
					bAbortOnError);
				// Stored only after both setActive and beginDataLoad have succeeded.
				this.connection = connection;
				return;
			} catch (EssbaseBrokenConnectionException e) {
				pool.releaseConnection(connection);
				logger.fine(e);
				retry++;
				if (retry == 3)
					throw e;
			} catch (HspOlapException | RuntimeException e) {
				// Any other failure gives the connection back before it reaches the caller.
				if (connection != null)
					pool.releaseConnection(connection);
				throw e;
			}
		}
	}

	/** Ends the data load on Essbase, deletes the temporary object
		*  and releases the connection
		 * @param appName String
		 * @param dbName String
		 * @param objName String name of the temporary object on Essbase
		 * @param objType int
		*/
	public HspMbrError[] endDataLoad(String appName, String dbName, String objName, int objType) throws HspOlapException {
		HspMbrError[] errors = null;

		try {
			if (connection == null)
				throw new IllegalArgumentException("Connection is null.");
			errors = connection.endDataLoad();
		} finally {
			try {
				// Runs even when endDataLoad throws. A failed delete is only logged, and the
				// connection is released in every case.
				connection.EssDeleteObject(appName, dbName, objName, objType);
			} catch (Exception e1) {
				logger.finer("Deletion of temperary object {0} on Essbase failed.", objName);
			} finally {
				releaseConnection();
			}
		}
		

		return errors;
	}

	private HspEssbasePool pool;

	private HspEssConnection connection;

	/**
	 * An instance of HspLogger
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);
}
