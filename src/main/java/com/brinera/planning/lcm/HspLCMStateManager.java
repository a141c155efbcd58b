/*
 * Holds one process-wide table of mutable context maps, one per migration id and direction, so
 * export and import state for the same id stay apart. Callers get the single instance, fetch or
 * lazily create a context with getMigrationCtx, and later drop it with releaseMigrationCtx.
 * Creation and removal lock the shared table.
 */
package com.brinera.planning.lcm;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.odl.HspODLLogger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class HspLCMStateManager {

	private final static HspODLLogger logger = HspODLLogger.getLogger();
	
	private static final String 					EXPORT_MIGCTX__PREFIX 		= "E_";
	private static final String 					IMPORT_MIGCTX__PREFIX 		= "I_";
	
	private static HspLCMStateManager 					instance 					= null;
	
	private static Hashtable<String, Map<String, Object>> stateTable 			= null; 
	
	private HspLCMStateManager() {
		stateTable = new Hashtable<String, Map<String, Object>>();
	}

	public static synchronized HspLCMStateManager getInstance() {
		if (instance == null) {
			instance = new HspLCMStateManager();
		}
		return instance;
	}
	
	public Map<String, Object> getMigrationCtx(String migId, boolean exportOperation) {
		return getMigrationCtx(migId, exportOperation, false);
	}
	
	/**
	 * Without createNew, a missing context comes back as null.
	 */
	public Map<String, Object> getMigrationCtx(String migId, boolean exportOperation, boolean createNew) {
		if(null == migId || migId.trim().length() == 0)
			throw new HspRuntimeException("MSG_LCM_ERROR__INVALID_MIG_ID");
		
		String tempMigKey = generateMigKey(migId, exportOperation);
		
		Map<String, Object> migCtx = stateTable.get(tempMigKey);
		
		if (migCtx == null && createNew) {
			// Re-reading under the lock keeps two concurrent creators from storing different maps
			// for one key.
			synchronized (stateTable) {
				migCtx = stateTable.get(tempMigKey);
				if (migCtx == null) {
					migCtx = new HashMap<String, Object>();
					stateTable.put(tempMigKey, migCtx);
				}
			}
		}
		
		logger.finer("Migration context:{0}-->{1}", tempMigKey, migCtx);
		
		return migCtx;
	}
	
	private String generateMigKey(String migId, boolean exportOperation) {
		// For id 42, export gives E_42 and import gives I_42.
		return (exportOperation?EXPORT_MIGCTX__PREFIX:IMPORT_MIGCTX__PREFIX) + migId;
	}
	
	public void releaseMigrationCtx(String migId, boolean exportOperation) {
		if(null == migId)
			return;
		
		String tempMigKey = generateMigKey(migId, exportOperation);
		synchronized (stateTable) {
			Map<String, Object> migCtx = stateTable.get(tempMigKey);
			if (migCtx != null) {
				// Clearing first empties the map for any caller still holding it.
				migCtx.clear();
				stateTable.remove(tempMigKey);
			}
		}
	}
}
