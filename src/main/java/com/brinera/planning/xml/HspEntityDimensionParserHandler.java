/*
 * Streams a dimension-load XML document and acts only on the Dimension whose dimensionName is
 * Entity: its Member, Alias and related elements are copied into a temporary XML file as they are
 * read. When that Dimension closes, the file is parsed with HspXMLParser to update the base
 * currency of the entity members. startElement records dimType and opens the file writer, the
 * other callbacks feed the writer while inEntityDimension is set, and handleEndElement runs the
 * update and then clears the file, the writer and the saved attributes. Errors from the update
 * parser are added to the inherited errors collection, and failures are raised as
 * HspRuntimeException.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.xml.writer.HspXMLFileWriter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspEntityDimensionParserHandler extends HspSAXContentHandler {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
    /**
     * Text of the element being read; it is replaced at each start tag and emptied at each end
     * tag, so it holds only the text since the last tag.
     */
    private StringBuffer currentTag = new StringBuffer();
    /**
     * Attributes of the Entity Dimension element, kept until its end tag for the dimension lookup;
     * null outside that element.
     */
    private HashMap dimensionAttributes = null;
    private HyperionPlanningBean planning = null;
    private boolean inEntityDimension = false;
    private String dimType = null;
    private File file = null;
    private HspXMLFileWriter hspXMLFileWriter = null;

    public HspEntityDimensionParserHandler(HyperionPlanningBean HspPlanning) {
        this.planning = HspPlanning;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (this.currentTag != null) {
            String temp = new String(ch, start, length);
            this.currentTag.append(temp);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        this.currentTag = new StringBuffer();
        // dimType is set for every Dimension element, but only Entity dimensions start copying.
        if (name.equals("Dimension")) {
            dimType = attributes.getValue("dimensionName");
            handleStartElement(name, attributes);
        } else if (inEntityDimension && isTagWithAttributes(name) && hspXMLFileWriter != null) {
            hspXMLFileWriter.addXMLstartElement(name, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (name.equals("Dimension")) {
            handleEndElement(name);
            dimType = null;
        } else if (inEntityDimension && isTagWithAttributes(name)) {
            if (hspXMLFileWriter != null) {
                hspXMLFileWriter.addXMLendElement(name);
            }
        } else if (inEntityDimension && hspXMLFileWriter != null) {
            hspXMLFileWriter.addXMLelement(name, this.currentTag
                    .toString());
        }
        this.currentTag.setLength(0);
    }

    private void handleStartElement(String name, Attributes attributes) {
        if (dimType != null && dimType.equals("Entity")) {
            this.dimensionAttributes = new HashMap();
            copyAttributesValues(attributes, dimensionAttributes);
            inEntityDimension = true;
            // The temp file must exist before the writer is constructed on it.
            createTempFile();
            hspXMLFileWriter = new HspXMLFileWriter(this.file);
            hspXMLFileWriter.addXMLRootElement(dimType, name, attributes);
        }
    }

    private void handleEndElement(String name) {
        if (dimType != null && dimType.equals("Entity")) {
            if (hspXMLFileWriter != null) {
                hspXMLFileWriter.closeXMLRootElement(name);
            }
            // An HspRuntimeException passes through unchanged; any other exception is logged and
            // wrapped with the MSG_UPDATING_ENTITY_MEMBERS_FAILED key.
            try {
                updateBaseCurrencyMembers(file);
            } catch (HspRuntimeException hre) {
                throw hre;
            } catch (Exception exception) {
                logger.finer("Failed to update Entity Members", exception, new Object[0]);
                throw new HspRuntimeException(
                        "MSG_UPDATING_ENTITY_MEMBERS_FAILED", exception);
            } finally {
                // Cleanup runs on both success and failure, so a later Entity dimension starts
                // with a new file and writer.
                deleteTempFile();
                inEntityDimension = false;
                dimensionAttributes.clear();
                dimensionAttributes = null;
                hspXMLFileWriter = null;
            }
        }
    }

    private void updateBaseCurrencyMembers(File file) throws Exception {
        // Reads the dimension name from the saved attributes; it is Entity, because only that case
        // reaches this method.
        String dimType = (String) this.dimensionAttributes.get("dimensionName");
        HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimType);
        int dimId = dim.getDimId();
        HspXMLParser xmlParser = new HspXMLParser(true);
        // The temp file is parsed back into a document for this dimension id; a null result stops
        // with IllegalStateException, which handleEndElement wraps.
        HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(this.planning, dimId, file, planning.getHspMsgs(), false);
        if (xmldoc == null) {
            throw new IllegalStateException("failed to parse dimension");
        }
        xmlParser.updateBaseCurrencyEntMembers(planning, xmldoc, planning.getHspMsgs());
        // Errors collected by the update parser are kept on this handler instead of being thrown.
        this.errors.addAll(xmlParser.getErrors());
        logger.finer("Update base currency for members completed  for Dimension: {0}", this.planning.getDimension(dim.getName()));
    }

    private void copyAttributesValues(Attributes attributes, HashMap dimensionAttributes) {
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                String key = attributes.getQName(i);
                String value = attributes.getValue(key);
                dimensionAttributes.put(key, value);
            }
        }
    }

    private boolean isTagWithAttributes(String name) {
        return name.equals("Member") || name.equals("AttributeMember") || name.equals("BaseDimension") || name.equals("AttributeDimension") || name.equals("Alias");
    }

    private void createTempFile() {
        long now = System.currentTimeMillis();
        try {
            // Created in the current working directory with a name built from the dimension type
            // and the current time, e.g. Entity-<millis>-<random>AWB.xml; an IOException is
            // rethrown as IllegalStateException.
            this.file = File.createTempFile(this.dimType + "-" + now + "-", "AWB"
                    + ".xml", new File("."));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create temp file", e);
        }
    }

    private void deleteTempFile() {
        // Clearing the field makes the next Entity dimension create its own file.
        file.delete();
        this.file = null;
    }
}
