package com.brinera.planning;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspLMPaneNavDetails;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPaneCoordinates;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.utils.HspProcessManagementWizardHelper;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * HyperionPlanningBean - provides the end user interface to Hyperion Planning
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean , HspUtilitiesInterface {
	private static final HspODLLogger logger
	= HspODLLogger.getLogger(HspLogComponent.PLANNING);
	private HspPMDB hspPMDB;
	private HspDEDB hspDEDB;
	private HspCubeLinkDB hspCubeLinkDB;
	
	/**
	 * This stays -1 until set, and is passed with every database call.
	 */
	private int sessionId = -1;
	
	/***
	 * Pane Details for Designing Pages
	 ***/
	private int paneCounter = -1;
	/**
	 * This map is keyed by Integer pane id and holds HspCompositeFormPane values.
	 */
	private HashMap paneList = null;
	
	/***
	 * Pane Navigation Details
	 ***/
	private String selectedLayout = null;
	private ArrayList<HspLMPaneNavDetails> navigationTable = null;
	private HashMap<Integer,HspPaneCoordinates> coordinateTable = null;
	private boolean createFormFlag = false;
	/**
	 * This is a working copy of bindings that the duplicate* methods edit in memory.
	 */
	private Vector<HspPMSVDimBinding> currentBinding = null;	
	

	/**
	 * Get all business rules
	 * 
	 * @return list of business rules
	 */
	public List<HspFormCalc> getAllBusinessRules() {
		// Result order is fixed: type 3 calcs from every plan type, then the business rules, then
		// type 2 calcs. A failure in one pass keeps the calcs it has already added and skips the
		// rest of that pass only.
		List<HspFormCalc> allCalcList = new ArrayList<HspFormCalc>();
		// calcs of type 3 from every plan type
		try {
			String[][] planTypes = getPlanTypeInfo();
			if(planTypes != null) {
				for(int i = 0; i < planTypes.length; i++) {
					// The first column of each plan type row is parsed as its id. A non-numeric
					// value throws and ends this pass.
					int planTypeId = Integer.parseInt(planTypes[i][0]);
					HspFormCalc[] calcList = getCalcList(planTypeId);
					if(calcList != null && calcList.length > 0) {
						for(int indx = 0; indx < calcList.length; indx++) {
							if(calcList[indx].getCalcType() == 3) {
								allCalcList.add(calcList[indx]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// log and go on
			logger.warn("HSP-19269", e, new Object[0]);
		}
		
		// This call is outside both try blocks, so anything it throws reaches the caller and the
		// type 2 pass does not run.
		allCalcList.addAll(getBusinessRules());
		
		// calcs of type 2 from every plan type
		try {
			// The plan type list is fetched again for this pass rather than reused from the first.
			String[][] planTypes = getPlanTypeInfo();
			if(planTypes != null) {
				for(int i = 0; i < planTypes.length; i++) {
					int planTypeId = Integer.parseInt(planTypes[i][0]);
					HspFormCalc[] calcList = getCalcList(planTypeId);
					if(calcList != null && calcList.length > 0) {
						for(int indx = 0; indx < calcList.length; indx++) {
							if(calcList[indx].getCalcType() == 2) {
								allCalcList.add(calcList[indx]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// log and go on
			logger.warn("HSP-04024", e, new Object[0]);
		}
		
		return allCalcList;
	}
	
	
    /******* Methods to get and set Pane details ********/
			
	public int getPaneCounter(){
		return this.paneCounter;
	}
	public void setPaneCounter(int paneCounter) {
		this.paneCounter=paneCounter;
	}
	
	public HashMap getPaneList(){
		return paneList;
	}
	public void setPaneList(HashMap paneList){
		this.paneList=paneList;
	}
	public String updateSharedDimLevel(int paneId,int sharedDimId, int sharedDimLevel ){
		HashMap paneList=this.getPaneList();
		// The pane id must be a key in the pane list, because the looked-up pane is dereferenced
		// without a check.
		HspCompositeFormPane paneObject=(HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeFormPaneDim> paneDimList=paneObject.getSharedDimensions();
	    for(int i=0;i<paneDimList.size();i++){
	    	// There is no break, so every shared dimension with this id gets the level. The label
	    	// update stops at the first match instead.
	    	if(paneDimList.get(i).getDimensionId()==sharedDimId) {
	    		paneDimList.get(i).setShareLevel(sharedDimLevel);
	    	}
	    }
		return "done";
	}
	
	public String updateAllSharedDimLevel(int paneId,int sharedDimLevel, int position){
		HashMap paneList=this.getPaneList();
		HspCompositeFormPane paneObject=(HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeFormPaneDim> paneDimList=paneObject.getSharedDimensions();
	    for(int i=0;i<paneDimList.size();i++){
	    	// This matches by position, not by dimension id, so all shared dimensions at that
	    	// position get the level.
	    	if(paneDimList.get(i).getPosition()==position) {
	    		paneDimList.get(i).setShareLevel(sharedDimLevel);
	    	}
	    }
		return "done";
	}
	
	public String updateAllSharedDimLabels(int sharedDimId, String sharedDimLabel){
		HashMap panes = this.getPaneList();
	    Collection paneList = panes.values();
        Iterator iter = paneList.iterator();
        while(iter.hasNext()) {
        	HspCompositeFormPane paneObject=(HspCompositeFormPane)iter.next();
            // The label is pushed to every pane in the list, through a fresh lookup of each pane
            // by its id.
            updateSharedDimLabel(paneObject.getPaneId(), sharedDimId, sharedDimLabel);
        }
	    return "done";
	}
	public String updateSharedDimLabel(int paneId,int sharedDimId, String sharedDimLabel ){
		HashMap paneList=this.getPaneList();
		HspCompositeFormPane paneObject=(HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeFormPaneDim> paneDimList=paneObject.getSharedDimensions();
	    for(int i=0;i<paneDimList.size();i++){
	    	if(paneDimList.get(i).getDimensionId()==sharedDimId) {
	    		paneDimList.get(i).setDimensionLabel(sharedDimLabel);
	    		break;
	    	}
	    }
		return "done";
	}

	/******* Methods to get and set Navigation Details ********/
	
	public String getSelectedLayout(){
		return selectedLayout;
	}
	
	public void setSelectedLayout(String layout){
		this.selectedLayout=layout;
	}
	
	public ArrayList<HspLMPaneNavDetails> getNavigationTable(){
		return navigationTable;
	}
	
	public void setNavigationTable(ArrayList<HspLMPaneNavDetails> table) {
		this.navigationTable=table;
	}
	
	public HashMap<Integer,HspPaneCoordinates> getCoordinateTable(){
		return coordinateTable;
	}
	
	public void setCoordinateTable(HashMap<Integer,HspPaneCoordinates> table){
		coordinateTable=table;
	}
	
	/**
	 * -1 means no neighbour. A pane id of -1, or a direction other than 'u', 'd', 'l' or 'r',
	 * returns -1.
	 */
	public int giveNextPane(int paneId, char direction) {
		int nextPane=-1;
		if(paneId!=-1) {
			HspLMPaneNavDetails navObject=new HspLMPaneNavDetails();
			for(int i=0;i<navigationTable.size();i++){
				navObject = navigationTable.get(i);
				if(navObject.getPaneID() == paneId){
					break;
				}
			}
			switch(direction){
			case 'u':
				if(navObject.getUp() != -1){
					nextPane = navObject.getUp();
				}
				break;
			case 'd':
				if(navObject.getDown() != -1){
					nextPane = navObject.getDown();
				}
				break;
			case 'l':
				if(navObject.getLeft() != -1){
					nextPane = navObject.getLeft();
				}
				break;
			case 'r':
				if(navObject.getRight() != -1){
					nextPane = navObject.getRight();
				}
				break;
			}	
		}
		return nextPane;
	}
	/**
	 * Descends through pane1 first and falls back to pane2 only when pane1 is absent. A pane with
	 * neither returns its own id, and a null pane returns 0.
	 */
	public int getLeftMostChild(HspCompositeFormPane pane) {
		int leftMostPane=0;
		
		if(pane!=null){
			HspCompositeFormPane child1 = pane.getPane1();
			HspCompositeFormPane child2 = pane.getPane2();

			if(child1!=null)
				leftMostPane=getLeftMostChild(child1);
			else if(child2!=null)
				leftMostPane=getLeftMostChild(child2);
			else
				leftMostPane=pane.getPaneId();
		}
		return leftMostPane;
	}
	
	public boolean isCreateFormFlag(){
		return createFormFlag;
	}
	
	public void setCreateFormFlag(boolean flag) {
		this.createFormFlag=flag;
	}
	
	/**
     * Gets the dimensions defined for the Reporting Cube.
     * 
     * @param essServer the HspEssbaseServer object that the planning app and cube
     *        are associated with.
     * @param appName the name of the Essbase Reporting App
     * @param cubeName the name of the Essbase Reporting Cube
     * 
     * @return the list of dimensions for the Reporting Cube
     */
    public Vector<HspDimension> getReportingCubeDimensions(
            HspEssbaseServer essServer, 
            String appName,
            String cubeName)
    {
        return this.hspCubeLinkDB.getReportingCubeDimensions(essServer, appName, cubeName, this.sessionId);
    }
    
    /**
     * Invalidate cached dimension information for the Reporting Cube of a cube link.
     * 
     * @param hspCubeLink the cube link
     * 
     * @throws Exception on error
     */
    public void invalidateReportingCubeCaches(HspCubeLink hspCubeLink)
    throws Exception {
        this.hspCubeLinkDB.invalidateReportingCubeCaches(hspCubeLink, this.sessionId);
    }
    
    /**
     * Invalidate cached dimension information from a given Reporting Cube
     * 
     * @param hspEssbaseServer The HspEssbaseServer Object that the planning app and cube
     *        are associated with.
     * @param appName The name of the Essbase Reporting App
     * @param cubeName The name of the Essbase Reporting Cube
     * 
     * @throws Exception on error
     */
    public void invalidateReportingCubeCaches(
            HspEssbaseServer hspEssbaseServer, 
            String appName,
            String cubeName)
    throws Exception {
        this.hspCubeLinkDB.invalidateReportingCubeCaches(hspEssbaseServer, appName, cubeName,
                                                         this.sessionId);
    }

	public HspPMDimDef createNewPUHierarchyDefinition(final HttpSession session) {
		
		HspPMDimDef puHierarchyDefinition = null;		
		// The wizard helper is stored per application under this session key. When one already
		// exists, its in-progress definition is returned instead of a new one.
		HspProcessManagementWizardHelper pmWizardHelper = (HspProcessManagementWizardHelper)session.getAttribute("PMWizardHelper."+getCurrentApplication());
		if(pmWizardHelper == null) {
			puHierarchyDefinition = new HspPMDimDef(null,null,null);
//			 set the object type for the PMDimension
			HspPMDimension pmDim = puHierarchyDefinition.getPMDimension();
			if(pmDim != null) {
				// The dimension is cloned before its object type is changed, and the clone is
				// written back through updatePMDimension.
				pmDim = (HspPMDimension) pmDim.cloneForUpdate();
				pmDim.setObjectType(39);
				puHierarchyDefinition.updatePMDimension(pmDim);
			}
			pmWizardHelper = new HspProcessManagementWizardHelper(puHierarchyDefinition,this);
			session.setAttribute("PMWizardHelper."+getCurrentApplication(), pmWizardHelper);
			pmWizardHelper.setWhichWizardPage(0);
			pmWizardHelper.setDesignMode(true);			
			pmWizardHelper.validateTabs(false);
		}
		else {
			puHierarchyDefinition = pmWizardHelper.getPmDimDef();
		}
		return puHierarchyDefinition;
	}

	public void cancelEditingExistingPUHierarchyDefinition(final HttpSession session) {
		String attribName = "PMWizardHelper."+getCurrentApplication();
		HspProcessManagementWizardHelper pmWizardHelper = (HspProcessManagementWizardHelper)session.getAttribute(attribName);
		if(pmWizardHelper != null) {
			HspPMDimDef dimDef = pmWizardHelper.getPmDimDef();
			// Only a dimension with a positive id is unlocked. An unlock failure is logged and
			// swallowed so the session attribute below is always removed.
			if( dimDef != null && dimDef.getPMDimension() != null &&
			    dimDef.getPMDimension().getId() > 0) {
				try {
					this.hspDEDB.unlockObject(dimDef.getPMDimension(), this.sessionId);
				} catch(Throwable t) {
					logger.finer("Unlock PMDim {0} failed with error: ", 
						         t, new Object[]{dimDef.getPMDimension()});
				}
			}
		}
		session.removeAttribute(attribName);
	}
	
	/**
	 * Unlock a Planning Unit Hierarchy object.
	 * 
	 * @param pmDim The Planning Unit Hierarchy.
	 */
	public void unLockObject(final HspPMDimension pmDim) {
		try {
			this.hspDEDB.unlockObject(pmDim, this.sessionId);
		} catch(Throwable t) {
			logger.finer("Unlock PMDim {0} failed with error: ", 
					t, new Object[]{pmDim});
		}
	}
	
	public HspPMDimDef editExistingPUHierarchyDefinition(final int pmDimensionId, final HttpSession session) 
	throws Exception {
		// The definition is loaded on every call. When a helper already exists in the session,
		// that helper keeps its own definition and the loaded one is only returned.
		HspPMDimDef puHierarchyDefinition = this.hspPMDB.getPMDimDefForEditing(pmDimensionId, this.sessionId);
		HspProcessManagementWizardHelper pmWizardHelper = (HspProcessManagementWizardHelper)session.getAttribute("PMWizardHelper."+getCurrentApplication());
		if(pmWizardHelper == null) {
			pmWizardHelper = new HspProcessManagementWizardHelper(puHierarchyDefinition,this);
			session.setAttribute("PMWizardHelper."+getCurrentApplication(), pmWizardHelper);
			pmWizardHelper.setStartingWizardPage();			
			pmWizardHelper.setDesignMode(false);
			pmWizardHelper.populatePUStartedPMMembersList(this);
			pmWizardHelper.populateDPPUsPMMemberSet();
			pmWizardHelper.validateTabs(true);
		}
		return puHierarchyDefinition;
	}
    
    public HspPMDimDef getPMDimDef(int pmDimId) {
    	return this.hspPMDB.getPMDimDef(pmDimId, this.sessionId);
    }
	
	public void deletePMDimensions(Vector pmDimensionIds) throws Exception {
		// A null or empty vector does nothing. Elements must be Integer. Deletion is one at a
		// time, so a failure leaves the earlier ids already deleted.
		if(pmDimensionIds == null || pmDimensionIds.size() == 0)
			return;
		
		for(int i=0; i<pmDimensionIds.size(); i++) {
			deletePMDimension(((Integer)pmDimensionIds.elementAt(i)).intValue());
		}
	}
	public void deletePMDimension(int pmDimensionId) throws Exception {
		this.hspPMDB.deletePMDimension(pmDimensionId, this.sessionId);
	}
	
    /**
     * Renames a process manegement dimension to a specified name
     * 
     * @param pmDimensionId The process management dimension id to be renamed
     * 
     * @param pmDimensionName The new name to set to the process manegement dimension
     * @throws Exception on error
     */
    public void renamePMDimension(String pmDimensionName, int pmDimensionId) throws Exception	{

    	HspPMDimension pmDimension = this.hspPMDB.getPMDimension(pmDimensionId);
    	// An unknown id does nothing. Otherwise a clone is renamed and saved.
    	if (pmDimension != null) {
    		pmDimension = (HspPMDimension)pmDimension.cloneForUpdate();    	
    		pmDimension.setObjectName(pmDimensionName);
    		this.hspPMDB.updatePMDimension(pmDimension, this.sessionId);
    	}
    }
    
	public HspPMDimension getPMDimension(int pmDimensionId) {
		return this.hspPMDB.getPMDimension(pmDimensionId);
	}
	public HspPMDimension getPMDimension(String pmDimensionName) {
		return this.hspPMDB.getPMDimension(pmDimensionName);
	}
	
	/** getPlanningUnitHierarchies
     * Returns a list of the planning unit hierarchies
     *
     * @return A list of the planning unit hierarchies (HspPMDimension)
     */
	public Vector<HspPMDimension> getPlanningUnitHierarchies() {
		return getPlanningUnitHierarchies(false);
	}
	
	/** getPlanningUnitHierarchies
     * Returns a list of the planning unit hierarchies
     *
     * @param includeSystemPUHs <code>true</code> if system planning unit hierarchies
     * (for Data Processing) should be returned.
     * @return A list of the planning unit hierarchies (HspPMDimension)
     */
	public Vector<HspPMDimension> getPlanningUnitHierarchies(final boolean includeSystemPUHs) {
		// Without system hierarchies, a hierarchy is kept if it has no bindings or at least one
		// binding whose DP member id is below 1. With bindings whose DP ids are 5 and 0 it is
		// kept; with only 5 it is dropped.
		if(includeSystemPUHs) {
			return this.hspPMDB.getPMDimensions(this.sessionId);
		}
		else {
			Vector<HspPMDimension> pmDims = this.hspPMDB.getPMDimensions(this.sessionId);
			if(pmDims == null || pmDims.isEmpty()) {
				return pmDims;
			}
			Vector<HspPMDimension> filteredPMDims = new Vector<HspPMDimension>();
			for(HspPMDimension pmDim : pmDims) {
				Vector<HspPMSVDimBinding> pmSVDimBinds = getPMSVDimBinding(pmDim.getPMDimId());
				if(pmSVDimBinds == null || pmSVDimBinds.isEmpty()) {
					filteredPMDims.add(pmDim);
					continue;
				}
				else {
					for(HspPMSVDimBinding pmSVDimBind : pmSVDimBinds) {
						if(pmSVDimBind.getDpMemberId() < 1) {
							filteredPMDims.add(pmDim);
							break;
						}
					}
				}
			}
			return filteredPMDims;
		}
	}
	
	public Vector<HspPMSVDimBinding> getPMSVDimBinding() throws Exception {
		return getPMSVDimBinding(false);
	}
	
	public Vector<HspPMSVDimBinding> getPMSVDimBinding(final boolean includeSystemSVBindings) throws Exception {
		if(includeSystemSVBindings) {
			return this.hspPMDB.getPMSVDimBindings(this.sessionId);
		}
		else {
			Vector<HspPMSVDimBinding> allSVDimBinds = this.hspPMDB.getPMSVDimBindings(this.sessionId);
			if(allSVDimBinds == null || allSVDimBinds.isEmpty()) {
				return allSVDimBinds;
			}
			Vector<HspPMSVDimBinding> filteredSVDimBinds = new Vector<HspPMSVDimBinding>();
			for(HspPMSVDimBinding svDimBind : allSVDimBinds) {
				// A binding whose DP member id is below 1 counts as a non-system binding.
				if(svDimBind.getDpMemberId() < 1) {
					filteredSVDimBinds.add(svDimBind);
				}
			}
			return filteredSVDimBinds;
		}
	}
	
	public HspPMSVDimBinding getPMSVDimBinding(
			int scenarioId, int versionId) throws Exception {
		// The two-argument form looks up DP member 0, while the string form passes -1 when no DP
		// member is named. The two lookups are not interchangeable.
		return getPMSVDimBinding(scenarioId, versionId, 0);
	}
	public HspPMSVDimBinding getPMSVDimBinding(
					int scenarioId, int versionId, int dpMemberId) throws Exception {
		return this.hspPMDB.getPMSVDimBinding(scenarioId, versionId, dpMemberId, this.sessionId);
	}
	public HspPMSVDimBinding getPMSVDimBinding(
			String scenario, String version, String dpMember) throws Exception {
		// The scenario and version names must resolve, because their results are dereferenced
		// without a check.
		return this.hspPMDB.getPMSVDimBinding(
				getScenario(scenario).getId(), getVersion(version).getId(),
				(dpMember != null ? getDPMember(scenario, version, dpMember).getId() : -1),
				this.sessionId);
	}
	public int getPUPMDimId(HspPlanningUnit pu) {
		try {
			// Any exception, including a lookup that yields no binding, is reported as -1.
			return getPMSVDimBinding(pu.getScenarioId(), pu.getVersionId(), pu.getDpMemberId())
				.getPMDimId();
		} catch(Exception e) {
			return -1;
		}
	}
	
	public void deletePMSVDimBindings(int scenarioId, int pmDimId) throws Exception {
		// Only non-system bindings are considered. Matches are collected first and deleted
		// afterwards, so the iterated vector is not changed while deleting. A failure stops
		// partway through.
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspPMSVDimBinding> deletePmsvDimBindings = new Vector<HspPMSVDimBinding>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				deletePmsvDimBindings.add(pmsvDimBinding);
			}
		}
		int deleteCount = deletePmsvDimBindings.size();
		for(int i=0; i<deleteCount; i++) {
			this.hspPMDB.deletePMSVDimBinding(
					deletePmsvDimBindings.elementAt(i), this.sessionId);
		}
	}
	
	public void deletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding) throws Exception {
		 this.hspPMDB.deletePMSVDimBinding(pmSVDimBinding,this.sessionId);
	}
	
	public void duplicateDeletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding) throws Exception {
		// This works only on the in-memory binding vector, matching on dimension, scenario and
		// version. Nothing is deleted from the database.
		for(int i = 0; i < currentBinding.size(); i++ ) {
			HspPMSVDimBinding currentElement = currentBinding.elementAt(i);
			if(currentElement.pmDimId == pmSVDimBinding.pmDimId &&
				currentElement.scenarioId == pmSVDimBinding.scenarioId &&
				currentElement.versionId == pmSVDimBinding.versionId) {	
				currentBinding.remove(i);
			}
		}
	}
	
	/**
	 * Returns true if the PU that binds the pmsvDimBinding parameter is active
	 * 
	 * @param svDimBinding The pmsvDimBinding for returning if it is active
	 * @return true if it is active
	 * @throws Exception on error
	 */
	public boolean isActivePMSVDimBinding( HspPMSVDimBinding svDimBinding ) throws Exception {
		Vector<HspPlanningUnit> pus = getAllPlanningUnits();
		int pmDimId = svDimBinding.getPMDimId();
		for(HspPlanningUnit pu : pus) {
			if(pu.getScenarioId() == svDimBinding.getScenarioId() && 
					pu.getVersionId() == svDimBinding.getVersionId() &&
					getPMSVDimBinding(pu.getScenarioId(), pu.getVersionId()).getPMDimId() == pmDimId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if pmDim is binded to at least 1 PU
	 * 
	 * @param pmDim The PMDim for returning if it is active
	 */
	public boolean hasActivePMSVDimBinding( HspPMDimension pmDim ) {
		// This includes system bindings, unlike getPMSVDimBinding().
		Vector<HspPMSVDimBinding> allPMSVDimBindings = this.hspPMDB.getPMSVDimBindings(this.sessionId);
		for(HspPMSVDimBinding pmsvDimBinding : allPMSVDimBindings) {
			if(pmsvDimBinding.getPMDimId() == pmDim.getPMDimId()) {
				return true;
			}
		}
		return false;
	}

	public void duplicateDeletePMSVDimBindings(int scenarioId, int pmDimId) throws Exception {
		// This works only on the in-memory binding vector, not on stored bindings.
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspPMSVDimBinding> deletePmsvDimBindings = new Vector<HspPMSVDimBinding>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				deletePmsvDimBindings.add(pmsvDimBinding);
			}
		}
		int deleteCount = deletePmsvDimBindings.size();
		for(int j=0; j<deleteCount; j++) {
			HspPMSVDimBinding currentDelete = deletePmsvDimBindings.elementAt(j);
			for(int i = 0; i < currentBinding.size(); i++ ) {
				HspPMSVDimBinding currentElement = currentBinding.elementAt(i);
				// Removal matches on dimension and scenario only, so every version for that
				// scenario is dropped.
				if(currentElement.pmDimId == currentDelete.pmDimId &&
						currentElement.scenarioId == currentDelete.scenarioId ) {	
					currentBinding.remove(i);
				}
			}
		}	
	}
	
	public Vector<HspVersion> getPMSVDimBindingVersions(int scenarioId, int pmDimId) throws Exception {
		// Versions come from stored non-system bindings. getDuplicatePMSVDimBindingVersions reads
		// the in-memory vector instead.
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				versions.add( getVersion(pmsvDimBinding.getVersionId()) );
			}
		}
		return versions;
	}
	
	public Vector<HspVersion> getDuplicatePMSVDimBindingVersions(int scenarioId, int pmDimId) throws Exception {
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				versions.add( getVersion(pmsvDimBinding.getVersionId()) );
			}
		}
		return versions;
	}
	
	public Vector<HspScenario> getPMSVDimBindingScenarios(int pmDimId) throws Exception {
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspScenario> scenarios = new Vector<HspScenario>();
		// The set keeps each scenario once, based on HspScenario equality, so the result holds
		// distinct scenarios in first-seen order.
		HashSet<HspScenario> scenarioSet = new HashSet<HspScenario>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.pmDimId == pmDimId &&
			   scenarioSet.add(getScenario(pmsvDimBinding.getScenarioId()))) {
				scenarios.add(getScenario(pmsvDimBinding.getScenarioId()));
			}
		}
		return scenarios;
	}
	
}
