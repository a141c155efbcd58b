package com.brinera.planning.db;

import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXRecord;
import com.brinera.planning.sql.HspFXTable;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxTriangulationValue;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspFXDataAction;
import com.brinera.planning.sql.actions.HspFxValuesAction;

import java.util.Vector;

/**
 * Access to currencies and FX rate tables, values and triangulation. Because it extends HspDB,
 * implementations also take change events and initializeDB.
 */
public interface HspCurDB extends HspDB {

    public Vector<HspCurrency> getSelectedCurrencies(int sessionId);
    
    //////////////////////////////////////////////////////////
    //  Predefined Currencies Stuff
    //////////////////////////////////////////////////////////
    public Vector<HspCurrency> getPredefinedCurrencies(int sessionId);
    /**
     * Overridden and default currencies are both returned as vectors for the session.
     */
    public Vector<HspCurrency> getOverriddenCurrencies(int sessionId);
    public Vector<HspCurrency> getDefaultCurrency(int sessionId);
    
    /**
     * These lookups, like the predefined and overridden ones below, take no session id.
     */
    public HspCurrency getCurrency(int Id);
    public HspCurrency getCurrency(String name);
    
    public HspCurrency getPredefinedCurrency(int id);
    public HspCurrency getPredefinedCurrency(String name);
    
    public HspCurrency getOverriddenCurrency(int id);
    public HspCurrency getOverriddenCurrency(String name);
    /**
     * The local currency is returned as a member, not as an HspCurrency.
     */
    public HspMember getLocalCurrency();
    
    //////////////////////////////////////////////////////////
    //  FX Data Stuff
    //////////////////////////////////////////////////////////
    
    public Vector<HspFXData> getFXData(int userSessionId);
    // =============================================
    // FX Rates Maintenance   
    public boolean isTriangulated(HspCurrency cur, int userSessionId);     
    /**
     * Lists the FX rate references to the given currency for that session.
     */
    public Vector<String> getFXRatesReferences(HspCurrency i, int userSessionId);
    
    /**
     * Adds a new table
     * @param tblName
     * @param tblDescription
     * @param userSessionId
     * @return 
     * @throws Exception
     */
    public HspFXTableInfo addFXTable(String tblName, 
    							   String tblDescription, 
    							   int userSessionId) throws Exception;

    /**
     * 
     * @param id
     * @param userSessionId
     * @param folderObjectIds
     */
    public void DeleteHspFXTable(int id, int userSessionId, Vector folderObjectIds);

    /**
     * Updates a table
     * @param oldTblId
     * @param hspTableInfo
     * @throws Exception 
     */
    public void UpdateHspFXTable(int oldTblId, HspFXTableInfo hspTableInfo) throws Exception;
    
    /**
     * Returns the list of all tables
     * @param userSessionId
     * @return
     */
    public Vector<HspFXTableInfo> GetHspFXTables(int userSessionId);
    
    /**
     * 
     * @param tableId
     * @param userSessionId
     * @return
     */
    public HspFXTable GetFXTable(int tableId, int userSessionId);
    
    /**
     * 
     * @param tableId
     * @param userSessionId
     * @return
     */
    public HspFXTableInfo GetHspFXTableInfo(int tableId, int userSessionId) ;
    
    /**
     * @param tableId
     * @param fromYear
     * @param fromTp
     * @param fromCurrencyId
     * @param toCurrencyId
     * @param scenarioId
     * @param value
     * @param priorYear
     * @return HspFXDataAction
     */
    public HspFXDataAction addFXData(int tableId, 
    		int fromYear, 
    		int fromTp, 
    		int fromCurrencyId, 
    		int toCurrencyId, 
    		int scenarioId, 
    		double value,
    		double priorYear) throws Throwable;
    
    /**
     * Uses the same key fields as addFXData, but returns no action object.
     */
    public void updateFXData(int tableId, 
    		int fromYear, 
    		int fromTp, 
    		int fromCurrencyId, 
    		int toCurrencyId, 
    		int scenarioId, 
    		double value, 
    		double priorYearValue) throws Throwable;    
    
    /**
     * The key has no time period, unlike addFXData: table, year, the two currencies and scenario.
     */
    public HspFxValues getHspFxValues(int tableId, int fromYear, int fromCurrencyId, int toCurrencyId, 
    								int scenarioId);
    
    /**
     * @param tableId
     * @param fromYear
     * @param fromCurrencyId
     * @param toCurrencyId
     * @param scenarioId
     * @param wrongCombinationTriangulatedId
     * @param actualValue
     * @param priorYrActualValue
     * @throws Throwable
     */
    public HspFxValuesAction addFxValues(int tableId, int fromYear, int fromCurrencyId, int toCurrencyId, 
    									   int scenarioId, int wrongCombinationTriangulatedId, 
    									   double actualValue, double priorYrActualValue) throws Throwable;
    
    /**
     * Update counterpart of addFxValues with the same key and values; it returns no action object.
     */
    public void updateFxValues(int tableId, int fromYear, int fromCurrencyId, int toCurrencyId, 
				   					int scenarioId, int wrongCombinationTriangulatedId, 
				   					double actualValue, double priorYrActualValue) throws Throwable;
    
    /**
     * Get triangulated currencies
     * @param userSessionId
     * @return
     */
    public Vector<HspCurrency> getTriangulatedCurrencies(int userSessionId);
    
    /**
     * This method returns the hspFxTriangulationValues from the table
     * @param currencyId
     * @param fromYearId
     * @param scenarioId
     * @param tableId
     * @return Vector of HspFxTriangulationValue
     */
    public Vector<HspFxTriangulationValue> getHspFxTriangulationValuesTable(int currencyId, 
            int fromYearId, 
            int scenarioId, 
            int tableId); 
    
    /**
     * This method returns the list of HspFxTriangulationValue
     * @return list of HspFxTriangulationValue
     */
    public Vector<HspFxTriangulationValue> getHspFxTriangulationValuesTable();
    

    
    /**
     * This method returns the list of FX Records
     * @return list of FX records    
     */
    
    public Vector<HspFXRecord> getFXRecords(int userSessionId);   
    
    /**
     * This method returns the list of fx values
     * @param id1
     * @param id2
     * @param id3
     * @return list of values
     */
    
    public Vector<HspFxValues> getHspFXValues(int id1, int id2, int id3);
    
    /**
     * Looks up a table by name rather than by id.
     */
    public HspFXTableInfo getFxTableInfo(String tableName, int userSessionId);
    
    /**
     * saves FX Data
     * @param fxData
     * @param userSessionId
     * @throws Exception
     */
    public void saveFXData(HspFXData fxData, int userSessionId) throws Exception;
    
    /**
     * saves fxData as part of the given action set
     * @param fxData
     * @param aset
     * @param userSessionId
     * @throws Exception
     */
    public void saveFXData(HspFXData fxData, HspActionSet aset, int userSessionId) throws Exception;
    
    /**
     * saves FX values
     * @param fxValues
     * @param sessionId
     */
    public void saveFXValues(HspFxValues fxValues, int sessionId) throws Exception;
    
    /**
     * saves FX Values as part of the given action set
     * @param fxValues
     * @param aset
     * @param userSessionId
     * @throws Exception
     */
    public void saveFXValues(HspFxValues fxValues, HspActionSet aset, int userSessionId) throws Exception;

    
}
