package com.brinera.planning;

import com.brinera.planning.sql.HspDPMember;

/**
 * Filter to return only baseline DP Members from a decision package (DP Type 700 with no BR dimension member).
 * 
 */

public class HspDPMemberBaselineDPFilter implements Filter {

        @Override
        public boolean matches(Object object) {
                // Null or any other type throws IllegalArgumentException instead of returning
                // false, so callers must pass only HspDPMember objects.
                if(object==null || !(object instanceof HspDPMember)){
                	throw new IllegalArgumentException("object is null or not instance of HspDPMember: " + (object==null ? null : object.getClass()));
                }
                HspDPMember dp = (HspDPMember)object;
                return dp.getDpTypeId() == HspConstants.gGlobalDPType && dp.getBrDimMemberId() == 0;
        }

}
