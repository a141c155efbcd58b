package com.brinera.planning;

/**
 * Thrown when a bad HAL value is given.
 */
public class InvalidHALValueException extends RuntimeException
{
	/**
	 * The value becomes the raw message. There is no resource key lookup or localization.
	 */
	public InvalidHALValueException(String value)
	{
		super(value);
	}
}
