/*
 * Links a variable to a form at a position, and each setter calls verifyNotReadOnly before
 * writing. The position also serves as the cache id.
 */
package com.brinera.planning.sql;

public class HspFormVariable extends ReadOnlyCachedObject
{
	public HspFormVariable()
	{
	}

	public void setFormId(int formId)
	{
		verifyNotReadOnly();
		this.formId = formId;
	}

	public int getFormId()
	{
		return formId;
	}

	public int getVariableId()
	{
		return variableId;
	}

	public void setVariableId(int varId)
	{
		verifyNotReadOnly();
		this.variableId = varId;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int newPosition)
	{
		verifyNotReadOnly();
		this.position = newPosition;
	}

	/**
	 * Returns formId, grouping entries by form.
	 */
	public int getSignificantVal()
	{
		return formId;
	}

	public String toString()
	{
		return getName();
	}

	public void setIdForCache(int id)
	{
		verifyNotReadOnly();
		// Writes position, so setIdForCache(2) makes getPosition return 2.
		this.position = id;
	}

	public int getIdForCache()
	{
		return position;
	}

	public String getName()
	{
		return null;
	}

	public int getParentId()
	{
		return -1;
	}

	public int position = -1;

	public int formId = -1;

	public int variableId = -1;
}
