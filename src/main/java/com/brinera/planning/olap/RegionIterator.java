package com.brinera.planning.olap;

import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.db.HspMetadataRetriever;

import java.util.Map;

/**
 * Iterates over the cells of a region of a form grid.
 */
public interface RegionIterator {

    /**
     * Row and column are doubles here, as in getCellValue, getRowValue and getColumnValue, while
     * the current indices come back as int.
     */
    void resetRegion(double startRow, double startCol);

    boolean hasNext();

    HspFormCell next();

    HspFormCell getCurrentCell();

    void setCurrentCell(HspFormCell currentCell);

    HspFormCell getDataCellMember(int idx);

    // return the value at the crossing of the given dimension members
    EssbaseNumber getDataCellValueWithCrossDimMembers(Map<Integer, HspFormCell> crossDims);
    
    /**
     * String form of the crossing lookup above; the metadata retriever is passed in on each call.
     */
    public String[] getDataCellValueWithCrossDimMembersAsStrings(Map<Integer, HspFormCell> crossDims, HspMetadataRetriever metaDataRetriever);

    // get value by the current position
    EssbaseNumber getCurrentCellValue();

    // get value by hsRowInd and hsColInd
    EssbaseNumber getCellValue(double hsRowInd, double hsColInd);

    EssbaseNumber getRowValue(double rowInd);

    EssbaseNumber getColumnValue(double colInd);

    int getCurrColIndex();

    int getCurrRowIndex();

    void setCellStyle(Integer id, boolean value, String current, int start, int width);

    void addMessageRecord(String message, Integer index, boolean isError, int positionBeginCol, boolean lastColorCode);

    HspDVResultRecord createResultRecord(Integer cellId, String memberName, int offset, int numOfReturnedRecords, int number_of_header_rows, boolean isError, String errorCode, String type_row, int position);

    HspFormGrid getParentGrid();
    
    public String[] getCurrentCellValueAsStrings(HspMetadataRetriever metaRetriever);
}
