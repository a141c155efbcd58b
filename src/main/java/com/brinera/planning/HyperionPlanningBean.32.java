package com.brinera.planning;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDPBRDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.olap.HspMAXLResult;
import com.brinera.planning.representations.HspRestPUPromotionPathNode;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Session facade: most calls delegate to one of the DB helpers and pass along this bean's
 * sessionId.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
	private HspJSImpl hspJS;
	private HspPMDB hspPMDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspSecDB hspSecDB;
	private HspCalcMgrDB hspCalcMgrDB;
	/**
	 * Stays -1 until a session is assigned, so any delegating call made before then passes -1 to
	 * the helpers.
	 */
	private int sessionId = -1;
	private HspDPBRDB hspDPBRDB;
	private boolean adfUIFlow = true;

	private HashMap<String, Object> dpTypeParamsMap = new HashMap<String, Object>();
	private boolean dpContext = false;
	private int selectedDPTypeId = 0;
	private Map<String, Vector<String>> dpTypeQuestionCategoriesMap;

	@Override
	public void saveGridStatistic(HspGridStatistics gridStat) throws Exception {
		hspFMDB.saveGridStatistic(gridStat, sessionId);

	}


	@Override
	public void saveMassGridStat(HspGridStatistics gridStat) throws Exception {
		hspFMDB.saveGridStatistic(gridStat, sessionId);

	}


	@Override
	public void saveGridStatistics(Vector<HspGridStatistics> gridStats) throws Exception {
		hspFMDB.saveGridStatistics(gridStats, sessionId);

	}


	/**
	 * Returns the planning unit hierarchy synchronization status for the given dimension.
	 * @param pmDimension the planning unit hierarchy dimension to check.
	 * @param params additional parameters for the check.
	 */
	public int getPUHSynchronizeStatus (HspPMDimension pmDimension, Properties params) {
		return hspPMDB.getPUHSynchronizeStatus(pmDimension, params, sessionId);
	}
	
	@Override
	public void setDpTypeParamsMap(HashMap<String, Object> dpTypeParamsMap) {
		// The map is stored as given, not copied, so later changes by the caller show through this
		// bean.
		this.dpTypeParamsMap = dpTypeParamsMap;
	}


	@Override
	public HashMap<String, Object> getDpTypeParamsMap() {
		return dpTypeParamsMap;
	}
	
	@Override
	public boolean isDpContext() {
		return dpContext;
	}

	@Override
	public void setDpContext(boolean dpContext) {
		this.dpContext = dpContext;
	}
	
	@Override
	public void setSelectedDPTypeId(int selectedDPTypeId) {
		this.selectedDPTypeId = selectedDPTypeId;
	}

	@Override
	public int getSelectedDPTypeId() {
		return selectedDPTypeId;
	}
		
	@Override
	public void setAdfUIFlow(boolean adfUIFlow){
	    this.adfUIFlow = adfUIFlow;
	}

	public boolean isAdfUIFlow() {
		return adfUIFlow;
	}
	
	public boolean isCloudMode() {
		return RegistryManager.isCloudMode();
	}
	
	public boolean isFusionAppsConfigured(){
		return RegistryManager.isFusionAppsConfigured() ;
	}
	
	public boolean isInteractiveUser(){
		 // Only user type 2 yields true. Any exception from getUserType is swallowed and reported
		 // as non-interactive rather than propagated.
		 boolean isInteractive = Boolean.FALSE;
		 try {
			 int userType = getUserType();
			 isInteractive = 2 == userType ? Boolean.TRUE : Boolean.FALSE;
		} catch (Exception e) {
			isInteractive = Boolean.FALSE;
		}
		 return isInteractive;
	}

	public Vector<HspDPAttribute> getDPAttributes() {
		Vector<HspDPAttribute> attributes = hspDPBRDB.getDPAttributes();
		return attributes;
	}

	@Override
	public HspDPAttribute getDPAttribute(int attributeId) {
		return hspDPBRDB.getDPAttribute(attributeId);

	}

	@Override
	public HspDPAttribute getDPAttribute(String attributeName) {
		return hspDPBRDB.getDPAttribute(attributeName);
	}

	
	public Vector<HspDPAttribute> getDPAttributes(final int dpTypeId) {
		Vector<HspDPAttribute> attributes = new Vector<HspDPAttribute>();
		//TODo Implement the Logic...
		return attributes;
	}

	@Override
	public HspDPMemberAttribute getDPMemberAttribute(final int attributeId, final int dpMemberId) {
		HspDPMemberAttribute attribute = new HspDPMemberAttribute();
		//TODo Implement the Logic...
		return attribute;
	}

	@Override
	public ArrayList<String> getAttributeValues(final int attributeId, int level) {
		ArrayList<String> attributeValues = new ArrayList<String>();
		//TODo Implement the Logic...
		return attributeValues;
	}
	
	
	@Override
	public Vector<HspMemberPTProps> getMemberPTProps(int memberId) {
		return hspDEDB.getMemberPTProps (memberId, sessionId);
	}
	
	@Override
	public HspMemberOnFlyDetail getMemberOnTheFlyDetail(int memberId) {
		return hspDEDB.getMemberOnTheFlyDetail(memberId, sessionId);
	}

	@Override
	public boolean isMemberEnabledForDynamicChildren(int memberId) {

		return hspDEDB.isMemberEnabledForDynamicChildren(memberId, sessionId);
	}

	@Override
	public List<HspMemberOnFlyDetail> getMemberOnFlyDetailsForDim(int dimId) {

		return hspDEDB.getMemberOnFlyDetailsForDim(dimId);
	}

	@Override
	public HspMember saveMemberOnTheFly(HspMember parent,String memberName) throws Exception {
		return hspDEDB.saveMemberOnTheFly(parent,memberName ,sessionId);
	}

	public boolean isDimensionEnabledForDynamicChildren(int dimId) {
		// A null or empty list of on-the-fly details means the dimension is not enabled.
		List<HspMemberOnFlyDetail> memberOnFlyDetails = getMemberOnFlyDetailsForDim(dimId);
		if(memberOnFlyDetails != null && memberOnFlyDetails.size() >0){
			return true;
		}
		return false;
	}

	@Override
	public boolean isDynamicMember(HspMember member) {
		return hspDEDB.isDynamicMember(member,sessionId);
	}

	@Override
	public String[] listEssbaseApps(String server) throws Exception {

		return hspFMDB.listEssbaseApps(server,sessionId);
	}


	@Override
	public Vector<HspDPAttribute> getGlobalDPAttributes() {
		return hspDPBRDB.getGlobalDPAttributes();
	}

	@Override
	public boolean isHierarchyApproved(int scenarioId, int versionId,
			int dpMemberId) {
		return hspPMDB.isHierarchyApproved(scenarioId, versionId, dpMemberId, sessionId);
	}


	@Override
	public HspMAXLResult executeMAXLScript(String maxlScript) throws Exception {
		// The admin check runs before anything is handed to hspFMDB, so a non-admin gets the
		// MSG_PSB_INIT_NOT_ADMIN key and no script is executed.
		if (!isAdmin()) {
			throw new HspRuntimeException("MSG_PSB_INIT_NOT_ADMIN");
		}
		return hspFMDB.executeMAXLScript(maxlScript);
	}

	@Override
	public boolean EssValidateDB(String appName, String dbName, String localPath, String fileName) throws Exception {
		if (!isAdmin()) {
			throw new HspRuntimeException("MSG_PSB_INIT_NOT_ADMIN");
		}
		return hspFMDB.EssValidateDB(appName, dbName, localPath, fileName,sessionId);
	}

	@Override
	public boolean EssValidateDB(String planTypeName, String localPath, String fileName) throws Exception {
		if (!isAdmin()) {
			throw new HspRuntimeException("MSG_PSB_INIT_NOT_ADMIN");
		}
		return hspFMDB.EssValidateDB(planTypeName, localPath, fileName,sessionId);
	}
	
	/**
	 * Method to get PM promotion path metadata. Typically this data is 
	 * used to draw a promotion path on UI.
	 * @param pu HspPlanningUnit instance
	 * @param filterType filter type passed to the promotion path
	 * @return List of promotion nodes.
	 */
	@Override
	public List<HspRestPUPromotionPathNode> getPMPromotionPath(HspPlanningUnit pu, int filterType) {
		HspUtils.verifyArgumentNotNull(pu, "pu");
		List<HspRestPUPromotionPathNode> ppNode = new ArrayList<HspRestPUPromotionPathNode>();
		if (pu == null) {
			return ppNode;
		}
		Vector<HspDVRule> dvRulesVector = null;
		List<HspDVRule> dvRulesList = null;
		HspPMPromotionPath pmPPath = null;
    	// Validation rules are passed only when at least one exists; otherwise the promotion path
    	// receives null.
    	dvRulesVector = getDataValidations(HspDVRule.RUN_ON_PM_PROMOTE);
    	if(dvRulesVector != null && dvRulesVector.size() > 0) {
    		// subList over the full range gives a List view of the same vector rather than a
    		// separate copy.
    		dvRulesList = dvRulesVector.subList(0, dvRulesVector.size()); 
    	}
    	pmPPath = new HspPMPromotionPath (pu, dvRulesList , filterType, new HspMetadataRetrieverImpl(hspJS, 32767, sessionId));
    	List<HspPMPromotionPathNode> nodes = pmPPath.getNodes();
    	HspPMPromotionPathNode currentNode = pmPPath.getCurrentNode();
    	if (nodes != null) {
    		// Nodes are collected first and removed after the loop, because removing inside the
    		// for-each would throw ConcurrentModificationException.
    		List<HspPMPromotionPathNode> removeNodes = new ArrayList<HspPMPromotionPathNode> ();
    	    for (HspPMPromotionPathNode node : nodes){
	    		if(!shouldRenderPathNode(node))
					removeNodes.add(node);
			}
    	    if (!removeNodes.isEmpty())
    	    	nodes.removeAll(removeNodes);
    	}
    	// The result holds at most three nodes: the one just before the current node, the current
    	// node, and the one just after it. For example, with nodes A B C D E and current C, the
    	// result is B, C (flagged current), D. If no node matches the current node, the result is
    	// empty.
    	if (!nodes.isEmpty()) {
    		int currentNodeIndex = -1;
    		for (int i=0; i<nodes.size(); i++) {
    			HspPMPromotionPathNode node = nodes.get(i);
    			if ( isCurrentNode(currentNode, node)) {
    				ppNode.add(new HspRestPUPromotionPathNode(node, true, this));
    				currentNodeIndex = i;
    			} else {
	    			// This is the node directly preceding the current one; it is added with the
	    			// current flag false.
	    			if ((i+1) < nodes.size() && isCurrentNode(currentNode, nodes.get(i+1))) {
	    				ppNode.add(new HspRestPUPromotionPathNode(node, false, this));
	    			} else if (currentNodeIndex > -1 && i == currentNodeIndex + 1) {
	    				ppNode.add(new HspRestPUPromotionPathNode(node, false, this));
	    				break;  // break statement ensures that we record only the node next to the current promotion state and no further
	    			}
    			}
    		}
    	}
	    return ppNode;
	}

	@Override
	public HspExcelFormFormat getFormFormat(int formId, Vector<Integer> pages) throws Exception {
		return hspFMDB.getFormFormat(getUserID(), formId, pages, sessionId);
	}

	public void saveFormFormat(HspExcelFormFormat excelFormFormat) throws Exception {
		hspFMDB.saveFormFormattingForUser(excelFormFormat, false, sessionId);
	}

	public Vector<HspObject> getAllFormsWithFuseAccess(){
		Vector<HspObject> fuseForms = new Vector<HspObject> ();
		Vector allForms = new Vector<HspObject> ();
		Vector<HspForm> basicForms = new Vector<HspForm> ();
		Vector<HspCompositeForm> compositeForms = new Vector<HspCompositeForm> ();

		HspForm[] basicFormsArray = getForms();
		if(!HspUtils.isNullOrEmpty(basicFormsArray)){
			basicForms = new Vector<HspForm> (Arrays.asList(basicFormsArray));
		}

		HspCompositeForm[] compositeFormsArray = getCompositeForms();
		if(!HspUtils.isNullOrEmpty(compositeFormsArray)){
			  compositeForms = new Vector<HspCompositeForm> (Arrays.asList(compositeFormsArray));
		  }

		// combineVectors receives empty vectors when either array was null or empty, so the loop
		// below needs no null checks on the sources.
		allForms = HspUtils.combineVectors(basicForms, compositeForms);
		for(Object obj :allForms){
			HspObject form = (HspObject)obj;
			// isFuseAccess returns a Boolean that may be null; null is treated the same as false.
			if(form.isFuseAccess() != null && form.isFuseAccess()){
				fuseForms.add(form);
			}
		}
		return fuseForms;
	}

	public Vector<HspTask> getAllTasksWithFuseAccess(){
		Vector<HspTask> filteredTasks = new Vector<HspTask>();
		Vector<HspTaskList> taskLists = getTaskLists();
		for(HspTaskList taskList : taskLists){
			// Every task of every task list is scanned, so the cost grows with both counts.
			Vector<HspTask> tasks = getTasks(taskList.getId(),true);
			for(HspTask task: tasks){
				if(task.isFuseAccess() != null && task.isFuseAccess()){
					filteredTasks.add(task);
				}
			}
		}
		return filteredTasks;
	}

	public Vector<HspFormCalc> getAllBusinessRulesWithFuseAccess(){
		List<HspFormCalc> allBusinessRules =  getAllBusinessRules();
		Vector<HspFormCalc> filteredRules = new Vector<HspFormCalc>();
		for(HspFormCalc rule: allBusinessRules){
			Object ruleObj = getRule(rule.getPlanType(), rule.getCalcName());
			// A calc that resolves to a rule with fuse access is added directly, with no duplicate
			// check.
			if (ruleObj instanceof HspCalcMgrRule && ((HspCalcMgrRule) ruleObj).isFuseAccess() != null && ((HspCalcMgrRule) ruleObj).isFuseAccess()) {
				filteredRules.add(rule);
			}
			// The name is tried as a sequence only when no rule was found for the plan type and
			// calc name.
			if (ruleObj == null) {
				ruleObj = getSequence(rule.getCalcName());
			}
			// rule sets with fuse access are added once, skipping names already collected
			if (ruleObj != null && ruleObj instanceof HspCalcMgrRuleSet && ((HspCalcMgrRuleSet) ruleObj).isFuseAccess() != null && ((HspCalcMgrRuleSet) ruleObj).isFuseAccess() && ! isDuplicateRuleset(filteredRules, rule.getCalcName())) {
				filteredRules.add(rule);	
			}
		}
		return filteredRules;
	}
	
	/**
	 * Names are compared case-insensitively, so two calcs whose names differ only in case count as
	 * the same rule set.
	 */
	private boolean isDuplicateRuleset(Vector<HspFormCalc> filteredRules, String rulesetName) {
		
		for (HspFormCalc rule : filteredRules) {
			if (rule.getCalcName().equalsIgnoreCase(rulesetName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void saveRuleWithFuseAccess(HspObject rule) throws Exception {
		// Objects that are neither rules nor rule sets are ignored without any error.
		if(rule instanceof HspCalcMgrRule){
			hspCalcMgrDB.saveRuleWithFuseAccess((HspCalcMgrRule)rule, sessionId);
		}else if (rule instanceof HspCalcMgrRuleSet){
			hspCalcMgrDB.saveRuleSetWithFuseAccess((HspCalcMgrRuleSet)rule,sessionId);
		}
	}

	@Override
	public Vector<HspExcelFormFormat> getFormFormats(int formId) throws Exception
	{
		return hspFMDB.getFormFormats(formId,sessionId);
	}
	
	@Override
	public void setDpTypeQuestionCategoriesMap(Map<String, Vector<String>> dpTypeQuestionCategoriesMap) {
		this.dpTypeQuestionCategoriesMap = dpTypeQuestionCategoriesMap;
	}

	@Override
	public Map<String, Vector<String>> getDpTypeQuestionCategoriesMap() {
		return dpTypeQuestionCategoriesMap;
	}

	@Override
	public boolean hasCopyDPAccess() {
		return hspSecDB.hasCopyDPAccess(getUserID(), sessionId);
	}
}
