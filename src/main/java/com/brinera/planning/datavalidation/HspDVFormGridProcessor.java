/*
 * Builds expression text for each rule once, at construction, through HspDVExpressionFactory, and
 * passes it to the superclass with a cache size. The evaluation methods run those expressions with
 * MVEL against a wrapping region iterator and the shared context map. That map holds the ID
 * generator and the member selections the expressions read back, so building and running must use
 * the same map.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspGridFilter;
import com.brinera.planning.olap.RegionIterator;
import com.brinera.planning.utils.IdGenerator;
import com.brinera.planning.utils.IncrementIdGenerator;

import java.io.Serializable;
import java.util.Map;

import org.mvel2.MVEL;

public class HspDVFormGridProcessor extends HspMVELDVExpressionFormGridProcessor {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	private HspMetadataRetriever metadataRetreiver;
	private Map ctxMap;
	
	public HspDVFormGridProcessor(HspDVRule[] rules, HspMetadataRetriever metadataRetreiver) {
		// Without a context map, rules containing member selections throw while being built.
		this(rules, metadataRetreiver, null, 10000);
	}

	public HspDVFormGridProcessor(HspDVRule[] rules, HspMetadataRetriever metadataRetreiver, Map ctxMap, int dvCacheSize) {
		super(createExpression(rules, ctxMap), dvCacheSize);
		this.metadataRetreiver = metadataRetreiver;
		this.ctxMap = ctxMap;
	}
	

	/**
	 * Static because it runs inside super(...). An ID generator already stored under
	 * "ID_GENERATOR" is reused; otherwise a new one is stored, so every rule built with this map
	 * draws names from one generator.
	 */
	private static String[] createExpression(HspDVRule[] rules, Map ctxMap) {
		IdGenerator idGenerator = null;
		if (ctxMap != null) {
			idGenerator = (IdGenerator)ctxMap.get("ID_GENERATOR");
			if (idGenerator == null) {
				ctxMap.put("ID_GENERATOR", idGenerator = new IncrementIdGenerator(1));
			}
		}
		String[] expressions = new String[rules.length];
		for (int i=0; i<rules.length; i++) {
			expressions[i] = HspDVExpressionFactory.getInstance().toExpression(rules[i], ctxMap, idGenerator);
			logger.finer("Data validation rule expression is.............: {0}", expressions[i]);
		}
		return expressions;
	}

	@Override
	public void process(RegionIterator regionIterator, HspGridFilter filter) {
		RegionIterator filterRegionIterator = new HspDVFormGridRegionIterator(regionIterator, metadataRetreiver, ctxMap);
		while (filterRegionIterator.hasNext()) {
			HspFormCell currCell = filterRegionIterator.next();
			if (currCell != null && (filter == null || filter.filterCell(filterRegionIterator.getParentGrid(), filterRegionIterator.getCurrRowIndex(), filterRegionIterator.getCurrColIndex()))) {
				// each expression is retried up to three times on VerifyError; other failures are reported as a message record
					for (Serializable expression: expressions) {
                        try {
		                	int retry = 0;
		                	while (retry < 3) {
			                	try {
			    					// The iterator is MVEL's context object and ctxMap supplies
			    					// variables; after three VerifyErrors the loop ends without a
			    					// message record.
			    					MVEL.executeExpression(expression, filterRegionIterator, ctxMap);
			    					break;
			                	} catch (VerifyError e) {
			    					logger.finer("Error occurred during MVEL expression execution: {0}, Retry #{1}", e.getMessage(), retry+1);
			    					retry++;
			                	}
		                	}
	    				} catch (Throwable e) {
	    					logger.finer(e);
                            filterRegionIterator.addMessageRecord("MSG_ERROR_EVALUATING_DV_RULE", null, true, -1, false);
	    				}
					}
			}
		}
	}
	
    /**
     * ANDs every Boolean result once, without stepping through cells; no expressions gives true,
     * and any exception, including a non-Boolean or null result, gives false.
     */
    public boolean safeEvaluateBooleanExpression(RegionIterator regionIterator, HspGridFilter filter) {
    	boolean retValue = true;
		RegionIterator filterRegionIterator = new HspDVFormGridRegionIterator(regionIterator, metadataRetreiver, ctxMap);
			for (Serializable expression: expressions) {
                try {
                	retValue &= (Boolean)MVEL.executeExpression(expression, filterRegionIterator, ctxMap);
                } catch (Exception e) {
					logger.finer(e);
					return false;
                }
			}
        return retValue;
    }
}
