/*
 * Checks a data validation rule condition by condition against static tables of allowed
 * combinations: which condition types may come before and after each type, and which operators
 * each compare type allows. It also checks logical operators between neighbours, parenthesis
 * nesting, required values, numeric values and cell style. Member references are checked only when
 * an HspJS is given, and grid references only when a region iterator is given. The first failure
 * throws HspDVValidateException with a message key and a condition index. Rule lists are also
 * compared here property by property.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVFormGridRegionIterator;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.HspDVValidateException;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HspDVHelper {

    /**
     * Position k of this array selects row k of validPrecedingConds and validFollowingConds; a 0
     * in those rows stands for no neighbour, which validate uses at the start and end of the rule.
     */
    private static int[] condTypes = {1, 4, 3, 5, 2, 6, 7};

    // Valid preceding condition types, one entry per condTypes entry
    private static int[][] validPrecedingConds =
        {
            { 5, 4, 7, 0 },
            { 5, 7 },
            { 5, 7 },
            { 1, 3, 2 },
            { 2, 1, 3 },
            { 1, 3, 2, 5, 4, 7, 0 },
            { 6, 7 },
        };
    // Valid following condition types, one entry per condTypes entry
    private static int[][] validFollowingConds =
        {
            { 5, 2, 6 },
            { 1, 6, 0 },
            { 5, 2, 6 },
            { 1, 4, 3, 6, 0 },
            { 2, 5, 6 },
            { 7 },
            { 7, 6, 1, 4, 3, 0 },
        };

    /**
     * Position in this array selects the row of validOperators; for example compare type 6 sits at
     * position 5, whose row allows only operator 0.
     */
    private static int[] compareTypes = {
        1,2,3,4,5,6,7,9,10,11,12,13,14,16 // list of Compare types
    };

    // Valid operators, one entry per compareTypes entry
    private static int[][] validOperators =
        {
            { 1, 2, 3, 4, 12, 13, 5, 6, 7, 8, 9 },
            { 1, 2, 3, 4, 12, 13, 5, 6, 7, 8, 9 },
            { 1, 2, 3, 4, 12, 13, 5, 6, 7, 8, 9 },
            { 1, 2, 3, 4, 12, 13, 5, 6, 7, 8, 9 },
            { 5, 6, 7, 8, 9 },
            { 0 },
            { 1, 2, 3, 4, 12, 13, 5, 6, 7, 8, 9 },
            { 10 },
            { 10 },
            { 10 },
            { 10 },
            { 10 },
            { 11, 14 },
            { 1, 2, 3, 4, 12, 13, 5, 6, 7, 8, 9 }
        };

    /**
     * Validates the whole rule in one shot.
     * The form grid data is optional; when it is null the values are not evaluated.
     *
     * @param dvRule rule to validate
     * @param regionIterator form grid data
     * @throws Exception in case the validation fails
     */
    public static void validate(HspDVRule dvRule, HspDVFormGridRegionIterator regionIterator) throws Exception {
        // With a null HspJS the member checks are skipped, so the plan type and session id are
        // never used.
        validate(dvRule, regionIterator, null, -1, -1);
    }

    public static void validate(HspDVRule dvRule, HspDVFormGridRegionIterator regionIterator,
            HspJS hspJS, int planType, int sessionId) throws Exception {
        HspUtils.verifyArgumentNotNull(dvRule, "Rule");
        HspDVCond[] conds = dvRule.getConditions();
        // Running group depth; each condition's open and close levels are applied only after the
        // mismatched-parenthesis check for that condition.
        int paren = 0;
        for (int i = 0; i < conds.length; ++i) {
            // loop through conditions
            HspDVCond cond = conds[i];
            if (!isOperatorValid(cond.getType(), cond.getCompareType(), cond.getOperator(), validOperators)) {
               throw new HspDVValidateException("MSG_INVALID_OPERATOR", i);
            }
            // The first condition is checked against 0, so by the table only types 1 and 6 may
            // start a rule; the reported index is then -1.
            int checkCondType = (i > 0)?conds[i-1].getType():0;

            if (!isPrecedingOrFollowingCondValid(cond.getType(), checkCondType, validPrecedingConds)) {
                throw new HspDVValidateException("MSG_INVALID_COND_TYPE", i-1);
            }

            // The last condition is checked against 0, so by the table only types 4, 5 and 7 may
            // end a rule.
            checkCondType = (i < conds.length - 1)?conds[i+1].getType():0;
            if (i <= conds.length - 1 && !isPrecedingOrFollowingCondValid(cond.getType(), checkCondType, validFollowingConds)) {
                // A data condition that cannot end the rule gets its own terminating message; the
                // index i+1 then points one past the last condition.
                if ((i == conds.length - 1) && cond.isDataCondition()) {
                    throw new HspDVValidateException("MSG_INVALID_TERMINATING_COND_TYPE", i+1);
                }
                throw new HspDVValidateException("MSG_INVALID_COND_TYPE", i+1);
            }

            // Type 2 requires the previous condition to carry a logical operator, while types 5, 6
            // and 7 require it to carry none; the inner check picks the message from whichever
            // case failed.
            if (i > 0 && ((cond.getType() == 2 &&
                conds[i-1].getLogicalOperator() == 0 ) ||
              ((cond.getType() == 5 ||
              cond.getType() == 6 ||
              cond.getType() == 7 ) &&
              conds[i-1].getLogicalOperator() != 0))) {

                if (conds[i-1].getLogicalOperator() == 0) {
                    throw new HspDVValidateException("MSG_MISSING_LOG_OPER", i-1);
                }
                else {
                    throw new HspDVValidateException("MSG_LOG_OPER_NOT_REQUIRED", i-1);
                }
            }

            // A type 5 condition after the first is allowed only when every earlier group is
            // closed; for example an open level of 1 on condition 0 with no close leaves paren at
            // 1, so a type 5 at index 1 fails.
            if (paren != 0 && cond.getType() == 5 && i > 0) {
                throw new HspDVValidateException("MSG_MISMATCHED_PARENTHESIS", i-1);
            }

            paren += cond.getGroupOpenNestingLevel();
            paren -= cond.getGroupCloseNestingLevel();


            // Both sides of the comparison are checked, so a value missing on either one fails the
            // condition.
            if (!isValueProvided(cond.getCompareType(), cond.getCompareValue(), cond.getCompareValueMbrSelection()) ||
                    !isValueProvided(cond.getCompareToType(), cond.getCompareToValue(),cond.getCompareToValueMbrSelection())) {
                throw new HspDVValidateException("MSG_VALUE_MISSING", i);
            }



            // The compare-to value is parsed with NaN as the fallback, so for compare-to type 7
            // with a numeric operator an unparsable value comes back as NaN and fails.
            if (cond.isOperatorNumeric() && cond.getCompareToType() == 7 && Double
                    .isNaN(HspUtils.getDoubleFromString(cond.getCompareToValue(), Double.NaN))) {
                throw new HspDVValidateException("MSG_INVALID_VALUE", i);
            }

            if (!isCellStyleProvidedIfRequired(cond)) {
                throw new HspDVValidateException("MSG_CELL_STYLE_MISSING", i, true);
            }

            // Member checks need the database lookups reached through HspJS, which is why they run
            // only when one is supplied.
            if(hspJS != null){
                validateMember(cond, i, hspJS, planType, sessionId);
            }

            if (regionIterator != null) {
                // Evaluate the referenced values so that invalid references fail here.
                evaluateCondValue(cond.getCompareType(), cond.getCompareValueMbrSelection(),
                        cond.getCompareValue(), regionIterator);
                evaluateCondValue(cond.getCompareToType(), cond.getCompareToValueMbrSelection(),
                        cond.getCompareToValue(), regionIterator);
            }
        }
    }

    private static boolean isCellStyleProvidedIfRequired(HspDVCond cond) {
        // Compare type 6 or condition type 7 needs some style: a background color, a non-empty
        // tooltip or the honor flag; any other condition passes at once.
        return ((cond.getCompareType() != 6) && (cond.getType() != 7))
                || (cond.getBgcolor() != null) ||
                ((cond.getTooltip() != null) && (cond.getTooltip().length() != 0)) ||
                cond.isHonorPmRules();
    }

    private static boolean isValueProvided
        (int compareType, String value, HspMbrSelection valueMbrSelection) {
        boolean retValue = true;
        // Compare types 0, 1, 6, 9, 10 and 11 never need a value; others pass if the selection
        // holds at least one member or the text has non-space characters, so type 2 with value " "
        // and no selection returns false.
        if (compareType != 9
                && compareType != 10
                && compareType != 11
                && compareType != 6
                && compareType != 1
                && compareType != 0
                && ((valueMbrSelection == null || valueMbrSelection.getMemberSelections() == null||
                        valueMbrSelection.getMemberSelections().length <= 0) && (value == null || value.trim().length() == 0))) {
            retValue = false;
        }

        return retValue;
    }

    private static int getIndex(int[] typeArray, int type) {
        for (int i = 0; i < typeArray.length; i++) {
            if (typeArray[i] == type) {
                return i;
            }
        }
        // Callers use this result directly as a table row index, so a type not in the array makes
        // that lookup throw ArrayIndexOutOfBoundsException.
        return -1;
    }

    private static boolean isPrecedingOrFollowingCondValid(int condType, int checkCondType, int[][] validConds) {
        int index = getIndex(condTypes, condType);
        int[] types = validConds[index];
        for (int type : types) {
            if (type == checkCondType) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOperatorValid(int condType, int compareType, int oper, int[][] validOpers) {
        // Condition types 6 and 7 without an operator are always valid.

        if ((condType == 6) || (condType == 7)) {
           if (oper == 0) {
               return true;
           }
        }

        // Reached for every condition type other than 6 and 7, and for those two whenever an
        // operator is set.
        int index = getIndex(compareTypes, compareType);
        int[] types = validOpers[index];
        for (int type : types) {
            if (type == oper) {
                return true;
            }
        }
        return false;
    }


    private static double
        evaluateCondValue
            (int compareType, HspMbrSelection valueMbrSelection, String arg, HspDVFormGridRegionIterator regionIterator) {
        // Only compare types 2, 3 and 4 read the grid: a cell by name, or a column or row by the
        // number parsed from arg; validate ignores the result, so only a lookup that throws
        // matters.
        if (compareType == 2) {
            return regionIterator.getCellValue(arg).getValue();
        }
        else if (compareType == 3) {
            return regionIterator.getColumnValue(Double.valueOf(arg)).getValue();
        }
        else if (compareType == 4) {
            return regionIterator.getRowValue(Double.valueOf(arg)).getValue();
        }

        return Double.NaN;
    }

    /**
     * Checks two rule lists for equivalence of properties. Use this method
     * instead of equals when comparing rule lists.
     *
     * @param dvRuleList1 to verify equality of
     * @param dvRuleList2 to verify equality of
     * @return true if the rule lists match else false.
     */
    public static boolean propertiesEquivalentTo(List dvRuleList1, List dvRuleList2) {

        // The same reference, including two nulls, counts as equivalent; lists are compared
        // position by position, so the same rules in another order do not match.
        if (dvRuleList1 == dvRuleList2) return true;
        if (dvRuleList1 == null) return false;
        if (dvRuleList2 == null) return false;

        if (dvRuleList1.size() != dvRuleList2.size()) return false;

        for (int i = 0; i < dvRuleList1.size(); i++) {
            HspDVRule rule1 = (HspDVRule) dvRuleList1.get(i);
            HspDVRule rule2 = (HspDVRule) dvRuleList2.get(i);
            // Null entries at the same index match each other, while a null against a rule does
            // not.
            if (rule1 == null && rule2 == null) {
                continue;
            } else if (rule1 == null || rule2 == null) {
                return false;
            }
            if (!rule1.propertiesEquivalentTo(rule2)) {
                return false;
            }
        }

        return true;
    }

    private static boolean validateMember(HspDVCond cond,int i, HspJS hspJS, int planType,
            int sessionId) throws Exception {
        Properties params = new Properties();
        // For compare type 14 the compare value holds a dimension id, and every selected member
        // must belong to that dimension; the first that does not is reported with its own name and
        // the dimension root's name.
        if(cond.getCompareType() == 14){
            if(cond.getCompareToValueMbrSelection() == null){
                throw new IllegalArgumentException("Invalid member selection found.");
            }
            Vector<HspFormMember> formMbrList =  new Vector<HspFormMember>(Arrays.asList(
                    cond.getCompareToValueMbrSelection().getMemberSelections()));
            for(HspFormMember formMbr : formMbrList){
                if(formMbr.getDimId() != Integer.valueOf(cond.getCompareValue())){
                    params.setProperty("MEMBER_NAME",
                            formMbr.getMbrName());
                    params.setProperty("DIM_NAME",
                            hspJS.getDEDB(sessionId).getDimRoot(
                                    Integer.valueOf(cond.getCompareValue())).getName());
                    throw new HspDVValidateException("MSG_INVALID_MEMBER_NAME",params,i);
                }
            }
        }else if (cond.getCompareType() == 5) {
            // For compare type 5 the compare-to expression is evaluated for the dimension id in
            // the compare value; the members it yields are unused, and any exception is turned
            // into an invalid member message carrying the whole expression.
            try {
                HspRTPUtils.getEvaluatedMembersVectorFromExpression(
                    Integer.valueOf(cond.getCompareValue()),
                    planType,
                    cond.getCompareToValue(),
                    hspJS, sessionId,
                    hspJS.getMyUserId(sessionId));

            } catch (Exception e) {
                params.setProperty("MEMBER_NAME", cond.getCompareToValue());
                params.setProperty("DIM_NAME",
                        hspJS.getDEDB(sessionId).getDimRoot(
                                Integer.valueOf(cond.getCompareValue())).getName());
                throw new HspDVValidateException("MSG_INVALID_MEMBER_NAME",params,i);
            }
        }
        // Failures are reported only by exceptions, so a return always yields true.
        return true;
    }

}
