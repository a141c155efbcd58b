/*
 * Writes every planning unit that belongs to a planning unit hierarchy as an XML list.
 * getXMLForPlanningUnits keeps only units with a positive PM dimension id. For each kept unit it
 * writes names resolved from ids, numeric state fields, history log entries and an annotations
 * element. Instances come only from CreateInstance. The writer passed in is flushed after each
 * unit and at the end but never closed, so the caller keeps ownership of it.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class XMLPlanningUnitWriter {

	private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	private HyperionPlanningBean hpBean = null;

	/**
	 * Private, so callers go through CreateInstance.
	 */
	private XMLPlanningUnitWriter(HyperionPlanningBean bean) {
		hpBean = bean;
	}

	public static XMLPlanningUnitWriter CreateInstance(HyperionPlanningBean bean) {
		return new XMLPlanningUnitWriter(bean);
	}

	public void getXMLForPlanningUnits(PrintWriter writer) throws Exception {
		List<HspPlanningUnit> planningUnits = null;
		try {
			
			// keep only planning units that belong to a planning unit hierarchy
			planningUnits = hpBean.getAllPlanningUnits();
			List<HspPlanningUnit> validPlanningUnits = new ArrayList<HspPlanningUnit>();
			for(HspPlanningUnit pu: planningUnits) {
				// A PM dimension id of zero or less means the unit is in no hierarchy and is left
				// out.
				if(hpBean.getPUPMDimId(pu) > 0)
					validPlanningUnits.add(pu);
			}
			planningUnits = validPlanningUnits;
			XMLFormat.openXML(writer);
			XMLFormat.openXMLelement(writer, "planningUnits");

			// With no units left, an empty planningUnits element is still written.
			if (planningUnits != null && planningUnits.size() != 0) {
				for (int i = 0; i < planningUnits.size(); i++) {
					HspPlanningUnit pu = planningUnits.get(i);

					XMLFormat.openXMLelement(writer, "planningUnit");
					
					// Scenario, version and entity names are written as returned, while the
					// optional ids below are wrapped in nullToEmpty.
					XMLFormat.addXMLelement(writer, "scenarioName", hpBean.getObjectName(pu.getScenarioId()));
					XMLFormat.addXMLelement(writer, "versionName", hpBean.getObjectName(pu.getVersionId()));
					XMLFormat.addXMLelement(writer, "entityName", hpBean.getObjectName(pu.getEntityId()));
					XMLFormat.addXMLelement(writer, "decisionPackageName", getDPMemberName(pu));
					XMLFormat.addXMLelement(writer, "secondaryMemberName", HspUtils.nullToEmpty(hpBean.getObjectName(pu.getSecondaryMemberId())));
					XMLFormat.addXMLelement(writer, "ownerName", HspUtils.nullToEmpty(hpBean.getObjectName(pu.getOwnerId())));
					XMLFormat.addXMLelement(writer, "originatorName", HspUtils.nullToEmpty(hpBean.getObjectName(pu.getOriginatorId())));
					XMLFormat.addXMLelement(writer, "prevOwnerName", HspUtils.nullToEmpty(hpBean.getObjectName(pu.getPrevOwnerId())));
					// Numeric fields are turned into text by concatenating an empty string.
					XMLFormat.addXMLelement(writer, "processState", pu.getProcessState() + "");
					XMLFormat.addXMLelement(writer, "lastAction", pu.getLastAction() + "");
					XMLFormat.addXMLelement(writer, "processSubState", pu.getProcessSubstate() + "");
					XMLFormat.addXMLelement(writer, "ownerType", pu.getOwnerType() + "");
					XMLFormat.addXMLelement(writer, "pathNodeName", getPathNodeName(pu));
					XMLFormat.addXMLelement(writer, "ownerGroupName", HspUtils.nullToEmpty(hpBean.getObjectName(pu.getOwnerGroupId())));

					// add history log entries
					Vector history = hpBean.getPUHistory(pu);
					if (history != null) {
						for (int j = 0; j < history.size(); j++) {
							HspPUHistory historyObj = (HspPUHistory) history.get(j);
							XMLFormat.openXMLelement(writer, "log");
							XMLFormat.addXMLelement(writer, "authorName", hpBean.getObjectName(historyObj.getAuthorId()));
							XMLFormat.addXMLelement(writer, "action", historyObj.getAction() + "");
							XMLFormat.addXMLelement(writer, "processStateLog", historyObj.getProcessState() + "");
							XMLFormat.addXMLelement(writer, "statusChanged", historyObj.getStatusChanged().toString());
							XMLFormat.addXMLelement(writer, "logSeq", historyObj.getLogSeq() + "");
							XMLFormat.addXMLelement(writer, "newOwnerName", HspUtils.nullToEmpty(hpBean.getObjectName(historyObj.getNewOwnerId())));
							XMLFormat.addXMLelement(writer, "pathNodeNameLog", getPathNodeName(pu,historyObj));
							XMLFormat.addXMLelement(writer, "flags", historyObj.getFlags() + "");
							XMLFormat.addXMLelement(writer, "logAnnotSeq", historyObj.getAnnotSeq() + "");
							XMLFormat.closeXMLelement(writer, "log");
						}
						history.clear();
					}

					// The annotations wrapper is written even when a unit has none.
					XMLFormat.openXMLelement(writer, "annotations");
					Vector annotations = hpBean.getAnnotations(pu);
					if (annotations != null && annotations.size() > 0) {
						for (int j = 0; j < annotations.size(); j++) {
							HspAnnotation annObj = (HspAnnotation) annotations.get(j);
							// Null annotation entries are skipped.
							if (annObj != null) {
								XMLFormat.openXMLelement(writer, "annotation");
								XMLFormat.addXMLelement(writer, "annoAuthorName", hpBean.getObjectName(annObj.getAuthorId()));
								XMLFormat.addXMLelement(writer, "annoTitle", annObj.getTitle());
								XMLFormat.addXMLelement(writer, "annoContent", annObj.getContents());
								XMLFormat.addXMLelement(writer, "annoSeq", String.valueOf(annObj.getAnnotSeq()));
								XMLFormat.addXMLelement(writer, "parentAnnoSeq", String.valueOf(annObj.getParentAnnotSeq()));								
								XMLFormat.addXMLelement(writer, "annoCreated", annObj.getCreated().toString());
								XMLFormat.closeXMLelement(writer, "annotation");
							}
						}
						annotations.clear();
					}
					XMLFormat.closeXMLelement(writer, "annotations");

					XMLFormat.closeXMLelement(writer, "planningUnit");
					// Flushing after each unit pushes output to the writer as the loop proceeds.
					writer.flush();
				}
			}

			XMLFormat.closeXMLelement(writer, "planningUnits");
			writer.flush();
		} catch (Exception e) {
			// Logged and rethrown; anything already flushed stays in the output, which then ends
			// without its closing elements.
			logger.throwing(e);
			throw e;
		}
	}

	/**
	 * The path node is resolved in the unit's PM dimension; any exception, such as a missing
	 * member, is logged at finest and gives an empty string.
	 */
	private String getPathNodeName(HspPlanningUnit pu) {
		try {
			return HspUtils.nullToEmpty(hpBean.getDimMember(hpBean.getPUPMDimId(pu), pu.getPathNodeId()).getName());
		} catch (Exception e) {
			logger.finest("Could not get pathNodeName due to exception: ", e, new Object[] {});
			return "";
		}
	}
	
	/**
	 * Resolves the history entry's path node in the unit's current PM dimension, with the same
	 * empty-string fallback.
	 */
	private String getPathNodeName(HspPlanningUnit pu, HspPUHistory historyObj) {
		try {
			return HspUtils.nullToEmpty(hpBean.getDimMember(hpBean.getPUPMDimId(pu), historyObj.getPathNodeId()).getName());
		} catch (Exception e) {
			logger.finest("Could not get pathNodeName due to exception: ", e, new Object[] {});
			return "";
		}
	}
	
	/**
	 * Reads scenarioId as a field, not through a getter; a missing member gives an empty string.
	 */
	private String getDPMemberName(HspPlanningUnit pu) {
		HspDPMember dpMember = (HspDPMember) hpBean.getDPMember(pu.scenarioId, pu.getVersionId(), pu.getDpMemberId());
		return dpMember != null ? dpMember.getName() : "";
	}

}
