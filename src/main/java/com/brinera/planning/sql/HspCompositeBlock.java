/*
 * Describes one resource placed in a form pane: form and pane ids, position, resource type, id,
 * name and label, chart display settings and a form type code. The position doubles as the cache
 * id, formId is the significant value, and getName reads the resource string.
 */
package com.brinera.planning.sql;

public class HspCompositeBlock
		extends ReadOnlyCachedObject
{
	public HspCompositeBlock( int resourceId, String resourceName, int position )
	{
		this.resourceId = resourceId;
		resourceString = resourceName;
		this.position = position;
	}

	public HspCompositeBlock( int resourceId, int position )
	{
		this.resourceId = resourceId;
		this.position = position;
	}

	public HspCompositeBlock()
	{
	}

	public int getFormId()
	{
		return formId;
	}

	public void setFormId( int formId )
	{
		this.formId = formId;
	}

	public int getPaneId()
	{
		return paneId;
	}

	public void setPaneId( int paneId )
	{
		this.paneId = paneId;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition( int newPosition )
	{
		// Position, resource type, resource id, resource string and the cache id setter call
		// verifyNotReadOnly before writing; the label, display, chart, form and pane setters do
		// not.
		verifyNotReadOnly();
		position = newPosition;
	}

	public int getResourceType()
	{
		return resourceType;
	}

	public void setResourceType( int resourceType )
	{
		verifyNotReadOnly();
		this.resourceType = resourceType;
	}

	public int getResourceId()
	{
		return resourceId;
	}

	public void setResourceId( int resourceId )
	{
		verifyNotReadOnly();
		this.resourceId = resourceId;
	}

	public String getResourceString()
	{
		return resourceString;
	}

	public void setResourceString( String resourceString )
	{
		verifyNotReadOnly();
		this.resourceString = resourceString;
	}

	public String getResourceLabel()
	{
		return resourceLabel;
	}

	public void setResourceLabel( String newLabel )
	{
		resourceLabel = newLabel;
	}

	@Override
	public int getSignificantVal()
	{
		return formId;
	}

	@Override
	public String toString()
	{
		// Each field goes on its own line behind a fixed indent.
		StringBuffer sb = new StringBuffer();
		sb.append( "            Component Block formId: " + formId + "\n" );
		sb.append( "            paneId: " + paneId + "\n" );
		sb.append( "            position: " + position + "\n" );
		sb.append( "            resourceType: " + resourceType + "\n" );
		sb.append( "            resourceId: " + resourceId + "\n" );
		sb.append( "            resourceString: " + resourceString + "\n" );
		sb.append( "            resourceLabel: " + resourceLabel + "\n" );
		return sb.toString();
	}

	@Override
	public void setIdForCache( int id )
	{
		verifyNotReadOnly();
		// The cache id is the position, so this writes the same field as setPosition.
		position = id;
	}

	@Override
	public int getIdForCache()
	{
		return position;
	}

	@Override
	public int getParentId()
	{
		return -1;
	}

	@Override
	public String getName()
	{
		return resourceString;
	}

	/**
	 * Writes the same field that getName and getResourceString read.
	 */
	public void setName( String name )
	{
		resourceString = name;
	}

	/**
	 * Two blocks match on resourceId alone, whatever their position, pane or form; a null argument
	 * never matches.
	 */
	public boolean compare( HspCompositeBlock compareTo )
	{
		if ( compareTo == null )
		{
			return false;
		}
		return resourceId == compareTo.resourceId;
	}

	public boolean isMasterForm()
	{
		// Form type 1 is master, 2 is detail and 0 is non-detail; any other code passes none of
		// the three tests.
		return formType == 1;
	}

	public boolean isDetailForm()
	{
		return formType == 2;
	}

	public boolean isNonDetailForm()
	{
		return formType == 0;
	}

	public void setDisplayType( int displayType )
	{
		this.displayType = displayType;
	}

	public int getDisplayType()
	{
		return displayType;
	}

	public void setChartType( int chartType )
	{
		this.chartType = chartType;
	}

	public int getChartType()
	{
		return chartType;
	}

	public void setLegendLocation( int legendLocation )
	{
		this.legendLocation = legendLocation;
	}

	public int getLegendLocation()
	{
		return legendLocation;
	}

	public void setLabelLocation( int labelLocation )
	{
		this.labelLocation = labelLocation;
	}

	public int getLabelLocation()
	{
		return labelLocation;
	}

	public void setFormType( int formType )
	{
		this.formType = formType;
	}

	public int getFormType()
	{
		return formType;
	}

	/**
	 * Ids and position default to -1 and the display type to 1; the two-argument constructor
	 * leaves the resource string null.
	 */
	public int formId = -1;
	public int paneId = -1;
	public int position = -1;
	public int resourceType = -1;
	public int resourceId = -1;
	public String resourceString = null;
	public String resourceLabel = null;
	public int displayType = 1;
	public int chartType = 0;
	public int legendLocation = 0;
	public int labelLocation = 0;
	public int formType = 0;
}
