package com.brinera.planning;

import com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember;
import com.brinera.planning.sql.HspDPMember;

/**
 * This Filter filters the decision package members based on their DP type.
 * Members of type 700 always match, and every member matches when type 700 is requested.
 *
 */
public class HspDPMemberDPTypeFilter implements Filter {

        private final int dpTypeId;

        public HspDPMemberDPTypeFilter(int dpTypeId) {
                super();
                this.dpTypeId = dpTypeId;
        }

        @Override
        public boolean matches(Object object) {     
                int dpTypeIdOfDPMember= 0;
                boolean matchFlag = false;
                // ADF members carry the type on their wrapped HspDPMember; anything else must be
                // an HspDPMember itself.
                if(object instanceof HspADFDecisionPackageMember){
                        dpTypeIdOfDPMember = ((HspADFDecisionPackageMember)object).getDpMember().getDpTypeId();
                }
                else{           
                        dpTypeIdOfDPMember = ((HspDPMember)object).getDpTypeId();
                }
                
                
                // Type 700 matches both ways: requesting 700 matches every member, and a type-700
                // member matches any request. E.g. requesting 5 matches types 5 and 700.
                matchFlag = (dpTypeIdOfDPMember == dpTypeId) //If matches requested type
                		|| (dpTypeId == HspConstants.gGlobalDPType)
                		|| (dpTypeIdOfDPMember == HspConstants.gGlobalDPType);
                return matchFlag;

        }       

}
