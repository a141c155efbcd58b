package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * <p>
 * <b>Description</b>
 * <p>
 * This simple class provides an implementation of the audit interface. All that
 * is done is the class writes each record to the planning log at finer level.
 * 
 */
public class HspConsoleAuditor implements Auditor {
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.Auditor#postAuditRecord(com.brinera.planning.HspAuditRecord)
     */
    @Override
    public void postAuditRecord(HspAuditRecord auditRecord) {
        if (auditRecord != null)
            logger.finer("AUDIT: {0}", auditRecord);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.Auditor#postAuditRecords(java.util.Collection)
     */
    @Override
    public void postAuditRecords(Collection auditRecords) {
        if (auditRecords != null) {
            for (Iterator it = auditRecords.iterator(); it.hasNext();) {
                HspAuditRecord record = (HspAuditRecord) it.next();
                postAuditRecord(record);
            }
        }
    }

}
