/*
 * Writes account annotations as an accountAnnotations XML document, with one accountAnnotation
 * element per list entry, through XMLFormat. The scenario, version, entity and account ids of each
 * entry are turned into names by the planning bean given at construction. Contents are written as
 * they are stored.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccountDesc;

import java.io.PrintWriter;
import java.util.List;

public class XMLAccountAnnotationWriter {

	private static final String ACT_ANNONTATIONS_TAG = "accountAnnotations";
	
	private static final String ACT_ANNONTATION_TAG = "accountAnnotation";

	private static final String SCENARIO_NM_TAG = "scenarioName";
	
	private static final String VERSION_NM_TAG = "versionName";
	
	private static final String ENTITY_NM_TAG = "entityName";
	
	private static final String ACCOUNT_NM_TAG = "accountName";
	
	private static final String CONTENT_TAG = "contents";

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	private HyperionPlanningBean hpBean = null;

	/**
	 * The constructor is private, so this factory is the only way to get an instance.
	 */
	public static XMLAccountAnnotationWriter CreateInstance(HyperionPlanningBean bean) {
		return new XMLAccountAnnotationWriter(bean);
	}

	/**
	 * @param bean
	 */
	private XMLAccountAnnotationWriter(HyperionPlanningBean bean) {
		this.hpBean= bean;
	}
	
	/**
	 * The list is raw, and each element is cast to HspAccountDesc, so any other element type
	 * throws ClassCastException.
	 */
	public void getXMLForAcctAnnotation(List acctAnnotations, PrintWriter writer) {

		logger.entering();
		XMLFormat.openXML(writer);
		XMLFormat.openXMLelement(writer, ACT_ANNONTATIONS_TAG);
		// A null list fails the loop condition at once, leaving an empty root element.
		for (int i = 0; acctAnnotations != null && i < acctAnnotations.size(); i++) {
			HspAccountDesc acctDesc = (HspAccountDesc) acctAnnotations.get(i);
			this.createXMLforAcctAnnotation(writer, acctDesc);
		}
		XMLFormat.closeXMLelement(writer, ACT_ANNONTATIONS_TAG);
		// Flushes so the caller's writer holds the full document on return.
		writer.flush();
		logger.exiting();		

	}
	
	private void createXMLforAcctAnnotation(PrintWriter writer, HspAccountDesc acctDesc) {

		XMLFormat.openXMLelement(writer, ACT_ANNONTATION_TAG);
		// Unlike entry skipping elsewhere, no existence check is made here; whatever getObjectName
		// returns is written.
		XMLFormat.addXMLelement(writer, SCENARIO_NM_TAG, this.hpBean.getObjectName(acctDesc.getScenarioId()));
		XMLFormat.addXMLelement(writer, VERSION_NM_TAG, this.hpBean.getObjectName(acctDesc.getVersionId()));
		XMLFormat.addXMLelement(writer, ENTITY_NM_TAG, this.hpBean.getObjectName(acctDesc.getEntityId()));
		XMLFormat.addXMLelement(writer, ACCOUNT_NM_TAG, this.hpBean.getObjectName(acctDesc.getAccountId()));
		XMLFormat.addXMLelement(writer, CONTENT_TAG, acctDesc.getContents());
		XMLFormat.closeXMLelement(writer, ACT_ANNONTATION_TAG);

	}

}
