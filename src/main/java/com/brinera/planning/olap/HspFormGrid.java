/*
 * Builds and serves a two-dimensional grid of form cells for one form. Callers register POV, page,
 * row and column member cells by dimension and location, then compile() sorts dimensions by
 * ordinal, lays the row and column members into gridArray as a cross product per location segment,
 * and writes the POV and current page members into row 0. After compilation the grid is filled and
 * read through getCell and the setCell* methods, which remap indexes when isEssbaseCaller() or
 * currency-id-as-cell mode is on. Later passes recalculate formula cells, apply data types and SCA
 * validity, suppress or hide rows and columns, and insert supporting detail rows. Segment
 * start-index arrays map location ids to ranges of grid indexes for the region iterators that data
 * validation processors use, and their outcomes are kept as message records. compile must run
 * before most readers, and suppression, hiding or detail insertion shifts indexes afterwards.
 */
package com.brinera.planning.olap;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCalc;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspConvCalc;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.datavalidation.HspDVInvalidResultRecord;
import com.brinera.planning.datavalidation.HspDVNarxEvaluator;
import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.fr_grammar.ParseException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.governor.HspFormGridGovernor;
import com.brinera.planning.governor.HspGovernor;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUserVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The class implements Cloneable, but clone() is Object's field-by-field copy, so a cloned grid
 * shares gridArray, the location maps and every vector with the original.
 */
public class HspFormGrid implements Cloneable, HspDataQueryBuilder
{
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

	/**
	 * This constructor creates unregistered instance of Form Grid class
	 * 
	 * @param appName
	 *            name of the application
	 * @param cubeName
	 *            name of the cube
	 * @param formName
	 *            name of the form
	 * @param cfg
	 *            system configuration information
	 */
	public HspFormGrid(String appName, String cubeName, String formName,
			HspSystemCfg cfg)
	{
		// Passing a null query builder creates an unregistered grid, so compile always builds and
		// fills the full grid for it.
		this(appName, cubeName, formName, cfg, null);
	}

	/**
	 * This constructor creates either registered or unregistered instance of
	 * Form Grid class which results in MDXGrid.
	 * 
	 * @param appName
	 *            name of the application
	 * @param cubeName
	 *            name of the cube
	 * @param formName
	 *            name of the form
	 * @param cfg
	 *            system configuration information
	 * @param queryBuilder
	 *            mdx data query builder instance used for this grid if any
	 *            (pass a null value to create an unregistered form grid)
	 */
	public HspFormGrid(String appName, String cubeName, String formName,
			HspSystemCfg cfg, HspMDXDataQueryBuilder queryBuilder)
	{
		this.appName = appName;
		this.cubeName = cubeName;
		this.formName = formName;
		this.cfg = cfg;

		// cfg is required. Index mapping, getNumRows, getNumCols and getDataCellMembers all read
		// it without a null check.
		if (cfg == null)
			throw new NullPointerException("SystemCfg == null");

		// A non-null builder makes compile allocate only the header rows (unless an empty row axis
		// is allowed) and afterwards copy the builder's row and column maps into this grid.
		this.queryBuilder = queryBuilder;
	}

	/**
	 * This function tests if the instance of grid is already compiled.
	 */
	public boolean isCompiled()
	{
		return compiled;
	}

	/**
	 * This function tests if the instance of grid corresponds to a form in
	 * archive mode.
	 */
	public boolean IsArchiveMode()
	{
		return bArchiveMode;
	}

	/**
	 * This function switches between archive/non-archive modes of form display.
	 */
	public void SetArchiveMode(boolean bArchive)
	{
		bArchiveMode = bArchive;
	}

	/**
	 * This function returns name of the application associated with the grid.
	 */
	public String getAppName()
	{
		return appName;
	}

	/**
	 * This function sets new name for the application associated with the grid.
	 */
	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	/**
	 * This function returns name of the cube associated with the grid.
	 */
	public String getCubeName()
	{
		return cubeName;
	}

	/**
	 * This function sets new name for the cube associated with the grid.
	 */
	public void setCubeName(String newCubeName)
	{
		this.cubeName = newCubeName;
	}

	/**
	 * This function returns system configuration associated with the grid.
	 */
	public HspSystemCfg getSystemCfg()
	{
		return cfg;
	}

	/**
	 * This function returns instance of MDX data query builder for the grid if
	 * the grid is of type MDX and is registered with the corresponding query
	 * execution engine.
	 */
	public HspMDXDataQueryBuilder getQueryBuilder()
	{
		return queryBuilder;
	}

	/**
	 * This function sets instance of MDX data query builder which will be used
	 * as a query builder for the grid.
	 * 
	 * @param queryBuilder
	 *            new instance of the mdx data query builder
	 */
	public void setQueryBuilder(HspMDXDataQueryBuilder queryBuilder)
	{
		this.queryBuilder = queryBuilder;
	}

	public HspEssbaseServer getEssServer()
	{
		return essbaseServer;
	}

	public void setEssServer(HspEssbaseServer server)
	{
		essbaseServer = server;
	}

	/**
	 * Layout type 1 is the value getDimAxis also returns for page dimensions, and
	 * createBRDataCells checks it. Page cells are grouped by dimension only, with no location.
	 */
	public void addPage(HspFormCell cell)
	{
		cell.setLayoutType(1);
		addItem(cell, pageDimIds, pageDimIdsTreeSet, pageByDimMap);
		// Keyed by member id, so a later page cell with the same member id replaces the earlier
		// entry for the getPageMember lookups.
		pageByMemberIdMap.put(new Integer(cell.getMbrId()), cell);
	}

	/**
	 * POV cells are kept only in insertion order, not grouped by dimension. That order decides
	 * their columns in row 0 (from firstDataCol) and the order in which lookups match them.
	 */
	public void addPov(HspFormCell cell)
	{
		cell.setLayoutType(0);
		// Duplicates are not checked. Lookups such as getDataCellMemberInternal return the first
		// POV cell with a matching dimension.
		povList.add(cell);
	}

	/**
	 * Layout type 2 marks row members, matching getDimAxis for row dimensions. Cells are grouped
	 * first by location, then by dimension.
	 */
	public void addRow(HspFormCell cell)
	{
		cell.setLayoutType(2);
		addItemWithLocation(cell, rowDimIds, rowDimIdsTreeSet,
				rowsByDimByLocationMap);
	}

	/**
	 * Layout type 3 marks column members, matching getDimAxis for column dimensions.
	 */
	public void addCol(HspFormCell cell)
	{
		cell.setLayoutType(3);
		addItemWithLocation(cell, colDimIds, colDimIdsTreeSet,
				colsByDimByLocationMap);
	}

	/**
	 * Cells whose getLocation() values are equal share one segment map of dimension id to member
	 * vector. For example, row cells for dimensions A and B at 1.0 and another A cell at 2.0 give
	 * {1.0:{A:[..],B:[..]}, 2.0:{A:[..]}}.
	 */
	protected void addItemWithLocation(HspFormCell cell, Vector dimIds,
			TreeSet treeSet, Map membersByDimByLocationMap)
	{
		Double locationKey = new Double(cell.getLocation());
		// The location is boxed as a Double key, so segments match only on exact double equality.
		Map membersByDimMap = ((Map) membersByDimByLocationMap
				.get(locationKey));
		if (membersByDimMap == null)
		{
			membersByDimByLocationMap.put(locationKey,
					membersByDimMap = new HashMap());
		}
		addItem(cell, dimIds, treeSet, membersByDimMap);
	}

	/**
	 * Appends the cell to its dimension's member vector. The first time a dimension appears on the
	 * axis, its cell joins the ordinal-sorted TreeSet and dimIds is rebuilt from the set, so
	 * dimIds lists dimensions in the ordinal order of each one's first registered cell.
	 */
	protected void addItem(HspFormCell cell, Vector dimIds,
			TreeSet treeSet, Map membersByDimMap)
	{
		Integer dimIdKey = new Integer(cell.getDimId());
		Vector members = (Vector) membersByDimMap.get(dimIdKey);
		if (members == null)
		{
			membersByDimMap.put(dimIdKey, members = new Vector());
		}

		if (dimIds == null)
			dimIds = new Vector();

		// Dimensions on one axis need distinct ordinals. The TreeSet compares only by ordinal, so
		// a cell whose ordinal equals one already present is not added and its dimension drops out
		// of the rebuilt dimIds.
		if (!dimIds.contains(dimIdKey))
		{
			if (treeSet == null)
				treeSet = new TreeSet(fcc);
			treeSet.add(cell);
			Vector sortedDimIds = getDimIDsVectorFromTreeSet(treeSet);
			dimIds.clear();
			dimIds.addAll(sortedDimIds);
		}

		// Members keep their registration order inside each dimension vector, and fillSegment
		// later repeats them in that order.
		members.add(cell);
	}

	/**
	 * Returns null for a null or empty set. Otherwise it returns the dimension ids in the set's
	 * ordinal order as Integers.
	 */
	private Vector getDimIDsVectorFromTreeSet(TreeSet ts)
	{
		Vector rv = null;
		if (ts != null && ts.size() > 0)
		{
			rv = new Vector(ts.size());
			Object formCell;
			for (Iterator it = ts.iterator(); it.hasNext();)
			{
				formCell = it.next();
				rv.add(Integer.valueOf(((HspFormCell) formCell).getDimId()));
			}
		}
		return rv;
	}

	/**
	 * pageArray[i] and pageList both follow pageDimIds order, one entry per page dimension holding
	 * its cells in registration order. A dimension without a member vector leaves pageArray[i]
	 * null and makes pageList shorter than pageArray.
	 */
	protected synchronized void generatePageStructures()
	{
		pageArray = new HspFormCell[pageDimIds.size()][];
		pageList = new Vector(pageDimIds.size());
		for (int i = 0; i < pageDimIds.size(); i++)
		{
			Object dimIdKey = pageDimIds.get(i);
			Vector pageMembers = ((Vector) pageByDimMap.get(dimIdKey));
			// pageList shares the registered member vectors, while pageArray gets array copies, so
			// replacing a pageArray slot does not change pageList.
			if (pageMembers != null)
			{
				pageList.add(pageMembers);
				pageArray[i] = (HspFormCell[]) pageMembers
						.toArray(new HspFormCell[pageMembers.size()]);
			}
		}
	}

	/**
	 * Produces one entry per location in ascending location order; that index is the segment index
	 * used by fillAxis and the start-index arrays. Each entry lists the location's member vectors
	 * in dimIds order and leaves out dimensions absent at that location.
	 */
	protected synchronized Vector generateRowOrColStructures(
			Vector dimIds, Map membersByDimByLocationMap)
	{
		Vector locations = new Vector(membersByDimByLocationMap
				.keySet());
		// Sorting uses the Double keys' natural order. For example, locations {2.0, 1.0, 1.5}
		// become segments 0=1.0, 1=1.5, 2=2.0.
		Collections.sort(locations);
		Vector membersByDimByLocationList = new Vector(locations
				.size());
		for (int i = 0; i < locations.size(); i++)
		{
			Object locationKey = locations.get(i);
			Map membersByDimMap = ((Map) membersByDimByLocationMap
					.get(locationKey));
			Vector membersByDimList = new Vector(dimIds.size());
			for (int j = 0; j < dimIds.size(); j++)
			{
				Object dimIdKey = dimIds.get(j);
				Vector members = ((Vector) membersByDimMap.get(dimIdKey));
				if (members != null)
				{
					membersByDimList.add(members);
				}
			}

			membersByDimByLocationList.add(membersByDimList);
		}
		return membersByDimByLocationList;
	}

	/**
	 * Writes each cell name, or NULL for an empty slot, to the finest log level, row by row with a
	 * tab after each.
	 */
	protected synchronized void displayGrid(
			HspFormCell[][] grid)
	{
		for (int loop1 = 0; loop1 < grid.length; loop1++)
		{
			for (int loop2 = 0; loop2 < grid[loop1].length; loop2++)
			{
				HspFormCell cell = grid[loop1][loop2];
				if (cell == null)
				{
					logger.finest("NULL\t\t");
				} else
				{
					logger.finest(cell.getName() + "\t");
				}
			}
		}

	}

	/**
	 * Row 0 is the single static row. It holds every POV and the current member of every page
	 * dimension, so those counts set the minimum width right of firstDataCol. For example, with 2
	 * column dimensions the result is 2 + 1 = 3, giving row 0 static, rows 1-2 column headers, and
	 * data from row 3.
	 */
	protected synchronized int calcHeaderRowsWithStaticUpTop()
	{
		numStaticColsNeeded = povList.size() + pageDimIds.size();
		numStaticRows = 1;
		return firstDataRow + numStaticRows;
	}

	/**
	 * Copies selected-by attributes from the query builder's row cells onto this grid's row cells
	 * that have the same member id. Locations are paired in the order found, and within a pair the
	 * dimension vectors are paired in each HashMap's value iteration order.
	 */
	public synchronized void copySelectedRowAttributes()
	{
		if (queryBuilder != null)
		{
			Map qbRowsMap = queryBuilder.getRowsByDimByLocationMap();
			List qbRowsByLoc = new Vector();
			List myRowsByLoc = new Vector();
			// Only the integral locations 1.0 through size+1 are looked up, so a map of size 2
			// checks 1.0, 2.0 and 3.0, and fractional or larger location keys are never visited.
			for (int i = 1; i <= qbRowsMap.size()+1; i++)
			{
				HashMap qbRowLoc = (HashMap)qbRowsMap.get(new Double(i));
				if (qbRowLoc != null)
					qbRowsByLoc.add(qbRowLoc);
				HashMap myRowLoc = (HashMap)rowsByDimByLocationMap.get(new Double(i));
				if (myRowLoc != null)
					myRowsByLoc.add(myRowLoc);
			}
			// The walk stops at the shorter of the two location lists, so extra locations on
			// either side are ignored.
			for (Iterator it1 = qbRowsByLoc.iterator(), it2 = myRowsByLoc.iterator(); it1.hasNext() && it2.hasNext();)
			{
				HashMap qbRowLoc = (HashMap) it1.next();
				HashMap myRowLoc = (HashMap) it2.next();
				Collection qbDimColl = qbRowLoc.values();
				Collection myDimColl = myRowLoc.values();
				for(Iterator it3 = qbDimColl.iterator(), it4 = myDimColl.iterator(); it3.hasNext() && it4.hasNext();)
				{
					Vector qbFormCells = (Vector) it3.next();
					Vector myFormCells = (Vector) it4.next();
					for(int i = 0; i < qbFormCells.size(); i++)
					{
						HspFormCell qbCell = (HspFormCell) qbFormCells.elementAt(i);
						for(int j = 0; j < myFormCells.size(); j++)
						{
							HspFormCell myCell = (HspFormCell) myFormCells.elementAt(j);
							// Matching is by member id alone. Only the first matching cell in this
							// grid's vector receives the attributes, because of the break.
							if(myCell.getMbrId() == qbCell.getMbrId())
							{
								if (qbCell.getSelectedByAttributes() != null)
								{
									Vector attrib = qbCell.getSelectedByAttributes();
									for (int index = 0; index < attrib.size(); index++)
										myCell.addToSelectedByAttributes((HspMember)attrib.get(index));
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the caller's maps by reference. Later steps, such as countAxisSize clearing
	 * incomplete segments and compile copying in the query builder's maps, also change the
	 * caller's objects.
	 */
	public void initialize(Map rowsByDimByLocationMap, Map colsByDimByLocationMap)
	{
		this.rowsByDimByLocationMap = rowsByDimByLocationMap;
		this.colsByDimByLocationMap = colsByDimByLocationMap;
	}

	public synchronized void compile()
	{
		compile(false);
	}

	/**
	 * Compilation order matters: axis counts come first, then page structures, segment lists, the
	 * header size, grid allocation, static members, axis fill and formula cells. Each step reads
	 * fields set by the one before it.
	 */
	public synchronized void compile(boolean allowEmptyRowAxis)
	{
		// Data rows start below one header row per column dimension, and data columns start right
		// of one header column per row dimension. firstDataRow gains the static row at
		// calcHeaderRowsWithStaticUpTop.
		firstDataRow = colDimIds.size();
		firstDataCol = rowDimIds.size();

		// countAxisSize also empties any segment missing one of the axis dimensions. An axis with
		// no locations at all throws NotEnoughAccessException, except a row axis when
		// allowEmptyRowAxis is true.
		numDataRows = countAxisSize(rowDimIds, rowsByDimByLocationMap, allowEmptyRowAxis, "MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_ROW");
		numDataCols = countAxisSize(colDimIds, colsByDimByLocationMap, false, "MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_COL");

		// Page structures must exist before loadDefaultStaticMembers and setCurrentPage, which
		// index pageArray.
		generatePageStructures();

		rowsByDimByLocationList = generateRowOrColStructures(rowDimIds, rowsByDimByLocationMap);
		colsByDimByLocationList = generateRowOrColStructures(colDimIds, colsByDimByLocationMap);
		// firstDataRow becomes the count of column dimensions plus the one static row.
		firstDataRow = calcHeaderRowsWithStaticUpTop();

		// The width must fit either the data columns or the POV and page members in row 0,
		// whichever is wider. For example, 2 row dimensions, 3 data columns, 2 POVs and 2 page
		// dimensions give max(3, 4) + 2 = 6 columns.
		numCols = HspUtils.max(numDataCols, numStaticColsNeeded) + firstDataCol;
		numRows = firstDataRow + numDataRows;

		// When a registered query builder supplies the rows and an empty row axis is not allowed,
		// only the header rows plus one row are allocated, and neither the governor check nor the
		// axis fill runs here.
		boolean skip = (queryBuilder != null && !allowEmptyRowAxis);
		if (skip)
		{
			gridArray = new HspFormCell[firstDataRow + 1][numCols];
		}
		else
		{
			// The governor analyzes the planned row and column counts for the application before
			// the full array is allocated.
			HspGovernor formGovernor = new HspFormGridGovernor(appName, numRows, numCols);
			formGovernor.analyze();

			gridArray = new HspFormCell[numRows][numCols];
		}
		// gridArray must exist before this call, because POVs and the current page are written
		// straight into row 0.
		loadDefaultStaticMembers();

		// Row members fill the row header columns from firstDataRow down. Column members fill the
		// header rows from numStaticRows across, starting at firstDataCol.
		if (!skip)
		{
			fillAxis(rowsByDimByLocationList, firstDataRow, true);
			fillAxis(colsByDimByLocationList, firstDataCol, false);
			createFormulaDataCells();
		}

		// With no page chosen yet, a null name list makes setCurrentPage pick the first member of
		// each page dimension.
		if (currentPage == null)
		{
			setCurrentPage((Vector) null, true);
		}

		// A registered builder's axes replace this grid's maps in place (skipped when they are
		// already the same object), and the segment lists are rebuilt so later segment lookups
		// follow the builder's axes.
		if (queryBuilder != null)
		{
			if (rowsByDimByLocationMap != queryBuilder.getRowsByDimByLocationMap())
			{
				rowsByDimByLocationMap.clear();
				rowsByDimByLocationMap.putAll(queryBuilder.getRowsByDimByLocationMap());
			}
			if (colsByDimByLocationMap != queryBuilder.getColsByDimByLocationMap())
			{
				colsByDimByLocationMap.clear();
				colsByDimByLocationMap.putAll(queryBuilder.getColsByDimByLocationMap());
			}
			rowsByDimByLocationList = generateRowOrColStructures(rowDimIds, rowsByDimByLocationMap);
			colsByDimByLocationList = generateRowOrColStructures(colDimIds, colsByDimByLocationMap);
		}

		// Column location ids and segment starts are computed now. The row ones are built lazily
		// by getRowStartIndexes, so resetRows and MDX grids can rebuild them from the final rows.
		colLocationIds = generateLastSavedRowOrColLocationIds(colsByDimByLocationMap);
		colLocationStartIndexes = generateRowOrColSegmentStartIndexes(colsByDimByLocationList, firstDataCol);

		compiled = true;
	}

	/**
	 * Relabels business-rule member cells with labels from deDBImpl, resolved together with the
	 * scenario and version each cell intersects. A non-positive brDimId from the session means
	 * there is nothing to relabel.
	 */
	public void createBRDataCells(HspDEDB deDBImpl, int sessionId) 
	{
		int brDimId = deDBImpl.getBRDimId(sessionId);
		if(brDimId <= 0)
			return;
		// When the grid has row dimensions, position (0,0) is in the empty header corner, so these
		// lookups can only match POV cells or current page cells.
		HspFormCell scenarioCell1 = getDataCellMember(0, 0, HspConstants.kDimensionScenario);
		HspFormCell versionCell1 = getDataCellMember(0, 0, HspConstants.kDimensionVersion);
		HspFormCell brCell1 = getDataCellMember(0, 0, brDimId);
		if (scenarioCell1 != null && scenarioCell1.getLayoutType() == 0 && 
				versionCell1 != null && versionCell1.getLayoutType() == 0
				&& brCell1 != null)
		{
			// A clone is labeled and swapped in, so the registered cell object itself is never
			// changed.
			HspFormCell clone = (HspFormCell) brCell1.cloneForUpdate();
			deDBImpl.getBRScenarioVersionInfo(brCell1.getIdForCache(), scenarioCell1.getIdForCache(), versionCell1.getIdForCache());
			String newLabel = deDBImpl.getBRLabel(brCell1.getIdForCache(), scenarioCell1.getIdForCache(), versionCell1.getIdForCache());
			if (brCell1.getLayoutType() == 0 && newLabel != null && newLabel.length() > 0)
			{
				for (int p = 0; p < this.povList.size(); p++)
				{
					HspFormCell povCell = (HspFormCell) povList.get(p);
					if (povCell != null && povCell.getDimId() == brDimId)
					{
						clone.setLabel(newLabel);
						povList.set(p, clone);
						break;
					}
				}
			}
			else if (brCell1.getLayoutType() == 1)
			{
				// Index n of getPageDimIds() matches index n of getPages(), because getPage(0)
				// builds one cell per pageArray entry in the same order.
				for (int n = 0; n < this.getPageDimIds().length; n++)
				{
					if (this.getPageDimIds()[n] == brDimId)
					{
						// clone each page
						HspFormCell[] pageMbrs = this.getPages()[n];
						for (int m = 0; m < pageMbrs.length; m++)
						{
							clone = (HspFormCell) this.getPages()[n][m].cloneForUpdate();
							newLabel = deDBImpl.getBRLabel(this.getPages()[n][m].getIdForCache(), scenarioCell1.getIdForCache(), versionCell1.getIdForCache());
							if (newLabel != null && newLabel.length() > 0)
							{
								clone.setLabel(newLabel);
								// getPages() returns the live pageArray, so the labeled clone
								// replaces the member there. Only members with a non-empty label
								// are replaced.
								this.getPages()[n][m] = clone;
							}
						}

					}
				}
			}
		}
		else if (this.getNumDataRows() > 0 && this.getNumDataCols() > 0)
		{
			HspFormCell brCell = this.getDataCellMember(
					this.getFirstDataRow(), this.getFirstDataCol(), brDimId);
			// Layout type 2 (row) relabels the row header columns of every data row. Layout type 3
			// (column) relabels the header rows above every data column.
			if (brCell.getLayoutType() == 2)
			{
				updateBRLabelsInRowsOrColumns(this.getFirstDataRow(), this
						.getFirstDataRow()
						+ this.getNumDataRows(), 0, this.getFirstDataCol(),
						brDimId, deDBImpl);
			}
			else if (brCell.getLayoutType() == 3)
			{
				updateBRLabelsInRowsOrColumns(0, this.getFirstDataRow(), this
						.getFirstDataCol(), this.getFirstDataCol()
						+ this.getNumDataCols(), brDimId, deDBImpl);
			}
		}
	}
	/**
	 * Each header cell of the business-rule dimension inside the rectangle is cloned and
	 * relabeled, using the scenario and version members that getDataCellMember finds at that
	 * position for the literal dimension ids 31 and 35.
	 */
	private void updateBRLabelsInRowsOrColumns(int startRow, int endRow,
			int startCol, int endCol, int brDimId, HspDEDB deDBImpl)
	{
		for (int row = startRow; row < endRow; row++)
		{
			for (int col = startCol; col < endCol; col++)
			{
				HspFormCell rowMbrCell = this.gridArray[row][col];
				HspFormCell scenarioCell = this.getDataCellMember(row, col,
						31);
				HspFormCell versionCell = this.getDataCellMember(row, col,
						35);
				if (rowMbrCell != null && rowMbrCell.getDimId() == brDimId)
				{
					HspFormCell clone = (HspFormCell) rowMbrCell
							.cloneForUpdate();
					deDBImpl.getBRScenarioVersionInfo(
									rowMbrCell.getIdForCache(), scenarioCell
											.getIdForCache(), versionCell
											.getIdForCache());
					String newLabel = deDBImpl.getBRLabel(rowMbrCell
							.getIdForCache(), scenarioCell.getIdForCache(),
							versionCell.getIdForCache());
					// Unlike the POV branch, the label is set even when getBRLabel returns null or
					// an empty string.
					clone.setLabel(newLabel);
					this.gridArray[row][col] = clone;
				}
			}
		}
	}

	/**
	 * Turns every data cell of a formula row, and then of a formula column, into an
	 * HspFormulaFormCell. Column formulas are applied second, so where a formula row crosses a
	 * formula column, the column's formula is the one left on the cell.
	 */
	private void createFormulaDataCells()
	{
		for (int row = getFirstDataRow(); row < getFirstDataRow()
				+ getNumDataRows(); row++)
		{
			// Column 0 holds the outermost row dimension's member, and only that cell decides
			// whether the row is a formula row.
			HspFormCell rowMbrCell = gridArray[row][0];

			if (rowMbrCell != null
					&& rowMbrCell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
			{
				HspDVNarxEvaluator dvFormula = null;
				try
				{
					if (rowMbrCell.getFormula() != null)
						dvFormula = new HspDVNarxEvaluator(rowMbrCell
								.getFormula());
				}
				catch (ParseException e)
				{
					// When parsing fails, dvFormula stays null and the cell still receives the raw
					// formula text. Only non-blank formulas are logged.
					if (rowMbrCell.getFormula() != null
							&& rowMbrCell.getFormula().trim().length() != 0)
					{
						logger.fine("Invalid formula specified: {0}",
								rowMbrCell.getFormula());
						logger.fine(e);
					}
				}
				// The last argument, 2, is the same value addRow gives row members; the column
				// pass below uses 3, the value addCol gives column members.
				for (int col = getFirstDataCol(); col < getFirstDataCol()
						+ getNumDataCols(); col++)
				{
					HspFormulaFormCell cell = new HspFormulaFormCell(this, row,
							col, 2);
					cell.setFormula(dvFormula, rowMbrCell.getFormula());
					cell.setQueryType(HspConstants.ESS_QUERY_FORMULA);
					gridArray[row][col] = cell;
				}
			}
		}

		// firstDataRow - 1 is the innermost column header row, because fillSegment puts the last
		// column dimension at numStaticRows plus its index.
		for (int col = getFirstDataCol(); col < getFirstDataCol()
				+ getNumDataCols(); col++)
		{
			HspFormCell mbrCell = gridArray[firstDataRow - 1][col];
			if (mbrCell != null
					&& mbrCell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
			{
				HspDVNarxEvaluator dvFormula = null;
				try
				{
					if (mbrCell.getFormula() != null)
						dvFormula = new HspDVNarxEvaluator(mbrCell.getFormula());
				}
				catch (ParseException e)
				{
					if (mbrCell.getFormula() != null
							&& mbrCell.getFormula().trim().length() != 0)
					{
						logger.fine("Invalid formula specified: {0}",
								mbrCell.getFormula());
						logger.fine(e);
					}
				}

				for (int row = getFirstDataRow(); row < getFirstDataRow()
						+ getNumDataRows(); row++)
				{
					HspFormCell cell = gridArray[row][col];
					// When compile runs this, data slots are still empty except for cells the row
					// pass created, so the cast below only meets HspFormulaFormCell instances.
					if (cell == null)
					{
						cell = new HspFormulaFormCell(this, row, col,
								3);
						cell.setQueryType(HspConstants.ESS_QUERY_FORMULA);
						gridArray[row][col] = cell;
					}
					((HspFormulaFormCell) cell).setFormula(dvFormula, mbrCell
							.getFormula());
				}
			}
		}
	}

	/**
	 * Re-evaluates every formula data cell: any cell whose row header in column 0 or bottom column
	 * header has the formula query type.
	 */
	public void recalculate(HspMetadataRetriever metadataRetriever)
	{
		// One context map is shared by every formula cell evaluated in this pass.
		Map ctxValueMap = new HashMap();
		for (int row = getFirstDataRow(); row < getFirstDataRow()
				+ getNumDataRows(); row++)
		{
			HspFormCell rowMbrCell = gridArray[row][0];
			for (int col = getFirstDataCol(); col < getFirstDataCol()
					+ getNumDataCols(); col++)
			{
				HspFormCell colMbrCell = gridArray[firstDataRow - 1][col];
				if (rowMbrCell.getQueryType() == HspConstants.ESS_QUERY_FORMULA
						|| colMbrCell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
				{
					HspFormulaFormCell cell = (HspFormulaFormCell) getCell(row,
							col);
					try
					{
						cell.recalculate(metadataRetriever, ctxValueMap);

					} catch (Throwable t)
					{
						// Any failure marks the cell with the error value and type and a
						// circular-reference tooltip. Only a StackOverflowError is also logged,
						// with the form name and position.
						if (t instanceof StackOverflowError)
							logger.info("HSP-18009", this.getFormName(), row,
									col, cell.getFormulaExpr());
						cell.setVal(EssbaseNumber.ERROR.getValue());
						cell.setType(EssbaseNumber.ERROR.getType());
						cell.setTooltip("MSG_ERROR_IN_FORMULA_EVAL_DUE_TO_CIRCULAR_REFERENCE");
					}
				}
			}
		}
	}

	/**
	 * Drops all row structures so rows can be registered again and compile rerun. The lazily built
	 * row location ids and starts are nulled so they are rebuilt, and the data-type cache is reset
	 * so initializeCellsWithEnumerations applies types again.
	 */
	public synchronized void resetRows()
	{
		compiled = false;
		// rowDimIds itself is not cleared, so addItem treats these dimensions as already present
		// and does not add their new cells to the cleared tree set.
		rowsByDimByLocationMap.clear();
		rowsByDimByLocationList.clear();
		rowDimIdsTreeSet.clear();
		rowLocationIds=null;
		rowLocationStartIndexes = null;
		numDataRows = 0;
		numRows = 0;

		dataTypesInitialized = false;
		lastDataTypePage = null;
	}

	/**
	 * Lays segments end to end along the axis, each starting where the previous one's item count
	 * ended.
	 */
	private void fillAxis(Vector axisByLocationList, int firstDataIndex,
			boolean row)
	{
		int curIndex = firstDataIndex;
		for (int i = 0; i < axisByLocationList.size(); i++)
		{
			curIndex += fillSegment((Vector) axisByLocationList.get(i), gridArray,
					curIndex, row);
		}
	}

	/**
	 * Writes one segment's cross product of member cells into the grid and returns the number of
	 * positions it covers. An empty segment, such as one cleared by countAxisSize, gives 0.
	 */
	protected synchronized int fillSegment(Vector membersByDimList,
			HspFormCell[][] grid, int start, boolean row)
	{
		if (grid == null)
		{
			return 0;
		}
		// Row members go into columns from 0. Column members go into header rows below the static
		// rows.
		int start2 = row ? 0 : numStaticRows;
		int times = 1;
		int numItems = countSegmentSize(membersByDimList);
		Vector prevInnerList = null;
		Vector innerList;
		HspFormCell cell;
		// Iterates from the innermost dimension (last) outward. times grows by each inner
		// dimension's size, so inner members cycle fastest. For example, A=[a1,a2] and
		// B=[b1,b2,b3] give 6 positions: B runs b1 b2 b3 b1 b2 b3 and A runs a1 a1 a1 a2 a2 a2.
		for (int outerLoop = membersByDimList.size() - 1; outerLoop >= 0; outerLoop--)
		{
			innerList = (Vector) membersByDimList.get(outerLoop);
			if (innerList == null)
			{
				continue;
			}
			int position = 0;
			int size = innerList.size();
			if (prevInnerList != null && prevInnerList.size() > 0)
			{
				times *= prevInnerList.size();
			}
			if (row)
			{
				for (; position < numItems; position++)
				{
					// (position / times) % size picks the member of this dimension that repeats
					// over blocks of times positions.
					cell = (HspFormCell) innerList
							.get((position / times) % size);
					if (cell == null)
					{
						throw new HspRuntimeException(
								"MSG_PROCESSING_FORM_DATA",
								new Exception(
										"Not enough dimensions found when compiling the grid."));
					}
					// Row axis: the position picks the grid row and the dimension's index picks
					// the header column.
					grid[start + position][start2 + outerLoop] = cell;
				}
			} else
			{
				for (; position < numItems; position++)
				{
					cell = (HspFormCell) innerList
							.get((position / times) % size);
					if (cell == null)
					{
						throw new HspRuntimeException(
								"MSG_PROCESSING_FORM_DATA",
								new Exception(
										"Not enough dimensions found when compiling the grid."));
					}
					// Column axis: the dimension's index picks the header row below the static
					// rows and the position picks the grid column.
					grid[start2 + outerLoop][start + position] = cell;
				}
			}
			prevInnerList = innerList;
		}
		return numItems;
	}

	/**
	 * Returns the total number of data rows or columns over all segments of an axis. A null
	 * resource key falls back to the general view-form message.
	 */
	private int countAxisSize(List dimIds, Map axisByLocationMap,
			boolean allowEmptyAxis, String noAccessResourceKey)
	{
		if (noAccessResourceKey == null)
		{
			noAccessResourceKey = "MSG_NOT_ENOUGH_ACCESS_VIEW_FORM";
		}
		int numDims = dimIds.size();
		int numRows = 0;
		Iterator it = axisByLocationMap.values().iterator();
		while (it.hasNext())
		{
			Map membersByDimMap = (Map) it.next();
			// A segment that lacks any axis dimension is emptied in place and counts zero. Its
			// location key stays, so the map is not empty and no exception follows from it.
			if (membersByDimMap.size() < numDims)
			{
				membersByDimMap.clear();
				continue;
			}
			numRows += countSegmentSize(membersByDimMap.values());
		}
		// The exception is thrown only when no location was registered at all. An axis whose
		// segments were all emptied returns 0 instead.
		if (axisByLocationMap.isEmpty() && !allowEmptyAxis)
		{
			throw new NotEnoughAccessException(noAccessResourceKey);
		}
		return numRows;
	}

	/**
	 * Multiplies the sizes of the non-null member vectors, skipping null ones. For example, sizes
	 * [2, 3] give 6, and an empty collection gives 0.
	 */
	protected synchronized int countSegmentSize(Collection membersByDimCollection)
	{
		int count = 0;
		Iterator it = membersByDimCollection.iterator();
		while (it.hasNext())
		{
			Vector innerList = (Vector) it.next();
			if (innerList == null)
			{
				continue;
			}
			if (count == 0)
			{
				count = innerList.size();
			} else
			{
				count *= innerList.size();
			}
		}
		return count;
	}

	/**
	 * This function is used to associate various data types to the form cells
	 * for members of Simple List/Date/Text dimensions. Enumeration ids are set
	 * for each member that belong to Simple List dimension.
	 * 
	 * @param hspDEDB
	 *            instance of the HspDEDB to use.
	 * @throws IllegalStateException
	 *             if called before grid is compiled, or if corresponding cube
	 *             for this grid could not be found within HspDEDB.
	 */
	public void initializeCellsWithEnumerations(HspDEDB hspDEDB, int sessionId)
	{
		if (!compiled)
		{
			throw new IllegalStateException(
					"This method may not be called until the grid has been compiled.");
		}
		// The cube is looked up by name, with a session-based lookup as fallback. Reporting cubes
		// keep their cells untouched.
		HspCube cube = hspDEDB.getCube(getCubeName());
		
		if (cube == null)
			cube = hspDEDB.getEssbaseCube(getCubeName(), sessionId);

		if (cube == null)
		{
			throw new IllegalStateException("Invalid cube name: " + getCubeName());
		}
		
		// A reporting cube returns here before dataTypesInitialized is set, so every call on such
		// a grid returns here again.
		if (cube.getType() == HspConstants.REPORTING_CUBE)
			return;
		
		int dataTypeDimIds[] = hspDEDB.getDimensionsWithEnumerationsEnabled(cube.getPlanType(), sessionId);
		if ((dataTypeDimIds != null))
		{
			int numRealCols = numDataCols + firstDataCol;
			// On repeat calls the work is skipped unless the current page puts a different data
			// type, or a different enumeration id, on an enabled dimension's position. A null or
			// empty current page also skips it.
			if (dataTypesInitialized)
			{
				boolean reloadDataTypes = false;
				// The last page is compared position by position only for dimensions in the
				// enabled list. A page of a different length, or no recorded page, forces a
				// reload.
				if (currentPage != null && currentPage.length > 0)
				{
					if (lastDataTypePage != null
							&& lastDataTypePage.length == currentPage.length)
					{
						for (int i = 0; i < dataTypeDimIds.length; i++)
						{
							for (int j = 0; j < currentPage.length; j++)
							{
								if (currentPage[j].getDimId() == dataTypeDimIds[i])
								{
									if (lastDataTypePage[j].getDataType() != currentPage[j]
											.getDataType())
									{
										reloadDataTypes = true;
										break;
									} else if (lastDataTypePage[j].getDataType() == HspConstants.DATA_TYPE_ENUMERATION
											&& currentPage[j].getDataType() == HspConstants.DATA_TYPE_ENUMERATION
											&& lastDataTypePage[j]
													.getEnumerationId() != currentPage[j]
													.getEnumerationId())
									{
										reloadDataTypes = true;
										break;
									}
								}
							}
						}
					} else
					{
						reloadDataTypes = true;
					}
				}
				// Before types are applied again, every data cell is reset to the unspecified type
				// and enumeration id 0, so types from the previous page do not remain.
				if (!reloadDataTypes)
				{
					return;
				}
				// set all data cells to regular numeric first
				for (int row = firstDataRow; row < numRows; row++)
				{
					for (int col = firstDataCol; col < numRealCols; col++)
					{
						// getPhysicalDataCell creates an empty numeric cell in a vacant slot, so
						// every data position can carry a type.
						HspFormCell cell = getPhysicalDataCell(row, col);
						cell.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
						cell.setEnumerationId(0);
					}
				}
			}
			// initialize all data cells that have datatype enabled dims on axis
			for (int di = dataTypeDimIds.length - 1; di >= 0; di--)
			{
				// Dimensions are processed from last to first and later writes overwrite earlier
				// ones, so where several enabled dimensions meet a cell, the type from the one
				// earliest in the array is the one left.
				int dimId = dataTypeDimIds[di];
				// check rowDimIds
				boolean found = false;
				Vector rowDimIds = getRowDimIds();
				for (int i = 0; i < rowDimIds.size(); i++)
				{
					Integer rowDimId = (Integer) rowDimIds.get(i);
					if (rowDimId.intValue() == dimId)
					{
						for (int row = firstDataRow; row < numRows; row++)
						{
							// Column i of a data row holds the member of the i-th row dimension,
							// because fillSegment writes row members at column index equal to the
							// dimension index.
							HspFormCell member = this.gridArray[row][i];
							if (member != null)
							{
								int dataType = member.getDataType();
								if (dataType != HspConstants.DATA_TYPE_UNSPECIFIED)
								{
									int enumId = (dataType == HspConstants.DATA_TYPE_ENUMERATION) ? member
											.getEnumerationId()
											: 0;
									for (int col = firstDataCol; col < numRealCols; col++)
									{
										HspFormCell cell = getPhysicalDataCell(row, col);
										cell.setDataType(dataType);
										cell.setEnumerationId(enumId);
									}
								}
							}
						}

						found = true;
						break;
					}
				}
				if (found)
				{
					continue;
				}
				// check colDimIds
				Vector colDimIds = getColDimIds();
				for (int i = 0; i < colDimIds.size(); i++)
				{
					Integer colDimId = (Integer) colDimIds.get(i);
					if (colDimId.intValue() == dimId)
					{
						for (int col = firstDataCol; col < numRealCols; col++)
						{
							// Row numStaticRows + i holds the member of the i-th column dimension
							// above each data column.
							HspFormCell member = this.gridArray[numStaticRows
									+ i][col];
							if (member != null)
							{
								int dataType = member.getDataType();
								if (dataType != HspConstants.DATA_TYPE_UNSPECIFIED)
								{
									int enumId = (dataType == HspConstants.DATA_TYPE_ENUMERATION) ? member
											.getEnumerationId()
											: 0;
									for (int row = firstDataRow; row < numRows; row++)
									{
										HspFormCell cell = getPhysicalDataCell(row, col);
										cell.setDataType(dataType);
										cell.setEnumerationId(enumId);
									}
								}
							}
						}

						found = true;
						break;
					}
				}
				if (found)
				{
					continue;
				}
				// check POV/page members
				HspFormCell[] staticMembers = getCurrentStaticMembers();
				// A static member's type applies to every data cell. Only the first static cell of
				// that dimension is used.
				for (int i = 0; i < staticMembers.length; i++)
				{
					HspFormCell member = staticMembers[i];
					if (member != null && member.getDimId() == dimId)
					{
						int dataType = member.getDataType();
						if (dataType != HspConstants.DATA_TYPE_UNSPECIFIED)
						{
							int enumId = (dataType == HspConstants.DATA_TYPE_ENUMERATION) ? member
									.getEnumerationId()
									: 0;
							for (int row = firstDataRow; row < numRows; row++)
							{
								for (int col = firstDataCol; col < numRealCols; col++)
								{
									HspFormCell cell = getPhysicalDataCell(row, col);
									cell.setDataType(dataType);
									cell.setEnumerationId(enumId);
								}
							}
						}
						break;
					}
				}
			}
		}
		// Set even when no dimension has enumerations enabled, so the next call goes through the
		// page comparison above.
		dataTypesInitialized = true;
		if (currentPage == null)
		{
			lastDataTypePage = null;
		} else
		{
			// Array clone copies references only, so a later change is seen when a different cell
			// sits at a page position, not when the same cell's data type changed.
			lastDataTypePage = currentPage.clone();
		}
	}

	/**
	 * In currency-id-as-cell mode, fills each virtual currency column from the grid's currency
	 * data. Where the currency member is the local-currency member and the time period member has
	 * no children, a missing currency cell takes the entity's default currency. All other virtual
	 * currency cells are made read-only with 0.
	 */
	public void processCurrencyValues(HspDEDB hspDEDB, int sessionId)
	{
		boolean isBaseLocalCurrencyMissing = false;
		if (!isCurrencyIdAsCellMode())
		{
			return;
		}
		for (int row = getFirstDataRow(); row < getNumRows(); row ++)
		{
			isBaseLocalCurrencyMissing = false;
			for (int col = getFirstDataCol(); col <= getLastDataCol(); col ++)
			{
				HspFormCell cell = getCell(row, col);
				if (cell instanceof HspVirtualCurrecyCell)
				{
					HspFormCell timePeriodCell = getDataCellMember(row, col, HspConstants.kDimensionTimePeriod);
					HspFormCell currencyCell = getDataCellMember(row, col, HspConstants.kDimensionCurrency);
					// A null timePeriodCell would fail here, so every virtual currency position
					// needs a time period member somewhere on the form.
					if (currencyCell != null && currencyCell.mbrId == HspConstants.gObject_LocalCrncyMbr && !timePeriodCell.hasChildren)
					{
						// A currency cell holding a double is also refilled when an earlier
						// non-currency cell in the row had a non-zero value with currency id 0.
						// The flag is cleared once it has been used.
						if(cell instanceof HspVirtualCurrecyCell && 
								( (((HspVirtualCurrecyCell)cell).getInternalCellType() == HspConstants.ESSG_DT_MISSING) || 
							((((HspVirtualCurrecyCell)cell).getInternalCellType() == HspConstants.ESSG_DT_DOUBLE) && isBaseLocalCurrencyMissing)) )
						{
							isBaseLocalCurrencyMissing = false;
							HspFormCell entityCell = getDataCellMember(row, col, HspConstants.kDimensionEntity);
							if (entityCell != null)
							{
							    HspEntity entity = hspDEDB.getEntity(entityCell.getMbrId());
							    if (entity != null)
							    {
								cell.setVal(entity.getDefaultCurrency());
							    }
							}
						}
					}
					else			 
					{
						((HspVirtualCurrecyCell)cell).setInternalReadOnly(true);
						((HspVirtualCurrecyCell)cell).makeReadOnly();
						((HspVirtualCurrecyCell)cell).setVal(0.0);
					}
				}
				else if (cell.getCurrencyId() == 0 && cell.getDataVal() != 0.0)
				{
					// Marks that a value column in this row has data but no currency. The flag
					// resets at the start of each row.
					isBaseLocalCurrencyMissing = true;
				}
			}			
		}
	}

	/**
	 * Returns the cell at these raw grid indexes, first creating an empty numeric 0.0 cell in a
	 * vacant slot.
	 */
	private HspFormCell getPhysicalDataCell(int row, int col)
	{
		HspFormCell cell = this.gridArray[row][col];
		if (cell == null)
		{
			cell = this.gridArray[row][col] = new HspFormCell(0.0);
		}
		return cell;
	}

	/**
	 * Hides invalid SCA intersections. Each data cell is checked against the validity sets of its
	 * row header members and its column header members, and a cell whose perspective is not in a
	 * set gets value 0 and the meaningless type.
	 */
	public void processSCACells(HspFMDB hspFMDB)
	{
		if (!getContainsSCAs())
		{
			return;
		}
		if (hspFMDB == null)
		{
			throw new IllegalArgumentException("HspFMDB may not be null.");
		}
		// Uses the client-view column count from getLastDataCol, so in currency-id-as-cell mode
		// the doubled columns are scanned.
		int numRealCols = this.getLastDataCol() + 1;
		Vector validitySetEntries = new Vector();
		// clear out any errors coming from Essbase prior to our processing
		for (int r = this.firstDataRow; r < this.numRows; r++)
		{
			for (int c = this.firstDataCol; c < numRealCols; c++)
			{
				// Errors already marked meaningless are turned into missing values first, so
				// afterwards only this method's own checks leave cells meaningless.
				if (this.getCellType(r, c) == HspConstants.ESSG_DT_MEANINGLESS)
				{
					this.setCellType(r, c, HspConstants.ESSG_DT_MISSING);
				}
			}
		}
		// process rows
		for (int r = this.firstDataRow; r < this.numRows; r++)
		{
			// The validity-set entries are gathered from this row's header cells, one list per
			// row.
			validitySetEntries.clear();
			for (int c = 0; c < this.firstDataCol; c++)
			{
				HspFormCell cell = this.gridArray[r][c];
				HspSCAValiditySet.Entry validitySetEntry = (cell == null) ? null
						: cell.getValiditySetEntry();
				if (validitySetEntry != null)
				{
					validitySetEntries.add(validitySetEntry);
				}
			}
			// A perspective is built from the cell's members of each dimension the entry names,
			// resolved through the physical member lookup. Entries without perspective dimensions
			// are skipped.
			if (validitySetEntries.size() > 0)
			{
				for (int i = 0; i < validitySetEntries.size(); i++)
				{
					HspSCAValiditySet.Entry validitySetEntry = (HspSCAValiditySet.Entry) validitySetEntries
							.get(i);
					int[] perspectiveDimIds = validitySetEntry
							.getPerspectiveDimIds();
					if (perspectiveDimIds == null
							|| perspectiveDimIds.length <= 0)
					{
						continue;
					}
					HspFormCell[] perspectiveCells = new HspFormCell[perspectiveDimIds.length];
					for (int c = this.firstDataCol; c < numRealCols; c++)
					{
						for (int j = 0; j < perspectiveDimIds.length; j++)
						{
							perspectiveCells[j] = this.getDataCellMemberInternal(
									r, c, perspectiveDimIds[j]);
						}
						HspPerspective perspective = hspFMDB
								.createPerspective(perspectiveCells);
						// A cell can be marked meaningless by a row entry or a column entry, and
						// it is never restored within this pass.
						if (!validitySetEntry.containsPerspective(perspective))
						{
							this.setCellVal(r, c, 0.0);
							this.setCellType(r, c, HspConstants.ESSG_DT_MEANINGLESS);
						}
					}
				}
			}
		}
		// process cols
		for (int c = this.firstDataCol; c < numRealCols; c++)
		{
			// The column pass does the same using the header rows above each data column.
			validitySetEntries.clear();
			for (int r = 0; r < this.firstDataRow; r++)
			{
				HspFormCell cell = this.gridArray[r][c];
				HspSCAValiditySet.Entry validitySetEntry = (cell == null) ? null
						: cell.getValiditySetEntry();
				if (validitySetEntry != null)
				{
					validitySetEntries.add(validitySetEntry);
				}
			}
			if (validitySetEntries.size() > 0)
			{
				for (int i = 0; i < validitySetEntries.size(); i++)
				{
					HspSCAValiditySet.Entry validitySetEntry = (HspSCAValiditySet.Entry) validitySetEntries
							.get(i);
					int[] perspectiveDimIds = validitySetEntry
							.getPerspectiveDimIds();
					if (perspectiveDimIds == null
							|| perspectiveDimIds.length <= 0)
					{
						continue;
					}
					HspFormCell[] perspectiveCells = new HspFormCell[perspectiveDimIds.length];
					for (int r = this.firstDataRow; r < numRows; r++)
					{
						for (int j = 0; j < perspectiveDimIds.length; j++)
						{
							perspectiveCells[j] = this
								.getDataCellMemberInternal(r, c,
											perspectiveDimIds[j]);
						}
						HspPerspective perspective = hspFMDB
								.createPerspective(perspectiveCells);
						if (!validitySetEntry.containsPerspective(perspective))
						{
							this.setCellVal(r, c, 0.0);
							this.setCellType(r, c, HspConstants.ESSG_DT_MEANINGLESS);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the current page members followed by the POVs in one new array. A null page or null
	 * POV list adds nothing.
	 */
	public synchronized HspFormCell[] getCurrentStaticMembers()
	{
		HspFormCell currentPage[] = getCurrentPage();
		Vector povs = getPOVs();
		int count = currentPage == null ? 0 : currentPage.length;
		count += povs == null ? 0 : povs.size();
		HspFormCell staticMembers[] = new HspFormCell[count];
		count = 0;
		if (currentPage != null)
		{
			for (int i = 0; i < currentPage.length; i++, count++)
			{
				staticMembers[count] = currentPage[i];
			}
		}
		if (povs != null)
		{
			for (int i = 0; i < povs.size(); i++, count++)
			{
				staticMembers[count] = (HspFormCell) povs.get(i);
			}
		}
		return staticMembers;
	}

	public synchronized HspFormCell[] getCurrentPage()
	{
		return currentPage;
	}

	public synchronized String getCurrentPageAsString()
	{
		return getPageAsString(getCurrentPage());
	}

	/**
	 * Joins member names with commas and wraps any name that itself contains a comma in double
	 * quotes. For example, names East and A,B give East,"A,B". Returns null for a null or empty
	 * array.
	 */
	public synchronized String getPageAsString(HspFormCell [] pageParts)
	{
		if(pageParts != null && pageParts.length > 0)
		{
			StringBuffer sb = new StringBuffer();
			for (int loop1 = 0; loop1 < pageParts.length - 1; loop1++)
			{
				if (pageParts[loop1].getName().indexOf(",") >= 0) 
				{
					sb.append("\"");
					sb.append(pageParts[loop1].getName());
					sb.append("\"");
				} 
				else 
				{
					sb.append(pageParts[loop1].getName());
				}
				sb.append(",");
			}
			if (pageParts[pageParts.length - 1].getName().indexOf(",") >= 0) 
			{
				sb.append("\"");
				sb.append(pageParts[pageParts.length - 1].getName());
				sb.append("\"");
			} 
			else 
			{
				sb.append(pageParts[pageParts.length - 1].getName());
			}
			return sb.toString();
		}
		return null;
	}

	public synchronized HspFormCell[][] getPages()
	{
		return pageArray;
	}

	public synchronized Vector getPageList()
	{
		return pageList;
	}

	public synchronized Vector getPOVs()
	{
		return povList;
	}

	/**
	 * Writes the POVs into row 0 from firstDataCol on, and then the current page after them
	 * through setCurrentPage.
	 */
	protected synchronized void loadDefaultStaticMembers()
	{
		for (int loop1 = 0; loop1 < povList.size(); loop1++)
		{
			int col = loop1 + firstDataCol;
			gridArray[0][col] = (HspFormCell) povList.get(loop1);
		}

		try
		{
			// If no page has been chosen yet, setCurrentPage returns on the null array and compile
			// chooses defaults later. Failures here are only logged at finer level.
			if (pageArray.length > 0)
			{
				setCurrentPage(currentPage);
			}
		} catch (Exception e)
		{
			logger.finer("Error Setting Default Page: {0}", e, new Object[0]);
		}
	}

	/**
	 * Returns the cell's substitution variable name without one leading '&', or null when the cell
	 * is not a substitution member.
	 */
	private String getSubsVarName(HspFormCell cell)
	{
		String varName = null;
		if (cell != null && cell.isItSubstitution())
		{
			varName = cell.getSubstVar();
			if (varName != null && varName.startsWith("&"))
			{
				varName = varName.substring(1);
			}
		}
		return varName;
	}

	/**
	 * Matches variable names exactly, case-sensitively, and skips null entries.
	 */
	private boolean isInUserVarList(String userVarName, Vector<HspUserVariable> userVarList)
	{
		boolean found = false;
		if (userVarList != null)
		{
			Iterator userVarIterator = userVarList.iterator();
			while (userVarIterator.hasNext())
			{
				HspUserVariable userVar = (HspUserVariable) userVarIterator
						.next();
				found = (userVar != null && userVar.getVariableName().equals(
						userVarName));
				if (found) 
					break;
			}
		}
		return found;
	}

	/**
	 * Replaces substitution-variable placeholders on the page or POV axis of mem's dimension with
	 * mem itself and reports whether any were replaced. Dimensions on rows or columns always give
	 * false.
	 */
	public boolean isUserVarReplaced(HspMember mem,
			HspDimension dimension,
			int access,
			Vector<HspUserVariable> userVariables)
	{
		if (userVariables == null || userVariables.isEmpty())
		{
			return false;
		}
		HspFormCell cell = null;
		boolean anyReplaced = false;
		boolean secured = dimension.getEnforceSecurity();
		int dimId = mem.getDimId();
		int axis = getDimAxis(dimId);
		// getDimAxis returns 1 for page dimensions. It returns 0 both for POV dimensions and for
		// dimensions not on the form, and the latter find no POV cell below.
		if (axis == 1)
		{
			int pageDimIndex = getPageDimIndex(dimId);
			if (pageDimIndex != -1)
			{
				HspFormCell thisPage[] = getPages()[pageDimIndex];
				int oldMemberId;
				String substVarName;
				for (int thisIndex = 0; thisIndex < thisPage.length; thisIndex++)
				{
					cell = thisPage[thisIndex];
					if (cell != null)
					{
						substVarName = getSubsVarName(cell);
						if (substVarName != null
								&& isInUserVarList(substVarName, userVariables))
						{
							// Every page member of the dimension whose variable is in the list
							// takes mem's properties. It is made read-only when the dimension
							// enforces security and access lacks the write bit.
							oldMemberId = cell.getMbrId();
							cell.copyProperties(mem);
							if (secured && (access & HspConstants.ACCESS_WRITE) == 0)
							{
								cell.setReadOnly(true);
							}
							cell.setSubstVar(null);
							// The member-id index is re-keyed, because copyProperties changed the
							// cell's member id.
							pageByMemberIdMap.remove(new Integer(oldMemberId));
							pageByMemberIdMap.put(cell.mbrId, cell);
							anyReplaced = true;
						}
					}
				}
			}
		}
		else if (axis == 0)
		{
			// Only the first POV cell of the dimension is examined, because of the break after the
			// first match.
			Vector povs = getPOVs();
			String substVarName;
			for (int p = 0; p < povs.size(); p++)
			{
				cell = (HspFormCell)povs.elementAt(p);
				if (cell != null && cell.getDimId() == dimId)
				{
					substVarName = getSubsVarName(cell);
					if (substVarName != null
							&& isInUserVarList(substVarName, userVariables))
					{
						cell.copyProperties(mem);
						if (secured && (access & HspConstants.ACCESS_WRITE) == 0)
						{
							cell.setReadOnly(true);
						}
						cell.setSubstVar(null);
						anyReplaced = true;
					}
					break;
				}
			}
		}
		return anyReplaced;
	}

	public synchronized void setCurrentPage(String page)
	{
		setCurrentPage(page, true);
	}

	/**
	 * Does nothing when the grid has no page dimensions. Otherwise the string is parsed into page
	 * parts and matched by name or by id.
	 */
	public synchronized void setCurrentPage(String page, boolean byName)
	{
		if (pageArray == null || pageArray.length == 0)
			return;

		Vector pageList = HspCSM.parseNamesFromString(page, true);
		setCurrentPage(pageList, byName);
	}

	/**
	 * For each page dimension, picks the first member, in pageArray order, that matches any entry
	 * of pageList. By name this compares the member name; otherwise the entry is parsed as an
	 * integer (-1 if not a number) and compared with the member id. Unmatched dimensions fall back
	 * to their first member, so ["E2","X"] over {E1,E2} and {Y1,Y2} gives [E2, Y1].
	 */
	public synchronized void setCurrentPage(Vector pageList, boolean byName)
	{
		HspFormCell[] newPage = new HspFormCell[pageArray.length];
		for (int np = 0; np < newPage.length; np++)
		{
			boolean found = false;
			if (pageList != null)
			{
				for (int p = 0; p < pageArray[np].length; p++)
				{
					HspFormCell cell = pageArray[np][p];
					if (cell != null)
					{
						for (int pl = 0; pl < pageList.size(); pl++)
						{
							// Each entry is compared through toString, so pageList may hold any
							// objects whose string form is a name or an id.
							String pagePart = pageList.get(pl).toString();
							if (byName)
							{
								if (pagePart != null
										&& pagePart.equals(cell.getMbrName()))
								{
									found = true;
									newPage[np] = cell;
									break;
								}
							} else
							{
								int pageID = HspCSM.getIntegerFromString(
										pagePart, -1);
								if (pageID == cell.getMbrId())
								{
									found = true;
									newPage[np] = cell;
									break;
								}
							}
						}
						if (found)
						{
							break;
						}
					}
				}
			}
			// A null pageList leaves found false for every dimension, so the first member of each
			// is chosen.
			if (!found)
			{
				newPage[np] = pageArray[np][0];
			}
		}
		setCurrentPage(newPage);
	}

	/**
	 * Chooses the page member of each dimension by index. An out-of-range index, for example 5 in
	 * a dimension of 3 members, falls back to member 0.
	 */
	public synchronized void setCurrentPage(int[] page)
	{
		if (pageArray == null || pageArray.length <= 0)
			return;

		// The array must have exactly one index per page dimension.
		if (page.length != pageArray.length)
			throw new ArrayIndexOutOfBoundsException("Invalid page: " + page);

		HspFormCell[] currentPage = new HspFormCell[page.length];

		for (int pageDim = 0; pageDim < page.length; pageDim++)
		{
			if (page[pageDim] >= 0 && page[pageDim] < pageArray[pageDim].length)
			{
				currentPage[pageDim] = pageArray[pageDim][page[pageDim]];
			} else
			{
				currentPage[pageDim] = pageArray[pageDim][0];
			}
		}
		setCurrentPage(currentPage);
	}

	/**
	 * Stores the given array itself, not a copy, as the current page, and writes its cells into
	 * row 0 after the POVs.
	 */
	public synchronized void setCurrentPage(HspFormCell page[])
	{
		if (page == null)
			return;

		// The current page is set even when gridArray is still null, so a page chosen before
		// compile survives until loadDefaultStaticMembers places it.
		currentPage = page;
		int row, col, loop1;
		int numPovs = povList.size();
		for (loop1 = 0; loop1 < currentPage.length; loop1++)
		{
			int pagePosition = loop1 + numPovs;
			row = 0;
			// Page cells follow the POVs. For example, with 2 POVs and firstDataCol 3, page member
			// 0 goes to column 5.
			col = pagePosition + firstDataCol;
			if(gridArray == null)
			{
				logger.fine("gridArray is null returning: row: {0} col: {1} pagePos:{2} ", Integer.toString(row), Integer.toString(col),Integer.toString(pagePosition));
				return;
			}
			gridArray[row][col] = currentPage[loop1];
		}
	}

	/**
	 * When the entity multi-currency setting is on, the grid is not an ADM grid and no server is
	 * set, a caller in isEssbaseCaller() mode sees every data row twice (getNumRows gives
	 * firstDataRow + 2 * numDataRows). Rows from numRows on fold back onto the data rows, and
	 * isCurrencyIdCell treats them as currency rows.
	 */
	protected synchronized int calcRowFromEssRow(int row)
	{
		if (cfg.isMultiCurrencyForEntities() && !isADMGrid() && essbaseServer == null)
		{
			// For example, with firstDataRow 3 and 4 data rows, numRows is 7 and caller row 8 maps
			// to 8 - 7 + 3 = 4.
			if (row < numRows)
			{
				return row;
			} else
			{
				return row - numRows + firstDataRow;
			}
		}
		return row;
	}

	/**
	 * With the multi-currency setting on and no server, the caller's view has one extra column at
	 * the left (getFirstDataCol and getNumCols add 1), so caller column c is physical column c - 1
	 * and caller column 0 becomes -1.
	 */
	protected synchronized int calcColFromEssCol(int col)
	{
		if (essbaseServer == null && cfg.isMultiCurrency())
			return col - 1;
		return col;
	}

	/**
	 * Returns the cell at client-view indexes, translating them to gridArray positions for the
	 * active mode. Some positions have no physical slot and return shared placeholder cells or new
	 * virtual currency cells instead.
	 */
	public synchronized HspFormCell getCell(int row, int col)
	{
		if (isEssbaseCaller())
		{
			int oldRow = row;
			int oldCol = col;
			row = calcRowFromEssRow(row);
			col = calcColFromEssCol(col);
			// The extra column has no physical slot. Shared placeholders stand in: the input-value
			// member at firstDataRow, the input-currency member at row numRows (the first folded
			// currency row), and the empty cell elsewhere.
			if (col == -1)
			{
				HspFormCell currenyCell = HspFormGrid.CELL_EMPTY;
				if (oldRow == firstDataRow)
				{
					currenyCell = HspFormGrid.CELL_HSP_INPUT_VALUE;
				} else if (oldRow == numRows)
				{
					currenyCell = HspFormGrid.CELL_HSP_INPUT_CURRENCY;
				}
				return currenyCell;
			}
		} 
		else if (isCurrencyIdAsCellMode())
		{
			// Currency-id-as-cell mode adds one header row and doubles each data column into a
			// value column and a currency column. A client data row is one below its physical row,
			// and a data column maps to (col + firstDataCol) / 2.
			if (row >= getFirstDataRow())
			{
				row--;
				if (col >= getFirstDataCol() && col < firstDataCol + numDataCols * 2)
				{
					int originalCol = col;
					// For example, with firstDataCol 2, client column 2 gives (2+2)/2 = 2 (the
					// value), client 3 gives 5/2 = 2 with odd parity (the currency of physical
					// column 2), and client 4 gives physical 3.
					col = (col + getFirstDataCol()) / 2;
					if ((originalCol + getFirstDataCol()) % 2 == 1)
					{
						HspFormCell dataCell = gridArray[row][col];
						if (dataCell == null) 
							return null;
						return new HspVirtualCurrecyCell(dataCell);
					}
				}
			} 
			else if (row == 0)
			{
				// Static row positions beyond the physical width read as the empty placeholder.
				if (col >= numCols)
				{
					return HspFormGrid.CELL_EMPTY;
				}
			} 
			else if (row >= firstDataRow)
			{
				// Only row firstDataRow reaches here: the inserted header row that labels each
				// doubled column as input value or input currency. The label is copied from the
				// shared column markers and takes the location style of the physical bottom header
				// cell above.
				if (col >= getFirstDataCol() && col <= getLastDataCol())
				{
					HspFormCell dataCell;
					if ((col + getFirstDataCol()) % 2 == 0)
					{
						dataCell = (HspFormCell) HspFormGrid.CELL_HSP_INPUT_VALUE_ON_COL.cloneForUpdate();
					} else
					{
						dataCell = (HspFormCell) HspFormGrid.CELL_HSP_INPUT_CURRENCY_ON_COL
								.cloneForUpdate();
					}
					col = (col + getFirstDataCol()) / 2;
					// cloneForUpdate gives each call its own marker cell, so setting the location
					// style does not change the shared static marker.
					dataCell.setLocationStyle(this.gridArray[row - 1][col]
							.getLocationStyle());
					return dataCell;
				} 
				return HspFormGrid.CELL_EMPTY;
			} 
			else if (col >= getFirstDataCol())
			{
				// Other column header rows keep their row index and only have data columns halved.
				col = (col + getFirstDataCol()) / 2;
			}
		}
		// In no-data mode, vacant data slots read as the shared CELL_MISSING instance. It is one
		// static object for all grids, so callers must not change it.
		if (gridArray[row][col] == null && getNoDataMode()
				&& row >= getFirstDataRow()
				&& row < numDataRows + getFirstDataRow()
				&& col >= getFirstDataCol() && col < getFirstDataCol() + numDataCols)
		{
			return HspFormGrid.CELL_MISSING;
		}
		return gridArray[row][col];
	}

	/**
	 * Works like getCell, except that in isEssbaseCaller() mode a meaningless cell in the last row
	 * of a run of rows with identical header members is replaced by the nearest non-meaningless
	 * cell above with the same header members.
	 */
	public synchronized HspFormCell getCellReplaceMeaningless(int row, int col)
	{
		if (isEssbaseCaller())
		{
			int oldRow = row;
			int oldCol = col;
			row = calcRowFromEssRow(row);
			col = calcColFromEssCol(col);
			if (col == -1)
			{
				HspFormCell currenyCell = HspFormGrid.CELL_EMPTY;
				if (oldRow == firstDataRow)
				{
					currenyCell = HspFormGrid.CELL_HSP_INPUT_VALUE;
				} else if (oldRow == numRows)
				{
					currenyCell = HspFormGrid.CELL_HSP_INPUT_CURRENCY;
				}
				return currenyCell;
			}

			HspFormCell cell = gridArray[row][col];
			// This substitution applies only in isEssbaseCaller() mode; other callers go straight
			// to getCell.
			if (cell != null && cell.getType() == HspConstants.ESSG_DT_MEANINGLESS)
			{
				// for invalid SCA intersections, return value from cell above
				// if one of the cells in same row group has valid data
				if (row + 1 >= numRows || !rowMembersEqual(row, row + 1))
				{
					// The upward search runs all the way to firstDataRow and only returns a cell
					// whose row has the same header member ids as this row.
					for (int r = row - 1; r >= firstDataRow; r--)
					{
						HspFormCell cell2 = gridArray[r][col];
						if (cell2 != null)
						{
							if (cell2.getType() != HspConstants.ESSG_DT_MEANINGLESS
									&& rowMembersEqual(row, r))
							{
								return cell2;
							}
						}
					}
				}
			}
			return cell;
		} else
		{
			return getCell(row, col);
		}
	}

	/**
	 * Compares the member ids of the row header cells of two physical rows. It gives false when
	 * either row array is null or shorter than firstDataCol.
	 */
	protected boolean rowMembersEqual(int r1, int r2)
	{
		HspFormCell[] row1 = gridArray[r1];
		HspFormCell[] row2 = gridArray[r2];
		boolean equals = false;
		if (row1 != null && row2 != null
				&& this.firstDataCol <= row1.length
				&& this.firstDataCol <= row2.length)
		{
			equals = true;
			HspFormCell cell1, cell2;
			for (int i = 0; i < this.firstDataCol; i++)
			{
				cell1 = row1[i];
				cell2 = row2[i];
				if (cell1 == null && cell2 != null)
				{
					return false;
				} else if (cell1 != null && cell2 == null)
				{
					return false;
				} else if (cell1.getMbrId() != cell2.getMbrId())
				{
					return false;
				}
			}
		}
		return equals;
	}

	/**
	 * Places a new unnamed cell at the physical slot. In isEssbaseCaller() mode the indexes are
	 * first translated with the same row and column mapping getCell uses.
	 */
	protected synchronized HspFormCell createDataCell(int row, int col)
	{
		if (isEssbaseCaller())
		{
			row = calcRowFromEssRow(row);
			col = calcColFromEssCol(col);
		}
		HspFormCell cell = new HspFormCell((String) null);
		gridArray[row][col] = cell;
		return cell;
	}

	/**
	 * Creates the cell if the slot is vacant. In isEssbaseCaller() mode a meaningless cell keeps
	 * its type, so SCA results are not overwritten by incoming data.
	 */
	public synchronized void setCellType(int row, int col, int type)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			cell = createDataCell(row, col);
		}
		// On folded currency rows the type is stored as the cell's currency type, leaving the
		// value type alone.
		if (cell.getType() != HspConstants.ESSG_DT_MEANINGLESS || !isEssbaseCaller())
		{
			if (!isCurrencyIdCell(row, col))
			{
				cell.setType(type);
			} else
			{
				cell.setCurrencyType(type);
			}
			// Formula cells re-initialize after a type change.
			if(cell instanceof HspFormulaFormCell)
				((HspFormulaFormCell)cell).init();
		}
	}

	/**
	 * Folded currency rows carry no data type, so only value rows are updated.
	 */
	public synchronized void setCellDataType(int row, int col, int dataType)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			cell = createDataCell(row, col);
		}
		if (!isCurrencyIdCell(row, col))
		{
			cell.setDataType(dataType);
		}
	}

	public synchronized void setCellVal(int row, int col, long value)
	{
		double d = (double)value;
		setCellVal(row, col, d);
	}

	/**
	 * Unlike the other setters, a vacant slot is not filled. Currency rows and, in
	 * isEssbaseCaller() mode, meaningless cells are skipped.
	 */
	public synchronized void setCellAttribute(int row, int col, int value)
	{
		HspFormCell cell = getCell(row, col);
		if (cell != null 
				&& !isCurrencyIdCell(row, col)
				&& (!isEssbaseCaller() || cell.getType() != HspConstants.ESSG_DT_MEANINGLESS))
		{
			cell.setAttribute(value);
		}
	}

	/**
	 * Writes a value through client-view indexes, creating the cell if the slot is vacant.
	 */
	public synchronized void setCellVal(int row, int col, double value)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			cell = createDataCell(row, col);
		}
		// In isEssbaseCaller() mode, values sent for formula cells are dropped, because those
		// cells are computed by recalculate.
		if (isEssbaseCaller() && cell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
			return;
		if (!isEssbaseCaller() || cell.getType() != HspConstants.ESSG_DT_MEANINGLESS)
		{
			if (isCurrencyIdCell(row, col))
			{
				// On folded currency rows the value is a currency id and is truncated by the int
				// cast, so 840.9 becomes 840.
				cell.setCurrencyId((int) value);
			} else
			{
				// Values from isEssbaseCaller() mode bypass the access check that setVal applies.
				if (essbaseCaller)
				{
					cell.setValIgnoreAccess(value);
				} else
				{
					cell.setVal(value);
				}
			}
		}
	}

	public synchronized void setCellCurrency(int row, int col, int currencyID)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			cell = createDataCell(row, col);
		}
		if (!isEssbaseCaller()
				|| cell.getType() != HspConstants.ESSG_DT_MEANINGLESS)
		{
			cell.setCurrencyId(currencyID);
		}
	}

	public synchronized void setCellName(int row, int col, String name)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			cell = createDataCell(row, col);
		}
		if (!isEssbaseCaller()
				|| cell.getType() != HspConstants.ESSG_DT_MEANINGLESS)
		{
			cell.setName(name);
		}
	}

	/**
	 * In isEssbaseCaller() mode a stored old name is returned in place of the current name.
	 */
	public synchronized String getCellName(int row, int col)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			return null;
		}
		return (isEssbaseCaller() && cell.getOldName() != null) ? cell
				.getOldName() : cell.getName();
	}

	public synchronized void setCellEnumerationId(int row, int col,
			int enumerationId)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			cell = createDataCell(row, col);
		}
		cell.setEnumerationId(enumerationId);
	}

	/**
	 * True only in isEssbaseCaller() mode for rows at or beyond the physical numRows, the folded
	 * half described at calcRowFromEssRow.
	 */
	public synchronized boolean isCurrencyIdCell(int row, int col)
	{
		if (row >= numRows && essbaseCaller)
		{
			return true;
		}
		return false;
	}

	/**
	 * Vacant positions and formula cells read as 0, folded currency rows return the currency id,
	 * and meaningless cells may be replaced as in getCellReplaceMeaningless.
	 */
	public synchronized double getCellVal(int row, int col)
	{
		HspFormCell cell = getCellReplaceMeaningless(row, col);
		if (cell == null
				|| cell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
			return 0; 

		if (isCurrencyIdCell(row, col))
		{
			return cell.getCurrencyId();
		}

		return cell.getDataVal();
	}

	/**
	 * A vacant position counts as read-only.
	 */
	public synchronized boolean isCellReadOnly(int row, int col)
	{
		HspFormCell cell = getCellReplaceMeaningless(row, col);
		if (cell == null)
			return true;

		return !cell.hasWriteAccess();
	}

	/**
	 * Returns 4, the type code the static block gives CELL_EMPTY, for vacant positions and formula
	 * cells, and in isEssbaseCaller() mode for meaningless cells.
	 */
	public synchronized int getCellType(int row, int col)
	{
		HspFormCell cell = getCellReplaceMeaningless(row, col);
		// The formula check comes before any type is read, so formula cells never report their
		// stored type.
		if (cell==null || (cell.getQueryType() == HspConstants.ESS_QUERY_FORMULA))
		{
			return 4;
		}
		int cellType = cell.getType();
		if (cellType != HspConstants.ESSG_DT_MEANINGLESS || !isEssbaseCaller())
		{
			if (cellType != HspConstants.ESSG_DT_MEANINGLESS && cellType != HspConstants.ESSG_DT_BLANK)
			{
				// Folded currency rows report fixed codes: 10 left of the data columns, 7 when no
				// currency id is set, and 3 otherwise. Meaningless and blank types are returned
				// unchanged.
				if (isCurrencyIdCell(row, col))
				{
					if (col < getFirstDataCol())
					{
						return 10;
					} 
					else if (cell.getCurrencyId() <= 0)
					{
						return 7;
					}
					else
					{
						return 3;
					}
				} 
				else 
				{
					return cellType;
				}
			}
		} 
		else
		{
			return 4;
		}
		return cellType;
	}

	public synchronized int getCellEnumerationId(int row, int col)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
		{
			return 0;
		}
		return cell.getEnumerationId();
	}

	public synchronized String getCellEssName(int row, int col)
	{
		HspFormCell cell = getCellReplaceMeaningless(row, col);
		if (cell == null)
		{
			return null;
		}

		return cell.getEssName();
	}

	/**
	 * Builds a currency conversion script by passing HspConvCalc the POVs and current page, every
	 * member of the currency page dimension if there is one, all row and column segments, and then
	 * the scenarios. With bDump set, the script is also dumped under the form name.
	 */
	public synchronized String GenerateCurConvScript(String sLocal, Vector vHspScenarios,  Vector vDimensions, Vector vSelectedcur, boolean bDump)
	{
		HspConvCalc hspCurConv=new HspConvCalc(sLocal, vDimensions);
		//POV and page currency
		hspCurConv.ProcessPOVandPageMembers(currentPage, povList);
		//Currency page
		int CurrencyDimPos = hspCurConv.GetCurrencyPos();
		// GetCurrencyPos gives an index into pageArray, or -1 when currency is not a page
		// dimension.
		if (CurrencyDimPos != -1)
		{
			HspFormCell[] CurrPageArray = this.pageArray[CurrencyDimPos];
			hspCurConv.AddPageCurrency(CurrPageArray);
		}
		//rows
		for (int loop1 = 0; loop1 < rowsByDimByLocationList.size(); loop1++)
		{
			Vector rowsByDimList = (Vector) rowsByDimByLocationList.get(loop1);
			hspCurConv.ProcessColAndRowsMembers(rowsByDimList);
		}
		//cols
		for (int loop1 = 0; loop1 < colsByDimByLocationList.size(); loop1++)
		{
			Vector colsByDimList = (Vector) colsByDimByLocationList.get(loop1);
			hspCurConv.ProcessColAndRowsMembers(colsByDimList);
		}
		//intersections
		hspCurConv.ProcessDataCopy(vHspScenarios);
		String scr = hspCurConv.GetScript(vSelectedcur);

		if(bDump)
			hspCurConv.DumpScript(formName);


		return scr;
	}

	/**
	 * Builds a calc script: a FIX on the fixed static members, followed by the account members and
	 * then the other hierarchy members gathered from the static members and both axes.
	 */
	public synchronized String GenerateCalcScript(HspDEDB hspDEDB)
	{
		StringBuffer szFix;
		StringBuffer[] sAccCalc=new StringBuffer[1];
		StringBuffer[] sHrchCalc=new StringBuffer[1];
		szFix = GenCalcForFixedMembers(sHrchCalc, sAccCalc);
		HashSet m = new HashSet();

		for (int loop1 = 0; loop1 < rowsByDimByLocationList.size(); loop1++)
		{
			Vector rowList = (Vector) rowsByDimByLocationList.get(loop1);
			GenCalcForRowsOrCol(rowList, sHrchCalc, sAccCalc, m);
		}
		// The duplicate set is cleared between axes, so a member name on both rows and columns is
		// added once per axis.
		m.clear();
		for (int loop1 = 0; loop1 < colsByDimByLocationList.size(); loop1++)
		{
			Vector colList = (Vector) colsByDimByLocationList.get(loop1);
			GenCalcForRowsOrCol(colList, sHrchCalc, sAccCalc, m);
		}
		m.clear();
		// A FIX grown past its opening text wraps the calc statements. With nothing fixed, the
		// statements are returned alone.
		if (szFix.length() > HspCalc.FixStartLength())
		{
			szFix.append(sAccCalc[0]);
			szFix.append(sHrchCalc[0]);
			
			// this ensures the time periods will be added to the calc
			if (bTimePeriodCalc)
				addCalcDim(szFix, hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.kDimensionTimePeriod).getMemberName());
			
			HspCalc.EndFix(szFix);
			return szFix.toString();
		}
		else
		{
			// bTimePeriodCalc is only ever set to true in the shown code, so once any time period
			// member has been seen, every later script from this grid ends with the time period
			// CALC DIM.
			sAccCalc[0].append(sHrchCalc[0]);
			
			// this ensures the time periods will be added to the calc
			if (bTimePeriodCalc)
				addCalcDim(sAccCalc[0], hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.kDimensionTimePeriod).getMemberName());
	

			return sAccCalc[0].toString();
		}
	}

	/**
	 * Appends a CALC DIM statement for the given name, wrapped in \n\r pairs. For example, name X
	 * gives CALC DIM("X"); in quotes.
	 */
	public void addCalcDim(StringBuffer sCalc, String timePeriods)
	{
		String buffer = "\n\r CALC DIM(\"%DIM%\"); \n\r"; 
		String g = HspUtils.replace(buffer, "%DIM%", timePeriods);

		sCalc.append(g);
		
	}

	/**
	 * Returns the scenario to calculate: the first scenario POV, else the first scenario in the
	 * current page (each as a single element). Otherwise it gathers every scenario cell on the
	 * column segments, and only if there are none, on the row segments, keeping duplicates across
	 * segments.
	 */
	public synchronized Vector GetScenarios()
	{
		Vector vScenarios=new Vector();
		int ind, ind2;
		HspFormCell fmcell;
		int nPOVsize = povList.size();
		if (nPOVsize > 0)
		{
			for (ind = 0; ind < nPOVsize; ind++)
			{
				fmcell = (HspFormCell) povList.get(ind);
				if (fmcell.dimId == HspConstants.kDimensionScenario)//scenario
				{
					vScenarios.addElement(fmcell);
					return vScenarios;
				}
			}
		}

		int nPageSize = currentPage!=null?currentPage.length:0;
		if (nPageSize > 0)
		{
			for (ind = 0; ind < nPageSize; ind++)
			{
				fmcell = currentPage[ind];
				if (fmcell.dimId == HspConstants.kDimensionScenario)//scenario
				{
					vScenarios.addElement(fmcell);
					return vScenarios;
				}
			}
		}

		//cols
		for (int loop1 = 0; loop1 < colsByDimByLocationList.size(); loop1++)
		{
			// Each segment entry is a list of per-dimension member vectors, so scenario cells are
			// found by scanning all members.
			Vector colList = (Vector) colsByDimByLocationList.get(loop1);
			for (ind = 0; ind < colList.size(); ind++)
			{
				Vector vfc = (Vector) colList.get(ind);
				for (ind2 = 0; ind2 < vfc.size(); ind2++)
				{
					fmcell = (HspFormCell) vfc.get(ind2);
					if (fmcell.dimId == HspConstants.kDimensionScenario)//scenario
					{
						vScenarios.addElement(fmcell);
					}
				}
			}
		}
		if (vScenarios.size() == 0)
		{
			//Rows
			for (int loop1 = 0; loop1 < rowsByDimByLocationList.size(); loop1++)
			{
				Vector rowList = (Vector) rowsByDimByLocationList.get(loop1);
				for (ind = 0; ind < rowList.size(); ind++)
				{
					Vector vfc = (Vector) rowList.get(ind);
					for (ind2 = 0; ind2 < vfc.size(); ind2++)
					{
						fmcell = (HspFormCell) vfc.get(ind2);
						if (fmcell.dimId == HspConstants.kDimensionScenario)//scenario
						{
							vScenarios.addElement(fmcell);
						}
					}
				}
			}
		}
		return vScenarios;
	}

	/**
	 * sHrchCalc and sAccCalc are one-element arrays used as out parameters and are created when
	 * empty. Calcable static members that are hierarchical and can be zoomed into go to the
	 * account or hierarchy calc buffer; the rest join the FIX list.
	 */
	protected StringBuffer GenCalcForFixedMembers(StringBuffer[] sHrchCalc, StringBuffer[] sAccCalc)
	{
		if (sAccCalc[0] == null)
		{
			sAccCalc[0] = new StringBuffer();
		}
		if (sHrchCalc[0] == null)
		{
			sHrchCalc[0] = new StringBuffer();
		}

		StringBuffer szFix = HspCalc.FixStart();
		HspFormCell fmcell;
		boolean bFix = false;
		int nPOVsize = povList.size();
		if (nPOVsize > 0)
		{
			for (int ind = 0; ind < nPOVsize; ind++)
			{
				fmcell = (HspFormCell) povList.get(ind);
				if (fmcell.IsCalcableForPOV() == false)
				{
					continue;
				}
				// Hierarchical members are calculated rather than fixed, so they do not narrow the
				// FIX.
				if (fmcell.IsItHierarch() && fmcell.IsItZoomInable())
				{
					HspCalc.AddMemberToCalc((fmcell.IsItAccount() ? sAccCalc[0] : sHrchCalc[0]), fmcell.getName());
					continue;
				}
				// Members in the FIX are comma-separated, and the closing bracket is added only
				// when at least one member was fixed.
				if (bFix)
				{
					HspCalc.AddComma(szFix);
				}
				HspCalc.FixMember(szFix, fmcell.getName());
				bFix = true;
			}
		}

		if (currentPage != null)
		{
			for (int ind = 0; ind < currentPage.length; ind++)
			{
				fmcell = currentPage[ind];
				if (fmcell.IsCalcableForPOV() == false)
				{
					continue;
				}
				if (fmcell.IsItHierarch() && fmcell.IsItZoomInable())
				{
					HspCalc.AddMemberToCalc((fmcell.IsItAccount() ? sAccCalc[0] : sHrchCalc[0]), fmcell.getName());
					continue;
				}
				if (bFix)
				{
					HspCalc.AddComma(szFix);
				}
				HspCalc.FixMember(szFix, fmcell.getName());
				bFix = true;
			}
		}
		if (bFix)
		{
			HspCalc.AddClosBracket(szFix);
		}
		return szFix;
	}

	/**
	 * Adds each calcable axis member to the account or hierarchy calc buffer once per member name,
	 * using the caller's set m to track duplicates.
	 */
	protected void GenCalcForRowsOrCol(Vector vct, StringBuffer[] sHrchCalc, StringBuffer[] sAcctCalc, HashSet m)
	{
		Vector vfc;
		HspFormCell fmcell;
		for (int ind = 0; ind < vct.size(); ind++)
		{
			vfc = (Vector) vct.get(ind);
			for (int ind2 = 0; ind2 < vfc.size(); ind2++)
			{
				fmcell = (HspFormCell) vfc.get(ind2);
				if (fmcell.CanbeCalced())
				{
					// Member ids 31 and 35 and all time period members are left out. Time period
					// members only set bTimePeriodCalc, so a single CALC DIM is appended later.
					if(fmcell.getMbrId() == 31 || fmcell.getMbrId() == 35 ||fmcell.getDimId() == HspConstants.kDimensionTimePeriod)
					{
						// remember time period members so the calc dim may be added to the script later
						if (fmcell.getDimId() == HspConstants.kDimensionTimePeriod)
							bTimePeriodCalc = true;
						
						continue;
					}
					if (m.contains(fmcell.getMbrName()) == false)
					{
						m.add(fmcell.getMbrName());	
						HspCalc.AddMemberToCalc(fmcell.IsItAccount() ? sAcctCalc[0] : sHrchCalc[0], fmcell.getName());
					}

					
				}
			}
		}

	}
	/**
	 * Finds the member of dimension dimId for a data cell at client-view indexes. In
	 * currency-id-as-cell mode the value column and the currency column both resolve to the same
	 * physical column, with no parity check.
	 */
	public HspFormCell getDataCellMember(int row, int col,
			int dimId)
	{
		if(isCurrencyIdAsCellMode())
		{			
			if (row > firstDataRow)
				row--;
			if (col >= firstDataCol)
				col = (col + firstDataCol)/2;
		}
		return getDataCellMemberInternal(row, col, dimId);
	}
	/**
	 * Searches at physical indexes in a fixed order: the row header cells of the row, the column
	 * header cells of the column, the POVs, then the current page. The first cell of the dimension
	 * wins, and null means the dimension is nowhere on the form.
	 */
	public HspFormCell getDataCellMemberInternal(int row, int col,
			int dimId)
	{
		HspFormCell cell = null;
		for (int loop1 = 0; loop1 < firstDataCol; loop1++)
		{
			cell = gridArray[row][loop1];
			if (cell != null)
			{
				if (cell.getDimId() == dimId)
					return cell;
			}
		}
		// The loop starts below the static rows, so POV and page cells in row 0 are matched only
		// through the later loops.
		for (int loop1 = numStaticRows; loop1 < firstDataRow; loop1++)
		{
			cell = gridArray[loop1][col];
			if (cell != null)
			{
				if (cell.getDimId() == dimId)
					return cell;
			}
		}
		for (int loop1 = 0; loop1 < povList.size(); loop1++)
		{
			cell = (HspFormCell) povList.get(loop1);
			if (cell != null)
			{
				if (cell.getDimId() == dimId)
					return cell;
			}
		}
		HspFormCell[] pageCells = getCurrentPage();
		if (pageCells != null)
		{
			for (int loop1 = 0; loop1 < pageCells.length; loop1++)
			{
				cell = pageCells[loop1];
				if (cell != null)
				{
					if (cell.getDimId() == dimId)
						return cell;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the member tuple of a data cell: row headers, column headers, POVs, the input-value
	 * marker if requested, then the current page members, with vacant positions dropped. Callers
	 * in isEssbaseCaller() mode are rejected.
	 */
	public HspFormCell[] getDataCellMembers(
			int row, int col, boolean showHiddenMbrs)
	{
		if(isCurrencyIdAsCellMode())
		{			
			if (row > firstDataRow)
				row--;
			if (col >= firstDataCol)
				col = (col + firstDataCol)/2;
		}
		HspFormCell cell = null;

		if (isEssbaseCaller())
		{
			throw new RuntimeException("Not supported for Essbase caller");
		}
		int i, numPageCells = 0;
		HspFormCell[] pageCells = getCurrentPage();
		if (pageCells != null)
		{
			numPageCells = pageCells.length;
		}

		// The input-value marker is added only for the multi-currency setting without a server,
		// outside currency-id-as-cell mode, and when hidden members are requested.
		boolean addInputValue = showHiddenMbrs && cfg.isMultiCurrency()
				&& !isCurrencyIdAsCellMode() && essbaseServer == null;

		int index = 0, numPov = povList.size();

		// For example, firstDataCol 2, firstDataRow 4, numStaticRows 1, 3 POVs and 2 page
		// dimensions give 2 + 3 + 3 + 2 = 10 slots, or 11 with the marker.
		int numMembers = firstDataCol + (firstDataRow - numStaticRows) + numPov + numPageCells;

		if (addInputValue)
		{
			numMembers++;
		}
		int nullsFound = 0;
		HspFormCell[] memberArray = new HspFormCell[numMembers];
		for (i = 0; i < firstDataCol; i++)
		{
			cell = gridArray[row][i];
			memberArray[index++] = cell;
			if (cell == null)
			{
				nullsFound++;
			}
		}
		for (i = numStaticRows; i < firstDataRow; i++)
		{
			cell = gridArray[i][col];
			memberArray[index++] = cell;
			if (cell == null)
			{
				nullsFound++;
			}
		}
		for (i = 0; i < numPov; i++)
		{
			cell = (HspFormCell) povList.get(i);
			memberArray[index++] = cell;
			if (cell == null)
			{
				nullsFound++;
			}
		}
		if (addInputValue)
		{
			memberArray[index++] = HspFormGrid.CELL_HSP_INPUT_VALUE;
		}
		for (i = 0; i < numPageCells; i++)
		{
			cell = pageCells[i];
			memberArray[index++] = cell;
			if (cell == null)
			{
				nullsFound++;
			}
		}

		// Nulls are compacted out into a shorter array, keeping the order of the remaining cells.
		if (nullsFound > 0)
		{
			HspFormCell[] oldArray = memberArray;
			memberArray = new HspFormCell[numMembers - nullsFound];
			index = 0;
			for (i = 0; i < numMembers; i++)
			{
				cell = oldArray[i];
				if (cell != null)
				{
					memberArray[index++] = cell;
				}
			}
		}
		return memberArray;
	}

	/**
	 * Returns only the non-null row header cells of a row, plus the optional input-value marker.
	 */
	public HspFormCell[] getDataCellRowMembers(int row, boolean showHiddenMbrs)
	{
		if(isCurrencyIdAsCellMode() &&row > firstDataRow)
		{			
			row--;
		}
		if (isEssbaseCaller())
		{
			throw new RuntimeException("Not supported for Essbase caller");
		}
		boolean addInputValue = showHiddenMbrs && cfg.isMultiCurrency()
				&& !isCurrencyIdAsCellMode() && essbaseServer == null;
		List<HspFormCell> memberList = new ArrayList<HspFormCell>();
		for (int i = 0; i < firstDataCol; i++)
		{
			HspFormCell cell = this.gridArray[row][i];
			if (cell != null)
			{
				memberList.add(cell);
			}
		}
		if (addInputValue)
		{
			memberList.add(HspFormGrid.CELL_HSP_INPUT_VALUE);
		}
		return memberList
				.toArray(new HspFormCell[memberList.size()]);
	}

	/**
	 * Returns only the non-null column header cells of a column, plus the optional input-value
	 * marker.
	 */
	public HspFormCell[] getDataCellColMembers(int col, boolean showHiddenMbrs)
	{
		if(isCurrencyIdAsCellMode() && col >= firstDataCol)
		{			
			col =  (col + firstDataCol)/2;
		}
		if (isEssbaseCaller())
		{
			throw new RuntimeException("Not supported for Essbase caller");
		}
		boolean addInputValue = showHiddenMbrs && cfg.isMultiCurrency()
				&& !isCurrencyIdAsCellMode() && essbaseServer == null;
		List<HspFormCell> memberList = new ArrayList<HspFormCell>();
		for (int i = numStaticRows; i < firstDataRow; i++)
		{
			HspFormCell cell = this.gridArray[i][col];
			if (cell != null)
			{
				memberList.add(cell);
			}
		}
		if (addInputValue)
		{
			memberList.add(HspFormGrid.CELL_HSP_INPUT_VALUE);
		}
		return memberList
				.toArray(new HspFormCell[memberList.size()]);
	}

	public String getDataCellMemberName(int row, int col,
			int dimId)
	{
		HspFormCell cell = getDataCellMember(row, col, dimId);
		if (cell == null)
		{
			return null;
		}
		return cell.getName();
	}

	public int getDataCellMemberId(int row, int col,
			int dimId)
	{
		HspFormCell cell = getDataCellMember(row, col, dimId);
		if (cell == null)
		{
			return -1;
		}
		return cell.getMbrId();
	}

	public double getDataCellMemberLocation(int row, int col,
			int dimId)
	{
		HspFormCell cell = getDataCellMember(row, col, dimId);
		if (cell == null)
		{
			// When the dimension has no member at the position, the location falls back to 1.
			return 1;
		}
		return cell.getLocation();
	}

	/**
	 * Writes at physical indexes with no mode mapping, unlike the setCell* methods.
	 */
	public synchronized void setCell(int row, int col, HspFormCell cell)
	{
		gridArray[row][col] = cell;
	}

	/**
	 * Client view: currency-id-as-cell mode inserts one header row above the data.
	 */
	public int getFirstDataRow()
	{
		return isCurrencyIdAsCellMode()?firstDataRow+1:firstDataRow;
	}

	/**
	 * Client view in isEssbaseCaller() mode with the multi-currency setting and no server: one
	 * extra column at the left.
	 */
	public int getFirstDataCol()
	{
		if (isEssbaseCaller() && cfg.isMultiCurrency()
				&& essbaseServer == null)
		{
			return firstDataCol + 1;
		}
		return firstDataCol;
	}

	/**
	 * For example, first data column 3 with 4 data columns gives 6.
	 */
	public int getLastDataCol()
	{
		int numDataCols = getNumDataCols();
		return getFirstDataCol() + numDataCols - 1;
	}

	public int getNumDataRows()
	{
		return numDataRows;
	}

	/**
	 * Currency-id-as-cell mode shows two columns, value and currency, per physical data column.
	 */
	public int getNumDataCols()
	{
		return isCurrencyIdAsCellMode()?numDataCols*2:numDataCols;
	}

	/**
	 * Client-view row count: the doubled data rows for the entity multi-currency caller, one extra
	 * header row in currency-id-as-cell mode, otherwise the physical count.
	 */
	public int getNumRows()
	{
		if (isEssbaseCaller() && cfg.isMultiCurrencyForEntities()
				&& !isADMGrid() && essbaseServer == null)
		{
			return firstDataRow + numDataRows * 2;
		}
		else
		if (isCurrencyIdAsCellMode())
		{
			return numRows + 1;
		}
		return numRows;
	}

	/**
	 * In currency-id-as-cell mode the client width is the doubled data width, unless the static
	 * row makes the physical width larger.
	 */
	public int getNumCols()
	{
		if (isEssbaseCaller() && cfg.isMultiCurrency()
				&& essbaseServer == null)
		{
			return numCols + 1;
		}
		else
		if(isCurrencyIdAsCellMode())
		{
			return Math.max(firstDataCol+numDataCols*2, numCols);
		}
		return numCols;
	}

	
	public void setCurrencyIdAsCellMode(boolean currencyIdAsCellMode)
	{
		
		this.currencyIdAsCellMode = currencyIdAsCellMode;
	}

	
	public boolean getCurrencyIdAsCellMode()
	{
		return currencyIdAsCellMode;
	}
	/**
	 * The mode only takes effect when the caller is not in isEssbaseCaller() mode. getDimAxis
	 * still reads the raw flag.
	 */
	private boolean isCurrencyIdAsCellMode()
	{
		return currencyIdAsCellMode && !essbaseCaller;
	}
	
	public void setNoDataMode(boolean noDataMode)
	{
		this.noDataMode = noDataMode;
	}

	
	public boolean getNoDataMode()
	{
		return noDataMode;
	}

	public String getFormName()
	{
		return this.formName;
	}

	/**
	 * Width the static row needs: firstDataCol plus the POV and page counts from
	 * calcHeaderRowsWithStaticUpTop.
	 */
	public int getNumColsNeededDueToStatic()
	{
		return numStaticColsNeeded + firstDataCol;
	}

	public void setEssbaseCaller(boolean in)
	{
		essbaseCaller = in;
	}

	public boolean isEssbaseCaller()
	{
		return essbaseCaller;
	}

	public void setADMGrid(boolean admGrid)
	{
		this.admGrid = admGrid;
	}

	public boolean isADMGrid()
	{
		return admGrid;
	}

	public Vector getRowDimIds()
	{
		return rowDimIds;
	}

	public void setRowDimIds(Vector rowDimIds)
	{
		this.rowDimIds = rowDimIds;
	}

	public Map getRowsByDimByLocationMap()
	{
		return rowsByDimByLocationMap;
	}

	public void setRowsByDimByLocationMap(Map rowsByDimByLocationMap)
	{
		this.rowsByDimByLocationMap = rowsByDimByLocationMap;
	}

	public Map getOldRowsByDimByLocationMap()
	{
		return oldRowsByDimByLocationMap;
	}

	public void setOldRowsByDimByLocationMap(Map oldRowsByDimByLocationMap)
	{
		this.oldRowsByDimByLocationMap = oldRowsByDimByLocationMap;
	}

	public Vector getRowsByDimByLocationList()
	{
		return rowsByDimByLocationList;
	}

	public void setRowsByDimByLocationList(
			Vector rowsByDimByLocationList)
	{
		this.rowsByDimByLocationList = rowsByDimByLocationList;
	}

	/**
	 * In currency-id-as-cell mode a copy gets the rates dimension appended, matching the inserted
	 * header row. The stored vector is returned unchanged otherwise.
	 */
	public Vector getColDimIds()
	{
		if (isCurrencyIdAsCellMode())
		{
			Vector result = new Vector(colDimIds);
			result.add(new Integer(HspConstants.kDimensionRates));
			return result;
		}
		return colDimIds;
	}

	public void setColDimIds(Vector colDimIds)
	{
		this.colDimIds = colDimIds;
	}

	/**
	 * These checks read the stored vectors, which never contain the appended rates dimension.
	 */
	public boolean isRowDim(int dimId)
	{
		return rowDimIds.contains(new Integer(dimId));
	}

	public boolean isColDim(int dimId)
	{
		return colDimIds.contains(new Integer(dimId));
	}
	
	public boolean isPageDim(int dimId)
	{
		int[] pageDimIds = getPageDimIds();
		boolean match = false;
		if (pageDimIds != null)
		{
			for (int d = 0; d < pageDimIds.length; d++)
			{
				if (dimId == pageDimIds[d])
				{
					match = true;
					break;
				}
			}
		}
		return match;
	}

	/**
	 * Axis codes match the layout types the add methods set: 2 row, 3 column, 1 page, and 0 for
	 * POV or for a dimension not on the form. Rates is reported as a column in currency-id-as-cell
	 * mode.
	 */
	public int getDimAxis(int dimId)
	{
		if(currencyIdAsCellMode && dimId == HspConstants.kDimensionRates)
		{
			return 3;
		}
		if (isRowDim(dimId))
		{
			return 2;
		} 
		else
		if (isColDim(dimId))
		{
			return 3;
		} 
		else
		if (isPageDim(dimId))
			return 1;

		return 0;
	}

	public void suppressMissingRows()
	{
		suppressRowsByFilter(MISSING_FILTER);
	}

	public void suppressMissingRows(boolean[] whichSegments)
	{
		suppressRowsByFilter(MISSING_FILTER, whichSegments);
	}

	public void suppressZeroRows()
	{
		suppressRowsByFilter(ZERO_FILTER);
	}

	public void suppressZeroCols()
	{
		suppressColsByFilter(ZERO_FILTER);
	}

	public void suppressRowsByFilter(HspDataSuppressionFilter filter)
	{
		suppressRowsByFilter(filter, null);
	}

	/**
	 * Removes data rows in which every non-null cell is suppressed by the filter; rows whose cells
	 * are all vacant are removed too. applyToSegments[i] false keeps segment i whole, and segments
	 * beyond the array's length are filtered.
	 */
	public void suppressRowsByFilter(HspDataSuppressionFilter filter, boolean[] applyToSegments)
	{
		if (filter == null || numDataRows <= 0)
		{
			return;
		}
		this.suppressed = true;
		// Flags are indexed by physical row, and the header rows are always kept.
		boolean keepRow[] = new boolean[numRows];
		int numKept = 0, numRemoved = 0, startRowIndex, endRowIndex;
		for (int row = 0; row < firstDataRow; row++)
		{
			keepRow[row] = true;
		}
		int segRow = 0;
		// The segment start indexes are rewritten in place while scanning, each reduced by the
		// rows removed before it. For example, starts [3,5,8] with row 4 removed become [3,4,7].
		// Each segment's end is read before it is adjusted.
		for (segRow = 0; segRow < getRowStartIndexes().length - 1; segRow++)
		{
			boolean applyToThisSegment = true;
			if (applyToSegments != null && segRow < applyToSegments.length)
			{
				applyToThisSegment = applyToSegments[segRow];
			}
			startRowIndex = getRowStartIndexes()[segRow];
			getRowStartIndexes()[segRow] -= numRemoved;
			endRowIndex = getRowStartIndexes()[segRow + 1];
			for (int row = startRowIndex; row < endRowIndex; row++)
			{
				boolean keepMe = false;
				if (applyToThisSegment)
				{
					// formula rows are always kept
					HspFormCell rowMbrCell = this.gridArray[row][0];
					// Formula rows stay regardless of their data, since their values are computed
					// locally.
					if (rowMbrCell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
					{
						keepMe = true;
					} else
					{
						// The scan runs to numCols, which also covers columns that exist only for
						// the static row.
						for (int col = firstDataCol; col < numCols; col++)
						{
							if (row >= 0
									&& row < this.gridArray.length
									&& col >= 0
									&& col < this.gridArray[row].length)
							{
								HspFormCell cell = this.gridArray[row][col];
								if (cell != null)
								{
									if (!filter.shouldSuppress(cell))
									{
										keepMe = true;
										break;
									}
								}
							}
						}
					}
				} 
				else
				{
					keepMe = true;
				}
				keepRow[row] = keepMe;
				if (keepMe)
				{
					numKept++;
				} 
				else
				{
					numRemoved++;
				}
			}
		}
		// The final entry, the end of the last segment, gets the total shift.
		getRowStartIndexes()[segRow] -= numRemoved;
		// Rows outside the data area keep their count, and the data rows shrink to those kept.
		int newNumRows = numRows - numDataRows + numKept;
		HspFormCell[][] newGrid = new HspFormCell[newNumRows][numCols];
		int newRow = 0;
		for (int row = 0; row < numRows; row++)
		{
			if (keepRow[row])
			{
				// Kept rows are moved by reference, so the new grid shares row arrays with the old
				// one.
				newGrid[newRow] = gridArray[row];
				newRow++;
			}
		}
		gridArray = newGrid;
		numRows = newNumRows;
		numDataRows = numKept;
	}

	public void suppressMissingCols()
	{
		suppressColsByFilter(MISSING_FILTER);
	}

	public void suppressMissingCols(boolean[] whichSegments)
	{
		suppressColsByFilter(MISSING_FILTER, whichSegments);
	}

	public void suppressColsByFilter(HspDataSuppressionFilter filter)
	{
		suppressColsByFilter(filter, null);
	}

	/**
	 * Removes data columns using the same rules as row suppression. It reads the eagerly built
	 * colLocationStartIndexes and shifts them in place the same way.
	 */
	public void suppressColsByFilter(HspDataSuppressionFilter filter, boolean[] applyToSegments)
	{
		if (filter == null || this.numDataCols <= 0)
		{
			return;
		}
		this.suppressed = true;
		boolean keepCol[] = new boolean[numCols];
		int numKept = 0;
		for (int col = 0; col < firstDataCol; col++)
		{
			keepCol[col] = true;
		}
		int segCol = 0;
		int startColIndex, endColIndex, numRemoved = 0;
		// Only columns inside segments get flags, so columns that exist only for the static row
		// are dropped from the non-static rows.
		for (segCol = 0; segCol < colLocationStartIndexes.length - 1; segCol++)
		{
			startColIndex = colLocationStartIndexes[segCol];
			boolean applyToThisSegment = true;
			if (applyToSegments != null && segCol < applyToSegments.length)
			{
				applyToThisSegment = applyToSegments[segCol];
			}
			colLocationStartIndexes[segCol] -= numRemoved;
			endColIndex = colLocationStartIndexes[segCol + 1];
			for (int col = startColIndex; col < endColIndex; col++)
			{
				boolean keepMe = false;
				if (applyToThisSegment)
				{
					// formula columns are always kept
					HspFormCell mbrCell = this.gridArray[this.firstDataRow - 1][col];
					// Formula columns are identified by their bottom header cell and always kept.
					if (mbrCell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
					{
						keepMe = true;
					} else
					{
						for (int row = firstDataRow; row < numRows; row++)
						{
							HspFormCell cell = this.gridArray[row][col];
							if (cell != null)
							{
								if (!filter.shouldSuppress(cell))
								{
									keepMe = true;
									break;
								}
							}
						}
					}
				} 
				else
				{
					keepMe = true;
				}
				keepCol[col] = keepMe;
				if (keepMe)
				{
					numKept++;
				} 
				else
				{
					numRemoved++;
				}
			}
		}
		colLocationStartIndexes[segCol] -= numRemoved;
		// The width never drops below what the static row needs, so POV and page cells in row 0
		// keep their columns. Data rows narrower than that leave trailing slots vacant.
		int newNumCols = firstDataCol + HspUtils.max(numKept, numStaticColsNeeded);
		HspFormCell[][] newGrid = new HspFormCell[numRows][newNumCols];
		// Static rows are copied position by position rather than compacted, because their cells
		// are not data columns.
		for (int col = 0; col < newNumCols; col++)
		{
			for (int row = 0; row < numStaticRows; row++)
			{
				newGrid[row][col] = gridArray[row][col];
			}
		}
		int newCol = 0;
		// Header columns are always flagged as kept, so they move over first, followed by the kept
		// data columns, left-packed.
		for (int col = 0; col < numCols; col++)
		{
			if (keepCol[col])
			{
				for (int row = numStaticRows; row < numRows; row++)
				{
					newGrid[row][newCol] = gridArray[row][col];
				}
				newCol++;
			}
		}
		gridArray = newGrid;
		numCols = newNumCols;
		numDataCols = numKept;
	}

	public boolean isSuppressed()
	{
		return suppressed;
	}

	public void setOverrideForm(HspForm form)
	{
		overrideForm = form;
	}

	public HspForm getOverrideForm()
	{
		return overrideForm;
	}

	public void setContainsSCAs(boolean containsSCAs)
	{
		this.containsSCAs = containsSCAs;
	}

	public boolean getContainsSCAs()
	{
		return containsSCAs;
	}

	/**
	 * Multiplies the member counts of the page dimensions, skipping empty ones. For example, [2,3]
	 * gives 6, and a grid without page dimensions gives 0.
	 */
	public int getNumPages()
	{
		int numPages = 0;
		if (pageArray != null)
		{
			for (int dim = 0; dim < pageArray.length; dim++)
			{
				int dimPages = pageArray[dim].length;
				if (numPages == 0)
				{
					numPages = dimPages;
				} else if (dimPages != 0)
				{
					numPages *= dimPages;
				}
			}
		}
		return numPages;
	}

	public int getNumPageDims()
	{
		int numPageDims = 0;
		if(pageArray != null)
		{
			numPageDims = pageArray.length;
		}
		return numPageDims;
	}
	/**
	 * Decodes a flat page index in mixed radix, with the last page dimension varying fastest. Any
	 * failure, including an index past the last page, gives null.
	 */
	public HspFormCell[] getPage(int index)
	{
		HspFormCell[] page = null;
		try
		{
			if (index >= 0 && pageArray != null)
			{
				page = new HspFormCell[pageArray.length];
				int curDimDivisor, curDimIndex, pagesInSubDim;
				for (int dim = 0; dim < pageArray.length; dim++)
				{
					curDimDivisor = 1;
					for (int subDim = dim + 1; subDim < pageArray.length; subDim++)
					{
						pagesInSubDim = pageArray[subDim].length;
						if (pagesInSubDim != 0)
						{
							curDimDivisor *= pagesInSubDim;
						}
					}
					// For example, with sizes [2,3] and index 4, dimension 0 has divisor 3, so 4 /
					// 3 picks member 1 and 1 remains; dimension 1 has divisor 1, so it picks
					// member 1.
					curDimIndex = index / curDimDivisor;
					page[dim] = pageArray[dim][curDimIndex];
					index -= (curDimDivisor * curDimIndex);
				}
			}
		} catch (Exception e)
		{
			// Exceptions such as an out-of-range member index are turned into a null result rather
			// than thrown.
			page = null;
		}
		return page;
	}

	/**
	 * Reads each page dimension's id from the first page, in pageArray order. Returns null when
	 * there are no page structures.
	 */
	public int[] getPageDimIds()
	{
		int[] pageDims = null;
		HspFormCell[] samplePage = getPage(0);
		HspFormCell cell = null;
		if (samplePage != null)
		{
			pageDims = new int[samplePage.length];
			for (int p = 0; p < pageDims.length; p++)
			{
				cell = samplePage[p];
				pageDims[p] = cell.getDimId();
			}
		}
		return pageDims;
	}

	/**
	 * Returns the pageArray index of the dimension, or -1 when it is not a page dimension.
	 */
	public int getPageDimIndex(int dimId)
	{
		int pageDimIndex = -1;
		HspFormCell[] samplePage = getPage(0);
		if(samplePage != null)
		{
			HspFormCell cell = null;
			for (int p = 0; p < samplePage.length; p++)
			{
				cell = samplePage[p];
				if(cell.getDimId() == dimId)
				{
					pageDimIndex = p;
					break;
				}
			}
		}
		return pageDimIndex;
	}

	/**
	 * Looks up the page member name by member id. When the id is not a page member, it falls back
	 * to the first member of page dimension pageIdx.
	 */
	public String getPageMember(int pageIdx, int dimId, int memberId)
	{
		HspFormCell cell = (HspFormCell)this.pageByMemberIdMap.get(new Integer(memberId));
		if(cell != null)
			return cell.getMbrName();
		HspFormCell[] page = getPage(0);
		cell = page[pageIdx];
		return cell.getMbrName();
	}
	/**
	 * Resolves a page member name for a member that may be shared. It tries the id itself, then
	 * (for a shared member) its base member and the base's shared members, or otherwise the
	 * member's own shared members. It falls back to the first member of page dimension pageIdx.
	 */
	public String getPageMemberForSharedMem(int pageIdx, int dimId, int memberId, HspDEDB hspDEDB,  int sessionId)
	{
		HspMember sharedmem = null;
		HspFormCell cell = null;
		Vector sharedmemList = null;
		try
		{
		HspMember memObj = hspDEDB.getMemberById(memberId);
		cell = (HspFormCell)this.pageByMemberIdMap.get(new Integer(memberId));
		if(cell != null)
			return cell.getMbrName();
		// A shared member is tried through its base id first, then through every shared member of
		// that base, comparing each against the page member-id index.
		if(memObj != null && memObj.isSharedMember())
		{
			cell = (HspFormCell)this.pageByMemberIdMap.get(new Integer(memObj.getBaseMemberId()));
			if(cell != null)
				return cell.getMbrName();
				sharedmemList = hspDEDB.getSharedMembersOfBase(dimId, memObj.getBaseMemberId(),sessionId);
				if((sharedmemList != null) && (sharedmemList.size() > 0))
				{
					for(int i = 0; i < sharedmemList.size(); i++)
					{
						sharedmem = (HspMember)sharedmemList.get(i);
						cell = (HspFormCell)this.pageByMemberIdMap.get(new Integer(sharedmem.getId()));
						if(cell != null)
							return cell.getMbrName();
					}
				}
			}
		else
		{
			// A base member can appear on the page only as one of its shared members, so those ids
			// are tried.
			sharedmemList = hspDEDB.getSharedMembersOfBase(dimId, memberId,sessionId);
			if((sharedmemList != null) && (sharedmemList.size() > 0))
			{
				for(int i = 0; i < sharedmemList.size(); i++)
				{
					sharedmem = (HspMember)sharedmemList.get(i);
					cell = (HspFormCell)this.pageByMemberIdMap.get(new Integer(sharedmem.getId()));
					if(cell != null)
						return cell.getMbrName();
					}
				}
			}
		// No match gives the default: the first member of page dimension pageIdx.
		HspFormCell[] page = getPage(0);
		cell = page[pageIdx];
		
		return cell.getMbrName();
		}
		
		catch(Exception e)
		{
			// Any failure is printed to standard output and null is returned.
			System.out.println("e = "+ e.getCause());
		}
		return null;
	}	
	/**
	 * Tries the member-id index first, and then, when a name is given, a name search within the
	 * dimension.
	 */
	public HspFormCell getPageMember(int memberId, String mbrName, int dimId)
	{
		HspFormCell cell = (HspFormCell)this.pageByMemberIdMap.get(new Integer(memberId));
		if(cell != null)
			return cell;
		if(mbrName != null)
			cell = getPageMember(mbrName, dimId);
		return cell;
	}

	public HspFormCell getPageMember(int memberId)
	{
		return getPageMember(memberId, null, -1);
	}

	/**
	 * Each page dimension is identified by its first member's dimension id, and names are compared
	 * exactly. Returns null when nothing matches.
	 */
	public HspFormCell getPageMember(String mbrName, int dimId)
	{
		for (int p = 0; p < pageArray.length; p++)
		{
			HspFormCell compare = pageArray[p][0];
			if(compare.dimId == dimId)
			{
				for (int p2 = 0; p2 < pageArray[p].length; p2++)
				{
					compare = pageArray[p][p2];
					if(mbrName.equals(compare.mbrName))
					{
						return compare;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Expands every data row that has supporting detail into extra detail rows below it, or above
	 * it when reverse is true. The grid must be compiled.
	 */
	public void addSupportingDetailIntoGrid(HyperionPlanningBean planning, 
			boolean reverse)  throws Exception
	{
		if (!compiled)
			throw new IllegalStateException("The method may not be called until the grid has been compiled.");

		int row, col1 = this.getFirstDataCol(), col2 = this.getLastDataCol();      
		boolean hasDetail;
		HspSupportingDetail detail;
		
		for (row = this.getFirstDataRow(); row < this.getNumRows(); row++)
		{
			// Each check spans the full client-view data column range of one row.
			hasDetail = planning.hasSupportingDetail(this, null, row, col1, row, col2);
			if (hasDetail)
			{
				detail = planning.getSupportingDetail(this, null,
						row, col1, row, col2, false,
						(boolean[][])null);
				if (detail != null)
				{
					// The loop skips the rows just inserted, and getNumRows() is re-read each
					// pass, so the grown grid is walked to its new end.
					row += this.addSupportingDetailToRow(row, detail, reverse);
				}
			}
		}
	}

	/**
	 * Inserts one grid row per detail row, next to gridRow, and returns the number inserted. The
	 * detail must have exactly as many columns as the client-view data width.
	 */
	public int addSupportingDetailToRow(int gridRow, 
			HspSupportingDetail detail, boolean reverse)
	{
		int rowsAdded = 0;
		if (detail != null)
		{
			// A mismatch throws before the grid changes.
			if (detail.getNumberCols() != getNumDataCols())
			{
				throw new IllegalStateException(
                    "Supporting detail column count(" 
                        + detail.getNumberCols() + ") "
                    + "does not match the grid column count (" 
                        + this.getNumDataCols() + ").");
			}

			if (reverse)
				detail.reverseThyself();

			// Reverse puts the detail above the row, so the source row moves down by the detail
			// height. For example, gridRow 5 with 2 detail rows uses rows 5-6, and the source row
			// becomes 7; without reverse the rows go to 6-7.
			int firstInsertRow = reverse ? gridRow : gridRow + 1;
			gridRow = reverse ? gridRow + detail.getNumberRows() : gridRow;

			//	expand the grid
			gridArray = (HspFormCell[][])HspUtils
				.insertNullElements(gridArray,
		            HspFormCell[].class,
		            firstInsertRow,
		            detail.getNumberRows());

			for (int row = 0; row < detail.getNumberRows(); row++)
			{
				// Each detail row gets a fresh array of the physical width. Header cells left of
				// the innermost row header column are shared with the source row.
				int curDetailGridRow = row + firstInsertRow;
				gridArray[curDetailGridRow] = new HspFormCell[this.numCols];

				//	copy the cells prior to the detail cells
				for (int col = 0; col < this.getFirstDataCol() - 1; col++)
					gridArray[curDetailGridRow][col] = gridArray[gridRow][col];

				//	add the detail cells
				HspFormCell detailCell = new HspDetailFormCell(detail, row);
				// The innermost row header column holds a read-only detail cell copying the source
				// member's identity, with its query generation one higher than the source's.
				HspFormCell originalCell = 
					gridArray[gridRow][this.getFirstDataCol() - 1];

				detailCell.setDimId(originalCell.getDimId());
				detailCell.setMbrId(originalCell.getMbrId());
				detailCell.setSequence(originalCell.getSequence());
				detailCell.setOrdinal((int)originalCell.getOrdinal());
				detailCell.setLocation(originalCell.getLocation());
				detailCell.setReadOnly(true);
				detailCell.setSorceQuery(originalCell.getSourceQuery());
				detailCell.setIsFromSupporting(true);
				detailCell.setQueryGeneration(originalCell.getQueryGeneration() + 1);

				// Nested detail names its parent as SD<member id>.<generation>.<row label>;
				// top-level detail names the source member id.
				int parentRow = detail.getParentRow(row, reverse);
				if (parentRow >= 0)
				{
					detailCell.setParentName("SD" + originalCell.getMbrId() 
							+ "." + detail.getGeneration(parentRow) 
							+ "." + detail.getRowLabel(parentRow));
				}
				else
				{
					detailCell.setParentName(
							Integer.toString(originalCell.getMbrId()));
				}

				gridArray[curDetailGridRow][this.getFirstDataCol() - 1] = detailCell;

				//	load the detail data into the cells
				for (int col = 0; col < detail.getNumberCols(); col++)
				{
					// A detail value becomes a double cell only if it parses. Empty or unparsable
					// values leave the cell missing.
					HspFormCell cell = new HspFormCell(0.0);
					cell.setType(HspConstants.ESSG_DT_MISSING);
					cell.setIsFromSupporting(true);
					String value = detail.getValue(row, col);
					if (value != null && value.length() > 0)
					{
						try
						{
							double number = Double.valueOf(value).doubleValue();
							cell.setVal(number);
							cell.setType(HspConstants.ESSG_DT_DOUBLE);
						}
						catch (Exception e)
						{
							;
						}
					}

					gridArray[curDetailGridRow][this.getFirstDataCol() + col] = cell;
				}
			}

			// Only the row counters grow. The segment start indexes are left as they were.
			rowsAdded = detail.getNumberRows();
			this.numRows += rowsAdded;
			this.numDataRows += rowsAdded;
		}

		return rowsAdded;
	}


	/**
	 * Checks every location, because a negative location means any.
	 */
	public boolean containsMember(int dimId,
		int mbrId)
	{
		return containsMember(dimId, mbrId, -1.0);
	}

	/**
	 * Scans the POVs, the current page, and all row and column segment lists in that order. The
	 * location filter applies only to row and column members, and a negative location matches any.
	 */
	public boolean containsMemberOLD(int dimId,
		int mbrId, double location)
	{
		boolean found = false;
		HspFormCell cell;

		if (this.povList != null)
		{
			for (int p = 0; p < this.povList.size(); p++)
			{
				cell = (HspFormCell)this.povList.get(p);
				if (cell != null)
				{
					if (cell.getDimId() == dimId && cell.getMbrId() == mbrId)
					{
						found = true;
						break;
					}
				}
			}
		}

		if (!found)
		{
			if (this.currentPage != null)
			{
				for (int p = 0; p < this.currentPage.length; p++)
				{
					cell = this.currentPage[p];
					if (cell != null)
					{
						if (cell.getDimId() == dimId && cell.getMbrId() == mbrId)
						{
							found = true;
							break;
						}
					}
				}
			}

			if (!found)
			{
				Iterator k = this.rowsByDimByLocationList.iterator();
				while (!found && k.hasNext())
				{
					Vector membersByDimList = (Vector)k.next();
					if (membersByDimList != null)
					{
						for (int o = 0; o < membersByDimList.size(); o++)
						{
							Vector someCells = (Vector)membersByDimList.get(o);
							if (someCells != null)
							{
								for (int c = 0; c < someCells.size(); c++)
								{
									cell = (HspFormCell)someCells.get(c);
									if (cell != null)
									{
										// Location equality is exact double comparison.
										if (cell != null 
												&& cell.getDimId() == dimId 
												&& cell.getMbrId() == mbrId
												&& (location < 0.0 || cell.getLocation() == location))
										{
											found = true;
											break;
										}
									}
								}

								if (found)
									break;
							}
						}
					}
				}
			}

			if (!found)
			{
				Iterator k = this.colsByDimByLocationList.iterator();
				while (!found && k.hasNext())
				{
					Vector membersByDimList = (Vector)k.next();
					if (membersByDimList != null)
					{
						for (int o = 0; o < membersByDimList.size(); o++)
						{
							Vector someCells = (Vector)membersByDimList.get(o);
							if (someCells != null)
							{
								for (int c = 0; c < someCells.size(); c++)
								{
									cell = (HspFormCell)someCells.get(c);
									if (cell != null)
									{
										if (cell != null 
												&& cell.getDimId() == dimId 
												&& cell.getMbrId() == mbrId
												&& (location < 0.0 || cell.getLocation() == location))
										{
											found = true;
											break;
										}
									}
								}

								if (found)
									break;
							}
						}
					}
				}
			}
		}

		return found;
	}


	/**
	 * Dispatches on the axis of the dimension: row and column dimensions search their location
	 * maps, limited to one location when it is non-negative; other dimensions check the POVs and
	 * the current page, where location is ignored.
	 */
	public boolean containsMember(int dimId, int mbrId, double location)
	{
		Integer dimIdKey = new Integer(dimId);
		// A negative location becomes a null key, meaning search all segments.
		Double locationKey = (location < 0.0) ? null : new Double(location);

		if (this.rowDimIds.contains(dimIdKey))
		{
			return this.containsMember(this.rowsByDimByLocationMap,
				dimIdKey, mbrId, locationKey);
		}

		if (this.colDimIds.contains(dimIdKey))
		{
			return this.containsMember(this.colsByDimByLocationMap,
				dimIdKey, mbrId, locationKey);
		}

		// Row and column dimensions return above, so only POV and page members are checked here.
		HspFormCell cell = null;

		for (int p = 0; p < this.povList.size(); p++)
		{
			cell = (HspFormCell)this.povList.get(p);
			if (cell != null)
			{
				if (cell.getDimId() == dimId && cell.getMbrId() == mbrId)
					return true;
			}
		}

		if (this.currentPage != null)
		{
			for (int p = 0; p < this.currentPage.length; p++)
			{
				cell = this.currentPage[p];
				if (cell != null)
				{
					if (cell.getDimId() == dimId && cell.getMbrId() == mbrId)
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * An unknown location key yields a null segment map, which the helper treats as not found.
	 */
	protected boolean containsMember(Map membersByDimByLocationMap,
		Integer dimIdKey, int memberId, Double locationKey)
	{
		if (locationKey != null)
		{
			return this.containsMember((Map)membersByDimByLocationMap.get(locationKey),
				dimIdKey, memberId);
		}

		for (Iterator it = membersByDimByLocationMap.values().iterator(); it.hasNext();)
		{
			if (this.containsMember((Map)it.next(), dimIdKey, memberId))
				return true;
		}

		return false;
	}

	/**
	 * Matches by member id inside the one dimension's vector of a segment.
	 */
	protected boolean containsMember(Map membersByDimMap,
		Integer dimIdKey, int memberId)
	{
		if (membersByDimMap != null)
		{
			Vector members = (Vector)membersByDimMap.get(dimIdKey);
			if (members != null)
			{

				for (int i = 0; i < members.size(); i++)
				{
					HspFormCell member = (HspFormCell)members.get(i);
					if (member.getMbrId() == memberId)
						return true;
				}
			}
		}

		return false;
	}


	/**
	 * Shallow copy through Object.clone. Failure gives null rather than an exception.
	 */
	public Object clone()
	{
		Object clone = null;
		try
		{
			clone = super.clone();
		} catch (Exception e)
		{
			clone = null;
		}
		return clone;
	}

	/**
	 * Set by the caller. It switches getCell and the setters to the folded-row and extra-column
	 * index mapping and to the meaningless-cell rules.
	 */
	protected boolean essbaseCaller = false;
	/**
	 * The raw flag. isCurrencyIdAsCellMode() ignores it in isEssbaseCaller() mode.
	 */
	protected boolean currencyIdAsCellMode;
	protected boolean noDataMode = false;
	protected boolean admGrid = false;
	protected String formName = null;
	protected String appName = null;
	protected String cubeName = null;
	/**
	 * One selected cell per page dimension, in pageArray order. setCurrentPage(HspFormCell[])
	 * stores the caller's array itself.
	 */
	protected HspFormCell[] currentPage = null;
	/**
	 * Physical index of the first data row after compile: column dimensions plus static rows. The
	 * getter adds the currency-mode offset.
	 */
	public int firstDataRow = 0;
	/**
	 * Physical index of the first data column, equal to the number of row dimensions.
	 */
	protected int firstDataCol = 0;
	protected int numDataRows = 0;
	protected int numDataCols = 0;
	/**
	 * Physical grid height. The client-view getters may report more.
	 */
	protected int numRows = 0;
	protected int numCols = 0;
	/**
	 * 1 after compile: row 0 holds the POV and current page members.
	 */
	protected int numStaticRows = 0;
	protected HspSystemCfg cfg;
	/**
	 * A null server enables the extra-column and folded-row mappings for multi-currency callers.
	 */
	HspEssbaseServer essbaseServer;

	/**
	 * Location (Double) to dimension id (Integer) to Vector of row member cells.
	 */
	protected Map rowsByDimByLocationMap = new HashMap();
	/**
	 * Only read and written through its getter and setter here.
	 */
	protected Map oldRowsByDimByLocationMap = new HashMap();
	protected Map colsByDimByLocationMap = new HashMap();
	/**
	 * Page dimension id to its Vector of page member cells.
	 */
	protected Map pageByDimMap = new HashMap();
	// page cells by member id
	protected Map pageByMemberIdMap = new HashMap();
	
	// orders the cells of each axis by ordinal
	private HspFormCellComparator fcc = 
		new HspFormCellComparator(new int[] {HspFormCellComparator.FIELD_ORDINAL});


	/**
	 * Each tree set holds the first cell seen per dimension, ordered by ordinal, and the Vector
	 * beside it lists those dimension ids in that order.
	 */
	protected TreeSet pageDimIdsTreeSet = new TreeSet(fcc);
	protected Vector pageDimIds = new Vector();
	protected TreeSet colDimIdsTreeSet = new TreeSet(fcc);
	protected Vector colDimIds = new Vector();
	protected TreeSet rowDimIdsTreeSet = new TreeSet(fcc);
	protected Vector rowDimIds = new Vector();
	/**
	 * POV cells in registration order.
	 */
	protected Vector povList = new Vector();
	/**
	 * The physical grid, indexed [row][column]. Slots are null until filled.
	 */
	protected HspFormCell[][] gridArray;
	/**
	 * Page member cells per page dimension, in pageDimIds order.
	 */
	protected HspFormCell[][] pageArray;
	/**
	 * The registered member vectors per page dimension, shared with pageByDimMap.
	 */
	protected Vector pageList;
	/**
	 * Per location segment, in ascending location order: a Vector of per-dimension member vectors.
	 */
	protected Vector rowsByDimByLocationList;
	protected Vector colsByDimByLocationList;
	protected HspMDXDataQueryBuilder queryBuilder;
	/**
	 * POV count plus page dimension count, the static row's width right of firstDataCol.
	 */
	protected int numStaticColsNeeded = 0;
	/**
	 * Set by any row or column suppression and never cleared here.
	 */
	protected boolean suppressed = false;
	protected HspForm overrideForm = null;
	/**
	 * Set at the end of compile and cleared by resetRows. Several methods refuse to run without
	 * it.
	 */
	protected boolean compiled;
	protected boolean bArchiveMode;
	protected boolean containsSCAs;

	/**
	 * Cache for initializeCellsWithEnumerations: whether types were applied, and the page they
	 * were applied for.
	 */
	protected boolean dataTypesInitialized;
	protected HspFormCell[] lastDataTypePage;

	/**
	 * Shared placeholder returned for positions with no physical slot. Its type is set to 4 in the
	 * static block.
	 */
	protected static final HspFormCell CELL_EMPTY = new HspFormCell((String) null);
	protected static final HspFormCell CELL_MISSING = new HspFormCell((String) null);
	/**
	 * Marker members for the input-value and input-currency positions that multi-currency views
	 * show.
	 */
	protected static final HspFormCell CELL_HSP_INPUT_VALUE = new HspFormCell(new HspFormMember(
			HspConstants.MEMBER_HSP_INPUT_VALUE));
	protected static final HspFormCell CELL_HSP_INPUT_CURRENCY = new HspFormCell(new HspFormMember(
			HspConstants.MEMBER_HSP_INPUT_CURRENCY));
	/**
	 * Column-layout copies of the markers, given attribute 16 and layout type 3 in the static
	 * block.
	 */
	protected static final HspFormCell CELL_HSP_INPUT_VALUE_ON_COL;
	protected static final HspFormCell CELL_HSP_INPUT_CURRENCY_ON_COL;

	/**
	 * Shared filters for the suppressMissing* and suppressZero* shortcuts.
	 */
	protected static final HspDataSuppressionFilter MISSING_FILTER = new HspMissingDataSuppressionFilter();
	protected static final HspDataSuppressionFilter ZERO_FILTER = new HspZeroDataSuppressionFilter();

	/**
	 * Set by GenCalcForRowsOrCol when an axis holds a time period member, so GenerateCalcScript
	 * appends the time period CALC DIM.
	 */
	protected boolean bTimePeriodCalc = false;

	/**
	 * Form definition stored for callers. Only its getter and setter use it.
	 */
	protected HspFormDef workingFormDef = null;
	
	
	/**
	 * Set by processHiddenSegments when it compacts the grid; it switches the validation index
	 * methods to the reverse maps.
	 */
	protected boolean hiddenRowsOrColumnOnGrid = false;
	/**
	 * Slot in afterLoadProcessors that holds the data validation processors.
	 */
	private static final int PROCESSOR_DATA_VAL_INDEX = 0;
	/**
	 * Vacant positions are not drillable.
	 */
	public boolean isCellDrillable(int row, int col)
	{
		HspFormCell cell = getCell(row, col);
		if (cell == null)
			return false;
	
		return cell.isDrillable();
	}
	
	/**
	 * A member cell is hidden when its location style has the bit with value 8 set.
	 */
	protected boolean isMemberCellHidden(HspFormCell cell)
	{
		return (cell.getLocationStyle() & 8) == 8;
	}

	/**
	 * Maps an original column index to its position after processHiddenSegments, or -1 for a
	 * hidden column. Without hidden segments the index is returned unchanged.
	 */
	public int getColValidationIndex(int colIndex)
	{
		return hiddenRowsOrColumnOnGrid?reverseHiddenColIndexes[colIndex]:colIndex;
	}

	public int getRowValidationIndex(int rowIndex)
	{
		return hiddenRowsOrColumnOnGrid?reverseHiddenRowIndexes[rowIndex]:rowIndex;
	}

	/**
	 * Indexed by original column, holding the compacted column or -1. Only data positions are
	 * filled; header positions stay 0.
	 */
	int[] reverseHiddenColIndexes ;
	/**
	 * Removes hidden data rows and columns, judged by the row header cell in column 0 and the
	 * bottom column header cell, and records reverse index maps from original to compacted
	 * positions.
	 */
	public void processHiddenSegments()
	{
		// For example, with firstDataRow 3, 4 data rows and the second one hidden, the reverse map
		// becomes [3]=3, [4]=-1, [5]=4, [6]=5.
		int []nonHiddenRowIndexes = new int[numDataRows];
		reverseHiddenRowIndexes = new int[numDataRows+firstDataRow];
		int numNonHiddenDataRows = 0;
		for(int k = 0; k < numDataRows; k++)
		{
			if(!isMemberCellHidden(getCell(k+firstDataRow, 0)))
			{
				nonHiddenRowIndexes[numNonHiddenDataRows++] = k;
				reverseHiddenRowIndexes[k+firstDataRow] = firstDataRow + numNonHiddenDataRows-1;
			}
			else
			{
				reverseHiddenRowIndexes[k+firstDataRow] = -1;
			}
		}
		int []nonHiddenColIndexes = new int[numDataCols];
		reverseHiddenColIndexes = new int[numDataCols + firstDataCol];
		int numNonHiddenDataCols = 0;
		for(int k = 0; k < getNumDataCols(); k++)
		{
			if(!isMemberCellHidden(getCell(firstDataRow-1, k+firstDataCol)))
			{
				nonHiddenColIndexes[numNonHiddenDataCols++] = k;
				reverseHiddenColIndexes[k+firstDataCol] = firstDataCol+ numNonHiddenDataCols-1;
			}
			else
			{
				reverseHiddenColIndexes[k+firstDataCol] = -1;
			}
		}
		// Nothing hidden leaves the grid and hiddenRowsOrColumnOnGrid untouched.
		if(numDataRows == numNonHiddenDataRows && numNonHiddenDataCols == numDataCols)
			return;
		
		hiddenRowsOrColumnOnGrid = true;
		// The static rows are copied by reference first. The loop then rebuilds the column header
		// rows and the surviving data rows.
		HspFormCell [][]newGrid = new HspFormCell [numRows - numDataRows+numNonHiddenDataRows][];
		System.arraycopy(gridArray, 0, newGrid, 0, numStaticRows);
		for(int k = numStaticRows; k < numRows - numDataRows+numNonHiddenDataRows; k++)
		{
			if(k < firstDataRow)
			{
				// header rows are kept, only their hidden columns are dropped
				if(numNonHiddenDataCols == numDataCols)
				{
					newGrid[k] = gridArray[k];
				}
				else
				{
					// Column header rows with hidden columns get new arrays holding only the
					// visible data columns. Their positions left of firstDataCol stay vacant.
					newGrid[k] =  new HspFormCell[firstDataCol + numNonHiddenDataCols]; 
					for(int n = 0; n < numNonHiddenDataCols; n++)
					{
						newGrid[k][n + firstDataCol]= gridArray[k][firstDataCol+nonHiddenColIndexes[n]]; 
					}
				}
				
			}
			else
			{
				// Data rows take the next visible source row. Without hidden columns the whole row
				// array is shared.
				if(numNonHiddenDataCols == numDataCols)
				{
					newGrid[k] = gridArray[firstDataRow+nonHiddenRowIndexes[k-firstDataRow]];
				}
				else
				{
					newGrid[k] =  new HspFormCell[firstDataCol + numNonHiddenDataCols]; 
					System.arraycopy(gridArray[firstDataRow+nonHiddenRowIndexes[k-firstDataRow]], 0, newGrid[k], 0, firstDataCol);
					for(int n = 0; n < numNonHiddenDataCols; n++)
					{
						newGrid[k][n + firstDataCol]= gridArray[firstDataRow+nonHiddenRowIndexes[k-firstDataRow]][firstDataCol+nonHiddenColIndexes[n]]; 
					}
				}
				
			}
		}
		// The counters are set to the compacted sizes. Segment start indexes are not recomputed
		// here.
		gridArray = newGrid;
		numDataCols = numNonHiddenDataCols;
		numDataRows = numNonHiddenDataRows;
		numCols = firstDataCol+numNonHiddenDataCols;
		numRows = firstDataRow+numNonHiddenDataRows;
		
	}

	/**
	 * Indexed by original row, holding the compacted row or -1.
	 */
	int []reverseHiddenRowIndexes ;
	
	/**
	 * One slot, data validation at PROCESSOR_DATA_VAL_INDEX: processors indexed by row segment and
	 * then column segment.
	 */
	private HspFormGridProcessor[][][] afterLoadProcessors = new HspFormGridProcessor[1][][];
	/**
	 * Messages and per-cell style records gathered during processing.
	 */
	private HspGridMessageRecords messageRecords = new HspGridMessageRecords();
	private List<HspDVRule> dataValidations = null;
	
	/**
	 * Only the first invalid result is kept.
	 */
	private HspDVResultRecord invalidResultRecord = null;
	
	/**
	 * Start indexes per segment plus one end entry; segment i spans [starts[i], starts[i+1]).
	 */
	protected int[] rowLocationStartIndexes=null;
	protected int[] colLocationStartIndexes=null;
	/**
	 * Sorted location ids, one per segment, in the same order as the start indexes.
	 */
	protected double[] rowLocationIds = null;
	protected double[] colLocationIds = null;
	
	/**
	 * Gives the placeholders their types and builds the column-layout marker copies, which need
	 * the markers created above.
	 */
	static
	{
		CELL_EMPTY.setType(4);
		CELL_MISSING.setType(HspConstants.ESSG_DT_MISSING);
		CELL_HSP_INPUT_VALUE_ON_COL = (HspFormCell) CELL_HSP_INPUT_VALUE
				.cloneForUpdate();
		CELL_HSP_INPUT_VALUE_ON_COL.setAttribute(16);
		CELL_HSP_INPUT_VALUE_ON_COL.setLayoutType(3);
		CELL_HSP_INPUT_CURRENCY_ON_COL = (HspFormCell) CELL_HSP_INPUT_CURRENCY
				.cloneForUpdate();
		CELL_HSP_INPUT_CURRENCY_ON_COL
				.setAttribute(16);
		CELL_HSP_INPUT_CURRENCY_ON_COL.setLayoutType(3);
	}

	public HspDVResultRecord getInvalidResultRecord() {
		return invalidResultRecord;
	}

	/**
	 * Keeps only the first invalid result; later calls do nothing. The record has no form, user or
	 * owner type (-1).
	 */
	private void createInvalidResultRecord( Integer bgColor,
		String description, int rowIndex, int colIndex, int ruleId)
	{
		if( invalidResultRecord == null )
			invalidResultRecord = createResultRecord( bgColor,
				description, -1, ruleId, -1, rowIndex, colIndex, false, null, null, -1);
	}

	/**
	 * An invalid result uses the HspDVInvalidResultRecord subtype. The record keeps a reference to
	 * the current page array.
	 */
	public HspDVResultRecord createResultRecord( Integer color,
			String description, int formId, int ruleId, int userId,
			int rowIndex, int colIndex, boolean valid,
			String senderMessage, String receiverMessage, int ownerType)
	{
		
		HspDVResultRecord record = null;
		
		// The valid flag itself is not stored, only expressed through the record's type.
		if (valid)
			record = new HspDVResultRecord();
		else
			record = new HspDVInvalidResultRecord();

		record.setRuleId(ruleId);
		record.setUserId(userId);
		record.setBgColor(color);
		record.setTooltip(description);

		record.setCurrRowIndex(rowIndex);
		record.setCurrColIndex(colIndex);
		record.setFormId(formId);

		record.setCurrentPage(getCurrentPage());

		record.setSenderMessage(senderMessage);
		record.setReceiverMessage(receiverMessage);

		record.setOwnerType(ownerType);
		return record;
	}

	/**
	 * Replaces the record set with a new one rather than clearing the existing one, so holders of
	 * the old set keep its contents.
	 */
	public void resetMessageRecords()
	{
		messageRecords = new HspGridMessageRecords();
	}
	
	public HspGridMessageRecords getMessageRecords()
	{
		return messageRecords;
	}
	
	private void clearMessageRecords()
	{
		messageRecords.clear();
	}

	private void clearNonGlobalMessageRecords()
	{
		messageRecords.clearNonGlobal();
	}

	/**
	 * A latch: once set to false, it cannot be set back to true through setAllRulesValid.
	 */
	private boolean allRulesValid = true;

	/**
	 * Only a true value can be overwritten, so any single invalid rule leaves the grid invalid.
	 */
	public void setAllRulesValid(boolean allRulesValid) {
		if(this.allRulesValid)
			this.allRulesValid = allRulesValid;
	}

	public boolean allRulesValid()
	{
		return allRulesValid;
	}

	/**
	 * Null or blank messages are ignored.
	 */
	public void addMessageRecord(String message, Properties messageParams)
	{
		if (message != null)
		{
			if (message.trim().length() > 0)
				messageRecords.add(message, messageParams);
		}
	}

	/**
	 * Non-blank messages are added, or replace the cell's existing record when replace is set.
	 */
	public void addMessageRecord(String message, Integer bgColor, boolean isValid,
		int rowIndex, int colIndex, int ruleId, HspCellStyle currentStyle,
		int displayMessageOptions, boolean replace)
	{
		if (message != null && message.trim().length() != 0)
		{
			if (message.trim().length() > 0)
			{
				if( ! replace )
					messageRecords.add(message, null, bgColor, isValid,
						rowIndex, colIndex, ruleId);
				else
					messageRecords.replace(message, null, bgColor, isValid,
						rowIndex, colIndex, ruleId, displayMessageOptions, currentStyle);
			}
		}
		else
		{
			// A blank or null message always replaces the cell's record, using the
			// unspecified-rule tooltip key.
			messageRecords.replace("MSG_DV_RULE_UNSPECIFIED_TOOLTIP", null, bgColor, isValid,
					rowIndex, colIndex, ruleId, displayMessageOptions, currentStyle);
		}
	}


	
	/**
	 * Sums the cells at the given [row, col] indexes and returns it with a variance reporting
	 * type. When the accounts involved disagree, or no account is found at the first index, the
	 * type is -1 and the sum negates values of accounts whose variance type is 1.
	 */
	public DualVal<Integer, EssbaseNumber> getCellValueForVariance(
		int axis,ArrayList<int[]>indexes, double ifNonNumber, HspMetadataRetriever metadataRetriever, Map ctxValueMap )
	{
		DualVal<Integer,EssbaseNumber> retValue=new DualVal<Integer,EssbaseNumber>(-1,EssbaseNumber.MISSING); 
		int accountVarRepType = -1;
		boolean checkAccountType = true;
		MutableEssbaseNumber revenueValue = new MutableEssbaseNumber(  0.0, 7 );
		MutableEssbaseNumber value = new MutableEssbaseNumber(  0.0, 7 );
		
		// An empty index list returns type -1 with a missing value.
		if( indexes.size() <=0 )
			return retValue;
		
		// The first index's account sets the reference variance type. The member must be an
		// HspAccount.
		HspFormCell cell = this.getDataCellMember( indexes.get( 0 )[0],
			indexes.get( 0 )[1], HspConstants.kDimensionAccount );
		
		if( cell != null )
		{
			HspMember member = metadataRetriever.getMemberById( cell.getMbrId() );
			accountVarRepType =	( (HspAccount) member ).getVarianceRep();
		}
		
		// Account types are compared per cell only when accounts change along the summed cells.
		// Accounts in the POV or page, or on the axis across the aggregation (axis 2 with accounts
		// on columns, or 3 with accounts on rows), keep one type.
		int accountAxis = getDimAxis( HspConstants.kDimensionAccount );
		
		if( accountAxis == 0 
				|| accountAxis == 1 
				|| ( axis == 2 && accountAxis == 3 ) 
				|| ( axis == 3 && accountAxis == 2 ) 
				)
			checkAccountType = false;
		
		boolean cellFnd = false;
		// A NaN ifNonNumber means missing and error cells are summed as they are rather than
		// replaced.
		boolean replaceNonNumber = !Double.isNaN(ifNonNumber);
		
		for( int[] index: indexes )
		{
			
			cell = getCell( index[0], index[1] );
			
			if (cell != null)
			{
				// Formula cells are recalculated before being read, and a failure stores the error
				// value in the cell.
				if (cell instanceof HspFormulaFormCell && cell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
					try
					{
						((HspFormulaFormCell)cell).recalculate(metadataRetriever, ctxValueMap);
					} 
					catch(Exception e)
					{
						cell.setVal(EssbaseNumber.ERROR.getValue());
						cell.setType(EssbaseNumber.ERROR.getType());
					}
				cellFnd = true;
				
				int	currAccountVarRepType = -1;
				
				if( checkAccountType )
				{
					HspFormCell accountCell = getDataCellMember( index[0],
						index[1], HspConstants.kDimensionAccount );
							
					if( accountCell != null )
					{
						HspMember member = metadataRetriever.getMemberById( accountCell.getMbrId() );
						currAccountVarRepType =	( ( HspAccount ) member ).getVarianceRep();
						// Any disagreement with the first account's type turns the result type to
						// -1.
						if( currAccountVarRepType != accountVarRepType )
							accountVarRepType = -1;
						
					}
				}
				
				// For example, values 10 (type 1) and 3 (type 0) give type -1 and the negated sum
				// -10 + 3 = -7, while two type-1 cells 10 and 3 give type 1 and 13.
				if( !( cell.isMissing() || cell.isError() ) || !replaceNonNumber)
				{
					value.add( cell.getDataVal(), cell.getType() );
					if( checkAccountType )
						revenueValue.add(
							currAccountVarRepType == 1 ? -cell.getDataVal() : cell.getDataVal(),
							cell.getType() );
				}
				else
				{
					value.add(ifNonNumber);
					revenueValue.add(ifNonNumber);
				}
			}
		}
		if( !cellFnd )
			throw new IllegalArgumentException("Cell with members not found at cell location");
		
		// Type -1 returns the sum with negation; a consistent type returns the plain sum.
		return accountVarRepType == -1 ? 
				new DualVal<Integer, EssbaseNumber>( accountVarRepType, new EssbaseNumber(revenueValue.getValue(), revenueValue.getType()) ) :
					new DualVal<Integer, EssbaseNumber>( accountVarRepType, new EssbaseNumber(value.getValue(), value.getType()) );
	}
	
	
	/**
	 * Sums every data cell in the rectangle of one row segment and one column segment. Location -1
	 * spans the whole axis. Throws when the rectangle holds no cells.
	 */
	public EssbaseNumber getCellValue(double rowLocation,
		double colLocation, double ifNonNumber)
	{
		MutableEssbaseNumber value = new MutableEssbaseNumber(  0.0, 7 );
		// Locations are exact segment ids; an unknown location throws from the segment lookup.
		int[] rowIndexes = getIndexesForRowSegment(getRowSegmentIndex(rowLocation), 
			getRowSegmentIndex(rowLocation));
		int startRowIndex = rowIndexes[0];
		int endRowIndex = rowIndexes[1];
		int[] colIndexes = getIndexesForColSegment(getColSegmentIndex(colLocation), 
				getColSegmentIndex(colLocation));
		int startColIndex = colIndexes[0];
		int endColIndex = colIndexes[1];
		boolean cellFnd = false;
		boolean replaceNonNumber = !Double.isNaN(ifNonNumber);
		
		for( int row = startRowIndex; row < endRowIndex; row++ )
		{
			for(int col = startColIndex; col < endColIndex; col++)
			{
				HspFormCell cell = getCell(row, col);
				if (cell != null)
				{
					cellFnd = true;
					
					// Missing and error cells count as ifNonNumber unless it is NaN.
					if( !( cell.isMissing() || cell.isError() ) || !replaceNonNumber)
					{
						value.add( cell.getDataVal(), cell.getType() );
					}
					else
					{
						value.add(ifNonNumber);
					}
				}
			}
		}
		if( !cellFnd )
			throw new IllegalArgumentException("Cell with members not found at location " + rowLocation + ", " + colLocation);
		return new EssbaseNumber(value.getValue(), value.getType()) ;
	}

	/**
	 * Reads one cell's value. A vacant cell gives MISSING, and folded currency rows give the
	 * currency id.
	 */
	public synchronized EssbaseNumber getDataCellValue(int row, int col, double ifNonNumber, HspMetadataRetriever metadataRetriever, Map ctxValueMap  )
	{
		HspFormCell cell = getCellReplaceMeaningless(row, col);
		
		if(cell == null)
			return EssbaseNumber.MISSING;
			
		// Currency cells return their id with the cell's value type before any formula handling.
		if(isCurrencyIdCell(row, col))
		{
			return new EssbaseNumber( cell.getCurrencyId(), cell.getType()  );
		}

		
		try
		{
			if (cell instanceof HspFormulaFormCell && cell.getQueryType() == HspConstants.ESS_QUERY_FORMULA)
				((HspFormulaFormCell)cell).recalculate(metadataRetriever, ctxValueMap);
		} 
		catch(Exception e)
		{
			cell.setVal(EssbaseNumber.ERROR.getValue());
			cell.setType(EssbaseNumber.ERROR.getType());
		}
		// Missing and error values are replaced by ifNonNumber unless it is NaN.
		if ( !(cell.isMissing() || cell.isError() ) || Double.isNaN(ifNonNumber) )
		{
			return new EssbaseNumber( cell.getDataVal(), cell.getType()  );
		}
		return new EssbaseNumber( ifNonNumber );
	}

	/**
	 * Finds the data cell whose row and column members equal this cell's members, except that
	 * dimensions present in dimMbrsMap take that map's member id. POV and page members drop out of
	 * the match.
	 */
	private HspFormCell getDataCellWithCrossDimMembers(int currRowIndex, int currColIndex,
													   Map<Integer, HspFormCell> dimMbrsMap)
	{
		HspFormCell[] mbrCells = this.getDataCellMembers(currRowIndex, currColIndex, false);
		List<HspFormCell> rowMbrCells = new ArrayList<HspFormCell>();
		List<HspFormCell> colMbrCells = new ArrayList<HspFormCell>();
		HspFormCell clonedmbrCell = null;
		for(HspFormCell mbrCell : mbrCells)
		{
			// Members are cloned before their ids are overridden, so the grid's header cells stay
			// unchanged.
			HspFormCell cell = dimMbrsMap.get(mbrCell.getDimId());
			clonedmbrCell = (HspFormCell) mbrCell.cloneForUpdate();
			if (cell != null) {
				clonedmbrCell.setMbrId(cell.getMbrId());

			}
			// Only row (layout 2) and column (layout 3) members are kept for the match.
			if (clonedmbrCell.getLayoutType() == 2) {
				rowMbrCells.add(clonedmbrCell);
			}
			else if (clonedmbrCell.getLayoutType() == 3) {
				colMbrCells.add(clonedmbrCell);
			}
		}
		return getDataCellMember(rowMbrCells, colMbrCells);
	}


	/**
	 * Throws when no data cell has the resulting members.
	 */
	private EssbaseNumber getDataCellValueWithCrossDimMembers(int currRowIndex, int currColIndex,
													   Map<Integer, HspFormCell> dimMbrsMap) {

		HspFormCell cell = getDataCellWithCrossDimMembers(currRowIndex, currColIndex, dimMbrsMap);
		if(cell != null) {
			return new EssbaseNumber(cell.getDataVal(), cell.getType());
		}
		else
			throw new IllegalArgumentException("Cell with members not found at cell location");
	}

	/**
	 * Same lookup, returning the cell's value as candidate strings.
	 */
	private String[] getDataCellValueWithCrossDimMembersAsStrings(int currRowIndex, int currColIndex,
													   Map<Integer, HspFormCell> dimMbrsMap, HspMetadataRetriever metadataRetreiver)
	{

		HspFormCell cell = getDataCellWithCrossDimMembers(currRowIndex, currColIndex, dimMbrsMap);
		if(cell != null)
		{
			return getCurrentCellValueAsStrings(cell, metadataRetreiver);
		}

		throw new IllegalArgumentException("Cell with members not found at cell location");
	}


	/**
	 * Matches by member id alone, ignoring the dimension.
	 */
	private boolean contains(List<HspFormCell> mbrCells, HspFormCell cellMbr)
	{
		for(HspFormCell mbrCell : mbrCells)
		{
			if(mbrCell.getMbrId() == cellMbr.getMbrId())
				return true;
		}
		return false;
	}

	/**
	 * Scans physical data columns whose header members are all in colMbrCells, and within them the
	 * rows whose header members are all in rowMbrCells. Returns the first such slot, which may be
	 * vacant (null).
	 */
	private HspFormCell getDataCellMember(List<HspFormCell> rowMbrCells, List<HspFormCell> colMbrCells)
	{
		HspFormCell[] rowMbrs, colMbrs;
		boolean rowMbrFnd, colMbrFnd;
		for(int col = firstDataCol; col < firstDataCol + numDataCols; col++)
		{
			colMbrs = getDataCellColMembers(col, false);
			colMbrFnd = true;
			for(HspFormCell colMbr : colMbrs)
			{
				if(!contains(colMbrCells, colMbr))
				{
					colMbrFnd = false;
					break;
				}
			}
			if(colMbrFnd)
			{
				for(int row = firstDataRow; row < firstDataRow + numDataRows; row++)
				{
					rowMbrs = getDataCellRowMembers(row, false);
					rowMbrFnd = true;
					for(HspFormCell rowMbr : rowMbrs)
					{
						if(!contains(rowMbrCells, rowMbr))
						{
							rowMbrFnd = false;
							break;
						}
					}
					if(rowMbrFnd)
					{
						// Raw slot access, so no no-data placeholder or currency mapping applies.
						return this.gridArray[row][col];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Like the list-based getDataCellMember, but first narrows the search to the row and column
	 * segments whose location maps hold all the requested members.
	 */
	private HspFormCell getDataCellMemberOrig(List<HspFormCell> rowMbrCells, List<HspFormCell> colMbrCells)
	{
		double rowLocationId = getLocationIdForMembers(this.rowsByDimByLocationMap, rowMbrCells);
		double colLocationId = -1.0;
		// A row location id of 0 or less returns null before columns are searched.
		if(rowLocationId > 0)
			colLocationId = getLocationIdForMembers(this.colsByDimByLocationMap, colMbrCells);
		else
		{
			return null;
		}
		if(rowLocationId != -1 && colLocationId != -1)
		{

			int[] rowIndexes = getIndexesForRowSegment(getRowSegmentIndex(rowLocationId, getRowLocationIds()),
					getRowSegmentIndex(rowLocationId, getRowLocationIds()), getRowStartIndexes());
			int[] colIndexes = getIndexesForColSegment(getColSegmentIndex(colLocationId),
					getColSegmentIndex(colLocationId));
			HspFormCell[] rowMbrs, colMbrs;
			boolean rowMbrFnd, colMbrFnd;
			for(int row = rowIndexes[0]; row < rowIndexes[1]; row++)
			{
				rowMbrs = getDataCellRowMembers(row, false);
				rowMbrFnd = true;
				for(HspFormCell rowMbr : rowMbrs)
				{
					if(!contains(rowMbrCells, rowMbr))
					{
						rowMbrFnd = false;
						break;
					}
				}
				if(rowMbrFnd)
				{
					for(int col = colIndexes[0]; col < colIndexes[1]; col++)
					{
						colMbrs = getDataCellColMembers(col, false);
						colMbrFnd = true;
						for(HspFormCell colMbr : colMbrs)
						{
							if(!contains(colMbrCells, colMbr))
							{
								colMbrFnd = false;
								break;
							}
						}
						if(colMbrFnd)
						{
							return this.gridArray[row][col];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first location, in the map's iteration order, whose segment has every given
	 * member in that member's dimension, or -1 when none does.
	 */
	private double getLocationIdForMembers(Map rowsByDimByLocationMap, List<HspFormCell> rowMbrCells)
	{
		double locationId = -1;
		Map.Entry entry;
		Iterator mbrItr;
		HspFormCell mbr;
		boolean mbrFnd;


		// The parameter shadows the field of the same name, so whichever axis map is passed is
		// searched.
		for(Object o: rowsByDimByLocationMap.entrySet())
		{
			entry = (Map.Entry) o;
			if(entry == null)
				continue;
			mbrFnd = true;
			mbrItr = rowMbrCells.iterator();
			while(mbrItr.hasNext())
			{
				mbr = (HspFormCell) mbrItr.next();
				if(!containsMember((Map) entry.getValue(), Integer.valueOf(mbr.getDimId()), mbr.getMbrId()))
				{
					mbrFnd = false;
					break;
				}
			}
			if(mbrFnd)
			{
				locationId = ((Double) entry.getKey()).doubleValue();
				break;
			}
		}
		return locationId;
	}

	/**
	 * Lists string forms a cell's value can match, in a fixed order. For example, 5.0 gives
	 * ["5.0", "5"], 2.5 gives ["2.5"], and a missing cell starts with "#missing".
	 */
	private String[] getCurrentCellValueAsStrings(HspFormCell cell, HspMetadataRetriever metadataRetreiver)
	{
		ArrayList<String> stringRepList = new ArrayList<String>();
		if(cell.isMissing())
			stringRepList.add("#missing");

		// Enumeration cells give the numeric entry id and then the entry's name when it resolves.
		// Text cells give the text looked up by their numeric value.
		switch(cell.getDataType())
		{
			case HspConstants.DATA_TYPE_ENUMERATION:
				if(cell.getEnumerationId() > 0)
				{
					stringRepList.add(String.valueOf((int)cell.getDataVal()));
					HspEnumeration sl = metadataRetreiver.getEnumeration(cell.getEnumerationId());
					HspEnumeration.Entry slEntry = sl.getEntry((int) cell.getDataVal());
					if (slEntry != null)
					{
						stringRepList.add(slEntry.getName());
					}
				}
				break;
			case HspConstants.DATA_TYPE_TEXT:
				stringRepList.add(metadataRetreiver.getTextCellValue((int)cell.getDataVal()));
				break;
			default:
				stringRepList.add(String.valueOf(cell.getDataVal()));
				// Integral values also get their int form, so comparisons to whole-number strings
				// succeed.
				if (cell.getDataVal() - (int)cell.getDataVal() == 0)
				{
					stringRepList.add(String.valueOf((int) cell.getDataVal()));
				}
		}
		return stringRepList.toArray(new String[stringRepList.size()]);
	}

	/**
	 * Sums one column's cells over a row segment (location -1 means all rows). Throws when no cell
	 * is found.
	 */
	public EssbaseNumber getRowValue( double rowLocation, int colIndex, double ifNonNumber )
	{
		MutableEssbaseNumber rowValue = new MutableEssbaseNumber( 0.0, 7 );
		int[] rowIndexes = getIndexesForRowSegment(getRowSegmentIndex(rowLocation), 
				getRowSegmentIndex(rowLocation));
			int startRowIndex = rowIndexes[0];
			int endRowIndex = rowIndexes[1];
			boolean cellFnd = false;
			boolean replaceNonNumber = !Double.isNaN( ifNonNumber );
			for( int row = startRowIndex; row < endRowIndex; row++ )
			{
				HspFormCell cell = getCell( row, colIndex );
				if( cell != null )
				{
					cellFnd = true;
					if( !( cell.isMissing() || cell.isError() ) || !replaceNonNumber)
					{
						rowValue.add( cell.getDataVal(), cell.getType() );
					}
					else
					{
						rowValue.add(ifNonNumber);
					}
				}
			}
			if( !cellFnd )
				throw new IllegalArgumentException("Cell with members not found at row location " + rowLocation );
			return new EssbaseNumber(
				rowValue.getValue(), rowValue.getType() );
	}

	/**
	 * Sums one row's cells over a column segment (location -1 means all columns). Throws when no
	 * cell is found.
	 */
	public EssbaseNumber getColumnValue( double colLocation, int rowIndex, double ifNonNumber )
	{
		MutableEssbaseNumber colValue = new MutableEssbaseNumber( 0.0, 7 );
		int[] colIndexes = getIndexesForColSegment(getColSegmentIndex(colLocation), 
				getColSegmentIndex(colLocation));
		int startColIndex = colIndexes[0];
		int endColIndex = colIndexes[1];
		boolean cellFnd = false;
		boolean replaceNonNumber = !Double.isNaN( ifNonNumber );
		for( int col = startColIndex; col < endColIndex; col++ )
		{
			HspFormCell cell = this.getCell( rowIndex, col );
			
			if( cell != null )
			{
				cellFnd = true;
				if( !( cell.isMissing() || cell.isError() ) || !replaceNonNumber)
				{
					colValue.add( cell.getDataVal(), cell.getType() );
				}
				else
				{
					colValue.add(ifNonNumber);
				}
			}
		}
		
		if( !cellFnd )
			throw new IllegalArgumentException("Cell with members not found at col location " + colLocation );
		
		return new EssbaseNumber(
			colValue.getValue(), colValue.getType() );
	}
	
	
	/**
	 * Returns null; no messages are kept per flyout here.
	 */
	public Map getMessages(String flyoutName, HspBaseMsgs baseMsgs )
	{
		return null;
	}

	public Vector getColsByDimByLocationList()
	{
		return colsByDimByLocationList;
	}

	
	public Map getColsByDimByLocationMap()
	{
		return colsByDimByLocationMap;
	}

	/**
	 * Turns a 1-based position within a column segment into a grid index, or -1 when past the
	 * segment. For example, a segment spanning 4 to 7 gives index 5 for position 2.
	 */
	public int getColIndexInGrid(int segment, int colIndex)
	{
		int index = -1;
		int[] colIndexes = getIndexesForColSegment(segment, segment);
		int currIndex = 1;
		for(int i = colIndexes[0]; i < colIndexes[1]; i++)
		{
			if(currIndex == colIndex)
			{
				index = i;
				break;
			}
			currIndex++;
		}
		return index;
	}
	
	/**
	 * Same as getColIndexInGrid but for a row segment, counting from 1.
	 */
	public int getRowIndexInGrid(int segment, int rowIndex)
	{
		int index = -1;
		int[] rowIndexes=getIndexesForRowSegment(segment, segment);
		int currIndex = 1;
		for(int i = rowIndexes[0]; i < rowIndexes[1]; i++)
		{
			if(currIndex == rowIndex)
			{
				index = i;
				break;
			}
			currIndex++;
		}
		return index;
	}
	
	/**
	 * Returns [start, end) grid indexes covering segments startRowSegment through endRowSegment.
	 * Passing -1 for both covers the whole axis.
	 */
	public int[] getIndexesForRowSegment(int startRowSegment, int endRowSegment)
	{
		return getIndexesForRowSegment(startRowSegment, endRowSegment, this.getRowStartIndexes());
	}

	private int[] getIndexesForRowSegment(int startRowSegment, int endRowSegment, int [] segStartIndexes)
	{
		int startRowIndex;
		int endRowIndex;
		int[] rowSegmentStartIndexes = segStartIndexes;
		// For example, starts [3,5,8] give [5,8] for segments (1,1) and [3,8] for (-1,-1).
		if( startRowSegment == -1 && endRowSegment == -1 )
		{
			startRowIndex = rowSegmentStartIndexes[0];
			endRowIndex = rowSegmentStartIndexes[ rowSegmentStartIndexes.length - 1 ];
		}
		else
		{
			startRowIndex = rowSegmentStartIndexes[ startRowSegment ];
			endRowIndex = rowSegmentStartIndexes[ endRowSegment + 1 ];
		}
		return new int[] {startRowIndex, endRowIndex};
	}

	
	/**
	 * Same rule over colLocationStartIndexes, which compile builds eagerly.
	 */
	public int[] getIndexesForColSegment(int startColSegment, int endColSegment)
	{
		int startColIndex;
		int endColIndex;
		
		if( startColSegment == -1 && endColSegment == -1 )
		{
			startColIndex = colLocationStartIndexes[0];
			endColIndex = colLocationStartIndexes[ colLocationStartIndexes.length - 1 ];
		}
		else
		{
			startColIndex = colLocationStartIndexes[ startColSegment];
			endColIndex = colLocationStartIndexes[ endColSegment + 1 ];
		}
		return new int[] {startColIndex, endColIndex};
	}
	
	
	/**
	 * Cumulative segment sizes from firstDataIndex. For example, segment sizes 2 and 3 from index
	 * 3 give [3, 5, 8].
	 */
	protected synchronized int [] generateRowOrColSegmentStartIndexes(Vector axisByLocationList, int firstDataIndex)
	{
		int[] indexes = new int[ axisByLocationList.size() + 1 ];
		indexes[0] = firstDataIndex;
		for( int i = 0; i < axisByLocationList.size(); i++ )
		{
			indexes[ i+1 ] = indexes[i] + countSegmentSize( (Vector)axisByLocationList.get(i) );
		}
		return indexes;
	}

	/**
	 * Keeps the start index of the first segment, of each segment whose location id differs from
	 * the one before, and of the last segment, then appends the end index. For example, ids
	 * [1,1,2] with starts [3,5,7,9] give [3,7,9].
	 */
	protected synchronized int [] generateLastSavedRowLocationIndexes(double [] lastSavedRowLocationIds,
		int[] rowSegmentStartIndexes)
	{
		LinkedList listIndexes = new LinkedList();
		double newStartRowSegment = -1;
		int startIndex = -1;
		for( int i = 0; i < lastSavedRowLocationIds.length; i++ )
		{
			// The last segment is always kept, even when its id equals the one before.
			if( i == 0 || lastSavedRowLocationIds[ i ] != lastSavedRowLocationIds[ i - 1 ] ||
				i == lastSavedRowLocationIds.length - 1)
			{
				newStartRowSegment = lastSavedRowLocationIds[ i ];
				startIndex = rowSegmentStartIndexes[ i ];
			}
			if( newStartRowSegment != -1 )
			{
				listIndexes.add( new Integer( startIndex ) );
				startIndex = -1;
				newStartRowSegment = -1;
			}
		}
		
		listIndexes.add(
			new Integer( rowSegmentStartIndexes[ rowSegmentStartIndexes.length - 1 ]));
		
		int[] indexes = new int[ listIndexes.size() ];
		Iterator itr = listIndexes.iterator();
		int j = 0;
		while( itr.hasNext() )
		{
			indexes[ j++ ] = ( (Integer)itr.next() ).intValue();
		}
		return indexes;
	}

	/**
	 * Sorted location ids as doubles, in the same order generateRowOrColStructures gives the
	 * segments.
	 */
	protected synchronized double[] generateLastSavedRowOrColLocationIds(Map membersByDimByLocationMap )
	{
		Vector locations = new Vector( membersByDimByLocationMap.keySet() );
		Collections.sort( locations );
		double[] locationList = new double[ locations.size() ];

		for( int i = 0; i < locations.size(); i++ )
		{
			Object locationKey = locations.get( i );
			locationList[ i ] = ( (Double)locationKey ).doubleValue();
		}
		return locationList;
	}


	/**
	 * Row ids come from the map. Start indexes are cumulative for plain grids, or read from the
	 * filled rows when a query builder supplied them.
	 */
	private void generateLastSavedRowLocationIdsAndIndexes()
	{
		rowLocationIds = generateLastSavedRowOrColLocationIds( rowsByDimByLocationMap );
		if( queryBuilder == null)
		{
			rowLocationStartIndexes = generateRowOrColSegmentStartIndexes( rowsByDimByLocationList,firstDataRow);
		}
		else
		{
			generateRowSegmentStartIndexesForMDXGrid(rowsByDimByLocationList);
		}
	}

	/**
	 * Rows from a query builder may leave segments empty, so starts are recorded from the column-0
	 * header location of each actual data row.
	 */
	private void generateRowSegmentStartIndexesForMDXGrid(Vector axisByLocationList)
	{
		rowLocationStartIndexes = new int[ axisByLocationList.size() + 1];
		// With no data rows every start stays 0.
		if(numDataRows <= 0)
			return; // no rows to process
		
		double locationId = -1.0;
		
		int lastLocationIndexWithData = -1;
		int row = 0;
		int locationIndex = -1;
		// A start is recorded whenever the column-0 location changes. Before any run has been
		// seen, the first location's own segment gets the row; after that, the segment following
		// the previous location gets it.
		for(row = getFirstDataRow(); row < getFirstDataRow() + getNumDataRows(); row++)
		{			
			HspFormCell cell = gridArray[row][0];
			double cellLocation = cell.getLocation();
			if(cellLocation != locationId)
			{
				// Segments before the first run with data take the first run's start, through
				// setSuppressedRowSegmentStartIndexes.
				if(locationId == -1.0)
					locationIndex =  getRowSegmentIndex( cellLocation );
				else
					locationIndex = getRowSegmentIndex( locationId ) + 1;
				getRowStartIndexes()[ locationIndex ] = row;
				setSuppressedRowSegmentStartIndexes(lastLocationIndexWithData + 1, locationIndex, 
					getRowStartIndexes()[lastLocationIndexWithData == -1 ? locationIndex : lastLocationIndexWithData ]);
				lastLocationIndexWithData = locationIndex;
				locationId = cellLocation;
			}
		}
		// The entry after the last location seen gets the end row.
		if(locationId != -1.0)
		{
			locationIndex = getRowSegmentIndex( locationId ) + 1;
			getRowStartIndexes()[ locationIndex ] = row;
			setSuppressedRowSegmentStartIndexes(lastLocationIndexWithData + 1, locationIndex, 
				getRowStartIndexes()[lastLocationIndexWithData]);
		}
	}
	/**
	We require segment start index be set for suppressed segments and use the index 
	of last segment with data
	*/
	private void setSuppressedRowSegmentStartIndexes(int fromSeg, int toSeg, int startIndex)
	{
		for(int seg = fromSeg; seg < toSeg; seg++)
			getRowStartIndexes()[seg] = startIndex; // set same index for the segment with out data
	}
	
	
	/**
	 * Built on first use and reset by resetRows.
	 */
	public double[] getRowLocationIds()
	{
		if(rowLocationIds == null)
			generateLastSavedRowLocationIdsAndIndexes();
		return rowLocationIds;
	}

	/**
	 * Built on first use. Suppression edits the returned array in place.
	 */
	private int[] getRowStartIndexes()
	{
		if(rowLocationStartIndexes == null)
			generateLastSavedRowLocationIdsAndIndexes();
		return rowLocationStartIndexes;
	}

	/**
	 * Null until compile has run.
	 */
	public double [] getColLocationIds()
	{
		return colLocationIds;
	}
	
	
	public int getRowSegmentIndex(double rowLoc)
	{
		return getRowSegmentIndex(rowLoc, getRowLocationIds());
	}

	/**
	 * Exact double match on the location ids. -1 passes through as -1, and an unknown location
	 * throws.
	 */
	private int getRowSegmentIndex(double rowLoc, double [] rowSegmentIds)
	{
		if( rowLoc == -1.0 )
			return -1;
		
		for( int i = 0; i < rowSegmentIds.length; i++ )
		{
			if( rowLoc == rowSegmentIds[i] )
				return i;
		}
		throw new IllegalArgumentException( "Invalid row location: " + rowLoc );
	}

	/**
	 * Inverse of getRowSegmentIndex: segment index to location id, with -1 kept as -1.
	 */
	public double getRowSegment( int rowLocIndex )
	{
		return rowLocIndex == -1 ? -1 : getRowLocationIds()[ rowLocIndex ];
	}

	/**
	 * Exact double match over the eagerly built column ids; an unknown location throws.
	 */
	public int getColSegmentIndex(double colLoc)
	{
		if( colLoc == -1.0 )
			return -1;
	
		for( int i = 0; i < colLocationIds.length; i++ )
		{
			if( colLoc == colLocationIds[i] )
				return i;
		}
		throw new IllegalArgumentException( "Invalid column location: " + colLoc );
	}

	public double getColSegment( int colLocIndex )
	{
		return colLocIndex == -1 ? -1 : colLocationIds[ colLocIndex ];
	}
	
	/**
	 * A single row and column location selects the rectangle where those two segments cross.
	 */
	public RegionIterator getRegionIterator(double rowLocation,
            double colLocation)
	{
		return new FormGridRegionIterator(rowLocation, colLocation);
	}

	public RegionIterator getRegionIterator(
		int startRowIndex, int startColIndex,
		int endRowIndex, int endColIndex)
	{
		return new FormGridRegionIterator(startRowIndex, startColIndex,
			endRowIndex, endColIndex);
	}

	public RegionIterator getRegionIterator(
		double startRowLocation, double startColumnLocation,
		double endRowLocation, double endColumnLocation)
	{
		return new FormGridRegionIterator(startRowLocation, startColumnLocation,
		endRowLocation, endColumnLocation);	
	}
	
	/**
	 * Walks a rectangle [startRow, endRow) × [startCol, endCol) of client-view indexes in
	 * row-major order. It keeps the last returned position so that relative lookups and cell
	 * styling apply to that cell.
	 */
	public class FormGridRegionIterator implements RegionIterator
	{
		/**
		 * Next position to read and the position of the cell last returned.
		 */
		private int nextColIndex = 0;
		private int nextRowIndex = 0;
		private int currColIndex = 0;
		private int currRowIndex = 0;
		private HspFormCell currentCell = null;
		
		/**
		 * Region bounds, exclusive at the end.
		 */
		private int startRowIndex;
		private int endRowIndex;
		private int startColIndex;
		private int endColIndex;
		
		public int ACCOUNT = 32;
		public int VERSION = 35;
		public int SCENARIO = 31;
		public int PERIOD = 34;
		public int ENTITY = 33;
		public int YEAR = 38;
	
		public FormGridRegionIterator(int startRowIndex, int startColIndex,
			int endRowIndex, int endColIndex)
		{
			initRegion( startRowIndex, startColIndex, endRowIndex, endColIndex );
		}

		public FormGridRegionIterator(double rowLocation,
            double columnLocation)
		{
			this(rowLocation, columnLocation, rowLocation, columnLocation);
		}

		public FormGridRegionIterator(double startRowLocation, double startColumnLocation,
										double endRowLocation, double endColumnLocation)
		{
			initRegion( startRowLocation, startColumnLocation, 
				endRowLocation, endColumnLocation );
		}
		
		public void resetRegion(double rowLocation,
                double colLocation)
		{
			initRegion( rowLocation, colLocation, rowLocation, colLocation );
		}
		
		/**
		 * Location ids resolve through the outer grid's segment arrays, and -1 on both ends covers
		 * a whole axis. The current cell is cleared when the region changes.
		 */
		private void initRegion(double startRowLocation, double startColumnLocation,
								double endRowLocation, double endColumnLocation)
		{
			int[] rowIndexes=HspFormGrid.this.getIndexesForRowSegment( HspFormGrid.this.getRowSegmentIndex( startRowLocation ),
				HspFormGrid.this.getRowSegmentIndex( endRowLocation ));
			int[] colIndexes=HspFormGrid.this.getIndexesForColSegment( HspFormGrid.this.getColSegmentIndex( startColumnLocation ),
				HspFormGrid.this.getColSegmentIndex( endColumnLocation ));
			this.currentCell = null;
			initRegion(rowIndexes[0], colIndexes[0],
				rowIndexes[1], colIndexes[1]);
		}
		
		/**
		 * Resets the walk to the region's top-left corner.
		 */
		private void initRegion(int startRowIndex, int startColumnIndex,
				int endRowIndex, int endColumnIndex)
		{
			this.startRowIndex = startRowIndex;
			this.endRowIndex = endRowIndex;
			this.startColIndex = startColumnIndex;
			this.endColIndex = endColumnIndex;
			
			nextColIndex = startColIndex;
			nextRowIndex = startRowIndex;
			currColIndex = startColIndex;
			currRowIndex = startRowIndex;
		}


	
		/**
		 * A region that is empty on either axis has no elements.
		 */
		public boolean hasNext()
		{
			boolean hasNext = false;
			if (nextRowIndex < endRowIndex && nextColIndex < endColIndex)
			{
	        	hasNext = true;
			}
			return hasNext;
		}
	
		/**
		 * Advances across columns, then wraps to the next row. For example, rows 3-5 and columns
		 * 2-4 visit (3,2), (3,3), (4,2), (4,3).
		 */
		public HspFormCell next()
		{
			try
			{
				// A lookup failure is swallowed, so currentCell keeps the previous cell while the
				// position still advances.
				currentCell = HspFormGrid.this.getCell(nextRowIndex, nextColIndex);
			} catch (Exception e)
			{
			}

			currRowIndex = nextRowIndex;
			currColIndex = nextColIndex;

			// Reaching endColIndex wraps to the next row.
			nextColIndex++ ;
			if (nextColIndex == endColIndex)
			{
				nextRowIndex++ ;
				nextColIndex = startColIndex;
			}

			return currentCell;
		}
	
		public HspFormGrid getParentGrid()
		{
			return HspFormGrid.this;
		}
	
		public HspFormCell getCurrentCell()
		{
			return currentCell;
		}

		public void setCurrentCell(HspFormCell currCell)
		{
			currentCell = currCell;
		}

		/**
		 * Resolves the member of a dimension at the last returned position.
		 */
		public HspFormCell getDataCellMember(int dimId)
		{
			return HspFormGrid.this.getDataCellMember(currRowIndex, currColIndex, dimId);
		}

		public EssbaseNumber getDataCellValueWithCrossDimMembers(Map<Integer, HspFormCell> dimMbrsMap)
		{
			return HspFormGrid.this.getDataCellValueWithCrossDimMembers(currRowIndex, currColIndex, dimMbrsMap);
		}

		public String[] getDataCellValueWithCrossDimMembersAsStrings(Map<Integer, HspFormCell> dimMbrsMap, HspMetadataRetriever metadataRetreiver)
		{
			return HspFormGrid.this.getDataCellValueWithCrossDimMembersAsStrings(currRowIndex, currColIndex, dimMbrsMap, metadataRetreiver);
		}

		/**
		 * A missing cell gives MISSING and a null cell gives ERROR.
		 */
		public EssbaseNumber getCurrentCellValue()
		{
			HspFormCell cell = getCurrentCell();
			if(cell != null && cell.isMissing())
				return EssbaseNumber.MISSING;
			return cell != null ? new EssbaseNumber(cell.getDataVal()) : EssbaseNumber.ERROR;
		}
		
		public String[] getCurrentCellValueAsStrings(HspMetadataRetriever metadataRetreiver)
		{
			return HspFormGrid.this.getCurrentCellValueAsStrings(getCurrentCell(), metadataRetreiver);
		}
		
		/**
		 * These relative lookups pass NaN, so missing and error cells are summed as they are.
		 */
		public EssbaseNumber getCellValue(double rowLocation, double colLocation)
		{
			return HspFormGrid.this.getCellValue( rowLocation, colLocation, Double.NaN );
		}
	
		/**
		 * Sums the given row segment down the current column.
		 */
		public EssbaseNumber getRowValue( double rowLocation )
		{
			return HspFormGrid.this.getRowValue( rowLocation, currColIndex,Double.NaN );
		}
	
		public EssbaseNumber getColumnValue( double colLocation )
		{
			return HspFormGrid.this.getColumnValue( colLocation, currRowIndex, Double.NaN );
		}
	
		public int getCurrColIndex()
		{
			return currColIndex;
		}
	
		public int getCurrRowIndex()
		{
			return currRowIndex;
		}

		private void setCellBgColor(Integer cellBgColor)
		{
			if(getCurrentCell() != null)
				getCurrentCell().setBgColor(cellBgColor);
		}
		/**
		 * Any invalid cell also clears the grid-wide all-rules-valid latch.
		 */
		private void setInvalid(boolean isValid)
		{
			if(getCurrentCell() != null)
				getCurrentCell().setValid(isValid);
			HspFormGrid.this.setAllRulesValid(isValid);
		}
		private void setTootltip(String description)
		{
			if(getCurrentCell() != null)
				getCurrentCell().setTooltip(description);
		}
		
		/**
		 * Applies a validation rule's color, tooltip and validity to the current cell and records
		 * a message replacing the cell's existing one. The current cell must not be null.
		 */
		public void setCellStyle(Integer color,
			boolean isValid, String description, int ruleId, int displayMessageOptions)
		{
			logger.finer("Processing cell due to data validation rule: {0} @ [{1}, {2}] as {3} with message: {4}", 
					HspUtils.toString(HspFormGrid.this.getDataCellMembers(currRowIndex, currColIndex, false)),
					currRowIndex, currColIndex, isValid ? "Valid" : "Invalid", description);
			// The previous tooltip, color and validity are captured before they change, and passed
			// with the replacement record.
			HspCellStyle currStyle = new HspCellStyle(getCurrentCellTooltip(), null, getCurrentCell().getBgColor(), getCurrentCell().isValid());
			setCellBgColor(color);
			setTootltip(description);
			setInvalid(isValid);			
			// Only the first invalid result on the grid is kept.
			if( !isValid )
			{
				HspFormGrid.this.createInvalidResultRecord( color, description, getCurrRowIndex(),
					getCurrColIndex(), ruleId);
			}
			
			HspFormGrid.this.addMessageRecord( description, color, isValid, getCurrRowIndex(),
				getCurrColIndex(), ruleId, 
				currStyle, displayMessageOptions, true);
		}

		/**
		 * A blank tooltip becomes the unspecified-rule key.
		 */
		private String getCurrentCellTooltip()
		{
			String currTooltip = getCurrentCell().getTooltip();
			if(getCurrentCell().getTooltip() == null || getCurrentCell().getTooltip().trim().length() == 0)
				currTooltip = "MSG_DV_RULE_UNSPECIFIED_TOOLTIP";
			return currTooltip;
		}
		
		/**
		 * Records a message for the current position, with its existing style and display option
		 * 1.
		 */
		public void addMessageRecord( String message, Integer bgColor,
			boolean isValid, int ruleId, boolean replace)
		{
			
			HspFormGrid.this.addMessageRecord(
				message, bgColor,
				isValid, getCurrRowIndex(),
				getCurrColIndex(), ruleId, 
				new HspCellStyle(getCurrentCellTooltip(), null, getCurrentCell().getBgColor(), getCurrentCell().isValid()), 1, replace);
		}

		/**
		 * Builds a result record at the current position.
		 */
		public HspDVResultRecord createResultRecord( Integer color,
			String description, int formId, int ruleId, int userId,
			boolean isValid, String senderMessage, String receiverMessage, int ownerType)
		{
			return HspFormGrid.this.createResultRecord(
				color, description, formId, ruleId,
				userId, getCurrRowIndex(),
				getCurrColIndex(), isValid, senderMessage, receiverMessage, ownerType);
		}
		
	}

	/**
	 * Stores the validation rules, sorting the caller's list in place. The grid must be compiled.
	 */
	public void setDataValidations(List<HspDVRule> validations)
	{
		if (!compiled)
			throw new IllegalStateException(
					"This method may not be called until the grid has been compiled.");

		
		// Sorting precedes the comparison, so rule order does not by itself count as a change.
		Collections.sort(validations, HspDVRule.HspDVRuleComparator.DATA_VALIDATION_RULE_COMPARATOR);
		
		// Changed rules discard the cached processors, which also clears all message records.
		if( !HspDVHelper.propertiesEquivalentTo( getDataValidations(), validations) )
			setDataValidationProcessors( (HspFormGridProcessor[][]) null);

		dataValidations = validations;
	}
	
	public List<HspDVRule> getDataValidations()
	{
		return dataValidations;
	}
	
	/**
	 * Null until processors are set, and reset to null when the rules change.
	 */
	public HspFormGridProcessor[][] getDataValidationProcessors() 
	{
		return afterLoadProcessors[PROCESSOR_DATA_VAL_INDEX];
	}

	/**
	 * Setting null also clears every message record.
	 */
	public void setDataValidationProcessors(HspFormGridProcessor[][] processors)
	{
		afterLoadProcessors[PROCESSOR_DATA_VAL_INDEX] = processors;
		if(processors == null)
			clearMessageRecords();
	}
	
	/**
	 * Runs processors[rowSegment][colSegment] over each segment region. The grid must be compiled;
	 * an empty grid or null processors does nothing.
	 */
	public synchronized void process(HspFormGridProcessor[][] processors, HspGridFilter filter)
	{
		if (!compiled)
			throw new IllegalStateException("This method may not be called until the grid has been compiled.");
		if (getNumDataRows() == 0 || getNumDataCols() == 0) 
			return; // no data
		if(processors == null) 
			return;
		RegionIterator regionIterator = null;
		HspFormGridProcessor processor;
		// Global records survive between runs; only non-global records are dropped.
		clearNonGlobalMessageRecords();
		// The processor array's indexes are row and column segment indexes, turned into location
		// ids for the iterator.
		for(int rowLoc = 0; rowLoc < processors.length; rowLoc++)
		{			
			for(int colLoc = 0; colLoc < processors[rowLoc].length; colLoc++)
			{
				processor = processors[rowLoc][colLoc];
				if(processor != null)
				{
					try
					{
						// One iterator is reused across processors by resetting its region.
						if (regionIterator == null)
							regionIterator = new FormGridRegionIterator(getRowSegment(rowLoc), getColSegment(colLoc));
						else
						{
							regionIterator.resetRegion(getRowSegment(rowLoc), getColSegment(colLoc));
						}

						processor.process(regionIterator, filter);					
					}
					catch(Exception e)
					{
						// A failing processor is logged and reported once as a binding error
						// message, and processing goes on with the next one.
						logger.fine(e);
						addMessageRecord("MSG_ERROR_BINDING_DATA_VALIDATIONS", null);
					}
				}
			} 
		}
	}

	public HspFormDef getWorkingFormDef()
	{
		return workingFormDef;
	}

	public void setWorkingFormDef(HspFormDef workingFormDef)
	{
		this.workingFormDef = workingFormDef;
	}

	public int getMDDimId()
	{
		return mdDimId;
	}
	
	public void setMDDimId(int mdDimId)
	{
		this.mdDimId = mdDimId;
	}
	

	/**
	 * Defaults to -1. It is only stored and returned here.
	 */
	int mdDimId = -1;

	/**
	 * Reads the cells at grid rows 1 through the column dimension count (plus rates in
	 * currency-id-as-cell mode) in the given column, through getCell's client-view mapping.
	 */
	public HspFormCell[] getColFrmCells(int colIndex)
	{
		HspFormCell[] frmCells = new HspFormCell[getColDimIds().size()];
		for(int rowIndex = 0; rowIndex < frmCells.length ; rowIndex++)
		{
			frmCells[rowIndex] = getCell(rowIndex + 1, colIndex);
		}
		
		return frmCells;
	}
	
	/**
	 * Reads the cells in the first getRowDimIds().size() columns of grid row rowIndex + 1, through
	 * getCell's client-view mapping.
	 */
	public HspFormCell[] getRowFrmCells(int rowIndex)
	{
		HspFormCell[] frmCells = new HspFormCell[getRowDimIds().size()];
		for(int colIndex = 0; colIndex < frmCells.length ; colIndex++)
		{
			frmCells[colIndex] = getCell(rowIndex + 1, colIndex);
		}
		
		return frmCells;
	}
}
