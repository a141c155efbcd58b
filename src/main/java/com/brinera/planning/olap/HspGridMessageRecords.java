/*
 * Records which grid cells show which message style, nested as style, then rule id, then a set of
 * row/column keys. Every public `add` and `replace` overload ends in the private `add`. The
 * defaults are null parameters, null colour, valid true, and -1 for row, column and rule id on
 * grid-wide messages. `replace` first takes the cell out of the old style's entries.
 * `clearNonGlobal` keeps only rule id -1.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class HspGridMessageRecords {

	private Map<HspCellStyle, Map<Integer, Set<HspDualIntKey>>> messageMap = new HashMap<HspCellStyle, Map<Integer, Set<HspDualIntKey>>>();

	/**
	 * Returns the live nested map, not a copy.
	 */
	public Map<HspCellStyle, Map<Integer, Set<HspDualIntKey>>> getMessageMap() {
		return messageMap;
	}

	public void add(String message, Properties messageParams, Integer bgColor, boolean isValid, int rowIndex, int colIndex, int ruleId) {
		add(new HspCellStyle(message, messageParams, bgColor, isValid), rowIndex, colIndex, ruleId, 1, null);
	}

	public void replace(String message, Properties messageParams, Integer bgColor, boolean isValid, int rowIndex, int colIndex, int ruleId,
			int displayMessageOptions, HspCellStyle oldStyle) {
		replace(new HspCellStyle(message, messageParams, bgColor, isValid), rowIndex, colIndex, ruleId, displayMessageOptions, oldStyle);
	}

	public void add(String message, Properties messageParams, int rowIndex, int colIndex, int ruleId) {
		add(message, messageParams, null, true, rowIndex, colIndex, ruleId);
	}

	public void add(String message) {
		add(message, -1, -1, -1);
	}

	public void add(String message, Properties messageParams) {
		add(message, messageParams, -1, -1, -1);
	}

	public void add(String message, Integer bgColor, boolean isValid, int rowIndex, int colIndex, int ruleId) {
		add(message, null, bgColor, isValid, rowIndex, colIndex, ruleId);
	}

	public void add(String message, int rowIndex, int colIndex, int ruleId) {
		add(message, null, true, rowIndex, colIndex, ruleId);
	}

	public void replace(HspCellStyle style, int rowIndex, int colIndex, int ruleId, int displayMessageOptions,
			HspCellStyle oldStyle) {
		add(style, rowIndex, colIndex, ruleId, displayMessageOptions, oldStyle);
	}

	public void add(HspCellStyle style, int rowIndex, int colIndex, int ruleId) {
		add(style, rowIndex, colIndex, ruleId, 1, null);
	}

	/**
	 * Removal under `oldStyle` covers every rule id in it, not only `ruleId`. Rule sets and style
	 * entries emptied by that removal are pruned.
	 */
	private void add(HspCellStyle style, int rowIndex, int colIndex, int ruleId, int displayMessageOptions,
			HspCellStyle oldStyle) {
		HspDualIntKey indexKey = new HspDualIntKey(rowIndex, colIndex);
		// First check to see if there's an entry with the same rowIndex
		// and colIndex and remove it
		if (oldStyle != null) {
			Map<Integer, Set<HspDualIntKey>> ruleIdMap = messageMap.get(oldStyle);
			if (ruleIdMap != null) {
				Iterator<Integer> ruleIdItr = ruleIdMap.keySet().iterator();
				while (ruleIdItr.hasNext()) {
					Integer ruleIdInMap = ruleIdItr.next();
					Set<HspDualIntKey> cellList = ruleIdMap.get(ruleIdInMap);
					if (cellList != null) {
						cellList.remove(indexKey);
						if (cellList.size() == 0) {
							ruleIdItr.remove();
							if (ruleIdMap.size() == 0) {
								messageMap.remove(oldStyle);
							}
						}
					}
				}
			}
		}

		// The plain `add` overloads pass 1 for the options, so they always record the cell;
		// `replace` can pass a value that only removes the old entry.
		if (!HspUtils.getBit(displayMessageOptions, 0)) {
			// This means that the style needs to be applied but the message should not appear on the grid.
			return;
		}
		Map<Integer, Set<HspDualIntKey>> ruleMap = messageMap.get(style);
		if (ruleMap == null) {
			ruleMap = new HashMap<Integer, Set<HspDualIntKey>>();
		}
		Set<HspDualIntKey> cellList = ruleMap.get(ruleId);
		if (cellList == null) {
			cellList = new HashSet<HspDualIntKey>();
		}
		cellList.add(indexKey);
		// Both puts are needed because `ruleMap` and `cellList` may have just been created and not
		// yet stored.
		ruleMap.put(ruleId, cellList);
		messageMap.put(style, ruleMap);
	}

	public void clear() {
		messageMap.clear();
	}

	public void clearNonGlobal() {
		if (messageMap.size() > 0) {
			Iterator<HspCellStyle> msgItr = messageMap.keySet().iterator();
			while (msgItr.hasNext()) {
				HspCellStyle key = msgItr.next();
				Map<Integer, Set<HspDualIntKey>> ruleIdMap = messageMap.get(key);
				Iterator<Integer> ruleIdItr = ruleIdMap.keySet().iterator();
				while (ruleIdItr.hasNext()) {
					Integer ruleIdInMap = ruleIdItr.next();
					// Rule id -1 marks global messages, the ones the overloads without a cell
					// position record; only those survive.
					if (ruleIdInMap.intValue() != -1) {
						// Remove all non-global messages
						Set<HspDualIntKey> cellList = ruleIdMap.get(ruleIdInMap);
						if (cellList != null) {
							cellList.clear();
							ruleIdItr.remove();
							if (ruleIdMap.size() == 0) {
								msgItr.remove();
							}
						}
					}
				}
			}
		}

	}

}
