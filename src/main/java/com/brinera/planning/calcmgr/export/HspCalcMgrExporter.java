/*
 * Builds one XML document with an "HBRRepo" root that holds Calc Manager rules, rulesets, the
 * variables they use, and launch security entries for rules. Callers queue beans in the shared
 * list through addObject, addObjects or the export(Map) and export(String) entry points, then call
 * export(boolean). That method resets the per-document state, builds the skeleton and runs the
 * private export(List). export(List) first expands the queue with ruleset children and used
 * variables, optionally normalizes IDs, and then writes each bean once. planning and appName are
 * static, so the most recently constructed exporter sets them for every instance and for
 * getBeansMap.
 */
package com.brinera.planning.calcmgr.export;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.VariableBean;
import com.brinera.calcmgr.beans.VariableUsage;
import com.brinera.calcmgr.common.Util;
import com.brinera.calcmgr.core.RepoObjTypes;
import com.brinera.calcmgr.xml.IDNormalizer;
import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.calcmgr.xml.XmlUtil;
import com.brinera.planning.BusinessRulesExportFailedException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchServerImpl;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class contains logic needed to get export rules, rulesets, variables, groups, users, etc...
 * 
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class HspCalcMgrExporter {
	// Queue of beans to export; nothing in this class clears it, so each export call writes
	// everything queued so far, including beans added for earlier calls.
	protected ArrayList list = new ArrayList();
	// Container elements of the current document; export(boolean) recreates them for every
	// document, and the write methods create them lazily only if they are null.
	protected Element rulesets = null, rules = null, components = null;
	protected Element variables = null, templates = null, folders = null, security = null, deployNode =  null, root = null;
	protected Document doc = null;
	// Beans already written into the current document, each mapped to itself; lookups rely on the
	// beans' equals and hashCode.
	protected Hashtable exportedObjects = new Hashtable();
	private boolean includeChildren = true;
	// Static fields overwritten by every constructor call and shared by all instances and by the
	// static main and getBeansMap.
	private static HyperionPlanningBean planning = null;
	private static String appName = null;
	
	private static final String LOG_FILE_ENCODING = "UTF-8";
	
	public static final String RULES = "RULES";
    public static final String SEQUENCES = "SEQUENCES";
	
	private static final String LAUNCH_TYPE = "launch";
	
	private static final String IDENTITY_ATTR_NAME = "identity";
	
	private static final String GROUP_TYPE = "group";
	private static final String USER_TYPE = "user";
	
	// Maps the key from getAccessKey to its access element, so several ACL entries for the same
	// rule and plan type land under a single access node.
	private HashMap accessMap = new HashMap();
	// Static counter for export-local user and group IDs; it is never reset, so numbering
	// continues across documents built in the same JVM.
	private static int userId = 0;
	// Maps a Planning user or group ID to its export-local ID; cleared at the start of each
	// document.
	private HashMap userMap = new HashMap();	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
	
    private boolean normalizeID = false;
    
    
	public HspCalcMgrExporter(HyperionPlanningBean planningBean) {
		this(planningBean, false);
	}

	// Also calls the static XmlUtil.setSortPropertyNodes(true) on every construction; normalizeID
	// decides whether export(List) runs an IDNormalizer over the beans.
	public HspCalcMgrExporter(HyperionPlanningBean planningBean, boolean normalizeID) {
		if(planningBean == null){
			throw new IllegalArgumentException("One or more arguments are missing. A valid Planning bean instance must be provided.");
		}
        planning = planningBean;
        this.normalizeID = normalizeID;
		appName = planningBean.getCurrentApplication();
		XmlUtil.setSortPropertyNodes(true);
	}

    /**
     * Use this method to export a list of rules and ruleset
     * 
     * @param objsMap Map of rules and ruleset objects.
     * @param out xml writer
     * @throws Exception
     */
    public void export(Map objsMap, PrintWriter out) throws Exception{
        
        // Lists are read under RULES and then SEQUENCES and cast to ArrayList, so a map holding
        // another List type fails with ClassCastException; a null map still produces a document
        // from whatever is already queued.
        if(objsMap != null){
            ArrayList list = (ArrayList)objsMap.get(HspCalcMgrExporter.RULES);
            if(list != null && list.size() > 0) {
                addObjects(list);
            }
            list = (ArrayList)objsMap.get(HspCalcMgrExporter.SEQUENCES);
            if(list != null && list.size() > 0) {
                addObjects(list);
            }
        }
        
        // Always produces formatted output; the writer is flushed but not closed, so the caller
        // keeps ownership of it.
        String xml = export(true);
        out.print(xml);
        out.flush();
        
    }

    /**
     * Use this method to export a single rule or ruleset
     * 
     * @param objName    Name of the object to be exported
     * @param objType    Type of the object to be exported (1 = rule, 2 = ruleset)
     * @param out xml writer
     * @throws Exception
     */
    public void export(String objName, int objType, PrintWriter out) throws Exception{
        // A null or empty name writes nothing at all, not even an empty skeleton.
        if(objName != null && objName.length() >0){
            
            HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(appName, null, planning.getSessionId());

            CoreBean bean = null;
            // 1 selects a rule and 2 a ruleset; any other type, or a name missing from the cache,
            // adds nothing, but the document is still written from the beans already queued.
            if(objType == 1){
                HspCalcMgrRule rule = cache.getRule(objName, null);
                if(rule != null){
                    bean = rule.getBean();
                }
                
            } else if(objType == 2){
                HspCalcMgrRuleSet ruleSet = cache.getRuleSet(objName, null); 
                if(ruleSet != null){
                    bean = ruleSet.getBean();
                }
            }
            
            if(bean != null){
                // The bean stays in the shared list, so later export calls on this instance
                // include it again.
                list.add(bean);
            }
            
            String xml = export(true);
            out.print(xml);
            out.flush();
            
        }
        
    }

	/**
	 * This method returns a xml representation of exported rules
	 * 
	 * @param format
	 *            true/false.
	 * @exception Exception
	 * @return String
	 * @throws BusinessRulesExportFailedException
	 */
	public String export(boolean format) throws BusinessRulesExportFailedException, Exception {
		// Resets all per-document state (security node, access and user maps, written-object set);
		// the queue and the static userId counter are left as they are.
		doc = XmlObject.createXmlDocument();
		security = null;
		accessMap.clear();
		userMap.clear();
		exportedObjects.clear();
		root = doc.createElement("HBRRepo");
		doc.appendChild(root);
		// The four containers are appended in a fixed order before any bean is written, so they
		// appear even when the queue is empty; a security section, if any, is appended after them.
		root.appendChild(variables = doc.createElement("variables"));
		root.appendChild(rulesets = doc.createElement("rulesets"));
		root.appendChild(rules = doc.createElement("rules"));
		root.appendChild(components = doc.createElement("components"));
        
	    // The catch rethrows the exception unchanged, so a BusinessRulesExportFailedException
	    // reaches the caller with no XML returned, even though part of the document was built.
	    try {
	        export(list);
	    } catch (Exception e) {
	        throw e;
	    }
	    String xml = XmlObject.getXML(doc);
	    if (!format) {
	        return xml;
	    }
	    // The buffer starts at the raw length plus 100 characters as headroom for the whitespace
	    // that formatting adds.
	    StringBuffer buf = new StringBuffer(xml.length() + 100);
	    XmlObject.format(xml, buf);
	    return buf.toString();
	}

	private void setExportType() {
		root.setAttribute("type", "deploy");
	}
	
    // Sentinel that resetIDsInVariableUsages writes into a usage's rule ID in place of any
    // positive ID.
    private static final int RULE_ID_TO_BE_RESOLVED = -100;

	// Rewrites the bean's variable usages in place before IDs are captured or normalized. A usage
	// with rule ID 42 and ID 7 becomes rule ID -100 and ID -1, while zero or negative values stay
	// unchanged. A null usage array is skipped and then passed back to the setter as null.
	private void resetIDsInVariableUsages(SequenceBean bean) {
		
	    VariableUsage varUsage[] = bean.getVariableUsages();
		
		// Reset only the IDs that are > 0; IDs of -1 are left unchanged.
		for (int j = 0; varUsage != null && j < varUsage.length; j++) {
			if (varUsage[j].getRuleId() > 0) {
			    varUsage[j].setRuleId(RULE_ID_TO_BE_RESOLVED);
			}
            if (varUsage[j].getId() > 0) {
            	varUsage[j].setId(-1);
            }
		}
		bean.setVariableUsages(varUsage);
		
	}
    // Same reset as the SequenceBean overload, written separately because RuleBean and
    // SequenceBean are separate types here.
    private void resetIDsInVariableUsages(RuleBean bean) {
        
        VariableUsage varUsage[] = bean.getVariableUsages();
        
        // Reset only the IDs that are > 0; IDs of -1 are left unchanged.
        for (int j = 0; varUsage != null && j < varUsage.length; j++) {
            if (varUsage[j].getRuleId() > 0) {
                varUsage[j].setRuleId(RULE_ID_TO_BE_RESOLVED);
            }
            if (varUsage[j].getId() > 0) {
                varUsage[j].setId(-1);
            }
        }
        bean.setVariableUsages(varUsage);
        
    }
	
	// Works in two passes: the first builds newList from the queue plus ruleset children and used
	// variables, and the second writes each distinct bean. Failures of rules and rulesets in
	// either pass are collected, and a single exception is thrown at the end.
	private void export(List list) throws BusinessRulesExportFailedException, Exception {

		// An empty queue returns without error, leaving only the empty skeleton in the document.
		if(list.size() == 0){
			return;
		}
		
        // Failure maps are keyed by the bean itself, so a bean that fails in both passes is listed
        // once, with the later exception.
        Map rulesFailed = new HashMap();
        Map ruleSetsFailed = new HashMap();
	
        // The ID's of the object will be overrided only if normalization is turned
        // on.
        
        // Collect the beans to export together with their child rules, rulesets
        // and the variables they use
        List newList = new ArrayList();
        // Only SequenceBean and RuleBean entries are expanded; queued objects of any other type,
        // including VariableBeans, are not copied into newList and so are not written. A ruleset
        // is added before its children are resolved, so if child resolution fails it is still
        // written in the second pass, while its failure stays recorded.
        for (Object object : list) {
                if (object instanceof SequenceBean) {
                    try {
                        resetIDsInVariableUsages((SequenceBean)object);
                        addToListIfNotFound(newList, object);
                        
                        addSequenceChildrenToList((SequenceBean) object, newList);
                        
                    } catch (Exception e) {
                    
                        logger.fine("Export failed for Ruleset: {0}. Error: {1}",((SequenceBean) object).getName(), e);
                        // If export of particular ruleset fails for some reason, we
                        // will continue exporting other rulesets
                        ruleSetsFailed.put(object, e);
                    }
        
                } else if(object instanceof RuleBean) {
                	try {
						resetIDsInVariableUsages((RuleBean) object);
						addToListIfNotFound(newList, object);
						addVariablesForRuleToList((RuleBean) object, newList);
                	} catch (Exception e) {
                	
                		logger.fine("Export failed for Rule: {0}. Error: {1}", ((RuleBean) object).getName() , e);
                		// If export of particular rule fails for some reason, we
                		// will continue exporting other rules
                		rulesFailed.put(object, e);
				}
                }
        }
		// Records each bean's ID before normalization, keyed by instance identity, because
		// exportRuleSecurity must read ACL entries under the stored ID.
		Map oldIds = new IdentityHashMap();
		for (Object object : newList) {
			if (object instanceof CoreBean)
				oldIds.put(object, new Integer(((CoreBean) object).getId()));
		}
		// The normalizer exists only when normalizeID is set; it rewrites IDs across all of
		// newList at once and is released after every bean is written.
		IDNormalizer normalizer = null;
		if (normalizeID)
			normalizer = new IDNormalizer();
		if (normalizer != null)
			normalizer.normalize(newList);
		
		// exportedObjects is cleared on each export(boolean) call, so an object is written once
		// per document.
		for (Object object : newList) {
			// The check and the canAddObject call below make each bean appear once per document,
			// even when the list repeats it.
			if (existObject(object))
				continue;

			// This ID is the one read before normalization.
			// exportRuleSecurity looks up the ACL entries by it, and keys the access node by the
			// bean's current ID.
			int beanOldId = -1;
			// Falls back to the current ID if no recorded ID exists; for non-CoreBean objects it
			// stays -1.
			if (object instanceof CoreBean) {
				Integer oldId = (Integer) oldIds.get(object);
				beanOldId = oldId != null ? oldId.intValue() : ((CoreBean) object).getId();
			}

			if (object instanceof SequenceBean) {
				try {
					exportSequence((SequenceBean) object);
				} catch (Exception e) {
					logger.fine("Export failed for Ruleset: {0}. Error: {1}",((SequenceBean) object).getName(), e);
                    // If export of particular ruleset fails for some reason, we
                    // will continue exporting other rulesets
					ruleSetsFailed.put(object, e);
				}

			} else if (object instanceof RuleBean) {
				try {
					exportRule((RuleBean) object);
					// Security is written only for rules, and only when exportRule succeeded;
					// rulesets and variables get no access nodes.
					exportRuleSecurity((RuleBean) object, beanOldId);					
				} catch (Exception e) {
					logger.fine("Export failed for Rule: {0}. Error: {1}", ((RuleBean) object).getName(), e);
					// If export of particular rule fails for some reason, we
					// will continue exporting other rules
					rulesFailed.put(object, e);
				}
			} else if (object instanceof VariableBean) {
				try {
					exportVariable((VariableBean) object);
				} catch (Exception e) {
					// Variable failures are only logged; they are not counted toward the exception
					// thrown below.
					logger.fine("Export failed for Variable: {0}. Error: {1}", ((VariableBean) object).getName(), e);
					// If export of particular variable fails for some reason, we
					// will continue exporting other variables
				}
				
			}

			// The bean is marked written whether or not its export succeeded, so a failed bean is
			// not retried within this document.
			canAddObject(object);
		}
		if (normalizer != null)
			normalizer.release();

		if(rulesFailed.size() == 0 && ruleSetsFailed.size() == 0) {
			return;
		}

		// Failure count is compared with the size of the original queue, not of newList, so failed
		// child beans count as well. With 3 queued rulesets and 1 failure the flag is true; with 3
		// failures it is false.
		if(rulesFailed.size() + ruleSetsFailed.size() < list.size()) {
			throw new BusinessRulesExportFailedException(getComponentsString(rulesFailed, ruleSetsFailed), true);
		} else {
			throw new BusinessRulesExportFailedException(getComponentsString(rulesFailed, ruleSetsFailed), false);
	    }
	}

	// Uses List.contains, so equality follows the beans' equals, and each call scans the whole
	// list.
	private void addToListIfNotFound(List artifactList, Object bean) {
        if(!artifactList.contains(bean)) {
        	artifactList.add(bean);
        }
    }

	// Produces text such as "Rules: [a, b], Rulesets: [c]"; the order inside each bracket follows
	// HashMap iteration order.
	private String getComponentsString( Map rulesFailed, Map ruleSetsFailed ) {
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

	
	// Returns null for a null map; every key must be a CoreBean, since its name is what gets
	// printed.
	public static String toString(Map  map) {
		if(map == null){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(final Iterator iterator = map.entrySet().iterator(); iterator.hasNext();){
			Map.Entry entry = (Map.Entry)iterator.next();
			if(entry == null){
				sb.append((String)null);
			}
			else{
				sb.append(((CoreBean)entry.getKey()).getName());
			}
			if(iterator.hasNext()){
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	// Returns true only when the object was not yet recorded and is now added; null is never
	// recorded.
	private boolean canAddObject(Object object) {
		if (object == null) {
			return false;
		} else {
			if (!existObject(object)) {
				exportedObjects.put(object, object);
				return true;
			} else
				return false;
		}
	}

	public boolean existObject(Object object) {
		if (object == null) {
			return false;
		} else {
			return exportedObjects.get(object) != null;
		}

	}

	// Appends the XML the bean generates for itself; the container check matters only if the
	// document skeleton was not built first.
	protected void exportVariable(VariableBean bean) throws Exception {
		if (variables == null) {
			root.appendChild(variables = doc.createElement("variables"));
		}		
		variables.appendChild(bean.generateXML(doc));
	}

	// Looks up each variable name the rule uses, by plan type and rule ID, and queues its bean
	// once. Names starting with "&" are skipped without a lookup. A missing variable throws
	// HspRuntimeException carrying VAR_NAME, which makes the calling rule or ruleset count as
	// failed.
	private void addVariablesForRuleToList(CoreBean rule, List list) throws Exception {
    	String[] varNamesUsed = HspCalcMgrLaunchServerImpl.getVariablesUsedByRule2(rule);
    	
        HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(appName, null, planning.getSessionId());
        for (String aVarNamesUsed : varNamesUsed) {
            if (!aVarNamesUsed.startsWith("&")) {
                HspCalcMgrVariable var = cache.getVariable(aVarNamesUsed, rule.getPlanType(), rule.getId());
                if (var == null) {
                    Properties props = new Properties();
                    props.setProperty("VAR_NAME", aVarNamesUsed);
                    throw new HspRuntimeException("MSG_ERROR_RETRIEVING_VAR", props);
                }
                VariableBean bean = var.getBean();
                addToListIfNotFound(list, bean);
            }
        }
    }

	
	// Like exportVariable, appends the rule's own XML under the rules container.
	protected void exportRule(RuleBean bean) throws Exception {
		if (rules == null) {
			root.appendChild(rules = doc.createElement("rules"));
		}
		rules.appendChild(bean.generateXML(doc));
	}
	
	// Appends the ruleset's own XML under the rulesets container.
	protected void exportSequence(SequenceBean bean) throws Exception {
		if (rulesets == null) {
			root.appendChild(rulesets = doc.createElement("rulesets"));
		}
		rulesets.appendChild(bean.generateXML(doc));
	}
	


	// Reads the ACL by the pre-normalization ID but keys and labels the access node with the
	// bean's current ID. For a fresh JVM, the first entry for Planning ID 5 moves userId from 0 to
	// 1, maps 5 to 1 and writes an identity node with id "1". Later entries for ID 5 reuse 1. An
	// ID that is neither group nor user is still mapped but gets no identity node.
	private void exportRuleSecurity(RuleBean bean, int beanOldId) {
		Vector aclList = planning.getSecurity(beanOldId, true);
		Element accesNode = null;

		for (int i = 0; i < aclList.size(); i++) {
			HspAccessControl acl = (HspAccessControl) aclList.get(i);
			accesNode = (Element) accessMap.get(this.getAccessKey(bean.getId(),
					bean.getPlanType()));
			if (accesNode == null) {
				accesNode = createAccessNode(bean.getId(),bean.getObjectType(),bean.getPlanType(),appName);
				accessMap.put(this.getAccessKey(bean.getId(), bean.getPlanType()), accesNode);
			}
			if (userMap.get(new Integer(acl.userId)) == null) {
				userId = userId + 1;
				userMap.put(new Integer(acl.userId), new Integer(userId));
				HspGroup group = planning.getGroup(acl.userId);
				if(group != null) {
					createGroupNode(group.getSid(), userId);	
				} else {
					HspUser user = planning.getUser(acl.userId);
					if(user != null) {
						createUserNode(user.getSid(), userId);
					}
				}
			} 
			// Only launch and deny modes add a user entry, with "yes" or "no"; other modes still
			// create the access node and the ID mapping.
			if (acl.getAccessMode() == HspConstants.ACCESS_LAUNCH) {
				addAccessForUser(accesNode, userMap.get(new Integer(
						acl.userId)), "yes");
			} else if (acl.getAccessMode() == HspConstants.ACCESS_DENY) {
				addAccessForUser(accesNode, userMap.get(new Integer(
						acl.userId)), "no");
			}
		}
	}
	
	// For ID 12 and plan type "Plan1" the key is "12_Plan1".
	private String getAccessKey(int objId,String planType){
		return String.valueOf(objId) + "_" + planType;
	}
	
	// Creates the security section on first use. The appName parameter shadows the static field,
	// and obj_type holds the name RepoObjTypes returns for the numeric type.
	public Element createAccessNode(int ruleId,int objType,String planType,String appName) {
		Element node = null;
		if (security == null)
			root.appendChild(security = doc.createElement("security"));
		node = createNode(security, "access");
		node.setAttribute("id", String.valueOf(ruleId));
		node.setAttribute("app", appName);
		node.setAttribute("type", LAUNCH_TYPE);
		node.setAttribute("obj_type",
				RepoObjTypes.getObjectType(objType));
		node.setAttribute("plantype", planType);
		return node;
	}
	
	// userGroupID is the export-local Integer from userMap, so the entry points at an identity
	// node by its numeric id.
	public void addAccessForUser(Element accesNode,
			Object userGroupID, String access) {
		Element node = this.createNode(accesNode, "user");
		node.setAttribute("id", String.valueOf(userGroupID));
		createPropertyNode(node, "access", access);
	}

	// Users and groups both use the "user" tag and differ only in the type attribute; the identity
	// property holds the SID and is omitted when the SID is null or empty.
	public Element createUserNode(String userGroupID, int userId) {
		Element node = null;
		if (security == null)
			root.appendChild(security = doc.createElement("security"));
		node = this.createNode(security, "user");
		node.setAttribute("id", String.valueOf(userId));
		node.setAttribute("type", USER_TYPE);
		this.createPropertyNode(node, IDENTITY_ATTR_NAME, userGroupID);
		return node;
	}

	// Same layout as createUserNode, with type set to group.
	public Element createGroupNode(String userGroupID, int userId) {
		Element node = null;
		if (security == null)
			root.appendChild(security = doc.createElement("security"));
		node = this.createNode(security, "user");
		node.setAttribute("id", String.valueOf(userId));
		node.setAttribute("type", GROUP_TYPE);
		this.createPropertyNode(node, IDENTITY_ATTR_NAME, userGroupID);
		return node;
	}

	// With a null parent the element is created in the document but left detached.
	public Element createNode(Element parent, String tag) {
		Element node = doc.createElement(tag);
		if (parent != null) {
			parent.appendChild(node);
		}
		return node;
	}
	
	// Null or empty values create no property element at all.
	private void createPropertyNode(Element parent, String key, String value) {
		if ((value == null) || (value.length() == 0)) {
			return;
		}
		Element element = doc.createElement("property");
		XmlUtil.setAttribute(element, "name", key);
		if (value == null) {
			value = "";
		}
		element.appendChild(doc.createTextNode(value));
		if (parent != null) {
			parent.appendChild(element);
		}
	}


	/**
	 * Adds a rule, rule set, variable bean
	 * 
	 * @param object
	 *            rule, rule set, variable bean
	 */
	public void addObject(Object object) {
		// Null objects are ignored.
		if (object != null) {
			list.add(object);
		}
	}

	// Nothing is queued for a null or empty array.
	public void addObjects(Object[] objects) {
		if (objects != null && objects.length > 0) {
			Util.addToList(list, objects);
		}
	}
	
	// The parameter shadows the field, so this.list names the queue.
	public void addObjects(List list ) {
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
		}
	}

	// Builds the unformatted XML and hands it to XmlObject.formatXML to write to the file.
	public void export(File file) throws Exception {
		XmlObject.formatXML(export(), file);
	}

	public String export() throws Exception {
		return export(false);
	}

	// Resolves each child reference through a key built from the app, the plan type, the session
	// and the default cluster name. Rule children are reset, queued and expanded with their
	// variables. Nested rulesets are expanded first and then queued, so they are written after
	// their descendants. An HspRuntimeException whose inner exception is
	// InvalidApplicationException skips only that child; any other exception stops the remaining
	// children.
	private void addSequenceChildrenToList(SequenceBean bean, List list) throws Exception {
		if(includeChildren) {
			Object[] exportBeans = bean.getChildren();
			HspCalcMgrKey calcMgrkey = new HspCalcMgrKey("", appName, bean
					.getPlanType(), "", "", "", planning.getSessionId());
			calcMgrkey.setApplication(appName);
			calcMgrkey.setPlnServer(planning.getDefaultCluster().getName());
			for (int i = 0; i < exportBeans.length; i++) {
				Object child = exportBeans[i];
                    try{
    					if (child instanceof HspCalcMgrDBRuleReference) {
    						RuleBean ruleSetChild = ((HspCalcMgrDBRuleReference) child)	.getRuleBean(calcMgrkey);
    						resetIDsInVariableUsages(ruleSetChild);
    						addToListIfNotFound(list, ruleSetChild);
    						addVariablesForRuleToList(ruleSetChild, list);
    					} else if (child instanceof HspCalcMgrDBRuleSetReference) {
    						SequenceBean ruleSetChild = ((HspCalcMgrDBRuleSetReference) child).getSequenceBean(calcMgrkey);
    						resetIDsInVariableUsages(ruleSetChild);
    						addSequenceChildrenToList(ruleSetChild, list);
    						addToListIfNotFound(list, ruleSetChild);
    					}
                    }catch(HspRuntimeException e){
                        if(e.getInnerException() instanceof InvalidApplicationException){
                            logger.fine(e);
                        }else{
                            throw e;
                        }
                    }
			}
		}
	}
    
	/**
	 * Test code
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
        
        // Expects args[0] as the application name, args[1] as the output file and args[2] as the
        // normalize flag; credentials come from the hsp.admin.user and hsp.admin.password system
        // properties.
        File xmlFile = null;
        PrintWriter xmlWriter = null;
        HyperionPlanningBean planning = null;
		try {
			// args[0] = applicaiton name, args[1] = xml output file name, 
			// args[2] = whether to normalize the xml or not = true or false			
			planning = new HyperionPlanningBean();
			planning.Login("localhost", System.getProperty("hsp.admin.user", "admin"),
			        System.getProperty("hsp.admin.password", "password"), args[0]);
			// The constructor must run before getBeansMap, because it sets the static planning and
			// appName that getBeansMap reads.
			HspCalcMgrExporter exporter = new HspCalcMgrExporter(planning, HspUtils.getBooleanFromString(args[2], false));
			xmlFile = new File(args[1]);
			xmlWriter = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(xmlFile), LOG_FILE_ENCODING));
			exporter.export(getBeansMap(), xmlWriter);

		} catch (Throwable t) {
		    
		    logger.fine(t);
		    
		} finally {
		  
		    // The writer is closed and the session logged off even when login or export failed
		    // part way.
		    if ( xmlWriter != null ){
		        xmlWriter.flush();
		        xmlWriter.close();
		    }
		    if(planning != null){
		        planning.LogOff();
		    }
		}
        System.exit(0);

	}

	/**
	 * Collects the beans of all rules and rulesets of the current application.
	 * 
	 * @return map of rule beans and ruleset beans
	 */
	private static Map getBeansMap() throws Exception {
	    // Collects the beans of every cached rule and ruleset into ArrayLists under the RULES and
	    // SEQUENCES keys, matching the casts in export(Map, PrintWriter).
	    Map allBeansMap = new HashMap();
	    
	    HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(appName, null, planning.getSessionId());
	    
	    // Rules
        HspCalcMgrRule rules[] = cache.getAllRules();
        ArrayList ruleBeans = new ArrayList();
        for ( int i = 0; i < rules.length; i++){
            HspCalcMgrRule rule = rules[i];
            ruleBeans.add(rule.getBean());
        }

        // Rule Sets
        HspCalcMgrRuleSet ruleSets[] = cache.getAllRuleSets();
        ArrayList ruleSetBeans = new ArrayList();
        for ( int i = 0; i < ruleSets.length; i++){
            HspCalcMgrRuleSet ruleSet = ruleSets[i];
            ruleSetBeans.add(ruleSet.getBean());
        }
	    

        allBeansMap.put(HspCalcMgrExporter.RULES, ruleBeans);
        allBeansMap.put(HspCalcMgrExporter.SEQUENCES, ruleSetBeans);
        
        return allBeansMap;
    }

}
