/*
 * Runs one refresh or recreation of the OLAP server databases (cubes) described by the relational
 * planning repository, normally on its own thread through run(). run() checks that the session
 * user is an administrator, opens or creates the server application, locks the application object,
 * counts the steps, then rebuilds each cube outline and, when the flags ask for it, populates
 * exchange rates, builds security filters and loads the CDF jar. Per-cube work walks dimensions,
 * attribute dimensions and member trees recursively into a new outline, saves and restructures it,
 * then reopens it to apply queued renames and formulas. Progress lives in synchronized state, step
 * and numSteps fields with notifyAll, so other threads can block in getNumSteps or getStep while
 * the worker advances. The finally block of run disconnects the connections and unlocks the
 * application.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspCubeRefreshInProgressException;
import com.brinera.planning.HspDimPositionComparator;
import com.brinera.planning.HspException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.ObjectIsLockedException;
import com.brinera.planning.db.HspAdminDB;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspProfilingLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Each instance runs once: run throws when the state is no longer NOT_STARTED. The fields
 * connection, currentAppName, currentCubeName, cube, planType, memberHelper and the outline
 * handles act as cursors that buildOutlines reassigns for each cube. Helpers such as
 * getDimensions, addChildren, verifyOutline and unlockDatabase read these fields rather than take
 * parameters, so they are only valid once buildOutlines has set them for the current cube.
 */
public class HspCubeRefreshTask implements Runnable
{

    // ~ Static fields/initializers
    // =================================================================================================================================================================
    /**
     * Handle to ODL logger
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger( HspLogComponent.OLAP );

    /**
     * Not started status
     */
    public static final int NOT_STARTED = 0;

    /**
     * Running status
     */
    public static final int RUNNING = 1;

    /**
     * Succeeded status
     */
    public static final int SUCCEEDED = 2;

    /**
     * Failed status
     */
    public static final int FAILED = 3;

    /**
     * Unable to create - ASO: Existing location alias is used by another database
     */
    public static final long STS_LOCATION_ALIAS_ALREADY_EXISTS = 1023069;

    /**
     * Unable to create - App not found
     */
    public static final long STS_APPLICATION_DOES_NOT_EXIST = 1051030;

    /**
     * Restructure requires all data in the cube to be cleared
     */
    public static final long STS_RESTRUCTURE_REQS_ALL_DATA_CLEARED = 1007149;

    /**
     * Planning front-end application type
     */
    public static final short ESS_FRONTEND_APP_PLANNING = 1;

    /**
     * Filter type which disables filter creation
     */
    public static final int FILTER_NO_OP = 0x00000000;

    /**
     * Filter type used to specify creating a standard filter
     */
    public static final int FILTER_STANDARD = 0x40000000;

    /**
     * Filter type which indicates that shared members are supported
     */
    public static final int FILTER_SHARED = 0x40000001;

    /**
     * Filter type which does not apply the filter, but simply validates it
     */
    public static final int FILTER_VALIDATE = 0x40000002;

    /**
     * Combination of <code>FILTER_SHARED</code> and <code>FILTER_VALIDATE</code>
     */
    public static final int FILTER_SHARED_VALIDATE = 0x40000003;

    // ~ Instance fields
    // =======================================================================================================================================================================
    /**
     * State
     */
    private int state = NOT_STARTED;

    /**
     * Current step
     */
    private int step = 0;

    /**
     * Number of steps
     */
    private int numSteps = -1;

    /**
     * Step label
     */
    private String stepLabel;

    /**
     * Step properties (used for formatting messages).
     */
    private java.util.Properties stepProps = new Properties();

    /**
     * Essbase connection
     */
    private com.brinera.planning.olap.HspEssConnection connection;

    /**
     * The default Essbase connection (for the default Planning application)
     */
    private com.brinera.planning.olap.HspEssConnection defaultConnection;

    /**
     * Essbase application name
     */
    private String currentAppName;

    /**
     * The default Essbase application name
     */
    private String defaultAppName;

    /**
     * Cube name
     */
    private String currentCubeName;

    /**
     * The session Js
     */
    private HspJS hspJS = null;

    /**
     * The session id
     */
    private int sessionId = -1;

    /**
     * HspDEDB object
     */
    private HspDEDB hspDEDB;

    /**
     * HspSecDB object
     */
    private HspSecDB hspSecDB;

    /**
     * HspAlsDB object
     */
    private HspAlsDB hspAlsDB;

    /**
     * Taken from the session in the constructor. It answers whether a cube's database already
     * exists on the server and runs the exchange-rate refresh.
     */
    private HspAdminDB hspAdminDB;

    /**
     * Essbase instance
     */
    private long hInstance;

    /**
     * Essbase context
     */
    private long hCtx;

    /**
     * Plan type
     */
    private int planType;

    /**
     * Handle to original outline
     */
    private long hOrigOtl;

    /**
     * Handle to "new" outline
     */
    private long hNewOtl;

    /**
     * The cube metadata being built
     */
    private com.brinera.planning.sql.HspCube cube;

    /**
     * The member helper object
     */
    private com.brinera.planning.olap.HspMemberHelper memberHelper;

    /**
     * Essbase server name
     */
    private String essServer;

    /**
     * Essbase user name
     */
    private String essUserName;

    /**
     * Essbase password
     */
    private String essPassword;

    /**
     * Error
     */
    private Throwable error;

    /**
     * HspMsgs
     */
    private HspBaseMsgs hspMsgs;

    /**
     * This is the message bundle used to log the cube refresh process.
     */
    private HspBaseMsgs logMsgs = HspMsgsLoader.getDefaultHspMsgs();

    /**
     * Performance profiler
     */
    private HspProfilingLogger profiler = new HspProfilingLogger( false, true );

    /**
     * Current task
     */
    private String currentTask;

    /**
     * The type of security filter to create or validate, as a combination of the <code>FILTER_*</code> bit masks.
     */
    private int securityFilterType;

    /**
     * True if create (destroy + refresh)
     */
    private boolean create = false;

    /**
     * True if database should be processed
     */
    private boolean processDatabase = true;

    /**
     * True if CDF Jar should be recreated
     */
    private boolean updateCDF = false;

    /**
     * Hierarchy type of the hierarchy currently being added
     */
    private int hierarchyType = 0;

    /**
     * Hierarchy type of the first hierarchy of the current dimension
     */
    private int firstHierarchyType = 0;

    /**
     * Hierarchy type of the current dimension
     */
    private int dimHierarchyType = 0;

    // ~ Static initializers
    // ===================================================================================================================================================================
    private static final HspObject CUBE_REFRESH_LOCK_OBJECT = new HspObject();
    /**
     * Every task locks and unlocks this same shared instance, so two refreshes in the same
     * repository contend for one lock record with fixed name, id, type and parent values.
     */
    static
    {
        CUBE_REFRESH_LOCK_OBJECT.setObjectName( "Application" );
        CUBE_REFRESH_LOCK_OBJECT.setObjectId( 2 );
        CUBE_REFRESH_LOCK_OBJECT.setObjectType( 1 );
        CUBE_REFRESH_LOCK_OBJECT.setParentId( 1 );
    }

    // ~ Constructors
    // ===================================================================================================================================================================
    public HspCubeRefreshTask( String essServer,
                               String essUserName,
                               String essPassword,
                               com.brinera.planning.HspJS hspJS,
                               HspBaseMsgs hspMsgs,
                               int sessionId )
    {
        // Shortcut for a plain refresh: no create, database processing on, no security filters.
        // Through the next constructor updateCDF becomes false because create is false.
        this( false, true, FILTER_NO_OP, essServer, essUserName, essPassword, hspJS, hspMsgs, sessionId );
    }

    public HspCubeRefreshTask( boolean create,
                               boolean processDatabase,
                               int securityFilterType,
                               String essServer,
                               String essUserName,
                               String essPassword,
                               com.brinera.planning.HspJS hspJS,
                               HspBaseMsgs hspMsgs,
                               int sessionId )
    {
        // updateCDF is derived as create && processDatabase. For example create=true with
        // processDatabase=false gives updateCDF=false, so the CDF jar is only reloaded on a full
        // create that also rebuilds the databases.
        this( create, processDatabase, create && processDatabase, securityFilterType, essServer, essUserName, essPassword, hspJS,
                hspMsgs, sessionId );
    }

    /**
     * Captures the flags and credentials, then resolves the four session-scoped repository handles
     * from hspJS. Any missing handle aborts construction with IllegalStateException, so the task
     * never exists with a null DB handle. initialize must still be called before run.
     */
    public HspCubeRefreshTask( boolean create,
                               boolean processDatabase,
                               boolean updateCDF,
                               int securityFilterType,
                               String essServer,
                               String essUserName,
                               String essPassword,
                               com.brinera.planning.HspJS hspJS,
                               HspBaseMsgs hspMsgs,
                               int sessionId )
    {
        this.create = create;
        this.processDatabase = processDatabase;
        this.updateCDF = updateCDF;
        this.securityFilterType = securityFilterType;
        this.essServer = essServer;
        this.essUserName = essUserName;
        this.essPassword = essPassword;

        // hspJS is checked first because every handle below is looked up through it by the
        // sessionId parameter.
        HspUtils.verifyArgumentNotNull( hspJS, "hspJS" );
        this.hspJS = hspJS;

        hspDEDB = hspJS.getDEDB( sessionId );
        if ( hspDEDB == null )
            throw new IllegalStateException( "Invalid HspDEDB." );
        
        hspSecDB = hspJS.getSecDB( sessionId );
        if ( hspSecDB == null )
            throw new IllegalStateException( "Invalid HspSecDB." );
        
        hspAlsDB = hspJS.getAlsDB( sessionId );
        if ( hspAlsDB == null )
            throw new IllegalStateException( "Invalid HspAlsDB." );
        
        hspAdminDB = hspJS.getAdminDB( sessionId );
        if ( hspAdminDB == null )
            throw new IllegalStateException( "Invalid HspAdimDB." );
        
        // Stored after the lookups. Later calls such as getUserID, lockObject and getCubes all
        // pass this field.
        this.sessionId = sessionId;

        // hspMsgs supplies the user-visible step labels. logMsgs, fixed to the default bundle,
        // supplies the profiler task names, so log output does not depend on the caller's locale
        // bundle.
        if ( hspMsgs == null )
            hspMsgs = HspMsgsLoader.getDefaultHspMsgs();
        this.hspMsgs = hspMsgs;

        // Label reported by getStepLabel before the first startStep call.
        stepLabel = hspMsgs.LABEL_STEP_NOT_STARTED;

        // defaultAppName stays fixed for the whole run. currentAppName starts equal to it and is
        // switched by buildOutlines whenever a cube lives in another application, such as an ASO
        // cube.
        defaultAppName = hspJS.getAppName();
        currentAppName = defaultAppName;
    }

    // ~ Methods
    // ========================================================================================================================================================================
    /**
     * Must be called immediately after constructor to complete object setup.
     * 
     * @param hInstance Essbase instance handle
     * @param hCtx Essbase context handle
     */
    public void initialize( long hInstance, long hCtx )
    {
        // A zero handle is rejected, so a task whose initialize was skipped cannot pass this check
        // with default zero values.
        if ( hInstance == 0 )
            throw new IllegalStateException( "Invalid hInstance: " + hInstance + "." );

        if ( hCtx == 0 )
            throw new IllegalStateException( "Invalid hCtx: " + hCtx + "." );

        this.hInstance = hInstance;
        this.hCtx = hCtx;
    }

    /**
     * Synchronized like setError, so a polling thread sees the Throwable recorded by the worker.
     * The value stays null unless run ends in FAILED.
     */
    public synchronized Throwable getError()
    {
        return error;
    }

    private synchronized void setError( Throwable error )
    {
        this.error = error;
    }

    /**
     * Resolves the role through getUserID. When no user is found, for example when the session is
     * not logged in, it throws NotLoggedInException carrying the id it looked up.
     */
    public int getUserType()
    {
        HspUser user = hspSecDB.getUser( getUserID() );

        if ( user == null )
            throw new NotLoggedInException( String.valueOf( getUserID() ) );
        else
            return user.getUserRole();
    }

    /**
     * Returns -1 both when no hspJS is present and when the session is not logged in, so callers
     * receive an id instead of an exception.
     */
    public int getUserID()
    {
        if ( hspJS != null )
        {
            try
            {
                return hspJS.getMyUserId( sessionId );
            }
            catch ( NotLoggedInException e )
            {
                return -1;
            }
        }
        else
            return -1;
    }

    /**
     * Role 0 is treated as administrator. Any exception from getUserType, including
     * NotLoggedInException, yields false, which makes run fail with MSG_ADMIN_ROLE_REQUIRED.
     */
    public boolean isAdmin()
    {
        int type;

        try
        {
            type = getUserType();
            return (type == 0);
        }
        catch ( Exception e )
        {
            return false;
        }
    }

    /**
     * Every failure, including the admin check, is caught, translated and stored through setError
     * with state FAILED, so callers learn the outcome from getState and getError rather than from
     * an exception. Cleanup in finally runs whether the task succeeded or not.
     */
    public void run()
    {
        if ( getState() != NOT_STARTED )
            throw new IllegalStateException( "Run called multiple times." );

        // Moving to RUNNING here makes any later run call throw at the guard above.
        setState( RUNNING );

        try
        {
            if ( !isAdmin() )
                throw new HspRuntimeException( "MSG_ADMIN_ROLE_REQUIRED" );

            // Records whether countSteps already ran on the application-creation path, so the
            // count is not repeated after the lock is taken.
            boolean bStepsCounted = false;

            try
            {
                // First tries to attach to the existing application named by the session.
                connection = new com.brinera.planning.olap.HspEssConnection( essServer, essUserName, essPassword, currentAppName );
            }
            catch ( EssbaseException t )
            {
                // Only the missing-application code leads to creating the application. Any other
                // EssbaseException is swallowed here and leaves connection null, which the check
                // after this block turns into MSG_NO_ESSBASE.
                if ( t.getResultCode() == STS_APPLICATION_DOES_NOT_EXIST )
                {
                    connection = new com.brinera.planning.olap.HspEssConnection();
                    logger.config( "HSP-49000", currentAppName );
                    // startStep runs while numSteps is still -1 and makes step 1. countSteps then
                    // sets the total and the increment adds this creation step. For example, a
                    // base count of 12 becomes 13, with the creation as step 1.
                    startStep( "LABEL_STEP_CREATING_ESSBASE_APP" );
                    countSteps();
                    ++numSteps;
                    bStepsCounted = true;

                    // The application is created with the session's Unicode setting.
                    // EssSetApplicationId then binds the fresh connection to it.
                    connection.essCreateApplication( essServer, essUserName, essPassword, currentAppName, hspJS.isUnicodeApp() );

                    connection.EssSetApplicationId( currentAppName );
                }
            }

            if ( connection == null )
                throw new HspRuntimeException( "MSG_NO_ESSBASE" );

            // Hands this task to the connection before any outline work starts.
            connection.initializeCubeRefreshTask( this );

            // Remembered so buildOutlines can return to this connection after using a
            // per-application one, and so finally can disconnect both.
            defaultConnection = connection;

            // Taken after a connection exists. An ObjectIsLockedException raised while another
            // refresh holds the lock is reported by the catch below as
            // HspCubeRefreshInProgressException.
            lockApplication();

            if ( !bStepsCounted )
                countSteps();

            // The overall profiler task name comes from the default log bundle, chosen by the
            // create flag. The same string must be passed to endTask below.
            String refreshCubeTaskName = HspUtils.replaceQuotedKeys( create ? logMsgs.LABEL_STEP_CREATE_CUBES : logMsgs.LABEL_STEP_REFRESH_CUBES, "%", stepProps, false );

            profiler.startTask( refreshCubeTaskName );

            // Outline building must come before the exchange-rate population. The multi-currency
            // test reads the memberHelper left behind by the last cube that buildOutlines
            // processed.
            if ( processDatabase )
            {
                buildOutlines();

                if ( memberHelper.isMultiCurrency() )
                    populateFXRates();
            }

            // FILTER_SHARED, FILTER_VALIDATE and FILTER_SHARED_VALIDATE all carry the
            // FILTER_STANDARD bit 0x40000000, so each of them leads to filter work. FILTER_NO_OP
            // does not.
            if ( HspUtils.getBitMask( securityFilterType, FILTER_STANDARD ) )
                buildSecurityFilters();

            // The jar is loaded before its functions and macros are registered. Each call starts
            // its own step, matching the two steps added in countSteps.
            if ( updateCDF )
            {
                loadCDFJar();
                registerCDFJar();
            }

            // SUCCEEDED is set before the last startStep, so isFinished is true there and step is
            // set to numSteps, letting progress show complete. With logStep false the completion
            // label opens no profiler task.
            setState( SUCCEEDED );
            startStep( create ? "LABEL_STEP_CREATE_COMPLETE" : "LABEL_STEP_REFRESH_COMPLETE", false );

            profiler.endTask( refreshCubeTaskName );
        }
        catch ( Throwable e )
        {
            // Converts internal exceptions into ones that carry user-facing message keys before
            // they are stored.
            Throwable t = e;

            if ( t instanceof ObjectIsLockedException )
                t = new HspCubeRefreshInProgressException();

            // A restructure that requires all data to be cleared is reported against the current cube
            if ( t instanceof EssbaseException )
            {
                EssbaseException ee = (EssbaseException)t;

                // The generic server code is replaced with a message naming currentCubeName, the
                // cube being processed when the restructure failed.
                if ( ee.getResultCode() == STS_RESTRUCTURE_REQS_ALL_DATA_CLEARED )
                {
                    Properties p = new Properties();
                    p.put( "DATABASE", currentCubeName );
                    t = new HspRuntimeException( "MSG_RESTRUCTURE_REQ_ALL_DATA_CLEARED", p );
                }
            }

            // The error is stored before the state changes, so a thread woken by setState's
            // notifyAll already sees it through getError.
            setError( t );
            setState( FAILED );
            logger.finer( t );
        }
        finally
        {
            // Each cleanup action has its own try block, so a failing disconnect cannot prevent
            // the application unlock or the reload.
            try
            {
                // connection may be a per-application connection left by the last cube, or the
                // default one.
                if ( connection != null )
                    connection.disconnect();
            }
            catch ( Throwable t )
            {
                logger.finer( t );
            }
            try
            {
                // The default connection is closed separately only when it is a different object,
                // so the same connection is not disconnected twice.
                if ( (defaultConnection != null) && (defaultConnection != connection) )
                    defaultConnection.disconnect();
            }
            catch ( Throwable t )
            {
                logger.finer( t );
            }
            try
            {
                // Unlocks even when the run failed, so a failed refresh does not leave the
                // application locked.
                unlockApplication();
            }
            catch ( Throwable t )
            {
                logger.finer( t );
            }
            try
            {
                // The server application is reloaded only when the CDF jar was updated and the
                // whole run succeeded.
                if ( updateCDF && (getState() == SUCCEEDED) )
                {
                    hspJS.reloadEssbaseApp( sessionId );
                }
            }
            catch ( Throwable t )
            {
                logger.finer( t );
            }
        }
    }

    /**
     * Opens its own progress step, delegates to the session, and logs any failure before
     * rethrowing it so that run records FAILED.
     */
    private void loadCDFJar() throws Exception
    {
        try
        {
            startStep( "LABEL_STEP_LOAD_CDF_JAR" );
            hspJS.loadCDFJar( sessionId );
        }
        catch ( Exception e )
        {
            logger.finer( "Error loading CDF jar" );
            logger.finer( e );
            throw e;
        }
    }

    /**
     * Function and macro registration share this one step. A failure in either is logged here and
     * rethrown.
     */
    private void registerCDFJar() throws Exception
    {
        try
        {
            startStep( "LABEL_STEP_REGISTER_CDF_FUNCTIONS" );
            hspJS.registerCDF( sessionId );

            // Register macros as well
            registerEssbaseMacros();
        }
        catch ( Exception e )
        {
            logger.finer( "Error registering CDF functions" );
            logger.finer( e );
            throw e;
        }
    }
    
    /**
     * Opens no step of its own; it runs inside registerCDFJar's step and only adds logging before
     * rethrowing.
     */
    private void registerEssbaseMacros() throws Exception {
        try {
            hspJS.registerEssbaseMacros(sessionId);
        } catch ( Exception e ) {
            logger.finer( "Error registering Essbase macros." );
            logger.finer( e );
            throw e;
        }
    }
    
    /**
     * Sets numSteps to the total number of startStep calls it expects. Example: two non-reporting
     * cubes with five dimensions each, a multi-currency system, standard filters and a CDF update
     * give 1 + 1 + 2 × (9 + 5) + 1 + 1 + 2 = 34. It is synchronized because getNumSteps waits on
     * this object's monitor.
     */
    private synchronized void countSteps()
    {
        numSteps = 1;

        if ( processDatabase )
        {
            numSteps++; // drop old outlines
            // The cube and planType cursor fields are borrowed here because getDimensions reads
            // them. Both are reset at the end of the method.
            Vector cubes = hspDEDB.getCubes( sessionId );

            for ( int i = 0; i < cubes.size(); i++ )
            {
                cube = (HspCube)cubes.get( i );

                if ( (cube != null) && (cube.getType() != HspConstants.REPORTING_CUBE) )
                {
                    planType = cube.getPlanType();

                    // +1 for refresh single cube step
                    // +3 for open and create base outline and verify base otl
                    // +1 for write base otl
                    // +1 for restructure base otl
                    // +1 for before renaming steps
                    // +1 for renaming steps
                    // +1 for before formula verification step
                    // +1 for formula verification/assignment
                    numSteps += 9;

                    // count dimensions
                    Vector dimensions = getDimensions();

                    // Per-dimension steps are added only when a cube has more than one dimension.
                    // A single dimension adds nothing beyond the fixed nine.
                    if ( (dimensions != null) && (dimensions.size() > 1) )
                    {
                        // one step per dimension for adding its members
                        numSteps += dimensions.size();
                    }
                }
            }

            // Multi-currency is read from the system configuration here, while run decides whether
            // to populate rates from the member helper.
            if ( hspJS.getSystemCfg().isMultiCurrency() )
                ++numSteps; // populate FX rates
        }

        if ( HspUtils.getBitMask( securityFilterType, FILTER_STANDARD ) )
            ++numSteps; // generate sec filters

        if ( updateCDF )
            numSteps += 2; // load CDF jar and register CDF functions

        // Clears the borrowed cursor fields so buildOutlines starts without a cube left over from
        // counting.
        cube = null;
        planType = 0;
        // Wakes threads blocked in getNumSteps now that numSteps is no longer negative.
        notifyAll(); // to signal that total steps have been counted
    }

    /**
     * Locks the shared CUBE_REFRESH_LOCK_OBJECT for this session. run maps an
     * ObjectIsLockedException from the lock to HspCubeRefreshInProgressException.
     */
    private void lockApplication() throws Exception
    {
        hspDEDB.lockObject( CUBE_REFRESH_LOCK_OBJECT, sessionId );
    }

    /**
     * Releases the same shared lock object. run calls this from finally and logs any failure
     * instead of throwing it.
     */
    private void unlockApplication() throws Exception
    {
        hspDEDB.unlockObject( CUBE_REFRESH_LOCK_OBJECT, sessionId );
    }

    /**
     * Makes effort to create a location alias for each other cube.
     */
    private void setLocationAliases() throws EssbaseException
    {
        // The step is counted even for ASO cubes, which return right after logging.
        startStep( "LABEL_STEP_SET_LOCATION_ALIASES" );
        logger.config( "HSP-49001", cube.getCubeName() );

        // ASO cubes get no location aliases.
        if ( cube.getType() == HspConstants.ASO_CUBE )
        {
            logger.config( "HSP-49002", cube.getCubeName() );
            return;
        }

        // Reloads the full cube list on each call; the current cube is skipped by its id below.
        Vector cubes = hspDEDB.getCubes( sessionId );

        for ( int i = 0; i < cubes.size(); i++ )
        {
            HspCube otherCube = (HspCube)cubes.get( i );

            // Skips null entries, the cube being built, and cubes whose object type is
            // gObjType_EssbaseCube.
            if ( (otherCube == null) || (otherCube.getId() == cube.getId()) || (otherCube.getObjectType() == HspConstants.gObjType_EssbaseCube) )
                continue;

            // memberHelper chooses the alias name for the other cube. null means that cube gets no
            // alias.
            String locationAlias = memberHelper.getLocationAlias( otherCube );

            if ( locationAlias == null )
                continue;

            try
            {
                String appName = null;
                
                // An alias points into the other cube's own application when it has one, or
                // otherwise into the application currently being processed.
                if (otherCube.getAppName() != null && otherCube.getAppName().length() > 0) {
                    appName = otherCube.getAppName();
                } else {
                    appName = currentAppName;
                }
                
                connection.createLocationAlias( locationAlias, essServer, appName, otherCube.getCubeName(), essUserName, essPassword );
            }
            catch ( EssbaseException e )
            {
                // NOTE: it is expected that alias will exist on subsequent cube
                // refreshes

                if ( e.getResultCode() != STS_LOCATION_ALIAS_ALREADY_EXISTS )
                    throw e;
            }
        }
    }

    /**
     * Builds outlines for all cubes in the cubes table.
     * */
    private void buildOutlines() throws EssbaseException, HspVerifyOutlineException, Exception
    {
        // Works in three phases: drop the databases of cubes marked for deletion, on create drop
        // every existing non-reporting cube, then rebuild each non-reporting cube. After all
        // cubes, the relational repository is updated.
        logger.entering();

        // Read once and reused by both the create loop and the build loop.
        Vector cubes = hspDEDB.getCubes( sessionId );
        Vector cubesToDelete = hspDEDB.getCubesForDelete( sessionId );

        // Drop the Essbase databases of all cubes marked for delete
        if ( cubesToDelete != null )
        {
            // Before each deletion any per-application connection from the previous entry is
            // closed. A cube whose application name is blank or matches the default, ignoring
            // case, is handled on the default connection.
            for ( int c = 0; c < cubesToDelete.size(); c++ )
            {
                HspCube cube = (HspCube)cubesToDelete.get( c );
                if ( cube != null )
                {
                    releaseExternalConnection();
                    if ( (cube.getAppName() != null) && (cube.getAppName().length() > 0) && !(cube.getAppName().equalsIgnoreCase( defaultAppName )) )
                    {
                        // Called with create=false, so a missing application returns null, and the
                        // check below then skips the cube instead of creating an application.
                        connection = getExternalConnection( cube.getAppName(), false );
                        currentAppName = cube.getAppName();
                    }
                    else
                    {
                        connection = defaultConnection;
                        currentAppName = defaultAppName;
                    }
                    currentCubeName = cube.getCubeName();

                    // Skips the cube when no connection was obtained or the cube has no name.
                    if ( (connection != null) && (cube.getCubeName() != null) && (cube.getCubeName().length() > 0) )
                    {
                        // Only databases that currently exist on the server are dropped.
                        if ( hspAdminDB.doesEssCubeExist( cube ) )
                        {
                            // Unlock the database in case it is still locked,
                            // otherwise it cannot be dropped.
                            connection.essUnlockObject( currentAppName, cube.getCubeName(), cube.getCubeName() );

                            // The database is cleared as active and unloaded before deletion, in
                            // this order, after the unlock above.
                            connection.essClearActive();
                            connection.EssUnloadDatabase( currentAppName, cube.getCubeName() );
                            logger.config( "HSP-49003", cube.getCubeName() );
                            connection.essDeleteDatabase( currentAppName, cube.getCubeName() );
                            // Delete if the existing cube is an ASO cube and belonged
                            // to a different app
                            if ( ((cube.getType() == HspConstants.ASO_CUBE) && !defaultAppName.equalsIgnoreCase( currentAppName )) )
                            {
                                logger.config( "HSP-49004", currentAppName );
                                connection.essDeleteApplication( currentAppName );
                            }
                        }
                    }
                }
            }
        }

        // On create every non-reporting cube's existing database is removed here, so the build
        // loop below recreates it from scratch.
        if ( create )
        {
            for ( int i = 0; i < cubes.size(); i++ )
            {
                cube = (HspCube)cubes.get( i );

                if ( (cube != null) && (cube.getType() != HspConstants.REPORTING_CUBE) )
                {
                    planType = cube.getPlanType();
                    releaseExternalConnection();
                    connection = defaultConnection;
                    currentAppName = defaultAppName;
                    // ASO cubes must name their own application. getExternalConnection with
                    // create=true creates that application when it is missing.
                    if ( cube.getType() == HspConstants.ASO_CUBE )
                    {
                        if ( cube.getAppName() == null || cube.getAppName().length() < 1 )
                            throw new IllegalStateException( "Application name for ASO application cannot be null" );

                        connection = getExternalConnection( cube.getAppName(), true );
                        currentAppName = cube.getAppName();
                    }
                    currentCubeName = cube.getCubeName();

                    // For ASO cubes a failed lookup returns null, and the cube aborts the run
                    // instead of being skipped.
                    if ( connection == null )
                    {
                        logger.finer( "Could not obtain an Essbase connection for cube:   {0}", HspUtils.nullToEmpty( cube.getCubeName() ) );
                        throw new HspRuntimeException( "MSG_ESS_CONN_FAIL" );
                    }

                    // Same unlock, clear, unload and delete sequence as the deletion phase above.
                    if ( hspAdminDB.doesEssCubeExist( cube ) )
                    {
                        // Unlock the database in case it is still locked,
                        // otherwise it cannot be dropped.
                        connection.essUnlockObject( currentAppName, cube.getCubeName(), cube.getCubeName() );

                        connection.essClearActive();
                        connection.EssUnloadDatabase( currentAppName, cube.getCubeName() );
                        logger.config( "HSP-49003", cube.getCubeName() );
                        connection.essDeleteDatabase( currentAppName, cube.getCubeName() );

                        // Delete if the existing cube is an ASO cube and belonged to
                        // a different app
                        if ( cube.getType() == HspConstants.ASO_CUBE && !defaultAppName.equalsIgnoreCase( currentAppName ) )
                        {
                            connection.essDeleteApplication( currentAppName );
                        }
                    }
                }
            }
        }
        // Main build loop. Each non-reporting cube starts again from the default connection and
        // application, then switches when it is an ASO cube.
        for ( int i = 0; i < cubes.size(); i++ )
        {
            cube = (HspCube)cubes.get( i );

            if ( (cube != null) && (cube.getType() != HspConstants.REPORTING_CUBE) )
            {
                planType = cube.getPlanType();
                releaseExternalConnection();
                connection = defaultConnection;
                currentAppName = defaultAppName;
                currentCubeName = cube.getCubeName();
                // An ASO cube with a null or empty application name makes getExternalConnection
                // throw IllegalArgumentException. A null connection is reported with the
                // OLAP_SERVER application property and the application name.
                if ( cube.getType() == HspConstants.ASO_CUBE )
                {
                    connection = getExternalConnection( cube.getAppName(), true );
                    currentAppName = cube.getAppName();
                    if ( connection == null )
                    {
                        Properties p = new Properties();
                        p.setProperty( "SERVER", HspUtils.nullToEmpty( hspJS.getAppProperty( "OLAP_SERVER" ) ) );
                        p.setProperty( "APP_NAME", HspUtils.nullToEmpty( currentAppName ) );
                        throw new HspRuntimeException( "MSG_CL_ERROR__INVALID_ESSBASE_APP", p );
                    }
                }
                if ( connection == null )
                {
                    logger.finer( "Could not obtain an Essbase connection for cube:   {0}", HspUtils.nullToEmpty( cube.getCubeName() ) );
                    throw new HspRuntimeException( "MSG_ESS_CONN_FAIL" );
                }

                // give subsequent status messages some context about
                // which cube we are beginning to process

                buildStepProps();

                // stepProps now holds CUBE_NAME, so the per-cube profiler name and the following
                // step labels can name the cube.
                String refreshSingleCubeTaskName = HspUtils.replaceQuotedKeys( create ? logMsgs.LABEL_STEP_CREATE_SINGLE_CUBE
                                                                                     : logMsgs.LABEL_STEP_REFRESH_SINGLE_CUBE, "%", stepProps, false );

                profiler.startTask( refreshSingleCubeTaskName );

                long time1 = System.currentTimeMillis();

                // A fresh helper is built for each cube with its last argument true. The rename
                // and formula phase later builds a second one with false.
                memberHelper = new com.brinera.planning.olap.HspMemberHelper( hspJS, cube, sessionId, true );

                // The database must exist and be active before its outline can be opened.
                // setActiveDatabase creates it when missing, then the front-end type and the
                // location aliases are set.
                setActiveDatabase();
                setDatabaseType();
                setLocationAliases();

                try
                {
                    logger.config( "HSP-49005", this.cube.getCubeName() );

                    // Opens the server's current outline and starts an empty one. Both handles are
                    // passed into every addMbrEx call, and members are added only to hNewOtl.
                    hOrigOtl = connection.openOutline( currentAppName, cube.getCubeName() );
                    hNewOtl = connection.newOutline();

                    connection.setOutline2( currentAppName, hOrigOtl );
                    connection.setOutline2( currentAppName, hNewOtl );

                    logger.config( "HSP-49006" );

                    // System-wide settings from the configuration are applied to the new outline
                    // before any dimension is added.
                    HspEssbaseOutlineAPI.EssSetSystemProperties( hNewOtl, hspJS.getSystemCfg() );

                    // add the alias tables to the new outline
                    addAliasTables();

                    // Process Dimension and Member

                    addDimensionsAndMembers();

                    // Verify, write and restructure run in this order. Saving before verifying
                    // could store an invalid outline, and the restructure applies the saved
                    // outline to the database.
                    startStep( "LABEL_STEP_VERIFY_OTL" );

                    logger.config( "HSP-49007", cube.getCubeName() );

                    verifyOutline( hNewOtl );

                    startStep( "LABEL_STEP_WRITE_OTL" );
                    connection.saveOutline( currentAppName, cube.getCubeName(), hNewOtl );

                    startStep( "LABEL_STEP_RESTRUCTURE_OTL" );
                    logger.config( "HSP-49008", this.cube.getCubeName() );
                    connection.restructure( 1, currentAppName, cube.getCubeName() );
                }
                finally
                {
                    // Both handles are closed and reset to 0 even after a failure. closeOutline
                    // ignores 0, so the reset prevents a second close, and the database object is
                    // unlocked.
                    logger.config( "HSP-49009", this.cube.getCubeName() );
                    closeOutline( hOrigOtl );
                    hOrigOtl = 0L;
                    closeOutline( hNewOtl );
                    hNewOtl = 0L;
                    unlockDatabase();
                }

                // This step is always started so the step count stays in line with countSteps,
                // even when no renames are pending.
                startStep( "LABEL_STEP_PROCESSING_RENAMES" );


                // These queues are filled while members are added. addDynamicChildren queues
                // dynamic buckets; the helper fills the others.
                List pendingRenames = memberHelper.getMembersQuedForRename();
                List pendingDynamicMemberRenames = memberHelper.getDynamicMembersQuedForRename();
                Map pendingFormulas = memberHelper.getMembersQuedForFormulaUpdate();

                // When any queue has entries, the saved outline is reopened once per kind of
                // change. Each pass verifies, saves and restructures on its own.
                if ( (pendingRenames != null && !pendingRenames.isEmpty()) || (pendingFormulas != null && !pendingFormulas.isEmpty())
                        || (pendingDynamicMemberRenames != null && !pendingDynamicMemberRenames.isEmpty()) )
                {
                    try
                    {
                        // The second helper, built with false, serves the rename and formula calls
                        // on the reopened outline.
                        HspMemberHelper memberHelper2 = new com.brinera.planning.olap.HspMemberHelper( hspJS, cube, sessionId, false );

                        // process and saves renames
                        if ( pendingRenames != null && !pendingRenames.isEmpty() )
                        {
                            logger.config( "HSP-49010", cube.getCubeName() );
                            // Renames are applied to the outline just saved and restructured, not
                            // to the build-time handle, which is already closed.
                            hNewOtl = connection.openOutline( currentAppName, cube.getCubeName() );
                            Iterator it = pendingRenames.iterator();

                            while ( it.hasNext() )
                            {
                                HspMember member = (HspMember)it.next();
                                connection.essRenameMember( hNewOtl, member, memberHelper2 );
                            }
                            logger.config( "HSP-49011", cube.getCubeName() );
                            verifyOutline( hNewOtl );
                            connection.saveOutline( currentAppName, cube.getCubeName(), hNewOtl );

                            logger.config( "HSP-49012", cube.getCubeName() );
                            connection.restructure( 1, currentAppName, cube.getCubeName() );
                            logger.config( "HSP-49013", cube.getCubeName() );
                            closeOutline( hNewOtl );
                        }
                        // Reset so the finally block does not close an outline that was already
                        // closed.
                        hNewOtl = 0;
                        // process and saves renames of dynamic members
                        if ( pendingDynamicMemberRenames != null && !pendingDynamicMemberRenames.isEmpty() )
                        {
                            logger.config( "HSP-49014", cube.getCubeName() );
                            // Turns the temporary tmp_ bucket names given during the build into
                            // their final names.
                            hNewOtl = connection.openOutline( currentAppName, cube.getCubeName() );
                            Iterator it = pendingDynamicMemberRenames.iterator();
                            while ( it.hasNext() )
                            { // get each member to be renamed
                                HspMember member = (HspMember)it.next();
                                connection.essRenameMember( hNewOtl, member, memberHelper2 );
                            }
                            logger.config( "HSP-49015", cube.getCubeName() );
                            verifyOutline( hNewOtl );
                            connection.saveOutline( currentAppName, cube.getCubeName(), hNewOtl );

                            logger.config( "HSP-49016", cube.getCubeName() );
                            connection.restructure( 1, currentAppName, cube.getCubeName() );
                            logger.config( "HSP-49017", cube.getCubeName() );
                            closeOutline( hNewOtl );
                        }

                        hNewOtl = 0;


                        // process and save formula
                        if ( pendingFormulas != null && !pendingFormulas.isEmpty() )
                        {
                            logger.config( "HSP-49018", cube.getCubeName() );
                            // This outline stays open after the save and restructure, and the
                            // finally block closes it.
                            hNewOtl = connection.openOutline( currentAppName, cube.getCubeName() );

                            Collection mbrColl = pendingFormulas.values();
                            Iterator it = mbrColl.iterator();
                            while ( it.hasNext() )
                            { // get each member whose formula is to be setup
                                HspMember member = (HspMember)it.next();

                                // Formulas are not allowed on non-Account members in a hierarchy of type 6
                                String formula = memberHelper2.getMemberFormula( member, false, false );
                                // Only non-Account members with a non-empty formula are checked,
                                // and only a hierarchy type of 6 rejects them. Account members
                                // always keep their formulas.
                                if ( member.getDimId() != HspConstants.kDimensionAccount )
                                {
                                    if ( formula != null && formula.length() > 0 )
                                    {
                                        int hierType = memberHelper2.getHierarchyTypeForBaseMember( member );
                                        if ( hierType == 6 )
                                        {
                                            Properties p = new Properties();
                                            p.put( "DIMENSION_MEMBER_NAME", member.getMemberName() );
                                            throw new HspRuntimeException( "MSG_FORMULA_ON_ACCOUNT_OR_DYNAMIC_HIERS", p );
                                        }
                                    }
                                }
                                // sets formulas
                                if ( formula != null && formula.length() > 0 )
                                {
                                    // Only non-empty formulas are written, so a member with no
                                    // formula keeps whatever the outline already holds.
                                    connection.EssSetMemberFormula( member.getMemberName(), formula, hNewOtl );
                                }
                            }
                            logger.config( "HSP-49019", cube.getCubeName() );
                            // Formula verification always uses verifyOutlineEx, whatever the cube
                            // type.
                            startStep( "LABEL_STEP_VERIFY_FORMULAS" );

                            verifyOutlineEx( hNewOtl );
                            connection.saveOutline( currentAppName, cube.getCubeName(), hNewOtl );

                            logger.config( "HSP-49020", cube.getCubeName() );
                            connection.restructure( 1, currentAppName, cube.getCubeName() );

                        }
                    }
                    finally
                    {
                        logger.config( "HSP-49021", cube.getCubeName() );
                        // Closes the outline and releases the database lock even when a rename or
                        // formula step threw.
                        if ( hNewOtl != 0 )
                        {
                            closeOutline( hNewOtl );
                        }
                        hNewOtl = 0;
                        unlockDatabase();
                    }
                }
                else
                {
                    // Keeps the step count aligned with countSteps when there was nothing to
                    // rename or recompute.
                    startStep( "LABEL_STEP_VERIFY_FORMULAS" );
                }

                long time2 = System.currentTimeMillis();
                profiler.endTask( refreshSingleCubeTaskName );
                
                // The elapsed time, measured from before the helper was built, is logged under a
                // create or a refresh message.
                if (create) {
                    logger.config( "HSP-49022", cube.getName(), HspProfilingLogger.formatElapsedTime( time2 - time1 ) );
                } else {
                    logger.config( "HSP-49023", cube.getName(), HspProfilingLogger.formatElapsedTime( time2 - time1 ) );
                }
            }
        }

        // Runs once after all cubes are built, not once per cube.
        updateRelationalDatabase();

        logger.exiting();
    }

    /**
     * Disconnects only a per-application connection, never the default one. The field is not
     * cleared, so callers assign connection again right after this call. A disconnect failure is
     * only logged.
     */
    private void releaseExternalConnection()
    {
        if ( (connection != null) && (connection != defaultConnection) )
        {
            try
            {
                connection.disconnect();
            }
            catch ( Throwable t )
            {
                logger.finer( t );
            }
        }
    }

    /**
     * ASO cubes use the extended verification. An HspVerifyOutlineException that reports no errors
     * is swallowed, so warnings alone let the build continue.
     */
    private void verifyOutline( long hOutline ) throws HspVerifyOutlineException, EssbaseException
    {
        try
        {
            if ( cube.getType() == HspConstants.ASO_CUBE )
            {
                connection.verifyOutlineEx( hOutline );
            }
            else
            {
                connection.verifyOutline( hOutline );
            }
        }
        catch ( HspVerifyOutlineException voe )
        {
            if ( voe.containsErrors() )
            {
                throw voe;
            }
        }
    }

    /**
     * Same tolerance as verifyOutline but always uses the extended verification. It is used for
     * the formula pass.
     */
    private void verifyOutlineEx( long hOutline ) throws HspVerifyOutlineException, EssbaseException
    {
        try
        {
            connection.verifyOutlineEx( hOutline );
        }
        catch ( HspVerifyOutlineException voe )
        {
            if ( voe.containsErrors() )
            {
                throw voe;
            }
        }
    }

    /**
     * Unlocks the current cube's database. A failure is logged at error level and not thrown, so
     * it cannot replace an exception already propagating from the calling try block.
     */
    private void unlockDatabase()
    {
        try
        {
            connection.essUnlockObject( currentAppName, cube.getCubeName(), cube.getCubeName() );
        }
        catch ( Exception e )
        {
            logger.error( "HSP-04042", e, new Object[]{ currentAppName, cube.getName() } );
        }
    }

    private void setDatabaseType() throws EssbaseException
    {
        connection.essSetApplicationFrontEndAppType( currentAppName );
    }

    /**
     * Looks up the root names of the seven dimensions involved in exchange rates and passes them,
     * with the default application name, to the admin DB refresh. run does not use the boolean
     * result.
     */
    private boolean populateFXRates() throws com.brinera.planning.olap.HspOlapException
    {
        startStep( "LABEL_STEP_POPULATE_FX_RATES" );

        String accountDim = hspDEDB.getDimRoot( HspConstants.kDimensionAccount ).getName();
        String entityDim = hspDEDB.getDimRoot( HspConstants.kDimensionEntity ).getName();
        String scenarioDim = hspDEDB.getDimRoot( HspConstants.kDimensionScenario ).getName();
        String versionDim = hspDEDB.getDimRoot( HspConstants.kDimensionVersion ).getName();
        String currencyDim = hspDEDB.getDimRoot( HspConstants.kDimensionCurrency ).getName();
        String yearDim = hspDEDB.getDimRoot( HspConstants.kDimensionYear ).getName();
        String periodDim = hspDEDB.getDimRoot( HspConstants.kDimensionTimePeriod ).getName();

        return hspAdminDB.exRateRefresh( essServer, essUserName, essPassword, defaultAppName, accountDim, entityDim, scenarioDim, versionDim,
                currencyDim, yearDim, periodDim, null );
    }

    private void buildSecurityFilters()
    {
        // The application counts as registered when the system configuration names an EIE server.
        boolean isHubRegistered = (hspJS.getSystemCfg().getEieServer() != null)? true : false;        

        try {
            // A server in CAS mode without that registration stops filter creation. An
            // HspOlapException raised while checking the mode is logged and replaced by a generic
            // RuntimeException.
            if(connection.isEssbaseinCASMode() && !isHubRegistered) {
                throw new RuntimeException("Application is not registered in HUB.  Can not synchronize users with Essbase in CAS mode");
            }
        } catch (HspOlapException t) {
            logger.fine( t );
            throw new RuntimeException ("Failed to connect to Essbase.");
        }
        
        // The shared-member and validate flags come from the bits of securityFilterType, so
        // FILTER_SHARED_VALIDATE sets both.
        boolean shared = HspUtils.getBitMask( securityFilterType, FILTER_SHARED );
        boolean validate = HspUtils.getBitMask( securityFilterType, FILTER_VALIDATE );

        // The step label tells whether filters are being validated or generated.
        startStep( validate ? "LABEL_STEP_VALIDATE_SEC_FILTERS" : "LABEL_STEP_GENERATE_SEC_FILTERS" );

        // Save the shared member security flag to the system configuration
        // when it differs from the requested one
        try
        {
            if ( shared != hspJS.getSystemCfg().supportsSharedMbrSec() )
            {
                // The configuration is cloned for update rather than changed in place. A failure
                // to save it stops the run with MSG_UPDATE_SYSCFG_FAILED.
                HspSystemCfg systemCfg = (HspSystemCfg)hspJS.getSystemCfg().cloneForUpdate();
                systemCfg.setSharedMbrSec( shared );
                hspJS.updateSystemCfg( systemCfg, sessionId );
            }
        }
        catch ( Exception e )
        {
            logger.fine( e );
            throw new HspRuntimeException( "MSG_UPDATE_SYSCFG_FAILED" );
        }

        // A null or empty result, or an empty first entry, counts as success.
        ArrayList ar = hspSecDB.createSecurityFiltersEx( sessionId, null, validate );

        // Only the first entry of the result is examined; it holds the users
        // whose filters failed
        if ( !( ar== null || ar.isEmpty()) )
        {
            Vector result = (Vector)ar.get( 0 );
            if ( !( result== null || result.isEmpty()) )
            {
                Properties pr = new Properties();

                StringBuffer sb = new StringBuffer();
                // The HashSet removes duplicate user names but gives no fixed order. For example,
                // failures for a, b and a produce "a,b" or "b,a".
                Iterator it = new HashSet(result).iterator();
                while(it.hasNext()) {
                    sb.append( (String)it.next() ).append( "," );
                }

                // Drops the trailing comma. The set holds at least one name here because the
                // result was not empty.
                sb.setLength( sb.length() - 1 );
                pr.put( "USERS", sb.toString() );
                throw new HspRuntimeException( "MSG_FILTER_CREATION_FAILED", pr );
            }
        }
    }

    /**
     * Tells the repository that the refresh has finished. Any exception is wrapped in HspException
     * with MSG_ERROR_OCCURRED_UPDATING_DB, keeping the cause.
     */
    private void updateRelationalDatabase() throws com.brinera.planning.HspException
    {
        startStep( "LABEL_STEP_UPDATING_RELATIONAL_DATABASE" );

        try
        {
            hspDEDB.updateMembersPostCubeRefresh( sessionId );
        }
        catch ( Exception e )
        {
            logger.fine( "Error updating relational database during outline build: ", e );
            throw new HspException( "MSG_ERROR_OCCURRED_UPDATING_DB", e );
        }
    }

    /**
     * Makes the current cube's database active on connection, starting the open-outline step
     * first.
     */
    private void setActiveDatabase() throws EssbaseException
    {
        startStep( "LABEL_STEP_OPEN_OUTLINE" );

        try
        {
            connection.setActive( currentAppName, cube.getCubeName() );
        }
        catch ( EssbaseException e )
        {
            // Only result code 1051032 is handled; any other failure to activate is rethrown
            // unchanged.
            if ( e.getResultCode() != 1051032 )
            {
                throw e;
            }
            else
            {
                // the database does not exist yet: create it and activate it
                connection.essCreateDatabaseEx( currentAppName, cube.getCubeName() );
                connection.setActive( currentAppName, cube.getCubeName() );
            }
        }

    }

    /**
     * Adds every named alias table except the default one to the new outline. A null list adds
     * nothing, but the step is still counted.
     */
    private void addAliasTables() throws EssbaseException
    {
        startStep( "LABEL_STEP_CREATE_ALIAS_TABLES" );

        Vector aliasTables = hspAlsDB.getAliasTables( sessionId );

        if ( aliasTables == null )
            return;

        for ( int i = 0; i < aliasTables.size(); i++ )
        {
            HspAliasTable table = (HspAliasTable)aliasTables.get( i );

            if ( (table.getId() != HspConstants.ALIAS_TABLE_DEFAULT) && (table.getName() != null) )
                HspEssbaseOutlineAPI.EssCreateAliasTable( hNewOtl, table.getName() );
        }
    }

    /**
     * Writes the given outline to a file through the connection and logs the file name at finer
     * level.
     */
    private void dumpOutline( long hOutline, String filename ) throws EssbaseException
    {
        logger.finer( "Dumping outline to file:   {0}", filename );
        connection.dumpOutline( hOutline, filename );
    }

    /**
     * The first pass adds every base dimension in position order. The second pass adds, for each
     * one, its attribute dimensions and then its members. All dimensions therefore exist in the
     * outline before any members are added.
     */
    private void addDimensionsAndMembers() throws EssbaseException
    {
        startStep( "LABEL_STEP_ADD_DIMENSIONS" );

        Vector dimensions = getDimensions();

        // reset the shared member info collected for the previous cube
        memberHelper.clearBaseMembersWithSharedMembers();

        if ( (dimensions != null) && (dimensions.size() != 0) )
        {
            // Parallel to the dimensions list: dimHandles[i] holds the outline handle of
            // dimensions.get(i) for use in the second pass.
            long[] dimHandles = new long[dimensions.size()];
            long hPrevDimension = 0L;

            // two passes: first add all dimensions, then their members

            for ( int i = 0; i < dimHandles.length; i++ )
            {
                HspDimension dimension = (HspDimension)dimensions.get( i );
                logger.config( "HSP-49024", dimension.getMemberName() );
                // checkDimensionForASO may return a different dimension object, so it is applied
                // again in the second pass.
                dimension = memberHelper.checkDimensionForASO( dimension );

                // Each dimension is placed after the previously added one. The first one gets
                // previous handle 0.
                hPrevDimension = dimHandles[i] = addDimension( dimension, hPrevDimension );
            }
            for ( int i = 0; i < dimHandles.length; i++ )
            {
                HspDimension dimension = (HspDimension)dimensions.get( i );
                dimension = memberHelper.checkDimensionForASO( dimension );

                // tells the step label which dimension is being processed
                stepProps.setProperty( "DIM_NAME", dimension.getMemberName() );
                startStep( "LABEL_STEP_ADD_MEMBERS" );

                // Attribute dimensions are looked up for the base dimension and plan type and
                // sorted by position for that plan type.
                Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim( dimension.getId(), planType );

                if ( attribDims != null )
                {
                    // sort attrib dims based on positions
                    Collections.sort( attribDims, new HspDimPositionComparator( planType ) );

                    for ( int j = 0; j < attribDims.size(); j++ )
                    {
                        HspAttributeDimension attribDim = (HspAttributeDimension)attribDims.get( j );
                        // hPrevDimension still holds the last dimension added, so attribute
                        // dimensions follow all base dimensions and each other in the order met.
                        // Each is also associated with its base dimension.
                        long hAttribDim = addAttributeDimension( hNewOtl, attribDim, dimHandles[i], hPrevDimension );

                        addMembers( attribDim, hAttribDim );
                        hPrevDimension = hAttribDim;
                    }
                }

                // A base dimension's members are added after its attribute dimensions and their
                // members.
                addMembers( dimension, dimHandles[i] );
            }
            // DIM_NAME is removed so later step labels do not keep naming the last dimension.
            stepProps.remove( "DIM_NAME" );
        }
    }

    /**
     * Uses the cube and planType cursor fields. Hidden dimensions are added only for non-ASO
     * cubes, and the combined list is sorted by position for planType, so callers receive a
     * position-ordered list.
     */
    private Vector getDimensions()
    {
        Vector dimensions = hspDEDB.getBaseDimensions( planType, sessionId );
        Vector hiddenDimensions = hspDEDB.getHiddenDimensions( planType, sessionId );

        if ( (hiddenDimensions != null) && (cube.getType() != HspConstants.ASO_CUBE) )
        {
            dimensions.addAll( hiddenDimensions );
        }

        // Sort the dimensions based on their positions
        Collections.sort( dimensions, new HspDimPositionComparator( planType ) );

        return dimensions;
    }

    /**
     * In a multi-currency application with a non-ASO cube, currency, entity, version and
     * user-defined dimensions must use store-data or never-share storage; the four cases fall
     * through to one shared check. Other dimension types and ASO cubes skip the check. A dimension
     * is added with parent handle 0.
     */
    private long addDimension( HspDimension dimension, long hPrevDimension ) throws EssbaseException
    {
        // Label Only member not allowed in MULTI_CUR_APP
        if ( memberHelper.isMultiCurrency() && (cube.getType() != HspConstants.ASO_CUBE) )
        {
            switch ( dimension.getObjectType() )
            {
                case HspConstants.gObjType_Currency:
                case HspConstants.gObjType_Entity:
                case HspConstants.gObjType_Version:
                case HspConstants.gObjType_UserDefinedMember:
                    if ( (dimension.getDataStorage() != HspConstants.kDataStorageStoreData) && (dimension.getDataStorage() != HspConstants.kDataStorageNeverShare) )
                    {
                        throw new HspRuntimeException( "MSG_NO_LABEL_ONLY_THIS_DIMENSION_APP" );
                    }
            }
        }

        return connection.addMbrEx( hOrigOtl, hNewOtl, planType, memberHelper, dimension, 0L, hPrevDimension, 3 );
    }

    /**
     * The dimension member is added to hNewOtl, while the association with the base dimension uses
     * the hOutline argument. It returns the attribute dimension's handle for chaining.
     */
    private long addAttributeDimension( long hOutline, HspAttributeDimension attribDim, long hBaseDim, long hPrevDimension ) throws EssbaseException
    {
        long hAttribDim = connection.addMbrEx( hOrigOtl, hNewOtl, planType, memberHelper, attribDim, 0L, hPrevDimension, 3 );
        HspEssbaseOutlineAPI.EssAssociateAttributeDimension( hOutline, hBaseDim, hAttribDim );

        return hAttribDim;
    }

    /**
     * Resets the hierarchy tracking for the new dimension. firstHierarchyType -1 means no
     * qualifying hierarchy has been met yet, and dimHierarchyType is used by the consolidation
     * check in addChildren.
     */
    private void addMembers( HspDimension dimension, long hDimension ) throws EssbaseException
    {
        HspMember root = hspDEDB.getDimMember( dimension.getId(), dimension.getId() );
        // The root may come back as a read-only clone with system members placed before its own
        // children.
        root = injectSystemMembers( root );

        hierarchyType = 0;
        firstHierarchyType = -1;
        dimHierarchyType = memberHelper.getHierarchyType( dimension );
        
        dimension = memberHelper.checkDimensionForASO( dimension );

        // the root takes the data storage of the dimension
        if ( dimension.getDataStorage() != root.getDataStorage() )
        {
            root = (HspMember)root.cloneForUpdate();
            root.setDataStorage( dimension.getDataStorage() );
        }

        addChildren( root, hDimension );
    }

    /**
     * Rejects a non-empty formula only when the cube is ASO, the current hierarchy is stored and
     * the member is not in the Account dimension. Every other combination passes.
     */
    private void validateIfFormulaIsAllowed( HspMember member )
    {
        if ( cube.getType() == HspConstants.ASO_CUBE )
        {
            if ( hierarchyType == HspConstants.ESS_STORED_HIERARCHY )
            {

                // Disallow formulas on non-Account members of this hierarchy type
                if ( member.getDimId() != HspConstants.kDimensionAccount )
                {
                    String formula = memberHelper.getMemberFormula( member, false );
                    if ( formula != null && formula.length() > 0 )
                    {
                        Properties p = new Properties();
                        p.put( "DIMENSION_MEMBER_NAME", member.getMemberName() );
                        throw new HspRuntimeException( "MSG_FORMULA_ON_ACCOUNT_OR_DYNAMIC_HIERS", p );
                    }
                }
            }
        }
    }

    /**
     * Only dimension roots are changed, and only in multi-currency applications. The Rates root
     * gets input and per-currency rate members; the Account root gets the HSP_RateType subtree.
     * Example: with non-local currencies EUR and GBP the Rates root's children become
     * HSP_InputValue, HSP_InputCurrency, HSP_Rate_EUR and HSP_Rate_GBP.
     */
    private HspMember injectSystemMembers( HspMember member )
    {

        // only dimension roots get system members
        if ( member.getDimId() != member.getId() )
            return member;

        Vector newChildren = new Vector();

        if ( member.getId() == HspConstants.kDimensionRates && memberHelper.isMultiCurrency() )
        {
            // strategy: insert HSP_InputValue and HSP_Rate_<Currency> members in
            // tree

            // 1. find out member is read only
            if ( member.isReadOnly() )
            {
                // Cloned so the following setChildren does not modify a read-only member.
                member = (HspMember)member.cloneForUpdate();
            }

            // 2. insert HSP_InputValue and HSP_InputCurrency

            member.setChildren( null );
            newChildren.add( createSystemMember( "HSP_InputValue", member ) );
            newChildren.add( createSystemMember( "HSP_InputCurrency", member ) );

            // 3. insert HSP_Rate_<Currency> for each non-local currency
            Vector currencies = hspDEDB.getDimMembers( HspConstants.kDimensionCurrency, false, sessionId );

            if ( currencies != null )
            {
                for ( int i = 0; i < currencies.size(); i++ )
                {
                    HspCurrency currency = (HspCurrency)currencies.get( i );

                    if ( !currency.isLocalCurrency() )
                    {
                        HspMember rateMember = createSystemMember( "HSP_Rate_" + currency.getName(), member );
                        rateMember.setDescription( currency.getDescription() );
                        newChildren.add( rateMember );
                    }
                }
            }
        }
        else if ( member.getId() == HspConstants.kDimensionAccount && memberHelper.isMultiCurrency() )
        {
            // strategy: insert HspRateType hierarchy in account dimension in MC
            // apps

            HspMember hspRateType = createSystemMember( "HSP_RateType", member );
            newChildren.add( hspRateType );

            // HSP_RateType gets exactly three system children, each with HSP_RateType as parent.
            Vector rateTypeChildren = new Vector( 3 );
            rateTypeChildren.add( createSystemMember( "HSP_Historical", hspRateType ) );
            rateTypeChildren.add( createSystemMember( "HSP_Average", hspRateType ) );
            rateTypeChildren.add( createSystemMember( "HSP_Ending", hspRateType ) );
            hspRateType.setChildren( rateTypeChildren );
        }

        // write changes
        if ( !newChildren.isEmpty() )
        {
            // The result is a fresh read-only clone, no longer linked to its source. The system
            // members are placed before any existing children.
            member = (HspMember)member.cloneForUpdate();
            member.clearClonedFrom();

            Vector children = member.getChildren();

            if ( children != null )
            {
                newChildren.addAll( children );
            }

            member.setChildren( newChildren );
            member.makeReadOnly();
        }

        return member;
    }


    /**
     * This method creates a HspMember instance using the information from another HspMember instance
     */
    private HspMember createSystemMember( String memberName, HspMember parent )
    {
        // The system member is created as the parent's own class, through its no-arg constructor
        // by reflection, so Account roots yield HspAccount members. A failure to create it is
        // reported as IllegalStateException.
        HspMember member = null;

        try
        {
            member = (HspMember)parent.getClass().newInstance();
        }
        catch ( Exception e )
        {
            throw new IllegalStateException( "Unable to instantiate instance of " + parent.getClass() + ": " + e );
        }

        member.setObjectName( memberName );
        member.setParentId( parent.getId() );
        member.setObjectType( parent.getObjectType() );
        member.setDimId( parent.getDimId() );
        // System members are stored, used in the current plan type, and ignored in consolidation
        // for all plan types.
        member.setDataStorage( HspConstants.kDataStorageStoreData );
        member.setUsedIn( planType );
        member.setConsolOp( HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore );

        if ( member instanceof HspAccount )
        {
            HspAccount account = (HspAccount)member;
            account.setSrcPlanType( planType );
        }

        return member;
    }

    /**
     * Depth-first walk adding the parent's children for planType under hParent, with ASO-specific
     * checks and changes applied to each child before it is added. Dynamic bucket children are
     * appended after the regular children.
     */
    private void addChildren( HspMember parent, long hParent ) throws EssbaseException
    {
        // record base members that have shared members, with the hierarchy type
        if ( hierarchyType != HspConstants.ESS_MULTIPLE_HIERARCHY_NOT_SET )
        {
            // A failure of this lookup is caught and ignored, so the walk continues without
            // recording the shared-member information.
            try
            {
                Vector shares = hspDEDB.getSharedMembersOfBase( parent.getDimId(), parent.getId() , sessionId );
                if ( shares != null && shares.size() > 0 )
                {
                    memberHelper.addBaseMembersWithSharedMembers( parent );
                    memberHelper.addBaseMembersWithSharedMemberHierType( parent, hierarchyType );
                }
            }
            catch ( Exception e )
            {
            }
        }

        Vector children = parent.getChildren( planType );

        // When the plan-type children list is null, the parent's dynamic children are not added
        // either, because the method returns before the tail call.
        if ( children == null ) // no more children - stop!
            return;

        int numChildren = children.size();
        // hSibling chains the children: each one is added after the previously added sibling, and
        // 0 places the first one.
        long hSibling = 0L;
        boolean processingASO = (cube.getType() == HspConstants.ASO_CUBE) ? true : false;
        boolean atDimParent = (parent.getId() == parent.getDimId()) ? true : false;

        for ( int i = 0; i < numChildren; i++ )
        {
            HspMember member = (HspMember)children.get( i );
            if ( member != null )
            {
                // Children of a dimension root start a new hierarchy
                if ( processingASO && atDimParent )
                {
                    // In an ASO cube each child of the dimension root opens a new hierarchy, and
                    // its type governs the checks on its whole subtree.
                    hierarchyType =  member.getHierarchyType(); 

                    // The first hierarchy ignores HSP_ accounts and DTS members
                    if ( (firstHierarchyType == -1)
                            && (member.getDimId() != HspConstants.kDimensionAccount || !member.getMemberName().startsWith( "HSP_" ))
                            && (!(member instanceof HspTimePeriod) || !((HspTimePeriod)member).isDTSMember()) )
                    {
                        firstHierarchyType = hierarchyType;
                    }

                    // First Hier must be Store
                    if ( firstHierarchyType == 7 )
                    {
                        Properties p = new Properties();
                        p.put( "MEMBER_NAME", member.getMemberName() );
                        throw new HspRuntimeException( "MSG_CL_ERROR__PRIMARY_HIER_MUST_BE_STORED", p );
                    }

                    if ( hierarchyType == HspConstants.ESS_STORED_HIERARCHY )
                        logger.config( "HSP-49025", member.getMemberName() );
                    else if ( hierarchyType == HspConstants.ESS_DYNAMIC_HIERARCHY )
                        logger.config( "HSP-49026", member.getMemberName() );
                    else if ( hierarchyType == HspConstants.ESS_MULTIPLE_HIERARCHY_NOT_SET )
                        logger.config( "HSP-49027", member.getMemberName() );
                }

                // Only the reporting currency is included in the model population
                if ( (member instanceof HspCurrency) && !((HspCurrency)member).isReportingCurrency() )
                {
                    // A skipped child is neither added nor used as the sibling anchor, and its
                    // subtree and dynamic children are skipped too.
                    logger.config( "HSP-49028", member.getMemberName() );
                    continue; // skip
                }
                // HSP_ accounts are skipped in ASO cubes
                else if ( processingASO && (member instanceof HspAccount) && member.getMemberName().startsWith( "HSP_" ) )
                {
                    logger.config( "HSP-49029", member.getMemberName() );
                    continue; // skip
                }
                // Time periods of type 4 are skipped in ASO cubes
                else if ( processingASO && ((member instanceof HspTimePeriod) && (((HspTimePeriod)member).getType() == 4)) )
                {
                    logger.config( "HSP-49030", member.getMemberName() );
                    continue; // skip
                }
                // Leaf members with data storage 4 or 5 are stored in ASO cubes
                if ( processingASO && (!member.hasChildren()) && (member.getDataStorage() == HspConstants.kDataStorageDynamic || member.getDataStorage() == HspConstants.kDataStorageDynCalcStore)  )
                {
                    logger.config( "HSP-49031", member.getMemberName() );
                    if ( member.isReadOnly() )
                    {
                        // Cloned before changing storage so a read-only repository member is not
                        // modified.
                        member = (HspMember)member.cloneForUpdate();
                    }

                    member.setDataStorage( HspConstants.kDataStorageStoreData );
                }


                if ( processingASO )
                {
                    // Check if any shared members use this member as base
                    try
                    {
                        // Records ASO base members that have shared members, with the current
                        // hierarchy type, for the shared-member checks on later members. Lookup
                        // failures are ignored.
                        Vector shares = hspDEDB.getSharedMembersOfBase( member.getDimId(), member.getId() , sessionId);
                        if ( shares != null && shares.size() > 0 )
                        {
                            memberHelper.addBaseMembersWithSharedMembers( member );
                            memberHelper.addBaseMembersWithSharedMemberHierType( member, hierarchyType );
                        }
                    }
                    catch ( Exception e )
                    {
                    }

                    // structure checks for shared members in ASO cubes
                    if ( member.isSharedMember() )
                    {
                        // Outside the Account dimension a shared member must sit in a dynamic
                        // hierarchy. The error names the member's dimension root and the member.
                        if ( (member.getDimId() != HspConstants.kDimensionAccount) && (hierarchyType != HspConstants.ESS_DYNAMIC_HIERARCHY) )
                        {
                            HspMember accDim = hspDEDB.getDimMember( member.getDimId(), member.getDimId() );
                            Properties p = new Properties();
                            p.put( "DIM_NAME", accDim.getMemberName() );
                            p.put( "MEMBER_NAME", member.getMemberName() );
                            throw new com.brinera.planning.HspRuntimeException( "MSG_CL_ERROR__INVALID_SHAREDMBR_HIERTYPE", p );
                        }

                        // The shared member must have a base member
                        HspMember baseMbr = memberHelper.getBaseMemberForShared( member );
                        if ( baseMbr == null )
                        {
                            Properties p = new Properties();
                            p.put( "MEMBER_NAME", member.getMemberName() );
                            throw new com.brinera.planning.HspRuntimeException( "MSG_CL_ERROR__INVALID_SHAREDMBR_LOCATION", p );
                        }
                        long baseHier = memberHelper.getBaseMemberForSharedHierType( member );
                        long sharedHier = hierarchyType;

                        // A base member in hierarchy type 7 cannot be shared from a hierarchy of
                        // type 6.
                        if ( (baseHier == 7) && (sharedHier == 6) )
                        {
                            Properties p = new Properties();
                            p.setProperty( "MEMBER_NAME", HspUtils.nullToEmpty( member.getMemberName() ) );
                            throw new com.brinera.planning.HspRuntimeException( "MSG_CL_ERROR__NONLVL0MBRS_SHARE_ONLY_IN_DYN_HIERS", p );
                        }

                        HspMember baseHierParent = memberHelper.getHierarchyParent( baseMbr );
                        HspMember sharedHierParent = memberHelper.getHierarchyParent( member );
                        // In stored non-Account hierarchies the base and shared members must have
                        // different hierarchy parents, compared by id.
                        if ( (member.getDimId() != HspConstants.kDimensionAccount) && (hierarchyType == HspConstants.ESS_STORED_HIERARCHY) )
                        {
                            // base and shared member cannot be under the same hierarchy parent
                            if ( baseHierParent.getId() == sharedHierParent.getId() )
                            {
                                Properties p = new Properties();
                                p.setProperty( "MEMBER_NAME", HspUtils.nullToEmpty( member.getMemberName() ) );
                                throw new com.brinera.planning.HspRuntimeException( "MSG_CL_ERROR__INVALID_BASE_SHAREDMBR_LOCATION", p );
                            }
                        }

                    }

                    // Checks & reset consolidation operators
                    if ( (member.getConsolOp( planType ) != HspConstants.kDataConsolIgnore) && (member.getConsolOp( planType ) != HspConstants.kDataConsolNever) )
                    {
                        // In stored non-Account hierarchies any operator other than ignore, never
                        // or addition is changed to addition on a writable copy, for this plan
                        // type only.
                        if ( (member.getConsolOp( planType ) != HspConstants.kDataConsolAddition) && (hierarchyType == HspConstants.ESS_STORED_HIERARCHY) && (member.getDimId() != HspConstants.kDimensionAccount) )
                        {
                            logger.config( "HSP-49032", member.getMemberName() );
                            if ( member.isReadOnly() )
                            {
                                member = (HspMember)member.cloneForUpdate();
                            }
                            member.setConsolOp( planType, HspConstants.kDataConsolAddition );
                        }
                    }
                    else if ( parent.getDataStorage() != HspConstants.kDataStorageLabelOnly )
                    {
                        // operators 5 and 6 are only allowed directly under the dimension root
                        if ( parent.getDimId() != parent.getId() )
                        {
                            Properties p = new Properties();
                            p.setProperty( "MEMBER_NAME", HspUtils.nullToEmpty( member.getMemberName() ) );
                            throw new com.brinera.planning.HspRuntimeException( "MSG_CL_ERROR__INVALID_IGNORE_OP_FOR_ASO", p );
                        }

                        if ( (dimHierarchyType == 6) && (member.getDimId() != HspConstants.kDimensionAccount) )
                        {
                            logger.config( "HSP-49032", member.getMemberName() );
                            if ( member.isReadOnly() )
                            {
                                member = (HspMember)member.cloneForUpdate();
                            }
                            member.setConsolOp( planType, HspConstants.kDataConsolAddition );
                        }
                    }

                    // label only members must span the uppermost levels

                    if ( (hierarchyType != HspConstants.ESS_DYNAMIC_HIERARCHY) && (member.getDataStorage() == HspConstants.kDataStorageLabelOnly) )
                    {
                        if ( (parent.getDataStorage() != HspConstants.kDataStorageLabelOnly) && (parent.getId() != parent.getDimId()) )
                        {
                            java.util.Properties p = new java.util.Properties();
                            p.setProperty( "MEMBER_NAME", HspUtils.nullToEmpty( member.getMemberName() ) );
                            throw new com.brinera.planning.HspRuntimeException( "MSG_CL_ERROR__LABELONLY_MUST_SPAN_UPPERMOST_LEVELS", p );
                        }
                    }
                }

                // Runs for every child, but only ASO cubes can fail here.
                validateIfFormulaIsAllowed( member );

                // The returned handle becomes the anchor for the next sibling and the parent
                // handle for this member's own children.
                hSibling = connection.addMbrEx( hOrigOtl, hNewOtl, planType, memberHelper, member, hParent, hSibling, 3 );

                // continue recursively
                if ( member.hasChildren() )
                {
                    // A member with children recurses, and the recursion appends its dynamic
                    // children at its end. A leaf gets its dynamic children directly, starting as
                    // its first children.
                    addChildren( member, hSibling );
                }
                else
                {
                    addDynamicChildren( member, hSibling, 0 );
                }
            }
        }

        // add dynamics to the tail of children
        addDynamicChildren( parent, hParent, hSibling );
    }

    /**
     * Adds the parent's dynamic bucket members when the repository holds on-the-fly details whose
     * parent id matches this member. None are added otherwise.
     */
    private void addDynamicChildren( HspMember parent, long hParent, long hSibling ) throws EssbaseException
    {

        HspMemberOnFlyDetail detail = hspDEDB.getMemberOnTheFlyDetail( parent.getId(), sessionId );

        if ( detail != null && detail.getParentMbrId() == parent.getId() )
        {
            int numBuckets = detail.getBucketSize();

            HspMember member = null;

            // One member per bucket. Example: parent Region with 3 buckets adds tmp_Region_1,
            // tmp_Region_2 and tmp_Region_3, later renamed to Region_1 through Region_3.
            for ( int i = 0; i < numBuckets; i++ )
            {
                // create as normal stored member, then queue it for rename
                String objectName = parent.getName() + "_" + (i + 1);

                // create with 'tmp' prefix so not to conflict with old dynamic buckets
                member = hspDEDB.createDynamicChildForParent( parent, "tmp_" + objectName );
                // The old name is cleared while the member is added, then set to the tmp_ name,
                // with the final name as object name. The rename pass in buildOutlines uses this
                // pair after the outline is saved.
                member.setOldName( null );

                hSibling = connection.addMbrEx( hOrigOtl, hNewOtl, planType, memberHelper, member, hParent, hSibling, 3 );

                member.setOldName( "tmp_" + objectName );
                member.setObjectName( objectName );
                // must add to list of renames after updating member name
                memberHelper.queDynamicMemberForRename( member );
            }
        }
    }

    /**
     * A 0 handle is ignored, and any failure while closing is logged and not thrown, so callers
     * can use it in finally blocks.
     */
    private void closeOutline( long hOutline )
    {
        if ( hOutline != 0L )
        {
            try
            {
                HspEssbaseOutlineAPI.EssCloseOutline2( hOutline );
            }
            catch ( Throwable t )
            {
                logger.finer( "Unable to close otl: ", t );
            }
        }
    }

    /**
     * Clearing drops any DIM_NAME left from the previous cube, and then only CUBE_NAME remains for
     * the next labels.
     */
    private void buildStepProps()
    {
        stepProps.clear();
        stepProps.setProperty( "CUBE_NAME", cube.getName() );
    }

    /**
     * Starts a step that is also timed by the profiler.
     */
    private synchronized void startStep( String resourceKey )
    {
        startStep( resourceKey, true );
    }

    /**
     * Ends the previous profiler task, builds the new user-visible label from hspMsgs and
     * stepProps, and advances step. Once the task is finished, step is set to numSteps. With
     * logStep true a new profiler task named from logMsgs is started; otherwise currentTask is
     * cleared so the next call ends nothing.
     */
    private synchronized void startStep( String resourceKey, boolean logStep )
    {
        if ( currentTask != null )
        {
            profiler.endTask( stepLabel );
        }

        stepLabel = HspUtils.replaceQuotedKeys( hspMsgs.getResource( resourceKey, true ), "%", stepProps, false );

        if ( isFinished() )
            step = numSteps; // done
        else
            ++step;

        if ( logStep )
            profiler.startTask( currentTask = HspUtils.replaceQuotedKeys( logMsgs.getResource( resourceKey, true ), "%", stepProps, false ) );
        else
            currentTask = null; // done

        // Wakes threads blocked in getStep or getNumSteps.
        notifyAll();
    }

    /**
     * Opens a connection to the named application. A null or empty name throws
     * IllegalArgumentException, which the catch does not handle. A missing application is created,
     * with storage type 4 and the session's Unicode setting, only when create is true. Any other
     * EssbaseException, or a missing application with create false, returns null.
     */
    public com.brinera.planning.olap.HspEssConnection getExternalConnection( String appName, boolean create ) throws EssbaseException
    {
        com.brinera.planning.olap.HspEssConnection connection = null;
        try
        {
            if ( (appName == null) || (appName.length() == 0) )
                throw new IllegalArgumentException( "Application name cannot be null or empty" );
            connection = new com.brinera.planning.olap.HspEssConnection( essServer, essUserName, essPassword, appName );
        }
        catch ( EssbaseException t )
        {
            if ( t.getResultCode() == STS_APPLICATION_DOES_NOT_EXIST && create )
            {
                logger.config( "HSP-49033", appName );
                connection = new com.brinera.planning.olap.HspEssConnection();
                connection.TestConnection( essServer, essUserName, essPassword );
                connection.EssCreateStorageTypeApplicationEx( appName, 4, hspJS.isUnicodeApp() );
                connection.EssSetApplicationId( appName );
            }
        }
        return connection;
    }

    /**
     * Synchronized so a polling thread sees the worker's latest state.
     */
    public synchronized int getState()
    {
        return state;
    }

    /**
     * Example: a run that fails before countSteps still has numSteps -1; it becomes 0 here.
     * notifyAll then releases every waiter.
     */
    private synchronized void setState( int state )
    {
        this.state = state;

        if ( isFinished() && (numSteps < 0) )
            numSteps = 0; // to prevent possible permanent wait lock

        notifyAll();
    }

    /**
     * True only while run is between its start and its final SUCCEEDED or FAILED.
     */
    public synchronized boolean isRunning()
    {
        return getState() == RUNNING;
    }

    /**
     * True once run has ended with SUCCEEDED or FAILED, which is what the wait loops and startStep
     * test.
     */
    public synchronized boolean isFinished()
    {
        int state = getState();
        return (state == SUCCEEDED) || (state == FAILED);
    }

    /**
     * Waits for the step count to be known, as getNumSteps(true).
     */
    public synchronized int getNumSteps()
    {
        return getNumSteps( true );
    }

    /**
     * With waitForInit true, blocks until countSteps sets numSteps or the task finishes. wait()
     * releases the monitor so the worker can enter synchronized methods. An interruption is
     * ignored and the loop waits again; with false it returns the current value, possibly -1.
     */
    public synchronized int getNumSteps( boolean waitForInit )
    {
        while ( (numSteps < 0) && waitForInit && !isFinished() )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
            }
        }

        return numSteps;
    }

    /**
     * Waits for the first step, as getStep(true).
     */
    public synchronized int getStep()
    {
        return getStep( true );
    }

    /**
     * With waitForInit true, blocks until the first startStep raises step above 0 or the task
     * finishes, ignoring interruptions in the same way as getNumSteps.
     */
    public synchronized int getStep( boolean waitForInit )
    {
        while ( (step <= 0) && waitForInit && !isFinished() )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
            }
        }

        return step;
    }

    /**
     * Returns the localized label of the current step, built from hspMsgs and stepProps by
     * startStep.
     */
    public synchronized String getStepLabel()
    {
        return stepLabel;
    }

}
