/*
 * Stand-in for the rules engine client's member name check
 * (com.brinera.calcmgr.parser.BaseCalcScriptMemberValidator): a quoted name in a script must be a
 * member or a dimension of the context's outline.
 */
package com.brinera.calcmgr.parser;

import com.brinera.calcmgr.functions.BaseFunctionHandlerContext;

public class BaseCalcScriptMemberValidator {

    private final BaseFunctionHandlerContext context;

    public BaseCalcScriptMemberValidator(BaseFunctionHandlerContext context) {
        this.context = context;
    }

    public boolean isValid(String name) throws Exception {
        return context.isValidMember(name) || context.isValidDimension(name);
    }
}
