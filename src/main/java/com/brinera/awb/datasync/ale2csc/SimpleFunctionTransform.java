package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.util.List;

public class SimpleFunctionTransform extends BaseFunctionTransform {

	private final String functionName;
	private final boolean allowInclusiveFlag;
	
	private static final String FUNCTION_PREFIX = "@";
	private static final String INCLUSIVE_PREFIX = "I";
	
	public SimpleFunctionTransform(String functionName, boolean allowInclusiveFlag) {
		this.functionName = functionName;
		this.allowInclusiveFlag = allowInclusiveFlag;
	}
	
	public void transform(Function function, ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
    	out.print(FUNCTION_PREFIX);
    	boolean includeFunction = isInclusive(function.getParams());
    	if (includeFunction) {
    		out.print(INCLUSIVE_PREFIX);
    	}
    	out.print(getFunctionName());
    	out.print("(");
		List params = function.getParams();
		// Parameters after the first are not printed here; an empty or null list gives empty
		// parentheses.
		if ((params != null) && (params.size() > 0)) {
			printParam(params.get(0), expressionTransformFactory, out);
		}
		out.print(")");
	}

	public String getFunctionName() {
		return functionName;
	}

	public boolean isAllowInclusiveFlag() {
		return allowInclusiveFlag;
	}

	protected boolean isInclusive(List params) {
        // For parameters (X, Y, "true") with the flag enabled this returns true. Strings other
        // than true, ignoring case, give false, and types other than String or Boolean are
        // rejected.
        if (allowInclusiveFlag && (params != null) && (params.size() >= 3)) {
			Object inclusiveParam = params.get(2);
			if (inclusiveParam == null) return false;
			if (inclusiveParam instanceof String) {
				return Boolean.valueOf((String)inclusiveParam).booleanValue();
			}
			if (inclusiveParam instanceof Boolean) {
				return ((Boolean)inclusiveParam).booleanValue();
			}
			throw new IllegalArgumentException("Inclusive parameter must be of type boolean: " + inclusiveParam);
		}
		return false;
	}
}
