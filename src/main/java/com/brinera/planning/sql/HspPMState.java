/*
 * Holds one process-management state record: an id, name, precedence, display color, two int
 * access levels, and modifiable and affected flags. Each setter is synchronized and first calls
 * verifyNotReadOnly, inherited from ReadOnlyCachedObject, before writing; getters read the public
 * fields directly. The cache id is the state id, and the security and parent ids are fixed at
 * zero.
 */
package com.brinera.planning.sql;

public class HspPMState extends ReadOnlyCachedObject {
	
	public HspPMState() {
	}
	
	public int getStateId() {
		return stateId;
	}
	public String getName() {
		return name;
	}
	public boolean isModifiable() {
		return modifiable;
	}
	public boolean isAffected() {
		return affected;
	}
	public int getPrecedence() {
		return precedence;
	}
	public String getColor() {
		// A null or empty color falls back to "black", so callers get a non-empty string even
		// after setColor(null) or setColor("").
		return (color == null || color.length() == 0) ? "black" : color;
	}
	public int getEditableBy() {
		return editableBy;
	}
	
	public int getViewableBy() {
		return viewableBy;
	}
	
	public synchronized void setName(String in) {
		verifyNotReadOnly();
		this.name = in;
	}
	public synchronized void setModifiable(boolean in) {
		verifyNotReadOnly();
		this.modifiable = in;
	}
	public synchronized void setAffected(boolean in) {
		verifyNotReadOnly();
		this.affected = in;
	}
	public synchronized void setPrecedence(int in) {
		verifyNotReadOnly();
		this.precedence = in;
	}
	public synchronized void setColor(String in) {
		verifyNotReadOnly();
		this.color = in;
	}
	public synchronized void setEditableBy(int value) {
		verifyNotReadOnly();
		this.editableBy = value;
	}
	
	public synchronized void setViewableBy(int value) {
		verifyNotReadOnly();
		this.viewableBy = value;
	}
	
	public int getIdForCache() {
		return stateId;
	}
	
	
	public void setIdForCache(int id) {
		this.stateId = id;
	}
	
	public int getSecId() {
		return 0;
	}
	
	public int getParentId() {
		return 0;
	}
	
	/**
	 * Starting values: stateId and precedence are -1 until set, name is null, editableBy starts at
	 * 1 and viewableBy at 2.
	 */
	public int stateId = -1;
	public String name = null;
	public boolean modifiable = false;
	public boolean affected = false;
	public int precedence = -1;
	public String color = "black";
	public int editableBy = 1;
	public int viewableBy = 2;
} // end of class HspPMState
