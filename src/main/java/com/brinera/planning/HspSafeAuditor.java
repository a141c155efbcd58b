/*
 * Wraps another Auditor so that posting never lets a failure escape. Any Throwable from the
 * wrapped auditor is caught and logged as an error, with the record or collection as the message
 * argument. The constructor rejects a null auditor, so each call can delegate without a check.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Collection;
import java.util.Iterator;

public class HspSafeAuditor implements Auditor {
    private static final HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private final Auditor auditor;

    public HspSafeAuditor(Auditor auditor) {
        this.auditor = auditor;
        if (auditor == null) {
            throw new IllegalArgumentException("auditor may not be null.");
        }
    }

    public void postAuditRecord(HspAuditRecord auditRecord) {
        try {
            this.auditor.postAuditRecord(auditRecord);
        } catch (Throwable t) {
            logger.error("HSP-19288", t, new Object[]{auditRecord});
        }
    }

    public void postAuditRecords(Collection auditRecords) {
        try {
            this.auditor.postAuditRecords(auditRecords);
        } catch (Throwable t) {
            logger.error("HSP-19288", t, new Object[]{auditRecords});
            // For a failed batch, each record is then logged on its own at finer level, followed
            // by the throwable.
            if (auditRecords != null) {
                Iterator it = auditRecords.iterator();
                while (it.hasNext()) {
                    logger.finer("\t {0}", it.next());
                }
            }
            logger.finer(t);
        }
    }


}
