/*
 * Wraps a group as an auditable record by copying its ID, name, description and child list. The
 * group-based constructor also turns the group's clone source into a second wrapper, which serves
 * as the previous state. When audit fields are gathered, name and description are compared against
 * that previous state. The user list is always compared against an unknown label and is rendered
 * from names looked up through the security database. Each audit record is keyed by the group's
 * current name and its ID as text.
 */
package com.brinera.planning.sql;

import com.brinera.planning.Auditable;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspSecDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Audit wrapper for groups.
 */
public class HspAuditableGroup extends HspGroupOfUser implements Auditable {
  private String name;
  private String description;
  
  public HspAuditableGroup() {
  }
  
  /**
   * The clone source is snapshotted into its own wrapper before this object's fields are set, so
   * that addAuditableFields can read old values through getClonedFrom(). With no clone source, the
   * old values are reported as null.
   */
  public HspAuditableGroup(HspGroup group) {
    HspObject oldGroup = (HspObject)group.getClonedFrom();
    if (oldGroup != null) {
      HspAuditableGroup auditableGroup = new HspAuditableGroup();
      auditableGroup.setGroupId(oldGroup.getId());
      auditableGroup.setName(oldGroup.getName());
      auditableGroup.setChildren(oldGroup.getChildren());
      auditableGroup.setDescription(oldGroup.getDescription());
      setClonedFrom(auditableGroup);
    }
    setGroupId(group.getId());
    setName(group.getName());
    setChildren(group.getChildren());
    setDescription(group.getDescription());
  }

  public String getName() {
    return this.name;
  }
  
  public void setName(String name) {
    verifyNotReadOnly();
    this.name = name;
  }

  public String getDescription() {
    return this.description;
  }
  
  public void setDescription(String description) {
    verifyNotReadOnly();
    this.description = description;
  }
  
  public String getAuditableType(HspBaseMsgs hspMsgs) {
    return hspMsgs.LABEL_GROUP;
  }
  
  /**
   * Every record uses the group's current name and ID, whatever the property.
   */
  protected HspAuditRecord createAuditRecord(String auditType, String actionType, String property, String oldVal, String newVal, HspJS hspJS, int sessionId) {
    return new HspAuditRecord(auditType, getName(), Integer.toString(getGroupId()), null, 0L, actionType, property, oldVal, newVal);
  }
  
  protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
    super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
    HspAuditableGroup old = (HspAuditableGroup)getClonedFrom();
    // The security database is fetched once, so that the user list can resolve member names.
    HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
    addNonEqualField(hspMsgs.LABEL_NAME, (old != null) ? old.getName() : null, getName(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField(hspMsgs.LABEL_DESCRIPTION, (old != null) ? old.getDescription() : null, getDescription(), auditType, actionType, fields, hspJS, sessionId);
    // The previous user list is reported as unknown
    addNonEqualField(hspMsgs.LABEL_USERS, hspMsgs.LABEL_UNKNOWN, getUserNamesAsString(hspSecDB, sessionId), auditType, actionType, fields, hspJS, sessionId);
  }
  
  protected String getUserNamesAsString(HspSecDB hspSecDB, int sessionId) {
    List userNames = getUserNames(hspSecDB, sessionId);
    String userNamesAsString = HspUtils.toQuotedString(userNames);
    return userNamesAsString;
  }
  
  /**
   * Returns null when there are no children. Each child is cast to an Integer user ID. An unknown
   * user or a null name falls back to the ID's text, so 42 becomes "42", and a null ID adds a null
   * entry.
   */
  protected List getUserNames(HspSecDB hspSecDB, int sessionId) {
    List childNames = null;
    List children = getChildren();
    if (children != null && children.size() > 0) {
      childNames = new ArrayList(children.size());
      for (Iterator it = children.iterator(); it.hasNext(); ) {
        String childName = null;
        Integer childId = (Integer)it.next();
        if (childId != null) {
          HspUser child = hspSecDB.getUser(childId.intValue());
          if (child != null) {
            childName = child.getName();
          }
          if (childName == null) {
            childName = childId.toString();
          }
        }
        childNames.add(childName);
      }
    }
    return childNames;
  }
}
