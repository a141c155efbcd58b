/*
 * Carries display-formatting metadata alongside a list response of planning-unit summaries. The
 * planning-bean constructor reads the user's preferences, or the defaults, and copies the alias
 * flag, the separators, the negative-number style, and the reporting currency's precision and
 * symbol into fields. The list constructor only forwards to HspRestResponse and leaves these
 * fields at their initial values.
 */
package com.brinera.planning.representations;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspPrefs;

import java.util.List;

import oracle.epm.representations.EPMException;

/**
 * Used during response to add additional response metadata
 *
 */
public class HspRestPUSummaryResponse<T> extends HspRestResponse<T>{
    /**
     * Initial values stay in place when the no-argument or list constructor is used.
     */
    private boolean showPUAlias = false;
    private String currSymbol = "$";
    private int negativeStyle = 0xFF;
    private String thousandsSeparator;
    private String decimalSeparator;
    private int minPrecision = 0;
    private int maxPrecision = 0;
    
    public HspRestPUSummaryResponse(){
        
    }
    
    public HspRestPUSummaryResponse(HyperionPlanningBean planning){
        HspPrefs userPrefs = planning.getPreferencesOrDefault(); // Get the user preferences
        
        setShowPUAlias(userPrefs.getShowPUAlias());
        String[] prefs = HspUtils.getPreferences(userPrefs);
        // HspUtils.getPreferences returns the thousands separator at index 0 and the decimal
        // separator at index 1.
        setThousandsSeparator(prefs[0]);
        setDecimalSeparator(prefs[1]);
        setNegativeStyle(userPrefs.getNegativeStyle());
        
        // The reporting currency from the preferences selects the currency; 0 is passed when prefs
        // is null.
        HspCurrency currency = planning.getCurrency((prefs != null) ? userPrefs.getReportingCurrency() :0);
        if(currency != null){
            // The single currency precision is used for both the minimum and the maximum, so the
            // number of decimals is fixed.
            setMinPrecision(currency.getPrecision());
            setMaxPrecision(currency.getPrecision());
        }
        
        // Without a currency the symbol becomes "", replacing the "$" initial value.
        setCurrSymbol((currency != null) ?  currency.getSymbol() : "");
    }
    
    public HspRestPUSummaryResponse(List<T> list, EPMException epmException, String appType){
        super(list, epmException, appType);
    }
    
    public void setShowPUAlias(boolean dispalyAlias){
        showPUAlias = dispalyAlias;
    }
    
    public boolean isShowPUAlias(){
        return showPUAlias;
    }
    
    public void setCurrSymbol(String currSymbol){
        this.currSymbol = currSymbol;
    }
    
    public String getCurrSymbol(){
        return currSymbol;
    }
    
    public void setNegativeStyle(int negativeStyle){
        this.negativeStyle = negativeStyle;
    }
    
    public int getNegativeStyle(){
        return negativeStyle;
    }
    
    public void setThousandsSeparator(String thousandsSeparator){
        this.thousandsSeparator = thousandsSeparator;
    }
    
    public String getThousandsSeparator(){
        return thousandsSeparator;
    }
    
    public void setDecimalSeparator(String decimalSeparator){
        this.decimalSeparator = decimalSeparator;
    }
    
    public String getDecimalSeparator(){
        return decimalSeparator;
    }
    
    public void setMinPrecision(int minPrecision){
        this.minPrecision = minPrecision;
    }
    
    public int getMinPrecision(){
        return minPrecision;
    }
    
    public void setMaxPrecision(int maxPrecision){
        this.maxPrecision = maxPrecision;
    }
    
    public int getMaxPrecision(){
        return maxPrecision;
    }
}
