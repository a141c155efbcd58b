/*
 * Keys HspObjectNote cache entries by note type, autoboxing the int in createKeyFromType so
 * lookups build an equal key. Null and other objects get a null key, and several notes may share
 * one type key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspObjectNote;

public class HspObjectNoteByTypeKeyDef extends AbstractCachedObjectKeyDef{
	public static final HspObjectNoteByTypeKeyDef OBJECT_NOTE_BY_TYPE_KEY_DEF = 
		new HspObjectNoteByTypeKeyDef();

	@Override
	public Object createKey(CachedObject object) {
		if (object != null && object instanceof HspObjectNote) {
			HspObjectNote noteObj = (HspObjectNote)object;
			return createKeyFromType(noteObj.getNoteType());
		} else {
			return null;
		}
	}

	public boolean isUnique() {
		return false;
	}

	public Object createKeyFromType(int noteType) {
		return noteType;
	}

}
