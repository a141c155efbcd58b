package com.brinera.planning;

import java.util.Collection;

/**
 * Interface for auditing.
 *
 */
public interface Auditor {
	
	/**
	 * \brief Post an audit record to the audit queue
	 */
	public void postAuditRecord(HspAuditRecord newRecord);
	
	/**
	 * \brief Post a collection of audit records to the audit queue.
	 *
	 * @param newRecords the audit records in a Collection implementation 
	 */
	public void postAuditRecords(Collection newRecords);
	
}
