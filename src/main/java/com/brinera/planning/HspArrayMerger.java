package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspColumnDetailItem;

/**
 * Array merger class.
 */
public class HspArrayMerger
{

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /**
     * Handler for merged lines.
     */
    public interface MergeHandler
    {
        public void handleMergedLine(Object fromObject, Object toObject);
    }

    // ldPrev values
    public static final int NORTH = 0;
    /**
     * Direction the traceback moves from a cell: NORTH drops a fromList item, WEST drops a toList
     * item, NORTHWEST pairs both.
     */
    public static final int NORTHWEST = 1;
    public static final int WEST = 2;
    
    /**
     * Used to describe a matrix cell.
     */
    public static class LCSData
    {
        public int ldLen;
        public int ldPrev;
    }
    

    // 2-dim array, each element describes the situation
    //   when merging the i-th element of fromList with the j-th element
    //   of toList:
    //
    //    - north means the element exists only in fromList
    //    - west means the element exists only in toList
    //    - northwest means that the two elements are equal
    LCSData[][] matrix = null;
    Object[] fromList = null;
    Object[] toList = null;
    MergeHandler mergeHandler = null;

    /**
     * Create the merger.
     * 
     * @param mergeHandler merge handler
     */
    public HspArrayMerger(MergeHandler mergeHandler)
    {
        this.mergeHandler = mergeHandler;
    }

    /**
     * Merge the specified arrays.
     * 
     * @param fromList array to merge from
     * @param toList array to merge to
     */
    public void merge(Object[] fromList, Object[] toList)
    {
        this.fromList = fromList;
        this.toList = toList;

        // Both arrays must be non-null, or this throws NullPointerException.
        matrix = new LCSData[fromList.length][toList.length];

        mergeCells();
    }

    /**
     * Load the cells.
     */
    private void loadCells()
    {
        getCell(fromList.length - 1, toList.length - 1);
    }

    /**
     * Helper function called by loadCells().
     */
    private int getCell(int aFromInx, int aToInx)
    {
        // A negative index stands for an empty prefix, whose common subsequence length is 0.
        if (aFromInx < 0 || aToInx < 0)
        {
            return 0;
        }
        LCSData lcsData = matrix[aFromInx][aToInx];
        // Memoized, so each cell is computed once. Recursion depth can reach fromList.length +
        // toList.length.
        if (lcsData != null)
        {
            return lcsData.ldLen;
        }
        lcsData = new LCSData();
        if (equals(fromList[aFromInx], toList[aToInx]))
        {
            lcsData.ldPrev = NORTHWEST;
            lcsData.ldLen = getCell(aFromInx - 1, aToInx - 1) + 1;
        }
        else
        {
            int northLen = getCell(aFromInx - 1, aToInx);
            int westLen = getCell(aFromInx, aToInx - 1);
            // Ties go WEST.
            if (northLen > westLen)
            {
                lcsData.ldPrev = NORTH;
                lcsData.ldLen = northLen;
            }
            else
            {
                lcsData.ldPrev = WEST;
                lcsData.ldLen = westLen;
            }
        }
        matrix[aFromInx][aToInx] = lcsData;
        return lcsData.ldLen;
    }

    /**
     * Consume the arrays.
     */
    private void handleResults()
    {
        handleResults(fromList.length - 1, toList.length - 1);
    }

    /**
     * Helper function called by handleResults().
     */
    private void handleResults(int aFromInx, int aToInx)
    {
        // Recursion runs before handleLine, so lines are reported in ascending index order.
        if (aFromInx < 0 && aToInx < 0)
        {
            return;
        }
        if (aFromInx < 0)
        { // only toList elements remain
            handleResults(aFromInx, aToInx - 1);
            handleLine(null, toList[aToInx]);
            return;
        }
        if (aToInx < 0)
        { // only fromList elements remain
            handleResults(aFromInx - 1, aToInx);
            handleLine(fromList[aFromInx], null);
            return;
        }
        LCSData cell = matrix[aFromInx][aToInx];
        switch (cell.ldPrev)
        {
            case NORTH:
                handleResults(aFromInx - 1, aToInx);
                handleLine(fromList[aFromInx], null);
                break;
            case WEST:
                handleResults(aFromInx, aToInx - 1);
                handleLine(null, toList[aToInx]);
                break;
            case NORTHWEST:
                handleResults(aFromInx - 1, aToInx - 1);
                handleLine(fromList[aFromInx], toList[aToInx]);
                break;
        }
    }

    /**
     * Handle the line from the fromObject to the toObject
     * by calling the callback.
     * 
     * @param fromObject object to merge from
     * @param toObject object to merge to
     */
    private void handleLine(Object fromObject, Object toObject)
    {
        if (mergeHandler != null)
        {
            mergeHandler.handleMergedLine(fromObject, toObject);
        }
        else
        {
            // With no handler, merged lines are only logged at finer level.
            logger.finer(fromObject + ":" + toObject); 
        }
    }

    /**
     * Test whether two objects are equal.
     * 
     * @param o1 first object
     * @param o2 second object
     * @return true if o1 == o2 or if o1 is equal to o2
     */
    private boolean equals(Object o1, Object o2)
    {
        // Null-safe equality in which two nulls count as equal.
        return (o1 == o2) || ((o1 != null) && o1.equals(o2));
    }

    /**
     * Merge the from list cells to the to list.
     */
    private void mergeCells()
    {

        HspColumnDetailItem toObject = null;
        HspColumnDetailItem fromObject = null;
        HspColumnDetailItem tempItem = null;

        // Every toList item yields exactly one line, in toList order. A fromList item may pair
        // with several toList items, and unmatched fromList items are never reported. Elements
        // must be HspColumnDetailItem or the cast throws.
        for (int iToList = 0; iToList < toList.length; iToList++)
        {
            toObject = (HspColumnDetailItem) toList[iToList];

            // pair with the first matching item of the from list, if any
            for (int iFromList = 0; iFromList < fromList.length; iFromList++)
            {
                tempItem = (HspColumnDetailItem) fromList[iFromList];

                if (equals(toObject, tempItem))
                {
                    fromObject = tempItem;
                    break;
                }

            }
            handleLine(fromObject, toObject);
            // Reset so an unmatched toList item is paired with null, not the previous match.
            fromObject = null;
        }
    }

}
