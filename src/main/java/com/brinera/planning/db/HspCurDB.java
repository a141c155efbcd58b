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
    public HspCurrency getCurrency(String currencyCode);
    
    public HspCurrency getPredefinedCurrency(int id);
    public HspCurrency getPredefinedCurrency(String currencyCode);
    
    public HspCurrency getOverriddenCurrency(int id);
    public HspCurrency getOverriddenCurrency(String currencyCode);
    /**
     * The local currency is returned as a member, not as an HspCurrency.
     */
    public HspMember getLocalCurrency();
    
    //////////////////////////////////////////////////////////
    //  FX Data Stuff
    //////////////////////////////////////////////////////////
    
    public Vector<HspFXData> getFXData(int sessionId);
    // =============================================
    // FX Rates Maintenance   
    public boolean isTriangulated(HspCurrency cur, int sessionId);     
    /**
     * Lists the FX rate references to the given currency for that session.
     */
    public Vector<String> getFXRatesReferences(HspCurrency currency, int sessionId);
    
    /**
     * Adds a new table
     * @param sName
     * @param sDescription
     * @param sessionId
     * @return 
     * @throws Exception
     */
    public HspFXTableInfo addFXTable(String sName, 
    							   String sDescription, 
    							   int sessionId) throws Exception;

    /**
     * 
     * @param id
     * @param FxTableid
     * @param sceList
     */
    public void DeleteHspFXTable(int id, int FxTableid, Vector sceList);

    /**
     * Updates a table
     * @param sessionId
     * @param fxTableInfo
     * @throws Exception 
     */
    public void UpdateHspFXTable(int sessionId, HspFXTableInfo fxTableInfo) throws Exception;
    
    /**
     * Returns the list of all tables
     * @param sessionId
     * @return
     */
    public Vector<HspFXTableInfo> GetHspFXTables(int sessionId);
    
    /**
     * 
     * @param sessionId
     * @param nTableID
     * @return
     */
    public HspFXTable GetFXTable(int sessionId, int nTableID);
    
    /**
     * 
     * @param sessionId
     * @param fxtableid
     * @return
     */
    public HspFXTableInfo GetHspFXTableInfo(int sessionId, int fxtableid) ;
    
    /**
     * @param sessionId
     * @param tblId
     * @param fromCur
     * @param toCur
     * @param type
     * @param method
     * @param histRate
     * @param begBalRate
     * @return HspFXDataAction
     */
    public HspFXDataAction addFXData(int sessionId, 
    		int tblId, 
    		int fromCur, 
    		int toCur, 
    		int type, 
    		int method, 
    		double histRate,
    		double begBalRate) throws Throwable;
    
    /**
     * Uses the same key fields as addFXData, but returns no action object.
     */
    public void updateFXData(int sessionId, 
    		int tblId, 
    		int fromCur, 
    		int toCur, 
    		int type, 
    		int method, 
    		double begBal, 
    		double hist) throws Throwable;    
    
    /**
     * The key has no time period, unlike addFXData: table, year, the two currencies and scenario.
     */
    public HspFxValues getHspFxValues(int tblId, int fromCur, int toCur, int year, 
    								int tpId);
    
    /**
     * @param sessionId
     * @param tblId
     * @param fromCur
     * @param toCur
     * @param year
     * @param tpId
     * @param avg
     * @param end
     * @throws Throwable
     */
    public HspFxValuesAction addFxValues(int sessionId, int tblId, int fromCur, int toCur, 
    									   int year, int tpId, 
    									   double avg, double end) throws Throwable;
    
    /**
     * Update counterpart of addFxValues with the same key and values; it returns no action object.
     */
    public void updateFxValues(int sessionId, int tblId, int fromCur, int toCur, 
				   					int year, int tpId, 
				   					double avg, double end) throws Throwable;
    
    /**
     * Get triangulated currencies
     * @param triCur
     * @return
     */
    public Vector<HspCurrency> getTriangulatedCurrencies(int triCur);
    
    /**
     * This method returns the hspFxTriangulationValues from the table
     * @param tblId
     * @param toCur
     * @param yearId
     * @param sessionId
     * @return Vector of HspFxTriangulationValue
     */
    public Vector<HspFxTriangulationValue> getHspFxTriangulationValuesTable(int tblId, 
            int toCur, 
            int yearId, 
            int sessionId); 
    
    /**
     * This method returns the list of HspFxTriangulationValue
     * @return list of HspFxTriangulationValue
     */
    public Vector<HspFxTriangulationValue> getHspFxTriangulationValuesTable();
    

    
    /**
     * This method returns the list of FX Records
     * @return list of FX records    
     */
    
    public Vector<HspFXRecord> getFXRecords(int iTableId);   
    
    /**
     * This method returns the list of fx values
     * @param tblId
     * @param fromCurId
     * @param toCurId
     * @return list of values
     */
    
    public Vector<HspFxValues> getHspFXValues(int tblId, int fromCurId, int toCurId);
    
    /**
     * Looks up a table by name rather than by id.
     */
    public HspFXTableInfo getFxTableInfo(String tableName, int sessionId);
    
    /**
     * saves FX Data
     * @param fxData
     * @param sessionId
     * @throws Exception
     */
    public void saveFXData(HspFXData fxData, int sessionId) throws Exception;
    
    /**
     * saves fxData as part of the given action set
     * @param fxData
     * @param actionSet
     * @param sessionId
     * @throws Exception
     */
    public void saveFXData(HspFXData fxData, HspActionSet actionSet, int sessionId) throws Exception;
    
    /**
     * saves FX values
     * @param fxValues
     * @param sessionId
     */
    public void saveFXValues(HspFxValues fxValues, int sessionId) throws Exception;
    
    /**
     * saves FX Values as part of the given action set
     * @param fxValues
     * @param actionSet
     * @param sessionId
     * @throws Exception
     */
    public void saveFXValues(HspFxValues fxValues, HspActionSet actionSet, int sessionId) throws Exception;

    
}
