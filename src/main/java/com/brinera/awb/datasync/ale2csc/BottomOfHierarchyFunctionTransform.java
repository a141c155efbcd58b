/*
 * Puts the dimension name in as the first parameter when the function has no parameters or only a
 * null one, then hands the possibly rebuilt Function to the pattern transform.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.util.List;

public class BottomOfHierarchyFunctionTransform extends PatternFunctionTransform {
	public BottomOfHierarchyFunctionTransform(String functionName) {
		super(functionName);
	}

	@Override
	public void transform(Function function,
			ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		String dimName = function.getDimName();

		List params = function.getParams();

		if (params == null)
			throw new IllegalArgumentException("Parent parameters must not be null.");
		// Default a missing or null first parameter to the dimension name
		if ((params.size() < 1)
				|| ((params.size() == 1) && (params.get(0) == null))) {
			// add and set change the list returned by getParams itself; with two or more
			// parameters, or with one non-null parameter, nothing is changed.
			if (params.size() < 1)
				params.add(dimName);
			else {
				params.set(0, dimName);
			}

			function = new Function(dimName, function.getName(),
					params);
		}

		super.transform(function, expressionTransformFactory, out);
	}
}
