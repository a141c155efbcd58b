/*
 * Stand-in for the rules engine client's ASO custom calculation
 * (com.brinera.calcmgr.beans.ASOCustomCalcFunctionBean): a script run over a source region.
 */
package com.brinera.calcmgr.beans;

public class ASOCustomCalcFunctionBean extends ASOFunctionBean {

    protected String getTag() {
        return "customcalc";
    }

    public String getScript() {
        return get("script");
    }

    public String getSourceRegion() {
        return get("sourceregion");
    }
}
