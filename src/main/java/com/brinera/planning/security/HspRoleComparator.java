package com.brinera.planning.security;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders role ids by priority level, so a higher priority compares greater. An ascending sort
 * gives view user, planner, interactive, admin. For example, compare(0, 4) compares 3 with 0 and
 * is positive.
 */
public class HspRoleComparator implements Comparator
{	
	private static final int PRIORITY_LEVEL_OWNER = 4;
	private static final int PRIORITY_LEVEL_ADMIN = 3;
	private static final int PRIORITY_LEVEL_INTERACTIVE = 2;
	private static final int PRIORITY_LEVEL_PLANNER = 1;
	private static final int PRIORITY_LEVEL_VIEW_USER = 0;
	/**
	 * Filled once by the static block and only read afterwards.
	 */
	private static HashMap priorityMap = new HashMap();
	
	// role id -> priority level
	static
	{
		priorityMap.put(new Integer(0),new Integer(PRIORITY_LEVEL_ADMIN));
		priorityMap.put(new Integer(2),new Integer(PRIORITY_LEVEL_INTERACTIVE)); 
		priorityMap.put(new Integer(1),new Integer(PRIORITY_LEVEL_PLANNER)); 
		priorityMap.put(new Integer(4),new Integer(PRIORITY_LEVEL_VIEW_USER)); 
	}
	
    /**
    * Compares its two arguments for order.  Returns a negative integer,
    * zero, or a positive integer as the first argument is less than, equal
    * to, or greater than the second.<p>
    *
    * In the foregoing description, the notation
    * <tt>sgn(</tt><i>expression</i><tt>)</tt> designates the mathematical
    * <i>signum</i> function, which is defined to return one of <tt>-1</tt>,
    * <tt>0</tt>, or <tt>1</tt> according to whether the value of
    * <i>expression</i> is negative, zero or positive.<p>
    *
    * The implementor must ensure that <tt>sgn(compare(x, y)) ==
    * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.  (This
    * implies that <tt>compare(x, y)</tt> must throw an exception if and only
    * if <tt>compare(y, x)</tt> throws an exception.)<p>
    *
    * The implementor must also ensure that the relation is transitive:
    * <tt>((compare(x, y)&gt;0) &amp;&amp; (compare(y, z)&gt;0))</tt> implies
    * <tt>compare(x, z)&gt;0</tt>.<p>
    *
    * Finally, the implementor must ensure that <tt>compare(x, y)==0</tt>
    * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
    * <tt>z</tt>.<p>
    *
    * It is generally the case, but <i>not</i> strictly required that
    * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
    * any comparator that violates this condition should clearly indicate
    * this fact.  The recommended language is "Note: this comparator
    * imposes orderings that are inconsistent with equals."<p>
    *
    * @param o1 the first object to be compared.
    * @param o2 the second object to be compared.
    * @return a negative integer, zero, or a positive integer as the
    *         first argument is less than, equal to, or greater than the
    *         second.
	* @throws ClassCastException if the arguments' types prevent them from
    *                            being compared by this comparator.
    *
    */
	public int compare(Object o1, Object o2)
	{
		// Both arguments must be Integer. Anything else throws ClassCastException.
		return compare((Integer)o1, (Integer)o2);
	}

	public int compare(Integer o1, Integer o2)
	{
		// An id with no entry, such as 3, or a null argument yields null here, and compareTo then
		// throws NullPointerException.
		Integer role1 = (Integer)priorityMap.get(o1);
		Integer role2 = (Integer)priorityMap.get(o2);
		return role1.compareTo(role2);
	}
}
