/*
 * Serves the Smart View cell note and cell attachment requests for one session. Each set call
 * first applies the incoming per-cell notes or attachments to the planning database, then re-reads
 * every cell's stored items and writes them to the XML response. Incoming items are sorted per
 * cell: some are deleted (and existing attachments updated) at once, and the rest are gathered
 * into one batch save per cell. The author id and admin flag fixed at construction decide which
 * notes the user may delete and which status each note reports. Responses hold one element per
 * cell in cell order, each with parallel lists of one entry per item.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUIUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspUser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * The Class CellNotes, is a helper class that provide functionality for the
 * GetCellNotes, SetCellNotes, GetCellAttachments and SetCellAttachments requests.
 */
public final class CellNotes {

	/** The Constant GET_CELL_NOTES. */
	public static final String GET_CELL_NOTES = "GetCellNotes";

	/** The Constant SET_CELL_NOTES. */
	public static final String SET_CELL_NOTES = "SetCellNotes";

	/** The Constant GET_CELL_ATTACHMENTS. */
	public static final String GET_CELL_ATTACHMENTS = "GetCellAttachments";

	/** The Constant SET_CELL_ATTACHMENTS. */
	public static final String SET_CELL_ATTACHMENTS = "SetCellAttachments";

	// Elements inside
	/** The Constant CELL_NOTES. */
	private static final String CELL_NOTES = "cellNotes";

	/** The Constant CELL_ATTACHMENTS. */
	private static final String CELL_ATTACHMENTS = "cellAttachments";

	/** The Constant CELL_ATTACHMENT_ID. */
	private static final String CELL_ATTACHMENT_ID = "id";

	/** The Constant TXTS. */
	private static final String TXTS = "txts";

	/** The Constant USER. */
	private static final String USER = "user";

	/** The Constant URL. */
	private static final String URL = "url";

	/** The Constant MODIFIED. */
	private static final String MODIFIED = "modified";

	/** The Constant TITLE. */
	private static final String TITLE = "title";

	/** The Constant REF. */
	private static final String REF = "ref";

	/** The Constant TYPE. */
	private static final String TYPE = "type";

	/** The Constant CELL_NOTES_ID. */
	private static final String CELL_NOTES_ID = "id";

	/** The Constant CELL_NOTES_STATUS. */
	private static final String CELL_NOTES_STATUS = "status";

	/** The Constant READ_ONLY. */
	static final int READ_ONLY = 1;

	/** The Constant READ_WRITE. */
	static final int READ_WRITE = 2;

	/** The hsp js. */
	protected final HspJS hspJS;

	/** The session id. */
	protected final int sessionId;

	/** The my date time format. */
	protected final SimpleDateFormat myDateTimeFormat;

	/** The msgs. */
	protected final HspBaseMsgs msgs;

	/** The author id. */
	protected final int authorId;

	/** The admin. */
	protected final boolean admin;

	/** The Constant logger. */
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * Instantiates a new cell notes.
	 * 
	 * @param hspJS
	 *            the hsp js
	 * @param myDateTimeFormat
	 *            the my date time format
	 * @param msgs
	 *            the msgs
	 * @param sessionId
	 *            the session id
	 */
	public CellNotes(HspJS hspJS, SimpleDateFormat myDateTimeFormat,
			HspBaseMsgs msgs, int sessionId) {
		this.hspJS = hspJS;
		this.sessionId = sessionId;
		this.msgs = msgs;
		this.myDateTimeFormat = myDateTimeFormat;
		// The author id and admin flag are resolved once here from the session; every later
		// delete-permission check and READ_WRITE status depends on them.
		authorId = hspJS.getMyUserId(sessionId);
		HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
		HspUser user = hspSecDB.getUser(authorId);
		admin = (user.isApplicationOwner() || user.isPlanningAdministrator());
	}

	public void setCellNotes(XMLResponse response, HspCube cube, POV pov,
			Cells cells) throws SAXException, IOException {
		// No cells means nothing at all is written to the response, not even empty elements.
		if (cells == null || cells.size() == 0)
			return;

		// Updates run before the write, so the response, which is read back from the database,
		// shows the state after this request's changes.
		updateCellNotes(cube, pov, cells);
		writeCellNotes(response, cube, pov, cells);
	}

	protected void updateCellNotes(HspCube cube, POV pov, Cells cells) {
		int n = 0;
		// getCellNotes yields one array per cell; n is that cell's index, which getCoordinates
		// needs to locate the cell within the POV.
		for (HspCellNote[] cellCellNotes : cells.getCellNotes()) {
			modifyCellNotesForACell(cube, pov, cells, cellCellNotes, n++);
		}
	}

	protected void modifyCellNotesForACell(HspCube cube, POV pov, Cells cells,
			HspCellNote[] cellCellNotes, int cellIndex) {
		logger.entering(cube, pov, cells, cellCellNotes, cellIndex);
		// Deletions already happen inside this call; only the remaining notes reach the batch save
		// below, and a cell with none skips the save.
		ArrayList<HspCellNote> newCellNotes = deleteCellNotesAndGetListOfNewOnes(
				cube, pov, cells, cellCellNotes, cellIndex);
		if (newCellNotes.size() == 0)
			return;
		try {
			HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
			// One multi-save per cell; any failure is logged at fine level and reported to the
			// client as code 1000 with MSG_CELL_NOTE_SAVE_FAILED.
			hspFMDB.saveCellNotesMulti(newCellNotes
					.toArray(new HspCellNote[newCellNotes.size()]), sessionId);
		} catch (Exception e) {
			logger.fine(e);
			throw new HspSmartViewProviderException(
					1000,
					"MSG_CELL_NOTE_SAVE_FAILED");
		}
		logger.exiting();
	}

	protected ArrayList<HspCellNote> deleteCellNotesAndGetListOfNewOnes(
			HspCube cube, POV pov, Cells cells, HspCellNote[] cellCellNotes,
			int cellIndex) {
		logger.entering(cube, pov, cells, cellCellNotes, cellIndex);
		ArrayList<HspCellNote> newCellNotes = new ArrayList<HspCellNote>();
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);

		for (HspCellNote cellNote : cellCellNotes) {
			// An existing note whose contents are not blank is neither deleted nor saved. Example:
			// id 7 with contents "abc" is skipped, while id 7 with contents "  " continues.
			if (cellNote.getNoteId() > 0
					&& cellNote.getContents().trim().length() > 0)
				continue;
			// Plan type, coordinates and author are stamped on every note that is not skipped,
			// before deleting or saving, so both act on this cell and this user.
			cellNote.setPlanType(cube.getPlanType());
			cellNote.setCoordinates(cells.getCoordinates(cellIndex, pov));
			cellNote.setAuthorID(authorId);
			// Deletion needs contents exactly empty and a null title; an existing note with only
			// whitespace, or with empty contents plus a title, falls through to the save list
			// instead.
			if (cellNote.getNoteId() > 0 && cellNote.getContents().equals("")
					&& cellNote.getTitle() == null) {
				// An existing note emptied of content and title is deleted
				if (userCanDeleteNote(cellNote)) {
					// A note the user may not delete is dropped: it is neither deleted nor saved.
					try {
						hspFMDB.deleteCellNote(cellNote, true, sessionId);
					} catch (Exception e) {
						logger.fine(e);
						throw new HspSmartViewProviderException(
								1000,
								"MSG_CELL_NOTE_DELETE_FAILED");
					}
				}
			} else {
				// New notes (id zero or less) and the fall-through existing notes must pass the
				// length limits; a violation throws out of setCellNotes after earlier cells were
				// already processed.
				checkCellNoteFieldsLength(cellNote);
				newCellNotes.add(cellNote);
			}
		}
		logger.exiting(newCellNotes);
		return newCellNotes;
	}

	protected void checkCellNoteFieldsLength(HspCellNote cellNote) {
		// Contents may be at most hspJS.getMaxCellNoteSize() characters; that limit reaches the
		// message through the FM_MAX_ANNOTATION_LENGTH property.
		if (cellNote.getContents() != null
				&& cellNote.getContents().length() > hspJS
						.getMaxCellNoteSize()) {
			Properties pr = new Properties();
			pr.put("FM_MAX_ANNOTATION_LENGTH", Integer.toString(hspJS
					.getMaxCellNoteSize()));
			throw new HspRuntimeException("MSG_CELL_NOTE_TOO_LONG", pr);
		}

		// Titles are capped at 80 characters: an 81-character title throws MSG_CELL_TITLE_TOO_LONG
		// with FM_MAX_TITLE_LENGTH set to 80. Null contents or title pass both checks.
		if (cellNote.getTitle() != null && cellNote.getTitle().length() > 80) {
			Properties pr = new Properties();
			pr.put("FM_MAX_TITLE_LENGTH", Integer.toString(80));
			throw new HspRuntimeException("MSG_CELL_TITLE_TOO_LONG", pr);
		}
	}

	/**
	 * Applies the same limits and message keys as the note check; for an attachment the contents
	 * hold the reference that is later written URL-encoded as ref.
	 */
	protected void checkCellAttachFieldsLength(HspCellAttach cellAttach) {
		if (cellAttach.getContents() != null
				&& cellAttach.getContents().length() > hspJS
						.getMaxCellNoteSize()) {
			Properties pr = new Properties();
			pr.put("FM_MAX_ANNOTATION_LENGTH", Integer.toString(hspJS
					.getMaxCellNoteSize()));
			throw new HspRuntimeException("MSG_CELL_NOTE_TOO_LONG", pr);
		}

		if (cellAttach.getTitle() != null
				&& cellAttach.getTitle().length() > 80) {
			Properties pr = new Properties();
			pr.put("FM_MAX_TITLE_LENGTH", Integer.toString(80));
			throw new HspRuntimeException("MSG_CELL_TITLE_TOO_LONG", pr);
		}
	}

	public void setCellAttachments(XMLResponse response, HspCube cube, POV pov,
			Cells cells) throws SAXException, IOException {
		// Same flow as setCellNotes: apply the changes, then write every cell's attachments as
		// re-read from the database.
		if (cells == null || cells.size() == 0)
			return;

		updateCellsAttachments(cube, pov, cells);
		writeCellAttachments(response, cube, pov, cells);
	}

	protected void updateCellsAttachments(HspCube cube, POV pov, Cells cells) {
		int n = 0;
		// Each array holds one cell's incoming attachments; n is the cell index passed on for the
		// coordinate lookup.
		for (HspCellAttach[] cellAttach : cells.getCellAttachments()) {
			modifyAttachementsForACell(cube, pov, cells, cellAttach, n++);
		}
	}

	protected void modifyAttachementsForACell(HspCube cube, POV pov,
			Cells cells, HspCellAttach[] cellAttachments, int cellIndex) {
		logger.entering(cube, pov, cells, cellAttachments, cellIndex);

		// Existing attachments are deleted or updated inside this call; only those without an id
		// come back for the batch save.
		ArrayList<HspCellAttach> newAttach = updateCellAttachAndGetListOfNewOnes(
				cube, pov, cells, cellAttachments, cellIndex);

		if (newAttach.size() == 0)
			return;

		try {
			HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
			hspFMDB.saveCellAttachsMulti(newAttach
					.toArray(new HspCellAttach[newAttach.size()]), sessionId);
		} catch (Exception e) {
			logger.fine(e);
			throw new HspSmartViewProviderException(
					1000,
					"MSG_CELL_ATTACH_SAVE_FAILED");
		}
		logger.exiting();
	}

	protected ArrayList<HspCellAttach> updateCellAttachAndGetListOfNewOnes(
			HspCube cube, POV pov, Cells cells,
			HspCellAttach[] cellAttachments, int cellIndex) {
		logger.entering(cube, pov, cells, cellAttachments, cellIndex);
		ArrayList<HspCellAttach> newAttach = new ArrayList<HspCellAttach>();
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
		for (HspCellAttach cellAttach : cellAttachments) {
			// Unlike notes, every attachment is stamped and length-checked before any branching,
			// so an oversized existing attachment fails before it is updated.
			cellAttach.setPlanType(cube.getPlanType());
			cellAttach.setCoordinates(cells.getCoordinates(cellIndex, pov));
			cellAttach.setAuthorID(authorId);

			checkCellAttachFieldsLength(cellAttach);

			if (cellAttach.getNoteId() > 0) {
				try {
					// An existing attachment is deleted only when both contents and title are
					// empty strings; otherwise it is updated in place. Example: id 4 with title ""
					// and contents "x" is updated.
					if (cellAttach.getContents().equals("")
							&& cellAttach.getTitle().equals("")) {
						hspFMDB.deleteCellAttach(cellAttach, sessionId);
					} else {
						hspFMDB.updateCellAttach(cellAttach, sessionId);
					}
				} catch (Exception e) {
					logger.fine(e);
					throw new HspSmartViewProviderException(
							1000,
							"MSG_CELL_ATTACH_UPDATE_FAILED");
				}
			} else {
				// An id of zero or less marks a new attachment, saved later with the others of
				// this cell in one call.
				newAttach.add(cellAttach);
			}
		}
		logger.exiting(newAttach);
		return newAttach;
	}

	protected void writeCellNote(XMLResponse response,
			List<HspCellNote> cellNotes) throws SAXException {
		// A cell with no notes still emits an empty cellNotes element, so the n-th element of the
		// response matches the n-th cell.
		if (cellNotes == null || cellNotes.size() == 0) {
			response.emptyElement(CELL_NOTES);
			return;
		}
		response.startElement(CELL_NOTES);
		writeCellNotesForACell(response, cellNotes);
		response.endElement(CELL_NOTES);
	}

	protected void writeCellAttachment(XMLResponse response,
			List<HspCellAttach> cellAttachs) throws SAXException {
		// Likewise one cellAttachments element per cell, empty when the cell has none.
		if (cellAttachs == null || cellAttachs.size() == 0) {
			response.emptyElement(CELL_ATTACHMENTS);
			return;
		}
		response.startElement(CELL_ATTACHMENTS);
		writeCellAttachmentForACell(response, cellAttachs);
		response.endElement(CELL_ATTACHMENTS);
	}

	protected void writeCellAttachmentForACell(XMLResponse response,
			List<HspCellAttach> cellAttachs) throws SAXException {
		// Six parallel lists follow, each with one entry per attachment in the same order, so
		// position i in every list describes the same attachment; a null entry is written as id
		// -1, an empty user and null elsewhere.
		response.startList(CELL_ATTACHMENT_ID);
		for (HspCellAttach cellAttachment : cellAttachs) {
			response.listElement((cellAttachment != null ? Integer
					.toString(cellAttachment.getNoteId()) : "-1"));
		}
		response.endList(CELL_ATTACHMENT_ID);

		response.startList(TYPE);
		for (HspCellAttach cellAttachment : cellAttachs) {
			// The type is always the constant url for a non-null attachment.
			response.listElement(cellAttachment != null ? URL : null);
		}
		response.endList(TYPE);

		response.startList(REF);
		for (HspCellAttach cellAttachment : cellAttachs) {
			response.listElement(cellAttachment != null
					&& cellAttachment.contents != null ? HspUtils
					.encodeURL(cellAttachment.contents) : null);
		}
		response.endList(REF);

		response.startList(TITLE);
		for (HspCellAttach cellAttachment : cellAttachs) {
			response.listElement((cellAttachment != null && cellAttachment
					.getTitle() != null ? cellAttachment.getTitle() : null));
		}
		response.endList(TITLE);

		HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
		response.startList(USER);
		for (HspCellAttach cellAttachment : cellAttachs) {
			if (cellAttachment != null) {
				// Authors not found in the security database are shown with the localized
				// unknown-user label.
				HspUser user = hspSecDB.getUser(cellAttachment.authorId);
				response.listElement(user != null ? user.getName()
						: (msgs.LABEL_UNKNOWN_USER));
			} else
				response.listElement("");
		}
		response.endList(USER);

		response.startList(MODIFIED);
		for (HspCellAttach cellAttachment : cellAttachs) {
			response
					.listElement((cellAttachment != null && cellAttachment.modified != null ? myDateTimeFormat
							.format(cellAttachment.modified)
							: null));
		}
		response.endList(MODIFIED);
	}

	protected void writeCellNotesForACell(XMLResponse response,
			List<HspCellNote> cellNotes) throws SAXException {
		// Five parallel lists, one entry per note in list order: text, user, modified time, id and
		// status. Text passes through HspUIUtils.safeHTML over its full length before it is
		// written.
		response.startList(TXTS);
		for (HspCellNote cellNote : cellNotes) {
			response
					.listElement((cellNote != null && cellNote.contents != null ? HspUIUtils
							.safeHTML(cellNote.contents, cellNote.contents
									.length())
							: null));
		}
		response.endList(TXTS);

		HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
		response.startList(USER);
		for (HspCellNote cellNote : cellNotes) {
			HspUser user = hspSecDB.getUser(cellNote.authorId);
			response.listElement(user != null ? user.getName() : (msgs
					.LABEL_UNKNOWN_USER));
		}
		response.endList(USER);

		response.startList(MODIFIED);
		for (HspCellNote cellNote : cellNotes) {
			response.listElement((cellNote != null && cellNote.modified != null ? myDateTimeFormat
					.format(cellNote.modified)
					: null));
		}
		response.endList(MODIFIED);

		response.startList(CELL_NOTES_ID);
		for (HspCellNote cellNote : cellNotes) {
			response.listElement((cellNote != null ? Integer
					.toString(cellNote.getNoteId()) : null));
		}
		response.endList(CELL_NOTES_ID);

		response.startList(CELL_NOTES_STATUS);
		for (HspCellNote cellNote : cellNotes) {
			// Status is READ_WRITE (2) when userCanDeleteNote allows it, else READ_ONLY (1); a
			// null entry reports 1.
			response
					.listElement(cellNote != null && userCanDeleteNote(cellNote) ? Integer
							.toString(READ_WRITE)
							: Integer.toString(READ_ONLY));
		}
		response.endList(CELL_NOTES_STATUS);
	}

	protected boolean userCanDeleteNote(HspCellNote cellNote) {
		// Application owners and planning administrators may delete any note; other users only
		// notes whose authorId equals their own.
		return (admin || authorId == cellNote.authorId);
	}

	public void writeCellNotes(XMLResponse response, HspCube cube, POV pov,
			Cells cells) throws SAXException, IOException {
		logger.entering(cube, pov, cells);
		try {
			HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
			// Reads the stored notes for each cell's coordinates and plan type in cell order; any
			// exception, including one raised while writing XML, is reported as code 1000 with
			// MSG_GET_CELL_NOTES_FAILED.
			for (int i = 0; i < cells.size(); i++) {
				writeCellNote(response, hspFMDB.getCellNoteMulti(cells
						.getCoordinates(i, pov), cube.getPlanType(), sessionId));
			}
		} catch (Exception e) {
			logger.fine(e);
			throw new HspSmartViewProviderException(
					1000,
					"MSG_GET_CELL_NOTES_FAILED");
		}
		logger.exiting();
	}

	public void writeCellAttachments(XMLResponse response, HspCube cube,
			POV pov, Cells cells) throws SAXException, IOException {
		logger.entering(cube, pov, cells);
		try {
			HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
			// Same per-cell read and write for attachments; failures are reported with
			// MSG_GET_CELL_ATTACH_FAILED.
			for (int i = 0; i < cells.size(); i++) {
				writeCellAttachment(response, hspFMDB.getCellAttachMulti(cells
						.getCoordinates(i, pov), cube.getPlanType(), sessionId));
			}
		} catch (Exception e) {
			logger.fine(e);
			throw new HspSmartViewProviderException(
					1000,
					"MSG_GET_CELL_ATTACH_FAILED");
		}
		logger.exiting();
	}
}
