package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for SAX Parse events of the smartLists section.
 * Delegates the events inside that section to HspXMLEnumeration.
 */
public class HspSmartListParserHandler extends HspSAXContentHandler {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);

	/**flag set to indicate if we are inside SmartList Section or not */
	private boolean inSmartLists = false;

	/** Handler to deal with xml delegated calls to this class */
	private HspXMLEnumeration hspXMLEnum = null;

	/** planning parent */
	private HyperionPlanningBean planning = null;

	@SuppressWarnings("unused")
	private HspSmartListParserHandler() {
		//not to be used, no planning bean or enumeration handler is set up
	}

	/**
	 * constructor: creates an instance of HspSmartListParserHandler.
	 * 
	 * @param HspPlanning HyperionPlanningBean instance
	 * 
	 */
	public HspSmartListParserHandler(HyperionPlanningBean HspPlanning) {
		this.planning = HspPlanning;
		// One enumeration handler serves the whole section and keeps its state across all
		// smartlists.
		hspXMLEnum = new HspXMLEnumeration(planning);
	}

	/**
	 * implements DefaultHandler.characters method {@inheritDoc}
	 *  
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException { // inSmartLists because: <smartLists/>, <smartLists></smartLists>
		// Text outside the section is ignored. An empty or self-closing smartLists element sends
		// nothing to the enumeration.
		if (inSmartLists) {
			String charString = new String(ch, start, length);
			//skip empty chars
			if (charString.length() != 0) {
				hspXMLEnum.handleCharacters(charString);
			}
		}
	}

	/**
	 * implements DefaultHandler.startElement method {@inheritDoc}
	 *  
	 */
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// The smartLists tag itself is not forwarded, only the elements inside it.
		if (name.equals("smartLists")) {
			inSmartLists = true;
		} else if (inSmartLists) {
			hspXMLEnum.handleStartElement(uri, localName, name, attributes);
		}

	}

	/**
	 * implements DefaultHandler.endElement method {@inheritDoc}
	 *  
	 */
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		//handle end of smartlist Section
		if (name.equals("smartLists")) {
			inSmartLists = false;
		} else if (inSmartLists) {
			try {
				// Any failure except HspRuntimeException is wrapped as
				// MSG_SMARTLIST_LOADING_FAILED, which stops the parse.
				hspXMLEnum.handleEndElement(uri, localName, name);
			} catch(HspRuntimeException x) { 
				throw x;
			} 
			catch (Exception e) {
				logger.finer("Failed to load smartlists", e);
				throw new HspRuntimeException("MSG_SMARTLIST_LOADING_FAILED", e);
			}		
		}	
	}

	/** 
	 * Cleanup after all smartlists are processed.
	 * @throws Exception 
	 */
	public void cleanupSmartlists() throws Exception  {
		// The parse events never call this, so the owner must call it once after parsing.
		hspXMLEnum.cleanupSmartlists();		
	}
}
