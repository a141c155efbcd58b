/*
 * Writes timestamped messages to a log file and, when enabled, to the planning ODL logger at finer
 * level. The path, console flag and writer are static and shared, so every instance writes through
 * the writer the latest four-argument constructor opened. File and append flags are per instance.
 * I/O errors are logged at finer, not thrown.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class UtilityLogger {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	private static String defaultFileName = "UtilityLogger.log";

	/**
	 * Static, so a null constructor argument keeps the path an earlier instance set.
	 */
	private static String fileName = defaultFileName;
	
	private static boolean doConsolePrint = true;
	
	private boolean doLogPrint = true;
	
	private boolean doAppend =  true;
	
	private static BufferedWriter out;
	
    /*
     * Opens the log file when file logging is enabled. If aFileName is a
     * directory, the default file name is used inside it.
     */
	public UtilityLogger(String aFileName, boolean aDoConsolePrint, boolean aDoLogPrint, boolean doAppend) 
	 {
		if (aFileName != null)
			fileName=aFileName;
		
		doConsolePrint = aDoConsolePrint;
		doLogPrint = aDoLogPrint;
		this.doAppend = doAppend;
		
		initiallize();
	}
	
	private void initiallize()
	{
		 if(doLogPrint)
		 {
			 try
			 {
			     File file = new File(fileName);
			     
			     if(file.isDirectory())
			     {
			         fileName = fileName +  System.getProperty("file.separator") + defaultFileName;
			         file =  new File(fileName);
			     }
			     
			     // When not appending, an existing file is renamed, for example app.log to
			     // app.log-<millis>.log, and a new empty file takes its name.
			     if (file.exists() && doAppend  == false)
			     {
			         file.renameTo(new File(fileName + "-"+System.currentTimeMillis() + ".log"));
			         file = new File(fileName);
			         file.createNewFile();
			     }
			     else if (!file.exists())
			     {
	                 file = new File(fileName);
	                 file.createNewFile();			         
			     }
			     
	             FileWriter fWriter = new  FileWriter(file, doAppend);
	             // The new writer is installed before the previous one is closed, so the shared
	             // field never refers to a closed writer.
	             BufferedWriter previous = out;
	             out = new BufferedWriter(fWriter);
	             if (previous != null)
	             {
	                 try
	                 {
	                     previous.close();
	                 }
	                 catch(Exception closeEx)
	                 {
	                     logger.finer(closeEx);
	                 }
	             }
			 }
			 catch(Exception e)
			 {
				 logger.finer(e);
			 }
		 }
	}
	
	/**
	 * Opens nothing; writes go through whatever writer an earlier instance left in the static
	 * field.
	 */
	public UtilityLogger()
	{}
	
	public boolean isDoConsolePrint() {
		return doConsolePrint;
	}

	public void setDoConsolePrint(boolean doConsolePrint) {
		UtilityLogger.doConsolePrint = doConsolePrint;
	}

	public boolean isDoLogPrint() {
		return doLogPrint;
	}

	public void setDoLogPrint(boolean doLogPrint) {
		this.doLogPrint = doLogPrint;
	}
	
	public void logger(String msg)
	{
		try
		{

			Date date =  new Date();
			if(doConsolePrint)
			{
			    logger.finer(date + " :: "+msg);
			}

			if(doLogPrint)
			{
				// The line break is written before each entry, so the file starts with an empty
				// line and has no trailing one.
				out.newLine();
				out.write(date + " :: "+msg);
                out.flush();
			}
		}
		catch(Exception e)
		{
			logger.finer(e);
		}

	}

	public boolean isDoAppend() {
		return doAppend;
	}

	/**
	 * Only the four-argument constructor reads this flag, so changing it later does not reopen the
	 * file.
	 */
	public void setDoAppend(boolean doAppend) {
		this.doAppend = doAppend;
	}

}
