package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspObjectNote;

/**
 * Implementation of KeyDef that keys HspObjectNote objects by the
 * object id.  This key def is not unique since
 * more than one note can be attached to the same dp member id.
 *
 */
public class HspObjectNoteKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Shared instance keying notes by their object id.
	 */
	public final static HspObjectNoteKeyDef DP_NOTE_BY_DP_MEMBER_ID_KEY_DEF = 
		new HspObjectNoteKeyDef();

	public boolean isUnique() {
		return false;
	}

	/**
	 * Returns null for null or for objects that are not HspObjectNote.
	 */
	public Object createKey(CachedObject object) {
    	Object key = null;
    	if (object != null && object instanceof HspObjectNote ) {
    		HspObjectNote dpMember = (HspObjectNote)object;
    		key =  createKeyFromDPMemberId(dpMember.getObjectId());
    	}
    	return key;
	}

	/**
	 * Lookups must pass an object id here so the boxed key matches the one createKey produced.
	 */
	public Object createKeyFromDPMemberId(int memberId) {
		return new Integer(memberId);
	}
}
