/*
 * Filters currencies on their reporting flag, in a direction chosen at construction.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspCurrency;

public class HspNonReportingCurrencyTypeFilter implements Filter {

	private boolean filterNonReportingCurrency = true; 
	
	public HspNonReportingCurrencyTypeFilter(boolean filterNonRepCurrType) {
		
		filterNonReportingCurrency = filterNonRepCurrType;
	}
	
	@Override
	public boolean matches(Object object) {
		
		if(null != object) {
			
			if(object instanceof HspCurrency) {
				// With the flag true, only reporting currencies match; with false, only
				// non-reporting ones match. Any object that is not a currency passes, and null
				// never does.
				return filterNonReportingCurrency 
						? ((HspCurrency)object).isReportingCurrency() 
						: !((HspCurrency)object).isReportingCurrency();
			} else {
				return true;
			}
		}
		return false; 
	}
	
	public static Filter createCurrencyTypeFilter(boolean filterNonRepCurrType) {
		
		return new HspNonReportingCurrencyTypeFilter(filterNonRepCurrType);
	}
}
