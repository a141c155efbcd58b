package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspTask;

/**
 * A simple filter class used to filter tasks based on their fuse access property.
 */
public class HspTasksFuseAccessFilter implements Filter {
   public boolean matches(Object object) {
      // Only tasks can match, and a null fuse access value counts as no match.
      if (object instanceof HspTask) {
         Boolean fuseAccess = ((HspTask)object).isFuseAccess();
         return (fuseAccess != null && fuseAccess) ? true : false;
      }
      return false;
   }
}
