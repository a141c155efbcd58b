/*
 * Stand-in for the rules engine client's numeric limit (com.brinera.calcmgr.beans.NumberLimit):
 * the lowest and highest value a numeric prompt takes.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.xml.XmlObject;

public class NumberLimit extends XmlObject {

    protected String getTag() {
        return "numberlimit";
    }

    public Number getMin() {
        return toNumber(get("min"));
    }

    public Number getMax() {
        return toNumber(get("max"));
    }

    public String getMinText() {
        return get("min");
    }

    public String getMaxText() {
        return get("max");
    }

    private static Number toNumber(String text) {
        try {
            return text == null || text.trim().length() == 0 ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
