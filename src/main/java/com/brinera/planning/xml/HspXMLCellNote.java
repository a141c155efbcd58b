/*
 * Imports cell notes and cell attachments from an XML stream for the planning application,
 * matching them against what is already stored for each plan type. parse sets up a SAX reader and
 * passes events to a content handler built around this object, and the public handle methods take
 * the start, text and end events. Each cellNote element becomes one HspCellNote, whose coordinates
 * come from DIM-prefixed elements resolved through the dimMappings section. A planType element
 * loads the stored notes for that plan into a map keyed by note type and coordinate member ids,
 * and smartSaveCellNote then adds, updates, deletes or leaves each note. A failure marks only the
 * current note invalid; validOperation throws after parsing if any note was not saved.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.keydef.HspCellNoteSortByNoteTypeAndCoordinateMemberIdsKeyDef;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * parse cell notes
 * 
 * 
 */
public class HspXMLCellNote {
	//cell note header
	public static final String TAG__CELL_NOTE = "cellNote";
	public static final String TAG__CELL_NOTES = "cellNotes";
	public static final String TAG__CONTENTS = "contents";
	public static final String TAG__PLAN_TYPE = "planType";
	public static final String TAG__NOTE_TYPE = "noteType";
	public static final String TAG_NOTE_NOTE_ID = "noteId";
	public static final String TAG_NOTE_AUTHOR_NAME = "author";
	public static final String TAG_NOTE_TITLE = "title";
	public static final String TAG_NOTE_MODIFIED = "modified";

	// dims
	public static final String TAG__DIM_PREFIX = "DIM";
	public static final String TAG__DIM_MAPPING = "dimMapping";
	public static final String TAG__DIM_MAPPINGS = "dimMappings";

	public static final String ATTRIB__DIM_NAME = "dimName";
	public static final String ATTRIB__MAPPED_AS = "mappedAs";
	public static final String ATTRIB__PLAN_NAME = "planName";
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	/**
	 * One key definition serves both maps, so two notes are treated as the same cell when their
	 * note type and coordinate member ids give the same key.
	 */
	private HspCellNoteSortByNoteTypeAndCoordinateMemberIdsKeyDef cellNoteSortByCoordinateMemberIdKeyDef = HspCellNoteSortByNoteTypeAndCoordinateMemberIdsKeyDef.KEY_DEF;
	/**
	 * Maps each mappedAs name, which is the DIM element name used in notes, to its dimension. It
	 * is created only when a dimMappings element starts.
	 */
	private Map dimMapping = null;
	/**
	 * Text of the current DIM element, reset at each DIM start so that members do not run
	 * together.
	 */
	private StringBuffer dimValue = null;
	/**
	 * Numeric plan type found for the latest planType element; it is stamped on every note
	 * completed after that element.
	 */
	private int planType = 0;
	/**
	 * Form cells for the current note, in the order their DIM end tags arrive; cleared at each
	 * cellNote start.
	 */
	private List coordinates = new ArrayList();

	/**
	 * Set when any step of the current note fails; text and end events are then skipped until the
	 * next cellNote start resets it.
	 */
	private boolean invalidState = false;
	/**
	 * Set when a plan type's stored notes cannot be loaded, so every note under it is skipped
	 * until the next planType start.
	 */
	private boolean invalidPlanTypeState = false;

	/**
	 * Values are a single HspCellNote, or a List when several stored notes share a key. Entries
	 * are removed once an incoming note settles their key, so later notes with that key are added
	 * as new.
	 */
	private Map existingCellNotes4PlanTypeMap = new HashMap();
	/**
	 * Holds incoming notes that matched one of several stored notes under a key. They are replayed
	 * as adds if a later incoming note under the same key matches none of them.
	 */
	private Map newCellNotes4PlanTypeMap = new HashMap();

	private HspCellNote cellNote = null;
	private StringBuffer contents = null;
	private StringBuffer title = null;

	private HyperionPlanningBean planning = null;

	/**
	 * keep the name of the current Tag being processed.
	 */
	private String thisElement;

	/**
	 * total counts cellNote starts and success counts completed saves; their difference is the
	 * failure count that validOperation reports.
	 */
	private int total = 0;
	private int success = 0;
	private int add;
	private int update;
	private int noChange;
	/**
	 * list and duplicate are raised by addCellNoteToMap and logged, then reset for each plan type.
	 */
	private int list;
	private int duplicate = 0;
    /**
     * Counts failed notes whose SQL error reports text too long for its column, so validOperation
     * can choose the size-specific message.
     */
    private int countFailureForContentSizeMoreThanDBColum = 0;

	public HspXMLCellNote(HyperionPlanningBean HspPlanning) {
		this.planning = HspPlanning;
	}

	/**
	 * The stream is closed in the finally block whether parsing succeeds or fails, so callers must
	 * not reuse it.
	 */
	public void parse(InputStream inputStream) throws Exception {
		logger.entering();
		try {
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// With external entities off and every entity resolved to empty input, a DTD or entity
			// reference cannot pull in outside content.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			// Passing a Reader gives the parser characters, so decoding is set by createUTF8Reader
			// rather than by the XML declaration.
			Reader reader = HspUtils.createUTF8Reader(inputStream);
			InputSource is = new InputSource(reader);

			parser.setContentHandler(new HspCellNoteHandler(this));
			parser.parse(is);
			// Runs only when parsing finishes without throwing, since per-note errors are caught
			// and counted instead.
			validOperation();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		logger.exiting();
	}

	/**
	 * startElement() is fired when a new element is encountered.
	 * 
	 * @param namespaceURI
	 * @param localName
	 *            local name of the element
	 * @param qName
	 *            qualified name of the element
	 * @param atts
	 *            Attributes instance associated with element
	 */
	public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		thisElement = qName;
		// The DIM prefix check is case-sensitive, so the dimMapping and dimMappings tags are not
		// taken as coordinates, while the other tags match in any case.
		if (qName.equalsIgnoreCase(TAG__DIM_MAPPINGS)) {
			dimMapping = new HashMap();
		} else if (qName.equalsIgnoreCase(TAG__CELL_NOTE)) {
			total++;
			invalidState = false;
			coordinates.clear();
			cellNote = new HspCellNote();
			contents = new StringBuffer();
			title = new StringBuffer();
		} else if (qName.startsWith(TAG__DIM_PREFIX)) {
			dimValue = new StringBuffer();
		} else if (qName.equalsIgnoreCase(TAG__PLAN_TYPE)) {
			invalidPlanTypeState = false;
		}
		// Attributes are handled after the state reset above, so a planType start clears its
		// invalid flag before loading may set it again.
		assignAttributes(qName, atts);
	}

	/**
	 * assign Attributes for a given attribute.
	 * 
	 * @param qName
	 *            qualified name of the element
	 * @param atts
	 *            Attributes instance associated with element
	 */
	public void assignAttributes(String qName, Attributes atts) {
		// An unknown dimension leaves no mapping for its mappedAs name, so getFormCell later
		// throws for any note that uses it and that note counts as failed.
		if (qName.equalsIgnoreCase(TAG__DIM_MAPPING)) {
			String dimName = atts.getValue(ATTRIB__DIM_NAME);
			HspDimension dim = planning.getDimension(dimName);
			if (dim != null) {
				dimMapping.put(atts.getValue(ATTRIB__MAPPED_AS), dim);
			} else {
				logger.fine("Cannot find Dimension :{0}, all Cell Notes referring this Dimension will be ignored...",
						dimName);
			}
		} else if (qName.equalsIgnoreCase(TAG__PLAN_TYPE)) {
			String planTypeName = atts.getValue(ATTRIB__PLAN_NAME);
			initilizeExistingCellNotes4PlanType(planTypeName);
		}
	}

	/**
	 * handle character data of the current element
	 * 
	 * @param charString
	 *            character data for current element
	 */
	public void handleCharacters(String charString) throws SAXException {
		if (!invalidPlanTypeState && !invalidState) {
			try {
				// Text directly inside the container elements, such as whitespace between
				// children, is ignored.
				if (thisElement == null || thisElement.equalsIgnoreCase(TAG__CELL_NOTE)
						|| thisElement.equalsIgnoreCase(TAG__CELL_NOTES)) {
					// ignore it
				} else if (thisElement.startsWith(TAG__DIM_PREFIX)) {
					// DIM, contents and title text are appended because SAX may deliver one
					// element's text in several calls. Note type, author and modified are each
					// taken from a single call.
					dimValue.append(charString);
				} else if (thisElement.equalsIgnoreCase(TAG__CONTENTS)) {
					contents.append(charString);
				} else if (thisElement.equalsIgnoreCase(TAG__NOTE_TYPE)) {
					// A non-numeric value throws NumberFormatException, which the catch below
					// turns into a skipped note.
					cellNote.setNoteType(Integer.parseInt(charString));
				} else if (thisElement.equalsIgnoreCase(TAG_NOTE_AUTHOR_NAME)) {
					// The author name must match an existing user; otherwise the exception marks
					// the note invalid.
					HspUser user = LCMUtil.getUserWithName(planning, charString);
					if (user == null) {
						Properties params = new Properties();
						params.setProperty("USER_NAME", HspUtils.nullToEmpty(charString));
						throw new HspRuntimeException("MSG_USER_DOES_NOT_EXIST", params);
					} else {
						cellNote.setAuthorID(user.getId());
					}
				} else if (thisElement.equalsIgnoreCase(TAG_NOTE_MODIFIED)) {
					// Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.fffffffff] form and
					// throws IllegalArgumentException for anything else.
					cellNote.setModified(Timestamp.valueOf(charString));
				} else if (thisElement.equalsIgnoreCase(TAG_NOTE_TITLE)) {
					title.append(charString);

				}
			} catch (Exception e) {
				logger.finer("Cell Note will be ignored...error:{0}", e.getLocalizedMessage());
				logger.throwing(e);
				// success is not raised for this note, so it is counted as failed in
				// validOperation.
				invalidState = true;
			}
		}
	}

	/**
	 * Fired when the closing tag is encountered; saves a completed cell note.
	 * 
	 * @param namespaceURI
	 * @param localName
	 *            local name of the element
	 * @param qName
	 *            qualified name of the element
	 */
	public void handleEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (!invalidPlanTypeState && !invalidState) {
			try {
				if (qName.equalsIgnoreCase(TAG__CELL_NOTE)) {
					cellNote.setPlanType(planType);
					cellNote.setContents(contents.toString());
					cellNote.setTitle(title.toString());
					smartSaveCellNote(coordinates, cellNote);
				} else if (qName.startsWith(TAG__DIM_PREFIX)) {
					// The tag name is the mappedAs key and the text is the member name. For
					// example, with DIM1 mapped to a dimension, <DIM1>Jan</DIM1> adds a cell for
					// member Jan of that dimension.
					coordinates.add(getFormCell(qName, dimValue.toString()));
				}
			} catch (Exception e) {
				// Checked before logging so that column-size failures are counted apart from other
				// failures.
				checkIfExceptionIsForContentSizeMoreThanDBColumn(e);
				logger.finer("Cell Note will be ignored...error:{0}", e.getMessage());
				logger.throwing(e);
				invalidState = true;
			}
		}
		// Cleared at every end tag, including for skipped notes, so text after a closing tag is
		// not credited to that element.
		thisElement = null;
	}

	private void checkIfExceptionIsForContentSizeMoreThanDBColumn(Exception e) {
		if (e != null && e instanceof SQLException) {
			SQLException sqlEx = (SQLException) e;
			// 22001 is the standard SQLSTATE for string data right truncation; two vendor error
			// codes are matched as well.
			if ("22001".equals(sqlEx.getSQLState()) || sqlEx.getErrorCode() == 12899 || sqlEx.getErrorCode() == 1401) {
				countFailureForContentSizeMoreThanDBColum++;
			}
		}
	}

	private HspFormCell getFormCell(String mappingName, String memberName) {
		HspDimension dim = (HspDimension) dimMapping.get(mappingName);
		if (dim != null) {
			// A null or empty member name falls through to the member-not-found error, as does an
			// unknown member.
			if (memberName != null && memberName.length() > 0) {
				HspMember member = planning.getDimMember(dim.getDimId(), memberName);
				if (member != null) {
					return new HspFormCell(new HspFormMember(member));
				}
			}
			Properties params = new Properties();
			params.setProperty("MEMBER", memberName);
			params.setProperty("DIMENSION", dim.getName());
			throw new HspRuntimeException("MSG_LCM_ERROR__MEMBER_NOT_FOUND_FOR_DIM", params);
		} else {
			Properties params = new Properties();
			params.setProperty("MAPPING", mappingName);
			throw new HspRuntimeException("MSG_LCM_ERROR__INCORRECT_DIM_MAPPING", params);
		}
	}

	/**
	 * With one stored note under the key, a differing note that is not type 0 updates it under the
	 * stored id, and anything else counts as no change. With several stored notes, a match is
	 * stashed and counted as no change. A note that matches none causes a delete, re-adds the
	 * stashed notes, then adds itself. Example: stored [A, B], incoming A2 equal to A is stashed
	 * (noChange 1); incoming C matches neither, so A2 is re-added (noChange 0, update 1), C is
	 * added (update 2) and the key is removed.
	 */
	private void smartSaveCellNote(List coordinates, HspCellNote cellNote) throws Exception {
		HspFormCell[] coordinatesArray = (HspFormCell[]) coordinates.toArray(new HspFormCell[coordinates.size()]);
		cellNote.setCoordinates(coordinatesArray);

		Object key = cellNoteSortByCoordinateMemberIdKeyDef.createKey(cellNote);
		Object existingCellNoteObj = existingCellNotes4PlanTypeMap.get(key);
		if (existingCellNoteObj == null) {
			doAdd(cellNote);
			add++;
		} else {
			// A List here means several stored notes share this key.
			if (!(existingCellNoteObj instanceof HspCellNote)) {
				duplicate++;
				boolean matched = false;
				List existingCellNotes = (List) existingCellNoteObj;
				for (int i = 0; i < existingCellNotes.size(); i++) {
					HspCellNote existingCellNote = (HspCellNote) existingCellNotes.get(i);
					if (cellNote.propertiesEquivalentTo(existingCellNote, false)) {
						matched = true;
						break;
					}
				}
				if (!matched) {
					// The delete request carries the incoming note, whose type and coordinates
					// give the key being cleared.
					doDelete(cellNote);
					Object newCellNoteObj = newCellNotes4PlanTypeMap.get(key);
					if (newCellNoteObj != null) {
						if (newCellNoteObj instanceof HspCellNote) {
							HspCellNote newCellNote = (HspCellNote) newCellNoteObj;
							doAdd(newCellNote);
							// Takes back the no-change count recorded when this note was stashed,
							// since it is now written.
							noChange--;
							update++;
						} else {
							List newCellNotes = (List) newCellNoteObj;
							for (int i = 0; i < newCellNotes.size(); i++) {
								HspCellNote newCellNote = (HspCellNote) newCellNotes.get(i);
								doAdd(newCellNote);
								noChange--;
								update++;
							}
						}
						newCellNotes4PlanTypeMap.remove(key);
					}
					doAdd(cellNote);
					update++;
					// With the key gone, any later incoming note for this cell takes the add path.
					existingCellNotes4PlanTypeMap.remove(key);
				} else {
					addCellNoteToMap(newCellNotes4PlanTypeMap, cellNote);
					noChange++;
				}
			} else {
				HspCellNote existingCellNote = (HspCellNote) existingCellNoteObj;
				if (!cellNote.propertiesEquivalentTo(existingCellNote, false)
						&& cellNote.getNoteType() != 0) {
					// Reuses the stored note's id so the update targets the stored row.
					cellNote.setNoteId(existingCellNote.getNoteId());
					doUpdate(cellNote);
					update++;
				} else {
					noChange++;
				}
				existingCellNotes4PlanTypeMap.remove(key);
			}
		}

		// Reached only when no step above threw, which keeps success below total for failed notes.
		success++;
	}

	/**
	 * Type 0 is saved as a cell note and type 1 as an attachment. Other types save nothing but are
	 * still counted as added.
	 */
	private void doAdd(HspCellNote cellNote) throws Exception {
		cellNote.setLCMTimeStamping(true);
		if (cellNote.getNoteType() == 0) {
			planning.addCellNote(cellNote);
		} else if (cellNote.getNoteType() == 1) {
			planning.addCellAttach(convertCellNote2CellAttach(cellNote));
		}
	}

	private void doUpdate(HspCellNote cellNote) throws Exception {
		cellNote.setLCMTimeStamping(true);
		if (cellNote.getNoteType() == 0) {
			logger.finer("Update of cell note ignored: cell notes can only be added and deleted.");
		} else if (cellNote.getNoteType() == 1) {
			planning.updateCellAttach(convertCellNote2CellAttach(cellNote));
		}
	}

	/**
	 * Unlike add and update, no timestamping flag is set before deleting.
	 */
	private void doDelete(HspCellNote cellNote) throws Exception {
		if (cellNote.getNoteType() == 0) {
			planning.deleteCellNote(cellNote);
		} else if (cellNote.getNoteType() == 1) {
			planning.deleteCellAttach(convertCellNote2CellAttach(cellNote));
		}
	}

	/**
	 * Copies every field of the note and turns on LCM timestamping, so attachments travel through
	 * the same code as notes.
	 */
	private HspCellAttach convertCellNote2CellAttach(HspCellNote cellNote) {
		HspCellAttach cellAttach = new HspCellAttach();
		cellAttach.setNoteId(cellNote.getNoteId());
		cellAttach.setNoteType(cellNote.getNoteType());
		cellAttach.setPlanType(cellNote.getPlanType());
		cellAttach.setCoordinates(cellNote.getCoordinates());
		cellAttach.setContents(cellNote.getContents());
		cellAttach.setTitle(cellNote.getTitle());
		cellAttach.setAuthorID(cellNote.getAuthorId());
		cellAttach.setModified(cellNote.getModified());
		cellAttach.setLCMTimeStamping(true);
		return cellAttach;
	}

	/**
	 * Both maps are cleared first, so notes from an earlier plan type are never matched or
	 * replayed under this one.
	 */
	private void initilizeExistingCellNotes4PlanType(String planTypeName) {
		try {
			logger.finest("initilize for planType:{0}", planTypeName);
			existingCellNotes4PlanTypeMap.clear();
			newCellNotes4PlanTypeMap.clear();

			planType = planning.getCubeByPlanType(planTypeName).getPlanType();
			Vector cellNotes = planning.getCellNoteAndAttachsForPlanType(planType);
			logger.finest("CellNotes's size:{0}", cellNotes.size());
			// Replaces the cleared map with one sized for the loaded notes.
			existingCellNotes4PlanTypeMap = new HashMap(cellNotes.size());
			for (int i = 0; i < cellNotes.size(); i++) {
				addCellNoteToMap(existingCellNotes4PlanTypeMap, (HspCellNote) cellNotes.get(i));
			}
			logger.finest("Existing total:{0}, unique:{1}, duplicate:{2}, list:{3}", cellNotes.size(),
					existingCellNotes4PlanTypeMap.size() - list, duplicate, list);
			cellNotes.clear();
			// Reset after logging so the counts in the next plan type's log start from zero.
			duplicate = 0;
			list = 0;
		} catch (Exception e) {
			// Any exception while resolving the plan type or loading its notes lands here.
			logger.fine("all Cell Notes for planType:{0} will be ignored...error:", e, planTypeName);
			logger.throwing(e);
			invalidPlanTypeState = true;
		}
	}

	/**
	 * The first note for a key is stored as itself, and a second turns the entry into a List.
	 * Example: three notes with one key raise list by 1 and duplicate by 2 and leave one List of
	 * three.
	 */
	private void addCellNoteToMap(Map inUseMap, HspCellNote cellNote) {
		Object key = cellNoteSortByCoordinateMemberIdKeyDef.createKey(cellNote);
		Object existingCellNoteObj = inUseMap.get(key);
		if (existingCellNoteObj != null) {
			List existingCellNoteList = null;
			if (existingCellNoteObj instanceof HspCellNote) {
				existingCellNoteList = new ArrayList();
				existingCellNoteList.add(existingCellNoteObj);
				list++;
			} else if (existingCellNoteObj instanceof List) {
				existingCellNoteList = (List) existingCellNoteObj;
			}
			existingCellNoteList.add(cellNote);
			inUseMap.put(key, existingCellNoteList);
			duplicate++;
		} else {
			inUseMap.put(key, cellNote);
		}
	}

	public void validOperation() throws Exception {
		logger.finest("Loaded total:: add:{0}, update:{1}, no change: {2}", add, update, noChange);
		// Example: 10 notes started and 7 saved gives TOTAL 10 and FAILED 3. If any failure was a
		// column-size error, the message also carries that count and the maximum note size.
		if (total != success) {
            Properties params = new Properties();
            params.setProperty("TOTAL", String.valueOf(total));
            params.setProperty("FAILED", String.valueOf(total - success));
			if (countFailureForContentSizeMoreThanDBColum > 0) {
                params.setProperty("MISMATCH_SIZE_COUNT", String.valueOf(countFailureForContentSizeMoreThanDBColum));
                params.setProperty("MAX_CELL_NOTE_SIZE", String.valueOf(planning.getMaxCellNoteSize()));
                throw new HspRuntimeException("MSG_LCM_ERROR__CELL_TEXT_BULK_IMPORT_ERROR", params);
			} else {
                throw new HspRuntimeException("MSG_LCM_ERROR__BULK_IMPORT_ERROR", params);
            }
		}
	}

}
