/*
 * Keeps every logged-in session in one Hashtable keyed by a random int session key, and all
 * lookups and changes lock on that table. addSession creates an entry, getSession finds it and
 * marks it used, and removeSession takes it out; an unknown key raises NotLoggedInException.
 * Messaging methods first resolve the sender's user id through getSession, then append one shared
 * HspMessage to each matching session's queue. Query methods verify the caller's session before
 * reading the table.
 */
package com.brinera.planning.db;

import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.planning.HspMessage;
import com.brinera.planning.HspSession;
import com.brinera.planning.NotLoggedInException;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HspStateMgrImpl implements HspStateMgr {

    /**
     * The lookup is locked but setUsed runs after the lock is released. A missing key throws with
     * the key text, e.g. getSession(42) raises MSG_SESSION_NOT_FOUND with "42".
     */
    public HspSession getSession(int sessionKey) throws NotLoggedInException {
        Integer key = new Integer(sessionKey);
        HspSession session = null;
        synchronized(sessionTable) {
            session = (HspSession) sessionTable.get(key);
        } 
        if (session == null) {
            throw new NotLoggedInException("MSG_SESSION_NOT_FOUND",
                                           key.toString()); 
        }
        session.setUsed();
        return session;
    }

    /**
     * Same as the three-argument form with a null principal.
     */
    public int addSession(int userId, String sToken) {
         return addSession(userId, sToken,null);
    }


    /**
     * Draws random keys until one is not in the table, all under the lock, so two concurrent
     * callers cannot receive the same key. The counter is checked before each draw, so at most
     * 1000 keys are tried before a RuntimeException.
     */
    public int addSession(int userId, String sToken, CSSPrincipalIF principal) {
        int sessionKey = 0;
        synchronized(sessionTable) {
            int count=0;
            Integer key;
            do {
                count++;
                if(count>1000) {
                    throw new RuntimeException("Unable to generate session key");
                }
                sessionKey = generateSessionKey();                              
                key = new Integer(sessionKey);
            } while( sessionTable.get( key ) != null);              
            HspSession session = new HspSession(userId,sessionKey, sToken, principal);
            sessionTable.put(key, session);
        }                
        return sessionKey;
    }
    
    /**
     * The get and remove share one lock, so if two threads remove the same key only one gets the
     * session and the other gets NotLoggedInException.
     */
    public HspSession removeSession(int sessionKey) {
        Integer key = new Integer(sessionKey);
        HspSession session = null;
        synchronized(sessionTable) {
            session = (HspSession) sessionTable.get(key);
            if (session != null) {
                sessionTable.remove(key);               
            }
        }
                
        if (session == null) {            
            throw new NotLoggedInException("MSG_SESSION_NOT_FOUND",
                                           key.toString());            
        }
        
        return session;
    }

    /**
     * Throws NotLoggedInException through getSession when the key is unknown.
     */
    public int getUserId(int sessionKey) {
        return getSession(sessionKey).getUserId();
    }

    /**
     * Returns nothing; an unknown session id shows up only as the exception from getSession.
     */
    public void verify(int sessionId) {
        getSession(sessionId);
    }

    public Vector<HspMessage> getMessages(int sessionId) {
        HspSession session = getSession(sessionId);
        return session.getMessages();
    }

    
    public void sendMessageToSession(String message,
                                     int destinationSessionId, 
                                     int senderSessionId) {
        // The sender is resolved before anything is queued, so an invalid sender session delivers
        // nothing.
        int senderUserId = getUserId(senderSessionId);
        HspMessage hspMessage = new HspMessage(message, senderUserId);
        synchronized(sessionTable) {
            Enumeration elements = sessionTable.elements();
            while(elements.hasMoreElements()) {
                HspSession session = (HspSession)elements.nextElement();
                // Matching is by each session's own id, not by table lookup; a destination that
                // matches no session is skipped silently.
                if (session.getSessionId() == destinationSessionId) {
                    session.addMessage(hspMessage);
                }
            }
        }
    }
    
    /**
     * Every session belonging to userId gets the same message object, e.g. a user with two open
     * sessions sees it in both.
     */
    public void sendMessageToUser(int userId, String message, 
                                  int sessionId) {
        int senderId = getUserId(sessionId);
        HspMessage hspMessage = new HspMessage(message, senderId);
        
        synchronized(sessionTable) {
            Enumeration elements = sessionTable.elements();
            while(elements.hasMoreElements()) {
                HspSession session = (HspSession)elements.nextElement();
                if (session.getUserId() == userId) {
                    session.addMessage(hspMessage);
                }
            }
        }
    }

    /**
     * Every session in the table receives the message, the sender's own session included.
     */
    public void sendBroadcastMessage(String message, int sessionId) {
        int senderId = getUserId(sessionId);
        HspMessage hspMessage = new HspMessage(message, senderId);    
        synchronized(sessionTable) {
            Enumeration elements = sessionTable.elements();        
            while(elements.hasMoreElements()) {
                HspSession session = (HspSession)elements.nextElement();
                session.addMessage(hspMessage);
            }
        }
    }
    
    public int getNumSessions(int sessionId) {
        verify(sessionId);
        return sessionTable.size();
    }

    /**
     * The array is sized and filled under one lock, so its length equals the table size. A user
     * with several sessions appears once per session, in the table's enumeration order.
     */
    public int[] getLoggedInUserIds(int sessionId) {
        verify(sessionId);
        int[] userIds = null;
        synchronized(sessionTable) {
            userIds = new int[sessionTable.size()];
            Enumeration sessions = sessionTable.elements();
            for(int loop1=0; 
                (sessions.hasMoreElements() && (loop1<userIds.length)); 
                loop1++) {
                HspSession session = (HspSession)sessions.nextElement();
                if (session != null) {
                    userIds[loop1] = session.getUserId();
                }
             }
        }

        return userIds;
    }
    
    /**
     * verify has just found the caller's session, so the null return happens only if the table
     * emptied in between; otherwise the array holds every session.
     */
    public HspSession[] getSessions(int sessionId) {
        verify(sessionId);
        if ((sessionTable == null) || (sessionTable.size()<=0)) {
            return null;
        }
        
        HspSession[] sessions = null;
        synchronized(sessionTable) {
            Enumeration enumeration = sessionTable.elements();
            sessions = new HspSession[sessionTable.size()];
            for(int loop1=0; 
                (enumeration.hasMoreElements() &&(loop1<sessions.length)); 
                loop1++) {
                sessions[loop1] = (HspSession)enumeration.nextElement();
            }
        }
        return sessions;
    }
    
    /**
     * The caller's session is checked first, so an invalid caller creates no new session. The new
     * session gets userId with a null token and no principal, then receives the impersonation
     * properties of the caller's session.
     */
    public int createImpersonationSession(int userId, int sessionId) {
        HspSession oldSession = getSession(sessionId);
        int newSessionId = addSession(userId,null);
        HspSession newSession = getSession(newSessionId);
        oldSession.copyImpersonationPropertiesTo(newSession);
        return newSessionId;
    }

    /**
     * nextInt(Integer.MAX_VALUE) returns 0 through 2147483646, so 0 is a possible key.
     */
    private int generateSessionKey() {
        // get random integer between  0 and Integer.MAX_VALUE
        int key = SESSION_KEY_RANDOM.nextInt(Integer.MAX_VALUE);
        return key;
    }
    
    /**
     * Static, so all instances share one generator.
     */
    private static final SecureRandom SESSION_KEY_RANDOM = new SecureRandom();

    /**
     * Raw table mapping Integer keys to HspSession; every compound read-then-write on it
     * synchronizes on this object.
     */
    private Hashtable sessionTable = new Hashtable();
}
