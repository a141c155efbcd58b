package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/**
 * A filter for HspMembers that returns Filter objects that return true for any
 * HspMember that is of a particular generation.
 * 
 * @see HspMember
 * 
 * 
 */
public class HspMemberGenerationFilter implements Filter {

    /** the generation to check for */
    private final int generation;

    /**
     * Constructor
     * 
     * @param generation
     *            the generation to check for
     */
    public HspMemberGenerationFilter(int generation) {
        this.generation = generation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.Filter#matches(java.lang.Object)
     */
    public boolean matches(Object object) {

        if (object instanceof HspMember) {
            // Matches one exact generation only, not a range.
            return ((HspMember) object).getGeneration() == generation;
        } else {
            // Any non-member, including null, throws rather than returning false; the message
            // names its class, or null.
            throw new IllegalArgumentException("Object must be of type HspMember: "
                    + ((object == null) ? null : object.getClass()));
        }
    }
}
