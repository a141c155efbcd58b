/*
 * Copies exchange-rate values from the FX rate records into per-year, per-period rows through
 * SQL_INSERT_FX_VALUE. doXchangeFxRate reads the first calendar row for the start year, year count
 * and periods per year. It resolves year object ids from FY-prefixed names and period object ids
 * in query order, then picks an insert routine by period count. Both routines walk every FX table
 * and each of its rate records, match the record's start period to a year, and bind table,
 * currencies, year, period and two values per period. The custom routine reads at most 13 periods
 * from one record, so longer years are assembled across consecutive records of the same currency
 * pair.
 */
package com.brinera.planning.migration.apps;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspFXRecord;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.InvalidIndexFXException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Migrates Fx_Values and Fx_forex_table_Id. 
 * 
 */

public class HspMigrateXchangeRate
{

    private static final HspODLLogger logger = HspODLLogger.getLogger();

	private Connection conApp;
	
	private HspSQL hspSQL;

	
	public HspMigrateXchangeRate(HspSQL hspSQL,Connection tCon)
	{
	    this.hspSQL = hspSQL;
		conApp = tCon;
	}

	
	
	/*
		 * doXchangeFxRate 
		 * reads the calendar and calls other methods to get the YearId's and ObjectIds
		 * and to insert the FX values
		 */
		
	public boolean doXchangeFxRate()
	{
	    // Calendar errors are logged and end the migration with a false result.
	    Vector vCalendar = new Vector();
		int	iStartYear = 0, iPeriodsInYear = 0, iNumOfYears = 0;
		boolean bSuccessMigrate = true;
		
		
		try
		{
	        vCalendar = (Vector)hspSQL.executeQuery( "SQL_QUERY_CALENDAR", conApp, Class.forName( "com.brinera.planning.sql.HspCalendar" ) );
		    
	        Enumeration enumCalendar = vCalendar.elements();
			
	        // Only the first calendar row is used. An empty result makes nextElement throw
	        // NoSuchElementException, which the general catch turns into false.
	        HspCalendar hspCalendar = (HspCalendar)enumCalendar.nextElement();
					
			iStartYear = hspCalendar.firstYear;
			iNumOfYears = hspCalendar.numYears;
			iPeriodsInYear = hspCalendar.periodsInYear;
		}
		catch (SQLException e) {
			logger.finer(e);
			return false;
		} 
		catch (ClassNotFoundException e) {
			logger.finer(e);
			return false;
		}
		catch (Exception e) {
			logger.finer(e);
			return false;
		}
		
		int[] iObjectIds = new int[iPeriodsInYear];
		int[] iYearIds = new int[iNumOfYears];
		
		// Year ids must be resolved before either insert routine runs, because both index them by
		// the year position matched from each record's start period.
		iYearIds = getYearIds(iStartYear,iNumOfYears);
		iObjectIds = getObjectIdsFromHspObject(iPeriodsInYear);
		
		// Exactly 12 or 4 periods take the single-record path; any other count, such as 13 or 26,
		// takes the routine that can split a year across records.
		if(iPeriodsInYear == 12 || iPeriodsInYear == 4)
			bSuccessMigrate = InsertForNonCustomApp(iObjectIds,iYearIds,iPeriodsInYear);
		else
			bSuccessMigrate = InsertForCustomApp(iObjectIds,iYearIds,iPeriodsInYear);
	
		return bSuccessMigrate;
	}
	
	
	/*
	 * getObjectIdsFromHspObject 
	 * gets the time period ids for the periods of a year
	 * 	
	 */
	
	public int[]  getObjectIdsFromHspObject(int iPeriodsInYear)
	{
	    Vector vTimePeriod = new Vector();
		Object oParam[] = new Object[1];
		int iCounter = 0;
		// One slot per period, filled in the order the query returns rows. Slots left unfilled
		// stay 0. A row beyond the last slot raises an index exception, which is logged, and the
		// ids read so far are returned.
		int iObjectIds[] = new int[iPeriodsInYear];
		oParam[0] = new Integer(iPeriodsInYear);
		
		try
		{
	        vTimePeriod = (Vector)hspSQL.executeQuery( "SQL_QUERY_TIME_PERIOD", oParam, conApp, Class.forName( "com.brinera.planning.sql.HspTimePeriod" ) );
		    
	        Enumeration enumTimePeriod = vTimePeriod.elements();
			
			while(enumTimePeriod.hasMoreElements())
			{
	            HspTimePeriod hspTimePeriod = (HspTimePeriod)enumTimePeriod.nextElement();
						
				iObjectIds[iCounter++] = hspTimePeriod.getTpId();
			}
		}
		catch (SQLException e) {
			logger.throwing(e);
		} 
		catch (ClassNotFoundException e) {
			logger.throwing(e);
		}
		catch (Exception e) {
			logger.throwing(e);
		}
	
	
		return iObjectIds;
	}
	
	/*
	 * InsertForNonCustomApp 
	 * inserts the FX values of every FX table per year and period
	 * non Custom refers to the number of periods equal to 12 or 4
	 */
	
	public boolean InsertForNonCustomApp(int[] iObjectIds,int[] iYearIds,int iPeriodsInYear)
	{

		Vector vFxRateValues = new Vector();
		Vector vFxTableInfo = new Vector();
		
		// Insert parameters are table id, from currency, to currency, year id, period id, then the
		// two values for that period.
		Object oParam[] = new Object[7];
		Object oParamFxInfo[] = new Object[1];
		
		int iTpStartId = 0, iCounter = 0,iFxTableId = 0;
		
		try
		{
	        vFxTableInfo = (Vector)hspSQL.executeQuery( "SQL_QUERY_FX_TABLE_INFO", conApp, Class.forName( "com.brinera.planning.sql.HspFXTableInfo" ) );			
	        Enumeration enumFxTableInfo = vFxTableInfo.elements();
			boolean canExecuteQuery = false;
			
			while(enumFxTableInfo.hasMoreElements())
			{
	            HspFXTableInfo hspFXTableInfo = (HspFXTableInfo)enumFxTableInfo.nextElement();				

				oParamFxInfo[0] = new Integer(hspFXTableInfo.GetfxTblId());
				iFxTableId = hspFXTableInfo.GetfxTblId();
				vFxRateValues = (Vector)hspSQL.executeQuery( "SQL_QUERY_FX_RATE", oParamFxInfo, conApp, Class.forName( "com.brinera.planning.sql.HspFXRecord" ) );			
		        Enumeration enumFxRateValues = vFxRateValues.elements();
				
				while(enumFxRateValues.hasMoreElements())
				{
				    HspFXRecord hspFxRecord = (HspFXRecord)enumFxRateValues.nextElement();				
					
					oParam[0] = new Integer(iFxTableId);
					oParam[1] = new Integer(hspFxRecord.fromCur);
					oParam[2] = new Integer(hspFxRecord.toCur);
				
					
					iTpStartId = hspFxRecord.tpStart;
								
					for (int iYearCounter = 0; iYearCounter < iYearIds.length; ++iYearCounter) 
					{
						// Start periods are numbered across all years from 1, so with 12 periods a
						// start of 1 matches year index 0, 13 matches index 1 and 25 matches index
						// 2. A start such as 5 matches no year, and the record is only logged.
						if((iTpStartId) == ((iYearCounter*iPeriodsInYear)+1) )
						{
							oParam[3] = new Integer(iYearIds[iYearCounter]);
							canExecuteQuery = true;
							break;
						}
					}
					
					
					if(canExecuteQuery) 
					{
						for (int iLoopCounter = 0; iLoopCounter < iPeriodsInYear; ++iLoopCounter) 
						{
							oParam[4] = new Integer(iObjectIds[iLoopCounter]);
							// Values are paired per period from index 0: period 0 takes values 0
							// and 1, period 1 takes 2 and 3, so a 12-period year reads indexes 0
							// to 23.
							oParam[5] = new Double(hspFxRecord.GetFXValue(iCounter++));
							oParam[6] = new Double(hspFxRecord.GetFXValue(iCounter++));
		
							hspSQL.executeUpdate("SQL_INSERT_FX_VALUE", oParam, conApp);
							// Clearing the flag here means the next record must find its own year;
							// the loop itself still runs for every period.
							canExecuteQuery = false;
						}
						// Value indexes are relative to each record, so the counter restarts for
						// the next one.
						iCounter = 0;
					}
					else
						if(logger.isLogFineEnabled())
							logger.fine("No corresponding year is found for the TpStartId :  {0}",iTpStartId);
				}
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
			return false;
		} 
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		catch (InvalidIndexFXException e) {
			e.printStackTrace();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/*
	 * getYearIds
	 * Prefixes the year and finds its appropriate ObjectName and 
	 * gets the appropriate objectID - YearId
	 */
	
	public int[]  getYearIds(int iStartYear,int iNumOfYears)
	{
		// Year names are "FY" plus all digits after the first two, so 2019 gives "FY19". Each id
		// is stored in its own year's slot, and a year with no matching object leaves its slot at 0.
		String sYearCodes, sLastTwoDigits; 
		Vector vObject = new Vector();
		
		sYearCodes = " ";
		sLastTwoDigits = " ";		
		int iYearIds[] = new int[iNumOfYears];
		int iArraySize = 0;
		Object oParam[] = new Object[1];

		
		for(int iCounter = 0;iCounter < iNumOfYears;iCounter++)
		{
			sLastTwoDigits = (new Integer(iStartYear).toString()).substring(2);
			sYearCodes = "FY" + sLastTwoDigits;
			oParam[0] = sYearCodes;
			iStartYear++;
			
			try
			{
	            // Each candidate name is looked up separately. A failed lookup is printed, and the
	            // loop moves on to the next year with this slot still 0.
	            vObject = (Vector)hspSQL.executeQuery( "SQL_QUERY_OBJECT", oParam, conApp, Class.forName( "com.brinera.planning.sql.HspObject" ) );			
		        Enumeration enumObject = vObject.elements();
	
				while(enumObject.hasMoreElements())
				{
		            HspObject hspObject = (HspObject)enumObject.nextElement();
					// If several objects share the name, the last row returned wins.
					iYearIds[iCounter] = hspObject.objectId;
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			} 
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return iYearIds;
	}
	
	/*
	 * InsertForCustomApp 
	 * inserts the FX values of every FX table per year and period
	 * Custom refers to the number of periods NOT equal to 12 or 4
	 */
	
	public boolean InsertForCustomApp(int[] iObjectIds,int[] iYearIds,int iPeriodsInYear)
	{
		
		// For calendars over 13 periods, iTrackRows counts the periods of the current year already
		// buffered. The two arrays hold that year's values until it is complete, and
		// iYearIdCounter is the index of the year being filled.
		int iTrackRows = 0,iTableAvgCounter = 0,iTableEndCounter = 0,iYearIdCounter =  0,iTpStartId = 0;
		double iTableAvgValues[] = new double[iPeriodsInYear];
		double iTableEndValues[] = new double[iPeriodsInYear];
		
		Vector vFxRateValues = new Vector();
		Vector vFxTableInfo = new Vector();
		
		Object oParam[] = new Object[7];
		Object oParamFxInfo[] = new Object[1];
		
		boolean bYearIdFound = false;
		int iCounter = 0,iFxTableId = 0;
		Object oPrevFromCur = null,oPrevToCur = null;
		try
		{
	        vFxTableInfo = (Vector)hspSQL.executeQuery( "SQL_QUERY_FX_TABLE_INFO", conApp, Class.forName( "com.brinera.planning.sql.HspFXTableInfo" ) );			
	        Enumeration enumFxTableInfo = vFxTableInfo.elements();
			
			while(enumFxTableInfo.hasMoreElements())
			{
	            HspFXTableInfo hspFXTableInfo = (HspFXTableInfo)enumFxTableInfo.nextElement();				

				oParamFxInfo[0] = new Integer(hspFXTableInfo.GetfxTblId());
				iFxTableId = hspFXTableInfo.GetfxTblId();
				vFxRateValues = (Vector)hspSQL.executeQuery( "SQL_QUERY_FX_RATE", oParamFxInfo, conApp, Class.forName( "com.brinera.planning.sql.HspFXRecord" ) );			
		        Enumeration enumFxRateValues = vFxRateValues.elements();

				while(enumFxRateValues.hasMoreElements())
				{
				    HspFXRecord hspFxRecord = (HspFXRecord)enumFxRateValues.nextElement();				
					
					oParam[0] = new Integer(iFxTableId);
					oParam[1] = new Integer(hspFxRecord.fromCur);
					oParam[2] = new Integer(hspFxRecord.toCur);
					iTpStartId = hspFxRecord.tpStart;
					
					// Up to 13 periods, one record covers the whole year. It is handled like the
					// 12- and 4-period routine, with a null year id marking no match.
					if(iPeriodsInYear <= 13)
					{
						oParam[3] = null;
						for (int iYearCounter = 0; iYearCounter < iYearIds.length; ++iYearCounter) 
						{
							if((iTpStartId) == ((iYearCounter * iPeriodsInYear)+1) )
							{
								oParam[3] = new Integer(iYearIds[iYearCounter]);
								break;
							}
						}
						
						// A record whose start period matches no year is skipped without logging.
						if(oParam[3] != null)
						for (int iLoopCounter = 0; iLoopCounter < iPeriodsInYear; ++iLoopCounter) 
						{
							oParam[4] = new Integer(iObjectIds[iLoopCounter]);
							oParam[5] = new Double(hspFxRecord.GetFXValue(iCounter++));
							oParam[6] = new Double(hspFxRecord.GetFXValue(iCounter++));
	
							hspSQL.executeUpdate("SQL_INSERT_FX_VALUE", oParam, conApp);
						}
					}
					
					else
					{
						
						// A new currency pair starts its own year buffers.
						if(!oParam[1].equals(oPrevFromCur) || !oParam[2].equals(oPrevToCur))
						{
							bYearIdFound = false;
							iTrackRows = 0;
							iTableAvgCounter = 0;
							iTableEndCounter = 0;
							oPrevFromCur = oParam[1];
							oPrevToCur = oParam[2];
						}
						// The year index is located once per currency pair, from its first record.
						// After that it only advances as years complete.
						if(!bYearIdFound)
						{
							for (int iYearCounter = 0; iYearCounter < iYearIds.length; ++iYearCounter) 
							{
								if((iTpStartId) == ((iYearCounter * iPeriodsInYear)+1) )
								{
									bYearIdFound = true;
									iYearIdCounter = iYearCounter;
									break;
								}
							}
						}
						
						// iTrackRows counts periods already buffered for the current year. The
						// year is finished when the count of periods still needed fits in one
						// record. Example with 20
						// periods: record one buffers 13, record two supplies the last 7 and 20
						// rows are written, then its other 6 periods start the next year with
						// iTrackRows 6.
						if((iPeriodsInYear - iTrackRows) <= 13)
						{
							// Reads only the periods still missing from the year. With 20 periods
							// and 13 already buffered, that is 7 pairs, indexes 0 to 13 of this
							// record.
							for(int iTemp = 0;iTemp < (iPeriodsInYear - iTrackRows);iTemp++)
							{
								iTableAvgValues[iTableAvgCounter++] = hspFxRecord.GetFXValue(iCounter++);
								iTableEndValues[iTableEndCounter++] = hspFxRecord.GetFXValue(iCounter++);
							}
							
							// The completed year is written from the buffers, one row per period,
							// all with the same year id.
							for(int iTempCounter = 0;iTempCounter < iPeriodsInYear;iTempCounter++)
							{
								oParam[3] = new Integer(iYearIds[iYearIdCounter]);								
								oParam[4] = new Integer(iObjectIds[iTempCounter]);
								oParam[5] = new Double(iTableAvgValues[iTempCounter]);
								oParam[6] = new Double(iTableEndValues[iTempCounter]);
		
								hspSQL.executeUpdate("SQL_INSERT_FX_VALUE", oParam, conApp);
							}
							iTableAvgCounter = 0;
							iTableEndCounter = 0;
							
							iYearIdCounter++;
							// The rest of the record, up to its 13th period, seeds the next year.
							// When the year ends exactly on a record boundary, as with 26 periods
							// after a first record of 13, this loop reads nothing and iTrackRows
							// becomes 0.
							for(int iTempCounter = (iPeriodsInYear - iTrackRows);iTempCounter < 13;iTempCounter++)
							{
								iTableAvgValues[iTableAvgCounter++] = hspFxRecord.GetFXValue(iCounter++);
								iTableEndValues[iTableEndCounter++] = hspFxRecord.GetFXValue(iCounter++);
							}
							iTrackRows = 13 - (iPeriodsInYear - iTrackRows);
						}
						else
						{
							// The year is still more than 13 periods short, so the whole 13-period
							// record is buffered and the year stays open.
							for(int iTemp = 0;iTemp < 13;iTemp++)
							{
								iTableAvgValues[iTableAvgCounter++] = hspFxRecord.GetFXValue(iCounter++);
								iTableEndValues[iTableEndCounter++] = hspFxRecord.GetFXValue(iCounter++);
							}
							iTrackRows += 13;
						}
					}
					// Value indexes restart at 0 for each record.
					iCounter = 0;
				}
				// Each table starts with a fresh year index and fresh buffers.
				bYearIdFound = false;
				iYearIdCounter = 0;
				iTrackRows = 0;
				iTableAvgCounter = 0;
				iTableEndCounter = 0;
			}
		}
		catch (SQLException e) {
		    logger.finer(e);
			return false;
		} 
		catch (ClassNotFoundException e) {
		    logger.finer(e);
			return false;
		}
		catch (InvalidIndexFXException e) {
		    logger.finer(e);
			return false;
		}
		catch (Exception e) {
		    logger.finer(e);
			return false;
		}
		return true;
	}
}
