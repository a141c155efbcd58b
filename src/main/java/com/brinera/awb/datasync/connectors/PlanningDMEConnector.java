/*
 * Connects a data-sync client to a Planning server over HTTP. doConnect reads the application name
 * and data source from the product URL's query string and opens a temporary error log. After that,
 * doQuery and doSubmit each spool the caller's stream through a gzip temp file and POST it with a
 * set of Interop headers. The response body is wrapped in a ResultStream that also writes to the
 * log file, and getCompletionStatus reads its status afterward. A synchronized state field makes
 * the public operations reject new requests while one is RUNNING, and waitForFinish waits on that
 * field, optionally cancelling; doDisconnect clears the session so another doConnect can follow.
 */
package com.brinera.awb.datasync.connectors;

import com.brinera.awb.datasync.connectors.common.ByteCountOutputStream;
import com.brinera.awb.datasync.connectors.common.ResultStream;
import com.brinera.awb.datasync.connectors.common.Utils;
import com.brinera.awb.datasync.connectors.common.WebUtils;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Holds one session at a time: userToken being non-null means connected, and the request-scoped
 * fields post, resultStream and currentDataStream are reset at the start of each doQuery or
 * doSubmit.
 */
public class PlanningDMEConnector implements IDMEConnector
{
    /**
     * Shared by every instance; the name is the fixed prefix followed by this class's fully
     * qualified name.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger("oracle.EPMASYNC.PROD_CONN." + PlanningDMEConnector.class.getName());

    /**
     * Used unchanged as the target of every POST, so the query string parsed at connect time
     * travels with each request.
     */
    private String productURL;
    private String userToken;
    private Locale locale;

    // Following are Request properties that can be set before each query/submit call
    private boolean scanOnly = false;
    /**
     * Only consulted in doConnect for the temp folder that holds the error log; it may be null, in
     * which case the default temp directory is used.
     */
    private IDMEConnectorUtilities util; // Utilities provided by Callback
    private Properties props;

    /**
     * Request lifecycle values; only getState and setState touch the field, both synchronized, so
     * doQuery or doSubmit and a concurrent waitForFinish or cancel see a consistent value.
     */
    private static final int NOT_STARTED = 0;
    private static final int RUNNING = 1;
    private static final int CANCELED = 2;
    private static final int FINISHED = 3;

    // Operation state
    private int state = NOT_STARTED;
    /**
     * Set only for the duration of doSubmit so cancel can close the caller's stream from another
     * thread and stop the copy.
     */
    private InputStream currentDataStream;

    /**
     * Query-string parameter prefixes matched by parseProductUrl; the character right after the
     * prefix is skipped as the '='.
     */
    private static String PROJECT_NAME = "appName";
    private static String DATASOURCE_NAME = "appInstanceQualifier";

    private String dataSource;
    private String appName;

    /**
     * Sent as the Interop-Product header and used as the first part of getDataProviderErrorString.
     */
    private String productName = "HP";

    // Log file
    private File logFile = null;
    /**
     * Opened by doConnect over logFile and handed to each ResultStream, which writes log output
     * through it.
     */
    private OutputStream logFileStream = null;

    private static final String LOGFILE_ENCODING = "UTF-8";

    private String logFileURL = null;
    private ResultStream resultStream = null;

    /**
     * Kept as a field rather than a local so createLogFile can still reach the response body after
     * the request method returns or fails.
     */
    private PostMethod post = null;

    public PlanningDMEConnector()
    {
    }

    /**
     * Only stores the collaborators; it performs no connection work, so it must come before
     * doConnect for the temp folder to be taken from util.
     */
    public void initialize(Properties props, IDMEConnectorUtilities util)
    {
        this.util = util;
        this.props = props;

        logger.finer("Initializing PlanningDMEConnector with properties: {0}", props);
    }

    /**
     * Called by SDK to perform any intialization needed
     */
    public void doConnect(String urlProduct, String userToken) throws Exception
    {

        // A second doConnect without doDisconnect is rejected; every failure path below that has
        // already stored the token resets it, so a retry is not mistaken for a live session.
        if (this.userToken != null)
        {
            throw new AlreadyLoggedInException();
        }

        if (getState() == RUNNING)
        {
            IllegalStateException x = new IllegalStateException("Cannot proceed with this request while another request is still in progress.");

            logger.throwing(x);

            throw x;
        }

        productURL = urlProduct;

        if (productURL == null)
        {
            throw new IllegalArgumentException("productURL is null.");
        }

        this.userToken = userToken;

        if (this.userToken == null)
        {
            throw new IllegalArgumentException("userToken is null.");
        }

        // Fixed locale, which createPostMethod turns into LOCALE-* headers; Locale.ENGLISH has an
        // empty country and variant, so those headers go out empty.
        locale = Locale.ENGLISH;

        try
        {
            parseProductUrl();
        } catch (Exception ex)
        {
            // Undo the login so the connector stays disconnected if the URL lacks its required
            // parameters.
            this.userToken = null;
            throw ex;
        }

        String tempFolderName = null;
        File tempFolder = null;

        if (util != null)
        {
            tempFolderName = util.getTempFolderName();
        }

        if (tempFolderName != null)
        {
            tempFolder = new File(tempFolderName);
        }

        // With a null tempFolder, File.createTempFile uses the default temporary directory.
        logFile = File.createTempFile("HspConnectorError", ".log", tempFolder);

        if (logger.isLogFineEnabled())
        {
            logger.fine("Created LogFile {0}.", logFile.getAbsolutePath());
        }

        logFileStream = new BufferedOutputStream(new FileOutputStream(logFile));

        // In case the client is running on the same box as connector,
        // give them the location of the logfile.
        try
        {
            if (logFile != null)
            {
                logFileURL = logFile.toURL().toString();
            }
        } catch (Exception ex)
        {
            logger.fine("Error occurred when initializing the logFileURL", ex);
        }
    }

    /**
     * Splits the part after the first '?' on '&' and keeps each parameter that starts with a known
     * prefix, URL-decoding its value as UTF-8. For example,
     * "...DataSyncServlet?appName=Plan%201&appInstanceQualifier=ds1" gives appName "Plan 1" and
     * dataSource "ds1". Because matching uses startsWith, a parameter such as "appNameX=v" also
     * sets appName (to "v"), and a later match replaces an earlier one. Both values must end up
     * non-empty, otherwise IllegalArgumentException is thrown and logged.
     */
    private void parseProductUrl() throws UnsupportedEncodingException
    {
        // Planning Data Sync url is of the form http://host:port/workspace/DataSyncServlet?appName={appName}& appInstanceQualifier={datasource}
        logger.fine("Validating Product URL {0} to make sure application name and/or datasource fields are specified.", productURL);

        int parameterDelimiter = productURL.indexOf("?");

        if (parameterDelimiter == -1)
        {
            throw new IllegalArgumentException("Invalid product URL: " + productURL);
        }

        // StringTokenizer skips empty tokens, so "?&&appName=a" still yields just the appName
        // parameter.
        StringTokenizer tokens = new StringTokenizer(productURL.substring(parameterDelimiter + 1), "&");
        String parameter;

        while (tokens.hasMoreTokens())
        {
            parameter = tokens.nextToken();

            if (parameter.startsWith(PROJECT_NAME))
            {
                appName = parameter.substring(PROJECT_NAME.length() + 1);
                appName = WebUtils.decodeURL(appName, "UTF-8");
                logger.fine("AppName is: {0}", appName);
            }
            else if (parameter.startsWith(DATASOURCE_NAME))
            {
                dataSource = parameter.substring(DATASOURCE_NAME.length() + 1);
                dataSource = WebUtils.decodeURL(dataSource, "UTF-8");
                logger.fine("DataSource is: {0}", dataSource);
            }
        }

        if ((appName == null) || (appName.length() == 0))
        {
            IllegalArgumentException x = new IllegalArgumentException("Required parameter appName missing, invalid product URL: " + productURL);

            logger.error("HSP-05000", x, productURL);

            throw x;
        }

        if ((dataSource == null) || (dataSource.length() == 0))
        {
            IllegalArgumentException x = new IllegalArgumentException("Required parameter dataSource missing, invalid product URL: " + productURL);

            logger.error("HSP-05000", x, productURL);

            throw x;
        }
    }

    /**
     * Called by SDK to close any connections
     */
    public void doDisconnect() throws Exception
    {
        // Only logged, not rejected, so disconnecting twice is harmless.
        if (userToken == null)
        {
            logger.fine("doDisconnect() called without previous call to doConnect()");
        }

        // Disconnect not allowed when another request is in progress
        if (getState() == RUNNING)
        {
            logger.fine("doDisconnect() is not allowed while another request is being processed.");

            throw new IllegalStateException("Cannot proceed with this request while another request is still in progress.");
        }

        // The session fields, appName and dataSource are cleared, so the next doConnect() takes
        // them only from its own URL.
        productURL = null;
        userToken = null;
        appName = null;
        dataSource = null;

        // Releases the log stream and forgets the last result, so getLogFileURL returns null after
        // disconnecting.
        deleteLogFile();
    }

    private synchronized int getState()
    {
        return state;
    }

    /**
     * Closing currentDataStream makes the copy inside doSubmit fail with an exception, which
     * unwinds through its finally block. Whether or not a request was running, the log file is
     * then forced into existence from whatever response is available. This runs under the object's
     * monitor, so it does not interleave with setState or waitForFinish.
     */
    private synchronized void cancel()
    {
        if (getState() == RUNNING)
        {
            logger.fine("Cancelling the current request.");

            if (currentDataStream != null)
            {
                try
                {
                    currentDataStream.close();
                    currentDataStream = null;
                } catch (IOException ex)
                {
                    // ignore if unable to close stream
                }
            }

            setState(CANCELED);
        }

        createLogFile();
    }

    /**
     * finish and start only change state when needed; finish leaves a CANCELED request as CANCELED
     * rather than overwriting it with FINISHED.
     */
    private void finish()
    {
        if (getState() == RUNNING)
        {
            setState(FINISHED);
        }
    }

    private void start()
    {
        if (getState() != RUNNING)
        {
            setState(RUNNING);
        }
    }

    /**
     * notifyAll wakes any thread blocked in waitForFinish, which then rechecks whether the state
     * is still RUNNING.
     */
    private synchronized void setState(int state)
    {
        this.state = state;

        notifyAll();
    }

    /**
     * Closes the log file stream and clears the log file state
     */
    private void deleteLogFile() throws Exception
    {
        if (logFileStream != null)
        {
            logFileStream.close();
            logFileStream = null;
        }

        if (logFile != null)
        {
            logFile = null;
        }

        logFileURL = null;
        resultStream = null;
    }

    /**
     * Called by SDK to retrieve data
     */
    public InputStream doQuery(InputStream aleQuery) throws Exception
    {
        if (aleQuery == null)
        {
            throw new IllegalArgumentException("InputStream is null.");
        }

        if (userToken == null)
        {
            throw new NotLoggedInException();
        }

        if (getState() == RUNNING)
        {
            throw new IllegalStateException("Cannot proceed with this request while another request is still in progress.");
        }

        post = null;
        resultStream = null;

        HttpClient client = new HttpClient();

        File tempfile = null;
        InputStream is = null;

        try
        {

            start();

            tempfile = File.createTempFile("DataSync", ".csv");
            tempfile.deleteOnExit();

            GZIPOutputStream gzos = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tempfile)));

            // The counter sits in front of the compressor, so it counts the uncompressed bytes,
            // which is also what the GZIPInputStream below yields as the request body.
            ByteCountOutputStream bcos = new ByteCountOutputStream(gzos);

            Utils.copyInputStreamToOutputStream(aleQuery, bcos);

            // Dropping the reference after a successful copy means the finally block closes the
            // caller's stream only when the copy failed part way.
            aleQuery = null;

            is = new GZIPInputStream(new BufferedInputStream(new FileInputStream(tempfile)));

            long contentLength = bcos.getByteCount();
            logger.fine("ExecuteQuery Request - ContentLength: {0}; FileSize: {1}", contentLength, tempfile.length());
            InputStreamRequestEntity requestEntity = new InputStreamRequestEntity(is, contentLength);


            post = createPostMethod("get-cell-list", false, null);
            post.setRequestEntity(requestEntity);

            client.executeMethod(post);

            // Any status other than 200 is turned into a RuntimeException; the finally block still
            // builds a ResultStream over the error response so its body reaches the log file.
            if (post.getStatusCode() != 200)
            {
                String details = null;

                if (post.getStatusLine() != null)
                {
                    details = post.getStatusLine().toString();
                }

                RuntimeException x = new RuntimeException("An error occurred when contacting the Hyperion Planning server: " + details);

                logger.error("HSP-05002", x, new Object[]{});

                throw x;

            }

            if (getState() == RUNNING)
            {
                resultStream = new ResultStream(post.getResponseBodyAsStream(), logFileStream, LOGFILE_ENCODING);

                finish();

            }
        } finally
        {
            // Still RUNNING here means the try block exited early through an exception; the log is
            // forced and the state closed out so later calls are not blocked.
            if (getState() == RUNNING)
            {
                createLogFile();

                finish();
            }

            try
            {
                // The connection is released only when nothing will read the response; a returned
                // ResultStream still depends on it.
                if ((post != null) && (resultStream == null))
                {
                    post.releaseConnection();
                    post = null;
                }
            } catch (Exception ex)
            {
                // ignore if unable to close stream
                if (logger.isLogFineEnabled())
                {
                    logger.fine("Ignoring error while closing connection: " + ex);
                }
            }

            try
            {
                if (aleQuery != null)
                {
                    aleQuery.close();
                }
            } catch (Exception ex)
            {
                // ignore if unable to close stream
                if (logger.isLogFineEnabled())
                {
                    logger.fine("Ignoring error while closing input stream: " + ex);
                }
            }

            try
            {
                if (is != null)
                {
                    is.close();
                }
            } catch (Exception ex)
            {
                // ignore if unable to close stream
                if (logger.isLogFineEnabled())
                {
                    logger.fine("Ignoring error while closing GZip input stream: " + ex);
                }
            }

            // Cleanup the temp file
            try
            {
                if (tempfile != null)
                {
                    tempfile.delete();
                }
            } catch (Exception ex)
            {
                // ignore deletion errors
                if (logger.isLogFineEnabled())
                {
                    logger.fine("Ignoring error while deleting temp file: " + ex);
                }
            }
        }

        return resultStream;
    }

    /**
     * Builds a ResultStream over the current response if none exists yet and the log stream is
     * open, then forces the log file to be written. For example, after a non-200 status in
     * doQuery, post is set and resultStream is null, so the error body is captured here. Failures
     * are logged as warnings with the log file URL and never propagate, so callers in finally
     * blocks keep their own exception.
     */
    private void createLogFile()
    {
        try
        {
            if (post != null && resultStream == null && logFileStream != null)
            {
                resultStream = new ResultStream(post.getResponseBodyAsStream(), logFileStream, LOGFILE_ENCODING);
            }
            if (resultStream != null)
            {
                resultStream.forceCreateLogFile();
            }
        } catch (Exception e)
        {
            logger.warn("HSP-05001", e, logFileURL);
        }
    }

    /**
     * Called by SDK to submit data
     */
	public void doSubmit(InputStream dataStream, boolean scanOnly) throws Exception
            {
            	// Same as the three-argument form without load options, so no DataStoreOptions
            	// header is sent.
            	doSubmit(dataStream, scanOnly, null);
            }

            /**
     * Called by SDK to submit data with data load options
     */
	public void doSubmit(InputStream dataStream, boolean scanOnly, Map<String, String> dataLoadOptions) throws Exception
	{
    	logger.finer("Executing doSubmit Request. ScanOnly= {0}; DataLoadOptions = {1}", scanOnly, dataLoadOptions);
    	
		if (dataStream == null)
		{
			throw new IllegalArgumentException("InputStream is null.");
		}
	

		if (userToken == null)
		{
			throw new NotLoggedInException();
		}
	
		if (getState() == RUNNING)
		{
			throw new IllegalStateException("Cannot proceed with this request while another request is still in progress.");
		}

		if(logger.isLogFineEnabled()){
			logger.fine("Data Load Option value in doSubmit() is: {0}", (dataLoadOptions != null) ? dataLoadOptions.get("dataSyncLoadOptionHpMode") : "null");
		}

		resultStream = null;
		post = null;
	
		HttpClient client = new HttpClient();
	
		// Stored in a field because createPostMethod reads it through getScanOnly to build the
		// Scan-Only header; it stays in effect until the next doSubmit.
		this.scanOnly = scanOnly;
		currentDataStream = dataStream;

		File tempfile = null;
		InputStream is = null;
		
		try
		{
		
			start();
			
			tempfile = File.createTempFile("DataSync", ".csv");
			tempfile.deleteOnExit();
		
			GZIPOutputStream gzos = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tempfile)));
		
			ByteCountOutputStream bcos = new ByteCountOutputStream(gzos);
		
			Utils.copyInputStreamToOutputStream(dataStream, bcos);

			dataStream = null;
		
			is = new GZIPInputStream(new BufferedInputStream(new FileInputStream(tempfile)));

			// Content length is the uncompressed byte count written to the temp file
			long contentLength =  bcos.getByteCount();

			if(logger.isLogFineEnabled()){
				logger.fine("ContentLength: {0} ; File Size: {1}", contentLength,tempfile.length());
			}
			InputStreamRequestEntity requestEntity = new InputStreamRequestEntity( is, contentLength);
			
			post = createPostMethod("set-cell-list", false, (dataLoadOptions!= null) ? dataLoadOptions.get("dataSyncLoadOptionHpMode") : null);
			post.setRequestEntity(requestEntity);
		
			client.executeMethod(post);
		
			if (post.getStatusCode() != 200)
			{
				String details = null;
				
				if (post.getStatusLine() != null)
				{
					details = post.getStatusLine().toString();
				}
				
				RuntimeException x = new RuntimeException("An error occurred when contacting the Hyperion Planning server: " + details);
				
				logger.error("HSP-05002", x, new Object[] {});
				
				throw x;
					
			}
		}
		finally
		{
				// Cleared before anything else so a later cancel does not try to close a stream
				// this method is finishing with.
				currentDataStream = null;			
				if (getState() == RUNNING)
				{	
					createLogFile();
					try 
					{
						if(resultStream != null) 
						{
							resultStream.close();
						}
					}
					catch (Exception ex)
					{
						// ignore if unable to close stream
						if ( logger.isLogFineEnabled()) {
							logger.fine("Ignoring error while closing result stream: " + ex);
						}
					}

					finish();
				}
				
				try
				{
					if (dataStream != null)
					{
						dataStream.close();
					}
				}
				catch (Exception ex)
				{
					// ignore if unable to close stream
					if (getState() != CANCELED && logger.isLogFineEnabled()) {
						logger.fine("Ignoring error while closing input stream: " + ex);
					}
				}
				
				try
				{
					if (is != null)
					{
						is.close();
					}
				}
				catch (Exception ex)
				{
					// ignore if unable to close stream
					if (logger.isLogFineEnabled()) {
						logger.fine("Ignoring error while closing GZip input stream: " + ex);
					}			
				}
				
				// Cleanup the temp file
				try
				{
					if(tempfile != null)
					{
						tempfile.delete();
					}
				} 
				catch (Exception ex)
				{
					// ignore deletion errors
					if (logger.isLogFineEnabled()) {
						logger.fine("Ignoring error while deleting temp file: " + ex);
					}			
				}
		}
		
	}

    /**
     * Called by SDK to retrieve the current operation status
     */
    public synchronized int getCompletionStatus()
    {
        int status = -1;

        if (userToken == null)
        {
            throw new NotLoggedInException();
        }

        if (getState() == RUNNING)
        {
            throw new IllegalStateException("Cannot proceed with this request while another request is still in progress.");
        }

        try
        {
            if (resultStream != null)
            {
                Properties props = resultStream.getStatusProperties();

                logger.finer("GetCompletionStatus Properties: {0}", props);

                int numErrors = Integer.valueOf(props.getProperty("NUM_ERRORS"));
                int numFatalErrors = Integer.valueOf(props.getProperty("NUM_FATAL_ERRORS"));

                if (numFatalErrors > 0)
                {
                    status = 2;
                }
                else if (numErrors > 0)
                {
                    status = 1;
                }
                else
                {
                    status = 0;
                }
            }
        } catch (Exception e)
        {
            logger.fine("Error occurred when getting completion status.", e);

            status = 4;
        }

        return status;
    }

    /**
     * Called by SDK to wait for the operation to finish
     */
    public synchronized void waitForFinish(boolean force) throws Exception
    {
        while (getState() == RUNNING)
        {
            if (force)
            {
                cancel();
            }

            wait();
        }
    }

    /**
     * Called by SDK to retrieve the local copy of the complete status
     */
    public String getLogFileURL()
    {
        if (userToken == null)
        {
            throw new NotLoggedInException();
        }

        if (getState() == RUNNING)
        {
            throw new IllegalStateException("Cannot proceed with this request while another request is still in progress.");
        }

        return logFileURL;
    }

    /**
     * Decodes a URL-encoded header value using UTF-8; the original value is
     * returned if the encoding is not supported.
     */
    private String decodeHeaderValue(String value)
    {
        if (value != null)
        {
            try
            {
                value = WebUtils.decodeURL(value, "UTF-8");
            } catch (UnsupportedEncodingException uee)
            {
                if (logger != null)
                {
                    logger.fine("Unable to decode header as encoding is not supported, using original header value.");
                }
            }
        }

        return value;
    }

    /**
     * Returns the product and project names joined by a dot
     */
    protected String getDataProviderErrorString()
    {
        return getProduct() + "." + getProject();
    }

    /**
     * Creates the Post method
     */
    protected PostMethod createPostMethod(String requestType, boolean contentChunked, String dataLoadOption) throws Exception
    {
    	String contentType = "text/plain";
    	String charSet = "UTF-8";
    	
    	PostMethod postMethod = new PostMethod(productURL);
    	
    	logger.fine("Creating POST request for URL: {0}",productURL);
    	
    	if("get-data-grid".equals(requestType) || "get-cell-list".equals(requestType))
    	{
    		contentType = "text/xml";
    	}
    	
    	if (contentChunked) {
    		postMethod.setContentChunked(true);
        }

    	postMethod.setRequestHeader("Content-Encoding", charSet);
    	postMethod.setRequestHeader("Content-Type", contentType + "; charset=" + charSet);
    	setHeaderValue(postMethod, "Interop-Encoded-Headers", "true");
    	setHeaderValue(postMethod, "Interop-Product", getProduct());
    	setHeaderValue(postMethod, "Interop-Project", getProject());
    	setHeaderValue(postMethod, "sso-token", userToken);
    	setHeaderValue(postMethod, "Interop-Data-Action", requestType);
    	setHeaderValue(postMethod, "Interop-Data-Source", getDataSource());
    	setHeaderValue(postMethod, "Interop-System-Override", "true");
    	setHeaderValue(postMethod, "Scan-Only", getScanOnly() ? "true" : "false");
		// Omitted entirely when there is no option, rather than sent empty like the other headers.
		if (dataLoadOption != null) {
			setHeaderValue(postMethod, "DataStoreOptions", dataLoadOption);
		}
    	if (locale != null)
    	{
    		setHeaderValue(postMethod, "LOCALE-LANGUAGE", locale.getLanguage());
    		setHeaderValue(postMethod, "LOCALE-COUNTRY", locale.getCountry());
    		setHeaderValue(postMethod, "LOCALE-VARIANT", locale.getVariant());
    	}
    	
    	return postMethod;
    }
    
    
    private String getProduct()
    {
    	return productName;
    }
    
    /**
     * Returns the name of the Project
     */
    private String getProject()
    {
    	return appName;
    }
    
    /**
     * Returns the name of the DataSource
     */
    private String getDataSource()
    {
    	return dataSource;
    }

    private boolean getScanOnly()
    {
    	return scanOnly;
    }
    
    /**
     * Sets the value specified for the header, plus a URL-encoded copy under header + "-Encoded"
     */
	private void setHeaderValue(HttpMethodBase postMethod, String header, String value) throws Exception
	{	
		if (header != null)
		{
			value = Utils.nullToEmpty(value);
			
			if(header == "sso-token")
			{
				postMethod.setRequestHeader(header, URLEncoder.encode(value, "UTF-8"));
			}
			else 
			{
				postMethod.setRequestHeader(header, value);
			}
			
			String encodedValue = null;
			try
			{
				encodedValue = WebUtils.encodeURL(value, "UTF-8");
			} 
			catch (UnsupportedEncodingException uee)
			{
				if (logger != null) 
				{
					logger.fine("Unsupported encoding [UTF-8], transferring header values unencoded.");
				}
				encodedValue = value;
			}
	
			postMethod.setRequestHeader(header + "-Encoded", encodedValue);
		}
	}

	/**
     * Returns the value of the specified response header, preferring its encoded form
     */
	private String getHeaderValue(HttpMethodBase postMethod,String headerName)
	{
		String value = null;
		
		if (postMethod != null && headerName != null)
		{
			Header encodedHeader = postMethod.getResponseHeader(headerName + "-Encoded");
			
			if (encodedHeader != null)
			{
				value = decodeHeaderValue(encodedHeader.getValue());
				if (logger.isLogFineEnabled())
				{
					logger.fine("Using encoded header: {0}", encodedHeader.getName());
				}
			}
			else
			{
				Header header = postMethod.getResponseHeader(headerName);
	
				if (header != null)
				{
					value = header.getValue();
					if (logger.isLogFineEnabled())
					{
						logger.fine("Using unencoded header: {0}.", header.getName());
					}
				}
			}
		}
				
		if (value != null)
		{
			value = value.trim();
			if (value.length() == 0)
			{
				value = null;
			}
		}
		
		logger.fine("Header: {0} = {1}",headerName,value);
		
		return value; 
	}
}
