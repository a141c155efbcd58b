/*
 * Represents an account member by adding account-specific integer settings to HspMember, and fixes
 * its data type and hierarchy type in the constructor. Every setter runs the read-only check
 * before it writes. Auditing emits one field per setting compared with the instance it was cloned
 * from, mapping most codes to message labels and the source plan type to a plan type name through
 * the DE database. propertiesEquivalentTo compares these settings after the superclass check
 * passes.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspDEDB;

import java.util.Collection;

public class HspAccount extends HspMember {
  public int accountId = 0;
  public int use445 = 0;
  public int timeBalance = 0;
  public int skipValue = 0;
  /**
   * Starts at 2, not 0, so a new account reports that type until setAccountType is called.
   */
  public int accountType = 2;
  public int subAccountType = 0;
  public int varianceRep = 0;
  /**
   * Defaults to 1, unlike the other settings, which start at 0.
   */
  public int currencyRate = 1;
  public int planningMethod = 0;
  public int srcPlanType = 0;

  public HspAccount() {
    super();
    // These run after super(), so they replace whatever data type and hierarchy type HspMember
    // gives a new member.
    setDataType(1);
    setHierarchyType(7);
  }
  public int getAccountId() {
    return accountId;
  }
  public int getUse445() {
    return use445;
  }
  public int getTimeBalance() {
    return timeBalance;
  }
  public int getSkipValue() {
    return skipValue;
  }
  public int getAccountType() {
    return accountType;
  }
  public int getSubAccountType() {
    return subAccountType;
  }
  public int getVarianceRep() {
    return varianceRep;
  }
  public int getCurrencyRate() {
    return currencyRate;
  }
  public int getPlanningMethod() {
    return planningMethod;
  }
  public int getSrcPlanType() {
    return srcPlanType;
  }

  public void setAccountId(int in) {
      // The read-only check comes before the assignment in each setter of this class.
      verifyNotReadOnly();
      accountId = in;
  }
  public void setUse445(int in) {
      verifyNotReadOnly();
      use445 = in;
  }
  public void setTimeBalance(int in) {
      verifyNotReadOnly();
      timeBalance = in;
  }
  public void setSkipValue(int in) {
      verifyNotReadOnly();
      skipValue = in;
  }
  public void setAccountType(int in) {
      verifyNotReadOnly();
      accountType = in;
  }
  public void setSubAccountType(int in) {
      verifyNotReadOnly();
      subAccountType = in;
  }
  public void setVarianceRep(int in) {
      verifyNotReadOnly();
      varianceRep = in;
  }
  public void setCurrencyRate(int in) {
      verifyNotReadOnly();
      currencyRate = in;
  }
  public void setPlanningMethod(int in) {
      verifyNotReadOnly();
      planningMethod = in;
  }
  public void setSrcPlanType(int in) {
      verifyNotReadOnly();
      srcPlanType = in;
  }

  public String getAuditableType(HspBaseMsgs hspMsgs) {
      return hspMsgs.LABEL_ACCOUNT;
  }

  // Account-specific audit info
  protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
      super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
      // The DE database is needed only for the two cube lookups that turn plan types into names.
      HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
      // A null clone source makes each old value below null, or 0 for the skip value.
      HspAccount old = (HspAccount) getClonedFrom();
      addNonEqualField(hspMsgs.LABEL_DATA_DISTRIBUTION, old != null ? hspMsgs.getLabelUse445(old.getUse445()) : null, hspMsgs.getLabelUse445(getUse445()), auditType, actionType, fields, hspJS, sessionId);
      addNonEqualField(hspMsgs.LABEL_DE_TIME_BALANCE, old != null ? hspMsgs.getLabelTimeBalance(old.getTimeBalance()) : null, hspMsgs.getLabelTimeBalance(getTimeBalance()), auditType, actionType, fields, hspJS, sessionId);
      // The skip value is compared as a raw int with no label, and its old side defaults to 0
      // instead of null.
      addNonEqualField(hspMsgs.LABEL_DE_SKIP_VALUE, old != null ? old.getSkipValue() : 0, getSkipValue(), auditType, actionType, fields, hspJS, sessionId);
      addNonEqualField(hspMsgs.LABEL_DE_ACCOUNT_TYPE, old != null ? hspMsgs.getLabelAccountType(old.getAccountType()) : null, hspMsgs.getLabelAccountType(getAccountType()), auditType, actionType, fields, hspJS, sessionId);
      addNonEqualField(hspMsgs.LABEL_DE_SUB_ACCOUNT_TYPE, old != null ? hspMsgs.getLabelSubAccountType(old.getSubAccountType()) : null, hspMsgs.getLabelSubAccountType(getSubAccountType()), auditType, actionType, fields, hspJS, sessionId);
      addNonEqualField(hspMsgs.LABEL_DE_VARIANCE_REPORTING, old != null ? hspMsgs.getLabelVarianceRep(old.getVarianceRep()) : null, hspMsgs.getLabelVarianceRep(getVarianceRep()), auditType, actionType, fields, hspJS, sessionId);
      addNonEqualField(hspMsgs.LABEL_DE_EXCHANGE_RATE_TYPE, old != null ? hspMsgs.getLabelRateType(old.getCurrencyRate()) : null, hspMsgs.getLabelRateType(getCurrencyRate()), auditType, actionType, fields, hspJS, sessionId);
      // Plan type ints are resolved to cubes and then to names; a plan type with no cube gives a
      // null name on that side.
      HspCube oldSourceCube = (old != null ? hspDEDB.getCubeByPlanType(old.getSrcPlanType()) : null);
      HspCube newSourceCube = hspDEDB.getCubeByPlanType(getSrcPlanType());
      addNonEqualField(hspMsgs.LABEL_DE_SOURCE_PLAN_TYPE, (oldSourceCube != null ? oldSourceCube.getPlanTypeName() : null), (newSourceCube != null ? newSourceCube.getPlanTypeName() : null), auditType, actionType, fields, hspJS, sessionId);
  }

  /**
   * Checks run from cheapest to most specific: null, identity, type and superclass equivalence,
   * then each account field.
   */
  public boolean propertiesEquivalentTo(Object o) {
      if (o == null) {
          return false;
      }
	  if (this == o)
	    return true;
      if (!(o instanceof HspAccount) || !super.propertiesEquivalentTo(o)) {
        return false;
      }
      HspAccount account = (HspAccount) o;

      if (getAccountId() != account.getAccountId()) {
        return false;
      }
      if (getUse445() != account.getUse445()) {
        return false;
      }
      if (getTimeBalance() != account.getTimeBalance()) {
        return false;
      }
      if (getSkipValue() != account.getSkipValue()) {
        return false;
      }
      if (getAccountType() != account.getAccountType()) {
        return false;
      }
      if (getSubAccountType() != account.getSubAccountType()) {
        return false;
      }
      if (getVarianceRep() != account.getVarianceRep()) {
        return false;
      }
      if (getCurrencyRate() != account.getCurrencyRate()) {
        return false;
      }
      if (getPlanningMethod() != account.getPlanningMethod()) {
        return false;
      }
      // The usedIn value comes from HspMember, but it is still compared here alongside the account
      // fields.
      if (getUsedIn() != account.getUsedIn()) {
        return false;
      }
      if (getSrcPlanType() != account.getSrcPlanType()) {
        return false;
      }

      return true;
  }
}
