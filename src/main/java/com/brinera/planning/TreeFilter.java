package com.brinera.planning;

/**
 * Instances of this interface are used to find tree objects that match criteria.<p>
 */
public interface TreeFilter {

	/***
	 * Returns which parts of the tree object should be removed.
	 * Possible values are:
	 *	REMOVE_NONE = 0;
	 *	REMOVE_OBJECT = 1;
	 *	REMOVE_DESC = 2;
	 *	REMOVE_IDESC = 3;
	 */
	int shouldRemove(Object o);

/**
 * Bit masks for the remove codes: REMOVE_IDESC is 3 = MASK_OBJECT | MASK_DESC, so 3 & 1 and 3 & 2
 * are both nonzero.
 */
public static final int MASK_OBJECT = 1;
public static final int MASK_DESC = 2;
public static final int REMOVE_NONE = 0;
public static final int REMOVE_OBJECT = 1;
public static final int REMOVE_DESC = 2;
public static final int REMOVE_IDESC = 3;

}
