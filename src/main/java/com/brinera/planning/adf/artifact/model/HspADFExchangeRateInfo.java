/*
 * Holds the rate data for one from-currency, either as direct FX data or, when fxData is null, as
 * a triangulated value. Both kinds also carry a vector of per-period HspADFFxValue rows. Getters
 * pick their source in that order: fxData first, then fxTrgVal. The rate setters parse
 * user-formatted text through convertCurrencyToRealValue and write only to fxData. save persists
 * each period row and then adds or updates the FX data depending on the create flag.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFxTriangulationValue;
import com.brinera.planning.sql.HspPrefs;

import java.util.Vector;

/**
 * Holds the exchange rate information of one from-currency, with its exchange values, and saves them.
 *
 */
public class HspADFExchangeRateInfo {
    
    private HyperionPlanningBean planning  ;
    private HspCurrency fromCurrency;
    private HspFXData fxData;
    private HspFxTriangulationValue fxTrgVal;
    /**
     * Method reported by getMethod for a triangulated rate, when there is no fxData.
     */
    private int triangularMethod;
    private Vector<HspADFFxValue> fxValues;
    /**
     * Starts true, so save adds the FX data unless setCreate(false) was called.
     */
    private boolean create = true;
    private Vector<double[]> fillTblAvgBuffer;
    private Vector<double[]> fillTblEndBuffer;
    /**
     * Plain holder: nothing in this class reads it except its getter and toString.
     */
    private int selectedYearId = 0;
    
    public HspADFExchangeRateInfo(final HyperionPlanningBean hyperionPlanningBean) {
        super();
        planning = hyperionPlanningBean;
        fxValues = new Vector<>();
    }

    /**
     * @return Returns the method.
     */
    public int getMethod() {
        // Returns -1 when neither fxData nor fxTrgVal is set.
        if(fxData!=null){
            return fxData.getMethod();
        }else if(fxTrgVal!=null){
            return triangularMethod;
        }
        return -1;
    }
    /**
     * @param mMethod The method to set.
     */
    public void setMethod(int mMethod) {
        if(fxData!=null){
            fxData.setMethod(mMethod);
        }
    }

    /**
     * @return Returns the formatted beginning balance rate
     */
    public String getBegBalanceRate() {
        // A rate is shown only when it is above zero, so zero or negative rates display as an
        // empty string. Direct rates use the locale table-cell format of the display value, while
        // triangulated ones format the raw double's string.
        if(fxData!=null && fxData.getBegBalanceRate()>0){
            return HspUtils
                    .localeFormatCurrencyTableCell(fxData.getDisplaybegBalanceRateValue(), planning);
        }else if(fxTrgVal!=null && fxTrgVal.getTrngltdBlncValueWithFinalCrncyBase()>0){
            return HspUtils
            .formatCurrencyCell(String.valueOf(fxTrgVal.getTrngltdBlncValueWithFinalCrncyBase()), planning);
        }
        return "";
    }
    /**
     * @param mBegBalanceRate - The new rate string
     */
    public void setBegBalanceRate(final String mBegBalanceRate) {
        // An empty or null entry becomes 0.0. Text that still is not a number after normalization
        // makes Double.parseDouble throw NumberFormatException.
        String newRate = convertCurrencyToRealValue(mBegBalanceRate, planning);
        double dRate = 0.0;
        if (newRate != null && !"".equalsIgnoreCase(newRate)) {
            dRate = Double.parseDouble(newRate);
        }        
        // For a triangulated rate there is no fxData, so the parsed value is dropped.
        if(fxData!=null){
            fxData.setBegBalanceRate(dRate);
        }
    }
    
    /**
     * @return Returns the formatted historical rate
     */
    public String getHistoricalRate() {
        // Same rule as the beginning balance: only rates above zero are formatted, otherwise the
        // result is an empty string.
        if(fxData!=null && fxData.gethistoricalRate()>0){
            return HspUtils
            .localeFormatCurrencyTableCell(fxData.getDisplayHistoricalRateValue(), planning);
        }else if(fxTrgVal!=null && fxTrgVal.getTrngltdHstrcValueWithFinalCrncyBase()>0){
            return HspUtils
            .formatCurrencyCell(String.valueOf(fxTrgVal.getTrngltdHstrcValueWithFinalCrncyBase()), planning);
        }
        return "";
    }
    /**
     * @param mHistoricalRate - the new rate string
     */
    public void setHistoricalRate(final String mHistoricalRate) {
        // Parsed the same way as the beginning balance rate: empty input becomes 0.0, and the
        // value is dropped when there is no fxData.
        String newRate = convertCurrencyToRealValue(mHistoricalRate, planning);
        double dRate = 0.0;
        if (newRate != null && !"".equalsIgnoreCase(newRate)) {
            dRate = Double.parseDouble(newRate);
        }
        if(fxData!=null){
            fxData.setHistoricalRate(dRate);
        }
        
    }
    // Setters And Getters
    
    /**
     * @param mFromCurrency The From Currency to set
     */
    public void setFromCurrency(HspCurrency mFromCurrency) {
        this.fromCurrency = mFromCurrency;
    }
    /**
     * @return Returns the fromCurrency.
     */
    public HspCurrency getFromCurrency() {
        return fromCurrency;
    }
    
    /**
     * @param mFxData The Model to set
     */
    public void setFxData(HspFXData mFxData) {
        this.fxData = mFxData;
    }
    /**
     * @return Returns Model the fxData
     */
    public HspFXData getFxData() {
        return fxData;
    }
    
    public void setFxTrgVal(HspFxTriangulationValue mFxTrgVal) {
        this.fxTrgVal = mFxTrgVal;
    }
    public HspFxTriangulationValue getFxTrgVal() {
        return fxTrgVal;
    }
    
    /**
     * @param mFxValues The fx values to set
     */
    public void setFxValues(Vector<HspADFFxValue> mFxValues) {
        this.fxValues = mFxValues;
    }
    /**
     * @return Returns the Fx Values.
     */
    public Vector<HspADFFxValue> getFxValues() {
        return fxValues;
    }
    
    public String getAverages(){
        StringBuffer averages = new StringBuffer();
        Vector<HspADFFxValue> values = getFxValues();
        HspBaseMsgs msgs = planning.getHspMsgs();
        for (HspADFFxValue value : values) {
            // Only positive averages are listed, each as period name, the localized colon and the
            // rate, followed by a space, so a non-empty result ends with a space.
            if(value.getAverage() > 0) {
                averages.append(value
                    .getTimePeriodName());
                averages.append(msgs.PUNCTUATION_COLON);
                averages.append(value.getAverageRate());
                averages.append(" ");                
            } 
        }
        return averages.toString();
    }
    
    public String getEndings(){
        StringBuffer endings = new StringBuffer();
        Vector<HspADFFxValue> values = getFxValues();
        HspBaseMsgs msgs = planning.getHspMsgs();
        for (HspADFFxValue value : values) {
            // Same layout as getAverages, but for positive ending rates.
            if(value.getEnding() > 0) {
                endings.append(value
                    .getTimePeriodName());
                endings.append(msgs.PUNCTUATION_COLON);
                endings.append(value.getEndingRate());
                endings.append(" ");                
            } 
        }
        return endings.toString();
    }
    
    public boolean getIsTriangulatedCurrency(){
        // A rate counts as triangulated whenever fxData is null, even if fxTrgVal is also null.
        if(fxData!=null){
            return false;
        }else{
            return true;
        }
    }
    
    public String getFromCurrencyName(){
        // fromCurrency must be set before this is called.
        return fromCurrency.getName();
    }
    
    /**
     * This Method is called when the Save Button is pressed: It invokes the Save on each<br>
     * HspADFFxValue Object held by this Exchange Rate Information.<br>
     * 
     * @throws Exception
     * @see com.brinera.planning.adf.artifact.model.HspADFFxValue#save()
     */
    public void save() throws Exception{
        
        Vector<HspADFFxValue> fxValues = getFxValues();
        // Period rows are saved first, for both kinds of rate, before the table-level FX data.
        for (HspADFFxValue fxValue : fxValues) {
            fxValue.save();
        }
        
        if(fxData!=null){
            if(create){
                // The add and update calls take the two rates in different argument positions:
                // historical then beginning balance for add, beginning balance then historical for
                // update. Keep to each call's own order.
                planning.addFXData(fxData.getFxTblId(), fxData.getFromCur(), 
                        fxData.getToCur(), 1, fxData.getMethod(), fxData.gethistoricalRate(), fxData.getBegBalanceRate());
            }else{
                //edit
                planning.updateFXData(fxData.getFxTblId(), fxData.getFromCur(), 
                        fxData.getToCur(), 1, fxData.getMethod(), fxData.getBegBalanceRate(), fxData.gethistoricalRate());
            }
        }
        // Triangulated rates have no FX data of their own to save
    }
    
    /**
     * Strips the user's group separators from the entered value and replaces the user's
     * decimal separator with '.', so that the result can be parsed as a double.
     * 
     * @param inputValue
     * @param HspPlanning
     * @return the normalized value, or "" for a null or empty input
     */
    private String convertCurrencyToRealValue(String inputValue, HyperionPlanningBean HspPlanning) {
        
        if (inputValue == null || "".equals(inputValue))
            return "";

        String toCur = "";
        String[] currArr = null;
        // From the user's preferences, prefArr[0] is used as the group separator and prefArr[1] as
        // the decimal separator.
        HspPrefs userPrefs = HspPlanning.getPreferencesOrDefault();
        String[] prefArr = HspUtils.getPreferences(userPrefs);
        if (!"".equals(prefArr[0])) {
            // The separator is prefixed with a backslash so that a character such as '.' is
            // matched literally by split. Example: with group '.' and decimal ',', "1.234,5"
            // splits into "1" and "234,5", which are joined as "1234,5".
            currArr = inputValue.split("\\" + prefArr[0]);
        } else {
            toCur = inputValue;             
        }

        for (int i = 0; currArr != null && i < currArr.length; i++) {
            toCur += currArr[i];
        }

        if (!"".equals(prefArr[1])) {
            if (toCur.indexOf(prefArr[1]) != -1) {
                // Only the first decimal separator is replaced. Continuing the example, "1234,5"
                // becomes "1234.5".
                toCur = toCur.substring(0, toCur.indexOf(prefArr[1])) + "."
                        + toCur.substring(toCur.indexOf(prefArr[1]) + 1, toCur.length());
            }
        }
        
        // If nothing is left after stripping, for example input made only of group separators, the
        // original input is returned.
        if("".equals(toCur)){
            return inputValue;
        }
        return toCur;
    }

    /**
     * A new Exchange Rate table being registered or edit , 
     * will be represented by true to create : false to edit 
     * @param create true to create, false to edit
     */
    public void setCreate(boolean create) {
        this.create = create;
    }
    public boolean isCreate() {
        return create;
    }
    
    public void setFillTblAvgBuffer(Vector<double[]> fillTblAvgBuffer) {
        this.fillTblAvgBuffer = fillTblAvgBuffer;
    }

    public Vector<double[]> getFillTblAvgBuffer() {
        return fillTblAvgBuffer;
    }
    
    public void setFillTblEndBuffer(Vector<double[]> fillTblEndBuffer) {
        this.fillTblEndBuffer = fillTblEndBuffer;
    }

    public Vector<double[]> getFillTblEndBuffer() {
        return fillTblEndBuffer;
    }

    public int getRateTableId(){
        // -1 when neither fxData nor fxTrgVal is set.
        int fxTblId = -1;
        if (fxData != null) {
            fxTblId = fxData.getFxTblId();
        } else if (fxTrgVal != null) {
            fxTblId = fxTrgVal.getTableId();
        }
        return fxTblId;
    }

    public int getToCurrencyId(){
        // -1 when neither source is set. A triangulated rate supplies its final currency ID here.
        int toCur = -1;
        if (fxData != null) {
            toCur = fxData.getToCur();
        } else if (fxTrgVal != null) {
            toCur = fxTrgVal.finalCurrencyId;
        }
        return toCur;
    }

    public void fillYearAvg(int startIndex, double newValue) throws Exception {
        Vector<HspADFFxValue> rates = getFxValues();
        // Sets every row from startIndex to the end of the vector. An index at or past the size
        // changes nothing, and a negative index makes Vector.get throw.
        for (int i = startIndex; i < rates.size(); i++) {
            HspADFFxValue rate = rates.get(i);
            rate.setAverage(newValue);
        }

    }

    public void fillYearEnd(int startIndex, double newValue) throws Exception {
        Vector<HspADFFxValue> rates = getFxValues();
        // Same fill as fillYearAvg, applied to ending rates.
        for (int i = startIndex; i < rates.size(); i++) {
            HspADFFxValue rate = rates.get(i);
            rate.setEnding(newValue);
        }
    }
    
    public void setTriangularMethod(int triangularMethod) {
        this.triangularMethod = triangularMethod;
    }

    public int getTriangularMethod() {
        return triangularMethod;
    }
    
    public String getTriangularCurrencyName(){
        // When fxData is null this reads fxTrgVal, so fxTrgVal must be set in that case.
        if(getIsTriangulatedCurrency()){
            return fxTrgVal.getTriangularCurrencyName();
        }else{
           return null; 
        }
    }

    public void setSelectedYearId(int selectedYearId) {
        this.selectedYearId = selectedYearId;
    }

    public int getSelectedYearId() {
        return selectedYearId;
    }

    /**
     * 
     * Override toString method to output readable state of HspADFExchangeRateInfo.
     * 
     * @return
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Starts with Object's class-name-and-hash string. The triangulated value and the period
        // rows are not included.
        sb.append(super.toString());
        sb.append("\n");
        sb.append("ExchangeRateInfo");
        sb.append(":");
        sb.append("\n");
        sb.append("\t");
        sb.append("fromCurrency:").append(fromCurrency).append(", ");
        sb.append("fxData:").append(fxData).append(", ");
        sb.append("triangularMethod:").append(triangularMethod).append(", ");
        sb.append("selectedYearId:").append(selectedYearId).append("\n");

        return sb.toString();
    }

    
}
