/*
 * Converts calc manager XML into planning objects by extending XmlImport. The logger-taking
 * constructor registers handlers for access, security and DimensionMapping tags. While parsing,
 * startTagElement keeps the HBRRepo type attribute and routes security and dimension-mapping tags
 * to their handlers. endTagElement then turns each finished security block into user access rows
 * and each dimension mapping into dimMap. resolve runs the base resolution, then wraps parsed
 * variables, rules and rule sets into HspCalcMgr objects through resolveComponent, dropping any
 * that throw. getAllObjectsList joins those results with folders and access rows.
 */
package com.brinera.planning.calcmgr.deploy;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.FolderBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.UserBean;
import com.brinera.calcmgr.beans.VariableBean;
import com.brinera.calcmgr.core.HBRTasks;
import com.brinera.calcmgr.interfaces.IReference;
import com.brinera.calcmgr.interfaces.IRuleReference;
import com.brinera.calcmgr.interfaces.IRuleSetReference;
import com.brinera.calcmgr.xml.XmlImport;
import com.brinera.calcmgr.xml.handlers.SAXHandlerFactory;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrObjectAccess;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspCalcMgrXmlImport extends XmlImport {
    private static final String SECURITY_TAG = "security";
    private static final String DIM_MAPPINGS_TAG = "DimensionMapping";
    /**
     * One entry per user per secured object, added in endTagElement when a security tag closes.
     */
    private ArrayList<HspCalcMgrObjectAccess> objAccessArray = new ArrayList<HspCalcMgrObjectAccess>();
    private String type = null;
    /**
     * Static, so each constructor call replaces the logger seen by every instance and by the
     * static createObject.
     */
    private static HspODLLogger logger;
    /**
     * Replaced wholesale by the handler's map when a DimensionMapping element closes; empty until
     * then.
     */
    private Map dimMap = new HashMap();

    /**
     * Filled by resolve from the base class's parsed bean lists; they hold only beans whose
     * conversion returned a non-null wrapper without throwing.
     */
    protected ArrayList<HspCalcMgrRuleSet> hspSeqList = new ArrayList<HspCalcMgrRuleSet>();
    protected ArrayList<HspCalcMgrRule> hspRulesList = new ArrayList<HspCalcMgrRule>();
    protected ArrayList<HspCalcMgrVariable> hspVarList = new ArrayList<HspCalcMgrVariable>();

    public Object[] getAllObjectsArray() {
        return getAllObjectsList().toArray();
    }

    /**
     * Order is rule sets, rules, variables, folders (still FolderBean instances), then access
     * rows; addAll copies references, so entries are the same objects held in the fields.
     */
    public List<Object> getAllObjectsList() {
        ArrayList<Object> list = new ArrayList<Object>();
        list.addAll(hspSeqList);
        list.addAll(hspRulesList);
        list.addAll(hspVarList);
        list.addAll(super.folderList);
        list.addAll(objAccessArray);
        return list;
    }

    public Map getDimMap() {
        return dimMap;
    }

    public String getType() {
        return type;
    }

    /**
     * Handler registration is static on SAXHandlerFactory; the stream-taking constructor below
     * registers none itself.
     */
    public HspCalcMgrXmlImport(HspODLLogger logger) {
        HspCalcMgrXmlImport.logger = logger;
        SAXHandlerFactory.addHandler("access", HspCalcMgrAccessTagHandler.class);
        SAXHandlerFactory.addHandler(SECURITY_TAG, HspCalcMgrSecurityTagHandler.class);
        SAXHandlerFactory.addHandler(DIM_MAPPINGS_TAG, HspCalcMgrDimensionMapTagHandler.class);
    }

    public HspCalcMgrXmlImport(Object stream, HspODLLogger logger) throws SAXException, IOException {
        super(stream);
        HspCalcMgrXmlImport.logger = logger;
    }

    @Override
    protected Object resolveComponent(Object object) {
        // Rules, rule sets and variables become new HspCalcMgr wrappers through createObject,
        // which yields null if construction fails; folders pass through unchanged.
        if (object instanceof RuleBean) {
            object = createObject(HspCalcMgrRule.class, (RuleBean) object);
        } else if (object instanceof SequenceBean) {
            object = createObject(HspCalcMgrRuleSet.class, (SequenceBean) object);
        } else if (object instanceof VariableBean) {
            object = createObject(HspCalcMgrVariable.class, (VariableBean) object);
        } else if (object instanceof FolderBean) {
            // keep as FolderBean
        } else if (object instanceof IRuleReference) {
            // A rule reference without a name takes it from the rule bean with its id, e.g. an
            // unnamed reference with id 42 gets rule bean 42's name; if no such bean exists a
            // RuntimeException is thrown.
            IReference ref = (IReference) object;

            if (!ref.hasName()) {
                int id = ref.getID();
                CoreBean bn = getRuleBean(id);
                if (bn == null) {
                    String msg = "Can't find rule with id: " + id;
                    throw new RuntimeException(msg);
                }

                if (!ref.hasName()) {
                    ref.setName(bn.getName());
                }
            }
            return ref;
        } else if (object instanceof IRuleSetReference) {
            // Same name lookup as for rule references, but against rule-set beans through
            // getSequenceBean.
            IReference ref = (IReference) object;

            if (!ref.hasName()) {
                int id = ref.getID();
                CoreBean bn = getSequenceBean(id);
                if (bn == null) {
                    String msg = "Can't find rule set with id: " + id;
                    throw new RuntimeException(msg);
                }

                if (!ref.hasName()) {
                    ref.setName(bn.getName());
                }
            }
            return ref;
        } else {
            // Any other type falls through to XmlImport's own resolution.
            object = super.resolveComponent(object);
        }
        return object;
    }

    @Override
    protected void resolve() {
        try {
            // Base resolution runs first, then variables are converted before rules and rule sets;
            // any exception escaping is rewrapped as a RuntimeException with a fixed message.
            super.resolve();

            resolveVariables();
            resolveRules();
            resolveRuleSets();
        } catch (Exception e) {
            throw new RuntimeException("Failed to resolve references against incoming XML.", e);
        }
    }

    private void resolveRules() {
        Object b;
        CoreBean bean;
        int count = super.rulesList.size();

        // After a failure the bean is removed and both i and count step back, so the bean shifted
        // into slot i is still visited; e.g. with 3 rules and rule 0 failing, the list shrinks to
        // 2 and i returns to 0.
        for (int i = 0; i < count; i++) {
            bean = (CoreBean) rulesList.get(i);

            try {
                b = resolveComponent(bean);
                // A null from createObject is skipped quietly: the bean stays in rulesList but
                // gets no wrapper.
                if (b != null) {
                    hspRulesList.add((HspCalcMgrRule) b);
                }
            } catch (Exception e) {
                //we'll skip the rule that we cant resolve
                rulesList.remove(i);
                i--; count--;
                if (logger != null) {
                    logger.fine("Failed to resolve rule: {0}. Error: {1}", bean.getName(), e);
                }
            }
        }
    }

    private void resolveRuleSets() {
        Object b;
        CoreBean bean;
        int count = super.seqList.size();

        // Same remove-and-step-back scheme as resolveRules, applied to seqList.
        for (int i = 0; i < count; i++) {
            bean = (CoreBean) seqList.get(i);
            try {
                b = resolveComponent(bean);
                if (b != null) {
                    hspSeqList.add((HspCalcMgrRuleSet) b);
                }
            } catch (Exception e) {
                //we'll skip the ruleset that we cant resolve
                seqList.remove(i);
                i--; count--;
                if (logger != null) {
                    logger.fine("Failed to resolve ruleset: {0}. Error: {1}", bean.getName(), e);
                }
            }
        }
    }

    private void resolveVariables() {
        Object b;
        CoreBean bean;
        int count = super.varList.size();

        // Same remove-and-step-back scheme as resolveRules, applied to varList.
        for (int i = 0; i < count; i++) {
            bean = (CoreBean) varList.get(i);
            try {
                b = resolveComponent(bean);
                if (b != null) {
                    hspVarList.add((HspCalcMgrVariable) b);
                }
            } catch (Exception e) {
                //we'll skip the var that we cant resolve
                varList.remove(i);
                i--; count--;
                if (logger != null) {
                    logger.fine("Failed to resolve variable: {0}. Error {1}", bean.getName(), e);
                }
            }
        }
    }

    /**
     * Builds an instance through the no-argument constructor, then calls its public
     * setBean(CoreBean) by reflection; any Throwable, such as a missing method or failed
     * constructor, is logged and turns the result into null.
     */
    private static Object createObject(Class cl, CoreBean bean) {
        Object object = null;

        if (cl != null) {
            try {
                object = cl.newInstance();
                Class[] cls = { CoreBean.class };
                Object[] arg = { bean };
                object.getClass().getMethod("setBean", cls).invoke(object, arg);
            } catch (Throwable t) {
                logger.fine(t);
                object = null;
            }
        }
        return object;
    }

    @Override
    public void startTagElement(String uri, String localName, String qName, Attributes attributes) {
        // application and migrate start tags are swallowed so the base start handling never sees
        // them.
        if (localName.equals("application")) {
            // ignored
        } else if (localName.equals("migrate")) {
            // ignored
        } else if (localName.equals("HBRRepo")) {
            // Keeps the type attribute of HBRRepo, null if absent; getType returns it.
            type = attributes.getValue("type");
        } else if (localName.startsWith(SECURITY_TAG) || localName.startsWith(DIM_MAPPINGS_TAG)) {
            super.setHandler(localName, attributes);
        } else {
            super.startTagElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endTagElement(String uri, String localName, String qName) throws SAXException {
        // Base end handling runs first; getHandler is then cast to the security or dimension-map
        // handler type.
        super.endTagElement(uri, localName, qName);
        if (localName.startsWith(SECURITY_TAG)) {
            HspCalcMgrSecurityTagHandler h = (HspCalcMgrSecurityTagHandler) getHandler();
            HspCalcMgrUserObjectAccess[] objAccessList = h.getAccessObjects();
            // Expands each secured object into one row per listed user, e.g. an object with two
            // users yields two rows sharing object id, name, type and plan type; the object id
            // string must parse as an int or a NumberFormatException escapes.
            for (HspCalcMgrUserObjectAccess userAccess : objAccessList) {
                UserBean[] users = userAccess.getUsers();
                for (UserBean user : users) {
                    HspCalcMgrObjectAccess objLink = new HspCalcMgrObjectAccess();
                    objLink.setObjectId(Integer.parseInt(userAccess.getObjectId()));
                    objLink.setObjectName(userAccess.getObjectName());
                    objLink.setObjectTypeId(userAccess.getObjectType());
                    // Access text equal to yes in any case grants the launch task id; any other
                    // value, null included, gives the no-launch id.
                    objLink.setAccessType("yes".equalsIgnoreCase(user.getAccessString()) ? HBRTasks.LAUNCH_TASK.getID()
                            : HBRTasks.NO_LAUNCH_TASK.getID());
                    objLink.setUserGroupId(user.getIdentity());
                    objLink.setUserGroupTypeId(user.getType());
                    objLink.setLocationSubType(userAccess.getPlanType());
                    objAccessArray.add(objLink);
                }
            }
        }
        // Unlike the security check above, this needs the exact tag name.
        if (localName.equals(DIM_MAPPINGS_TAG)) {
            HspCalcMgrDimensionMapTagHandler h = (HspCalcMgrDimensionMapTagHandler) super.getHandler();
            dimMap = h.getDimMap();
        }
    }
}
