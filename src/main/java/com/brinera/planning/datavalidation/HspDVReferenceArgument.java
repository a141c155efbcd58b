/*
 * Resolves one reference argument of a data validation formula (a row, a column, segment ranges,
 * or a row-and-column cell reference) into data cell positions of an HspFormGrid, and evaluates
 * aggregates over those cells. The constructor can infer the argument type from the expression
 * text. getRangeElements parses the text once into cached RangeElement entries, and
 * getIndexesWithinRange turns them into {row, col} pairs, taking the missing axis from the context
 * cell. sum, product, getCount, getValues and getAccountTypeAndValue read cell values at those
 * pairs, while getCountA only counts positions. getRank ranks per-row or per-column totals and
 * caches the sorted list in the shared context map, keyed partly by this argument.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseNumber;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.MutableEssbaseNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class HspDVReferenceArgument {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Raw reference text, for example "2", "B:D", "3(1:2)" or "2,B"; numbers select rows, letters
     * select columns, ';' separates segments and '(...)' lists indexes inside a segment.
     */
    private String argExpr;

    /**
     * One of the HspDVFormulaExprToken argument types; it drives how elements are expanded and
     * which axis the context cell supplies.
     */
    private int type;

    private HspFormGrid formGrid;

    /**
     * Lazily built by getRangeElements() and reused on later calls, so the expression is parsed
     * only once per instance.
     */
    ArrayList<RangeElement> elements = null;

    /**
     * Context cell of the formula; a row argument borrows ctxColIndex and a column argument
     * borrows ctxRowIndex to form full cell positions.
     */
    private int ctxRowIndex = -1;

    private int ctxColIndex = -1;

    /**
     * Passed to every getDataCellValue call so the grid can substitute it for non-numeric cells;
     * it also takes part in equals and hashCode.
     */
    private double ifNonNumber = Double.NaN;

    private HspMetadataRetriever metadataRetriever;

    /**
     * Shared evaluation context; getRank stores its sorted value lists here under the "rank" key,
     * so the map may be null, which disables caching.
     */
    private Map ctxValueMap;

    /**
     * Axis of the rank request in progress, made part of the rank cache key.
     */
    private int rankAxis = -1;

    /**
     * Requires a non-null argExpr; the formGrid may be null, in which case the value methods
     * return MISSING, an empty result or -1 instead of reading cells.
     */
    public HspDVReferenceArgument(String argExpr, int type, 
        HspFormGrid formGrid, int ctxRowIndex, int ctxColIndex, 
        double ifNonNumber, HspMetadataRetriever metadataRetriever, 
        Map ctxValueMap) {

        HspUtils.verifyArgumentNotNull(argExpr, "argExpr");
        this.argExpr = argExpr;
        this.type = type;

        // A generic argument token is narrowed here from the text, e.g. "3:5" becomes a row
        // argument and "B" a column argument.
        if(type == HspDVFormulaExprToken.TYPE_ARGUMENT) {
            this.type = getArgumentType(argExpr);
        }

        this.formGrid = formGrid;
        this.ctxRowIndex = ctxRowIndex;
        this.ctxColIndex = ctxColIndex;
        this.ifNonNumber = ifNonNumber;
        this.metadataRetriever = metadataRetriever;
        this.ctxValueMap = ctxValueMap;
    }

    /**
     * Adds the value of every referenced cell to an accumulator starting at 0.0, keeping each
     * cell's EssbaseNumber type so the accumulator can combine missing or error states; the cells
     * come from getIndexesWithinRange for the context cell.
     */
    public EssbaseNumber sum() {
        if(formGrid == null) return EssbaseNumber.MISSING;
        MutableEssbaseNumber value = new MutableEssbaseNumber(0.0, 7);
        ArrayList indexes = getIndexesWithinRange(ctxRowIndex, ctxColIndex);
        int index[];
        for(Iterator itr = indexes.iterator(); itr.hasNext();) {
            index = (int[]) itr.next();
            EssbaseNumber currValue = formGrid.getDataCellValue(index[0], index[1], ifNonNumber, metadataRetriever, ctxValueMap);
            value.add(currValue.getValue(), currValue.getType()) ;
        }
        return new EssbaseNumber(value.getValue(), value.getType());
    }


    /**
     * Same traversal as sum, but each cell value is folded in with product instead of add,
     * starting from the same 0.0 accumulator.
     */
    public EssbaseNumber product() {
        if(formGrid == null) return EssbaseNumber.MISSING;
        MutableEssbaseNumber value = new MutableEssbaseNumber(0.0, 7);
        ArrayList indexes = getIndexesWithinRange(ctxRowIndex, ctxColIndex);
        int index[];
        for(Iterator itr = indexes.iterator(); itr.hasNext();) {
            index = (int[]) itr.next();
            EssbaseNumber currValue = formGrid.getDataCellValue(index[0], index[1], ifNonNumber, metadataRetriever, ctxValueMap);
            value.product(currValue.getValue(), currValue.getType()) ;
        }
        return new EssbaseNumber(value.getValue(), value.getType());
    }

    public int getType() {
        return type;
    }

    public String toString() {
        return argExpr + ":" + getType();
    }

    /**
     * For a cell argument, the text is split at the first comma, and each half is parsed according
     * to its own type. Every row element is then combined with every column element, so "1:2,A:B"
     * yields four elements. Any other type is parsed directly. The result is cached in the
     * elements field.
     */
    public RangeElement[] getRangeElements() {
        if(elements != null) {
            return elements.toArray(new RangeElement[elements.size()]);
        }
        elements = new ArrayList<>();
        if(type == HspDVFormulaExprToken.TYPE_CELL_ARGUMENT) {
            int indexOfRange = argExpr.indexOf(",");
            // A comma at position 0 or no comma at all leaves no usable row/column pair, so such
            // input is rejected below.
            if(indexOfRange > 0) {
                String arg1 = argExpr.substring(0, indexOfRange);
                String arg2 = argExpr.substring(indexOfRange + 1, argExpr.length());
                int argType = getArgumentType(arg1);
                // Whichever half is a row argument feeds the row side. If arg1 is not a row
                // argument, arg2 is used, and the column side is chosen the same way, so the order
                // "A,1" or "1,A" does not matter.
                ArrayList rowElements = (argType == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT)?
                        getRangeElements(arg1, argType):getRangeElements(arg2, getArgumentType(arg2));
                ArrayList colElements = (argType == HspDVFormulaExprToken.TYPE_COL_ARGUMENT)?
                        getRangeElements(arg1, argType):getRangeElements(arg2, getArgumentType(arg2));

                for(Iterator itr=rowElements.iterator(); itr.hasNext();) {
                    RangeElement rowElement = (RangeElement) itr.next();
                    for(Iterator colItr = colElements.iterator(); colItr.hasNext();) {
                        RangeElement colElement = (RangeElement) colItr.next();
                        // Combined elements keep the default count of 1, so getCountA counts one
                        // per row/column pair for cell arguments.
                        RangeElement element = new RangeElement();
                        element.setRowIndex(rowElement.getRowIndex());
                        element.setRowSegment(rowElement.getRowSegment());
                        element.setColIndex(colElement.getColIndex());
                        element.setColSegment(colElement.getColSegment());
                        elements.add(element);
                    }
                }

            } else {
                throw new IllegalArgumentException("Invalid cell reference argument");
            }
        } else {
            elements.addAll(getRangeElements(argExpr, type));
        }
        return elements.toArray(new RangeElement[elements.size()]);
    }

    /**
     * Parses one axis expression. For each ';' token, the numbers before '(' become segments and
     * the list inside the parentheses becomes indexes. Each segment is then paired with each
     * index, so "2(1:3)" gives segment 2 with indexes 1, 2 and 3. A token without parentheses,
     * such as "1:3", gives whole-segment elements for segments 1, 2 and 3.
     */
    private ArrayList getRangeElements(String argExpr, int type) {
        ArrayList elements = new ArrayList();
        StringTokenizer toknr = new StringTokenizer(argExpr, ";");
        String range;
        String seg;
        ArrayList segList = new ArrayList();
        ArrayList indexList = new ArrayList();
        

        while(toknr.hasMoreTokens()) {
            seg = toknr.nextToken();
            StringBuffer _token = new StringBuffer();
            for(int i=0;i<seg.length();i++) {
                // On '(' the text gathered so far is flushed as segment numbers, and the loop
                // jumps to the first ')' in the token so the index list is not read as segment
                // text.
                if(seg.charAt(i) == '(' ) {					
                    fillList(_token.toString().trim(), segList);
                    _token = new StringBuffer();
                    int index = seg.indexOf(')');
                    if(index > 0) {
                        range = seg.substring(i + 1, index);	
                        fillIndexList(range, indexList);
                        i = index;

                    }
                } else {
                    _token.append(seg.charAt(i));
                }
            }
            // Text left after the last parenthesis is treated as segments too; all collected
            // segments then become whole-segment elements and the list is cleared, so indexes
            // gathered in this token are not paired with anything.
            if(_token.toString().trim().length() > 0) {
                fillList(_token.toString().trim(), segList);
                Integer seg1;

                for(Iterator itr = segList.iterator(); itr.hasNext();) {
                    RangeElement ele = new RangeElement();
                    seg1 = (Integer) itr.next();
                    if(type == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT) {
                        ele.setRowSegment(seg1.intValue());
                    } else {
                        ele.setColSegment(seg1.intValue());
                    }
                    // Whole-segment elements record how many data cells the segment spans, which
                    // is what getCountA adds up.
                    ele.setCount(getNumOfDataCellsInSeg(seg1.intValue()));
                    elements.add(ele);
                }
                segList.clear();
            }
            // Only reached with a non-empty segment list when the token ended with a parenthesised
            // index list; this builds the segment-by-index cross product.
            Integer index, seg1;
            for(Iterator itr = segList.iterator(); itr.hasNext();) {
                seg1 = (Integer) itr.next();
                for(Iterator itr1 = indexList.iterator(); itr1.hasNext();) {
                    index = (Integer) itr1.next();
                    RangeElement ele = new RangeElement();
                    if(type == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT) {
                        ele.setRowIndex(index.intValue());
                        ele.setRowSegment(seg1.intValue());
                    } else {
                        ele.setColIndex(index.intValue());
                        ele.setColSegment(seg1.intValue());
                    }
                    elements.add(ele);
                }
            }
            // Both lists are reset per ';' token so indexes never leak into the next segment
            // group.
            segList.clear();
            indexList.clear();
        }
        return elements;
    }



    /**
     * Takes a 1-based segment number and looks up its start and end grid indexes with the 0-based
     * segment (seg - 1); the count is end minus start. It branches on this instance's type field,
     * not on the type being parsed, and returns 0 when the grid lookup throws
     * ArrayIndexOutOfBoundsException before assignment.
     */
    private int getNumOfDataCellsInSeg(int seg) {
        int numOfDataCells = 0;
        try {
            int indexes[] = {0, 0};

            if(type == HspDVFormulaExprToken.TYPE_COL_ARGUMENT) {
                indexes = formGrid.getIndexesForColSegment(seg - 1, seg - 1);
                numOfDataCells = indexes[1] - indexes[0];
            } else if(type == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT) {
                indexes = formGrid.getIndexesForRowSegment(seg - 1, seg - 1);
            }
            numOfDataCells = indexes[1] - indexes[0];
        } catch(ArrayIndexOutOfBoundsException e) {
            //do nothing
        }
        return numOfDataCells;
    }

    /**
     * Expands "a:b" into every integer between the two ends inclusive, in ascending order whatever
     * the written order, so "C:A" adds 1, 2 and 3; a token without ':' adds its single value.
     */
    private void fillList(String token, ArrayList list) {
        int indexOfRange = token.indexOf(":");
        if(indexOfRange > 0) {
            int startRange = getIntValue(token.substring(0, indexOfRange));
            int endRange = getIntValue(token.substring(indexOfRange + 1, token.length()));
            for(int j = (startRange < endRange)?startRange:endRange; j <= ((endRange > startRange)?endRange:startRange); j++) {
                list.add(new Integer(j));
            }
        } else {
            list.add(new Integer(getIntValue(token)));
        }
    }

    /**
     * Splits an index list on commas and expands each trimmed part with fillList, so "1,3:4" adds
     * 1, 3 and 4.
     */
    private void fillIndexList(String expr, ArrayList indexList) {
        StringTokenizer commaToknr =new StringTokenizer(expr, ",");
        String tok;
        while(commaToknr.hasMoreTokens()) {
            tok = commaToknr.nextToken().trim();
            fillList(tok, indexList);
        }	
    }

    /**
     * A comma anywhere after the first character makes a cell argument. Otherwise only the text
     * before the first ':', ';' or '(' decides the type, so "4(1:2)" is a row argument and "B;C"
     * is a column argument.
     */
    private int getArgumentType(String argExpr) {
        StringBuffer argBuf = new StringBuffer(argExpr);
        int index = argExpr.indexOf(",");
        if(index > 0 ) {
            return HspDVFormulaExprToken.TYPE_CELL_ARGUMENT;
        }
        int type = HspDVFormulaExprToken.TYPE_COL_ARGUMENT;
        if( argExpr.indexOf(':') > 0 || 
            argExpr.indexOf(';') > 0 ||	
            argExpr.indexOf('(') > 0) {
            for(int i=0; i < argExpr.length(); i++) {
                String subArg;
                if( argBuf.charAt(i) == ':' ||
                    argBuf.charAt(i) == ';' ||
                    argBuf.charAt(i) == '('){
                        subArg = argExpr.substring(0, i);
                        return getType(subArg, type);
                } 
            }
        } else {
            return getType(argExpr, type);	
        }
        return type;
    }

    /**
     * A token that parses as an integer after trimming is a row argument; anything else is a
     * column argument unless it contains a comma after its first character.
     */
    private int getType(String tok, int type) {
        HspUtils.verifyArgumentNotNull(tok, "token");
        int index;
        try {
            Integer.valueOf(tok.trim());
            type = HspDVFormulaExprToken.TYPE_ROW_ARGUMENT;
        } catch (NumberFormatException e) {
            index = tok.indexOf(",");
            if (index>0){
                type = HspDVFormulaExprToken.TYPE_CELL_ARGUMENT;
            }else {
                type = HspDVFormulaExprToken.TYPE_COL_ARGUMENT;
            }
        }
        return type;
    }	

    private int getIntValue(String tok) {
        return getIntValue(tok, false);
    }


    /**
     * Numbers are parsed untrimmed; on failure the trimmed token is matched case-insensitively
     * against HspCSM column letters and its 1-based position is returned. An unmatched token
     * yields 0. With setType true, it also overwrites the type field.
     */
    private int getIntValue(String tok, boolean setType) {
        
        HspUtils.verifyArgumentNotNull(tok, "token");
        
        String cols[] = HspCSM.getColumnLetters();
        int value = 0;
        try {
            value = Integer.valueOf(tok).intValue();
            if(setType) {
                type = HspDVFormulaExprToken.TYPE_ROW_ARGUMENT;
            }
        } catch (NumberFormatException e) {
            if(setType) {
                type = HspDVFormulaExprToken.TYPE_COL_ARGUMENT;
            }
            // not a number, so look it up as a column letter
            for(int i=0; i < cols.length; i++) {
                if(tok.trim().equalsIgnoreCase(cols[i])) {
                    value = i + 1;
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Counts only referenced cells whose value is neither missing nor error, so blank cells do not
     * add to the count.
     */
    public int getCount() {
        int count = 0;
        if(formGrid == null) return count;
        ArrayList indexes = getIndexesWithinRange(ctxRowIndex, ctxColIndex);
        int index[];
        for(Iterator itr = indexes.iterator(); itr.hasNext();) {
            index = (int[]) itr.next();
            EssbaseNumber value = formGrid.getDataCellValue(index[0], index[1], ifNonNumber, metadataRetriever, ctxValueMap);
            if(!(value.isMissing() || value.isError())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Appends every referenced cell value, including missing and error values, to the caller's
     * list in range order; nothing is added when there is no grid.
     */
    public void getValues(List<EssbaseNumber> valueList) {
        if(formGrid == null) return;
        ArrayList indexes = getIndexesWithinRange(ctxRowIndex, ctxColIndex);
        int index[];
        for(Iterator itr = indexes.iterator(); itr.hasNext();) {
            index = (int[]) itr.next();
            valueList.add(formGrid.getDataCellValue(index[0], index[1], ifNonNumber, metadataRetriever, ctxValueMap));
        }
    }

    /**
     * Counts positions, not values: whole-segment elements contribute their segment size and other
     * elements contribute 1, and no cell is read.
     */
    public int getCountA() {
        int count = 0;
        RangeElement elements[] = getRangeElements();
        for(int i = 0; i < elements.length; i++) {
            count += elements[i].getCount();
        }
        return count;
    }

    /**
     * Each element is expanded against the given context, which getRank replaces with a different
     * row or column per iteration.
     */
    private ArrayList getIndexesWithinRange(int ctxRowIndex, int ctxColIndex) {
        RangeElement elements[] = getRangeElements();
        ArrayList indexes = new ArrayList();
        
        for(int i = 0; i < elements.length; i++) {
            addAxisIndexes(elements[i], indexes, 
                    ctxRowIndex, ctxColIndex);
        }
        return indexes;
    }

    /**
     * The axis handed to the grid is 3 for a column argument, 2 for a row argument and -1 for a
     * cell argument. The metadataRetriever parameter, not the field, is the one passed on.
     */
    public DualVal<Integer, EssbaseNumber> getAccountTypeAndValue(
            HspMetadataRetriever metadataRetriever) {
        if(formGrid == null) return new DualVal<>(Integer.valueOf(-1), EssbaseNumber.MISSING);
        // column arguments map to axis 3, row arguments to axis 2
        int axis = (type == HspDVFormulaExprToken.TYPE_COL_ARGUMENT)?
                        3:
                        (type == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT)?2:-1;

        return formGrid.getCellValueForVariance(axis, getIndexesWithinRange(ctxRowIndex, ctxColIndex), ifNonNumber, metadataRetriever, ctxValueMap);
    }



    /**
     * A cell argument covers the full row range by column range of the element. A column argument
     * pairs each column with the context row, and a row argument pairs each row with the context
     * column. Ranges are half-open, so [4, 6) adds rows 4 and 5.
     */
    private void addAxisIndexes(RangeElement element, ArrayList indexes, int ctxRowIndex, int ctxColIndex) {
        if(type == HspDVFormulaExprToken.TYPE_CELL_ARGUMENT) {
            int colIndexes[] = getColIndexes(element);
            int rowIndexes[] = getRowIndexes(element);
            for(int row = rowIndexes[0]; row < rowIndexes[1]; row++) {
                for(int col = colIndexes[0]; col < colIndexes[1]; col++) {
                    indexes.add(new int[] {row, col});
                }
            }
        } else if(type == HspDVFormulaExprToken.TYPE_COL_ARGUMENT) {
            int colIndexes[] = getColIndexes(element);
            for(int col = colIndexes[0]; col < colIndexes[1]; col++) {
                indexes.add(new int[] {ctxRowIndex, col});
            }
        } else if(type == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT) {
            int rowIndexes[] = getRowIndexes(element);
            for(int row = rowIndexes[0]; row < rowIndexes[1]; row++) {
                indexes.add(new int[] {row, ctxColIndex});
            }
        }
    }

    /**
     * A row index of -1 means the whole segment, which is resolved to its grid range. Otherwise
     * the 1-based segment and the index are mapped to a single grid row, giving a one-row range
     * [r, r+1).
     */
    private int[] getRowIndexes(RangeElement element) {
        int[] rowIndexes;
        if(element.getRowIndex() == -1) {
            int rowSegment = formGrid.getRowSegmentIndex(formGrid.getRowSegment(element.getRowSegment() - 1));
            rowIndexes = formGrid.getIndexesForRowSegment(rowSegment, rowSegment);
        } else {
            int rowIndex = formGrid.getRowIndexInGrid(element.getRowSegment() - 1, element.getRowIndex());
            rowIndexes = new int[] {rowIndex, rowIndex + 1};
        }
        return rowIndexes;
    }

    /**
     * Column counterpart of getRowIndexes: -1 selects the whole column segment, and any other
     * index maps to one grid column [c, c+1).
     */
    private int[] getColIndexes(RangeElement element) {
        int[] colIndexes;
        if(element.getColIndex() == -1) {
            int colSegment = formGrid.getColSegmentIndex(formGrid.getColSegment(element.getColSegment() - 1));
            colIndexes = formGrid.getIndexesForColSegment(colSegment, colSegment);
        } else {
            int colIndex = formGrid.getColIndexInGrid(element.getColSegment() - 1, element.getColIndex());
            colIndexes = new int[] {colIndex, colIndex + 1};
        }
        return colIndexes;
    }

    /**
     * Adds up only the cells lying on the given context row or column (an argument of -1 disables
     * that test), so getRank gets one total per row or per column.
     */
    private EssbaseNumber getValueAtIndexesForCurrentContext(ArrayList indexes, int ctxRowIndex, int ctxColIndex) {
        MutableEssbaseNumber value = new MutableEssbaseNumber(0.0, 6);
        for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
            int[] index = (int[]) iterator.next();
            if(    ( ctxRowIndex != -1 && index[0] == ctxRowIndex   )
                || ( ctxColIndex != -1 && index[1] == ctxColIndex) ) {
                EssbaseNumber currValue = formGrid.getDataCellValue(index[0], index[1], ifNonNumber, metadataRetriever, ctxValueMap);
                value.add(currValue.getValue(), currValue.getType()) ;
            }
        }
        return new EssbaseNumber(value.getValue(), value.getType());
    }

    /**
     * rankAxis is set first because it is part of the cache key used by the lookup below. A cache
     * hit is returned before the axis check, the null-grid check and any recomputation.
     */
    public EssbaseNumber getRank(int axis, int order, boolean unique) {
        rankAxis = axis;
        EssbaseNumber retRank = getRank(order, unique);
        if(retRank != null) {
            return retRank;
        }

        // A row argument can only be ranked across axis 2 and a column argument only across axis
        // 3; any other pairing returns ERROR.
        if((this.getType() == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT && axis != 2) 
                || (this.getType() == HspDVFormulaExprToken.TYPE_COL_ARGUMENT && axis != 3)) {
            return EssbaseNumber.ERROR;	
        }
        if(formGrid == null) return EssbaseNumber.MISSING;
        logger.finest("Rank not found in cache for <{0},{1}> Expr: {2}, Order: {3}, Unique: {4}", ctxRowIndex, ctxColIndex, argExpr, order, unique);	
        List valueList = new ArrayList();

        EssbaseNumber currCtxValue = null;

        // For axis 3 each data row is totalled with this argument's columns and becomes one entry;
        // for axis 2 each data column is totalled with this argument's rows.
        if(axis == 3) {
            for(int row = formGrid.getFirstDataRow(); row < (formGrid.getFirstDataRow() + formGrid.getNumDataRows()); row++) {
                ArrayList indexes = getIndexesWithinRange(row, -1);
                EssbaseNumber value = getValueAtIndexesForCurrentContext(indexes, row, -1);
                // The context row's total is captured by reference so its entry can be recognised
                // by identity after sorting.
                if(currCtxValue == null && ctxRowIndex == row) {
                    currCtxValue = value;
                }
                valueList.add(new ValueDetails(row, ctxColIndex, value));
            }
        } else if(axis == 2) {
            for(int col = formGrid.getFirstDataCol(); col < (formGrid.getFirstDataCol() + formGrid.getNumDataCols()); col++) {
                ArrayList indexes = getIndexesWithinRange(-1, col);
                EssbaseNumber value = getValueAtIndexesForCurrentContext(indexes, -1, col);
                if(currCtxValue == null && ctxColIndex == col) {
                    currCtxValue = value;
                }
                valueList.add(new ValueDetails(ctxRowIndex, col, value));
            }
        }


        // order 1 sorts ascending; any other value sorts descending.
        if(order == 1) {
            Collections.sort(valueList, ValueDetailsComparator.VALUE_DETAILS_COMPARATOR);
        } else {
            Collections.sort(valueList, ValueDetailsDescComparator.VALUE_DETAILS_COMPARATOR);	
        }

        // rank holds the current shared rank and uniqueRank counts the numeric entries seen. Equal
        // neighbours keep rank unless unique is set, so descending values 9, 7, 7, 4 get ranks 1,
        // 2, 2, 4, or 1, 2, 3, 4 with unique.
        int rank = 1;
        int uniqueRank = 1;
        for(int i=0; i < valueList.size(); i++) {
            ValueDetails valueDetails = (ValueDetails) valueList.get(i);
            // A missing or error total is not ranked: its own value is stored as its rank, and it
            // does not advance uniqueRank.
            if(valueDetails.getValue().isMissing() || valueDetails.getValue().isError()) {
                valueDetails.setRank(valueDetails.getValue());
                if(currCtxValue == valueDetails.getValue()) {
                    retRank = valueDetails.getValue();
                }
            } else 
            { 
                if(unique 
                        || ( i > 0 && ((ValueDetails)valueList.get(i-1)).getValue().getValue() != ((ValueDetails)valueList.get(i)).getValue().getValue())) {
                    rank = uniqueRank;
                }
                valueDetails.setRank(new EssbaseNumber(rank));
                uniqueRank++;
                // The result for the context cell is the entry at the same row and column holding
                // the same value object captured in the loop above.
                if(valueDetails.getRowIndex() == ctxRowIndex && valueDetails.getColIndex() == ctxColIndex
                        && currCtxValue == valueDetails.getValue()) {
                    retRank = new EssbaseNumber(rank);
                }
            }
        }

        // The whole ranked list is cached even when retRank is null, so later equal arguments at
        // other cells can read their rank without rescanning the grid.
        addToValueCtx(valueList, order, unique);
        return retRank;
    }

    /**
     * Stores the sorted value list in the context map, keyed by order, uniqueness, this argument
     * and the rank axis, so later rank lookups can reuse it.
     */
    private void addToValueCtx(List/*<ValueDetails>*/ valueList, int order, boolean unique) {
        if(ctxValueMap != null) {
            HashMap formulaValMap = (HashMap) ctxValueMap.get("rank");
            if(formulaValMap == null) {
                formulaValMap = new HashMap();
            }
            // The key contains this argument, whose equals and hashCode ignore the context cell
            // and the context map, so arguments with the same text, type, grid, retriever and
            // ifNonNumber share one entry.
            formulaValMap.put(new HspMultipartKey(new Object[] {Integer.valueOf(order), Boolean.valueOf(unique), this, Integer.valueOf(rankAxis)}), valueList);
            ctxValueMap.put("rank", formulaValMap);
        }



    }

    /**
     * Cache lookup only: it returns null when there is no context map, no entry for the key, or no
     * entry at exactly this context row and column, which makes the caller recompute.
     */
    private EssbaseNumber getRank(int order, boolean unique) {
        EssbaseNumber rank = null;
        if(ctxValueMap == null) return rank;
        Map formulaValMap = (HashMap) ctxValueMap.get("rank");
        if(formulaValMap != null) {
            ArrayList rankList = (ArrayList) formulaValMap.get(new HspMultipartKey(new Object[] {Integer.valueOf(order), Boolean.valueOf(unique), this, Integer.valueOf(rankAxis)}));
            if(rankList != null) {
                for(Iterator i = rankList.iterator(); i.hasNext();) {
                    ValueDetails valueDetails = (ValueDetails) i.next();
                    if(valueDetails.getRowIndex() == ctxRowIndex && valueDetails.getColIndex() == ctxColIndex) {
                        rank = valueDetails.getRank();
                        break;
                    }
                }
            }
        }
        return rank;
    }

    /**
     * Ascending order by numeric value. Among equal values, an entry at a lower or equal row and
     * column sorts after the other one, so with unique ranking the later grid position gets the
     * lower rank.
     */
    private static final class ValueDetailsComparator implements Comparator {

        private static ValueDetailsComparator VALUE_DETAILS_COMPARATOR = new ValueDetailsComparator();

        public int compare(Object obj1, Object obj2) {

            ValueDetails o1 = (ValueDetails) obj1;
            ValueDetails o2 = (ValueDetails) obj2;

            double difference = o1.getValue().getValue() - o2.getValue().getValue() ;
            if (difference > 0) {
                return 1;
            } else if (difference < 0) {
                return -1;
            } else if (difference == 0) {
                // Only entries at the same row and column compare as 0; NaN differences fail every
                // test and also end up as 0.
                if(o1.getRowIndex() <= o2.getRowIndex() && o1.getColIndex() <= o2.getColIndex()) {
                    if(o1.getRowIndex() >= o2.getRowIndex() && o1.getColIndex() >= o2.getColIndex()) {
                        return 0;
                    }
                    return 1;
                }
                return -1;
            }
            return 0;
        }
    }

    /**
     * Descending order by numeric value with no tie-break; Collections.sort is stable, so equal
     * values keep their grid order.
     */
    private static final class ValueDetailsDescComparator implements Comparator {

        private static ValueDetailsDescComparator VALUE_DETAILS_COMPARATOR = new ValueDetailsDescComparator();

        public int compare(Object obj1, Object obj2) {

            ValueDetails o1 = (ValueDetails) obj1;
            ValueDetails o2 = (ValueDetails) obj2;

            double difference = o1.getValue().getValue() - o2.getValue().getValue() ;
            if (difference > 0) {
                return -1;
            } else if (difference < 0) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * One parsed reference piece: a 1-based segment number per axis and an optional index inside
     * it, with -1 meaning not set (for an index, the whole segment). count is the number of data
     * cells it spans for getCountA.
     */
    private class RangeElement {
        int rowIndex = -1;

        int colIndex = -1;

        int rowSegment = -1;

        int colSegment = -1;

        int count = 1;

        /**
         * @return Returns the count.
         */
        public int getCount() {
            return count;
        }

        /**
         * @param count The count to set.
         */
        public void setCount(int count) {
            this.count = count;
        }

        /**
         * @return Returns the colSegment.
         */
        public int getColSegment() {
            return colSegment;
        }

        /**
         * @param colSegment The colSegment to set.
         */
        public void setColSegment(int colSegment) {
            this.colSegment = colSegment;
        }

        /**
         * @return Returns the rowSegment.
         */
        public int getRowSegment() {
            return rowSegment;
        }

        /**
         * @param rowSegment The rowSegment to set.
         */
        public void setRowSegment(int rowSegment) {
            this.rowSegment = rowSegment;
        }

        public void setRowIndex(int rowIndex) {		
            this.rowIndex = rowIndex;
        }

        public void setColIndex(int colIndex) {
            this.colIndex = colIndex;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public int getColIndex() {
            return colIndex;
        }	
    }

    /**
     * One candidate in a rank computation: the grid position it stands for, its total, and the
     * rank assigned after sorting, which is read back from the cache.
     */
    private class ValueDetails {

        private final int rowIndex;

        private final int colIndex;

        private EssbaseNumber rank;

        private final EssbaseNumber value;

        public ValueDetails(int rowIndex, int colIndex, EssbaseNumber value) {
            HspUtils.verifyArgumentNotNull(rowIndex, "rowIndex");
            HspUtils.verifyArgumentNotNull(colIndex, "colIndex");
            HspUtils.verifyArgumentNotNull(value, "value");
            this.rowIndex = rowIndex;
            this.colIndex = colIndex;
            this.value = value;
        }

        public EssbaseNumber getValue() {
            return value;
        }

        public void setRank(EssbaseNumber rank) {
            this.rank = rank;
        }

        public int getRowIndex() {
            return rowIndex ;
        }

        public int getColIndex() {
            return colIndex;
        }

        public EssbaseNumber getRank() {
            return rank;
        }
    }

    /**
     * Identity checks on the grid and metadata retriever, plus text, type and ifNonNumber, decide
     * equality. Double.compare makes two NaN defaults equal. The context cell and context map are
     * ignored so the rank cache can be shared across cells.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HspDVReferenceArgument that = (HspDVReferenceArgument) o;

        if (formGrid != that.formGrid) return false;
        if (metadataRetriever != that.metadataRetriever) return false;
        if (type != that.type) return false;
        if (argExpr != null ? !argExpr.equals(that.argExpr) : that.argExpr != null) return false;

        return Double.compare(that.ifNonNumber, ifNonNumber) == 0;
    }

    /**
     * Hashes the same fields that equals compares; +0.0 and -0.0 both hash to 0L here, which stays
     * consistent because unequal objects may share a hash.
     */
    public int hashCode() {
        int result;
        long temp;
        result = (argExpr != null ? argExpr.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (formGrid != null ? formGrid.hashCode() : 0);
        temp = ifNonNumber != +0.0d ? Double.doubleToLongBits(ifNonNumber) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (metadataRetriever != null ? metadataRetriever.hashCode() : 0);
        return result;
    }
}
