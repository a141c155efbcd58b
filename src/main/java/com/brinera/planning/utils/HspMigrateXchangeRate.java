/*
 * Copies exchange rates from per-table FX records into one row per currency pair, year and period.
 * doXchangeFxRate reads the first calendar row, builds a year-id array with getYearIds and a
 * period-id array with getObjectIdsFromHspObject, then hands both to one of two insert routines
 * chosen by the period count. Both insert routines walk every FX table, fetch its rate records,
 * map each record's starting period to a year, and issue SQL_INSERT_FX_VALUE with seven parameters
 * per period. All queries and inserts go through the shared HspSQL instance on the one connection
 * held by the object, and errors are printed rather than thrown.
 */
package com.brinera.planning.utils;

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

public class HspMigrateXchangeRate
{
    /**
     * Every query and insert in the class runs on this connection; nothing here closes or commits
     * it.
     */
    private Connection conApp;
    private HspSQL hspSQL;
    
    public HspMigrateXchangeRate(HspSQL hspSQL, Connection conApp)
    {
        this.hspSQL = hspSQL;
        this.conApp = conApp;
    }

    /**
     * Periods per year decide the path: 12 or 4 use InsertForNonCustomApp, any other count uses
     * InsertForCustomApp. If the calendar read fails, the error is printed and false returned.
     */
    public boolean doXchangeFxRate()
    {
        Vector v = new Vector();
        
        int pFY = 0,pnPeriods = 0, pnYears=0;
        
        try
        {
            // The first element is cast to HspCalendar below; an empty result makes nextElement
            // throw NoSuchElementException, which the generic catch turns into false.
            v = hspSQL.executeQuery("SQL_QUERY_CALENDAR", conApp, Class.forName("com.brinera.planning.sql.HspCalendar"));
            // only the first calendar row is used
            HspCalendar cal = (HspCalendar)v.elements().nextElement();
            pFY = cal.firstYear;
            pnYears = cal.numYears;
            pnPeriods = cal.periodsInYear;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        
        int pnMonths[] = new int[pnPeriods];
		int pnYearsTemp[] = new int[pnYears];
        // Both lookups swallow their own errors, so these arrays may hold zeros for years or
        // periods that were not found, and the insert paths still run with them.
        int yearId[] = getYearIds(pFY, pnYears);
        int periodId[] = getObjectIdsFromHspObject(pnPeriods);
        boolean success = false;
            
        if(pnPeriods == 12 || pnPeriods == 4)
        	success = InsertForNonCustomApp(periodId, yearId, pnPeriods);
        else
            success = InsertForCustomApp(periodId, yearId, pnPeriods);
        	
        return success;
    }
        
    /**
     * Period ids are stored in the order the query returns them, so tpId[j] is the j-th period of
     * a year. Fewer rows than pnPeriods leave trailing zeros; more rows overflow the array, the
     * generic catch prints that, and the ids filled so far are still returned.
     */
    public int[] getObjectIdsFromHspObject(int pnPeriods)
    {
        Vector tp = new Vector();
        int id = 0;
        int[] tpId = new int[pnPeriods];
        
        Object[] params = new Object[1];
        params[0] = new Integer(pnPeriods);
        
        try
        {
	        tp = hspSQL.executeQuery ("SQL_QUERY_TIME_PERIOD", params, conApp, Class.forName("com.brinera.planning.sql.HspTimePeriod"));
	        Enumeration timePeriods = tp.elements();
	        while (timePeriods.hasMoreElements()) 
	        {
	            HspTimePeriod  timePeriod = (HspTimePeriod)timePeriods.nextElement();
	            tpId[id++] = timePeriod.getTpId();
	        }
	    }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return tpId;
    }

    /**
     * Each record's tpStart must be the first period of a year: with 12 periods, tpStart 25
     * matches i = 2 (2*12+1) and uses yearId[2]. Values are read in pairs, so period j takes
     * GetFXValue(2j) and GetFXValue(2j+1). Any exception stops the whole run and returns false;
     * this method does not roll back rows already inserted.
     */
    public boolean InsertForNonCustomApp(int[] tpId, int[] yearId, int pnPeriods)
    {
        Vector fxTableInfo = new Vector();
        Vector fxValues = new Vector();
        int k = 0;
        Object[] params1 = new Object[7];
        Object[] params2 = new Object[1];
        boolean isYear = false;
        int l = 0;
        int m = 0;
        
        try
        {
	        fxTableInfo = hspSQL.executeQuery ("SQL_QUERY_FX_TABLE_INFO", conApp, Class.forName("com.brinera.planning.sql.HspFXTableInfo"));
	        Enumeration fxTables = fxTableInfo.elements();
	        while (fxTables.hasMoreElements())
	        {
	            HspFXTableInfo fxTableInfoObj = (HspFXTableInfo)fxTables.nextElement();
	            params2[0] = new Integer(fxTableInfoObj.GetfxTblId());
	            int fxTblId = fxTableInfoObj.GetfxTblId(); 
	            fxValues = hspSQL.executeQuery("SQL_QUERY_FX_RATE", params2, conApp, Class.forName("com.brinera.planning.sql.HspFXRecord"));
	            Enumeration e3 = fxValues.elements();
	            while(e3.hasMoreElements())
	            {
	                HspFXRecord fxRateObj = (HspFXRecord)e3.nextElement();
	                // params1 is reused for every insert: slots 0 to 2 are rewritten per record,
	                // slot 3 per matched year, and slots 4 to 6 per period.
	                params1[0] = new Integer(fxTblId);
	                params1[1] = new Integer(fxRateObj.fromCur);
	                params1[2] = new Integer(fxRateObj.toCur);
	                int start = fxRateObj.tpStart;
	                
	                for(int i=0; i<yearId.length; i++)
	                {
	                    if(start == (i*pnPeriods + 1))
	                    {
	                        params1[3] = new Integer(yearId[i]);
	                        isYear = true;
	                        break;
	                    }
	                }
	                if(isYear)
	                {
	                    for(int j=0; j<pnPeriods; j++)
	                    {
	                        params1[4] = new Integer(tpId[j]);
	                        params1[5] = new Double(fxRateObj.GetFXValue(k++));
	                        params1[6] = new Double(fxRateObj.GetFXValue(k++));
	                        hspSQL.executeUpdate ("SQL_INSERT_FX_VALUE", params1, conApp);
	                        // Clearing the flag inside the loop still resets it before the next
	                        // record, because this method is only reached with 4 or 12 periods, so
	                        // the loop always runs.
	                        isYear = false;
	                    }
	                    // k restarts at 0 so the next record is read from its first value pair; a
	                    // skipped record never advanced it.
	                    k = 0;
	                }
	                else
	                	System.out.println("No corresponding year is found for the TpStartId :"+start);
	            }
	        }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (InvalidIndexFXException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Year 2005 is looked up as "FY05". Each id goes to its own year's slot; a lookup with no
     * rows leaves that slot 0.
     */
    public int[] getYearIds(int pFY, int pnYears)
    {
        String yearName = new String();
        String FY = new String();
        Vector yearObj = new Vector();
        int[] yearId = new int[pnYears];
        Object[] params2 = new Object[1];
        
        for(int counter =0; counter<pnYears;counter++)
        {
            // pFY is a parameter copy, so incrementing it walks the years without affecting the
            // caller.
            Integer year = new Integer(pFY++);
            yearName = year.toString();
            FY = "FY"+ yearName.substring(2);
            params2[0] = FY;
            
            try
            {
		        yearObj = hspSQL.executeQuery ("SQL_QUERY_OBJECT", params2, conApp, Class.forName("com.brinera.planning.sql.HspObject"));
		        Enumeration e2 = yearObj.elements();
		        while(e2.hasMoreElements())
		        {
		            HspObject hspObj = (HspObject)e2.nextElement();
		            // If several objects share the name, the last one returned wins.
		            yearId[counter] = hspObj.objectId;
		        }
		    }
            catch (SQLException e)
            {
                // A failed lookup only affects its own year; the loop goes on with the next one.
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        
        return yearId;
    }

    /**
     * Years of up to 13 periods are handled like the non-custom path. Longer years are assembled
     * from several records of 13 periods each, buffered in month1 and month2 until pnPeriods
     * values are collected.
     */
    public boolean InsertForCustomApp(int []tpId, int[]yearId, int pnPeriods)
    {
        Vector fxTableInfo = new Vector();
        Vector fxValues = new Vector();
        int k = 0;
        Object[] params1 = new Object[7];
        Object[] params2 = new Object[1];
        boolean found = false;
        int counter = 0, counter1 = 0, counter2 = 0, yearCounter = 0, recordCount = 0;
        Object prevFrom = null, prevTo = null;
        double[] month1 = new double[pnPeriods];
        double[] month2 = new double[pnPeriods];
        
        try
        {
	        fxTableInfo = hspSQL.executeQuery ("SQL_QUERY_FX_TABLE_INFO", conApp, Class.forName("com.brinera.planning.sql.HspFXTableInfo"));
	        Enumeration e2 = fxTableInfo.elements();
	        while (e2.hasMoreElements())
	        {
	            HspFXTableInfo fxTableInfoObj = (HspFXTableInfo)e2.nextElement();
	            params2[0] = new Integer(fxTableInfoObj.GetfxTblId());
	            int fxTblId = fxTableInfoObj.GetfxTblId();
	            fxValues = hspSQL.executeQuery("SQL_QUERY_FX_RATE", params2, conApp, Class.forName("com.brinera.planning.sql.HspFXRecord"));
	            Enumeration e3 = fxValues.elements();
	            while(e3.hasMoreElements())
	            {
	                HspFXRecord fxRateObj = (HspFXRecord)e3.nextElement();
	                params1[0] = new Integer(fxTblId);
	                params1[1] = new Integer(fxRateObj.fromCur);
	                params1[2] = new Integer(fxRateObj.toCur);
	                int start = fxRateObj.tpStart;
	                
	                if(pnPeriods <= 13) 
	                {
		                // params1 is shared across records, so the year slot is cleared first;
		                // otherwise a record with no matching year would reuse the previous
		                // record's year and be inserted.
		                params1[3] = null;
		                for(int i=0; i<yearId.length; i++)
		                {
		                    if(start == (i*pnPeriods + 1))
		                    {
		                        params1[3] = new Integer(yearId[i]);
		                        break;
		                    }
		                }
		                
		                if(params1[3] != null)
		                for(int j=0; j<pnPeriods; j++)
		                {
		                    params1[4] = new Integer(tpId[j]);
		                    params1[5] = new Double(fxRateObj.GetFXValue(k++));
		                    params1[6] = new Double(fxRateObj.GetFXValue(k++));
		                    hspSQL.executeUpdate ("SQL_INSERT_FX_VALUE", params1, conApp);
		                }
	                }
		            else
		            {
		                // more than 13 periods per year: each record holds 13 periods,
		                // so values are buffered until a full year is collected
		                if(!params1[1].equals(prevFrom) || !params1[2].equals(prevTo))
		                {
		                    // a new currency pair starts its own year buffer
		                    found = false;
		                    counter = 0;
		                    counter1 = 0;
		                    recordCount = 0;
		                    // Integers are compared by value, so the pair stays the same while the
		                    // from and to ids are equal; records of one pair must arrive together
		                    // and in period order for the buffer to line up. The first record
		                    // always counts as new, since prevFrom starts as null.
		                    prevFrom = params1[1];
		                    prevTo = params1[2];
		                }
		                if(!found)
		                {
		                    // Only the first record of a currency pair searches for its starting year. After that,
		                    // yearCounter moves up by one for each completed year.
		                    for(int i=0; i<yearId.length; i++)
		                    {
		                        if(start == (i*pnPeriods + 1))
		                        {
		                            found = true;
		                            yearCounter = i;
		                            break;
		                        }
		                    }
		                }
		                // recordCount is how many periods of the current year are already
		                // buffered. Example with 20 periods: record 1 buffers 13 (recordCount 13);
		                // record 2 fills the last 7, inserts the year, carries its other 6 into
		                // slots 0 to 5 and sets recordCount to 6; record 3 buffers 13 more (19);
		                // record 4 fills 1, inserts, and carries 12.
		                if((pnPeriods - recordCount) <= 13)
		                {
		                    for(int i=0; i<(pnPeriods - recordCount);i++)
		                    {
		                        month1[counter++] = fxRateObj.GetFXValue(k++);
		                        month2[counter1++] = fxRateObj.GetFXValue(k++);
		                    }
		                    for(counter=0; counter<pnPeriods;counter++)
		                    {
		                        params1[3] = new Integer(yearId[yearCounter]);
		                        params1[4] = new Integer(tpId[counter]);
		                        params1[5] = new Double(month1[counter]);
		                        params1[6] = new Double(month2[counter]);
		                        hspSQL.executeUpdate ("SQL_INSERT_FX_VALUE", params1, conApp);
		                    }
		                    // The insert loop left counter at pnPeriods, so both write positions
		                    // go back to 0 before the carry-over below.
		                    counter = 0;
		                    counter1 = 0;
		                    yearCounter++;
		                    // The unused tail of this record starts the next year's buffer; with
		                    // 26 periods the tail is empty and recordCount becomes 0.
		                    for(int i=(pnPeriods - recordCount); i<13; i++)
		                    {
		                        month1[counter++] = fxRateObj.GetFXValue(k++);
		                        month2[counter1++] = fxRateObj.GetFXValue(k++);
		                    }
		                    recordCount = 13 - (pnPeriods - recordCount);
		                }
		                else
		                {
		                	// Not enough for a full year yet, so all 13 periods of this record are
		                	// appended after those already buffered.
		                	for(int i=0; i<13;i++)
		                	{
		                		month1[counter++] = fxRateObj.GetFXValue(k++);
		                        month2[counter1++] = fxRateObj.GetFXValue(k++);	
		                	}
		                	recordCount += 13;
		                }
		            }
	                // k indexes values within one record (0 to 25 for 13 periods), so it restarts
	                // for each record.
	                k = 0;
	            }
	            // Each table starts with a fresh year index and fresh buffers.
	            found = false;
	            yearCounter = 0;
	            recordCount = 0;
	            counter = 0;
	            counter1 = 0;
	        }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (InvalidIndexFXException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
