/*
 * Keeps the Calculation Manager rules, rulesets, variables and per-user launch prompts in four
 * updateable caches, and writes each change through an action set built on the SQL helper and the
 * session's user. The caches are filled either from the database by initializeDB, through
 * initCache, or from a parsed XML export by initializeOffLineCache. In both cases change-event
 * listeners are then tied to those same cache objects. Lookups read the caches through key
 * definitions. Saves first look up the stored object, then queue an update on a clone of it or an
 * add of the given object, and run the set. Folders come from the rules folder database, and a
 * variables folder for a plan type is created on demand.
 */
package com.brinera.planning.db;

import com.brinera.calcmgr.beans.ComponentBean;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.FolderBean;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrXmlImport;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.sql.CollectionCacheLoader;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrObjectAccess;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCalcMgrClearUserVarPptsCustomAction;
import com.brinera.planning.sql.actions.HspCalcMgrRuleAction;
import com.brinera.planning.sql.actions.HspCalcMgrRuleSetAction;
import com.brinera.planning.sql.actions.HspCalcMgrUserVarPptAction;
import com.brinera.planning.sql.actions.HspCalcMgrVariableAction;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.CalcMgrRulePlanTypeKeyDef;
import com.brinera.planning.sql.keydef.CalcMgrUserIdRuleSetIdKeyDef;
import com.brinera.planning.sql.keydef.CalcMgrUserVarPptKeyDef;
import com.brinera.planning.sql.keydef.CalcMgrVariableNamePlanTypeKeyDef;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Database access for Calculation Manager objects. Loads and caches rules,
 * rulesets, variables and user variable prompts, and works with the rules
 * folder database for their folders.
 */
public class HspCalcMgrDBImpl implements HspCalcMgrDB {

	/**
	 * Set only at the end of a successful initializeOffLineCache; a parse or build failure leaves
	 * it as it was.
	 */
	private boolean intializedForOffline = false;

	/**
	 * Handed to the JDBC cache loaders and to every action set; only the state-manager constructor
	 * sets it.
	 */
	private HspSQL hspCalcMgrSQL = null;

	/**
	 * Receives the per-cache change listeners; initializeDB replaces it with the session's
	 * notifier, while the appName constructor creates a fresh one.
	 */
	private HspChangeEventNotifier notifier;

	/**
	 * Each of the four caches is replaced, not cleared, by initCache or initializeOffLineCache;
	 * other code reaches them through the private getters below.
	 */
	private HspUpdateableCache rulesCache = null;

	private HspUpdateableCache rulesetsCache = null;

	private HspUpdateableCache variablesCache = null;

	private HspUpdateableCache userVarPptCache = null;

	/**
	 * Key built from an object name by createKeyFormStringKey; the name lookups for rules and
	 * rulesets query it.
	 */
	private CachedObjectDefaultKeyDef cachedObjectDefaultKeyDef = CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY;

	/**
	 * The id key definitions for rules, rulesets and variables are the same shared constant, and
	 * each cache indexes its own objects with it.
	 */
	private CachedObjectIdKeyDef rulesIdKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;

	/**
	 * Plan type key queried by getRules(String), which lower-cases the plan type before building
	 * the key.
	 */
	private CalcMgrRulePlanTypeKeyDef rulePlanTypeKeyDef = new CalcMgrRulePlanTypeKeyDef(
			false);

	private CachedObjectIdKeyDef rulesetIdKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;

	private CachedObjectIdKeyDef variableIdKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;

	/**
	 * Key combining variable name, plan type and rule id, which getVariable queries up to three
	 * times with different values.
	 */
	private CalcMgrVariableNamePlanTypeKeyDef variableNamePlanTypeKeyDef = CalcMgrVariableNamePlanTypeKeyDef.VARIABLE_NAME_PLAN_TYPE_KEY_DEF;

	/**
	 * Key built in getUserVariablePrompt from rule name, user id, variable name, variable rule
	 * name, sequence id and index, launch location and sub type.
	 */
	private CalcMgrUserVarPptKeyDef userVarPptKeyDef = CalcMgrUserVarPptKeyDef.USER_VAR_PPT_KEY_DEF;

	private CalcMgrUserIdRuleSetIdKeyDef userVarPptIdRuleSetIdKeyDef = CalcMgrUserIdRuleSetIdKeyDef.USER_ID_RULESET_ID_KEY_DEF;

	/**
	 * Fallback names returned when the rules or rulesets root folder cannot be found in the folder
	 * database.
	 */
	private static final String CALC_MGR_RULE_FOLDER_PREFIX = "CalcMgrRules";

	private static final String CALC_MGR_RULESET_FOLDER_PREFIX = "CalcMgrRulesets";

	/**
	 * Prefix for one plan type's variables folder name; the shorter constant below names the
	 * folder used when the plan type is empty.
	 */
	private static final String CALC_MGR_VARIABLE_FOLDER_PREFIX = "CalcMgrVariablesIn";

	private static final String CALC_MGR_GLOBAL_VARIABLE_FOLDER_PREFIX = "CalcMgrVariables";

	/**
	 * Labels put into the FOLDER_TYPE property of the folder creation error in getParentFolderId.
	 */
	private static final String FOLDER_TYPE_RULES = "Rules";

	private static final String FOLDER_TYPE_RULESETS = "Rulesets";

	private static final String FOLDER_TYPE_VARIABLES = "Variables";

	/**
	 * Session collaborators: the state manager maps a session id to a user id, the security
	 * database gives the HspUser for each action set and is passed to every cache, and the folder
	 * database holds the rules folders.
	 */
	private HspStateMgr hspStateMgr;

	private HspJS hspJS;

	private HspSecDB hspSecDB;

	private HspFolderDB hspFolderDB;

	private int sessionId;

	private String appName;

	/**
	 * Dimension map from the last XML import; empty until initializeOffLineCache replaces it.
	 */
	private Map dimMap = new HashMap();

	public Map getDimMap() {
		return dimMap;
	}

	/**
	 * Online constructor; initializeDB must run afterwards before any cache or collaborator is
	 * usable.
	 */
	public HspCalcMgrDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) {
		this.hspStateMgr = hspStateMgr;
		this.hspCalcMgrSQL = hspSQL;
	}

	/**
	 * Order matters: the security database must be set before initCache, which passes it to each
	 * cache, and the notifier before addChangeEventNotifiers registers on it. When the cache
	 * manager reports offline, initCache builds nothing and the listeners get whatever cache
	 * objects the fields already hold.
	 */
	public synchronized void initializeDB(HspJS hspJS, int sessionId) {
		this.hspJS = hspJS;
		this.sessionId = sessionId;
		hspSecDB = hspJS.getSecDB(sessionId);
		hspFolderDB = hspJS.getRulesFolderDB(sessionId);
		notifier = hspJS.getChangeEventNotifier(sessionId);
		initCache();
		addChangeEventNotifiers();
	}

	public void invalidateUnusedCache() {
	}

	public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
	}

	/**
	 * Constructor
	 * 
	 * @param appName
	 * @param dataSourceName
	 */
	public HspCalcMgrDBImpl(String appName, String dataSourceName) {
		// Offline constructor: only the name and a private notifier are set, so the SQL helper,
		// state manager, security and folder databases stay null.
		this.appName = appName;
		notifier = new HspChangeEventNotifier();
	}

	/**
	 * Returns true if rule initialized and parsed for offline
	 * 
	 * @return
	 */
	public boolean isIntilaizedForOffline() {
		return intializedForOffline;
	}

	/**
	 * Initializes the offline DB structures using the input offline xml file
	 * specified
	 * 
	 * @param inputXmlFile
	 */
	public synchronized void initializeOffLineCache(String inputXmlFile) {
		// A null or empty path does nothing and leaves the offline flag unchanged.
		if (inputXmlFile != null && inputXmlFile.length() > 0) {
			try {
				// Clears with session id -1; when the cache manager reports offline, only the
				// cache invalidation part of clearCalcMgrRepository runs.
				clearCalcMgrRepository(true, -1);

				HspCalcMgrXmlImport xmlImp = new HspCalcMgrXmlImport(null);
				xmlImp.parse(new File(inputXmlFile));
				ArrayList ruleList = new ArrayList();
				ArrayList seqList = new ArrayList();
				ArrayList compList = new ArrayList();
				ArrayList varList = new ArrayList();
				ArrayList folderList = new ArrayList();
				ArrayList ugObjLinkList = new ArrayList();
				Object objects[] = xmlImp.getAllObjectsArray();
				// Sorts the parsed objects by type; the if-else chain puts each object into the
				// first list whose type it matches, with rulesets tested before rules.
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					if (object instanceof HspCalcMgrRuleSet) {
						seqList.add(object);
					} else if (object instanceof HspCalcMgrRule) {
						ruleList.add(object);
					} else if (object instanceof ComponentBean) {
						compList.add(object);
					} else if (object instanceof HspCalcMgrVariable) {
						varList.add(object);
					} else if (object instanceof FolderBean) {
						folderList.add(object);
					} else if (object instanceof HspCalcMgrObjectAccess) {
						ugObjLinkList.add(object);
					}
				}

				// Replaces the dimension map with the one the import built.
				dimMap = xmlImp.getDimMap();

				// The offline caches use the same key definitions as the JDBC caches in initCache,
				// so every lookup method behaves the same way in both modes.
				rulesCache = new HspUpdateableCache(
						new CollectionCacheLoader(ruleList,
								HspCalcMgrRule.class), hspSecDB,
						new CachedObjectKeyDef[] { rulesIdKeyDef,
								cachedObjectDefaultKeyDef, rulePlanTypeKeyDef });

				rulesetsCache = new HspUpdateableCache(
						new CollectionCacheLoader(seqList,
								HspCalcMgrRuleSet.class), hspSecDB,
						new CachedObjectKeyDef[] { rulesetIdKeyDef,
								cachedObjectDefaultKeyDef });

				variablesCache = new HspUpdateableCache(
						new CollectionCacheLoader(varList,
								HspCalcMgrVariable.class), hspSecDB,
						new CachedObjectKeyDef[] { variableIdKeyDef,
								variableNamePlanTypeKeyDef });

				// No user prompts are taken from the XML, so the prompt cache starts from an empty
				// collection.
				userVarPptCache = new HspUpdateableCache(
						new CollectionCacheLoader(new Vector(),
								HspCalcMgrUserVarPpt.class), hspSecDB,
						new CachedObjectKeyDef[] { userVarPptKeyDef,
								userVarPptIdRuleSetIdKeyDef });

				// Runs after all four caches are assigned, so the handlers receive these new cache
				// objects.
				addChangeEventNotifiers();

				intializedForOffline = true;
			} catch (Exception e) {
				// Any failure while clearing, parsing or building the caches is rethrown under the
				// XML parse error message, before the offline flag is set.
				throw new HspRuntimeException("MSG_XML_PARSE_ERROR", e);
			}
		}
	}

	private HspUpdateableCache getRulesCache() {
		return rulesCache;
	}

	private HspUpdateableCache getRulesetsCache() {
		return rulesetsCache;
	}

	private HspUpdateableCache getVariablesCache() {
		return variablesCache;
	}

	private HspUpdateableCache getUserVarPptCache() {
		return userVarPptCache;
	}

	/**
	 * Registers one handler per object class, each wrapping the cache field's current value; a
	 * handler keeps the object it was given, so a later reassignment of the field does not reach
	 * handlers already registered.
	 */
	private synchronized void addChangeEventNotifiers() {
		notifier.addChangeEventListener(new HspUCChangeEventHandler(rulesCache,
				HspCalcMgrRule.class), HspCalcMgrRule.class);
		notifier.addChangeEventListener(new HspUCChangeEventHandler(
				rulesetsCache, HspCalcMgrRuleSet.class),
				HspCalcMgrRuleSet.class);
		notifier.addChangeEventListener(new HspUCChangeEventHandler(
				variablesCache, HspCalcMgrVariable.class),
				HspCalcMgrVariable.class);
		notifier
				.addChangeEventListener(new HspUCChangeEventHandler(
						userVarPptCache, HspCalcMgrUserVarPpt.class),
						HspCalcMgrUserVarPpt.class);
	}

	/**
	 * Builds each cache on a JDBC loader tied to a named query of the SQL helper, plus the
	 * security database and the key definitions the lookups need.
	 */
	private synchronized void initCache() {
		// caches only if online
		if (!HspCalcMgrCacheManager.isOffline()) {
			rulesCache = new HspUpdateableCache(new JDBCCacheLoader(
					HspCalcMgrRule.class, "SQL_GET_RULES", hspCalcMgrSQL),
					hspSecDB, new CachedObjectKeyDef[] { rulesIdKeyDef,
							cachedObjectDefaultKeyDef, rulePlanTypeKeyDef });

			rulesetsCache = new HspUpdateableCache(new JDBCCacheLoader(
					HspCalcMgrRuleSet.class, "SQL_GET_RULESETS",
					hspCalcMgrSQL), hspSecDB, new CachedObjectKeyDef[] {
					rulesetIdKeyDef, cachedObjectDefaultKeyDef });

			variablesCache = new HspUpdateableCache(new JDBCCacheLoader(
					HspCalcMgrVariable.class, "SQL_GET_VARIABLES",
					hspCalcMgrSQL), hspSecDB, new CachedObjectKeyDef[] {
					variableIdKeyDef, variableNamePlanTypeKeyDef });

			userVarPptCache = new HspUpdateableCache(new JDBCCacheLoader(
					HspCalcMgrUserVarPpt.class, "SQL_GET_USER_VAR_PPTS",
					hspCalcMgrSQL), hspSecDB, new CachedObjectKeyDef[] {
					userVarPptKeyDef, userVarPptIdRuleSetIdKeyDef });
		}
	}

	/**
	 * Adds a copy of each of the given rules
	 * 
	 * @param rules
	 *            rules to be added
	 * @throws Exception
	 */
	public void saveRules(HspCalcMgrRule rules[], int sessionId)
			throws Exception {

		// A null or empty array writes nothing and resolves no user.
		if (rules == null || rules.length == 0) {
			return;
		}

		int numRules = rules.length;

		// The acting user is resolved once from the session and shared by every action set in the
		// loop.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		for (int i = 0; i < numRules; i++) {

			HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);

			HspAction action = new HspCalcMgrRuleAction();
			// Each copy is written by its own action set.
			HspCalcMgrRule cloneRule = (HspCalcMgrRule) rules[i].clone();
			actionSet.addAction(action, 0, cloneRule);
			// Because doActions runs inside the loop, the rules before a failing one are already
			// written when its exception propagates, and later ones are not attempted.
			actionSet.doActions();
		}

	}

	public void moveRule(int ruleId, HspFolder newParentFolder, int sessionId)
			throws Exception {
		// The lookup comes first; an unknown id leaves the action set unused, so nothing moves and
		// no error is raised.
		HspCalcMgrRule ruleInDb = getRule(ruleId);
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);

		HspAction action = new HspCalcMgrRuleAction();

		if (ruleInDb != null) {
			HspCalcMgrRule ruleInDbClone = (HspCalcMgrRule) ruleInDb
					.cloneForUpdate();
			// The move action receives an array of the cloned rule and the target folder rather
			// than a single object.
			actionSet.addAction(action, 3, new Object[] {
					ruleInDbClone, newParentFolder });

			actionSet.doActions();
		}
	}
	
	/**
	 * Updates the stored rule with the values of the given rule, including
	 * its fuse access flag.
	 * 
	 * @param rule
	 * @param sessionId
	 * @throws Exception
	 */
	public void saveRuleWithFuseAccess(HspCalcMgrRule rule, int sessionId)
			throws Exception {
		// Unlike saveRule, this needs a stored rule with the same name: if the name lookup returns
		// null, cloneForUpdate is called on null and throws a NullPointerException.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);

		HspAction action = new HspCalcMgrRuleAction();
		HspCalcMgrRule ruleInDb = getRule(rule.getName(), rule
				.getLocationSubType());
		HspCalcMgrRule ruleInDbClone = (HspCalcMgrRule) ruleInDb
				.cloneForUpdate();

		ruleInDbClone.setScript(rule.getScript());
		ruleInDbClone.setProperties(rule.getProperties());
		ruleInDbClone.setDescription(rule.getDescription());
		ruleInDbClone.setLocation(rule.getLocation());
		ruleInDbClone.setLocationSubType(rule.getLocationSubType());
		ruleInDbClone.setVariableUsages(rule.getVariableUsages());
		ruleInDbClone.setFuseAccess(rule.isFuseAccess());

		// The incoming rule's bean is given the stored rule's cache id before it is attached to
		// the clone, so the update keeps the stored identity.
		CoreBean ruleBean = rule.getBean();
		ruleBean.setId(ruleInDbClone.getIdForCache());
		ruleInDbClone.setBean(ruleBean);
		ruleInDbClone.getBody();
		// A parent id of -1 on the incoming rule keeps the stored parent; any other value becomes
		// the clone's parent.
		if (rule.getParentId() != -1) {
			ruleInDbClone.setParentId(rule.getParentId());
		}

		actionSet.addAction(action, 1, ruleInDbClone);
		actionSet.doActions();
	}

	/**
	 * Adds the given rule, or updates it if a rule with its name exists
	 * 
	 * @param rule
	 *            rule to be saved to the cache and external store
	 * @return the id of the saved rule, or -1 if rule is null
	 * @throws Exception
	 */
	public int saveRule(HspCalcMgrRule rule, int sessionId) throws Exception {
		// Returns -1 for a null rule without resolving the user or touching the database.
		int ruleId = -1;
		;
		if (rule == null) {
			return ruleId;
		}
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);

		HspAction action = new HspCalcMgrRuleAction();
		// An existing rule is found through the default key built from the name; a match leads to
		// an update of a clone of the stored rule, no match to an add of the passed rule itself.
		HspCalcMgrRule ruleInDb = getRule(rule.getName(), rule
				.getLocationSubType());
		if (ruleInDb != null) {
			HspCalcMgrRule ruleInDbClone = (HspCalcMgrRule) ruleInDb
					.cloneForUpdate();
			ruleInDbClone.setScript(rule.getScript());
			ruleInDbClone.setProperties(rule.getProperties());
			ruleInDbClone.setDescription(rule.getDescription());
			ruleInDbClone.setLocation(rule.getLocation());
			ruleInDbClone.setLocationSubType(rule.getLocationSubType());
			ruleInDbClone.setVariableUsages(rule.getVariableUsages());
			CoreBean ruleBean = rule.getBean();
			ruleBean.setId(ruleInDbClone.getIdForCache());
			ruleInDbClone.setBean(ruleBean);
			ruleInDbClone.getBody();
			if (rule.getParentId() != -1) {
				ruleInDbClone.setParentId(rule.getParentId());
			}
			// For an update the id is known before the write, taken from the stored rule's clone.
			ruleId = ruleInDbClone.getId();
			actionSet.addAction(action, 1, ruleInDbClone);
		} else {
			// A new rule is placed under the rules root folder; getParentFolderId throws if that
			// folder cannot be found, and then nothing is written.
			rule
					.setParentId(getParentFolderId(rule.getLocationSubType(),
							115, sessionId));
			actionSet.addAction(action, 0, rule);
		}
		actionSet.doActions();
		if (ruleInDb == null) {
			// For an added rule the returned id is whatever the passed rule reports after
			// doActions has run.
			ruleId = rule.getId();
		}
		return ruleId;
	}

	/**
	 * Adds the given ruleset, or updates it if a ruleset with its name exists
	 * 
	 * @param ruleSet
	 *            ruleset to be saved to the cache and external store
	 * @return the id of the saved ruleset, or -1 if ruleSet is null
	 * @throws Exception
	 */
	public int saveRuleSet(HspCalcMgrRuleSet ruleSet, int sessionId)
			throws Exception {
		// Same add-or-update flow as saveRule, keyed on the ruleset name, returning -1 for a null
		// ruleset.
		int rulesetId = -1;
		;
		if (ruleSet == null) {
			return rulesetId;
		}
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrRuleSetAction();
		HspCalcMgrRuleSet ruleSetInDb = getRuleSet(ruleSet.getName(), ruleSet
				.getLocationSubType());
		if (ruleSetInDb != null) {
			HspCalcMgrRuleSet rulesetInDbClone = (HspCalcMgrRuleSet) ruleSetInDb
					.cloneForUpdate();
			rulesetInDbClone.setVariableUsages(ruleSet.getVariableUsages());
			// The update takes the incoming children, properties, description and variable usages;
			// location, sub type and parent id are not set on the clone.
			rulesetInDbClone.setChildrenArray(ruleSet.getChildrenArray());
			rulesetInDbClone.setProperties(ruleSet.getProperties());
			rulesetInDbClone.setDescription(ruleSet.getDescription());
			rulesetInDbClone.setVariableUsages(ruleSet.getVariableUsages());
			rulesetInDbClone.getBody();
			// The id is read from the stored ruleset before the write.
			rulesetId = ruleSetInDb.getId();

			actionSet.addAction(action, 1, rulesetInDbClone);
		} else {
			// A new ruleset goes under the rulesets root folder.
			ruleSet.setParentId(getParentFolderId(ruleSet
					.getLocationSubType(), 116,
					sessionId));
			actionSet.addAction(action, 0, ruleSet);
		}

		actionSet.doActions();
		if (ruleSetInDb == null) {
			rulesetId = ruleSet.getId();
		}
		return rulesetId;
	}

	/**
	 * Updates the stored ruleset with the values of the given ruleset,
	 * including its fuse access flag.
	 * 
	 * @param ruleSet
	 * @param sessionId
	 * @throws Exception
	 */
	public void saveRuleSetWithFuseAccess(HspCalcMgrRuleSet ruleSet,
			int sessionId) throws Exception {
		// Needs a stored ruleset with the same name; with none, cloneForUpdate is called on null
		// and throws a NullPointerException.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrRuleSetAction();
		HspCalcMgrRuleSet ruleSetInDb = getRuleSet(ruleSet.getName(), ruleSet
				.getLocationSubType());
		HspCalcMgrRuleSet rulesetInDbClone = (HspCalcMgrRuleSet) ruleSetInDb
				.cloneForUpdate();
		rulesetInDbClone.setVariableUsages(ruleSet.getVariableUsages());
		rulesetInDbClone.setChildrenArray(ruleSet.getChildrenArray());
		rulesetInDbClone.setProperties(ruleSet.getProperties());
		rulesetInDbClone.setDescription(ruleSet.getDescription());
		rulesetInDbClone.setVariableUsages(ruleSet.getVariableUsages());
		// Of the two ruleset save paths, only this one copies the fuse access flag.
		rulesetInDbClone.setFuseAccess(ruleSet.isFuseAccess());
		rulesetInDbClone.getBody();
		actionSet.addAction(action, 1, rulesetInDbClone);
		actionSet.doActions();
	}

	/**
	 * Saves each of the given rulesets
	 * 
	 * @param rulesets
	 *            rulesets to be saved to the cache and external store
	 * @throws Exception
	 */
	public void saveRuleSets(HspCalcMgrRuleSet rulesets[], int sessionId)
			throws Exception {

		// Each ruleset goes through saveRuleSet with its own lookup and action set, so a failure
		// stops the loop after earlier rulesets are written; a null entry returns -1 there and is
		// passed over.
		if (rulesets == null || rulesets.length == 0) {
			return;
		}

		for (int i = 0; i < rulesets.length; i++) {
			saveRuleSet(rulesets[i], sessionId);
		}

	}

	public void saveVariables(HspCalcMgrVariable variables[], int sessionId)
			throws Exception {

		if (variables == null || variables.length == 0) {
			return;
		}

		// Same per-item flow as saveRuleSets: each variable is looked up and written on its own,
		// and a null entry writes nothing.
		for (int i = 0; i < variables.length; i++) {
			saveVariable(variables[i], sessionId);
		}

	}

	/**
	 * Adds the given variable, or updates it if it already exists
	 * 
	 * @param variable
	 *            variable to be saved to the cache and external store
	 * @return the id of the saved variable, or -1 if variable is null
	 * @throws Exception
	 */
	public int saveVariable(HspCalcMgrVariable variable, int sessionId)
			throws Exception {
		int varId = -1;
		if (variable == null) {
			return varId;
		}
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrVariableAction();
		// A rule id of -1 is treated as 0, so both mean a variable not tied to a rule.
		int parentId = variable.getRuleId() == -1 ? 0 : variable.getRuleId();
		// getVariable may fall back to a rule-less or global variable of the same name, so the
		// result is checked below before it is treated as the same variable.
		HspCalcMgrVariable variableInDb = getVariable(variable.getName(),
				variable.getLocationSubType(), parentId);

		int variableInDbParentId = 0;
		if (variableInDb != null) {
			variableInDbParentId = variableInDb.getRuleId() == -1 ? 0
					: variableInDb.getRuleId();
		}
		// Update only when the plan types are equal (ignoring case, with null and empty treated as
		// equal) and the normalized rule ids match. Example: for a variable of rule 12 whose
		// lookup fell back to a rule-less one with id 0, the check 12 == 0 fails, so a new
		// variable is added.
		if (variableInDb != null
				&& equals(variableInDb.getLocationSubType(), variable
						.getLocationSubType())
				&& parentId == variableInDbParentId) {
			HspCalcMgrVariable varInDbClone = (HspCalcMgrVariable) variableInDb
					.cloneForUpdate();

			varInDbClone.setChildrenArray(variable.getChildrenArray());
			varInDbClone.setDescription(variable.getDescription());
			varInDbClone.setProperties(variable.getProperties());
			varInDbClone.setLimit(variable.getLimit());
			varInDbClone.setCellReference(variable.getCellReference());
			varInDbClone.setPromptText(variable.getPromptText());
			varInDbClone.setValue(variable.getValue());
			varInDbClone.setValueType(variable.getValueType());

			// The normalized id is written back, so a variable passed with rule id -1 is stored
			// with 0 on update.
			varInDbClone.setRuleId(parentId);
			varInDbClone.setLocation(variable.getLocation());
			varInDbClone.setLocationSubType(variable.getLocationSubType());

			varInDbClone.getBody();

			varId = varInDbClone.getId();
			actionSet.addAction(action, 1, varInDbClone);
		} else {
			// A rule-bound variable takes the rule id as its parent; otherwise it goes in its plan
			// type's variables folder, which is created if missing.
			if (parentId > 0) {
				variable.setParentId(parentId);
			} else {
				variable.setParentId(getParentFolderId(variable
						.getLocationSubType(), 117,
						sessionId));
			}
			actionSet.addAction(action, 0, variable);
		}
		actionSet.doActions();
		// varId is still -1 only when the add branch ran, and is then read from the passed
		// variable after the write.
		if (varId == -1) {
			varId = variable.getId();
		}
		return varId;
	}

	/**
	 * Compares the string and returns true if they are equal. An empty or null
	 * string is considered to be equal to another empty or null string
	 * 
	 * @param string1
	 * @param string2
	 * @return
	 */
	private boolean equals(String string1, String string2) {
		// Example: null and "" are equal, "Plan1" and "PLAN1" are equal, "" and "Plan1" are not.
		return (((string1 == null || string1.length() == 0) && (string2 == null || string2
				.length() == 0)) || (string1 != null && string2 != null && string1
				.equalsIgnoreCase(string2)));
	}

	/**
	 * Returns the name of the root folder where all rules are stored
	 * 
	 * @param planType
	 * @return
	 */
	private String getRulesFolderName(String planType) {
		// Takes the name of folder 22 from the folder database, falling back to the prefix
		// constant when that folder is absent.
		String folderName = CALC_MGR_RULE_FOLDER_PREFIX;
		HspFolder rulesRootFolder = hspFolderDB.getFolder(22);
		if (rulesRootFolder != null) {
			folderName = rulesRootFolder.getFolderName();
		}
		return folderName;
	}

	/**
	 * Returns the name of the root folder where all rulesets are stored
	 * 
	 * @param planType
	 * @return
	 */
	private String getRulesetsFolderName(String planType) {
		// Same lookup as for rules, but on folder 23.
		String folderName = CALC_MGR_RULESET_FOLDER_PREFIX;
		HspFolder rulesRootFolder = hspFolderDB.getFolder(23);
		if (rulesRootFolder != null) {
			folderName = rulesRootFolder.getFolderName();
		}
		return folderName;
	}

	/**
	 * Returns the name of the root folder where all the variables associated
	 * with a plantype are stored
	 * 
	 * @param planType
	 * @return
	 */
	private String getVariablesFolderName(String planType) {
		String folderName = "";
		// Example: Plan1 gives CalcMgrVariablesInPlan1; a null or empty plan type gives
		// CalcMgrVariables.
		if (planType != null && planType.length() != 0) {
			folderName = CALC_MGR_VARIABLE_FOLDER_PREFIX + planType;
		} else {
			folderName = CALC_MGR_GLOBAL_VARIABLE_FOLDER_PREFIX;
		}
		return folderName;
	}

	private HspFolder getVariablesFolder(String planType, int sessionId) {
		HspFolder retFolder = null;
		// A plan type's folder is found by its built name, while the global variables folder is
		// fetched by id 24, the id that getFolderId and getFolderParentId also give variables.
		if (planType != null && planType.length() > 0) {
			retFolder = hspFolderDB.getFolder(
					getVariablesFolderName(planType), sessionId);
		} else {
			retFolder = hspFolderDB.getFolder(24);
		}
		return retFolder;
	}

	/**
	 * Returns null for any object type other than the three listed.
	 */
	private String getFolderName(String planType, int objectType) {
		String fldrName = null;

		// object types: 115 rule, 116 ruleset, 117 variable
		if (objectType == HspConstants.gObjType_CalcMgrRule) {
			fldrName = getRulesFolderName(planType);
		} else if (objectType == HspConstants.gObjType_CalcMgrRuleset) {
			fldrName = getRulesetsFolderName(planType);
		} else if (objectType == HspConstants.gObjType_CalcMgrVariable) {
			fldrName = getVariablesFolderName(planType);
		}
		return fldrName;
	}

	/**
	 * Maps an object type to its root folder id, with -1 for any other type; getFolderParentId
	 * gives the same ids but 0 for other types.
	 */
	private int getFolderId(int objectType) {
		int fldrId = -1;

		if (objectType == HspConstants.gObjType_CalcMgrRule) {
			fldrId = 22;
		} else if (objectType == HspConstants.gObjType_CalcMgrRuleset) {
			fldrId = 23;
		} else if (objectType == HspConstants.gObjType_CalcMgrVariable) {
			fldrId = 24;
		}
		return fldrId;
	}

	/**
	 * Label used only in the folder creation error; null for other types.
	 */
	private String getFolderType(int objectType) {
		String fldrType = null;

		if (objectType == HspConstants.gObjType_CalcMgrRule) {
			fldrType = FOLDER_TYPE_RULES;
		} else if (objectType == HspConstants.gObjType_CalcMgrRuleset) {
			fldrType = FOLDER_TYPE_RULESETS;
		} else if (objectType == HspConstants.gObjType_CalcMgrVariable) {
			fldrType = FOLDER_TYPE_VARIABLES;
		}
		return fldrType;
	}

	/**
	 * Returns the cached CalcMgr folder with the given name
	 * 
	 * @param folderName
	 * @return
	 */
	private HspCalcMgrFolder getFolder(String folderName, int sessionId) {
		// The cast needs the folder database to hand back HspCalcMgrFolder instances; any other
		// folder class raises a ClassCastException.
		HspCalcMgrFolder retFolder = null;
		HspFolder folder = hspFolderDB.getFolder(folderName, sessionId);
		if (folder != null) {
			retFolder = (HspCalcMgrFolder) folder;
		}
		return retFolder;
	}

	/**
	 * Returns the cached CalcMgr folder with the given id
	 * 
	 * @param folderId
	 * @return
	 */
	public HspCalcMgrFolder getFolder(int folderId) {
		HspCalcMgrFolder retFolder = null;
		HspFolder folder = hspFolderDB.getFolder(folderId);
		if (folder != null) {
			retFolder = (HspCalcMgrFolder) folder;
		}
		return retFolder;
	}

	/**
	 * Returns the cached CalcMgr root folder for the given object type
	 * 
	 * @param planType
	 * @param objectType
	 * @return
	 */
	private HspCalcMgrFolder getFolder(String planType, int objectType,
			int sessionId) {
		// Rules and rulesets each use one root folder whatever the plan type, while variables use
		// their plan type's folder; other object types give null.
		HspCalcMgrFolder retFolder = null;
		if (objectType == HspConstants.gObjType_CalcMgrRule) {
			retFolder = (HspCalcMgrFolder) hspFolderDB.getFolder(22);
		} else if (objectType == HspConstants.gObjType_CalcMgrRuleset) {
			retFolder = (HspCalcMgrFolder) hspFolderDB.getFolder(23);
		} else if (objectType == HspConstants.gObjType_CalcMgrVariable) {
			retFolder = (HspCalcMgrFolder) getVariablesFolder(planType,
					sessionId);
		}
		return retFolder;
	}

	private HspCalcMgrFolder addFolder(String planType, int objectType,
			int sessionId) throws Exception {

		// Example: plan type Plan1 with the variable object type gives a new folder named
		// CalcMgrVariablesInPlan1 under parent 24.
		HspCalcMgrFolder folder = new HspCalcMgrFolder(getFolderName(planType,
				objectType), getFolderParentId(objectType),
				getFolderObjType(objectType));

		hspFolderDB.addFolder(folder, sessionId);
		return folder;
	}

	public HspCalcMgrFolder saveFolder(String name, int objectType,
			int sessionId) throws Exception {
		// Get-or-create by name: a folder with that name is returned as found, and only a missing
		// one is added under the root folder for objectType.
		HspCalcMgrFolder folder = (HspCalcMgrFolder) hspFolderDB.getFolder(
				name, sessionId);
		if (folder == null) {
			folder = new HspCalcMgrFolder(name, getFolderParentId(objectType),
					getFolderObjType(objectType));

			hspFolderDB.addFolder(folder, sessionId);
		}
		return folder;
	}

	public void moveFolder(HspFolder folder, HspFolder newParentFolder,
			int sessionId) throws Exception {
		// Both folders are replaced by their cloneForUpdate results before the move; a null
		// argument is passed on as null.
		if (folder != null) {
			folder = (HspCalcMgrFolder) folder.cloneForUpdate();
		}
		if (newParentFolder != null) {
			newParentFolder = (HspCalcMgrFolder) newParentFolder
					.cloneForUpdate();
		}
		hspFolderDB.moveFolder(folder, newParentFolder, sessionId);
	}

	/**
	 * Unknown object types give parent 0.
	 */
	private int getFolderParentId(int objectType) {
		int parentId = 0;
		if (objectType == HspConstants.gObjType_CalcMgrRule) {
			parentId = 22;
		} else if (objectType == HspConstants.gObjType_CalcMgrRuleset) {
			parentId = 23;
		} else if (objectType == HspConstants.gObjType_CalcMgrVariable) {
			parentId = 24;
		}
		return parentId;
	}

	/**
	 * Unknown object types give 0.
	 */
	private int getFolderObjType(int objectType) {
		int fldrType = 0;

		if (objectType == HspConstants.gObjType_CalcMgrRule) {
			fldrType = 118;
		} else if (objectType == HspConstants.gObjType_CalcMgrRuleset) {
			fldrType = 119;
		} else if (objectType == HspConstants.gObjType_CalcMgrVariable) {
			fldrType = 120;
		}

		return fldrType;
	}

	/**
	 * Returns the parent folder id for the given plan type and objectType.
	 * For rules and rulesets only one folder for each is used. A missing
	 * variables folder for a plan type is created.
	 * 
	 * @param planType
	 * @param objectType
	 * @return
	 * @throws Exception
	 */
	private int getParentFolderId(String planType, int objectType,
			int sessionId) throws Exception {
		int retId = -1;
		Properties props = new Properties();
		// Example: a variable with plan type Plan1 and no folder yet gets a new folder. A rule
		// whose root folder is missing, or a variable with an empty plan type whose global folder
		// is missing, reaches the retrieval error that carries the folder name.
		HspCalcMgrFolder folder = getFolder(planType, objectType, sessionId);
		if (folder == null) {
			if (objectType == HspConstants.gObjType_CalcMgrVariable && planType != null
					&& planType.length() > 0) {
				if (isValidPlanType(planType)) {
					folder = addFolder(planType, objectType, sessionId);
				} else {
					props
							.setProperty("FOLDER_TYPE",
									getFolderType(objectType));
					props.setProperty("PLAN_TYPE", planType);
					throw new HspRuntimeException("MSG_ERROR_CREATING_FOLDER",
							props);
				}
			}
		}
		if (folder != null) {
			// The Calculation Manager folder id is what saveRule, saveRuleSet and saveVariable set
			// as the parent id.
			retId = folder.getCalcMgrFolderId();
		} else {
			props.setProperty("FOLDER_NAME", getFolderName(planType,
					objectType));
			throw new HspRuntimeException("MSG_ERROR_RETRIEVING_FOLDER", props);
		}
		return retId;
	}

	private boolean isValidPlanType(String planType) {
		return true;
	}

	/**
	 * Returns the rule with the given Id. Returns null if not found
	 * 
	 * @param ruleId
	 * @return
	 */
	public HspCalcMgrRule getRule(int ruleId) {
		// Exactly one match is required; zero matches and several matches both give null.
		HspCalcMgrRule retRule = null;
		Vector rules = getRulesCache().getObjects(rulesIdKeyDef,
				rulesIdKeyDef.createKeyFromId(ruleId));
		if (rules.size() == 1) {
			retRule = (HspCalcMgrRule) rules.get(0);
		}
		return retRule;
	}

	/**
	 * Returns the rule with the given name. Returns null if not found
	 * 
	 * @param ruleName
	 * @param planType
	 * @return
	 */
	public HspCalcMgrRule getRule(String ruleName, String planType) {
		HspCalcMgrRule retRule = null;
		// As with the id lookup, null is returned unless the name key matches exactly one cached
		// rule.
		Vector rules = getRulesCache().getObjects(cachedObjectDefaultKeyDef,
				cachedObjectDefaultKeyDef.createKeyFormStringKey(ruleName));
		if (rules.size() == 1) {
			retRule = (HspCalcMgrRule) rules.get(0);
		}
		return retRule;
	}

	/**
	 * Returns the rules whose source_id property matches the given source
	 * rule id
	 * 
	 * @param ruleName
	 * @param sourceRuleId
	 * @return
	 */
	public HspCalcMgrRule[] getRules(String ruleName, String sourceRuleId) {

		// Scans the whole unfiltered cache. A source_id must be longer than one character and
		// equal ignoring case, so a rule whose source_id is "7" never matches.
		Vector ruleList = getRulesCache().getUnfilteredCache();
		ArrayList list = new ArrayList();
		for (int i = 0; i < ruleList.size(); i++) {
			HspCalcMgrRule rule = (HspCalcMgrRule) ruleList.get(i);
			String sourceId = rule.getProperty("source_id", "");
			if (sourceId.length() > 1
					&& sourceId.equalsIgnoreCase(sourceRuleId)) {
				list.add(rule);
			}
		}
		return (HspCalcMgrRule[]) list.toArray(new HspCalcMgrRule[0]);
	}

	public HspCalcMgrRule[] getRules(int folderId) {

		// Linear scan of all cached rules comparing each parent id with folderId.
		Vector ruleList = getRulesCache().getUnfilteredCache();
		ArrayList list = new ArrayList();
		for (int i = 0; i < ruleList.size(); i++) {
			HspCalcMgrRule rule = (HspCalcMgrRule) ruleList.get(i);
			if (rule.getParentId() == folderId) {
				list.add(rule);
			}
		}
		return (HspCalcMgrRule[]) list.toArray(new HspCalcMgrRule[0]);
	}

	public HspCalcMgrRule[] getRules(String planType) {
		// The plan type is lower-cased before the key is built, so a null plan type throws a
		// NullPointerException.
		Vector rules = getRulesCache().getObjects(rulePlanTypeKeyDef,
				rulePlanTypeKeyDef.createKeyFromPlanType(planType
						.toLowerCase()));
		return (HspCalcMgrRule[]) rules.toArray(new HspCalcMgrRule[0]);
	}

	/**
	 * Returns the rules and rulesets that are children of the ruleset with
	 * the given Id
	 * 
	 * @param ruleSetId
	 * @return
	 */
	public Vector getRuleSetChildren(int ruleSetId) {
		HspCalcMgrRuleSet retRuleSet = null;
		// An unknown ruleset id leaves the child array empty, so an empty Vector is returned.
		Vector ruleset = getRulesetsCache().getObjects(rulesetIdKeyDef,
				rulesetIdKeyDef.createKeyFromId(ruleSetId));
		Object childArray[] = new Object[0];
		if (ruleset.size() == 1) {
			retRuleSet = (HspCalcMgrRuleSet) ruleset.get(0);
			childArray = retRuleSet.getChildrenArray();
		}
		Vector children = new Vector();
		HspObject child = null;
		{
			int j = 0;
			// Children are resolved in stored order. References of other types, or to ids not
			// found in the caches, are dropped, so the result can be shorter than the child array.
			for (int i = 0; i < childArray.length; i++) {
				child = null;
				if (childArray[i] instanceof HspCalcMgrDBRuleReference) {
					child = getRule(((HspCalcMgrDBRuleReference) childArray[i])
							.getID());
				} else if (childArray[i] instanceof HspCalcMgrDBRuleSetReference) {
					child = getRuleSet(((HspCalcMgrDBRuleSetReference) childArray[i])
							.getID());
				}
				if (child != null) {
					children.add(child);
				}
			}
		}
		return children;
	}

	/**
	 * Deletes all the rules from the external store and the local cache.
	 * 
	 * @throws Exception
	 */
	private void deleteAllRules(int sessionId) throws Exception {
		// Every cached rule is queued in one action set with the code that deleteRule uses, and
		// all are run by a single doActions.
		Vector ruleList = getRulesCache().getUnfilteredCache();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrRuleAction();
		for (int i = 0; i < ruleList.size(); i++) {
			HspCalcMgrRule rule = (HspCalcMgrRule) ruleList.get(i);
			actionSet.addAction(action, 2, rule);
		}
		actionSet.doActions();
	}

	/**
	 * Deletes all the rule sets from the external store and the local cache.
	 * 
	 * @throws Exception
	 */
	private void deleteAllRulesets(int sessionId) throws Exception {
		// Same single-set bulk delete as for rules, over the rulesets cache.
		Vector rulesetList = getRulesetsCache().getUnfilteredCache();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrRuleSetAction();

		for (int i = 0; i < rulesetList.size(); i++) {
			HspCalcMgrRuleSet ruleset = (HspCalcMgrRuleSet) rulesetList.get(i);
			actionSet.addAction(action, 2, ruleset);
		}
		actionSet.doActions();
	}

	/**
	 * Deletes all calcmgr folders with an id above 50000
	 * 
	 * @throws Exception
	 */
	private void deleteAllFolders(int sessionId) throws Exception {
		// Each folder is cast to HspCalcMgrFolder; those with ids at or below kUserDefinedObject
		// are kept, and each one above is deleted through the folder database in turn.
		Vector folderList = hspFolderDB.getFolders(sessionId);
		HspCalcMgrFolder folder = null;
		for (int i = 0; i < folderList.size(); i++) {
			folder = (HspCalcMgrFolder) folderList.get(i);
			if (folder.getId() > HspConstants.kUserDefinedObject) {
				hspFolderDB.deleteFolder(folder, sessionId);
			}
		}
	}

	/**
	 * Delete all the variables associated with the rule having the rule ID
	 * specified, or all variables if the rule ID is -1
	 * 
	 * @param ruleId
	 * @throws Exception
	 */
	public void deleteVariables(int ruleId, int sessionId) throws Exception {
		Vector varList = getVariablesCache().getUnfilteredCache();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrVariableAction();

		// With ruleId -1 every variable is queued; otherwise only those whose rule id equals
		// ruleId, so -1 here means all variables and not rule-less ones.
		for (int i = 0; i < varList.size(); i++) {
			HspCalcMgrVariable var = (HspCalcMgrVariable) varList.get(i);
			if (ruleId == -1) {
				actionSet.addAction(action, 2, var);
			} else if (var.getRuleId() == ruleId) {
				actionSet.addAction(action, 2, var);
			}
		}
		actionSet.doActions();
	}

	public HspCalcMgrRule[] getAllRules() {
		// Returns an empty array rather than null when the cache is empty.
		HspCalcMgrRule[] retRules = new HspCalcMgrRule[0];
		Vector rules = getRulesCache().getUnfilteredCache();
		if (rules.size() > 0) {
			retRules = (HspCalcMgrRule[]) rules.toArray(new HspCalcMgrRule[0]);
		}
		return retRules;
	}

	/**
	 * Returns the ruleset with the given Id. Returns null if not found
	 * 
	 * @param ruleSetId
	 * @return
	 */
	public HspCalcMgrRuleSet getRuleSet(int ruleSetId) {
		HspCalcMgrRuleSet retRuleSet = null;
		Vector ruleset = getRulesetsCache().getObjects(rulesetIdKeyDef,
				rulesetIdKeyDef.createKeyFromId(ruleSetId));
		if (ruleset.size() == 1) {
			retRuleSet = (HspCalcMgrRuleSet) ruleset.get(0);
		}
		return retRuleSet;
	}

	/**
	 * Returns the ruleset with the given name. Returns null if not found
	 * 
	 * @param ruleSetName
	 * @param planType
	 * @return
	 */
	public HspCalcMgrRuleSet getRuleSet(String ruleSetName, String planType) {
		HspCalcMgrRuleSet retRuleSet = null;
		Vector ruleset = getRulesetsCache().getObjects(
				cachedObjectDefaultKeyDef,
				cachedObjectDefaultKeyDef.createKeyFormStringKey(ruleSetName));
		if (ruleset.size() == 1) {
			retRuleSet = (HspCalcMgrRuleSet) ruleset.get(0);
		}
		return retRuleSet;
	}

	public HspCalcMgrRuleSet[] getAllRuleSets() {
		HspCalcMgrRuleSet[] retRuleSets = new HspCalcMgrRuleSet[0];
		Vector ruleset = getRulesetsCache().getUnfilteredCache();;
		if (ruleset.size() > 0) {
			retRuleSets = (HspCalcMgrRuleSet[]) ruleset
					.toArray(new HspCalcMgrRuleSet[0]);
		}
		return retRuleSets;
	}

	/**
	 * Deletes the Variable from the repository
	 * 
	 * @param varName
	 * @param planType
	 * @param ruleId
	 * @throws Exception
	 */
	public void deleteVariable(String varName, String planType, int ruleId,
			int sessionId) throws Exception {
		// A null name returns before any user lookup; a name with no match still runs an empty
		// action set.
		if (varName == null) {
			return;
		}
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrVariableAction();
		HspCalcMgrVariable varInDb = getVariable(varName, planType, ruleId);
		if (varInDb != null) {
			actionSet
					.addAction(action, 2, varInDb);
		}
		actionSet.doActions();
	}

	/**
	 * Returns the variable with name,plan type and ruleId
	 * 
	 * @param varName
	 * @param planType
	 * @return
	 */
	public HspCalcMgrVariable getVariable(String varName, String planType,
			int ruleId) {
		HspCalcMgrVariable retVariable = null;
		// Tries three keys in turn: the given rule id, then rule id 0 with the same plan type,
		// then rule id 0 with an empty plan type. Example: V in Plan1 for rule 12 falls back to
		// the rule-less Plan1 variable V, then to a global V; each step needs exactly one match.
		Vector variables = getVariablesCache()
				.getObjects(
						variableNamePlanTypeKeyDef,
						variableNamePlanTypeKeyDef
								.createKeyFromVariableNamePlanType(varName,
										planType, ruleId));
		if (variables.size() == 1) {
			retVariable = (HspCalcMgrVariable) variables.get(0);
		} else {
			variables = getVariablesCache()
					.getObjects(
							variableNamePlanTypeKeyDef,
							variableNamePlanTypeKeyDef
									.createKeyFromVariableNamePlanType(varName,
											planType, 0));
			if (variables.size() == 1) {
				retVariable = (HspCalcMgrVariable) variables.get(0);
			} else {
				variables = getVariablesCache()
						.getObjects(
								variableNamePlanTypeKeyDef,
								variableNamePlanTypeKeyDef
										.createKeyFromVariableNamePlanType(
												varName, "", 0));
				if (variables.size() == 1) {
					retVariable = (HspCalcMgrVariable) variables.get(0);
				}
			}
		}
		return retVariable;
	}

	public HspCalcMgrVariable[] getAllVariables() {
		HspCalcMgrVariable[] retVariables = new HspCalcMgrVariable[0];
		Vector vars = getVariablesCache().getUnfilteredCache();
		if (vars.size() > 0) {
			retVariables = (HspCalcMgrVariable[]) vars
					.toArray(new HspCalcMgrVariable[0]);
		}
		return retVariables;
	}

	/**
	 * Deletes all variables from the repository, and also all rules, folders
	 * and rulesets if clearRules is set
	 * 
	 * @throws Exception
	 */
	public void clearCalcMgrRepository(boolean clearRules, int sessionId)
			throws Exception {
		// delete only if you are online
		if (!HspCalcMgrCacheManager.isOffline()) {
			// Variables are deleted first, then rules, folders and rulesets, each in its own
			// action set that runs before the next starts.
			deleteVariables(-1, sessionId);
			if (clearRules) {
				deleteAllRules(sessionId);
				deleteAllFolders(sessionId);
				deleteAllRulesets(sessionId);
			}
		}
		// invalidate the caches
		if (clearRules) {
			// Caches are invalidated even offline; the null checks matter when
			// initializeOffLineCache clears before its caches exist, or when initCache built
			// nothing offline.
			if (getRulesCache() != null) {
				getRulesCache().invalidateCache();
			}
			// The folder cache is invalidated only with clearRules, like the rule and ruleset
			// caches, while the variable and prompt caches are invalidated in both cases.
			if (hspFolderDB != null) {
				hspFolderDB.invalidateUnusedCache();
			}
			if (getRulesetsCache() != null) {
				getRulesetsCache().invalidateCache();
			}
		}
		if (getVariablesCache() != null) {
			getVariablesCache().invalidateCache();
		}
		if (getUserVarPptCache() != null) {
			getUserVarPptCache().invalidateCache();
		}

	}

	/**
	 * Builds the unique-id column and table properties; it is static, so callers need no instance.
	 */
	static Properties getPropsWithValues(String colName, String tableName) {
		Properties props = new Properties();
		props.put("UNIQUE_ID_COL_NAME", colName);
		props.put("UNIQUE_ID_TABLE_NAME", tableName);
		return props;
	}

	/**
	 * Returns the variable prompts of the user for the ruleset with the given
	 * id, or for the named rule if bRule is set
	 * 
	 * @param userId
	 * @param id
	 * @param ruleName
	 * @param bRule
	 * @return
	 */
	public HspCalcMgrUserVarPpt[] getUserVariablePrompts(int userId, int id,
			String ruleName, boolean bRule) {
		ArrayList retVarPptList = new ArrayList();
		// Offline, an empty array is returned without reading the prompt cache.
		if (HspCalcMgrCacheManager.isOffline()) {
			return new HspCalcMgrUserVarPpt[0];
		}
		Vector userVarList = getUserVarPptCache().getUnfilteredCache();
		if (userVarList != null) {
			int numVars = userVarList.size();
			for (int i = 0; i < numVars; i++) {
				HspCalcMgrUserVarPpt varPpt = (HspCalcMgrUserVarPpt) userVarList
						.get(i);
				// Ruleset mode matches user and sequence id; rule mode needs sequence id 0, the
				// same user and a rule name equal ignoring case. A userId of -1 matches nothing in
				// either mode. Example: user 5, bRule true and rule Alloc select prompts with
				// sequence 0, user 5 and rule name alloc.
				if (!bRule && userId != -1 && userId == varPpt.getUserId()
						&& varPpt.getSequenceId() == id) {
					retVarPptList.add(varPpt);
				} else if (bRule && varPpt.getSequenceId() == 0
						&& userId != -1 && userId == varPpt.getUserId()
						&& ruleName != null && varPpt.getRuleName() != null
						&& ruleName.equalsIgnoreCase(varPpt.getRuleName())) {
					retVarPptList.add(varPpt);
				}
			}
		}
		return (HspCalcMgrUserVarPpt[]) retVarPptList
				.toArray(new HspCalcMgrUserVarPpt[0]);
	}

	/**
	 * Returns the variable prompt matching the given values for the user
	 * specified
	 * 
	 * @param userId
	 * @param ruleName
	 * @param varName
	 * @return
	 */
	public HspCalcMgrUserVarPpt getUserVariablePrompt(int userId,
			String ruleName, String varName, String varRuleName, int seqId,
			String seqIndex, String launchLocation, String locationSubType) {
		HspCalcMgrUserVarPpt retVarPpt = null;
		if (HspCalcMgrCacheManager.isOffline()) {
			return retVarPpt;
		} else {
			// When several prompts share the key, the first one in the returned Vector is used.
			Vector variables = getUserVarPptCache().getObjects(
					userVarPptKeyDef,
					userVarPptKeyDef.createKeyFromUserIdRuleId(ruleName,
							userId, varName, varRuleName, seqId, seqIndex,
							launchLocation, locationSubType));
			if (variables.size() > 0) {
				retVarPpt = (HspCalcMgrUserVarPpt) variables.get(0);
			}
			return retVarPpt;
		}
	}

	/**
	 * Adds/Updates the rule launch variable prompts for the user
	 * 
	 * @param userId
	 * @param launchVar
	 * @throws Exception
	 */
	public void saveRuleLaunchVariablePrompts(int userId,
			HspCalcMgrVarLaunchValue[] launchVar, CoreBean rule, int sessionId)
			throws Exception {
		// Nothing is written for a null or empty array.
		if (launchVar == null || launchVar.length == 0) {
			return;
		}
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrUserVarPptAction();

		HspCalcMgrUserVarPpt variable = null;
		HspCalcMgrUserVarPpt variablePptInDb = null;
		String varName = null;
		for (int i = 0; i < launchVar.length; i++) {
			// Hidden variables get no stored prompt.
			if (!launchVar[i].isHideVar()) {
				variable = new HspCalcMgrUserVarPpt();
				varName = launchVar[i].getVarName();
				variable.setDefaultPromptValue(launchVar[i].getValue());
				variable.setRuleName(rule.getName());
				variable.setVariableRuleName(launchVar[i].getVarRuleName());
				// Sequence id 0 and an empty sequence index mark a rule-level prompt, the same
				// values getUserVariablePrompts matches in rule mode.
				variable.setSequenceId(0);
				variable.setSequenceIndex("");
				variable.setUserId(userId);

				variable.setVariableName(varName);

				variable.setLaunchLocation(launchVar[i].getLaunchLocation());
				variable.setLocationSubType(launchVar[i].getLocationSubType());

				// The lookup uses the values just set, so an existing prompt for this user, rule,
				// variable and launch location is updated rather than added again.
				variablePptInDb = getUserVariablePrompt(variable.getUserId(),
						rule.getName(), varName, variable
								.getVariableRuleName(), 0, "", variable
								.getLaunchLocation(), variable
								.getLocationSubType());

				if (variablePptInDb != null) {
					// On update, the name from the stored prompt replaces the name from the launch
					// value.
					variable.setVariableName(variablePptInDb.getVariableName());
					actionSet.addAction(action, 1, variable);
				} else {
					actionSet.addAction(action, 0, variable);
				}
			}
		}

		// All prompts are written by one doActions call after the loop.
		actionSet.doActions();
	}

	/**
	 * Adds/Updates the ruleset launch variable prompts for the user
	 * 
	 * @param userId
	 * @param launchVar
	 * @throws Exception
	 */
	public void saveRulesetLaunchVariablePrompts(int userId,
			HspCalcMgrVarLaunchValue[] launchVar, CoreBean seq, int sessionId)
			throws Exception {
		if (launchVar == null || launchVar.length == 0) {
			return;
		}
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrUserVarPptAction();

		HspCalcMgrUserVarPpt variable = null;
		HspCalcMgrUserVarPpt variablePptInDb = null;
		String varName = null;
		for (int i = 0; i < launchVar.length; i++) {
			if (!launchVar[i].isHideVar()) {
				variable = new HspCalcMgrUserVarPpt();
				if (launchVar[i] != null) {
					varName = launchVar[i].getVarName();
					variable.setDefaultPromptValue(launchVar[i].getValue());
					variable.setRuleName(launchVar[i].getRuleName());
					variable.setVariableRuleName(launchVar[i].getVarRuleName());
					// Unlike the rule version, the prompt carries the ruleset id and the launch
					// value's sequence index, and its rule name comes from each launch value
					// rather than from the bean.
					variable.setSequenceId(seq.getId());
					String seqIndex = launchVar[i].getSeqIndex();
					variable.setSequenceIndex(seqIndex);
					variable.setUserId(userId);

					variable.setVariableName(varName);

					variable.setLaunchLocation(launchVar[i]
							.getLaunchLocation());
					variable.setLocationSubType(launchVar[i]
							.getLocationSubType());

					// The lookup key includes the ruleset id and sequence index, so the same
					// variable at two positions of one ruleset is kept as two separate prompts.
					variablePptInDb = getUserVariablePrompt(variable
							.getUserId(), launchVar[i].getRuleName(), varName,
							variable.getVariableRuleName(), seq.getId(),
							seqIndex, variable.getLaunchLocation(), variable
									.getLocationSubType());

					if (variablePptInDb != null) {
						variable.setVariableName(variablePptInDb
								.getVariableName());
						actionSet.addAction(action, 1,
								variable);
					} else {
						actionSet.addAction(action, 0, variable);
					}
				}
			}
		}

		actionSet.doActions();
	}

	/**
	 * Clear launch variable prompts for a user
	 * 
	 * @param userId
	 *            : id of user for whom variables have to be erased
	 * @param ruleName
	 *            : Name of rule/ruleset that has to be considered for launch var
	 *            removal
	 * @param seqId
	 *            : id of ruleset or 0 for rule
	 * @param luanchLocation
	 *            : launch location
	 * @param sessionId
	 *            : sessionId to identify current session
	 * @throws Exception
	 */
	public void deleteLaunchVariablePrompts(int userId, String ruleName,
			int seqId, String luanchLocation, int sessionId) throws Exception {

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		// The prompt object carries rule name, sequence id, user and launch location as the match
		// values for the custom clear action, which is queued with Integer.MAX_VALUE in the slot
		// the other actions fill with a small code.
		HspCalcMgrUserVarPpt pptDetails = new HspCalcMgrUserVarPpt();
		pptDetails.setRuleName(ruleName);
		pptDetails.setSequenceId(seqId);
		pptDetails.setUserId(userId);
		pptDetails.setLaunchLocation(luanchLocation);
		actionSet.addAction(new HspCalcMgrClearUserVarPptsCustomAction(),
				Integer.MAX_VALUE, pptDetails);
		actionSet.doActions();
	}

	/**
	 * Clear launch variable prompts for a given launch variable HspCalcMgrVariable
	 * @param variable
	 * @param sessionId
	 * @throws Exception
	 */
	public void deleteLaunchVariablePrompts(HspCalcMgrVariable variable,
			int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		// The variable is looked up with the same -1-to-0 rule id normalization as saveVariable;
		// if none is found, nothing is queued or run.
		HspCalcMgrVariable varInDb = getVariable(variable.getName(), variable
				.getLocationSubType(), ((variable.getRuleId() == -1) ? 0
				: variable.getRuleId()));
		if (varInDb != null) {
			// The match values come from the stored variable, using its location as the launch
			// location; no user id is set, unlike the per-user overload above.
			HspCalcMgrUserVarPpt pptDetails = new HspCalcMgrUserVarPpt();
			pptDetails.setVariableName(varInDb.getName());
			pptDetails.setRuleName(varInDb.getRuleName());
			pptDetails.setLaunchLocation(varInDb.getLocation());
			pptDetails.setLocationSubType(varInDb.getLocationSubType());
			actionSet.addAction(new HspCalcMgrClearUserVarPptsCustomAction(),
					Integer.MAX_VALUE, pptDetails);
			actionSet.doActions();
		}
	}
	
	/**
	 * Deletes a ruleset in the database. If name or locationSubType is null,
	 * the function returns immediately.
	 * */
	public void deleteRuleSet(String name, String locationSubType,
			int sessionId) throws Exception {
		// Both name and location sub type must be non-null here, while deleteRule checks only the
		// name.
		if (name == null || locationSubType == null) {
			return;
		}

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrRuleSetAction();

		// Found by name; for a missing ruleset nothing is queued, and doActions still runs on the
		// empty set.
		HspCalcMgrRuleSet ruleSetInDb = getRuleSet(name, locationSubType);

		if (ruleSetInDb != null) {
			actionSet.addAction(action, 2, ruleSetInDb);
		}

		actionSet.doActions();
	}

	/**
	 * Deletes the rule in the database
	 * 
	 * @param name
	 * @param locationSubType
	 * @param sessionId
	 * @throws Exception
	 */
	public void deleteRule(String name, String locationSubType, int sessionId)
			throws Exception {
		if (name == null) {
			return;
		}
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspCalcMgrSQL, user);
		HspAction action = new HspCalcMgrRuleAction();
		HspCalcMgrRule ruleInDb = getRule(name, locationSubType);
		if (ruleInDb != null) {
			actionSet.addAction(action, 2, ruleInDb);
		}
		actionSet.doActions();
	}

} // end of class
