package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspFormCalc;

import java.util.Map;
import java.util.Vector;

/**
 * Most methods take the caller's session id. moveRule, the import, export and dependency methods,
 * and the lifecycle methods below do not.
 */
public interface HspBusinessRulesManager extends HspAsyncJobOwner {

    // Initializes the business rule manager
    public void initBussinessRuleManager(int sessionId);

    // Runs a business rule
    public void runRule(HspFormCalc BusinessRule, int memberType, HBRParam[] rtps, int sessionId, boolean sync) throws Exception;

    // Gets list of calcs
    public HspFormCalc[] getAllCalcList(int memberType, int sessionId) throws HspOlapException;

    // Gets list of (calc, ruleSets if excludeSequence is false)
    public HspFormCalc[] getAllCalcList(int memberType, int sessionId, boolean excludeSequences) throws HspOlapException;

    // returns list of RTPs
    public HBRParam[] getRTPs(String objectPath, int tokenComb, int sessionId) throws Exception;

    // returns list of RTPs matching 'tokenComb'
    public HBRParam[] getSequenceRTPs(String rulePath, int tokenComb, int sessionId) throws Exception;

    // Gets the repository
    public String getRepos(int sessionId) throws IllegalStateException;

    // Migrates an existing HBR source
    public String migrateHBR(String source, int sessionId) throws Exception;

    // Gets Smart Lists
    public String[] getSmartLists(int sessionID);

    // get all business rule objects
    public Map getAllBusinessRuleObjects(int sessionId) throws Exception;

    /**
     * Same as the one-argument overload, with an extra inRepos flag.
     */
    public Map getAllBusinessRuleObjects(boolean inRepos, int sessionId) throws Exception;

    // get business rules children
    public Vector getRules(int nodeId, int sessionId);

    // get sequence children
    public Vector getSequenceChildren(String deployID, String path, int sessionId) throws Exception;

    // move object to folder
    public void moveRule(int targetId, int folderId, HspFolder hspFolder) throws Exception;

    // export business rule objects
     public String exportSelectedBusinessRuleObjects(Map selectedBusinessRuleObjects)
                 throws BusinessRulesExportFailedException,Exception;

    // import business rule objects
    public void importSelectedBusinessRuleObjects(String fileName, int folderId) throws BusinessRulesImportFailedException,Exception;

    public Map getBusinessRuleObjectDependencies(Map selectedBusinessRuleObjects) throws Exception;

    public void disconnectSession(int sessionId); 
    
    public boolean ruleComplete(Object object, Object session) throws Exception;
    
    // edit business rule from form designer
    public Map getFormCalcDetails(int fc_id, int sessionId, boolean isBR);
    // is business rule launchable in current form
    public boolean isObjectLaunchable(int sessionId, String fc_name, int member_type, String dim_names, String member_names);
    
    public void markForDecommission();

	public boolean isConnectionValid();
	
	public void syncUsers();
    
    public Object getVariable(int sessionId, int appId, String ruleName, String varPath); // Returns the variable, if available
    
    public Object getRule(int sessionId, int appId, String rootDirPath); // Returns the rule, if available

    public Object getSequence(int sessionId, String rootDirPath); // Returns the sequence, if available
    
	public void migrateIdentities(int sessionId) throws Exception;
}
