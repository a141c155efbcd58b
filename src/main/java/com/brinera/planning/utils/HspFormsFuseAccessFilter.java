/*
 * Filter that accepts a form if ad hoc use is enabled on it or if its fuse access flag is true.
 */
package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;

/**
 * A simple filter class used to filter forms based on their fuse access property.
 */
public class HspFormsFuseAccessFilter implements Filter {
   public boolean matches(Object object) {
      Boolean fuseAccess = null;
      boolean matchFlag = false;

      if (object instanceof HspForm) {
         HspForm form = (HspForm)object;
         if (form.canUseAdHoc()) {
            return true;
         }
         fuseAccess = form.isFuseAccess();
      } else {
         // Anything that is not an HspForm is cast to HspCompositeForm, which has no ad hoc check.
         fuseAccess = ((HspCompositeForm)object).isFuseAccess();
      }
      // A null flag counts as false.
      matchFlag = (fuseAccess != null && fuseAccess) ? true : false;

      return matchFlag;
   }
}
