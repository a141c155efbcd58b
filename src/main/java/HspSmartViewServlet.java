/*
 * Serves an add-in client over HTTP. A GET either returns a small HTML page linking the installer
 * download or streams a named install file from the download directory. A POST reads an XML
 * request, which may be gzip-compressed, and answers in XML. init sets up the home object that
 * every request shares and reads a compression threshold from it; when no home exists the
 * threshold is -1, which turns off both gzip output and the Accept-Encoding header. On a POST the
 * servlet request is wrapped, its URL, session id and remote host are gathered into RequestProps,
 * and the private four-argument Handle parses the body with Digester rules that call provider
 * methods, turning any failure into a numeric error code and a description.
 */
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspException;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSmartViewDownloadHelper;
import com.brinera.planning.HspSmartViewProvider;
import com.brinera.planning.HspUtils;
import com.brinera.planning.AuthenticationException;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.InvalidApplicationVersionException;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.LoginException;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.smartview.DataWriter;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidAliasTableException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.InvalidTaskException;
import com.brinera.planning.smartview.InvalidTaskListException;
import com.brinera.planning.smartview.InvalidTaskOperationException;
import com.brinera.planning.smartview.RTPValues;
import com.brinera.planning.smartview.SVErrorCodes;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLWriter;
import com.brinera.planning.utils.HspGzipServletOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.rmi.server.UID;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Servlet serving SmartView clients: a GET page offering the installer downloads,
 * the file download itself, and the POST entry point that prepares request
 * properties and (optionally gzip-compressed) streams.
 */
public class HspSmartViewServlet extends HttpServlet {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
	/**
	 * Charset used for the shared XML writer, the request character encoding and every text/xml
	 * content type.
	 */
	private static final String enc = "UTF-8";
	/**
	 * The Digester rules that hand each request to the provider method answering it.
	 */
	private static final String RULES = "/smartview-rules.xml";
	/**
	 * Error code of each exception a request can end with, subclasses before their superclasses.
	 * Any other exception is reported as E_SV_HSP_ERROR.
	 */
	private static final Object[][] ERROR_CODES = {
		{ NotLoggedInException.class, SVErrorCodes.E_SV_INVALID_SESSION },
		{ AuthenticationException.class, SVErrorCodes.E_SV_AUTHENTICATION_FAIL },
		{ InvalidApplicationVersionException.class, SVErrorCodes.E_SV_INVALID_APP_VERSION },
		{ InvalidApplicationException.class, SVErrorCodes.E_SV_INVALID_APP },
		{ LoginException.class, SVErrorCodes.E_SV_INVALID_LOGIN },
		{ InvalidCubeException.class, SVErrorCodes.E_SV_INVALID_CUBE },
		{ InvalidFormException.class, SVErrorCodes.E_SV_INVALID_FORM },
		{ InvalidMemberException.class, SVErrorCodes.E_SV_INVALID_MEMBER },
		{ InvalidDimensionException.class, SVErrorCodes.E_SV_INVALID_DIMENSION },
		{ InvalidCalcException.class, SVErrorCodes.E_SV_INVALID_CALC },
		{ InvalidTaskListException.class, SVErrorCodes.E_SV_INVALID_TASKLIST },
		{ InvalidTaskException.class, SVErrorCodes.E_SV_INVALID_TASK },
		{ InvalidTaskOperationException.class, SVErrorCodes.E_SV_INVALID_TASK_OPERARION },
		{ InvalidAliasTableException.class, SVErrorCodes.E_SV_INVALID_ALIAS_TABLE } };
	/**
	 * Set once in init and read by each request; it is null when no home could be found.
	 */
	private HspJSHome home;
	/**
	 * Read from SMARTVIEW_COMPRESSION_THRESHOLD with 64000 passed as the default, or -1 without a
	 * home; only a positive value lets Handle compress output or advertise gzip.
	 */
	private int compressionThreshold;
	private boolean isSecurityAgentProtected = false;

	public void init() throws ServletException {
		ServletConfig config = getServletConfig();
		// Without a servlet config the static home is used; otherwise the home comes from the
		// servlet context.
		if (config == null)
			home = HspJSHomeImpl.getStaticHome();
		else {
			home = HspCSM.getHspJSHome(getServletConfig().getServletContext(), null);
		}
		if (home != null) {
			compressionThreshold = HspUtils.getIntegerFromString(home
					.getProperty("SMARTVIEW_COMPRESSION_THRESHOLD"), 64000);
			// Any failure in asking the security API is logged and leaves isSecurityAgentProtected
			// false, so init still completes.
			try {
				isSecurityAgentProtected = home.getSecurityAPI().isSecurityAgentProtected();
				if (isSecurityAgentProtected) {
					logger.info("HSP-56000");
				} else {
					logger.info("HSP-56001");
				}
			} catch (Throwable x) {
				logger.error("HSP-16003",x);
			}
		} else {
			compressionThreshold = -1;
		}
	}

	protected String getDownloadURL(String downloadComponent, HttpServletRequest request) {
		logger.finer("Received a getDownloadURL Request in HspSmartViewServlet");
		// Appends ?download= and the component name to this request's own URL, so the link points
		// back at doGet; a null request gives null.
		return request != null ? request.getRequestURL() + "?download="	+ downloadComponent : null;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.finer("Received a GET Request in HspSmartViewServlet");
		// Wrapped with the character encoding from HspCSM before any parameter is read.
		request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
		String downloadString = request.getParameter("download");
        // An empty download parameter counts as absent and gets the HTML page.
        if (downloadString != null && downloadString.length() > 0) {
            download(downloadString, response);
        } else {
            response.setContentType("text/html");
            ServletOutputStream out = response.getOutputStream();
        	String offlineUrl = getDownloadURL("offline",request);
            // The page shows the installer version from the download helper and one link, built by
            // getDownloadURL, that leads to the offline download.
            String htmlOut = "<html>\n" +
            				 "<body>\n\n" +
            				 "<h2>\n" +
            				 "Hyperion Planning Server for SmartView\n" + 
            				 "</h2>\n" +
            				 "<br>\n" +
            				 "Smartview Installer Version: " + HspSmartViewDownloadHelper.getInstance().getSmartViewExternalVersion()+ "</br>\n" +
                             "<form action=\"\">\n" + 
            				 "<br><a href="+offlineUrl+">Download Offline</a></br>\n" +
                             "</form>\n" +
                             " \n" +
                             "</body>\n" +
                             "</html>";
            
            out.print(htmlOut);
        }
	}

    /**
     * The names smartview and offline map, ignoring case, to fixed executables. Any other name is
     * a path relative to the install directory and is refused unless it has no '..' and its
     * canonical path lies under that directory. Failures write a short HTML message and return
     * without setting a status.
     */
    private void download(String downloadString, HttpServletResponse response) throws IOException {
        String smartviewFilesLocation = HspSmartViewDownloadHelper.getInstance().getDownloadFilesLocation();
        if(smartviewFilesLocation == null) {
            response.getOutputStream().print("<h1>Cannot find smartview install files directory</h1>");
            return;
        }
        String fileName;
        if("smartview".equalsIgnoreCase(downloadString)) {
            fileName = smartviewFilesLocation + "/SmartView.exe";
        } else if("offline".equalsIgnoreCase(downloadString)) {
            fileName = smartviewFilesLocation + "/Offline.exe";
        } else {
            // keep requests inside the install files directory
            fileName = smartviewFilesLocation + "/"+downloadString;
            if(downloadString.indexOf("..") >= 0
                    || !isInsideDirectory(new File(smartviewFilesLocation + "/"), new File(fileName))) {
                response.getOutputStream().print("<h1>Invalid download file</h1>");
                return;
            }
        }
        response.setContentType("application/x-install");
        // The offered filename is the text after the last '/', so a request for sub/a.exe is saved
        // as a.exe.
        String contentDisposition = "attachment; filename="	+ fileName.substring((fileName.lastIndexOf('/')+1));
        response.setHeader("Content-Disposition", contentDisposition);
     
        BufferedInputStream in = null;
        BufferedOutputStream out = null ;
        try {
            in	= new BufferedInputStream( new FileInputStream(fileName) );
            out	= new BufferedOutputStream( response.getOutputStream() );
            
            // Copies in chunks of 10000 bytes until read returns -1; the finally block closes the
            // input and then the output, even when the copy throws.
            byte[] bytes = new byte[10000];
            int bytesRead = 0;
            while ( -1 != ( bytesRead = in.read(bytes) ) ) {
                    out.write( bytes, 0, bytesRead );
            }
        } finally {
            if(in != null)
                in.close();
            if(out != null)
                out.close();
        }
    }
	
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve '.', '..' and, where the system allows, symbolic links. Adding
        // the trailing separator stops a sibling such as /files2/x from matching /files. Example:
        // dir /files and file /files/a.exe give /files/ and /files/a.exe, so the result is true.
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator))
            dirPath += File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.finer("Received a POST Request in HspSmartViewServlet");
		Handle(request, response);
	}

	private void Handle(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Failures while setting up request logging are swallowed so they never stop the request.
		try {
			logger.unWrapExecutionContext(request);
			logger.logServletRequest(request);
		} catch (Throwable t) {
		}
		// The returned home is not kept; the field set in init is what the provider receives.
		HspCSM.getHspJSHome(getServletContext(), request);
		// Creates a session when none exists, so that its id can go to the provider and into the
		// connection parameters.
		HttpSession session = request.getSession(true);
		InputStream inputStream = null;
		String contentEncoding = request.getHeader("Content-Encoding");
		// The body is gunzipped when Content-Encoding contains gzip anywhere, matched
		// case-insensitively.
		if (contentEncoding != null && contentEncoding.toLowerCase().indexOf("gzip") >= 0) {
			inputStream= new GZIPInputStream(request.getInputStream());
		} else {
			inputStream=request.getInputStream();
		}

		String encoding = request.getHeader("Accept-Encoding");
		boolean supportsGzip = false;
		if (encoding != null && encoding.toLowerCase().indexOf("gzip") > -1) {
			supportsGzip = true;
		}
		OutputStream out = null;

		// Gzip output needs both a client that accepts gzip and a positive threshold. The request
		// character encoding is set only on the plain branch.
		if (supportsGzip && compressionThreshold > 0) {
			HspGzipServletOutputStream gzipOut = new HspGzipServletOutputStream(response);
			gzipOut.setCompressionThreshold(compressionThreshold);
			gzipOut.setContentType("text/xml; charset=" + enc);
			out = gzipOut;
		} else {
			request.setCharacterEncoding(enc);
			response.setContentType("text/xml; charset=" + enc);
			out = response.getOutputStream();
		}
		if(compressionThreshold > 0)
			response.setHeader("Accept-Encoding","gzip" );
		// The session id and remote host collected here feed the req_ConnectToProvider parameters
		// in the inner Handle.
		RequestProps reqProps = new RequestProps(request.getRequestURL().toString(), session.getId());
        reqProps.setRemoteHostName(request.getRemoteHost());
        if(logger.isLogFinerEnabled()) {
	        try {
	        	logger.finer("Request from : {0} ( {1} )", request.getRemoteHost(), request.getRemoteAddr());
	        } catch (Throwable x) {}
        }
		Handle(inputStream, out, request, reqProps);
		// Closing out ends the response once the inner Handle has returned normally.
		out.close();
	}

	public void Handle(InputStream in, OutputStream out) throws ServletException, IOException {
		// Entry point without a servlet: there is no HttpServletRequest, the URL is fixed, and a
		// fresh UID string serves as the session id.
		Handle(in, out, null, new RequestProps("http://localhost:8300/HyperionPlanning", new UID().toString()));
	}

	/**
	 * Reads one request and answers it. The provider is on top of the Digester stack, and the rules
	 * call the method that writes res_X for the request element req_X, with the parameters taken
	 * from its children. A request that no method answers, or that fails, gets an error reply.
	 */
	private void Handle(InputStream in, OutputStream out, HttpServletRequest request, RequestProps reqProps)
			throws ServletException, IOException {
		// The provider writes into outtemp through one UTF-8 writer shared by the XML and data
		// writers; XMLResponse also holds out, the stream the client reads.
		ByteArrayOutputStream outtemp = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(outtemp, enc);
		XMLResponse response = new XMLResponse(new XMLWriter(writer), new DataWriter(writer), outtemp, out);
		HspSmartViewProvider provider = new HspSmartViewProvider(home, response);
		provider.setjSessionID(reqProps.getjSessionID());
		// The stream entry has no servlet request, and the provider refuses a null one.
		if (request != null)
			provider.setHttpServletRequest(request);
		Throwable error;
		try {
			// The rules are loaded from the classpath on every call, and this class's loader
			// resolves any classes they name.
			Digester digester = DigesterLoader.createDigester(HspSmartViewServlet.class.getResource(RULES));
			digester.setClassLoader(HspSmartViewServlet.class.getClassLoader());
			// External general and parameter entities and external DTD loading are turned off, so
			// parsing a request body never fetches other resources.
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A new connection records the URL, the HTTP session and the client host of this request.
			digester.addObjectParam("req_ConnectToProvider", 6, reqProps.getUrl());
			digester.addObjectParam("req_ConnectToProvider", 7, reqProps.getjSessionID());
			digester.addObjectParam("req_ConnectToProvider", 8, reqProps.getRemoteHostName());
			// With the provider on the stack, the calls made by the rules land on it.
			digester.push(provider);
			digester.parse(in);
			// isCalled being true means some provider method ran, so no error reply is written.
			if (provider.isCalled())
				return;
			// The parse succeeded but no rule called a method, so the request counts as invalid.
			error = new HspSmartViewProviderException(SVErrorCodes.E_SV_NOT_VALID_XML, "MSG_NOTVALIDREQUEST");
		} catch (SAXException x) {
			// A method's exception comes wrapped; a SAXException of its own means the XML is not valid.
			error = x;
			// Unwraps nested causes. Example: a SAXException wrapping an InvocationTargetException
			// that wraps an InvalidFormException ends as the InvalidFormException, which maps to
			// E_SV_INVALID_FORM. A SAXException left with no cause is a parse error.
			while (error instanceof SAXException && ((SAXException) error).getException() != null)
				error = ((SAXException) error).getException();
			if (error instanceof InvocationTargetException)
				error = ((InvocationTargetException) error).getTargetException();
			if (error instanceof SAXException)
				error = new HspSmartViewProviderException(SVErrorCodes.E_SV_NOT_VALID_XML, "MSG_NOTVALIDREQUEST");
		} catch (RuntimeException x) {
			error = x;
		} catch (ParserConfigurationException x) {
			error = x;
		}
		logger.fine(error);
		// A provider exception carries its own code. Any other error takes the code of the first
		// ERROR_CODES row whose class matches it, and E_SV_HSP_ERROR when no row matches.
		int code = SVErrorCodes.E_SV_HSP_ERROR;
		if (error instanceof HspSmartViewProviderException) {
			code = ((HspSmartViewProviderException) error).getErrorCode();
		} else {
			for (Object[] errorCode : ERROR_CODES) {
				if (((Class) errorCode[0]).isInstance(error)) {
					code = ((Integer) errorCode[1]).intValue();
					break;
				}
			}
		}
		String description;
		// Hsp exceptions are localised in the provider's locale; any other throwable gives its
		// message, or its toString when the message is null.
		if (error instanceof HspException)
			description = ((HspException) error).getLocalizedMessage(provider.getLocale());
		else if (error instanceof HspRuntimeException)
			description = ((HspRuntimeException) error).getLocalizedMessage(provider.getLocale());
		else
			description = error.getMessage() != null ? error.getMessage() : error.toString();
		// The error reply goes through the same XMLResponse that a successful provider method
		// would have used.
		response.error(code, description);
	}

	/**
	 * Creates the run-time prompt value of an rtp element of a request from its name, value, dims
	 * and mbrs attributes.
	 */
	public static class RTPValuesFactory extends AbstractObjectCreationFactory {
		/**
		 * Attributes.getValue returns null for a missing attribute, so an rtp element without
		 * dims, for example, passes null for it.
		 */
		public Object createObject(Attributes attributes) {
			return new RTPValues(attributes.getValue("name"), attributes.getValue("value"),
					attributes.getValue("dims"), attributes.getValue("mbrs"));
		}
	}

	/**
	 * Holds per-request values gathered before parsing. For the stream entry point remoteHostName
	 * is never set and stays null.
	 */
	class RequestProps {
		String url;
		String jSessionID;
		private String remoteHostName;

		/**
		 * @return Returns the url.
		 */
		public String getUrl() {
			return this.url;
		}

		/**
		 * @return Returns the jSessionID.
		 */
		public String getjSessionID() {
			return this.jSessionID;
		}

		RequestProps(String url, String jSessionID) {
			this.url = url;
			this.jSessionID = jSessionID;
		}

		/**
		 * @return the remoteHostName
		 */
		public String getRemoteHostName() {
			return remoteHostName;
		}

		/**
		 * @param remoteHostName the remoteHostName to set
		 */
		public void setRemoteHostName(String remoteHostName) {
			this.remoteHostName = remoteHostName;
		}
	}

}
