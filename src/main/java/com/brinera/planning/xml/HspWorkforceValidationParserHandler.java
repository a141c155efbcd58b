/*
 * Copies each Dimension element whose dimensionName attribute is Account or Generic from a SAX
 * stream into a temporary XML file, then parses that file and checks that the members workforce
 * needs are present. startElement and endElement route Dimension tags to handleStartElement and
 * handleEndElement, and nested tags to the shared file writer. The fields dimType,
 * inEntityDimension, file, dimensionAttributes and hspXMLFileWriter hold the state of the
 * dimension being copied between those callbacks. At the dimension's end the root is closed, the
 * file is verified, then deleted and the state reset; a verification failure surfaces as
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

public class HspWorkforceValidationParserHandler extends HspSAXContentHandler{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	/**
	 * Reset after every start and end tag. It therefore holds only the text since the most recent
	 * tag.
	 */
	private StringBuffer currentTag = new StringBuffer();
	/**
	 * Attributes of the Dimension tag being copied, keyed by qualified name; non-null only between
	 * handleStartElement and the end of handleEndElement.
	 */
	private HashMap dimensionAttributes = null;
	private HyperionPlanningBean planning = null;
	/**
	 * True only while inside an Account or Generic Dimension; nested tags are written to the temp
	 * file only while it is set.
	 */
	private boolean inEntityDimension = false;
	/**
	 * Set from the dimensionName attribute at each Dimension start and cleared at its end; it also
	 * prefixes the temp file name.
	 */
	private String dimType = null;
	private File file = null;
	private HspXMLFileWriter hspXMLFileWriter = null;

	private HspWorkforceValidationParserHandler(){
		//do nothing
	}
	
	/**
	 * The bean supplies the dimension lookup and message store used during verification.
	 */
	public HspWorkforceValidationParserHandler(HyperionPlanningBean HspPlanning){
		this.planning = HspPlanning; 
	}
	
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentTag != null) {
	         String temp = new String(ch, start, length);
	         // A parser may split one text node across several calls, so the pieces are appended
	         // rather than replaced.
	         currentTag.append(new String(temp));
	     }
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		currentTag.setLength(0);
		if (name.equals("Dimension")) {
	        	dimType = attributes.getValue("dimensionName");
	        	handleStartElement(name, attributes);
	      }else if(inEntityDimension && isTagWithAttributes(name)){
	    	  if(hspXMLFileWriter != null)
	    		  hspXMLFileWriter.addXMLstartElement(name, attributes);
	      }
	}
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		 if (name.equals("Dimension")) {
			 handleEndElement(name);
			 dimType = null;
		 }else if(inEntityDimension && isTagWithAttributes(name)){
			 if(hspXMLFileWriter != null)
				 hspXMLFileWriter.addXMLendElement(name);
		 }else if(inEntityDimension){
			 if(hspXMLFileWriter != null)
				 hspXMLFileWriter.addXMLelement(name, currentTag.toString());			 
		 }
		 currentTag.setLength(0);
	}

	private void handleStartElement(String name, Attributes attributes) {
		if(dimType == null)
			return;
		// Matching is case-sensitive here, while verifyRequiredDimensionsForWorkforce compares
		// case-insensitively.
		if (dimType.equals("Account") || dimType.equals("Generic") ){
			dimensionAttributes = new HashMap();
			copyAttributesValues(attributes, dimensionAttributes);
			inEntityDimension = true;
			// The file must exist before the writer that targets it is built.
			createTempFile();
			hspXMLFileWriter = new HspXMLFileWriter(file);
			hspXMLFileWriter.addXMLRootElement(dimType, name, attributes);
		}
	}
	
	private void handleEndElement(String name){
		if(dimType == null)
			return;
		if (dimType.equals("Account") || dimType.equals("Generic") ){
			if(hspXMLFileWriter != null)
				hspXMLFileWriter.closeXMLRootElement(name);
			// The root is closed first so the file holds a complete document before it is parsed
			// back.
			try{
	    		verifyRequiredDimensionsForWorkforce(file);
	    	}catch(Exception e){
	    		logger.finer("Failed to update Entity Members");
	    		throw new HspRuntimeException("MSG_UPDATING_ENTITY_MEMBERS_FAILED",e);
	    	}
	    	finally{
	    		deleteTempFile();
	    		inEntityDimension = false;
	    		dimensionAttributes.clear();
	    		dimensionAttributes = null;
	    		hspXMLFileWriter = null;
			}
		}
	}
	
	/**
	 * Looks up the dimension, parses the temp file into a document for its id, then checks the
	 * members. Account dimensions get the account check; Generic ones only when their name is
	 * Employee, and other Generic dimensions are copied but not checked. A failed check is logged
	 * and rethrown as MSG_INIT_REQDIM_NOT_FOUND_IN_XML without the original exception.
	 */
	private void verifyRequiredDimensionsForWorkforce(File file) throws Exception{
		// Reads from the copied attributes and shadows the dimType field.
		String dimType = (String)dimensionAttributes.get("dimensionName");
		String dimName = (String)dimensionAttributes.get("name");
		if(dimType.equalsIgnoreCase("Account")){
			HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimType);
			if(dim == null)
				throw new HspRuntimeException("HUB_DIM_NOT_FOUND");
			int dimId = dim.getDimId();
			HspXMLParser xmlParser = new HspXMLParser(true);
			HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, file, planning.getHspMsgs(), false);
			if(xmldoc == null)
				throw new IllegalStateException("Failed to parse dimension");
			if(xmlParser == null || xmldoc == null)
				throw new Exception("Model is not parsed or parser is not initialized");
			try{
				xmlParser.verifyParsedModelForWorkforceAccountMembers(xmldoc, planning.getHspMsgs());
			}catch(Exception e){
				logger.finer("Deployment of workforce/capex cannot proceed since the required dimensions are not seeded in the application. " +
					"Please run the initialization of workforce/capex from the App Library using the Create Workforce/Create Capex menu options before deploying");				
				throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML");
			}
		}else if(dimType.equalsIgnoreCase("Generic") && dimName.equalsIgnoreCase("Employee")){
			HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimType);
			if(dim == null)
				throw new HspRuntimeException("HUB_DIM_NOT_FOUND");
			int dimId = dim.getDimId();
			HspXMLParser xmlParser = new HspXMLParser(true);
			HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, file, planning.getHspMsgs(),false);
			if(xmldoc == null)
				throw new IllegalStateException("failed to parse dimension");
			if(xmlParser == null || xmldoc == null)
				throw new Exception("Model is not parsed or parser is not initialized");
			try{
				xmlParser.verifyParsedModelForWorkforceGenericMembers(xmldoc, planning.getHspMsgs(), dimName);
			}catch(Exception e){
				logger.finer("Deployment of workforce/capex cannot proceed since the required dimensions are not seeded in the application. " +
					"Please run the initialization of workforce/capex from the App Library using the Create Workforce/Create Capex menu options before deploying");				
				throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML");
			}
		}
	}
	
	/**
	 * A null attributes object leaves the map empty.
	 */
	private void copyAttributesValues(Attributes attributes, HashMap dimensionAttributes) {
		if(attributes != null){
			for(int i=0; i < attributes.getLength(); i++){
				String key = attributes.getQName(i);
				String value = attributes.getValue(key);
				dimensionAttributes.put(key, value);
			}
		}
	}

	private boolean isTagWithAttributes(String name) {
		// These five tags are written as open and close pairs that keep their attributes; all
		// other nested tags are flattened to name and text.
		return (name.equals("Member") || name.equals("AttributeMember") || name.equals("BaseDimension") || name.equals("AttributeDimension") || name.equals("Alias")) ;
	}
	
	private void createTempFile() {
		long now = System.currentTimeMillis();
        // The file is created in the working directory, e.g. Account-1234567890123-<n>AWB.xml.
        // Creation is atomic, so each call gets its own file.
        try {
            file = File.createTempFile(dimType + '-' + now + '-', "AWB" + ".xml", new File("."));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create temp file", e);
        }
	}
	
	private void deleteTempFile() {
		file.delete();
		// Cleared so that a later createTempFile call sets a new file.
		file = null;
	}
}
