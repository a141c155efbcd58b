/*
 * Wraps a year member for the editing layer, adding nothing beyond the inherited member behaviour.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspYear;

public class HspADFYear extends HspADFMember<HspYear,HspADFYear> {
    public HspADFYear(HspYear year, HyperionPlanningBean planning) {
        super(year, planning);
    }
}
