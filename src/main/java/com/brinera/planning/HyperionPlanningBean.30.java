package com.brinera.planning;
import com.brinera.calcmgr.common.JSON;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDrillLocation;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.xml.HspDrillXMLParser;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean,HspUtilitiesInterface {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	
	private HspJSHome hspJSHome;
	private HspJSImpl hspJS;
	
	private HspPMDB hspPMDB;
	private HspFMDB hspFMDB;
	private HspPrefDB hspPrefDB;
	
	// properties
	private int sessionId =-1;
	private String pmScenarioSelection = null;
	private String pmVersionSelection = null;
	private boolean unsavedChange = false;
	private boolean unsavedSVAssignChange = false;
	private Vector<HspPMSVDimBinding> currentBinding = null;
	private HashMap<Integer,Filter> pmFlatViewFilterMap = new HashMap<Integer, Filter>();
	private HashMap<String,Object> pmFlatViewSort = new HashMap<String,Object>();
	
	public String getPMWizardPromotionPathJSON(HspObject hspObj, List<HspPUHistory> history, int filterType,HspBaseMsgs localHspMsgs) {
		
		if (hspObj == null) return "";
		
		String ownerName = null, reviewerName = null;
		int ownerType = -999;
		
		// Initialize tab index position for PU_OWNER starting at 2.
		int tabIndex = 2;
		
		boolean fromPUHWizard = false;
		Vector<HspDVRule> dvRulesVector = null;
		List<HspDVRule> dvRulesList = null;
		
		// Promotion path for the passed object.
		HspPMPromotionPath pmPPath = null;
		
		// Get all DV Rules for this run on action type
		dvRulesVector = hspFMDB.getDataValidations(HspDVRule.RUN_ON_PM_PROMOTE, sessionId);
		if (dvRulesVector != null && dvRulesVector.size() > 0) {
			// The sublist covers the whole vector. A null or empty result leaves dvRulesList null.
			dvRulesList = dvRulesVector.subList(0, dvRulesVector.size());
		}
		
		if (hspObj instanceof HspPMMember) {
			fromPUHWizard = true;
			// A PM member marks the call as coming from the PU wizard, and that flag picks
			// getUserDisplayName over getPMOwnerDisplayName for names.
			pmPPath = new HspPMPromotionPath((HspPMMember)hspObj, dvRulesList, filterType, new HspMetadataRetrieverImpl(hspJS, 32767, sessionId));
		}
		else if (hspObj instanceof HspPlanningUnit) {
			HspPlanningUnit pu = (HspPlanningUnit) hspObj;
			// The planning unit is looked up again by its scenario, version, entity and secondary
			// member ids. The passed object may be a cached copy.
			pu = getPlanningUnit(pu.getScenarioId(), pu.getVersionId(), pu.getEntityId(), pu.getSecondaryMemberId());
			if(pu != hspObj){
				logger.finer("Cached hspObj detected!");
			}
			hspObj = (HspObject) pu;
			pmPPath = new HspPMPromotionPath((HspPlanningUnit)hspObj, dvRulesList, filterType, new HspMetadataRetrieverImpl(hspJS, 32767, sessionId));
		}
		

		List<HspPMPromotionPathNode> nodes = pmPPath.getNodes();
		
		HspPMPromotionPathNode currentNode = pmPPath.getCurrentNode();
		
		
		// Start the rendering algorithm here
		
		
		// Key of the current owner's node
		String currentOwnerKey = "";
		
		// Note - x indicates column and y indicates a row
		// Also, the graph that is generated uses absolute position.
		HspPMPromotionPathPUNode pmPUNode = null;
		HspPMPromotionPathRuleNode pmRuleNode = null;
		HspPMPromotionPathNode prevRenderedNode = null;
		boolean isFirstNodeRendered = false, ruleNodeExists = false, puAdded = false;
		
		
		JSON jsonObj = new JSON();
		jsonObj.startObject();
		jsonObj.startObject("map");
		jsonObj.startObject("children");
		
		// these two values impacts absolute position.
		int x= 1, y = 1;
		
		
		Object[] valArr = new Object[5];
		valArr[0] = "START";
		valArr[1] = localHspMsgs.LABEL_START;
		valArr[2] = "";
		valArr[3] = "";
		valArr[4] = String.valueOf(tabIndex++);
		// START always sits at column 0, row 1, and takes the first tab index, 2. Connector cells
		// use -1 and do not consume a tab index.
		jsonObj.addKeyValue("x0y1", valArr, true);
		
		for (int i = 0; i < nodes.size(); i++) {
			HspPMPromotionPathNode node = nodes.get(i);
			
			if (node instanceof HspPMPromotionPathRuleNode) { // DV Rule/Reviewer Node
				pmRuleNode = (HspPMPromotionPathRuleNode)node;
				
				try {
					reviewerName = fromPUHWizard? getUserDisplayName(pmRuleNode.getOwnerId(), pmRuleNode.getDynamicOwnerName()):getPMOwnerDisplayName(pmRuleNode.getOwnerId(), pmRuleNode.getDynamicOwnerName());
					
					if (reviewerName == null) reviewerName = localHspMsgs.NO_OWNER;
				}
				
				catch (Exception e) {
					// When the name lookup throws, a placeholder built from the node index stands
					// in for the name.
					reviewerName = "Rev-"+i;
				}
				
				if (reviewerName == null) reviewerName = "Reveiwer " + pmRuleNode.getOwnerId();
				
				// When a rule node is the first thing drawn, the path has to climb from the PU row
				// to the rule row. RIGHT_TOP goes at (x,1) and DOWN_LEFT at (x,0), and both share
				// one column. For example, with x=1 these are x1y1 and x1y0, and the rule lands at
				// x2y0.
				if (!isFirstNodeRendered) {
					valArr[0] = "RIGHT_TOP";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x)+"y"+(y), valArr, true);
					
					
					valArr[0] = "DOWN_LEFT";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x++)+"y"+(y-1), valArr, true);
					
					isFirstNodeRendered = true;
				}
				
				// Rule and reviewer nodes always sit on row 0, above the PU row.
				y = 0;// Since rule / reviewer is always a row above the PU in our ppath, we set y to 0.
				
				// Owner type 1 selects the reviewer image, and any other value selects the owner
				// image.
				valArr[0] = getPMPromotionPathNodeImage(node, node.getOwnerType() == 1 ? "PU_REVIEWER" : "PU_OWNER");
				valArr[1] = node.getName();
				valArr[2] = reviewerName;
				valArr[3] = node.getMessage();
				valArr[4] = String.valueOf(tabIndex++);
				
				if (isCurrentNode(currentNode, node)) {
					currentOwnerKey = "x"+x+"y"+y;
				}
				ruleNodeExists = true;
				jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
				
				prevRenderedNode = node;
				
				// If no node after this one will be rendered, RIGHT_DOWN at (x,0) and LEFT_TOP at
				// (x,1) bring the path back down to row 1. Without them, END on row 1 would be
				// left unconnected.
				if (getNextRenderedPMPromotionPathNode(nodes, i+1) == null) { //check if this is the last rendered node
					valArr[0] = "RIGHT_DOWN";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x)+"y"+(y), valArr, true);
					
					valArr[0] = "LEFT_TOP";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x++)+"y"+(y+1), valArr, true);
				}
			}
			else { // start - PU Node processing
				
				int ownerId = -1;
				ownerType = node.getOwnerType();
				
				// resolve the owner id of the node
				if (node instanceof HspPMPromotionPathPUReviewerNode) {
					ownerId = node.getOwnerId(); // It will be user id in case of PU_REVIEWER
				}
				else if (node instanceof HspPMPromotionPathPUNode) {
					pmPUNode = (HspPMPromotionPathPUNode)node;				
					ownerId = pmPUNode.getPMMember().getNaturalOwnerId();
				}
				
				
				ownerName = fromPUHWizard? getUserDisplayName(ownerId):getPMOwnerDisplayName(ownerId);
				if (ownerName == null) ownerName = localHspMsgs.NO_OWNER;
				
				if (shouldRenderPathNode(node)) {
					
					
					// Marking this also stops a later rule node from drawing the initial climb.
					// puAdded is reset for every rendered PU.
					isFirstNodeRendered = true;
					puAdded = false;
					y = 1;
					
					HspPMPromotionPathNode pmNode = getNextRenderedPMPromotionPathNode(nodes, i+1);
					
					// A PU that follows a rule node gets a connector cell above it in row 0. If
					// the next rendered node is also a rule, the PU uses the UP_DOWN image.
					// Otherwise it uses BOTTOM_LEFT, with RIGHT_DOWN above it.
					if (prevRenderedNode != null && prevRenderedNode instanceof HspPMPromotionPathRuleNode) { // Previous Node is Rule/Reviewer Node
						if (pmNode != null && pmNode instanceof HspPMPromotionPathRuleNode) { // Next Node is also Rule/Reviewer Node
							
							valArr[0] = "CONNECTORS";
							valArr[1] = "";
							valArr[2] = "";
							valArr[3] = "";
							valArr[4] = String.valueOf(-1);
							jsonObj.addKeyValue("x"+(x)+"y"+(y-1), valArr, true);
							
							if (isCurrentNode(currentNode, node)) {
								// The current-owner key always points at the PU cell on row 1,
								// never at the connector above it.
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == 1 ? "PU_REVIEWER_UP_DOWN" : "PU_OWNER_UP_DOWN");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
						}
						else {
							valArr[0] = "RIGHT_DOWN";
							valArr[1] = "";
							valArr[2] = "";
							valArr[3] = "";
							valArr[4] = String.valueOf(-1);
							jsonObj.addKeyValue("x"+(x)+"y"+(y-1), valArr, true);
							
							if (isCurrentNode(currentNode, node)) {
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == 1 ? "PU_REVIEWER_BOTTOM_LEFT" : "PU_OWNER_BOTTOM_LEFT");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
						}
						
						puAdded = true;
					} 
					
					
					// The next rendered node is a rule, but nothing has been drawn for this PU
					// yet. The PU takes the RIGHT_TOP image at (x,1) and DOWN_LEFT goes above it
					// at (x,0), so x advances once for the pair.
					if (pmNode != null && pmNode instanceof HspPMPromotionPathRuleNode) {
						if (!puAdded) {
							if (isCurrentNode(currentNode, node)) {
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == 1 ? "PU_REVIEWER_RIGHT_TOP" : "PU_OWNER_RIGHT_TOP");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+x+"y"+(y), valArr, true);
							
							
							valArr[0] = "DOWN_LEFT";
							valArr[1] = "";
							valArr[2] = "";
							valArr[3] = "";
							valArr[4] = String.valueOf(-1);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y-1), valArr, true);
						}
					}
					else {
						if (!puAdded) {
							if (isCurrentNode(currentNode, node)) {
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == 1 ? "PU_REVIEWER" : "PU_OWNER");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
						}
					}
					
					// Only rendered nodes update prevRenderedNode, so skipped PU nodes never
					// change which connector the next PU gets.
					prevRenderedNode = node;
				}
				
			} // end PU Node processing	
		}
		
		valArr[0] = "END";
		valArr[1] = localHspMsgs.LABEL_END;
		valArr[2] = "";
		valArr[3] = "";
		valArr[4] = String.valueOf(tabIndex++);
		// END is the last child and is passed false, just as the final key of the outer object
		// uses the two-argument call.
		jsonObj.addKeyValue("x"+x+"y1", valArr, false);
		
		jsonObj.endObject();
		jsonObj.valueSeparator();
		// Width is the column of END, and columns run from 0 to width. For example, START at x0,
		// one PU at x1 and END at x2 give width 2 with three columns. Height 2 covers rows 0 and
		// 1.
		jsonObj.addKeyValue("width", x, true);
		jsonObj.addKeyValue("height", 2, true);
		// This stays an empty string when there is no current node or when the current node was
		// not rendered.
		jsonObj.addKeyValue("currentOwnerIndex", currentOwnerKey, true);
		jsonObj.addKeyValue("ruleNodeExists", String.valueOf(ruleNodeExists));
		jsonObj.endObject();
		jsonObj.endObject();
		
		return jsonObj.toString();
	}
	
	public String getNodeDisplayName(HspPMPromotionPathPUNode node) {
		if (node.getPMMember() != null) {
			return getAlias(node.getPMMember(), getPreferencesOrDefault().getShowPUAlias());
		}
		else {
			return node.getName();
		}
	}
	
	//this function returns true if the passed current node is not null and matches pmNode
	public boolean isCurrentNode(HspPMPromotionPathNode currentNode, HspPMPromotionPathNode pmNode) {
		if (currentNode != null) {
			// Nodes match only when id, owner id and owner type are all equal. A null currentNode
			// never matches.
			if (currentNode.getId() == pmNode.getId() && currentNode.getOwnerId() == pmNode.getOwnerId() && currentNode.getOwnerType() == pmNode.getOwnerType()) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean shouldRenderPathNode(HspPMPromotionPathNode pmNode) {
		if (pmNode instanceof HspPMPromotionPathPUNode) {
			HspPMPromotionPathPUNode pmPUNode = ((HspPMPromotionPathPUNode)pmNode);
			// A PU node is hidden when its member name equals the name of entity 33 or the name of
			// its own primary dimension. Nodes that are not PU nodes are always rendered.
			if (Objects.equals(getEntity(33).getName(), ((HspPMMember)pmPUNode.getPMMember()).getName())) {
				return false;
			}
			else if (getDimension(pmPUNode.getPMMember().getPrimaryDimId()).getName().equals(pmPUNode.getPMMember().getName())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * An internal utility method to get the next node, starting at fromIndex,
	 * that is rendered, or null if there is none.
	 */
	private HspPMPromotionPathNode getNextRenderedPMPromotionPathNode(List<HspPMPromotionPathNode> nodes, int fromIndex) {
		HspPMPromotionPathNode node;
		
		for (int i = fromIndex; i < nodes.size(); i++) {
			node = nodes.get(i);
			
			if (shouldRenderPathNode(node)) {
				return node;
			}
		}
		
		return null;
	}
	
	public String getPMPromotionPathNodeImage(HspPMPromotionPathNode node, String imageName) {
		
		if (node instanceof HspPMPromotionPathPUNode || node instanceof HspPMPromotionPathRuleNode) {
			// The "_out" suffix is added only when the owner id is a user, that user exists, and
			// they are out of office.
			if (isUser(node.getOwnerId()) && getUser(node.getOwnerId()) != null) {
				if (isOutOfOffice(getUser(node.getOwnerId()))){
					imageName += "_out";
				}
			}
		}
		else if (node instanceof HspPMPromotionPathHistNode) {
			// Every image name containing PU_OWNER, including suffixed ones, is switched to
			// PU_HISTORY. Reviewer names are left as they are.
			imageName = imageName.replace("PU_OWNER", "PU_HISTORY");
		}
		
		return imageName;
	}
	
	public boolean isOutOfOffice(HspUser user) {
		HspPrefs prefs = getPreferencesOrDefault(user);
		// Missing prefs count as not out of office.
		if (prefs != null )
			return prefs.isOutOfOffice();
		else
			return false;
	}
	
	public HspDrillLocation[] getDrillLocations(String cubeName, HspFormCell[] memberCells, boolean encodeSSOToken) {
		String[] drillXMLs = hspFMDB.getDrillXMLs(cubeName, memberCells, getSessionId());
		HspDrillLocation[] drillLocs = null;
		HspDrillXMLParser drillXMLParser = null;
		if (drillXMLs == null || drillXMLs.length == 0) {
			throw new HspRuntimeException("MSG_ERROR_NO_DRILL_AVAIL");
		}
		// The drill XMLs are fetched with the original cells. Only the parser receives the cells
		// extended with the input value member.
		if (isMultiCurrency()) {
			memberCells = HspUtils.addHspInputValueMember(memberCells);
		}
		drillXMLParser = new HspDrillXMLParser(hspJS, getSessionId(), memberCells, cubeName, encodeSSOToken);
		drillXMLParser.setClientLocale(getMyLocale().toString());
		drillLocs = drillXMLParser.parseXMLString(drillXMLs);
		return drillLocs;
	}
	
	public HspDrillLocation[] getDrillLocations(HspFormGrid formGrid, int row, int col, boolean isWorkSpace) {
		// isWorkSpace is passed on as the flag that encodes the SSO token.
		return getDrillLocations(formGrid.getCubeName(),
				formGrid.getDataCellMembers(row, col, true), isWorkSpace);
	}
	
	public HspDrillLocation[] getDrillLocations(HspFormGrid formGrid, int row, int col) {
		// This overload never encodes the SSO token.
		return getDrillLocations(formGrid, row, col, false);
	}
	
	
	public String[] getDrillXMLs(HspFormCell[] formCells, int planTypeId) {
		String cubeName = getCubeNameByPlanType(planTypeId);
		// A plan type with no cube returns null, not an empty array.
		if (cubeName != null) {
			String[] xmls = hspFMDB.getDrillXMLs(cubeName, formCells, sessionId);
			if (isMultiCurrency()) {
				formCells = HspUtils.addHspInputValueMember(formCells);
			}
			HspDrillXMLParser drillXMLParser = new HspDrillXMLParser(hspJS, getSessionId(), formCells, cubeName, true);
			drillXMLParser.setClientLocale(getMyLocale().toString());
			return drillXMLParser.processXMLs(xmls);
		}
		return null;
	}
	public int getMaxCellNoteSize() {
		return hspJS.getMaxCellNoteSize();
	}
	public int getMaxCellTextSize() {
		return hspJS.getMaxCellTextSize();
	}
	public HspCluster getDefaultCluster() {
		return hspJSHome.getDefaultCluster();
	}
	public boolean isFormRefreshOnRuleExecuteSet() {
		return hspFMDB.isFormRefreshOnRuleExecuteSet();
	}
	
	public String getPmScenarioSelection() {
		return pmScenarioSelection;
	}
	public void setPmScenarioSelection(String pmScenarioSelection) {
		this.pmScenarioSelection = pmScenarioSelection;
	}
	public String getPmVersionSelection() {
		return pmVersionSelection;
	}
	public void setPmVersionSelection(String pmVersionSelection) {
		this.pmVersionSelection = pmVersionSelection;
	}
	
	public Vector<HspPMAction> getOutOfOfficePMActions (){
		Vector<HspPMAction> allPMActions = hspPMDB.getPMActions(sessionId);
		Vector<HspPMAction> oooPMActions = new Vector<HspPMAction>();
		HspPMAction pmAction = null;
		int size = allPMActions.size();
		for (int i = 0; i < size; i++) {
			pmAction = (HspPMAction)allPMActions.elementAt(i);
			// Only actions with id 1, 6, 7 or 17 are kept, in their original order.
			if (pmAction.getActionId() == 6 ||
					pmAction.getActionId() == 7 ||
					pmAction.getActionId() == 17 ||
					pmAction.getActionId() == 1){
				
				oooPMActions.add(pmAction);
			}
		}
		return oooPMActions;
	}
	
	public boolean isOutOfOffice (){
		// Reads the current user's stored prefs. Missing prefs count as not out of office.
		HspPrefs prefs = hspPrefDB.getPrefs(getUserID(), sessionId);
		if (prefs != null ) {
			return prefs.isOutOfOffice();
		}
		return false;
	}
	
	
	
	public boolean isUnsavedChange() {
		return unsavedChange;
	}
	public void setUnsavedChange(boolean unsavedChange) {
		this.unsavedChange = unsavedChange;
	}
	public HspMember getDimMemberByAlias(int dimId,String memberName, boolean checkForAlias) {
		HspMember member = null;
		if(checkForAlias){
			// The alias is tried first, and the plain member name is used only when no member
			// matches the alias.
			member = HspRTPUtils.getMemberFromAlias(getHspJS(),dimId,memberName,sessionId);
			if (null == member)
				member = getDimMember(dimId,memberName);
		}
		else
			member = getDimMember(dimId,memberName);
			
		return member;
	}
	public String getAlias(HspMember member, boolean checkForAlias) {
		String memberName ="";
		if(checkForAlias){
			// Falls back to the member name when there is no alias.
			memberName = getAlias(member);
			if(memberName == null)
				memberName = member.getName();
		}
		else
			memberName = member.getName();		
		return memberName;
	}
	public boolean isUnsavedSVAssignChange() {
		return unsavedSVAssignChange;
	}
	public void setUnsavedSVAssignChange(boolean unsavedSVAssignChange) {
		this.unsavedSVAssignChange = unsavedSVAssignChange;
	}
	public Vector<HspPMSVDimBinding> getCurrentBinding() {
		return currentBinding;
	}
	public void setCurrentBinding(Vector<HspPMSVDimBinding> currentBinding) {
		this.currentBinding = currentBinding;
	}
	
	public Integer[] getPMSubstates() {
		return HspConstants.PM_SUBSTATES;
	}

	public HashMap<Integer, Filter> getPmFlatViewFilterMap() {
		// The setter may store null, so the map is recreated here and this getter never returns
		// null.
		if (pmFlatViewFilterMap == null)
			pmFlatViewFilterMap = new HashMap<Integer, Filter>();
		return pmFlatViewFilterMap;
	}

	public void setPmFlatViewFilterMap(HashMap<Integer, Filter> pmFlatViewFilterMap) {
		this.pmFlatViewFilterMap = pmFlatViewFilterMap;
	}

	public HashMap<String, Object> getPmFlatViewSort() {
		// Recreated here if the setter stored null, so the result is never null.
		if (pmFlatViewSort == null)
			pmFlatViewSort = new HashMap<String, Object>();
		return pmFlatViewSort;
	}

	public void setPmFlatViewSort(HashMap<String, Object> pmFlatViewSort) {
		this.pmFlatViewSort = pmFlatViewSort;
	}
	
	public Vector<HspPMDimension> getAllPUPMDimensions() {
		Vector<HspPlanningUnit> allPUs = null;
		Vector<HspPMDimension> allPMDims = new Vector<HspPMDimension>();
		Set<Integer> pmDimsSet = new HashSet<Integer>();
		
		int pmDimId = -1;
		
		try {
			// A failure to list planning units is swallowed and yields an empty result.
			allPUs = getAllPlanningUnits();
		}
		catch(Exception e) {}
			
		if (allPUs != null) {
			for (HspPlanningUnit pu : allPUs) {
				pmDimId = getPUPMDimId(pu);
				
				// Ids of zero or less are skipped. The set keeps each PM dimension once, in
				// first-seen order.
				if (pmDimId > 0 && pmDimsSet.add(pmDimId)) { // if pmDimId is positive and does not exist in set
					allPMDims.add(getPMDimension(pmDimId));
				}
			}	
		}
		
		return allPMDims;
	}
	
	public Vector<HspPMSVDimBinding> getPMSVDimBinding(int pmDimensionId) {
		Vector<HspPMSVDimBinding> bindings = (Vector<HspPMSVDimBinding>) hspPMDB.getPMSVDimBindingsByPMDimId(pmDimensionId, sessionId);
		
		// Callers always get a vector, which is empty when no bindings exist.
		return bindings == null ? new Vector<HspPMSVDimBinding>() : bindings;
	}
	
}
