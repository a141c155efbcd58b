/*
 * Wraps a calc manager rule-set bean as a planning object and forwards most reads and writes to
 * the SequenceBean it holds. The bean is set either by setBean, which validates it, or by the
 * no-argument constructor, which takes a fresh bean from BeanFactory. The name, description and
 * cache id getters prefer the superclass values and fall back to the bean only when those are
 * empty or not positive. getBody asks the bean to generate its body and checks the result, while
 * setBody stores new text and then rebuilds the children. Setters such as setId, setBody and
 * setLocation call verifyNotReadOnly before changing the bean.
 */
package com.brinera.planning.sql;

import com.brinera.calcmgr.beans.BeanFactory;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.VariableUsage;
import com.brinera.planning.HspConstants;

import java.util.Properties;

public class HspCalcMgrRuleSet extends HspObject {
    /** Underlying bean for this DB-backed object. */
    SequenceBean bean = null;

    public void setBean(CoreBean bean) {
        // Rejects null and any bean that is not a SequenceBean, then rejects a name that is null
        // or only whitespace, logging the bean id before throwing; after any rejection the
        // previously held bean stays in place.
        if (bean == null || !(bean instanceof SequenceBean))
            throw new IllegalArgumentException("Invalid instance of bean.");
        if (bean.getName() == null || bean.getName().trim().length() == 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                "Invalid instance of bean found in setBean().");
            HspCalcMgrRule.logError("Inside setBean(). Rule set name is missing. Rule set ID is: "
                + bean.getId(), e);
            throw e;
        }
        this.bean = (SequenceBean) bean;
    }

    public SequenceBean getBean() {
        // Hands out the result of bean.clone() instead of the held field itself.
        return (SequenceBean) bean.clone();
    }

    public HspCalcMgrRuleSet() {
        // Takes a fresh bean from BeanFactory directly and does not pass through setBean's name
        // check.
        bean = BeanFactory.createRuleSetBean();
    }

    public HspCalcMgrRuleSet(CoreBean bean) {
        setBean(bean);
    }

    public int getIdForCache() {
        int id = super.getIdForCache();
        // Fall back to the bean's id when the row id is not yet set.
        if (id <= 0 && bean != null)
            id = bean.getId();
        return id;
    }

    public String getName() {
        String name = super.getName();
        // Only a null or zero-length superclass name triggers the fallback; a name of spaces is
        // returned unchanged, because this test does not trim the way setBean does.
        if ((name == null || name.length() == 0) && bean != null)
            name = bean.getName();
        return name;
    }

    public String getDescription() {
        String desc = super.getDescription();
        if ((desc == null || desc.length() == 0) && bean != null)
            desc = bean.getDescription();
        return desc;
    }

    public int getObjectType() {
        return HspConstants.gObjType_CalcMgrRuleset;
    }

    public String getObjectName() {
        return getName();
    }

    public void setId(int id) {
        verifyNotReadOnly();
        // The id is written to both the superclass and the bean so that getIdForCache and the bean
        // agree.
        super.setObjectId(id);
        bean.setId(id);
    }

    public void initializeId(int firstId) {
        // Same pairing as setId for the first id, but without the verifyNotReadOnly call.
        super.initializeId(firstId);
        bean.setId(firstId);
    }

    public void setLocationSubType(String planType) {
        verifyNotReadOnly();
        bean.setPlanType(planType);
    }

    public String getLocationSubType() {
        return bean.getPlanType();
    }

    public boolean hasProperties() {
        return bean.hasProperties();
    }

    public String getProperty(String propName, String propValue) {
        return bean.getProperty(propName, propValue);
    }

    public Properties getProperties() {
        return bean.getProperties();
    }

    public void setProperties(Properties properties) {
        verifyNotReadOnly();
        bean.setProperties(properties);
    }

    public String getLocation() {
        return bean.getLocation();
    }

    public String getBody() throws Exception {
        // The name is checked before generateBody, so a nameless bean fails with a logged error
        // before any body is generated.
        if (bean.getName() == null || bean.getName().trim().length() == 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                "Invalid instance of bean found in getBody().");
            HspCalcMgrRule.logError("Inside getBody(). Rule set name is missing. Rule set ID is: "
                + bean.getId(), e);
            throw e;
        }
        bean.generateBody();
        // After generation the body and name must be non-blank and the id must not be exactly 0; a
        // negative id passes this test.
        if (bean.getBody() == null || bean.getBody().trim().length() == 0
            || bean.getName() == null || bean.getName().trim().length() == 0
            || bean.getId() == 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                "Invalid instance of bean found in getBody().");
            HspCalcMgrRule
                .logError(
                    "Inside getBody(). Rule set body size is: "
                        + (bean.getBody() == null ? 0 : bean.getBody().length())
                        + ", Rule set ID is: " + bean.getId()
                        + ", Rule set name is: " + bean.getName(), e);
            throw e;
        }

        return bean.getBody();
    }

    public void setBody(String body) {
        verifyNotReadOnly();
        bean.setBody(body);
        // The flag is cleared before initializeChildren so that the children are initialized again
        // for the new body rather than treated as already done.
        bean.childrenInitialized = false;
        bean.initializeChildren();
    }

    public byte[] getBodyBytes() {
        return bean.getBodyBytes();
    }

    public int getChildCount() {
        return bean.getChildCount();
    }

    public Object[] getChildrenArray() {
        return bean.getChildren();
    }

    public void setChildrenArray(Object[] children) {
        verifyNotReadOnly();
        bean.setChildren(children);
    }

    public Object getChild(int index) {
        return bean.getChild(index);
    }

    public VariableUsage[] getVariableUsages() {
        return bean.getVariableUsages();
    }

    public Object clone() {
        HspCalcMgrRuleSet clone = null;
        try {
            clone = (HspCalcMgrRuleSet) super.clone();
            // The cloned bean goes back through setBean, so a blank name makes clone throw
            // IllegalArgumentException; if super.clone throws CloneNotSupportedException, the
            // method returns null.
            clone.setBean((SequenceBean) bean.clone());
        } catch (CloneNotSupportedException cne) {
            ;
        }
        return clone;
    }

    public void setLocation(String appName) {
        verifyNotReadOnly();
        bean.setLocation(appName);
    }

    public void setVariableUsages(VariableUsage[] usages) {
        bean.setVariableUsages(usages);
    }
}
