package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDisplayProperty;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.sql.HspVersion;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean,
		HspHBRBean, HspUtilitiesInterface {

	private HspJSImpl hspJS;
	private HspPMDB hspPMDB;

	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspSecDB hspSecDB; // security access
	private HspPrefDB hspPrefDB; // preference access

	private int sessionId = -1;

	private Map<Integer, List<HspBannerMessage>> hspBannerMessages;

	private String InformationText;
	private String InformationImage;
	private int InformationPage;

	private HspPrefs curUserPrefs = null;

	/**
	 * Re-associate the Composite form with a new parent folder
	 * @param compositeForm
	 * @param newParentFolder
	 * @throws Exception
	 */
	public void moveForm(HspCompositeForm compositeForm,
			HspFormFolder newParentFolder) throws Exception {
		hspFMDB.moveForm(compositeForm, newParentFolder, sessionId);
	}

	/**
	 * Return system properties.
	 */
	@Override
	public List<HspProperty> getPlanningSystemProperties() {
		return HspJSHomeImpl.getStaticHome().getSystemPropertiesFromDB();
	}

	/**
	 * Return current application properties.
	 */
	@Override
	public List<HspProperty> getCurrentApplicationProperties() {
		return HspJSHomeImpl.getStaticHome().getAppPropertiesFromDB(
				getCurrentApplication());
	}

	/**
	 * Returns the text and image of the last banner message for a page.
	 * 
	 * Note, once the message is returned to the container, the messages of
	 * the page are removed.
	 * 
	 * @param nPage
	 *            Page of the message
	 */
	public String[] getInformationMessage(int nPage) {
		List<HspBannerMessage> bMsgs = getInformationMessages(nPage);

		if (bMsgs == null || bMsgs.size() <= 0)
			return null;

		HspBannerMessage bMsg = bMsgs.get(bMsgs.size() - 1); // always return
		// last item

		if (nPage == bMsg.getInformationNotForPage())
			return null;

		String[] sReturn = null;

		if (nPage == -2 || nPage != bMsg.getInformationPage())
			return sReturn;

		sReturn = new String[2];
		sReturn[0] = bMsg.getInformationText();
		sReturn[1] = bMsg.getInformationImage();

		return sReturn;
	}

	/**
	 * Returns the banner messages for a page and removes them.
	 * 
	 * @param nPage
	 *            Page of the messages
	 */
	public List<HspBannerMessage> getInformationMessages(int nPage) {
		if (hspBannerMessages == null || hspBannerMessages.size() <= 0)
			return null;

		List<HspBannerMessage> bMsgs = hspBannerMessages.get(nPage);

		if (nPage == -2 || bMsgs == null)
			return null;

		// clean up page scope contract
		hspBannerMessages.remove(nPage);

		// Always return Messages contract for the Page
		return bMsgs;
	}

	/**
	 * Tells whether banner messages exist for a page.
	 * 
	 * @param nPage
	 *            Page of the messages
	 */
	public boolean hasInformationMessage(int nPage) {
		if (hspBannerMessages == null)
			return false;

		List<HspBannerMessage> bMsgs = hspBannerMessages.get(nPage);

		return (bMsgs != null && bMsgs.size() > 0) ? true : false;
	}

	/**
	 * get planning module messages
	 */
	@Override
	public Vector<HspMessage> getMessages() {
		try {
			return hspJS.getMessages(sessionId);
		} catch (Exception e) {
			return null;
		}
	}

	public String TestInfoMsg() {
		String sReturn = null;

		sReturn = "Page " + InformationPage + "<BR>Msg: " + InformationText
				+ "<BR>Img: " + InformationImage;

		return sReturn;
	}

	/**
	 * Adds a banner message for a page.
	 * 
	 * @param nPage
	 *            Page of the message
	 * @param sText
	 *            Information Text for Page
	 * @param sImage
	 *            Information Image for Page
	 */
	public void setInformationMessage(int nPage, String sText, String sImage) {
		setInformationMessage(nPage, sText, sImage, -1);
	}

	/**
	 * Adds a banner message for a page unless one with the same text exists.
	 * 
	 * @param nPage
	 *            Page of the message
	 * @param sText
	 *            Information Text for Page
	 * @param sImage
	 *            Information Image for Page
	 * @param nNotForPage
	 *            Banner message is not valid for this page
	 */
	public void setInformationMessage(int nPage, String sText, String sImage,
			int nNotForPage) {

		boolean isSimilarMsg = false;

		if (hspBannerMessages == null)
			hspBannerMessages = new HashMap<Integer, List<HspBannerMessage>>();

		List<HspBannerMessage> bMsgs = hspBannerMessages.get(nPage);

		if (bMsgs == null) {
			bMsgs = new ArrayList<HspBannerMessage>();
			hspBannerMessages.put(nPage, bMsgs);
		}

		for (int i = 0; i < bMsgs.size(); i++) {
			HspBannerMessage hspBannerMsg = (HspBannerMessage) bMsgs.get(i);
			if (sText.equalsIgnoreCase(hspBannerMsg.getInformationText())) {
				isSimilarMsg = true;
			}
		}
		if (!isSimilarMsg) {
			bMsgs.add(new HspBannerMessage(nPage, sText, sImage, nNotForPage));

			isSimilarMsg = false;
		}
	}

	public HspVersion[][] getCopyVerFromToVersions() {
		Vector<HspVersion> fromVersions = hspPMDB.getVersionsAll(sessionId);
		Vector<HspVersion> toVersions = hspPMDB.getWritableVersionsAll(sessionId);
		HspVersion[][] retVal = new HspVersion[2][];
		retVal[0] = (HspVersion[]) HspUtils.vectorToArray(fromVersions,
				HspVersion.class);
		retVal[1] = (HspVersion[]) HspUtils.vectorToArray(toVersions,
				HspVersion.class);

		return retVal;
	}

	public HspEntity[] getCopyVerEntities(String myScenario, String toVersion) {
		Vector<HspEntity> copiableEntities = new Vector<HspEntity>();
		HspEntity entity;
		HspScenario scenario = hspPMDB.getScenario(myScenario);
		HspVersion version = hspPMDB.getVersion(toVersion);
		boolean levelZeroOnly = (version.getVersionType() == 1);
		boolean allLevels = !levelZeroOnly;

		if (!hspSecDB.hasWriteAccess(scenario, sessionId)
				|| !hspSecDB.hasWriteAccess(version, sessionId)) {
			return (HspEntity[]) HspUtils.vectorToArray(copiableEntities,
					HspEntity.class);
		}

		Vector<HspEntity> writeableEntities = hspDEDB.getWritableEntities(sessionId);

		if (writeableEntities != null) {
			for (int loop1 = 0; loop1 < writeableEntities.size(); loop1++) {
				entity = writeableEntities.elementAt(loop1);

				if (entity == null || entity.isSharedMember())
					continue;

				if (version.getVersionType() == 2)
					copiableEntities.addElement(entity); // allowed at any
															// level
				else if (allLevels || (entity.getLevelZeroUsedIn() > 0)) {
					HspPlanningUnit pu = hspPMDB.getPlanningUnit(
							scenario.getId(), version.getId(), entity.getId());

					// Included when there is no pu, or when it is not in
					// process state 3 and is owned by the user
					if (pu == null || (pu.getProcessState() != 3
							&& hspPMDB.doOwnPU(pu.getScenarioId(),
									pu.getVersionId(), pu.getEntityId(),
									sessionId)))
						copiableEntities.addElement(entity);
				}
			}
		}

		return (HspEntity[]) HspUtils.vectorToArray(copiableEntities,
				HspEntity.class);
	}

	public void startCopyDecisionPackages(HspCopyDecisionPackageRequest copyDPReq)
		throws InvalidCalcException {
		hspPMDB.startCopyDecisionPackages(copyDPReq, sessionId);
		}
	
	public void copyDecisionPackages(String fromScenario, String toScenario,
			String fromVersion, String toVersion,
			List<DualVal<String, String>> fromToYearMap, String[] dps,
			int copyOption, int budgetType, boolean mergeToSingleDP,
			String mergeToDPName, boolean copyAnnotations,
			boolean copyDetails, boolean copyCellText,
			boolean copyCellAttach, boolean copyNotes,
			boolean copyJustification, boolean copyDpAttrVals,
			boolean forRevision) throws Exception {
		hspPMDB.copyDecisionPackages(fromScenario, toScenario, fromVersion,
				toVersion, fromToYearMap, dps, copyOption, budgetType,
				mergeToSingleDP, mergeToDPName, copyAnnotations,
				copyDetails, copyCellText, copyCellAttach, copyNotes,
				copyJustification, copyDpAttrVals,
				forRevision, new StringBuilder(1024),
				new HspJobStatus(), sessionId);
	}

	public void copyVersion(String myScenario, String myVersionFrom,
			String myVersionTo, String[] myEntities, boolean copyAnnotations,
			boolean copyDetails, boolean copyCellText, boolean copyCellAttach)
			throws InvalidCalcException {
		hspPMDB.copyVersion(myScenario, myVersionFrom, myVersionTo, myEntities,
				copyAnnotations, copyDetails, copyCellText, copyCellAttach,
				sessionId);
	}

    public void copyData(HspCopyDataRequest copyDataObject)
		throws InvalidCalcException {
		hspPMDB.startCopyData(copyDataObject, sessionId);
	}
    
    public boolean clearCellDetails(HspClearCellDetailsRequest clearCellObject) 
        throws InvalidCalcException {
        boolean isSessionId = false;
        isSessionId = hspPMDB.startClearCellDetails(clearCellObject, sessionId);
        return isSessionId;
        }   
    
    public void setCellDetail(HspClearCellDetailsRequest clearCellObject, 
        int QuaryType) {
        hspPMDB.setFilteredCellDetail(clearCellObject, QuaryType, sessionId);
        } 
	
    public HspAccountDesc getAccountDesc(int scenarioId, int versionId, int entityId, int accountId) {
    	return hspPMDB.getAccountDesc(scenarioId, versionId, entityId, accountId);
    }
    
    public void saveNewAndChangedAccountDesc(HspAccountDesc[] desc) throws Exception{
    	hspPMDB.saveNewAndChangedAccountDescs(desc, sessionId);
    }
    
    public void saveNewAndChangedSpreadPattern(HspSpreadPattern[] sps) throws Exception{
    	hspFMDB.saveNewAndChangedSpreadPattern(sps, sessionId);
    }
    
    public void deleteAccountDescs(HspAccountDesc[] desc) throws Exception{
    	hspPMDB.deleteAccountDescs(desc, sessionId);
    }
    
    
	// User preferences

    public HspPrefs getPreferences() {
    return hspPrefDB.getPrefs(sessionId);
    }

    public HspPrefs getPreferences(boolean replaceWithDefaults) {
    return hspPrefDB.getPrefs(sessionId, replaceWithDefaults);
    }

    public Map<Integer, HspPrefs> getAllUserPreferences(int[] userId) {
	if (isAdmin()) {
	    return hspPrefDB.getAllUserPrefs(userId, false, sessionId);
	} else {
	    return null;
	}
    }

    public HspPrefs getDefaultPreferences() {
    return hspPrefDB.getDefaultPrefs(sessionId);
    }

    public HspUserAdHocOptions getUserAdHocOptions() {

    HspUserAdHocOptions adHocOptions = null;
    try {
	adHocOptions = hspFMDB.getUserAdHocOptions(getUserID(), sessionId);
    } catch (Exception e) {
	// Default values are assigned below. Nothing needed here.
    }

    if (adHocOptions == null) {
	//No Stored AdHocOptions found in the db for User.
	//Creating New for return/display purposes.
	adHocOptions = new HspUserAdHocOptions();
	
	//if userPrefs exist, set AliasTableID from those values
	HspPrefs userPrefs = getPreferencesOrDefault();
	if (userPrefs != null)
	    adHocOptions.setAliasTableId(userPrefs.getAliastblId());	    	
    }
    return adHocOptions;

    }

    public void saveUserAdHocOptions(HspUserAdHocOptions newOptions) throws Exception {
    newOptions.setObjectId(getUserID());
    hspFMDB.saveUserAdHocOptions(newOptions, sessionId);
    }

    //Form options from the user's ad hoc options
    public HspFormAdHocOptions getFormAdHocOptions() {
    return getFormAdHocOptions(null);
    }


    //Form options from the user's ad hoc options and the missing label of the WebGrid
    public HspFormAdHocOptions getFormAdHocOptions(HspWebGrid sourceGrid) {

    HspFormAdHocOptions newOptions = new HspFormAdHocOptions();
    newOptions.copyProperties(getUserAdHocOptions());

    if (sourceGrid != null) {
	newOptions.setMissingLabelText(sourceGrid.getPoundMissing());
    }        
    return newOptions;

    }

    public java.util.Vector<HspLink> getToolsLinks() {
    return hspPrefDB.getToolsLinksVector(sessionId);
    }


    public java.util.Vector<HspLink> getToolsLinksForCurrentUser(boolean fillVariables, String queryString) {
    
	int userType = 0;
	if (isAdmin()) {
	    userType = 0;
	} else if (isInteractive()) {
	    userType = 2;
	} else { // non-interactive user
	    userType = 1;
	}
	
	java.util.Vector<HspLink> userLinks = null;
	
	if (hspPrefDB != null) {
	    java.util.Vector<HspLink> links = hspPrefDB.getToolsLinksVector(sessionId);

	    // Always return all links for admin
	    if (userType == 0) {
		userLinks = links;
	    } else {

		// For non-admin, return only applicable links.
		HspLink tempLink = null;
		if ((links != null) && (links.size() > 0)) {
		    userLinks = new java.util.Vector<HspLink>();
		
		    for (int i = 0; i < links.size(); i++) {

			tempLink = (HspLink) links.elementAt(i);
			   
			int tempUserType = tempLink.getUserType();

			if (userType == 2) {
			    if ((tempUserType == 2) || 
			        (tempUserType == 1)) {

				userLinks.addElement(tempLink);
			    } 
			} else if (userType == 1) {
			    if (tempUserType == 1) {
				userLinks.addElement(tempLink);
			    } 
			}
		    }
		}
	    }
	}  

        if (fillVariables) return processLinks(userLinks, queryString);
        
	return userLinks;
	
    }
    
    private java.util.Vector<HspLink> processLinks(java.util.Vector<HspLink> links, 
                                                   String queryString) { 
        if (links == null) return links;
        
        java.util.Vector<HspLink> processedLinks = new java.util.Vector<HspLink>(links.size());
        
        for (int l=0; l<links.size(); l++) {
            HspLink currentLink = links.elementAt(l);
            HspLink processedLink = (HspLink)currentLink.cloneForUpdate(); 
            String linkURL = processedLink.getLinkURL();
            // Perform the substitution for each known variable
            int indexOf = 0;
            String replacementValue = null;
            
            // %SSO_TOKEN%
            indexOf = linkURL.indexOf("%SSO_TOKEN%");
            replacementValue = null;
            if (indexOf >= 0) {
                try { 
                    replacementValue = GetSSOToken();
                    //Encode the sso token for url embedding                    
                    replacementValue = HspUtils.encodeURL(replacementValue);
                } catch (Exception e) { 
                    replacementValue = "NoTokenAvailable"; 
                    }
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%SSO_TOKEN%".length());
                indexOf = linkURL.indexOf("%SSO_TOKEN%");
                }
            
			// %APPLICATION%
			indexOf = linkURL.indexOf("%APPLICATION%");
			replacementValue = null;
			if (indexOf >= 0) {
			    replacementValue = getCurrentApplication();
			    //Encode the application name for url embedding
			    replacementValue = HspUtils.encodeURL(replacementValue);
			}
			while (indexOf >= 0) { 
			    linkURL = linkURL.substring(0, indexOf) + replacementValue + 
			              linkURL.substring(indexOf+"%APPLICATION%".length());
			    indexOf = linkURL.indexOf("%APPLICATION%");
			}
            // %FORM%
            indexOf = linkURL.indexOf("%FORM%");
            replacementValue = null; 
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Form"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%FORM%".length());
                indexOf = linkURL.indexOf("%FORM%");
                }
            
            // %PAGE%
            indexOf = linkURL.indexOf("%PAGE%");
            replacementValue = null;
            if (indexOf >= 0) { 
                replacementValue = (HspCSM.getParameter(queryString, "Page"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%PAGE%".length());
                indexOf = linkURL.indexOf("%PAGE%");
                }

            // %SCENARIO%
            indexOf = linkURL.indexOf("%SCENARIO%");
            replacementValue = null;
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Scenario"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%SCENARIO%".length());
                indexOf = linkURL.indexOf("%SCENARIO%");
                }

            // %VERSION%
            indexOf = linkURL.indexOf("%VERSION%");
            replacementValue = null;
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Version")); 
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%VERSION%".length());
                indexOf = linkURL.indexOf("%VERSION%");
                }

            // %ENTITY%
            indexOf = linkURL.indexOf("%ENTITY%");
            replacementValue = null;
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Entity"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%ENTITY%".length());
                indexOf = linkURL.indexOf("%ENTITY%");
                }
            
            processedLink.setLinkURL(linkURL);
            processedLinks.addElement(processedLink);
        }
        return processedLinks;
    }
    
    /** Returns the current user preferences. If no user
     * preferences record exists, this method fetches the
     * global default preferences.
     *
     * In the ADF UI flow the result is cached.
    */
    public HspPrefs getPreferencesOrDefault() {
	if (isAdfUIFlow()) {
	    if (curUserPrefs == null) 
		curUserPrefs = getPreferencesOrDefaultInternal();

	    return curUserPrefs;
	}
	
	return getPreferencesOrDefaultInternal();
    }

    private HspPrefs getPreferencesOrDefaultInternal() {
	HspPrefs prefs = getPreferences();
	if (prefs == null)
	    prefs = getDefaultPreferences();
	
	return prefs;
    }

    public HspPrefs getPreferencesOrDefault(HspUser user){
	HspUtils.verifyArgumentNotNull(user, "user");
	return getPreferencesOrDefault(user.getId());
    }
    
    private HspPrefs getPreferencesOrDefault(int userId){
	HspPrefs prefs = hspPrefDB.getPrefs(userId, false,sessionId);
	if (prefs == null)
	    prefs = getDefaultPreferences();
	return prefs;
    }

    public synchronized void savePreferences(HspPrefs newPrefs)
    throws Exception {

	if (newPrefs == null) {
	    throw new IllegalArgumentException("Invalid Preferences: null");
	}

	newPrefs.setUserId(getUserID());

	// Does the record exist already for this people in the database?
	HspPrefs currentPrefs = hspPrefDB.getPrefs(sessionId);
	if (currentPrefs == null) {
	    // No -- insert a new record into the database
	    hspPrefDB.addUserPref(newPrefs, sessionId);
	} else {
	    // Yes -- Updating an existing record!
	    hspPrefDB.updateUserPref(newPrefs, sessionId);
	}

	//Make sure current info remains up-to-date
	this.curUserPrefs = null;
    }
    
    public synchronized void savePreferences(int userId, HspPrefs newPrefs)
    throws Exception {

	if (newPrefs == null) {
	    throw new IllegalArgumentException("Invalid Preferences: null");
	}

	newPrefs.setUserId(userId);

	// Does the record exist already for this people in the database?
	HspPrefs currentPrefs = hspPrefDB.getPrefs(userId, true,sessionId);
	if (currentPrefs == null) {
	    // No -- insert a new record into the database
	    hspPrefDB.addUserPref(newPrefs, sessionId);
	} else {
	    // Yes -- Updating an existing record!
	    hspPrefDB.updateUserPref(newPrefs, sessionId);
	} 
    }

    public synchronized void updateDefaultPreferences(HspPrefs newPrefs) throws Exception {
	if (newPrefs == null) {
	    throw new IllegalArgumentException("Invalid Preferences: null");
	}

	newPrefs.setUserId(0);

	hspPrefDB.updateDefaultUserPref(newPrefs, sessionId);

	//Make sure current info remains up-to-date
	this.curUserPrefs = null;
    }

    public synchronized void addUserDisplayProperty(HspDisplayProperty dpObj) throws Exception {
	if (dpObj == null) {
	    throw new IllegalArgumentException("Invalid Display Property: null");
	}

	hspPrefDB.addUserDisplayProperty(dpObj, sessionId);
    }

    public synchronized void updateUserDisplayProperty(HspDisplayProperty dpObj) throws Exception {
	if (dpObj == null) {
	    throw new IllegalArgumentException("Invalid Display Property: null");
	}
	hspPrefDB.updateUserDisplayProperty(dpObj, sessionId);
    }

    public synchronized HspDisplayProperty getDisplayProperty(int dimId) throws Exception {
	HspDisplayProperty dpObj = hspPrefDB.getUserDisplayProperty(getUserID(), dimId, sessionId);
	return dpObj;
    }

    public synchronized void saveToolsLinks(java.util.Vector links) throws Exception {

	if (links == null) {
	    throw new IllegalArgumentException("Invalid Links Vector: null");
	}

	// Get the existing links first.
	java.util.Vector<HspLink> existingLinks = getToolsLinks();

	if (existingLinks == null) {
	    throw new IllegalArgumentException("Invalid ExistingLinks Vector: null");
	}

	HspLink tempLink = null;
	HspLink tempExistingLink = null;
	String tempLinkName = null;
	String tempExistingLinkName = null;
	String tempLinkURL = null;
	String tempExistingLinkURL = null;


	// Cycle through new links
	for (int i = 0; i < links.size(); i++) {
	    tempLink = (HspLink) links.elementAt(i);

	   
	    // It's an existing link -- validate to see if it was changed.
	    if (tempLink.getIdForCache() > 0) {
		for (int j = 0; j < existingLinks.size(); j++) {

		    tempExistingLink = (HspLink) existingLinks.elementAt(j);
		    tempLinkName = tempLink.getLinkName();
		    tempExistingLinkName = tempExistingLink.getLinkName();
		    		   
		    tempLinkURL = tempLink.getLinkURL();
		    tempExistingLinkURL = tempExistingLink.getLinkURL();

		    if (tempLink.getIdForCache() == tempExistingLink.getIdForCache()) {
			// If name is blank, user wants to delete
			if (tempLink.getLinkName().length() == 0) {
			    hspPrefDB.deleteToolsLink(tempLink, sessionId);
			} else {
			    
			    // Just verify if something was really changed, and you need to update it.
			    boolean canUpdate = false;
			    if ((tempLinkName != null) && (tempExistingLinkName != null) && 
				(!tempLinkName.equals(tempExistingLinkName))) {
				canUpdate = true;
			    }
			    if ((!canUpdate) && (tempLinkURL != null) && (tempExistingLinkURL != null) && 
				(!tempLinkURL.equals(tempExistingLinkURL))) {
				canUpdate = true;
			    } 
			    if ((!canUpdate) && (tempLink.getUserType() != tempExistingLink.getUserType())) {
				canUpdate = true;
			    } 
			    
			    if (canUpdate) hspPrefDB.updateToolsLink(tempLink, sessionId);
			}
		    }
		}

	    // It's a new Link
	    } else if (tempLink.getLinkName().length() != 0) {
		hspPrefDB.addToolsLink(tempLink, sessionId);
	    }
	}
    }
}
