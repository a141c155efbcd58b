/*
 * Wraps one HspFormCell built by DataTransferFunctionEvaluator and exposes its dimension and
 * member names through FunctionMember, giving empty strings instead of null when no cell was
 * supplied.
 */
package com.brinera.planning;

import com.brinera.hub.datatransfer.provider.FunctionMember;
import com.brinera.planning.olap.HspFormCell;

/**
* This class provides an implementation for DataXfer.
*
*/

public class DataTransferFunctionMember implements FunctionMember {


    private HspFormCell cell = null;

    public DataTransferFunctionMember(HspFormCell cell)
    {
        this.cell = cell;
    }

    public String getDimensionName()
    {
        String name = "";
        if (cell != null) 
        {
            name = cell.getDimName();
        }

        return name;
    }

    public String getName()
    {
        String name = "";
        if (cell != null) 
        {
            name = cell.getMbrName();
        }

        return name;
    }

    /**
     * Returns the wrapped cell, possibly null, so callers can reach its dimension, member and
     * parent ids.
     */
    public HspFormCell getFormCell() {
        return cell;
    }

}
