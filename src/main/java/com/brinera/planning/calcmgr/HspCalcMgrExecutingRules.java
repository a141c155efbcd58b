/*
 * A single process-wide instance hands out run keys with ids 0, 1, 2 and so on. add is
 * synchronized, so concurrent callers never receive the same id.
 */
package com.brinera.planning.calcmgr;

import com.brinera.planning.calcmgr.beans.HspCalcMgrRunKeyBean;

/**
 * HspCalcMgrExecutingRules Class hands out sequential run keys for executing rules
 */
public class HspCalcMgrExecutingRules {
	
	private static HspCalcMgrExecutingRules instance = new HspCalcMgrExecutingRules();
	private long nextKey = 0;
	
	
	private HspCalcMgrExecutingRules() {
		
	}
	
	public synchronized HspCalcMgrRunKeyBean add() {
		HspCalcMgrRunKeyBean retval = new HspCalcMgrRunKeyBean();
		retval.setId(nextKey);
		// The counter is never reset, so ids keep rising for the life of the class.
		nextKey += 1;
		return retval;
	}


	
	public static HspCalcMgrExecutingRules getInstance() {
		return instance;
	}

}
