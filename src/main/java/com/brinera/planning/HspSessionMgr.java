/*
 * Maps string session ids to HspOfficeSession objects in a plain HashMap; put returns any session
 * it replaces, and get returns null for an unknown id.
 */
package com.brinera.planning;

import java.util.HashMap;
import java.util.Map;

class HspSessionMgr
{
    private Map sessions = new HashMap();

    HspOfficeSession put(String sessionID, HspOfficeSession value)
    {
        return (HspOfficeSession)sessions.put(sessionID, value);
    }

    HspOfficeSession get(String sessionID)
    {
        return (HspOfficeSession)sessions.get(sessionID);
    }

    void remove(String sessionID)
    {
        sessions.remove(sessionID);
    }
}
