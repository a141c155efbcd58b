package com.brinera.planning.sql.actions;

/**
 * Base for transactions that only support custom operations; add, update,
 * delete and move are not implemented.
 */
public abstract class HspCustomAction extends HspAction
{
	public HspCustomAction()
	{
	}

	/**
	 * Each of these four throws for every input, so subclasses that keep them only work through
	 * custom().
	 */
	public void add(Object in) throws Throwable
	{
		throw new RuntimeException("Not Implemented.");
	}


	public void update(Object in) throws Throwable
	{
		throw new RuntimeException("Not Implemented.");
	}


	public void delete(Object in) throws Throwable
	{
		throw new RuntimeException("Not Implemented.");
	}


	public void move(Object in, Object newParent) throws Throwable
	{
		throw new RuntimeException("Not Implemented.");
	}
}
