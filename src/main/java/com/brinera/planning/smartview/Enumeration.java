package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;

import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This writes one HspEnumeration, optionally filtered, as three index-aligned lists of names,
 * labels and entry ids.
 */
public final class Enumeration {

    public static final String ENUMERATION = "enumeration";

    public static final String ENUMERATIONS = "enumerations";

    public static final String MISSINGLABLE = "missingLabel";

    private static final String ENUM_NAMES = "names";

    private static final String ENUM_LABELS = "labels";

    private static final String ENUM_VALS = "vals";

    private static final String ENUM_ID = "id";

    private static final String ENUM_NAME = "name";

    private static final String TOTAL = "total";

    private static final String GRIDMISSINGLABELTYPE = "gridMissingLabelType";

    private static final String OVERWRITE_MISSING_GRID = "Grid";

    private static final String OVERWRITE_MISSING_ENUM = "DropDown";

    // Smart View command constants.
    public static final String GET_FILTERED_ENUMERATION = "GetFilteredEnumeration";

    public static final String GET_ENUMERATIONS = "GetEnumerations";

    // Smart View GET_* command parameter names.
    public static final String LAST_MODIFIED_TIME = "lastModifiedTime";

    // This is the enumeration being marshalled.
    private final HspEnumeration enumeration;

    // Message resources used to resolve labels.
    private final HspBaseMsgs hspBaseMsgs;

    // NOTE: null for no filter. Otherwise, it contains the entries in the
    // enumeration
    // that matched the filter.
    private final ArrayList<HspEnumeration.Entry> filteredEntries;

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    /**
     * This is the constructor for Enumerations.
     * 
     * @param enumeration The enumeration
     * @param hspBaseMsgs The host message repository
     */
    protected Enumeration(HspEnumeration enumeration, HspBaseMsgs hspBaseMsgs) {
	this.enumeration = enumeration;
	this.hspBaseMsgs = hspBaseMsgs;
	this.filteredEntries = null;
    }

    /**
     * This constructor is used to marshal a filtered set of enumeration entries.
     * 
     * @param en The enumeration
     * @param hspBaseMsgs The host message repository
     * @param filter The filter
     */
    protected Enumeration(HspEnumeration en, HspBaseMsgs hspBaseMsgs, String filter) {
	this.enumeration = en;
	this.hspBaseMsgs = hspBaseMsgs;
	// A null or blank filter means no filtering. Otherwise an entry matches when its resolved
	// label contains the untrimmed filter, case-sensitively. Entries without a label never match.
	if (filter == null || filter.trim().length() == 0)
	    filteredEntries = null;
	else {
	    // filter the enumeration.
	    if (logger.isLogFineEnabled())
		logger.fine("SmartView::filtering Enumeration by filter:   {0}", filter);
	    filteredEntries = new ArrayList<HspEnumeration.Entry>();
	    for (HspEnumeration.Entry entry : en.entries) {
		if (entry.getLabel() != null
		    && this.hspBaseMsgs.getResource(entry.getLabel(), true).indexOf(filter) != -1)
		    filteredEntries.add(entry);
	    }
	}

    }

    /**
     * Writes the member details to the xml response.
     * 
     * @param response The xml response to append output to.
     * @param startIndex The start index defines the enumeration member from which to start marshalling from.
     * @param pageSize The number of members to marshall in this call.
     * @throws SAXException
     */
    public void write(XMLResponse response, int startIndex, int pageSize) throws SAXException {
	logger.entering(startIndex, pageSize);
	int endIndex;
	AttributesImpl atts = new AttributesImpl();
	atts.addAttribute("", ENUM_ID, "", "", Integer.toString(enumeration.getEnumerationId()));
	atts.addAttribute("", ENUM_NAME, "", "", enumeration.getName());
	// total is always the full enumeration length, even when a filter shrinks the written lists.
	atts.addAttribute("", TOTAL, "", "", Integer.toString(enumeration.getEntries().length));
	if (enumeration.getModified() != null)
	    atts.addAttribute("", Enumeration.LAST_MODIFIED_TIME, "", "", Long.toString(enumeration.getModified().getTime()));
	response.startElement(ENUMERATION, atts);
	// -1 for the page size returns all entries.
	if (startIndex >= -1 && pageSize >= -1) {
	    // -1 for the start index means start from the first entry.
	    startIndex = startIndex == -1 ? 0 : startIndex;
	    // A start past the last entry is rejected only when the enumeration has entries. An empty
	    // enumeration accepts any start and writes empty lists.
	    if (startIndex > enumeration.entries.length - 1 && enumeration.entries.length > 0) {
		logger.fine("SmartView::Enumeration: invalid start index {0} greter enumeration lenghth ",
		    startIndex, enumeration.entries.length);
		throw new HspSmartViewProviderException(1000, "MSG_NOTVALIDREQUEST");
	    }
	    // For example, start 10 with page size 25 over 30 entries gives end 30, writing positions
	    // 10 to 29. A page size of 0 writes nothing.
	    endIndex = pageSize == -1 ? getEnumEntryLength() : Math.min(startIndex + pageSize,
		getEnumEntryLength());

	    //write out the enumerations elements by startIndex and endIndex
	    writeEnumEntries(response, startIndex, endIndex);

	    // Write missing label
	    if (enumeration.getMissingLabel() != null && enumeration.getMissingLabel().length() > 0) {
		String label = hspBaseMsgs.getResource(enumeration.getMissingLabel(), true);
		// If the resource lookup gives null or empty, the raw missing-label key is sent instead.
		response.data(MISSINGLABLE, label != null && label.length() > 0 ? label : enumeration
		    .getMissingLabel());
	    }
	    // 0 sends "Grid" and 1 sends "DropDown". Any other value sends no element.
	    if (enumeration.getOverrideGridMissingAsInt() == 0)
		response.data(GRIDMISSINGLABELTYPE, OVERWRITE_MISSING_GRID);
	    else if (enumeration.getOverrideGridMissingAsInt() == 1)
		response.data(GRIDMISSINGLABELTYPE, OVERWRITE_MISSING_ENUM);
	    else
		logger.fine("Ignoring Unsupported overwrite missing type.");
	    response.endElement(ENUMERATION);
	    logger.exiting();
	} else {
	    logger.fine("SmartView::Enumeration:invalid start index " + startIndex + " or page size "
		+ pageSize);
	    throw new HspSmartViewProviderException(1000, "MSG_NOTVALIDREQUEST");
	}
    }

    /**
     * Writes enum entry from the start index to the end index
     * @param response -- xml response
     * @param start -- start index of enumerations
     * @param end -- end index of enumerations
     * @throws SAXException
     */
    protected void writeEnumEntries(XMLResponse response, int start, int end) throws SAXException {

	// The nth name, label and value belong to the same entry, so all three loops must cover the
	// same start to end range.
	response.startList(ENUM_NAMES);
	for (int ind = start; ind < end; ind++)
	    response.listElement(getEnumEntry(ind).getName());
	response.endList(ENUM_NAMES);

	response.startList(ENUM_LABELS);
	for (int ind = start; ind < end; ind++) {
	    if (getEnumEntry(ind).getLabel() != null) {
		String s = hspBaseMsgs.getResource(getEnumEntry(ind).getLabel(), true);
		// An entry with no label, or whose label does not resolve, gets an empty item so the lists
		// stay aligned.
		response.listElement(s != null ? s : "");
	    } else
		response.listElement("");
	}
	response.endList(ENUM_LABELS);

	response.startList(ENUM_VALS);
	for (int ind = start; ind < end; ind++)
	    response.listElement(Integer.toString(getEnumEntry(ind).getEntryId()));
	response.endList(ENUM_VALS);

    }

    /**
     * Writes a the list of enumerations to the xml response.
     * 
     * @param response The xml response to append output to.
     * @param vEnums Vector of HspEnumeration objects for which the xml is to be generated.
     * @exception SAXException
     */
    public static void writeEnumDetails(XMLResponse response, Vector<HspEnumeration> vEnums, HspBaseMsgs hspBaseMsg)
	throws SAXException {
	logger.entering();
	response.startElement(ENUMERATIONS);
	for (HspEnumeration enumeration : vEnums) {
	    Enumeration en = new Enumeration(enumeration, hspBaseMsg);
	    // Start 0 with page size -1 writes every entry, with no filter applied.
	    en.write(response, 0, -1);
	}
	response.endElement(ENUMERATIONS);
	logger.exiting();
    }

    /**
     * Writes a filtered enumeration (one enumeration, subsetted by a filtering string) to the xml response.
     * When marshalling just a filtered subset of the members, use this.
     * 
     * @param response The xml response to append output to.
     * @param en The HspEnumeration for which the xml is to be generated.
     * @param startIndex The start index.
     * @param pageSize The page size.
     * @param filter The string filter.
     * @exception SAXException
     */
    public static void writeFilterEnumDetails(XMLResponse response, HspEnumeration en, int startIndex, int pageSize,
	String filter, HspBaseMsgs hspBaseMsg) throws SAXException {
	logger.entering();
	response.startElement(ENUMERATIONS);
	Enumeration enumeration = new Enumeration(en, hspBaseMsg, filter);
	enumeration.write(response, startIndex, pageSize);
	response.endElement(ENUMERATIONS);
	logger.exiting();
    }

    // The following utility methods read from the filtered entries when a filter is set.
    protected HspEnumeration.Entry getEnumEntry(int ind) {
	// With a filter, ind is a position in the filtered list, not in the full enumeration.
	return filteredEntries == null ? enumeration.getEntries()[ind] : filteredEntries.get(ind);
    }

    protected int getEnumEntryLength() {
	return filteredEntries == null ? enumeration.getEntries().length : filteredEntries.size();
    }
}
