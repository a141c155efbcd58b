package com.brinera.planning.db;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspCSM;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.MultiPartCache;
import java.util.Map;
import java.util.Vector;

/**
 * Serves form calc lookups from formCalcCache, keyed by form id, expanding COMPONENT_ entries of
 * composite forms into the calcs of their component forms.
 */
public class HspFMDBImpl implements HspFMDB
{
/**
  Link to the logger
 */
private static final HspODLLogger logger = HspODLLogger.getLogger();
private MultiPartCache<HspFormCalc> formCalcCache;
private HspDEDB hspDEDB;
private HspBusinessRulesManager rulesMgr = null;

/**
  Gets the form calc with the given rule name. For a plain form it is taken from
  the form definition, otherwise from the filtered calcs of the composite grid.

  @param ruleName the rule name
  @param formId the formId
  @param cGrid the composite grid
  @param sessionId the sessionId

  @return formCalc with the given rule name, or null
  @see com.brinera.planning.sql.HspFormCalc
 */
@Override
public HspFormCalc getFormCalc(String ruleName, int formId, HspCompositeGrid cGrid, int sessionId) {
    logger.entering();
    // A form id of -1 or a composite form falls through to the grid, whose calcs come from the
    // filtered path; a plain form reads its definition directly.
    if (formId != -1 && !isCompositeForm(formId, sessionId)) {
        HspFormDef def = getFormDef(formId, sessionId);
        if (def != null) {
            return def.getBusinessRule(ruleName);
        }
    } else if (cGrid != null) {
        try {
            // Both throw flags are false, so unmatched calcs are dropped rather than raising
            // InvalidCalcException.
            Vector<HspFormCalc> scripts = getFilteredFormCalcs(cGrid, false, false, sessionId);
            if (scripts != null) {
                for (int c = 0; c < scripts.size(); c++) {
                    HspFormCalc calc = scripts.elementAt(c);
                    if (calc != null && calc.getCalcName().equals(ruleName))
                        return calc;
                }
            }
        } catch (Exception e) {
            // The catch is broad, so the RuntimeException raised for a null cube is also logged
            // here and null is returned.
            logger.warn("HSP-08000", e);
        }
    }
    logger.exiting();
    return null;
}


/**
 * With unroll false, valid COMPONENT_ markers stay in the result instead of being replaced by
 * component calcs.
 */
public Vector<HspFormCalc> getFormCalcs(int iFormId, boolean unroll,
        int sessionId) {
    logger.entering();
    Vector<HspFormCalc> scripts;
    if (isCompositeForm(iFormId, sessionId)) {
        scripts = getFormCalcsForComposite(iFormId, unroll, sessionId);
    } else {
        // Cache key is the form id as a one-element string array; for form 42 the key is {"42"}.
        scripts = this.formCalcCache.getUnfilteredCache(new String[] {Integer.toString(iFormId)});
    }
    logger.exiting();
    return scripts;
}

/**
 * Returns all form calcs for the named form, unrolling the components of a composite form
 */
@Override
public Vector<HspFormCalc> getFormCalcs(String formName, int sessionId) {
        logger.entering();
        HspForm form = getForm(formName, sessionId);
        int formid = -1;
        if (form != null) {
                formid = form.getId();
        }
        // An unknown form name is passed on as form id -1.
        Vector<HspFormCalc> formCalcs = getFormCalcs(formid, true, sessionId);
        logger.exiting();

        return formCalcs;
}

/**
 * Returns all form calcs for the form and, for a composite form, unrolls the components
 */
@Override
public Vector<HspFormCalc> getFormCalcs(int formId, int sessionId) {
        return getFormCalcs(formId, true, sessionId);
}

@Override
public Vector<HspFormCalc> getFormCalcsForComposite(int iFormId, boolean unroll,
        int iSessionId) {
    logger.entering();
    // scriptVector is edited in place below: markers are removed and component calcs inserted.
    Vector<HspFormCalc> scriptVector = formCalcCache
            .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
    HspCompositeForm i_forminfo = getCompositeFormInternal(iFormId, iSessionId);
    if (scriptVector != null && i_forminfo != null) {
        for (int i = 0; i < scriptVector.size(); i++) {
            HspFormCalc tempObj = (HspFormCalc) scriptVector.elementAt(i);
            if (tempObj != null) {
                String var = tempObj.getCalcName();
                if (var.startsWith("COMPONENT_")) {

                    // component index follows the "COMPONENT_" prefix
                    var = var.substring(10);

                    int comp_index = HspCSM.getIntegerFromString(var, -1);
                    // Markers whose index is negative or not below the number of components are
                    // dropped even when unroll is false; only valid markers survive a non-unrolled
                    // call.
                    if ((comp_index < 0)
                            || (comp_index >= i_forminfo
                                    .getNumberComponents())){
                        scriptVector.remove(i);
                        // Stepping back makes the next iteration read the element that shifted
                        // into slot i after the removal.
                        --i;
                    }
                    else if (unroll) {
                        scriptVector.remove(i);
                        --i;
                        if (comp_index >= 0) {
                            int tempForm = i_forminfo
                                    .getComponentId(comp_index);

                            // The two-argument overload unrolls, so a component that is itself
                            // composite is expanded recursively before its calcs are spliced in.
                            Vector<HspFormCalc> tempScriptVector = getFormCalcs(
                                    tempForm, iSessionId);
                            if (tempScriptVector != null) {
                                // After the --i above, i + 1 is the marker's old slot, so the
                                // component's calcs take its place in order. For example, with a
                                // marker at index 3 and a component returning 4 calcs, they fill
                                // indexes 3 to 6, i becomes 6 and the loop resumes at 7, so nested
                                // entries are not examined twice.
                                scriptVector.addAll(i + 1,
                                        tempScriptVector);
                                i = i + tempScriptVector.size();
                            }
                        }
                    }
                }
            }
        }
        if (scriptVector != null) {
            // Removes later duplicates with the same name and plan type, keeping the first
            // occurrence. DEFAULT, CURRENCY and COMPONENT_ entries are exempt, so their repeats
            // are kept. The size() - 1 bound means an empty or one-element vector skips this pass.
            for (int i=0; i<scriptVector.size()-1; i++) {
                HspFormCalc tempi = (HspFormCalc)scriptVector.elementAt(i);
                if (!tempi.getCalcName().equals("DEFAULT")
                        && !tempi.getCalcName().equals("CURRENCY")
                        && !(tempi.getCalcName().startsWith("COMPONENT_")) ) {
                    for (int j=i+1; j<scriptVector.size(); j++) {
                        HspFormCalc tempj = (HspFormCalc)scriptVector.elementAt(j);
                        if (tempi.getCalcName().equals(tempj.getCalcName())
                                && tempi.getPlanType() == tempj.getPlanType()) {
                            scriptVector.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }
    logger.exiting();
    return scriptVector;
}


/**
 * Returns all form calcs for the HspCompositeGrid.
 *
 * @param cGrid
 * @param throwAllErrors
 * @param throwRunOnSaveErrors
 * @param sessionId
 * @return
 */
@Override
public Vector<HspFormCalc> getFilteredFormCalcs(HspCompositeGrid cGrid, boolean throwAllErrors,
        boolean throwRunOnSaveErrors, int sessionId) throws InvalidCalcException {
    logger.entering();
    if (cGrid != null) {
        // The grid id is used as the form id when choosing the plain or composite path.
        int formId = cGrid.getId();
        if (!isCompositeForm(formId, sessionId))
            return getFilteredFormCalcs(formId, throwAllErrors, throwRunOnSaveErrors, sessionId);
        else
            return getFilteredFormCalcsForComposite(formId, throwAllErrors,
                                                    throwRunOnSaveErrors,
                                                    sessionId);
    }
    logger.exiting();
    return null;
}

/**
 * calcList is indexed by cube position, not by plan type: calcList[k] holds the calcs for
 * cubes.elementAt(k). It must have at least one row per cube once a type 3 calc is met, otherwise
 * indexing fails.
 */
public Vector<HspFormCalc> getFilteredFormCalcsForCompositeEx(int iFormId,
        boolean throwAllErrors, boolean throwRunOnSaveErrors,
        String[][] calcList, int iSessionId) throws InvalidCalcException {
    logger.entering();
    Vector<HspFormCalc> scriptVector = this.formCalcCache
            .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
    HspCompositeForm i_forminfo = getCompositeFormInternal(iFormId, iSessionId);
    if (scriptVector != null && i_forminfo != null) {
        // With no cube list nothing can be matched, so null is returned instead of a partial list.
        Vector<HspCube> cubes = this.hspDEDB.getCubes(iSessionId);
        if (cubes == null)
            return null;
        // pts maps cube position to plan type. uLoop, found by a linear search here, indexes every
        // per-plan-type array below.
        int[] pts = new int[cubes.size()];
        for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = cubes.elementAt(i);
            // A null cube aborts the whole call rather than being skipped.
            if (cube == null) {
                throw new RuntimeException(
                        "Null cube found in hspDEDB.getCubes() return Vector.");
            }
            pts[i] = cube.getPlanType();
        }
        // Per-call caches of rule and sequence details, one slot per cube position, filled on
        // first use.
        Map[] hbrRuleList = new Map[pts.length];
        Map[] hbrSequenceList = new Map[pts.length];
        for (int i = 0; i < scriptVector.size(); i++) {
            boolean matchFound = false;
            HspFormCalc tempObj = (HspFormCalc) scriptVector.elementAt(i);
            if (tempObj != null) {
                String var = tempObj.getCalcName();
                if (var.startsWith("COMPONENT_")) {

                    // This will unroll the composite forms at RunTime.

                    // Remove this script from the vector
                    scriptVector.remove(i);
                    --i; // Reset the Vector index.

                    // Get the component form ID and get FormCalcs for the same.
                    var = var.substring(10);
                    int comp_index = HspCSM.getIntegerFromString(var, -1);
                    if (comp_index >= 0) {
                        int tempForm = i_forminfo.getComponentId(comp_index);
                        // Components are filtered by getFilteredFormCalcs, so the caller's
                        // calcList is not applied to component calcs.
                        Vector<HspFormCalc> tempScriptVector = getFilteredFormCalcs(
                                tempForm, throwAllErrors,
                                throwRunOnSaveErrors, iSessionId);
                        if (tempScriptVector != null) {
                            // Add all the FormCalcs to the Vector
                            scriptVector.addAll(i + 1, tempScriptVector);
                            i = i + tempScriptVector.size();
                            // This will ensure that the unrolled list
                            // is not
                            // process again in case of the component of
                            // a component
                        }
                    }
                } else {
                    // A plan type missing from the cube list leaves matchFound false, so the calc
                    // is dropped or causes a throw.
                    int pt = tempObj.getPlanType();
                    int uLoop = 0;
                    for (; uLoop < pts.length; uLoop++) {
                        if (pts[uLoop] == pt)
                            break;
                    }
                    if (uLoop < pts.length) {
                        // Types 0 and 1 are looked up in the rule map and type 2 in the sequence
                        // map, both by exact name. Type 3 is matched case-insensitively against
                        // the calc list. Any other type never matches and is treated as missing.
                        switch (tempObj.getCalcType()) {
                        case 0:
                        case 1:
                            if (hbrRuleList[uLoop] == null) {
                                // Fetched once per plan type per call and reused for later calcs
                                // of that plan type. A null result is not remembered, so the fetch
                                // repeats for each such calc.
                                hbrRuleList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, true);
                            }
                            if (hbrRuleList[uLoop] != null) {
                                String desc = (String) hbrRuleList[uLoop].get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 2:
                            if (hbrSequenceList[uLoop] == null)
                                hbrSequenceList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, false);
                            if (hbrSequenceList[uLoop] != null) {
                                String desc = (String) hbrSequenceList[uLoop]
                                        .get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 3:
                            if (calcList[uLoop] != null)
                                for (int z=0; z<calcList[uLoop].length; z++)
                                    if (var.equalsIgnoreCase(calcList[uLoop][z])) {
                                        matchFound = true;
                                        break;
                                    }
                            break;
                        }
                    }
                    // An unmatched calc throws only when throwAllErrors is set, or when
                    // throwRunOnSaveErrors is set and the calc runs on save. Otherwise it is
                    // silently removed. A throw abandons scriptVector partly edited.
                    if (!matchFound) {
                        logger.fine(
                                "Business Rule {0} assigned for the form {1} is not found."
                                + " Make sure the Business rule exists and user has access to it.",
                                var, i_forminfo.getName());
                        if (throwAllErrors
                                || (throwRunOnSaveErrors && tempObj
                                        .getRunOnSave() == 1)) {
                            InvalidCalcException x = new InvalidCalcException(
                                    "MSG_INVALID_CALC_MISSING", var);
                            logger.throwing(x);
                            throw x;
                        }
                        scriptVector.removeElementAt(i);
                        i--;
                    }
                }
            }
        }
        if (scriptVector != null) {
            for (int i=0; i<scriptVector.size()-1; i++) {
                HspFormCalc tempi = (HspFormCalc)scriptVector.elementAt(i);
                // By this point every COMPONENT_ entry has been removed, whether expanded or not,
                // so only DEFAULT and CURRENCY need exempting from the duplicate pass.
                if (!tempi.getCalcName().equals("DEFAULT")
                        && !tempi.getCalcName().equals("CURRENCY")) {
                    for (int j=i+1; j<scriptVector.size(); j++) {
                        HspFormCalc tempj = (HspFormCalc)scriptVector.elementAt(j);
                        if (tempi.getCalcName().equals(tempj.getCalcName())
                                && tempi.getPlanType() == tempj.getPlanType()) {
                            scriptVector.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }
    logger.exiting();
    return scriptVector;
}


public Vector<HspFormCalc> getFilteredFormCalcsForComposite(int iFormId,
        boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    logger.entering();

    Vector<HspFormCalc> scriptVector = this.formCalcCache
            .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
    HspCompositeForm i_forminfo = getCompositeFormInternal(iFormId, iSessionId);
    // Delegates with the cached vector and composite info. Either being null makes the result the
    // cached vector unchanged or null.
    scriptVector = getFilteredFormCalcsForComposite(iFormId, throwAllErrors,
            throwRunOnSaveErrors, iSessionId, scriptVector, i_forminfo);
    logger.exiting();
    return scriptVector;
}

private Vector<HspFormCalc> getFilteredFormCalcsForComposite(int iFormId,
        boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId,
        Vector<HspFormCalc> scriptVector, HspCompositeForm i_forminfo)
        throws InvalidCalcException {
    logger.entering();
    if (scriptVector != null && i_forminfo != null) {
        Vector<HspCube> cubes = this.hspDEDB.getCubes(iSessionId);
        if (cubes == null)
            return null;
        int[] pts = new int[cubes.size()];
        for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = cubes.elementAt(i);
            if (cube == null) {
                throw new RuntimeException(
                        "Null cube found in hspDEDB.getCubes() return Vector.");
            }
            pts[i] = cube.getPlanType();
        }
        // The calc list is loaded lazily per plan type. An HspOlapException is only logged and
        // leaves the row null, so type 3 calcs of that plan type go unmatched and the load is
        // retried for each of them.
        String[][] calcList = new String[pts.length][];
        Map[] hbrRuleList = new Map[pts.length];
        Map[] hbrSequenceList = new Map[pts.length];
        for (int i = 0; i < scriptVector.size(); i++) {
            boolean matchFound = false;
            HspFormCalc tempObj = (HspFormCalc) scriptVector.elementAt(i);
            if (tempObj != null) {
                String var = tempObj.getCalcName();
                if (var.startsWith("COMPONENT_")) {

                    // This will unroll the composite forms at RunTime.

                    // Remove this script from the vector
                    scriptVector.remove(i);
                    --i; // Reset the Vector index.

                    // Get the component form ID and get FormCalcs for the same.
                    var = var.substring(10);
                    int comp_index = HspCSM.getIntegerFromString(var, -1);
                    if (comp_index >= 0) {
                        int tempForm = i_forminfo.getComponentId(comp_index);
                        Vector<HspFormCalc> tempScriptVector = getFilteredFormCalcs(
                                tempForm, throwAllErrors,
                                throwRunOnSaveErrors, iSessionId);
                        if (tempScriptVector != null) {
                            // Add all the FormCalcs to the Vector
                            scriptVector.addAll(i + 1, tempScriptVector);
                            i = i + tempScriptVector.size();
                            // This will ensure that the unrolled list
                            // is not
                            // process again in case of the component of
                            // a component
                        }
                    }
                } else {
                    int pt = tempObj.getPlanType();
                    int uLoop = 0;
                    for (; uLoop < pts.length; uLoop++) {
                        if (pts[uLoop] == pt)
                            break;
                    }
                    if (uLoop < pts.length) {
                        switch (tempObj.getCalcType()) {
                        case 0:
                        case 1:
                            if (hbrRuleList[uLoop] == null) {
                                hbrRuleList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, true);
                            }
                            if (hbrRuleList[uLoop] != null) {
                                String desc = (String) hbrRuleList[uLoop].get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 2:
                            if (hbrSequenceList[uLoop] == null)
                                hbrSequenceList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, false);
                            if (hbrSequenceList[uLoop] != null) {
                                String desc = (String) hbrSequenceList[uLoop]
                                        .get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 3:
                            if (calcList[uLoop] == null)
                                try {
                                    calcList[uLoop] = this.getCalcList(pt,
                                            iSessionId);
                                } catch (HspOlapException ex) {
                                    logger.finer(ex);
                                }
                            if (calcList[uLoop] != null)
                                for (int z=0; z<calcList[uLoop].length; z++)
                                    if (var.equalsIgnoreCase(calcList[uLoop][z])) {
                                        matchFound = true;
                                        break;
                                    }
                            break;
                        }
                    }
                    if (!matchFound) {
                        logger.fine(
                                "Business Rule {0} assigned for the form {1} is not found."
                                + " Make sure the Business rule exists and user has access to it.",
                                var, i_forminfo.getName());
                        if (throwAllErrors
                                || (throwRunOnSaveErrors && tempObj
                                        .getRunOnSave() == 1)) {
                            InvalidCalcException x = new InvalidCalcException(
                                    "MSG_INVALID_CALC_MISSING", var);
                            logger.throwing(x);
                            throw x;
                        }
                        scriptVector.removeElementAt(i);
                        i--;
                    }
                }
            }
        }
        if (scriptVector != null) {
            for (int i=0; i<scriptVector.size()-1; i++) {
                HspFormCalc tempi = (HspFormCalc)scriptVector.elementAt(i);
                if (!tempi.getCalcName().equals("DEFAULT")
                        && !tempi.getCalcName().equals("CURRENCY")) {
                    for (int j=i+1; j<scriptVector.size(); j++) {
                        HspFormCalc tempj = (HspFormCalc)scriptVector.elementAt(j);
                        if (tempi.getCalcName().equals(tempj.getCalcName())
                                && tempi.getPlanType() == tempj.getPlanType()) {
                            scriptVector.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }
    logger.exiting();
    return scriptVector;
}

/**
 * Returns filtered business rules
 * @param iFormId
 * @param calcs
 * @param iSessionId
 * @return
 */
@Override
public Vector getFilteredFormCalcsEx(int iFormId, String[][] calcs, int iSessionId)
            throws InvalidCalcException
{
    return this.getFilteredFormCalcsEx(iFormId, calcs, false, false, iSessionId);
}

private Vector<HspFormCalc> getFilteredFormCalcsEx(int iFormId, String[][] calcList,
        boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    logger.entering();
    // Unlike the composite path, the plain-form path below does no duplicate removal.
    if (isCompositeForm(iFormId, iSessionId)) {
        return getFilteredFormCalcsForCompositeEx(iFormId, throwAllErrors,
                throwRunOnSaveErrors, calcList, iSessionId);
    } else
    {
        Vector<HspFormCalc> scriptVector = this.formCalcCache
                .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
        if (scriptVector != null)
        {
            Vector<HspCube> cubes = this.hspDEDB.getCubes(iSessionId);
            if (cubes == null)
                return null;
            int[] pts = new int[cubes.size()];
            for (int i = 0; i < cubes.size(); i++) {
                HspCube cube = cubes.elementAt(i);
                if (cube == null) {
                    throw new RuntimeException(
                            "Null cube found in hspDEDB.getCubes() return Vector.");
                }
                pts[i] = cube.getPlanType();
            }
            Map[] hbrRuleList = new Map[pts.length];
            Map[] hbrSequenceList = new Map[pts.length];
            for (int i = 0; i < scriptVector.size(); i++) {
                boolean matchFound = false;
                HspFormCalc tempObj = (HspFormCalc) scriptVector.elementAt(i);
                String var = tempObj.getCalcName();
                // DEFAULT and CURRENCY always pass. A null name counts as unmatched and is removed
                // or causes a throw.
                if (var != null) {
                    if (var.equals("DEFAULT"))
                        matchFound = true;
                    else if (var.equals("CURRENCY"))
                        matchFound = true;
                    else {
                        int pt = tempObj.getPlanType();
                        int uLoop = 0;
                        for (; uLoop < pts.length; uLoop++) {
                            if (pts[uLoop] == pt)
                                break;
                        }
                        if (uLoop < pts.length) {
                            switch (tempObj.getCalcType()) {
                            case 0:
                            case 1:
                                if (hbrRuleList[uLoop] == null) {
                                    hbrRuleList[uLoop] = rulesMgr.getFormCalcDetails(
                                            pt, iSessionId, true);
                                }
                                if (hbrRuleList[uLoop] != null) {
                                    String desc = (String) hbrRuleList[uLoop].get(var);
                                    if (desc != null) {
                                        tempObj.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 2:
                                if (hbrSequenceList[uLoop] == null)
                                    hbrSequenceList[uLoop] = rulesMgr
                                            .getFormCalcDetails(pt, iSessionId, false);
                                if (hbrSequenceList[uLoop] != null) {
                                    String desc = (String) hbrSequenceList[uLoop]
                                            .get(var);
                                    if (desc != null) {
                                        tempObj.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 3:
                                if (calcList[uLoop] != null)
                                    for (int z=0; z<calcList[uLoop].length; z++)
                                        if (var.equalsIgnoreCase(calcList[uLoop][z])) {
                                            matchFound = true;
                                            break;
                                        }
                                break;
                            }
                        }
                    }
                }
                if (!matchFound) {
                    logger.fine(
                            "Business Rule {0} assigned for the form {1} is not found."
                            + " Make sure the Business rule exists and user has access to it.",
                            var, this.getForm(iFormId, iSessionId).getName());
                    if (throwAllErrors
                            || (throwRunOnSaveErrors && tempObj.getRunOnSave() == 1)) {
                        InvalidCalcException x = new InvalidCalcException(
                                "MSG_INVALID_CALC_MISSING", var);
                        logger.throwing(x);
                        throw x;
                    }
                    scriptVector.removeElementAt(i);
                    i--;
                }
            }
        }
        logger.exiting();
        return scriptVector;
    }
}

@Override
public Vector getFilteredFormCalcs(String iFormName, int iSessionId)
        throws InvalidCalcException {
    return getFilteredFormCalcs(iFormName, false, false, iSessionId);
}

@Override
public Vector getFilteredFormCalcs(String iFormName, boolean throwAllErrors,
        boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    HspForm form = getForm(iFormName, iSessionId);

    // An unknown form name is passed on as form id -1.
    int formid = -1;
    if (form != null) {
        formid = form.getId();
    }

    return getFilteredFormCalcs(formid, throwAllErrors,
            throwRunOnSaveErrors, iSessionId);
}

@Override
public Vector getFilteredFormCalcs(int iFormId, int sessionId)
        throws InvalidCalcException {
    return getFilteredFormCalcs(iFormId, false, false, sessionId);
}

@Override
public Vector<HspFormCalc> getFilteredFormCalcs(int iFormId, boolean throwAllErrors,
        boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    logger.entering();
    if (isCompositeForm(iFormId, iSessionId)) {
        return getFilteredFormCalcsForComposite(iFormId, throwAllErrors,
                throwRunOnSaveErrors, iSessionId);
    } else {
        Vector<HspFormCalc> scriptVector = this.formCalcCache
                .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
        HspForm form = getForm(iFormId, iSessionId);
        // formName stays null when no form is found for the id.
        String formName = null;
        if (form != null) {
            formName = form.getName();
        }
        Vector<HspFormCalc> calcs = getFilteredFormCalcs(iFormId, throwAllErrors,
                throwRunOnSaveErrors, iSessionId, scriptVector, formName);
        logger.exiting();
        return calcs;
    }
}

}
