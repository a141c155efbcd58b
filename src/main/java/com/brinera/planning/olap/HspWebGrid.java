/*
 * Holds the full grid of web cells for one form and computes, from that grid, the header
 * hierarchy, what is shown, and how edits spread. setGrid is the entry step. It turns header
 * member ids into colon-joined path strings, indexes each header in hPC, groups repeated headers
 * in hInLaws, and links parents to children. It then derives expansion, levels, read-only
 * overrides, attribute counts and segment dividers, so DataOrigin_r and DataOrigin_c must be set
 * first. Rows above DataOrigin_r and columns left of DataOrigin_c are headers and the rest is
 * data; bDisplayRows/bDisplayCols, filters, suppression flags and sortMapping together decide
 * visibility. updateCell stores an edit, spreads it through vTPInfo by the cell's spread type and
 * logs every touched cell in changeList, and getGridView cuts a visible window with frozen panes
 * out of the grid.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.dynamictable.ResizableColumn;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspSupportingDetail;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspUser;
import java.math.BigDecimal;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspWebCellComparator;
import java.util.Properties;
import com.brinera.planning.sql.HspAdHocOptions;
import com.brinera.planning.sql.HspFormAdHocOptions;

/**
 * Almost every member is public and is read or written in place by callers; hPC, hInLaws, vTPInfo,
 * the level arrays, attribute counts and dividers only match Grid after setGrid or setMetaDataGrid
 * has processed it.
 */
public class HspWebGrid extends HspGrid {
	
	/**
	 * -1 when no sort is in effect; sort sets 2 when sortMapping reorders rows (sorting by a
	 * column) and 3 when it reorders columns (sorting by a row). getCell, displayRow,
	 * setDisplayRow and the time-period index helpers all consult it.
	 */
	public int sortAxis = -1;
	/**
	 * Maps a display index to the actual index in Grid along the sorted axis; entries below the
	 * data origin map to themselves, so header positions are unaffected. Null when no sort is
	 * active or when sort found an incomplete set of cells.
	 */
	public int[] sortMapping=null;
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

	/**
	 * Used only by getFormCell, which shifts web coordinates by the difference between the two
	 * grids' first data row and column; null makes getFormCell return null.
	 */
	public HspFormGrid formGrid=null;
	/**
	 * Supplies column width, row height, display size, plan type and ad hoc options;
	 * InitializeDisplay, getDisplayWidth/Height and getPlanType tolerate null, but the width maps
	 * and applyAdHocOptions dereference it.
	 */
	public HspForm form=null;
	/**
	 * Consulted for start-expanded and hidden dimensions, display names and segment sizes; the
	 * width/height methods and applyAdHocOptions use it without a null check, so it must be set
	 * before they run.
	 */
	public HspFormDef formDef=null;
	/**
	 * FormName is compared by setExpansions to decide whether another grid's expansion state may
	 * be copied onto this one.
	 */
	public String FormName, PageName;
	/**
	 * One selected member per page dimension; getSelectedPage, getAxis and getRepresentedMembers
	 * search it by dimId.
	 */
	public HspFormCell[] currentPage;
	/**
	 * One array of candidate members per page dimension; getPage and getRepresentedMembers
	 * identify a page's dimension by its first entry only.
	 */
	public HspFormCell[][] pages;
	/**
	 * Indexed Grid[row][col] in actual, unsorted order. nCols is taken from the last row and
	 * getCell checks row 0 against its own length, so row 0 may differ in width from the other
	 * rows.
	 */
	public HspWebCell[][] Grid;
       
	/**
	 * Point-of-view members as HspFormCell objects; distinct from the no-argument getPOV(), which
	 * builds a Vector of web cells from row 0 of Grid.
	 */
	public Vector POV = null;
    public boolean sharingMode = false;
    
	/**
	 * Set from Grid by setGrid and setMetaDataGrid; every loop in this class uses them as
	 * exclusive upper bounds.
	 */
	public int nRows, nCols;
	/**
	 * Defaults for getDisplayHeight and getDisplayWidth; getDisplayWidth also caps the form's
	 * width at numDataCols.
	 */
	public int numDataRows=0, numDataCols=0;
	/**
	 * First data row and column: rows 1..DataOrigin_r-1 hold column headers and columns
	 * 0..DataOrigin_c-1 hold row headers. Both start at -1 and must be set before setGrid, which
	 * sizes its tables and loops from them.
	 */
	public int DataOrigin_r, DataOrigin_c;
	/**
	 * bDisplayRows[r][c] has one flag per row-header column of row r and bDisplayCols[c][r] one
	 * per column-header row of column c; a row or column is shown only when all its flags are
	 * true, so a collapse at any header level hides it.
	 */
	public boolean[][] bDisplayRows, bDisplayCols;
	/**
	 * Set true by updateCell when a value changes; the constructor is the only place shown that
	 * sets it false.
	 */
	public boolean bDirty;
	public int PlanType;
	/**
	 * Three-element arrays, initialised by the constructor to a minimum of 0 and a maximum of -1
	 * in every entry.
	 */
	public int[] MinPrecision, MaxPrecision;
	public int Scaling;
	/**
	 * 2 when vTPInfo is indexed by row and 3 when it is indexed by column; with any other value
	 * SetUpTPSpreading allocates nothing and the spread, rollup and lock-propagation methods do
	 * nothing.
	 */
	public int nTPDimAxis, nTPDimIndex;
	public int nBaseTimePeriod;
	/**
	 * One Vector of Integer child indexes per row (axis 2) or column (axis 3), filled by
	 * CheckForChildren for header cells with bTimePeriod; children whose CellValue equals
	 * BegBalanceName or for which HspCSM.isDTSQueryType is true are left out. Empty or null
	 * entries mean no children.
	 */
	public Vector[] vTPInfo;
	/**
	 * Each 0, 1 or 2, decoded from separate bit pairs by setNameDisplay.
	 */
	public int nNameDisplayRows, nNameDisplayCols;
	/**
	 * Label that isMissingValue treats as missing and that spreads write into cells;
	 * getPoundMissing turns null into an empty string. missing() instead compares against the
	 * literal "#missing".
	 */
	public String sPoundMissing;
	public String sNoAccess;
	
	/**
	 * Maps location (forced to 1 in ad hoc mode) joined with a header's Self path, or an
	 * SD-prefixed key for supporting rows, to its HspWebNode; replaced by setGrid and
	 * setMetaDataGrid.
	 */
	Hashtable hPC=null;
	/**
	 * Maps a header's Super path to a Vector of Integer indexes (rows for row headers, columns for
	 * column headers) of every cell sharing it; Collapse and Expand act on all of them together.
	 */
	Hashtable hInLaws = null;

	/**
	 * Indexed by grid row; entries are null for rows without a descriptor, and
	 * anyValidAccountDescriptions may set the whole array to null.
	 */
	public HspAccountDesc[] accountDescriptions = null;
	/**
	 * Member name excluded from vTPInfo children, compared with each child's CellValue.
	 */
	public String BegBalanceName = null;
	/**
	 * When true, updateCell also compares and stores currency codes, and the spread and rollup
	 * methods stop when children carry different codes.
	 */
	public boolean requiresMultiCurrency = false;
	public boolean ArchiveMode = false;
	/**
	 * Deepest on-grid ancestor count per row-header column (rows) and per column-header row
	 * (columns), filled by CalculateLevelsForMembers and read by getDisplayLevel.
	 */
	public int maxRowLevels[] = null; 
	public int maxColLevels[] = null;
	/**
	 * One flag per grid row; doSpread reads isRowSCA[row] without a null check and spreads nothing
	 * for rows marked true, so the array must be allocated before an edit is spread.
	 */
	public boolean[] isRowSCA = null;
        
        /**
         * Distinct Integer ids collected through addEnumeration; null until the first call.
         */
        public Vector enumerationList = null;
        /**
         * Filled by initSegmentProperties with one flag per row and per column, true where a
         * segment separator is drawn.
         */
        public boolean[] insertDividerRow = null;
        public boolean[] insertDividerCol = null;
                        
        /**
         * Chosen at construction; STPOverride derives parent cells' read-only flags from their
         * descendants when true and forces them editable when false.
         */
        private boolean stpOverride;
        
    	/**
    	 * Per page dimension, the generation treated as level zero, filled by setPages.
    	 */
    	public int basePageLevel[] = null;

    	//web interface variables
        public int paneId=0;
        public int gridIndex=0;
        /**
         * The initial* fields carry the browser grid's view state; setProperties copies them from
         * a previous grid so a rebuilt grid keeps its selection, scroll position and header width.
         */
        public String initialRowHeaderWidth=null;
        public int initialScrollX=0;
        public int initialScrollY=0;
        public int initialSelectedRow=0;
        public int initialSelectedCol=0;
        public String initialAccountDescState = "view";
        /**
         * Set by InitializeDisplay from the form's width taken by magnitude; a form width of 0
         * becomes ResizableColumn.SIZE_TO_FIT.
         */
        public int columnWidth = 0;
        public HspMRUMembers ContextMembers=null;
        public HspSupportingDetail supportingDetail=null;
        public HspCellNote[][] cellNotes=null;
        public List<HspCellNote>[][] cellNotesMulti=null;
        public HspCellAttach[][] cellAttachs=null;
        public List<HspCellAttach>[][] cellAttachsMulti=null;
        public boolean hasFormInstructions=false;
        public boolean hasBusinessRules=false;
        public boolean isValid=true;
                
        //suppression modes
        public boolean suppressedRowMode=false;
        /**
         * The six suppression flags are read by shouldSuppressRow and shouldSuppressCol on every
         * displayRow/displayCol call; applyAdHocOptions sets the four that are not 'All', and an
         * 'All' flag turns on the missing test, the zero test and the mixed test together.
         */
        public boolean suppressedColMode=false;
        public boolean suppressedZeroRowMode=false;
        public boolean suppressedZeroColMode=false;
        public boolean suppressedAllRowMode=false;
        public boolean suppressedAllColMode=false;
        
        //collaboration specific
        public Timestamp lastUpdate=null;
        /**
         * Rolling chat log appended by addChatText and trimmed to its last 2000 characters.
         */
        public StringBuffer chatText=null;
		public HashMap collaborationInfo=null;
		
		//adhoc specific
		public boolean isAdHoc=false;
		/**
		 * Toggled by enterAdHocMode and exitAdHocMode and copied by setProperties.
		 */
		private boolean inAdHocDesignMode=false;
        public boolean isShared=false;
        public boolean isEmpty=false;
        /**
         * Entries are Object[5] arrays {Timestamp, row, col, HspUser, cell} appended by
         * updateChangeList; getUpdatedCells reads from the end and relies on timestamps not
         * decreasing along the vector.
         */
        public Vector changeList=null;
		/**
		 * Set by every updateCell call, including calls that change nothing.
		 */
		public Timestamp lastModified=null;
		
		//filtering specific
		public boolean[] filterDisplayRows=null;
		/**
		 * Null when no filter is applied; otherwise one flag per row or column, false where a
		 * filter removed it. filter only re-tests entries still true, so successive filters narrow
		 * the result.
		 */
		public boolean[] filterDisplayCols=null;
		
		//freeze labels and advanced option.
		public String freezeDirection=null;
		/**
		 * freezeDirection may hold any of U, D, L and R; the start and end fields are inclusive
		 * grid indexes of the frozen band and -1 means unset. getGridView places frozen rows above
		 * or below, and frozen columns left or right, of the scrolled window.
		 */
		public int freezeRowStart=-1;
		public int freezeColStart=-1;
		public int freezeRowEnd=-1;
		public int freezeColEnd=-1;
		public boolean expandRowColUserVars=false;
		public String loadedPageString=null;
		
		//height or width changes for a row or column
		private Map<String,Integer> rowHeightMap=null;
    	/**
    	 * Built on first request by getColumnWidthsMap and getRowHeightMap and returned unchanged
    	 * by later calls; keys come from the visible header labels.
    	 */
    	private Map<String,Integer> columnWidthMap=null;
    	
		    
    	//Constructor
	public HspWebGrid(String sForm, String sPage, boolean stpOverride)
	{
		// Only names and defaults are set here; Grid stays null and both data origins stay -1
		// until the caller supplies them and calls setGrid, so methods that read the grid fail or
		// return null before then.
		FormName = sForm;
		PageName = sPage;
		this.stpOverride = stpOverride;
        Grid = (HspWebCell[][]) null;
		nRows = 0;
		nCols = 0;
		DataOrigin_r = -1;
		DataOrigin_c = -1;
                
		MinPrecision = new int[]{0, 0, 0};
		MaxPrecision = new int[]{-1, -1, -1};
		Scaling = 0;
		PlanType = -1;
		bDisplayRows = (boolean[][]) null;
		bDisplayCols = (boolean[][]) null;
		bDirty = false;
		vTPInfo = null;
		nBaseTimePeriod = 3;
		// Default labels; setPoundMissing and setNoAccess, also called from applyAdHocOptions,
		// replace them.
		sPoundMissing = "#missing";
		sNoAccess = "#noaccess";

		suppressedRowMode = false;
		suppressedColMode = false;
		suppressedZeroRowMode = false;
		suppressedZeroColMode = false;
		suppressedAllRowMode = false;
		suppressedAllColMode = false;        
	}
	
	
    public void setGrid(HspWebCell[][] newGrid) {

    	// A null argument keeps the current Grid, which is how reInitialize rebuilds the derived
    	// state without replacing the cells.
    	if (newGrid != null) Grid = newGrid;
    	if (Grid != null) {
            nRows = Grid.length;
            // nCols comes from the last row because row 0 may have a different width.
            nCols = Grid[Grid.length-1].length;
        }
                
    	// Header paths must exist before anything else, because hPC and hInLaws are keyed on Self
    	// and Super and parent links use Parent.
    	ExpandHeaderNames();
    	
        // Capacity is the number of header cells, e.g. 20 rows with 2 row-header columns plus 12
        // columns with 3 header rows gives 40 + 36 = 76. New tables drop every node from a
        // previous build.
        hPC = new Hashtable(nRows * DataOrigin_c + nCols * DataOrigin_r);
    	hInLaws = new Hashtable(nRows * DataOrigin_c + nCols * DataOrigin_r);    	
        
        // Creates one node per header cell and groups in-laws; must run before
        // createParentChildLinks, which looks nodes up by parent path.
        addParentMembers();        
        createParentChildLinks();
        
        // Allocates an empty vTPInfo list per row or column before CheckForChildren writes
        // children into it.
        SetUpTPSpreading();
        //Determine which header members have children
        CheckForChildren();
           	
        // Allocates display flags only while they are null, so a reinitialised grid keeps its
        // visibility, then reapplies the form's start-collapsed and hidden-dimension settings; it
        // needs bHasChildren from CheckForChildren.
        InitializeDisplay();
        
        // Member levels need parent links and data levels need child lists; both must be computed
        // before any indent or display level is read.
        CalculateLevelsForMembers();
        CalculateLevelsForData();
        
    	// BUVerOverride may mark cells read-only; STPOverride runs after it and, for cells whose
    	// row or column has vTPInfo children, replaces that flag with its own result.
    	BUVerOverride();
    	STPOverride();    	
    
        // These run last: initSegmentProperties uses displayRow and can hide rows and make whole
        // rows and columns read-only, overriding earlier flags.
        initAttributeDisplay();        
        initSegmentProperties();
        
      }
      
      
    /**
     * Recomputes the derived state of the current Grid; passing null to setGrid leaves Grid in
     * place.
     */
    public void reInitialize() {
    	
    	setGrid((HspWebCell[][]) null);
    
    }
      
    public boolean hasGrid() {
    	
    	return (Grid != null);
    }

    
    
    /**
     * Returns the stored row without applying the sort mapping.
     */
    public HspWebCell[] getRow(int row) {

        return getRow(row, true);
    	
    }

    
    
    /**
     * Only rows are remapped, only when sortAxis is 2 and ignoreSortFlag is false, and row 0 is
     * never remapped. Example: with sortMapping {0,1,2,5,3,4}, getRow(3, false) returns Grid[5].
     * The row array itself is returned, so changes to it change the grid.
     */
    public HspWebCell[] getRow(int row, boolean ignoreSortFlag) {

    	int newRow = 0;
    	
    	if (ignoreSortFlag || row == 0 || sortMapping == null) {
    		newRow = row;
    	} else {
    		// sort axis 2 maps rows
    		newRow = (sortAxis == 2) ? sortMapping[row] : row; 
    	}
    	
    	return Grid[newRow]; 
    	
    }
    
    
    
    /**
     * Applies the sort mapping; pass true to the three-argument form for actual grid coordinates,
     * as the spread and change-list code does.
     */
    public HspWebCell getCell(int row, int col) {

        return getCell(row, col, false);
    	
    }
    
    
    
    /**
     * Returns null instead of throwing for a null Grid or an index outside it. Bounds are checked
     * on the index passed in, before any sort mapping: row 0 against its own length and other rows
     * against nCols.
     */
    public HspWebCell getCell(int row, int col, boolean ignoreSort) {
    	
    	HspWebCell cell = null;
    	
    	if (Grid != null &&
    			row < nRows &&
    			( !(row == 0) || col < Grid[0].length ) && 
    			( !(row > 0) || col < nCols ) &&
    			row >= 0 &&
    			col >= 0 ) {
    		
    		int newRow = 0;
    		int newCol = 0;
    		// Row 0 and unsorted grids use the indexes as given; sortMapping maps header positions
    		// to themselves, so only data positions move.
    		if (ignoreSort || row == 0 || sortMapping == null) {
    			newRow = row;
    			newCol = col;
    		} else {
    			// sort axis 2 maps rows, 3 maps columns
    			newRow = (sortAxis == 2) ? sortMapping[row] : row;
    			newCol = (sortAxis == 3) ? sortMapping[col] : col;
    		}
    		
    		cell = Grid[newRow][newCol]; 
    		
    	} 
    	
    	return cell;
    	
    }
    
    
    
    /**
     * Translates a web-grid position into the form grid by aligning the two data origins. Example:
     * DataOrigin_r 4 and a form first data row of 2 give an offset of 2, so web row 7 becomes form
     * row 5; columns work the same way.
     */
    public HspFormCell getFormCell(int webRow, int webCol) {
    	
        //determine the row and col in form grid
        HspFormCell fCell = null;
        
        if ( formGrid != null ) {
			int rowOffset = DataOrigin_r - formGrid.getFirstDataRow();
			int formRow = webRow - rowOffset;
			int colOffset = DataOrigin_c - formGrid.getFirstDataCol();
			int formCol = webCol - colOffset;
			fCell = formGrid.getCell(formRow, formCol);
        }
        
        return fCell;
    	
    }
    
    
    /**
     * Defaults to HTML-escaped names and no planning bean.
     */
    public String getBasicTooltip(int row, int col, HspBaseMsgs HspMsgs) {
    	
    	return getBasicTooltip(row, col, HspMsgs, true);
    }
    
    public String getBasicTooltip(int row, int col, HspBaseMsgs HspMsgs, boolean escapeForHtml) {

    	return getBasicTooltip(row, col, HspMsgs, escapeForHtml, null);
    }
    
    public String getBasicTooltip(int row, int col, HspBaseMsgs HspMsgs, boolean escapeForHtml,
                                  HyperionPlanningBean planning) {
    	
    	// Builds the Row label followed by the display names of the visible row headers of row,
    	// then the Col label followed by the names of the visible column headers of col, each list
    	// space-separated. A part is left out entirely when no header of that kind is visible.
    	// Positions go through getCell with sorting, so display indexes are expected.
    	StringBuffer tooltip = new StringBuffer();
    	
		HspWebCell cell = null;
		
	    if (anyRowHeadersToDisplay()) {
	    	tooltip.append(HspMsgs.LABEL_Row);
	    	boolean first = true;
		      for(int c=0; c < DataOrigin_c;c++) {
		        if (displayCol(c)) {
		        	cell = getCell(row, c, false);
		    		if (cell != null) {
		    			if (!first) {
		    				tooltip.append(" ");
		    			} else {
		    				first = false;
		    			}
		    			tooltip.append(cell.getDisplayName(2, formDef, escapeForHtml, planning, null, null));
		    		}
		        }
		      }
	    }
	    
	    if (anyColHeadersToDisplay()) {
	    	tooltip.append(HspMsgs.LABEL_Col);
	    	boolean first = true;
		      // Starts at 1 because row 0 holds the static point-of-view and page cells that
		      // getGridView copies separately, not column headers.
		      for(int r=1; r < DataOrigin_r;r++) {
 		        if (displayRow(r)) {
 		        	cell = getCell(r, col, false);
 		    		if (cell != null) {
 		    			if (!first) {
 		    				tooltip.append(" ");
 		    			} else {
 		    				first = false;
 		    			}
 		    			tooltip.append(cell.getDisplayName(2, formDef, escapeForHtml, planning, null, null));
 		    		}
 		        }
		      }
	    }
	    
	    
	    return tooltip.toString();
    }
    
    
    public void InitializeDisplay() {
      
        // Allocates display flags only when null, setting every flag true and every header cell
        // expanded. With a formDef it then collapses headers with children whose dimension is not
        // marked start-expanded, and hides header rows or columns of dimensions the form hides;
        // that part is reapplied even when the arrays already existed.
        if (bDisplayRows == null) {
          // The first loop covers every row, the column-header rows included, for each row-header
          // column, so getCell(r, c) must return a cell for all of them.
          bDisplayRows = new boolean[nRows][DataOrigin_c];
          for(int r=0; r < nRows;r++) {
              for(int c=0; c < DataOrigin_c;c++) {
              bDisplayRows[r][c] = true;
                  HspWebCell cell=getCell(r,c);
                          cell.bExpanded = true;
              }
          }
        }
        
        if (bDisplayCols == null) {
          bDisplayCols = new boolean[nCols][DataOrigin_r];
          for(int c=0; c < nCols;c++) {
              for(int r=0; r < DataOrigin_r;r++) {
              bDisplayCols[c][r] = true;
                  HspWebCell cell=getCell(r,c);
                          cell.bExpanded = true;
              }
          }
        }
        if (formDef != null) {
            // Only real row headers (from DataOrigin_r) and real column headers (from
            // DataOrigin_c) are collapsed; Collapse takes care of their in-laws and descendants.
            for(int r=DataOrigin_r; r < nRows;r++) {
              for (int c = 0; c < DataOrigin_c; c++) {
	                HspWebCell cell=getCell(r,c);
					if (cell.bHasChildren && !formDef.startExpanded(cell.dimId)) {
									Collapse(r, c);
					} 
              }
            }
            for(int c=DataOrigin_c; c < nCols;c++) {
              for (int r = 0; r < DataOrigin_r; r++) {
	                HspWebCell cell=getCell(r,c);
					if (cell.bHasChildren && !formDef.startExpanded(cell.dimId)) {
									Collapse(r, c);
					} 
              }
            }
            
            //hide the headers of dimensions the form marks as hidden
            try {
            	// A column-header row is judged by its cell in the first data column; when the
            	// form hides that dimension every flag of that row in bDisplayRows is cleared, so
            	// displayRow reports it hidden.
            	for (int r = 1; r < DataOrigin_r; r++) {
					HspWebCell cell=getCell(r,DataOrigin_c);
					if (formDef.hideDimension(cell.dimId)) {
						for (int c = 0; c < bDisplayRows[r].length; c++) {
							bDisplayRows[r][c] = false;
						}
					}
				}
            } catch (Exception e) {
            	//do nothing
            }
            // Same for row-header columns, judged by their cell in the first data row. An
            // exception, such as a null cell when the grid has no data row or column, ends the
            // loop and leaves the remaining flags as they were.
            try {
				  for (int c = 0; c < DataOrigin_c; c++) {
	                HspWebCell cell=getCell(DataOrigin_r,c);
					if (formDef.hideDimension(cell.dimId)) {
						for (int r = 0; r < bDisplayCols[c].length; r++) {
							bDisplayCols[c][r] = false;
						}
					}
              }            	
            } catch (Exception e) {
            	//do nothing
            }
        }
        
	if (form != null) {
		// Negative widths from the form count by magnitude; 0 means size to fit.
		columnWidth = Math.abs(form.getColumnWidth());
		if (columnWidth == 0) columnWidth = ResizableColumn.SIZE_TO_FIT;
	}
	
    }
    

    
    private void ExpandHeaderNames() {
    	
      // Rewrites each header cell's Self, Parent and Super as colon-joined member id paths, so one
      // member shown under different outer members gets distinct keys. For a column whose header
      // rows 1, 2 and 3 hold ids 10, 20 and 30, the row-2 cell gets Super "20:10", Self "20:10:30"
      // and Parent its parentId followed by ":10:30". Ids of 0 or less are left out, and only
      // cells whose Self is already non-null are processed.
      int mbrIds[] = null;
      
      StringBuffer sbSelf = new StringBuffer();
      StringBuffer sbParent = new StringBuffer();
      
      
      for (int c = DataOrigin_c; c < nCols; c++) {
          mbrIds = new int[DataOrigin_r];
          
          // Ids are cached first so each cell's path can include the ids of the other header rows
          // of the same column.
          for (int r = 1; r < DataOrigin_r; r++) { //cache the ids
              	HspWebCell Cell = getCell(r, c);                              
              	mbrIds[r] = Cell.mbrId;
          }
          
          for(int r=1; r < DataOrigin_r; r++) {
          	HspWebCell Cell = getCell(r, c);
          		if(Cell.Self != null) {
          		    // Supporting-detail cells start Self from their CellValue, and Parent from the
          		    // existing Parent string when parentId is -1, otherwise from parentId.
          		    if (Cell.CellType == HspConstants.ESSG_DT_SUPPORTING_DETAIL) {
            				sbSelf.setLength(0);
          				sbSelf.append(Cell.CellValue);
          				sbParent.setLength(0);
          				if ( Cell.parentId == -1 ){
          					sbParent.append(Cell.Parent);
          				} else {
          					sbParent.append(Cell.parentId);
          				}
            			} else {
            				sbSelf.setLength(0);
            				sbSelf.append(Cell.mbrId);
            				sbParent.setLength(0);
            				sbParent.append(Cell.parentId);
            			}
            			// Super is captured mid-walk, so it holds the own id plus the ids of the
            			// header rows before this one, while Self and Parent receive every other
            			// row's id.
            			for(int walk=1; walk < DataOrigin_r; walk++) {
            				if ( walk == r ) {
                				Cell.Super = sbSelf.toString();
            				} else if (mbrIds[walk] > 0) {
            					sbSelf.append(":");
            					sbSelf.append(mbrIds[walk]);
            					sbParent.append(":");
            					sbParent.append(mbrIds[walk]);
            				}
            			}
      	    	    		Cell.Self = sbSelf.toString();
      	    	    		Cell.Parent = sbParent.toString();
      		}
         }
      }
      // Row headers use the same scheme across the row-header columns of each row.
      for (int r = DataOrigin_r; r < nRows; r++) {
    	  mbrIds = new int[DataOrigin_c];
          for (int c = 0; c < DataOrigin_c; c++) { //cache the ids
          	HspWebCell Cell = getCell(r, c);                              
              mbrIds[c] = Cell.mbrId;
          }
          for(int c=0; c < DataOrigin_c; c++) {
          	HspWebCell Cell = getCell(r, c);
          	if(Cell.Self != null) {
          	    if (Cell.CellType == HspConstants.ESSG_DT_SUPPORTING_DETAIL) {
                    	sbSelf.setLength(0);
      				sbSelf.append(Cell.CellValue);
      				sbParent.setLength(0);
      				if ( Cell.parentId == -1 ){
      					sbParent.append(Cell.Parent);
      				} else {
      					sbParent.append(Cell.parentId);
      				}
                } else {
                	sbSelf.setLength(0);
                	sbSelf.append(Cell.mbrId);
                	sbParent.setLength(0);
                	sbParent.append(Cell.parentId);
                }
    			for(int walk=0; walk < DataOrigin_c; walk++) {
    				if ( walk == c ) {
        				Cell.Super = sbSelf.toString();
    				} else if (mbrIds[walk] > 0) {
    					sbSelf.append(":");
    					sbSelf.append(mbrIds[walk]);
    					sbParent.append(":");
    					sbParent.append(mbrIds[walk]);
    				}
    			}
    	    		Cell.Self = sbSelf.toString();
    	    		Cell.Parent = sbParent.toString();
            	}
         }
      }

    }

    private void CheckForChildren() {  
    	// Sets bHasChildren and nChildDirection on each header cell from its hPC node: the
    	// direction is 1 when the first child lies after the parent, -1 when it lies before, and 0
    	// without children. For time-period headers it also rebuilds that column's or row's
    	// vTPInfo list from the qualifying children.
    	HspWebCell Cell = null;
       HspWebCell tpCell = null;
    	HspWebNode Node = null;
    	boolean bChildren = false;
        int nDirection = 0;
    	int ChildIndex = 0;
    	
    	// check if column header members have children
    	for(int r=1;r < DataOrigin_r;r++) {
    		for(int c=DataOrigin_c;c < nCols;c++) {
    			bChildren = false;
                nDirection=0;
    			Cell = getCell(r,c);
    			if (Cell != null && Cell.Self != null) {    				
                    double location = 1;
                    // Keys join the location double's text to the path, e.g. location 2.0 and Self
                    // "20:10" give "2.020:10"; in ad hoc mode location is 1, so the same path in
                    // different segments shares one key.
                    if (!isAdHoc) location = Cell.location;
                    
        			Node = (HspWebNode)hPC.get(location + Cell.Self);
        			if (Node != null && Node.vChildren != null && Node.vChildren.size() > 0) {
    	    				bChildren = true;
                               
    	    				if(Cell.bTimePeriod) {
					if(Node.vChildren != null) {
                        vTPInfo[c] = new Vector();
                        for(int tp=0; tp < Node.vChildren.size(); tp++) {
                        	tpCell = this.getCell(r,((Integer)Node.vChildren.elementAt(tp)).intValue());
                        	
                        	if (!tpCell.CellValue.equals(BegBalanceName) && !HspCSM.isDTSQueryType(tpCell.queryType))
                        		vTPInfo[c].addElement(Node.vChildren.elementAt(tp));
                        }
					} else
                        vTPInfo[c] = null;
    	    				}
        				// Example: a parent at column 5 whose first child is at 6 gets direction
        				// 1; with children at 2..4 it gets -1.
        				ChildIndex = ((Integer)Node.vChildren.elementAt(0)).intValue();
        				if (ChildIndex > c) {
        					nDirection = 1;
        				} else {
        					nDirection = -1;
        				}
        			}
    	    			Cell.bHasChildren = bChildren;
                        Cell.nChildDirection = nDirection;
    			}
    		}
    	}
    	
    	// check if row header members have children
    	for(int r=DataOrigin_r;r < nRows;r++) {
    		for(int c=0;c < DataOrigin_c;c++) {
    			bChildren = false;
                nDirection = 0;
    			Cell = getCell(r,c);
    			if (Cell != null && Cell.Self != null) {    				
                    double location = 1;
                    if (!isAdHoc) location = Cell.location;
                    // Supporting-detail rows are keyed with an SD prefix, their member id and
                    // supporting generation, matching the keys written by addParentMembers.
                    if (Cell.isSupporting)
                    	    Node = (HspWebNode)hPC.get(location + "SD"+ Cell.mbrId + "." + Cell.supportingGeneration + "."+ Cell.Self);
                    else 
        			Node = (HspWebNode)hPC.get(location + Cell.Self);
        			
        			if (Node != null && Node.vChildren != null && Node.vChildren.size() > 0) {
    	    				bChildren = true;
    	    				if(Cell.bTimePeriod && vTPInfo != null) {
						if(Node.vChildren != null) {
							vTPInfo[r] = new Vector();
							for(int tp=0; tp < Node.vChildren.size(); tp++) {
								   tpCell = this.getCell(((Integer)Node.vChildren.elementAt(tp)).intValue(),c);
								if (!tpCell.CellValue.equals(BegBalanceName) && !HspCSM.isDTSQueryType(tpCell.queryType))
									vTPInfo[r].addElement(Node.vChildren.elementAt(tp));
							}
						} else
							vTPInfo[r] = null;
    	    				} 
					
        				ChildIndex = ((Integer)Node.vChildren.elementAt(0)).intValue();
        				if (ChildIndex > r) {
        					nDirection = 1;
        				} else {
        					nDirection = -1;
        				}
        			}
    	    			Cell.bHasChildren = bChildren;
                        Cell.nChildDirection = nDirection;
    			}
    		}
    	}
    	

    }
    

    private void CalculateLevelsForMembers() {   
    	// Sets nLevel on each header cell to the number of ancestors reachable in hPC by following
    	// sParentName under the same location, and keeps the maximum per header column or row.
    	// Only ancestors present on the grid count, because the walk stops at the first path
    	// without a node. Example: Jan under Q1 under Year, all on the grid, gives Jan 2, Q1 1 and
    	// Year 0.
    	HspWebCell Cell = null;
    	HspWebNode Node = null;
    	String sParent = null;
    	int nL = 0;    	
    	maxRowLevels=new int[DataOrigin_c];
    	for(int c=0;c<DataOrigin_c;c++){
    		maxRowLevels[c]=0;
    	}
    	// Rows
    	for(int r=DataOrigin_r;r < nRows;r++) {
    		for(int c=0;c < DataOrigin_c;c++) {
    			Cell = getCell(r,c);
    			if (Cell.Self != null) {
    				nL = 0;
                    double location = 1;
                    if (!isAdHoc) location = Cell.location;
                    if (Cell.isSupporting) 
                    	    Node = (HspWebNode)hPC.get(location + "SD"+ Cell.mbrId + "." + Cell.supportingGeneration +"."+ Cell.Self);
                    else 
                		Node = (HspWebNode)hPC.get(location + Cell.Self);
    				if (Node != null) {
    					sParent = Node.sParentName;	
    		    		while(sParent != null) {
    		    			nL++;
    		    			// The parent walk uses location plus the plain parent path, without
    		    			// the SD prefix used for supporting rows.
    		    			Node = (HspWebNode)hPC.get(location + sParent);
    		    			if (Node != null) {
    		    				sParent = Node.sParentName;
    		    			} else {
    		    				sParent = null;
    		    			}
    		    		}
    		    		Cell.nLevel = nL;
    		    		if(nL>maxRowLevels[c]){
    		    			maxRowLevels[c]=nL;
    		    		}
    				} else {
    					Cell.nLevel = 0;
    				}
    			} else {
    				Cell.nLevel = 0;
    			}
    		}
    	}
    	maxColLevels=new int[DataOrigin_r];
    	for(int r=0;r<DataOrigin_r;r++){
    		maxColLevels[r]=0;
    	}
    	// Columns
    	for(int c=DataOrigin_c;c < nCols;c++) {
    		for(int r=1;r < DataOrigin_r;r++) {
    			Cell = getCell(r,c);
    			if (Cell.Self != null) {
    				nL = 0;
                    double location = 1;
                    if (!isAdHoc) location = Cell.location;
                    Node = (HspWebNode)hPC.get(location + Cell.Self);
    				if (Node != null) {
    					sParent = Node.sParentName;	
    		    		while(sParent != null) {
    		    			nL++;
    		    			Node = (HspWebNode)hPC.get(location + sParent);
    		    			if (Node != null) {
    		    				sParent = Node.sParentName;
    		    			} else {
    		    				sParent = null;
    		    			}
    		    		}
    		    		Cell.nLevel = nL;
    		    		if(nL>maxColLevels[r]){
    		    			maxColLevels[r]=nL;
    		    		}
    				} else {
    					Cell.nLevel = 0;
    				}
    			} else {
    				Cell.nLevel = 0;
    			}
    		}
    	}
    	
        
    }
	
    
    public int getDisplayLevel(int row, int col) {
    	
		// Indent of a header cell: adds (max level + 1) for every header row below it, or every
		// header column to its right, then its distance from its own row's or column's max level,
		// capped at 4. Example: three column-header rows with maxColLevels {0, 2, 1}: a level-0
		// cell in row 1 gets (1+1) + (2-0) = 4, a level-1 cell in row 2 gets 1-1 = 0. Data cells
		// get 0.
		HspWebCell cell = getCell(row,col);
		int displayLevel=0;
		if (row < this.DataOrigin_r) {
			for (int rr = row + 1; rr < this.DataOrigin_r; rr++) {
				displayLevel += this.maxColLevels[rr];
				displayLevel++;
			}
			displayLevel += (this.maxColLevels[row] - cell.nLevel);
		} else {
			if (col < this.DataOrigin_c) {
				for (int cc = col + 1; cc < this.DataOrigin_c; cc++) {
					displayLevel += this.maxRowLevels[cc];
					displayLevel++;
				}
				displayLevel += (this.maxRowLevels[col] - cell.nLevel);
			}
		}
		
		if (displayLevel > 4) {
			displayLevel = 4;
		}
		
	    return displayLevel;
    	
    }

	private void CalculateLevelsForData() {   
		
    	// Gives a data cell nLevel 1 when any header of its column, or failing that any header of
    	// its row, has children on the grid, and 0 otherwise.
    	HspWebCell Cell = null;
    	HspWebCell MemberCell = null;
    	HspWebNode Node = null;
    	
    	// Data cells
    	for(int r=DataOrigin_r;r < nRows;r++) {
    		for(int c = DataOrigin_c;c < nCols;c++) {  
    			Cell = getCell(r,c);
    			Cell.nLevel = 0;
    			// Check member row
    			double location = 1;
    			for(int mr=1;mr < DataOrigin_r;mr++) {
	    			MemberCell = getCell(mr,c);
	    			if(MemberCell != null && MemberCell.Self != null) {
	    				if (!isAdHoc) location = MemberCell.location;
	    				Node = (HspWebNode)hPC.get(location + MemberCell.Self);
		    			if (Node != null && Node.vChildren != null && Node.vChildren.size() > 0) {
		    				Cell.nLevel = 1;
		    				break;
		    			}
    			    }
    			}
    			if (Cell.nLevel == 0) {
	    			for(int mc = 0;mc < DataOrigin_c;mc++) {
		    			MemberCell = getCell(r,mc);
		    			if(MemberCell != null && MemberCell.Self != null) {
		    				if (!isAdHoc) location = MemberCell.location;
		    				Node = (HspWebNode)hPC.get(location + MemberCell.Self);
			    			if (Node != null && Node.vChildren != null && Node.vChildren.size() > 0) {
			    				Cell.nLevel = 1;
			    				break;
			    			}
	    			    }
	    			}
    			}
    	    			
    	    }
    	}
	
    }

	
		
    /**
     * Inverse of sortMapping, from actual index to display index; built together with it in sort.
     */
    public int reverseSortMapping[] = null;

    public boolean doesGridContainSupportingDetail()
    {
        // True as soon as one data row is a supporting-detail row.
        for (int r = DataOrigin_r; r < nRows; r++)
        {
            if (isRowSupporting(r))
            {
                return true;
            }
        }            
        return false;
    }

    public int getNumberSupportingDetailRows()
    {
        int numSupporting = 0;
        for (int r = DataOrigin_r; r < nRows; r++)
        {
            if (isRowSupporting(r))
            {
                numSupporting++;
            }         
        }            
        return numSupporting;
    }

    private boolean isRowSupporting(int r)
    {
        // A row is supporting when its cell in the last row-header column has isSupporting; with
        // no row-header column getCell returns null and the row counts as not supporting.
        HspWebCell cell = null;
        cell = getCell(r,DataOrigin_c-1);
        if (cell != null && cell.isSupporting)
        {
            return true;
        }
        return false;
    }

	private int getNonSupportingRow(int r)
    {
        // Position a row would have without the supporting rows above it. Example: r = 7 with rows
        // 4 and 5 supporting gives 5.
        int nonSupportingRow = r;
        for (int rr = r - 1; rr >= 0; rr--)
        {
            if (isRowSupporting(rr))
            {
                nonSupportingRow--;
            }
        }
        return nonSupportingRow;
    }

    /**
     * Used to set the "Expansion" or collapsed state of a grid (Used for taking two grids and matching their expansion model)
     * @param sourceGrid
     */
	public void setExpansions(HspWebGrid sourceGrid) 
    {
        // Verify that it makes sense to copy columns
        
        HspWebCell cell = null;        
        // Copies only when the layouts line up: the source is ad hoc, or it is the same form with
        // as many rows as this grid minus its supporting rows, and both grids share column count
        // and data origins; otherwise nothing changes.
        boolean containsSupporting = doesGridContainSupportingDetail();
        int numberSupporting = containsSupporting ? getNumberSupportingDetailRows() : 0;
        if ( (sourceGrid.isAdHoc || (sourceGrid.FormName.equals(FormName) && sourceGrid.nRows == nRows - numberSupporting)) &&            
        	sourceGrid.nCols == nCols &&
            sourceGrid.DataOrigin_c == DataOrigin_c &&
            sourceGrid.DataOrigin_r == DataOrigin_r) 
        {
        	// Start by marking everything as displayed in the bDisplayRows/Cols arrays
        	for (int i = 0; i < bDisplayRows.length; i++) 
        	{
        		for (int j = 0; j < bDisplayRows[i].length; j++) 
        		{
        			bDisplayRows[i][j] = true;
        		}
        	}
        	for (int i = 0; i < bDisplayCols.length; i++) 
        	{
        		for (int j = 0; j < bDisplayCols[i].length; j++) 
        		{
        			bDisplayCols[i][j] = true;
        		}
        	}
            
            // All row headers should be expanded
            for (int r = 0; r < nRows; r++)
            {
                for (int c = 0; c < DataOrigin_c; c++)
                {
                    cell = getCell(r,c);
                    if (cell != null)
                    {
                        cell.bExpanded = true;
                    }
                }
            }
        
            // All column headers should be expanded
            for (int r = 0; r < DataOrigin_r; r++)
            {
                for (int c = 0; c < nCols; c++)
                {
                    cell = getCell(r,c);
                    if (cell != null)
                    {
                        cell.bExpanded = true;
                    }
                }
            }
            
            // Collapse every row header with children whose counterpart in the source grid is collapsed.
            for (int r = 0; r < nRows; r++)
            {
            	// Supporting rows have no counterpart in the source and keep the expanded state
            	// just set.
            	if (!isRowSupporting(r)) {
            		// Corresponding row in the source grid, which has no supporting detail rows
            		int nonSupportRow = getNonSupportingRow(r);
            		for (int c = 0; c < DataOrigin_c; c++)
            		{
            			cell = getCell(r,c);
            			if (cell.bHasChildren)
            			{
            				HspWebCell sourceCell = sourceGrid.getCell(nonSupportRow,c);
            				if (!sourceCell.bExpanded)
            				{
            					Collapse(r,c);
            				}
            			}
            		}
            	}           
            }
        
            // Same for the column headers
            for (int r = 0; r < DataOrigin_r; r++)
            {
                for (int c = 0; c < nCols; c++)
                {
                    cell = getCell(r,c);
                    if (cell.bHasChildren)
                    {
                        HspWebCell sourceCell = sourceGrid.getCell(r,c);
                        if (!sourceCell.bExpanded)
                        {
                            Collapse(r,c);
                        }
                    }
                }
            }
        }
    }

    public void Collapse(int r, int c)
    {
        // Collapses the header at (r, c) together with every in-law sharing its Super: each is
        // marked not expanded and its direct children are hidden at that header level. A header
        // without an hInLaws entry or without children is left alone.
        HspWebCell  Cell = null;
        HspWebNode  Node = null;
        Vector      vInLaws;

        int         nChildren = 0;
        int         nChildIdx = -1;
        int         inLawIdx  = -1;

        Cell     = getCell(r,c);
        vInLaws  = (Vector)hInLaws.get(Cell.Super);

        if (vInLaws != null)
        {
            for (int i = 0; i < vInLaws.size(); i++)
            {
                inLawIdx = ((Integer)vInLaws.elementAt(i)).intValue();

                // Column headers hide child columns at header row r; every other position is
                // handled as a row header and hides child rows at header column c.
                if (r < DataOrigin_r && c >= DataOrigin_c)
                {
                    Cell = getCell(r,inLawIdx);

                    if (Cell!=null && Cell.bHasChildren)
                    {
                        Cell.bExpanded = false;

                        double location = 1;
                        if (isAdHoc == false)
                        {
                            location = Cell.location;
                        }

                        // Could be an in-law of a bottom up cell and might not actually have a parent
                        if (Cell.isSupporting)
                        {
                            Node = (HspWebNode)hPC.get(location + "SD" + Cell.mbrId + "." + Cell.supportingGeneration + "." + Cell.Self);
                        }
                        else
                        {
                            Node = (HspWebNode)hPC.get(location + Cell.Self);
                        }

                        if (Node != null)
                        {
                            nChildren = Node.vChildren.size();
                            for (int child = 0; child < nChildren; child++)
                            {
                                nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                                setDisplayCol(nChildIdx, r, false);

                                // Only the clicked cell recurses; that is enough, because each
                                // child's in-laws under the other outer members share the child's
                                // Super and are collapsed by the recursive call.
                                if (inLawIdx == c)
                                {
                                    Collapse(r,nChildIdx);
                                }
                            }
                        }
                    }
                }
                else
                {
                    Cell = getCell(inLawIdx,c);

                    if (Cell!=null && Cell.bHasChildren)
                    {
                        Cell.bExpanded = false;

                        double location = 1;
                        if (isAdHoc == false)
                        {
                            location = Cell.location;
                        }

                        if (Cell.isSupporting)
                        {
                            Node = (HspWebNode)hPC.get(location + "SD" + Cell.mbrId + "." + Cell.supportingGeneration + "." + Cell.Self);
                        }
                        else
                        {
                            Node = (HspWebNode)hPC.get(location + Cell.Self);
                        }

                        if (Node != null)
                        {
                            nChildren = Node.vChildren.size();
                            for (int child = 0; child < nChildren; child++)
                            {
                                nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                                setDisplayRow(nChildIdx, c, false);

                                if (inLawIdx == r)
                                {
                                    Collapse(nChildIdx,c);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void Expand(HspWebCell contextCell)
    {
        // Finds the header cell matching the given cell's dimension, member and location and
        // expands it. getCell is called with sorting ignored, so the index found is an actual grid
        // position; only the first match is expanded.
        int searchRow = contextCell.row;
        int searchCol = contextCell.col;
        HspWebCell check = null;

        // Column headers sit above DataOrigin_r, so they are searched along the same header row;
        // row headers are searched down the same header column.
        if (searchRow < DataOrigin_r)
        {
            for (int c = DataOrigin_c; c < nCols; c++)
            {
                check = getCell(searchRow,c,true);
                if (     check != null 
                      && check.dimId == contextCell.dimId
                      && check.mbrId == contextCell.mbrId
                      && check.location == contextCell.location)
                {
                    Expand(searchRow,c);
                    return;
                }
            }
        }
        else
        {           
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                check = getCell(r,searchCol,true);
                if (     check != null 
                      && check.dimId == contextCell.dimId
                      && check.mbrId == contextCell.mbrId
                      && check.location == contextCell.location )
                {
                    Expand(r,searchCol);
                    break;
                }
            }
        }
    }

    public void Expand(int r, int c)
    {
        // Opens one level: every in-law is marked expanded and its direct children are shown,
        // while deeper descendants keep their own flags, so a child collapsed earlier stays
        // collapsed. The cell's Super is expected to have an hInLaws entry, which addParentMembers
        // creates for each header cell with Self and CellValue set.
        HspWebCell  Cell = null;
        HspWebNode  Node = null;
        Vector      vInLaws = null;
        int         nChildren = 0;
        int         nChildIdx = -1;
        int         inLawIdx  = -1;

        Cell = getCell(r,c);
        vInLaws = (Vector)hInLaws.get(Cell.Super);

        for (int i = 0; i < vInLaws.size(); i++)
        {
            inLawIdx = ((Integer)vInLaws.elementAt(i)).intValue();

            if (r < DataOrigin_r && c >= DataOrigin_c)
            {
                Cell = getCell(r,inLawIdx);
                Cell.bExpanded = true;

                // Children are shown only when the in-law itself is visible at this header level;
                // an in-law under a collapsed ancestor is marked expanded but its children stay
                // hidden.
                if (Cell.bHasChildren && displayCol(inLawIdx,r))
                {
                    double location = 1;
                    if (isAdHoc == false)
                    {
                        location = Cell.location;
                    }

                    Node = (HspWebNode)hPC.get(location + Cell.Self);
                    nChildren = Node.vChildren.size();
                    for (int child = 0; child < nChildren; child++)
                    {
                        nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                        setDisplayCol(nChildIdx,r,true);
                    }
                }    
            }
            else
            {
                Cell = getCell(inLawIdx,c);
                Cell.bExpanded = true;

                if (Cell.bHasChildren && displayRow(inLawIdx,c))
                {
                    double location = 1;
                    if (isAdHoc == false)
                    {
                        location = Cell.location;
                    }

                    Node = (HspWebNode)hPC.get(location + Cell.Self);
                    nChildren = Node.vChildren.size();
                    for (int child = 0; child < nChildren; child++)
                    {
                        nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                        setDisplayRow(nChildIdx,c,true);
                    }
                }
            }
        }
    }

    public Vector getChildren(int row, int col)
    {
        // Returns the Integer child indexes from the header's hPC node, or null when no node
        // matches; coordinates are actual grid positions and the key is location plus Self without
        // the SD prefix.
        HspWebCell Cell = getCell(row,col,true);
        double location = 1;
        if (isAdHoc == false)
        {
            location = Cell.location;
        }
        HspWebNode Node = (HspWebNode)hPC.get(location + Cell.Self);

        if (Node != null)
        {
            return Node.vChildren;
        }
        else
        {
            return null;
        }
    }

    private void SetUpTPSpreading()
    {
        // Allocates one empty child list per column (axis 3) or per row (axis 2); Vector(0, 3)
        // starts empty and grows by 3. For any other axis vTPInfo is left as it was, which is null
        // after construction.
        if (nTPDimAxis == 3)
        {
            vTPInfo = new Vector[nCols];
        }
        else if (nTPDimAxis == 2)
        {
            vTPInfo = new Vector[nRows];
        }

        if (vTPInfo != null)
        {
            for (int walk = 0; walk < vTPInfo.length; walk++)
            {
                vTPInfo[walk] = new Vector(0,3);
            }
        }
    }
    
	public int[] getTPParents()
	{
		// Returns, per display index along nTPDimAxis, the display index of its parent or -1. The
		// child is mapped to its actual index through sortMapping, its parent found by scanning
		// the vTPInfo lists, and the parent mapped back through reverseSortMapping, both only when
		// the sort axis equals nTPDimAxis. Example without sort: vTPInfo[5] = {2,3,4} gives
		// entries 2, 3 and 4 the value 5. Null when vTPInfo is null.
		if (vTPInfo == null)
        {
            return null;
        }

		int aParents[] = new int[vTPInfo.length];
		for (int i = 0; i < aParents.length; i++)
		{
			aParents[i] = -1;
		}
		for (int childDisplayIndex = 0; childDisplayIndex < aParents.length; childDisplayIndex++)
		{
			int actualChildIndex = childDisplayIndex;
			if ((sortMapping != null) && (sortMapping.length > 0) &&
				(sortAxis == nTPDimAxis))
				actualChildIndex = sortMapping[childDisplayIndex];
			
			for (int actualParentIndex = 0; actualParentIndex < aParents.length; actualParentIndex++)
			{
				if (vTPInfo[actualParentIndex] != null)
				{
					// new Integer works with contains because Vector compares with equals; the
					// first list containing the child wins.
					if (vTPInfo[actualParentIndex].contains(new Integer(actualChildIndex)))
					{
						int parentDisplayIndex = actualParentIndex;
						if ((reverseSortMapping != null) && (reverseSortMapping.length > 0) &&
							(sortAxis == nTPDimAxis))
							parentDisplayIndex = reverseSortMapping[actualParentIndex];
						
						aParents[childDisplayIndex] = parentDisplayIndex;
						break;
					}
				}
			}
		}
		return aParents;
	}
	
	public int[][] getTPChildren()
	{
		// Reverse view of getTPParents: for each display index, the display indexes of its
		// children, or null without children. Example without sort: vTPInfo[5] = {2,3,4} gives
		// index 5 the array {2,3,4}.
		if (vTPInfo == null)
        {
            return null;
        }

		int aChildren[][] = new int[vTPInfo.length][];
		for (int parentDisplayIndex = 0; parentDisplayIndex < aChildren.length; parentDisplayIndex++)
		{
			int parentActualIndex = parentDisplayIndex;
			if ((sortMapping != null) && (sortMapping.length > 0) &&
				(sortAxis == nTPDimAxis))
				parentActualIndex = sortMapping[parentDisplayIndex];
			
			if ((vTPInfo[parentActualIndex] != null) && (vTPInfo[parentActualIndex].size() > 0))
			{
				aChildren[parentDisplayIndex] = new int[vTPInfo[parentActualIndex].size()];
				for (int j = 0; j < vTPInfo[parentActualIndex].size(); j++)
				{
					int childActualIndex = (Integer)vTPInfo[parentActualIndex].elementAt(j);
					int childDisplayIndex = childActualIndex;
					if ((reverseSortMapping != null) && (reverseSortMapping.length > 0) &&
						(sortAxis == nTPDimAxis))
						childDisplayIndex = reverseSortMapping[childActualIndex];
					
					aChildren[parentDisplayIndex][j] = childDisplayIndex;
				}
			}
			else
				aChildren[parentDisplayIndex] = null;
		}
		return aChildren;
	}

    private void BUVerOverride()
    {
        // For each data cell, bLevelZero becomes true only when every header of its column and row
        // that is not a time-period member is itself level zero; time-period headers do not affect
        // it. A data cell that ends up not level zero and carries bBUVersion is made read-only;
        // read-only flags are not cleared here.
        boolean  bLZ = true;
        boolean  bAllLevelZero = true;
        HspWebCell cell = null;

        for (int r = DataOrigin_r; r < nRows; r++)
        {
            for (int c = DataOrigin_c; c < nCols; c++)
            {
                bLZ = true;
                bAllLevelZero = true;
                for (int rr = 1; rr < DataOrigin_r; rr++)
                {
                    cell = getCell(rr,c);

                    if (!cell.bTimePeriod && !cell.bLevelZero)
                    {
                        bLZ = false;
                        bAllLevelZero = false;
                        break;
                    }

                    if (cell.bTimePeriod && !cell.bLevelZero)
                    {
                        bAllLevelZero = false;
                    }
                }

                // The row headers are checked only when the column headers passed.
                if (bLZ)
                {
                    for (int cc = 0; cc < DataOrigin_c; cc++)
                    {
                        cell = getCell(r,cc);

                        if (!cell.bTimePeriod && !cell.bLevelZero)
                        {
                            bLZ = false;
                            bAllLevelZero = false;
                            break;
                        }

                        if (cell.bTimePeriod && !cell.bLevelZero)
                        {
                            bAllLevelZero = false;
                        }
                    }
                }

                cell = getCell(r,c);
                cell.bLevelZero = bLZ;

                if (bLZ == false)
                {
                    if (cell.bBUVersion)
                    {
                        cell.bReadOnly = true;
                    }
                }
            }
        }
    }

    /**
     * Sets Readonly on STP data cells that have children (Applies to STP grids only)
     * - Applies the rule of the cell's flow type, recursively through its descendants
     * - Without stpOverride such cells are made editable
     */
    private void STPOverride()
    {
        // Candidates are data cells whose column (axis 3) or row (axis 2) has a non-empty vTPInfo
        // list; other cells keep their flags. Example with stpOverride and flow type 1: Q1 over
        // Jan (editable), Feb and Mar (read-only) follows Jan and becomes editable, while flow
        // type 2 follows Mar and becomes read-only.
        boolean isSTP = false;

        if (nTPDimAxis == 3 || nTPDimAxis == 2)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                for (int c = DataOrigin_c; c < nCols; c++)
                {
                    isSTP = false;
                    if (nTPDimAxis == 3)
                    {
                        if (vTPInfo[c] != null)
                        {
                            if (vTPInfo[c].size() > 0)
                            {
                                isSTP = true;
                            }
                        }
                    }
                    else if (nTPDimAxis == 2)
                    {
                        if (vTPInfo[r] != null)
                        {
                            if (vTPInfo[r].size() > 0)
                            {
                                isSTP = true;
                            }
                        }
                    }

                    if (isSTP)
                    {
                            HspWebCell Cell = getCell(r,c);
                            if (Cell != null)
                            {
                                if (stpOverride)
                                {
                                    switch (Cell.nFlowType)
                                    {
                                        case 1: // First child: readonly if the first descendants down the chain are readonly
                                            Cell.bReadOnly = areFirstDescendantsReadOnly(r,c);
                                            break;
                                        case 2: // Last child: readonly if the last descendants down the chain are readonly
                                            Cell.bReadOnly = areLastDescendantsReadOnly(r,c);
                                            break;
                                        default: // All Other Types (All descendants need to be readonly)
                                            Cell.bReadOnly = areAllDescendantsReadOnly(r,c);
                                    }
                                }
                                // Make sure cell is editable, if stpOverride is not set!
                                else
                                {
                                    Cell.bReadOnly = false;
                                }
                            }
                    }
                }
            }
        }
    }

    private boolean areFirstDescendantsReadOnly(int r, int c)
    {
        // Follows only the first child at each level down to a cell without children; that leaf
        // counts as read-only when bReadOnly or hasSupportingDetail is set. Every parent on the
        // chain, not only the starting cell, has bReadOnly overwritten with the result, while the
        // leaf keeps its flag.
        Vector children = null;
        boolean allRO = true;
        HspWebCell cell = getCell(r,c);
        HspWebCell childCell = null;

        if (cell != null)
        {
            if (nTPDimAxis == 3)
            {
                children = vTPInfo[c];
            }
            else if (nTPDimAxis == 2)
            {
                children = vTPInfo[r];
            }

            if (children == null || children.size() == 0)
            {
                // At leaf of tree, check this cell's readonly status
                allRO = cell.bReadOnly || cell.hasSupportingDetail;
            }
            else
            {
                int childIdx = ((Integer)children.firstElement()).intValue();

                if (nTPDimAxis == 3)
                {
                    childCell = getCell(r,childIdx);
                    if (childCell != null)
                    {
                        allRO = areFirstDescendantsReadOnly(r,childIdx);
                    }
                }
                else
                {
                    childCell = getCell(childIdx,c);
                    if (childCell != null)
                    {
                        allRO = areFirstDescendantsReadOnly(childIdx,c);
                    }
                }

                // First descendants readonly, all the way until leaf of tree, set parent cell as readonly
                cell.bReadOnly = allRO;
            }
        }
        return allRO;
    }

    private boolean areLastDescendantsReadOnly(int r, int c)
    {
        // Same as areFirstDescendantsReadOnly, following the last child at each level instead.
        Vector children = null;
        boolean allRO = true;
        HspWebCell cell = getCell(r,c);
        HspWebCell childCell = null;

        if (cell != null)
        {
            if (nTPDimAxis == 3)
            {
                children = vTPInfo[c];
            }
            else if (nTPDimAxis == 2)
            {
                children = vTPInfo[r];
            }

            if (children == null || children.size() == 0)
            {
                // At leaf of tree, check this cell's readonly status
                allRO = cell.bReadOnly || cell.hasSupportingDetail;
            }
            else
            {
                int childIdx = ((Integer)children.lastElement()).intValue();

                if (nTPDimAxis == 3)
                {
                    childCell = getCell(r,childIdx);
                    if (childCell != null)
                    {
                        allRO = areLastDescendantsReadOnly(r,childIdx);
                    }
                }
                else
                {
                    childCell = getCell(childIdx,c);
                    if (childCell != null)
                    {
                        allRO = areLastDescendantsReadOnly(childIdx,c);
                    }
                }

                // Last descendants readonly, all the way until leaf of tree, set parent cell as readonly
                cell.bReadOnly = allRO;
            }
        }
        return allRO;
    }

    private boolean areAllDescendantsReadOnly(int r, int c)
    {
        // A parent is read-only only when every child subtree is. The loop stops at the first
        // editable subtree, so later siblings are not visited and their intermediate parents keep
        // the flags they had.
        Vector children = null;
        boolean allRO = true;
        HspWebCell cell = getCell(r,c);
        HspWebCell childCell = null;

        if (cell != null)
        {
            if (nTPDimAxis == 3)
            {
                children = vTPInfo[c];
            }
            else if (nTPDimAxis == 2)
            {
                children = vTPInfo[r];
            }

            if (children == null || children.size() == 0)
            {
                // At leaf of tree, check this cell's readonly status
                allRO = cell.bReadOnly || cell.hasSupportingDetail;
            }
            else
            {
                for (int i = 0; i < children.size(); i++)
                {
                    int childIdx = ((Integer)children.elementAt(i)).intValue();

                    if (nTPDimAxis == 3)
                    {
                        childCell = getCell(r,childIdx);
                        if (childCell != null)
                        {
                            if (!areAllDescendantsReadOnly(r,childIdx))
                            {
                                allRO = false;
                                break;
                            }
                        }
                    }
                    else
                    {
                        childCell = getCell(childIdx,c);
                        if (childCell != null)
                        {
                            if (!areAllDescendantsReadOnly(childIdx,c))
                            {
                                allRO = false;
                                break;
                            }
                        }
                    }
                }

                // All descendants readonly, all the way until leaf of tree, set parent cell as readonly
                // If any descendant not readonly, then parent not readonly
                cell.bReadOnly = allRO;
            }
        }

        return allRO;
    }

    public boolean isCellVisibleForValidations(int r, int c)
    {
        // Unlike displayRow and displayCol, ignores collapse and hidden-dimension flags: a cell
        // counts as visible unless a filter removes its row or column, suppression hides it, or
        // the first row-header cell of its row or the first column-header cell of its column has a
        // hidden segment. Indexes are actual grid positions.
        boolean isVisible = true;
        if (filterDisplayRows != null && filterDisplayRows[r] == false)
        {
            isVisible = false;
        }
        else if (filterDisplayCols != null && filterDisplayCols[c] == false)
        {
            isVisible = false;
        }
        else if (shouldSuppressRow(r))
        {
            isVisible = false;
        }
        else if (shouldSuppressCol(c))
        {
            isVisible = false;
        }
        else
        {
            // a hidden segment on the row or column header hides the cell
            HspWebCell rowCell = getCell(r, 0);
            if (rowCell != null && rowCell.isSegmentHidden())
            {
            	isVisible = false;
            }
            HspWebCell colCell = getCell(1, c);
            if (colCell !=  null && colCell.isSegmentHidden())
            {
            	isVisible = false;
            }
        }
        return isVisible;
    }

    public boolean displayRow(int r)
    {
        // Takes a display index and maps it through sortMapping when rows are sorted. A row is
        // shown only if every row-header flag is true, it is not filtered out and it is not
        // suppressed; indexes at or past nRows are hidden.
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
        }
        boolean showIt = true;
        if (r < nRows)
        {
            // To determine wether to show a row, iterate through columns and make sure all are shown (there could be dup. storage (in-laws) entailing it)
            for (int c = 0; c < DataOrigin_c; c++)
            {
                if (bDisplayRows[r][c] == false || (filterDisplayRows != null && filterDisplayRows[r] == false))
                {
                    showIt = false;
                    break;
                }
            }            
            return showIt && !shouldSuppressRow(r);
        }
        else
        {        
            // row is not visible      
            return false;
        }
    }

    public boolean shouldSuppressRow(int r)
    {
        // Runs up to three tests on the data cells of actual row r: every cell missing (missing
        // mode or All), every cell zero (zero mode or All), and, only in All mode, every cell
        // either missing or zero. Example: "#missing", "0", "0" fails the first two tests but
        // passes the third, so only All mode suppresses it. With no data columns every enabled
        // test passes.
        boolean shouldSuppress = true;
        if (suppressedRowMode || suppressedAllRowMode)
        {
            for (int col = DataOrigin_c; col < nCols; col++)
            {
                if (!missing(r,col)) // cell not equal to "#missing"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedZeroRowMode || suppressedAllRowMode)
        {
            for (int col = DataOrigin_c; col < nCols; col++)
            {
                if (!isZero(r,col)) // cell not equal to "0"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedAllRowMode)
        {
            for (int col = DataOrigin_c; col < nCols; col++)
            {
                if (!isZero(r,col) && !missing(r,col)) // cell not equal to "0" or "#missing"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
            else
                return false;
        }
        return false;
    }

    public boolean displayRow(int r, int c)
    {
        // Raw flag for one row-header column; only the row index is mapped.
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
        }
        return bDisplayRows[r][c];
    }

    public void setDisplayRow(int r, int c, boolean set)
    {
        // Both indexes are mapped, which leaves the header column unchanged because sortMapping
        // maps positions below DataOrigin_c to themselves.
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        bDisplayRows[r][c] = set;
    }

    public boolean lastVisibleColHeaderRow(int r)
    {
        // True when row r is visible and no later column-header row is.
        boolean isLast = false;
        if (displayRow(r))
        {
            isLast = true;
            for (int row = r + 1; row < DataOrigin_r; row++)
            {
                if (displayRow(row))
                {
                    isLast = false;
                    break;
                }
            }
        }
        return isLast;
    }

    public boolean displayCol(int c)
    {
        // Column counterpart of displayRow: maps through sortMapping when columns are sorted,
        // requires every column-header flag, the filter and suppression to allow the column, and
        // hides indexes at or past nCols.
        if (sortMapping != null)
        {
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        boolean showIt = true;
        if (c < nCols)
        {
            // To determine wether to show a col, iterate through rows and make sure all are shown (there could be dup. storage (in-laws) entailing it)
            for (int r = 0; r < DataOrigin_r; r++)
            {
                if (bDisplayCols[c][r] == false || (filterDisplayCols != null && filterDisplayCols[c] == false))
                {
                    showIt = false;
                    break;
                }
            }            
            return showIt && !shouldSuppressCol(c);
        }
        else
        {
            // col is not visible      
            return false;
        }
    }

    public boolean shouldSuppressCol(int c)
    {
        // Column counterpart of shouldSuppressRow, testing the data rows of actual column c.
        boolean shouldSuppress = true;
        if (suppressedColMode || suppressedAllColMode)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                if (!missing(r,c)) // cell not equal to "#missing"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedZeroColMode || suppressedAllColMode)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                if (!isZero(r,c)) // cell not equal to "0"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedAllColMode)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                if (!missing(r,c) && !isZero(r,c)) // cell not equal to "#missing" or "0"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
            else
                return false;
        }
        return false;
    }

    public boolean displayCol(int c, int r)
    {
        // Raw flag for one column-header row; only the column index is mapped.
        if (sortMapping != null)
        {
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        return bDisplayCols[c][r];
    }

    public void setDisplayCol(int c, int r, boolean set)
    {
        // Both indexes are mapped; the header row maps to itself since sortMapping is the identity
        // below DataOrigin_r.
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        bDisplayCols[c][r] = set;
    }


  public int getNumDisplayedRows()
  {
    // Counts display indexes of data rows that displayRow reports visible.
    int nDisplayed = 0;
    for(int r = this.DataOrigin_r; r < this.nRows; r++)
    {
      if(this.displayRow(r))
        nDisplayed++;
    }
    return nDisplayed;
  }

  public int getNumDisplayedCols()
  {
    int nDisplayed = 0;
    for(int c = this.DataOrigin_c; c < this.nCols; c++)
    {
      if(this.displayCol(c))
        nDisplayed++;
    }
    return nDisplayed;
  }

  public int getNumCols(int row)
  {
    // Width of the stored row behind a display index; any exception, such as an index outside
    // Grid, falls back to nCols.
    try
    {
      if(sortAxis == 2 && sortMapping != null) //rows are reordered when sorted,
                                              //so map the row index first
        return Grid[sortMapping[row]].length;
      return Grid[row].length;
    }
    catch(Exception ex)
    {
      return this.nCols;
    }
  }

  public int getValidDataRows()
  {
    // Counts every data row, hidden ones included, unless none is visible, in which case it
    // returns 0.
    if(allRowsHidden()) return 0;
    int validRows = this.nRows - this.DataOrigin_r;
    return validRows;
  }

  private boolean allRowsHidden()
  {
  	for(int r = this.DataOrigin_r; r < this.nRows; r++)
  	{
  	  if(displayRow(r)) return false;
    }
    return true;
  }

  public int getValidDataColumns()
  {
    // Data columns minus the trailing ones whose cell in the last row is blank, scanning from the
    // right and stopping at the first non-blank cell; ad hoc grids whose options turn off
    // navigation with data keep the full count. Example: 10 columns, DataOrigin_c 2 and last-row
    // cells 8 and 9 blank give 6. Returns 0 when no column is visible.
    com.brinera.planning.olap.HspWebCell cell = null;
    if(allColsHidden()) return 0;
    int nValid = this.nCols - this.DataOrigin_c;
    if(isAdHoc && form != null && form.getAdHocOptions() != null
        && !form.getAdHocOptions().isNavigateWithData())
      return nValid;
    int r = this.nRows - 1;
    for (int c = this.nCols - 1; c >= this.DataOrigin_c; c--)
    {
      cell = getCell(r, c);
      if(cell.CellType == HspConstants.ESSG_DT_BLANK)
        nValid--;
      else
        break;
    }
    return nValid;
  }

  private boolean allColsHidden()
  {
    // Bounded by bDisplayCols.length, which equals nCols once InitializeDisplay has allocated it.
    for (int c = this.DataOrigin_c; c < bDisplayCols.length; c++)
    {
      if(displayCol(c)) return false;
    }
    return true;
  }


  public int getFirstVisibleRow()
  {
    // First visible data row by display index, or DataOrigin_r when none is visible or the display
    // flags are not allocated.
    int vr = this.DataOrigin_r;
    if(bDisplayRows != null)
    {
      while(vr < bDisplayRows.length && !displayRow(vr)) vr++;
      if(vr >= nRows)
        return this.DataOrigin_r;
      else
        return vr;
    }
    return vr;
  }

  public int getNthRow(int row)
  {
    // Zero-based position of row among visible data rows, i.e. the visible rows before it.
    // Example: DataOrigin_r 3 and row 7 with row 5 hidden gives 3.
    int nth = 0;
    for(int r = this.DataOrigin_r; r < row; r++)
    {
      if(this.displayRow(r)) nth++;
    }
    return nth;
  }

  public int getFirstVisibleCol()
  {
    // Column counterpart of getFirstVisibleRow.
    int vc = this.DataOrigin_c;
    if(bDisplayCols != null)
    {
      while(vc < bDisplayCols.length && !displayCol(vc)) vc++;
      if(vc >= nCols)
        return this.DataOrigin_c;
      else
        return vc;
    }
    return vc;
  }

  public int getNthCol(int col)
  {
    // Number of visible data columns before col.
    int nth = 0;
    for (int c = this.DataOrigin_c; c < col; c++)
    {
      if(this.displayCol(c)) nth++;
    }
    return nth;
  }

  public int getVisibleRowCount()
  {
    // Visible data rows; 0 when the display flags are not allocated.
    int vr = 0;
    if(bDisplayRows != null)
    {
      for (int r = this.DataOrigin_r; r < bDisplayRows.length; r++)
      {
        if(displayRow(r)) vr++;
      }
    }
    return vr;
  }

  public int getVisibleColCount()
  {
    int vc = 0;
    if(bDisplayCols != null)
    {
      for (int c = this.DataOrigin_c; c < bDisplayCols.length; c++)
      {
        if(displayCol(c)) vc++;
      }
    }
    return vc;
  }

  public int getLastVisibleRow()
  {
    // Walks up from the last row to a visible one but stops at DataOrigin_r, so DataOrigin_r is
    // returned when everything is hidden.
    int vr = this.nRows - 1;
    if(bDisplayRows != null)
    {
      while(vr > this.DataOrigin_r && vr < bDisplayRows.length && !displayRow(vr)) vr--;
    }
    return vr;
  }

  public int getLastVisibleCol()
  {
    // Column counterpart of getLastVisibleRow.
    int vc = this.nCols - 1;
    if(bDisplayCols != null)
    {
      while(vc > this.DataOrigin_c && vc < bDisplayCols.length && !displayCol(vc)) vc--;
    }
    return vc;
  }

  private void addParentMembers()
  {
    // Creates one HspWebNode per header cell with both Self and CellValue set and stores it in
    // hPC, where a later cell with the same key replaces the earlier node. Each cell's index is
    // appended to the hInLaws list for its Super, so lists hold row indexes (row headers) or
    // column indexes (column headers) in ascending order.
    HspWebCell Cell = null;
    HspWebNode Node = null;
    java.util.Vector InLaws = null;
    Object hReturn = null;

    for (int r = this.DataOrigin_r; r < nRows; r++)
    {
      for (int c = 0; c < this.DataOrigin_c; c++)
      {
        Cell = getCell(r, c);
        if (Cell.Self != null && Cell.CellValue != null)
        {
           double location = 1;
          if(!isAdHoc) location = Cell.location;
          Node = new HspWebNode(r, c);
          if (Cell.isSupporting)
            hPC.put(location + "SD" + Cell.mbrId + "." + Cell.supportingGeneration + "." + Cell.Self, Node);
          else
            hPC.put((location + Cell.Self), Node);
          hReturn = hInLaws.get(Cell.Super);
          if (hReturn == null)
          {
            InLaws = new java.util.Vector();
            InLaws.addElement(new Integer(r));
            hInLaws.put(Cell.Super, InLaws);
          }
          else
          {
            InLaws = (java.util.Vector) hReturn;
            InLaws.addElement(new Integer(r));
          }
        }
      }
    }

    // Column headers go into the same tables; their keys carry no SD prefix.
    for (int c = this.DataOrigin_c; c < nCols; c++)
    {
      for (int r = 1; r < this.DataOrigin_r; r++)
      {
        Cell = getCell(r, c);
        if (Cell.Self != null && Cell.CellValue != null)
        {
          double location = 1;
          if(!isAdHoc) location = Cell.location;
          Node = new HspWebNode(r, c);
          hPC.put((location + Cell.Self), Node);
          hReturn = hInLaws.get(Cell.Super);
          if (hReturn == null)
          {
            InLaws = new java.util.Vector();
            InLaws.addElement(new Integer(c));
            hInLaws.put(Cell.Super, InLaws);
          }
          else
          {
            InLaws = (java.util.Vector) hReturn;
            InLaws.addElement(new Integer(c));
          }
        }
      }
    }
  }


  private void createParentChildLinks()
  {
    // Connects each header node to the node under location plus its Parent path and registers the
    // cell as that node's child, recording the parent's column for column headers and its row for
    // row headers. Cells with no parent node on the grid stay roots, and cells whose parentId is 2
    // are not linked.
    HspWebCell Cell = null;
    HspWebNode SelfNode = null;
    HspWebNode ParentNode = null;

    for (int c = this.DataOrigin_c; c < this.nCols; c++)
    {
      for (int r = 1; r < this.DataOrigin_r; r++)
      {
        Cell = getCell(r, c);
        if (Cell.Self == null)
          continue;
        double location = 1.0;
        if(!isAdHoc) location = Cell.location;
        SelfNode = (HspWebNode) hPC.get(location + Cell.Self);
        if (SelfNode == null)
          continue;
        ParentNode = null;
        if (Cell.Parent!=null && Cell.parentId != 2)
          ParentNode = (HspWebNode) hPC.get(location+ Cell.Parent);
        if (ParentNode != null)
        {
          SelfNode.setParent(ParentNode.nCol, Cell.Parent);
          ParentNode.addChild(c, Cell.Self);
        }
      }
    }

    for (int r = this.DataOrigin_r; r < this.nRows; r++)
    {
      for (int c = 0; c < this.DataOrigin_c; c++)
      {
        Cell = getCell(r, c);
        if (Cell.Self == null)
          continue;
        double location = 1.0;
        if(!isAdHoc) location = Cell.location;
        // Supporting rows look up their own node with the SD key but find their parent through the
        // plain Parent path.
        if (Cell.isSupporting)
          SelfNode = (HspWebNode) hPC.get(location +"SD" + Cell.mbrId + "." + Cell.supportingGeneration+ "." + Cell.Self);
        else
          SelfNode = (HspWebNode) hPC.get(location+ Cell.Self);
        if (SelfNode == null)
          continue;
        ParentNode = null;
        if (Cell.Parent!= null && Cell.parentId != 2)
          ParentNode = (HspWebNode) hPC.get(location+ Cell.Parent);

        if (ParentNode != null)
        {
          SelfNode.setParent(ParentNode.nRow, Cell.Parent);
          ParentNode.addChild(r, Cell.Self);
        }
      }
    }
  }

  public String getNoAccess()
  {
    // Null becomes an empty string so callers can print the label directly.
    if(sNoAccess == null)
      return "";
    return sNoAccess;
  }

  public void setNoAccess(String na)
  {
    sNoAccess = na;
  }

  public String getPoundMissing()
  {
     if(sPoundMissing == null)
      return "";
     return sPoundMissing;
  }

  public void setPoundMissing(String pm)
  {
    sPoundMissing = pm;
  }

  public void setNameDisplay(long nDisplayType)
  {
    // Bits 1 and 2 give the row setting and bits 4 and 8 the column setting: both bits set gives
    // 2, only the higher bit gives 1, only the lower bit or neither gives 0. Example: nDisplayType
    // 6 sets bits 2 and 4, so rows get 1 and columns 0.
    nNameDisplayRows = 0; //0, 1 or 2 from the row bits of nDisplayType
    if((nDisplayType & 1L) != 0)
    {
      if((nDisplayType & 2L) != 0)
        nNameDisplayRows = 2;
      else
        nNameDisplayRows = 0;
    }
    else
    {
      if((nDisplayType & 2L) != 0)
        nNameDisplayRows = 1;
    }
     nNameDisplayCols = 0; //0, 1 or 2 from the column bits of nDisplayType
    if((nDisplayType & 4L) != 0)
    {
      if((nDisplayType & 8L) != 0)
        nNameDisplayCols = 2;
      else
        nNameDisplayCols = 0;
    }
    else
    {
      if((nDisplayType & 8L) != 0)
        nNameDisplayCols = 1;
    }
  }

  public int getADescLength()
  {
    // Longest descriptor text over the data rows, never less than 30; accountDescriptions must be
    // allocated with at least nRows entries.
    String contents = null;
    int aDescLength = 30;
    for(int r = this.DataOrigin_r; r < this.nRows; r++)
    {
      if(accountDescriptions[r] != null)
      {
        contents = accountDescriptions[r].contents;
        if(contents != null && contents.length() > aDescLength)
          aDescLength = contents.length();
      }
    }
    return aDescLength;
  }

  public boolean anyValidAccountDescriptions()
  {
    // A descriptor counts when its accountId, scenarioId, versionId and entityId all differ from
    // the fixed values tested here. As a side effect, the whole array is set to null when no data
    // row has such a descriptor.
    boolean anyValid = false;
    if(accountDescriptions != null)
    {
      for(int a = this.DataOrigin_r; a < accountDescriptions.length; a++)
      {
        if(accountDescriptions[a] != null && accountDescriptions[a].accountId != 32
            && accountDescriptions[a].scenarioId != 31
            && accountDescriptions[a].versionId != 35
            && accountDescriptions[a].entityId != 33)
        {
          anyValid = true;
          break;
        }
      }
      if(!anyValid)
        accountDescriptions = null;
    }
      return anyValid;
  }

  public boolean isAccountDescriptionValid(int r)
  {
    // Same test as anyValidAccountDescriptions for one row, without the side effect.
    boolean valid = false;
    if(accountDescriptions != null)
    {
        if(accountDescriptions[r] != null)
        {
         if( accountDescriptions[r] != null && accountDescriptions[r].accountId != 32
            && accountDescriptions[r].scenarioId != 31
            && accountDescriptions[r].versionId != 35
            && accountDescriptions[r].entityId != 33)
         {
            valid = true;
          }
        }
    }
      return valid;
  }

   
  /**
   * Per row-header column and per column-header row, the largest number of attribute selections on
   * any header cell; filled by initAttributeDisplay during setGrid, with row 0 fixed at 0.
   */
  private int [] rowAttributeDisplay = null;
  private int [] colAttributeDisplay = null;
  private void initAttributeDisplay()
  {
    int maxAttributes = 0;
    HspWebCell cell = null;
    rowAttributeDisplay = new int[this.DataOrigin_c];
    for(int c = 0; c < this.DataOrigin_c; c++)
    {
      maxAttributes = 0;
      for(int r = this.DataOrigin_r; r < this.nRows; r++)
      {
        cell = getCell(r,c);
        if(cell != null && cell.selectedByAttributes != null
            && cell.selectedByAttributes.size() > maxAttributes)
            maxAttributes = cell.selectedByAttributes.size();
      }
      rowAttributeDisplay[c] = maxAttributes;
    }
    colAttributeDisplay = new int[this.DataOrigin_r];
     colAttributeDisplay[0] = 0;
    for(int r = 1; r < this.DataOrigin_r; r++)
    {
      maxAttributes = 0;
      for(int c = this.DataOrigin_c; c < this.nCols; c++)
      {
        cell = getCell(r,c);
        if(cell != null && cell.selectedByAttributes != null
            && cell.selectedByAttributes.size() > maxAttributes)
            maxAttributes = cell.selectedByAttributes.size();
      }
      colAttributeDisplay[r] = maxAttributes;
    }
  }

    public int [] getRowAttributeDisplay()
  {
    return rowAttributeDisplay;
  }

   public int [] getColAttributeDisplay()
  {
    return colAttributeDisplay;
  }

   public int getNumberRowAttributes()
  {
    // Sum of the per-column maxima; rowAttributeDisplay must already be built by setGrid.
    int count = 0;
    for(int aRowAttributeDisplay : rowAttributeDisplay) {
      count += aRowAttributeDisplay;
    }
    return count;
  }

  public int getNumberColumnAttributes()
  {
    int count = 0;
    for(int aColAttributeDisplay : colAttributeDisplay) {
      count += aColAttributeDisplay;
    }
    return count;
  }

    
  public void setRequiresMultiCurrency(boolean setTo)
  {
    requiresMultiCurrency = setTo;
  }

  public boolean doesRequireMultiCurrency()
  {
    return requiresMultiCurrency;
  }



  //if a flow account is at top of a mixed currency member,
  // the cell info should not have the currency code at all.
  public void ValidateCurrency()
  {
    HspWebCell Cell = null;

    for (int r = this.DataOrigin_r; r < nRows; r++)
    {
      for (int c = this.DataOrigin_c; c < nCols; c++)
      {
        Cell = this.getCell(r, c);
        if (    IsFlowAccount(Cell) && MixedCurrencies(r, c))
        {
          // Cleared to an empty string, not null, so getCurrencyDisplay can still call length on
          // it.
          Cell.currencyCode = "";
        }
      }
    }
  }

  private boolean IsFlowAccount(HspWebCell Cell)
  {
    // AccountType 1 or 2 qualifies, and type 7 only when the cell's nFlowType is 0.
    return Cell.AccountType
        == 2
        ||
      Cell.AccountType
        == 1
        ||
      ((Cell.AccountType
        == 7)
        && Cell.nFlowType == 0);
  }

  private boolean MixedCurrencies(int r, int c)
  {
    // Walks the cell's time-period children recursively and returns true as soon as a child's code
    // differs from its direct parent's code; a parent with a null code skips the comparison at its
    // level, but its children are still checked. Example: Q1 "USD" over Jan "USD" and Feb "EUR"
    // gives true.
    String curCode = null;
    HspWebCell cell = this.getCell(r, c);
    curCode = cell.currencyCode;


    int nIndex;

    if (nTPDimAxis == 3) {

      if (    vTPInfo[c] == null  || vTPInfo[c].size() <= 0)
      {
        return false;
      }

      int nChildren = vTPInfo[c].size();
      for (int i = 0; i < nChildren; i++)
      {
        nIndex = ((Integer) vTPInfo[c].elementAt(i)).intValue();
        cell = this.getCell(r, nIndex);
        if (curCode!= null &&
            !curCode.equals(cell.currencyCode))
          return true;
        if (MixedCurrencies(r, nIndex))
        {
          return true;
        }
      }
    }
    else if (nTPDimAxis == 2)
    {
      if (    vTPInfo[r] == null || vTPInfo[r].size() <= 0)
      {
        return false;
      }

      int nChildren = vTPInfo[r].size();
      for (int i = 0; i < nChildren; i++)
      {
        nIndex = ((Integer) vTPInfo[r].elementAt(i)).intValue();
        cell = this.getCell(nIndex, c);
        if (curCode!= null && !curCode.equals(cell.currencyCode))
          return true;
        if (MixedCurrencies(nIndex, c))
          return true;
      }
    }
    return false;
  }

  public boolean [] getCurrencyDisplay()
  {
    // One flag per column, true for a data column with any cell of DataType 1 that carries
    // bBUVersion and a non-empty currency code; header columns stay false. currencyCode must be
    // non-null on the cells checked.
    boolean [] colHasCurrencies = new boolean[nCols];
    HspWebCell cell = null;

    for(int col = this.DataOrigin_c; col < colHasCurrencies.length; col++)
    {
      colHasCurrencies[col] = false;
      for(int row = this.DataOrigin_r; row < this.nRows; row++)
      {
        cell = getCell(row,col);
        if(cell.DataType == 1 && cell.bBUVersion && cell.currencyCode.length() > 0)
        {
          colHasCurrencies[col] = true;
          break;
        }
      }
    }
    return colHasCurrencies;
  }

  //Returns a vector of the indexes of the rows that are siblings
  //with the row index in question on the basis of the ADesc's partition.
  //If the row has no descriptor, then the vector is empty.
  public java.util.Vector getADescSiblings(int row)
  {
    // The row itself is included because its ids match its own.
    java.util.Vector sibs = new java.util.Vector();
    if(accountDescriptions != null && accountDescriptions[row] != null)
    {
      for(int a = this.DataOrigin_r; a < accountDescriptions.length; a++)
      {
        if(accountDescriptions[a] != null
            && accountDescriptions[a].accountId == accountDescriptions[row].accountId
            && accountDescriptions[a].scenarioId == accountDescriptions[row].scenarioId
            && accountDescriptions[a].versionId == accountDescriptions[row].versionId
            && accountDescriptions[a].entityId == accountDescriptions[row].entityId
            )
        {
          sibs.addElement(new Integer(a));
        }
      }
    }
    return sibs;
  }

  public HspFormCell [] getPage(int dimId)
  {
    // Only each page's first entry is compared, so a page whose first entry is null is never
    // returned.
    if(pages != null)
    {
      for (HspFormCell[] page : pages) {
        HspFormCell cell = page[0];
        if (cell != null && cell.dimId == dimId)
          return page;
      }
    }
    return null;
  }

  public HspFormCell getSelectedPage(int dimId)
  {
    // First selected page member of the dimension, or null.
    HspFormCell selected = null;
    if(currentPage != null)
    {
      for (HspFormCell thisPage : currentPage) {
        if (thisPage.dimId == dimId) {
          selected = thisPage;
          break;
        }
      }
    }
    return selected;
  }
  public HspFormCell [] getPOV(int dimId)
  {
    // Wraps the first matching point-of-view member in a one-element array.
    if(POV != null)
    {
      for(int p = 0; p < POV.size(); p++)
      {
        HspFormCell cell = (HspFormCell)POV.elementAt(p);
        if(cell != null && cell.dimId == dimId)
          return new HspFormCell[]{cell};
      }
    }
    return null;
  }


  public java.util.Vector getPOV()
  {
      HspWebCell cell = null;
    // Builds a new Vector of the member cells in row 0 from DataOrigin_c to the end of that row;
    // the local POV shadows the field and leaves it untouched.
    java.util.Vector POV = new java.util.Vector();
    for (int c = this.DataOrigin_c; c < this.Grid[0].length; c++)
    {
      cell = this.getCell(0, c);
      if(cell != null && cell.CellType == HspConstants.ESSG_DT_MEMBER)
      {
        POV.addElement(cell);
      }
    }
    return POV;
  }

  public boolean isLastHeaderRow(int row)
  {
  	// Returns moreColDimensions(row): true when some column-header row after row is still
  	// displayed.
  	return moreColDimensions(row);
  }

  public int getColspan(int row, int col)
  {
    // Counts how far the header at (row, col) extends right: following cells merge while both are
    // null, or they share Super (or both have none), location (unless ad hoc) and attribute
    // selections. Each merged cell gets bSkip, but only displayed ones add to the span. Example:
    // columns 2-5 share a Super and column 4 is hidden, so starting at 2 the result is 3.
    int span = 1;
    // With repeated member labels turned off in ad hoc options nothing is merged and no cell is
    // marked.
    if(isAdHoc && form != null && form.adHocOptions != null
    && !form.adHocOptions.isRepeatMbrLabel())
      //if repeat member labels is turned off, then cells should
      //not be spanned together, so just send back span = 1
      return 1;
    int step = col + 1;
    boolean same = true;
    HspWebCell prevCell = this.getCell(row, col);
    HspWebCell nextCell = null;
    boolean moreRows = moreColDimensions(row);
    // Merging happens only when a lower header row is displayed, so the bottom visible header row
    // keeps one cell per column.
    if(moreRows)
    {
      while(same && step < this.nCols)
      {
      nextCell = this.getCell(row, step);
        if(    (prevCell == null && nextCell == null) ||
             (prevCell != null && nextCell  != null &&
              ((prevCell.Super != null && nextCell.Super  != null && prevCell.Super .equals(nextCell.Super )) ||
              (prevCell.Super  == null && nextCell.Super  == null)) &&
              (isAdHoc || prevCell.location == nextCell.location )
              && (com.brinera.planning.HspUtils.equals(prevCell.selectedByAttributes, nextCell.selectedByAttributes))))
        {
          if(this.displayCol(step)) span++;
          // bSkip stays set until unskipAll, filter or getGridView clears it.
          nextCell.bSkip = true;
          step++;
        }
        else
          same = false;
      }
    }
    return span;
  }

  public void unskipAll()
  {
    // Clears bSkip on header cells only; data cells are not touched.
    HspWebCell cell = null;
    for(int r = 0; r < this.DataOrigin_r; r ++)
    {
      for(int c = this.DataOrigin_c; c < this.nCols; c++)
      {
        cell = getCell(r,c);
        if(cell != null)
          cell.bSkip = false;
      }
    }
    for(int r = this.DataOrigin_r; r < this.nRows; r ++)
    {
      for(int c = 0; c < this.DataOrigin_c; c++)
      {
        cell = getCell(r,c);
        if(cell != null)
          cell.bSkip = false;
      }
    }
  }

  private boolean moreColDimensions(int row)
  {
    // True when any column-header row after row is displayed.
    boolean moreFound = false;
    for(int r2 = row+1; r2 < this.DataOrigin_r; r2++)
    {
      if(this.displayRow(r2))
      {
        moreFound = true;
        break;
      }
    }
    return moreFound;
  }


  private boolean moreRowDimensions(int col)
  {
    // True when any row-header column after col is displayed.
    boolean moreFound = false;
    for(int c2 = col+1; c2 < this.DataOrigin_c; c2++)
    {
      if(this.displayCol(c2))
      {
        moreFound = true;
        break;
      }
    }
    return moreFound;
  }

  public int getRowspan(int row, int col)
  {
    // Row-header counterpart of getColspan: merges following rows of the same header column and
    // marks them bSkip, and merges only when a later row-header column is displayed.
    int span = 1;
    if(isAdHoc && form != null && form.adHocOptions != null
      && !form.adHocOptions.isRepeatMbrLabel())
      return 1; //if repeat member labels is turned off, then cells should
      //not be spanned together, so just send back span = 1
    int step = row + 1;
    boolean same = true;
    HspWebCell prevCell = this.getCell(row, col);
    HspWebCell nextCell = null;
    boolean moreColumns = moreRowDimensions(col);
    if(moreColumns)
    {
      while(same && step < this.nRows)
      {
        nextCell  = this.getCell(step, col);
         if(    (prevCell == null && nextCell == null) ||
             (prevCell != null && nextCell  != null &&
              ((prevCell.Super != null && nextCell.Super  != null && prevCell.Super .equals(nextCell.Super )) ||
              (prevCell.Super  == null && nextCell.Super  == null)) &&
              (isAdHoc || prevCell.location == nextCell.location )
              && (com.brinera.planning.HspUtils.equals(prevCell.selectedByAttributes, nextCell.selectedByAttributes))))
         {
          if(this.displayRow(step)) span++;
          nextCell.bSkip = true;
          step++;
        }
        else
          same = false;
      }
    }
    return span;
  }

  public boolean isDescSpanned(int row, int col)
  {
  	// True when the nearest displayed row above has the same account descriptor and its
  	// description span reaches row, so this row's description is drawn by that earlier one.
  	// Example: rows 5 and 6 share a descriptor and row 5 spans 2; for row 6, 5 + 2 > 6 gives true.
  	// getDescSpan marks bSkip through getRowspan as a side effect.
  	boolean isSpanned = false;
  	int originalRow = row;
  	com.brinera.planning.sql.HspAccountDesc base = accountDescriptions[row];
  	if(base != null)
  	{
  		row--;
	  	while(row >= this.DataOrigin_r)
	  	{
    		if(displayRow(row))
    		{
	  		  if(base.isSameADesc(accountDescriptions[row]) && row+getDescSpan(row, col) > originalRow)
	  		  {
	  			  isSpanned = true;
	  		  }
	  		  else
	  			  isSpanned = false;
	  		  break;
  		  }
	  	  row--;
  	  }
    }
  	return isSpanned;
  }

  public int getDescSpan(int row, int col)
  {
    // Counts row plus the following displayed rows with the same descriptor, passing over hidden
    // rows without counting them and stopping at the first different one, then caps the count at
    // the member label's rowspan. Example: rows 5-7 share a descriptor and the label spans 2 rows,
    // so the result is 2.
    int span = 1;
    int maxSpan = getRowspan(row, col);
    com.brinera.planning.sql.HspAccountDesc base = accountDescriptions[row];
    if(base != null)
    {
      row++;
      while(row < accountDescriptions.length)
      {
      	if(displayRow(row))
      	{
	          if(base.isSameADesc(accountDescriptions[row]))
	            span++;
	          else
	            break;
        }
      	row++;
      }
    }
    span = Math.min(span, maxSpan); //the description never spans further
                                    // than the member label
    return span;
  }

  public boolean hasCellNotesInCol(int col)
  {
    // True when some displayed data row has a cell note in data column col; header columns return
    // false.
    boolean hasNote = false;
    if(col >= this.DataOrigin_c && col < nCols)
    {
      for(int r = this.DataOrigin_r; r < this.nRows; r++)
      {
        if(displayRow(r))
        {
          HspWebCell cell = getCell(r, col);
          if (cell != null && cell.hasCellNote)
          {
            hasNote = true;
            break;
          }
        }
      }
    }
    return hasNote;
  }

  /**
   * Returns a String ID for this grid based on its identity hash code.
   */
  public String getIdentity(){
    return Integer.toString(System.identityHashCode(this));
  }


    public java.util.Vector getRepresentedMembers(int r1, int c1, int r2, int c2, int dimId, boolean byName, boolean includeAll)
    {
        // Gathers the distinct members of dimId from, in order, the point of view, the pages
        // (every candidate when includeAll, otherwise the selected member), the column headers of
        // columns c1..c2 across all header rows, and the row headers of rows r1..r2 across all
        // header columns. byName yields names, otherwise Integer ids; duplicates are dropped with
        // contains, and grid positions go through getCell with sorting.
        Integer mId = null;
        java.util.Vector V = new java.util.Vector();

        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null) {
                    if (dimId == cell.getDimId()) {
                        if (byName) {
                            if (!V.contains(cell.getMbrName()))
                                V.add(cell.getMbrName());
                        }
                        else {
                            mId = new Integer(cell.getMbrId());
                            if (!V.contains(mId))
                                V.add(mId);
                        }
                    }
                }
            }
        }

        if (includeAll) {
            if (pages != null) {
                for (int s = 0; s < pages.length; s++) {
                    HspFormCell[] pageList = pages[s];

                    // only pages whose first member belongs to the dimension are scanned
                    HspFormCell firstCell = pageList[0];
                    if (firstCell != null && dimId == firstCell.getDimId()) {
                        for (int p = 0; p < pageList.length; p++) {

                            HspFormCell cell = pageList[p];
                            if (cell != null && dimId == cell.getDimId()) {
                                if (byName) {
                                    if (!V.contains(cell.getMbrName()))
                                        V.add(cell.getMbrName());
                                }
                                else {
                                    mId = new Integer(cell.getMbrId());
                                    if (!V.contains(mId))
                                        V.add(mId);
                                }
                            }
                        }
                    }


                }
            }
        }
        else {
            if (currentPage != null) {
                for (int p = 0; p < currentPage.length; p++) {

                    HspFormCell cell = currentPage[p];
                    if (cell != null) {
                        if (dimId == cell.getDimId()) {
                            if (byName) {
                                if (!V.contains(cell.getMbrName()))
                                    V.add(cell.getMbrName());
                            }
                            else {
                                mId = new Integer(cell.getMbrId());
                                if (!V.contains(mId))
                                    V.add(mId);
                            }
                        }
                    }
                }
            }
        }

        for (int r = 1; r < DataOrigin_r; r++) {
            for (int c = c1; c <= c2; c++) {
                HspWebCell cell = getCell(r, c);
                if (cell != null) {
                    if (dimId == cell.dimId) {
                        if (byName) {
                            if (!V.contains(cell.CellValue))
                                V.add(cell.CellValue);
                        }
                        else {
                            mId = new Integer(cell.mbrId);
                            if (!V.contains(mId))
                                V.add(mId);
                        }
                    }
                }
            }
        }

        for (int r = r1; r <= r2; r++) {
            for (int c = 0; c < DataOrigin_c; c++) {
                HspWebCell cell = getCell(r, c);
                if (cell != null) {
                    if (dimId == cell.dimId) {
                        if (byName) {
                            if (!V.contains(cell.CellValue))
                                V.add(cell.CellValue);
                        }
                        else {
                            mId = new Integer(cell.mbrId);
                            if (!V.contains(mId))
                                V.add(mId);
                        }
                    }
                }
            }
        }
        
       return V;
    }

    public java.util.Vector getRepresentedMembers(int r, int c, int dimId, boolean byName)
    {
        // Members seen by a single cell, with every page candidate included.
        return getRepresentedMembers(r, c, r, c, dimId, byName, true);
    }

    public java.util.Vector getRepresentedMembers(int dimId, boolean byName)
    {
        // Members across the whole data area.
        return getRepresentedMembers(DataOrigin_r, DataOrigin_c, nRows -1, nCols-1, dimId, byName, true);
    }


    
     public int getAxis(int dimId) {

        // Returns 0 for a point-of-view dimension, 1 for a page, 3 for a column-header dimension
        // and 2 for a row-header dimension, or -1 when none matches. Column headers are judged by
        // their cells in the first data column and row headers by their cells in the first data
        // row.
        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null) {
                    if (cell.dimId == dimId) {
                        return 0;
                    }
                }
            }
        }

        if (currentPage != null) {
            for (int p = 0; p < currentPage.length; p++) {

                HspFormCell cell = currentPage[p];
                if (cell != null) {
                    if (cell.dimId == dimId) {
                        return 1;
                    }
                }
            }
        }

        int c = DataOrigin_c;
        for (int r = 1; r < DataOrigin_r; r++) {

            HspWebCell cell = getCell(r, c);
            if (cell != null) {
                if (cell.dimId == dimId) {
                    return 3;
                }
            }
        }

        int r = DataOrigin_r;
        for (int cc = 0; cc < DataOrigin_c; cc++) {
            HspWebCell cell = getCell(r, cc);
            if (cell != null) {
                if (cell.dimId == dimId) {
                    return 2;
                }
            }
        }

        return -1;
    }


    public java.util.Vector getRepresentedDimensions()
    {
        return getRepresentedDimensions(false);
    }

    public java.util.Vector getRepresentedDimensions(boolean rowsBeforeColumns)
    {
        // Distinct dimension ids, skipping -1, in the order point of view, selected pages, then
        // column headers and row headers (row headers first when rowsBeforeColumns). The column
        // scan includes row 0 as well as the header rows.
        Integer D;
        java.util.Vector dimIdVector = new java.util.Vector();

        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null && cell.dimId != -1) {
                       D = new Integer(cell.getDimId());
                       if (!dimIdVector.contains(D))
                           dimIdVector.add(D);
                }
            }
        }

        if (currentPage != null) {
            for (int p = 0; p < currentPage.length; p++) {

                HspFormCell cell = currentPage[p];
                if (cell != null && cell.dimId != -1) {
                    D = new Integer(cell.getDimId());
                    if (!dimIdVector.contains(D))
                         dimIdVector.add(D);
                }
            }
        }

        if (rowsBeforeColumns) {
            for (int r = DataOrigin_r; r < nRows; r++) {
                for (int c = 0; c < DataOrigin_c; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }

            for (int r = 0; r < DataOrigin_r; r++) {
                for (int c = DataOrigin_c; c < nCols; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }
        }
        else {
            for (int r = 0; r < DataOrigin_r; r++) {
                for (int c = DataOrigin_c; c < nCols; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }

            for (int r = DataOrigin_r; r < nRows; r++) {
                for (int c = 0; c < DataOrigin_c; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }
        }

       return dimIdVector;
    }



    public java.util.Vector getMRU(int r, int c)
    {
        // Builds {dimId, mbrId} pairs for the context of (r, c): point of view, selected pages,
        // then row headers of row r up to column c and column headers of column c up to row r,
        // each continued past the clicked header while the next header spans one cell. getRowspan
        // and getColspan mark bSkip as a side effect.
        java.util.Vector MRUVector = new java.util.Vector();

        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null && cell.dimId != -1) {
                       MRUVector.add(new int[] {cell.getDimId(), cell.getMbrId()});
                }
            }
        }

        if (currentPage != null) {
            for (int p = 0; p < currentPage.length; p++) {

                HspFormCell cell = currentPage[p];
                if (cell != null && cell.dimId != -1) {
                    MRUVector.add(new int[] {cell.getDimId(), cell.getMbrId()});
                }
            }
        }

        if (r >= DataOrigin_r) {  //in rowheader
            // For a data cell lastCol is the last header column, so every row header is added and
            // the following loop does nothing.
            int lastCol = ((c >= DataOrigin_c)? DataOrigin_c - 1 : c);
            for (int cc = 0; cc <= lastCol; cc++) {
                HspWebCell cell = getCell(r, cc, true);
                if (cell != null && cell.dimId != -1) {
                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                }
            }

            for (int cc = lastCol + 1; cc < DataOrigin_c; cc++) {
                HspWebCell cell = getCell(r, cc, true);

                // Example: three row-header columns clicked at column 0 add column 0, then columns
                // 1 and 2 while each has rowspan 1; the first spanned or empty column ends the
                // run.
                if (cell != null && cell.dimId != -1 && getRowspan(r, cc) == 1) {

                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                } else
                    break;
            }
        }

        if (c >= DataOrigin_c) { //in colheader
            int lastRow = ((r >= DataOrigin_r)? DataOrigin_r - 1 : r);
            for(int rr = 1; rr <= lastRow; rr++) {
                HspWebCell cell = getCell(rr, c, true);
                if (cell != null && cell.dimId != -1) {
                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                }
            }

            for (int rr = lastRow + 1; rr < DataOrigin_r; rr++) {

                HspWebCell cell = getCell(rr, c, true);

                   if (cell != null && cell.dimId != -1 && getColspan(rr, c) == 1) {
                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                } else
                    break;
            }
        }


       return MRUVector;
    }


     public java.util.Vector getClearMRU(int r, int c)
     {
        // Returns dimension ids to clear for a header click outside the last header column:
        // walking right from c, once a header spanning more than one row is met (c itself
        // included), every later header column's dimension is added, followed by every
        // column-header dimension; column clicks work the same way down the column. Example:
        // clicking column 0 of three, where column 0 spans two rows, adds columns 1 and 2 and all
        // column headers. Data cells give an empty vector.
        java.util.Vector MRUVector = new java.util.Vector();

        if (r >= DataOrigin_r) {
            if (c < DataOrigin_c - 1) {
                boolean clear = false;
                for (int cc = c; cc < DataOrigin_c; cc++) {
                    HspWebCell cell = getCell(r, cc);
                    if (clear && cell != null) {
                         MRUVector.add(new Integer(cell.dimId));
                     }
                     else if (cell != null && cell.dimId != -1 && getRowspan(r, cc) > 1) {
                         clear = true;
                     }
                }
                for (int rr = 1; rr < DataOrigin_r; rr++) {
                    HspWebCell cell = getCell(rr, DataOrigin_c);
                    if (cell != null) {
                        MRUVector.add(new Integer(cell.dimId));
                    }
                }
            }
        }

        if (c >= DataOrigin_c) {
            if (r < DataOrigin_r - 1) {
                boolean clear = false;
                for (int rr = r; rr < DataOrigin_r; rr++) {
                    HspWebCell cell = getCell(rr, c);
                    if (clear && cell != null) {
                         MRUVector.add(new Integer(cell.dimId));
                     }
                     else if (cell != null && cell.dimId != -1 && getColspan(rr, c) > 1) {
                         clear = true;
                     }
                }
                for (int cc = 0; cc < DataOrigin_c; cc++) {
                    HspWebCell cell = getCell(DataOrigin_r, cc);
                    if (cell != null) {
                        MRUVector.add(new Integer(cell.dimId));
                    }
                }
            }
        }

        return MRUVector;
    }


    public HspWebCell getContextCell(int r, int c) {

        return getCell(r, c);
    }

    public HspWebNode getWebNode(HspWebCell cell) {

        // Looks the node up with location plus Self, without the SD prefix, so it does not match
        // the SD keys of supporting rows.
        double location = 1.0;
        if (!isAdHoc)
            location = cell.location;
        return ((HspWebNode)hPC.get(location + cell.Self));
    }


    
    public void setAllReadOnly() {

        // Marks every data cell read-only; header cells are not changed.
        for (int r = DataOrigin_r; r < nRows; r++) {
            for (int c = DataOrigin_c; c < nCols; c++) {
                HspWebCell cell = getCell(r, c);
                if (cell != null) {
                    cell.bReadOnly = true;
                }
            }
        }
    }

    public void addEnumeration(int enumerationId) {

        // Creates the list on first use and ignores ids already present.
        if (enumerationList == null)
            enumerationList = new java.util.Vector();

        Integer eId = new Integer(enumerationId);

        if (!enumerationList.contains(eId))
            enumerationList.add(eId);
    }

    private void initSegmentProperties() {
         // Walks the last row-header column from the bottom row up to row 0, hiding rows whose
         // segment is hidden, making every data cell of a read-only segment read-only, and placing
         // dividers; then does the same for columns along the last column-header row from right to
         // left.
         HspWebCell cell = null;
         double previousSegment = -1.0;

         insertDividerRow = new boolean[nRows];
         insertDividerCol = new boolean[nCols];
         boolean stillNeed = false;

         for (int r = nRows - 1, c = DataOrigin_c - 1;  r >= 0; r--) {

             cell = getCell(r, c);

             if (cell.isSegmentHidden()) {
                 setDisplayRow(r, c, false);
             }

             if (cell.isSegmentReadonly()) {
                 for (int cc = DataOrigin_c; cc < nCols; cc++) {
                     HspWebCell cell2 = getCell(r, cc);
                     cell2.bReadOnly = true;
                 }
             }

             // a divider for a hidden row is carried up to the next displayed row
             if (cell.location != previousSegment || stillNeed) {
                 // A divider goes on the bottom row of a segment, where the location differs from
                 // the row below; if that row is hidden, stillNeed passes the divider up to the
                 // nearest displayed row whose cell also asks for a separator. Example: rows 10-12
                 // in segment 1.0 and 13-15 in 2.0 put dividers on 15 and 12, or on 11 when 12 is
                 // hidden.
                 if (cell.addSegmentSeparator()) {
                     if (displayRow(r)) {
                        insertDividerRow[r] = true;
                        stillNeed = false;
                     } else
                        stillNeed = true;
                 } else {
                     insertDividerRow[r] = false;
                 }
             } else {
                insertDividerRow[r] = false;
             }

             previousSegment = cell.location;
         }


         previousSegment = -1.0;
         // Columns have no carry-over: a divider whose column is hidden is simply not shown.
         for (int r = DataOrigin_r - 1, c = nCols - 1; c >=0; c--) {
             cell = getCell(r, c);
             if (cell.isSegmentHidden()) {
                 setDisplayCol(c, r, false);
             }

             if (cell.isSegmentReadonly()) {
                 HspWebCell cell2 = null;
                 for (int rr = DataOrigin_r; rr < nRows; rr++) {
                     cell2 = getCell(rr, c);
                     cell2.bReadOnly = true;
                 }
             }

             insertDividerCol[c] = (cell.location != previousSegment && cell.addSegmentSeparator());
             previousSegment = cell.location;
         }
    }

    public void setContextMenus(java.util.Vector menus) {

        // Gives each cell the ids of menus whose required dimension is 0 or represented on this
        // form; ids are appended to whatever the cell already holds.
        if (menus != null) {
            java.util.Vector formDims = getRepresentedDimensions();

            for (int r = 0; r < nRows; r++) {
                for (int c = 0; c < nCols; c++) {
                    HspWebCell cell = getCell(r, c);
                    if (cell != null) {
                        for (int m = 0; m < menus.size(); m++) {
                            HspMenu currentMenu = (HspMenu)menus.elementAt(m);
                            if (currentMenu != null && (currentMenu.getRequiredDimId() == 0 || formDims.contains(new Integer(currentMenu.getRequiredDimId())))) { // is valid for this form
                                if (cell.associatedMenus == null)
                                    cell.associatedMenus = new java.util.Vector();

                                cell.associatedMenus.add(new Integer(currentMenu.getMenuId()));
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean noRowsToDisplay() {
        // True when no data row is visible; bDisplayRows must be allocated.
        boolean noneDisplayed = true;

        for (int r = DataOrigin_r; r < bDisplayRows.length; r++) {
            if (displayRow(r)) {
                noneDisplayed = false;
                break;
            }
        }

        return noneDisplayed;
    }

    public boolean noColsToDisplay() {
        boolean noneDisplayed = true;

        for (int c = DataOrigin_c; c < bDisplayCols.length; c++) {
            if (displayCol(c)) {
                noneDisplayed = false;
                break;
            }
        }

        return noneDisplayed;
    }

    public boolean anyRowHeadersToDisplay() {
        // True when any row-header column is visible; hidden dimensions clear a column's flags in
        // InitializeDisplay.
        boolean any = false;

        for (int c = 0; c < DataOrigin_c; c++) {
            if (displayCol(c)) {
                any = true;
                break;
            }
        }

        return any;
    }

    public boolean anyColHeadersToDisplay() {
        boolean any = false;

        for (int r = 1; r < DataOrigin_r; r++) {
            if (displayRow(r)) {
                any = true;
                break;
            }
        }

        return any;
    }

    public String getCellType(int row, int col, java.util.Vector validCurrencies, com.brinera.planning.sql.HspPrefs userPrefs) {

        return getCellType(row, col, validCurrencies, userPrefs, true);
    }

    public String getCellType(int row, int col, java.util.Vector validCurrencies, com.brinera.planning.sql.HspPrefs userPrefs, boolean isDataCell) {

        HspWebCell cell = getCell(row, col);
        String cellType = "";

        if (row < DataOrigin_r && col < DataOrigin_c)
            cellType = "ColumnHeader";
        else if (row < DataOrigin_r)
            cellType = "ColumnHeader";
        else if (col < DataOrigin_c) {
            if (cell.isSupporting)
                cellType = "SupportingRowHeader";
            else
                cellType = "RowHeader";
        }
        else {
            if (cell.getBgColor() != null)
                cellType = "DataValidation";
            else if (cell.isSupporting)
                cellType = "Supporting";
            else if (cell.bReadOnly)
                cellType = "ReadOnly";

            if (isDataCell && cell.getStartingColor(validCurrencies, userPrefs) == 4)
                cellType += "Negative";
        }

        return cellType;

    }

    public void setPages(HspFormCell[][] pageArray, int pageDisplay) {

        pages = pageArray;

        if (pages != null) {

            basePageLevel = new int[pages.length];

            for(int p=0; p < pages.length; p++)
                if (pageDisplay == 1) {
                    basePageLevel[p] = calcBaseGeneration(pages[p]);
                } else {
                    basePageLevel[p] = 0; // default to level 0 everywhere
                }
        } else {
            basePageLevel = null;
        }
    }

    public int calcBaseGeneration(HspFormCell[] memberArray) {

        int baseGeneration = -1;

        if (memberArray != null) {
            for (HspFormCell cell : memberArray) {
                if (cell != null) {
                    int currentGen = cell.getGeneration();
                    if (baseGeneration == -1 || currentGen < baseGeneration) {
                        baseGeneration = currentGen;
                    }
                }
            }
        }

        return baseGeneration;
    }
    
    private boolean missing(int row, int column) {
        HspWebCell cell = this.Grid[row][column];
        boolean isNull = cell.CellValue == null;
        boolean isBlank = isNull ? false : cell.CellValue.length() == 0;
        return isNull || isBlank || "#missing".equalsIgnoreCase( cell.CellValue );
    }
    
    private boolean isZero(int row, int column) {
        HspWebCell cell = this.Grid[row][column];
        return "0".equalsIgnoreCase( cell.CellValue ) || "0.0".equalsIgnoreCase( cell.CellValue );
    }
    
    private int getNumberRowColumns() {
        return this.DataOrigin_c;
    }
    
    private int getNumberColumnRows() {
        return this.DataOrigin_r;
    }
    
    public HspWebCell[][] getGridView() {
        return this.getGridView( this.DataOrigin_r, this.DataOrigin_c, this.getDisplayHeight(), this.getDisplayWidth() );
    }
    
    public HspWebCell[][] getGridView(int startRow, int startCol, int numberRows, int numberColumns) {
        return this.getGridView( startRow, startCol, numberRows, numberColumns, 0, 0 );
    }

    public HspWebCell[][] getGridView(int startRow, int startCol, int numberRows, int numberColumns, int noOfDummyRows, int noOfDummyCols) {
        int numberRowColumns = getNumberRowColumns();
        int numberColumnRows = getNumberColumnRows();
        // allows you to determine whether freeze panes are set
        boolean freezeUp = freezeDirection != null && freezeDirection.indexOf("U") >= 0;
        boolean freezeDown = freezeDirection != null && freezeDirection.indexOf("D") >= 0;
        boolean freezeLeft = freezeDirection != null && freezeDirection.indexOf("L") >= 0;
        boolean freezeRight = freezeDirection != null && freezeDirection.indexOf("R") >= 0;

        // if freeze panes are set, keep the scrolled start outside the frozen range
        // for horizontal scrolling (freezeLeft or freezeRight)
        if (freezeLeft && startCol <= freezeColEnd) // freeze to the left and start inside the frozen columns
        {
            startCol = freezeColEnd + 1; // first column after the frozen ones
        } else if (freezeRight && startCol >= freezeColStart) // freeze to the right and start inside the frozen columns
        {
            startCol = freezeColStart - 1; // last column before the frozen ones
        }
        // for vertical scrolling (freezeUp or freezeDown)
        if (freezeUp && startRow <= freezeRowEnd) // freeze above and start inside the frozen rows
        {
            startRow = freezeRowEnd + 1; // first row after the frozen ones
        } else if (freezeDown && startRow >= freezeRowStart) // freeze below and start inside the frozen rows
        {
            startRow = freezeRowStart - 1; // last row before the frozen ones
        }

        int freezeRows = 0;
        int startRowVisibleRows = 0;
        int endRow = startRow + numberRows - 1;
        if (endRow >= nRows) {
            endRow = nRows - 1;
        }

        if (freezeRowStart >= DataOrigin_r) {
            freezeRows = freezeRowEnd - freezeRowStart + 1;
        }

        //check which freeze rows are hidden and adjust counters accordingly
        if (freezeRows > 0) {
            for (int r = freezeRowStart; r <= freezeRowEnd; r++) {
                if (displayRow(r)) {
                    startRowVisibleRows++;
                } else {
                    freezeRows--;
                }
            }
        }
        //get row and column end points
        for (int r = startRow; r <= endRow; r++) {
            if (displayRow(r)) {
                startRowVisibleRows++;
            }
            if (startRowVisibleRows >= numberRows) {
                endRow = r;
                break;
            }
        }

        //need to account for the rows that are currently hidden
        if (startRowVisibleRows < numberRows) {
            while (startRowVisibleRows < numberRows) {
                if (startRow > DataOrigin_r) {
                    startRow--;
                    if (displayRow(startRow)) {
                        startRowVisibleRows++;
                    }
                } else if (endRow < nRows - 1) {
                    endRow++;
                    if (displayRow(endRow)) {
                        startRowVisibleRows++;
                    }
                } else {
                    break;
                }

            }
        }

        int freezeCols = 0;
        int startColVisibleCols = 0;
        int endCol = startCol + numberColumns - 1;
        if (endCol >= nCols) {
            endCol = nCols - 1;
        }

        if (freezeColStart >= DataOrigin_c) {
            freezeCols = freezeColEnd - freezeColStart + 1;
        }

        if (freezeCols > 0) {
            for (int c = freezeColStart; c <= freezeColEnd; c++) {
                if (displayCol(c)) {
                    startColVisibleCols++;
                } else {
                    freezeCols--;
                }
            }
        }
        for (int c = startCol; c <= endCol; c++) {
            if (displayCol(c)) {
                startColVisibleCols++;
            }
            if (startColVisibleCols >= numberColumns) {
                endCol = c;
                break;
            }
        }
        //go back and find first visible column to complete laying the first set of columns
        if (startColVisibleCols < numberColumns) {
            while (startColVisibleCols < numberColumns) {
                if (startCol > DataOrigin_c) {
                    startCol--;
                    if (displayCol(startCol)) {
                        startColVisibleCols++;
                    }
                } else if (endCol < nCols - 1) {
                    endCol++;
                    if (displayCol(endCol)) {
                        startColVisibleCols++;
                    }
                } else {
                    break;
                }
            }
        }

        int dummydataOrigin_r_index = numberRows + numberColumnRows;
        int dummydataOrigin_c_index = numberColumns + numberRowColumns;
        int totalNoOfRows = numberRows + numberColumnRows + noOfDummyRows;
        int totalNoOfCols = numberColumns + numberRowColumns + noOfDummyCols;
        HspWebCell tmpCellAbs = null;
        HspWebCell[][] grid = new HspWebCell[totalNoOfRows][totalNoOfCols];

        int viewRow = 0;
        int viewCol = 0;
        int gridRow = 0;
        int gridCol = 0;

        int numberStaticDimensions = 0;
        if (this.POV != null) {
            numberStaticDimensions += this.POV.size();
        }
        if (this.pages != null) {
            numberStaticDimensions += this.pages.length;
        }

        //add in the static columns at the top
        grid[0] = new HspWebCell[numberRowColumns + numberStaticDimensions];
        gridRow = 0;
        viewRow = 0;
        for (int staticDim = 0; staticDim < numberStaticDimensions; staticDim++) {
            gridCol = DataOrigin_c + staticDim;
            viewCol = numberRowColumns + staticDim;
            tmpCellAbs = getCell(gridRow, gridCol);
            if (tmpCellAbs != null) {
                tmpCellAbs.isFrozen = false;
                tmpCellAbs.bSkip = false;
            }
            grid[viewRow][viewCol] = tmpCellAbs;
        }
        //lay down the column header rows, frozen columns on the left first
        for (gridRow = 1; gridRow < DataOrigin_r; gridRow++) {
            viewRow = gridRow;
            viewCol = DataOrigin_c;

            if (freezeLeft) {
                for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                    if (displayCol(gridCol)) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }
                }
            }
            for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                if (displayCol(gridCol)) {
                    tmpCellAbs = getCell(gridRow, gridCol);
                    if (tmpCellAbs != null) {
                        tmpCellAbs.isFrozen = false;
                        tmpCellAbs.bSkip = false;
                    }
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }
            }

            if (freezeRight) {
                for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                    if (displayCol(gridCol)) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }
                }
            }
        }

        //Now add the rows
        viewRow = DataOrigin_r;
        if (freezeUp) {
            for (gridRow = freezeRowStart; gridRow <= freezeRowEnd; gridRow++) {
                if (displayRow(gridRow)) {
                    viewCol = 0;
                    for (gridCol = 0; gridCol < DataOrigin_c; gridCol++) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }

                    if (freezeLeft) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }

                    for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }

                    if (freezeRight) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }
                    viewRow++;
                }

            }
        }

        //put in the actual display window of rows and columns
        for (gridRow = startRow; gridRow <= endRow; gridRow++) {
            if (displayRow(gridRow)) {
                viewCol = 0;
                for (gridCol = 0; gridCol < DataOrigin_c; gridCol++) {
                    tmpCellAbs = getCell(gridRow, gridCol);

                    if (tmpCellAbs != null) {
                        tmpCellAbs.isFrozen = false;
                        tmpCellAbs.bSkip = false;
                    }
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }

                viewCol = DataOrigin_c;
                if (freezeLeft) {
                    for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }
                }

                for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                    if (displayCol(gridCol)) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = false;
                            tmpCellAbs.bSkip = false;
                            tmpCellAbs.rowIndexForCell = viewRow - DataOrigin_r;
                            tmpCellAbs.colIndexForCell = viewCol - DataOrigin_c;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }
                }

                if (freezeRight) {
                    for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }
                }
                viewRow++;
            }
        }

        if (freezeDown) {
            for (gridRow = freezeRowStart; gridRow <= freezeRowEnd; gridRow++) {
                if (displayRow(gridRow)) {
                    viewCol = 0;
                    for (gridCol = 0; gridCol < DataOrigin_c; gridCol++) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }

                    viewCol = DataOrigin_c;
                    if (freezeLeft) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }

                    for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }

                    if (freezeRight) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }
                    viewRow++;
                }
            }
        }
        // fill the padding columns and rows with placeholder cells
        if (noOfDummyCols > 0) {
            for (gridRow = 1; gridRow < DataOrigin_r; gridRow++) {
                viewRow = gridRow;
                viewCol = dummydataOrigin_c_index;
                for (gridCol = dummydataOrigin_c_index; gridCol < totalNoOfCols; gridCol++) {

                    tmpCellAbs = new HspWebCell();
                    tmpCellAbs.setRow(viewRow);
                    tmpCellAbs.setCol(viewCol);
                    tmpCellAbs.setCellType(HspConstants.ESSG_DT_MEANINGLESS);
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }

            }
        }
        if (noOfDummyRows > 0) {
            viewRow = dummydataOrigin_r_index;
            for (gridRow = numberRows + numberColumnRows; gridRow < totalNoOfRows; gridRow++) {

                tmpCellAbs = new HspWebCell();
                tmpCellAbs.setCellType(HspConstants.ESSG_DT_MEANINGLESS);
                viewCol = 0;
                grid[viewRow][viewCol] = tmpCellAbs;

                tmpCellAbs.setRow(viewRow);
                tmpCellAbs.setCol(viewCol);
                viewCol++;

                viewCol = DataOrigin_c;
                for (gridCol = startCol; gridCol < totalNoOfCols; gridCol++) {

                    tmpCellAbs = new HspWebCell();
                    tmpCellAbs.setRow(viewRow);
                    tmpCellAbs.setCol(viewCol);
                    tmpCellAbs.setCellType(HspConstants.ESSG_DT_MEANINGLESS);
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }
                viewRow++;
            }
        }
        return grid;
    }

    public Vector updateCell(int row, int col, String newValue, String newCurrency, boolean setOnly, HspUser modifiedBy) {
        return updateCell(row, col, newValue, newCurrency, setOnly, modifiedBy, false);
    }

    public Vector updateCell(int row, int col, String newValue, String newCurrency, boolean setOnly, HspUser modifiedBy, boolean ignoreRO) {
        HspWebCell toBeChanged = null;
        Vector retCells = new Vector();
        Timestamp lastMod = new Timestamp(System.currentTimeMillis());
        toBeChanged = this.getCell(row, col, true);
        //ignore read only if we are sending calculated data
        if (toBeChanged != null && (ignoreRO || !(toBeChanged.bReadOnly || toBeChanged.hasSupportingDetail || toBeChanged.isLocked))) {
            if (!newValue.equals(toBeChanged.CellValue)
                    || (requiresMultiCurrency
                    && ((newCurrency != null && !newCurrency.equals(toBeChanged.currencyCode)) || (newCurrency == null && toBeChanged.currencyCode != null)))) {
                toBeChanged.CellValue = newValue;

                if (requiresMultiCurrency) {
                    toBeChanged.currencyCode = newCurrency;
                }
                toBeChanged.bDirty = true;
                this.bDirty = true;
                toBeChanged.lastModified = lastMod;
                toBeChanged.lastModifiedBy = modifiedBy;
                retCells = doSpread(toBeChanged);
                updateChangeList(row, col, modifiedBy, lastMod, toBeChanged);
                updateChangeList(retCells, modifiedBy, lastMod);

            }
        }
        this.lastModified = lastMod;
        return retCells;
    }

    public void updateAccountDesc(int row, String newAdesc) {
        HspAccountDesc aDesc = this.accountDescriptions[row];
        if (aDesc != null) {
            aDesc.setContents(newAdesc);
        }
    }

    public void updateChangeList(Vector changed, HspUser modifiedBy, Timestamp lastMod) {
        if (changed != null) {
            for (int c = 0; c < changed.size(); c++) {
                HspWebCell cell = (HspWebCell) changed.elementAt(c);
                if (cell != null) {
                    updateChangeList(cell.row, cell.col, modifiedBy, lastMod, cell);
                }
            }
        }
    }

    public void updateChangeList(int row, int col, HspUser modBy, Timestamp lastMod, HspWebCell cell) {
        Object newChange[];
        if (this.changeList == null) {
            changeList = new Vector();
        }
        newChange = new Object[5];
        newChange[0] = lastMod;
        newChange[1] = row;
        newChange[2] = col;
        newChange[3] = modBy;
        newChange[4] = cell;
        changeList.add(newChange);
    }

    public Vector getUpdatedCells(Timestamp lastChecked, int startRow, int startCol, int numberRows, int numberColumns) {
        Object[] change = null;
        Vector changedCells = new Vector();
        if (lastChecked == null) {
            lastChecked = new Timestamp(0);
        }
        if (this.changeList != null) {
            for (int cl = changeList.size() - 1; cl >= 0; cl--) {
                change = (Object[]) changeList.elementAt(cl);
                if (change != null && change.length == 5) {
                    Timestamp changeMade = (Timestamp) change[0];
                    if (lastChecked.getTime() < changeMade.getTime()) {
                        changedCells.add(change);
                    } else {
                        break;
                    }
                }
            }
        }
        return changedCells;
    }

    public void addChatText(String time, String userName, String newChatString) {
        StringBuffer sb = new StringBuffer();
        if (chatText == null) {
            chatText = new StringBuffer();
        }
        chatText.append("At ");
        chatText.append(time);
        chatText.append(" ");
        chatText.append(userName);
        chatText.append(" said: \r\n");
        chatText.append(newChatString);
        chatText.append("\r\n");
        if (chatText.length() > 2000) {
            chatText.delete(0, chatText.length() - 2000);
        }
    }

    public String getChatText() {
        String retStr = "";
        if (chatText != null) {
            retStr = chatText.toString();
        }
        return retStr;
    }

    public Vector getDimensionMembers(int axis, int dimId, int locationId) {
        Vector dimMembers = new Vector();
        int r = 0;
        int c = 0;
        HspWebCell cell = null;
        if (axis == 0) {
            Vector povs = this.getPOV();
            if (povs != null) {
                for (c = 0; c < povs.size(); c++) {
                    cell = (HspWebCell) povs.elementAt(c);
                    if (cell != null) {
                        if (cell.dimId == dimId && locationId == cell.location) {
                            dimMembers.add(cell);
                            break;
                        }
                    }
                }
            }
        } else if (axis == 1) {
            if (this.pages != null) {
                for (HspFormCell[] pageRow : this.pages) {
                    for (HspFormCell pageCell : pageRow) {
                        if (pageCell != null) {
                            if (pageCell.dimId != dimId) {
                                break;
                            }
                            cell = new HspWebCell();
                            cell.dimId = dimId;
                            cell.mbrId = pageCell.getMbrId();
                            dimMembers.add(cell);
                        }
                    }
                }
            }
        } else if (axis == 3) {
            for (r = 1; r < DataOrigin_r; r++) {
                for (c = DataOrigin_c; c < nCols; c++) {
                    cell = getCell(r, c);
                    if (cell != null) {
                        if (cell.dimId != dimId) {
                            break;
                        }
                        if (locationId == cell.location) {
                            dimMembers.add(cell);
                        }
                    }
                }
                if (dimMembers.size() > 0) {
                    break;
                }
            }
        } else if (axis == 2) {
            for (c = 0; c < DataOrigin_c; c++) {
                for (r = DataOrigin_r; r < nRows; r++) {
                    cell = getCell(r, c);
                    if (cell != null) {
                        if (cell.dimId != dimId) {
                            break;
                        }
                        if (locationId == cell.location) {
                            dimMembers.add(cell);
                        }
                    }
                }
                if (dimMembers.size() > 0) {
                    break;
                }
            }
        }
        return dimMembers;
    }

    public String getFormattedData(int r, int c, HspWebCell cell) {
        StringBuffer formatedString = new StringBuffer();
        String currentValue = cell != null ? cell.CellValue : null;
        if (cell != null) {
            try {
                if (cell.DataType == 1 || cell.DataType == 2 || cell.DataType == 3 || cell.DataType == 0) {
                    return cell.CellValue;
                } else {
                    return cell.CellValue;
                }
            } catch (Exception e) {
                return cell.CellValue;
            }
        } else if (cell != null) {
            return cell.CellValue;
        }
        return null;
    }

    public int calculateRowIndex(int startRow, int row) {
        // absolute row
        if (row < DataOrigin_r) {
            return row;
        }
        int hiddenRows = 0;

        for (int r = startRow; r <= (startRow + (row - DataOrigin_r) + hiddenRows); r++) {
            if (r + 1 >= nRows) {
                break;
            }
            if (!displayRow(r)) {
                hiddenRows++;
            }
        }
        int newRow = startRow + (row - DataOrigin_r) + hiddenRows;
        return newRow;

    }

    public int calculateColIndex(int startCol, int col) {
        // absolute col
        if (col < DataOrigin_c) {
            return col;
        }
        else {
            int hiddenColumns = 0;
            for (int c = startCol; c <= (startCol + (col - DataOrigin_c) + hiddenColumns); c++) {
                if (!(c + 1 < nCols)) {
                    break;
                }
                if (!displayCol(c)) {
                    hiddenColumns++;
                }
            }
            int newCol = startCol + (col - DataOrigin_c) + hiddenColumns;
            return newCol;

        }

    }

    private boolean dataTypesDonotSpread(int row, int col) {
        HspWebCell cell = this.getCell(row, col);
        int dType = cell.DataType;
        if (dType == 5 || dType == 6 || dType == 4) {
            return true;
        } else {
            return false;
        }
    }

    public Vector doSpread(HspWebCell cell) {
        int row = cell.row;
        int col = cell.col;
        Vector changed = new Vector();
        if (!isRowSCA[row] && vTPInfo != null) {
            if (!dataTypesDonotSpread(row, col)) {
                switch (cell.getSpreadType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        changed = this.SpreadToChildren_Flow(row, col, false, null);
                        break;
                    }

                    case 4: {
                        changed = this.SpreadToChildren_First(row, col, null);
                        break;
                    }

                    case 5: {
                        changed = this.SpreadToChildren_Last(row, col, null);
                        break;
                    }
                    case 6: {
                        changed = this.SpreadToChildren_Average(row, col, false, null, -1);
                        break;
                    }

                    case 7:
                    case 8: {
                        changed = this.SpreadToChildren_WeightedAverage(row, col, false, null);
                        break;
                    }
                    case 9: {
                        changed = this.SpreadToChildren_Fill(row, col, changed, cell.CellValue);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return changed;
    }

    public void clearCellData(HspWebCell cell, String newVal) {
        if (!cell.bReadOnly && !cell.isSupporting && !cell.isLocked) {
            if (!(cell.CellValue.equalsIgnoreCase(newVal)) || !isMissingValue(newVal) || (!isMissingValue(cell.CellValue) && isMissingValue(newVal))) {
                setCellValue(cell, newVal);
            }
        }
    }

    private boolean isMissingValue(String val) {
        return (val == null || val.equals(getPoundMissing()));
    }

    private void setCellValue(HspWebCell cell, String newVal) {
        if (!cell.bReadOnly && !cell.isSupporting && !cell.hasSupportingDetail && !cell.isLocked) {
            if ((!("" + newVal).equals(cell.CellValue) || (isMissingValue(cell.CellValue) && !isMissingValue(newVal)) || (!isMissingValue(cell.CellValue) && isMissingValue(newVal)))) {
                cell.CellValue = newVal;
                cell.bDirty = true;
            }
        }
    }

    private double decimal(double valAsDbl) {
        int valAsInt = (int) valAsDbl;
        valAsDbl -= valAsInt;
        return valAsDbl;
    }

    private void setCellValue(HspWebCell cell, double newVal) {
        //check if it is an integer to correctly display "0" before loading into grid
        if (decimal(newVal) == 0.0) {
            cell.CellValue = Integer.toString(new Double(newVal).intValue());
        } else {
            cell.CellValue = Double.toString(newVal);
        }
        cell.bDirty = true;
    }

    private Vector getTimePeriodDescendants(int row, int col, boolean reflecting) {
        return getTimePeriodDescendants(row, col, reflecting, true);
    }

    private Vector getTimePeriodDescendants(int row, int col, boolean reflecting, boolean includeSelf) {
        Vector tpDescendants = new Vector();
        HspWebCell child = null;
        Vector children = getTimePeriodChildren(row, col, reflecting);
        if (children == null || children.size() <= 0) {
            if (includeSelf) {
                child = getCell(row, col, true);
                tpDescendants.add(child);
            }
        } else {
            for (int c = 0; c < children.size(); ++c) {
                child = (HspWebCell)children.elementAt(c);
                if (child != null) {
                    if (child.bReadOnly || child.isSupporting ||
                        child.hasSupportingDetail || child.isLocked) {
                        tpDescendants.add(child);
                    } else {
                        // need to call recursively here
                        Vector childDescendants = getTimePeriodDescendants(child.row, child.col, reflecting);

                        if (childDescendants == null && childDescendants.size() <= 0) {
                            tpDescendants.add(child);

                        } else {
                            for (int cd = 0; cd < childDescendants.size(); ++cd) {
                                tpDescendants.add(childDescendants.elementAt(cd));
                            }
                        }
                    }
                }
            }
        }
        return tpDescendants;
    }

    public Vector getAllDescendants(int row, int col) {
        Vector rowD = getRowDescendants(row);
        Vector colD = getColDescendants(col);

        if (rowD == null && colD == null) {
            return null;
        }

        if (rowD == null) {
            rowD = new Vector();
            rowD.add(new Integer(row));
        }

        if (colD == null) {
            colD = new Vector();
            colD.add(new Integer(col));
        }

        Vector allDescendants = new Vector();
        for (int r = 0; r < rowD.size(); r ++) {
            for (int c = 0; c < colD.size(); c++) {
                HspWebCell current = getCell(((Integer)rowD.elementAt(r)).intValue(),
                    ((Integer)colD.elementAt(c)).intValue(), true);
                allDescendants.add(current);
            }
        }

        return allDescendants;
    }

    private Vector getRowDescendants(int row) {
        Vector rowDescendants = null;

        Vector children = null;
        for (int c = DataOrigin_c - 1; c >= 0; c--) {
            children = getChildren(row, c);

            if (children != null && children.size() > 0) {
                rowDescendants = new Vector();
                Vector descendants = null;
                for (int i = 0; i < children.size(); ++i) {
                    descendants = getRowDescendants(((Integer)children.elementAt(i)).intValue());
                    if (descendants != null) {
                        rowDescendants.addAll(descendants);
                    } else {
                        rowDescendants.add(children.elementAt(i));
                    }
                }
            }
        }

        return rowDescendants;
    }


    private Vector getColDescendants(int col) {
        Vector colDescendants = null;

        Vector children = null;
        for (int r = DataOrigin_r - 1; r >= 1; --r) {
            children = getChildren(r, col);

            if (children != null && children.size() > 0) {
                colDescendants = new Vector();
                Vector descendants = null;
                for (int i = 0; i < children.size(); ++i) {
                    descendants = getColDescendants(((Integer)children.elementAt(i)).intValue());
                    if (descendants != null) {
                        colDescendants.addAll(descendants);
                    } else {
                        colDescendants.add(children.elementAt(i));
                    }
                }
            }
        }
        return colDescendants;
    }


    private Vector getTimePeriodChildren(int row, int col, boolean reflecting) {
        Vector tpDescendants = null;

        HspWebCell childCell = null;

        if (vTPInfo != null) {
            int index = -1;
            if ((nTPDimAxis == 3) || (nTPDimAxis == 2)) {
                if (nTPDimAxis == 3) {
                    index = col;
                } else {
                    index = row;
                }
                Vector childrenIndices = vTPInfo[index];
                if (childrenIndices != null && childrenIndices.size() > 0) {
                    tpDescendants = new Vector();
                    for (int tp = 0; tp < childrenIndices.size(); tp++) {
                        if (nTPDimAxis == 3) {
                            childCell = getCell(row, ((Integer)childrenIndices.elementAt(tp)).intValue(), true);
                        } else {
                            childCell = getCell(((Integer)childrenIndices.elementAt(tp)).intValue(), col, true);
                        }

                        if (childCell != null) {
                            tpDescendants.add(childCell);
                        }
                    }
                }
            }
        }

        return tpDescendants;
    }

    private HspWebCell getTimePeriodParent(int row, int col, boolean reflecting) {
        if (vTPInfo == null)
            return null;

        int index = -1;
        int parent = -1;
        if ((nTPDimAxis == 3) || (nTPDimAxis == 2)) {
            if (nTPDimAxis == 3) {
                index = col;
            } else {
                index = row;
                index = row;
            }

            for (int j = 0; j < vTPInfo.length; j++){
                if (vTPInfo[j] != null && vTPInfo[j].contains(new Integer(index))) {
                    parent = j;
                }
            }

            if (parent != -1) {

                HspWebCell parentCell = null;
                if (nTPDimAxis == 3) {
                    parentCell = getCell(row, parent, true);
                } else {
                    parentCell = getCell(parent, col, true);
                }
                return parentCell;
            }
        }

        return null;

    }

    // Various methods for spreading data

    private Vector SpreadToChildren_Flow(int row, int col, boolean reflecting, Vector changed) {
        if (changed == null) {
            changed = new Vector();
        }
        HspWebCell parentCell = getCell(row, col, true);

        String newParentVal = parentCell.CellValue;
        double newParentValue = 0;
        //is this a missing value? if yes, we just spread missing values!
        try {
            newParentValue = (Double.valueOf(newParentVal)).doubleValue();
        } catch (Exception e) {
            newParentValue = 0;
        }

        Vector openChildren = new Vector();
        double openSum = 0;
        Vector lockedChildren = new Vector();
        double lockedSum = 0;
        HspWebCell currentCell = null;
        String curCode = "";
        Vector allDescendants = null;

        if( (nTPDimAxis == 2) || (nTPDimAxis == 3) ) {
            allDescendants = getTimePeriodDescendants(row, col, reflecting);
            if(allDescendants != null && allDescendants.size() > 0) {
                if (isMissingValue(newParentVal)) {
                    //handle the missing value case
                    boolean hasNonMissingLockedChildren = false;
                    lockedSum = 0;
                    for (int i = 0; i < allDescendants.size(); i++) {
                        currentCell = (HspWebCell)allDescendants.elementAt(i);
                        if (currentCell != null && !currentCell.bReadOnly && !currentCell.isSupporting
                                && !currentCell.hasSupportingDetail && !currentCell.isLocked) {
                            //we just spread missing value to this cell
                            setCellValue(currentCell, getPoundMissing());
                            if (!changed.contains(currentCell)) {
                                changed.add(currentCell);
                            }
                        } else {
                            double currentVal = 0;
                            if (!isMissingValue(currentCell.CellValue)) {
                                try {
                                    currentVal = (Double.valueOf(currentCell.CellValue)).doubleValue();
                                } catch (Exception e) {
                                    currentVal = 0;
                                }
                                hasNonMissingLockedChildren =true;
                            }
                            lockedSum += currentVal;
                        }
                    }
                } else {
                    //not a missing value
                    lockedSum = 0;
                    openSum = 0;
                    for (int i = 0; i < allDescendants.size(); ++i) {
                        currentCell = (HspWebCell)allDescendants.elementAt(i);

                        if (doesRequireMultiCurrency()) {
                            if (curCode == "")
                                curCode = currentCell.currencyCode;
                            else if (curCode == null ? currentCell.currencyCode != null : !curCode.equals(currentCell.currencyCode))
                                return null;
                        }

                        double currentVal = 0;
                        if (!isMissingValue(currentCell.CellValue)) {
                            try {
                                currentVal = (Double.valueOf(currentCell.CellValue)).doubleValue();
                            } catch (Exception e) {
                                currentVal = 0;
                            }
                        }

                        if ((currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail) || currentCell.isLocked) {
                            lockedChildren.add(currentCell);
                            lockedSum += currentVal;
                        } else {
                            openChildren.add(currentCell);
                            openSum += currentVal;
                        }
                    }

                    newParentValue -= lockedSum;

                    //special handling for spreading of zeros
                    if (openSum == 0 && lockedChildren.size() == 0) {
                        int spreadType = parentCell.getSpreadType();
                        if ((allDescendants.size() % 3) != 0) {
                            spreadType = 0;
                        }

                        switch (spreadType) {
                            case 0:
                                for (int childLoop = 0; childLoop < allDescendants.size(); ++childLoop) {
                                    HspWebCell childCell = (HspWebCell)allDescendants.elementAt(childLoop);
                                    setCellValue(childCell, 1);
                                    openSum += 1;
                                }
                                break;
                            case 1:
                                {
                                    openSum = 0;
                                    for (int childLoop = 0; childLoop < allDescendants.size(); childLoop += 3) {
                                        HspWebCell childCell = (HspWebCell)allDescendants.elementAt(childLoop);
                                        setCellValue(childCell, 4);
                                        childCell = (HspWebCell)allDescendants.elementAt(childLoop + 1);
                                        setCellValue(childCell, 4);
                                        childCell = (HspWebCell)allDescendants.elementAt(childLoop + 2);
                                        setCellValue(childCell, 5);
                                        openSum += 13;
                                    }
                                    break;
                                }
                            case 2:
                                {
                                    openSum = 0;
                                    for (int childLoop = 0; childLoop < allDescendants.size(); childLoop += 3) {
                                        HspWebCell childCell = (HspWebCell)allDescendants.elementAt(childLoop);
                                        setCellValue(childCell, 4);
                                        childCell = (HspWebCell)allDescendants.elementAt(childLoop + 1);
                                        setCellValue(childCell, 5);
                                        childCell = (HspWebCell)allDescendants.elementAt(childLoop + 2);
                                        setCellValue(childCell, 4);
                                        openSum += 13;
                                    }
                                    break;
                                }
                            case 3:
                                {
                                    openSum = 0;
                                    for (int childLoop = 0; childLoop < allDescendants.size(); childLoop += 3) {
                                        HspWebCell childCell = (HspWebCell)allDescendants.elementAt(childLoop);
                                        setCellValue(childCell, 5);
                                        childCell = (HspWebCell)allDescendants.elementAt(childLoop + 1);
                                        setCellValue(childCell, 4);
                                        childCell = (HspWebCell)allDescendants.elementAt(childLoop + 2);
                                        setCellValue(childCell, 4);
                                        openSum += 13;
                                    }
                                    break;
                                }
                            default:
                                break;
                        } //end switch
                    } else if (openSum == 0) { // special handling for spreading numeric into open child cells when all are 0
                        for (int i = 0; i < openChildren.size(); ++i) {
                            HspWebCell childCell = (HspWebCell)openChildren.elementAt(i);
                            setCellValue(childCell, 1);
                            openSum += 1;
                        }
                    }


                    //now spread the new numeric data into the open children
                    for (int i = 0; i < openChildren.size(); ++i) {
                        currentCell = (HspWebCell)openChildren.elementAt(i);

                        boolean isValNaN = false;
                        double currentVal = 0;
                        try {
                            currentVal = (Double.valueOf(currentCell.CellValue)).doubleValue();
                        } catch (Exception e) {
                            currentVal = 0;
                            isValNaN = true;
                        }

                        double newVal = 0.0;
                        if (openSum != 0) {
                            newVal = ((currentVal) / (openSum)) * newParentValue;
                        } else {
                            newVal = newParentValue /(openChildren.size());
                        }
                        if (!isValNaN) {
                            setCellValue(currentCell, newVal);
                            if (!changed.contains(currentCell)) {
                                changed.add(currentCell);
                            }
                        }
                    }
                }

                // roll up immediately from here
                for (int i = 0; i < allDescendants.size(); i++) {
                    currentCell = (HspWebCell)allDescendants.elementAt(i);
                    changed = RollUpToParent_Flow(currentCell.row, currentCell.col, reflecting, currentCell, changed);
                }
            }
            else { // if there were no descendents, roll up to parent
                changed = RollUpToParent_Flow(row, col, reflecting, parentCell, changed);
            }
        }
        return changed;
    }

    /**
     * @param row          row of the cell we are going to check the parent of for rollup
     * @param col          col of the cell we are going to check the parent of for rollup
     * @param reflecting   did user touch parent (passed to spreadtochildren)
     * @param initiatingCell    one of the child cells that initiated this method
     */
    private Vector RollUpToParent_Flow(int row, int col, boolean reflecting, HspWebCell initiatingCell, Vector changed) {
        if (changed == null) {
            changed = new Vector();
        }
        BigDecimal newVal = new BigDecimal("0.0");
        String siblingCode = "";
        String childCode = "";
        if (doesRequireMultiCurrency()) {
            childCode = initiatingCell.currencyCode;
        }
        boolean allChildrenMissing = true;

        if( (nTPDimAxis == 2) || (nTPDimAxis == 3) ) {
            HspWebCell parentCell = getTimePeriodParent(row, col, reflecting);

            if (parentCell != null) {
                if(parentCell.bReadOnly || parentCell.isSupporting || parentCell.hasSupportingDetail || parentCell.isLocked){
                    if(!reflecting) {
                        // set this flag because we want the initiating child to also be identified
                        // as a read-only cell by virtue of being an ancestor of the cell we changed.
                        initiatingCell.isLocked = true;
                        changed = SpreadToChildren_Flow(parentCell.row, parentCell.col, true, changed);
                        initiatingCell.isLocked = false;
                    }
                }else {
                    Vector children = getTimePeriodChildren(parentCell.row, parentCell.col, reflecting);
                    HspWebCell currentCell = null;
                    if(children != null &&  children.size() > 0) {
                        for (int i = 0; i < children.size(); ++i) {
                            currentCell = (HspWebCell)children.elementAt(i);
                            double currentVal = 0;
                            try {
                                currentVal = (Double.valueOf(currentCell.CellValue)).doubleValue();
                            } catch (Exception e) {
                                currentVal = 0;
                            }

                            // check if this value is missing
                            if (allChildrenMissing && !isMissingValue(currentCell.CellValue)) {
                                allChildrenMissing = false;
                            }

                            if (doesRequireMultiCurrency()) {
                                siblingCode = currentCell.currencyCode;
                                if (!siblingCode.equals(childCode)) {
                                    return changed;
                                }
                            }
                            newVal = newVal.add(new BigDecimal(Double.toString(currentVal)));
                        }

                        // handle the missing values case here, if all the kids are missing,
                        // then set #missing onto the parent, otherwise add up the kids
                        if (allChildrenMissing) {
                            setCellValue(parentCell, getPoundMissing());
                            if (!changed.contains(parentCell))
                                changed.add(parentCell);
                        } else {
                            setCellValue(parentCell, newVal.toString());
                            if (!changed.contains(parentCell))
                                changed.add(parentCell);
                        }


                        // need to call recursively here
                        changed = RollUpToParent_Flow(parentCell.row, parentCell.col, reflecting, initiatingCell, changed);
                    }
                }
            }
        }
        return changed;
    }


    /*
    *   =====================================================================
    *   FIRST PERIOD STYLE OF SPREAD
    *   =====================================================================
    */

    private Vector SpreadToChildren_First(int row, int col, Vector changed) {
        if (changed == null) {
            changed = new Vector();
        }

        HspWebCell parentCell = getCell(row, col, true);
        String newParentVal = parentCell.CellValue;

        HspWebCell currentCell = null;
        Vector allDescendants = null;
        if( (nTPDimAxis == 2) || (nTPDimAxis == 3) ) {
            allDescendants = getTimePeriodDescendants(row, col, false);
            if (allDescendants != null && allDescendants.size() > 0) {
                // At this point we could have all descendants set to undefined,
                // in which case we may want to spread a numeric value to those children
                boolean undefinedSpread = true;
                for (int i = 0; i < allDescendants.size(); i ++) {
                    currentCell = (HspWebCell)allDescendants.elementAt(i);
                    if (!isMissingValue(currentCell.CellValue)) {
                        undefinedSpread = false;
                        break;
                    }
                }

                if (undefinedSpread) {
                    for(int i = 0; i< allDescendants.size(); i ++) {
                        currentCell = (HspWebCell)allDescendants.elementAt(i);
                        setCellValue(currentCell, newParentVal);
                        if (!changed.contains(currentCell)) {
                            changed.add(currentCell);
                        }
                    }
                } else { // there's a combination of both missing and non missing values in descendents
                    currentCell = (HspWebCell)allDescendants.firstElement();
                    if (isMissingValue(newParentVal)) {
                        // spread missing to first child
                        setCellValue(currentCell, getPoundMissing());
                        if (!changed.contains(currentCell)) {
                            changed.add(currentCell);
                        }
                    } else {
                        //spread a numeric value to the 1st child
                        setCellValue(currentCell, newParentVal);
                        if (!changed.contains(currentCell)) {
                            changed.add(currentCell);
                        }
                    }
                }

                // roll up immediately from here
                for (int i = 0; i < changed.size(); ++i) {
                    currentCell = (HspWebCell)changed.elementAt(i);
                    changed = RollUpToParent_First(currentCell.row, currentCell.col, changed);
                }
                return changed;
            } else { // if there were no descendents, roll up to parent
                changed = RollUpToParent_First(row, col, changed);
            }
        }
        return changed;
    }

    /**
     * Returns the first time-period child that the cell's skip type does not skip,
     * or the last child looked at if all of them are skipped.
     */
    private HspWebCell getFirstChild(int row, int col) {
        boolean isMissing = false;
        boolean isZero = false;
        int skip = 0;
        HspWebCell currentChild = null;
        HspWebCell currentCell = Grid[row][col];
        if (currentCell != null) {
            skip = currentCell.getSkipType();
        }

        if( (nTPDimAxis == 2) || (nTPDimAxis == 3) ) {
            Vector allDescendants = getTimePeriodChildren(row, col, false);
            for (int index = 0; index < allDescendants.size(); index ++) {
                currentChild = (HspWebCell)allDescendants.elementAt(index);
                if (currentChild != null) {
                    double parsedVal = 0;
                    try {
                        parsedVal = Double.valueOf(currentChild.CellValue).doubleValue();
                    } catch (Exception e) {
                        parsedVal = 0;
                    }
                    isMissing = isMissingValue(currentChild.CellValue);
                    isZero = (parsedVal == 0);

                    if ( skip == 0 ||
                        ((isMissing == false || (skip != 1 && skip != 3))
                        && (isZero == false || (skip != 2 && skip != 3))) ) {
                        return currentChild;
                    }
                }
            }
        }
        return currentChild;
    }

    /**
     * Sets the time-period parent of the cell to the value of its first child
     * and continues up the hierarchy.
     */
    private Vector RollUpToParent_First(int row, int col, Vector changed) {
        if (changed == null) {
            changed = new Vector();
        }

        HspWebCell firstChild = null;
        HspWebCell parentCell = null;

        if (nTPDimAxis == 3 || nTPDimAxis == 2) {
            parentCell = getTimePeriodParent(row, col, false);
            if (parentCell != null) {
                firstChild = getFirstChild(parentCell.row, parentCell.col);
                if (firstChild != null) {
                    String newVal = firstChild.CellValue;
                    if (isMissingValue(newVal)) {
                        setCellValue(parentCell, getPoundMissing());
                        if (!changed.contains(parentCell)) {
                            changed.add(parentCell);
                        }
                    } else {
                        setCellValue(parentCell, newVal);
                        if (!changed.contains(parentCell)) {
                            changed.add(parentCell);
                        }
                    }
                    // need to call recursively here
                    RollUpToParent_First(parentCell.row, parentCell.col, changed);
                }
            }
        }
        return changed;
    }

    /*
    *   =====================================================================
    *   LAST PERIOD STYLE OF SPREAD
    *   =====================================================================
    */

    private Vector SpreadToChildren_Last(int row, int col, Vector changed) {
        if (changed == null) {
            changed = new Vector();
        }

        HspWebCell parentCell = getCell(row, col, true);
        String newParentVal = parentCell.CellValue;

        HspWebCell currentCell = null;
        Vector allDescendants = null;
        if( (nTPDimAxis == 2) || (nTPDimAxis == 3) ) {
            allDescendants = getTimePeriodDescendants(row, col, false);
            if (allDescendants != null && allDescendants.size() > 0) {
                // At this point we could have all descendants set to undefined,
                // in which case we may want to spread a numeric value to those children
                boolean undefinedSpread = true;
                for (int i = 0; i < allDescendants.size(); i ++) {
                    currentCell = (HspWebCell)allDescendants.elementAt(i);
                    if (!isMissingValue(currentCell.CellValue)) {
                        undefinedSpread = false;
                        break;
                    }
                }

                if (undefinedSpread) {
                    for(int i = 0; i< allDescendants.size(); i ++) {
                        currentCell = (HspWebCell)allDescendants.elementAt(i);
                        setCellValue(currentCell, newParentVal);
                        if (!changed.contains(currentCell)) {
                            changed.add(currentCell);
                        }
                    }
                } else { // there's a combination of both missing and non missing values in descendents
                    currentCell = (HspWebCell)allDescendants.lastElement();
                    if (isMissingValue(newParentVal)) {
                        // spread missing to last child
                        setCellValue(currentCell, getPoundMissing());
                        if (!changed.contains(currentCell)) {
                            changed.add(currentCell);
                        }
                    } else {
                        //spread a numeric value to the last child
                        setCellValue(currentCell, newParentVal);
                        if (!changed.contains(currentCell)) {
                            changed.add(currentCell);
                        }
                    }
                }

                // roll up immediately from here
                for (int i = 0; i < changed.size(); ++i) {
                    currentCell = (HspWebCell)changed.elementAt(i);
                    changed = RollUpToParent_Last(currentCell.row, currentCell.col, changed);
                }
                return changed;
            } else { // if there were no descendents, roll up to parent
                changed = RollUpToParent_Last(row, col, changed);
            }
        }
        return changed;
    }

    /**
     * Sets the time-period parent of the cell to the value of its last child
     * and continues up the hierarchy.
     */
    private Vector RollUpToParent_Last(int row, int col, Vector changed) {
        if (changed == null) {
            changed = new Vector();
        }

        HspWebCell lastChild = null;
        HspWebCell parentCell = null;
        if (nTPDimAxis == 3 || nTPDimAxis == 2) {
            parentCell = getTimePeriodParent(row, col, false);
            if (parentCell != null) {
                lastChild = getLastChild(parentCell.row, parentCell.col);
                if (lastChild != null) {
                    String newVal = lastChild.CellValue;
                    if (isMissingValue(newVal)) {
                        setCellValue(parentCell, getPoundMissing());
                        if (!changed.contains(parentCell)) {
                            changed.add(parentCell);
                        }
                    } else {
                        setCellValue(parentCell, newVal);
                        if (!changed.contains(parentCell)) {
                            changed.add(parentCell);
                        }
                    }

                    // need to call recursively here
                    RollUpToParent_Last(parentCell.row, parentCell.col, changed);
                }
            }
        }
        return changed;
    }

    /*
    * Takes a string and converts it to a double
    * @param value  a String representing a number
    * @return double value of the string passed in. Throws NumberFormatException if the string is unparseable.
    */
    private double Number(String value) {
        return Double.parseDouble(value);
    }

    /*
    *   =====================================================================
    *   EVEN SPREAD - Takes a value and spreads it evenly across its time-period descendants
    *   =====================================================================
    */
    private Vector SpreadToChildren_Even(int row, int col, Vector changed, String spreadValueArg) {
        if (changed == null) {
            changed = new Vector();
        }

        Vector<HspWebCell> allDescendants = null;
        HspWebCell parentCell = getCell(row, col, true);
        parentCell.setCellValue(spreadValueArg);

        if (parentCell == null) {
            return changed;
        }

        // always by time period
        allDescendants = getTimePeriodDescendants(row, col, false);

        // absolute weight of the open cells
        double absWeight = 0.0;

        // total weight of non-percent cells
        double totalWeight = 0.0;

        // weight of each cell
        String currentWeight = "1";

        double spreadValue = Number(spreadValueArg);

        // ok, we've got the spreadValue
        // now iterate through children, adjusting out read only cells
        for (int i = 0; i < allDescendants.size(); i++) {
            HspWebCell cell = allDescendants.get(i);
            if (cell != null && (cell.isLocked || cell.bReadOnly || cell.isSupporting || cell.hasSupportingDetail)) {
                spreadValue -= Number(cell.CellValue);
            } else if (!currentWeight.equalsIgnoreCase("P")){
                absWeight += Math.abs(Number(currentWeight));
                totalWeight += Number(currentWeight);
            }
        }

        // ok, we've got to get out of here
        if (allDescendants == null || allDescendants.size() <= 0) {
            return spreadModifiedCells(changed);
        }

        double newValue = 0.0;
        HspWebCell currentCell = null;
        for (int i = 0; i < allDescendants.size(); i++) {
            currentCell = allDescendants.get(i);
            // if total weight is 0, we weight equally
            if (totalWeight == 0) {
                newValue = spreadValue * (Number(currentWeight) / absWeight);
            } else {
                // otherwise we weight based on the proportion of the weight of this cell to the total weight
                newValue = spreadValue * (Number(currentWeight) / totalWeight);
            }
            setCellValue(currentCell, newValue);
            if (!changed.contains(currentCell))
                changed.add(currentCell);
        }

        return spreadModifiedCells(changed);
    }

	/*-----------------------methods-----------------------*/

	private Vector SpreadToChildren_Fill( int row,
			int col, Vector changed, String spreadValue)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		Vector allDescendants = null;

		HspWebCell parentCell = getCell( row, col, true);

		{
			allDescendants = getTimePeriodDescendants( row, col, false);

			if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
			{
				if ( allDescendants != null   )
				{
					if( allDescendants.size() != -1)
					{
						String newParentVal = parentCell.CellValue;

						for ( int i = 0; i < allDescendants.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) allDescendants.get( i );
							setCellValue( ( HspWebCell ) allDescendants.get( i ), newParentVal);
							if ( changed.contains( currentCell) == false )
							{
								changed.add( currentCell );
							}
						}

						for ( int i = 0; i < allDescendants.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) allDescendants.elementAt( i );

							changed = RollUpToParent_Fill( currentCell.row, currentCell.col, false, parentCell, changed);
						}
					}
					else
					{
						changed = RollUpToParent_Fill( parentCell.row, parentCell.col, false, parentCell, changed);
					}
				}
				else
				{
					changed = RollUpToParent_Fill( parentCell.row, parentCell.col, false, parentCell, changed);
				}
			}

		}

		return changed;
	}

	private Vector spreadModifiedCells(Vector changed)
	{
		Vector changedCells = new Vector();
		if(changed != null)
		{
			for ( int c = 0; c < changed.size(); c++ )
			{
				HspWebCell oneChange = ( HspWebCell ) changed.elementAt( c );
				if(oneChange != null)
					changedCells.addAll(doSpread(oneChange));
			}
		}
		return changedCells;

	}

	private Vector RollUpToParent_Fill(  int row,
			int col, boolean reflecting, HspWebCell initiatingCell, Vector changed)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		double newVal = 0.0;

		HspWebCell currentCell = null;
		String siblingCode = "";
		String childCode = "";

		if ( doesRequireMultiCurrency() )
		{
			childCode = initiatingCell.currencyCode;
		}

		if ( nTPDimAxis == 3 || nTPDimAxis == 2 )
		{
			HspWebCell parentCell = getTimePeriodParent( row, col, reflecting);
			boolean allChildrenMissing = true;

			if ( parentCell != null )
			{
				if ( parentCell.bReadOnly || parentCell.isSupporting || parentCell.hasSupportingDetail || parentCell.isLocked )
				{	// parent is locked or already spread, redirect
					// Roll up did not do anything for this level
					if ( reflecting == false )
					{
						parentCell.isLocked = true;
						SpreadToChildren_Flow( parentCell.row, parentCell.col, false, changed);
						parentCell.isLocked = false;
					}
				}
				else
				{
					Vector children = getTimePeriodChildren( parentCell.row, parentCell.col, reflecting);
					boolean isZero;

					for ( int i = 0; i < children.size(); i++ )
					{
						currentCell = ( HspWebCell ) children.elementAt( i );
						double currentVal;
						try
						{
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
						}
						catch(Exception e)
						{
							currentVal = 0.0;
						}

						isZero= !isMissingValue(currentCell.CellValue) && (currentVal == 0.0);

						if ( allChildrenMissing && !isMissingValue( currentCell.CellValue ) )
						{
							allChildrenMissing = false;
						}
						if ( doesRequireMultiCurrency() )
						{
							siblingCode = currentCell.currencyCode;
							if ( siblingCode.equals( childCode ) == false )
							{
								return changed;
							}
						}

						try
						{
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							newVal += currentVal; }
						catch(Exception e)
						{
							currentVal = 0.0;
						}
					}

					if ( allChildrenMissing )
					{
						setCellValue( parentCell, getPoundMissing() );
						if ( changed.contains( parentCell) == false )
						{
							changed.add( parentCell );
						}
					}
					else
					{
						setCellValue( parentCell, newVal );
						if ( changed.contains( parentCell) == false )
						{
							changed.add( parentCell );
						}
					}
					changed = RollUpToParent_Fill( parentCell.row, parentCell.col, reflecting, initiatingCell, changed);
				}
			}
		}

		return changed;
	}

	private HspWebCell getLastChild(int row, int col)
	{
		boolean isMissing= false;
		boolean isZero = false;
		int skip = 0;

		HspWebCell currentCell = Grid[row][col];
		if (currentCell != null)
		{
			skip = currentCell.getSkipType();

		}

		HspWebCell currentChild = null;

		if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
		{
			Vector allDescendants = this.getTimePeriodChildren( row, col, false);
			for ( int index = allDescendants.size()-1; index >= 0; index-- )
			{
				currentChild = ( HspWebCell ) allDescendants.elementAt( index );
				if ( currentChild != null )
				{
					double parsedVal;
					try
					{
					parsedVal = Double.valueOf( currentChild.CellValue ).doubleValue();
					}
					catch(Exception e)
					{
						parsedVal = 0.0;
					}
					isMissing = isMissingValue(currentChild.CellValue);
					isZero = parsedVal == 0.0;
					if (skip == 0 || ((isMissing == false || (skip != 1 && skip != 3))  && (isZero == false || (skip != 2 && skip != 3))))
						return currentChild;
				}
			}
		}
		return currentChild;
	}

	private Vector SpreadToChildren_Average( int row,
			int col, boolean reflecting, Vector changed, int skipArg)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}
		HspWebCell currentCell;

		HspWebCell parentCell = getCell( row, col, true);
		int skip = 0;
		if (parentCell != null)
		{
			skip = parentCell.getSkipType();

		}
		if (skipArg != -1)
		{
			skip = skipArg;

		}
		int skipped = 0;
		String newParentVal = parentCell.CellValue;

		double newParentValue = 0.0;
	    try
	    {
	    	newParentValue = Double.valueOf( newParentVal ).doubleValue();
	    }
	    catch (Exception e)
	    {
	    	newParentValue = 0.0;
	    }
		Vector openChildren = new Vector();
		double openSum = 0.0;
		double lockedSum = 0.0;
		currentCell = null;
		String curCode = "";
		Vector allDescendants = null;
		boolean honorSkip = false;

		if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
		{
			 allDescendants = getTimePeriodChildren( row, col, reflecting);

			if ( allDescendants != null && allDescendants.size() > 0 )
			{
				if ( isMissingValue( newParentVal ) )
				{
					boolean hasNonMissingLockedChildren = false;
					lockedSum = 0.0;

					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( currentCell == null || currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
						{
							if ( isMissingValue( currentCell.CellValue ) == false )
							{
								try
								{
									currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
								}
								catch(Exception e)
								{
									currentVal = 0.0;
								}
								hasNonMissingLockedChildren = true;
							}
							else{
								currentVal = 0.0;
							}

							lockedSum += currentVal;
						}
						else
						{
							setCellValue( currentCell, getPoundMissing() );
							if ( !changed.contains( currentCell) )
							{
								changed.add( currentCell );
							}
							SpreadToChildren_Average( currentCell.row, currentCell.col, reflecting, changed, -1);
						}
					}
				}
				else
				{
					lockedSum = 0.0;
					openSum = 0.0;
					for(int i=0; i<allDescendants.size(); i++)
					{
						String cellValue = ((HspWebCell)(allDescendants.elementAt(i))).CellValue;
						double cellValueAsDbl = 0.0;
						try
						{
							cellValueAsDbl = Double.valueOf( cellValue ).doubleValue();
						}
						catch (Exception e)
						{
							cellValueAsDbl = 0.0;
						}

						if(skip == 3)
						{
							if(!isMissingValue(cellValue) && cellValueAsDbl != 0.0)
							{
								honorSkip= true;
								break; 
							}
						} else if(skip == 2)
						{
							if(cellValueAsDbl != 0.0)
							{
								honorSkip= true;
								break; 
							}
						} else if(skip == 1)
						{
							if(!isMissingValue(cellValue))
							{
								honorSkip= true;
								break; 
							}
						}
					} 
					if (!honorSkip)
						skip = 0;

					int cellsIgnored = 0;
					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( doesRequireMultiCurrency() )
						{
							if ( curCode == "" )
							{
								curCode = currentCell.currencyCode;
							}
							else
							{
								if(curCode == null ? currentCell.currencyCode != null : !curCode.equals(currentCell.currencyCode) )
								{
									return null;
								}
							}

						}

						if ( isMissingValue( currentCell.CellValue ) == false )
						{
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch(Exception e)
							{
								currentVal = 0.0;
							}
						}
						else
						{
							currentVal = 0.0;
						}

						if ( (skip == 1) && isMissingValue(currentCell.CellValue))
						{
							skipped+=1;
						}
						else if ( (skip == 2) && !isMissingValue(currentCell.CellValue) && currentVal == 0.0)
						{
							skipped+=1;
						} 
						else if ( (skip == 3) && ( isMissingValue(currentCell.CellValue) || currentVal == 0.0))
						{
							skipped+=1;
						}
						else if ( currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
						{
							lockedSum += currentVal;
						}
						else
						{
							openChildren.add( currentCell );
							openSum += currentVal;
						}
					}


					newParentValue = ( ( newParentValue * ( allDescendants.size() - skipped - cellsIgnored ) ) - lockedSum ) / openChildren.size();

					if ( openSum == 0 )
					{	// Distribute equally

						for ( int childLoop = 0; childLoop < openChildren.size(); childLoop++ )
						{
							HspWebCell childCell = ( HspWebCell ) openChildren.elementAt( childLoop );
							setCellValue( childCell, 1.00 );
							openSum = openSum + 1.00;
						}

					}

					for ( int i = 0; i < openChildren.size(); i++ )
					{
						currentCell = ( HspWebCell ) openChildren.elementAt( i );
						double currentVal;
						double newVal;

						try
						{
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							// prevent divide by 0
							if ( openSum != 0.0 )
							{
								newVal = ( ( currentVal / openSum ) * newParentValue ) * openChildren.size();
							}
							else
							{
								newVal = newParentValue;
							}

							setCellValue( currentCell, newVal );
							if ( !changed.contains( currentCell ) )
							{
								changed.add( currentCell );
							}
							SpreadToChildren_Average( currentCell.row, currentCell.col, reflecting, changed, skip);
						}
						catch(Exception e)
						{
							currentVal = 0.0;
							 newVal = 0.0;
						}

					}
					return changed;
				}
			}
			else
			{
				if ( reflecting == false )
				{
					changed = RollUpToParent_Average( parentCell.row, parentCell.col, reflecting, parentCell, changed, skip);
				}
			}

		}
		return changed;
	}

	private Vector RollUpToParent_Average( int row,
			int col, boolean reflecting, HspWebCell initiatingCell, Vector changed, int skipArg)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		double newVal = 0.0;

		String siblingCode = "";
		String childCode = "";

		if ( doesRequireMultiCurrency() )
		{
			childCode = initiatingCell.currencyCode;
		}

		int skip = initiatingCell.skipType;
		if(skipArg != -1)
			skip = skipArg;
		boolean isMissing =false;
		boolean isZero = false;
		int count = 0;

		if ( nTPDimAxis == 3 || nTPDimAxis == 2 )
		{
			HspWebCell parentCell = getTimePeriodParent( row, col, reflecting);
			newVal = 0.0;
			boolean allChildrenMissing = true;

			if ( parentCell != null )
			{
				if ( parentCell.bReadOnly || parentCell.isSupporting || parentCell.hasSupportingDetail || parentCell.isLocked )
				{	// parent is locked or already spread, redirect
					// Roll up did not do anything for this level
					if ( reflecting == false )
					{
						parentCell.isLocked = true;
						SpreadToChildren_Average( parentCell.row, parentCell.col, true, changed, skip);
						parentCell.isLocked = false;
					}
				}
				else
				{
					Vector children = getTimePeriodChildren( parentCell.row, parentCell.col, reflecting);

					if ( children != null && children.size() > 0 )
					{
						for ( int i = 0; i < children.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) children.elementAt( i );
							double currentVal;
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch (Exception e)
							{
								currentVal = 0.0;
							}
							isMissing = isMissingValue(currentCell.CellValue);
							isZero = currentVal == 0.0;
							if ( allChildrenMissing && isMissingValue( currentCell.CellValue ) == false )
							{
								allChildrenMissing = false;
							}

							if ( doesRequireMultiCurrency() )
							{
								siblingCode = currentCell.currencyCode;
								if ( siblingCode.equals( childCode ) == false )
								{
									return changed;
								}
							}

							if ( (isMissing && (skip == 1 || skip == 3)) || (isZero && (skip == 2 || skip == 3)) )
							{
								//skipped child, not counted in the average
							}
							else
							{										
								count++;
								newVal += currentVal;
							}
						}

						if ( allChildrenMissing )
						{
							setCellValue( parentCell, getPoundMissing() );
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						else
						{
							if ( count == 0 )
							{
								if (skip == 2)
									setCellValue( parentCell, 0.0 );
								else
									setCellValue( parentCell, getPoundMissing() );
							}
							else
							{
								setCellValue( parentCell, newVal / count );
							}
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						changed = RollUpToParent_Average( parentCell.row, parentCell.col, reflecting, initiatingCell, changed, skip);
					}
				}
			}
		}

		return changed;
	}

	private Vector SpreadToChildren_WeightedAverage( int row,
			int col, boolean reflecting, Vector changed)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}
		HspWebCell currentCell;

		HspWebCell parentCell = getCell( row, col, true);
		int skip = 0;
		if (parentCell != null)
		{
			skip = parentCell.getSkipType();

		}
		int skipped = 0;
		String newParentVal = parentCell.CellValue;

		double newParentValue = 0.0;
	    try
	    {
	    	newParentValue = Double.valueOf( newParentVal ).doubleValue();
	    }
	    catch (Exception e)
	    {
	    	newParentValue = 0.0;
	    }
		Vector openChildren = new Vector();
		double openSum = 0.0;
		double openWeights = 0.0;
		double lockedSum = 0.0;
		double lockedWeights = 0.0;
		currentCell = null;
		String curCode = "";
		Vector allDescendants = null;

		if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
		{
			 allDescendants = getTimePeriodDescendants( row, col, reflecting);

			if ( allDescendants != null && allDescendants.size() > 0 )
			{
				if ( isMissingValue( newParentVal ) )
				{
					boolean hasNonMissingLockedChildren = false;
					lockedSum = 0.0;
					lockedWeights = 0.0;

					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( currentCell == null || currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
						{
							if ( isMissingValue( currentCell.CellValue ) == false )
							{
								try
								{
									currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
								}
								catch(Exception e)
								{
									currentVal = 0.0;
								}
								hasNonMissingLockedChildren = true;
							}
							else{
								currentVal = 0.0;
							}

							lockedSum += (currentVal * currentCell.timePeriodWeight);
							lockedWeights += currentCell.timePeriodWeight;
						}
						else
						{
							setCellValue( currentCell, getPoundMissing() );
							if ( !changed.contains( currentCell) )
							{
								changed.add( currentCell );
							}
						}
					}
				}
				else
				{
					lockedSum = 0.0;
					lockedWeights = 0.0;
					openSum = 0.0;
					openWeights = 0.0;

					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( doesRequireMultiCurrency() )
						{
							if ( curCode == "" )
							{
								curCode = currentCell.currencyCode;
							}
							else
							{
								if(curCode == null ? currentCell.currencyCode != null : !curCode.equals(currentCell.currencyCode) )
								{
									return null;
								}
							}

						}

						if ( isMissingValue( currentCell.CellValue ) == false )
						{
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch(Exception e)
							{
								currentVal = 0.0;
							}
						}
						else
						{
							currentVal = 0.0;
						}

						if ( (skip == 1 || skip == 3) && isMissingValue(currentCell.CellValue))
						{
							skipped+=1;
					    }
						else if ( (skip == 2 || skip == 3) && currentVal == 0.0)
						{
							skipped+=1;
					    }
						else
						{
							if ( currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
							{
								lockedSum += (currentVal * currentCell.timePeriodWeight);
								lockedWeights += currentCell.timePeriodWeight;
							}
							else
							{
								openChildren.add( currentCell );
								openSum += (currentVal * currentCell.timePeriodWeight);
								openWeights += currentCell.timePeriodWeight;
							}
						}
					}

					newParentValue = ( ( newParentValue * (parentCell.timePeriodWeight - skipped) ) - lockedSum ) / openWeights;

					if ( openSum == 0 )
					{	// Distribute equally

						for ( int childLoop = 0; childLoop < openChildren.size(); childLoop++ )
						{
							HspWebCell childCell = ( HspWebCell ) openChildren.elementAt( childLoop );
							setCellValue( childCell, 1.00 );
							openSum = openSum + (1.00 * childCell.timePeriodWeight);
						}

					}

					for ( int i = 0; i < openChildren.size(); i++ )
					{
						currentCell = ( HspWebCell ) openChildren.elementAt( i );
						double currentVal;
						double newVal;

						try
						{
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							// prevent divide by 0
							if ( openSum != 0.0 )
							{
								newVal = ( ( ( ( currentVal * currentCell.timePeriodWeight )/ openSum ) * newParentValue ) * openWeights ) / currentCell.timePeriodWeight;
							}
							else
							{
								newVal = newParentValue;
							}

							setCellValue( currentCell, newVal );
							if ( !changed.contains( currentCell ) )
							{
								changed.add( currentCell );
							}
						}
						catch(Exception e)
						{
							currentVal = 0.0;
							 newVal = 0.0;
						}

					}
				}

				for ( int i = 0; i < allDescendants.size(); i++ )
				{
					currentCell = ( HspWebCell ) allDescendants.elementAt( i );
					changed = RollUpToParent_WeightedAverage( currentCell.row, currentCell.col, reflecting, currentCell, changed);
				}

			}
			else
			{
				changed = RollUpToParent_WeightedAverage( parentCell.row, parentCell.col, reflecting, parentCell, changed);
			}
		}

		return changed;
	}

	private Vector RollUpToParent_WeightedAverage( int row,
			int col, boolean reflecting, HspWebCell initiatingCell, Vector changed)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		double newVal = 0.0;

		String siblingCode = "";
		String childCode = "";

		if ( doesRequireMultiCurrency() )
		{
			childCode = initiatingCell.currencyCode;
		}

		int skip = initiatingCell.skipType;
		boolean isMissing=false;
		boolean isZero = false;

		int count = 0;

		if ( nTPDimAxis == 3 || nTPDimAxis == 2 )
		{
			HspWebCell parentCell = getTimePeriodParent( row, col, reflecting);
			newVal = 0.0;
			double totalWeight = 0.0;
			boolean allChildrenMissing = true;

			if ( parentCell != null )
			{
				if ( parentCell.bReadOnly || parentCell.isSupporting || parentCell.hasSupportingDetail || parentCell.isLocked )
				{	// parent is locked or already spread, redirect
					// Roll up did not do anything for this level
					if ( reflecting == false )
					{
						parentCell.isLocked = true;
						SpreadToChildren_WeightedAverage( parentCell.row, parentCell.col, true, changed);
						parentCell.isLocked = false;
					}
				}
				else
				{
					Vector children = getTimePeriodChildren( parentCell.row, parentCell.col, reflecting);

					if ( children != null && children.size() > 0 )
					{
						for ( int i = 0; i < children.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) children.elementAt( i );
							double currentVal;
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch (Exception e)
							{
								currentVal = 0.0;
							}
							isMissing = isMissingValue(currentCell.CellValue);
							isZero = currentVal == 0.0;
							if ( allChildrenMissing && isMissingValue( currentCell.CellValue ) == false )
							{
								allChildrenMissing = false;
							}

							if ( doesRequireMultiCurrency() )
							{
								siblingCode = currentCell.currencyCode;
								if ( siblingCode.equals( childCode ) == false )
								{
									return changed;
								}
							}

							if ( (isMissing && (skip == 1 || skip == 3)) || (isZero && (skip == 2 || skip == 3)) )
							{
								//skipped child, not counted in the average
							}
							else
							{										
								count++;
								newVal += ( currentVal * currentCell.timePeriodWeight );
								totalWeight += currentCell.timePeriodWeight;
							}
						}

						if ( allChildrenMissing )
						{
							setCellValue( parentCell, getPoundMissing() );
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						else
						{
							if ( totalWeight == 0 )
							{
								if (skip == 2)
								{
									setCellValue( parentCell, 0.0 );
								}
								else
								{
									setCellValue( parentCell, getPoundMissing() );
								}
							}
							else
							{
								setCellValue( parentCell, newVal / totalWeight );
							}
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						changed = RollUpToParent_WeightedAverage( parentCell.row, parentCell.col, reflecting, initiatingCell, changed);
					}
				}
			}
		}

		return changed;
	}

    /**
     * Spreads a value to this cell's children.
     *@param row row axis of cell to be spread
     *@param col col axis of cell to be spread
     *@param value value to be spread to the cell
     *@param pattern either 'PROPORTIONAL' or an explicit pattern
     *@return cells that were affected by this operation
     */
	public Vector<HspWebCell> spreadToChildren_Pattern(int row, int col, String value, String pattern) throws Exception
	{	
		HspSpreadPattern spreadPattern = new HspSpreadPattern();

		//Check to see what type of pattern is passed into the function
		if(pattern.equalsIgnoreCase("PROPORTIONAL"))
		{
			pattern = this.createProportionalPattern(row,col);
		}
		
		spreadPattern.setPattern(pattern);

		return this.spreadToChildren_Pattern(row, col, value, spreadPattern);
	}

    public Vector<HspWebCell> spreadToChildren_Pattern(int r,int c,String inputValue,HspSpreadPattern pattern) throws Exception // implied r,c is an ancestor
    {
        Vector<HspWebCell> result = new Vector<HspWebCell>();
        double valueToSpread;

        if( r == -1 || c == -1 )
            throw new Exception("Invalid grid spread source cell");

        try { valueToSpread = Double.valueOf(inputValue).doubleValue(); }
        catch( NumberFormatException nfe )
        {
            if( inputValue.length() == 0 || "#missing".equalsIgnoreCase(inputValue))
            {
                throw new HspRuntimeException("MSG_ENTER_NUMERIC_VALUE");
            }
            valueToSpread = 0;
        }

        if( pattern == null ) return null;

        String patternString = pattern.getPattern();
        if( patternString == null || patternString.length() == 0 )
            return null;

        Vector parsedPat = parseSpreadPattern(patternString);
        if( parsedPat == null )
            return result;

        Vector<HspWebCell> allChildren = getAllDescendants(r, c);
        if( allChildren != null && allChildren.size() > 0 )
        {
            Vector spread = applySpreadPattern(parsedPat, allChildren.size());

            /* locked, read-only and supporting cells keep their values, which are taken out of the amount to spread */
            double curVal;
            double dWeight = 0;
            double totalWeight = 0;
            double totalAbsWeight = 0;
            HspWebCell curCell;
            String weight;
            int curCellRow;
            int curCellCol;
            for( int childIdx = 0; childIdx < allChildren.size(); childIdx++ )
            {
                curCell = allChildren.elementAt(childIdx);
                curCellRow = curCell.row;
                curCellCol = curCell.col;
                weight = (String)spread.elementAt(childIdx);
                try { dWeight = Double.valueOf(weight).doubleValue(); }
                catch( Exception e) { dWeight = 0; }
                try { curVal = Double.valueOf(curCell.CellValue).doubleValue(); }
                catch( Exception ee ) { curVal = 0; }
                if( curCell.isLocked || curCell.bReadOnly ||
                    curCell.isSupporting ||
                    curCell.hasSupportingDetail ||
                    weight.equals("!") )
                    valueToSpread -= curVal;
                else if( !weight.equalsIgnoreCase("P") )
                {
                    totalAbsWeight += Math.abs(dWeight);
                    totalWeight += dWeight;
                }
            }

            for( int childIdx = 0; childIdx < allChildren.size(); childIdx++ )
            {
                curCell = allChildren.elementAt(childIdx);
                curCellRow = curCell.row;
                curCellCol = curCell.col;
                weight = (String)spread.elementAt(childIdx);
                try { dWeight = Double.valueOf(weight).doubleValue(); }
                catch( Exception e) { dWeight = 0; }

                if( curCell.isLocked || curCell.bReadOnly ||
                    curCell.isSupporting ||
                    curCell.hasSupportingDetail ||
                    weight.equals("!") )
                    continue;
                if( weight.equalsIgnoreCase("P") )
                {
                    curCell.CellValue = inputValue;
                    curCell.bDirty = true;
                    result.add(curCell);
                }
                else
                {
                    if( totalWeight == 0 )
                        curVal = valueToSpread * (dWeight / totalAbsWeight);
                    else
                        curVal = valueToSpread * (dWeight / totalWeight);
                    if( !Double.isNaN(curVal) ) /* don't spread NaN */
                    {
                        curCell.CellValue = Double.toString(curVal);
                        curCell.bDirty = true;
                        result.add(curCell);
                    }
                    else if( dWeight == 0 )
                    {
                        curCell.CellValue = "0";
                        curCell.bDirty = true;
                        result.add(curCell);
                    }
                }
            }

        }
        else
        {
            HspWebCell curCell = getCell(r, c);
            if( !curCell.bReadOnly && !curCell.isSupporting && !curCell.isLocked ) /* descendantless cells can still be locked */
            {
                setCellValue(curCell, valueToSpread);
                result.add(curCell);
            }
        }
        Vector childDescendants = new Vector();

        if( result != null )
        {
            for( int c1 = 0; c1 < result.size(); c1++ )
            {
                HspWebCell curSpreadCell = result.elementAt(c1);
                if( curSpreadCell != null )
                    childDescendants.addAll(doSpread(curSpreadCell));
            }
        }

        result.addAll(childDescendants);

        return result;
    }

    private String createProportionalPattern(int row, int col)
    {
        Vector<HspWebCell> allDescendants = getAllDescendants(row,col);
        String curSpreadChar = "";
        boolean bSpreadAll0 = true;
        boolean bSpreadAllUndefined = true;
        if( allDescendants != null )
        for( int d = 0; d < allDescendants.size(); d++ )
            {
               HspWebCell cd = allDescendants.elementAt(d);
               String cellValue = cd.CellValue;
               if( isMissingValue(cellValue) )
                    cellValue = "!";
               else
               {
                   bSpreadAllUndefined = false;
                   double cellValueD;
                   try{ cellValueD = Double.valueOf(cellValue).doubleValue(); }
                   catch(NumberFormatException e) { cellValueD = Double.NaN; }
                   if( cellValueD != 0 ) bSpreadAll0 = false;
                }
               curSpreadChar += cellValue;
               if( d+1 < allDescendants.size() )
                   curSpreadChar += " ";
            }
            if( bSpreadAllUndefined || bSpreadAll0 )
                curSpreadChar = "1";
      return curSpreadChar;
   }

    private Vector parseSpreadPattern( String pattern )
    {
        if( pattern == null ) return null;

        boolean bSpreadEvenly = false;
        if( pattern.indexOf('*') >= 0 ) bSpreadEvenly = true;

        final String splitChar = " ";
        String patterns[] = pattern.split(splitChar);
        if( patterns == null ) return null;

        Vector res = new Vector();
        Vector pre = new Vector();
        Vector rep = new Vector();
        Vector post = new Vector();
        res.add(pre);
        res.add(rep);
        res.add(post);

        String curPart;
        int wildcardPos;
        int wildCount = 0;

        for( String s : patterns )
        {
            curPart = s;
            wildcardPos = curPart.indexOf('*');
            if( wildcardPos > 0 ) //grouping character
            {
                if( wildcardPos != curPart.length()-1 )
                {
                    Properties params = new Properties();
                    params.setProperty("pattern",pattern);
                    throw new HspRuntimeException("MSG_PATTERN_MISPLACED_WILDCARD",params);
                }
                wildCount++;
                if( wildCount > 1 )
                 {
                     Properties params = new Properties();
                     params.setProperty("pattern",pattern);
                     throw new HspRuntimeException("MSG_PATTERN_EXTRA_WILDCARD",params);
                 }
                curPart = curPart.substring(0,wildcardPos);
                rep.add(curPart);
            }
            else if( wildCount == 0 )
            {
                if( bSpreadEvenly ) pre.add(curPart);
                else rep.add(curPart);
            }
            else
                post.add(curPart);

        }
        return res;
    }

    private Vector applySpreadPattern(Vector pattern, int spreadSize)
    {
        if( pattern == null || spreadSize == 0 ) return null;
        int patternPos = 0;
        Vector pre, rep, post;
        Vector result;

        pre = (Vector)pattern.elementAt(0);
        rep = (Vector)pattern.elementAt(1);
        post = (Vector)pattern.elementAt(2);

        String curVal;
        int curRepIdx = 0;
        result = new Vector();
        for( int i = 0; i < pre.size(); i++ )
        {
            curVal = (String)pre.elementAt(i);

            result.add(curVal);
            patternPos++;
            if( patternPos == spreadSize ) break;  /* every cell already has a weight */
        }

        /* repeat the wildcard part until only the trailing part is left */
        while( patternPos < spreadSize - post.size() )
        {
            curVal = (String)rep.elementAt(curRepIdx);
            result.add(curVal);
            patternPos++;
            if( curRepIdx+1 < rep.size() )
                curRepIdx++;
            else curRepIdx = 0;
        }
        for( int i = 0; i < post.size(); i++ )
        {
            curVal = (String)post.elementAt(i);
            result.add(curVal);
            patternPos++;
        }
        return result;
    }
    public void filter(int row, int col, String filterType, String filterCompare, String filterValue,HspBaseMsgs HspMsgs)
    {
        HspWebCell curCell = null;
        if( filterType == null )
        {
            filterDisplayRows = null;
            filterDisplayCols = null;
        }
        else
        if( row < DataOrigin_r )
        {
            if( filterDisplayRows == null )
            {
                filterDisplayRows = new boolean[nRows];
                for( int r = 0; r < filterDisplayRows.length; r++ ) filterDisplayRows[r] = true;
            }
            for( int r = DataOrigin_r; r < nRows; r++ )
            {
                if( filterDisplayRows[r] )
                {
                   curCell = getCell(r,col,true);
                   filterDisplayRows[r] = filterCompare(curCell,filterType,filterCompare,filterValue,HspMsgs);
                }
            }

           // hide these cells...
        }
        else
        if( col < DataOrigin_c )
        {
           if( filterDisplayCols == null )
           {
                filterDisplayCols = new boolean[nCols];
                for( int c = 0; c < filterDisplayCols.length; c++ ) filterDisplayCols[c] = true;
           }
            for( int c = DataOrigin_c; c < nCols; c++ )
            {
                if( filterDisplayCols[c] )
                {
                   curCell = getCell(row,c,true);
                   filterDisplayCols[c] = filterCompare(curCell,filterType,filterCompare,filterValue,HspMsgs);
                }
            }
        }

        unskipAll();
    }

    public boolean isFilterActive()
    {
        return filterDisplayRows != null && filterDisplayRows.length > 0 || filterDisplayCols != null && filterDisplayCols.length > 0;
    }

    private boolean filterCompare(HspWebCell cell, String filterType, String filterCompare, String filterValue,HspBaseMsgs HspMsgs)
    {
        boolean result = true;
        boolean keep = true;

        if( cell != null )
        {
            if( filterType.equals("Keep") ) keep = true;
            else if( filterType.equals("Exclude") ) keep = false;

            int res = 0;
            switch( cell.DataType )
            {
                case HspConstants.DATA_TYPE_ENUMERATION: // smart list
                            String smartList = cell.getSmartListValue(HspMsgs);
                            if( smartList == null ) smartList = "";
                            res = smartList.compareTo(filterValue);
                            break;
                default:
                        double dCellValue,dFilterValue;
                        try {
                            dCellValue = Double.valueOf(cell.CellValue).doubleValue();
                            dFilterValue = Double.valueOf(filterValue).doubleValue();
                            res = Double.compare(dCellValue,dFilterValue);
                        }
                        catch( Exception e )
                        {
                            String strCellValue = cell.CellValue;
                            if( strCellValue == null ) strCellValue = "";
                            res = strCellValue.compareTo(filterValue);
                        }
                        break;

            }
            if( filterCompare.equals("Equals") )
                 if( res == 0 ) result = keep;
                 else result = !keep;
            else if( filterCompare.equals("Not Equals") )
                if( res != 0 ) result = keep;
                 else result = !keep;
            else if( filterCompare.equals("Greater") )
                if( res > 0 ) result = keep;
                 else result = !keep;
            else if( filterCompare.equals("Lesser") )
                if( res < 0 ) result = keep;
                else result = !keep;
            else if( filterCompare.equals("LessEqual") )
                if( res <= 0 ) result = keep;
                else result = !keep;
            else if( filterCompare.equals("GreaterEqual") )
                if( res >= 0 ) result = keep;
                else result = !keep;

        }

        return result;
    }

    public void sort(int row, int col, int sort_value, boolean includeHidden) throws Exception
    {
        sortAxis = -1;
        sortMapping = null;
        reverseSortMapping = null;

        if( sort_value == 0 ) return;

        if( row < DataOrigin_r && col < DataOrigin_c ) return;

        HspWebCellComparator wcCompare = new HspWebCellComparator(sort_value);

        Vector sortThis = new Vector();
        HspWebCell curCell;

        // axis 2 sorts the rows by one column, axis 3 sorts the columns by one row
        if( row < DataOrigin_r )
        {
            sortAxis = 2;
            for( int r = DataOrigin_r; r < nRows; r++ )
            {
                curCell = getCell(r,col);
                if( curCell != null ) sortThis.add(curCell);
            }
        }
        else
        {
            sortAxis = 3;
            for( int c = DataOrigin_c; c < nCols; c++ )
            {
                curCell = getCell(row,c);
                if( curCell != null ) sortThis.add(curCell);
            }
        }

        HspCSM.sortVector(sortThis,wcCompare);

        if( sortThis != null )
        {
            int mapSize = ( sortAxis == 2 ? nRows : nCols );
            int mapOffset = ( sortAxis == 2 ? DataOrigin_r : DataOrigin_c);

            /* if some cells were missing, the map would be incorrect; leave it unset */
            if( mapSize != mapOffset+sortThis.size() )
                return;
            sortMapping = new int[mapSize];
            reverseSortMapping = new int[mapSize];
            for( int m =0; m < sortMapping.length; m++ )
            {
                if( m < mapOffset )
                {
                 sortMapping[m] = m;
                reverseSortMapping[m] = m;
                }
                 else
                {
                  curCell = (HspWebCell)sortThis.elementAt(m-mapOffset);
                  if( curCell != null )
                  {
                      sortMapping[m] = ( sortAxis == 2 ? curCell.row : curCell.col );
                      reverseSortMapping[( sortAxis == 2 ? curCell.row : curCell.col )] = m;
                    }
                  }
            }
        }

    }

    public boolean isSortActive() { return sortAxis != -1 && sortMapping != null && sortMapping.length > 0; }

    public void freeze(int top_row, int left_col, int bottom_row, int right_col, String direction)
    {
        freezeDirection = direction;
        freezeRowStart = top_row;
        freezeColStart = left_col;
        freezeRowEnd = bottom_row;
        freezeColEnd = right_col;
    }

    public boolean isFreezeActive()
    {
        return freezeDirection != null && freezeDirection.length() > 0 && !(freezeRowStart == -1 && freezeColStart == -1);
    }

    public int getDisplayWidth()
    {
       int displayWidth = numDataCols;
       if( form != null )
       {
            displayWidth = form.getDisplayWidth();
            if( displayWidth > numDataCols ) displayWidth = numDataCols;
       }
       return displayWidth;
    }

    public int getDisplayHeight()
    {
       int displayHeight = numDataRows;
       if( form != null )
       {
            displayHeight = form.getDisplayHeight();
       }
       return displayHeight;
    }

    public void lockCells(int top_row, int left_col, int bottom_row, int right_col, boolean doLock)
    {
        if( (top_row < DataOrigin_r) || (top_row >= nRows) || (left_col < DataOrigin_c) || (left_col >= nCols) ||
            (bottom_row < DataOrigin_r) || (bottom_row >= nRows) || (right_col < DataOrigin_c) || (right_col >= nCols) )
            return;

        if( top_row > bottom_row )
        {
            int temp = top_row;
            top_row = bottom_row;
            bottom_row = temp;
        }
        if( left_col > right_col )
        {
            int temp = left_col;
            left_col = right_col;
            right_col = temp;
        }

        for( int r = top_row; r <= bottom_row; r++ )
        {
            for( int c = left_col; c <= right_col; c++ )
            {
                lockCell(r,c,doLock);
                rollupLock(r,c);
                pushdownLock(r,c);
            }
        }
    }

    public void lockCell(int row, int col, boolean doLock)
    {
        HspWebCell l_cell = Grid[row][col];
        if( l_cell != null )
            l_cell.isLocked = doLock;
    }

    private void rollupLock(int r, int c)
    {
        HspWebCell l_cell = Grid[r][c];
        if( l_cell == null ) return;
        boolean bTimeOnGrid = ( nTPDimAxis == 2 || nTPDimAxis == 3 );
        if( !bTimeOnGrid || vTPInfo == null )
        {
            /* time periods are not on a grid axis; nothing to roll up */
            return;
        }

        int dstIndex;
        int srcIndex;
        HspWebCell curCell;
        Vector curRow;
        switch( l_cell.getSpreadType() )
        {
            case -1:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = Grid[srcIndex][c];
                            lockCell(dstIndex, c, curCell.isLocked);
                            rollupLock(dstIndex,c);
                        }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = Grid[r][srcIndex];
                            lockCell(r, dstIndex, curCell.isLocked);
                            rollupLock(r,dstIndex);
                        }
                    }
                }
                break;
       case 5:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = Grid[srcIndex][c];
                            lockCell(dstIndex, c, curCell.isLocked);
                            rollupLock(dstIndex,c);
                        }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = Grid[r][srcIndex];
                            lockCell(r, dstIndex, curCell.isLocked);
                            rollupLock(r,dstIndex);
                        }
                    }
                }
                break;
        case 4:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.firstElement()).intValue();
                            curCell = Grid[srcIndex][c];
                            lockCell(dstIndex, c, curCell.isLocked);
                            rollupLock(dstIndex,c);
                        }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.firstElement()).intValue();
                            curCell = Grid[r][srcIndex];
                            lockCell(r, dstIndex, curCell.isLocked);
                            rollupLock(r,dstIndex);
                        }
                    }
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    boolean bAll = true;
                    int unlockedRow = 0;
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow == null ) return;
                        for( int r1 = 0; r1 < curRow.size(); r1++ )
                        {
                            curCell = Grid[((Integer)curRow.elementAt(r1)).intValue()][c];
                            if( !curCell.isLocked && !curCell.isSupporting && !curCell.hasSupportingDetail && !curCell.bReadOnly )
                            {
                                bAll = false;
                                unlockedRow++;
                            }
                        }
                        if( bAll )
                            {
                                lockCell(dstIndex, c, true);
                                rollupLock(dstIndex,c);
                            }
                        else if( unlockedRow == 1 )
                            {
                                lockCell(dstIndex, c, false);
                                rollupLock(dstIndex, c);
                            }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    boolean bAll = true;
                    int unlockedCol = 0;
                    if( dstIndex != -1 )
                    {
                        curRow = vTPInfo[dstIndex];
                        if( curRow == null ) return;
                        for( int c1 = 0; c1 < curRow.size(); c1++ )
                        {
                            curCell = Grid[r][((Integer)curRow.elementAt(c1)).intValue()];
                            if( !curCell.isLocked && !curCell.isSupporting && !curCell.hasSupportingDetail && !curCell.bReadOnly )
                            {
                                bAll = false;
                                unlockedCol++;
                            }
                        }
                        if( bAll )
                            {
                                lockCell(r, dstIndex, true);
                                rollupLock(r,dstIndex);
                            }
                        else if( unlockedCol == 1 )
                            {
                                lockCell(r, dstIndex, false);
                                rollupLock(r,dstIndex);
                            }
                    }
                }
                break;
            default: break;
        }
    }

	// Propagates the lock state of a time period cell down to its child periods, by spread type
	private void pushdownLock(int r, int c)
	{
		HspWebCell cell = Grid[r][c];
		if (cell == null) return;
		boolean timeOnGrid = (nTPDimAxis == 2 || nTPDimAxis == 3);
		if (!timeOnGrid || vTPInfo == null) return;
		switch (cell.getSpreadType())
		{
		case -1:
		case 5:
			if (nTPDimAxis == 2)
			{
				Vector tpChildren = vTPInfo[r];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int lastChild = (((Integer)tpChildren.lastElement()).intValue());
					lockCell(lastChild, c, cell.isLocked);
					pushdownLock(lastChild, c);
				}
			}
			else if (nTPDimAxis == 3)
			{
				Vector tpChildren = vTPInfo[c];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int lastChild = (((Integer)tpChildren.lastElement()).intValue());
					lockCell(r, lastChild, cell.isLocked);
					pushdownLock(r, lastChild);
				}
			}
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		{
			if (nTPDimAxis == 2)
			{
				int numLocked = 0;
				int numUnlocked = 0;
				Vector tpChildren = vTPInfo[r];
				if (tpChildren != null)
				{
					for (int i=0;i<tpChildren.size();i++)
					{
						int childRow = ((Integer)tpChildren.elementAt(i)).intValue();
						HspWebCell child = Grid[childRow][c];
						if (child.isLocked || child.bReadOnly || child.isSupporting || child.hasSupportingDetail) numLocked++;
						else numUnlocked++;
					}
					if (cell.isLocked)
					{
						if (numUnlocked==1)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childRow = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(childRow, c, true);
								pushdownLock(childRow, c);
							}
						}
					}
					else
					{
						if (numUnlocked==0)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childRow = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(childRow, c, false);
								pushdownLock(childRow, c);
							}
						}
					}
				}
			}
			else if (nTPDimAxis == 3)
			{
				int numLocked = 0;
				int numUnlocked = 0;
				Vector tpChildren = vTPInfo[c];
				if (tpChildren != null)
				{
					for (int i=0;i<tpChildren.size();i++)
					{
						int childCol = ((Integer)tpChildren.elementAt(i)).intValue();
						HspWebCell child = Grid[r][childCol];
						if (child.isLocked || child.bReadOnly || child.isSupporting || child.hasSupportingDetail) numLocked++;
						else numUnlocked++;
					}
					if (cell.isLocked)
					{
						if (numUnlocked==1)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childCol = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(r, childCol, true);
								pushdownLock(r, childCol);
							}
						}
					}
					else
					{
						if (numUnlocked==0)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childCol = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(r, childCol, false);
								pushdownLock(r, childCol);
							}
						}
					}
				}
			}
			break;
		}
		case 4:
			if (nTPDimAxis == 2)
			{
				Vector tpChildren = vTPInfo[r];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int firstChild = (((Integer)tpChildren.firstElement()).intValue());
					lockCell(firstChild, c, cell.isLocked);
					pushdownLock(firstChild, c);
				}
			}
			else if (nTPDimAxis == 3)
			{
				Vector tpChildren = vTPInfo[c];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int firstChild = (((Integer)tpChildren.firstElement()).intValue());
					lockCell(r, firstChild, cell.isLocked);
					pushdownLock(r, firstChild);
				}
			}
			break;
		}			
	}
	
	// ---------------------------------------------------------------------------------------------------

	public boolean canUseAdHoc()
	{
		if (form != null) return form.canUseAdHoc();
		return false;
	}	

	public boolean isInAdHocDesignMode()
	{
		return inAdHocDesignMode;
	}
	
	public void enterAdHocMode()
	{
		inAdHocDesignMode = true;
	}
	
	public void exitAdHocMode()
	{
		inAdHocDesignMode = false;
	}
	
	public void setProperties(HspWebGrid oldDataGrid)
	{
		if (oldDataGrid != null)
		{
			if (oldDataGrid.nRows == nRows && oldDataGrid.nCols == nCols)
			{
				initialSelectedRow = oldDataGrid.initialSelectedRow;
				initialSelectedCol = oldDataGrid.initialSelectedCol;
				freezeColEnd = oldDataGrid.freezeColEnd;
				freezeColStart = oldDataGrid.freezeColStart;
				freezeDirection = oldDataGrid.freezeDirection;
				freezeRowEnd = oldDataGrid.freezeRowEnd;
				freezeRowStart = oldDataGrid.freezeRowStart;

				for (int r=DataOrigin_r;r<nRows;r++)
				{
					for (int c=DataOrigin_c;c<nCols;c++)
					{
						HspWebCell cell = getCell(r, c);
						HspWebCell oldCell = oldDataGrid.getCell(r, c);
						if (cell != null && oldCell != null)
						{
							cell.isFrozen = oldCell.isFrozen;
						}
					}
				}

				sortAxis = oldDataGrid.sortAxis;
				sortMapping = oldDataGrid.sortMapping;
				reverseSortMapping = oldDataGrid.reverseSortMapping;

				filterDisplayRows = oldDataGrid.filterDisplayRows;
				filterDisplayCols = oldDataGrid.filterDisplayCols;
			}
			
			if (!oldDataGrid.noColsToDisplay() && oldDataGrid.bDisplayRows.length == bDisplayRows.length && oldDataGrid.bDisplayRows[bDisplayRows.length - 1].length == bDisplayRows[bDisplayRows.length - 1].length)
			{
				bDisplayRows = oldDataGrid.bDisplayRows;

				for (int r=0;r<nRows;r++)
				{
					for (int c=0;c<DataOrigin_c;c++)
					{
						HspWebCell cell = getCell(r, c);
						HspWebCell oldCell = oldDataGrid.getCell(r, c);
						if (cell != null && oldCell != null)
						{
							cell.bExpanded = oldCell.bExpanded;
						}
					}
				}
				
				initialScrollY = oldDataGrid.initialScrollY;
			}

			if (!oldDataGrid.noRowsToDisplay() && oldDataGrid.bDisplayCols.length == bDisplayCols.length && oldDataGrid.bDisplayCols[bDisplayCols.length - 1].length == bDisplayCols[bDisplayCols.length - 1].length)
			{
				bDisplayCols = oldDataGrid.bDisplayCols;

				for (int r=0;r<DataOrigin_r;r++)
				{
					for (int c=0;c<nCols;c++)
					{
						HspWebCell cell = getCell(r, c);
						HspWebCell oldCell = oldDataGrid.getCell(r, c);
						if (cell != null && oldCell != null)
						{
							cell.bExpanded = oldCell.bExpanded;
						}
					}
				}
				
				initialScrollX = oldDataGrid.initialScrollX;
			}
			
			initialAccountDescState = oldDataGrid.initialAccountDescState;
			initialRowHeaderWidth = oldDataGrid.initialRowHeaderWidth;

			isAdHoc = oldDataGrid.isAdHoc;
			inAdHocDesignMode = oldDataGrid.inAdHocDesignMode;
			if (isAdHoc)
			{
				if (oldDataGrid.adHocOptions != null) applyAdHocOptions(oldDataGrid.adHocOptions);
				else applyAdHocOptions(oldDataGrid.form.getAdHocOptions());
			}
			
			paneId = oldDataGrid.paneId;
		}
	}

	public void drillToCell(int r, int c)
	{
		if (!displayCol(c))
			drillToColumn(c);
		if (!displayRow(r))
			drillToRow(r);
	}	
	
	public void drillToColumn(int c)
	{
		for (int r=1; r<DataOrigin_r; r++){
			drillToColumn(r, c);
		}
	}

	public void drillToColumn(int r, int c)
	{
		HspWebCell cell = getCell(r, c);
		if (cell == null) return;
		if (!bDisplayCols[c][r])
		{
			double location = 1;
			if (!isAdHoc) location = cell.location;
			HspWebNode selfNode = (HspWebNode)hPC.get(location+cell.Self);
			if (selfNode != null)
			{
				int parentCol = selfNode.nParentIndex;
				drillToColumn(r, parentCol);
				Expand(r, parentCol);
			}
		}
	}

	public void drillToRow(int r)
	{
		for (int c=0; c<DataOrigin_c; c++)
			drillToRow(r, c);
	}

	public void drillToRow(int r, int c)
	{
		HspWebCell cell = getCell(r, c);
		if (cell == null) return;
		if (!bDisplayRows[r][c])
		{
			double location = 1;
			if (!isAdHoc) location = cell.location;
			HspWebNode selfNode = (HspWebNode)hPC.get(location+cell.Self);
			if (selfNode != null)
			{
				int parentRow = selfNode.nParentIndex;
				drillToRow(parentRow, c);
				Expand(parentRow, c);
			}
		}
	}

	public boolean isFormulaRow(int row)
	{
		boolean isFR = false;
		HspWebCell firstCell = getCell(row, 0);
		if (firstCell != null)
			isFR = (firstCell.queryType == HspConstants.ESS_QUERY_FORMULA) && (row > DataOrigin_r);
		return isFR;
	}
	
	public boolean isFormulaCol(int col)
	{
		boolean isFC = false;
		HspWebCell firstCell = getCell(1, col);
		if (firstCell != null)
			isFC = (firstCell.queryType == HspConstants.ESS_QUERY_FORMULA) && (col > DataOrigin_c);
		return isFC;
	}

	public String getMemberIntersection(int row, int col)
	{
		StringBuffer intersection = new StringBuffer();
		if (row >= 0 && col >= 0)
		{
			for (int c=0;c<DataOrigin_c;c++)
			{
				HspWebCell cell = getCell(row, c);
				if (cell != null)
				{
					if (intersection.length() > 0) intersection.append(",");
					intersection.append(cell.getDisplayName(2, formDef, false));
				}
			}
			intersection.append(":");
			StringBuffer intersection1 = new StringBuffer();
			for (int r=1;r<DataOrigin_r;r++)
			{
				HspWebCell cell = getCell(r, col);
				if (cell != null)
				{
					if (intersection1.length() > 0) intersection1.append(",");
					intersection1.append(cell.getDisplayName(2, formDef, false));
				}
			}
			intersection.append(intersection1);
			
			return intersection.toString();
		}
		return "-1";
	}
	
	public double getLastSavedLocation(int row, int col)
	{
		HspFormCell fCell = getFormCell(row, col);
		if (fCell != null)
		{
			double loc = fCell.getLocation();
			if (loc >= 1.0)
				return loc;
		}
		HspWebCell wCell = getCell(row,col,true);
		if (wCell != null)
		{
			return wCell.location;
		}
		return 1.0;
	}

	public Map<String,Integer> getColumnWidthsMap() {
		if (columnWidthMap == null) {
			String uniqueLayerName = "";

			Map<String, Integer> colMemberWidthMap = new HashMap<String,Integer>();
			int[] widths = null;
			try
			{
				widths = new int[nCols-DataOrigin_c];
				for (int c=DataOrigin_c;c<nCols;c++)
				{
					HspWebCell cell = getCell(1, c);
					uniqueLayerName = "";
					for(int ridx = 1; ridx < DataOrigin_r; ridx++) {
						if(displayRow(ridx)) {
							HspWebCell r = getCell(ridx,c);
							uniqueLayerName += "," + r.CellValue+r.row+","+r.col;
						}
					}		
					if("".equalsIgnoreCase(uniqueLayerName)) {
						uniqueLayerName = "," + c;
					}
					if (cell != null)
					{
						int segmentSize = formDef.getSegmentSize(3, (int)cell.location);
						if (segmentSize == 1)
						{
							segmentSize = form.getColumnWidth();
						}
						segmentSize = Math.abs(segmentSize);
						if (segmentSize == 0)
						{
							boolean anyResizableRows = false;
							for (int r=DataOrigin_r;r<nRows;r++)
							{
								HspWebCell cell2 = getCell(r,0);
								if (cell2 != null && formDef.getSegmentSize(2, (int)cell2.location) == 0)
								{
									anyResizableRows = true;
									break;
								}
							}
							if (anyResizableRows) segmentSize = 100;
							else segmentSize = ResizableColumn.SIZE_TO_FIT;
						}
						widths[c-DataOrigin_c] = segmentSize;
						colMemberWidthMap.put(uniqueLayerName, segmentSize);
					}
				}
			}
			catch (Exception e)
			{
				widths = null;
			}
			columnWidthMap = colMemberWidthMap;
		}
		return columnWidthMap;
	}

	public Map<String,Integer> getRowHeightMap() {
		if(rowHeightMap == null) {
			Map<String, Integer> rowHeightMap = new HashMap<String,Integer>();
			String uniqueLayerName = "";
			for(int r = DataOrigin_r; r < nRows; r++) {
				int defaultRowHeight = 22;
				HspWebCell gridCell = getCell(r,0);
				uniqueLayerName = "";

				for(int cidx = 0; cidx < DataOrigin_c; cidx++) {
					if(displayCol(cidx)) {
						HspWebCell c = getCell(r, cidx);
						uniqueLayerName += "," + c.CellValue+c.row+","+c.col;
					}
				}

				if("".equalsIgnoreCase(uniqueLayerName)) {
					uniqueLayerName = "," + r;
				}

				if(gridCell != null) {
					int segSize = formDef.getSegmentSize(2, (int)gridCell.location);
					if(segSize == 1) segSize = form.getRowHeight();
					defaultRowHeight =  Math.abs(segSize);
				}
				rowHeightMap.put(uniqueLayerName, defaultRowHeight);
			}
			this.rowHeightMap = rowHeightMap;
		}
		return rowHeightMap;
	}

	public int[] getColumnWidths()
	{
		int[] widths = null;
		try {
			widths = new int[nCols-DataOrigin_c];
			for (int c=DataOrigin_c;c<nCols;c++)
			{
				HspWebCell cell = getCell(1, c);
				if (cell != null)
				{
					int segmentSize = formDef.getSegmentSize(3, (int)cell.location);
					if (segmentSize == 1)
					{
						segmentSize = form.getColumnWidth();
					}
					segmentSize = Math.abs(segmentSize);
					if (segmentSize == 0)
					{
						boolean anyResizableRows = false;
						for (int r=DataOrigin_r;r<nRows;r++)
						{
							HspWebCell cell2 = getCell(r,0);
							if (cell2 != null && formDef.getSegmentSize(2, (int)cell2.location) == 0)
							{
								anyResizableRows = true;
								break;
							}
						}
						if (anyResizableRows) segmentSize = 100;
						else
							segmentSize = ResizableColumn.SIZE_TO_FIT;
					}
					widths[c-DataOrigin_c] = segmentSize;
				}
			}
		}
		catch (Exception e)
		{
			widths = null;
		}
		return widths;
	}
	
	private boolean submitZeros = false;
	private int memberDisplayOverride = -1;
	private int indentOverride = -1;
	private int aliasTableOverride = -1;
	
	public HspAdHocOptions adHocOptions;
	
	public boolean isSubmitZeros() {
		return submitZeros;
	}

	public void setSubmitZeros(boolean submitZeros) {
		this.submitZeros = submitZeros;
	}

	public int getMemberDisplayOverride() {
		return memberDisplayOverride;
	}

	public void setMemberDisplayOverride(int memberDisplayOverride) {
		this.memberDisplayOverride = memberDisplayOverride;
	}

	public int getIndentOverride() {
		return indentOverride;
	}

	public void setIndentOverride(int indentOverride) {
		this.indentOverride = indentOverride;
	}

	public int getAliasTableOverride() {
		return aliasTableOverride;
	}

	public void setAliasTableOverride(int aliasTableOverride) {
		this.aliasTableOverride = aliasTableOverride;
	}

	public String[] getColMembers(int r)
	{
		return getColMembers(r, true);
	}
	
	public String[] getColMembers(int r, boolean includeFormulaColumns)
	{
		Vector<String> members = new Vector<String>();
		for (int c=DataOrigin_c;c<nCols;c++)
		{
			if (includeFormulaColumns || !isFormulaCol(c))
			{
				HspWebCell member = getCell(r, c);
				if (!members.contains(member.CellValue)) members.add(member.CellValue);
			}
		}
		if (members.size() > 0)
		{
			String[] membersArray = new String[members.size()];
			for (int m=0;m<members.size();m++)
			{
				membersArray[m] = members.elementAt(m);
			}
			return membersArray;
		}
		return null;
	}

	public String[] getRowMembers(int c)
	{
		return getRowMembers(c, true);
	}
	public String[] getRowMembers(int c, boolean includeFormulaRows)
	{
		Vector<String> members = new Vector<String>();
		for (int r=DataOrigin_r;r<nRows;r++)
		{
			if (includeFormulaRows || !isFormulaRow(r))
			{
				HspWebCell member = getCell(r, c);
				if (!members.contains(member.CellValue)) members.add(member.CellValue);
			}
		}
		if (members.size() > 0)
		{
			String[] membersArray = new String[members.size()];
			for (int m=0;m<members.size();m++)
			{
				membersArray[m] = members.elementAt(m);
			}
			return membersArray;
		}
		return null;
	}

	public void applyAdHocOptions(HspAdHocOptions adHocOptions)
	{
		this.adHocOptions = adHocOptions;
		if (adHocOptions != null)
		{
			suppressedRowMode = adHocOptions.isSuppressMissingRows();
			suppressedColMode = adHocOptions.isSuppressMissingCols();
			suppressedZeroRowMode = adHocOptions.isSuppressZeroRows();
			suppressedZeroColMode = adHocOptions.isSuppressZeroCols();
			formDef.setShowMemberAliases((adHocOptions.getMemberDisplay() & 4) != 0);
			formDef.setShowMemberNames((adHocOptions.getMemberDisplay() & 2) != 0);
			setPoundMissing(adHocOptions.getMissingLabelText());
			setNoAccess(adHocOptions.getNoAccessText());
			form.setMinPrecisions(adHocOptions.getPrecisionCurrencyMin(), adHocOptions.getPrecisionNonCurrencyMin(), adHocOptions.getPrecisionPercentageMin());
			form.setMaxPrecisions(adHocOptions.getPrecisionCurrencyMax(), adHocOptions.getPrecisionNonCurrencyMax(), adHocOptions.getPrecisionPercentageMax());
			setSubmitZeros(adHocOptions.isSubmitZeros());
			setMemberDisplayOverride(adHocOptions.getMemberDisplay());
			setIndentOverride(adHocOptions.getEssIndent());
			setAliasTableOverride(adHocOptions.getAliasTableId());
			form.setUseCurrencyPrecision(adHocOptions.getUseCurrencyPrecision());
			form.setAdHocOptions((HspFormAdHocOptions)adHocOptions);
		}
	}

	public boolean hasParentInPage(HspFormCell mem, int pageIndex)
	{
		HspFormCell[] checkPages = pages[pageIndex];
		if( checkPages != null ) {
			for(HspFormCell cell : checkPages) {
				if(mem.getParentId() == cell.getMbrId()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public HspFormGrid getFormGrid()
	{
		return formGrid;
	}
	
	public int getPlanType()
	{
		return (form != null) ? form.getPlanType() : PlanType;
	}
	
	public void setMetaDataGrid( HspWebCell[][] newGrid) 
	{
		if(newGrid != null) {
			Grid = newGrid;
		}
		if(Grid != null) {
			nRows = Grid.length;
			nCols = Grid[Grid.length-1].length;
		}
		ExpandHeaderNames();
		hPC = new Hashtable(nRows*DataOrigin_c+nCols*DataOrigin_r);
		hInLaws = new Hashtable(nRows*DataOrigin_c+nCols*DataOrigin_r);
		addParentMembers();
		createParentChildLinks();
		CheckForChildren();		
		InitializeDisplay();
	}
}
