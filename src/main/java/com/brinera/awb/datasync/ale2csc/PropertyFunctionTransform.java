/*
 * Turns a property function into either a UDA test or an attribute filter, chosen by its first
 * parameter. If that parameter is UDA in any case, the output is @UDA with the function's
 * dimension and the UDA name. Any other value is taken as the attribute dimension, and the output
 * is @WITHATTR with that dimension, an operator and the member name.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.util.List;

public class PropertyFunctionTransform extends BaseFunctionTransform {

	private static final String DEFAULT_ATTRIB_OPERATOR = "=";
	
	public void transform(Function function, ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		List params = function.getParams();
		if (params == null) throw new IllegalArgumentException("Property function parameters must not be null.");
		if (params.size() < 2) throw new IllegalArgumentException("Property function must contain at least 2 parameters.");
		
		String propertyType = (String)params.get(0);
		if (propertyType == null) throw new IllegalArgumentException("Property type must not be null.");
		
		if (propertyType.equalsIgnoreCase("UDA")) {
			// UDA function
			String udaName = (String)params.get(1);
			if (udaName == null) throw new IllegalArgumentException("UDA name must not be null.");
			out.print("@UDA(");
			out.print('"');
			out.print(function.getDimName());
			out.print("\",\"");
			out.print(udaName);
			out.print('"');
		} else {
			// attribute
			String attribDimName = propertyType;
			String attribName = (String)params.get(1);
			if (attribName == null) throw new IllegalArgumentException("Attribute member name must not be null.");
			// A third parameter overrides the operator. With only two parameters, e.g. (Color,
			// Red), output is @WITHATTR("Color","=","Red").
			String operator = (params.size() >= 3) ? (String)params.get(2) : DEFAULT_ATTRIB_OPERATOR;
	    	out.print("@WITHATTR(");
	    	out.print('"');
	    	out.print(attribDimName);
	    	out.print("\",\"");
	    	out.print(operator);
	    	out.print("\",\"");
	    	out.print(attribName);
	    	out.print('"');
		}
		// The closing parenthesis is shared by both branches.
		out.print(')');
		
	}
	
}
