package com.brinera.planning.sql;

import java.sql.Timestamp;

/**
 * A cached spread pattern keyed by id; its parent id is always 0.
 */
public class HspSpreadPattern extends ReadOnlyCachedObject {
	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(int id) {
		this.verifyNotReadOnly();
		this.id = id;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.verifyNotReadOnly();
		this.name = name;
	}
	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label The label to set.
	 */
	public void setLabel(String label) {
		this.verifyNotReadOnly();
		this.label = label;
	}
	/**
	 * @return Returns the pattern.
	 */
	public String getPattern() {
		return pattern;
	}
	/**
	 * @param pattern The pattern to set.
	 */
	public void setPattern(String pattern) {
		this.verifyNotReadOnly();
		this.pattern = pattern;
	}
	/**
	 * @see com.brinera.planning.sql.ReadOnlyCachedObject#getIdForCache()
	 */
	public int getIdForCache() {
		return id;
	}
	/**
	 * @see com.brinera.planning.sql.ReadOnlyCachedObject#getParentId()
	 */
	public int getParentId() {
		return 0;
	}
	/**
	 * @see com.brinera.planning.sql.ReadOnlyCachedObject#setIdForCache(int)
	 */
	public void setIdForCache(int id) {
		// Goes through setId, so, unlike HspSetScreen, setting the cache id also checks read-only
		// state.
		this.setId(id);
	}
	
	/**
	 * @return Returns the modified.
	 */
	public Timestamp getModified() {
		return modified;
	}
	/**
	 * @param modified The modified to set.
	 */
	public void setModified(Timestamp modified) {
		this.verifyNotReadOnly();
		this.modified = modified;
	}
	/**
	 * @return Returns the modifiedBy.
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}
	/**
	 * @param modifiedBy The modifiedBy to set.
	 */
	public void setModifiedBy(String modifiedBy) {
		this.verifyNotReadOnly();
		this.modifiedBy = modifiedBy;
	}
	
	/**
	 * Only the setters enforce verifyNotReadOnly. These public fields can be written directly.
	 */
	public int id;
	public String name;
	public String label;
	public String pattern;
	public Timestamp modified;
	public String modifiedBy;

}
