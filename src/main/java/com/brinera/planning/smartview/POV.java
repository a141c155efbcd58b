/*
 * Resolves dimension and member names against the planning database and records a point of view:
 * one form cell per dimension name, plus a page member-list string per dimension id. Unknown
 * dimensions or members raise exceptions.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class POV
{

	/**
	 * Keyed by the dimension name string as passed to add, not by dimension id.
	 */
	private Map pov = new java.util.HashMap();
	/**
	 * Keyed by boxed dimension id; a later list for the same dimension replaces the earlier one.
	 */
	private Map pagelist = new java.util.HashMap();
	
	private final HspDEDB hspDEDB;
	private final int alsTableId;
	private final int hspSessionId;
	
	public POV(HspDEDB hspDEDB, int alsTableId, int hspSessionId)
	{
		this.hspDEDB = hspDEDB;
		this.alsTableId = alsTableId;
		this.hspSessionId = hspSessionId;
	}

	public void addPageMbrList(String dimName, String mbrNameList)
			throws SAXException
	{
		HspDimension hspDimension = HspRTPUtils.getDimension(dimName, 
				HspConstants.PLAN_TYPE_ALL, hspDEDB, alsTableId, hspSessionId);

		if (hspDimension == null)
			throw new InvalidDimensionException(dimName);
		pagelist.put(new Integer(hspDimension.dimId), mbrNameList);
	}

	public String getPageMbrListFormDimId(int dimId)
	{
		// Yields null when no list was registered for this id.
		return pagelist.containsKey(new Integer(dimId)) ? (String) pagelist
				.get(new Integer(dimId)) : null;
	}

	public void add(String dimName, String mbrName) throws SAXException
	{
		HspDimension hspDimension = HspRTPUtils.getDimension(dimName,
				HspConstants.PLAN_TYPE_ALL, hspDEDB, alsTableId, hspSessionId);

		if (hspDimension == null)
			throw new InvalidDimensionException(dimName);

		// dimension id 30 is not added to the pov
		if (hspDimension.dimId == 0x1e)
			return;

		HspMember hspMember = HspRTPUtils.getMember(hspDimension.getId(),
				mbrName, alsTableId, hspDEDB);

		if (hspMember == null)
			throw new InvalidMemberException(mbrName);

		HspFormCell hspFormCell = new HspFormCell(hspMember.getName());
		hspFormCell.setDimId(hspDimension.getId());
		hspFormCell.setMbrId(hspMember.getId());
		// put returns any cell already stored under this name, so naming a dimension twice is
		// rejected, though the new cell has already replaced the old one when the exception is
		// thrown.
		hspFormCell = (HspFormCell) pov.put(dimName, hspFormCell);

		if (hspFormCell != null)
			throw new SAXException("Invalid pov specification");
	}

	public Map getPages()
	{
		// Returns the live map itself, so changes through it alter this POV.
		return pov;
	}

	public int size()
	{
		return pov.size();
	}

	public Object get(Object key)
	{
		return pov.get(key);
	}

	public Collection values()
	{
		return pov.values();
	}
}
