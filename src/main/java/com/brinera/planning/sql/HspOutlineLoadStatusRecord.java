/*
 * Describes one message logged during an outline load: its type code, category, text, the index
 * and raw text of the input record it concerns, an optional Throwable and the time it was created.
 * Both argument constructors stamp the time and differ only in whether they store a Throwable; the
 * no-argument constructor leaves time null and type 0. Helper methods turn the type and category
 * codes into display labels, and a static helper formats a member error from its code, name and
 * record. The load id doubles as the cache id.
 */
package com.brinera.planning.sql;

import com.brinera.planning.olap.HspMbrError;

import java.sql.Timestamp;
import java.util.Date;

public class HspOutlineLoadStatusRecord extends ReadOnlyCachedObject
{
	/**
	 * A record built with the no-argument constructor reads as load 0, record 0 and index -1, with
	 * message type 0, which matches none of the TYPE constants.
	 */
	public int loadId = 0;
	public int recordId = 0;
	public Timestamp time = null;
	public int msgType = 0;
	public int msgCategory;
	public String msgText = null;
	public int recIndex = -1;
	public String inputRec = null;
	public Throwable throwable;

	/**
	* Construct an HspOutlineLoadStatusRecord
	*/
	public HspOutlineLoadStatusRecord()
	{}

	/**
	* Construct an HspOutlineLoadStatusRecord
	*/
	public HspOutlineLoadStatusRecord
	(
		int messageType,
		int messageCategory,
		String message,
		int dataRecordIndex,
		String rawDataRecord
	)
	{
		this.time = new Timestamp((new Date()).getTime());
		this.msgType = messageType;
		this.msgCategory = messageCategory;
		this.msgText = message;
		this.recIndex = dataRecordIndex;
		this.inputRec = rawDataRecord;
	}

	/**
	* Construct an HspOutlineLoadStatusRecord that carries a Throwable
	*/
	public HspOutlineLoadStatusRecord
	(
		int messageType,
		int messageCategory,
		String message,
		int dataRecordIndex,
		String rawDataRecord,
		Throwable throwable
	)
	{
		this.time = new Timestamp((new Date()).getTime());
		this.msgType = messageType;
		this.msgCategory = messageCategory;
		this.msgText = message;
		this.recIndex = dataRecordIndex;
		this.inputRec = rawDataRecord;
		this.throwable = throwable;
	}

	/**
	 * Type codes held in msgType. The status object treats 1 and 2 as errors and 3 as a warning.
	 */
	final static public int TYPE_INCIDENT_ERROR = 1;
	final static public int TYPE_ERROR = 2;
	final static public int TYPE_WARNING = 3;
	final static public int TYPE_CONFIG = 4;
	final static public int TYPE_INFO = 5;
	final static public int TYPE_FINE = 6;
	final static public int TYPE_FINER = 7;
	final static public int TYPE_FINEST = 8;

	/**
	 * Category codes held in msgCategory. The status object looks for CATEGORY_THROWABLE_THROWN
	 * when rethrowing and for CATEGORY_SUMMATION when finding the summary record.
	 */
	public static final int CATEGORY_UNCLASSIFIED = 0;
	public static final int CATEGORY_PLANNING_LOGON = 1;
	public static final int CATEGORY_INVALID_SWITCH = 2;
	public static final int CATEGORY_INVALID_SWITCH_ARGUMENT = 3;
	public static final int CATEGORY_MISSING_CONFLICTING_SWITCH = 4;
	public static final int CATEGORY_IGNORED_SWITCH = 5;
	public static final int CATEGORY_OVERRIDING_SWITCH = 6;
	public static final int CATEGORY_ARGUMENT_PARSING = 7;
	public static final int CATEGORY_MEMBER_DIM_RETRIEVAL = 8;
	public static final int CATEGORY_EXTERNAL_METHOD = 9;
	public static final int CATEGORY_RDB_CONNECTION = 10;
	public static final int CATEGORY_RDB_SQL = 11;
	public static final int CATEGORY_UNSUPPORTED_OPERATION = 12;
	public static final int CATEGORY_FILE_IO = 13;
	public static final int CATEGORY_STREAM_IO = 14;
	public static final int CATEGORY_INVALID_HEADER = 15;
	public static final int CATEGORY_DIMENSION_CREATION = 16;
	public static final int CATEGORY_DATA_RECORD = 17;
	public static final int CATEGORY_INVALID_FIELD_VALUE = 18;
	public static final int CATEGORY_GENERAL_INFO = 19;
	public static final int CATEGORY_IMPORT_FAILED = 20;
	public static final int CATEGORY_EXPORT_FAILED = 21;
	public static final int CATEGORY_THROWABLE_THROWN = 22;
	public static final int CATEGORY_ESSIMPORT_MBRERROR = 23;
	public static final int CATEGORY_SUMMATION = 24;

	/**
	 * Member error codes compared against HspMbrError.getErrorType in getEssImportMbrErrorMessage.
	 */
	public static final int ESS_MBRERR_BADDIM     = 3301;
	public static final int ESS_MBRERR_BADGEN     = 3302;
	public static final int ESS_MBRERR_UNKNOWN    = 3303;
	public static final int ESS_MBRERR_BADACCESS  = 3304;
	public static final int ESS_MBRERR_BADSYNTAX  = 3305;

	@Override
	public String getName() 
	{
		return null;
	}

	@Override
	public int getIdForCache() 
	{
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
	
	/**
	 * Writing the cache id writes the load id, so the two can never differ.
	 */
	@Override
	public void setIdForCache(int idForCache) 
	{
		this.setLoadId(idForCache);
	}
	
	public int getLoadId()
	{
		return this.loadId;
	}
	
	public void setLoadId(int val)
	{
		this.loadId = val;
	}

	public int getRecordId()
	{
		return this.recordId;
	}

	public void setRecordId(int val)
	{
		this.recordId = val;
	}
	
	/**
	 * Builds a new Date from time; only the argument constructors set time, so a record made with
	 * the no-argument constructor holds no time here unless the public field is assigned.
	 */
	public Date getTime()
	{
		return new Date(this.time.getTime());
	}
	
	public Timestamp getTimeAsTimestamp()
	{
		return this.time;
	}
	
	public int getMessageType()
	{
		return this.msgType;
	}

	/**
	 * Only three of the eight type codes have labels; incident error, config and the fine levels
	 * all give "Unknown Type".
	 */
	public String getMessageTypeAsString()
	{
		switch(msgType)
		{
			case TYPE_ERROR:
				return "Error";
			case TYPE_INFO:
				return "Info";
			case TYPE_WARNING:
				return "Warning";
			default:
				return "Unknown Type";
		}
	}
	
	public int getMessageCategory()
	{
		return this.msgCategory;
	}
	
	/**
	 * CATEGORY_UNCLASSIFIED has no case of its own and falls to the default "Unclassified" label,
	 * as does any code outside 1 to 24.
	 */
	public String getMessageCategoryAsString()
	{
		switch(this.msgCategory)
		{
			case CATEGORY_PLANNING_LOGON :
				return "Logon";
			case CATEGORY_INVALID_SWITCH :
				return "Invalid switch";
			case CATEGORY_INVALID_SWITCH_ARGUMENT :
				return "Invalid switch argument";
			case CATEGORY_MISSING_CONFLICTING_SWITCH :
				return "Conflicting or missing switch";
			case CATEGORY_IGNORED_SWITCH :
				return "Switch ignored";
			case CATEGORY_OVERRIDING_SWITCH :
				return "Overriding switch";
			case CATEGORY_ARGUMENT_PARSING :
				return "Argument parsing";
			case CATEGORY_MEMBER_DIM_RETRIEVAL :
				return "Dimension, member, or cube retrieval";
			case CATEGORY_EXTERNAL_METHOD :
				return "External method";
			case CATEGORY_RDB_CONNECTION :
				return "RDB Connection";
			case CATEGORY_RDB_SQL :
				return "RDB SQL";
			case CATEGORY_UNSUPPORTED_OPERATION :
				return "Unsupported operation";
			case CATEGORY_FILE_IO :
				return "File I/O";
			case CATEGORY_STREAM_IO :
				return "Stream I/O";
			case CATEGORY_INVALID_HEADER :
				return "Invalid header";
			case CATEGORY_DIMENSION_CREATION :
				return "Dimension creation";
			case CATEGORY_DATA_RECORD :
				return "Data record";
			case CATEGORY_INVALID_FIELD_VALUE :
				return "Invalid field value";
			case CATEGORY_GENERAL_INFO :
				return "General information";
			case CATEGORY_IMPORT_FAILED :
				return "Import operation failed";
			case CATEGORY_EXPORT_FAILED :
				return "Export operation failed";
			case CATEGORY_THROWABLE_THROWN :
				return "Exception occurred" ;
			case CATEGORY_ESSIMPORT_MBRERROR :
				return "EssImport Member Error";
			case CATEGORY_SUMMATION :
				return "Summation message";
			default :
				return "Unclassified";
		}
	}
	
	/**
	 * Chooses the text by error code. The bad-column, not-found and syntax branches quote the
	 * member name only when it is non-null, every branch except the access code prints the code,
	 * and every branch appends the record only when it is non-null. Example: code 3301 with name
	 * Q1 and no record gives: Member "Q1" in bad column for dimension. Error code: 3301.
	 */
	public static String getEssImportMbrErrorMessage
	(
		HspMbrError mbrErr
	)
	{
		switch(mbrErr.getErrorType())
		{
			case ESS_MBRERR_BADDIM:
				return 
					"Member " + 
					(mbrErr.getName() != null ?
					"\"" + mbrErr.getName() + "\" " :
					"") + 
					"in bad column for dimension." + 
					" Error code: " + mbrErr.getErrorType() +
					(mbrErr.getRecord() != null ?
					" Record: " + mbrErr.getRecord() :
					"");
			case ESS_MBRERR_BADGEN :
				return 
					"Member " + 
					(mbrErr.getName() != null ?
					"\"" + mbrErr.getName() + "\" " :
					"") + 
					"in bad column for generation." + 
					" Error code: " + mbrErr.getErrorType() +
					(mbrErr.getRecord() != null ?
					" Record: " + mbrErr.getRecord() :
					"");
			case ESS_MBRERR_UNKNOWN :
				return 
					"Member " + 
					(mbrErr.getName() != null ?
					"\"" + mbrErr.getName() + "\" " :
					"") + 
					"not found in Essbase database." + 
					" Error code: " + mbrErr.getErrorType() +
					(mbrErr.getRecord() != null ?
					" Record: " + mbrErr.getRecord() :
					"");
			case ESS_MBRERR_BADACCESS :
				return 
					"Insufficient access to store Essbasae data." +
					(mbrErr.getRecord() != null ?
					" Record: " + mbrErr.getRecord() :
					"");
			case ESS_MBRERR_BADSYNTAX :
				return 
					"Incorrect syntax for member " + 
					(mbrErr.getName() != null ?
					"\"" + mbrErr.getName() + "\"" :
					"") + 
					" Error code: " + mbrErr.getErrorType() +
					(mbrErr.getRecord() != null ?
					" Record: " + mbrErr.getRecord() :
					"");
		}
		// Every case in the switch returns, so this line runs only for a code matching none of the
		// five constants. Example: code 42 with record r gives "Unknown error code 42 Record: r".
		return 
			"Unknown error code " + mbrErr.getErrorType() +
			(mbrErr.getRecord() != null ?
			" Record: " + mbrErr.getRecord() :
			"");
	}
	
	public String getMessage()
	{
		return this.msgText;
	}
	
	public int getDataRecordIndex()
	{
		return this.recIndex;
	}
	
	public String getRawDataRecord()
	{
		return this.inputRec;
	}
	
	/**
	 * Null unless the six-argument constructor was used or the public field was assigned directly.
	 */
	public Throwable getThrowable()
	{
		return this.throwable;
	}
}
