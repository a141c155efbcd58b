package com.brinera.planning.olap;

import java.math.BigDecimal;
import java.util.Vector;

public class HspWebGrid extends HspGrid {


    public int DataOrigin_r;
    public int DataOrigin_c;
    public Vector[] vTPInfo;
    public HspWebCell[][] Grid;

    public int nTPDimAxis;  // 3 - TP dim on cols, 2 - TP dim on rows

    /**
     * Defaults includeSelf to true, so a cell without time-period children comes back as a
     * one-element list holding itself.
     */
    private Vector getTimePeriodDescendants(int row, int col, boolean reflecting) {
        return getTimePeriodDescendants(row, col, reflecting, true);
    }

    /**
     * Collects the cells a time-period spread writes to. It walks down the time-period children
     * and stops at any read-only, supporting, supporting-detail or locked child. That child is
     * returned as a single unit and not expanded, so its whole value counts as fixed. With
     * includeSelf false, a cell without children yields an empty list, never null.
     */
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
                    // A locked or read-only intermediate member stands in for its whole subtree.
                    // Its children are therefore never written directly.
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

    /**
     * Returns the cross product of row and column leaf descendants; for example, 2 row leaves and
     * 3 column leaves give 6 cells. Returns null only when neither axis has children. An axis
     * without children contributes its own index, so the other axis still expands.
     */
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

    /**
     * Scans the row header columns from DataOrigin_c - 1 down to 0. Every header column with
     * children replaces the result with a fresh list, so the leftmost such column decides it.
     * Entries are Integer row indices. A child without further children is added as itself; one
     * with children is replaced by its own leaves.
     */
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


    /**
     * Scans the column header rows from DataOrigin_r - 1 down to 1, so header row 0 is never
     * consulted. As with rows, the topmost header row with children decides the result, and
     * entries are Integer column indices.
     */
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


    /**
     * vTPInfo is indexed by the column (nTPDimAxis 3) or the row (nTPDimAxis 2) of the member.
     * Each entry lists the Integer indices of its time-period children on that same axis, and the
     * other coordinate is held fixed. Returns null, not an empty list, when there is no entry or
     * the axis value is anything else.
     */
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

    /**
     * Finds the parent by searching every vTPInfo entry for this index. The loop does not stop at
     * the first hit, so if an index were listed under several parents, the last one wins.
     */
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
            // A missing or non-numeric parent parses to 0 here. The missing case is then handled
            // separately below.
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
                // A missing parent pushes #missing into every open descendant. Locked and
                // read-only descendants keep their values.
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

                        // The first descendant's currency code is taken as the reference. A
                        // mismatch ends the whole spread with null instead of the changed list, so
                        // callers must cope with null.
                        if (doesRequireMultiCurrency()) {
                            if (curCode == "")
                                curCode = currentCell.currencyCode;
                            else if (curCode != currentCell.currencyCode)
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

                    // From here on newParentValue is only the part left for the open children.
                    newParentValue -= lockedSum;

                    //special handling for spreading of zeros
                    if (openSum == 0 && lockedChildren.size() == 0) {
                        int spreadType = parentCell.getSpreadType();
                        // The 4/4/5 patterns step through the list three at a time. Any count not
                        // divisible by 3 falls back to the even seed, so elementAt(childLoop + 2)
                        // stays in range.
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
                            // Weights 4, 4, 5 per group of three sum to 13. For example, 130 over
                            // one group gives 40, 40 and 50; types 2 and 3 only move the 5 to the
                            // middle or first slot.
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
                            // Open cells whose value does not parse, such as #missing ones, are
                            // read as 0 and left unwritten below.
                            currentVal = (Double.valueOf(currentCell.CellValue)).doubleValue();
                        } catch (Exception e) {
                            currentVal = 0;
                            isValNaN = true;
                        }

                        double newVal = 0.0;
                        // openSum can only still be 0 here when the spread type hit the default
                        // branch and seeded nothing.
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
                    // Each descendant is rolled up so every intermediate time-period parent
                    // between it and this cell is re-totalled.
                    changed = RollUpToParent_Flow(currentCell.row, currentCell.col, reflecting, currentCell, changed);
                }
            }
            else { // if there were no descendents, roll up to parent
                // A parent edit on a cell without time-period children is treated as a plain child
                // change and only rolls up.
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
        // The sum is built in BigDecimal from Double.toString of each child. This keeps binary
        // rounding out of the displayed total: 0.1 and 0.2 give 0.3, not 0.30000000000000004.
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
                    // A locked ancestor cannot absorb the change, so the change is pushed back
                    // down from that ancestor. This happens only when not already reflecting. The
                    // nested spread runs with reflecting true, so its own roll-ups stop at this
                    // locked parent instead of spreading again without end.
                    if(!reflecting) {
                        // set this flag because we want the initiating child to also be identified
                        // as a read-only cell by virtue of being an ancestor of the cell we changed.
                        initiatingCell.isLocked = true;
                        changed = SpreadToChildren_Flow(parentCell.row, parentCell.col, true, changed);
                        // The flag is cleared right after the spread, so the cell is treated as
                        // locked only during that one re-spread.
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
                                    // Mixed currencies cannot be summed, so the roll-up stops here
                                    // and nothing above is updated.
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
        HspWebCell currentCell = (HspWebCell)Grid[row][col];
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

                    // Skip type 0 takes the first child. Skip types 1 and 3 pass over missing
                    // children, and types 2 and 3 pass over zero children. A missing value parses
                    // to 0, so it also counts as zero. If no child has the cell, getSkipType is
                    // never called and the skip type stays 0.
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
                // A null result means the parent has no non-null children. The parent is then left
                // as is and the climb stops.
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
                // Every weight is 1, so totalWeight ends up equal to the count of open
                // descendants.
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
            currentCell = (HspWebCell)allDescendants.get(i);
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

        // The result goes through spreadModifiedCells before returning, on this path and on the
        // empty-descendants path above.
        return spreadModifiedCells(changed);
    }

} // end class HspWebGrid
