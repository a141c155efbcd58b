/*
 * Locates the Essbase runtime client directory and prepares the process for it. Loading the class
 * logs java.library.path and loads one of three native libraries, checked in the order ADM mode,
 * ERPI mode, then default. init() resolves the runtime directory through getArborPath, asks native
 * code to add its bin folder to PATH, and passes the directory to HspEssbaseMainAPI.EssSetPath.
 * The initialized flag, guarded by the class lock, makes init do this work once unless an attempt
 * fails.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;

public class HspEssbaseEnv {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.OLAP);

	static {
		// Print the java library path
		String libPath = System
				.getProperty("java.library.path");
		if (libPath != null) {
			logger.info("HSP-00005", libPath);
		}

		// ADM mode is tested first, so if both modes report true the ADM library is loaded.
		if (HspUtils.isAdmMode()) {
			logger.info("HSP-00006");
			System.loadLibrary("HspEssbaseEnvAdm");
		} else if (HspUtils.isERPIMode()) {
			logger.finer("Loading Library for ERPI layer: HspEssbaseEnvErpi...");
			System.loadLibrary("HspEssbaseEnvErpi");
		} else {
			System.loadLibrary("HspEssbaseEnv");
		}
	}

	static native String getEnv(final String name);

	static native String setEnv(final String name, final String value);

	private static native void addEssRTCtoPath(final String path);

	static String getArborPath() {
		final String datamodel = System
				.getProperty("com.brinera.planning.datamodel");
		if (datamodel != null) {
			if (datamodel.length() > 0) {
				// This is a trimmed exact match: " 64 " selects the 64-bit runtime folder, while
				// "32" or "640" only logs; an empty property logs nothing.
				if (datamodel.trim().compareTo("64") == 0) {
					// The reassignment is static, so it stays in effect for every later call in
					// this JVM.
					HspEssbaseEnv.commonRTC = HspEssbaseEnv.commonRTC64;
					logger.info("HSP-00007");
				} else {
					logger.info("HSP-00012");
				}
			}
		}
		String arborPath = System.getProperty("com.brinera.planning.ARBORPATH");

		// A non-empty ARBORPATH property is returned verbatim; otherwise the path is built from
		// the EPM home, falling back to the HYPERION_HOME environment variable.
		if (arborPath == null || arborPath.length() == 0) {
			String esshome = HspUtils.getEPMOracleHomeLocation();
			if (esshome == null || esshome.length() == 0) {
				esshome = HspEssbaseEnv
						.getEnv("HYPERION_HOME");
			} else {
				logger.info("HSP-00010", esshome);
			}
			if (esshome == null) {
				throw new IllegalStateException(
						"Environment variable HYPERION_HOME must be defined.");
			}

			esshome = esshome.trim();
			if (esshome.length() == 0) {
				throw new IllegalStateException(
						"Environment variable HYPERION_HOME can not be empty.");
			}

			if (esshome.charAt(esshome.length() - 1) != HspEssbaseEnv.separator) {
				esshome = esshome + HspEssbaseEnv.separator;
			}
			arborPath = esshome + HspEssbaseEnv.commonRTC;
		} else {
			logger.info("HSP-00011", arborPath);
		}

		return arborPath;
	}

	private static boolean initialized = false;

	private static String PATH = "PATH";
	/**
	 * These initializers run after the static block above, which does not read them.
	 */
	private static char separator = File.separatorChar;
	private static String commonRTC = "common/EssbaseRTC/11.1.2.0".replace('/',
			HspEssbaseEnv.separator);
	private static String commonRTC64 = "common/EssbaseRTC-64/11.1.2.0".replace(
			'/', HspEssbaseEnv.separator);

	public static synchronized void init() {
		if (!initialized) {
			// The flag is set before the work so that a reentrant call from the same thread
			// returns at once; the catch below clears it on failure.
			initialized = true;
			try {
				final String arborPath = HspEssbaseEnv.getArborPath();

				try {
					String pathEnv = HspEssbaseEnv.getEnv(HspEssbaseEnv.PATH);
					HspEssbaseEnv.addEssRTCtoPath(arborPath
							+ HspEssbaseEnv.separator + "bin");
					pathEnv = HspEssbaseEnv.getEnv(HspEssbaseEnv.PATH);
					if (logger.isLogFineEnabled()) {
						logger.info("HSP-00008", pathEnv);
					}
				} catch (final UnsupportedOperationException usoE) {
					// We ignore this error.
				}
				// This is reached even when PATH could not be changed, because
				// UnsupportedOperationException from the native calls is swallowed.
				logger.info("HSP-00009", arborPath);
				HspEssbaseMainAPI.EssSetPath(arborPath);
			} catch (final Throwable t) {// all other errors throwables and even
											// errors
				logger.fine(t);
				// reset flag so initialization can be attempted on subsequent
				// use
				initialized = false;
				// Any failure, including IllegalStateException from getArborPath or a library load
				// error, surfaces as this runtime exception, and its cause is only logged at fine
				// level.
				throw new HspRuntimeException("MSG_ESSBASE_RTC_INIT_FAILED");
			}
		}
	}

}
