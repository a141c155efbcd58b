package com.brinera.planning.sql;

import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.PropertiesComparable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

/**
 * Holds the standard properties of the Planning object model. The fields are public, and get/set methods are also provided for them.
 * 
 */
public class HspObject<T extends HspObject> extends ReadOnlyCachedObject<T> implements Serializable, PropertiesComparable {

	/**
	 * Orders children by position; addChild relies on it to keep the children list sorted.
	 */
	protected static final Comparator POSITION_COMPARATOR = new HspObjectPositionComparator();

	/** Security class id */
	public int secclassId = -1;

	/** Object serial identifier */
	public int objectId = -1;

	/** user Id of owner */
	public int ownerId = -1;

	/** Name */
	public String objectName;

	/** The type of this object. */
	public int objectType = -1;

	/** Previous Name */
	public String oldName;

	/** id of the parent in the DB */
	public int parentId = -1;

	/** The position among its siblings for this object */
	public double position = 0;

	/** Description */
	public String localizedDesc;

	/** true if the database contains a record that the object has children */
	public boolean hasChildren = false;

	/** Generation number. Default is 0. */
	public int generation = 0;

	/** true if this object is marked for deletion */
	public boolean markedForDelete = false;

	/** true if this object can be removed */
	public boolean removable = true;

	/**
	 * may not always be set
	 */
	public Boolean fuseAccess = null;

	public Timestamp created, modified, moved;

	public String modifiedBy;

	/**
	 * Sets the id if none has been set yet; an unset position then defaults to the id
	 */
	public void initializeId(int firstId) {
		// Acts only while no id has been set (id zero or negative), so a second call never
		// renumbers the object. A position of zero or less also takes the id: with firstId 42 and
		// position 0, both become 42.
		if (objectId <= 0) {
			objectId = firstId;
			if (position <= 0) {
				position = objectId;
			}
		}
	}

	/**
	 * Goes through setObjectId, so the cache cannot set an id on an instance that setObjectId
	 * would refuse.
	 */
	public void setIdForCache(int id) {
		setObjectId(id);
	}

	@Override
	public int getIdForCache() {
		return objectId;
	}

	/**
	 * @return the objectId
	 */
	public int getId() {
		return objectId;
	}

	/**
	 * @return the secclassId of this object
	 */
	public int getSecId() {
		return secclassId;
	}

	public String getName() {
		return objectName;
	}

	/**
	 * @return objectName
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * @return objectType
	 */
	public int getObjectType() {
		return objectType;
	}

	/**
	 * @return alias
	 */
	public String getAlias() {
		// The base object has no alias; this always returns null here.
		return null;
	}

	/**
	 * Parent
	 * 
	 * @return parentId
	 */
	public int getParentId() {
		return parentId;
	}

	/**
	 * @return oldName
	 */
	public String getOldName() {
		return oldName;
	}

	/**
	 * @return position
	 */
	public double getPosition() {
		return position;
	}

	/**
	 * @return objectId
	 */
	public int getSignificantVal() {
		return objectId;
	}

	/**
	 * @return true if there are loaded children
	 */
	public boolean hasChildren() {
		// Counts children loaded in memory, unlike getDatabaseHasChildren, which returns the
		// stored flag.
		return getNumChildren() > 0;
	}

	/**
	 * @return hasChildren
	 */
	public boolean getDatabaseHasChildren() {
		return hasChildren;
	}

	/**
	 * @param setTo
	 *            to set hasChildren
	 */
	public void setHasChildren(boolean setTo) {
		hasChildren = setTo;
		// Clearing the flag also drops any loaded children. Setting it to true leaves the loaded
		// list as it is.
		if (!hasChildren && children != null) {
			children.removeAllElements();
			children = null;
		}
	}

	/**
	 * @return localizedDesciption
	 */
	public String getDescription() {
		return localizedDesc;
	}

	public void setDescription(String description) {
		this.localizedDesc = description;
	}

	/**
	 * @return ownerId
	 */
	public int getOwnerId() {
		return ownerId;
	}

	public int getGeneration() {
		return generation;
	}

	/**
	 * @return created
	 */
	public Timestamp getCreated() {
		return created;
	}

	public Timestamp getModified() {
		return modified;
	}

	public Timestamp getMoved() {
		return moved;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public boolean isMarkedForDelete() {
		return markedForDelete;
	}

	public boolean isRemovable() {
		return removable;
	}

	public Boolean isFuseAccess() {
		return fuseAccess;
	}

	/**
	 * @param objectId
	 *            to set objectId
	 */
	public void setObjectId(int objectId) {
		// Each setter checks the read-only state before the field changes.
		verifyNotReadOnly();
		this.objectId = objectId;
	}

	/**
	 * @param s
	 *            to set objectName
	 */
	public void setObjectName(String s) {
		verifyNotReadOnly();
		objectName = s;
	}

	/**
	 * @param s
	 *            to set oldName
	 */
	public void setOldName(String s) {
		verifyNotReadOnly();
		oldName = s;
	}

	/**
	 * @param i
	 *            to set for parentId
	 */
	public void setParentId(int i) {
		verifyNotReadOnly();
		parentId = i;
	}

	/**
	 * @param i
	 *            to set for owner
	 */
	public void setOwnerId(int i) {
		verifyNotReadOnly();
		ownerId = i;
	}

	/**
	 * The type of HspObject
	 * 
	 * @param i
	 *            to set for objectType
	 */
	public void setObjectType(int i) {
		verifyNotReadOnly();
		objectType = i;
	}

	/**
	 * The position among its siblings for this object
	 * 
	 * @param newPosition
	 */
	public void setPosition(double newPosition) {
		verifyNotReadOnly();
		this.position = newPosition;
	}

	public void setGeneration(int newGeneration) {
		verifyNotReadOnly();
		this.generation = newGeneration;
	}

	public void setLocalizedDesc(String localizedDesc) {
		verifyNotReadOnly();
		this.localizedDesc = localizedDesc;
	}

	/**
	 * @param created
	 *            to set for created
	 */
	public void setCreated(Timestamp created) {
		verifyNotReadOnly();
		this.created = created;
	}

	/**
	 * @param modified
	 *            to set for modified
	 */
	public void setModified(Timestamp modified) {
		verifyNotReadOnly();
		this.modified = modified;
	}

	/**
	 * @param moved
	 *            to set for moved
	 */
	public void setMoved(Timestamp moved) {
		verifyNotReadOnly();
		this.moved = moved;
	}

	public void setModifiedBy(String modifiedBy) {
		verifyNotReadOnly();
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @param in
	 *            to set for markedForDelete
	 */
	public void setMarkedForDelete(boolean in) {
		verifyNotReadOnly();
		markedForDelete = in;
	}

	/**
	 * @param in
	 *            to set for removable
	 */
	public void setRemovable(boolean in) {
		verifyNotReadOnly();
		removable = in;
	}

	public void setFuseAccess(Boolean fuseAccess) {
		verifyNotReadOnly();
		this.fuseAccess = fuseAccess;
	}

	/**
	 * Keeps children sorted by position. An empty or absent list just takes the child.
	 */
	@Override
	public void addChild(T child) {
		if (children == null) {
			children = new Vector<T>();
			children.addElement(child);
		} else if (children.size() == 0) {
			children.addElement(child);
		} else // Not one of the simple cases. Check the order before adding
		synchronized (children) {
				CachedObject<T> lastChild = children.get(children.size() - 1);
				// Only a child placed strictly after the current last one is appended directly. A
				// child tying the last one goes through the sorted insert.
				if (POSITION_COMPARATOR.compare(child, lastChild) > 0) {
					children.add(child);
				} else {
					HspUtils.addObjectToSortedList(children, child, POSITION_COMPARATOR);
				}
			}
	}

	@Override
	public String toString() {
		// Objects without a name fall back to the superclass text.
		if (objectName == null)
			return super.toString();
		else
			return objectName;
	}

	@Override
	public String getAuditableType(HspBaseMsgs hspMsgs) {
		return hspMsgs.LABEL_OBJECT;
	}

	@Override
	protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
		super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
		// The object this one was cloned from supplies the old values. When it is null, every old
		// value below is null or 0.
		HspObject old = (HspObject) getClonedFrom();
		// members are audited by their member name
		if (this instanceof HspMember && (old == null || (old instanceof HspMember))) {
			addNonEqualField(hspMsgs.LABEL_NAME, old != null ? ((HspMember) old).getMemberName() : null, ((HspMember) this).getMemberName(), auditType,
					actionType, fields, hspJS, sessionId);
		} else {
			addNonEqualField(hspMsgs.LABEL_NAME, old != null ? old.getName() : null, getName(), auditType, actionType, fields, hspJS, sessionId);
		}
		// Id fields use 0 as the old value when there is no earlier copy.
		addNonEqualField(hspMsgs.LABEL_ID, idToString(old != null ? old.getId() : 0), idToString(getId()), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_PARENT_ID, idToString(old != null ? old.getParentId() : 0), idToString(getParentId()), auditType, actionType, fields,
				hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_OWNER_ID, idToString(old != null ? old.getOwnerId() : 0), idToString(getOwnerId()), auditType, actionType, fields,
				hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_OWNER_NAME, old != null ? DefaultAuditManager.getAuditedUserName(hspJS, old.getOwnerId(), sessionId) : null,
				DefaultAuditManager.getAuditedUserName(hspJS, getOwnerId(), sessionId), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_POSITION, old != null ? old.getPosition() : 0, getPosition(), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.OPTION_GENERATION, old != null ? old.getGeneration() : 0, getGeneration(), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_DESCRIPTION, old != null ? old.getDescription() : null, getDescription(), auditType, actionType, fields, hspJS,
				sessionId);
	}

	@Override
	protected HspAuditRecord createAuditRecord(String auditType, String actionType, String property, String oldVal, String newVal, HspJS hspJS, int sessionId) {
		// The record always carries the current name and id, even for a rename.
		return new HspAuditRecord(auditType, getName(), Integer.toString(getId()), null, 0L, actionType, property, oldVal, newVal);
	}

	/**
	 * Compares stored properties only. Timestamps, modifiedBy, hasChildren, fuseAccess and loaded
	 * children are not compared.
	 */
	public boolean propertiesEquivalentTo(Object o) {
		if (o == null || !(o instanceof HspObject)) {
			return false;
		}

		if (this == o) {
			return true;
		}

		HspObject object = (HspObject) o;
		if (getId() != object.getId())
			return false;
		if (!HspUtils.equals(getObjectName(), object.getObjectName()))
			return false;
		// A null description and an empty one count as equal; names and old names must match
		// exactly.
		if (!HspUtils.equals(HspUtils.nullToEmpty(getDescription()), HspUtils.nullToEmpty(object.getDescription())))
			return false;
		if ((getObjectType() != object.getObjectType()))
			return false;
		if ((getParentId() != object.getParentId()))
			return false;
		if ((getOwnerId() != object.getOwnerId()))
			return false;
		if ((getGeneration() != object.getGeneration()))
			return false;
		// Positions must be exactly equal as doubles.
		if ((getPosition() != object.getPosition()))
			return false;
		if (isMarkedForDelete() != object.isMarkedForDelete())
			return false;
		if (!HspUtils.equals(getOldName(), object.getOldName()))
			return false;
		if ((getSecId() != object.getSecId()))
			return false;
		if (isRemovable() != object.isRemovable())
			return false;

		return true;
	}

}
