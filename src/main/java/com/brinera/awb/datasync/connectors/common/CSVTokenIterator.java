package com.brinera.awb.datasync.connectors.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *  
 * The CSVTokenIterator returns CSV Tokens and quoting delimiter and new line characters as required.
 *
 */
public class CSVTokenIterator implements Iterator {
  private final Iterator lineIterator;
  private String[] line;
  /**
   * Even index 2k returns field k; odd index returns the separator after it, "," between fields
   * and "\n" after the last.
   */
  private int index = -1;

  // CSV quote char
  private static final char CSV_QUOTE_CHAR = '"';
  // CSV delimiter
  private static final int CSV_DELIMITER = (int)',';
  
  /**
   * @param lineIterator Iterator returning String[] lines
   */
  public CSVTokenIterator(Iterator lineIterator) {
    this.lineIterator = lineIterator;
    if (lineIterator == null) {
      throw new IllegalArgumentException("LineIterator is null.");
    }
    nextLine();
  }

  /**
   * Advances to the next line, or null when there are no more lines.
   */
  private void nextLine() {
    if (lineIterator.hasNext()) {
      line = (String[])lineIterator.next();
      if (line==null) {
        throw new IllegalStateException("LineIterator returned a null line.");
      }
            
    } else {
      line = null;
    }
    index = -1;
  }
  
  /**
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    // The next index must not pass the last field, so a fresh line with fields reports a next token. The final line gets
    // no trailing newline, and an empty final line yields nothing, because hasNext then depends
    // only on lineIterator.
    return (line != null && index < 2 * line.length - 2)
           || lineIterator.hasNext();
  }

  /**
   * @see java.util.Iterator#next()
   */
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    index++;
    
    // E.g. [a,b] yields a, ",", b, then "\n" if more lines follow; an empty line yields only "\n".
    if (line.length > 0 && index % 2 == 0) {
      return escapeForCsv(line[index / 2]);
    }
    else if (index / 2 < line.length - 1) {
      return ",";
    }
    else {
      nextLine();
      return "\n";
    }
  }

  /**
   * Escape and quote values for CSV.
   * 
   * @param value to escape
   * @return Escape text
   */
  public static String escapeForCsv(String value) {
    return escapeForCsv(value, true);
  }
  
  /**
   * Escape and quote values for CSV.<p> value to escape.
   * 
   * @param quotNL Quote Newline characters
   * @param value Value to escape
   * @return Escaped text
   */
  public static String escapeForCsv(String value, boolean quotNL) {
    // Null is written as an empty field. A value containing the delimiter, a quote, or (when
    // quotNL is set) CR or LF is wrapped in quotes with inner quotes doubled: a"b becomes "a""b".
    if (value == null) {
      value = "";
    }
    else if (value.length() > 0) {
      boolean quotesRequired = false;
      boolean innerQuotes = false;

      // Look for field that is starting with quote char or special characters
      if (value.charAt(0) == CSV_QUOTE_CHAR || value.indexOf(CSV_DELIMITER) >= 0
          || value.indexOf(CSV_QUOTE_CHAR) >= 0
          || (quotNL && (value.indexOf("\n") >= 0 || value.indexOf("\r") >= 0))) {
        quotesRequired = true;
      }

      // Look for quote chars inside the field
      if (value.indexOf(CSV_QUOTE_CHAR) >= 0) {
        innerQuotes = true;
      }

      if (quotesRequired || innerQuotes) {
        StringBuffer sb = new StringBuffer();
        if (quotesRequired) {
          sb.append(CSV_QUOTE_CHAR);
        }
        for (int i = 0; i < value.length(); i++) {
          char c = value.charAt(i);
          sb.append(c);
          if (c == CSV_QUOTE_CHAR) {
            sb.append(c); // escape quote by doubling it
          }
        }
        if (quotesRequired) {
          sb.append(CSV_QUOTE_CHAR);
        }
        value = sb.toString();
      }
    }
    return value;
  }

}
