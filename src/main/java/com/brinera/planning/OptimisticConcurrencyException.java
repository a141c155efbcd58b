/*
 * Checked exception that always carries the MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE key with
 * no message arguments; the only choice is whether to attach a cause.
 */
package com.brinera.planning;

public class OptimisticConcurrencyException extends HspException
{
    private static final String defaultResKey = "MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE";

	
	public OptimisticConcurrencyException()
	{
		super(defaultResKey, null, null);
	}

	public OptimisticConcurrencyException(Throwable innerException)
	{
		super(defaultResKey, null, innerException);
	}
}
