package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;

import java.util.Properties;

/**
 * Runtime exception for delete failures; every constructor funnels into the three-argument one.
 */
public class HspDeleteException extends HspRuntimeException
{
	/**
	 * Construct a DeleteException
	 * 
	 * @param resourceKey
	 *            the msg key to associated error msg (can be null)
	 */
	public HspDeleteException(String resourceKey)
	{
		this(resourceKey, null, null);
	}

	/**
	 * Construct a DeleteException
	 * 
	 * @param resourceKey
	 *            the msg key to associated error msg
	 * @param arguments
	 *            the arguments to parameterize message text
	 */
	public HspDeleteException(String resourceKey, Properties arguments)
	{
		this(resourceKey, arguments, null);
	}

	/**
	 * Construct a DeleteException
	 * 
	 * @param resourceKey
	 *            the msg key to associated error msg (can be null)
	 * @param innerException
	 *            inner exception
	 */
	public HspDeleteException(String resourceKey, Throwable innerException)
	{
		this(resourceKey, null, innerException);
	}

	/**
	 * Construct a DeleteException
	 * 
	 * @param resourceKey
	 *            the msg key to associated error msg
	 * @param arguments
	 *            the arguments to parameterize message text
	 * @param innerException
	 *            inner exception (can be null)
	 */
	public HspDeleteException(String resourceKey, Properties arguments, Throwable innerException)
	{
		// Arguments or inner exception not supplied by the shorter constructors arrive here as
		// null.
		super(resourceKey, arguments, innerException);
	}
}
