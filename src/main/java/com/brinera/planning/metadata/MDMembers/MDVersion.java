/*
 * Builds two metadata member descriptors for version properties, sets their attributes in a static
 * initializer and collects them into MD_VERSION_MEMBERS_TREE. Unlike the scenario members,
 * positions are fixed literals rather than a running counter.
 */
package com.brinera.planning.metadata.MDMembers;

import com.brinera.planning.HspConstants;
import com.brinera.planning.metadata.HspMDMember;

public class MDVersion {

  public static final HspMDMember MD_VERSION_VERSION_TYPE = new HspMDMember();
  
  /**
   * Matches MDScenario.MD_SCENARIO_ENABLED_FOR_PM in object id, names, enumeration id, load name
   * and label; only the linked dimension and position differ.
   */
  public static final HspMDMember MD_VERSION_ENABLED_FOR_PM = new HspMDMember();

  public static final HspMDMember[] MD_VERSION_MEMBERS_TREE;

  static {
    MD_VERSION_VERSION_TYPE.setObjectId(3066);
    MD_VERSION_VERSION_TYPE.setObjectName("versionType");
    MD_VERSION_VERSION_TYPE.setSQLName("versionType");
    // Positions 700100 and 700110 are set directly, leaving a gap of 10 between them; changing the
    // block order does not change them.
    MD_VERSION_VERSION_TYPE.setPosition(700100);
    MD_VERSION_VERSION_TYPE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    MD_VERSION_VERSION_TYPE.setEnumerationId(2147483635);
    MD_VERSION_VERSION_TYPE.setHALLoadName("HAL_VERSION_TYPE");
    MD_VERSION_VERSION_TYPE.setLinkedDimId(HspConstants.kDimensionVersion);
    MD_VERSION_VERSION_TYPE.setLabel("LABEL_VERSION_TYPE");
    MD_VERSION_VERSION_TYPE.makeReadOnly();

    MD_VERSION_ENABLED_FOR_PM.setObjectId(3065);
    MD_VERSION_ENABLED_FOR_PM.setObjectName("enabledForPm");
    MD_VERSION_ENABLED_FOR_PM.setSQLName("enabledForPm");
    MD_VERSION_ENABLED_FOR_PM.setPosition(700110);
    MD_VERSION_ENABLED_FOR_PM.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
    MD_VERSION_ENABLED_FOR_PM.setEnumerationId(2147483642);
    MD_VERSION_ENABLED_FOR_PM.setHALLoadName("HAL_PM_ENABLED");
    MD_VERSION_ENABLED_FOR_PM.setLinkedDimId(HspConstants.kDimensionVersion);
    MD_VERSION_ENABLED_FOR_PM.setLabel("LABEL_ENABLED_FOR_PM");
    MD_VERSION_ENABLED_FOR_PM.makeReadOnly();

    // Array order matches position order: version type first, then enabled-for-PM.
    MD_VERSION_MEMBERS_TREE = new HspMDMember[] {
        MD_VERSION_VERSION_TYPE, MD_VERSION_ENABLED_FOR_PM };
  }

}
