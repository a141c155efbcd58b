/*
 * Logs Planning messages through java.util.logging, where each message is a key into the Planning
 * message bundle plus MessageFormat parameters. Each level method first checks that the logger
 * accepts the level, then takes the caller's stack frame, so the record names the calling class
 * and method rather than this wrapper. Calls without a Throwable go through logp; calls with one
 * build a LogRecord in getLogRecord and attach the logger's bundle to it. Other methods carry the
 * ODL execution context in an outgoing map or POST, restore it from an incoming request, and dump
 * request headers or XML files at fine levels.
 */
package com.brinera.planning.odl;

import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.dms.context.ExecutionContext;

import org.apache.commons.httpclient.methods.PostMethod;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Wraps a {@code java.util.logging.Logger} that resolves message keys through the
 * Planning log message bundle, and passes the ODL execution context between requests.
 */

public class HspODLLogger {

    /**
     * The shared java.util.logging logger for this name; wrappers built for the same name hold the
     * same instance, so a level change affects all of them.
     */
    private Logger logger;

    // Resource bundle file name for internationalization
    private static String RESOURCE_BUNDLE_NAME = getMessageBundleName();

    protected HspODLLogger(String name) {
        // Logger.getLogger returns the already registered logger for a known name, and throws
        // IllegalArgumentException if that logger was created with a different bundle name.
        logger = Logger.getLogger(name, RESOURCE_BUNDLE_NAME);
    }

    /**
     * Gives the nested class name com.brinera.planning.odl.HspLoggerBundles$HspLogMessageBundle;
     * getBundle adds locale suffixes such as _de to it, which match the nested subclasses.
     */
    private static String getMessageBundleName() {
        return HspLoggerBundles.HspLogMessageBundle.class.getName();
    }
    /**
     * Return a logger for specified component.
     * @param module HspLogComponent which identifies the component to get logger
     * @return logger for specified component
     */
    public static HspODLLogger getLogger(HspLogComponent module) {
        // A new wrapper is built on each call, while the underlying Logger is looked up by name
        // and shared.
        return new HspODLLogger(module.getName());
    }

    /**
     * Return a logger for specified component.
     * @param loggerName logger name which identifies the component to get logger
     * @return logger for specified component
     */
    public static HspODLLogger getLogger(String loggerName) {
        return new HspODLLogger(loggerName);
    }

    /**
     * Return a logger for the calling class
     */
    public static HspODLLogger getLogger() {
        // Here frame 2 is the method that called getLogger(), so the logger name comes from the
        // caller's class.
        String className = getStackTraceElementForCaller().getClassName();
        return new HspODLLogger(getPackageName(className));
    }

    /**
     * Maps a class name to a logger name. com.brinera.planning.cu.Foo gives oracle.EPMHSP.cu, and
     * com.brinera.ap.hsp.x.Bar gives oracle.EPMHSP.admdriver.x. A class in any other package, or
     * with no package, gives oracle.EPMHSP.planning.
     */
    static String getPackageName(String className) {
        String packageName;

        // lastIndexOf gives -1 for a name with no dot and 0 for a leading dot, and both cases go
        // to the generic name below.
        int index = className.lastIndexOf('.');

        if (index > 0) {
            if (className.startsWith("com.brinera.planning")) {
                // Only the package part is kept before the prefix is swapped, so
                // com.brinera.planning.Foo gives com.brinera.planning and then oracle.EPMHSP with
                // no suffix.
                packageName = className.substring(0, index).replace("com.brinera.planning", "oracle.EPMHSP");
            } else if (className.startsWith("com.brinera.ap.hsp")) {
                // Same substitution with the admdriver suffix; for example, com.brinera.ap.hsp.Bar
                // gives oracle.EPMHSP.admdriver.
                packageName = className.substring(0, index).replace("com.brinera.ap.hsp", "oracle.EPMHSP.admdriver");
            } else {
                packageName = "oracle.EPMHSP.planning";
            }
        } else {
            packageName = "oracle.EPMHSP.planning";
        }

        return packageName;
    }

    public void addExcecutionContext(Map map) {
        // Uses the ECID-Context key, the same one wrapExecutionContext posts and
        // unWrapExecutionContext reads, so a receiver can restore the context.
        map.put("ECID-Context", ExecutionContext.wrapContext());
    }

    /**
     * Wrap executionContext to the request context
     *
     * @param post PostMethod
     */
    public void wrapExecutionContext(PostMethod post) {
        String wrapped = ExecutionContext.wrapContext();
        // The receiving side reads this parameter in unWrapExecutionContext(HttpServletRequest).
        post.addParameter("ECID-Context", wrapped);
    }

    /**
     * Restores the execution context passed in the request, if any.
     *
     * @param request HttpServletRequest
     */
    public void unWrapExecutionContext(HttpServletRequest request) {
        String wrapped = request.getParameter("ECID-Context");
        // The parameter is absent when the caller sent no execution context
        if (wrapped != null) {
            ExecutionContext.unwrap(wrapped);
        }
    }

    /**
     * Restores a wrapped execution context.
     *
     * @param wrapped wrapped execution context
     */
    public void unWrapExecutionContext(String wrapped) {
        // Passes the string straight to ExecutionContext.unwrap, with no check of its own.
        ExecutionContext.unwrap(wrapped);
    }

    /**
     * FATAL passes any logger level up to SEVERE. The key is looked up in the logger's bundle, and
     * params fill its placeholders.
     */
    public void incidentError(String resourceKey, Object... params) {
        if (isLogIncidentErrorEnabled()) {
            // Must be called directly in this method, because the frame index in
            // getStackTraceElementForCaller allows exactly one wrapper frame between it and the
            // caller.
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.FATAL, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    /**
     * logp has no overload that takes both parameters and a Throwable, so variants with an
     * exception build the record through getLogRecord.
     */
    public void incidentError(String resourceKey, Throwable x, Object... params) {
        if (isLogIncidentErrorEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.FATAL, stackTraceElement, resourceKey, x, params));
        }
    }

    public void error(String resourceKey, Object... params) {
        // SEVERE is 1000, so this logs when the logger's level is SEVERE or lower.
        if (isLogErrorEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.SEVERE, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    public void error(String resourceKey, Throwable exception, Object... args) {
        if (isLogErrorEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.SEVERE, stackTraceElement, resourceKey, exception, args));
        }
    }

    public void warn(String resourceKey, Object... params) {
        // Same pattern as error at WARNING (900); these pairs differ only in level and guard.
        if (isLogWarnEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.WARNING, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    public void warn(String resourceKey, Throwable x, Object... params) {
        if (isLogWarnEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.WARNING, stackTraceElement, resourceKey, x, params));
        }
    }

    public void info(String resourceKey, Object... params) {
        if (isLogInfoEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.INFO, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    public void info(String resourceKey, Throwable x, Object... params) {
        if (isLogInfoEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.INFO, stackTraceElement, resourceKey, x, params));
        }
    }

    /**
     * CONFIG (700) sits between INFO and FINE, so a logger set to INFO drops these.
     */
    public void config(String resourceKey, Object... params) {
        if (isLogConfigEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.CONFIG, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    public void config(String resourceKey, Throwable x, Object... params) {
        if (isLogConfigEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.CONFIG, stackTraceElement, resourceKey, x, params));
        }
    }

    public void fine(String resourceKey, Object... params) {
        if (isLogFineEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.FINE, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    public void fine(String resourceKey, Throwable x, Object... params) {
        if (isLogFineEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.FINE, stackTraceElement, resourceKey, x, params));
        }
    }

    /**
     * Logs only the exception; with a null key, getLogRecord uses the Throwable's toString as the
     * message, for example java.lang.IllegalStateException: bad state.
     */
    public void fine(Throwable x) {
        if (isLogFineEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            // The cast passes null as the whole parameter array rather than an array holding one
            // null.
            logger.log(getLogRecord(HspLogLevel.FINE, stackTraceElement, null, x, (Object[])null));
        }
    }

    public void finer(String resourceKey, Object... params) {
        if (isLogFinerEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.FINER, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    public void finer(String resourceKey, Throwable x, Object... params) {
        if (isLogFinerEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.FINER, stackTraceElement, resourceKey, x, params));
        }
    }

    /**
     * Logs at FINER and is guarded by isLogFinerEnabled, so it shows at FINER and FINEST.
     */
    public void finer(Throwable x) {
        if (isLogFinerEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.FINER, stackTraceElement, null, x, (Object[])null));
        }
    }

    public void finest(String resourceKey, Object... params) {
        if (isLogFinestEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.logp(HspLogLevel.FINEST, stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                    resourceKey, params);
        }
    }

    public void finest(String resourceKey, Throwable x, Object... params) {
        if (isLogFinestEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.FINEST, stackTraceElement, resourceKey, x, params));
        }
    }

    public void finest(Throwable x) {
        if (isLogFinestEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.FINEST, stackTraceElement, null, x, (Object[])null));
        }
    }

    /**
     * Tracing is done at FINEST, like exiting, so when FINEST is off it costs only the level
     * check.
     */
    public void entering(Object... params) {
        if (isLogFinestEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            String msg = "ENTERING METHOD";
            // entering((Object[]) null) leaves the bare text, and entering() with no arguments
            // passes an empty array, which also gives the bare text.
            if (params != null) {
                StringBuffer buf = new StringBuffer(msg);
                for (int i = 0; i < params.length; i++) {
                    buf.append(" param ");
                    buf.append((i + 1) + "=");
                    // For the arguments 5 and "x", the text becomes ENTERING METHOD param 1= {5}
                    // param 2= {x}.
                    buf.append(" {" + params[i] + "}");
                }
                msg = buf.toString();
            }
            // The built text goes in the key position, and params also go along as the record's
            // parameters.
            logger.log(getLogRecord(HspLogLevel.FINEST, stackTraceElement, msg, null, params));
        }
    }

    public void exiting() {
        if (isLogFinestEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.log(getLogRecord(HspLogLevel.FINEST, stackTraceElement, "EXITING METHOD", null, (Object[])null));
        }
    }

    public void exiting(Object result) {
        if (isLogFinestEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            // result is wrapped as a one-element parameter array that fills {0}, even when it is
            // null or is itself an array.
            logger.log(getLogRecord(HspLogLevel.FINEST, stackTraceElement, "EXITING METHOD; [ReturnValue={0}]", null,
                    result));
        }
    }

    /**
     * Checked at FINER because Logger.throwing records its THROW entry at FINER, with the caller's
     * class and method.
     */
    public void throwing(Throwable x) {
        if (isLogFinerEnabled()) {
            StackTraceElement stackTraceElement = getStackTraceElementForCaller();
            logger.throwing(stackTraceElement.getClassName(), stackTraceElement.getMethodName(), x);
        }
    }

    public boolean isLogIncidentErrorEnabled() {
        // True unless the effective level is above 1100, as with OFF.
        return logger.isLoggable(HspLogLevel.FATAL);
    }

    public boolean isLogErrorEnabled() {
        return logger.isLoggable(HspLogLevel.SEVERE);
    }

    public boolean isLogWarnEnabled() {
        return logger.isLoggable(HspLogLevel.WARNING);
    }

    public boolean isLogInfoEnabled() {
        return logger.isLoggable(HspLogLevel.INFO);
    }

    public boolean isLogConfigEnabled() {
        return logger.isLoggable(HspLogLevel.CONFIG);
    }

    public boolean isLogFineEnabled() {
        return logger.isLoggable(HspLogLevel.FINE);
    }

    public boolean isLogFinerEnabled() {
        return logger.isLoggable(HspLogLevel.FINER);
    }

    public boolean isLogFinestEnabled() {
        return logger.isLoggable(HspLogLevel.FINEST);
    }

    /**
     * Builds header text such as {host=..., accept=...} in the order the container returns the
     * names, and does so only when FINE is enabled.
     */
    public void logServletRequest(HttpServletRequest request) {
        if (isLogFineEnabled()) {
            StringBuffer headers = new StringBuffer();
            Enumeration<String> headerNames = request.getHeaderNames();
            headers.append('{');
            // bFirst suppresses the separator before the first header only.
            for (boolean bFirst = true; headerNames.hasMoreElements();) {
                if (bFirst) {
                    bFirst = false;

                } else {
                    headers.append(", ");
                }
                String name = headerNames.nextElement();
                headers.append(name);
                headers.append('=');
                // getHeader returns only the first value of a header that was sent more than once.
                headers.append(request.getHeader(name));
            }
            headers.append('}');
            // The recorded caller is logServletRequest itself, since fine is the one frame in
            // between; the parameters are the encoding, the parameter map and the header text, in
            // that order.
            fine("HSP-63000", request.getCharacterEncoding(), request.getParameterMap(), headers);
        }
    }

    /**
     * Logs the xml file's contents at the loglevel of FINEST.
     *
     * @param resourceKey Message pattern, formatted with the inserts.
     * @param xmlFile File containing xml data
     * @param inserts Optional Objects to insert into this message
     */
    public void logXMLFile(String resourceKey, File xmlFile, Object... inserts) {
        // Same as the FINER variant, except that the text is written at FINEST.
        logXMLFile(HspLogLevel.FINEST, resourceKey, xmlFile, inserts);
    }

    /**
     * Logs the xml file's contents at the loglevel of FINER.
     *
     * @param resourceKey Message pattern, formatted with the inserts.
     * @param xmlFile File containing xml data
     * @param inserts Optional Objects to insert into this message
     */
    public void finer(String resourceKey, File xmlFile, Object... inserts) {
        // This overload is chosen over finer(String, Object...) only when the second argument's
        // static type is File.
        logXMLFile(HspLogLevel.FINER, resourceKey, xmlFile, inserts);
    }

    /**
     * Here resourceKey is used directly as a MessageFormat pattern rather than looked up in the
     * bundle, and the full text is then logged as the message.
     */
    private void logXMLFile(Level logLevel, String resourceKey, File file, Object... args) {
        if (isLogFinerEnabled()) {
            StringBuilder message = new StringBuilder();
            // For example, the pattern "Loaded {0}" with "app1" gives "Loaded app1".
            message.append(MessageFormat.format(resourceKey, args));
            try {
                SAXBuilder builder = new SAXBuilder();
                // Do not resolve external entities of the logged file
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // Parsing reads the whole file, and any parse or IO error goes to the catch.
                Document doc = builder.build(file);
                // The raw format keeps the document's own whitespace, and the XML declaration
                // stays at the start of the output.
                Format fmt = Format.getRawFormat();
                fmt.setOmitDeclaration(false);
                XMLOutputter xmlOP = new XMLOutputter(fmt);
                message.append(" ").append(file.getAbsolutePath()).append(" ").append(xmlOP.outputString(doc));

            } catch (Exception e) {
                // The error is logged on its own; finally still writes the message, which then
                // holds only the formatted pattern and no file contents.
                finer("Error occurred when logging xml file ({0}) contents.", e, file.getAbsolutePath());
            } finally {
                // Compared by identity; HspLogLevel.FINER is the inherited Level.FINER, so each
                // public caller matches one branch, and any other level writes nothing.
                if (logLevel == Level.FINER) {
                    // Called with no parameters, so the formatter does not apply MessageFormat
                    // again to the XML text; the record names logXMLFile as its method.
                    finer(message.toString());
                } else if (logLevel == Level.FINEST) {
                    finest(message.toString());
                } 
            }
        }
    }

    private static StackTraceElement getStackTraceElementForCaller() {
        // The stack trace is built only after each caller's level check has passed.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();

        // [0] is for getStackTraceElementForCaller()
        // [1] is for log wrapper methods
        // [2] is for caller
        return stackTrace[2];
    }

    private LogRecord getLogRecord(Level logLevel, StackTraceElement stackTraceElement, String resourceKey, Throwable x,
                                   Object... args) {
        // With a null key and an exception, the message is the Throwable's toString; with both
        // null, the message is null.
        LogRecord lr = new LogRecord(logLevel, resourceKey == null && x != null ? String.valueOf(x) : resourceKey);
        lr.setSourceClassName(stackTraceElement.getClassName());
        lr.setSourceMethodName(stackTraceElement.getMethodName());
        // setThrown(null) is allowed, which is how entering and exiting pass no exception.
        lr.setThrown(x);
        lr.setParameters(args);
        lr.setLoggerName(logger.getName());
        // Logger.log(LogRecord) publishes the record as built, so the bundle name and bundle are
        // set here for formatters to turn the key into text.
        lr.setResourceBundleName(logger.getResourceBundleName());
        lr.setResourceBundle(logger.getResourceBundle());
        return lr;

    }

}
