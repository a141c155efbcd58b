package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Stores the status of an outline load and the messages logged during it.
 */
public class HspOutlineLoadStatusAction extends HspAction {

    /**
     * A load without an id gets one above the current maximum and its row is inserted. The
     * outline load writes its status once when it starts and again when it ends; a status that
     * already has an id is therefore updated. Either way the records not yet written are added.
     */
    public void add(Object in) throws Throwable {
        HspOutlineLoadStatus status = (HspOutlineLoadStatus) in;
        if (status.getLoadId() > 0) {
            update(status);
            return;
        }
        synchronized (HspOutlineLoadStatusAction.class) {
            int loadId = createLoadId(this);
            status.setLoadId(loadId);
            Object[] values = getValues(status);
            Object[] params = new Object[values.length + 1];
            params[0] = new Integer(loadId);
            System.arraycopy(values, 0, params, 1, values.length);
            executeUpdate("SQL_ADD_OLU_STATUS", params);
        }
        addRecords(status);
        addChangeEvent(new HspChangeEvent(HspOutlineLoadStatus.class, status, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * The same values as add with the load id last, then the records not yet written.
     */
    public void update(Object in) throws Throwable {
        HspOutlineLoadStatus status = (HspOutlineLoadStatus) in;
        Object[] values = getValues(status);
        Object[] params = new Object[values.length + 1];
        System.arraycopy(values, 0, params, 0, values.length);
        params[values.length] = new Integer(status.getLoadId());
        executeUpdate("SQL_UPDATE_OLU_STATUS", params);
        addRecords(status);
        addChangeEvent(new HspChangeEvent(HspOutlineLoadStatus.class, status, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * The records go before the status row.
     */
    public void delete(Object in) throws Throwable {
        HspOutlineLoadStatus status = (HspOutlineLoadStatus) in;
        Object[] params = new Object[] { new Integer(status.getLoadId()) };
        executeUpdate("SQL_DELETE_OLU_STATUS_REC", params);
        executeUpdate("SQL_DELETE_OLU_STATUS", params);
        addChangeEvent(new HspChangeEvent(HspOutlineLoadStatus.class, status, HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    /**
     * The status columns in the order of SQL_ADD_OLU_STATUS after the load id.
     */
    private Object[] getValues(HspOutlineLoadStatus status) {
        return new Object[] {
            new Integer(status.getServerId()),
            status.getHostName(),
            status.getIPAddress(),
            new Integer(status.getSessionId()),
            status.getAppName(),
            status.getDimensionName(),
            status.getUserName(),
            status.getStartTimeAsTimestamp(),
            status.getEndTimeAsTimestamp(),
            new Integer(status.getAbortRecordLimit()),
            new Long(status.getFlags()),
            new Integer(status.getStatus()),
            new Integer(status.getRecordsRead()),
            new Integer(status.getRecordsRejected()),
            new Integer(status.getRecordsProcessed()),
            toObject(status.endOfInputFileReached()),
            new Integer(status.getExportRecordsWritten()),
            toObject(status.attributeDimensionInvalid()),
            toObject(status.validCommandArguments()),
            new Integer(status.getDataExportFilesWritten()),
            new Integer(status.getDataExportRecordsWritten()),
            new Integer(status.getDataExportRecordsRead()),
            status.getDataExportFirstFileWritten(),
            status.getDataExportLastFileWritten(),
            new Integer(status.getNumberOfSharedsDeferred())
        };
    }

    /**
     * Records still without a record id are numbered on from the highest id of the load and
     * inserted in order.
     */
    private void addRecords(HspOutlineLoadStatus status) throws SQLException {
        HspOutlineLoadStatusRecord[] records = status.getStatusRecords();
        if (records == null) {
            return;
        }
        int lastRecordId = 0;
        for (HspOutlineLoadStatusRecord record : records) {
            if (record != null) {
                lastRecordId = Math.max(lastRecordId, record.getRecordId());
            }
        }
        for (HspOutlineLoadStatusRecord record : records) {
            if (record == null || record.getRecordId() > 0) {
                continue;
            }
            record.setLoadId(status.getLoadId());
            record.setRecordId(++lastRecordId);
            Object[] params = new Object[] {
                new Integer(record.getLoadId()),
                new Integer(record.getRecordId()),
                record.getTimeAsTimestamp(),
                new Integer(record.getMessageType()),
                new Integer(record.getMessageCategory()),
                record.getMessage(),
                new Integer(record.getDataRecordIndex()),
                record.getRawDataRecord()
            };
            executeUpdate("SQL_ADD_OLU_STATUS_REC", params);
        }
    }

    /**
     * Returns the stored maximum load id plus one, or 1 for the first load. Callers are
     * serialised on the HspOutlineLoadStatusAction class while the maximum is read.
     */
    protected static synchronized int createLoadId(HspAction action)
            throws SQLException {
        Vector v = action.executeQuery("SQL_GET_MAX_OLU_STATUS_ID", null,
                Properties.class);
        Properties p = (Properties) v.elementAt(0);
        Number maxId = (Number) p.get("ID");
        return (maxId == null ? 0 : maxId.intValue()) + 1;
    }
}
