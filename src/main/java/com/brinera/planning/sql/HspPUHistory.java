package com.brinera.planning.sql;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * One logged action on a planning unit. The cache ID is the planning unit ID, so every entry for
 * the same unit has the same cache ID.
 */
public class HspPUHistory extends ReadOnlyCachedObject {
	
	/** Returns the ID of the planning unit this history entry belongs to. */
	public int getPUId() {
		return planUnitId;
	}
	
	/** Returns the sequence number of this history entry. */
	public int getLogSeq() {
		return logSeq;
	}
	
	/** Returns the ID of the user who performed the action. */
	public int getAuthorId() {
		return authorId;
	}
	
	/** Returns the action performed. */
	public int getAction() {
		return action;
	}
	
	/** Returns the new process state for the PU as a result of this action. */
	public int getProcessState() {
		return processState;
	}
	
	/** Returns the owner that was in effect after the action was performed on the PU. */
	public int getNewOwnerId() {
		return newOwnerId;
	}
	
	/** Returns the time that the status changed. */
	public Timestamp getStatusChanged() {
		return statusChanged;
	}
	
	/** Sets the history sequence, but only when it is not yet initialized. */
	public void initializeHistorySeq(int historySeq) {
		// logSeq starts at -1. There is no read-only check here, so this also works on a read-only
		// instance.
		if (this.logSeq <= 0) {
			this.logSeq = historySeq;
		}
	}
	
	/** Set a new value for the PU ID.
	  * @param in PU ID.
	  */
	public void setPUId(int in) {
		verifyNotReadOnly();
		this.planUnitId = in;
	}
	
	/** Set a new value for the history sequence.
	  * @param in history seq.
	  */
	public void setLogSeq(int in) {
		verifyNotReadOnly();
		this.logSeq = in;
	}
	
	/** Set a new value for the author ID.
	  * @param in Author ID.
	  */
	public void setAuthorId(int in) {
		verifyNotReadOnly();
		// When saveAsIs is set, the loaded author is kept and this call has no effect, apart from
		// the read-only check.
		if (!this.isSaveAsIs()) {
			this.authorId = in;
		}
	}
	
	/** Set a new value for the action taken.
	  * @param in action.
	  */
	public void setAction(int in) {
		verifyNotReadOnly();
		this.action = in;
	}
	
	/** Set a new value for the process state.
	  * @param in process state.
	  */
	public void setProcessState(int in) {
		verifyNotReadOnly();
		this.processState = in;
	}
	
	/** Set a new value for the PU owner.
	  * @param in owner ID.
	  */
	public void setNewOwnerId(int in) {
		verifyNotReadOnly();
		this.newOwnerId = in;
	}
	
	/** Set a new value for the status changed time.
	  * @param in timestamp.
	  */
	public void setStatusChanged(Timestamp in) {
		verifyNotReadOnly();
		// When saveAsIs is set, the loaded timestamp is kept and the new value is ignored.
		if (!this.isSaveAsIs()) {
			this.statusChanged = in;
		}
	}
	
	/** set a new path node id.
	  * @param in new id
	  */
	public void setPathNodeId(int in) {
		verifyNotReadOnly();
		this.pathNodeId = in;
	}
	
	/** set a new rule node id.
	  * @param in new id
	  */
	public void setRuleNodeId(int in) {
		verifyNotReadOnly();
		this.ruleNodeId = in;
	}
	
	/** set a new flags.
	  * @param in new flags
	  */
	public void setFlags(int in) {
		verifyNotReadOnly();
		this.flags = in;
	}
	
	public int getIdForCache() {
		return planUnitId;
	}
	
	
	public void setIdForCache(int id) {
		verifyNotReadOnly();
		this.planUnitId = id;
	}
	
	
	/**
	 * There is no read-only check. Set this before calling setAuthorId or setStatusChanged so that
	 * those values stay as loaded.
	 */
	public void setSaveAsIs(boolean saveAsIs) {
		this.saveAsIs = saveAsIs;
	}
	
	/**
	 * This entry has fixed values: security ID -1, parent ID -1, no alias, and no children
	 * (addChild ignores its argument and getChildren returns null).
	 */
	public int getSecId() {
		return -1;
	}
	
	public String getName() {
		return name;
	}
	
	public String getAlias() {
		return null;
	}
	
	public int getParentId() {
		return -1;
	}
	
	public int getSignificantVal() {
		return -1;
	}
	
	public void addChild(CachedObject obj) {}
	
	public Vector getChildren() {
		return null;
	}
	
	public boolean isSaveAsIs() {
		return saveAsIs;
	}
	
	public int getPathNodeId() {
		return pathNodeId;
	}
	
	public int getRuleNodeId() {
		return ruleNodeId;
	}
	
	public int getFlags() {
		return flags;
	}
	
	/**
	 * There is no read-only check. -1 means no annotation sequence has been set.
	 */
	public void setAnnotSeq(int seq) {
		annotSeq = seq;
	}
	
	public int getAnnotSeq() {
		return annotSeq;
	}
	public int planUnitId = 0;
	public int logSeq = -1;
	public int authorId = 0;
	public int action = -1;
	public int processState = -1;
	public int newOwnerId = 0;
	public int pathNodeId = 0;
	public int ruleNodeId = 0;
	public int flags = 0;
	public Timestamp statusChanged;
	public int annotSeq = -1;
	private boolean saveAsIs = false;
	private static final String name = "PU History";
	public static final int TYPE_RULE = 1;
}
