/*
 * Carries the parameters of a data request, taken either from the headers and body reader of an
 * HTTP servlet request or from constructor arguments and setters, and hands them out through
 * getters. When the Interop-Encoded-Headers header is true, each later header is read under its
 * name plus the -Encoded suffix and URL-decoded as UTF-8; otherwise headers are read as sent and
 * only the SSO token is URL-decoded. The data action string alone decides isGrid, isGetData and
 * isSetData. The static setResponseHeader writes a header in both plain and suffixed encoded form,
 * matching how encoded request headers are named.
 */
package com.brinera.awb.datasync.connectors.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Handler class parses all DME Data Request parameters and made them available to solution 
 * specific third party product that needs to imolement Data Synchronization Reource Provider. 
 *
 */

public class DMEDataRequestHandler {

    private String token;
    /**
     * Decides how getHeaderValue reads every header; it has to be false while the request
     * constructor looks up Interop-Encoded-Headers, so that flag itself is always read from its
     * plain name.
     */
    private boolean encodedHeaders;
    private String project;
    private String product;
    private String dataAction;
    private String integrationName;
    private String dataSource;
    private boolean systemOverride;
    /**
     * Only the request constructor fills this map, with one DataStoreOptions entry;
     * getDataStoreOptions returns this same map, so changes a caller makes to it are seen by this
     * handler.
     */
    private Map dataloadOpions = new HashMap();
    private boolean scanOnly;
    private Locale locale;
    private Reader reader;

    /**
     * Charset used both for URL-encoding response headers and for URL-decoding request headers.
     */
    public static final String TRANSFER_ENCODING = "UTF-8";
    /**
     * Appended to a header name to form the name that carries its URL-encoded value, for example
     * Interop-Project becomes Interop-Project-Encoded.
     */
    public static final String SUFFIX_ENCODED_HEADER = "-Encoded";
    public static final String HEADER_ENCODED_HEADERS = "Interop-Encoded-Headers";
    public static final String HEADER_SSO_TOKEN = "sso-token";
    public static final String HEADER_DATA_ACTION = "Interop-Data-Action";
    public static final String HEADER_PROJECT = "Interop-Project";
    public static final String HEADER_PRODUCT = "Interop-Product";
    public static final String HEADER_INTEGRATION_NAME = "Interop-Integration-Name";
    public static final String HEADER_ERROR_CODE = "Interop-Data-Error-Code";
    public static final String HEADER_ERROR_TEXT = "Interop-Data-Error-Text";
    public static final String HEADER_DATA_SOURCE = "Interop-Data-Source";
    public static final String HEADER_SYSTEM_OVERRIDE = "Interop-System-Override";
    public static final String HEADER_LOCALE_LANGUAGE = "LOCALE-LANGUAGE";
    public static final String HEADER_LOCALE_COUNTRY = "LOCALE-COUNTRY";
    public static final String HEADER_LOCALE_VARIANT = "LOCALE-VARIANT";
    public static final String  HEADER_SCAN_ONLY = "Scan-Only";
    /**
     * The four grid and cell-list values are what isGrid, isGetData and isSetData compare the data
     * action against, ignoring case.
     */
    public static final String HEADER_VALUE_GET_DATA_GRID = "get-data-grid";
    public static final String HEADER_VALUE_SET_DATA_GRID = "set-data-grid";
    public static final String HEADER_VALUE_GET_CELL_LIST = "get-cell-list";
    public static final String HEADER_VALUE_SET_CELL_LIST = "set-cell-list";
    public static final String HEADER_VALUE_GET_LOG_FILE_URL = "get-log-url";
    public static final String HEADER_VALUE_DATA_AGG_OPT = "DataStoreOptions";
    public static final String DATA_VALUE_MISSING = "#mi";
    public static final String DATA_VALUE_NO_ACCESS = "#na";
    public static final String DATA_VALUE_IGNORE = "#ig";
    public static final String DATA_VALUE_ERROR = "#er";
    public static final String NUM_OF_WARNINGS = "NUM_WARNINGS";
    public static final String NUM_OF_ERRORS = "NUM_ERRORS";
    public static final String NUM_OF_FATAL_ERRORS = "NUM_FATAL_ERRORS";
    public static final String LINE_FEED = "\n";
    public static final String PROPERTY_SEPERATOR = ":";


    /**
     * Leaves every field at its default, so getLocale returns null and getDataStoreOptions an
     * empty map until setters or other code fill them.
     */
    public DMEDataRequestHandler() {}

    /**
     * Delegates with a null locale, which the full constructor replaces with the JVM default.
     */
    public DMEDataRequestHandler(String token, String project, String product, String dataAction, String integrationName, String dataSource, boolean systemOverride, boolean scanOnly, Reader reader) {
        this(token, project, product, dataAction, integrationName, dataSource, systemOverride, scanOnly, null, reader);
    }

    public DMEDataRequestHandler(String token, String project, String product, String dataAction, String integrationName, String dataSource, boolean systemOverride, boolean scanOnly, Locale locale, Reader reader) {
        // A null locale falls back to Locale.getDefault(), so objects built here never start with
        // a null locale.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        this.token = token;
        // Values given here are kept as they are; no header decoding applies and the data store
        // options map stays empty.
        this.encodedHeaders = false;
        this.project = project;
        this.product = product;
        this.dataAction = dataAction;
        this.integrationName = integrationName;
        this.systemOverride = systemOverride;
        this.dataSource = dataSource;
        this.locale = locale;
        this.reader = reader;
        this.scanOnly = scanOnly;
    }

    public DMEDataRequestHandler(HttpServletRequest request) throws IOException {
        // Cleared before the first lookup so getHeaderValue reads Interop-Encoded-Headers from its
        // plain name; only the headers read after this line follow the flag's value.
        this.encodedHeaders = false;
        this.encodedHeaders = Utils.createBoolean(getHeaderValue(request, HEADER_ENCODED_HEADERS), false);

        token = getHeaderValue(request, HEADER_SSO_TOKEN);
        project = getHeaderValue(request, HEADER_PROJECT);
        product = getHeaderValue(request, HEADER_PRODUCT);
        dataAction = getHeaderValue(request, HEADER_DATA_ACTION);
        integrationName = getHeaderValue(request, HEADER_INTEGRATION_NAME);
        dataSource = getHeaderValue(request, HEADER_DATA_SOURCE);
        systemOverride = Utils.createBoolean(getHeaderValue(request, HEADER_SYSTEM_OVERRIDE), false);
        scanOnly = Utils.createBoolean(getHeaderValue(request, HEADER_SCAN_ONLY), false);

        String language = Utils.nullToEmpty(getHeaderValue(request, HEADER_LOCALE_LANGUAGE));
        String country = Utils.nullToEmpty(getHeaderValue(request, HEADER_LOCALE_COUNTRY));
        String variant = Utils.nullToEmpty(getHeaderValue(request, HEADER_LOCALE_VARIANT));
        // A locale is built only when language or country is present, so a variant header alone is
        // ignored; for example language fr with no country gives new Locale("fr", "", ""), while
        // only a variant gives the default locale.
        if (language.length() == 0 && country.length() == 0) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(language, country, variant);
        }

        // The body is taken as a character stream for getReader callers; under the servlet rules
        // the same request's getInputStream can no longer be used after this.
        reader = request.getReader();

        // The DataStoreOptions value is stored even when the header is absent, as whatever
        // Utils.nullToEmpty returns, keyed by the header name itself.
        String dataAggOpt  = Utils.nullToEmpty(getHeaderValue(request, HEADER_VALUE_DATA_AGG_OPT));
        dataloadOpions.put(HEADER_VALUE_DATA_AGG_OPT, dataAggOpt);       
     }

    /**
     * Sets the raw value under headerName and its UTF-8 URL-encoded form under headerName plus
     * -Encoded; nothing is written when response or headerName is null, and if the charset is
     * unsupported the encoded header repeats the raw value.
     */
    public static void setResponseHeader(HttpServletResponse response, String headerName, String value) {
        if ((response != null) && (headerName != null)) {
            value = Utils.nullToEmpty(value);
            String encodedValue = null;
            try {
                encodedValue = WebUtils.encodeURL(value, TRANSFER_ENCODING);
            } catch (UnsupportedEncodingException uee) {
                encodedValue = value;
            }

            response.setHeader(headerName, value);
            response.setHeader(headerName + SUFFIX_ENCODED_HEADER, encodedValue);
        }
    }

    /**
     * Returns null unchanged; if the charset is unsupported it prints a note to standard error and
     * returns the value as received.
     */
    private String decodeHeaderValue(String value) {
        if (value != null) {
            try {
                value = WebUtils.decodeURL(value, TRANSFER_ENCODING);
            } catch (UnsupportedEncodingException uee) {
                System.err.println("Unable to decode header as encoding is not supported, using original header value.");
            }
        }

        return value;
    }

    /**
     * With encoded headers on, only headerName plus -Encoded is read and URL-decoded, so a client
     * that sends just the plain header yields null; otherwise the plain header is read and only
     * the SSO token is decoded.
     */
    private String getHeaderValue(HttpServletRequest request, String headerName) throws UnsupportedEncodingException {
        String value = null;
        if (headerName != null) {
            if (isEncodedHeaders()) {
                value = decodeHeaderValue(request.getHeader(headerName + SUFFIX_ENCODED_HEADER));
            } else {
                 value = request.getHeader(headerName);
                // The name is compared by reference, so decoding happens when the HEADER_SSO_TOKEN
                // constant itself is passed, as the request constructor does; URLDecoder turns %2B
                // into a plus sign and a plain plus into a space.
                if (headerName == HEADER_SSO_TOKEN && value != null) {
                    value = URLDecoder.decode(value, TRANSFER_ENCODING);
                }
            }
        }

        return value;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setDataAction(String dataAction) {
        this.dataAction = dataAction;
    }

    public void setIntegrationName(String integrationName) {
        this.integrationName = integrationName;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setSystemOverride(boolean systemOverride) {
        this.systemOverride = systemOverride;
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    private boolean isEncodedHeaders() {
        return encodedHeaders;
    }

    public String getToken() {
        return token;
    }

    public String getProject() {
        return project;
    }

    public String getProduct() {
        return product;
    }

    public String getDataAction() {
        return dataAction;
    }

    public String getDataSource() {
        return dataSource;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * True when the data action equals get-data-grid or set-data-grid ignoring case; a null action
     * gives false because equalsIgnoreCase(null) is false.
     */
    public boolean isGrid() {
        boolean isGrid = false;
        if (HEADER_VALUE_GET_DATA_GRID.equalsIgnoreCase(getDataAction()) ||
            HEADER_VALUE_SET_DATA_GRID.equalsIgnoreCase(getDataAction())) {
            isGrid = true;
        }
        return isGrid;
    }

    /**
     * Get actions are get-data-grid and get-cell-list, matched ignoring case, so grid and
     * cell-list requests both count.
     */
    public boolean isGetData() {
        boolean isGet = false;
        if (HEADER_VALUE_GET_DATA_GRID.equalsIgnoreCase(getDataAction()) ||
            HEADER_VALUE_GET_CELL_LIST.equalsIgnoreCase(getDataAction())) {
            isGet = true;
        }
        return isGet;
    }

    /**
     * For example SET-CELL-LIST makes this true and isGrid false, while get-log-url makes isGrid,
     * isGetData and isSetData all false.
     */
    public boolean isSetData() {
        boolean isSet = false;
        if (HEADER_VALUE_SET_DATA_GRID.equalsIgnoreCase(getDataAction()) ||
            HEADER_VALUE_SET_CELL_LIST.equalsIgnoreCase(getDataAction())) {
            isSet = true;
        }
        return isSet;
    }

    public String getIntegrationName() {
        return integrationName;
    }

    public boolean isSystemOverride() {
        return systemOverride;
    }

    public boolean isScanOnly() {
        return scanOnly;
    }

    public Reader getReader() {
        return reader;
    }

    public Map getDataStoreOptions() {
        return dataloadOpions;
    }


}
