/*
 * Builds Essbase DATAEXPORT calc scripts for one cube of a Planning application and runs them
 * through the FM DB's RunCalc in a fixed session. Each public generate overload first takes the
 * next path from the PlanningFilePathBuilder and stores it in the filePath and fileName fields. It
 * then calls a worker that writes a SET DataExportOptions block, a FIX over Essbase member
 * functions and a DATAEXPORT command aimed at that path plus ".txt". runScript and getFileName
 * return whatever fileName the latest generate call stored, so a generate call must come before
 * the run it belongs to. getNumberOfPotentialBlocksForDataExport multiplies the member counts of
 * the sparse dimensions mapped in a cube link.
 */
package com.brinera.planning.olap;

import com.brinera.awb.datasync.ale2csc.DataExportFileExistsException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.datasync.PlanningFilePathBuilder;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.utils.HspCubeLinkHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Utility class to export block or data from Essbase.
 */
public class HspEssbaseDataExporter {

	// -------------------------------------------------------------------------
	// constants
	// -------------------------------------------------------------------------

	/**
	 * Essbase DATAEXPORT syntax macros and constants
	 */
	public static final String DATAEXPORT_COL_HEADER = "DATAEXPORTCOLHEADER";
	public static final String DATAEXPORT_COLFORMAT_HEADER = "DATAEXPORTCOLFORMAT ON;";
	public static final String DATAEXPORT_DIM_HEADER = "DATAEXPORTDIMHEADER ON;";
	public static final String DATAEXPORT_DRYRUNON_HEADER = "DATAEXPORTDRYRUN ON;";
	/**
	 * The builders replace {0} with the timeout; with no positive timeout it becomes empty, giving
	 * "DATAEXPORTDRYRUN FAST ;".
	 */
	public static final String DATAEXPORT_FASTDRYRUNON_HEADER = "DATAEXPORTDRYRUN FAST {0};";
	public static final String DATAEXPORT_DRYRUNOFF_HEADER = "DATAEXPORTDRYRUN OFF;";
	public static final String DATAEXPORT_OVERWRITEFILEON_HEADER = "DATAEXPORTOVERWRITEFILE ON;";
	public static final String DATAEXPORT_OVERWRITEFILEOFF_HEADER = "DATAEXPORTOVERWRITEFILE OFF;";
	/**
	 * Written quoted after DATAEXPORT "File", so a generated line reads DATAEXPORT "File" ","
	 * "path.txt"  NULL;
	 */
	public static final String DATAEXPORT_DELIMETER = ",";
	public static final String DATAEXPORT_DEFAULT_EXT = ".txt";
	public static final String DATAEXPORT_START_HEADER = "SET DataExportOptions\n{";
	public static final String DATAEXPORT_END_HEADER = "};";
	public static final String DATAEXPORT_EXPORT_HEADER = "DATAEXPORT \"File\"";
	public static final String DATAEXPORT_EXPORT_MISSING_INDICATOR = "NULL";
	public static final String DATAEXPORT_FILE_EXT = ".txt";
	/**
	 * Result code of an EssbaseException that runScript turns into DataExportFileExistsException.
	 */
	private static final long DATAEXPORT_FILE_EXISTS = 1012857;

	private static final HspODLLogger logger = HspODLLogger.getLogger();



	// -------------------------------------------------------------------------
	// private attributes
	// -------------------------------------------------------------------------
	private HspJS hspJS;
	private String cubeName;
	/**
	 * Path from the latest generate call, without extension; every public generate overload
	 * overwrites it.
	 */
	private String filePath;
	/**
	 * Name part of filePath, returned by runScript and getFileName; null until a generate call
	 * sets it.
	 */
	private String fileName;
	private PlanningFilePathBuilder filePathBldr;
	private HspCubeLinkDB hspCLDB;
	private HspFMDB hspFMDB;
	private HspDEDB hspDEDB;

	/**
	 * Session id passed to every DB lookup, member function call and RunCalc.
	 */
	private int internalSessionId;

	// -------------------------------------------------------------------------
	// constructor(s)
	// -------------------------------------------------------------------------
	/**
	 * Constructs a HspEssbaseDataExporter.
	 * 
	 * @param hspJS
	 *            HspJS
	 * @param cubeName
	 *            String
	 * @param sessionId
	 *            int
	 */
	public HspEssbaseDataExporter(HspJS hspJS, String cubeName, int sessionId) {
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
		HspUtils.verifyArgumentNotNull(cubeName, "cubeName");
		this.hspJS = hspJS;
		this.cubeName = cubeName;
		this.internalSessionId = sessionId;
		// DB handles are fetched once for this session and shared by all later calls.
		hspCLDB = hspJS.getCubeLinkDB(sessionId);
		hspFMDB = hspJS.getFMDB(sessionId);
		hspDEDB = hspJS.getDEDB(sessionId);
		// Rejects cubes unknown to the application, so the later getCube(cubeName) calls in the
		// builders have a cube to read.
		if (hspDEDB.getCube(cubeName) == null) {
			throw new IllegalArgumentException("Cube is not a valid cube for this application");
		}

		String olapPathSeparator = "/"; // default
		// The application property, when set, replaces the default "/" separator that the path
		// builder uses.
		if (hspJS != null && hspJS.getAppProperty("OLAP_PATH_SEPARATOR") != null) {
			olapPathSeparator = hspJS.getAppProperty("OLAP_PATH_SEPARATOR");
		}
		filePathBldr = new PlanningFilePathBuilder(hspJS.getAppName(), cubeName, olapPathSeparator);
	}

	// -------------------------------------------------------------------------
	// public methods
	// -------------------------------------------------------------------------

	public String generateExportScriptUsingTemplate(String columnDimension, String fixMemberList) {
		// Fills a static template by text replacement; a null or blank fix list picks the template
		// with no FIX block.
		HspUtils.verifyArgumentNotNull(columnDimension, "columnDimension");
		String exportScript = exportScriptTemplate;
		if (fixMemberList == null || fixMemberList.trim().length() < 1)
			exportScript = exportScriptTemplateNoFix;

		// Overwrites the shared path fields, so a following runScript returns this file's name.
		filePath = filePathBldr.getNextFilePath();
		fileName = filePathBldr.getFileName(filePath);

		exportScript = HspUtils.replace(exportScript, "%COL_DIM%", columnDimension);
		// The no-FIX template has no %FIX_MEMBER_LIST% placeholder, so this step only changes the
		// FIX template.
		exportScript = HspUtils.replace(exportScript, "%FIX_MEMBER_LIST%", fixMemberList);
		// For example, a path ending in "x" is written as "x.txt" in the script.
		exportScript = HspUtils.replace(exportScript, "%EXPORT_FILE%", filePath + DATAEXPORT_FILE_EXT);
		return exportScript;
	}

	/**
	 * Generates an export script for the given cube link.
	 * 
	 * @param cubeLink
	 *            HspCubeLink
	 * 
	 * @return String
	 */
	public String generateExportScript(HspCubeLink cubeLink) {
		// Plain export; the -1 timeout is only read when dryRun is true.
		return generateExportScript(cubeLink, false, -1);
	}

	public String generateExportScript(HspCubeLink cubeLink, boolean dryRun, long dryRunTimeout) {
		filePath = filePathBldr.getNextFilePath();
		fileName = filePathBldr.getFileName(filePath);
		// The path already carries ".txt", so the worker sees a dot and does not append a second
		// extension.
		return generateExportScript(cubeLink, filePath + DATAEXPORT_FILE_EXT, dryRun, dryRunTimeout);
	}

	/**
	 * Exports the data based on the specified cube link.
	 * 
	 * @param cubeLink
	 *            HspCubeLink
	 * @return String
	 * @throws Exception
	 */
	public String export(HspCubeLink cubeLink) throws Exception {
		// Generating picks a new file; runScript then reports that file's name.
		String expScript = generateExportScript(cubeLink);
		if (logger.isLogFinestEnabled()) {
			logger.finest("Export Script: \n {0}", expScript);
		}
		return runScript(expScript);
	}

	public String runScript(String script) throws Exception {
		try {
			// Runs the script as a calc on this application and cube within the stored session.
			hspFMDB.RunCalc(internalSessionId, hspJS.getAppName(), cubeName, script);
		} catch (InvalidCalcException ee) {
			if (logger.isLogFinestEnabled()) {
				logger.finest("Data Extract calculation script failed: ");
				logger.finest(script);
			}

			// Only an EssbaseException cause with the file-exists result code becomes
			// DataExportFileExistsException; any other calc failure is rethrown unchanged.
			if ((ee.getInnerException() instanceof EssbaseException)
					&& (((EssbaseException) ee.getInnerException()).getResultCode() == DATAEXPORT_FILE_EXISTS)) {
				throw new DataExportFileExistsException();
			}
			throw ee;
		}
		// Returns the field set by the last generate call, not a value taken from the script
		// argument.
		return fileName;
	}

	/**
	 * Generates an export calc script based on the cube link and the specified file name.
	 * 
	 * @param cubeLink
	 *            HspCubeLink
	 * @param fileName
	 *            String
	 * @return String
	 */
	public String generateExportScript(HspCubeLink cubeLink, String fileName, boolean dryRun, long dryRunTimeout) {
		HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
		HspUtils.verifyArgumentNotNull(fileName, "fileName");

		// Any dot counts as an extension: "dir.v2/out" gets no ".txt" appended, while "dir/out"
		// becomes "dir/out.txt".
		boolean hasExtension = fileName.lastIndexOf(".") != -1;

		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		int planType = cubeLink.getPlanType();

		// Root of the cube link's column dimension, used as the header only when no smart-list
		// mapping supplies one; it may be null.
		HspDimension colDim = hspDEDB.getDimRoot(cubeLink.getColumnDimId());
		String colHeader = "";
		StringBuilder fixMembers = new StringBuilder();

		out.println(DATAEXPORT_START_HEADER);
		out.println(DATAEXPORT_COLFORMAT_HEADER);
		out.println(DATAEXPORT_DIM_HEADER);
		// Dry run with timeout 30 writes "DATAEXPORTDRYRUN FAST 30;", with timeout 0 or -1
		// "DATAEXPORTDRYRUN FAST ;", and without dry run "DATAEXPORTDRYRUN OFF;".
		out.println(dryRun ? (dryRunTimeout > 0 ? HspUtils.replace(DATAEXPORT_FASTDRYRUNON_HEADER, "{0}", Long.toString(dryRunTimeout)) : HspUtils.replace(DATAEXPORT_FASTDRYRUNON_HEADER, "{0}", "")) : DATAEXPORT_DRYRUNOFF_HEADER);
		HspCubeLink.DimMapping dm = null;
		try {
			HspCubeLink.DimMapping dimMappings[] = cubeLink.getLinkedMappings();
			for (int i = 0; i < dimMappings.length; i++) {
				dm = dimMappings[i];
				HspDimension dim = hspDEDB.getDimRoot(dm.getDimId());
				// Density 0 is treated as dense; fillSparseDimMemberMap treats 1 as sparse.
				boolean isDense = dim.getDensity(planType) == 0;
				HspMbrSelection mbrSelection = dm.getMbrSelection();
				HspFormMember mbrs[] = mbrSelection.getMemberSelections();

				// link type 4 is a smartlist binding
				if (dm.getLinkType() == 4) {
					//determine the column header.
					if (isDense && (dim.getDimId() == cubeLink.getColumnDimId())) {
						// A link type 4 mapping sets the header only on the dense column
						// dimension, and adds its member to FIX only when exactly one member is
						// selected, so a larger selection contributes nothing to FIX.
						colHeader = dim.getName();
						if (mbrs != null && mbrs.length == 1) {
							appendToFixMember(fixMembers, HspCubeLinkHelper.getEssbaseFunction(mbrs[0], hspJS, cubeLink.getPlanType(), internalSessionId));
						}
					} else {
						//throw error as SmartList should only applied to the column dimension
						throw new HspRuntimeException("MSG_CL_ERROR__INVALID_SMARTLIST_BINDING");
					}
				} else {
					//get function of the selected member
					if (mbrs != null && mbrs.length > 0) {
						// Every selected member adds its Essbase function string;
						// appendToFixMember skips null strings.
						for (int j = 0; j < mbrs.length; j++)
							appendToFixMember(fixMembers, HspCubeLinkHelper.getEssbaseFunction(mbrs[j], hspJS, cubeLink.getPlanType(), internalSessionId));
					}
				}
			}
			// POVs of the Planning cube only add FIX members; their density is not checked and
			// they never set the header.
			HspCubeLink.DimMapping povDimMappings[] = cubeLink.getPOVsOfPlanningCube();
			for (int i = 0; i < povDimMappings.length; i++) {
				dm = povDimMappings[i];
				HspMbrSelection mbrSelection = dm.getMbrSelection();
				HspFormMember mbrs[] = mbrSelection.getMemberSelections();
				//get function of the selected member
				if (mbrs != null && mbrs.length > 0) {
					for (int j = 0; j < mbrs.length; j++)
						appendToFixMember(fixMembers, HspCubeLinkHelper.getEssbaseFunction(mbrs[j], hspJS, cubeLink.getPlanType(), internalSessionId));
				}
			}
		} catch (Exception e) {
			// Any failure in both loops, including the smart-list binding error above, is logged
			// and replaced by INVALID_DIMMAP_SEL with the original message under SELECTION; the
			// exception is not passed on as a cause.
			logger.throwing(e);
			Properties props = new Properties();
			props.setProperty("SELECTION", String.valueOf(e.getMessage()));
			throw new HspRuntimeException("MSG_CL_ERORR__INVALID_DIMMAP_SEL", props);
		}

		//no column header from a smartlist mapping, fall back to the column dimension of the cube link
		if (colHeader.length() == 0) {
			// Fallback header is the cube link's column dimension; without it the script cannot
			// name a column header, so the method stops here.
			if (colDim == null)
				throw new HspRuntimeException("MSG_CL_ERROR__NO_DENSE_DIMS");
			colHeader = colDim.getName();
		}
		logger.finest("Column dimension:  {0}", colHeader);
		// For example, a dimension named Period gives: DATAEXPORTCOLHEADER "Period";
		out.println(DATAEXPORT_COL_HEADER + " \"" + colHeader + "\";");
		// Overwrite is always on in built scripts; only the no-FIX template turns it off.
		out.println(DATAEXPORT_OVERWRITEFILEON_HEADER);
		out.println(DATAEXPORT_END_HEADER);
		out.println();
		// Members "A" and "B" give "FIX (A,B)"; with no members the script holds "FIX ()".
		out.print("FIX (");
		out.print(fixMembers.toString());
		out.println(")");
		out.print(DATAEXPORT_EXPORT_HEADER);
		out.print(" \"");
		out.print(DATAEXPORT_DELIMETER);
		out.print("\" \"");
		// For example, "/x/y" gives: DATAEXPORT "File" "," "/x/y.txt"  NULL;
		out.print(fileName);
		if (!hasExtension) {
			out.print(DATAEXPORT_FILE_EXT);
		}
		out.print("\"  ");
		out.print(DATAEXPORT_EXPORT_MISSING_INDICATOR);
		out.println(";");
		out.println("ENDFIX");

		out.flush();

		return sw.toString();
	}

	public String generateExportScript(String fixMembers, String excludeMembers, String colHeader, boolean dryRun, long dryRunTimeout) {
		// Raw-string variant: picks a new path, then builds from the caller's FIX and EXCLUDE text
		// as given.
		filePath = filePathBldr.getNextFilePath();
		fileName = filePathBldr.getFileName(filePath);
		return generateExportScript(fixMembers, excludeMembers, colHeader, filePath + DATAEXPORT_FILE_EXT, dryRun, dryRunTimeout);
	}

	/**
	 * Generates an export calc script.
	 * 
	 * @param fixMembers
	 *            String
	 * @param excludeMembers
	 *            String
	 * @param colHeader
	 *            String
	 * @param fileName
	 *            String
	 * @return String
	 */
	private String generateExportScript(String fixMembers, String excludeMembers, String colHeader, String fileName, boolean dryRun, long dryRunTimeout) {
		// The fix string is inserted verbatim; excludeMembers may be null, in which case no
		// EXCLUDE block is written.
		HspUtils.verifyArgumentNotNull(fixMembers, "mbrListToFixOn");
		HspUtils.verifyArgumentNotNull(fileName, "fileName");

		// Without a header, the Account root is used, but only if it is dense in this cube's plan
		// type; a sparse Account leaves no header and raises an error.
		if (colHeader == null || colHeader.length() == 0) {
			HspDimension dim = hspDEDB.getDimRoot(HspConstants.kDimensionAccount);
			int planType = hspDEDB.getCube(cubeName).getPlanType();
			if (dim.getDensity(planType) != 0) {
				// dimension is sparse, throws error
				throw new HspRuntimeException("MSG_ERROR_COLHEADER_DIM_MISSING_FOR_DATA_EXPORT");
			}
			colHeader = dim.getName();
		}
		logger.finest("Column dimension:  {0}", colHeader);

		return generateCalcScript(fixMembers, excludeMembers, colHeader, fileName, dryRun, dryRunTimeout);
	}

	/**
	 * Generates an export calc script.
	 * 
	 * @param mbrSel
	 *            HspMbrSelection
	 * @return String
	 */
	public String generateExportScript(HspMbrSelection mbrSel, boolean dryRun, long dryRunTimeout) {
		filePath = filePathBldr.getNextFilePath();
		fileName = filePathBldr.getFileName(filePath);
		return generateExportScript(mbrSel, filePath + DATAEXPORT_FILE_EXT, dryRun, dryRunTimeout);
	}
	
	private String generateExportScript(HspMbrSelection mbrSel, String fileName, boolean dryRun, long dryRunTimeout) {
		HspUtils.verifyArgumentNotNull(mbrSel, "mbrSel");
		HspUtils.verifyArgumentNotNull(fileName, "fileName");

		String colHeader = null;
		StringBuilder fixMembers = new StringBuilder();

		// A dense Account supplies the header up front; otherwise the first selected member whose
		// dimension is dense supplies it. For example, with Account sparse and selections on a
		// sparse Entity then a dense Period, the header is Period's name.
		HspDimension dim = hspDEDB.getDimRoot(HspConstants.kDimensionAccount);
		int planType = hspDEDB.getCube(cubeName).getPlanType();
		if (dim.getDensity(planType) == 0) {
			// dimension is dense, use it as column header
			colHeader = dim.getName();
		}

		try {
			HspFormMember mbrs[] = mbrSel.getMemberSelections();
			if (mbrs != null && mbrs.length > 0) {
				for (int j = 0; j < mbrs.length; j++) {
					// look for a dense dimension until a column header is found
					if (colHeader == null) {
						dim = hspDEDB.getDimRoot(mbrs[j].getDimId());
						if (dim.getDensity(planType) == 0) {
							// found a dense dimension for column header
							colHeader = dim.getName();
						}
					}
					// Every member goes into FIX, whether or not it supplied the header.
					appendToFixMember(fixMembers, HspCubeLinkHelper.getEssbaseFunction(mbrs[j], hspJS, planType, internalSessionId));
				}
			}
		} catch (Exception e) {
			// Unlike the cube-link builder, this wraps the failure with the cause and the
			// selection's text.
			logger.throwing(e);
			Properties props = new Properties();
			props.setProperty("SELECTION", mbrSel.toString());
			throw new HspRuntimeException("MSG_ERORR_INVALID_SEL_FOR_DATA_EXPORT", props, e);
		}

		// check if a column header has found
		if (colHeader == null || colHeader.length() == 0) {
			// no column header, throws error
			throw new HspRuntimeException("MSG_ERROR_COLHEADER_DIM_MISSING_FOR_DATA_EXPORT");
		}
		logger.finest("Column dimension Name:  {0}", colHeader);

		// Null excludes means no EXCLUDE block.
		return generateCalcScript(fixMembers.toString(), null, colHeader, fileName, dryRun, dryRunTimeout);
	}

	/**
	 * Generates an export calc script.
	 * 
	 * @param fixMembers
	 *            String
	 * @param excludeMembers
	 *            String
	 * @param colHeader
	 *            String
	 * @param fileName
	 *            String
	 * @return String
	 */
	private String generateCalcScript(String fixMembers, String excludeMembers, String colHeader, String fileName, boolean dryRun, long dryRunTimeout) {
		HspUtils.verifyArgumentNotNull(fixMembers, "fixMembers");
		HspUtils.verifyArgumentNotNull(colHeader, "colHeader");
		HspUtils.verifyArgumentNotNull(fileName, "fileName");

		// Same dot rule as the cube-link builder: any dot in the name suppresses the ".txt"
		// suffix.
		boolean hasExtension = fileName.lastIndexOf(".") != -1;

		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);

		out.println(DATAEXPORT_START_HEADER);
		out.println(DATAEXPORT_COLFORMAT_HEADER);
		out.println(DATAEXPORT_DIM_HEADER);
		// Same dry-run choice as the cube-link builder: FAST with the timeout if positive, FAST
		// with an empty value otherwise, and OFF when not a dry run.
		out.println(dryRun ? (dryRunTimeout > 0 ? HspUtils.replace(DATAEXPORT_FASTDRYRUNON_HEADER, "{0}", Long.toString(dryRunTimeout)) : HspUtils.replace(DATAEXPORT_FASTDRYRUNON_HEADER, "{0}", "")) : DATAEXPORT_DRYRUNOFF_HEADER);
		out.println(DATAEXPORT_COL_HEADER + " \"" + colHeader + "\";");
		out.println(DATAEXPORT_OVERWRITEFILEON_HEADER);
		out.println(DATAEXPORT_END_HEADER);
		out.println();
		out.print("FIX (");
		out.print(fixMembers);
		out.println(")");
		// EXCLUDE opens inside FIX and closes with ENDEXCLUDE before ENDFIX; an empty but non-null
		// string still writes "EXCLUDE ()".
		if (excludeMembers != null) {
			out.print("EXCLUDE (");
			out.print(excludeMembers);
			out.println(")");
		}
		out.print(DATAEXPORT_EXPORT_HEADER);
		out.print(" \"");
		out.print(DATAEXPORT_DELIMETER);
		out.print("\" \"");
		out.print(fileName);
		if (!hasExtension) {
			out.print(DATAEXPORT_FILE_EXT);
		}
		out.print("\"  ");
		out.print(DATAEXPORT_EXPORT_MISSING_INDICATOR);
		out.println(";");
		if (excludeMembers != null)
			out.println("ENDEXCLUDE");
		out.println("ENDFIX");

		out.flush();

		return sw.toString();
	}

	/**
	 * Returns the number of potential blocks for data export
	 * --------------------------------------------------------
	 * To compute the number of potential Blocks for the Cube Link, we:
	 * 1.  Gets all potential mbrs for all sparse dimensions mapped in the cube link
	 * 2.  number of potential blocks for data export
	 *     will equal the cartesian product of all sparse Dimension Members In The Cube Link
	 * 
	 * @param cubeLink
	 *            HspCubelink
	 * @return long  the number of potential blocks for data export
	 */
	public long getNumberOfPotentialBlocksForDataExport(HspCubeLink cubeLink) {

		HashMap<Integer,Vector<HspFormMember>> dimMemMap = new HashMap<Integer,Vector<HspFormMember>>();
		// Linked mappings and then POVs fill one map keyed by dimension id; a POV on an already
		// mapped dimension replaces that entry through put.
		fillSparseDimMemberMap(cubeLink, cubeLink.getLinkedMappings(), dimMemMap);
		//account for any POVs of Planning Cube
		fillSparseDimMemberMap(cubeLink, cubeLink.getPOVsOfPlanningCube(), dimMemMap);
		
		// For example, 3 sparse Entity members and 4 sparse Product members give 12 blocks; with
		// no sparse entries the result is 1, and an entry whose function expands to no members
		// makes it 0.
		long numBlocks = 1;
        for (Vector<HspFormMember> mbrsInSparseDim : dimMemMap.values()){
            numBlocks *= mbrsInSparseDim.size(); 
        }
		return numBlocks;
	}

	/**
	 * Collects the selected members of each sparse dimension mapped in the cube link
	 * @param cubeLink HspCubeLink
	 * @param dimMappings DimMapping[]
	 * @param dimMemMap HashMap<Integer,Vector<HspFormMember>>
	 */
	private void fillSparseDimMemberMap(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMappings[], HashMap<Integer,Vector<HspFormMember>> dimMemMap) {
		HspCubeLink.DimMapping dm = null;
		
		try {
			for (int i = 0; i < dimMappings.length; i++) {
				dm = dimMappings[i];
				HspDimension dim = hspDEDB.getDimRoot(dm.getDimId());
				//only look for sparse dimension
				if(dim.getDensity(cubeLink.getPlanType())==1){
					HspMbrSelection mbrSelection = dm.getMbrSelection();
					HspFormMember mbrs[] = mbrSelection.getMemberSelections();				
					Vector<HspFormMember> members = new Vector<HspFormMember>(mbrs != null ? mbrs.length : 0);
					if( mbrs != null &&  mbrs.length > 0){
						for(int j = 0; j < mbrs.length;j++){
							// members selected through a function are expanded
							if(mbrs[j].getQueryType() != HspConstants.ESS_QUERY_UNSPECIFIED){
								// Members chosen through a function are expanded into the members
								// it evaluates to, so each counts separately; plain members count
								// once.
								members.addAll(hspJS.getFMDB(internalSessionId).evaluateFunction(new HspFormCell(mbrs[j]), mbrs[j].getQueryType(), cubeLink.getPlanType(), true,internalSessionId));
							}else{
								members.add(mbrs[j]);
							}
						}
						// Only dimensions with at least one selection get an entry, so unselected
						// dimensions do not affect the product.
						dimMemMap.put(dm.getDimId(), members);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null member selection, becomes INVALID_DIMMAP_SEL with the
			// message under SELECTION.
			logger.throwing(e);
			Properties props = new Properties();
			props.setProperty("SELECTION", String.valueOf(e.getMessage()));
			throw new HspRuntimeException("MSG_CL_ERORR__INVALID_DIMMAP_SEL", props);
		}
	}

	/**
	 * Comma-joins the strings and skips nulls: appending "A", null, then "B" gives "A,B".
	 */
	private void appendToFixMember(StringBuilder fixMembers, String text) {
		if (text != null) {
			if (fixMembers.length() > 0) {
				fixMembers.append(",");
			}
			fixMembers.append(text);
		}
	}

	/**
	 * Name from the latest generate call, or null before any.
	 */
	public String getFileName() {
		return fileName;
	}

	// -------------------------------------------------------------------------
	// private attributes
	// -------------------------------------------------------------------------
	private static final String exportScriptTemplate = DATAEXPORT_START_HEADER + "\n" + DATAEXPORT_COLFORMAT_HEADER + "\n" + DATAEXPORT_DIM_HEADER + "\n" + DATAEXPORT_DRYRUNOFF_HEADER + "\n" + DATAEXPORT_COL_HEADER + " \"%COL_DIM%\";\n" + DATAEXPORT_OVERWRITEFILEON_HEADER 
	+ "\n" + DATAEXPORT_END_HEADER + "\n" 
	+"FIX (%FIX_MEMBER_LIST%)\n" +
			"    " + DATAEXPORT_EXPORT_HEADER +" \"" + DATAEXPORT_DELIMETER + "\" \"%EXPORT_FILE%\" \"#MI\";\n" +
			"ENDFIX;";
	
	/**
	 * Both templates end the export line with "#MI" where the builders write NULL; this variant
	 * has no FIX block and turns file overwrite off.
	 */
	private static final String exportScriptTemplateNoFix = DATAEXPORT_START_HEADER + "\n" + DATAEXPORT_COLFORMAT_HEADER + "\n" + DATAEXPORT_DIM_HEADER + "\n" + DATAEXPORT_DRYRUNOFF_HEADER + "\n" + DATAEXPORT_COL_HEADER + " \"%COL_DIM%\";\n" + DATAEXPORT_OVERWRITEFILEOFF_HEADER 
	+ "\n" + DATAEXPORT_END_HEADER + "\n" 
	+DATAEXPORT_EXPORT_HEADER +" \"" + DATAEXPORT_DELIMETER + "\" \"%EXPORT_FILE%\" \"#MI\";\n";
}
