/*
 * Budget request members of decision packages are sorted into included and excluded sets by budget
 * impact, and that split is written into cube data in one of two ways. One way runs a per-cube
 * "BIUpdate" calc rule with runtime prompts. The other builds a calc script that sets "Budget
 * Impact" to 1 or 0 inside FIX blocks. Both ways turn member names into quoted, comma-separated
 * strings; the script way also fills every other dimension of a plan type from a POV map or from
 * fixed default members. pushDataToASO copies reporting data along each given cube link after
 * narrowing its mappings to POV members and readable level-0 entities. updateSLFileOnBSO runs a
 * generated script on the plan type 1 cube to refresh a smart list cache from a file.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspBSOCubeTypeFilter;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMemberRWAccessFilter;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HspDPEssbaseHelper {
    private static final HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.ADF);
    /**
     * Used by updateBudgetRequestEssbaseDef, getEntityByPlanningPlanType and updateSLFileOnBSO;
     * the other public methods work on the planning bean passed to them instead.
     */
    private HyperionPlanningBean planning;
    /**
     * hspJS and sessionId together reach the database connection that runs generated calc scripts
     * through getFMDB(sessionId).RunCalc.
     */
    private HspJS hspJS;
    private int sessionId;

    /**
     * Passed as the BLYear prompt value when the year id is zero or negative.
     */
    private final String MEMBER_NO_YEAR = "No Year";

    /**
     * planning must be non-null, because its HspJS is read here once and kept for later script
     * runs.
     */
    public HspDPEssbaseHelper(HyperionPlanningBean planning, int sessionId) {
        this.planning = planning;
        this.hspJS = planning.getHspJS();
        this.sessionId = sessionId;
    }

    /**
     * Updates the budget request definitions in essbase for a single decision package or budget request.
     * @param dpMember - decision package member
     * @param type - DP type
     * @param yearId - year id
     */
    public void updateBudgetRequestEssbaseDef(HspDPMember dpMember, int type, int yearId) {
        // Because the list holds exactly one entry, the branch for types other than 0 can read
        // that entry with get(0).
        List<HspDPMember> dpList = new ArrayList<HspDPMember>();
        dpList.add(dpMember);
        updateBudgetRequestEssbaseDef(dpList, type, yearId);
    }

    /**
     * Collects the budget request member names per scenario/version combination, passes them as RTPs
     * (Scenario, Version, BIInclude, BIExclude, BLRecurring, BLNonRecurring, BLYear) and runs the
     * "BIUpdate" calc rule of every block storage cube.
     * @param dpMembersList - for type 0 the decision packages having children budget requests, otherwise budget requests
     * @param type - DP type
     * @param yearId - year id
     */
    public void updateBudgetRequestEssbaseDef(List<HspDPMember> dpMembersList, int type, int yearId) {
        // A null list returns without running anything. With type 0, an empty list leaves the map
        // empty, so no rule runs; with any other type, get(0) fails and the failure is rethrown
        // from the catch below.
        logger.entering(dpMembersList, yearId, type);
        if (dpMembersList == null) {
            return;
        }

        try {
            //Map of key (Scenario,Version) and values (list of included budget requests, list of excluded budget requests)
            Map<DualVal<String, String>,DualVal<List,List>> brsWithSVMap = new HashMap<DualVal<String, String>,DualVal<List,List>>();
            // Recurring and non-recurring names are only collected in the branch for types other
            // than 0. They are shared by every scenario/version entry and are only sent when
            // yearId is positive.
            List<String> recurringBRs = new ArrayList<String>();
            List<String> nonRecurringBRs = new ArrayList<String>();
            if(type == 0) {
                // get All Budget requests in all given dpMembers and separate them for all combinations of version & scenario

                for(HspDPMember decisionPackage : dpMembersList) {

                    // The version comes from the package itself, while the scenario comes from the
                    // package's DP dimension.
                    String versionMember       = planning.getVersion(decisionPackage.getVersionId()).getObjectName();
                    String scenarioMember      = planning.getScenario(planning.getDPDimension(decisionPackage.getDimId()).getScenarioId()).getObjectName();

                    boolean dpBudgetImpact          = decisionPackage.getBudgetImpact();
                    // The children are the package's budget requests; a null child list adds no
                    // names, but the scenario/version entry is still created, so its rule still
                    // runs.
                    Vector<HspDPMember> budgetRequests   = decisionPackage.getChildren();

                    DualVal<String,String> svCombo = new DualVal<String,String>(scenarioMember,versionMember);
                    // The two lists are created lazily, so packages with the same scenario/version
                    // key add to the same pair of lists.
                    if(brsWithSVMap.get(svCombo)==null) {
                        brsWithSVMap.put(svCombo,new DualVal<List,List>(new ArrayList(),new ArrayList()));
                    }
                    List allIncludeBRs = brsWithSVMap.get(svCombo).getVal1();
                    List allExcludeBRs = brsWithSVMap.get(svCombo).getVal2();
                    if(budgetRequests != null) {
                        for (HspDPMember br: budgetRequests) {

                            // An id of 0 means the request has no member in the budget request
                            // dimension, so it is skipped entirely.
                            int essbaseMember = br.getBrDimMemberId();
                            if (essbaseMember != 0) {
                                String memberName    = planning.getDimMember(HspConstants.kDimensionBudgetRequest,essbaseMember).getObjectName();

                                // A request is included only when both the package and the request
                                // have budget impact. For example, package true with request false
                                // gives excluded, and package false gives excluded whatever the
                                // request says.
                                if(dpBudgetImpact) {
                                    boolean brBudgetImpact = br.getBudgetImpact();
                                    if(brBudgetImpact) {
                                        allIncludeBRs.add(memberName);
                                    } else {
                                        allExcludeBRs.add(memberName);
                                    }
                                } else {
                                    allExcludeBRs.add(memberName);
                                }
                            }
                        }
                    }
                }
            } else if(dpMembersList != null) {
                // Get dpMember from decision package info
                HspDPMember decisionPackage = dpMembersList.get(0);

                // Parent, version and scenario are all taken from the first entry and applied to
                // every request in the list.
                int dpDimensionId = decisionPackage.getDimId();
                HspDPMember parentDP = planning.getDPMember(dpDimensionId, decisionPackage.getParentId());

                String versionMember = planning.getVersion(decisionPackage.getVersionId()).getObjectName();
                String scenarioMember = planning.getScenario(planning.getDPDimension(decisionPackage.getDimId()).getScenarioId()).getObjectName();

                // Here the package-level impact comes from the parent decision package, since the
                // list itself holds budget requests.
                boolean dpBudgetImpact          = parentDP.getBudgetImpact();

                DualVal<String,String> svCombo = new DualVal<String,String>(scenarioMember,versionMember);
                if (brsWithSVMap.get(svCombo) == null) {
                    brsWithSVMap.put(svCombo,new DualVal<List,List>(new ArrayList(),new ArrayList()));
                }

                List allIncludeBRs = brsWithSVMap.get(svCombo).getVal1();
                List allExcludeBRs = brsWithSVMap.get(svCombo).getVal2();

                for (HspDPMember br: dpMembersList) {
                    int essbaseMember = br.getBrDimMemberId();
                    if (essbaseMember != 0) {
                        String memberName = planning.getDimMember(HspConstants.kDimensionBudgetRequest,essbaseMember).getObjectName();

                        if(dpBudgetImpact) {
                            boolean brBudgetImpact = br.getBudgetImpact();
                            if(brBudgetImpact) {
                                allIncludeBRs.add(memberName);
                            } else {
                                allExcludeBRs.add(memberName);
                            }
                        } else {
                            allExcludeBRs.add(memberName);
                        }

                        // The recurring split is independent of the include/exclude split: one
                        // request lands in one list of each pair.
                        if (br.isRecurringBudget())
                            recurringBRs.add(memberName);
                        else
                            nonRecurringBRs.add(memberName);
                    }
                }
            }

            // The loop runs the rule once for each scenario/version entry, across all block
            // storage cubes.
            Iterator<Map.Entry<DualVal<String,String>,DualVal<List,List>>> it = brsWithSVMap.entrySet().iterator();
            Map.Entry entry = null;
            while(it.hasNext()) {
                entry = (Map.Entry)it.next();

                //Values
                String scenario = (String)((DualVal)entry.getKey()).getVal1();
                String version = (String)((DualVal)entry.getKey()).getVal2();
                List incBRList = (List)((DualVal)entry.getValue()).getVal1();
                List excBRList = (List)((DualVal)entry.getValue()).getVal2();

                //member names comma separated for RTPs
                String incBRs = convertListToStringForRTP(incBRList);
                String excBRs = convertListToStringForRTP(excBRList);
                // When yearId is not positive, empty lists are passed, which
                // convertListToStringForRTP turns into the single default "Unspecified Budget
                // Request".
                String recBRNames = convertListToStringForRTP((yearId > 0)?recurringBRs:new ArrayList<String>());
                String recNonBRNames = convertListToStringForRTP((yearId > 0)?nonRecurringBRs:new ArrayList<String>());

                // RTP values for the calc rule

                Map ruleVars = new HashMap();
                // The keys must match the rule's runtime prompt names. Prompts without a matching
                // key keep whatever value getRTPs returned, and keys no prompt asks for are
                // ignored.
                ruleVars.put("Scenario", scenario);
                ruleVars.put("Version", version);

                ruleVars.put("BIInclude", incBRs);
                ruleVars.put("BIExclude", excBRs);

                ruleVars.put("BLRecurring", recBRNames);
                ruleVars.put("BLNonRecurring", recNonBRNames);
                // For example, yearId 0 sends "No Year", while a positive id sends that year's
                // name.
                ruleVars.put("BLYear", (yearId>0)?planning.getYear(yearId).getName():MEMBER_NO_YEAR); //No Year means n/a

                logger.fine("Values passed to the calc script for execution:", HspUtils.toString(ruleVars));

                // Get all block storage cubes
                List<HspCube> planningCubes = planning.getCubes();
                // Only cubes passing HspBSOCubeTypeFilter get the rule. The list is rebuilt for
                // each scenario/version entry.
                planningCubes = HspUtils.createFilteredList(planningCubes,new HspBSOCubeTypeFilter());

                for (HspCube cube : planningCubes) {
                    runSpecificCalcMgrRule(planning, cube.getName(), cube.getPlanType(), ruleVars);
                }
                logger.exiting();
            }
        } catch(Exception e) {
            // Any failure, including one on a later cube, is wrapped as MSG_INVALID_CALC_GENERAL;
            // rules already run on earlier cubes stay applied.
            HspUtils.logAndThrowException(logger,new HspRuntimeException("MSG_INVALID_CALC_GENERAL",e));
        }
    }

    /**
     * The rule name is "BIUpdate" followed by the cube name, so cube "Plan1" runs "BIUpdatePlan1".
     * A cube whose rule does not exist is passed over without error.
     */
    private void runSpecificCalcMgrRule(HyperionPlanningBean planning, String cubeName, int planType, Map ruleVars) throws Exception {
        logger.entering(cubeName, planType, ruleVars);

        // The calc is built before the existence check because getRTPs needs it to list the rule's
        // prompts. It is not tied to a form (id -1), and the most-recently-used prompt values are
        // not used.
        HspFormCalc calc = new HspFormCalc();
        calc.setPlanType(planType);
        calc.setUseMru(false);
        calc.setHidePrompt(false);
        calc.setCalcName("BIUpdate"+cubeName);
        calc.setCalcType(0);
        calc.setFormId(-1);

        // Execute only if the calc rule exists
        if(planning.verifyCalcScriptExists(planType, "BIUpdate" + cubeName)) {
            // Get the RTPs for calc manager rule
            HBRParam[] rtps = planning.getRTPs(calc);

            // Populate the RTP values
            for(HBRParam hpar: rtps) {
                // Every prompt is set to mode 0 before a value is assigned, including prompts that
                // get no value from ruleVars.
                hpar.setReadWriteMode(0); // RW mode 0
                String value      = (String)ruleVars.get(hpar.getName());
                if(value != null) {
                    HspRTPUtils.setRTPValue(hpar, value, planType, planning);
                }
            }
            // Execute the calc manager rule
            logger.finer("Going to run calc: " + calc);
            planning.runCalcScript(calc, rtps);
        }

        logger.exiting();
    }

    /**
     * util method to convert list of member names into comma separated string with quotes
     * @param memberNames - list of member names
     * @return string value
     */
    private String convertListToStringForRTP(List<String> memberNames) {
        // Each name is written as "name", with a trailing comma, and the final comma is removed at
        // the end. For example, [A, B] gives "A","B", and an empty list gives "Unspecified Budget
        // Request".
        StringBuilder sb = new StringBuilder();
        for (String name: memberNames) {
            sb.append("\"" + name + "\","); //$NON-NLS-1$     $NON-NLS-2$
        }
        if (memberNames.isEmpty()) { // default one for na
            sb.append("\"Unspecified Budget Request\","); //$NON-NLS-1$
        }

        // At least one entry has always been appended by this point, so there is always a trailing
        // comma to remove.
        sb = sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    /**
     * Sorts the budget requests of the given decision packages into included and excluded ones by their
     * budget impact and runs a generated calc script setting "Budget Impact" on every valid plan type cube.
     * @param planning - planning object
     * @param povs - HashMap containing the POV values keyed by dimension name.
     * @param allDPs - list of decision packages that are part of Budget request section
     */
    public void updateBudgetImpactValues(HyperionPlanningBean planning, HashMap povs, ArrayList<HspDPMember> allDPs) {
        // Unlike updateBudgetRequestEssbaseDef, names from every package go into a single include
        // list and a single exclude list, whatever each package's scenario or version.
        Vector<String> allIncludeBRs = new Vector<String>();
        Vector<String> allExcludeBRs = new Vector<String>();

        // These two dimensions are left out of the FIX member list below. Budget request names are
        // appended to the FIX separately, and "Budget Impact" is the assignment target.
        String budgetRequestDimName = planning.getDimension(HspConstants.kDimensionBudgetRequest).getObjectName();
        String accountDimName = planning.getDimension(HspConstants.kDimensionAccount).getObjectName();

        for(HspDPMember decisionPackage : allDPs) {

            int dimId = decisionPackage.getDimId();
            HspDPDimension dpDim = planning.getDPDimension(dimId);

            int versionId = decisionPackage.getVersionId();
            String versionMember = planning.getVersion(versionId).getObjectName();

            int scenarioId = dpDim.getScenarioId();
            String scenarioMember = planning.getScenario(scenarioId).getObjectName();

            boolean dpBudgetImpact          = decisionPackage.getBudgetImpact();
            Vector<HspDPMember> budgetRequests   = decisionPackage.getChildren();

            for (HspDPMember br: budgetRequests) {
                int essbaseMember = br.getBrDimMemberId();
                if (essbaseMember == 0) {
                    continue;
                }
                // The member is looked up by object id and cast to HspMember, rather than through
                // getDimMember as in updateBudgetRequestEssbaseDef.
                HspObject object = planning.getObject(essbaseMember);
                HspMember member = (HspMember)object;
                String memberName = member.getObjectName();

                // The include/exclude rule is the same one used by updateBudgetRequestEssbaseDef.
                if(dpBudgetImpact) {
                    boolean brBudgetImpact = br.getBudgetImpact();
                    if(brBudgetImpact) {
                        allIncludeBRs.add(memberName);
                    } else {
                        allExcludeBRs.add(memberName);
                    }
                } else {
                    allExcludeBRs.add(memberName);
                }
            }
        }

        // get all planning cubes valid for this web plantype
        int planTypes = planning.getValidPlanTypes();
        int loop = 1;
        int j = 0;
        for(int i = 1; i < 6; i++) {
             j = planTypes & loop;
             loop *= 2;

            // These are reset on each pass, so members from one plan type never leak into another.
            Vector<String> allFixMembers = new Vector<String>();
            Vector<String> allBSODimensions = new Vector<String>();

            // lets build the calc script for each valid planType, i.e. plantype = 1,2,4,8,16
            if(j != 0) {
                // get cube name associated with plantype
                String currentCubeName = planning.getCube(planning.getCubeId(j)).getCubeName();

                // Fix members are collected per plan type because each plan type's cube has its
                // own base and hidden dimensions.
                Vector<String> omitDimList = new Vector<String>();

                // get valid dimension/members associated with planType
                omitDimList.add(accountDimName);
                omitDimList.add(budgetRequestDimName);
                allFixMembers = getValidDimensionMembers(planning, j, povs, omitDimList);

                // build BIUpdate Calc script
                String calcScript = buildBIUpdateCalcScript(allFixMembers, allIncludeBRs, allExcludeBRs);
                logger.finer(calcScript);

                // run BIUpdate Calc script
                try {
                    // A failure on one cube is only logged at finer level, and the loop goes on to
                    // the remaining plan types.
                    hspJS.getFMDB(sessionId).RunCalc(sessionId, hspJS.getAppName(), currentCubeName, calcScript);
                } catch (Exception e) {
                    logger.finer(e.toString());
                }
            }

        }
    }

    /**
     * This method for given specified cube planType retrieves all members for valid dimensions and its
     * associated pov values
     * @param planning - planning object
     * @param currentPlanType - current plan type
     * @param povs - HashMap containing the POV values keyed by dimension name.
     * @param omitDimList - list of dimension names to be omitted from this list
     * @return member names of the base and hidden dimensions
     */
    private Vector getValidDimensionMembers(HyperionPlanningBean planning,int currentPlanType, HashMap povs, Vector<String> omitDimList) {
        // Each base dimension and then each hidden dimension adds one member name, taken from the
        // POV or from getMemberFromDimAndPOV's defaults. A null omit list keeps every dimension.
        Vector<String> allValidDimensionMembersPerCube = new Vector<String>();
        // get cube name for the specific planning plantype
        String currentCubeName = planning.getCube(planning.getCubeId(currentPlanType)).getCubeName();
        // get base dims for specific cube
        Vector<HspDimension> baseDimensions = planning.getBaseDimensions(currentPlanType);
        for(HspDimension d: baseDimensions) {
            if(omitDimList == null) {
                allValidDimensionMembersPerCube.add(getMemberFromDimAndPOV(d.getName(), currentCubeName, povs));
            } else if(omitDimList != null && !omitDimList.contains(d.getName())) {
                allValidDimensionMembersPerCube.add(getMemberFromDimAndPOV(d.getName(), currentCubeName, povs));
            }
        }

        // If reading the hidden dimensions fails, the error is logged and the base-dimension
        // members alone are returned.
        try {
            Vector<HspDimension> hiddenDimensions = planning.getHiddenDimensions(currentPlanType);
            for(HspDimension d: hiddenDimensions) {
                if(omitDimList == null) {
                    allValidDimensionMembersPerCube.add(getMemberFromDimAndPOV(d.getName(), currentCubeName, povs));
                } else if(omitDimList != null && !omitDimList.contains(d.getName())) {
                    allValidDimensionMembersPerCube.add(getMemberFromDimAndPOV(d.getName(), currentCubeName, povs));
                }
            }
        } catch (Exception e) {
            logger.finer(e.toString());
        }

        return allValidDimensionMembersPerCube;
    }

    /**
     * This method for given specified cube planType retrieves all valid dimensions
     * @param planning
     * @param currentPlanType - current plan type
     * @return names of the base and hidden dimensions
     */
    private Vector getValidDimensions(HyperionPlanningBean planning, int currentPlanType) {
        // This gathers the same base-then-hidden dimension order as getValidDimensionMembers, but
        // returns the dimension names instead of members.
        Vector<String> allValidDimensionsPerCube = new Vector<String>();
        // get base dims for specific cube
        Vector<HspDimension> baseDimensions = planning.getBaseDimensions(currentPlanType);
        for(HspDimension d: baseDimensions) {
            allValidDimensionsPerCube.add(d.getName());
        }

        try {
            Vector<HspDimension> hiddenDimensions = planning.getHiddenDimensions(currentPlanType);
            for(HspDimension d: hiddenDimensions) {
                allValidDimensionsPerCube.add(d.getName());
            }
        } catch (Exception e) {
            logger.finer(e.toString());
        }

        return allValidDimensionsPerCube;
    }

    /**
     * Method to build the calc script setting "Budget Impact" to 1 for included and 0 for excluded budget requests
     * @param allFixMembers - list of all dimension and their associated pov values
     * @param allIncludeBRs - list of budget request member names corresponding to all decision packages whose budgetImpact is True
     * @param allExcludeBRs - list of budget request member names corresponding to all decision packages whose budgetImpact is False
     * @return calc script
     */
    private String buildBIUpdateCalcScript(Vector<String> allFixMembers, Vector<String> allIncludeBRs, Vector<String> allExcludeBRs) {
        // For example, fix members [FY1, Budget], include [BR1] and no excludes give SET
        // CREATENONMISSINGBLK ON; then FIX("FY1","Budget","BR1") "Budget Impact" = 1; ENDFIX;.
        // With both lists empty, only the SET line is returned.
        String calcScript = new String ("SET CREATENONMISSINGBLK ON;\n");
        String allFixString = getStringFromVector(allFixMembers);

        // include list
        if(!allIncludeBRs.isEmpty()) {
            String allBRIncString = getStringFromVector(allIncludeBRs);
            // include fix member block
            String fixInclude = new String("FIX(%INCLUDE_FIX_MEMBERS%)\n %INCLUDE_MEMBER_BLOCK% \nENDFIX;");

            // The placeholders are replaced across the whole script after each block is appended.
            // INCLUDE and EXCLUDE use different placeholder names, so the second pass cannot touch
            // the first block.
            calcScript += fixInclude;
            calcScript = HspUtils.replace(calcScript, "%INCLUDE_FIX_MEMBERS%", allFixString + "," + allBRIncString);
            calcScript = HspUtils.replace(calcScript, "%INCLUDE_MEMBER_BLOCK%", "\"Budget Impact\" = 1;");
        }

        // exclude list
        if(!allExcludeBRs.isEmpty()) {
            String allBRExcString = getStringFromVector(allExcludeBRs);
            // exclude fix member block
            String fixExclude =   new String("\n\nFIX(%EXCLUDE_FIX_MEMBERS%)\n %EXCLUDE_MEMBER_BLOCK% \nENDFIX;");
            calcScript += fixExclude;
            calcScript = HspUtils.replace(calcScript, "%EXCLUDE_FIX_MEMBERS%", allFixString + "," + allBRExcString);
            calcScript = HspUtils.replace(calcScript, "%EXCLUDE_MEMBER_BLOCK%", "\"Budget Impact\" = 0;");
        }
        return calcScript;
    }

    /**
     * Method to build the calc script that creates or updates the smart list cache from a file
     * @param allFixMembers - list of all dimension and their associated pov values
     * @param bsoAppName - application name
     * @param bsoCube - cube name
     * @param enumFileName - name of the enumeration file
     * @return calc script
     */
    private String buildSmartlistCacheScript(Vector<String> allFixMembers, String bsoAppName, String bsoCube, String enumFileName) {
        String calcScript = new String ("SET CREATENONMISSINGBLK ON;\n");
        String allFixString = getStringFromVector(allFixMembers);

        // The smart list function is called once, inside a member block on "Budget Impact", inside
        // a FIX over all fix members.
        String fixInclude = new String("FIX(%INCLUDE_FIX_MEMBERS%)\n %SINGLE_CELL_MEMBER_BLOCK%(\n %INCLUDE_MEMBER_BLOCK% \n);\nENDFIX;");

        calcScript += fixInclude;
        calcScript = HspUtils.replace(calcScript, "%INCLUDE_FIX_MEMBERS%", allFixString);
        calcScript = HspUtils.replace(calcScript, "%SINGLE_CELL_MEMBER_BLOCK%", "\"Budget Impact\"");
        // create or update the smart list cache of the given application and cube from the enum file
        calcScript = HspUtils.replace(calcScript, "%INCLUDE_MEMBER_BLOCK%", "@CreateOrUpdateSLCacheFromFile(\"" + bsoAppName + "\",\"" + bsoCube + "\",\"" + enumFileName + "\");");

        return calcScript;
    }

    /**
     * Util method - retrieve comma separated quoted string from list of members
     * @param members
     * @return quoted member names, or an empty string if there are none
     */
    private String getStringFromVector(Vector<String> members) {
        // The builder is created on the first member, so no leading comma appears. For example,
        // [A, B] gives "A","B", while a null or empty vector gives an empty string with no default
        // member.
        StringBuilder sbuilder = null;
        if(members != null) {
            for (String member: members) {
                if(sbuilder == null) {
                    sbuilder = new StringBuilder("\""+member+"\"");
                } else {
                    sbuilder.append(",");
                    sbuilder.append("\"").append(member).append("\"");
                }
            }
        }
        return (sbuilder != null)?sbuilder.toString(): "";
    }

    /**
     * util method - get the member from pov or default to labels depending on "n/a" representation
     * @param dimName
     * @param currentCubeName
     * @param povs
     * @return member name
     */
    private String getMemberFromDimAndPOV(String dimName, String currentCubeName, HashMap povs) {
        // A POV entry wins, matched on the exact dimension name. Otherwise the default is matched
        // ignoring case: for example, "scenario" gives "Budget" and "period" gives "BegBalance".
        // Any unlisted dimension returns its own name.
        if (povs.containsKey(dimName)) {
            return (String)povs.get(dimName);
        } else {
            if(dimName.equalsIgnoreCase("Account")) {
                return "Budget Impact";
            } else if(dimName.equalsIgnoreCase("Budget Item")) {
                return "Unspecified Budget Item";
            } else if(dimName.equalsIgnoreCase("Currency")) {
                return "Local";
            } else if(dimName.equalsIgnoreCase("Element")) {
                return "Unspecified Element";
            } else if(dimName.equalsIgnoreCase("Employee")) {
                return "Unspecified Employee";
            } else if(dimName.equalsIgnoreCase("Entity")) {
                return "Unspecified Entity";
            } else if(dimName.equalsIgnoreCase("Fund")) {
                return "Unspecified Fund";
            } else if(dimName.equalsIgnoreCase("Period")) {
                return "BegBalance";
            } else if(dimName.equalsIgnoreCase("Position")) {
                return "Unspecified Position";
            } else if(dimName.equalsIgnoreCase("Program")) {
                return "Unspecified Program";
            } else if(dimName.equalsIgnoreCase("Project")) {
                return "Unspecified Project";
            } else if(dimName.equalsIgnoreCase("HSP_Rates")) {
                return "HSP_InputValue";
            } else if(dimName.equalsIgnoreCase("Year")) {
                return "No Year";
            } else if(dimName.equalsIgnoreCase("Scenario")) {
                return "Budget";
            } else if(dimName.equalsIgnoreCase("Version")) {
                return "Stage 1";
            } else if(dimName.equalsIgnoreCase("Budget Request")) {
                return "Unspecified Budget Request";
            } else if(dimName.equalsIgnoreCase("Request")) {
                return "Unspecified Request";
            } else {
                return dimName;
            }
        }
   }

    /**
     * Keeps, in their original order, only the entity names that resolve to a member in the given
     * plan type. This uses the field planning, not the bean passed to pushDataToASO.
     */
    private List<String> getEntityByPlanningPlanType(int planType,List<String> entityMembers)  {
        List<String> entityMembersByPlanType = new ArrayList<String>();
        for ( int entityCounter1 = 0  ; entityCounter1 < entityMembers.size() ; entityCounter1++)
        {
            if ( planning.getMemberByName(planType,entityMembers.get(entityCounter1)) != null)
            {
               entityMembersByPlanType.add(entityMembers.get(entityCounter1));
            }
        }
        return entityMembersByPlanType;
    }

    public void pushDataToASO(HyperionPlanningBean planning,HashMap<Integer,String> povs,List<HspMember> entitiesBeforeSecurity,int[] cubeLinkIds) throws Exception {

        try{

            // Each cube link is handled on its own. An empty entity result skips only that link,
            // and the loop moves on to the next id.
            for (int i=0; i<cubeLinkIds.length;i++)
            {
                boolean noEntityMembers = false;
                HspCubeLink cubeLink = planning.getCubeLink(cubeLinkIds[i]);
                HspCubeLink cl_new  = (HspCubeLink)cubeLink.cloneForUpdate();

                HspCubeLink.DimMapping[] allMappings = cl_new.getDimMappings();
                // The new array runs parallel to the original mappings, and each slot receives a
                // clone of the original mapping in the loop below.
                HspCubeLink.DimMapping[] allMappings_new = new HspCubeLink.DimMapping[allMappings.length];

                List<String> entityMembersForMap = new ArrayList<String>();

                int currentPlanType = cl_new.getPlanType();

                // Read access is checked twice: once on the given entities and again on their
                // level-0 descendants.
                Filter readAccessFilter = new HspMemberRWAccessFilter(planning,planning.getUser(), 1);
                List<HspMember> entitiesAfterAccessCheck =HspUtils.createFilteredList(entitiesBeforeSecurity,readAccessFilter);

              //Filtering entities start for ILevel 0

                String entitiesAtLev0 = null;

                Set<String> Ilev0descendantsOfEntitiesSet = new HashSet<String>();
                Vector<HspMember> Ilev0entitesBeforeSecurity = new Vector<HspMember>();

                for(int k = 0 ; k < entitiesAfterAccessCheck.size() ; k++) {
                    // For example, entity E1 gives ESS_Q_ILVL0DESCENDANTS("E1"), which is
                    // evaluated against the link's plan type.
                    entitiesAtLev0 = (HspConstants.ESS_Q_ILVL0DESCENDANTS
                                         +"(")
                                         +("\""+entitiesAfterAccessCheck.get(k).getName()+"\"")+")";

                    Vector<HspFormMember> descendantsOfEntites = HspRTPUtils.getEvaluatedMembersVectorFromExpression(HspConstants.kDimensionEntity,
                                                                                                             currentPlanType,
                                                                                                             entitiesAtLev0,planning.getHspJS(),
                                                                                                             planning.getSessionId(),planning.getUserID());


                    for(int j = 0 ; j < descendantsOfEntites.size(); j++ ) {
                        // The set drops names already seen, so a leaf reached from two selected
                        // parents is added only once.
                        if(Ilev0descendantsOfEntitiesSet.add(descendantsOfEntites.get(j).getMbrName())) {
                            Ilev0entitesBeforeSecurity.add(planning.getMemberByName(descendantsOfEntites.get(j).getMbrName()));
                        }
                    }

                }
                List<HspMember> Ilev0entitiesAfterAccessCheck =HspUtils.createFilteredList(Ilev0entitesBeforeSecurity,readAccessFilter);

                    for ( int m = 0 ; m < Ilev0entitiesAfterAccessCheck.size() ; m++)
                        {
                                entityMembersForMap.add(Ilev0entitiesAfterAccessCheck.get(m).getMemberName());
                        }

                    HashMap<Integer,List<String>> entityMembers = new HashMap<Integer,List<String>>();
                    entityMembers.put(HspConstants.kDimensionEntity, entityMembersForMap);

                // Only mappings that have a member selection and a reporting dimension are
                // rewritten; all other mappings keep their cloned selection.
                for (int mapCounter1= 0 ; mapCounter1 < allMappings.length ; mapCounter1++)
                {
                    allMappings_new[mapCounter1] = (HspCubeLink.DimMapping) allMappings[mapCounter1].cloneForUpdate();
                    HspMbrSelection hms =allMappings_new[mapCounter1].getMbrSelection();
                    if (hms!= null)
                    {

                        // povs is keyed by dimension id and holds a member name. A POV match takes
                        // precedence over the entity replacement for the same dimension.
                        if (povs.containsKey(allMappings_new[mapCounter1].getDimId()) && allMappings_new[mapCounter1].getReportingDim() != null){

                            HspFormMember[] hfm_new;

                                hfm_new = new HspFormMember[1];
                                HspMember hm = planning.getMemberByName(povs.get(allMappings_new[mapCounter1].getDimId()));
                                hfm_new[0] = new HspFormMember(hm);
                                hfm_new[0].setQueryType(HspConstants.ESS_QUERY_UNSPECIFIED);
                                hfm_new[0].setSequence(1.0);
                                hfm_new[0].setDimId(allMappings_new[mapCounter1].getDimId());


                            HspMbrSelection   hms_new = new HspMbrSelection();
                            hms_new.setRequiredDimId(allMappings_new[mapCounter1].getDimId());
                            // Both replacement branches build a type 4 selection of explicit
                            // members for the mapping's dimension.
                            hms_new.setType(4);

                            hms_new.setMemberSelections(hfm_new);

                            allMappings_new[mapCounter1].setMbrSelection(hms_new);
                        }
                        else if (entityMembers.containsKey(allMappings_new[mapCounter1].getDimId()) && allMappings_new[mapCounter1].getReportingDim() != null)
                        {
                                List<String> entityMembersByPlanType = getEntityByPlanningPlanType(cl_new.getPlanType(),entityMembers.get(allMappings_new[mapCounter1].getDimId()));
                            // If no level-0 entity exists in the plan type, the flag is set and
                            // the break stops the mapping loop, so this link's data is not copied.
                            if( entityMembersByPlanType == null || entityMembersByPlanType.size() <= 0) {
                                noEntityMembers = true;
                                break;
                            } else {
                                HspFormMember[] hfm_new = new HspFormMember[entityMembersByPlanType.size()];
                                for ( int entityCounter1 = 0  ; entityCounter1 < entityMembersByPlanType.size() ; entityCounter1++ )
                                {
                                        HspMember hm = planning.getMemberByName(entityMembersByPlanType.get(entityCounter1));
                                        hfm_new[entityCounter1] = new HspFormMember(hm);
                                        hfm_new[entityCounter1].setQueryType(HspConstants.ESS_QUERY_UNSPECIFIED);
                                        // The entity members get sequences 0.0, 1.0, 2.0 and so on
                                        // in list order, while the single POV member uses 1.0.
                                        hfm_new[entityCounter1].setSequence(Double.parseDouble(entityCounter1+""));
                                        hfm_new[entityCounter1].setDimId(allMappings_new[mapCounter1].getDimId());
                                }
                                HspMbrSelection   hms_new = new HspMbrSelection();
                                hms_new.setRequiredDimId(allMappings_new[mapCounter1].getDimId());
                                hms_new.setType(4);
                                hms_new.setMemberSelections(hfm_new);
                                allMappings_new[mapCounter1].setMbrSelection(hms_new);
                            }
                        }
                    }

                }

                // The rewritten mappings replace the clone's mappings only here, just before the
                // copy runs.
                if ( !noEntityMembers ) {
                    cl_new.setDimMappings(allMappings_new);
                    planning.copyReportingData(cl_new,true, false,true);
                }

            }
         }
        catch (Exception e)
        {
                // Exceptions are rethrown unchanged to the caller.
                throw (e);
        }
                return ;
    }

    /**
     * This method is used to update SL file on BSO by executing CalcScript.
     * @throws Exception the exception
     */
     public void updateSLFileOnBSO() throws Exception {

           List<HspEnumeration> listOfEnums = planning.getEnumerations();

          List<HspEnumeration> listOfSelectedEnums = new ArrayList<HspEnumeration>();

         // An enumeration is kept only when at least one cube link refers to it.
         for(int i=0; i < listOfEnums.size(); i++) {
                    List<HspCubeLink> cl = planning.getCubeLinksReferingSmartList(listOfEnums.get(i));
                    if (cl!=null && cl.size() >0) {
                        listOfSelectedEnums.add(listOfEnums.get(i));
                    }

            }

            //get cube name associated with plantype
            int currentPlanType = 1;
            String appName = hspJS.getAppName();
            String cubeName = planning.getCube(planning.getCubeId(currentPlanType)).getCubeName();
            String enumFileName = "enumFile";
            File tmpFile = File.createTempFile("Hsp_SL", ".txt");
            tmpFile.delete();

            // get valid dimension/members associated with planType
            String budgetRequestDimName = planning.getDimension(HspConstants.kDimensionBudgetRequest).getObjectName();
            String accountDimName = planning.getDimension(HspConstants.kDimensionAccount).getObjectName();
            String currentCubeName = planning.getCube(planning.getCubeId(currentPlanType)).getCubeName();
            Vector<String> omitDimList = new Vector<String>();
            omitDimList.add(accountDimName);
            // An empty POV map makes every dimension fall back to its default member, and only
            // Account is left out of the FIX list.
            Vector<String> allFixMembers = getValidDimensionMembers(planning, currentPlanType, new HashMap(), omitDimList);


            String calcScript = buildSmartlistCacheScript(allFixMembers, appName, cubeName, enumFileName);
            logger.finer(calcScript);

            // run calcscript
            try {
                // Failures are logged at finer level and rethrown.
                hspJS.getFMDB(sessionId).RunCalc(sessionId, hspJS.getAppName(), currentCubeName, calcScript);
            } catch (Exception e) {
                // The error is logged at finer level and rethrown, unlike in
                // updateBudgetImpactValues, which swallows it.
                logger.finer(e.toString());
                throw e;
            }


        }

     public String bsoDimensions(Vector<String> bsoDimensions) {
         StringBuilder sb = null;
              for (String dimensionName: bsoDimensions) {
                  if (sb == null) {
                      sb = new StringBuilder();
                  } else {
                      sb.append(",");
                  }
                  sb.append("@NAME(\""+dimensionName+"\")");
              }
              return sb.toString();
     }

     public String asoExtraMembers(Vector<String> allBSODimensions,String cubeName)
     {
         String toBeAdded = new String();
         // matches requires the whole cube name to match, so only a name of exactly "HCP" or
         // "Plan1" picks the shorter lists. Any other cube name gets all six unspecified members.
         if(cubeName.matches("HCP"))
         {
             toBeAdded ="@NAME(\"Unspecified Fund\"),@NAME(\"Unspecified Project\")";
         }
         else if(cubeName.matches("Plan1"))
          {
              toBeAdded ="@NAME(\"Unspecified Budget Item\"),@NAME(\"Unspecified Element\"),@NAME(\"Unspecified Position\"),@NAME(\"Unspecified Employee\")";
          }
         else{
             toBeAdded = "@NAME(\"Unspecified Budget Item\"),@NAME(\"Unspecified Element\"),@NAME(\"Unspecified Position\"),@NAME(\"Unspecified Employee\"),@NAME(\"Unspecified Fund\"),@NAME(\"Unspecified Project\")";
         }
         return toBeAdded;
      }

}
