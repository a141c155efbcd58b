package com.brinera.planning;

import com.brinera.planning.sql.HspDPTypeQuestion;

import java.util.Vector;

/**
 * <b>Comparator for DPTypeQuestionCategories</b><br>
 * Comparator implementation for comparing decision packages type questions by category
 */
public class DPTypeQuestionCategoryComparator implements HspComparator {

    HyperionPlanningBean planning;
    String dpTypeName;

    public DPTypeQuestionCategoryComparator(HyperionPlanningBean planning, String dpTypeName) {
        this.planning = planning;
        this.dpTypeName = dpTypeName;

    }

    /**
     * Compare the decision packages type questions by category
     * 
     * @return value describing comparison
     */
    public int compare(Object o1, Object o2) {
        return compare((HspDPTypeQuestion) o1, (HspDPTypeQuestion) o2);
    }

    /**
     * Compare the decision packages type questions by category, using the
     * category order of the decision package type when one is known
     * 
     * @param q1
     * @param q2
     * @return value describing comparison
     */
    public int compare(HspDPTypeQuestion q1, HspDPTypeQuestion q2) {
        // HTML formatting is stripped first, so markup affects neither the fallback order nor the
        // lookup in the category list.
        String category1 = HspUtils.stripFormattingHTML(q1.getQuestionTitle());
        String category2 = HspUtils.stripFormattingHTML(q2.getQuestionTitle());

        // Without a category map, or without an entry for this type, titles fall back to
        // case-sensitive String order.
        if (planning.getDpTypeQuestionCategoriesMap() != null) {
            @SuppressWarnings("unchecked")
            Vector<String> categoriesList = planning.getDpTypeQuestionCategoriesMap().get(dpTypeName);
            if (categoriesList != null) {
                // indexOf returns -1 for a title not in the list, so unlisted categories sort
                // before all listed ones.
                int index1 = categoriesList.indexOf(category1);
                int index2 = categoriesList.indexOf(category2);

                // This cannot overflow, since both indexes lie between -1 and the list size.
                return (index1 - index2);
            } else {
                return category1.compareTo(category2);
            }
        } else {
            return category1.compareTo(category2);
        }

    }

}
