/*
 * Wraps an incoming servlet request so that its parameters come back decoded in the character
 * encoding chosen for the application. The constructor tries to set that encoding on the wrapped
 * request. If setting UTF-8 fails, it switches a process-wide English-only flag, and every wrapper
 * made after that uses the system encoding instead. While that flag is set, parameter values are
 * re-decoded by taking their Latin-1 bytes and reading them again in the stored encoding. The app
 * server type, the flag and the cached servlet version are static, so they are shared by all
 * requests.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HspHttpServletRequest extends HttpServletRequestWrapper {

	   private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	    /**
	     * Set only in the constructor. After an English-only fallback it holds the system
	     * encoding, not the requested one.
	     */
	    private String encoding;

	    private final ServletContext context;

	    private final HttpServletRequest request;

	    

	    public static final int DEFAULT_APP_SERVER = 0;

	 

	    /**
	     * -1 means no type has been set. shouldTranslate treats it like any type other than 2.
	     */
	    private static int appServer = -1;

	 

	    /**
	     * Volatile so that a fallback triggered by one request is seen by constructors running on
	     * other threads.
	     */
	    private static volatile boolean isEnglishOnly = false;

	 

	    private static final String systemEncoding;

	 

	    /**
	     * -1 means the version has not yet been read from a ServletContext.
	     */
	    private static int majorVersion = -1;

	 

	    private static int minorVersion = -1;

	 

	    

	    public static final String LATIN1 = "ISO-8859-1";

	    public static final String ENGLISH = LATIN1;

	    public static final String FRENCH = LATIN1;

	    public static final String GERMAN = LATIN1;

	    public static final String KOREAN = "KSC5601";

	    public static final String UTF8 = "UTF8";

	    public static final String SIMPLIFIED_CHINESE = "GB2312";

	    public static final String TRADITIONAL_CHINESE = "BIG5";

	    public static final String JAPANESE = "Shift_JIS";

	    public static final String THAI = "TIS620";

	    /**
	     * Only this spelling, compared ignoring case, triggers the English-only fallback on an
	     * unsupported encoding. The UTF8 constant would not.
	     */
	    public static final String GLOBAL_ENCODING = "UTF-8";

	 

	    static {

	        // Latin-1 is the default for any language not matched below, including a null default
	        // locale.
	        String curSystemEncoding = LATIN1;

	        Locale systemLocale = Locale.getDefault();

	        if (systemLocale != null) {

	            String systemLanguage = systemLocale.getLanguage();

	            if (systemLanguage != null) {

	                if (systemLanguage.equals(Locale.KOREAN.getLanguage())) {

	                    curSystemEncoding = KOREAN;

	                } else if (systemLanguage.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
	                        && !systemLocale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {

	                    // Simplified and traditional Chinese share the language code, so the
	                    // country decides. For example, zh_CN and zh_HK give GB2312, while zh_TW
	                    // fails here and reaches the BIG5 branch.
	                    curSystemEncoding = SIMPLIFIED_CHINESE;

	                } else if (systemLanguage.equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {

	                    curSystemEncoding = TRADITIONAL_CHINESE;

	                } else if (systemLanguage.equals(Locale.JAPANESE.getLanguage())) {

	                    curSystemEncoding = JAPANESE;

	                } else if (systemLanguage.equalsIgnoreCase(new Locale("th", "", "").getLanguage())) {

	                    curSystemEncoding = THAI;

	                }

	            }

	        }

	 

	        systemEncoding = curSystemEncoding;

	    }

	 

	    public HspHttpServletRequest(HttpServletRequest newRequest, ServletContext newContext, String newEncoding) {

	        super(newRequest);

	 

	        if (newRequest == null) {

	            throw new NullPointerException("Null HttpServletRequest Object passed to Constructor");

	        }

	 

	        if (newContext == null) {

	            throw new NullPointerException("Null ServletContext Object passed to Constructor");

	        }

	 

	        this.context = newContext;

	 

	        this.request = newRequest;

	 

	        this.encoding = newEncoding;

	 

	        // Once the flag is set, later wrappers skip setCharacterEncoding altogether and go
	        // straight to the system encoding below.
	        if (!isEnglishOnly()) {

	            try {

	                setCharacterEncoding(encoding);

	            } catch (UnsupportedEncodingException uee) {

	                // An unsupported encoding other than UTF-8 is ignored, so the wrapper keeps
	                // that name as its encoding and leaves the flag alone.
	                if (GLOBAL_ENCODING.equalsIgnoreCase(encoding)){

	                    // If UTF-8 is not supported, fall back to the system encoding.

	                    setEnglishOnly(true);

	                }

	            } catch (Throwable t) {

	                // Any other failure while setting the encoding also

	                // falls back to the system encoding.

	                logger.finer(t.toString());

	                // This changes static state, so every later request in the process is
	                // affected, not just this one.
	                setEnglishOnly(true);

	            }

	        }

	 

	        if (isEnglishOnly()) {

	            // In an english-only context, use the system encoding for

	            // doing the encodings.

	            this.encoding = getSystemEncoding();

	        }

	    }

	 

	    

	    /**
	     * Reads the context version once and caches it in the statics. For example, a 2.2 context
	     * checked against 2.3 gives false, because 2 > 2 fails and 2 >= 3 fails.
	     */
	    private boolean ensureServletVersion(int requiredMajorVersion, int requiredMinorVersion) {

	        // Pre-Compute servlet version once per class lifetime

	        if ((getMajorVersion() == -1) || (getMinorVersion() == -1)) {

	            setMajorVersion(context.getMajorVersion());

	            setMinorVersion(context.getMinorVersion());

	        }

	 

	        return (getMajorVersion() > requiredMajorVersion) ||

	                getMajorVersion() == requiredMajorVersion && getMinorVersion() >= requiredMinorVersion;

	    }

	  

	    /**
	     * Translation runs only when shouldTranslate holds. Otherwise the wrapped value is
	     * returned unchanged, and null stays null.
	     */
	    public String getParameter(String param) {

	        return translateString(request.getParameter(param));

	    }

	 

	    public String[] getParameterValues(String param) {

	        return translateStrings(request.getParameterValues(param));

	    }

	 

	    /**
	     * Returns a new array when translating. Otherwise it returns the same array it was given,
	     * including null.
	     */
	    public String[] translateStrings(String[] input) {

	        if (shouldTranslate() && (input != null)) {

	            String[] retVal = new String[input.length];

	 

	            for (int loop = 0; loop < input.length; loop++) {

	                retVal[loop] = this.translateString(input[loop]);

	            }

	 

	            return retVal;

	        }

	 

	        return input;

	    }

	 

	    public String translateString(String input) {

	        if (shouldTranslate()) {

	            // Latin-1 maps each char U+0000 to U+00FF to one byte, so n such chars become n
	            // bytes, which are then read again in the stored encoding.
	            return switchEncoding(input, LATIN1, encoding);

	        }

	 

	        return input;

	    }

	 

	    /**
	     * A null input comes back as null. A null encoding name means the platform default. If
	     * either step throws, the input is returned unchanged, because it is reassigned only after
	     * both steps succeed.
	     */
	    public static String switchEncoding(String unicode, String enc1, String enc2) {

	        if (unicode != null) {

	            byte[] b = null;

	            try {

	                if (enc1 == null) {

	                    b = unicode.getBytes();

	                } else {

	                    b = unicode.getBytes(enc1);

	                }

	                if (enc2 == null) {

	                    unicode = new String(b);

	                } else {

	                    unicode = new String(b, enc2);

	                }

	            } catch (Exception e) {

	                logger.finer(e);

	            }

	        }

	        return unicode;

	    }

	 

	    /**
	     * The locale is ignored, and every call gives UTF-8.
	     */
	    public static String getEncoding(Locale locale) {

	        return GLOBAL_ENCODING;

	    }

	 

	    public String getQueryString() {

	        String queryString = request.getQueryString();

	 

	        // Callers get an empty string rather than null when there is no query.
	        return ((queryString == null) ? "" : queryString);

	    }

	 

	    private String getBaseURL() {

	        String sHTTPPrefix = null;

	        try {

	            sHTTPPrefix = request.getContextPath();

	            // A trailing slash is added so that the URL always ends in one.
	            if (sHTTPPrefix == null )

	                sHTTPPrefix = "/";

	            else if( !sHTTPPrefix.endsWith ("/" ) )

	                sHTTPPrefix += "/";

	        } catch (Exception e) {

	            logger.finer ("HspHttpServletRequest.getBaseURL: " , e.getMessage());

	        }

	 

	        String ipAddress = getMyIPAddress();

	        if (ipAddress == null)

	            return null;

	 

	        StringBuffer sb = new StringBuffer();

	 

	        sb.append("http://");

	        sb.append(ipAddress);

	        int port = request.getServerPort();

	 

	        if (port != 80) {

	            sb.append(":");

	            sb.append(port);

	        }

	        sb.append(sHTTPPrefix);

	 

	        return sb.toString();

	    }

	 

	    /**
	     * Returns null if the local host name cannot be resolved, and the failure is only logged
	     * at finer level.
	     */
	    private static String getMyIPAddress() {

	        InetAddress local = null;

	        try {

	            local = InetAddress.getLocalHost();

	        } catch (Exception e) {

	            logger.finer ("HspHttpServletRequest.getMyIPAddress: " , e);

	            return null;

	        }

	 

	        return local.getHostAddress();

	    }

	 

	    public static int getAppServer() {

	        return appServer;

	    }

	 

	    public static void setAppServer(int newAppServer) {

	        appServer = newAppServer;

	    }

	 

	    /**
	     * Names are matched ignoring case and mapped to 0 through 3 in the order they are tested.
	     * Unknown names are logged and ignored, and null is ignored silently, so the current type
	     * stays.
	     */
	    public static void setAppServer(String sAppServerType) {

	        int appServerType;

	 

	        if (sAppServerType != null) {

	            if (sAppServerType.equalsIgnoreCase("JRun")){

	                appServerType = 0;

	            } else if (sAppServerType.equalsIgnoreCase("WebLogic")) {

	                appServerType = 1;

	            } else if (sAppServerType.equalsIgnoreCase("WebSphere")) {

	                appServerType = 2;

	            } else if (sAppServerType.equalsIgnoreCase("Tomcat")) {

	                appServerType = 3;

	            } else {

	                logger.finer("Ignoring unknown appserver name: ", sAppServerType);

	                return;

	            }

	 

	            logger.finer("Setting appserver to: ", sAppServerType);

	            setAppServer(appServerType);

	        }

	    }

	 

	    /**
	     * Fixed once, at class load, from the JVM default locale.
	     */
	    public static String getSystemEncoding() {

	        return systemEncoding;

	    }

	 

	    public static int getMajorVersion() {

	        return majorVersion;

	    }

	 

	    public static int getMinorVersion() {

	        return minorVersion;

	    }

	 

	    public static void setMajorVersion(int newMajorVersion) {

	        majorVersion = newMajorVersion;

	    }

	 

	    public static void setMinorVersion(int newMinorVersion) {

	        minorVersion = newMinorVersion;

	    }

	 

	    public static boolean isEnglishOnly() {

	        return isEnglishOnly;

	    }

	 

	    /**
	     * Type 2 never translates, even in English-only mode.
	     */
	    private static boolean shouldTranslate() {

	        // Translate only in an english-only context, and never for app server type 2.

	        return isEnglishOnly && (getAppServer() != 2);

	    }

	 

	    /**
	     * Synchronized so that the flag and the URL encoding in HspUtils are changed together.
	     * Setting the flag to false does not reset the HspUtils encoding.
	     */
	    public static synchronized void setEnglishOnly(boolean value) {

	        isEnglishOnly = value;

	        if (isEnglishOnly) {

	            // Note: Any encoding which does not happen in the HttpServletRequest object

	            // and/or HttpServletResponse object must also be switched;

	            // @see HspUtils.setEncodeURLEncoding().

	            HspUtils.setEncodeURLEncoding(getSystemEncoding());

	            logger.finer(
	                    "Unable to set encoding to UTF-8. Attempting to run in the following encoding: {0}. Please upgrage to an Application Server which supports the Servlet 2.3 Specification if you require support for other languages.",

	                    getSystemEncoding());

	        }

	    }

	 

	    /**
	     * Returns the stored encoding rather than asking the wrapped request, so after a fallback
	     * it reports the system encoding.
	     */
	    public String getCharacterEncoding() {

	        return encoding;

	    }

}
