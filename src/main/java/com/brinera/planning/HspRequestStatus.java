package com.brinera.planning;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress of a long request, such as a cube create or refresh, for one session. The request
 * advances the status step by step while the session polls it; 0 means no request is running.
 * There is one instance per session id and request type, so the worker and the poller share it.
 */
public class HspRequestStatus {
    private static final Map<HspStringIntKey, HspRequestStatus> instances = new HashMap<HspStringIntKey, HspRequestStatus>();

    private volatile int status = 0;

    private HspRequestStatus() {
    }

    /**
     * Returns the status of the given request type for the session, creating it at 0.
     */
    public static synchronized HspRequestStatus getInstance(int sessionId, String requestType) {
        HspStringIntKey key = new HspStringIntKey(requestType, sessionId);
        HspRequestStatus requestStatus = instances.get(key);
        if (requestStatus == null) {
            requestStatus = new HspRequestStatus();
            instances.put(key, requestStatus);
        }
        return requestStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
