package com.brinera.planning;

import java.io.PrintWriter;

/**
 * Transforms an array into a single expression String.
 */
public interface ExpressionTransform {

    String toExpression(Object[] value);

    /**
     * Writes the expression to pw rather than returning it.
     */
    void toExpression(Object[] value, PrintWriter pw);

}
