package com.brinera.planning;

import com.brinera.planning.sql.HspEnumeration;

/**
 * Class HspEnumNameComparator</br>
 * Used to sort HspEnumeration objects by name.
 * 
 */
public class HspEnumNameComparator implements HspComparator {
	public HspEnumNameComparator() {
		this(false);
	}// end HspEnumNameComparator()

	public HspEnumNameComparator(boolean reverse) {
		reverseSort = reverse;
	}// end HspEnumNameComparator(boolean)

	/**
	 * Null entries and null names sort after non-null ones. Names are compared in lower case.
	 */
	public int compare(HspEnumeration e1, HspEnumeration e2) {
		int returnValue = 0;
		if (e1 == null) {
			returnValue = (e2 == null) ? 0 : 1;
		} else if (e2 == null) {
			returnValue = -1;
		} else {
			String name1 = e1.getName();
			if (name1 == null){
				return (e2.getName() == null) ? 0 : 1;
			}else {
				name1 = name1.toLowerCase();
			}
			
			String name2 = e2.getName();
			if (name2 == null){
				return -1;
			}else {
				name2 = name2.toLowerCase();
			}
			returnValue = name1.compareTo(name2);
		}// end if e1 == null...
		return returnValue;
	}// end compare(HspEnumeration, HspEnumeration)

	/**
	 * @see java.util.Comparator#compare(Object o1, Object o2)
	 */
	public int compare(Object o1, Object o2) {
    int comparison = compare((HspEnumeration) o1,(HspEnumeration) o2);
    // Only this overload applies the reverse flag, which also moves nulls to the front. Direct
    // calls to the typed compare are never reversed.
    if(reverseSort){
      comparison=-comparison;
    }
    return comparison;
	}// end compare(Object, Object)

	private boolean reverseSort = false;

}// end class HspEnumNameComparator
