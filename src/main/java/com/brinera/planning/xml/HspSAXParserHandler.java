package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Content handler for XML Parse.
 * Handles the actual parsing and deals with State pattern. 
*/
public class HspSAXParserHandler extends DefaultHandler{	
	 
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);
	
	/** HspXMLState */
	private HspXMLState hspXMLstate; // State Pattern variable
	/** current locator of the parser */
	private Locator locator = null;
	/** Document holding XML structure */
	private HspXMLDocument xmldoc;
		
	/**
	 * Constructor creates an instance of HspSAXParserHandler.
	 */
	public HspSAXParserHandler(HspXMLDocument doc) {
		if (doc == null) { throw new IllegalStateException("XML Document is null"); }
		this.xmldoc=doc;		
		// Parsing starts in the shared initial state. Only Member and Dimension tags push and
		// switch states.
		hspXMLstate = HspXMLInitialState.getInstance();	
		if(hspXMLstate==null)
			logger.finer("state is null");
	}
	
	/**
	 * Change the state instance to newer state
	 * @param state
	 */
	public void changeState(HspXMLState state) {
		hspXMLstate = state;		
	}
	
	/** implements DefaultHandler.startDocument method
	 * {@inheritDoc} 
	 */
	public void startDocument() throws SAXException {
	}

	
	/** implements DefaultHandler.endDocument method
	 * {@inheritDoc} 
	 */
	public void endDocument() throws SAXException {
	}

	/** implements DefaultHandler.setDocumentLocator method
	 * {@inheritDoc} 
	 */
	public void setDocumentLocator(Locator locator) {
		// Set locator so that we can request location information later
		this.locator = locator;
	}
	
	/** implements DefaultHandler.characters method
	 * {@inheritDoc} 
	 */
	public void characters (char [] ch, int start, int length) throws SAXException
	 {	     
		 String charString = new String (ch, start, length);
		 // Whitespace-only text reaches the state only if the state asks for it. SAX may split one
		 // text value across several calls.
		 if(hspXMLstate.checkWhitespaceChars() || (!(charString.trim().length() == 0 || charString.trim().equals("\n")))) { 
			 hspXMLstate.handleCharacters(charString);
		 }
	 }


	/** implements DefaultHandler.ignorableWhitespace method
	 * {@inheritDoc} 
	 */
	public void ignorableWhitespace (char [] ch, int start, int length) throws SAXException
	 {	     
	 }

	
	/** implements DefaultHandler.startPrefixMapping method
	 * {@inheritDoc}  
	 */
	public void startPrefixMapping (String prefix, String uri) throws SAXException {
	 }

	
	/** implements DefaultHandler.endPrefixMapping method
	 * {@inheritDoc} 
	 */
	public void endPrefixMapping (String prefix) throws SAXException {
	}
	
	/** implements DefaultHandler.startElement method
	 * {@inheritDoc} 
	 */	 
	public void startElement(String namespaceURI, String localname,
			String qName, Attributes atts) throws SAXException {			
		
		// Any other element becomes a property of the current state rather than a new state.
		if (IsNewHierarchyElement(qName)) {
			// The current state is pushed before switching so that closeElement can return to it.
			xmldoc.PushElement(hspXMLstate);
			changeState(getState(qName));												
			hspXMLstate.handleStartElement(namespaceURI, localname, qName, atts);
		} else {
			hspXMLstate.AddProperty(qName, atts);
		}
	 }

	/** implements DefaultHandler.endElement method
	 * {@inheritDoc} 
	 */
	public void endElement (String namespaceURI, String localname, String qName) throws SAXException {
		//either close with major element or with 
		if (IsNewHierarchyElement(qName)) {			
			// This check must come before closeElement, which replaces hspXMLstate with the parent
			// state.
			if (hspXMLstate.getQName().compareTo(qName) != 0){ logger.finer("Invalid XML Open and closing XML TAGS for {0} do not match", qName);  throw new SAXException("Invalid XML Open and closing XML TAGS for "+qName+"do not match"); } // Position important			
			hspXMLstate = xmldoc.closeElement(qName, hspXMLstate);
		}
		
		// For Member and Dimension this is called on the state returned by closeElement, not on
		// the state just closed.
		hspXMLstate.handleEndElement(namespaceURI, localname, qName);					
	}




	/** implements DefaultHandler.warning method
	 * {@inheritDoc} 
	 */
	public void warning(SAXParseException e) throws SAXException {
		logger.finer(e);
	}
	 
	/** implements DefaultHandler.error method
	 * {@inheritDoc} 
	 */
	public void error(SAXParseException e) throws SAXException {
		logger.finer(e);
		// Recoverable errors stop the parse. Warnings are only logged.
		throw e;
	}
	
	/** implements DefaultHandler.fatalError method
	 * {@inheritDoc} 
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		logger.finer(e);
	}
	
	/**
	 * Return HspXMLstate based on start tag name
	 */
	public HspXMLState getState(String qName) {
		
		if(qName.equals("Dimension")){
			return xmldoc.getDimension();
		} else if(qName.equals("Member")){
			 // Each Member start tag creates a new member from the document's dimension.
			 return (HspXMLState)xmldoc.getDimension().createMember();
		} else {
			return HspXMLInitialState.getInstance();
		 }
	}

	/**
	 * Check if this is Sate pattern controlling tag or not
	 * @param qName
	 * @return
	 */
	public boolean IsNewHierarchyElement(String qName){
		
		return ((qName.equals("Member")) || (qName.equals("Dimension")));
	}
	
	/**
	 * Clear all previous Model 
	 */
	public void clearAll(){
		// Only the current state is cleared.
		if (hspXMLstate instanceof HspXMLInitialState){
			((HspXMLInitialState) hspXMLstate).clearAll();			
		}
		else
			 if (hspXMLstate instanceof HspXMLDimension){
				((HspXMLDimension) hspXMLstate).clearAll();
			}
		else
			if (hspXMLstate instanceof HspXMLMember){
				((HspXMLMember) hspXMLstate).clearAll();
		}
	}	

}
