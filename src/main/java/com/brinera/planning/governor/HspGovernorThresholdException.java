/*
 * Runtime error for an exceeded governor threshold. It is flagged not to be logged, reports its
 * message in English, and returns through getHealtCheckCriteria the criteria stored under
 * CHECK_CRITERIA in its arguments.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspRuntimeException;

import java.util.Locale;
import java.util.Properties;

public class HspGovernorThresholdException extends HspRuntimeException {
	private static final String defaultResKey = "MSG_GOVERNOR_THRESHOLD_EXCEEDED";
	public HspGovernorThresholdException(final String resourceKey,final Properties properties) {
		super(resourceKey,properties);
		this.setShouldBeLogged(false);
	}
	public HspGovernorThresholdException(final  Properties properties) {
		this(defaultResKey,properties);
	}
	@Override
	public String getMessage() {	
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
	
	public HspHealthCheckCriteria getHealtCheckCriteria() {
		// The cast assumes the stored value is an HspHealthCheckCriteria, as
		// HspFormGridGovernor.analyze puts it.
		return (HspHealthCheckCriteria) this.getArgs().get("CHECK_CRITERIA");		
	}

}
