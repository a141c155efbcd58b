/*
 * Stand-in for the rules engine client's variable prompt (com.brinera.calcmgr.beans.VariablePrompt):
 * the dimension, prompt text and limit of one part of a cell reference.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.metadata.CMDimension;
import com.brinera.calcmgr.xml.XmlObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VariablePrompt extends XmlObject {

    private CMDimension dimension;
    private Object limit;

    protected String getTag() {
        return "prompt";
    }

    public int getId() {
        return getInt("id", -1);
    }

    public String getPromptText() {
        return get("prompttext");
    }

    public String getDynamicMemberParent() {
        return get("dynamicparent");
    }

    public boolean isUseLastValue() {
        return getBool("uselastvalue", false);
    }

    public CMDimension getDimension() {
        return dimension;
    }

    public Object getLimit() {
        return limit;
    }

    protected void writeContent(Document doc, Element node) {
        if (dimension != null) {
            node.appendChild(dimension.generateXML(doc));
        }
        if (limit instanceof XmlObject) {
            node.appendChild(((XmlObject) limit).generateXML(doc));
        }
    }

    protected void addContent(Object content) {
        if (content instanceof CMDimension) {
            dimension = (CMDimension) content;
        } else {
            limit = content;
        }
    }
}
