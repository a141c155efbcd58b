/*
 * Orders users and groups by one field chosen at construction, with strings lower-cased before
 * comparing. Field 0 compares names, 3 compares display names from the planning bean, 1 compares
 * role labels and 2 compares sids. A null object, or a null value for the field being compared,
 * sorts after a non-null one, and any other field value treats every pair as equal. The Object
 * overload casts both arguments and negates the result when reverseSort is set.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

/**
 * Class to compare HspUser and HspGroup objects.
 * 
 */
public class HspUserOrGroupComparator implements HspComparator {
    /**
     * Needed only for display-name and role comparisons; fields 0 and 2 never touch it.
     */
    HyperionPlanningBean HspPlanning = null;

    /**
     * Leaves sortField at 0 and reverseSort false from their initializers, so this sorts by name
     * in ascending order.
     */
    public HspUserOrGroupComparator(HyperionPlanningBean HspPlanning) {
        this.HspPlanning = HspPlanning;
    }

    /**
     * Constructs a comparator to compare HspUser and HspGroup objects based on
     * field.
     */
    public HspUserOrGroupComparator(HyperionPlanningBean HspPlanning, int field) {
        this.HspPlanning = HspPlanning;
        sortField = field;
        reverseSort = false;
    }

    /**
     * Constructs a comparator to compare HspUserOrGroup objects based on field
     * in reverse, if reverseSort is true.
     */
    public HspUserOrGroupComparator(HyperionPlanningBean HspPlanning,
            int field, boolean reverse) {
        this.HspPlanning = HspPlanning;
        sortField = field;
        reverseSort = reverse;
    }

    /**
     * For the name, display-name and sid fields, a null value in the first argument returns 1
     * before the second is read. When one value is missing and the other present, the missing one
     * sorts last.
     */
    public int compare(HspUserOrGroup u1, HspUserOrGroup u2) {
        String name1, name2;

        // handle null cases
        if (u1 == null)
            return 1;

        if (u2 == null)
            return -1;

        if (sortField == 0) {
            // compare by name
            name1 = u1.getName();
            if (name1 == null)
                return 1;
            name1 = name1.toLowerCase();

            name2 = u2.getName();
            if (name2 == null)
                return -1;
            name2 = name2.toLowerCase();

            return name1.compareTo(name2);
        } else if (sortField == 3) {
            // compare by display name
            name1 = HspPlanning.getUserDisplayName(u1.getId());
            if (name1 == null)
                return 1;

            name1 = name1.toLowerCase();
            // Each comparison looks up both display names again through the planning bean.
            name2 = HspPlanning.getUserDisplayName(u2.getId());
            if (name2 == null)
                return -1;

            name2 = name2.toLowerCase();

            return name1.compareTo(name2);
        } else if (sortField == 1) {
            //compare by role
            HspBaseMsgs HspMsgs = HspPlanning.getHspMsgs();

            name1 = null;
            if (u1 instanceof HspUser && u2 instanceof HspUser) {

                HspUser u11 = (HspUser) u1;
                HspUser u22 = (HspUser) u2;
                // Role 0 maps to the owner label for the application owner and to the
                // administrator label otherwise, 2 maps to the interactive-user label, and every
                // other role maps to the planner label. The localized label texts are then
                // compared, so the order follows the message text rather than the role number.
                if (u11.getUserRole() == 0) {
                    if (u11.isApplicationOwner()) {
                        name1 = HspMsgs.LABEL_APPLICATION_OWNER;
                    } else {
                        name1 = HspMsgs.LABEL_ADMINISTRATOR;
                    }
                } else if (u11.getUserRole() == 2) {
                    name1 = HspMsgs.LABEL_INTERACTIVE_USER;
                } else {
                    name1 = HspMsgs.LABEL_PLANNER;
                }

                name2 = null;

                if (u22.getUserRole() == 0) {
                    if (u22.isApplicationOwner()) {
                        name2 = HspMsgs.LABEL_APPLICATION_OWNER;
                    } else {
                        name2 = HspMsgs.LABEL_ADMINISTRATOR;
                    }
                } else if (u22.getUserRole() == 2) {
                    name2 = HspMsgs.LABEL_INTERACTIVE_USER;
                } else {
                    name2 = HspMsgs.LABEL_PLANNER;
                }
                // Labels are compared as they are, without the lower-casing used for the other
                // fields.
                return name1.compareTo(name2);
            } // one or more is a group - everything is the same.
            // If either side is a group, roles are not compared and the pair counts as equal, so a
            // stable sort keeps such entries in their input order.
            return 0;

        } else if (sortField == 2) {
            //Compare by sid

            name1 = u1.getSid();
            if (name1 == null)
                return 1;

            name1 = name1.toLowerCase();

            name2 = u2.getSid();
            if (name2 == null)
                return -1;

            name2 = name2.toLowerCase();

            return name1.compareTo(name2);

        }
        return 0;
    }

    public int compare(Object o1, Object o2) {
        int comparison = compare((HspUserOrGroup) o1, (HspUserOrGroup) o2);

        // The negation is applied after the null handling, so with reverseSort set, null entries
        // sort first.
        return (reverseSort ? (-comparison) : comparison);
    }

    private boolean reverseSort = false;

    private int sortField = 0;

}
