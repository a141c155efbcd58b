/*
 * Stand-in for the rules engine client's bean factory (com.brinera.calcmgr.beans.BeanFactory):
 * creates beans, lets the host register its own classes for the reference types, and builds the
 * object an XML element describes.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.interfaces.IFolderReference;
import com.brinera.calcmgr.interfaces.IRuleReference;
import com.brinera.calcmgr.interfaces.IRuleSetReference;
import com.brinera.calcmgr.metadata.CMDimension;
import com.brinera.calcmgr.xml.XmlObject;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class BeanFactory {

    private static final Map<Class<?>, Class<?>> mappings = new HashMap<Class<?>, Class<?>>();
    private static final Map<String, Class<?>> tags = new HashMap<String, Class<?>>();

    static {
        tags.put("rule", RuleBean.class);
        tags.put("ruleset", SequenceBean.class);
        tags.put("variable", VariableBean.class);
        tags.put("folder", FolderBean.class);
        tags.put("component", ComponentBean.class);
        tags.put("usage", VariableUsage.class);
        tags.put("ruleref", IRuleReference.class);
        tags.put("rulesetref", IRuleSetReference.class);
        tags.put("folderref", IFolderReference.class);
        tags.put("allocation", ASOAllocFunctionBean.class);
        tags.put("customcalc", ASOCustomCalcFunctionBean.class);
        tags.put("cellref", CellRefPrompt.class);
        tags.put("prompt", VariablePrompt.class);
        tags.put("dimension", CMDimension.class);
        tags.put("numberlimit", NumberLimit.class);
        tags.put("smartlistlimit", SmartListLimit.class);
        tags.put("stringlimit", StringListLimit.class);
        tags.put("expressionlimit", ExpressionLimit.class);
    }

    /** Objects of type from are created as implClass from now on. */
    public static synchronized void addClassMapping(Class<?> from, Class<?> implClass) {
        mappings.put(from, implClass);
    }

    public static synchronized Object createInstance(Class<?> type) {
        Class<?> c = mappings.containsKey(type) ? mappings.get(type) : type;
        try {
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + c.getName(), e);
        }
    }

    public static RuleBean createRuleBean() {
        return (RuleBean) createInstance(RuleBean.class);
    }

    public static SequenceBean createRuleSetBean() {
        return (SequenceBean) createInstance(SequenceBean.class);
    }

    public static VariableBean createVariableBean() {
        return (VariableBean) createInstance(VariableBean.class);
    }

    /** The object the element describes, read from it, or null for an unknown tag. */
    public static Object fromXML(Element node) {
        Class<?> c = tags.get(node.getTagName());
        if (c == null) {
            return null;
        }
        XmlObject object = (XmlObject) createInstance(c);
        object.readXML(node);
        return object;
    }
}
