package com.brinera.planning.db;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspFormByCubeIdFilter;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPerspective;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 *  Implementation of the forms database component.
 */

public class HspFMDBImpl implements HspFMDB {

    /**
     * Logging class for tracing and messages
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();


    private HspDEDB hspDEDB;
    private HspStateMgr hspStateMgr;

    /**
     *  Cache of the metadata for every form
     */
    private GenericCache<HspForm> formCache;

    /**
     *  Cache of the metadata for every composite form
     */
    private GenericCache<HspCompositeForm> compositeFormCache;

    private HspBusinessRulesManager rulesMgr = null;

    /** Takes a vector of HspFormCalc objects and returns only the ones that exist as
     *  business rules.  If a business rule is not found for one of the HspFormCalc
     *  objects, an InvalidCalcException is thrown when throwAllErrors is set, or when
     *  throwRunOnSaveErrors is set and the rule runs on save; otherwise the entry is
     *  removed from the vector.
     */
    private Vector<HspFormCalc> getFilteredFormCalcs(int formId,
                                                     boolean throwAllErrors,
                                                     boolean throwRunOnSaveErrors,
                                                     int sessionId, Vector<HspFormCalc> scripts, String formName)
            throws InvalidCalcException {
        logger.entering();

        if (scripts == null) {
            logger.exiting();
            return null;
        }

        Vector<HspCube> cubes;
        String[][] calcList;
        Map[] hbrRuleList;
        Map[] hbrSequenceList;
        int pts[];
        int plan;
        HspFormCalc formCalc;

        cubes = hspDEDB.getCubes(sessionId);
        if (cubes == null) {
            return null;
        }

        //  Collect the plan type of every cube.

        pts = new int[cubes.size()];

        for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
            HspCube cube = (HspCube) cubes.elementAt(loop1);
            if (cube == null) {
                throw new RuntimeException("Null cube found in hspDEDB.getCubes() return Vector.");
            }

            pts[loop1] = cube.getPlanType();
        }
        calcList = new String[pts.length][];
        hbrRuleList = new Map[pts.length];
        hbrSequenceList = new Map[pts.length];

        //  Loop through all the scripts - all script arrays are parallel to the pts array.

        for (int loop1 = 0; loop1 < scripts.size(); loop1++) {
            boolean matchFound = false;

            formCalc = (HspFormCalc) scripts.elementAt(loop1);

            String calcName = formCalc.getCalcName();

            if (calcName != null) {
                // DEFAULT and CURRENCY are always kept, without any lookup. A null calcName is
                // always treated as unmatched.
                if (calcName.equals("DEFAULT")) {
                    matchFound = true;
                } else if (calcName.equals("CURRENCY")) {
                    matchFound = true;
                } else {
                    /*
                     *   Need to check the business rule exists.
                     */
                    int planType = formCalc.getPlanType();
                    // Linear search for the cube with this plan type. plan ends equal to
                    // pts.length when no cube has it, and then the calc is unmatched.
                    for (plan = 0; (plan < pts.length) && (pts[plan] != planType); plan++) ;

                    if (plan < pts.length) {
                        switch (formCalc.getCalcType()) {
                            // Types 0 and 1 are looked up in the list fetched with true, and type
                            // 2 in the list fetched with false. Both lookups match the name
                            // exactly. A calc type not listed here is always unmatched.
                            case 0:
                            case 1:

                                //  Get all the rules for the associated cube, then look up the name.

                                if (hbrRuleList[plan] == null)
                                    hbrRuleList[plan] = rulesMgr.getFormCalcDetails(planType, sessionId, true);

                                if (hbrRuleList[plan] != null) {
                                    //  Set PreProcessing flag for Calc Rule.

                                    Object ruleObj = getRule(formCalc.getPlanType(), sessionId,
                                            formCalc.getCalcName());

                                    // The PreProcessing flag is copied only for HspCalcMgrRule
                                    // results. It is set before the name check, so it is set even
                                    // if the entry is later removed.
                                    if (ruleObj != null && ruleObj instanceof HspCalcMgrRule) {
                                        formCalc.setPreProcessingEnabled(((HspCalcMgrRule)ruleObj).isPreProcessingEnabled());
                                    }


                                    //  Check for the name in the list.

                                    String desc = (String) hbrRuleList[plan].get(calcName);
                                    if (desc != null) {
                                        formCalc.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 2:

                                if (hbrSequenceList[plan] == null)
                                    hbrSequenceList[plan] = rulesMgr.getFormCalcDetails(planType, sessionId, false);

                                if (hbrSequenceList[plan] != null) {
                                    String desc = (String) hbrSequenceList[plan].get(calcName);
                                    if (desc != null) {
                                        formCalc.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 3:

                                if (calcList[plan] == null) {
                                    try {
                                        calcList[plan] = getCalcList(planType, sessionId);
                                    } catch (HspOlapException e) {
                                        logger.finer(e);
                                    }
                                }

                                if (calcList[plan] != null) {
                                    for (int i = 0; i < calcList[plan].length; i++) {
                                        // Calc names of type 3 match case-insensitively, unlike
                                        // the rule names above.
                                        if (calcName.equalsIgnoreCase(calcList[plan][i])) {
                                            matchFound = true;
                                            break;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }

            if (!matchFound) {
                logger.fine("Business Rule {0} assigned for the form {1} is not found. Make sure the Business rule exists and user has access to it.",
                        calcName, getForm(formId, sessionId).getName());
                // The exception is thrown for the first missing calc only. Entries already removed
                // before that point stay removed from the vector.
                if (throwAllErrors || (throwRunOnSaveErrors && formCalc.getRunOnSave() == 1)) {
                    InvalidCalcException x = new InvalidCalcException("MSG_INVALID_CALC_MISSING", calcName);
                    logger.throwing(x);
                    throw x;
                }

                scripts.removeElementAt(loop1);
                loop1--;    //  The Vector compresses by 1 index.

            }
        }

        logger.exiting();
        return scripts;
    }
    
    /**
     * Returns all runOnSave HBRs that have Runtime prompts that 
     * need to be mapped
     */
    @Override
    public Vector getHBRRunOnSaveRTP(int formId, int sessionId) throws Exception {
        logger.entering();
        
        Vector<HspFormCalc> hbrs = new Vector<HspFormCalc>();
        
        Vector<HspFormCalc> formCalcs = getFormCalcs(formId, sessionId);
        
        for (int i = 0; i < formCalcs.size(); i++) {
            HspFormCalc formcalc = (HspFormCalc) formCalcs.elementAt(i);
            
            // Type 3 entries are excluded, so only run-on-save entries of the other types are
            // checked. An entry is kept only if it has at least one runtime prompt.
            if (formcalc != null && formcalc.getRunOnSave() == 1 && formcalc.getCalcType() != 3) {   // It is a HBR runOnSave
                HBRParam[] rtps = null;
                rtps = getRTPs(formcalc, sessionId);
                
                if (rtps != null && rtps.length > 0) {
                    // Found HBR runOnSave with RTPs
                    hbrs.add(formcalc);
                }
            }
        }
        
        logger.exiting();
        return hbrs;

    }
    

    /**
     * Get all accessible user forms.  The method gets all the forms available
     * from the metadata and then filters out all the forms the users don't have
     * access to.
     *
     * @param sessionId (HspStateMgr)  The session Id for the user.
     * @return Vector<HspForm>   HspForm metaphors for the forms that the user has
     *                       access to.
     */
    @Override
    public Vector<HspForm> getForms(int sessionId) {
        return formCache.getFilteredCache(hspStateMgr.getUserId(sessionId),
                3);
    }

    /**
     * Returns all forms of the given cube.
     */
    @Override
    public Vector<HspForm> getFormsByCubeId(int cubeId, int sessionId) {
        hspStateMgr.verify(sessionId);

        Vector<HspForm> forms = formCache.getUnfilteredCache();

        HspUtils.filterList(forms, new HspFormByCubeIdFilter(cubeId));

        return forms;
    }

    /**
     * Smart slices are not supported here; always returns null.
     *
     * @param sessionId: session Id for the user.
     * @return null
     */
    public Vector<HspForm> getSmartSlices(int sessionId) {
        return null;
    }

    /**
     * Get all accessible composite forms.  The method gets all the composite forms
     * available from the metadata and then filters out all the forms the users
     * don't have access to.
     *
     * @param sessionId The session Id for the user.
     * @return Vector   HspCompositeForm metaphors for all the composite forms that the user has
     *                       access to.
     */
    @Override
    public Vector<HspCompositeForm> getCompositeForms(int sessionId) {
        return compositeFormCache.getFilteredCache(hspStateMgr.getUserId(sessionId),
                3);
    }

    /**
     * @see HspFMDB#getFormsForFolder(int, boolean, boolean, boolean, int)
     */
    @Override
    public Vector<HspObject> getFormsForFolder(int folderId, boolean includeCompositeForms, boolean removeHiddenForms, int sessionId) {
        return getFormsForFolder(folderId, includeCompositeForms, removeHiddenForms, false, sessionId);
    }

    /**
     * Returns the accessible forms in a folder, or null if there are none.
     */
    @Override
    public Vector<HspObject> getFormsForFolder(int folderId, boolean includeCompositeForms, boolean removeHiddenForms, boolean removeAdHocForms, int sessionId) {
        logger.entering();
        Vector allForms = new Vector<HspObject>();
        Vector<HspForm> basicForms = getForms(sessionId);
        Vector<HspCompositeForm> compositeForms = includeCompositeForms ? getCompositeForms(sessionId) : null;
        Vector<HspForm> smartSlices = getSmartSlices(sessionId);

        /*
         * Combine basic forms, composite forms and smart slices.
         */
        allForms = HspUtils.combineVectors(HspUtils.combineVectors(basicForms, compositeForms), smartSlices);

        Vector<HspObject> formsForFolder = null;
        HspObject form = null;

        // The result is null, never empty, when nothing in the folder remains after filtering.
        if (allForms != null) {
            formsForFolder = new Vector<HspObject>();
            for (int f = 0; f < allForms.size(); f++) {
                form = (HspObject) allForms.elementAt(f);
                if (form.getParentId() == folderId) {
                    
                    boolean add = true;
                    
                    // Each filter applies only when its flag is set. A form is added only if it
                    // passes every enabled filter.
                    add = add && (!removeAdHocForms || !isAdHoc(form));
                    add = add && (!removeHiddenForms || !isFormHidden(form));
                    
                    if (add) {
                        formsForFolder.addElement(form);
                    }
                }
            }

            // The result is null, never empty, when the folder has no composite forms.
            if (formsForFolder.size() == 0)
                formsForFolder = null;
        }

        logger.exiting();
        return formsForFolder;
    }

    private boolean isAdHoc(HspObject obj) {
        // The class must match exactly, so any subclass of HspForm is reported as not ad hoc.
        if (obj.getClass() == HspForm.class) {
            return (((HspForm) obj).isAdhocEnabled());
        } else {
            return false;
        }
    }

    private boolean isFormHidden(HspObject obj) {
        // Anything whose class is not exactly HspForm is cast to HspCompositeForm.
        if (obj.getClass() == HspForm.class) {
            return (((HspForm) obj).isFormHidden());
        } else {
            return (((HspCompositeForm) obj).isFormHidden());
        }
    }

    /**
     * Get the accessible composite forms for a folder.
     *
     * @param folderId: ID of folder.
     * @return <code>Vector<HspCompositeForm></code>. Null if there are none.
     * @see HspFMDB#getCompositeFormsForFolder(int, int)
     */
    @Override
    public Vector<HspCompositeForm> getCompositeFormsForFolder(int folderId, int sessionId) {
        logger.entering();
        Vector<HspCompositeForm> allForms = getCompositeForms(sessionId);
        Vector<HspCompositeForm> formsForFolder = null;
        HspCompositeForm form = null;

        if (allForms != null) {
            formsForFolder = new Vector<HspCompositeForm>();
            for (int f = 0; f < allForms.size(); f++) {
                form = allForms.elementAt(f);
                if (form.getParentId() == folderId)
                    formsForFolder.addElement(form);
            }

            if (formsForFolder.size() == 0)
                formsForFolder = null;
        }

        logger.exiting();
        return formsForFolder;
    }

    /**
     * Get cached basic information about a basic form
     *
     * @param formName: name of the basic form to return.
     * @return <code>HspForm</code>. Null if not found.
     */
    @Override
    public HspForm getForm(String formName, int sessionId) {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspForm form = (HspForm) formCache.getObject(formName);

        // Ad hoc options are loaded only when the form is ad hoc enabled and the options are not
        // yet set. They are set on the object from cloneForUpdate, and that object is returned. An
        // exception during this is ignored, and a form is still returned.
        if ((form != null) && (form.isAdhocEnabled() && (form.adHocOptions == null))) {
            try {
                form = (HspForm) form.cloneForUpdate();
                form.adHocOptions = getFormAdHocOptions(form, sessionId);
            }

            catch (Exception e) {
            }
        }

        logger.exiting();
        return form;
    }

    /**
     * Get cached basic information about a basic form
     *
     * @param formId: Id of the basic form to return.
     * @return <code>HspForm</code>. Null if not found.
     */
    @Override
    public HspForm getForm(int formId, int sessionId) {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspForm form = (HspForm) formCache.getObject(formId);

        // Same loading rule as getForm(String, int): options are set on the cloneForUpdate result,
        // and any exception is ignored.
        if ((form != null) && (form.isAdhocEnabled() && (form.adHocOptions == null))) {
            try {
                form = (HspForm) form.cloneForUpdate();
                form.adHocOptions = getFormAdHocOptions(form, sessionId);
            }

            catch (Exception e) {
            }
        }

        logger.exiting();
        return form;
    }

    /**
     * Get cached basic information about a composite form
     *
     * @param formName: name of composite form to return.
     * @return <code>HspCompositeForm</code>. Null if not found.
     */
    @Override
    public HspCompositeForm getCompositeForm(String formName, int sessionId) {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspCompositeForm cForm = compositeFormCache.getObject(formName);

        if (null != cForm) {
            fillInBlocks(cForm);
        }

        logger.exiting();
        return cForm;
    }

    /**
     * Returns if a form exists, given a form name.
     *
     * @param formName: the form name
     * @param sessionId: user's session ID number
     * @return <code>boolean</code>
     * @see HspFMDB#doesFormExist(String,int)
     */
    @Override
    public boolean doesFormExist(String formName, int sessionId) {
        hspStateMgr.verify(sessionId);
        if (getForm(formName, sessionId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Check whether a given form object id is a composite form
     *
     * @param formId
     * @param sessionId
     */
    @Override
    public boolean isCompositeForm(int formId, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspCompositeForm cForm = (HspCompositeForm) compositeFormCache.getObject(formId);

        return cForm != null;
    }

    /**
     * Returns if a composite form exists in cache, given a form name.
	 * 
	 * @param formName:
	 *            the form name
	 * @param sessionId:
	 *            user's session ID number
	 * @return <code>boolean</code>
	 * @see HspFMDB#doesCompositeFormExist(String,int)
	 */
    @Override
    public boolean doesCompositeFormExist(String formName, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspCompositeForm cForm = (HspCompositeForm) compositeFormCache.getObject(formName);

        return cForm != null;
    }

    /**
     * Returns true if the specified slice exists, otherwise false.
     *
     * @param sliceName
     * @param sessionId
     */
    @Override
    public boolean doesSliceExist(String sliceName, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspForm form = getForm(sliceName, sessionId);

        // A slice is an ad hoc enabled form. A form that exists but is not ad hoc is not a slice.
        if ((form == null) || !form.isAdhocEnabled()) {
            form = null;
        }

        return form != null;
    }

    /**
     * Get the full definition of a composite form.
     *
     * @param formId: Composite form object id
     * @return <code>HspCompositeForm</code>. Null if not found.
     */
    @Override
    public HspCompositeForm getCompositeForm(int formId, int sessionId) {
        // Unlike getCompositeForm(String, int), this does not verify the session, and it also
        // fills the form's properties.
        logger.entering();

        HspCompositeForm cForm = (HspCompositeForm) compositeFormCache.getObject(formId);

        if (null != cForm) {
            fillInBlocks(cForm);
            fillCompositeFormProperties(cForm);
        }

        logger.exiting();
        return cForm;
    }

    /**
     * Same as getCompositeForm(int, int) but without fillCompositeFormProperties.
     */
    private HspCompositeForm getCompositeFormInternal(int formId, int sessionId) {
        logger.entering();

        HspCompositeForm cForm = (HspCompositeForm) compositeFormCache.getObject(formId);

        if (null != cForm) {
            fillInBlocks(cForm);
        }

        logger.exiting();
        return cForm;
    }

    /**
     * Assemble the composite form's panes and blocks
     *
     * @param form
     */
    private void fillInBlocks(HspCompositeForm form) {
        Vector<HspCompositeFormPane> panes = getCompositeFormPanes(form.getId());
        HspCompositeFormPane rootPane = null;

        HashMap<Integer, HspCompositeFormPane> paneList = new HashMap<Integer, HspCompositeFormPane>();

        int maxPane = -1;

        if (panes != null) {
            //Create a Map of all the Panes retrieved
            for (int i = 0; i < panes.size(); i++) {
                HspCompositeFormPane pane = (HspCompositeFormPane) panes.get(i);
                paneList.put(new Integer(pane.getPaneId()), pane);

                maxPane = maxPane < pane.getPaneId() ? pane.getPaneId() : maxPane;
            }

            /*
             *  Go from last to first. When you reach a pane, get the pane id,
             *   get its parent pane, and assign it to the parent as pane1 or pane2
             *  accordingly
             */

            for (int i = maxPane; i >= 0; i--) {
                HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(i));

                if (null != pane) {
                    int parentId = pane.getParentId();
                    HspCompositeFormPane parentPane = (HspCompositeFormPane) paneList.get(new Integer(
                                parentId));

                    if (null != parentPane) {
                        if (pane.getPaneId() % 2 == 0) {
                            parentPane.setPane2(pane);
                        } else {
                            parentPane.setPane1(pane);
                        }
                    }

                    ArrayList<HspCompositeBlock> blocks = getCompositeFormBlocks(form.getId(),
                            pane.getPaneId());

                    // Replace each block with an updatable copy.
                    for (int j = 0; j < blocks.size(); j++) {
                        HspCompositeBlock newBlock = (HspCompositeBlock) blocks.get(j).cloneForUpdate();

                        blocks.remove(j);
                        blocks.add(j, newBlock);
                    }

                    ArrayList<HspCompositeFormPaneDim> paneDims = getCompositeFormPaneDims(form.getId(),
                            pane.getPaneId());

                    if (blocks != null)
                        pane.setComponentForms(blocks);

                    if (paneDims != null) {
                        pane.setSharedDimensions(paneDims);
                    }

                    paneList.remove(new Integer(pane.getPaneId()));
                    paneList.put(new Integer(pane.getPaneId()), pane);

                    if (parentPane != null) {
                        paneList.remove(new Integer(parentId));
                        paneList.put(new Integer(parentId), parentPane);
                    }
                }
            }
        }

        // The root is always pane id 0. It is null when panes is null or no pane 0 exists.
        rootPane = (HspCompositeFormPane) paneList.get(new Integer(0));

        form.setRootPane(rootPane);
    }

    /**
     * Given a form id, obtain its name.
     *
     * @param formId: id of form to obtain name of.
     * @return <code>String</code> containing name of form
     */
    @Override
    public String getFormName(int formId, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspForm form = getForm(formId, sessionId);

        if (form == null) {
            return null;
        }

        return form.getName();
    }

    /**
     * Given a composite form id, obtain its name.
     *
     * @param formId: id of form to obtain name of.
     * @return <code>String</code> containing name of form (null if not found)
     */
    @Override
    public String getCompositeFormName(int formId, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspCompositeForm form = (HspCompositeForm) compositeFormCache.getObject(formId);

        if (form == null) {
            return null;
        }

        return form.getName();
    }

    /**
     * Get a form by its name that exists in a particular folder. If there are
	 * two forms with the specified name, return the one that exists in the
	 * folder.
	 * 
	 * @param folderId:
	 *            The folder where the form should exist
	 * @param formName:
	 *            The name of the form
	 * @param sessionId:
	 *            user's session ID number
	 * @return the specified form, null if it does not exist
	 */
    @Override
    public HspForm getFormInFolder(int folderId, String formName, int sessionId) {
        logger.entering(folderId, formName, sessionId);

        HspForm result = null;

        if (formName != null) {
            result = getForm(formName, sessionId);

            // The folder scan runs only when the name resolves to a form in another folder. It
            // matches names case-insensitively. If no form matches in folderId, the form from the
            // other folder is still returned.
            if ((result != null) && (result.getParentId() != folderId)) {
                HspForm form = null;
                Vector<HspForm> allForms = formCache.getUnfilteredCache();

                if (allForms != null) {
                    int numForms = allForms.size();

                    for (int i = 0; i < numForms; i++) {
                        form = (HspForm) allForms.get(i);

                        if (formName.equalsIgnoreCase(form.getName())
                                && (form.getParentId() == folderId)) {
                            result = form;

                            break;
                        }
                    }
                }
            }
        }

        logger.exiting();

        return result;
    }

    /**
     * Get a composite form by its name that exists in a particular folder.
     * Functions like getFormInFolder.
     * 
     * @param folderId:
     *            The folder where the form should exist
     * @param formName:
     *            The name of the form
     * @param sessionId:
     *            user's session ID number
     * @return the specified form, null if it does not exist
     */
    @Override
    public HspCompositeForm getCompositeFormInFolder(int folderId, String formName, int sessionId) {
        logger.entering();

        HspCompositeForm result = null;

        if (formName != null) {
            result = (HspCompositeForm) compositeFormCache.getObject(formName);

            // Same folder rule as getFormInFolder. Blocks are filled in for whichever form is
            // returned.
            if ((result != null) && (result.getParentId() != folderId)) {
                HspCompositeForm form = null;
                Vector<HspCompositeForm> allForms = compositeFormCache.getUnfilteredCache();

                if (allForms != null) {
                    int numForms = allForms.size();

                    for (int i = 0; i < numForms; i++) {
                        form = (HspCompositeForm) allForms.get(i);

                        if (formName.equalsIgnoreCase(form.getName())
                                && (form.getParentId() == folderId)) {
                            result = form;

                            break;
                        }
                    }
                }
            }
        }

        // Blocks are filled in for whichever form is returned, including one found in another
        // folder.
        if (result != null) {
            fillInBlocks(result);
        }

        logger.exiting();

        return result;
    }

    /**
     * Create a perspective from a list of members.
     *
     * @param members
     */
    @Override
    public HspPerspective createPerspective(HspMember[] members) {
        logger.entering();

        HspPerspective perspective = null;

        if (members != null) {
            int[] memberIds = new int[members.length];
            int[] dimIds = new int[members.length];
            int[] positions = new int[members.length];

            for (int i = 0; i < memberIds.length; i++) {
                HspMember member = members[i];

                // A null entry keeps dimension and member id 0 and gets position -1. The three
                // arrays stay parallel to members.
                if (member != null) {
                    dimIds[i] = member.getDimId();
                    memberIds[i] = member.getId();
                    positions[i] = hspDEDB.getPositionInDimension(member.getDimId(), member.getId());
                } else {
                    positions[i] = -1;
                }
            }

            perspective = new HspPerspective(dimIds, memberIds, positions);
        }

        logger.exiting();

        return perspective;
    }

    /**
     * Create a perspective from a list of cells.
     *
     * @param members
     */
    @Override
    public HspPerspective createPerspective(HspFormCell[] members) {
        logger.entering();

        HspPerspective perspective = null;

        if (members != null) {
            int[] memberIds = new int[members.length];
            int[] dimIds = new int[members.length];
            int[] positions = new int[members.length];

            for (int i = 0; i < memberIds.length; i++) {
                HspFormCell member = members[i];

                // A null cell keeps dimension and member id 0 and gets position -1. The three
                // arrays stay parallel to members.
                if (member != null) {
                    dimIds[i] = member.getDimId();
                    memberIds[i] = member.getMbrId();
                    positions[i] = hspDEDB.getPositionInDimension(member.getDimId(),
                            member.getMbrId());
                } else {
                    positions[i] = -1;
                }
            }

            perspective = new HspPerspective(dimIds, memberIds, positions);
        }

        logger.exiting();

        return perspective;
    }

    /**
     * This method is used to create an ascending sequence of perspectives,
     * starting at the perspective argument.
     */
    @Override
    public HspPerspective createNextPerspective(HspPerspective perspective, boolean ignoreNonLevelZero) {
        logger.entering();

        HspPerspective nextPerspective = null;

        if (perspective == null) {
            throw new IllegalArgumentException("Perspective should not be null.");
        }

        int oldMemberIds[] = perspective.getMemberIds();
        int oldPositions[] = perspective.getPositions();
        int dimIds[] = perspective.getDimIds();

        // The dimension array sets the length of the result. Member and position arrays may be
        // shorter or null.
        if ((dimIds == null) || (dimIds.length <= 0)) {
            throw new IllegalArgumentException(
                "Perspective must contain a non empty array of dimension ids.");
        }

        int newMemberIds[] = new int[dimIds.length];
        int newPositions[] = new int[dimIds.length];

        boolean incNextIndex = true;
        boolean setPerspectiveToInfinity = false;

        // Process all dimensions from the last one.

        for (int i = dimIds.length - 1; i >= 0; i--) {
            int dimId = dimIds[i];
            // Missing or short member and position arrays count as member 0 at position -1 for
            // those dimensions.
            int oldMemberId = (oldMemberIds != null) && (i < oldMemberIds.length)
                ? oldMemberIds[i] : 0;
            int oldPosition = (oldPositions != null) && (i < oldPositions.length) ? oldPositions[i]
                                                                                  : -1;

            // Initialize new member to previous.

            newMemberIds[i] = oldMemberId;
            newPositions[i] = oldPosition;

            // To avoid infinite loop, set setPerspectiveToInfinity to true if we
            // reach last member of dimension.
            if (incNextIndex) {
                boolean done = false;

                while (!done) {
                    done = true;

                    // A negative position is never advanced. It keeps incNextIndex true, so the
                    // increment passes to the dimension before it.
                    if (oldPosition >= 0) {
                        int numMembers = hspDEDB.getNumDimMembers(dimId) + 1;

                        newPositions[i] = newPositions[i] + 1;

                        if (newPositions[i] >= numMembers) {
                            newPositions[i] = 0;

                            if (i == 0) {
                                // Wrapping the first dimension means there is no next perspective.
                                // Every dimension is then reset to member 0 and position -1 below.
                                setPerspectiveToInfinity = true;
                            }
                        }
                    }

                    // Get member ID for position.
                    if (newPositions[i] != oldPosition) {
                        HspMember member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);

                        // Skip members with children when ignoreNonLevelZero is
                        // true.
                        if (ignoreNonLevelZero && (member != null) && member.hasChildren()) {
                            // With ignoreNonLevelZero set, a member with children is skipped. The
                            // loop repeats and advances the same dimension again from the position
                            // it has reached.
                            done = false;

                            continue;
                        }

                        // A position with no member gives member id 0, but the position is kept.
                        newMemberIds[i] = (member != null) ? member.getId() : 0;

                        // Subsequent higher dimensions are incremented if
                        // position wrapped.
                        if (newPositions[i] > oldPosition) {
                            incNextIndex = false;
                        }
                    }
                }
            }
        }

        if (setPerspectiveToInfinity) {
            for (int i = dimIds.length - 1; i >= 0; i--) {
                newMemberIds[i] = 0;
                newPositions[i] = -1;
            }
        }

        nextPerspective = new HspPerspective(dimIds, newMemberIds, newPositions);

        logger.exiting();

        return nextPerspective;
    }
}
