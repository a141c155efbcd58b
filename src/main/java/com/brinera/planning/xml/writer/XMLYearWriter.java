/*
 * Writes the Year dimension's members as XML through the XMLMemberWriter calls, delegating to the
 * XMLMember base. addRootMember writes the root under the tag "Year", and addMember writes a
 * member's common properties. closeMember and closeModel end a member and the dimension. It adds
 * no elements of its own, and instances come only from CreateInstance because the constructor is
 * protected.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;

/**
 * This module wraps the export of the XML file for the Year member.
 */
public class XMLYearWriter extends XMLMember implements XMLMemberWriter {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public static XMLYearWriter CreateInstance() {
		return new XMLYearWriter();
	}

	@Override
	public void openModel() {
		// intentionally empty
	}

	/**
	 * protected constructor, use CreateInstance
	 */
	protected XMLYearWriter() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.xml.writer.XMLMember#addMember(com.brinera .planning.HyperionPlanningBean, java.io.PrintWriter, com.brinera.planning.sql.HspMember)
	 */
	@Override
	public void addMember(final HyperionPlanningBean planning, final PrintWriter out, final HspMember member) {
		// A null member throws IllegalArgumentException outside the try, so it reaches the caller.
		// Failures while writing are logged at finer level and swallowed, leaving any partial
		// output in place.
		if (member == null) {
			logger.finer("XMLYearWriter:addMember member is null");
			throw new IllegalArgumentException();
		}
		try {
			open(out, member, false, true);
			AddMemberProperties(planning, out, member);
		} catch (final Throwable e) {
			logger.finer(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.xml.writer.XMLMember#addRootMember(com.brinera .planning.HyperionPlanningBean, java.io.PrintWriter, com.brinera.planning.sql.HspMember)
	 */
	@Override
	public void addRootMember(final HyperionPlanningBean planning, final PrintWriter out, final HspMember member) {
		if (member == null) {
			logger.finer("XMLYearWriter:addRootMember member is null");
			throw new IllegalArgumentException();
		}
		addRootMember(planning, out, "Year", member);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.xml.writer.XMLMember#closeMember(java.io.PrintWriter)
	 */
	@Override
	public void closeMember(final PrintWriter out) {
		close(out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.xml.writer.XMLMember#closeModel(java.io.PrintWriter)
	 */
	@Override
	public void closeModel(final PrintWriter out) {
		closeDim(out);
	}
}
