/*
 * Runs Calc Manager rules and sequences, each on its own RunThread, and reports their progress to
 * callers that poll with a run key. executeRule takes a key from the shared
 * HspCalcMgrExecutingRules registry, stores the thread in this instance's table, starts it and
 * returns the key. validateRule instead runs the thread body on the caller's thread and rethrows
 * what went wrong. A RunThread either turns one rule into calc script text (parsing, caching the
 * parse and substituting launch values) and hands it to a launcher, or walks a sequence's
 * children, recursing into nested sequences or starting child RunThreads when the sequence runs in
 * parallel. Job status rows are written only when the cache manager is not offline, and launch
 * start, end and error lines go to the launch logger.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.common.StringBufferCache;
import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.core.RepoObjTypes;
import com.brinera.calcmgr.interfaces.ExpressionTranslator;
import com.brinera.calcmgr.plugin.essbase.calcscript.SimpleNode;
import com.brinera.planning.HspJobStatusWriter;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.calcmgr.beans.HspCalcMgrExecutionStatusBean;
import com.brinera.planning.calcmgr.beans.HspCalcMgrRunKeyBean;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher;
import com.brinera.planning.governor.HspGovernorThresholdException;
import com.brinera.planning.governor.HspSystemHealthChecker;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspCalcMgrExecution {
	private static final HspODLLogger launchLogger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_LAUNCH);
	private static final HspODLLogger executionLogger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
	
	/**
	 * Placed in log messages between the runtime values and the calc script so the script starts
	 * on its own line.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");
	
	// Executing rules indexed by run key
	private Hashtable<HspCalcMgrRunKeyBean, RunThread> myExecutingRules = new Hashtable<HspCalcMgrRunKeyBean, RunThread>();
	
	private HspCalcMgrKey calcMgrKey = null;
	private Locale locale;

	/**
	 * The locale is read by each RunThread when it creates its job status writer.
	 */
	public HspCalcMgrExecution(HspCalcMgrKey calcMgrKey, Locale locale) {
		this.calcMgrKey = calcMgrKey;
		this.locale = locale;
	}
	
	/**
	 * RunThreads call this on their parent manager to find, by run key, the child threads they
	 * started in parallel.
	 */
	private Hashtable<HspCalcMgrRunKeyBean, RunThread> getExecutingRules() {
		return myExecutingRules;
	}
	
	/**
	 * The thread is put into the table before start(), so a status request made with the returned
	 * key right away still finds it. parentId and seqIdx attach the job row and the launch
	 * variable matching to the enclosing sequence step.
	 */
	public HspCalcMgrRunKeyBean executeRule(CoreBean bean, HspCalcMgrVarLaunchValue[] launchVars, ExpressionTranslator translator, int parentId, String seqIdx, boolean useCachedCalcScriptParser, boolean isBRRunningInAsyncMode) throws Exception {
		HspCalcMgrRunKeyBean retKey = HspCalcMgrExecutingRules.getInstance().add();
		RunThread runThread = new RunThread(this, calcMgrKey, retKey, bean, launchVars, false, translator, parentId, seqIdx, useCachedCalcScriptParser, isBRRunningInAsyncMode);
		myExecutingRules.put(retKey, runThread);
		runThread.start();
		return retKey;
	}
	
	/**
	 * Top-level launch: parent job id -1 and an empty sequence index mean there is no enclosing
	 * sequence.
	 */
	public HspCalcMgrRunKeyBean executeRule(CoreBean bean, HspCalcMgrVarLaunchValue[] launchVars, ExpressionTranslator translator, boolean useCachedCalcScriptParser, boolean isBRRunningInAsyncMode) throws Exception {
		return executeRule(bean, launchVars, translator, -1, "", useCachedCalcScriptParser, isBRRunningInAsyncMode);
	}
	
	/**
	 * Synchronous: run() is called directly instead of start(), so the thread body has finished on
	 * the current thread by the time the checks below run. A captured InvalidCalcException takes
	 * precedence over any other terminal exception.
	 */
	public void validateRule(CoreBean bean, HspCalcMgrVarLaunchValue[] launchVars, ExpressionTranslator translator) throws Exception {
		HspCalcMgrRunKeyBean retKey = HspCalcMgrExecutingRules.getInstance().add();
		RunThread runThread = new RunThread(this, calcMgrKey, retKey, bean, launchVars, true, translator, false, false);
		myExecutingRules.put(retKey, runThread);
		runThread.run();
		if(runThread.getValidationException() != null) {
			throw runThread.getValidationException();
		}
		// Throw terminal exception in case the rule has been aborted
		HspCalcMgrExecutionExceptionInfo exceptionInfo = runThread.getExceptionInfo();
		if(exceptionInfo != null) {
			Throwable t = exceptionInfo.getTerminalException();
			if(t != null){
				// RuntimeExceptions are rethrown unchanged; checked exceptions and Errors are
				// wrapped in a plain Exception.
				if(t instanceof RuntimeException) {
					throw (RuntimeException)t;
				} else {
					throw new Exception(t);
				}
			}
		}
	}
	
	/**
	 * A key not in this instance's table gets a new default status bean rather than null.
	 */
	public HspCalcMgrExecutionStatusBean getExecutionStatus(HspCalcMgrRunKeyBean runkey) {
		RunThread runThread = myExecutingRules.get(runkey);
		HspCalcMgrExecutionStatusBean statusBean;
		if(runThread != null) {
			statusBean = runThread.getStatus();
		} else {
			statusBean = new HspCalcMgrExecutionStatusBean();
		}
		 
		return statusBean; 
	}
	
	public boolean kill(HspCalcMgrRunKeyBean runkey) {
		return false;
	}
	

	/**************************************************************************************
	 * RunThread - This class handles running a single rule or sequence in its own thread
	 **************************************************************************************/		
	class RunThread extends Thread {
			
		private CoreBean rule = null;
		/**
		 * Set in run()'s finally block, so it becomes true whether the body ends normally or by a
		 * RuntimeException.
		 */
		private boolean completed = false; 
		/**
		 * Incremented once per executeCalcScript call that does not return early on a failure;
		 * read without locking by status polls from other threads.
		 */
		private int stepsComplete = 0; 
		/**
		 * A plain rule counts as one step; a sequence counts its rule references, including those
		 * in nested sequences.
		 */
		private int numberOfSteps=1;
		private boolean validate;
		private boolean useCachedCalcScriptParser;
		private InvalidCalcException validationException = null;
		private boolean sendEmail = false;
		private  String emailAddr;
		private HspCalcMgrRunKeyBean retKey;
		HspCalcMgrVarLaunchValue[] launchVars = new HspCalcMgrVarLaunchValue[0];
		private HspCalcMgrKey calcMgrKey = null;
		private ExpressionTranslator translator = null;
		private HspCalcMgrExecution executionMgr = null;
		/**
		 * Run keys of child threads started by executeRuleInParallel; when this is non-empty,
		 * getStatus aggregates over the children instead of using this thread's own counters.
		 */
		private Vector<HspCalcMgrRunKeyBean> executingRules = new Vector<HspCalcMgrRunKeyBean>();
		/**
		 * Holds the terminal failure; once it is non-null, a sequential sequence stops launching
		 * further rules.
		 */
		private HspCalcMgrExecutionExceptionInfo exceptionInfo = null;
		private HspJobStatusWriter statusWriter = null;
		/**
		 * Keeps getStatus, which is polled repeatedly, from closing the sequence's job row more
		 * than once.
		 */
		private boolean jobCompletionStatusWritten = false;
		private int parentJobId = -1;
		private String seqIdx = "";
		/**
		 * Maps a sequence index to the job id of the ruleset row that launchSequence added for it,
		 * so that row can be closed later.
		 */
		private Hashtable<String, Integer> jobIds = new Hashtable<String, Integer>();
		private boolean isBRRunningInAsyncMode;
		
		public int getParentJobId() {
			return parentJobId;
		}
	
		/**
		 * Integer division truncates: 2 of 3 steps gives 200/3 = 66. A sequence with no rule
		 * references has zero steps and reports 0 until it completes, then 100.
		 */
		public int percentageComplete() {
		 	if(numberOfSteps == 0) {
		 		return completed ? 100 : 0;
		 	}
		 	return (100 * stepsComplete)/numberOfSteps;
		}
		
		public InvalidCalcException getValidationException()	{
			return validationException;
		}
		
		public boolean isCompleted() {
			return completed;
		}
		
		public HspCalcMgrExecutionExceptionInfo getExceptionInfo() {
			return exceptionInfo;
		}
				
		RunThread(HspCalcMgrExecution executionMgr, HspCalcMgrKey calcMgrKey, HspCalcMgrRunKeyBean retKey, CoreBean rule, HspCalcMgrVarLaunchValue[] launchVars, boolean validate, ExpressionTranslator translator, boolean useCachedCalcScriptParser, boolean isBRRunningInAsyncMode) {
			this.retKey = retKey;
			this.validate = validate;
			this.useCachedCalcScriptParser = useCachedCalcScriptParser;
			this.rule = rule;
			this.launchVars = launchVars;	
			this.calcMgrKey = calcMgrKey;
			// calcMgrKey must be assigned first, because getTotalNumOfSteps uses the field to load
			// nested sequence beans.
			this.numberOfSteps = getTotalNumOfSteps(rule);
			this.translator = translator;
			this.executionMgr = executionMgr;
			this.isBRRunningInAsyncMode = isBRRunningInAsyncMode;
			
			// Every status write in this class is guarded by a null check on statusWriter, so
			// offline runs write no job rows.
			if(!HspCalcMgrCacheManager.isOffline()){
				statusWriter = new HspJobStatusWriter(calcMgrKey.getApplication(), calcMgrKey.getPlnSessionId(), HspCalcMgrExecution.this.locale);
			}
			executionLogger.finer("[{0}] Total number of steps for {1}: {2}", hashCode(), rule.getName(), numberOfSteps);
		}

		/**
		 * Adds the parent job id and sequence index after delegating; the shorter constructor
		 * leaves them at -1 and "".
		 */
		RunThread(HspCalcMgrExecution executionMgr, HspCalcMgrKey calcMgrKey, HspCalcMgrRunKeyBean retKey, CoreBean rule, HspCalcMgrVarLaunchValue[] launchVars, boolean validate, ExpressionTranslator translator, int parentJobId, String seqIdx, boolean useCachedCalcScriptParser, boolean isBRRunningInAsyncMode) {
			this(executionMgr, calcMgrKey, retKey, rule, launchVars, validate, translator, useCachedCalcScriptParser, isBRRunningInAsyncMode);
			this.parentJobId = parentJobId;
			this.seqIdx = seqIdx;
		}
		
		public boolean isThreadRunningSequence() {
			return rule.getObjectType() == 2;
		}
		
		/**
		 * Recursive count: each rule reference adds one, each nested sequence reference adds its
		 * own total, and other children add nothing. For a sequence holding two rules and a nested
		 * sequence of three rules the result is 5; any non-sequence object gives 1.
		 */
		private int getTotalNumOfSteps(CoreBean rule) {
			int numOfSteps = 0;
			
			if(rule.getObjectType() == RepoObjTypes.Sequences.getID()) {
				Object[] children = rule.getChildren();
				
				for(Object child : children) {
					if(child instanceof HspCalcMgrDBRuleReference) {
						numOfSteps++;
					} else if(child instanceof HspCalcMgrDBRuleSetReference) {
						HspCalcMgrDBRuleSetReference childRef = (HspCalcMgrDBRuleSetReference)child;
						
						SequenceBean bean = childRef.getSequenceBean(calcMgrKey);
						numOfSteps += getTotalNumOfSteps(bean);
					}	
				}
				
			} else {
				numOfSteps = 1;
			}
			
			return numOfSteps;
		}
		
		// Runs the rule or the sequence
		public void run() {
			try {
				if (rule.getObjectType() == RepoObjTypes.Rules.getID()) {
					executeRule(rule);
					
				} else if (rule.getObjectType() == RepoObjTypes.Sequences.getID())  {
					// The stop-on-threshold flag is cleared while the sequence runs and set to
					// true in the finally block whatever its earlier value was. While it is
					// cleared, executeCalcScript records governor threshold exceptions from steps
					// as warnings instead of failures.
					try {
						if(HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp())
			    		{
							HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);
			    		}
						
						launchSequence((SequenceBean)rule, launchVars, parentJobId, seqIdx);
					} finally {
						HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
					}
				}
			} catch(RuntimeException e) {
				if(exceptionInfo == null) {
					exceptionInfo = new HspCalcMgrExecutionExceptionInfo();
					exceptionInfo.setTerminalException(e);
				}
			} finally {
				completed = true;
			}
		}
		
		
		/**
		 * Picks the script source. A launch uses the launch variables and the caller's cache
		 * choice; a validation with launch variables always uses the cached parser; a validation
		 * without them parses afresh and keeps comments. ASO rules skip script generation and pass
		 * null. executeCalcScript receives the thread's rule field, which is the same object when
		 * called from run().
		 */
		private void executeRule(CoreBean execRule) {
			if(execRule.getObjectType() == RepoObjTypes.Rules.getID()) {
				if(!execRule.isASO()){
					String calcText;
					if(!validate) { 
						calcText = getRuleCalcScriptForLaunch(execRule, launchVars, seqIdx, useCachedCalcScriptParser);
					} else if (launchVars != null) {
						// Launch variables are present
						calcText = getRuleCalcScriptForLaunch(execRule, launchVars, seqIdx, true);
					} else {
						calcText = getRuleCalcScriptForValidate(execRule);
					}
					executeCalcScript(rule, calcText, null, null, launchVars, execRule.getPlanType(), parentJobId, seqIdx);
				} else {
					executeCalcScript(rule, null, null, null, launchVars, execRule.getPlanType(), parentJobId, seqIdx);
				}
			}
		}
		
		/**
		 * If a status writer exists, a ruleset job row is added under parentJobId, recorded in
		 * jobIds under baseIdx and used as the parent for the children. In sequential mode each
		 * rule runs on this thread and a failure stops the loop. In parallel mode every child is
		 * started as its own RunThread and this method returns without waiting for them.
		 */
		public void launchSequence(SequenceBean seq, HspCalcMgrVarLaunchValue[] launchVars, int parentJobId, String baseIdx) {
			
			boolean launchInParellel = seq.isSeqRunInParallel();
			
			if (statusWriter != null) {
				int jobId = statusWriter.addRulesetJobStatus(calcMgrKey.getUserObjectId(), calcMgrKey.getPlnSessionId(), parentJobId, 
						seq.getName(), seq.getLocation());
				
				jobIds.put(baseIdx, jobId);
				parentJobId = jobId; 
			}
			
			Object[] children = seq.getChildren();
			
			for (int i = 0; i < children.length; i++) {		
				
				// In sequential mode, wait for any steps launched in parallel to finish
				if(!launchInParellel){
					completePreviousSteps();
				}
				
				// Child positions are 1-based when combined with the parent's index.
				String seqIdx = HspCalcMgrLaunchServerImpl.buildSeqIndex(i + 1, baseIdx);
				
				if (children[i] instanceof HspCalcMgrDBRuleReference) {
					HspCalcMgrDBRuleReference childRef = (HspCalcMgrDBRuleReference)children[i];
					RuleBean rule = childRef.getRuleBean(this.calcMgrKey);
					
					if(launchInParellel){
						executeRuleInParallel(rule, launchVars, parentJobId, seqIdx);
					} else {					
						String targetPlanType = rule.getPlanType();
						String calcScript = getRuleCalcScriptForLaunch(rule, launchVars, seqIdx, true);
						
						// A rule with no plan type of its own runs against the sequence's plan
						// type.
						if (targetPlanType == null || targetPlanType.length() == 0) targetPlanType = seq.getPlanType();
									
						// The step label passed for logging is the zero-based position i, while
						// seqIdx uses i + 1.
						executeCalcScript(rule, calcScript, seq.getName(), String.valueOf(i), launchVars, targetPlanType, parentJobId, seqIdx);
						
						if(exceptionInfo != null){
							break;
						} 
					}
				} else if (children[i] instanceof HspCalcMgrDBRuleSetReference) {
					HspCalcMgrDBRuleSetReference childRef = (HspCalcMgrDBRuleSetReference)children[i];
					
					SequenceBean bean = childRef.getSequenceBean(this.calcMgrKey);
				
					// Recursive call here
					if(launchInParellel){
						executeRuleInParallel(bean, launchVars, parentJobId, seqIdx);
					} else {
						// The nested sequence runs on this same thread and shares exceptionInfo,
						// so a failure inside it is visible right after it returns.
						launchSequence(bean, launchVars, parentJobId, seqIdx);
						
						// Closes the nested sequence's row, which the recursive call stored in
						// jobIds under seqIdx. Status 2 is used normally, or 3 with the
						// ruleset-failure message when exceptionInfo is set.
						if (statusWriter != null) {
							String details = "";
							Properties parameters = new Properties();
							int jobStatus = 2;
							if (exceptionInfo != null) {
								HspRuntimeException excp = new HspRuntimeException("MSG_BUSSRULESET_EXECUTION_FAILED");
								details = getErrorMessage(excp, parameters);
								jobStatus = 3; 
							}
							Integer jobId = jobIds.get(seqIdx);
							statusWriter.updateJobStatus(calcMgrKey.getPlnSessionId(), jobId.intValue(), 5, details, parameters, jobStatus);
						}
					}
				}
			} 
		}
		
		/**
		 * Polls every 500 ms until one pass finds every child complete. A pass stops at the first
		 * incomplete child, so later children are checked on a later pass. Interrupts are
		 * swallowed and polling continues. Returns false if any child inspected reported a
		 * non-null first exception.
		 */
		private boolean completePreviousSteps() {
			boolean errorOccured = false;
			
			if(executingRules.size() > 0) {
 				boolean isCompleted = false;
 				
 				while(!isCompleted){
					for(HspCalcMgrRunKeyBean key : executingRules) {
						RunThread ruleThread = executionMgr.getExecutingRules().get(key);
						HspCalcMgrExecutionStatusBean ruleStatus = ruleThread.getStatus();
						
						if(ruleStatus.getExceptions().size() > 0 &&
							ruleStatus.getExceptions().firstElement() != null) {
							errorOccured = true;
						}
						
						isCompleted = ruleStatus.isComplete();
						
						if(!isCompleted) {
							break;
						}
					} 
					
					try {
						if(!isCompleted){
							sleep(500);
						}
					} catch(InterruptedException ie) {
						
					}
				}
			}
			
			return !errorOccured;
		}
		
		/**
		 * The child is launched with the cached parser. If starting it throws, the error is only
		 * logged at fine level and no key is recorded, so that child is neither awaited nor
		 * counted in status.
		 */
		private void executeRuleInParallel(CoreBean bean, HspCalcMgrVarLaunchValue[] launchVars, int parentJobId, String seqIdx) {
			try {
				HspCalcMgrRunKeyBean key = executionMgr.executeRule(bean, launchVars, translator, parentJobId, seqIdx, true, this.isBRRunningInAsyncMode);
				executingRules.add(key);
			} catch(Exception e) {
				executionLogger.fine(e);
			}
		}
		
		/**
		 * The cache lookup passes the rule key and the rule's last-modified time. On a miss with a
		 * non-blank script, the script is parsed and the parser is stored for later launches.
		 * Because a cached parse tree can be shared by threads, substitution and rendering happen
		 * while holding the parser's lock. Any exception, including parse errors, becomes an
		 * HspRuntimeException carrying RULE_NAME.
		 */
		private String getRuleCalcScriptForLaunch(CoreBean rule, HspCalcMgrVarLaunchValue[] launchVars, String baseIdx, boolean useCachedCalcScriptParser) {
			String calcScript = rule.getScript();
			String key = HspCalcMgrLaunchServerImpl.createRuleKey(rule);
			
			CalcScriptParseHelper parser = null;
			
			if(useCachedCalcScriptParser)
			{
				parser = (CalcScriptParseHelper)HspCalcMgrParserCache.getParsedCalcData(key, rule.getLastModified());
			}
			
			// Parser or root node can be null.
			SimpleNode root = null;
			
			if(parser != null) {
				root = parser.getRootNode();
			}
			
			try {
				// Rule wasn't in cache. Parse it
				if(root == null && calcScript != null && calcScript.trim().length() > 0) {
					parser = new CalcScriptParseHelper();
					parser.parse(calcScript);
					root = parser.getRootNode();
					HspCalcMgrParserCache.putParsedCalcData(key, rule.getLastModified(), parser);
				} 
				
				if(root != null) {
					// Synchronized because replaceVariables is updating node values!
					synchronized(parser) {
						parser.replaceVariables(root, getVarMap(rule, launchVars, baseIdx), this.translator);
						// Rendering inside the same lock keeps another thread's substitution from
						// changing the tree between replace and toString.
						calcScript = root.toString();
					}
				} else {
					// No root, that means rule has zero length
					calcScript = "";
				}
				
				return calcScript;
				
			} catch(Exception pe) {
				Properties props = new Properties();
				props.setProperty("RULE_NAME", rule.getName());
				throw new HspRuntimeException("MSG_CALCSCRIPT_PARSE_EXCEPTION", props, pe);
			}			
		}
		
		/**
		 * Always parses a new private parser and never touches the cache. It substitutes with a
		 * null variable map and renders with comments kept.
		 */
		private String getRuleCalcScriptForValidate(CoreBean rule) {
			String calcScript = rule.getScript();
			CalcScriptParseHelper parser = new CalcScriptParseHelper();
			SimpleNode root = null;
			
			try {
				// Parse the rule script
				if(calcScript != null && calcScript.trim().length() > 0) {
					parser.parse(calcScript);
					root = parser.getRootNode();
				} 
				
				if(root != null) {
					// Synchronized because replaceVariables is updating node values!
					synchronized(parser) {
						parser.replaceVariables(root, null, this.translator);
						calcScript = root.toStringWithComments();
					}
				} else {
					// No root, that means rule has zero length
					calcScript = "";
				}
				
				return calcScript;
				
			} catch(Exception pe) {
				Properties props = new Properties();
				props.setProperty("RULE_NAME", rule.getName());
				throw new HspRuntimeException("MSG_CALCSCRIPT_PARSE_EXCEPTION", props, pe);
			}			
		}
		
		/**
		 * Keys are upper-cased variable names, so a later value with the same name ignoring case
		 * overwrites an earlier one. A value is taken when its sequence index is null, or when
		 * that index is empty or equals baseIdx ignoring case and its rule name and launch
		 * location match the rule's name and location ignoring case. For example, a value indexed
		 * for another step of the sequence is skipped. values must be non-null because it is
		 * iterated directly.
		 */
		private Map getVarMap(CoreBean rule, HspCalcMgrVarLaunchValue[] values, String baseIdx) {
			
			HashMap<String, HspCalcMgrVarLaunchValue> varMap = new HashMap<String, HspCalcMgrVarLaunchValue>();
			
			for(HspCalcMgrVarLaunchValue value : values) {
				if( ((value.getSeqIndex() != null && (value.getSeqIndex().length() > 0 && value.getSeqIndex().equalsIgnoreCase(baseIdx) || value.getSeqIndex().length() == 0)) && value.getRuleName().equalsIgnoreCase(rule.getName()) && (value.getLaunchLocation() != null || value.getLaunchLocation().length() == 0) && (rule.getLocation() != null || rule.getLocation().length()== 0) && value.getLaunchLocation().equalsIgnoreCase(rule.getLocation()))
						|| value.getSeqIndex() == null) {
						varMap.put(value.getVarName().toUpperCase(), value);
				}
			}
			return varMap;
		}
		
		/**
		 * Gets the launcher for the rule's location. In launch mode it logs the start and adds a
		 * rule job row first. ASO rules run function by function; other rules run only with a
		 * non-empty script, and an empty script still counts as a completed step with a success
		 * row. jobId stays -1 when validating or when there is no status writer.
		 */
		private void executeCalcScript(CoreBean rule, String calcScript, String seqName, String step, HspCalcMgrVarLaunchValue[] launchVars, String targetPlanType, int parentJobId, String baseIdx) {
		
			String appName = rule.getLocation();
			int jobId = -1;

			HspCalcMgrLauncher exe = null;
			HspGovernorThresholdException thresholdExcp = null;
			try {	
				exe = HspCalcMgrLaunchManager.getInstance().getCalcMgrLauncher(this.calcMgrKey, appName);
				
				if(!validate){
					// Calc launch start logger
					if(rule.isASO()) {
						launchLogStart(exe, calcMgrKey, getASOFunctionInfo(rule), rule.getName(), seqName, step, launchVars);
					}else{
						launchLogStart(exe, calcMgrKey,  calcScript, rule.getName(), seqName, step, launchVars);
					}
					
					if(statusWriter != null) {
						jobId = statusWriter.addRuleJobStatus(calcMgrKey.getUserObjectId(), calcMgrKey.getPlnSessionId(), parentJobId, appName, targetPlanType, rule.getName(), launchVars, baseIdx);
					}
				}
				
				if(rule.isASO()){
					handleASORule(exe, rule, targetPlanType, baseIdx);
				} else if (calcScript != null && calcScript.length() > 0) {
					if(!validate) {
						exe.launchCalc(rule.getName(), calcScript, targetPlanType, isBRRunningInAsyncMode);
					} else {
						exe.validateCalc(calcScript, targetPlanType);
					}
				}
			} catch(Throwable e) {
				// A governor threshold exception is kept as a warning only during a launch,
				// outside health-check mode, and while the stop-on-threshold flag is cleared; the
				// run then goes on to the normal end. Every other throwable is a terminal failure.
				if( (e instanceof HspGovernorThresholdException) && !validate
					&& !HspSystemHealthChecker.isRunningInHealthCheckMode() && !HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp())
				{
					thresholdExcp = (HspGovernorThresholdException)e;
				}
				else
				{
					if(!validate) {
						HspCalcMgrExecution.this.launchLogStepErr(exe, calcMgrKey, rule.getName(), seqName, step, launchVars, e);
						// In health-check mode, threshold exceptions leave the job row untouched.
						if(statusWriter != null && (!HspSystemHealthChecker.isRunningInHealthCheckMode() ||
								( HspSystemHealthChecker.isRunningInHealthCheckMode() && ! (e instanceof HspGovernorThresholdException)) ) ) {
							Properties parameters = new Properties();
							statusWriter.updateJobStatus(calcMgrKey.getPlnSessionId(), jobId, 1/*launch*/, getErrorMessage(e, parameters), parameters, 3);
						}
						// Post-processing is forced on failure, so rules with pre-processing
						// enabled still get their post-processing call.
						performRuleLaunchPostProcessing(rule, exe, getLaunchVarsForCurrentRule(launchVars, rule.getName(), appName, baseIdx), jobId, true);
					}
					
					if(validate && e instanceof InvalidCalcException) {
						validationException = (InvalidCalcException)e;
					}
					// Replaces any earlier exceptionInfo. The early return skips the step count,
					// so percentage complete stays short for a failed rule.
					exceptionInfo = new HspCalcMgrExecutionExceptionInfo();
					exceptionInfo.setTerminalException(e);
					return;
				}
			}
			if (!validate){
		        if(null != thresholdExcp)
		        {
		        	HspCalcMgrExecution.this.launchLogEndWithThresholdExcp(exe, calcMgrKey, rule.getName(), seqName, step, launchVars, thresholdExcp);
		        }
		        else {
		        	HspCalcMgrExecution.this.launchLogEnd(exe, calcMgrKey, rule.getName(), seqName, step);
		        }
		       
				if(statusWriter != null) {
					if(null != thresholdExcp)
			        {
			        	Properties parameters = new Properties();
						// A threshold warning closes the row with status 5 and the exception's
						// message; a clean run uses status 2 with empty details.
						statusWriter.updateJobStatus(calcMgrKey.getPlnSessionId(), jobId, 1/*launch*/, getErrorMessage(thresholdExcp, parameters), parameters, 5);
			        }else {
			        	statusWriter.updateJobStatus(calcMgrKey.getPlnSessionId(), jobId, 1/*launch*/, "", 2);
			        }
				}
				performRuleLaunchPostProcessing(rule, exe, getLaunchVarsForCurrentRule(launchVars, rule.getName(), appName, baseIdx), jobId, false);
			}
			// Also counted in validation mode and after a threshold warning.
			stepsComplete++;
			executionLogger.finer("[{0}] Number of steps completed: {1}", hashCode(), stepsComplete);
		}
		
		private String getASOFunctionInfo(CoreBean rule) {
			// The builder is borrowed from StringBufferCache and given back in finally, after the
			// text has been copied out by toString.
			StringBuilder asoInfo = StringBufferCache.getBuffer();
			
			try {		
				Object[] functions = rule.getChildren();
		
				for(Object obj : functions) {
					if(obj instanceof ASOFunctionBean) {
						asoInfo.append(((ASOFunctionBean)obj).toString()).append("\n");
					}
				}
				
				String asoRuleInfo = asoInfo.toString();
				return asoRuleInfo;
			} finally {
				StringBufferCache.releaseBuffer(asoInfo);
			}
		}
		
		/**
		 * Each ASOFunctionBean child is launched or validated in order. When launch variables
		 * exist, the matching values from getVarMap (upper-cased name to raw value) are applied
		 * first; this reads the thread's launchVars field. An exception from any function skips
		 * the rest and reaches executeCalcScript's catch.
		 */
		private void handleASORule(HspCalcMgrLauncher exe, CoreBean rule, String targetPlanType, String baseIdx) throws Exception  {
			Object[] functions = rule.getChildren();
			
			ASOFunctionBean asoFuncObj = null;
			
			for(Object obj : functions) {
				
				if(obj != null && obj instanceof ASOFunctionBean) {
					asoFuncObj = ((ASOFunctionBean)obj);
				
					if(this.launchVars != null) {
						Map<Object, Object> rtpValues = new HashMap<Object, Object>();
						Map<String, HspCalcMgrVarLaunchValue> rtpReplaceValues = getVarMap(rule, this.launchVars, baseIdx);
					
						for(String key : rtpReplaceValues.keySet()) {
							rtpValues.put(key, rtpReplaceValues.get(key).getValue());
						}
						asoFuncObj.replaceVariables(rtpValues);
					}
				
					if(!validate) {
						exe.launchCalc(asoFuncObj, targetPlanType, this.isBRRunningInAsyncMode);
					} else {
						exe.validateCalc(asoFuncObj, targetPlanType);
					}
				}
			}
		}
		
		/**
		 * By Java precedence, the condition is (a RuleBean with post-processing enabled) or
		 * (forced and pre-processing enabled). A failure here is logged, marks the job failed and
		 * replaces exceptionInfo; on the success path the step is still counted afterward.
		 */
		private void performRuleLaunchPostProcessing(CoreBean rule, HspCalcMgrLauncher exe, HspCalcMgrVarLaunchValue[] launchVars, int jobId, boolean forcePostProcessing) {
			
			if((rule instanceof RuleBean) && ((RuleBean)rule).isPostProcessingEnabled() || (forcePostProcessing && ((RuleBean)rule).isPreProcessingEnabled())) {
				try {
					// Call post processing stuff
					exe.performPostProcessing(launchVars);
				} catch(Exception e) {
					HspCalcMgrExecution.this.launchLogStepErr(exe, calcMgrKey, rule.getName(), null, seqIdx, launchVars, e);
					if(statusWriter != null && (!HspSystemHealthChecker.isRunningInHealthCheckMode() ||
							( HspSystemHealthChecker.isRunningInHealthCheckMode() && ! (e instanceof HspGovernorThresholdException)) ) ) {
						Properties parameters = new Properties();
						statusWriter.updateJobStatus(calcMgrKey.getPlnSessionId(), jobId, 1/*launch*/, getErrorMessage(e, parameters), parameters, 3);
					}
					exceptionInfo = new HspCalcMgrExecutionExceptionInfo();
					exceptionInfo.setTerminalException(e);
				}
			}
		}
		
		/**
		 * Uses the same matching as getVarMap but compares against the given rule name and
		 * application name. The trailing null-sequence-index test applies to the whole condition,
		 * so such values are always taken. Order is kept and duplicate names are not merged.
		 */
		private HspCalcMgrVarLaunchValue[] getLaunchVarsForCurrentRule( HspCalcMgrVarLaunchValue[] launchVars, String ruleName, String launchAppName,  String baseIdx ) {
			ArrayList<HspCalcMgrVarLaunchValue> applicableVars = new ArrayList<HspCalcMgrVarLaunchValue>();

			for(HspCalcMgrVarLaunchValue launchVar : launchVars){
				if( (launchVar.getSeqIndex() != null && (launchVar.getSeqIndex().length() > 0 && launchVar.getSeqIndex().equalsIgnoreCase(baseIdx) || launchVar.getSeqIndex().length() == 0)) && launchVar.getRuleName().equalsIgnoreCase(ruleName) 
						&& (launchVar.getLaunchLocation()!= null || launchVar.getLaunchLocation().length() == 0) && (launchAppName != null || launchAppName.length() == 0) && launchVar.getLaunchLocation().equalsIgnoreCase(launchAppName) || launchVar.getSeqIndex() == null) {
					applicableVars.add(launchVar);
				}
			}
			
			return applicableVars.toArray(new HspCalcMgrVarLaunchValue[applicableVars.size()]);
		}
		
		/**
		 * For an InvalidCalcException wrapping a non-generic EssbaseException, the result is
		 * either the untranslated message or the resource key, with its arguments copied into
		 * parameters for the status writer. A generic Essbase error gives the inner message, an
		 * Error gives toString (class name and message), and anything else gives getMessage, which
		 * may be null. A null throwable gives "".
		 */
		private String getErrorMessage(Throwable e, Properties parameters) {
    		String errorMsg = "";
			
			if(e != null) {
    			if(e instanceof InvalidCalcException) {
    				InvalidCalcException excp = (InvalidCalcException)e;
    				
    				if(excp.getInnerException() != null && excp.getInnerException() instanceof EssbaseException) {
    					EssbaseException essExcp = (EssbaseException)excp.getInnerException();
    					
    					if(!essExcp.isGeneric()) {
    						if(essExcp.isShowUntranslatedMessage()) {
    							errorMsg = essExcp.getMessage();
    						} else {
    							errorMsg = essExcp.getResourceKey();
    							parameters.putAll(essExcp.getArgs());
    						}
    					} else {
    						errorMsg = excp.getInnerException().getMessage();
    					}  					
    				} else {
    					errorMsg = excp.getMessage();
    				}
    			} else if (e instanceof Error) {
    				errorMsg = e.toString();
    			} else {
    				errorMsg = e.getMessage();
    			}
    		}
    		
    		return errorMsg;
		}
		
		
		/**
		 * Reads the counters without locking, so the values are a snapshot. With children,
		 * completion needs this thread's flag and every child's, and steps are the sum of the
		 * children's counts; without children, the thread's own values are used. Exceptions are
		 * merged only once everything is complete. Percent comes from percentageComplete, which
		 * uses this thread's own counters, not the aggregated sum. Polling a child also lets a
		 * child sequence close its own row.
		 */
		public HspCalcMgrExecutionStatusBean getStatus() {
			HspCalcMgrExecutionStatusBean status = new HspCalcMgrExecutionStatusBean();
			status.setUnknown(false);
			int stepsExecuted = stepsComplete;
			boolean isCompleted = completed;
			
			if(executingRules.size() > 0) {
				
				stepsExecuted = 0;
				
				for(HspCalcMgrRunKeyBean key : executingRules) {
					RunThread ruleThread = executionMgr.getExecutingRules().get(key);
					HspCalcMgrExecutionStatusBean ruleStatus = ruleThread.getStatus();
					boolean ruleCompleted = ruleStatus.isComplete();
					isCompleted &= ruleCompleted;
					stepsExecuted += ruleStatus.getStepsComplete();		
				}
			}
			
			status.setComplete(isCompleted);
			
			if(isCompleted) {
				// Collect exceptions and merge them with exceptions from the status object
				if(executingRules.size() > 0) {
					for(HspCalcMgrRunKeyBean key : executingRules) {
						RunThread ruleThread = executionMgr.getExecutingRules().get(key);
						HspCalcMgrExecutionStatusBean ruleStatus = ruleThread.getStatus();
						
						Vector exceptions = ruleStatus.getExceptions();
						
						if(exceptions.size() > 0 && ruleStatus.getExceptions().firstElement() != null) {
							status.addExceptions(exceptions);
						}
					} 
				} else {
					// With no children, this thread's own exceptionInfo is added, which may be
					// null after a clean run.
					status.addException(exceptionInfo);
				}
				
				
				// Closes the top sequence's job row, found in jobIds under this thread's seqIdx,
				// the first time a completed status is computed.
				if(isThreadRunningSequence() && !isJobCompletionStatusWritten()) {
					if(statusWriter != null) {
						String details = "";
						Properties parameters = new Properties();
						int jobStatus = 2;
						
						if(status.getExceptions().size() > 0 && status.getExceptions().firstElement() != null) {
							HspRuntimeException excp = new HspRuntimeException("MSG_BUSSRULESET_EXECUTION_FAILED");
							details = getErrorMessage(excp, parameters);
							jobStatus = 3; 
						}
						
						Integer jobId = jobIds.get(this.seqIdx);
						statusWriter.updateJobStatus(calcMgrKey.getPlnSessionId(), jobId.intValue(), 5, details, parameters, jobStatus);
						
						jobCompletionStatusWritten();
					}
				}
			}
			
			status.setStepsComplete(stepsExecuted);
			status.setPercentComplete(this.percentageComplete());
			
			executionLogger.finer("[{0}] Status: {1}", hashCode(), isCompleted ? "completed" : "running");
			return status;
		}
		private void jobCompletionStatusWritten() {
			jobCompletionStatusWritten = true;
		}
		
		private boolean isJobCompletionStatusWritten() {
			return jobCompletionStatusWritten;
		}
	}

	/**
	 * Does anything only when launch logging is enabled. It picks one of four messages: runtime
	 * values and script, values only, script only, or the basic one. Values are joined as
	 * "name:value" separated by commas. Every exception is swallowed, so logging cannot fail a
	 * launch.
	 */
	public void launchLogStart(HspCalcMgrLauncher exe, HspCalcMgrKey info, String script, String ruleName, String seqName, String step, HspCalcMgrVarLaunchValue[] promptVals) {
		try {
			if(exe.isBusinessRuleLaunchLoggingEnabled()) {
				
				Object[] params = getCommonInfoParams(info, ruleName, seqName, step);
				
				StringBuffer launchVals = new StringBuffer();
				
				// Log runtime values
				if(exe.shouldLogBusinessRuleRTPValues() && promptVals != null && promptVals.length > 0) {
					int i = 0;
					for(HspCalcMgrVarLaunchValue promptVal : promptVals) {
						if(i > 0) {
							launchVals.append(", ");
						}
						launchVals.append(promptVal.getVarName()).append(":").append(promptVal.getValue());
						i++;
					}
				}
				
				if(exe.shouldLogBusinessRuleRTPValues() && promptVals != null && promptVals.length > 0 && exe.shouldLogBusinessRuleCalcScript()) {
					launchLogger.info("HSP-48003", params[0], params[1], params[2], launchVals.toString(), lineSeparator, script);
				} else if(exe.shouldLogBusinessRuleRTPValues() && promptVals != null && promptVals.length > 0) {
					launchLogger.info("HSP-48004", params[0], params[1], params[2], launchVals.toString());
				} else if(exe.shouldLogBusinessRuleCalcScript()) {
					launchLogger.info("HSP-48005", params[0], params[1], params[2], lineSeparator, script);
				} else {
					launchLogger.info("HSP-48002", params);
				}
			}
		} catch(Exception e) {
			
		}
	}
	
	public void launchLogEnd(HspCalcMgrLauncher exe, HspCalcMgrKey info, String ruleName, String seqName, String step) {
		try {
			if(exe.isBusinessRuleLaunchLoggingEnabled()) {
				launchLogger.info("HSP-48000", getCommonInfoParams(info, ruleName, seqName, step));
			}
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * The location is server/application/plan type. Inside a sequence the rule label becomes
	 * seqName:ruleName(step); for example "Seq1", "R" and "0" give "Seq1:R(0)". Returns the
	 * location, the label and the user, in that order.
	 */
	private Object[] getCommonInfoParams(HspCalcMgrKey info, String ruleName, String seqName, String step) {
		
		String location = info.getServer()+"/"+info.getApplication()+"/"+info.getPlanType();
		String plnUser = info.getUser();

		if(seqName != null && seqName.length() > 0) {
			ruleName = seqName + ":" + ruleName + "(" + step +")";
		} 
		
		return new String[] {location, ruleName, plnUser};
	}
	
	/**
	 * In health-check mode, threshold exceptions are not logged at all; otherwise a warning with
	 * the throwable is written when launch logging is enabled.
	 */
	public void launchLogEndWithThresholdExcp(HspCalcMgrLauncher exe, HspCalcMgrKey info, String ruleName, String seqName, String step,HspCalcMgrVarLaunchValue[] promptVals, Throwable t){

		if(HspSystemHealthChecker.isRunningInHealthCheckMode() && t instanceof HspGovernorThresholdException) {
			return;
		}
		
		try {
			if(exe.isBusinessRuleLaunchLoggingEnabled()) {
				launchLogger.warn("HSP-48006", t, getCommonInfoParams(info, ruleName, seqName, step));
			}
		} catch(Exception e) {
			
		}
	}
	/**
	 * Called from executeCalcScript even when the launcher lookup failed; a null launcher then
	 * throws inside the try, and nothing is logged.
	 */
	public void launchLogStepErr(HspCalcMgrLauncher exe, HspCalcMgrKey info, String ruleName, String seqName, String step, HspCalcMgrVarLaunchValue[] promptVals, Throwable t) {
		
		if(HspSystemHealthChecker.isRunningInHealthCheckMode() && t instanceof HspGovernorThresholdException) {
			return;
		}
		
		try {
			if(exe.isBusinessRuleLaunchLoggingEnabled()) {
				launchLogger.warn("HSP-48000", t, getCommonInfoParams(info, ruleName, seqName, step));
			}
		} catch(Exception e) {
			
		}
	}
	
}
