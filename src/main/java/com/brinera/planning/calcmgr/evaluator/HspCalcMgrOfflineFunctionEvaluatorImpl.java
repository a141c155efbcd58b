/*
 * Answers dimension lookups from the Calc Manager cache for the key's application, session and
 * server, and refuses execution-time work. Both getDimension overloads read the cache's dimension
 * map using the given member or dimension type as key, fetching the cache through getCalcMgrCache
 * on every call. Neither the plan type nor the security flag affects the result. evaluateVar
 * returns null and the remaining methods throw UnsupportedOperationException.
 */
package com.brinera.planning.calcmgr.evaluator;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.sql.HspUDA;

import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Function evaluator without execution support. Only dimension lookups are
 * served, from the Calc Manager cache; evaluating functions is not supported.
 */

public class HspCalcMgrOfflineFunctionEvaluatorImpl implements HspCalcMgrFunctionEvaluator {
    /**
     * Supplies application, session, server and plan type for cache lookups and error messages;
     * the locale passed alongside it is not kept.
     */
    private HspCalcMgrKey calcMgrKey = null;

    public HspCalcMgrOfflineFunctionEvaluatorImpl(HspCalcMgrKey calcMgrKey,
            Locale locale) {
        this.calcMgrKey = calcMgrKey;
    }

	@Override
	public String getDimension(String memberOrDimType, String planTypeName, boolean filterBySecurity) {
		HspCalcMgrDB cache = getCalcMgrCache();
		// planTypeName and filterBySecurity are ignored; the lookup key is memberOrDimType alone.
		return (String) cache.getDimMap().get(memberOrDimType);
	}

	@Override
	public String getDimension(String memberOrDimType, String planTypeName) {
		// Delegates with filterBySecurity set to true, which the three-argument form ignores
		// anyway.
		return getDimension(memberOrDimType, planTypeName, true);
	}

	private HspCalcMgrDB getCalcMgrCache() {
		try {
			// The second argument is passed as null. Any exception from the cache manager is
			// rethrown as HspRuntimeException MSG_CANNOT_GET_CACHE, with the application name and
			// plan type as message properties.
			HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(
					calcMgrKey.getApplication(), null,
					calcMgrKey.getPlnSessionId(), calcMgrKey.getPlnServer());
			return cache;
		} catch (Exception e) {
			Properties props = new Properties();
			props.setProperty("APP_NAME", calcMgrKey.getApplication());
			props.setProperty("DB_NAME", calcMgrKey.getPlanType());
			throw new HspRuntimeException("MSG_CANNOT_GET_CACHE", props, e);
		}
	}

    @Override
    public String evaluateVar(String varName, String planTypeName) {
        return null; // not supported
    }

	// No execution support; not supported
	@Override
	public int getEnumEntryId(String enumName, String value) {
		throw new UnsupportedOperationException("getEnumEntryId() is not supported by "+getClass().getName());
	}

	// No execution support; not supported
	@Override
	public HspUDA getUDA(String udaValue) {
		throw new UnsupportedOperationException("getUDA() is not supported by "+getClass().getName());
	}

	// No execution support; not supported
	@Override
	public String getCdfCdmXml() {
		throw new UnsupportedOperationException("getCdfCdmXml() is not supported by "+getClass().getName());
	}
	
	// No execution support; not supported
	@Override
	public String getMemberList (String member,   String dimension,    String planType) {
		throw new UnsupportedOperationException("getMemberList() is not supported by "+getClass().getName());
	}

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param expression
     */
    public String translateExpression(String expression) {
		throw new UnsupportedOperationException("translateExpression() is not supported by "+getClass().getName());
    }

	@Override
	public Vector getEvaluatedMembersVectorFromString(String dimName, String planTypeName, String membersAndFunction) {
		throw new UnsupportedOperationException("getEvaluatedMembersVectorFromString() is not supported by "+getClass().getName());
	}
}
