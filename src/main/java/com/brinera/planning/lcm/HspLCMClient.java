/*
 * Runs one LCM migration. execute checks that the contents path exists and, when
 * explodeCompressedContents is set, unzips a .zip contents file into a temporary directory. It
 * then passes the MDF path, the resolved contents path and the SSO token to LCMClient.execute, and
 * logs the handle's status and the elapsed time. The finally block in execute removes any
 * temporary directory made by explodeCompressedContents, whether the LCM call succeeds or throws.
 * The constructors set all the fields, which execute and validateParameters then only read.
 */
package com.brinera.planning.lcm;

import com.brinera.lcm.clu.LCMClient;
import com.brinera.lcm.clu.LCMHandle;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.lcm.zip.ZipHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * Client class to handle LCM requests for migrating Hyperion Planning Project.  
 * 
 *
 */
public class HspLCMClient {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);
	
	private String mdfFilePath = null;
	
	private String contentsFilePath = null;
	
	private String sso_token = null;
	
	/**
	 * When true, only a regular file with a .zip extension is unzipped before the call;
	 * directories and other files are used as given.
	 */
	private boolean explodeCompressedContents = false;

	
	public HspLCMClient(String sso_token, String mdfFilePath, String contentsFilePath) {
		this.sso_token = sso_token;
		this.mdfFilePath = mdfFilePath;
		this.contentsFilePath = contentsFilePath;
	}
	
	public HspLCMClient(String sso_token, String mdfFilePath, String contentsFilePath, boolean explodeCompressedContents) {
		this(sso_token, mdfFilePath, contentsFilePath);
		this.explodeCompressedContents = explodeCompressedContents;
	}

	/**
	 * Exceptions from validation, unzipping or the LCM call reach the caller after the finally
	 * block has run. The returned handle is used only for logging.
	 */
	public void execute() {
		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
		LCMHandle lcmHandle = null;
		// Declared before the try so the finally block can inspect whatever this variable ends up
		// pointing to, even if validation or unzipping throws.
		File actualContentFile = null;
		try {
			timer.startTimer();			
			logger.fine("application migration started...");
			this.validateParameters();
			actualContentFile = new File(this.contentsFilePath);
			
			if(this.explodeCompressedContents) {
				actualContentFile = this.explodeCompressedContents(actualContentFile);
			}
						
			lcmHandle = LCMClient.execute(this.mdfFilePath, actualContentFile.getAbsolutePath(), this.sso_token);			
		}
		finally {
			//remove the temporary uncompressed directory
	        if (this.explodeCompressedContents && actualContentFile != null && actualContentFile.isDirectory()
	        		&& !actualContentFile.equals(new File(this.contentsFilePath))) {
	        	// A contents path that was already a directory equals the original File and is
	        	// skipped here, so only a directory produced by unzipping is ever deleted.
	        	logger.fine("attemting to delete the temporary uncompressed directory - {0}", actualContentFile.getAbsolutePath());
				// A cleanup failure is only logged, so it cannot replace an exception already
				// leaving the try block.
				try{
					FileUtils.deleteDirectory(actualContentFile);
				}
				catch(Exception e) {
					logger.fine("unable to clean the temporary directory...{0}, Error: {1}", actualContentFile.getAbsolutePath(), e.getLocalizedMessage());
				}
	        }
			
			// lcmHandle is still null when any step before or inside LCMClient.execute threw.
			if (lcmHandle !=null) {
				logger.fine("appliation migration status...{0}", lcmHandle.getStatus());
			}
			logger.fine("...appliation migration done, time taken is (ms): {0}", timer.stopTimer());
		}
	}


	/**
	 * Passes only when contentsFilePath is non-null and names an existing file or directory. A
	 * null or missing path is logged and thrown as HspRuntimeException with the path under the LOC
	 * property.
	 */
	private void validateParameters() {
		logger.fine("validating input parameters...");
		
		logger.fine("using MDF file ({0})", this.mdfFilePath);
		logger.fine("using contents Path ({0})", this.contentsFilePath);

		File contentsFile = this.contentsFilePath == null ? null : new File(this.contentsFilePath);
		if (contentsFile != null && contentsFile.exists()) {
			return;
		}
		
		logger.info("HSP-42003", HspUtils.nullToEmpty(this.contentsFilePath));
		Properties props = new Properties();
		props.setProperty("LOC", HspUtils.nullToEmpty(this.contentsFilePath));
		throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_CONTENT_LOC_NOT_FOUND", props);
	}
	
	
	//helper methods

	/***
	 * This will uncompress the .zip contents file into a temporary directory and return the uncompressed file directory as the new file.
	 * @param contentsFile
	 */
	private File explodeCompressedContents(File contentsFile) {		
		//always uncompress zip file to a temporary directory
		if(contentsFile != null && contentsFile.isFile() && ".zip".equalsIgnoreCase(LCMUtil.getFileExtension(contentsFile.getAbsolutePath()))) {
			// Reached only for an existing regular file whose extension matches .zip in any case,
			// e.g. DATA.ZIP; a directory or a .xml file goes straight to the return unchanged.
			File tempContentsFile = LCMUtil.createTempDir("HSPLCM_");
			logger.fine("temporary uncompressed directory - {0}", tempContentsFile.getAbsolutePath());
			logger.fine("unzipping compressed file - {0}", contentsFile.getAbsolutePath());
			try {
				ZipHelper.unzip(contentsFile, tempContentsFile.getAbsolutePath());
			}
			catch (RuntimeException e) {
				// The partly filled temp directory is removed here because execute never sees it:
				// when this throws, actualContentFile there still points at the zip.
				FileUtils.deleteQuietly(tempContentsFile);
				throw e;
			}
			logger.fine("unzipping completed at location - {0}", tempContentsFile.getAbsolutePath());
			contentsFile = tempContentsFile;
		}
		return contentsFile;
	}
}
