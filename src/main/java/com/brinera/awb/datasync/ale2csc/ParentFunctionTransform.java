/*
 * Turns a PARENT function into an ancestor lookup one generation above the member, by handing the
 * whole function to one of two fixed pattern transforms. The inclusive form also appends the
 * member itself after a comma.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ParentFunctionTransform extends SimpleFunctionTransform {

	private final static PatternFunctionTransform PARENT_PATTERN_TRANSFORM = new PatternFunctionTransform("@ANCESTORS(${1}, @GEN(${1}) - 1)");
	private final static PatternFunctionTransform IPARENT_PATTERN_TRANSFORM = new PatternFunctionTransform("@ANCESTORS(${1}, @GEN(${1}) - 1),${1}");

	public ParentFunctionTransform() {
		super("PARENT", true);
	}
	
	public void transform(Function function, ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		String dimName = function.getDimName();
		List params = function.getParams();
		if (params == null) throw new IllegalArgumentException("Parent parameters must not be null.");
		if (params.size() < 1) throw new IllegalArgumentException("Parent function requires at least 1 parameter");
		Object memberParam = params.get(0);
		if (memberParam instanceof String) {
			String memebrName = (String) memberParam;
			// A first parameter equal, ignoring case, to the function's dimension name is
			// rejected. Non-string parameters skip this check.
			if (StringUtils.equalsIgnoreCase(dimName, memebrName)) {
				throw new RuntimeException("Dimensions are not valid parameters for the parent function.");
			}
		}
		// The inclusive flag comes from the inherited check on the third parameter. That check is
		// enabled because the constructor passes true.
		if (isInclusive(params)) {
			IPARENT_PATTERN_TRANSFORM.transform(function, expressionTransformFactory, out);
		} else {
			PARENT_PATTERN_TRANSFORM.transform(function, expressionTransformFactory, out);
		}
	}
	
}
