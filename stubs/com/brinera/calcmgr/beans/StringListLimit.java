/*
 * Stand-in for the rules engine client's list limit (com.brinera.calcmgr.beans.StringListLimit): the
 * members a member prompt may take, one item element each.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.xml.XmlObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StringListLimit extends XmlObject {

    protected List<String> list = new ArrayList<String>();

    protected String getTag() {
        return "stringlimit";
    }

    public List<String> getList() {
        return list;
    }

    protected void writeContent(Document doc, Element node) {
        for (String item : list) {
            Element e = doc.createElement("item");
            e.appendChild(doc.createTextNode(item));
            node.appendChild(e);
        }
    }

    protected boolean readChild(Element child) {
        if ("item".equals(child.getTagName())) {
            list.add(child.getTextContent());
            return true;
        }
        return false;
    }

    public Object clone() {
        StringListLimit copy = (StringListLimit) super.clone();
        copy.list = new ArrayList<String>(list);
        return copy;
    }
}
