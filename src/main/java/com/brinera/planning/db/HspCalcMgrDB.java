/*
 * Declares the storage operations for Calculation Manager rules, rule sets, variables, folders and
 * per-user launch variable prompts. Every save, move, delete and clear method takes a session ID
 * and declares Exception, while the lookups take no session ID. The audit lookup in this program
 * resolves rules through the two getRule overloads, first by ID and then by name.
 */
package com.brinera.planning.db;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspFolder;

import java.util.Map;
import java.util.Vector;

/*
 *  Interface for CalcMgr Database
 */
public interface HspCalcMgrDB extends HspDB {
	/**
	 * Builds a cache from the given XML file for offline use; the method below reports whether
	 * that has been done.
	 */
	void initializeOffLineCache(String inputXmlFile);

	boolean isIntilaizedForOffline();

	void saveRules(HspCalcMgrRule[] rules, int sessionId) throws Exception;

	void saveRuleSets(HspCalcMgrRuleSet[] ruleSets, int sessionId) throws Exception;

	void saveVariables(HspCalcMgrVariable[] variables, int sessionId) throws Exception;

	int saveRule(HspCalcMgrRule rule, int sessionId) throws Exception;

	void saveRuleWithFuseAccess(HspCalcMgrRule rule, int sessionId) throws Exception;

	void moveRule(int ruleId, HspFolder newParent, int sessionId) throws Exception;

	int saveRuleSet(HspCalcMgrRuleSet ruleSet, int sessionId) throws Exception;

	void saveRuleSetWithFuseAccess(HspCalcMgrRuleSet ruleSet, int sessionId) throws Exception;

	int saveVariable(HspCalcMgrVariable variable, int sessionId) throws Exception;

	HspCalcMgrFolder saveFolder(String name, int objectType, int sessionId) throws Exception;

	void moveFolder(HspFolder folder, HspFolder newParentFolder, int sessionId) throws Exception;

	HspCalcMgrRule getRule(int id);

	/**
	 * The audit name lookup calls this with a null plan type, and its by-type lookup passes each
	 * cube's plan type name, so implementations must accept both.
	 */
	HspCalcMgrRule getRule(String ruleName, String planType);

	HspCalcMgrFolder getFolder(int folderId);

	/**
	 * Three overloads select rules by name and source rule ID, by folder ID, or by plan type.
	 */
	HspCalcMgrRule[] getRules(String ruleName, String sourceRuleId);

	HspCalcMgrRule[] getRules(int folderId);

	/**
	 * Returns a raw Vector with no declared element type, so callers must cast each child.
	 */
	Vector getRuleSetChildren(int ruleSetId);

	void deleteVariables(int ruleId, int sessionId) throws Exception;

	HspCalcMgrRule[] getAllRules();

	HspCalcMgrRule[] getRules(String planType);

	HspCalcMgrRuleSet getRuleSet(int id);

	HspCalcMgrRuleSet getRuleSet(String ruleSetName, String planType);

	HspCalcMgrRuleSet[] getAllRuleSets();

	void deleteRuleSet(String name, String locationSubType, int sessionId) 
			throws Exception;

	void deleteRule(String name, String locationSubType, int sessionId) throws Exception;

	void deleteVariable(String name, String planType, int ruleId, int sessionId) throws Exception;

	HspCalcMgrVariable getVariable(String name, String planType, int ruleId);

	HspCalcMgrVariable[] getAllVariables();

	void clearCalcMgrRepository(boolean clearRules, int sessionId) throws Exception;

	HspCalcMgrUserVarPpt[] getUserVariablePrompts(int userId, int ruleSetId, String ruleName,
			boolean bRule);

	HspCalcMgrUserVarPpt getUserVariablePrompt(int userId, String ruleName,
			String varName, String varRuleName, int seqId, String seqIndex,
			String launchLocation, String locationSubType);

	void saveRuleLaunchVariablePrompts(int userId, HspCalcMgrVarLaunchValue[] launchVar,
			CoreBean rule, int sessionId) throws Exception;

	void saveRulesetLaunchVariablePrompts(int userId, HspCalcMgrVarLaunchValue[] launchVar,
			CoreBean seq, int sessionId) throws Exception;

	void deleteLaunchVariablePrompts(int userId, String ruleName, 
			int seqId, String luanchLocation, int sessionId) throws Exception;
	
	/**
	 * Unlike the overload above, which is keyed by user, rule, sequence and launch location, this
	 * one removes prompts by variable.
	 */
	void deleteLaunchVariablePrompts(HspCalcMgrVariable variable, int sessionId)
			throws Exception;
	
	/**
	 * Returns a raw Map whose key and value types are not declared here.
	 */
	Map getDimMap();
}
