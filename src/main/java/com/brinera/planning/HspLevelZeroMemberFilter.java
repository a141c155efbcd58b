/*
 * Accepts only level-zero members: as a Filter, matches returns true exactly when an HspMember's
 * level is 0.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

public class HspLevelZeroMemberFilter implements Filter {
  public boolean matches(Object object) {
    if (object instanceof HspMember) {
      return ((HspMember)object).getLevel() == 0;
    }
    // Any other type, including null, is rejected with an exception instead of being treated as a
    // non-match; the message names the class, or shows null.
    throw new IllegalArgumentException("Object must be of type HspMember: " + (object == null ? null : object.getClass()));
  }


}
