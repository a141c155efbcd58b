/*
 * Computes a form grid's cell count as rows times columns and records it as the current value of
 * the application's grid-cell health criterion. analyze runs that check and, when the value falls
 * in the error range, throws a threshold exception whose parameters carry the threshold, the value
 * and the criterion itself.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspConstants;
import java.util.Properties;

public class HspFormGridGovernor implements HspGovernor{
	private final int numRows;
	private final int numCols;
	private final String appName;
	

	
	public HspFormGridGovernor(String appName, int numRows, int numCols) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.appName =appName;
	}



	public HspHealthCheckCriteria performHealthCheck() {		
		HspHealthCheckCriteria statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(appName,HspConstants.GRID_NUM_OF_CELLS_CRITERIA);
		// For example, 200 rows by 50 columns records 10000 cells.
		statistics.setCurrentValue(this.numRows * this.numCols);	
		return statistics;
	}
	
	public void analyze() throws HspGovernorThresholdException{
		HspHealthCheckCriteria statistics = performHealthCheck();
		if(statistics.isValueInErrorRange()){
			final Properties params = new Properties();
			params.setProperty("ERROR_THRESHOLD", String.valueOf(statistics.getErrorThreshold()));
			params.setProperty("VALUE", String.valueOf(statistics.getCurrentValue()));
			// put rather than setProperty, because the criterion is an object and not a string.
			params.put("CHECK_CRITERIA", statistics);			
			throw new HspGovernorThresholdException("MSG_GRID_GOVERNOR_ERR_THRESHOLD_EXCEEDED", params);
		}
	}

}
