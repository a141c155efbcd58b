/*
 * Grants a decision package member only when the user passes the parent filter's access check on
 * both the member's version and the scenario of the dimension given at construction; when
 * isAdmin() reports true, every valid member passes. Input is checked first: null or any object
 * that is not an HspDPMember throws IllegalArgumentException.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspUser;

/**
 * This filter applies the security on the components of a decision package, version and scenario
 *
 */
public class HspDPMemberVersionScenarioRWAccessFilter extends HspMemberRWAccessFilter {

        /**
         * Every matches call takes its scenario from this dimension rather than from the member.
         */
        private HspDPDimension dpDim;

        /**
         * @param hyperionPlanningBean
         * @param dpDim
         * @param hspUser
         * @param access
         */
        public HspDPMemberVersionScenarioRWAccessFilter(HyperionPlanningBean hyperionPlanningBean, HspDPDimension dpDim, HspUser hspUser, int access) {
                super(hyperionPlanningBean, hspUser, access);
                this.dpDim = dpDim;
        }

        @Override
        public boolean matches(Object object) {
                if(object==null){
                        throw new IllegalArgumentException("Input object is null");
                }
                if(!(object instanceof HspDPMember)){
                        throw new IllegalArgumentException("The object must be of type HspDPMember");
                }
                // This check comes after input validation, so bad input throws even for an admin.
                if(isAdmin()){
                        return true;
                }
                
                HspDPMember pmMember = (HspDPMember)object;

                // The && short-circuits, so the scenario is checked only after the version passes.
                return super.matches(HspPlanning.getDimMember(HspConstants.kDimensionVersion, pmMember.getVersionId()))                                                          && 
                        super.matches(HspPlanning.getDimMember(HspConstants.kDimensionScenario, dpDim.getScenarioId()));

        }
}
