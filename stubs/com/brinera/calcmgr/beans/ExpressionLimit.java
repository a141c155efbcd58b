/*
 * Stand-in for the rules engine client's expression limit (com.brinera.calcmgr.beans.ExpressionLimit):
 * a member selection expression that bounds a member prompt.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.xml.XmlObject;

public class ExpressionLimit extends XmlObject {

    protected String getTag() {
        return "expressionlimit";
    }

    public String getValue() {
        return get("value");
    }
}
