package com.brinera.planning.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Exchange-rate table for one table ID. It keeps rate records and data records in one collection,
 * plus calendar info that maps a year and period to positions within those records.
 */
public class HspFXTable {

	/**
	 * @param nTableID
	 *            The ID of the fxtable to load.
	 * @param hspSQL
	 *            The instance of the SQL class that has been initialized with a
	 *            useful configuration
	 * @param hspcalenar
	 *            The instance of HspCalendar that is to be used in order to
	 *            initialize the Calendar info that needs to be used.
	 */
	public static HspFXTable CreateFXTable(int nTableID,
			Hashtable TriangCurrencies, HspSQL hspSQL,
			HspCalendar hspcalenar, Vector vBTP,
			Vector vYears
			) {
		if (hspSQL == null && hspcalenar == null)
			throw new NullPointerException(
					"GenericCache.loadCache(): hspSQL was null!");

		Connection SQLconnection = hspSQL.getConnection();
		// A null connection is rejected before any query runs, so there is nothing to release on
		// this path.
		if (SQLconnection == null)
			throw new NullPointerException(
					"GenericCache.loadCache(): hspSQL was null!");
		// Start with empty vectors; if a query throws, no table is built from partial data.
		Vector vFXRates = new Vector();
		Vector vFXData = new Vector();
		try {
			String[] sArgs = new String[1];
			sArgs[0] = Integer.toString(nTableID);
			vFXRates = hspSQL.executeQuery("SQL_GET_FXRATES", sArgs,
					SQLconnection, HspFXRecord.class);
			vFXData = hspSQL.executeQuery("SQL_GET_FXDATA", sArgs,
					SQLconnection, HspFXData.class);
			// The connection is released here on success and in the catch on SQLException. The SQL
			// error is printed and rethrown.
			hspSQL.releaseConnection(SQLconnection);
		} catch (SQLException e) {
			hspSQL.releaseConnection(SQLconnection);
			e.printStackTrace();
			throw new RuntimeException(
					"HspFXTable.CreateFXTable(): failed to load table " + nTableID, e);
		}

		HspFXTable pfxTable = new HspFXTable();
		pfxTable.Initialize(vFXRates, vFXData, hspcalenar, vBTP, vYears);
		return pfxTable;
	}

	
	protected void Initialize(Vector vFXRecords, Vector vFXData, HspCalendar hspcalenar, Vector vBTP,
			Vector vYears) {
		// Rates are added before data rows, both into the same record collection. The calendar
		// info is built last.
		m_fxRecords = new HspFXRecords();
		for (int n = 0; n < vFXRecords.size(); n++) {
			m_fxRecords.AddHspFXRecord((HspFXRecord) (vFXRecords.elementAt(n)));
		}
		
		
		for (int n = 0; n < vFXData.size(); n++) {
			m_fxRecords.AddHspFXRecord((HspFXData) (vFXData.elementAt(n)));
		}

		m_calinfo = new HspCalendInfo( hspcalenar);
		m_calinfo.Init(vBTP, vYears);

	}
	
	protected void InitBPT(Vector v) {
		// Replaces only the record collection; the calendar info is left as it was.
		m_fxRecords = new HspFXRecords();
		for (int n = 0; n < v.size(); n++) {
			m_fxRecords.AddHspFXRecord((HspFXRecord) (v.elementAt(n)));
		}
	}
	
	
	/**
	 * Updates the value for the given currency pair at the position derived from the year and time period.
	 * @param sYear : The year
	 * @param sBTP : The time period
	 * @param sCurrencyType : The rate type
	 * @param dNewValue : The value to replace the current value in the table
	 */
	public void UpdateFXValue(int CurIDFrom, int CurIDTo, String sYear,
			String sBTP, int sCurrencyType, double dNewValue) {
		
		
		// The position depends only on year and period; the rate type picks the slot within it,
		// as GetFXRateValue reads it.
		int index = GetIndexFromCalendarInfo(sYear, sBTP, sCurrencyType);
		
		m_fxRecords.SetFXValue(CurIDFrom, CurIDTo, m_calinfo.GetTPStartIndex(sYear, sBTP),
				CalculateMemberIndex(sCurrencyType, index, sBTP), dNewValue);

	}
	
	/**
	 * For a triangulated from currency, makes two calls to GetFXRateValue and multiplies the results;
	 * otherwise returns the single rate value.
	 */
	public double GetFXValue(int CurIDFrom, int CurIDTo, String sYear,
			String sBTP, int sCurrencyType) {
		
		// As defined in this class, the int overload returns false, so the single lookup in the
		// else branch is the one taken.
		if (IsCurrencyTriangulated(CurIDFrom) ) {
									
			double value1 = GetFXRateValue(CurIDFrom, CurIDTo, sYear, sBTP, sCurrencyType);
			double value2 = GetFXRateValue(CurIDFrom, CurIDTo, sYear, sBTP, sCurrencyType);

			return value1*value2;
		}
		else { 
			return GetFXRateValue(CurIDFrom, CurIDTo, sYear, sBTP, sCurrencyType);
		}						
	}
	
	protected boolean IsCurrencyTriangulated(int CurIDFrom) {
		return false;
	}

	
	/**
	 * Looks up the value in the array.
	 * Translates the specified year and time period members to indexes into the underlying arrays.
	 * @param RateType 3 is historical; 1 and 2 select the two values stored per time period
	 */
	protected double GetFXRateValue(int CurIDFrom, int CurIDTo, String sYear, String sBTP, int RateType ) {
		// Rate type 3 ignores year and period, and a BegBalance period ignores year and rate type.
		// Only other cases use calendar positions.
		if (RateType == 3) return m_fxRecords.GetHistoricalValue(CurIDFrom, CurIDTo);
		else if ( sBTP.compareTo("BegBalance") == 0 ) return m_fxRecords.GetBegBalanceValue(CurIDFrom, CurIDTo);
	
		int Posindex =  GetIndexFromCalendarInfo(sYear, sBTP, RateType);
		// Two fields are stored per period, interleaved by rate type. For example, period index 4
		// gives field 8 for type 1 and field 9 for type 2.
		int lFldIndex = CalculateMemberIndex(RateType, Posindex, sBTP);
				
		// The period's start index picks the position, and the field index picks the slot within
		// it.
		int TPStartIndex = m_calinfo.GetTPStartIndex(sYear, sBTP);
		return m_fxRecords.GetFXValue(CurIDFrom, CurIDTo, TPStartIndex, lFldIndex);
	}
	
	
	protected int CalculateMemberIndex(int RateType, int lTPIndex, String sTP) {
		
		int lFldIndex = 0;
		switch (RateType) {			
			case HspFXRecord.RATE_TYPE_AVR:
				lFldIndex = lTPIndex*2;
				break;
			case HspFXRecord.RATE_TYPE_END: 
				lFldIndex = lTPIndex*2+1;
				break;
			// Any other rate type maps to field 0.
			default:
				break;
		}		
		return lFldIndex;
	}
	
	/**
	 * @param sCurrency The currency to test 
	 * @param sTriangCurrency The currency that contains the basis of the calculation
	 */
	protected boolean IsCurrencyTriangulated(String sCurrency, String[] sTriangCurrency) {
		// Reassigning the parameter changes only the local reference, so the caller's array is
		// untouched. The method returns true for every input.
		sTriangCurrency = new String[1];
		return true;
	}

	/**
	 * Works out the TP Array index given a specific year and time period.
	 * Note that the currency type isn't used in the current implementation
	 * @param sYear
	 * @param sBTP
	 * @param sCurrencyType
	 */
	protected int GetIndexFromCalendarInfo( String sYear, String sBTP, int sCurrencyType) {		
		return m_calinfo.GetBTPArrayIndex(sYear, sBTP);
	}
	
	
	private HspCalendInfo m_calinfo;
	
	private long m_lTableID;
	 
	
	private HspFXRecords m_fxRecords;
	
	private Hashtable m_TrCur;
	
}
