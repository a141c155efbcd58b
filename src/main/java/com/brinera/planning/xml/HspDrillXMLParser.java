/*
 * Turns drill-through XML definitions into HspDrillLocation objects and rewrites their URLs for
 * the current session and form cells. The constructor captures the session's DEDB, the encoded SSO
 * token and the client locale. parse runs the inner SAX handler, which builds one location per
 * action element, and then passes each URL through processURL. processURL substitutes the fixed
 * placeholders and then expands the first $ATTR(...)$ marker into &attribute= pairs, which the
 * append methods build from formCells. processXMLs applies the same URL rewriting to DOM copies of
 * the XML and returns the re-serialized strings. processURL sets the addHSPRates field, which the
 * append methods read, so it must run before the expansion.
 */
package com.brinera.planning.xml;

import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDrillLocation;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.io.StringReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspDrillXMLParser {

	private HspJSImpl hspJS;

	private HspDEDB hspDEDB;

	/**
	 * When true, the SSO token and each attribute name and value are passed through
	 * HspUtils.encodeURIComponent before they go into a URL.
	 */
	private boolean urlEncode;
	int sessionID;
	String ssoToken;
	HspFormCell[] formCells;
	String cubeName;
	String clientLocale;
	/**
	 * Set by each processURL call from the configured URL pattern; while false, cells holding the
	 * HSP input value member are left out of every per-cell attribute list.
	 */
	boolean addHSPRates = false;

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);

	// constants needed to process the ssotoken replacements
	public static final String SSO_TOKEN_REPL = "$SSO_TOKEN$";

	/**
	 * Every occurrence in a URL is replaced with RCP_VERSION_REPL_STR; the context, user name and
	 * password markers are replaced with the empty string.
	 */
	public static final String RCP_VERSION_REPL = "$RCP_VERSION$";

	public static final String RCP_VERSION_REPL_STR = "1.5.0";

	public static final String RCP_CONTEXT_REPL = "$CONTEXT$";

	public static final String SSO_USER_NAME = "$SSO_USER_NAME$";

	public static final String SSO_PASSWORD = "$SSO_PASSWORD$";

	public static final String EMPTY_STR = "";

	/**
	 * Opening and closing markers of the attribute expansion, e.g. $ATTR(id,gen)$; the
	 * comma-separated names between them choose which attribute lists are generated.
	 */
	public static final String ATTR_REPL = "$ATTR(";
	public static final String ATTR_END = ")$";

	public static final String ATTR_ID = "id";
	public static final String ATTR_GEN = "gen";
	public static final String ATTR_LEVEL = "level";
	public static final String ATTR_EDGE = "edge";
	public static final String ATTR_POS = "pos";
	public static final String ATTR_DS = "ds";

	public static final String ATTRIBUTE_STR = "&attribute=";

	public static final String ATTR_XML_LANG = "xml:lang";
	public static final String ATTR_VALUE = "value";

	/**
	 * Separators placed between the dimension name and the value in an attribute pair, e.g.
	 * Entity.id.E01.
	 */
	public static final String ID_APPEND_STR = ".id.";
	public static final String GEN_APPEND_STR = ".gen.";
	public static final String LEVEL_APPEND_STR = ".level.";
	public static final String POS_APPEND_STR = ".pos.";
	public static final String EDGE_APPEND_STR = ".edge.";

	/**
	 * SAX handler that collects one HspDrillLocation per action element: name and description come
	 * from the resource element, the URL from url text, and localized strings from attribute
	 * elements; all of these are reset once the action closes.
	 */
	private class DrillThruXMLParser extends DefaultHandler {
		public static final String ACTION = "action";
		public static final String RESOURCE = "resource";
		public static final String ATTRIBUTE_TAG = "attribute";
		public static final String URL = "url";
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
		public static final String DISPLAY_HTML = "Display HTML";
		public static final String SHORT_DESC = "shortdesc";
		public static final String HTML = "HTML";
		/**
		 * Holds the best localized string found so far; foundExactLocaleMatch stops language-only
		 * matches from replacing an exact locale match.
		 */
		private class LocalizedValue {
			String value;
			boolean foundExactLocaleMatch = false;
		}
		Vector<HspDrillLocation> drillLocations = new Vector<HspDrillLocation>();
		String url;
		String name;
		String description;
		LocalizedValue localizedName = new LocalizedValue();
		LocalizedValue localizedDesc = new LocalizedValue();
		/**
		 * Collects character data across callbacks, because a SAX parser may deliver one text node
		 * in several chunks.
		 */
		StringBuffer curChars = new StringBuffer();

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			curChars.append(ch, start, length);
		}

		@Override
		public void startElement(String uri, String localName, String rawName,
				Attributes atts) throws SAXException {
			// Attribute elements are skipped entirely when clientLocale is null, since
			// setLocalizedString compares against it.
			if (RESOURCE.equalsIgnoreCase(rawName)) {
				name = atts.getValue(NAME);
				description = atts.getValue(DESCRIPTION);
			} else if (ATTRIBUTE_TAG.equals(rawName)
					&& HspDrillXMLParser.this.clientLocale != null) {
				if (NAME.equals(atts.getValue(NAME))) {
					setLocalizedString(atts, localizedName);
				} else if (DESCRIPTION.equals(atts.getValue(NAME))) {
					setLocalizedString(atts, localizedDesc);
				}
			}
		}

		private String getDefaultNameIfEmpty(String name) {
			String returnVal = name;
			// Set default drill location name if it is null or empty
			if (name == null || name.length() == 0) {
				// Falls back to the localized label for the client locale, or to a fixed English
				// label when no message bundle is found.
				HspBaseMsgs hspBaseMsgs = HspMsgsLoader
						.getHspMsgs(clientLocale);

				if (hspBaseMsgs != null) {
					returnVal = hspBaseMsgs
							.getResource("LABEL_WF_DRILLTHROUGH");
				} else {
					returnVal = "Drill-Through";
				}
				logger.finer(
						"Null/Empty drill location name found. Setting default value: {0}",
						returnVal);
			}
			return returnVal;
		}

		@Override
		public void endElement(String uri, String localName, String rawName)
				throws SAXException {
			if (URL.equalsIgnoreCase(rawName)) {
				// Trimming strips surrounding whitespace; clearing the buffer afterwards keeps the
				// text of this URL out of the next one.
				url = curChars.toString().trim();
				// clear the buffer
				curChars.setLength(0);
			} else if (ACTION.equalsIgnoreCase(rawName)) {
				// Values set by resource, url and attribute elements since the previous action are
				// combined here, then reset so that one action's data cannot leak into the next.
				HspDrillLocation drillLocation = new HspDrillLocation();
				drillLocation.setName(getDefaultNameIfEmpty(name));
				drillLocation.setUrl(url);
				drillLocation.setDescription(description);
				drillLocation.setLocalizedName(localizedName.value);
				drillLocation.setLocalizedDescription(localizedDesc.value);
				name = null;
				url = null;
				description = null;
				localizedDesc.foundExactLocaleMatch = false;
				localizedDesc.value = null;
				localizedName.foundExactLocaleMatch = false;
				localizedName.value = null;
				drillLocations.add(drillLocation);
			}
		}
		private void setLocalizedString(Attributes atts, LocalizedValue val) {
			if (val == null) {
				throw new IllegalArgumentException();
			}

			// Example with clientLocale fr_CA: an attribute with xml:lang fr_CA is taken and locks
			// the value; before that happens, fr or fr_FR match the prefix fr, and each overwrites
			// the previous one.
			if (HspDrillXMLParser.this.clientLocale.
					equals(atts.getValue(ATTR_XML_LANG))) {
				// Take exact locale match first
				val.foundExactLocaleMatch = true;
				val.value = atts.getValue(ATTR_VALUE);
			} else if (!val.foundExactLocaleMatch) {
				// Take language if exact not found
				String attLang = atts.getValue(ATTR_XML_LANG);
				// Prefix matching needs at least two characters in clientLocale for substring(0,
				// 2).
				if (attLang != null && attLang.length() > 0 && 
						HspDrillXMLParser.this.clientLocale.length() >= 2) {
					String genericLang = 
						HspDrillXMLParser.this.clientLocale.substring(0, 2);
					if (attLang.startsWith(genericLang)) {
						// Overwrite previous value if any
						val.value = atts.getValue(ATTR_VALUE);
					}
				}
			}
		}
	}

	/**
	 * Newlines in the token become '@' before the optional URI encoding, so a multi-line token
	 * fits in one URL.
	 */
	public String encodeSSOToken(String ssoToken) {
		String encodedToken = ssoToken;
		if (encodedToken != null) {
			encodedToken = encodedToken.replace('\n', '@');
			if (urlEncode) {
				encodedToken = HspUtils.encodeURIComponent(encodedToken);
			}
		}
		return encodedToken;
	}

	public HspDrillXMLParser(HspJS hspJS, int sessionId,
			HspFormCell[] formCells, String cubeName, boolean urlEncode) {
		// Because of the cast, an HspJS that is not an HspJSImpl fails here with
		// ClassCastException.
		this.hspJS = (HspJSImpl) hspJS;
		this.urlEncode = urlEncode;
		hspDEDB = hspJS.getDEDB(sessionId);
		this.sessionID = sessionId;
		this.ssoToken = encodeSSOToken(hspJS.GetToken(sessionId));
		this.formCells = formCells;
		this.cubeName = cubeName;
		HspPrefDB prefDB = hspJS.getPrefDB(sessionId);
		// The language code from the default preferences decides which localized name and
		// description are taken; the fallback below keeps it non-null.
		clientLocale = prefDB.getDefaultPrefs(sessionId).getLanguageCode();
		// Sometime the locale in prefDB is NULL, 
		// if that is the case, use appInitLocale instead.
		if (null == clientLocale ) {
			clientLocale = HspUtils.getAppInitLocale().toString();
		}
	}

	/**
	 * @return Vector of HspDrillLocation objects
	 */
	public Vector<HspDrillLocation> parse(InputSource in) {
		// Every failure, including XML syntax errors and parser configuration errors, is wrapped
		// in HspRuntimeException with the HUB_PARSING_FAILED key.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			if (factory == null) {
				throw new IllegalStateException(
						"can not instantiate SaxParserFactory");
			}
			// do not resolve external entities
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			SAXParser parser = factory.newSAXParser();

			DrillThruXMLParser drillThruXMLParser = new DrillThruXMLParser();

			parser.parse(in, drillThruXMLParser);
			// URLs are rewritten only after the whole document is parsed, so every returned
			// location already carries its expanded URL.
			processDrillLocations(drillThruXMLParser.drillLocations);
			return drillThruXMLParser.drillLocations;
		} catch (Throwable x) {
			throw new HspRuntimeException("HUB_PARSING_FAILED",
					x);
		}
	}

	private void processDrillLocations(Vector<HspDrillLocation> locations) {
		if (locations == null) {
			return;
		}
		for (int i = 0; i < locations.size(); i++) {
			HspDrillLocation location = locations.elementAt(i);
			if (location != null) {
				String url = location.getUrl();
				if (url != null) {
					url = processURL(url);
					location.setUrl(url);
				}

			}
		}
	}

	/**
	 * @param regex
	 *            regular expression to look for
	 * @return true if regex is valid and pattern matches with the charSequence,
	 *         false otherwise
	 */
	public static boolean patternMatches(String string, String regex) {
		// A null string, a null regex or an empty regex gives false without compiling.
		if (string == null || regex == null || regex.length() <= 0) {
			return false;
		}
		try {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(string);
			// find matches anywhere in the string, so the regex need not cover the whole URL.
			return matcher.find();
		} catch (PatternSyntaxException x) {
			// An invalid regex is logged at finer level and treated as no match.
			logger.finer(x);
		}
		return false;
	}

	private void setAddHspRates(String url) {
		// Because this field is shared, the result for the latest URL governs every later
		// attribute expansion.
		addHSPRates = patternMatches(url, hspJS.getAddHSPRatesDTURLPattern());
	}

	public String processURL(String urlIn) {
		if (urlIn == null) {
			return urlIn;
		}

		// Must run before processAttribute, whose append methods read addHSPRates.
		setAddHspRates(urlIn);

		// String.replace substitutes every occurrence, not just the first.
		String url = urlIn.replace(SSO_TOKEN_REPL, ssoToken);

		url = url.replace(RCP_VERSION_REPL, RCP_VERSION_REPL_STR);
		url = url.replace(RCP_CONTEXT_REPL, EMPTY_STR);
		url = url.replace(SSO_USER_NAME, EMPTY_STR);
		url = url.replace(SSO_PASSWORD, EMPTY_STR);

		// Expansion runs last, so any placeholder text inside the generated attribute values is
		// not substituted again.
		url = processAttribute(url);
		return url;
	}

	private void appendAttribute(StringBuffer buf, String attributeType,
			String name, String val) {
		// A pair with a null name or value is dropped entirely, including its &attribute= prefix,
		// e.g. for a cell whose dimension name cannot be resolved.
		if (name == null || val == null) {
			return;
		}
		// starts with &
		buf.append(ATTRIBUTE_STR);

		// Only the name and the value are encoded; the prefix and the separator stay literal.
		if (urlEncode) {
			// encode the name and value
			name = HspUtils.encodeURIComponent(name);
			val = HspUtils.encodeURIComponent(val);
		}
		// The result is &attribute=<name><separator><value>, e.g. &attribute=Entity.id.E01.
		buf.append(name);
		buf.append(attributeType);
		buf.append(val);
	}

	private void appendIDs(StringBuffer buf) {
		if (formCells == null) {
			return;
		}
		for (int i = 0; i < formCells.length; i++) {
			HspFormCell cell = formCells[i];
			if (cell == null) {
				continue;
			}
			// Cells for the HSP input value member are skipped unless the URL matched the rates
			// pattern; each per-cell append method repeats this test.
			if (!addHSPRates
					&& HspConstants.MEMBER_HSP_INPUT_VALUE.getId() == cell.getMbrId()) {
				continue;
			}

			// use id
			appendAttribute(buf, ID_APPEND_STR, getDimName(cell), cell
					.getMbrName());
		}
	}

	/**
	 * Prefers the name stored on the cell and otherwise looks up the dimension root by the cell's
	 * dimension id; returns null when both fail, which makes appendAttribute skip the pair.
	 */
	public String getDimName(HspFormCell cell) {
		String dimName = cell.getDimName();
		if (dimName == null) {
			HspDimension dim = hspDEDB.getDimRoot(cell.getDimId());
			if (dim != null) {
				dimName = dim.getName();
			}
		}
		return dimName;
	}

	private void appendGens(StringBuffer buf) {
		if (formCells == null) {
			return;
		}
		for (int i = 0; i < formCells.length; i++) {
			HspFormCell cell = formCells[i];
			if (cell == null) {
				continue;
			}
			if (!addHSPRates
					&& HspConstants.MEMBER_HSP_INPUT_VALUE.getId() == cell.getMbrId()) {
				continue;
			}
			appendAttribute(buf, GEN_APPEND_STR, getDimName(cell), Integer
					.toString(cell.getGeneration()));
		}
	}

	private void appendLevels(StringBuffer buf) {
		if (formCells == null) {
			return;
		}
		for (int i = 0; i < formCells.length; i++) {
			HspFormCell cell = formCells[i];
			if (cell == null) {
				continue;
			}
			// Cells whose member is not in the DEDB are skipped, because the level comes from the
			// member rather than from the cell.
			HspMember mbr = hspDEDB.getMemberById(cell.getMbrId());
			if (mbr == null) {
				continue;
			}
			if (!addHSPRates
					&& HspConstants.MEMBER_HSP_INPUT_VALUE.getId() == cell.getMbrId()) {
				continue;
			}
			appendAttribute(buf, LEVEL_APPEND_STR, getDimName(cell), Integer
					.toString(mbr.getLevel()));
		}
	}

	private void appendPositions(StringBuffer buf) {
		if (formCells == null) {
			return;
		}
		for (int i = 0; i < formCells.length; i++) {
			HspFormCell cell = formCells[i];
			if (cell == null) {
				continue;
			}
			if (!addHSPRates
					&& HspConstants.MEMBER_HSP_INPUT_VALUE.getId() == cell.getMbrId()) {
				continue;
			}			
			// Base(1) to Relative (0) positions
			appendAttribute(buf, POS_APPEND_STR, getDimName(cell), Integer
					.toString((int) cell.getOrdinal() - 1));
		}
	}

	private void appendEdges(StringBuffer buf) {
		if (formCells == null) {
			return;
		}
		final String POV = "pov";
		final String PAGE = "page";
		final String ROW = "row";
		final String COL = "col";
		for (int i = 0; i < formCells.length; i++) {
			HspFormCell cell = formCells[i];
			if (cell == null) {
				continue;
			}
			String val = null;
			// layout types: 0 = point of view, 1 = page, 2 = row, 3 = column
			switch (cell.getLayoutType()) {
			case 0:
				val = POV;
				break;
			case 1:
				val = PAGE;
				break;
			case 2:
				val = ROW;
				break;
			case 3:
				val = COL;
				break;
			}
			// Layout types outside 0 to 3 leave val null, and the cell is skipped.
			if (val == null) {
				continue;
			}
			if (!addHSPRates
					&& HspConstants.MEMBER_HSP_INPUT_VALUE.getId() == cell.getMbrId()) {
				continue;
			}			
			appendAttribute(buf, EDGE_APPEND_STR, getDimName(cell), val);
		}
	}

	/*
	 * system.ds.name=&app.ds.name=&cluster.ds.name=&database.ds.name=
	 */
	private void appendDataSources(StringBuffer buf) {
		// Written without appendAttribute, so these values are never URI-encoded; the system entry
		// carries the fixed value planning.
		buf.append(ATTRIBUTE_STR);
		buf.append("system.ds.planning");
		buf.append(ATTRIBUTE_STR);
		// no appendAttribute called here because no . is needed in app.ds
		buf.append("app.ds.");
		buf.append(hspJS.getAppName());
		buf.append(ATTRIBUTE_STR);
		buf.append("cluster.ds.");
		buf.append(hspJS.getClusterName());
		buf.append(ATTRIBUTE_STR);
		buf.append("database.ds.");
		buf.append(cubeName);

	}

	private String processAttribute(String url) {
		// Only the first $ATTR( marker is expanded; any later marker is copied through unchanged
		// with the remaining text.
		int attrIndex = url.indexOf(ATTR_REPL);
		if (attrIndex >= 0) { // found attribute
			StringBuffer buf = new StringBuffer();
			// The character just before the marker is dropped, since each generated pair brings
			// its own leading &; e.g. for ...?a=1&$ATTR(id)$ the kept prefix is ...?a=1. A marker
			// at index 0 keeps nothing.
			buf.append(url.substring(0, Math.max(0, attrIndex - 1)));
			String attrFields = null;
			// find the ) at the end of the pattern
			int endBraceIndex = url.indexOf(ATTR_END, attrIndex);

			// Without a closing )$ nothing is generated, and the text after $ATTR( is appended as
			// it is.
			if (endBraceIndex >= 0) {
				int start = attrIndex + ATTR_REPL.length();
				if (endBraceIndex > start) {
					attrFields = url.substring(start, endBraceIndex);
				}

				// $ATTR()$ with no field names produces the id attributes.
				if (attrFields == null || attrFields.length() == 0) {
					appendIDs(buf); // default is id
				} else {
					// Example: "id, gen" yields the id list and then the gen list, in that order;
					// blank entries and unknown names add nothing, and a repeated name repeats its
					// list.
					String[] attrFieldItems = attrFields.split(",");

					for (int i = 0; i < attrFieldItems.length; i++) {
						if (attrFieldItems[i] == null
								|| attrFieldItems[i].length() <= 0) {
							continue;
						}
						String attrField = attrFieldItems[i].trim();
						if (ATTR_ID.equals(attrField)) {
							appendIDs(buf);
						} else if (ATTR_DS.equals(attrField)) {
							appendDataSources(buf);
						} else if (ATTR_EDGE.equals(attrField)) {
							appendEdges(buf);
						} else if (ATTR_GEN.equals(attrField)) {
							appendGens(buf);
						} else if (ATTR_LEVEL.equals(attrField)) {
							appendLevels(buf);
						} else if (ATTR_POS.equals(attrField)) {
							appendPositions(buf);
						}						
					}
				}
			}

			// Skips past the closing marker, or only past $ATTR( when no closing marker was found.
			int remainingStrIndex = 0;
			if (endBraceIndex >= 0) {
				remainingStrIndex = endBraceIndex + ATTR_END.length();
			} else {
				remainingStrIndex = attrIndex + ATTR_REPL.length();
			}

			if (remainingStrIndex < url.length()) {
				buf.append(url.substring(remainingStrIndex));
			}
			url = buf.toString();
		}

		return url;
	}

	/**
	 * UTF byte-order-mark characters are removed from each string before parsing; the first string
	 * that fails to parse aborts the whole call with HspRuntimeException, and null rather than an
	 * empty array is returned when no location is found.
	 */
	public HspDrillLocation[] parseXMLString(String[] drillXMLs) {
		// make one big vector and return
		Vector<HspDrillLocation> drillLocations = new Vector<HspDrillLocation>();

		for (int i = 0; i < drillXMLs.length; i++) {
			Vector<HspDrillLocation> locations = parse(new InputSource(
					new StringReader(HspUtils.removeUTFBOMChars(drillXMLs[i]))));
			drillLocations.addAll(locations);
		}
		if (drillLocations != null && drillLocations.size() > 0) {
			return drillLocations.toArray(new HspDrillLocation[0]);
		}
		return null;

	}

	private String appendHSPRates(String url) {
		if (url == null || url.indexOf(ATTR_REPL) < 0) {
			return url;
		}

		HspDimension dim = hspDEDB
				.getDimRoot(HspConstants.MEMBER_HSP_INPUT_VALUE.getDimId());
		if (dim == null) {
			return url;
		}
		StringBuffer buf = new StringBuffer(url);
		String ratesDimName = dim.getName();
		appendAttribute(buf, ID_APPEND_STR, ratesDimName,
				HspConstants.MEMBER_HSP_INPUT_VALUE.getName());
		return buf.toString();
	}

	/**
	 * Rewrites the text of each url element in place in the given array and returns that same
	 * array; a null array is returned as null.
	 */
	public String[] processXMLs(String[] drillXMLs) {

		if (drillXMLs != null) {
			for (int i = 0; i < drillXMLs.length; i++) {
				try {
					Document doc = HspUtils.loadXMLString(drillXMLs[i]);
					NodeList urlNodes = doc.getElementsByTagName("url");
					if (urlNodes != null) {
						for (int n = 0; n < urlNodes.getLength(); n++) {
							Node node = urlNodes.item(n);
							if (node == null) {
								continue;
							}
							// Only the url element's first child node is passed through
							// processURL.
							Node paramValueNode = node.getFirstChild();
							if (paramValueNode != null) {
								String url = paramValueNode.getNodeValue();
								url = processURL(url);
								paramValueNode.setNodeValue(url);
							}
						}
					}
					// The modified DOM is serialized back into the same array slot.
					drillXMLs[i] = XmlObject.getXML(doc);
				} catch (Throwable x) {
					throw new HspRuntimeException(
							"HUB_PARSING_FAILED", x);
				}
			}
		}
		return drillXMLs;
	}
	
	/**
	 * Replacing the locale after construction changes which localized strings later parse calls
	 * pick; null turns off attribute-element handling.
	 */
	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
	}

	public String getClientLocale() {
		return clientLocale;
	}
}
