/*
 * Serves documentation files from the directory named by the DOC_PATH key of HspPath.properties,
 * mapping the tail of the request URI onto that directory. Handle first requires a valid planning
 * session; otherwise it records a logon redirect and throws, so the catch block performs the
 * redirect. It then finds one of three help prefixes in the URI, joins the matching tail to the
 * documentation root, and passes the joined path to isSecure. Only then does it read the whole
 * file into memory and write it to the response. Any failure is logged and turned into either that
 * redirect or a 404 carrying a localized message.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
*
* HspHelp
*
* This Servlet is used to serve the documentation. It will deliver both PDFs and HTML docs. It also has provisions to protect the contents
* of the Install directories from being transversed (i.e. someone trying to get to the AdminGuide and then moving up the directory tree to
* get to places where they shouldn't.
*
*/
public class HspHelp extends HspHttpServlet
{
    private static final HspODLLogger logger =  HspODLLogger.getLogger();

    /**
     * Static, so it is shared by every instance; init sets it to true when the container's server
     * info string contains "JRun", and nothing shown here resets it.
     */
    private static boolean jRunRedirectBugFlag = false;

    private static int jRunRedirectBugWait = 10;

    // public constructors and methods

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);

        // Flag servers running on JRun
        String serverName = getServletContext().getServerInfo();

        // The null check lets init succeed on containers that report no server info; those leave
        // the flag false.
        if((serverName != null) &&
           (serverName.indexOf("JRun") != -1)){
            jRunRedirectBugFlag = true;
        }
    }

    // protected methods

    protected void Handle(HspHttpServletRequest request, HttpServletResponse response,
                HyperionPlanningBean HspPlanning, HttpSession session,
                HspBaseMsgs HspMsgs, HspImages HspImgs, String appName)
                throws IOException
    {
        // sSendTo stays null except on the invalid-session path, and the catch block relies on
        // that to choose between redirecting and sending an error.
        String      sSendTo         = null;
        String      sHTTPPrefix     = null;
        String      sQueryString    = "";
        String      returnPage      = null;
	 	int         infoPage        = HspConstants.UNDEFINED_PAGE;
        try
        {
            sHTTPPrefix = HspCSM.getBaseURL(request);

            sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null)
            {
                sQueryString = "";
            }
           // No redirect is sent here; the throw hands control to the catch block, which finds
           // sSendTo set and redirects to LogOn.jsp with the original query string appended.
           if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                returnPage = "LogOn.jsp";
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            // Get the locale information.
            String sLang = request.getParameter("Lang");
            // A Lang value of the literal text "null" is treated like an absent parameter, so the
            // messages passed in are kept.
            if ((sLang != null) && (!sLang.equals("null")))
            {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            // Looked up through getDocPath on every request rather than once at init.
            String sDocLocation = getDocPath();

            if (sDocLocation == null)
            {
                throw new RuntimeException("Could not determine the location where Hyperion Planning Documentation is installed."
                                        +" The document location is generated"
                                        +" by teh config tool in the DOC_PATH key in the HspPath.properties file.");
            }

            String sURI = request.getRequestURI();
            if (sURI == null)
            {
                throw new RuntimeException("Request URI is null");
            }


            int nHspHelp = 0;
            String helpLocation = null;
            // The prefixes are tried in the order admin, user, information map, and the first one
            // found wins, so only the last branch can leave nHspHelp at -1.
            if (sURI.indexOf(HspMsgs.URL_ADMIN_HELP_PREFIX) != -1) {
                nHspHelp=sURI.indexOf(HspMsgs.URL_ADMIN_HELP_PREFIX);
                helpLocation = HspMsgs.URL_ADMIN_HELP_PREFIX;
            }
            else if (sURI.indexOf(HspMsgs.URL_USER_HELP_PREFIX) != -1) {
                nHspHelp=sURI.indexOf(HspMsgs.URL_USER_HELP_PREFIX);
                helpLocation = HspMsgs.URL_USER_HELP_PREFIX;
            }
            else {
                nHspHelp=sURI.indexOf(HspMsgs.URL_INFORMATION_MAP_PREFIX);
                helpLocation = HspMsgs.URL_INFORMATION_MAP_PREFIX;
            }

            String sHelpFile = null;
            String sHelpFileFullPath = null;

            // Reached only when none of the three prefixes occurs anywhere in the URI.
            if (nHspHelp == -1) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                logger.fine("Error: URI= {0} : URI did not contain: {1}", sURI, helpLocation);
                return;
            }

            //Remove the virtual mapping
            sHelpFile=sURI.substring(nHspHelp,sURI.length());

            if (sHelpFile != null)
            {
                // The tail keeps the matched prefix itself. If the prefix starts at index 5,
                // everything from index 5 on, prefix included, is appended to the documentation
                // root with no separator added, so the files must sit under a folder of that name
                // inside DOC_PATH.
                sHelpFileFullPath =  sDocLocation + sHelpFile;
            }

            if (sHelpFileFullPath != null)
            {
                // Refuse files outside the documentation directory
                if (!isSecure(sHelpFileFullPath, sDocLocation)) {
                    // A path that resolves outside the root gets the same 404 as a URI without any
                    // help prefix.
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }

                // Only .htm, .html and .pdf set a content type; a file with any other extension is
                // written without one.
                if( sHelpFile.endsWith(".htm") || sHelpFile.endsWith(".html")) {
                   response.setContentType("text/html");
                }

                if( sHelpFile.endsWith(".pdf")) {
                   response.setContentType("application/pdf");
                }

                File fTheFile= new File(sHelpFileFullPath);

                if (fTheFile != null) {
                   FileInputStream fStream=new FileInputStream(fTheFile);
                   try {
                   // The buffer is sized to the whole file, and readFully either fills it
                   // completely or throws EOFException if the stream ends early, so the file goes
                   // out in a single write.
                   long nLongFileSize=fTheFile.length();
                   Long aoLongValue=new Long(nLongFileSize);
                   int  nFileSize=aoLongValue.intValue();
                   byte[] bFile=new byte[nFileSize];
                   if( fStream !=null) {
                      new DataInputStream(fStream).readFully(bFile);
                      fStream.close();
                      ServletOutputStream out=response.getOutputStream();
                      out.write(bFile);
                      out.flush();
                   }
                   } finally {
                      // Runs even when reading or writing throws, so the file stream is closed on
                      // every path out of the try.
                      fStream.close();
                   }
                }
            }
        }
        catch (Throwable t) {
            // Any Throwable, Errors included, ends here and is logged at fine level; if
            // HspPlanning is null and no redirect was recorded, nothing further is sent.
            if (t != null) {
                logger.fine(t);
                if (sSendTo != null) {
                   response.sendRedirect(sSendTo);
                }
                else if( HspPlanning !=null) {
                   // Throwables that are not Exceptions are wrapped so getExceptionMessage can
                   // format them for the request's locales.
                   String errMsg=HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                   response.sendError(HttpServletResponse.SC_NOT_FOUND, errMsg);
                }
            }
        }
    }

    public String getServletInfo()
    {
        return "Hyperion Planning Help Servlet";
    }

    /**
     * Returns DOC_PATH after its values pass through trimPropertiesValues. If loading throws
     * IOException, the empty Properties created first is kept, so the lookup yields null. A null
     * from loadProperties also yields null, and Handle reports either case as a missing
     * documentation location.
     */
    private synchronized String getDocPath()
    {
        Properties pathProps = new Properties();

        try
        {
            pathProps = HspUtils.loadProperties("HspPath.properties");
        }
        catch (IOException e)
        {
            logger.error("HSP-19502", e);
        }

        if (pathProps != null)
        {
            HspUtils.trimPropertiesValues(pathProps);
            return pathProps.getProperty("DOC_PATH");
        }

        return null;
    }

    /**
     * Allows a file only when its canonical path starts with the canonical base directory plus a
     * trailing separator. With base /docs, /docs/../conf/x resolves to /conf/x and is refused.
     * /docs2/a is also refused, because /docs/ is required and /docs alone does not match, and the
     * base directory itself fails the same test. Any exception during canonicalization counts as a
     * refusal.
     */
    private boolean isSecure(String sHelpFileName, String sBase) throws javax.servlet.ServletException {
        boolean bAllow=false;

        try {
           File fTheFile= new File(sHelpFileName);
           File fTheDir=new File(sBase);

            String sDirPath=fTheDir.getCanonicalPath();
            if( fTheFile.getCanonicalPath().startsWith(sDirPath.endsWith(File.separator) ? sDirPath : sDirPath + File.separator)) {
                   bAllow=true;
            }
        }
        catch( Exception t) {
          logger.fine(t);
        }
        if( bAllow==false) {
           logger.fine("Error: Attempt to access controlled File: {0}", sHelpFileName);
        }

        return bAllow;
   }
}
