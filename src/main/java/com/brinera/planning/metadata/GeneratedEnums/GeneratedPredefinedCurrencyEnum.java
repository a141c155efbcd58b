/*
 * Builds a smart list of the caller's currency symbols, sorted, with a None entry first. Each
 * currency entry takes its 1-based position in the sorted order as its entry id. Its name is that
 * position written as a string, and its label is the symbol. addChild and setParent throw for any
 * argument.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

public class GeneratedPredefinedCurrencyEnum extends HspEnumeration {

    public static final long serialVersionUID = 51777336L;

    public GeneratedPredefinedCurrencyEnum(String[] currencies) {
        super();

        setEnumerationId(2147483630);
        setName("Dynamically_Generated_Predefined_Currency_Smart_List");
        setLabel("Dynamically Generated Predefined Currency Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(true);
        setDisplayOrder(2);
        setModified(new Timestamp(new Date().getTime()));

        // Only null yields zero entries. An empty array gets a list holding just the None entry.
        if(null == currencies) {
            this.setEntries(new Entry[0]);
            return;
        }

        // 排序
        Arrays.sort(currencies);

        // Entry array, reserve one slot for the none entry.
        Entry[] entries = new Entry[currencies.length + 1];

        // add a none entry to the top.
        entries[0] = generateNoneEntry(0);

        // The sort above reorders the caller's own array in place. For example, {"USD", "EUR"}
        // becomes {"EUR", "USD"}, giving entry 1 named "1" labelled EUR and entry 2 named "2"
        // labelled USD.
        for(int i = 0; i < currencies.length; ++i) {
            String currencySymbol = currencies[i];
            if(null == currencySymbol) {
                throw new IllegalStateException(
                    "Null currency found in selected currency list.");
            }

            entries[i + 1] = new Entry();
            entries[i + 1].setEnumerationId(getEnumerationId());
            // Ids depend only on sorted position, so adding a currency that sorts earlier shifts
            // the id of every currency after it.
            entries[i + 1].setEntryId(i+1);
            entries[i + 1].setName(Integer.toString(i+1));
            entries[i + 1].setLabel(currencySymbol);
        }
        this.setEntries(entries);
    }

    public void addChild(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }
}
