package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;

/**
 * Turns an expression into calc script text. Nested expressions are transformed through the
 * factory.
 */
public interface ExpressionTransform {
	String transform(Expression expression,
			ExpressionTransformFactory expressionTransformFactory);

	void transform(Expression expression,
			ExpressionTransformFactory expressionTransformFactory, PrintWriter out);
}
