package com.brinera.planning;

import java.io.PrintWriter;

/**
 * A simple expression transform that substitutes the parameters into
 * a pattern.
 */
public class PatternFunctionTransform extends BaseExpressionTransform
{
    private static final String DIM_NAME_PATTERN = "${DIM_NAME}";
    
    private final String pattern;
    
    /**
     * @param pattern the function expression; each ${#} construct (where # is
     * the zero-based index of the parameter) is replaced by that parameter
     */
    public PatternFunctionTransform(String pattern)
    {
        this.pattern = pattern;
        if (pattern == null)
        {
            throw new IllegalArgumentException("Pattern must not be null.");
        }
    }

    public void toExpression(Object[] params, PrintWriter out)
    {
        StringBuffer buffer = new StringBuffer(pattern);
        for (int i = 0; i < params.length; i++)
        {
            replace(buffer, "${" + i + "}", String.valueOf(params[i]));
        }
            
        out.append(buffer);
    }
    
    private static void replace(StringBuffer buffer, String oldValue,
                                String newValue)
    {
        int replaceIndex = -1;
        while ((replaceIndex = buffer.indexOf(oldValue)) >= 0)
        {
            buffer.replace(replaceIndex, replaceIndex + oldValue.length(),
                           newValue);
        }
    }
}
