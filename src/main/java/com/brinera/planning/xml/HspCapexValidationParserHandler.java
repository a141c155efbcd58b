/*
 * Streams a planning dimension XML through SAX and, for each Account or Generic dimension, copies
 * that dimension into a temporary XML file in the working directory, then reparses the file into a
 * model and checks it for the members capex needs. startElement and endElement route every tag: a
 * Dimension tag opens or closes the per-dimension state, and tags inside an Account or Generic
 * dimension are copied to the writer. The flag, attribute map, file and writer are shared by the
 * callbacks and are set only between a Dimension start tag and its end tag. Failures reach the
 * caller as HspRuntimeException carrying a message key.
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

public class HspCapexValidationParserHandler extends HspSAXContentHandler
{

	private static final HspODLLogger	logger					= HspODLLogger.getLogger(HspLogComponent.XML);
	private StringBuffer				currentTag				= new StringBuffer();
	/**
	 * Copy of the Dimension start tag's attributes, keyed by qualified name; read during
	 * verification.
	 */
	private HashMap						dimensionAttributes		= null;
	private HyperionPlanningBean		planning				= null;
	private boolean						inEntityDimension		= false;							// Means this is Account/Generic
	private String						dimType					= null;								// Means type of dimension
	private File						file					= null;
	private HspXMLFileWriter			hspXMLFileWriter		= null;

	/**
	 * Being private, this constructor keeps outside code from creating a handler without a
	 * planning bean.
	 */
	@SuppressWarnings("unused")
	private HspCapexValidationParserHandler()
	{
	}

	public HspCapexValidationParserHandler(HyperionPlanningBean HspPlanning)
	{
		// The bean is used later to look up the dimension and to parse and verify the temporary
		// file.
		this.planning = HspPlanning;
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (this.currentTag != null)
		{
			// SAX may deliver one element's text in several chunks, so each chunk is appended
			// rather than stored alone.
			String temp = new String(ch, start, length);
			this.currentTag.append(new String(temp));
		}

	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		if (name.equals("Dimension"))
		{
			// Set for every Dimension tag, whatever its type, and cleared again at its end tag.
			this.dimType = attributes.getValue("dimensionName");
			this.handleStartElement(name, attributes);
		}
		else if (this.inEntityDimension)// Account/Generic dimension
		{
			if (isTagWithAttributes(name))
			{
				if (hspXMLFileWriter != null)
				{
					hspXMLFileWriter.addXMLstartElement(name, attributes);
				}
			}
		}

	}

	public void endElement(String uri, String localName, String name) throws SAXException
	{
		if (name.equals("Dimension"))
		{
			this.handleEndElement(name);
			this.dimType = null;
		}
		else if (this.inEntityDimension)// Account/Generic dimension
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
				// Tags outside the five listed in isTagWithAttributes are written once, at their
				// end, as an element holding the collected text; their attributes are not copied.
				hspXMLFileWriter.addXMLelement(name, this.currentTag.toString());
			}
		}

		// The buffer is emptied at every end tag, so an element's text is everything read since
		// the previous end tag, including whitespace before its start tag.
		this.currentTag.setLength(0);
	}

	private void handleStartElement(String name, Attributes attributes)
	{
		if (this.dimType != null)
		{
			if (this.dimType.equals("Account") || this.dimType.equals("Generic"))
			{
				this.dimensionAttributes = new HashMap();
				copyAttributesValues(attributes, dimensionAttributes);
				this.inEntityDimension = true;
				this.createTempFile();
				hspXMLFileWriter = new HspXMLFileWriter(file);
				// The root element reuses the Dimension tag's own name and attributes, so the
				// temporary file looks like a one-dimension document.
				hspXMLFileWriter.addXMLRootElement(dimType, name, attributes);
			}
		}
	}

	private void handleEndElement(String name)
	{
		if (this.dimType != null)
		{
			if (this.dimType.equals("Account") || this.dimType.equals("Generic"))
			{
				if (hspXMLFileWriter != null)
				{
					// Closing the root first means the file holds the whole dimension before it is
					// parsed again.
					hspXMLFileWriter.closeXMLRootElement(name);
				}
				try
				{
					verifyRequiredDimensionsForCapex(file);
				}
				catch (HspRuntimeException x)
				{
					// Rethrown unchanged so specific keys such as HUB_DIM_NOT_FOUND are not
					// replaced by the generic message below.
					throw x;
				}
				catch (Exception exception)
				{
					logger.finer("Failed to update Entity Members", exception);
					throw new HspRuntimeException("MSG_UPDATING_ENTITY_MEMBERS_FAILED", exception);
				}
				finally
				{
					deleteTempFile();
					this.inEntityDimension = false;
					this.dimensionAttributes.clear();
					this.dimensionAttributes = null;
					hspXMLFileWriter = null;
				}

			}
		}
	}

	private void verifyRequiredDimensionsForCapex(File file) throws Exception
	{
		// The local dimType holds the same value as the field, taken here from the copied
		// attributes.
		String dimType = (String) this.dimensionAttributes.get("dimensionName");
		String dimName = (String) this.dimensionAttributes.get("name");
		// handleEndElement only calls this for an exact "Account" or "Generic", so the
		// case-insensitive match adds no extra types.
		if (dimType.equalsIgnoreCase("Account"))
		{
			HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimType);
			if (dim == null)
			{
				throw new HspRuntimeException("HUB_DIM_NOT_FOUND");
			}
			int dimId = dim.getDimId();
			HspXMLParser xmlParser = new HspXMLParser(true);
			HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, file, planning.getHspMsgs(), false);

			if (xmldoc == null)
			{
				throw new IllegalStateException("Failed to parse dimension");
			}

			if (xmlParser == null || xmldoc == null)
			{
				throw new Exception("Model is not parsed or parser is not initialized");
			}
			try
			{
				xmlParser.verifyParsedModelForCapexAccountMembers(xmldoc, planning.getHspMsgs());
			}
			catch (HspRuntimeException x)
			{
				throw x;
			}
			catch (Exception e)
			{
				logger.finer("Deployment of workforce/capex cannot proceed since the required dimensions are not seeded in the application. Please run the initialization of workforce/capex from the App Library using the Create Workforce/Create Capex menu options before deploying");
				throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML");
			}
		}
		else if (dimType.equalsIgnoreCase("Generic") && (dimName.equalsIgnoreCase("Asset Class") || dimName.equalsIgnoreCase("Line Item")))
		{
			HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimType);
			if (dim == null)
			{
				throw new HspRuntimeException("HUB_DIM_NOT_FOUND");
			}
			int dimId = dim.getDimId();
			HspXMLParser xmlParser = new HspXMLParser(true);
			HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, file, planning.getHspMsgs(), false);

			if (xmldoc == null)
			{
				throw new IllegalStateException("failed to parse dimension");
			}

			if (xmlParser == null || xmldoc == null)
			{
				throw new Exception("Model is not parsed or parser is not initialized");
			}
			try
			{
				xmlParser.verifyParsedModelForCapexGenericMembers(xmldoc, planning.getHspMsgs(), dimName);
			}
			catch (HspRuntimeException x)
			{
				throw x;
			}
			catch (Exception e)
			{
				logger.finer("Deployment of workforce/capex cannot proceed since the required dimensions are not seeded in the application. Please run the initialization of workforce/capex from the App Library using the Create Workforce/Create Capex menu options before deploying");
				throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML");
			}
		}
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

	/**
	 * These five tags are copied as matching start and end tags with their attributes, so child
	 * elements can nest inside them.
	 */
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
		// The file is created in the working directory under a unique name: an Account dimension
		// gives "Account-<millis>-AWB<unique>.xml". Only one file exists at a time, because it is
		// deleted at </Dimension>.
		try
		{
			file = File.createTempFile(dimType + "-" + now + "-" + "AWB", ".xml", new File("."));
		}
		catch (IOException e)
		{
			// The failure is raised from startElement, before the writer is created.
			throw new HspRuntimeException("MSG_UPDATING_ENTITY_MEMBERS_FAILED", e);
		}
	}

	private void deleteTempFile()
	{
		file.delete();
		file = null;
	}

}
