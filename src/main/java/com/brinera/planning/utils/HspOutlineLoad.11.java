package com.brinera.planning.utils;
import com.brinera.planning.HspPlanningXML;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads outline load input files made of comment lines, comment blocks and an optional dimension
 * XML header block, and creates the dimensions that block describes. Also writes such header
 * blocks on export. Messages go to the status buffer, the log and exception files and, in utility
 * mode, the console.
 */
public class HspOutlineLoad
{
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  /**
   * This flag determines whether the input file will be read with UTF-8 encoding.
   */
  private boolean setUTF8AndWriteBOM = true;

  /********************************************************************************
   *                    INPUT PARAMETERS (to be set before execution)
   ********************************************************************************/

  /**
   * the name of the input file
   */
  private String inputFileName = null;

  /**
   * the name of the dimension to be loaded
   */
  private String loadDimensionName = null;

  /**
   * Flag to keep track of whether or not the order of members in the input file
   * should be kept on load (/O switch).
   */
  private boolean maintainSiblingOrderOfLoad = true;

  /**
   * Flag to keep track of whether or not all dimension members should be deleted
   * prior to the load (/R switch).
   */
  private boolean deleteAllMembersFirst = false;

  /********************************************************************************
   *                 INTERNALLY SET PARAMETERS (do not change directly)
   ********************************************************************************/

  /**
   * Writers for the exception file and the log file.
   */
  private PrintWriter exceptionFile = null;
  private PrintWriter logFile = null;


  /**
   * Indicator telling where the data record is in the input file (for diagnostic
   * purposes regarding an error).
   */
  private int dataRecordIndex = 0;


  /**
   * Keep track of whether this class was invoked as a utility, also writing
   * messages to the console.
   */
  private boolean invokedAsUtility = false;


  /**
   * Diagnostic switches to tell the object whether to supress writing
   * informational / warning messages to the log file.
   */
  private static boolean supressInfoMessages = false;
  /**
   * These flags are static, so suppression set through one instance applies to every load in the
   * JVM.
   */
  private static boolean supressWarningMessages = false;

  /**
   * The planning bean the load operates on
   */
  private HyperionPlanningBean planningBean;

  /**
   * The struct that will internally contain all records from the outline load operation
   */
  HspOutlineLoadStatus oluStatus = new HspOutlineLoadStatus();

  /**
   * The cached file containing the xml data from the header block.  If it is
   * already set, parsing is skipped and this file is returned.
   */
  private File dimensionXmlFile = null;


  /**
   * Writes a new line to the log file.
   */
  private void oluPrintlnLog()
  {
    if (logFile != null)
      logFile.println();
    if (invokedAsUtility)
      System.out.println();
  }

  /**
   * Writes text to the current line of the log file.
   * @param sb The text to write to the log file
   */
  private void oluPrintLog(PrintWriter log, String sb)
  {
    if (log != null)
      log.print(sb);
    if (invokedAsUtility)
      System.out.print(sb);
  }

  /**
   * Writes the text to the current line of the log file and writes a new line.
   * @param sb The text to write to the log file
   */
  private void oluPrintlnLog(PrintWriter log, String sb)
  {
    if (log != null)
      log.println(sb);
    if (invokedAsUtility)
      System.out.println(sb);
  }

  /**
   * Writes a new line to the log file.
   */
  private void oluPrintlnLog(PrintWriter log)
  {
    if (log != null)
      log.println();
    if (invokedAsUtility)
      System.out.println();
  }

  /**
   * Flushes the log file.
   */
  private void oluFlushLog(PrintWriter log)
  {
    if (log != null)
      log.flush();
    if (invokedAsUtility)
      System.out.flush();
  }

  /**
   * Indicate an event that is not a warning, nor an error, but still part of regular
   * script operation.  This will be recorded in the status buffer of the olu engine,
   * as well as any watching parties.
   */
  private void oluNotify(String resourceName)
  { oluNotify(19, resourceName); }

  /**
   * Indicate an event that is not a warning, nor an error, but still part of regular
   * script operation.  This will be recorded in the status buffer of the olu engine,
   * as well as any watching parties.  A category is also accepted for
   * categorizing the status event.
   */
  private void oluNotify(int category, String resourceName)
  { oluStatusLog(5, category, resourceName, false); }

  /**
   * Indicate an unexpected error condition that resulted in failure of the script
   * engine, as well as log the message to the log file.  This will be recorded
   * in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluError(String resourceName)
  { oluError(0, resourceName); }

  /**
   * Indicate an unexpected error condition that resulted in the failure of the
   * script engine, as well as log the exception trace to the log file.  This will
   * be recorded in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluError(int category, String resourceName, Throwable t)
  { oluStatusLog(2, category, resourceName, true, t); }

  /**
   * Indicate an unexpected error condition that resulted in the failure of the
   * script engine, as well as log the message to the log file.  This will
   * be recorded in the status buffer of the olu engine, as well as any watching parties.
   * A category is also accepted for categorizing the status event.
   */
  private void oluError(int category, String resourceName)
  { oluStatusLog(2, category, resourceName, true); }

  /**
   * Indicate an error that occurred while attempting to load Essbase data, as
   * returned by the HspMbrError status after a failed import.  This will be
   * recorded in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluEssImportDataError(HspMbrError mbrError)
  {
    // A null error is ignored. The raw record is taken from mbrError, and the record index is -1.
    if (mbrError == null)
      return;
    oluStatusLog(2, 23, HspOutlineLoadStatusRecord.getEssImportMbrErrorMessage(mbrError), true, -1, mbrError.getRecord());
  }

  /**
   * Indicate a data error, as described by the message.  This will be recorded
   * in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluDataRecordError(int dataRecordIndex, String rawDataRecord, String resourceName)
  { oluStatusLog(2, 17, resourceName, true, dataRecordIndex, rawDataRecord); }

  /**
   * Indicate a condition that is out of parameters, or necessary to note, but that
   * is not necessarily an error condition.  This will be recorded in the status buffer
   * of the olu engine, as well as any watching parties.
   */
  private void oluWarn(String resourceName)
  { oluWarn(0, resourceName); }

  /**
   * Indicate a condition that is out of parameters, or necessary to note, but that
   * is not necessarily an error condition.  This will be recorded in the status buffer
   * of the olu engine, as well as any watching parties.
   */
  private void oluWarn(int category, String resourceName)
  { oluStatusLog(3, category, resourceName, true); }

  /**
   * These overloads fill in -1 for the record index and null for the raw record and the throwable.
   */
  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile)
  {  oluStatusLog(statusLevel, category, resourceName, toExceptionFile, -1, (String)null);  }

  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile, Throwable t)
  {  oluStatusLog(statusLevel, category, resourceName, toExceptionFile, -1, (String)null, t);  }

  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile, int dataRecordIndex, String rawDataRecord)
  {  oluStatusLog(statusLevel, category, resourceName, toExceptionFile, dataRecordIndex, rawDataRecord, null);  }

  /**
   * Records a status message and writes it to the log, exception file and console
   * as configured.  Levels: 2 = error, 3 = warning, 5 = notification.
   */
  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile, int dataRecordIndex, String rawDataRecord, Throwable t)
  {
    //short-circuit all deeper logging functionality if category should be supressed.
    if (
        (  (statusLevel == 5)
           && (supressInfoMessages)
        )
        || ( (statusLevel == 3)
             && supressWarningMessages
        )
       )
      return;

    //If we made it here, then we're allowed to log a status message
    if (t != null)
      oluStatus.addStatusRecord(new HspOutlineLoadStatusRecord(statusLevel, category, resourceName, dataRecordIndex, rawDataRecord, t));
    else
      oluStatus.addStatusRecord(new HspOutlineLoadStatusRecord(statusLevel, category, resourceName, dataRecordIndex, rawDataRecord));

    // Suppressed info and warning messages return before this point, so they never reach oluStatus
    // either; errors at level 2 are never suppressed. A log file gets every message that passes,
    // echoed to the console in utility mode. Without a log file, utility mode still prints the
    // message to the console.
    if (logFile != null)
    {
      logFile.println(dateTag() + resourceName);
      if (invokedAsUtility)
        System.out.println(dateTag() +resourceName);
    }
    else if ((logFile == null) && (invokedAsUtility))
      System.out.println(dateTag() +resourceName);

    // Only callers passing toExceptionFile reach the exception file, and notifications always pass
    // false. Without an exception file, utility mode sends these messages to System.err instead.
    if ((exceptionFile != null) && toExceptionFile)
      exceptionFile.println(dateTag() +resourceName);
    else if ((exceptionFile == null) && (invokedAsUtility) && toExceptionFile)
      System.err.println(dateTag() +resourceName);

    // Every level goes to the ODL logger at info level, each with its own message ID. Any other
    // level is logged as unspecified.
    switch (statusLevel)
    {
      case 2:
      {
        logger.info("HSP-14504", resourceName);
        break;
      }
      case 3:
      {
        logger.info("HSP-14503", resourceName);
        break;
      }
      case 5:
      {
        logger.info("HSP-14502", resourceName);
        break;
      }
      default:
      {
        logger.info("OLU UNSPECIFIED MESSAGE TYPE: " + resourceName);
        break;
      }
    }
  }


  private void revokeMaintainSiblingOrderOfLoad(int dimId)
  {
    // Only dimension IDs 34 and 38 lose the /O option; every other ID keeps it.
    if (maintainSiblingOrderOfLoad)
      switch (dimId)
      {
        case 34:
        case 38:
          revokeMaintainSiblingOrderOfLoad(true);
          break;
        default:  //do nothing
          break;
      }
  }

  private void revokeMaintainSiblingOrderOfLoad()
  {
    revokeMaintainSiblingOrderOfLoad(false);
  }

  private void revokeMaintainSiblingOrderOfLoad(boolean dimCheck)
  {
      // The flag is cleared first, so the warning is issued only once however often this is
      // called.
      if (maintainSiblingOrderOfLoad)
      {
        maintainSiblingOrderOfLoad = false;
        if (dimCheck)
        {
          oluWarn(5, "Input file member load ordering option (/O switch) will not be performed: this option is not available for the \"" + loadDimensionName + "\" dimension.");
        }
        else
        {
          oluWarn(5, "Input file member load ordering option (/O switch) will not be performed: this option is only available for (non /IE) import operations.");
        }
      }
  }

  private void revokeDeleteAllMembersFirst()
  {
      //check deleteAllMembersFirst flag.  Since we're on a routine that doesn't support this functionality, revoke it
      if (deleteAllMembersFirst)
      {
        deleteAllMembersFirst = false;
        oluWarn(5, "Deletion of all dimension members prior to load option (/R switch) will not be performed: this option is not available for the \"" + loadDimensionName + "\" dimension.");
      }
  }

  private void revokeDeleteAllMembersFirst(int dimId)
  {
      //revoke the deleteAllMembersFirst flag for dimension types that don't support it
      if (deleteAllMembersFirst)
      {
        // Dimension IDs 34, 37 and 38 lose the /R option.
        switch (dimId)
        {
          case 34:
          case 37:
          case 38:
            revokeDeleteAllMembersFirst();
            break;
          default:  //do nothing
            break;
        }
      }
  }


  /**
   * Encloses the string in double-quotes if it contains a comma and no
   * double-quote.  Otherwise the string is returned as-is.
   */
  public static String quoteQuotelessStringContainingComma(String rawString)
  {
    // Example: a,b becomes "a,b". The strings a"b,c and abc come back unchanged, as do null and
    // empty strings.
    if ((rawString == null) || (rawString.length() == 0) 
    		|| (rawString.indexOf("\"") >= 0))
      return rawString;

    if (rawString.indexOf(",") >= 0)
      return "\"" + rawString + "\"";
    else
      return rawString;
  }

  /**
   * Encloses the string in two double-quotes on each side (i.e. ""member_name"")
   * if it contains a comma and no double-quote.  Otherwise the string is returned as-is.
   */
  public static String doubleQuoteQuotelessStringContainingComma(String rawString)
  {
    if ((rawString == null) || (rawString.length() == 0) 
     	|| (rawString.indexOf("\"") >= 0))
      return rawString;

    // Example: a,b becomes ""a,b"", with two quotes on each side.
    if (rawString.indexOf(",") >= 0)
      return "\"\"" + rawString + "\"\"";
    else
      return rawString;
  }

  /**
   * Marks the current position of the buffer for a re-seek, and returns the next line.
   * @param in the BufferedReader from which to read the next line
   * @return the next line of the buffered reader (or null if end-of-file in reader)
   * @throws IOException if the reader cannot be marked or read.
   */
  private static String markAndReadline(BufferedReader in) throws IOException
  {
    //mark limit must exceed the longest line, so that reset() works after readLine()
    in.mark(65000);

    // A line longer than the mark limit invalidates the mark, and the later reset() in
    // processCommentsAndReturnFirstNonCommentLine then throws IOException.
    return in.readLine();
  }

  /**
   * Reads from the BufferedReader until the first line that is not a comment
   * ('#') or whitespace-only line, and returns it.  Skips a UTF-8 BOM if present.
   * Same as the three-argument form without a data file.
   */
  private String processCommentsAndReturnFirstNonCommentLine(BufferedReader in, File tempXmlFile) throws IOException, IllegalArgumentException
  {  return processCommentsAndReturnFirstNonCommentLine(in, tempXmlFile, null);  }


  /**
   * Reads from the BufferedReader until the first line that is not a comment
   * ('#') or whitespace-only line, and returns it.  Skips a UTF-8 BOM if present.
   *
   * The body of a dimension header block is written to tempXmlFile, if given.
   * If tempDataFile is given, the rest of the input, starting at the first
   * non-comment line, is copied into it.
   */
  private String processCommentsAndReturnFirstNonCommentLine(BufferedReader in, File tempXmlFile, File tempDataFile) throws IOException, IllegalArgumentException
  {
    if (in == null)
      throw new IllegalArgumentException("The 'in' arugument cannot be null.");

    // Drops by one when a block opens and rises by one when it closes. It must be back at 0 after
    // every block, or reading stops with a RuntimeException.
    int blockState = 0;
    String s = null;
    PrintWriter pw = null;

    boolean isUtf8 = false;

    //Check for a UTF-8 BOM
    in.mark(3);
    // The mark(3) above covers exactly these three reads, so reset() returns to the first
    // character when no BOM matches. The test compares characters, so it matches only when the
    // reader delivers the three BOM bytes as three separate characters. A read that never happens
    // leaves 0 in its slot.
    int[] chrs = new int[3];
    chrs[0] = in.read();
    if (chrs[0] != -1)
    {
       chrs[1] = in.read();
       if (chrs[1] != -1)
         chrs[2] = in.read();
    }
    //the UTF-8 BOM is EF BB BF.
    if ((chrs[0] == 0x00EF) && (chrs[1] == 0x00BB) && (chrs[2] == 0x00BF))
       isUtf8 = true;

    if (!isUtf8) //no utf-8 header
      in.reset();  //reset to the beginning

    while((s = markAndReadline(in)) != null)
    {
      // Counts every physical line read, including block bodies, and is never reset between calls.
      // It is the line number quoted in the error messages.
      dataRecordIndex++;  //use to log where the stream is in the input file.

      // The header-block test must come before the plain block-start test, because a header line
      // also starts with "#!--". The block-end test must likewise come before the comment-line
      // test, because "#--!" also starts with "#".
      if (isDimensionHeaderblockAndValid(s))
      {
        if (blockState < 0)
        {
          RuntimeException x = new RuntimeException("Comment block start encountered inside of block at line " + dataRecordIndex + " (nested comment blocks are not allowed).");
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
        blockState--;

        // pw is created, and the body lines are written to it, only when tempXmlFile is given. The
        // header body goes into the file without its start and end marker lines.
        if (tempXmlFile != null)
        {
          pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempXmlFile), XMLFormat.getXMLEncoding()));
          oluNotify(19, "Established printwriter for xml file: " + tempXmlFile.getAbsolutePath());
        }

        //scan the body
        while((s = markAndReadline(in)) != null)
        {
          dataRecordIndex++;  //use to log where the stream is in the input file.
          if (isCommentBlockEnd(s))
          {
            blockState++;
            if (pw != null)
            {
              pw.flush();
              pw.close();
            }
            break;
          }
          else
            if (tempXmlFile != null)
              pw.println(s);
        }
        if (blockState != 0)
        {
          RuntimeException x = new RuntimeException("No end of block detected before end of file, line " + dataRecordIndex);
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
      }
      else if (isCommentBlockStart(s))
      {
        if (blockState < 0)
        {
          RuntimeException x = new RuntimeException("Comment block start encountered inside of block at line " + dataRecordIndex + "  (nested comment blocks are not allowed).");
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
        // A plain comment block is read only one line further: the line right after "#!--" must be
        // "#--!", or the check below throws. Any text in such a block has to sit on the start line
        // itself.
        blockState--;

        //scan the body
        if ((s = markAndReadline(in)) != null)
        {
          dataRecordIndex++;  //use to log where the stream is in the input file.
          if (isCommentBlockEnd(s))
            blockState++;
        }
        if (blockState != 0)
        {
          RuntimeException x = new RuntimeException("No end of block detected before end of file, line " + dataRecordIndex);
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
      }
      else if (isCommentBlockEnd(s))
      {
        RuntimeException x = new RuntimeException("Comment block end encountered outside of comment block  at line " + dataRecordIndex + "  (nested comments are not allowed).");
        oluError(0, x.getMessage());
        logger.throwing(x);
        throw x;
      }
      else if (isCommentLine(s) || ((s != null) && (s.trim().length() == 0)))
      {
        //skip comment and blank lines
        continue;
      }
      else
        break;  //Not a comment line, and it's the first that we encountered

    }

    if (tempDataFile != null)
    {
      PrintWriter pdw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempDataFile), XMLFormat.getXMLEncoding()));
      oluNotify(19, "Established printwriter for data CSV file: " + tempDataFile.getAbsolutePath());

      // Rewinds to the mark set by the last markAndReadline call, which is the start of the first
      // non-comment line, so that line is copied into the data file along with everything after
      // it. When the input held only comments, the mark sits at end of file and the data file
      // stays empty.
      in.reset();

      HspUtils.copyReaderToWriter(in, pdw, true);
    }

    // Null when the input held nothing but comments, blocks and blank lines.
    return s;
  }

  /**
   * Returns true if string begins with the alias column header prefix
   */
  private static boolean isAliasColumnHeader(HspMemberMetaRetriever meta, String s)
  {
    boolean returnValue = false;
    if ((s != null) && (s.startsWith(meta.getResource("HAL_ALIAS"))))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns the alias table name that follows the alias column header prefix
   */
  private static String getAliasTableNameFromAliasColumnHeader(HspMemberMetaRetriever meta, String s)
  {
    String returnValue = null;
    if (s != null) {
      // Assumes s starts with the alias prefix, as checked by isAliasColumnHeader. A string
      // shorter than the prefix makes substring throw StringIndexOutOfBoundsException.
      returnValue = s.substring(meta.getResource("HAL_ALIAS").length()).trim();
    }
    return returnValue;
  }

  /**
   * Returns true if string begins with "#"
   */
  private static boolean isCommentLine(String s)
  {
    boolean returnValue = false;
    // Leading whitespace is ignored, so "  # note" counts as a comment. This also matches block
    // markers, which callers test first.
    if ((s != null) && (s.trim().startsWith("#")))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns true if string begins with "#!--"
   */
  private static boolean isCommentBlockStart(String s)
  {
    boolean returnValue = false;
    if ((s != null) && (s.trim().startsWith("#!--")))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns true if string begins with "#--!"
   */
  private static boolean isCommentBlockEnd(String s)
  {
    boolean returnValue = false;
    if ((s != null) && (s.trim().startsWith("#--!")))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns true if the string is a comment block start whose second token is
   * "HEADERBLOCK" (case ignored).  A RuntimeException is thrown if such a line
   * is not followed by the tokens "DIMENSION" and "XML" (case ignored).
   * Any other string returns false.
   */
  private boolean isDimensionHeaderblockAndValid(String s) throws RuntimeException
  {
    boolean returnValue = false;
    if (isCommentBlockStart(s))
    {
      // Example: "#!-- HEADERBLOCK DIMENSION XML" splits into four tokens, with "HEADERBLOCK" at
      // index 1. In "#!--HEADERBLOCK DIMENSION XML" there is no space after the marker, so index 1
      // is "DIMENSION" and the line is treated as a plain comment block.
      StringTokenizer st = new StringTokenizer(s, " \t");
      List<String> tokens = new ArrayList<String>();

      while (st.hasMoreTokens())
      {
        tokens.add(st.nextToken());
      }

      if (tokens.size() > 1)
      {
        if (tokens.get(1).equalsIgnoreCase("headerblock"))
        {
          // Once the second token names a header block, a missing or different third or fourth
          // token is an error; the line never falls back to being a plain comment block.
          if ((tokens.size() <= 2) || !tokens.get(2).equalsIgnoreCase("dimension"))
          {
            RuntimeException x = new RuntimeException("Unrecognized HEADERBLOCK type \"" + (tokens.size() > 2 ? tokens.get(2) : "") + ", expected 'DIMENSION', where line is of the form '#!-- HEADERBLOCK DIMENSION XML'.");
            oluError(0, x.getMessage());
            logger.throwing(x);
            throw x;
          }
          if ((tokens.size() <= 3) || !tokens.get(3).equalsIgnoreCase("xml"))
          {
            RuntimeException x = new RuntimeException("Unrecognized HEADERBLOCK content type \"" + (tokens.size() > 3 ? tokens.get(3) : "") + "\", expected 'XML', where line is of the form '#!-- HEADERBLOCK DIMENSION XML'.");
            oluError(0, x.getMessage());
            logger.throwing(x);
            throw x;
          }
          //else we're all good, matches pattern
          returnValue = true;
        }
      }
    }
    return returnValue;
  }

  /**
   * This function writes the metadata header block for the specified dimension
   * to the specified output writer.
   */
  private void exportDimensionHeader(HyperionPlanningBean bean, PrintWriter pw, HspDimension dimension) throws Exception
  {
    // These marker lines match what isDimensionHeaderblockAndValid and isCommentBlockEnd accept,
    // so the output can be read back as a header block.
    pw.println("#!-- HEADERBLOCK DIMENSION XML");

    // The XML declaration is written once at the top of the block, and the bean's omit flag is
    // held true while generateXML runs. The finally block restores the flag only when it was
    // changed here, so a caller that had already set it keeps its setting even if generation
    // throws.
    boolean settingOmitFlag = false;
    if (!bean.isOmitXMLDeclaration())
    {
      XMLFormat.openXML(pw);
      bean.setOmitXMLDeclaration(true);
      settingOmitFlag = true;
    }
    try
    {
      XMLFormat.openXMLelement(pw, "DIMENSIONS");

      HspPlanningXML.generateXML(planningBean, dimension.getId(), pw, true);

      XMLFormat.closeXMLelement(pw, "DIMENSIONS");

      pw.flush();
    }
    finally
    {
      if (settingOmitFlag)
        bean.setOmitXMLDeclaration(false);
    }

    pw.println("#--!");
  }

  /**
   * This function writes the metadata header block for the specified attribute
   * dimension, including its base dimension, to the specified output writer.
   */
  private void exportAttributeDimensionHeader(HyperionPlanningBean bean, PrintWriter pw, HspDimension dimension) throws Exception
  {
    pw.println("#!-- HEADERBLOCK DIMENSION XML");

    boolean settingOmitFlag = false;
    if (!bean.isOmitXMLDeclaration())
    {
      XMLFormat.openXML(pw);
      bean.setOmitXMLDeclaration(true);
      settingOmitFlag = true;
    }
    try
    {
      XMLFormat.openXMLelement(pw, "DIMENSIONS");

      // The base dimension is written ahead of the attribute dimension inside the same DIMENSIONS
      // element.
      HspPlanningXML.generateXML(bean, bean.getAttributeDimension(dimension.getId()).getBaseDimId(), pw, true);
      HspPlanningXML.generateXML(bean, dimension.getId(), pw, true);

      XMLFormat.closeXMLelement(pw, "DIMENSIONS");

      pw.flush();
    }
    finally
    {
      if (settingOmitFlag)
        bean.setOmitXMLDeclaration(false);
    }

    pw.println("#--!");
  }


  private File parseDimensionXml(InputStreamReader isr) throws Exception
  {
    //parse out the dimensions in the input file
    BufferedReader in = new BufferedReader(isr);
    return parseDimensionXml(in);
  }

  /**
   * Parses the header block out of the reader into a temporary file, without
   * creating a data file.
   */
  private File parseDimensionXml(BufferedReader in) throws Exception
  {  return parseDimensionXml(in, false);  }

  /**
   * Parses a BufferedReader object and seeks to parse out the header block early in the
   * file, if it exists, into a temporary file.  Optionally the data following the
   * comments is copied into a temporary data file, which then becomes the input file.
   */
  private File parseDimensionXml(BufferedReader in, boolean createDataFile) throws Exception
  {
    // Once dimensionXmlFile is set, later calls return it without reading from in. The reader is
    // then not advanced, no data file is made and inputFileName is left unchanged.
    File dataFile = null;

    //check if file has already been parsed
    if (dimensionXmlFile != null)
      return dimensionXmlFile;

    try {
      dimensionXmlFile = File.createTempFile("HspOutlineLoadDimHdr", ".xml");
      dimensionXmlFile.deleteOnExit();

      if (createDataFile)
      {
        dataFile = File.createTempFile("HspOutlineLoadData", ".csv");
        dataFile.deleteOnExit();
      }

      processCommentsAndReturnFirstNonCommentLine(in, dimensionXmlFile, dataFile);

      if (dataFile != null && dataFile.exists())
      {
        // Later reading of the input then uses the data file, which starts past the comments and
        // header block. createTempFile has already created the file, so exists() is normally true
        // here.
        this.inputFileName = dataFile.getAbsolutePath();  //set the inputFileName to the data file.
      }
    }
    catch (IOException e)
    {
      // Only IOException gets this message. The RuntimeExceptions for malformed blocks pass
      // through with their own messages already logged.
      oluError(13, "Error creating temporary xml file. " + e.getMessage());
      logger.throwing(e);
      throw e;
    }

    return dimensionXmlFile;
  }

  /**
   * This function creates the hierarchy declared in a dimension metadata header block
   */
  private void createDimensionsFromHeader(String inputFileName) throws Exception
  {
    if (inputFileName == null)
    {
      RuntimeException x = new RuntimeException("A null input file name was specified.");
      oluError(13, x.getMessage());
      logger.throwing(x);
      throw x;
    }

    BufferedReader in = null;
    File f = new File(inputFileName);
    FileInputStream fstream = new FileInputStream(f);
    DataInputStream fin= null;

    boolean isUTF8 = false;
    boolean utf8BOMDetected = false;

    // The flag defaults to true, so the file is read as UTF-8 even when it has no BOM.
    if (setUTF8AndWriteBOM)
      isUTF8 = true;

    if (HspUtils.fileContainsUTF8BOM(inputFileName))
    {
      // The BOM is skipped as bytes before decoding, so the reader never sees it.
      fstream.skip(3);  //skip the UTF-8 bom
      isUTF8 = true;
      utf8BOMDetected = true;
    }

    fin = new DataInputStream(fstream);
    in = new BufferedReader((isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin)));

    oluNotify(13, "Successfully located and opened input file for header parsing \"" + f.getAbsolutePath() + "\".");

    if (isUTF8)
      oluNotify(13, "Input file being read with UTF-8 encoding for header parsing.");

    if (utf8BOMDetected)
      oluNotify(13, "Detected a UTF-8 BOM marker in input file for header parsing \"" + f.getAbsolutePath() + "\".");

    // Passing true also writes the data file and points inputFileName at it. A second call returns
    // the cached header file instead.
    File xmlFile = parseDimensionXml(in, true);

    in.close();
    fin.close();

    // The header file is created empty and filled only when a header block is present, so an input
    // without one loads nothing here.
    if ((xmlFile != null) && (xmlFile.length() > 0))
    {
      oluNotify(19, "parsed xml from input file " + xmlFile.getAbsolutePath());
      // Base dimensions load before attribute dimensions. This matches
      // exportAttributeDimensionHeader, which writes the base dimension ahead of the attribute
      // dimension. Root member properties come last.
      oluNotify(19, "Loading Base Dimensions...");
      //pass non-null xmlFile to helper to negotiate dimension addition and updates
      HspAWBXMLHelper.parseNLoadDimensions(planningBean, xmlFile);

      oluNotify(19, "Loading Attribute Dimensions...");
      HspAWBXMLHelper.parseNLoadAttribDimensions(planningBean, xmlFile, false);

      oluNotify(19, "Loading Root member properties...");
      HspAWBXMLHelper.parseNloadRootMember(planningBean, xmlFile, (File)null, true);
    }

  }

  /**
   * This function loads the dimensions, if any, that are described in the header.
   */
  private void createDimensionsFromHeader(BufferedReader in) throws Exception
  {
    if (in == null)
    {
      RuntimeException x = new RuntimeException("A null reader was specified.");
      logger.error("HSP-14501", x);
      oluError(14, x.getMessage());
      logger.throwing(x);
      throw x;
    }

    // This form creates no data file, so inputFileName is not changed.
    File xmlFile = parseDimensionXml(in);

    if ((xmlFile != null) && (xmlFile.length() > 0))
    {
      oluNotify(13, "parsed xml from input file " + xmlFile.getAbsolutePath());

      oluNotify(19, "Loading Base Dimensions...");

      HspAWBXMLHelper.parseNLoadDimensions(planningBean, xmlFile);

      oluNotify(19, "Loading Attribute Dimensions...");
      HspAWBXMLHelper.parseNLoadAttribDimensions(planningBean, xmlFile, false);

      oluNotify(19, "Loading Root member properties...");
      HspAWBXMLHelper.parseNloadRootMember(planningBean, xmlFile, (File)null, true);
    }
  }


  /**
   * Checks whether the stream starts with a UTF-8 BOM character.
   */
  public static boolean streamContainsUTF8BOMAndSkipped(Reader inputStream) throws IOException
  {
    boolean isUtf8 = false;

    BufferedReader in = new BufferedReader(inputStream);
    in.mark(80);  //enough to reset after reading the first character
    int bomTest = in.read();

    // A decoded BOM is the single character U+FEFF. An empty stream reads -1 and gives false.
    if (bomTest != 0xFEFF)
    {
      in.reset();
      isUtf8 = false;
    }
    else
      isUtf8 = true;

    return isUtf8;
  }
}
