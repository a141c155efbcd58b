package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspEnumeration;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * Provides various convenience methods for converting to and from
 * HspFormCell cell values.
 */
public class HspCellValueConverter {
  /**
   * The HspFMDB instance used to retrieve the text associated with text
   * cells.
   */
  private HspFMDB hspFMDB;
  
  /**
   * The HspDEDB instance used to retrieve enumeration labels.
   */
  private HspDEDB hspDEDB;

  /**
   * The session id associated with this object.
   */
  private int sessionId;
  
  /**
   * A default Calendar object used for date conversions.
   */
  private Calendar calendar = Calendar.getInstance();
  
  /**
   * The DateFormat use by the parsing and formatting methods provided
   * by this class. Defaults to DateFormat#SHORT.
   */
  private DateFormat dateFormat;

  /**
   * Constructor.
   *
   * @param hspJS an instance of type HspJS; necessary for retrieval of
   * text cell data, enumeration labels, and so on 
   * @param sessionId a session identifier
   */
  public HspCellValueConverter(HspJS hspJS, int sessionId) {
    this(hspJS, sessionId, null);
  }

  /**
   * Constructor.
   *
   * @param hspJS an instance of type HspJS; necessary for retrieval of
   * text cell data, enumeration labels, and so on 
   * @param sessionId a session identifier
   * @param dateFormat the DateFormat to use with the parsing and
   * formatting methods
   */
  public HspCellValueConverter(HspJS hspJS, int sessionId,
    DateFormat dateFormat) {
    // A null hspJS leaves both database references null. Only the date methods work then; text
    // values and enumeration labels need it.
    hspFMDB = (hspJS == null) ? null : hspJS.getFMDB(sessionId);
    hspDEDB = (hspJS == null) ? null : hspJS.getDEDB(sessionId);
    // This default keeps the DateFormat's default leniency, unlike the null-format default in
    // createDateFromString, which is made non-lenient.
    this.dateFormat = (dateFormat == null) ?
      DateFormat.getDateInstance(DateFormat.SHORT) :
      dateFormat;
    this.sessionId = sessionId;
  }
  
  /**
   * Sets the value of a cell to represent a text String.
   *
   * @param cell a form cell
   * @param val the text string to set the cell to
   */
  public void setCellVal(HspFormCell cell, String val) throws Exception{
    String str = val;
    // Null or empty text stores 0 with type 7 and never requests a text id.
    if (str == null || str.length() == 0) {
      cell.setVal(0.0);
      cell.setType(7);
    } else {
      cell.setVal(hspFMDB.getTextCellId(val, true, sessionId)); 
    }      
  }

  /**
   * Sets the value of a cell to represent a Date.
   *
   * @param cell a form cell
   * @param val the Date to set the cell to
   */
  public void setCellVal(HspFormCell cell, Date val) {
    if (val == null) {
      cell.setVal(0.0);
      cell.setType(7);
    } else {
      // Uses the shared calendar field. Calendar and DateFormat hold mutable state, so one
      // instance should not be used from several threads at once.
      cell.setVal(HspCellValueConverter.createIntFromDate(val, calendar));
    }      
  }

  /**
   * Parses a String representation of a Date and sets the value of a 
   * cell to that date,.
   *
   * @param cell a form cell
   * @param dateStr the String representation of a date the cell is to
   * be set to
   */
  public void setCellDate(HspFormCell cell, String dateStr)
    throws Exception{
    Date date = null;
    
    // A null or empty string clears the cell the same way setCellVal does for a null Date.
    if (dateStr == null || dateStr.length() <= 0) {
      date = null;
    } else {
      date = HspCellValueConverter.createDateFromString(dateStr, dateFormat);
    }
     
    setCellVal(cell, date);
  }
  
  /**
   * Return the value of a date calendar year in a Date. 
   * @param val the val
   * @param cal the cal
   * @return Date
   */
  public static Date getDateVal(int val, Calendar cal) {
    // Expands a one- or two-digit year with a pivot at 29: 0 to 29 go to the 2000s and 30 to 99 go
    // to the 1900s, so 7 becomes 2007, 12 becomes 2012 and 45 becomes 1945. Month and day come
    // from cal, which is changed in place. Years of three or more digits return null.
    Date dt = null;
    String year = String.valueOf(val);    
      if (year.length() == 1) {
         if (val <= 29 ) 
           year = "200" + year;
         else if (val > 29 && val <= 99)
           year = "190" + year;
         val = Integer.parseInt(year);
         int month = cal.get(Calendar.MONTH);
         int date = cal.get(Calendar.DAY_OF_MONTH);  
         cal.set(val, month, date);
         dt = cal.getTime();
      }
    else if (year.length() == 2) {
       if (val <= 29) 
         year = "20" + year;
       else if (val > 29 && val <= 99)
         year = "19" + year;
       val = Integer.parseInt(year);
       int month = cal.get(Calendar.MONTH);
       int date = cal.get(Calendar.DAY_OF_MONTH);  
       cal.set(val, month, date);
       dt = cal.getTime();
    }
    return dt;
  }

  /**
   * Returns the text value associated with a text cell.
   *
   * @param cell a form cell
   * @return the text value associated with the cell
   */
  public String getTextVal(HspFormCell cell) {
    String text = null;
    
    if (!cell.isMissing()) {
      // A text cell's data value holds an integer text id, so the double is truncated before
      // lookup.
      text = hspFMDB.getTextCellValue((int) cell.getDataVal());
    }
    return text;
  }
  
  /**
   * Returns a Date object representing the data region value of
   * a date cell.
   *
   * @param cell a form cell
   * @return the data value of the cell as a Date object
   */
  public Date getDateVal(HspFormCell cell) {
    Date date = null;
    
    if (!cell.isMissing()) {
      date = HspCellValueConverter.createDateFromInt((int) cell.getDataVal(),
        calendar);
    }
    return date;
  }
  
  /**
   * Returns the specified cell value as a String.
   *    
   * @param cell a form cell
   * @param missingVal the string to use to represent missing values
   * @return the specified cell value as a String or, when the cell is
   * missing, a missing value character
   */
  public String getCellValAsString(HspFormCell cell, String missingVal) {
    return getCellValAsString(cell, missingVal, false);
  }
  
  /**
   * Returns the specified cell value as a String.
   *    
   * @param cell a form cell
   * @param missingVal the string to use to represent missing values
   * @param dereference indicates whether enumerations should be 
   * dereferenced
   * @return the specified cell value as a String or, when the cell is
   * missing, a missing value character
   */  
  public String getCellValAsString(HspFormCell cell, String missingVal,
    boolean dereference) {   
    String val = null; 
    if (cell.isMissing()) {
      val = missingVal;
    } else {
      // Type 10 always returns the raw value, whatever the data type.
      if (cell.getType() == 10) {
        val = cell.getVal(); 
      } else {         
        // 4: enumerated, 5: date, 6: text
        switch (cell.getDataType()) {
          case HspConstants.DATA_TYPE_ENUMERATION:
            if (dereference) {
              val = getEnumerationLabel(cell.getEnumerationId(), 
                cell.getDataVal(), null);            
            } else {
              val = cell.getVal();
            }
            break;
          case HspConstants.DATA_TYPE_DATE:
            // The cell is not missing here, so getDateVal returns a non-null Date to format.
            val = createStringFromDate(getDateVal(cell), dateFormat);
            break;          
          case HspConstants.DATA_TYPE_TEXT:
            val = getTextVal(cell);
            break;
          default:
            val = cell.getVal();
        }
      }
    }
    
    return val;
  }
  
  /**
   * Falls back to the key's double form when the enumeration or entry is absent, so key 3 gives
   * "3.0". A null hspMsgs uses the default messages. The key is truncated to int for the lookup.
   */
  public String getEnumerationLabel(int enumerationId, double key, 
    HspBaseMsgs hspMsgs) {
    HspEnumeration enumeration = hspDEDB.getEnumeration(enumerationId);

    if (enumeration != null) {
      HspEnumeration.Entry entry = enumeration.getEntry((int) key);

      if (entry != null) {
        if (hspMsgs == null) {
          hspMsgs = HspMsgsLoader.getDefaultHspMsgs();
        }
        return hspMsgs.getResource(entry.getLabel(), true);
      }
    }

    return Double.toString(key);
  }

  /**
   * Creates a Date object from a date value stored as an integer.
   * 
   * @param intDate the date stored in an integer.
   * @param calendar a Calendar instance for general use; null for a new instance
   * @return a Date instance representing the date passed in as a 
   * int
   */
  public final static Date createDateFromInt(int intDate, Calendar calendar) {
    Calendar cal = calendar;    
    if (cal == null) {
      cal = Calendar.getInstance();
    }
    // The int packs year*10000 + month*100 + day, so 20101105 splits into 2010, 10 (Calendar
    // months start at 0) and 5. Time-of-day fields keep whatever cal already held.
    cal.set(
      intDate / 10000, 
      ((intDate / 100) % 100) - 1, 
      intDate % 100);
    return cal.getTime();
  }

  /**
   * Creates a Date object from a date String given a DateFormat.
   * 
   * @param dateStr a String representation of a date
   * @param format a DateFormat; null for DateFormat.SHORT
   * @return a Date instance representing the date passed in as a 
   * String
   * @exception HspRuntimeException HspRuntimeException
   */
  public final static Date createDateFromString(String dateStr, DateFormat format)
    throws HspRuntimeException {

    HspUtils.verifyArgumentNotNull(dateStr, "date");

    DateFormat df = format;

    // Only this fallback is forced non-lenient; a supplied format is used with its own leniency.
    if (df == null) {
      df = DateFormat.getDateInstance(DateFormat.SHORT);
      df.setLenient(false);
    }

    try {
      return parseDate(dateStr, df);
    } catch (HspRuntimeException exp) {      
      // Each retry swaps one separator kind for '/', so "1-2-03" is tried as "1/2/03". Mixed
      // separators still fail. A separator at index 0 is not retried.
      if (dateStr.indexOf('-') > 0) {
        try {
          return parseDate(dateStr.replace('-', '/'), df);
        } catch (HspRuntimeException exp2) {
          // ignore this exception
        }
      }

      if (dateStr.indexOf('\\') > 0) {
        try {
          return parseDate(dateStr.replace('\\', '/'), df);
        } catch (HspRuntimeException exp3) {
          // ignore this exception
        }
      }

      if (dateStr.indexOf('.') > 0) {
        try {
          return parseDate(dateStr.replace('.', '/'), df);
        } catch (HspRuntimeException exp4) {
          // ignore this exception
        }
      }
        
      // Rethrows the first failure, so the message names the string as the caller gave it.
      throw exp;
    }

  }
  
  /**
   * Parses a date using the specified DateFormat. 
   * 
   * @param dateStr the date to parse
   * @param dateFormat the date format to use for parsing
   * @return a Date object representing the parsed date
   * @exception com.brinera.planning.HspRuntimeException com.brinera.planning.HspRuntimeException
   */
  private static Date parseDate(String dateStr, DateFormat dateFormat) {
    ParsePosition pp = new ParsePosition(0);
    Date date = dateFormat.parse(dateStr, pp);

    // The parse must consume the whole string; trailing text or an empty parse is rejected.
    if (date == null || pp.getIndex() == 0 
      || pp.getIndex() != dateStr.length() || pp.getErrorIndex() != -1) {
      Properties p = new Properties();
      p.put("DATE", dateStr);

      throw new HspRuntimeException("MSG_INVALID_DATE", p);
    }
    
    /*
     * Get the Calendar year..we need a 4 digit year representation.
     */
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int year = cal.get(Calendar.YEAR);
    
    String yr = String.valueOf(year);
    if (yr.length() == 1) {
      // Years under 100, as a "y" pattern yields for input like "45", are widened by getDateVal.
      // Longer years keep the parsed Date.
      date = getDateVal(year, cal);
    } else if (yr.length() == 2) {
      date = getDateVal(year, cal);
    }
    return date;
  }

  /**
   * Creates a String representation of a given date, using the
   * specified DateFormat,.
   *
   * @param date a date
   * @param dateFormat a DateFormat; null for DateFormat.SHORT
   * @return String the formatted date
   */
  public final static String createStringFromDate(Date date, DateFormat dateFormat) {
    DateFormat df = dateFormat;
    if (df == null) {
      df = DateFormat.getDateInstance(DateFormat.SHORT);
    }
    return (df.format(date));
  }

  /**
   * Creates an integer representation of a given date suitable for
   * use in a data region cell value.
   *
   * @param date a date
   * @param calendar a Calendar instance for general use; null for a new instance  
   * @return a integer  representation of a given date suitable for
   * use in a data region cell value.
   */
  public final static int createIntFromDate(Date date, Calendar calendar) {
    Calendar cal = calendar;    
    if (cal == null) {
      cal = Calendar.getInstance();
    }
    cal.setTime(date);

    // Inverse of createDateFromInt; +1 because Calendar.MONTH starts at 0.
    return cal.get(Calendar.YEAR) * 10000
      + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
  }  
}
