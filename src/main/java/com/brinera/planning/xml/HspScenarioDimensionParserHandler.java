/*
 * Streams a SAX model document and copies only the Dimension whose dimensionName is Scenario
 * (case-insensitive) into a temporary XML file, then parses that file and updates the Scenario
 * planning members from it. startElement, characters and endElement share currentTag for element
 * text. inScenarioDimension and the writer send child elements to the temp file between that
 * Dimension's start and end tags. When the Dimension closes, the file is finished, parsed for the
 * dimension's id, used for the update and deleted in a finally block. Any failure in the update
 * stops processing.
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
 * Content handler for XML processing in Scenario dimension.
 * Copies the Scenario dimension into a temporary file and updates its members. 
 */
public class HspScenarioDimensionParserHandler extends HspSAXContentHandler {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);

	/** contains current tag */
	private StringBuffer currentTag = null;

	/** planning parent */
	private HyperionPlanningBean planning = null;
	
	private HashMap dimensionAttributes = null;
	
	/**
	 * True only between the start and end tags of the Scenario Dimension.
	 */
	private boolean inScenarioDimension = false;
	
	/** dimType*/
	private String dimType = null;
	
	/** For writing to xml file*/
	private File file = null;
	private HspXMLFileWriter hspXMLFileWriter = null;
	
	/**
	 * Private, so callers must supply a planning parent.
	 */
	@SuppressWarnings("unused")
	private HspScenarioDimensionParserHandler() {		
	}
	/**
	 * constructor: creates an instance of HspScenarioDimensionParserHandler.
	 * @param HspPlanning planning parent
	 */
	public HspScenarioDimensionParserHandler(HyperionPlanningBean HspPlanning) {
		this.planning = HspPlanning;
	}

	/** implements DefaultHandler.characters method
	 * {@inheritDoc}
	 *
	 */
	public void characters (char [] ch, int start, int length) throws SAXException
	 {
		if (currentTag != null) {
			//copied
			String temp = new String(ch, start, length);
			// SAX may deliver one element's text in several chunks; each is appended to the
			// buffer.
			currentTag.append(new String(temp));
		}
	 }
	
	
	/** implements DefaultHandler.startElement method
	 * {@inheritDoc} 
	 */
	public void startElement(String uri, String localName,
			String name, Attributes attributes) throws SAXException {
		// A fresh buffer per start tag keeps text from one element out of the next.
		currentTag = new StringBuffer();		
		//handle the start of a Dimension 
		if (name.equals("Dimension")) {
			dimType = attributes.getValue("dimensionName");
			handleStartElement(name, attributes);			
		} else if (inScenarioDimension && isTagWithAttributesNValue(name)) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLstartElement(name, attributes, true);
		} else if (inScenarioDimension && isTagWithAttributes(name)) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLstartElement(name, attributes);
		}	
	}

	/** implements DefaultHandler.endElement method
	 * {@inheritDoc} 
	 */
	public void endElement (String uri, String localName, String name) throws SAXException {

		//handle the end of a Dimension 
		if (name.equals("Dimension")) {
			handleEndElement(name);
			dimType = null;			
		} else if (inScenarioDimension && isTagWithAttributesNValue(name)) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLendElement(name, currentTag.toString());
		} else if (inScenarioDimension && isTagWithAttributes(name)) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLendElement(name);
		} else if (inScenarioDimension) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.addXMLelement(name, currentTag != null ? currentTag.toString() : "");			
		}
		currentTag=null;
	}
	
	private void handleStartElement(String name, Attributes attributes) {
		// Every other dimension, and a Dimension without a dimensionName, is ignored along with
		// all its children.
		if (dimType != null && dimType.equalsIgnoreCase("Scenario")) {
			dimensionAttributes = new HashMap();
			copyAttributesValues(attributes, dimensionAttributes);
			inScenarioDimension = true;
			// The file must exist before the writer is built on it.
			createTempFile();//Temp file
			hspXMLFileWriter = new HspXMLFileWriter(file);
			hspXMLFileWriter.addXMLRootElement(dimType, name, attributes);//name=Dimension
		}
	}

	private void handleEndElement(String name) {
		if (dimType != null && dimType.equalsIgnoreCase("Scenario")) {
			if (hspXMLFileWriter!=null)
				hspXMLFileWriter.closeXMLRootElement(name);
			try {
				// HspRuntimeException passes through unchanged; any other failure is wrapped under
				// MSG_LOADING_SCENARIO_MEMBERS_FAILED.
				updateScenarioMembers(file);
			} catch (HspRuntimeException hre) {
				throw hre;
			} catch (Exception exception) {
				logger.finer("Failed to update Scenario Members", exception);
				throw new HspRuntimeException("MSG_LOADING_SCENARIO_MEMBERS_FAILED", exception);
			}finally {
				// Runs on success and failure, so the temp file is removed and the handler reset
				// for any later Dimension.
				deleteTempFile();
				inScenarioDimension = false;
				dimensionAttributes.clear();
				dimensionAttributes= null;
				hspXMLFileWriter = null;
			}			
		}
	}
	
	private void updateScenarioMembers(File file) throws Exception {
		// Same value as the dimType field, read back from the attributes copied at the start tag.
		String dimType = (String)dimensionAttributes.get("dimensionName");
		HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimType);
		int dimId = dim.getDimId();
		HspXMLParser xmlParser = new HspXMLParser(true);
		//file will be deleted while temp file deleting
		HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, file, planning.getHspMsgs(), false);
		if (xmldoc == null) {
			throw new IllegalStateException("failed to parse dimension");
		}
		
		if (xmlParser != null && xmldoc != null){
			// Failures here are not caught, so they reach handleEndElement and end the run.
			xmlParser.updateScenarioPlanningMembers(planning, xmldoc, planning.getHspMsgs());
			logger.finer("Update Scenario members completed  for Dimension: {0}",planning.getDimension(dim.getName()));
		} else
			throw new Exception("Model is not parsed or parser is not initialized");
	}

	private void copyAttributesValues(Attributes attributes, HashMap dimensionAttributes) {
		if (attributes!= null) {
			for (int i=0; i < attributes.getLength(); i++) {
				String key = attributes.getQName(i);
				String value = attributes.getValue(key);
				dimensionAttributes.put(key, value);
			}
		}		 
	}
	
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
			// The prefix is the last path segment of dimType, the time and a dash; e.g. now 12345
			// gives "Scenario-12345-" plus a generated part and "AWB.xml" in the working
			// directory.
			file = File.createTempFile(new File(dimType).getName() + "-" + now + "-", "AWB" + ".xml", new File("."));
		} catch (IOException e) {
			throw new IllegalStateException("Failed to create temp file", e);
		}
	}
	/**
	 * Called from the finally in handleEndElement, after the parser has read the file.
	 */
	private void deleteTempFile() {
		file.delete();
		file = null;
	}
}
