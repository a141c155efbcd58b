package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Imports Smart Lists (enumerations) from the XML that XMLEnumWriter writes:
 * <pre>
 * &lt;enumeration name=".." label=".."&gt;
 *   &lt;missingLabel&gt;..&lt;/missingLabel&gt; &lt;displayOrder&gt;ID|Name|Label&lt;/displayOrder&gt;
 *   &lt;gridMissingLabelType&gt;DropDown|Grid&lt;/gridMissingLabelType&gt; &lt;autoGenId&gt;Y|N&lt;/autoGenId&gt;
 *   &lt;enumEntry name=".." label=".."&gt;&lt;value&gt;entry id&lt;/value&gt;&lt;/enumEntry&gt; ...
 * &lt;/enumeration&gt;
 * </pre>
 * Each enumeration is saved when its element ends: an existing Smart List of that name is
 * replaced by the one in the XML, any other is added. One instance can load several enumerations
 * in a row, as the smartLists section of an application definition holds them, and remembers
 * their names for cleanupSmartlists.
 */
public class HspXMLEnumeration {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public static final String ENUMERATION = "enumeration";
	public static final String ENUM_ENTRY = "enumEntry";
	public static final String MISSING_LABEL = "missingLabel";
	public static final String DISPLAY_ORDER = "displayOrder";
	public static final String GRID_MISSING_LABEL_TYPE = "gridMissingLabelType";
	public static final String AUTO_GEN_ID = "autoGenId";
	public static final String VALUE = "value";
	public static final String NAME = "name";
	public static final String LABEL = "label";

	/**
	 * Display order names by display order number: 0 orders the entries by id, 1 by name, 2 by
	 * label.
	 */
	public static final String[] displayOrders = { "ID", "Name", "Label" };

	private final HyperionPlanningBean planning;

	/** The enumeration being read, null outside an enumeration element */
	private HspEnumeration currentEnum = null;

	/** Entries of the enumeration being read */
	private List<HspEnumeration.Entry> currentEntries = null;

	/** The entry being read, null outside an enumEntry element */
	private HspEnumeration.Entry currentEntry = null;

	/** Text of the element being read */
	private StringBuffer currentText = new StringBuffer();

	/** Names of all enumerations loaded by this instance */
	private final Set<String> loadedNames = new HashSet<String>();

	public HspXMLEnumeration(HyperionPlanningBean planning) {
		this.planning = planning;
	}

	/**
	 * Parses the stream and loads every enumeration it holds. The stream is not closed here.
	 */
	public void parse(InputStream inputStream) throws Exception {
		logger.entering();
		XMLReader parser = XMLReaderFactory.createXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
		parser.setContentHandler(new HspEnumParserHandler(this));
		parser.parse(is);
		logger.exiting();
	}

	public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		currentText = new StringBuffer();
		if (qName.equals(ENUMERATION)) {
			currentEnum = new HspEnumeration();
			currentEnum.setName(atts.getValue(NAME));
			currentEnum.setLabel(atts.getValue(LABEL));
			currentEntries = new ArrayList<HspEnumeration.Entry>();
		} else if (qName.equals(ENUM_ENTRY) && currentEnum != null) {
			currentEntry = new HspEnumeration.Entry();
			currentEntry.setName(atts.getValue(NAME));
			currentEntry.setLabel(atts.getValue(LABEL));
		}
	}

	/**
	 * SAX may deliver the text of one element in several chunks; they are joined.
	 */
	public void handleCharacters(String charString) throws SAXException {
		currentText.append(charString);
	}

	public void handleEndElement(String namespaceURI, String localName, String qName) throws Exception {
		String text = currentText.toString();
		currentText = new StringBuffer();
		if (currentEnum == null) {
			return;
		}
		if (qName.equals(VALUE) && currentEntry != null) {
			currentEntry.setEntryId(Integer.parseInt(text.trim()));
		} else if (qName.equals(ENUM_ENTRY) && currentEntry != null) {
			currentEntries.add(currentEntry);
			currentEntry = null;
		} else if (qName.equals(MISSING_LABEL)) {
			currentEnum.setMissingLabel(text.length() == 0 ? null : text);
		} else if (qName.equals(DISPLAY_ORDER)) {
			currentEnum.setDisplayOrder(translDisplayOrder(text.trim()));
		} else if (qName.equals(GRID_MISSING_LABEL_TYPE)) {
			currentEnum.setOverrideGridMissing("DropDown".equalsIgnoreCase(text.trim()));
		} else if (qName.equals(AUTO_GEN_ID)) {
			currentEnum.setAutoGenId(xmlToPlan.translBoolean(text.trim()));
		} else if (qName.equals(ENUMERATION)) {
			try {
				saveEnumeration();
			} finally {
				currentEnum = null;
				currentEntries = null;
				currentEntry = null;
			}
		}
	}

	/**
	 * Removes the Smart Lists of the application that none of the enumerations loaded by this
	 * instance names. A Smart List that cannot be deleted (for example one still used by members)
	 * is logged and kept; the others are still removed.
	 */
	public void cleanupSmartlists() throws Exception {
		Vector<HspEnumeration> enumerations = planning.getEnumerations();
		if (enumerations == null) {
			return;
		}
		for (HspEnumeration enumeration : enumerations) {
			if (enumeration != null && !loadedNames.contains(enumeration.getName().toLowerCase())) {
				try {
					logger.finer("Removing smart list {0}", enumeration.getName());
					planning.deleteEnumeration(enumeration);
				} catch (Exception e) {
					logger.finer("Unable to remove smart list {0}", e, new Object[] { enumeration.getName() });
				}
			}
		}
	}

	private void saveEnumeration() throws Exception {
		String name = currentEnum.getName();
		HspEnumeration existing = (name == null) ? null : planning.getEnumeration(name);
		HspEnumeration toSave = currentEnum;
		if (existing != null) {
			toSave = (HspEnumeration) existing.cloneForUpdate();
			toSave.setLabel(currentEnum.getLabel());
			toSave.setMissingLabel(currentEnum.getMissingLabel());
			toSave.setDisplayOrder(currentEnum.getDisplayOrder());
			toSave.setOverrideGridMissing(currentEnum.getOverrideGridMissing());
			toSave.setAutoGenId(currentEnum.getAutoGenId());
			for (HspEnumeration.Entry entry : currentEntries) {
				entry.setEnumerationId(existing.getEnumerationId());
			}
		}
		toSave.setEntries(currentEntries.toArray(new HspEnumeration.Entry[currentEntries.size()]));
		toSave.validate();
		if (existing != null) {
			logger.finer("Updating smart list {0}", name);
			planning.updateEnumeration(toSave);
		} else {
			logger.finer("Adding smart list {0}", name);
			planning.addEnumeration(toSave);
		}
		loadedNames.add(name.toLowerCase());
	}

	/**
	 * Accepts a display order name (ID, Name, Label, in any case) or its number. Anything else
	 * throws IllegalStateException.
	 */
	private int translDisplayOrder(String order) {
		for (int i = 0; i < displayOrders.length; i++) {
			if (displayOrders[i].equalsIgnoreCase(order)) {
				return i;
			}
		}
		int n = HspUtils.getIntegerFromString(order, -1);
		if (n >= 0 && n < displayOrders.length) {
			return n;
		}
		throw new IllegalStateException("Invalid display order " + order + " for smart list " + currentEnum.getName());
	}
}
