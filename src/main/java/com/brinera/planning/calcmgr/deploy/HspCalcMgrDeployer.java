package com.brinera.planning.calcmgr.deploy;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.FolderBean;
import com.brinera.calcmgr.beans.IDResolver;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.VariableUsage;
import com.brinera.calcmgr.core.HBRTasks;
import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.planning.BusinessRulesImportFailedException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrServer;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBFolderReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrObjectAccess;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/**
 * The HspCalcMgrDeployer is used to load Calculation Manager component objects
 * into Planning for display and execution.
 */
public class HspCalcMgrDeployer implements IDResolver {

	public static final String STATUS_YES = "success";

	public static final String STATUS_NO = "error";

	public static final String STATUS_PARTIAL = "warning";

	private static final HspODLLogger logger = HspODLLogger
	        .getLogger(HspLogComponent.CALC_MGR_DEPLOY);

	private HyperionPlanningBean planning = null;

	private String appName = null;

	private HashMap<Object, HspCalcMgrRuleSet> resolvedRuleSets = new HashMap<Object, HspCalcMgrRuleSet>();

	private HashMap<Object, HspCalcMgrRuleSet> unResolvedRuleSets = new HashMap<Object, HspCalcMgrRuleSet>();

	private HashMap<Object, HspCalcMgrRule> unResolvedRules = new HashMap<Object, HspCalcMgrRule>();

	private HspCalcMgrRule[] rules = new HspCalcMgrRule[0];

	private HspCalcMgrRuleSet[] ruleSets = new HspCalcMgrRuleSet[0];

	private HspCalcMgrVariable[] variables = new HspCalcMgrVariable[0];

	private HspCalcMgrObjectAccess[] objAccessArray = new HspCalcMgrObjectAccess[0];

	private FolderBean[] folders = new FolderBean[0];

	private final static String FILE_ENCODING = "UTF-8";

	private String server = "localhost";

	private Hashtable<Integer, Integer> seqHash = new Hashtable<Integer, Integer>();

	private Hashtable<Integer, Integer> ruleHash = new Hashtable<Integer, Integer>();

	private Hashtable<Integer, Integer> folderHash = new Hashtable<Integer, Integer>();

	private boolean fullDeploy = true;

	static final private String DEPLOY_APPENDER = "D";

	private String destAppName = null;

	private boolean lcmDeploy = false;

	private int sessionId = -1;

	private String deployPlanTypeName;

	private String appBeingImported = "";

	private int cubeType = -1;

	private final static String WRK_FORCE_PLANTYPE = "WrkForce";

	private final static String CAPEX_PLANTYPE = "Capex";

	// Plan type info of the application; index 1 holds the plan type name
	private final  String[][] planTypes;
	/**
	 * Construct a new HspCalcMgrDeployer instance. The <code>planningBean</code>
	 * contains connection and application specific information necessary to
	 * perform deployment operations.
	 * 
	 * @param planningBean
	 *            A valid instance of the HyperionPlanningBean instance. This
	 *            cannot be <code>null</code>.
	 */
	public HspCalcMgrDeployer(HyperionPlanningBean planningBean,
	        boolean lcmDeploy) {
		// The session, application and plan types are read once here. Later changes on the bean
		// are not seen by this deployer.
		if (planningBean == null) {
			throw new IllegalArgumentException(
			        "One or more arguments are missing. "
			                + "A valid Planning bean instance must be provided.");
		}

		this.planning = planningBean;
		this.sessionId = planning.getSessionId();
		this.appName = planningBean.getCurrentApplication();
		this.lcmDeploy = lcmDeploy;
		this.planTypes = planning.getPlanTypeInfo();
	}

	public HspCalcMgrDeployer(HyperionPlanningBean planningBean,
	        boolean lcmDeploy, String deployPlanTypeName, int cubeType) {
		this(planningBean, lcmDeploy);
		this.deployPlanTypeName = deployPlanTypeName;
		this.cubeType = cubeType;
	}

	private void createObjects(Object[] objects) {

		if (objects == null || objects.length == 0) {
			return;
		}

		ArrayList<HspCalcMgrRule> ruleList = new ArrayList<HspCalcMgrRule>();
		ArrayList<HspCalcMgrRuleSet> seqList = new ArrayList<HspCalcMgrRuleSet>();
		ArrayList<HspCalcMgrVariable> varList = new ArrayList<HspCalcMgrVariable>();
		ArrayList<HspCalcMgrObjectAccess> objAccessList = new ArrayList<HspCalcMgrObjectAccess>();
		ArrayList<FolderBean> folderList = new ArrayList<FolderBean>();

		for (Object object : objects) {
			if (object instanceof HspCalcMgrRuleSet) {
				// For an LCM import every object is moved into the current application.
				// appBeingImported keeps the source application of the last rule read. Later steps
				// use it to rewrite references to that application.
				if (lcmDeploy) {
					((HspCalcMgrRuleSet) object).setLocation(appName);
				}
				seqList.add((HspCalcMgrRuleSet) object);
			} else if (object instanceof HspCalcMgrRule) {
				HspCalcMgrRule ruleObj = ((HspCalcMgrRule) object);
				if (lcmDeploy) {
					appBeingImported = ruleObj.getLocation();
					ruleObj.setLocation(appName);
				}
				// flag rules whose plan type is an ASO cube
				HspCube cube = planning.getCube(ruleObj.getLocationSubType());
				if (null != cube) {
					ruleObj.setIsASO(136 == cube.getType());
				}
				// When a target plan type is given, rules from other plan types are dropped.
				// Matching rules are renamed to the target plan type. Rulesets are not filtered
				// here.
				if (deployPlanTypeName != null) {
					String planType = ruleObj.getLocationSubType();
					if (doesPlanTypeMatch(planType, deployPlanTypeName)) {
						ruleObj.setLocationSubType(deployPlanTypeName);
						ruleList.add(ruleObj);
					}
				} else {
					ruleList.add(ruleObj);
				}
			} else if (object instanceof HspCalcMgrVariable) {
				if (lcmDeploy
				        && ((HspCalcMgrVariable) object).getLocation() != null
				        && ((HspCalcMgrVariable) object).getLocation().length() > 0) {
					((HspCalcMgrVariable) object).setLocation(appName);
				}
				if (deployPlanTypeName != null) {
					String planType = ((HspCalcMgrVariable) object)
					        .getLocationSubType();
					// Variables without a plan type apply to the whole application. They are
					// always kept and keep their empty plan type.
					if (doesPlanTypeMatch(planType, deployPlanTypeName)
					        || planType == null || planType.length() == 0) {
						if (planType != null && planType.length() > 0) {
							((HspCalcMgrVariable) object)
							        .setLocationSubType(deployPlanTypeName);
						}
						varList.add((HspCalcMgrVariable) object);
					}
				} else {
					varList.add((HspCalcMgrVariable) object);
				}
			} else if (object instanceof FolderBean) {
				folderList.add((FolderBean) object);
			} else if (object instanceof HspCalcMgrObjectAccess) {
				objAccessList.add((HspCalcMgrObjectAccess) object);
			}
		}

		ruleSets = seqList.toArray(new HspCalcMgrRuleSet[seqList.size()]);
		rules = ruleList.toArray(new HspCalcMgrRule[ruleList.size()]);
		folders = folderList.toArray(new FolderBean[folderList.size()]);
		variables = varList.toArray(new HspCalcMgrVariable[varList.size()]);
		objAccessArray = objAccessList
		        .toArray(new HspCalcMgrObjectAccess[objAccessList.size()]);
	}

	/**
	 * The comparison ignores case. cubeType 2 also accepts "Capex" and cubeType 1 also accepts
	 * "WrkForce". For example, with target "Plan3" and cubeType 2, plan type "CAPEX" matches and
	 * is later renamed to "Plan3".
	 */
	private boolean doesPlanTypeMatch(String planType,
	        String deployPlanTypeName) {
		return planType != null
		        && deployPlanTypeName != null
		        && (planType.equalsIgnoreCase(deployPlanTypeName)
		                || (cubeType == 2 && planType
		                        .equalsIgnoreCase(CAPEX_PLANTYPE)) || (cubeType == 1 && planType
		                .equalsIgnoreCase(WRK_FORCE_PLANTYPE)));
	}

	/**
	 * This always returns -1. Lookups within this deployer go through getNewID(int, int).
	 */
	public int getNewID(int product, String appName, String planType,
	        String name, int type) throws Exception {

		return -1;
	}

	public String getNewName(int oldID, int type) throws Exception {

		return null;
	}

	/**
	 * Saves all parsed objects into the given cache and resolves the
	 * references of the rulesets.
	 * 
	 * @param cache
	 */
	private void restore(HspCalcMgrDB cache) throws Exception {
		// The order of these steps is required. Rules are saved first so that ruleHash holds every
		// old-to-new rule id before anything needs it: folders move rules into themselves,
		// rulesets resolve rule children through getNewID(id, 1), and variables remap their rule
		// id. Rulesets are saved before resolving so that seqHash can answer getNewID(id, 2).
		try {
			saveRules(cache);
			//The folders are saved after the rules so that rules
			//which are members of a folder can be moved into it
			if (this.folders.length > 0) {
				saveFolders(cache);
			}
			saveRuleSets(cache);
			if (variables.length > 0) {
				saveVariables(cache);
			}

			if (objAccessArray.length > 0) {
				saveObjAccess(cache);
			}

			// Resolving references after saving everything in the cache.
			resolveRefrences(cache);
			saveResolvedRuleSets(cache);
		} catch (Exception e) {
			throw e;
		}
	}

	/*
	 * First iterates through all folders, saves them and maintains a
	 * hashtable of folder ids, moving their child rules into them. In the
	 * second iteration, for each folder it moves its child folders to it.
	 */
	@SuppressWarnings("unused")
	private void saveFolders(HspCalcMgrDB cache) {
		int numFolders = folders.length;

		for (int i = 0; i < numFolders; i++) {
			FolderBean folder = folders[i];

			try {
				int oldId = folder.getId();
				Object[] children = folder.getChildren();

				// Creates a new folder.
				HspFolder newFldr = cache.saveFolder(folder.getName(),
				        115, sessionId);
				// The folder id mapping is recorded before child rules are moved. A failed move of
				// one rule is logged and does not undo the folder.
				folderHash.put(oldId, newFldr.getId());

				// Moves rules under new folder.
				for (Object child : children) {
					try {
						if (child instanceof HspCalcMgrDBRuleReference) {
							HspCalcMgrRule ruleInDb = cache.getRule(
							        ((HspCalcMgrDBRuleReference) child)
							                .getName(), null);

							if (ruleInDb != null) {
								cache.moveRule(ruleInDb.getId(), newFldr,
								        sessionId);
							}
						}
					} catch (Exception e) {
						logger.fine("Unable to move rule {0} under folder: {1}. Error: {2}",
						        e, new Object[] {
						                ((HspCalcMgrDBRuleReference) child)
						                        .getName(), newFldr.getName(),
						                e });
					}
				}
			} catch (Exception e) {
				logger.fine("Unable to save folder: {0}. Error: {1}", e,
				        new Object[] { folder.getName(), e });
			}
		}

		// Moves child folders under this folder.
		for (int i = 0; i < numFolders; i++) {
			FolderBean folder = folders[i];

			try {
				int oldId = folder.getId();
				Object[] children = folder
				    .getChildren();

				// Retrieves new folder
				int newId = getNewID(oldId, 13);
				HspFolder newFldr = cache.getFolder(newId);

				for (Object child : children) {
					try {
						if (child instanceof HspCalcMgrDBFolderReference) {
							int childFldrId = getNewID(
							        ((HspCalcMgrDBFolderReference) child)
							                .getID(), 13);
							HspCalcMgrFolder childFldr = cache
							        .getFolder(childFldrId);

							if (childFldr != null) {
								cache.moveFolder(childFldr, newFldr, sessionId);
							}
						}
					} catch (Exception e) {
						logger.fine("Unable to get folder in DB: {0}. Error: {1}",
						        e, new Object[] {
						                ((HspCalcMgrDBFolderReference) child).getName(),
						                e });
					}
				}
			} catch (Exception e) {
				logger.fine("Unable to get folder in DB: {0}. Error: {1}", e,
				        new Object[] { folder.getName(), e });
			}
		}

	}

	private void saveObjAccess(HspCalcMgrDB cache) {
		int numLinks = objAccessArray.length;

		for (int i = 0; i < numLinks; i++) {
			HspCalcMgrObjectAccess objLink = objAccessArray[i];
			try {
				int oldId = objLink.getObjectId();
				String name = objLink.getObjectName();

				// Rules are looked up by name, folders by their new id.
				HspAccessControl acl = new HspAccessControl();

				acl.setAccessMode(objLink.getAccessType()==HBRTasks.LAUNCH_TASK.getID()?HspConstants.ACCESS_LAUNCH:HspConstants.ACCESS_NO_LAUNCH);

				int newId = -1;
				int accessFlags = 0;

				// Object type 1 is a rule, looked up by name. Type 13 is a folder, looked up
				// through folderHash. Any other type leaves newId at -1 and the entry is skipped.
				if (objLink.getObjectTypeId() == 1) {
					HspCalcMgrRule rule = cache.getRule(name, null);
					if (rule != null) {
						newId = rule.getId();
					}
				} else if (objLink.getObjectTypeId() == 13) {
					newId = getNewID(oldId, 13);
					accessFlags=9;
				}

				if (newId == -1)
					throw new RuntimeException(
					        "Could not find rule or folder with name: " + name);

				acl.setObjectId(newId);
				acl.setFlags(accessFlags);

				// grant access to the user or group
				HspUser user = null;
				HspGroup group = null;
				int userGroupId = -1;

				// check if user type matches
				if (objLink.getUserGroupTypeId() == 4) {
					user = planning.getUser(objLink.getUserGroupId());
					if (user == null) {
						planning.synchronizeWithUserProvisioning();
						user = planning.getUser(objLink.getUserGroupId());
					}
					if (user != null)
						userGroupId = user.getId();
				} else if (objLink.getUserGroupTypeId() == 5) {
					// If user type doesn't matches, check for group type
					group = planning.getGroupByIdentity(objLink
					        .getUserGroupId());
					if (group == null) {
						planning.synchronizeWithUserProvisioning();
						group = planning.getGroupByIdentity(objLink
						        .getUserGroupId());
					}
					if (group != null)
						userGroupId = group.getId();
				}

				// If neither user or group was found, throw an exception.
				if (user == null && group == null) {
					throw new RuntimeException(
					        "No User or Group found even "
					                + "after synchronizing user provisioning with ID: "
					                + objLink.getUserGroupId());
				}

				acl.setUserId(userGroupId);

				// Search for the access and if found, update it else
				// add.
				HspAccessControl aclInDB = planning.getAccessControl(
				        userGroupId, newId);

				// if Access control is already there, then we should update
				// else we should add...
				if (aclInDB != null) {
					planning.updateAccessControl(acl);
				} else {
					planning.addAccessControl(acl);
				}
			} catch (Exception e) {
				logger.fine("Unable to save access control information for rule {0} in application {1}. Error: {2}",
				        e, new Object[] { String.valueOf(objLink.getObjectName()),
				                planning.getCurrentApplication(), e });
			}
		}
	}

	private void resolveRefrences(HspCalcMgrDB cache) {
		int numRuleSets = ruleSets.length;

		for (int j = 0; j < numRuleSets; j++) {
			HspCalcMgrRuleSet ruleset = ruleSets[j];
			Object key = createUniqueRuleSetKey(ruleset.getName(),
			        ruleset.getLocationSubType());

			// Do this if its not already resolved or not in unresolved Hashmap
			if (resolvedRuleSets.get(key) == null
			        && unResolvedRuleSets.get(key) == null) {

				if (!resolveRefrences(cache, ruleset)) {
					logger.fine("Unable to resolve childIds for ruleset: {0}. "
					        + "Deleting ruleset from DB.", ruleset.getName());
					// add to unresolved hashtable
					try {
						unResolvedRuleSets.put(key, ruleset);
						// This ruleset was saved earlier by saveRuleSets, so a ruleset that cannot
						// be resolved is removed from the cache again. It is reported through
						// unResolvedRuleSets.
						cache.deleteRuleSet(ruleset.getName(),
						        ruleset.getLocationSubType(), sessionId);
					} catch (Exception ignore) {

					}
				} else {
					// add to resolved hashtable
					resolvedRuleSets.put(key, ruleset);
				}

			}
		}
	}

	private HspCalcMgrKey getCalcMgrKey(String appName) {
		HspCalcMgrKey calcMgrKey = new HspCalcMgrKey();
		try {
			HspUser user = planning.getUser();

			String userName = null;
			String userId = null;
			int userObjId = -1;

			// With no current user, the key carries null names and id -1.
			if (user != null) {
				userName = user.getName();
				userId = user.getSid();
				userObjId = user.getId();
			}

			calcMgrKey.setPlanningUser(userName, userId, userObjId, planning
			        .GetSSOToken(), planning.getSessionId());

			calcMgrKey.setLocation(server, appName, null);

			return calcMgrKey;
		} catch (Exception e) {
			throw new HspRuntimeException(
			        "Error occured while creating Calc Mgr key.", e);
		}
	}

	private boolean resolveRefrences(HspCalcMgrDB cache,
	        HspCalcMgrRuleSet ruleset) {
		boolean resolved = true;
		Object[] children = ruleset.getChildrenArray();
		HspCalcMgrKey calcMgrkey = getCalcMgrKey(appName);

		// A failing child stops the loop and marks the whole ruleset unresolved. Children whose
		// launch_application names a different application are left untouched. References to the
		// source application of an LCM import are re-pointed to appName.
		for (Object child : children) {
			try {
				int newId = 0;

				if (child instanceof HspCalcMgrDBRuleReference) {
					String launchApp = ((HspCalcMgrDBRuleReference) child)
					        .getProperty("launch_application");

					if (launchApp == null
					        || launchApp.equalsIgnoreCase(ruleset.getLocation())
					        || launchApp.equalsIgnoreCase(appBeingImported)) {
						if (launchApp != null
						        && launchApp.equalsIgnoreCase(appBeingImported)) {
							((HspCalcMgrDBRuleReference) child).setProperty(
							        "launch_application", appName);
						}
						newId = getNewID(((HspCalcMgrDBRuleReference) child)
						        .getID(), 1);
						((HspCalcMgrDBRuleReference) child).setID(newId);
					}
				} else if (child instanceof HspCalcMgrDBRuleSetReference) {
					String launchApp = ((HspCalcMgrDBRuleSetReference) child)
					        .getProperty("launch_application");

					if (launchApp == null
					        || launchApp.equalsIgnoreCase(ruleset.getLocation())
					        || launchApp.equalsIgnoreCase(appBeingImported)) {
						if (launchApp != null
						        && launchApp.equalsIgnoreCase(appBeingImported)) {
							((HspCalcMgrDBRuleSetReference) child)
							        .setProperty("launch_application", appName);
						}
						Object key = null;
						HspCalcMgrRuleSet cmRuleSetChild = null;

						//if error occurs
						//if the ruleset is present in DB, then we can resolve it 
						//else we have to unresolve it
						try {
							newId = getNewID(((HspCalcMgrDBRuleSetReference) child)
							        .getID(), 2);

							((HspCalcMgrDBRuleSetReference) child)
							        .setID(newId);
							SequenceBean ruleSetChild = ((HspCalcMgrDBRuleSetReference) child)
							        .getSequenceBean(calcMgrkey);
							cmRuleSetChild = new HspCalcMgrRuleSet(
							        ruleSetChild);
							key = createUniqueRuleSetKey(cmRuleSetChild
							        .getName(), cmRuleSetChild
							        .getLocationSubType());
							newId = ruleSetChild.getId();

							// Search if ruleset is already resolved else
							// resolve its references
							if (resolvedRuleSets.get(key) == null) {
								if (resolveRefrences(cache, cmRuleSetChild)) {
									newId = getNewID(ruleSetChild.getId(),
									        2);
									cmRuleSetChild.setId(newId);
									resolvedRuleSets.put(key, cmRuleSetChild);
								} else {
									// add to unresolved hashtable
									try {
										unResolvedRuleSets.put(key,
										        cmRuleSetChild);
										logger.fine("Unable to resolve childIds for ruleset: {0}. Deleting ruleset from DB.",
										                cmRuleSetChild
										                        .getName());
										cache.deleteRuleSet(cmRuleSetChild
										        .getName(), cmRuleSetChild
										        .getLocationSubType(), sessionId);
									} catch (Exception ignore) {

									}
									//If can't resolve Child then 
									//can't resolve parent
									resolved = false;
									break;
								}
							}
						} catch (Exception e) {
							//if the ruleset is present then we can resolve it
							//else we can't
							if (cache.getRuleSet(newId) != null) {
								if (key != null && cmRuleSetChild != null) {
									resolvedRuleSets.put(key, cmRuleSetChild);
								}
							} else {
								throw e;
							}
						}
					}
				}
			} catch (Exception e) {
				resolved = false;
				break;
			}
		}

		/*
		 * Set the rule ids of the variable usages once the children are
		 * resolved.
		 */
		if (resolved) {
			VariableUsage[] usages = ruleset.getVariableUsages();
			String rulesetLoc = ruleset.getLocation();

			try {
				for (int i = 0; usages != null && i < usages.length; i++) {
					String varLoc = usages[i].getProperty("application", "");
					if (rulesetLoc.equalsIgnoreCase(varLoc)
					        || varLoc.equalsIgnoreCase(appBeingImported)) {
						if (varLoc != null && varLoc.length() > 0
						        && varLoc.equalsIgnoreCase(appBeingImported)) {
							usages[i].setProperty("application", appName);
						}
						// Only positive rule ids are remapped. An id that has no mapping is kept
						// if that rule already exists in the cache. Otherwise the ruleset becomes
						// unresolved.
						int usageRuleId = usages[i].getRuleId();

						if (usageRuleId > 0) {
							try {
								int newId = getNewID(usageRuleId,
								        1);
								usages[i].setRuleId(newId);
							} catch (Exception e) {
								// If new ID is not found, but the rule id
								// exists in DB
								// then it is valid. Just continue.
								if (cache.getRule(usageRuleId) == null) {
									throw e;
								}
							}
						}
					}
				}

				ruleset.setVariableUsages(usages);

			} catch (Exception e) {
				resolved = false;
			}
		}

		return resolved;
	}

	/**
	 * Ruleset names may repeat across plan types, so the key joins the name and the plan type. For
	 * example, "Alloc" in "Plan1" gives "Alloc_Plan1". The same key form is used for failed rules,
	 * so getStatusXml can look both up.
	 */
	private Object createUniqueRuleSetKey(String name, String locationSubType) {
		//Special care needs to be taken for created unique rulesetKey 
		//name of ruleset can be same across different plan types
		return name + "_" + locationSubType;
	}

	private void saveRules(HspCalcMgrDB cache) {
		int numRules = rules.length;

		if (fullDeploy) {
			HspCalcMgrRule[] rulesIndb = cache.getAllRules();
			HashMap<String, HspCalcMgrRule> rulesMap = new HashMap<String, HspCalcMgrRule>();

			for (int i = 0; i < numRules; i++) {
				HspCalcMgrRule rule = rules[i];
				rulesMap.put(rule.getName(), rule);
			}

			for (HspCalcMgrRule rule : rulesIndb) {
				String ruleName = rule.getName();

				// Since this is full deployment, remove rules which are dropped
				// from repository.
				if (rulesMap.get(ruleName) == null) {
					try {
						cache.deleteRule(ruleName, null, sessionId);

					} catch (Exception e) {
						logger.fine("Unable to delete rule: {0}. Error: {1}",
						        e, new Object[] { ruleName, e });
					}
				}
			}
		}

		for (int i = 0; i < numRules; i++) {
			HspCalcMgrRule rule = rules[i];
			try {

				//fall back to the bean id when the object id is not set
				int oldId = rule.getId();
				if (oldId == -1) {
					oldId = rule.getBean().getId();
				}

				if (!isValidPlanType(rule.getLocationSubType())) {
					Properties props = new Properties();
					props.setProperty("PLAN_TYPE", rule.getLocationSubType());
					throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE",
					        props);
				}

				//If it some old objects with same name as new objects are
				//going to be overwritten then the old object's variables 
				//needs to be deleted
				if (!fullDeploy) {
					HspCalcMgrRule ruleInDb = cache.getRule(rule.getName(),
					        rule.getLocationSubType());
					if (ruleInDb != null) {
						cache.deleteVariables(ruleInDb.getId(), sessionId);
					}
				}
				// Replacing the application name in the variable usages
				VariableUsage[] usages = rule.getVariableUsages();

				// The application of each variable usage is rewritten from the source application
				// to appName. Usages that name another application are left as they are.
				for (int j = 0; usages != null && j < usages.length; j++) {
					String varLoc = usages[j].getProperty("application", "");
					if (varLoc == null
					        || rule.getLocation().equalsIgnoreCase(varLoc)
					        || varLoc.equalsIgnoreCase(appBeingImported)) {
						if (varLoc != null && varLoc.length() > 0
						        && varLoc.equalsIgnoreCase(appBeingImported)) {
							usages[j].setProperty("application", appName);
						}
					}
				}

				rule.setVariableUsages(usages);

				int newRuleId = cache.saveRule(rule, sessionId);
				ruleHash.put(oldId, newRuleId);
			} catch (Exception e) {
				logger.fine("Unable to save rule: {0}. Error: {1}", e,
				        new Object[] { rule.getName(), e });
				Object key = createUniqueRuleSetKey(rule.getName(), rule
				        .getLocationSubType());

				// A rule that could not be saved has no ruleHash entry. References to it cannot
				// resolve, and it is reported with status error.
				unResolvedRules.put(key, rule);
			}
		}
	}

	/**
	 * Plan type names sit at index 1 of each planTypes row and are compared ignoring case. When
	 * planTypes is null, every plan type is rejected.
	 */
	private boolean isValidPlanType( String locationSubType) {
	    
	    if (planTypes != null) {
	        for ( String[] planType : planTypes){
	            String planTypeName = planType[1];
                if (planType[1].equalsIgnoreCase(locationSubType)) {
                    return true;
                }
	        }
	    }
	    
	    return false;
    }

    private void saveRuleSets(HspCalcMgrDB cache) {
		int numRules = ruleSets.length;

		if (fullDeploy) {
			HspCalcMgrRuleSet[] rulesetsIndb = cache.getAllRuleSets();
			HashMap<String, HspCalcMgrRuleSet> rulesetMap = new HashMap<String, HspCalcMgrRuleSet>();

			for (int i = 0; i < numRules; i++) {
				HspCalcMgrRuleSet rule = ruleSets[i];
				rulesetMap.put(rule.getName(), rule);
			}

			for (HspCalcMgrRuleSet ruleset : rulesetsIndb) {
				String rulesetName = ruleset.getName();
				// Since this is full deployment, remove rulesets which are
				// dropped from repository.
				if (rulesetMap.get(rulesetName) == null) {
					try {
						cache.deleteRuleSet(rulesetName, ruleset
						        .getLocationSubType(), sessionId);
					} catch (Exception e) {
						logger.fine("Unable to delete ruleset: {0}. Error: {1}",
						        e, new Object[] { rulesetName, e });
					}
				}
			}
		}

		for (int i = 0; i < numRules; i++) {
			HspCalcMgrRuleSet ruleset = ruleSets[i];
			Object key = createUniqueRuleSetKey(ruleset.getName(), ruleset
			        .getLocationSubType());
			// Rulesets already marked unresolved are not saved again.
			if (unResolvedRuleSets.get(key) == null) {
				try {
					//fall back to the bean id when the object id is not set
					int oldId = ruleset.getId();
					if (oldId == -1) {
						oldId = ruleset.getBean().getId();
					}
					int newId = cache.saveRuleSet(ruleset, sessionId);
					// seqHash lets getNewID(id, 2) resolve references to this ruleset.
					seqHash.put(oldId, newId);
				} catch (Exception e) {
					logger.fine("Unable to save ruleset: {0}. Error: {1}", e,
					        new Object[] { ruleset.getName(), e });
					unResolvedRuleSets.put(key, ruleset);
				}
			}
		}
	}

	private void saveResolvedRuleSets(HspCalcMgrDB cache) {
		Collection<HspCalcMgrRuleSet> col = resolvedRuleSets.values();

		for (HspCalcMgrRuleSet ruleset : col) {
			try {
				cache.saveRuleSet(ruleset, sessionId);
			} catch (Exception e) {
				logger.fine(
				        "Unable to save resolved ruleset: {0}. Error: {1}",
				        e, new Object[] { ruleset.getName(), e });
			}
		}
	}

	private void saveVariables(HspCalcMgrDB cache) {

		int numVariable = variables.length;

		for (int i = 0; i < numVariable; i++) {
			HspCalcMgrVariable variable = variables[i];

			try {
				// An empty plan type is accepted here. A non-empty one must be a plan type of the
				// application.
				if (variable.getLocationSubType()!=null && 
					variable.getLocationSubType().length()>0 &&
					!isValidPlanType(variable.getLocationSubType())) {
					
					Properties props= new Properties();
					props.setProperty("PLAN_TYPE",variable.getLocationSubType());
					throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE",props);
				}
				// Value type 9 is written through setEssbaseSubVars and is never stored in the
				// cache.
				if (variable.getValueType() == 9) {
					setEssbaseSubVars(variable.getLocationSubType(), variable
					        .getName(), variable.getValue().toString());
				} else {
					//If it some old objects with same name as new objects are
					//going to be overwritten then the old variable's launch
					//prompts need to be deleted
					if (! fullDeploy) {
						cache.deleteLaunchVariablePrompts(variable, sessionId);
					}

					// The rule id is remapped to the saved rule when ruleHash knows it. Otherwise
					// the id from the import is kept.
					Integer ruleIdInDb = ruleHash.get(new Integer(variable
					        .getRuleId()));

					if (ruleIdInDb != null) {
						variable.setRuleId(ruleIdInDb.intValue());
					}
					
					cache.saveVariable(variable, sessionId);
				}
			} catch (Exception e) {
				logger.fine("Unable to save variable: {0}. Error: {1}",
				        e, new Object[] { variable.getName(), e });
			}
		}
	}

	private void setEssbaseSubVars(String planType, String varName,
	        String varValue) {
		// Without a plan type the variable is set with 0 instead of a cube's plan type. A plan
		// type that names no cube throws, and saveVariables logs the error.
		if (planType == null || planType.length() == 0) {
			planning.essSetVariable(appName,
			        0, varName,
			        varValue);
		} else {
			HspCube cube = planning.getCube(planType);
			if (cube == null) {
				throw new RuntimeException("Invalid plan type "
				        + planType + " was specified for variable "
				        + varName);
			}
			planning.essSetVariable(appName,
			        cube.getPlanType(), varName,
			        varValue);
		}
	}

	/**
	 * Deploy the Calculation Manager definitions for the specified
	 * <code>planningBean</code> instance. These definitions are specified by the
	 * Calculation Manager XML input that contains a valid XML tree that
	 * represents Calculation Manager components.
	 * 
	 * @param xml
	 *            Calculation Manager source in XML format. This cannot be
	 *            <code>null</code>.
	 * 
	 * @throws BusinessRulesImportFailedException
	 * @throws Exception
	 */
	public void deploy(String xml) throws BusinessRulesImportFailedException, Exception {
		// The string is encoded as UTF-8 before it is parsed.
		deploy(new ByteArrayInputStream(xml.getBytes(FILE_ENCODING)));
	}

	private void checkStatus() throws BusinessRulesImportFailedException {
		String status = getDeploymentStatus();
		if (status.equalsIgnoreCase(STATUS_PARTIAL))
			throw new BusinessRulesImportFailedException(getComponentsString(
                    unResolvedRules, unResolvedRuleSets), true);
		else if (status.equalsIgnoreCase(STATUS_NO))
			throw new BusinessRulesImportFailedException(getComponentsString(
                    unResolvedRules, unResolvedRuleSets), false);
	}

	/**
	 * Deploy the Calculation Manager definitions for the specified
	 * <code>planningBean</code> instance. These definitions are specified by the
	 * Calculation Manager XML file that contains Calculation Manager
	 * components.
	 * 
	 * @param xmlFile
	 *            Calculation Manager file in XML format. This cannot be
	 *            <code>null</code>.
	 * 
	 * @throws BusinessRulesImportFailedException
	 * @throws Exception
	 */
	public void deploy(File xmlFile)
			throws BusinessRulesImportFailedException, Exception {
		InputStream in = new FileInputStream( xmlFile);
		try {
			deploy(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Deploy the Calculation Manager definitions for the specified
	 * <code>planningBean</code> instance. These definitions are specified by the
	 * Calculation Manager XML input stream that contains Calculation Manager
	 * components.
	 * 
	 * @param inputStream
	 *            Calculation Manager input stream in XML format. This cannot be
	 *            <code>null</code>.
	 * 
	 * @throws BusinessRulesImportFailedException
	 * @throws Exception
	 */	
	public void deploy(InputStream inputStream)
			throws BusinessRulesImportFailedException, Exception {
		HspCalcMgrDB cache;
		try {
			long startTime = System.currentTimeMillis();
			@SuppressWarnings("unused")
            HspCalcMgrServer server = new HspCalcMgrServer();
			int i = 0;
			cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(
					appName, null, planning.getSessionId());
			if (i == 0) {
				HspCalcMgrXmlImport xmlImp = new HspCalcMgrXmlImport(null);
				xmlImp.parse(inputStream);

				// Only type "deploy" is a full deployment. A full deployment clears the
				// repository, keeping rules, and deletes stored rules and rulesets whose names are
				// absent from the import. Any other type overwrites objects by name and keeps the
				// rest.
				fullDeploy = "deploy".equalsIgnoreCase(xmlImp.getType());

				//clear the repository only when it's a full deploy
				if (fullDeploy) {
					clearCalcMgrRepository(cache, false);
				}

				//create important Objects only if they are
				//not null
				createObjects(xmlImp.getAllObjectsArray());
			}
			// A full deploy that carries no rules, rulesets or variables clears the repository
			// including rules. Folders and access entries alone do not prevent this.
			if (fullDeploy && rules.length == 0 && ruleSets.length == 0
			        && variables.length == 0) {
				// If it is to be fully deploy then clear the
				// repository
				// only when there are no rules, rulesets and
				// variables during deployment.
				clearCalcMgrRepository(cache, true);
			} else {
				// restoring repository
				restore(cache);
			}
			long endTime = System.currentTimeMillis();
			logger.fine("Time Elapsed in seconds: {0}",
			        String.valueOf((endTime - startTime) / 1000));
		} catch (SAXParseException e) {
			logger.error("HSP-08006", e, new Object[] {
			        Integer.valueOf(e.getLineNumber()),
			        Integer.valueOf(e.getColumnNumber()) });
			throw e;
		} catch (Exception e) {
			logger.error("HSP-08007", e, new Object[0]);
			throw e;
		} finally {
			// For LCM deployments the status is turned into a BusinessRulesImportFailedException,
			// with true for partial and false for total failure. Because this runs in finally, an
			// exception thrown here replaces any exception already leaving the try block.
			if (lcmDeploy) {
				checkStatus();
			}
		}
	}

	/**
	 * Clear the Calculation Manager repository for the specified
	 * <code>planningBean</code> instance.  This method clears all
	 * Calculation Manager components in the specified application
	 * in the planning instance.
	 */	
	public void clearRepository() {

		try {

			long startTime = System.currentTimeMillis();
			@SuppressWarnings("unused")
            HspCalcMgrServer server = new HspCalcMgrServer();
			HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(appName, null, planning.getSessionId());
			// clear the repo
			clearCalcMgrRepository(cache, true);

			long endTime = System.currentTimeMillis();

			logger.fine("Time Elapsed in seconds: {0}",
			        String.valueOf((endTime - startTime) / 1000));
		} catch (Exception t) {
			logger.error("HSP-08007", t, new Object[0]);
		}
	}

	private void clearCalcMgrRepository(HspCalcMgrDB cache, boolean clearRules)
	        throws Exception {
		cache.clearCalcMgrRepository(clearRules, sessionId);
	}

	/**
	 * Calculation Manager Deployment from external Java Application to Planning
	 * Server.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		File logFile = null;
		PrintWriter logWriter = null;
		HyperionPlanningBean planning = null;
		try {
			// args[0] is the application, and args[1] is either "clear" or the XML file path.
			// args[2] is an optional LCM flag and args[3] an optional plan type. The log-on's user
			// and password are the system properties hsp.admin.user and hsp.admin.password.
			planning = new HyperionPlanningBean();
			planning.Login("localhost", System.getProperty("hsp.admin.user", "admin"),
			        System.getProperty("hsp.admin.password", "password"), args[0]);

			boolean isLcmDeploy = false;
			if (args.length > 2 && args[2] != null) {
				isLcmDeploy = args[2].equalsIgnoreCase("true");
			}
			String planType = null;
			if (args.length > 3 && args[3] != null) {
				planType = args[3];
			}
			HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(planning,
			        isLcmDeploy, planType, -1);

			if (args[1].equalsIgnoreCase("clear")) {
				deployer.clearRepository();
			} else {
				deployer.deploy(new File(args[1]));
				
				String statusXml = deployer.getStatusXml();
				logger.fine("Status XML is : {0}", statusXml);
			}

		} catch (Throwable t) {
			logger.finest(t);
		} finally {
			if (logWriter != null) {
				logWriter.flush();
				logWriter.close();
			}

			try {
				if (logFile != null) {
					logFile.delete();
				}
			} catch (Exception ignore) {

			}

			if (planning != null) {
				planning.LogOff();
			}
		}

		// The process always exits with 0, even after a failure logged above.
		System.exit(0);
	}

	/**
	 * Variable id lookup is not supported and always throws.
	 */
	public int getNewVariableID(int product, String appName, 
						String planType, String ruleName, String name)
		throws Exception {

		throw new UnsupportedOperationException("Not implmeneted for Planning CalcMgr!");
	}	
	
	/**
	 * This maps an id from the imported XML to the id assigned when the object was saved in this
	 * deployment. Type 1 is a rule, 2 is a ruleset and 13 is a folder. It throws when there is no
	 * mapping, and callers rely on that exception to mark a reference as unresolved.
	 */
	@Override
	public int getNewID(int oldID, int type) throws Exception {
		Integer id;
		switch (type) {
		case 1:
			id = ruleHash.get(new Integer(oldID));
			if (id == null) {
				throw new Exception("Could not resolve Rule id: " + oldID);
			}

			return id.intValue();
		case 2:
			id = seqHash.get(new Integer(oldID));
			if (id == null) {
				throw new Exception("Could not resolve RuleSet id: " + oldID);
			}

			return id.intValue();
		case 13:
			id = folderHash.get(new Integer(oldID));
			if (id == null) {
				throw new Exception("Could not resolve Folder id: " + oldID);
			}

			return id.intValue();
		default:
			throw new Exception("Invalid object type: " + type);
		}
	}

	/**
	 * Get an XML document describing the status of each rule and ruleset of
	 * the last deployment operation on the <code>HspCalcMgrDeployer</code>.
	 * 
	 * @return The status XML; each status may be success, error or warning,
	 *         as defined by <code>STATUS_YES</code>, <code> STATUS_NO</code>
	 *         and <code>STATUS_PARTIAL</code>.
	 * 
	 * @see #deploy(File)
	 */
	public String getStatusXml() throws Exception {
		Document doc = XmlObject.createXmlDocument();
		Element root = doc.createElement("status");

		doc.appendChild(root);
		root.setAttribute("type", getDeploymentStatus());

		Element rulesNode = doc.createElement("rules");
		root.appendChild(rulesNode);

		Element ruleSetsNode = doc.createElement("rulesets");
		root.appendChild(ruleSetsNode);

		// Rules are listed from the deployed rules array. Rulesets come from the resolution maps,
		// so rulesets never processed do not appear.
		for (HspCalcMgrRule rule : rules) {
			Object key = createUniqueRuleSetKey(rule.getName(), rule
			        .getLocationSubType());
			Element statusNode = doc.createElement("rule");
			statusNode.setAttribute("name", rule.getName());
			statusNode.setAttribute("application", rule.getLocation());
			statusNode.setAttribute("plantype", rule.getLocationSubType());

			String status = STATUS_YES;
			if (unResolvedRules.get(key) != null) {
				status = STATUS_NO;
			}
			statusNode.setAttribute("type", status);
			rulesNode.appendChild(statusNode);
		}

		// resolved rulesets are reported with status STATUS_YES
		Collection beanCol = resolvedRuleSets.values();
		appendBeanCollectionStatus(doc, ruleSetsNode, beanCol, "ruleset",
		        STATUS_YES);

		// If the obj was found in the unresolved hash object then its status
		// will be STATUS_NO.
		beanCol = unResolvedRuleSets.values();
		appendBeanCollectionStatus(doc, ruleSetsNode, beanCol, "ruleset",
		        STATUS_NO);

		return XmlObject.getXML(doc);
	}

	/**
	 * The status is partial when some but not all components failed. For example, with 3 rules and
	 * 2 rulesets, 1 failure gives 1 < 5 and so "warning"; 5 failures give "error". The count of
	 * failures includes child rulesets that were recorded during recursive resolution.
	 */
	public String getDeploymentStatus() {
		String status = STATUS_YES;
		if (unResolvedRules.size() > 0 || unResolvedRuleSets.size() > 0) {
			if (unResolvedRules.size() + unResolvedRuleSets.size() < rules.length
			        + ruleSets.length) {
				status = STATUS_PARTIAL;
			} else {
				status = STATUS_NO;
			}
		}
		return status;
	}

	//"rules failed" would be a Map<String,HspCalcMgrRule>
	//"ruleSets failed" would be a Map<String, HspCalcMgrRuleSet>
	private String getComponentsString(Map rulesFailed, Map ruleSetsFailed) {
		// For example, this gives "Rules: [A], Rulesets: [B, C]". The result is empty when nothing
		// failed.
		StringBuffer buf = new StringBuffer();

		if (rulesFailed.size() > 0) {
			buf.append("Rules: ");
			buf.append(toString(rulesFailed));
			if (ruleSetsFailed.size() > 0) {
				buf.append(", ");
			}
		}

		if (ruleSetsFailed.size() > 0) {
			buf.append("Rulesets: ");
			buf.append(toString(ruleSetsFailed));
		}

		return buf.toString();
	}

	private String toString(Map map) {
		if (map == null)
			return null;

		StringBuffer sb = new StringBuffer();

		sb.append("[");

		Iterator iterator = map.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();

			if (entry == null) {
				// A null entry appends the text "null".
				sb.append((String) null);
			} else {
				Object value = entry.getValue();
				String name = null;

				if (value instanceof HspCalcMgrRule) {
					name = ((HspCalcMgrRule) value).getName();
				} else if (value instanceof HspCalcMgrRuleSet) {
					name = ((HspCalcMgrRuleSet) value).getName();
				}

				if (name != null) {
					sb.append(name);
				}
			}

			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}

		sb.append("]");

		return sb.toString();
	}

	private void appendBeanCollectionStatus(Document doc, Element parentNode,
	        Collection beanCol, String nodeTag, String statusValue) {
		CoreBean bean;

		for (Object obj : beanCol) {
			Element statusNode = doc.createElement(nodeTag);
			bean = null;

			if (obj instanceof HspCalcMgrRule) {
				bean = ((HspCalcMgrRule) obj).getBean();
			} else if (obj instanceof HspCalcMgrRuleSet) {
				bean = ((HspCalcMgrRuleSet) obj).getBean();
			} else {
				bean = (CoreBean) obj;
			}

			if (bean != null) {
				statusNode.setAttribute("name", bean.getName());
				statusNode.setAttribute("application", bean.getLocation());
				statusNode.setAttribute("plantype", bean.getPlanType());
				statusNode.setAttribute("type", statusValue);

				parentNode.appendChild(statusNode);
			}
		}
	}
}
