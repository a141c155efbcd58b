/*
 * Harness for running planning server scenarios from an IDE. main runs only the fiscal restructure
 * timing; each other static method is a standalone scenario that runs only when called. Most
 * scenarios log in through the planning bean, call server operations, and print or log counts,
 * results or elapsed milliseconds. The collection and hex scenarios run purely in process, with no
 * login.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspTimePeriod;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class is to help creation of simple tests from an IDE
 */

public class TestLauncher
{
    /**
     * Shared logger; every scenario that catches an exception records it here at finer level only,
     * so failures are easy to miss.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /**
     * To run another scenario, change this call; the rest of the scenarios are not reached from
     * here.
     */
    public static void main(String[] args) throws Exception
    { 
        testFiscal();
    }
    
    /**
     * Times a restructure of all planning unit hierarchies after one warm-up restructure, with a
     * pause between them so a tool can attach before timing starts.
     */
    private static void testFiscal() throws Exception
    {
        HyperionPlanningBean planning = new HyperionPlanningBean();
        planning.login("localhost", "admin", "password", "HP1", "localhost");

        // Prints the hierarchy count from the bean next to the count of every PM dimension read
        // straight from the PM database for the same session, treating a null result as 0.
        Vector<HspPMDimension> masterPMDims = planning.getPlanningUnitHierarchies(false);
        System.out.println("Master PMDims: " + (masterPMDims == null ? 0 : masterPMDims.size()));

        int sessionId = planning.getSessionId();
        HspPMDB hspPMDB = planning.getHspJS().getPMDB(sessionId);
                
        Vector<HspPMDimension> pmDims = hspPMDB.getPMDimensions(sessionId);
        System.out.println("ALL PMDims: " + (pmDims == null ? 0 : pmDims.size()));
        
        // Both named dimensions must exist or the run stops with IllegalStateException; the second
        // lookup serves only as that existence check.
        HspPMDimension pmDimFast = planning.getPMDimension("Enactment_ConferencePublic");
        if (pmDimFast == null) {
            throw new IllegalStateException("Cannot find fast pm dimension.");
        }
        HspPMDimension pmDimSlow = planning.getPMDimension("Enactment_AssemblyPublic");
        if (pmDimSlow == null) {
            throw new IllegalStateException("Cannot find slow pm dimension.");
        }

        System.out.println("Doing initial save to prime caches.");
        // The warm-up restructures only the first dimension, so the timed run below starts with
        // primed caches.
        planning.restructurePMDimensions(Arrays.asList(pmDimFast.getId()));
        
        System.out.println("Attach in the next 10 seconds...");
        // Ten-second pause matching the printed prompt; it falls outside the timed span.
        Thread.sleep(10000);
        
        long time1 = System.currentTimeMillis();
        System.out.println("Starting test!");
        
        // The no-argument hierarchy call is used here, and every returned id is passed to one
        // restructure call.
        Vector<HspPMDimension> pmDimList = planning.getPlanningUnitHierarchies();
        List<Integer> pmDimIds = new ArrayList<Integer>();
        for (HspPMDimension pmDim : pmDimList) {
            pmDimIds.add(pmDim.getId());
        }
        planning.restructurePMDimensions(pmDimIds);
        
        long time2 = System.currentTimeMillis();
        // Elapsed time covers the hierarchy lookup, building the id list and the restructure.
        System.out.println("Test Complete. Elapsed: " + (time2 - time1));
    }
    
    /**
     * Builds 45,000 numeric strings and times filling and emptying five collection types with the
     * same data.
     */
    private static void testRemove() throws Exception
    {
        List data = new ArrayList();
        for (int i = 0; i < 45000; i++)
            data.add(Integer.toString(i));
        
        timeAddAndRemove(data, new ArrayList());
        timeAddAndRemove(data, new Vector());
        timeAddAndRemove(data, new HashSet());
        timeAddAndRemove(data, new TreeSet());
        timeAddAndRemove(data, new LinkedHashSet());
    }

    /**
     * Adds items in source order and then removes them in shuffled order, printing the
     * milliseconds for each phase.
     */
    private static void timeAddAndRemove(List sourceData, Collection testCollection)
    {
        // The shuffled copy makes removal order differ from insertion order, so list removals are
        // not all taken from the front.
        List shuffledData = new ArrayList(sourceData);
        Collections.shuffle(shuffledData);
        long time1 = System.currentTimeMillis();
        for (Object o : sourceData)
            testCollection.add(o);
        long time2 = System.currentTimeMillis();
        System.out.println("Add timings: [" + testCollection.getClass() + "]: " + (time2 - time1));
        // Prints true only when iteration order matches insertion order, as with ArrayList, Vector
        // and LinkedHashSet; TreeSet sorts the strings so "10" precedes "2", and HashSet order is
        // not insertion order.
        System.out.println("Equals data in source: " + sourceData.equals(new ArrayList(testCollection)));

        time1 = System.currentTimeMillis();
        // Empties the collection, since every source item is removed once.
        for (Object o : shuffledData)
            testCollection.remove(o);
        time2 = System.currentTimeMillis();
        System.out.println("Remove timings: [" + testCollection.getClass() + "]: " + (time2 - time1));
    }
    
    /**
     * Creates a folder holding 10 task lists of 1,000 tasks each, 10,000 tasks in all, pausing 200
     * ms after each task, so sleeping alone takes over 33 minutes.
     */
    private static void testAddTaskLists()
    {
        try {

             HyperionPlanningBean planning = new HyperionPlanningBean();
             planning.login("localhost", "admin", "password", "ONEPS2", "localhost");

             HspTaskListFolder folder = new HspTaskListFolder ("NewHugeTaskList", 16);
             planning.addTaskListFolder(folder);

             // Reads the folder back by name and uses that object's id as the parent of each new
             // task list.
             folder = planning.getTaskListFolder ("NewHugeTaskList");
            
             // add TaskLists and Tasks
            //for each task list add all the tasks
             for (int i =0; i < 10 ; i++)
             {
                //Initialize the TaskList Name
                 String tlName = "NewGanttChart_TL_" + i; 
                //Initailize the task list entity
                HspTaskList taskList = new HspTaskList();
                // Each task list is also read back by name after being added, and its id serves as
                // both parent and task list id for its tasks.
                taskList.setParentId(folder.getId());
                taskList.setObjectName(tlName);
                
                //save the task list in HSP
                planning.addTaskList(taskList);
                //Once added retrieve the added task list from HSP
                taskList = planning.getTaskList(tlName);
                
                //For each task list that is added add many tasks
                for(int j= 0; j< 1000; j++){
                    //Initialize the task name
                    String taskName = tlName+"_Task_"+j;
                    //Instantiate the HSP Task entity
                    HspTask task = new HspTask();
                    //Setting the task name
                    task.setObjectName(taskName);
                    //Setting the task type
                    task.setTaskType(0);
                    //Setting the due date for the tasks as the current system date
                    task.setDueDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
                    //Setting the alert date for the tasks as the current system date
                    task.setAlertDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
                    //Setting the parent for the task as the task list
                    task.setParentId(taskList.getId());
                    //Setting the task list Id to which this task belongs
                    task.setTaskListId( taskList.getId());
                    //Saving the task in HSP
                    planning.addTask(task);
                    //Thread.sleep for 200 millis before creating the next task 
                    Thread.sleep(200);
                }
            } 
        }
        catch(Exception e)
        {
          // Any exception ends the whole run at that point and is only logged.
          logger.finer(e);          
        }
    }
    
    /**
     * Times a million hex conversions of one 52-byte random buffer.
     */
    private static void testSecureRandom()
    {
        byte[] buffer = new byte[52];
        SecureRandom rand = new SecureRandom();
        long time1 = System.currentTimeMillis();
        // The random bytes are drawn once, inside the timed span, and the same buffer is then
        // converted every time.
        rand.nextBytes(buffer);
        for (int i=0;i<1000000;i++)
        {
            HspUtils.convertBytesToHexString(buffer);   
        }
        long time2 = System.currentTimeMillis();
        logger.finer("Elapsed:   {0}", (time2 - time1));
    }
    
    @SuppressWarnings("unused")
    private static String toHexStringSimple(byte[] bytes)
    {
        StringBuilder sb=new StringBuilder(bytes.length * 2);
        // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so a byte 0x0A
        // becomes 0x10A, "10a", then "0a", and -1 becomes 0x1FF, then "ff".
        for(byte b: bytes)
            sb.append(Integer.toHexString((b&0xFF) + 0x100).substring(1));
        return sb.toString();
    }

    /**
     * Logs in and logs the maximum generation of base time periods.
     */
    public static void testGeneration()
    {
        try {
        HyperionPlanningBean planning = new HyperionPlanningBean();
        // This scenario uses the capitalised Login call with a different argument set from login
        // above.
        planning.Login("testhost.example", "admin", "password", "Planning", "RefApp");
        
        int i = planning.getMaxGenerationOfBaseTimePeriods();
        logger.finer("Max Generation is := " + i);
                
        } catch (Exception e) {
          logger.finer(e);
        }
    }

    /**
     * Adds a fixed set of time periods under the "Period" parent through direct session access
     * rather than through the bean.
     */
    public static void testAddTimePeriod()
    {
        try {
            new HyperionPlanningBean();
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            HspJS hspJS = hspJSHome.getHspJSByApp("Plan2");
            int sessionId = hspJS.login("admin", "password");
            HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
            HspCalDB hspCalDB = hspJS.getCalDB(sessionId);
                
            String parentName = "Period";
            // Eight member names, each generated and saved in turn with the same description,
            // period and type.
            String[] name = new String[] { "H-T-D", "Y-T-D", "S-T-D", "P-T-D", "Q-T-D", "M-T-D", "W-T-D", "D-T-D" };
            String desc = "dts  desc";
            int period = 0;
            int type = 4;
                
            HspTimePeriod parent = hspCalDB.getTimePeriod(parentName);
            // The parent's id is read on every pass; an exception ends the loop at that name and
            // is only logged.
            for (int i = 0; i < name.length; i++) {
                HspTimePeriod timePeriod = hspCalDB.generateTimePeriod(name[i], desc, period, type, parent.getId());
                hspDEDB.saveMember(timePeriod, sessionId);
            }
        } catch (Exception e) {
            logger.finer(e);
        }

    }    
    
    /**
     * Logs in to a named application and logs the aliases for three fixed id pairs.
     */
    public static void testDTSAliases()
    {
        try
        {
   
            HyperionPlanningBean planning = new HyperionPlanningBean();
            
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            // Looks up the application through the static home before the login; the returned
            // object is not kept.
            hspJSHome.getHspJSByApp("Test101");
            planning.Login("localhost", "admin", "password", "Planning", "Test101");
    
            HspAlias alias = null;
            // Each getAlias result, null or not, is logged by value.
            alias = planning.getAlias(14, 50275);
            logger.finer("test DTSA alias : {0}", alias);
            alias = planning.getAlias(50281, 50273);
            logger.finer("test DTSA alias : {0}", alias);
                        
            alias = planning.getAlias(50282, 50274);
            logger.finer("test DTSA alias : {0}", alias);
        }
        catch(Exception e)
        {
            logger.finer(e);
        }
    }

}
