/*
 * Compiles MVEL expressions once, sharing the compiled forms across instances through a static
 * size-limited cache, then runs each of them against every non-null cell a region iterator yields.
 * The constructor fills the per-instance list that process walks in order.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.HspUtils;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGridProcessor;
import com.brinera.planning.olap.HspGridFilter;
import com.brinera.planning.olap.RegionIterator;
import com.brinera.planning.utils.LRUMap;

import java.io.Serializable;
import java.util.ArrayList;

import org.mvel2.MVEL;

public class HspMVELDVExpressionFormGridProcessor implements HspFormGridProcessor {

    protected final ArrayList<Serializable> expressions = new ArrayList<Serializable>(1);

    public static final int DEFAULT_DV_CACHE_SIZE = 10000;

    protected static final LRUMap<String, Serializable> expressionMap = new LRUMap<String, Serializable>(
            DEFAULT_DV_CACHE_SIZE);

    public HspMVELDVExpressionFormGridProcessor(String[] expressions, int dvCacheSize) {
        HspUtils.verifyArgumentNotNull(expressions, "expressions");
        this.expressions.ensureCapacity(expressions.length);
        // The shared expression cache is accessed under a lock so that resizing and adding the
        // expressions happen together.
        Serializable cachedExpression = null;
        // The lock covers the resize and all lookups, so another instance's constructor cannot
        // resize the map or interleave its own gets and puts; a new dvCacheSize applies to all
        // instances because the map is static.
        synchronized (expressionMap) {
            if (dvCacheSize != expressionMap.getMaxSize()) {
                expressionMap.setMaxSize(dvCacheSize);
            }
            for (String expression : expressions) {
                cachedExpression = expressionMap.get(expression);
                if (cachedExpression == null) {
                    cachedExpression = MVEL.compileExpression(expression);
                    expressionMap.put(expression, cachedExpression);

                }
                // Duplicate expression strings are kept, so an expression listed twice runs twice
                // per cell.
                this.expressions.add(cachedExpression);
            }
        }


    }

    @Override
    public void process(RegionIterator regionIterator, HspGridFilter filter) {
        for (HspFormCell currCell; regionIterator.hasNext();) {
            currCell = regionIterator.next();
            if (currCell == null) {
                continue;
            }
            for (Serializable expression : expressions) {
                // The iterator, not currCell, is passed as the context object, so expressions
                // reach the current cell through it.
                MVEL.executeExpression(expression, regionIterator);
            }
        }
    }
}
