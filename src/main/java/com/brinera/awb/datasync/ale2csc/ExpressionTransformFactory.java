package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Picks the transform for each expression: members print as quoted member names, functions by their
 * name (case ignored) as the matching calc script function.
 */
public class ExpressionTransformFactory {
	private static final ExpressionTransformFactory INSTANCE = new ExpressionTransformFactory();

	private final ExpressionTransform memberTransform = new MemberExpressionTransform();
	private final Map functionTransforms = new HashMap();

	private ExpressionTransformFactory() {
		// The third parameter of these functions is the inclusive flag, e.g. @ICHILDREN.
		addFunctionTransform("CHILDREN", new SimpleFunctionTransform("CHILDREN", true));
		addFunctionTransform("DESCENDANTS", new SimpleFunctionTransform("DESCENDANTS", true));
		addFunctionTransform("SIBLINGS", new SimpleFunctionTransform("SIBLINGS", true));
		addFunctionTransform("ANCESTORS", new SimpleFunctionTransform("ANCESTORS", true));
		addFunctionTransform("PARENT", new ParentFunctionTransform());
		// The level 0 members below the member, or below the whole dimension when none is given.
		addFunctionTransform("BOTTOMOFHIERARCHY", new BottomOfHierarchyFunctionTransform("@RELATIVE(${1}, 0)"));
		addFunctionTransform("PROPERTY", new PropertyFunctionTransform());
		addFunctionTransform("OR", new ConditionalFunctionTransform("OR"));
		addFunctionTransform("AND", new ConditionalFunctionTransform("AND"));
	}

	public static ExpressionTransformFactory getInstance() {
		return INSTANCE;
	}

	private void addFunctionTransform(String functionName, ExpressionTransform transform) {
		functionTransforms.put(functionName, transform);
	}

	/**
	 * Throws when the expression is null or no transform exists for it.
	 */
	private ExpressionTransform getExpressionTransform(Expression expression) {
		if (expression == null) throw new IllegalArgumentException("Expression must not be null.");
		if (expression instanceof Member) return memberTransform;
		ExpressionTransform transform = null;
		if ((expression instanceof Function) && (expression.getName() != null)) {
			transform = (ExpressionTransform) functionTransforms.get(expression.getName().toUpperCase(Locale.ENGLISH));
		}
		if (transform == null) throw new IllegalArgumentException("No transform found for expression: " + expression);
		return transform;
	}

	public void transform(Expression expression, PrintWriter out) {
		getExpressionTransform(expression).transform(expression, this, out);
	}
}
