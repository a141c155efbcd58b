/*
 * Stand-in for the rules engine client's rule set reference
 * (com.brinera.calcmgr.interfaces.IRuleSetReference).
 */
package com.brinera.calcmgr.interfaces;

public class IRuleSetReference extends IReference {

    public IRuleSetReference() {
        setObjectType(2);
    }

    public IRuleSetReference(int id, String name) {
        super(id, name);
        setObjectType(2);
    }

    protected String getTag() {
        return "rulesetref";
    }
}
