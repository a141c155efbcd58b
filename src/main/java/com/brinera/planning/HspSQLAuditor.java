/*
 * Posts audit records by wrapping each one in an HspAuditAction inside an HspActionSet that runs
 * as a fixed audit user. The single-record method builds its own action set and executes it at
 * once. The two-argument overload only queues the action, so a caller can batch it with other work
 * and run doActions itself. Collections are posted one record at a time, each in its own action
 * set.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAuditAction;

import java.util.Collection;
import java.util.Iterator;

/**
 * An Auditor that posts audit records through an HspActionSet.
 */
public class HspSQLAuditor implements Auditor {
    private static final HspODLLogger logger =
                HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private final HspSQL hspSQL;
    private boolean useBulk = false;


    /**
     * Shared by every instance as the user of each action set; the static block sets it up once
     * with a display name and cache id 0.
     */
    private static final HspUser AUDIT_USER = new HspUser();
    static {
        AUDIT_USER.setObjectName("Audit User");
        AUDIT_USER.setIdForCache(0);
    }


    public HspSQLAuditor(HspSQL hspSQL) {
        this.hspSQL = hspSQL;
    }


    protected boolean getUseBulk() {
        return useBulk;
    }

    public void postAuditRecord(HspAuditRecord auditRecord) {
        if (auditRecord != null) {
            try {
                HspActionSet actionSet = new HspActionSet(hspSQL, AUDIT_USER);
                postAuditRecord(auditRecord, actionSet);
                actionSet.doActions();
            } catch(Throwable t) {
                // Any failure, Errors included, is logged at finer level and rethrown as a
                // RuntimeException whose message is the original's toString text.
                logger.finer(t);
                throw new RuntimeException(t.toString());
            }
        }
    }

    /**
     * Doesn't commit to the DB (only adds to the HspActionSet).
     */
    public void postAuditRecord(HspAuditRecord auditRecord, HspActionSet actionSet) throws Throwable {
         HspAuditAction auditAction = new HspAuditAction();
         actionSet.addAction(auditAction, 0, auditRecord);
    }

    public void postAuditRecords(Collection auditRecords) {
        if (auditRecords != null) {
            // Whichever value getUseBulk returns, the records are posted serially.
            if (getUseBulk()) {
                postAuditRecordsSerial(auditRecords);
            } else {
                postAuditRecordsSerial(auditRecords);
            }
        }
    }

    protected void postAuditRecordsSerial(Collection auditRecords) {
        if (auditRecords != null) {
            Iterator it = auditRecords.iterator();
            // A failing record ends the loop: records already posted stay posted and later ones
            // are not attempted. Null elements are skipped by postAuditRecord.
            while (it.hasNext()) {
                HspAuditRecord record = (HspAuditRecord) it.next();
                postAuditRecord(record);
            }
        }
    }

    /**
     * Currently posts the audit records serially.
     */
    protected void postAuditRecordsBulk(Collection auditRecords) {
        postAuditRecordsSerial(auditRecords);
    }

}
