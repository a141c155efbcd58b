package com.brinera.planning.utils;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspOLUStatusDB;
import com.brinera.planning.governor.HspDimensionGovernor;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class HspOutlineLoad {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private String applicationName = null;
	private String inputFileName = null;
	private boolean inputFileNameSpecified = false;
	private boolean inputEssbaseFileNameSpecified = false;
	private String loadDimensionName = null;
	private boolean createLoadDimensionSpecified = false;
	private boolean loadData = true;
	private boolean doNotLoadDataSpecified = false;
	private boolean deleteAllMembersFirst = false;
	private boolean performCubeRefresh = false;
	private boolean cubeRefreshCompleted = false;
	private boolean cubeRefreshExceptions = false;
	private boolean createSecurityFilters = false;
	private boolean createSecurityFiltersComplete = false;
	private boolean createSecurityFiltersExceptions = false;
	private boolean weObtainedLock = false;
	private PrintWriter exceptionFile = null;
	private PrintWriter logFile = null;

	private boolean endOfInputFileReached = false;
	private int dataRecordsRead = 0;
	private int dataRecordIndex = 0;
	private int dataRecordsRejected = 0;
	private int numOfMbrsBeingDeleted = 0;
	private int numOfMbrsBeingAdded = 0;
	private boolean attributeDimensionInvalid = false;

	private boolean exportFileNameSpecified = false;
	private PrintWriter exportFileWriter = null;
	private int exportRecordsWritten = 0;

	private boolean inputStreamSpecified = false;
	private boolean exportStreamSpecified = false;
	private boolean invokedAsUtility = false;

	private boolean errorsOnImportExport = false;
	private boolean relationalInputSource = false;

	private boolean exportDataFileNameStemSpecified = false;
	private boolean exportDataSpecSpecified = false;
	private int dataExportFilesWritten = 0;
	private int dataExportRecordsWritten = 0;
	private int dataExportRecordsRead = 0;
	private String dataExportFirstFileWritten = null;
	private String dataExportLastFileWritten = null;
	private boolean rdbExportDestination = false;

	private boolean erSwitchSpecified = false;
	private boolean eraSwitchSpecified = false;

	private HashMap cSwitchValue = null;

	private Set ps = null;
	private HashMap pSwitchValue = null;

	private List<String> mergedCommandLine = null;
	private List<Boolean> commandLineArgumentSupercededPropertyArgument = null;
	private boolean cpSwitchInPropsFile = false;

	private boolean processDocumentHeader = false;

	private static boolean supressInfoMessages = false;
	private static boolean supressWarningMessages = false;

	private static boolean loadRelationalStatusSpecified = false;
	private HspHALBean halBean = null;
	private HyperionPlanningBean planningBean; // used to re-save the loaded dimension
	private HspJS hspJS = null;
	private HspDEDB hspDEDB = null;
	private int sessionId = 0;

	HspOutlineLoadStatus oluStatus = new HspOutlineLoadStatus();

	/**
	 * Turns the two-character escape sequences backslash-n and backslash-r into real newline and
	 * carriage-return characters. The \n pass runs first and the \r pass runs on its result. For
	 * example, "a\nb\r" typed literally becomes a, newline, b, carriage return. Any other
	 * backslash stays as it is, and an empty string comes back empty.
	 */
	private String cvtLineTerminators(String s) {
		StringBuffer sb = new StringBuffer(80);
		int seqIndex;
		int oldIndex = 0;
		while ((seqIndex = s.indexOf("\\n", oldIndex)) != -1) {
			sb.append(s.substring(oldIndex, seqIndex));
			oldIndex = seqIndex + 2;
			sb.append('\n');
		}
		sb.append(s.substring(oldIndex));
		s = sb.toString();
		sb = new StringBuffer();
		oldIndex = 0;
		while ((seqIndex = s.indexOf("\\r", oldIndex)) != -1) {
			sb.append(s.substring(oldIndex, seqIndex));
			oldIndex = seqIndex + 2;
			sb.append('\r');
		}
		sb.append(s.substring(oldIndex));
		return sb.toString();
	}

	// Writes info about contents of pSwitchValue & cSwitchValue.
	private void printMergedCommandLineInfo(PrintWriter pWriter) {
		PrintWriter pw = null;
		if (pWriter == null) {
			pw = new PrintWriter(System.out, true);
		} else {
			pw = logFile;
		}

		// Both switch maps and the merged command line must be set before this is called.
		ps = pSwitchValue.keySet();
		Iterator iter = ps.iterator();
		if (iter.hasNext()) {
			oluPrintLog("Property file arguments:");
			while (iter.hasNext()) {
				String key = (String) iter.next();
				oluPrintLog(" " + (hideArgumentValue(key) ? (key + ":***") : pSwitchValue.get(key)));
			}
			oluPrintlnLog();
		} else {
			oluPrintlnLog("No arguments were derived from a property file.");
		}
		Set cs = cSwitchValue.keySet();
		iter = cs.iterator();
		if (iter.hasNext()) {
			oluPrintLog("Command line arguments:");
			while (iter.hasNext()) {
				String key = (String) iter.next();
				oluPrintLog(" " + (hideArgumentValue(key) ? (key + ":***") : cSwitchValue.get(key)));
			}
			oluPrintlnLog();
		} else {
			oluPrintLog("No arguments were derived from the command line.");
		}
		oluPrintlnLog("Submitted (merged) command line:");
		boolean propFileArgWasSuperceded = false;
		// The superseded flags list is indexed by the same j, so it must hold one entry per merged
		// argument.
		for (int j = 0; j < mergedCommandLine.size(); j++) {
			// Only the first four characters, such as "/riq", are matched against the masking
			// list. Math.min keeps shorter arguments from going out of range.
			String mergedKey = (mergedCommandLine.get(j)).substring(0, Math.min(4, (mergedCommandLine.get(j)).length()));
			oluPrintLog(" " + (commandLineArgumentSupercededPropertyArgument.get(j).booleanValue() ? "*" : "") +
				(hideArgumentValue(mergedKey) ? (mergedKey + ":***") : mergedCommandLine.get(j)));
			propFileArgWasSuperceded = propFileArgWasSuperceded | commandLineArgumentSupercededPropertyArgument.get(j).booleanValue();
		}
		oluPrintlnLog();
		if (propFileArgWasSuperceded) {
			oluPrintlnLog("* A leading asterisk denotes the command switch was found in both the command property " +
				"file and command line and that the command line version has superceded the command property file version.)");
		}
		if (cpSwitchInPropsFile) {
			oluPrintlnLog("/CP switch in command properties file ignored.");
		}
	}

	// tells whether the value of a relational db credential switch
	// must be masked when it is written out
	private boolean hideArgumentValue(String inKey) {
		String[] ds = {"/riq", "/ric", "/rid", "/rir", "/riu", "/rip", "/req", "/rec", "/red", "/rer", "/reu", "/rep"};
		if (inKey != null) {
			String key = inKey.trim();
			for (String k : ds) {
				if (key.equalsIgnoreCase(k)) {
					return true;
				}
			}
		}
		return false;
	}

	private String getMergedCommandLine() {
		StringBuffer sb = new StringBuffer();
		sb.append("Submitted command line: ");
		if (mergedCommandLine != null) {
			for (String arg : mergedCommandLine) {
				sb.append(arg).append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Runs the load or export and always releases locks and session state afterwards. It writes a
	 * one-line summary, closes the log and exception files, and returns the status. Load failures
	 * are logged here rather than thrown.
	 */
	private HspOutlineLoadStatus loadAndPrintStatus() {

		String hostname = null;
		String ipaddress = null;
		String userName = null;
		// If the host lookup fails, hostname and IP stay null and the run continues.
		try {
			InetAddress addr = InetAddress.getLocalHost();
			ipaddress = addr.getHostAddress();
			hostname = addr.getHostName();
		} catch (Exception e) {
		}
		oluStatus.setPreLoadProperties(
			-1,
			hostname,
			ipaddress,
			sessionId,
			applicationName,
			null,
			loadDimensionName,
			-1,
			performCubeRefresh,
			createSecurityFilters,
			(!  exportFileNameSpecified
			 && ! exportStreamSpecified
			 && ! erSwitchSpecified
			 && ! eraSwitchSpecified),
			! exportDataSpecSpecified,
			(erSwitchSpecified || eraSwitchSpecified || relationalInputSource)
			);

		// With no input file, stream, relational source or data file, the data load is turned off.
		if (! inputFileNameSpecified && ! inputStreamSpecified && ! relationalInputSource && ! inputEssbaseFileNameSpecified) {
			doNotLoadDataSpecified = true;
			loadData = false;
		}

		oluNotify(getMergedCommandLine());
		try {
			setLogAndExceptionFiles();

			loginIfRequired();
			HspOLUStatusDB oluStatusDB = hspJS.getOLUStatusDB(sessionId);
			Vector<HspOutlineLoadStatus> vec = oluStatusDB.getActiveOutlineLoadStatus(sessionId);
			// limit on the number of concurrently active OLU processes
			if (vec != null && vec.size() >= 5) {
				throw new RuntimeException("Maximum OLU process count exceeded. Consult the Import/Export " +
					"Status page to see active OLU processes.");
			}
			// This first status write happens before the load so the run is listed as active. The
			// second write after the finally block records the final counts.
			if (loadRelationalStatusSpecified) { // perform initial write to RDB
				oluStatusDB.addOutlineLoadStatus(oluStatus, sessionId);
			}

			// Cloud dry run: the load runs once with data loading off, so only member counts are
			// gathered for the governor check. It then runs again for real. If the governor or the
			// first pass throws, the real load never starts and the outer catch logs the failure.
			if (loadData && RegistryManager.isCloudMode() && dimensionAllowsDryRun()) {
				// dry run without data load to check the resulting member count before the actual load
				try {
					doNotLoadDataSpecified = true;
					loadData = false;
					HspDimension dim = hspDEDB.getDimRoot(loadDimensionName);
					// When all members are deleted first, or the dimension is about to be created,
					// existing members don't count; only the incoming ones do.
					if (deleteAllMembersFirst == true || (dim == null && (createLoadDimensionSpecified || processDocumentHeader))) {
						int potentialNumOfMbrsImported = getNumOfMembersBeingAdded();
						HspDimensionGovernor dimGovernor = new HspDimensionGovernor(dim, hspJS, -1, potentialNumOfMbrsImported, sessionId);
						dimGovernor.analyze();
					} else {
						halAdapterInfoAndLoad();
						// Counts the descendants of the dimension root; an absent dimension counts
						// as 0.
						int exitingMembers = (dim != null) ? hspDEDB.getDimMember(dim.getDimId(), dim.getDimId()).getDescendants(false, true).size() : 0;
						// Projected size after the load, e.g. 100 existing members - 10 deleted +
						// 25 added = 115.
						int potentialNumOfMbrsImported = (exitingMembers - numOfMbrsBeingDeleted) + numOfMbrsBeingAdded;
						HspDimensionGovernor dimGovernor = new HspDimensionGovernor(dim, hspJS, -1, potentialNumOfMbrsImported, sessionId);
						dimGovernor.analyze();
					}
				} finally {
					doNotLoadDataSpecified = false;
					loadData = true;
					dataRecordsRead = 0;
					dataRecordsRejected = 0;
					dataRecordIndex = 0;
				}
				halAdapterInfoAndLoad();
			} else {
				halAdapterInfoAndLoad();
			}
		} catch (Exception e) {
			errorsOnImportExport = true;
			oluError(22,
				"Unable to obtain dimension information and/or perform a data load: " + (e.getMessage() != null ? e.getMessage() : e),
				e);
			if (!supressInfoMessages) {
				StackTraceElement[] traceElements = e.getStackTrace();
				StringBuffer sb = new StringBuffer();
				if (traceElements != null ) {
					sb.append("Trace information: ");
					for (int i = 0; i < traceElements.length; i++) {
						StackTraceElement elem = traceElements[i];
						if (elem != null) {
							sb.append(elem.getClassName() + "::" + elem.getMethodName() + ":" + elem.getLineNumber());
							if (i < traceElements.length - 1) {
								sb.append(", ");
							}
						}
					}
				} else {
					sb.append("No trace information available.");
				}
				oluError(0, sb.toString());
			}
		} catch (Throwable t) {
			errorsOnImportExport = true;
			oluError(22,
				"Unable to obtain dimension information and/or perform a data load: " + (t.getMessage() != null ? t.getMessage() : t),
				t);
			if (! supressInfoMessages) {
				StackTraceElement[] traceElements = t.getStackTrace();
				StringBuffer sb = new StringBuffer();
				if (traceElements != null ) {
					sb.append("Trace information: ");
					for (int i = 0; i < traceElements.length; i++) {
						StackTraceElement elem = traceElements[i];
						if (elem != null) {
							sb.append(elem.getClassName() + "::" + elem.getMethodName() + ":" + elem.getLineNumber());
							if (i < traceElements.length -1) {
								sb.append(", ");
							}
						}
					}
				} else {
					sb.append("No trace information available.");
				}
				oluError(0, sb.toString());
			}
		} finally {
			// Cleanup runs even after a failure. Each step swallows its own exceptions so the
			// later steps still happen.
			if ((inputStreamSpecified || relationalInputSource || inputFileName != null) && hspDEDB != null && planningBean != null) {
				// re-save the loaded dimension for dimension types 0 to 3
				HspDimension dim = hspDEDB.getDimRoot(loadDimensionName);
				// The loaded dimension is saved again only for dimension types 0 to 3.
				if (dim != null && ((dim.getDimType() == 0 || dim.getDimType() == 1) |
									dim.getDimType() == 3 ||
									dim.getDimType() == 2)) {
					try {
						dim = (HspDimension) dim.cloneForUpdate();
						planningBean.saveDimension(dim);
					} catch (Exception e) {
					}
				}
			}
			// These flags are static, so they are reset here; otherwise the next run in the same
			// JVM would start with messages suppressed.
			supressWarningMessages = false;
			supressInfoMessages = false;
			// The dimension is unlocked only if this run took the lock and the dimension still
			// exists.
			if (weObtainedLock == true) {
				try {
					HspDimension dim = hspDEDB.getDimRoot(loadDimensionName);
					if (dim != null) {
						halBean.unlockDimension(loadDimensionName);
					}
				} catch (Exception e) {
				}
			}
			if (hspJS != null) {
				// The session's dimension definition is unlocked and removed so it doesn't carry
				// over into later work in the same session.
				HspPMDimDef dimDef = (HspPMDimDef) hspJS.getSessionProperties("SessionHalDimDef", sessionId);
				if (dimDef != null) {
					try {
						hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
					} catch (Exception e) {
					}
					hspJS.removeSessionProperty("SessionHalDimDef", sessionId);
				}
			}
			StringBuilder sb = new StringBuilder();
			sb = new StringBuilder();
			if (exportDataFileNameStemSpecified || rdbExportDestination) {
				sb.append("Planning data export operation finished");
			} else {
				if (loadData) {
					sb.append("Planning Outline data store load process finished");
				} else {
					sb.append("Planning Outline load process finished (with no data load as specified (/N))");
				}
			}

			if (oluStatus.getDimensionName() == null && loadDimensionName != null) {
				oluStatus.setDimensionName(loadDimensionName);
			}

			// The status code is set to 0 whatever the outcome. Errors show only through the
			// counters and flags set next.
			oluStatus.setStatus(0);
			oluStatus.setPostLoadProperties(
				dataRecordsRead,
				dataRecordsRejected,
				dataRecordIndex,
				endOfInputFileReached,
				exportRecordsWritten,
				attributeDimensionInvalid,
				true,
				dataExportFilesWritten,
				dataExportRecordsWritten,
				dataExportRecordsRead,
				dataExportFirstFileWritten,
				dataExportLastFileWritten,
				cubeRefreshCompleted,
				cubeRefreshExceptions,
				createSecurityFiltersComplete,
				createSecurityFiltersExceptions
			);
			if (inputEssbaseFileNameSpecified) {
				sb.append(": the Essbase data file import operation completed with" + (oluStatus.errorsWereLogged() == true ? "" : " no") +
					" errors reported");
			}
			// For a plain import, not reaching the end of the input marks the run as having
			// errors.
			if (! exportDataFileNameStemSpecified && ! rdbExportDestination && ! inputEssbaseFileNameSpecified &&
				 exportFileWriter == null && oluStatus.endOfInputFileReached() == false) {
				errorsOnImportExport = true;
				sb.append(": ");
				if (oluStatus.endOfInputFileReached() == false && exportFileWriter == null) {
					sb.append(" no input records were read due to an empty file or table, or not all input records were " +
						"read due to errors");
				}
				if (exportFileWriter != null && oluStatus.getExportRecordsWritten() == 0) {
					sb.append(" no output records were written due to errors");
				}
				if ((oluStatus.endOfInputFileReached() == false && oluStatus.getRecordsRejected() > 0) ||
					(exportFileWriter != null && oluStatus.getExportRecordsWritten() == 0)) {
					sb.append(";");
				}
				if (oluStatus.getRecordsRejected() > 0) {
					sb.append(" exceptions occurred, examine the exception file for more information");
				}
				if (exportFileWriter != null && oluStatus.getExportRecordsWritten() == 0) {
					sb.append(" examine the log and exception files for more information");
				}
				if (oluStatus.attributeDimensionInvalid()) {
					sb.append(" the attribute dimension loaded failed validation, examine the exception file for more information");
				}
			}
			sb.append(". ");
			if (exportDataFileNameStemSpecified) {
				if (oluStatus.getDataExportFilesWritten() <= 0) {
					sb.append(" with exceptions. No data output files were written. Examine log and exception file for more information.");
				}
				sb.append(oluStatus.getDataExportFilesWritten() + " data export " +
					((oluStatus.getDataExportFilesWritten() == 1) ? "file was" : "files were") + " written: ");
				sb.append(oluStatus.getDataExportFirstFileWritten() +
					((oluStatus.getDataExportFilesWritten() > 1) ?
						(" through " + oluStatus.getDataExportLastFileWritten()) : ""));
				sb.append(", " + oluStatus.getDataExportRecordsWritten() + " data export " +
					((oluStatus.getDataExportRecordsWritten() == 1) ? "record was" : "records were") + " written (total all files).");
				// A mismatch between records read and written is only reported as a warning. It
				// doesn't mark the run as failed.
				if (oluStatus.getDataExportRecordsRead() != oluStatus.getDataExportRecordsWritten()) {
					sb.append("WARNING: " + oluStatus.getDataExportRecordsRead() + " data export records were read, but " +
						oluStatus.getDataExportRecordsWritten() + " were written.");
				}
			} else if (exportFileWriter == null && ! rdbExportDestination) {
				if (! inputEssbaseFileNameSpecified) {
					sb.append(oluStatus.getRecordsRead() + " data " +
						((oluStatus.getRecordsRead() == 1) ? "record was" : "records were") +
						" read, " + oluStatus.getRecordsProcessed() + " data " +
						((oluStatus.getRecordsProcessed() == 1) ? "record was" : "records were") +
						" processed, " + Math.max(0, oluStatus.getRecordsProcessed() - oluStatus.getRecordsRejected()) +
						((oluStatus.getRecordsProcessed() - oluStatus.getRecordsRejected()) == 1 ? " was" : " were"));
					if (loadData == true) {
						sb.append(" accepted for loading (verify actual load with Essbase log files), ");
					} else {
						sb.append(" accepted, ");
					}
					sb.append(oluStatus.getRecordsRejected() + " " +
						((oluStatus.getRecordsRejected() == 1) ? "was" : "were") + " rejected.");
				}
			} else {
				sb.append(oluStatus.getExportRecordsWritten() + " export " +
					((oluStatus.getExportRecordsWritten() == 1) ? "record was" : "records were") + " written.");
			}
			// The summary is written to the log before the notification, and both files are closed
			// only after that.
			if (logFile != null) {
				logFile.println(sb);
			}
			if (! inputEssbaseFileNameSpecified && (oluStatus.endOfInputFileReached() == false || oluStatus.getRecordsRejected() > 0)) {
				oluNotify(19, sb.toString());
			} else {
				oluNotify(19, sb.toString());
			}
			if (logFile != null) {
				logFile.flush();
				logFile.close();
			}
			if (exceptionFile != null) {
				exceptionFile.flush();
				exceptionFile.close();
			}
		}
		// A failure in the final status write is logged, not thrown, so the status object is still
		// returned.
		if (loadRelationalStatusSpecified) {
			try {
				HspOLUStatusDB oluStatusDB = hspJS.getOLUStatusDB(sessionId);
				oluStatusDB.addOutlineLoadStatus(oluStatus, sessionId);
			} catch (Exception e) {
				oluError(0, "An exception occurred in trying to write status " +
					"information to the Planning RDB.");
			}
		}
		// Only non-utility runs with errors or rejected records log a failure message. Export runs
		// use code 21 and import runs use code 20.
		if (invokedAsUtility == false &&
			(errorsOnImportExport == true ||
			 oluStatus.getRecordsRejected() > 0) ) {
			if (exportFileWriter != null) {
				HspRuntimeException x = new HspRuntimeException("OutlineLoadUtility export operation failed.");
				oluError(21, x.getMessage());
				if (invokedAsUtility) {
					logger.throwing(x);
					throw x;
				}
			} else {
				HspRuntimeException x = new HspRuntimeException("OutlineLoadUtility import operation failed.");
				oluError(20, x.getMessage());
				if (invokedAsUtility) {
					logger.throwing(x);
					throw x;
				}
			}
		}
		return oluStatus;
	}

}
