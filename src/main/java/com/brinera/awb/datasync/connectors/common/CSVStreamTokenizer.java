package com.brinera.awb.datasync.connectors.common;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The CSVStreamTokenizer is responsible for reading CSV lines from the input buffer.
 *
 */
public class CSVStreamTokenizer {
  private Reader r;
  private char delimiter;
  /**
   * Type to return on the next call before any further reading. TT_EOF is never cleared, so every
   * call after end of input returns TT_EOF.
   */
  private int nextType = 0;
  private StringBuffer sb = new StringBuffer();
  /**
   * Starts as neither word nor EOL, so a line break at the very start yields TT_EOL rather than an
   * empty word.
   */
  public int ttype=-4;
  public String sval=null;
  private static final String EMPTY_STRING = "";

  public static final int TT_WORD = -3;
  public static final int TT_EOL = (int) '\n';
  public static final int TT_EOF = -1;
  
  /**
   * @param r Reader
   */
  public CSVStreamTokenizer(Reader r) {
    this(r,',');
  }
  
  /**
   * Set the external reader.
   * 
   * @param r Reader to use.
   * @param delimiter Field delimiter character.
   */
  public CSVStreamTokenizer(Reader r, char delimiter) {
    // Quote and CR handling need one character of lookahead through mark and reset.
    if (!r.markSupported()) {
      r = new BufferedReader(r);  //needs the BufferedReader to be able to mark.
    }      
    this.delimiter = delimiter;
    this.r = r;
  }
  
  /**
   * Reads the next token into sval.
   * 
   * @return Token type: TT_WORD, TT_EOL or TT_EOF
   * @throws IOException
   */
  public int nextToken() throws IOException {
    boolean inQuotes = false;
    int count = 0;
    int iVal;
    char val;
    sb.setLength(0);
    do {
      if (nextType != 0) {
        ttype = nextType;
        if (nextType != TT_EOF) {
          nextType = 0;
        }
        break;
      }
      iVal = r.read();
      // At end of input, whatever was buffered is first returned as a word, possibly empty, and
      // only then EOF. "a" gives "a", EOF; an empty stream gives "", EOF.
      if (iVal < 0) {
        ttype = TT_WORD;
        nextType = TT_EOF;
        break;
      }
      val = (char) iVal;
      // Only a quote at the start of a field opens quoting. Later on, a doubled quote adds one
      // literal quote and a single quote toggles quoting, so "a""b" reads as a"b.
      if (val == '"') {
        // can be in the middle only if the last character was a quote in this case put a quote in; else do nothing;
        if (count == 0) { 
          // the whole thing is a quoted string (May contain line ends within the quotes
          inQuotes = true; // ignore this quote...
        } else {
          // put a quote in if the next character is also a quote, else read the next real one
          r.mark(1);
          iVal = r.read();
          if (iVal >= 0) {
            val = (char) iVal;
            if (val == '"') {
              sb.append(val);
            } else {
              r.reset();
              inQuotes = !inQuotes;
            }
          } else {
            r.reset();
            inQuotes = !inQuotes;
          }
        }
      } else if (val == delimiter) {
        if (!inQuotes) {
          ttype = TT_WORD;
          nextType = 0;
          break;
        } else {
          sb.append(val);
        }
      } else if (val == '\r') {
        if (!inQuotes) {
          // CR followed by LF counts as one line end; a lone CR also ends the line.
          r.mark(1);
          iVal = r.read();
          if (iVal >= 0) {
            val = (char) iVal;
            if (val != '\n') {
              r.reset();
            }
          } else {
            r.reset();
          }
          // A line end with nothing read gives TT_EOL, unless the previous token was a word ended
          // by a delimiter. In that case a trailing empty word comes first, so "a,\n" gives "a",
          // "", EOL.
          if (ttype != TT_WORD && count == 0 ) {
            ttype = TT_EOL;
            nextType = 0;
            break;
          } else {
            ttype = TT_WORD;
            nextType = TT_EOL;
            break;
          }
        } else {
          sb.append(val);
        }
      } else if (val == '\n') {
        if (!inQuotes) {
          if (ttype != TT_WORD && count == 0 ) {
            ttype = TT_EOL;
            nextType = 0;
            break;
          } else {
            ttype = TT_WORD;
            nextType = TT_EOL;
            break;
          }
        } else {
          sb.append(val);
        }
      } else {
        sb.append(val);
      }
      count++;
    } while (true);
    if (sb.length() == 0) {
      sval = EMPTY_STRING;
    } else {
      sval = sb.toString();
    }
    return ttype;
  }

  /** 
   * Reads the tokens of the current line.
   * 
   * @return List of the tokens
   * @throws IOException
   */
  public List readLine() throws IOException {
    List line = new ArrayList();
    do {
      nextToken();
      if (ttype==TT_WORD) {
        line.add(sval);
      } else {
        // stop on eof or eol
        break;
      }
    } while (true);
    return line;
  }
  
  /** 
   * Reads the tokens of the current line into the given array.
   * 
   * @return Number of tokens read
   * @throws IOException
   */
  public int readLine(String[] list) throws IOException {
    // The array must hold every token of the line. When room remains, a null is written after the
    // last token to mark the end for the transforms.
    int i=0;
    do {
      nextToken();
      if (ttype==TT_WORD) {
        list[i++]=sval;
      } else {
        // stop on eof or eol
        break;
      }
    } while (true);
    if(list.length>i)
      list[i]=null;
    return i;
  }
  
  /**
   * @throws IOException
   */
  public void readToTheEndOfLine() throws IOException {
    // Consumes words up to and including the line end or EOF.
    while (nextToken()==TT_WORD) { }
  }

  /** 
   * Reads the current line, truncated or padded to the given size.
   * 
   * @return List of the tokens
   * @throws IOException
   */
  public List readLine(int size) throws IOException {
    List line = new ArrayList();
    do {
      nextToken();
      if (ttype==TT_WORD) {
        // Extra tokens are read and dropped so the whole line is consumed; short lines are padded
        // with empty strings.
        if (line.size()<size)
          line.add(sval);
      } else {
        // stop on eof or eol
        break;
      }
    } while (true);
    do {
      if (line.size()<size)
        line.add(EMPTY_STRING);
      else
        break;
    } while (true);
    return line;
  }
  
  /** 
   * @param size
   * @return List of the tokens
   * @throws IOException
   */
  public List readList(int size) throws IOException {
    List line = new ArrayList(size);
    int i=0;
    // Unlike readLine, this stops once size words are read and leaves the rest of the line unread.
    // Reaching EOF before size words throws EOFException, while an earlier line end pads with
    // empty strings.
    while (i<size) {
      nextToken();
      if (ttype==TT_WORD) {
        line.add(sval);
      } else if(ttype==TT_EOF) {
        throw new EOFException();
      }
      else {
        // pad the rest on eol
        for (;i<size;i++)
          line.add(EMPTY_STRING);
        break;
      }
      i++;
    }
    return line;
  }
}
