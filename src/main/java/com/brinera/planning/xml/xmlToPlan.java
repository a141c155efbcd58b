/*
 * Converts the string labels found in planning XML into the numeric codes and flags used by the
 * planning model, plus one mapping of display option codes back to labels. Every method is static
 * and stateless apart from the shared logger. Most compare with case-sensitive equals and throw
 * IllegalStateException for a label they do not know. translAccSrcPlanType, translHierType and
 * both translDisplayOption methods return a default instead. translAccSrcPlanType is the only one
 * that consults the planning bean, matching a label against the names of the module plan types.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.HashMap;
import java.util.Map;

public class xmlToPlan {
    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.XML);

    /**
     * Matching is exact, so a null label fails with NullPointerException rather than
     * IllegalStateException, as in every method here that calls equals on its argument.
     */
    public static int translVersType(String sProperty) {
        if (sProperty.equals("Target"))
            return 2;
        else if (sProperty.equals("BottomUp"))
            return 1;
        else
            throw new IllegalStateException("invalid version type");
    }

    public static boolean translVerPMEnabled(String sProperty) {
        return translBoolean(sProperty);
    }

    /**
     * Enumeration and SmartList are two spellings that give the same code 4, and Unspecified gives
     * 0 rather than throwing.
     */
    public static int translDataType(String sProperty) {
        if (sProperty.equals("Currency"))
            return 1;
        else if (sProperty.equals("NonCurrency"))
            return 2;
        else if (sProperty.equals("Percentage"))
            return 3;
        else if (sProperty.equals("Enumeration") || sProperty.equals("SmartList"))
            return 4;
        else if (sProperty.equals("Date"))
            return 5;
        else if (sProperty.equals("Text"))
            return 6;
        else if (sProperty.equals("Unspecified"))
            return 0;
        else
            throw new IllegalStateException("invalid Data Type");
    }

    /**
     * Returns the single-bit plan type whose name, as reported by the tag handler, equals
     * sProperty, or 0 when none does.
     */
    public static int translAccSrcPlanType(String sProperty, HyperionPlanningBean planning) {
        // Keys are the plan type values from the module adapter, each paired with the label the
        // tag handler should report for it.
        Map namesByPlanTypeMap = new HashMap();
        ModuleMemberAdapter mma = planning.getModuleMemberAdapter();
        namesByPlanTypeMap.put(mma.getWorkforcePlanType(), "WF");
        namesByPlanTypeMap.put(mma.getCapExPlanType(), "CX");
        namesByPlanTypeMap.put(mma.getProjectPlanType(), "Project");
        namesByPlanTypeMap.put(mma.getHSFPlanType(), "HSF");
        HspXMLTagHandler planTypeTagHandler = new HspXMLTagHandler("Plan", true, "", false, false, namesByPlanTypeMap);

        // Plan types are single bit flags
        for (int plan = 1; plan <= Short.MAX_VALUE; plan = plan << 1) {
            String planTypeName = planTypeTagHandler.getTagName(plan);
            if (sProperty.equals(planTypeName))
                return plan;
        }
        
        // Reached when no checked bit has a name equal to sProperty, so an unknown label gives 0
        // instead of an exception.
        return 0;
    }

    /**
     * Codes rise by one in the order of the checks, from None 0 to PayrollNonExempt 11.
     */
    public static int translSubAccType(String sProperty) {
        if (sProperty.equals("None"))
            return 0;
        else if (sProperty.equals("Payroll"))
            return 1;
        else if (sProperty.equals("Bonus"))
            return 2;
        else if (sProperty.equals("Overtime"))
            return 3;
        else if (sProperty.equals("Turnover"))
            return 4;
        else if (sProperty.equals("PayrollTaxes"))
            return 5;
        else if (sProperty.equals("NewHire"))
            return 6;
        else if (sProperty.equals("OtherEmployeeRelated"))
            return 7;
        else if (sProperty.equals("OvertimeAssumption"))
            return 8;
        else if (sProperty.equals("TurnoverAssumption"))
            return 9;
        else if (sProperty.equals("PayrollExempt"))
            return 10;
        else if (sProperty.equals("PayrollNonExempt"))
            return 11;
        else
            throw new IllegalStateException("Scr Plan type");
    }

    /**
     * Revenue is 2 and Expense 1, no label yields 6, and Saved Assumption is accepted with or
     * without the space.
     */
    public static int translAccType(String sProperty) {
        if (sProperty.equals("Revenue"))
            return 2;
        else if (sProperty.equals("Expense"))
            return 1;
        else if (sProperty.equals("Asset"))
            return 3;
        else if (sProperty.equals("Liability"))
            return 4;
        else if (sProperty.equals("Equity"))
            return 5;
        else if (sProperty.equals("SavedAssumption") || sProperty.equals("Saved Assumption"))
            return 7;
        else
            throw new IllegalStateException("invalid AccountType");
    }

    /**
     * Expense gives 1, and both spellings of NonExpense give 0.
     */
    public static int translAccVariance(String sProperty) {
        if (sProperty.equals("Expense"))
            return 1;
        else if (sProperty.equals("NonExpense") || sProperty.equals("Non-Expense"))
            return 0;
        else
            throw new IllegalStateException("invalid AccountType");
    }

    /**
     * None and NoRate both give 0, while Ending is 2 and Historical is 3.
     */
    public static int translAccExchRate(String sProperty) {
        if (sProperty.equals("None"))
            return 0;
        else if (sProperty.equals("NoRate"))
            return 0;
        else if (sProperty.equals("Average"))
            return 1;
        else if (sProperty.equals("Historical"))
            return 3;
        else if (sProperty.equals("Ending"))
            return 2;
        else
            throw new IllegalStateException("invalid Account Exchange rate Type");
    }

    /**
     * Missing And Zeroes gives 3, which equals Missing 1 combined with Zeroes 2 (1 | 2 = 3).
     */
    public static int translAccSkipValue(String sProp) {
        if (sProp.equals("None"))
            return 0;
        else if (sProp.equals("Zeroes"))
            return 2;
        else if (sProp.equals("Missing"))
            return 1;
        else if (sProp.equals("Missing And Zeroes"))
            return 3;
        else
            throw new IllegalStateException("invalid Account Skip Value Type");
    }

    /**
     * Several labels share a code: Flow and None both give 0, and Last and Balance both give 2.
     */
    public static int translAccTimeBalance(String sProperty) {
        if (sProperty.equals("Flow"))
            return 0;
        else if (sProperty.equals("First"))
            return 1;
        else if (sProperty.equals("Last"))
            return 2;
        else if (sProperty.equals("Balance"))
            return 2;
        else if (sProperty.equals("Average"))
            return 3;
        else if (sProperty.equals("None"))
            return 0;
        else if (sProperty.equals("Weighted Average - Actual Actual"))
            return 4;
        else if (sProperty.equals("Weighted Average - Actual 365"))
            return 5;
        else if (sProperty.equals("Fill"))
            return 6;
        else
            throw new IllegalStateException("invalid Account Time Balance Type");
    }

    /**
     * NotUsed gives -1, the only negative code here; % is 4 and ~ is 5, not in check order.
     */
    public static int translConsOp(String sConsOp) {
        if (sConsOp.equals("+"))
            return 0;
        else if (sConsOp.equals("-"))
            return 1;
        else if (sConsOp.equals("*"))
            return 2;
        else if (sConsOp.equals("/"))
            return 3;
        else if (sConsOp.equals("~"))
            return 5;
        else if (sConsOp.equals("%"))
            return 4;
        else if (sConsOp.equals("NotUsed"))
            return -1;
        else if (sConsOp.equals("Never"))
            return 6;
        else {
            throw new IllegalStateException(
                    "Unknown Consolidation type ");
        }
    }

    /**
     * Comparison ignores case, and any other label, including an empty one, gives 0 instead of
     * throwing. A null label still throws NullPointerException from equalsIgnoreCase.
     */
    public static int translHierType(String hierType) {
        if (hierType.equalsIgnoreCase("Dynamic"))
            return 7;
        else if (hierType.equalsIgnoreCase("Stored"))
            return 6;
        else
            return 0;
    }

    /**
     * Codes follow the check order, from StoreData 0 to DynamicCalc 5.
     */
    public static int translDataStorage(String sStorageType) {
        if (sStorageType.equals("StoreData"))
            return 0;
        else if (sStorageType.equals("NeverShare"))
            return 1;
        else if (sStorageType.equals("LabelOnly"))
            return 2;
        else if (sStorageType.equals("ShareData"))
            return 3;
        else if (sStorageType.equals("DynamicCalcAndStore"))
            return 4;
        else if (sStorageType.equals("DynamicCalc"))
            return 5;
        else {
            throw new IllegalStateException("Unknown storage type ");
        }
    }

    public static int translDensity(String sDensity) {
        if (sDensity.equals("Dense"))
            return 0;
        else if (sDensity.equals("Sparse"))
            return 1;
        else {
            throw new IllegalStateException("Unknown density ");
        }
    }

    public static boolean translTwoPass(String sTwoPass) {
        return translBoolean(sTwoPass);
    }

    /**
     * Default and Currency Setting both give 255, and each sign style accepts two spellings.
     */
    public static int translNegSign(String s) {
        if (s.equals("Default") || s.equals("Currency Setting"))
            return 255;
        else if (s.equals("Suffixed") || s.equals("Suffixed Minus"))
            return 1;
        else if (s.equals("Prefixed") || s.equals("Prefixed Minus"))
            return 0;
        else if (s.equals("Brackets") || s.equals("Parentheses"))
            return 2;
        else
            throw new IllegalStateException(
                    "invalid curreny negative sign for ");
    }

    /**
     * Uses the same 255 code for the default labels as translNegSign; Red gives 4 and Black gives
     * 0.
     */
    public static int translNegColor(String s) {
        if (s.equals("Default") || s.equals("Currency Setting"))
            return 255;
        else if (s.equals("Black"))
            return 0;
        else if (s.equals("Red"))
            return 4;
        else
            throw new IllegalStateException(
                    "invalid curreny negative sign for ");
    }

    /**
     * Codes rise by one from Whole 0 to Billions 9, and each label must match exactly, so code 2
     * needs the lowercase hundreds.
     */
    public static int translScale(String sDecimSep) {
        if (sDecimSep.equals("Whole"))
            return 0;
        else if (sDecimSep.equals("Tens"))
            return 1;
        else if (sDecimSep.equals("hundreds"))
            return 2;
        else if (sDecimSep.equals("Thousands"))
            return 3;
        else if (sDecimSep.equals("TThousands"))
            return 4;
        else if (sDecimSep.equals("HThousands"))
            return 5;
        else if (sDecimSep.equals("Millions"))
            return 6;
        else if (sDecimSep.equals("TMillions"))
            return 7;
        else if (sDecimSep.equals("HMillions"))
            return 8;
        else if (sDecimSep.equals("Billions"))
            return 9;
        else
            throw new IllegalStateException(" invalid currency scale");
    }

    public static int translDecimSeparator(String sDecimSep) {
        if (sDecimSep.equals("Dot"))
            return 0;
        else if (sDecimSep.equals("Comma"))
            return 1;
        else if (sDecimSep.equals("Default") || sDecimSep.equals("Currency Setting"))
            return 255;
        else {
            // Logs the rejected label at finer level before failing, since the exception text does
            // not include it.
            logger.finer("Decimal sep {0}", sDecimSep);
            throw new IllegalStateException("Unknown Decimal separator  ");
        }
    }

    /**
     * None is 0, Comma 1, Dot 2 and Space 3, with 255 again for the default labels.
     */
    public static int translThousandSeparator(String sThousSep) {
        if (sThousSep.equals("Comma"))
            return 1;
        else if (sThousSep.equals("None"))
            return 0;
        else if (sThousSep.equals("Dot"))
            return 2;
        else if (sThousSep.equals("Space"))
            return 3;
        else if (sThousSep.equals("Default") || sThousSep.equals("Currency Setting"))
            return 255;
        else {
            logger.finer("Decimal sep {0}", sThousSep);
            throw new IllegalStateException(
                    "Unknown Thousand separtor separator ");
        }
    }

    public static boolean translRepCurrency(String sProp) {
        return translBoolean(sProp);
    }

    /**
     * Accepts exactly Y or N, case-sensitive, so y, yes or an empty string all throw.
     */
    public static boolean translBoolean(String s) {
        if (s.equals("Y")) {
            return true;
        } else if (s.equals("N")) {
            return false;
        } else {
            throw new IllegalStateException(" Invalid Boolean type  ");
        }
    }

    public static int translTimePeriodType(String tpType) {
        // The literal is the receiver, so a null tpType reaches the else branch and throws
        // IllegalStateException with null in its message, not NullPointerException.
        if ("Base Time Period".equals(tpType)) {
            return 0;
        } else if ("Summary Time Period".equals(tpType)) {
            return 1;
        } else if ("Year Time Period".equals(tpType)) {
            return 2;
        } else if ("DTS Time Period".equals(tpType)) {
            return 4;
        } else if ("Alternate Time Period".equals(tpType)) {
            return 3;
        } else {
            logger.finer("Invalid time period type: {0}", tpType);
            throw new IllegalStateException("Invalid time period type: " + tpType);
        }
    }

    /**
     * The -1 is never returned: parseInt either sets the value or throws. Its
     * NumberFormatException, which a null string also raises, becomes IllegalStateException.
     */
    public static int translInteger(String s) {
        int intValue = -1;

        try {
            intValue = Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            throw new IllegalStateException("Invalid Integer value: " + s);
        }

        return intValue;
    }

    public static boolean translEnforceSecurity(String enforceSecurity) {
        return translBoolean(enforceSecurity);
    }

    /**
     * Any code outside 0 to 3 falls back to MEMBER_NAME, so through the String overload it comes
     * back as 0; for example 7 becomes MEMBER_NAME and then 0.
     */
    public static String translDisplayOption(int displayOption) {
        switch (displayOption) {
            case 0:
                return "MEMBER_NAME";
            case 1:
                return "MEMBER_ALIAS";
            case 2:
                return "MEMBER_NAME_ALIAS";
            case 3:
                return "MEMBER_ALIAS_NAME";
            default:
                return "MEMBER_NAME";
        }
    }

    /**
     * Comparison ignores case and uses the literal as receiver, so null or an unknown label gives
     * 0, the same code as MEMBER_NAME.
     */
    public static int translDisplayOption(String displayOptionStr) {
        if ("MEMBER_NAME".equalsIgnoreCase(displayOptionStr))
            return 0;
        else if ("MEMBER_ALIAS".equalsIgnoreCase(displayOptionStr))
            return 1;
        else if ("MEMBER_NAME_ALIAS".equalsIgnoreCase(displayOptionStr))
            return 2;
        else if ("MEMBER_ALIAS_NAME".equalsIgnoreCase(displayOptionStr))
            return 3;
        else
            return 0;
    }
}
