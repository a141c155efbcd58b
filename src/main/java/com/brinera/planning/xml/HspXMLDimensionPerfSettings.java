/*
 * Reads dimension density and performance-order settings from XML and saves them in one batch.
 * parse feeds a UTF-8 reader to a SAX parser and hands its callbacks to a
 * HspDimPerfSettingsParserHandler built around this object. The opening dimensions element records
 * the application and cube names. Each dimension element records a name, type and order, and at
 * its end the cube's plan type is looked up and an updatable copy of the dimension is changed and
 * queued. The closing dimensions element saves the whole queue, so the dimensions element's
 * attributes must be seen before its children end.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads dimension density and performance order settings from XML and saves
 * them for the dimensions of a cube.
 */

public class HspXMLDimensionPerfSettings {
	
	/**
	 * Tag names are compared ignoring case in assignAttributes and handleEndElement, while
	 * attribute values are looked up by exact name.
	 */
	private static final String DIMENSIONS_TAG = "dimensions";
	private static final String DIMENSION_TAG = "dimension";
	private static final String APP_ATTR = "application";
	private static final String CUBE_ATTR = "database";
	private static final String TYPE_ATTR = "type";
	private static final String ORDER_ATTR = "order";
	private static final String DIM_ATTR = "name";
	
	private HyperionPlanningBean planning = null;
	private String thisElement;
	private String currentElementKey;
	
	private String appName;
	private String cubeName;
	private String dimensionName;
	/**
	 * Stays -1 until a dimension element supplies an order attribute.
	 */
	private int order = -1;
	private boolean isDense;
	
	/**
	 * Collects the updated dimension copies until the closing dimensions tag saves them all in one
	 * call.
	 */
	private List dimensionsList = new ArrayList();
	
	/**
	 * -1 means no cube has been found. planType changes only when getCube returns a cube.
	 */
	private int planType = -1;
	private HspDimension dimension = null;

	public void parse(InputStream inputStream) throws Exception {
		XMLReader parser = XMLReaderFactory.createXMLReader();
		InputSource is = new InputSource(HspUtils
				.createUTF8Reader(inputStream));
		// external entities are never resolved
		parser.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity is replaced by empty input, so nothing outside the stream
				// is read during parsing.
				return new InputSource(new StringReader(""));
			}
		});
		parser.setContentHandler(new HspDimPerfSettingsParserHandler(this));
		parser.parse(is);
	}
	
	
	public  HspXMLDimensionPerfSettings(HyperionPlanningBean HspPlanning) {
		planning = HspPlanning;
	}
	
	
	public void handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		this.thisElement = qName;
		assignAttributes(qName, atts);
	}
		
	
	
	/**
	 * SAX getValue returns null for an absent attribute, so a dimension without type or order
	 * throws here. parseInt throws on a non-numeric order. Any type other than "dense" in any
	 * case, for example "sparse", sets isDense to false.
	 */
	public void assignAttributes(String qName, Attributes atts) {
		if (qName.equalsIgnoreCase(DIMENSIONS_TAG)) {
			appName = atts.getValue(APP_ATTR);
			cubeName = atts.getValue(CUBE_ATTR);
		}
		
		else if (qName.equalsIgnoreCase(DIMENSION_TAG)) {
			dimensionName = atts.getValue(DIM_ATTR);
			if (atts.getValue(TYPE_ATTR).equalsIgnoreCase("dense")) {
				isDense = true;
			} else {
				isDense = false;
			}
			order = Integer.parseInt(atts.getValue(ORDER_ATTR));

		}
	}
	
	/**
	 * Text content is ignored because every setting comes from attributes.
	 */
	public void handleCharacters(String charString) throws SAXException {
	}
		
	public void handleEndElement(String namespaceURI, String localName,
			String qName)
			throws Exception {
		
		if (qName.equalsIgnoreCase(DIMENSION_TAG)) {
			System.out.println(new Date() + " Trying to retrieve cube with name " + cubeName);
			HspCube cube = this.planning.getCube(cubeName);
			if (cube != null)
				planType = cube.getPlanType();
			System.out.println(new Date() + " The plantype is " + planType + " for " + cubeName);
			System.out.println(new Date() + " Trying to retrieve dimension info for " + dimensionName);
			if (planType != -1)
			    dimension = this.planning.getDimension(planType, dimensionName);
			if (dimension != null) {
			    System.out.println(new Date() + " Retrieved the dimension info for " + dimensionName);
			    // Changes are made on the copy from cloneForUpdate, and only that copy is queued.
			    // Dense maps to density 0 and anything else to 1, both for the cube's plan type.
			    dimension = (HspDimension)dimension.cloneForUpdate();
			    System.out.println(new Date() + " The current postion for dimension " + dimensionName + " is " + dimension.getPosition() + " and new position is " + order);
				dimension.setPosition(planType, order);
				System.out.println(new Date() + " The current density for dimension " + dimensionName + " is " + dimension.getDensity() + " and will it be set to Dense now? " + isDense);
				dimension.setDensity(planType, (isDense==true) ? 0 : 1); 
				dimensionsList.add(dimension);
			} else {
			    System.out.println(new Date() + " The dimension " + dimensionName + " not found in Planning app " + appName +
					" for cube " + cubeName);
			}
				
		} else if (qName.equalsIgnoreCase(DIMENSIONS_TAG)) {
			// Saving happens here, after every dimension element has been handled.
			setDensityAndPerfOrder();
		}
		thisElement = null;
	}
	
	private void setDensityAndPerfOrder() throws Exception {
	    System.out.println(new Date() + " Saving the dimensions order and performance settings for all dimensions under cube " + cubeName + " for app " + appName);
		planning.saveDimensions(dimensionsList);
	}
	
}
