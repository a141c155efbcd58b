/*
 * Resolves bracketed tags such as "[LAST_PERIOD]", "[DIM_NAME_ENTITY]" or "[NO_DIM_NAME_YEAR]"
 * into dimensions and members of the planning bean given to the constructor. getDimMember is the
 * entry point: it tries dimension tags, then "No" member tags, then period and year position tags,
 * and last treats the text as a plain member name in the given dimension. Period and year tags
 * pick entries by position in the lists from getAllBaseTimePeriods and getYears, so results depend
 * on the order of those lists.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.Vector;

/**
 * Translates the member tag to member. Given a Base Dimension and 
 * a member tag returns a Dimension, Member in that Dimension or 
 * a Member in a different Dimension based on the member tag. 
 */
public class HspMemberTagTranslator {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    
    public static final String FIRST_QTR_PERIOD = "[FIRST_QTR_PERIOD]";
    public static final String SECOND_QTR_PERIOD = "[SECOND_QTR_PERIOD]";
    public static final String THIRD_QTR_PERIOD = "[THIRD_QTR_PERIOD]";
    public static final String FOURTH_QTR_PERIOD = "[FOURTH_QTR_PERIOD]";
    public static final String ZERO_PERIOD = "[ZERO_PERIOD]";
    public static final String FIRST_PERIOD = "[FIRST_PERIOD]";
    public static final String LAST_PERIOD = "[LAST_PERIOD]";
    public static final String FIRST_YEAR = "[FIRST_YEAR]";
    public static final String LAST_YEAR = "[LAST_YEAR]";
    
    public static final String DIM_NAME_PERIOD = "[DIM_NAME_PERIOD]";
    public static final String DIM_NAME_YEAR = "[DIM_NAME_YEAR]";
    public static final String DIM_NAME_ACCOUNT = "[DIM_NAME_ACCOUNT]";
    public static final String DIM_NAME_ENTITY = "[DIM_NAME_ENTITY]";
    public static final String DIM_NAME_SCENARIO = "[DIM_NAME_SCENARIO]";
    public static final String DIM_NAME_VERSION = "[DIM_NAME_VERSION]";
    public static final String DIM_NAME_CURRENCY = "[DIM_NAME_CURRENCY]";
    
    public static final String NO_DIM_NAME_PERIOD = "[NO_DIM_NAME_PERIOD]";
    public static final String NO_DIM_NAME_YEAR = "[NO_DIM_NAME_YEAR]";
    public static final String NO_DIM_NAME_ACCOUNT = "[NO_DIM_NAME_ACCOUNT]";
    public static final String NO_DIM_NAME_ENTITY = "[NO_DIM_NAME_ENTITY]";
    public static final String NO_DIM_NAME_SCENARIO = "[NO_DIM_NAME_SCENARIO]";
    public static final String NO_DIM_NAME_VERSION = "[NO_DIM_NAME_VERSION]";
    public static final String NO_DIM_NAME_CURRENCY = "[NO_DIM_NAME_CURRENCY]";
    
    /**
     * Supplies the dimensions, the period and year lists and the member lookups, and is set once
     * in the constructor.
     */
    private HyperionPlanningBean planning = null;
    
    public HspMemberTagTranslator(HyperionPlanningBean planning) {
        this.planning = planning;
    }

    /**
     * Maps a period tag to an index and returns the member there. It returns null for a null or
     * unknown tag, an empty list, or an index outside the list. With 12 periods, the quarter tags
     * give 12/4=3, 24/4=6, 36/4=9 and 12-1=11, FIRST_PERIOD gives 1, LAST_PERIOD gives 11 and
     * ZERO_PERIOD gives 0. The division is integer division done before Math.floor, and each
     * quarter result is passed to HspUtils.max with 1.0.
     */
    public HspMember getTimePeriod(String period) {
        int index = -1;
        HspMember member = null;
        Vector mbrs = planning.getAllBaseTimePeriods();
        if ((period != null) && (mbrs != null) && (mbrs.size() > 0)) {
            if (period.equalsIgnoreCase(FIRST_QTR_PERIOD)) {
                index = (int) HspUtils.max(Math.floor(mbrs.size() / 4), 1.0);
            } else if (period.equalsIgnoreCase(SECOND_QTR_PERIOD)) {
                index = (int) HspUtils.max(Math.floor(mbrs.size() * 2 / 4), 1.0);
            } else if (period.equalsIgnoreCase(THIRD_QTR_PERIOD)) {
                index = (int) HspUtils.max(Math.floor(mbrs.size() * 3 / 4), 1.0);
            } else if (period.equalsIgnoreCase(FOURTH_QTR_PERIOD)) {
                // This is the last index, the same as LAST_PERIOD once the list has two or more
                // entries.
                index = (int) HspUtils.max(Math.floor(mbrs.size() * 4 / 4) - 1, 1.0);
            } else if (period.equalsIgnoreCase(FIRST_PERIOD)) {
                index = 1;
            } else if (period.equalsIgnoreCase(LAST_PERIOD)) {
                index = mbrs.size() - 1;
            } else if (period.equalsIgnoreCase(ZERO_PERIOD)) {
                index = 0;
            }

            // This check also rejects FIRST_PERIOD when the list holds a single entry.
            if ((index > -1) && (index < mbrs.size())) {
                member = (HspMember) mbrs.elementAt(index);
                logger.finer("Setting member to: {0} size: {1}",member.getMemberName(), mbrs.size());
            }
        }
        return member;
    }
    
    /**
     * Returns the entry at index 1 for FIRST_YEAR, or the last entry for LAST_YEAR, stepping back
     * one place when the last name starts with "No". Any other tag, or an empty list, gives null.
     * Example: with four years whose last is named "No Year", LAST_YEAR resolves to index 2.
     */
    public HspMember getYear(String year) {
        int index = -1;
        HspMember member = null;
        Vector mbrs = planning.getYears();
        if ((year != null) && (mbrs != null) && (mbrs.size() > 0)) {
            if (year.equalsIgnoreCase(FIRST_YEAR)) {
                index = 1;
            } else if (year.equalsIgnoreCase(LAST_YEAR)) {
                index = mbrs.size() - 1;
                member = (HspMember) mbrs.elementAt(index);
                if (member.getMemberName().startsWith("No")) {
                    index--;
                }
            }

            if ((index > -1) && (index < mbrs.size())) {
                member = (HspMember) mbrs.elementAt(index);
                logger.finer("Setting member to: {0} size: {1}", member.getMemberName(),mbrs.size());
            }
        }
        return member;
    }
    /**
     * Returns the Dimension named by the given dimension tag.
     * @param dimTag
     */
    public HspDimension getDimension(String dimTag) {
        HspDimension dim = null;
        if (dimTag != null) {
            if (dimTag.equalsIgnoreCase(DIM_NAME_PERIOD)) {
                dim = planning.getDimension(HspConstants.kDimensionTimePeriod);
            } else if (dimTag.equalsIgnoreCase(DIM_NAME_ACCOUNT)) {
                dim = planning.getDimension(HspConstants.kDimensionAccount);
            } else if (dimTag.equalsIgnoreCase(DIM_NAME_ENTITY)) {
                dim = planning.getDimension(HspConstants.kDimensionEntity);
            } else if (dimTag.equalsIgnoreCase(DIM_NAME_YEAR)) {
                dim = planning.getDimension(HspConstants.kDimensionYear);
            } else if (dimTag.equalsIgnoreCase(DIM_NAME_SCENARIO)) {
                dim = planning.getDimension(HspConstants.kDimensionScenario);
            } else if (dimTag.equalsIgnoreCase(DIM_NAME_VERSION)) {
                dim = planning.getDimension(HspConstants.kDimensionVersion);
            } else if (dimTag.equalsIgnoreCase(DIM_NAME_CURRENCY)) {
                dim = planning.getDimension(HspConstants.kDimensionCurrency);
            }
        }
        if (dim != null && logger.isLogFineEnabled()) {
            logger.fine("Returning dim:{0}",dim.getMemberName());
        }
        return dim;
    }
    
    /**
     * For a NO_DIM tag, returns a "No" member name. For null or any other text, it returns the
     * input unchanged. In a non-classic application, Account, Entity, Scenario, Version and Year
     * get fixed names such as "No Entity". Other dimensions, and every dimension in a classic
     * application, use "No " plus the dimension's member name.
     */
    public String getNoDimMember(String dimTag) {
        HspDimension dim = null;
        String result = dimTag;
        if (dimTag != null) {
            if (dimTag.equalsIgnoreCase(NO_DIM_NAME_PERIOD)) {
                dim = planning.getDimension(HspConstants.kDimensionTimePeriod);
            } else if (dimTag.equalsIgnoreCase(NO_DIM_NAME_ACCOUNT)) {
                dim = planning.getDimension(HspConstants.kDimensionAccount);
            } else if (dimTag.equalsIgnoreCase(NO_DIM_NAME_ENTITY)) {
                dim = planning.getDimension(HspConstants.kDimensionEntity);
            } else if (dimTag.equalsIgnoreCase(NO_DIM_NAME_YEAR)) {
                dim = planning.getDimension(HspConstants.kDimensionYear);
            } else if (dimTag.equalsIgnoreCase(NO_DIM_NAME_SCENARIO)) {
                dim = planning.getDimension(HspConstants.kDimensionScenario);
            } else if (dimTag.equalsIgnoreCase(NO_DIM_NAME_VERSION)) {
                dim = planning.getDimension(HspConstants.kDimensionVersion);
            } else if (dimTag.equalsIgnoreCase(NO_DIM_NAME_CURRENCY)) {
                dim = planning.getDimension(HspConstants.kDimensionCurrency);
            }
        }
        if (dim != null) {
            if (!planning.isClassicApp()) {
                if (dim.getDimId() == HspConstants.kDimensionAccount) {
                    result = "No Account";
                } else if (dim.getDimId() == HspConstants.kDimensionEntity) {
                    result = "No Entity";
                } else if (dim.getDimId() == HspConstants.kDimensionScenario) {
                    result = "No Scenario";
                } else if (dim.getDimId() == HspConstants.kDimensionVersion) {
                    result = "No Version";
                } else if (dim.getDimId() == HspConstants.kDimensionYear) {
                    result = "No Year";
                }
                else {
                    result = "No " + dim.getMemberName();
                }
            } else {
                result = "No " + dim.getMemberName();
            }
            logger.fine("Returning dim: {0}",result);
        }
        return result;
    }
    
    /**
     * Resolves the member tag to a Dimension or a Member; untagged names
     * are looked up in the given dimension.
     * @param dimId
     * @param mbrTag
     */
    public HspMember getDimMember(int dimId, String mbrTag) {
        HspMember member = null;

        if (mbrTag != null) {

            // The prefix test is looser than the whole-tag match in getDimension, so unknown
            // "[DIM_" text gets null here and moves on down the chain.
            if (mbrTag.startsWith("[DIM_")) {
                member = getDimension(mbrTag);
            }
            // No Year, No Entity etc
            if (member == null && mbrTag.startsWith("[NO_DIM")) {
                // getNoDimMember echoes an unknown tag, so result is non-null here, and unknown
                // "[NO_DIM" text is looked up as a literal name in dimId.
                String result = getNoDimMember(mbrTag);
                if (result != null) {
                    member = planning.getDimMember(dimId, result);
                }
            }

            if (member == null) {
                // getTimePeriod and getYear give null for anything that is not one of their tags,
                // so plain names reach the final lookup.
                member = getTimePeriod(mbrTag);
            }
            
            if (member == null) {
                member = getYear(mbrTag);
            }
            if (member == null) {
                member = planning.getDimMember(dimId, mbrTag);
            }
        }
        return member;
    }
}
