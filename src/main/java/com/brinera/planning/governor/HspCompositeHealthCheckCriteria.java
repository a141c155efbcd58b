/*
 * Combines several health check criteria into one whose range tests answer for the whole group: it
 * is in the warning range if any member is, and likewise for the error range. Accessors and
 * setters for a single threshold or value throw UnsupportedOperationException, because a group has
 * no one such value. Callers therefore check isComposite and unwrap
 * getIndividualHealthCheckStatistics, as HspAbstractHealthchecker does when it records criteria
 * from a threshold exception and HspCalcGovernor does when it builds message parameters.
 */
package com.brinera.planning.governor;

/**
 * 
 * Represents a combination of health check statistics
 *
 */
public class HspCompositeHealthCheckCriteria extends HspHealthCheckCriteria
{
	
	/**
	 * Stored as passed, not copied, so later changes to the caller's array show through; an empty
	 * array makes both range tests false, and a null one makes them and toString throw
	 * NullPointerException.
	 */
	HspHealthCheckCriteria[] individualHealthCheckStatistics;

	/**
	 * @param healthCheckStatistics the combined statistics
	 */
	public HspCompositeHealthCheckCriteria(final HspHealthCheckCriteria[] healthCheckStatistics)
	{
		super();
		individualHealthCheckStatistics = healthCheckStatistics;
	}
	
	public HspHealthCheckCriteria[] getIndividualHealthCheckStatistics () 
	{
	  return individualHealthCheckStatistics;
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.governor.HspHealthCheckCriteria#isValueInWarningRange()
	 */
	@Override
	public boolean isValueInWarningRange ()
	{
		// Stops at the first member in warning range; e.g. members [in range, warning, error]
		// return true on the second.
		for(final HspHealthCheckCriteria healthCheckStatistics : individualHealthCheckStatistics)			{
			if(healthCheckStatistics.isValueInWarningRange ())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.governor.HspHealthCheckCriteria#isValueInErrorRange()
	 */
	@Override
	public boolean isValueInErrorRange ()
	{
		// Same any-member rule as the warning test, so one failing member puts the whole composite
		// in error range.
		for(final HspHealthCheckCriteria healthCheckStatistics : individualHealthCheckStatistics)			{
			if(healthCheckStatistics.isValueInErrorRange ())
			{
				return true;
			}
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.governor.HspHealthCheckCriteria#getWarningThreshold()
	 */
	@Override
	public long getWarningThreshold()
{
		// Thresholds belong to each member, so callers must read them from
		// getIndividualHealthCheckStatistics instead.
		throw new UnsupportedOperationException("getWarningThreshold() not supported by class: " + this.getClass().getName());
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.governor.HspHealthCheckCriteria#getErrorThreshold()
	 */
	@Override
	public long getErrorThreshold()
{
		throw new UnsupportedOperationException ("getFatalThreshold() not supported by class: " + this.getClass().getName());
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.governor.HspHealthCheckCriteria#getCurrentValue()
	 */
	@Override
	public long getCurrentValue()
	{
		throw new UnsupportedOperationException ("getCurrentValue() not supported by class: " + this.getClass().getName());
	}
	
	public int getStatisticCriteria ()
	{
		throw new UnsupportedOperationException ("getStatisticCriteria() not supported by class: " + this.getClass().getName());
	}
	
	/**
	 * Because this throws, governors must set current values on the members before they are
	 * combined.
	 */
	public void setCurrentValue (int currentValue)
	{
		throw new UnsupportedOperationException ("setCurrentValue() not supported by class: " + this.getClass().getName());
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.governor.HspHealthCheckCriteria#isComposite()
	 */
	@Override
	public boolean isComposite() { return true; }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Writes each member's own text on its own line in array order, ending with a newline; an
		// empty array gives an empty string.
		final StringBuilder writer = new StringBuilder();
		
		for(HspHealthCheckCriteria stat : individualHealthCheckStatistics)
		{
			writer.append(stat.toString()).append("\n");
		}
		
		return writer.toString();
		
	}

}
