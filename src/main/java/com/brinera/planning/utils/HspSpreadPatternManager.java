package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.xml.HspXMLSpreadPattern;
import com.brinera.planning.xml.writer.XMLSpreadPatternWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * This is utility class to import/export spread patterns as XML.
 */
public class HspSpreadPatternManager
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planningBean = null;

	public HspSpreadPatternManager(HyperionPlanningBean bean)
	{
		this.planningBean = bean;
	}

	/**
	 * Writes the spread pattern with this name; an unknown name writes an empty spreadPatterns
	 * element. out is not closed.
	 */
	public void getSpreadPatternAsXML(String spreadPatternName, PrintWriter out)
	{
		logger.entering();
		Vector<HspSpreadPattern> spreadPatterns = new Vector<HspSpreadPattern>();
		HspSpreadPattern spreadPattern = planningBean.getSpreadPattern(spreadPatternName);
		if (spreadPattern != null)
		{
			spreadPatterns.add(spreadPattern);
		}
		else
		{
			logger.finer("Spread pattern {0} not found.", spreadPatternName);
		}
		XMLSpreadPatternWriter.CreateInstance(planningBean).getXMLForSpreadPattern(spreadPatterns, out);
		logger.exiting();
	}

	/**
	 * Each parsed pattern is saved on its own, so one failure does not stop the rest. Patterns
	 * whose name already exists replace the stored one. If any save fails,
	 * MSG_LCM_ERROR__BULK_IMPORT_ERROR is thrown afterwards with TOTAL and FAILED.
	 */
	public void importSpreadPatternfromXML(InputStream is) throws Exception
	{
		logger.entering();
		HspXMLSpreadPattern xmlSpreadPattern = new HspXMLSpreadPattern(planningBean);
		List spreadPatterns = xmlSpreadPattern.parse(is);
		int total = (spreadPatterns == null) ? 0 : spreadPatterns.size();
		int success = 0;
		for (int i = 0; i < total; i++)
		{
			try
			{
				planningBean.saveNewAndChangedSpreadPattern(new HspSpreadPattern[] { (HspSpreadPattern) spreadPatterns.get(i) });
				success++;
			}
			catch (Exception ex)
			{
				// A failed save is logged and is counted only by not incrementing success.
				logger.throwing(ex);
			}
		}
		if (total != success)
		{
			Properties params = new Properties();
			params.setProperty("TOTAL", String.valueOf(total));
			params.setProperty("FAILED", String.valueOf(total - success));
			throw new HspRuntimeException("MSG_LCM_ERROR__BULK_IMPORT_ERROR", params);
		}
		logger.exiting();
	}
}
