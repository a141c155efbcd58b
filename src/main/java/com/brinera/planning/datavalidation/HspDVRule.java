/*
 * Holds one data-validation rule: its grid location, ordered conditions, identifiers, run options
 * and enabled flag, kept as a cached object whose location, condition and identity setters call
 * verifyNotReadOnly before changing state. A nested comparator sorts rules into four groups by
 * which of row and column location equal -1, with position breaking ties inside a group.
 * propertiesEquivalentTo compares every stored property except the description, then the
 * conditions pairwise. getConditionsSorted returns a sorted copy and leaves the stored array as it
 * is.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.PropertiesComparable;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.Arrays;
import java.util.Comparator;

/**
 * This class defines a Data Validation rule. An array of conditions
 * decides whether the validation rule is true or not.
 */

public class HspDVRule extends ReadOnlyCachedObject implements PropertiesComparable {

    public double rowLocation;
    public double colLocation;
    /**
     * Starts as an empty array, so a new rule has zero conditions rather than null; setConditions
     * can still store null, and getConditionsSorted then returns null.
     */
    public HspDVCond[] conditions = new HspDVCond[0];
    private int position;

    private int ruleId = -1;
    private int formId = -1;
    private String name;
    private String description;
    /**
     * The default has every bit but the sign bit set, so it includes both RUN_ON_GRID_LOAD and
     * RUN_ON_PM_PROMOTE.
     */
    private int runOptions = RUN_EVERYWHERE;

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRunOptions() {
        return runOptions;
    }

    public void setRunOptions(int runOptions) {
        this.runOptions = runOptions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * RUN_ON_GRID_LOAD and RUN_ON_PM_PROMOTE are separate bits (1 and 2), RUN_NOWHERE has none and
     * RUN_EVERYWHERE has all 31 low bits.
     */
    public static int RUN_NOWHERE = 0;
    public static int RUN_ON_GRID_LOAD = 1;
    public static int RUN_ON_PM_PROMOTE = 2;
    public static int RUN_EVERYWHERE = 0x7fffffff;

    
    public HspDVRule(){
    }

    /**
     * @return the conditions array
     */
    public HspDVCond[] getConditions() {
        return conditions;
    }

    /**
     * sets the conditions array
     *
     * @param conditions
     */
    public void setConditions(HspDVCond[] conditions) {
        this.verifyNotReadOnly();
        this.conditions = conditions;
    }

    /**
     * @return the row number of the cell at which this compare is fired
     */
    public double getRowLocation() {
        return rowLocation;
    }

    /**
     * The row number of the cell at which this compare is fired
     *
     * @param rowLocation
     */
    public void setRowLocation(double rowLocation) {
        this.verifyNotReadOnly();
        this.rowLocation = rowLocation;
    }

    /**
     * @return the column location
     */
    public double getColLocation() {
        return colLocation;
    }

    /**
     * The col number of the cell at which this compare is fired
     *
     * @param colLocation
     */
    public void setColLocation(double colLocation) {
        this.verifyNotReadOnly();
        this.colLocation = colLocation;
    }

    public HspDVRule applyContext(int context) {
        return null;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        verifyNotReadOnly();
        this.ruleId = ruleId;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        verifyNotReadOnly();
        this.formId = formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        verifyNotReadOnly();
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        verifyNotReadOnly();
        this.position = position;
    }

    public int getIdForCache() {
        // The cache key is the rule id, so an unsaved rule with id -1 is keyed by -1.
        return getRuleId();
    }

    public void setIdForCache(int id) {
        verifyNotReadOnly();
        // setRuleId checks read-only state again, so the check runs twice on this path.
        setRuleId(id);
    }

    public int getParentId() {
        return 0;
    }

    public static final class HspDVRuleComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            HspDVRule rule1 = (HspDVRule) o1;
            HspDVRule rule2 = (HspDVRule) o2;

            // The order is: rules with both locations -1, then row -1 only, then column -1 only,
            // then rules with both set. For example, row -1 and column 3 against row 2 and column
            // -1 reaches the row branch with rule2's row not -1 and returns -1, so the first rule
            // sorts earlier.
            if (rule1.getColLocation() == -1 && rule1.getRowLocation() == -1) {
                // global rule on rule 1 is lowest
                if (rule2.getColLocation() == -1 && rule2.getRowLocation() == -1) {
                    // global rule on rule 2 as well. position decides the order
                    return rule1.getPosition() - rule2.getPosition();
                } else {
                    return -1;
                }
            } else if (rule1.getRowLocation() == -1) {
                // row is -1

                if (rule2.getRowLocation() == -1) {
                    if (rule2.getColLocation() != -1) {
                        return rule1.getPosition() - rule2.getPosition();
                    } else {
                        // Against a rule from an earlier group this returns a positive value.
                        return 1;
                    }
                } else {
                    return -1;
                }
            } else if (rule1.getColLocation() == -1) {
                // col is -1
                if (rule2.getColLocation() == -1) {
                    // Both rules have only the column at -1, so they share a group and position
                    // decides.
                    if (rule2.getRowLocation() != -1) {
                        return rule1.getPosition() - rule2.getPosition();
                    } else {
                        return 1;
                    }
                } else if (rule2.getRowLocation() == -1) {
                    // rule2 has row -1 with a set column, which belongs to the earlier group, so
                    // rule1 sorts after it.
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (rule2.getColLocation() != -1 && rule2.getRowLocation() != -1) {
                    return rule1.getPosition() - rule2.getPosition();
                } else {
                    return 1;
                }
            }
        }

        /**
         * One shared instance is enough because the comparator keeps no state.
         */
        public static HspDVRuleComparator DATA_VALIDATION_RULE_COMPARATOR = new HspDVRuleComparator();
    }

    public boolean propertiesEquivalentTo(Object other) {

        if(other == null)
            return false;

        if(this == other)
            return true;

        if(!(other instanceof HspDVRule))
            return false;

        HspDVRule otherDVRule = (HspDVRule)other;

        // Names are compared with equals on this rule's name, so a null name here is not handled
        // like the other checks.
        if(!this.getName().equals(otherDVRule.getName()))
            return false;
        if(this.getPosition() != otherDVRule.getPosition())
            return false;
        // Locations are doubles compared exactly, so -1 matches only -1.0.
        if(this.getRowLocation() != otherDVRule.getRowLocation())
            return false;
        if(this.getColLocation() != otherDVRule.getColLocation())
            return false;
        if(this.getRuleId() != otherDVRule.getRuleId())
            return false;
        if(this.getFormId() != otherDVRule.getFormId())
            return false;
        if(this.getRunOptions() != otherDVRule.getRunOptions())
            return false;
        if(this.isEnabled() != otherDVRule.isEnabled())
            return false;

        // After the lengths match, conditions are compared index by index, so the same conditions
        // in a different order make the rules not equivalent.
        if(this.getConditions().length != otherDVRule.getConditions().length)
            return false;

        HspDVCond[] conditions = this.getConditions();
        HspDVCond[] otherConditions = otherDVRule.getConditions();
        for(int i = 0; i < conditions.length; i++){
            if(!conditions[i].propertiesEquivalentTo(otherConditions[i]))
                return false;
        }

        return true;
    }

    public HspDVCond[] getConditionsSorted(){

        HspDVCond[] newEntries = null;

        if ( conditions != null ) {

            newEntries = new HspDVCond[ conditions.length ];
            // Sorting a copy keeps the stored order, which the index-by-index comparison in
            // propertiesEquivalentTo depends on.
            System.arraycopy( conditions, 0, newEntries, 0, conditions.length );
            Arrays.sort( newEntries, HspDVCond.HspDVCondComparator.DATA_VALIDATION_COND_COMPARATOR );
        }
        
        return newEntries;
    }
}
