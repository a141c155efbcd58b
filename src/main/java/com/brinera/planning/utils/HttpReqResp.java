/*
 * Sends HTTP POST requests through Commons HttpClient and reads their responses, plus a GET-based
 * reachability check. getURL URL-encodes the query parameters and appends them to the target URL
 * before each POST. The stream form of sendRequest returns a reader over the live response. The
 * string forms delegate to sendRequest2Svr, which reads the whole body and then releases the
 * connection. Both POST paths reject any status but 200 and decompress bodies typed
 * application/x-gzip, using gzip or zlib as set on the instance.
 */
package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpReqResp {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Static, so it is shared by every instance: the charset for URL-encoding parameters and
     * headers, for request body bytes and the content-type charset, and for decoding responses.
     */
    private static String encoding = "UTF-8"; //default to UTF-8 encoding.

    /**
     * Joins the pairs as name=value with & between them, in the map's iteration order; {a="x y"}
     * gives a=x+y. A null map gives an empty string, and keys or values that are not Strings fail
     * the casts with ClassCastException.
     */
    private static String toEncodedString(Map args) throws Exception {
        if (args == null)
            return "";
        StringBuffer buf = new StringBuffer();
        Iterator names = args.keySet().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            String value = (String) args.get(name);
            if (buf.length() > 0)
                buf.append("&");

            buf.append(URLEncoder.encode(name, encoding)
                       + "="
                       + URLEncoder.encode(value, encoding));
        }
        return buf.toString();
    }

    /**
     * Make a url that encodes key value pairs into it.
     */
    public static String getURL(String url, Map prp) throws Exception {
        // append to an existing query string if there is one
        if (prp == null)
            return url;
        boolean hasQuery = false;
        // A URL that cannot be parsed leaves hasQuery false, so parameters then go after a
        // question mark.
        try {
            URL url1 = new URL(url);
            String query = url1.getQuery();
            hasQuery = query != null && query.trim().length() > 0;
        } catch (Exception ignore) {

        }

        String purl = toEncodedString(prp);
        if (purl.length() > 0) {
            if (hasQuery)
                return url + "&" + purl;
            else
                return url + "?" + purl;
        } else
            return url;
    }
    /**
     * uncompress mode. By default set to false, i.e GZIP mode
     * of uncompression. When true, gzipped responses are read with an
     * Inflater (zlib) stream instead.
     */
    boolean uncompressModeZlib = false;

    public boolean isUncompressModeZlib() {
        return uncompressModeZlib;
    }

    /**
     * Set it to true if you want zlib mode of uncompression. The
     * default is set to false, i.e its assumed to be GZIP compression mode
     */
    public void setUncompressModeZlib(boolean uncompressModeZlib) {
        this.uncompressModeZlib = uncompressModeZlib;
    }

    /**
     * set to true if the data being sent in the inputstream is gzipped
     */
    boolean contentTypeGZIP = false;

    public boolean isContentTypeGZIP() {
        return contentTypeGZIP;
    }

    public void setContentTypeGZIP(boolean contentTypeGZIP) {
        this.contentTypeGZIP = contentTypeGZIP;
    }

        public static final String CONTENT_TYPE_GZIP = "application/x-gzip";
        public static final String CONTENT_TYPE_TEXTXML = "text/xml";
        public static final String CONTENT_TYPE = "content-type";

    /**
         * Make an http request on the passed url, return a reader
         */
        public BufferedReader sendRequest(String url, Map params, Map headers, InputStream inputStream) throws Exception {
            BufferedReader reader = null;
            PostMethod postReq = null;
            try {
                url = getURL(url, params);
                postReq = new PostMethod(url);
                // Gzipped bodies are labelled application/x-gzip with no charset; otherwise the
                // type is text/xml with the charset, e.g. text/xml; charset=UTF-8. The same value
                // goes on the header and the request entity.
                String contentType = contentTypeGZIP ? CONTENT_TYPE_GZIP : CONTENT_TYPE_TEXTXML + "; charset=" + encoding;
                HttpClient httpClient = new HttpClient();
                postReq.setRequestHeader(HttpReqResp.CONTENT_TYPE, contentType);

                // Header names and values are URL-encoded, so a value a b is sent as a+b;
                // setRequestHeader replaces an earlier header of the same name.
                if (headers != null) {
                    Iterator itr = headers.keySet().iterator();

                    for (; itr.hasNext(); ) {
                        Object key = itr.next();
                        Object val = headers.get(key);
                        // use encoder for headers and values
                        String paramName = key == null ? null : URLEncoder.encode(key.toString(), encoding);
                        String paramValue = val == null ? null : URLEncoder.encode(val.toString(), encoding);

                        postReq.setRequestHeader(paramName, paramValue);
                    }

                }

                if (inputStream != null){
                    InputStreamRequestEntity postEntity = new InputStreamRequestEntity(inputStream, contentType);
                    postReq.setRequestEntity(postEntity);
                }

                // Setting content-type again after the caller headers makes this value win over
                // any content-type entry the caller passed.
                postReq.setRequestHeader(HttpReqResp.CONTENT_TYPE, contentType);
                int responseCode = httpClient.executeMethod(postReq);
                // Any code but 200, other 2xx codes included, becomes an exception whose message
                // is the non-empty response body, else the status text, else text such as HTTP
                // Error: 500.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    String statusText = null;
                    if (statusText == null) {
                        statusText = postReq.getStatusText();
                        if (statusText == null)
                            statusText = "HTTP Error: " + Integer.toString(responseCode);
                    }
                    String errMsg = null;
                    try {
                        errMsg = postReq.getResponseBodyAsString();
                    } catch (Throwable x) {}
                    throw new Exception(errMsg != null && errMsg.length() > 0 ? errMsg : statusText);
                }

                // A response without a content-type header is treated as an empty type and read as
                // plain text.
                contentType = postReq.getResponseHeader(HttpReqResp.CONTENT_TYPE) == null ? "" : (postReq.getResponseHeader(HttpReqResp.CONTENT_TYPE).getValue()).toString();

                // startsWith also accepts application/x-gzip followed by parameters;
                // uncompressModeZlib picks an InflaterInputStream over a GZIPInputStream.
                if (contentType.startsWith(CONTENT_TYPE_GZIP)) {
                    BufferedInputStream bufInStream = new BufferedInputStream(postReq.getResponseBodyAsStream());
                    reader = new BufferedReader(new InputStreamReader(uncompressModeZlib?new InflaterInputStream(bufInStream):new GZIPInputStream(bufInStream), encoding));
                } else {
                    reader = new BufferedReader(new InputStreamReader(postReq.getResponseBodyAsStream(), encoding));
                }
                // The PostMethod is not released in this method; the returned reader pulls the
                // body from the open connection as the caller reads it.
                return reader;
            } catch (Throwable e) {
                throw e;
            }
        }

    /**
         * Make an http post request and get back response as a String
         */
        public String sendRequest(String url, Map params, Map headers, String message, long connectionTimeoutMillis, int soTimeoutMillis) throws Exception {
            return sendRequest2Svr(url, params, headers, message, connectionTimeoutMillis, soTimeoutMillis);
        }

        public String sendRequest(String url, Map params, Map headers, String message) throws Exception {
            // A timeout of -1 leaves the HttpClient defaults in place.
            return sendRequest2Svr(url, params, headers, message, -1, -1);
        }


        private String sendRequest2Svr(String url, Map params, Map headers, String message, long connectionTimeoutMillis, int soTimeoutMillis) throws Exception {
            PostMethod postReq = null;
            try {
                url = getURL(url, params);
                postReq = new PostMethod(url);
                // Unlike the stream overload, the type here is always text/xml with a charset,
                // whatever contentTypeGZIP holds.
                postReq.setRequestHeader("content-type", "text/xml"+
                                         "; charset=" + encoding);
                // Encoding the message first gives an exact byte length for the entity: in UTF-8 a
                // message of one é is 2 bytes, not 1 character.
                byte[] resposeBytes = message.getBytes(encoding);
                InputStream is = new ByteArrayInputStream(resposeBytes);
                long contentLength = resposeBytes.length;
                InputStreamRequestEntity requestEntity = new InputStreamRequestEntity(is, contentLength);
                postReq.setRequestEntity(requestEntity);

                // addRequestHeader appends rather than replaces, so a caller header can sit beside
                // the content-type set above; a null key or value fails on toString.
                if (headers != null) {
                    Iterator itr = headers.keySet().iterator();

                    for (; itr.hasNext(); ) {
                        Object key = itr.next();
                        Object val = headers.get(key);
                        // use encoder for headers and values
                        postReq.addRequestHeader(URLEncoder.encode(key.toString(), encoding), URLEncoder.encode(val.toString(), encoding));
                    }

                }
                HttpClient httpClient = new HttpClient();
                // Only values of 0 or more are applied; the first bounds the wait for a connection
                // from the connection manager, the second the socket read timeout.
                if (-1 < connectionTimeoutMillis) {
                    HttpClientParams httpParams = httpClient.getParams();
                    httpParams.setConnectionManagerTimeout(connectionTimeoutMillis);
                }
                if (-1 < soTimeoutMillis) {
                    HttpClientParams httpParams = httpClient.getParams();
                    httpParams.setSoTimeout(soTimeoutMillis);
                }
                int responseCode = httpClient.executeMethod(postReq);
                if (HttpURLConnection.HTTP_OK != responseCode) {
                    String statusText = null;
                    if (statusText == null) {
                        statusText = postReq.getStatusText();
                        if (statusText == null)
                            statusText = "HTTP Error: " + Integer.toString(responseCode);
                    }
                    String errMsg = null;
                    try {
                        errMsg = postReq.getResponseBodyAsString();
                    } catch (Throwable x) {}
                    throw new Exception(errMsg != null && errMsg.length() > 0 ? errMsg : statusText);
                }
                InputStream inputStream;
                String contentType = postReq.getResponseHeader(HttpReqResp.CONTENT_TYPE) == null ? "" : (postReq.getResponseHeader(HttpReqResp.CONTENT_TYPE).getValue()).toString();

                if (contentType.startsWith(CONTENT_TYPE_GZIP)) {
                    inputStream = new BufferedInputStream(uncompressModeZlib?new InflaterInputStream(postReq.getResponseBodyAsStream()):new GZIPInputStream(postReq.getResponseBodyAsStream()));
                } else {
                    inputStream = new BufferedInputStream(postReq.getResponseBodyAsStream());
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // 4 * 128 * 1024 gives a 524288-byte read buffer, allocated on each call.
                byte[] bytes = new byte[4 * 128 * 1024];
                int len;
                // read returns -1 at end of stream; zero-length reads are skipped and the loop
                // continues.
                while ((len = inputStream.read(bytes)) >= 0) {
                    if (len > 0) {
                        out.write(bytes, 0, len);
                    }
                }
                // Decoding the whole body at once means a multibyte character split across two
                // reads still decodes correctly.
                return new String(out.toByteArray(), encoding);
            } finally {
                if (postReq != null) {
                    postReq.releaseConnection();
                }
            }
        }

    /**
     * Returns true only when the GET answers 200, then logs the body decoded with the platform
     * default charset. Another status logs the status line and returns false; protocol or I/O
     * errors log HSP-03000 with the URL and return false.
     */
    public boolean checkUrl(String url) {
        HttpClient client = new HttpClient();
        GetMethod method = new GetMethod(url);
        // DefaultHttpMethodRetryHandler(3, false) retries up to three times, but not once the
        // request has been fully sent.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));
        try {
            // Execute the method.
            int statusCode = client.executeMethod(method);

            if (statusCode != HttpStatus.SC_OK) {
                logger.finer("executeMethod failed:   {0}", method.getStatusLine());
                return false;
            }

            // Read the response body.
            byte[] responseBody = method.getResponseBody();

            // Deal with the response.
            // Use caution: ensure correct character encoding and is not binary data
            logger.finer("URL Test response ==   {0}", new String(responseBody));
        } catch (HttpException e) {
            logger.error("HSP-03000", e, new Object[]{url});
            return false;
        } catch (IOException e) {
            logger.error("HSP-03000", e, new Object[]{url});
            return false;
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
        return true;
     }
}
