/*
 * Narrows the write hook so subclasses implement writeArtifact, which write(Object) reaches
 * through the final writeObject after opening the XML and before flushing the writer.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;

import java.io.PrintWriter;

public abstract class HspLCMXMLWriter extends HspAbstractXMLWriter
{
	public HspLCMXMLWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
	{
		super(planning, out, closeWriterAfterWrite);
	}

	@Override
	protected final void writeObject(Object obj) throws Exception
	{		
		writeArtifact(obj);
	}

	protected abstract void writeArtifact(Object obj) throws Exception;
}
