/*
 * Wraps a calc manager VariableBean as a planning object and forwards almost every accessor to it.
 * Beyond the shared pieces, it exposes the variable's value type, prompt text, value, limit, cell
 * reference and owning rule. The bean comes either from setBean, which validates it, or from a
 * fresh BeanFactory bean. Name, description and cache id come from the superclass first and from
 * the bean when those are empty or not positive. getBody generates the body through the bean and
 * logs and throws when the name, body or id fails validation, while setBody stores text and
 * re-initializes children. Every set method apart from setBean calls verifyNotReadOnly first.
 */
package com.brinera.planning.sql;

import com.brinera.calcmgr.beans.BeanFactory;
import com.brinera.calcmgr.beans.CellRefPrompt;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.VariableBean;
import com.brinera.planning.HspConstants;

import java.util.Properties;

/**
 * <code>HspCalcMgrVariable</code> is an <code>HspObject</code> that
 * represents a variable. This class delegates to an underlying instance of
 * <code>VariableBean</code> for most of its functionality.
 *
 * @see com.brinera.calcmgr.beans.VariableBean
 */
public class HspCalcMgrVariable extends HspObject {
    /** Underlying bean for this DB-backed object. */
    VariableBean bean = null;

    public void setBean(CoreBean bean) {
        // Rejects null, any non-VariableBean, and a null or whitespace-only name; the bean id is
        // logged before the throw, and the previously held bean is kept.
        if (bean == null || !(bean instanceof VariableBean))
            throw new IllegalArgumentException("Invalid instance of bean.");
        if (bean.getName() == null || bean.getName().trim().length() == 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                "Invalid instance of bean found in setBean().");
            HspCalcMgrRule.logError(
                "Inside setBean(). Variable name is missing. Variable ID is: "
                    + bean.getId(), e);
            throw e;
        }
        this.bean = (VariableBean) bean;
    }

    public VariableBean getBean() {
        // Returns bean.clone() rather than the field, so callers are not handed the instance this
        // object delegates to.
        return (VariableBean) bean.clone();
    }

    public HspCalcMgrVariable() {
        // Bypasses setBean, so the name check does not run for this freshly created bean.
        bean = BeanFactory.createVariableBean();
    }

    public HspCalcMgrVariable(CoreBean bean) {
        setBean(bean);
    }

    public int getIdForCache() {
        // A superclass id of 0 or below counts as unset, so a superclass id of 0 with a bean id of
        // 42 gives 42, while a superclass id of 7 wins over any bean id.
        int id = super.getIdForCache();
        // Fall back to the bean's id when the row id is not yet set.
        if (id <= 0 && bean != null)
            id = bean.getId();
        return id;
    }

    public String getName() {
        String name = super.getName();
        // Only a null or zero-length name falls back; a whitespace-only superclass name is
        // returned as is, since this check does not trim.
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
        return HspConstants.gObjType_CalcMgrVariable;
    }

    public String getObjectName() {
        return getName();
    }

    public void setId(int id) {
        verifyNotReadOnly();
        // Keeps the superclass object id and the bean id equal so the cache id and the bean never
        // diverge through this path.
        super.setObjectId(id);
        bean.setId(id);
    }

    public void initializeId(int firstId) {
        // Seeds the same two ids as setId but skips verifyNotReadOnly.
        super.initializeId(firstId);
        bean.setId(firstId);
    }

    public int getRuleId() {
        // The owning rule's id is stored as the bean's parent id, so getRuleId and setRuleId read
        // and write that single value.
        return bean.getParentId();
    }

    public void setRuleId(int id) {
        verifyNotReadOnly();
        bean.setParentId(id);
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

    public Properties getProperties() {
        return bean.getProperties();
    }

    public void setProperty(Properties p) {
        // Despite its singular name, this method takes a whole Properties object and does exactly
        // what setProperties does.
        verifyNotReadOnly();
        bean.setProperties(p);
    }

    public void setProperties(Properties properties) {
        verifyNotReadOnly();
        bean.setProperties(properties);
    }

    public String getBody() throws Exception {
        // The name is validated before generateBody so that a nameless variable is reported by id
        // without generating a body.
        if (bean.getName() == null || bean.getName().trim().length() == 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                "Invalid instance of bean found in getBody().");
            HspCalcMgrRule.logError(
                "Inside getBody(). Variable name is missing. Variable ID is: "
                    + bean.getId(), e);
            throw e;
        }
        bean.generateBody();
        // Rejects a generated body that is null or blank, a blank name, or an id of exactly 0; the
        // log line records the body length, using 0 for a null body, together with the id and
        // name.
        if (bean.getBody() == null || bean.getBody().trim().length() == 0
            || bean.getName() == null || bean.getName().trim().length() == 0
            || bean.getId() == 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                "Invalid instance of bean found in getBody().");
            HspCalcMgrRule
                .logError(
                    "Inside getBody(). Variable body size is: "
                        + (bean.getBody() == null ? 0 : bean.getBody().length())
                        + ", Variable ID is: " + bean.getId()
                        + ", Variable name is: " + bean.getName(), e);
            throw e;
        }
        return bean.getBody();
    }

    public void setBody(String body) {
        verifyNotReadOnly();
        bean.setBody(body);
        // Resetting the flag before initializeChildren makes the children be set up again from the
        // new body instead of being kept from the old one.
        bean.childrenInitialized = false;
        bean.initializeChildren();
    }

    public void setLocation(String appName) {
        verifyNotReadOnly();
        bean.setLocation(appName);
    }

    public void setCellReference(CellRefPrompt cellRefPrompt) {
        verifyNotReadOnly();
        bean.setCellReference(cellRefPrompt);
    }

    public CellRefPrompt getCellReference() {
        return bean.getCellReference();
    }

    public String getLocation() {
        return bean.getLocation();
    }

    public void setValueType(int valueType) {
        verifyNotReadOnly();
        // The value type is passed through as an int with no range check at this level.
        bean.setValueType(valueType);
    }

    public int getValueType() {
        return bean.getValueType();
    }

    public void setPromptText(String promptText) {
        verifyNotReadOnly();
        bean.setPromptText(promptText);
    }

    public String getPromptText() {
        return bean.getPromptText();
    }

    public byte[] getBodyBytes() {
        return bean.getBodyBytes();
    }

    public int getChildCount() {
        return bean.getChildCount();
    }

    public Object getValue() {
        return bean.getValue();
    }

    public void setValue(Object value) {
        verifyNotReadOnly();
        bean.setValue(value);
    }

    public Object getLimit() {
        return bean.getLimit();
    }

    public void setLimit(Object limit) {
        verifyNotReadOnly();
        bean.setLimit(limit);
    }

    public Object[] getChildrenArray() {
        return bean.getChildren();
    }

    public Object getChild(int index) {
        return bean.getChild(index);
    }

    public void setChildrenArray(Object[] children) {
        verifyNotReadOnly();
        bean.setChildren(children);
    }

    public Object clone() {
        HspCalcMgrVariable clone = null;
        try {
            clone = (HspCalcMgrVariable) super.clone();
            // Re-validates the cloned bean through setBean, so a blank-named bean makes clone
            // throw; a CloneNotSupportedException from super.clone leaves the result null.
            clone.setBean((VariableBean) bean.clone());
        } catch (CloneNotSupportedException cne) {
            ;
        }
        return clone;
    }

    /**
     * Retrieve the name of the rule associated with this variable.
     * @return
     */
    public String getRuleName() {
        return bean.getRuleName();
    }
}
