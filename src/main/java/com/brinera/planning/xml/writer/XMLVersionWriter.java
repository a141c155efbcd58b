package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspVersion;

import java.io.PrintWriter;

/**
 * This module wraps the export of the XML file for the version member.
 */
public class XMLVersionWriter extends XMLMember implements XMLMemberWriter {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	/**
	 * Instances come only from this factory, because the constructor is protected.
	 */
	public static XMLVersionWriter CreateInstance() {
		return new XMLVersionWriter();
	}

	@Override
	public void openModel() {
		// intentionally empty
	}

	/**
	 * protected constructor, use CreateInstance
	 */
	protected XMLVersionWriter() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.xml.writer.XMLMember#addMember(com.brinera .planning.HyperionPlanningBean, java.io.PrintWriter, com.brinera.planning.sql.HspMember)
	 */
	@Override
	public void addMember(final HyperionPlanningBean planning, final PrintWriter out, final HspMember member) {
		// A null member is logged and rejected before anything is written to the stream.
		if (member == null) {
			logger.finer("XMLVersionWriter:addMember member is null");
			throw new IllegalArgumentException();
		}
		// An unknown version type or a member that is not an HspVersion is rejected before
		// anything is written. Any other failure below is logged at finer level and not rethrown.
		// Whatever open has already written stays in the output.
		final HspVersion version = (HspVersion) member;
		final String sVersionType = getVersionType(version);
		try {
			open(out, member, false, true);
			AddMemberProperties(planning, out, member);

			// The process management flag uses the Y/N form.
			final String sEnabledForPM = (version.enabledForPm ? "Y" : "N");
			XMLFormat.addXMLelement(out, "VersionType", sVersionType);
			XMLFormat.addXMLelement(out, "EnableProcessManagement", sEnabledForPM);
		} catch (final Throwable e) {
			logger.finer("Failed to process version member", e);
		}
	}

	/**
	 * Maps 2 to "Target" and 1 to "BottomUp". Any other value throws IllegalStateException.
	 */
	protected String getVersionType(final HspVersion version) {
		final int nVersionType = version.getVersionType();
		if (nVersionType == 2) {
			return "Target";
		} else if (nVersionType == 1) {
			return "BottomUp";
		} else {
			logger.finer("Unknown Version Type for the Vesion Member {0}", version.getMemberName());
			throw new IllegalStateException("Unknown Version Type for the Vesion Member " + version.getMemberName());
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
			logger.finer("XMLVersionWriter:addRootMember member is null");
			throw new IllegalArgumentException();
		}
		// "Version" is the element name used for the root member.
		addRootMember(planning, out, "Version", member);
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
