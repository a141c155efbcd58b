/*
 * Accepts form members whose layout type equals the axis given at construction; any other object,
 * including null, is rejected.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;

public class HspFormMemberAxisFilter implements Filter {
    private final int axis;
    public HspFormMemberAxisFilter(int axis) {
        this.axis = axis;
    }

    public boolean matches(Object object) {
        if (object instanceof HspFormMember)
        {
            HspFormMember member = (HspFormMember) object;
            return axis == member.getLayoutType();
        }
        return false;
    }
}
