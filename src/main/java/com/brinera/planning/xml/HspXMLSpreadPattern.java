package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSpreadPattern;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** Class that 'understands' spread patterns.*/

public class HspXMLSpreadPattern  {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	private static final String SPREADPATTERNS_TAG			= "spreadPatterns";
	private static final String SPREADPATTERN_TAG			= "spreadPattern";
	private static final String NAME_TAG                    = "name" ;
	private static final String LABEL_TAG                   = "label" ;
	private static final String PATTERN_TAG                 = "pattern" ;
	private HyperionPlanningBean planning                   = null ;
	private String thisElement ;
	private String currentElementKey ;

	private HspSpreadPattern spreadPattern 					= null;
	/**
	 * This list is never reset, and parse returns this same instance. A second parse on one object
	 * therefore appends to the first result.
	 */
	private ArrayList spreadPatternList						= new ArrayList();
	/** Parses the non-compressed XML format read from the stream
	 * 		and returns the list of spread patterns found in it
	 *
	 * @param inputStream InputStream
	 * @return java.util.List
	 * @throws Exception
	 */
	public java.util.List parse(InputStream inputStream) throws Exception {
		XMLReader parser = XMLReaderFactory.createXMLReader();
		// external entities are never resolved
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputSource is   = new InputSource( com.brinera.planning.HspUtils.createUTF8Reader(inputStream));
		parser.setContentHandler( new com.brinera.planning.xml.HspSpreadPatternHandler(this) );
		parser.parse(is);

		return spreadPatternList;
	}

	public HspXMLSpreadPattern( com.brinera.planning.HyperionPlanningBean HspPlanning){

		this.planning = HspPlanning;

	}
	
	/**
	 * Parses the start of the tags encountered during SAX2 parsing
	 *
	 * @param namespaceURI String
	 * @param localName String
	 * @param qName String
	 * @param atts Attributes
	 *
	 * @see #handleEndElement
	 */
	public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
						
			// This holds the most recently opened tag. handleEndElement sets it to null, so text
			// between a closing tag and the next opening tag is ignored.
			thisElement = qName;

				if (qName.equalsIgnoreCase(SPREADPATTERN_TAG))	{
					// Name, label and pattern only land while a spreadPattern element is open.
					// Outside one, the resulting exception is caught below and only logged.
					spreadPattern = new HspSpreadPattern();
				}

	}

	/**
	 * Sets the spread pattern fields from the tag values
	 */

	public void handleCharacters(String charString) throws SAXException {
		if (thisElement != null) {
			if (thisElement.equalsIgnoreCase((NAME_TAG))) {
			   try {
				spreadPattern.setName(charString);

			   } catch (Exception ex) {
				 logger.finer(ex);
			   }
			} else if (thisElement.equalsIgnoreCase((LABEL_TAG))) {
			  try {
				spreadPattern.setLabel(charString);
			   } catch (Exception ex) {
				 logger.finer(ex);
			   }
			} else if (thisElement.equalsIgnoreCase((PATTERN_TAG))) {
			  try {
				spreadPattern.setPattern(charString);
			   } catch (Exception ex) {
				 logger.finer(ex);
			   }
			}

		}
	}

	/**
	 * Parses the end of tags encountered during SAX2 parsing
	 *
	 * @param namespaceURI String
	 * @param localName String
	 * @param qName String
	 *
	 * @see #handleStartElement
	 */
	public void handleEndElement(String namespaceURI, String localName, String qName) throws Exception {
		if (qName.equalsIgnoreCase(SPREADPATTERN_TAG)) {
			// A pattern is listed only when its closing tag is seen. It is then cleared, so later
			// text cannot change it.
			insertSpeadPattern(spreadPattern);
			spreadPattern = null;
		}
		thisElement = null;
	}


	/** Adds a spread pattern to the result list. If a pattern with the
	 *        same name already exists, its id is taken over
	 * @param spreadPattern HspSpreadPattern
	 * @throws Exception
	 */
	private void insertSpeadPattern(HspSpreadPattern spreadPattern) throws Exception{

		// The lookup is by name. A known name gives the entry the stored pattern's id. An unknown
		// name leaves the id as HspSpreadPattern sets it.
		HspSpreadPattern ptrn = planning.getSpreadPattern(spreadPattern.getName());
		if (ptrn != null) spreadPattern.setId(ptrn.getId());
		spreadPatternList.add(spreadPattern);
	}



}
