/*
 * Writes one Scenario dimension member as XML, with instances obtained from CreateInstance.
 * addRootMember emits the dimension root through the XMLMember base. addMember opens a member
 * element, writes the inherited member properties, then the scenario's year and period range,
 * beginning-balance flag, optional FX table and process-management flag. closeMember and
 * closeModel close the member and the dimension; openModel does nothing.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;

import java.io.PrintWriter;

public class XMLScenarioWriter extends XMLMember implements XMLMemberWriter {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	public static XMLScenarioWriter CreateInstance() {
		return new XMLScenarioWriter();
	}
	
	public void openModel() {
		
	}
	
	protected XMLScenarioWriter() {
	
		// I am here to prevent instance
	}
	/**
	 * Null is rejected with IllegalArgumentException, and the member must be an HspScenario
	 * because it is cast after its element is opened. Any later failure, such as a bad cast or an
	 * unknown period or year id, is logged at finer level and swallowed, so the remaining child
	 * elements are not written.
	 */
	public void addMember(HyperionPlanningBean planning, PrintWriter out, HspMember member) {
		if (member == null){
			logger.finer("XMLScenarioWriter:addMember member is null");
			throw new IllegalArgumentException();
		}
		try {
			open(out, member, false, true);
			AddMemberProperties(planning,out, member);
			HspScenario scenario = (HspScenario) member;
			String sEnabledForPM = (scenario.enabledForPm)? "Y":"N";
			String sUseBegBalance = (scenario.getUseBegBal())? "Y":"N";
			String sStartTP = planning.getTimePeriod(scenario.getStartTpId()).getMemberName();
			String sEndTP =  planning.getTimePeriod(scenario.getEndTpId()).getMemberName();
			String sStartYear = planning.getYear(scenario.getStartYrId()).getMemberName();
			String SEndYear = planning.getYear(scenario.getEndYrId()).getMemberName();
			String sFXtable = getFXTable(planning, scenario);
			
			XMLFormat.addXMLelement(out, "StartYear", sStartYear);
			XMLFormat.addXMLelement(out, "EndYear", SEndYear);
			XMLFormat.addXMLelement(out, "StartPeriod", sStartTP);
			XMLFormat.addXMLelement(out, "EndPeriod", sEndTP);
			XMLFormat.addXMLelement(out, "UseBegBalance", sUseBegBalance);
			// The FX table element is omitted when getFXTable returns an empty name.
			if (sFXtable.length()!=0)
				XMLFormat.addXMLelement(out, "FXTable", sFXtable);
			XMLFormat.addXMLelement(out, "EnableProcessManagement", sEnabledForPM);
		
		} catch (Throwable e) {
			logger.finer("Failed to process scenario member ", e,  new Object[0]);
		}	
	}
	/**
	 * Linear search of every FX table for the scenario's id; an id of 0 or below skips the lookup.
	 * For example, fxTbl 3 returns the name of the table whose id is 3, or an empty string plus a
	 * log entry if none matches.
	 */
	protected String getFXTable(HyperionPlanningBean planning, HspScenario scenario) {
		String sFXtable = "";
		int fxtblId = scenario.fxTbl;
		if (fxtblId > 0) {
			HspFXTableInfo [] fxtbls = planning.GetFXTables();
			for (int n = 0; n < fxtbls.length; n++) {
				if (fxtbls[n].GetfxTblId() == fxtblId) {
					sFXtable = fxtbls[n].getName();
					break;
				}
			}
			if ( sFXtable.length() == 0){
				logger.finer("Failed to find FX table");
			}
			
		}
		return sFXtable;
	}
	public void addRootMember(HyperionPlanningBean planning, PrintWriter out, HspMember member) {
		if (member == null){
			logger.finer("XMLScenarioWriter:addRootMember member is null");
			throw new IllegalArgumentException();
		}
		addRootMember(planning, out, "Scenario", member);
	}
	
	public void closeMember(PrintWriter out) {
		close(out);
	}
	
	public void closeModel(PrintWriter out) {
		closeDim(out);
	}
}
