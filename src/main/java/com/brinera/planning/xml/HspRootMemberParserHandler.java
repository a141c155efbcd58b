/*
 * Streams a SAX model document and, for each Dimension element whose dimensionName is not Alias,
 * copies that element and its children into a temporary XML file, then parses that file and syncs
 * the dimension's root member. startElement, characters and endElement share currentTag, which
 * collects the text of the element being read. inBaseDimension and the writer send child elements
 * to the temp file only while inside such a Dimension. At the Dimension's end the file is closed,
 * parsed for the dimension's id and synced, then deleted in a finally block, so state is reset
 * before the next Dimension starts.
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
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Content handler for XML processing.
 * Copies each non-alias dimension into a temporary file, parses it and
 * synchronizes the root member of that dimension.
 */
public class HspRootMemberParserHandler extends HspSAXContentHandler {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);

	/** contains current tag */
	private StringBuffer currentTag = null;
	/**
	 * When false, sync failures other than HspRuntimeException are only logged, and the parser
	 * errors are still collected and reported for the dimension.
	 */
	private boolean throwErrorIfFail = false;

	/**
	 * True from the start tag to the end tag of a copied Dimension; child elements reach the temp
	 * file only while this is set.
	 */
	private boolean inBaseDimension = false;
	
	/**
	 * Attributes of the current Dimension element, keyed by qName; read at its end to find the
	 * dimension and its name for messages.
	 */
	private HashMap dimensionAttributes = null;

	/** planning parent */
	private HyperionPlanningBean planning = null;

	/** dimType*/
	private String dimType = null;

	
	/** For writing to xml file*/
	private File file = null;
	/**
	 * Created for each copied Dimension and set back to null when it ends.
	 */
	private HspXMLFileWriter hspXMLFileWriter = null;
	
	/**
	 * constructor: creates an instance of HspRootMemberParserHandler.
	 * @param HspPlanning planning parent
	 * @param throwErrorIfFail rethrow errors raised while syncing the root member
	 */
	public HspRootMemberParserHandler(HyperionPlanningBean HspPlanning, boolean throwErrorIfFail) {
		this.planning = HspPlanning;	
		this.throwErrorIfFail = throwErrorIfFail;		
	}

	/** implements DefaultHandler.characters method
	 * {@inheritDoc}
	 *
	 */
	public void characters (char [] ch, int start, int length) throws SAXException
	 {
		if (currentTag != null) {
			currentTag.append(ch,start,length);			
		}
	 }
	
	
	/** implements DefaultHandler.startElement method
	 * {@inheritDoc} 
	 */	 
	public void startElement(String uri, String localName,
			String name, Attributes attributes) throws SAXException {

		// A fresh buffer per start tag keeps one element's text from carrying into the next;
		// characters appends only while a buffer exists.
		currentTag = new StringBuffer();		
		//handle the start of a Dimension or one of its child elements
		if (name.equals("Dimension")) {
			// Recorded before handleStartElement, which decides from it whether this dimension is
			// copied.
			dimType = attributes.getValue("dimensionName");
			handleStartElement(name, attributes);			
		} else if (inBaseDimension && isTagWithAttributesNValue(name)) {
			// Alias elements keep both attributes and text, so the start is written with the extra
			// flag and the matching end passes the collected text.
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLstartElement(name, attributes, true);
		} else if (inBaseDimension && isTagWithAttributes(name)) {
			//TODO check for not isTagWithAttributesNValue(name)
			//TODO some of XML tags hand only attributes
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLstartElement(name, attributes);
		}	
	}

	/** implements DefaultHandler.endElement method
	 * {@inheritDoc} 
	 */
	public void endElement (String uri, String localName, String name) throws SAXException {

		//handle the end of a Dimension or one of its child elements
		if (name.equals("Dimension")) {
			handleEndElement(name);
			dimType = null;			
		} else if (inBaseDimension && isTagWithAttributesNValue(name)) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLendElement(name, currentTag.toString());
		} else if (inBaseDimension && isTagWithAttributes(name)) {
			//TODO check for not isTagWithAttributesNValue(name)
			//TODO some of XML tags hand only attributes
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLendElement(name);
		} else if (inBaseDimension) {
			// Any other tag inside the dimension is written from its name and collected text only;
			// its attributes are not passed to the writer.
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLelement(name, currentTag.toString());			
		}
		// Cleared so text after this end tag is ignored until the next start tag.
		currentTag=null;
	}
	
	private void handleStartElement(String name, Attributes attributes) {
		// Alias dimensions (case-insensitive) and Dimension elements without a dimensionName are
		// skipped, so none of their children reach a temp file.
		if (dimType != null && !dimType.equalsIgnoreCase("Alias")) {
			dimensionAttributes = new HashMap();
			copyAttributesValues(attributes, dimensionAttributes);
			inBaseDimension = true;
			// The file must exist before the writer is built on it.
			createTempFile();//Temp file
			hspXMLFileWriter = new HspXMLFileWriter(file);
			hspXMLFileWriter.addXMLRootElement(dimType, name, attributes);//name=Dimension
		}
	}

	private void handleEndElement(String name) {
		if (dimType != null && !dimType.equalsIgnoreCase("Alias")) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.closeXMLRootElement(name);
			// HspRuntimeException passes through unchanged; HspHUBException and any other failure
			// are wrapped under MSG_LOADING_DIMENSION_MEMBERS_FAILED.
			try {
				handleParseNRootMember(file);
			} catch (HspRuntimeException hre) {
				throw hre;
			} catch (HspHUBException x) {
				throw new HspRuntimeException("MSG_LOADING_DIMENSION_MEMBERS_FAILED", x);				
			} catch (Exception exception) {
				logger.finer("Failed to load dimension Members", exception);
				throw new HspRuntimeException("MSG_LOADING_DIMENSION_MEMBERS_FAILED", exception);
			}finally {
				// Runs on success and failure, so the temp file is removed and the handler reset
				// even when an exception escapes.
				deleteTempFile();
				inBaseDimension = false;
				dimensionAttributes.clear();
				dimensionAttributes= null;
				hspXMLFileWriter = null;
			}			
		}
	}
	
	private void handleParseNRootMember(File file) throws Exception {
		// Same value as the dimType field, read back from the attributes copied at the start tag.
		String dimType = (String)dimensionAttributes.get("dimensionName");
		logger.finer("processing rootr member for dimension with dimensionName {0}, name {1}", (String)dimensionAttributes.get("dimensionName"), (String)dimensionAttributes.get("name"));
		if (msgWriter != null) {
			Properties props = new Properties();
			props.put("DIM_NAME", (String)dimensionAttributes.get("name"));	
			msgWriter.writeResourceMessage("INFO_MSG_EPMA_BEGIN_LOAD_MBRS_FORDIM", props, true, false);   				
		}						
		HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimType);
		if (!dimType.equalsIgnoreCase("Alias")) {
			int dimId = dim.getDimId();
			HspXMLParser xmlParser = new HspXMLParser(true);
			//file will be deleted while temp file deleting
			HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning,dimId, file, planning.getHspMsgs(), false);
			if ( xmldoc == null ){
				throw new IllegalStateException("failed to parse dimension");
			}
			
			if (xmlParser == null || xmldoc == null){	
				throw new Exception("Model is not parsed or parser is not initialized");
			}	
			try {					
				// Failures other than HspRuntimeException are logged and swallowed unless
				// throwErrorIfFail is set, so processing can go on to the next dimension.
				xmlParser.syncRootMember(planning, xmldoc, planning.getHspMsgs());
		    } catch (HspRuntimeException ex) {
				throw ex;
			} catch (Exception e) {				
				logger.finer(e);
				logger.finer("Error while Loading root member for Dimension: {0}",planning.getDimension(dim.getName()));
				if(throwErrorIfFail) {
					throw e;
				}								
			} finally {
				if (msgWriter != null) {
					Properties props = new Properties();
					props.put("DIM_NAME", dimensionAttributes.get("name"));
					// Reports done only when the parser recorded no errors; otherwise writes a
					// blank line, each error and a failure message naming the dimension.
					if(xmlParser.getErrors().size() == 0) {
						msgWriter.appendResourceMessage("MSG_DT_DONE", true);
						
					} else {
						msgWriter.writeMessage("", false, true);
						for (Throwable t : xmlParser.getErrors()) {
							msgWriter.writeException(t);
						}
						msgWriter.writeResourceMessage("INFO_MSG_EPMA_FAILED_LOAD_MBRS_FORDIM", props);
					}
				}								
				// Parser errors join the inherited errors list whether or not the sync threw.
				errors.addAll(xmlParser.getErrors());
			}
			logger.finer("Load members completed  for Dimension: {0}",planning.getDimension(dim.getName()));
		}		
	}
	
	private void copyAttributesValues(Attributes attributes, HashMap dimensionAttributes) {
		if (attributes!= null) {
			for (int i=0; i < attributes.getLength(); i++) {
				// The value is looked up by the same qName, so each attribute maps to its own
				// value.
				String key = attributes.getQName(i);
				String value = attributes.getValue(key);
				dimensionAttributes.put(key, value);
			}
		}		 
	}
	
	/**
	 * Elements written with attributes as separate start and end tags; their text is not passed.
	 */
	private boolean isTagWithAttributes(String name) {
		return name.equals("Member") || name.equals("AttributeMember") ||
				name.equals("BaseDimension") || name.equals("AttributeDimension");
	}
	
	private boolean isTagWithAttributesNValue(String name) {
		return name.equals("Alias"); 
	}
	
	private void createTempFile() {
		long now = System.currentTimeMillis();
		//this file is deleted once the dimension has been processed
		try {
			// The prefix is the last path segment of dimType, the time and a dash; e.g. dimType
			// "Entity" and now 12345 give a file named "Entity-12345-" plus a generated part and
			// "AWB.xml" in the working directory.
			file = File.createTempFile(new File(dimType).getName() + "-" + now + "-", "AWB" + ".xml", new File("."));
		} catch (IOException e) {
			throw new IllegalStateException("Failed to create temp file", e);
		}
	}
	private void deleteTempFile() {
		file.delete();
		file = null;
	}
	 
	
}
