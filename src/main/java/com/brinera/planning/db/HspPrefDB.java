/*
 * Declares the data-access contract for per-user preferences and related user-facing records:
 * preference rows and their defaults, per-dimension display properties, tool links,
 * most-recently-used members, announcements, and registration of the application with an external
 * server and project. It extends HspDB and holds only method signatures, so all behaviour lives in
 * implementations. Most methods take a session id as their last argument, but getUserImage and
 * getAnnouncementContent take none. Writes and deletes declare throws Exception, while lookups
 * such as getPrefs declare no checked exception, so callers handle failure differently on the two
 * paths.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.sql.HspAnnouncement;
import com.brinera.planning.sql.HspDisplayProperty;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspPrefs;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

public interface HspPrefDB extends HspDB {

	HspPrefs getPrefs(int sessionId);

	HspPrefs getPrefs(int sessionId, boolean replaceWithDefaults);

	/**
	 * Takes userID first and sessionID last, with replaceWithDefaults in between.
	 */
	HspPrefs getPrefs(int userID, boolean replaceWithDefaults, int sessionID);

	/**
	 * Takes userID first and sessionID second, whereas the single-int getPrefs takes only a
	 * session id, so two swapped int arguments still compile.
	 */
	HspPrefs getPrefs(int userID, int sessionID);

	HspPrefs getDefaultPrefs(int sessionID);

	HspBaseMsgs getHspMsgs(int sessionID);

	String getEmailAddress(int userID, int sessionID);

	java.util.Vector<HspLink> getToolsLinksVector(int sessionID);

	public void addUserPref(HspPrefs pref, int sessionID) throws Exception;

	public void addUserPrefs(HspPrefs[] prefs, int sessionID) throws Exception;

	public void updateUserPref(HspPrefs pref, int sessionID) throws Exception;

	void updateDefaultUserPref(HspPrefs pref, int sessionID) throws Exception;

	void deleteUserPref(HspPrefs prefs, int sessionID) throws Exception;

	void deleteUserPrefs(HspPrefs[] prefs, int sessionID) throws Exception;

	public void addUserDisplayProperty(HspDisplayProperty prop, int sessionID) throws Exception;

	public void updateUserDisplayProperty(HspDisplayProperty prop, int sessionID) throws Exception;

	public HspDisplayProperty getUserDisplayProperty(int userID, int dimId, int sessionID);

	public void addToolsLink(HspLink link, int sessionID) throws Exception;

	public void updateToolsLink(HspLink link, int sessionID) throws Exception;

	void deleteToolsLink(HspLink link, int sessionID) throws Exception;

	public HspMRUMembers getMRUMembers(int sessionID);
	
	public void saveMRUMembers(HspMRUMembers mru, int sessionID);

	public boolean registerPlanningInEieServer(String Product, String Version, String Project, String planningBaseURL, int sessionId) throws Exception;

	public boolean unRegisterApplicationInEieServer(String application, int sessionId) throws Exception;

	public int getAliasTableId(int sessionId);

	public Collection getProjectsInCMS(int sessionId) throws Exception;

	public void addApplicationToExistingProject(String appName, String projectName, boolean projectExists, int sessionId) throws Exception;

	public String getProjectForApplication(String appName, int sessionId) throws Exception;

	public boolean loggedInToSharedServices(int sessionId) throws Exception;

	/**
	 * Unlike registerPlanningInEieServer, this variant also takes an SSO token string and declares
	 * no checked exception.
	 */
	public boolean registerPlanningInEieServerOnStartup(String Product, String Version, String Project, String planningBaseURL, String sSSOToken, int sessionId);

	/**
	 * Batch form of the user lookups that returns a map keyed by user id and takes the same
	 * replaceWithDefaults flag.
	 */
	public Map<Integer, HspPrefs> getAllUserPrefs(int[] userIds, boolean replaceWithDefaults, int sessionId);

	/**
	 * Keyed by user id alone, with no session id, unlike the other preference lookups.
	 */
	public HspPrefs getUserImage(int userId) throws Exception;

	public HspAnnouncement getAnnouncement(int announcementID, int sessionId) throws Exception;

	public void deleteAnnouncement(HspAnnouncement ann, int sessionId) throws Exception;

	public void saveAnnouncement(HspAnnouncement ann, int sessionId) throws Exception;

	public Vector<HspAnnouncement> getAnnouncements(int sessionId) throws Exception;

	public String getAnnouncementContent(int announcementId) throws Exception;
}
