/*
 * Turns a member-selection expression into an Essbase member query for one plan type and returns
 * the matching members as a quoted list. getMemberList finds the cube and databases for the stored
 * application and session and has convertToNativeFunction build the native selection. It then runs
 * the query. When the dimension has members enabled for dynamic children, it keeps only names the
 * planning outline knows, by current or old name. convertToNativeFunction splits the input into
 * selected and excluded parts and maps each common function name to an Essbase function through
 * commonToEssFunctions. Most other evaluator methods throw UnsupportedOperationException.
 */
package com.brinera.planning.calcmgr.evaluator;

import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.plugin.essbase.calcscript.ParseException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrParseMemberSelect;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class HspCalcMgrEssFunctionEvaluatorImpl implements HspCalcMgrFunctionEvaluator {
    /**
     * Passed unchanged as the field-selection argument of executeQuery in getMemberList.
     */
    public static final String fldSelection = "<OutputType Binary <SelectMbrInfo(MemberName)";

    /**
     * Position i here pairs with position i of HspCalcMgrParseMemberSelect.commonFunctionNames
     * when the static block builds commonToEssFunctions.
     */
    public static final String[] essFunc = { "@DESCENDANTS", "@IDESCENDANTS", "@ANCESTORS", "@IANCESTORS",
            "@SIBLINGS", "@ISIBLINGS", "@PARENT", "@IPARENT", "@CHILDREN", "@ICHILDREN", "@DESCENDANTS0" };

    private static final String lev0_descendants = "@DESCENDANTS0";
    private static final String parent_including = "@IPARENT";
    private static final String exclusionIndicator = "AND NOT";

    /**
     * Keyed by common function name, with the Essbase function name as value; filled once in the
     * static block and read by convertToEssbaseFunctionMbrList.
     */
    public static final Hashtable commonToEssFunctions = new Hashtable();

    static {
        // The loop runs over essFunc.length entries, so commonFunctionNames needs at least that
        // many.
        for (int i = 0; i < essFunc.length; i++)
            commonToEssFunctions.put(HspCalcMgrParseMemberSelect.commonFunctionNames[i], essFunc[i]);
    }

    private String appName;
    private int sessionId;

    /**
     * Keeps only the application name and planning session id; the locale is not used.
     */
    public HspCalcMgrEssFunctionEvaluatorImpl(HspCalcMgrKey calcMgrKey, Locale locale) {
        appName = calcMgrKey.getApplication();
        sessionId = calcMgrKey.getPlnSessionId();
    }

    public HspCalcMgrEssFunctionEvaluatorImpl(String appName, int sessionId) {
        this.appName = appName;
        this.sessionId = sessionId;
    }

    // not supported
    @Override
    public String getDimension(String member, String planTypeName) {
        throw new UnsupportedOperationException("getDimension() is not supported by " + getClass().getName());
    }

    // not supported
    @Override
    public String getDimension(String memberOrDimType, String planTypeName, boolean filterBySecurity) {
        throw new UnsupportedOperationException("getDimension() is not supported by " + getClass().getName());
    }

    // not supported
    @Override
    public String evaluateVar(String varName, String planTypeName) {
        // Returns null for every variable rather than throwing.
        return null;
    }

    // not supported
    @Override
    public int getEnumEntryId(String enumName, String value) {
        throw new UnsupportedOperationException("getEnumEntryId() is not supported by " + getClass().getName());
    }

    // not supported
    @Override
    public HspUDA getUDA(String udaValue) {
        throw new UnsupportedOperationException("getUDA() is not supported by " + getClass().getName());
    }

    // not supported
    @Override
    public String getCdfCdmXml() {
        throw new UnsupportedOperationException("getCdfCdmXml() is not supported by " + getClass().getName());
    }

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);

    /**
     * @throws IllegalStateException
     *             if HspJSHome is null.
     */
    @Override
    public String getMemberList(String hbrMembersFunction, String dimension, String planType) {
        // Any failure after the home check, such as an unknown plan type or a failed query, is
        // logged as HSP-28000 with the input and dimension. The input expression is then returned
        // unchanged instead of a member list.
        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        if (hspJSHome == null) {
            throw new IllegalStateException("HspJSHome is null.");
        }
        try {
            HspJS hspJS = hspJSHome.getHspJSByApp(appName);
            HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
            HspCube cube = hspDEDB.getCube(planType);
            if (cube == null) {
                throw new IllegalArgumentException("Unknown plan type: " + planType);
            }
            HspFMDB fmDb = hspJS.getFMDB(sessionId);
            String essSelect = convertToNativeFunction(hbrMembersFunction, dimension);

            String[] mbrs = fmDb.executeQuery(appName, cube.getName(), fldSelection, essSelect);

            List mbrsValidInPlanningOutline = new ArrayList();
            int dimId = hspDEDB.getDimRoot(dimension).getDimId();
            List<HspMemberOnFlyDetail> dynamicChildEnabledMbrs = hspDEDB.getMemberOnFlyDetailsForDim(dimId);

            // When the dimension has dynamic-child members, each returned name is checked against
            // the outline. A name found only by old name is replaced by the member's current name,
            // and names found neither way are dropped.
            if (dynamicChildEnabledMbrs != null && dynamicChildEnabledMbrs.size() > 0) {
                for (String mbrName : mbrs) {
                    if (hspDEDB.getDimMember(dimId, mbrName) != null) {
                        mbrsValidInPlanningOutline.add(mbrName);
                    } else {
                        HspMember mbr = hspDEDB.getDimMember(dimId, HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY,
                                mbrName);
                        if (mbr != null) {
                            mbrsValidInPlanningOutline.add(mbr.getName());
                        }
                    }
                }
                if (mbrs != null) {
                    hbrMembersFunction = HspUtils.toQuotedString(mbrsValidInPlanningOutline);
                }
            } else {
                // Without such members, every name from the query is quoted as is.
                hbrMembersFunction = HspUtils.toQuotedString(mbrs);
            }
        } catch (Exception e) {
            logger.info("HSP-28000", e, new Object[] { hbrMembersFunction, dimension });
        }
        return hbrMembersFunction;
    }

    /**
     * Converts common functions to Essbase native functions. If explicit
     * exclusions are included, the selection and the exclusions are each
     * wrapped in parentheses and combined with @REMOVE.
     * 
     * @param commonFunction
     * @param dimName
     * @return the native member selection
     */
    public String convertToNativeFunction(String commonFunction, String dimName) {
        // For example, selection A,B with exclusion C becomes @REMOVE(@LIST(A,B),@LIST(C)) once
        // each part is converted. With no exclusions, the converted parts are joined by commas
        // without parentheses.
        CalcScriptParseHelper parser = new CalcScriptParseHelper();
        String[] selected;
        String[] excluded = new String[0];
        String essFunction;
        try {
            CalcScriptParseHelper.MultiMbrSelection mms = parser.multiMbrParse(commonFunction);
            selected = mms.getSelected();
            excluded = mms.getExcluded();
        } catch (ParseException pe) {
            // treat unparseable input as a single selection
            selected = new String[] { commonFunction };
        }

        if (excluded != null && excluded.length > 0) {
            String nativeSelect = convertToNative(selected, true, dimName);
            String nativeExclude = convertToNative(excluded, true, dimName);
            essFunction = "@REMOVE(@LIST" + nativeSelect + ",@LIST" + nativeExclude + ")";
        } else {
            essFunction = convertToNative(selected, false, dimName);
        }

        return essFunction;
    }

    private String convertToNative(String[] parts, boolean addParens, String dimName) {
        String nativeFunc = convertToEssbaseFunctionMbrList(parts, dimName);
        if (addParens) {
            nativeFunc = "(" + nativeFunc + ")";
        }
        return nativeFunc;
    }

    /**
     * Converts each function part to its native function:
     * 
     * @{DESCENDANTS0(Child2)} is converted to @{LEVMBRS(dim,0)} AND
     *                         @{IDESCENDANTS(Child2)}
     * @{IPARENT(Child3)} is converted to @{PARENT(Child3),Child3}
     * 
     *                    For any common functions that do not have conversion
     *                    entries, those are returned unchanged.
     * 
     * @param commonFuncMbrs
     * @param dimName
     * @return comma-delimited native functions
     */
    private String convertToEssbaseFunctionMbrList(String[] commonFuncMbrs, String dimName) {
        // Rewrites the array in place. Parts not starting with @ are plain members and pass
        // through unchanged. For a function part, the name runs up to the first ( and mbrName
        // keeps the parenthesised argument, such as (Child3).
        for (int i = 0; i < commonFuncMbrs.length; i++) {
            if (commonFuncMbrs[i].startsWith("@")) {
                int leftParen = commonFuncMbrs[i].indexOf("(");
                String commonFunctionName = commonFuncMbrs[i].substring(0, leftParen);
                String mbrName = commonFuncMbrs[i].substring(leftParen);
                String essFunction = (String) commonToEssFunctions.get(commonFunctionName);
                if (essFunction == null) {
                    essFunction = commonFunctionName; // no conversion entry; kept as is
                }
                String func;
                // Any mapped name other than the two special functions is simply followed by the
                // original argument.
                if (!essFunction.equals(lev0_descendants) && !essFunction.equals(parent_including)) { //normal
                    func = essFunction + mbrName;
                } else if (essFunction.equals(lev0_descendants)) { //@DESCENDANTS0
                    // The dimension name is quoted, so @DESCENDANTS0(Child2) becomes the level-0
                    // members of the dimension ANDed with @IDESCENDANTS(Child2).
                    func = "@LEVMBRS(" + HspUtils.addQuotes(dimName) + ",0) AND @IDESCENDANTS" + mbrName;
                } else { // @IPARENT
                    // For (Child3) this first gives @PARENT(Child3),Child3) and the next line
                    // trims it to @PARENT(Child3),Child3, naming the parent and the member itself.
                    func = "@PARENT" + mbrName + "," + mbrName.substring(1);
                    // drop the trailing ')' of the repeated member name
                    func = func.substring(0, func.length() - 1);
                }
                commonFuncMbrs[i] = func;
            }
        }
        String essFuncMbrList = HspUtils.join(commonFuncMbrs, ","); // comma-delimited native functions
        return essFuncMbrList;
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     * 
     * @param expression
     */
    public String translateExpression(String expression) {
        throw new UnsupportedOperationException("translateExpression() is not supported by " + getClass().getName());
    }

    @Override
    public Vector getEvaluatedMembersVectorFromString(String dimName, String planTypeName, String membersAndFunction) {
        throw new UnsupportedOperationException("getEvaluatedMembersVectorFromString() is not supported by "
                + getClass().getName());
    }
}
