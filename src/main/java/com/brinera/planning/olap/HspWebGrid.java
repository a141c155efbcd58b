package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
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

public class HspWebGrid extends HspGrid {
	
	public int sortAxis = -1;
	public int[] sortMapping=null;
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

	public HspFormGrid formGrid=null;
	public HspForm form=null;
	public HspFormDef formDef=null;
	public String FormName, PageName;
	public HspFormCell[] currentPage;
	public HspFormCell[][] pages;
	public HspWebCell[][] Grid;
       
	public Vector POV = null;
    public boolean sharingMode = false;
    
	public int nRows, nCols;
	public int numDataRows=0, numDataCols=0;
	public int DataOrigin_r, DataOrigin_c;
	public boolean[][] bDisplayRows, bDisplayCols;
	public boolean bDirty;
	public int PlanType;
	public int[] MinPrecision, MaxPrecision;
	public int Scaling;
	public int nTPDimAxis, nTPDimIndex;
	public int nBaseTimePeriod;
	public Vector[] vTPInfo;
	public int nNameDisplayRows, nNameDisplayCols;
	public String sPoundMissing;
	public String sNoAccess;
	
	Hashtable hPC=null;
	Hashtable hInLaws = null;

	public HspAccountDesc[] accountDescriptions = null;
	public String BegBalanceName = null;
	public boolean requiresMultiCurrency = false;
	public boolean ArchiveMode = false;
	public int maxRowLevels[] = null; 
	public int maxColLevels[] = null;
	public boolean[] isRowSCA = null;
        
        public Vector enumerationList = null;
        public boolean[] insertDividerRow = null;
        public boolean[] insertDividerCol = null;
                        
        private boolean stpOverride;
        
    	public int basePageLevel[] = null;

    	//web interface variables
        public int paneId=0;
        public int gridIndex=0;
        public String initialRowHeaderWidth=null;
        public int initialScrollX=0;
        public int initialScrollY=0;
        public int initialSelectedRow=0;
        public int initialSelectedCol=0;
        public String initialAccountDescState = "view";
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
        public boolean suppressedColMode=false;
        public boolean suppressedZeroRowMode=false;
        public boolean suppressedZeroColMode=false;
        public boolean suppressedAllRowMode=false;
        public boolean suppressedAllColMode=false;
        
        //collaboration specific
        public Timestamp lastUpdate=null;
        public StringBuffer chatText=null;
		public HashMap collaborationInfo=null;
		
		//adhoc specific
		public boolean isAdHoc=false;
		private boolean inAdHocDesignMode=false;
        public boolean isShared=false;
        public boolean isEmpty=false;
        public Vector changeList=null;
		public Timestamp lastModified=null;
		
		//filtering specific
		public boolean[] filterDisplayRows=null;
		public boolean[] filterDisplayCols=null;
		
		//freeze labels and advanced option.
		public String freezeDirection=null;
		public int freezeRowStart=-1;
		public int freezeColStart=-1;
		public int freezeRowEnd=-1;
		public int freezeColEnd=-1;
		public boolean expandRowColUserVars=false;
		public String loadedPageString=null;
		
		//height or width changes for a row or column
		private Map<String,Integer> rowHeightMap=null;
    	private Map<String,Integer> columnWidthMap=null;
    	
		    
    	//Constructor
	public HspWebGrid(String sForm, String sPage, boolean stpOverride)
	{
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

    	// A null argument keeps the current grid and rebuilds everything derived from it, which is
    	// how reInitialize works. If there is no grid at all, nRows and nCols keep their old
    	// values.
    	if (newGrid != null) Grid = newGrid;
    	if (Grid != null) {
            nRows = Grid.length;
            // Column count comes from the last row, because row 0 may have a different length than
            // the other rows (getCell bounds row 0 by Grid[0].length).
            nCols = Grid[Grid.length-1].length;
        }
                
    	// This must run before the lookup tables are built and used, because every key in hPC is
    	// made from the Self strings set here.
    	ExpandHeaderNames();
    	
        // Initial capacity is the number of header cells. For example, nRows 10, DataOrigin_c 2,
        // nCols 8 and DataOrigin_r 3 give 10*2 + 8*3 = 44.
        hPC = new Hashtable(nRows * DataOrigin_c + nCols * DataOrigin_r);
    	hInLaws = new Hashtable(nRows * DataOrigin_c + nCols * DataOrigin_r);    	
        
        addParentMembers();        
        createParentChildLinks();
        
        SetUpTPSpreading();
        //Determine which header members have children
        CheckForChildren();
           	
        InitializeDisplay();
        
        // Levels are computed last because they walk the parent chains in hPC.
        CalculateLevelsForMembers();
        CalculateLevelsForData();
        
    	BUVerOverride();
    	STPOverride();    	
    
        initAttributeDisplay();        
        initSegmentProperties();
        
      }
      
      
    public void reInitialize() {
    	
    	setGrid((HspWebCell[][]) null);
    
    }
      
    public boolean hasGrid() {
    	
    	return (Grid != null);
    }

    
    
    public HspWebCell[] getRow(int row) {

        return getRow(row, true);
    	
    }

    
    
    public HspWebCell[] getRow(int row, boolean ignoreSortFlag) {

    	int newRow = 0;
    	
    	// Unlike getCell(row, col), the short form of getRow ignores the sort. Row 0 is never
    	// remapped.
    	if (ignoreSortFlag || row == 0 || sortMapping == null) {
    		newRow = row;
    	} else {
    		// sort axis 2 maps rows
    		newRow = (sortAxis == 2) ? sortMapping[row] : row; 
    	}
    	
    	return Grid[newRow]; 
    	
    }
    
    
    
    public HspWebCell getCell(int row, int col) {

        return getCell(row, col, false);
    	
    }
    
    
    
    public HspWebCell getCell(int row, int col, boolean ignoreSort) {
    	
    	HspWebCell cell = null;
    	
    	// Row 0 is bounded by its own length and every other row by nCols. Any out-of-range or
    	// negative index returns null instead of throwing.
    	if (Grid != null &&
    			row < nRows &&
    			( !(row == 0) || col < Grid[0].length ) && 
    			( !(row > 0) || col < nCols ) &&
    			row >= 0 &&
    			col >= 0 ) {
    		
    		int newRow = 0;
    		int newCol = 0;
    		// sortMapping is indexed by unsorted grid position. Only sortAxis 2 or 3 remaps
    		// anything, so -1 leaves coordinates unchanged.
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
    
    
    
    public HspFormCell getFormCell(int webRow, int webCol) {
    	
        //determine the row and col in form grid
        HspFormCell fCell = null;
        
        if ( formGrid != null ) {
			// Shifts web coordinates by the difference between the two data origins. For example,
			// DataOrigin_r 3 and form first data row 2 give offset 1, so web row 5 maps to form
			// row 4.
			int rowOffset = DataOrigin_r - formGrid.getFirstDataRow();
			int formRow = webRow - rowOffset;
			int colOffset = DataOrigin_c - formGrid.getFirstDataCol();
			int formCol = webCol - colOffset;
			fCell = formGrid.getCell(formRow, formCol);
        }
        
        return fCell;
    	
    }
    
    
    public String getBasicTooltip(int row, int col, HspBaseMsgs HspMsgs) {
    	
    	return getBasicTooltip(row, col, HspMsgs, true);
    }
    
    public String getBasicTooltip(int row, int col, HspBaseMsgs HspMsgs, boolean escapeForHtml) {

    	return getBasicTooltip(row, col, HspMsgs, escapeForHtml, null);
    }
    
    public String getBasicTooltip(int row, int col, HspBaseMsgs HspMsgs, boolean escapeForHtml,
                                  HyperionPlanningBean planning) {
    	
    	StringBuffer tooltip = new StringBuffer();
    	
		HspWebCell cell = null;
		
	    // Row header labels come from columns 0 to DataOrigin_c-1 of this row. Column header
	    // labels come from rows 1 to DataOrigin_r-1, so row 0 is skipped. Both lookups follow the
	    // current sort.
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
      
        // The arrays are allocated and marked fully expanded only when they are null. A later
        // setGrid keeps the existing visibility state, even if the grid size changed.
        if (bDisplayRows == null) {
          // Indexed [row][row header column], while bDisplayCols is indexed [column][column header
          // row].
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
        // Header members with children start collapsed unless the form says their dimension starts
        // expanded.
        if (formDef != null) {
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
            	// The dimension of each column header row is read from the first data column. The
            	// exception handlers catch failures, such as a grid with no data column, so hiding
            	// is skipped and loading continues.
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
		// A negative stored width counts the same as its positive value. Zero means size to fit.
		columnWidth = Math.abs(form.getColumnWidth());
		if (columnWidth == 0) columnWidth = ResizableColumn.SIZE_TO_FIT;
	}
	
    }
    

    
    private void ExpandHeaderNames() {
    	
      int ai[] = null;
      
      StringBuffer sbSelf = new StringBuffer();
      StringBuffer sbParent = new StringBuffer();
      
      
      // For each header member this builds three strings. Self is its own id followed by the ids
      // of the other header members on the same line. Super is only the part built before its own
      // position. Parent is the parent id followed by those same ids. Ids of 0 or less are left
      // out.
      for (int c = DataOrigin_c; c < nCols; c++) {
          ai = new int[DataOrigin_r];
          
          for (int r = 1; r < DataOrigin_r; r++) { //cache the ids
              	HspWebCell Cell = getCell(r, c);                              
              	ai[r] = Cell.mbrId;
          }
          
          for(int r=1; r < DataOrigin_r; r++) {
          	HspWebCell Cell = getCell(r, c);
          		// Only cells that already have a Self are rebuilt, so a null Self marks a cell
          		// with no member.
          		if(Cell.Self != null) {
          		    // Cells of type -10 use their CellValue in place of the id. When parentId is
          		    // -1 they use their existing Parent string.
          		    if (Cell.CellType == -10) {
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
            			// For example, column ids 5, 7 and 9 in rows 1 to 3 give the row 2 member
            			// Super "7:5" and Self "7:5:9".
            			for(int walk=1; walk < DataOrigin_r; walk++) {
            				if ( walk == r ) {
                				Cell.Super = sbSelf.toString();
            				} else if (ai[walk] > 0) {
            					sbSelf.append(":");
            					sbSelf.append(ai[walk]);
            					sbParent.append(":");
            					sbParent.append(ai[walk]);
            				}
            			}
      	    	    		Cell.Self = sbSelf.toString();
      	    	    		Cell.Parent = sbParent.toString();
      		}
         }
      }
      for (int r = DataOrigin_r; r < nRows; r++) {
    	  ai = new int[DataOrigin_c];
          for (int c = 0; c < DataOrigin_c; c++) { //cache the ids
          	HspWebCell Cell = getCell(r, c);                              
              ai[c] = Cell.mbrId;
          }
          for(int c=0; c < DataOrigin_c; c++) {
          	HspWebCell Cell = getCell(r, c);
          	if(Cell.Self != null) {
          	    if (Cell.CellType == -10) {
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
    				} else if (ai[walk] > 0) {
    					sbSelf.append(":");
    					sbSelf.append(ai[walk]);
    					sbParent.append(":");
    					sbParent.append(ai[walk]);
    				}
    			}
    	    		Cell.Self = sbSelf.toString();
    	    		Cell.Parent = sbParent.toString();
            	}
         }
      }

    }

    private void CheckForChildren() {  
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
                    if (!isAdHoc) location = Cell.location;
                    
        			// The lookup key is the location followed by Self. In ad hoc mode the location
        			// is always 1, so all members share one key space.
        			Node = (HspWebNode)hPC.get(location + Cell.Self);
        			if (Node != null && Node.vChildren != null && Node.vChildren.size() > 0) {
    	    				bChildren = true;
                               
    	    				if(Cell.bTimePeriod) {
					if(Node.vChildren != null) {
                        // Keeps the indexes of the children of a time period, excluding BegBalance
                        // and DTS query members.
                        vTPInfo[c] = new Vector();
                        for(int tp=0; tp < Node.vChildren.size(); tp++) {
                        	tpCell = this.getCell(r,((Integer)Node.vChildren.elementAt(tp)).intValue());
                        	
                        	if (!tpCell.CellValue.equals(BegBalanceName) && !HspCSM.isDTSQueryType(tpCell.queryType))
                        		vTPInfo[c].addElement(Node.vChildren.elementAt(tp));
                        }
					} else
                        vTPInfo[c] = null;
    	    				}
        				// nChildDirection is 1 when the first child lies after this member, -1
        				// when it lies before, and 0 when there are no children.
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
                    // Supporting detail rows have their own keys, prefixed with "SD", the member
                    // id and the generation, so they stay apart from ordinary members with the
                    // same Self.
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
    				// The level is the number of ancestors found by following sParentName through
    				// hPC under the same location. The walk stops at the first parent not present,
    				// and a member with no node gets level 0.
    				if (Node != null) {
    					sParent = Node.sParentName;	
    		    		while(sParent != null) {
    		    			nL++;
    		    			// Ancestor lookups never use the "SD" prefix, even for supporting
    		    			// detail rows.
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
    	// Indexed by column header row, and row 0 stays 0. maxRowLevels is indexed by row header
    	// column.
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
    	
		HspWebCell cell = getCell(row,col);
		int displayLevel=0;
		if (row < this.DataOrigin_r) {
			// The indent is the depth of every header line after this one (its max level + 1
			// each), plus how far this member sits above the deepest level on its own line. For
			// example, maxColLevels 2 and 1 on rows 1 and 2 give a row 1 member with level 1 a
			// value of (1+1) + (2-1) = 3.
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
		
		// Capped at 4 however deep the hierarchy goes.
		if (displayLevel > 4) {
			displayLevel = 4;
		}
		
	    return displayLevel;
    	
    }

	/**
	 * A data cell gets level 1 if any column or row header member over it has children, and 0
	 * otherwise. The column headers are checked first.
	 */
	private void CalculateLevelsForData() {   
		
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

	
		
}
