package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrFolderSet;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspFormFolderSet;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.NewHspCalcMgrFolderSet;
import com.brinera.planning.sql.NewHspFormFolderSet;
import java.io.Serializable;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
    static private final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	private HspPMDB hspPMDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspSecDB hspSecDB;
	private HspFolderDB hspFormFolderDB;
	private HspFolderDB hspCalcMgrFolderDB;

	/**
	 * Stays -1 unless something sets it, and every DB call below passes it along.
	 */
	private int sessionId = -1;
	
	private HspBaseMsgs HspMsgs;
	
	private HspImages HspImgs;
	private HspFormFolderSet formFolderSet;
	private HspCalcMgrFolderSet calcMgrFolderSet;
	
	//Process Manager

	public void addPMAction(HspPMAction action) throws Exception {
	        hspPMDB.addPMAction(action, sessionId);
	}

	public void updatePMAction(HspPMAction action) throws Exception {
			hspPMDB.updatePMAction(action, sessionId);
	}
	
	public void deletePMAction(HspPMAction action) throws Exception {
			hspPMDB.deletePMAction(action, sessionId);
	}
		
	public void deletePMActions(HspPMAction[] actions) throws Exception {
			hspPMDB.deletePMActions(actions, sessionId);
	}

	

    public Vector<HspPMEffect> getPMEffects() {
    		return hspPMDB.getPMEffects(sessionId);
	}
	
	public HspPMEffect getPMEffect(int id) {
			return hspPMDB.getPMEffect(id);
	}
	
	public void addPMEffect(HspPMEffect effect) throws Exception {
			hspPMDB.addPMEffect(effect, sessionId);
	}
	
	public void updatePMEffect(HspPMEffect effect) throws Exception {
			hspPMDB.updatePMEffect(effect, sessionId);
	}
	
	public void deletePMEffect(HspPMEffect effect) throws Exception {
			hspPMDB.deletePMEffect(effect, sessionId);
	}
		
	public void deletePMEffects(HspPMEffect[] effects) throws Exception {
			hspPMDB.deletePMEffects(effects, sessionId);
	}



	public Vector<HspPMRule> getPMRulesForState(int scenarioId, int stateId) {
		return hspPMDB.getPMRules(scenarioId, stateId, sessionId);
	}


	//****  Form Folder Management
	public HspFormFolderSet getFormFolderSet(String targetURL) {
		// Built once and cached. Later calls return the cached set, and their targetURL is ignored
		// until clearFormFolderSet is called.
		if(formFolderSet == null)
			formFolderSet = new HspFormFolderSet(getFormFolders(),
												 null,
												 targetURL,
												 "Folder",
												 -1,
												 9,
												 HspImgs,
												 HspMsgs);

		return formFolderSet;
	}

	public HspFormFolderSet getFormFolderSet() {
		return getFormFolderSet("FormManagement.jsp");
	}
	
	public NewHspFormFolderSet getNewHspFormFolderSet(String targetURL, String queryString, int selectedFolderId, boolean evaluateACL) {
		// Not cached: each call builds a new set from the current folder list.
		return new NewHspFormFolderSet(getFormFolders(),
			 									 queryString,
												 targetURL,
												 "Folder",
												 selectedFolderId,
												 9,
												 evaluateACL,
												 this);
	}

	public void clearFormFolderSet() {
		// Resets the cache, so the next getFormFolderSet call rebuilds it from the current
		// folders.
		formFolderSet = null;
	}

	public Vector getFormFolders() {
		return hspFormFolderDB.getFolders(sessionId);
	}

	public HspFormFolder getFormFolder(int formFolderId) {
		return (HspFormFolder) hspFormFolderDB.getFolder(formFolderId);
	}

	public HspFormFolder getFormFolder(String formFolderName) {
		return (HspFormFolder) hspFormFolderDB.getFolder(formFolderName, sessionId);
	}

	public void addFormFolder(String folderName, int parentId) throws Exception {
		HspFormFolder folder =
				new HspFormFolder(folderName, parentId);
		addFormFolder(folder);
	}

	public void addFormFolder(HspFormFolder formFolder) throws Exception {
		hspFormFolderDB.addFolder(formFolder, sessionId);
	}

	public void renameFormFolder(String folderName, int folderId) throws Exception {
		HspFormFolder formFolder = getFormFolder(folderId);
		if (formFolder != null) {
			// The rename is applied to the object from cloneForUpdate, not to the one returned by
			// getFormFolder.
			formFolder = (HspFormFolder)formFolder.cloneForUpdate();
			formFolder.setObjectName(folderName);
			hspFormFolderDB.renameFolder(formFolder, sessionId);
		}
	}

	public void moveFormFolder(int folderId, int parentId) throws Exception {
		// An id that matches no folder is passed on as null. The same applies to the parent below.
		HspFormFolder folder = getFormFolder(folderId);
		if (folder != null) {
			folder = (HspFormFolder) folder.cloneForUpdate();
		}

		HspFormFolder parent = getFormFolder(parentId);
		if (parent != null) {
			parent = (HspFormFolder)parent.cloneForUpdate();
		}

		moveFormFolder(folder, parent);
	}

	public void moveFormFolder(HspFormFolder formFolder, HspFormFolder newParentFolder) throws Exception {
		hspFormFolderDB.moveFolder(formFolder, newParentFolder, sessionId);
	}

	public void deleteFormFolder(int folderId) throws Exception {
		HspFormFolder folder = getFormFolder(folderId);
		deleteFormFolder(folder);
	}

	/**
	* @param newFormName
	* @param formId
	* @return success value */
	public boolean renameForm(String newFormName, int formId) throws Exception {
		//failures surface as exceptions, so only success is reported here
		if (isCompositeForm(formId)) {
			HspCompositeForm cForm = getCompositeForm(formId);
			// An unknown composite form id is ignored and nothing is renamed.
			if (cForm != null) {
				// The new name is set on the object from cloneForUpdate, not on the one returned
				// by the lookup.
				cForm = (HspCompositeForm)cForm.cloneForUpdate();
				cForm.setObjectName(newFormName);
				updateCompositeForm(cForm, false);
			}
		} else {
			// A plain form is renamed through its definition fetched for editing, and the whole
			// definition is saved.
			HspFormDef formDef = getFormDefForEditing(formId);
			HspForm form = formDef.getBaseForm();
			form.setObjectName(newFormName);
			updateForm(formDef);
		}
		return true;
	}

	/**
	 * Builds one string holding each rule as "id===name|||". For example, calc 12 named "Alloc" in
	 * the cube "Plan1" gives "12===Plan1-Alloc|||". Returns "" when no rules pass the filter.
	 */
	public String RulesForWSForm(int formId) throws InvalidCalcException {
		StringBuffer rulesStr=new StringBuffer();

		HspDEDB hspDEDB = getHspJS().getDEDB(sessionId);
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		// Has one slot per cube, in the same order as cubes. A slot stays null when its calc list
		// cannot be read.
		String[][] calcList = new String[cubes.size()][];
		for (int loop1=0; loop1<cubes.size(); loop1++) {
			HspCube cube = cubes.elementAt(loop1);
			if (cube == null) {
				// Fails fast, because a missing cube would leave its calcList slot out of step
				// with the cube order.
				throw new RuntimeException("Null cube found in hspDEDB.getCubes() return Vector.");
			}

			try {
				calcList[loop1] = hspFMDB.getCalcList(cube.getPlanType(), sessionId);
			} catch (HspOlapException e) {
				//leave this plan type's calc list empty
				logger.finer(e);
			}
		}
		Vector<HspFormCalc> rules = hspFMDB.getFilteredFormCalcsEx(formId, calcList, sessionId);

		if(rules!=null && rules.size()>0) {
			for (int ruleCounter=0; ruleCounter<rules.size(); ruleCounter++) {
				HspFormCalc currentRule = rules.elementAt(ruleCounter);

				rulesStr.append(new Integer(currentRule.getCalcId()).toString());
				rulesStr.append("===");
				String currentRuleName = currentRule.getCalcName();
				// The DEFAULT and CURRENCY calcs are shown as labelled form actions with the form
				// name. Every other calc gets its cube name as a prefix.
				if (currentRuleName.equals("DEFAULT")) {
					currentRuleName = "<"+HspMsgs.LABEL_CALCULATE_FORM+" - "+getFormName(currentRule.getFormId())+">";
				} else if (currentRuleName.equals("CURRENCY")){
					currentRuleName = "<"+HspMsgs.LABEL_CALCULATE_CURRENCIES+" - "+getFormName(currentRule.getFormId())+">";
				} else {
					currentRuleName = getCubeNameByPlanType(currentRule.getPlanType())+"-"+currentRuleName;
				}
				rulesStr.append(currentRuleName);
				rulesStr.append("|||");
			}
		}

		return rulesStr.toString();
	}
	//****  Calc Mgr Folder Management
	
	public HspCalcMgrFolderSet getCalcMgrFolderSet(String targetURL) {
		// Built once and cached like the form folder set. Later targetURL values have no effect
		// until clearCalcMgrFolderSet is called.
		if(calcMgrFolderSet == null)
			calcMgrFolderSet = new HspCalcMgrFolderSet(getCalcMgrFolders(),
												 null,
												 targetURL,
												 "Business Rules Folders",
												 -1,
												 22,
												 HspImgs,
												 HspMsgs);

		return calcMgrFolderSet;
	}

	public HspCalcMgrFolderSet getCalcMgrFolderSet() {
		return getCalcMgrFolderSet("BusinessRuleSecurityManagement.jsp");
	}
	
	public NewHspCalcMgrFolderSet getNewHspCalcMgrFolderSet(String targetURL, String queryString, int selectedFolderId, boolean evaluateACL) {
		return new NewHspCalcMgrFolderSet(getCalcMgrFolders(),
			 									 queryString,
												 targetURL,
												 "Business Rules Folders",
												 selectedFolderId,
												 22,
												 evaluateACL,
												 this);
	}

	public void clearCalcMgrFolderSet() {
		// Resets the cache, so the next getCalcMgrFolderSet call rebuilds it from the current
		// folders.
		calcMgrFolderSet = null;
	}

	public Vector getCalcMgrFolders() {
		return hspCalcMgrFolderDB.getFolders(sessionId);
	}

	public HspCalcMgrFolder getCalcMgrFolder(int formFolderId) {
		return (HspCalcMgrFolder) hspCalcMgrFolderDB.getFolder(formFolderId);
	}

	public int addCalcMgrRulesFolder(String foldername, int parentId) throws Exception {  
		HspCalcMgrFolder calcMgrFolder = new HspCalcMgrFolder(foldername, parentId, 118);
		
		addCalcMgrFolder(calcMgrFolder);
	
		// The id is read after addCalcMgrFolder, so it reflects whatever the add set on the
		// folder.
		return calcMgrFolder.getId();
	}

	public void addCalcMgrFolder(HspCalcMgrFolder calcMgrFolder) throws Exception {
		hspCalcMgrFolderDB.addFolder(calcMgrFolder, sessionId);
	}

	public void renameCalcMgrFolder(String folderName, int folderId) throws Exception {
		HspCalcMgrFolder calcMgrFolder = getCalcMgrFolder(folderId);
		if (calcMgrFolder != null) {
			// The rename is applied to the object from cloneForUpdate, not to the one returned by
			// getCalcMgrFolder.
			calcMgrFolder = (HspCalcMgrFolder)calcMgrFolder.cloneForUpdate();
			calcMgrFolder.setObjectName(folderName);
			hspCalcMgrFolderDB.renameFolder(calcMgrFolder, sessionId);
		}
	}

	public void moveCalcMgrFolder(int folderId, int parentId) throws Exception {
		// An id that matches no folder is passed on as null, for both the folder and the parent.
		HspCalcMgrFolder folder = getCalcMgrFolder(folderId);
		if (folder != null) {
			folder = (HspCalcMgrFolder) folder.cloneForUpdate();
		}

		HspCalcMgrFolder parent = getCalcMgrFolder(parentId);
		if (parent != null) {
			parent = (HspCalcMgrFolder)parent.cloneForUpdate();
		}

		moveCalcMgrFolder(folder, parent);
	}

	public void moveCalcMgrFolder(HspCalcMgrFolder formFolder, HspCalcMgrFolder newParentFolder) throws Exception {
		hspCalcMgrFolderDB.moveFolder(formFolder, newParentFolder, sessionId);
	}

	public void deleteCalcMgrFolder(int folderId) throws Exception {
		HspCalcMgrFolder folder = getCalcMgrFolder(folderId);
		deleteCalcMgrFolder(folder);
	}
	
	public void deleteCalcMgrFolder(HspCalcMgrFolder Folder) throws Exception {
		hspCalcMgrFolderDB.deleteFolder(Folder, sessionId);
	}
	
	public Vector getRulesForFolder(int folderId) throws Exception {
		return hspFMDB.getRules(sessionId, folderId);
	}
	
	public void moveRules(Vector ruleIds, int parentId) throws Exception {
		// A null or empty list is a no-op.
		if(ruleIds == null || ruleIds.size() == 0) {
			return;
		}
		// Each element must be an Integer. Rules move one at a time, so an exception leaves the
		// earlier moves in place.
		for(int i = 0; i < ruleIds.size(); i++) {
			moveRule(((Integer)ruleIds.elementAt(i)).intValue(), parentId);
		}
	}

	public void moveRule(int ruleId, int parentId) throws Exception {
		HspCalcMgrFolder parent = getCalcMgrFolder(parentId);
		// The parent is checked here so that an unknown folder id fails before the rule store is
		// touched.
		if (parent == null) {  
			throw new IllegalArgumentException("Invalid parent folder id");
		}
		hspFMDB.moveRule(sessionId, ruleId, parent);
	}    
	
	/**
	 * Finds the next or previous rule whose name contains searchFor, ignoring case, starting from
	 * startRule in the folder list from getFlatList(startFolder, true). Rules in each folder are
	 * sorted by name first. Returns {folderId, ruleId}, or null when nothing matches. An empty
	 * searchFor matches every rule with a non-null name.
	 */
	public int [] findRule(String searchFor, boolean searchNext, int startFolder, int startRule) {
		int foundFolder = -1;
		int foundRule = -1;
		int currentFolderIdx = -1;
		int currentFolderId = -1;
		int currentRuleIdx = -1;
		HspObject currentObject = null;
		Vector rules = null;
		NewHspCalcMgrFolderSet folderSet = new NewHspCalcMgrFolderSet(getCalcMgrFolders(),
			 									 null,
												 null,
												 null,
												 -1,
												 22,
												 false,
												 this);
		if(folderSet != null) {
			// The searches below call firstElement on this list, which throws
			// NoSuchElementException when the Vector is empty.
			Vector folderIds = folderSet.getFlatList(startFolder, true);
			if(folderIds != null) {
				if(searchNext) {
					// The loop stops at the first folder that sets foundRule. "continue outer"
					// moves on to the next folder, where the loop condition then ends the search
					// if a match was found.
					outer:
					for(currentFolderIdx = 0; currentFolderIdx < folderIds.size() && foundRule == -1; currentFolderIdx++) {
						currentFolderId = ((Integer) folderIds.elementAt(currentFolderIdx)).intValue();
						rules = null;
						try {
							rules = getRulesForFolder(currentFolderId);
							HspCSM.sortVector(rules, new HspObjectNameComparator());
						} catch (Exception e) {}
						if(rules != null) {
							// Holds the index of the last rule with id startRule. When it is set,
							// only the rules after it in this folder are searched.
							int startInMiddle = -1;
							for(currentRuleIdx = 0; currentRuleIdx < rules.size(); currentRuleIdx++) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject!=null && currentObject.getId() == startRule)
									startInMiddle = currentRuleIdx;
							}
							if(startInMiddle != -1) {
								for(currentRuleIdx = startInMiddle + 1; currentRuleIdx < rules.size(); currentRuleIdx++) {
									currentObject = (HspObject) rules.elementAt(currentRuleIdx);
									if(currentObject!=null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {
										foundFolder = currentFolderId;
										foundRule = currentObject.getId();
										continue outer;
									}
								}
								// The start rule was in this folder, so the full scan below is
								// skipped whether or not a later match exists.
								continue outer;
							}
							// startRule is not in this folder, so every rule in it is a candidate,
							// in name order.
							for(currentRuleIdx = 0; currentRuleIdx < rules.size(); currentRuleIdx++) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject!=null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {	
									foundFolder = currentFolderId;			
									foundRule = currentObject.getId();
									break;	
								}
							}				
						}
					}
					// Wraps around: the first folder is scanned from its top down to startRule,
					// which is never included.
					if(foundRule == -1) {
						currentFolderId = ((Integer) folderIds.firstElement()).intValue();
						rules = null;
						try {
							rules = getRulesForFolder(currentFolderId);
							HspCSM.sortVector(rules, new HspObjectNameComparator());
						} catch (Exception e) {}
						if(rules != null) {
							for(currentRuleIdx = 0; currentRuleIdx < rules.size(); currentRuleIdx++) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject != null) {
									if(currentObject.getId() == startRule)
										break;
									if(currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {
										foundFolder = currentFolderId;			
										foundRule = currentObject.getId();
										break;	
									}
								}
							}				
						}
					}
				}
				else {  //searching previous
					currentFolderId = ((Integer) folderIds.firstElement()).intValue();
					rules = null;
					try {
						rules = getRulesForFolder(currentFolderId);
						HspCSM.sortVector(rules, new HspObjectNameComparator());
					} catch (Exception e) {}
					if(rules != null) {
						int tempStart = -1;
						for(currentRuleIdx = rules.size() - 1; currentRuleIdx >= 0; currentRuleIdx--) {
							currentObject = (HspObject) rules.elementAt(currentRuleIdx);
							if(currentObject != null &&  currentObject.getId() == startRule) {
								tempStart = currentRuleIdx;
								break;
							}
						}
						if(tempStart != -1) {
							// Walks up from the rule just above startRule, so the start rule
							// itself is never returned.
							for(currentRuleIdx = tempStart - 1; currentRuleIdx >= 0; currentRuleIdx--) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {
									foundFolder = currentFolderId;			
									foundRule = currentObject.getId();
									break;	
								}
							}		
						}		
					}
					if(foundRule == -1) {
						// Each folder here is scanned from its last rule backwards. Index 0, the
						// first folder, is scanned again in full.
						for(currentFolderIdx = folderIds.size() - 1; currentFolderIdx >= 0 && foundRule == -1; currentFolderIdx--) {
							currentFolderId = ((Integer) folderIds.elementAt(currentFolderIdx)).intValue();
							try {
								rules = getRulesForFolder(currentFolderId);
								HspCSM.sortVector(rules, new HspObjectNameComparator());
							} catch (Exception e) {}
							if(rules != null) {
								for(currentRuleIdx = rules.size() - 1; currentRuleIdx >= 0; currentRuleIdx--) {
									currentObject = (HspObject) rules.elementAt(currentRuleIdx);
									if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {				
										foundFolder = currentFolderId;			
										foundRule = currentObject.getId();
										break;		
									}
								}
							}
						}
					}			
				}
			}
		}
		// Both ids must be set for a hit. Otherwise the caller gets null, not an empty array.
		if(foundFolder == -1 || foundRule == -1) {
			return null;
		} else {
			return new int[]{foundFolder, foundRule};
		}
	}

	public Vector<HspAttributeMemberBinding> getDerivedAttributeBindingsForAllPerspectives(int dimId, int mbrId) throws Exception{
		return hspFMDB.getDerivedAttributeBindingsForAllPerspectives(dimId,mbrId);
	}

	public Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int mbrId) throws Exception{
		return hspFMDB.getAttributeMemberBindingsForAllPerspectives(attribDimId, mbrId);
	}	

	public HspAttributeMemberBinding getDefinedAttributeMemberBinding(int attribDimId, int mbrId, HspPerspective perspective) throws Exception{
		return hspFMDB.getDefinedAttributeMemberBinding(attribDimId, mbrId, perspective);
	}	

	public HspMember getCurrentAttributeMember(int attribDimId, int mbrId, HspPerspective perspective) throws Exception {
		return hspFMDB.getCurrentAttributeMember(attribDimId, mbrId, perspective);		
	}	

	// Perspective methods
	public HspPerspective createPerspective(HspMember[] members) throws Exception {
		return hspFMDB.createPerspective(members);		
	}
   
	public HspPerspective createNextPerspective(HspPerspective perspective, boolean ignoreNonlevelZero) throws Exception {
		return hspFMDB.createNextPerspective(perspective, ignoreNonlevelZero);
	}

	public HspPerspective createPreviousPerspective(HspPerspective perspective, boolean ignoreNonlevelZero) throws Exception {
		return hspFMDB.createPreviousPerspective(perspective, ignoreNonlevelZero);
	}	

	/**
	 * delete a form folder from the data store 
	 */
	public void deleteFormFolder(HspFormFolder formFolder) throws Exception {
		hspFormFolderDB.deleteFolder(formFolder, sessionId);
	}

	/**
	 * Returns the HspObjects in this folder
	 *
	 * @param formFolderId The object id of the folder
	 * @return A folder's children HspObjects
	 */
	public Vector getFormFolderChildren(int formFolderId) throws Exception {
		return hspFormFolderDB.getFolderChildren(formFolderId, sessionId);
	}

	// Security Methods

	/**
	 * get the effective access permissions granted to the current user on the given object.
	 * @return int representing the access rights.
	 *
	 */
	public int getAccess(CachedObject obj) {
		return hspSecDB.getAccess(getUserID(), obj);
	}

	/**
	 * get the effective access permissions granted to the given user on the given object.
	 * @param user the HspUser for which access permission are being derived.
	 * @return int representing the access rights.
	 *
	 */
	public int getAccess(HspUser user, CachedObject obj) {
		return hspSecDB.getAccess(user, obj);
	}

	public int getAccess(HspGroup group, CachedObject object) {
		return hspSecDB.getAccess(group, object);
	}

	public int getAccess(HspUserOrGroup userOrGroup, CachedObject obj) {
		// A null argument, or one that is neither a user nor a group, gets 0.
		int access = 0;
		if (userOrGroup instanceof HspUser)
			access = getAccess((HspUser) userOrGroup, obj);
		else if (userOrGroup instanceof HspGroup)
			access = getAccess((HspGroup)userOrGroup, obj);

		return access;
	}

	/**
	 * get the effective access permissions granted to the current user on the given form.
	 * @return int representing the access rights.
	 *
	 */

	public int getAccess(HspForm form) {
		return hspSecDB.getAccess(getUserID(), form);
	}

	public HspAccessControl getAccessOrigin(HspUserOrGroup userOrGroup, CachedObject object) {
		return hspSecDB.getAccessOrigin(userOrGroup, object);
	}
	
	public void releaseAppInstance() {
		HspAppInstanceManager appManager = HspAppInstanceManager.getInstance();
		// A null manager is tolerated, and nothing is released.
		if(appManager != null) {
			appManager.releaseAll(sessionId);
		}
	}
	
	public void disconnectHBRSession() {
		hspFMDB.disconnectHBRSesison(sessionId);
	}

	@Override
	public Vector<HspDimension> getBaseDimensions(int planType) {
		return hspDEDB.getBaseDimensions(planType, sessionId);
	}
	
	@Override
	public Vector<Integer> getInvalidDimensions(int planType) {
		return hspDEDB.getInvalidDimensions(planType, sessionId);
	}
	
	@Override
	public HspDimension getDimension(int dimId) {
		return hspDEDB.getDimRoot(dimId);
	}

	public HspDimension getDimension(int planType, int dimId) {
		return hspDEDB.getDimRoot(planType, dimId);
	}
	
	@Override
	public HspDimension getDimension(String dimName) {
		return hspDEDB.getDimRoot(dimName);
	}

	public HspDimension getDimension(int planType, String dimName) {
		return hspDEDB.getDimRoot(planType, dimName);
	}		
}
