package com.brinera.planning;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspLMPaneNavDetails;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPaneCoordinates;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.NewHspFormFolderSet;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	// Objects modeling the API framework
	private HspFMDB hspFMDB;
	private HspSecDB hspSecDB;


	/**
	 * -1 until a session is assigned. Every database call passes this id.
	 */
	private int sessionId = -1;
	
    // Form design
	private int wizardPage = 0;
	private boolean designMode = true;
	private HspFormDef workingFormDefinition = null;
	/**
	 * One flag per form wizard tab. canSave and validateTab rely on this length of 3.
	 */
	private boolean[] validatedTabs = new boolean[3];
	
	private HspCompositeForm workingCompositeForm = null;
	private HspCompositeGrid workingCompositeGrid = null;
	
	// Currently open composite form 
	private int paneCounter = -1;			
	/**
	 * Reset to null together with paneCounter -1, selectedPane -1, selectedLayout, navigationTable
	 * and coordinateTable whenever composite editing is cancelled.
	 */
	private HashMap paneList = null;			// lookup hashtable of the generated panes 
	private String selectedLayout = null;		// currently selected layout
	private ArrayList<HspLMPaneNavDetails> navigationTable = null;		// contains the navigation details for all panes: ex links between panes, layouts list for panes
	private HashMap<Integer, HspPaneCoordinates> coordinateTable = null; // contains the coordinates of all panes
	private int selectedPane = -1;				// currently selected pane	
	
	  /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 //
	// Security service methods
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * syncs user or group with id
	 * 
	 * 
	 *  @param identity - identity string of the group or user
	 */
	public void syncUserOrGroupWithIdentity(String identity) {
		try {
			// Any failure becomes an HspRuntimeException keyed by the identity. The original
			// exception is logged only at finer level and is not attached as the cause.
			hspSecDB.syncUserOrGroupWithIdentity(identity, sessionId);
		}
		catch(Exception e) {
			logger.finer(e.getLocalizedMessage());
			Properties props = new Properties();
			props.setProperty("IDENTITY", identity);
			throw new HspRuntimeException("MSG_FAILED_TO_SYNC_USER_WITH_IDENTITY", props);
		}
		
	}
	
	
	
	/**
	 * Converts user identities to actual user objects.
	 * 
	 *  @param listOfUserSids  A Vector of user identitites
	 *  
	 *  @return  A Vector of <code>HspUser</code> objects.  Note: invalid user identities are skipped and not
	 *  added to the result.
	 */
	@Override
	public Vector<HspUser> getListedUsers(Vector listOfUserSids) {
		HspUser user = null;
		Vector<HspUser> listedUsers = null;
		String userSid = null;
		// Null or empty input returns null, not an empty Vector. Each element must be a String, or
		// the cast throws ClassCastException.
		if(listOfUserSids != null && listOfUserSids.size() > 0) {
			listedUsers = new Vector<HspUser>(listOfUserSids.size());
			
			for(int u = 0; u < listOfUserSids.size(); u++) {
				userSid = (String) listOfUserSids.elementAt(u);
				// Quotes are stripped before lookup. Identities that resolve to no user are
				// dropped, so the result can be shorter than the input.
				userSid = HspCSM.stripQuotes(userSid);
	            user = getUser(userSid);
	            
	            if(user != null) {
	            	listedUsers.addElement(user);
	            }
	        }
		}
		return listedUsers;
	}

	
	
	
	
	/**
	 * Converts group identities to actual group objects.
	 * 
	 *  @param listOfGroupSids  A Vector of group identitites
	 *  
	 *  @return  A Vector of <code>HspGroup</code> objects.  Note: invalid group identities are skipped and not
	 *  added to the result.
	 */
	@Override
	public Vector<HspGroup> getListedGroups(Vector listOfGroupSids) {
		HspGroup group = null;
		Vector<HspGroup> listedGroups = null;
		String groupSid = null;
		// Same rules as getListedUsers: null for null or empty input, quotes stripped, and
		// unresolved identities dropped.
		if(listOfGroupSids != null && listOfGroupSids.size() > 0) {
			listedGroups = new Vector<HspGroup>(listOfGroupSids.size());
			
			for(int u = 0; u < listOfGroupSids.size(); u++) {
				groupSid = (String) listOfGroupSids.elementAt(u);
				groupSid = HspCSM.stripQuotes(groupSid);
	            group = hspSecDB.getGroupByIdentity(groupSid);
	            
	            if(group != null) {
	            	listedGroups.addElement(group);
	            }
	        }
		}
		return listedGroups;
	}
	
	
	
	
	/**
	 * Gets list of access controls for a particular form <code>objId</code>
	 * 
	 * @param objId - DB id of the object
	 * @param includeAdmins - true to include the access controls of administrators
	 * 
	 * @return Vector of <code>HspAccessControl</code>
	 */
	@Override
	public Vector<HspAccessControl> getSecurity(int objId, boolean includeAdmins) {
		Vector<HspAccessControl> controls = hspSecDB.getAccessControlsForObject(objId);
		Vector<HspAccessControl> newControls = null;
		HspAccessControl control = null;
		// Null when the object has no control list. Otherwise null entries are skipped, and
		// entries whose user is an administrator are skipped unless includeAdmins is true.
		if(controls != null) {
			newControls = new Vector<HspAccessControl>();
			for(int i = 0; i < controls.size(); i++) {
				control = (HspAccessControl) controls.elementAt(i);
				if(control != null && (includeAdmins || !isAdmin(control.getUserId()))) {
					newControls.addElement(control);
				}
			}
		}
		return newControls;
	}
	
	
	
	/**
	 * Gets the access control for a user to a particular database object (ie: folder/form)
	 * 
	 * 
	 * @param userId    DB id of the <code>HspUser</code>
	 * @param objId		DB id of the object
	 * 
	 * @return  An <code>HspAccessControl</code> object
	 */
	@Override
	public HspAccessControl getAccessControl(int userId, int objId) {
		// hspSecDB takes the object id first and the user id second, the reverse of this method's
		// parameters.
		return hspSecDB.getAccessControl(objId, userId);
	}
	
	
	/**
	 * Add new access controls.
	 *
	 * @param newControls
	 * @throws Exception
	 */
	public void addAccessControls(HspAccessControl[] newControls) throws Exception {
		hspSecDB.addAccessControls(newControls, sessionId);
	}
	

	/**
	 * Update access controls.
	 *
	 * @param updatedControls
	 * @throws Exception
	 */
	public void updateAccessControls(HspAccessControl[] updatedControls) throws Exception {
		hspSecDB.updateAccessControls(updatedControls, sessionId);
	}


	
	/**
	 * 
	 * Remove access controls.
	 * 
	 * @param removeControls
	 * @throws Exception
	 */

	public void removeAccessControls(HspAccessControl[] removeControls) throws Exception {
		hspSecDB.deleteAccessControls(removeControls, sessionId);
	}

	
	/**
	 * Adds a new access control
	 * 
	 * @param accessControl The <code>HspAccessControl</code> to add
	 * 
	 * @throws Exception
	 */
	public void addAccessControl(HspAccessControl accessControl) throws Exception {
		hspSecDB.addAccessControl(accessControl, sessionId);
	}


	/**
	 * Updates an access control
	 * 
	 * @throws Exception
	 */
	public void updateAccessControl(HspAccessControl accessControl) throws Exception {
		hspSecDB.updateAccessControl(accessControl, sessionId);
	}
	
	
	/**
	 * Removes an access control
	 * 
	 * 
	  * @throws Exception
	 */
	public void removeAccessControl(HspAccessControl accessControl) throws Exception {
		hspSecDB.deleteAccessControl(accessControl, sessionId);
	}

	
	  /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 //
	// Form management service methods
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Gets the current page in the form design wizard (when a form is being defined).
	 * 
	 *  @return	An int representing the wizard page (0-based)
	 */
	public int getFormDesignWizardPage() {
		return wizardPage;
	}
	
	
	/**
	 * Sets the active page in the form design wizard.  This is used to remember where a user
	 * was working on a form.
	 * 
	 *  @param newPage	The wizard page to selected (0-based)
	 */
	public void setFormDesignWizardPage(int newPage) {
		wizardPage = newPage;
	}
	
	
	/** 
	 * Indicates if the form wizard is in design mode (as opposed to edit mode).
	 * 
	 *  @return True of design mode
	 */
	public boolean inDesignMode() {
		return designMode;
	}
	
	public void setDesignMode(boolean mode) {
		designMode = mode;
	}
	
	
	/**
	 * Gets an array of boolean flags that indicated which tabs in the form wizard have
	 * been validated.
	 * 
	 *  @return A boolean array, true indicates the the corresponding form wizard page has been validated.
	 */
	public boolean[] getValidatedTabs() {
		// Returns the field itself, so changes a caller makes to the array change the bean's
		// validation state.
		return validatedTabs;
	}
	
	/**
	 * Marks a particular form wizard tab as valid
	 * 
	 *  @param i	The 0-based page index
	 *  @param valid	True to indicate valid, false to set off tabs
	 */
	public void validateTab(int i, boolean valid) {
		// i must be 0 to 2, the length of validatedTabs. Any other index throws
		// ArrayIndexOutOfBoundsException.
		validatedTabs[i] = valid;
	}
	
	
	/**
	 * Marks ALL form wizard tabs as valid or invalid
	 */
	public void validateTabs(boolean valid) {
		// Called with false for a new form and with true for an existing one, so canSave starts
		// out false or true respectively.
		for(int i=0; i<validatedTabs.length; i++) validatedTabs[i] = valid;
	}
	
	/**
	 * Indicates if the pages in the form wizard are valid.
	 * 
	 *  @return True if the pages are valid, false if not and can not be saved to the
	 *  database.
	 */
	@Override
	public boolean canSave() {
		// The tab of the current wizard page is exempt. Example: tabs {true, false, true} with
		// wizardPage 1 gives true, but with wizardPage 0 gives false because tab 1 is unvalidated.
		for(int i=0; i<validatedTabs.length; i++){
			if(i != wizardPage && !validatedTabs[i]) return false;
		}
		return true;
	}
	
	/**
	 * Creates a new composite form, in memory only and not saved to the database.
	 * 
	 *  @return	A new <code>HspCompositeForm</code>
	 */
	public HspCompositeForm createNewCompositeForm(){
		// Only the composite state is replaced. workingFormDefinition is left as it was.
		workingCompositeForm = new HspCompositeForm();
		workingCompositeForm.setObjectType(107);
		workingCompositeGrid = null;
		
		designMode = true;
		
		return workingCompositeForm;
	}
	
	/**
	 * 
	 * A new composite form partially created by the user. This form is not saved to database.
	 *
	 */
	public HspCompositeForm getWorkingCompositeForm(){
		return workingCompositeForm;
	}
	
	/**
	 * @return true if a composite form is being designed or edited otherwise false
	 */
	public boolean isCompositeFormDesignMode(){
		// True from createNewCompositeForm or editExistingCompositeFormDefinition until a
		// cancelCompositeFormEditing call clears workingCompositeForm.
		return (getWorkingCompositeForm() != null);
	}
	
	/**
	 * Cancels the current form editing operation without saving the form to the
	 * database.
	 */
	public void cancelFormEditing(){
		//make composite properties null
		try{
			// Only the grid is cleared here. workingCompositeForm and the pane state stay, so
			// isCompositeFormDesignMode still returns true afterwards.
			if(workingCompositeForm != null){
				workingCompositeGrid = null;
			}
		}
		catch(Exception e){}
		
		//single form
		try{
			// Releases the checkout taken by getFormDefForEditing, by name. Each block swallows
			// its exceptions, so a failure in one never stops the other. If cancelUpdate throws,
			// workingFormDefinition stays set.
			if(workingFormDefinition != null){
				//clear semaphore
				hspFMDB.cancelUpdate(workingFormDefinition.getName(), sessionId);
				workingFormDefinition = null;
				workingCompositeGrid = null;
			}
		}
		catch(Exception e){}
	}

	/**
	 * Cancels a single form editing operation without saving the form to the
	 * database.
	 */
	public void cancelSingleFormEditing(){
		//single form
		try{
			if(workingFormDefinition != null){
				//clear semaphore
				hspFMDB.cancelUpdate(workingFormDefinition.getName(), sessionId);
				workingFormDefinition = null;
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Cancels the editing of a <code>HspCompositeForm</code>
	 */
	
	public void cancelCompositeFormEditing(){
		// This variant does not call cancelUpdate, so any checkout on the composite form stays in
		// place. Use the int overload to release it.
		paneList = null;
		paneCounter = -1;
		
		if(workingCompositeForm != null){
			// Detaches the pane tree from the form object, so a caller still holding this form
			// sees it without panes.
			workingCompositeForm.setRootPane(null);
		}
		
		selectedLayout = null;
		selectedPane = -1;
		
		navigationTable = null;
		coordinateTable = null;
		
		workingCompositeForm = null;
	}
	
	/**
	 * Cancels the editing of a <code>HspCompositeForm</code> corresponding to formId
	 */
	public void cancelCompositeFormEditing(int formId){
		// The pane state is reset before the lock is released. If cancelUpdate throws,
		// workingCompositeForm and workingCompositeGrid are left set.
		paneList = null;
		paneCounter = -1;

		if(workingCompositeForm != null){
			workingCompositeForm.setRootPane(null);
		}

		selectedLayout = null;
		selectedPane = -1;

		navigationTable = null;
		coordinateTable = null;
		
		//clear semaphore
		hspFMDB.cancelUpdate(formId, sessionId);
		
		workingCompositeForm = null;
		workingCompositeGrid = null;
	}
	
	
	/**
	 * Creates a new <code>HspFormDef</code> definition that represents a new form.  
	 * The new form definition is not saved to the database.
	 *  
	 *  @return	A new, empty <code>HspFormDef</code> ready to be initialized in
	 *  the form wizard.
	 */
	public HspFormDef createNewFormDefinition() {
		// getFormDef builds the blank definition with the current multi-currency setting.
		workingFormDefinition = null;
		workingFormDefinition = getFormDef();
		designMode = true;
		// A new form starts with every tab unvalidated, so canSave is false until all tabs but the
		// current one are validated.
		validateTabs(false);
		return workingFormDefinition;
	}
	
	/**
	 * Opens an existing form so that it can be modified in the form designer/wizard.
	 * 
	 *  @param formId	The database ID of the existing form
	 *  
	 *  @return	A <code>HspFormDef</code> for the form.
	 */
	public HspFormDef editExistingFormDefinition(int formId) {
		// getFormDefForEditing checks the form out. It must later be saved or released with
		// cancelFormDefEditing or cancelFormEditing, or others stay locked out. setInstructions is
		// called on the result with no null check, so formId must name an editable form.
		workingFormDefinition = getFormDefForEditing(formId);		
		workingFormDefinition.setInstructions(getFormInstructionsA(formId));
		
		designMode = false;
		// An existing form counts as valid on every tab, so it can be saved without revisiting
		// tabs.
		validateTabs(true);
		return workingFormDefinition;
	}
	
	public HspCompositeForm editExistingCompositeFormDefinition(int formId){
		// Clearing the single-form definition means cancelFormEditing will not release a lock for
		// a form no longer being edited.
		workingFormDefinition = null;
		workingCompositeForm = hspFMDB.getCompositeFormForEditing(formId, sessionId);
		// Later edits go to the object returned by cloneForUpdate, not to the one fetched from
		// hspFMDB.
		workingCompositeForm = (HspCompositeForm)workingCompositeForm.cloneForUpdate();
		workingCompositeForm.setInstructions(getFormInstructionsA(formId));

		designMode = false;
		workingCompositeGrid = null;
		
		return workingCompositeForm;
	} 
	

	/**
	 * Validates the form definition.
	 *  
	 *  @param formDefintion	The <code>HspFormDef</code> to validate.
	 *   
	 *  @throws Exception 	if the form is invalid.
	 */
	public void validateFormDefinition(HspFormDef formDefintion) throws Exception {
		hspFMDB.validateFormDef(formDefintion, sessionId);
	}
	
		
	/**
	 * Removes invalid dimensions from an existing <code>HspFormDef</code>
	 *
	 * @param formDefinition - The <code>HspFormDef</code> in question.
	 * 
	 * @return - The updated <code>HspFormDef</code> with dimensions removed if neccesary
	 */
	@Override
	public HspFormDef removeInvalidDimensions(HspFormDef formDefinition) {
		return hspFMDB.removeInvalidDimensions(formDefinition, sessionId);
	}
	
				
	/**
	 * Gets the form defintion currently in the form wizard while being designed/edited.
	 * 
	 * @return A <code>HspFormDef</code> or null if a form is not being designed/edited.
	 */
	public HspFormDef getWorkingFormDefinition() {
		return workingFormDefinition;
	}
	
	
	/**
	 * Sets the form defintion currently in the form wizard while being designed/edited.
	 * 
	 * @param fDef The <code>HspFormDef</code> being designed/edited or null if not being
	 * operated on.
	 */
	public void setWorkingFormDefinition(HspFormDef fDef) {
		workingFormDefinition = fDef;
	}
	
	
			
	/**
	 * Gets an <code>HspForm</code> by name.
	 * 
	 *  @param formName	String with the form name
	 *
	 *  @return	An <code>HspForm</code> with the specified name or null if the the id is invalid.
	 */
	public HspForm getForm(String formName) {
		return hspFMDB.getForm(formName, sessionId);
	}
	
	/**
	 * Gets an <code>HspForm</code> by id.
	 * 
	 * @param formId	The DB id of the form to get.
	 * 
	 * @return	An <code>HspForm</code> with the specified id or null if the the id is invalid.
	 */
	public HspForm getForm(int formId) {
		return hspFMDB.getForm(formId, sessionId);
	}
	
	/**
	 * Gets an <code>HspCompositeForm</code> by name.
	 * 
	 *  @param formName	String with the form name
	 *
	 *  @return	An <code>HspCompositeForm</code> with the specified name or null if the the id is invalid.
	 */
	public HspCompositeForm getCompositeForm(String formName) {
		return hspFMDB.getCompositeForm(formName, sessionId);
	}
	
	/**
	 * Gets an <code>HspCompositeForm</code> by id.
	 * 
	 * @param formId	The DB id of the form to get.
	 * 
	 * @return			An <code>HspCompositeForm</code> with the specified id or null if the the id is invalid.
	 */
	public HspCompositeForm getCompositeForm(int formId) {
		return hspFMDB.getCompositeForm(formId, sessionId);
	}
	
	/**
	 * Gets an <code>HspForm</code> within a folder by name. 
	 * 
	 * @param formName	String with the form name
	 * 
	 * @param folderId	The DB id of the folder to retrieve from.
	 * 
	 * @return	An <code>HspForm</code> with the specified name or null if the the form does not exist.
	 */
	public HspForm getFormInFolder(int folderId, String formName) {
		return hspFMDB.getFormInFolder(folderId, formName, sessionId);
	}
	
	public boolean doesFormExist(String formName) {
		return hspFMDB.doesFormExist(formName, sessionId);
	}
	
	
	/**
	 * A name counts as composite exactly when a composite form with that name exists.
	 */
	public boolean isCompositeForm(String formName) {
		return doesCompositeFormExist(formName);
	}
	
	public boolean isCompositeForm(int formId) {
		return hspFMDB.isCompositeForm(formId, sessionId);
	}
	
	public boolean doesCompositeFormExist(String formName) {
		return hspFMDB.doesCompositeFormExist(formName, sessionId);
	}
	
	public boolean isAdhocSlice(String sliceName) {
		return hspFMDB.doesSliceExist(sliceName, sessionId);
	}
	
	public boolean isAdHocGrid(String webGridIdentity){
		HspWebGrid grid = null;
		boolean isAdHoc = false;
		
		// Composite identities are looked up among composite grids, all others among data grids.
		// An unknown grid gives false.
		if(isCompositeIdentity(webGridIdentity)){
			HspCompositeGrid cGrid = getCompositeGrid(webGridIdentity);
			if(cGrid != null){
				isAdHoc = cGrid.isAdHoc();
			}
		}
		else{
			grid = getDataGrid(webGridIdentity);
			if(grid != null){
				isAdHoc = grid.isAdHoc;
			}
		}
		
		return isAdHoc;
	}
	
	/**
	 * Gets a "blank" <code>HspFormDef</code> for use in the form designer/wizard.
	 * 
	 *  @return	A empty <code>HspFormDef</code> that can be updated in the wizard.
	 */
	public HspFormDef getFormDef() {
		return (HspFormDef) hspFMDB.createFormDef(isMultiCurrency(), sessionId);
	}
	
	
	/**
	 * Gets a <code>HspFormDef</code> for use in the form designer/wizard that was previously created and
	 * saved to the database.  <b>Note:</b> this method checks the form out and prevents anyone else from updating
	 * it.  Therefore, after getting and updating this object you <b>MUST</b> save it or cancel the operation to
	 * check the form back in. 
	 * 
	 *  @param formId	The database ID of the form to get.
	 * 
	 *  @return	A <code>HspFormDef</code> that can be updated in the wizard.
	 */
	public HspFormDef getFormDefForEditing(int formId) {
		return (HspFormDef) hspFMDB.getFormDefForEditing(formId, sessionId);
	}
	
	/**
	 * Determines if rows can be added to the form by the current user.
	 * @param form
	 * @return true if the user's access rights allow adding rows
	 */
	public boolean canAddRowsToForm(HspForm form){
		int accessRights = hspSecDB.getAccess(getUser(), form);
		// Only the bit with value 2 of the access mask is tested. Other bits do not affect the
		// result.
		return ( (accessRights & 2 ) != 0 );
	}

	/**
	 * Cancels updating a previously checked out form definition object.  This method checks in a form definiton
	 * and removes the lock on it preventing others from modifying it.
	 * 
	 *  @param formName	The name of a form that was previously checked out
	 */
	public void cancelFormDefEditing(String formName) {
		hspFMDB.cancelUpdate(formName, sessionId);
	}
	
	
	
	/**
	 * Cancels updating a previously checked out form definition object.  This method checks in a form definiton
	 * and removes the lock on it preventing others from modifying it.
	 * 
	 *  @param formId	The id of a form that was previously checked out by calling getFormDefForEditing(int formId)
	 */
	public void cancelFormDefEditing(int formId) {
		hspFMDB.cancelUpdate(formId, sessionId);
	}
	
	/**
	 * Gets a <code>HspFormDef</code> for retrieving form information.  
	 * 
	 *  @param formId DB id of the form to get
	 * 
	 *  @return	A <code>HspFormDef</code> to access form details with.
	 */
	public HspFormDef getFormDef(int formId) {
		return (HspFormDef) hspFMDB.getFormDef(formId, sessionId);
	}
	
	/**
	 * Save a new <code>HspCompositeForm</code>
	 * 
	 * @param form the <code>HspCompositeForm</code> to be saved.
	 * @throws Exception 
	 */
	public void addCompositeForm(HspCompositeForm form) throws Exception {
		hspFMDB.addCompositeForm(form, sessionId);
	}
	
	/**
	 * Update an existing <code>HspCompositeForm</code>
	 * 
	 * @param form the <code>HspCompositeForm</code> to be updated
	 * @param disregardCheckoutForms boolean that determines if other user checkouts matter
	 * @throws Exception 
	 */
	public void updateCompositeForm(HspCompositeForm form, boolean disregardCheckoutForms) throws Exception {
		hspFMDB.updateCompositeForm(form, disregardCheckoutForms, sessionId);
	}

	
	/**
	 * Saves a <code>HspFormDef</code> to the database and makes the corresponding <code>HspForm</code> available
	 * to users of the application.
	 * 
	 *  @param formDef	The <code>HspFormDef</code> definition to save
	 * @throws Exception 
	 */
	public void addForm(HspFormDef formDef) throws Exception {
		hspFMDB.addForm(formDef, sessionId);
	}

	   
	/**
	 * Updates a <code>HspFormDef</code> that was previously saved to the database.
	 * 
	 *  @param formDef	The <code>HspFormDef</code> definition to update.
	 * @throws Exception 
	 */
	public void updateForm(HspFormDef formDef) throws Exception {
		updateForm(formDef, false);
	}
	
	/**
	 * Updates a <code>HspFormDef</code> that was previously saved to the database.
	 * 
	 *  @param formDef	The <code>HspFormDef</code> definition to update.
	 * @param disregardCheckoutForms boolean that denotes if form checkouts are an issue or not
	 * @throws Exception 
	 */
	public void updateForm(HspFormDef formDef, boolean disregardCheckoutForms) throws Exception {
		try {
			hspFMDB.updateForm(formDef, disregardCheckoutForms, sessionId);
		} catch(HspCheckOutFormException cfe) {
			throw cfe;
		}
		
		// Cached grids for the base form are invalidated only after a successful update. An
		// exception from updateForm skips this. A definition with no base form leaves the caches
		// alone.
		HspForm baseForm = formDef.getBaseForm();
		if(baseForm != null) {
			invalidateAllCachedGrids(baseForm.getId());
		}
	}
	
	/**
	 * Deletes multiple forms and removes them from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formIds	A Vector of IDs of the form to delete
	 * @throws Exception 
	 */
	public void deleteForms(Vector<Integer> formIds) throws Exception {
		// Null or empty input does nothing. Forms are deleted one by one, and the first failure
		// stops the loop, so earlier deletions stay done.
		if(formIds == null || formIds.size() == 0){
			return;
		}
		
		for(int i = 0; i < formIds.size(); i++){
			deleteForm((formIds.elementAt(i)).intValue());
		}
	}
	
	
	/**
	 * Deletes multiple forms and removes them from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formIds	A Vector of IDs of the form to delete
	 *  @param deleteCheckouts	A boolean that determines if checked out forms need to be deleted
	 *  @param deleteVMOs	true if VMOs referencing the form need to be deleted, false otherwise
	 * @throws Exception 
	 */
	public void deleteForms(Vector formIds, boolean deleteCheckouts, boolean deleteVMOs) throws Exception {
		// Each element must be an Integer. Stops at the first failure like the other overload.
		if(formIds == null || formIds.size() == 0){
			return;
		}
		
		for(int i = 0; i < formIds.size(); i++){
			deleteForm(((Integer)formIds.elementAt(i)).intValue(), deleteCheckouts, deleteVMOs);
		}
	}
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formId	The DB id of the form to delete.
	 * @throws Exception 
	 */
	public void deleteForm(int formId) throws Exception {
		// The composite check comes first. Only plain forms are checked for an unknown id, which
		// raises IllegalArgumentException.
		if(isCompositeForm(formId)) {
			HspCompositeForm cForm = getCompositeForm(formId);
			deleteCompositeForm(cForm);
		} else {	
			HspFormDef formDef = getFormDef(formId);
			if(formDef == null){
				throw new IllegalArgumentException("Invalid form id");
			}
			deleteForm(formDef);
		}
	}
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formId	The DB id of the form to delete.
	 *  @param deleteCheckOuts	A boolean that determines if checked out forms need to be deleted
	 * @throws Exception 
	 */
	public void deleteForm(int formId, boolean deleteCheckOuts, boolean deleteVMOs) throws Exception {
		if(isCompositeForm(formId)) {
			HspCompositeForm cForm = getCompositeForm(formId);
			deleteCompositeForm(cForm, deleteCheckOuts, deleteVMOs);
		} else {
			HspFormDef formDef = getFormDef(formId);
			if(formDef == null){
				throw new IllegalArgumentException("Invalid form id");
			}
			deleteForm(formDef, deleteCheckOuts, deleteVMOs);
		}
	}
	
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formDef	The <code>HspFormDef</code> to delete.	 
	 * @throws Exception 
	 */
	public void deleteForm(HspFormDef formDef) throws Exception {
		hspFMDB.deleteForm(formDef, sessionId);
	}
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formDef	The <code>HspFormDef</code> to delete.
	 *  @param deleteCheckOuts	A boolean flag that determines if the deletion of a checked out form is to continue
	 * @throws Exception 
	 */
	public void deleteForm(HspFormDef formDef, boolean deleteCheckOuts, boolean deleteVMOs) throws Exception {
		try {
			hspFMDB.deleteForm(formDef, deleteCheckOuts, deleteVMOs, sessionId);
		} catch(HspCheckOutFormException cfe) {
			throw cfe;
		} catch(HspFormWithViewException fwithView) {
			throw fwithView;
		}
	}
	
	
	/**
	 * Deletes a composite form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param form	The <code>HspCompositeForm</code> to delete.	 
	 * @throws Exception 
	 */
	public void deleteCompositeForm(HspCompositeForm form) throws Exception {
		hspFMDB.deleteCompositeForm(form, sessionId);
	}
	
	
	/** 
	 * Deletes a composite form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param form	The <code>HspCompositeForm</code> to delete.
	 *  @param deleteCheckOuts	A boolean flag that determines if the deletion of a checked out form is to continue
	 */
	public void deleteCompositeForm(HspCompositeForm form, boolean deleteCheckOuts, boolean deleteVMOs) throws Exception{
		hspFMDB.deleteCompositeForm(form, deleteCheckOuts, deleteVMOs, sessionId);
	}
	


	public int[] findForm(String searchFor, boolean searchNext, int startFolder, int startForm){
		// useOrder 0 sorts the start folder with the default order.
		return findForm(searchFor, searchNext, startFolder, startForm, 0);
	}
	
	
	/**
	 * Searches all forms for forms that contain certain text in their names.  This search occurs
	 * cross-folders.
	 * 
	 *  @param searchFor	A String that is to be searched for in form names
	 *  @param searchNext	A boolean flag that indicates if the next of previous form name that contains the
	 *  searched string.
	 *  @param startFolder	The DB id of the folder to start the search on.  This is useful if searching next or
	 *  previous because only the next to previous instance from this point will be found.
	 *  @param startForm	The DB id of the form to start the search from
	 *  @param useOrder		The form order in the start folder (0=default, -1=descending, otherwise ascending)
	 *  
	 *  @return	An int[2] array of form/folder IDs in the following format:
	 *  
	 *  arr[0] = folder id
	 *  arr[1] = form id
	 * **/
	public int[] findForm(String searchFor, boolean searchNext, int startFolder, int startForm, int useOrder){
		// Finds the next or previous form whose name contains searchFor, ignoring case, walking
		// the flat folder list that starts at startFolder. Returns {folderId, formId} or null when
		// nothing matches. An empty searchFor matches every name. A null searchFor throws
		// NullPointerException once a form is compared.
		int foundFolder = -1;
		int foundForm = -1;
		int currentFolderIdx = -1;
		int currentFolderId = -1;
		int currentFormIdx = -1;
		HspObject currentObject = null;
		
		// get the current folder structure
		NewHspFormFolderSet folderSet = new NewHspFormFolderSet(getFormFolders(), null, null, null, 
																-1, 9, false, this);
		
		if(folderSet != null) {		
			// get a flat list of folder ids 
			Vector folderIds = folderSet.getFlatList(startFolder, true);
			
			if(folderIds != null) {
				//search next							
				if(searchNext){
					//iterate through the rest of the folder list and check for matches.
					main_loop:
					for(currentFolderIdx = 0; currentFolderIdx < folderIds.size() && foundForm == -1; ++currentFolderIdx){
						currentFolderId = ((Integer)folderIds.elementAt(currentFolderIdx)).intValue();
						Vector<HspObject> forms = getFormsForFolder(currentFolderId, true, false);
						sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);
						if(forms != null){
							int startInMiddle = -1;
							// The scan runs to the end without breaking, so if startForm appears
							// twice, the later index wins.
							for(currentFormIdx = 0; currentFormIdx < forms.size(); ++currentFormIdx){
								currentObject = (HspObject)forms.elementAt(currentFormIdx);
								if(currentObject != null && currentObject.getId() == startForm){
									startInMiddle = currentFormIdx;
								}
							}
							// In the folder holding startForm, only forms after it are checked, so
							// the current hit is not found again.
							if(startInMiddle != -1){
								//we are in the middle of the folder, search handles startForm
								for(currentFormIdx = startInMiddle+1; currentFormIdx < forms.size(); ++currentFormIdx){
									currentObject = (HspObject)forms.elementAt(currentFormIdx);
									if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										continue main_loop;
									}
								}
								//continue to next folder
								continue main_loop;
							}
							
							// this is a new folder, include start form in search
							for(currentFormIdx = 0; currentFormIdx < forms.size(); ++currentFormIdx){
								currentObject = (HspObject)forms.elementAt(currentFormIdx);
								if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
									foundFolder = currentFolderId;
									foundForm = currentObject.getId();
									break;  //done searching
								}
							}
						}
					}
					
					// if we haven't placed the form yet, wrap around to the start folder
					if(foundForm == -1){
						currentFolderId = ((Integer)folderIds.firstElement()).intValue();
						Vector<HspObject> forms = getFormsForFolder(currentFolderId, true, false);
						sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);
						if(forms != null){				
							for(currentFormIdx = 0; currentFormIdx < forms.size(); ++currentFormIdx){
								currentObject = (HspObject)forms.elementAt(currentFormIdx);
								if(currentObject != null){
									if(currentObject.getId() == startForm && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										break;  //done searching
									}
									else if(currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										break;  //done searching
									}
								}
							}
						}				
					}
				}
				
				//search previous
				else{
					//get the current folder and search previous
					currentFolderId = ((Integer)folderIds.firstElement()).intValue();
					Vector<HspObject> forms = getFormsForFolder(currentFolderId, true, false);
					sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);

					if(forms != null){
						int tempStart = -1;
						for(currentFormIdx = forms.size()-1; currentFormIdx >= 0; --currentFormIdx){
							currentObject = (HspObject)forms.elementAt(currentFormIdx);
							if(currentObject != null && currentObject.getId() == startForm){
								tempStart = currentFormIdx;
								break;
							}
						}
						if(tempStart != -1){
							//we are in the middle of the folder, search handles startForm
							for(currentFormIdx = tempStart-1; currentFormIdx >= 0; --currentFormIdx){
								currentObject = (HspObject)forms.elementAt(currentFormIdx);
								if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
									foundFolder = currentFolderId;
									foundForm = currentObject.getId();
									break;  //done searching
								}
							}
						}
					}
					
					//search the folders backwards, starting from the last one
					if(foundForm == -1){
						for(currentFolderIdx = folderIds.size()-1; currentFolderIdx >= 0 && foundForm == -1; --currentFolderIdx){
							currentFolderId = ((Integer)folderIds.elementAt(currentFolderIdx)).intValue();						
							forms = getFormsForFolder(currentFolderId, true, false);
							sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);
							if(forms != null){
								//search the whole folder
								for(currentFormIdx = forms.size()-1; currentFormIdx >= 0; --currentFormIdx){
									currentObject = (HspObject)forms.elementAt(currentFormIdx);
									if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										break;							
									}
								}
							}
						}
					}
				}
			}
		}
		
		if(foundFolder != -1 && foundForm != -1){
			return new int[] { foundFolder, foundForm };
		}
		return null;
	}
	
	/**
	 * Only the start folder uses the requested order. Every other folder always gets the default
	 * comparator. Any exception from sorting is ignored and the search goes on with the list as it
	 * stands. forms is sorted before its null check, so a null list reaches sortVector.
	 */
	private void sortFormsBeforeSearch(Vector<HspObject> forms, int useOrder, int startFolder, int currentFolderId){
		if(useOrder == 0 || startFolder != currentFolderId){
			//default ascending sort
			try{
				HspCSM.sortVector(forms, new HspObjectNameComparator());
			}
			catch (Exception e){}
		}
		else{
			//requested order for the start folder
			try{
				// useOrder -1 passes true. Any other non-zero value passes false, so only -1
				// changes the order.
				HspCSM.sortVector(forms, new HspObjectNameComparator(useOrder == -1 ? true : false));
			}
			catch (Exception e){}
		}
	}
	
	
	
	/** 
	 * Moves a list of forms to a new folder.
	 * 
	 *  @param formIds	A Vector of <code>Integer</code> objects representing form ids
	 *  @param parentId	The id of the parent folder to move forms into
	 * @throws Exception 
	 */
	public void moveForms(Vector formIds, int parentId) throws Exception{
		// Null or empty input does nothing. Moves stop at the first failure, and earlier moves
		// stay done.
		if(formIds == null || formIds.size() == 0){
			return;
		}
		
		for(int i = 0; i < formIds.size(); i++){
			moveForm(((Integer)formIds.elementAt(i)).intValue(), parentId);
		}
	}
	
	/**
	 * Move a form to a new folder.
	 * 
	 * @param formId
	 * @param parentId
	 * @throws Exception 
	 */
	public void moveForm(int formId, int parentId) throws Exception{	
		
		// The parent folder is checked before the form, so a bad parent id is reported even when
		// the form id is also bad.
		HspFormFolder parent = getFormFolder(parentId);
		if(parent == null){
			throw new IllegalArgumentException("Invalid parent folder id");
		}
		
		if(isCompositeForm(formId)){	
			HspCompositeForm cForm = getCompositeForm(formId);		
			if(cForm == null){
				throw new IllegalArgumentException("Invalid Form id");
			}
			moveForm(cForm, parent);
		}
		else{
			HspFormDef formDef = getFormDef(formId);
			
			if(formDef == null){
				throw new IllegalArgumentException("Invalid Form id");
			}
			moveForm(formDef, parent);
		}
	}
	
	/** 
	 * Moves a form to a new folder.
	 * 
	 *  @param formDef The form to be moved
	 *  @param newParentFolder The folder into which the form is to be moved.
	 * @throws Exception 
	 */	
	public void moveForm(HspFormDef formDef, HspFormFolder newParentFolder) throws Exception{
		hspFMDB.moveForm(formDef, newParentFolder, sessionId);
	}

}
