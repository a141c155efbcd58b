/*
 * Copies one property across a DualVal: the constructor builds the MVEL assignment
 * "val1.<property1> = val2.<property2>", and custom evaluates it against the DualVal passed in.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DualVal;

import org.mvel2.MVEL;

public class HspCopyIdAction extends HspCustomAction {
	public HspCopyIdAction(String property1,String property2) {
		super();
		this.expression =
			"val1.".concat(property1).concat(" = val2.").concat(property2);
	}

	public void custom(Object in) throws Throwable {
		DualVal dualVal = (DualVal)in;
		MVEL.eval(expression,dualVal);
	}

	private final String expression;
}
