package com.brinera.planning.db;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellContentTypesCache;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCellAttachAction;
import com.brinera.planning.sql.actions.HspCellNoteAction;
import com.brinera.planning.sql.actions.HspColumnDetailAction;
import com.brinera.planning.sql.actions.HspPDFPrintOptionsAction;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes cell notes, attachments, column details and PDF print options. Queries go
 * through hspSQL, and changes go through HspActionSet actions that get this instance under the key
 * HspFMDB.
 */
public class HspFMDBImpl implements HspFMDB {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private GenericCache<HspPDFPrintOptions> printOptionsCache;

    private HspSecDB hspSecDB;

    private HspStateMgr hspStateMgr;

    private HspSQL hspSQL;

    private HspDEDB hspDEDB;

    private HspCellContentTypesCache hasCellContentsCache;

    /**
     * This is -1 until set. In this class it is read only by the entry log in getCellAttachMulti.
     */
    private int sessionId = -1;

    /**
     * Both createCoordinateParams overloads delegate to this manager, so every cell-content query
     * here shares its parameter layout.
     */
    private HspCellContentsBlockManager cellContentsBlockManager = new HspCellContentsBlockManager();



    private void setHasAttach(HspFormCell[] coordinates,
            int planType, boolean value) throws Exception
    {
        // Content type codes in this class are 0 for column detail, 1 for cell note and 2 for
        // attachment. Setters and queries must pass the same code for the same kind.
        setHasCellContent(coordinates, planType, 2, value);
    }

    private void setHasCellContent(HspFormCell[] coordinates,
            int planType, int contentType, boolean value) throws Exception
    {
        hasCellContentsCache.setHasContentType(coordinates,
                planType, contentType, value);
    }

    private boolean hasCellContent(HspFormCell[] coordinates,
            int planType, int contentType) throws Exception
    {
        // An unknown plan type gives a null cube, so the answer is false rather than an exception.
        HspCube cube = hspDEDB.getCubeByPlanType(planType);
        return hasCellContent(coordinates, cube, contentType);
    }

    private boolean hasCellContent(HspFormCell[] coordinates,
            HspCube cube, int contentType) throws Exception
    {
        if (cube == null || cube.getType() == 135) {
            // no cube, or a cube of type 135: no cell content
            return false;
        } else {
            return hasCellContentsCache.getHasContentType(coordinates,
                cube.getPlanType(), contentType);
        }
    }

    @Override
    public boolean hasCellAttach(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        return hasCellContent(coordinates, planType, 2);
    }

    @Override
    public boolean hasCellAttach(HspFormCell[] coordinates,
            HspCube cube) throws Exception
    {
        return hasCellContent(coordinates, cube, 2);
    }

    @Override
    public boolean hasCellContent(HspCube cube) throws Exception
    {
        // return false for a null cube or a cube of type 135
        if (cube == null || cube.getType() == 135) {
            return false;
        } else {
            // One connection serves both count queries. The finally block releases it on every
            // exit, including the early return after step 1.
            Connection connection = null;
            try {
                // 1.- check cell notes
                String[] params = new String[] { Integer.toString(cube.getPlanType()) };
                connection = hspSQL.getConnection();
                Number count = hspSQL.executeSingleRowQuery(
                        "SQL_COUNT_CELL_NOTES",
                        params,
                        connection,
                        null);
                // A null count is treated the same as zero. Attachments are not counted by this
                // method.
                if (count != null && count.intValue() > 0) {
                    return true;
                }
                // 2.- check column details
                count = hspSQL.executeSingleRowQuery("SQL_COUNT_COLUMN_DETAIL", params, connection, null);
                if (count != null && count.intValue() > 0) {
                    return true;
                }
                // 3.- if still here, then neither cell notes or column detail exist in this cube
                return false;
            } finally {
                if (connection != null) {
                    hspSQL.releaseConnection(connection);
                }
            }
        }
    }

    @Override
    public boolean hasCellNote(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        return hasCellContent(coordinates, planType, 1);
    }

    @Override
    public boolean hasCellNote(HspFormCell[] coordinates,
            HspCube cube) throws Exception
    {
        return hasCellContent(coordinates, cube, 1);
    }

    @Override
    public HspCellNote getCellNote(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        // The session is verified before the read. The public two-argument overload below skips
        // this check.
        hspStateMgr.verify(sessionId);
        return getCellNote(coordinates, planType);
    }

    public HspCellNote getCellNote(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        Integer[] params = createCoordinateParams(coordinates, planType);
        // Several notes may match the coordinates, but only the first row is returned.
        // getCellNoteMulti returns them all.
        Vector<HspCellNote> items = new JDBCCacheLoader<HspCellNote>(
                HspCellNote.class, "SQL_GET_CELL_NOTES", params, hspSQL).loadObjects();
        // return the first item, if any
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    @Override
    public HspCellAttach getCellAttach(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        hspStateMgr.verify(sessionId);
        return getCellAttach(coordinates, planType);
    }

    public HspCellAttach getCellAttach(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        Integer[] tempParams = createCoordinateParams(coordinates, planType);
        // The array's runtime type is Integer[], so only Integer values may be stored in it. The
        // query gets the coordinate values plus one trailing 1: n coordinate params become n+1.
        Object[] params = new Integer[tempParams.length + 1];
        System.arraycopy(tempParams, 0, params, 0, tempParams.length);
        params[params.length - 1] = 1;
        Vector<HspCellAttach> items = new JDBCCacheLoader<HspCellAttach>(
                HspCellAttach.class, "SQL_GET_CELL_ATTACHS", params, hspSQL).loadObjects();
        // return the first item, if any
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /**
     * Creates the coordinate parameters of a cell for the given plan type.
     *
     * @param coordinates The coordinates of the cell.
     * @param planType The plan type to create the coordinates for.
     * @return An Integer[] array of coordinates.
     */
    @Override
    public Integer[] createCoordinateParams(
            HspFormCell[] coordinates,
            int planType) throws Exception
    {
        return cellContentsBlockManager.createCoordinateParams(coordinates, planType);
    }
    
    @Override
    public Integer[] createCoordinateParams(
            HspFormCell[] coordinates,
            int planType,
            int[] pAccountId,
            int[] pTpId) throws Exception
    {
        return cellContentsBlockManager.createCoordinateParams(coordinates, planType, pAccountId, pTpId);
    }



    private void setHasColumnDetail(HspFormCell[] coordinates,
            int planType, boolean value) throws Exception
    {
        setHasCellContent(coordinates, planType, 0, value);
    }

    /**
     * The connection is released even when the query throws. The result is returned as the query
     * gave it, with no null check.
     */
    @Override
    public Vector<HspCellNote> getCellNotesAndAttachmentsForDPDim(int dpDimensionId) throws Exception {
        Vector<HspCellNote> items = null;
        Connection connection = null;
        try {
            String[] params = new String[] { String.valueOf(dpDimensionId) };
            connection = hspSQL.getConnection();
            items = hspSQL.executeQuery(
                    "SQL_GET_CELL_NOTES_AND_ATTACH_FOR_DP", params, connection, HspCellNote.class);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        return items;
    }

    @Override
    public boolean hasColumnDetail(HspFormCell[] coordinates, int planType) throws Exception
    {
        return hasCellContent(coordinates, planType, 0);
    }

    @Override
    public boolean hasColumnDetail(HspFormCell[] coordinates, HspCube cube) throws Exception
    {
        return hasCellContent(coordinates, cube, 0);
    }

    @Override
    public void saveCellNotes(HspCellNote[][] cellNotes, int sessionId) throws Exception
    {
        // A null grid saves nothing and builds no action set.
        if (cellNotes != null) {
            int nRows = cellNotes.length;
            // Every row is taken to be as long as row 0. An empty outer array throws here, and a
            // shorter row throws below. Entries of longer rows past that length are dropped.
            int nCols = cellNotes[0].length;
            int index = 0;
            // Cells are flattened row by row. In a 3 x 4 grid, cell [1][2] lands at index 1*4+2 =
            // 6 of 12.
            HspCellNote[] unrolled = new HspCellNote[cellNotes.length * cellNotes[0].length];
            for (int r = 0; r < nRows; r++) {
                for (int c = 0; c < nCols; c++) {
                    unrolled[index] = cellNotes[r][c];
                    index++;
                }
            }
            saveCellNotes(unrolled, sessionId);
        }
    }

    @Override
    public void saveCellAttachs(HspCellAttach[][] cellAttachs, int sessionId) throws Exception
    {
        if (cellAttachs != null) {
            int nRows = cellAttachs.length;
            int nCols = cellAttachs[0].length;
            int index = 0;
            HspCellAttach[] unrolled = new HspCellAttach[cellAttachs.length * cellAttachs[0].length];
            for (int r = 0; r < nRows; r++) {
                for (int c = 0; c < nCols; c++) {
                    unrolled[index] = cellAttachs[r][c];
                    index++;
                }
            }
            saveCellAttachs(unrolled, sessionId);
        }
    }

    public void saveCellNotes(HspCellNote[] cellNotes, int sessionId) throws Exception
    {
        // Array saves build the action set with the extra argument 1 and add the array with action
        // code 4. Single-item saves use the two-argument set with code 0.
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // The action set writes as this session's user. Every save and delete looks the user up
        // from the session id first.
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        // Action codes used in this class: 0 for the add and single-save methods, 1 for update, 2
        // for delete, 4 for array saves and print options.
        actionSet.addAction(action, 4, cellNotes);
        actionSet.doActions();
    }

    @Override
    public void saveCellNote(HspCellNote cellNote, int sessionId) throws Exception
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellNote);
        actionSet.doActions();
    }

    public void saveCellAttachs(HspCellAttach[] cellAttachs, int sessionId) throws Exception
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 4, cellAttachs);
        actionSet.doActions();
    }

    @Override
    public List<HspCellNote> getCellNoteMulti(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        hspStateMgr.verify(sessionId);
        return getCellNoteMulti(coordinates, planType);
    }

    private List<HspCellNote> getCellNoteMulti(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        Connection connection = null;
        Vector<HspCellNote> items = null;
        try {
            Integer[] params = createCoordinateParams(coordinates, planType);
            connection = hspSQL.getConnection();
            items = hspSQL.executeQuery("SQL_GET_CELL_NOTES", params, connection, HspCellNote.class);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        // executeQuery must return a vector, even an empty one. Copying a null vector throws
        // NullPointerException.
        return new ArrayList<HspCellNote>(items);
    }

    @Override
    public List<HspCellAttach> getCellAttachMulti(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        hspStateMgr.verify(sessionId);
        return getCellAttachMulti(coordinates, planType);
    }

    private List<HspCellAttach> getCellAttachMulti(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        logger.entering(coordinates, planType, sessionId);
        Connection connection = null;
        Vector<HspCellAttach> items = null;
        try {
            Integer[] params = createCoordinateParams(coordinates, planType);
            connection = hspSQL.getConnection();
            items = hspSQL.executeQuery("SQL_GET_CELL_ATTACHS", params, connection, HspCellAttach.class);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        logger.exiting(items);
        return new ArrayList<HspCellAttach>(items);
    }

    @Override
    public void saveCellNotesMulti(HspCellNote[] cellNotes, int sessionId) throws Exception {
        logger.entering(cellNotes, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        // Unlike saveCellNotes, the array is added with code 0 rather than 4.
        actionSet.addAction(action, 0, cellNotes);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void saveCellAttachsMulti(HspCellAttach[] cellAttachs, int sessionId) throws Exception {
        logger.entering(cellAttachs, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellAttachs);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void saveColumnDetails(
            HspColumnDetail[] columnDetails, int sessionId) throws Exception {
        logger.entering(columnDetails, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // This stays null if columnDetails is null or every entry is read-only. The action set
        // below still runs in that case, with a null payload.
        HspColumnDetail[] saveColumnDetails = null;
        if (columnDetails != null) {
            int numberToSave = 0;
            // The first pass counts the writable entries so the second pass can fill an array of
            // exactly that size. A null element throws NullPointerException here.
            for (int loop1 = 0; loop1 < columnDetails.length; loop1++) {
                if (!columnDetails[loop1].isReadOnly()) {
                    numberToSave++;
                }
            }
            if (numberToSave > 0) {
                // only the column details that are not read-only are saved
                saveColumnDetails = new HspColumnDetail[numberToSave];
                int newIndex = 0;
                for (int loop1 = 0; loop1 < columnDetails.length; loop1++) {
                    if (!columnDetails[loop1].isReadOnly()) {
                        saveColumnDetails[newIndex] = columnDetails[loop1];
                        // The caller's objects are changed in place, in this order: recompile,
                        // drop missing items, then validate the values.
                        saveColumnDetails[newIndex].recompile();
                        saveColumnDetails[newIndex].removeMissingItems();
                        saveColumnDetails[newIndex].ensureValuesAreValid();
                        newIndex++;
                    }
                }
            }
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        // Code 4 with the filtered array, so read-only details never reach the action.
        actionSet.addAction(action, 4, saveColumnDetails);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void addColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception {
        logger.entering(clmnDetail, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // The user lookup above runs before this null check.
        if (clmnDetail == null) {
            throw new IllegalArgumentException("HspColumnDetail object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, clmnDetail);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updateColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception {
        logger.entering(clmnDetail, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (clmnDetail == null) {
            throw new IllegalArgumentException("HspColumnDetail object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 1, clmnDetail);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception {
        logger.entering(clmnDetail, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (clmnDetail == null) {
            throw new IllegalArgumentException("HspColumnDetail object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 2, clmnDetail);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void addCellNote(HspCellNote cellNote, int sessionId) throws Exception {
        logger.entering(cellNote, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellNote == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellNote);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updateCellNote(HspCellNote cellNote, int sessionId) throws Exception {
        logger.entering(cellNote, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellNote == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 1, cellNote);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteCellNote(HspCellNote cellNote, int sessionId) throws Exception {
        logger.entering(cellNote, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellNote == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 2, cellNote);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteCellNote(HspCellNote cellNote, boolean byAdminOrAuthorOnly, int sessionId) throws Exception {
        logger.entering(cellNote, byAdminOrAuthorOnly, sessionId);
        HspUtils.verifyArgumentNotNull(cellNote, "cellNote");
        // The saved value is the caller's byAdminOrAuthorOnly argument, not the note's own flag,
        // so on a normal return the note's deleteThisNoteOnly ends up equal to
        // byAdminOrAuthorOnly. If the delete throws, line 530 is never reached and the flag stays
        // true.
        boolean flagStateOnEntry = byAdminOrAuthorOnly;
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // The check applies only when byAdminOrAuthorOnly is true. Users with role 0 or 3, or the
        // note's author, may then delete; anyone else is refused. With the flag false, no role or
        // author check is made.
        if (    byAdminOrAuthorOnly &&
                user.getUserRole() != 0 &&
                user.getUserRole() != 3 &&
                user.getId() != cellNote.getAuthorId()) {
            // On refusal the flag is set back to the caller's argument before the exception is
            // thrown.
            cellNote.setDeleteThisNoteOnly(flagStateOnEntry);
            throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // The delete below runs with deleteThisNoteOnly set to true, whatever the caller passed.
        cellNote.setDeleteThisNoteOnly(true);
        deleteCellNote(cellNote, sessionId);
        cellNote.setDeleteThisNoteOnly(flagStateOnEntry);
        logger.exiting();
    }

    @Override
    public void deleteCellAttach(HspCellAttach cellAttach, boolean byAdminOrAuthorOnly, int sessionId) throws Exception {
        logger.entering(cellAttach, byAdminOrAuthorOnly, sessionId);
        // Same access rule as for notes, but no deleteThisNoteOnly flag is touched for
        // attachments.
        HspUtils.verifyArgumentNotNull(cellAttach, "cellAttach");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (    byAdminOrAuthorOnly &&
                user.getUserRole() != 0 &&
                user.getUserRole() != 3 &&
                user.getId() != cellAttach.getAuthorId()) {
            throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        deleteCellAttach(cellAttach, sessionId);
        logger.exiting();
    }

    @Override
    public void addCellAttach(HspCellAttach cellAttach, int sessionId) throws Exception {
        logger.entering(cellAttach, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellAttach == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellAttach);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updateCellAttach(HspCellAttach cellAttach, int sessionId) throws Exception {
        logger.entering(cellAttach, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellAttach == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 1, cellAttach);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteCellAttach(HspCellAttach cellAttach, int sessionId) throws Exception {
        logger.entering(cellAttach, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellAttach == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 2, cellAttach);
        actionSet.doActions();
        logger.exiting();
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#getPDFPrintOptions(int, int)
     */
    @Override
    public HspPDFPrintOptions getPDFPrintOptions(int objectId, int sessionId)
            throws Exception
    {
        hspStateMgr.verify(sessionId);
        // The cache is keyed by object id alone. The result may be null when nothing is stored for
        // the id.
        return printOptionsCache.getObject(objectId);
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#getUserPDFPrintOptions(int, int)
     */
    @Override
    public HspPDFPrintOptions getUserPDFPrintOptions(int userId, int sessionId)
            throws Exception
    {
        // User ids go through the same cache and key space as form ids. A null result is passed
        // straight back.
        return getPDFPrintOptions(userId, sessionId);
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#getFormPDFPrintOptions(com.brinera.planning.sql.HspForm, int)
     */
    @Override
    public HspPDFPrintOptions getFormPDFPrintOptions(HspForm form, int sessionId)
            throws Exception
    {
        HspPDFPrintOptions printOptions = getPDFPrintOptions(form.formId, sessionId);
        // With no stored options, fresh defaults tagged with the form id are returned. They are
        // not saved here.
        if (printOptions == null) {
            printOptions = new HspPDFPrintOptions();
            printOptions.objectId = form.formId;
        }
        return printOptions;
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#saveUserPDFPrintOptions(com.brinera.planning.sql.HspPDFPrintOptions, int)
     */
    @Override
    public void saveUserPDFPrintOptions(HspPDFPrintOptions saveOptions,
            int sessionId) throws Exception
    {
        logger.entering(saveOptions, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        // Print options are added with code 4, the same code the array saves use.
        actionSet.addAction(new HspPDFPrintOptionsAction(), 4, saveOptions);

        actionSet.doActions();
        logger.exiting();
    }

}
