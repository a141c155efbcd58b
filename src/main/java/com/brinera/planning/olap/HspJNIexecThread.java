package com.brinera.planning.olap;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sca.HspRestructure;
import com.brinera.planning.sca.IHspEssAct;
import com.brinera.planning.sql.HspCube;

import java.util.Iterator;
import java.util.Vector;

/**
 * Makes run-time hierarchy changes by calling Essbase JAPI functions.
 * While it is running HspJNIexecThread module gets Essbase connections
 * from Essbase pool and makes hierarchy changes into Essbase outline using
 * these connections. It processes restructure requests in the Planning
 * application queue (see Restructure queue) sequentially.
 */
public final class HspJNIexecThread implements Runnable {

    /**
     * Default value for interval, during witch HspJNIexecThread is idle and waiting for new restructure requests.
     */
    private final int DELAY_DEAFAULT = 5000;

    /**
     * Minimal value for interval, during witch HspJNIexecThread is idle and waiting for new restructure requests. 
     */
    private final int DELAY_MIN = 2000;

    /**
     * A HspJNIexecThread's name
     */
    private final String THREAD_NAME = "HspJNIexecThread";

    /**
     * ESS_DOR_ALLDATA Constant for full restructure for <i>planningType</i> parameter of Essbase <i>RTS</i> function. 
     */
    protected static final int ESS_DOR_ALLDATA = 0x000001;

    /**
     * ESS_DOR_NODATA Constant for the quasi-restructure, during which, all data in the database is blasted  
     * (as when ESS_DOR_ALLDATA is specified), but the data reserved area is not updated.
     * <p>Used for <i>planningType</i> parameter of Essbase <i>RTS</i> function.
     */
    protected static final int ESS_DOR_NODATA = 0x000002;

    /**
     * ESS_DOR_LOWDATA Constant for quasi-restructure -- During DOR, data is blasted and data offsets are cleared, 
     * but the data reserved area is smaller than with the ESS_DOR_ALLDATA option. <br>
     * Used for <i>planningType</i> parameter of Essbase <i>RTS</i> function.
     */
    protected static final int ESS_DOR_LOWDATA = 0x000003;

    /**
     * ESS_DOR_INDATA Constant for quasi-restructure -- Data is blasted, and blocks are fragmented.
     * When data is reloaded, the local block memory manager (LPM) assigns new offsets for data, moves data through the 
     * virtual memory manager (VMM) to disk, and optionally through the executable memory manager (EMM) to memory.<br>
     * Used for <i>planningType</i> parameter of Essbase <i>RTS</i> function.
     */
    protected static final int ESS_DOR_INDATA = 0x000004;

    /**
     * ESS_DOR_FORCE_ALLDATA Constant for instances when you change the dimensionality of the outline and 
     * force the engine to restructure all data. It is a slower deorganization. <br>
     * Used for <i>planningType</i> parameter of Essbase <i>RTS</i> function.
     */
    protected static final int ESS_DOR_FORCE_ALLDATA = 0x00000A;

    /**
     * ESS_DOR_ATTRIBUTE_ONLY Constant for attribute only restructure -- No data is blasted, newly a added attribute 
     * dimension is empty and all existing attribute dimensions have the appropriate new parents. <br>  
     * Used for <i>planningType</i> parameter of Essbase <i>RTS</i> function.
     */
    protected static final int ESS_DOR_ATTRIBUTE_ONLY = 0x000000;

    /**
     * Whether attribute only restructure is supported.
     */
    private boolean bAttrRestrEnabled = false;

    /**
     * HspJNIexecThread should run until flag <i>bRuning </i> set to <i>false. </i>
     */
    private volatile boolean bRunning = false;

    /**
     * Thread that processes the restructure queue.
     */
    private volatile Thread worker = null;

    /**
     * Internal identifier for Planning session.
     */
    private int jSessionId = 0;

    /**
     * Execution delay in milliseconds.
     */
    private int delay = DELAY_DEAFAULT;

    /**
     * Id of restructure attempt needed in diagnostic messages.
     */
    private int batchRestructureId = 1;

    /**
     * Error code of last executed hierarchy change
     */
    private long error = 0;

    /**
     * Access to pool of Essbase connections. 
     */
    private HspEssbasePool pool = null;

    /**
     * Provides the cubes of the Planning session. 
     */
    private HspDEDB deDB = null;

    /**
     * Instance of logger
     */
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

    /**
     * Restructure queue 
     */
    private Vector vRestructures;

    /**
     * 
     * @param deDB HspDEDB that provides the cubes of the Planning session. 
     * @param vRestructures Planning application's restructure queue to be processed. 
     * @param pool Access to pool of Essbase connections.
     * @param jSessionId Internal identifier for Planning session. 
     * @param sUpdateDelay Execution delay for run-tome hierarchy changes for this HspDEDB instance.
     * @param bAttrRestrSupported Whether access mode of Essbase server allows attribute only restructure. If it is <span>true</span>, 
     * attribute only restructure is supported by Essbase server.    
     */
    public HspJNIexecThread (HspDEDB deDB, Vector vRestructures, HspEssbasePool pool, int jSessionId, String sUpdateDelay, boolean bAttrRestrSupported) {
        // A session id of 0 is rejected, so a constructed thread always polls for a nonzero
        // session when it looks up cubes.
        if (vRestructures == null) throw new IllegalArgumentException ("Vector of actions can not be null");
        if (deDB == null || pool == null) throw new IllegalArgumentException ("DEDB or Essbase pool is null");
        if (jSessionId == 0) throw new IllegalArgumentException ("JsessionId is null");
        this.vRestructures = vRestructures;
        this.deDB = deDB;
        this.jSessionId = jSessionId;
        this.pool = pool;
        bAttrRestrEnabled = bAttrRestrSupported;
        // Runs last, after the fields are set; when the string is null or invalid, the delay stays
        // at DELAY_DEAFAULT (5000 ms).
        setDelay (sUpdateDelay);
    }

    /**
     * Sets user defined delay for polling restructure queue during <i>constructor</i> execution. 
     * If user define interval is valid number, and it value is bigger than DELAY_MIN (two seconds ) this value
     * is used, otherwise DELAY_MIN is set.  
     * @param sUpdateDelay user defined delay for polling restructure queue. 
     */
    protected void setDelay (String sUpdateDelay) {
        if (sUpdateDelay == null) return;
        try {
            // Non-numeric text makes the Float constructor throw, which the catch below absorbs;
            // "NaN" parses but is skipped here. Decimals such as "2.5" pass this check but fail
            // Integer.parseInt and are also caught.
            if (!new Float (sUpdateDelay.trim()).isNaN()) {
                int userSetDelay = Integer.parseInt (sUpdateDelay.trim());
                // Values below DELAY_MIN are raised to it: "1500" gives 2000 ms, "7000" gives 7000
                // ms.
                delay = userSetDelay < DELAY_MIN ? DELAY_MIN : userSetDelay;
            }
        } catch (Throwable ex) {
            // Any parse failure leaves delay unchanged.
            logger.fine("HspJNIexecThread: Invalid value for pooling interval. Using Default value.");
        }
    }

    /**
     * Thread entry point.  
     */
    @Override
    public void run () {
        doSomething ();
    }

    /**
     * Loop that polls restructure queue for changes until the thread is stopped. Each non-empty queue 
     * is processed using one Essbase connection obtained from the pool of connections.
     */
    void doSomething () {
        try {
            // bRunning is re-read on every pass, so after stop() the loop ends once the current
            // batch or sleep finishes.
            while (bRunning) {
                if (vRestructures.size() > 0) {
                    // Plan type 9999 selects the cube through getCube; the whole queue is drained
                    // in one batch.
                    execRestructureRequest (/*plan type*/ 9999, /*all queue partition*/ vRestructures.size());
                } else
                    try {
                        // The thread sleeps only while the queue is empty; a non-empty queue is
                        // processed again right away.
                        Thread.sleep(delay);
                    } catch (InterruptedException ex) {
                        // An interrupt cuts the sleep short and goes straight back to the bRunning
                        // check.
                        continue;
                    }
            }
        } catch (Throwable t) {
            // Any Throwable escaping a batch, such as a missing cube, ends the loop and with it
            // the polling thread; the running flag is cleared so start() can run it again.
            bRunning = false;
            logger.finer(t);
        }
    }

    /**
     * Start restructure queue processing thread.
     */
    public void start() {
        if (bRunning) return;
        bRunning = true;
        Thread thread = new Thread(this, THREAD_NAME);
        thread.setName(THREAD_NAME);
        worker = thread;
        thread.start();
        logger.fine ("HspJNIexecThread:jni working thread is started. Pooling interval is " + delay + " .");
    }

    /**
     * Set restructure queue processing thread shutdown flag.
     */
    public void stop() {
        if (bRunning) {
            logger.fine ("HspJNIexecThread:jni working thread shutdown.");
            bRunning = false;
            Thread w = worker;
            if (w != null) w.interrupt();
        }
    }

    /**
     * Determines HspCube's instance that is corresponds to Essbase cube whose plan type equals to <i>nPlanType</i>.
     * @param nPlanType Internal identifier Essbase application/ de-facto plan type.
     * @return HspCube instance that corresponds to Essbase cube whose plan type equals to <i>nPlanType</i>.
     */
    private HspCube getCube (int nPlanType) {
        // This is a linear scan that calls getCubes on each step; it returns null when no cube has
        // the plan type.
        for (int cubeInd = 0; cubeInd < deDB.getCubes (jSessionId).size (); cubeInd++) {
            HspCube cube = deDB.getCubes (jSessionId).elementAt (cubeInd);
            if (cube.getPlanType () == nPlanType) return cube;
        }
        return null;
    }

    /**
     * Executes the requests in the restructure queue against the Essbase cube whose plan type equals
     * to <i>nPlanType</i>. All queued requests are removed from the queue and processed.
     * If attribute only restructure is enabled and there are no any changes on non-attribute dimension in
     * the processed requests, attribute only restructure is sent, otherwise full restructure is sent for corresponding Essbase cube. 
     * In both cases this client code is responsible for cube outline saving and closing after hierarchy changes were 
     *  made.
     * @param nPlantype plan type Internal identifier Essbase application/ de-facto plan type.
     * @param nRequests Number of requests in the queue.
     */
    private void execRestructureRequest (int nPlantype, int nRequests) {
        if (vRestructures == null) throw new  IllegalArgumentException ("HspJNIexecThread:restructures vector is null." );
        if (pool == null) throw new IllegalStateException ("HspJNIexecThread:outlineOLAP is null." );
        // error is reset per batch; updateMembersForCube overwrites it with the code of each
        // failing action.
        error = 0;
        boolean bAttrOnlyRestr = false;
        boolean bRestrSuccess = false;
        Vector vExecutedRestr = null;
        HspCube wfCube = null;
        HspEssConnection connection = null;
        wfCube = getCube (nPlantype);
        // This exception leaves doSomething's loop and stops the polling thread.
        if (wfCube == null) 
            throw new IllegalStateException ("HspJNIexecThread:Workforce cube is not found.");
        // t1 stays 0 unless finest logging is enabled, and the elapsed time is only logged at
        // finest.
        long t1 = 0;

        logger.fine ("HspJNIexecThread:start batch restructure " + batchRestructureId + "waiting for connection");
        try {
            // On a broken connection, the connection is released, a new one is taken from the
            // pool, and the outline work is retried from the start.
            while (true) {
                try {
                    connection = pool.getConnection ();
                    logger.fine ("HspJNIexecThread:obtained outline connection.");
                    if (logger.isLogFinestEnabled ()) 
                        t1 = System.currentTimeMillis ();
                    // The outline must be active and open before any member action runs on this
                    // connection.
                    connection.setActiveAndOpenOutline (pool.getAppName (), wfCube.getCubeName ());
                    /* Update members and collect processed restructures */
                    vExecutedRestr = new Vector ();
                    updateMembersForCube (wfCube, connection, vExecutedRestr);
                    /* Save changes and close outline */
                    if (error == 0) {
                        // The outline is saved only if no action failed; attribute-only
                        // eligibility is decided only after that save.
                        connection.saveOutline (pool.getAppName (), wfCube.getCubeName ());
                        bAttrOnlyRestr = bAttrRestrEnabled && canItBeAttrOnlyRestr (vExecutedRestr, nPlantype);
                    } else { 
                        logger.fine ("HspJNIexecThread:there are some problems with updating member properties. {0} for plan type {1}",
                                batchRestructureId, wfCube.getPlanType ());
                    }
                    /* close outline */
                    connection.closeOutline (pool.getAppName (), wfCube.getCubeName());
                    break;
                } catch (EssbaseBrokenConnectionException ex) {
                    logger.fine(ex);
                    pool.releaseConnection(connection);
                    connection = null;
                    if (vExecutedRestr != null) {
                        vRestructures.addAll (0, vExecutedRestr);
                        vExecutedRestr = null;
                        error = 0;
                    }
                }
            }
            // A restructure is sent only when every action succeeded; otherwise bRestrSuccess
            // stays false and all requests are marked failed below.
            if (error == 0) {
                if (bAttrOnlyRestr) {
                    // The attribute-only path hands the outline connection to attrRestructure,
                    // which releases it.
                    HspEssConnection attrConnection = connection;
                    connection = null;
                    bRestrSuccess = attrRestructure (attrConnection, wfCube);
                } else {
                    // The full restructure takes its own outline connection from the pool, so this
                    // one is given back first.
                    pool.releaseConnection (connection);
                    connection = null;
                    bRestrSuccess = fullRestructure (wfCube);
                    logger.fine ("HspJNIexecThread:full batch restructure " + batchRestructureId 
                            + " for plantype " + wfCube.getPlanType () + " is executed.");
                }
            }
            // The id is advanced only when the batch completes without a Throwable.
            batchRestructureId++;
            logger.finest ("HspJNIexecThread:batch restructure took:   {0}", System.currentTimeMillis () - t1);
        } catch (Throwable t) {
            logger.fine (t);
        } finally {
                try {
                    // This always runs, so every processed request is marked executed and its
                    // waiters are woken even after an exception.
                    if (vExecutedRestr != null) {
                        Iterator it = vExecutedRestr.iterator ();
                        while (it.hasNext ()) {
                            HspRestructure restr = (HspRestructure)it.next ();
                            if (restr != null) 
                                synchronized (restr) {
                                    restr.setExecuted();
                                    if (!bRestrSuccess) {
                                        // The fallback code is set once per batch: 11 for a failed
                                        // attribute-only restructure, 10 for a full one. An action
                                        // error code, when present, is used instead.
                                        if (error == 0) error = bAttrOnlyRestr ? 11L : 10L;
                                        restr.setFailed (9999,"", error );
                                    }
                                    restr.notifyAll ();
                                }
                        }
                    }
                } catch (Throwable e) {
                    logger.fine(e);
                } 
                try {
                    // connection is non-null here only after an exception.
                    if (connection != null)
                        pool.releaseConnection(connection);
                } catch (Throwable e) {}
        }
    }

    /**
     * Executes Essbase attribute only restructure. 
     * @param connection OLAP srver connection; it is released by this method.
     * @param wfCube Essbase cube instance for that attribute only 
     * restructure will be done.
     * @return Whether attribute only restructure has been 
     * successfully done.
     */
    private boolean attrRestructure (HspEssConnection connection, HspCube wfCube) 
    throws HspCubeNotCreatedException {
        // Broken connections are retried with a fresh pool connection; any other failure returns
        // false.
        try {
            while (true) {
                try {
                    /* execute only attribute dimensions are updated */
                    connection.restructure (ESS_DOR_ATTRIBUTE_ONLY, pool.getAppName (), wfCube.getCubeName ());
                    logger.fine ("HspJNIexecThread:attribute only batch restructure " + batchRestructureId 
                            + " for plantype " + wfCube.getPlanType () + " is executed.");
                    return true;
                } catch (EssbaseBrokenConnectionException ex) {
                    logger.fine (ex);
                    pool.releaseConnection(connection);
                    connection = null;
                    connection = pool.getConnection ();
                } catch (Throwable t) {
                    logger.fine ("There was an error during attribute restructure:",
                            t, new Object[0]);
                    return false;
                }
            }
        } finally {
            try {
                if (connection != null)
                    pool.releaseConnection(connection);
            } catch (Throwable e) {}
        }
    }

    /**
     * Executes Essbase full restructure. 
     * @param wfCube Essbase cube instance for that full 
     * restructure will be done.
     * @return Whether full restructure has been 
     * successfully done.
     */
    private boolean fullRestructure (HspCube wfCube) 
    throws HspOlapException {
        HspEssConnection blockingConnection = null;
        while (true) {
            try {
                /* execute if some non-attribute dimension is updated */
                blockingConnection = pool.getOutlConnection (wfCube.getCubeName ());
                // ESS_DOR_ALLDATA requests a full restructure of all data.
                blockingConnection.restructure (ESS_DOR_ALLDATA, pool.getAppName (), wfCube.getCubeName ());
                break;
            } catch (EssbaseBrokenConnectionException ex) {
                logger.fine (ex);
                pool.releaseOutlConnection (blockingConnection);
                blockingConnection = pool.getOutlConnection (wfCube.getCubeName ());
            } catch (Throwable t) {
                logger.fine ("There was an error during full restructure:",
                        t, new Object[0]);
                return false;
            } finally {
                // The outline connection is released on every exit from the try, including the
                // successful break and the false return.
                try {
                    if (blockingConnection != null) 
                        pool.releaseOutlConnection(blockingConnection);
                } catch (Throwable e) {}
            }
        }
        return true;
    }

    /**
     * Determines whether restructure requests in argument 
     * can  be processed as attribute only restructure.  Attribute only
     * restructure can be applied instead of full restructure if 
     * there is no any members to add and/or delete, or its property
     * that should be updated   
     * shared members/ aliases  e.t.c.) is changed.   
     * @param vQuedRestrs Queue partition of restructure requests to check 
     * if attribute only restructure can be done for them.
     * @param nPlanType plan type Internal identifier Essbase application/ de-facto plan 
     * type that is tested for attribute only restructure.
     * @return Whether all the requests in <i>vQuedRestrs</i> contains changes only for 
     * attribute dimensions for plan type specified by <i>nPlanTyope</i> argument.
     * @see HspRestructure#isAttribOnly(int)
     */
    boolean canItBeAttrOnlyRestr (Vector vQuedRestrs, int nPlanType) {
        if (vQuedRestrs == null) throw new IllegalArgumentException ("vQuedRestrs is null.");
        // The flag starts true, so an empty vector counts as attribute-only.
        boolean bAttribOnlyRestr = true;
        try {
            for (int restrIndex = 0; restrIndex < vQuedRestrs.size (); restrIndex++) {
                HspRestructure restr = (HspRestructure)vQuedRestrs.elementAt (restrIndex);
                // There is no early exit, and a Throwable mid-scan returns whatever value has been
                // reached so far.
                if (!restr.isAttribOnly (nPlanType)) bAttribOnlyRestr = false;
            }
        } catch (Throwable t) {
            logger.finer(t);
        }
        return bAttribOnlyRestr;
    }

    /**
     * Executes hierarchy changes on Essbase cube. Every action contained in every
     * restructure request is executed for specific plan type (cube). All requests are removed
     * from the restructure queue. When an action fails, its error code is stored and the remaining
     * actions of that request are skipped.
     * The outline is saved only after an action that changes an independent dimension member; 
     * outline opening, activation and closing are done by the caller.
     * @param cube Essbase cube instance which hierarchy should be changed according to 
     * actions defined at each hierarchy request in <i>vRestructure</i> Vector. 
     * @param connection connection for Essbase olap server on that Essbase  
     * hierarchy should be changed according to Essbase actions in vector of hierarchy 
     * change requests.
     * @param vExecutedRestrs Vector that receives the processed restructure requests as they are
     * taken from the queue.
     * @throws EssbaseException 
     */
    private void updateMembersForCube (HspCube cube, HspEssConnection connection, Vector vExecutedRestrs) 
    throws EssbaseException {
        if (connection == null) throw new IllegalStateException ("coonection is null." );
        // The queue is drained from its head in FIFO order; null entries are removed and discarded
        // without being recorded.
        while (vRestructures.size () > 0) {
            HspRestructure restr = (HspRestructure)vRestructures.remove (0); 
            if (restr != null) {
                // A request is recorded before its actions run, so one that fails partway is still
                // returned and notified.
                vExecutedRestrs.addElement (restr);
                for (int actionIndex = 0; actionIndex < restr.numberOfActions (); actionIndex++) {
                    IHspEssAct action = restr.getAction (actionIndex);                       
                    action.exec (connection, cube.getPlanType ());
                    // The save happens before the failure check, so an independent-member action
                    // is saved even when it failed.
                    if (action.indepDimMbr ()) {
                        logger.fine("HspJNIexecThread:Independent member changed, saving outline...");
                        connection.saveOutline (pool.getAppName (), cube.getCubeName ());
                    }
                    // The first failed action stops the rest of this request only; later requests
                    // still run, and error keeps the last failure's code.
                    if (action.failed (cube.getPlanType ())) {
                        error = action.getErrorCode (cube.getPlanType ());
                        break;
                    }
                }
            }
        }
    }
}
