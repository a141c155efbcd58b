/*
 * Holds one user's server-side session: the ids and token it was created with, a map of named
 * attributes, a capped inbox of messages, the locks it owns and usage counters. Attributes live in
 * a Hashtable and locks in a synchronized insertion-ordered set, while the message methods
 * synchronize on the session itself. copyImpersonationPropertiesTo carries attributes over to
 * another session, and for the same user also the principal and token.
 */
package com.brinera.planning;

import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspLock;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

public class HspSession
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private int sessionId;
    private static final int MAX_MESSAGES = 10;
    private Hashtable<Object, Object> hash = new Hashtable<Object, Object>();
    private Vector<HspMessage> msgs;
    private int userId = -1;

    /**
     * Updated by setUsed, which the constructor calls, so a new session starts with one recorded
     * use.
     */
    private volatile long lastUsed = 0;
    private volatile int numTimesUsed = 0;
    
    /**
     * Insertion order is kept, so getLocks lists locks in the order they were added; a lock equal
     * to one already held is not stored twice.
     */
    private final Set<HspLock> locks = Collections.synchronizedSet(new LinkedHashSet<HspLock>());
    private String sToken = "";
    private CSSPrincipalIF principal;

    public HspSession(int userId, int sessionId, String sToken, CSSPrincipalIF principal)
    {
        this.userId = userId;
        this.sessionId = sessionId;
        this.sToken = sToken;
        if (principal != null)
            this.principal = principal;
        setUsed();
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUsed()
    {
        lastUsed = System.currentTimeMillis();
        numTimesUsed++;
    }

    public long getLastUsed()
    {
        return lastUsed;
    }

    public int getNumTimesUsed()
    {
        return numTimesUsed;
    }

    
    /**
     * Accepts only locks carrying this session's id. A null lock throws NullPointerException and a
     * lock from another session throws RuntimeException.
     */
    public void addLock(HspLock lock)
    {
        if (lock == null) 
            throw new NullPointerException("lock");
        if (lock.getSessionId() != getSessionId())
            throw new RuntimeException(lock.getSessionId()+" != "+getSessionId());
        
        locks.add(lock);
    }
    
    public boolean hasLock(HspLock lock)
    {
        return this.locks.contains(lock);
    }
    
    /**
     * Returns a copy, so callers can iterate without holding the set's lock.
     */
    public HspLock[] getLocks()
    {
        return locks.toArray(new HspLock[locks.size()]);
    }
    
    public void removeLock(HspLock lock)
    {
        locks.remove(lock);
    }
    
    public void removeAllLocks() {
        locks.clear();
    }
    
    public Object get(Object key)
    {
        return hash.get(key);
    }

    public void put(Object key, Object val)
    {
        hash.put(key, val);
    }

    public void remove(Object key)
    {
        hash.remove(key);
    }

    /**
     * Returns false and drops the message once 10 are waiting; the Vector is created on first use.
     */
    public synchronized boolean addMessage(HspMessage msg)
    {
        if (msgs == null)
            msgs = new Vector<HspMessage>();

        if (msgs.size() >= MAX_MESSAGES)
        {
            return false;
        }
        else
        {
            msgs.addElement(msg);
            return true;
        }
    }

    /**
     * Hands over the pending messages and resets the inbox, so each message is returned once.
     * Returns null when nothing was added since the last call.
     */
    public synchronized Vector<HspMessage> getMessages()
    {
        Vector<HspMessage> retMsgs = msgs;
        msgs = null;
        return retMsgs;
    }

    /**
     * Returns -1 when the key is missing or its value is not an Integer, because the resulting
     * exception is caught and logged; a stored -1 looks the same.
     */
    public int getInt(Object key)
    {
        int returnVal;
        try
        {
            returnVal = ((Integer)hash.get(key)).intValue();
        }
        catch (Exception e)
        {
            logger.finer(e);
            returnVal = -1;
        }
        return returnVal;
    }

    public int getSessionId()
    {
        return sessionId;
    }
    
    public String GetToken()
    {
        return sToken;
    }

    public CSSPrincipalIF getPrincipal()
    {
        return principal;
    }

    public void setPrincipal(CSSPrincipalIF principal)
    {
        this.principal = principal;
    }
    
    /**
     * Target entries with the same keys are overwritten and entries only in the target are kept.
     * The principal and token are copied only when both sessions belong to the same user id.
     */
    public void copyImpersonationPropertiesTo(HspSession targetSession)
    {
        HspUtils.verifyArgumentNotNull(targetSession, "targetSession");
        
        if (this.hash != null) {
            if (targetSession.hash == null) {
                targetSession.hash = new Hashtable<Object, Object>();
            }
            targetSession.hash.putAll(this.hash);
        }
        
        if (this.getUserId() == targetSession.getUserId()) {
            targetSession.setPrincipal(this.getPrincipal());
            targetSession.sToken = this.GetToken();
        }
    }
    
}
