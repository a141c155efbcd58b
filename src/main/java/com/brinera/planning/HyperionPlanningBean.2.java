package com.brinera.planning;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHealthCheckDB;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.db.HspMenuDB;
import com.brinera.planning.db.HspOLUStatusDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspGridCache;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Per-user state for one Planning login: the session id, the current application and selection,
 * caches, and the DB accessors used with that session id. Only LogOff and IsValid are synchronized
 * on the bean; the other accessors and setters are not.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface
{

	// Logger instance
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	private HspJSHome hspJSHome;
	private HspJSImpl hspJS;

	// PM
	private HspPMDB hspPMDB;

	// DE
	private HspDEDB hspDEDB;

	// FM
	private HspFMDB hspFMDB;

	// Security Agent
	private HspSecDB hspSecDB;

	// Form folder DB
	private HspFolderDB hspFormFolderDB;

	// CalcMgr folder DB
	private HspFolderDB hspCalcMgrFolderDB;

	// Alias DB
	private HspAlsDB hspAliasDB;

	// HAL
	private HspHALDB hspHALDB;

	// Calendar
	private HspCalDB hspCalDB;

	// CalcMgr
	private HspCalcMgrDB hspCalcMgrDB;

	// Currency
	private HspCurDB hspCurDB;

	// Preferences
	private HspPrefDB hspPrefDB;

	// Audit
	private HspAuditDB hspAuditDB;

	// TaskList
	private HspTLDB hspTLDB;
	
	// Menu
	private HspMenuDB hspMenuDB;
	
	// Job Status Console
	private HspJobStatusDB hspJobStatusDB;
	
	// OLU Status
	private HspOLUStatusDB hspOLUStatusDB;
	
	// Health Check 
	private HspHealthCheckDB hspHealthCheckDB;

	// session
	private int sessionId = -1;

	// username of the logged in user
	private String username;

	// true while the login is valid
	private boolean bValidLogin;

	// native JScript browser support
	private boolean jscript;

	// used to determine browser type
	private int browserType = 0;

	// application, scenario, version, etc.
	private String currentApplication;

	private String currentScenario;

	private String currentVersion;

	private String currentEntity;

	private String currentForm;

	private String currentPage;

	// FormBuilder API
	private String previousFormName = null;

	private HspGridCache dataGridCache = null;

	private HspMRUMembers MRUMembers = null;

	private HspEntityTree entityTree;

	private String InformationText;

	private String InformationImage;

        // number of times beginLoad has been called without corresponding endLoad being called.
        private int beginLoadCallCount = 0;

        // 255 means the user mode has not been loaded yet
	private int userMode = 255;

	// option to omit xml declaration when generating response
	private boolean omitXMLDeclaration = false;

	// the hashmap to store the bulk data entry settings
	private HashMap<String, Object> dataLoadSettingsMap = new HashMap<String, Object>();
	
	// map to cache filter retrieved from DB in the case of flat view
	private HashMap<Integer, Filter> pmFlatViewFilterMap = new HashMap<Integer, Filter>();
	// map which caches the current user's sort prefs for account and population hierarchies - in the case of flat view and fast load
	private HashMap<String, Object> pmFlatViewSort = new HashMap<String, Object>();
        private HashMap<String, Object> jobStatusPageViewSort = new HashMap<String, Object>();

        private HspPrefs curUserPrefs = null;
	
	/**
	 * We should always call LogOff when navigating to any page besides the
	 * splashPage.jsp or the LoginPage. cleanup of the session should be done
	 * here.
	 */
	@Override
	public synchronized void LogOff()
	{
	    // If loads were begun without a matching endLoad, end them first,
	    // then save MRU members, cancel form editing and disconnect the session
            List<HspMbrError> mbrErrs = null;// not used further
            // Every step runs inside one try block, and any exception ends the method without
            // being rethrown. Steps after the one that failed do not run, so some fields can keep
            // their values.
            try
            {
                if (hspJS != null)
                {
                    // Pending loads are ended first, while the session and accessors are still
                    // live. MRU saving, form cancelling and disconnecting follow while hspJS is
                    // still set.
                    if (beginLoadCallCount > 0)
                    {
                        mbrErrs = endLoad();
                    }
                    saveMRUMembers(MRUMembers);
                    cancelFormEditing();
                    disconnectHBRSession();
                    releaseAppInstance();

                    // The bean's session property is removed while the session is still logged on.
                    // hspJS.logoff comes after it.
                    hspJS.removeSessionProperty("PLANNING_BEAN", sessionId);

                    hspJS.logoff(sessionId);

                    // Once hspJS is null, a second LogOff skips every server-side step and only
                    // clears the fields below.
                    hspJS = null;
                    hspPMDB = null;
                    hspFMDB = null;
                    hspDEDB = null;
                    hspSecDB = null;
                    hspFormFolderDB = null;
                    hspCalcMgrFolderDB = null;
                    hspAliasDB = null;
                    hspHALDB = null;
                    hspCalDB = null;
                    hspCalcMgrDB = null;
                    hspCurDB = null;
                    hspAuditDB = null;
                    hspTLDB = null;
                    hspMenuDB = null;
                    hspJobStatusDB = null;
                    hspOLUStatusDB = null;
                    hspHealthCheckDB = null;
                }
                // These fields are cleared even when hspJS was already null, so a bean that never
                // connected still ends in the logged-off state.
                username = null;
                currentApplication = null;
                currentScenario = null;
                currentVersion = null;
                currentEntity = null;
                currentForm = null;
                currentPage = null;

                dataGridCache = null;
                InformationText = null;
                InformationImage = null;

                entityTree = null;

                bValidLogin = false;
                MRUMembers = null;
                curUserPrefs = null;// cached user preferences are cleared on logoff
                
                // The maps are dropped rather than emptied, so after logoff they are null.
                dataLoadSettingsMap = null;
                pmFlatViewFilterMap = null;
                pmFlatViewSort = null;
                jobStatusPageViewSort = null;
            }
            catch (Exception e)
            {
            }

	}

	/**
	 * This method should be called to test if we have a valid login
	 * 
	 * @param none
	 */
	@Override
	public synchronized boolean IsValid()
	{
		// bValidLogin is tested first, so after a completed LogOff (flag false, hspJS null) verify
		// is never called.
		return bValidLogin && hspJS.verify(sessionId);
	}

	/**
	 * This method should be called to get the username
	 * 
	 * @param none
	 */
	public String getUsername()
	{
		return username;
	}

	/**
	 * This method should be called after login to set the username
	 * 
	 * @param String
	 */
	public void setUsername(String sUsername)
	{
		username = sUsername;
	}
        
        /**
	 *  This method should be called to get the user mode pref
         *  normally stored in memory for quickest retrieval (only retrieved once)
	 * 
	 */
	public int getUserMode()
	{
            // 255 marks "not loaded yet". The mode is read from preferences only on the first
            // call, then served from memory.
            if (userMode == 255)
            {
                HspPrefs prefs = hspPrefDB.getPrefs(getUserID(), sessionId);
                if (prefs != null)
                {
                    userMode = prefs.getMRUUserMode();
                }
                // if cannot load, use advanced
                else
                {
                    // The fallback is stored too, so a failed preference read is not retried on
                    // later calls.
                    userMode = 1;
                }
            }
            return userMode;
	}

        /**
         * Return true if user preferences and system default preferences
         * specify the data entry pages should be in classic mode (no AJAX).
         *
         * @return  boolean indicating whether data entry pages are in classic mode
         */
        public boolean isDataEntryInClassicMode()
        {
            boolean inClassicMode = false;
            HspPrefs prefs = getPreferences(true);
            if (prefs != null)
            {
                // A getUseAjaxMode value of 0 means classic mode. With no preferences the result
                // is false, meaning AJAX mode.
                inClassicMode = prefs.getUseAjaxMode() == 0;
            }
            return inClassicMode;
        }

        /**
         *  Saves the new mode in memory.
         *  @param newMode the user mode to set
	 * 
	 */
	public void setUserMode(int newMode) throws Exception
	{
            // save to member var for quick access
            userMode = newMode;
	}

	/**
	 * This method should be called to get the omit xml declaration flag
	 * 
	 */
	public boolean isOmitXMLDeclaration()
	{
		return omitXMLDeclaration;
	}

	/**
	 * This method should be called to set the omit xml declaration flag
	 * 
	 */
	public void setOmitXMLDeclaration(boolean omitXMLDeclaration)
	{
		this.omitXMLDeclaration = omitXMLDeclaration;
	}

        /**
         * Load the initial MRU screen properties and store them in Session.
         * Based on the option value, load the MRU or Task List (if a previous
         * entry exists)
         * @param session
         */
	public void loadMRUScreenProps(HttpSession session) throws Exception
	{
		HspPrefs prefs = hspPrefDB.getPrefs(getUserID(), sessionId);
                boolean defaultEnableMRUScreen = false;
                HspPrefs defaultPrefs = getDefaultPreferences();
		if (prefs != null)
		{
                    // use the system default when the user preference defers to it
		    defaultEnableMRUScreen = (prefs.isMruScreenDefaultSet() ?
                                defaultPrefs.enableMruScreen() :
                                prefs.enableMruScreen());
		}
		// With no user preferences nothing is put in the session, but setUserMode2 below still
		// runs.
		if ((prefs != null) && (prefs.enableMruScreen() || defaultEnableMRUScreen))
		{
			String mruScreenProps = prefs.getMRUScreenProps();
                        // Mode 0 restores the saved task list and task. Any other mode restores
                        // the saved main frame content.
                        if (getUserMode() == 0)
			{
				// 255 is passed to getIntegerFromString as the fallback value for both ids.
				int taskListId = HspCSM.getIntegerFromString(
						HspCSM.getParameter(mruScreenProps, "TaskList"),
						255);
				int taskId = HspCSM.getIntegerFromString(
						HspCSM.getParameter(mruScreenProps, "Task"),
						255);
				HspTaskList thisTaskList = getTaskList(taskListId);
				if (thisTaskList != null)
				{
					// Session keys end with the current application name, so each application
					// keeps its own saved task list and task.
					session.setAttribute("SESSION_TASK_LIST."
							+ currentApplication, thisTaskList);
					HspTask thisTask = getTask(taskListId, taskId);
					// The task is stored only when its task list was found.
					if (thisTask != null)
					{
						session.setAttribute("SESSION_TASK."
								+ currentApplication, thisTask);
					}
				}
				else
				{
                                    // no saved task list: switch the user to advanced mode
                                    try
                                    {
                                        setUserMode(1);
                                    }
                                    catch (Exception e)
                                    {
                                        // setUserMode as shown never throws. This wraps its
                                        // checked exception so the branch cannot fail with a
                                        // checked error.
                                        throw new RuntimeException("Error while trying to set user mode to Advanced mode");
                                    }
				}
			}
			else
			{
				if (mruScreenProps != null)
				{
					session.setAttribute(
							"MAIN_FRAME_CONTENT."
									+ currentApplication, mruScreenProps);
				}
			}
		}
                // This always runs and passes the mode after any switch above. For example, if
                // mode 0 had no saved task list, 1 is passed.
                setUserMode2(getUserMode());
	}

	// used to determine if we want to send straight JScript(no XSL
	// transformation)
	public void setJScript(boolean bJScript)
	{
		jscript = bJScript;
	}

	public boolean getJScript()
	{
		return jscript;
	}

	public int getBrowserType()
	{
		return browserType;
	}

	// gives the current browser type based on an http user agent as a String.
	public int getBrowserType(String agent)
	{
		return HspUtils.getBrowserType(agent);
	}

	// browser type is assigned based on the User-Agent HTTP request header
	public void setBrowserType(int browserType)
	{
		this.browserType = browserType;
	}

	public boolean isNetscape()
	{
		return browserType == 4
				|| browserType == 5;
	}

	/**
	 * This method should be called after login to set the application
	 * 
	 * @param String
	 */
	public void setCurrentApplication(String sApplication)
	{
		currentApplication = sApplication;
	}

	public String getCurrentApplication()
	{
		return currentApplication;
	}

	/**
	 * This method should be called to get the currently connected clusters
	 * name.
	 * 
	 * @param none
	 */
	public String getCurrentCluster()
	{
		// Returns null before login or after logoff without touching hspJS.
		if (bValidLogin)
		{
			return hspJS.getCurrentClusterName();
		}
		else
		{
			return null;
		}
	}

	/**
	 * This method should be called to get the currently connected clusters
	 * name without connecting to OLU server to retrieve the name
	 * 
	 * @param none
	 */
	public String getCluster()
	{
		if (bValidLogin)
		{
			return hspJS.getClusterName();
		}
		else
		{
			return null;
		}
	}

	public void setCurrentScenario(String sScenario)
	{
		currentScenario = sScenario;
	}

	public String getCurrentScenario()
	{
		return currentScenario;
	}

	// OLAP version
	public void setCurrentVersion(String sVersion)
	{
		currentVersion = sVersion;
	}

	public String getCurrentVersion()
	{
		return currentVersion;
	}

	// OLAP org unit
	public void setCurrentEntity(String sEntity)
	{
		currentEntity = sEntity;
	}

	public String getCurrentEntity()
	{
		return currentEntity;
	}

	// active form
	public void setCurrentForm(String sForm)
	{
		currentForm = sForm;
	}

	public String getCurrentForm()
	{
		return currentForm;
	}

	// active page
	public void setCurrentPage(String sPage)
	{
		currentPage = sPage;
	}

	public String getCurrentPage()
	{
		return currentPage;
	}

        /**
	 * This method should be called to get a list of domains
	 * 
	 * @param none
	 */
	@Override
	public String[] getDomains() throws Exception
	{
		// Always null. The list of domains is not provided by this bean.
		return null;
	}

	/**
	 * This method should be called to get a list of applications
	 * 
	 * @param none
	 */
	@Override
	public String[] getApplications()
	{
		return vectorToStrings(hspJSHome.getApplications());
	}

        /**
         * This method returns all the applications.
         *
         * @return      applications
         */
        public String[] getAllApplications()
        {
            return vectorToStrings(hspJSHome.getAllApplications());
        }
        
        /**
	 * This method should be called to get an Object by id
	 * 
	 * @param int
	 */
	@Override
	public HspObject getObject(int objectId)
	{
		// Object lookups go through the audit accessor using this bean's session id.
		return hspAuditDB.getObject(objectId, sessionId);
	}
        
	public HspObject getObjectbyType(String objectName, int objectType)
	{
		return hspAuditDB.getObjectbyType(objectName, objectType, sessionId);
	}

	/**
	 * This method should be called to get an Object name by passing the object
	 * ID.
	 * 
	 * @param int
	 */
	@Override
	public String getObjectName(int objectId)
	{
		HspObject obj = getObject(objectId);
		String objName = null;
		if (obj != null)
			objName = obj.getName();
		return objName;
	}
        

	/**
	 * This method should be called to get an Object by its name
	 * 
	 * @param objectName
	 */
	public HspObject getObject(String objectName)
	{
		return hspAuditDB.getObject(objectName, sessionId);
	}
        
	/**
	 * This method should be called to get an Object ID by its name
	 * 
	 * @param objectName
	 */
     public int getObjectId(String objectName){
         HspObject obj = getObject(objectName);
         if (null != obj){
             return obj.getId();
         } else {
            // Returns 0 when no object has that name.
            return 0;
         }
     }

	/**
	 * This method should be called to get an array of the forms
	 * 
	 * @param none
	 */
	public HspForm[] getForms()
	{
		Vector<HspForm> forms = hspFMDB.getForms(sessionId);

		// A null result from the DB is returned as null, not as an empty array.
		if (forms == null)
		{
			return null;
		}

		// convert Vector to array
		return (HspForm[]) HspUtils.vectorToArray(forms);
	}

	/** @return Vector<HspObject> */
	public Vector<? extends HspObject> getForms(boolean includeCompositeForms)
	{
		Vector<? extends HspObject> basicForms = hspFMDB.getForms(sessionId);
		if (basicForms == null)
		{
			return null;
		}
		// Composite forms are fetched only on request, otherwise null is combined in. Basic forms
		// are passed first.
		Vector<HspCompositeForm> compositeForms = includeCompositeForms ? hspFMDB
				.getCompositeForms(sessionId) : null;
		Vector<? extends HspObject> allForms = HspUtils.combineVectors(basicForms, compositeForms);
		return allForms;
	}

	/**
	 * This method should be called to get an array of the composite forms
	 * 
	 * @param none
	 */
	public HspCompositeForm[] getCompositeForms()
	{
		Vector<HspCompositeForm> forms = hspFMDB.getCompositeForms(sessionId);

		if (forms == null)
		{
			return null;
		}

		// convert Vector to array
		return (HspCompositeForm[]) HspUtils.vectorToArray(forms);
	}

	/**
	 * This method should be called to get a Vector of the forms
	 * 
	 * @return Vector<HspForm>
	 */
	public Vector<HspForm> getFormsAsObjects()
	{
		Vector<HspForm> forms = hspFMDB.getForms(sessionId);
		return forms;
	}


	public Vector<HspObject> getFormsForFolder(int folderId,
			boolean includeCompositeForms, boolean removeHiddenForms)
	{
		// The flag passed is the inverse of isAdHocUser().
		Vector<HspObject> forms = hspFMDB.getFormsForFolder(folderId,
				includeCompositeForms, removeHiddenForms, !isAdHocUser(),
				sessionId);
		return forms;
	}

	public Vector<HspCompositeForm> getCompositeFormsForFolder(int folderId)
	{
		Vector<HspCompositeForm> forms = hspFMDB.getCompositeFormsForFolder(
				folderId, sessionId);
		return forms;
	}

	public int getFolderForForm(String formName)
	{
		// Plain forms are checked before composite forms, so a name used by both gives the plain
		// form's folder. -1 means no form of either kind has this name.
		HspForm form = getForm(formName);
		if (form != null)
		{
			return form.getParentId();
		}
		HspCompositeForm cForm = getCompositeForm(formName);
		if (cForm != null)
		{
			return cForm.getParentId();
		}
		return -1;
	}

	public String getFolderNameForForm(String formName)
	{
		// Same lookup order as getFolderForForm. Null when no form matches or the folder is not
		// found.
		HspForm form = getForm(formName);
		if (form != null)
		{
			return getFolderName(form.getParentId());
		}
		HspCompositeForm cForm = getCompositeForm(formName);
		if (cForm != null)
		{
			return getFolderName(cForm.getParentId());
		}
		return null;
	}

	public String getFolderName(int folderId)
	{
		HspFormFolder folder = getFormFolder(folderId);
		if (folder != null)
		{
			return folder.getName();
		}
		return null;
	}

	/**
	 * This method should be called to get the name of a form by its FormID
	 * 
	 * @param nFormID
	 */
	public String getFormName(int nFormID)
	{
		return hspFMDB.getFormName(nFormID, sessionId);
	}

    public String getPreviousFormName(){ return previousFormName;}
    
	public void setPreviousFormName(String newPrev)
	{
		previousFormName = newPrev;
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspFormCell
	 * 
	 * @param cell
	 */
	public String getAlias(HspFormCell cell)
	{
		// -1 makes the alias table come from the user or system preferences.
		return getAlias(cell, -1);
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspFormCell
	 * 
	 * @param cell
	 * @param aliasTable alias table id overriding the user/system preference, -1 for none
	 */
	public String getAlias(HspFormCell cell, int aliasTable)
	{
		String result = null;
		if (cell != null)
		{
			HspMember member = getDimMember(cell.getDimId(), cell.getMbrId());
			if (member != null)
				result = getAlias(member, aliasTable);
		}
		return result;
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspWebCell
	 * 
	 * @param cell
	 */
	public String getAlias(HspWebCell cell)
	{
		return getAlias(cell, -1);
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspWebCell
	 * 
	 * @param cell
	 * @param aliasTableId alias table id overriding the user/system preference, -1 for none
	 */
	public String getAlias(HspWebCell cell, int aliasTableId)
	{
		String result = null;
		if (cell != null)
		{
			HspMember member = getDimMember(cell.dimId, cell.mbrId);
			if (member != null)
				result = getAlias(member, aliasTableId);
		}
		return result;
	}

	/**
	 * This method should be called to get the member id of a Member when alias
	 * name is known.
	 * 
	 * @param memName
	 *            is the alias name; gives up if no alias table
	 */
	public int getMemberIdByAlias(String memName)
	{
		// 14 is used only when no preferences are available.
		int aliasTableId = 14;
		HspPrefs prefs = getPreferencesOrDefault();
		if (prefs != null)
		{
			aliasTableId = prefs.getAliastblId();
		}
		int memId = 0;
		// Alias table id 0 skips the lookup, so 0 is returned for "no alias table" as well as for
		// "not found".
		if (aliasTableId != 0)
		{
			memId = hspAliasDB.getMemberId(aliasTableId, memName);
		}
		return memId;
	}

	/**
	 * This method should be called to get the alias of a member, given the
	 * dimid,memid
	 * 
	 * @param member
	 */
	public String getAlias(HspMember member)
	{
		return getAlias(member, -1);
	}

	/**
	 * This method should be called to get the alias of a member, given the
	 * dimid,memid, use a specific alias table
	 * 
	 * @param member used in selecting alias
	 * @param aliasTableId alias table id overriding the user/system preference, -1 for none
	 * @return String (alias)
     */
	public String getAlias(HspMember member, int aliasTableId)
        {
		String aliasValue = null;
                // Only -1 is replaced by the preference. If no preferences exist, -1 itself is
                // passed to the alias lookup.
                if (aliasTableId == -1)
                {
                    HspPrefs prefs = getPreferencesOrDefault();
                    if (prefs != null)
                    {
                            aliasTableId = prefs.getAliastblId();
                    }
                }
                HspAlias alias = hspAliasDB.getAlias(aliasTableId, member);
                if (alias != null)
                {
                    aliasValue = alias.getName();
                }

		return aliasValue;
	}

	/**
	 * This method should be called to find out if a dimension has members
	 * marked for delete.
	 * 
	 * @param nId
	 *            is the dimension id
	 */
	public boolean logicDltdMembersExist(int nId)
	{
		Vector<HspMember> v = getMarkedForDeleteMembers(nId);
		// Both a null and an empty result mean no members are marked for delete.
		return (v != null && v.size() != 0);
	}

	/**
	 * This method should be called to get a list of Alias Tables
	 * 
	 * @return Vector<HspAliasTable>
	 */
	public Vector<HspAliasTable> getAliasTables()
	{
		return hspAliasDB.getAliasTables(sessionId);
	}

	/**
	 * Support clearing an alias table
	 * 
	 * @param aliasTableId
	 */
	public void clearAliasTable(int aliasTableId) throws Exception
	{
		// The id is resolved to the table object, and the result is passed on whether or not a
		// table was found.
		HspAliasTable aliasTable = hspAliasDB.getAliasTable(aliasTableId);
		clearAliasTable(aliasTable);
	}

	/**
	 * Support clearing an alias table
	 * 
	 * @param aliasTable
	 */
	public void clearAliasTable(HspAliasTable aliasTable) throws Exception
	{

		hspAliasDB.clearAliasTable(aliasTable, sessionId);
	}

	/**
	 * Support copying an alias table's aliases to another alias table
	 * 
	 * @param sourceAliasTableId
	 *            - id of the source alias table
	 * @param destAliasTableId
	 * @throws java.lang.Exception
	 */
	public void copyAliasTable(int sourceAliasTableId, int destAliasTableId)
			throws Exception
	{
		HspAliasTable sourceAliasTable = hspAliasDB
				.getAliasTable(sourceAliasTableId);
		// Both ids are resolved before copying. Source and destination are passed in that order.
		HspAliasTable destAliasTable = hspAliasDB
				.getAliasTable(destAliasTableId);
		copyAliasTable(sourceAliasTable, destAliasTable);
	}

	/**
	 * Support copying an alias table's aliases to another alias table
	 * 
	 * @param sourceAliasTable
	 *            - HspAliasTable
	 * @param destAliasTable
	 * @throws java.lang.Exception
	 */
	public void copyAliasTable(HspAliasTable sourceAliasTable,
			HspAliasTable destAliasTable) throws Exception
	{
		hspAliasDB.copyAliasTable(sourceAliasTable, destAliasTable, sessionId);
	}

	/**
	 * This method should be called to get a form's Row Label from it's id.
	 * 
	 * @param int
	 *            formID
	 */
	public String getFormRowLabel(int formId)
	{
		String rowLabel = null;

		rowLabel = hspFMDB.getFormRowLabel(formId, sessionId);

		if (rowLabel != null)
		{
			return rowLabel;
		}

		return null;
	}

	/**
	 * This method should be called to get a form's specific instructions from
	 * it's id.
	 * 
	 * @param int
	 *            formID
	 */
	public String getFormInstructions(int formId)
	{
		String sInstructions = null;
		HspAnnotation note = null;

		note = getFormInstructionsA(formId); // get form instructions
		if (note != null)
		{
			sInstructions = note.getContents();
			// Empty contents are turned into null, so callers only need to test for null.
			if (sInstructions != null && sInstructions.length() == 0)
			{
				sInstructions = null;
			}
		}
		return sInstructions;
	}

	/**
	 * This method should be called to get a form's specific instructions
	 * annotation from it's id.
	 * 
	 * @param int
	 *            formID
	 */
	public HspAnnotation getFormInstructionsA(int formId)
	{
		Vector<HspAnnotation> vInstructions = null;

		vInstructions = hspPMDB.getAnnotations(formId, sessionId); // get form
																	// instructions
		if ((vInstructions != null) && (vInstructions.size() > 0))
		{
			// Only the first annotation is used as the form instructions.
			return vInstructions.elementAt(0);
		}
		return null;
	}

	public boolean isCompositeIdentity(String webGridIdentity)
	{
		Object o = dataGridCache.getCachedGrid(webGridIdentity);
		if (o != null)
		{
			// This is an exact class match, so an instance of a subclass of HspCompositeGrid gives
			// false.
			if (o.getClass() == HspCompositeGrid.class)
			{
				return true;
			}
		}
		return false;
	}

	public HspCompositeGrid getCompositeGrid(String formName, String page,
			String webGridIdentity, boolean ignoreFormWarning) throws Exception
	{
		return getCompositeGrid(formName, page, null, webGridIdentity,
				ignoreFormWarning);
	}

	public void cacheCompositeGrid(HspCompositeGrid compositeGrid)
	{
		dataGridCache.cacheComposite(compositeGrid);
	}

	public HspCompositeGrid getCompositeGrid(String formName, String page,
			Vector<String> componentPages, String webGridIdentity,
			boolean ignoreFormWarning) throws Exception
	{
		// OLAP statistics are reset only when finer logging is on.
		if (logger.isLogFinerEnabled())
		{
			// resetting olapStat.				
			hspFMDB.resetOlapStat();
		}
		
		// A cached composite grid for this identity is reused. The DB is read only on a cache
		// miss.
		HspCompositeGrid compositeGrid = getCompositeGrid(webGridIdentity);		
		// check to see if we have a set of data grids cached
		if (compositeGrid == null)
		{			
			compositeGrid = hspFMDB.getCompositeGrid(formName, page, sessionId);
			if (compositeGrid != null)
			{
				// The working MRU members are recorded before the components load.
				compositeGrid.setOriginalMRU(getWorkingMRUMembers());
				compositeGrid.loadComponents(page, componentPages,
						ignoreFormWarning, this);
				// cache the composite grid and its data grids
				dataGridCache.cacheComposite(compositeGrid);
			}			
		}		

		// iterate through component grids to validate them and reload them if
		// needed
		boolean anyReloaded = false;
		// Only invalid, non-empty components are reloaded. Valid or empty ones keep their cached
		// grid.
		for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++)
		{
			HspWebGrid componentGrid = compositeGrid.getDataGrid(c);
			// reload only invalid, non-empty component grids
			if (componentGrid != null && !componentGrid.isValid
					&& !componentGrid.isEmpty)
			{
				// componentPages, when given, must have an entry at each component index c.
				String componentPage = combinePages(componentGrid, page,
						componentPages != null ? componentPages.elementAt(c)
								: null);
				// delayMRUUpdate is true because the MRU is updated below
				componentGrid = getDataGrid(componentGrid.FormName,
						componentPage, componentGrid.getIdentity(), true, true);
				// The reloaded grid replaces slot c in the composite.
				compositeGrid.updateDataGrid(c, componentGrid);
				anyReloaded = true;
			}
		}
		// The MRU is updated once for the whole composite, and only if at least one component was
		// reloaded.
		if (anyReloaded)
		{
			updateMRUMembers(compositeGrid);
		}
		return compositeGrid;
	}

	public void reloadCompositeGrid(HspCompositeGrid sourceCompositeGrid,
			boolean forceReload) throws Exception
	{
		if (sourceCompositeGrid != null)
		{
			// forceReload reloads every component. Otherwise components are loaded from the
			// identities cached for this composite. A null composite does nothing.
			if (forceReload)
			{
				sourceCompositeGrid.reloadComponents(this);
			}
			else
			{
				Vector componentIdentities = dataGridCache
						.getComponentIdentities(sourceCompositeGrid
								.getIdentity());
				sourceCompositeGrid.loadComponents(componentIdentities, this);
			}
		}
	}

	private String combinePages(HspWebGrid grid, String page,
			String componentPage)
	{
		// The component page wins over the shared page. For example, component "P2" with page "P1"
		// gives "P2". With both null the result is null.
		if (componentPage != null)
		{
			return componentPage;
		}
		if (page != null)
		{
			return page;
		}
		return null;
	}

	public HspCompositeGrid getCompositeGrid(String webGridIdentity)
	{
		// Returns null when nothing is cached under this identity.
		HspCompositeGrid compositeGrid = (HspCompositeGrid) dataGridCache
				.getCachedGrid(webGridIdentity);		
		return compositeGrid;
	}

	public HspCompositeGrid getCompositeGrid(HspWebGrid webGrid)
	{
		// Wraps a single web grid in a new composite and caches it.
		HspCompositeGrid compositeGrid = new HspCompositeGrid(webGrid);
		if (compositeGrid != null)
		{
			dataGridCache.cacheComposite(compositeGrid);
		}
		return compositeGrid;
	}
	
	/**
	 * This method should be called to get the HspWebGrids from the specified
	 * formid/page combination
	 * 
	 * @param formId
	 * @param sPage
	 */
	public HspWebGrid getDataGrid(int formId, String sPage,
			String webGridIdentity, boolean ignoreFormWarning,
			boolean delayMRUUpdate) throws Exception
	{
		// The form id is resolved to its name, then the call continues as a name lookup.
		return getDataGrid(getFormName(formId), sPage, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate);
	}

	/**
	 * This method should be called to get the HspWebGrids from the specified
	 * form/page combination
	 * 
	 * @param sForm
	 * @param sPage
	 */
	public HspWebGrid getDataGrid(String sForm, String sPage,
			String webGridIdentity, boolean ignoreFormWarning,
			boolean delayMRUUpdate) throws Exception
	{
		// Row and column user variables are not expanded on this path.
		return getDataGrid(sForm, sPage, false, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate);
	}

	public HspWebGrid getDataGrid(String sForm, String sPage,
			boolean expandRowColUserVars, String webGridIdentity,
			boolean ignoreFormWarning, boolean delayMRUUpdate) throws Exception
	{
		// forceReload defaults to false here.
		return getDataGrid(sForm, sPage, expandRowColUserVars, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate, false);
	}

	public HspWebGrid getDataGrid(String sForm, String sPage,
			String webGridIdentity, boolean ignoreFormWarning,
			boolean delayMRUUpdate, boolean forceReload) throws Exception
	{
		// Same as the name-based overload, with forceReload passed through and no user variable
		// expansion.
		return getDataGrid(sForm, sPage, false, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate, forceReload);
	}
}
