package com.brinera.planning.db;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.BusinessRulesExportFailedException;
import com.brinera.planning.BusinessRulesImportFailedException;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrCalcKey;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.governor.HspSystemHealthChecker;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspUser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * @exclude
 */
public class HspFMDBImpl implements HspFMDB {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
    private HspSecDB	 hspSecDB;
    private HspJS  hspJS;
    private HspStateMgr  hspStateMgr;
    private HspDEDB hspDEDB;
    private HspAuditDB hspAuditDB;
    
    
	private int maxWaitForRule = -1;
	private int hbrMonitorDelay = -1;

    /**
     * Reads the enclosing HspFMDBImpl's fields (hspJS, hspSecDB, hspStateMgr, hspDEDB,
     * hspAuditDB), so it needs an outer instance.
     */
    class CalcMgrWrapper implements HspBusinessRulesManager {
    	private HspCalcMgr calcMgr;
        private final HspODLLogger calcExecutionLogger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
        private String planningServer;
        private boolean decommission = false;

        public void moveRule(int sessionId, int ruleId, HspFolder newFolder) throws Exception {
        	// The cache is looked up per call using the current app and cluster names.
        	HspCalcMgrDB calcMgrCache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(hspJS.getAppName(), null, sessionId, hspJS.getCurrentClusterName());
			calcMgrCache.moveRule(ruleId, newFolder, sessionId);
        }
        
		public Map getAllBusinessRuleObjects(int sessionId) throws Exception {
			return getAllBusinessRuleObjects(true, sessionId);
		}

		public Map getAllBusinessRuleObjects(boolean returnBeans, int sessionId)
				throws Exception {
			// These keys are read back as string literals in getAllCalcList, so renaming one
			// breaks that lookup.
			final String RULES = "RULES";
			final String SEQUENCES = "SEQUENCES";
			Map allBeansMap = new HashMap();
			HspCalcMgrDB calcMgrCache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(hspJS.getAppName(), null, sessionId, hspJS.getCurrentClusterName());
			
			HspCalcMgrRule[] ruleList = calcMgrCache.getAllRules();
			ArrayList rulesList = new ArrayList();
			for (int i = 0; i < ruleList.length; i++) {
				HspCalcMgrRule rule = ruleList[i];
				// With returnBeans false the lists hold HspCalcMgrRule/HspCalcMgrRuleSet wrappers
				// instead of their beans.
				if (returnBeans) {
					rulesList.add(rule.getBean());
				} else {
					rulesList.add(rule);
				}
			}

			HspCalcMgrRuleSet[] ruleSets = calcMgrCache.getAllRuleSets();
			ArrayList ruleSetsList = new ArrayList();
			for (int i = 0; i < ruleSets.length; i++) {
				HspCalcMgrRuleSet ruleSet = ruleSets[i];
				if (returnBeans) {
					ruleSetsList.add(ruleSet.getBean());
				} else {
					ruleSetsList.add(ruleSet);
				}
			}
			
			allBeansMap.put(RULES, rulesList);
			allBeansMap.put(SEQUENCES, ruleSetsList);
			return allBeansMap;
		}

		public void importSelectedBusinessRuleObjects(String importXML,
				int sessionId) throws BusinessRulesImportFailedException,
				Exception {
            // Always throws; this entry point is not usable on this wrapper.
            throw new UnsupportedOperationException("Operation importSelectedBusinessRuleObjects needs to be called from the Planning bean.");

		}

		public String exportSelectedBusinessRuleObjects(Map selectedObjsMap)
				throws BusinessRulesExportFailedException, Exception {
            throw new UnsupportedOperationException("Operation exportSelectedBusinessRuleObjects is not supported from Planning for BPMA applications.");
		}

		public Map getBusinessRuleObjectDependencies(Map selectedObjs)
				throws Exception {
            throw new UnsupportedOperationException("Operation getBusinessRuleObjectDependencies is not supported from Planning for BPMA applications.");
		}

        public boolean isObjectLaunchable(int sessionId, String objName, int objType, String location, String planType)
        {
            HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
            return calcMgr.isObjectLaunchable(calcMgrKey, objName, objType, location, planType);
        }
        
        public void markForDecommission() {
            decommission = true;
        }
        
        public String [] getSmartLists(int sessionId) {
            // gather the smart lists used by the runtime prompts of the rules
            Set<String> smartListSet = new HashSet<String>();
            
            try {
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
                CoreBean [] rules = calcMgr.getRules(calcMgrKey);
                if (rules != null) {
                    // for each rule, see if it has any associated runtime prompts
                    for (int loop1 = 0; loop1 < rules.length; loop1++) {
                        CoreBean rule = rules[loop1];
                        HBRParam [] rtps = calcMgr.getRTPs(calcMgrKey, rule);
                        if (rtps != null && rtps.length > 0) {
                            // for each runtime prompt, see if it has an enum name (i.e. a smart list name)
                            for (int loop2 = 0; loop2 < rtps.length; loop2++) {
                                HBRParam rtp = rtps[loop2];
                                if (rtp.getEnumName() != null && rtp.getEnumName().length() > 0) {
                                    smartListSet.add(rtp.getEnumName());
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e) {
                // any errors assume sl is not in use
                calcExecutionLogger.info("HSP-28008", e, new Object [] {});
            }
            // Duplicates across rules collapse into one entry, and the order is unspecified. Any
            // failure yields an empty array rather than an exception.
            return (String [])smartListSet.toArray(new String[0]);
            
        }
        
		public String getRepos(int sessionId) throws IllegalStateException {
			String retVal = null;
			try {
	            HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
				retVal = calcMgr.getRepos(calcMgrKey);
			}catch (Exception e) {
				// The original exception is not attached; callers see only this message.
				throw new IllegalStateException("Could not export Business Rule Repository.");
			}
			return retVal;
		}

		public String migrateHBR(String xmlDoc, int sessionId) throws Exception {
			throw new UnsupportedOperationException("Operation migrateHBR is not supported from Planning for BPMA applications.");
		}
        
		public void runRule(HspFormCalc calc, int iPlanType, HBRParam [] rtps, int sessionId, boolean async) throws Exception 
        {
            // A null prompt array becomes empty, so the launch, RunningRule and auditing never see
            // null.
            if (rtps == null) {
                rtps = new HBRParam[0];
            }
            
            // Rule launches always request an impersonation session, which is why isJobComplete
            // later logs it off.
            HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, true, sessionId);
            
      	    HspCalcMgrCalcKey calcKey = null;
      	    String jobType = "Business Rule";
            // Type 0 launches a rule and type 2 a sequence. Any other type launches nothing and
            // leaves calcKey null.
            if (calc.getCalcType() == 0) {
            	calcKey = calcMgr.launchRule(calcMgrKey, calc.getName(), rtps, async);
            }else if (calc.getCalcType() == 2) {
            	calcKey =  calcMgr.launchSequence(calcMgrKey, calc.getName(), rtps, async);
            	jobType = "Business Rule Set";
            }
            
			// The start time is taken after the launch call returns.
			long startTime = System.currentTimeMillis();
			
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
            // An unknown user is recorded as an empty name.
            String userName = "";
            if(user != null) {
                userName = user.getName();
            }
			
			RunningRule runningRule = new RunningRule();
			runningRule.setJobName(calc.getName());
			runningRule.setJobType(jobType);
			runningRule.setJobOwner(this);
			// The outer instance's maxWaitForRule and hbrMonitorDelay are copied into each job at
			// launch time.
			runningRule.setMaxWaitTime(maxWaitForRule);
			runningRule.setDelayMonitorTime(hbrMonitorDelay);
			runningRule.setUser(userName);
    		runningRule.setRuleName(calc.getName());
    		runningRule.setPlnSession(calcMgrKey.getPlnSessionId());
    		runningRule.setCalcKey(calcKey);
    		runningRule.setServerKey(calcMgrKey);
    		runningRule.setStartTime(startTime);
    		runningRule.setRTPs(rtps);
    		runningRule.setUserImpersonated(calcMgrKey.isUserImpersonated());

			// The job is registered before auditing, so if auditRule throws, the job is already in
			// the manager but completeJobExceution is never called.
			HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance().addJob(runningRule);

    		auditRule(sessionId, calcMgrKey, calc.getName(), rtps);
    
			
			// In health-check mode the job is always completed synchronously, whatever async the
			// caller asked for.
			HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, 
					HspSystemHealthChecker.isRunningInHealthCheckMode() ? false : async);
            
		}

        public boolean ruleComplete(Object serverKey, Object runKey) throws Exception
        {
            return calcMgr.ruleComplete(serverKey, runKey);
        }

        /**
         * Details that are not a RunningRule are always reported as incomplete.
         */
        public boolean isJobComplete(HspAsyncJobDetails details) throws Exception {
        	boolean runComplete = false;
        	if (details instanceof RunningRule) {
        		RunningRule runningRule = (RunningRule) details;
                runComplete = calcMgr.ruleComplete(runningRule.getServerKey(), runningRule.getCalcKey());
                
                // Only impersonated sessions are logged off, and only after the rule reports
                // complete, so a pending job keeps its session.
                if (runComplete && details.isUserImpersonated()) {
                	hspJS.logoff(details.getPlnSession());
                }
        	}
        	return runComplete;
        }
        
		public void disconnect(HspAsyncJobDetails details) {
			// The session is disconnected only when verify reports it is no longer logged in; a
			// live session is left alone.
			int sessionId = details.getPlnSession();
			try {
				hspStateMgr.verify(sessionId);
			} catch (NotLoggedInException nlie) {
				disconnectSession(sessionId);
			}
		}
		
		private void auditRule(int sessionId, HspCalcMgrKey calcMgrKey, String ruleName, HBRParam [] rtps)
		{
			HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

			Auditor auditor = hspAuditDB.getAuditor();
			AuditManager auditManager = hspAuditDB.getAuditManager();
			// Auditing runs only when business-rule auditing is on for this user. It posts one
			// record for the rule name plus one per non-null prompt, all with the same timestamp,
			// as a single batch.
			if (auditManager.getAuditBusinessRules(user)) {
				long timestamp = System.currentTimeMillis();
				String auditedUserName = DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId);
				List<HspAuditRecord> list = new ArrayList<HspAuditRecord>();
				list.add(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_BUSINESS_RULE, calcMgrKey.getApplication(), calcMgrKey.getPlanType(),
						auditedUserName, timestamp, hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Name", null, ruleName));
				
				if(rtps != null){
					for(int i = 0; i < rtps.length; i++){
						HBRParam rtp = rtps[i];
						if(rtp != null){
							list.add(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_RUN_TIME_PROMPT, ruleName, rtp.promptText,
									auditedUserName, timestamp, hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Value", null, rtp.launchValue));
						}
					}
				}
				
				auditor.postAuditRecords(list);
			}
		}        
        private HspCalcMgrKey getCalcMgrKey(int iPlanType, int sessionId) {
            return getCalcMgrKey(iPlanType, false, sessionId);
        }
    
        private HspCalcMgrKey getCalcMgrKey(int iPlanType, boolean impersonateUser, int sessionId) {
            HspCalcMgrKey calcMgrKey = new HspCalcMgrKey();
        
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
            HspCube cube = hspDEDB.getCubeByPlanType(iPlanType);

            // 32767 is the "All" plan type
            if ((iPlanType != 32767) && (cube == null))
                throw new IllegalArgumentException("Invalid plan type: " + String.valueOf(iPlanType));
                    
            String appName = hspJS.getAppName();
            String userName = null;
            String userId = null;
            int userObjId = -1;
            
            
            // The token is read with the caller's session id, before impersonation can replace
            // sessionId below.
            String sToken = hspJS.GetToken(sessionId);
            
            if (user != null) {
                userName = user.getName();
                userId = user.getSid();
                userObjId = user.getId();
                if (impersonateUser) {
                	// sessionId is replaced by the impersonation session here, so the key and
                	// RunningRule.getPlnSession() carry the new session; isJobComplete logs that
                	// session off once the rule finishes.
                	sessionId = hspStateMgr.createImpersonationSession(user.getId(), sessionId);
                	calcMgrKey.setUserImpersonated(true);
                }
            }
            
            calcMgrKey.setPlanningUser(userName, userId, userObjId, sToken, sessionId);
            calcMgrKey.setLocation(planningServer, appName, cube != null ? cube.getPlanTypeName() : "");
            
            return calcMgrKey;
        }
        
        /**
         * This key carries no plan type and no impersonation; the location plan type is always "".
         */
        private HspCalcMgrKey getCalcMgrKey(int sessionId) {
            HspCalcMgrKey calcMgrKey = new HspCalcMgrKey();
        
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                    
            String appName = hspJS.getAppName();
            String userName = null;
            String userId = null;
            int userObjId = -1;
            if (user != null) {
                userName = user.getName();
                userId = user.getSid();
                userObjId = user.getId();
            }
            
            String sToken = hspJS.GetToken(sessionId);
            
            calcMgrKey.setPlanningUser(userName, userId, userObjId, sToken, sessionId);
            calcMgrKey.setLocation(planningServer, appName, "");
            
            return calcMgrKey;
        }
        
        /**
         * For the "All" plan type a null plan type is passed to getRules. Any failure, including
         * an unknown plan type, surfaces as HspRuntimeException, which reports "All" when no cube
         * was resolved.
         */
        private CoreBean [] getCalcMgrCalcList(int iPlanType, int sessionId) {
            CoreBean [] calcList = null;
            HspCube cube = null;
            try {
                String planType = null;
                if (iPlanType != 32767) {
                    cube = hspDEDB.getCubeByPlanType(iPlanType);
    				
                    if (cube == null)
                        throw new RuntimeException("Invalid plan type: " + String.valueOf(iPlanType));
    				
                    planType = cube.getPlanTypeName();
                }
				
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
                calcList = calcMgr.getRules(calcMgrKey, planType);
            } catch (Exception e) {
                Properties params = new Properties();
                params.setProperty("PLAN_TYPE", cube != null ? cube.getPlanTypeName() : "All");
                params.setProperty("OBJECT_TYPE", "rules");
                throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS", params, e);
            }

            return calcList;
		}
        
        private CoreBean [] getCalcMgrSequences(int iPlanType, int sessionId) {
            CoreBean [] calcList = null;
            HspCube cube = null;
            try {
				HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
				// Sequences are always requested with a null plan type, whatever iPlanType is.
				calcList = calcMgr.getSequences(calcMgrKey, null);
			} catch (Exception e) {
				Properties params = new Properties();
				params.setProperty("PLAN_TYPE", cube != null ? cube.getPlanTypeName() : "All");
				params.setProperty("OBJECT_TYPE", "rulesets");
				throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS",
						params, e);
			}

			return calcList;
		}

        public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId)
                throws HspOlapException
        {
            return getAllCalcList(iPlanType, sessionId, false);
        }

        /**
         * Each source failing on its own (calc scripts, rules, sequences) is logged and
         * contributes nothing. An invalid plan type, or a failure loading all objects when
         * showNonLaunchable is set, throws instead. Returns null, not an empty array, when no
         * source yields entries.
         */
        public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId, boolean showNonLaunchable)
                throws HspOlapException
        {
            String calcList[] = null;
            CoreBean hbrCalcList[] = null;
            CoreBean hbrSequenceList[] = null;
            HspFormCalc allCalcList[] = null;
            
            
            try
            {
                // Calc script failures are logged at fine level and treated as having no scripts.
                calcList = HspFMDBImpl.this.getCalcList(iPlanType, sessionId);
            }
            catch(Exception e) {
            	logger.fine("An error occurreded getting calc script list (getCalcList)", e, new Object[0]);
            }
            
            // The plan type is checked only after calc scripts are fetched. 32767 ("All") is
            // accepted without a cube.
            HspCube cube = hspDEDB.getCubeByPlanType(iPlanType);
            
            if ((iPlanType != 32767) && (cube == null)) {
                throw new RuntimeException("Invalid plan type: " + String.valueOf(iPlanType));
            }
            
            Map busObjectsMap = null;
            if(showNonLaunchable){
                try {
                    busObjectsMap = getAllBusinessRuleObjects(true, sessionId);
                }
                catch(Exception e) {
                    // Unlike the other sources, a failure here is rethrown rather than logged.
                    throw new RuntimeException(e);
                }
            }
			try {
				if(showNonLaunchable && busObjectsMap != null) {
					if (cube != null) {
						// The "RULES" and "SEQUENCES" keys must match the constants in
						// getAllBusinessRuleObjects. The RuleBean/SequenceBean casts rely on
						// returnBeans being true there.
						ArrayList finalList = getFilteredListByPlanType((ArrayList)busObjectsMap.get("RULES"), cube);
						hbrCalcList = (RuleBean[]) finalList.toArray(new RuleBean[0]);
					}else{
						hbrCalcList = (RuleBean[])((ArrayList)busObjectsMap.get("RULES")).toArray(new RuleBean[0]);
					}
				}else{
					hbrCalcList = getCalcMgrCalcList(iPlanType, sessionId);
				}
			} catch (Throwable t) {
				logger.fine("An error occurred getting Calc Manager calc list (getCalcMgrCalcList)", t, new Object[0]);
				hbrCalcList = null;
			}
            try
            {
                if(showNonLaunchable && busObjectsMap != null) {
                    hbrSequenceList = (SequenceBean[])((ArrayList)busObjectsMap.get("SEQUENCES")).toArray(new SequenceBean[0]);
                }else{
                    hbrSequenceList = getCalcMgrSequences(iPlanType, sessionId);
                }
            }
            catch(Throwable t) {
            	logger.fine( "An error occurred getting Calc Manager Sequences (getCalcMgrSequences)", t, new Object[0]);
                hbrSequenceList = null;
            }
            // Entries are laid out as scripts, then rules, then sequences. Example: 2 scripts, 3
            // rules, 1 sequence gives 6 entries, with scripts at 0-1, rules at 2-4 and the
            // sequence at 5.
            int numCalcs = 0;
            
            if(calcList != null)
                numCalcs += calcList.length;
            
            if(hbrCalcList != null)
                numCalcs += hbrCalcList.length;
            
            if(hbrSequenceList != null)
                numCalcs += hbrSequenceList.length;
            
            int loop1 = 0;
            int loop2 = 0;
            if(numCalcs > 0)
            {
                allCalcList = new HspFormCalc[numCalcs];
                if(calcList != null)
                {
                    for(loop1 = 0; loop1 < calcList.length; loop1++)
                    {
                        HspFormCalc calc = new HspFormCalc();
                        calc.setCalcName(calcList[loop1]);
                        calc.setCalcType(3);
                        calc.setPlanType(iPlanType);
                        calc.setRunOnSave(0);
                        // For calc scripts the cache id is just the index within calcList.
                        calc.setIdForCache(loop1);
                        allCalcList[loop2] = calc;
                        loop2++;
                    }

                }
                if(hbrCalcList != null)
                {
                    for(loop1 = 0; loop1 < hbrCalcList.length; loop1++)
                    {
                        HspFormCalc calc = new HspFormCalc();
                        calc.setCalcName(hbrCalcList[loop1].getName());
                        String desc = hbrCalcList[loop1].getDescription();
                        // Newlines become spaces, and a null or empty description becomes "".
                        if(desc != null && desc.length() > 0)
                            desc = desc.replace('\n', ' ');
                        else
                            desc = "";
                        calc.setCalcDescription(desc);
                        calc.setCalcType(0);
                        calc.setPlanType(iPlanType);
                        calc.setRunOnSave(0);
                        calc.setIdForCache(hbrCalcList[loop1].getId());
                        calc.setLocation(getLocation(hbrCalcList[loop1].getLocation(), hbrCalcList[loop1].getPlanType()));
                        calc.setPreProcessingEnabled(((RuleBean)hbrCalcList[loop1]).isPreProcessingEnabled());
                        allCalcList[loop2] = calc;
                        loop2++;
                    }

                }
                if(hbrSequenceList != null)
                {
                    for(loop1 = 0; loop1 < hbrSequenceList.length; loop1++)
                    {
                        HspFormCalc calc = new HspFormCalc();
                        calc.setCalcName(hbrSequenceList[loop1].getName());
                        calc.setCalcDescription(hbrSequenceList[loop1].getDescription());
                        calc.setCalcType(2);
                        // Sequences are always tagged with the "All" plan type, not the requested
                        // one.
                        calc.setPlanType(32767);
                        calc.setRunOnSave(0);
                        calc.setIdForCache(hbrSequenceList[loop1].getId());
                        calc.setLocation(getLocation(hbrSequenceList[loop1].getLocation(), hbrSequenceList[loop1].getPlanType()));
                        allCalcList[loop2] = calc;
                        loop2++;
                    }

                }
            }
            return allCalcList;
        }

        private String getLocation(String location, String planType){
        	StringBuffer buf = new StringBuffer();
        	buf.append(location);
        	buf.append("/*plantype*/");
        	buf.append(planType);
        	return buf.toString();
        }
        
        private ArrayList getFilteredListByPlanType(ArrayList list, HspCube cube){
        	// Walks backwards so that removing index i does not shift entries that are still to be
        	// visited. The caller's list is modified in place, and here that list is the one
        	// inside busObjectsMap.
        	for(int i = list.size() - 1; i >= 0; i--){
        		CoreBean bean = (CoreBean)list.get(i);
        		// The plan type match ignores case; beans of any other plan type are dropped.
        		if(!bean.getPlanType().equalsIgnoreCase(cube.getPlanTypeName())){
        			list.remove(i);
        		}
        	}
        	return list;
        }
		
    }

}
