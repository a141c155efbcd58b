package com.brinera.planning;

import com.brinera.planning.sql.HspEnumeration;

/**
 * Class HspEnumerationEntryComparator
 * Used to sort HspEnumeration.Entry objects by entry id, name or label. Checks for a null entry
 * first and sends the null entry to the top of the list.
 * 
 */
public class HspEnumerationEntryComparator implements HspComparator {
	/**
	 * Orders by entry id and has no messages, so it cannot order by label.
	 */
	public HspEnumerationEntryComparator() {}// end HspEnumerationEntryComparator()

	public HspEnumerationEntryComparator(int orderByField) {
		this(orderByField, null);
	}// end HspEnumerationEntryComparator(int)

	/**
	 * Orders by entry id; the messages are kept but unused for that order.
	 */
	public HspEnumerationEntryComparator(HspBaseMsgs hspMsgs) {
		this.hspMsgs = hspMsgs;
	}// end HspEnumerationEntryComparator(HspBaseMsgs)

	public HspEnumerationEntryComparator(int orderByField, HspBaseMsgs hspMsgs) {
		// 0 = entry id, 1 = name, 2 = label
		switch(orderByField) {
			case HspConstants.ENUM_ORDER_BY_ENTRY_ID :
			case HspConstants.ENUM_ORDER_BY_ENTRY_NAME :
			case HspConstants.ENUM_ORDER_BY_ENTRY_LABEL :
				comparatorField = orderByField;
				this.hspMsgs = hspMsgs;
				break;
			default :
				throw new IllegalArgumentException("Invalid enumeration field id: " + orderByField);
		}// end switch(orderByField)...
	}// end HspEnumerationEntryComparator(int, HspBaseMsgs)

	public int compare(HspEnumeration.Entry e1, HspEnumeration.Entry e2) {
		int returnValue = 0;
		// Null entries sort first, unlike HspEnumNameComparator, which puts them last.
		if (e1 == e2){
			returnValue = 0;
		}else if (e1 == null){
			returnValue = -1;
		}else if (e2 == null){
			returnValue = 1;
		}else{
			if (comparatorField == 0) {
				// Ascending by id; the result is the difference itself, not just its sign.
				return e1.getEntryId() - e2.getEntryId();
			} else if (comparatorField == 1) {
				returnValue = HspUtils.compareIgnoreCase(e1.getName(), e2.getName());
			} else if (comparatorField == 2) {

				if (hspMsgs == null) {
					throw new IllegalStateException(
							"HspMsgs must be set before comparing enumeration entries by their label.");
				}// end if hspMsgs == null...

				// Labels are resolved through the messages before comparing, so the order follows
				// the resolved text rather than the raw keys.
				String name1 = hspMsgs.getResource(e1.getLabel(), true);
				String name2 = hspMsgs.getResource(e2.getLabel(), true);
				returnValue = HspUtils.compareIgnoreCase(name1, name2);
			}
		}// end if e1 == null...
		return returnValue;
	}// end compare(HspEnumeration.Entry, HspEnumeration.Entry)

	/**
	 * @see java.util.Comparator#compare(Object o1, Object o2)
	 */
	public int compare(Object o1, Object o2) {
		int comparison = compare((HspEnumeration.Entry) o1, (HspEnumeration.Entry) o2);
		return comparison;
	}// end compare(Object, Object)

	// field to order by: 0 = entry id, 1 = name, 2 = label
	private int comparatorField = 0;

	private HspBaseMsgs hspMsgs = null;

}// end class HspEnumerationEntryComparator
