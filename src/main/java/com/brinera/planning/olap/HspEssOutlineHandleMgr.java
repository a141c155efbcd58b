package com.brinera.planning.olap;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEssbaseServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

/**
 * EssOutlineHandleMgr tracks Essbase Outline handles in use.
 */
public class HspEssOutlineHandleMgr {

	/**
	 * Period of each handle's cleanup task in milliseconds (60000 = one minute); also the delay
	 * before its first run.
	 */
	private static final long DEFAULT_REPEAT_DELAY = 60000;

	/**
	 * An unreferenced handle becomes stale 300000 ms (five minutes) after its last acquire or
	 * release.
	 */
	private static final long DEFAULT_MAX_AGE = 300000;

	private HspOLAP hspOLAP;
	private long repeatDelay;
	private long maxAge;
	/**
	 * Maps a normalized server/app/cube key to the handle currently handed out for it.
	 * flushOutline removes the entry, so the next getOutline opens a fresh handle.
	 */
	private Map<HspMultipartKey, HspEssOutlineHandleInUse> essOutlineHandleInUseMapByServerKey = new HashMap<HspMultipartKey, HspEssOutlineHandleInUse>();
	/**
	 * Every handle still open, keyed by its outline. releaseOutline and the cleanup task find
	 * handles here even after they have been flushed from the server-key map.
	 */
	private Map<HspEssbaseOutline, HspEssOutlineHandleInUse> essOutlineHandleLiveMapByOutlineKey = new HashMap<HspEssbaseOutline, HspEssOutlineHandleInUse>();

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.OLAP);

	public HspEssOutlineHandleMgr(HspOLAP hspOLAP, String repeatDelay,
			String maxAge) {
		this(hspOLAP, HspUtils.getLongFromString(repeatDelay,
				DEFAULT_REPEAT_DELAY), HspUtils.getLongFromString(maxAge,
				DEFAULT_MAX_AGE));
	}

	/**
	 * Creates a Outline Handle Mgr
	 * 
	 * @param repeatDelay
	 *            delay time between checks
	 * @param maxAge
	 *            max acceptable age of idle outline handle
	 */
	public HspEssOutlineHandleMgr(HspOLAP hspOLAP, long repeatDelay, long maxAge) {
		// Values are not validated. repeatDelay goes to Timer.schedule as the period, and a value
		// of 0 or less makes it throw IllegalArgumentException when the first handle is opened.
		this.hspOLAP = hspOLAP;
		this.repeatDelay = repeatDelay;
		this.maxAge = maxAge;
	}

	/**
	 * Gets a Outline, acquiring a new Outline handle
	 * 
	 * @param essbaseServer
	 *            The EssbaseServerHSP
	 * @param appName
	 *            The Application Name
	 * @param dbName
	 *            The Database Name aka Cube Name
	 * @return essbaseOutline The EssbaseOutline Object
	 * @throws HspOlapException
	 */
	public HspEssbaseOutline getOutline(HspEssbaseServer essbaseServer, String appName,
			String dbName) throws HspOlapException {
		return getOutline(essbaseServer.getEssServer(), essbaseServer.getEssUser(),
				essbaseServer.getEssPassword(), appName, dbName);
	}

	/**
	 * Gets a Outline, acquiring a new Outline handle
	 * 
	 * @param essServer
	 *            The Essbase Server Name
	 * @param appName
	 *            The Application Name
	 * @param dbName
	 *            The Database Name aka Cube Name
	 * @return essbaseOutline The EssbaseOutline Object
	 * @throws HspOlapException
	 */
	private synchronized HspEssbaseOutline getOutline(String essServer,
			String user, String password, String appName, String dbName)
			throws HspOlapException {
		logger.finer("...acquiring Essbase Outline handle for Essbase server:"
				+ essServer + ", app:" + appName + ", cube:" + dbName);
		// The key is trimmed and lowercased, so names that differ only in case or surrounding
		// spaces share one handle.
		HspMultipartKey key = createServerKey(essServer, appName, dbName);
		HspEssOutlineHandleInUse essOutlineInUse = essOutlineHandleInUseMapByServerKey.get(key);
		// Only the first request for a key opens an outline; later ones reuse it. Both maps get
		// the entry so that release and cleanup can find it.
		if (essOutlineInUse == null) {
			HspEssbaseOutline essOutline = openOutline(essServer, user, password, appName, dbName);
			essOutlineInUse = new HspEssOutlineHandleInUse(essOutline);
			essOutlineHandleInUseMapByServerKey.put(key, essOutlineInUse);
			essOutlineHandleLiveMapByOutlineKey.put(essOutline, essOutlineInUse);
		}

		HspEssbaseOutline essOutline = essOutlineInUse.getOutline();

		// Each successful getOutline must be matched by one releaseOutline. Otherwise the count
		// never reaches 0, and the handle never goes stale or closes.
		int refCount = essOutlineInUse.getRefCount();
		refCount++;
		logger.finer("...Essbase Outline handle:" + essOutline.toString()
				+ ":reference count:" + refCount);
		essOutlineInUse.setRefCount(refCount);
		// Every acquire pushes back the point at which the handle can go stale.
		essOutlineInUse.setLastUsedTimeAsNow();

		logger.finer("...acquired Essbase Outline handle:"
				+ essOutline.toString());
		return essOutline;
	}

	/**
	 * Releases the Essbase Outline handle reference, decrease the reference
	 * count. Idle handles are closed later by their cleanup task.
	 * 
	 * @param essOutline
	 *            The essbaseOutline Object to release
	 * @throws HspOlapException
	 */
	public synchronized void releaseOutline(HspEssbaseOutline essOutline)
			throws HspOlapException {
		logger.entering();
		// Null or unknown outlines, and releases past a count of 0, are logged and ignored rather
		// than thrown.
		if (essOutline != null) {
			logger.finer("...releasing Essbase Outline handle:"
					+ essOutline.toString());
			HspEssOutlineHandleInUse essOutlineInUse = essOutlineHandleLiveMapByOutlineKey.get(essOutline);
			if (essOutlineInUse != null) {
				int refCount = essOutlineInUse.getRefCount();
				if (refCount > 0) {
					refCount--;
					logger.finer("...Essbase Outline handle:"
							+ essOutline.toString() + ":reference count:"
							+ refCount);
					essOutlineInUse.setRefCount(refCount);
					// Release also restarts the idle clock, so a handle closes no sooner than
					// maxAge after its last release.
					essOutlineInUse.setLastUsedTimeAsNow();
					logger.finer("...released Essbase Outline handle:"
							+ essOutline.toString());
				} else {
					logger.finer("...Essbase Outline handle:"
							+ essOutline.toString()
							+ ": reference count is already 0. Seems duplicate release request, ignoring release...");
				}
			} else {
				logger.finer("...Essbase Outline handle:"
						+ essOutline.toString()
						+ " in-Use object is NULL, nothing to release...");
			}
		} else {
			logger.finer("...Essbase Outline handle is NULL, nothing to release...");
		}
		logger.exiting();
	}

	/**
	 * Flush the Essbase Outline handle by Essbase server name, application name
	 * and cube(database) name. The handle is closed right away only if it has
	 * no references left.
	 * 
	 * @param essbaseServer
	 *            The Essbase Server
	 * @param appName
	 *            The Application Name
	 * @param dbName
	 *            The Database Name aka Cube Name
	 * @throws HspOlapException
	 */
	public void flushOutline(HspEssbaseServer essbaseServer, 
			String appName, String dbName) throws HspOlapException {
		logger.entering(essbaseServer.getEssServer(), appName, dbName);
		flushOutline(essbaseServer.getEssServer(), appName, dbName);
		logger.exiting();
	}

	/*
	 * Worker function used internally by flushOutline(HspEssbaseServer..).
	 */
	private synchronized void flushOutline(String essServer, String appName,
			String dbName) throws HspOlapException {
		HspMultipartKey key = createServerKey(essServer, appName, dbName);
		logger.finer("...flush Essbase Outline handles for Essbase server:"
				+ essServer + ", app:" + appName + ", cube:" + dbName);

		// The entry is removed even while the handle is referenced. New callers then get a fresh
		// handle, and current holders keep the old one until they release it and the cleanup task
		// closes it.
		HspEssOutlineHandleInUse essOutlineInUse = 
			essOutlineHandleInUseMapByServerKey.remove(key);
		
		if (essOutlineInUse != null) {
			logger.finer("......flushing in-use Essbase Outline handle:"
					+ essOutlineInUse.getOutline().toString()
					+ ":reference count:" + essOutlineInUse.getRefCount());
			if (essOutlineInUse.getRefCount() <= 0)
				closeOutline(essOutlineInUse);
		} else {
			logger.finer("......no in-use Essbase Outline handle to flush");
		}
	}

	/**
	 * Opening Outline handle to passing in parameters.
	 * 
	 * @param essServer
	 *            The Essbase Server Name
	 * @param appName
	 *            The Application Name
	 * @param dbName
	 *            The Database Name aka Cube Name
	 * @throws HspOlapException
	 */
	private HspEssbaseOutline openOutline(String essServer, String user,
			String password, String appName, String dbName)
			throws HspOlapException {
		logger.finer("...opening Essbase Outline handle for Essbase server:"
				+ essServer + ", app:" + appName + ", cube:" + dbName);

		HspEssConnection essCon = null;

		try {
			essCon = HspEssbaseObjectHelper.getEssConnection(hspOLAP, essServer, user, password);

			// Checking the app and the cube first turns a missing one into a message that names
			// it. Null names are sent as empty strings.
			if (HspEssbaseObjectHelper.getEssApplication(essCon, appName) == null) {
				Properties p = new Properties();
				p.setProperty("SERVER", HspUtils.nullToEmpty(essServer));
				p.setProperty("APP_NAME", HspUtils.nullToEmpty(appName));
				throw new HspRuntimeException(
						"MSG_CL_ERROR__INVALID_ESSBASE_APP", p);
			}

			if (HspEssbaseObjectHelper.getEssCube(essCon, appName, dbName) == null) {
				Properties p = new Properties();
				p.setProperty("APP_NAME", HspUtils.nullToEmpty(appName));
				p.setProperty("CUBE_NAME", HspUtils.nullToEmpty(dbName));
				throw new HspRuntimeException(
						"MSG_CL_ERROR__INVALID_ESSBASE_CUBE", p);
			}

			HspEssbaseOutline essOutline = essCon.getEssOutline();

			essOutline.open(appName, dbName);

			logger
					.finer("...opened Essbase Outline handle:"
							+ essOutline.toString());

			return essOutline;

		} finally {
			// Runs whether the open succeeds or throws. essCon is still null here if
			// getEssConnection failed.
			HspEssbaseObjectHelper.releaseEssConnection(hspOLAP, essCon);
		}
	}

	/**
	 * Closing a Outline handle.
	 * 
	 * @param essOutlineInUse
	 *            a Outline handle to close
	 * @throws HspOlapException
	 */
	private synchronized void closeOutline(HspEssOutlineHandleInUse essOutlineInUse)
			throws HspOlapException {
		HspEssbaseOutline essOutline = essOutlineInUse.getOutline();
		logger.finer("...closing Essbase Outline handle:(" + essOutline.toString()
				+ "), Outline handle In-Use:("
				+ essOutlineInUse.toString() + "), reference count:"
				+ essOutlineInUse.getRefCount());

		// Removes the server-key entry only if it still points at this handle. After a flush, a
		// newer handle may own that key and must stay.
		HspMultipartKey serverKey = createServerKey(essOutline);
		if (essOutlineInUse.equals(essOutlineHandleInUseMapByServerKey.get(serverKey)))
			essOutlineHandleInUseMapByServerKey.remove(serverKey);

		essOutlineHandleLiveMapByOutlineKey.remove(essOutline);

		// Cancels the cleanup task along with the outline, so the timer stops polling this handle.
		essOutlineInUse.close();
		logger.finer("...closed Essbase Outline handle:"
				+ essOutline.toString());
	}

	/**
	 * Closing all existing Outline handles.
	 */
	private synchronized void closeAllOutlines() {
		logger.finer("closing all Essbase Outline handles...");
		// iterate over a copy, closeOutline removes entries from the live map
		for (Iterator<HspEssOutlineHandleInUse> it = new ArrayList<HspEssOutlineHandleInUse>(
				essOutlineHandleLiveMapByOutlineKey.values()).iterator(); it.hasNext();) {
			HspEssOutlineHandleInUse essOutlineInUse = it.next();
			// A close that fails is logged, so the remaining handles are still closed.
			try {
				closeOutline(essOutlineInUse);
			} catch (Throwable t) {
				logger.error("HSP-09016", t);
			}
		}
		logger.finer("closed all Essbase Outline handles...");
		// just in case clear these
		essOutlineHandleLiveMapByOutlineKey.clear();
		essOutlineHandleInUseMapByServerKey.clear();
	}

	private HspMultipartKey createServerKey(final String server,
			final String appName, final String dbName) {
		// Null parts become empty strings, so the key never holds a null.
		return new HspMultipartKey(new String[] {
				server == null ? "" : server.trim().toLowerCase(),
				appName == null ? "" : appName.trim().toLowerCase(),
				dbName == null ? "" : dbName.trim().toLowerCase() });
	}
	
	private HspMultipartKey createServerKey(HspEssbaseOutline essOutline) {
		return createServerKey(essOutline.getServer(),
				essOutline.getAppName(), essOutline.getDbName());
	}

	@Override
	protected void finalize() throws HspOlapException {
		// Closes every handle still open, including ones that are still referenced.
		closeAllOutlines();
	}

	/**
	 * Pairs one open outline with its reference count, its last-use time and its own periodic
	 * cleanup task. The task is scheduled at construction and cancelled only by close().
	 */
	private class HspEssOutlineHandleInUse {

		private HspEssbaseOutline outline;
		private int refCount;
		private long lastUsedTime;
		private TimerTask cleanupTask;

		public HspEssOutlineHandleInUse(HspEssbaseOutline outline) {
			this.outline = outline;
			init();
		}

		private void init() {
			setLastUsedTimeAsNow();
			createCleanupTask();
		}

		public void close() throws HspOlapException {
			cleanupTask.cancel();
			outline.close();
		}

		/**
		 * Example: released at t=1000 with maxAge 300000, the handle is stale from t=301000. It is
		 * closed at the next check after that, so with the defaults between five and six minutes
		 * after release.
		 */
		public boolean isStale() {
			return getRefCount() <= 0
					&& System.currentTimeMillis() >= (getLastUsedTime() + maxAge);
		}

		public HspEssbaseOutline getOutline() {
			return outline;
		}

		public void setOutline(HspEssbaseOutline outline) {
			this.outline = outline;
		}

		public int getRefCount() {
			return refCount;
		}

		public void setRefCount(int refCount) {
			this.refCount = refCount;
		}

		public long getLastUsedTime() {
			return lastUsedTime;
		}

		public void setLastUsedTime(long lastUsedTime) {
			this.lastUsedTime = lastUsedTime;
		}

		public void setLastUsedTimeAsNow() {
			this.setLastUsedTime(System.currentTimeMillis());
		}

		private void createCleanupTask() {
			this.cleanupTask = new HspEssOutlineHandleCleanupTask(this);
			// First check runs after repeatDelay, then every repeatDelay until close() cancels it.
			HspUtils.getTimer().schedule(cleanupTask, repeatDelay, repeatDelay);
		}

		private class HspEssOutlineHandleCleanupTask extends TimerTask {

			HspEssOutlineHandleInUse essOutlineInUse;

			public HspEssOutlineHandleCleanupTask(
					HspEssOutlineHandleInUse essOutlineInUse) {
				this.essOutlineInUse = essOutlineInUse;
			}

			@Override
			public void run() {

				// Closing goes through the manager's synchronized closeOutline, which also drops
				// the handle from both maps.
				synchronized (HspEssOutlineHandleMgr.this) {
				if (essOutlineInUse.isStale()) {
					try {
						logger
								.finer("...cleanup Timer Task closeing Essbase Outline handle: "
										+ essOutlineInUse.getOutline()
												.toString());
						closeOutline(essOutlineInUse);
					} catch (Throwable t) {
						// Should log and swallow all errors/exceptions here
						// so that the scheduler is not stopped due to errors!
						logger.error("HSP-09016", t);
					}
				}
				}
			}
		}
	}

}
