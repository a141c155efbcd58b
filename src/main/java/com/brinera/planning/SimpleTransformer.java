/*
 * Evaluates a compiled MVEL expression against either a single input value or a caller-supplied
 * variable map. Compiled forms are shared by all instances through one static synchronized map
 * keyed by expression text, so a repeated expression string is compiled once.
 */
package com.brinera.planning;

import com.brinera.planning.utils.LRUMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.mvel2.MVEL;

/**
 * An implementation of {@link HspTransformer} which transforms the incoming
 * value by evaluating a compiled MVEL expression.
 */
public class SimpleTransformer
	implements HspTransformer
{
    protected Serializable expression;
    protected static final Map<String, Serializable> expressionMap = 
        Collections.synchronizedMap(new LRUMap<String, Serializable>(1000));

    public SimpleTransformer(String transformExpr)
    {
        HspUtils.verifyArgumentNotNull("transformExpr",
                                      transformExpr);
        // Holding the lock across lookup and insert makes check-then-compile atomic, so two
        // threads with the same text do not both compile it.
        synchronized (expressionMap)
        {
            expression = expressionMap.get(transformExpr);
            if (expression == null)
            {
                expression = MVEL.compileExpression(transformExpr);
                expressionMap.put(transformExpr, expression);
            }
        }
    }

    public Object transform(Object input)
	{
        // The value is bound to the variable named input; e.g. the expression input * 2 with input
        // 3 yields 6.
        Map context = new HashMap();
        context.put("input", input);
        
		return MVEL.executeExpression(expression, context);
	}
    
    public Object transform(Map ctxMap)
    {
        return MVEL.executeExpression(expression, ctxMap);
    }
}
