package com.brinera.planning;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Per-session bean that keeps member selection state, the user's MRU member list and the session
 * id that every database call below is scoped by.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /** Remote/local object for HSPJSHome */
    private HspJSHome hspJSHome;

    /** Remote/local object for JS functions */
    private HspJSImpl hspJS;

    /** Remote/local object for DataExplorer functions */
    private HspDEDB hspDEDB;

    /** Remote/local object for FormManager functions */
    private HspFMDB hspFMDB;

    /** Remote/local object for security */
    private HspSecDB hspSecDB;

    /** Remote/local object for task list functions */
    private HspTLDB hspTLDB;

    /**
     * Session identifier passed to the database layer.
     */
    private int sessionId = -1;

    /** Message resources */
    private HspBaseMsgs HspMsgs;

    private int MS_dimensionID;
    private String MS_target;
    private boolean MS_isPOV;
    private boolean MS_showAttributes;
    private boolean MS_showSubstitutionVariables;
    private int MS_planType;
    private Vector MS_selectedMembers;
    private Vector MS_checkedMembers;
    private HspMemberSelectTree MS_memberSelectTree;
    private HspAttributeMemberTree[] MS_attributeTrees;

    private HspMRUMembers MRUMembers = null;

    public void updateMRUMembers(HspCompositeGrid cGrid) {
        if (cGrid != null) {
            // A wrapper composite delegates to the form grid of its first data grid. Nothing
            // happens if either of them is null.
            if (cGrid.isWrapper()) {
                HspWebGrid wg = cGrid.getDataGrid(0);
                if (wg != null) {
                    HspFormGrid fg = wg.formGrid;
                    if (fg != null) {
                        updateMRUMembers(fg);
                    }
                }
            } else {
                Vector vUpdate = new Vector();
                HspPrefs prefs = getPreferencesOrDefault();
                // Nothing is collected while MRU is disabled in the user's preferences. The Vector
                // overload checks the same preference again.
                if (prefs.getEnableMRU() == true) {
                    // aggregate POV and Page Dimension members together
                    // to update MRU
                    HspCompositeFormPane rootPane = cGrid.getPane(0);
                    // Shared POV members are added before the selected page members, so the MRU
                    // list is updated in that order.
                    Vector globalPOV = cGrid.getActualSharedPOVs(rootPane);
                    if (globalPOV != null) {
                        for (int g = 0; g < globalPOV.size(); g++) {
                            HspFormCell pov = (HspFormCell) globalPOV
                                    .elementAt(g);
                            int[] ids = { pov.getDimId(), pov.getMbrId() };
                            vUpdate.add(ids);
                        }
                    }
                    Vector globalPages = cGrid.getActualSelectedPages(rootPane);
                    if (globalPages != null) {
                        for (int g = 0; g < globalPages.size(); g++) {
                            HspFormCell pov = (HspFormCell) globalPages
                                    .elementAt(g);
                            int[] ids = { pov.getDimId(), pov.getMbrId() };
                            vUpdate.add(ids);
                        }
                    }
                    updateMRUMembers(vUpdate);
                }
            }
        }
    }

    /**
     * Update the MRUMembers list with the passed list of id,memberId records.
     * 
     * @param vUpdate
     *            Record set to be updated for MRU. Each element is an int[] of id, memberId.
     */
    public void updateMRUMembers(Vector vUpdate) {
        if (vUpdate != null) {
            HspPrefs prefs = getPreferencesOrDefault();
            if (prefs.getEnableMRU()) {
                // The list is created on first use for the current user. That includes after
                // updateMRUMembers(HspMRUMembers) has set it to null.
                if (MRUMembers == null) {
                    MRUMembers = new HspMRUMembers(getUserID());
                }

                for (int v = 0; v < vUpdate.size(); v++) {
                    // Every element must be an int[] of at least { dimId, memberId }. Null
                    // elements are skipped, but any other type fails the cast.
                    int[] pair = (int[]) (int[]) vUpdate.elementAt(v);
                    if (pair != null) {
                        MRUMembers.update(pair[0], pair[1]);
                    }
                }
            }
        }
    }

    /**
     * updateMRUMembers() - replace the current MRUMembers with those passed.
     */
    public void updateMRUMembers(HspMRUMembers update) {
        // Replaces the whole list with no merge. Passing null is allowed; the next Vector update
        // then creates a new list.
        MRUMembers = update;
    }

    /**
     * updateContextMembers() - Updates the "context member" information for a given webGrid. Context members are used for
     * MRU presentation. The vector should contain int[] { id, memberId }. All prior context members are
     * removed from the grid's member history and replaced with members from this vector.
     * 
     * @param String
     *            webGridIdentity
     * @param Vector
     *            vUpdate
     * 
     * @return void
     */
    public void updateContextMembers(String webGridIdentity, Vector vUpdate) {
        HspWebGrid currentGrid = getDataGrid(webGridIdentity);
        if (currentGrid != null) {
            // When the grid already has a list, it is cleared in place, so its old entries are
            // gone even if vUpdate turns out to be null. A newly created list is only attached to
            // the grid when vUpdate is not null.
            HspMRUMembers currentContextMembers = currentGrid.ContextMembers;
            if (currentContextMembers == null) {
                currentContextMembers = new HspMRUMembers(getUserID());
            } else {
                // clear the MRU list for a new update
                currentContextMembers.clear();
            }

            if (vUpdate != null) {
                for (int v = 0; v < vUpdate.size(); v++) {
                    int[] pair = (int[]) (int[]) vUpdate.elementAt(v);
                    if (pair != null) {
                        currentContextMembers.update(pair[0], pair[1]);
                    }
                }

                currentGrid.ContextMembers = currentContextMembers;
            }
        }
    }

    /**
     * updateContextUserVars() - Updates any user variables associated with this dimension and sensitive to the passed
     * dimension and member - which is valid in the current context of this user.
     * 
     * @param dimId
     *            int
     * @param mbrId
     *            int
     * 
     * @return void
     */
    public void updateContextUserVars(int dimId, int mbrId) {
        Vector userVariables = getUserVariables(dimId);
        if (userVariables != null) {
            // A mbrId of -1 means clear: every context-sensitive variable of the dimension is set
            // to no member.
            if (mbrId != -1) {
                // user variable setting
                HspMember newMember = getDimMember(dimId, mbrId);
                // If the member cannot be found in the dimension, no variable is changed,
                // including ones that already hold a value.
                if (newMember != null) {
                    for (int n = 0; n < userVariables.size(); n++) {
                        HspUserVariable userVariable = (HspUserVariable) userVariables.elementAt(n);
                        if ((userVariable != null)
                            && (userVariable.isContextSensitive() == true)) {
                            // A failure on one variable is logged at finer level and the loop goes
                            // on, so the other variables are still updated.
                            try {
                                setUserVariableValue(
                                    userVariable.getVariableId(), newMember);
                            } catch (Exception e) {
                                logger.finer(e);
                            }
                        }
                    }
                }
            } else {
                // no member, so clear all associated context sensitive user variables
                for (int n = 0; n < userVariables.size(); n++) {
                    HspUserVariable userVariable = (HspUserVariable) userVariables.elementAt(n);
                    if ((userVariable != null)
                        && (userVariable.isContextSensitive() == true)) {
                        try {
                            setUserVariableValue(userVariable
                                    .getVariableId(), null);
                        } catch (Exception e) {
                            logger.finer(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * updateContextUserVars() - Updates any user variables associated with the dimensions passed and sensitive to the
     * corresponding member - which is valid in the current context of this user.
     * 
     * @param changes
     *            Vector of int[]{dimId,mbrId}
     * 
     * @return void
     */
    public void updateContextUserVars(Vector changes) {
        if (changes != null) {
            for (int c = 0; c < changes.size(); c++) {
                int[] change = (int[]) (int[]) changes.elementAt(c);
                // Elements must be int[] { dimId, mbrId }. A null element throws, because nothing
                // here checks for it.
                updateContextUserVars(change[0], change[1]);
            }
        }
    }

    /**
     * clearContextUserVars() - Like updateContextUserVars but passes -1 as the memberId.
     * 
     * @param changes
     *            Vector of dimIds
     * 
     * @return void
     */
    public void clearContextUserVars(Vector changes) {
        if (changes != null) {
            for (int c = 0; c < changes.size(); c++) {
                // Elements must be Integer dimension ids. Each is cleared by passing -1 as the
                // member.
                int dimId = ((Integer) changes.elementAt(c)).intValue();
                updateContextUserVars(dimId, -1);
            }
        }
    }

    /**
     * getMemberFormula() - Gets the member formula cell from grid.
     * 
     * @param webGridIdentity
     *            web grid identity
     * @param selectFor
     *            member name
     * 
     * @return the member formula.
     */
    public String getMemberFormula(String webGridIdentity, String selectFor) {
        String memberFormula = null;
        HspWebGrid currentGrid = getDataGrid(webGridIdentity);
        if (currentGrid != null) {
            HspFormDef formDef = currentGrid.formDef;
            if (formDef != null) {
                HspMember member = getMemberByName(selectFor);
                if (member != null) {
                    int dimId = member.getDimId();
                    if (formDef.showMemberName(dimId)) {
                        memberFormula = member.getFormulaOrDefault(currentGrid.PlanType);
                    } else {
                        memberFormula = member.getFormulaOrDefault(currentGrid.PlanType);
                    }
                }
            }
        }

        return memberFormula;
    }

    /**
     * getFormula() - Gets the formula cell from grid.
     * 
     * @param webGridIdentity
     *            web grid identity
     * @param col
     *            column position
     * @param row
     *            row position
     * 
     * @return the formula.
     */
    public String getFormula(String webGridIdentity, int row, int col) {
        String formula = null;
        HspWebGrid currentGrid = getDataGrid(webGridIdentity);
        if (currentGrid != null) {
            HspWebCell cell = currentGrid.getCell(row, col);
            if (cell != null) {
                HspFormDef formDef = currentGrid.formDef;
                if (formDef != null) {
                    // Returns null when the grid, cell, form definition or member list is missing.
                    // When a member has no formula, it returns an empty string. The value kept is
                    // the one from the last member in the list.
                    Vector members = formDef.getMembers((int) cell.location,
                        cell.dimId);
                    for (int j = 0; ((members != null) && (j < members.size())); j++) {
                        HspFormMember member = (HspFormMember) members
                                .elementAt(j);
                        formula = (member.getFormula() != null) ? member
                                .getFormula() : "";
                    }
                }
            }
        }
        return formula;
    }
    
    /**
     * Retrieve a task list by name. 
     *
     * @param taskListName The name of the task list to retrieve.
     * @return a HspTaskList.
    */
    public HspTaskList getTaskList(String taskListName) {
        //Get task lists for current session
        Vector<HspTaskList> taskLists = hspTLDB.getAllTaskLists(sessionId);
        HspTaskList tl = null;
        if((taskLists != null) && (taskLists.size() > 0)) {
            // The list is scanned from the end, so when several task lists share a name, ignoring
            // case, the last one in the list is returned.
            for (int i = (taskLists.size()-1) ; i >= 0; i--) {
                tl = (HspTaskList)taskLists.get(i);
                if (tl.getObjectName().equalsIgnoreCase(taskListName))
                {
                     return tl;
                }
            }
        }
        
        // Null when no task list has the name, or when the session has none.
        return null;
        
    }

    /**
     * getContextMembers() - Returns the context members of the grid with the given identity.
     * 
     * @return HspMRUMembers
     */
    public HspMRUMembers getContextMembers(String gridIdentity) {
        // Composite identities read context members gathered from the composite grid. Plain
        // identities return the grid's own list, which can be null if it was never set.
        if (isCompositeIdentity(gridIdentity)) {
	       HspCompositeGrid compositeGrid = getCompositeGrid(gridIdentity);
           if (compositeGrid != null) {
               return compositeGrid.extractContextMembers();
           }
        } else {
           HspWebGrid currentGrid = getDataGrid(gridIdentity);
           if (currentGrid != null) {
               return currentGrid.ContextMembers;
           }
        }
        return null;
    }

    /**
     * getContextMembers() - Returns the context members of the given form within a composite grid.
     * 
     * @return HspMRUMembers
     */
    public HspMRUMembers getContextMembers(int formId, String compositeGridIdentity) {
        HspMRUMembers MRUMembers = null;
	    HspCompositeGrid compositeGrid = getCompositeGrid(compositeGridIdentity);
        if (compositeGrid != null) {
            // Null when no composite grid has this identity.
            MRUMembers = compositeGrid.extractContextMembers(formId);
        }
        return MRUMembers;
    }    

    /**
     * Returns the MemberSelect dimension.
     * 
     * @return dimension MemberSelect dimension
     */
    public HspDimension getMemberSelectDimension() {
        // Reads the dimension set by initializeMemberSelection. Before that, the field still holds
        // the int default of 0.
        return getDimension(MS_dimensionID);
    }

    /**
     * Returns the MemberSelect target.
     * 
     * @return MS_target MemberSelect target
     */
    public String getMemberSelectDestination() {
        return MS_target;
    }

    /**
     * Returns the MemberSelect flag indicating whether or not this member select is for a POV.
     * 
     * @return MS_isPOV MemberSelect POV flag
     */
    public boolean isMemberSelectForPOV() {
        return MS_isPOV;
    }

    /**
     * Returns the MemberSelect flag indicating whether or not attributes should be shown.
     * 
     * @return MS_showAttributes MemberSelect show attributes flag
     */
    public boolean showMemberSelectAttributes() {
        return MS_showAttributes;
    }

    /**
     * Returns the MemberSelect flag indicating whether or not substitution variables should be shown.
     * 
     * @return MS_showSubstitutionVariables MemberSelect show substitution variables flag
     */
    public boolean showSubstitutionVariables() {
        return MS_showSubstitutionVariables;
    }

    /**
     * Returns the MemberSelect plan type.
     * 
     * @return MS_planType plan type
     */
    public int getMemberSelectPlanType() {
        return MS_planType;
    }

    /**
     * Returns the MemberSelect members that are already selected.
     * 
     * @return MS_selectedMembers Selected members
     */
    public Vector getMemberSelectMembers() {
        return MS_selectedMembers;
    }

    /**
     * Return the MemberSelect checked members.
     * 
     * @return MS_checkedMembers checked members
     */
    public Vector getMemberSelectChecked() {
        return MS_checkedMembers;
    }

    /**
     * Return the member tree for the MemberSelect.
     * 
     * @return MS_memberSelectTree member select tree
     */
    public HspMemberSelectTree getMemberSelectMemberTree() {
        return MS_memberSelectTree;
    }

    /**
     * Return the MemberSelect attribute trees for the member select.
     * 
     * @return Attribute trees
     */
    public HspAttributeMemberTree[] getMemberSelectAttributeTrees() {
        return MS_attributeTrees;
    }

    /**
     * Initialize the member select.
     */
    public void initializeMemberSelection(int dimensionID, int locationID,
        String target, boolean isPOV, boolean showAttributes,
        boolean showSubstitutionVariables, int planType,
        Vector selectedMembers, HspMemberSelectTree memberSelectTree,
        HspAttributeMemberTree[] attributeTrees) {
        MS_dimensionID = dimensionID;
        MS_target = target;
        MS_isPOV = isPOV;
        MS_showAttributes = showAttributes;
        MS_showSubstitutionVariables = showSubstitutionVariables;
        MS_selectedMembers = selectedMembers;
        // A new selection always starts with no checked members. Only updateMemberSelection sets
        // them.
        MS_checkedMembers = null;
        MS_memberSelectTree = memberSelectTree;
        MS_attributeTrees = attributeTrees;
        MS_planType = planType;
    }

    /**
     * Initialize the member select.
     */
    public void initializeMemberSelection(int dimensionID, int locationID,
        String target, boolean isPOV, int planType, Vector selectedMembers,
        HspMemberSelectTree memberSelectTree,
        HspAttributeMemberTree[] attributeTrees) {
        MS_dimensionID = dimensionID;
        MS_target = target;
        MS_isPOV = isPOV;
        // This shorter form always shows attributes and substitution variables.
        MS_showAttributes = true;
        MS_showSubstitutionVariables = true;
        MS_selectedMembers = selectedMembers;
        MS_checkedMembers = null;
        MS_memberSelectTree = memberSelectTree;
        MS_attributeTrees = attributeTrees;
        MS_planType = planType;
    }

    /**
     * Update the member selection.
     */
    public void updateMemberSelection(boolean showAttributes,
        boolean showSubstitutionVariables, Vector selectedMembers,
        Vector checkedMembers, HspMemberSelectTree memberSelectTree,
        HspAttributeMemberTree[] attributeTrees) {
        // Dimension, target, POV flag and plan type keep the values from
        // initializeMemberSelection.
        MS_showAttributes = showAttributes;
        MS_showSubstitutionVariables = showSubstitutionVariables;
        MS_selectedMembers = selectedMembers;
        MS_checkedMembers = checkedMembers;
        MS_memberSelectTree = memberSelectTree;
        MS_attributeTrees = attributeTrees;
    }
	
	
	/**
     * Get cubes for user's application.
     */
    public Vector<HspCube> getCubes() {
        // All calls on the database objects pass sessionId, which stays -1 until it is assigned.
        return hspDEDB.getCubes(sessionId);
    }
    
    /**
     * Get member associated with a substition variable in a base dimension.
     * 
     * param baseDimId id of base dimension
     * param planType id of the plan type
     * param memberName name of member associated with substitution variable
     */
    public HspMember getSubstitutionVariableMember(int baseDimId, int planType, String memberName) {
        HspMember newMember = null;
        // A null name skips the database lookup and returns null.
        if (memberName != null) {
            newMember = hspDEDB.getSubstitutionVariableMember(memberName, baseDimId, planType, sessionId);
        }
        
        return newMember;
    }
	
	 /**
     * Get substitution variable value from ESS.
     * 
     * param varName name of substition variable
     */
    public String getSubstitutionVariableValue(String appName, int planType, String varName) {
        return essGetVariable(appName, planType, varName);
    }   
    
    /**
     * Get substitution variable value from ESS.
     * 
     * param varName name of substition variable
     */
    public String getSubstitutionVariableValue(int planType, String varName) {
        // Uses the current application. The overload with appName is for any other application.
        return essGetVariable(getCurrentApplication(), planType, varName);
    }   
    
    /**
     * Set substitution variable value in ESS.
     * 
     * param varName name of substition variable
     * param varValue value of substition variable
     */
    public void setSubstitutionVariableValue(String appName, int planType, String varName, String varValue) {
        essSetVariable(appName, planType, varName, varValue);
    }
    
    /**
     * Set substitution variable value in ESS.
     * 
     * param varName name of substition variable
     * param varValue value of substition variable
     */
    public void setSubstitutionVariableValue(int planType, String varName, String varValue) {
        // Delegates with the current application so both overloads end in the same Essbase call.
        setSubstitutionVariableValue(getCurrentApplication(), planType, varName, varValue);
    }
    
    /**
     * Get all defined substitution variables.
     * 
     * @return [][] - Array of substitution variable names and values.
     */
    public String[][] getSubstitutionVariables(String appName, int planType, boolean filterDuplicates) {
        String[][] subVars = essListVariables(appName, planType, filterDuplicates);
        if (filterDuplicates && (subVars != null)) {
            // With filterDuplicates, each value is fetched again from Essbase one name at a time,
            // which costs one call per variable.
            for (int s = 0; s < subVars.length; s++) {
                String varName = subVars[s][0];
                subVars[s][1] = getSubstitutionVariableValue(appName, planType, varName);
            }
        }
		// The removal step only runs on non-empty lists, so null and empty results pass through
		// unchanged.
		if (subVars != null && subVars.length > 0) {
            subVars = removeHBRSubstitutionVariables(subVars);
        }
        
        return subVars;
    }
	
	
	/*
	remove HAllocRepos, HAllocLog and WF_* substitution variables based on comparing names and return rest of array    
	 */
	private String[][] removeHBRSubstitutionVariables(String[][] subVars) {
		String[][] newSubvars = null;
		int count = 0;
		//get count of substitution variables to remove
		for (int s = 0; s < subVars.length; s++) {
			// Names are matched exactly and case-sensitively, except for the WF_ prefix. For
			// example, 5 entries that include HAllocLog and WF_X leave a 3-row array.
			if (subVars[s][0] != null && (subVars[s][0].equals("HAllocRepos") || subVars[s][0].equals("HAllocLog") || subVars[s][0].startsWith("WF_"))) {
				count++;
			}
		}
		
		if (count > 0) {
			
			newSubvars = new String[subVars.length-count][2];
			
			count = 0; 
			//copy array without the removed substitution variables
			for (int s = 0; s < subVars.length; s++) {
				if (subVars[s][0] != null && !subVars[s][0].equals("HAllocRepos") && !subVars[s][0].equals("HAllocLog") && !subVars[s][0].startsWith("WF_")) {
					newSubvars[count][0] = subVars[s][0];
					newSubvars[count][1] = subVars[s][1];
					count++;
				}
			}
		} else {
				// When nothing matches, the caller gets back the same array it passed in, not a
				// copy.
				newSubvars = subVars;
		}
		
		return newSubvars;
	}
	
	/**
   * Get all defined substitution variables.
   *
   * @param baseDimId Base Dimension Id for which substitution variables will be fetched.
   * @param filterDuplicates If true, only unique substitution variables will be returned.
   * @param planType Plan Type
   * @return [][] - Array of substitution variable names and values.
  */
  private String[][] getSubstitutionVariables(int baseDimId, int planType,
      boolean filterDuplicates) throws Exception {

    // Dimensions of a reporting cube take their substitution variables from the database layer.
    // All others use Essbase for the current application.
    if (hspDEDB.isReportingCubeDimension(baseDimId, sessionId)) {
      return hspDEDB.getReportingSubstitutionVariables(baseDimId, filterDuplicates, sessionId);
    } else {
      return getSubstitutionVariables(planType, filterDuplicates);
    }
  }


    /**
     * Get all defined substitution variables.
     * 
     * @param filterDuplicates
     *            If true, only unique substitution variables will be returned.
     * @param planType
     *            Plan Type
     * @return [][] - Array of substitution variable names and values.
     */
    public String[][] getSubstitutionVariables(int planType,
        boolean filterDuplicates) {
        // Filters out the same reserved names as the appName overload, because it delegates to it.
        return getSubstitutionVariables(getCurrentApplication(), planType,
            filterDuplicates);
    }

    public List<HspEssVariable> getSubstitutionVariables(int planType) {
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to it
        // or remove from it.
        List variables = Arrays.asList(hspFMDB.essListVariables2(getCurrentApplication(), planType, sessionId));
        return variables;
    }

    /**
     * Set substitution variable display option.
     * 
     * @param subVarOption Substitution variable display option
     */
    public void setSubsVarDisplSetting(int subVarOption) throws Exception {
        // Stored as a string application property; getSubsVarDisplSetting parses it back into an
        // int.
        hspJSHome.setAppProperty(getCurrentApplication(), "SUBS_VAR_DISPLAY_OPT", subVarOption + "");
    }    
    
    /**
     * Return substitution variable display option.
     * 
     * @return int - The substitution variable display option
     */
    public int getSubsVarDisplSetting() {
   
        try {
            // A display option that is null, non-numeric or fails to load is reported as
            // IllegalArgumentException. Callers such as getSubstitutionVariableForRTP get that
            // exception and not a default value.
            int displayOpt = Integer.parseInt(hspJS.getSubsVarDisplSetting());
            return displayOpt;
        } catch (Exception ex) {
            throw new IllegalArgumentException("Invalid option for substitution variable display selected");
        }
    }

    /**
     * Checks if substitution variable display option is enabled.
     * 
     * @return boolean
     */
    public boolean showSubstitutionVariablesForRTP() {
        // Any non-zero display option counts as enabled, including 2, which filters by RTP in
        // getSubstitutionVariableForRTP.
        if(getSubsVarDisplSetting() != 0) {
        	 return true;
        }
        return false;
    }

    /**
     * Get list of substitution variables and their values for the RTP, depending on the substitution variable display setting.
     * 
     * @param baseDimId - The base dimension id.
     * @param planType - The plan type.
     * @param rtpIndex - The index of the RTP.
     * @param calcName - The name of the calculation.
     * @param filterDuplicates - Whether duplicate substitution variables are filtered.
     * @return string array - an array of substitution variables 
     */
    public String[][] getSubstitutionVariableForRTP(int baseDimId, int planType, int rtpIndex, String calcName, boolean filterDuplicates) throws Exception {
        return getSubstitutionVariableForRTP(baseDimId, planType, rtpIndex, calcName, filterDuplicates, null);
    }
    
    /**
     * Get list of substitution variables and their values for the RTP, depending on the substitution variable display setting.
     * Same as the above function, but takes the RTP to use when it is already selected.
     * 
     * @param baseDimId - The base dimension id.
     * @param planType - The plan type.
     * @param rtpIndex - The index of the RTP, used when no RTP is passed.
     * @param calcName - The name of the calculation.
     * @param filterDuplicates - Whether duplicate substitution variables are filtered.
     * @param selectedRTP - The selected RTP, or null. 
     * @return string array - an array of substitution variables 
     */
    public String[][] getSubstitutionVariableForRTP(int baseDimId, int planType, int rtpIndex, String calcName, boolean filterDuplicates, HBRParam selectedRTP) throws Exception {
        HBRParam rtp = selectedRTP;
        HspFormMember[] rtpMemberList = null;
        // An RTP passed by the caller takes precedence. rtpIndex is only used to look one up when
        // none was passed and the index is not -1.
        if (rtpIndex != -1 && rtp == null)
            rtp = getRTP(calcName, planType, rtpIndex);
        if (rtp != null) {
            try {
            // A failed member selection is ignored and rtpMemberList stays null, so the filtering
            // below runs without an RTP member list.
            rtpMemberList = memberSelectionA(rtp.dimension, planType, rtp.selected, rtp.excluded);
            }
            catch(Exception e) {
            
            }
        }
        
        String[][] subsVarNameValue = null;
        // A display setting of 0 means no substitution variables are offered at all. Any other
        // value fetches the de-duplicated list for the base dimension, whatever filterDuplicates
        // was passed as.
        if(0 != getSubsVarDisplSetting()) {            
            subsVarNameValue = getSubstitutionVariables(baseDimId, planType, true);            
        } else {
            subsVarNameValue = null;
        }
        
        String[][] validSubVarNameValues = null;
        // Only setting 2 narrows the list. It keeps variables whose values fit the RTP's member
        // selection, then drops those whose member the user cannot access. Other non-zero settings
        // return the full list. The setting is read again here, so each check is a separate
        // lookup.
        if(2 == getSubsVarDisplSetting()) {
            validSubVarNameValues = hspDEDB.filterSubstVarFromHspFrmMemListAndDimId(rtpMemberList, subsVarNameValue, baseDimId, planType, sessionId);
            //filter substitution variable values depending on the user's access to the member.
            if(validSubVarNameValues != null)
            {
              ArrayList<String[]> secFilterList = new ArrayList<String[]>();
              for (int i = 0; validSubVarNameValues.length > i ; i++)
              {
                // Values are trimmed before the access check. Kept rows are added to secFilterList
                // in their original order, so ordering survives the filter.
                String memberName = validSubVarNameValues[i][1] != null ? validSubVarNameValues[i][1].trim() : null;
                //Security Check
                if((hspSecDB.hasAccess(memberName, getUserID(), 1)))
                {
                  secFilterList.add(validSubVarNameValues[i]);
                }
              }
              // Rebuilt from the list because the number of rows the user can access is only known
              // after the loop.
              validSubVarNameValues = new String[secFilterList.size()][]; 
              for (int i = 0 ; i < secFilterList.size(); i++)
              {
                validSubVarNameValues[i] = secFilterList.get(i);
              }
            }
        }
        else
        {
            validSubVarNameValues = subsVarNameValue; 
        }
        
        return validSubVarNameValues;
    }
    
    /**
     * Get the substitution variables for the RTP and append the user variables of the base dimension to the list. 
     * 
     * @param baseDimId base dimension id
     * @param planType plan type
     * @param rtpIndex index of the RTP
     * @param calcName name of the calculation
     * @param filterDuplicates Boolean duplicate
     * @return [][] - Array of name/value pairs.
     */
    public String[][] getSubstitutionVariableWithUserVarForRTP(int baseDimId, int planType, int rtpIndex, String calcName, boolean filterDuplicates) throws Exception {
        String[][] varNameValues = null;
        varNameValues = getSubstitutionVariableForRTP(baseDimId, planType, rtpIndex, calcName, filterDuplicates);
        Vector<HspUserVariable> userVariables = getUserVariables(baseDimId);
        if (userVariables != null) {
            if (userVariables.size() > 0) {
                String[][] merge = null;
                int i = 0;
                if (varNameValues == null) {
                    // Rows made here are all replaced by the loop below, so their width of 1 is
                    // never read.
                    merge = new String[userVariables.size()][1];
                } else {
                    merge = new String[userVariables.size() + varNameValues.length][];
                    // User variables are appended after the substitution variables, so with 3
                    // substitution variables and 2 user variables the result has 5 rows and the
                    // user variables sit at indexes 3 and 4. The counter i carries on from the
                    // copy loop, which is why it is declared outside it.
                    for (i = 0; i < varNameValues.length; i++) {
                        merge[i] = varNameValues[i];
                    }                 
                }
                for (int j = 0; j < userVariables.size(); j++) {
                    HspUserVariable userVar = (HspUserVariable) userVariables.get(j);
                    // Each user variable row gets the user variable label as its value instead of
                    // a member name. This is how callers tell it apart from a real substitution
                    // variable. A null entry gives a null name but still takes a row.
                    merge[i] = new String[] { 
                        (userVar == null) ? null : userVar.getVariableName(), 
                            HspMsgs.LABEL_SUBST_VAL_IS_USER_VARIABLE
                    };
                    i++;
                }
                varNameValues = merge;
            }
        }      
        return varNameValues;
    }
    
    /**
     * Get all defined substitution variables for the dimension specified and append the user variables of the dimension to the list. 
     * 
     * @param dimId Base Dimension Id
     * @param planType plan type
     * @param filterDuplicates Boolean duplicate
     * @return [][] - Array of name/value pairs.
     */
    public String[][] getSubstitutionVariablesWithUserVariables(int dimId, int planType, boolean filterDuplicates) throws Exception {
        String[][] substVars = getSubstitutionVariables(dimId, planType, filterDuplicates);
        Vector<HspUserVariable> userVariables = getUserVariables(dimId);
        if (userVariables != null) {
            if (userVariables.size() > 0) {
                String[][] merge = null;
                int i = 0;
                if (substVars == null) {
                    merge = new String[userVariables.size()][1];                                   
                } else {
                    merge = new String[userVariables.size() + substVars.length][1];
                    // Same merge as getSubstitutionVariableWithUserVarForRTP: substitution
                    // variables first, then one labelled row per user variable, with i continuing
                    // past the copied rows.
                    for (i = 0; i < substVars.length; i++) {
                        merge[i] = substVars[i];
                    }
                }
                for (int j = 0; j < userVariables.size(); j++) {
                    HspUserVariable userVar = (HspUserVariable) userVariables.get(j);
                    merge[i] = new String[] { 
                        ((userVar == null) ? null : userVar.getVariableName()), 
                        HspMsgs.LABEL_SUBST_VAL_IS_USER_VARIABLE 
                    };
                    i++;
                }
                substVars = merge;
            }
        }
        return substVars;
    }
    
    /**
     * Get all user variables.
     * 
     * @return  Vector<HspUserVariable> Array of user variables.
     */
    public Vector<HspUserVariable> getUserVariables() {
        return hspDEDB.getUserVariables(sessionId);
    }

    /**
     * Get all user variables.
     * 
     * @param filterOutContextSensitive If true, context sensitive user variables are left out.
     * @return  Vector<HspUserVariable> Array of user variables.
     */
    public Vector<HspUserVariable> getUserVariables(boolean filterOutContextSensitive) {
        return hspDEDB.getUserVariables(sessionId, filterOutContextSensitive);
    }
    
    /**
     * Get all user variables for a dimension.
     * 
     * @param dimId Base Dimension Id for which user variables will be fetched.
     * @return Vector<HspUserVariable> Array of user variables.
     */
    public Vector<HspUserVariable> getUserVariables(int dimId) {
        return hspDEDB.getUserVariables(dimId, sessionId);
    }
    
    /**
     * Get user variable with the identifier specified.
     * 
     * @param variableId Identifier for the user variable.
     * @return User variable.
     */
    public HspUserVariable getUserVariable(int variableId) {
        return hspDEDB.getUserVariable(variableId);
    }
    
    /**
     * Get user variable with the name specified.
     * 
     * @param name User variable name
     * @return User variable.
     */
    public HspUserVariable getUserVariable(String name) {
        return hspDEDB.getUserVariable(name, sessionId);
    }
    
    /**
     * Add new user variable.
     * 
     * @param userVariable User variable object.
     * @exception Exception
     */
    public void addUserVariable(HspUserVariable userVariable) throws Exception {
        hspDEDB.addUserVariable(userVariable, sessionId);
    }
    
    /**
     * Update existing user variable.
     * 
     * @param userVariable User variable object.
     * @exception Exception
     */
    public void updateUserVariable(HspUserVariable userVariable) throws Exception {
        hspDEDB.updateUserVariable(userVariable, sessionId);
    }

    /**
     * Delete existing user variable.
     * 
     * @param userVariable User variable object.
     * @exception Exception
     */
    public void deleteUserVariable(HspUserVariable userVariable) throws Exception {
        hspDEDB.deleteUserVariable(userVariable, sessionId);
    }
    
    /**
     * Get current user's value for user variable specified.
     * 
     * @param variableId Identifier of user variable.
     * @return User variable value.
     */
    public HspMember getUserVariableValue(int variableId) {
        HspMember member = null;
        HspUserVariable userVariable = getUserVariable(variableId);
        HspUserVariableValue value = hspDEDB.getUserVariableValue(getUserID(), variableId);
        // Null unless both the variable and the stored value exist. The member is looked up in the
        // variable's own dimension.
        if ((userVariable != null) && (value != null)) {
            member = getDimMember(userVariable.getDimId(), value.getMemberId());
        }
    
        return member;
    }

    /**
     * Get the given user's value for user variable specified.
     * 
     * @param userId user id
     * @param variableId Identifier of user variable.
     * @return User variable value.
     */
    public HspMember getUserVariableValue(int variableId, int userId) {
        HspMember member = null;
        HspUserVariable userVariable = getUserVariable(variableId);
        HspUserVariableValue value = hspDEDB.getUserVariableValue(userId, variableId);
        // Same lookup as getUserVariableValue(int) but for the given user, not the session's user.
        if ((userVariable != null) && (value != null)) {
            member = getDimMember(userVariable.getDimId(), value.getMemberId());
        }
    
        return member;
    }

    /**
     * Set value of the user variable for current user.
     * 
     * @param variableId Identifier of user variable.
     * @param member Member of the user variable.
     * @exception Exception
     */
    public void setUserVariableValue(int variableId, HspMember member) throws Exception {
        // The value is stored for the session's user. Passing null as member is how
        // updateContextUserVars clears it.
        hspDEDB.setUserVariableValue(getUserID(), variableId, member, sessionId);
    }

    /**
     * Set value of the user variable for the user.
     * 
     * @param userId user id
     * @param variableId Identifier of user variable.
     * @param member Member of the user variable.
     * @exception Exception
     */
    public void setUserVariableValue(int userId, int variableId, HspMember member) throws Exception {
        // Unlike the two-argument form, this writes for any given user id, still within this
        // session.
        hspDEDB.setUserVariableValue(userId, variableId, member, sessionId);
    }
}
