package com.brinera.planning;

import com.brinera.planning.sql.HspUserVariable;

/**
 * Compare sort user variables by name. Names are case-insensitive.
 * 
 */
public class HspUserVariableComparator implements HspComparator {
  /**
   * Constructs a comparator to compare HspUserVariable objects by name.
   */
  public HspUserVariableComparator() {
    this(false);
  }

  /**
   * Constructs a comparator to compare HspUserVariable objects by name in
   * reverse, if reverseSort is true.
   */
  public HspUserVariableComparator(boolean reverse) {
    reverseSort = reverse;
  }

  /**
   * Null variables and null names sort last. Names are lowercased so the comparison ignores case.
   */
  public int compare(HspUserVariable o1, HspUserVariable o2) {
    String name1, name2;

    // handle null cases
    if (o1 == null)
      return 1;

    if (o2 == null)
      return -1;

    name1 = o1.getVariableName();
    if (name1 == null)
      return 1;
    name1 = name1.toLowerCase();

    name2 = o2.getVariableName();
    if (name2 == null)
      return -1;
    name2 = name2.toLowerCase();

    return name1.compareTo(name2);
  }

  /**
   * Arguments that are not HspUserVariable throw ClassCastException. Reversing also moves nulls to
   * the front.
   */
  public int compare(Object o1, Object o2) {
    int comparison = compare((HspUserVariable) o1, (HspUserVariable) o2);

    return (reverseSort ? (-comparison) : comparison);
  }

  private boolean reverseSort = false;
}
