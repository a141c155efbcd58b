/*
 * Stand-in for the rules engine client's variable bean (com.brinera.calcmgr.beans.VariableBean): a
 * rule or application variable with its value type, value, prompt text, limit and, for cell
 * references, its prompts.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.xml.XmlObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VariableBean extends CoreBean {

    private Object limit;
    private CellRefPrompt cellReference;

    protected String getTag() {
        return "variable";
    }

    /** The id of the rule that owns the variable; 0 or less for an application variable. */
    public int getParentId() {
        return getInt("ruleid", -1);
    }

    public void setParentId(int id) {
        set("ruleid", Integer.valueOf(id));
    }

    /** The name of the rule that owns the variable; empty for an application variable. */
    public String getRuleName() {
        String name = get("rulename");
        return name != null ? name : "";
    }

    public int getValueType() {
        return getInt("valuetype", -1);
    }

    public void setValueType(int valueType) {
        set("valuetype", Integer.valueOf(valueType));
    }

    /** The value type's name when one was given, else its number. */
    public String getValueTypeString() {
        String name = get("valuetypename");
        return name != null ? name : String.valueOf(getValueType());
    }

    /** 1 for a run-time prompt, 0 for a replacement variable. */
    public int getVariableType() {
        return getInt("vartype", 1);
    }

    public boolean isRTPVariable() {
        return getVariableType() == 1;
    }

    public String getPromptText() {
        return get("prompttext");
    }

    public void setPromptText(String promptText) {
        set("prompttext", promptText);
    }

    public Object getValue() {
        return get("value");
    }

    public void setValue(Object value) {
        set("value", value);
    }

    public Object getLimit() {
        return limit;
    }

    public void setLimit(Object limit) {
        this.limit = limit;
    }

    public CellRefPrompt getCellReference() {
        return cellReference;
    }

    public void setCellReference(CellRefPrompt cellReference) {
        this.cellReference = cellReference;
    }

    public String getDynamicMemberParent() {
        return get("dynamicparent");
    }

    public void setDynamicMemberParent(String parent) {
        set("dynamicparent", parent);
    }

    public boolean getSaveUserValue() {
        return getBool("savevalue", false);
    }

    public boolean isHideVar() {
        return getBool("hidden", false);
    }

    public boolean isAllowMissing() {
        return getBool("allowmissing", false);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /** Copies this variable's data into the given bean. */
    public void copyCoreData(CoreBean target) {
        target.copyState(this);
    }

    protected void copyState(CoreBean from) {
        super.copyState(from);
        if (from instanceof VariableBean) {
            limit = ((VariableBean) from).limit;
            cellReference = ((VariableBean) from).cellReference;
        }
    }

    protected void writeContent(Document doc, Element node) {
        super.writeContent(doc, node);
        if (limit instanceof XmlObject) {
            node.appendChild(((XmlObject) limit).generateXML(doc));
        }
        if (cellReference != null) {
            node.appendChild(cellReference.generateXML(doc));
        }
    }

    protected void addContent(Object content) {
        if (content instanceof CellRefPrompt) {
            cellReference = (CellRefPrompt) content;
        } else if (content instanceof NumberLimit || content instanceof StringListLimit
                || content instanceof ExpressionLimit) {
            limit = content;
        } else {
            super.addContent(content);
        }
    }
}
