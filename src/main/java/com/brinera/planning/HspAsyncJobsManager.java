/*
 * Tracks long-running background jobs (business rules, rule sets, clear cell details, copy data,
 * push data and decision-package copies) in one shared instance, keyed by sequential ids. A caller
 * registers a job with addJob, then calls completeJobExceution, which polls the job's owner every
 * half second until it reports completion, fails or runs past its wait limit. Finished or failed
 * jobs leave runningJobs and queue in jobsReadyToBeDisconnected until their owners are
 * disconnected session by session. A job that outlasts its wait starts a per-type timer task,
 * which keeps polling that type in the background and clears jobs as they finish.
 */
package com.brinera.planning;

import com.brinera.planning.governor.HspGovernorThresholdException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimerTask;

/**
 * Manage calculation of async jobs (clear cell, bus rules, copy data)
 * 
 */
public class HspAsyncJobsManager
{
    /**
     * Shared by the manager and its timer tasks; it is initialized before the static block below
     * creates the instance.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger( HspLogComponent.PLANNING );

    private static HspAsyncJobsManager ourInstance;

    /**
     * Each monitor flag is set at most once and never reset, so each job type gets a timer task at
     * most once for the life of the class.
     */
    private volatile boolean rulesMonitorStarted = false;

    private volatile boolean clearCellMonitorStarted = false;

    private volatile boolean copyDataMonitorStarted = false;
    
    private volatile boolean copyDPMonitorStarted = false;
    
    private volatile boolean copyReportingDataStarted = false;

    // running jobs, keyed by their job key
    private final Hashtable runningJobs = new Hashtable();
    
    // a list of finished jobs to be disconnected.
    private final ArrayList jobsReadyToBeDisconnected = new ArrayList();
    
    /**
     * Next id handed out by addJob, guarded by synchOnObj; ids run 0, 1, 2 and so on.
     */
    private long nextKey = 0;
    private String synchOnObj = new String();    
    
    public final static String JOB_TYPE_BUSINESS_RULE = "Business Rule";

    public final static String JOB_TYPE_BUSINESS_RULESET = "Business Rule Set";
    
    public final static String JOB_TYPE_COPY_DATA = "Copy Data";

    public final static String JOB_TYPE_CLEAR_CELL = "Clear Cell Details";
    
    public final static String JOB_TYPE_COPY_REPORTING_DATA = "Push Data";
    
    public final static String JOB_TYPE_COPY_DECISION_PACKAGES = "Copy Decision Packages";
    
    public final static int DEFAULT_MAX_WAIT_TIME = 180000; //3 minutes.

    /**
     * Read once when the instance is built; only the value "true" of the log_debug_msgs system
     * property, in any case, turns on the extra finer-level status logging, and any other value or
     * none leaves it off.
     */
    private boolean logMsgsToConsole = (System.getProperty("log_debug_msgs") != null) ? System.getProperty("log_debug_msgs").equalsIgnoreCase("true") : false;
    
    /**
     * The instance is created in the static block below when the class loads, so this never
     * returns a new object.
     */
    public static HspAsyncJobsManager getInstance()
    {
        return ourInstance;
    }
    
    static
    {
        ourInstance = new HspAsyncJobsManager();
    }
    
    private HspAsyncJobsManager()
    {
    }
        
    /**
     * Blocks the caller while polling the job's owner every 500 ms, outside any lock, after a
     * single lookup of the key. For an async job the loop also stops once jobTakesTooLong is true;
     * for a synchronous job it stops only on completion or an exception. An unknown key returns at
     * once with no error. For example, a job with a 180000 ms limit is checked about 360 times
     * before this throws MSG_JOB_RUN_LONG.
     */
    public void completeJobExceution(HspAsyncJobKeyBean key, boolean asyncJob) throws InvalidCalcException
    {
        boolean done = false;
        long startTime = System.currentTimeMillis();
        Exception lastException = null; 
        HspAsyncJobDetails runningJob = null;
        synchronized (runningJobs)
        {          
          runningJob = (HspAsyncJobDetails)runningJobs.get(key);
        }
        while (runningJob!=null && !done && ((asyncJob && !jobTakesTooLong(startTime,runningJob)) || !asyncJob))
        {
          try
          {
            HspAsyncJobOwner owner = runningJob.getJobOwner();
            if (owner!=null) done=owner.isJobComplete(runningJob);
            if (logMsgsToConsole)
              logger.finer("Job status for: {0} is {1}", runningJob.getJobName(), done ? "Done" : "In Progress");  
          }       
          catch (Exception e) {
            // Any exception from the status check ends polling at once; it is rethrown or wrapped
            // after the job is cleared below.
            lastException = e;  
            logger.finer("Job {0} failed with exception",e,new Object[] {runningJob.getJobName()});
            break;
          }
          try
          {
            Thread.sleep(500);
          }
          catch (InterruptedException ie)
          {
            // do nothing
          }
        }

        // Only a finished or failed job is removed; a timed-out job stays in runningJobs so the
        // monitor can find it later.
        if (done || lastException!=null)
          clearJob(key);

        if (lastException!=null)
        {
    			// An InvalidCalcException is rethrown as is only when its inner cause is a
    			// non-generic EssbaseException; in every other case it falls through to the
    			// generic job-failed wrapper below.
    			if ( lastException instanceof InvalidCalcException)
    			{
            InvalidCalcException excp = (InvalidCalcException) lastException;
    			  // throw calc_errors, rethrow subrule related execeptions, other throw hspruntimeexception "JOB_FAILED"
            if (excp.getInnerException()!=null && excp.getInnerException() instanceof EssbaseException && !((EssbaseException)excp.getInnerException()).isGeneric())
                  throw (InvalidCalcException) lastException;
          }
          else if (lastException instanceof HspGovernorThresholdException)
            throw (HspGovernorThresholdException) lastException;
          else if (lastException instanceof HspRuntimeException)
            throw (HspRuntimeException) lastException;
      
          // The job name becomes the JOB_NAME message parameter, and the original exception is
          // kept as the cause.
          Properties props = new Properties();
          props.setProperty("JOB_NAME",runningJob.getJobName());
          throw new HspRuntimeException("MSG_JOB_EXECUTION_FAILED",props,lastException);
        }
        
        // Only an async job that ran out of time reaches here; it is handed to a background
        // monitor and the caller learns it is still running.
        if (runningJob!=null && !done && asyncJob && jobTakesTooLong(startTime,runningJob))
        {
          // job still running: start the monitor and report it
          startJobMonitor(runningJob);             
          Properties props = new Properties();
          props.setProperty("JOB_TYPE",runningJob.getJobType());
          throw new HspRuntimeException("MSG_JOB_RUN_LONG",props);
        }
    }
    
    /**
     * The id is assigned under synchOnObj so two callers never get the same id; the put itself
     * relies on Hashtable's own method locking.
     */
    public HspAsyncJobKeyBean addJob(HspAsyncJobDetails details)
    {
        HspAsyncJobKeyBean retval = new HspAsyncJobKeyBean();

        synchronized (synchOnObj)
        {
            retval.setId(nextKey);
            nextKey ++;
        }
        
        runningJobs.put(retval, details);
        return retval;
    }

    /**
     * Remove job from the runningJobs list.
     * @param key key of the job to remove
     */
    private void clearJob(HspAsyncJobKeyBean key)
    {
      HspAsyncJobDetails runningJob = null;
      if (key==null) return;
      
      runningJob = (HspAsyncJobDetails)runningJobs.get(key);
      
      // If another thread removed the key between the get and the remove, the job is dropped here
      // so it is queued for disconnection only once.
      if (runningJobs.remove(key) == null) runningJob = null;
      
      // new job to list of jobs being ready to be disconnected but still required to be connected
      if (runningJob!=null && key!=null) {
        synchronized (jobsReadyToBeDisconnected)
        {
          jobsReadyToBeDisconnected.add(runningJob);        
        }
        disconnectJobOwner(runningJob);
      }
    }
    
    /**
     * Disconnect the owners of all finished jobs that belong to the same session as the given job.
     * @param job finished job.
     */
    private void disconnectJobOwner(HspAsyncJobDetails job)
    {
      // Works on a snapshot taken under the lock, so the disconnect calls run without holding
      // jobsReadyToBeDisconnected.
      HspAsyncJobDetails[] jobs = new HspAsyncJobDetails[0];
      
      synchronized (jobsReadyToBeDisconnected)
      {
        if (jobsReadyToBeDisconnected.size() > 0)
          jobs = (HspAsyncJobDetails[])jobsReadyToBeDisconnected.toArray(new HspAsyncJobDetails[jobsReadyToBeDisconnected.size()]);
      }

      if (jobs.length > 0)
      {
        HspAsyncJobDetails jobToDisconnect;
        for (int i = 0; i < jobs.length; i++)
        {
          jobToDisconnect = jobs[i];
          // Only jobs from the same session as the job just cleared are disconnected, with the
          // given job itself among them; queued jobs of other sessions wait until a job of their
          // own session is cleared.
          if (jobToDisconnect != null && jobToDisconnect.getPlnSession() == job.getPlnSession())
          {
            jobToDisconnect.getJobOwner().disconnect(jobToDisconnect);
            synchronized (jobsReadyToBeDisconnected)
            {
              jobsReadyToBeDisconnected.remove(jobToDisconnect);
            }
          }
        }
      }
    }
    
    /**
     * @param sessionId planning session id
     * @return true if there is a running job associated with session
     */
    public boolean hasRunningJob(int sessionId)
    {
      // Scans every running job under the runningJobs lock and stops at the first match of the
      // session id.
      boolean hasRunningJob = false;
        
      synchronized (runningJobs)
      {
        Iterator itr = runningJobs.keySet().iterator();
        HspAsyncJobDetails runningJob;
        HspAsyncJobKeyBean key;       
        while (itr.hasNext())
        {
            key = (HspAsyncJobKeyBean) itr.next();
            runningJob = (HspAsyncJobDetails)runningJobs.get(key);
            if (runningJob != null && runningJob.getPlnSession() == sessionId)
            {
              hasRunningJob = true;
              break;
            }
        }
         return hasRunningJob;
      }
    }    
    
    /**
     * Monitor runnig async jobs.
     * @param jobType type of the jobs to check
     */ 
    private void monitorJobStatus(String jobType)
    {
      // The lock is held for the whole scan, including each owner's status call, so addJob's put
      // and other lookups on runningJobs wait until it ends.
      synchronized (runningJobs)
      {
        // iterate over a copy of the keys, finished jobs are removed from runningJobs
        Iterator itr = new ArrayList(runningJobs.keySet()).iterator();
        HspAsyncJobDetails runningJob;
        HspAsyncJobKeyBean key; 
        while (itr.hasNext())
        {   
            key = (HspAsyncJobKeyBean) itr.next();
            runningJob = (HspAsyncJobDetails)runningJobs.get(key);
            if (runningJob!=null && logMsgsToConsole)
              logger.finer("******************************************************** Running Job found {0} ",runningJob.getJobName());  
            // The job type is matched ignoring case, so each timer task handles only the job types
            // it passes in.
            if (runningJob != null && runningJob.getJobType().equalsIgnoreCase(jobType))
            {
                boolean done = false;  
                try
                {
                  HspAsyncJobOwner owner = runningJob.getJobOwner();
                  if (owner!=null) done=owner.isJobComplete(runningJob);
                  if (logMsgsToConsole)
                    logger.finer("Job status for: {0}   {1}  in monitorJobStatus() is  {2} ",runningJob.getJobType(), runningJob.getJobName(),(done ? "Done" : "In Progress"));  
                }
                catch (Exception e) {                 
                  if (e!=null) {
                    if ( logger.isLogFineEnabled() ) {
                        logger.fine( "Can not get Job Status for Job {0}; Removing it from running job list. {1} ", e, new Object[] { runningJob.getJobName() } );
                    }
                    // A job whose status cannot be read is removed and queued for disconnection,
                    // so the monitor does not retry it.
                    clearJob(key);
                  }
                }
                // Remove from list of running calcs.
                if (done)
                {
                  clearJob(key);                  
                }
            }
        }
      }

    }

    /**
     * Start running job monitor
     * 
     * @param jobDetails job that takes too long
     */
    private void startJobMonitor(HspAsyncJobDetails jobDetails)
    {
 
       // Jobs whose wait limit is under DEFAULT_MAX_WAIT_TIME get no monitor. Business rules and
       // rule sets share one monitor, and a type not listed here is left unmonitored.
       if (jobDetails.getMaxWaitTime() >= DEFAULT_MAX_WAIT_TIME)
       {
         if (jobDetails.getJobType().equalsIgnoreCase(JOB_TYPE_BUSINESS_RULE) || jobDetails.getJobType().equalsIgnoreCase(JOB_TYPE_BUSINESS_RULESET))
         {
           if (!rulesMonitorStarted)
             startRulesMonitor(jobDetails);
         }
         else if (jobDetails.getJobType().equalsIgnoreCase(JOB_TYPE_CLEAR_CELL))
         {
           if (!clearCellMonitorStarted)
             startClearCellMonitor(jobDetails);
         }
         else if (jobDetails.getJobType().equalsIgnoreCase(JOB_TYPE_COPY_DATA))
         {
           if (!copyDataMonitorStarted)
             startCopyDataMonitor(jobDetails);
         }
         else if (jobDetails.getJobType().equalsIgnoreCase(JOB_TYPE_COPY_REPORTING_DATA))
         {
           if (!copyReportingDataStarted)
             startCopyReportingDataMonitor(jobDetails);
         }
         else if (jobDetails.getJobType().equalsIgnoreCase(JOB_TYPE_COPY_DECISION_PACKAGES))
         {
           if (!copyDPMonitorStarted)
             startCopyDPMonitor(jobDetails);
         }
       }
    }
   
    private void startRulesMonitor(HspAsyncJobDetails jobDetails)
    {
       // The delay is also the period: for example, 60000 checks after one minute and every minute
       // after. A delay of zero or less schedules nothing but still marks the monitor started, so
       // that type is never monitored.
       if(jobDetails.getDelayMonitorTime() > 0)
       {
          HspUtils.getTimer().schedule(new InitRulesMonitorTask(), jobDetails.getDelayMonitorTime(), jobDetails.getDelayMonitorTime() );
       }
       rulesMonitorStarted = true;
    }
    
    /**
     * Same scheduling rule as startRulesMonitor: the delay is also the period, and a delay of zero
     * or less only sets the flag.
     */
    private void startClearCellMonitor(HspAsyncJobDetails jobDetails)
    {
       if(jobDetails.getDelayMonitorTime() > 0)
       {
          HspUtils.getTimer().schedule(new InitClearCellMonitorTask(), jobDetails.getDelayMonitorTime(), jobDetails.getDelayMonitorTime() );
       }
       clearCellMonitorStarted = true;
    }
    
    private void startCopyDataMonitor(HspAsyncJobDetails jobDetails)
    {
       if(jobDetails.getDelayMonitorTime() > 0)
       {
          HspUtils.getTimer().schedule(new InitCopyDataMonitorTask(), jobDetails.getDelayMonitorTime(), jobDetails.getDelayMonitorTime() );
       }
       copyDataMonitorStarted = true;
    }
    
    private void startCopyReportingDataMonitor(HspAsyncJobDetails jobDetails)
    {
       if(jobDetails.getDelayMonitorTime() > 0)
       {
          HspUtils.getTimer().schedule(new InitCopyReportingDataMonitorTask(), jobDetails.getDelayMonitorTime(), jobDetails.getDelayMonitorTime() );
       }
       copyReportingDataStarted = true;
    }
    private void startCopyDPMonitor(HspAsyncJobDetails jobDetails)
    {
       if(jobDetails.getDelayMonitorTime() > 0)
       {
          HspUtils.getTimer().schedule(new InitCopyDPMonitorTask(), jobDetails.getDelayMonitorTime(), jobDetails.getDelayMonitorTime() );
       }
       copyDPMonitorStarted = true;
    }
    
    /**
     * Runs on the timer's schedule. Any Throwable from a check is caught and turned into its
     * message, so an error is logged and nothing is thrown out of run.
     */
    private class InitRulesMonitorTask extends TimerTask
    {
      private String lastMessage = "Uninitialized Message";

      public synchronized void run()
      {
         String message = null; 
         
         try
         {
           monitorJobStatus(JOB_TYPE_BUSINESS_RULE);
           monitorJobStatus(JOB_TYPE_BUSINESS_RULESET);
         }
         catch (Throwable e)
         {
           message = e.toString();
         }

         // Logs only when the outcome changes from the last run. The first run always logs because
         // lastMessage starts as a placeholder, and a repeating identical error is logged once
         // until the result changes.
         if (!HspUtils.equals(message,lastMessage))
         {
           if (message==null)
             logger.finer( " [ {0} ] Planning successfully started business rules monitor." , new Date() );
           else
             logger.finer( "[ {0} ] Error checking business rule status: {1} " , new Date(), message);
         }
         lastMessage = message;
      }
    }  
    
    /**
     * Same pattern as InitRulesMonitorTask, for clear cell detail jobs.
     */
    private class InitClearCellMonitorTask extends TimerTask
    {
      private String lastMessage = "Uninitialized Message";

      public synchronized void run()
      {
         String message = null; 
         
         try
         {
           monitorJobStatus(JOB_TYPE_CLEAR_CELL);
         }
         catch (Throwable e)
         {
           message = e.toString();
         }

         if (!HspUtils.equals(message,lastMessage))
         {
           if (message==null)
             logger.finer( "[ {0} ] Planning successfully started clear cell job monitor." , new Date() );
           else
             logger.finer(" [ {0} ]  Error checking clear cell job status: {1} " , new Date() , message);
         }
         lastMessage = message;
      }
    }
    
    /**
     * Same pattern as InitRulesMonitorTask, for copy data jobs.
     */
    private class InitCopyDataMonitorTask extends TimerTask
    {
      private String lastMessage = "Uninitialized Message";

      public synchronized void run()
      {
         String message = null; 
         
         try
         {
           monitorJobStatus(JOB_TYPE_COPY_DATA);
         }
         catch (Throwable e)
         {
           message = e.toString();
         }

         if (!HspUtils.equals(message,lastMessage))
         {
           if (message==null)
             logger.finer("[ {0} ] Planning successfully started copy data job monitor.",new Date());
           else
             logger.finer("[ {0} ] Error checking copy data job status: {1} ",new Date(),message);
         }
         lastMessage = message;
      }
    }
    
    /**
     * Same pattern as InitRulesMonitorTask, for push data jobs.
     */
    private class InitCopyReportingDataMonitorTask extends TimerTask
    {
      private String lastMessage = "Uninitialized Message";

      public synchronized void run()
      {
         String message = null; 
         
         try
         {
           monitorJobStatus(JOB_TYPE_COPY_REPORTING_DATA);
         }
         catch (Throwable e)
         {
           message = e.toString();
         }

         if (!HspUtils.equals(message,lastMessage))
         {
           if (message==null)
             logger.finer("[ {0} ] Planning successfully started Push Data job monitor.",new Date());
           else
             logger.finer("[ {0} ] Error checking Push Data job status: {1} ",new Date(),message);
         }
         lastMessage = message;
      }
    }
    
    /**
     * Same pattern as InitRulesMonitorTask, for decision package copy jobs.
     */
    private class InitCopyDPMonitorTask extends TimerTask
    {
      private String lastMessage = "Uninitialized Message";

      public synchronized void run()
      {
         String message = null; 
         
         try
         {
           monitorJobStatus(JOB_TYPE_COPY_DECISION_PACKAGES);
         }
         catch (Throwable e)
         {
           message = e.toString();
         }

         if (!HspUtils.equals(message,lastMessage))
         {
           if (message==null)
             logger.finer( "[ {0} ] Planning successfully started copy decision package job monitor.",new Date());
           else
             logger.finer("[ {0} ] Error checking copy decision package job status: {1} ",new Date(),message);
         }
         lastMessage = message;
      }
    }
    
    /**
     * Compare startTime with max wait time for given running job.
     * If running time is longer max wait time - return true else - false.
     * @param startTime
     * @param jobDetails
     * @return 
     */
    private boolean jobTakesTooLong(long startTime, HspAsyncJobDetails jobDetails)
    {
       boolean tooLong = false;
       long waitedTime = System.currentTimeMillis() - startTime;    
       if (logMsgsToConsole)
         logger.finer("maxWait for {0} : {1} waitedTime: {2} ",jobDetails.getJobType(),Integer.valueOf(jobDetails.getMaxWaitTime()),Long.valueOf(waitedTime));  
       // The comparison is strict: with a limit of 180000, a wait of exactly 180000 ms is not too
       // long, but 180001 is.
       if (waitedTime > jobDetails.getMaxWaitTime())
          tooLong = true;

       return tooLong;
    }


    /**
     * simple class for key into hashtable of running calculations
     */
    public class HspAsyncJobKeyBean
    {
        private long id;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public HspAsyncJobKeyBean()
        {}

        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if (!(o instanceof HspAsyncJobKeyBean))
                return false;

            final HspAsyncJobKeyBean runKey = (HspAsyncJobKeyBean) o;

            if (id != runKey.id)
                return false;

            return true;
        }
 
        public int hashCode()
        {
            // Folds the high 32 bits of the long id into the low 32 bits, in the same way as
            // Long.hashCode.
            return (int)(id ^ (id >>> 32));
        }
    }  
}
