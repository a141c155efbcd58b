package com.brinera.planning.adf.admin.model;

import java.sql.Timestamp;

/**
 * Filter criteria for the health check status list, as entered by the user. A criterion applies
 * only when set: -1 for the type fields, and null or empty for the text and time fields.
 */
public class HspHealthCheckFilterCriteria {
    private int artifactType = -1;
    /**
     * Consolidated status to show: 10, 4 or 1.
     */
    private int artifactCriteriaType = -1;
    private String userId;
    private String artifactName;
    private String details;
    private Timestamp startTime;
    private Timestamp endTime;

    public int getArtifactType() {
        return artifactType;
    }

    public void setArtifactType(int artifactType) {
        this.artifactType = artifactType;
    }

    public int getArtifactCriteriaType() {
        return artifactCriteriaType;
    }

    public void setArtifactCriteriaType(int artifactCriteriaType) {
        this.artifactCriteriaType = artifactCriteriaType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getArtifactName() {
        return artifactName;
    }

    public void setArtifactName(String artifactName) {
        this.artifactName = artifactName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }
}
