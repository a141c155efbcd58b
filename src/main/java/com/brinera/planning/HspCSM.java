package com.brinera.planning;

import com.brinera.planning.calcmgr.HspCalcMgrParseMemberSelect;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HspCSM {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private static final String LOCALE_LANG = "lang";
    private static final String LOCALE_CNTR = "cntry";
    private static final String LOCALE_VAR = "var";

    /**
     * Read once when the class loads. When set, it overrides the request-derived prefix in
     * getBaseURL and is returned whole by getEntireBaseURL.
     */
    private static String baseURL = HspJSHomeImpl.getStaticHome().getProperty("BASE_URL");

    // Push parameter into query string
    public static String addParameter(String queryString, String param) {
        // The result always starts with '?' and ends with param, and '&' is added only when
        // needed. Example: "a=1" plus "b=2" gives "?a=1&b=2". param is not encoded here.
        if (queryString == null) {
            queryString = "?";
        } else if (!queryString.startsWith("?")) {
            // If query string is missing "?"
	    // put one in.
            queryString = "?" + queryString;
        }
	// Now query string exists either as "?" or
        // "?foo=bar" or "?foo=bar&";
        if (!queryString.endsWith("?") && !queryString.endsWith("&")) {
	    // We have "?foo=bar" state now.
            queryString = queryString + "&";
        }
	// We are always in state "?" or "?foo=bar&" now.
        queryString = queryString + param;
	// Now push the parameter into query string.
        return queryString;
    }

    // Push name value parameter into query string
    // Make sure no null query characters are being input.
    public static String addParameter(String queryString, String param, String value) {

        // Name and value are both URL-encoded. A null name leaves queryString unchanged, even when
        // it is null, and a null value adds the bare name.
        if (param != null) {
            if (value != null) {
                param =
                    HspUtils.encodeURL(param) + "=" + HspUtils.encodeURL(value);
            } else {
                param = HspUtils.encodeURL(param);
            }
            queryString = addParameter(queryString, param);
        }
        return queryString;
    }

    public static String addParameter(String queryString, String param, int value) {
        return addParameter(queryString, param, Integer.toString(value));
    }

    public static String addParameter(String queryString, String param, double value) {
        return addParameter(queryString, param, Double.toString(value));
    }

    // Get parameter from query
    public static String getParameter(String queryString, String parameter) {
        int start = -1;
        int next;
        boolean ampersandMissing;
        if (queryString == null || queryString.length() == 0 || parameter == null || parameter.length() == 0) {
            return null;
        }
        try {
            // Looks for the name after '&' first, then after '?'. Either way the delimiter is part
            // of the match, so a longer name such as "xid" doesn't match "id".
            start = queryString.indexOf("&" + parameter + "=");
            ampersandMissing = start < 0;
            if (ampersandMissing) {
                start = queryString.indexOf("?" + parameter + "=");
            }
            // When the match is after '&', start points at that '&', so the search begins one
            // further on to skip it.
            next = ampersandMissing ? queryString.indexOf("&", start) : queryString.indexOf("&", start+1);
            if (start < 0) {
                return null;
            }
            if (next > 0 && next < queryString.length()) {
                // The +2 skips the leading delimiter and the '='. Example: "?a=1&b=2" with "b"
                // gives start 4 and the value "2". The value comes back still URL-encoded.
                return queryString.substring(start+parameter.length()+2, next);
            } else {
                return queryString.substring(start+parameter.length()+2);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String getExceptionMessage(Exception e, Enumeration locales) {
        // A null enumeration gives null even when the exception is not null. This variant turns on
        // the generic message, so the raw text of non-Hsp exceptions isn't shown.
        if(locales == null){
            return null;
        }
        return getExceptionMessage(e, (Locale[]) HspUtils.enumToArray(locales), true);
    }
 
    public static String getExceptionMessage(Exception e, Locale[] l){
        return getExceptionMessage(e, l, false);
    }

    public static String getExceptionMessage(Exception e, Locale l) {
 	// A null locale passes a null array through.
 	Locale[] locales = null;
	if (l != null) {
	    locales = new Locale[] { l };
	}
        return getExceptionMessage(e, locales);
    }

    public static String getInnerException(Exception x, Locale[] locales) {
	// Returns null unless x is an HspException or HspRuntimeException that carries an inner cause.
	// An EssbaseException cause adds its raw message after the translated one.
	Throwable innerException = null;
	String message = null;
	if ( x instanceof HspException ) {
	    innerException = ( ( HspException ) x ).getInnerException() ;
	} else if ( x instanceof HspRuntimeException ) {
	    innerException = ( ( HspRuntimeException ) x ).getInnerException() ;
	} 
	if ( innerException != null ) {
	    if ( innerException instanceof Exception ) {
		message = getExceptionMessage( (Exception)innerException, locales );
	    } else {
		message = innerException.getMessage();
	    }
	    if ( innerException instanceof EssbaseException ) {
		message = message + " " + innerException.getMessage();
	    }
	} 
	return message;
    }


    // Get error message
    public static String getExceptionMessage(Exception e, Locale[] l, boolean showGenericMsgForNonHspExceptions) {
        String errMsg;
        
        if (e == null) return null;
        // Process Standard Sql Exceptions 
        if (e instanceof SQLException) {
            errMsg = HspMsgsLoader.getHspMsgs(l).MSG_SQL_GENERAL;
            try{
                // If filling in the error code fails, the general SQL message is kept with its
                // placeholder.
                errMsg = HspUtils.replace(errMsg, "%ERROR_CODE%",Integer.toString(((SQLException) e).getErrorCode()));
            }
            catch(Exception ex){
                // do nothing
            }
        // Process invalid calc exceptions which may wrap a lower level
        // Essbase based exception.
        } else if (e instanceof InvalidCalcException) {
            // InvalidCalcException is also handled as an HspException below, so this test has to
            // stay ahead of the HspException branch or it would never be reached.
            InvalidCalcException excp = (InvalidCalcException)e;
            // Need to see if there's a cause attached to the higher level exception
            // that is of user significance. The InvalidCalcException exception only shows user
            // friendly issues with general syntax.
            if ((excp.getInnerException() == null) ||
                !(excp.getInnerException() instanceof EssbaseException) ||
                (((EssbaseException)excp.getInnerException()).isGeneric())) {

                // Then we can't pass the inner exception string on to user - it won't mean anything.
                errMsg = ((HspException) e).getLocalizedMessage(l);
            } else {
		// Essbase text flagged as untranslatable reaches the user verbatim; otherwise it is
		// localized for the given locales.
		if ( ( ( EssbaseException ) excp.getInnerException() ).isShowUntranslatedMessage() ) {
		    errMsg = ( ( EssbaseException ) excp.getInnerException() ).getMessage();
		} else {
		    errMsg = ( ( EssbaseException ) excp.getInnerException() ).getLocalizedMessage(l);
		}
            }
            // Handle all standard HspException
        } else if (e instanceof HspException) {
            errMsg = ((HspException) e).getLocalizedMessage(l);
            // Handle all standard HspRuntimeException
        } else if (e instanceof HspRuntimeException) {
            errMsg = ((HspRuntimeException) e).getLocalizedMessage(l);
            // Handle all other types of exceptions
        } else if (showGenericMsgForNonHspExceptions) {
            if (e instanceof Exception) {
                errMsg = HspMsgsLoader.getHspMsgs(l).MSG_PROCESSING_PAGE;
            } else { // use Unknown Error in cases where someone throws error not
	             // derived from Exception.
                errMsg = HspMsgsLoader.getHspMsgs(l).MSG_UNKNOWN;
            }

        } else {
            // With the generic flag off, any other exception shows its own localized message,
            // which may be null.
            errMsg = e.getLocalizedMessage();
        }

        return errMsg;
    }

    // Sort vector specified in argument according to specified comparator.
    public static void sortVector(Vector in, HspComparator comparator) throws Exception {
    	HspUtils.sortVector(in, comparator);
    }

    public static void sortList(List in, HspComparator comparator) throws Exception {
    	HspUtils.sortList(in, comparator);
    }    

    public static void sortArray(Object[] in, HspComparator comparator) throws Exception {
    	HspUtils.sortArray(in, comparator);
    }    

    public static String getQueryString(String sApplication
                                        ,String sScenario
                                        ,String sVersion
                                        ,String sEntity
                                        ,String sForm
                                        ,String sPage
                                        ,String sCF
                                        ,String sFolder
                                        ,String sDim   
                                        ,String sPerform) {
        
        // Parameters are written in a fixed order that differs from the argument order:
        // Application, Form, Page, Scenario, Version, Entity, CF, Folder, Dim, Perform. A value
        // that is null or the text "null" in any case is left out.
        StringBuffer sQueryString = new StringBuffer(256);
        
        if (sApplication != null && !sApplication.equalsIgnoreCase("null")) {
            sQueryString.append("Application="+HspUtils.encodeURL(sApplication));
        }
        
        if (sForm != null && !sForm.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Form="+HspUtils.encodeURL(sForm));
        }
        
        if (sPage != null && !sPage.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Page="+HspUtils.encodeURL(sPage));
        }
        
        if (sScenario != null && !sScenario.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Scenario="+HspUtils.encodeURL(sScenario));
        }
        
        if (sVersion != null && !sVersion.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Version="+HspUtils.encodeURL(sVersion));
        }
        
        if (sEntity != null && !sEntity.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Entity="+HspUtils.encodeURL(sEntity));
        }
        
        if (sCF != null && !sCF.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("CF="+HspUtils.encodeURL(sCF));
        }
        
        if (sFolder != null && !sFolder.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Folder="+HspUtils.encodeURL(sFolder));
        }
        
        if (sDim != null && !sDim.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Dim="+HspUtils.encodeURL(sDim));
        }
        
        if (sPerform != null && !sPerform.equalsIgnoreCase("null")) {
            if (sQueryString.length() > 0) {
                sQueryString.append("&");
            }
            sQueryString.append("Perform="+HspUtils.encodeURL(sPerform));
        }
        

        // RND is always appended, so the result is never just "?". Example: with only Application
        // "x", the result is "?Application=x&RND=" followed by a random double.
        if (sQueryString.length() > 0) {
            sQueryString.append("&");
        }
        sQueryString.append("RND=" + Double.toString(Math.random())); // We add this to
            // ensure that a unique page is always returned and never a cached one.

        sQueryString.insert(0, "?");

        return sQueryString.toString();
    }

    // Creates a Locale from the lang, cntry and var query string parameters.
    // Falls back to en_US if the language or country parameter is missing.
    public static Locale createLocaleFromQueryStringParam(HttpServletRequest request) {
	if (request.getParameter(LOCALE_LANG) != null && request.getParameter(LOCALE_CNTR) != null) {
	    return new Locale(request.getParameter(LOCALE_LANG), 
				request.getParameter(LOCALE_CNTR), 
				request.getParameter(LOCALE_VAR) != null ? request.getParameter(LOCALE_VAR) : "");
	}
	return new Locale("en", "US");
    }

    public static String createQueryStringParamfromLocale(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("CreateStringFromLocale Invalid locale");
        }
        // The output has no leading '?' and no URL encoding; en_US yields "lang=en&cntry=US&var=".
        // The keys match the ones createLocaleFromQueryStringParam reads.
        StringBuffer buffer = new StringBuffer(LOCALE_LANG);
        buffer.append("=");
        buffer.append(locale.getLanguage());
        buffer.append("&");
        buffer.append(LOCALE_CNTR);
        buffer.append("=");
        buffer.append(locale.getCountry());
        buffer.append("&");
        buffer.append(LOCALE_VAR);
        buffer.append("=");
        buffer.append(locale.getVariant());
        return buffer.toString();
    }

    public static String getQueryString(HttpServletRequest request) {
        if (request == null) {
            return "";
        }
        return getQueryString(request.getParameter("Application"),
                              request.getParameter("Scenario"), request.getParameter("Version"), request.getParameter("Entity"),
                              request.getParameter("Form"), request.getParameter("Page"), request.getParameter("CF"),
                              request.getParameter("Folder"), request.getParameter("Dim"), request.getParameter("Perform"));
    }    

    public static String getQueryStringAndSetCF(HttpServletRequest request,String sCF) {
        if (request == null) {
            return "";
        }
        return getQueryString(request.getParameter("Application"),
                              request.getParameter("Scenario"), request.getParameter("Version"), request.getParameter("Entity"),
                              request.getParameter("Form"), request.getParameter("Page"), sCF,
                              request.getParameter("Folder"), request.getParameter("Dim"), request.getParameter("Perform"));
    }    

    public static String substituteParameter(String parameterList, String parameter, String newValue ) {
        if ( parameter == null ) {
            return parameterList;
        } else if ( parameterList == null || parameterList.length() <= 1 ) {
            // An empty list or a lone "?" becomes a new list holding only this parameter. Only the
            // value is URL-encoded, never the name.
            return "?" + parameter + "=" + HspUtils.encodeURL(newValue);
        } else {
            try {
                int start = parameterList.indexOf( parameter + "=" );
                int next = parameterList.indexOf( "&", start );
                if ( start > 0 ) {
                    if ( next > 0 && next < parameterList.length() ) {
                        // Replaces the old value up to, but not including, the next '&'. Example:
                        // "?a=1&b=2", "a" and "9" give "?a=9&b=2".
                        return ( parameterList.substring(0, start ) + parameter + "=" + HspUtils.encodeURL(newValue) + parameterList.substring(next));
                    } else {
                        return ( parameterList.substring(0, start ) + parameter + "=" + HspUtils.encodeURL(newValue));
                    }
                } else {
                    // A parameter that isn't found is appended after '&'.
                    return (parameterList + "&" + parameter + "=" + HspUtils.encodeURL(newValue));
                }
            } catch ( Exception e ) {
                // Any failure returns the list unchanged.
                return parameterList;
            }
        }
    }

    public static HspBaseMsgs getHspMsgs(HttpSession session,String language) {
        HspBaseMsgs newMsgs = HspMsgsLoader.getHspMsgs(language);
        // The bundle is stored in the session only when both exist; a null bundle leaves any
        // earlier session value in place.
        if (session != null && newMsgs != null) {
            session.setAttribute("HspMsgs",newMsgs);
        }
        return newMsgs;
    }

    public static HspImages getHspImgs(HttpSession session,String language) {
        HspImages newImgs = HspImagesLoader.getHspImgs(language);
        if (session != null && newImgs != null) {
            session.setAttribute("HspImgs",newImgs);
        }
        return newImgs;
    }

    public static String removeValue(String source,String removeMe) {
        try {
            if (source == null || removeMe == null) {
                return source;
            }

            // Finding index of removal string.
            int startRemoveIndex = source.indexOf("?"+removeMe+"=");
            if ( startRemoveIndex < 0 ) {
                startRemoveIndex = source.indexOf("&"+removeMe+"=");
                if ( startRemoveIndex < 0 ) {
                    // A bare "name=" at index 0 is removed as well; in every other case where the
                    // name isn't found, the source comes back untouched.
                    if ( source.startsWith( removeMe+"=" )) {
                        startRemoveIndex = -1;
                    } else {
                        return source;
                    }
                }
            }
            // Steps past the '?' or '&' so that delimiter is kept for now; a name at the very
            // start was set to -1, so this lands on index 0.
            startRemoveIndex++;

            // Finding index of the End of removal string.
            int endRemoveIndex = source.substring(startRemoveIndex,source.length()-1).indexOf("&");
            if (endRemoveIndex < 0) {
               // With no later parameter the cut runs to the end, and start steps back one so the
               // preceding '?' or '&' goes too. Example: removing "b" from "?a=1&b=2" gives start
               // 4 and the result "?a=1".
               endRemoveIndex = source.length() - 1;
		if ( startRemoveIndex > 0 ) {
		   startRemoveIndex--;
                 }
            } else {
                endRemoveIndex += startRemoveIndex;
            }
            String retString = source.substring(0,startRemoveIndex);
            if ((endRemoveIndex + 1) < source.length()) {
                retString += source.substring(endRemoveIndex + 1,source.length());
            }

            return retString;
        } catch (Exception e) {
            logger.finer("HspCSM.removeValue(): " ,e);
            return source+"&RemExp="+e;
    }
}

    public static String getJSName(String sName,String noOwner) {
        
        // An empty name is replaced by noOwner; if both are empty the result is null.
        if (sName == null || sName.length() <= 0) {
            sName = noOwner;
        }
        
        return getJSString(sName);
    }

    public static String getJSString(String sInput) {
        // Escapes backslash, double quote, CR and LF for a double-quoted JavaScript literal. Each
        // character is handled once, so the backslashes added here are never escaped again. Null
        // or empty input yields null, not "".
        String result = null;

        try {
            if (sInput == null || sInput.length() <= 0) {
                return null;
            }
            
            StringBuffer sbOutput = new StringBuffer();

            for (int loop1 = 0;loop1 < sInput.length();loop1++) {
                if (sInput.charAt(loop1) == '\\') {
                    sbOutput.append("\\\\");
                } else
                if (sInput.charAt(loop1) == '"') {
                    sbOutput.append("\\\"");
                } else
                if (sInput.charAt(loop1) == '\r') {
                    sbOutput.append("\\r");
                } else
                if (sInput.charAt(loop1) == '\n') {
                    sbOutput.append("\\n");
                } else {
                    sbOutput.append(sInput.charAt(loop1));
                }
            }
            
            result = sbOutput.toString();
        } catch (Exception e) {
            logger.finer("HspCSM.getJSSttring( {0} ): " ,e,sInput);
        }

        return result;
    }

    // Same as above but only escapes a particular character with a backslash
    public static String PrefixEscapeChar(String sInput, char toBeEscaped) {
        // Only toBeEscaped gets a prefix; backslashes already in the input are not doubled.
        // Example: "a'b" with '\'' gives "a\'b".
        String result = null;

        try {
            if (sInput == null || sInput.length() <= 0) {
                return null;
            }

            StringBuffer sbOutput = new StringBuffer();

            for (int loop1 = 0; loop1 < sInput.length(); loop1++) {
                if (sInput.charAt(loop1) == toBeEscaped) {
                    sbOutput.append("\\");
                    sbOutput.append(toBeEscaped);
                } else {
                    sbOutput.append(sInput.charAt(loop1));
                }
            }

            result = sbOutput.toString();
        } catch (Exception e) {
            logger.finer("HspCSM.getJSSttring( {0} ): " ,e,sInput);
        }

        return result;
    }

    public static String getHTMLString(String s) {
        // Angle brackets are escaped before the "<BR>" tags are added, so the tags survive. "\r\n"
        // is replaced before "\n" so a CRLF becomes one break rather than a break plus a stray CR.
        // Null input stays null.
        s = replace(s,"<","&lt;");
        s = replace(s,">","&gt;");
        s = replace(s,"\r\n","<BR>\n");
        s = replace(s,"\n","<BR>\n");

        return s;
    }

    public static String getBaseURL(HttpServletRequest request) {
        // A configured BASE_URL wins over the request's context path. The result always ends in
        // "/", and the root context, whose path is empty, becomes "/". With no BASE_URL, a null
        // request is caught and gives null.
        String sHTTPPrefix = baseURL;

        try {
            if (sHTTPPrefix == null) {
                sHTTPPrefix = request.getContextPath();
            }

            if (sHTTPPrefix == null) {
                sHTTPPrefix = "/";
            } else if (!sHTTPPrefix.endsWith("/")) {
                sHTTPPrefix += "/";
            }

        } catch (Exception e) {
            logger.finer("HspCSM.getBaseURL: " ,e);
        }
        return sHTTPPrefix;
    }

    public static String getTargetPage(HttpServletRequest request) {
        // The servlet path without its leading slash, so "/Foo.jsp" becomes "Foo.jsp". Any
        // failure, including a null request or path, falls back to the launch page.
        String targetPage = "LaunchPlanningCentral.jsp";
        try {
            String requestPath = request.getServletPath();
            if (requestPath.startsWith("/")) {
                targetPage = requestPath.substring(1);
            } else {
                targetPage = requestPath;
            }
        } catch (Exception e) {
            targetPage = "LaunchPlanningCentral.jsp";
        }
        return targetPage;
    }

    /* returns the canonical host name of the Server machine */
    public static String getMyIPAddress()
    {
        InetAddress local = null;
        try{
            local = InetAddress.getLocalHost();
        }
        catch (Exception e){
            HspLogger.LogException(e);
            return null;
        }
        // Null when the local host can't be resolved; the failure is logged.
        return local.getCanonicalHostName();
    }

    public static String getServerName(HttpServletRequest request) {		
    	String serverName = request.getServerName();		
    	if (serverName == null || serverName.equals("localhost") || serverName.equals("127.0.0.1")) {
    		// Use this machine's host name instead of a loopback server name.
    		serverName = getMyIPAddress();
        }
        return serverName;
    }    

    /***
     * Builds the complete base url, taking the scheme from the WL-Proxy-SSL
     * header if it exists. Otherwise it uses the request scheme.
     *  
     * @param request
     * @return
     **/
    public static String getEntireBaseURLEx(HttpServletRequest request) {
    	return getEntireBaseURLEx(request, false);
    } //getEntireBaseURLEx
    
    /***
     * Builds the complete base url, taking the scheme from the WL-Proxy-SSL
     * header if it exists. Otherwise it uses https in cloud mode and the
     * request scheme else.
     *  
     * @param request
     * @param cloudMode whether https is used when the WL-Proxy-SSL header is not set
     * @return the complete base url
     **/
    public static String getEntireBaseURLEx(HttpServletRequest request, boolean cloudMode) {
    	if (null == request) return null;
    	StringBuilder sb = new StringBuilder();		    	
    	String val = null;
    	if (null != (val = request.getHeader("WL-Proxy-SSL"))) {
    		logger.fine("getEntireBaseURLEx:WL-Proxy-SSL header parameter value is "
    				+ val + ".");
    		// Only the exact header value "true" selects https; any other value, "TRUE" included,
    		// gives http.
    		sb.append(val.equals("true") ? "https" : "http");    		
    	} else if (cloudMode) {
    		//Cloud mode uses SSL even when the proxy header is not found.
    		logger.fine("getEntireBaseURLEx:WL-Proxy-SSL header parameter value is not set. "
    				+ "Using https  for cloud mode:");		
    		sb.append("https");
    	} else {
    		logger.fine("getEntireBaseURLEx:WL-Proxy-SSL header parameter value is not set. "
    				+ "getScheme value: " + request.getScheme());		
    		sb.append(request.getScheme());
    	}    	    	    	
    	
    	sb.append("://");
    	sb.append(getServerName(request));
    	int port = request.getServerPort();
    	if (port != 80) {
    		sb.append(":");
    		sb.append(port);
    	}
    	sb.append(getBaseURL(request));
    	logger.fine("getEntireBaseURLEx: " + sb.toString());
    	return sb.toString();
    }
    
    /**
     * Returns the server name as resolved by getServerName.
     * @param request
     * @return
     */
    public static String getExternalServerName(HttpServletRequest request) {
        return  getServerName(request);
    }
    
    
    public static String getEntireBaseURL(HttpServletRequest request) {
        // A configured BASE_URL is returned as it stands, with no scheme, host or port added, and
        // it wins even over a null request.
        if (baseURL != null) {
            return baseURL;
        }
        if (request == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        
        sb.append(request.getScheme());
        sb.append("://");
        sb.append(getServerName(request));
        int port = request.getServerPort();
        if (port != 80) {
            sb.append(":");
            sb.append(port);
        }
        sb.append(getBaseURL(request));
        return sb.toString();
    }

    /**
     * Shared by all requests and written only while holding the class lock, in the two getters
     * below.
     */
    private static String characterEncoding = null;
    

    /**
     * Whichever variant runs first fixes the encoding for the whole JVM; later calls ignore their
     * request. The request variant can store null when the request names no encoding, and the next
     * no-argument call then sets UTF-8.
     */
    public static synchronized String getCharacterEncoding() {
    	if (characterEncoding == null) {    		
    		characterEncoding = "UTF-8";
    	}
    	return characterEncoding;
    }
    
    public static synchronized String getCharacterEncoding(HttpServletRequest request) {
    	if (characterEncoding == null) {
    		characterEncoding = request.getCharacterEncoding();
    	}    	
    	return characterEncoding;
    }      
 

    /**
     * Synchronized so that concurrent first requests store one home in the context and set its
     * creator URL once, from whichever request comes first. The cast below needs the stored home
     * to be an HspJSHomeImpl.
     */
    public static synchronized HspJSHome getHspJSHome(ServletContext application
        ,HttpServletRequest request) {
        HspJSHome hspJSHome = (HspJSHome)application.getAttribute("HspJSHome");

        if (hspJSHome == null) {
           hspJSHome = HspJSHomeImpl.getStaticHome();
           application.setAttribute("HspJSHome",hspJSHome);
        }
        if (hspJSHome != null && hspJSHome.getCreatorURL(false) == null && request != null) {
            ((HspJSHomeImpl)hspJSHome).setCreatorURL(HspCSM.getEntireBaseURL(request));
        }

        return hspJSHome;
    }

    public static HyperionPlanningBean createPlanningBean(ServletContext application
        ,HttpServletRequest request){

        HspJSHome hspJSHome = getHspJSHome(application,request);
        HyperionPlanningBean hspBean = new HyperionPlanningBean(hspJSHome);
        // the user's date and time formats, in which the bean shows dates (history, annotations)
        hspBean.setDateTimeFormat(request != null ? loadLocale(request) : Locale.getDefault());

        return hspBean;
    }

        
    
    /**
     * Entries that aren't integers are logged and skipped, so "1,x,3" gives [1, 3]. Entries aren't
     * trimmed, so " 2" is skipped too. An empty string gives an empty vector, and null gives null.
     */
    public static Vector parseIdsFromString (String IdsAsString) {

        if ( IdsAsString == null ) return null;

        Vector Ids = new Vector();

        // Parsing the String based on ","
        int start = 0;
        int next = IdsAsString.indexOf( "," , start );
        while ( next > 0 && next < IdsAsString.length() ) {

            try {
            Ids.addElement(new Integer(IdsAsString.substring(start, next)));
        }
        catch(NumberFormatException e){
            logger.finer("HspCSM:parseIdsFromString --> Received non-numeric input");
        }

            start = next+1;
            next = IdsAsString.indexOf( "," , start );
        }

        // The text after the last "," is the final Id
        String whatsLeft = IdsAsString.substring(start);
        if ( whatsLeft.length() > 0 ) {
            try {
            Ids.addElement(new Integer(whatsLeft));
        }
        catch (NumberFormatException e){
            logger.finer("HspCSM:parseIdsFromString --> Received non-numeric input");
        }

        }

        return Ids;
    }

    public static void addTrimmedStringToVector(String name,Vector nameVector)
    {
        nameVector.addElement(name.trim());
    }

    public static Vector parseNamesFromString( String NamesAsString) {
        return parseNamesFromString( NamesAsString, false );
    }

    /**
     * Splits on commas outside double quotes and trims each name. Example: "a,b" in quotes
     * followed by ",c" gives [a,b] and [c] with stripQuotes; without it, the first name keeps its
     * quotes. A quote with no closing partner throws "Mismatched quotes".
     */
    public static Vector parseNamesFromString (String NamesAsString, boolean stripQuotes) {

        if ( NamesAsString == null ) return null;

        Vector names = new Vector();

        // Parsing the String based on ","
        int start = 0,nextComma = NamesAsString.indexOf("," , start );
        int nextQuote=-1;

        String piece = null;
        while ( nextComma >= 0 && nextComma < NamesAsString.length() ) {

            piece = NamesAsString.substring(start, nextComma);
            // A name that opens with a quote runs to its closing quote, past any commas inside it.
            // Text between that quote and the next comma is dropped.
            if(piece.startsWith("\"")){

                nextQuote = NamesAsString.indexOf("\"" , start+1);
                if(nextQuote <= 0 || nextQuote >= NamesAsString.length())
                    throw new RuntimeException("Mismatched quotes");

                if ( stripQuotes ) {
                    piece = NamesAsString.substring(start+1, nextQuote);
                } else {
                    piece = NamesAsString.substring(start, nextQuote+1);
                }

                addTrimmedStringToVector(piece,names);

                // With no comma after the closing quote this was the last name; start -1 ends the
                // loop and skips the tail step below.
                nextComma = NamesAsString.indexOf("," , nextQuote+1);
                if(nextComma > 0)
                    start = nextComma+1;
                else
                    start = -1;
            }
            else{

                // A quote that opens inside an unquoted name pulls the commas between the quotes
                // into the same name. Quotes found here are never stripped.
                nextQuote = NamesAsString.indexOf("\"" , start+1);
                if(nextQuote > 0 && nextQuote < nextComma){

                    nextQuote = NamesAsString.indexOf("\"" , nextQuote+1);
                    if(nextQuote <= 0 || nextQuote >= NamesAsString.length())
                        throw new RuntimeException("Mismatched quotes");

                    nextComma = NamesAsString.indexOf("," , nextQuote+1);
                    if(nextComma <= 0 || nextComma >= NamesAsString.length()){

                        // With no comma after the inner quotes, the rest of the string is the last
                        // name.
                        piece = NamesAsString.substring(start);
                        addTrimmedStringToVector(piece,names);
                        start = -1;
                        break;
                    }

                    piece = NamesAsString.substring(start, nextComma);
                    start = nextComma+1;
                    addTrimmedStringToVector(piece,names);
                }
                else{
                    addTrimmedStringToVector(piece,names);
                    start = nextComma+1;
                }
            }
            if(start < 0)
                break;
            nextComma = NamesAsString.indexOf("," , start);
        }

        // The text after the last "," is the final Name
        if (start >= 0 && start < NamesAsString.length()){
            String whatsLeft = NamesAsString.substring(start);
            if ( whatsLeft.length() > 0 ) {
                // The final name is stripped only when it opens with a quote; any text after its
                // closing quote is dropped.
                if ( stripQuotes && whatsLeft.startsWith("\"") ) {
                    nextQuote = whatsLeft.indexOf("\"" , 1);
                    if(nextQuote <= 0 || nextQuote >= whatsLeft.length())
                        throw new RuntimeException("Mismatched quotes");
                    whatsLeft = whatsLeft.substring(1,nextQuote);
                }
                addTrimmedStringToVector(whatsLeft,names);
            }
        }

        return names;
    }

    /**
     * This method is a generic method to get the value for the key passed
     * if the key is already present in the parentHash passed in. If the
     * key is not present, then it creates an empty object based on the childType
     * passed in and adds it to the parentHash for that particular key
     * Limitations: The childType classes should have a constructor which takes in 
     * 				no parameters. If the default constructor is not present,
     * 				method cannot be used. Must be able to instantiate this class.(Eg:DO classes, Hashtables, etc)
     * @param parentHash
     * @param key
     * @param childType
     * @return
     */
    public static Object expandHashTree(Hashtable parentHash,Object key,Class childType) {
       if(parentHash == null)
       {
       	throw new IllegalArgumentException("Invalid parentHash: null");
       }
       if(key == null)
       {
       	throw new IllegalArgumentException("Invalid key: null");
       }
       
       // get the value of the key passed in
       Object child = parentHash.get(key);
       
       // if the key is not already present in the parentHash, then
       // instantiate an object of the childType and add to parentHash for
       // this key
       if (child == null) {
            try {
              // childType needs an accessible no-argument constructor; any failure becomes a
              // RuntimeException carrying only the original message.
              child = childType.newInstance();
              parentHash.put(key,child);
            } catch (Exception e) {
            	 throw new RuntimeException( "Unable to instantiate child because of exception: " + e.getMessage() );
            }
       }
       // if the key was already present in the hashtable, then
       // return this child object. Else return the newly created one
       return child;
    }

    /**
     * This method returns a String having the Membernames of the formMembers Vector separated by ","
     * @param members
     * @return
     */
    public static String getMembersList(Vector members) {
    	// Elements must be HspFormMember, and a null element adds an empty entry, as in "a,,b". A
    	// null or empty vector gives "".
    	StringBuffer buffer = null;
    	HspFormMember formMember = null;
    	if(members != null) {
    		for (int i=0; i<members.size(); i++) {
    		    formMember = (HspFormMember)members.elementAt(i);
    		    if(buffer == null) {
    			buffer = new StringBuffer(getMemberFunction(formMember));
    		    } else {
    			buffer.append(",");
    			buffer.append(getMemberFunction(formMember));
    		    }
    		} 
    	}
    	if(buffer != null) 
    		return buffer.toString();
    	return "";
    }

    /**
     * This method returns a String having the Membernames of the formMembers array separated by ","
     * @param members
     * @return
     */
    public static String getMembersList(HspFormMember[] members) {
		return getMembersList( members, "," );
	}

    /**
     * This method returns a String having the Membernames of the formMembers array separated by string given
     * @param members
     * @param separator
     * @return
     */
	public static String getMembersList(HspFormMember[] members, String separator) {
    	// getMbrSelectionStrValue passes "->" as the separator to build a cross-dimension string.
    	StringBuffer buffer = null;
    	HspFormMember formMember = null;
    	if(members != null) {
    		for (int i=0; i<members.length; i++) {
    		    formMember = members[i];
    		    if(buffer == null) {
    			buffer = new StringBuffer(getMemberFunction(formMember));
    		    } else {
    			buffer.append(separator);
    			buffer.append(getMemberFunction(formMember));
    		    }
    		} 
    	}
    	if(buffer != null) 
    		return buffer.toString();
    	return "";
    }


    /**
     * This method returns a String having the Membernames of the formMembers array separated by ","
     * If member name has comma inside, it puts double quotes around it.
     * @param members
     * @return
     */
    public static String getFormattedMembersList(HspFormMember[] members) {
    	StringBuffer buffer = null;
    	HspFormMember formMember = null;
    	if(members != null) {
    		for (int i=0; i<members.length; i++) {
    		    formMember = members[i];
    		    if(buffer == null) {
    			// Quoting applies to the whole function text, not only to the name inside it.
    			buffer = new StringBuffer(HspUtils.addQoutesIfNeeded(getMemberFunction(formMember)));
    		    } else {
    			buffer.append(",");
    			buffer.append(HspUtils.addQoutesIfNeeded(getMemberFunction(formMember)));
    		    }
    		} 
    	}
    	if(buffer != null) 
    		return buffer.toString();
    	return "";
    }    
    

    public static String getMemberFunction(HspFormMember fMember){
    	if(fMember == null) return "";
    	// Query type 0 is a plain member reference and returns the name alone.
    	if(fMember.getQueryType() == 0)
	    return getQuotedName(fMember);
    	StringBuffer buffer = new StringBuffer();
    	// Known types wrap the name as FUNCTION(name); types 34 to 38 use comparison words, as in
    	// "NotEqual(name)". Unknown types fall back to the bare name.
    	switch(fMember.getQueryType()){
    	case HspConstants.ESS_QUERY_ILVL0DESCENDANTS:
    	    buffer.append(HspConstants.ESS_Q_ILVL0DESCENDANTS);
    	    break;
    	case HspConstants.ESS_QUERY_ANCESTORS:
    	    buffer.append(HspConstants.ESS_Q_ANCESTORS);
    	    break;
    	case HspConstants.ESS_QUERY_IANCESTORS:
    	    buffer.append(HspConstants.ESS_Q_IANCESTORS);
    	    break;

    	case HspConstants.ESS_QUERY_CHILDREN:
    	    buffer.append(HspConstants.ESS_Q_CHILDREN);
    	    break;
    	case HspConstants.ESS_QUERY_ICHILDREN:
    	    buffer.append(HspConstants.ESS_Q_ICHILDREN);
    	    break;
    	case HspConstants.ESS_QUERY_ATTR_EQUAL:
    	    buffer.append("Equal");
    	    break;
    	case HspConstants.ESS_QUERY_ATTR_NOT_EQUAL:
    	    buffer.append("NotEqual");
    	    break;
    	case HspConstants.ESS_QUERY_ATTR_LESS:
    	    buffer.append("Less");
    	    break;
    	case HspConstants.ESS_QUERY_ATTR_LESS_EQUAL:
    	    buffer.append("LessOrEqual");
    	    break;
    	case HspConstants.ESS_QUERY_ATTR_GREATER:
    	    buffer.append("Greater");
    	    break;
    	case HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL:
    	    buffer.append("GreaterOrEqual");
    	    break;
    	case HspConstants.ESS_QUERY_DESCENDANTS:
    	    buffer.append(HspConstants.ESS_Q_DESCENDANTS);
    	    break;
    	case HspConstants.ESS_QUERY_IDESCENDANTS:
    	    buffer.append(HspConstants.ESS_Q_IDESCENDANTS);
    	    break;
    	case HspConstants.ESS_QUERY_GENMBRS:
    	    buffer.append(HspConstants.ESS_Q_GENERATION);
    	    break;
    	case HspConstants.ESS_QUERY_SIBLINGS:
    	    buffer.append(HspConstants.ESS_Q_SIBLINGS);
    	    break;
    	case HspConstants.ESS_QUERY_ISIBLINGS:
    	    buffer.append(HspConstants.ESS_Q_ISIBLINGS);
    	    break;
    	case HspConstants.ESS_QUERY_PARENTS:
    	    buffer.append(HspConstants.ESS_Q_PARENTS);
    	    break;
    	case HspConstants.ESS_QUERY_IPARENTS:
    	    buffer.append(HspConstants.ESS_Q_IPARENTS);
    	    break;
        // Types 26 to 33 are the dynamic time series functions; this list and isDTSQueryType have
        // to agree.
        case HspConstants.ESS_QUERY_DTS_HTD:
    	    buffer.append(HspConstants.ESS_Q_DTS_HTD);
    	    break;
        case HspConstants.ESS_QUERY_DTS_YTD:
    	    buffer.append(HspConstants.ESS_Q_DTS_YTD);
    	    break;
        case HspConstants.ESS_QUERY_DTS_STD:
    	    buffer.append(HspConstants.ESS_Q_DTS_STD);
    	    break;
        case HspConstants.ESS_QUERY_DTS_PTD:
    	    buffer.append(HspConstants.ESS_Q_DTS_PTD);
    	    break;
        case HspConstants.ESS_QUERY_DTS_QTD:
    	    buffer.append(HspConstants.ESS_Q_DTS_QTD);
    	    break;
        case HspConstants.ESS_QUERY_DTS_MTD:
    	    buffer.append(HspConstants.ESS_Q_DTS_MTD);
    	    break;
        case HspConstants.ESS_QUERY_DTS_WTD:
    	    buffer.append(HspConstants.ESS_Q_DTS_WTD);
    	    break;
        case HspConstants.ESS_QUERY_DTS_DTD:
    	    buffer.append(HspConstants.ESS_Q_DTS_DTD);
    	    break;
    	default:
    	    return getQuotedName(fMember);
    	}
    	buffer.append("(");
    	buffer.append(getQuotedName(fMember));
    	buffer.append(")");
    	return buffer.toString();
        }

        private static String getQuotedName(HspFormMember formMember) {
            String name = null;
            // Substitution variables are referenced with a leading '&', which is added when the
            // stored name lacks it.
            if(formMember.isItSubstitution()) {
                name = formMember.getSubstVar();
                if(!name.startsWith("&")) { name = "&" + name; }
            } else {
                name = formMember.getName();
            }

            boolean quoteNeeded = false;

            int commaIdx = name.indexOf(",");
            // Only names containing a comma are quoted, so comma-splitting parsers keep them
            // whole. Quotes already inside the name are not escaped.
            quoteNeeded = commaIdx > 0 && commaIdx < name.length();

            if(quoteNeeded) { return "\"" + name + "\""; }
            return name;
        }

        //**** START: sort utility functions

        // Sorts a hashtable (whose keys are of type Double) in ascending order
        public static Vector sortedKeysD(Hashtable h) {
            // Insertion sort, quadratic in the number of keys, and every key must be a Double.
            // Keys are unique, so ties can't occur. Example: {3.0, 1.0, 2.0} gives [1.0, 2.0,
            // 3.0].
            Enumeration e = h.keys();
            Double dLoc = null;
            Double dCompare = null;
            Vector sorted = new Vector(h.size());
            boolean inserted=false;
            while ( e.hasMoreElements() ) {
                dLoc = (Double)( e.nextElement() );
                if ( sorted.size() == 0 ) {
                    sorted.addElement( dLoc );
                } else {
                    inserted = false;
                    for ( int i=0; i<sorted.size(); i++ ) {
                        dCompare = (Double)( sorted.elementAt( i ) );
                        if ( dLoc < dCompare ) {
                            sorted.insertElementAt( dLoc, i );
                            inserted = true;
                            break;
                        }
                    }
                    if ( !inserted ) {
                        sorted.addElement( dLoc );
                    }
                }
            }
            return sorted;
        }

        //**** END: sort utility functions


    /**
     * Delegates to {@link HspUtils#replaceQuotedKeys}.
     **/
    public static String replaceQuotedKeys(String input,String quoteString,Properties props,boolean alwaysReplace) {
      return HspUtils.replaceQuotedKeys(input, quoteString, props, alwaysReplace);
    }
    
    
    public static String handleMultiSpace(String source) {
        if (source == null || source.length() == 0) {
            return source;
        }

        // Every space becomes "&nbsp;", not only repeated ones, so "a  b" gives "a&nbsp;&nbsp;b".
        StringBuffer result = new StringBuffer();

        int start = 0;
        int spaceIdx = source.indexOf(" ");

        while (spaceIdx >= 0 && spaceIdx < source.length()) {
            result.append(source.substring(start,spaceIdx));
            result.append("&nbsp;");
            start = spaceIdx + 1;
            spaceIdx = source.indexOf(" ",start);
        }


        if (start >= 0 && start < source.length()) {
            result.append(source.substring(start));
        }

        return result.toString();
    }

    // This method replaces the occurence of the 
    //changeFrom parameter with the changeTo parameter in the source String.
    public static String replaceText(String source, String changeFrom, String changeTo) {
        // An empty or null changeTo returns the source unchanged, so this can't delete text.
        if ( source == null || source.length() == 0 ||
             changeFrom == null || changeFrom.length() == 0 ||
             changeTo == null || changeTo.length() == 0 ) {
            return source;
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int textIdx = source.indexOf(changeFrom);
        while ( textIdx >= 0 && textIdx < source.length() ) {
            result.append(source.substring(start,textIdx));
            result.append(changeTo);
            start = textIdx + changeFrom.length();
            textIdx = source.indexOf(changeFrom,start);
        }
        if ( start >= 0 && start < source.length() ) {
            result.append(source.substring(start));
        }
        return result.toString();
    }
    
    // Copy Vector Of Integers "copyFrom" to another Vector "copyTo"
    public static Vector copyIntVector(Vector copyFrom) {
        if ( copyFrom == null ) return null;
        Vector copyTo = new Vector();
        Integer intObj = null;
        // Elements must be non-null Integers; each one is copied into a new Integer object.
        for ( int i=0; i<copyFrom.size(); i++ ) {
            intObj = (Integer)( copyFrom.elementAt( i ) );
            copyTo.addElement( new Integer( intObj.intValue() ) );
        }
        return copyTo;
    }


    // Search for old pattern, and replace with the new pattern.
    public static String replace(final String original,final String oldPattern, final String newPattern) {

        if(original == null || original.length() == 0) return original;
        // An empty pattern would match at the same index forever, so it is refused.
        if(oldPattern == null || oldPattern.length() == 0) throw new IllegalArgumentException();

        int index = original.indexOf(oldPattern);

        if(index < 0) return original;

        StringBuffer result = new StringBuffer(original.length());

        int start = 0,idx = index;
        while(idx >= 0) {
            result.append(original.substring(start, idx));
            result.append(newPattern);
            start = idx + oldPattern.length();
            idx = original.indexOf(oldPattern, start);
        }
        // The tail after the last match is always copied, even when it is empty.
        result.append(original.substring(start));
        return result.toString();

    }

    // Escapes/ replaces double quote in the string to &quote; before rendering on the page
    public static String handleDoubleQuotes(String source) {
        if(source == null || source.length() == 0)
            return source;

        StringBuffer result = new StringBuffer();

        int start = 0;
        int spaceIdx = source.indexOf("\"");

        while (spaceIdx >= 0 && spaceIdx < source.length()) {
            result.append(source.substring(start,spaceIdx));
            result.append("&quote;");
            start = spaceIdx + 1;
            spaceIdx = source.indexOf("\"",start);
        }


        if (start >= 0 && start < source.length())
            result.append(source.substring(start));

        return result.toString();
    }

    // Escapes double quote in the string to '\"' , so that JavaScript can parse it correctly
    public static String escapeDoubleQuotes(String source) {
        if(source == null || source.length() == 0)
            return source;

        // Only quotes get a prefix; backslashes already present are not escaped.
        StringBuffer result = new StringBuffer();

        int start = 0;
        int spaceIdx = source.indexOf("\"");

        while (spaceIdx >= 0 && spaceIdx < source.length()) {
            result.append(source.substring(start,spaceIdx));
            result.append("\\\"");
            start = spaceIdx + 1;
            spaceIdx = source.indexOf("\"",start);
        }


        if (start >= 0 && start < source.length())
            result.append(source.substring(start));

        return result.toString();
    }

    // Escapes the string for use in JavaScript
    public static String escapeForJavaScript(String source) {
	return HspUtils.escapeForJavascript(source);
    }

    // Returns the earliest index of any of the searched strings and which one matched
    private static int[] nextIndexOf(String source, String[] searchFor, int startAt) {
        // Returns {index, which}: the earliest match of any search string at or after startAt, and
        // that string's position in searchFor. With no match the result is {source.length(), -1};
        // a null source gives {-1, -1}.
        int nextIndex = -1;
        int matchIndex = -1;
        if(source != null) {
            nextIndex = source.length();
            for(int s=0; s<searchFor.length; s++) {
            	int tempIndex = source.indexOf(searchFor[s], startAt);
            	if(tempIndex != -1) {
            		if(tempIndex < nextIndex) {
            			nextIndex = tempIndex;
            			matchIndex = s;
            		}
            	}
            	// A match right at startAt can't be beaten, so the rest are skipped. On a tie the
            	// earlier entry in searchFor is kept.
            	if(nextIndex == startAt) break;
            } //for
        }
        return new int[] { nextIndex, matchIndex };
    }

    
    // Replaces single quotes in the string with the HTML entity &#39;
    public static String handleSingleQuotes(String source) {
        if(source == null || source.length() == 0)
            return source;

        StringBuffer result = new StringBuffer();

        int start = 0;
        int spaceIdx = source.indexOf("'");

        while (spaceIdx >= 0 && spaceIdx < source.length()) {
            result.append(source.substring(start,spaceIdx));
            result.append("&#39;"); // add escape char
	    // go past char we found.
            start = spaceIdx + 1;
            spaceIdx = source.indexOf("'",start);
        }


        if (start >= 0 && start < source.length())
            result.append(source.substring(start));

        return result.toString();
    }

    /**
     * Delegates to {@link HspUtils#getLongFromString}.
     */
    public static long getLongFromString(String input, long defaultValue) {
  	return HspUtils.getLongFromString(input, defaultValue);
    }

    /**
     * Delegates to {@link HspUtils#getIntegerFromString}.
     */
    public static int getIntegerFromString(String input, int defaultValue) {
  	return HspUtils.getIntegerFromString(input, defaultValue);
    }

    /**
     * Delegates to {@link HspUtils#getBooleanFromString}.
     * @param input
     * @param defaultValue
     * @return
     */
    public static boolean getBooleanFromString(String input, boolean defaultValue) {
    	return HspUtils.getBooleanFromString(input, defaultValue);
    }

    /**
     * This method returns a String having the Values of  the source Vector separated by ",".<br>                            
     * @param source
     * @return
     */
    public static String getListFromVector(Vector source) {
    	StringBuffer buffer = null;
    	if(source != null) {
    		for (int i=0; i<source.size(); i++) {
    		    if(buffer == null) {
    			buffer = new StringBuffer();
    		    } else {
    			buffer.append(",");
    		    }
    		    // Elements are appended in their string form, so a null element shows as "null".
    		    buffer.append(source.elementAt(i));
    		} 
    	}
    	if(buffer != null) 
    		return buffer.toString();
    	return "";
    }

    /**
     * Rewrites scientific notation as plain decimal text by moving the point. Examples: "1.5E3"
     * gives "1500", "1.2345E2" gives "123.45", "-1.5E-3" gives "-0.0015" and "12.5E-1" gives
     * "1.25". Input without 'E' or 'e' comes back unchanged, and so does any input that throws,
     * null included.
     */
    public static String removeExponential(String source)
    {
        try{

            int nEIdx = source.indexOf('E');
            if(nEIdx == -1)
                nEIdx = source.indexOf('e');
            if(nEIdx == -1)
                return source;

            StringBuffer sb = new StringBuffer();
            // The sign goes to the output first, and the E index is shifted, so the digit
            // positions below ignore it.
            if(source.charAt(0) == '-'){
                source = source.substring(1);
                nEIdx--;
                sb.append("-");
            }

            String sE = source.substring(nEIdx+1);
            String sX = "", sY = "";

            int nDotIdx = source.indexOf('.');
            if(nDotIdx >= 0 && nDotIdx < nEIdx){
                sY = source.substring(nDotIdx+1, nEIdx);
                sX = source.substring(0, nDotIdx);
            }
            else{
                sX = source.substring(0, nEIdx);
                sY = "";
            }

            // An exponent that doesn't parse counts as 0, and the mantissa keeps its point where
            // it is, as in "1.5E0" giving "1.5".
            int nE = getIntegerFromString(sE, 0);
            if(nE > 0){
                if(nE < sY.length()){
                    sb.append(sX);
                    sb.append(sY.substring(0, nE));
                    sb.append(".");
                    sb.append(sY.substring(nE));
                }
                else{
                    sb.append(sX);
                    sb.append(sY);
                    // There are fewer fraction digits than the exponent, so zeros are padded:
                    // 1.5E3 adds two.
                    for(int i = 0; i<nE-sY.length(); i++){
                        sb.append("0");
                    }

                }
            }
            else if(nE < 0){
                nE *= -1;

                if(nE < sX.length()){
                    sb.append(sX.substring(0, sX.length() - nE));
                    sb.append(".");
                    sb.append(sX.substring(sX.length() - nE));
                    sb.append(sY);
                }
                else{
                    sb.append("0.");
                    // The point moves left past every integer digit, so after "0." come (exponent
                    // minus integer-digit count) zeros.
                    for(int i = 0; i<nE-sX.length(); i++){
                        sb.append("0");
                    }
                    sb.append(sX);
                    sb.append(sY);

                }
            }
            else{
                sb.append(sX);
                sb.append(".");
                sb.append(sY);
            }
        return sb.toString();

        }
        catch(Exception e){

        }
        return source;
    }

    /**
     * This function strips off quotes around, if any.
     * @param stripFrom
     * @return
     */
    public static String stripQuotes(String stripFrom){
        if(stripFrom == null) return stripFrom;
        // Each end is checked on its own, so an unbalanced leading quote is still removed.
        boolean stripFront = stripFrom.startsWith("\"");
        boolean stripEnd = stripFrom.endsWith("\"");
        if(stripFront && stripEnd)
            return stripFrom.substring(1, stripFrom.length()-1);
        else if(stripFront)
            return stripFrom.substring(1);
        else if(stripEnd)
            return stripFrom.substring(0, stripFrom.length()-1);
        else
            return stripFrom;
    }

    /**
     * This function gets the component pages member variable values from the 
     * parameters with given prefix and for the specified number of components.
     * @param request
     * @param numberComponents
     * @return a Vector of ComponentPage parameters (can return null values for a 
     * given component)
     */
    public static Vector getComponentPages(HttpServletRequest request, int numberComponents){
        // Reads Page_0 to Page_(numberComponents-1). Each missing page keeps a null slot, so
        // positions match component numbers. Null is returned only when none is present.
        Vector componentPages = new Vector();
        String componentPage = null;
        boolean anyFound = false;
        for(int c = 0; c < numberComponents; c++){
            componentPage = request.getParameter("Page_"+c);
            if(componentPage != null) anyFound = true;
            componentPages.add(componentPage);
        }
        if(anyFound)
            return componentPages;
        else
            return null;
    }

    /**
     * This method splits the list based on the delimiter and returns an array of Strings
     *
     * @param in - The string that is desired to be converted to a String Array
     * @param delim - The string containing the list delimiter
     * @return String[]
     */
    public static String[] convStrToStrArr(String in, String delim) {

        if (in == null)
            return null;

        int i, j;
        int size = in.length();
        java.util.Vector items = new java.util.Vector();
        String item;
        // The step after a match is one character, so delim is treated as one character long.
        // Empty items between delimiters are kept, but a trailing delimiter adds none: "a,,b,"
        // gives ["a", "", "b"], and an empty string gives an empty array.
        for (i = 0; i < size;) {
            j = in.indexOf(delim, i);
            if (j < i) {
                item = in.substring(i);
                items.add(item);
                break;
            } else {
                item = in.substring(i, j);
                items.add(item);
                i = j + 1;
            }
        }

        return (String[])items.toArray(new String[items.size()]);
    }


    // Query types 26 to 33 are the dynamic time series query types
    public static boolean isDTSQueryType(int qType)
    {
          if(qType == HspConstants.ESS_QUERY_DTS_HTD ||
           qType == HspConstants.ESS_QUERY_DTS_YTD ||
           qType == HspConstants.ESS_QUERY_DTS_STD ||
           qType == HspConstants.ESS_QUERY_DTS_PTD ||
           qType == HspConstants.ESS_QUERY_DTS_QTD ||
           qType == HspConstants.ESS_QUERY_DTS_MTD ||
           qType == HspConstants.ESS_QUERY_DTS_WTD ||
           qType == HspConstants.ESS_QUERY_DTS_DTD)
          {
            return true;
          }

       return false;
    }

    public static Locale[] loadLocales(HttpServletRequest req) {
        Locale currentLocale = null;
        Locale[] locales = null;
                // Only the first language of Accept-Language is used, and quality values are
                // ignored. Without the header, the container's locale list is used.
                String acceptLanguage = getAcceptLanguage(req);
                if (acceptLanguage != null) {
                    currentLocale = getLocaleFromHeader(acceptLanguage);
                    locales = new Locale[] { currentLocale };
                } else {
                    locales = (Locale[]) HspUtils.enumToArray(req.getLocales());
                }
                return locales;
    }

    public static Locale loadLocale(HttpServletRequest req) {
        Locale[] locales = loadLocales( req );
        
        // Falls back to the request's own locale when the list is null or empty.
        if(locales != null && locales.length >0) {
            return locales[0];
        } else {
            return req.getLocale();
        }
    }

    public static String getAcceptLanguage(HttpServletRequest request) {
        String acceptLang = null;
        
        // A null request gives null here.
        if(request instanceof HttpServletRequest) {
            acceptLang = request.getHeader("Accept-Language");
        }
        
        return acceptLang;
    }
    
    public static Locale getLocaleFromAcceptLanguageString(String locale) {
        if(locale == null) return null;
        
        // Takes '-' or '_' as separator and up to three parts: language, country, variant. Every
        // part is lowercased before the Locale is built.
        String localeName = locale.replace('-', '_');
        Locale localeTemp = null;
        
        int idx = localeName.indexOf('_');
        if (idx == -1) {
            localeTemp = new Locale(localeName.toLowerCase(), "");
        } else {
            String lang = localeName.substring(0, idx).toLowerCase();
            int idx1 = localeName.indexOf('_', idx + 1);
            if (idx1 == -1) {
                localeTemp = new Locale(lang, localeName.substring(idx + 1).toLowerCase());
            } else {
                localeTemp = new Locale(lang, localeName.substring(idx + 1, idx1).toLowerCase(), localeName.substring(idx1 + 1).toLowerCase());
            }
        }
        return localeTemp;
    }

    public static Locale getLocaleFromHeader(String acceptLanguage) {
	Locale localeTemp = null;
        String lang = null;
	int idx = -1;
	
	if (acceptLanguage != null) {
            // Example: "fr-CA,en;q=0.8" is cut at the first ';' to "fr-CA,en", whose first token
            // gives language fr and country ca.
            idx = acceptLanguage.indexOf(';');
            if (idx == -1) {
        	// Only the first language of the list is used
        	lang = getAcceptLanguageToken(acceptLanguage);
        	localeTemp = getLocaleFromAcceptLanguageString(lang != null ? lang : acceptLanguage);
            } else {
        	String langList = acceptLanguage.substring(0, idx);
        	if (langList  != null) {
                    String language = getAcceptLanguageToken(langList);
                    localeTemp = getLocaleFromAcceptLanguageString(language);
                }
            }
        }
	return localeTemp;
    }
    
    public static String getAcceptLanguageToken(String languageList) {
	StringTokenizer st = null;
	if (languageList  != null) {
	    st = new StringTokenizer(languageList, ",");				
            if (st.hasMoreTokens()) {
                return st.nextToken();
            }
	}
	return null;
    }        
    
    /**
     * This method returns a String having the Label of the formMembers Vector separated by ","
     * Members without a label are skipped.
     *
     * @param members
     * @return String
     */
    public static String getFormulaLabels(Vector members) {
    	StringBuffer buffer = null;
    	HspFormMember formMember = null;
    	if(members != null) {
    		for (int i=0; i<members.size(); i++) {
    		    formMember = (HspFormMember)members.elementAt(i);
    		    
    		    if(formMember.getLabel() != null)
    		    {
    		    	    if(buffer == null) {
            			buffer = new StringBuffer(formMember.getLabel());
            		    } else {
            			buffer.append(",");
            			buffer.append(formMember.getLabel());
            		    }
    		    }
    		} 
    	}
    	if(buffer != null) 
    		return buffer.toString();
    	return "";
    }        
    
    public static boolean sameStrings(String s1, String s2) {
        // Null-safe equality; two nulls count as equal.
        boolean same = ( s1 == null && s2 == null ) || ( s1 != null && s1.equals( s2 ) );
        return same;
    }
    
    
    public static String getMbrSelectionStrValue(HspMbrSelection mbSelection, HspJS hspJS, int sessionId) {
    	
    	HspFormMember[] formMembers = 
    		(mbSelection != null) ? mbSelection.getMemberSelections() : new HspFormMember[0];
    
    	//Ensure that each member is correctly initialized ,could be changed.		
    	for(int j = 0; j < formMembers.length; j++ )
    	{
    		// The member objects of the passed selection are changed in place: each name is
    		// refreshed from the current dimension member for its ids before the list is built.
    		HspFormMember formMember = formMembers[j];
    		
    		//For each formMember here, we get the dimension object, and member object and
    		// force set the name of the member (could have changed in db0 to the right dimension member name.
    		formMember.setName(hspJS.getDEDB(sessionId).getDimMember(formMember.getDimId(), formMember.getMbrId()).getName());
    		formMembers[j] = formMember;
    	}		
    	
    	// Members are joined with "->"; a null selection gives "".
    	String mbSeletionStr = getMembersList(formMembers, "->");
    	return HspUtils.getDefaultIfNull(mbSeletionStr, "");
    }
    
    /**
     * Filter member name by security.
     * @param membersString
     * @param planTypeName
     * @param hspJS
     * @param evaluator
     * @return Map with key of the dimension id and value of member string
     */
    public static Map<Integer, String> getDimMemberMappings(String membersString, 
            String planTypeName, HspJS hspJS, HspCalcMgrFunctionEvaluator evaluator, int sessionId) {
        return getDimMemberMappings(membersString, planTypeName, hspJS, evaluator, true, sessionId);
    }
    
    /**
     * Provide a mapping between dimensions and the members using the following algorithm.
     * <ol>
     * <li>If the member nam is not a variable, then it evaluates the member dimension using the evaluator.
     * <li>If the member name is a variable, then it evaluates the variable to a member name (Varaible substition) 
     *     and then evaluates the dimension.
     * <li>Using the member name, it then creates a map keyed of dimension id and the appended member names (the Cubes (dim order)).  
     * </ol>
     * @param membersString
     * @param planTypeName
     * @param hspJS
     * @param evaluator
     * @param sessionId
     * @return Map with key of dimension id and value of member string. Doesn't return null.
     */
    public static Map<Integer, String> getDimMemberMappings(String membersString, 
            String planTypeName, HspJS hspJS, HspCalcMgrFunctionEvaluator evaluator, boolean filterBySecurity, int sessionId) {
        
        HspDEDB hspDEDB = hspJS.getDEDB( sessionId );
           
        // Cross-dimension "->" and list "," are treated alike, so "A->B,C" gives three members.
        membersString   = membersString.replaceAll("->", ",");
        
        String[] planningFuncMbrs;
    
        try{
            StringReader sr = new StringReader(membersString);
            CsvStreamTokenizer st = new CsvStreamTokenizer(sr);
            // The CSV tokenizer keeps a quoted name with commas whole. If it fails, the whole
            // string is treated as one member.
            java.util.List tokens = st.readLine();
            planningFuncMbrs = (String[])tokens.toArray(new String[0]);
        }
        catch(Exception e){
            planningFuncMbrs = new String[] {membersString};
        }
        
        Map<Integer, String> dimMemMap = new HashMap<Integer, String>();
        HspCalcMgrParseMemberSelect memberSelectParser = new HspCalcMgrParseMemberSelect();   
        
        for(int i=0; i < planningFuncMbrs.length; i++)
        {
            Properties props = new Properties();
            String member  = planningFuncMbrs[i].trim();
            String essVarValue = null;
            if( member.startsWith( "&" ) ) {
                essVarValue = evaluator.evaluateVar(member, planTypeName);
                // A variable that resolves to nothing is skipped without error.
                if(essVarValue == null ) continue;
                essVarValue = HspUtils.removeQuotes(essVarValue);
            }
            
            String dimName =
                    evaluator.getDimension( ((essVarValue != null) ? essVarValue : member), planTypeName, filterBySecurity );
	
            // A member whose dimension can't be found aborts the whole mapping with
            // MSG_DIMENSION_EVAL_FAILED, naming that member.
            if(dimName == null)
            {
                props.setProperty("MEMBER_NAME", member);        
                throw new com.brinera.planning.HspRuntimeException("MSG_DIMENSION_EVAL_FAILED", props);
            }
            // Dimension - use cube to find dimension
            HspCube cube = hspDEDB.getCubeByPlanTypeName( planTypeName );
            if ( cube == null ) { 
                cube = hspDEDB.getEssbaseCubeByPlanTypeName( planTypeName );
                if ( cube == null ) {
                    throw new RuntimeException( "Invalid plan type was specified for evaluation: " + planTypeName);
                }
            }
            HspDimension dim = hspDEDB.getDimRoot( cube.getPlanType(), dimName );
            
            // Each value holds the member text as written (a variable name, not its resolved
            // value). Members of one dimension are joined by "," in input order.
            String memsForDim = dimMemMap.get( dim.getId() );
            if ( memsForDim != null) {
                StringBuffer buf = new StringBuffer(memsForDim);
                member = (buf.append( "," ).append( member )).toString();
            }
            dimMemMap.put( dim.getId(), member );
        }
        
        return dimMemMap;
    }
    
    public static HspMbrSelection getMbrSelection(String mbrSelectionStrValue, int mbrSelType, 
    				HspMbrSelection mbrSelection, HspJS hspJS, int planType, int sessionId) {
	return getMbrSelection(mbrSelectionStrValue, mbrSelType, mbrSelection, hspJS, planType, false, sessionId);
    
	}
		    
    public static HspMbrSelection getMbrSelection(String mbrSelectionStrValue, int mbrSelType, 
		    HspMbrSelection mbrSelection, HspJS hspJS, int planType, boolean hasSingleMemberPerDim, int sessionId) {
		
        HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl (hspJS, planType, sessionId);
		Map<Integer,Vector<HspFormMember>> dimMemberMap = metadataRetriever.getDimMemberMappings (mbrSelectionStrValue, false, hasSingleMemberPerDim);
    	    
		Set<Integer> keys = dimMemberMap.keySet ();
		Vector<HspFormMember> vAllFormMembers = new Vector<HspFormMember> ();
		Double sequence = 1.0;
		// Sequence numbers run 1.0, 2.0, ... across all dimensions in the map's key iteration
		// order, and within each dimension in list order.
		for (Integer key : keys) {
		    Vector<HspFormMember> formMembers = dimMemberMap.get (key);
		    for (HspFormMember formMember : formMembers) {
		    		formMember.setSequence (sequence++);
		    		vAllFormMembers.add (formMember);
		    	}
		}
		HspFormMember[] formMembers = new HspFormMember[vAllFormMembers.size()];
		for (int index = 0; index < vAllFormMembers.size(); index++) {
			formMembers[index] = vAllFormMembers.elementAt(index);
    		}
		// With no members at all the result is null, not an empty selection.
		if (formMembers != null && formMembers.length == 0) {
		    return null;
		}
		
		if (mbrSelection != null) {
		    // The settings below go onto the copy from cloneForUpdate; a new selection is made
		    // when none is passed.
		    mbrSelection = (HspMbrSelection) mbrSelection.cloneForUpdate ();
                } else {
		    mbrSelection = new HspMbrSelection();
		}
		mbrSelection.setRequiredDimId (-1);
		mbrSelection.setType (mbrSelType);
		mbrSelection.setSelectionMode (1);
		mbrSelection.setMemberSelections (formMembers);
		
		return mbrSelection;
	}


    /**
     * 
     * Creates a HspMbrSelection object from the members string.
     *  
     * @param membersString
     * @param planTypeName
     * @param hspJS
     * @param evaluator
     * @param filterBySecurity
     * @param sessionId
     * @return HspMbrSelection object based on the members string.
     * @throws Exception
     */
    public static HspMbrSelection getMbrSelection(String membersString, 
                String planTypeName, HspJS hspJS, HspCalcMgrFunctionEvaluator evaluator, 
                boolean filterBySecurity, int sessionId) throws Exception {
   
   
	// The plan type is checked once, up front, so an unknown plan type fails before any member is
	// evaluated.
	HspDEDB hspDEDB = hspJS.getDEDB( sessionId );   
	// Dimension - use cube to find dimension
	HspCube cube = hspDEDB.getCubeByPlanTypeName( planTypeName );
	if ( cube == null ) { 
	    cube = hspDEDB.getEssbaseCubeByPlanTypeName( planTypeName );
	    if ( cube == null ) {
	        throw new RuntimeException( "Invalid plan type was specified for evaluation: " + planTypeName );
	    }
	}
        
        membersString   = membersString.replaceAll("->", ",");
        
        String[] planningFuncMbrs;
    
        try{
            StringReader sr = new StringReader(membersString);
            CsvStreamTokenizer st = new CsvStreamTokenizer(sr);
            java.util.List tokens = st.readLine();
            planningFuncMbrs = (String[])tokens.toArray(new String[0]);
        }
        catch(Exception e){
            planningFuncMbrs = new String[] {membersString};
        }
        
        Vector<HspFormMember> allFormMbrs = new Vector<HspFormMember>();         
        Set<Integer> dimsFnd = new HashSet<Integer>();
        // Mode stays 1 while each dimension appears once and becomes 2 as soon as one repeats.
        // Sequence numbers run on across all members, and one token may expand into several form
        // members.
        int mode = 1;
        double seq = 1.0;
        for(int i=0; i < planningFuncMbrs.length; i++)
        {
            String member  = planningFuncMbrs[i].trim();
            String essVarValue = null;
            if( member.startsWith( "&" ) ) {
                essVarValue = evaluator.evaluateVar(member, planTypeName);
                if(essVarValue == null ) continue;
                essVarValue = HspUtils.removeQuotes(essVarValue);
            }
            
            String dimName =
        	evaluator.getDimension( ((essVarValue != null) ? essVarValue : member), planTypeName, filterBySecurity );
	
            if(dimName == null)
            {
        	Properties props = new Properties();
                props.setProperty("MEMBER_NAME", member);        
        	throw new com.brinera.planning.HspRuntimeException("MSG_DIMENSION_EVAL_FAILED", props);
            }
            HspDimension dim = hspDEDB.getDimRoot( cube.getPlanType(), dimName );
            
            Vector<HspFormMember> frmMbrs = HspRTPUtils.getMembersVectorFromString(dim.getId(), cube.getPlanType(), member, false, hspJS, sessionId);
            for(HspFormMember frmMbr : frmMbrs) {
                frmMbr.setSequence(seq++);
                allFormMbrs.add(frmMbr);
            }
            // A dimension seen more than once switches the selection mode
            if (dimsFnd.contains(dim.getId()) ) {
        	 mode = 2;
            }
            dimsFnd.add( dim.getId() );
        }
        
        
	HspMbrSelection mbrSel = new HspMbrSelection();
	mbrSel.setRequiredDimId(-1);
	mbrSel.setType(2);
	mbrSel.setSelectionMode(mode);
	mbrSel.setMemberSelections( allFormMbrs.toArray( new HspFormMember[ allFormMbrs.size()] ) );
        
	return mbrSel;
    }
    
    
    /**
     * Get the column letters A to Z followed by the two letter columns AA to HZ
     */
    public static String [] getColumnLetters()
    {    	
    	// 26 single letters plus 8 × 26 two-letter names, AA to HZ, fill 234 entries.
    	String[] columnLetters = new String[261];
    	
       	int i = 0;
    	int iChar = 'A';
    	
    	while (i < 26)
    	{
    		columnLetters[i++] = "" + ((char) iChar++);
    	}

    	int index = 26;
    	for (int j = 0; j < 8; j++)
    	{
    		i = 0;
    		iChar = 'A';
    		
    		while (i < 26)
    		{
    			columnLetters[index++] = columnLetters[j] +((char) iChar++);
    			
    			if (++i == 26)
    			{
    				iChar = 'A';
    			}
    		}
    	}
    
    	return columnLetters;
    }
    
    public static Map getCSSLoginContext(ServletRequest request, String ssoToken){
        // The request's remote host is passed as the client host info.
        return getCSSLoginContext(request.getRemoteHost(), ssoToken);
    }
    
    /**
     * Return the map necessary for use in LoginContext to establish a CSS identity
     * @param Token to be used 
     */
    public static Map getCSSLoginContext(String ssoToken ){
        return getCSSLoginContext( (String) null, ssoToken );
        
    }
    
    /**
     * Return the map necessary for use in LoginContext to establish a CSS identity
     * @param IP address (nullable) to use for client host identification
     * @param Token to be used 
     */
    public static Map getCSSLoginContext(String clientHost, String ssoToken ){
        
        // The token is required; the host entry is added only when a host is known.
        HspUtils.verifyArgumentNotNull(ssoToken, "ssoToken"); //$NON-NLS-1$
        
        Map context = new HashMap();
        
        context.put("hyperion.token", ssoToken); //$NON-NLS-1$
        if ( clientHost != null ) {
            context.put("hyperion.login.hostinfo", clientHost); //$NON-NLS-1$
        }
        
        return context;  
    }
    
    /**
     * 
     * This method finds http or file path links in a string i.e. log messages
     * and adds in 
     * 	target=_blank
     * into the href tag so that the saved html HTML pages open it in a new browser window.
     * @param inputValue
     * @return 
     * 
     */
    public static String wrapHyperlinks(String inputValue){
    	String outputValue = "";
    	
    	//The startIdx is the starting index for next search for a link.
    	int startIdx = 0;
    	
    	int linkIdx = getLinkIndex(inputValue, startIdx);
    	
    	//linkEndIdx is the end char index of the link and not the next start.
    	int linkEndIdx = getLinkEndIndex(inputValue, linkIdx);
    	String link="";
    	
    	// If anything throws, the output built so far is returned as it is.
    	try{
	    	while(linkIdx >= 0){
	    		outputValue += inputValue.substring(startIdx, linkIdx);
	    		
	    		if(linkEndIdx == -1)
	    			link = inputValue.substring(linkIdx);
	    		else
	    			link = inputValue.substring(linkIdx, linkEndIdx+1); 
	    		
	    		//Destination links path to open in a new window when the user clicks on the hyperlink.
	    		//Saving the HTML page retains the new window property.
	    		link = encodeLinkForHtml(link);
	    		outputValue += "<a target='_blank' href='"+link+"'>"+link+"</a>";
	    		
	    		// The link ran to the end of the text, so the loop stops and the tail append below
	    		// adds nothing.
	    		if(linkEndIdx == -1){
	    			linkIdx = -1;
	    			startIdx = inputValue.length();
	    			continue;
	    		}
	    		startIdx = linkEndIdx+1;
	    		
	    		linkIdx = getLinkIndex(inputValue, startIdx);
	    		linkEndIdx = getLinkEndIndex(inputValue, linkIdx);
	    	}
	    	
	    	outputValue += inputValue.substring(startIdx);

    	} catch (Exception e) {
			// For any problem from our side, replacement failure is preferred than affecting the whole HTML page. 
			logger.finer("Exception while wrapping the hyperlink:", e);
		}
		return outputValue;
    }
    
    /**
     * Both quote kinds are escaped because the link sits inside a single-quoted href attribute as
     * well as in the anchor text.
     */
    private static String encodeLinkForHtml(String link) {
        String encoded = replace(link, "<", "&lt;");
        encoded = replace(encoded, ">", "&gt;");
        encoded = replace(encoded, "\"", "&quot;");
        encoded = replace(encoded, "'", "&#39;");
        return encoded;
    }

    /**
     * Returns the earlier of the two prefixes, or -1 when neither occurs at or after startIdx.
     */
    private static int getLinkIndex(String inputValue, int startIdx){
    	int linkIdx1 = inputValue.indexOf("http://", startIdx);
    	int linkIdx2 = inputValue.indexOf("file://", startIdx);
    	
    	//linkIdx is the start index of the link (http://host.example) or path (file://C:/Planning.ear)
    	//here selecting the earliest link to minimize the reducing the loss at the last substring.
    	int linkIdx = -1;
		if(linkIdx1 >= 0 && (linkIdx1 < linkIdx2 || linkIdx2 < 0)){
			linkIdx = linkIdx1;
		} else if(linkIdx2 >= 0 && (linkIdx2 < linkIdx1 || linkIdx1 < 0)){
			linkIdx = linkIdx2;
		}
		
		//If no links are found then this should just exit.
		if(linkIdx >= 0)
			return linkIdx;
		else 
			return -1;
    }
    
    /**
     * Returns the index of the link's last character, one before the first space or comma; -1
     * means the link runs to the end.
     */
    private static int getLinkEndIndex(String inputValue, int startIdx){
    	if(startIdx < 0)
    		return -1;
    	
    	int endIdx1 = inputValue.indexOf(" ", startIdx);
    	int endIdx2 = inputValue.indexOf(",", startIdx);
    	
    	if(endIdx1 < 0 && endIdx2 < 0){
    		return -1;
    	} else if(endIdx1 < 0){
    		return endIdx2-1;
    	} else if(endIdx2 < 0){
    		return endIdx1-1;
    	} else if(endIdx1 < endIdx2){
    		return endIdx1-1;
    	} else{
    		return endIdx2-1;
    	}
    }    
    
    /**
     * This method reads the request parameter, and if not found there, 
     * attempts to find it in the request header, URL decoding the header value.
     *  
     * @param req
     * @param paramName
     * @return If found, the parameter value, if not, null.
     * @throws java.lang.Exception
     */
    public static String getParameter(HttpServletRequest req, String paramName) throws Exception {
        // Request parameters come back as the container decoded them. Only the header fallback is
        // URL-decoded here, with the encoding fixed by getCharacterEncoding (UTF-8 if still
        // unset). Names and values are logged at finer level.
        String paramValue = req.getParameter(paramName);
        if (paramValue == null) {
            //Check header when the parameter is missing from the request.
            paramValue = req.getHeader(paramName);
            if (paramValue != null) {
                paramValue =  URLDecoder.decode(paramValue, getCharacterEncoding());
                logger.finer("[Req.Header].{0}-> {1}", paramName, paramValue);
            } else {
                logger.finer("expected Req parameter {0} is NULL.", paramName);
            }            
        } else {
           logger.finer("[Req.Param].{0}-> {1}", paramName, paramValue);           
        }        
        return paramValue;
    }     
}
