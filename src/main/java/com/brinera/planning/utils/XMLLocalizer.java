package com.brinera.planning.utils;

import com.brinera.calcmgr.common.FileUtils;
import com.brinera.calcmgr.common.Util;
import com.brinera.calcmgr.xml.SAXXmlFormatter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX formatter that replaces quoted member names using properties and rewrites application and
 * plan type values.
 */
public class XMLLocalizer extends SAXXmlFormatter
{
	/**
	 * A double-quoted string in which a backslash escapes any character, so "a\"b" is one match.
	 * CASE_INSENSITIVE has no effect because the pattern contains no letters.
	 */
	protected static final String patternString = "\"([^\"\\\\]|\\\\.)*\"";

	protected static final Pattern pattern = Pattern.compile(patternString,
			Pattern.CASE_INSENSITIVE);

	protected boolean localizeDimensionNames = false;

	protected Properties properties = null;

	protected String application;

	protected String planType;

	protected boolean appProperty = false;

	protected boolean planProperty = false;

	private boolean localizeScript = false;

	/**
	 * False when no plan type is given, which leaves plantype and source_plan_type values
	 * untouched.
	 */
	private boolean updatePlanType = true;

	public XMLLocalizer(Properties properties, String application,
			String planType)
	{
		super();
		this.properties = properties;
		this.application = application;
		this.planType = planType;
	}

	/**
	 * Use this constructor if the style document does not have plantype
	 * property
	 * 
	 * @param properties
	 * @param application
	 */
	public XMLLocalizer(Properties properties, String application)
	{
		super();
		this.properties = properties;
		this.application = application;
		this.planType = null;
		this.updatePlanType = false;
	}

	/**
	 * The three branches are exclusive. With dimension localization on, a dimension element never
	 * gets application or plan type attribute rewriting.
	 */
	@Override
	public void startTagElement(String uri, String localName, String qName,
			Attributes attributes)
	{
		if (localizeDimensionNames && "dimension".equals(localName))
		{
			Properties prp;
			String newName;

			String name = super.getName(attributes);

			if ((newName = properties.getProperty(name)) != null)
			{
				prp = super.getProperties(new Properties(), attributes);
				prp.setProperty("name", newName.trim());
				super.startTagElement(uri, localName, qName, prp);

				return;
			}
		}
		else if (localizeScript && "script".equals(localName))
		{
			super.resetText();
		}
		else
		{
			if (null != application)
			{
				// Only attributes already present are overwritten; none are added.
				if (!"property".equals(localName))
				{
					Properties prp = super.getProperties(new Properties(),
							attributes);
					if (null != prp.getProperty("application"))
					{
						prp.setProperty("application", application);
					}

					if (updatePlanType
							&& null != prp.getProperty("plantype"))
					{
						prp.setProperty("plantype", planType);
					}

					if (null != prp.getProperty("source_application"))
					{
						prp.setProperty("source_application",
								application);
					}

					if (updatePlanType
							&& null != prp
									.getProperty("source_plan_type"))
					{
						prp.setProperty("source_plan_type", planType);
					}

					super.startTagElement(uri, localName, qName, prp);

					return;
				}
				else
				{
					// These flags carry over to endTagElement for the same property element.
					// appProperty is tested first, so planProperty stays false whenever it
					// matches.
					this.planProperty = false;

					appProperty = Util.compare(attributes
							.getValue("name"), "application",
							false);

					if (!appProperty)
					{
						appProperty = Util.compare(attributes
								.getValue("name"),
								"source_application", false);
					}

					if (!appProperty && updatePlanType)
					{
						planProperty = Util.compare(attributes
								.getValue("name"), "plantype",
								false);

						if (!planProperty)
						{
							planProperty = Util.compare(attributes
									.getValue("name"),
									"source_plan_type", false);
						}
					}
				}
			}
		}

		super.startTagElement(uri, localName, qName, attributes);
	}

	@Override
	public void endTagElement(String uri, String localName, String qName)
			throws SAXException
	{

		// A flagged property with non-empty text is replaced as a whole. Empty text is written
		// unchanged.
		if ((this.appProperty || this.planProperty)
				&& ("property".equals(localName)))
		{
			String text = super.getStringForNode();

			if (!Util.isEmpty(text))
			{
				if (appProperty)
				{
					super.setStringForNode(this.application);

					super.endTagElement(uri, localName, qName);
					return;
				}
				else if (updatePlanType && planProperty)
				{
					super.setStringForNode(this.planType);

					super.endTagElement(uri, localName, qName);
					return;
				}
			}
		}
		else if (("property".equals(localName))
				|| ("value".equals(localName))
				|| ("user_inp".equals(localName)))
		{
			String text = super.getStringForNode();

			if (!Util.isEmpty(text))
			{
				if (text.startsWith("&"))
				{
					// Every '&' is removed and the rest is quoted, so the whole text is looked up
					// as one member and the leading '&' is restored afterwards. With A mapped to
					// B, "&A" gives "&B". Inner ampersands are lost, so "&A&B" is looked up as
					// "AB".
					text = text.replaceAll("&", "");

					text = "\"" + text + "\"";

					text = replace(text, properties);

					text = "&" + text.substring(1, text.length() - 1);
				}
				else
				{
					text = replace(text, properties);
				}

				super.setStringForNode(text);
			}
		}
		else if ("script".equals(localName) && localizeScript)
		{
			String text = super.getStringForNode();

			if (!Util.isEmpty(text))
			{
				text = replace(text, properties);

				super.setStringForNode(text);
			}
		}

		super.endTagElement(uri, localName, qName);
	}

	/**
	 * Replaces only quoted tokens that have a mapping, re-quoting the trimmed name. All other text
	 * is kept verbatim. With A mapped to B, "A" + "C" gives "B" + "C". The lookup key is the raw
	 * text between the quotes, escapes included.
	 */
	protected String replace(String xml, Properties prop)
	{
		Matcher matcher = pattern.matcher(xml);

		if (!matcher.find())
		{
			return xml;
		}

		// There is a match
		int start, end, index = -1;
		StringBuffer buf = new StringBuffer(xml.length());

		String member, name;
		do
		{
			start = matcher.start();
			end = matcher.end();

			// Get the member without the surrounding quotes
			member = xml.substring(start + 1, end - 1);

			// See if the replacement exists
			name = prop.getProperty(member);

			if (null != name)
			{
				if (index == -1)
				{
					// This is the first. grab the text before this
					buf.append(xml.substring(0, start));
				}
				else
				{
					// Append text from previos end to this start
					buf.append(xml.substring(index, start));
				}

				// Append the quoted replacement name
				buf.append(Util.dQuoteString(name.trim()));

				// index is the end of the last replaced match; -1 means nothing has been replaced.
				index = end;
			}
		}
		while (matcher.find());

		if (index == -1)
		{
			return xml;
		}

		// append the last part
		buf.append(xml.substring(index));

		return buf.toString();
	}

	/**
	 * @return Returns the localizeDimensionNames.
	 */
	public boolean isLocalizeDimensionNames()
	{
		return localizeDimensionNames;
	}

	/**
	 * @param localizeDimensionNames
	 *            The localizeDimensionNames to set.
	 */
	public void setLocalizeDimensionNames(boolean localizeDimensionNames)
	{
		this.localizeDimensionNames = localizeDimensionNames;
	}

	/**
	 * @return Returns the localizeScript.
	 */
	public boolean isLocalizeScript()
	{
		return localizeScript;
	}

	/**
	 * This flag controls if the text of <script> tag need to go through
	 * localization. Default value is false.
	 * 
	 * @param localizeScript
	 *            The localizeScript to set.
	 */
	public void setLocalizeScript(boolean localizeScript)
	{
		this.localizeScript = localizeScript;
	}

	public void localize(Object xmlStream, Object outputStream)
			throws IOException, SAXException
	{
		try
		{
			super.format(xmlStream, outputStream);
		}
		finally
		{
			super.dispose();

			FileUtils.closeStream(outputStream);
		}
	}

	/**
	 * This method merges enProp and localePrp such that the values of enProp
	 * become the keys of the merged properties, each mapped to the localePrp
	 * value of the original enProp key if present, otherwise to that key
	 * 
	 * @param enProp
	 * @param localePrp
	 */
	public static Properties mergeForLocalization(Properties enProp,
			Properties localePrp)
	{
		Properties prp = new XMLTemplatizer.CProperties();

		/*
		 * 1) Switch keys with values from enProp. 2) Look up key in localePrp:
		 * If present, create property with localePrp(key) and key(from the
		 * switched enProp) If not replace by key(from switched enProp)
		 */
		enProp = XMLTemplatizer.switchKeyValue(enProp);

		Enumeration en = enProp.keys();
		String key, value, v;

		while (en.hasMoreElements())
		{
			key = en.nextElement().toString();

			value = enProp.getProperty(key);

			// With enProp {k=E} and localePrp {k=L} the result is {E=L}. Without k in localePrp it
			// is {E=k}.
			if ((v = localePrp.getProperty(value)) != null)
			{
				prp.setProperty(key, v);
			}
			else
			{
				prp.setProperty(key, value);
			}
		}

		return prp;
	}
}
