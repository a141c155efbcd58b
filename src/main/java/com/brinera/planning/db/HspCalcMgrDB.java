/*
 * Declares the storage contract for calculation rules, rule sets, variables, their folders and the
 * variable prompts saved at launch: batch and single saves, moves, lookups by ID or by name and
 * plan type, and deletes. Every save, move, delete and clear takes a session ID and declares
 * Exception, while most lookups take none. The audit object lookup in this package resolves rules
 * through the ID getter and the name-and-plan-type getter.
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
	 * Works together with isIntilaizedForOffline below, the only other member here that concerns
	 * offline use.
	 */
	void initializeOffLineCache(String localPath);

	boolean isIntilaizedForOffline();

	void saveRules(HspCalcMgrRule[] rules, int sessionId) throws Exception;

	void saveRuleSets(HspCalcMgrRuleSet[] ruleSets, int sessionId) throws Exception;

	void saveVariables(HspCalcMgrVariable[] variables, int sessionId) throws Exception;

	/**
	 * Single-item saves return an int, unlike the batch saves above, which return nothing.
	 */
	int saveRule(HspCalcMgrRule rule, int sessionId) throws Exception;

	void saveRuleWithFuseAccess(HspCalcMgrRule rule, int sessionId) throws Exception;

	void moveRule(int ruleId, HspFolder newParent, int sessionId) throws Exception;

	int saveRuleSet(HspCalcMgrRuleSet ruleSet, int sessionId) throws Exception;

	void saveRuleSetWithFuseAccess(HspCalcMgrRuleSet ruleSet, int sessionId) throws Exception;

	int saveVariable(HspCalcMgrVariable variable, int sessionId) throws Exception;

	HspCalcMgrFolder saveFolder(String name, int parentId, int sessionId) throws Exception;

	void moveFolder(HspFolder subject, HspFolder target, int sessionId) throws Exception;

	/**
	 * The audit lookup by ID calls this after its form and form folder checks, before rule folders
	 * and users.
	 */
	HspCalcMgrRule getRule(int id);

	/**
	 * The audit lookup by name passes null as the plan type here, while its lookup by type passes
	 * the plan type name of the first non-null cube and returns that result.
	 */
	HspCalcMgrRule getRule(String ruleName, String planType);

	HspCalcMgrFolder getFolder(int folderId);

	HspCalcMgrRule[] getRules(String planType, String objName);

	HspCalcMgrRule[] getRules(int folderId);

	Vector getRuleSetChildren(int ruleId);

	void deleteVariables(int folderId, int sessionId) throws Exception;

	HspCalcMgrRule[] getAllRules();

	/**
	 * Returns an array, so one name can yield several rules.
	 */
	HspCalcMgrRule[] getRules(String name);

	HspCalcMgrRuleSet getRuleSet(int id);

	HspCalcMgrRuleSet getRuleSet(String ruleSetName, String planType);

	HspCalcMgrRuleSet[] getAllRuleSets();

	void deleteRuleSet(String ruleSetName, String planType, int sessionId) 
			throws Exception;

	void deleteRule(String ruleName, String planType, int sessionId) throws Exception;

	void deleteVariable(String name, String planType, int scope, int sessionId) throws Exception;

	HspCalcMgrVariable getVariable(String name, String planType, int sessionId);

	HspCalcMgrVariable[] getAllVariables();

	/**
	 * The flag decides whether variables are cleared along with the rest.
	 */
	void clearCalcMgrRepository(boolean deleteVariables, int sessionId) throws Exception;

	HspCalcMgrUserVarPpt[] getUserVariablePrompts(int folderId, int ruleSetId, String planType,
			boolean runRuleSet);

	HspCalcMgrUserVarPpt getUserVariablePrompt(int folderId, String username,
			String varName, String planType, int ruleSetId, String dimName,
			String ppt, String value);

	void saveRuleLaunchVariablePrompts(int ruleId, HspCalcMgrVarLaunchValue[] varLaunchValues,
			CoreBean coreBeanRef, int sessionId) throws Exception;

	void saveRulesetLaunchVariablePrompts(int ruleSetId, HspCalcMgrVarLaunchValue[] launchValues,
			CoreBean ref, int sessionId) throws Exception;

	/**
	 * Prompts are removed here by rule set, rule name, folder and plan type, or by variable in the
	 * overload below.
	 */
	void deleteLaunchVariablePrompts(int ruleSetId, String ruleName, 
			int folderId, String planType, int sessionId) throws Exception;
	
	void deleteLaunchVariablePrompts(HspCalcMgrVariable hspCalcMgrVariable, int sessionId)
			throws Exception;
	
	Map getDimMap();
}
