/*
 * Exposes the user's display-formatting preferences as an XML "UserPreferences" element.
 * setUserPreferences does all the work and can be called again on an existing instance to refill
 * the fields from a planning bean. Separators and negative style come from
 * HspUtils.getFormattingInfo, which combines the reporting currency with the preferences.
 * Precision, scale and symbol come from the currency itself.
 */
package com.brinera.planning.representations;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspPrefs;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Used during response to add additional response metadata
 *
 */
@XmlRootElement(name = "UserPreferences")
public class HspRestUserPreferences extends HspRestResponse {
    private boolean showPUAlias = false;
    private String  currSymbol = "$";
    private int     negativeStyle = 0xFF;
    private String  thousandsSeparator;
    private String  decimalSeparator;
    private int     minPrecision = 0;
    private int     maxPrecision = 0;
    /**
     * Stays 0 when no currency is found.
     */
    private int scale = 0;
    
    public HspRestUserPreferences() {
        
    }
    
    public HspRestUserPreferences(HyperionPlanningBean planning) {
        setUserPreferences(planning);
    }
    
    /**
     * Overwrites every field except precision and scale, which change only when a currency
     * resolves.
     */
    public void setUserPreferences(HyperionPlanningBean planning) {
        HspPrefs userPrefs = planning.getPreferencesOrDefault(); // Get the user preferences
        
        setShowPUAlias(userPrefs.getShowPUAlias());

        // The currency id is the reporting currency from the preferences, or 0 when userPrefs is
        // null.
        HspCurrency currency = planning.getCurrency((userPrefs != null) ? userPrefs.getReportingCurrency() : 0);

        // Indices 0 and 1 are passed to getPreferences to get the separator strings, and index 2
        // is used as the negative style.
        int[] formattingInfo = HspUtils.getFormattingInfo(currency, userPrefs);
        
        String[] prefs = HspUtils.getPreferences(formattingInfo[0], formattingInfo[1]);
        setThousandsSeparator(prefs[0]);
        setDecimalSeparator(prefs[1]);
        setNegativeStyle(formattingInfo[2]);
        
        // Both precision bounds take the currency's single precision, so the number of decimals is
        // fixed.
        if(currency != null){
            setMinPrecision(currency.getPrecision());
            setMaxPrecision(currency.getPrecision());
            setScale(currency.getScale());
        }
        
        // Without a currency the symbol becomes "", replacing the "$" initial value.
        setCurrSymbol((currency != null) ?  currency.getSymbol() : "");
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

    /**
     * @return the scale
     */
    public int getScale() {
        return scale;
    }

    /**
     * @param scale the scale to set
     */
    public void setScale(int scale) {
        this.scale = scale;
    }
}
