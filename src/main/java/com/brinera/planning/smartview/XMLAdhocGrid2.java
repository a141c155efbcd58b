/*
 * Extends XMLFormGrid to run ad hoc commands against one plan type or, when built with a metadata
 * members map, against member metadata. Command parsing fills ordered lists of row, column and POV
 * dimension names and a member array for each dimension. These come from direct calls, from
 * default layouts, or from range elements whose pipe-delimited values and types are laid out by
 * cell ordinal (row times numSavedCols plus column). initAdhocHelper hands the lists to an
 * HspAdHocHelper once; the helper then builds the form grid and runs zoom, pivot, keep-only and
 * remove-only on the member recorded in pivotZoomInfo. Saving writes dirty cells, supporting
 * details and cell notes through the form database, or creates and updates members and their
 * properties in metadata mode. Order matters: set preferences, dimensions and the slice size
 * before parsing range elements, and parse before loading or saving.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidGridException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.metadata.HspMDConstants;
import com.brinera.planning.metadata.HspMDMember;
import com.brinera.planning.metadata.HspMDMembersMap;
import com.brinera.planning.metadata.IMDMemberHelper;
import com.brinera.planning.metadata.MDMemberHelper;
import com.brinera.planning.metadata.MDMembers.MDMember;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.olap.IHspAdHocHelper;
import com.brinera.planning.sql.HspAdHocOptions;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.utils.HspCellValueConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class provides additional methods to process Adhoc commands.
 */
public final class XMLAdhocGrid2 extends XMLFormGrid {
	
	
	public static final int ADHOC_GRID_TYPE = 32;
	//commands used for ad hoc grids
	public static final String ADHOC_VALIDATE_QUERY = "ValidateQuery";
	public static final String ADHOC_GET_DEFAULT_CUBE_VIEW = "GetDeafaultCubeView";
	public static final String ADHOC_VALIDATE_CUBE_VIEW = "ValidateCubeView";
	public static final String ADHOC_PROCESS_FREE_FORM_GRID = "ProcessFreeFormGrid";
	public static final String ADHOC_EXECUTE_QUERY = "ExecuteQuery";
	public static final String ADHOC_REFRESH = "Refresh";
	public static final String ADHOC_WRITE_BACK = "WriteBack";
	public static final String ADHOC_POV2GRID = "POVtoGrid";
	public static final String ADHOC_ZOOM_OUT = "ZoomOut";
	public static final String ADHOC_GRID2POV = "GridToPOV";
	public static final String ADHOC_PIVOT = "Pivot";
	public static final String ADHOC_ZOOM_IN = "ZoomIn";
	public static final String ADHOC_SAVE_ADHOC_GRID = "SaveAdHocGrid";
	public static final String ADHOC_GET_DEFAULT_GRID = "GetDefaultGrid";
	public static final String ADHOC_GET_DEFAULT_POV = "GetDefaultPOV";
	public static final String ADHOC_GET_DIMENSIONS_INFO = "GetDimensionsInfo";
	public static final String ADHOC_GET_VALS = "GetVals";
	public static final String ADHOC_SET_VALS = "SetVals";
	public static final String ADHOC_VAlIDATE_MBRS = "ValidateMembers";
	//response xml tags
	private static final String DIM = "dim";
	private static final String DIMS = "dims";
	private static final String MBRS = "mbrs";
	private static final String ATTS = "atts";
	private static final String GEN = "gen";
	private static final String MBR_DESC = "mbrDesc";
	private static final String SELECTED_MBR = "selectedMbr";

	/**
	 * Suffix that marks a staged new member name in metadata mode. Only the metadata constructor
	 * sets it, so it stays null otherwise. saveMetaDataGrid and loadMetaDataProperties strip it
	 * from names that end with it.
	 */
	private String newMemberSuffix;

	/**
	 * Starting value for nMaxAllowedRows; setMaxRows replaces it for a given grid.
	 */
	public static final int MAX_ALLOWED_ROWS = -1; // all
	public static final int MAX_ALLOWED_COLS = -1; // all

	public static final String ADHOC_PIVOT_TYPE_ROW2COL = "row2col";
	public static final String ADHOC_PIVOT_TYPE_COL2ROW = "col2row";
	/**
	 * Orientation strings. POV2Grid compares them ignoring case; the eight-argument addDimElement
	 * compares them exactly.
	 */
	public static final String ADHOC_PIVOT_TO_ROW = "row";
	public static final String ADHOC_PIVOT_TO_COL = "col";

	//values of the last processed range element
	public String[] valuesAr;
	//types of the last processed range element
	private String[] typesAr;
	
	
	//adHocHelper object is used to perform other operations like pivot, zoomin, out ect.
	IHspAdHocHelper adHocHelper;

	/**
	 * Plan type passed to every dimension lookup and form definition built here; the metadata
	 * constructor sets it to 0.
	 */
	int planType;
	/**
	 * Object name written into the audit records that saveDataGrid creates for cell and supporting
	 * detail changes.
	 */
	private static final String ADHOC_WRITEBACK = "Adhoc Writeback Grid";

	//current alias table
	HspAliasTable alsTbl;
	
	//column and row indexes
	Integer[] colIndexes;
	Integer[] rowIndexes;

	
	/**
	 * Class used to hold range element info - start - end -values - types
	 */
	class AdHocRangeElement {
		/**
		 * Ordinal of the first cell of the range, kept as text. It is parsed with Integer.parseInt
		 * only when the range is processed, so a non-numeric value fails at that point and not
		 * when it is stored.
		 */
		public String start;

		public String end;

		/**
		 * Pipe-delimited cell values. Inside a value, ^p stands for a literal pipe and ^c for a
		 * caret; the range parsers decode both.
		 */
		public String vals;

		/**
		 * Pipe-delimited type codes, one for each value. CellType.fromXMLType turns each code into
		 * the int type that the range parsers test.
		 */
		public String types;

		public AdHocRangeElement(final String start, final String end, final String vals, final String types) {
			this.start = start;
			this.end = end;
			this.vals = vals;
			this.types = types;
		}
	}

	/**
	 * ZoomInfo class contains information that is stored while parsing the xml
	 * and which is related to a zoom/pivot operation
	 */
	class PivotZoomInfo {
		/**
		 * The dimension the zoom/pivot was performed on
		 */
		public String dim;

		/**
		 * Member index on which zoom/pivot was performed
		 */
		public int mbrIndex;

		/**
		 * axis on which the member was found
		 */
		public int accessType;

		public PivotZoomInfo(final String dim, final int mbrIndex,
				final int accessType) {
			this.dim = dim;
			this.mbrIndex = mbrIndex;
			this.accessType = accessType;
		}
	}

	//keys are dim names they map to arrays of members
	class MembersMap extends HashMap<String,String[]> {
	}

	//unknown members by dimension name
	HashMap unknownMembersMap = new HashMap();
	
	// form name
	String formName; 
	
	/**
	 * Holds whatever setMaxRows gives, starting at -1; getMaxAllowedRows reads it back.
	 */
	int nMaxAllowedRows = XMLAdhocGrid2.MAX_ALLOWED_ROWS;

	int nMaxAllowedCols = XMLAdhocGrid2.MAX_ALLOWED_COLS;
	
	//serves indication to do specific operation when needed.
	int zoomInOrd;

	/**
	 * Cell ordinal of a requested zoom out, like zoomInOrd and pivotOrd. The private
	 * setZoomPivotInfo treats zero as not requested.
	 */
	int zoomOutOrd;

	int pivotOrd;
	/**
	 * Set while range cells are parsed, when a member cell's ordinal matches one of the three
	 * ordinals above. While it is null, ZoomIn returns without doing anything and grid2POV throws
	 * IllegalStateException.
	 */
	PivotZoomInfo pivotZoomInfo;

	//holds preference object for the current operation
	private adHocPrefs prefs;
	

	//bInit is used to initialize adhoc helper op dims objects.
	boolean bInit = false;

	private HashSet<HspDimension> usedDimesions;
	
	/**
	 * Id of a row dimension moved within the row axis, or -1. The eight-argument addDimElement
	 * sets it, and addMbrsForAxis reads it to reorder the rows before members are added to the
	 * form definition.
	 */
	private int rowMovedDimId = -1;

	private int colMovedDimId = -1;	
	
	//stores object of metadata info
	private MetaDataElement cellsInfo;

	//md member map is used when working with planning metadata.
	private HspMDMembersMap mdMembersMap;

	/**
	 * Read once in the constructor. Together with freeFormMode it makes saveMetaDataGrid apply
	 * every value on a row instead of only dirty cells, and it makes getParentMbr fall back to the
	 * dimension root when a parent name is unknown.
	 */
	private final boolean bParityMode;


	/**
	 * Creates an ad hoc grid for the given plan type
	 * @param hspJS the planning server object
	 */
	public XMLAdhocGrid2(final HspJS hspJS, final int planType, final HspBaseMsgs baseMsgs, final int sessionId) {
		this.hspJS = hspJS;
		this.sessionId = sessionId;
		this.planType = planType;
		// Each database facade is fetched for this session once here; every later lookup goes
		// through these references.
		this.hspDEDB = hspJS.getDEDB(sessionId);
		this.hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
		this.hspAliasDB = hspJS.getAlsDB(sessionId);
		this.adHocHelper = new HspAdHocHelper(hspJS, planType, sessionId);
		this.auditRecords = new ArrayList<HspAuditRecord>();
		this.userId = hspJS.getMyUserId(sessionId);
		this.hspAuditDB = hspJS.getAuditDB(sessionId);
		this.auditor = this.hspAuditDB.getAuditor();
		this.auditMsgs = this.hspAuditDB.getAuditMsgs();
		this.auditManager = this.hspAuditDB.getAuditManager();
		// The flag obtained here decides whether saveDataGrid creates audit records and posts
		// them.
		this.auditData = this.auditManager.getAuditData(null, null);
		this.usedDimesions = new HashSet<HspDimension>();
		this.cellsInfo = new MetaDataElement();
		this.planType = planType;
		this.hspBaseMsgs = baseMsgs;
		
		// The property is read with a default of "true", so parity mode is on unless the
		// application turns it off.
		bParityMode = MDUtils.getBooleanAppProperty(
					(HspJSImpl) hspJS,
					"SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE",
					"true", sessionId);
	}

	public XMLAdhocGrid2(final HspJS hspJS,
			final HspMDMembersMap mdMembersMap, final HspBaseMsgs baseMsgs, final int sessionId) {
		// Runs the plan-type constructor with plan type 0, so alias tables, audit objects and
		// parity mode are set up the same way.
		this(hspJS, 0, baseMsgs, sessionId);
		// A non-null map puts the whole object into metadata mode, because isMetaDataMode only
		// tests this field.
		this.mdMembersMap = mdMembersMap;
		this.newMemberSuffix = MDMember.getNewMemberSuffix((HspJSImpl)hspJS, sessionId);
		// Replaces the helper built by the delegated constructor with one bound to the metadata
		// dimension.
		this.adHocHelper = new HspAdHocHelper(hspJS, mdMembersMap.getMDdim(),
				32767, sessionId);
	}

	
	/**
	 * Sets information about a zoom/pivot operation
	 * 
	 * @param dim
	 *            the dimension the zoom/pivot was performed on
	 * @param mbrIndex
	 *            the member index that was clicked
	 * @param accessType
	 *            the axis on which the member was found
	 */
	protected void setZoomPivotInfo(final String dim, final int mbrIndex,
			final int accessType) {
		// Overwrites any earlier info, so the last matching cell parsed wins.
		pivotZoomInfo = new PivotZoomInfo(dim, mbrIndex, accessType);

	}

	public void addColDimMembers(final String dimName, final String[] mbrs) {
		// The name is resolved through the current alias table, so an alias from the client is
		// stored as the dimension's real name. An unresolved name is ignored without error. A
		// repeated dimension is appended to colDims again and its member array is replaced.
		final HspDimension dim = hspDEDB.getDimFromNameOrAlias(dimName, planType,
				getAlsTblId(), sessionId);
		if (dim != null) {
			colDims.add(dim.getName());
			colDimMembers.put(dim.getName(), mbrs);

		}
	}

	public void addRowDimMembers(final String dimName, final String[] mbrs) {
		// Same resolution as addColDimMembers, applied to the row axis.
		final HspDimension dim = hspDEDB.getDimFromNameOrAlias(dimName, planType,
				getAlsTblId(), sessionId);
		if (dim != null) {
			rowDims.add(dim.getName());
			rowDimMembers.put(dim.getName(), mbrs);

		}
	}

	public void addPovDimMember(final String dimName, final String mbr) {
		// Resolves the dimension like the axis methods and wraps the single member in a
		// one-element array.
		final HspDimension dim = hspDEDB.getDimFromNameOrAlias(dimName, planType,
				getAlsTblId(), sessionId);
		if (dim != null) {
			povDims.add(dim.getName());
			povDimMembers.put(dim.getName(), new String[] { mbr });

		}
	}

	/**
	 * Stores the dimension name exactly as given, with no lookup, so the caller must already hold
	 * the real dimension name.
	 */
	public void addPovMember(final String dim, final String pov) {
		povDims.add(dim);
		povDimMembers.put(dim, new String[] { pov });
	}

	public void addPovMember(final String dim, final String[] mbrs) {
		povDims.add(dim);
		povDimMembers.put(dim, mbrs);
	}
	
	/**
	 * Returns form definition 
	 * @return form definition object
	 */
	public HspFormDef getFormDef() {
		return adHocHelper.getFormDef();
	}

	/**
	 * Sends all the members at once to the dataservice to return them
	 * as a grid
	 * @param pages list of pages to load
	 * @param includeCurrencyMbrs flag of currency members
	 * @return GridForm object
	 * @throws InvalidGridException
	 * @throws InvalidFormException
	 */
	public HspFormGrid adHocLoadPage(final Vector<String> pages, final boolean includeCurrencyMbrs)
			throws InvalidGridException, InvalidFormException {
		// The form grid is built from the helper only on the first call, and later calls reuse it,
		// so the helper must hold its members before this runs. Suppress missing blocks defaults
		// to false when no preferences are set.
		if (grid == null) {
			grid = 
				adHocHelper.getFormGrid(prefs == null ? false : prefs.getSuppressMissingBlocks());
		}
		// In metadata mode the grid cells are filled with member properties instead of data, and
		// no data load runs.
		if (this.isMetaDataMode()) {
			return loadMetaDataProperties(grid, sessionId);			
		}
		
		// Data is fetched when no preferences exist or when navigation with data is on; otherwise
		// the grid is returned with its layout only.
		if (prefs == null || 
			(prefs != null && prefs.isNavigateWithData())){
			hspFMDB.addHocSVloadPage(grid, pages, sessionId);
		}
		
		return grid;
	}

	public HspFormGrid adHocLoadPage() throws InvalidGridException, InvalidFormException {
		boolean bMultiCurrency = false;
		
		// Loads with no page list and without currency members.
		return adHocLoadPage(null, bMultiCurrency);
	}

	public boolean alsTblChanged() {
		// setGridPrefs must have been called with non-null preferences first.
		return prefs.aliasTableChanged();
	}

	public void swapAliasTables() {
		//means that the current alias table is not the latest chosen alias table
		if (prefs.aliasTableChanged()) {
			//assign latest user selected alias to current alias
			alsTbl = prefs.getAliasTable();
		}
	}

	/**
	 * Returns plan type of the current plan
	 * @return the current plan
	 */
	public int getPlanType() {
		return planType;
	}

	/**
	 * Adds a dimension selection to the command
	 * 
	 * @param ids
	 * @param name
	 *            the dimension name
	 * @param pov
	 *            the selected POV member
	 * @param page
	 *            the selected page member
	 * @param col
	 *            the selected column member
	 * @param row
	 *            the selected row member
	 * @param source
	 *            the dimension source
	 * @param target
	 *            the dimension target
	 */	
	public void addDimElement(final String ids, final String name,
			final String pov, final String page, final String col,
			final String row, final String source, final String target) {
		// The base overload places the dimension on its axis first; the source and target test
		// only records a moved dimension id.
		addDimElement(ids, name, pov, page, col, row);
		// A move is recorded only when source and target name the same axis. For row, the
		// dimension id stored at this row position is kept, and the base call has just set that to
		// this dimension's id. Example: source and target both "row" with row "2" takes
		// savedRowDimIds at index 2.
		if (source != null && target != null && source.compareTo(target) == 0) {
			if (source.compareTo(target) == 0
					&& source.compareTo(XMLAdhocGrid2.ADHOC_PIVOT_TO_ROW) == 0) {
				rowMovedDimId = (Integer) savedRowDimIds
						.get(HspUtils.getIntegerFromString(row, 0));
			} else if (source.compareTo(target) == 0
					&& source.compareTo(XMLAdhocGrid2.ADHOC_PIVOT_TO_COL) == 0) {
				colMovedDimId = (Integer) savedColDimIds
						.get(HspUtils.getIntegerFromString(col, 0));
			}
		}
	}
	
	/**
	 * Adds a dimension selection to the command
	 * 
	 * @param ids
	 * @param name
	 *            the dimension name
	 * @param pov
	 *            the selected POV member
	 * @param page
	 *            the selected page member
	 * @param col
	 *            the selected column member
	 * @param row
	 *            the selected row member
	 */
	public void addDimElement(final String ids, final String name,
			String pov, String page, final String col,
			final String row) {
		
		//get dimension object based on the current alias table
		final HspDimension dim = useAliases() ? hspDEDB.getDimFromNameOrAlias(name,
				planType, getAlsTblId(), sessionId) : hspDEDB.getDimRoot(name);
		//if dimension is null 
		if (dim == null) {
			// An unknown dimension name stops the command with InvalidDimensionException.
			throw new InvalidDimensionException(name);
		}
		
		// if user also sent aliases resolve possible alias from pov, page
		if (useAliases()) {
			//pov based retrieval
			if (pov != null) {
				// POV and page members may arrive as aliases. A name that resolves is replaced by
				// the member's real name; one that does not is kept as sent.
				final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dim.dimId, pov,
						getAlsTblId());
				if (mbr != null) {
					pov = mbr.getName();
				}
			}
			//page based retrieval
			if (page != null) {
				final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dim.dimId, page,
						getAlsTblId());
				if (mbr != null) {
					page = mbr.getName();
				}
			}
		}
		//get the dimension name
		final String name1 = dim.getName();
		//check wheter the pov mebmbers is empty or not.
		if (pov != null) {
			// The axis is chosen in this order: POV, then page, then row, then column. Only the
			// first non-null argument decides where the dimension goes, and a call with none of
			// them throws.
			povCount++;
			addPovMember(name1, pov);
			//else if the page is not null
		} else if (page != null) {
			//in case the pageNameMap is empty.
			if (pageNameMap == null) {
				pageNameMap = new HashMap<String,String>();
			}
			//map the page member to the dimension name
			pageNameMap.put(page, name1);
		} else if (row != null) {
			// Inserts at the given position instead of appending, so positions must arrive in
			// order without gaps; otherwise ArrayList.add throws IndexOutOfBoundsException.
			rowDims.add(HspUtils.getIntegerFromString(row, 0), name1);//0 stands for default
		} else if (col != null) {
			colDims.add(HspUtils.getIntegerFromString(col, 0), name1);//0 stands for default
		} else {
			throw new IllegalArgumentException(
					"Invalid axis type for dimension " + name1);
		}
		// This cell records dimension and member ids for the saved layout that
		// GridCoordinatesTranslator later uses to match client and form positions.
		final HspFormCell cell = new HspFormCell(new HspFormMember());
		cell.setDimName(dim.getName());
		cell.setDimId(dim.getDimId());
		//now if the pov is not null
		if (pov != null) {
			cell.setName(pov);
			// The member id stays unset when the POV name does not match a member.
			final HspMember member = hspDEDB.getDimMember(dim.getDimId(), pov);
			//once we have a dimension we resolve a member of it based on the name of it.
			if (member != null) {
				cell.setMbrId(member.getId());
			}
			savedPovs.add(cell);
		} else if (page != null) {
			// Page, column and row positions store only the dimension id at their index. The
			// column and row counters record how many header dimensions were declared, and the
			// range parsers use them to tell header cells from data cells.
			HspUtils.setValueAtIndex(savedPageDimIds,HspUtils.getIntegerFromString(page, 0),
					cell.getDimId());
		} else if (col != null) {
			HspUtils.setValueAtIndex(savedColDimIds, HspUtils.getIntegerFromString(col, 0),
					cell.getDimId());
			this.numSavedColDims++;
		} else {
			HspUtils.setValueAtIndex(savedRowDimIds, HspUtils.getIntegerFromString(row, 0),
					cell.getDimId());
			this.numSavedRowDims++;
		}

	}
	
	/**
	 * Returns multi currency flag
	 * @return multi currency flag
	 */
	public boolean isMultiCurrency() {
		HspSystemCfg cfg = hspJS.getSystemCfg();
		return cfg != null ? cfg.isMultiCurrency() : false;
	}
	
	/**
	 * Incremented for each POV dimension added through addDimElement.
	 */
	int povCount = 0;
	/**
	 * Created on first use; keyed by page member name, with the dimension name as value.
	 */
	Map<String,String> pageNameMap;
	Map pageMembersMap;
	Vector tempSavedPages;	
	/**
	 * Supporting detail for each client cell ordinal. createDetails creates the entries and
	 * saveDataGrid writes them.
	 */
	HashMap<Integer, XMLDetails> columnDetails = new HashMap<Integer, XMLDetails>();
	/**
	 * Keyed by client cell ordinal. Each value starts as a missing cell and receives its type and
	 * value when the five-argument addRangeElement parses the range. An entry whose value fails to
	 * parse is removed, so it is not saved.
	 */
	HashMap<Integer, HspFormCell> dirtyCells = new HashMap<Integer, HspFormCell>();
	/**
	 * Cell notes keyed by client ordinal. saveDataGrid gives each note its coordinates and plan
	 * type before saving.
	 */
	HashMap<Integer, HspCellNote> dirtyTexts = new HashMap<Integer, HspCellNote>();
	
	/**
	 * Adds the slice selection of the current grid
	 * 
	 * @param rows
	 * @param cols
	 */
	public void addSliceElement(final String rows, final String cols) {
		// numSavedCols is the divisor in every conversion from ordinal to row and column, so this
		// must run before any range element is processed; a zero column count makes those
		// divisions throw ArithmeticException.
		numSavedRows = HspUtils.getIntegerFromString(rows, 0);
		numSavedCols = HspUtils.getIntegerFromString(cols, 0);
	}
	
	/**
	 * Sets the cells that have been modified in the grid
	 * 
	 * @param dirtyCells a pipe delimited list of the cell ordinals. an ordinal
	 *            is a number indicated a one dimensional position in the grid.
	 *            0 is the first element of the first row.
	 */
	public void setDirtyCells(final String dirtyCells) {
		// Example: "3|7" marks ordinals 3 and 7. A repeated ordinal overwrites its entry, and a
		// non-numeric token throws NumberFormatException. Each entry starts as missing, so a dirty
		// cell that the range parse never reaches is saved with the missing type.
		final StringTokenizer token = new StringTokenizer(dirtyCells,"|");
		while (token.hasMoreElements()) {
			final HspFormCell cell = new HspFormCell((String) null);
			cell.setType(HspConstants.ESSG_DT_MISSING);
			this.dirtyCells.put(new Integer(token.nextToken()), cell);
		}
	}
	
	/**
	 * Sets the cell texts that have been modified in the grid
	 * 
	 * @param dirtyTexts
	 *            a pipe delimited list of the cell ordinals. an ordinal is a
	 *            number indicated a one dimensional position in the grid. 0 is
	 *            the first element of the first row.
	 */
	public void setDirtyTexts(final String dirtyTexts) {
		// The notes are empty here; saveDataGrid fills in coordinates and plan type once the
		// ordinal has been translated to a form grid cell.
		final StringTokenizer token = new StringTokenizer(dirtyTexts,"|");
		while (token.hasMoreElements()) {
			final HspCellNote cell = new HspCellNote();
			final String textOrd = token.nextToken();
			this.dirtyTexts.put(new Integer(textOrd), cell);
		}
	}	
	
	/** {@inheritDoc} */
	public XMLDetails createDetails(final int ordinal) {
		// Returns the new details object so the caller can fill it. A second call for the same
		// ordinal replaces the first.
		final XMLDetails details = new XMLDetails();
		columnDetails.put(new Integer(ordinal), details);
		return details;
	}	
	
	//we have 3 things we have to store:
	// 1. row dims and respective mbrs
	// 2. col dims and respective mbrs
	// 3. pov dims and respective mbrs
	MembersMap rowDimMembers = new MembersMap();
	MembersMap colDimMembers = new MembersMap();
	MembersMap povDimMembers = new MembersMap();
	/**
	 * Dimension names in axis order. A name's index is the header column it occupies for rows, or
	 * the header row for columns, and the range parsers rely on that.
	 */
	ArrayList<String> rowDims = new ArrayList<String>();
	ArrayList<String> colDims = new ArrayList<String>();
	ArrayList<String> povDims = new ArrayList<String>();
	/**
	 * Built once by the five-argument addRangeElement. saveDataGrid uses it to translate every
	 * ordinal, so a save needs that parse to have run first.
	 */
	GridCoordinatesTranslator coordinateTranslator;
	AdHocRangeElement adHocRangeElement;
	/**
	 * Set when a free-form grid is processed. In parity mode it switches saveMetaDataGrid to
	 * process every value on a row.
	 */
	protected boolean freeFormMode = false;
	
	public void storeRangeElement(final String start, final String end, final String vals,
			final String types) {
		// Only stores the range; it is parsed later by adHocProcessRangeElement or
		// processFreeFormGridWithBackGroundPOV.
		adHocRangeElement = new AdHocRangeElement(start, end, vals, types);
	}
	
	public FreeForm processFreeFormGridWithBackGroundPOV() throws InvalidGridException {
		// storeRangeElement must have run first, or this fails on a null element. FreeForm
		// interprets the cells; the saved POV cells are attached before its row and column members
		// are read.
		final FreeForm freeForm = adHocCreateFreeFormFromRangeElement(
				adHocRangeElement.start, adHocRangeElement.end,
				adHocRangeElement.vals, adHocRangeElement.types);
		freeForm.setPOVDims(savedPovs);
		this.initAdhocHelperColMembers(freeForm.processColumnsMembers());
		this.initAdhocHelperRowMembers(freeForm.processRowsMembers());
		// Tells saveMetaDataGrid that the values came from a free-form grid, which enables
		// parity-mode processing of every row value.
		freeFormMode = true;
		return freeForm;
	}
	
	protected void initAdhocHelperColMembers(
			final HashMap<HspDimension, ArrayList<HspFormMember>> colMembers)
			throws InvalidGridException {
		// Outside metadata mode the helper is not fed here; initAdhocHelper later supplies the
		// member maps built by the range parsers instead.
		if (!this.isMetaDataMode()) {
			return;
		}
		for (final HspDimension dim : colMembers.keySet()) {
			adHocHelper.addColMembersForDim(dim, colMembers.get(dim));
		}
	}

	protected void initAdhocHelperRowMembers(
			final HashMap<HspDimension, ArrayList<HspFormMember>> rowMembers)
			throws InvalidGridException {
		if (!this.isMetaDataMode()) {
			return;
		}
		for (final HspDimension dim : rowMembers.keySet()) {
			adHocHelper.addRowMembersForDim(dim, rowMembers.get(dim));
		}
	}

	protected void loadFormGrid() throws InvalidGridException {
		if (!this.isMetaDataMode()) {
			return;
		}
		
		try {
			this.adHocLoadPage(null,false);
		} catch (InvalidFormException e) {
			logger.fine(e);
			// The form exception is logged and rethrown as the grid exception this method
			// declares.
			throw new InvalidGridException("invalid grid, provide keys latter");
		}
	}

	
	public int getAdhocRangeElementEnd() {
		// Checks only the end field; adHocRangeElement itself must already exist.
		if (adHocRangeElement.end == null) {
			throw new IllegalStateException("adhocRangeElement is null.");
		}
		return Integer.parseInt(adHocRangeElement.end);
	}

	public void adHocProcessRangeElement() {
		// Parses the stored range with the four-argument addRangeElement, which collects member
		// names only.
		addRangeElement(adHocRangeElement.start, adHocRangeElement.end,
				adHocRangeElement.vals, adHocRangeElement.types);
	}
	
	/**
	 * adds a range of cell elements from the grid
	 * 
	 * @param start
	 * @param end
	 * @param vals
	 * @param types
	 */
	public void addRangeElement(final String start, final String end, final String vals,
			final String types) {
		logger.entering(start, end);
		// In this overload, ordinals run from start up to but not including end.
		final int _start = Integer.parseInt(start);
		final int _end = Integer.parseInt(end);
		// A reversed range leaves all state unchanged.
		if (_start > _end) {
			return;
		}
		// The -1 limit keeps trailing empty fields, so a value list ending in "|" still lines up
		// position by position with its types.
		this.valuesAr = vals.split("\\|",-1);
		this.typesAr = types.split("\\|",-1);

		// The values and types lists must have the same length, or the range is rejected with
		// MSG_INVALID_TYPELIST.
		if (this.valuesAr.length != this.typesAr.length) {
			throw new RuntimeException("MSG_INVALID_TYPELIST");
		}

		int type;
		String value;
		int row;
		int col;
		String[] colMbrs;
		String dimName;
		String[] rowMbrs;
		HspDimension dim = null;
		HspMDMember mdMember;
		for (int i = _start; i < _end; i++) {
			// Each ordinal i indexes the full split arrays, not a slice, so start and end are
			// absolute positions in the client grid.
			type = CellType.fromXMLType(this.typesAr[i]);
			value = this.valuesAr[i];
			if (value != null && value.length() > 0) {
				// ^p is decoded before ^c. Done the other way, "^cp" would become "^p" and then a
				// pipe instead of the intended "^p".
				value = HspCSM.replace(value, "^p", "|");
				value = HspCSM.replace(value, "^c", "^");
				// Leading newlines are removed from member text.
				while (value.startsWith("\n")) {
					value = value.substring(1, value.length());
				}
			}
			// Ordinal to client position: with 5 saved columns, ordinal 12 is row 2, column 2.
			row = i / this.numSavedCols;
			col = i % this.numSavedCols;
			// Only member cells, types 10 and 1, are collected; data values are ignored in this
			// overload.
			if (type == 10 || type == 1) {
				// A column member lies above the last column-header row and to the right of the
				// row-header columns. Example: with 2 row dimensions and 1 column dimension, cell
				// (0,3) belongs to colDims[0] at member slot 3 - 2 = 1.
				if (row < this.numSavedColDims && col >= this.numSavedRowDims) {
					// col mbr
					dimName = colDims.get(row);

					if (dimName != null) {
						colMbrs = this.colDimMembers.get(dimName);
						if (colMbrs == null) {
							// The member array has one slot for each data column and is created
							// once per dimension; the dimension is looked up when the array is
							// created.
							colMbrs = new String[numSavedCols
									- this.numSavedRowDims];
							colDimMembers.put(dimName, colMbrs);
							dim = hspDEDB.getDimRoot(dimName);

						}
						// Records zoom or pivot info only when ordinal i matches a stored zoom or
						// pivot ordinal; access type 3 marks the column axis.
						this.setZoomPivotInfo(dimName, col - rowDims.size(), i, 3);
						// In metadata mode, names on the metadata dimension go through the member
						// map, and the raw text is kept when no member matches.
						if (isMetaDataMode() && dim.getDimId() == HspConstants.kDimensionMetaData) {
							mdMember = this.mdMembersMap.getMDMember(value);
							colMbrs[col - rowDims.size()] = (mdMember != null) ? mdMember.getName() :value;
						} else {
							colMbrs[col - rowDims.size()] = value;
						}

					} else {
						// error log
						logger.fine(
							"Invalid row dimension cell for row {0} : {1}",
							row, value);
					}
				} else if (col < this.numSavedRowDims && row >= this.numSavedColDims) {
					// rowMbr
					dimName = rowDims.get(col);
					// A row member lies left of the last row-header column and below the column
					// headers. Its dimension is rowDims[col] and its slot is row minus the number
					// of column dimensions; access type 2 marks the row axis.
					if (dimName != null) {
						rowMbrs = this.rowDimMembers.get(dimName);
						if (rowMbrs == null) {
							rowMbrs = new String[numSavedRows
									- this.numSavedColDims];
							rowDimMembers.put(dimName, rowMbrs);
							dim = hspDEDB.getDimRoot(dimName);
						}
						this.setZoomPivotInfo(dimName, row - colDims.size(), i, 2);
						if (isMetaDataMode() && dim.getDimId() == HspConstants.kDimensionMetaData) {
							mdMember = this.mdMembersMap.getMDMember(value);
							rowMbrs[row - colDims.size()] = (mdMember != null) ? mdMember.getName() :value;
						} else {
							rowMbrs[row - colDims.size()] = value;
						}					
					} else {
						// error log

						logger.fine(
							"Invalid col dimension cell for col {0} : {1} ",
							col, value);
					}
				} else {
					// Cells in the top-left corner or inside the data area are logged and skipped.
					logger.fine(
							"ignoring incorrectly placed member {0}.",
							value);
				}
			}
		}
		logger.exiting();
	}

	public FreeForm adHocCreateFreeFormFromRangeElement(final String start,
			final String end, final String vals, final String types)
			throws InvalidGridException {
		logger.entering();
		final int _start = Integer.parseInt(start);
		final int _end = Integer.parseInt(end);
		// Unlike addRangeElement, a reversed range is an error here.
		if (_start > _end) {
			throw new InvalidGridException("invalid grid boundaries");
		}
		// The split arrays stay in fields; processCellsForARowOrColInParityMode later reads
		// valuesAr by ordinal.
		this.valuesAr = vals.split("\\|", -1);

		this.typesAr = types.split("\\|", -1);

		if (this.valuesAr.length != this.typesAr.length) {
			throw new RuntimeException("MSG_INVALID_TYPELIST");
		}
		
		// FreeForm receives the saved grid size, the split arrays, the range bounds and the
		// metadata map, and interprets the cells itself.
		final FreeForm freeForm = new FreeForm(hspJS, planType,
				getAlsTblId(), sessionId);
		
		freeForm.init(this.numSavedRows, this.numSavedCols, this.valuesAr,
				this.typesAr, _start, _end, this.mdMembersMap);
		
		logger.exiting();
		return freeForm;
	}
		
	/**
	 * Sets pivot zoom info
	 * 
	 * @param dim
	 * @param colOrRowIndex
	 * @param index
	 * @param access
	 */
	private void setZoomPivotInfo(final String dim, final int colOrRowIndex, final int index,
			final int access) {
		// A zero ordinal counts as not requested, so info is recorded only when a non-zero ordinal
		// equals index.
		if ((this.zoomInOrd != 0 && this.zoomInOrd == index)
				|| (this.zoomOutOrd != 0 && this.zoomOutOrd == index)
				|| (this.pivotOrd != 0 && this.pivotOrd == index)) {
			this.setZoomPivotInfo(dim, colOrRowIndex, access);
		}
	}
		
	/**
	 * Sets the grid preferences
	 * 
	 * @param prefs
	 */
	public void setGridPrefs(final adHocPrefs prefs) {
		// Null preferences are ignored and leave the earlier ones in place.
		if(prefs == null) return;
		// When the alias table has changed, the previous table stays current, so lookups made
		// while the incoming grid is parsed use it. swapAliasTables moves to the new table
		// afterwards.
		this.alsTbl = prefs.aliasTableChanged() ? prefs.getPrevAliasTable() : prefs.getAliasTable();
		this.prefs = prefs;
	}	
	
	/**
	 * Loads a dimension from the POV to the grid
	 * 
	 * @param dim
	 * @param members
	 * @param orientation
	 * @param layer
	 */
	public void POV2Grid(final String dim, final String[] members,
			final String orientation, final int layer) throws InvalidGridException {
		// Pushes the collected dimensions to the helper the first time an operation needs them.
		this.initAdhocHelper();

		// Orientation "row" becomes pivot type 4 and "col" becomes 3; any other value passes -1 to
		// the helper.
		int pivotType = -1;
		if (orientation.equalsIgnoreCase(XMLAdhocGrid2.ADHOC_PIVOT_TO_ROW)) {
			pivotType = 4;
		} else if (orientation
				.equalsIgnoreCase(XMLAdhocGrid2.ADHOC_PIVOT_TO_COL)) {
			pivotType = 3;
		}
		adHocHelper.pivotPOV2Grid(pivotType, layer, members);
	}	
	
	/**
	 * Performs zoom in operation
	 */
	public void ZoomIn() throws InvalidGridException {
		// When no parsed cell matched the zoom-in ordinal, the command does nothing.
		if (this.pivotZoomInfo == null) {
			return;
		}
		this.initAdhocHelper();
		// Ancestor position, member retention and zoom level all come from the preferences, so
		// setGridPrefs must have supplied them.
		adHocHelper.zoomIn(pivotZoomInfo.dim, pivotZoomInfo.mbrIndex,
				prefs.getAncesPosOpt(),
				prefs.getMbrRetOpt(),
				prefs.getZoomInLevelOpt()
				);
	}	
	
	/**
	 * performs zoom out operation
	 * 
	 * @throws InvalidGridException
	 */
	public void ZoomOut() throws InvalidGridException {
		this.initAdhocHelper();
		// Uses the recorded target as ZoomIn does and passes 0 as the third argument; both
		// pivotZoomInfo and prefs must be set.
		adHocHelper.zoomOut(pivotZoomInfo.dim, pivotZoomInfo.mbrIndex, 0, prefs.getMbrRetOpt());
	}
	
	
	/**
	 * adds a range of cell elements from the grid
	 * 
	 * @param start
	 * @param end
	 * @param vals
	 * @param types
	 * @param cellRefs
	 */
	public void addRangeElement(final String start, final String end, final String vals,
														 final String types, final String cellRefs) throws InvalidGridException, InvalidFormException {
		logger.entering();
		// The converter turns text entered in type 6 cells into cell values outside metadata mode.
		final HspCellValueConverter cvConverter = new HspCellValueConverter(
				this.hspJS, this.sessionId);

		// With delimiters returned as tokens, empty values are visible. Each pipe advances ordinal
		// i and reads the next type; any other token is the value at i. Example: "a||b" yields a,
		// |, |, b, so b lands at start + 2.
		final StringTokenizer value_token = new StringTokenizer(vals, "|", true);
		final StringTokenizer type_token = new StringTokenizer(types, "|");
		final int _start = Integer.parseInt(start);
		final int _end = Integer.parseInt(end);
		if (_start > _end) {
			return;
		}
		// The first type is read before the loop; a types string with no tokens throws
		// NoSuchElementException.
		int type = CellType.fromXMLType(type_token.nextToken());
		String value;
		int row;
		int col;
		String[] colMbrs;
		String dimName;
		String[] rowMbrs;
		int i = _start;
		HspDimension dim = null;
		HspFormCell cell;
		HspMDMember mdMember;
		// First pass, inclusive of end: member cells fill the member arrays and data cells update
		// dirty entries.
		while (value_token.hasMoreElements() && i <= _end) {
			value = value_token.nextToken();
			if ("|".equals(value)) { // pipe
				i++;
				// More values than types is rejected with MSG_INVALID_TYPELIST.
				if (!type_token.hasMoreTokens()) {
					throw new RuntimeException("MSG_INVALID_TYPELIST");
				}
				type = CellType.fromXMLType(type_token.nextToken());
				continue;
			}

			if (value != null && value.length() > 0) {
				value = HspCSM.replace(value, "^p", "|");
				value = HspCSM.replace(value, "^c", "^");
			}

			row = i / this.numSavedCols;
			col = i % this.numSavedCols;

			// Only type 10 is a member here, while the four-argument overload also accepts type 1.
			if (type == 10) {// either row or col
				if (row < this.numSavedColDims && col >= this.numSavedRowDims) {
					// col mbr
					dimName = colDims.get(row);
					if (dimName != null) {
						colMbrs = this.colDimMembers.get(dimName);
						if (colMbrs == null) {
							colMbrs = new String[numSavedCols
									- this.numSavedRowDims];
							colDimMembers.put(dimName, colMbrs);
							dim = hspDEDB.getDimRoot(dimName);
						}
						if (isMetaDataMode()) {
							if (dim.getDimId() == HspConstants.kDimensionMetaData) {
								mdMember = this.mdMembersMap.getMDMember(value);
								colMbrs[col - rowDims.size()] = (mdMember != null) ? mdMember.getName() : value;
							} else {
								colMbrs[col - rowDims.size()] = value;
							}
						} else {
							colMbrs[col - rowDims.size()] = value;
						}
					} else {
						// error log
						logger.fine(
							"Invalid row dimension cell for row {0} : {1}",
							row, value);
					}
				} else if (col < this.numSavedRowDims && row >= this.numSavedColDims) {
					// rowMbr
					dimName = rowDims.get(col);
					if (dimName != null) {
						rowMbrs = this.rowDimMembers.get(dimName);
						if (rowMbrs == null) {
							rowMbrs = new String[numSavedRows
									- this.numSavedColDims];
							rowDimMembers.put(dimName, rowMbrs);
							dim = hspDEDB.getDimRoot(dimName);
						}
						if (isMetaDataMode() && dim.getDimId() == HspConstants.kDimensionMetaData) {
							mdMember = this.mdMembersMap.getMDMember(value);
							rowMbrs[row - colDims.size()] = (mdMember != null) ? mdMember.getName() :value;
						} else {
							rowMbrs[row - colDims.size()] = value;
						}
					} else {
						// error log
						logger.fine(
							"Invalid col dimension cell for col {0} : {1} ",
							col, value);
					}
				} else {
					// error log

					throw new HspRuntimeException("Invalid member location");
				}
			} else {// data values
				// Only ordinals listed by setDirtyCells are updated; other data cells in the range
				// are ignored.
				cell = this.dirtyCells.get(new Integer(i));
				if (cell != null) {
					// The type is set before the value is parsed, so a cell whose type matches
					// none of the branches below keeps its type with no new value.
					cell.setType(type);
					// Types 3 and 2 parse as double and long. An unparsable value drops the cell
					// from the save instead of failing the request.
					if (type == 3) {
						try {
							cell.setVal(Double.valueOf(value));
						} catch (final NumberFormatException ex) {
							this.dirtyCells.remove(new Integer(i));
						}
					} else if (type == 2) {
						try {
							cell.setVal(Long.valueOf(value).doubleValue());
						} catch (final NumberFormatException ex) {
							this.dirtyCells.remove(new Integer(i));
						}
					} else if (type == 6) {
						try {

							// Text cells: in metadata mode the text is kept as a label; otherwise
							// the converter sets the value. Any failure drops the cell.
							cell.setDataType(HspConstants.DATA_TYPE_TEXT);
							if (isMetaDataMode()) {
								// the incoming value is a label, not an enum
								cell.setLabel(value);
							} else {
								cvConverter.setCellVal(cell, value);
							}
						} catch (final NumberFormatException ex) {
							this.dirtyCells.remove(new Integer(i));
						} catch (final Exception e) {
							this.dirtyCells.remove(new Integer(i));
						}
					}else if (type == 5) {
						try {
							// Type 5 is parsed as a long like type 2, and any failure drops the
							// cell.
							cell.setVal(Long.valueOf(value).doubleValue());
						} catch (final NumberFormatException ex) {
							this.dirtyCells.remove(new Integer(i));
						} catch (final Exception ex) {

							this.dirtyCells.remove(new Integer(i));

						}

				   }
				}
			}
		}

		// Second phase: the helper is initialized and the form grid is built from the member
		// arrays just filled, so member parsing must come first; the preferences must be set.
		this.initAdhocHelper();
		this.loadFormGrid(this.prefs.getSuppressMissingBlocks());
		// Outside metadata mode the grid object is reused and filled with data when the
		// preferences allow it.
		if (!this.isMetaDataMode()) {
			grid = adHocLoadPage(null, false);
		}
		// The web grid is created once. In metadata mode it is built with the ad hoc options taken
		// from the preferences.
		if (super.webGrid == null) {
			if (isMetaDataMode()) {
				super.webGrid = hspFMDB
						.getMetaDataWebGridForAdHoc(grid, true, getAdHocOptions(),
								sessionId);
			} else {
				super.webGrid = hspFMDB.getWebGrid(grid, true, sessionId);
			}
		}

		// Built once from the counts and saved ids at this moment; it maps client grid positions
		// to form grid positions for saveDataGrid.
		if (coordinateTranslator == null) {
			coordinateTranslator = new GridCoordinatesTranslator(grid, webGrid,
					this.rowDimMembers.size(),
					this.colDimMembers.size(), numSavedRows, numSavedCols,
					savedPovs, savedRowDimIds, savedColDimIds);
		}
		// The third pass splits the lists again with the shared utilities, and values and types
		// must match in count once more.
		final String[] valuesAr = HspUtils.convertSVListToStringArray(vals, true);
		final String[] typesAr = HspUtils.convertSVListToArray(types);
		if (valuesAr.length != typesAr.length) {

			throw new RuntimeException("MSG_INVALID_TYPELIST");
		}

		String[] cellRefsAr = null;
		// Cell references also create the Excel formatting object, which saveAdhocGrid later
		// stores with the form id.
		if (cellRefs != null) {
			this.excelFormFormat = this.createExcelFormatObject();

			cellRefsAr = HspUtils.convertSVListToArray(cellRefs);
		}
		for (i = _start; i <= _end; i++) {
			type = CellType.fromXMLType(typesAr[i]);
			value = valuesAr[i];
			if (value != null && value.length() > 0) {
				while (value.startsWith("\n")) {
					value = value.substring(1, value.length());
				}
			}

			row = i / this.numSavedCols;
			col = i % this.numSavedCols;
			try {
				if (cellRefs != null) {
					// Passes row + 1 as the row. A failure while reading formatting is logged and
					// does not stop the loop.
					this.processExcelFormatIds(row + 1, col, cellRefsAr[i]);
				}
			} catch (final Exception e) {
				logger.fine(e);
			}
			if (type == 10) {
				// With an alias table active, the member is resolved in the dimension read from
				// web grid row row + 1 at this column, and the real name replaces the alias.
				if (useAliases()) {
					final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(

					webGrid.Grid[row + 1][col].dimId, value, getAlsTblId());
					if (mbr != null) {
						value = mbr.getName();
					}
				}
				// Member keys go into the translator's saved header arrays, indexed [col][row] for
				// column headers and [row][col] for row headers.
				if (row < this.numSavedColDims && col >= this.numSavedRowDims) {
					coordinateTranslator.savedColHeaderKeys[col][row] = coordinateTranslator
							.createMemberKey(value);
				} else if (col < this.numSavedRowDims && row >= this.numSavedColDims) {
					coordinateTranslator.savedRowHeaderKeys[row][col] = coordinateTranslator
							.createMemberKey(value);
				} else {
					// ERROR unexpected member

					logger.fine(
						"Unexpected Member type found at location:  {0}, {1}",
						row, col);
				}
			}
		}
		logger.exiting();
	}
		
	/**
	 * Unlike the no-argument version, gives the helper a ready form definition and neither checks
	 * nor sets bInit, so it can run again.
	 */
	protected void initAdhocHelper(final HspFormDef formDef, final int planType)
			throws InvalidGridException {
		
			//set the table for the selected alias table
			adHocHelper.setAliasTable(this.getAlsTblId());
			//set the form definition
			adHocHelper.setFormDef(formDef, planType);
		
	}	
	
	/**
	 * Initializes the adhoc helper 
	 * @throws InvalidGridException
	 */
	protected void initAdhocHelper() throws InvalidGridException {
		// Runs once per object. Dimension lists or alias table changes made after this point are
		// not pushed to the helper.
		if (this.bInit) {
			return;
		}
		adHocHelper.setAliasTable(getAlsTblId());
		//loop over the current pov dimensions
		for (final String dim : povDims) {
			 if(dim != null) {
				 // Dimensions are passed in list order, which fixes their order on each axis; null
				 // gaps left by positional inserts are skipped.
				 adHocHelper.addPOVMembersForDim(povDimMembers.get(dim));
			 }
		 }
		//loop over the row dimensions
		for (final String dim : rowDims) {
			if(dim != null) {
				adHocHelper.addRowMembersForDim(rowDimMembers.get(dim));
			}
		}
		//loop over col dimensions
		for (final String dim : colDims) {
			if(dim != null) {
			   adHocHelper.addColMembersForDim(colDimMembers.get(dim));
			}
		}
		//set the metadata cells info
		adHocHelper.setMetaDataElement(this.cellsInfo);
		this.bInit = true;
	}
		
	/**
	 * Loads the ad hoc grid from planning
	 * @param supMissingBlocks the supress missing blocks option
	 * @throws InvalidGridException
	 * @throws InvalidFormException
	 */
	void loadFormGrid(final boolean supMissingBlocks) throws InvalidGridException,
			InvalidFormException {
		// Always rebuilds the cached grid, unlike adHocLoadPage, which reuses an existing one.
		grid =  adHocHelper.getFormGrid(supMissingBlocks);
	}
		
	/**
	 * Returns the grid form as grid web
	 * @return web grid
	 * @throws InvalidFormException
	 */
	public HspWebGrid getWebGrid() throws InvalidFormException {
			// Builds and caches a new web grid on each call.
			return webGrid =  hspFMDB.getWebGrid(grid, false, true, false,
					sessionId);
	}

	
	/**
	 * Saves the grid to planning
	 * @throws Exception
	 */
	public void save() throws Exception {
			// Metadata mode saves members and their properties. Data mode saves cells and then
			// rebuilds the grid through the helper, which needs non-null preferences.
			if (this.isMetaDataMode()) {
				this.saveMetaDataGrid();
			} else {
				this.saveDataGrid();
				this.adHocLoadGrid();
			}
	}
	
	/**
	 * Saves data grid
	 * @return grid form object
	 * @throws Exception 
	 */
	protected HspFormGrid saveDataGrid() throws Exception {

		logger.entering();		
		// Data is loaded and a fresh web grid is built before writing, so the read-only flags
		// checked below reflect the current state.
		this.hspFMDB.addHocSVloadPage(grid, null, sessionId);
		super.webGrid = this.hspFMDB.getWebGrid(grid, true, sessionId);
		
		if (dirtyCells != null && dirtyCells.size() > 0) {
			final Iterator it = dirtyCells.entrySet().iterator();
			int row;
			int col;
			// Output buffer for the translator: [0] is the form grid row and [1] the column,
			// negative when the client cell has no form cell.
			int[] formGridCoords = new int[2];
			
			while (it.hasNext()) {
				final Map.Entry entry = (Map.Entry) it.next();
				final int i = ((Integer) entry.getKey()).intValue();
				// Client ordinal to client position, then translated. For example, ordinal 9 with
				// 4 saved columns is client cell (2,1).
				row = i / this.numSavedCols;
				col = i % this.numSavedCols;
				
				coordinateTranslator
				.translateCoordiantes(row, col, formGridCoords);
				row = formGridCoords[0];
				col = formGridCoords[1];
				
				// Cells missing from the form grid are counted in numNonExistantCells and skipped.
				if (row < 0 || col < 0) {// cell doesn't exist
					logger.fine(
						"Non existing cell found at ordianl: {0}", i);
					numNonExistantCells++;
					continue;
				}
				// Header positions above or left of the data area are never written.
				if (row >= 0 && col >= 0
						&& (row < grid.getFirstDataRow() || col < grid.getFirstDataCol())) {
					logger.fine("Ignoring dirty cell update to header cell:  {0}, {1}",
											row, col);
					continue;
				}
				final HspFormCell cell = (HspFormCell) entry.getValue();
				// Read-only cells are skipped without an audit record.
				if (!webGrid.Grid[row][col].bReadOnly) {
					// The audit record is built before the cell is changed, so it can hold the old
					// grid cell next to the new value.
					if (auditData) {
						final HspFormCell[] members = grid.getDataCellMembers(row,
								col, false);
						addAuditRecord(XMLAdhocGrid2.ADHOC_WRITEBACK,
								auditMsgs.LABEL_DATA, members, grid.getCell(row,
										col), cell);
					}

					if (cell != null) {
						grid.setCellType(row, col, cell.getType());
						// A missing cell only has its type set; no value is written.
						if (cell.getType() != HspConstants.ESSG_DT_MISSING) {
							grid.setCellVal(row, col, cell.getDataVal());

						}
					}
				}
			}
		}
		
		if (columnDetails.size() > 0) {
			final List<HspColumnDetail> detailList = new ArrayList<HspColumnDetail>();
			final Iterator it = columnDetails.entrySet().iterator();
			int row;
			int col;
			int[] formGridCoords = new int[2];
			// i counts the entries processed, so the log reports a position in the iteration, not
			// the client ordinal.
			int i = 0;
			while (it.hasNext()) {
				final Map.Entry entry = (Map.Entry) it.next();
				final int ord = ((Integer) entry.getKey()).intValue();
				row = ord / this.numSavedCols;
				col = ord % this.numSavedCols;
				
				coordinateTranslator
				.translateCoordiantes(row, col, formGridCoords);
				row = formGridCoords[0];
				col = formGridCoords[1];
				
				if (row < 0 || col < 0) {// cell doesn't exist
					logger.fine(
						"Non existing detail cell found at ordianl: {0}", i);
					numNonExistantDetailCells++;
					
					i++;
					continue;
				}
				if (row >= 0 && col >= 0
						&& (row < grid.getFirstDataRow() || col < grid.getFirstDataCol())) {
					logger.fine("Ignoring dirty cell update to header cell:  {0}, {1}",
											row, col);
					i++;
					continue;
				}
				// The detail's coordinates come from the members of the translated data cell, not
				// from the client ordinal.
				final HspColumnDetail detail = new HspColumnDetail(grid
						.getDataCellMembers(row, col, false), planType,
						((XMLDetails) entry.getValue()).getItems());
				detailList.add(detail);
				
				if (auditData) {
					final String auditedUserName = DefaultAuditManager
							.getAuditedUserName(hspJS, userId, sessionId);
					// Inserted at the head of the audit list, so supporting detail records come
					// before the cell records in the posted order.
					auditRecords.add(0, new HspAuditRecord(
							auditMsgs.LABEL_SUPPORTING_DETAIL,
							XMLAdhocGrid2.ADHOC_WRITEBACK, HspUtils
									.toQuotedString(detail.getCoordinates()),
							auditedUserName, auditingTimestamp,
							hspAuditDB.getAuditMsgs().LABEL_SYNC_BACK, null,
							null, null));
				}
				i++;
			}
			if (detailList.size() > 0) {
				final HspColumnDetail[] details = detailList
						.toArray(new HspColumnDetail[detailList.size()]);
				// All details go to the database in one call, and only if at least one survived
				// the checks.
				this.hspFMDB.saveColumnDetails(details, sessionId);
				
			}
		}

		if(dirtyTexts.size() > 0 )
		{
			
			final List<HspCellNote> cellTextList = new ArrayList<HspCellNote>();
			final Iterator it = dirtyTexts.entrySet().iterator();
			int row;
			int col;
			int[] formGridCoords = new int[2];
			int i = 0 ;
			
			while (it.hasNext()) {
				final Map.Entry entry = (Map.Entry) it.next();
				final int ord = ((Integer) entry.getKey()).intValue();
				row = ord / this.numSavedCols;
				col = ord % this.numSavedCols;
				
				coordinateTranslator
				.translateCoordiantes(row, col, formGridCoords);
				row = formGridCoords[0];
				col = formGridCoords[1];
				
				if (row < 0 || col < 0) {// cell doesn't exist
					logger.fine(
						"Non existing detail cell found at ordianl: {0}", i);
					numNonExistantDetailCells++;
					
					i++;
					continue;
				}
				if (row >= 0 && col >= 0
						&& (row < grid.getFirstDataRow() || col < grid.getFirstDataCol())) {
					logger.fine("Ignoring dirty cell update to header cell:  {0}, {1}",
											row, col);
					i++;
					continue;
				}else
				{
					// The note gets the data cell's member coordinates and the plan type; notes on
					// headers or missing cells are dropped.
					final HspCellNote note = (HspCellNote) entry.getValue();
					HspFormCell[] coords = grid.getDataCellMembers(row, col, false);
					note.setCoordinates(coords);
					note.setPlanType(planType);
					cellTextList.add(note);
				}
				i++;
			}
			
			if(cellTextList.size() > 0)
			{
				final HspCellNote[] cellTexts = cellTextList
				.toArray(new HspCellNote[cellTextList.size()]);
				hspFMDB.saveCellNotes(cellTexts,sessionId);
			}
			
			
		}
		
		
		// The form grid is written only when it has at least one data row and one data column.
		if (grid != null && grid.getNumDataCols() > 0
				&& grid.getNumDataRows() > 0) {
			hspFMDB.saveFormGrid(grid, sessionId);
		}

		if (auditData) {
			// Audit records gathered during the whole save are posted once, after all writes.
			auditor.postAuditRecords(auditRecords);
		}
		logger.exiting();
		// Returns the cached grid reloaded with data.
		return this.adHocLoadPage();
	}
		
	/**
	 * 
	 * @return Max rows configured for the grid
	 */
	public int getMaxAllowedRows() {
		return nMaxAllowedRows;
	}
	
	/**
	 * 
	 * @param MaxRows Max rows configured for the grid
	 */
	public void setMaxRows(final int MaxRows) {
		this.nMaxAllowedRows = MaxRows;
	}
	
	/**
	 * 
	 * @param MaxCols max cols configured for the grid
	 */
	public void setMaxCols(final int MaxCols) {
		this.nMaxAllowedCols = MaxCols;
	}
	
	/**
	 * 
	 * @return the ad hoc grid preferences
	 */
	public adHocPrefs getAdHocPrefs() {
		return this.prefs;
	}
		
	/**
	 * 
	 * @return Information about invalid members
	 */
	public String getInfoMessage() {
		String msg;
		// The text is the message of FOUND_INVALID_MEMBERS followed by each dimension and its
		// members, for example " Entity:E1, E2". Order follows HashMap iteration, and null is
		// returned when no unknown members are recorded.
		if ((unknownMembersMap != null) && (unknownMembersMap.size() > 0)) {
			//Create exception with message indication invalid members
			msg = new HspRuntimeException("FOUND_INVALID_MEMBERS").getMessage();
			Iterator it = unknownMembersMap.keySet().iterator();
			while (it.hasNext()) {
				//Get dimension name
				String dimName = (String) it.next();
				HashSet set = (HashSet) unknownMembersMap.get(dimName);
				msg = msg + " ";
				msg = msg + dimName;
				msg = msg + ":";
				if (set != null) {
					Iterator iterator = set.iterator();
					while (iterator.hasNext()) {
						//Get member name
						msg = msg + (String) iterator.next();
						if (iterator.hasNext()) {
							msg = msg + ", ";
						}
					}
				}
			}
			return msg;
		}
		return null;
	}
		
	/**
	 * Does nothing; the form name is not used by ad hoc grids
	 * @param formName the form name
	 * @throws InvalidFormException
	 */
	public void setFormName(final String formName) throws InvalidFormException {
	}
		
	/**
	 * Sets the zoom in order
	 */
	public void setZoomInOrd(final int val) {
		this.zoomInOrd = val;
	}
		
	/**
	 * Sets the pivot order
	 * @param val
	 */
	public void setPivotOrd(final int val) {
		this.pivotOrd = val;
	}
	
	/**
	 * Sets the zoom out order 
	 * @param val
	 */
	public void setZoomOutOrd(final int val) {
		this.zoomOutOrd = val;
	}		

	/**
	 * Loads the ad hoc grid from planning.
	 */
	public void adHocLoadGrid() throws InvalidGridException, InvalidFormException {
		// Requires non-null preferences for the suppress missing blocks option.
		this.initAdhocHelper();
		this.loadFormGrid(this.prefs.getSuppressMissingBlocks());
	}

	/**
	 * Sets the symmetric mode
	 * 
	 * @param symmetric if true the grid will be fully symmetric
	 */
	public void setSymmetryMode(final boolean symmetric) {
		this.adHocHelper.setSymmetryMode(symmetric);
	}
	
	/**
	 * Uses a ready form definition instead of the collected member lists; preferences may be null
	 * here.
	 */
	public void adHocLoadGrid(final HspFormDef hspFormDef) throws InvalidGridException, InvalidFormException {
		this.initAdhocHelper(hspFormDef, this.planType);
		this.loadFormGrid(this.prefs != null ? this.prefs
				.getSuppressMissingBlocks() : false);
	}

	/**
	 * Every merged suppression option is the OR of the form's setting and the user's preference,
	 * so either side can turn one on and neither can turn one off. An ad hoc form also replaces
	 * the user's alias table with its own. Preferences must be non-null.
	 */
	public void adHocLoadFormAsAdhocGrid(final HspForm form,
			final Vector<String> initPages,
			final HspFormDef hspFormDef) throws InvalidGridException, InvalidFormException {
		//init adhoc helper members
		this.initAdhocHelper(hspFormDef, this.planType);
		//merge the form's suppress empty blocks option
		this.prefs.setSuppressMissingBlocks(form.getSuppressEmptyBlocks()
				|| this.prefs.getSuppressMissingBlocks());
		//adhoc form or not adhoc form
		if (form.isAdhocEnabled()) {
			//get adhoc options
			final HspAdHocOptions adHocOptions = form.getAdHocOptions();
			//suppression inforamtion
			this.prefs.setRowSuppression(adHocOptions.suppressZeroRows
					|| this.prefs.getSuppressZeroRows(),
					adHocOptions.suppressInvalid || this.prefs

					.getSuppressInvalid(), adHocOptions.suppressMissingRows
							|| this.prefs.getSuppressMissingRows(), false,
					adHocOptions.suppressNoAccess
							|| this.prefs.getSuppressNoAccess());

			// Columns follow the same OR merge as rows, and the fourth argument is false on both
			// axes.
			this.prefs.setColSuppression(adHocOptions.suppressZeroCols
					|| this.prefs.getSuppressZeroCols(),
					adHocOptions.suppressInvalid || this.prefs

					.getSuppressInvalid(), adHocOptions.suppressMissingCols
							|| this.prefs.getSuppressMissingCols(), false,
					adHocOptions.suppressNoAccess
							|| this.prefs.getSuppressNoAccess());

			//get the alias table
			final HspAliasTable hspAlsTbl = this.hspAliasDB.getAliasTable(adHocOptions
					.getAliasTableId());
			
			// A form alias table id that does not resolve leaves both preferences and grid without
			// an alias table, so names are shown and parsed as real member names.
			if (hspAlsTbl != null) {
				this.prefs.setAliasTbl(hspAlsTbl);
				this.alsTbl = hspAlsTbl;
			} else {
				this.prefs.setAliasTbl(null);
				this.alsTbl = null;
			}
		} else {
			// Forms that are not ad hoc contribute only their missing-row and missing-column
			// settings.
			this.prefs.setSuppressMissingCols(form.getSuppressMissingCols()
					|| this.prefs.getSuppressMissingCols());
			this.prefs.setSuppressMissingRows(form.getSuppressMissingRows()
					|| this.prefs.getSuppressMissingRows());
		}
		// The helper gets the merged suppress-blocks option, the form's ad hoc flag and true; the
		// grid it returns is then tied to the form.
		this.grid = adHocHelper
				.getFormGrid(this.prefs.getSuppressMissingBlocks(), form
						.isAdhocEnabled(), true);

		grid.setOverrideForm(form);

	}

	public void pivot(final int pivotType, final int startLayer, final int endLayer)
			throws InvalidGridException, SAXException {
		// The layers and the member retention option are passed on unchanged; preferences must be
		// set.
		this.initAdhocHelper();
		this.adHocHelper.pivot(pivotType, startLayer, endLayer, this.prefs
				.getMbrRetOpt());
	}

	
	public void grid2POV(final XMLResponse response) throws InvalidGridException, SAXException {
		if (pivotZoomInfo == null) {
			throw new IllegalStateException("pivotZoomInfo is not set.");
		}
		this.initAdhocHelper();

		// The helper returns the members along the recorded dimension. writePivotData lists all of
		// them except the clicked one and names the clicked one as selected.
		final HspFormMember[] frmbrs = adHocHelper.pivot2POV(pivotZoomInfo.dim, pivotZoomInfo.mbrIndex);
		writePivotData(response, pivotZoomInfo.mbrIndex, frmbrs);
	}
	
	protected void listMember(final XMLResponse response, final HspFormMember fmMbr) throws SAXException {
		// With an alias table active, the alias is written when one exists and the member name
		// otherwise.
		if (this.alsTbl != null) {
			final HspAlias als = this.hspAliasDB.getAlias(this.alsTbl
					.getId(), fmMbr.getMbrId());
			response.listElement(als != null ? als.getName() : fmMbr.getName());
		} else {
			response.listElement(fmMbr.getName());
		}
	}
		
	
	protected void writePivotData(final XMLResponse response, final int index,
								  final HspFormMember[] mbrs) throws SAXException {
		// Duplicates are dropped through HashSet, which relies on HspFormMember equality.
		final HashSet<HspFormMember> uniqeNameMbrs = new HashSet<HspFormMember>();
		response.data(XMLAdhocGrid2.DIM, pivotZoomInfo.dim);
		response.startList(XMLAdhocGrid2.MBRS);
		for (int n = 0; n < mbrs.length; n++) {
			if (n != index && mbrs[n] != null
					&& !uniqeNameMbrs.contains(mbrs[n])) {
				listMember(response, mbrs[n]);
				uniqeNameMbrs.add(mbrs[n]);
			}
		}
		response.endList(XMLAdhocGrid2.MBRS);
		uniqeNameMbrs.clear();
		// The mbrDesc list repeats the mbrs list with the same alias-or-name values.
		response.startList(XMLAdhocGrid2.MBR_DESC);
		for (int n = 0; n < mbrs.length; n++) {
			if (n != index && mbrs[n] != null
					&& !uniqeNameMbrs.contains(mbrs[n])) {
				listMember(response, mbrs[n]);
				uniqeNameMbrs.add(mbrs[n]);
			}
		}
		response.endList(XMLAdhocGrid2.MBR_DESC);
		// mbrs[index] must be non-null; its alias is used when an alias table is active.
		if (this.alsTbl != null) {
			final HspAlias als = this.hspAliasDB.getAlias(this.alsTbl
					.getId(), mbrs[index].getMbrId());
			response.data(XMLAdhocGrid2.SELECTED_MBR,
					als != null ? als.getName() : mbrs[index].getMbrName());
		} else {
			response.data(XMLAdhocGrid2.SELECTED_MBR, mbrs[index]
					.getMbrName());
		}
	}
		
	
	public void createDefaultCubeLayout(final AdHocBackGroundPOV backGroundPOV) {

		// Default layout: the kDimensionAccount and kDimensionEntity roots go to rows,
		// kDimensionYear and kDimensionTimePeriod to columns, and every other base dimension to
		// the POV.
		final HashSet<HspDimension> hsUsedDims = new HashSet<HspDimension>();
		// dimensions 32 and 33 go to the rows
		HspDimension dim = hspDEDB.getDimRoot(HspConstants.kDimensionAccount);
		// The background POV is keyed by the dimension's displayed text, which is its alias when a
		// table is active, so the lookup uses the same form.
		String dimName = this.getMbrNameOrAlias(this.alsTbl, hspJS
				.getAlsDB(sessionId), dim);
		// The first row member may be given as name or alias, while the other three are matched by
		// name only. A missing member falls back to the dimension root.
		HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dim.getId(),
				backGroundPOV.getMbrForDim(dimName), this.getAlsTblId());
		this.addRowMemberAsRoot(dim, mbr != null ? mbr : dim);
		hsUsedDims.add(dim);
		dim = hspDEDB.getDimRoot(HspConstants.kDimensionEntity);
		dimName = this.getMbrNameOrAlias(this.alsTbl, hspJS.getAlsDB(
				sessionId), dim);
		mbr = hspDEDB.getDimMember(dim.getId(), backGroundPOV.getMbrForDim(dimName));
		this.addRowMemberAsRoot(dim, mbr != null ? mbr : dim);
		hsUsedDims.add(dim);
		
		// dimensions 38 and 34 go to the columns
		dim = hspDEDB.getDimRoot(HspConstants.kDimensionYear);
		dimName = this.getMbrNameOrAlias(this.alsTbl, hspJS.getAlsDB(
				sessionId), dim);
		mbr = hspDEDB.getDimMember(dim.getId(), backGroundPOV.getMbrForDim(dimName));
		this.addColumMemberAsRoot(dim, mbr != null ? mbr : dim);
		hsUsedDims.add(dim);
		
		dim = hspDEDB.getDimRoot(HspConstants.kDimensionTimePeriod);
		dimName = this.getMbrNameOrAlias(this.alsTbl, hspJS.getAlsDB(
				sessionId), dim);
		mbr = hspDEDB.getDimMember(dim.getId(), backGroundPOV.getMbrForDim(dimName));
		this.addColumMemberAsRoot(dim, mbr != null ? mbr : dim);
		hsUsedDims.add(dim);

		// Remaining base dimensions go to the POV with their background members.
		this.addPovMembersAsRoot(backGroundPOV, hsUsedDims);

	}

	public void createDefaultASOCubeLayout(final AdHocBackGroundPOV backGroundPOV) {

		// Same idea for a cube where the usual dimensions may be absent. It keeps hsUsedDims so a
		// fallback dimension is not placed twice.
		final HashSet<HspDimension> hsUsedDims = new HashSet<HspDimension>();
		//get base dimensions using the plan type and the user session
		final Vector<HspDimension> vHspDimensions = hspDEDB.getBaseDimensions(planType,
				sessionId);
		HspDimension dim = hspDEDB.getDimRoot(HspConstants.kDimensionAccount);
		//if the dimension is missing or not used in this plan type, take the first other base dimension
		if (dim == null || (dim.getUsedIn() & planType) != planType) {
			for (final HspDimension baseDim : vHspDimensions) {
				if (baseDim.getId() != HspConstants.kDimensionTimePeriod ) {
					
					final String dimName = this.getMbrNameOrAlias(this.alsTbl,
							hspJS.getAlsDB(sessionId), baseDim);
					final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(baseDim.getId(),
													backGroundPOV.getMbrForDim(dimName),
													getAlsTblId());
					this.addRowMemberAsRoot(baseDim, mbr != null ? mbr : baseDim);
					hsUsedDims.add(baseDim);
					break;
				}
			}
		}else{
			//get dim name or alias
			final String dimName = this.getMbrNameOrAlias(this.alsTbl, hspJS
					.getAlsDB(sessionId), dim);
			//get the member for that dimension
			final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dim.getId(),
					backGroundPOV.getMbrForDim(dimName), this.getAlsTblId());
			this.addRowMemberAsRoot(dim, mbr != null ? mbr : dim);
			hsUsedDims.add(dim);			
		}
		// When kDimensionTimePeriod is unusable, the first unused base dimension is also added to
		// rows; otherwise the period dimension goes to columns.
		dim = hspDEDB.getDimRoot(HspConstants.kDimensionTimePeriod);
		//if the dimension is missing or not used in this plan type, take the first unused base dimension
		if (dim == null || (dim.getUsedIn() & planType) != planType) {
				for (final HspDimension baseDim : vHspDimensions) {
					if (!hsUsedDims.contains(baseDim)) {
						final String dimName = this.getMbrNameOrAlias(
								this.alsTbl, hspJS.getAlsDB(sessionId), baseDim);
						final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(

						baseDim.getId(), backGroundPOV.getMbrForDim(dimName),
								getAlsTblId());
						this.addRowMemberAsRoot(
								baseDim, mbr != null ? mbr : baseDim);
						hsUsedDims.add(baseDim);
						break;
				}
			}
		} else {
			
			final String dimName = this.getMbrNameOrAlias(this.alsTbl, hspJS
					.getAlsDB(sessionId), dim);
			final HspMember mbr = hspDEDB.getDimMember(dim.getId(), backGroundPOV
					.getMbrForDim(dimName));
			this.addColumMemberAsRoot(dim, mbr != null ? mbr : dim);
			hsUsedDims.add(dim);
		}

		

		// Everything not placed above goes to the POV.
		this.addPovMembersAsRoot(backGroundPOV, hsUsedDims);
	}
	
	public void createDefaultCubeView() {

		// Same axes as createDefaultCubeLayout, but each dimension is given by its root name and
		// no background POV is consulted.
		this.addRowMemberDescendantsAsRoot(HspConstants.kDimensionAccount);
		this.addRowMemberDescendantsAsRoot(HspConstants.kDimensionEntity);
		this.addColMemberDescendantsAsRoot(HspConstants.kDimensionYear);
		this.addColMemberDescendantsAsRoot(HspConstants.kDimensionTimePeriod);
		this.addPovMemberDescendantsAsRoot();
	}

	protected void addPovMembersAsRoot(final AdHocBackGroundPOV backGroundPOV,
			final HashSet<HspDimension> hsDims) {

		// Each base dimension not in hsDims goes to the POV with its background member, or with
		// its own name when none is found; membership relies on HspDimension equality.
		final HspAlsDB hspAlsDB = hspJS.getAlsDB(sessionId);
		final Vector<HspDimension> vHspDimensions =

		hspDEDB.getBaseDimensions(planType, sessionId);
		for (final HspDimension baseDim : vHspDimensions) {
			if (!hsDims.contains(baseDim)) {
				this.povDims.add(baseDim.getName());
				final String dimName = this.getMbrNameOrAlias(this.alsTbl, hspAlsDB,
						baseDim);
				final HspMember mbr = hspDEDB.getDimMember(baseDim.getId(),
						backGroundPOV.getMbrForDim(dimName));
				this.povDimMembers.put(baseDim.getName(), new String[] { mbr
						!= null ? mbr.getName() : baseDim.getName() });
			}
		}

	}
	
	protected void addPovMemberDescendantsAsRoot() {

		final Vector<HspDimension> vHspDimensions = hspDEDB.getBaseDimensions(
				planType, sessionId);
		for (final HspDimension baseDim : vHspDimensions) {
			// Every base dimension other than the four placed on rows and columns goes to the POV
			// as its root.
			if (baseDim.dimId != HspConstants.kDimensionAccount &&
				baseDim.dimId != HspConstants.kDimensionEntity &&
				baseDim.dimId != HspConstants.kDimensionTimePeriod &&
				baseDim.dimId != HspConstants.kDimensionYear) {
				
				this.povDims.add(baseDim.getName());
				this.povDimMembers.put(baseDim.getName(), new String[] { baseDim
						.getName() });
			}
		}

	}
	
	protected void addRowMemberDescendantsAsRoot(final int dimId) {

		// The dimension name serves as its root member name.
		final HspDimension dim = hspDEDB.getDimRoot(dimId, sessionId);
		this.rowDims.add(dim.getName());
		this.rowDimMembers.put(dim.getName(), new String[] { dim.getName() });
	}
	
	protected void addColMemberDescendantsAsRoot(final int dimId) {

		final HspDimension dim = hspDEDB.getDimRoot(dimId, sessionId);
		this.colDims.add(dim.getName());
		this.colDimMembers.put(dim.getName(), new String[] { dim.getName() });
	}	
	
	protected void addRowMemberAsRoot(final HspDimension dim, final HspMember mbr) {
		this.rowDims.add(dim.getName());
		this.rowDimMembers.put(dim.getName(), new String[] { mbr.getName() });
	}
	
	protected void addColumMemberAsRoot(final HspDimension dim, final HspMember mbr) {
		this.colDims.add(dim.getName());
		this.colDimMembers.put(dim.getName(), new String[] { mbr.getName() });
	}

	protected boolean useAliases() {
		return this.alsTbl != null;
	}
		
	protected Vector<HspFormMember> evaluateMembers(final String dimName, final String[] mbrs)
			throws InvalidMemberException {

		// Null entries are removed first; the remaining names are resolved for the dimension
		// through the current alias table, and a bad name raises InvalidMemberException.
		final HspDimension dim = hspDEDB.getDimFromNameOrAlias(dimName, planType,
				this.getAlsTblId(), sessionId);

		final Vector<String> v = new Vector<String>(Arrays.asList(HspUtils
				.removeNulls(mbrs)));
		return HspRTPUtils.getMembersVectorFromStringVector(dim.getId(),
				planType, 
				v, false, hspJS, getAlsTblId(), sessionId);
	}
		
	protected void addMbrsForAxis(final HspFormDef formDef, //form definition
			ArrayList<String> dims,
			MembersMap membersMap,
			final int axis) throws InvalidMemberException {
		
		// Axis 3 is columns and 2 is rows. A recorded move reorders both the dimension list and
		// the member map before members are added.
		if (axis == 3 && colMovedDimId != -1) { // col
			final ArrayList<String> oldDims = new ArrayList<String>(dims);
			dims = this.moveDimensions(dims, getOldDimIndex(dims, colMovedDimId),
					getNewDimIndex(colMovedDimId, dims, membersMap));
			
			membersMap = this.moveDimMembers(dims, oldDims, membersMap);
		} else if (axis == 2 && rowMovedDimId != -1) { // row
			final ArrayList<String> oldDims = new ArrayList<String>(dims);
			dims = this.moveDimensions(dims, getOldDimIndex(dims, rowMovedDimId),
					getNewDimIndex(rowMovedDimId, dims, membersMap));			
			membersMap = this.moveDimMembers(dims, oldDims, membersMap);
		}
		
		//loop over the dimensions that we have so far
		for (final String dimName : dims) {
			// Null names left by positional inserts are skipped.
			if (dimName != null) {
				final HspDimension dim = hspDEDB.getDimFromNameOrAlias(dimName,
						planType, this.getAlsTblId(), sessionId);
				
				if (dim == null) {
					throw new InvalidDimensionException(dimName);
				}
				
				// A dimension with members goes to the given axis. One without members is added to
				// the POV with its root as member.
				if (membersMap.containsKey(dimName)) {
					
					final Vector vMembers = evaluateMembers(dimName, membersMap
							.get(dimName));

					// Members that resolve to nothing make the whole dimension invalid.
					if (vMembers == null || vMembers.size() == 0) {
						throw new InvalidDimensionException(dimName);
					}
					this.setAxis(formDef, axis, dim.getDimId());
					// All members are added to layer 1 of the axis.
					formDef.addMembers(1, dim.getDimId(), vMembers);
				} else {
					this.povDims.add(dim.getName());
					this.povDimMembers.put(dim.getName(), new String[] { dim
							.getName() });
				}
			}
		}
	}
		
	protected ArrayList<String> moveDimensions(final ArrayList<String> dims,
			final int oldDimIndex, final int newDimIndex) {
		return HspUtils.moveElementInArrayList(dims, oldDimIndex, newDimIndex);
	}
		
	protected MembersMap moveDimMembers(final ArrayList<String> dims, final ArrayList<String> oldDims,
			final MembersMap membersMap) {
		if (logger.isLogFineEnabled()) {
			logger.fine("adhoc:moveDimMembers. ");
		}
		// Each dimension in the new order takes the array found under the name that now sits where
		// it used to be. Example: old [A,B,C], new [B,A,C]: B gets A's array, A gets B's, and C
		// keeps its own.
		MembersMap newMembersMap = new MembersMap();
		for (final String dimName : dims) {
			final String s = dims.get(oldDims.indexOf(dimName));
			newMembersMap.put(dimName, membersMap.get(s));
		}
		return newMembersMap;
	}
		
	protected int getOldDimIndex(final ArrayList<String> dims, final int dimId) {
		if (logger.isLogFineEnabled()) {
			logger.fine("adhoc:looking for old dim index for dimid {0}", dimId);
		}
		// Returns the first position whose name resolves to dimId, or -1.
		int oldDimensionIndex = -1;
		for (int dimIndex = 0; dimIndex < dims.size()
					&& oldDimensionIndex == -1; dimIndex++) {
			final HspDimension dim = hspDEDB.getDimFromNameOrAlias(dims.get(dimIndex),
					planType, this.getAlsTblId(), sessionId);
			if (dim != null && dim.getDimId() == dimId) {
				oldDimensionIndex = dimIndex;
			}
		}
		if (logger.isLogFineEnabled()) {
			logger.fine("adhoc: old dimIndex for dimid: {0} {1} ", dimId, oldDimensionIndex);
		}
		return oldDimensionIndex;
	}
	
	protected int getNewDimIndex(final int dimId, final ArrayList<String> dims,
			final MembersMap membersMap) {
		logger.entering();
		if (logger.isLogFineEnabled()) {
			logger.fine("adhoc:looking for new dim index for dimid {0}", dimId);
		}
		// Takes the root member of dimId and tries each position's member array against that
		// dimension. The first position that evaluates without InvalidMemberException is the new
		// index, or -1 when none does.
		final HspMember dimMbr = hspDEDB.getDimMember(dimId, dimId);
		int newDimensionIndex = -1;
		Vector vMembers = null;
		for (int dimIndex = 0; dimIndex < dims.size(); dimIndex++) {
			try {
				vMembers = this.evaluateMembers(dimMbr.getName(), membersMap
						.get(dims.get(dimIndex)));
				if (vMembers != null) {
					newDimensionIndex = dimIndex;
					break;
				}
			} catch (final InvalidMemberException ime) {
				// member not found
			}
		}
		if (logger.isLogFineEnabled()) {
			logger.fine("adhoc: new dimIndex for dimid: {0} {1} ", dimId, newDimensionIndex);
		}
		logger.exiting();
		return newDimensionIndex;
	}
		
	/**
	 * this method validates and evaluates all the dimensions and their members.
	 * 
	 * @return the created form definition
	 */
	public HspFormDef adHocEvaluateMembersAndCreateFormDef() {
		// Columns first, then rows, then the POV. Dimensions sent to the POV by the earlier passes
		// are appended to povDims and handled in the last pass.
		final HspFormDef formDef = this.hspFMDB.createFormDef(this.isMultiCurrency(), sessionId);
		this.addMbrsForAxis(formDef, colDims, colDimMembers,
				3);
		this.addMbrsForAxis(formDef, rowDims, rowDimMembers,
				2);
		this.addMbrsForAxis(formDef, povDims, povDimMembers,
				0);
		return formDef;
	}
	
	public HspFormDef adHocCreateGetValFormDef(final AdHocBackGroundPOV pov, final Cells cells,
			final int planType) {
		final HspFormDef formDef = this.hspFMDB.createFormDef(this.isMultiCurrency(), sessionId);
		int dim;
		final HspAlsDB hspAlsDB = hspJS.getAlsDB(sessionId);
		final int[] dimIds = cells.getDimIds();
		// One form column for each member position. The last dimension id goes to rows with all
		// its members, and every other dimension contributes its member at position col to that
		// column.
		final int columnLength = cells.adHocGetMbrsSize();
		for (int col = 0; col < columnLength; col++) {
			// The first column uses layer 1. Once the first column has dimensions, each further
			// column is created by addCol, whose result is used as the layer.
			int lc = formDef.getColDimensions().size() == 0 ? 1 : formDef
					.addCol();
			for (int n = 0; n < dimIds.length - 1; n++) {
				final HspDimension dim1 = hspDEDB.getDimRoot(dimIds[n], sessionId);
				// Dimensions are placed on the column axis only while the first column is filled.
				if (lc == 1) {
					this.setAxis(formDef, 3, dim1
							.getId());
				}
				// subList(col, col + 1) puts exactly one member of this dimension into the column.
				formDef.addMembers(lc,dim1.getId(), 
						new Vector<>(cells.adHocGetFormCells(pov, hspAlsDB, planType, 
								dim1.getId()).subList(col, col + 1)));
			}
		}

		// The last dimension id is the row dimension and receives every member at once.
		dim = dimIds[dimIds.length - 1];
		final HspDimension dim1 = hspDEDB.getDimRoot(dim, sessionId);
		this.setAxis(formDef, 2, dim1.getId());
		formDef.addMembers(1, dim1.getId(), 
				 cells.adHocGetFormCells(pov, hspAlsDB, planType, dim1.getId()));
		return formDef;
	}
	
	public void setAxis(final HspFormDef formDef, final int axis, final int dimId) {
		// Any failure to add the dimension is treated as meaning it already sits on an axis, and
		// it is moved instead.
		try {
			formDef.addDimension(axis, dimId);
		} catch (final Throwable x) { // already added, move instead
			formDef.moveDimension(axis, dimId);
		}
	}
		
	/**
	 * 
	 * @return nr of rows
	 */
	public int getRows() {
		return this.numSavedRows;
	}
		
	/**
	 * 
	 * @return number of cols
	 */
	public int getCols() {
		return this.numSavedCols;
	}
	
	/**
	 * 
	 * @return the ad hoc options
	 */
	public HspFormAdHocOptions getAdHocOptions() {
		// Fails fast without preferences. An alias table id of -1 means no alias table.
		if (this.prefs == null) {
			throw new IllegalArgumentException("prefs is null.");
		}
		final HspFormAdHocOptions hspFormAdHocOption = new HspFormAdHocOptions();
		hspFormAdHocOption.setAliasTableId((this.prefs.getAliasTable() != null) ? this.prefs
				.getAliasTable().getId()
				: -1);
		hspFormAdHocOption.setEssIndent(this.prefs.getEssIndent());
		hspFormAdHocOption.setIncludeSelection(this.prefs.getIncludeSlctn());
		hspFormAdHocOption.setMemberDisplay(this.prefs.getMemberDisplay());
		hspFormAdHocOption.setMemberRetOpt(this.prefs.getMbrRetOpt());
		hspFormAdHocOption
				.setNavigateWithData(this.prefs.isNavigateWithData());
		hspFormAdHocOption.setRemoveUnselectedGroup(this.prefs
				.getRemoveUnselectedGroup());
		hspFormAdHocOption.setZoomInLevel(this.prefs.getZoomInLevelOpt());
		hspFormAdHocOption.setAncestorPos(this.prefs.getAncesPosOpt());
		hspFormAdHocOption.setSuppressMissingBlocks(this.prefs
				.getSuppressMissingBlocks());
		hspFormAdHocOption.setSuppressMissingRows(this.prefs
				.getSuppressMissingRows());
		hspFormAdHocOption.setSuppressMissingCols(this.prefs
				.getSuppressMissingCols());
		hspFormAdHocOption.setSuppressZeroCols(this.prefs
				.getSuppressZeroCols());
		hspFormAdHocOption.setSuppressZeroRows(this.prefs
				.getSuppressZeroRows());
		hspFormAdHocOption.setNoAccessText(this.prefs.getNoAccessText());
		hspFormAdHocOption.setMissingLabelText(this.prefs
				.getMissingLabelText());
		return hspFormAdHocOption;
	}
		
	/**
	 * Whether the given form holds adhoc information
	 * @param form the form to check
	 * @return true if the form is adhoc
	 */
	public static boolean isAdhocGridType(final HspForm form) {
		return form.isAdhocEnabled();
	}		
	
	/**
	 * Writes the default POV 
	 * 
	 * @param response
	 * @param planType
	 * @param aliasTable
	 * @throws SAXException
	 * @throws IOException
	 */
	public void writeDefaultPOV(final XMLResponse response,
								final int planType,
								final String aliasTable) throws SAXException, IOException {
		final Vector<HspDimension> dims = this.hspDEDB.getBaseDimensions(planType,
				sessionId);
		HspAliasTable alsTable = null;
		
		// Null, blank or "none" means plain names with no alias table.
		if (aliasTable != null && aliasTable.trim().length() > 0 && !aliasTable.equals("none")) {
			alsTable = this.hspAliasDB.getAliasTable(aliasTable);
		}
		
		final AttributesImpl atts = new AttributesImpl();
		// The same enc attribute with value "1" is attached to all four lists.
		atts.addAttribute("", "enc", "", "", "1");
		response.startList(XMLAdhocGrid2.DIMS, atts);
		// DIMS and MBRS carry the same text, each dimension shown as its own root member. ATTS
		// lists "3" and GEN lists "1" for each dimension, so all four lists have the same length.
		for (final HspDimension dim : dims) {
			response.listElement(this.getMbrNameOrAlias(alsTable, this.hspAliasDB,
																				dim));
		}
				
		response.endList(XMLAdhocGrid2.DIMS);
		response.startList(XMLAdhocGrid2.MBRS, atts);
		for (final HspDimension dim : dims) {
			response.listElement(this.getMbrNameOrAlias(alsTable, this.hspAliasDB,
																				dim));
		}
		response.endList(XMLAdhocGrid2.MBRS);
		response.startList(XMLAdhocGrid2.ATTS, atts);
		for (final HspDimension dim : dims) {
			
			if (dim != null) {
				response.listElement("3");
			}
		}
		response.endList(XMLAdhocGrid2.ATTS);
		response.startList(XMLAdhocGrid2.GEN, atts);
		for (final HspDimension dim : dims) {
			
			if (dim != null) {
				response.listElement("1");
			}
		}
		response.endList(XMLAdhocGrid2.GEN);
	}
	
	private String getMbrNameOrAlias(final HspAliasTable alsTbl, final HspAlsDB hspAlsDB,
			final HspMember mbr) {
		// The alias is used when it exists in the given table, and the name otherwise.
		if (alsTbl == null) {
			return mbr.getName();
		} else {
			final HspAlias als = hspAlsDB.getAlias(alsTbl.getId(), mbr);
			return als != null ? als.getName() : mbr.getName();
		}
	}	
	
	public int getAlsTblId() {
		// -1 when no alias table is active; every lookup here passes this id.
		return this.alsTbl != null ? this.alsTbl.getId() : -1;
	}		
	
	/**
	 * Saves the ad hoc grid form in planning
	 * @param formFolder the form folder
	 * @param gridName the grid name
	 * @param description the grid description
	 * @throws Exception
	 */
	public void saveAdhocGrid(final HspFormFolder formFolder, final String gridName,
			final String description) throws Exception {
		// Looks the form up by folder and name. If it is absent, a new ad hoc form is created; an
		// existing form that is not ad hoc raises the duplicate name error; an existing ad hoc
		// form is updated.
		HspForm form = hspFMDB.getFormInFolder(formFolder.getId(), gridName,
				sessionId);
		
		if (form == null) {
			// The new form takes cube and plan type from the cube that serves the current plan
			// type.
			final HspCube cube = hspDEDB.getCubeByPlanType(this.getPlanType());
			form = new HspForm();
			form.setCubeId(cube.getId());
			form.setPlanType(cube.getPlanType());
			form.setObjectName(gridName);
			form.setObjectType(HspConstants.gObjType_Form);
			form.setAdhocEnabled(true);

			final HspFormAdHocOptions adhocOptions = this.getAdHocOptions();
			form.setAdHocOptions(adhocOptions);
			if (description != null && description.trim().length() > 0) {
				form.setDescription(description);
			}
			form.setParentId(formFolder.getId());
			// The helper's form definition carries the new form as its base. After the add, the
			// form is read again by name to obtain its id.
			this.getFormDef().setBaseForm(form);
			hspFMDB.addForm(this.getFormDef(), sessionId);
			form = hspFMDB.getForm(gridName, sessionId);

		}
		else if (!form.isAdhocEnabled()) {
			final Properties pr = new Properties();
			pr.put("OBJECT_NAME", gridName);
			throw new com.brinera.planning.smartview.HspSmartViewProviderException(
					1000,
			"MSG_DUPLICATE_FORM_NAME", pr);
		} else {
				final HspFormDef frmDef = this.getFormDef();
				// Updates go through a cloneForUpdate copy of the stored form, with the current
				// options bound to its id.
				frmDef.setBaseForm((HspForm)form.cloneForUpdate());
				final HspFormAdHocOptions opts = this.getAdHocOptions();
				opts.setObjectId(form.getId());				
				frmDef.getBaseForm().setAdHocOptions(opts);
				hspFMDB.updateForm(frmDef, true, sessionId);
		}
		// Formatting collected from cell references is stored under the saved form's id.
		if (this.excelFormFormat != null) {
			this.excelFormFormat.setFormId(form.getId());
		}
		this.saveExcelFormatting();
	}	
	
	/**
	 * Stores cell information
	 * @param row row ord
	 * @param col column ord
	 * @param val cell's value
	 */
	public void storeCellInfo(final String row,final String col,final String val) {
		// The key is row times numSavedCols plus col, the same ordinal used for range values; row
		// 2, col 3 with 10 columns gives 23. addSliceElement must run first.
		CellInfo cellInfo = new CellInfo();
		
		cellInfo.setInfo(Integer.valueOf(row),
				Integer.valueOf(col), val);
		this.cellsInfo.addCellInfo(
				Integer.valueOf(row).intValue() * this.numSavedCols
						+ Integer.valueOf(col), cellInfo);
	}	
	
	/**
	 * Return parent member based on the column index
	 * @param parColumnIndex column index
	 * @return planning member
	 */
	protected HspMember getParentMbr(final IMDMemberHelper mbrHelper,
			final int parColumnIndex, final int nRowIndex) {
		final HspMember parMbr;

		// -1 or an empty parent cell gives the metadata dimension root. Otherwise the parent is
		// looked up by the cell's name, and in parity mode an unknown name also falls back to the
		// root.
		if (parColumnIndex == -1) {
			return this.mdMembersMap.getMDdim();
		}

		final HspFormCell parFrmCell = grid.getCell(nRowIndex, parColumnIndex);
		if (parFrmCell == null) {
			return this.mdMembersMap.getMDdim();
		}

		parMbr = hspDEDB.getDimMember(
				this.mdMembersMap.getMDdim().getDimId(), parFrmCell.getName());
		if (parMbr == null && bParityMode) {
			return mdMembersMap.getMDdim();
		}

		return parMbr;
	}


	/**
	 * @param parColumnIndexes
	 * @param nNew_Member the grid row
	 * @return The right-most parent column which is not empty on the given
	 *         row, or -1
	 */
	private int getEffectiveParMbrIndexForCurrentRow(
			final ArrayList<Integer> parColumnIndexes, final int nNew_Member) {
		if (parColumnIndexes.size() == 0) {
			return -1;
		}

		// Scans parent columns from right to left. With parent columns 1 and 3, where 3 is empty
		// and 1 is filled, the result is 1.
		for (int parColIndex = parColumnIndexes.size() - 1; parColIndex >= 0; parColIndex--) {
			final HspFormCell parFrmCell = grid.getCell(nNew_Member,
					parColumnIndexes.get(parColIndex));
			if (!MDUtils.isFrmCellEmpty(parFrmCell)) {
				return parColumnIndexes.get(parColIndex);
			}
		}

		return -1;
	}
		
	// new members are created and saved, for existing members only the
	// changed metadata properties are saved
	public void saveMetaDataGrid() throws InvalidGridException,
			InvalidFormException, Exception {
		if (!this.isMetaDataMode()) {
			throw new IllegalStateException(
					"This method should be used only for metadata load.");
		}
		//get mbr helper md dim
		final IMDMemberHelper mbrHelper = MDMemberHelper.createMbrHelperForDim(
				hspJS, this.mdMembersMap.getMDdim(), true, this.hspBaseMsgs, sessionId);
		// Builds the grid when no earlier call has done so.
		if (this.grid == null) {
			this.adHocLoadGrid();
		}
		final ArrayList<Integer> parMbrColIndexes = this
				.getParMbrColumnIndexes();

		try {
			// All member writes happen inside one HAL load, and the finally block ends it even
			// when a save throws.
			mbrHelper.beginHALLoad(sessionId);
			int nRowIndex = this.grid.getFirstDataRow();
			for (; nRowIndex < this.grid.getNumRows(); nRowIndex++) {
				// Column 0 holds the member name of each data row.
				final HspFormCell frmCell = this.grid.getCell(nRowIndex, 0);
				
				int effectiveParMbrIndex = this.getEffectiveParMbrIndexForCurrentRow(parMbrColIndexes, nRowIndex);
				//check if the member is new or not
				if (frmCell.getName().endsWith(this.newMemberSuffix)) {
					frmCell.setName(frmCell.getName().substring(0,
							frmCell.getName().length()- this.newMemberSuffix.length()));
					final HspMember parMbr = this.getParentMbr(mbrHelper, effectiveParMbrIndex,
							nRowIndex);
					final HspMember mbr = mbrHelper.createPlanningMbrForDim(
							frmCell.getName(), parMbr);
					mbrHelper.addHALMember(mbr);
					// In free-form parity mode every non-empty value on the row is applied;
					// otherwise only dirty cells are.
					if(bParityMode && freeFormMode) {
						processCellsForARowOrColInParityMode(mbrHelper,
								parMbrColIndexes, mbr, nRowIndex);						
					}else{					
						processDirtyCellsForARowOrCol(mbrHelper,
								parMbrColIndexes, mbr, nRowIndex);
					}
					mbrHelper.saveMember(mbr, sessionId);
				} else {
					if(bParityMode && freeFormMode) {
						HspMember mbr = hspDEDB.getDimMember(
								frmCell.getDimId(), frmCell.getMbrId());
						if (mbr == null) {
							throw new IllegalStateException("member "
									+ frmCell.getName() + "  should exist.");
						}
						// The root member, whose id equals its dimension id, is not updated here.
						// Other members are saved only when a property reports a change.
						if (mbr.getId() != mbr.getDimId()) {
							if(processCellsForARowOrColInParityMode(mbrHelper, parMbrColIndexes, mbr, nRowIndex)) {
								mbrHelper.saveMember(mbr, sessionId);
							}
						}					
					}else{
						// Without dirty cells, existing members are left untouched in this mode.
						if (this.hasDirtyCells()) {
							boolean modified = false;
							HspMember mbr = hspDEDB.getDimMember(
									frmCell.getDimId(), frmCell.getMbrId());
							if (mbr == null) {
								throw new IllegalStateException("member "
										+ frmCell.getName() + "  should exist.");
							}
							// A parent change is checked only for non-root members whose row has a
							// filled parent column.
							if (effectiveParMbrIndex != -1 && mbr.getDimId() != mbr.getId()) {
								
								// Form grid row r maps to client row r - 1. With 6 saved columns,
								// row 3 and parent column 2 give ordinal 14.
								final HspFormCell parFrmCell = dirtyCells
										.get(Integer
												.valueOf(this.numSavedCols
														* (nRowIndex - 1)
														+ effectiveParMbrIndex));
								if (parFrmCell != null) {
									final HspMember parMember = hspDEDB.getDimMember(
											this.mdMembersMap.getMDdim()
													.getDimId(), parFrmCell
													.getLabel());								
									// An unknown parent label moves the member under the dimension
									// root and rewrites the label to the root's name. A different
									// known parent moves it under that parent. Both cases work on
									// a cloneForUpdate copy.
									if (parMember == null) {
										mbr = (HspMember) mbr.cloneForUpdate();
										mbr.setParentId(mbr.getDimId());
										parFrmCell.setLabel(this.mdMembersMap.getMDdim().getName());
										mbrHelper.addHALMember(mbr, this
												.getMDMbrForDataCell(effectiveParMbrIndex), parFrmCell);
										modified = true;
									}else if (parMember.getId() != mbr.getParentId()) {
										mbr = (HspMember) mbr.cloneForUpdate();
										mbr.setParentId(parMember.getId());
										mbrHelper.addHALMember(mbr, this
												.getMDMbrForDataCell(effectiveParMbrIndex), parFrmCell);
										modified = true;
	
									}
								}
							}

							// Dirty cells are processed before the || test, so they are applied
							// even when the parent has already changed.
							if (this.processDirtyCellsForARowOrCol(mbrHelper,
									parMbrColIndexes, mbr, nRowIndex)
									|| modified) {
								mbrHelper.saveMember(mbr, sessionId);
							}

						}
					}
				}
			}
		} finally {
			mbrHelper.endHALLoad(sessionId);
		}
		// Reloads the grid so the response shows the saved properties.
		this.adHocLoadPage(null, false);
	}
	
	protected boolean processCellsForARowOrColInParityMode(
			final IMDMemberHelper mbrHelper,
			final ArrayList<Integer> parColIndexes,
			final HspMember planMbr, final int rowIndex) {
		String val;
		HspMDMember mdMbr;
		boolean bCellModified = false;
		
		// Reads the raw values from valuesAr, the last parsed range, using the same ordinal scheme
		// as dirty cells. Empty or blank values are skipped.
		for (int colIndex = grid.getFirstDataCol(); colIndex < grid.getNumCols(); colIndex++) {
			val = valuesAr[(numSavedCols * (rowIndex-1)) + colIndex];
			if (val == null || val.trim().length() == 0) {
				// cell is empty
				continue;
			}
			
			mdMbr = this.getMDMbrForDataCell(colIndex);
			if (mdMbr != null) {
				// set frmCell label as a value for datatype - text and enum
				final HspFormCell frmCell = new HspFormCell();
				
				// Text properties set both name and label to the value. Enumerations look the
				// value up first with getEnumEntryId, then with getEnumHALEntryId, and skip it
				// when neither finds an entry. Unspecified types parse an int, which throws
				// NumberFormatException on other text.
				if (mdMbr.getDataType() == HspConstants.DATA_TYPE_TEXT) {
					frmCell.setName(val);
					frmCell.setLabel(val);
					// |= keeps the flag true once any property reports a change, while
					// addHALMember is still called for every remaining cell.
					bCellModified |= mbrHelper.addHALMember(planMbr, mdMbr, frmCell);
				} else if (mdMbr.getEnumerationId() != 0) {
					int enumEntry = mbrHelper.getEnumEntryId(mdMbr
							.getEnumerationId(), val);
					if (enumEntry == -1) {
						enumEntry = mbrHelper.getEnumHALEntryId(
								mdMbr.getEnumerationId(), val);
					}					
					if (enumEntry != -1) {
						frmCell.setVal((double) enumEntry);
						bCellModified |= mbrHelper.addHALMember(planMbr, mdMbr, frmCell);
					}
				} else if (mdMbr.getDataType() == HspConstants.DATA_TYPE_UNSPECIFIED) {
					frmCell.setVal(Integer.parseInt(val));
					bCellModified |= mbrHelper.addHALMember(planMbr, mdMbr, frmCell);
				} else {
					// log error
					logger.fine("unknown data type at cell with row  "
							+ rowIndex + " col " + colIndex);
				}

			}
		}
		return bCellModified;
	}	
	
	protected boolean processDirtyCellsForARowOrCol(
			final IMDMemberHelper mbrHelper,
			final ArrayList<Integer> parColIndexes,
			final HspMember planMbr, final int rowIndex) {
		// Returns false at once when there are no dirty cells.
		if (dirtyCells == null || dirtyCells.size() == 0) {
			return false;
		}

		HspFormCell frmCell;
		HspMDMember mdMbr;
		int dataCellIndex;
		boolean modified = false;

		for (int colIndex = this.grid.getFirstDataCol(); colIndex < this.grid
				.getNumCols(); colIndex++) {
			// Parent columns are skipped here; saveMetaDataGrid handles reparenting itself.
			if (parColIndexes.contains(colIndex)) {
				// parent mbr column
				continue;
			}

			dataCellIndex = (this.numSavedCols * (rowIndex - 1)) + colIndex;

			frmCell = dirtyCells.get(Integer.valueOf(dataCellIndex));

			if (frmCell != null) { // property is not empty (dirty cell)
				mdMbr = this.getMDMbrForDataCell(colIndex);
				if (mdMbr != null) {
					mbrHelper.addHALMember(planMbr, mdMbr, frmCell);
					modified = true;
				}
				// Each visited dirty cell is removed, even without a matching property. It is not
				// applied again for a later row, and hasDirtyCells turns false once all are
				// consumed.
				dirtyCells.remove(Integer.valueOf(dataCellIndex));
			}
		}

		return modified;
	}

	public void createDefaultMbrsMDLayout(
			final AdHocBackGroundPOV backGroundPOV,
			final int dimId) {
		logger.entering(Integer.valueOf(dimId));
		// Puts the background member of dimension dimId on rows, or the root when none matches,
		// and the dimension's default metadata members across the columns.
		final HspDimension dim = hspDEDB.getDimRoot(dimId);
		if (dim == null) {
			throw new InvalidDimensionException(Integer.toString(dimId));
		}

		final String dimName = this.getMbrNameOrAlias(this.alsTbl, this.hspAliasDB,
				dim);
		final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dim.getId(),
				backGroundPOV.getMbrForDim(dimName), this.getAlsTblId());
		this.addRowMemberAsRoot(dim, mbr != null ? mbr : dim);

		// Column members are stored by name, in the order the helper returns them.
		this.addColumMembers(dim, new Vector<HspMember>(
				MDMemberHelper.getDefaultMDMembersForDim(hspJS, dim, sessionId)));

		logger.exiting();
	}

	public void createDefaultRootMDLayout(
			final AdHocBackGroundPOV backGroundPOV,
			final int dimId) {
		logger.entering(Integer.valueOf(dimId));
		final HspDimension dim = hspDEDB.getDimRoot(dimId);
		if (dim == null) {
			throw new InvalidDimensionException(Integer.toString(dimId));
		}

		final String dimName = this.getMbrNameOrAlias(this.alsTbl, this.hspAliasDB,
				dim);
		final HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dim.getId(),
				backGroundPOV.getMbrForDim(dimName), this.getAlsTblId());
		this.addRowMemberAsRoot(dim, mbr != null ? mbr : dim);

		// Columns get only the metadata dimension root.
		final HspDimension dim2 = hspDEDB
				.getDimRoot(HspConstants.kDimensionMetaData);
		this.addColumMemberAsRoot(dim2, dim2);

		logger.exiting();
	}
	
	protected void addColumMembers(final HspDimension dim, final Vector<HspMember> mbrs) {
		colDims.add(dim.getName());
		// Builds the name array in the order of mbrs and replaces any array already stored for the
		// dimension.
		String m[] = new String[mbrs.size()];
		for (int n = 0; n < mbrs.size(); n++) {
			m[n] = mbrs.get(n).getName();
		}
		this.colDimMembers.put(dim.getName(), m);
	}	
	
	public void writeDefaultMetaDataPOV(final XMLResponse response,
								final int metaDataDimId,
								final String aliasTable) throws SAXException, IOException {
		logger.entering(new Integer(metaDataDimId),aliasTable);
		// Searches base dimensions across all plan types, so dimensions outside the current plan
		// type can be used.
		final Vector<HspDimension> dims = this.hspDEDB.getBaseDimensions(HspConstants.PLAN_TYPE_ALL,
				sessionId);
		HspDimension planDimension = null;
		for (final HspDimension dim : dims) {
			if (dim.getId() == metaDataDimId) {
				planDimension = dim;
				break;
			}
		}
		if (planDimension == null) {
			throw new IllegalStateException("dimension does not exist.");
		}				
		
		// The POV lists carry exactly two dimensions: the requested dimension and the metadata
		// dimension root.
		final Vector<HspDimension> dims2 = new Vector<HspDimension>();
		dims2.add(planDimension);

		dims2.add(this.hspDEDB.getDimRoot(HspConstants.kDimensionMetaData));

		this.writePOV(response, dims2, aliasTable);
		
		logger.exiting();
	}
	
	private void writePOV(final XMLResponse response,
			final Vector<HspDimension> dims,
			final String aliasTable) throws SAXException {
		// Writes the same four lists in the same format as writeDefaultPOV, for the given
		// dimensions.
		HspAliasTable alsTable = null;
		if (aliasTable != null && aliasTable.trim().length() > 0 && !aliasTable.equals("none")) {
			alsTable = this.hspAliasDB.getAliasTable(aliasTable);
		}
		
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "enc", "", "", "1");
	
		response.startList(XMLAdhocGrid2.DIMS, atts);
		for (final HspDimension dim : dims) {
			response.listElement(this.getMbrNameOrAlias(alsTable, this.hspAliasDB,
																				dim));
		}
				
		response.endList(XMLAdhocGrid2.DIMS);
		response.startList(XMLAdhocGrid2.MBRS, atts);
		for (final HspDimension dim : dims) {
			response.listElement(this.getMbrNameOrAlias(alsTable, this.hspAliasDB,
																				dim));
		}
		response.endList(XMLAdhocGrid2.MBRS);
		response.startList(XMLAdhocGrid2.ATTS, atts);
		for (final HspDimension dim : dims) {
			
			if (dim != null) {
				response.listElement("3");
			}
		}
		response.endList(XMLAdhocGrid2.ATTS);
		response.startList(XMLAdhocGrid2.GEN, atts);
		for (final HspDimension dim : dims) {
			
			if (dim != null) {
				response.listElement("1");
			}
		}
		response.endList(XMLAdhocGrid2.GEN);
	}

	private ArrayList<Integer> getParMbrColumnIndexes() {
		final ArrayList<Integer> parIndexes = new ArrayList<Integer>();
		// Scans the header row directly above the first data row; a column whose header member id
		// equals MD_MBR_PAERENT_ID is a parent column.
		int nCol = grid.getFirstDataCol();
		for (; nCol < grid.getNumDataCols() + grid.getFirstDataCol(); nCol++) {
			final HspFormCell frmMbrCell = grid.getCell(grid
					.getFirstDataRow() - 1, nCol);
			if (frmMbrCell != null
					&& frmMbrCell.getMbrId() == HspMDConstants.MD_MBR_PAERENT_ID) {
				parIndexes.add(Integer.valueOf(nCol));
			}
		}
		return parIndexes;
	}

	// resolves existing members from the db and creates staged new members
	// under their parent, then fills in their metadata properties
	private HspFormGrid loadMetaDataProperties(final HspFormGrid grid,
			final int sessionId) {
		int nRow;
		HspFormCell frmMbrCell;
		HspMember mbr;
		HspMember parMbr;

		grid.setMDDimId(this.mdMembersMap.getMDdim().getDimId());
		// Staged members keyed by their name without the suffix.
		final HashMap<String, HspMember> newMembers = new HashMap<String, HspMember>();

		try {
			final ArrayList<Integer> parMbrColIndexes = this
					.getParMbrColumnIndexes();
			final IMDMemberHelper mbrHelper = MDMemberHelper
					.createMbrHelperForDim(hspJS, this.mdMembersMap.getMDdim(),
							false, this.hspBaseMsgs, sessionId);

			for (nRow = grid.getFirstDataRow(); nRow < grid.getNumDataRows()
					+ grid.getFirstDataRow(); nRow++) {
				parMbr = null;
				// The member of each data row sits in the column just left of the first data
				// column.
				frmMbrCell = grid.getCell(nRow, grid.getFirstDataCol() - 1);
				// An id of -1 means the cell has no member id, so the member is looked up by name.
				if (frmMbrCell.getMbrId() != -1) {
					mbr = hspDEDB.getDimMember(
							frmMbrCell.getDimId(), frmMbrCell.getMbrId());
				} else {
					mbr = hspDEDB.getDimMember(
							frmMbrCell.getDimId(), frmMbrCell.getName());
				}

				// Existing members get their parent from the database.
				if (mbr != null) {
					parMbr = hspDEDB.getDimMember(frmMbrCell.getDimId(), mbr
							.getParentId());
				} else { // staged member
					// A member not found in the database must carry the new-member suffix, or
					// loading stops.
					if (!frmMbrCell.getMbrName()
							.endsWith(this.newMemberSuffix)) {
						throw new IllegalStateException(
								"Load Metadata properties, here should be new members only.");
					}
					if (parMbrColIndexes.size() > 0) { // grid has a parent column
						final String userEnteredParentValue = null;
						if (userEnteredParentValue == null
								|| userEnteredParentValue.trim().length() == 0) {
							// get top metadata member from metadata dim
							parMbr = hspDEDB.getDimMember(frmMbrCell
									.getDimId(), frmMbrCell.getDimId());
							if (parMbr == null) {
								throw new IllegalStateException(
										"Load Metadata properties, member "
												+ " is not found.");
							}
						} else { // take parent member from db or array list of
									// created members
							parMbr = hspDEDB.getDimMember(frmMbrCell
									.getDimId(), userEnteredParentValue.trim());
							if (parMbr == null) {
								parMbr = newMembers.get(userEnteredParentValue
										.trim());
							}
							if (parMbr == null) {
								throw new IllegalStateException(
										"Load Metadata properties, parent member for "
												+ userEnteredParentValue.trim()
												+ " is not found.");
							}
						}
					} else if (parMbrColIndexes.size() == 0) {
						// Without parent columns the dimension root becomes the parent.
						parMbr = hspDEDB.getDimRoot(frmMbrCell
								.getDimId());
					} else {
						throw new IllegalStateException(
								"Load Metadata properties, should not go to this point...");
					}

					if (parMbr == null) {
						throw new IllegalStateException(
								"Load Metadata properties, failed to figure out parent member.");
					}
					mbr = mbrHelper.createPlanningMbrForDim(frmMbrCell.getMbrName(), parMbr);
					// The key drops the last suffix-length characters of the created member's
					// name.
					final String key = mbr.getName().substring(0,
							mbr.getName().length()
									- this.newMemberSuffix.length());
					newMembers.put(key, mbr);

				}

				// Fills every property column of this row from the existing or staged member.
				this.setMetaDataPropertiesForMember(mbrHelper, nRow, mbr);
			}
		} catch (final Exception e) {
			// Any failure, including the state checks above, is logged and rethrown as
			// HspRuntimeException with an empty key.
			logger.fine(e);
			throw new HspRuntimeException("", e);
		}

		return grid;
	}
		
	private void setMetaDataPropertiesForMember(final IMDMemberHelper mbrHelper,
			final int nRow, final HspMember planMbr) {
		final boolean bRootMember = MDUtils.isRoootDimMember(planMbr);
		
		// For each data column, the header cell above the data rows names the property to show.
		for (int nCol = grid.getFirstDataCol(); nCol < grid.getNumDataCols()
				+ grid.getFirstDataCol(); nCol++) {
			final HspFormCell frmPropCell = grid.getCell(grid
					.getFirstDataRow() - 1, nCol);
			
			// A header holding the metadata root writes the dimension label and stops the loop,
			// leaving columns to its right untouched.
			if (HspConstants.kDimensionMetaData == frmPropCell.getMbrId()) { // metadata root member
				HspFormCell frmCell = new HspFormCell();
				frmCell.setDataType(HspConstants.DATA_TYPE_TEXT);
				frmCell.setMbrId(HspConstants.kDimensionMetaData);
				frmCell.setLabel(MDMember.MD_DIMENSION.getName());
				grid.setCell(nRow, nCol, frmCell);
				break;
			}

			final HspMDMember mdMbr = (HspMDMember) hspDEDB.getDimMember(
					33333, frmPropCell.getMbrId());

			HspFormCell frmCell = new HspFormCell();
			frmCell.setDataType(HspConstants.DATA_TYPE_TEXT);

			// The parent column shows the parent's member name, or an empty label when the parent
			// is not found.
			if (mdMbr.getId() == HspMDConstants.MD_MBR_PAERENT_ID) {
				final HspMember par = hspDEDB.getDimMember(this.mdMembersMap
						.getMDdim().getDimId(), planMbr.getParentId());

				frmCell.setLabel(par != null ? par.getMemberName() : "");
			} else if (mdMbr.getPropertyType() == 1) {
				final HspAlias alias = this.hspAliasDB.getAlias(
						mdMbr.getProp1(), planMbr);
				frmCell.setLabel(alias != null ? alias.getName() : "");
			} else if (mdMbr.getPropertyType() == 2) { // UDAs
				// Bound UDAs are joined into one label, with an empty label when there are none.
				final String uda = MDUtils.concatUDAs(hspDEDB
						.getUDAsBoundToMember(planMbr.getId()));
				frmCell.setLabel(uda != null ? uda : "");
			} else if (mdMbr.getPropertyType() == 3) {
				// The root member shows empty member-on-the-fly settings.
				if (bRootMember) {
					frmCell.setLabel("");
				} else { // child members
					final HspMemberOnFlyDetail hspMbrOnFlyDetail = hspDEDB.getMemberOnTheFlyDetail(planMbr.getId(),sessionId);				
					
					// The enable flag is 1 when a member-on-the-fly detail exists and 0 otherwise.
					if (mdMbr.getId() == HspMDConstants.MD_MBR_ENABLE_FOR_DYNAM_CHILDREN_ID) {
						frmCell
								.setVal(!(hspMbrOnFlyDetail == null) ? 1
										: 0.0d);
						frmCell.setEnumerationId(
								mdMbr.getEnumerationId());
						frmCell.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
															
					} else if (mdMbr.getId() == HspMDConstants.MD_MBR_NUMBER_DYNAM_CHILDREN_ID) {
						// Bucket size defaults to 10 when there is no detail record.
						frmCell
								.setVal((double) (hspMbrOnFlyDetail == null ? 10 : hspMbrOnFlyDetail
										.getBucketSize()));
						frmCell.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);

					} else if (mdMbr.getId() == HspMDConstants.MD_MBR_DYNAM_CHILDREN_ACCESS_ID) {
						// Access mode defaults to 0 when there is no detail record.
						frmCell
								.setVal((double) (hspMbrOnFlyDetail == null ? 0 : hspMbrOnFlyDetail
										.getCreatorAccessMode()));
						frmCell.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
						frmCell.setEnumerationId(
								mdMbr.getEnumerationId());
					} else {
						logger.fine("unknown metadata member");
					}
				}
			} else if (mdMbr.getPropertyType() == 4) { // formula
				// Formula, storage and solve order are read for the variant given by prop1.
				frmCell.setLabel(planMbr.getFormulaOrDefault(mdMbr.getProp1()));
			} else if (mdMbr.getPropertyType() == 5) { // storage
				frmCell.setVal(planMbr.getDataStorage(mdMbr.getProp1()));
				frmCell.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
				frmCell.setEnumerationId(mdMbr.getEnumerationId());

			} else if (mdMbr.getPropertyType() == 6) { // solve order
				frmCell.setVal((double) planMbr.getSolveOrder(mdMbr
						.getProp1()));
				frmCell.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
			} else {
				// The helper builds the cell itself, replacing the text cell created above.
				frmCell = mbrHelper.setFrmCellProperty(mdMbr, planMbr);

			}
			
			grid.setCell(nRow, nCol, frmCell);
		}
		
	}

	private HspMDMember getMDMbrForDataCell(final int col) {
		// The property for a data column is named by the header cell directly above the first data
		// row; null when that cell is absent.
		final HspFormCell frmCell = this.grid.getCell(this.grid
				.getFirstDataRow() - 1, col);
		if (frmCell == null) {
			return null;
		}
		return (HspMDMember) this.hspDEDB.getDimMember(
		   33333, frmCell.getMbrId());
	}
	
	protected HspMember setAliases(final HspMDMember mdMbr, final HspMember planMbr,
			final HspFormCell frmCell) {
		// The alias array has one row per alias table. An array the member already holds is
		// reused, otherwise a new one is sized to the current table count.
		final Vector<HspAliasTable> aliasTbls = this.hspAliasDB.getAliasTables(sessionId);
		Object[][] aliases = planMbr.getAliasesToBeSaved();

		if (aliases == null) {
			aliases = new Object[aliasTbls.size()][2];
		}
		for (int loop1 = 0; loop1 < aliasTbls.size(); loop1++) {
			final HspAliasTable aliasTable = aliasTbls.elementAt(loop1);
			// set alias for the table from prop1 only.
			if (aliasTable != null && aliasTable.getId() == mdMbr.getProp1()) {
				if (frmCell.getLabel() != null
						&& frmCell.getLabel().length() > 0) { 
					// update alias if has any value
					aliases[loop1][0] = Integer.valueOf(aliasTable.getId());
					aliases[loop1][1] = frmCell.getLabel();
					planMbr.setAliasesToBeSaved(aliases);
				}
			}
		}

		return planMbr;
	}
	
	private boolean isMetaDataMode() {
		// Metadata mode is decided only by whether a members map was given at construction.
		return this.mdMembersMap != null;
	}
	
	public boolean dimsInitialzed() {
		// True only when both row and column axes have at least one dimension.
		return colDims.size() != 0 && rowDims.size() != 0;
	}		
	
	public boolean isValsEmpty() {
		// True until storeRangeElement has been called.
		return adHocRangeElement == null;
	}		
	
	public boolean hasDirtyCells(){
		return (dirtyCells != null && dirtyCells.size() > 0);
	}		
	
	public void clearDirtyCells(){
		dirtyCells.clear();
	}	
	
	/**
	 * Keep only the selected member
	 * 
	 * @throws InvalidGridException
	 */
	public void keepOnly() throws InvalidGridException {
		// Needs pivotZoomInfo and preferences to be set, like the zoom commands.
		this.initAdhocHelper();

		this.adHocHelper.keepOnly(pivotZoomInfo.dim,
				pivotZoomInfo.mbrIndex, this.prefs.getMbrRetOpt());
	}		
	
	/**
	 * Remove Only
	 * 
	 * @throws InvalidGridException
	 */
	public void removeOnly() throws InvalidGridException {
		// Needs pivotZoomInfo and preferences, as keepOnly does.
		this.initAdhocHelper();

		this.adHocHelper.removeOnly(pivotZoomInfo.dim,
				pivotZoomInfo.mbrIndex, this.prefs.getMbrRetOpt());
	}
}
