package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrVariable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The main entry point to the Calculation Manager. Loads a repository.xml and exposes the methods to the CalcMgr runtime.
 * Launch servers are cached per calculation manager key.
 */
public class HspCalcMgr {
	private Locale locale = Locale.getDefault();
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);

	// instance fields
	private Hashtable m_openServers;
	/**
	 * Stays null until initCalcMgr runs; every overload without a key argument goes through it.
	 */
	private HspCalcMgrKey calcMgrKey = null;

	/**
	 * Constructs a newly allocated HspCalcMgr object on the English locale.
	 */
	public HspCalcMgr() {
		this(Locale.ENGLISH);
	}

	/**
	 * Constructs a newly allocated HspCalcMgr object on the specified locale.
	 * @param locale
	 */
	public HspCalcMgr(Locale locale) {
		// Each instance has its own server cache.
		this.m_openServers = new Hashtable();
		this.locale = locale;
	}

	/**
	 * Creates the calculation manager key from the given server information and imports the repository file, if given.
	 * @param svrInfo
	 * @throws Exception
	 */
	public void initCalcMgr(String[] svrInfo) throws Exception {
		// svrInfo needs at least 10 entries. Index 9 is read first, so a shorter array fails
		// before the key is built. A null entry 9 skips the import.
		String reposFile = svrInfo[9];
		calcMgrKey = new HspCalcMgrKey();
		calcMgrKey.setPlanningUser(svrInfo[0], svrInfo[1], -1, svrInfo[2], -1);
		calcMgrKey.setPluginData(svrInfo[3], "11333", svrInfo[4], svrInfo[6], svrInfo[7], svrInfo[8]);
		calcMgrKey.setServer("localhost");
		calcMgrKey.setOfflineApp(svrInfo[5]);
		// Only the mode switch and the import are guarded. Their failures are logged and
		// swallowed, so initCalcMgr can succeed with an empty repository.
		try {
			HspCalcMgrCacheManager.setCalcManagerMode(1);
			if (reposFile != null) {
				importXML(reposFile);
			}
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"initCalcMgr()"});
			
		}
	}

	/**
	 * Import the repository XML into the Calculation Manager
	 * @param importFileName
	 * @throws Exception
	 */
	public void importXML(String importFileName) throws Exception {
		HspCalcMgrLaunchServer server = getCalcMgrServer(calcMgrKey);
		try {
			if (server != null)
				server.importXML(importFileName);
		} catch (Exception e) {
			// The import failure reaches the caller unchanged; initCalcMgr and refreshRepos catch
			// and log it.
			throw e;
		}
	}

	/**
	 * A null file does nothing. Import failures are logged, not thrown.
	 */
	public void refreshRepos(String reposFile) {
		try {
			if (reposFile != null) {
				importXML(reposFile);
			}
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"refreshRepos()"});
		}
	}

	/**
	 * Retrieves all objects (rules) present in the repository.xml for the specified plan type
	 * @param planType
	 * @return CoreBean[] of rule beans
	 * @throws Exception
	 */
	public CoreBean[] getRules(String planType) throws Exception {
		return getRules(this.calcMgrKey, planType);
	}

	/**
	 * Retrieves all objects (rules) present in the repository.xml for the server key
	 * @param calcMgrKey
	 * @return CoreBean[] of rule beans
	 * @throws Exception
	 */
	public CoreBean[] getRules(HspCalcMgrKey calcMgrKey) throws Exception {
		return getRules(calcMgrKey, null);
	}

	/**
	 * Retrieves all HspCalcMgrRule belong to the given folder in the repository.xml for the server key.
	 * @param calcMgrKey - calculation manager key data
	 * @param folderId - application folder id
	 * @return - array of HspCalcMgrRule objects
	 * @throws Exception 
	 */
	public HspCalcMgrRule[] getRules(HspCalcMgrKey calcMgrKey, int folderId) throws Exception {
		HspCalcMgrLaunchServer server = getCalcMgrServer(calcMgrKey);
		// Lookups follow one pattern: failures are logged and the method returns null or false.
		// Launch and validate methods log and rethrow instead.
		HspCalcMgrRule[] retval = null;
		try {
			if (server != null)
				retval = server.getRules(folderId);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getRules()"});
		}
		return retval;
	}

	public boolean isObjectLaunchable(HspCalcMgrKey calcMgrKey, String objName, int objType, String location, String planType) {
		HspCalcMgrLaunchServer server = getCalcMgrServer(calcMgrKey);
		boolean retval = false;
		try {
			if (server != null)
				retval = server.isObjectLaunchable(objName, objType, location, planType);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"isObjectLaunchable"});
		}
		return retval;
	}

	/**
	 * Retrieves all objects (rules) present in the repository.xml for the server key and plan type.
	 * @param serverKey
	 * @param planType
	 * @return CoreBean[] of rule beans
	 * @throws Exception
	 */
	public CoreBean[] getRules(HspCalcMgrKey serverKey, String planType) throws Exception {
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		CoreBean[] retval = null;
		try {
			if (server != null)
				retval = server.getRules(planType);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getRules()"});
		}
		return retval;
	}

	/**
	 * Retrieves the rule by name. 
	 * @param ruleName
	 * @return HspCalcMgrRule object
	 * @throws Exception 
	 */
	public HspCalcMgrRule getRule(String ruleName) throws Exception {
		return getRule(this.calcMgrKey, ruleName);
	}

	/**
	 * Retrieves the rule by name for server key.
	 * @param serverKey
	 * @param rulename
	 * @return HspCalcMgrRule
	 */
	public HspCalcMgrRule getRule(HspCalcMgrKey serverKey, String rulename) {
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		HspCalcMgrRule retval = null;
		try {
			if (server != null)
				retval = server.getRule(rulename);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getRule()"});
		}
		return retval;
	}

	public HspCalcMgrVariable getVariable(HspCalcMgrKey serverKey, String varName, String ruleName) {
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		HspCalcMgrVariable retval = null;
		try {
			if (server != null)
				retval = server.getVariable(varName, ruleName, serverKey.getPlanType());
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getVariable()"});
		}
		return retval;
	}

	/**
	 * Checks if a rule has run time prompts.
	 * @param ruleName
	 * @param planType
	 * @return boolean
	 */
	public boolean hasRTP(String ruleName, String planType) {
		boolean retVal = false;
		try {

			// Any non-null result counts, so a rule whose prompt array is empty still reports
			// true.
			if (getRTPs(ruleName, planType) != null)
				retVal = true;
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"hasRTP()"});
		}
		return retVal;
	}

	/**
	 * Gets HBRParam run time prompts.
	 * @param ruleName
	 * @param planType
	 * @return HBRParam[]
	 */
	public HBRParam[] getRTPs(String ruleName, String planType) {
		HBRParam[] retVal = null;

		try {
			// This overwrites the database on the shared key that all key-less overloads use, so
			// the plan type persists for later calls. It runs inside the try, so a call before
			// initCalcMgr is logged and returns null.
			calcMgrKey.setDatabase(planType);
			retVal = getRTPs(calcMgrKey, ruleName);
		} catch (Exception e) {

			logger.warn("HSP-08010",e,new Object[]{"getRTPs()"});
		}
		return retVal;
	}

	public Vector getSequenceChildren(HspCalcMgrKey serverKey, String seqName, String location) throws Exception {
		Vector children = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				children = server.getSequenceChildren(seqName, location);
			return children;
		} catch (Exception e) {
			// This getter logs and rethrows, unlike most lookups here, which log and return null.
			logger.warn("HSP-08010",e,new Object[]{"getSequenceChildren()"});
			throw e;
		}
	}

	public HspCalcMgrRuleSet getSequence(HspCalcMgrKey serverKey, String sequence) {
		HspCalcMgrRuleSet retval = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retval = server.getSequence(sequence);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getSequence()"});
		}
		return retval;
	}

	public CoreBean[] getSequences(String planType) throws Exception {
		return getSequences(calcMgrKey, planType);
	}

	public CoreBean[] getSequences(HspCalcMgrKey serverKey, String planType) throws Exception {
		CoreBean[] retval = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retval = server.getSequences(planType);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getSequences()"});
		}
		return retval;
	}

	/**
	 * Gets HBRParam run time prompts.
	 * @param serverKey
	 * @param ruleName
	 * @return HbrParam[]
	 * @throws Exception 
	 */
	public HBRParam[] getRTPs(HspCalcMgrKey serverKey, String ruleName) throws Exception {
		HBRParam[] retval = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retval = server.getRTPs(ruleName);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getRTPs()"});
		}catch (Throwable t) {
			throw new Exception(t.toString());
		}
		return retval;
	}

	/**
	 * Gets HBRParam run time prompts.
	 * @param rule
	 * @return HbrParam[]
	 * @throws Exception
	 */
	public HBRParam[] getRTPs(CoreBean rule) throws Exception {
		return getRTPs(calcMgrKey, rule);
	}

	public HBRParam[] getRTPs(HspCalcMgrKey serverKey, CoreBean rule) throws Exception {
		HBRParam[] retval = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retval = server.getRTPs(rule);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getRTPs()"});
		}
		return retval;
	}

	public HBRParam[] getSequenceRTPs(String sequence, String planType) throws Exception {
		// Unlike getRTPs(String, String), this is outside any try, so a call before initCalcMgr
		// throws a NullPointerException.
		calcMgrKey.setDatabase(planType);
		return getSequenceRTPs(calcMgrKey, sequence);
	}

	public HBRParam[] getSequenceRTPs(HspCalcMgrKey serverKey, String sequence) throws Exception {
		HBRParam[] retval = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retval = server.getSequenceRTPs(sequence);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getSequenceRTPs()"});
		}
		return retval;
	}

	public HBRParam[] getSequenceRTPs(CoreBean sequence) throws Exception {
		return getSequenceRTPs(calcMgrKey, sequence);
	}

	public HBRParam[] getSequenceRTPs(HspCalcMgrKey serverKey, CoreBean sequence) throws Exception {
		HBRParam[] retval = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retval = server.getSequenceRTPs(sequence);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getSequenceRTPs()"});
		}
		return retval;
	}

	/**
	 * Validate a rule with the specified parameters.
	 * 
	 * @param rule - rule bean
	 * @param inParms - in parameters
	 * @throws Exception if validation fails
	 */
	public void validateRule(HspCalcMgrKey serverKey, CoreBean rule, HBRParam[] inParms) throws Exception {
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				server.validateRule(rule, inParms);
		} catch (Exception e) {
			// Logged as a throwing entry, not a warning like the other methods, and then rethrown.
			logger.throwing(e);
			throw e;
		}
	}

	/**
	 * Validate a rule with the specified parameters. Nothing is validated if
	 * the rule cannot be found.
	 * 
	 * @param ruleName - The name of the rule to be validated
	 * @param inParms - in parameters
	 * @throws Exception if validation fails
	 */
	public void validateRule(HspCalcMgrKey serverKey, String ruleName, HBRParam[] inParms) throws Exception {
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null) {
				HspCalcMgrRule rule = server.getRule(ruleName);
				// A missing rule or a rule without a bean skips validation silently and does not
				// throw.
				CoreBean bean = (rule != null ? rule.getBean() : null);
				if (bean != null) {
					server.validateRule(bean, inParms);
				}
			}
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"validateRule()"});
			throw e;
		}
	}

	public HspCalcMgrCalcKey launchRule(HspCalcMgrKey serverKey, CoreBean rule, HBRParam[] inParms, boolean useCachedCalcScriptParser, boolean isBRRunningInAsyncMode) throws Exception {
		HspCalcMgrCalcKey retVal = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retVal = server.launchRule(rule, inParms, useCachedCalcScriptParser, isBRRunningInAsyncMode);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"launchRule()"});
			throw e;
		}

		return retVal;
	}

	public HspCalcMgrCalcKey launchRule(HspCalcMgrKey serverKey, String ruleName, Map ruleVars, boolean calculate) throws Exception {
		HspCalcMgrCalcKey retVal = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null) {
				// When calculate is false the rule is only validated, and the method returns null
				// instead of a run key.
				if (calculate)
					retVal = server.launchRule(ruleName, ruleVars);
				else
					server.validateRule(ruleName, ruleVars);
			}
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"launchRule()"});
			throw e;
		}
		return retVal;
	}

	public HspCalcMgrCalcKey launchRule(HspCalcMgrKey serverKey, String ruleName, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
		HspCalcMgrCalcKey retVal = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retVal = server.launchRule(ruleName, inParms, isBRRunningInAsyncMode);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"launchRule()"});
			throw e;
		}

		return retVal;
	}

	/**
	 * Launch a rule with the specified parameters.
	 */
	public boolean launchRule(String cubeName, String ruleName, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
		boolean done = false;
		logger.finest("cube: {0} rulename: {1}", cubeName, ruleName);
		logger.finest("!!!!! test message: cube:{0} rulename: {1}", cubeName, ruleName);
		// This changes the database on the shared key before launching, and the change remains for
		// later key-less calls.
		calcMgrKey.setDatabase(cubeName);
		// A null calcKey is not rejected here; the first ruleComplete call then throws
		// IllegalArgumentException, which this method rethrows.
		HspCalcMgrCalcKey calcKey = launchRule(calcMgrKey, ruleName, inParms, isBRRunningInAsyncMode);
		Exception lastException = null;
		// Polls every 500 ms with no upper limit until ruleComplete reports true. A failure in
		// ruleComplete ends the loop and is rethrown after it, so a normal return is always true.
		while (!done) {
			try {
				done = ruleComplete(calcMgrKey, calcKey);
			} catch (Exception e) {
				lastException = e;
				break;
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {
				logger.finest(ie);
				Thread.currentThread().interrupt();
				throw ie;
			}
		}

		if (lastException != null)
			throw lastException;

		return done;
	}

	/**
	 * Checks if a business rule is complete.
	 * 
	 * @param serverKey - server connection info
	 * @param runKey - rule run info
	 * @return boolean complete
	 * @throws Exception if exception occurs
	 */
	public boolean ruleComplete(Object serverKey, Object runKey) throws Exception {
		// runKey is checked before serverKey, so when both are wrong the runKey message is the one
		// reported.
		if (!(runKey instanceof HspCalcMgrCalcKey)) {
			throw new IllegalArgumentException("runKey must be of type HBRCalcKey.");
		}

		if (!(serverKey instanceof HspCalcMgrKey)) {
			throw new IllegalArgumentException("serverKey must be of type HspCalcMgrKey.");
		}
		HspCalcMgrLaunchServer server = getCalcMgrServer((HspCalcMgrKey) serverKey);
		if (server == null) {
			throw new RuntimeException("Status unknown, calculation context no longer available");
		}

		return server.ruleComplete((HspCalcMgrKey) serverKey, (HspCalcMgrCalcKey) runKey);
	}

	/**
	 * Launch a ruleSeq with the specified parameters.
	 */
	public HspCalcMgrCalcKey launchSequence(HspCalcMgrKey serverKey, CoreBean seq, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
		HspCalcMgrCalcKey retVal = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retVal = server.launchSequence(seq, inParms, isBRRunningInAsyncMode);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"launchSequence()"});
			throw e;
		}

		return retVal;
	}

	/**
	 * Launch a ruleSeq with the specified parameters.
	 */
	public HspCalcMgrCalcKey launchSequence(HspCalcMgrKey serverKey, String seq, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
		HspCalcMgrCalcKey retVal = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(serverKey);
		try {
			if (server != null)
				retVal = server.launchSequence(seq, inParms, isBRRunningInAsyncMode);
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"launchSequence()"});
			throw e;
		}

		return retVal;
	}

	/**
	 * Launch a ruleSequence with the specified parameters.
	 */
	public boolean launchSequence(String cubeName, String ruleName, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
		boolean done = false;
		logger.finest("cube:{0} rulename: {1}", cubeName, ruleName);
		logger.finest("!!!!! test message: cube:{0} rulename: {1}", cubeName, ruleName);
		calcMgrKey.setDatabase(cubeName);
		HspCalcMgrCalcKey calcKey = launchSequence(calcMgrKey, ruleName, inParms, isBRRunningInAsyncMode);
		Exception lastException = null;

		// Same polling contract as launchRule(String, ...): 500 ms steps, no limit, the first
		// ruleComplete failure is rethrown, and a normal return is always true.
		while (!done) {
			try {
				done = ruleComplete(calcMgrKey, calcKey);
			} catch (Exception e) {
				lastException = e;
				break;
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				throw ie;
			}
		}

		if (lastException != null)
			throw lastException;

		return done;
	}

	/**
	 * Servers are cached per key, so repeat calls with an equal key reuse one launch server. The
	 * lookup and the insert share one lock, so two threads asking for the same new key still get
	 * the same instance. A null key throws NullPointerException, as Hashtable rejects null keys.
	 */
	public HspCalcMgrLaunchServer getCalcMgrServer(HspCalcMgrKey calcMgrKey) {
		HspCalcMgrLaunchServer calcMgrSrv;
		synchronized (m_openServers) {
			Object o = m_openServers.get(calcMgrKey);
			if (o != null) {
				// Only getCalcMgrServerImpl fills this table, so every cached value is an
				// HspCalcMgrLaunchServerImpl.
				calcMgrSrv = (HspCalcMgrLaunchServerImpl) o;
			} else {
				calcMgrSrv = getCalcMgrServerImpl(calcMgrKey);
				m_openServers.put(calcMgrKey, calcMgrSrv);
			}
		}
		return calcMgrSrv;
	}

	private HspCalcMgrLaunchServer getCalcMgrServerImpl(HspCalcMgrKey calcMgrKey) {
		return new HspCalcMgrLaunchServerImpl(calcMgrKey, locale);
	}

	/**
	 * The launch manager releases its connections for the session before the cached servers for
	 * that session are dropped.
	 */
	public void releaseConnections(int sessionId) {
		HspCalcMgrLaunchManager.getInstance().releaseConnections(sessionId);
		disconnectSession(sessionId);
	}

	public void disconnectSession(int sessionId) {
		// Every cached server whose key has this session id is removed. Hashtable's key
		// enumeration does not fail on removal during the walk.
		Enumeration calcMgrSrvs = m_openServers.keys();
		while (calcMgrSrvs.hasMoreElements()) {
			HspCalcMgrKey key = (HspCalcMgrKey) calcMgrSrvs.nextElement();
			if (key == null)
				continue;
			if (key.getPlnSessionId() == sessionId) {
				m_openServers.remove(key);
			}
		}
	}
	
	public String getRepos(HspCalcMgrKey calcMgrKey) throws Exception{
		String retVal = null;
		HspCalcMgrLaunchServer server = getCalcMgrServer(calcMgrKey);
		try {
			if (server != null)
				retVal = server.getRepos();
		} catch (Exception e) {
			logger.warn("HSP-08010",e,new Object[]{"getRepos()"});
			throw e;
		}

		return retVal;
	}
}
