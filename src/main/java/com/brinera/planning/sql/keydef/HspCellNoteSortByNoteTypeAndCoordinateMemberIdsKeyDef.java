/*
 * Keys cell notes by note type, author, modification time and the member ids of their coordinates,
 * all packed into one HspMultipartKey. Null or non-note input gives a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCellNote;

import java.sql.Timestamp;
import java.util.Arrays;

public class HspCellNoteSortByNoteTypeAndCoordinateMemberIdsKeyDef extends AbstractCachedObjectKeyDef {
	
	public static final HspCellNoteSortByNoteTypeAndCoordinateMemberIdsKeyDef KEY_DEF = new HspCellNoteSortByNoteTypeAndCoordinateMemberIdsKeyDef();
	
	public HspCellNoteSortByNoteTypeAndCoordinateMemberIdsKeyDef() {
		super();
	}

	public Object createKey(CachedObject object) {
		Object key = null;
		if (object != null && (object instanceof HspCellNote))
		{
			HspCellNote cellNote = (HspCellNote)object;
			key = createKeyFromCellNoteIfo(cellNote.getNoteType(), cellNote.getAuthorId(), cellNote.getModified(), cellNote.getCoordinates());
		}
		return key;
	}
	/**
	 * The key layout is [noteType, authorId or null, timestamp, then the sorted member ids], so
	 * the array holds coordinates.length + 3 parts. A null coordinates array throws
	 * NullPointerException when its length is read.
	 */
	public Object createKeyFromCellNoteIfo(int noteType, int authorId, Timestamp timestamp, HspFormCell[] coordinates) {
		Integer[] coordinateIds = new Integer[coordinates.length];
		for (int i = 0 ; i < coordinates.length ; ++i)
		{
			coordinateIds[i] = coordinates[i].getMbrId();
		}
		// Sorting makes the key independent of coordinate order: members 7, 3, 5 become 3, 5, 7 in
		// parts three onward.
		Arrays.sort(coordinateIds);
		Object key = null;
		Object[] objects = new Object[coordinates.length + 3];
		objects[0] = new Integer(noteType);
		// Author ids of zero or below are stored as null, so authors 0 and -1 produce the same
		// part.
		objects[1] = authorId <= 0 ? null : new Integer(authorId);
		objects[2] = timestamp;
		for (int i = 0 ; i < coordinateIds.length ; ++i)
		{
			objects[i+3] = coordinateIds[i];
		}
		key = new HspMultipartKey(objects);
		return key;
	}

	

}
