package com.brinera.planning;

import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspUser;

/**
 * Filters the HspPMMember objects that the user does not have access (Read & Write).
 */
public class HspPMMemberRWAccessTreeFilter extends HspMemberRWAccessTreeFilter {

    /**
     * Constructor.
     * 
     * @param HspPlanning HyperionPlanningBean instance for the application.
     * @param user HspUser for the application.
     * @param access Access that specifies what type of access user needs to have
     *               on the member in order to match this condition.
     */
    public HspPMMemberRWAccessTreeFilter(final HyperionPlanningBean HspPlanning,
            final HspUser user, final int access) {
        super(HspPlanning, user, access);
    }
    
    @Override
    public int shouldRemove(Object object) {
        // The type checks come before the admin check, so bad input throws even for admins.
        if (object == null) {
            throw new IllegalArgumentException("Input object is null");
        }
        if (!(object instanceof HspPMMember)) {
            throw new IllegalArgumentException("The object must be of type HspPMMember");
        }
        
        // 0 is the value returned for admins and for the named entity, so 0 means keep.
        if (isAdmin()) {
            return 0;
        }
        
        HspPMMember pmMember = (HspPMMember) object;
        
        if (pmMember.getName() != null && pmMember.getName().equalsIgnoreCase(
                this.HspPlanning.getEntity(HspConstants.kDimensionEntity).getName())) {
            return 0;
        }
        
        // With a secondary member, a non-zero primary result is returned as it is. The secondary
        // member is consulted only when the primary would be kept.
        if (pmMember.getSecondaryMemberId() > 0) {
            int removePrimaryMember = super.shouldRemove(
                    this.HspPlanning.getDimMember(pmMember.getPrimaryDimId(),
                            pmMember.getPrimaryMemberId()));
            if (removePrimaryMember == 0) {
                return super.shouldRemove(
                        this.HspPlanning.getDimMember(pmMember.getSecondaryDimId(),
                                pmMember.getSecondaryMemberId()));
            } else {
                return removePrimaryMember;
            }
        } else {
            return super.shouldRemove(
                    this.HspPlanning.getDimMember(pmMember.getPrimaryDimId(),
                            pmMember.getPrimaryMemberId()));
        }
    }
}
