package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.InputStream;
import java.io.PrintWriter;

public class HspTabletAccessManager
{

	private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planningBean = null;
	/**
	 * This stays null unless the two-argument constructor is used.
	 */
	String contentVersion = null;

	/**
	 * Constructor that sets the input HSP bean.
	 */
	public HspTabletAccessManager(HyperionPlanningBean bean)
	{
		planningBean = bean;
	}

	/**
	 * Constructor that sets the input Bean and a specific content version.
	 */
	public HspTabletAccessManager(HyperionPlanningBean bean, String contentVersion)
	{
		planningBean = bean;
		this.contentVersion = contentVersion;
	}

	/**
	 * Writes nothing to the given writer; only logs entry and exit.
	 * 
	 * @param out the output print writer.
	 * @throws Exception
	 */
	public void getTabletAccessXML(PrintWriter out) throws Exception
	{
		logger.entering();
		logger.exiting();
	}

	/**
	 * The stream is neither read nor closed here, so closing it remains the caller's job.
	 */
	public void importAccoutAnnotationsfromXML(InputStream is) throws Exception
	{
		// no-op
	}

}
