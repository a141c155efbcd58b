/*
 * Writes, for each requested cell, the audit history recorded against that cell's coordinates.
 * Coordinates come from the cells combined with the point of view, and records come from the audit
 * database of one session. Each cell gets one cellAuditRecords element holding either an empty
 * auditRecord or an auditRecord made of five parallel lists: type, user, timestamp, old value and
 * new value.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.text.SimpleDateFormat;
import java.util.Vector;

import org.xml.sax.SAXException;

public final class CellAudit
{
	public static final String GET_CELL_AUDIT_TRAILS = "GetCellAuditTrails";
	
	protected static final String CELL_AUDIT_RECORDS = "cellAuditRecords";
	protected static final String AUDIT_RECORD = "auditRecord";

	protected static final String RECORD_TYPE = "type";
	protected static final String RECORD_USER = "user";
	protected static final String RECORD_OLD_VALUE = "oldValue";
	protected static final String RECORD_NEW_VALUE = "newValue";
	protected static final String RECORD_TIMESTAMP = "created";

	protected final HspAuditDB hspAuditDB;
	protected final int sessionId;
	protected final SimpleDateFormat myDateTimeFormat;
	protected final HspBaseMsgs msgs;
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * The date format is used for every timestamp written.
	 */
	public CellAudit(HspJS hspJS, int sessionId, SimpleDateFormat myDateTimeFormat, HspBaseMsgs msgs)
	{
		hspAuditDB = hspJS.getAuditDB(sessionId);
		this.sessionId = sessionId;
		this.msgs = msgs;
		this.myDateTimeFormat = myDateTimeFormat;
	}

	/**
	 * Cells are processed in index order, so output element i belongs to cell i. Any lookup
	 * failure stops the loop with a provider exception, code 1000.
	 */
	public void writeAuditTrail (XMLResponse xmlResponse, POV pov, Cells cells) 
		throws SAXException
	{
		logger.entering(pov, cells);
		
		for(int index = 0; index < cells.size(); index++)
		{
			xmlResponse.startElement(CELL_AUDIT_RECORDS);
			try
			{
				writeAuditRecord (
					xmlResponse, 
					hspAuditDB.getAuditRecords(cells.getCoordinates(index, pov), sessionId));
			}
			catch (Exception exception)
			{
				logger.fine(exception);
				
				throw new HspSmartViewProviderException(
								1000 , "MSG_FAILED_TO_GET_AUDIT_TRAIL");
			}
			xmlResponse.endElement(CELL_AUDIT_RECORDS);
		}
		
		logger.exiting();
	}
	
	protected void writeAuditRecord (XMLResponse xmlResponse, Vector<HspAuditRecord> vAuditRecords) 
		throws SAXException
	{
		// Null and empty record lists both produce a single empty auditRecord element.
		if(vAuditRecords == null || vAuditRecords.size() == 0)
			xmlResponse.emptyElement(AUDIT_RECORD);
		else
			writeAuditRecordsForCell (xmlResponse, vAuditRecords);	
	}

	/**
	 * Values are written column by column: each list holds one entry per record in the same order,
	 * so entry i of every list describes record i. A null record writes null in each list to keep
	 * the lists aligned.
	 */
	protected void writeAuditRecordsForCell (XMLResponse xmlResponse, Vector<HspAuditRecord> vAuditRecords) 
		throws SAXException
	{ 
		xmlResponse.startElement (AUDIT_RECORD);
	
		xmlResponse.startList(RECORD_TYPE);
		for(HspAuditRecord hspAuditRecord : vAuditRecords)
		{
			xmlResponse.listElement(hspAuditRecord != null ? hspAuditRecord.getType() : null);
		}	
		xmlResponse.endList(RECORD_TYPE);

		xmlResponse.startList(RECORD_USER);
		for(HspAuditRecord hspAuditRecord : vAuditRecords)
		{
			// A record without a user shows the localized unknown-user label rather than null.
			xmlResponse.listElement(hspAuditRecord != null ? 
										hspAuditRecord.getUser() != null ? 
											hspAuditRecord.getUser() 
											: msgs.LABEL_UNKNOWN_USER
										: null);
		}	
		xmlResponse.endList(RECORD_USER);

		xmlResponse.startList(RECORD_TIMESTAMP);
		for(HspAuditRecord hspAuditRecord : vAuditRecords)
		{
			// A missing posting time writes null; otherwise it is formatted with the shared date
			// format.
			xmlResponse.listElement(hspAuditRecord != null ?
				hspAuditRecord.getTimePosted() != null ? myDateTimeFormat.format(hspAuditRecord.getTimePosted()) :
				null : null );
		}	
		xmlResponse.endList(RECORD_TIMESTAMP);

		xmlResponse.startList(RECORD_OLD_VALUE);
		for(HspAuditRecord hspAuditRecord : vAuditRecords)
		{
			xmlResponse.listElement(hspAuditRecord != null ? hspAuditRecord.getOldValue() : null);
		}	
		xmlResponse.endList(RECORD_OLD_VALUE);

		xmlResponse.startList(RECORD_NEW_VALUE);
		for(HspAuditRecord hspAuditRecord : vAuditRecords)
		{
			xmlResponse.listElement(hspAuditRecord != null ? hspAuditRecord.getNewValue() : null);
		}	
		xmlResponse.endList(RECORD_NEW_VALUE);

		xmlResponse.endElement (AUDIT_RECORD);
	}
}
