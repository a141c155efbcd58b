package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;

import java.io.PrintWriter;

/**
 * Writes Time Period XML to out
 */
public class XMLTimePerWriter extends XMLMember implements XMLMemberWriter {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);

	/**
	 * Creates an instance of XMLTimePerWriter
	 * 
	 * @return
	 */
	public static XMLTimePerWriter CreateInstance() {
		return new XMLTimePerWriter();
	}

	/**
	 * Creates XMLTimePerWriter
	 */
	protected XMLTimePerWriter() {
	}

	/**
	 * Does nothing; no model tag is written for time periods
	 * 
	 */
	@Override
	public void openModel() {
	}

	/**
	 * Allows addition of member properties
	 * 
	 * @param planning
	 * @param out
	 * @param member
	 */
	@Override
	public void addMember(HyperionPlanningBean planning, PrintWriter out,
			HspMember member) {
		// Verify input.
		if (member == null) {
			logger.finer("XMLTimePerWriter:addMember member is null");
			// A null member is rejected before anything is written.
			throw new IllegalArgumentException();
		}
		try {
			// Any failure after this point is logged at finer level and swallowed. The opened
			// member tag may then be left partly written, and closing it is left to closeMember.
			open(out, member, false, true);

			/* common properties */
			AddMemberProperties(planning, out, member);

			/* Time Period specific properties follow */
			HspTimePeriod timeMember = (HspTimePeriod) member;

			XMLFormat.addXMLelement(out, "PeriodType",
					getTimePeriodType(timeMember));
			// DTS is reported as enabled only when the member is a DTS member with a generation
			// above zero. Otherwise the output is "false" with generation "0".
			if (timeMember.isDTSMember() == true
					&& timeMember.getDTSGeneration() > 0) {
				XMLFormat.addXMLelement(out, "DTSEnabled", "true");
				XMLFormat.addXMLelement(out, "DTSGeneration", new Integer(timeMember.getDTSGeneration()).toString());
			} else {
				XMLFormat.addXMLelement(out, "DTSEnabled", "false");
				XMLFormat.addXMLelement(out, "DTSGeneration","0");
			}

		} catch (Throwable e) {
			logger.finer("Failed to process Time Period member ", e,
					new Object[0]);
		}
	}

	/**
	 * Adds root member tag
	 * 
	 * @param planning
	 * @param out
	 * @param member
	 */
	@Override
	public void addRootMember(HyperionPlanningBean planning, PrintWriter out,
			HspMember member) {
		if (member == null) {
			logger.finer("XMLScenarioWriter:addRootMember member is null");
			throw new IllegalArgumentException();
		}
		// The root element for this dimension is named "TimePeriod".
		addRootMember(planning, out, "TimePeriod", member);

	}

	/**
	 * Closes the Time Period member tag
	 * 
	 * @param out
	 */
	@Override
	public void closeMember(PrintWriter out) {
		close(out);
	}

	/**
	 * Closes the Time Period Tag
	 * 
	 * @param out
	 */
	@Override
	public void closeModel(PrintWriter out) {
		closeDim(out);
	}

	/**
	 * Returns string version of the passed in time period's type
	 * 
	 * @param timePeriod
	 * @return
	 */
	private String getTimePeriodType(HspTimePeriod timePeriod) {
		// Type codes 0 to 4 map to labels. Any other code is logged and returns an empty string,
		// so PeriodType is then written with an empty value.
		int type = timePeriod.getType();
		if (type == 0) { // BASE TIME PERIOD
			return "Base Time Period";
		} else if (type == 1) { // SUMMARY TIME PERIOD
			return "Summary Time Period";
		} else if (type == 2) { // YEAR TIME PERIOD
			return "Year Time Period";
		} else if (type == 4) { // DTS TIME Period
			return "DTS Time Period";
		} else if (type == 3) { // ALTERNATE TIME Period
			return "Alternate Time Period";
		}
		logger.finer("Unsupported type for time period: {0}", timePeriod
				.getMemberName());
		return "";
	}
}
