/*
 * Gathers load statistics for one data form, either copied from a stored statistics record or
 * measured by loading the form's grid now. The measuring path times the grid load, counts data
 * rows, columns and pages, and reads the unsuppressed size from an empty grid of the same form.
 * Plan type, option bits and suppression settings are turned into display strings. A failure while
 * measuring is logged and marks options as "FAILED" instead of being thrown.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspSystemCfg;

import java.util.Date;

public class HspADFMassGridStat extends HspADFCachedObject {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

    private String formName;
    private String planType;
    private String options;
    private String optionsForDisplay;
    private String suppression;
    private Integer numRows = 0;
    private Integer numCols = 0;
    private Integer unSuppressedRows = 0;
    private Integer unSuppressedCols = 0;

    private String numPagesStr;
    private Double loadTime = 0.0;
    private Date loadedAt;

    /**
     * Set only by the constructor that takes a form; stays null when the object is built from a
     * stored statistics record.
     */
    private HspForm formObj;
    private HspGridStatistics gridStatistics;
    public HspADFMassGridStat() {
        super();
    }

    /**
     * Copies every value from the stored record without loading any grid; planning is kept, but
     * formObj stays null.
     */
    public HspADFMassGridStat(HspGridStatistics gridStatistics, HyperionPlanningBean planning) {
        super();
        this.planning = planning;
        this.gridStatistics = gridStatistics;
        this.formName = gridStatistics.getFormName();
        this.planType = gridStatistics.getPlanType();
        this.options = gridStatistics.getOptions();
        this.suppression = gridStatistics.getSuppression();
        this.numRows = gridStatistics.getNumRows();
        this.numCols = gridStatistics.getNumCols();
        this.unSuppressedRows = gridStatistics.getUnsuppressedRows();
        this.unSuppressedCols = gridStatistics.getUnsuppressedCols();
        this.numPagesStr = gridStatistics.getPages();
        this.loadTime = gridStatistics.getLoadTime();
        this.loadedAt = gridStatistics.getLoadDate();
    }
    public HspADFMassGridStat(HyperionPlanningBean planning, HspForm form) {
        super();
        formObj = form;
        this.planning = planning;
        initFormStats(planning, form);
    }

    /**
     * Example: missing rows and empty blocks suppressed gives "Rows, Blocks"; the last ", " is cut
     * off, and no suppression gives "".
     */
    private String getSuppression(HspForm form) {
        StringBuilder sb = new StringBuilder();
        if (form.getSuppressMissingRows())
            sb.append("Rows, ");
        if (form.getSuppressMissingCols())
            sb.append("Cols, ");
        if (form.getSuppressEmptyBlocks())
            sb.append("Blocks, ");
        if (sb.length() > 0)
            sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    /**
     * The field formName takes the object name, while the local formName below uses form.getName()
     * for the grid lookup.
     */
    private void initFormStats(HyperionPlanningBean planning, HspForm form) {
        this.formName = form.getObjectName();
        try {

            HspFMDB hspFMDB = planning.getHspJS().getFMDB(planning.getSessionId());
            String formName = form.getName();

            HspWebGrid webGrid = null;
            HspFormGrid formGrid = null;
            numRows = 0;
            numCols = 0;
            double numPages = 0;
            numPagesStr = "[]";
            HspFormCell[][]pages = null;
            long loadTime = 0;
            long time1 = System.currentTimeMillis();
            webGrid = planning.getDataGrid(formName, null, null, true, true);
            if (webGrid != null)
                formGrid = webGrid.formGrid;
            if ((webGrid != null) && (formGrid != null)) {
                // Subtracting the data origin leaves only data cells; for example 12 grid rows
                // with the data starting at row 2 gives 10 data rows.
                numRows = webGrid.nRows - webGrid.DataOrigin_r;
                numCols = webGrid.nCols - webGrid.DataOrigin_c;
                pages = formGrid.getPages();
                HspSystemCfg cfg = planning.getSystemCfg();
                if (pages != null) {
                    // Version 2 with release above 2, or any later version, lists page counts per
                    // page dimension; older versions count only the dimensions.
                    if (((cfg.getVersion() == 2) && (cfg.getRelease() > 2)) || (cfg.getVersion() > 2)) {
                        StringBuilder numPagesStrBuilder = new StringBuilder();
                        for(int dim=0; dim < pages.length; dim++) {
                            int dimPages = pages[dim].length;
                            // Multiplies the nonzero dimension sizes, taking the first nonzero one
                            // as the start; for lengths 3, 0 and 4 the product is 12 and the
                            // string is "[3][0][4]".
                            if (numPages == 0)
                                numPages = dimPages;
                            else if (dimPages != 0)
                                numPages *= dimPages;
                            numPagesStrBuilder.append("[").append(dimPages).append("]");
                        }
                        numPagesStr = numPagesStrBuilder.toString();
                    } else {
                        // numPages is a double, so the string reads like "[3.0]".
                        numPages = pages.length;
                        numPagesStr = "[" + numPages + "]";
                    }
                }
                // The time covers only the grid load and page counting, not the empty grid fetch
                // or cube lookup below.
                loadTime = System.currentTimeMillis() - time1;
                HspFormGrid unsuppressGrid = hspFMDB.getEmptyFormGrid(form.getId(), planning.getSessionId());
                HspCube cube = planning.getCubeByPlanType(form.getPlanType());
                // Falls back to the plan type number as text when no cube matches it.
                planType = (cube == null) ? Integer.toString(form.getPlanType()) : cube.getPlanTypeName();
                // Shows the option bits in binary, for example 5 becomes "101".
                options = Long.toBinaryString(form.getOptions());
                suppression = getSuppression(form);
                // If no empty grid comes back, the unsuppressed counts keep their earlier values,
                // which is 0 for a new object.
                if (unsuppressGrid != null) {
                    unSuppressedRows = new Integer(unsuppressGrid.getNumDataRows());
                    unSuppressedCols = new Integer(unsuppressGrid.getNumDataCols());
                }
                // Turns milliseconds into seconds, for example 1500 becomes 1.5.
                this.loadTime = new Double(loadTime / 1000.0);
                this.loadedAt = new Date();
            } else {
                // With no grid, only the name and the reset counts are set; load time, date and
                // the display strings stay unset.
                logger.fine("Invalid Form: {0}", form);
            }
        } catch (Exception e) {
            // Fields already assigned before the failure keep their values; only options is
            // marked.
            this.options = "FAILED";
            logger.finer("Form [{0}] failed: ", e, new Object[] { form });
        }
    }

    public String getFormName() {
        return formName;
    }

    public String getPlanType() {
        return planType;
    }

    public String getOptions() {
        return options;
    }

    public String getSuppression() {
        return suppression;
    }

    public Integer getNumRows() {
        return numRows;
    }

    public Integer getNumCols() {
        return numCols;
    }

    public Integer getUnSuppressedRows() {
        return unSuppressedRows;
    }

    public Integer getUnSuppressedCols() {
        return unSuppressedCols;
    }

    public String getNumPagesStr() {
        return numPagesStr;
    }

    public Double getLoadTime() {
        return loadTime;
    }

    public Date getLoadedAt() {
        return loadedAt;
    }

    public String getOptionsForDisplay() {
        return optionsForDisplay;
    }

    public HspForm getFormObj() {
        return formObj;
    }

    /**
     * Two objects are equal only when they are the same instance; every other object, null
     * included, compares unequal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        return false;
    }
}
