/*
 * Measures how many members a dimension holds and compares that count with the application's
 * health-check criteria for that kind of dimension. performHealthCheck gets a criteria object from
 * HspHealthCheckCriteriaFactory keyed by the dimension's object type. Any other type, or a null
 * dimension, uses the custom-dimension criteria. It then stores the member count in that object as
 * its current value. The count is the constructor's precomputed value when that is zero or more;
 * otherwise it is the size of the dimension's member list read through HspDEDB. analyze runs the
 * check and throws HspGovernorThresholdException with the thresholds and the value attached.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class HspDimensionGovernor implements HspGovernor{

	/**
	 * Dimension under check. It may be null, in which case the custom-dimension criteria apply and
	 * the count stays 0 unless numMbrs was supplied.
	 */
	private final HspMember dim;
	private final HspJS hspJS;
	private final int sessionId;
	/**
	 * Precomputed member count. It stays -1 through the four-argument constructor, which tells
	 * performHealthCheck to count the members itself.
	 */
	private int numMbrs=-1;
	private final int planType ;
    

    public HspDimensionGovernor(HspMember dim ,HspJS hspJS, int planType, int sessionId) {
        this.dim = dim ;
        this.hspJS = hspJS ;
        this.sessionId = sessionId ;
        this.planType=planType;
    }

    /**
     * @param numMbrs precomputed member count; a negative value makes the
     *                health check count the dimension's members itself
     */
    public HspDimensionGovernor(HspMember dim, HspJS hspJS, int planType, int numMbrs,
		int sessionId) {
	    // Delegates so that every final field is set, then overrides the -1 default count.
	    this(dim, hspJS, planType, sessionId);
	    this.numMbrs=numMbrs;
	
    }

    @Override
    public HspHealthCheckCriteria performHealthCheck(){
        HspHealthCheckCriteria statistics = null;
        if (dim!=null){
	        // Each standard dimension type maps to its own criteria key. For example, a Currency
	        // dimension reads NUM_OF_CURRENCIES_CRITERIA for the current application.
	        switch (dim.getObjectType()) {
	            case HspConstants.gObjType_Currency :
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_CURRENCIES_CRITERIA);
	                break;
	            case HspConstants.gObjType_Scenario :
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_SCENARIOS_CRITERIA);
	                break;
	            case HspConstants.gObjType_Account :
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_ACCOUNTS_CRITERIA);
	                break;
	            case HspConstants.gObjType_Entity :
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_ENTITIES_CRITERIA);
	                break;
	            case HspConstants.gObjType_Period : 
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_PERIODS_CRITERIA);
	                break;
	            case HspConstants.gObjType_Version :
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_VERSIONS_CRITERIA);
	                break;
	            case HspConstants.gObjType_Year :
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_YEARS_CRITERIA);
	                break;
	            // Every other object type is treated as a custom dimension.
	            default:
	                statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_CUSTOM_DIM_MBRS_CRITERIA);
	                break;
	        }
        } else{
            statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(hspJS.getAppName(), HspConstants.NUM_OF_CUSTOM_DIM_MBRS_CRITERIA);
        }
        
        int numMbrs = 0;
        // A supplied count of 0 is used as it is; only a negative value triggers the database
        // lookup.
        if(this.numMbrs>=0)
        	numMbrs= this.numMbrs;
        else if (dim!=null){
	        HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
	        // Counts every member returned for the dimension id, including the root entry if the
	        // list contains it.
	        numMbrs=hspDEDB.getDimMembers(dim.getDimId(), true, sessionId).size();
        }
        statistics.setCurrentValue(numMbrs);
        return statistics;
    }

    
    /**
     * Counts members used in planType and returns -1 for the rates dimension. The root, whose id
     * equals dimId, is skipped, and so are local currencies in the currency dimension. A member
     * counts only when all bits of planType are set in its usedIn mask. For example, planType 2
     * with usedIn 3 gives 3 & 2 == 2, so it counts; usedIn 5 gives 0, so it does not.
     */
    private int getNumMembersInPlanType(int dimId, int planType){
        int count = 0;
        
        // members of this dimension are not counted
        if(dimId==HspConstants.kDimensionRates){
            return -1;
        }
        List members = hspJS.getDEDB(sessionId).getDimMembers(dimId, true, sessionId);
        if (members!=null){
            for (Iterator iterator = members.iterator(); iterator.hasNext();) {
	            HspMember member = (HspMember) iterator.next();
	            if (member.getId()==dimId){
	                continue;
	            }
		    // local currency members are skipped
		    if(dimId==HspConstants.kDimensionCurrency){
			// The cast relies on members of the currency dimension being HspCurrency instances.
			HspCurrency curr=(HspCurrency)member;
			if(curr.isLocalCurrency()){
			    continue;
			}		    
		    }
	            
	            
	            if (member!=null && (member.getUsedIn() & planType) ==planType){
	                count++;
	            }
            }
        }
        return count;
    }

    @Override
    public void analyze() {
        HspHealthCheckCriteria statistics=performHealthCheck();
        // Outside health-check mode the exception is raised only for a value in the error range.
        // In health-check mode it is raised whatever the value.
        if (!HspSystemHealthChecker.isRunningInHealthCheckMode() && !statistics.isValueInErrorRange()){
            return;
        }
        Properties params = new Properties();
        params.setProperty("ERROR_THRESHOLD", String.valueOf(statistics.getErrorThreshold()));
        params.setProperty("WARN_THRESHOLD", String.valueOf(statistics.getWarningThreshold()));
        params.setProperty("VALUE", String.valueOf(statistics.getCurrentValue()));
        // Uses put rather than setProperty because the criteria object is not a String.
        params.put("CHECK_CRITERIA", statistics);
        throw new HspGovernorThresholdException("MSG_NUM_OF_DIM_MBRS_THRESHOLD_EXCEEDED", params);	
    }

}
