package com.brinera.planning.datavalidation;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspArrayKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.utils.MaxSizeMap;

import java.util.Map;

// Result builder that produces a task list.
public class HspDVValidateResultBuilder extends HspDVBaseResultBuilder {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspDVResultRecord currPageResultRec;

    private final Map<DualVal<Integer, HspArrayKey>, HspDVResultRecord> resultMap;

    private final HspJS hspJS;
    private final int sessionId;
    private final int maxNumOfResultRecords;
    public static final String VALIDATION_REPORTS_FOLDER_NAME = "Validation Reports";

    public HspDVValidateResultBuilder(int maxNumOfResultRecords, HspJS hspJS, int sessionId) {
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        // collect more than the max result records to verify how many records we have to see if
        // we should indicate truncation.
        this.maxNumOfResultRecords = maxNumOfResultRecords + 2;
        resultMap = new MaxSizeMap<DualVal<Integer, HspArrayKey>, HspDVResultRecord>(this.maxNumOfResultRecords);
    }

    @Override
    public void startForm(int formId) {
        super.startForm(formId);
    }

    @Override
    public void startPage(HspFormCell[] currPage) {
        super.startPage(currPage);
        setCurrPage((currPage == null) ? EMPTY_CURR_PAGE : currPage);
        currPageResultRec = null;
    }

    @Override
    public void addRecord(HspDVResultRecord rec) {
        super.addRecord(rec);
        if ((currPageResultRec == null) || (currPageResultRec.isValid() && !rec.isValid())) {
            // Set the current page's result to the record in the case where the page's result record
            // hasn't yet been set or the result record of the page at this time is valid but the new
            // record is invalid.
            currPageResultRec = rec;
        }
    }

    @Override
    public void endPage() {
        HspFormCell[] currPage = getCurrPage();
        super.endPage();
        synchronized (resultMap) {
            if (currPageResultRec != null) {
                DualVal<Integer, HspArrayKey> key = new DualVal<Integer, HspArrayKey>(getCurrFormId(),
                        new HspArrayKey((Object[]) currPage));
                try {
                    if (resultMap.get(key) == null) {
                        resultMap.put(key, currPageResultRec);
                    }
                } catch (Exception e) {
                    logger.fine(e);
                }
            }
        }
        currPageResultRec = null;
        setCurrPage(null);
    }

    // Once the result map is close to its maximum size, a truncation marker page is returned.
    @Override
    protected HspFormCell[] getCurrPage() {
        HspFormCell[] currPage = super.getCurrPage();
        if ((resultMap != null) && (((resultMap.size() + 2) >= ((MaxSizeMap<?, ?>) resultMap).getMaxSize()))) {
            return new HspFormCell[] { new HspFormCell("LABEL_PM_VALIDATION_REPORT_PAGES_TRUNCATED") };
        }

        return currPage;
    }

    @Override
    public void endForm() {
        super.endForm();
    }

    /**
     * Generates a task list based on the pages and forms in the result map.
     * 
     * @see HspDVTaskListGenerator#generateTaskList(HspTaskListFolder, HspPlanningUnit, Map)
     * @return Returns the task list created. Could be null if there is nothing to pm validate.
     * @throws Exception
     */
    public HspTaskList generateTaskList(HspTaskListFolder parent, HspPlanningUnit pu) throws Exception {
        HspTaskListFolder parentTLF = parent;

        if (parentTLF == null) {
            HspTLDB hspTLDB = hspJS.getTLDB(sessionId);
            parentTLF = hspTLDB.getTaskListFolder(VALIDATION_REPORTS_FOLDER_NAME, sessionId);
            if (parentTLF == null) {
                parentTLF = new HspTaskListFolder(VALIDATION_REPORTS_FOLDER_NAME, 16);
                hspTLDB.addTaskListFolder(parentTLF, sessionId);
            }
        }
        return new HspDVTaskListGenerator(hspJS, sessionId).generateTaskList(parentTLF, pu, resultMap);
    }
}
