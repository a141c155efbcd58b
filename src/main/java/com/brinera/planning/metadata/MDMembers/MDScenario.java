/*
 * Builds seven shared metadata member descriptors for scenario properties and a static initializer
 * fills in each one's attributes, then gathers them into MD_SCENARIO_MEMBERS_TREE. Each block sets
 * the object id, object name, SQL name, position, enumeration data type and id, load name, linked
 * scenario dimension and label key, and calls makeReadOnly last. Positions come from one running
 * counter, so the order of the blocks decides them: start year 7000, end year 7001, start period
 * 7002, end period 7003, enabled-for-PM 7004, beginning balance 7005, exchange table 7006.
 */
package com.brinera.planning.metadata.MDMembers;

import com.brinera.planning.HspConstants;
import com.brinera.planning.metadata.HspMDMember;

public class MDScenario {

  /**
   * The instances exist as soon as the class loads, but their attributes are only set once the
   * static block below has run.
   */
  public static final HspMDMember MD_SCENARIO_START_YEAR = new HspMDMember();
  public static final HspMDMember MD_SCENARIO_END_YEAR = new HspMDMember();
  public static final HspMDMember MD_SCENARIO_START_TP = new HspMDMember();
  public static final HspMDMember MD_SCENARIO_END_TP = new HspMDMember();
  public static final HspMDMember MD_SCENARIO_INCL_BEG_BALANCE = new HspMDMember();
  public static final HspMDMember MD_SCENARIO_FX_TABLE = new HspMDMember();
  
  /**
   * Shares object id 3065, names, enumeration id, load name and label with
   * MDVersion.MD_VERSION_ENABLED_FOR_PM, but it is a separate instance linked to the scenario
   * dimension.
   */
  public static final HspMDMember MD_SCENARIO_ENABLED_FOR_PM = new HspMDMember();

  /**
   * The array order differs from the position order: enabled-for-PM is last here but takes
   * position 7004, ahead of beginning balance and exchange table.
   */
  public static final HspMDMember[] MD_SCENARIO_MEMBERS_TREE;

  static {
      // Each setPosition(pos++) uses the current value and then increments it, so moving or
      // inserting a block shifts the position of every block after it.
      int pos = 7000;
    MD_SCENARIO_START_YEAR.setObjectId(3059);
    MD_SCENARIO_START_YEAR.setObjectName("startYear");
    MD_SCENARIO_START_YEAR.setSQLName("startYrId");
    MD_SCENARIO_START_YEAR.setPosition(pos++);
    MD_SCENARIO_START_YEAR.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    // Start year and end year use the same enumeration id, so both take their values from one
    // enumeration.
    MD_SCENARIO_START_YEAR.setEnumerationId(2147483634);
    MD_SCENARIO_START_YEAR.setHALLoadName("HAL_SCENARIO_START_YEAR");
    MD_SCENARIO_START_YEAR.setLinkedDimId(HspConstants.kDimensionScenario);
    MD_SCENARIO_START_YEAR.setLabel("LABEL_START_YEAR");
    // In every block all setters come before makeReadOnly; keep any new attribute setting above
    // this call.
    MD_SCENARIO_START_YEAR.makeReadOnly();

    MD_SCENARIO_END_YEAR.setObjectId(3060);
    MD_SCENARIO_END_YEAR.setObjectName("endYear");
    MD_SCENARIO_END_YEAR.setSQLName("endYrId");
    MD_SCENARIO_END_YEAR.setPosition(pos++);
    MD_SCENARIO_END_YEAR.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    MD_SCENARIO_END_YEAR.setEnumerationId(2147483634);
    MD_SCENARIO_END_YEAR.setHALLoadName("HAL_SCENARIO_END_YEAR");
    MD_SCENARIO_END_YEAR.setLinkedDimId(HspConstants.kDimensionScenario);
    MD_SCENARIO_END_YEAR.setLabel("LABEL_END_YEAR");
    MD_SCENARIO_END_YEAR.makeReadOnly();

    MD_SCENARIO_START_TP.setObjectId(3061);
    MD_SCENARIO_START_TP.setObjectName("startTP");
    MD_SCENARIO_START_TP.setSQLName("startTpId");
    MD_SCENARIO_START_TP.setPosition(pos++);
    MD_SCENARIO_START_TP.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    // Start and end period share one enumeration id, which differs from the year enumeration.
    MD_SCENARIO_START_TP.setEnumerationId(2147483633);
    MD_SCENARIO_START_TP.setHALLoadName("HAL_SCENARIO_START_PERIOD");
    MD_SCENARIO_START_TP.setLinkedDimId(HspConstants.kDimensionScenario);
    MD_SCENARIO_START_TP.setLabel("LABEL_START_PERIOD");
    MD_SCENARIO_START_TP.makeReadOnly();

    MD_SCENARIO_END_TP.setObjectId(3062);
    MD_SCENARIO_END_TP.setObjectName("endTP");
    MD_SCENARIO_END_TP.setSQLName("endTpId");
    MD_SCENARIO_END_TP.setPosition(pos++);
    MD_SCENARIO_END_TP.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    MD_SCENARIO_END_TP.setEnumerationId(2147483633);
    MD_SCENARIO_END_TP.setHALLoadName("HAL_SCENARIO_END_PERIOD");
    MD_SCENARIO_END_TP.setLinkedDimId(HspConstants.kDimensionScenario);
    MD_SCENARIO_END_TP.setLabel("LABEL_END_PERIOD");
    MD_SCENARIO_END_TP.makeReadOnly();

    // Configured fifth, so it gets position 7004 even though its object id 3065 is higher than the
    // two ids that follow.
    MD_SCENARIO_ENABLED_FOR_PM.setObjectId(3065);
    MD_SCENARIO_ENABLED_FOR_PM.setObjectName("enabledForPm");
    MD_SCENARIO_ENABLED_FOR_PM.setSQLName("enabledForPm");
    MD_SCENARIO_ENABLED_FOR_PM.setPosition(pos++);
    MD_SCENARIO_ENABLED_FOR_PM.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    // Same enumeration id as the beginning-balance member below and as the version dimension's
    // enabled-for-PM member.
    MD_SCENARIO_ENABLED_FOR_PM.setEnumerationId(2147483642);
    MD_SCENARIO_ENABLED_FOR_PM.setHALLoadName("HAL_PM_ENABLED");
    MD_SCENARIO_ENABLED_FOR_PM.setLinkedDimId(HspConstants.kDimensionScenario);
    MD_SCENARIO_ENABLED_FOR_PM.setLabel("LABEL_ENABLED_FOR_PM");
    MD_SCENARIO_ENABLED_FOR_PM.makeReadOnly();

    MD_SCENARIO_INCL_BEG_BALANCE.setObjectId(3063);
    MD_SCENARIO_INCL_BEG_BALANCE.setObjectName("usebegbal");
    MD_SCENARIO_INCL_BEG_BALANCE.setSQLName("usebegbal");
    MD_SCENARIO_INCL_BEG_BALANCE.setPosition(pos++);
    MD_SCENARIO_INCL_BEG_BALANCE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    MD_SCENARIO_INCL_BEG_BALANCE.setEnumerationId(2147483642);
    MD_SCENARIO_INCL_BEG_BALANCE.setHALLoadName("HAL_SCENARIO_INCLUDE_BEGBAL");
    MD_SCENARIO_INCL_BEG_BALANCE.setLinkedDimId(HspConstants.kDimensionScenario);
    MD_SCENARIO_INCL_BEG_BALANCE.setLabel("LABEL_USE_BEGBAL");
    MD_SCENARIO_INCL_BEG_BALANCE.makeReadOnly();

    MD_SCENARIO_FX_TABLE.setObjectId(3064);
    MD_SCENARIO_FX_TABLE.setObjectName("fxTbl");
    MD_SCENARIO_FX_TABLE.setSQLName("fxTbl");
    MD_SCENARIO_FX_TABLE.setPosition(pos++);
    MD_SCENARIO_FX_TABLE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    MD_SCENARIO_FX_TABLE.setEnumerationId(2147483632);
    MD_SCENARIO_FX_TABLE.setHALLoadName("HAL_SCENARIO_EXCHANGE_TABLE");
    MD_SCENARIO_FX_TABLE.setLabel("LABEL_EXCHANGE_RATE_TABLE");
    MD_SCENARIO_FX_TABLE.setLinkedDimId(HspConstants.kDimensionScenario);
    MD_SCENARIO_FX_TABLE.makeReadOnly();

    // Built only after every member is configured, so the array never holds a member whose
    // attributes are unset.
    MD_SCENARIO_MEMBERS_TREE = new HspMDMember[] {
        MD_SCENARIO_START_YEAR, MD_SCENARIO_END_YEAR, MD_SCENARIO_START_TP, MD_SCENARIO_END_TP,
        MD_SCENARIO_INCL_BEG_BALANCE, MD_SCENARIO_FX_TABLE, MD_SCENARIO_ENABLED_FOR_PM };
  }

}
