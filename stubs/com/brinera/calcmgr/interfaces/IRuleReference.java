/*
 * Stand-in for the rules engine client's rule reference (com.brinera.calcmgr.interfaces.IRuleReference).
 */
package com.brinera.calcmgr.interfaces;

public class IRuleReference extends IReference {

    public IRuleReference() {
        setObjectType(1);
    }

    public IRuleReference(int id) {
        super(id, null);
        setObjectType(1);
    }

    protected String getTag() {
        return "ruleref";
    }
}
