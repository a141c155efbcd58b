package com.brinera.planning;
import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspScenarioTP;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable,
    HspHALBean,
    HspHBRBean, HspUtilitiesInterface {

    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.PLANNING);

    private HspPMDB hspPMDB;
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspCalDB hspCalDB;
    private HspCurDB hspCurDB;

    /**
     * Stays -1 until a session is assigned, and every DB call below passes it through.
     */
    private int sessionId = -1;

    private HspBaseMsgs HspMsgs;

    private HspImages HspImgs;

    /**
     * Checks whether there are any associated business rules or calc script
     * for the given grid.
     *
     * @param gridIdentity
     * @return boolean indicating whether there are any associated rules to the cube
     *         associated with the given grid
     */
    public boolean formHasAssociatedRules(String gridIdentity) throws InvalidCalcException {
        // Olap statistics are printed only when finer logging is on, so this has no effect at
        // normal log levels.
        if (logger.isLogFinerEnabled()) {
            hspFMDB.printOlapStat();
        }
        Vector<HspFormCalc> businessRules = getFilteredFormCalcs(gridIdentity, false);
        // A null or empty filtered list both count as having no rules.
        return (businessRules != null && businessRules.size() > 0) ? true : false;
    }

    public boolean runDefaultCalcScript(int formId, String page) throws InvalidFormException {
        HspFormGrid calcGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);
        hspFMDB.loadPage(calcGrid, page, sessionId);
        return RunDefaultCalcScript(calcGrid);
    }

    public  boolean runCurrencyConversionCalcScript(int formId, String page) throws InvalidFormException {
        HspFormGrid calcGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);
        hspFMDB.loadPage(calcGrid, page, sessionId);
        return RunCurrConversionCalcScript(calcGrid);
    }

    /**
     * helper method to verify whether the calc script/ business rule or apo exists
     * @param planType integer representing the plan type of the application
     * @param calcName calc name
     * @return boolean indicating whether the calc script/ business rule or apo exists
     */
    public boolean verifyCalcScriptExists(int planType, String calcName) {
        // Lookup order matters: the reserved names DEFAULT and CURRENCY come first, then a rule
        // for the plan type, then a rule set by name alone, and last a calc script in the plan
        // type's calc list. A null name skips the reserved check and the calc list scan.
        boolean validCalc = false;
        if(calcName!= null && (calcName.equals("DEFAULT") || calcName.equals("CURRENCY"))){
            logger.fine("Calc name is {0}, so always valid", calcName);
            validCalc = true;
        } else {
            logger.fine("Checking if rule or rule-set or calc-script exists by name {0}", calcName);
            Object coreBean = getRule(planType,  calcName);
            if(coreBean != null && coreBean instanceof HspCalcMgrRule) {
                logger.fine("Rule exists by name {0}", calcName);
                validCalc = true;
            } else {
                logger.fine("Rule does not exist by Name {0} so checking if rule set exists by sane name", calcName);
                Object seqBean = getSequence(calcName);
                if(seqBean != null && seqBean instanceof HspCalcMgrRuleSet) {
                    logger.fine("Rule set exists by name {0}", calcName);
                    validCalc = true;
                } else {
                    logger.fine("Neither rule nor rule set exists by name {0}, checking if calc script exists" , calcName);
                    HspFormCalc[] calcList = this.getCalcList(planType);
                    if(calcName != null && calcList != null && calcList.length>0) {
                        for(int c=0; c<calcList.length; c++) {
                            if (calcName.equals(calcList[c].getName())) {
                                logger.fine("calc script exists in essbase by name {0}", calcName);
                                validCalc = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return validCalc;
    }

    /**
     * Runs the default calc script for the grid or the calcs defined
     * for the form.
     *
     * @param formGrid - FormGrid
     * @throws InvalidCalcException
     */
    public boolean runCalcOnLoad(HspFormGrid formGrid, String pageString)
    throws InvalidCalcException, InvalidFormException {
        // The flow stops at the first calc that returns false. DEFAULT and CURRENCY entries whose
        // run-on-load flag is not 1 leave the result unchanged. With no form grid, an unknown form
        // or no run-on-load calcs, nothing runs and true is returned.
        boolean result = true;
        List runOnLoadCalcs = null;
        List <HBRParam[]> runOnLoadRTPs = null;
        if (formGrid != null) {
            HspForm form = getForm(formGrid.getFormName());
            int formId = -1;
            if (form != null) {
                formId = form.getId();
            }
            if (formId != -1) {
                // get a list of form calcs for the given form id...
                runOnLoadCalcs = getRunOnLoadCalcs(formId);

                if (runOnLoadCalcs != null && runOnLoadCalcs.size() > 0) {
                    formGrid.setCurrentPage(pageString);
                    // get the runtime prompts of the run on load calcs
                    runOnLoadRTPs = getRunOnLoadRTP(runOnLoadCalcs, formId, formGrid, pageString);
                    // validation
                    hspFMDB.validateRunOnSaveCalcs(runOnLoadCalcs, formId, sessionId);
                    HspFormCalc rule = null;
                    HBRParam[] rtps = null;
                    try {
                        if (runOnLoadCalcs != null && runOnLoadCalcs.size() > 0) {
                            rule = null;
                            for (int loop1=0; loop1<runOnLoadCalcs.size(); loop1++) {
                                try {
                                    // multiple calcs - test to find out whether the multiple calcs
                                    // should be aborted if the effective slice threshold is breached.
                                    if (runOnLoadCalcs.size() > 1 && HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp()) {
                                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);
                                    }

                                    rule = (HspFormCalc) runOnLoadCalcs.get(loop1);
                                    if (rule.getCalcName().equals("DEFAULT")) {
                                        if (rule.getRunOnLoad() == 1) {
                                            result = runDefaultCalcScript(formId, pageString);
                                        }
                                    }
                                    else if (rule.getCalcName().equals("CURRENCY")) {
                                        if (rule.getRunOnLoad() == 1) {
                                            result = runCurrencyConversionCalcScript(formId, pageString);
                                        }
                                    }
                                    else {
                                        if (runOnLoadCalcs != null && runOnLoadCalcs.size() > 0) {
                                            // The runtime prompt list is read by the same index as
                                            // the calc list, so both lists must stay aligned one
                                            // to one.
                                            rtps = runOnLoadRTPs.get(loop1);
                                            if (rtps != null && rtps.length > 0) {
                                                // a calc with runtime prompts cannot be run on load
                                                throw new InvalidCalcException("MSG_INVALID_RUNONLOAD_CALC", rule.getName());
                                            }
                                        }
                                        result = runCalcScript(rule, rtps, false);
                                    }
                                    if (!result) {
                                        break;
                                    }
                                }
                                finally {
                                    if (runOnLoadCalcs.size() > 1) {
                                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                                    }
                                }
                            }
                        }
                    }
                    catch (InvalidCalcException e) {
                        // DEFAULT and CURRENCY failures are reported with a form or currency
                        // label, because those entries have no rule name of their own. Other rules
                        // rethrow the original exception unchanged.
                        if (rule != null) {
                            if (rule.getCalcName().equals("DEFAULT")) {
                                throw new InvalidCalcException("MSG_INVALID_LOAD_CALC", HspMsgs.LABEL_CALCULATE_FORM);
                            }
                            else if (rule.getCalcName().equals("CURRENCY")) {
                                throw new InvalidCalcException("MSG_INVALID_LOAD_CALC", HspMsgs.LABEL_CALCULATE_CURRENCIES);
                            }
                            throw e;

                        }
                        else {
                            throw new InvalidCalcException("MSG_INVALID_LOAD_CALC", e);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the form calcs.
     *
     * @param webGridIdentity - form grid
     * @throws InvalidCalcException
     */
    public  boolean RunCalcOnSave(int formId, String webGridIdentity, List<HspFormCalc> runOnSaveCalcs,
                                 List<HBRParam[]> runOnSaveRTPs)
    throws InvalidCalcException {
        // Returns true without running anything when the grid identity has no data grid or form
        // grid, or when the calc list is null. A failing calc stops the rest of the list.
        boolean result=true;
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        HspFormGrid formGrid = null;
        if (dataGrid != null) {
            formGrid = dataGrid.formGrid;
        }
        if (formGrid != null) {
            if (runOnSaveCalcs != null) {
                //Validate all the calcs list
                hspFMDB.validateRunOnSaveCalcs(runOnSaveCalcs, formId, sessionId);
                // Send the form grid to the logic to process
                HspFormGrid referenceFormGrid = formGrid;
                HspFormCalc rule = null;
                HBRParam[] rtps = null;
                try {
                    if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0) {
                        rule = null;
                        for (int loop1=0; loop1<runOnSaveCalcs.size(); loop1++) {
                            rule = runOnSaveCalcs.get(loop1);
                            if (rule.getCalcName().equals("DEFAULT")) {
                                if (rule.getRunOnSave() == 1) {
                                    result = RunDefaultCalcScript(referenceFormGrid);
                                }
                            }
                            else if (rule.getCalcName().equals("CURRENCY")) {
                                if (rule.getRunOnSave() == 1) {
                                    result = RunCurrConversionCalcScript(referenceFormGrid);
                                }
                            }
                            else {
                                // When the prompt list is null or empty, rtps stays null.
                                // Otherwise the list must be index-aligned with runOnSaveCalcs, or
                                // get() throws.
                                if (runOnSaveRTPs != null && runOnSaveRTPs.size() > 0) {
                                    rtps = runOnSaveRTPs.get(loop1);
                                }
                                result = runCalcScript(rule, rtps, false);
                            }
                            if (!result) {
                                break;
                            }
                        }
                    }
                }
                catch (InvalidCalcException e) {
                    // catch the exceptions and let the messages get thrown to the user
                    if (rule != null) {
                        if (rule.getCalcName().equals("DEFAULT")) {
                            throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_FORM);
                        }
                        else if (rule.getCalcName().equals("CURRENCY")) {
                            throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_CURRENCIES);
                        }
                        else {
                            // throw the messages.
                            throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", rule.getName());
                        }
                    }
                    else {
                        throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the form calcs.
     *
     * @param compositeGridIdentity -
     * @throws InvalidCalcException
     */
    public boolean RunCalcOnSave(String compositeGridIdentity,
                                 List runOnSaveCalcs,
                                 List runOnSaveRTPs) throws InvalidCalcException {
        // This is the composite variant. Each rule is matched to the member grid of its own form,
        // and the stop-on-threshold flag is forced to true before and after every rule.
        boolean result=true;
        if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0) {
            HspCompositeGrid compositeGrid = getCompositeGrid(compositeGridIdentity);
            //Validate all the calcs list
            hspFMDB.validateRunOnSaveCalcs(runOnSaveCalcs, compositeGrid, sessionId);
            int formId = 0;
            HspWebGrid webGrid = null;
            HspFormGrid formGrid = null;
            HspFormCalc rule = null;
            HBRParam[] rtps = null;
            String formName = "";
            try {
                rule = null;
                for (int loop1=0; loop1<runOnSaveCalcs.size(); loop1++) {
                    try {
                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                        rule = (HspFormCalc) runOnSaveCalcs.get(loop1);
                        // Null entries are skipped and never affect the result.
                        if (rule == null) {
                            continue;
                        }
                        formId = rule.getFormId();
                        formName = this.getFormName(formId);
                        // Now find the corresponding formgrid for the formId
                        webGrid = compositeGrid.getDataGridFromFormId(formId);
                        if (webGrid != null) {
                            formGrid = webGrid.formGrid;
                            if (formGrid != null) {
                                if (rule.getCalcName().equals("DEFAULT")) {
                                    if (rule.getRunOnSave() == 1) {
                                        result = RunDefaultCalcScript(formGrid);
                                    }
                                }
                                else if (rule.getCalcName().equals("CURRENCY")) {
                                    if (rule.getRunOnSave() == 1) {
                                        result = RunCurrConversionCalcScript(formGrid);
                                    }
                                }
                                else {
                                    if (runOnSaveRTPs != null && runOnSaveRTPs.size() > 0) {
                                        rtps = (HBRParam[]) runOnSaveRTPs.get(loop1);
                                    }
                                    result = runCalcScript(rule, rtps, false);
                                }
                            }
                        }
                        else {
                            if (runOnSaveRTPs != null && runOnSaveRTPs.size() > 0) {
                                rtps = (HBRParam[]) runOnSaveRTPs.get(loop1);
                            }
                            result = runCalcScript(rule, rtps, false);
                        }
                        // A false result is reported as an information message naming the rule and
                        // its form before the loop stops. If a web grid has no form grid, nothing
                        // runs and the previous result carries over.
                        if (!result && rule != null) {
                            setInformationMessage(2,
                                                  HspMsgs.MSG_RULE_ON_SAVE_NOT_SUCCESS +
                                                " " + rule + " " +
                                                HspMsgs.MSG_FOR + " " +
                                                formName + " " +
                                                HspMsgs.MSG_RULE_ON_SAVE_NOT_SUCCESS_1,
                                 HspImgs.IMG_ERROR_MSG);
                            // Stop at the first rule that fails; the remaining rules are not run.
                            break;
                        }
                    }
                    finally {
                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                    }
                }
            }
            catch (InvalidCalcException e) {
                // catch the exceptions and let the messages get thrown to the user
                if (rule != null) {
                    if (rule.getCalcName().equals("DEFAULT")) {
                        throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_FORM);
                    }
                    else if (rule.getCalcName().equals("CURRENCY")) {
                        throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_CURRENCIES);
                    }
                    else {
                        // throw the messages.
                        throw e;
                    }
                }
                else {
                    throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", e);
                }
            }
        }
        return result;
    }


    /**
     * A failing run is logged only at finer level and turned into false. Callers see no exception
     * and simply stop their calc loops.
     */
    private boolean RunDefaultCalcScript(HspFormGrid Data) {
        boolean bRes = true;
        String sCalcScript = Data.GenerateCalcScript(hspDEDB);
        try {
            hspFMDB.RunCalc(sessionId, Data.getAppName(),Data.getCubeName(), sCalcScript);
        } catch (InvalidCalcException e) {
            logger.finer(e);
            logger.finer("Error while running calc");
            bRes = false;
        }
        return bRes;
    }


    /**
     * Builds one scenario entry per scenario cell on the form, in form order. It then runs the
     * conversion script against the grid's cube.
     */
    private boolean RunCurrConversionCalcScript(HspFormGrid Data) {
        boolean bRes = true;
        Vector<HspCurrency> vSelectedCur = hspCurDB.getSelectedCurrencies(getSessionId());
        HspMember sLocal = hspCurDB.getLocalCurrency();
        HspScenario hspScenario=null;
        HspFormCell hspFormCell;
        Vector vFormScenarios = Data.GetScenarios();
        Vector<HspScenarioTP> vHspScenariosTP = new Vector<HspScenarioTP>();
        for (int inx = 0; inx < vFormScenarios.size(); inx++) {
            hspFormCell = (HspFormCell) vFormScenarios.elementAt(inx);
            hspScenario = hspPMDB.getScenario(hspFormCell.getMbrId());
            vHspScenariosTP.addElement(ProcessScenarioForCunConv(hspScenario));

        }
        HspCube hspcube = hspDEDB.getCube(Data.getCubeName());
        // no plan type for the cube, so the conversion cannot be run
        if (hspcube.getPlanType() == 0) {
            return false;
        }
        Vector<HspDimension> vDimensions = hspDEDB.getBaseDimensions(hspcube.getPlanType(),getSessionId());
        // When the "script" debug variable is set, the script generator is asked to dump the
        // generated script.
        boolean bDump = getDebugVariable("script");
        String szCon = Data.GenerateCurConvScript(sLocal.getObjectName(),vHspScenariosTP,vDimensions,vSelectedCur,bDump);
        try {
            hspFMDB.RunCalc(sessionId, Data.getAppName(),Data.getCubeName(), szCon);
        } catch (InvalidCalcException e) {
            logger.finer(e);
            logger.finer("Error while running currency conversion calc");
            bRes = false;
        }
        return bRes;
    }


    /**
     * Get the associated planning unit instance, account, and scenario
     * for the budget or attainment view, given the planning unit
     */
    public String[] getAssociatedPlanningUnit(String webGridIdentity, int nRow, int nCol){
        // Returns null when the identity has no data grid. It throws only when a data grid exists
        // without a form grid.
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        String[] retVal = null;
        HspFormGrid formGrid = null;
        if (dataGrid != null) {
            formGrid = dataGrid.formGrid;
            if (formGrid == null) {
                throw new NullPointerException("Grid was null");
            }
            // The array order follows the member-type codes passed below, one per slot.
            retVal = new String[3]; //planning unit instance, account, scenario
            retVal[0] = formGrid.getDataCellMemberName(nRow, nCol, (byte) 31);
            retVal[1] = formGrid.getDataCellMemberName(nRow, nCol, (byte) 35);
            retVal[2] = formGrid.getDataCellMemberName(nRow, nCol, (byte) 33);
        }
        return retVal;
    }

    /**
     * Method runs a calc script synchronously, which is default behavior
     *
     * @param calc
     * @param rtps
     * @throws InvalidCalcException
     */
    public boolean runCalcScript(HspFormCalc calc,
                                 HBRParam[] rtps) throws InvalidCalcException {
        return runCalcScript(calc, rtps, true);
    }

    /**
     * Runs a calc script, synchronously or not.
     *
     * @param calc
     * @param rtps
     * @param runSychronously
     * @throws InvalidCalcException
     */
    public boolean runCalcScript(HspFormCalc calc,
                                 HBRParam[] rtps,
                                 boolean runSychronously) throws InvalidCalcException {
                 return hspFMDB.runCalcScript(sessionId, calc, rtps, runSychronously);
    }

    public boolean runCalcScript(int iPlanType, String sCalcScript)
    throws InvalidCalcException {
        // An unknown plan type fails fast before any calc is sent. Errors while running arrive as
        // InvalidCalcException, so true is the only value returned.
        String cubeName = hspDEDB.getCubeNameByPlanType(iPlanType);
        if (cubeName == null) {
            throw new IllegalArgumentException("Unknown plan type: " + iPlanType);
        }
        hspFMDB.RunCalcFile(sessionId, getCurrentApplication(), cubeName, sCalcScript);
        return true;
    }


    public boolean runCalcScript(String cubeName, String sCalcScript)
    throws InvalidCalcException {
        // Defaults the calculate flag to true.
        return runCalcScript(cubeName, sCalcScript, true);
    }

    public boolean runCalcScript(String cubeName, String sCalcScript, boolean calculate)
    throws InvalidCalcException {
        if (cubeName == null) {
            throw new IllegalArgumentException("Invalid cube name");
        }
        hspFMDB.RunCalc(sessionId, getCurrentApplication(), cubeName, sCalcScript, calculate);
        return true;
    }

    public boolean runCalcScript(String cubeName, ASOFunctionBean bean, boolean calculate)
    throws InvalidCalcException {
        if (cubeName == null) {
            throw new IllegalArgumentException("Invalid cube name");
        }
        hspFMDB.RunCalc(sessionId, getCurrentApplication(), cubeName, bean, calculate);
        return true;
    }

    public  Vector <HspYear> getYears() {
        return hspCalDB.getYears(sessionId);
    }

    public  Vector <HspYear> getFYYears() {
        return hspCalDB.getFYYears(sessionId);
    }

    public HspYear getYear(int yearId) {
        return hspCalDB.getYear(yearId);
    }

    public List<HspYear> getYearsForScenario(HspScenario scenario) {
        return hspCalDB.getYearsForScenario(scenario, sessionId);
    }

    public List<HspYear> getYearsForScenario(HspScenario scenario, boolean excludeNoYear) {
    	return hspCalDB.getYearsForScenario(scenario, excludeNoYear, sessionId);
    }

    public String getFiscalStartYear() {
        // Relies on getYears() returning years in order. The first element is taken as the start
        // year, and an empty string is returned when there are no years.
        Vector<HspYear> years = getYears();
        if (years != null && !years.isEmpty()) {
            HspYear year = years.firstElement();
            return year.getName();
        }
        return "";
    }

    public String getFiscalEndYear() {
        // The last element of the ordered years is taken as the end year. An empty string is
        // returned when there are none.
        Vector<HspYear> years = getYears();
        if (years != null && !years.isEmpty()) {
            HspYear year = years.lastElement();
            return year.getName();
        }
        return "";
    }


    public void addYears(int num) throws Exception {
        hspCalDB.addYears(-1, num, sessionId);
    }

    public void addRequests(int numRequest) throws Exception
    {
        HspDimension brDim = getDimension(41);
        HspMember totalRequest = getMemberByName("Total Request");
        // New requests go under the "Total Request" member when it exists, otherwise directly
        // under the dimension.
        int parentId = totalRequest != null ? totalRequest.getId() : brDim.getId();
        Vector<HspMember> dimMembers = getDimMembers(41, false);
        // Numbering continues from the last member of dimension 41. For example, last member BR_7
        // with numRequest 3 creates BR_8, BR_9 and BR_10. A last member not named BR_ restarts at
        // BR_1. An empty member list makes get(-1) throw, and a non-numeric suffix after BR_
        // throws NumberFormatException.
        HspMember member = dimMembers.get(dimMembers.size()-1);
        String memberName = member.getObjectName();
        int count = 0;
        if(memberName.startsWith("BR_")) {
            count = Integer.parseInt(memberName.substring(3));
        }
        count++;
        // Each member is saved as soon as it is created, so a failure part way leaves the earlier
        // ones in place.
        for (int i=count; i<count+numRequest; i++){
            HspMember newBR = createBudgetRequest(brDim, "BR_" + i, brDim.getId(), parentId);
            saveMember(newBR);
        }
    }

    private HspMember createBudgetRequest(HspMember parent, String objectName,
                                 int dimId, int parentId){
        HspMember br1 = new HspMember();
        br1.setDimId(dimId);
        br1.setParentId(parentId);
        br1.setObjectName(objectName);
        br1.setObjectType(41);
        // Created as a leaf that inherits the usedIn value of the member passed as parent. Callers
        // pass the dimension here.
        br1.setPosition(-1.0);
        br1.setHasChildren(false);
        br1.setUsedIn(parent.getUsedIn());
        br1.setConsolOp((short) 32767, 0);
        return br1;
    }

    public boolean hasAllYearsParent() {
        return hspCalDB.hasAllYearsParent();
    }

    public void addAllYearsParent() throws Exception {
        hspCalDB.addAllYearsParent(sessionId);
    }

    public void removeAllYearsParent() throws Exception {
        hspCalDB.removeAllYearsParent(sessionId);
    }

    public void deleteSummaryTimePeriod(HspTimePeriod timePeriod) throws Exception {
        hspCalDB.deleteSummaryTimePeriod(timePeriod, sessionId);
    }

    public HspCalendar getCalendar() {
        return hspCalDB.getCalendar();
    }

    public Vector<HspTimePeriod> getAllBaseTimePeriods(){
        return hspCalDB.GetBTPCollection(sessionId);
    }

    public int getMaxGenerationOfBaseTimePeriods(){
        // Returns the generation of the first base period with a positive period, in collection
        // order, or 0 when none has one.
        int maxGen = 0;
        Vector<HspTimePeriod> allBaseTimePeriods = getAllBaseTimePeriods();
        for(int i=0; i< allBaseTimePeriods.size(); i++){
            HspTimePeriod tp = allBaseTimePeriods.get(i);

            if(tp.getPeriod()>0){
                maxGen = tp.getGeneration();
                break;
            }
        }
        return maxGen;
    }

    //dts
    public Vector<HspTimePeriod> getAllDynamicTimeSeriesMembers(){
        return hspCalDB.GetDTSCollection(sessionId);
    }

    //dts
    public boolean isAnyDTSMemberEnabled(){
        Vector<HspTimePeriod> allDTSMembers = getAllDynamicTimeSeriesMembers();
        if(allDTSMembers != null && allDTSMembers.size() > 0) {
            for(int i=0; i< allDTSMembers.size(); i++){
                HspTimePeriod tp = allDTSMembers.elementAt(i);

                // A member counts as enabled when its DTS generation is above 0. A null or empty
                // collection gives false.
                if(tp.getDTSGeneration()>0){
                  return true;
                }
            }
        }
        return false;
    }

    public HspTimePeriod getTimePeriod(int timePeriodId){
        return hspCalDB.getTimePeriod(timePeriodId);
    }

    public HspTimePeriod getTimePeriod(String timePeriodId){
        // A non-numeric id is logged and then looked up as 0 instead of failing.
        int Id = 0;
        try {
            Id = Integer.parseInt(timePeriodId);
        } catch (NumberFormatException e) {
            HspLogger.LogException(e);
        }
        return hspCalDB.getTimePeriod(Id);
    }
    /**
     * @param dimId - dimension Id
     * @param parentId
     * @return Vector<HspMember>
     */
    @Override
    public <MBR extends HspMember> Vector<MBR> getChildMembers(int dimId, int parentId)
    {
        return hspDEDB.getChildMembers(dimId,parentId, sessionId);
    }

}
