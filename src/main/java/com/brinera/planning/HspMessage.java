/*
 * Holds one message text and its sender id, stamped with wall-clock milliseconds at construction;
 * only the constructor sets the values.
 */
package com.brinera.planning;

public class HspMessage {

    public HspMessage(String message, int senderId) {
        this.message = message;
        this.senderId = senderId;
        creationTime = System.currentTimeMillis();
    }

    public String getMessage() {
        return message;
    }

    public int getSenderId() {
        return senderId;
    }

    public long getCreationTime() {
        return creationTime;
    }

    private String message = null;
    private int senderId = -1;
    private long creationTime = -1;

}
