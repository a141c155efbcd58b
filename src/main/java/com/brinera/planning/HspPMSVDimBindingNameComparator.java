/*
 * Orders scenario/version/primary dimension bindings by name. Each binding's ids are looked up
 * through the session bean, and the resulting objects are compared with an object name comparator.
 * Scenario names decide first, then version names, then primary dimension names; each later key is
 * consulted only on a tie. The sort order fixed at construction picks this sequence, and
 * SORT_BY_SVP is the only order defined.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPMSVDimBinding;

/**
 * Comparator of scenario/version/primary dimension bindings based on the names of their members
 */
@SuppressWarnings({"CastToConcreteClass", "NonConstantFieldWithUpperCaseName"})
public class HspPMSVDimBindingNameComparator
        implements HspComparator {
    public static final int SORT_BY_SVP = 1;
    private final HyperionPlanningBean HspPlanning;
    private final HspObjectNameComparator nameComparator;
    private final int sortOrder;

    /**
     * @param HspPlanning the main session bean
     */
    public HspPMSVDimBindingNameComparator(HyperionPlanningBean HspPlanning, int sortOrder) {
        this.HspPlanning = HspPlanning;
        // Every value passed falls into the default branch, so sortOrder always ends up as
        // SORT_BY_SVP.
        switch (sortOrder) {
            default:
                this.sortOrder = SORT_BY_SVP;
        }
        nameComparator = new HspObjectNameComparator();
    }

    /**
     * Compare 2 bindings by scenario, then version, then primary dimension name.
     *
     * @param pmSVDimBind1 the first Scenario/version/Primarymember binding
     * @param pmSVDimBind2 the second Scenario/version/Primarymember binding
     */
    public int compare(Object pmSVDimBind1, Object pmSVDimBind2) {
        // Either argument that is not a binding causes a ClassCastException here.
        HspPMSVDimBinding dimBind1 = (HspPMSVDimBinding) pmSVDimBind1;
        HspPMSVDimBinding dimBind2 = (HspPMSVDimBinding) pmSVDimBind2;
        int result = 0;
        // The result stays 0 for any sortOrder other than SORT_BY_SVP, but the constructor never
        // stores another value.
        switch (sortOrder) {
            case SORT_BY_SVP:
                // Example: two bindings whose scenarios share a name give 0 here, so their version
                // names decide. If those match too, the primary dimension names do.
                result = compareScenario(dimBind1, dimBind2);
                if (result != 0) {
                    break;
                }
                result = compareVersion(dimBind1, dimBind2);
                if (result != 0) {
                    break;
                }
                result = comparePMDim(dimBind1, dimBind2);
                break;
        }
        return result;
    }

    // Looks up each binding's primary dimension by id and compares the two by name.
    private int comparePMDim(HspPMSVDimBinding dimBind1, HspPMSVDimBinding dimBind2) {
        return nameComparator.compare(HspPlanning.getPMDimension(dimBind1.getPMDimId()),
                HspPlanning.getPMDimension(dimBind2.getPMDimId()));
    }

    private int compareScenario(HspPMSVDimBinding dimBind1, HspPMSVDimBinding dimBind2) {
        return nameComparator.compare(HspPlanning.getScenario(dimBind1.getScenarioId()),
                HspPlanning.getScenario(dimBind2.getScenarioId()));
    }

    private int compareVersion(HspPMSVDimBinding dimBind1, HspPMSVDimBinding dimBind2) {
        return nameComparator.compare(HspPlanning.getVersion(dimBind1.getVersionId()),
                HspPlanning.getVersion(dimBind2.getVersionId()));
    }
}
