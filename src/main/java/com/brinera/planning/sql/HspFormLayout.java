/*
 * Plain holder for one form layout entry: form, layout type, dimension, style and a float ordinal.
 * Unlike the cached records nearby it has no base class and no read-only check, and unset fields
 * are 0.
 */
package com.brinera.planning.sql;

public class HspFormLayout
{
	public int getFormId()
	{
		return formId;
	}

	public int getLayoutType()
	{
		return layoutType;
	}

	public float getOrdinal()
	{
		return ordinal;
	}

	public int getDimId()
	{
		return dimId;
	}

	public int getStyle()
	{
		return style;
	}

	public void setFormId(int tFormId)
	{
		formId = tFormId;
	}

	public void setLayoutType(int tLayoutType)
	{
		layoutType = tLayoutType;
	}

	public void setOrdinal(float tOrdinal)
	{
		ordinal = tOrdinal;
	}

	public void setDimId(int tDimId)
	{
		dimId = tDimId;
	}

	public void setStyle(int tStyle)
	{
		style = tStyle;
	}

	public int formId;

	public int layoutType;

	public float ordinal;

	public int dimId;

	public int style;
}
