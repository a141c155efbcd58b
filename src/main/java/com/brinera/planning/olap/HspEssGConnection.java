/*
 * Wraps one grid session in the grid API and tracks whether it is connected to a server,
 * application and database. The no-argument constructor creates the grid instance, its API
 * instance and a grid, and finalize destroys the grid before ending the instance. Loading, saving
 * and exchange-rate refresh all go through the same grid handle. On an API failure,
 * handleEssbaseException re-checks the API context to refresh the connected flag, re-activates the
 * application and database, and then always ends by throwing. The API context is fetched lazily
 * and cleared to 0 whenever the connection changes.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspEssFxValues;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

public final class HspEssGConnection {

	private static final long ESSG_REQUIRELOCK = 0;
	private static final long ESSG_LOCKIFNEEDED = 1;

	private final long hGInstance;
	private final long hInstance;
	private final long hGrid;
	private long hCtx;

	private boolean connected;
	private String serverName;
	private String applicationName;
	private String databaseName;
	private long lockOption;
	private long storageType;

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.OLAP);

	HspEssGConnection() throws EssbaseException {
		hCtx = 0;
		connected = false;
		serverName = null;
		applicationName = null;
		databaseName = null;
		lockOption = ESSG_LOCKIFNEEDED;
		storageType = 0;

		hGInstance = HspEssbaseGridAPI.EssGInit();
		hInstance = HspEssbaseGridAPI.EssGGetAPIInstance(hGInstance);
		hGrid = HspEssbaseGridAPI.EssGNewGrid(hGInstance);
	}

	HspEssGConnection(String server, String user, String password,
			String application, String database, long storageType)
			throws EssbaseException {
		// this() must come first so the grid handles exist before connect uses hGrid.
		this();
		this.storageType = storageType;
		// Storage type 4 switches saves to the require-lock option; every other value keeps the
		// lock-if-needed default set by this().
		if (storageType == 4L) {
			this.lockOption = ESSG_REQUIRELOCK;
		}
		connect(server, user, password, application, database);
	}

	@Override
	public void finalize() {
		try {
			HspEssbaseGridAPI.EssGDestroyGrid(hGrid);
			HspEssbaseGridAPI.EssGTerm(hGInstance);
		} catch (EssbaseException e) {
			logger.fine(e);
		}
	}

	String getApplicationName() {
		return this.applicationName;
	}

	String getDatabaseName() {
		return this.databaseName;
	}

	void connect(String server, String user, String password,
			String application, String database) throws EssbaseException {
		if (!this.connected) {
			try {
				// Clearing the cached context makes getHCtx fetch a fresh one for the new
				// connection.
				this.hCtx = 0;
				HspEssbaseGridAPI.EssGConnect(hGrid, server, user, password,
						application, database, 0);
				// The flag and names are set only after EssGConnect returns, so a failed connect
				// leaves them unset.
				this.connected = true;
				this.serverName = server;
				this.applicationName = application;
				this.databaseName = database;
			} catch (EssbaseException e) {
				handleEssbaseException(e, false);
				throw e;
			}
		} else {
			// Connecting again to the same target is allowed, compared case-insensitively; a
			// different or null server, application or database raises RuntimeException.
			if (!this.serverName.equalsIgnoreCase(server))
				throw new RuntimeException("Already connected to another server.");
			if (!this.applicationName.equalsIgnoreCase(application))
				throw new RuntimeException("Already connected to another applicationName.");
			if (!this.databaseName.equalsIgnoreCase(database))
				throw new RuntimeException("Already connected to another databaseName.");
		}
	}

	void disconnect() {
		try {
			this.hCtx = 0;
			if (this.connected) {
				// The flag is cleared before the native disconnect, so even if that call throws,
				// the object reads as disconnected and the error is only logged.
				this.connected = false;
				HspEssbaseGridAPI.EssGDisconnect(hGrid);
			}
		} catch (EssbaseException e) {
			logger.fine("Error removing essbase connection: ", e);
		}
	}

	boolean disconnected() {
		return !this.connected;
	}

	/**
	 * handleEssbaseException always throws, so a load failure still reaches the caller after the
	 * connection state is refreshed.
	 */
	void hspLoadGrid(HspFormGrid formGrid) throws EssbaseException {
		try {
			HspEssbaseGridAPI.HspLoadGrid(hGrid, formGrid);
		} catch (EssbaseException e) {
			handleEssbaseException(e, false);
		}
	}

	void hspSaveGrid(HspFormGrid formGrid) throws EssbaseException {
		try {
			HspEssbaseGridAPI.HspSaveGrid(hGrid, formGrid, lockOption);
		} catch (EssbaseException e) {
			handleEssbaseException(e, true);
		}
	}

	/**
	 * Returns 0 when not connected; otherwise it fetches and caches the context on first use, and
	 * leaves it at 0 if that fetch fails.
	 */
	private long getHCtx() {
		if (this.connected) {
			if (this.hCtx == 0) {
				try {
					this.hCtx = HspEssbaseGridAPI.EssGGetAPIContext(this.hGrid);
				} catch (EssbaseException e) {
					logger.fine(e);
				}
			}
		} else {
			this.hCtx = 0;
		}
		return this.hCtx;
	}

	private void handleEssbaseException(EssbaseException e,
			boolean checkForArchiveMode) throws EssbaseException {
		try {
			logger.finer(e);

			// Re-derives the connected flag from whether the current context is still valid.
			this.connected = HspEssbaseMainAPI.EssValidateHCtx(getHCtx());
			if (this.connected) {
				HspEssbaseMainAPI.EssSetActive(getHCtx(),
						this.applicationName, this.databaseName, 0);
			}

			// Throw customized message if db is in archive mode
			if (checkForArchiveMode
					&& HspEssbaseMainAPI.IsDBinArchiveMode(hInstance, getHCtx(),
							this.applicationName, this.databaseName)) {
				throw new HspRuntimeException(
						"MSG_ESSBASE_IN_ARCHIVE_MODE");
			}
		} catch (EssbaseException ee) {
			logger.fine(ee);
			disconnect();
		}
		// Reached when no archive-mode error was raised, so the caller still receives the original
		// exception.
		throw e;
	}

	/**
	 * Does nothing when not connected; returns true whenever no exception propagates.
	 */
	public boolean exRateRefresh(String cubeName, String AccDim, String entDim,
			String sceDim, String verDim, String currDim, String yrDim,
			String tpDim, HspEssFxValues essFx)
			throws EssbaseException {

		logger.entering(cubeName, AccDim, entDim, sceDim, verDim, currDim,
				yrDim, tpDim);
		boolean result = true;
		try {
			if (this.connected) {
				HspEssbaseGridAPI.EssGExRateRefresh(hGrid, cubeName, AccDim,
						entDim, sceDim, verDim, currDim, yrDim, tpDim, essFx);
			}
		} catch (EssbaseException ee) {
			logger.fine(ee);
			handleEssbaseException(ee, false);
		}

		logger.exiting(Boolean.valueOf(result));
		return result;
	}
}
