/*
 * Wraps one HspAnnotation made in the constructor, and the setters write the title and contents
 * straight into it.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.sql.HspAnnotation;

/**
 *  Place holder class for "<annotation>" XML element.
 *
 */
public class XMLPUAnnotation 
{
	HspAnnotation annotation;
	
	public XMLPUAnnotation()
	{
		annotation = new HspAnnotation();
	}

	/**
	 * Returns the same wrapped object each time, so later setter calls still change what a caller
	 * already holds.
	 */
	public HspAnnotation getHspAnnotation() { return annotation; }
	
	public void setTitle (String title) 
	{
		annotation.setTitle(title);
	}

	public void setContent (String content)
	{
		annotation.setContents(content);
	}

}
