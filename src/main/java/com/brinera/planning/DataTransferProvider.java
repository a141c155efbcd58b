package com.brinera.planning;

import com.brinera.hub.datatransfer.provider.GridIterator;
import com.brinera.hub.datatransfer.provider.ProviderUtils;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * This provider class implements the necessary methods for the new Data Transfer API so
 * hyperion-hub-datatransfer.jar can be used for DB to Essbase commincation.
 */

public class DataTransferProvider {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    private HyperionPlanningBean planning = null;
    private GridIterator gridIterator = null;
    private PrintWriter out = null; //writer the read data is written to as CSV

    private int action;
    private int planType = -1;
    private int securityLevel = MEMBER_SECURITY; //some default value for security
    private boolean byPassSecurity = false;
    private boolean noPOV = false;

    private HspSecurityEvaluator secEvaluator = null;
    /**
     * Size of one subgrid. Rows and columns are taken in blocks of these sizes. For example, 1200
     * rows by 450 columns gives row blocks of 500, 500 and 200 and column blocks of 200, 200 and
     * 50, which makes 9 subgrids. The row limit is also passed to the CSV writer and to row
     * freeing, so it must not change during a transfer.
     */
    public int MAX_ROWS_IN_SUBGRID = 500;
    public int MAX_COLS_IN_SUBGRID = 200;
    /**
     * Only NO_SECURITY is tested in this class. Any other level keeps security enabled.
     */
    public static int NO_SECURITY = 0;
    public static int MEMBER_SECURITY = 1;
    public static int SCENARIO_SECURITY = 2;
    public static int PLANUNIT_SECURITY = 4;
    public static int READ_DATA = 0;
    public static int WRITE_DATA = 1;

    /**
     * Constructor to create a DataTransferProvider
     * @param planning
     * @param grid
     * @param out
     */
    public DataTransferProvider (HyperionPlanningBean planning, GridIterator grid, PrintWriter out)  {

        this.planning = planning;
        this.gridIterator =  grid;
        this.out = out;
    }

    /**
     * Must be set before getData or setData. The value -1 means unset and makes both throw
     * IllegalStateException.
     */
    public void setPlanType (int planType) {
        this.planType = planType;
    }

    /**
     * Security is bypassed only for NO_SECURITY. Every other value turns it on.
     */
    public void setSecurity (int level) {
        this.securityLevel = level;
        this.byPassSecurity = (securityLevel == NO_SECURITY) ? true : false;
    }

    //--------------------------read implementation-------------------------------------------
    /**
     * Method to get data.
     * @throws HspException
     */
    public void getData () throws HspException {
        if (this.planType != -1) {
            try {
                action = READ_DATA;
                buildFormGrid (action);
            } catch (ArrayIndexOutOfBoundsException e) {
                logger.finer("Caught ArrayIndexOutOfBoundsException in getData");
                throw new HspRuntimeException ("MSG_FORM_CONTAINS_MISSINGMBRS");
            }
        } else {
            logger.finer ("Plantype not set");
            throw new IllegalStateException ("MSG_XFER_ERROR_PLANTYPE");
        }
    }

    //--------------------------write implementation------------------------------------------
    /**
     * Method to set data.
     * @throws HspException
     */
    public void setData () throws HspException {
        if (this.planType != -1) {
            try {
                this.secEvaluator = null; //always create a new evaluator from scratch
                action =  WRITE_DATA;
                buildFormGrid (action);
            } catch (ArrayIndexOutOfBoundsException e) {
                logger.finer ("Caught ArrayIndexOutOfBoundsException in setData");
                throw new HspRuntimeException ("MSG_FORM_CONTAINS_MISSINGMBRS");
            }
        } else {
            logger.finer ("Plantype not set");
            throw new IllegalStateException ("MSG_XFER_ERROR_PLANTYPE");
        }

    }

    //----------------------------------------PRIVATE METHODS----------------------------------------

    /**
     * This method is the one that fires the whole read/write process. It calls a number of private
     * methods to get the variouis db and cube objects involved. It setup up the HspFormGrid that is
     * used by the underlying planning engine to compile+load+table build, etc.
     * @param action
     * @throws HspException
     */
    private void buildFormGrid (int action)  throws HspException  {

        boolean firstPass = true; // alternates between building/loading a subgrid and transferring its data
        int subGrid = 0;
        HspSystemCfg cfg = this.planning.getSystemCfg();
        String appName = this.planning.getCurrentApplication();
        String dbName = planning.getCubeNameByPlanType (this.planType);

        // Reset on every call because the provider can be reused. A null POV list and an empty one
        // both count as no POV.
        this.noPOV = false;
        List povMbrs = this.gridIterator.getStaticMembers();
        if (povMbrs != null) {
            if (povMbrs.size() < 1)
                this.noPOV = true;
        } else
            this.noPOV = true;

        if (this.noPOV) {
            logger.finer("NO POV members");
        } else {
            if (povMbrs != null)
                logger.finer("POV size: {0}", povMbrs.size());
        }

        HspFormGrid formGrid = null;

        // The method used to get an iterato move thru the grid is using mark and restart
        // Mark basically creates an iter pointer constrained within the row that was
        // specified in the last call to markrow() OR markcolumn(). So, in essence
        // the row,col #s will be relative to the row and column that you marked
        this.gridIterator.restartRow (); //should restart the row so all iterators point to first row/col and no iterators iterate beyond there
        this.gridIterator.restartColumn ();
        // Marking right after a restart anchors relative row and column positions at the very
        // first row and column.
        this.gridIterator.markRow ();
        this.gridIterator.markColumn ();
        // A new evaluator is made for each transfer, so no member context carries over from an
        // earlier call. It enforces security unless NO_SECURITY was set.
        this.secEvaluator = new HspSecurityEvaluator (this.planning);
        this.secEvaluator.enableSecurity (!byPassSecurity);
        logger.finer("ByPassSecurity flag: {0}", byPassSecurity);

        if (planning.isMultiCurrency()) {
            // do nothing;
        } else {
            secEvaluator.validate ("1");//if db isn't set to multicurrency, then set object's ccy to 1
        }

        // POV members are applied once here. Each data cell later adds its row members and then
        // its column members on top.
        if (povMbrs != null)
            this.secEvaluator.updateFormCells (povMbrs);

        if (action == READ_DATA)  {
            ProviderUtils.writeGridToCsv (this.gridIterator, this.out, true, false, 0); //write column headers
            this.gridIterator.restartRow(); //if we have written the header out, need to reset the gridIterator
            this.gridIterator.restartColumn ();
            this.gridIterator.markRow();
            this.gridIterator.markColumn();
        }

        long nTotRows = 0L;
        long time1 = System.currentTimeMillis();

        // A transfer needs at least one row and one column; otherwise it fails with no data to
        // transfer.
        if (this.gridIterator.hasNextRow() && this.gridIterator.hasNextColumn()) {
            logger.finer("HAS Row & HAS column = true");
            // Each subgrid takes two iterations. The first builds, compiles and loads it. The
            // second walks the same rows and columns again to move the data.
            while (this.gridIterator.hasNextColumn() && this.gridIterator.hasNextRow())  {
                long t1 = System.currentTimeMillis();
                if (firstPass) {
                    subGrid ++;
                    formGrid = new HspFormGrid (appName, dbName, null, cfg);
                    // In every subgrid, POV cells get location 0, layout type 0 and ordinals
                    // starting at 1.
                    if (povMbrs != null)
                        addQueryMembers (formGrid, povMbrs, 0, 0, 1, action); //create a POV and set location to a constant

                    for (int row=0; row<this.MAX_ROWS_IN_SUBGRID && this.gridIterator.hasNextRow(); row++) { //get max MAX_ROWS_IN_SUBGRID rows or until no more rows
                        this.gridIterator.nextRow();
                        // The row index within the subgrid becomes the cell location, matching the
                        // row index the second pass uses.
                        addQueryMembers (formGrid, this.gridIterator.getRowMembers(), 2, row, 1, action);
                        nTotRows++;
                    }

                    // Columns start at the marked column, which is the first column of the current
                    // column block.
                    this.gridIterator.resetColumn ();
                    for (int col=0; col<this.MAX_COLS_IN_SUBGRID && this.gridIterator.hasNextColumn(); col++) {
                        this.gridIterator.nextColumn ();
                        addQueryMembers (formGrid, this.gridIterator.getColumnMembers(), 3, col, 1, action);
                    }
                    // Rewind to the start of the block so the second pass revisits exactly these
                    // rows and columns.
                    this.gridIterator.resetRow();
                    this.gridIterator.resetColumn ();
                    // The grid must be compiled and its page loaded before its cells can be read
                    // or set.
                    formGrid.compile();
                    loadFormGrid (formGrid, 0);
                } else {
                    for (int row=0; row<this.MAX_ROWS_IN_SUBGRID && this.gridIterator.hasNextRow(); row++) { //get max MAX_ROWS_IN_SUBGRID rows or until no more rows
                        this.gridIterator.nextRow();
                        // Each row begins again at the first column of the block.
                        this.gridIterator.resetColumn();
                        // Row members, then column members, are applied so the evaluator describes
                        // the current cell before it evaluates a value or returns members.
                        secEvaluator.updateFormCells (this.gridIterator.getRowMembers());

                        for (int col=0; col<this.MAX_COLS_IN_SUBGRID && this.gridIterator.hasNextColumn(); col++) {
                            this.gridIterator.nextColumn ();
                            secEvaluator.updateFormCells (this.gridIterator.getColumnMembers());
                            if (action == WRITE_DATA) {
                                setFormGridData (formGrid, row, col, this.gridIterator.getValue());
                            } else {
                                // read case
                                try {
                                    this.gridIterator.setValue (getFormGridData (formGrid, row, col));
                                } catch (Exception ex) {
                                    this.gridIterator.setValue ("#er"); //in case getFormGridData fails to return a value
                                }
                            }
                        }
                    }
                    if (action == WRITE_DATA) {
                        // Saved once per subgrid, after all of its cells are set.
                        planning.SaveFormGrid (formGrid);
                    }

                    if (logger.isLogFinerEnabled()) {
                        long t2 = System.currentTimeMillis();
                        logger.finer ("*finished processing 2nd pass for subgrid:{0} time: {1}", subGrid, (t2 - t1));
                    }

                    // More columns remain. Anchor the next column block and return to the same
                    // rows, so the next iteration builds a subgrid for these rows and the next
                    // columns.
                    if (this.gridIterator.hasNextColumn()) {
                        this.gridIterator.markColumn();
                        this.gridIterator.resetRow();
                    } else {
                        // done with columns so time to reset and dump rows
                        if (action == READ_DATA) {
                            // Read values for this row block stay in the iterator across all of
                            // its column blocks. They are written to CSV only here, once.
                            this.gridIterator.resetRow();
                            this.gridIterator.restartColumn();
                            ProviderUtils.writeGridToCsv (this.gridIterator, this.out, false, true, this.MAX_ROWS_IN_SUBGRID);
                            logger.finer ("done writing grid to CSV");
                        } else if (action == WRITE_DATA) {
                            this.gridIterator.resetRow(); //goto the first row
                            this.gridIterator.restartColumn(); //done with for all columns so reset it
                            ProviderUtils.freeRowsInGrid (this.gridIterator, this.MAX_ROWS_IN_SUBGRID); // free up the rows iterated in PASS1 from this subgrid
                        }

                        // Move the row anchor past this block and go back to the first column for
                        // the next row block.
                        this.gridIterator.markRow ();
                        this.gridIterator.restartColumn();
                        this.gridIterator.markColumn ();
                    }
                }
                firstPass = ! firstPass;
            }

            if (action == READ_DATA) this.out.flush(); //any read operation done should be flushed to the user's console

            if  (logger.isLogFinerEnabled()) {
                logger.finer    ("#rows= {0}", nTotRows);
                long time2 = System.currentTimeMillis();
                logger.finer    ("finished {0}", (time2 - time1));
            }
       } else {
            if (! this.gridIterator.hasNextRow()) logger.finer ("HAS Row = false");
            if (! this.gridIterator.hasNextColumn()) logger.finer ("HAS Column = false");

            throw new HspException ("MSG_XFER_ERROR_NODATA_XFER");
        }
    }

    /**
     * Method to add the members in the list to the HspFormGrid object.
     * @param formGrid grid to add members to
     * @param members list of members
     * @param edgeType 0 = POV, 1 = Page, 2 = Row, 3 = Col
     * @param location row # or column# in case of a POV object 0? or 1? :)
     * @param ordinal ordinal of the first added member
     * @param action READ or WRITE
     * @return
     */
    private int addQueryMembers (HspFormGrid formGrid, List members, int edgeType, double location, int ordinal, int action) {
        // Every element must be a DataTransferFunctionMember. Null members, null cells and cells
        // of dimension 11 are skipped without using an ordinal. Returns the last ordinal used:
        // starting at 1 with three cells added returns 3, and with none added it returns the start
        // minus 1.
        HspFormCell cell = null;
        DataTransferFunctionMember fnMbr = null;
        boolean addCell;
        for (Iterator i = members.iterator(); i.hasNext();) {
            fnMbr = (DataTransferFunctionMember)i.next();
            if (fnMbr != null) {
                cell = fnMbr.getFormCell();

                if (cell != null) {
                    addCell = true;
                    if (cell.getDimId() == 11)  {
                        addCell = false;
                    }

                    if (addCell) {
                        cell.setLocation (location);
                        cell.setLayoutType (edgeType);
                        cell.setOrdinal (ordinal);
                        // An edgeType outside 0 to 3 still updates the cell and uses an ordinal,
                        // but the cell is added to no edge.
                        switch (edgeType) {
                            case 0:
                                formGrid.addPov (cell);
                                break;
                            case 1:
                                formGrid.addPage (cell);
                                break;
                            case 2:
                                formGrid.addRow (cell);
                                break;
                            case 3:
                                formGrid.addCol (cell);
                                break;
                        }
                        ordinal++;
                    }
                }
            } else {
                logger.finer ("skipping fnMbr since it was NULL");
            }
        }
        return ordinal - 1;
    }

    /**
    * This method loads in the formgrid for a particular subgrid.
    * @throws InvalidFormException
    * @param formGrid HspFormGrid
    * @param pageIndex used to construct the page name
    */
    public void loadFormGrid (HspFormGrid formGrid, int pageIndex) throws InvalidFormException {
        // A null page array passes a null page name on to the load.
        HspFormCell[] pageMembers = formGrid.getPage (pageIndex);

        String pageName = null;
        if  (pageMembers != null)  {
            pageName = formGrid.getPageAsString (pageMembers);
        }
        loadFormGrid (formGrid,  pageName);
    }

    /**
    * This method loads in the formgrid for a particular subgrid.
    * @throws InvalidFormException
    * @param formGrid HspFormGrid
    * @param page String of the page name to load into the FA engine
    */
    public void loadFormGrid  (HspFormGrid formGrid, String page) throws InvalidFormException {
        // Loads through the FM database of the current session.
        HspJS hspJS = (HspJS)planning.getHspJSStats();
        HspFMDB hspFMDB = hspJS.getFMDB (planning.getSessionId());
        hspFMDB.loadPage (formGrid, page, planning.getSessionId());
    }

    /**
     * This method gets the data for a range of coordinates in the formGrid. Will correctly
     * format the data according to the entity's currency.
     * @param formGrid
     * @param row
     * @param column
     * @return
     */
    private String getFormGridData(HspFormGrid formGrid, int row, int column) {
        // row and column are relative to the first data cell. For example, with first data row 3,
        // row 0 addresses grid row 3.
        int n1stDataRow = formGrid.getFirstDataRow();
        int n1stDataCol = formGrid.getFirstDataCol();
        String value = "#er";
        HspFormCell cell = formGrid.getCell (row+n1stDataRow, column+n1stDataCol);

        // A missing cell is created by setting its type to 4, which then reads as #mi.
        if (cell == null) {
            formGrid.setCellType (row+n1stDataRow, column+n1stDataCol, HspConstants.ESSG_DT_BLANK);
            cell = formGrid.getCell (row+n1stDataRow, column+n1stDataCol);
        }

        boolean isNumber = false;
        switch (cell.getType()) {
            case HspConstants.ESSG_DT_BLANK:
            case HspConstants.ESSG_DT_BLANKwFORMULA:
                value = "#mi";
                break;
            case HspConstants.ESSG_DT_ERROR:
                value = "#er";
                break;
            case HspConstants.ESSG_DT_MISSING:
            case HspConstants.ESSG_DT_MISSINGwFORMULA:
                value = "#mi";
                break;
            case HspConstants.ESSG_DT_NOACCESS:
            case HspConstants.ESSG_DT_NOACCESSwFORMULA:
                value = "#na";
                break;
            // These types return 0.0 and still get the currency suffix below.
            case HspConstants.ESSG_DT_ZERO:
            case HspConstants.ESSG_DT_ZEROwFORMULA:
                value = "0.0";
                isNumber = true;
                break;
            default:
                value = Double.toString(formGrid.getCellVal (row+n1stDataRow, column+n1stDataCol));
                isNumber = true;
                break;
        }

        // Numbers get a space and a currency member name appended when the account's data type is
        // 1. If the currency, account or entity member is missing, any number becomes #er.
        if (isNumber) {
            HspMember currency = null;
            HspAccount account = null;
            HspEntity entity = null;

            currency = secEvaluator.getMember (37);
            account = (HspAccount) secEvaluator.getMember (32);
            entity = (HspEntity) secEvaluator.getMember (33);

            if ((account != null) && (currency != null) && (entity != null)) {
                if (account.getDataType() == HspConstants.DATA_TYPE_CURRENCY) {
                    // For this currency, the cell's own currency is used when it is set, otherwise
                    // the entity's default. If neither resolves, the value is #er.
                    if (currency.getId() == 850) {
                        HspMember cMbr = null;
                        if (cell.getCurrencyId() > 0) cMbr = planning.getCurrency (cell.getCurrencyId());
                        if (cMbr == null) {
                            cMbr = planning.getCurrency (entity.getDefaultCurrency());
                        }
                        if (cMbr != null) {
                            StringBuffer sb = new StringBuffer();
                            sb.append (value).append(" ").append(cMbr.getMemberName());
                            value = sb.toString();
                        } else
                            value = "#er";
                    } else {
                        StringBuffer sb = new StringBuffer();
                        sb.append (value).append(" ").append(currency.getMemberName());
                        value = sb.toString();
                    }
                }
            } else  {
                value = "#er";
            }
        }

        return value;
    }

    /**
     * This method sets the data in a range of coordinates within the formGrid
     * @param formGrid
     * @param row
     * @param column
     * @param value
     */
    private void setFormGridData (HspFormGrid formGrid, int row, int column, String value) {
        // row and column are relative to the first data cell, as in getFormGridData. An exception
        // during evaluation counts as an invalid value.
        int n1stDataRow = formGrid.getFirstDataRow();
        int n1stDataCol = formGrid.getFirstDataCol();
        double saveValue = 0;
        boolean isValid = true;
        int access = 0;
        try {
            secEvaluator.evaluate (true, true, value);
            access = secEvaluator.getAccess();
            isValid = secEvaluator.isValueValid();
        } catch (Exception ex) {
             isValid = false;
        }
        HspFormCell cell = formGrid.getCell (row+n1stDataRow, column+n1stDataCol);

        if (cell == null) {
            cell = formGrid.getCell (row+n1stDataRow, column+n1stDataCol);
        }

        // The cell is reset to type 4 first, so a refused or skipped value leaves it as type 4
        // with no value set.
        formGrid.setCellType (row+n1stDataRow, column+n1stDataCol, HspConstants.ESSG_DT_BLANK);

        // access 3 is read/write
        if (isValid && (access == HspConstants.ACCESS_READ_WRITE) && (secEvaluator.getValueNumber() != null)) {
            // An empty value or #mi clears the cell to type 7 with currency 0.
            if ((secEvaluator.getValueNumber().length() == 0) || ("#mi".equals (secEvaluator.getValueNumber()))) {
                formGrid.setCellType (row+n1stDataRow, column+n1stDataCol, HspConstants.ESSG_DT_MISSING);
                formGrid.setCellCurrency (row+n1stDataRow, column+n1stDataCol, 0);
            } else {
                try {
                    // #er, #ig and #na are not written, so the cell stays type 4.
                    if (!"#er".equals (secEvaluator.getValueNumber()) && !"#ig".equals (secEvaluator.getValueNumber()) && !"#na".equals (secEvaluator.getValueNumber()))
                        saveValue = Double.valueOf (secEvaluator.getValueNumber()).doubleValue();
                    else {
                        if (logger.isLogFinerEnabled()) logger.finer ("Skipping value, nValue: {0}", secEvaluator.getValueNumber());
                        return;
                    }
                    if (secEvaluator.getValueCurrency() != null) {
                        // A value in the current currency is stored with currency 0. Any other
                        // currency keeps its id.
                        if (secEvaluator.getCurrentCurrencyId() == secEvaluator.getValueCurrencyId()) {
                            formGrid.setCellVal (row+n1stDataRow, column+n1stDataCol, saveValue);
                            formGrid.setCellCurrency (row+n1stDataRow, column+n1stDataCol, 0);
                        } else {
                            formGrid.setCellVal (row+n1stDataRow, column+n1stDataCol, saveValue);
                            formGrid.setCellCurrency (row+n1stDataRow, column+n1stDataCol, secEvaluator.getValueCurrencyId());
                        }
                    } else {
                        formGrid.setCellVal (row+n1stDataRow, column+n1stDataCol, saveValue);
                        formGrid.setCellCurrency (row+n1stDataRow, column+n1stDataCol, 0);
                    }                    
                } catch (NumberFormatException ex) {
                    // Non-numeric text leaves the cell as type 4 and does not stop the transfer.
                    formGrid.setCellType (row+n1stDataRow, column+n1stDataCol, HspConstants.ESSG_DT_BLANK);
                    logger.finer ("Ignoring NumberFormatException: ", ex);
                }
            }
        } else {
            if (access  != HspConstants.ACCESS_READ_WRITE) {
                logger.finer ("No WRITE Access to cell");
            } else {
                if (!isValid)
                    logger.finer ("isValid: {0} access: {1} number: {2}", isValid, access, secEvaluator.getValueNumber());
            }
        }
    }
}
