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
     * @param appId
     */
    Vector<HspForm> getForms(int appId);

    /**
     * Narrows getForms to one cube within the application.
     */
    Vector<HspForm> getFormsByCubeId(int appId, int cubeId);

    /**
     * Composite forms are listed separately from standard forms.
     */
    Vector<HspCompositeForm> getCompositeForms(int appId);
    
    /**
     * Scoped by application id.
     */
    void disconnectHBRSesison(int appId);

    /**
     * Two flags choose whether forms and subfolders are included.
     */
    Vector<HspObject> getFormsForFolder(int folderId, boolean includeForms, boolean includeSubFolders, int userId);

    /**
     * Adds includeHidden to the four-argument overload. That overload does not state which value
     * it uses.
     */
    Vector<HspObject> getFormsForFolder(int folderId, boolean includeForms, boolean includeSubFolders, boolean includeHidden, int userId);

    /**
     * Lists composite forms in one folder for a user.
     */
    Vector<HspCompositeForm> getCompositeFormsForFolder(int folderId, int userId);

    /**
     * Retrieves the definitions of all relevant dimensions without populating them with members
     * or assigning current members for dense dimensions.
     * @param formId
     * @param userId
     * @throws InvalidFormException
     */
    HspFormGrid getEmptyFormGrid(int formId, int userId) throws InvalidFormException;

    /**
     * Looks up the form by name instead of by id.
     */
    HspFormGrid getEmptyFormGrid(String formName, int userId) throws InvalidFormException;

    /**
     * Both this overload and the next take a boolean, a String and an int, and differ only in
     * argument order. Swapping the first two arguments still compiles and quietly calls the other
     * overload, so check the order at call sites.
     */
    HspFormGrid getEmptyFormGrid(boolean isComposite, String formName, int userId) throws InvalidFormException;

    HspFormGrid getEmptyFormGrid(String formName, boolean isComposite, int userId) throws InvalidFormException;

    /**
     * Takes the form object directly.
     */
    HspFormGrid getEmptyFormGrid(HspForm formObject, int userId) throws InvalidFormException;

    /**
     * Only the leading boolean marks a composite form. The four-argument overload below adds a
     * second boolean before the form, so a call with two booleans resolves there instead.
     */
    HspFormGrid getEmptyFormGrid(boolean isComposite, HspForm form, int userId) throws InvalidFormException;

    /**
     * Returns a FormGrid that is set up for using in doing FormDef configuration.
     * @param isCompositeForm indicates if form is a composite form
     * @param ignoreSupressMissingOptions indicates if supress missing option are ignored
     * @param form
     * @param userId
     * @throws InvalidFormException
     */
    HspFormGrid getEmptyFormGrid(boolean isCompositeForm, boolean ignoreSupressMissingOptions, HspForm form,
        int userId) throws InvalidFormException;

    /**
     * Name-based shortcut for the flag-based overload above.
     */
    HspFormGrid getEmptyFormGridIgnoreSupressMissingOptions(String formName, int userId) throws InvalidFormException;

    /**
     * Loads by form id and page name. The overload below takes app and form names.
     */
    HspFormGrid getFormGrid(int formId, String pageName, int userId)  throws InvalidFormException;

    /**
     * Builds a preview from a form definition that need not be saved.
     */
    HspFormGrid generatePreviewFormGrid(HspFormDef formDef, int userId) throws InvalidFormException;

    /**
     * Declares plain Exception, unlike the other grid builders.
     */
    HspFormGrid generateDataGrid(HspWebGrid webGrid, HspFormDef formDef, int userId) throws Exception;

    /**
     * Returns a fully populated FormGrid. All the sparse dimensions on page and pov will be populated
     * with members according to DrillType defined in FormDim object. All dense dimensions are populated
     * with current members.
     * @param appName Name of the application
     * @param formName Name of the form (either standard or composite form)
     * @param userId
     * @return FormGrid representation of the form.
     * @throws InvalidFormException
     */
    HspFormGrid getFormGrid(String appName, String formName, int userId) throws InvalidFormException;

    /**
     * Loads the named page into an existing form grid.
     */
    void loadPage(HspFormGrid formGrid, String pageName, int userId) throws InvalidFormException;
    /**
     * Same arguments as loadPage.
     */
    void loadADMPage(HspFormGrid formGrid, String pageName, int userId) throws InvalidFormException;

    /**
     * Opens a web grid from a parent form grid. isOpening marks the first open.
     */
    HspWebGrid getWebGrid(HspFormGrid parentGrid, boolean isOpening, int userId) throws InvalidFormException;

    /**
     * Adds forRetrieve to the three-flag form above.
     */
    HspWebGrid getWebGrid(HspFormGrid parentGrid, boolean isOpening, boolean forRetrieve, int userId) throws InvalidFormException;

    /**
     * Unlike getEmptyFormGrid and getFormGrid, no checked exception is declared here.
     */
    HspCompositeGrid getCompositeGrid(String appName, String formName, int userId);

    /**
     * Takes the composite form object instead of app and form names.
     */
    HspCompositeGrid getCompositeGrid(HspCompositeForm compositeForm, int userId);

    /**
     * Declares InvalidFormException.
     */
    void saveFormGrid(HspFormGrid formGrid, int userId) throws InvalidFormException;

    /**
     * Scoped by application id.
     */
    void calcScriptChanged(int appId);
    
    /**
     * Looks up the list of all calcscripts set up in the specified form.
     * @param formId
     * @param userId
     */
    String[] getCalcList(int formId, int userId) throws HspOlapException;

    /**
     * Returns the calc rules of the form with the specified ID as HspFormCalc objects.
     * @param formId
     * @param userId
     * @throws HspOlapException
     */
    HspFormCalc[] getAllCalcList(int formId, int userId) throws HspOlapException;
    /**
     * The extra flag widens the result to include calcs that are not run-time. The two-argument
     * overload does not state which value it uses.
     */
    HspFormCalc[] getAllCalcList(int formId, int userId, boolean includeNonRunTime) throws HspOlapException;

    /**
     * This one declares HspRuntimeException, whereas the other calc list lookups declare the
     * checked HspOlapException. Callers are not forced to catch it.
     */
    HspFormCalc[] getEssbaseCalcList(int formId, int userId) throws HspRuntimeException;

    /**
     * Returns a list of run time prompts for the specified calc.
     * @param formId
     * @param userId
     * @throws Exception
     */
    HBRParam[] getRTPs(HspFormCalc calc, int formId, int userId) throws Exception;
    /**
     * Looks up run-time prompts by calc name instead of by HspFormCalc.
     */
    HBRParam[] getRTPs(String calcName, int formId, int userId) throws Exception;

    void runHBRRule(HspFormCalc calc, int formId, HBRParam[] params, int userId) throws Exception;
    /**
     * The onSave flag distinguishes a run triggered by saving. params is the HBRParam array of the
     * kind returned by getRTPs.
     */
    void runHBRRule(HspFormCalc calc, int formId, HBRParam[] params, int userId, boolean onSave) throws Exception;

    /**
     * Takes an xpath name and a locale along with the document name.
     */
    boolean isObjectLaunchable(int appId, String docName, int userId, String xpathName, String locale);

    /**
     * The List is raw, so its element type is not declared here and callers must cast what they
     * read from it.
     */
    List getRunningRules();

    /**
     * Returns a String and declares plain Exception.
     */
    String migrateHBR(String appName, int userId) throws Exception;
    /**
     * Takes no arguments and declares no checked exception.
     */
    void syncHBRUsers();
    
    /**
     * IllegalStateException is unchecked. Listing it in the throws clause does not make callers
     * handle it.
     */
    String getHBRRepos(int userId) throws IllegalStateException;
                                            
    /**
     * Keyed by form id only.
     */
    String[] getHbrSmartLists(int formId);

    /**
     * The list of calc names is raw, so the element type is not enforced. The overload below takes
     * a composite grid in place of a form id.
     */
    void validateRunOnSaveCalcs(List CalcNameList, int formId, int userId) throws InvalidCalcException;
    /**
     * Composite-grid counterpart of the form-id overload.
     */
    void validateRunOnSaveCalcs(List CalcNameList, HspCompositeGrid compositeGrid, int userId) throws InvalidCalcException;

    /**
     * Looks up by form id and calc id.
     */
    HspFormCalc getFormCalc(int formId, int calcId, HspCompositeGrid compositeGrid, int userId);
    /**
     * Looks up by calc name and app id.
     */
    HspFormCalc getFormCalc(String calcName, int appId, HspCompositeGrid compositeGrid, int userId);

    /**
     * Looks up by form id.
     */
    Vector<HspFormCalc> getFormCalcs(int formId, int userId);
    /**
     * Looks up by form name.
     */
    Vector<HspFormCalc> getFormCalcs(String formName, int userId);

    /**
     * includeChildForms controls whether child forms of the composite are covered.
     */
    Vector<HspFormCalc> getFormCalcsForComposite(int formId, boolean includeChildForms, int userId);

    /**
     * The two-argument filter form.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(int formId, int userId) throws InvalidCalcException;

    // Like getFilteredFormCalcs, but with an explicit table of values to filter with.
    Vector<HspFormCalc> getFilteredFormCalcsEx(int formId, String[][] filterValues, int userId) throws InvalidCalcException;

    /**
     * Adds the run-on-load and run-on-save flags.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(int formId, boolean runOnLoad, boolean runOnSave, int userId) throws InvalidCalcException;

    /**
     * Name-based two-argument form.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(String formName, int userId) throws InvalidCalcException;

    /**
     * Name-based form with both flags.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(String formName, boolean runOnLoad, boolean runOnSave, int userId) throws InvalidCalcException;

    /**
     * Takes a composite grid instead of a form id or name.
     */
    Vector<HspFormCalc> getFilteredFormCalcs(HspCompositeGrid compositeGrid, boolean runOnLoad, boolean runOnSave, int userId)
        throws InvalidCalcException;

    /**
     * A script passed as a String. The ASOFunctionBean overload below has the same name and arity,
     * so the argument type picks the path.
     */
    void RunCalc(int userId, String appName, String dbName, String calcScript) throws InvalidCalcException;

    /**
     * The ASO counterpart of the String-script overload. A null fourth argument would be ambiguous
     * between the two and fails to compile without a cast.
     */
    void RunCalc(int userId, String appName, String dbName, ASOFunctionBean asoCalcFunction) throws InvalidCalcException;

    /**
     * Adds the onSave flag to the String-script run.
     */
    void RunCalc(int userId, String appName, String dbName, String calcScript, boolean onSave) throws InvalidCalcException;

    /**
     * Adds the onSave flag to the ASO run.
     */
    void RunCalc(int userId, String appName, String dbName, ASOFunctionBean asoCalcFunction, boolean onSave) throws InvalidCalcException;

    /**
     * Takes a calc file name rather than script text, so it does not share an overload set with
     * RunCalc.
     */
    void RunCalcFile(int userId, String appName, String dbName, String calcFileName) throws InvalidCalcException;

    /**
     * Looks up the calc script from the server and runs it.
     * @param formId
     * @param calc
     * @param params
     * @throws InvalidCalcException Thrown if the calc script fails to run.
     */
    boolean runCalcScript(int formId, HspFormCalc calc, HBRParam[] params) throws InvalidCalcException;
    /**
     * Same as the three-argument form, plus the onSave flag. The boolean result is separate from
     * the InvalidCalcException thrown on failure.
     */
    boolean runCalcScript(int formId, HspFormCalc calc, HBRParam[] params, boolean onSave) throws InvalidCalcException;

    /**
     * Executes the specified Essbase command and return the result set in an array of string.
     * @param appName
     * @param dbName
     * @param mdxCommand
     * @param userName
     * @throws HspOlapException
     */
    String[] executeQuery(String appName, String dbName, String mdxCommand, String userName) throws HspOlapException;

    /**
     * Looks up a (standard) form of the specified name.
     * @param formName Name of the form
     * @param userId
     */
    HspForm getForm(String formName, int userId);

    /**
     * Returns a composite form of the specified form name.
     * @param formName
     * @param userId
     */
    HspCompositeForm getCompositeForm(String formName, int userId);
    /**
     * Id-based lookup.
     */
    HspForm getForm(int formId, int userId);
    /**
     * Id-based composite lookup.
     */
    HspCompositeForm getCompositeForm(int formId, int userId);
    /**
     * Looks up by name within the given folder.
     */
    HspForm getFormInFolder(int folderId, String formName, int userId);
    /**
     * Composite counterpart of getFormInFolder.
     */
    HspCompositeForm getCompositeFormInFolder(int folderId, String formName, int userId);
    /**
     * Returns the name for a form id.
     */
    String getFormName(int formId, int userId);
    /**
     * Composite counterpart of getFormName.
     */
    String getCompositeFormName(int formId, int userId);

    /**
     * Checks standard forms.
     */
    boolean doesFormExist(String formName, int userId);
    /**
     * Checks composite forms.
     */
    boolean doesCompositeFormExist(String formName, int userId);
    /**
     * Checks by slice name.
     */
    boolean doesSliceExist(String sliceName, int userId);

    /**
     * Returns the members of the form.
     */
    Vector<HspFormMember> getFormMembers(int formId, int userId);

    /**
     * Gets and initializes FormDef object.
     * @param formId
     * @param userId
     */
    HspFormDef getFormDef(int formId, int userId);

    /**
     * Retrieves the very basic definition for a form.
     * @param formId
     */
    HspFormDef getFormDef(int formId);

    /**
     * Creates a new formdef and returns it.
     * @param isComposite if true, creates a new CompositeForm
     * @param userId
     */
    HspFormDef createFormDef(boolean isComposite, int userId);

    /**
     * Gets and initializes FormDef object for editing.
     * @param formId
     * @param userId
     */
    HspFormDef getFormDefForEditing(int formId, int userId);
    /**
     * Composite counterpart of getFormDefForEditing.
     */
    HspCompositeForm getCompositeFormForEditing(int formId, int userId);

    /**
     * Validates the correctness of the form definition in this FormDef object.
     * @param formDef
     * @param userId
     * @throws InvalidFormException
     */
    void validateFormDef(HspFormDef formDef, int userId) throws InvalidFormException;
    /**
     * Returns an HspFormDef. Use the returned object rather than assuming the argument was
     * changed.
     */
    HspFormDef removeInvalidDimensions(HspFormDef formDef, int userId);

    /**
     * The overload below adds an isCheckOut flag.
     */
    void updateForm(HspFormDef formDef, int userId) throws Exception;

    /**
     * Adds the composite form definition.
     * @param compositeFormDef
     * @param userId
     * @throws Exception
     */
    void addCompositeForm(HspCompositeForm compositeFormDef, int userId) throws Exception;
    /**
     * The overwrite flag is passed explicitly, with no default overload.
     */
    void updateCompositeForm(HspCompositeForm formDef, boolean overwrite, int userId) throws Exception;
    /**
     * The overload below adds deleteViews and deleteCalculations flags.
     */
    void deleteCompositeForm(HspCompositeForm formDef, int userId) throws Exception;
    /**
     * Flagged delete for composite forms.
     */
    void deleteCompositeForm(HspCompositeForm formDef, boolean deleteViews, boolean deleteCalculations,
        int userId) throws Exception;

    /**
     * Determines if a form is a composite form.
     * @param formId
     * @param userId
     * @return Returns true when the specified form is a composite form and false otherwise.
     */
    boolean isCompositeForm(int formId, int userId);

    /**
     * Adds the form definition.
     * @param formDef
     * @param userId
     * @throws Exception
     */
    void addForm(HspFormDef formDef, int userId) throws Exception;
    /**
     * The flagged overload further down also declares HspCheckOutFormException and
     * HspFormWithViewException.
     */
    void deleteForm(HspFormDef formDef, int userId) throws Exception;

    /**
     * Moves the specified form/composite form to the specified folder
     * @param formDef
     * @param newFolder
     * @param userId
     * @throws Exception
     */
    void moveForm(HspFormDef formDef, HspFormFolder newFolder, int userId) throws Exception;
    /**
     * Composite counterpart of moveForm.
     */
    void moveForm(HspCompositeForm compositeFormDef, HspFormFolder newFolder, int userId) throws Exception;

    /**
     * Cancels by form name.
     */
    void cancelUpdate(String formName, int userId);
    /**
     * Cancels by form id.
     */
    void cancelUpdate(int formId, int userId);

    /**
     * Determines if the specified form is locked by another user.
     * @param formId
     * @param userId
     */
    boolean isFormLocked(int formId, int userId);

    /**
     * Acquires the exclusive lock on the specified form.
     * @param formId
     * @param userId
     */
    void acquireLock(int formId, int userId);

    /**
     * Releases the exclusive lock on the specified form.
     * @param formId
     * @param userId
     */
    void releaseLock(int formId, int userId);

    /**
     * Builds a perspective from members.
     */
    HspPerspective createPerspective(HspMember[] upks);

    /**
     * Builds a perspective from cells.
     */
    HspPerspective createPerspective(HspFormCell[] cells);

    /**
     * includeEnumMember is passed explicitly.
     */
    HspPerspective createNextPerspective(HspPerspective pov, boolean includeEnumMember);

    /**
     * Mirror of createNextPerspective.
     */
    HspPerspective createPreviousPerspective(HspPerspective pov, boolean includeEnumMember);

    /**
     * Returns attribute member bindings for the app.
     */
    Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int appId, int userId);

    /**
     * Also typed as attribute member bindings.
     */
    Vector<HspAttributeMemberBinding> getDerivedAttributeBindingsForAllPerspectives(int appId, int userId);

    /**
     * Built from one attribute binding.
     */
    HspDerivedAttributeBinding createDerivedAttributeBinding(HspAttributeMemberBinding attrMemberBinding);

    /**
     * Looks up by app and user.
     */
    HspMember getAttributeMember(int appId, int userId);

    /**
     * Adds a perspective to the lookup.
     */
    HspMember getDefinedAttributeMember(int appId, int userId, HspPerspective pov);

    /**
     * Same arguments as getDefinedAttributeMember.
     */
    HspMember getCurrentAttributeMember(int appId, int userId, HspPerspective pov);

    /**
     * Looks up by app and user.
     */
    HspAttributeMemberBinding getAttributeMemberBinding(int appId, int userId);

    /**
     * Adds a perspective to the lookup.
     */
    HspAttributeMemberBinding getDefinedAttributeMemberBinding(int appId, int userId, HspPerspective pov);

    /**
     * Looks up by app and user.
     */
    HspSCAValiditySet getSCAValiditySet(int appId, int userId);

    /**
     * Cells are addressed by x and y on a form grid here. Cell note and column detail lookups use
     * a cells array with row and column instead.
     */
    HspLRO[] getLROsForCell(HspFormGrid formGrid, int x, int y, int userId) throws HspOlapException;

    /**
     * Same x and y addressing as getLROsForCell.
     */
    void removeAllLROsFromCell(HspFormGrid formGrid, int x, int y, int userId) throws HspOlapException;

    /**
     * Adds to the cell at x and y, which may already hold other LROs.
     */
    void addLRO(HspFormGrid formGrid, int x, int y, HspLRO lro, int userId) throws HspOlapException;

    /**
     * Retrieves a copy of the LRO from the form grid
     * which is associated with the specified lro data point.
     * @param formGrid
     * @param ilro
     * @param userId
     */
    HspLRO getLRO(HspFormGrid formGrid, HspLRO ilro, int userId) throws HspOlapException;

    /**
     * Identifies the LRO by the object passed in rather than by coordinates.
     */
    void deleteLRO(HspFormGrid formGrid, HspLRO lro, int userId) throws HspOlapException;

    /**
     * Like deleteLRO, addressed by the LRO object.
     */
    void updateLRO(HspFormGrid formGrid, HspLRO lro, int userId) throws HspOlapException;

    /**
     * Returns true if the specified cell location is associated with a set of column detail.
     * @param cells
     * @param userId
     * @throws Exception
     */
    boolean hasColumnDetail(HspFormCell[] cells, int userId) throws Exception;
    /**
     * Takes a cube in place of a userId. The same pairing is used for cell notes and attachments
     * below.
     */
    boolean hasColumnDetail(HspFormCell[] cells, HspCube cube) throws Exception;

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
     * @param colDetails Array object of columnDetails to save
     * @param userId
     * @throws Exception
     */
    void saveColumnDetails(HspColumnDetail[] colDetails, int userId) throws Exception;

    /**
     * Saves the array of cell notes in one trip to the database.
     * @param cellNotes     The HspCellNote array to save
     * @param userId
     * @throws Exception
     */
    void saveCellNotes(HspCellNote[][] cellNotes, int userId) throws Exception;
    /**
     * Takes a single note, whereas saveCellNotes takes a two-dimensional array and
     * saveCellNotesMulti takes a one-dimensional one.
     */
    void saveCellNote(HspCellNote aCellNote, int userId) throws Exception;

    /**
     * Saves the array of cell attachment in one trip to the database.
     * @param cellAttachments The HspCellAttach array to save
     * @param userId
     * @throws Exception
     */
    void saveCellAttachs(HspCellAttach[][] cellAttachments, int userId) throws Exception;

    /**
     * Creates the coordinate parameters for the specified cells.
     * @param cells
     * @param userId
     * @throws Exception
     */
    Integer[] createCoordinateParams(HspFormCell[] cells, int userId) throws Exception;

    /**
     * Creates the coordinate parameters for the specified cells.
     * @param cells
     * @param userId
     * @throws Exception
     */
    Integer[] createCoordinateParams(HspFormCell[] cells, int userId, int[] aCoordinateListOfEssbaseDBDenseDimAndRows,
        int[] aCoordinateListOfEssbaseDBSparseDims) throws Exception;
    
    /**
     * This method calculates the results of a function.
     * @param dataPointList
     * @param userId user ID that is submitting the function.
     */
    Vector<HspFormCell> evaluateFunction(List dataPointList, int contextLevel, int userId,
        boolean evalBetweenPhases, int formId);

    /**
     * Single-point form of evaluateFunction. The result is still a Vector of cells.
     */
    Vector<HspFormCell> evaluateFunction(HspFormCell dataPoint, int contextLevel, int userId,
        boolean evalBetweenPhases, int formId);

    /**
     * Retrieves a PDFPrintOptions setting for the user. Returns the form default
     * if the user does not have individual setting.
     * @param formId
     * @param userId
     */
    HspPDFPrintOptions getPDFPrintOptions(int formId, int userId) throws Exception;

    /**
     * Retrieves a PDFPrintOptions setting for the user. Returns null if the user does
     * not have individual setting.
     * @param formId
     * @param userId
     */
    HspPDFPrintOptions getUserPDFPrintOptions(int formId, int userId) throws Exception;

    /**
     * Retrieves the form's default PDF print options setting.
     * @param form
     * @param userId
     */
    HspPDFPrintOptions getFormPDFPrintOptions(HspForm form, int userId) throws Exception;

    /**
     * Saves the PDFPrintOptions settings to the database.
     * @param options
     * @param userId
     * @throws Exception
     */
    void saveUserPDFPrintOptions(HspPDFPrintOptions options, int userId) throws Exception;

    /**
     * Deletes the user's PDFPrintOptions settings for the form.
     * @param formId
     * @param userId
     * @throws Exception
     */
    void deleteUserPDFPrintOptions(int formId, int userId) throws Exception;

    /**
     * Retrieves a UserAdHocOptions setting for the user. Returns form default if the user has not established
     * a personal setting.
     * @param formId
     * @param userId
     */
    HspUserAdHocOptions getUserAdHocOptions(int formId, int userId) throws Exception;
    /**
     * Form-level options. getUserAdHocOptions falls back to these when the user has none.
     */
    HspFormAdHocOptions getFormAdHocOptions(HspForm form, int userId) throws Exception;

    /**
     * Saves the specified AdHoc options for the user.
     * @param aOptions
     * @param userId
     * @throws Exception
     */
    void saveUserAdHocOptions(HspUserAdHocOptions aOptions, int userId) throws Exception;

    /**
     * A separate add alongside saveUserAdHocOptions for the same options type.
     */
    void addUserAdHocOptions(HspUserAdHocOptions options, int userId) throws Exception;

    /**
     * Form-level counterpart of saveUserAdHocOptions.
     */
    void saveFormAdHocOptions(HspFormAdHocOptions aOptions, int userId) throws Exception;
    /**
     * Form-level counterpart of addUserAdHocOptions.
     */
    void addFormAdHocOptions(HspFormAdHocOptions aOptions, int userId) throws Exception;

    /**
     * Deletes the user AdHoc options for the user if it exists.
     * @param formId
     * @param userId
     * @throws Exception
     */
    void deleteUserAdHocOptions(int formId, int userId) throws Exception;

    /**
     * Lists the level names under the specified member of a dimension.
     * @param dimId
     * @param memberName
     * @param userId
     */
    String[] listLevelNames(int dimId, String memberName, int userId);
    /**
     * Generation-name counterpart of listLevelNames, with the same arguments.
     */
    String[] listGenerNames(int dimId, String memberName, int userId);

    /**
     * Returns the substitution variables from the database.
     * @param appName Name of the Essbase application
     * @param dbId ID of the Essbase database.
     * @param userId
     * @return An array of substitution variables.
     */
    String[][] essListVariables(String appName, int dbId, int userId);
    /**
     * The showAll flag changes which variables are listed. The three-argument overload does not
     * state which value it uses.
     */
    String[][] essListVariables(String appName, int dbId, boolean showAll, int userId);
    /**
     * Returns typed HspEssVariable objects instead of a two-dimensional String array.
     */
    HspEssVariable[] essListVariables2(String appName, int dbId, int userId);

    /**
     * Deletes the specified substitution variable.
     * @param appName Name of the Essbase application
     * @param dbId ID of the Essbase database.
     * @param varName Name of substitution variable to delete
     * @param userId
     */
    void essDeleteVariable(String appName, int dbId, String varName, int userId);

    /**
     * Gets the value of the specified substitution variable.
     * @param appName Name of the Essbase application
     * @param dbId ID of the Essbase database.
     * @param varName Name of substitution variable to get value for
     * @param userId
     */
    String essGetVariable(String appName, int dbId, String varName, int userId);

    /**
     * Sets the specified substitution variable to a particular value.
     * @param appName Name of the Essbase application
     * @param dbId ID of the Essbase database.
     * @param varName Name of substitution variable to set
     * @param varValue Value to set substitution variable to
     * @param userId
     */
    void essSetVariable(String appName, int dbId, String varName, String varValue, int userId);

    /**
     * Returns the list of members that have at least one DTS property applied.
     */
    String[] getDTSMembers(int aDimId, int userId);

    /**
     * Returns the DTS alias of the specified member in the specified alias table.
     * @param memberName
     * @param aliasTbl
     * @param userId
     */
    String getDTSMemberAlias(int dimId, String memberName, String aliasTbl, int userId);

    /**
     * Returns the (Essbase) names of all user attributes that can be associated with members under a specified dimension.
     * @param dimId
     * @param memberName
     * @param userId
     */
    String[] getUserAttributes(int dimId, String memberName, int userId);

    /**
     * Returns the (Essbase) names of all members that belong to the specified user attribute.
     * @param dimId
     * @param memberName
     * @param attrValue
     * @param userId
     */
    String[] getMembersWithUserAttribute(int dimId, String memberName, String attrValue, int userId);

    /**
     * Returns the (Essbase) names of all members that belong to the specified user attribute.
     * @param appName Database name to do the lookup.
     * @param dimName Name of the dimension
     * @param attrValue The value of user attribute
     */
    String[] getMembersWithUserAttribute(String appName, int dbId, String dimName, String attrValue, int userId);

    /**
     * Returns the Essbase names of all user attributes associated with the specified member.
     * @param appId
     * @param memberName The name of the member for which the caller wants UDAs
     * @param userId
     */
    String[] getUDAsForMember(int appId, String memberName, int userId);

    /**
     * Returns a vector of RunOnSave calc rules selected as run time prompt values.
     * @param sessionId
     * @param userId
     * @throws Exception
     */
    Vector getHBRRunOnSaveRTP(int sessionId, int userId) throws Exception;

    /**
     * Deletes the form with specified form definition.
     * @param formDef
     * @param deleteViews
     * @param deleteCalculations
     * @param userId
     * @throws Exception, HspCheckOutFormException, HspFormWithViewException
     */
    void deleteForm(HspFormDef formDef, boolean deleteViews, boolean deleteCalculations,
        int userId) throws Exception, HspCheckOutFormException,
        HspFormWithViewException;

    /**
     * Updates the form definition.
     * @param formDef
     * @param isCheckOut
     * @param userId
     * @throws Exception, HspCheckOutFormException
     */
    void updateForm(HspFormDef formDef, boolean isCheckOut, int userId) throws Exception,
        HspCheckOutFormException;

    /**
     * This method is used to retrieve the form check-out for a given form.
     * @param formId specified form id
     * @param userId user ID that is submitting the function.
     */
    HspFormCheckOut getFormCheckOut(int formId, int userId);

    /**
     * Looks up and returns all the forms checked out by the specified user from
     * the database.
     * @param userId Specified user Id.
     */
    Vector<HspFormCheckOut> getFormCheckOutsForUser(int appId, int userId);

    /**
     * Looks up and returns the check-outs of the specified form.
     * @param formId
     * @param userId
     */
    Vector<HspFormCheckOut> getFormCheckOutsForForm(int formId, int userId);

    /**
     * Checks out the specified form.
     * @param formId
     * @param userId
     * @throws Exception
     */
    HspFormCheckOut checkOutForm(int formId, int userId) throws Exception;

    /**
     * Removes the check out on the specified form.
     * @param formId
     * @param userId
     * @throws Exception
     */
    void checkInForm(int formId, int userId) throws Exception;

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
     * @param textCellValue the text cell value
     * @return the text cell id
     */
    int getTextCellId(String textCellValue);

    /**
     * Returns the id of the textCellValue.
     * @param textCellValue the text cell value to look for
     * @param isCheckOut is the operation checked out.
     * @param userId the user making the request
     * @return the text cell id
     * @throws Exception
     */
    int getTextCellId(String textCellValue, boolean isCheckOut, int userId) throws Exception;

    /**
     * Returns the run-on-save calcs of the form as HspFormCalc objects.
     * @param formId
     * @param userId
     */
    List<HspFormCalc> getRunOnSaveCalcs(int formId, int userId);

    /**
     * Returns the run-on-load calcs of the form as HspFormCalc objects.
     * @param formId
     * @param userId
     */
    List<HspFormCalc> getRunOnLoadCalcs(int formId, int userId);

    /**
     * Retrieves a vector of HspSpreadPattern representing
     * all the spread patterns defined in the specified application.
     * @param appId
     */
    Vector<HspSpreadPattern> getSpreadPatterns(int appId);

    /**
     * Returns the HspSpreadPattern object with the specified id.
     * @param matrixId
     */
    HspSpreadPattern getSpreadPattern(int matrixId);

    /**
     * Returns the HspSpreadPattern object with the specified name.
     * @param matrixName
     */
    HspSpreadPattern getSpreadPattern(String matrixName);

    /**
     * Spreads data points.
     * @param appId
     * @param v
     * @param amount
     * @param pattern
     * @param userId
     */
    void runMassAllocation(int appId, Vector v, double amount,
        HspSpreadPattern pattern, int userId) throws Exception;

    /**
     * Takes a raw Vector of patterns instead of a single HspSpreadPattern. The element type is not
     * enforced.
     */
    void runMassAllocation(int appId, Vector v, double amount,
        Vector patterns, int userId) throws Exception;

    /**
     * Gets the row label for the formDim at the specified position.
     * @param formId
     * @param formDimIndex
     */
    String getFormRowLabel(int formId, int formDimIndex);

    /**
     * Returns the attribute bindings for the application.
     * @param applicationID
     * @param userId
     */
    Vector<HspAttributeMemberBinding> getAttributeBindingsForAttribute(int applicationID, int userId);

    /**
     * Retrieves a vector of HspColumnDetail objects representing all the column details
     * associated with the specified plan type.
     * @param planTypeId
     * @throws Exception
     */
    Vector<HspColumnDetail> getColumnDetailsForPlanType(int planTypeId) throws Exception;

    /**
     * Retrieves a vector of HspCellNote/HspCellAttachment objects representing the cell notes/attachments
     * associated with the specified plan type.
     * @param planTypeId
     * @throws Exception
     */
    Vector<HspCellNote> getCellNoteAndAttachsForPlanType(int planTypeId) throws Exception;

    /**
     * Retrieves a Vector of HspCellNote objects for a value of the DataPrep sparse dimension.
     * @param dataPrepDimId the data prep dimension Id.
     * @return Vector
     */
    Vector<HspCellNote> getCellNotesAndAttachmentsForDPDim(int dataPrepDimId) throws Exception;

    /**
     * Adds a new column detail object into the DB.
     * @param colDet
     * @param userId
     * @throws Exception
     */
    void addColumnDetail(HspColumnDetail colDet, int userId) throws Exception;

    /**
     * Updates a column detail object in the DB.
     * @param colDet
     * @param userId
     * @throws Exception
     */
    void updateColumnDetail(HspColumnDetail colDet, int userId) throws Exception;

    /**
     * Deletes a column detail object from the DB.
     * @param colDet
     * @param userId
     * @throws Exception
     */
    void deleteColumnDetail(HspColumnDetail colDet, int userId) throws Exception;

    /**
     * Adds a new cell note object into the DB.
     * @param cellNote
     * @param userId
     * @throws Exception
     */
    void addCellNote(HspCellNote cellNote, int userId) throws Exception;

    /**
     * Updates a cell note object in the DB.
     * @param cellNote
     * @param userId
     * @throws Exception
     */
    void updateCellNote(HspCellNote cellNote, int userId) throws Exception;

    /**
     * Deletes a cell note object from the DB.
     * @param cellNote
     * @param userId
     * @throws Exception
     */
    void deleteCellNote(HspCellNote cellNote, int userId) throws Exception;

    /**
     * Adds a new cell attachment into the DB.
     *
     * @param cellAtt
     *            the cell attachment to save
     * @param userId
     * @throws Exception
     */
    void addCellAttach(HspCellAttach cellAtt, int userId) throws Exception;

    /**
     * Updates a cell attachment in the DB.
     *
     * @param cellAtt
     *            the cell attachment to update
     * @param userId
     * @throws Exception
     */
    void updateCellAttach(HspCellAttach cellAtt, int userId) throws Exception;

    /**
     * Deletes a cell attachment from the DB.
     *
     * @param cellAtt
     *            the cell attachment to delete
     * @param userId
     * @throws Exception
     */
    void deleteCellAttach(HspCellAttach cellAtt, int userId) throws Exception;

    /**
     * Takes an array and handles both new and changed patterns.
     */
    void saveNewAndChangedSpreadPattern(HspSpreadPattern[] spreadPatterns, int userId) throws Exception;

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
    Map getAllBusinessRuleObjects(int userId) throws Exception;

    /**
     * The forImport flag chooses between two result sets. The one-argument overload does not state
     * which value it uses.
     */
    Map getAllBusinessRuleObjects(boolean forImport, int userId) throws Exception;

    /**
     * The Vector is raw, and elements come back untyped.
     */
    Vector getRules(int formId, int userId) throws Exception;

    /**
     * The RTP argument is a plain String, and the result Vector is raw.
     */
    Vector getSequenceChildren(String sequenceName, String RTP, int userId) throws Exception;

    void moveRule(int parentId, int sequenceId, HspFolder inFolder) throws Exception;

    /**
     * Both the input and the result are raw Maps. Key and value types are not enforced at compile
     * time.
     */
    Map getBusinessRuleObjectDependencies(Map objects, int userId) throws Exception;

    /**
     * Declaring both BusinessRulesExportFailedException and Exception means a catch of Exception
     * alone covers both. Catch the specific one first if it needs separate handling.
     */
    String exportSelectedBusinessRuleObjects(Map objects, int userId) throws BusinessRulesExportFailedException, Exception;

    /**
     * Same pattern as the export: the specific failure exception is also covered by Exception.
     */
    void importSelectedBusinessRuleObjects(String importXML, int userId) throws BusinessRulesImportFailedException, Exception;

    /**
     * Returns Object, so callers must cast to the expected type.
     */
    Object getVariable(int formId, int userId, String variableName, String RTP);

    /**
     * Returns Object. Unlike getVariable, there is no RTP argument.
     */
    Object getRule(int formId, int userId, String ruleName);

    /**
     * Takes no userId, unlike getRule and getVariable. Returns Object.
     */
    Object getSequence(int formId, String ruleName);

    <FM extends HspFormMember> Vector<FM> filterFormMembers(Vector<FM> memberList, int formId, boolean includeFileMessage,
        boolean iPartiallyVisible, int userId);

    /**
     * Gets Attribute Members from the list.
     * @param memberList
     */
    Vector<HspFormMember> getAndRemoveAttributeMembers(Vector<HspFormMember> memberList);

    /**
     * Reinitializes BRManager
     */
    void reInitBussinessRuleManager(int appId);

    /**
     * Declares plain Exception.
     */
    void migrateIdentities(int userId) throws Exception;

    /**
     * Keyed by member name and cells.
     */
    String[] getDrillXMLs(String memberName, HspFormCell[] cells, int userId);

    /**
     * Takes no arguments.
     */
    boolean isFormRefreshOnRuleExecuteSet();

    /**
     * minimum and maximum are doubles passed alongside a planning unit id.
     */
    Vector<HspDVRule> getDataValidations(int formId, double minimum, double maximum, int planningUnitId, int userId);

    /**
     * This variant takes no userId, unlike the other getDataValidations overloads.
     */
    Vector<HspDVRule> getDataValidations(int formId, int relFormDimIdx, int planningUnitId);

    /**
     * The shortest getDataValidations form, with only a form id and a user.
     */
    Vector<HspDVRule> getDataValidations(int formId, int userId);
    
    /**
     * Looks up by rule id.
     */
    HspDVRule getDataValidation(int ruleId, int userId);

    /**
     * No checked exception is declared, in contrast to getEvaluatedPromotionPath with the same
     * parameters.
     */
    HspPMPromotionPath getPotentialPromotionPath(HspPlanningUnit aPU, int relFormDimIdx, int userId);

    /**
     * Unlike getPotentialPromotionPath, this variant declares HspValidationException, so callers
     * must handle a failed evaluation.
     */
    HspPMPromotionPath getEvaluatedPromotionPath(HspPlanningUnit aPU, int relFormDimIdx, int userId) throws HspValidationException;

    /**
     * The method returns nothing, so any outcome other than an exception reaches the caller only
     * through the builder passed in. The caller must supply that builder.
     */
    void validate(HspPlanningUnit aPU, HspDVResultBuilder result, int userId) throws HspValidationException;

    /**
     * Validates the DTS parameter of the specified member selector cell.
     * @param cell
     * @param dtsParameter
     * @throws Exception
     */
    void validateDTSParameterForMemberSelector (HspFormCell cell, String dtsParameter) throws Exception;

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
    HspCBFormContent getCBFormContent(int formId, String contentName, int userId) throws Exception;

    /**
     * Takes no userId.
     */
    Vector<HspCBFormContent> getCBFormContents(int formId) throws Exception;

    /**
     * Adds form-scoped content for the given user.
     */
    void addCBFormContent(HspCBFormContent content, int userId) throws Exception;

    /**
     * Updates form-scoped content for the given user.
     */
    void updateCBFormContent(HspCBFormContent content, int userId) throws Exception;

    /**
     * Deletes form-scoped content for the given user.
     */
    void deleteCBFormContent(HspCBFormContent content, int userId) throws Exception;

    /**
     * App-scoped content is looked up by name and user only. No app id is passed.
     */
    HspCBAppContent getCBAppContent(String contentName, int userId) throws Exception;

    /**
     * Takes an app id but no userId.
     */
    Vector<HspCBAppContent> getCBAppContents(int appId) throws Exception;

    /**
     * Adds app-scoped content for the given user.
     */
    void addCBAppContent(HspCBAppContent content, int userId) throws Exception;

    /**
     * Updates app-scoped content for the given user.
     */
    void updateCBAppContent(HspCBAppContent content, int userId) throws Exception;

    /**
     * Deletes app-scoped content for the given user.
     */
    void deleteCBAppContent(HspCBAppContent content, int userId) throws Exception;

    /**
     * Saves the array of cell notes in one trip to the database.
     * @param cellNotes     The HspCellNote array to save
     * @param userId
     * @throws Exception
     */
    void saveCellNotesMulti(HspCellNote[] cellNotes, int userId) throws Exception;

    /**
     * Saves the array of cell attachment in one trip to the database.
     * @param cellAttachments The HspCellAttach array to save
     * @param userId
     * @throws Exception
     */
    void saveCellAttachsMulti(HspCellAttach[] cellAttachments, int userId) throws Exception;

    /**
     * Returns all cell notes for the cell at the specified coordinate.
     * @param cells
     * @param row
     * @param column
     * @throws Exception
     */
    List<HspCellNote> getCellNoteMulti(HspFormCell[] cells, int row, int column) throws Exception;

    /**
     * Returns cell attachments for the cell at the specified coordinate.
     * @param cells
     * @param row
     * @param column
     * @throws Exception
     */
    List<HspCellAttach> getCellAttachMulti(HspFormCell[] cells, int row, int column) throws Exception;

    /**
     * Deletes an existing cell note.
     * @param note
     * @param isFromCheckOut
     * @param userId
     * @throws Exception
     */
    void deleteCellNote(HspCellNote note, boolean isFromCheckOut, int userId) throws Exception;

    /**
     * Deletes an existing cell attachment.
     * @param attach
     * @param isFromCheckOut
     * @param userId
     * @throws Exception
     */
    void deleteCellAttach(HspCellAttach attach, boolean isFromCheckOut, int userId) throws Exception;

    /**
     * Gets the ext xact detail with this xact name.
     * @param aXactName
     * @param userId
     */
    HspExtXactDetail getExtXactDetail(String aXactName, int userId) throws Exception;

    /**
     * Gets the ext xact detail for the planning unit.
     * @param aPlanningUnit
     * @param userId
     * @throws Exception
     */
    HspExtXactDetail getExtXactDetail(HspPlanningUnit aPlanningUnit, int userId) throws Exception;
    /**
     * Returns a Vector, unlike the other getExtXactDetail overloads, which return one detail.
     */
    Vector<HspExtXactDetail> getExtXactDetail(int appId, int dbId, int cellDefId, int userId) throws Exception;

    /**
     * No checked exception is declared, unlike the other external transaction methods.
     */
    String generateExtSystemXactId(HspExtXactDetail aXactDetail, int userId);

    /**
     * Adds a new detail object into the DB.
     * @param xactDet
     * @param userId
     * @throws Exception
     */
    void addExtXactDetail(int aPlanningUnitId, int aDebitCellId, HspExtXactDetail xactDet, int userId) throws Exception;

    /**
     * Updates a detail object in the DB.
     * @param xactDet
     * @param userId
     * @throws Exception
     */
    void updateExtXactDetail(HspExtXactDetail xactDet, int userId) throws Exception;

    /**
     * Deletes a extxact detail object from the DB.
     * @param xactDet
     * @param userId
     * @throws Exception
     */
    void deletExtXactDetail(HspExtXactDetail xactDet, int userId) throws Exception;

    /**
     * Gets the transaction for the planning unit.
     * @param aPlanningUnitId
     * @param userId The user making the request.
     */
    HspExtXact getExtXact(int aPlanningUnitId, int aDebitCellId, int userId) throws Exception;

    /**
     * Returns nothing. The new transaction is reached with getExtXact using the same planning unit
     * and debit cell ids.
     */
    void addExtXact(int aPlanningUnitId, int aDebitCellId, int userId) throws Exception;

    /**
     * Deletes the transaction from the database.
     * @param xact
     * @param userId
     */
    void deletExtXact(HspExtXact xact, int userId) throws Exception;

    /**
     * This method retrieves statistic for the input form in the statistic table
     * @param formid
     */
    HspGridStatistics getGridStatistic(int formid);

    /**
     * This method retrieves statistics in the statistic table
     * @param appId
     */
    Vector<HspGridStatistics> getGridStatistics(int appId);

    /**
     * This method saves(insert/update) statistic for single form entry in GridStatistics table
     * @param statistic
     * @param userid
     * @throws Exception
     */
    void saveGridStatistic(HspGridStatistics statistic, int userid) throws Exception;

    /**
     * This method saves(insert/update) a lot of statistics, passed as one parameter, in one operation against DB
     * @param statisticVec
     * @param userid
     * @throws Exception
     */
    void saveGridStatistics(Vector<HspGridStatistics> statisticVec, int userid) throws Exception;

    /**
     * Lists all Essbase applications where each app name is a concatenation of
     * the server and application name, for example "localhost::Sample".
     * @param userId ID of the user requesting Essbase app info.
     * @return A string array of server::application name concatenation.
     * @throws Exception
     */
    String[] listEssbaseApps(String userName, int userId) throws Exception;

    /**
     * Executes MaxL script and returns the result.
     * @param script   MaxL script in one or multiple lines
     * @return       Response messages of the MaxL script execution
     * @throws Exception
     */
    HspMAXLResult executeMAXLScript (String script) throws Exception;

    /**
     * Returns the essbase DB stats for the specified application and database id.
     * @param appId
     * @param databaseId
     * @throws HspOlapException
     */
    HspEssDBStats getEssDatabaseStats(int appId, int databaseId) throws HspOlapException;

    /**
     * Both the result and timelimit are long. The method declares plain Exception, so any failure
     * must be handled broadly.
     */
    long getNumberOfBlocksDataWillBeExportedFrom(String appName, String dbName, String ruleName, String textFileName, long timelimit, int userId) throws Exception;

    /**
     * This overload takes a database password as a plain String. A false result and a thrown
     * HspOlapException are separate outcomes, and callers need to handle both.
     */
    boolean EssValidateDB(String appName, String dbName, String dbUser, String dbPwd, int userId) throws HspOlapException;
    /**
     * Same check as the previous overload but without a password argument. The return value and
     * the declared exception have the same meaning.
     */
    boolean EssValidateDB(String appName, String dbName, String dbUser, int userId) throws HspOlapException;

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
    void addFormFormat(HspExcelFormFormat formatSetting, Vector<Integer> dimIds, int userId) throws Exception;
    /**
     * The one-argument form takes no user. The two-argument overload below adds a userId.
     */
    Vector<HspExcelFormFormat> getFormFormats(int formId) throws Exception;
    /**
     * Same arguments as addFormFormat.
     */
    void updateFormFormat(HspExcelFormFormat formatSetting, Vector<Integer> dimIds, int userId) throws Exception;
    /**
     * userId comes first here, ahead of formId, unlike most methods in this interface. Both are
     * int, so swapping them still compiles.
     */
    HspExcelFormFormat getFormFormat(int userId, int formId, Vector<Integer> dimIds, int formatType) throws Exception;

    /**
     * This overload has no isAdmin flag. The three-argument form below lets the caller choose
     * form-wide or user-specific saving.
     */
    void saveFormFormattingForUser(HspExcelFormFormat formattingForUser, int userId) throws Exception;

    /**
     * Saves to db either a form-wide formatting or user-specific formatting setting.
     */
    void saveFormFormattingForUser(HspExcelFormFormat xlsFormSetting, boolean isAdmin, int userId) throws Exception;

    /**
     * userId comes before formId here too. As with getFormFormat, an accidental swap of the two
     * ints is not caught at compile time.
     */
    void deleteFormFormat(int userId, int formId, Vector<Integer> dimIds, int formatType) throws Exception;
    /**
     * Adds a userId to the one-argument getFormFormats.
     */
    Vector<HspExcelFormFormat> getFormFormats(int formId, int userId) throws Exception;
}
