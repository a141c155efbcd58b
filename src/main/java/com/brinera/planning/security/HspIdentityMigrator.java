package com.brinera.planning.security;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSMigrationAPIIF;
import com.brinera.css.CSSSyncEntryIF;
import com.brinera.css.sync.impl.CSSDeletedEntry;
import com.brinera.css.sync.impl.CSSUpdatedEntry;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;

import java.util.List;
import java.util.Map;

/**
 * Wraps the CSS migration API so that the user and group identities held in the security database
 * can be brought in line with those the provider now reports. Each instance is bound to the one
 * context map given to the constructor.
 */
public class HspIdentityMigrator {

	/**
	 * Logger for this class
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private CSSMigrationAPIIF migrationAPI;
	private final CSSAPIIF css;
	private final Map context;

	/**
	 * Ctor
	 */
	public HspIdentityMigrator(CSSAPIIF css, Map context) throws CSSException {
		this.css = css;
		this.context = context;
		// The null check comes before the CSS call, so getMigrationAPI is never called with a null
		// context.
		if (this.context == null) {
			throw new IllegalArgumentException("context cannot be null");
		}
		// The migration API is fetched once and reused by every method, so a null result is turned
		// into HspRuntimeException here.
		migrationAPI = css.getMigrationAPI(context);

		if (migrationAPI == null) {
			throw new HspRuntimeException("MSG_USER_PROVISIONING_NATIVEPROVIDER_SETUP_ERROR");
		}
	}

	/**
	 * is any identity migration required
	 * @return true if migration is required
	 * @throws CSSException
	 */
	public boolean isMigrationRequired() throws CSSException{
		return migrationAPI.isMigrationRequired();
	}
	
	/**
	 * Validate identities
	 * @param aIdentities Array of user/group identities
	 * @return
	 * @throws CSSException
	 */
	public CSSSyncEntryIF validateIdentities(String[] aIdentities)
			throws CSSException {
		return migrationAPI.validateIdentities(aIdentities);
	}

	/**
	 * Get updated entries.
	 * @param aSyncEntry record containing user/group identities 
	 * @return user/group identities with updated and original identity
	 * @throws CSSException
	 */
	public List getUpdatedEntries(CSSSyncEntryIF aSyncEntry)
			throws CSSException {
		return aSyncEntry.getUpdatedEntries();
	}

	/**
	 * Get deleted entries. 
	 * @param aSyncEntry record containing user/group identities
	 * @return user/group identities with updated and original identity. 
	 * @throws CSSException
	 */
	public List getDeletedEntries(CSSSyncEntryIF aSyncEntry)
			throws CSSException {
		return aSyncEntry.getDeletedEntries();
	}

	/**
	 * High level API that syncs the identities of Native Users and Groups with those from the provider.
	 * 
	 * @param aSecDB Security Database
	 * @throws HspRuntimeException
	 */
	public void migrateIdentities(HspSecDB aSecDB, int aCaller) {
		try {
			// The result is ignored; identities are validated in any case.
			isMigrationRequired();
			
			// User and group identities for aCaller go to the provider in one array. The single
			// sync entry that comes back splits them into ambiguous, ignored, identical, updated
			// and deleted lists.
			String[] lIdentities = aSecDB.getUserGroupIdentities(aCaller);
			logger.finer("Sids sent to validate -->  {0}", lIdentities == null ? 0 : lIdentities.length);
			if (lIdentities != null) {
				CSSSyncEntryIF lSyncEntry = this.validateIdentities(lIdentities);
				logger.finer("...Ambiguous entries-->  {0}", lSyncEntry
						.getAmbiguousEntries().size());
				logger.finer("...Ignored entries-->  {0}", lSyncEntry
						.getIgnoredEntries().size());
				logger.finer("...Identical entries-->  {0}", lSyncEntry
						.getIdenticalEntries().size());
				logger.finer("...Updated entries-->  {0}", lSyncEntry
						.getUpdatedEntries().size());
				logger.finer("...Deleted entries-->  {0}", lSyncEntry
						.getDeletedEntries().size());
				// Only updated entries are written back here. Users and groups that the provider
				// reports as deleted stay in the database in this pass.
				List lUpdatedEntries = getUpdatedEntries(lSyncEntry);
				getDeletedEntries(lSyncEntry);
				updateEntries(lUpdatedEntries, aSecDB, aCaller);
			}
		} catch (HspRuntimeException e) {
			// HspRuntimeException is rethrown unchanged so that its message key is kept. Any other
			// exception is wrapped under MSG_SYNC_WITH_PROVISIONING_FAILED.
			logger.fine( "error occurred during HspIdentityMigrator.migrateIdentities()...",
					e, new Object[0]);
			
			throw e;
		} catch (Exception e) {
			logger.fine( "error occurred during HspIdentityMigrator.migrateIdentities()...",
					e, new Object[0]);
			
			HspLogger.LogException(e);
			throw new HspRuntimeException("MSG_SYNC_WITH_PROVISIONING_FAILED",e);
		}
	}

	/**
	 * Update the identities of all entries that were changed in the native provider.
	 * @param aUpdatedEntries
	 * @param aSecDB
	 * @param aCaller
	 */
	public void updateEntries(List aUpdatedEntries,HspSecDB aSecDB, int aCaller) {
		// Each list element must be a CSSUpdatedEntry. A null entry, a null old or new identity,
		// or an identity with no matching user or group is skipped without notice. The first
		// failing update stops the loop and fails the call, and updates already saved are not
		// undone by this method.
		CSSUpdatedEntry iUpdatedEntry;
		HspUser iUser = null;
		HspGroup iGroup = null;
		// Gathers one text per saved entry for the log, e.g. "User: admin[Success], Group:
		// sales[Success], ".
		StringBuffer iMigratedUserGroup = new StringBuffer();
		String iOrigSid;
		String iNewSid;
		if (aUpdatedEntries != null) {
			try {
				for (int x = 0; x < aUpdatedEntries.size(); x++) {
					// Reset for each entry so that a user or group from an earlier entry is never
					// carried into this one.
					iUser = null;
					iGroup = null;
					iUpdatedEntry = (CSSUpdatedEntry) aUpdatedEntries.get(x);
					if (iUpdatedEntry != null) {
						iOrigSid = iUpdatedEntry.getIdentity();
						iNewSid = iUpdatedEntry.getUpdatedIdentity();
						if ((iOrigSid != null) && ( iNewSid != null)) {
							if (iUpdatedEntry.isUser()) {
								// try to load user by its original identity.
								iUser = aSecDB.getUser(iOrigSid);
								if (iUser != null) {
									iMigratedUserGroup.append("User: ");
									iMigratedUserGroup.append(iUser.getName());
									iUser = (HspUser) iUser.cloneForUpdate();
									iUser.setSid(iNewSid);
									aSecDB.updateUser(iUser, true, aCaller);
									iMigratedUserGroup.append("[Success], ");
								}
							}
							else
							if (iUpdatedEntry.isGroup()) {
								// try to load group by its original identity.
								iGroup = aSecDB.getGroupByIdentity(iOrigSid);
								if (iGroup != null) {
									iMigratedUserGroup.append("Group: ");
									iMigratedUserGroup.append(iGroup.getName());
									iGroup = (HspGroup) iGroup.cloneForUpdate();
									iGroup.setSid(iNewSid);
									aSecDB.updateGroup(iGroup,aCaller, false);
									iMigratedUserGroup.append("[Success], ");
								}
							}
						}
					}
				}
				logger.finer("These user/group identities were updated:   {0}", iMigratedUserGroup.toString());
				} catch (Exception e) {
					// On failure the names gathered so far are logged, which shows which entries
					// were saved before the error.
					logger.fine("These user/group identities were updated:   {0}", iMigratedUserGroup.toString());
					logger.fine( "error occurred during HspIdentityMigrator.updateEntries()...  {0}", e,new Object[0]);
					
					throw new HspRuntimeException("MSG_SYNC_WITH_PROVISIONING_FAILED",e);
				}
		}
	}

	/**
	 * Delete all entries that are marked as deleted from the native provider.
	 * @param aDeletedEntries
	 * @param aSecDB
	 * @param aCaller
	 */
	public void deleteEntries(List aDeletedEntries,HspSecDB aSecDB, int aCaller) {
		// Deletes, by original identity, each user or group in the list. The skip rules match
		// updateEntries, and the first failure stops the loop without undoing earlier deletes.
		CSSDeletedEntry iDeletedEntry;
		HspUser iUser = null;
		HspGroup iGroup = null;
		StringBuffer iDeletedUserGroup = new StringBuffer();
		String iOrigSid;
		if (aDeletedEntries != null) {
			try {
				for (int x = 0; x < aDeletedEntries.size(); x++) {
					iUser = null;
					iGroup = null;
					iDeletedEntry = (CSSDeletedEntry) aDeletedEntries.get(x);
					if (iDeletedEntry != null) {
						iOrigSid = iDeletedEntry.getIdentity();
						if (iOrigSid != null) {
							if (iDeletedEntry.isUser()) {
								// try to load user by its identity.
								iUser = aSecDB.getUser(iOrigSid);
								if (iUser != null) {
									iDeletedUserGroup.append("User: ");
									iDeletedUserGroup.append(iUser.getName());
									aSecDB.deleteUser(iUser, aCaller);
									iDeletedUserGroup.append("[Success], ");
								}
							}else if (iDeletedEntry.isGroup()) {
								// try to load group by its identity.
								iGroup = aSecDB.getGroupByIdentity(iOrigSid);
								if (iGroup != null) {
									iDeletedUserGroup.append("Group: ");
									iDeletedUserGroup.append(iGroup.getName());
									aSecDB.deleteGroup(iGroup, aCaller);
									iDeletedUserGroup.append("[Success], ");
								}
							}
						}
					}
				}
				logger.finer( "These user/group identities were deleted:   {0}", iDeletedUserGroup.toString());
			} catch (Exception e) {
				logger.fine("These user/group identities were deleted:   {0}", iDeletedUserGroup.toString());
				logger.fine( "error occurred during HspIdentityMigrator.deleteEntries()...", e, new Object[0]);
				
				throw new HspRuntimeException("MSG_SYNC_WITH_PROVISIONING_FAILED",e);
			}
		}
	}

	
	/**
	 * Gets the migrationAPI
	 *
	 * @return migrationAPI
	  */
	 public CSSMigrationAPIIF getMigrationAPI() {
	  return migrationAPI;
	 }
}
