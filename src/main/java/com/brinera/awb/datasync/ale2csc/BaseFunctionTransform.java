/*
 * Base for transforms of Function expressions: the Expression entry point checks the type and
 * forwards to the abstract Function overload, and subclasses render their parameters with
 * printParam or evaluateParam.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class BaseFunctionTransform extends BaseExpressionTransform {
	@Override
	public void transform(Expression expression,
			ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		if (expression == null) {
			throw new IllegalArgumentException("Expression must not be null.");
		}

		if (!(expression instanceof Function)) {
			throw new IllegalArgumentException(
					"Expected expression of type Function, but instead found expression "
							+ expression + " with type: " + expression.getClass());
		}

		Function function = (Function) expression;

		transform(function, expressionTransformFactory, out);
	}

	public abstract void transform(Function function,
			ExpressionTransformFactory expressionTransformFactory,
			PrintWriter out);

	/**
	 * Renders a parameter as follows: null becomes an empty quoted string, a String is placed
	 * inside double quotes unchanged, a nested Expression goes through the factory, and anything
	 * else uses toString; for example abc gives "abc" and 42 gives 42.
	 */
	protected void printParam(Object param,
			ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		if (param == null) {
			out.print("\"\"");
		} else if ((param instanceof String)) {
			out.print('"');
			out.print((String) param);
			out.print('"');
		} else if ((param instanceof Expression)) {
			Expression expression = (Expression) param;
			expressionTransformFactory.transform(expression, out);
		} else {
			out.print(param);
		}
	}

	/**
	 * Returns exactly what printParam would write, as a string.
	 */
	protected String evaluateParam(Object param,
			ExpressionTransformFactory expressionTransformFactory) {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		printParam(param, expressionTransformFactory, out);
		out.flush();
		String result = sw.toString();
		out.close();
		return result;
	}
}
