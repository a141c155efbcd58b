/*
 * Keys column details by the member ids on their coordinates, sorted and wrapped in an
 * HspIntArrayKey. Null or non-column-detail input gives a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspColumnDetail;

import java.util.Arrays;

public class HspColumnDetailSortByCoordinateMemberIdsKeyDef extends AbstractCachedObjectKeyDef {
	public static final HspColumnDetailSortByCoordinateMemberIdsKeyDef KEY_DEF = new HspColumnDetailSortByCoordinateMemberIdsKeyDef();
	public HspColumnDetailSortByCoordinateMemberIdsKeyDef() 
	{
		super();
	}

	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspColumnDetail))
		{
			HspColumnDetail colDtl = (HspColumnDetail)object;
			HspFormCell[] coordinates = colDtl.getCoordinates();
			// A null coordinates array throws NullPointerException here; an empty one yields a key
			// over an empty array.
			int[] coordinateIds = new int[coordinates.length];
			for (int mem = 0 ; mem < coordinates.length ; ++mem)
			{
				coordinateIds[mem] = coordinates[mem].getMbrId();
			}
			// Sorting removes coordinate order: members 9, 2, 4 are keyed as {2, 4, 9}, the same
			// as members 4, 9, 2.
			Arrays.sort(coordinateIds);
			result = new HspIntArrayKey(coordinateIds);
		}
		return result;
	}

}
