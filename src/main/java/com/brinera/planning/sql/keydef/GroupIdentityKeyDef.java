package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspGroup;

/**
 * Keys groups by their SID. The shared instance and the no-arg constructor build case-insensitive
 * keys.
 */
public class GroupIdentityKeyDef extends AbstractCachedObjectKeyDef {

	public static final GroupIdentityKeyDef GROUP_IDENTITY_KEY = new GroupIdentityKeyDef();
	private final boolean caseSensitive;


	public GroupIdentityKeyDef() 
	{
		this(false);
	}
	public GroupIdentityKeyDef(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}
	
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspGroup))
		{
			HspGroup group = (HspGroup)object;
			// This goes through createKeyFromIdentity so stored keys and lookup keys are
			// normalised the same way. A null SID gives a null key.
			result = createKeyFromIdentity(group.getSid());
		}
		return result;
	}

	/**
	 * Create a key value given a group identity; the identity is lowercased
	 * unless this key def is case sensitive.
	 * 
	 * @param identity
	 * @return the key value
	 */
	public Object createKeyFromIdentity(String identity) {
		if (identity != null && !isCaseSensitive())
		{
			identity = identity.toLowerCase();
		}
		return identity;
	}

}
