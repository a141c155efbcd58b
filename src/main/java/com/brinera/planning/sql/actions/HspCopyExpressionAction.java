/*
 * Assigns an MVEL expression's result to a property of val1: the two-argument constructor builds
 * "val1.<property> = <expression>", and custom evaluates it against the DualVal passed in.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DualVal;

import org.mvel2.MVEL;

public class HspCopyExpressionAction extends HspCustomAction {
	public HspCopyExpressionAction() {
		super();
	}

	public HspCopyExpressionAction(String property1, String expression) {
		this();
		this.expression =
			"val1.".concat(property1).concat(" = ").concat(expression);
	}

	public void custom(Object in) throws Throwable {
		DualVal dualVal = (DualVal)in;
		MVEL.eval(expression,dualVal);
	}

	private String expression = null;
}
