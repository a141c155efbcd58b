package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/** 
 * Utility class to write messages to a text file.
 */
public class HspMessageWriter {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/**
	 * DateFormat is not thread-safe, so this shared instance is only used inside synchronized
	 * (dateFormat).
	 */
	private static final DateFormat dateFormat;
	
	static {
		dateFormat = DateFormat.getDateTimeInstance();
	}

	File file;
	PrintWriter out;
	HspBaseMsgs hspMsgs; 
	Locale [] locales = null;
	
	public HspMessageWriter() throws IOException {
		this(null, false, HspUtils.getAppInitLocale());
	}

	public HspMessageWriter(String filePath) throws IOException {
		this(filePath, false, HspUtils.getAppInitLocale());
	}
	
	public HspMessageWriter(Locale locale) throws IOException {
		this(null, false, locale);
	}

	/**
	 * The file is opened before messages load. locales holds just this one locale until setLocales
	 * replaces it.
	 */
	public HspMessageWriter(String filePath, boolean append, Locale locale) throws IOException {
		initialize(filePath, append);
		locales = new Locale[] { locale };
		hspMsgs = HspMsgsLoader.getHspMsgs(locale);
	}
	
	public String getFileName() {
		if (file != null)
			return file.getPath();
		else
			return null;
	}

	/** Resets the locales
	 */
	public void setLocales(Locale [] locales) {
		this.locales = locales;
		hspMsgs = HspMsgsLoader.getHspMsgs(locales);
	}

	/** Initialize the MessageWriter to the passed file, if filePath is null then 
	 * a temporary file is created and initialized
	 * @param filePath If filepath is null then a temp file is created and initialized.
	 * @param append If append is true then the file is opened in append mode else it
	 * is overwritten.
	 */
	public void initialize(String filePath, boolean append) throws IOException {
		// A null path creates a MessageWriter*.txt temp file. It is kept unless
		// deleteLogFileOnExit or cleanup is called.
		if (filePath == null)
			file = File.createTempFile("MessageWriter", ".txt");
		else
			file = new File(filePath);
		HspLogger.trace("MessageWriter File Path: " + file.getAbsolutePath());
		// Autoflush is on, so println flushes but print alone stays buffered. append false
		// truncates the file. The encoding comes from XMLFormat, not the platform default.
		out = new PrintWriter(new BufferedWriter(
				new OutputStreamWriter(
						new FileOutputStream(file, append), XMLFormat.getXMLEncoding())), true);	
	}
	
	public void deleteLogFileOnExit() {
		// file is non-null after any constructor, since initialize either sets it or throws.
		file.deleteOnExit();
	}
	
	public final void writeTimeStamp() {
		String date;
                synchronized (dateFormat) {
                    date = dateFormat.format(new Date());
                }
		out.print('[');
		out.print(date);
		out.print("]: ");
	}
       
	/** Writes a message to the file with a time stamp and a new line
     */
    public void writeMessage(String message) {
    	writeMessage(message, true, true);
    }
	/** Prints a new line character
     */
    public void println() {
      	out.println();
    }
    
	/** Writes a message to the file.
     * @param message The message - should not be null 
     * @param addTimeStamp A time stamp is added to the beginning of the message.
     * @param addNewLine A new line character is appended to the message 
     */
      public void writeMessage(String message, boolean addTimeStamp, boolean addNewLine) {
        // Write errors are logged and swallowed. PrintWriter itself reports I/O failures only
        // through checkError, not by throwing.
        try {
        	if (out != null) {
        		if (addTimeStamp) writeTimeStamp();
        		out.print(message);
        		if (addNewLine) out.println();
        	}
        } catch (Throwable x) {
            logger.finer(x);
        }
    }
    
    /** Writes a resource message - adds a new line character.
     * @param resourceKey The resource key to write to file
     */
    public void writeResourceMessage(String resourceKey) {
    	writeResourceMessage(resourceKey, true);
    }
    
    /** Writes a resource message without adding a time stamp.
     * @param resourceKey The resource key to write to file
     */
    public void appendResourceMessage(String resourceKey, boolean addNewLine) {
     	writeResourceMessage(resourceKey, null, false, addNewLine);
    }
    
    /** Writes a resource message
     * @param resourceKey The resource key to write to file
     */
    public void writeResourceMessage(String resourceKey, boolean addNewLine) {
    	writeResourceMessage(resourceKey, null, true, addNewLine);
    }

      /** Writes a resource message, new line chr. added and time stamp added
     * @param resourceKey The resource key to write to file
     * @param args The set of key - value args to format the resource key
     */
    public void writeResourceMessage(String resourceKey, Properties args) {
    	writeResourceMessage(resourceKey, args, true, true);
    }
     
    /** Writes a resource message
     * @param resourceKey The resource key to write to file
     * @param args The set of key - value args to format the resource key
     * @param addTimeStamp if true adds the current time stamp
     * @param addNewLine if true adds a new line character
     */
    public void writeResourceMessage(String resourceKey, Properties args, 
    								boolean addTimeStamp, boolean addNewLine) {
        try {
        	// A failed lookup or formatting step is logged, not thrown, so the caller never sees
        	// it.
        	String message = hspMsgs.getResource(resourceKey, true);
			if (args != null)
				message = HspUtils.replaceQuotedKeys(message, "%", args, false);
			writeMessage(message, addTimeStamp, addNewLine);
        } catch (Throwable x) {
			HspLogger.LogException(x);
        }
    }
    
    /** Writes a map to file. Each row in the map is appended to the
     * file as key and value are separated by a tab
     */
	public void writeMap(String resourceKey, Map map) {
        try {
    		// The heading is written even when map is null. Rows follow the map's key iteration
    		// order.
    		writeResourceMessage(resourceKey);
    		if (map == null) return;
    		Iterator itr = map.keySet().iterator();
    		if (itr == null) return;
    		while (itr.hasNext()) {
    			Object key = itr.next();
    			Object val = map.get(key);
    			String message = ((key != null) ? key.toString() : "") + "\t" + 
    				((val != null) ? val.toString() : "");
    			writeMessage(message);
    		}
        } catch (Throwable x) {
			HspLogger.LogException(x);
        }
    }
    
    /** Writes HspRuntimeExceptions to the file.
     * @param x The exception
     */
    public void writeException(HspRuntimeException x) {
    	writeException(x, false);
    }
    
	/**
	 * Writes to out directly without the null check writeMessage makes, so it needs an open
	 * writer. The line is ended only when there is an inner exception.
	 */
	public void writeException(HspRuntimeException x, boolean writeStackTrace) {
		if (x != null) {
			writeTimeStamp();
			String errMsg = HspCSM.getExceptionMessage(x, locales);
			out.print(errMsg);
			Throwable innerException = x.getInnerException();
			if (innerException != null) {
				if (innerException instanceof HspRuntimeException)
					errMsg = HspCSM.getExceptionMessage((HspRuntimeException) innerException, locales);
				else	
					errMsg = (innerException.getLocalizedMessage() != null) ?
						innerException.getLocalizedMessage() : innerException.getMessage();
				out.println(" " + errMsg);
			}
			if (writeStackTrace) {
				// The inner exception's stack trace is preferred over the wrapper's.
				if (innerException != null)
					innerException.printStackTrace(out);
				else
					x.printStackTrace(out);
			}
		}
	}
  
	/** Writes any exception to the file.
	 */
	public void writeException(Throwable x) {
		writeException(x, false);
	}
	
	public void writeException(Throwable x, boolean writeStackTrace) {
    	if (x instanceof HspRuntimeException)
    		writeException((HspRuntimeException) x, writeStackTrace);
    	else if (x != null) {
    		// A null localized message prints as "null".
    		writeMessage(x.getLocalizedMessage());
			if (writeStackTrace) {
				out.println("StackTrace:");
				x.printStackTrace(out);
			}
    	}
	}
  
    /**
     * This method closes the log session.
     */    
    public void close() {
      // All errors are swallowed. Closing an already closed PrintWriter has no effect.
      try {
      	if (out != null) {
      		out.flush();
      		out.close();
      	}	
      } catch (Throwable x) {  // catch all
      }
    } 
    
    /** Closes the log file and deletes the file
     * 
     */
    public void cleanup() {
       // Close first so the file is not deleted while still open.
       close();
        try {
        	if (file != null) 
        		file.delete();
        } catch (Throwable x) {  // catch all
        }
    }
    
    
    /** Writes a list of error message 
     */
    public void writeExceptions(ArrayList<Throwable> errors) {
    	// A null list throws NullPointerException. Null elements are skipped by writeException.
    	for (Throwable x : errors)
    		writeException(x);
    }
}
