/*
 * Builds the XML for a job console: it reads job status records for one session, narrows them by
 * the caller's role and by optional filters, and writes them as nested job elements. It can also
 * write one job's details with its runtime prompts, or delete jobs by id. writeJobConsoleXML
 * applies the filters in a fixed order and passes what is left to writeJobs, which starts a
 * recursive tree from each root job. All output goes to the XMLResponse given at construction, and
 * all lookups use the job status store fetched for the session at that time. The overloads that
 * take a response build a new console over that response and delegate to it.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspUser;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * @hidden
 */
public final class XMLJobConsole
{
    /**
     * These attribute names double as the keys looked up in the filter map of writeJobConsoleXML.
     */
    public final static String START_TIME = "startTime";
    public final static String END_TIME = "endTime";
    public final static String USER = "userName";
    public final static String JOB_NAME = "jobName";
    public final static String JOB_TYPE = "jobType";
    public final static String RUN_STATUS = "runStatus";
    private final static String PROMPTS = "prompts";
    private final static String JOBS = "jobs";
    private final static String JOB = "job";
    private final static String jobID = "jobID";
    private static final String PLAN_TYPE = "planType";
    /**
     * Type code of runtime prompt jobs, matching the "rtp" entry at index 4 of arrJobType; such
     * children are left out of the tree and written as prompts instead.
     */
    private static final int JOB_TYPE_RTP = 4;

    HspJS hspJS;
    XMLResponse response;
    int sessionId;
    private HspBaseMsgs baseMsgs;

    /**
     * Shared by all instances, so each use is wrapped in a synchronized block on the formatter,
     * because SimpleDateFormat keeps mutable state while formatting or parsing; output is 14
     * digits, year down to seconds.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Day-only format for filter values; parsing yields midnight of that day in the default time
     * zone.
     */
    private static SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");

    /**
     * Indexed by run status code, both for output and for the reverse lookup in the run status
     * filter, so "completed" stands for 2; order must not change.
     */
    public static String[] arrJobStatus = new String[]  {
        "", "processing", "completed", "error"
    };

    /**
     * Indexed by job type code in the same way; for example "copyData" is code 3.
     */
    public static String[] arrJobType = new String[] {
        "", "businessRule", "clearCellDetails", "copyData", "rtp",
        "ruleSet", "sequence", "pushData"
    };
    
    public static int BUSINESS_RULE_JOB_TYPE = 1;

    /**
     * Run status of jobs still running; the end time filter drops jobs with this status.
     */
    public static int PROCESSING_STATUS = 1;

    private HspJobStatusDB hspJobsDB;
    
    private String appName;
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    public XMLJobConsole(XMLResponse response, HspJS hspJS, HspBaseMsgs baseMsgs, int sessionId, String appName)
    {
        this.hspJS =  hspJS;
        this.baseMsgs = baseMsgs;
        this.response = response ;
        this.sessionId = sessionId;
        this.appName = appName;
        // Fetched once per console; every later query in this class goes through this store.
        hspJobsDB = hspJS.getJobStatusDB(sessionId);
    }

    /**
     * Writes one job element. With hasChildren true the element is left open and the caller must
     * close it with endElement; otherwise it is written empty. Job type and run status are used
     * directly as array indexes, so they must fall within arrJobType and arrJobStatus. The user
     * attribute is omitted when the user lookup returns null.
     */
    private void writeJobXML(HspJobStatus obJob, boolean hasChildren) throws SAXException
    {
        AttributesImpl atts = new AttributesImpl();

        atts.addAttribute("", jobID, "", "", String.valueOf(obJob.getJobId()));
        atts.addAttribute("", JOB_NAME, "", "", obJob.getJobName());
        atts.addAttribute("", JOB_TYPE, "", "", arrJobType[obJob.getJobType()]);

        HspUser hspUser = hspJS.getSecDB(sessionId).getUser(obJob.getUserId());

        if (hspUser != null) {
            atts.addAttribute("", USER, "", "", hspUser.objectName);
        }
        synchronized(formatter) {
            if (obJob.getStartTime() != null) {
                atts.addAttribute("", START_TIME, "", "", formatter.format((java.util.Date) obJob.getStartTime()));
            }

            if (obJob.getEndTime() != null) {
                atts.addAttribute("", END_TIME, "", "", formatter.format((java.util.Date) obJob.getEndTime()));
            }
        }
        atts.addAttribute("", RUN_STATUS, "", "", arrJobStatus[obJob.getRunStatus()]);

        if (hasChildren) response.startElement(JOB, atts);
        else response.emptyElement(JOB, atts);

    }

    /**
     * Depth-first recursion. Children are fetched from the job status store, not taken from the
     * filtered list. RTP children are skipped, so a job whose only children are RTP jobs is still
     * written as an open element and then closed with nothing nested.
     */
    private void writeJobHierarchy(HspJobStatus obParentJob) throws SAXException
    {
        Vector<HspJobStatus> children  = hspJobsDB.getJobStatusChildren(obParentJob, sessionId);

        if (children != null && children.size() > 0)
        {
            writeJobXML(obParentJob, true);

            for (int i = 0; i < children.size(); ++i)
            {
                HspJobStatus child = children.get(i);
                if(child.getJobType() != JOB_TYPE_RTP)
                	writeJobHierarchy(child);
            }
            // Closes the element left open by writeJobXML(obParentJob, true).
            response.endElement(JOB);
        }
        else
        {
            writeJobXML(obParentJob, false);
        }
    }

    /**
     * Only root jobs, those with parentJobId <= 0, start a tree; their descendants are reached
     * through the recursion. The jobs element is written even when the list is null or empty.
     */
    private void writeJobs(Vector<HspJobStatus> hspJobs) throws SAXException
    {
        response.startElement(JOBS);
        if (hspJobs != null && hspJobs.size() > 0)
        {
            for (int i = 0; i < hspJobs.size(); ++i) {
                HspJobStatus obJob  =  hspJobs.get(i);
                if (obJob.getParentJobId() <= 0) writeJobHierarchy(obJob);
            }
        }
        response.endElement(JOBS);
    }

    /**
     * Throws for an unknown id. It then writes the id, the app name and the plan type (attribute2
     * for business rule jobs, empty otherwise), then the details with newlines kept. Last comes a
     * prompts element, which is filled only for business rule jobs, with one prompt per RTP child.
     */
    public void writeJobDetails(int jobId) throws SAXException
    {
        logger.entering(jobId);
        
        HspJobStatus job = hspJobsDB.getJobStatus(jobId, sessionId);
        
        if(job == null) {
            throw new HspSmartViewProviderException (50071, "MSG_UNKNOWN_JOB");
        }

        response.data(jobID, String.valueOf(job.getJobId()));
        response.data("appName", appName);       
        if (job.getJobType() == BUSINESS_RULE_JOB_TYPE) {
            response.data(PLAN_TYPE, job.getAttribute2());
        } else {
            response.data(PLAN_TYPE, "");        
        }

        if (job.getDetails() != null) {
            response.dataDoNotRemoveNewLine("details", job.getDetails());
        }

        response.startElement(PROMPTS);
        
        if (job.getJobType() == BUSINESS_RULE_JOB_TYPE) {
            Vector<HspJobStatus> hspChildren  = hspJobsDB.getJobStatusChildren(job, sessionId);
            AttributesImpl atts = new AttributesImpl();

            if (hspChildren != null && hspChildren.size() > 0) {
                if (logger.isLogFineEnabled()) {
                    logger.fine("processing jobs:");
                }
                for (HspJobStatus child : hspChildren) {
                    if (logger.isLogFineEnabled()) {
                        logger.fine("job type:{0}", child.getJobType());
                    }
                    if ( child.getJobType() == JOB_TYPE_RTP) {
                        // The same attribute set is reused for each prompt, so it is cleared
                        // first.
                        atts.clear();

                        // Null attribute2 or details become "", so neither prompt attribute is
                        // ever null; the label is resolved through baseMsgs.
                        String label = (child.getAttribute2() != null ? child.getAttribute2() : "");
                        String value = (child.getDetails() != null ? child.getDetails() : "");
                        if (logger.isLogFineEnabled()) {
                            logger.fine("rtp value: {0} label:{1}", value, baseMsgs.getResource(label, true));
                        }
                        atts.addAttribute("", "value", "", "", value);
                        atts.addAttribute("", "label", "", "", baseMsgs.getResource(label, true));

                        response.emptyElement("prompt", atts);
                    }
                }

            }
        }
        response.endElement(PROMPTS);
        logger.exiting();
    }

    /**
     * Filters run in this order: role, user name, job type, run status, job name, start day, end
     * day. Each step takes the list left by the one before.
     */
    public void writeJobConsoleXML(HashMap mapFilter) throws SAXException
    {
        logger.entering(mapFilter);
        
        Vector<HspJobStatus> hspJobs = hspJobsDB.getAllJobStatus(sessionId);        
        
        HspUser user = hspJS.getSecDB(sessionId).getUser(hspJS.getMyUserId(sessionId));
        // Role 0 is treated as admin; any other user is first limited to their own jobs.
        boolean isAdmin = user.getUserRole() == 0;

        if (!isAdmin) {
            hspJobs = hspJobsDB.getJobStatusByUserId(user.objectId, hspJobs);
        }
        
        // Each filter step is guarded by size > 0, so once the list is empty the later lookups and
        // date parsing are skipped; a malformed date is then not reported.
        if (hspJobs.size() > 0) {
            if (mapFilter.containsKey(USER)) {
                try{
                    HspUser hspUser = hspJS.getSecDB(sessionId).getUserWithName((String) mapFilter.get(USER));
                    // An admin gets the named user's jobs. A non-admin naming another user gets an
                    // empty list, and naming themselves keeps the list as it is.
                    if(isAdmin) {
                        hspJobs = hspJobsDB.getJobStatusByUserId(hspUser.objectId, hspJobs);
                    }
                    else if(user.objectId != hspUser.objectId) {
                        hspJobs.clear();
                    }
                }
                catch(NullPointerException e) {
                    hspJobs.clear();
                    logger.error("HSP-16014", e);
                }
            }    
        }
        
        if (hspJobs.size() > 0) {
            if (mapFilter.containsKey(JOB_TYPE)) {
                // Maps the name to its index, for example "rtp" to 4. A value that matches no
                // entry leaves the list unfiltered.
                for (int n = 0; n < arrJobType.length; n++) {
                    if (arrJobType[n].equalsIgnoreCase ((String) mapFilter.get(JOB_TYPE)) ) {
                        hspJobs = hspJobsDB.getJobStatusByJobType(n, hspJobs);
                        break;
                    }
                }
            }
        }
        
        if (hspJobs.size() > 0) {
            if (mapFilter.containsKey(RUN_STATUS)) {
                for (int i = 0; i < arrJobStatus.length; ++i) {
                    if (arrJobStatus[i].equalsIgnoreCase ((String) mapFilter.get(RUN_STATUS)) ) {
                        hspJobs = hspJobsDB.getJobStatusByRunStatus(i, hspJobs);
                        break;
                    }
                }
            }
        }
        
        if (hspJobs.size() > 0) {
            if (mapFilter.containsKey(JOB_NAME)) {
                Vector<HspJobStatus> newHspJobs = new Vector<HspJobStatus>();                
                for (int i = 0  ; i < hspJobs.size(); ++i) {
                    HspJobStatus job = hspJobs.get(i);
                    // Case-insensitive substring match: the filter "calc" keeps a job named
                    // "MonthlyCalc".
                    if(job.getJobName().toUpperCase().indexOf(((String) mapFilter.get(JOB_NAME)).toUpperCase()) >= 0) {
                        newHspJobs.add(job);
                    }
                }
                hspJobs = newHspJobs; 
            }
        }
        
        if (hspJobs.size() > 0) {
            if (mapFilter.containsKey(START_TIME)) {
                try {
                    Date date;
                    synchronized(formatter2){
                        date = formatter2.parse((String) mapFilter.get(START_TIME));
                    }
                    // Only a lower bound is given; the upper bound is null.
                    hspJobs = hspJobsDB.getJobStatusByStartTime(hspJobs, new Timestamp(date.getTime()), null);
                }
                catch (Throwable t) {
                     logger.fine(t);
                     throw new HspSmartViewProviderException (50070, "MSG_NOT_VALID_DATE_FORMAT");
                }
            }    
        }
        
        if (hspJobs.size() > 0) {
            if (mapFilter.containsKey(END_TIME)) {
                try {
                    Date date;
                    synchronized(formatter2){
                        date = formatter2.parse((String) mapFilter.get(END_TIME));
                    }
                    // Adds 86,399,999 ms, one day less one millisecond, so the bound is the last
                    // millisecond of the given day and jobs ending at any time that day are kept.
                    date.setTime(date.getTime() + (24 * 60 * 60 * 1000 - 1));
                    hspJobs = hspJobsDB.getJobStatusByEndTime(hspJobs, null, new Timestamp(date.getTime()));                
                    Vector<HspJobStatus> newHspJobs = new Vector<HspJobStatus>();
                    for (int i = 0  ; i < hspJobs.size(); ++i) {
                        HspJobStatus job = hspJobs.get(i);
                        // Jobs still processing are removed after the end time bound is applied.
                        if(job.getRunStatus() != PROCESSING_STATUS) {
                            newHspJobs.add(job);
                        }
                    }
                    hspJobs = newHspJobs;
                }
                catch (Throwable t) {
                     logger.fine(t);
                     throw new HspSmartViewProviderException (50070, "MSG_NOT_VALID_DATE_FORMAT");
                }
            }    
        }
        
        writeJobs(hspJobs);
        logger.exiting();
    }

    /**
     * Ids are separated by "|", so "12|15" deletes the trees of jobs 12 and 15. The loop stops at
     * the first non-numeric token, unknown id or failed delete, and ids before it have already
     * been passed to deleteJobStatusTree. An empty string yields no tokens and deletes nothing.
     */
    public void deleteJobs(String jobIDs)
    {
        logger.entering(jobIDs);
        StringTokenizer token = new StringTokenizer(jobIDs, "|");
        while (token.hasMoreElements()) {
            int jobId ;
            try
            {
                jobId = Integer.parseInt(token.nextToken());
            }
            catch(Throwable t)
            {
                logger.fine(t);
                throw new HspSmartViewProviderException (50071, "MSG_UNKNOWN_JOB");
            }

            HspJobStatus hspJobStatus = hspJobsDB.getJobStatus(jobId, sessionId);
            if(hspJobStatus == null)
            {
                throw new HspSmartViewProviderException (50071, "MSG_UNKNOWN_JOB");
            }
            
            try                
            {
                hspJobsDB.deleteJobStatusTree(hspJobStatus, true, sessionId);
            }
            catch(Exception e)
            {
                logger.fine(e);
                throw new HspSmartViewProviderException (50071, "MSG_FAILED_DELETE_JOB");
            }
        }
        logger.exiting();
    }
    
    public void writeJobs(XMLResponse response, HashMap mapFilter) throws SAXException {
        logger.entering(mapFilter);
        // A new console bound to the given response, with the same session and app, so output goes
        // there and not to this instance's response.
        XMLJobConsole obJobConsole = new XMLJobConsole(response, hspJS, baseMsgs, sessionId, appName);
        obJobConsole.writeJobConsoleXML(mapFilter);
        logger.exiting();
    }
    
    public void writeJobDetails(XMLResponse response, int jobId) throws SAXException{
        logger.entering(jobId);
        XMLJobConsole obJobConsole = new XMLJobConsole(response, hspJS, baseMsgs, sessionId, appName);
        obJobConsole.writeJobDetails(jobId);
        logger.exiting();
    }
    
    public void deleteJobs(XMLResponse response, String jobIDs) {
        logger.entering(jobIDs);
        XMLJobConsole obJobConsole = new XMLJobConsole(response, hspJS, baseMsgs, sessionId, appName);
        obJobConsole.deleteJobs(jobIDs);
        logger.exiting();
    }
}
