/*
 * Adapts a Planning web grid to the pivot-table EdgeBasedDataSource API. It copies a window of
 * cells from HspWebGrid into the data array, then builds a row edge and a column edge from the
 * header cells left of and above the data origin. Each edge pairs layers, whose members carry
 * labels, drill state and indentation, with an array of nested label maps, one per header span
 * group, built by addElement. Member values and map keys share one scheme: the cell value, plus a
 * row,col suffix on the innermost visible header, so both sides stay aligned. getValue returns the
 * raw cell at a data-origin offset. In graph mode, drill expands or collapses a member, rebuilds
 * that edge and notifies listeners.
 */
package com.brinera.planning.adf.form.datacontrol;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirectorException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.SortInfo;
import oracle.dvt.pivotTable.data.dataSource.custom.EdgeBasedDataSource;
import oracle.dvt.pivotTable.data.dataSource.custom.edge.AsymmetricEdge;
import oracle.dvt.pivotTable.data.dataSource.custom.edge.BaseEdge;
import oracle.dvt.pivotTable.data.dataSource.custom.edge.Edge;
import oracle.dvt.pivotTable.data.dataSource.custom.edge.PageEdge;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.AsymmetricLayer;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Layer;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Member;

/**
 * Row-edge layers are named ROW plus an index and column-edge layers COL plus an index, with
 * DEF_ROW and DEF_COL as placeholder layers. An edge is replaced only when
 * refreshGridAndCreateLayers rebuilds its axis.
 */
public class PlanningGridDataSource extends EdgeBasedDataSource implements Serializable {
        /**
         * Grid view from grid.getGridView. Rows before DataOrigin_r and columns before
         * DataOrigin_c hold header cells, and the rest are data cells. Row 0 is never read as a
         * column header. Replaced on every refresh.
         */
        protected HspWebCell[][] data = null;
        /**
         * Source of the cell view, row and column spans, hidden-dimension rules and form settings
         * used by every builder.
         */
        protected HspWebGrid grid = null;
        private HspUser curUserObj = null;
        private HspPrefs curUserPrefs = null;
        /**
         * Stays -1 until a refresh finds the Account dimension among the row headers. After that
         * it is one past the Account header column, the position where the annotation layer and
         * cell are inserted.
         */
        private int indexOfAccountAnnotationColumn = -1;
        private HyperionPlanningBean planning = null;
        /**
         * Maps a row-edge layer index to TRUE once a visible header cell is seen, or FALSE when
         * its dimension is hidden. Filled by getLayersForRow and read by getCounterToIncrement.
         */
        private Map rowLayerMap = new LinkedHashMap();
        /**
         * Same as rowLayerMap for the column edge, keyed by header row minus one.
         */
        private Map colLayerMap = new LinkedHashMap();
        /**
         * When true, getValue returns null for every position.
         */
        private boolean nullGrid = false;
        private HspODLLogger logger = HspODLLogger.getLogger();
        /**
         * Grid column of the last visible row-header column, or -1. Row-header cells in that
         * column get a row,col suffix so each row's leaf label is distinct.
         */
        private int innermostVisibleHeaderCellIndexOnCol;
        /**
         * Grid row of the last visible column-header row, or -1. Column-header cells in that row
         * get the row,col suffix.
         */
        private int innermostVisibleHeaderCellIndexOnRow;
        /**
         * Only when true does drill change the grid.
         */
        private boolean graphMode = false;
        /**
         * When true, a numbering layer and a numbering cell are put before the first row-header
         * column.
         */
        private boolean displayIndexCol;

        /**
         * Builds both edges without viewport padding, because the one-argument refresh passes
         * ignoreDummyCells as true.
         */
        public PlanningGridDataSource(HspWebGrid grid, HspUser curUser, HyperionPlanningBean planning, HspPrefs curUserPrefs, boolean graphMode) {
            intializeGlobalVars(grid, curUser, planning, curUserPrefs, graphMode);
        }

        /**
         * Fields are assigned before the refresh because the edge builders read grid, planning and
         * curUserPrefs from them. A failure to set sortsSupported is only logged.
         */
        private void intializeGlobalVars(HspWebGrid grid, HspUser curUser, HyperionPlanningBean planning, HspPrefs curUserPrefs,
                                         boolean graphMode) {
            this.curUserObj = curUser;
            this.grid = grid;
            this.planning = planning;
            this.curUserPrefs = curUserPrefs;
            // Evaluated once here; setGrid and later refreshes do not recompute it.
            this.nullGrid =
                    grid.numDataRows == 0 || grid.getValidDataRows() == 0 || grid.noRowsToDisplay() || grid.numDataCols == 0 ||
                    grid.getValidDataColumns() == 0 || grid.noColsToDisplay();
                    this.graphMode = graphMode;
                    refreshGridAndCreateLayers("both");
                    try {
                        setProperty("sortsSupported", true);
                    } catch (DataDirectorException e) {
                        logger.throwing(e);
                    }
    }

        /**
         * Builds the edges once without padding in intializeGlobalVars, then rebuilds them in
         * initialize. The second build is padded with dummy cells when FILL_EMPTY_CELLS is Yes.
         * Graph mode stays off.
         */
        public PlanningGridDataSource(HspWebGrid grid, HspUser curUser, HyperionPlanningBean planning, HspPrefs curUserPrefs) {
            intializeGlobalVars(grid, curUser, planning, curUserPrefs, false);
            initialize(grid, curUser, planning, curUserPrefs);
        }

        /**
         * Returns the cached array itself, so a caller's changes to it show up in getValue.
         */
        public HspWebCell[][] getGridDataArray() {
            return data;
        }

        /**
         * Desktop mode forces padding off whatever FILL_EMPTY_CELLS says. A null attribute also
         * means no padding, since the equalsIgnoreCase test is then false and ignoreDummyCells
         * becomes true.
         */
        private void initialize(HspWebGrid grid, HspUser curUser, HyperionPlanningBean planning, HspPrefs curUserPrefs) {
            displayIndexCol = false;
            String fillGridWithEmptyCells = (String)HspADFUtils.getAttributeInAppScope("FILL_EMPTY_CELLS");
            if(HspADFUtils.isInvokedInCompleteDesktopMode()) {
            fillGridWithEmptyCells = "no";
            }
            refreshGridAndCreateLayers("both", !"Yes".equalsIgnoreCase(fillGridWithEmptyCells));
            try {
                setProperty("sortsSupported", true);
            } catch (DataDirectorException e) {
                logger.throwing(e);
            }
        }

        public boolean setSorts(SortInfo[] sortInfo) throws LayerOutOfRangeException, DataDirectorException {
            return true;
        }

        /**
         * Example: a shared cell at row 7, column 1 yields HSP_SM_PREFIXR7C1. addElement and
         * getLayersForRow append this to the cell value so that two occurrences of one shared
         * member stay distinct.
         */
        private String getUniqueLabelForSharedMember(HspWebCell cell) {
            return "HSP_SM_PREFIX" + "R" + cell.row + "C" + cell.col;
        }

        /**
         * Recursively threads one header row or header column into a tree of LinkedHashMaps. Each
         * visible cell becomes a key whose value is the map for the next cell, so paths sharing
         * outer members merge under one key in insertion order. Recursion ends at the array end or
         * at the first cell with dimId -1. A hidden dimension is skipped without adding a level.
         * Example: East at column 1 and Jan at row 5, column 2, with column 2 innermost, give
         * {East={Jan5,2={}}}.
         */
        private void addElement(Map map, HspWebCell[] mdetails, int index, boolean rowFlag) {
            if (index == mdetails.length) {
                return;
            }
            if (mdetails[index].dimId == -1) {
                return;
            }
            if (grid.formDef.hideDimension(mdetails[index].dimId)) {
                addElement(map, mdetails, index + 1, rowFlag);
                return;
            }

            String uniqueLbl = "";
            uniqueLbl = mdetails[index].CellValue;
            // Cells left of the data origin are row headers and get the suffix in the innermost
            // visible column. Other cells are column headers and get it in the innermost visible
            // row. These keys match the member values set in getLayersForRow and
            // getLayersForColumn.
            if (mdetails[index].col < grid.DataOrigin_c) {
                uniqueLbl = uniqueLbl + ( mdetails[index].col == innermostVisibleHeaderCellIndexOnCol ? 
                                 (mdetails[index].row + "," + mdetails[index].col) : "" ) ;
            } else {
                uniqueLbl = uniqueLbl + ( mdetails[index].row == innermostVisibleHeaderCellIndexOnRow ? 
                                 (mdetails[index].row + "," + mdetails[index].col) : "" ) ;
            }
            // The shared-member suffix replaces the position suffix on the row edge only, and only
            // on the innermost visible column.
            if(mdetails[index].isShared && rowFlag && (mdetails[index].col) == innermostVisibleHeaderCellIndexOnCol) { 
                uniqueLbl = mdetails[index].CellValue + getUniqueLabelForSharedMember(mdetails[index]);                         
            }

            // Child maps are always created as LinkedHashMap, so the HashMap cast holds. A
            // repeated label reuses its existing child map instead of replacing it.
            Map childMap = (HashMap)map.get(uniqueLbl);
            if (childMap == null) {
                childMap = new LinkedHashMap();
                map.put(uniqueLbl, childMap);
            }
            addElement(childMap, mdetails, index + 1, rowFlag);
        }

        /**
         * Returns an empty string when the cell has fewer than attrib+1 selecting attributes or
         * that entry is null. Each alias row is read as {alias table id, alias}, rows with a null
         * part are skipped, and the last row matching prefAliasTblId wins. Example: with name and
         * alias both shown, member Large with alias Big gives Large : Big.
         */
        private String getAttributeForDisplay(HspFormDef formDef, HspWebCell cell, int prefAliasTblId, int attrib) {
               HspAttributeMember attributeMember = null;
               String attributeAliasName = null;
               StringBuffer displayAttrName = new StringBuffer(""); 
               boolean displayRowAttributeMember = true;
               boolean displayRowAttributeAlias = false;
               displayRowAttributeMember = formDef.showMemberName(cell.dimId);
               displayRowAttributeAlias = formDef.showMemberAlias(cell.dimId);
               if (cell.selectedByAttributes != null &&
                   cell.selectedByAttributes.size() >= attrib + 1) {
                      attributeMember = 
                              (HspAttributeMember)cell.selectedByAttributes.elementAt(attrib);                                      
                       if (attributeMember != null) {
                              // figure out name 
                              Object [][] aliases = planning.getAllAliasesForMember(attributeMember);
                                   if (aliases != null) {
                                      int tempAliasTblId = -1;
                                      for (int i = 0; i < aliases.length;i++) {
                                          if (aliases[i][0] == null || aliases[i][1] == null)
                                             continue;
                                          tempAliasTblId = ((Integer)aliases[i][0]).intValue();
                                          if (tempAliasTblId == prefAliasTblId)
                                              attributeAliasName = (String)aliases[i][1];
                                      }
                                   }  
                              // The final else also covers the case where neither name nor alias
                              // is requested, so the alias, or the name when no alias exists, is
                              // still shown.
                              if (displayRowAttributeMember && displayRowAttributeAlias) {
                                  // user has requested name and alias
                                  displayAttrName.append(attributeMember.getName());
                                  if (attributeAliasName != null && attributeAliasName.length() > 0) {
                                      displayAttrName.append(" : ");
                                      displayAttrName.append(attributeAliasName);
                                  }
                              } else if (displayRowAttributeMember) {
                                  // user has requested only name
                                  displayAttrName.append(attributeMember.getName());                      
                              } else {
                                  // user has requested only alias
                                  if (attributeAliasName == null || attributeAliasName.length() == 0)
                                     displayAttrName.append(attributeMember.getName());  // alias is not available default to name
                                  else
                                    displayAttrName.append(attributeAliasName);
                              }
                      }
                }
              return displayAttrName.toString();
        }
        
        /**
         * Builds one AsymmetricLayer per row-header column, plus one for the annotation column and
         * one for the index column when those are shown. The synthetic layers decrement col so the
         * same data column is read again on the next pass. The loop therefore ends by counting
         * layers, not columns. Layers that get no members are dropped, and null is returned when
         * none remain.
         */
        private Layer[] getLayersForRow() {
            int numberOfLayersOnRow = grid.DataOrigin_c;     
            // Same test as in refreshGridAndCreateLayers, which inserts the matching annotation
            // cell into each row's map path.
            boolean displayAccountAnnotationcolumn = grid.form.supportsSubPUAnnotations() && grid.anyValidAccountDescriptions();
            if(displayAccountAnnotationcolumn) {
            numberOfLayersOnRow++;
            }
            if(displayIndexCol) {
            numberOfLayersOnRow++;
            }
        int prefAliasTblId = getAliasTableId();
            int columnLayerCounter = 0;
            List<AsymmetricLayer> layersLst = new ArrayList<AsymmetricLayer>();
            int layerIndex = 0;
            boolean indexColumnAdded = false;
        
            // Example: with three header columns and Account in column 1,
            // indexOfAccountAnnotationColumn is 2. Four passes then yield ROW0 from column 0, ROW1
            // from column 1, ROW2 as the annotation layer and ROW3 from column 2.
            for (int col = 0; (col < numberOfLayersOnRow) && columnLayerCounter != numberOfLayersOnRow; col++) {
                AsymmetricLayer rowLayer = new AsymmetricLayer();
                rowLayer.setName("ROW" + layerIndex);
                rowLayer.setShortLabel("");
                Vector memberVec = new Vector();
                for (int row = grid.DataOrigin_r; row < data.length; row++) {
                    HspWebCell cell = data[row][col];   
                    if (cell == null || cell.bSkip) {
                        continue;
                    }
                    // A hidden dimension marks the layer FALSE and ends the scan. If no member was
                    // added yet the layer is dropped, but layerIndex still advances, so later
                    // layer names keep the gap.
                    if (grid.formDef.hideDimension(cell.dimId)) {        
                        rowLayerMap.put(layerIndex, Boolean.FALSE);
                        break;
                    }
                    rowLayerMap.put(layerIndex, Boolean.TRUE);
                    // The long label is the dimension name of the first cell with a real dimension
                    // id. The index layer, layer 0 when shown, gets none.
                    if((!displayIndexCol || layerIndex != 0) && HspUtils.isNullOrEmpty(rowLayer.getLongLabel()) && cell.dimId > -1) {
                        String dimLabel = planning.getDimension(cell.dimId).getName();
                        rowLayer.setLongLabel(dimLabel);
                    }
                    // Index layer, added once on the first pass: one member per data row, numbered
                    // from 1 for row DataOrigin_r, with column index -10. col-- makes the next
                    // pass read data column 0 as the following layer.
                    if(displayIndexCol && col == 0 && !indexColumnAdded) {
                    indexColumnAdded = true;
                    col--;
                     for (int r = grid.DataOrigin_r; r < data.length; r++) {
                         Member member = new Member();
                         member.setLayer("ROW" + layerIndex);
                         String displayName =  (data[r][col + 1].row - grid.DataOrigin_r + 1) + "";
                         member.setValue(displayName+cell.row+","+cell.col );
                         member.setLongLabel(displayName);
                         member.setShortLabel(displayName);
                         member.setColIndex(-10);
                         member.setRowIndex(row);
                         memberVec.add(member);
                     }
                    break;
                    }else if(displayAccountAnnotationcolumn && layerIndex == indexOfAccountAnnotationColumn) {
                    col--;
                     for (int r = grid.DataOrigin_r; r < data.length; r++) {
                         Member member = new Member();
                         member.setLayer("ROW" + layerIndex);
                         String displayName =  "AnnotationColumn";
                         member.setValue(displayName);
                         member.setLongLabel(displayName);
                         member.setShortLabel(displayName);
                         member.setColIndex(-1);
                         member.setRowIndex(row);
                         memberVec.add(member);
                     }
                    break;
                    }
                    Member member = new Member();
                    member.setLayer("ROW" + layerIndex);
                    String displayName = cell.CellValue;
                    try {
                        // get display name based on user preferences
                displayName = cell.getDisplayName(2, grid.formDef, false, planning, grid, curUserPrefs);
                
                    StringBuffer str = new StringBuffer();
                
                    // Appends one display string per attribute configured for this header column,
                    // each followed by a space. The result is attached only when it is not blank.
                    if(grid.form.enableCustomAttributeDisplay()) {
                        for(int attrib=0;attrib<grid.getRowAttributeDisplay()[col];attrib++) {
                            str.append(getAttributeForDisplay(grid.formDef, cell, prefAliasTblId, attrib));
                            str.append(" ");
                        }
                        
                                    if(str.toString().trim().length()>0)
                                        member.setCustomAttributeForMember(str.toString());
                     }
                    } catch (Exception e) {
                            logger.finer("Error in getting displayName for ::{0}", e, new Object[]{cell.CellValue});
                    }
                    member.setLongLabel(displayName);
                    member.setShortLabel(displayName);
                    // The value mirrors the key addElement builds for the same cell: a
                    // shared-member label, or a row,col suffix in the innermost visible column.
                    if(cell.isShared && (cell.col) == innermostVisibleHeaderCellIndexOnCol) { 
                        member.setValue(cell.CellValue + getUniqueLabelForSharedMember(cell));                        
                    } else {
                        member.setValue(cell.CellValue + ( cell.col == innermostVisibleHeaderCellIndexOnCol ? 
                                              (cell.row + "," + cell.col) : "" ) );
                    }
                    member.setRowIndex(cell.row);
                    member.setColIndex(cell.col);
                    member.setGridFormId(grid.form.objectId);
                    // Expanded parents get drill state 2 and collapsed parents 1. Cells with
                    // suppressed segment hierarchy get neither drill state nor indentation.
                    if (!cell.suppressSegmentHierarchy() && member.getColIndex().intValue() > -1) {
                        if (cell.bHasChildren) {
                            if(cell.bExpanded) {
                                member.setDrillState(2);
                            } else {
                                member.setDrillState(1);
                            }
                        }
                        handleMemberIndentation(cell, member);
                    }
                  memberVec.add(member);
                }
                rowLayer.setMembers(memberVec);
                if(!memberVec.isEmpty()) {
                rowLayer.setMembers(memberVec);
                layersLst.add(rowLayer);
                }
                columnLayerCounter++;
                layerIndex++;
            }
            AsymmetricLayer[] layers = null;
            if(!layersLst.isEmpty()) {
                layers = new AsymmetricLayer[layersLst.size()];
                for(int i=0;i<layersLst.size();i++) {
                    layers[i] = layersLst.get(i);
                }
            }
            
           return layers;
        }

        /**
         * Indentation follows the grid's indent override. With 0, leaves (cells without children)
         * are indented by 2. With 2, every member stays flush. With 3, only level-0 parents are
         * indented by 2. Any other value indents by twice the level, so a level-3 member gets 6
         * and level 0 gets none.
         */
        private void handleMemberIndentation(HspWebCell cell, Member member) {
            int indentOverride = grid.getIndentOverride();
            if (indentOverride == 0) {
                if (!cell.bHasChildren) {
                    member.setIndent(2);
                }
            } else if (indentOverride == 2) {
                //Do nothing
            } else if (indentOverride == 3) {
                if (cell.nLevel == 0 && cell.bHasChildren) {
                    member.setIndent(2);
                }
            } else {
                if (cell.nLevel > 0) {
                    member.setIndent(2 * cell.nLevel);
                }
            }
        }

        /**
         * The grid's alias-table override is used unless it is -1, in which case the user's
         * preferred alias table is used. With no override and null prefs, the result is the -1
         * override itself.
         */
        private int getAliasTableId() {
            int aliasTableOverride = grid.getAliasTableOverride();
            int prefAliasTblId = 14;
            if(aliasTableOverride == -1 && curUserPrefs != null) {
                prefAliasTblId = curUserPrefs.getAliastblId();
            } else {
                prefAliasTblId = aliasTableOverride;
            }
            return prefAliasTblId;
        }

        /**
         * Column-edge counterpart of getLayersForRow: one layer per header row from 1 to
         * DataOrigin_r-1, named COL plus row-1, scanning every column of the last header row's
         * width. Column headers get no index or annotation layer. Layers without members are
         * dropped, and null is returned when none remain.
         */
        private Layer[] getLayersForColumn() {
            List layersLst = new ArrayList();
            Map addedKeys = new HashMap();
            int prefAliasTblId = getAliasTableId();
            // The width of the last header row is used for every header row scanned.
            int noOfCols = data[grid.DataOrigin_r - 1].length;
            for (int row = 1; row < grid.DataOrigin_r; row++) {
                AsymmetricLayer rowLayer = new AsymmetricLayer();
                rowLayer.setName("COL" + (row - 1));
                rowLayer.setShortLabel("");
                Vector memberVec = new Vector();
                for (int col = 0; col < noOfCols; col++) {
                    HspWebCell cell = data[row][col];
                    if (cell == null || cell.bSkip) {
                        continue;
                    }   
                                   
                    // As on the row edge, a hidden dimension marks the layer FALSE in colLayerMap,
                    // keyed by row-1, and ends the scan.
                    if (grid.formDef.hideDimension(cell.dimId)) {    
                        colLayerMap.put(row - 1, Boolean.FALSE);
                        break;
                    }
                    colLayerMap.put(row - 1, Boolean.TRUE);
         
                    if (HspUtils.isNullOrEmpty(rowLayer.getLongLabel()) && cell.dimId > -1) {
                        String dimLabel = planning.getDimension(cell.dimId).getName();
                        rowLayer.setLongLabel(dimLabel);
                    }
                              
                                Member member = new Member();
                                member.setLayer("COL" + (row - 1));
                                String displayName = cell.CellValue;
                                try {
                                    displayName = cell.getDisplayName(3, grid.formDef, false, planning, grid, curUserPrefs);
                                   
                    StringBuffer str = new StringBuffer();
                    
                    
                    if(grid.form.enableCustomAttributeDisplay()) {
                        // Attribute counts here are indexed by grid row, whereas the row edge
                        // indexes them by header column.
                        for(int attrib=0;attrib<grid.getColAttributeDisplay()[row];attrib++) {
                            str.append(getAttributeForDisplay(grid.formDef, cell, prefAliasTblId, attrib));
                            str.append(" ");  
                        }                
                        
                        if(str.toString().trim().length()>0)
                            member.setCustomAttributeForMember(str.toString());
                     }
                                } catch (Exception e) {
                                        logger.finer("Error in getting displayName for column ::{0}", e, new Object[]{cell.CellValue});
                                }
                               
                                member.setLongLabel(displayName);
                                member.setShortLabel(displayName);                        
                                // The suffix is added only in the innermost visible header row,
                                // matching the key addElement builds for column headers.
                                member.setValue(cell.CellValue + ( cell.row == innermostVisibleHeaderCellIndexOnRow ? 
                                                                   (cell.row + "," + cell.col) : "") );
                                member.setRowIndex(cell.row);
                                member.setColIndex(cell.col);
                                member.setGridFormId(grid.form.objectId);
                                // Unlike the row edge there is no column-index check here; drill
                                // state and indentation follow the same rules.
                                if (!cell.suppressSegmentHierarchy()) {
                                    if (cell.bHasChildren) {
                                        if(cell.bExpanded) {
                                            member.setDrillState(2);
                                        } else {
                                            member.setDrillState(1);
                                        }
                                    }    
                                    handleMemberIndentation(cell, member);
                                }
                                addedKeys.put(cell.CellValue + cell.row + "," + cell.col, cell); 
                                memberVec.add(member);
                }
                if(!memberVec.isEmpty()) {
                rowLayer.setMembers(memberVec);
                layersLst.add(rowLayer);
                }
            }
            AsymmetricLayer[] layers = null;
            if(!layersLst.isEmpty()) {
                layers = new AsymmetricLayer[layersLst.size()];
                for(int i=0;i<layersLst.size();i++) {
                    layers[i] = (AsymmetricLayer)layersLst.get(i);
                }
            }
            
            return layers;
        }

        /**
         * Positions are relative to the data origin: with DataOrigin_r 3 and DataOrigin_c 2, (0,0)
         * reads data[3][2]. Returns the HspWebCell itself and ignores type. Returns null when
         * nullGrid is set, or when the position falls outside the array, which is logged rather
         * than thrown.
         */
        public Object getValue(int row, int col, String type) throws RowOutOfRangeException, ColumnOutOfRangeException {
            Object val = null;
            try {
                if (!nullGrid) {
                    int aRow = row + grid.DataOrigin_r;
                    int aCol = col + grid.DataOrigin_c;
                    val = data[aRow][aCol];
                }
            } catch (Exception e) {
                logger.throwing(e);
            }
            return val;
        }

        public boolean setValue(Object value, int row, int col, String type) throws RowOutOfRangeException,
                                                                                    ColumnOutOfRangeException {
            return true;
        }

        /**
         * Builds a single placeholder layer with blank labels for an edge that has nothing to show
         * or no header layers. Member values are grid indices offset by the data origin:
         * DataOrigin_r 4 gives 4, 5, 6 on DEF_ROW. Any name other than DEF_ROW is offset by the
         * column origin.
         */
        private Layer[] getDefaultLayer(String layerName) {
        Layer[] layers = new Layer[1];
            Layer defLayer = new AsymmetricLayer();
            defLayer.setName(layerName);
           int noOfMembers = "DEF_COL".equalsIgnoreCase(layerName) ? grid.getNumDisplayedCols() : grid.getNumDisplayedRows();
        
        // With nothing displayed, one blank member is used unless padding is on (FILL_EMPTY_CELLS
        // is yes outside desktop mode). With padding on, MAX_COL_CELLS or MAX_ROW_CELLS sets the
        // member count.
        if(noOfMembers <= 0) {
            String fillGridWithEmptyCells = (String)HspADFUtils.getAttributeInAppScope("FILL_EMPTY_CELLS");
            if(HspADFUtils.isInvokedInCompleteDesktopMode() || !"yes".equalsIgnoreCase(fillGridWithEmptyCells)) {
                noOfMembers = 1;
            } else {
                int maxRowsInViewport = ((Integer)HspADFUtils.getAttributeInAppScope("MAX_ROW_CELLS")).intValue();
                int maxColsInViewport = ((Integer)HspADFUtils.getAttributeInAppScope("MAX_COL_CELLS")).intValue();
                if("DEF_COL".equalsIgnoreCase(layerName)) {
                   noOfMembers = maxColsInViewport;
                } else {
                   noOfMembers = maxRowsInViewport;
                }
            }
        }
        boolean rowFlag = "DEF_ROW".equalsIgnoreCase(layerName);
                Vector members = new Vector();
                for (int i = 0; i < noOfMembers; i++) {
                    Member member = new Member();
                    member.setLongLabel("");
                    member.setMediumLabel("");
                    member.setShortLabel("");     
                    member.setLayer(layerName); 
                    if(rowFlag) {
                    member.setValue((i + grid.DataOrigin_r) + "");
                    } else {
                    member.setValue((i + grid.DataOrigin_c) + "");
                    }             
                members.add(member);
                }      
                defLayer.setMembers(members);
                layers[0] = defLayer;
            return layers;
        }

        /**
         * Rebuilds without viewport padding.
         */
        public void refreshGridAndCreateLayers(String axis) {
            refreshGridAndCreateLayers(axis, true);
        }
        /**
         * Accepts "row", "col" or "both" in any case; any other axis only refetches data. Padding
         * example: MAX_ROW_CELLS 50 with 30 valid rows adds 20 dummy rows. When dummy cells are
         * ignored, both maxima stay 1, so an empty row edge gets a single map.
         */
        public void refreshGridAndCreateLayers(String axis, boolean ignoreDummyCells) {
            // Dummy counts stay 0 when dummy cells are ignored, or when the valid rows or columns
            // already reach the viewport maximum.
            int dummyRows = 0;
            int dummyCols = 0;
            Integer maxRowsInViewport = 1;
            Integer maxColsInViewport = 1;
            if(!ignoreDummyCells) {
                maxRowsInViewport = (Integer)HspADFUtils.getAttributeInAppScope("MAX_ROW_CELLS");
                maxColsInViewport = (Integer)HspADFUtils.getAttributeInAppScope("MAX_COL_CELLS");
                if(maxRowsInViewport != null && grid.getValidDataRows() < maxRowsInViewport.intValue())
                dummyRows = maxRowsInViewport.intValue() - grid.getValidDataRows();
                if(maxColsInViewport != null && grid.getValidDataColumns() < maxColsInViewport.intValue())
                dummyCols = maxColsInViewport.intValue() - grid.getValidDataColumns();
            }
            
            // Fetches the displayed window plus any dummy rows and columns. The requested axes are
            // rebuilt from this view, and an axis not requested keeps its old edge.
            data = grid.getGridView(grid.DataOrigin_r, grid.DataOrigin_c, grid.getNumDisplayedRows(), grid.getNumDisplayedCols(), dummyRows, dummyCols);
        // At finest level, dumps every cell as value(row,col, RS::rowspan), with each grid row
        // started by a newline.
        if (logger.isLogFinestEnabled()) {
                if(data != null) {
                    for (int i = 0; i < data.length; i++) {
                        logger.finest("\n");
                        for (int j = 0; j < data[i].length; j++) {
                             logger.finest((data[i][j] != null ? data[i][j].CellValue + "(" + data[i][j].row + "," + data[i][j].col + ", RS::" + grid.getRowspan(data[i][j].row, data[i][j].col) + ")" : "") + "\t");                    
                        }
                    }
                }      
            }

            int noOfRows = -1;
            int noOfCols = -1;
            // When sorting is active, rowspans are looked up by view position instead of by the
            // cell's own grid row.
            boolean isGridSorted = grid.isSortActive();
            // -1 matches no cell, so no row,col suffix is added until these are set below.
            innermostVisibleHeaderCellIndexOnCol = -1;
            innermostVisibleHeaderCellIndexOnRow = -1;
            
            if ("row".equalsIgnoreCase(axis) || "both".equalsIgnoreCase(axis)) {
                try {
                    noOfRows = data.length - grid.DataOrigin_r ;
                    noOfCols = grid.DataOrigin_c;
                                
                    // Searches the row headers of the first data row for the Account dimension.
                    // The annotation column goes right after it, so Account in header column 1
                    // gives index 2.
                    boolean displayAccountAnnotationcolumn = grid.form.supportsSubPUAnnotations() && grid.anyValidAccountDescriptions();
                    if(displayAccountAnnotationcolumn) {
                        for(int i=0;i<grid.DataOrigin_c;i++) {
                            if(data[grid.DataOrigin_r][i].dimId == HspConstants.kDimensionAccount) {
                                indexOfAccountAnnotationColumn = i+1;
                                break;
                            }
                        }
                    }
                    // With no rows to show, the edge gets a DEF_ROW placeholder and one empty map
                    // per viewport row, which is a single map when dummy cells are ignored.
                    if (grid.numDataRows == 0 || grid.getValidDataRows() == 0 || grid.noRowsToDisplay()) {
                        LinkedHashMap[] mapArray = new LinkedHashMap[maxRowsInViewport.intValue()];
                        for (int i = 0; i < maxRowsInViewport.intValue(); i++) {
                            mapArray[i] = new LinkedHashMap();
                        }
                        setRowEdge(new AsymmetricEdge(getDefaultLayer("DEF_ROW"), mapArray));
                    } else {    
                        //compute innermost column header idx
                        for (int colHeaderIndex = 0; colHeaderIndex < grid.DataOrigin_c; colHeaderIndex++) {
                            if (grid.formDef.hideDimension(data[grid.DataOrigin_r][colHeaderIndex].dimId)) {  
                                continue;
                            }  
                            // Overwritten on each visible column, so it ends as the last
                            // non-hidden header column; hidden dimensions are passed over.
                            innermostVisibleHeaderCellIndexOnCol = data[grid.DataOrigin_r][colHeaderIndex].col;
                        }
                        // Column headers are scanned from row 1 down at the data-origin column,
                        // keeping the last visible row in the same way.
                        for (int rowHeaderIndex = 1; rowHeaderIndex < grid.DataOrigin_r; rowHeaderIndex++) {
                            if (grid.formDef.hideDimension(data[rowHeaderIndex][grid.DataOrigin_c].dimId)) {  
                                continue;
                            }   
                            innermostVisibleHeaderCellIndexOnRow = data[rowHeaderIndex][grid.DataOrigin_c].row;
                        }

                        int i = 0;  
                        int j = 0;                        
                        int sizeForMap = 0;
                        boolean colIndexComputed = false;
                        int colToBeconsideredForComputation = 0;
                        // The first pass counts span groups. The first visible header column,
                        // chosen from the first data row only, drives the stepping, and each step
                        // jumps by that cell's rowspan. Example: spans 3 and 2 over five data rows
                        // give sizeForMap 2.
                        for (int row = grid.DataOrigin_r; row < data.length; ) {
                            if(!colIndexComputed) {
                                for (int colHeaderIndex = 0; colHeaderIndex < grid.DataOrigin_c; colHeaderIndex++) {
                                    if (grid.formDef.hideDimension(data[row][colHeaderIndex].dimId)) {  
                                        continue;
                                    }   
                                    colToBeconsideredForComputation = colHeaderIndex;
                                    colIndexComputed = true;
                                    break;
                                } 
                            }
                            int actualRow = data[row][colToBeconsideredForComputation].row;
                            int rowSpanForRow = grid.getRowspan(isGridSorted?row:actualRow, colToBeconsideredForComputation);
                            row = row + rowSpanForRow;
                            sizeForMap++;
                        }

                        // One LinkedHashMap per span group, created when the second pass first
                        // reaches that group.
                        HashMap mapForRowArray[] = new LinkedHashMap[sizeForMap];
                        int gridMapArrayIndex = 0;
                        int rowIdxArr[] = null;
                        // With an annotation column, this records for each group the view row when
                        // sorted, or else the grid row of the Account cell. Groups here step by
                        // the Account column's rowspan, and trailing slots not reached stay 0.
                        if (indexOfAccountAnnotationColumn > -1) {
                            int rowIdxCounter = 0;
                            rowIdxArr = new int[data.length - grid.DataOrigin_r];
                            int indexOfColToGetRowIndex = indexOfAccountAnnotationColumn - 1;
                            for (int row = grid.DataOrigin_r; row < data.length;) {
                                int actualRow = data[row][indexOfColToGetRowIndex].row;
                                int rowSpanForRow = grid.getRowspan(isGridSorted?row:actualRow, indexOfColToGetRowIndex);
                                rowIdxArr[rowIdxCounter++] = isGridSorted?row:data[row][indexOfColToGetRowIndex].row;
                                row = row + rowSpanForRow;
                            }
                        }
                        
                        // Built after the innermost indexes are set, because the member values
                        // depend on them.
                        Layer[] rowLayerArr = getLayersForRow();
                        int runningIndex = 1;  
                        // The second pass walks the same groups, and each row in a group adds its
                        // header path to the group's shared map. Example: East spanning rows 5 to
                        // 7, with months in innermost column 2, gives {East={Jan5,2={}, Feb6,2={},
                        // Mar7,2={}}}.
                        for (int row = grid.DataOrigin_r; row < data.length;) {
                            j = 0;
                            int actualRow = data[row][colToBeconsideredForComputation].row;
                            int rowSpanForRow = grid.getRowspan(isGridSorted?row:actualRow, colToBeconsideredForComputation);
                            for (int p = 0; p < rowSpanForRow; p++) {
                                if( mapForRowArray[gridMapArrayIndex] == null )
                                    mapForRowArray[gridMapArrayIndex] = new LinkedHashMap();
                                HspWebCell[] arrForRow = data[p + row];
                                // The index cell, numbered from 1 for row DataOrigin_r, goes at
                                // position 0, and the original cells shift right by one within an
                                // array of the same length.
                                if( displayIndexCol ) {
                                    HspWebCell accIndexCell = new HspWebCell();
                                    accIndexCell.CellValue = ""+(arrForRow[0].row - grid.DataOrigin_r+1);
                                    accIndexCell.dimId = 0;
                                    HspWebCell[] orgDataForRowI = arrForRow;
                                    int noOfCellsInRowI = orgDataForRowI.length;
                                    arrForRow = new HspWebCell[noOfCellsInRowI ];
                                    boolean addedIndexCol = false;
                                    j = 0;
                                    for(int newArrCounterI = 0 ; newArrCounterI < arrForRow.length; newArrCounterI++) {
                                        if(j == 0 && !addedIndexCol) {
                                            arrForRow[newArrCounterI] = accIndexCell;
                                            addedIndexCol = true;
                                            j--;
                                        } else {
                                            arrForRow[newArrCounterI] = orgDataForRowI[j];
                                        }
                                        j++;
                                    }
                                }
                                // The annotation cell has dimId 0 rather than -1, so addElement
                                // does not stop on it. It is placed at
                                // indexOfAccountAnnotationColumn, and later cells shift right
                                // within a same-length array.
                                if( displayAccountAnnotationcolumn ) {
                                            HspWebCell accAnnotationCell = new HspWebCell();
                                            accAnnotationCell.CellValue = "AnnotationColumn";
                                            accAnnotationCell.dimId = 0;
                                            HspWebCell[] orgDataForRow = arrForRow;
                                            int noOfCellsInRow = orgDataForRow.length;
                                            arrForRow = new HspWebCell[noOfCellsInRow ];
                                            boolean addedAnnotationCol = false;
                                            j = 0;
                                            for(int newArrCounter = 0 ; newArrCounter < arrForRow.length; newArrCounter++) {
                                                if(j == indexOfAccountAnnotationColumn && !addedAnnotationCol) {
                                                    arrForRow[newArrCounter] = accAnnotationCell;
                                                    addedAnnotationCol = true;
                                                    j--;
                                                } else {
                                                    arrForRow[newArrCounter] = orgDataForRow[j];
                                                }
                                                j++;
                                            }
                                        }
                                addElement(mapForRowArray[gridMapArrayIndex], arrForRow, 0, true);
                            }
                            row = row + rowSpanForRow;
                            i++;
                            gridMapArrayIndex++;
                        }                                                    
                        // Without header layers, the DEF_ROW placeholder is paired with the real
                        // maps. The row index array and the annotation position are passed to the
                        // edge either way.
                        if(rowLayerArr == null) {
                            setRowEdge(new AsymmetricEdge(getDefaultLayer("DEF_ROW"), mapForRowArray, rowIdxArr, indexOfAccountAnnotationColumn));
                        } else {
                            setRowEdge(new AsymmetricEdge(rowLayerArr, mapForRowArray, rowIdxArr, indexOfAccountAnnotationColumn));
                        }
                    }

                } catch (Exception e) {
                    // A failure anywhere in the row branch is logged, and the row edge keeps its
                    // previous value because setRowEdge is the last step.
                    logger.throwing(e);
                }
            }
            if ("col".equalsIgnoreCase(axis) || "both".equalsIgnoreCase(axis)) {
                try {
                    noOfRows = data[grid.DataOrigin_r - 1].length - grid.DataOrigin_c;
                    noOfCols = data[grid.DataOrigin_r - 1].length - grid.DataOrigin_c;
                    int i = 0;
                    int j = 0;
                    int rowToBeconsideredForComputation = 1;
                    // With no columns to show, the edge gets a DEF_COL placeholder and a single
                    // empty map.
                    if (grid.numDataCols == 0 || grid.getValidDataColumns() == 0 || grid.noColsToDisplay()) {
                        setColEdge(new AsymmetricEdge(getDefaultLayer("DEF_COL"), new HashMap()));
                    } else {        
                        int sizeForMap = 0;
                        boolean rowIndexComputed = false;
                        // Counts column span groups the same way. The first visible header row,
                        // chosen from the first data column, drives the stepping by its colspan.
                        for (int col = grid.DataOrigin_c; col < data[grid.DataOrigin_r - 1].length; ) {
                            if(!rowIndexComputed) {
                                for(int rowheaderIndex = 1; rowheaderIndex < grid.DataOrigin_r ; rowheaderIndex++ ) {
                                    if(grid.formDef.hideDimension(data[rowheaderIndex][col].dimId)) {
                                        continue;
                                    }    
                                    rowToBeconsideredForComputation =  rowheaderIndex;
                                    rowIndexComputed = true;
                                    break;
                                }
                            }
                            int actColIdx = data[rowToBeconsideredForComputation][col].col;
                            int colSpanForCell = grid.getColspan(rowToBeconsideredForComputation, actColIdx);
                            col = col + colSpanForCell;
                            sizeForMap++;
                        }                                        
                        Layer[] colLayerArr = getLayersForColumn();
                        HashMap mapForColArray[] = new LinkedHashMap[sizeForMap];
                        int gridMapArrayIndex = 0;
                        // For every column a group spans, that column's header cells, from row 1
                        // down as returned by getColumnCells, are added as one path to the group's
                        // map.
                        for (int col = grid.DataOrigin_c; col < data[grid.DataOrigin_r - 1].length;) {
                            j = 0;
                            int actColIdx = data[rowToBeconsideredForComputation][col].col;
                            int colSpanForCell = grid.getColspan(rowToBeconsideredForComputation, actColIdx);
                            for (int p = 0; p < colSpanForCell; p++) {                       
                                if(mapForColArray[gridMapArrayIndex] == null) 
                                    mapForColArray[gridMapArrayIndex] = new LinkedHashMap();
                                HspWebCell[] colArray = getColumnCells(col+p);                   
                                addElement((Map)mapForColArray[gridMapArrayIndex], colArray, 0, false);
                            }    
                            col = col + colSpanForCell;
                            i++;
                            gridMapArrayIndex++;                         
                        }    
                        // A null layer array falls back to the DEF_COL placeholder with the real
                        // maps.
                        if(colLayerArr == null) {                 
                            setColEdge(new AsymmetricEdge(getDefaultLayer("DEF_COL"), mapForColArray));
                        } else {
                            setColEdge(new AsymmetricEdge(colLayerArr, mapForColArray));
                        }
                    }
                } catch (Exception e) {
                    logger.throwing(e);
                }
            }

        }

        /**
         * Collects the header cells of one grid column from row 1 to DataOrigin_r-1, top to
         * bottom. Row 0 is left out, so the array length is DataOrigin_r-1.
         */
        private HspWebCell[] getColumnCells(int col) {
            HspWebCell[] colArray = new HspWebCell[grid.DataOrigin_r - 1];
            int i = 0;
            for (int row = 1; row < grid.DataOrigin_r; row++) {
                colArray[i] = data[row][col];
                i++;
            }
            return colArray;
        }

        /**
         * Allows every drill request; drill itself decides whether anything changes.
         */
        public boolean drillOK(int edge, int layer, int slice, int flags) throws EdgeOutOfRangeException,
                                                                                 LayerOutOfRangeException,
                                                                                 SliceOutOfRangeException,
                                                                                 DataDirectorException {
            return true;
        }

        /**
         * Returns false outside graph mode. The rowIdx and colIdx member metadata locate the grid
         * cell, and its expanded flag chooses Collapse or Expand. Edge 1 then rebuilds the row
         * edge and edge 0 the column edge, matching setEdge's numbering. Listeners are notified
         * and true is returned even when no cell is found.
         */
        public boolean drill(int edge, int layer, int slice, int flags) throws EdgeOutOfRangeException,
                                                                               LayerOutOfRangeException,
                                                                               SliceOutOfRangeException,
                                                                               DataDirectorException {
            if(graphMode) {
            Integer row = (Integer)getMemberMetadata(edge, layer, slice, "rowIdx");
            Integer col = (Integer)getMemberMetadata(edge, layer, slice, "colIdx");
            HspWebCell drillCell = grid.getCell(row.intValue(), col.intValue(), true);
            if(drillCell != null) {
                    if(drillCell.bExpanded) {
                        grid.Collapse(row, col);
                    } else {
                        grid.Expand(row.intValue(), col.intValue());
                    }
                    if (edge == 1) {
                        refreshGridAndCreateLayers("row");
                    } else if (edge == 0) {
                        refreshGridAndCreateLayers("col");
                    }
            }
                    notifyListeners(new DataChangedEvent(this, this, 1, true, true, true, true));
           
            return true;
            }
            return false;
        }

        /**
         * Counts hidden layers (FALSE entries) at or before selIdx in the row or column layer map.
         * Example: {0=TRUE, 1=FALSE, 2=TRUE} with selIdx 2 gives 1. On error, the count reached so
         * far is returned and the error is logged.
         */
        private int getCounterToIncrement(int selIdx, boolean rowEdge) {
        int counterIncr = 0;
        try {
        Map indexMap = rowEdge ? getRowLayerMap() : getColLayerMap();
            if(indexMap != null) {
            Iterator it = indexMap.keySet().iterator();
            while(it.hasNext()) {
                int curIdx = ((Integer)it.next()).intValue();
                if(curIdx > selIdx) continue;
                if(!((Boolean)indexMap.get(curIdx))) counterIncr++;
            }
            }
        } catch (Exception e) {
            logger.fine("Error in getCounterToIncrement :: selIdx{0} rowEdge:{1}", selIdx, rowEdge);
            logger.throwing(e);
        }
        return counterIncr;
        }

        public boolean pivot(int fromEdge, int toEdge, int fromLayer, int toLayer, int flags) throws EdgeOutOfRangeException,
                                                                    LayerOutOfRangeException, DataDirectorException {
            return false;
        }

        /**
         * Flags other than 2 and 3 are always allowed. For those two, a move from the page edge
         * (2), or from an edge whose layer count is not 1, is allowed. Moving the only layer off a
         * row or column edge is refused.
         */
        public boolean pivotOK(int fromEdge, int toEdge, int fromLayer, int toLayer, int flags) throws EdgeOutOfRangeException,
                                                                                                       LayerOutOfRangeException,
                                                                                                       DataDirectorException {
            if ( flags != 2 && flags != 3 ) {
                return true;
            }
        
        if(fromEdge == 2 || getBaseEdge(  fromEdge ).getLayerCount() != 1){
              return true;
          }
          
          return false;    
        }

        /**
         * Index 0 is the column edge, 1 the row edge and 2 the page edge, and other indexes are
         * ignored. The edge's runtime type must fit the cast for its index, or a
         * ClassCastException is thrown.
         */
        protected void setEdge(int edgeIndex, BaseEdge edge) {
            switch (edgeIndex) {
            case 0:
                //index 0 is col edge , index 1 is row edge, index 2 is page edge
                setColEdge((Edge)edge);
                break;
            case 1:
                setRowEdge((Edge)edge);
                break;
            case 2:
                setPageEdge((PageEdge)edge);
                break;
            default:
                break;
        }    
    }

        /**
         * Both layer maps are returned by reference, so callers see entries written by later
         * refreshes.
         */
        public Map getRowLayerMap() {
            return this.rowLayerMap;
        }

        public Map getColLayerMap() {
            return this.colLayerMap;
        }

        /**
         * Replaces the grid only. data, both edges and nullGrid still reflect the previous grid
         * until refreshGridAndCreateLayers runs.
         */
        public void setGrid(HspWebGrid grid) {
            this.grid = grid;
        }

        public HspWebGrid getGrid() {
            return grid;
        }


    /**
     * -1 until the Account dimension is found among the row headers. After that it is the insert
     * position of the annotation column, one past the Account header column.
     */
    public int getIndexOfAccountAnnotationColumn() {
        return indexOfAccountAnnotationColumn;
    }
}
