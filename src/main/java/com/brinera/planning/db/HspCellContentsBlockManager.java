package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspUtils;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.CachedObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Maps cell coordinates to query parameter arrays, and account and time period ids to offsets
 * within a cell contents block. Every method that reads the caches or the dimension order is
 * synchronized.
 */
public class HspCellContentsBlockManager {
	/**
	 * This single instance fills every parameter slot that no coordinate sets.
	 */
	private static final Integer ZERO = Integer.valueOf(0);
	// index of each time period and account member within a cell contents block
	private final Map<Integer, Integer> tpIndexCache = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> accountIndexCache = new HashMap<Integer, Integer>();

	// dimension order used to map coordinates to parameter positions
	private int[] orderedDimIds;

	/**
	 * With this constructor the dimension order stays null until updateOrderedDimIds is called,
	 * and getDimIndex fails before then.
	 */
	public HspCellContentsBlockManager() {
	}

	public HspCellContentsBlockManager(int[] orderedDimIds) {
		updateOrderedDimIds(orderedDimIds);
	}

	/**
	 * Updates the account cache
	 * @param root
	 * @param members
	 */
	public synchronized void updateAccountMembers(CachedObject root, Vector members) {
		recreateMemberIndexCache(root, members, accountIndexCache);
	}

	/**
	 * Updates the time period cache
	 * @param root
	 * @param members
	 */
	public synchronized void updateTPMembers(CachedObject root, Vector members) {
		recreateMemberIndexCache(root, members, tpIndexCache);
	}

	/**
	 * Updates the ordered dim IDs
	 * @param orderedDimIds
	 */
	public synchronized void updateOrderedDimIds(int[] orderedDimIds) {
		this.orderedDimIds = HspUtils.cloneArray(orderedDimIds);
	}

	/**
	 * The root takes index 0 and members take 1..n in vector order, so n members give a map of
	 * size n + 1. A repeated id keeps its last index and the map gets smaller. A null member list
	 * leaves only the root.
	 */
	private synchronized void recreateMemberIndexCache(CachedObject root, Vector members, Map<Integer, Integer> memberIndexMap) {
		memberIndexMap.clear();
		// add placeholder for root
		memberIndexMap.put(root.getIdForCache(), Integer.valueOf(0));
		if (members != null) {
			// for each member we store its numeric order/index + 1, as an integer
			for (int i = 0, numMembers = members.size(); i < numMembers; ++i) {
				CachedObject member = (CachedObject)members.elementAt(i);
				memberIndexMap.put(member.getIdForCache(), Integer.valueOf(i + 1));
			}
		}
	}

	/**
	 * Example: a root plus 12 periods gives a time period map of size 13. An account at index 2
	 * and a period at index 5 give 13 * 2 + 5 = 31.
	 */
	public synchronized int getBlockOffset(int accountId, int tpId) {
		Integer accountIndex = accountIndexCache.get(accountId);
		if (accountIndex == null) {
			// throw exception since there's nothing else we can do
			throw new RuntimeException("Invalid accountId found in cell contents block access: "+accountId);
		}
		Integer tpIndex = tpIndexCache.get(tpId);
		if (tpIndex == null) {
			// throw exception since there's nothing else we can do
			throw new RuntimeException("Invalid timePeriodId found in cell contents block access: "+tpId);
		}
		// the offset is equal to the account index (0-based) * the number of
		// time periods + the time period index
		return tpIndexCache.size() * accountIndex.intValue() + tpIndex.intValue();
	}

	/**
	 * Returns an Integer[] holding the plan type followed by the member id
	 * of each dimension of the cell.
	 *
	 * @param coordinates the coordinates of the cell
	 * @param planType the plan type
	 * @return params
	 */
	public synchronized Integer[] createCoordinateParams(HspFormCell[] coordinates, int planType) {
		// plan type followed by one slot per dimension
		Integer[] params = new Integer[21];

		// initialize all params to 0
		params[0] = planType;
		for (int i = 1, numParams = params.length; i < numParams; ++i)
			params[i] = ZERO;

		for (HspFormCell member : coordinates) {
			// A shared member is stored under its base member id. A dimension missing from the
			// order throws IllegalArgumentException, and a dimension index of 20 or more overflows
			// the 21 slots.
			int mbrId = (member.isSharedMember()) ? member.getBaseMemberId() : member.getMbrId();
			// find the index of this dimension... this will serve as an index into our param array
			int index = getDimIndex(member.getDimId());
			params[index + 1] = mbrId;
		}

        return params;
	}

	/**
	 * Returns an Integer[] holding the plan type followed by the member ids
	 * of the cell, without account and time period.
	 *
	 * @param coordinates the coordinates of the cell
	 * @param planType the plan type
	 * @param blockOffset output parameter from the call. This is the
	 * block offset based on the account and tp. blockOffset[0] is set to such value. If blockOffset
	 * is null, it's ignored.
	 * @return params
	 */
	public synchronized Integer[] createCoordinateParams(HspFormCell[] coordinates, int planType, int[] blockOffset) {
		// With no offset requested, account and time period ids do not need to be in the index
		// caches.
		if (blockOffset == null)
			return createCoordinateParams(coordinates, planType, null, null);

		int[] accountId = new int[1];
		int[] timePeriodId = new int[1];
		// A coordinate set without account or time period passes id 0 here, and getBlockOffset
		// throws unless 0 is cached.
		Integer[] ret = createCoordinateParams(coordinates, planType, accountId, timePeriodId);
		// calculate the block offset
		blockOffset[0] = getBlockOffset(accountId[0], timePeriodId[0]);

		return ret;
	}

	/**
	 * Returns an Integer[] holding the plan type followed by the member ids
	 * of the cell, without account and time period.
	 *
	 * @param coordinates the coordinates of the cell
	 * @param pAccountId output parameter from the call. The account ID is returned in
	 * pAccountId[0]. If pAccountId is null, this parameter is ignored
	 * @param pTimePeriodId output parameter from the call. The time period ID is returned in
	 * pTimePeriodId[0]. If pTimePeriodId is null, this parameter is ignored
	 * @return params
	 */
	public synchronized Integer[] createCoordinateParams(HspFormCell[] coordinates, int planType, int[] pAccountId, int[] pTimePeriodId) {
		// plan type followed by one slot per dimension except account and time period
		Integer[] params = new Integer[18 + 1];
		int accountId = 0, timePeriodId = 0;

		// 32 = account dimension, 34 = time period dimension
		int accountIndex = getDimIndex(HspConstants.kDimensionAccount);
		// Both dimensions must be in the order, even when the coordinates omit them; otherwise
		// getDimIndex throws.
		int tpIndex = getDimIndex(HspConstants.kDimensionTimePeriod);

		params[0] = planType;

		// initialize all params to 0
		for (int i = 1, numParams = params.length; i < numParams; ++i)
			params[i] = ZERO;

		// track EVERY dimension except for account and time period
		for (HspFormCell member : coordinates) {
			int dimId = member.getDimId();

			if (dimId == HspConstants.kDimensionAccount) {
				accountId = (member.isSharedMember()) ? member.getBaseMemberId() : member.getMbrId();
				continue;
			} else if (dimId == HspConstants.kDimensionTimePeriod) {
				timePeriodId = (member.isSharedMember()) ? member.getBaseMemberId() : member.getMbrId();
				continue;
			}

			int mbrId = (member.isSharedMember()) ? member.getBaseMemberId() : member.getMbrId();
			int index = getDimIndex(member.getDimId());

			// Each of account and time period that comes earlier in the order shifts this
			// dimension down one slot. Example: account at 1, time period at 3, dimension at 5
			// gives index 3, which goes in slot 4.
			int originalIndex = index;
			// adjust index for account
			if (originalIndex > accountIndex)
				--index;
			// adjust index for timePeriod
			if (originalIndex > tpIndex)
				--index;

			params[index + 1] = mbrId;
		}

		if (pAccountId != null)
			pAccountId[0] = accountId;
		if (pTimePeriodId != null)
			pTimePeriodId[0] = timePeriodId;

        return params;
	}

	/**
	 * Returns an Integer[] holding the plan type followed by the member ids
	 * of the cell, without account and time period.
	 *
	 * @param ids the cell ids. ids[0] = plan type. IDs from index 1 on correspond to
	 * dimensions in the dimension order; the account and time period ids are taken from
	 * their dimension positions
	 * @param pAccountId output parameter from the call. The account ID is returned in
	 * pAccountId[0]. If pAccountId is null, this parameter is ignored
	 * @param pTimePeriodId output parameter from the call. The time period ID is returned in
	 * pTimePeriodId[0]. If pTimePeriodId is null, this parameter is ignored
	 * @return params
	 */
	public synchronized Integer[] createCoordinateParams(Integer[] ids, int[] pAccountId, int[] pTimePeriodId) {
		// plan type followed by one slot per dimension except account and time period
		Integer[] params = new Integer[18 + 1];
		int accountId = 0, timePeriodId = 0;

		// 32 = account dimension, 34 = time period dimension
		int accountIndex = getDimIndex(HspConstants.kDimensionAccount);
		int tpIndex = getDimIndex(HspConstants.kDimensionTimePeriod);

		params[0] = ids[0];

		// initialize all params to 0
		for (int i = 1, numParams = params.length; i < numParams; ++i)
			params[i] = ZERO;

		// Here ids are already 1-based, so dimension index d sits at ids[d + 1]. Example: account
		// at 1 and time period at 3 means ids[5] goes to params[3].
		for (int i = 1; i < ids.length; ++i) {
			Integer memberId = ids[i];

			if (i == accountIndex + 1) {
				accountId = memberId.intValue();
				continue;
			} else if (i == tpIndex + 1) {
				timePeriodId = memberId.intValue();
				continue;
			}

			int index = i;

			// adjust index for account
			if (i > accountIndex)
				--index;
			// adjust index for timePeriod
			if (i > tpIndex)
				--index;

			params[index] = memberId;
		}

		if (pAccountId != null)
			pAccountId[0] = accountId;
		if (pTimePeriodId != null)
			pTimePeriodId[0] = timePeriodId;

        return params;
	}
	/**
	 * Returns the index of the specified dimension according to the
	 * current dimension order.
	 *
	 * @param dimId
	 * @return dimension index, 0-based
	 * @exception IllegalArgumentException if the specified dimId is
	 * not part of the dimension order.
	 */
	public synchronized int getDimIndex(int dimId) {
		// Linear search; the first matching position wins.
		for (int i = 0; i < orderedDimIds.length; ++i) {
			if (orderedDimIds[i] == dimId)
				return i;
		}

		throw new IllegalArgumentException("getDimIndex("+dimId+"): The specified dimId is not in the dim cache.");
	}

	public Object createKey(Object[] ids) {
		return new HspMultipartKey(ids);
	}
}
