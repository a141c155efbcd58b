/*
 * Writes a Member expression as a double-quoted name, optionally preceded by its dimension name
 * and a dot. A name starting with & is printed bare, with no quotes or prefix.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.PrintWriter;

public class MemberExpressionTransform extends BaseExpressionTransform {
	private final boolean prefixWithDimName;

	public MemberExpressionTransform() {
		this(false);
	}

	public MemberExpressionTransform(boolean prefixWithDimName) {
		this.prefixWithDimName = prefixWithDimName;
	}
	
	public void transform(Expression expression, ExpressionTransformFactory expressionTransformFactory, PrintWriter out) {
		if (expression == null) throw new IllegalArgumentException("Expression must not be null.");
		if (!(expression instanceof Member)) throw new IllegalArgumentException("Expected expression of type Member, but instead found expression " + expression + " with type: " + expression.getClass());
		Member member = (Member)expression;
		if (member.getName() != null && member.getName().startsWith("&")) {
			// substitution variable - e.g. &STR, dimension name does not apply
			out.print(member.getName());
        } else {
			// normal member
			out.print('"');
			// With prefixing on, member Jan in dimension Year prints as "Year.Jan"; a null
			// dimension name prints as the text null.
			if (prefixWithDimName) {
				out.print(member.getDimName());
				out.print('.');
			}
			out.print(member.getName());
			out.print('"');
        }
	}
}
