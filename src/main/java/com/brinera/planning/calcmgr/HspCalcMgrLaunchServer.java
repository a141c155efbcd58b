package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrVariable;

import java.util.Map;
import java.util.Vector;

/**
 * Rule and sequence lookups are overloaded by name and by CoreBean. getRules(String) returns
 * CoreBean[], but getRules(int) returns HspCalcMgrRule[], so the element type depends on which
 * overload is called. The launch overloads also differ in their flags. The CoreBean rule form
 * takes both isSynchronous and isInternal. The named rule and sequence forms take only
 * waitForFinish. The Map form takes neither flag and, as its comment says, fits only generic or
 * Planning variable prompts. Every launch method returns an HspCalcMgrCalcKey. ruleComplete takes
 * that key together with an HspCalcMgrKey of the type held by getKey and setKey. The launch,
 * validate, ruleComplete and importXML methods declare Exception, so callers must handle or
 * rethrow it.
 */
public interface HspCalcMgrLaunchServer {

	/**
	 * Gets the rule with the given name
	 * 
	 * @param ruleName
	 *            Calc Mgr rule name
	 * @return Calc Mgr rule
	 */
	public HspCalcMgrRule getRule(String ruleName);

	/**
	 * Gets the sequence with the given name
	 * 
	 * @param sequenceName
	 *            Calc Mgr sequence name
	 * @return Calc Mgr sequence
	 */
	public HspCalcMgrRuleSet getSequence(String sequenceName);

	/**
	 * Gets the variable with the given name
	 * 
	 * @param ruleName
	 *            Calc Mgr rule name
	 * @param varName
	 *            Calc Mgr variable name
	 * @param type
	 *            Calc Mgr variable type
	 * @return Calc Mgr variable
	 */
	public HspCalcMgrVariable getVariable(String ruleName, String varName,
			String type);

	/**
	 * Gets all rules for the given rule set
	 * 
	 * @param ruleSetName
	 *            Calc Mgr rule set name
	 * @return Array of Calc Mgr rules
	 */
	public CoreBean[] getRules(String ruleSetName);

	/**
	 * Gets all rules of the given type
	 * 
	 * @param type
	 *            Calc Mgr rule type
	 * @return Array of Calc Mgr rules
	 */
	public HspCalcMgrRule[] getRules(int type);

	/**
	 * Gets all launchable rules for the given locations
	 * 
	 * @param metaLocations
	 *            metadata locations
	 * @return Array of Calc Mgr rules
	 */
	public CoreBean[] getLaunchableRulesForLocation(String[] metaLocations);

	/**
	 * Gets all sequences for the given application
	 * 
	 * @param appName
	 *            Application name
	 * @return Array of Calc Mgr rule sets
	 */
	public CoreBean[] getSequences(String appName);

	/**
	 * Gets the runtime prompts for the given rule
	 * 
	 * @param ruleName
	 *            Calc Mgr rule name
	 * @return Array of Calc Mgr runtime prompts
	 */
	public HBRParam[] getRTPs(String ruleName);

	/**
	 * Gets the runtime prompts for the given rule
	 * 
	 * @param rule
	 *            Calc Mgr rule
	 * @return Array of Calc Mgr runtime prompts
	 */
	public HBRParam[] getRTPs(CoreBean rule);

	/**
	 * Gets the runtime prompts for the given sequence
	 * 
	 * @param sequenceName
	 *            Calc Mgr sequence name
	 * @return Array of Calc Mgr runtime prompts
	 */
	public HBRParam[] getSequenceRTPs(String sequenceName);

	/**
	 * Gets the runtime prompts for the given sequence
	 * 
	 * @param sequence
	 *            Calc Mgr sequence
	 * @return Array of Calc Mgr runtime prompts
	 */
	public HBRParam[] getSequenceRTPs(CoreBean sequence);

	/**
	 * Get children of the given sequence
	 * 
	 * @param ruleSetName
	 *            Calc Mgr sequence name
	 * @param childType
	 *            type of children to be retrieved
	 * @return Vector of Calc Mgr sequence children
	 */
	public Vector getSequenceChildren(String ruleSetName, String childType);

	/**
	 * Launches the given rule and returns the calculation key
	 * 
	 * @param rule
	 *            Calc Mgr rule
	 * @param rtps
	 *            runtime prompts
	 * @param isSynchronous
	 * @param isInternal
	 * @return calculation key
	 * @throws Exception
	 */
	public HspCalcMgrCalcKey launchRule(CoreBean rule, HBRParam[] rtps,
			boolean isSynchronous, boolean isInternal) throws Exception;

	/**
	 * Launches the given rule and returns the calculation key
	 * 
	 * @param ruleName
	 *            Calc Mgr rule name
	 * @param rtps
	 *            runtime prompts
	 * @param waitForFinish
	 * @return calculation key
	 * @throws Exception
	 */
	public HspCalcMgrCalcKey launchRule(String ruleName, HBRParam[] rtps,
			boolean waitForFinish) throws Exception;

	/**
	 * Launches the given rule and returns calculation key. This is used if only
	 * generic or Planning variable prompts are used.
	 * 
	 * @param ruleName
	 *            Calc Mgr rule name
	 * @param plnPromptMap
	 * @return calculation key
	 * @throws Exception
	 */
	public HspCalcMgrCalcKey launchRule(String ruleName, Map plnPromptMap)
			throws Exception;

	/**
	 * Launches the given sequence and returns the calculation key
	 * 
	 * @param ruleSetName
	 *            Calc Mgr sequence name
	 * @param rtps
	 *            runtime prompts
	 * @param waitForFinish
	 * @return calculation key
	 * @throws Exception
	 */
	public HspCalcMgrCalcKey launchSequence(String ruleSetName, HBRParam[] rtps,
			boolean waitForFinish) throws Exception;

	/**
	 * Launches the given sequence and returns the calculation key
	 * 
	 * @param ruleSet
	 *            Calc Mgr sequence
	 * @param rtps
	 *            runtime prompts
	 * @param waitForFinish
	 * @return calculation key
	 * @throws Exception
	 */
	public HspCalcMgrCalcKey launchSequence(CoreBean ruleSet, HBRParam[] rtps,
			boolean waitForFinish) throws Exception;

	/**
	 * Validate the given rule
	 * 
	 * @param rule
	 *            Calc Mgr rule
	 * @param rtps
	 *            runtime prompts
	 * @throws Exception
	 */
	public void validateRule(CoreBean rule, HBRParam[] rtps) throws Exception;

	/**
	 * Validate the given rule
	 * 
	 * @param ruleName
	 *            Calc Mgr rule name
	 * @param plnPromptMap
	 * @throws Exception
	 */
	public void validateRule(String ruleName, Map plnPromptMap) throws Exception;

	/**
	 * Tests the connection
	 * 
	 * @return true or false
	 */
	public boolean badConnection();

	/**
	 * Check if the object is launchable
	 * 
	 * @param objectName
	 *            object name
	 * @param objectType
	 *            object type
	 * @param locations
	 *            object locations
	 * @param ruleSetName
	 *            rule set name, if applicable
	 * @return launchable
	 */
	public boolean isObjectLaunchable(String objectName, int objectType,
			String locations, String ruleSetName);

	/**
	 * Gets session key
	 * 
	 * @return session key
	 */
	public HspCalcMgrKey getKey();

	/**
	 * Sets session key
	 * 
	 * @param key
	 *            session key
	 */
	public void setKey(HspCalcMgrKey key);

	/**
	 * Checks if the rule is complete
	 * 
	 * @param key
	 *            session key
	 * @param calcKey
	 *            calculation key
	 * @return is rule complete
	 * @throws Exception
	 */
	public boolean ruleComplete(HspCalcMgrKey key, HspCalcMgrCalcKey calcKey)
			throws Exception;

	/**
	 * Import the given rule/sequence from the XML file
	 * 
	 * @param fileContent
	 *            XML file content
	 * @throws Exception
	 */
	public void importXML(String fileContent) throws Exception;

	/**
	 * Returns the repository
	 * 
	 * @return Calc Mgr repository
	 */
	public String getRepos();

}
