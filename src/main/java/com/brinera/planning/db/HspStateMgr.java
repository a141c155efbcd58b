/*
 * Declares session bookkeeping: creating sessions for a user id and token, optionally with a CSS
 * principal; resolving, verifying and removing them by an int key; listing sessions and logged-in
 * users; and sending messages to one session, to a user or to all sessions. getSession and verify
 * declare NotLoggedInException.
 */
package com.brinera.planning.db;

import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.planning.HspMessage;
import com.brinera.planning.HspSession;
import com.brinera.planning.NotLoggedInException;

import java.util.Vector;

public interface HspStateMgr {
	public HspSession getSession(int sessionKey) throws NotLoggedInException;

	public int addSession(int userID, String sToken);
	public int addSession(int userID, String sToken, CSSPrincipalIF principal);

	public HspSession removeSession(int sessionKey);

	public int getUserId(int sessionKey);

	public java.util.Vector<HspMessage> getMessages(int sessionID);
	
	public void sendMessageToSession(String message, int sessionID, int senderSessionId);

	public void sendMessageToUser(int userID, String message, int sessionId);

	public void sendBroadcastMessage(String message, int sessionId);

	public void verify(int sessionID) throws NotLoggedInException;

	public int getNumSessions(int sessionId);

	public int[] getLoggedInUserIds(int sessionID);

	public HspSession[] getSessions(int sessionID);

	public int createImpersonationSession(int userId, int sessionId);

}
