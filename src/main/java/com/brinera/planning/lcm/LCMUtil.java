package com.brinera.planning.lcm;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.zip.ZipReaderUtility;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;
import com.brinera.planning.sql.HspUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers of the LCM framework: reading the artifact list and query XML, building the listing and
 * status documents, stream and file handling, and turning outline load statuses into LCM errors.
 */
public class LCMUtil implements LCMConstants {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private LCMUtil() {
    }

    /**
     * Returns the value of the node's attribute, or "" when the node has no such attribute.
     */
    public static String getAttributeValue(Node node, String attributeName) {
        if (node != null && node.getAttributes() != null) {
            Node attribute = node.getAttributes().getNamedItem(attributeName);
            if (attribute != null && attribute.getNodeValue() != null) {
                return attribute.getNodeValue();
            }
        }
        return "";
    }

    /**
     * Sets the attribute on an element node; other nodes are left as they are.
     */
    public static void setAttributeValue(Node node, String attributeName, String value) {
        if (node instanceof Element) {
            ((Element) node).setAttribute(attributeName, value);
        }
    }

    /**
     * Reads blank as no date, all digits as milliseconds since the epoch (the form the listing
     * writes), and otherwise yyyy-mm-dd hh:mm:ss[.f] or yyyy-mm-dd.
     */
    public static Timestamp parseString2Timestamp(String date) {
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        String value = date.trim();
        try {
            if (value.matches("\\d+")) {
                return new Timestamp(Long.parseLong(value));
            }
            if (value.indexOf(' ') < 0) {
                value = value + " 00:00:00";
            }
            return Timestamp.valueOf(value);
        } catch (IllegalArgumentException e) {
            logger.fine("Invalid LCM date: {0}", date);
            return null;
        }
    }

    /**
     * Matches a name against an LCM pattern, where "*" stands for any text and "?" for any single
     * character; case is ignored. A null name or pattern never matches.
     */
    public static boolean matchStringPatttern(String value, String pattern) {
        if (value == null || pattern == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    /**
     * True when the query's includeDependents option is "true".
     */
    public static boolean loadDependecies(ArtifactQuery query) {
        return query != null && query.getOptions() != null
            && Boolean.valueOf(query.getOptions().getProperty("includeDependents")).booleanValue();
    }

    public static Document createNewDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_FAIL", errorArgs(e), e);
        }
    }

    public static String convertDocument2XMLString(Document doc) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_FAIL", errorArgs(e), e);
        }
    }

    /**
     * Returns the artifactListing element of a listing document.
     */
    public static Node getArtifactListingNode(Document doc) {
        NodeList nodes = doc.getElementsByTagName(XML_TAG__ARTIFACT_LISTING);
        return (nodes.getLength() > 0) ? nodes.item(0) : null;
    }

    /**
     * Reads the optionInfo elements, each a name and a value attribute, into properties.
     */
    public static Properties loadOptionsAsProperties(NodeList optionInfos) {
        Properties options = new Properties();
        if (optionInfos != null) {
            for (int i = 0; i < optionInfos.getLength(); i++) {
                Node optionInfo = optionInfos.item(i);
                String name = getAttributeValue(optionInfo, XML_ATTRIBUTE__NAME);
                if (name.length() > 0) {
                    options.setProperty(name, getAttributeValue(optionInfo, XML_ATTRIBUTE__VALUE));
                }
            }
        }
        return options;
    }

    /**
     * Reads the options of an artifact list XML.
     */
    public static Properties loadOptionsAsProperties(String artifactList) throws Exception {
        return loadOptionsAsProperties(HspUtils.loadXMLString(artifactList).getElementsByTagName(XML_TAG__OPTION_INFO));
    }

    /**
     * Reads the resource elements of an artifact list XML, each naming an artifact by its
     * parentPath, displayName, artifactId and type. An artifact without an id is named by its
     * display name.
     */
    public static List<ArtifactResource> loadArtifactResources(String artifactList, Properties options, Locale[] locales) throws Exception {
        NodeList resources = HspUtils.loadXMLString(artifactList).getElementsByTagName(XML_TAG__RESOURCE);
        List<ArtifactResource> artifactResources = new ArrayList<ArtifactResource>(resources.getLength());
        for (int i = 0; i < resources.getLength(); i++) {
            Node resource = resources.item(i);
            String displayName = getAttributeValue(resource, XML_ATTRIBUTE__DISPLAY_NAME);
            String artifactId = getAttributeValue(resource, XML_ATTRIBUTE__ARTIFACT_ID);
            if (artifactId.length() == 0) {
                artifactId = displayName;
            }
            artifactResources.add(new ArtifactResource(displayName, getAttributeValue(resource, XML_ATTRIBUTE__PARENT_PATH),
                artifactId, getAttributeValue(resource, XML_ATTRIBUTE__TYPE), options, locales));
        }
        return artifactResources;
    }

    /**
     * Returns the content of the resource's entry in the zip, found by its file name with or
     * without extension, or null when the zip holds no such entry.
     */
    public static InputStream getResourceAsInputStreamFromZip(ArtifactResource resource, ZipReaderUtility zipReader) throws IOException {
        String[] names = { resource.getFileName(), resource.getFileName(false) };
        for (String name : names) {
            for (String entryName : new String[] { name, name.startsWith("/") ? name.substring(1) : "/" + name }) {
                if (zipReader.getZipEntry(entryName) != null) {
                    return zipReader.getInputStream(entryName);
                }
            }
        }
        return null;
    }

    /**
     * Copies the input to the output, which is flushed and left open; the input is closed when
     * asked.
     */
    public static void write2OutputStream(OutputStream out, InputStream in, boolean closeInputStream) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            if (closeInputStream) {
                in.close();
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertInputStream2String(InputStream is) throws IOException {
        StringBuilder text = new StringBuilder();
        Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
        try {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) >= 0) {
                text.append(buffer, 0, read);
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }

    public static InputStream covertString2InputStream(String text) {
        return new ByteArrayInputStream(HspUtils.nullToEmpty(text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the extension with its dot, e.g. ".zip", or "" when the name has none.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return (dot > separator) ? fileName.substring(dot) : "";
    }

    /**
     * Creates a new, empty directory in the temporary directory.
     */
    public static File createTempDir(String prefix) {
        try {
            File dir = File.createTempFile(prefix, "");
            if (!dir.delete() || !dir.mkdirs()) {
                throw new IOException("Unable to create directory: " + dir.getAbsolutePath());
            }
            return dir;
        } catch (IOException e) {
            throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_FAIL", errorArgs(e), e);
        }
    }

    /**
     * Returns the file and the files of its sequence beside it, as a data export writes them:
     * name.ext, name_1.ext, name_2.ext and so on, in that order. Only existing files are returned.
     */
    public static List<File> getFilesMatchingSimilarName(File file) {
        List<File> files = new ArrayList<File>();
        if (file == null) {
            return files;
        }
        File dir = file.getAbsoluteFile().getParentFile();
        String extension = getFileExtension(file.getName());
        String baseName = file.getName().substring(0, file.getName().length() - extension.length());
        final Pattern sequence = Pattern.compile(Pattern.quote(baseName) + "(?:_(\\d+))?" + Pattern.quote(extension));
        File[] candidates = (dir != null) ? dir.listFiles() : null;
        if (candidates != null) {
            for (File candidate : candidates) {
                if (candidate.isFile() && sequence.matcher(candidate.getName()).matches()) {
                    files.add(candidate);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                return Long.compare(sequenceNumber(f1), sequenceNumber(f2));
            }

            private long sequenceNumber(File f) {
                Matcher m = sequence.matcher(f.getName());
                return (m.matches() && m.group(1) != null) ? Long.parseLong(m.group(1)) : 0L;
            }
        });
        return files;
    }

    /**
     * Deletes the files; a file that cannot be deleted is logged.
     */
    public static void deleteFiles(List<File> files) {
        if (files != null) {
            for (File file : files) {
                if (file != null && file.exists() && !file.delete()) {
                    logger.fine("Unable to delete file: {0}", file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Finds a user by name: by its cache name first, then by its user name.
     */
    public static HspUser getUserWithName(HyperionPlanningBean planning, String userName) {
        if (planning == null || userName == null) {
            return null;
        }
        HspUser user = planning.getUser(userName);
        if (user == null) {
            user = planning.getUserWithName(userName);
        }
        return user;
    }

    public static HspRuntimeException generateUnsupportedArtifactTypeException(ArtifactResource artifactResource) {
        Properties props = new Properties();
        props.setProperty("ARTIFACT_PATH", HspUtils.nullToEmpty(artifactResource.getParentPath()) + "/"
            + HspUtils.nullToEmpty(artifactResource.getDisplayName()) + " (" + HspUtils.nullToEmpty(artifactResource.getType()) + ")");
        return new HspRuntimeException("MSG_LCM_ERROR__UNKNOWN_ARTIFACT_PATH", props);
    }

    /**
     * Fails the artifact when the outline load logged errors, with their messages, and logs its
     * warnings.
     */
    public static void processOLUStatus(HspOutlineLoadStatus status, Locale[] locales) {
        Vector<HspOutlineLoadStatus> statuses = new Vector<HspOutlineLoadStatus>();
        statuses.add(status);
        processOLUStatus(statuses, locales);
    }

    /**
     * Same as for one status, over the statuses of several loads.
     */
    public static void processOLUStatus(Vector statuses, Locale[] locales) {
        StringBuilder errors = new StringBuilder();
        StringBuilder warnings = new StringBuilder();
        if (statuses != null) {
            for (Object o : statuses) {
                if (!(o instanceof HspOutlineLoadStatus)) {
                    continue;
                }
                HspOutlineLoadStatus status = (HspOutlineLoadStatus) o;
                HspOutlineLoadStatusRecord[] records = status.getStatusRecords();
                if (records == null) {
                    continue;
                }
                for (HspOutlineLoadStatusRecord record : records) {
                    if (record == null) {
                        continue;
                    }
                    int type = record.getMessageType();
                    if (type == HspOutlineLoadStatusRecord.TYPE_ERROR || type == HspOutlineLoadStatusRecord.TYPE_INCIDENT_ERROR) {
                        appendMessage(errors, record);
                    } else if (type == HspOutlineLoadStatusRecord.TYPE_WARNING) {
                        appendMessage(warnings, record);
                    }
                }
            }
        }
        if (errors.length() > 0) {
            Properties args = new Properties();
            args.setProperty("ERROR_STR", errors.toString());
            throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_FAIL", args);
        }
        // A warning (the export's notice that /O is not performed, say) leaves the artifact in
        // place: it is logged, and only errors fail the artifact.
        if (warnings.length() > 0) {
            logger.fine("Outline load warnings: {0}", warnings);
        }
    }

    private static void appendMessage(StringBuilder messages, HspOutlineLoadStatusRecord record) {
        if (messages.length() > 0) {
            messages.append('\n');
        }
        messages.append(HspUtils.nullToEmpty(record.getMessage()));
        if (record.getRawDataRecord() != null) {
            messages.append(" [").append(record.getRawDataRecord()).append(']');
        }
    }

    private static Properties errorArgs(Exception e) {
        Properties args = new Properties();
        args.setProperty("ERROR_STR", HspUtils.nullToEmpty(e.getLocalizedMessage()));
        return args;
    }

    /**
     * Measures elapsed time in milliseconds, from startTimer to stopTimer and between checks.
     */
    public static class HspTimer {
        private long startTime;
        private long elapsed;
        private long lastCheckTime;

        public long startTimer() {
            // Resetting elapsed lets one timer be restarted for another measurement.
            this.elapsed = 0L;
            this.startTime = System.currentTimeMillis();
            this.lastCheckTime = this.startTime;
            return this.startTime;
        }

        /**
         * Returns the time since startTimer.
         */
        public long stopTimer() {
            return (this.elapsed = System.currentTimeMillis() - this.startTime);
        }

        /**
         * Returns the time since the previous check, or since startTimer for the first one.
         */
        public long elapsedTimeSinceLastCheck() {
            long now = System.currentTimeMillis();
            long elapsedTime = now - this.lastCheckTime;
            this.lastCheckTime = now;
            return elapsedTime;
        }
    }
}
