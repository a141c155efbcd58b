/*
 * Holds one action with its name, modifiable flag, propagation target, position and viewing
 * setting, and gives its actionId to the read-only cache as the key.
 */
package com.brinera.planning.sql;

public class HspPMAction extends ReadOnlyCachedObject
{
	public HspPMAction()
	{
	}

	public int getActionId()
	{
		return actionId;
	}

	public String getName()
	{
		return name;
	}

	public boolean isModifiable()
	{
		return modifiable;
	}

	public int getPropagateTo()
	{
		return propagateTo;
	}

	public int getPosition()
	{
		return position;
	}

	public synchronized void setName(String newValue)
	{
		// Each synchronized setter calls verifyNotReadOnly first and only then assigns the field.
		verifyNotReadOnly();
		name = newValue;
	}

	public synchronized void setModifiable(boolean newValue)
	{
		verifyNotReadOnly();
		modifiable = newValue;
	}

	public synchronized void setPropagateTo(int newValue)
	{
		verifyNotReadOnly();
		propagateTo = newValue;
	}

	public synchronized void setPosition(int newValue)
	{
		verifyNotReadOnly();
		position = newValue;
	}

	/**
	 * Cache handling
	 */
	public int getIdForCache()
	{
		// The cache key is actionId, which stays -1 until setIdForCache assigns one.
		return actionId;
	}

	public void setIdForCache(int id)
	{
		actionId = id;
	}

	public int getSecId()
	{
		// Actions report neither a secondary id nor a parent, so both methods return 0.
		return 0;
	}

	public int getParentId()
	{
		return 0;
	}

	public int		actionId	= -1;
	public String	name		= null;
	public boolean	modifiable	= false;
	public int		propagateTo	= 0;
	public int		position	= 0;
	public int		viewableBy	= 2;

	public void setViewableBy(int viewableBy)
	{
		this.viewableBy = viewableBy;
	}

	public int getViewableBy()
	{
		return viewableBy;
	}
}
