/*
 * Builds an MDX query for a planning data form from row, column, page and POV member cells.
 * Callers register cells with addRow, addCol, addPage and addPov, then call compile or admCompile
 * exactly once; either one groups the cells by location and dimension into per-location segments
 * and compiles the backing HspFormGrid. The query generators need a compiled builder: they emit a
 * WITH clause for dynamic time series cells, crossjoined column and row sets, the FROM cube and a
 * WHERE slicer. Each member cell is printed through a function builder chosen by its query type.
 * QueryIterator produces one query per row segment and places each returned row in the form grid
 * at a running location.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.governor.HspHealthCheckCriteria;
import com.brinera.planning.governor.HspHealthCheckCriteriaFactory;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class HspMDXDataQueryBuilder implements HspDataQueryBuilder{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);
	private static final String AXIS_NAME_ROW = "ROWS";
	private static final String AXIS_NAME_COLUMN = "COLUMNS";
	/**
	 * Keyed by the cell location as a Double; each value maps an Integer dimension ID to the
	 * Vector of cells for that dimension at that location.
	 */
	private Map rowsByDimByLocationMap = new HashMap();
	private Map colsByDimByLocationMap = new HashMap();
	private HspFormCellComparator fcc = new HspFormCellComparator(new int[]{HspFormCellComparator.FIELD_ORDINAL});
	/**
	 * Holds one cell per distinct column dimension, ordered by the FIELD_ORDINAL comparator;
	 * colDimIds is rebuilt from it whenever a new dimension appears.
	 */
	protected TreeSet colDimIdsTreeSet = 
		new TreeSet(fcc);
	/**
	 * Column dimension IDs in comparator order; this order fixes the dimension order inside every
	 * column segment.
	 */
	private Vector colDimIds = new Vector();
	protected TreeSet rowDimIdsTreeSet = 
		new TreeSet(fcc);
	private Vector rowDimIds = new Vector();
	/**
	 * Contains HspFormCells.
	 */
	private Vector povList = new Vector();
	
	/**
	 * One entry per surviving row location, after compileAxis has dropped incomplete locations, so
	 * index i here matches rowSegments index i.
	 */
	private Vector rowsByDimByLocationList;
	private Vector colsByDimByLocationList;
	/**
	 * Each element is an HspFormCell[][] indexed as [dimension position][member], one per
	 * location.
	 */
	private Vector rowSegments;
	private Vector colSegments;
	/**
	 * Dynamic time series cells found while compiling both axes; the set keeps each cell once for
	 * the WITH clause.
	 */
	private HashSet<HspFormCell> DTSmembers;
	/**
	 * Guards compile and admCompile against a second run and the query generators against running
	 * before either.
	 */
	private boolean compiled;
	private HspSystemCfg cfg;
	private HspFormCell currentPage[];
	private HspFormGrid formGrid;
	private HspDEDB hspDEDB;
	private HspSecDB hspSecDB;
	private HspUser user;

	/**
	 * Maps an Integer query type to the builder that wraps a member in MDX; a type not in the map
	 * makes getFunctionBuilder throw IllegalArgumentException.
	 */
	private static final Map functionBuilderMap = new HashMap();
	// intializes the function builder map
	static {
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_UNSPECIFIED), new FunctionBuilder("", ""));

		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DESCENDANTS),
				new NonInclusiveFunctionBuilder(
						"Hierarchize(Descendants(", "),POST)"));

		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_IDESCENDANTS),
				new FunctionBuilder("Hierarchize(Descendants(", "),POST)"));

		// descendants, level0
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_ILVL0DESCENDANTS),
				new FunctionBuilder("Descendants(", ".Levels(0))", true));

		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_CHILDREN), new FunctionBuilder(
				"Hierarchize(Children(", "),POST)"));
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_ICHILDREN),
				new InclusiveFunctionBuilder("Hierarchize(Children(",
						"),POST)"));

		// ancestors
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_ANCESTORS),
				new NonInclusiveFunctionBuilder("Hierarchize(Ancestors(",
						".Generation),POST)", true));
		// With repeatDimName set, a member [Entity].[East] prints as
		// Hierarchize(Ancestors([Entity].[East],[Entity].Generation),POST).
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_IANCESTORS),
				new FunctionBuilder("Hierarchize(Ancestors(",
						".Generation),POST)", true));

		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_SIBLINGS),
				new NonInclusiveFunctionBuilder("Hierarchize(Siblings(",
						"),POST)"));
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_ISIBLINGS), new FunctionBuilder(
				"Hierarchize(Siblings(", "),POST)"));

		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_PARENTS), new FunctionBuilder("Parent(",
				")"));
		// memberFirst is set, so member [Entity].[East] prints as
		// [Entity].[East],Parent([Entity].[East]), which is the member followed by its parent.
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_IPARENTS),
				new InclusiveFunctionBuilder("Parent(", ")", false, true));

		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_FORMULA), new FunctionBuilder("", ""));

		// These builders print only the member reference in sets; the prefix and suffix are used
		// by printCalculatedMember to define the member in the WITH clause.
		functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_HTD), new DTSFunctionBuilder(" AS 'DTS(HTD,", ")'"));
        functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_YTD), new DTSFunctionBuilder(" AS 'DTS(YTD,", ")'"));
        functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_STD), new DTSFunctionBuilder(" AS 'DTS(STD,", ")'"));
        functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_PTD), new DTSFunctionBuilder(" AS 'DTS(PTD,", ")'"));
        functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_QTD), new DTSFunctionBuilder(" AS 'DTS(QTD,", ")'"));
        functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_MTD), new DTSFunctionBuilder(" AS 'DTS(MTD,", ")'"));
        functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_WTD), new DTSFunctionBuilder(" AS 'DTS(WTD,", ")'"));
        functionBuilderMap.put(new Integer(HspConstants.ESS_QUERY_DTS_DTD), new DTSFunctionBuilder(" AS 'DTS(DTD,", ")'"));	
	}

	public HspMDXDataQueryBuilder(String appName, String cubeName, String formName, HspJS hspJS, int sessionId) {
		this.cfg = hspJS.getSystemCfg();
		this.hspDEDB = hspJS.getDEDB(sessionId);
		this.hspSecDB = hspJS.getSecDB(sessionId);
		this.user = hspSecDB.getUser(hspJS.getMyUserId(sessionId));
		this.formGrid = new HspFormGrid(appName, cubeName, formName, cfg, this);
		this.DTSmembers = new HashSet();
	}
	public String getAppName() {
		return formGrid.getAppName();
	}
	public String getCubeName() {
		return formGrid.getCubeName();
	}
	public String getFormName() {
		return formGrid.getFormName();
	}
	public void addPage(HspFormCell cell) {
		formGrid.addPage(cell);
	}
	/**
	 * POVs are kept in two places: in the grid, and in povList, which feeds the WHERE slicer.
	 */
	public void addPov(HspFormCell cell) {
		formGrid.addPov(cell);
		povList.add(cell);
	}
	/**
	 * Row cells go only into the builder's own maps here; they reach formGrid later, as root cells
	 * during compile or through addRowToGrid.
	 */
	public void addRow(HspFormCell cell) {
		cell.setLayoutType(2);
		addItemWithLocation(cell, rowDimIds, rowDimIdsTreeSet, rowsByDimByLocationMap);
	}
	/**
	 * Unlike rows, columns are registered both with formGrid and with the builder's column maps.
	 */
	public void addCol(HspFormCell cell) {
		formGrid.addCol(cell);
		cell.setLayoutType(3);
		addItemWithLocation(cell, colDimIds, colDimIdsTreeSet, colsByDimByLocationMap);
	}
	/**
	 * @param dimIds The IDs of the dimensions added.
	 * @param membersByDimByLocationMap A Map where keys are locations and each
	 *            value is a Map, whose keys are dimension IDs and whose values
	 *            are members (HspFormCells) of those dimensions.
	 */
	private void addItemWithLocation(HspFormCell cell, Vector dimIds,
			TreeSet treeSet, Map membersByDimByLocationMap) {

		// Cells that share a location value are grouped into one segment, so equal locations on
		// different dimensions are crossjoined together.
		Double locationKey = new Double(cell.getLocation());
		Map membersByDimMap = (Map)membersByDimByLocationMap.get(locationKey);
		if (membersByDimMap == null) {
			membersByDimByLocationMap.put(locationKey, 
					(membersByDimMap = new HashMap()));
		}
		addItem(cell, dimIds, treeSet, membersByDimMap);
		
	}
	/**
	 * Appends the cell to the member list for its dimension. The first cell seen for a dimension
	 * is also put into the tree set, so the dimension ID order follows the comparator and not the
	 * order in which cells were added.
	 */
	private void addItem(HspFormCell cell, Vector dimIds,
			TreeSet treeSet, Map membersByDimMap) {
		Integer dimIdKey = new Integer(cell.getDimId());
		Vector members = (Vector)membersByDimMap.get(dimIdKey);
		if (members == null) {
			membersByDimMap.put(dimIdKey, (members = new Vector()));
		}
		if (dimIds == null) {
			dimIds = new Vector();
		}
		// The dimIds Vector is cleared and refilled in place, so the caller's field sees the new
		// order.
		if (!dimIds.contains(dimIdKey)) {
			if (treeSet == null) {
				treeSet = new TreeSet(fcc);
			}
			treeSet.add(cell);
			Vector sortedDimIds = getDimIDsVectorFromTreeSet(treeSet);
			// rebuild the dimension ids in the sort order of the tree set
			dimIds.clear();
			dimIds.addAll(sortedDimIds);

		}
		members.add(cell);
	}
	/**
	 * Returns null, not an empty Vector, when the set is null or empty.
	 */
	private Vector getDimIDsVectorFromTreeSet(TreeSet ts) {
		Vector rv = null;
		if (ts != null && ts.size() > 0) {
			rv = new Vector(ts.size());
			Iterator it = ts.iterator();
			while (it.hasNext()) {
				HspFormCell formCell = (HspFormCell) it.next();
				rv.add(new Integer(formCell.getDimId()));
			}
		}
		return rv;
	}
	
	public Map getRowsByDimByLocationMap() {
		return rowsByDimByLocationMap;
	}

	public Vector getRowsByDimByLocationList() {
		return rowsByDimByLocationList;
	}
	public Vector getColsByDimByLocationList() {
		return colsByDimByLocationList;
	}

	public Map getColsByDimByLocationMap() {
		return colsByDimByLocationMap;
	}
	
	private boolean applyMDXHint = false;

	public void setApplyMDXHint(boolean applyMDXHint){
		this.applyMDXHint = applyMDXHint;
	}
	
	/**
	 * @returns Vector containing Vectors Containing Vectors Containing HspFormCells.
	 */
	private synchronized Vector generateRowOrColStructures(Vector dimIds, Map membersByDimByLocationMap) {
		// Builds a list of locations in ascending order; each entry holds the member lists for
		// that location in dimIds order. For example, locations 2.0 and 1.0 with dims [A,B] give
		// [[A@1,B@1],[A@2,B@2]].
		Vector locations = new Vector(membersByDimByLocationMap.keySet());
		// order the locations ascending
		Collections.sort(locations);
		Vector membersByDimByLocationList = new Vector(locations.size());
		
		for(int i=0; i < locations.size(); i++) {
			Object locationKey = locations.get(i);
			Map membersByDimMap = (Map)membersByDimByLocationMap.get(locationKey);
			Vector membersByDimList = new Vector(dimIds.size());
			for(int j=0; j<dimIds.size(); j++) {
				Object dimIdKey = dimIds.get(j);
				Vector members = (Vector)membersByDimMap.get(dimIdKey);
				// A dimension with no cells at this location is left out, so the entry ends up
				// shorter than dimIds and compileAxis later drops it.
				if (members != null) {
					membersByDimList.add(members);
				}
			}
			membersByDimByLocationList.add(membersByDimList);
		}

		return membersByDimByLocationList;
	}

	/**
	 * Verifies that the required members of the dimensions of this axis are
	 * present, and when present, converts the memberLists to arrays for speed
	 * and easy access.
	 */
	private Vector compileAxis(Vector dimIds, Vector membersByDimByLocationList, String axisName) {
		// Turns each location's member lists into an HspFormCell[][] segment and collects the
		// dynamic time series cells. A location is kept only if every axis dimension has at least
		// one member.
		Vector result = new Vector();
		locations:
		for (int i = 0; i < membersByDimByLocationList.size(); i++) {
			Vector membersByDimList = (Vector)membersByDimByLocationList.get(i);


			// Removing the entry from the list, and not just skipping it, keeps the list
			// index-aligned with the returned segments; QueryIterator.addRow depends on that.
			if (membersByDimList == null || membersByDimList.size() != dimIds.size()) {
				membersByDimByLocationList.remove(i--);
				continue;
			}
			
			HspFormCell[][] cells = new HspFormCell[dimIds.size()][];
			for (int j = 0; j < cells.length; j++) {
				List members = (List)membersByDimList.get(j);
				if (members == null || members.size() == 0) {
					membersByDimByLocationList.remove(i--);
					continue locations;
				}
				cells[j] = (HspFormCell[])members.toArray(
						new HspFormCell[members.size()]);
				
				// The query type range check picks out the dynamic time series types; these cells
				// need a calculated member in the WITH clause.
				for (HspFormCell frmCell: cells[j]) {
					if (frmCell.queryType >= HspConstants.ESS_QUERY_DTS_FIRST && frmCell.queryType <= HspConstants.ESS_QUERY_DTS_LAST) {
						 if (!DTSmembers.contains(frmCell)) {
							 DTSmembers.add(frmCell);
						 }
					}
				}
			}
			result.add(cells);
		}
		
		// If no location survives, the axis cannot be queried, so the error raised names the axis
		// involved.
		if (result.size() <=0) {
			if (AXIS_NAME_ROW.equalsIgnoreCase(axisName)) {
				throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_ROW");
			} else if (AXIS_NAME_COLUMN.equalsIgnoreCase(axisName)) {
				throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_COL");
			} else {
				throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM");
			}
		}
		
		return result;
	}

	/**
	 * Only the two maps are replaced here; the dimension ID vectors and tree sets stay as addRow
	 * and addCol built them.
	 */
	public void initialize(Map rowsByDimByLocationMap, Map colsByDimByLocationMap) {
		this.rowsByDimByLocationMap = rowsByDimByLocationMap;
		this.colsByDimByLocationMap = colsByDimByLocationMap;
	}
	
	/**
	 * The order matters: the location lists must exist before compileAxis can prune them, and
	 * formGrid gets its row dimensions before formGrid.compile runs.
	 */
	public synchronized void compile() {
		if (compiled) {
			throw new IllegalStateException("Already compiled.");
		}
		this.rowsByDimByLocationList =
			generateRowOrColStructures(rowDimIds, rowsByDimByLocationMap);
		this.colsByDimByLocationList =
			generateRowOrColStructures(colDimIds, colsByDimByLocationMap);
		this.rowSegments = compileAxis(rowDimIds, rowsByDimByLocationList, AXIS_NAME_ROW);
		this.colSegments = compileAxis(colDimIds, colsByDimByLocationList, AXIS_NAME_COLUMN);
		// For each row dimension, one cell made from the dimension root is added to formGrid, with
		// the dimension's index as its ordinal, to give the grid its row dimension layout.
		for (int i=0; i<rowDimIds.size(); i++) {
			Integer dimIdKey = (Integer)rowDimIds.get(i);
			HspMember member = hspDEDB.getDimRoot(dimIdKey.intValue());
			HspFormCell cell = new HspFormCell(member, member.getName(), member.getDimId(), null, i);
			cell.setLayoutType(2);
			formGrid.addRow(cell);
		}
		formGrid.compile();
		this.compiled = true;
	}
	
	/**
	 * @param grid the form grid whose layout is compiled into this builder
	 */
	public synchronized void admCompile(HspFormGrid grid) {
		if (compiled) {
			throw new IllegalStateException("Already compiled.");
		}
		// The grid's maps and vectors are adopted by reference, so from here on the builder and
		// the grid share the same objects.
		this.rowsByDimByLocationMap = grid.rowsByDimByLocationMap;
		this.colsByDimByLocationMap = grid.colsByDimByLocationMap;
		this.colDimIds = grid.colDimIds;
		this.rowDimIds = grid.rowDimIds;
		this.povList = grid.povList;
		
		this.rowsByDimByLocationList =
			generateRowOrColStructures(rowDimIds, rowsByDimByLocationMap);
		this.colsByDimByLocationList =
			generateRowOrColStructures(colDimIds, colsByDimByLocationMap);

		this.rowSegments = compileAxis(grid.rowDimIds, rowsByDimByLocationList, AXIS_NAME_ROW);
		this.colSegments = compileAxis(grid.colDimIds, colsByDimByLocationList, AXIS_NAME_COLUMN);
		// addRow writes into the maps and dimension vector just taken from grid, so the root cells
		// also land in the grid's own structures.
		for (int i=0; i<grid.rowDimIds.size(); i++) {
			Integer dimIdKey = (Integer)grid.rowDimIds.get(i);
			HspMember member = hspDEDB.getDimRoot(dimIdKey.intValue());
			HspFormCell cell = new HspFormCell(member, member.getName(), member.getDimId(), null, i);
			cell.setLayoutType(2);
			addRow(cell);
		}
		// The grid is pointed back at this builder before its compile runs.
		grid.setQueryBuilder(this);
		grid.compile();
		this.compiled = true;
	}
	
	public Vector getPOVs() {
		return povList;
	}
	
	public HspFormCell[] getCurrentPage() {
		return formGrid.getCurrentPage();
	}
	
	/**
	 * Returns the current page cells followed by the POV cells. Every entry whose query type is
	 * not unspecified is reset to it, so it prints as a single plain member in the slicer.
	 */
	public HspFormCell[] getCurrentStaticMembers() {
		HspFormCell[] currentPage = formGrid.getCurrentPage();
		Vector povs = getPOVs();
		int count = currentPage == null? 0 : currentPage.length;
		count += povs == null? 0 : povs.size();
		HspFormCell[] staticMembers = new HspFormCell[count];
		count = 0;
		if (currentPage != null) {
			for (int i = 0; i < currentPage.length; i++, count++) {
				staticMembers[count] = currentPage[i];
			}
		}
		if (povs != null) {
			for (int i = 0; i < povs.size(); i++, count++) {
				staticMembers[count] = (HspFormCell)povs.get(i);
			}
		}
		// A read-only cell is replaced by an updatable clone before the reset, which leaves the
		// original shared cell unchanged.
		for (int i = 0; i < staticMembers.length; i++) {
			if (staticMembers[i] != null && staticMembers[i].getQueryType() != HspConstants.ESS_QUERY_UNSPECIFIED) {
				if (staticMembers[i].isReadOnly()) {
					// clone it and set queryType in the cloned one. cloneForUpdate() method returns a object which is not read only.
					staticMembers[i] = (HspFormCell)staticMembers[i].cloneForUpdate();
				}
				staticMembers[i].setQueryType(HspConstants.ESS_QUERY_UNSPECIFIED);
			}
		}
		return staticMembers;
	}
	
	private void verifyCompiled() {
		if (!compiled) {
			throw new IllegalStateException("Grid is not compiled.");
		}
	}

	/**
	 * Uses the full row and column segments; QueryIterator instead passes a single row segment per
	 * query.
	 */
	public String generateQuery() {
		return generateQuery(rowSegments, colSegments);
	}
	
	private String generateQuery(Vector rowSegments, Vector colSegments) {
		StringWriter writer = new StringWriter();
		PrintWriter out = new PrintWriter(writer);
		generateQuery(rowSegments, colSegments, out);
		out.flush();
		return writer.toString();
	}
	
	public void generateQuery(PrintWriter out) {
		generateQuery(rowSegments, colSegments, out);
	}
	
	private void generateQuery(Vector rowSegments, Vector colSegments, PrintWriter out) {
		verifyCompiled();
		// All dynamic time series members found on either axis are defined up front, including
		// those on rows that a single QueryIterator query does not print.
		if (DTSmembers.size() > 0) {
			out.print("WITH ");
			for (HspFormCell frmCell: DTSmembers) {
				DTSFunctionBuilder dtsFunctionBuilder = (DTSFunctionBuilder) getFunctionBuilder(frmCell.queryType);
				dtsFunctionBuilder.printCalculatedMember(hspDEDB, frmCell, out);	
			}
		}
		out.print(" SELECT {");
		printSegments(colSegments, out);
		out.print("} ON ");
		out.print(AXIS_NAME_COLUMN);
		out.println(",");
		// NONEMPTYBLOCK applies only to the row axis; the column set is selected as given.
		out.print("NONEMPTYBLOCK {");
		printSegments(rowSegments, out);
		out.print("} ON ");
		out.println(AXIS_NAME_ROW);
		out.print("FROM ");
		out.print(getAppName());
		out.print(".");
		out.println(getCubeName());
		// Takes the slicer from getCurrentStaticMembers at print time, so it reflects the grid's
		// current page.
		printStaticMembers(out);
	}

	/**
	 * With more than one segment, each segment is braced and separated by a comma and newline,
	 * which turns the axis into a set of sets; a single segment prints bare.
	 */
	private void printSegments(Vector segments, PrintWriter out) {
		int numSegments = segments.size();
		for (int i = 0; i < numSegments; i++) {
			if (numSegments > 1) {
				out.print("{");
			}
			printSegment((HspFormCell[][])segments.get(i), out);
			if (numSegments > 1) {
				out.print("}");
			}
			if (i + 1 < numSegments) {
				out.println(",");
			}
		}
	}

	/**
	 * A segment is a combination of members on the same axis which has potential for generating a non empty block.
	 */
	private void printSegment(HspFormCell[][] segment, PrintWriter out) {
		// If the row includes only one dimension then simply return it instead
		// of the CorssJoin expression.
		if (segment.length == 1) {
			printCells(segment[0], out);
		} else {
			// For dims a, b, c this prints CROSSJOIN({a},CROSSJOIN({b},{c})): one CROSSJOIN( opens
			// before each dimension but the last, and all are closed at the end.
			int crossJoins = 0;
			for (int i = 0; i < segment.length; i++) {
				if (i < segment.length - 1) {
					out.print("CROSSJOIN(");
					crossJoins++;
				}
				out.print("{");
				printCells(segment[i], out);
				out.print("}");
				if (i < segment.length - 1) {
					out.print(",");
				}
			}
			for (; crossJoins > 0; crossJoins--) {
				out.print(")");
			}
		}
	}
	
	private void printCells(HspFormCell[] cells, PrintWriter out) {
		int count = 0;
		for (int k = 0; k < cells.length; k++) {
			printCell(cells[k], k + 1 < cells.length, out);
			// Starts a new line after the 101st cell, then again after each further 101, which
			// keeps long member lists from landing on one line.
			if (count++ == 100) {
				out.println();
				count = 0;
			}
		}
	}
	
	/**
	 * With multi-currency on, [HSP_Rates].[HSP_InputValue] is added to the slicer, or makes up the
	 * whole WHERE when there are no static members.
	 */
	private void printStaticMembers(PrintWriter out) {
		HspFormCell[] staticMembers = getCurrentStaticMembers();
		if (staticMembers.length > 0) {
			out.print("WHERE (");
			for (int i = 0; i < staticMembers.length; i++) {
				printCell(staticMembers[i], i + 1 < staticMembers.length, out);
			}
			if(cfg.isMultiCurrency()) {
				out.print(",[HSP_Rates].[HSP_InputValue]");
			}
			out.print(")");
		} else
			if(cfg.isMultiCurrency()) {
				out.print("WHERE ([HSP_Rates].[HSP_InputValue])");
			}
	}

	private void printCell( HspFormCell cell,  boolean appendComma,  PrintWriter out) {

		getFunctionBuilder(cell.getQueryType()).createFunction(cell, out);
		if (appendComma) {
			out.print(",");
		}
	}

	/**
	 * Unknown query types fail fast, so no partial function text is printed for them.
	 */
	private FunctionBuilder getFunctionBuilder(int queryType) {
		Integer queryTypeKey = new Integer(queryType);
		FunctionBuilder functionBuilder = (FunctionBuilder)functionBuilderMap.get(queryTypeKey);
		if (functionBuilder == null) {
			throw new IllegalArgumentException("Unrecognized queryType: " + queryType);
		}
		return functionBuilder;
	}
	
	/**
	 * Adds one returned row member to formGrid at the given location. The member is found by its
	 * old name in the dimension at dimIndex of rowDimIds; the row is skipped if the member is gone
	 * or the user has no access to it.
	 */
	public void addRowToGrid(double location, int dimIndex, String memberOldName,
			int style, int locationStyle, double lastSavedLocation) {
		Integer dimIdKey = (Integer)rowDimIds.get(dimIndex);
		int dimId = dimIdKey.intValue();
		HspDimension dimension = hspDEDB.getDimRoot(dimId);
		if (dimension == null) {
			throw new IllegalStateException("Invalid dimId found in grid: "
					+ dimId);
		}
		
		HspMember member = hspDEDB.getDimMember(dimId, 
				HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY, memberOldName);
		if (member == null) {
			// the member no longer exists, so just log it and skip the row.
			logger.warn("HSP-09009", memberOldName);
			return;
		}	
		boolean readOnly = false;
		// Access is checked only for dimensions that enforce security; access without every
		// ACCESS_WRITE bit makes the cell read-only.
		if (dimension.getEnforceSecurity()) {
			int access = hspSecDB.getAccess(user, member);
			if (access == HspConstants.ACCESS_NONE) {
				return;
			} else if ((access & HspConstants.ACCESS_WRITE) != HspConstants.ACCESS_WRITE) {
				readOnly = true;
			}
		}
		
		String parentName = member.getParent() == null? null : member.getParent().getName();
		HspFormCell cell = new HspFormCell(member, dimension.getName(), dimId, parentName, dimIndex);
		cell.setLayoutType(2);
		cell.setLocation(location);
		cell.setLocationStyle(locationStyle);
		cell.setStyle(style);
		if (readOnly) {
			cell.setReadOnly(true);
		}
		formGrid.addRow(cell);
		// set the location back to where it was so that when cell is printed on a different grid
		// location is returned properly on next call.
		cell.setLocation(lastSavedLocation);
	}

	public HspFormGrid getFormGrid() {
		return formGrid;
	}
	
	public HspDataQueryIterator createQueryIterator(){
		return createQueryIterator(false);
	}
	
	/**
	 * With addFormulaRowsToGrid true, formula row segments are placed directly into the grid as
	 * the iterator reaches them.
	 */
	public HspDataQueryIterator createQueryIterator(boolean addFormulaRowsToGrid){
		return new QueryIterator(addFormulaRowsToGrid, this);
	}
	
	/**
	 * The first member in a formula row always has a queryType of -1002.
	 */
	private boolean isFormulaRow(HspFormCell[][] rowSegment) {
		// Only the first member of the first dimension is checked.
		HspFormCell rowMbrCell = rowSegment[0][0];
		return rowMbrCell.getQueryType() == HspConstants.ESS_QUERY_FORMULA;
	}
	
	/**
	 * Walks rowSegments one at a time and keeps the grid locations of returned rows from
	 * overlapping between segments. It reads the enclosing builder's rowSegments, colSegments and
	 * formGrid.
	 */
	private class QueryIterator implements HspDataQueryIterator {
		private int index = -1;
		private double baseLocation = 1;	// locations are 1 based.
		private int maxCluster = 0;
		private Vector curRowSeg = new Vector(1);
		private boolean addFormulaRowsToGrid = false;
		private HspMDXDataQueryBuilder mdxDataQueryBuilder; 
		public QueryIterator(boolean addFormulaRowsToGrid, HspMDXDataQueryBuilder mdxDataQueryBuilder) {
			this.addFormulaRowsToGrid = addFormulaRowsToGrid;
			this.mdxDataQueryBuilder=mdxDataQueryBuilder;
		}
		public boolean hasNext() {
			// index starts at -1, so the first next() reads segment 0.
			return index + 1 < rowSegments.size();
		}
		public String next() {
			String result = null;
			index++;
			// Each segment starts after the highest cluster used by the previous one: starting at
			// 1, the first call gives 2; if addRow then saw cluster 3, the next call gives
			// 2+3+1=6.
			baseLocation = baseLocation + maxCluster + 1;
			maxCluster = 0;
			curRowSeg.setSize(0);
			HspFormCell[][] rowSegment = (HspFormCell[][])rowSegments.get(index);
			// Formula rows are added to the grid straight away; the segment is still not put in
			// curRowSeg, so the query is built with an empty row set.
			if (addFormulaRowsToGrid
					&& isFormulaRow(rowSegment)) {
				addRowSegment(rowSegment);
				result = generateQuery(curRowSeg, colSegments);
			} else {
				curRowSeg.add(rowSegment);
				result = generateQuery(curRowSeg, colSegments);
			}
			return result;
		}
		
		/**
		 * Places a member at baseLocation plus cluster, and copies the style and location style
		 * from the first template cell of the same dimension in the current segment.
		 */
		public void addRow(int cluster, int dimIndex, String memberOldName) {
			maxCluster = HspUtils.max(cluster, maxCluster);
			double location = cluster + baseLocation;
			// This relies on rowsByDimByLocationList staying index-aligned with rowSegments, which
			// compileAxis ensures by removing the same entries.
			Vector membersByDimList = (Vector)rowsByDimByLocationList.get(index);
			Vector members = (Vector)membersByDimList.get(dimIndex);
			HspFormCell cell = (HspFormCell)members.firstElement();
			addRowToGrid(location, dimIndex, memberOldName, 
					cell.getStyle(), cell.getLocationStyle(), cell.getLocation());
		}
		/**
		 * Every cell in the segment is added at baseLocation, with its location swapped in
		 * temporarily.
		 */
		public void addRowSegment(HspFormCell[][] rowSegment) {
			double location = baseLocation;
			for (HspFormCell[] members: rowSegment) {
				for (HspFormCell memberCell:members) {
					if (memberCell != null) {
						double originalLocation = memberCell.getLocation();
						memberCell.setLocation(location);
						formGrid.addRow(memberCell);
						// set the location back to where it was so that when cell is printed on a different grid
						// location is returned properly on next call.
						memberCell.setLocation(originalLocation);
					}
				}
			}
		}
		/**
		 * With statistics, the result is threshold divided by column count, minus 1, minus the
		 * number of column dimensions: 1000 with 4 columns and 2 column dimensions gives
		 * 250-1-2=247. Without statistics it is 0.
		 */
		public long getGovernorErrorThreshold(){
			 HspHealthCheckCriteria statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(mdxDataQueryBuilder.getAppName(),1);
			 // no columns: return the full threshold instead of dividing by zero.
			 if(statistics != null && mdxDataQueryBuilder.formGrid.getNumCols() == 0 ){
				 return statistics.getErrorThreshold();
			 }
			 return (statistics != null)?(statistics.getErrorThreshold()/mdxDataQueryBuilder.formGrid.getNumCols()-1-(mdxDataQueryBuilder.formGrid.getColDimIds().size())):0;
		}
	}
	
	/**
	 * Prints a member as prefix, then [dim].[member], then an optional [dim] argument, then
	 * suffix; the unspecified and formula types use empty affixes, which prints the bare member.
	 */
	private static class FunctionBuilder {
		private String prefix, suffix;
		private boolean repeatDimName;
		
		public FunctionBuilder(String prefix, String suffix) {
			this(prefix, suffix, false);
		}
		
		public FunctionBuilder(String prefix, String suffix, boolean repeatDimName) {
			this.prefix = prefix;
			this.suffix = suffix;
			this.repeatDimName = repeatDimName;
		}
		
		public void createFunction(HspFormCell cell, PrintWriter out) {
			out.print(prefix);
			printMember(cell, out);
			// Functions that need the dimension as a second argument, such as Levels or
			// Generation, get it from the cell's dimension name here.
			if (repeatDimName) {
				out.print(",[");
				out.print(escapeMemberName(cell.getDimName()));
				out.print("]");
			}
			out.print(suffix);
		}
		
		/**
		 * The old member name is used when the cell has one, otherwise the current name; both
		 * parts are escaped.
		 */
		public static void printMember(HspFormCell cell, PrintWriter out) {
			out.print("[");
			out.print(escapeMemberName(cell.getDimName()));
			out.print("].[");
			// use old mbr name as apposed to new name when its available
			String name = cell.getOldName() != null ? cell.getOldName() : cell.getName();
			out.print(escapeMemberName(name));
			out.print("]");
		}
		
		/**
		 * Used only for the calculated member definition; the member name goes inside the quoted
		 * DTS expression without brackets.
		 */
		public void printMemberUsedInDTS(HspMember mbr, PrintWriter out) {
			out.print(prefix);
			out.print(escapeMemberName(mbr.getMemberName()));
			out.print(suffix);
		}
		
		/**
		 * Doubles every closing bracket so that it survives inside [...]: a]b becomes a]]b. Null
		 * or bracket-free names are returned unchanged.
		 */
		public static String escapeMemberName(String memberName) {
			int index = -1;
			if (memberName != null) {
				index = memberName.indexOf(']');
			}
			if (index < 0) {
				return memberName;
			} else {
				StringBuffer buffer = new StringBuffer(memberName.length() + 2);
				int lastIndex = 0;
				while (index >= 0) {
					for (int i = lastIndex; i < index; i++) {
						buffer.append(memberName.charAt(i));
					}
					buffer.append("]");
					lastIndex = index;
					index = memberName.indexOf(']', lastIndex + 1);
				}
				for (int i = lastIndex; i < memberName.length(); i++) {
					buffer.append(memberName.charAt(i));
				}
				return buffer.toString();
			}
		}
	}
	
	/**
	 * Wraps the function so that the member itself is excluded:
	 * Except({Hierarchize(Descendants([d].[m]),POST)},{[d].[m]}).
	 */
	private static class NonInclusiveFunctionBuilder extends FunctionBuilder {
		
		public NonInclusiveFunctionBuilder(String prefix, String suffix) {
			super(prefix, suffix);
		}
		
		public NonInclusiveFunctionBuilder(String prefix, String suffix, boolean repeatDimName) {
			super(prefix, suffix, repeatDimName);
		}

		public void createFunction(HspFormCell cell, PrintWriter out) {
			out.print("Except({");
			super.createFunction(cell, out);
			out.print("},{");
			printMember(cell, out);
			out.print("})");
		}
	}

	/**
	 * Joins the member and the function result with a comma, so the member itself is part of the
	 * set; memberFirst decides which comes first.
	 */
	private static class InclusiveFunctionBuilder extends FunctionBuilder {
		private boolean memberFirst;
		
		public InclusiveFunctionBuilder(String prefix, String suffix) {
			this(prefix, suffix, false, false);
		}
		
		public InclusiveFunctionBuilder(String prefix, String suffix,
				boolean repeatDimName, boolean memberFirst) {
			super(prefix, suffix, repeatDimName);
			this.memberFirst = memberFirst;
		}
		
		public void createFunction(HspFormCell cell, PrintWriter out) {
			if (memberFirst) {
				printMember(cell, out);
				out.print(",");
				super.createFunction(cell, out);
			} else {
				super.createFunction(cell, out);
				out.print(",");
				printMember(cell, out);
			}
		}
	}
	
	/**
	 * In sets these cells print only as [dim].[name], which refers to the calculated member
	 * defined in the WITH clause.
	 */
	private static class DTSFunctionBuilder extends FunctionBuilder {

		public DTSFunctionBuilder(String prefix, String suffix) {
			super(prefix, suffix);
			
		}

		public void createFunction(HspFormCell cell, PrintWriter out) {
			printMember(cell, out);
		}
		
		/**
		 * Looks up the Time Period member by the cell's member ID and prints MEMBER [dim].[name]
		 * AS 'DTS(YTD,member)'; nothing is printed if no such member is found.
		 */
		public void printCalculatedMember(HspDEDB hspDEDB, HspFormCell cell, PrintWriter out) {
			HspMember mbr = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, 
					cell.getMbrId());
			if (mbr != null) {
				out.print(" MEMBER ");
				printMember(cell, out);
				printMemberUsedInDTS(mbr, out);
			}
			
		}		
	}
}
