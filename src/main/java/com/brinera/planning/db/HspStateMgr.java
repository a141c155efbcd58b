/*
 * Declares session bookkeeping: creating sessions for a user with a session type and an optional
 * CSSPrincipalIF, looking sessions up and removing them, and counting a user's sessions. It also
 * covers sending messages to one session, to a user or to all, and creating impersonation
 * sessions.
 */
package com.brinera.planning.db;

import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.planning.HspMessage;
import com.brinera.planning.HspSession;
import com.brinera.planning.NotLoggedInException;

import java.util.Vector;

public interface HspStateMgr {
	/**
	 * getSession and verify are the only members that declare NotLoggedInException.
	 */
	public HspSession getSession(int sessionID) throws NotLoggedInException;

	public int addSession(int userID, String sessionType);
	public int addSession(int userID, String sessionType, CSSPrincipalIF cssSession);

	public HspSession removeSession(int sessionID);

	public int getUserId(int sessionID);

	public java.util.Vector<HspMessage> getMessages(int sessionID);
	
	public void sendMessageToSession(String msgKey, int sessionID, int actionBy);

	public void sendMessageToUser(int userID, String msgKey, int actionBy);

	public void sendBroadcastMessage(String msgKey, int actionBy);

	public void verify(int sessionID) throws NotLoggedInException;

	public int getNumSessions(int userId);

	public int[] getLoggedInUserIds(int sessionID);

	public HspSession[] getSessions(int sessionID);

	public int createImpersonationSession(int sessionID, int userID);

}
