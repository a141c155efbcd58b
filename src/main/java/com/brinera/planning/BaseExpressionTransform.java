package com.brinera.planning;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * ExpressionTransform implementation. This implementation simply translates this instance into a String value.
 *
 */
public abstract class BaseExpressionTransform implements ExpressionTransform {

    /**
	 * @see com.brinera.planning.ExpressionTransform#toExpression(Object[])
     */
    public String toExpression(Object[] arguments) {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // Subclasses implement the writer-based overload. The flush must come before reading sw,
        // or buffered output would be missing from the result.
        toExpression(arguments, out);
        out.flush();
        String result = sw.toString();
        out.close();
        return result;
    }

}
