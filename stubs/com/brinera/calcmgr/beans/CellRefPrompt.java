/*
 * Stand-in for the rules engine client's cell reference (com.brinera.calcmgr.beans.CellRefPrompt):
 * one prompt per dimension of a cross-dimension or range variable.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.xml.XmlObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CellRefPrompt extends XmlObject {

    private List<VariablePrompt> prompts = new ArrayList<VariablePrompt>();

    protected String getTag() {
        return "cellref";
    }

    public VariablePrompt[] getPrompts() {
        return prompts.toArray(new VariablePrompt[prompts.size()]);
    }

    protected void writeContent(Document doc, Element node) {
        for (VariablePrompt p : prompts) {
            node.appendChild(p.generateXML(doc));
        }
    }

    protected void addContent(Object content) {
        if (content instanceof VariablePrompt) {
            prompts.add((VariablePrompt) content);
        }
    }
}
