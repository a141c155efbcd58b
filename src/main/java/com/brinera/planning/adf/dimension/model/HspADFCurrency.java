/*
 * Wraps a currency member for the ADF layer. Getters and setters pass symbol, scale, precision,
 * currency type and the reporting flag straight through to the wrapped currency. Other getters
 * build display strings: a localized scale label, the triangulation currency's code and a
 * localized yes or no for the reporting flag.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCurrency;

public class HspADFCurrency extends HspADFMember<HspCurrency, HspADFCurrency>{

    public HspADFCurrency(HspCurrency currency, HyperionPlanningBean planning) {
        super(currency, planning);

    }
    
    public String getScale(){
        int tmpCurrencyScale = object.getScale();
        // Scales up to 9 index the localized CURRENCY_SCALING labels, passed through
        // handleMultiSpace; a scale above 9 shows an empty string.
        if ( tmpCurrencyScale <= 9 ) {
            return HspCSM.handleMultiSpace(planning.getHspMsgs().CURRENCY_SCALING[tmpCurrencyScale]);
        }
        else
          return "";
    }
    
    public  String getTriangulationCurrencyName(){
      // Looks the triangulation id up among currency dimension members and returns an empty string
      // when no member is found.
      HspCurrency triangulationCurrency = (HspCurrency) planning.getDimMember(HspConstants.kDimensionCurrency, object.getTriangulationCurrencyID());
      if ( triangulationCurrency != null )
        return triangulationCurrency.getCurrencyCode();
      else
        return "";
    }
    
    public String getReporting(){
    // Shows the localized ALT_YES or ALT_NO resource instead of the raw boolean.
    return  object.isReportingCurrency() ? planning.getHspMsgs().getResource("ALT_YES"): planning.getHspMsgs().getResource("ALT_NO");
    }


    public void setIsReportingCurrency(boolean isReporting) {
        object.setReportingCurrency(isReporting);
    }
    
    public boolean getIsReportingCurrency(){
        return object.isReportingCurrency();
    }

    @Override
    public void save() throws Exception {
        super.save();
    }

    
    public void setSymbol(String symbol){
        object.setSymbol(symbol);
    }
    
    public String getSymbol(){
        return object.getSymbol();
    }
    
    public void setCurrencyScale(int scale){
        object.setScale(scale);
    }
    
    public int getCurrencyScale(){
        return object.getScale();
    }
    
    public void setCurrencyType(int currType){
        object.setCurrencyType(currType);
    }
    
    public int getCurrencyType(){
        return object.getCurrencyType();
    }
    
    public void setCurrencyPrecision(int precision){
        object.setPrecision(precision);
    }
    
    public int getCurrencyPrecision(){
        return object.getPrecision();
    }

}
