/*
 * Accepts planning units whose primary member passes a level-zero member filter, which does the
 * actual check. Null or any object other than a planning unit raises IllegalArgumentException
 * instead of returning false.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Filters out non level zero planning units
 */
public class HspPULevelZeroFilter
        implements Filter {
    private final HspLevelZeroMemberFilter lvlZeroFltr;

    public HspPULevelZeroFilter() {
        lvlZeroFltr = new HspLevelZeroMemberFilter();
    }

    public boolean matches(Object object) {
        if (object instanceof HspPlanningUnit) {
            return lvlZeroFltr.matches(((HspPlanningUnit) object).getPMMember());
        } else
            throw new IllegalArgumentException("Object must be of type HspPlanningUnit: " +
                    (object == null ? null : object.getClass()));
    }
}
