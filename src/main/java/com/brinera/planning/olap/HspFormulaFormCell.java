/*
 * A read-only grid cell whose value comes from a data validation formula, evaluated at the cell's
 * row, column and axis. `init` leaves the cell as type 3 with a NaN value. `recalculate` evaluates
 * only while the value is NaN, so the first result sticks until `init` runs again. `setFormula`
 * supplies the formula; if the formula is null and the expression is blank, the cell becomes
 * missing.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspUtils;
import com.brinera.planning.datavalidation.HspDVFormula;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Map;

public class HspFormulaFormCell
    extends HspFormCell
{
    private static final HspODLLogger logger;
    private HspDVFormula dvFormula = null;
    private HspFormGrid formGrid = null;
    private int rowIndex = -1;
    private int colIndex = -1;
    private String formulaExpr;
    private final int axis;

    public HspFormulaFormCell(HspFormGrid formGrid, int rowIndex, int colIndex, int axis)
    {
        this.formGrid = formGrid;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        this.axis = axis;
        // Not computed yet: the grid's recalculate evaluates it even when the load left it alone.
        init();
    }

    public boolean isReadOnly()
    {
        return true;
    }

    public String getFormulaExpr()
    {
        return formulaExpr;
    }

    /**
     * Outcomes: no formula and a blank expression give missing; a value that is not NaN is left
     * alone; a null result gives error; a missing result stores 0.0 with the missing type; an
     * error or normal result stores its own value and type.
     */
    public void recalculate(HspMetadataRetriever metadataRetriever, Map ctxValueMap)
    {
        HspUtils.verifyArgumentNotNull(formGrid, "formGrid");
        if(dvFormula == null && (formulaExpr == null || formulaExpr.trim().length() == 0))
        {
            super.setVal(EssbaseNumber.MISSING.getValue());
            super.setType(EssbaseNumber.MISSING.getType());
            return;
        }
        if(!Double.isNaN(getDataVal()))
        {
            return;
        }
        // Evaluates at the row, column and axis fixed in the constructor, against the grid this
        // cell belongs to.
        EssbaseNumber value = dvFormula.evaluate(formGrid, rowIndex, colIndex, axis, metadataRetriever, ctxValueMap);
        if(value == null)
        {
            super.setVal(EssbaseNumber.ERROR.getValue());
            super.setType(EssbaseNumber.ERROR.getType());
        } else
        if(value.isMissing() || value.isError())
        {
            super.setVal(value.isMissing() ? 0.0D : value.getValue());
            super.setType(value.getType());
        } else
        {
            super.setType(value.getType());
            super.setVal(value.isMissing() ? 0.0D : value.getValue());
        }
    }

    public void setFormula(HspDVFormula formula, String formulaExpr)
    {
        dvFormula = formula;
        this.formulaExpr = formulaExpr;
    }

    /**
     * Puts the cell back into the uncomputed NaN state, so the next `recalculate` evaluates the
     * formula again.
     */
    public void init()
    {
        super.setType(3);
        super.setVal(Double.NaN);
    }

    static 
    {
        logger = HspODLLogger.getLogger(HspLogComponent.OLAP);
    }
}
