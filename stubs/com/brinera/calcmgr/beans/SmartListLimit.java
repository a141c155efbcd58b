/*
 * Stand-in for the rules engine client's smart list limit (com.brinera.calcmgr.beans.SmartListLimit):
 * the smart list a numeric prompt picks from and its entries.
 */
package com.brinera.calcmgr.beans;

public class SmartListLimit extends StringListLimit {

    protected String getTag() {
        return "smartlistlimit";
    }

    public String getName() {
        return get("name");
    }

    public String[] getValues() {
        return list.toArray(new String[list.size()]);
    }
}
