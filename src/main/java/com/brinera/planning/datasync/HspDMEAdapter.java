/*
 * Serves data sync requests for one data source through the planning bean. doQuery parses the
 * query into edges and generates an export calc script, then runs it. It copies each exported
 * server file to a local temp file, deletes the server copy, and streams the files out as CSV cell
 * tokens. doSubmit parses an incoming cell list, transforms each cell, and sends the resulting
 * text to a data load in chunks. Member errors returned by the load become errors on the handler.
 * Each call uses its own DefaultErrorHandler, whose warning and error counts writeStatistics
 * writes at the end of both methods.
 */
package com.brinera.planning.datasync;

import com.brinera.awb.datasync.ale2csc.CalcScriptGenerator;
import com.brinera.awb.datasync.ale2csc.DataExportFileExistsException;
import com.brinera.awb.datasync.ale2csc.DataQueryParser;
import com.brinera.awb.datasync.connectors.common.CSVTokenIterator;
import com.brinera.awb.datasync.connectors.common.CommonCellListCSVParser;
import com.brinera.awb.datasync.connectors.common.DMEDataRequestHandler;
import com.brinera.awb.datasync.connectors.common.DefaultErrorHandler;
import com.brinera.awb.datasync.connectors.common.ErrorHandler;
import com.brinera.awb.datasync.connectors.common.EssbaseCellCSVTokenIterator;
import com.brinera.awb.datasync.connectors.common.EssbaseColumnCSVJoinFileReader;
import com.brinera.awb.datasync.connectors.common.EssbaseColumnCSVParser;
import com.brinera.awb.datasync.connectors.common.Utils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssbaseDataLoad;
import com.brinera.planning.olap.HspMbrError;

import java.io.File;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers data sync requests for one plan type (the data source) of the logged-in application. A
 * query is turned into a DATAEXPORT calc script, and the exported files are returned as a cell
 * list; a submitted cell list is loaded into the cube. Both end with the statistics block read by
 * ResultStream.
 */
public class HspDMEAdapter {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private static final int OBJECT_TYPE_TEXT = 2048;
	/**
	 * Chunk threshold in characters for doSubmit; the buffer is sent once its length reaches this
	 * value, so one send can exceed it by up to one token.
	 */
	private static final int SEND_BUFFER_SIZE = 65536;

	private final HyperionPlanningBean planning;
	private final String project;
	private final String dataSource;
	private final Map dataStoreOptions;

	public HspDMEAdapter(HyperionPlanningBean planning, String project, String dataSource, Map dataStoreOptions) {
		this.planning = planning;
		this.project = project;
		this.dataSource = dataSource;
		this.dataStoreOptions = dataStoreOptions;
	}

	/**
	 * With scanOnly the query is parsed and its script generated, but nothing is exported.
	 */
	public void doQuery(Reader reader, PrintWriter out, Locale loc, boolean scanOnly) throws Exception {
		DefaultErrorHandler errorHandler = new DefaultErrorHandler();
		DataQueryParser queryParser = new DataQueryParser(reader);
		// Parsed once; each retry of the loop below regenerates only the script from these same
		// edges.
		List edges = queryParser.parse();
		List serverFiles = null;
		// Export file names are random; a name that already exists on the server is retried with a
		// newly generated script.
		while (serverFiles == null) {
			StringWriter script = new StringWriter();
			// The script text goes into the StringWriter, and the returned list holds the
			// server-side names of the files that script exports, in the order they are fetched
			// below.
			List files = CalcScriptGenerator.generateCalcScript(edges, null, project, dataSource, false, new PrintWriter(script));
			// With scanOnly the method returns after the first generation, so the output holds the
			// statistics block with no data before it.
			if (scanOnly) {
				writeStatistics(out, errorHandler);
				return;
			}
			try {
				// serverFiles is set only after the script ran; any exception other than
				// DataExportFileExistsException leaves both the loop and the method.
				new PlanningCalcLauncher(planning, dataSource, errorHandler).launchCalcScript(script.toString());
				serverFiles = files;
			} catch (DataExportFileExistsException e) {
				logger.fine(e);
			}
		}
		// Each slot stays null until its temp file is created, so the cleanup in finally deletes
		// only files that were actually made.
		String[] clientFiles = new String[serverFiles.size()];
		try {
			for (int i = 0; i < clientFiles.length; i++) {
				File clientFile = File.createTempFile("export", ".csv");
				clientFiles[i] = clientFile.getPath();
				// Each server file is fetched into its temp file and then deleted from the server
				// before the next one is handled.
				planning.essGetObject(dataSource, (String) serverFiles.get(i), clientFiles[i]);
				planning.essDeleteObject(dataSource, (String) serverFiles.get(i), OBJECT_TYPE_TEXT);
			}
			if (clientFiles.length > 0) {
				// For a Unicode application the exported files are read as UTF-8; all of them are
				// read together through this single reader.
				Reader data = planning.getHspJS().isUnicodeApp() ? new EssbaseColumnCSVJoinFileReader(clientFiles, "UTF-8") : new EssbaseColumnCSVJoinFileReader(clientFiles);
				try {
					// Missing-cell suppression comes from the query's filter, with false as the
					// fallback passed to Utils.createBoolean.
					boolean suppressMissing = Utils.createBoolean(queryParser.getFilter(DataQueryParser.FILTER_SUPPRESS_MISSING), false);
					EssbaseColumnCSVParser parser = new EssbaseColumnCSVParser(data, new HspEssbaseToPlanningDTE(planning, dataSource), errorHandler, suppressMissing);
					for (Iterator it = new CSVTokenIterator(parser.createCellListIterator()); it.hasNext();) {
						out.print(it.next());
					}
				} finally {
					data.close();
				}
			}
		} finally {
			// Runs even when a fetch or the parse fails, so local temp files do not outlive the
			// request.
			for (int i = 0; i < clientFiles.length; i++) {
				if (clientFiles[i] != null) new File(clientFiles[i]).delete();
			}
		}
		writeStatistics(out, errorHandler);
	}

	/**
	 * With scanOnly every cell is read and transformed, but nothing is loaded.
	 */
	public void doSubmit(Reader reader, PrintWriter out, Locale loc, boolean scanOnly) throws Exception {
		logger.fine("Data store options: {0}", dataStoreOptions);
		DefaultErrorHandler errorHandler = new DefaultErrorHandler();
		// The transformer reports into the same handler as the parser, so problems from both end
		// up in the counts written last.
		CommonCellListCSVParser parser = new CommonCellListCSVParser(reader, new HspPlanningToEssbaseDTE(planning, dataSource, errorHandler), errorHandler, false);
		Iterator tokens = new EssbaseCellCSVTokenIterator(parser.createIterator());
		// Random object name; the same name is passed to beginDataLoad and endDataLoad.
		String objName = CalcScriptGenerator.getRandomString();
		// With scanOnly no load is begun, so dataLoad stays null and every send and the end call
		// are skipped, while all tokens are still read and transformed.
		HspEssbaseDataLoad dataLoad = scanOnly ? null : planning.beginDataLoad(dataSource, null, objName, true, true, false);
		HspMbrError[] mbrErrors = null;
		try {
			// Example: with 100 tokens of 1000 characters each, the buffer reaches 66000 after the
			// 66th token and is sent; the last 34 tokens go out as a second chunk of 34000
			// characters plus a line feed. With no tokens at all, nothing is sent.
			StringBuffer sb = new StringBuffer();
			boolean firstLine = true;
			while (tokens.hasNext()) {
				sb.append(tokens.next());
				if (sb.length() >= SEND_BUFFER_SIZE || !tokens.hasNext()) {
					if (!tokens.hasNext()) sb.append(DMEDataRequestHandler.LINE_FEED);
					// firstLine is true for the first send only; it also flips with scanOnly,
					// where it has no effect.
					if (dataLoad != null) dataLoad.sendString(sb.toString(), firstLine);
					firstLine = false;
					sb.setLength(0);
				}
			}
		} finally {
			// Called in finally so a begun load is always ended, even when reading or sending
			// fails; its member errors are reported only if the loop completed.
			if (dataLoad != null) {
				mbrErrors = dataLoad.endDataLoad(planning.getCurrentApplication(), dataSource, objName, OBJECT_TYPE_TEXT);
			}
		}
		// Each member error returned by the load is passed to the handler, so it counts in the
		// statistics written next.
		for (int i = 0; mbrErrors != null && i < mbrErrors.length; i++) {
			errorHandler.error(mbrErrors[i].toString(), null);
		}
		writeStatistics(out, errorHandler);
	}

	/**
	 * A blank line ends the data section, then one NAME:value line per count and a blank line.
	 */
	private static void writeStatistics(PrintWriter out, ErrorHandler errorHandler) {
		// The first line feed ends the last data line, and the second leaves the blank line that
		// closes the data section.
		out.print(DMEDataRequestHandler.LINE_FEED);
		out.print(DMEDataRequestHandler.LINE_FEED);
		// Warnings, recoverable errors and fatal errors are written in that order, each as name,
		// separator and count.
		out.print(DMEDataRequestHandler.NUM_OF_WARNINGS + DMEDataRequestHandler.PROPERTY_SEPERATOR + errorHandler.getNumOfWarnings() + DMEDataRequestHandler.LINE_FEED);
		out.print(DMEDataRequestHandler.NUM_OF_ERRORS + DMEDataRequestHandler.PROPERTY_SEPERATOR + errorHandler.getNumOfRecoverableErrors() + DMEDataRequestHandler.LINE_FEED);
		out.print(DMEDataRequestHandler.NUM_OF_FATAL_ERRORS + DMEDataRequestHandler.PROPERTY_SEPERATOR + errorHandler.getNumOfFatalErrors() + DMEDataRequestHandler.LINE_FEED);
		out.print(DMEDataRequestHandler.LINE_FEED);
	}
}
