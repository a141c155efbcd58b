/*
 * Presents a supporting-detail object to an edge-based pivot table data source. The constructor
 * flattens the object's nested row items into one list, and every later step reads that list.
 * refreshGridAndCreateLayers builds two edges from it. The row edge has one member per flattened
 * row. The column edge has an Operator column followed by one column per detail column of the
 * first row. When no layer can be built, generated blank layers are used instead. getValue answers
 * each cell from the same list, and drill, pivot, sort and write requests leave the data
 * unchanged.
 */
package com.brinera.planning.adf.form.datacontrol;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.form.model.HspADFColumnDetailItem;
import com.brinera.planning.adf.form.model.HspADFRowDetailItem;
import com.brinera.planning.adf.form.model.HspADFSDCell;
import com.brinera.planning.adf.form.model.HspADFSupportingDetail;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dss.util.ColumnOutOfRangeException;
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

public class SupportingDetailGridDataSource extends EdgeBasedDataSource
        implements Serializable {
    private HspUser curUserObj = null;
    private HspPrefs curUserPrefs = null;
    private HyperionPlanningBean planning = null;
    /**
     * Keys are layer indices marked TRUE while layers are built: getLayersForRow sets key 0 and
     * getLayersForColumn sets key -1. Entries are only ever added here.
     */
    private Map rowLayerMap = new LinkedHashMap();
    private Map colLayerMap = new LinkedHashMap();
    private HspODLLogger logger;
    private boolean displayIndexCol;
    private HspADFSupportingDetail adfSupportingDetailObj;
    private HspWebGrid grid;
    /**
     * Flattened row items in display order. Row r of the row edge and row r in getValue both mean
     * element r, so edges built earlier go stale if this list changes without a refresh.
     */
    Vector<HspADFRowDetailItem> linearData = null;
    public SupportingDetailGridDataSource(HspWebGrid grid, HspUser curUser,
                                          HyperionPlanningBean planning,
                                          HspPrefs curUserPrefs,
                                          HspADFSupportingDetail adfSupportingDetailObj) {
        this.logger = HspODLLogger.getLogger();
        this.curUserObj = curUser;
        this.grid = grid;
        this.planning = planning;
        this.curUserPrefs = curUserPrefs;
        this.displayIndexCol = false;
        this.adfSupportingDetailObj = adfSupportingDetailObj;
        
        
        // Without a supporting-detail object linearData stays null, so the refresh below returns
        // at once and no edge is set.
        if(adfSupportingDetailObj!=null){
            adfSupportingDetailObj.convertRowItemsToFlatStructure();
            linearData = adfSupportingDetailObj.getAdfRowDetailItemsFlatList();
        }
        
        // dummy cells are ignored unless FILL_EMPTY_CELLS is Yes
         String fillGridWithEmptyCells=(String) HspADFUtils.getAttributeInAppScope("FILL_EMPTY_CELLS");
        refreshGridAndCreateLayers("both",!"Yes".equalsIgnoreCase(fillGridWithEmptyCells));
        try {
            // Advertises sorting to the pivot table; setSorts accepts any request without
            // reordering rows.
            this.setProperty("sortsSupported", true);
        } catch (DataDirectorException e) {
            logger.throwing(e);
        }
        
       
                   
    }
        
    /**
     * Walks the cells from index onward and nests one map level per cell, keyed by its CellValue.
     * An existing child map is reused, so duplicate prefixes share a branch: values A,B then A,C
     * give {A={B={}, C={}}}. The walk stops at the end of the array or at the first cell whose
     * dimId is -1.
     */
    private void addElement(Map map, HspWebCell[] mdetails, int index, boolean rowFlag) {

        if (index == mdetails.length)
            return;

        if (mdetails[index].dimId == -1) {
            return;
        }

        String uniqueLbl="";

       
            uniqueLbl = mdetails[index].CellValue;
        

        // The cast holds because each child map created here is a LinkedHashMap, which is a
        // HashMap subclass.
        Map childMap = (HashMap) map.get(uniqueLbl);
        if (childMap == null) {
            childMap = new LinkedHashMap();
            map.put(uniqueLbl, childMap);
        }

        addElement(childMap, mdetails, index + 1, rowFlag);

    }

    /**
     * Builds a single layer named ROW0 with one member per flattened row, in list order, each
     * carrying its row index and no column index. Returns null when there are no rows so the
     * caller can fall back to a default layer.
     */
    private Layer[] getLayersForRow() {
       Vector<HspADFRowDetailItem> rowItems=linearData;
        int numberOfLayersOnRow=1;
        int columnLayerCounter=0;
        AsymmetricLayer rowLayer;
        List<AsymmetricLayer> layersLst = new ArrayList<AsymmetricLayer>();
        int layerIndex = 0;
        // numberOfLayersOnRow is 1, so the body runs once and layerIndex is 0 inside it.
        for (int col = 0; col < numberOfLayersOnRow; col++) {
            if (columnLayerCounter == numberOfLayersOnRow)
                break;
            rowLayer = new AsymmetricLayer();
            rowLayer.setName("ROW" + layerIndex);
            rowLayer.setShortLabel("");
            Vector memberVec = new Vector();
            for (int row = 0; row < rowItems.size(); row++) {
                HspADFRowDetailItem rowItem=rowItems.get(row);
                rowLayerMap.put(layerIndex, Boolean.TRUE);
                Member member = new Member();
                member.setLayer("ROW" + layerIndex);
                String displayName="";

                        // The member value is the item id as text, so id 42 gives "42", while the
                        // long label is a single space.
                        displayName=rowItem.getId()+"";
                    
                member.setLongLabel(" ");
                member.setValue(displayName);
                member.setRowIndex(row);
                member.setColIndex(-1);
                if(rowItem.getChildren()!=null && rowItem.getChildren().size()>0){
                    // Drill state 2 is set only for rows with at least one child; other rows keep
                    // the Member default.
                    member.setDrillState(2);
                }
                int indentOverride=rowItem.getGeneration();
                // Indent is four units per generation, so generation 2 gives 8.
                member.setIndent(indentOverride*4);
                memberVec.add(member);
                rowLayer.setMembers(memberVec);
            }
            if (memberVec.isEmpty() == false) {
                rowLayer.setMembers(memberVec);
                layersLst.add(rowLayer);
            }
            columnLayerCounter++;
            layerIndex++;
        }
        AsymmetricLayer[] layers = null;
        if (layersLst.isEmpty() == false) {
            layers = new AsymmetricLayer[layersLst.size()];
            for (int i = 0; i < layersLst.size(); i++) {
                layers[i] = layersLst.get(i);
            }
        }
        return layers;
    }

    /**
     * The grid's override is used unless it is -1 and user preferences exist, in which case the
     * preference id is used. With an override of -1 and no preferences, the result is -1.
     */
    private int getAliasTableId() {
        int prefAliasTblId = 14;
        int aliasTableOverride = grid.getAliasTableOverride();

            if ((aliasTableOverride == -1) && curUserPrefs != null) {
                prefAliasTblId =
                        curUserPrefs.getAliastblId(); 
                

            } else {
                prefAliasTblId =
                        aliasTableOverride; 
                
            }
                   return prefAliasTblId;
  }
    
    /**
     * Returns null when there are no rows. Otherwise it builds one layer holding an Operator
     * member at column 0, then one member per detail column of the first row at column col+1. Each
     * label joins that column's member names with <br>, so Jan and Actual give Jan<br>Actual.
     */
    private Layer[] getLayersForColumn() {
        Vector<HspADFRowDetailItem> rowItems=linearData;
        if(rowItems==null || rowItems.isEmpty()){
            return null;
        }else {
            AsymmetricLayer rowLayer;
            List<AsymmetricLayer> layersLst = new ArrayList<AsymmetricLayer>();
            Map addedKeys = new HashMap();
            // The loop runs only for row 0, so the layer name evaluates to COL-1 and later rows
            // are not inspected for their column count.
            for(int row=0; row<1; row++){
                
                rowLayer = new AsymmetricLayer();
                rowLayer.setName("COL" + (row-1));
                rowLayer.setShortLabel("");
                HspADFRowDetailItem rowItem=rowItems.get(row);
                Vector<HspADFColumnDetailItem> colItems=rowItem.getColumnDetailItems();
                
                Vector memberVec = new Vector();
                   Member member = new Member();
                   member.setLayer("COL" + (row-1));
                   member.setLongLabel("Operator");
                   member.setShortLabel("Operator");
                   member.setValue("Operator");
                   member.setRowIndex(-1);
                   member.setColIndex(0);
                   memberVec.add(member);
                for (int col = 0; col < colItems.size(); col++) {
                    
                    colLayerMap.put(row-1, Boolean.TRUE);
                    member=new Member();
                    
                    member.setLayer("COL" + (row-1));
                    String displayName="";
                    
                    // Header names come from the underlying supporting detail by column index, not
                    // from the row item.
                    HspFormCell[] columnMembers=adfSupportingDetailObj.getHspSupportingDetail().getColumnMembers(col);
                    StringBuffer sb=new StringBuffer();
                    for(int mem=0; mem<columnMembers.length;mem++){
                        
                        sb.append(columnMembers[mem].getMbrName());
                        if(mem<(columnMembers.length-1)){
                            sb.append("<br>");
                        }
                    }
                    displayName=sb.toString();
                    member.setLongLabel(displayName);
                    member.setShortLabel(displayName);
                    member.setValue(displayName);
                    
                    member.setRowIndex(-1);
                    member.setColIndex(col+1);
                    addedKeys.put(displayName,"");
                    memberVec.add(member);
                }
                if (memberVec.isEmpty() == false) {
                    rowLayer.setMembers(memberVec);
                    layersLst.add(rowLayer);
                }
            }
            
          
            AsymmetricLayer[] layers = null;
            if (layersLst.isEmpty() == false) {
                layers = new AsymmetricLayer[layersLst.size()];
                for (int i = 0; i < layersLst.size(); i++) {
                    layers[i] = layersLst.get(i);
                }
            }
            return layers;
        }
        
      
    }

    /**
     * Column 0 returns the row's operator, and column c > 0 returns the value of detail column
     * c-1; total rows always report operator -1. Any exception, such as a row past the end, is
     * logged. A cell is still returned with whatever was gathered, for example a null value and
     * operator -1.
     */
    @Override
    public Object getValue(int row, int col, String type) throws RowOutOfRangeException,
                                                     ColumnOutOfRangeException {
        String val = null;
        int operator=-1;
        boolean hasChildren=false;
        
        try {
            HspADFRowDetailItem rowItem=linearData.get(row);
            if(col==0){
                if(row<linearData.size()){
                    operator=rowItem.getOperator();    
                }                
            }else{
                // The cell is built with this shifted index, so grid column 3 yields a cell whose
                // column is 2.
                col--;
                val=rowItem.getColumnDetailItems().get(col).getHspColumnDetailItem().getValue();
            }
            if(rowItem.getIsTotal()){
                    operator=-1;
                }
            // hasChildren is read last, so a failure earlier in the block leaves it false even for
            // a parent row.
            hasChildren=rowItem.getChildren().size()>0;
        } catch (Exception e) {
            logger.throwing(e);
        }

        HspADFSDCell cell=new HspADFSDCell(val,operator,row,col,true,hasChildren);
        return cell;
       
    }

    
   
    

    /**
     * Builds one layer of blank members named layerName. DEF_COL sizes it from the grid's
     * displayed columns, and any other name sizes it from displayed rows.
     */
    private Layer[] getDefaultLayer(String layerName) {
        Layer[] layers = new Layer[1];
        Layer defLayer = new AsymmetricLayer();
        defLayer.setName(layerName);
        int noOfMembers = "DEF_COL".equalsIgnoreCase(layerName)?grid.getNumDisplayedCols():grid.getNumDisplayedRows();
        // With nothing displayed, a FILL_EMPTY_CELLS value of yes (any case) sizes the layer from
        // the MAX_COL_CELLS or MAX_ROW_CELLS application attributes. Otherwise exactly one member
        // is made.
        if (noOfMembers <= 0) {
            String fillGridWithEmptyCells =
                (String)HspADFUtils.getAttributeInAppScope("FILL_EMPTY_CELLS");
            if ("yes".equalsIgnoreCase(fillGridWithEmptyCells)) {
                int maxRowsInViewport =
                    ((Integer)HspADFUtils.getAttributeInAppScope("MAX_ROW_CELLS")).intValue();
                int maxColsInViewport =
                    ((Integer)HspADFUtils.getAttributeInAppScope("MAX_COL_CELLS")).intValue();
                if ("DEF_COL".equalsIgnoreCase(layerName))
                    noOfMembers = maxColsInViewport;
                else
                    noOfMembers = maxRowsInViewport;
            }
            else {
                noOfMembers = 1;
            }
        }
        // Only DEF_ROW uses the row origin; every other name, including DEF_COL, is offset by the
        // column origin.
        boolean rowFlag = "DEF_ROW".equalsIgnoreCase(layerName);

        Vector members = new Vector();
        for (int i = 0; i < noOfMembers; i++) {
            Member member = new Member();
            member.setLongLabel("");
            member.setMediumLabel("");
            member.setShortLabel("");
            member.setLayer(layerName);
           
            // Index and origin are added as numbers before the text conversion, so i of 2 with
            // DataOrigin_r of 3 gives "5".
            if(rowFlag)
                member.setValue(i+grid.DataOrigin_r+"");
            else
                member.setValue(i+grid.DataOrigin_c+"");
            members.add(member);
        }
        defLayer.setMembers(members);
        layers[0] = defLayer;
        return layers;
    }

    /**
     * Rebuilds the given axis with dummy cells ignored.
     */
    public void refreshGridAndCreateLayers(String axis) {
        refreshGridAndCreateLayers(axis, true);
    }

    /**
     * The axis is "row", "col" or "both", compared without regard to case. Other values rebuild no
     * edge.
     */
    public void refreshGridAndCreateLayers(String axis, boolean ignoreDummyCells) {
        
        
        // A missing or empty row list rebuilds nothing, so any edges set earlier stay in place.
        // Otherwise every row label and column value is first printed to standard output.
        if (linearData == null || linearData.isEmpty()) {
            return;
        }else{
            for(int i=0; i<linearData.size(); i++){
                HspADFRowDetailItem row=linearData.get(i);
                System.out.println("row "+row.getLabel());
                Vector<HspADFColumnDetailItem> cols=row.getColumnDetailItems();
                for(int j=0;j<cols.size(); j++){
                    System.out.println(cols.get(j).getHspColumnDetailItem().getValue());
                }
            }
        }
        int dummyRows = 0, dummyCols = 0;
        Integer maxRowsInViewport = 0;
        Integer maxColsInViewport = 0;

           
        int noOfRows = -1;
        int noOfCols = -1;
        // A failure here is logged, and the column edge is still rebuilt when the axis asks for
        // it.
        if("row".equalsIgnoreCase(axis) || "both".equalsIgnoreCase(axis)) {
            try {
              
                if (linearData.size() == 0) {
                    LinkedHashMap[] mapArray =
                        new LinkedHashMap[maxRowsInViewport];
                    for (int i = 0; i < maxRowsInViewport; i++) {
                        mapArray[i] = new LinkedHashMap();
                    }
                    setRowEdge(new AsymmetricEdge(getDefaultLayer("DEF_ROW"),
                                                  mapArray));
                                        
                } else {
                                       int sizeForMap = 0;
                                       
                        sizeForMap= linearData.size();
                    // One map per flattened row, keyed by the row label with an empty child map.
                    // Index im therefore lines up with member row index im from getLayersForRow.
                    HashMap[] mapForRowArray = new LinkedHashMap[sizeForMap];
                    int[] rowIdxArr = null;
                    
                     Layer[] rowLayerArr = getLayersForRow();
                    
                    
                    for (int im = 0; im < linearData.size(); im++) {
                        HspADFRowDetailItem rowItem=linearData.get(im);
                        LinkedHashMap m = new LinkedHashMap();
                        m.put(rowItem.getLabel(), new LinkedHashMap());
                        mapForRowArray[im] = m;
                    }
                    
                    // A null layer array falls back to a generated DEF_ROW layer with no per-row
                    // maps.
                    if(rowLayerArr==null)
                        setRowEdge(new AsymmetricEdge(getDefaultLayer("DEF_ROW")));
                    else
                        setRowEdge(new AsymmetricEdge(rowLayerArr, mapForRowArray, rowIdxArr,
                                                  -1));
                    
                }
                
            } catch (Exception e) {
                logger.throwing(e);
            }
        }
        if("col".equalsIgnoreCase(axis) || "both".equalsIgnoreCase(axis)) {
        
       try {
           // noOfCols is taken from the first row only. The map array gets one extra slot for the
           // Operator column, so 3 detail columns give 4 slots.
           noOfRows=linearData.size();
            
           Vector<HspADFRowDetailItem> rows=linearData;
           
                if(rows!=null && !rows.isEmpty()){
                    noOfCols=rows.get(0).getColumnDetailItems().size();
                }
                int sizeForMap=noOfCols+1;
               Layer[] colLayerArr = getLayersForColumn();
                 
                 HashMap[] mapForColArray = new LinkedHashMap[sizeForMap];

                Vector<HspADFColumnDetailItem> adfColumnDetailItems= linearData.get(0).getColumnDetailItems();
                int idx = 0;
                LinkedHashMap m = new LinkedHashMap();
                m.put("Operator", new LinkedHashMap());
                mapForColArray[idx++] = m;
                // Keys here join member names with commas while the layer labels join them with
                // <br>, so a column of Jan and Actual is keyed Jan,Actual.
                for (int c = 0; c < adfColumnDetailItems.size(); c++) {
                    HspFormCell[] columnMembers=adfSupportingDetailObj.getHspSupportingDetail().getColumnMembers(c);
                    StringBuffer sb=new StringBuffer();
                    for(int mem=0; mem<columnMembers.length; mem++){
                        sb.append(columnMembers[mem].getMbrName());
                        if(mem<columnMembers.length-1){
                            sb.append(",");
                        }
                    } 
                        m = new LinkedHashMap();
                        m.put(sb.toString(), new LinkedHashMap());
                        mapForColArray[idx++] = m;
                    
                }
                // A null layer array falls back to a generated DEF_COL layer.
                if(colLayerArr==null)
                    setColEdge(new AsymmetricEdge(getDefaultLayer("DEF_COL")));
                else
                    setColEdge(new AsymmetricEdge(colLayerArr, mapForColArray));
               
            
        } catch (Exception e) {
            logger.throwing(e);
        }
     }
    }

    /**
     * Reports every drill as allowed, although drill itself returns false and changes nothing.
     */
    public boolean drillOK(int edge, int layer, int slice,
                           int op) throws EdgeOutOfRangeException,
                                          LayerOutOfRangeException,
                                          SliceOutOfRangeException,
                                          DataDirectorException {
        return true;
    }


    public boolean drill(int edge, int layer, int slice,
                         int op) throws EdgeOutOfRangeException,
                                        LayerOutOfRangeException,
                                        SliceOutOfRangeException,
                                        DataDirectorException {
        return false;
    }

    /**
     * Returns false without moving any layer, whatever pivotOK reported.
     */
    public boolean pivot(int fromEdge, int toEdge, int fromLayer, int toLayer,
                         int op) throws EdgeOutOfRangeException,
                                        LayerOutOfRangeException,
                                        DataDirectorException {
      
        return false;
    }

    /**
     * Edge index 2 is the page edge, matching the slot order used by setEdge.
     */
    public boolean pivotOK(int fromEdge, int toEdge, int fromLayer, int toLayer,
                           int op) throws EdgeOutOfRangeException,
                                          LayerOutOfRangeException,
                                          DataDirectorException {

        // ops 2 and 3 are refused for the only layer of a non-page edge
        if (((op == 2) ||
             (op == 3)) &&
            ((fromEdge != 2) &&
             (getBaseEdge(fromEdge).getLayerCount() == 1))) {
            return false;
        }
        return true;
    }
    
    /**
     * Slots are 0 for the column edge, 1 for the row edge and 2 for the page edge; any other index
     * is ignored. The cast throws ClassCastException if edge does not fit its slot.
     */
    protected void setEdge(int edgeIndex, BaseEdge edge){
        switch (edgeIndex) {
          case 0:
              setColEdge((Edge)edge);
            break;

          case 1:
              setRowEdge((Edge)edge);
            break;

          case 2:
            setPageEdge((PageEdge)edge);
            break;

        }
    }

    /**
     * Returns the live map, so callers see later additions.
     */
    public Map getRowLayerMap() {
        return rowLayerMap;
    }

    public Map getColLayerMap() {
        return colLayerMap;
    }

    /**
     * Replacing the grid does not rebuild the edges. The default layers and getAliasTableId only
     * read the new grid on their next call.
     */
    public void setGrid(HspWebGrid grid) {
        this.grid = grid;
    }

    public HspWebGrid getGrid() {
        return grid;
    }
    
    /**
     * Accepts any sort request without reordering linearData.
     */
    public boolean setSorts(SortInfo[] sortInfo) throws LayerOutOfRangeException,
                                                        DataDirectorException {
        return true;
    }

    /**
     * Reports success without storing the value anywhere.
     */
    public boolean setValue(Object value, int row, int col,
                            String type) throws RowOutOfRangeException,
                                                ColumnOutOfRangeException {
        return true;
    }

}
