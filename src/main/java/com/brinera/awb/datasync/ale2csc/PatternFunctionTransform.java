/*
 * Builds output by filling a fixed text template with the function's evaluated parameters and its
 * quoted dimension name, then prints the result.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class PatternFunctionTransform extends BaseFunctionTransform {

	private static final String DIM_NAME_PATTERN = "${DIM_NAME}";
	
	private final String pattern;
	
	public PatternFunctionTransform(String pattern) {
		this.pattern = pattern;
		if (pattern == null) throw new IllegalArgumentException("Pattern must not be null.");
	}
	
	public void transform(Function function, ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		List params = function.getParams();
		StringBuffer buffer = new StringBuffer(pattern);
		int index = 1;
		for (Iterator it = params.iterator(); it.hasNext();) {
			// The first parameter fills ${1}, the second ${2}, and so on. Each parameter is
			// evaluated once and every occurrence of its placeholder is replaced, so a pattern
			// using ${1} twice repeats the same text.
			String replaceString = "${" + index + "}";
			String replaceValue = evaluateParam(it.next(), expressionTransformFactory);
			replace(buffer, replaceString, replaceValue);
			index++;
		}
		// replace dimension name
		replace(buffer, DIM_NAME_PATTERN, "\"" + function.getDimName() + "\"");
		out.print(buffer.toString());
	}

	private static void replace(StringBuffer buffer, String oldValue, String newValue) {
		int replaceIndex;
		while ((replaceIndex = buffer.indexOf(oldValue)) >= 0) {
			buffer.replace(replaceIndex, replaceIndex + oldValue.length(), newValue);
		}
	}
	
}
