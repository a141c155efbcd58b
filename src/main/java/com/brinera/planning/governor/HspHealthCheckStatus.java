/*
 * Holds one health-check run: which artifact was checked, by which user, when the run started and
 * ended, its status and details, and the criteria results. It fits the read-only cache framework,
 * where getIdForCache, getName and getParentId map onto checkId, artifactName and parentCheckId.
 * Most setters call verifyNotReadOnly before assigning. Parent and child links exist only as the
 * parentCheckId number, because addChild and setParent keep nothing.
 */
package com.brinera.planning.governor;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.sql.Timestamp;

public class HspHealthCheckStatus extends ReadOnlyCachedObject {

	/**
	 * -1 marks an id not yet assigned; HspHealthCheckStatusFilter treats a parentCheckId above 0
	 * as a child record.
	 */
	private int checkId = -1;

	private int parentCheckId = -1;

	private int artifactId = -1;

	private int artifactType = -1;

	private int userId = -1;

	private Timestamp startTime;

	private Timestamp endTime;

	private String attribute1 = null;

	private String attribute2 = null;

	/**
	 * Starts as an empty array, so the getter returns an empty array rather than null until a
	 * setter replaces it.
	 */
	public HspHealthCheckCriteria[] healthCheckCriterias = new HspHealthCheckCriteria[0];

	private String details;

	private String artifactName;

	private int status = 0;

	private String parameters;

	public HspHealthCheckStatus() {

	}

	/**
	 * Fills the fields through the setters, so each value passes the same verifyNotReadOnly check
	 * a later change would. checkId, the times, details and status keep their defaults.
	 */
	public HspHealthCheckStatus(String artifactName, int artifactId, int artifactType, int userId, int parentCheckId, String attribute1) {
		setArtifactName(artifactName);
		setArtifactId(artifactId);
		setArtifactType(artifactType);
		setUserId(userId);
		setParentCheckId(parentCheckId);
		setAttribute1(attribute1);

	}

	@Override
	public int getIdForCache() {
		return getCheckId();
	}

	public String getName() {
		return getArtifactName();
	}

	public int getParentId() {
		return getParentCheckId();
	}

	/**
	 * Does nothing: the record holds no child objects, and the hierarchy lives only in
	 * parentCheckId.
	 */
	public void addChild(CachedObject child) {
	}

	public void setParent(CachedObject parent) {
	}

	/**
	 * Ids assigned by the cache are stored in checkId, which getIdForCache then returns.
	 */
	public void setIdForCache(int id) {
		verifyNotReadOnly();
		setCheckId(id);
	}

	public void setCheckId(int checkId) {
		verifyNotReadOnly();
		this.checkId = checkId;
	}

	public int getCheckId() {
		return checkId;
	}

	public void setParentCheckId(int parentCheckId) {
		verifyNotReadOnly();
		this.parentCheckId = parentCheckId;
	}

	public int getParentCheckId() {
		return parentCheckId;
	}

	public void setArtifactId(int artifactId) {
		verifyNotReadOnly();
		this.artifactId = artifactId;
	}

	public int getArtifactId() {
		return artifactId;
	}

	public void setArtifactType(int artifactType) {
		verifyNotReadOnly();
		this.artifactType = artifactType;
	}

	public int getArtifactType() {
		return artifactType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	public void setStartTime(Timestamp startTime) {
		verifyNotReadOnly();
		this.startTime = startTime;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setEndTime(Timestamp endTime) {
		verifyNotReadOnly();
		this.endTime = endTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setAttribute1(String attribute1) {
		verifyNotReadOnly();
		this.attribute1 = attribute1;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute2(String attribute2) {
		verifyNotReadOnly();
		this.attribute2 = attribute2;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setHealthCheckCriterias(HspHealthCheckCriteria[] healthCheckCriterias) {
		verifyNotReadOnly();
		this.healthCheckCriterias = healthCheckCriterias;
	}

	public HspHealthCheckCriteria[] getHealthCheckCriterias() {
		return healthCheckCriterias;
	}

	public void setDetails(String details) {
		verifyNotReadOnly();
		this.details = details;
	}

	public String getDetails() {
		return details;
	}

	public String getArtifactName() {
		return artifactName;
	}

	public void setArtifactName(String artifactName) {
		verifyNotReadOnly();
		this.artifactName = artifactName;
	}

	public void setStatus(int status) {
		verifyNotReadOnly();
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setParameters(String parameters) {
		verifyNotReadOnly();
		this.parameters = parameters;
	}

	public String getParameters() {
		return parameters;
	}
}
