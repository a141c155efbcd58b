/*
 * Implements the string-returning transform by running the writer-based overload into a
 * StringWriter, flushing it and returning the collected text, so subclasses only write the
 * PrintWriter form.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class BaseExpressionTransform implements ExpressionTransform {
	@Override
	public String transform(Expression expression,
			ExpressionTransformFactory expressionTransformFactory) {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		transform(expression, expressionTransformFactory, out);
		out.flush();
		String result = sw.toString();
		out.close();
		return result;
	}
}
