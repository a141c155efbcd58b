package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;

/**
 * This class suppresses data from client grids that are derived from missing, partially missing, or
 * invalid base data.
 */
public class HspMissingDataSuppressionFilter implements HspDataSuppressionFilter {

    /**
     * Returns <code>true</code> if the data in the passed-in cell should be suppressed from a 
     * client-facing data grid, according to whether the cell is associated with base data that is 
     * missing or invalid. Note that this method also returns <code>true</code> if the passed-in
     * cell is <code>null</code>.  
     * @param cell The cell whose data is being tested for suppression.  This may be <code>null</code>.
     * @return <code>true</code>if the data should be suppressed, <code>false</code> otherwise.
     */
    @Override
    public boolean shouldSuppress(HspFormCell cell) {
        boolean missing = false;
        // A null cell is always suppressed.
        if(cell == null) {
            missing = true;
        }
        else { //cell isn't null 
            // Only cell types 4, 6, 7, 14 and 16 are suppressed; every other type returns false.
            switch(cell.getType()) {
                case HspConstants.ESSG_DT_BLANK:
                case HspConstants.ESSG_DT_ERROR:
                case HspConstants.ESSG_DT_MISSING:
                case HspConstants.ESSG_DT_BLANKwFORMULA:
                case HspConstants.ESSG_DT_MISSINGwFORMULA:
                    missing = true;
                    break;
                // other types keep the initial value of missing
            }
        }

        return missing;
    }  

}
