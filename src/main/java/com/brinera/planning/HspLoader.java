/*
 * Contract for a named, typed loader bound to a file name: load performs the load and getResource
 * supplies input as a buffered stream.
 */
package com.brinera.planning;

import java.io.BufferedInputStream;

public interface HspLoader
{
	
	public void load() throws Exception;
	public BufferedInputStream getResource() throws Exception;	
	public void setFileName( String fileName );
	public String getFileName();
	public void setName( String name );
	public String getName();
	public void setType( int type );	
	public int getType();
	
}
