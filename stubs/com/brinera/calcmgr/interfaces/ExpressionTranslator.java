/*
 * Stand-in for the rules engine client's expression translator
 * (com.brinera.calcmgr.interfaces.ExpressionTranslator), implemented by the host.
 */
package com.brinera.calcmgr.interfaces;

public interface ExpressionTranslator {

    String translateExpression(String expression);
}
