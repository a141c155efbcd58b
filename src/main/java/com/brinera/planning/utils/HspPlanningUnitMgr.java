package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspXMLPlanningUnit;
import com.brinera.planning.xml.writer.XMLPlanningUnitWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * This is utility class to import/export planning units (their process state, history and
 * annotations) as XML.
 */
public class HspPlanningUnitMgr
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planningBean = null;
	/**
	 * This stays null unless the two-argument constructor is used. A null content version turns
	 * off the planning unit hierarchy handling of the import.
	 */
	private String contentVersion = null;

	public HspPlanningUnitMgr(HyperionPlanningBean bean)
	{
		planningBean = bean;
	}

	public HspPlanningUnitMgr(HyperionPlanningBean bean, String contentVersion)
	{
		planningBean = bean;
		this.contentVersion = contentVersion;
	}

	/**
	 * Writes every planning unit that belongs to a planning unit hierarchy; out is not closed.
	 */
	public void getPlanningUnitsAsXML(PrintWriter out) throws Exception
	{
		logger.entering();
		XMLPlanningUnitWriter.CreateInstance(planningBean).getXMLForPlanningUnits(out);
		logger.exiting();
	}

	/**
	 * Each planning unit is saved on its own, so one failure does not stop the rest. If any
	 * failed, MSG_LCM_ERROR__BULK_IMPORT_ERROR is thrown afterwards with TOTAL, FAILED and the
	 * parser's failure cause.
	 */
	public void importPlanningUnitfromXML(InputStream is) throws Exception
	{
		logger.entering();
		HspXMLPlanningUnit xmlPlanningUnit = new HspXMLPlanningUnit(planningBean, contentVersion);
		xmlPlanningUnit.parse(is);
		if (!xmlPlanningUnit.isImportSuccessFull())
		{
			Properties params = new Properties();
			params.setProperty("TOTAL", String.valueOf(xmlPlanningUnit.getTotalPUs()));
			params.setProperty("FAILED", String.valueOf(xmlPlanningUnit.getTotalPUs() - xmlPlanningUnit.getSuccess()));
			params.setProperty("CAUSE", xmlPlanningUnit.getCauseForFailure());
			throw new HspRuntimeException("MSG_LCM_ERROR__BULK_IMPORT_ERROR", params);
		}
		logger.exiting();
	}
}
