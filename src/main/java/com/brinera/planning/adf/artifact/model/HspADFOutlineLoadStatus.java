/*
 * Presents one outline load or export run to the UI by wrapping its status record and turning raw
 * fields into display values. The import/export and metadata-only flags become a numeric load type
 * and a message label, and the numeric status becomes a status label. Timestamps are formatted
 * with the planning bean's date-time format, and the run length is computed in seconds. Most other
 * getters pass values straight through. The static toADF methods wrap one status or convert a list
 * into a vector, keeping order and turning null entries into null.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class HspADFOutlineLoadStatus extends HspADFCachedObject<HspOutlineLoadStatus> {
    public HspADFOutlineLoadStatus(HspOutlineLoadStatus hspOutlineLoadStatus, HyperionPlanningBean planningBean) {
        super(hspOutlineLoadStatus, planningBean);
    }

    public static HspADFOutlineLoadStatus toADF(HspOutlineLoadStatus hspOutlineLoadStatus, HyperionPlanningBean planning) {
        if (hspOutlineLoadStatus == null) {
            return null;
        }
        return new HspADFOutlineLoadStatus(hspOutlineLoadStatus, planning);
    }

    /**
     * Returns null for a null list; otherwise a new vector the size of the list, with each element
     * wrapped by the single-item toADF.
     */
    public static Vector<HspADFOutlineLoadStatus> toADF(List<HspOutlineLoadStatus> hspOutlineLoadStatusList, HyperionPlanningBean planning) {
        if (hspOutlineLoadStatusList == null) {
            return null;
        }
        Vector<HspADFOutlineLoadStatus> adfOutlineLoadStatuses = new Vector<HspADFOutlineLoadStatus>();
        for (HspOutlineLoadStatus hspOutlineLoadStatus : hspOutlineLoadStatusList) {
            HspADFOutlineLoadStatus adfOutlineLoadStatus = HspADFOutlineLoadStatus.toADF(hspOutlineLoadStatus, planning);
            adfOutlineLoadStatuses.add(adfOutlineLoadStatus);
        }
        return adfOutlineLoadStatuses;
    }

    public HspOutlineLoadStatus getHspOutlineLoadStatus() {
        return object;
    }

    public int getLoadId() {
        return object.getLoadId();
    }

    // 1 = metadata import, 6 = data import, 3 = metadata export, 5 = data export
    public int getLoadType() {
        // The -1 start value is always replaced, because the two nested if/else pairs cover all
        // four combinations of the import and metadata-only flags.
        int type = -1;
        if (object.isImportOperation()) {   
            if (object.isMetadataOnly()) type = 1;
            else type = 6;
        } else {
            if (object.isMetadataOnly()) type = 3;
            else type = 5;
        } 
        return type;
    }
    
    public String getLoadTypeStr() {
        HspBaseMsgs msgs = planning.getHspMsgs();
        String loadType = "";
        // The label is chosen from the numeric code rather than from the flags, so it always
        // agrees with getLoadType; a code outside the four would give the empty string.
        int type = getLoadType();
        if(type == 1) {
            loadType = msgs.getResource("LABEL_OLU_CONSOLE_TYPE_METADATA_IMPORT");
        } else if(type == 6) {
            loadType = msgs.getResource("LABEL_OLU_CONSOLE_TYPE_DATA_IMPORT");
        } else if(type == 3) {
            loadType = msgs.getResource("LABEL_OLU_CONSOLE_TYPE_METADATA_EXPORT");
        } else if(type == 5) {
            loadType = msgs.getResource("LABEL_OLU_CONSOLE_TYPE_DATA_EXPORT");
        }
        return loadType;
    }

    public String getHostName() {
        return object.getHostName();
    }

    public String getUserName() {
        return object.getUserName();
    }

    public String getStartTime() {
        // Unlike getEndTime, this has no null check, so it relies on the status having a start
        // time.
        return planning.getDateTimeFormat().format(object.getStartTime());
    }

    public String getEndTime() {
        String endTime = "";
        // A missing end time gives an empty string instead of a formatted value.
        if(object.getEndTime()!=null){
            endTime = planning.getDateTimeFormat().format(object.getEndTime());
        }
        return endTime;
    }

    public long getRunDuration() {
        long runDuration = 0;
        if(object.getEndTime()!=null){
            // Milliseconds are divided by 1000 with integer division, so fractions are dropped: a
            // run that ends 90,900 ms after it started reports 90. With no end time the result
            // stays 0.
            runDuration = (object.getEndTime().getTime() - object.getStartTime().getTime())/1000;
        }
        return runDuration;
    }

    public int getRunStatus() {
        return object.getStatus();
    }

    public String getDimensionName() {
        return object.getDimensionName();
    }

    public int getRecordsRead() {
        return object.getRecordsRead();
    }

    public int getRecordsRejected() {
        return object.getRecordsRejected();
    }

    public int getRecordsProcessed() {
        return object.getRecordsProcessed();
    }

    public int getDataExportRecordsWritten() {
        return object.getDataExportRecordsWritten();
    }

    public int getDataExportRecordsRead() {
        return object.getDataExportRecordsRead();
    }

    public int getExportRecordsWritten() {
        return object.getExportRecordsWritten();
    }

    public List<HspOutlineLoadStatusRecord> getStatusRecords() {
        // Arrays.asList gives a fixed-size list view over the returned array, so callers cannot
        // add or remove records through it.
        return Arrays.asList(object.getStatusRecords());
    }

    // 0 = completed, 1 = in progress, anything else = aborted
    public String getLoadStatus() {
        int status = getRunStatus();
        HspBaseMsgs msgs = planning.getHspMsgs();
        // The status is read through getRunStatus, and each label is looked up by resource key in
        // the bean's message object.
        if(status == 0){
            return msgs.getResource("LABEL_OLU_CONSOLE_STATUS_COMPLETED");
        } else if(status == 1){
            return msgs.getResource("LABEL_OLU_CONSOLE_STATUS_INPROGRESS");
        }
        return msgs.getResource("LABEL_OLU_CONSOLE_STATUS_ABORTED");
    }

    public String getDataExportFirstFileWritten() {
        return object.getDataExportFirstFileWritten();
    }

    public String getDataExportLastFileWritten() {
        return object.getDataExportLastFileWritten();
    }

    public int getDataExportFilesWritten() {
        return object.getDataExportFilesWritten();
    }
}
