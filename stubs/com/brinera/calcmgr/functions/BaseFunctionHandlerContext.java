/*
 * Stand-in for the rules engine client's validation context
 * (com.brinera.calcmgr.functions.BaseFunctionHandlerContext): answers which names are members and
 * dimensions of the outline a script is checked against. The host extends it.
 */
package com.brinera.calcmgr.functions;

public abstract class BaseFunctionHandlerContext {

    public abstract boolean isValidMember(String memberName) throws Exception;

    public abstract boolean isValidDimension(String dimName) throws Exception;
}
