package com.brinera.planning.db;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.BusinessRulesExportFailedException;
import com.brinera.planning.BusinessRulesImportFailedException;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspFormWithViewException;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.datavalidation.HspDVResultBuilder;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspEssDBStats;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspLRO;
import com.brinera.planning.olap.HspMAXLResult;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCBAppContent;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspUserAdHocOptions;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Retrieving, saving and updating points, perspectives, forms, form definitions,
 * and so on.
 */
public interface HspFMDB extends HspDB {

    /**
     * Retrieves a list of "standard" forms from the specified application.
     * @param sessionId
     */
    Vector<HspForm> getForms(int sessionId);

    /**
     * Narrows getForms to one cube within the application.
     */
    Vector<HspForm> getFormsByCubeId(int cubeId, int sessionId);

    /**
     * Composite forms are listed separately from standard forms.
     */
    Vector<HspCompositeForm> getCompositeForms(int sessionId);
    
    /**
     * Scoped by application id.
     */
    void disconnectHBRSesison(int sessionId);

    /**
     * Two flags choose whether forms and subfolders are included.
     */
    Vector<HspObject> getFormsForFolder(int folderId, boolean includeCompositeForms, boolean removeHiddenForms, int sessionId);

    /**
     * Adds includeHidden to the four-argument overload. That overload does not state which value
     * it uses.
     */
    Vector<HspObject> getFormsForFolder(int folderId, boolean includeCompositeForms, boolean removeHiddenForms, boolean removeAdHocForms, int sessionId);

    /**
     * Lists composite forms in one folder for a user.
     */
    Vector<HspCompositeForm> getCompositeFormsForFolder(int folderId, int sessionId);

    /**
     * Retrieves the definitions of all relevant dimensions without populating them with members
     * or assigning current members for dense dimensions.
     * @param formId
     * @param sessionId
     * @throws InvalidFormException
     */
    HspFormGrid getEmptyFormGrid(int formId, int sessionId) throws InvalidFormException;

    /**
     * Looks up the form by name instead of by id.
     */
    HspFormGrid getEmptyFormGrid(String formName, int sessionId) throws InvalidFormException;

    /**
     * Both this overload and the next take a boolean, a String and an int, and differ only in
     * argument order. Swapping the first two arguments still compiles and quietly calls the other
     * overload, so check the order at call sites.
     */
    HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars, String formName, int sessionId) throws InvalidFormException;

    HspFormGrid getEmptyFormGrid(String formName, boolean isWorkforce, int sessionId) throws InvalidFormException;

    /**
     * Takes the form object directly.
     */
    HspFormGrid getEmptyFormGrid(HspForm form, int sessionId) throws InvalidFormException;

    /**
     * Only the leading boolean marks a composite form. The four-argument overload below adds a
     * second boolean before the form, so a call with two booleans resolves there instead.
     */
    HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars, HspForm form, int sessionId) throws InvalidFormException;

    /**
     * Returns a FormGrid that is set up for using in doing FormDef configuration.
     * @param expandRowColUserVars
     * @param replaceUserVarsOnPagePOV
     * @param form
     * @param sessionId
     * @throws InvalidFormException
     */
    HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars, boolean replaceUserVarsOnPagePOV, HspForm form,
        int sessionId) throws InvalidFormException;

    /**
     * Name-based shortcut for the flag-based overload above.
     */
    HspFormGrid getEmptyFormGridIgnoreSupressMissingOptions(String formName, int sessionId) throws InvalidFormException;

    /**
     * Loads by form id and page name. The overload below takes app and form names.
     */
    HspFormGrid getFormGrid(int formId, String page, int sessionId)  throws InvalidFormException;

    /**
     * Builds a preview from a form definition that need not be saved.
     */
    HspFormGrid generatePreviewFormGrid(HspFormDef formDef, int sessionId) throws InvalidFormException;

    /**
     * Declares plain Exception, unlike the other grid builders.
     */
    HspFormGrid generateDataGrid(HspWebGrid webGrid, HspFormDef formDef, int sessionId) throws Exception;

    /**
     * Returns a fully populated FormGrid. All the sparse dimensions on page and pov will be populated
     * with members according to DrillType defined in FormDim object. All dense dimensions are populated
     * with current members.
     * @param formName the name of the form
     * @param page the page
     * @param sessionId
     * @return FormGrid representation of the form.
     * @throws InvalidFormException
     */
    HspFormGrid getFormGrid(String formName, String page, int sessionId) throws InvalidFormException;

    /**
     * Loads the named page into an existing form grid.
     */
    void loadPage(HspFormGrid formGrid, String page, int sessionId) throws InvalidFormException;
    /**
     * Same arguments as loadPage.
     */
    void loadADMPage(HspFormGrid formGrid, String page, int sessionId) throws InvalidFormException;

    /**
     * Opens a web grid from a parent form grid. isOpening marks the first open.
     */
    HspWebGrid getWebGrid(HspFormGrid formGrid, boolean ignoreFormWarning, int sessionId) throws InvalidFormException;

    /**
     * Adds forRetrieve to the three-flag form above.
     */
    HspWebGrid getWebGrid(HspFormGrid formGrid, boolean ignoreFormWarning, boolean adfFlow, int sessionId) throws InvalidFormException;

    /**
     * Unlike getEmptyFormGrid and getFormGrid, no checked exception is declared here.
     */
    HspCompositeGrid getCompositeGrid(String formName, String page, int sessionId);

    /**
     * Takes the composite form object instead of app and form names.
     */
    HspCompositeGrid getCompositeGrid(HspCompositeForm compositeForm, int sessionId);

    /**
     * Declares InvalidFormException.
     */
    void saveFormGrid(HspFormGrid grid, int sessionId) throws InvalidFormException;

    /**
     * Scoped by application id.
     */
    void calcScriptChanged(int sessionId);
    
    /**
     * Looks up the list of all calcscripts set up in the specified form.
     * @param iPlanType
     * @param sessionId
     */
    String[] getCalcList(int iPlanType, int sessionId) throws HspOlapException;

    /**
     * Returns the calc rules of the form with the specified ID as HspFormCalc objects.
     * @param iPlanType
     * @param sessionId
     * @throws HspOlapException
     */
    HspFormCalc[] getAllCalcList(int iPlanType, int sessionId) throws HspOlapException;
    /**
     * The extra flag widens the result to include calcs that are not run-time. The two-argument
     * overload does not state which value it uses.
     */
    HspFormCalc[] getAllCalcList(int formId, int userId, boolean includeNonRunTime) throws HspOlapException;

    /**
     * This one declares HspRuntimeException, whereas the other calc list lookups declare the
     * checked HspOlapException. Callers are not forced to catch it.
     */
    HspFormCalc[] getEssbaseCalcList(int planType, int sessionId) throws HspRuntimeException;

    /**
     * Returns a list of run time prompts for the specified calc.
     * @param planType
     * @param sessionId
     * @throws Exception
     */
    HBRParam[] getRTPs(HspFormCalc calc, int planType, int sessionId) throws Exception;
    /**
     * Looks up run-time prompts by calc name instead of by HspFormCalc.
     */
    HBRParam[] getRTPs(String ruleName, int iPlanType, int sessionId) throws Exception;

    void runHBRRule(HspFormCalc rule, int planType, HBRParam[] rtps, int sessionId) throws Exception;
    /**
     * The onSave flag distinguishes a run triggered by saving. params is the HBRParam array of the
     * kind returned by getRTPs.
     */
    void runHBRRule(HspFormCalc rule, int planType, HBRParam[] rtps, int sessionId, boolean runAsynchronously) throws Exception;

    /**
     * Takes an xpath name and a locale along with the document name.
     */
    boolean isObjectLaunchable(int sessionId, String objName, int objType, String location, String planType);

    /**
     * The List is raw, so its element type is not declared here and callers must cast what they
     * read from it.
     */
    List getRunningRules();

    /**
     * Returns a String and declares plain Exception.
     */
    String migrateHBR(String xmlDoc, int sessionId) throws Exception;
    /**
     * Takes no arguments and declares no checked exception.
     */
    void syncHBRUsers();
    
    /**
     * IllegalStateException is unchecked. Listing it in the throws clause does not make callers
     * handle it.
     */
    String getHBRRepos(int sessionId) throws IllegalStateException;
                                            
    /**
     * Keyed by form id only.
     */
    String[] getHbrSmartLists(int sessionId);

    /**
     * The list of calc names is raw, so the element type is not enforced. The overload below takes
     * a composite grid in place of a form id.
     */
    void validateRunOnSaveCalcs(List runOnSaveCalcs, int formId, int sessionId) throws InvalidCalcException;
    /**
     * Composite-grid counterpart of the form-id overload.
     */
    void validateRunOnSaveCalcs(List runOnSaveCalcs, HspCompositeGrid compositeGrid, int sessionId) throws InvalidCalcException;

    /**
     * Looks up by form id and calc id.
     */
    HspFormCalc getFormCalc(int ruleId, int formId, HspCompositeGrid cGrid, int sessionId);
    /**
     * Looks up by calc name and app id.
     */
    HspFormCalc getFormCalc(String ruleName, int formId, HspCompositeGrid cGrid, int sessionId);

    /**
     * Looks up by form id.
     */
    Vector<HspFormCalc> getFormCalcs(int formId, int sessionId);
    /**
     * Looks up by form name.
     */
    Vector<HspFormCalc> getFormCalcs(String formName, int sessionId);

    /**
     * includeChildForms controls whether child forms of the composite are covered.
     */
    Vector<HspFormCalc> getFormCalcsForComposite(int formId, boolean unroll, int iSessionId);

    /**
     * The two-argument filter form.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(int formId, int sessionId) throws InvalidCalcException;

    // Like getFilteredFormCalcs, but with an explicit table of values to filter with.
    Vector<HspFormCalc> getFilteredFormCalcsEx(int formId, String[][] calcs, int iSessionId) throws InvalidCalcException;

    /**
     * Adds the run-on-load and run-on-save flags.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(int formId, boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId) throws InvalidCalcException;

    /**
     * Name-based two-argument form.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(String formName, int iSessionId) throws InvalidCalcException;

    /**
     * Name-based form with both flags.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(String formName, boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId) throws InvalidCalcException;

    /**
     * Takes a composite grid instead of a form id or name.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(HspCompositeGrid cGrid, boolean throwAllErrors, boolean throwRunOnSaveErrors, int sessionId)
        throws InvalidCalcException;

    /**
     * A script passed as a String. The ASOFunctionBean overload below has the same name and arity,
     * so the argument type picks the path.
     */
    void RunCalc(int sessionId, String sApp, String sDb, String calcScript) throws InvalidCalcException;

    /**
     * The ASO counterpart of the String-script overload. A null fourth argument would be ambiguous
     * between the two and fails to compile without a cast.
     */
    void RunCalc(int sessionId, String sApp, String sDb, ASOFunctionBean bean) throws InvalidCalcException;

    /**
     * Adds the onSave flag to the String-script run.
     */
    void RunCalc(int sessionId, String sApp, String sDb, String calcScript, boolean calculate) throws InvalidCalcException;

    /**
     * Adds the onSave flag to the ASO run.
     */
    void RunCalc(int sessionId, String sApp, String sDb, ASOFunctionBean bean, boolean calculate) throws InvalidCalcException;

    /**
     * Takes a calc file name rather than script text, so it does not share an overload set with
     * RunCalc.
     */
    void RunCalcFile(int sessionId, String sApp, String sDb, String sCalcScript) throws InvalidCalcException;

    /**
     * Looks up the calc script from the server and runs it.
     * @param sessionId
     * @param calc
     * @param param
     * @throws InvalidCalcException Thrown if the calc script fails to run.
     */
    boolean runCalcScript(int sessionId, HspFormCalc calc, HBRParam[] param) throws InvalidCalcException;
    /**
     * Same as the three-argument form, plus the onSave flag. The boolean result is separate from
     * the InvalidCalcException thrown on failure.
     */
    boolean runCalcScript(int sessionId, HspFormCalc calc, HBRParam[] param, boolean runAsynchronously) throws InvalidCalcException;

    /**
     * Executes the specified Essbase command and return the result set in an array of string.
     * @param appName
     * @param cubeName
     * @param fieldSelection
     * @param mbrSelection
     * @throws HspOlapException
     */
    String[] executeQuery(String appName, String cubeName, String fieldSelection, String mbrSelection) throws HspOlapException;

    /**
     * Looks up a (standard) form of the specified name.
     * @param formName Name of the form
     * @param sessionId
     */
    HspForm getForm(String formName, int sessionId);

    /**
     * Returns a composite form of the specified form name.
     * @param formName
     * @param sessionId
     */
    HspCompositeForm getCompositeForm(String formName, int sessionId);
    /**
     * Id-based lookup.
     */
    HspForm getForm(int formId, int sessionId);
    /**
     * Id-based composite lookup.
     */
    HspCompositeForm getCompositeForm(int formId, int sessionId);
    /**
     * Looks up by name within the given folder.
     */
    HspForm getFormInFolder(int folderId, String formName, int sessionId);
    /**
     * Composite counterpart of getFormInFolder.
     */
    HspCompositeForm getCompositeFormInFolder(int folderId, String formName, int sessionId);
    /**
     * Returns the name for a form id.
     */
    String getFormName(int formId, int sessionId);
    /**
     * Composite counterpart of getFormName.
     */
    String getCompositeFormName(int formId, int sessionId);

    /**
     * Checks standard forms.
     */
    boolean doesFormExist(String formName, int sessionId);
    /**
     * Checks composite forms.
     */
    boolean doesCompositeFormExist(String formName, int sessionId);
    /**
     * Checks by slice name.
     */
    boolean doesSliceExist(String sliceName, int sessionId);

    /**
     * Returns the members of the form.
     */
    Vector<HspFormMember> getFormMembers(int formId, int sessionId);

    /**
     * Gets and initializes FormDef object.
     * @param formId
     * @param sessionId
     */
    HspFormDef getFormDef(int formId, int sessionId);

    /**
     * Retrieves the very basic definition for a form.
     * @param sessionId
     */
    HspFormDef getFormDef(int sessionId);

    /**
     * Creates a new formdef and returns it.
     * @param multiCurrency
     * @param sessionId
     */
    HspFormDef createFormDef(boolean multiCurrency, int sessionId);

    /**
     * Gets and initializes FormDef object for editing.
     * @param formId
     * @param sessionId
     */
    HspFormDef getFormDefForEditing(int formId, int sessionId);
    /**
     * Composite counterpart of getFormDefForEditing.
     */
    HspCompositeForm getCompositeFormForEditing(int formId, int sessionId);

    /**
     * Validates the correctness of the form definition in this FormDef object.
     * @param formDef
     * @param sessionId
     * @throws InvalidFormException
     */
    void validateFormDef(HspFormDef formDef, int sessionId) throws InvalidFormException;
    /**
     * Returns an HspFormDef. Use the returned object rather than assuming the argument was
     * changed.
     */
    HspFormDef removeInvalidDimensions(HspFormDef formDef, int sessionId);

    /**
     * The overload below adds an isCheckOut flag.
     */
    void updateForm(HspFormDef formDef, int sessionId) throws Exception;

    /**
     * Adds the composite form definition.
     * @param form
     * @param sessionId
     * @throws Exception
     */
    void addCompositeForm(HspCompositeForm form, int sessionId) throws Exception;
    /**
     * The overwrite flag is passed explicitly, with no default overload.
     */
    void updateCompositeForm(HspCompositeForm form, boolean disregardCheckoutForms, int sessionId) throws Exception;
    /**
     * The overload below adds deleteViews and deleteCalculations flags.
     */
    void deleteCompositeForm(HspCompositeForm form, int sessionId) throws Exception;
    /**
     * Flagged delete for composite forms.
     */
    void deleteCompositeForm(HspCompositeForm form, boolean deleteCheckouts, boolean deleteVmo,
        int sessionId) throws Exception;

    /**
     * Determines if a form is a composite form.
     * @param formId
     * @param sessionId
     * @return Returns true when the specified form is a composite form and false otherwise.
     */
    boolean isCompositeForm(int formId, int sessionId);

    /**
     * Adds the form definition.
     * @param formDef
     * @param sessionId
     * @throws Exception
     */
    void addForm(HspFormDef formDef, int sessionId) throws Exception;
    /**
     * The flagged overload further down also declares HspCheckOutFormException and
     * HspFormWithViewException.
     */
    void deleteForm(HspFormDef formDef, int sessionId) throws Exception;

    /**
     * Moves the specified form/composite form to the specified folder
     * @param formDef
     * @param newParentFolder
     * @param sessionId
     * @throws Exception
     */
    void moveForm(HspFormDef formDef, HspFormFolder newParentFolder, int sessionId) throws Exception;
    /**
     * Composite counterpart of moveForm.
     */
    void moveForm(HspCompositeForm compositeForm, HspFormFolder newParentFolder, int sessionId) throws Exception;

    /**
     * Cancels by form name.
     */
    void cancelUpdate(String formName, int sessionId);
    /**
     * Cancels by form id.
     */
    void cancelUpdate(int formId, int sessionId);

    /**
     * Determines if the specified form is locked by another user.
     * @param formId
     * @param sessionId
     */
    boolean isFormLocked(int formId, int sessionId);

    /**
     * Acquires the exclusive lock on the specified form.
     * @param formId
     * @param sessionId
     */
    void acquireLock(int formId, int sessionId);

    /**
     * Releases the exclusive lock on the specified form.
     * @param formId
     * @param sessionId
     */
    void releaseLock(int formId, int sessionId);

    /**
     * Builds a perspective from members.
     */
    HspPerspective createPerspective(HspMember[] members);

    /**
     * Builds a perspective from cells.
     */
    HspPerspective createPerspective(HspFormCell[] members);

    /**
     * includeEnumMember is passed explicitly.
     */
    HspPerspective createNextPerspective(HspPerspective perspective, boolean ignoreNonLevelZero);

    /**
     * Mirror of createNextPerspective.
     */
    HspPerspective createPreviousPerspective(HspPerspective perspective, boolean ignoreNonLevelZero);

    /**
     * Returns attribute member bindings for the app.
     */
    Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int memberId);

    /**
     * Also typed as attribute member bindings.
     */
    Vector<HspAttributeMemberBinding> getDerivedAttributeBindingsForAllPerspectives(int attribDimId, int memberId);

    /**
     * Built from one attribute binding.
     */
    HspDerivedAttributeBinding createDerivedAttributeBinding(HspAttributeMemberBinding binding);

    /**
     * Looks up by app and user.
     */
    HspMember getAttributeMember(int attribDimId, int memberId);

    /**
     * Adds a perspective to the lookup.
     */
    HspMember getDefinedAttributeMember(int attribDimId, int memberId, HspPerspective perspective);

    /**
     * Same arguments as getDefinedAttributeMember.
     */
    HspMember getCurrentAttributeMember(int attribDimId, int memberId, HspPerspective perspective);

    /**
     * Looks up by app and user.
     */
    HspAttributeMemberBinding getAttributeMemberBinding(int attribDimId, int memberId);

    /**
     * Adds a perspective to the lookup.
     */
    HspAttributeMemberBinding getDefinedAttributeMemberBinding(int attribDimId, int memberId, HspPerspective perspective);

    /**
     * Looks up by app and user.
     */
    HspSCAValiditySet getSCAValiditySet(int dimId, int memberId);

    /**
     * Cells are addressed by x and y on a form grid here. Cell note and column detail lookups use
     * a cells array with row and column instead.
     */
    HspLRO[] getLROsForCell(HspFormGrid formGrid, int x, int y, int sessionId) throws HspOlapException;

    /**
     * Same x and y addressing as getLROsForCell.
     */
    void removeAllLROsFromCell(HspFormGrid formGrid, int x, int y, int sessionId) throws HspOlapException;

    /**
     * Adds to the cell at x and y, which may already hold other LROs.
     */
    void addLRO(HspFormGrid formGrid, int x, int y, HspLRO lro, int sessionId) throws HspOlapException;

    /**
     * Retrieves a copy of the LRO from the form grid
     * which is associated with the specified lro data point.
     * @param formGrid
     * @param lro
     * @param sessionId
     */
    HspLRO getLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException;

    /**
     * Identifies the LRO by the object passed in rather than by coordinates.
     */
    void deleteLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException;

    /**
     * Like deleteLRO, addressed by the LRO object.
     */
    void updateLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException;

    /**
     * Returns true if the specified cell location is associated with a set of column detail.
     * @param coordinates
     * @param planType
     * @throws Exception
     */
    boolean hasColumnDetail(HspFormCell[] coordinates, int planType) throws Exception;
    /**
     * Takes a cube in place of a userId. The same pairing is used for cell notes and attachments
     * below.
     */
    boolean hasColumnDetail(HspFormCell[] coordinates, HspCube cube) throws Exception;

    /**
     * Returns a column detail from the DB that is associated with the specified
     * column detail data point.
     * @param cells
     * @param row Row of the data point
     * @param column Column of the data point
     * @throws Exception
     */
    HspColumnDetail getColumnDetail(HspFormCell[] cells, int row, int column) throws Exception;

    /**
     * Returns a cell note for the cell at the specified coordinate.
     * @param cells
     * @param row
     * @param column
     * @throws Exception
     */
    HspCellNote getCellNote(HspFormCell[] cells, int row, int column) throws Exception;

    /**
     * Returns a cell attachment for the cell at the specified coordinate.
     * @param cells
     * @param row
     * @param column
     * @throws Exception
     */
    HspCellAttach getCellAttach(HspFormCell[] cells, int row, int column) throws Exception;

    /**
     * Returns true if the specified cell location has a cell note
     * @param cells
     * @param userId
     * @throws Exception
     */
    boolean hasCellNote(HspFormCell[] cells, int userId) throws Exception;
    /**
     * Cube-based counterpart of the userId overload above.
     */
    boolean hasCellNote(HspFormCell[] cells, HspCube cube) throws Exception;

    /**
     * Returns true if the specified cell location has a cell attachment
     * @param cells
     * @param userId
     * @throws Exception
     */
    boolean hasCellAttach(HspFormCell[] cells, int userId) throws Exception;
    /**
     * Cube-based counterpart of hasCellAttach with userId.
     */
    boolean hasCellAttach(HspFormCell[] cells, HspCube cube) throws Exception;

    /**
     * Returns true if the specified cube has either cell note or cell attachment.
     * @param cube
     * @throws Exception
     */
    boolean hasCellContent(HspCube cube) throws Exception;

    /**
     * Saves the array of columnDetail in one trip to the database.
     * @param columnDetails Array object of columnDetails to save
     * @param sessionId
     * @throws Exception
     */
    void saveColumnDetails(HspColumnDetail[] columnDetails, int sessionId) throws Exception;

    /**
     * Saves the array of cell notes in one trip to the database.
     * @param cellNotes     The HspCellNote array to save
     * @param sessionId
     * @throws Exception
     */
    void saveCellNotes(HspCellNote[][] cellNotes, int sessionId) throws Exception;
    /**
     * Takes a single note, whereas saveCellNotes takes a two-dimensional array and
     * saveCellNotesMulti takes a one-dimensional one.
     */
    void saveCellNote(HspCellNote cellNote, int sessionId) throws Exception;

    /**
     * Saves the array of cell attachment in one trip to the database.
     * @param cellAttachs The HspCellAttach array to save
     * @param sessionId
     * @throws Exception
     */
    void saveCellAttachs(HspCellAttach[][] cellAttachs, int sessionId) throws Exception;

    /**
     * Creates the coordinate parameters for the specified cells.
     * @param coordinates
     * @param planType
     * @throws Exception
     */
    Integer[] createCoordinateParams(HspFormCell[] coordinates, int planType) throws Exception;

    /**
     * Creates the coordinate parameters for the specified cells.
     * @param coordinates
     * @param planType
     * @throws Exception
     */
    Integer[] createCoordinateParams(HspFormCell[] coordinates, int planType, int[] pAccountId,
        int[] pTpId) throws Exception;
    
    /**
     * This method calculates the results of a function.
     * @param params
     * @param planType
     */
    Vector<HspFormCell> evaluateFunction(List params, int queryType, int planType,
        boolean filterBySecurity, int sessionId);

    /**
     * Single-point form of evaluateFunction. The result is still a Vector of cells.
     */
    Vector<HspFormCell> evaluateFunction(HspFormCell cell, int queryType, int planType,
        boolean filterBySecurity, int sessionId);

    /**
     * Retrieves a PDFPrintOptions setting for the user. Returns the form default
     * if the user does not have individual setting.
     * @param objectId
     * @param sessionId
     */
    HspPDFPrintOptions getPDFPrintOptions(int objectId, int sessionId) throws Exception;

    /**
     * Retrieves a PDFPrintOptions setting for the user. Returns null if the user does
     * not have individual setting.
     * @param userId
     * @param sessionId
     */
    HspPDFPrintOptions getUserPDFPrintOptions(int userId, int sessionId) throws Exception;

    /**
     * Retrieves the form's default PDF print options setting.
     * @param form
     * @param sessionId
     */
    HspPDFPrintOptions getFormPDFPrintOptions(HspForm form, int sessionId) throws Exception;

    /**
     * Saves the PDFPrintOptions settings to the database.
     * @param options
     * @param sessionId
     * @throws Exception
     */
    void saveUserPDFPrintOptions(HspPDFPrintOptions options, int sessionId) throws Exception;

    /**
     * Deletes the user's PDFPrintOptions settings for the form.
     * @param objectId
     * @param sessionId
     * @throws Exception
     */
    void deleteUserPDFPrintOptions(int objectId, int sessionId) throws Exception;

    /**
     * Retrieves a UserAdHocOptions setting for the user. Returns form default if the user has not established
     * a personal setting.
     * @param objectId
     * @param sessionId
     */
    HspUserAdHocOptions getUserAdHocOptions(int objectId, int sessionId) throws Exception;
    /**
     * Form-level options. getUserAdHocOptions falls back to these when the user has none.
     */
    HspFormAdHocOptions getFormAdHocOptions(HspForm form, int sessionId) throws Exception;

    /**
     * Saves the specified AdHoc options for the user.
     * @param aOptions
     * @param sessionId
     * @throws Exception
     */
    void saveUserAdHocOptions(HspUserAdHocOptions aOptions, int sessionId) throws Exception;

    /**
     * A separate add alongside saveUserAdHocOptions for the same options type.
     */
    void addUserAdHocOptions(HspUserAdHocOptions options, int sessionId) throws Exception;

    /**
     * Form-level counterpart of saveUserAdHocOptions.
     */
    void saveFormAdHocOptions(HspFormAdHocOptions aOptions, int sessionId) throws Exception;
    /**
     * Form-level counterpart of addUserAdHocOptions.
     */
    void addFormAdHocOptions(HspFormAdHocOptions aOptions, int sessionId) throws Exception;

    /**
     * Deletes the user AdHoc options for the user if it exists.
     * @param objectId
     * @param sessionId
     * @throws Exception
     */
    void deleteUserAdHocOptions(int objectId, int sessionId) throws Exception;

    /**
     * Lists the level names under the specified member of a dimension.
     * @param planType
     * @param sDimName
     * @param sessionId
     */
    String[] listLevelNames(int planType, String sDimName, int sessionId);
    /**
     * Generation-name counterpart of listLevelNames, with the same arguments.
     */
    String[] listGenerNames(int planType, String sDimName, int sessionId);

    /**
     * Returns the substitution variables from the database.
     * @param sApplName Name of the Essbase application
     * @param planType ID of the Essbase database.
     * @param sessionId
     * @return An array of substitution variables.
     */
    String[][] essListVariables(String sApplName, int planType, int sessionId);
    /**
     * The showAll flag changes which variables are listed. The three-argument overload does not
     * state which value it uses.
     */
    String[][] essListVariables(String sApplName, int planType, boolean filterDuplicates, int sessionId);
    /**
     * Returns typed HspEssVariable objects instead of a two-dimensional String array.
     */
    HspEssVariable[] essListVariables2(String sApplName, int planType, int sessionId);

    /**
     * Deletes the specified substitution variable.
     * @param sApplName Name of the Essbase application
     * @param planType ID of the Essbase database.
     * @param varName Name of substitution variable to delete
     * @param sessionId
     */
    void essDeleteVariable(String sApplName, int planType, String varName, int sessionId);

    /**
     * Gets the value of the specified substitution variable.
     * @param sApplName Name of the Essbase application
     * @param planType ID of the Essbase database.
     * @param varName Name of substitution variable to get value for
     * @param sessionId
     */
    String essGetVariable(String sApplName, int planType, String varName, int sessionId);

    /**
     * Sets the specified substitution variable to a particular value.
     * @param sApplName Name of the Essbase application
     * @param planType ID of the Essbase database.
     * @param varName Name of substitution variable to set
     * @param sValue Value to set substitution variable to
     * @param sessionId
     */
    void essSetVariable(String sApplName, int planType, String varName, String sValue, int sessionId);

    /**
     * Returns the list of members that have at least one DTS property applied.
     */
    String[] getDTSMembers(int planType, int sessionId);

    /**
     * Returns the DTS alias of the specified member in the specified alias table.
     * @param aliasTblName
     * @param DTSMbrName
     * @param sessionId
     */
    String getDTSMemberAlias(int planType, String aliasTblName, String DTSMbrName, int sessionId);

    /**
     * Returns the (Essbase) names of all user attributes that can be associated with members under a specified dimension.
     * @param planType
     * @param dimName
     * @param sessionId
     */
    String[] getUserAttributes(int planType, String dimName, int sessionId);

    /**
     * Returns the (Essbase) names of all members that belong to the specified user attribute.
     * @param planType
     * @param dimName
     * @param UDA
     * @param sessionId
     */
    String[] getMembersWithUserAttribute(int planType, String dimName, String UDA, int sessionId);

    /**
     * Returns the (Essbase) names of all members that belong to the specified user attribute.
     * @param appName Database name to do the lookup.
     * @param dimName Name of the dimension
     * @param UDA The value of user attribute
     */
    String[] getMembersWithUserAttribute(String appName, int planType, String dimName, String UDA, int sessionId);

    /**
     * Returns the Essbase names of all user attributes associated with the specified member.
     * @param planType
     * @param mbrName The name of the member for which the caller wants UDAs
     * @param sessionId
     */
    String[] getUDAsForMember(int planType, String mbrName, int sessionId);

    /**
     * Returns a vector of RunOnSave calc rules selected as run time prompt values.
     * @param formId
     * @param sessionId
     * @throws Exception
     */
    Vector getHBRRunOnSaveRTP(int formId, int sessionId) throws Exception;

    /**
     * Deletes the form with specified form definition.
     * @param formDef
     * @param deleteCheckouts
     * @param deleteVmo
     * @param sessionId
     * @throws Exception, HspCheckOutFormException, HspFormWithViewException
     */
    void deleteForm(HspFormDef formDef, boolean deleteCheckouts, boolean deleteVmo,
        int sessionId) throws Exception, HspCheckOutFormException,
        HspFormWithViewException;

    /**
     * Updates the form definition.
     * @param formDef
     * @param disregardCheckoutForms
     * @param sessionId
     * @throws Exception, HspCheckOutFormException
     */
    void updateForm(HspFormDef formDef, boolean disregardCheckoutForms, int sessionId) throws Exception,
        HspCheckOutFormException;

    /**
     * This method is used to retrieve the form check-out for a given form.
     * @param formId specified form id
     * @param sessionId The session id
     */
    HspFormCheckOut getFormCheckOut(int formId, int sessionId);

    /**
     * Looks up and returns all the forms checked out by the specified user from
     * the database.
     * @param sessionId The session id
     */
    Vector<HspFormCheckOut> getFormCheckOutsForUser(int userId, int sessionId);

    /**
     * Looks up and returns the check-outs of the specified form.
     * @param formId
     * @param sessionId
     */
    Vector<HspFormCheckOut> getFormCheckOutsForForm(int formId, int sessionId);

    /**
     * Checks out the specified form.
     * @param formId
     * @param sessionId
     * @throws Exception
     */
    HspFormCheckOut checkOutForm(int formId, int sessionId) throws Exception;

    /**
     * Removes the check out on the specified form.
     * @param formId
     * @param sessionId
     * @throws Exception
     */
    void checkInForm(int formId, int sessionId) throws Exception;

    /**
     * Takes the block names as an array and reports the outcome as a boolean, while also declaring
     * Exception.
     */
    boolean createBlocks(String blocks[], String applicationName, String dbName) throws Exception;

    /**
     * Gets a string value for the specified text cell id.
     * @param textCellId ID of text cell value
     * @return the text cell value
     */
    String getTextCellValue(int textCellId);

    /**
     * Gets the id of the text cell value.
     * @param value the text cell value
     * @return the text cell id
     */
    int getTextCellId(String value);

    /**
     * Returns the id of the textCellValue.
     * @param value the text cell value to look for
     * @param createEntry Pass true to create a new entry if one for the value is not found
     * @param sessionId The session id
     * @return the text cell id
     * @throws Exception
     */
    int getTextCellId(String value, boolean createEntry, int sessionId) throws Exception;

    /**
     * Returns the run-on-save calcs of the form as HspFormCalc objects.
     * @param formId
     * @param sessionId
     */
    List<HspFormCalc> getRunOnSaveCalcs(int formId, int sessionId);

    /**
     * Returns the run-on-load calcs of the form as HspFormCalc objects.
     * @param formId
     * @param sessionId
     */
    List<HspFormCalc> getRunOnLoadCalcs(int formId, int sessionId);

    /**
     * Retrieves a vector of HspSpreadPattern representing
     * all the spread patterns defined in the specified application.
     * @param sessionId
     */
    Vector<HspSpreadPattern> getSpreadPatterns(int sessionId);

    /**
     * Returns the HspSpreadPattern object with the specified id.
     * @param matrixId
     */
    HspSpreadPattern getSpreadPattern(int matrixId);

    /**
     * Returns the HspSpreadPattern object with the specified name.
     * @param name
     */
    HspSpreadPattern getSpreadPattern(String name);

    /**
     * Spreads data points.
     * @param planType
     * @param cellCoords
     * @param targetValue
     * @param pattern
     * @param sessionId
     */
    void runMassAllocation(int planType, Vector cellCoords, double targetValue,
        HspSpreadPattern pattern, int sessionId) throws Exception;

    /**
     * Takes a raw Vector of patterns instead of a single HspSpreadPattern. The element type is not
     * enforced.
     */
    void runMassAllocation(int planType, Vector cellCoords, double targetValue,
        Vector patternPov, int sessionId) throws Exception;

    /**
     * Gets the row label for the formDim at the specified position.
     * @param formId
     * @param sessionId
     */
    String getFormRowLabel(int formId, int sessionId);

    /**
     * Returns the attribute bindings for the application.
     * @param attribDimId
     * @param attrMemberId
     */
    Vector<HspAttributeMemberBinding> getAttributeBindingsForAttribute(int attribDimId, int attrMemberId);

    /**
     * Retrieves a vector of HspColumnDetail objects representing all the column details
     * associated with the specified plan type.
     * @param planType
     * @throws Exception
     */
    Vector<HspColumnDetail> getColumnDetailsForPlanType(int planType) throws Exception;

    /**
     * Retrieves a vector of HspCellNote/HspCellAttachment objects representing the cell notes/attachments
     * associated with the specified plan type.
     * @param planType
     * @throws Exception
     */
    Vector<HspCellNote> getCellNoteAndAttachsForPlanType(int planType) throws Exception;

    /**
     * Retrieves a Vector of HspCellNote objects for a value of the DataPrep sparse dimension.
     * @param dpDimensionId the data prep dimension Id.
     * @return Vector
     */
    Vector<HspCellNote> getCellNotesAndAttachmentsForDPDim(int dpDimensionId) throws Exception;

    /**
     * Adds a new column detail object into the DB.
     * @param clmnDetail
     * @param sessionId
     * @throws Exception
     */
    void addColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception;

    /**
     * Updates a column detail object in the DB.
     * @param clmnDetail
     * @param sessionId
     * @throws Exception
     */
    void updateColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception;

    /**
     * Deletes a column detail object from the DB.
     * @param clmnDetail
     * @param sessionId
     * @throws Exception
     */
    void deleteColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception;

    /**
     * Adds a new cell note object into the DB.
     * @param cellNote
     * @param sessionId
     * @throws Exception
     */
    void addCellNote(HspCellNote cellNote, int sessionId) throws Exception;

    /**
     * Updates a cell note object in the DB.
     * @param cellNote
     * @param sessionId
     * @throws Exception
     */
    void updateCellNote(HspCellNote cellNote, int sessionId) throws Exception;

    /**
     * Deletes a cell note object from the DB.
     * @param cellNote
     * @param sessionId
     * @throws Exception
     */
    void deleteCellNote(HspCellNote cellNote, int sessionId) throws Exception;

    /**
     * Adds a new cell attachment into the DB.
     *
     * @param cellAtt
     *            the cell attachment to save
     * @param sessionId
     * @throws Exception
     */
    void addCellAttach(HspCellAttach cellAtt, int sessionId) throws Exception;

    /**
     * Updates a cell attachment in the DB.
     *
     * @param cellAtt
     *            the cell attachment to update
     * @param sessionId
     * @throws Exception
     */
    void updateCellAttach(HspCellAttach cellAtt, int sessionId) throws Exception;

    /**
     * Deletes a cell attachment from the DB.
     *
     * @param cellAtt
     *            the cell attachment to delete
     * @param sessionId
     * @throws Exception
     */
    void deleteCellAttach(HspCellAttach cellAtt, int sessionId) throws Exception;

    /**
     * Takes an array and handles both new and changed patterns.
     */
    void saveNewAndChangedSpreadPattern(HspSpreadPattern[] sps, int sessionId) throws Exception;

    /*
     * Returns all textcellvalue objects (HspTextCellValue).
     */
    List<HspTextCellValue> getTextCellValueCache() throws Exception;

    /*
     * Adds a new textcellvalue object.
     */
    void addTextInCellVal(HspTextCellValue textcellval) throws Exception;

    //BUSINESS RULES MANAGER
    //========================================================
    Map getAllBusinessRuleObjects(int sessionId) throws Exception;

    /**
     * The forImport flag chooses between two result sets. The one-argument overload does not state
     * which value it uses.
     */
    Map getAllBusinessRuleObjects(boolean returnBeans, int sessionId) throws Exception;

    /**
     * The Vector is raw, and elements come back untyped.
     */
    Vector getRules(int sessionId, int folderId) throws Exception;

    /**
     * The RTP argument is a plain String, and the result Vector is raw.
     */
    Vector getSequenceChildren(String seqName, String location, int sessionId) throws Exception;

    void moveRule(int parentId, int sequenceId, HspFolder inFolder) throws Exception;

    /**
     * Both the input and the result are raw Maps. Key and value types are not enforced at compile
     * time.
     */
    Map getBusinessRuleObjectDependencies(Map selectedObjs, int sessionId) throws Exception;

    /**
     * Declaring both BusinessRulesExportFailedException and Exception means a catch of Exception
     * alone covers both. Catch the specific one first if it needs separate handling.
     */
    String exportSelectedBusinessRuleObjects(Map selectedObjs, int sessionId) throws BusinessRulesExportFailedException, Exception;

    /**
     * Same pattern as the export: the specific failure exception is also covered by Exception.
     */
    void importSelectedBusinessRuleObjects(String importXML, int sessionId) throws BusinessRulesImportFailedException, Exception;

    /**
     * Returns Object, so callers must cast to the expected type.
     */
    Object getVariable(int iPlanType, int sessionId, String varName, String ruleName);

    /**
     * Returns Object. Unlike getVariable, there is no RTP argument.
     */
    Object getRule(int formId, int userId, String ruleName);

    /**
     * Takes no userId, unlike getRule and getVariable. Returns Object.
     */
    Object getSequence(int formId, String ruleName);

    <FM extends HspFormMember> Vector<FM> filterFormMembers(Vector<FM> formMembers, int flags, boolean shouldFilterFormula,
        boolean filterAsCell, int sessionId);

    /**
     * Gets Attribute Members from the list.
     * @param formMembers
     */
    Vector<HspFormMember> getAndRemoveAttributeMembers(Vector<HspFormMember> formMembers);

    /**
     * Reinitializes BRManager
     */
    void reInitBussinessRuleManager(int jsSessionId);

    /**
     * Declares plain Exception.
     */
    void migrateIdentities(int sessionId) throws Exception;

    /**
     * Keyed by member name and cells.
     */
    String[] getDrillXMLs(String cubeName, HspFormCell[] cells, int sessionId);

    /**
     * Takes no arguments.
     */
    boolean isFormRefreshOnRuleExecuteSet();

    /**
     * minimum and maximum are doubles passed alongside a planning unit id.
     */
    Vector<HspDVRule> getDataValidations(int formId, double rowLoc, double colLoc, int runOptions, int sessionId);

    /**
     * This variant takes no userId, unlike the other getDataValidations overloads.
     */
    Vector<HspDVRule> getDataValidations(int formId, int runOptions, int sessionId);

    /**
     * The shortest getDataValidations form, with only a form id and a user.
     */
    Vector<HspDVRule> getDataValidations(int runOptions, int sessionId);
    
    /**
     * Looks up by rule id.
     */
    HspDVRule getDataValidation(int ruleId, int sessionId);

    /**
     * No checked exception is declared, in contrast to getEvaluatedPromotionPath with the same
     * parameters.
     */
    HspPMPromotionPath getPotentialPromotionPath(HspPlanningUnit aPU, int filterType, int sessionId);

    /**
     * Unlike getPotentialPromotionPath, this variant declares HspValidationException, so callers
     * must handle a failed evaluation.
     */
    HspPMPromotionPath getEvaluatedPromotionPath(HspPlanningUnit aPU, int filterType, int sessionId) throws HspValidationException;

    /**
     * The method returns nothing, so any outcome other than an exception reaches the caller only
     * through the builder passed in. The caller must supply that builder.
     */
    void validate(HspPlanningUnit aPU, HspDVResultBuilder builder, int sessionId) throws HspValidationException;

    /**
     * Validates the DTS parameter of the specified member selector cell.
     * @param cell
     * @param DTSFunction
     * @throws Exception
     */
    void validateDTSParameterForMemberSelector (HspFormCell cell, String DTSFunction) throws Exception;

    /**
     * Pairs with printOlapStat.
     */
    void resetOlapStat();

    /**
     * Pairs with resetOlapStat.
     */
    void printOlapStat();

    // filter the DV rules that have the specified perspective member.
    Vector<HspDVRule> getDVRulesFilteredByPMDim(int dimId);

    /**
     * Form-scoped content is looked up by form id and content name.
     */
    HspCBFormContent getCBFormContent(int formId, String GUID, int sessionId) throws Exception;

    /**
     * Takes no userId.
     */
    Vector<HspCBFormContent> getCBFormContents(int sessionId) throws Exception;

    /**
     * Adds form-scoped content for the given user.
     */
    void addCBFormContent(HspCBFormContent content, int sessionId) throws Exception;

    /**
     * Updates form-scoped content for the given user.
     */
    void updateCBFormContent(HspCBFormContent content, int sessionId) throws Exception;

    /**
     * Deletes form-scoped content for the given user.
     */
    void deleteCBFormContent(HspCBFormContent content, int sessionId) throws Exception;

    /**
     * App-scoped content is looked up by name and user only. No app id is passed.
     */
    HspCBAppContent getCBAppContent(String GUID, int sessionId) throws Exception;

    /**
     * Takes an app id but no userId.
     */
    Vector<HspCBAppContent> getCBAppContents(int sessionId) throws Exception;

    /**
     * Adds app-scoped content for the given user.
     */
    void addCBAppContent(HspCBAppContent content, int sessionId) throws Exception;

    /**
     * Updates app-scoped content for the given user.
     */
    void updateCBAppContent(HspCBAppContent content, int sessionId) throws Exception;

    /**
     * Deletes app-scoped content for the given user.
     */
    void deleteCBAppContent(HspCBAppContent content, int sessionId) throws Exception;

    /**
     * Saves the array of cell notes in one trip to the database.
     * @param cellNotes     The HspCellNote array to save
     * @param sessionId
     * @throws Exception
     */
    void saveCellNotesMulti(HspCellNote[] cellNotes, int sessionId) throws Exception;

    /**
     * Saves the array of cell attachment in one trip to the database.
     * @param cellAttachs The HspCellAttach array to save
     * @param sessionId
     * @throws Exception
     */
    void saveCellAttachsMulti(HspCellAttach[] cellAttachs, int sessionId) throws Exception;

    /**
     * Returns all cell notes for the cell at the specified coordinate.
     * @param coordinates
     * @param planType
     * @param sessionId
     * @throws Exception
     */
    List<HspCellNote> getCellNoteMulti(HspFormCell[] coordinates, int planType, int sessionId) throws Exception;

    /**
     * Returns cell attachments for the cell at the specified coordinate.
     * @param coordinates
     * @param planType
     * @param sessionId
     * @throws Exception
     */
    List<HspCellAttach> getCellAttachMulti(HspFormCell[] coordinates, int planType, int sessionId) throws Exception;

    /**
     * Deletes an existing cell note.
     * @param note
     * @param byAdminOrAuthorOnly
     * @param sessionId
     * @throws Exception
     */
    void deleteCellNote(HspCellNote note, boolean byAdminOrAuthorOnly, int sessionId) throws Exception;

    /**
     * Deletes an existing cell attachment.
     * @param attach
     * @param byAdminOrAuthorOnly
     * @param sessionId
     * @throws Exception
     */
    void deleteCellAttach(HspCellAttach attach, boolean byAdminOrAuthorOnly, int sessionId) throws Exception;

    /**
     * Gets the ext xact detail with this xact name.
     * @param extSystemXactIdentifier
     * @param sessionId
     */
    HspExtXactDetail getExtXactDetail(String extSystemXactIdentifier, int sessionId) throws Exception;

    /**
     * Gets the ext xact detail for the planning unit.
     * @param aPlanningUnit
     * @param sessionId
     * @throws Exception
     */
    HspExtXactDetail getExtXactDetail(HspPlanningUnit aPlanningUnit, int sessionId) throws Exception;
    /**
     * Returns a Vector, unlike the other getExtXactDetail overloads, which return one detail.
     */
    Vector<HspExtXactDetail> getExtXactDetail(int scenarioId, int versionId, int puId, int sessionId) throws Exception;

    /**
     * No checked exception is declared, unlike the other external transaction methods.
     */
    String generateExtSystemXactId(HspExtXactDetail extXactDetail, int sessionId);

    /**
     * Adds a new detail object into the DB.
     * @param extXactDetail
     * @param sessionId
     * @throws Exception
     */
    void addExtXactDetail(int scenarioId, int versionId, HspExtXactDetail extXactDetail, int sessionId) throws Exception;

    /**
     * Updates a detail object in the DB.
     * @param extXactDetail
     * @param sessionId
     * @throws Exception
     */
    void updateExtXactDetail(HspExtXactDetail extXactDetail, int sessionId) throws Exception;

    /**
     * Deletes a extxact detail object from the DB.
     * @param extXactDetail
     * @param sessionId
     * @throws Exception
     */
    void deletExtXactDetail(HspExtXactDetail extXactDetail, int sessionId) throws Exception;

    /**
     * Gets the transaction for the planning unit.
     * @param scenarioId
     * @param sessionId The session id
     */
    HspExtXact getExtXact(int scenarioId, int versionId, int sessionId) throws Exception;

    /**
     * Returns nothing. The new transaction is reached with getExtXact using the same planning unit
     * and debit cell ids.
     */
    void addExtXact(int scenarioId, int versionId, int sessionId) throws Exception;

    /**
     * Deletes the transaction from the database.
     * @param xact
     * @param sessionId
     */
    void deletExtXact(HspExtXact xact, int sessionId) throws Exception;

    /**
     * This method retrieves statistic for the input form in the statistic table
     * @param formid
     */
    HspGridStatistics getGridStatistic(int formid);

    /**
     * This method retrieves statistics in the statistic table
     * @param sessionId
     */
    Vector<HspGridStatistics> getGridStatistics(int sessionId);

    /**
     * This method saves(insert/update) statistic for single form entry in GridStatistics table
     * @param gridStat
     * @param sessionId
     * @throws Exception
     */
    void saveGridStatistic(HspGridStatistics gridStat, int sessionId) throws Exception;

    /**
     * This method saves(insert/update) a lot of statistics, passed as one parameter, in one operation against DB
     * @param gridStats
     * @param sessionId
     * @throws Exception
     */
    void saveGridStatistics(Vector<HspGridStatistics> gridStats, int sessionId) throws Exception;

    /**
     * Lists all Essbase applications where each app name is a concatenation of
     * the server and application name, for example "localhost::Sample".
     * @param sessionId The session id
     * @return A string array of server::application name concatenation.
     * @throws Exception
     */
    String[] listEssbaseApps(String server, int sessionId) throws Exception;

    /**
     * Executes MaxL script and returns the result.
     * @param script   MaxL script in one or multiple lines
     * @return       Response messages of the MaxL script execution
     * @throws Exception
     */
    HspMAXLResult executeMAXLScript (String script) throws Exception;

    /**
     * Returns the essbase DB stats for the specified application and database id.
     * @param planType
     * @param sessionId
     * @throws HspOlapException
     */
    HspEssDBStats getEssDatabaseStats(int planType, int sessionId) throws HspOlapException;

    /**
     * Both the result and timelimit are long. The method declares plain Exception, so any failure
     * must be handled broadly.
     */
    long getNumberOfBlocksDataWillBeExportedFrom(String fixMembers, String excludeMembers, String colHeader, String cubeName, long dryRunTimeout, int sessionId) throws Exception;

    /**
     * This overload takes a database password as a plain String. A false result and a thrown
     * HspOlapException are separate outcomes, and callers need to handle both.
     */
    boolean EssValidateDB(String appName, String dbName, String localPath, String fileName, int sessionId) throws HspOlapException;
    /**
     * Same check as the previous overload but without a password argument. The return value and
     * the declared exception have the same meaning.
     */
    boolean EssValidateDB(String planTypeName, String localPath, String fileName, int sessionId) throws HspOlapException;

    /**
     * The counters are long values.
     */
    long getNumOfTimesCalcsLaunched();
    /**
     * The forms-saved counter, paired with initNumOfTimesFormsSaved below.
     */
    long getNumOfTimesFormsSaved();

    /**
     * Pairs with getNumOfTimesCalcsLaunched.
     */
    void initNumOfTimesCalcsLaunched();
    /**
     * Pairs with getNumOfTimesFormsSaved.
     */
    void initNumOfTimesFormsSaved();

    /**
     * The dimIds are a Vector of Integer ids, passed alongside the format setting.
     */
    void addFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception;
    /**
     * The one-argument form takes no user. The two-argument overload below adds a userId.
     */
    Vector<HspExcelFormFormat> getFormFormats(int sessionId) throws Exception;
    /**
     * Same arguments as addFormFormat.
     */
    void updateFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception;
    /**
     * userId comes first here, ahead of formId, unlike most methods in this interface. Both are
     * int, so swapping them still compiles.
     */
    HspExcelFormFormat getFormFormat(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception;

    /**
     * This overload has no isAdmin flag. The three-argument form below lets the caller choose
     * form-wide or user-specific saving.
     */
    void saveFormFormattingForUser(HspExcelFormFormat userFormFormat, int sessionId) throws Exception;

    /**
     * Saves to db either a form-wide formatting or user-specific formatting setting.
     */
    void saveFormFormattingForUser(HspExcelFormFormat userFormFormat, boolean mergingExcelFormats, int sessionId) throws Exception;

    /**
     * userId comes before formId here too. As with getFormFormat, an accidental swap of the two
     * ints is not caught at compile time.
     */
    void deleteFormFormat(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception;
    /**
     * Adds a userId to the one-argument getFormFormats.
     */
    Vector<HspExcelFormFormat> getFormFormats(int formId, int sessionId) throws Exception;
}
