/*
 * Health checker for one cube link that sets a criterion's current value to the exporter's
 * potential block count for that link. It always reports the result by throwing the threshold
 * exception. It declares no dependent checkers and identifies its artifact by the cube link's id,
 * name and cube-link object type.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspEssbaseDataExporter;
import com.brinera.planning.sql.HspCubeLink;

import java.util.ArrayList;
import java.util.Properties;

public class HspCubeLinkHealthChecker extends HspAbstractHealthchecker 
{

	private final HspCubeLink cubeLink;
	
	private final HspEssbaseDataExporter dataExporter;

	public HspCubeLinkHealthChecker(final HspCubeLink  cubeLink, final HyperionPlanningBean hyperionPlanningBean)	{
		super(hyperionPlanningBean);
		this.cubeLink = cubeLink;
		// planning is the inherited field, usable here only because the super constructor has
		// already run. It supplies the connection, the session and the cube name for the link's
		// plan type.
		this.dataExporter = new HspEssbaseDataExporter(planning.getHspJS(), planning.getCubeNameByPlanType(cubeLink.getPlanType()), planning.getSessionId());
	}

	@Override
	protected void executeHealthCheck(final HspHealthCheckStatus healthCheckStatus) throws Exception 
	{
		// The criterion is looked up by id 19 for the current application.
		final HspHealthCheckCriteria  statistics =  HspHealthCheckCriteriaFactory.getInstance ().getHealthCheckStatistics (planning.getCurrentApplication (), 19);
		statistics.setCurrentValue (dataExporter.getNumberOfPotentialBlocksForDataExport(cubeLink));
		
		//The result is always reported through the threshold exception
		final Properties params = new Properties ();
		params.setProperty("ERROR_THRESHOLD", String.valueOf(statistics.getErrorThreshold()));
		params.setProperty("WARN_THRESHOLD", String.valueOf(statistics.getWarningThreshold()));
		params.setProperty("VALUE", String.valueOf(statistics.getCurrentValue()));
		params.put("CHECK_CRITERIA", statistics);
		throw new HspGovernorThresholdException ("MSG_CUBE_LINK_GOVERNOR_THRESHOLD_EXCEEDED", params);
	}
	
	/**
	 * A fresh empty list, so this checker has no dependents.
	 */
	@Override
	protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() 
	{		
		return new ArrayList<HspAbstractHealthchecker>();
	}

	@Override
	protected int getArtifactId() 
	{
		return cubeLink.getCubeLinkId ();
	}

	@Override
	protected int getArtifactType() 
	{
		return HspConstants.gObjType_CubeLink;
	}

	@Override
	protected String getArtifactName() 
	{
		return cubeLink.getName ();
	}

}
