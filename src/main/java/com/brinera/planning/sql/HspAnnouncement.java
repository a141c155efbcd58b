/*
 * Holds one announcement (subject, description, start and expiry times and a version number) as a
 * cacheable object keyed by announcementId, which setIdForCache and setAnnouncementId both write.
 * Its setters assign fields directly without verifyNotReadOnly. setParent and addChild are empty,
 * getParentId is a fixed 0 and getName is null, so the object keeps no parent or child links.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;

public class HspAnnouncement extends ReadOnlyCachedObject {

    @Override
    public int getIdForCache() {
        return announcementId;
    }

    @Override
    public void setIdForCache(int id) {
        announcementId = id;
    }

    public void setAnnouncementId(int announcement) {
        announcementId = announcement;
    }

    public int getAnnouncementId() {
        return announcementId;
    }

    public void setObjectVersionNumber(int objectVersionNumber) {
        this.objectVersionNumber = objectVersionNumber;
    }

    public int getObjectVersionNumber() {
        return objectVersionNumber;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Timestamp is mutable and the given reference is stored as is, so later changes a caller
     * makes to that object show through here.
     */
    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public void setExpireDate(Timestamp expireDate) {
        this.expireDate = expireDate;
    }

    public Timestamp getExpireDate() {
        return expireDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getParentId() {
        return 0;
    }

    @Override
    public void setParent(CachedObject parent) {
    }

    @Override
    public void addChild(CachedObject child) {
    }

    private int announcementId;

    private int objectVersionNumber;

    private String subject;

    private Timestamp startDate;

    private Timestamp expireDate;

    private String description;
}
