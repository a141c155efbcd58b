/*
 * Counts, for a dry run of a member load, which members of each base dimension in the XML already
 * exist in the application (updates) and which do not (adds), and records every member name it
 * meets. A Dimension start stores its dimensionName and name attributes and, unless the type is
 * Alias or Attribute, opens base-dimension mode. Inside that mode each Member or BaseDimension
 * start copies its attributes into one shared map and records the name, and the matching end looks
 * that name up through the planning bean. Counters and names are never reset, so the getters give
 * totals over all dimensions parsed.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * captures base dimension details and member names
 * 
 * NOTE:
 * dimension attributes are only cleared from the hashmap when end element is </Dimension> because
 * in <Dimension> it cant be told what properties these are before <member> attributes pop up
 * assumes that <Dimension> tag will bear only dimensions' properties and not members'(attributes) properties
 * 
 */
public class HspBaseMemberParserHandlerForDryRun extends HspSAXContentHandler
{

	private static final HspODLLogger	logger					= HspODLLogger.getLogger(HspLogComponent.XML);
	/**
	 * Text of the element being read; created at each start tag and dropped at each end tag, so
	 * character data between an end tag and the next start tag is ignored.
	 */
	private StringBuffer				currentTag				= null;
	private boolean						throwErrorIfFail		= false;
	/**
	 * True only between the start and end of a Dimension whose type is neither Alias nor Attribute
	 * (compared without case); member tags outside it are ignored.
	 */
	private boolean						inBaseDimension			= false;
	private HashMap						dimensionAttributes		= null;
	/**
	 * Attributes of Member and BaseDimension elements, created once and reused for every later
	 * one, so each start overwrites the keys it carries while keys it lacks keep the previous
	 * element's values.
	 */
	private HashMap						memberAttributes		= null;
	private List<String>				mbrNames				= new ArrayList<String>();
	private HyperionPlanningBean		planning				= null;
	private String						dimType					= null;
	/**
	 * Incremented at each member end tag whose name the planning bean resolves in the dimension;
	 * numOfMbrsBeingAdded takes every other case, including all members of a dimension the
	 * application lacks.
	 */
	private int							numOfMbrsBeingUpdated;
	private int							numOfMbrsBeingAdded;
	private String						dimName;

	@SuppressWarnings("unused")
	private HspBaseMemberParserHandlerForDryRun()
	{
	}

	public HspBaseMemberParserHandlerForDryRun(HyperionPlanningBean HspPlanning, boolean throwErrorIfFail)
	{
		this.planning = HspPlanning;
		this.throwErrorIfFail = throwErrorIfFail;
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (this.currentTag != null)
		{
			this.currentTag.append(ch, start, length);
		}

	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		this.currentTag = new StringBuffer();

		// The dimension name is recorded for every Dimension, Alias and Attribute ones included,
		// before handleStartElement decides whether its members are counted.
		if (name.equals("Dimension"))
		{
			this.dimType = attributes.getValue("dimensionName");
			this.dimName = attributes.getValue("name");
			this.handleStartElement(name, attributes);
		}
		else if (this.inBaseDimension)
		{
			// BaseDimension elements are handled like members here, so their name attribute is
			// also recorded and counted at their end tag.
			if (isTagWithAttributes(name))
			{
				if (memberAttributes == null)
				{
					memberAttributes = new HashMap();
				}
				copyAttributesValues(attributes, memberAttributes);
				mbrNames.add((String) memberAttributes.get("name"));
			}
		}

	}

	public void endElement(String uri, String localName, String name) throws SAXException
	{
		if (name.equals("Dimension"))
		{
			this.dimType = null;
			this.inBaseDimension = false;
			if (this.dimensionAttributes != null)
			{
				this.dimensionAttributes.clear();
			}
			this.dimensionAttributes = null;
		}
		else if (this.inBaseDimension)
		{
			if (isTagWithAttributes(name))
			{
				this.handleEndElement(name);
			}
		}

		this.currentTag = null;
	}

	private void handleStartElement(String name, Attributes attributes)
	{
		if (this.dimType != null)
		{
			// Example: dimensionName "alias" or "ATTRIBUTE" leaves inBaseDimension false, so that
			// dimension's members are neither recorded nor counted; "Entity" opens the mode and
			// keeps the dimension's attributes for the lookup at member end.
			if (!this.dimType.equalsIgnoreCase("Alias") && !this.dimType.equalsIgnoreCase("Attribute"))
			{
				if (this.dimensionAttributes == null)
				{
					this.dimensionAttributes = new HashMap();
				}
				copyAttributesValues(attributes, dimensionAttributes);
				this.inBaseDimension = true;
			}
		}
	}

	private void handleEndElement(String name)
	{
		if (this.dimType != null)
		{
			if (!this.dimType.equalsIgnoreCase("Alias") && !this.dimType.equalsIgnoreCase("Attribute"))
			{
				// The type is read again from the stored Dimension tag attributes, and
				// getDimByDimClass resolves the application dimension from them.
				String dimType = (String) this.dimensionAttributes.get("dimensionName");

				HspDimension dim = getDimByDimClass(this.planning, dimensionAttributes, dimType);
				// When the dimension cannot be resolved, every member end tag in it counts as an
				// add without any member lookup.
				if (dim != null)
				{
					if (!dimType.equalsIgnoreCase("Alias") && !dimType.equalsIgnoreCase("Attribute"))
					{
						if (this.memberAttributes != null)
						{
							String mbrName = (String) memberAttributes.get("name");
							// if member does not already exist, it is being added, else updated
							HspMember member = this.planning.getDimMember(dim.getDimId(), mbrName);
							// Example: for members A, B and C where only A and C exist in the
							// dimension, updated ends at 2 and added at 1.
							if (member != null)
							{
								this.numOfMbrsBeingUpdated++;
							}
							else
							{
								this.numOfMbrsBeingAdded++;
							}
						}
					}
				}
				else
				{
					// new dimension is being added
					this.numOfMbrsBeingAdded++;
				}
			}

		}
	}

	private void copyAttributesValues(Attributes attributes, HashMap dimensionAttributes)
	{
		if (attributes != null)
		{
			// Each attribute is keyed by its qualified name and its value is fetched by that name;
			// a key already in the map is overwritten.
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
	 * Only Member and BaseDimension tags carry the per-member attributes this handler counts.
	 */
	private boolean isTagWithAttributes(String name)
	{

		if (name.equals("Member"))
		{
			return true;
		}

		if (name.equals("BaseDimension"))
		{
			return true;
		}
		return false;
	}

	private boolean isTagWithAttributesNValue(String name)
	{

		if (name.equals("Alias"))
		{
			return true;
		}
		return false;
	}

	public int getNumOfMbrsBeingUpdated()
	{
		return numOfMbrsBeingUpdated;
	}

	public int getNumOfMbrsBeingAdded()
	{
		return numOfMbrsBeingAdded;
	}

	public String getDimName()
	{
		return dimName;
	}

	public List<String> getMbrNames()
	{
		// Returns the live list, in document order, with repeated names kept.
		return mbrNames;
	}

}
