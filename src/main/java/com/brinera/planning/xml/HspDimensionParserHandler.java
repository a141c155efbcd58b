/*
 * Scans a dimension XML for summary figures: the number of Dimension elements, how many are of a
 * predefined type, how many alias tables an Alias dimension declares, and the Year dimension's
 * definition as a JDOM element. Each Dimension start stores its dimensionName attribute as the
 * type. For Year, the dimension and its nested tags are copied into a temporary file, which at the
 * Dimension end is parsed back with JDOM, stored in a map under the type and deleted. Counters are
 * never reset, so the getters report totals over the whole document.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.writer.HspXMLFileWriter;

import java.io.File;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspDimensionParserHandler extends HspSAXContentHandler
{

	private static final HspODLLogger	logger					= HspODLLogger.getLogger(HspLogComponent.XML);
	private StringBuffer				currentTag				= null;
	private boolean						inMember				= false;
	private boolean						inAliasDimension		= false;
	private String						dimType					= null;
	/**
	 * Dimension types counted by isPredefinedDim; a Dimension element with no dimensionName counts
	 * only toward numTotalDims.
	 */
	private int							numPredefinedDimsInXml	= 0;
	private HashMap						dimsDefinedInXml		= new HashMap();
	/**
	 * Example: an Alias dimension with two members, each holding Default and French elements,
	 * gives 4, one per end tag inside a Member.
	 */
	private int							numAliasTables			= 0;
	private int							numTotalDims			= 0;
	private String						yearDimName				= null;
	private boolean						inYearDimension			= false;							// Means this is Year
	private File						file					= null;
	private HspXMLFileWriter			hspXMLFileWriter		= null;

	public HspDimensionParserHandler()
	{
		super();
	}

	/*
	 * NOTE :
	 * minimal parsing and logic, relies on only the following tags :
	 * <Dimension> ...properties
	 * <Member> ... 
	 * elements inside a <Member> of an Alias dimension are counted as alias tables
	 * </Dimension>
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (this.currentTag != null)
		{
			String temp = new String(ch, start, length);
			this.currentTag.append(new String(temp));
		}

	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		this.currentTag = new StringBuffer();

		if (name.equals("Dimension"))
		{
			this.dimType = attributes.getValue("dimensionName");
			this.handleStartElement(name, attributes);
		}
		else if (this.inYearDimension)// for Year dimension
		{
			if (isTagWithAttributes(name))
			{
				if (hspXMLFileWriter != null)
				{
					hspXMLFileWriter.addXMLstartElement(name, attributes);
				}
			}
		}
		else if (name.equals("Member"))
		{
			this.inMember = true;
		}

	}

	public void endElement(String uri, String localName, String name) throws SAXException
	{
		if (name.equals("Dimension"))
		{
			this.handleEndElement(name);
			this.dimType = null;
		}
		else if (name.equals("Member"))
		{
			this.inMember = false;
		}
		else if (this.inAliasDimension)
		{
			if (this.inMember)
			{
				this.numAliasTables++;
			}
		}
		// Kept apart from the chain above so Year tags are written even when they are Member ends;
		// the Year Dimension end itself is not written, because handleEndElement has already
		// cleared inYearDimension.
		if (this.inYearDimension)
		{
			if (isTagWithAttributes(name))
			{
				if (hspXMLFileWriter != null)
				{
					hspXMLFileWriter.addXMLendElement(name);
				}
			}
			else if (hspXMLFileWriter != null)
			{
				// Tags without attributes are written as elements holding the text read since the
				// most recent start tag.
				hspXMLFileWriter.addXMLelement(name, this.currentTag.toString());
			}
		}
		this.currentTag = null;
	}

	private void handleStartElement(String name, Attributes attributes)
	{
		if (this.dimType != null)
		{
			// Alias is matched without case and Year with case, so a dimensionName of "year" is
			// neither copied nor stored.
			if (this.dimType.equalsIgnoreCase("Alias"))
			{
				this.inAliasDimension = true;
			}
			else if (this.dimType.equals("Year"))
			{
				this.inYearDimension = true;
				this.createTempFile();
				hspXMLFileWriter = new HspXMLFileWriter(file);
				hspXMLFileWriter.addXMLRootElement(dimType, name, attributes);
			}
		}
	}

	private void handleEndElement(String name)
	{
		//predefined dim
		boolean predefinedDim = isPredefinedDim(this.dimType);

		if (predefinedDim)
		{
			this.numPredefinedDimsInXml++;
		}
		if (this.dimType != null)
		{
			if (this.dimType.equals("Year"))
			{

				if (hspXMLFileWriter != null)
				{
					hspXMLFileWriter.closeXMLRootElement(name);
				}
				try
				{
					// The finished file is read back into a JDOM document whose root is the Year
					// Dimension element; any failure is logged and rethrown as
					// MSG_PARSING_DIMENSIONS_FAILED, and the file is deleted either way.
					Document doc = generateXmlDoc(file);
					Element yearElement = doc.getRootElement();
					// Receives the type, which here is always Year, not the dimension's name
					// attribute; the map entry below is likewise the only one this handler adds.
					this.yearDimName = dimType;
					dimsDefinedInXml.put(dimType, yearElement);
				}
				catch (Exception exception)
				{
					logger.finer("Failed to parse dimensions", exception);
					throw new HspRuntimeException("MSG_PARSING_DIMENSIONS_FAILED", exception);
				}
				finally
				{
					deleteTempFile();
				}
				this.inYearDimension = false;
				hspXMLFileWriter = null;
			}
			else if (this.dimType.equalsIgnoreCase("Alias"))
			{
				this.inAliasDimension = false;
			}
		}
		// Every Dimension end is counted, whatever its type and whether or not it has one.
		this.numTotalDims++;
	}

	private static boolean isPredefinedDim(String dimType)
	{

		// Example: "Entity" counts, while "entity", "Generic", null or a blank type do not.
		return (dimType != null && (dimType.trim().length() > 0) && (dimType.equals("Account") || dimType.equals("Entity") || dimType.equals("Period") || dimType.equals("Scenario") || dimType.equals("Year") || dimType.equals("Currency") || dimType.equals("Version")));

	}

	private void copyAttributesValues(Attributes attributes, HashMap dimensionAttributes)
	{
		if (attributes != null)
		{
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String key = attributes.getQName(i);
				String value = attributes.getValue(key);

				// here assume that there are no duplicate attribute entries for a member or dimension
				dimensionAttributes.put(key, value);
			}
		}
	}

	private Document generateXmlDoc(File file) throws Exception
	{

		SAXBuilder builder = new SAXBuilder();
		// External general and parameter entities are not resolved and no external DTD is loaded
		// while reading the temporary file.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		Document xmlDoc = builder.build(file);

		return xmlDoc;
	}

	private boolean isTagWithAttributes(String name)
	{

		if (name.equals("Member"))
		{
			return true;
		}

		if (name.equals("AttributeMember"))
		{
			return true;
		}

		if (name.equals("BaseDimension"))
		{
			return true;
		}

		if (name.equals("AttributeDimension"))
		{
			return true;
		}

		if (name.equals("Alias"))
		{
			return true;
		}
		return false;
	}

	private void createTempFile()
	{
		long now = System.currentTimeMillis();
		// Named like Year-12345-AWB.xml from the type and the current millisecond, relative to the
		// working directory.
		file = new File(dimType + "-" + now + "-" + "AWB" + ".xml");
	}

	private void deleteTempFile()
	{
		file.delete();
		file = null;
	}

	public int getNumPredefinedDimsInXml()
	{
		return this.numPredefinedDimsInXml;
	}

	public HashMap getDimsDefinedInXml()
	{
		return dimsDefinedInXml;
	}

	public int getNumAliasTables()
	{
		return this.numAliasTables;
	}

	public int getNumTotalDims()
	{
		return this.numTotalDims;
	}

	public String getYearDimName()
	{
		return this.yearDimName;
	}
}
