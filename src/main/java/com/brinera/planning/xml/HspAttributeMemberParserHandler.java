/*
 * Loads the members of attribute dimensions during a SAX pass by copying each attribute
 * dimension's XML into a temporary file and importing that file. When a Dimension element whose
 * dimensionName is "Attribute" opens, its attributes are kept, a temp file is created and a file
 * writer starts echoing every nested element into it. When that Dimension closes, the root is
 * closed, the file is parsed and imported for the matching attribute dimension, and the file and
 * per-dimension state are dropped whatever the outcome. Elements outside such a dimension are
 * ignored.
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

/**
 * This class is responsible for loading Attribute members to Planning,
 * Part of the global XML parsing.
 */
public class HspAttributeMemberParserHandler extends HspSAXContentHandler {
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
    private StringBuffer currentTag = null;
    /**
     * When false, checked failures from the import step are only logged; HspRuntimeException still
     * propagates in either case.
     */
    private boolean throwErrorIfFail = false;

    private boolean inAttributeDimension = false;

    private HashMap dimensionAttributes = null; 

    private HyperionPlanningBean planning = null;

    private String dimType = null;

    private File file = null;

    private HspXMLFileWriter hspXMLFileWriter = null;

    private HspAttributeMemberParserHandler() {
    }

    /**
     * Creates a new HspAttributeMemberParserHandler
     * 
     * @param HspPlanning
     *            HyperionPlanningBean for loading application members
     * @param throwErrorIfFail
     *            if true this method throw named exception for loading failed.
     */
    public HspAttributeMemberParserHandler(HyperionPlanningBean HspPlanning,
            boolean throwErrorIfFail) {
        planning = HspPlanning;
        this.throwErrorIfFail = throwErrorIfFail;
    }

    /**
     * Element text can arrive in several chunks, so it is appended to the buffer opened by
     * startElement; text arriving while the buffer is null is dropped.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentTag != null)
            currentTag.append(ch, start, length);
    }

    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        // A fresh buffer per element means text that an enclosing element had collected is
        // discarded once a child starts, so only leaf text reaches endElement.
        currentTag = new StringBuffer();
        if (name.equals("Dimension")) {
            dimType = attributes.getValue("dimensionName");
            handleStartElement(name, attributes);
        } else if (inAttributeDimension && isTagWithAttributesNValue(name)) {
            if (hspXMLFileWriter != null)
                hspXMLFileWriter.addXMLstartElement(name, attributes, true);
        } else if (inAttributeDimension && isTagWithAttributes(name)) {
            if (hspXMLFileWriter != null)
                hspXMLFileWriter.addXMLstartElement(name, attributes);
        }
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException {
        // Closing the Dimension triggers the whole load; dimType is cleared afterwards so later
        // elements are not treated as attribute content.
        if (name.equals("Dimension")) {
            handleEndElement(name);
            dimType = null;
        } else if (inAttributeDimension && isTagWithAttributesNValue(name)) {
            if (hspXMLFileWriter != null)
                hspXMLFileWriter.addXMLendElement(name, currentTag.toString());
        } else if (inAttributeDimension && isTagWithAttributes(name)) {
            if (hspXMLFileWriter != null)
                hspXMLFileWriter.addXMLendElement(name);
        } else if (inAttributeDimension) {
            if (hspXMLFileWriter != null)
                hspXMLFileWriter.addXMLelement(name, currentTag.toString());
        }
        currentTag = null;
    }

    private void handleStartElement(String name, Attributes attributes) {
        if (dimType != null && dimType.equalsIgnoreCase("Attribute")) {
            dimensionAttributes = new HashMap();
            copyAttributesValues(attributes, dimensionAttributes);
            inAttributeDimension = true;
            // The temp file must exist before the writer is built, because the writer is given the
            // file field.
            createTempFile();
            hspXMLFileWriter = new HspXMLFileWriter(file);
            hspXMLFileWriter.addXMLRootElement(dimType, name, attributes);
        }
    }

    private void handleEndElement(String name) {
        if (dimType != null && dimType.equalsIgnoreCase("Attribute")) {
            // The root must be closed first so the temp file is a complete document before it is
            // parsed.
            if (hspXMLFileWriter != null)
                hspXMLFileWriter.closeXMLRootElement(name);
            try {
                handleParseNloadAttribMembers(file);
            } catch (HspRuntimeException hre) {
                // re-throw and these runtime exceptions to get propagated
                // up the call stack, and eventually returned to the caller.
                throw hre;
            } catch (Exception exception) {
                logger.finer("Failed to parse Attribute Members", exception, new Object[0]);
                throw new HspRuntimeException(
                        "MSG_LOADING_ATTRIBUTE_MEMBERS_FAILED",
                        exception);
            } finally {
                // The finally block runs on success and failure alike, deleting the file and
                // resetting the shared state so the next Dimension starts empty.
                deleteTempFile();
                inAttributeDimension = false;

                // remove dimension attributes
                dimensionAttributes.clear();
                dimensionAttributes = null;
                hspXMLFileWriter = null;

            }
        }
    }

    private void handleParseNloadAttribMembers(File file) throws Exception {
        logger.finer("processing dimension with dimension {0} with name {1}",
                        (String) dimensionAttributes.get("dimensionName"),
                        (String) dimensionAttributes.get("name"));

        // first get dimension object from name attribute
        HspDimension dim = planning.getAttributeDimension((String) dimensionAttributes
                .get("name"));
        // The dimension id tells the parser which dimension the members in the file belong to.
        int dimId;
        // dimension found
        if (dim != null) {

            dimId = dim.getDimId();
            HspXMLParser xmlParser = new HspXMLParser(true);
            HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(
                    planning, dimId, file, planning.getHspMsgs(), false);

            if (xmldoc == null) {
                throw new IllegalStateException("failed to parse dimension"); 
            }
            if (xmlParser != null && xmldoc != null) {
                try {
                    xmlParser.importParsedXMLModel(planning, xmldoc, planning
                            .getHspMsgs());
                } catch (HspRuntimeException ex) {
                    // re-throw these runtime exceptions to get propagated
                    // up the call stack, and eventually returned to the caller.
                    throw ex;
                } catch (Exception e) {
                    logger.finer("Error while Loading attribute members for "
                                    + "Dimension: {0}", planning
                                    .getDimension(dim.getName()));
                    // With throwErrorIfFail false the failure is swallowed and the completion
                    // message below is still logged.
                    if (throwErrorIfFail)
                        throw e;
                }

                logger.finer("Load members completed  for attribute Dimension: {0}",
                        planning.getDimension(dim.getName()));
            } else {
                throw new Exception("Model is not parsed or parser is not initialized");
            }
        }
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

    /**
     * These elements carry attributes and may enclose children, so their start and end tags are
     * written separately.
     */
    private boolean isTagWithAttributes(String name) {
        return (name.equals("Member")
                || name.equals("AttributeMember")
                || name.equals("BaseDimension") || name
                .equals("AttributeDimension"));
    }

    private boolean isTagWithAttributesNValue(String name) {
        return (name.equals("Alias"));
    }

    /**
     * The file goes in the working directory, e.g. Attribute-123-<n>AWB.xml for time 123.
     */
    private void createTempFile() {
        long now = System.currentTimeMillis(); 
        try {
            // createTempFile puts generated characters between the prefix and suffix, so two
            // dimensions loaded in the same millisecond still get distinct files; an IOException
            // becomes an unchecked exception that leaves startElement.
            file = File.createTempFile(dimType + "-" + now + "-", "AWB" + ".xml", new File("."));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create temp file", e);
        }
    }

    private void deleteTempFile() {
        file.delete();
        // Clearing the field limits the file's lifetime to a single Dimension element.
        file = null;
    }

}
