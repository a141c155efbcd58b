/*
 * Describes a member selection: an array of form members plus a selection id, required dimension
 * id, a type code from the TYPE_ constants and a mode, POV or RANGE. The selection id is the cache
 * key. The setters for members, required dimension and selection id check verifyNotReadOnly, while
 * setType and setSelectionMode do not, so those two fields can change on a read-only instance.
 * toString renders the members as comma-separated member-function text through HspCSM.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspCSM;

public class HspMbrSelection extends ReadOnlyCachedObject {
	
	/**
	 * Starts as an empty array, but setMemberSelections accepts any value, including null.
	 */
	public HspFormMember[] memberSelections = new HspFormMember[0];
	public int requiredDimId = -1;
	public int selId = -1;
	public int type = -1;
	/**
	 * Has no initializer, so it is 0, neither POV nor RANGE, until setSelectionMode is called.
	 */
	private int selectionMode;
	
	public final static int TYPE_PM_RULE = 1;
	public final static int TYPE_DV_MBR = 2;
	public final static int TYPE_DL_LINE_ITEM_MBR = 3; 
	public final static int TYPE_CL_DIMMAP_MBR = 4;
	public final static int TYPE_PARTITION_MBR = 5;
	public final static int TYPE_PU_VALUE_DEFN = 6;

	// selection mode for member selections
	public final static int POV = 1;	// POV selection mode
	public final static int RANGE = 2;	// Range selection mode
	
	public HspMbrSelection() {
		super();
	}
	
	@Override
	public int getIdForCache() {
		return getSelId();
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public void setIdForCache(int id) {
		// Goes through setSelId, so the read-only check also guards the cache id.
		this.setSelId(id);
	}
	
	public HspFormMember[] getMemberSelections() {
		return memberSelections;
	}
	
	public void setMemberSelections(HspFormMember[] members) {
		verifyNotReadOnly();
		memberSelections = members;
	}
	
	public int getRequiredDimId() {
		return requiredDimId;
	}
	
	public void setRequiredDimId(int dimId) {
		verifyNotReadOnly();
		this.requiredDimId = dimId;
	}
	
	public int getSelId() {
		return selId;
	}
	
	public void setSelId(int selId) {
		verifyNotReadOnly();
		this.selId = selId;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	public int getSelectionMode() {
		return selectionMode;
	}
	
	public String toString()	{
		StringBuilder selString = new StringBuilder();
		HspFormMember[] mbrs = getMemberSelections();
		// A null or empty member array yields an empty string.
		if (mbrs != null && mbrs.length > 0)
		{
			for (int i = 0; i < mbrs.length; i++)
			{
				// The comma goes before every member but the first; e.g. two members give "a,b".
				if (selString.length() > 0)
					selString.append(",");
				// return the member selection with function ie. Children(), Iddesc() etc
				selString.append(HspCSM.getMemberFunction(mbrs[i]));
			}
		}
		return selString.toString();
	}

}
