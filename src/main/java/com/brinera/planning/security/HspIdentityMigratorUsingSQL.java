package com.brinera.planning.security;

import com.brinera.css.CSSException;
import com.brinera.css.CSSMigrationAPIIF;
import com.brinera.css.CSSSyncEntryIF;
import com.brinera.css.sync.impl.CSSUpdatedEntry;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspObjectTypeToClassMapper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAuditableGroup;
import com.brinera.planning.sql.HspExternalEvent;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspMessageWriter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Does the same thing as {@link HspIdentityMigrator}, but only using SQLs, and using a specific 
 * connection.
 *
 */
public class HspIdentityMigratorUsingSQL {
	/**
	 * Logger for this class
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Writes through the given connection only. Callers own the connection and any transaction on
	 * it.
	 */
	private CSSMigrationAPIIF migrationAPI;
	private HspSQL hspSQL;
	private Connection conn;
	
	/**
	 * Set by the first identity change of each kind. addChangeEvents reads them to decide which
	 * change events to write. They are never reset, so a later run on the same instance writes
	 * events again.
	 */
	boolean userIdentitiesChanged = false;
	boolean groupIdentitiesChanged = false;
	
	
	private HspMessageWriter messageWriter = null;

	/**
	 * Ctor
	 */
	public HspIdentityMigratorUsingSQL(CSSMigrationAPIIF migrationAPI,HspSQL hspSQL,Connection conn) throws CSSException {
		this.migrationAPI = migrationAPI;
		this.hspSQL = hspSQL;
		this.conn = conn;
	}

	/**
	 * is any identity migration required
	 * @return true if migration is required
	 * @throws CSSException
	 */
	public boolean isMigrationRequired() throws CSSException {
		return migrationAPI.isMigrationRequired();
	}

	/**
	 * Returns errors instead of throwing. A failure on one entry is added and the loop goes on. A
	 * failure while reading identities, validating or writing events ends the run and is added
	 * last. An empty list means every update succeeded.
	 */
	public ArrayList<Throwable> migrateIdentities() { 
		ArrayList<Throwable> errors = new ArrayList<Throwable>(); 
		try { 
			String [] userIdentities = getAllIdentities(); 
			//Errors are gathered as a part of this. 
			List<CSSUpdatedEntry> updatedEntries = getUpdatedUserIdentities(userIdentities); 
			for (CSSUpdatedEntry updatedEntry : updatedEntries) { 
				if (updatedEntry.isUser()) { 
					//If one user fails to update, we continue with others, and gather errors. 
					try { 
						updateUserIdentity(updatedEntry.getIdentity(), updatedEntry.getUpdatedIdentity()); 
					} 
					catch (Throwable x) { 
						errors.add(x); 
					} 
				} 
				else if (updatedEntry.isGroup()) { 
					//If one group fails to update, we continue with others, and gather errors. 
					try { 
						updateGroupIdentity(updatedEntry.getIdentity(), updatedEntry.getUpdatedIdentity()); 
					} 
					catch (Throwable x) { 
						errors.add(x); 
					} 
				} 
			} 
			// Events are written after all updates, even when some of them failed, so that caches
			// learn of the changes that did succeed.
			addChangeEvents(); 
		} 
		catch (Exception e) { 
			logger.finer("Error while migrating identities. Error: ",e, new Object[0]); 
			errors.add(e); 
		} 
		return errors; 
	} 

	/** 
	 * Changes a group identity.
	 * @throws SQLException 
	 */ 
	public void updateGroupIdentity(String oldIdentity, String newIdentity) throws SQLException { 
		//Both old and new identities should be supplied. 
		if (newIdentity == null || newIdentity.length() == 0) { 
			throw new IllegalArgumentException("New Identity cannot be empty/null"); 
		} 

		//Update is required only if the new identity is different from the old.
		if (oldIdentity.equals(newIdentity)) {
			logger.finer("updateGroupIdentity:Old and new identities are same. Ignoring...  {0}",newIdentity);
			return;
		}
		else {
			//New value and existing value are different. 
			String[] identities = { newIdentity, oldIdentity }; 
			logger.finer("Updating Group Identity: Old={0} New: {1}",oldIdentity ,newIdentity); 
			hspSQL.executeUpdate("SQL_UPDATE_GROUP_SID",identities, conn); 
			if (!groupIdentitiesChanged) { 
				groupIdentitiesChanged = true; 
			} 
	
		}
	
	}


	/** 
	 * Changes a user identity. 
	 * @throws SQLException 
	 * @throws IllegalArgumentException If the new identity is empty 
	 */ 
	public void updateUserIdentity(String oldIdentity, String newIdentity) throws SQLException { 
		//Both old and new identities should be supplied. 
		if (newIdentity == null || newIdentity.length() == 0) { 
			throw new IllegalArgumentException("New Identity cannot be empty/null"); 
		} 

		//Update is required only if the new identity is different from the old.
		if (oldIdentity.equals(newIdentity)) { 
			logger.finer("updateUserIdentity:Old and new identities are same. Ignoring..."); 
			return ; 
		} 

		//New value and existing value are different. 
		String[] identities = { newIdentity, oldIdentity }; 
		logger.finer("Updating User Identity: Old=" + oldIdentity + " New:" + newIdentity); 
		hspSQL.executeUpdate("SQL_UPDATE_USER_SID",identities, conn); 
		if (!userIdentitiesChanged) { 
			userIdentitiesChanged = true; 
		} 
	} 

	/** 
	 * Validate identities. 
	 * @param userIdentities Array of user/group identities 
	 */ 
	private List<CSSUpdatedEntry> getUpdatedUserIdentities(String[] userIdentities) throws CSSException{ 
		CSSSyncEntryIF syncEntry = migrationAPI.validateIdentities(userIdentities); 
		logger.finer("Getting updated user/group identities from CSS:"); 

		logger.finer("Total Identities sent to update:   {0}",userIdentities.length); 
		logger.finer("Ambiguous entries Count:  {0}",syncEntry.getAmbiguousEntries().size()); 
		logger.finer("Ignored entries Count:  {0}",syncEntry.getIgnoredEntries().size()); 
		logger.finer("Identical entries Count:  {0}",syncEntry.getIdenticalEntries().size()); 
		logger.finer("Updated entries Count:  {0}", syncEntry.getUpdatedEntries().size()); 

		// Deleted entries are only counted in the log, and their identities are left unchanged.
		if (syncEntry.getDeletedEntries().size() > 0){ 
			logger.finer("Deleted entries Found. Count = {0}. Either the users/groups were deprovisioned or the security provider is not configured/reachable. The identities for these will not be updated." 
					, syncEntry.getDeletedEntries().size()); 
		} 
		return syncEntry.getUpdatedEntries(); 
	} 

	public String[] getUserIdentities() throws SQLException { 
		Vector<HspUser> users = hspSQL.executeQuery("SQL_GET_USERS",conn,HspUser.class); 
		//convert the Vector to array. 
		String[] userIdentities = new String[users.size()]; 
		int index = 0; 
		for (HspUser user : users){ 
			userIdentities[index++] = user.getSid(); 
		} 
		return userIdentities; 
	} 

	public String[] getGroupIdentities() throws SQLException{ 
		Vector<HspGroup> groups = hspSQL.executeQuery("SQL_GET_GROUPS",conn,HspGroup.class); 
		//convert the Vector to array. 
		String[] groupIdentities = new String[groups.size()]; 
		int index = 0; 
		for (HspGroup group : groups){ 
			groupIdentities[index++] = group.getSid(); 
		} 
		return groupIdentities; 
	} 

	private String[] getAllIdentities() throws SQLException{ 
		String[] userIdentities = getUserIdentities(); 
		String[] groupIdentities = getGroupIdentities(); 
		// Users come first, then groups. For example, 3 users and 2 groups give 5 entries, with
		// the groups at index 3 and 4.
		String[] identities = new String[userIdentities.length + groupIdentities.length]; 
		System.arraycopy(userIdentities, 0, identities, 0, userIdentities.length); 
		System.arraycopy(groupIdentities, 0, identities, userIdentities.length, groupIdentities.length); 
		return identities; 
	} 

	//Add the events so that cache objects can be notified. 
	private void addChangeEvents() throws SQLException { 
		// One event object is reused and only its object type changes, so every row carries the
		// same server id, action id, and null message and key.
		HspExternalEvent event = new HspExternalEvent(); 
		event.setFromId(HspUtils.getServerId()); 
		event.setPrimaryKey(null); 
		// action id 2: object modified
		event.setActionId(2); 
		event.setMessage(null); 
		if (userIdentitiesChanged) { 
			event.setObjectType(HspObjectTypeToClassMapper.getObjectTypeFromClass(HspUser.class)); 
			addExternalEventToDB(event); 
		} 
		// A group sid change is announced for groups, group membership and auditable groups, so
		// the caches of all three types are told.
		if (groupIdentitiesChanged) { 

			event.setObjectType(HspObjectTypeToClassMapper.getObjectTypeFromClass(HspGroup.class)); 
			addExternalEventToDB(event); 

			event.setObjectType(HspObjectTypeToClassMapper.getObjectTypeFromClass(HspGroupOfUser.class)); 
			addExternalEventToDB(event); 

			event.setObjectType(HspObjectTypeToClassMapper.getObjectTypeFromClass(HspAuditableGroup.class)); 
			addExternalEventToDB(event); 
		} 
	} 

	private void addExternalEventToDB(HspExternalEvent event) throws SQLException { 
		// The parameter order is from id, to id, action id, object type, message, primary key. The
		// to id is never set in this class.
		String[] params  = new String[] { Integer.toString(event.getFromId()), Integer.toString(event.getToId()), 
				Integer.toString(event.getActionId()), Integer.toString(event.getObjectType()),	event.getMessage(), event.getPrimaryKey()}; 
		hspSQL.executeUpdate("SQL_ADD_CHANGED_ACTION",params, conn); 
	} 

	
	/** 
	 * Gets the messageWriter 
	 * 
	 * @return messageWriter 
	 */ 
	public HspMessageWriter getMessageWriter() { 
		return messageWriter; 
	} 

	/** 
	 * Sets the messageWriter 
	 * 
	 * @param aMessageWriter the messageWriter 
	 */ 
	public void setMessageWriter(HspMessageWriter aMessageWriter) { 
		messageWriter = aMessageWriter; 
	} 
	
	/**
	 * Writes to messageWriter when one is set, and always to the logger.
	 */
	private void logMessage(String string) { 
		if (messageWriter != null) { 
			messageWriter.writeMessage(string); 
		} 
		logger.finer(string); 
	} 
}
