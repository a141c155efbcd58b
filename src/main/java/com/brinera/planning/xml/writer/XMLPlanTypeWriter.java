/*
 * Writes the outer frame of a dimension XML document through static XMLFormat helpers.
 * addRootMember starts the document and opens a Dimension element. open and close wrap one Member
 * element per plan type, and closeDim ends the Dimension. Callers must call them in that order so
 * the elements nest correctly.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.PrintWriter;
import java.util.Properties;

public class XMLPlanTypeWriter {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	/**
	 * add Root Member' XML elements for the dim
	 * @param out
	 * @param sdimName
	 */
	
	public static void addRootMember(PrintWriter out, String sdimName) {
		// An empty name is rejected before anything is written to out.
		if(sdimName.length() == 0) {
			logger.finer("XMLMemberWriter:addRootMember Dimension properties are not set");
			throw new IllegalArgumentException("XMLMemberWriter:addRootMember Dimension properties are not set");
		}
		// Any failure while writing the header is logged at finer level and not rethrown, so the
		// caller continues without knowing.
		try {
			XMLFormat.openXML(out);
			Properties pr = new Properties();			
			pr.put("name", sdimName);
			// The dimensionName attribute is fixed to "View" whatever sdimName is.
			pr.put("dimensionName", "View");
			XMLFormat.addXMLelmntWithProp(out, "Dimension", pr, null, false);
		} catch (Throwable e) {
			logger.finer(e);
		}
	}
	
	public static void open(PrintWriter out,String PlanType) {
		Properties pr = new Properties();
		pr.put("name", PlanType);
		XMLFormat.addXMLelmntWithProp(out, "Member", pr, null, false);
	}
	
	public static void close(PrintWriter out)
	{
		XMLFormat.closeXMLelement(out, "Member");
	}
	
	public static void closeDim(PrintWriter out)
	{
		XMLFormat.closeXMLelement(out, "Dimension");
	}

}
