/*
 * Exposes one flagged cell position from a dual-int key, where the first int is the row and the
 * second is the column. The position is resolved against the grid into a member intersection for
 * display.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspWebGrid;

public class HspADFFormCellMessageDetail {

    private HspDualIntKey dualIntKey;
    private HyperionPlanningBean planning;
    private HspWebGrid grid;

    public HspADFFormCellMessageDetail(HspDualIntKey dualIntKey,
                                       HyperionPlanningBean planning, HspWebGrid grid) {
        this.dualIntKey = dualIntKey;
        this.planning = planning;
        this.grid = grid;
    }

    public int getRowIndex() {
        return dualIntKey.getInt1();
    }

    public int getColIndex() {
        return dualIntKey.getInt2();
    }

    /**
     * Asks the grid on each call, so the result reflects the grid's current state.
     */
    public String getMemberIntersection() {
        return grid.getMemberIntersection(getRowIndex(), getColIndex());
    }

}
