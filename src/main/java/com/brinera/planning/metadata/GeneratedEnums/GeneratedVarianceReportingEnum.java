/*
 * Builds a fixed, read-only smart list with two variance reporting entries, non-expense and
 * expense. The constructor makes both entries with ids 0 and 1. Each entry's name comes from
 * getVarianceReportingName and its label key from getVarianceReportingLabel. makeReadOnly is
 * called afterwards. addChild and setParent throw for any argument.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedVarianceReportingEnum extends HspEnumeration {

    public static final long serialVersionUID = 56565656L;

    private static final String S_VAR_REPORTING_EXPENSE = "Expense";
    private static final String S_VAR_REPORTING_NONEXPENSE = "Nonexpense";
    private static final String S_VAR_REPOERTING_UNKNOWN = "Unknown";

    public GeneratedVarianceReportingEnum() {
        super();

        setEnumerationId(2147483640);
        setName("Dynamically_Generated_Variance_Reporting_Smart_List");
        setLabel("Dynamically Generated Variance Reporting Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        setModified(new Timestamp(new Date().getTime()));

        // 0 is non-expense, 1 is expense.
        Entry[] entries = new Entry[2];

        // The entry id equals the index. Entry 0 is Nonexpense with LABEL_DE_VR_NON_EXPENSE, and
        // entry 1 is Expense with LABEL_DE_VR_EXPENSE.
        for (int i = 0; i < entries.length; ++i) {
            Entry entry = entries[i] = new Entry();
            entry.setEnumerationId(getEnumerationId());
            entry.setEntryId(i);
            entry.setName(getVarianceReportingName(i));
            entry.setLabel(getVarianceReportingLabel(i));
        }

        setEntries(entries);

        // Called last, after both entries are installed.
        makeReadOnly();
    }

    public void addChild(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    /**
     * Checks 1 before 0. Any other value, such as 2 or -1, falls through to LABEL_UNKNOWN.
     */
    protected String getVarianceReportingLabel(int varRepVal) {
        if (varRepVal == 1) {
            return "LABEL_DE_VR_EXPENSE";
        } else if (varRepVal == 0) {
            return "LABEL_DE_VR_NON_EXPENSE";
        } else {
            return "LABEL_UNKNOWN";
        }
    }

    /**
     * Uses the same branches as the label method. Any value other than 0 or 1 returns "Unknown".
     */
    protected String getVarianceReportingName(int varRepVal) {
        if (varRepVal == 1) {
            return S_VAR_REPORTING_EXPENSE;
        } else if (varRepVal == 0) {
            return S_VAR_REPORTING_NONEXPENSE;
        } else {
            return S_VAR_REPOERTING_UNKNOWN;
        }
    }
}
