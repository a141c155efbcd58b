/*
 * Runs a two-level health check over dimensions. The outer checker does no work of its own and
 * supplies one nested HspDimensionHealthChecker for each dimension returned by
 * getDimensionsForAdministration. Each nested checker runs an HspDimensionGovernor and writes the
 * member count into the status details. It sets the status from whether the count lies in the
 * error range, and in that case throws HspGovernorThresholdException carrying the thresholds and
 * the value. The artifact id, type and name methods identify what each checker reports on; the
 * outer checker reports id 0 together with the all-dimensions label.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

/**
 * Health check over all dimensions; runs one dependent health check per dimension.
 * @see HspAbstractHealthchecker
 */
public class HspDimensionsHealthChecker extends HspAbstractHealthchecker {

    private final HspCube cube;

    public HspDimensionsHealthChecker(HspCube cube, HyperionPlanningBean planning) {
        super(planning);
        this.cube = cube;
    }
    /**
     *  (non-Javadoc)
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#executeHealthCheck(com.brinera.planning.governor.HspHealthCheckStatus)
     */
    @Override
    protected void executeHealthCheck(HspHealthCheckStatus healthCheckStatus) {
    }

    /**
     *(non-Javadoc)
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getDependentHealthCheckers()
     */
    @Override
    protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
        ArrayList<HspAbstractHealthchecker> dependentCheckers = new ArrayList<HspAbstractHealthchecker>();
        // A null result gives an empty list, so no per-dimension checks run.
        Vector<HspDimension> dimensions = planning.getDimensionsForAdministration();
        if (dimensions != null){
            for (HspDimension dim : dimensions){
                // Each dimension gets its own checker that shares the same planning bean, so every
                // dimension is reported separately.
                dependentCheckers.add(new HspDimensionHealthChecker(dim, planning));
            }
        }
        return dependentCheckers;
    }

    /**
     *(non-Javadoc)
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactId()
     */
    @Override
    protected int getArtifactId() {
        // Returns 0 because this checker covers the whole set of dimensions rather than one.
        return 0;
    }

    /**
     *(non-Javadoc)
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactType()
     */
    @Override
    protected int getArtifactType() {
        return HspConstants.gObjType_Dimension;
    }

    /**
     *(non-Javadoc)
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactName()
     */
    @Override
    protected String getArtifactName() {
        // The name comes from the session's message bundle, so it follows the user's locale
        // resources.
        return planning.getHspMsgs().LABEL_ALL_DIMENSIONS;
    }
    
    /**
     * Checks a single dimension's member count and has no dependent checkers.
     */
    public static class HspDimensionHealthChecker extends HspAbstractHealthchecker {
        private final HspMember dim;

        public HspDimensionHealthChecker(HspMember dim,HyperionPlanningBean planning) {
            super(planning);
            this.dim = dim;
        }

        /**
         *(non-Javadoc)
         * @see com.brinera.planning.governor.HspAbstractHealthchecker#executeHealthCheck(com.brinera.planning.governor.HspHealthCheckStatus)
         */
        @Override
        protected void executeHealthCheck(HspHealthCheckStatus healthCheckStatus) {
            // The four-argument constructor leaves the count at -1, so the governor reads the
            // member list from the database. The plan type is passed as -1.
            HspDimensionGovernor dimGovernor = new HspDimensionGovernor(dim, planning.getHspJS(), -1, planning.getSessionId());
            HspHealthCheckCriteria statistics = dimGovernor.performHealthCheck() ;
            // The details hold the count as text; for example, a dimension with 120 members
            // records "120".
            healthCheckStatus.setDetails(HspUtils.toString(Long.valueOf(statistics.getCurrentValue())));
            if(statistics!=null){
            	// Status is 4 when the count is in the error range and 1 otherwise. It is set
            	// before the exception below, so healthCheckStatus already carries it when the
            	// throw happens.
            	healthCheckStatus.setStatus(statistics.isValueInErrorRange() ? 4 : 1);
        	        if (statistics.isValueInErrorRange()){
    	            Properties params = new Properties();
    	            params.setProperty("ERROR_THRESHOLD", String.valueOf(statistics.getErrorThreshold()));
    	            params.setProperty("WARN_THRESHOLD", String.valueOf(statistics.getWarningThreshold()));
    	            params.setProperty("VALUE", String.valueOf(statistics.getCurrentValue()));
    	            params.put("CHECK_CRITERIA", statistics);
    	            // Unlike HspDimensionGovernor.analyze, this exception is built with the
    	            // parameters only and no message key.
    	            throw new HspGovernorThresholdException(params);
            	        }
            	}
        }

        /**
         *(non-Javadoc)
         * @see com.brinera.planning.governor.HspAbstractHealthchecker#getDependentHealthCheckers()
         */
        @Override
        protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
            return new ArrayList<HspAbstractHealthchecker>();
        }

        /**
         *(non-Javadoc)
         * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactId()
         */
        @Override
        protected int getArtifactId() {
            // Reports the member's cache id as the artifact id, not its dimension id.
            return dim.getIdForCache();
        }

        /**
         *(non-Javadoc)
         * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactType()
         */
        @Override
        protected int getArtifactType() {
            return HspConstants.gObjType_Dimension;
        }

        /**
         *(non-Javadoc)
         * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactName()
         */
        @Override
        protected String getArtifactName() {
            return dim.getName();
        }
        
        
    }
    
    
    
}
