package com.brinera.planning;

import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspUser;

/**
 * Filters the HspPMMember objects that the user does not have access (Read & Write).
 * This is different from HspMemberRWAccessFilter. On PM Member, you need to consider 1 or 2 members
 * further down (where 1 member would be if pm dim is a base dim, 2 members if asym mbr involved).
 */
public class HspPMMemberRWAccessFilter extends HspMemberRWAccessFilter {

    /**
     * Constructor.
     * 
     * @param HspPlanning
     *                HyperionPlanningBean instance for the application.
     * @param user
     *                HspUser for the application.
     * @param access
     *                Access that specifies what type of access user needs to have
     *            on the member in order to match this condition.
     */
    public HspPMMemberRWAccessFilter(final HyperionPlanningBean HspPlanning,
            final HspUser user, final int access) {
        super(HspPlanning, user, access);
    }
    
    @Override
    public boolean matches(Object object) {
        // The type checks come before the admin check, so null or wrong-type input throws even for
        // admins.
        if (object == null) {
            throw new IllegalArgumentException("Input object is null");
        }
        if (!(object instanceof HspPMMember)) {
            throw new IllegalArgumentException("The object must be of type HspPMMember");
        }
        
        if (isAdmin()) {
            return true;
        }
        
        HspPMMember pmMember = (HspPMMember) object;
        
        
        boolean hasAccess = false;
        // A member whose name matches entity 33's name, ignoring case, is accepted without any
        // dimension member checks.
        if (pmMember.getName() != null && pmMember.getName().equalsIgnoreCase(
                this.HspPlanning.getEntity(HspConstants.kDimensionEntity).getName())) {
            hasAccess = true;
        } else {
            // The primary dimension member must pass first. The secondary member is checked only
            // when a positive secondary id is set, and then both must pass.
            hasAccess = super.matches(
                    this.HspPlanning.getDimMember(pmMember.getPrimaryDimId(),
                            pmMember.getPrimaryMemberId()));
            if (hasAccess && pmMember.getSecondaryMemberId() > 0) {
                hasAccess = super.matches(
                        this.HspPlanning.getDimMember(pmMember.getSecondaryDimId(),
                                pmMember.getSecondaryMemberId()));
            }
        }
        
        return hasAccess;
    }

}
