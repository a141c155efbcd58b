/*
 * Records the outcome of one dimension outline load or export: who ran it, from which host, when
 * it started and ended, the record counts, a set of option bits and a growing list of status
 * records. setPreLoadProperties marks the status as processing and resets the counters,
 * addStatusRecord appends messages, and setPostLoadProperties stamps the end time and marks the
 * status completed, so calling them in that order gives a complete record. All boolean options
 * share one long bit field, read and written through setFlag and getFlag. The import/export,
 * data/metadata and relational/file predicates are all derived from three of those bits. For
 * caching, the load id doubles as the cache id, makeReadOnly freezes the object and its records,
 * and cloneForUpdate gives an editable copy with its own record array.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
* This class encapsulates information about a single 
* Outline (Dimension) load process.
*/
public class HspOutlineLoadStatus extends ReadOnlyCachedObject
{
	/**
	 * Starts as an empty array, but setStatusRecords can store null, so every reader below checks
	 * for null before looping.
	 */
	public HspOutlineLoadStatusRecord[] statusRecords = new HspOutlineLoadStatusRecord[0];
	/**
	 * One shared zero-length array that makeReadOnly puts in place of a null or empty list; it has
	 * no slots, so sharing it between instances cannot leak changes.
	 */
	private static final HspOutlineLoadStatusRecord[] EMPTY_RECORDS = new HspOutlineLoadStatusRecord[0];
	/**
	 * Holds -1 after setPreLoadProperties until setLoadId or setIdForCache assigns the real id.
	 */
	public int loadId;
	public int serverId;
	public String hostName;
	public String ipAddr;
	public int sessionId;
	public String appName;
	public String dimName;
	public String userName;
	public Timestamp startTime;
	public Timestamp endTime;
	public int abortNumRecs;
	/**
	 * Bit field for every PERFORM_, CREATE_, IMPORT_, META_ and RELATIONAL_ option below; it is
	 * only changed through setFlag.
	 */
	public long options;
	public int recsRead;
	public int recsRejected;
	public int recsProcessed;
	public boolean endOfInputFileReached;
	public int exportRecordsWritten;
	
	public boolean attributeDimensionInvalid;
	public boolean validCommandArguments;
	
	public int expFilesWritten;
	public int expRecsWritten;
	public int expRecsRead;
	public String firstExportFile;
	public String lastExportFile;
	
	public int numSharedDeferred;
	
	public HspOutlineLoadStatus()
	{
		super();
		try
		{
			// If the local host lookup throws, the assignments after it are skipped as well, so
			// startTime also stays null until setPreLoadProperties or setStartTime sets it.
			InetAddress localAdr = InetAddress.getLocalHost();
			this.ipAddr = localAdr.getHostAddress();
			this.hostName = localAdr.getHostName();
			this.startTime = new Timestamp((new Date()).getTime());
		}
		catch (Exception e)
		{
			// what can we do
		}
	}
	
	public void setPreLoadProperties
	(
		int serverId,
		String hostName,
		String ipAddress,
		int sessionId, 
		String appName,
		String userName,
		String dimensionName,
		int abortRecordLimit,
		boolean cubeRefreshRequested,
		boolean createSecurityFiltersRequested,
		boolean importOp,
		boolean metaDataOnly,
		boolean relationalSourceOrDestination
	)
	{	
		// Overwrites the host, address and start time filled in by the constructor with the
		// caller's values and the current time.
		this.loadId = -1;
		this.serverId = serverId;
		this.hostName = hostName;
		this.ipAddr = ipAddress;
		this.sessionId = sessionId;
		this.appName = appName;
		this.userName = userName;
		this.dimName = dimensionName;
		// A fresh start stamp for this run, so the elapsed time in toString measures from this
		// call rather than from object creation.
		this.startTime = new Timestamp((new Date()).getTime());
		this.abortNumRecs = abortRecordLimit;
		
	    this.status = HspOutlineLoadStatus.STATUS_PROCESSING; // in process
		// Records what was requested; whether each step finished is stored under separate bits by
		// setPostLoadProperties.
		this.setFlag(HspOutlineLoadStatus.PERFORM_CUBE_REFRESH,cubeRefreshRequested);
		this.setFlag(HspOutlineLoadStatus.CREATE_SECURITY_FILTERS,createSecurityFiltersRequested);
		// Only the import bit is stored; isExportOperation is simply its negation, so passing
		// false here marks the run as an export.
		this.setFlag(HspOutlineLoadStatus.IMPORT_OPERATION,importOp);
		this.setFlag(HspOutlineLoadStatus.META_DATA_ONLY,metaDataOnly);
		this.setFlag(HspOutlineLoadStatus.RELATIONAL_SRC_OR_DEST,relationalSourceOrDestination);	
		this.recsRead = 0;
		this.recsRejected = 0;
		this.recsProcessed = 0;
		this.endOfInputFileReached = false;
		this.exportRecordsWritten = 0;
		
		this.attributeDimensionInvalid = false;
		this.expFilesWritten = 0;
		this.expRecsWritten = 0;
		this.expRecsRead = 0;
		this.firstExportFile = null;
		this.lastExportFile = null;
	}	
	
	public void setPostLoadProperties
	(
		int recordsRead,
		int recordsRejected,
		int recordsProcessed,
		boolean endOfInputFileReached,
		int exportRecordsWritten,
		boolean attributeDimensionInvalid,
		boolean validCommandArguments,
		int dataExportFilesWritten,
		int dataExportRecordsWritten,
		int dataExportRecordsRead,
		String dataExportFirstFileWritten,
		String dataExportLastFileWritten,
		boolean cubeRefreshCompleted,
		boolean cubeRefreshExceptions,
		boolean securityFilterCreationCompleted,
		boolean securityFilterCreationExceptions
	)
	
	{	
		// The end stamp is taken at this call, so the elapsed time covers everything between the
		// two property calls.
		this.endTime = new Timestamp((new Date()).getTime());
		this.recsRead = recordsRead;
		this.recsRejected = recordsRejected;
		this.recsProcessed = recordsProcessed;
		this.endOfInputFileReached = endOfInputFileReached;
		this.exportRecordsWritten = exportRecordsWritten;
		this.attributeDimensionInvalid = attributeDimensionInvalid;
		this.validCommandArguments = validCommandArguments;
		// Always sets completed here; STATUS_ABORTED can only be set through setStatus.
		this.status = HspOutlineLoadStatus.STATUS_COMPLETED; // completed

		this.expFilesWritten = dataExportFilesWritten;
		this.expRecsWritten = dataExportRecordsWritten;
		this.expRecsRead = dataExportRecordsRead;
		this.firstExportFile = dataExportFirstFileWritten;
		this.lastExportFile = dataExportLastFileWritten;
		// These four bits are set on their own and are not checked against the requested bits set
		// in setPreLoadProperties.
		this.setFlag(HspOutlineLoadStatus.CUBE_REFRESH_COMPLETED,cubeRefreshCompleted);
		this.setFlag(HspOutlineLoadStatus.CUBE_REFRESH_EXCEPTIONS,cubeRefreshExceptions);
		this.setFlag(HspOutlineLoadStatus.CREATE_SECURITY_FILTERS_COMPLETED,securityFilterCreationCompleted);
		this.setFlag(HspOutlineLoadStatus.CREATE_SECURITY_FILTERS_EXCEPTIONS,securityFilterCreationExceptions);
	}
	
	
	
	public int getRecordsRead()
	{
		return this.recsRead;
	}
	
	public int getRecordsRejected()
	{
		return this.recsRejected;
	}
	
	public int getRecordsProcessed()
	{
		return this.recsProcessed;
	}
	
	public boolean endOfInputFileReached()
	{
		return this.endOfInputFileReached;
	}
	
	public int getExportRecordsWritten()
	{
		return this.exportRecordsWritten;
	}
	
	public boolean attributeDimensionInvalid()
	{
		return this.attributeDimensionInvalid;
	}
	
	public boolean validCommandArguments()
	{
		return this.validCommandArguments;
	}
	
	public int getDataExportFilesWritten()
	{
		return this.expFilesWritten;
	}
	
	public int getDataExportRecordsWritten()
	{
		return this.expRecsWritten;
	}

	public int getDataExportRecordsRead()
	{
		return this.expRecsRead;
	}
	
	public String getDataExportFirstFileWritten()
	{
		return this.firstExportFile;
	}
	
	public String getDataExportLastFileWritten()
	{
		return this.lastExportFile;
	}
		
	public void addStatusRecord(HspOutlineLoadStatusRecord record)
	{
		// Takes the array that growArray returns and puts the new record into its last slot, so
		// list order is the order of the calls.
		this.statusRecords = (HspOutlineLoadStatusRecord[]) HspUtils.growArray
		(
			this.statusRecords,
			HspOutlineLoadStatusRecord.class,
			1
		);
		
		int lastIndex = this.statusRecords.length - 1;
		this.statusRecords[lastIndex] = record;
	}

	public Vector<HspOutlineLoadStatusRecord> getFilteredStatusRecords
	(
		int[] messageTypes
	)
	{
		Vector<HspOutlineLoadStatusRecord> resultRecs = new Vector<HspOutlineLoadStatusRecord>();
		
		// Returns an empty Vector rather than null when there are no records or no types to match.
		if ((this.statusRecords == null) ||
			(this.statusRecords.length == 0) ||
			(messageTypes == null) ||
			(messageTypes.length == 0))
		{
			return resultRecs;
		}
		
		for (HspOutlineLoadStatusRecord record : this.statusRecords)
		{
			// Compares the record with each requested type; for types {ERROR, WARNING} a warning
			// record fails the first test, passes the second and is added.
			for (int i = 0; i < messageTypes.length; i++)
			{
				if (record.getMessageType() == messageTypes[i])
				{
					resultRecs.add(record);
					// Stops after the first match, so a record is added at most once even if
					// messageTypes lists the same type twice.
					break; 
				}
			}
		}
		
		return resultRecs;
	}
	
	public HspOutlineLoadStatusRecord[] getStatusRecords()
	{
		return this.statusRecords;
	}
	
	public void setStatusRecords(HspOutlineLoadStatusRecord[] val)
	{
		// Calls verifyNotReadOnly first, so this setter is checked against the read-only state
		// before the list is replaced.
		verifyNotReadOnly();
		this.statusRecords = val;
	}

	public Vector<HspOutlineLoadStatusRecord> getErrorStatusRecords()
	{
		// Matches TYPE_ERROR only; records of TYPE_INCIDENT_ERROR are not returned here, though
		// errorsWereLogged counts them.
		return getFilteredStatusRecords
			(new int[]{HspOutlineLoadStatusRecord.TYPE_ERROR});
	}

	public Vector<HspOutlineLoadStatusRecord> getWarningAndErrorStatusRecords()
	{
		return getFilteredStatusRecords
			(new int[]{HspOutlineLoadStatusRecord.TYPE_ERROR,
				HspOutlineLoadStatusRecord.TYPE_WARNING});
	}
	
	public void setValidCommandArguments(boolean val)
	{
		this.validCommandArguments = val;
	}


	public int getLoadId()
	{
		return this.loadId;
	}
	
	public int getServerId()
	{
		return this.serverId;
	}
	
	public void setLoadId(int val)
	{
		this.loadId = val;
	}

	public String getHostName()
	{
		return this.hostName;
	}
	
	public String getIPAddress()
	{
		return this.ipAddr;
	}
	
	public int getSessionId()
	{
		return this.sessionId;
	}
	
	public String getAppName()
	{
		return this.appName;
	}
	
	public String getUserName()
	{
		return this.userName;
	}
	
	public void setUserName(String name)
	{
		this.userName = name;
	}
	
	public String getDimensionName()
	{
		return this.dimName;
	}

	public Date getStartTime()
	{
		// Returns a new Date on every call, or null while startTime is unset, so callers cannot
		// change the stored Timestamp through it. Precision is cut to milliseconds.
		return (this.startTime == null) ? null : new Date(this.startTime.getTime());
	}
	
	/**
	 * Copies the end stamp the same way getStartTime copies the start; it stays null until
	 * setPostLoadProperties or setEndTime runs.
	 */
	public Date getEndTime()
	{
		Date endTime = null;
		if(this.endTime != null)
		{
			endTime = new Date(this.endTime.getTime());
		}
		return endTime;
	}

	public Timestamp getStartTimeAsTimestamp()
	{
		// Returns the stored Timestamp itself, keeping nanosecond precision, so changes made to
		// the returned object change this status too.
		return this.startTime;
	}

	public Timestamp getEndTimeAsTimestamp()
	{
		return this.endTime;
	}
	
	public int getAbortRecordLimit()
	{
		return this.abortNumRecs;
	}

	public int getNumberOfSharedsDeferred()
	{
		return this.numSharedDeferred;
	}

	public int getStatus()
	{
		return this.status;
	}

	@Override
	public int getSignificantVal()
	{
		// The cache's significant value is the status code, so it moves from processing (1) to
		// completed (0) or aborted (2).
		return this.status;
	}
	
	public boolean getCubeRefreshRequested()
	{
		return this.getFlag(HspOutlineLoadStatus.PERFORM_CUBE_REFRESH);
	}
	
	public boolean getCubeRefreshCompleted()
	{
		return this.getFlag(HspOutlineLoadStatus.CUBE_REFRESH_COMPLETED);
	}
	
	public boolean getCubeRefreshExceptions()
	{
		return this.getFlag(HspOutlineLoadStatus.CUBE_REFRESH_EXCEPTIONS);
	}
	
	public boolean getSecurityFilterCreationRequested()
	{
		return this.getFlag(HspOutlineLoadStatus.CREATE_SECURITY_FILTERS);
	}
	
	public boolean getSecurityFilterCreationCompleted()
	{
		return this.getFlag(HspOutlineLoadStatus.CREATE_SECURITY_FILTERS_COMPLETED);
	}
	
	public boolean getSecurityFilterCreationExceptions()
	{
		return this.getFlag(HspOutlineLoadStatus.CREATE_SECURITY_FILTERS_EXCEPTIONS);
	}
	
	public boolean isImportOperation()
	{
		return this.getFlag(HspOutlineLoadStatus.IMPORT_OPERATION);
	}

	/**
	 * A status with no import bit, including one that was never set up, reports as an export.
	 */
	public boolean isExportOperation()
	{
		return !(this.isImportOperation());
	}
	
	public boolean isMetadataOnly()
	{
		return this.getFlag(HspOutlineLoadStatus.META_DATA_ONLY);
	}
	
	public boolean isDataIncluded()
	{
		return !(this.isMetadataOnly());
	}
	
	public boolean isRelationalSourceOrDestination()
	{
		return this.getFlag(HspOutlineLoadStatus.RELATIONAL_SRC_OR_DEST);
	}

	public boolean isFileOrStreamSourceOrDestination()
	{
		return !(this.isRelationalSourceOrDestination());
	}
	
	public boolean isFileOrStreamMetadataImport()
	{
		// The four file or stream predicates split on the import and metadata bits; when the
		// relational bit is clear, exactly one of them is true, and when it is set, none are.
		return !(this.isRelationalSourceOrDestination()) &&
				this.isImportOperation() &&
				this.isMetadataOnly();
	}
	
	public boolean isFileOrStreamDataImport()
	{
		return !(this.isRelationalSourceOrDestination()) &&
				this.isImportOperation() &&
				!(this.isMetadataOnly());
	}

	public boolean isFileOrStreamDataExport()
	{
		return !(this.isRelationalSourceOrDestination()) &&
				this.isExportOperation() &&
				!(this.isMetadataOnly());
	}

	public boolean isFileOrStreamMetadataExport()
	{
		return !(this.isRelationalSourceOrDestination()) &&
				this.isExportOperation() &&
				this.isMetadataOnly();
	}

	public boolean errorsWereLogged()
	{
		if (this.statusRecords != null)
		{
			for (HspOutlineLoadStatusRecord record : this.statusRecords)
			{
				if (record == null)
					continue;				
				// Both plain errors and incident errors count, and the scan stops at the first
				// match.
				if ((record.getMessageType() == HspOutlineLoadStatusRecord.TYPE_ERROR) ||
					(record.getMessageType() == HspOutlineLoadStatusRecord.TYPE_INCIDENT_ERROR))
					return true;
			}
		}		
		return false;
	}
	
	public boolean warningsWereLogged()
	{
		if (this.statusRecords != null)
		{
			for (HspOutlineLoadStatusRecord record : this.statusRecords)
			{
				if (record == null)
					continue;				
				if (record.getMessageType() == HspOutlineLoadStatusRecord.TYPE_WARNING)
					return true;
			}
		}		
		return false;
	}
	
	public HspOutlineLoadStatusRecord getSummationMessage()
	{
		if (this.statusRecords != null)
		{
			for (HspOutlineLoadStatusRecord record : this.statusRecords)
			{
				if (record == null)
					continue;				
				// Returns the first record in the summation category, or null when there is none.
				if (record.getMessageCategory() == HspOutlineLoadStatusRecord.CATEGORY_SUMMATION)
					return record;
			}
		}		
		return null;		
	}

	/**
	* Rethrow the first associated Throwable that was thrown during processing
	*/
	public void rethrowThrowable()throws Throwable
	{
		if (this.statusRecords != null)
		{
			for (HspOutlineLoadStatusRecord record : this.statusRecords)
			{
				if (record == null)
					continue;				
				// Only the first record in the throwable category that carries a non-null
				// Throwable is thrown; if none exists, the method returns normally.
				if ((record.getMessageCategory() == 
					HspOutlineLoadStatusRecord.CATEGORY_THROWABLE_THROWN) &&
					(record.getThrowable() != null))
				{
					throw record.getThrowable();
				}
			}
		}		
	}
				
	public void setDimensionName(String val)
	{
		this.dimName = val;
	}

	
/* 
* special field handling
*/
	public long getFlags()
	{ 
		return this.options; 
	}
	
	public void setFlag(long flag, boolean state)
	{ 
		// Sets or clears every bit in flag: starting from 0, setting PERFORM_CUBE_REFRESH (4) and
		// then IMPORT_OPERATION (256) gives 260, and clearing 4 leaves 256.
		if (state)
			this.options |= flag;
		else
			this.options &= ~flag;
	}
	
	public boolean getFlag(long flag)
	{ 
		// True when any bit of flag is set: with options 260, getFlag(4) computes 260 & 4 = 4,
		// which is not zero, so it is true.
		return (this.options & flag) != 0; 
	}

	public void setStartTime(Timestamp startTime)
	{
		verifyNotReadOnly();
		this.startTime = startTime;
	}

	public void setEndTime(Timestamp endTime)
	{
		verifyNotReadOnly();
		this.endTime = endTime;
	}

	public void setStatus(int status)
	{
		verifyNotReadOnly();
		this.status = status;
	}

	
	/**
	 * Bit positions 0 to 11 each hold one option, so the flags never overlap in options.
	 */
	static final private long IMPORT_COMPLETED = 1L<<0;
	static final private long EXPORT_COMPLETED = 1L<<1;

	static final private long PERFORM_CUBE_REFRESH = 1L<<2;
	static final private long CUBE_REFRESH_EXCEPTIONS = 1L<<3;
	static final private long CUBE_REFRESH_COMPLETED = 1L<<4;

	static final private long CREATE_SECURITY_FILTERS = 1L<<5;
	static final private long CREATE_SECURITY_FILTERS_EXCEPTIONS = 1L<<6;
	static final private long CREATE_SECURITY_FILTERS_COMPLETED = 1L<<7;

	static final private long IMPORT_OPERATION = 1L<<8;
	static final private long META_DATA_ONLY = 1L<<9;

	static final private long RELATIONAL_SRC_OR_DEST = 1L<<10;
	static final private long EXCEPTIONS_OCCURED = 1L<<11;

/*
* record fields
*/

	public int status = HspOutlineLoadStatus.STATUS_PROCESSING;

/*
* status values
*/
	static final public int STATUS_COMPLETED = 0;
	/**
	 * Initial value of status, so a new object reads as in progress before any load properties are
	 * set.
	 */
	static final public int STATUS_PROCESSING = 1;
	public static final int STATUS_ABORTED      = 2;

	@Override
	public String getName() 
	{
		return null;
	}

	@Override
	public int getIdForCache() 
	{
		// The load id serves as the cache key, so two statuses with the same load id share one
		// cache id.
		return this.getLoadId();
	}

	public int getSecId() 
	{
		return 0;
	}

	@Override
	public int getParentId() 
	{
		return 0;
	}

	@Override
	public void addChild(CachedObject child) 
	{
	}

	@Override
	public void setParent(CachedObject parent) 
	{
	}
	
	@Override
	public void setIdForCache(int idForCache) 
	{
		this.setLoadId(idForCache);
	}
	
	@Override
	public synchronized void makeReadOnly() 
	{
		// Returns early so the records are not frozen again on a second call; the method is
		// synchronized, so two threads cannot freeze the records at the same time.
		if (isReadOnly())
			return;

		if (this.statusRecords == null || this.statusRecords.length == 0)
		{
			// Swaps in the shared empty array so the frozen object never exposes a null list.
			this.statusRecords = EMPTY_RECORDS;
		}
		else
		{
			for (int i = 0; i < this.statusRecords.length; i++)
			{
				HspOutlineLoadStatusRecord record = this.statusRecords[i];
				// Each record is frozen before super.makeReadOnly marks this object, so the object
				// is marked read-only only after its records are.
				record.makeReadOnly();
			}
		}

		super.makeReadOnly();
	}

	@Override
	public Object cloneForUpdate() 
	{
		Object o = super.cloneForUpdate();
		HspOutlineLoadStatus cloned = (HspOutlineLoadStatus)o;
		if (this.statusRecords != null && this.statusRecords.length != 0)
		{
			// The clone gets a new array holding the same record objects, so appending to or
			// replacing the clone's list leaves the original's array unchanged.
			cloned.statusRecords = this.statusRecords.clone();
		}
		return o;
	}

	/**
	* Generate a readable description of this HspOutlineLoadStatus
	*/
	@Override
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append(this.getClass().getName() + ": " + 
			"\n loadId: " + this.getLoadId() + 
			"\n hostName: " + this.getHostName() + 
			"\n ipAddress: " + this.getIPAddress() + 
			"\n sessionId: " + this.getSessionId() + 
			" appName: " + this.getAppName() + 
			" userName: " + this.getUserName() + 
			" dimensionName: " + this.getDimensionName() + 
			" startTime: " + this.getStartTime() + 
			" endTime: " + this.getEndTime() + 
			" elapsed time: " + 
			((getStartTime() == null) || (getEndTime() == null) ? 
			"unavailable" : HspUtils.getFormattedTimeString
				((this.getEndTime().getTime()- 
					this.getStartTime().getTime()))) + 
			" status: " + this.getStatus() + 
			" abortAfterFailedRecordsLimit: " + this.getAbortRecordLimit() + 
			" importSucceeded: " + this.getFlag(HspOutlineLoadStatus.IMPORT_COMPLETED) + 
			" exportSucceeded: " + this.getFlag(HspOutlineLoadStatus.EXPORT_COMPLETED) + 
			" cubeRefreshRequested: " + this.getCubeRefreshRequested() + 
			" cubeRefreshExceptions: " + this.getCubeRefreshExceptions() + 
			" cubeRefreshCompleted: " + this.getCubeRefreshCompleted() + 
			" createSecurityFiltersRequested: " + this.getSecurityFilterCreationRequested() + 
			" createSecurityFiltersExceptions: " + this.getSecurityFilterCreationExceptions() + 
			" createSecurityFiltersComplete: " + this.getSecurityFilterCreationCompleted() + 
			" records read: " + this.getRecordsRead() + 
			", records rejected: " + this.getRecordsRejected() + 
			", records Processed: " + this.getRecordsProcessed() + 
			", end of input file reached: " + this.endOfInputFileReached() + 
			", export records written: " + this.getExportRecordsWritten() + 
			", attribute dimension invalid: " + this.attributeDimensionInvalid() + 
			", valid command arguments: " + this.validCommandArguments() + 
			", data export files written: " + this.getDataExportFilesWritten() + 
			", data export records written: " + this.getDataExportRecordsWritten() + 
			", data export records read: " + this.getDataExportRecordsRead() + 
			", data export first file written: " + this.getDataExportFirstFileWritten() + 
			", data export last file written: " + this.getDataExportLastFileWritten()); 

		if (this.statusRecords != null)
		{
			for (HspOutlineLoadStatusRecord rec : this.statusRecords)
			{
				// Each record is appended using its own string form with no separator, and a null
				// entry appends the text null.
				result.append(rec);
			}
		}
		return result.toString();
	}
}
