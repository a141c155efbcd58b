/*
 * Collects outline verification failures for one run: a global error word plus up to 100
 * per-member Error entries. Entries come either from bitmask words, split into one entry per set
 * bit, or from single numeric codes. getLocalizedMessage turns each entry into a localized line
 * through the message resources and wraps them in one summary message. Once the cap is hit,
 * further entries are dropped, and the add methods return false so callers can stop early.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspException;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class HspVerifyOutlineException extends HspException {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger( HspLogComponent.OLAP );

	private static final String RESOURCE_FILE_NOT_FOUND = "Unable load the resource files.";
	
	/**
	 * Hard cap on stored entries. Both addError forms stop adding at this size.
	 */
	private static final int MAX_NUM_ERRORS = 100;
	
	/**
	 * Compared against flagValue, the 1-based bit position, so an entry at position 32 is never
	 * stored and does not count toward the cap.
	 */
	private static final int ERR_CHECK_ERROR_2 = 0x20;
	
	/**
	 * containsErrors ignores global error bits outside this mask.
	 */
	private static final int ESS_OUTERROR_ERRORMASK = 0xCFDFFFFF;

	private int globalErrors;
	private List errorList;
	/**
	 * Sticky flag. It is set when an add is refused at the cap and is never cleared.
	 */
	private boolean maxErrorsReached;

	public HspVerifyOutlineException(int globalErrors) {
		super((String) null);
		this.setGlobalErrors(globalErrors);
		errorList = new ArrayList();
	}

	public HspVerifyOutlineException(int globalErrors, int numErrors) {
		super((String) null);
		this.setGlobalErrors(globalErrors);
		// The initial capacity is bounded by the cap, e.g. numErrors 250 gives capacity 100.
		errorList = new ArrayList(Math.min(numErrors, MAX_NUM_ERRORS));
	}

	public int getGlobalErrors() {
		return globalErrors;
	}

	public void setGlobalErrors(int globalErrors) {
		this.globalErrors = globalErrors;
	}

	/**
	 * errors1 is recorded with offset 1 and errors2 with offset 2. The offset becomes the leading
	 * digit of the resource key built in Error.toString.
	 */
	public boolean addErrors(String memberName, int errors1, int errors2) {
		addBitmaskErrors(memberName, 1, errors1);
		addBitmaskErrors(memberName, 2, errors2);
		return !maxErrorsReached;
	}

	private void addBitmaskErrors(String memberName, int errorOffset,
			int errors) {	
		// Each set bit i is reported as flagValue i + 1, e.g. errors 0x5 yields flags 1 and 3.
		for (int i = 0; i < Integer.SIZE; ++i) {
			if ((errors & (0x01 << i)) > 0) {
				addError(memberName, errorOffset, i + 1);
			}
		}
	}

	/**
	 * When the list is full, the entry is not added and the flag is set instead. The 101st entry
	 * therefore returns false.
	 */
	public boolean addError(String memberName, int errorOffset, int flagValue) {
		if( flagValue != ERR_CHECK_ERROR_2 ) {
			if (errorList.size() < MAX_NUM_ERRORS) {
				errorList.add(new Error(memberName, errorOffset, flagValue));
			} else {
				maxErrorsReached = true;
			}
		}
		return !maxErrorsReached;
	}

	/**
	 * Code entries skip the 0x20 filter but share the same cap and flag.
	 */
	public boolean addError(String memberName, int errorNumber) {
		if (errorList.size() < MAX_NUM_ERRORS) {
			errorList.add(new Error(memberName, errorNumber));
		} else {
			maxErrorsReached = true;
		}
		return !maxErrorsReached;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller affect this exception.
	 */
	public List getErrorList() {
		return errorList;
	}

	public boolean isMaxErrorsReached() {
		return maxErrorsReached;
	}

	public String getMessage() {
		return getLocalizedMessage(new Locale[]{ Locale.ENGLISH });
	} 

	/**
	 * If no message resources load for the locales, a fixed English string is returned. Otherwise
	 * each entry becomes a tab-prefixed line, and the joined text fills the ERRORS placeholder.
	 */
	public String getLocalizedMessage(Locale[] ips_UserLocale) {
		HspBaseMsgs hspMsgs = HspMsgsLoader.getHspMsgs(ips_UserLocale);

		if (hspMsgs == null) {
			return RESOURCE_FILE_NOT_FOUND;
		}
		
		// put together all the individual verify errors into one string
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.errorList.size(); ++i) {
			Error error = (Error)this.errorList.get(i);
			if (error != null) {
				sb.append("\t").append(error.toString(hspMsgs)).append("\n");
			}
		}
		
		Properties props = new Properties();
		props.put("ERRORS", sb.toString());
		return HspUtils.replaceQuotedKeys(hspMsgs.MSG_VERIFY_FAILED_WITH_FOLLOWING_ERRORS,
				"%", props, true);
	}
	
	/**
	 * True if any entry was stored, or if the global word has a bit inside ESS_OUTERROR_ERRORMASK.
	 */
	public boolean containsErrors() {
		return (this.getErrorList().size() > 0)|| ((this.getGlobalErrors() & ESS_OUTERROR_ERRORMASK) != 0) ;
	}

	/**
	 * One verification failure for a member. It is either a bit position with an offset
	 * (TYPE_BITMASK) or a plain error number (TYPE_ERRORCODE), depending on the constructor used.
	 */
	public static class Error implements Serializable {

		private final String memberName;
		private final int errorOffset;
		private final int error;
		private final int errorType;

		private static final int TYPE_BITMASK = 0;
		private static final int TYPE_ERRORCODE = 1;

		public Error(String memberName, int errorOffset, int error) {
			this.memberName = memberName;
			this.errorOffset = errorOffset;
			this.error = error;
			this.errorType = TYPE_BITMASK;
		}

		public Error(String memberName, int errorNumber) {
			this.memberName = memberName;
			this.errorOffset = 0;
			this.error = errorNumber;
			this.errorType = TYPE_ERRORCODE;
		}

		public String getMemberName() {
			return memberName;
		}

		public int getErrorOffset() {
			return errorOffset;
		}

		public int getError() {
			return error;
		}

		public String toString(HspBaseMsgs hspMsgs) {
					
	
			// Essbase error codes are padded with zeros.
			String errMsg = "Unknown Error";
			if( this.errorType == TYPE_BITMASK ) {
				
				
				if( hspMsgs == null ) {
					hspMsgs = HspMsgsLoader.getDefaultHspMsgs();
				}
				// Note that the error itself is a bitmask, so the POSITION
				// of the error
				// in the errors vector must be used to compute the value of
				// the bit.
				int errorMask = 1 << (getError() - 1);
				
				StringBuffer resourceBuffer = new StringBuffer();
				resourceBuffer.append( Integer.toHexString(errorMask) );
				while( resourceBuffer.length() < 8 ) resourceBuffer.insert(0,"0");
				resourceBuffer.insert(0,getErrorOffset());
				
				String errorCode = resourceBuffer.toString();
				Properties props = new Properties();

				// The prefix is inserted only after errorCode is captured, so ERROR_CODE holds the
				// bare code without "MSG_OTL_ERROR_".
				resourceBuffer.insert(0,"MSG_OTL_ERROR_");
				String resourceKey = resourceBuffer.toString();
				props.setProperty("ERROR_CODE", errorCode);

				props.setProperty("MEMBER_NAME", getMemberName());
				// Grab the real message from the mapping
				String innerMessage = hspMsgs.getResource(resourceKey,true);
				// A resource that comes back null or equal to its own key counts as missing. The
				// generic unknown-error text is then filled with ERROR_CODE and MEMBER_NAME
				// instead.
				if( innerMessage == null || innerMessage.equals( resourceKey ) ) {
					// Get the unknown message from resource file
					innerMessage = HspUtils.replaceQuotedKeys(hspMsgs.MSG_OTL_ERROR_UNKNOWN, "%", props, true);
				}
				props.setProperty("ERROR_MSG", innerMessage);
				
				errMsg = HspUtils.replaceQuotedKeys(hspMsgs.MSG_OTL_BASE_ERROR, "%", props, true);
			}
			else if( this.errorType == TYPE_ERRORCODE ) {
				if( hspMsgs == null ) {
					hspMsgs = HspMsgsLoader.getDefaultHspMsgs();
				}
				// The message comes from an EssbaseException built from the number. A null message
				// becomes an empty string.
				EssbaseException e = new EssbaseException(error);
				
				Properties props = new Properties();
				props.setProperty("ERROR_CODE", Integer.toString(error));
				
				props.setProperty("MEMBER_NAME", getMemberName());
				props.setProperty("ERROR_MSG",  HspUtils.nullToEmpty(e.getMessage()));
				
				errMsg = HspUtils.replaceQuotedKeys(hspMsgs.MSG_OTL_FORMULA_ERROR, "%", props, true);
			}

			return errMsg;
		}

		/**
		 * Passes null so the default message resources are loaded.
		 */
		public String toString() {
			return this.toString(null);
		}

	}
}
