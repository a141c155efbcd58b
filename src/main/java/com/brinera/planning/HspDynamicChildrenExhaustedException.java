package com.brinera.planning;

import java.util.Properties;

/**
 * HspDynamicChildrenExhaustedException is thrown when no more dynamic
 * members are available in Essbase.
 */
public class HspDynamicChildrenExhaustedException extends HspException {
	
	// Constants
	
	/** Resource key of this Exception */
	private static final String defaultResKey = "MSG_NO_MORE_DYNAMIC_MBRS_IN_ESSBASE";
	
	//---

	// Constructors
	
	/**
	 * Constructor
	 * @param properties
	 * @param cause
	 */
	public HspDynamicChildrenExhaustedException(
		Properties properties,
		Throwable cause) {
		
		// Every constructor except the boolean one ends here, so they all share one resource key.
		// Properties and cause may both be null.
		super(defaultResKey, properties, cause);
	}
	
	//---
	
	/**
	 * Constructor
	 * @param cause
	 */
	public HspDynamicChildrenExhaustedException(Throwable cause) {
		this(null, cause);
	}
	
	//---
	
	/**
	 * Constructor
	 * @param properties
	 */
	public HspDynamicChildrenExhaustedException(Properties properties) {
		this(properties, null);
	}
	
	//---
	
	/**
	 * Constructor
	 * @param log
	 */
	public HspDynamicChildrenExhaustedException(boolean log) {
		// This constructor takes a log flag instead of properties and a cause.
		super(defaultResKey, log);
	}
	
	//---
	
	/**
	 * Constructor.
	 */
	public HspDynamicChildrenExhaustedException() {
		this(null, null);
	}
}
