/*
 * Accepts planning units whose primary member passes a generation filter built from the number
 * given at construction. Each unit's member is unwrapped and the check is delegated to that
 * filter. Null or any object other than a planning unit raises IllegalArgumentException instead of
 * returning false.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Filters out planning units by generation
 */
@SuppressWarnings({"AccessingNonPublicFieldOfAnotherObject"})
public class HspPUGenerationFilter implements Filter {
    private final HspMemberGenerationFilter memGenFilter;

    public HspPUGenerationFilter(int generation) {
        memGenFilter = new HspMemberGenerationFilter(generation);
    }

    public boolean matches(Object object) {
        if (object instanceof HspPlanningUnit) {
            return memGenFilter.matches(((HspPlanningUnit) object).getPMMember());
        } else
            throw new IllegalArgumentException("Object must be of type HspPlanningUnit: " +
                    (object == null ? null : object.getClass()));
    }

}
