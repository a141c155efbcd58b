package com.brinera.planning;

import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspUser;

/**
 *  This filter applies the entity based security for both Decision Package and Decision Package Member.
 *
 */
public class HspDPMemberEntityRWAccessFilter extends HspMemberRWAccessFilter {

        public HspDPMemberEntityRWAccessFilter(HyperionPlanningBean hspPlanning, HspUser user, int access) {
                super(hspPlanning, user, access);
        }

        @Override
        public boolean matches(Object object) {
                if(object==null){
                        throw new IllegalArgumentException("Input object is null");
                }
                if(!(object instanceof HspDPMember)){
                        throw new IllegalArgumentException("The object must be of type HspDPMember");
                }
                // Admins skip all entity checks.
                if(isAdmin()){
                        return true;
                }

                HspDPMember pmMember = (HspDPMember)object;
                
                //Check if the loggedin user matches with the creators entity.
                int creatorEnityId = pmMember.getEntityId();
                // A creator entity id of zero or less is skipped. Access through any one entity,
                // creator or sharing, is enough.
                if(creatorEnityId > 0 && super.matches(HspPlanning.getDimMember(HspConstants.kDimensionEntity, creatorEnityId) )){
                        return true;
                }
                
                //Check if the loggedin user matches with the sharing entities.
                int[] sharingEntityIds = pmMember.getSharingEntityIds();
                // Null sharing ids mean only the creator entity counts.
                if(sharingEntityIds!=null){
                        for(int sharingEntityId: sharingEntityIds){
                                if(super.matches(HspPlanning.getDimMember(HspConstants.kDimensionEntity, sharingEntityId))){
                                        return true;
                                }
                        }
                }

                // Neither the creator entity nor any sharing entity passed the parent's access
                // check.
                return false;
        }
}
