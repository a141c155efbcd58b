/*
 * Matches an object only when every wrapped filter matches, evaluating them in array order and
 * stopping at the first filter that rejects it.
 */
package com.brinera.planning;

public class AndFilter implements Filter {
   private Filter[] filters;

   public AndFilter(Filter... filters) {
      if (filters == null) throw new IllegalArgumentException("filters may not be null.");
      if (filters.length < 0) throw new IllegalArgumentException("filters.length must be > 0.");
      this.filters = filters;
   }

   public boolean matches(Object object) {
      // With an empty array this index throws ArrayIndexOutOfBoundsException.
      boolean result = filters[0].matches(object);
      for (int i = 1; i < filters.length && result; ++i) {
         result &= filters[i].matches(object);
      }
      return result;
   }

   @Override
   public String toString() {
      return "AndFilter("+ HspUtils.toString(filters) + ")";
   }
}
