package com.brinera.planning.datavalidation;

import com.brinera.planning.olap.FilterRegionIterator;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.RegionIterator;

import java.util.Collection;

/**
 * Wraps another iterator and lets a rule restyle or record a cell only when its priority beats the
 * style already on the cell.
 */
public class HspDVPriorityBasedFormGridRegionIterator extends FilterRegionIterator {

	public HspDVPriorityBasedFormGridRegionIterator(RegionIterator chainedIterator) {
		super(chainedIterator);
	}

	public HspFormCell next() {
		// Clears the style from any earlier pass so that it cannot outrank the rules of this pass.
		// A tooltip is kept when the cell is in error.
		HspFormCell nextCell = regionIterator.next();
		if(nextCell != null) {
			/*reset cell error state and clear tooltip if cell error does not have a special tooltip*/
			nextCell.setBgColor(null);
			nextCell.setValid(true);
			if(!nextCell.isError()) {
				nextCell.setTooltip(null);
			}
		}
		return nextCell;
	}

	public void setCellStyle(Integer formulaPattern, boolean isVal, String message, int bJobId, int displayMessageOptions) {
		int currPriority = getPriority(regionIterator.getCurrentCell());
		int newPriority = getPriority(formulaPattern, !isVal, message);
		// A cell at the highest priority (5) is never changed again.
		if(currPriority < getHighestPriority()) {
			// A priority of -1 means the rule adds nothing. An equal priority keeps the rule
			// already applied.
			if(newPriority != -1 && newPriority > currPriority) {
				regionIterator.setCellStyle(formulaPattern, isVal, message, bJobId, displayMessageOptions);
			}
		}
	}

	public HspDVResultRecord createResultRecord(Integer formulaPattern, String message, int dvIndex, int bJobId, int dvFormId,
			boolean isVal, String ownerMessage, String nextOwnerMessage, int dvFormRegionId) {
		HspDVResultRecord dvRec = null;
		int currPriority = getPriority(regionIterator.getCurrentCell());
		// The new rule is always ranked as invalid here, whatever isVal is.
		int newPriority = getPriority(formulaPattern, true, message);
		/*for all cells in current region that were validated by a rule with higher priority,only record the rule with highest priority*/
		/*a rule with incorrect data has higher priority than a rule with correct data*/
		/*a rule with incorrect data and color has higher priority than a rule with incorrect data only*/
		/*a rule with incorrect data and color has higher priority than a rule with incorrect data and message*/
		if(currPriority < getHighestPriority()) {
			if(newPriority != -1 && newPriority > currPriority) {
				dvRec = regionIterator.createResultRecord(formulaPattern, message, dvIndex,
						bJobId, dvFormId, isVal, ownerMessage, nextOwnerMessage, dvFormRegionId);
			}
		}
		// Returns null when the rule is outranked; addIfNotNull then skips it.
		return dvRec;
	}

	public Object addIfNotNull(Collection collection, Object obj) {
		if(obj != null && collection != null) {
			collection.add(obj);
		}
		return obj;
	}
	
	public Object addIfNotNull(HspDVResultBuilder collection, HspDVResultRecord obj) {
		if(obj != null && collection != null) {
			collection.addRecord(obj);
		}
		return obj;
	}

	/**
	 * Return priority of currently applied rule
	 */
	public int getPriority(HspFormCell currentCell) {
		return getPriority(currentCell.getBgColor(), !currentCell.isValid(), currentCell.getTooltip());
	}
	private int getHighestPriority() {
		return HIGEST_PRIORITY;
	}

	/**
	 * An empty tooltip counts as none. For example, invalid with color and tooltip gives 5, valid
	 * with color gives 1, and valid with neither gives -1.
	 */
	public int getPriority(Integer bgColor, boolean isInvalid, String tooltip) {
		int priority = -1;
		if(isInvalid) {
			if(bgColor != null && tooltip != null && tooltip.length() > 0) {
				priority = INVALID_AND_COLOR_AND_TOOLTIP_PRIORITY;
			} else if(tooltip != null && tooltip.length() > 0) {
				priority = INVALID_AND_TOOLTIP_PRIORITY;
			} else if(bgColor != null) {
				priority = INVALID_AND_COLOR_PRIORITY;
			} else {
				priority = INVALID_PRIORITY;
			}
		} else {
			if(bgColor != null || (tooltip != null && tooltip.length() > 0)) {
				priority = COLOR_OR_TOOLTIP_OR_BOTH_PRIORITY;
			}
		}
		return priority;
	}

	public static int COLOR_OR_TOOLTIP_OR_BOTH_PRIORITY = 1;
	public static int INVALID_PRIORITY = 2;
	public static int INVALID_AND_TOOLTIP_PRIORITY = 3;
	public static int INVALID_AND_COLOR_PRIORITY = 4;
	public static int INVALID_AND_COLOR_AND_TOOLTIP_PRIORITY = 5;
	public static int HIGEST_PRIORITY = HspDVPriorityBasedFormGridRegionIterator.INVALID_AND_COLOR_AND_TOOLTIP_PRIORITY;

}
