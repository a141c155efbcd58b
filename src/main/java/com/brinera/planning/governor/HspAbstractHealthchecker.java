package com.brinera.planning.governor;

import com.brinera.planning.HspLogger;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 
 * Base class for health checkers of various planning artifacts
 *
 */
public abstract class HspAbstractHealthchecker implements HspHealthChecker
{
	
	private final static HspODLLogger logger	= HspODLLogger.getLogger();
	protected final HyperionPlanningBean   planning;
	
	public HspAbstractHealthchecker(final HyperionPlanningBean planning)
	{
		this.planning = planning;
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.governor.HspHealthChecker#performHealthCheck()
	 */
	@Override
	public void performHealthCheck() throws Exception
	{
		// The public entry always runs a top-level check with dependents. Dependents go through
		// the private overload with a parent status instead.
		performHealthCheck(true, null);
	}
	
	/**
	 * 
	 * @param checkDependents Indicates that the health checker must also carry out the checks of
	 * its dependent health checkers.
	 * 
	 * @param parentCheckStatus The parent health check status, or null for a top level check.
	 */
	private void performHealthCheck(final boolean checkDependents, HspHealthCheckStatus parentCheckStatus)
	{
		// Declared outside the try so the catch below can record the failure on whatever status
		// was created. It is still null if the failure came before creation.
		HspHealthCheckStatus healthCheckStatus = null;
		try
		{
			// Only a top-level check replaces its earlier result. The stored status for this
			// artifact, looked up with parent id 0, is removed with its tree so results from a
			// previous run don't linger.
			if (parentCheckStatus == null)
			{
				healthCheckStatus = planning.getHealthCheckStatus (0, getArtifactName (), getArtifactType ());
				if (healthCheckStatus != null)
				{
					//Delete the earlier health check status object
					planning.deleteHealthCheckStatusTree (healthCheckStatus.getCheckId (), true);
				}
			}
			
			//Create a new status object
			//For nested checks, the ID of the parent health check object is set
			healthCheckStatus = new HspHealthCheckStatus (getArtifactName (), getArtifactId (), getArtifactType (), 
					planning.getUserID (), parentCheckStatus != null? parentCheckStatus.getCheckId (): 0, getAttribute1 ());
			// Stored before the check runs, so a record exists to update even if
			// executeHealthCheck fails.
			planning.addHealthCheckStatus (healthCheckStatus);
			
			try
			{
				executeHealthCheck (healthCheckStatus);
				
				if (healthCheckStatus.getDetails () != null || healthCheckStatus.getStatus () > 1)
				{
					//Persist only when the check reported details or a raised status
					planning.updateHealthCheckStatus (healthCheckStatus);
				}
			}
			catch (final HspGovernorThresholdException e)
			{
				final HspHealthCheckCriteria healtCheckCriteria = e.getHealtCheckCriteria ();
				if (healtCheckCriteria != null && (healtCheckCriteria.isValueInErrorRange () || healtCheckCriteria.isValueInWarningRange ()))
				{
					healthCheckStatus.setHealthCheckCriterias (healtCheckCriteria.isComposite () ? ((HspCompositeHealthCheckCriteria)healtCheckCriteria).getIndividualHealthCheckStatistics () : 
						new HspHealthCheckCriteria[] { healtCheckCriteria });
				}
				
				planning.updateHealthCheckStatus(healthCheckStatus);
			}			

			//Check dependencies if requested
			if (checkDependents)
			{
				final ArrayList<HspAbstractHealthchecker> dependentHealthCheckers = getDependentHealthCheckers ();
				
				if (dependentHealthCheckers != null)
				{
					//Recursively perform health checks for dependent health checkers
					//They will add to this parent health check status object by setting its health check id as their parent check id
					for (final HspAbstractHealthchecker dependentHealthChecker : dependentHealthCheckers)
					{
						// A failure inside a dependent is caught in its own call, so the remaining
						// dependents still run.
						dependentHealthChecker.performHealthCheck (checkDependents, healthCheckStatus);		
					}
				}
			}
		
			//Now update the current health check status
			planning.updateHealthCheckStatus (healthCheckStatus);
		}
		catch (final Throwable e)
		{
			logger.finer (e);
			final Properties parameters = new Properties ();
			final String details = getErrorMessage (e, parameters);
			
			if (healthCheckStatus != null)
			{
				healthCheckStatus.setDetails (details);
				
				// A status of 0 or below means none was set. Any positive status the check already
				// set is kept.
				if (healthCheckStatus.getStatus () <= 0)
				{
					//Execution status has not been previously set so set it as an error
					healthCheckStatus.setStatus (10);
				}
	
				// A failure while saving is only logged, so this method never passes an error to
				// its caller.
				try 
				{
					planning.updateHealthCheckStatus (healthCheckStatus);
				} 
				catch (Exception f) 
				{
					HspLogger.LogException (f);
				}
			}
		}
	}
	
	/**
	 * Prepares the error message for a failed health check
	 * 
	 * @param e the failure
	 * @param parameters - collection of params
	 * @return the message or resource key
	 */
	private String getErrorMessage (final Throwable e, final Properties parameters)
	{
		// Returns an empty string for a null failure. A non-generic wrapped EssbaseException gives
		// its untranslated message or its resource key, with its args copied into parameters.
		// Other failures fall back to toString when the message is null.
		String errorMsg = "";
		if (e != null)
		{
			if (e instanceof InvalidCalcException)
			{
				InvalidCalcException excp = (InvalidCalcException)e;
				if (excp.getInnerException() != null && excp.getInnerException() instanceof EssbaseException)
				{
					EssbaseException essExcp = (EssbaseException)excp.getInnerException();
					if (!essExcp.isGeneric())
					{
						if (essExcp.isShowUntranslatedMessage())
						{
							errorMsg = essExcp.getMessage();
						}
						else
						{
							errorMsg = essExcp.getResourceKey();
							parameters.putAll(essExcp.getArgs());
						}
					}
					else
					{
						errorMsg = excp.getInnerException().getMessage();
					}
				}
				else
				{
					errorMsg = excp.getMessage();
				}
			}
			else
			{
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}
		return errorMsg;
	}
	
	protected abstract void executeHealthCheck(HspHealthCheckStatus healthCheckStatus) throws Exception;

	protected abstract ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers();
	
	protected abstract int getArtifactId ();

	protected abstract int getArtifactType ();

	protected abstract String getArtifactName ();
	
	/**
	 * Optional extra value stored with the status; null unless a subclass overrides it.
	 */
	protected String getAttribute1 () { return null; }

}
