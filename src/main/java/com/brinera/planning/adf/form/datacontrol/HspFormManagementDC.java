/*
 * Backs the ADF pages that design forms, enter form data and show form diagnostics, mostly by
 * forwarding to the session's planning bean from getPlanning() or to the static
 * HspFormManagementHelper. The page-flow scope value "formType" ("simple" or "composite") is
 * shared state: initWorkingFormDefinition sets or reads it, and cleanUpForm reads it to choose
 * which editing session to cancel. Composite editing keeps a pane map, pane counter and global
 * scope on the planning bean; initCompositeForm fills them and the pane dimension getters read
 * them, so initialization has to come first. The business-rule methods merge the working form's
 * selected calcs with the plan type's available calcs and give each one a display name.
 */
package com.brinera.planning.adf.form.datacontrol;

import com.brinera.planning.CompositePaneDimComparator;
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.adf.artifact.model.HspADFFormDef;
import com.brinera.planning.adf.artifact.model.HspADFMassGridStat;
import com.brinera.planning.adf.artifact.model.HspFormDim;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.dataload.model.HspADFLineItemMember;
import com.brinera.planning.adf.form.model.HspADFFormDiagnosticSummary;
import com.brinera.planning.adf.form.model.HspADFFormMessage;
import com.brinera.planning.adf.form.model.HspADFLookupItemVO;
import com.brinera.planning.adf.form.model.HspADFRowDetailItem;
import com.brinera.planning.adf.form.model.HspADFSupportingDetail;
import com.brinera.planning.adf.form.model.HspAdfCompositeForm;
import com.brinera.planning.adf.form.model.HspAdfCompositeFormPane;
import com.brinera.planning.adf.form.model.HspAdfCompositeFormPaneDim;
import com.brinera.planning.adf.form.model.HspAdfFolderOrForm;
import com.brinera.planning.adf.form.utils.HspADFObjectPositionComparator;
import com.brinera.planning.adf.form.utils.HspFormManagementHelper;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspDrillLocation;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAdHocOptions;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.sql.NewHspFormFolderSet;
import com.brinera.planning.utils.HspFormsFuseAccessFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * The only field declared here is the shared logger. All working-form state lives on the planning
 * bean, so every method depends on getPlanning() resolving the bean for the current session.
 */
public class HspFormManagementDC extends PlanningBaseDataControl {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

    /**
     * Prepares the planning bean's working form for the designer. With formId -1 it creates a new
     * form of the kind named by the page-flow formType. A missing formType becomes the empty
     * string, which matches neither branch, so nothing is created. With an existing id, the bean
     * decides whether the form is composite, and the detected kind is written back into formType.
     */
    public void initWorkingFormDefinition(int formId, int folderId) throws Exception {
        HyperionPlanningBean planning = getPlanning();
        String formType =
            (AdfFacesContext.getCurrentInstance().getPageFlowScope().get("formType") != null) ? (String) AdfFacesContext.getCurrentInstance().getPageFlowScope().get("formType") :
            "";
        if (formId == -1) {
            if ("simple".equals(formType)) {
                planning.createNewFormDefinition();
                // Reads the new definition back through the ADF conversion so that its base form
                // can be placed in the target folder and bound to the cube of its own plan type.
                HspADFFormDef formDefn = readWorkingFormDefinition();
                HspForm form = formDefn.getBaseForm();
                form.setParentId(folderId);
                form.setCubeId(planning.getCubeId(form.getPlanType()));
                Vector<HspFormDim> povVec = formDefn.getPOVFormDimObjects();
                // Builds one flat list that alternates dimension id and member string. For
                // example, two POV dimensions give [dimA, "m1", dimB, "m2"]. The list is handed to
                // handleLocationChanges with the "povDims" location.
                List dimValuePair = new ArrayList();
                for (HspFormDim pov : povVec) {
                    dimValuePair.add(Integer.valueOf(pov.getDimId()));
                    dimValuePair.add(pov.getFormMembersAsStr());
                }
                formDefn.handleLocationChanges(dimValuePair, "povDims");
            } else if ("composite".equals(formType)) {
                initCompositeForm(formId, folderId);
            }
        } else {
            // Failures while loading an existing form are not rethrown. Instead
            // initException="true" and the localized message are put into page-flow scope for the
            // page. Because the put of formType comes after the load call, formType keeps its old
            // value when the load fails.
            try {
                if (planning.isCompositeForm(formId)) {
                    initCompositeForm(formId, folderId);
                    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("formType", "composite");
                } else {
                    planning.editExistingFormDefinition(formId);
                    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("formType", "simple");
                }
            } catch (Exception e) {
                AdfFacesContext.getCurrentInstance().getPageFlowScope().put("initException", "true");
                AdfFacesContext.getCurrentInstance().getPageFlowScope().put("initExceptionMsg", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Converts the composite form currently being edited into its ADF model class with the
     * inherited toADF conversion. Nothing here checks whether a composite form is being edited.
     */
    public HspAdfCompositeForm getWorkingAdfCompositeForm() throws Exception {
        HyperionPlanningBean planning = getPlanning();
        HspCompositeForm form = planning.getWorkingCompositeForm();
        return toADF(HspAdfCompositeForm.class, form);
    }

    /**
     * For -1 it starts a new composite form and places it in the given folder. Otherwise it loads
     * the stored definition, copies its global scope to the bean, and indexes every pane of its
     * tree by pane id so that getCompositeFormPane can find panes later. The pane counter is set
     * to the highest pane id found. Both paths reset the design wizard to page 0.
     */
    private void initCompositeForm(int compositeFormId, int folderId) {
        HyperionPlanningBean planning = getPlanning();
        if (compositeFormId == -1) { //brand new
            HspCompositeForm form = planning.createNewCompositeForm();
            form.setParentId(folderId);
        } else {
            HspCompositeForm form = planning.editExistingCompositeFormDefinition(compositeFormId);
            HspCompositeFormPane rootPane = form.getRootPane();
            int globalScope = form.getGlobalScope();
            planning.setGlobalScope(globalScope);
            // A form without a root pane leaves the bean's pane list and pane counter as they were
            // before this call.
            if (rootPane != null) {
                HashMap paneList = new HashMap();
                int last = createPaneList(rootPane, paneList, 0);
                planning.setPaneList(paneList);
                planning.setPaneCounter(last);
            }
        }
        planning.setFormDesignWizardPage(0);
    }

    /**
     * Walks the pane tree in post-order (first pane, second pane, then the node), storing each
     * pane under its id and returning the largest id seen, never less than max. For example, root
     * 1 with children 2 and 3 returns 3 and maps {1, 2, 3}. A node is stored after its children,
     * so a parent replaces a child that has the same id. If a branch overflows the stack, its
     * result stays -1, max is unchanged, and panes already stored stay in the map.
     */
    private int createPaneList(HspCompositeFormPane rootPane, HashMap paneList, int max) {
        if (rootPane.getPane1() != null) {
            int left = -1;
            try {
                left = createPaneList(rootPane.getPane1(), paneList, max);
            } catch (StackOverflowError e) {
                logger.finer(e);
            }
            max = max > left ? max : left;
        }
        if (rootPane.getPane2() != null) {
            int right = -1;
            try {
                right = createPaneList(rootPane.getPane2(), paneList, max);
            } catch (StackOverflowError e) {
                logger.finer(e);
            }
            max = max > right ? max : right;
        }
        max = max > rootPane.getPaneId() ? max : rootPane.getPaneId();
        // Keys are Integer objects, which match the autoboxed int that getCompositeFormPane uses
        // for lookup.
        paneList.put(new Integer(rootPane.getPaneId()), rootPane);
        return max;
    }

    /**
     * @return the working form definition as an ADF object, or null if none is being edited
     */
    public HspADFFormDef readWorkingFormDefinition() throws Exception {
        HyperionPlanningBean planning = getPlanning();
        if (planning.getWorkingFormDefinition() != null) {
            // initWorkingFormDefinition relies on this conversion to reach the base form of a
            // definition it has just created.
            return HspADFUtils.toADF(HspADFFormDef.class, planning.getWorkingFormDefinition());
        }
        return null;
    }

    /**
     * From here through performGridAdhocOperation, most grid operations pass their arguments
     * unchanged to the static HspFormManagementHelper. To change what these operations do, look at
     * the helper rather than this data control.
     */
    public HspCompositeGrid getCompositeGrid(Integer sFormId, String sPage, Vector componentPages, String gridIdentity, boolean expandRowColUserVars,
                                             boolean previewMode, int adHocSessionId, String previewFormType) throws Exception {
        return HspFormManagementHelper.getCompositeGrid(sFormId, sPage, componentPages, gridIdentity, expandRowColUserVars, previewMode, adHocSessionId,
                                                        previewFormType);
    }

    public void saveAdhocForm(String newFormName, String newDescription, String newFolderId, String sAction,
                              HspAdHocSession adHocSession) throws Exception {
        HspFormManagementHelper.saveAdhocForm(newFormName, newDescription, newFolderId, sAction, adHocSession);
    }

    public String saveCompositeGrid(HspCompositeGrid compositeGrid,
            HspSupportingDetail supDetail) throws InvalidFormException,
            InvalidCalcException, Exception {
        return HspFormManagementHelper.saveCompositeGrid(compositeGrid, supDetail);
    }

    /**
     * Finds the grid by identity on the planning bean and spreads spreadValue from the cell's
     * position to its children using spreadType. Only the cell's row and col fields are read, so a
     * caller may pass a cell that carries just its coordinates.
     */
    public Vector<HspWebCell> doGridSpread(String webGridIdentity, HspWebCell cell, String spreadValue,
                                           String spreadType) throws Exception {
        HspWebGrid grid = getPlanning().getDataGrid(webGridIdentity);
        return grid.spreadToChildren_Pattern(cell.row, cell.col, spreadValue, spreadType);
    }

    public void doMassAllocate(String webGridIdentity, String spreadValueS, String spreadPattern, int row, int col,
                               Vector<HspADFLineItemMember> dimMembers) throws Exception {
        HspFormManagementHelper.doMassAllocate(webGridIdentity, spreadValueS, spreadPattern, row, col, dimMembers);
    }

    /**
     * 
     * @param webGridIdentity
     * @param cellRow
     * @param cellCol
     * @return the dimensions represented in the grid at the given cell
     */
    public Vector<HspADFLineItemMember> getGridRepresentedDimensions(String webGridIdentity, int cellRow, int cellCol) {
        return HspFormManagementHelper.getGridRepresentedDimensions(webGridIdentity, cellRow, cellCol);
    }

    public HspADFLookupItemVO getEnumerationsForCell(int enumId, String filterBy) {
        return HspFormManagementHelper.getEnumerationsForCell(enumId, filterBy);
    }

    /**
     * 
     * @param gridIdentity
     * @param dimensionId
     * @param filterBy
     * @param pageDimIdx
     * @param gridFormId
     * @return the page members as a lookup item object
     * @throws Exception
     */
    public HspADFLookupItemVO getPageMembers(String gridIdentity, int dimensionId, String filterBy, int pageDimIdx,
                                             int gridFormId) throws Exception {
        return HspFormManagementHelper.getPageMembers(gridIdentity, dimensionId, filterBy, pageDimIdx, gridFormId);
    }

    public void doFilter(String webGridIdentity, HspWebCell cell, String filterType, String filterCompare,
                         String filterValue) throws Exception {
        HspFormManagementHelper.doFilter(webGridIdentity, cell, filterType, filterCompare, filterValue);
    }

    public List<HspADFFormMessage> getDVMessagesForGrid(String webGridIdentity, int gridFormId) {
        return HspFormManagementHelper.getDVMessagesForGrid(webGridIdentity, gridFormId);
    }

    public HspPDFPrintOptions getPrintOptionsForForm(String sForm) throws Exception {
        return HspFormManagementHelper.getPrintOptionsForForm(sForm);
    }

    public int performGridAdhocOperation(Integer adHocSessionId, String webGridIdentity, String compositeGridIdentity,
                                         String sourcePlanType, Integer planType, boolean preserveRowMembers,
                                         Integer contextRow, Integer contextCol, String sForm, String sPage,
                                         Integer menuId, Integer menuItemId, String memberlist) throws Exception {
        return HspFormManagementHelper.performGridAdhocOperation(adHocSessionId, webGridIdentity,
                                                                 compositeGridIdentity, sourcePlanType, planType,
                                                                 preserveRowMembers, contextRow, contextCol, sForm,
                                                                 sPage, menuId, menuItemId, memberlist);
    }

    /**
     * A session id of -1 selects the user's own ad hoc defaults. Any other id selects the options
     * of that ad hoc session, which must exist. Either way, the result of cloneForUpdate is
     * returned. saveAdhocOptions is the matching write path and uses the same id convention.
     */
    public HspAdHocOptions getAdhocOptionsForUpdate(int adHocSessionId) throws Exception {
        HyperionPlanningBean HspPlanning = getPlanning();
        if (adHocSessionId == -1) {
            return (HspUserAdHocOptions) HspPlanning.getUserAdHocOptions().cloneForUpdate();
        } else {
            HspAdHocSession adHocSession = HspPlanning.getAdHocSession(adHocSessionId);
            return (HspFormAdHocOptions) adHocSession.getAdHocOptions().cloneForUpdate();
        }
    }

    /**
     * The id has to match the one used when reading. With -1 the options must be
     * HspUserAdHocOptions and are saved for the user. Otherwise they must be HspFormAdHocOptions,
     * or the cast throws ClassCastException. The session branch only sets the options and flags
     * the session as changed; it makes no save call here.
     */
    public void saveAdhocOptions(HspAdHocOptions adhocOptions, int adHocSessionId) throws Exception {
        HyperionPlanningBean HspPlanning = getPlanning();
        if (adHocSessionId == -1) {
            HspPlanning.saveUserAdHocOptions((HspUserAdHocOptions) adhocOptions);
        } else {
            HspAdHocSession adHocSession = HspPlanning.getAdHocSession(adHocSessionId);
            adHocSession.setAdHocOptions((HspFormAdHocOptions) adhocOptions);
            adHocSession.setAdHocChanges(true);
        }
    }

    //composite form methods
    private HspCompositeFormPane getCompositeFormPane(int paneId) {
        // Returns null when no composite form is being edited. Otherwise the id is looked up in
        // the pane map that initCompositeForm stored on the bean.
        HyperionPlanningBean planning = getPlanning();
        HspCompositeForm form = planning.getWorkingCompositeForm();
        if (form == null) {
            return null;
        }
        // paneId is autoboxed to Integer so that it matches the keys written by createPaneList.
        HspCompositeFormPane pane = (HspCompositeFormPane) planning.getPaneList().get(paneId);
        return pane;
    }

    /**
     * Returns null when the pane cannot be found. Otherwise each call builds a new ADF wrapper
     * around the pane and the planning bean.
     */
    public HspAdfCompositeFormPane getPaneForWCF(int paneId) {
        HspCompositeFormPane pane = getCompositeFormPane(paneId);
        if (pane == null) {
            return null;
        }
        return new HspAdfCompositeFormPane(pane, getPlanning());
    }

    /**
     * Returns an empty list, never null, when the pane is missing, so the page can bind to the
     * result directly. getPandDimsForWCF repeats the pane lookup and also returns empty for a
     * missing pane.
     */
    public List<HspAdfCompositeFormPaneDim> getPanePOVDimsForWCF(int paneId) {
        List<HspAdfCompositeFormPaneDim> paneDims = new ArrayList<HspAdfCompositeFormPaneDim>();
        HspCompositeFormPane pane = getCompositeFormPane(paneId);
        if (pane == null) {
            return paneDims;
        }
        HyperionPlanningBean planning = getPlanning();
        // position 1: POV
        List<HspCompositeFormPaneDim> sharedDimensions = getPandDimsForWCF(paneId, 1);
        for (HspCompositeFormPaneDim paneDim : sharedDimensions) {
            paneDims.add(new HspAdfCompositeFormPaneDim(planning, paneDim));
        }

        return paneDims;
    }

    /**
     * Works the same way as the POV getter but keeps only shared dimensions at position 2. Its
     * result is wrapped for the view in comparator order.
     */
    public List<HspAdfCompositeFormPaneDim> getPanePageDimsForWCF(int paneId) {
        List<HspAdfCompositeFormPaneDim> paneDims = new ArrayList<HspAdfCompositeFormPaneDim>();
        HspCompositeFormPane pane = getCompositeFormPane(paneId);
        if (pane == null) {
            return paneDims;
        }
        HyperionPlanningBean planning = getPlanning();
        // position 2: page
        List<HspCompositeFormPaneDim> sharedDimensions = getPandDimsForWCF(paneId, 2);
        for (HspCompositeFormPaneDim paneDim : sharedDimensions) {
            paneDims.add(new HspAdfCompositeFormPaneDim(planning, paneDim));
        }

        return paneDims;
    }

    /**
     * Returns an empty list when the working composite form has no blocks. Otherwise it runs
     * processCommonDimensions before reading the POV list on every call, so the list is read only
     * after processing. It calls the working composite form directly, so a composite form must be
     * under edit.
     */
    public List<HspAdfCompositeFormPaneDim> getGlobalPOVDimsForWCF() {
        List<HspAdfCompositeFormPaneDim> globalPOVDims = new ArrayList<HspAdfCompositeFormPaneDim>();
        HyperionPlanningBean planning = getPlanning();
        HspCompositeForm compositeForm = planning.getWorkingCompositeForm();
        if (compositeForm.getBlocks() == null || compositeForm.getBlocks().isEmpty()) {
            return globalPOVDims;
        }
        compositeForm.processCommonDimensions(true, planning);
        List<HspCompositeFormPaneDim> sharedDimensions = compositeForm.getPanePOVDimList();
        for (HspCompositeFormPaneDim paneDim : sharedDimensions) {
            globalPOVDims.add(new HspAdfCompositeFormPaneDim(planning, paneDim));
        }
        return globalPOVDims;
    }

    /**
     * Page counterpart of getGlobalPOVDimsForWCF. It has the same empty-block shortcut and the
     * same processing step before getPanePageDimList is read.
     */
    public List<HspAdfCompositeFormPaneDim> getGlobalPageDimsForWCF() {
        List<HspAdfCompositeFormPaneDim> globalPageDims = new ArrayList<HspAdfCompositeFormPaneDim>();
        HyperionPlanningBean planning = getPlanning();
        HspCompositeForm compositeForm = planning.getWorkingCompositeForm();
        if (compositeForm.getBlocks() == null || compositeForm.getBlocks().isEmpty()) {
            return globalPageDims;
        }
        compositeForm.processCommonDimensions(true, planning);
        List<HspCompositeFormPaneDim> sharedDimensions = compositeForm.getPanePageDimList();
        for (HspCompositeFormPaneDim paneDim : sharedDimensions) {
            globalPageDims.add(new HspAdfCompositeFormPaneDim(planning, paneDim));
        }
        return globalPageDims;
    }

    /**
     * Sorts the pane's shared dimensions with CompositePaneDimComparator, then keeps those at one
     * position (its callers use 1 for POV and 2 for page), so each result keeps comparator order.
     * The sort runs in place on the list that getSharedDimensions returns.
     */
    private List<HspCompositeFormPaneDim> getPandDimsForWCF(int paneId, int position) {
        List<HspCompositeFormPaneDim> paneDims = new ArrayList<HspCompositeFormPaneDim>();
        HspCompositeFormPane pane = getCompositeFormPane(paneId);
        if (pane == null) {
            return paneDims;
        }
        HyperionPlanningBean planning = getPlanning();
        List<HspCompositeFormPaneDim> sharedDimensions = pane.getSharedDimensions();
        Collections.sort(sharedDimensions, new CompositePaneDimComparator(planning));
        for (HspCompositeFormPaneDim paneDim : sharedDimensions) {
            if (paneDim.getPosition() == position) {
                paneDims.add(paneDim);
            }
        }
        return paneDims;
    }

    /**
     * Resets the bean's composite editing state: no selected layout, and pane counter and global
     * scope set to -1. It then cancels editing of the working composite form by its id, and clears
     * the panel state map and the create-form flag. The id is read before cancelling, which
     * requires a working composite form at that point.
     */
    private void cleanUpCompositeForm() {
        HyperionPlanningBean planning = getPlanning();
        planning.setSelectedLayout(null);
        planning.setPaneCounter(-1);
        planning.setGlobalScope(-1);
        int formId = planning.getWorkingCompositeForm().getId();
        planning.cancelCompositeFormEditing(formId);
        planning.getWorkingCompositeForm();

        planning.setPanelStateMap(null);
        planning.setCreateFormFlag(false);

    }

    /**
     * In design mode the form is treated as new. A name already used by any simple or composite
     * form raises DuplicateObjectException before anything is added, and design mode is switched
     * off only after a successful add. Outside design mode, a form whose name is unknown and whose
     * objectId is -1 is added. Any other form is updated with disregardCheckoutForms set to false.
     * A checkout conflict from the update is logged and rethrown to the caller.
     */
    public void saveCompositeForm() throws Exception {
        HyperionPlanningBean planning = getPlanning();
        int selectedPane = -1;

        HspCompositeForm compositeForm = planning.getWorkingCompositeForm();
        if (selectedPane != -1) {
            planning.setSelectedPane(selectedPane);
        }
        // The create-form flag is cleared before the duplicate check, so it stays cleared even
        // when the save then fails.
        planning.setCreateFormFlag(false);
        boolean disregardCheckoutForms = false;
        if (planning.inDesignMode() == true) {
            if (planning.doesFormExist(compositeForm.getObjectName()) ||
                planning.doesCompositeFormExist(compositeForm.getObjectName())) {
                throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME",
                                                   compositeForm.getObjectName()); //$NON-NLS-1$
            }
            planning.addCompositeForm(compositeForm);
            planning.setDesignMode(false);
        } else {
            try {
                if (planning.doesCompositeFormExist(compositeForm.getObjectName()) == false &&
                    compositeForm.objectId == -1) { //a fresh creation without initiating wizard
                    planning.addCompositeForm(compositeForm);
                } else {
                    planning.updateCompositeForm(compositeForm, disregardCheckoutForms);
                }
            } catch (HspCheckOutFormException cfe) {
                logger.finer(cfe);
                throw cfe;
            }
        }

    }

    /**
     * Returns a single root node built from the Forms folder constant. HspAdfFolderOrForm receives
     * the flags, the existing ids and the bean, and builds what lies beneath it. A null flag means
     * composite forms are included and hidden forms are not removed.
     */
    public List<HspAdfFolderOrForm> getFolderFormTree(Boolean includeCompositeForms,
                                                                   Boolean removeHiddenForms, Set<Integer> existingFormIds) {
        HyperionPlanningBean planning = getPlanning();
        includeCompositeForms = (includeCompositeForms == null) ? true : includeCompositeForms.booleanValue();
        removeHiddenForms = (removeHiddenForms == null) ? false : removeHiddenForms.booleanValue();
        List<HspAdfFolderOrForm> rootNodes = new ArrayList<HspAdfFolderOrForm>();
        rootNodes.add(new HspAdfFolderOrForm(planning.getFormFolder(HspConstants.gFolder_Forms), null, includeCompositeForms.booleanValue(),
                                     removeHiddenForms.booleanValue(), existingFormIds, planning));
        return rootNodes;
    }

    /**
     * Uses the page-flow formType recorded by initWorkingFormDefinition to cancel the matching
     * kind of editing session. A missing or unrecognised value cancels nothing.
     */
    public void cleanUpForm() {
        String formType =
            (AdfFacesContext.getCurrentInstance().getPageFlowScope().get("formType") != null) ? (String) AdfFacesContext.getCurrentInstance().getPageFlowScope().get("formType") :
            "";
        if ("simple".equals(formType)) {
            getPlanning().cancelFormEditing();
        } else if ("composite".equals(formType)) {
            cleanUpCompositeForm();
        }
    }

    /**
     * @param webGridIdentity
     */
    public void initSupportingDetail(String webGridIdentity, int startRowIndex, int endRowIndex, int startColIndex,
                                     int endColIndex) throws Exception {
        // Takes a snapshot of each cell's lock flag over the inclusive range into a zero-based
        // array before the bean is called. For example, rows 4..6 and columns 2..3 give a 3x2
        // array, with cell (5,3) at [1][1]. Cells that the grid returns as null stay false in the
        // array.
        HspWebGrid webGrid = getPlanning().getDataGrid(webGridIdentity);
        //Initialize locking data
        int noRows = endRowIndex - startRowIndex + 1;
        int noCols = endColIndex - startColIndex + 1;
        boolean[][] lockedCells = new boolean[noRows][noCols];
        for (int row = startRowIndex; row <= endRowIndex; ++row) {
            for (int col = startColIndex; col <= endColIndex; ++col) {
                HspWebCell webCell = webGrid.getCell(row, col);
                if (webCell != null) {
                    lockedCells[row - startRowIndex][col - startColIndex] = webCell.isLocked;
                }
            }
        }
        // The bean takes start row, start column, end row, end column. That order differs from
        // this method's start row, end row, start column, end column.
        getPlanning().initializeSupportingDetail(webGridIdentity, startRowIndex,
                                                                              startColIndex, endRowIndex, endColIndex,
                                                                              lockedCells);
    }

    /**
     * @param webGridIdentity
     * @return the supporting detail with its row items sorted, or null if there is none
     * @throws Exception
     */
    public HspADFSupportingDetail retrieveSupportingDetail(String webGridIdentity, int startRowIndex, int endRowIndex,
                                                           int startColIndex, int endColIndex) throws Exception {
        // Returns null when the bean holds no supporting detail for the grid. Otherwise the ADF
        // wrapper is built and its row items are initialised for the requested range before any
        // sorting.
        HspSupportingDetail supportingDetail =
            getPlanning().retrieveSupportingDetail(webGridIdentity);
        HspADFSupportingDetail adfSupportingDetail = null;
        if (supportingDetail != null) {
            adfSupportingDetail = new HspADFSupportingDetail(supportingDetail, getPlanning());
            adfSupportingDetail.setWebGridIdentity(webGridIdentity);
            adfSupportingDetail.initRowDetailItems(startRowIndex, endRowIndex, startColIndex, endColIndex);
        }
        //Modify this if tree structure other than children
        Vector<HspADFRowDetailItem> adfRowDetailItems =
            adfSupportingDetail != null ? adfSupportingDetail.getAdfRowDetailItems() : null;
        if (adfRowDetailItems != null) {
            // The last top-level item is removed before sorting and appended again afterwards, so
            // it stays last whatever its position value. This requires at least one row item in
            // the vector.
            HspADFRowDetailItem totalRowItem = adfRowDetailItems.remove(adfRowDetailItems.size() - 1);
            getSortedRowDetailItems(adfRowDetailItems);
            adfRowDetailItems.add(totalRowItem);
        }
        return adfSupportingDetail;
    }

    /**
     * Returns the detail's row items in the order retrieveSupportingDetail left them, with the
     * last item still at the end.
     */
    public Vector<HspADFRowDetailItem> retrieveRowDetailItems(HspADFSupportingDetail adfSupportingDetail, int randomId) {
        return adfSupportingDetail.getAdfRowDetailItems();
    }

    /**
     * @param adfRowDetailItems
     */
    private void getSortedRowDetailItems(Vector<HspADFRowDetailItem> adfRowDetailItems) throws Exception {
        // Sorts each level by HspADFObjectPositionComparator and then recurses into every item's
        // children, so the whole tree is ordered level by level. A null children vector ends that
        // branch.
        if (adfRowDetailItems == null) {
            return;
        }
        HspUtils.sortVector(adfRowDetailItems, new HspADFObjectPositionComparator());
        for (HspADFRowDetailItem adfRowDetailItem : adfRowDetailItems) {
            getSortedRowDetailItems(adfRowDetailItem.getChildren());
        }
    }

    /**
     * Turns the working composite form into a new form. The old name and old id are remembered on
     * the form, and the new name is validated and checked against both simple and composite names.
     * Object id, form id and position are then set to -1, the same objectId marker that
     * saveCompositeForm treats as a fresh creation. Finally the form is added and editing of the
     * old id is cancelled.
     */
    public void saveAsCompositeForm(String newFormName) throws Exception {
        HyperionPlanningBean planning = getPlanning();
        HspCompositeForm form = planning.getWorkingCompositeForm();
        form.setOldName(form.getObjectName());
        // The old name is recorded before validation, so a rejected parameter leaves oldName set
        // while the object name is unchanged.
        if (!HspUtils.validateRequestParam(newFormName)) {
            throw new IllegalStateException("Invalid Request Parameters received in this request."); // internal error
        }
        // The name is changed before the duplicate check, so a DuplicateObjectException leaves the
        // working form carrying the rejected name.
        form.setObjectName(newFormName);
        if (planning.doesFormExist(form.getObjectName()) || planning.doesCompositeFormExist(form.getObjectName())) {
            throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", form.getObjectName()); //$NON-NLS-1$
        }
        int oldFormId = form.getId();
        form.setOldFormId(oldFormId);
        form.setObjectId(-1);
        form.setFormId(-1);
        form.setPosition(-1.0);
        planning.addCompositeForm(form);
         planning.cancelFormDefEditing(oldFormId);
    }

    /**
     * Saves the statistics of a single form.
     * @param planning
     * @param gridStat
     */
    private void saveADFMassGridStat(HyperionPlanningBean planning, HspADFMassGridStat gridStat) throws Exception {

       //Validation
        if (gridStat == null) {
            throw new IllegalArgumentException("Grid stat object cannot be null");
        }
        // Copies the ADF statistic into a new HspGridStatistics through init and stores it through
        // the bean. A null argument fails earlier with IllegalArgumentException.
        HspGridStatistics gs = new HspGridStatistics();

        gs.init(gridStat);

        planning.saveGridStatistic(gs);
    }

    /**
     * A null or empty id list means every form returned by getForms. Otherwise each listed id is
     * looked up on its own. Each form produces a new statistics object that is both returned and
     * saved. A save failure is only logged, so the list still has one entry for every form
     * processed.
     */
    public List<HspADFMassGridStat> getFormStatistics(List<Integer> selectedFormIds) {

        List<HspADFMassGridStat> massGridStatsList = new ArrayList<HspADFMassGridStat>();

        HyperionPlanningBean planning = getPlanning();

        if (selectedFormIds != null && !selectedFormIds.isEmpty()) {

            for (Integer formId : selectedFormIds) {
                HspADFMassGridStat adfgridStatObj =
                    new HspADFMassGridStat(planning, planning.getForm(formId.intValue()));
                massGridStatsList.add(adfgridStatObj);
                try {
                    saveADFMassGridStat(planning, adfgridStatObj);
                } catch (Exception e) {
                    logger.throwing(e);
                }
            }
        } else {
            HspForm[] forms = planning.getForms();
            for (HspForm form : forms) {
                HspADFMassGridStat adfgridStatObj = new HspADFMassGridStat(planning, form);
                massGridStatsList.add(adfgridStatObj);
                try {
                    saveADFMassGridStat(planning, adfgridStatObj);
                } catch (Exception e) {
                    logger.throwing(e);
                }
            }
        }
        return massGridStatsList;
    }


    /**
     * Converts the stored statistics without the access filtering that getFormStatisticsSummary
     * applies.
     */
    public Vector<HspADFMassGridStat> getComputedFormStatistics() throws Exception {
        return toADF(HspADFMassGridStat.class, getPlanning().getGridStatistics());
    }

    /**
     * Replaces null with an empty list and otherwise returns the given collection unchanged.
     */
    public List<HspADFMassGridStat> getFormStatisticsByStatus(List<HspADFMassGridStat> objCollectionForGraph) {
        if (objCollectionForGraph == null) {
            objCollectionForGraph = new ArrayList<HspADFMassGridStat>();
        }
        return objCollectionForGraph;
    }

    /**
     * Uses the stored statistics that the user may see. When none are visible, it computes and
     * saves statistics for all forms, because getFormStatistics treats the empty id list as every
     * form. If the conversion fails, stats stays null and the method returns null.
     */
    public HspADFFormDiagnosticSummary getFormStatisticsSummary() {
        List<Integer> selectedFormIds = new ArrayList<Integer>();
        List<HspADFMassGridStat> stats = null;
        Vector<HspGridStatistics> gridStatsVector =
            applySecurityToGridStatsList(getPlanning().getGridStatistics());
        if (gridStatsVector == null || gridStatsVector.isEmpty()) {
            stats = getFormStatistics(selectedFormIds);

        } else {
            try {
                stats = toADF(HspADFMassGridStat.class, gridStatsVector);
            } catch (Exception e) {
                logger.finer(e);
            }

        }

        int noOfFormsInLowLoadTIme = 0;
        int noOfFormsInMediumLoadTIme = 0;
        int noOfFormsInHighLoadTIme = 0;
        int totalForms = 0;
        HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
        HspADFFormDiagnosticSummary statInLow =
            new HspADFFormDiagnosticSummary(hspMsgs.LABEL_LOADTIME_LOW);
        HspADFFormDiagnosticSummary statInMed =
            new HspADFFormDiagnosticSummary(hspMsgs.LABEL_LOADTIME_MED);
        HspADFFormDiagnosticSummary statInHigh =
            new HspADFFormDiagnosticSummary(hspMsgs.LABEL_LOADTIME_HIGH);
        // Each non-null entry goes to one bucket: low when load time is below 1, high when above
        // 5, and medium for 1 through 5 inclusive. For example, 0.4 is low, 5 is medium and 5.2 is
        // high. totalForms is the list size, so it also counts null entries, which no bucket
        // receives.
        if (stats != null) {
            totalForms = stats.size();
            for (HspADFMassGridStat stat : stats) {
                try {
                    if (stat == null) {
                        continue;
                    }

                    //Set Load Time Summary
                    if (stat.getLoadTime() < 1) { //Low
                       ++noOfFormsInLowLoadTIme;
                       statInLow.addToFormLst(stat);
                    } else {
                        if (stat.getLoadTime() > 5) { // High
                            ++noOfFormsInHighLoadTIme;
                            statInHigh.addToFormLst(stat);
                        } else { // Medium
                            ++noOfFormsInMediumLoadTIme;
                            statInMed.addToFormLst(stat);
                        }
                    }


                } catch (Exception e) {
                    logger.fine(e.getMessage(), e);
                }
            }
            statInLow.setTotalNumber(new Double(noOfFormsInLowLoadTIme));
            statInMed.setTotalNumber(new Double(noOfFormsInMediumLoadTIme));
            statInHigh.setTotalNumber(new Double(noOfFormsInHighLoadTIme));
            // The root summary carries the overall total and exactly three children in the fixed
            // order low, medium, high. Each child carries its own count as a Double.
            List<HspADFFormDiagnosticSummary> children = new ArrayList<HspADFFormDiagnosticSummary>(3);
            HspADFFormDiagnosticSummary diagnosticSummary = new HspADFFormDiagnosticSummary();
            children.add(statInLow);
            children.add(statInMed);
            children.add(statInHigh);
            diagnosticSummary.setTotalNumber(new Double(totalForms));
            diagnosticSummary.setChildren(children);
            return diagnosticSummary;
        }

        return null;

    }

    /**
     * Admins and null input get the vector back unchanged. For other users, each statistic is kept
     * only when its form's access is read, write or read-write. A form that getForm cannot find is
     * checked with an access value of 0.
     */
    private Vector<HspGridStatistics> applySecurityToGridStatsList(Vector<HspGridStatistics> gridStatsVector) {
        if (gridStatsVector == null || getPlanning().isAdmin()) {
            return gridStatsVector;
        }

        Vector<HspGridStatistics> secureGridStatsVector = new Vector<HspGridStatistics>();
        //keep only the statistics of forms the user has access to
        for (HspGridStatistics gridStats : gridStatsVector) {

            HspForm hspForm = getPlanning().getForm(gridStats.getFormId());
            int formAccess = 0;
            if (hspForm != null) {
                formAccess = getPlanning().getAccess(hspForm);
            }

            boolean valid = (formAccess == HspConstants.ACCESS_READ ||
                             formAccess == HspConstants.ACCESS_WRITE ||
                             formAccess == HspConstants.ACCESS_READ_WRITE);
            if (valid == true) {
                secureGridStatsVector.add(gridStats);
            }
        }
        return secureGridStatsVector;

    }

    /**
     * Builds the list of rules offered for selection. It starts with the plan type's calcs minus
     * those already selected, then puts pseudo rules at the front, then gives every entry a
     * display name. Selected rules come from the working simple form when there is one, otherwise
     * from the working composite form.
     */
    public Vector<HspFormCalc> getAvailableBusinessRules(int planType) {
        HspFormCalc formCalcs[] = getPlanning().getCalcList(planType);
        Vector<HspFormCalc> vFormCalcs = new Vector<HspFormCalc>();        
        HspFormCalc currentAvailableRule;
        HspFormCalc selectedRule;
        
        Vector<HspFormCalc> selectedRules = null;
        if (getPlanning().getWorkingFormDefinition() != null) {
            selectedRules = getPlanning().getWorkingFormDefinition().getCalcScripts();
        } else {
            selectedRules = getPlanning().getWorkingCompositeForm().getCalcScripts();

        }

        // A calc is hidden only when a selected rule has the same name, a plan-type bitmask
        // contained in the calc's mask, and exactly the requested plan type. For example, a rule
        // selected with plan type 2 against an available mask of 3 and a request of 2 is hidden,
        // since 2 & 3 == 2. The same rule selected with plan type 4 stays listed.
        for (int i = 0; formCalcs != null && i < formCalcs.length; i++) {
            boolean canAddRule = true;
            currentAvailableRule = formCalcs[i];
            for (int j = 0; selectedRules != null && j < selectedRules.size(); j++) {
                selectedRule = selectedRules.elementAt(j);
                if (selectedRule.getCalcName().equals(currentAvailableRule.getCalcName()) &&
                    ((selectedRule.getPlanType() & currentAvailableRule.getPlanType()) ==
                     selectedRule.getPlanType()) && selectedRule.getPlanType() == planType) {
                    canAddRule = false;
                    break;
                }
            }
            if (canAddRule) {
                vFormCalcs.add(currentAvailableRule);
            }
        }
        // For a simple form, CURRENCY (only when multi-currency is on) and DEFAULT are offered if
        // not already selected. Each is bound to the base form's id and plan type. Both are
        // inserted at index 0, DEFAULT after CURRENCY, so DEFAULT ends up first and CURRENCY
        // second.
        if (getPlanning().getWorkingFormDefinition() != null) {
            if (getPlanning().isMultiCurrency()) {
                //add a calc for the currency rule
                boolean currencyRuleSelected = false;
                for (int j = 0; selectedRules != null && j < selectedRules.size(); j++) {
                    selectedRule = selectedRules.elementAt(j);
                    if (selectedRule.getCalcName().equals("CURRENCY")) {
                        currencyRuleSelected = true;
                        break;
                    }
                }
                if (!currencyRuleSelected) {
                    HspFormCalc currencyFormCalc = new HspFormCalc();
                    currencyFormCalc.setFormId(getPlanning().getWorkingFormDefinition().getBaseForm().getId());
                    currencyFormCalc.setPlanType(getPlanning().getWorkingFormDefinition().getBaseForm().getPlanType());
                    currencyFormCalc.setCalcName("CURRENCY");
                    vFormCalcs.insertElementAt(currencyFormCalc, 0);
                }
            }

            //add a calc for the default rule
            boolean defaultRuleSelected = false;
            for (int j = 0; selectedRules != null && j < selectedRules.size(); j++) {
                selectedRule = selectedRules.elementAt(j);
                if (selectedRule.getCalcName().equals("DEFAULT")) {
                    defaultRuleSelected = true;
                    break;
                }
            }
            if (!defaultRuleSelected) {
                HspFormCalc defaultFormCalc = new HspFormCalc();
                defaultFormCalc.setFormId(getPlanning().getWorkingFormDefinition().getBaseForm().getId());
                defaultFormCalc.setPlanType(getPlanning().getWorkingFormDefinition().getBaseForm().getPlanType());
                defaultFormCalc.setCalcName("DEFAULT");
                vFormCalcs.insertElementAt(defaultFormCalc, 0);
            }
        } else { // composite form
            //in case of composite form add rules from the forms which needs to be fired
            Vector<HspFormCalc> compCalcRules =
                getRulesForComponentForms(getPlanning().getWorkingCompositeForm());
            if (!HspUtils.isNullOrEmpty(compCalcRules)) {
                    for (int j = 0; selectedRules != null && j < selectedRules.size(); j++) {
                   selectedRule = selectedRules.elementAt(j);                    

                        for (int i = 0; compCalcRules != null && i < compCalcRules.size(); i++) {
                            HspFormCalc compFormCalc = compCalcRules.elementAt(i);                            
                        if (selectedRule.getCalcName().equals(compFormCalc.getCalcName())) {
                            compCalcRules.removeElementAt(i);
                            break;
                        }
                    }
                }
                vFormCalcs.addAll(0, compCalcRules);
            }
        }
        // Pseudo rules get labels in angle brackets. A name containing COMPONENT_ is compared with
        // COMPONENT_c for every component index c, from highest to lowest, and the label adds that
        // component form's name. A name that contains COMPONENT_ but matches no index gets no
        // display name in this loop.
        for (int i = 0; i < vFormCalcs.size(); i++) {
            HspFormCalc formCalc = vFormCalcs.elementAt(i);
            if (formCalc.getCalcName().equals("CURRENCY")) {
                formCalc.setDisplayCalcName("<" +getPlanning().getHspMsgs().LABEL_CALCULATE_CURRENCIES + ">");
            } else if (formCalc.getCalcName().equals("DEFAULT")) {
                formCalc.setDisplayCalcName("<" + getPlanning().getHspMsgs().LABEL_CALCULATE_FORM +
                                            ">");
            }
            else if (formCalc.getCalcName().indexOf("COMPONENT_") > -1) {
                HspCompositeForm compositeForm = getPlanning().getWorkingCompositeForm();
                if (compositeForm != null) {
                    for (int c = compositeForm.getNumberComponents()-1; c>=0 ; c--) {
                        if(formCalc.getCalcName().equals("COMPONENT_"+c)) {
                            formCalc.setDisplayCalcName("<" +getPlanning().getHspMsgs().LABEL_COMPONENT_RULE + getPlanning().getFormName(compositeForm.getComponentId(c)) +
                                          ">");
                        }                    
                    }
                }
            } else {
                // Other calcs get a type prefix: type 3 uses LABEL_CACLSCRIPT, 0 uses LABEL_RULE,
                // and 2 uses the sequence or ruleset label depending on isDimEditEnabled. Any
                // other type leaves the prefix empty, which gives " - " followed by the calc name.
                String calcTypeName = "";
                if (formCalc.getCalcType() == 3) {
                    calcTypeName = getPlanning().getHspMsgs().LABEL_CACLSCRIPT;
                } else if (formCalc.getCalcType() == 0) {
                    calcTypeName = getPlanning().getHspMsgs().LABEL_RULE;
                } else if (formCalc.getCalcType() == 2) {
                    if (getPlanning().isDimEditEnabled()) {
                        calcTypeName = getPlanning().getHspMsgs().LABEL_SEQUENCE;
                    } else {
                        calcTypeName = getPlanning().getHspMsgs().LABEL_RULESET;
                    }
                }
                formCalc.setDisplayCalcName(calcTypeName + " - " + formCalc.getCalcName());

            }
        }

        return vFormCalcs == null ? new Vector<HspFormCalc>() : vFormCalcs;
    }

    /**
     * Creates one placeholder rule per block, named COMPONENT_ plus the block's index and bound to
     * the block's resource id and PLAN_TYPE_ALL. This index i is the one the display-name loops
     * match against the component index.
     */
    private Vector<HspFormCalc> getRulesForComponentForms(HspCompositeForm compositeForm) {
        Vector<HspFormCalc> compCalcRules = new Vector<HspFormCalc>();
        Vector<HspCompositeBlock> blocks = compositeForm.getBlocks();
        if (!HspUtils.isNullOrEmpty(blocks)) {
            for (int i = 0; i < blocks.size(); ++i) {
                HspCompositeBlock block = blocks.elementAt(i);
                HspFormCalc rule = new HspFormCalc();
               int formId = block.getResourceId();
               getPlanning().getForm(formId);
               rule.setFormId(formId); 
               rule.setPlanType(HspConstants.PLAN_TYPE_ALL);
               rule.setCalcName("COMPONENT_"+i);
               compCalcRules.add(rule);
            }
        }
        return compCalcRules;
    }


    /**
     * Returns true as soon as any cube has type 136 and the given plan type. It returns false
     * otherwise, including when the cube vector is empty.
     */
    private boolean isASOPlanType(int planType) {
        Vector<HspCube> cubes = getPlanning().getCubes();
        for (HspCube cube : cubes) {
            if (cube.getType() == 136 && cube.getPlanType() == planType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets display names on the selected rules in place and returns the same vector, or a new
     * empty one when none are selected. Pseudo and component rules are labelled the same way as in
     * getAvailableBusinessRules.
     */
    public Vector<HspFormCalc> getSelectedBusinessRules() throws Exception {
        Vector<HspFormCalc> selectedRules = null;
        if (getPlanning().getWorkingFormDefinition() != null) {
            selectedRules = getPlanning().getWorkingFormDefinition().getCalcScripts();
        } else {
            selectedRules = getPlanning().getWorkingCompositeForm().getCalcScripts();

        }

        HspFormCalc selectedRule;
        for (int j = 0; selectedRules != null && j < selectedRules.size(); j++) {
            selectedRule = selectedRules.elementAt(j);
            if (selectedRule.getCalcName().equals("CURRENCY")) {
                selectedRule.setDisplayCalcName("<" + getPlanning().getHspMsgs().LABEL_CALCULATE_CURRENCIES +
                                            ">");
            } else if (selectedRule.getCalcName().equals("DEFAULT")) {
                selectedRule.setDisplayCalcName("<" + getPlanning().getHspMsgs().LABEL_CALCULATE_FORM + ">");
            } else if (selectedRule.getCalcName().indexOf("COMPONENT_") > -1) {
                HspCompositeForm compositeForm = getPlanning().getWorkingCompositeForm();
                if (compositeForm != null) {
                    for (int c = compositeForm.getNumberComponents()-1; c>=0 ; c--) {
                        if(selectedRule.getCalcName().equals("COMPONENT_"+c)) {
                            selectedRule.setDisplayCalcName("<" +getPlanning().getHspMsgs().LABEL_COMPONENT_RULE + getPlanning().getFormName(compositeForm.getComponentId(c)) +
                                          ">");
                        }                    
                    }
                }
            } else {            
            String calcTypeName = "";
            if (selectedRule.getCalcType() == 3) {
                calcTypeName = getPlanning().getHspMsgs().LABEL_CACLSCRIPT;
            } else if (selectedRule.getCalcType() == 0) {
                calcTypeName = getPlanning().getHspMsgs().LABEL_RULE;
            } else if (selectedRule.getCalcType() == 2) {
                if (getPlanning().isDimEditEnabled()) {
                    calcTypeName = getPlanning().getHspMsgs().LABEL_SEQUENCE;
                } else {
                    calcTypeName = getPlanning().getHspMsgs().LABEL_RULESET;
                }
            }
                // Regular rules also get a plan type name in front. planTypeInfo rows are read as
                // [id, name], and the first row whose id parses to the rule's plan type supplies
                // the name. For example, row {"2", "Sales"} with plan type 2 gives "Sales - " +
                // type label + " - " + calc name. Ids must parse as integers, and no match leaves
                // the plan type part empty.
                String[][] planTypeInfo = getPlanning().getPlanTypeInfo();
                String seleetedRulePlanType="";
                for (int i = 0; i<planTypeInfo.length; ++i) {
                    if (new Integer(planTypeInfo[i][0]).intValue() == selectedRule.getPlanType()) {
                        seleetedRulePlanType = planTypeInfo[i][1];
                        break;
                    }
                }
            selectedRule.setDisplayCalcName(seleetedRulePlanType + " - " + calcTypeName + " - " + selectedRule.getCalcName());
        }
        }
        

        return selectedRules == null ? new Vector<HspFormCalc>() : selectedRules;
    }

    /**
     * Returns the bean's alias tables without any filtering here.
     */
    public Vector<HspAliasTable> getAliasTables() {
      return getPlanning().getAliasTables();
    }

    /**
     * Saves the given options as the user's ad hoc defaults, the same call saveAdhocOptions makes
     * for session id -1.
     */
    public void saveUserAdHocOptions(HspUserAdHocOptions newOptions) throws Exception {
        getPlanning().saveUserAdHocOptions(newOptions);
    }
    
    public String getFormInstructions(int formId) {
        return getPlanning().getFormInstructions(formId);
    }

    public Vector<HspCurrency> getValidCurrencies() {
        return getPlanning().getValidCurrencies();
    }
    
    /**
     * Forwards the grid, supporting detail and HTTP session to the bean's Save and returns its
     * boolean result. Unlike saveCompositeGrid, this does not go through HspFormManagementHelper.
     */
    public boolean Save(HspCompositeGrid compositeGrid, HspSupportingDetail supportingDetail, HttpSession session) 
            throws InvalidFormException, InvalidCalcException, Exception {
          return  getPlanning().Save(compositeGrid, supportingDetail, session);
            }
    
    /**
     * Stores the user's PDF print options through the bean.
     */
    public void saveUserPDFPrintOptions(HspPDFPrintOptions saveOptions) throws Exception {
        getPlanning().saveUserPDFPrintOptions(saveOptions);
    }

    /**
     * @param webGridIdentity
     * @param row
     * @param col
     * @return the formula of the given cell
     */
    public String getFormula(String webGridIdentity, int row, int col) {
       return getPlanning().getFormula( webGridIdentity, row,  col);
    }

    /**
     * @param webGridIdentity
     * @param selectFor
     * @return the member formula
     */
    public String getMemberFormula(String webGridIdentity, String selectFor) {
       return getPlanning().getMemberFormula( webGridIdentity, selectFor);
    }
    
    /**
     * Passes the target URL, query string, selected folder and ACL flag to the bean unchanged.
     */
    public NewHspFormFolderSet getNewHspFormFolderSet(String targetURL, String queryString, int selectedFolderId, boolean evaluateACL) {
        return getPlanning().getNewHspFormFolderSet(targetURL, queryString, selectedFolderId, evaluateACL);
    }

    /**
     * Returns the drill locations the bean reports for the cell at row and col of the given form
     * grid.
     */
    public HspDrillLocation[] getDrillLocations(HspFormGrid formGrid, int row, int col, boolean isWorkSpace) {
      return getPlanning().getDrillLocations( formGrid, row, col, isWorkSpace);
    }

    /**
     * Returns the bean's access value for the form; applySecurityToGridStatsList compares such
     * values against the read, write and read-write constants.
     */
    public int getAccess(HspForm obj) {
      return getPlanning().getAccess(obj);
    }

    /**
     * Returns the forms of one folder, or the forms of all form folders if tlArtifactType is the form type (12).
     * @param folderId
     * @param tlArtifactType may be null; if null get forms for this folder
     * @param includeCompositeForms
     * @param removeHiddenForms
     * @return the sorted forms
     */
    public Vector<HspObject> getFormsForFolder(int folderId, Integer tlArtifactType, boolean includeCompositeForms,
                                               boolean removeHiddenForms) {
        
        HyperionPlanningBean HspPlanning = getPlanning();
        Vector<HspObject> forms = null;
        Vector<HspObject> filteredForms = new Vector<HspObject>();
        try {
            // Artifact type 12 collects the forms of every form folder into one vector. forms
            // stays null when no folder returns any forms. Only the single-folder branch filters
            // with HspFormsFuseAccessFilter, and only when the page is not invoked in complete
            // desktop mode.
            if (tlArtifactType != null && tlArtifactType.intValue() == 12) { //all forms
                Vector<HspFolder> formFolders = HspPlanning.getFormFolders();
                if (formFolders != null) {
                    // now we must get all the forms for each of these folders
                    Vector<HspObject> formsInFolder = null;
                    for (HspFolder formFolder : formFolders) {
                        formsInFolder =
                                HspPlanning.getFormsForFolder(formFolder.getId(),
                                                                                         includeCompositeForms,
                                                                                         removeHiddenForms);
                        if (formsInFolder != null) {
                            if (forms == null) {
                                forms = new Vector<HspObject>();
                            }
                            forms.addAll(formsInFolder);
                        }
                    }
                }
                
            } else { // single folder
                forms =
                        HspPlanning.getFormsForFolder(folderId, includeCompositeForms,
                                                       removeHiddenForms);
                if (!HspADFUtils.isInvokedInCompleteDesktopMode()) { //filterByApp 
                    HspUtils.filterIntoList(forms, filteredForms, new HspFormsFuseAccessFilter());
                    forms = filteredForms;
                }
            }
            // Sorting by object name applies to both branches. Any exception, including one raised
            // while sorting, is logged under HSP-06004, and the vector is returned as far as it
            // was built, possibly null or unsorted.
            HspCSM.sortVector(forms, new HspObjectNameComparator());
            
        } catch (Exception e) {
            logger.error("HSP-06004", e);
        }

        return forms;
    }  
    
    
    /**
     * delete a form
     * @param formId
     */
    public void deleteForm(int formId) throws Exception {
        // Deletes the form by id through the bean; any exception reaches the caller.
        getPlanning().deleteForm(formId);
    }
    
    /**
     * Returns the bean's result for renaming the form to newFormName.
     */
    public boolean renameForm(String newFormName, int formId) throws Exception {
       return getPlanning().renameForm(newFormName, formId);
    }
    
    /**
     * 
     * @param formId
     * @param parentId
     */
    public void moveForm(int formId, int parentId) throws Exception {
       // Moves the form under the folder parentId through the bean.
       getPlanning().moveForm( formId,  parentId);
    }

    /**
     * Cancels simple-form editing directly, without the formType check that cleanUpForm performs.
     */
    public void cancelFormEditing() {
       getPlanning().cancelFormEditing();
    }

   /**
    * Returns every form the bean holds; getFormStatistics uses the same call when no ids are
    * selected.
    */
   public HspForm[] getForms() {
     return getPlanning().getForms();
   }
}
