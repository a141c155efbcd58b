/*
 * Joins a function's parameters with a given conditional word inside parentheses: with parameters
 * A, B, C and the word OR it writes (A OR B OR C). Expression parameters are rendered through the
 * factory and all others by toString.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class ConditionalFunctionTransform extends BaseFunctionTransform {
	private final String conditionalName;

	public ConditionalFunctionTransform(String conditionalName) {
		this.conditionalName = conditionalName;

		if (conditionalName == null)
			throw new IllegalArgumentException("ConditionalName must not be null.");
	}

	@Override
	public void transform(Function function,
			ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		List params = function.getParams();

		// With no parameters nothing is written, not even the parentheses.
		if ((params == null) || (params.isEmpty())) {
			return;
		}

		out.print("(");
		Iterator it = params.iterator();
		while (it.hasNext()) {
			Object param = it.next();

			// A null parameter throws, and the message names OR whatever conditionalName holds.
			if (param == null) {
				throw new IllegalStateException(
						"Null parameter found in OR function.");
			}

			if ((param instanceof Expression)) {
				Expression expression = (Expression) param;
				expressionTransformFactory.transform(expression, out);
			} else {
				out.print(param);
			}

			if (it.hasNext()) {
				out.print(" ");
				out.print(this.conditionalName);
				out.print(" ");
			}
		}
		out.print(")");
	}
}
