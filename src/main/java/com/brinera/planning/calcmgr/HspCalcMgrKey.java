/*
 * Carries the context of a rule execution on top of UserContextAdapter: target server,
 * application, plan type, planning user, token and session, and OLAP connection settings. The
 * access manager reads the session id to find the security database, and the user object id and
 * application to decide local or remote checks. equals and hashCode use only session, application,
 * user and plan type, so keys that differ in server, token or OLAP settings compare equal.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.security.UserContextAdapter;

public class HspCalcMgrKey extends UserContextAdapter {

	public HspCalcMgrKey() {
		// do nothing
	}

	public HspCalcMgrKey(String server, String application, String database,
			String user, String userId, String sToken, int plnSession) {
		// A null or empty application throws IllegalArgumentException with an empty message. Every
		// other argument is accepted as given, including null.
		if (application == null || application.length() == 0)
			throw new IllegalArgumentException("");
		// Sets the server of this key only.
		this.m_server = server;
		this.m_application = application;
		this.planType = database;
		this.m_user = user;
		m_user_id = userId;
		m_planning_token = sToken;
		m_planning_session = plnSession;
	}

	public void setOLAP(String server, String user, String pass) {
		m_olap_server = server;
		m_olap_user = user;
		m_olap_password = pass;
	}

	public void setPlanningUser(String user, String userID,
			int userObjectId, String sToken, int sessionId) {
		// The user name is replaced only when non-empty. The id, token, session and object id are
		// always overwritten, even with null.
		if (user != null && user.length() > 0) {
			m_user = user;
		}
		m_user_id = userID;
		m_planning_token = sToken;
		m_planning_session = sessionId;
		this.userObjectId = userObjectId;
	}

	public void setPlanningPassword(String password) {
		m_user_password = password;
	}

	public String getOLAP() {
		// Joins server, user and password with '/' separators. A field that was never set renders
		// as the text "null".
		return m_olap_server + '/' + m_olap_user + '/' + m_olap_password;
	}

	/**
	 * Sets the server, application and the database for the execution Context
	 * 
	 @param plnServer
	 @param application
	 @param database
	 */
	public void setLocation(String plnServer, String application,
			String database) {
		// This sets m_planning_server, while the constructor sets m_server. getServer and
		// getPlnServer therefore report different fields.
		m_planning_server = plnServer;
		m_application = application;
		planType = database;
	}

	public void setPluginData(String serverName, String port, String app,
			String olapServer, String olapUser, String olapPass) {
		m_planning_server = serverName;
		m_planning_rmiport = port;
		m_application = app;
		m_olap_server = olapServer;
		m_olap_user = olapUser;
		m_olap_password = olapPass;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof HspCalcMgrKey))
			return false;
		HspCalcMgrKey calcMgrKey = (HspCalcMgrKey) o;
		if (m_planning_session != calcMgrKey.m_planning_session)
			return false;
		if (m_application != null ? !m_application
				.equals(calcMgrKey.m_application)
				: calcMgrKey.m_application != null)
			return false;
		if (m_user != null ? !m_user.equals(calcMgrKey.m_user)
				: calcMgrKey.m_user != null)
			return false;
		if (planType != null ? !planType.equals(calcMgrKey.planType)
				: calcMgrKey.planType != null)
			return false;
		return true;
	}

	public int hashCode() {
		int result = (m_application != null ? m_application.hashCode() : 0);
		result = 29 * result + (m_user != null ? m_user.hashCode() : 0);
		// The session id is added without hashing. Example: application null, user "", session 3
		// and plan type null give 0, then 0, then 3, then 29*3 = 87.
		result = 29 * result + m_planning_session;
		result = 29 * result + (planType != null ? planType.hashCode() : 0);
		return result;
	}

	public Object clone() {
		Object clone = null;
		try {
			// If super.clone throws, clone stays null and the first cast below throws
			// NullPointerException. m_server, userImpersonated, offlineApp and userObjectId are
			// not reassigned, so they carry only what super.clone copied.
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
			//this should never happen
		}
		((HspCalcMgrKey) clone).m_application = m_application;
		((HspCalcMgrKey) clone).planType = planType;
		((HspCalcMgrKey) clone).m_olap_server = m_olap_server;
		((HspCalcMgrKey) clone).m_olap_user = m_olap_user;
		((HspCalcMgrKey) clone).m_olap_password = m_olap_password;
		((HspCalcMgrKey) clone).m_user = m_user;
		((HspCalcMgrKey) clone).m_user_id = m_user_id;
		((HspCalcMgrKey) clone).m_user_password = m_user_password;
		((HspCalcMgrKey) clone).m_planning_server = m_planning_server;
		((HspCalcMgrKey) clone).m_planning_token = m_planning_token;
		((HspCalcMgrKey) clone).m_planning_rmiport = m_planning_rmiport;
		((HspCalcMgrKey) clone).m_planning_session = m_planning_session;
		return clone;
	}

	public String getServer() {
		return this.m_server;
	}

	public String getApplication() {
		return this.m_application;
	}

	public String getPlanType() {
		return this.planType;
	}

	public String getUser() {
		return this.m_user;
	}

	public String getPlnToken() {
		return this.m_planning_token;
	}

	public String getOlapServer() {
		return this.m_olap_server;
	}

	public String getOlapUser() {
		return this.m_olap_user;
	}

	public String getOlapPswd() {
		return this.m_olap_password;
	}

	public String getUserPswd() {
		return this.m_user_password;
	}

	public String getPlnServer() {
		return this.m_planning_server;
	}

	public String getPlnRMIport() {
		return this.m_planning_rmiport;
	}

	public int getPlnSessionId() {
		return this.m_planning_session;
	}

	public void setServer(String s) {
		this.m_server = s;
	}

	public void setApplication(String s) {
		this.m_application = s;
	}

	public void setDatabase(String s) {
		this.planType = s;
	}

	public void setUser(String s) {
		this.m_user = s;
	}

	public void setUserId(String s) {
		this.m_user_id = s;
	}

	public void setPlnToken(String s) {
		this.m_planning_token = s;
	}

	public void setOlapServer(String s) {
		this.m_olap_server = s;
	}

	public void setOlapUser(String s) {
		this.m_olap_user = s;
	}

	public void setOlapPswd(String s) {
		this.m_olap_password = s;
	}

	public void setUserPswd(String s) {
		this.m_user_password = s;
	}

	public void setPlnServer(String s) {
		this.m_planning_server = s;
	}

	public void setPlnRMIport(String s) {
		this.m_planning_rmiport = s;
	}

	/**
	 * Planning server and token default to the four-letter string "null", not a null reference.
	 * The session id and user object id start at -1 until set.
	 */
	protected String m_server = "localhost";
	protected String m_application = null;
	protected String planType = null;
	protected String m_olap_server;
	protected String m_olap_user;
	protected String m_olap_password;
	protected String m_user = "";
	protected String m_user_id = null;
	protected String m_user_password = null;
	protected String m_planning_server = "null";
	protected String m_planning_token = "null";
	protected String m_planning_rmiport = "11333";
	protected int m_planning_session = -1;
	protected boolean userImpersonated = false;
	protected String offlineApp;
	
	public void setUserImpersonated(boolean userImpersonated) {
		this.userImpersonated = userImpersonated;
	}

	public boolean isUserImpersonated() {
		return userImpersonated;
	}	
	
	public String getOfflineApp() {
		return offlineApp;
	}

	public void setOfflineApp(String offlineApp) {
		this.offlineApp = offlineApp;
	}
	public int getUserObjectId() {
		return userObjectId;
	}

	public void setUserObjectId(int userObjectId) {
		this.userObjectId = userObjectId;
	}

	protected int userObjectId = -1;

	/**
	 * The user token is the planning token.
	 */
	public String getUserToken() {
		return getPlnToken();
	}

	public String getUserID() {
		return m_user_id;
	}

	/**
	 * Always returns null.
	 */
	public String getIdentity() {
		return null;
	}
}
