/*
 * Declares the audit service used here: it supplies the audit manager, auditor and audit message
 * labels, reads audit options per user or by default, and updates them. It also finds audited
 * objects by id, name or name plus type within a session, and fetches the audit records for a set
 * of form cells.
 */
package com.brinera.planning.db;

import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUser;

import java.util.Vector;

public interface HspAuditDB extends HspDB {

	AuditManager getAuditManager();

	Auditor getAuditor();

	HspAuditOptions getUserAuditOptions(HspUser user);

	HspAuditOptions getDefaultAuditOptions();

	HspBaseMsgs getAuditMsgs();

	HspObject getObject(int objectId, int sessionId);

	HspObject getObject(String objectName, int sessionId);

	HspObject getObjectbyType(String objectName, int objectType, int sessionId);

	void updateAuditOptions(HspAuditOptions options, int sessionId) throws Exception;
	
	Vector<HspAuditRecord> getAuditRecords(HspFormCell[] cells, int sessionId) throws Exception;

}
