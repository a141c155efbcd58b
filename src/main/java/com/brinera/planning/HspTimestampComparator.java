/*
 * Orders Timestamp values with HspUtils.compare, negating the result when built with reverseSort
 * true.
 */
package com.brinera.planning;

import java.sql.Timestamp;

public class HspTimestampComparator implements HspComparator
{
   private final boolean reverseSort;
   
   public
   HspTimestampComparator()
   {
      this(false); // sort in non-reversed order
   }
   
   public
   HspTimestampComparator(boolean reverseSort)
   {
      this.reverseSort = reverseSort;
   }

   public int
   compare(Object  o1,
           Object  o2)
   {
      // Arguments that are not Timestamps throw ClassCastException.
      return compare((Timestamp) o1, (Timestamp) o2);
   }

   public int
   compare(Timestamp  t1,
           Timestamp  t2)
   {
      int result = HspUtils.compare(t1, t2);
      
      // Negation flips the order, so a result of 1 becomes -1 for a descending sort.
      return (reverseSort ? -result : result);
   }
}
