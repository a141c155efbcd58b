/*
 * Turns a Properties record keyed by the HAL_* field names into FX rate objects.
 * populateFxDataAndValues checks each present field against the currency and calendar services and
 * writes it into a caller-supplied HspFXData and HspFxValues. getFXData and getFXValues use the
 * same keys to find the stored row for a table and currency pair, and for getFXValues also a year
 * and period. When nothing matches they return a blank object instead of null. createFields and
 * createPValues build such a record from parallel name and value arrays, and most text fields pass
 * through HspHALMemberPortMapper.createString before use.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.Properties;
import java.util.Vector;

/**
 * Maps HAL FX rate records to HSP FX data and values.
 */
public class HspHALFXRatesPortMapper
{
    
    /**  Session identifier for associated security context.  */
    private final int sessionId;

    /**   The reference to the face class for HSP descripter/accessor services.  */  
    private final HspJS hspJS;

    /**   The reference to the HSP Dimension and Entity services.  */  
    private final HspDEDB hspDEDB;

    /**  The reference to the HSP Currency services.  */  
    private final HspCurDB hspCurDB;

    /**  The reference to the HSP Calendar services.  */  
    private final HspCalDB hspCalDB;

    
 
    /**  Field Name */  
    public static final String  HAL_FX_TABLE = "HAL_FX_TABLE";                      //1
    public static final String  HAL_DESCRIPTION = "HAL_DESCRIPTION";                //2
    public static final String  HAL_FX_TO_CURRENCY = "HAL_FX_TO_CURRENCY";          //3
    public static final String  HAL_FX_FROM_CURRENCY = "HAL_FX_FROM_CURRENCY";      //4
    public static final String  HAL_OPERATION = "HAL_OPERATION";                    //5
    public static final String  HAL_FX_METHOD = "HAL_FX_METHOD";                    //6
    public static final String  HAL_FX_HISTORICAL = "HAL_FX_HISTORICAL";            //7
    public static final String  HAL_FX_BEG_BALANCE = "HAL_FX_BEG_BALANCE";          //8
    public static final String  HAL_FX_YEAR = "HAL_FX_YEAR";                        //9
    public static final String  HAL_FX_PERIOD = "HAL_FX_PERIOD";                    //10
    public static final String  HAL_FX_AVERAGE = "HAL_FX_AVERAGE";                  //11
    public static final String  HAL_FX_ENDING = "HAL_FX_ENDING";                    //12
    
    
    
    /**
     *   HspHALFXRatesPortMapper constructor.
     *   @param newHspJS the HspJS connection to use.
     *   @param newSessionId the security-context session identifier.
     */
    public HspHALFXRatesPortMapper(HspJS newHspJS, int newSessionId)
    {
        hspJS = newHspJS;
        sessionId = newSessionId;
        // The service handles are resolved once here and reused by every later call, so all
        // lookups run under the session given at construction.
        hspDEDB = hspJS.getDEDB(sessionId);
        hspCurDB = hspJS.getCurDB(sessionId);
        hspCalDB = hspJS.getCalDB(sessionId);
    }
    
    
    /**  populateFxDataAndValues.    */
    public void populateFxDataAndValues(HspFXData fxData, HspFxValues fxValues, Properties values)
    {
        
        String str, val, fxTableName;
        HspFXTableInfo fxTable;
        HspCurrency currency;
        double d;
        
        
        /*****   Load FxTblId first.   */
        fxTableName = getFxTableName(values);
        // The table is optional here: with no HAL_FX_TABLE the table id already in fxData stays as
        // it was. It is checked first, so an unknown name fails before any field of fxData has
        // been changed.
        if (fxTableName != null)
        {
            fxTable = hspCurDB.getFxTableInfo(fxTableName, sessionId);
            if (fxTable == null) throw new RuntimeException("Invalid FX Table name value specified, unable to locate table \"" + fxTableName + "\".");
            fxData.setFxTblId(fxTable.getId());
        }
        
        /****  Assign description   */
        val = values.getProperty(HAL_DESCRIPTION);
        if (val != null)
        {
            // createString can yield null, which the code allows for; in that case null goes to
            // validateObjectDescription and then becomes the description.
            val = HspHALMemberPortMapper.createString(val);
            if (val != null) val = val.trim();
            HspDEDBImpl.validateObjectDescription(val);
            fxData.setDescription(val);
        }
        
        /****  To Currency   */
        str = getStringProperty(HAL_FX_TO_CURRENCY, values);
        if (str != null)
        {
            // The currency code is resolved to its numeric id, and only that id is stored. An
            // unknown code aborts the record, leaving the fields set above in place.
            currency = hspCurDB.getCurrency(str);
            if (currency == null) throw new RuntimeException("Invalid To-Currency code \"" + str +  "\" specified, not defined in applicataion.");
            fxData.setToCur(currency.getId());
        }
        
        /****  From Currency   */
        str = getStringProperty(HAL_FX_FROM_CURRENCY, values);
        if (str != null)
        {
            currency = hspCurDB.getCurrency(str);
            if (currency == null) throw new RuntimeException("Invalid From-Currency code \"" + str +  "\" specified, not defined in applicataion.");
            fxData.setFromCur(currency.getId());
        }
        
        /****  Assign historical    */
        val = values.getProperty(HAL_FX_HISTORICAL);
        // A negative rate already in fxData, such as a -1 marker, is first reset to 0. Without
        // this, a record with no HAL_FX_HISTORICAL would fail the check below even though it says
        // nothing about the rate.
        if (fxData.gethistoricalRate() < 0.) fxData.setHistoricalRate(0.);
        if (val != null)
        {
            val = HspHALMemberPortMapper.createString(val);
            // If the property is present but createString reduces it to null, the rate is reset to
            // 0 instead of keeping its earlier value.
            if (val != null)
            {
                val = val.trim();
                d = HspHALMemberPortMapper.createDouble(val);
                fxData.setHistoricalRate(d);
            }
            else
                fxData.setHistoricalRate(0.);
        }
        // Only negative results are rejected, so 0 is accepted. If createDouble yields -2.5 from
        // "-2.5", this throws and quotes the trimmed text.
        if (fxData.gethistoricalRate() < 0.) throw new RuntimeException("Invalid Historical value \""+val+"\", Historical must be greater than or equal to 0.");
        
        /****  Method   */
        val = values.getProperty(HAL_FX_METHOD);
        if (val != null)
        {
            // The method is given by name and turned into its int code through fxMethodHash;
            // "Method" is the label passed for reporting a name that does not match.
            int method = HspHALMemberPortMapper.createIntFromName(val, HspHALMemberPortMapper.fxMethodHash, "Method");
            fxData.setMethod(method);
        }
        
        /****  "BegBalance"   */
        val = values.getProperty(HAL_FX_BEG_BALANCE);
        // Same clamp-then-parse-then-check sequence as the historical rate, applied to the
        // beginning balance rate.
        if (fxData.getBegBalanceRate() < 0.) fxData.setBegBalanceRate(0.);
        if (val != null)
        {
            val = HspHALMemberPortMapper.createString(val);
            if (val != null)
            {
                val = val.trim();
                d = HspHALMemberPortMapper.createDouble(val);
                fxData.setBegBalanceRate(d);
            }
            else
                fxData.setBegBalanceRate(0.);
        }
        if (fxData.getBegBalanceRate() < 0.) throw new RuntimeException("Invalid Beg Balance value \""+val+"\", Beg Balance must be greater than or equal to 0.");

        /****  Average   */
        val = values.getProperty(HAL_FX_AVERAGE);
        // Records whether an Average field was present at all, even one reduced to 0. That decides
        // below whether Year and Period become mandatory.
        boolean averageValueSpecified = false;
        // A blank HspFxValues from getFXValues carries -1.0 here; clamping it to 0 lets such an
        // object be filled without tripping the negative check.
        if (fxValues.getAvg() < 0.) fxValues.setAvg(0.);
        if (val != null)
        {
            val = HspHALMemberPortMapper.createString(val);
            if (val != null)
            {
                val = val.trim();
                d = HspHALMemberPortMapper.createDouble(val);
                fxValues.setAvg(d);
            }
            else
                fxValues.setAvg(0.);
            // Set outside the inner branch, so a value that createString turns to null still
            // counts as specified.
            averageValueSpecified = true;
        }
        if (fxValues.getAvg() < 0.) throw new RuntimeException("Invalid Average value \""+val+"\", Average must be greater than or equal to 0.");
        
        /****  Ending   */
        val = values.getProperty(HAL_FX_ENDING);
        // Tracks the presence of an Ending field in the same way as the Average flag, with the
        // same effect on Year and Period.
        boolean endingValueSpecified = false;
        if (fxValues.getEnd() < 0.) fxValues.setEnd(0.);
        if (val != null)
        {
            val = HspHALMemberPortMapper.createString(val);
            if (val != null)
            {
                val = val.trim();
                d = HspHALMemberPortMapper.createDouble(val);
                fxValues.setEnd(d);
            }
            else
                fxValues.setEnd(0.);
            endingValueSpecified = true;
        }
        if (fxValues.getEnd() < 0.) throw new RuntimeException("Invalid Ending value \""+val+"\", Ending must be greater than or equal to 0.");
        
        /****  Year    */
        val = values.getProperty(HAL_FX_YEAR);
        // Unlike the table and currency fields, the year text is only trimmed and not passed
        // through createString. A missing year is an error only when Average or Ending was given.
        if (val != null)
        {
            val = val.trim();
            HspYear year = hspCalDB.getYear(val);
            if (year == null) throw new RuntimeException("Invalid year value specified \""+val+"\"");
            fxValues.setYearId(year.getId());
        }
        else if (averageValueSpecified || endingValueSpecified)
            throw new RuntimeException("A Year must be specified if an Ending or Average value is specified.");

        /****  Period   */
        val = values.getProperty(HAL_FX_PERIOD);
        if (val != null)
        {
            val = val.trim();
            // The period must exist and be a base period; a summary period is rejected even if it
            // exists.
            HspTimePeriod period = hspCalDB.getTimePeriod(val);
            if (period == null) throw new RuntimeException("Invalid Period value specified \""+val+"\"");
            if (!hspCalDB.isBaseTimePeriod(period.getTpId(), sessionId)) throw new RuntimeException("Invalid Period value specified, \""+val+"\" is a Summary Time Period, only base time periods can be specified.");
            fxValues.setTpId(period.getId());
        }
        else if (averageValueSpecified || endingValueSpecified)
            throw new RuntimeException("A Period must be specified if an Ending or Average value is specified.");
        
        
        
    }

    
    
    /**  getFXData.    */    
    public HspFXData getFXData(Properties props)
    {
        String currencyName, tableName;
        HspFXTableInfo tableInfo;
        HspCurrency currency;
        int tableId = -1, fromCurrencyId = -1, toCurrencyId = -1;
        
        tableName = getTableName(props);
        // Table, from-currency and to-currency are all mandatory here, whereas
        // populateFxDataAndValues treats them as optional.
        if (tableName == null) throw new RuntimeException("No table name specified.");
        
        /******   The table must exist in the application   */
        tableInfo = hspCurDB.getFxTableInfo(tableName, sessionId);
        if (tableInfo == null) throw new RuntimeException("Unable to retrieve FX Table \""+tableName+"\"");
        tableId = tableInfo.GetfxTblId();
        
        /***    Get From and To Currency information   */
        currencyName = getStringProperty(HAL_FX_FROM_CURRENCY, props);
        if (currencyName == null) throw new RuntimeException("FX from-currency not specified \""+currencyName+"\"");
        
        currency = hspCurDB.getCurrency(currencyName);
        if (currency == null) throw new RuntimeException("Unable to retrieve from-currency \""+currencyName+"\"");
        fromCurrencyId = currency.getId();

        currencyName = getStringProperty(HAL_FX_TO_CURRENCY, props);
        if (currencyName == null) throw new RuntimeException("FX to-currency not specified \""+currencyName+"\"");
        
        currency = hspCurDB.getCurrency(currencyName);
        if (currency == null) throw new RuntimeException("Unable to retrieve to-currency \""+currencyName+"\"");
        toCurrencyId = currency.getId();
        
        
        // A linear scan over every FX data row of the session. The first row whose table, from and
        // to ids all match is returned; for example, table 3 from 1 to 2 matches only a row
        // holding exactly those three ids.
        Vector fxDataList = hspCurDB.getFXData(sessionId);
        HspFXData fxData = null;
        if (fxDataList != null)
        {
            for (int i=0; i<fxDataList.size(); i++)
            {
                fxData = (HspFXData)fxDataList.get(i);
                if (fxData.getFxTblId()==tableId && fxData.getFromCur()==fromCurrencyId && fxData.getToCur()==toCurrencyId) return fxData;
            }
        }
        
        // A null list or no match gives a fresh object, so callers cannot check for null to detect
        // a missing row.
        return new HspFXData(); //return empty fx data
    }
    
    
    
    /**
     *   getTableName
     */
    public String getTableName(Properties values)
    {
        // Behaves the same as the static getFxTableName: null when the field is absent, otherwise
        // the createString result.
        String val = values.getProperty(HAL_FX_TABLE);
        if (val != null) val = HspHALMemberPortMapper.createString(val);
        return val;
    }
    
    /**  getFXValues.    */    
    public HspFxValues getFXValues(Properties props)
    {
        HspCurrency currency; HspTimePeriod period; HspYear year; 
        String currencyName, tableName, yearName, periodName;
        HspFXTableInfo tableInfo;
        HspFxValues values = null;
        int fromCurrencyId = -1, toCurrencyId = -1;
        
        tableName = getTableName(props);
        if (tableName == null) throw new RuntimeException("No table name specified.");
        
        tableInfo = hspCurDB.getFxTableInfo(tableName, sessionId);
        if (tableInfo == null) throw new RuntimeException("The FX Table \"" + tableName + "\" does not exist in the application.");
        
        
        /****   Get From and To Currency information   */
        currencyName = getStringProperty(HAL_FX_FROM_CURRENCY, props);
        if (currencyName == null) throw new RuntimeException("FX from-currency not specified \""+currencyName+"\"");
        
        currency = hspCurDB.getCurrency(currencyName);
        if (currency == null) throw new RuntimeException("The from-currency \""+currencyName+"\" does not exist in the application.");
        fromCurrencyId = currency.getId();

        currencyName = getStringProperty(HAL_FX_TO_CURRENCY, props);
        if (currencyName == null) throw new RuntimeException("FX to-currency not specified \""+currencyName+"\"");
        
        currency = hspCurDB.getCurrency(currencyName);
        if (currency == null) throw new RuntimeException("The to-currency \""+currencyName+"\" does not exist in the application.");
        toCurrencyId = currency.getId();
        
        /*****  Get time items   */
        yearName = getStringProperty(HAL_FX_YEAR, props);
        // Year and period are optional here, but a name that is given must exist, or the call
        // throws.
        year = null;
        if (yearName != null)
        {
            year = hspCalDB.getYear(yearName);
            if (year == null) throw new RuntimeException("Year \""+yearName+"\" does not exist in the application.");
        }
        
        periodName = getStringProperty(HAL_FX_PERIOD, props);
        period = null;
        if (periodName != null)
        {
            period = hspCalDB.getTimePeriod(periodName);
            if (period == null) throw new RuntimeException("Time Period \""+periodName+"\" does not exist in the application.");
        }
        
        // Stored values are fetched only when both year and period were given; with either one
        // missing the blank marker object below is returned.
        if (year != null && period != null)
        {
            values = hspCurDB.getHspFxValues(tableInfo.getId(), fromCurrencyId, toCurrencyId, year.getId(), period.getId());
        }
        
        // Every id and both rates are set to -1 to mark that no stored values were found;
        // populateFxDataAndValues resets the -1.0 rates to 0 before applying new ones.
        if (values == null)
        {
            values = new HspFxValues();
            values.setTblId(-1);
            values.setFromCur(-1);
            values.setToCur(-1);
            values.setYearId(-1);
            values.setTpId(-1);
            values.setAvg(-1.0);
            values.setEnd(-1.0);
        }
        
        return values;
    }
     
    /**
     *   Get the FX table name.
     */
    public static String getFxTableName(Properties values)
    {
        String val = values.getProperty(HAL_FX_TABLE);
        if (val != null) val = HspHALMemberPortMapper.createString(val);
        return val;
    }
    
    /**
     * Returns null when the property is absent; otherwise returns whatever createString makes of
     * the raw text.
     */
    private String getStringProperty(String property, Properties values)
    {
        String val = values.getProperty(property);
        if (val != null) val = HspHALMemberPortMapper.createString(val);
        return val;
    }
    
    
    
    
    public String[] createFields()
    {
        // Returns the static array itself. Its order, table first and ending last, is the order in
        // which a caller of createPValues must line up values.
        return fxFields;
    }
    
    
    /**  createPValues.
     *    @param fields
     *    @param values
     *    @return Properties
     */
    public Properties createPValues(String[] fields, String[] values)
    {
        Properties pValues = new Properties();
        // fields and values are parallel arrays, and values must be at least as long as fields. A
        // null name or value skips that slot, so the key is simply absent; for example,
        // {HAL_FX_TABLE, HAL_DESCRIPTION} with {"T1", null} yields only HAL_FX_TABLE=T1.
        for (int loop1 =0; loop1<fields.length; loop1++)
        {
            if (fields[loop1] != null && values[loop1] != null) {
                // Raw strings are stored unchanged; trimming and conversion happen later, when the
                // populate and lookup methods read them.
                pValues.put(fields[loop1], values[loop1]);
            }
        }
        return pValues;
    }
    
    
    
    /*****  Following are static items specific to this impl       */
    private static final String[] fxFields =
        {
            HAL_FX_TABLE,
            HAL_DESCRIPTION,
            HAL_FX_TO_CURRENCY,
            HAL_FX_FROM_CURRENCY,
            HAL_OPERATION,
            HAL_FX_METHOD,
            HAL_FX_HISTORICAL,
            HAL_FX_BEG_BALANCE,
            HAL_FX_YEAR,
            HAL_FX_PERIOD,
            HAL_FX_AVERAGE,
            HAL_FX_ENDING
        };
    

}
