/*
 * Native bindings for running MaxL statements, loading one of three libraries at class load by ADM
 * mode, then ERPI mode, then default. The session object from EssMAXLSessionCreate is passed to
 * EssMAXLExec and then to EssMAXLGetResults.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

public final class HspEssbaseMAXLAPI
{
	private static final HspODLLogger logger	= HspODLLogger.getLogger( HspLogComponent.OLAP );
	static {
		if ( HspUtils.isAdmMode() ) {
			logger.info( "Loading Library for ADM layer: HspEssbaseMAXLAPIAdm..." );
			System.loadLibrary( "HspEssbaseMAXLAPIAdm" );
		} else if ( HspUtils.isERPIMode() ) {
			logger.finer( "Loading Library for ERPI layer: HspEssbaseMAXLAPIErpi..." );
			System.loadLibrary( "HspEssbaseMAXLAPIErpi" );
		} else {
			logger.info( "Loading Library HspEssbaseMAXLAPI..." );
			System.loadLibrary( "HspEssbaseMAXLAPI" );
		}
	}

	public static native void EssMAXLInit() throws EssbaseException;


	/**
	 * This is the only synchronized entry, so session creation is serialized on the class object
	 * while the execution and result calls are not.
	 */
	public synchronized native static HspMAXLSession EssMAXLSessionCreate(final String server, final String user, final String password) throws EssbaseException;


	public native static long EssMAXLExec(final HspMAXLSession MAXLSession, final String statement) throws EssbaseException;


	public native static HspMAXLResult EssMAXLGetResults(final HspMAXLSession MAXLSession) throws EssbaseException;


	public native static void EssMAXLTerm() throws EssbaseException;
}
