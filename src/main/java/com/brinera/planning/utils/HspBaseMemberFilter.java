/*
 * Filter that accepts only members that are not shared; the Object overload raises
 * IllegalArgumentException for any non-HspMember, including null.
 */
package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspMember;

public class HspBaseMemberFilter implements Filter
{
	public boolean matches(Object object)
	{
		if (object instanceof HspMember)
		{
			return matches((HspMember)object);
		}
		throw new IllegalArgumentException("Object must be of type HspMember: " + (object == null ? null : object.getClass()));
	}

	/**
	 * @see com.brinera.planning.Filter#matches(java.lang.Object)
	 */
	public boolean matches(HspMember member)
	{
		if (member == null)
		{
			throw new IllegalArgumentException("Invalid member: null.");
		}
		return !member.isSharedMember();
	}
}
