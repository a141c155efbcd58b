package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;

import java.io.PrintWriter;

/**
 * An abstract xml writer
 */

public abstract class HspAbstractXMLWriter extends XMLWriter
{

	protected HyperionPlanningBean planning;
	protected PrintWriter out;
	private boolean closeWriterAfterWrite;

	public HspAbstractXMLWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
	{
		this.planning = planning;
		this.out = out;
		this.closeWriterAfterWrite = closeWriterAfterWrite;
	}

	public final void write() throws Exception
	{
		write(null);
	}

	/**
	 * This is a general write for lcm
	 * @param obj can be anything, it could be simply a null object
	 * @throws Exception
	 */
	public final void write(Object obj) throws Exception
	{
		try
		{
			openXML(out);
			writeObject(obj);
		}
		finally
		{
			// The writer is always flushed, but closed only when the constructor flag gave this object
			// ownership of it, so a caller sharing one PrintWriter keeps it open.
			out.flush();
			if (closeWriterAfterWrite)
			{
				out.close();
			}
		}
	}

	protected abstract void writeObject(Object obj) throws Exception;

}
