/*
 * Stand-in for the rules engine client's ASO allocation (com.brinera.calcmgr.beans.ASOAllocFunctionBean):
 * the definition of one allocation; an option left unset reads -1.
 */
package com.brinera.calcmgr.beans;

public class ASOAllocFunctionBean extends ASOFunctionBean {

    protected String getTag() {
        return "allocation";
    }

    public String getAmount() { return get("amount"); }
    public String getAmountContext() { return get("amountcontext"); }
    public String getAmountTimeSpan() { return get("amounttimespan"); }
    public String getTargetTimeSpan() { return get("targettimespan"); }
    public int getTargetTimeSpanOption() { return getInt("targettimespanoption", -1); }
    public String getRange() { return get("range"); }
    public String getExcludedRange() { return get("excludedrange"); }
    public String getBasis() { return get("basis"); }
    public String getBasisTimeSpan() { return get("basistimespan"); }
    public int getBasisTimeSpanOption() { return getInt("basistimespanoption", -1); }
    public int getAllocationMethod() { return getInt("allocationmethod", -1); }
    public int getSpreadSkipOption() { return getInt("spreadskipoption", -1); }
    public int getZeroAmountOption() { return getInt("zeroamountoption", -1); }
    public int getZeroBasisOption() { return getInt("zerobasisoption", -1); }
    public int getNegativeBasisOption() { return getInt("negativebasisoption", -1); }
    public int getRoundMethod() { return getInt("roundmethod", -1); }
    public String getRoundDigits() { return get("rounddigits"); }
    public String getRoundToLocation() { return get("roundtolocation"); }
}
