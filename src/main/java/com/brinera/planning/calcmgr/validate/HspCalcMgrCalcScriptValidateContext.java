/*
 * Answers the name-lookup questions that calc-script validation asks about one application and
 * plan type: whether a dimension, attribute dimension, member or UDA exists. The constructor finds
 * the application's HspJS from the key, takes the session's HspDEDB from it, and turns the plan
 * type name into the numeric plan type. Every later query reuses these three pieces of state.
 * Member checks try several sources in turn: plan-type members, hidden dimensions, a
 * multi-currency prefix rule and then aliases. A name counts as valid at the first source that
 * accepts it.
 */
package com.brinera.planning.calcmgr.validate;

import com.brinera.calcmgr.functions.BaseFunctionHandlerContext;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUDA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class HspCalcMgrCalcScriptValidateContext extends BaseFunctionHandlerContext {

    /**
     * Supplies the application and the Planning session id that each session-scoped lookup below
     * passes on.
     */
    private HspCalcMgrKey     calcMgrKey;

    /**
     * Numeric plan type taken from the cube found in the constructor; member, dimension-root and
     * hidden-dimension lookups are limited to it.
     */
    private int               planType;

    HspJS             hspJS      = null;

    HspDEDB           hspDEDB    = null;

    public HspCalcMgrCalcScriptValidateContext(HspCalcMgrKey calcMgrKey, String planTypeName) {
        HspUtils.verifyArgumentNotNull(calcMgrKey, "calcMgrKey");
        HspUtils.verifyArgumentNotNull(planTypeName, "planTypeName");
        this.calcMgrKey = calcMgrKey;

        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        if (hspJSHome == null) {
            throw new IllegalStateException("HspJSHome is null.");
        }
        // An unknown application is reported as an IllegalArgumentException naming it, so bad
        // input surfaces as one unchecked exception type.
        try {
            this.hspJS = hspJSHome.getHspJSByApp(calcMgrKey.getApplication());
        } catch (InvalidApplicationException invalidAppEx) {
            throw new IllegalArgumentException("Invalid application: " + calcMgrKey.getApplication());
        }
        this.hspDEDB = hspJS.getDEDB(calcMgrKey.getPlnSessionId());
        // The plan type name must match a cube in this session's DEDB; otherwise construction
        // fails, and no context exists without a resolved plan type.
        HspCube cube = hspDEDB.getCubeByPlanTypeName(planTypeName);
        if (cube == null) {
            throw new IllegalArgumentException("Invalid plan type: " + planTypeName);
        }
        planType = cube.getPlanType();
    }

    /**
     * @return Returns whether a dimension is valid or not.
     */
    public boolean isValidDimension(String dimName) throws Exception {
        // A dimension is valid only if it has a root in this plan type, so a dimension that exists
        // only in another plan type gives false.
        boolean isDimension = hspDEDB.getDimRoot(planType, dimName) !=null;
        return isDimension;
    }

    /**
     * @return Returns whether the specified attribute dimension is valid or not, and that
     * its type is Boolean.
     */
    public boolean isValidBooleanAttributeDimension(String dimName) throws Exception {
        HspAttributeDimension attrDim = hspDEDB.getAttributeDimension(dimName);
        return (attrDim != null) && (attrDim.getAttributeType() == HspConstants.kDataAttributeBoolean);
    }

    /**
     * @return Returns whether the specified attribute dimension is valid or not, and that
     * its type is Numeric.
     */
    public boolean isValidNumericAttributeDimension(String dimName) throws Exception {
        HspAttributeDimension attrDim = hspDEDB.getAttributeDimension(dimName);
        return (attrDim != null) && (attrDim.getAttributeType() == HspConstants.kDataAttributeNumeric);
    }

    /**
     * @return Returns whether the specified attribute dimension is valid or not, and that
     * its type is Date.
     */
    public boolean isValidDateAttributeDimension(String dimName) throws Exception {
        HspAttributeDimension attrDim = hspDEDB.getAttributeDimension(dimName);
        return (attrDim != null) && (attrDim.getAttributeType() == HspConstants.kDataAttributeDate);
    }

    /**
     * @return Returns whether the specified attribute dimension is valid or not, and that
     * its type is Text.
     */
    public boolean isValidTextAttributeDimension(String dimName) throws Exception {
        HspAttributeDimension attrDim = hspDEDB.getAttributeDimension(dimName);
        return (attrDim != null) && (attrDim.getAttributeType() == HspConstants.kDataAttributeText);
    }

    /**
     * @return Returns whether the specified attribute dimension is valid or not.
     */
    public boolean isValidAttributeDimension(String dimName) {
        // Unlike the typed checks above, any attribute type is accepted here.
        return hspDEDB.getAttributeDimension(dimName) != null;
    }

    /**
     * @return Returns whether the specified member is an attribute member.
     */
    public boolean isAttributeMember(String memberName) throws Exception {
        // Attribute dimensions are tried in the order returned, and the first hit wins; a null
        // list gives false.
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensions(calcMgrKey.getPlnSessionId());
        if (attributeDimensions != null) {
            for (int i = 0; i < attributeDimensions.size(); i++) {
                HspAttributeDimension attrDim = attributeDimensions.elementAt(i);
                // First tries the name exactly as given within this attribute dimension.
                HspMember member = hspDEDB.getDimMember(attrDim.getId(), memberName);
                if (member != null) {
                    return true;
                } else {
                    // Otherwise accepts the prefixed form of dimension name, underscore, member.
                    // For dimension "Size" and the name "size_Large", the prefix matches ignoring
                    // case, the next character is "_", and "Large" is looked up in that dimension.
                    if (memberName.regionMatches(true, 0, attrDim.getName(), 0, attrDim.getName()
                            .length())) {
                        // Requires at least one character after the underscore, so "Size_" on its
                        // own is never split.
                        if (memberName.length() > attrDim.getName().length() + 1) {
                            String ch = memberName.substring(attrDim.getName().length(), attrDim
                                    .getName().length()
                                    + 1);
                            if (ch.equalsIgnoreCase("_")) {
                                String attrMemberName = memberName.substring(attrDim.getName().length() + 1, memberName.length());
                                if (attrMemberName != null) {
                                    member = hspDEDB.getDimMember(attrDim.getId(), attrMemberName);
                                    if (member != null) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * @return Returns whether a member is valid or not.
     */
    public boolean isValidMember(String memberName) throws Exception {
        // Lookup order is plan-type members, then hidden dimensions, then the multi-currency rule,
        // then aliases; each step runs only when the earlier ones found nothing.
        HspMember hspMember = hspDEDB.getMemberByName(planType, memberName);

        if (hspMember == null) {
            // search hidden dimensions
            hspMember = getHiddenDimMemberByName(memberName);
        }

        if (hspMember == null) {
            // With multi-currency enabled, any otherwise unknown name starting with "HSP_" is
            // accepted at once, with no further lookup.
            if (hspJS.getSystemCfg().isMultiCurrency()
                    && memberName.startsWith("HSP_")) {
                return true;
            }
        }

        int sessionId = calcMgrKey.getPlnSessionId();

        if (hspMember == null) {
            // search aliases
            HspAlsDB alsDB = hspJS.getAlsDB(sessionId);
            HspPrefDB prefsDB = hspJS.getPrefDB(sessionId);

            // Alias table 0 means none. The session's table is used, or the default preferences'
            // table when the session's is 0; with no preferences database the alias search is
            // skipped.
            int alsTableId = 0;
            if (prefsDB != null) {
                alsTableId = prefsDB.getAliasTableId(sessionId)==0?prefsDB.getDefaultPrefs(sessionId).getAliastblId():prefsDB.getAliasTableId(sessionId);
            }

            if (alsTableId != 0) {
                // The alias resolves to a member id, which is then looked up within this plan
                // type.
                int memId = alsDB.getMemberId(alsTableId, memberName);
                hspMember = hspDEDB.getMemberById(planType, memId);
            }
        }

        // A member found by any route is fetched again by dimension id and name with the session
        // id. This second lookup decides the result, so a member the earlier lookups found but
        // this one does not is reported invalid.
        if (hspMember != null) {
            hspMember = hspDEDB.getDimMember(hspMember.getDimId(), hspMember.getMemberName(), true,
                    sessionId);
        }

        return hspMember != null;
    }

    /**
     * Returns the first match across the plan type's hidden dimensions in their listed order, or
     * null for a null name or no match.
     */
    private HspMember getHiddenDimMemberByName(String memberName) {
        HspMember member = null;
        if (memberName != null) {
            int sessionId = calcMgrKey.getPlnSessionId();
            Vector dimensions = hspDEDB.getHiddenDimensions(planType, sessionId);
            if (dimensions != null) {
                Iterator iterator = dimensions.iterator();
                while (iterator.hasNext()) {
                    Object dimension = iterator.next();
                    HspDimension dim = (HspDimension) dimension;
                    member = hspDEDB.getDimMember(dim.getId(), memberName);
                    if (member != null) {
                        break;
                    }
                }
            }
        }
        return member;
    }

    /**
     * @return Returns whether a UDA is valid or not.
     */
    public boolean isValidUDA(String dimName, String udaValue) throws Exception {
        // Planning's own UDAs pass for any dimension name, even one that does not exist.
        if (isSpecialPlanningUDA(udaValue)){
            return true;
        }
        int sessionId = calcMgrKey.getPlnSessionId();
        HspDimension dim = hspDEDB.getDimRoot(planType, dimName);
        if (dim != null) {

            // Check for multi currency UDAs if it is the Currency dimension
            if (hspJS.getSystemCfg().isMultiCurrency()) {
                // With multi-currency on and the dimension's id equal to kDimensionEntity, a
                // selected currency's member name also counts, compared ignoring case.
                if (dim.getDimId() == HspConstants.kDimensionEntity) {
                    Vector<HspCurrency> validCurrencies = hspJS.getCurDB(sessionId).getSelectedCurrencies(sessionId);

                    for (HspCurrency currency : validCurrencies) {
                        if (udaValue.equalsIgnoreCase(currency.getMemberName())) {
                            return true;
                        }
                    }
                }
            }
            // Ordinary UDAs of the dimension are compared exactly, case included, so "Flag" does
            // not match "flag"; a dimension with no root in this plan type gives false.
            Vector udas = hspDEDB.getUDAs(dim.getDimId(), sessionId);
            Iterator iter = udas.iterator();
            while (iter.hasNext()) {
                HspUDA uda = (HspUDA) iter.next();
                if (uda.getUdaValue().equals(udaValue)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * @return Returns whether the UDA is one that Planning itself assigns (HSP_UDF, HSP_NOLINK,
     * HSP_LEAPYEAR, HSP_FROM_HSF).
     */
    private boolean isSpecialPlanningUDA(String udaValue) {
        return HspConstants.HSP_UDF_UDA.equals(udaValue) || HspConstants.HSP_NO_LINK_UDA.equals(udaValue)
                || HspConstants.HSP_LEAP_YEAR_UDA.equals(udaValue) || HspConstants.HSP_FROM_HSF_UDA.equals(udaValue);
    }

    /**
     * This method iterates through the passed member names and checks for
     * validity.
     * @return Returns the list of invalid members, if any. An empty array is
     * returned if all the members are valid.
     */
    public String[] getInvalidMembers(String[] dimNames, String[] memberNames)
            throws Exception {
        // Invalid names come back in input order with repeats kept, each one judged by
        // isValidMember.
        ArrayList<String> invalidMemberList = new ArrayList<String>();
        for (String memberName : memberNames) {
            if (!isValidMember(memberName)) {
                invalidMemberList.add(memberName);
            }
        }
        return invalidMemberList.toArray(new String[invalidMemberList.size()]);
    }
}
