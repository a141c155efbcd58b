package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for a separate thread that executes some requested activity on a regular basis.
 * These threads must have an activity lease to run and will reaquire a lease during execution
 * as long as it continues its activity.
 *
 */
public abstract class HspActivityThread extends Thread
{
	//
	// Static Private Variables
	//
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * One daemon timer serves lease renewal for all activity threads and does not keep the JVM
	 * alive.
	 */
	private final static Timer timer = new Timer(true);

	//
	// Protected Variables
	//
	protected final HspJS hspJS;

	protected final int sessionId;

	protected final long minimumWait;

	protected final String activityName;

	protected final int activityId;

	//
	// Private Variables
	//
	private boolean done = false;

	private boolean executing = false;

	private TimerTask reaquireTask;

	//
	// Constructors
	//
	public HspActivityThread(String activityName, int activityId, long minimumWait, HspJS hspJS, int sessionId)
	{
		setDaemon(true);

		if (hspJS == null)
		{
			throw new IllegalArgumentException("HspJS may not be null.");
		}

		if (minimumWait < 0)
		{
			throw new IllegalArgumentException("minimumWait my be >= 0.");
		}

		// verify the user principal is valid.
		hspJS.getUserPrincipal(sessionId);

		this.hspJS = hspJS;
		this.sessionId = sessionId;
		this.minimumWait = minimumWait;
		this.activityName = activityName;
		this.activityId = activityId;
	}

	//
	// Private Inner Classes
	//
	private class ReaquireActivityLeaseTask extends TimerTask
	{
		public void run()
		{
			requireActivityLeaseIfExecuting();
		}
	}

	//
	// Public Methods
	//
	public synchronized void shutDown()
	{
		// done is set before the interrupt, so run() sees it when the sleep is woken.
		this.done = true;
		if (isAlive())
		{
			interrupt();
		}
	}

	//
	// Protected Methods
	//
	protected synchronized boolean isDone()
	{
		return done;
	}

	//
	// Private Methods
	//
	private synchronized void setExecuting(boolean executing)
	{
		this.executing = executing;

		// While executing, the lease is renewed every 80% of minimumWait, before it lapses. For
		// example, 10000 ms gives renewals every 8000 ms. The floor of 1 ms is needed because
		// Timer rejects a period of 0, which minimumWait 0 would give.
		if (executing && reaquireTask == null)
		{
			// every 8/10 of the minimum wait time, reaquire this activity lease.
			long reaquireDelay = Math.max((long) (minimumWait * .80), 1);

			timer.schedule(reaquireTask = new ReaquireActivityLeaseTask(), reaquireDelay, reaquireDelay);
		}
		else if (!executing && reaquireTask != null)
		{
			// The renewal task is cancelled once the activity ends.
			reaquireTask.cancel();
			reaquireTask = null;
		}
	}

	public synchronized boolean isExecuting()
	{
		return executing;
	}

	//
	// Overrides of Thread.
	//
	public void run()
	{
		// Loops until shutDown(); an exception from one cycle is logged, and the next cycle still
		// runs.
		while (!isDone())
		{
			// Execute the activity, then wait for the next time to execute.
			try
			{
				long waitTime = executeLeasedActivity();

				long startWaitTime = System.currentTimeMillis();

				// The loop sleeps again until the full wait has passed, because an interrupt not
				// caused by shutDown() wakes the sleep early.
				while (System.currentTimeMillis() < (waitTime + startWaitTime))
				{
					try
					{
						Thread.sleep(startWaitTime - System.currentTimeMillis() + waitTime);
					}
					catch (InterruptedException ie)
					{
						if (isDone())
						{
							return;
						}
					}
				}
			}
			catch (Exception e)
			{
				logger.error("HSP-13040", e, new Object[] {activityName});
			}
		}
	}

	// post: Returns the relative time to wait until the activity should be
	// executed again.
	private long executeLeasedActivity()
	{
		if (!reaquireActivityLease())
		{
			// we'll try to aquire another lease in one fourth the time or 250000 ms,
			// which ever is larger.
			return Math.max(minimumWait / 4, 250000);
		}

		if (logger.isLogFineEnabled())
		{
			logger.fine("BEGIN {0} activity: {1}", activityName, new Date());
		}

		// The renewal task only starts after a lease has been obtained. The finally block stops it
		// even when the activity throws.
		setExecuting(true);

		try
		{
			executeActivity();
		}
		catch (Exception e)
		{
			logger.error("HSP-13040", e, new Object[] {activityName});
			logger.throwing(e);
		}
		finally
		{
			setExecuting(false);
		}

		if (logger.isLogFineEnabled())
		{
			logger.fine("END {0} activity: {1}", activityName, new Date());
		}

		return minimumWait;
	}

	// post: Executes the activity's logic.
	protected abstract void executeActivity() throws Exception;

	//
	// Protected Methods
	//
	protected void requireActivityLeaseIfExecuting()
	{
		// This runs on the timer thread; the checks stop renewal after the activity has finished
		// or shutDown() was called.
		if (isExecuting() && !isDone())
		{
			reaquireActivityLease();
		}
	}

	//
	// Private Methods
	//
	private boolean reaquireActivityLease()
	{
		boolean aquiredLease;

		try
		{
			this.hspJS.reaquireActivityLease(activityId, minimumWait, sessionId);
			aquiredLease = true;

			if (logger.isLogFineEnabled())
			{
				logger.fine("Reaquired {0} activity lease: {1}", activityName, new Date());
			}
		}
		catch (Throwable t)
		{
			logger.throwing(t);
			aquiredLease = false;
		}

		return aquiredLease;
	}
}
