package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;

import java.util.Collection;

/**
 * Holds options for users set that controls user auditing.
 */
public class HspAuditOptions extends ReadOnlyCachedObject {
  /**
   * Audit settings for one user, keyed by user ID. The ID is -1 until a user is set.
   */
  public int     userId      = -1;
  /**
   * Every flag starts false, so a new options object audits nothing until its flags are set.
   */
  public boolean auditForms  = false;
  public boolean auditData   = false;
  /**
   * auditPus is read and written through get/setAuditProcessManagement, and its audit field is
   * labelled "Audit Workflow".
   */
  public boolean auditPus    = false;
  public boolean auditCopyVers = false;
  public boolean auditMembers = false;
  /**
   * auditCalcs is read and written through get/setAuditBusinessRules.
   */
  public boolean auditCalcs   = false;
  public boolean auditAliasTables = false;
  public boolean auditUsers   = false;
  public boolean auditGroups  = false;
  public boolean auditSecurity = false;
  public boolean auditFormFolders = false;
  public boolean auditOffline = false;
  public boolean auditTaskList = false;
  public boolean auditClearCellDetails = false;
  /**
   * A new flag needs a field, a getter, a setter that calls verifyNotReadOnly, and a line in
   * addAuditableFields. Without that line its changes are never reported.
   */
  public boolean auditCopyData = false;
  
  public int getUserId() {
    return this.userId;
  }
  
  /**
   * Audit all changes to members of the outline.
   * @return If true the system should audit any changes to members of the application outline.
   */
  public boolean getAuditMembers() {
    return this.auditMembers;
  }

  /**
   * Audit all changes to forms.
   * @return If true the system should audit any changes to forms.
   */
  public boolean getAuditForms() {
    return this.auditForms;
  }
  
  /**
   * Audit all data changes.
   * @return If true the system should audit any changes to data.
   */
  public boolean getAuditData() {
    return this.auditData;
  }
  
  /**
   * Audit process management.
   * @return If true the system should audit all process management (state) changes.
   */
  public boolean getAuditProcessManagement() {
    return this.auditPus;
  }
  
  /**
   * Audit all copy versions.
   * @return If true the system should audit all copy version actions.
   */
  public boolean getAuditCopyVersions() {
    return this.auditCopyVers;
  }
  
  /**
   * Audit all business rules.
   * @return If true the system should audit all business rule actions.
   */
  public boolean getAuditBusinessRules() {
    return this.auditCalcs;
  }
  
  /**
   * Audit alias table actions.
   * @return If true the system should audit changes to alias tables.
   */
  public boolean getAuditAliasTableActions() {
    return this.auditAliasTables;
  }
  
  /**
   * Audit user creation, modification and deletion.
   * @return If true the system should audit user actions.
   */
  public boolean getAuditUsers() {
    return this.auditUsers;
  }

  /**
   * Audit group creation, modification and deletion.
   * @return If true the system should audit group actions.
   */
  public boolean getAuditGroups() {
    return this.auditGroups;
  }  
  
  
  /**
   * Audit security changes.
   * @return If true the system should audit any security changes.
   */
  public boolean getAuditSecurity() {
    return this.auditSecurity;
  }
  
  /**
   * Audit form folder create, update, delete and move actions.
   * @return If true the system should audit any form folder actions.
   */
  public boolean getAuditFormFolders() {
    return this.auditFormFolders;
  }  
  
  /**
   * Audit offline actions.
   * @return If true the system should audit any offline actions.
   */
  public boolean getAuditOffline() {
    return this.auditOffline;
  }
  
  /**
   * Audit Task List actions.
   * @return If true the system should audit any task list actions.
   */
  public boolean getAuditTaskList() {
    return this.auditTaskList;
  }
  
  
  /**
   * Audit copy data actions.
   * @return If true the system should audit any copy data actions.
   */
  public boolean getAuditCopyData() {
    return this.auditCopyData;
  }
  
  /**
   * Audit clear cell details actions.
   * @return If true the system should audit any clear cell details actions.
   */
  public boolean getAuditClearCellDetails() {
    return this.auditClearCellDetails;
  }
  
  /**
   * The cache ID is the user ID. setIdForCache writes the same field, so it is subject to the
   * read-only check.
   */
  public int getIdForCache() {
    return getUserId();
  }
  public String getName() {
    return null;
  }
  public int getParentId() {
    return 0;
  }
  public void setIdForCache(int id) {
    setUserId(id);
  }

  public void setUserId(int userId) {
    verifyNotReadOnly();
    this.userId = userId;
  }

  public void setAuditForms(boolean auditForm) {
    verifyNotReadOnly();
    this.auditForms = auditForm;
  }

  public void setAuditData(boolean auditData) {
    verifyNotReadOnly();
    this.auditData = auditData;
  }
  
  public void setAuditProcessManagement(boolean auditPu) {
    verifyNotReadOnly();
    this.auditPus = auditPu;
  }

  public void setAuditCopyVersions(boolean auditCopyVers) {
    verifyNotReadOnly();
    this.auditCopyVers = auditCopyVers;
  }
  
  public void setAuditBusinessRules(boolean auditCalcs) {
    verifyNotReadOnly();
    this.auditCalcs = auditCalcs;
  }
  
  public void setAuditMembers(boolean auditMembers) {
    verifyNotReadOnly();
    this.auditMembers = auditMembers;
  }
  
  public void setAuditAliasTableActions(boolean auditAliasTableActions) {
    verifyNotReadOnly();
    this.auditAliasTables = auditAliasTableActions;
  }
  
  public void setAuditUsers(boolean auditUsers) {
    verifyNotReadOnly();
    this.auditUsers = auditUsers;
  }
  
  public void setAuditSecurity(boolean auditSecurity) {
    verifyNotReadOnly();
    this.auditSecurity = auditSecurity;
  }
  
  public void setAuditFormFolders(boolean auditFormFolders) {
    verifyNotReadOnly();
    this.auditFormFolders = auditFormFolders;
  }
  
  public void setAuditGroups(boolean auditGroups) {
    verifyNotReadOnly();
    this.auditGroups = auditGroups;
  }
  
  public void setAuditOffline(boolean auditOffline) {
    verifyNotReadOnly();
    this.auditOffline = auditOffline;
  }
  public void setAuditTaskList(boolean auditTaskList) {
    verifyNotReadOnly();
    this.auditTaskList = auditTaskList;
  }
  public void setAuditClearCellDetails(boolean auditClearCellDetails) {
    verifyNotReadOnly();
    this.auditClearCellDetails = auditClearCellDetails;
  }
  
  public void setAuditCopyData(boolean auditCopyData) {
    verifyNotReadOnly();
    this.auditCopyData = auditCopyData;
  }

  public String getAuditableType(HspBaseMsgs hspMsgs) {
    return hspMsgs.LABEL_AUDIT_OPTIONS;
  }
  
  /**
   * Passes each of the fifteen flags to addNonEqualField with its old and new value. When nothing
   * was cloned, every old value is taken as false. On a fresh object with only auditData true,
   * "Audit Data" is then the only flag whose old and new values differ.
   */
  protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
    // The superclass fields are added before the flag fields.
    super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
    // The cast assumes this object was cloned from another HspAuditOptions. Any other type throws
    // ClassCastException.
    HspAuditOptions old = (HspAuditOptions)getClonedFrom();
    // These labels are fixed English strings, while the type label comes from hspMsgs.
    addNonEqualField("Audit Forms", old != null ? old.getAuditForms() : false, getAuditForms(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Data", old != null ? old.getAuditData() : false, getAuditData(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Workflow", old != null ? old.getAuditProcessManagement() : false, getAuditProcessManagement(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Copy Version", old != null ? old.getAuditCopyVersions() : false, getAuditCopyVersions(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Dimension Members", old != null ? old.getAuditMembers() : false, getAuditMembers(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Business Rules", old != null ? old.getAuditBusinessRules() : false, getAuditBusinessRules(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Alias Table Changes", old != null ? old.getAuditAliasTableActions() : false, getAuditAliasTableActions(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Users", old != null ? old.getAuditUsers() : false, getAuditUsers(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Groups", old != null ? old.getAuditGroups() : false, getAuditGroups(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Security", old != null ? old.getAuditSecurity() : false, getAuditSecurity(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Form Folders", old != null ? old.getAuditFormFolders() : false, getAuditFormFolders(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Offline", old != null ? old.getAuditOffline() : false, getAuditOffline(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Task List", old != null ? old.getAuditTaskList() : false, getAuditTaskList(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Copy Data", old != null ? old.getAuditCopyData() : false, getAuditCopyData(), auditType, actionType, fields, hspJS, sessionId);
    addNonEqualField("Audit Clear Cell Details", old != null ? old.getAuditClearCellDetails() : false, getAuditClearCellDetails(), auditType, actionType, fields, hspJS, sessionId);
	}

}
