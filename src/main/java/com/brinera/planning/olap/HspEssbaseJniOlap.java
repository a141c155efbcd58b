/*
 * Implements the HspOLAP operations against Essbase by borrowing a connection from a pool, making
 * one or a few calls on it and giving it back. initialize reads connection settings from
 * Properties and builds the default pool. essConnPoolMap holds further pools, made on first use
 * and keyed by server or by server and application. Most operations run in a loop: a broken
 * connection is logged and the loop retries on a fresh connection, while other exceptions leave
 * once the connection is released in finally. Outline edits open the outline, apply changes, save
 * and restructure it, and close it before the connection is released. Several methods add their
 * elapsed time to counters that printStat reports.
 */
package com.brinera.planning.olap;

import com.brinera.awb.datasync.ale2csc.CalcScriptGenerator;
import com.brinera.calcmgr.beans.ASOAllocFunctionBean;
import com.brinera.calcmgr.beans.ASOCustomCalcFunctionBean;
import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspEssFxValues;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRequestStatus;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.mf.MemberFormulaTranslator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.aso.EssAllocStruct;
import com.brinera.planning.olap.aso.EssCustomCalc;
import com.brinera.planning.olap.aso.EssError;
import com.brinera.planning.sca.HspEssMember;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
*
* This class interfaces to Essbase.
* 
 */

public class HspEssbaseJniOlap implements HspOLAP {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);
    
    //statistic for calculation
    long totalListCalcsTime = 0;
    /**
     * Each pair is a running total in nanoseconds, taken from System.nanoTime differences, and a
     * count of calls. A method adds to its pair only just before its successful return or break,
     * so failed calls are not counted. runCalc counts only the calc-script path and not the ASO
     * path.
     */
    int totalListCalcsTimeNumber=0;
    long totalProcessMDXRowQuery = 0;
    int totalProcessMDXRowQueryNumber = 0;
    long totalLoadFormTime = 0;
    int totalLoadFormTimeNumber=0;
    long totalCalcFile = 0;
    int totalCalcFileNumber = 0;
    long totalRunCalc = 0;
    int totalRunCalcNumber=0;
    
    /**
     * Writes the counters only when fine logging is enabled. Totals are nanoseconds scaled by
     * 1e-6, so a ListCalc total of 2,500,000,000 prints as 2500.0, a figure in milliseconds.
     * TotalTime adds the five totals before it scales them.
     */
    @Override
    public void printStat(){
    	if(logger.isLogFineEnabled()){
    	logger.fine("******"); 
    	logger.fine("******    function      ****  total time   **** number of times called");
    	logger.fine("=========================================================================");
    	logger.fine("******   ListCalc:             {0}  {1}", totalListCalcsTime*1e-6, totalListCalcsTimeNumber);
    	logger.fine("******   Process MDX query :   {0}   {1}",  totalProcessMDXRowQuery*1e-6, totalProcessMDXRowQueryNumber);
    	logger.fine("******   LoadForm  :          {0}   {1}",  totalLoadFormTime*1e-6, totalLoadFormTimeNumber);
    	logger.fine("******   CalcFile  :           {0}   {1}",  totalCalcFile*1e-6, totalCalcFileNumber);
    	logger.fine("******   RunCalc  :            {0}   {1}",  totalRunCalc*1e-6, totalRunCalcNumber);
    	logger.fine("******   TotalTime:            {0}  ",  (totalListCalcsTime + totalProcessMDXRowQuery + totalLoadFormTime + totalCalcFile + totalRunCalc)*1e-6);
    	logger.fine("******"); 
    	}
    }
    
    /**
     * Clears every total and count, but only when fine logging is enabled. With fine logging off
     * the counters keep growing across calls to resetStat.
     */
    @Override
    public void resetStat(){
    	if(logger.isLogFineEnabled()) {
    	logger.fine("******");
    	logger.fine("******  Essbase Statistics is reset");
    	logger.fine("******");
    	totalListCalcsTime = 0;
        totalListCalcsTimeNumber=0;
        totalProcessMDXRowQuery = 0;
        totalProcessMDXRowQueryNumber = 0;
        totalLoadFormTime = 0;
        totalLoadFormTimeNumber=0;
        totalCalcFile = 0;
        totalCalcFileNumber = 0;
        totalRunCalc = 0;
        totalRunCalcNumber=0;
    	}
    }

    /**
     * JUnit 3 test that can be run from main or suite. It drives initialize and then calls the
     * data load, import and outline query methods of a fresh instance, so it needs a reachable
     * server.
     */
    public static class HspTestCase extends TestCase {
        Properties props;
        private HspEssbaseJniOlap hspOLAP;

        public HspTestCase(String name) {
            super(name);
        }

        @Override
        protected void setUp() throws Exception {
            super.setUp();
            // Each test gets new Properties with the four OLAP_* keys that
            // loadDefaultsFromProperties reads, and a new instance that has no pool until
            // initialize runs.
            props = new Properties();
            props.put("OLAP_APPLICATION", "");
            props.put("OLAP_SERVER", "");
            props.put("OLAP_USERNAME", "");
            props.put("OLAP_PASSWORD", "");
            hspOLAP = new HspEssbaseJniOlap();
        }

        /**
         * Builds the default pool through initialize and then calls dataLoad. Any HspOlapException
         * fails the test. The value from getNumCreated is not checked.
         */
        public void testDataLoad() {
            try {
                hspOLAP.initialize(props);
                hspOLAP.pool.getNumCreated();
                hspOLAP.dataLoad("test88","Plan1",
                		"C:\\Modifiable_OptionsNoDryRun44664.txt","filename");
                logger.finer("done");
            } catch (HspOlapException e) {
                logger.finer(e);
                fail();
            }
        }
        
        public void testInitialize() {
            try {
                hspOLAP.initialize(props);
                int n = hspOLAP.pool.getNumCreated();
                for(n=0;n<10;n++){
                    hspOLAP.EssImport("psbaso","aso",
                    		"C:\\cl_loadopts62828.txt",
                    			"C:\\exportTrans28557.txt",true);	
                }
                String	member_fields = "<OutputType Binary <SelectMbrInfo(MemberName)";
        		String member_selection = "@ichild(Period)";
        		String st[] = hspOLAP.EssOtlQueryMembersEx("Kennedy", "Plan1",member_fields,member_selection );
        		for(n=0;n<st.length;n++) {
        			logger.finer(st[n]);
        		}
                logger.finer("done");
            } catch (HspOlapException e) {
                logger.finer(e);
                fail();
            }
        }

        public static TestSuite suite() {
            return new TestSuite(HspTestCase.class);
        }

        public static void main(String[] args) {
            TestRunner.run(suite());
        }
    }


    /**
    * constructor
    */
    public HspEssbaseJniOlap()
    {
    }

    /**
    * constructor
    */
    public HspEssbaseJniOlap(Properties props)
    {
        // Stores the properties and initializes at once. A failure is only logged at finer level,
        // so pool can stay null, and later calls that read it then throw a NullPointerException.
        this.prop = props;
        try
        {
            initialize(prop);
        }
        catch(Exception e)
        {
        	logger.finer(e);
        }
    }

    /**
    * destructor, shut down if not already
    */
    @Override
    public void finalize()
    {
        // Stops the default pool when the object is collected. Pools in essConnPoolMap are not
        // stopped here. Exceptions are logged under HSP-09008 and not rethrown.
        try
        {
            shutDown();
        }
        catch(Exception exception) {
        	logger.error("HSP-09008",exception);
        }
    }



    public static final String DATAEXPORT_FILE_EXT = ".txt";

    /**
     * Result codes that getClientDataFileNames treats as the end of an export file sequence.
     * EssValidateDB reads OBJECT_DOES_NOT_EXIST as meaning that no validation file exists on the
     * server.
     */
    private static final long OBJECT_NOT_FOUND = 1053001L;
    private static final long OBJECT_DOES_NOT_EXIST = 1053014L;
    public static final long E_HSP_SERVER_TOO_LONG = 1000001;

    protected static final int ESS_DOR_ALLDATA = 1;
    protected static final int ESS_DOR_NODATA = 2;
    protected static final int ESS_DOR_LOWDATA = 3;
    protected static final int ESS_DOR_INDATA = 4;
    protected static final int ESS_DOR_FORCE_ALLDATA = 10;
    protected static final int ESS_DOR_ATTRIBUTE_ONLY = 0;

    /**
     * Object type used for the text files that getClientDataFileNames, dataLoad, EssValidateDB and
     * the data file loaders copy, upload and delete on the server.
     */
    public static final int OBJECT_TYPE_TEXT = 2048;

    /**
     * UDA that marks members whose outline formula setMemberFormulasforCube leaves alone.
     * DUMMY_FORMULA is the formula written for childless members of storage type 4 or 5 that have
     * none of their own.
     */
    protected static final String CUSTOM_UDA_FLAG = "HSP_UDF";
    protected static final String DUMMY_FORMULA = ";";



    /**
    * Register an Essbase server and a set of connections
    */
    @Override
    public synchronized void initialize(Properties p)
            throws HspOlapException
    {
        // Order matters here. The fields must be loaded from p before the pool is built from them.
        // Each call replaces pool with a new one sized minSize to maxSize, using the server, user,
        // password and application fields. Synchronized, so two callers cannot build pools at the
        // same moment.
        logger.entering(p);
        prop = p;
        loadDefaultsFromProperties(p);

        // create the pool
        pool = new HspEssbasePool(minSize, maxSize, maxWait, essServer, essUserName, essPassword, essDefaultApp, 0);
        // init MAX API pool
        initMAXLAPI();
        logger.exiting();
    }

    /**
     * Initializes the MaxL API. A broken connection during initialization is logged and ignored.
     */
    protected static void initMAXLAPI() throws EssbaseException
	{
		try {
			HspEssbaseMAXLAPI.EssMAXLInit();
		} catch (EssbaseBrokenConnectionException e) {
			logger.fine(e);
		}
	}

    /**
     * Minimum and maximum sizes given to every pool created for essConnPoolMap. The default pool
     * takes its sizes from the properties instead.
     */
    protected static final int ESS_MIN_SIZE = 1;
    protected static final int ESS_MAX_SIZE = 3;
    /**
     * Status codes from TestConnection that get their own message. AD_AMSG_UP maps to
     * MSG_ACCESS_DENIED and NET_TCP_CONNECT to MSG_NO_ESSBASE. Any other status except 1 becomes
     * MSG_ESSBASE_GENERAL.
     */
    protected static final int AD_AMSG_UP = 1051293;
    // TCP/IP connect error code
    protected static final int NET_TCP_CONNECT = 1042006;

    /**
     * Returns a grid connection for cubeName from a pool kept per server and application, creating
     * the pool on first use. The first use checks the credentials with a separate test connection.
     * A status of 1 means success. Any other status throws without adding a pool, so the next call
     * runs the test again.
     */
    protected HspEssGConnection getEssServerGConnection(HspEssbaseServer server, String appName, String cubeName) throws HspOlapException {
        // get the key from Server name and application name
        // TODO: this will not work right now for the same server account with different passwords. It will return the first one in the list
            String key = getEssGConnectionKey(server, appName);
            HspEssbasePool essPool;
            // Only the map lookup and pool creation are done under the lock. getConnection runs
            // after the lock is released, so a thread waiting for a connection does not hold up
            // callers for other servers.
            synchronized(this){
                if (!essConnPoolMap.containsKey(key))
                {
                    HspEssConnection essTestCoonection = new HspEssConnection();
                    long sts = essTestCoonection.TestConnection(server.getEssServer(), server.getEssUser(), server.getEssPassword());
                    if (sts != 1L)
                    {
                        if (sts == AD_AMSG_UP) {
                            throw new HspOlapException("MSG_ACCESS_DENIED", sts);
                        }    
                        else if (sts == NET_TCP_CONNECT) {
                            throw new HspOlapException("MSG_NO_ESSBASE", sts);
                        } else {
                            throw new HspOlapException("MSG_ESSBASE_GENERAL", sts);
                        }    
                    }
                    // The storage type is read from the test connection before that connection is
                    // disconnected on the next line, and it is passed to the new pool.
                    essConnPoolMap.put(key, new HspEssbasePool(ESS_MIN_SIZE, ESS_MAX_SIZE, maxWait, server.getEssServer(), server.getEssUser(), server.getEssPassword(), appName,essTestCoonection.getEssStorageType(appName)));
                    essTestCoonection.disconnect();
                }
                essPool = essConnPoolMap.get(key);
            }
            return essPool.getConnection(cubeName);
    }

    /**
     * Gives the connection back to the pool stored under the same server-and-application key. If
     * no such pool exists, the connection is left as it is.
     */
    protected void releaseEssServerGConnection(HspEssbaseServer server, String appName, HspEssGConnection essGConnection) throws HspOlapException {
        String key = getEssGConnectionKey(server, appName);
        if (essConnPoolMap.containsKey(key))
            essConnPoolMap.get(key).releaseConnection(essGConnection);
    }


    protected String getEssGConnectionKey(HspEssbaseServer server, String appName) {
        return server.getEssServer() + "&" + appName;
    }
    /**
     * Holds pools under two kinds of key: server&application from getEssServerGConnection and the
     * bare server name from getEssServerConnection. Entries are added only while the instance lock
     * is held.
     */
    HashMap<String, HspEssbasePool> essConnPoolMap = new HashMap<String, HspEssbasePool>();

    /**
     * Returns a plain connection for server, from the default pool or from a per-server pool
     * created on first use after a test connection. Blank or null arguments throw
     * IllegalArgumentException before any connection is made.
     */
    public HspEssConnection getEssServerConnection(String server, String user, String password) throws HspOlapException{
        // Values are trimmed before their length is checked, so an argument that holds only spaces
        // counts as blank.
        if (server == null || user == null || password == null || server.trim().length() == 0 ||  user.trim().length() == 0 || password.trim().length() == 0){
            throw new IllegalArgumentException();
        }
        // check if the default connection is for the server
        if (pool != null && pool.getServer().compareToIgnoreCase(server) == 0){
            return pool.getConnection();
        }
        synchronized(this){
            // The pool is keyed by server name alone. Later calls for the same server reuse the
            // pool made with the first caller's user and password, and their own credentials are
            // not tested.
            if (!essConnPoolMap.containsKey(server))
            {
                HspEssConnection essTestCoonection = new HspEssConnection();
                long sts = essTestCoonection.TestConnection(server, user, password);
                if (sts != 1L)
                {
                    if (sts == AD_AMSG_UP) {
                        throw new HspOlapException("MSG_ACCESS_DENIED", sts);
                    }    
                    else if (sts == NET_TCP_CONNECT) {
                        throw new HspOlapException("MSG_NO_ESSBASE", sts);
                    } else {
                        throw new HspOlapException("MSG_ESSBASE_GENERAL", sts);
                    }    
                }
                // In this path the test connection is closed before the pool is created. The pool
                // gets an empty application name and no storage type.
                essTestCoonection.disconnect();
                essConnPoolMap.put(server, new HspEssbasePool(ESS_MIN_SIZE, ESS_MAX_SIZE, maxWait, server, user,
                                                              password,""));
            }
        }
        // The map is read after the lock is released. Either this call or an earlier one has put
        // the pool there under the lock.
        return essConnPoolMap.get(server).getConnection();
    }

    /**
     * Finds the pool by the connection's own server. The default pool is tried first, ignoring
     * case; otherwise the pool keyed by that exact server name is used. A connection that matches
     * neither is not released.
     */
    public void releaseEssServerConnection(HspEssConnection essConnection){
    	logger.entering();
        // check if the default connection is for the server then let the default pool manage it
        if (pool != null && pool.getServer().compareToIgnoreCase(essConnection.getServer()) == 0){
            pool.releaseConnection(essConnection);
        }
        else if (essConnPoolMap.containsKey(essConnection.getServer())) {
            HspEssbasePool hspEssConnPool = essConnPoolMap.get(essConnection.getServer());
            hspEssConnPool.releaseConnection(essConnection);
        }
        logger.exiting();
    }

    /**
     * Only logs. pool stays unset until initialize(Properties) runs.
     */
    @Override
    public void initialize()
    {
        logger.fine("Should not reach here.");
    }

    /**
     * Copies connection settings from props into the fields that initialize uses for the default
     * pool. A missing key leaves its field unchanged, and a value that fails to parse as an
     * integer is logged at fine level and ignored.
     */
    public void loadDefaultsFromProperties(Properties props)
    {
    logger.entering();
    String key,value;
        // A null Properties leaves every field at its current value.
        if (props == null)
                return;

        // maximum wait value for getConnection
        key = "OLAP_MAX_WAIT_FOR_CONNECTION";
        value = props.getProperty("OLAP_MAX_WAIT_FOR_CONNECTION");
        if (value != null)
            try{
            	maxWait = Integer.parseInt(value);
            	}catch(Exception e){logger.fine("Invald value pair ({0},{1}): ",e, key, value);}

        // -1 marks a size as not given. A size that failed to parse also stays at -1.
        int min = -1;
        int max = -1;
        key = "OLAP_MAX_CONNECTIONS";
        value = props.getProperty("OLAP_MAX_CONNECTIONS");
        if (value != null)
            try {max = Integer.parseInt(value);}catch(Exception e){logger.fine("Invald value pair ({0},{1}): ",e, key, value);}

        key = "OLAP_MIN_CONNECTIONS";
        value = props.getProperty("OLAP_MIN_CONNECTIONS");
        if (value != null)
            try {min = Integer.parseInt(value);}catch(Exception e){logger.fine("Invald value pair ({0},{1}): ",e, key, value);}

        // if only one of min/max is set, use it for both
        if (min < 0 && max >= 0)
            minSize = maxSize = max;
        else if (min >= 0 && max < 0)
            minSize = maxSize = min;
        else if (min > 0 && max > 0) {
            // This branch needs both values above zero. With min=2 and max=5 the sizes become 2
            // and 5. With min=0 and max=5 no branch matches, so both sizes keep their earlier
            // values.
            minSize = min;
            maxSize = max;
        }
        // Server, user, password and application take any non-null value exactly as given, with no
        // trimming and no check.
        key = "OLAP_SERVER";
        value = props.getProperty("OLAP_SERVER");
        if (value != null)
            essServer = value;
        key = "OLAP_USERNAME";
        value = props.getProperty("OLAP_USERNAME");
        if (value != null)
            essUserName = value;
        key = "OLAP_PASSWORD";
        value = props.getProperty("OLAP_PASSWORD");
        if (value != null)
            essPassword = value;
        key = "OLAP_APPLICATION";
        value = props.getProperty("OLAP_APPLICATION");
        if (value != null)
            essDefaultApp = value;
        
        logger.exiting();
    }

    /**
    * Terminate Essbase
    */
    @Override
    public void shutDown()
    {
        // Stops only the default pool; pools in essConnPoolMap stay open. An exception from
        // stopPool is logged at fine level and not rethrown.
        try
        {
            if (pool != null) {
                pool.stopPool();
            }    
        }
        catch (Exception e)
        {
        	logger.fine("Error terminating Essbase connection: ", e);
        }
    }

    /**
    * 
    * return the number of connections currently established to Essbase
    *
    */
    @Override
    public int getNumConnections()
    {
        // These three getters need initialize first. While pool is null they throw a
        // NullPointerException.
        return pool.getNumCreated();
    }

    @Override
    public int getMinConnections()
    {
        return pool.getMinSize();
    }

    @Override
    public int getMaxConnections()
    {
        return pool.getMaxSize();
    }

    /**
    * Load a form into a grid object.
    */

    @Override
    public void loadForm(HspFormGrid gGrid)
            throws HspOlapException
    {
        loadOrSaveForm(gGrid, false);
    }

    @Override
    public void saveForm(HspFormGrid gGrid)
            throws HspOlapException
    {
        loadOrSaveForm(gGrid, true);
    }

    /**
     * Loads or saves gGrid, making up to three attempts. Each attempt takes a grid connection from
     * the default pool when the grid names no server, or from getEssServerGConnection otherwise,
     * and gives it back to the same place. An EssbaseException is kept and the next attempt
     * starts. An HspOlapException that is not an EssbaseException, such as the one for a failed
     * credential check, leaves at once.
     */
    public void loadOrSaveForm(HspFormGrid gGrid, boolean bSave)
            throws HspOlapException
    {
    	logger.entering(gGrid.getFormName(),bSave);
    	// t is read once before the first attempt, so the time added on success also covers any
    	// failed attempts before it.
    	long t = System.nanoTime();
        HspOlapException possible = null;
        for(int loopCounter=0; loopCounter < 3; loopCounter++)
        {
            try
            {
            	long t1 = System.currentTimeMillis();
            	String cubeName = gGrid.getCubeName();
                HspEssGConnection hConnection = null;
                
                // The grid's server decides which pool is used. finally repeats the same test so
                // the connection goes back where it came from.
                if (gGrid.getEssServer() == null) {
                    hConnection = pool.getConnection(cubeName);
                }
                else {
                    hConnection = getEssServerGConnection(gGrid.getEssServer(), gGrid.getAppName(), cubeName);
                }
                long t2 = System.currentTimeMillis();
				logger.fine(Thread.currentThread().getName() + ": getConnection() took: "+(t2 -t1));

                // A null connection ends the call with NoAvailableOlapConnectionsException, which
                // carries the current thread's name.
                if (hConnection == null)
                {
                    throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
                }

                try
                {
                	// The caller flag is set only around the load or save. finally clears it even
                	// when the call throws.
                	gGrid.setEssbaseCaller(true);
                    if (bSave)
                        (hConnection).hspSaveGrid(gGrid);
                    else
                    {
                        (hConnection).hspLoadGrid(gGrid);
                        // After a load, the grid's archive mode is turned off. A save leaves
                        // archive mode unchanged.
                        gGrid.SetArchiveMode(false);
                    }
                }
                finally
                {
                	gGrid.setEssbaseCaller(false);
                    if (gGrid.getEssServer() == null) {
                        pool.releaseConnection(hConnection);
                    }    
                    else {
                        releaseEssServerGConnection(gGrid.getEssServer(), gGrid.getAppName(), hConnection);
                    }    
                }
                // Reached only when the load or save and the release both completed, so failed
                // attempts never add to the LoadForm count.
                totalLoadFormTime += (System.nanoTime() - t);
                totalLoadFormTimeNumber++;
                return;
            }
            catch(EssbaseException ee)
            {
            	possible = ee;
            }
        }
        // Reached only after three caught EssbaseExceptions, so possible holds the last one.
        if (possible != null)
        	throw possible;
    }


    @Override
    public HspEssbasePool getConnectionPool() {
        return pool;
    }

    /**
    * change a user's password
    *
    */
    @Override
    public void setPassword(String user, String password) 
        throws HspOlapException
    {
    	// Null user or password is rejected before any connection is taken.
    	logger.entering(user);
        if (user==null || password==null)
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        // try to release connection even if an exception is thrown
        while(true)
        {
            // Retry pattern used by most methods in this class. A broken connection is logged and
            // the loop borrows a new connection, with no limit on attempts. finally gives back the
            // connection from every attempt. Any other exception leaves the loop after that
            // release.
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.essSetPassword(user, password);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
       logger.exiting();
    }


    /**
    * Run a calc script.
    */
    @Override
    public void runCalc(String application, String database, String calcScript, boolean bReturn) 
        throws HspOlapException
    {
        runCalc(application,database,calcScript,null,bReturn);
    }

    /**
     * Runs either a calc script or an ASO function. When asoFuncBean is present it is used and
     * calcScript is ignored. Only the calc-script path adds to the RunCalc statistics.
     */
    public void runCalc(String application, String database, String calcScript, ASOFunctionBean asoFuncBean, boolean bReturn) 
            throws HspOlapException
    {
        logger.entering(application, database, bReturn);
        if(logger.isLogFinestEnabled()){
            logger.finest((asoFuncBean != null) ? asoFuncBean.toString() : calcScript);
        }
        // application and database are required, plus at least one of calcScript and asoFuncBean.
        if ((application==null) || (database==null) || (calcScript==null && asoFuncBean==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");
        long t = System.nanoTime();
        if (asoFuncBean != null) {
            runASOCalc(application, database, asoFuncBean, bReturn);
        } else {
            while(true)
            {
                HspEssConnection conn = pool.getConnection();
                if (conn==null)
                    throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                            Thread.currentThread().getName());
                try
                {
                    // bReturn goes to essCalc unchanged. The ASO path turns it into
                    // verifyOnly=!bReturn instead.
                    conn.essCalc(application, database, calcScript, bReturn);
                    totalRunCalc +=System.nanoTime() - t;
                    totalRunCalcNumber++;
                    logger.exiting();
                    break;
                }
                catch(EssbaseBrokenConnectionException be) {
                	logger.fine(be);
                }
                finally
                {
                    pool.releaseConnection(conn);
                }
            }
        }
    }



	/**
     * @param application
     * @param database
     * @param asoBean
     * @param bReturn
     */
    private void runASOCalc(String application, String database, ASOFunctionBean asoBean, boolean bReturn) throws HspOlapException {
        // Builds the native structure from the bean's getters and runs it through
        // EssPerformAllocationASO or EssPerformCustomCalcASO. Each of those takes its own pooled
        // connection and has its own retry loop. Any other bean type returns without running
        // anything.
        logger.entering();
        try {
            Vector<EssError> errors = null;
            if (asoBean instanceof ASOAllocFunctionBean) {
                ASOAllocFunctionBean asoAllocBean = (ASOAllocFunctionBean) asoBean;
                EssAllocStruct allocStruct = new EssAllocStruct(asoAllocBean.getPOV(),
                		asoAllocBean.getAmount(),
                		asoAllocBean.getAmountContext(),
                		asoAllocBean.getAmountTimeSpan(),
                		asoAllocBean.getTarget(),
                		asoAllocBean.getTargetTimeSpan(),
                		asoAllocBean.getTargetTimeSpanOption(),
                		asoAllocBean.getOffset(),
                		asoAllocBean.getDebitMember(),
                		asoAllocBean.getCreditMember(),
                		asoAllocBean.getRange(),
                		asoAllocBean.getExcludedRange(),
                        asoAllocBean.getBasis(),
                        asoAllocBean.getBasisTimeSpan(),
                        asoAllocBean.getBasisTimeSpanOption(),
                        asoAllocBean.getAllocationMethod(),
                        asoAllocBean.getSpreadSkipOption(),
                        asoAllocBean.getZeroAmountOption(),
                        asoAllocBean.getZeroBasisOption(),
                        asoAllocBean.getNegativeBasisOption(),
                        asoAllocBean.getRoundMethod(),
                        asoAllocBean.getRoundDigits(),
                        asoAllocBean.getRoundToLocation(),
                        asoAllocBean.getGroupID(),
                        asoAllocBean.getRuleID());	
                if(logger.isLogFinestEnabled()){
                    logger.finest(allocStruct.toString());
                }
                // verifyOnly is the inverse of bReturn: bReturn=true runs the allocation, false
                // only verifies it.
                errors = EssPerformAllocationASO(application, database, allocStruct, !bReturn);
            } else if (asoBean instanceof ASOCustomCalcFunctionBean) {
                ASOCustomCalcFunctionBean asoCustBean = (ASOCustomCalcFunctionBean) asoBean;
                EssCustomCalc custStruct = new EssCustomCalc(asoCustBean.getPOV(),
                		asoCustBean.getScript(),
                		asoCustBean.getTarget(),
                		asoCustBean.getDebitMember(),
                		asoCustBean.getCreditMember(),
                		asoCustBean.getOffset(),
                		asoCustBean.getSourceRegion(),
                		asoCustBean.getGroupID(),
                		asoCustBean.getRuleID());
                if(logger.isLogFinestEnabled()){
                    logger.finest(custStruct.toString());
                }
                errors = EssPerformCustomCalcASO(application, database, custStruct, !bReturn);
            } else {
                // unsupported bean type: nothing to run
                return;
            }
            // A null or empty error list means success. Otherwise the messages are joined with
            // newlines and thrown as an unchecked RuntimeException, so two errors A and B give the
            // message "A\nB".
            if (errors != null) {
                StringBuilder buf = new StringBuilder();
                for (EssError error : errors) {
                    if (buf.length() > 0) {
                        buf.append("\n");
                    }
                    buf.append(error.getMessageString());
                }
                if (buf.length() > 0) {
                    throw new RuntimeException(buf.toString());
                }
            }
        } finally {
            logger.exiting();
        }
    }

    /**
     * Passes a null script so that the overload takes the bean path.
     */
    @Override
    public void runCalc(String application, String database, ASOFunctionBean bean, boolean bReturn) throws HspOlapException {
        runCalc(application, database, null, bean, bReturn);
    }

    /**
    * run a .csc file on the server
    */
    @Override
    public void runCalcFile(String application, String database, String configuration) 
            throws HspOlapException
    {
        // Timing starts before the argument check, but only runs that complete add to the CalcFile
        // totals.
        logger.entering(application, database, configuration);
        long t = System.nanoTime();
        if ((application==null) || (database==null) || (configuration==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.essCalcFile(application, database, configuration);
                totalCalcFile += System.nanoTime()-t;
                totalCalcFileNumber++;
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
    }


    /**
     * @param user
     * @param application
     * @param database
     * @return
     */
    @Override
    public String[] listCalcs(String user, String application, String database) 
        throws HspOlapException
    {
    	// Lists the calc scripts available to user on application and database. A null argument
    	// throws MSG_OLAP_INVALID_PARAMETERS before anything else is done.
    	logger.entering( user, application, database);
        String[] calcs = null;
        if (application == null || database == null || user == null)
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");
        long t = System.nanoTime();
        HspJSHome oHome = HspJSHomeImpl.getStaticHome(false);        
        String sFilter = oHome.getProperty("FILTER_FORMCALC");
        // When the FILTER_FORMCALC property is true, ignoring case, an empty array is returned
        // without contacting the server and without adding to the statistics. Any other value, or
        // no value, lists the calcs.
        if(sFilter!=null && sFilter.equalsIgnoreCase("true")){
            return new String[0];
        }
        if(logger.isLogFineEnabled()){
        	logger.fine("HspEssbaseJNIOlap: listCals:  user:{0} application: {1} database : {2}", user,application,database);
        }

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                calcs = conn.essGetCalcList(user,application, database);
                totalListCalcsTime += (System.nanoTime()-t);
                totalListCalcsTimeNumber++;
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return calcs;
    }
    

	/*
	 * LRO methods
	 */
	
	@Override
	public HspLRO GetLRO(String sDbName, HspLRO lroIn)
			throws HspOlapException {
		// Works on the default pool's application. Only the database comes from sDbName. The value
		// is returned from inside the loop, and finally gives back the connection after the return
		// value is fixed.
		logger.entering();
		HspLRO lro = null;
        
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
            	// lroIn is passed to the server call as given, and the result is the LRO the
            	// connection returns.
            	lro = conn.EssGetLRO(pool.getAppName(), sDbName, lroIn);
            	logger.exiting(lro);
                return lro;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
		
	}
	
	@Override
	public void DeleteLRO(String sDbName, HspLRO lro)
			throws HspOlapException {
		// Same connection handling as GetLRO, on the default pool's application. A broken
		// connection retries the delete on a new connection.
		logger.entering();
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.EssDeleteLRO(pool.getAppName(), sDbName, lro);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
		
	}
	
	@Override
	public void UpdateLRO(String sDbName, HspLRO lro)
			throws HspOlapException {
		// Same connection handling as GetLRO. The update is sent for the default pool's
		// application and sDbName.
		logger.entering();
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.EssUpdateLRO(pool.getAppName(), sDbName, lro);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
		
	}
	
	@Override
	public void AddLRO(String sDbName, HspFormCell[] cells, HspLRO lro)
			throws HspOlapException {
		// Builds the member combination that names the cell from each cell's getName, in array
		// order. A null cells array throws NullPointerException before any connection is taken.
		logger.entering();
		int sz = cells.length;
		String [] mbrCombo = new String[sz];
		for(int i=0;i<sz;i++) {
			HspFormCell fc = cells[i];
			mbrCombo[i] = fc.getName();
		}		
		
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.EssAddLRO(pool.getAppName(), sDbName, mbrCombo, lro);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
		
	}
	
	@Override
	public void RemoveAllLROsFromCell(String sDbName, HspFormCell[] cells)
	throws HspOlapException {
	// Builds the member combination from the cell names in the same way as AddLRO, then removes
	// every LRO attached to that cell on the default pool's application.
	logger.entering();
	int sz = cells.length;
	String [] mbrCombo = new String[sz];
	for(int i=0;i<sz;i++) {
		HspFormCell fc = cells[i];
		mbrCombo[i] = fc.getName();
	}		
	
    while(true)
    {
        HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
        {
            conn.EssRemoveAllLROsFromCell(pool.getAppName(), sDbName, mbrCombo);
            logger.exiting();
            break;
        }
        catch(EssbaseBrokenConnectionException be) {
        	logger.fine(be);
        }
        finally
        {
            pool.releaseConnection(conn);
        }
    }
	
}
	
	@Override
	public HspLRO[] GetLROsForCell(String sDbName, HspFormCell [] cells)
			throws HspOlapException {
		// Uses the same member combination as AddLRO and returns the LROs the connection reports
		// for that cell.
		logger.entering();
		HspLRO lroArray[] = null;
		
		int sz = cells.length;
		String [] mbrCombo = new String[sz];
		for(int i=0;i<sz;i++) {
			HspFormCell fc = cells[i];
			mbrCombo[i] = fc.getName();
		}		
		
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                lroArray = conn.EssGetLROsForCell(pool.getAppName(), sDbName, mbrCombo);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return lroArray;
	
	}

	/**
     * @param userName
     * @param sExtUserName
     * @param password
     */
    @Override
    public void createUser(String userName, String sExtUserName, 
    		String password) 
        throws HspOlapException
    {
        // Passes no connection, so the overload borrows one from the default pool and gives it
        // back.
        createUser((HspEssConnection)null, userName, sExtUserName, password);                                        
    }
	
    /**
     * Create/Update User for Essbase Server
     * We create / update always as planning user
     * @param conn
     * @param userName
     * @param sExtUserName
     * @param password if null, an external user is created
     * @throws HspOlapException
     */


    public void createUser(HspEssConnection conn, String userName, String sExtUserName, String password) 
        throws HspOlapException
    {
    	// A connection passed in by the caller is used as it is and never released here. Only a
    	// connection borrowed from the pool (conflag true) is released, and it is set to null in
    	// finally so the next retry borrows a fresh one. A null password creates an external user
    	// with the provider name "CSS". Otherwise a native user is created and its access enabled.
    	logger.entering(userName);
    	boolean conflag=false;
        while(true)
        {
            if (conn==null)
            {
                conn =  pool.getConnection();
                conflag=true;
            }
            try
            {
                boolean created = false;
                if (password == null) {
                    created = conn.essCreateExtUser(userName, null, "CSS", null,ESS_USER_PLANNING);
                }    
                else {
                    // The assignment inside the condition records whether a user was created. When
                    // creation returns false, only the user type is set to planning below.
                    if (created = conn.essCreateUser(userName, password,ESS_USER_PLANNING))
                        conn.essSetUserAccess(userName, true);
                }    
                if (! created)
                    conn.essSetUserType(userName, ESS_USER_PLANNING);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                if (conflag) {
                    pool.releaseConnection(conn);
                    conn = null;
                }
            }
        }
    }

    /**
     * 
     * Set the user access for Essabse
     * We create / update always as planning user 
     * @param conn
     * @param userName
     * @param appname
     * @param role
     * @throws HspOlapException
     */

    @Override
    public void setUserAccess(HspEssConnection conn, String userName, String appname, int role) 
        throws HspOlapException
    {
    	logger.entering(userName, appname, role);
    	boolean conflag=false;
    	int userExternalAppAccess=0;
        int userExternalDbAccess=0; 
    	
    	// Maps role to an application access code and a database access code. Roles 0 and 3 share
    	// a pair. Roles 1 and 2 both get read on the application and calc on the database. Role 4
    	// gets read on the application and filter on the database. Any other role is logged and
    	// the method returns with no change and no exception.
    	switch(role)	{
        case 0:
        case 3:
            userExternalAppAccess = 305;
            userExternalDbAccess = ESS_ACCESS_DBDESIGN;
            break;		
        case 1:
            userExternalAppAccess = ESS_ACCESS_READ; 
            userExternalDbAccess = ESS_ACCESS_CALC;
            break;
        case 2:
            userExternalAppAccess = ESS_ACCESS_READ; 
            userExternalDbAccess = ESS_ACCESS_CALC;
            break;
        case 4:
            userExternalAppAccess = ESS_ACCESS_READ; 
            userExternalDbAccess = ESS_ACCESS_FILTER;
            break;
        default:
       
            logger.fine("Unknown user role   {0}", role);
            return;
    	}

    	// A connection from the caller is reused on every retry. Only a pooled connection is
    	// released and replaced between attempts.
    	while(true)
        {
            if (conn==null)
            {
                conn =  pool.getConnection();
                conflag=true;
            }
            try
            {
            	setUserAccess(conn,  userName, appname,  userExternalAppAccess,  userExternalDbAccess);
            	logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                if (conflag) {
                    pool.releaseConnection(conn);
                    conn = null;
                }
            }
        }
    }
    /**
     * 
     * Delete the user or application 
     * @param userName
     * @param appname
     * @throws HspOlapException
     */
    @Override
    public void DeleteUser(String userName, String appname )
    	      throws HspOlapException
        {
    		// Works by setting the user's application and database access to 0 through
    		// setUserAccess. A broken connection retries. Errors saying that the user or group
    		// does not exist end the loop as success. Any other EssbaseException is rethrown after
    		// the connection is released.
    		logger.entering(userName, appname);
    		while(true)
            {
                //try to release connection even if an exception is thrown
    			HspEssConnection conn =  pool.getConnection();
                try
                {
                	setUserAccess(conn,  userName,  appname,  0,  0);
                	logger.exiting();
                	break ;
                }
                catch(EssbaseBrokenConnectionException be) {
                	logger.fine(be);
                }
                catch(EssbaseException be) {
                	//ignore user does not exist errors, throw anything else
                	if(be.getResultCode() == ESS_ERR_USER_DOESNOT_EXIST || be.getResultCode() == ESS_ERR_USER_GROUP_DOESNOT_EXIST )
                	{
                		// Leaving with break still runs finally, so the connection goes back to
                		// the pool.
                		break;
                	}
                	else
                		throw be;
                }
                finally
                {
                    pool.releaseConnection(conn);
                }
            }
        	
        	
        }

    /**
     * 
     * We return an array of Level names for a dimension
     * @param sAppName
     * @param sDbName
     * @param sDimName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String[] ListLevelNames( String sAppName, String sDbName, String sDimName )
            throws HspOlapException
    {
        // Lists the level names of sDimName in the given application and database. Null arguments
        // are rejected before a connection is taken.
        logger.entering(sAppName, sDbName, sDimName);
        String[] LevelNames = null;
        if ((sAppName==null) || (sDbName==null) || (sDimName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");
            
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                LevelNames = conn.EssListLevelNames(sAppName, sDbName, sDimName );
                logger.exiting(LevelNames);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn );
            }
        }
        return LevelNames;        
    }
    
    
    /**
     * 
     * 
     * We return an array of Var names and values
     * @param sServerName
     * @param sAppName
     * @param sDbName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String[][] EssListVariables( String sServerName, String sAppName, String sDbName )
	   		throws HspOlapException
	{
    	// Returns the variable rows from essListVariables unchanged. No argument is checked for
    	// null here, and a broken connection retries.
    	logger.entering(sServerName, sAppName, sDbName);
	   	String[][] VariableNames = null;
	   	while(true)
	    {
    		HspEssConnection conn = pool.getConnection();
	       	if (conn==null)
	        	throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
	                                      Thread.currentThread().getName());
	        	try
	        	{
	            	VariableNames = conn.essListVariables( sServerName, sAppName, sDbName );
	            	logger.exiting();
	            	break;
	            }
	            catch(EssbaseBrokenConnectionException be) {
	            	logger.fine(be);
	            }
	            finally
	            {
	            	pool.releaseConnection(conn);
	            }
	    }
	   	return  VariableNames;
	}
    
    /**
    * 
    * @param AppName
    * @param dbName
    * @param fieldSelection
    * @param mbrSelection
    * @return
    * @throws HspOlapException
    */
   	@Override
   	public String[] EssOtlQueryMembersEx(String AppName, String dbName, String fieldSelection, 
   											   String mbrSelection)
            throws HspOlapException
    {
    	// Opens the outline for querying on a pooled connection and queries members with the given
    	// field and member selections. When the outline handle is invalid, the connection is
    	// disconnected before it is released and a new attempt starts. After three invalid handles
    	// null is returned. A broken connection retries without counting toward that limit. A
    	// failed open throws FAILED_TO_OPEN_OUTLINE.
    	logger.entering(AppName, dbName, fieldSelection, mbrSelection);
    	String []members = null;
        if ((AppName==null) || (dbName==null)) {
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");
        }    
        
        int retry = 0;
        
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
            	logger.finer(new java.util.Date() + " Invoking setActive and open query Outline");
            	
            	//call setActiveAndOpenQueryOutline to use query sessions. 
            	if(!conn.setActiveAndOpenQueryOutline( AppName, dbName))
                {
					logger.finer(new java.util.Date() + "An error occured when opening outline.");
                	throw new HspOlapException("FAILED_TO_OPEN_OUTLINE");
                }
            	
            	logger.finer(new java.util.Date() + " Invoking OtlQueryMbrsEx with fieldSel " +fieldSelection+" and memberSel"+mbrSelection);
                if (conn.checkIfOutlineHandleIsValid())
            	{
                	logger.finer(new java.util.Date() + "Outline handle is fine.. Invoking OtlQueryMbrsEx");
                	members= conn.EssOtlQueryMembersEx(fieldSelection, mbrSelection);
                	break;
            	}
                else
                {
                	logger.finer(new java.util.Date() + "Outline handle is invalid.. trying again for " + (retry+1)+" time(s).");
                	
                	logger.finer(new java.util.Date() + " disconnecting connection...");
                	//make sure the connection gets disconnected and removed from connection pool
                	conn.disconnect();
                	
                	// retry counts the earlier invalid handles. The first two invalid handles
                	// raise it to 1 and then 2. The third invalid handle is seen with retry at 2,
                	// which ends the loop with members still null.
                	if(retry >= 2)
                	{
                		logger.finer(new java.util.Date() + " Unable to get valid outline handle even after trying for 3 times..returning null");
                		break;
                	}
                	//increment the retry
            		retry++;
            	}
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                // The outline is closed on every attempt, with any error from closing ignored,
                // before the connection goes back to the pool.
                try
                {
                    conn.closeOutline( AppName, dbName);
                }
                catch(Throwable t) {}
                    
                pool.releaseConnection(conn);
            }
        }
        return members;
    }

    /**
     * 
     * We set a Substitution variable
     * @param sServer
     * @param sAppName
     * @param sDbName
     * @param sVarName
     * @param sValue
     * @throws HspOlapException
     */
    @Override
    public void EssSetVariable(String sServer, String sAppName, String sDbName, String sVarName, String sValue)
            throws HspOlapException
    {
        logger.entering(sServer, sAppName, sDbName, sVarName, sValue);
        //get a connection from the pool
        HspEssConnection conn = pool.getConnection();
        if (conn==null) {
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        }    
        try
        {
        	// Null arguments are logged as the text null, but they are passed to essSetVariable
        	// unchanged.
        	if(logger.isLogFineEnabled())
        	{
        		logger.fine("setting subst variable: ");
        		logger.fine("server: {0} app: {1} db: {2}",(sServer != null ? sServer : "null"), ( sAppName != null ? sAppName : "null "),(sDbName != null ? sDbName : "null") );
        		logger.fine("varname: {0} value: {1}",(sVarName != null ? sVarName : "null"),  (sValue != null ? sValue : "null") );
        	}
            // Single attempt: a broken connection is logged and rethrown without retrying.
            conn.essSetVariable( sServer, sAppName, sDbName, sVarName, sValue);
        }
        catch(EssbaseBrokenConnectionException be) {
        	logger.fine(be);
        	throw be;
        }
        finally
        {
            pool.releaseConnection(conn);
        }
        logger.exiting();
    }

    /**
     * 
     * @param appName
     * @param bAll
     * @param users
     * @throws HspOlapException
     */
    @Override
    public void SyncUsersAndGroupsWithApp( String appName, boolean bAll, Vector users)
	throws HspOlapException
    {
    	// Sets the application id on one connection, then syncs either all users and groups (null
    	// name) or each HspUser in users by name. On a broken connection the whole sequence starts
    	// again, so users synced before the break are synced once more. users is read only when
    	// bAll is false.
    	logger.entering(appName, bAll);
    	while(true)
	    {
	    	//get a connection from the pool
	    	HspEssConnection conn = pool.getConnection();
	        if (conn==null) {
	            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
	                                                    Thread.currentThread().getName());
	        }    
	        try
	        {
	        	conn.EssSetApplicationId(appName);
	        	// Each element of users must be an HspUser, or the cast throws ClassCastException
	        	// after the earlier users have already been synced.
	        	if (bAll) {
	        		conn.EssSyncUsersAndGroupsWithApp( appName, null);
	        	}	
	        	else {
	        		for(int n=0; n<users.size(); n++) {
	        			HspUser aHspUser = (HspUser)users.elementAt(n);
	        			conn.EssSyncUsersAndGroupsWithApp(appName,aHspUser.getName());
	        		}
	        	}
	        	logger.exiting();
	        	break;
	        }
	        catch(EssbaseBrokenConnectionException be) {
	        	logger.fine(be);
	        }
	        finally
	        {
	            //try to release connection even if an exception is thrown
	            pool.releaseConnection(conn);
	        }
	    }    

    }

    /**
     * 
     * @param AppName
     * @throws HspOlapException
     */
    @Override
    public void setApplicationID( String AppName)
	throws HspOlapException
    {
        // Sets the application id on one pooled connection, retrying on a broken connection. The
        // id applies to that connection, which then goes back to the pool.
        logger.entering(AppName);
        while(true)
	    {
	    	//get a connection from the pool
	    	HspEssConnection conn = pool.getConnection();
	        if (conn==null)
	          throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
	                                                    Thread.currentThread().getName());
	        try
	        {
	        	conn.EssSetApplicationId(AppName);
	        	logger.exiting();
	        	break;
	        }
	        catch(EssbaseBrokenConnectionException be) {
	         logger.fine(be);
            }
	      finally
	      {
	            //try to release connection even if an exception is thrown
	        pool.releaseConnection(conn);
	      }
	    } 
    }



    /**
     * 
     * We ge the value of a Substitution variable
     * throws exception if the variable does not exist
     * return null if it is a null value
     * The caller may have to cope with that
     * @param sServer
     * @param sAppName
     * @param sDbName
     * @param sVarName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String EssGetVariable(String sServer, String sAppName, String sDbName, String sVarName)
             throws HspOlapException
    {
        logger.entering(sServer, sAppName, sDbName, sVarName);
        // The empty default is always replaced by the call's result before the loop ends, so a
        // null from the server reaches the caller as null.
        String VarValue = "";
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
            	VarValue = conn.essGetVariable(sServer, sAppName, sDbName, sVarName);
            	logger.exiting(VarValue);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return VarValue;        
    }
    
    @Override
    public HspEssVariable EssGetVariable2(String sServer, String sAppName, String sDbName, String sVarName)
    throws HspOlapException
    {
    // Returns the variable object from inside the loop. A broken connection retries, and finally
    // gives back each attempt's connection.
    logger.entering(sServer, sAppName, sDbName, sVarName);
    while(true)
    {
       HspEssConnection conn = pool.getConnection();
       if (conn==null)
           throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                   Thread.currentThread().getName());
       try
       {
       	HspEssVariable var = conn.essGetVariable2(sServer, sAppName, sDbName, sVarName);
       	logger.exiting(var);
           return var;
       }
       catch(EssbaseBrokenConnectionException be) {
       	logger.fine(be);
       	
       }
       finally
       {
           pool.releaseConnection(conn);
       }
    }
}   
    

    /**
     * 
     * Get a list of generation names since dimension names are not sufficient
     * in Essbase 7
     * 
     * Eg Account, Period are dimension names
     *  Gener2,GenLevelAttr are Gen names
     * @param sAppName
     * @param sDbName
     * @param sDimName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String[] ListGenerNames(String sAppName, String sDbName, String sDimName)
            throws HspOlapException
    {
        // Returns the generation names of sDimName. All three names are required; a null one
        // throws before a connection is taken.
        logger.entering(sAppName, sDbName, sDimName);
        String[] GenerNames = null;
        if ((sAppName==null) || (sDbName==null) || (sDimName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                GenerNames = conn.EssListGenerNames(sAppName, sDbName, sDimName );
                logger.exiting(GenerNames);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return GenerNames;
    }


    /**
     * 
     * @param appName
     * @param dbName
     * @param alsTblName
     * @param mbrName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String GetDTSMemberAlias(String appName, String dbName, String alsTblName, String mbrName)
            throws HspOlapException
    {
        logger.entering(appName, dbName, alsTblName, mbrName);
        // The empty default is replaced by the call's result before the loop breaks, so it never
        // reaches the caller.
        String alias = "";
        if ((appName==null) || (dbName==null) || (alsTblName==null) || (mbrName == null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                alias = conn.GetDTSMemberAlias(appName, dbName, alsTblName, mbrName );
                logger.exiting(alias);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return alias;
    }   


    /**
     * 
     * @param appName
     * @param dbName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String[] GetDTSMembers(String appName, String dbName)
            throws HspOlapException
    {
        logger.entering(appName, dbName);
        // Returns the DTS members of the database as the connection lists them. Both names are
        // required.
        String[] DTSMembers = null;
        if ((appName==null) || (dbName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                DTSMembers = conn.GetDTSMembers(appName, dbName);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return DTSMembers;
    }
    
    /**
     * 
     * @param appName
     * @param dbName
     * @param dimName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String[] GetUserAttributes(String appName, String dbName, String dimName)
            throws HspOlapException
    {
        logger.entering(appName, dbName, dimName);
        // Returns the user attributes of dimName. Each name is checked for null before a
        // connection is taken.
        String[] usrAttrs = null;
        if ((appName==null) || (dbName==null) || (dimName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                usrAttrs = conn.GetUserAttributes(appName, dbName, dimName);
                logger.exiting(usrAttrs);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return usrAttrs;
    }
    /**
     * 
     * @param appName
     * @param dbName
     * @param mbrName
     * @return
     * @throws HspOlapException
     */
    @Override
    public String[] GetUDAsForMember(String appName, String dbName, String mbrName)
            throws HspOlapException
    {
        logger.entering(appName, dbName, mbrName);
        // Returns the UDAs of mbrName. A broken connection retries on a new connection.
        String[] usrAttrs = null;
        if ((appName==null) || (dbName==null) || (mbrName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                usrAttrs = conn.GetUDAsForMember(appName, dbName, mbrName);
                logger.exiting(usrAttrs);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return usrAttrs;
    }

    /**
     * 
     * @param appName
     * @param dbName
     * @param qryType
     * @param qryOpt
     * @param dimName
     * @param attrDim
     * @param attrAssgn
     * @return
     */
    @Override
    public String[] QueryMembers(String appName, String dbName, int qryType, long qryOpt, String dimName, String attrDim, String attrAssgn )
            throws HspOlapException
    {
        logger.entering(appName, dbName, qryType, qryOpt, dimName, attrDim, attrAssgn);
        // qryType, qryOpt, attrDim and attrAssgn are passed to the connection unchanged. Only the
        // application, database and dimension names are checked for null.
        String[] qryResults = null;
        if ((appName==null) || (dbName==null) || (dimName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                qryResults = conn.QueryMembers( appName, dbName, qryType, qryOpt, dimName, attrDim, attrAssgn);
                logger.exiting(qryResults);
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return qryResults;
    }

    @Override
    public boolean setUser(HspEssConnection connection, String userName) 
    	throws HspOlapException {
        // Makes sure userName exists and carries the planning bit, and returns true when anything
        // changed. A type of 0 leads to createUser with a null password, which creates an external
        // user. The caller's connection is used and not released here.
        logger.entering(userName);
        boolean bChanged = false;
    	HspEssConnection conn = connection;
        
        long nUserType = conn.EssGetUserType(userName);
        if(nUserType == 0) {
        	/* The user does not exist, create it as a Planning user */
        	createUser(connection, userName, null, null);
        	bChanged = true;
        }
        else {
        	// Tests the planning bit with a mask. Type 0x4 gives 0x4 & 0x2 = 0, so the bit is set
        	// and true is returned. Type 0x6 gives 0x2, so nothing changes.
        	if((nUserType & ((long)ESS_USER_PLANNING)) == 0) {
        		/* Set the bit for Planning user */
        		conn.essSetUserType(userName,ESS_USER_PLANNING);
        		bChanged = true;
        	}
        }
        logger.exiting(bChanged);
    	return bChanged;
    	
    }
    
    /**
     * 
     * @param connection
     * @param user
     * @param application
     * @param appAccess
     * @param dbAccess
     * @throws HspOlapException
     */
    private void setUserAccess(HspEssConnection connection, String user, String application, int appAccess, int dbAccess) 
    		throws HspOlapException
    {
        // Applies appAccess and then dbAccess for user on application. acquired tracks a
        // connection this method borrowed so that finally can give it back. An exception from
        // either access call reaches the caller after that release.
        HspEssConnection conn = connection;
        HspEssConnection acquired = null;
        try {
        //Check for connection. If not valid then get a new one.
        if (!conn.isValidConnection())
        {
        	// The connection is checked before each of the two access calls. An invalid one is
        	// replaced by a new pooled connection, released here before return; the caller's
        	// connection stays with the caller.
        	logger.fine("Setup user access for app, connection is not valid.");
            conn = acquired = pool.getConnection();
            logger.fine("connection is reset.");
            
        }
        
      	conn.essSetUserAppAccess(user, application,appAccess);

      	//Check for connection again if not valid then release and get a new one.
      	if (!conn.isValidConnection())
        {
        	logger.fine("Setup user access for access DB, connection is not valid.");
        	if (acquired != null)
        		pool.releaseConnection(acquired);
        	conn=null;
        	acquired = null;
        	conn = acquired = pool.getConnection();
        	logger.fine("Setup user access connection is not valid.");
        }
        logger.fine("Setup user access for access DB, connection is not valid {0}  {1}, {2}",user, application, dbAccess );
      	conn.essSetUserDbAccess(user, application, dbAccess,false);
        } finally {
            if (acquired != null)
                pool.releaseConnection(acquired);
        }
    }
    
    /**
    * Updates multiple cells in a cube.
    * 
    */

    @Override
    public boolean updateCells(String[] queries, String sApplication, String sCubeName)
    	throws HspOlapException
    {
        // Only queries is checked for null. The application and cube names are passed to
        // updateCell unchanged, and its result is returned from inside the loop.
        logger.entering(queries, sApplication, sCubeName);
        if (queries==null)
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                boolean res = conn.updateCell(queries,sApplication, sCubeName);
                logger.exiting(res);
                return res;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
    }

      /**
     * Copy files from server to local directory.
     *
     * @param AppName String
     * @param dbName String
     * @param objName String
     * @param objType long
     * @param  localName String File name including path.
     */
    @Override
    public void EssGetObject(String AppName, String dbName, String objName, long objType, String localName)
            throws HspOlapException
    {
        // Makes the database active on the borrowed connection before the object is fetched to
        // localName.
        logger.entering(AppName, dbName, objName, objType, localName);
        if ((AppName==null) || (dbName==null) || (objName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.setActive(AppName,dbName);
                conn.EssGetObject(AppName, dbName, objName, objType, localName);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                // Errors from giving back the connection are ignored, so they cannot hide the
                // result of the fetch.
                try
                {
                    pool.releaseConnection(conn);
                }
                catch(Throwable t) {}
            }
        }
    }
    
    /**
     * Export an outline to a local file
     *
     * @param application 
     * @param database
     * @param sTemp
     */
    @Override
    public boolean EssCreateOutlineLocalCopy(String application, String database , String sTemp)
    							throws HspOlapException
    {
        // A failed open throws FAILED_TO_OPEN_OUTLINE and is not retried. finally still tries to
        // close the outline, ignoring any error, and then releases the connection.
        logger.entering(application, database, sTemp);
        if ((application==null) || (database==null) || (sTemp==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                // open the outline
                if (!conn.setActiveAndOpenOutline( application, database))
                    throw new HspOlapException("FAILED_TO_OPEN_OUTLINE");
                boolean res = conn.EssCreateOutlineLocalCopy(sTemp);
                logger.exiting();
                return res;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                try {
                    conn.closeOutline(application, database);
                }
                catch(Throwable t){}
                pool.releaseConnection(conn);
            }
        }
    }

    
    /**
    * verify a formula
    * 
    */
    @Override
    public boolean EssVerifyFormula(String sFormula, String application, String database)
       	throws HspOlapException
    {
        // Returns the server's verdict on sFormula for the given application and database. A
        // broken connection retries.
        logger.entering(sFormula, application, database);
        if ((sFormula==null) || (application==null) || (database==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                boolean res = conn.EssVerifyFormula(sFormula, application, database);
                logger.exiting(res);
                return res;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
    }


    /**
    * Calls the Essbase ESSIMPORT function on the server. 
    * 
    */
    @Override
    public HspMbrError[] EssImport(String sApplication, String sCubeName, String sRuleFile, 
    								String sDataFile, boolean bBreakOnErrors)
    		throws HspOlapException
    {
        // Only the rule file and data file are checked. sApplication and sCubeName go to the
        // connection as given, and the per-member errors from the import are returned.
        logger.entering(sApplication, sCubeName, sRuleFile, sDataFile, bBreakOnErrors);
        if ((sRuleFile==null) || (sDataFile==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                HspMbrError[] mbrs = conn.EssImport(sApplication, sCubeName, sRuleFile, sDataFile, bBreakOnErrors);
                logger.exiting();
                return mbrs;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
    }
    
    /**
     * @param sMember
	 * @param sFormula
     */
    @Override
    public void EssSetMemberFormula(String sMember, String sFormula)
    	throws HspOlapException
    {
        // Only sFormula is checked for null; sMember goes to the connection as given.
        logger.entering(sMember, sFormula);
        if (sFormula==null) 
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.EssSetMemberFormula(sMember, sFormula);
                logger.exiting();
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
            	pool.releaseConnection(conn);
            }
        }
    }

	/**
	 * @param members
	 */
	protected Vector setMemberFormulasforCube(
        MemberFormulaTranslator translator,
		String application,
		HspCube cube,
		HspEssConnection connection,
		Vector[] members)
		throws HspOlapException {
		
		// Writes translated formulas for the members of every dimension into the outline already
		// open on connection. Problems with single members are returned as message texts in a
		// Vector instead of being thrown. The caller opens the outline before this call and saves
		// it afterwards. Exceptions from the UDA check, the formula read or EssSetMemberFormula
		// still propagate.
		if (connection==null)
			throw new IllegalStateException("Essbase connection is null.");
		
		Vector vErrors = new Vector();
		
		for(int nDimIndex=0; nDimIndex<members.length; nDimIndex++) {
			Vector dimMembers = members[nDimIndex];
			// for each member in each dimension 
			for(int nMemberIndex=0; nMemberIndex < dimMembers.size(); nMemberIndex++)  {
				// The plan type must be fully contained in the member's usedIn mask. For plan type
				// 2, usedIn 3 passes because 3 & 2 = 2, while usedIn 5 gives 5 & 2 = 0 and the
				// member is skipped.
				HspMember hspMbr = (HspMember) dimMembers.elementAt(nMemberIndex);
				
                // Skip members not used by this plan type, and account members
                // (object type 32) whose source plan type is a different one
				if( ((hspMbr.getUsedIn() & cube.getPlanType()) != cube.getPlanType()) ||
                    (hspMbr.getObjectType() == HspConstants.gObjType_Account && cube.getPlanType() != ((HspAccount)hspMbr).getSrcPlanType()) )
					continue;			
				
				// translate the formula
				String sFormula = hspMbr.getFormula();
				// The formula is trimmed before translation, and a blank formula becomes null. The
				// translator is given the current member before each translate call.
				try {
					if (sFormula != null) {
						if (sFormula.trim().length() != 0) {
	                        translator.setCurrentMember(hspMbr);
		                    sFormula = translator.translate(sFormula.trim());
						}
						else {
							sFormula = null;
						}
					}
				}
				catch (Exception t) {
					// A failed translation adds a message and skips the member, so its outline
					// formula stays as it was.
					String sError = "Formula Translation failed for member %MEMBER_NAME% ";
					String sDecriptiveError =
						HspUtils.replace(sError,"%MEMBER_NAME%", hspMbr.getMemberName());
					vErrors.add(sDecriptiveError);
					continue;
				}

				// check for udf
				if (connection.checkUDAOnMember(hspMbr.getMemberName(),CUSTOM_UDA_FLAG)) {
					// Members with the CUSTOM_UDA_FLAG UDA keep their outline formula. A warning
					// is added only when the translated formula is non-null and differs from the
					// outline's formula, or when the outline has none.
					if (sFormula != null) {
						String sEssFormula = connection.getMemberFormula(hspMbr.getMemberName());
						if(sEssFormula == null || sFormula.compareTo(sEssFormula) != 0) {
						
						String sError = "Warning::Ignoring member formula for member:  \"%MEMBER_NAME%\"";
						String sDecriptiveError =
								HspUtils.replace(sError,"%MEMBER_NAME%", hspMbr.getMemberName());
						vErrors.add(sDecriptiveError);
						}
						
					}
				} else {
					// The storage type decides what happens next. Every type except 3 reaches
					// EssSetMemberFormula below, sometimes with a null formula.
					int nStorageType = hspMbr.getDataStorage();

					// No formula is set for storage type 3
					//
					if (nStorageType == 3) {
						continue;
					}

					// Leaf members of storage type 5 or 4 always get a formula, a dummy one if none is given.
					//
					if ( 
							    (
									nStorageType == 5
								 || nStorageType == 4
								)
							 && hspMbr.hasChildren == false
							 && (sFormula == null)
					) {
						sFormula = DUMMY_FORMULA;
					}
					// A formula that fails verification is reported with the server's message but
					// is still written on the next line.
					if (sFormula != null) {
						try {
							connection.EssVerifyFormula(sFormula, application, cube.getCubeName() );
						}
						catch(EssbaseException e) {						
							String sError = " Member \"%MEMBER_NAME%\" : %ERROR_MESSAGE%";
							String sDecriptiveError = HspUtils.replace(sError,"%MEMBER_NAME%", hspMbr.getMemberName());
							sDecriptiveError = HspUtils.replace(sDecriptiveError,"%ERROR_MESSAGE%", e.getMessage());
							vErrors.add(sDecriptiveError);
						}
					}
					// sFormula can still be null here, for members without a formula that are not
					// childless storage type 4 or 5 members. Null is passed on as it is.
					connection.EssSetMemberFormula(hspMbr.getMemberName(),sFormula);
				}
			}
		}
		return vErrors;
	}
	/**
	 * @param members
	 */
	@Override
	public Vector setMbrFormulaForMembers(
        MemberFormulaTranslator translator,
		String application,
		HspCube hspCube, Vector[] members )
		throws HspOlapException {

		// Writes the formulas for one cube through setMemberFormulasforCube, then verifies, saves,
		// closes and restructures the outline, in that order. The outline is opened on the default
		// pool's application, while formulas are verified against application. Null translator,
		// cube or members throw IllegalStateException before any connection is taken.
		logger.entering(application,hspCube, members );
		if(translator == null)
			throw new IllegalStateException("translator can not be null.");

		if(hspCube == null)
			throw new IllegalStateException("cube can not be null.");
		
		if(members == null)
			throw new IllegalStateException("Members vector can not be null.");
			
		long time = 0;
		boolean bOpened = false;
		Vector vErrors = null;
		HspEssConnection connection = null;
		
		// A cube that has not been created shows up as HspCubeNotCreatedException from the pool
		// and is rethrown as IllegalStateException.
		try {
			connection = pool.getConnection();
		}
		catch(HspCubeNotCreatedException ex){
			throw new IllegalStateException("cubes are not created");
		}
		
		if(connection == null)
			throw new IllegalStateException("Connection is null");

		if(logger.isLogFineEnabled())
			logger.fine("HspEssbaseJniOLap setMbrFormulaForMembers: obtained Essbase connection.");
		try {

			if (logger.isLogFinestEnabled()) {
				time = System.currentTimeMillis();
			}
			// bOpened records whether the open succeeded, so finally closes only an outline that
			// was left open. If the open returns false, the steps below still run.
			bOpened = connection.setActiveAndOpenOutline(pool.getAppName(), hspCube.getCubeName());
			vErrors = setMemberFormulasforCube(translator, application, hspCube, connection, members);
			
			//verify the outline
			if(connection.verifyOutline() != 0)
			{
				// A non-zero verification result adds a warning to the returned messages. Saving
				// and restructuring go ahead either way.
				logger.fine("Worning: Outline for the cube {0} failed verification.", hspCube.getCubeName());
				String sError = "Warning: Outline for cube \"%CUBE_NAME%\" failed validation.";
				String sDecriptiveError = HspUtils.replace(sError,"%CUBE_NAME%", hspCube.getCubeName());
				vErrors.add(sDecriptiveError);
			}
			
			// The outline is closed before restructure, and bOpened is cleared so that finally
			// does not close it a second time.
			connection.saveOutline(pool.getAppName(), hspCube.getCubeName());
			connection.closeOutline(pool.getAppName(), hspCube.getCubeName());
			bOpened = false;
			connection.restructure(1, pool.getAppName(), hspCube.getCubeName());
			logger.fine("HspEssbaseJniOLap setMbrFormulaForMembers::restructure for plantype {0} is executed.", hspCube.getPlanType());
			// time is set only when finest logging is on, and the elapsed time is logged only
			// then.
			if (logger.isLogFinestEnabled()) {
				logger.fine("HspEssbaseJniOLap restructure took:   {0}", (
					System.currentTimeMillis() - time));
			}

		} finally {
			// Errors from closing and releasing are swallowed, so an exception from the try block
			// is the one the caller sees.
			try {if (bOpened) { connection.closeOutline(pool.getAppName(), hspCube.getCubeName());}} catch (Throwable t) {}
			try {
				pool.releaseConnection(connection);
				logger.fine("HspEssbaseJniOLap setMbrFormulaForMembers: connection is released.");
			} 
			catch (Throwable ex) {}
		}
		logger.exiting();
		return vErrors;
	}

 	/**
 	 * 
	 * @param appName
	 * @param dbName
	 * @param queryIterator
	 * @throws HspOlapException
	 */
    @Override
    public void processMDXRowQuery(String appName, String dbName, HspDataQueryIterator queryIterator) 
        throws HspOlapException 
    {
    	// Rows flow to queryIterator through the connection. A null iterator is rejected before a
    	// connection is taken.
    	logger.entering(appName, dbName);
    	// time is taken once, so a successful run's MDX total includes any broken-connection
    	// retries before it.
    	long time = System.nanoTime();
        HspUtils.verifyArgumentNotNull(queryIterator, "QueryIterator");
        while (true) {
            HspEssConnection connection = pool.getConnection();
            if (connection == null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try {
                long t1 = 0l;
                if (logger.isLogFinestEnabled()) {           
                        t1 = System.currentTimeMillis();
                }
                
                connection.processMDXRowQuery(appName,dbName,queryIterator);
                if (logger.isLogFinestEnabled()) {
                	logger.finest("HspEssbaseJniOLap.processMDXRowQuery() took:  {0}",(System.currentTimeMillis() - t1));
                }
                totalProcessMDXRowQuery +=(System.nanoTime() - time);
                totalProcessMDXRowQueryNumber++;
                logger.exiting();
                return;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
            	pool.releaseConnection(connection);
            }
        }		
	}

	/**
	 * 
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public long createLocalContext() throws HspOlapException {
	    // Uses a new HspEssConnection that is not taken from the pool and is not kept. The
	    // returned long is the kind of handle that getLocalPath, createObject and
	    // deleteLocalContext accept.
	    logger.entering();
	    try {
    	    long lctxt = new HspEssConnection().essCreateLocalContext();
    	    logger.exiting(lctxt);
	        return lctxt;
	    } catch (EssbaseException e) {
	        logger.fine(e);
	        throw e;
	    }
	}
	
	/**
	 * 
	 * @param localContext
	 * @throws HspOlapException
	 */
	@Override
	public void deleteLocalContext(long localContext) throws HspOlapException {
        // Deletes the context on a new, unpooled connection. An EssbaseException is logged and
        // rethrown.
        logger.entering();
        try {new HspEssConnection().essDeleteLocalContext(localContext);logger.exiting();}
        catch (EssbaseException e) {logger.fine(e);throw e;}
	}
	
	/**
	 * 
	 * @param LocalContext
	 * @param AppName
	 * @param DbName
	 * @param ObjName
	 * @param Create
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public String getLocalPath(long LocalContext, 
			                  String AppName,
			                  String DbName,
			                  String ObjName,
			                  boolean Create)
					throws HspOlapException {
        // Create goes to essGetLocalPath unchanged, together with the context handle and names.
        logger.entering(LocalContext, AppName,DbName,ObjName, Create);
        String path = null;
        if ((AppName==null) || (DbName==null) || (ObjName==null))
            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                path = conn.essGetLocalPath(LocalContext,AppName, DbName,ObjName,Create);
                logger.exiting(path);
                break;
                
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
        return path;
	}
	
	/**
	 * 
	 * @param AppName
	 * @param DbName
	 * @param FileName
	 * @param Path
	 * @param Create
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public String getObject(String AppName,
			                  String DbName,
			                  String FileName,
			                  String Path,
			                  boolean Create)	
	throws HspOlapException {
		 // Makes only one attempt. An EssbaseException, such as a missing server file, returns
		 // null. A NullPointerException from the call returns path, which is still null at that
		 // point.
		 logger.entering(AppName,DbName,FileName,Path, Create);
	        String path = null;
	        if ((AppName==null) || (DbName==null)|| (FileName==null)|| (Path==null))
	            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

	        HspEssConnection conn = pool.getConnection();
	        if (conn==null)
	            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
	                                                    Thread.currentThread().getName());
	        try
	        {
	            path = conn.essGetObject(AppName, DbName,FileName,Path,Create);
	            return path;
	        }
	        catch(EssbaseBrokenConnectionException be) {
	        	logger.fine(be);
	        }
	        // handle the cases where the server side files do not exists
	        catch(EssbaseException e) {
	            return null;
	        }
	        catch(NullPointerException npe) {
	        	logger.fine(npe);
	        	return path;
	        }
	        finally
	        {
	        	pool.releaseConnection(conn);
	        }
	        // Reached only after a broken connection, with path still null.
	        logger.exiting(path);
	        return path;		
	}
	
	/**
	 * 
	 * @param AppName
	 * @param DbName
	 * @param FileName
	 * @param LocalPath
	 * @param ObjectType
	 * @throws HspOlapException
	 */
    @Override
    public void putObject(	String AppName,
			                String DbName,
			                String FileName,
			                String LocalPath,
			                int ObjectType)
			throws HspOlapException {
	    // All four names are required. ObjectType goes to essPutObject unchanged, and a broken
	    // connection retries the upload.
	    logger.entering( AppName, DbName, FileName, LocalPath, ObjectType);
		if ((AppName==null) || (DbName==null) || (FileName==null) || (LocalPath==null))
			throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");
	
		while (true) {
			HspEssConnection conn = pool.getConnection();
			if (conn == null)
				throw new NoAvailableOlapConnectionsException(
						"MSG_OLAP_CONNECTION_NULL", Thread.currentThread().getName());
			try {
				conn.essPutObject(AppName, DbName, FileName, LocalPath,ObjectType);
				logger.exiting();
				break;
			} catch (EssbaseBrokenConnectionException be) {
				logger.fine(be);
			} finally {
				pool.releaseConnection(conn);
			}
		}		
	}

	/**
	 * @param Path
	 * @throws HspOlapException
	 */
	@Override
	public void freePath(String Path) throws HspOlapException {
		// Frees Path on one pooled connection. A null Path throws before a connection is taken.
		logger.entering(Path);
		if  (Path == null)
			throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

		while (true) {
			HspEssConnection conn = pool.getConnection();
			if (conn == null)
				throw new NoAvailableOlapConnectionsException(
						"MSG_OLAP_CONNECTION_NULL", Thread.currentThread().getName());
			try {
				conn.essFree(Path);
				logger.exiting();
                break;
			} catch ( EssbaseBrokenConnectionException be) {
				logger.fine(be);
			} finally {
				pool.releaseConnection(conn);
			}
		}
	}
	
	/**
	 * 
	 * @param localContext
	 * @param ObjType
	 * @param AppName
	 * @param DbName
	 * @param FileName
	 * @return
	 * @throws HspOlapException
	 */
		
	@Override
	public long createObject(long localContext,
			                String ObjType,
			                String AppName,
			                String DbName,
			                String FileName)	throws HspOlapException {
		 // Makes one attempt and returns the status from essCreateObject.
		 logger.entering(localContext, ObjType, AppName,DbName,FileName);
	        long status = 0;
	        if ((ObjType==null) || (AppName==null) || (DbName==null)|| (FileName==null))
	            throw new HspOlapException("MSG_OLAP_INVALID_PARAMETERS");

	        	HspEssConnection conn = pool.getConnection();
	        	if (conn==null)
	                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
	                                                        Thread.currentThread().getName());
	        	try
	        	{
	        		status = conn.essCreateObject(localContext, ObjType,AppName, DbName,FileName);
	        	}
				 catch(EssbaseBrokenConnectionException be) {
					logger.fine(be);
					throw be;
				}
				 catch(java.lang.NullPointerException npe) {
					// A NullPointerException from the call returns -1. A broken connection is
					// rethrown.
					return -1;
				}
				finally
				{
					pool.releaseConnection(conn);
				}                                                    
	        	
	        logger.exiting(status);
	        return status;
		
	}
	
	/**
	 * 
	 * @param server
	 * @param user
	 * @param pwd
	 * @param appName
	 * @param appOwner
	 * @param role
	 * @return
	 * @throws HspOlapException
	 */
	public boolean createApplication(String server, String user,String pwd,String appName, 
	    String appOwner, int role, boolean bUnicode) 
	    throws HspOlapException 
	{
		// Creates the application on a separate, unpooled connection. It then makes appOwner a
		// planning user and grants it the access that role maps to. On success the result comes
		// from the server's application list, not from the create call.
		logger.entering(server, user, appName, appOwner, role, bUnicode);
		boolean sts = false;
		boolean appCreated = false;
		HspEssConnection connection = new HspEssConnection();
		try {
		if(logger.isLogFineEnabled())
			logger.fine((bUnicode ? "creating UNICODE app:" : "creating non-UNICODE app:")+appName);
		try {
			// These three steps run in order, and an EssbaseException from any of them lands in
			// the catch below.
			sts = connection.essCreateApplication(server, user,pwd, appName, bUnicode);
			// Make appOwner as ESS_USER_PLANNING user
			createUser(connection, appOwner, null, null);
			// Set the Application access to the appOwner as specified by role
			setUserAccess(connection, appOwner, appName, role);
		} catch (EssbaseException e) {
			logger.fine(e);
			// Result code 1030009 becomes an HspRuntimeException with MSG_APP_NAME_ESSBASE_ERROR,
			// and no cleanup is attempted for it.
			if (e.getResultCode() == 1030009L){
				throw new HspRuntimeException("MSG_APP_NAME_ESSBASE_ERROR");
			}
			// sts is true only if the create call returned true before a later step failed, so
			// only then is the new application deleted. An error from the delete is logged and
			// false is still returned.
			if (sts) {
			logger.fine("in case the app got created but something else failed then delete/clean it");
			try{
			deleteApplication(connection, appName);
			}catch(Exception delEx){
			    logger.fine(delEx);
			}
			}
			return false;
		}
		//Get the Applications List to see that if the app really got created.     
        appCreated = isAppCreated(appName, connection);
		logger.exiting(appCreated);
		return appCreated;
		} finally {
			// The unpooled connection is disconnected on every path, including the false return
			// and a thrown HspRuntimeException.
			connection.disconnect();
		}
	}
	
	/**
	 * Verify the application creation by trying to find it from the essbase app list
	 *  
	 * @param appName
	 * @param connection
	 * @return boolean true if app is created
	 * @throws HspOlapException
	 */
	private boolean isAppCreated(String appName, HspEssConnection connection) throws HspOlapException{
	    // Names are compared ignoring case, so a listed App1 matches app1.
	    boolean appCreated = false;
	    HspEssApplication[] appsList = connection.getEssApplications();   
        for (HspEssApplication app : appsList){        	
    		if (app.getAppName().equalsIgnoreCase(appName)){
    		    logger.fine("App "+appName+" found in the essbase apps list");
    			appCreated = true;
    			break;
    		}      
		}
        return appCreated;
	}
	/**
	 * 
	 * @param server
	 * @param user
	 * @param pwd
	 * @param appName
	 * @return
	 * @throws HspOlapException
	 */
	public boolean deleteApplication(String server, String user,String pwd,
			String appName) throws HspOlapException {
		// Opens its own connection to server with the given user, separate from the pool, and
		// disconnects it in finally.
		logger.entering(server,user, appName);
		HspEssConnection connection = new HspEssConnection(server,user, pwd, appName);
		if(connection==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try {
            return deleteApplication(connection,appName);
        } finally {
            connection.disconnect();
        }
	}
	
	/**
	 * 
	 * @param connection
	 * @param appName
	 * @return
	 * @throws HspOlapException
	 */
	private boolean deleteApplication(HspEssConnection connection, 
			String appName) throws HspOlapException 
	{
		// Unlocks each database's object, which has the same name as the database, and then
		// deletes the application. Any EssbaseException while listing, unlocking or deleting is
		// logged and gives false.
		logger.entering(connection,appName);
		long sts = 0;       
		
        if(connection==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        
        try {
            // An application without databases goes straight to the delete.
            String[] dbNames = connection.essListDatabases(appName);
            if (dbNames.length > 0)
            {
                for (int i = 0; i < dbNames.length; i++) {
                	connection.essUnlockObject(appName, dbNames[i],dbNames[i]);
                }
            }
            sts = connection.essDeleteApplication(appName);
            logger.exiting(true);
            return true;
        } catch (EssbaseException e) {
           logger.fine(e);
           logger.exiting(false);
		   return false;
        }
	}

	/**
	 * 
	 * @param appName
	 * @param newApp
	 * @param ptypes
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public boolean modifyApp(String appName, String newApp, HashMap ptypes) 
    throws HspOlapException 
    {
		// Renames databases according to ptypes (old name to new name), then renames the
		// application to newApp, all on one pooled connection. It returns false without changes
		// when newApp equals an existing application name exactly. Every database is unlocked
		// before any rename.
		logger.entering(appName, newApp, ptypes);
        boolean appflag = true;
        HspEssConnection connection = pool.getConnection();
        if (connection==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                     Thread.currentThread().getName());
        try {
            String[] appNames = connection.essListApplications();
            if (newApp != null)
            {
                for (int i = 0; i < appNames.length; i++) {
                    if (appNames[i].equals(newApp))
                    {
                        appflag = false;
                        logger.fine("The app already exists:  {0}", newApp);
                        logger.exiting(appflag);
                        return appflag;
                    }
                }
            }

            String[] dbNames = connection.essListDatabases(appName);
            for (int i = 0; i < dbNames.length; i++) {
                connection.essUnlockObject(appName, dbNames[i], dbNames[i]);
            }
		    
            // The database list was read before any rename, and renames take effect one by one.
            // With Plan1 and Plan2 and ptypes {Plan1→PlanA, Plan2→Plan1}: if Plan1→PlanA comes
            // first in HashMap order, it is applied and Plan2→Plan1 then returns false. In the
            // other order, false is returned with no rename.
            Iterator it = ptypes.keySet().iterator();
            while (it.hasNext()) {
                String oldDB = (String)it.next();
                String newDB = (String)ptypes.get(oldDB);
                for (int i = 0; i < dbNames.length; i++) {
                    if (newDB.equals(dbNames[i])) {
                        appflag = false;
                        logger.exiting(appflag);
                        return appflag;
                    }
                }
                connection.essRenameDatabase(appName, oldDB, newDB);
            } 
            
            // appflag is still true here, because every path that sets it false returns at once.
            if (appflag == true)
                if (newApp != null)
                    connection.essRenameApplication(appName, newApp);
        } catch (EssbaseException e) {
            // Any EssbaseException, including one after some renames, returns false. The
            // connection is released in finally.
            logger.fine(e);
            return false;
        } finally {
            pool.releaseConnection(connection);
        }
        logger.exiting(appflag);
        return appflag;
    }
	
	/**
	 * 
	 * @param appName
	 * @return
	 * @throws HspOlapException
	 */
    @Override
    public boolean checkCubes(String appName)
        throws HspOlapException 
    {
		
        // Returns true when appName has at least one database. Errors are logged and rethrown
        // after the connection is released.
        logger.entering(appName);
        boolean hasDatabases = false;
        HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
        {
            String[] dbs = conn.essListDatabases(appName);
            logger.fine("db-size() :   {0}", + dbs.length);
            if (dbs.length > 0)
                hasDatabases = true;
            else
                hasDatabases = false;
        }
        catch(EssbaseException e) {
        	logger.fine(e);
            throw e;
        }
        finally
        {
            pool.releaseConnection(conn);
        }
        logger.exiting(hasDatabases);
        return hasDatabases;
    }

    @Override
    public boolean checkCube(String appName,String cubeName)
         throws HspOlapException 
     {
         // Null or empty names return false without using a connection. Otherwise cubeName is
         // matched against the application's databases, ignoring case.
         logger.entering(appName,cubeName);
         boolean found = false;
         if (appName == null || appName.length() < 1 || cubeName == null || cubeName.length() < 1) {
             logger.fine("returning false since appName or cubeName param is empty");
             return found;
         }     
         HspEssConnection conn = pool.getConnection();
         if (conn==null)
             throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                     Thread.currentThread().getName());
         try
         {
             String[] dbs = conn.essListDatabases(appName);
             logger.fine("db-size() :   {0}", dbs.length);
             if (dbs.length > 0) {
                 for(int i =0;  i < dbs.length; i++) {
                     if(cubeName.equalsIgnoreCase(dbs[i])) {
                         found = true;
                         break;
                     }    
                 }    
             }    
         }
         catch(EssbaseException e) {
             logger.fine(e);
             throw e;
         }
         finally
         {
             pool.releaseConnection(conn);
         }
         logger.exiting(found);
         return found;
     }

    /**
	 * 
	 * @param appName
	 * @param status
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public boolean deleteDatabase(String appName, HspRequestStatus status)
        throws HspOlapException 
    {
	    // Deletes every database of appName on one connection. For each one it unlocks the object
	    // named like the database, clears the active database, unloads it and deletes it. status,
	    // if given, goes up by one at entry.
	    logger.entering(appName);
	    if (status != null)
	        status.setStatus(status.getStatus() + 1);
        logger.fine("jniolap - in deleteDatabase   {0}", appName);
        boolean sts = false;
        String dbName = null;
        HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
        {
            String[] dbs = conn.essListDatabases(appName);
            logger.fine("jniolap - delDB -dbs.length:   {0}", dbs.length);
            // The result is the status of the last database's delete, and an application with no
            // databases gives true. An EssbaseException stops the loop and is rethrown, and
            // databases deleted before it stay deleted.
            if (dbs.length > 0)
            {
                for (int i = 0; i < dbs.length; i++) {
                    dbName = dbs[i];
                    logger.fine("deleteDatabase:dbName:   {0}", dbName);
                    sts = conn.essUnlockObject(appName, dbName, dbName);
                    logger.fine("delDB - essUnlockObject  {0}", sts);
                    sts = conn.essClearActive();
                    logger.fine("delDB - essClearActive  {0}", sts);
                    sts = conn.EssUnloadDatabase(appName, dbName);
                    logger.fine("delDB - EssUnloadDatabase  {0}", sts);
                    sts = conn.essDeleteDatabase(appName, dbName);
                    logger.fine("delDB - essDeleteDatabase  {0}", sts);
                }
                logger.fine("deleteDatabase: sts:   {0}", sts);
                logger.exiting(sts);
                return sts;
            }
            
            logger.fine("jniolap - deleteDatabase - db.length = 0 ");
            logger.exiting(true);
            return true;
        }
        catch(EssbaseException e) {
        	logger.fine(e);
        	throw e;
        }
        finally
        {
        	pool.releaseConnection(conn);
        }
    }

	/**
	 * 
	 * @param appName
	 * @param dbName
	 * @param status
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public boolean createDatabase(String appName, String dbName,HspRequestStatus status)
        throws HspOlapException 
    {
	    // status goes to essCreateDatabase unchanged, and that call's result is returned.
	    logger.entering(appName, dbName);
		boolean sts = true;
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
		try
		{
		    sts = conn.essCreateDatabase(appName, dbName,status);
		    logger.fine("createDatabase:dbName:   {0}", dbName);
		    logger.exiting(sts);
			return sts;
		}
        catch(EssbaseException e) {
            logger.fine(e);
            throw e;
        }
        finally
        {
			pool.releaseConnection(conn);
		}
	}
	
	public void createDatabaseEx(String appName, String dbName, HspRequestStatus status)
    		throws HspOlapException {
	    // Raises status by one before the create call, unlike createDatabase, which hands status
	    // to the connection.
	    logger.entering(appName, dbName);
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
		try
		{
		    if (status != null) {
		        status.setStatus(status.getStatus() + 1);
		    }    
		    logger.fine("createDatabaseWithExe:dbName:  {0}", dbName);
		    conn.essCreateDatabaseEx(appName, dbName);
		}
        catch(EssbaseException e) {
            logger.fine(e);
            throw e;
        }
        finally
        {
			pool.releaseConnection(conn);
		}
	    logger.exiting();
	}
	

	@Override
	public boolean createsOutline(String appName, int planType, String dbName, 
			  HspEssMember[] essDim,
			    Vector udmbr,
			    HspEssMember[] essMbr,
			    Vector attrDims,
			    Vector attrMbrs,
			    Vector attrAssns,
			    Vector mbrAssns,
			    Vector aliasTbl,
			    Vector mbrAlias,
				HspMember[] dynCalcMbrs,
				HspMember[] xrefMbrs,
				HspEssMember[] sharedMbrs,
			    boolean isMulti,
                MemberFormulaTranslator translator,
			    Vector[] members,
			    HspCube hC,
				HspRequestStatus status)
			throws HspOlapException
	{
	    // Builds a new outline for dbName in a fixed order: open, set up the outline, add
	    // dimensions, members, hidden and shared members, set dynamic calc, write formulas, add
	    // alias tables and aliases, attribute dimensions and members, and both kinds of
	    // association. It then verifies, saves, restructures and closes. Any exception propagates
	    // after an open outline is closed and the connection is released.
	    logger.entering(appName, planType, dbName, essDim );
		int x = 0, y = 0;
		Vector verr = null;
		boolean success = true;
		boolean bOpened = false;
		// When status is given it rises by one after most steps, twelve steps in all on success,
		// starting from its value at entry.
		x = (status != null) ? status.getStatus() : 0;
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
		{
			// success is overwritten at each step and never checked. The method returns true
			// whenever no exception is thrown.
			success = conn.setActiveAndOpenOutline(appName, dbName);
			bOpened = success;
			if(status != null) {
				x++;status.setStatus(x);
			}
			success = conn.setOutline();
			if(status != null) {
				x++;status.setStatus(x);
			}
			//add dimensions
			Vector dim = new Vector<HspEssMember>();
			// An empty array or Vector skips its step. None of them may be null, because their
			// lengths and sizes are read.
			if (essDim.length > 0) {
				HspEssMember hM = essDim[0];
				String prev = hM.getPrevSiblingName();
				conn.addInOutline(planType, essDim);
			}	
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("jniolap -added dimensions");
			//add members
			if (essMbr.length > 0) {
				conn.addInOutline(planType, essMbr);
			}	
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("jniolap -added  mbrs");
			//add hidden members
			if (udmbr.size() > 0){
				conn.addHiddenMbrs(udmbr);
			}
			logger.fine("jniolap -added ud mbrs");
			//add shared members
			if (sharedMbrs.length > 0) {
				
				// Shared members are added with one call each, after the dimensions and base
				// members above.
				for(y=0;y<sharedMbrs.length;y++) 
					conn.addSharedMbr(planType,sharedMbrs[y]);
			}
			if(status != null) {
				x++;status.setStatus(x);
			}
			//set dynamic calaculation
			conn.essSetDynamicCalcProp(dynCalcMbrs,planType, isMulti);
			conn.essSetDynamicCalcPropXrefMember(xrefMbrs,planType, isMulti);
			if(status != null) {
				x++;status.setStatus(x);
			}
			//set member formulas
			verr = setMemberFormulasforCube(translator, appName, hC, conn, members );
			// Formula problems are only counted in the log. They neither stop the build nor change
			// the result.
			logger.fine("EssCon-Added mbr formulas  {0}", verr.size());
			//add alias table
			if (aliasTbl.size() > 0)
				success = conn.createAliasTable(aliasTbl);
			if(status != null) {
				x++;status.setStatus(x);
			}
			//add member alias 
			if (mbrAlias.size() > 0)
				success = conn.addMemberAlias(mbrAlias);
			if(status != null) {
				x++;status.setStatus(x);
			}
			//add attribute dimensions
			if (attrDims.size() > 0)
				conn.addAttrDim(attrDims);
			logger.fine("jniolap -added attr dim");
			//add attribute members
			if (attrMbrs.size() > 0){
				conn.addAttrMember(attrMbrs);
			}	
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("jniolap -added attr mbr");
			//add attribute assoc
			if (attrAssns.size() > 0)
				conn.associateAttrDim(attrAssns);
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("jniolap -added attr assn");
			//add member asociation
			if (mbrAssns.size() > 0)
				conn.associateAttrMbr(mbrAssns);
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("jniolap -added mbr assn");
			// The result of verifyOutline is not used here. Saving and restructuring run either
			// way.
			conn.verifyOutline();
			conn.saveOutline(appName, dbName);
			conn.restructure(1, appName, dbName);
			conn.closeOutline(appName, dbName);
			bOpened = false;
			
			if(status != null) {
				x++;status.setStatus(x);
			}
	   
		   logger.exiting(true);
		   return true;
		}
        finally
        {
			// bOpened is false after the normal close, so this close runs only when a step threw
			// while the outline was open.
			try {if (bOpened) { conn.closeOutline(appName, dbName);}} catch (Throwable t) {}
			pool.releaseConnection(conn);
		}
	}
	
	/**
	 * 
	 * @param appName
	 * @param dbName
	 * @param locAlias
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public boolean createLocationAlias(String appName, String dbName, 
			 Vector locAlias)
        throws HspOlapException
	{
		
	    // Makes the database active and adds the location aliases. The result is the return value
	    // of addLocationAlias.
	    logger.entering(appName, dbName, locAlias);
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
        {
            boolean success = conn.setActive(appName, dbName);
            success = conn.addLocationAlias(locAlias);
            logger.fine("jniolap - added loc alias");
            logger.exiting(success);
            
            return success;
        }
		catch(EssbaseException e)
		{
		    logger.fine("Exc in createsLocationAlias:");
		    logger.fine(e);
		    throw e;
        }	
        finally
        {
            // The connection is disconnected before it goes back to the pool, on success and on
            // error alike.
            conn.disconnect();
            pool.releaseConnection(conn);
        }
    }

    /**
     * 
     * refresh the cube with new metadata, after modification like new members added to outline
     * @param appName
     * @param dbName
     * @param dimName
     * @return
     */
    @Override
    public String cubeRefresh(String appName, String dbName, int planType, String dimName,
			    HspEssMember[] hspEssMbr,
			    Vector udMbrs,
			    HashMap rnMbrs,
			    HspEssMember[] sharedMbrs,
			    Vector attrDims, 
			    Vector attrMbrs, 
			    Vector attrAssns,
			    Vector mbrAssns,
			    Vector aliasTbl,
			    Vector mbrAlias,
			    Vector locAlias,
				HspMember[] dynCalcMbrs,
				HspMember[] xrefMbrs,
			    String[] queryDim,
			    boolean isMulti,
                MemberFormulaTranslator translator,
				Vector[] members,
				HspCube hC,
				HspRequestStatus status)
				throws HspOlapException
	{
		
	    // Applies an outline change in two passes on one pooled connection, each ending with save
	    // and restructure. The first pass removes attribute associations and renames members. The
	    // second removes shared members, member aliases, alias tables and the queryDim members,
	    // then adds members, formulas, aliases and attributes in the same kinds of steps as
	    // createsOutline.
	    logger.entering();
		boolean success = true;
		String errMsg = null;
		Vector verr = null;
		int x = 0, y = 0;
		// When status is given it rises by one after most steps, sixteen steps in all on success.
		x = (status != null) ? status.getStatus() : 0;
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
		{
	        conn.setActiveAndOpenOutline(appName,dbName);
	        if(status != null) {
	       		x++;status.setStatus(x);
	        }
			//disassociate attr dimensions
			if (attrAssns.size() > 0)
				conn.disassociateAttributes(attrAssns);
			if(status != null) {
	       		x++;status.setStatus(x);
			}
	   		logger.fine("EssCon-deleted attr mbrs   {0}", attrAssns.size());
	   		//rename members
	   		if(rnMbrs.size() > 0)
	   			success = conn.renameMbrs(rnMbrs);
	   		if(status != null) {
	       		x++;status.setStatus(x);
	   		}
		    logger.fine("EssCon-EssRenameMbr");
	   		// The first pass is saved, restructured and closed before the outline opens again, so
	   		// the renames are in place before members are deleted and added.
	   		conn.saveOutline(appName, dbName);
	   		conn.restructure(1, appName, dbName);  
	   		conn.closeOutline(appName, dbName);
	   		if(status != null) {
	       		x++;status.setStatus(x);
	   		}
		    logger.fine("refresh I done ");
			conn.setActiveAndOpenOutline(appName, dbName);
			if(status != null) {
				x++;status.setStatus(x);
			}
			//delete shared members
			if (sharedMbrs.length > 0)
				conn.deleteMember(sharedMbrs);
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("EssCon-deleted shared mbrs");
			//delete member aliases
			if (mbrAlias.size() > 0)
				success = conn.deleteMemberAlias(mbrAlias);
			logger.fine("EssCon-Deleted member aliases   {0}", mbrAlias.size());
			//delete alias table
			if (aliasTbl.size() > 0){
				conn.deleteAliasTable(aliasTbl);
			}
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("esscon - del/clear alias table");
			// queryDim holds the names removed from the outline before hspEssMbr is added back
			// below.
			if (queryDim.length > 0){
				conn.delInOutline(queryDim);
			}	
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("esscon - del mbrs");
			if (hspEssMbr.length > 0){
				conn.addInOutline(planType, hspEssMbr);
			}	
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("esscon -add dims & mbrs   {0}", hspEssMbr.length);
			if (udMbrs.size() > 0)
				conn.addHiddenMbrs(udMbrs);
			logger.fine("EssCon-Added ud mbrs   {0}", udMbrs.size());
			if (sharedMbrs.length > 0)
				for(y=0;y<sharedMbrs.length;y++) 
					conn.addSharedMbr(planType,sharedMbrs[y]);
			logger.fine("EssCon-Added shared mbrs");
			if(status != null) {
				x++;status.setStatus(x);
			}
			conn.essSetDynamicCalcProp(dynCalcMbrs, planType, isMulti);
			logger.fine("EssCon-Set Dynamic Calc mbrs");
			conn.essSetDynamicCalcPropXrefMember(xrefMbrs, planType, isMulti);
			logger.fine("EssCon-Set Dynamic Calc for x-ref  mbrs");
			if(status != null) {
				x++;status.setStatus(x);
			}
			verr = setMemberFormulasforCube(translator, appName, hC, conn, members );
			logger.fine("EssCon-Added mbr formulas  {0}", verr.size());
			// Any message from setMemberFormulasforCube, even a warning, makes the result the
			// invalid member formula message. A null result means no messages.
			if(verr.size() > 0)
				errMsg = HspMsgsLoader.getDefaultHspMsgs().MSG_ERR_INVALID_MBRFORMULA;
			//add alias table
			if (aliasTbl.size() > 0){
				success = conn.createAliasTable(aliasTbl);
			}
			logger.fine("EssCon-Added alias tables  {0}", aliasTbl.size());
			//add member alias 
			if (mbrAlias.size() > 0){
				success = conn.addMemberAlias(mbrAlias);
			}
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("EssCon-Added member aliases   {0}", mbrAlias.size());
			//add attribute dimensions
			if (attrDims.size() > 0){
				conn.addAttrDim(attrDims);
			}
			logger.fine("EssCon-attr dim added   {0}", attrDims.size());
			//add attribute members
			if (attrMbrs.size() > 0){
				conn.addAttrMember(attrMbrs);
			}	
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("EssCon-attr mbr added  {0}", attrMbrs.size());
			//add attribute assoc
			if (attrAssns.size() > 0){
				// The same attrAssns removed in the first pass are associated again here.
				success = conn.associateAttrDim(attrAssns);
			}
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("EssCon-attr assns added   {0}", attrAssns.size());
			//add member asociation
			if (mbrAssns.size() > 0){
				conn.associateAttrMbr(mbrAssns);
			}	
			if(status != null) {
				x++;status.setStatus(x);
			}
			logger.fine("EssCon-mbr assns added   {0}", mbrAssns.size());
			conn.verifyOutline();
			conn.saveOutline(appName, dbName);
			conn.restructure(1, appName, dbName);
			conn.closeOutline(appName, dbName);
			if(status != null) {
			    x++;
			    status.setStatus(x);
			}
			logger.fine("refresh II done ");
			if(status != null)
				logger.fine("HspRequestStatus.getsTATUS      {0}", status.getStatus());
		    logger.exiting();
			return errMsg;
		}
        finally
        {
            // The formula messages are logged after the connection is released, even when a step
            // threw, provided the formula step had run.
            pool.releaseConnection(conn);
			if(verr != null && verr.size() > 0)
				logger.fine(HspMsgsLoader.getDefaultHspMsgs().MSG_ERR_MBR_FORMULA+verr.toString());
		}
	}

    /**
     * Refresh the exchange rates of the given cube.
     * 
     * @param appName
     * @param cubeName
     * @param essFx
     * @param status
     * @return
     * @throws HspOlapException
     */
    @Override
    public boolean exRateRefresh(String essServer, String essUserName,
            String essPassword, String appName,String cubeName, String AccDim,
            String entDim, String sceDim, String verDim, String currDim,
            String yrDim, String tpDim, HspEssFxValues essFx, HspRequestStatus status)
    throws HspOlapException {
        
        // Uses its own grid connection built from the given server credentials and cube instead of
        // the pool, and disconnects it in finally. The dimension names and rates go to the
        // connection unchanged.
        logger.entering();
        boolean result = false;
        
        HspEssGConnection hConnection = new HspEssGConnection(essServer,
                essUserName, essPassword, appName, cubeName, 0);
        if (hConnection == null) {
            throw new NoAvailableOlapConnectionsException(
                    "MSG_OLAP_CONNECTION_NULL", Thread.currentThread()
                    .getName());
        }    
        int x = 0;
        x = (status != null) ? status.getStatus() : 0;
        try {
            result = hConnection.exRateRefresh(cubeName, AccDim, entDim,
                    sceDim, verDim, currDim, yrDim, tpDim, essFx);
            // status rises by one only after the refresh returns.
            if (status != null) {
                x++;
                status.setStatus(x);
            }    
            logger.exiting(result);
            return result;
        } catch (EssbaseException ee) {
            throw ee;
        } finally {
            if (hConnection != null)
                hConnection.disconnect();
        }
    }
	/**
	 * 
	 * @param appName
	 * @param dbName
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public String[] getHspUDFMembers(String appName, String dbName)
		    throws HspOlapException 
    {

		// Returns the members found by the UDF query. When the query throws an EssbaseException,
		// the exception is logged and null is returned.
		logger.entering(appName,dbName);
		String[] udfMbrs;
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
        {
            udfMbrs = conn.EssQryMbrExForUDF(appName, dbName);
            return udfMbrs;
        }
		catch(EssbaseException e)
		{
		    logger.fine("Exc in cubeRef:");
		    logger.fine(e);
		    logger.exiting();
			return null;
        }
        finally
        {
			pool.releaseConnection(conn);
        }
    }

    /**
     * @param appName
     * @param dbName
     * @param optFileName
     * @param dataFile
     */
    @Override
    public HspMbrError[] dataLoad(String appName, String dbName, String optFileName, String dataFile) throws HspOlapException
    {
        // Loads one fixed record into appName and dbName. It makes the database active, begins a
        // load with optFileName under the server object name in serverName, sends the record, ends
        // the load and deletes that server object. Any EssbaseException becomes an
        // HspOlapException with a fixed message.
        logger.entering(appName, dbName, optFileName, dataFile);
        HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        
        String serverName = "rules649";
        try
        {
            conn.setActive(appName, dbName);
            conn.beginDataLoad(appName, dbName, optFileName, serverName, true, true, false);
            // The record lists quoted member names and then the value 347, followed by CR LF.
            String QUERY_STRING_1 = "\"HSP_InputValue\", \"local\", \"FY09\", \"Current\", \"BU Version_1\", \"Jan\", \"entity1\", \"account1\",  347 \r\n ";
            conn.sendString(QUERY_STRING_1,true);
            HspMbrError[] errors = conn.endDataLoad();
            // The server object is deleted only after a successful load. When an earlier step
            // throws, the catch runs instead and the object is not deleted.
            conn.EssDeleteObject(appName, dbName, serverName, OBJECT_TYPE_TEXT);
            logger.exiting();
            return errors;
        }
        catch (EssbaseException e)
        {
            logger.fine(e);
            throw new HspOlapException("Failed to load data");
        }
        finally
        {
            pool.releaseConnection(conn);
        }
        
    }

    /**
    * Start a data load sequence.
    */
    @Override
    public HspEssbaseDataLoad beginDataLoad(String appName, String dbName, String optFileName,
                                                   String objName , boolean bStore, boolean bUnlock,
                                                   boolean bAbortOnError)
            throws HspOlapException
    {
        // Starts a load on a new load object bound to the default pool and returns it, so the
        // caller continues the load through that object.
        logger.entering(appName, dbName, optFileName, objName, bStore, bUnlock, bAbortOnError);
        HspEssbaseDataLoad essDataLoad = new HspEssbaseDataLoad(pool);
        essDataLoad.beginDataLoad(appName, dbName, optFileName, objName, bStore, bUnlock, bAbortOnError);
        logger.exiting();
        return essDataLoad;
    }

	@Override
	public void essDeleteObject(String appName, String dbName, String objName, int objType) throws HspOlapException {
        logger.entering(appName, dbName, objName, objType);
        HspEssConnection conn = null;
        conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        
        try
        {
            // The database is made active before the delete. Errors from giving back the
            // connection are ignored.
            conn.setActive(appName,dbName);
            conn.EssDeleteObject(appName, dbName, objName, objType);
            // Single attempt: a broken connection is logged and rethrown.
        }
        catch(EssbaseBrokenConnectionException be) {
            logger.fine(be);
            throw be;
        }
        finally
        {
            try
            {
                pool.releaseConnection(conn);
            }
            catch(Throwable t) {}
        }
        logger.exiting();
		
	}

	/**
	 * 
	 * @param server
	 * @param user
	 * @param pwd
	 * @return
	 * @throws HspOlapException
	 */
    @Override
    public long TestConnection(String server, String user, String pwd) throws HspOlapException {
        // Borrows a pooled connection only to test the given credentials. The raw status is
        // returned, and the other callers in this class treat 1 as success.
        logger.entering( server, user);
        HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
        try
        {
             long result = conn.TestConnection(server, user, pwd);
             logger.exiting(result);
             return result;
        }
        finally
        {
            pool.releaseConnection(conn);
        }
    }
    
    /**
     * 
     * @param appName
     * @return
     * @throws HspOlapException
     */
    @Override
    public long getEssStorageType(String appName) throws HspOlapException {
	    // Returns the storage type that the connection reports for appName, releasing the
	    // connection in finally.
	    logger.entering(appName);
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
		try{
			long type = conn.getEssStorageType(appName);
			logger.exiting(type);
			return type;
		}
		finally{
			if (conn != null)
				pool.releaseConnection(conn);
		}
	}

	@Override
	public String getEssbaseLocaleString() throws HspOlapException{
	    // Reads the server's locale string on one pooled connection. There is no retry on a broken
	    // connection.
	    logger.entering();
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
		String localeString;
		try
		{
			localeString =  conn.getServerLocaleString();
		}
		finally
		{
			pool.releaseConnection(conn);
		}
        logger.exiting(localeString);
		return localeString;
	}
	
	@Override
	public String[][] getLocationAliasListForCube(String AppName,String DbName) throws HspOlapException{
	    // Returns the location alias rows for the cube. There is no retry on a broken connection.
	    logger.entering(AppName,DbName);
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
		try
		{
			String[][] loc = conn.getLocationAliasArrayForCube(AppName,DbName);
			logger.exiting();
			return loc;
		}
		finally{
			pool.releaseConnection(conn);
		}
	}

    /**
     * Tests a new connection with the given credentials and returns it when the status is 1. Any
     * other status returns null after logging. The connection is not pooled, so the caller has to
     * disconnect it.
     */
    public static HspEssConnection getConnection(String server, String user, String password) throws EssbaseException {
        logger.entering(server, user);
        HspEssConnection hConnection = new HspEssConnection();
        
        //connect test here
        long lng = hConnection.TestConnection(server, user, password);
        if (lng == 1L) {
            logger.fine("Test Connection returned long as :  {0}", lng);
        } else {
            logger.fine("Error code returned during the test connection=  {0}",  lng);
            return null;
        }
        return hConnection;
        
    }
    /**
     * Connects a new, unpooled connection to server with sso_token. Connection errors propagate as
     * EssbaseException.
     */
    public static HspEssConnection getConnection(String server,String sso_token)
                     throws EssbaseException {
        HspEssConnection hConnection = new HspEssConnection();
        hConnection.connectEx(server, sso_token);
        return hConnection;
        
    }
    
	/**
	 * Get Planning Cell Drill through report data from Essbase for a HspFormCell
	 * @param application
	 * @param database
	 * @param frmCells
     * @param bMulticurrency
	 * @return
	 * @throws HspOlapException
	 */	
	@Override
	public String[] getCellDrillThruReports(String application, String database, HspFormCell[] frmCells, boolean bMulticurrency)
				throws HspOlapException
	{
	    // Builds the member list from the cells' member names. A null cell leaves null at its
	    // index.
	    logger.entering(application, database, frmCells, bMulticurrency);
		String[] mbrs = new String[bMulticurrency ? frmCells.length + 1 : frmCells.length];
		for(int n=0; n<frmCells.length; n++){
            HspFormCell frmCell = frmCells[n];
            if (frmCell != null){
                mbrs[n] = frmCell.getMbrName();
            }    
        }
        // The extra last entry holds the input value member: three cells give four names, with
        // that member at index 3.
        if (bMulticurrency)
        {
            mbrs[frmCells.length] = HspConstants.MEMBER_HSP_INPUT_VALUE.getMemberName();
        }    
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                conn.setActive(application,database);
                String[] xmlOut = conn.getEssGetCellDrillThruReports(mbrs);
                logger.exiting(xmlOut);
                return xmlOut;
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
	}

	/**
	 * 
	 * @throws HspOlapException
	 */
	@Override
	public boolean isEssbaseinCASMode() throws HspOlapException {
		// Always returns true; no server is asked.
		return true;
	}
    

    /**
     * @return
     */
    @Override
    public boolean canUseMDXHint() throws HspOlapException {
		// Compares the server's version number with a fixed threshold and returns true when the
		// version is at least that value.
		HspEssConnection conn = pool.getConnection();
        if (conn==null)
            throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                    Thread.currentThread().getName());
		try
		{
			return conn.getEssVersion() >= 725536;
		}
		finally
		{
			pool.releaseConnection(conn);
		}
    }

	/**
	 * Copy files (export files) from server to local directory.
	 *
	 * @param AppName String
	 * @param dbName String
	 * @param serverFile String File name including path.
	 * @return file full paths on local machine
	 */
	@Override
	public String[] getClientDataFileNames(String AppName, String dbName, String serverFile)
				throws IOException, HspOlapException {
	    // Copies an export file and the numbered files after it from the server into local temp
	    // files, deleting each server file once it is copied. The local paths come back in
	    // sequence order. A not-found result code ends the sequence quietly, while other
	    // EssbaseExceptions are rethrown.
	    logger.entering(AppName, dbName, serverFile);
		ArrayList newList = new ArrayList();
		String nextFile;
		int entry = 0;

		File clientFile = File.createTempFile("export", ".csv");
		// Temp files are deleted at JVM exit only when fine, finer and finest logging are all off.
		if (!logger.isLogFineEnabled() && !logger.isLogFinerEnabled() && !logger.isLogFinestEnabled())
			clientFile.deleteOnExit();
		try {

			EssGetObject(AppName, dbName, serverFile, OBJECT_TYPE_TEXT, clientFile.getPath());
			essDeleteObject(AppName, dbName, serverFile, OBJECT_TYPE_TEXT);
			newList.add(entry++, clientFile.getPath());
			// Sequence numbers start at 1 and go up until the generator returns null or a fetch
			// fails. If parts 1 and 2 are fetched and the fetch for part 3 reports a not-found
			// code, three paths come back.
			for (int j = 1; ((nextFile = CalcScriptGenerator.getNextFileNameInSequence(serverFile, null, j)) != null); j++) {
				clientFile = File.createTempFile("export", ".csv");
				if (!logger.isLogFineEnabled() && !logger.isLogFinerEnabled() &&  !logger.isLogFinestEnabled())
					clientFile.deleteOnExit();
				EssGetObject(AppName, dbName, nextFile, OBJECT_TYPE_TEXT, clientFile.getPath());
				essDeleteObject(AppName, dbName, nextFile, OBJECT_TYPE_TEXT);
				newList.add(entry++, clientFile.getPath());
	    	}
		} catch (EssbaseException e) {
			// Only the temp file of the failed fetch is deleted, and its path was never added.
			// With a rethrown error, the files already fetched stay on disk and their server
			// copies are already gone.
			clientFile.delete();
			long errorCode =  e.getResultCode();
			if (errorCode != OBJECT_NOT_FOUND && errorCode != OBJECT_DOES_NOT_EXIST) {
				throw e;	
			}
		}
		logger.exiting(); 
		return ((String[])newList.toArray(new String[newList.size()]));
	}

	/**
	 * 
	 * @param server
	 * @param appName
	 * @param dbName
	 * @param varName
	 * @throws HspOlapException
	 */
	@Override
	public void EssDeleteVariable( String server, String appName, String dbName, String varName) throws HspOlapException
	{
		// Deletes the variable on one pooled connection. A broken connection retries on a new
		// connection.
		logger.entering(server,appName, dbName,varName);
		while(true)
	    {
			HspEssConnection conn = pool.getConnection();
	       	if (conn==null)
	        	throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
	                                      Thread.currentThread().getName());
	        try
	        {
	        	conn.essDeleteVariable(server,appName,dbName,varName);
	        	logger.exiting();
	        	break;
	        }
	        catch(EssbaseBrokenConnectionException be) {
	        	logger.fine(be);
	        }
	        finally
	        {
	        	pool.releaseConnection(conn);
	        }
	    }
	}
	
    @Override
    public HspEssVariable[] EssListVariables2( String sServerName, String sAppName, String sDbName )
	throws HspOlapException
    {
        // Returns the variables as HspEssVariable objects from inside the loop. A broken
        // connection retries.
        logger.entering(sServerName, sAppName, sDbName);
        String[][] VariableNames = null;
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                              Thread.currentThread().getName());
                try
                {
                    HspEssVariable[] vars = conn.essListVariables2( sServerName, sAppName, sDbName );
                    logger.exiting();
                    return vars;     
                }
                catch(EssbaseBrokenConnectionException be) {
                	logger.fine(be);
                }
                finally
                {
                	pool.releaseConnection(conn);
                }
        }
    }
	    
    @Override
    public void EssCreateStorageTypeApplicationEx(String appName, int planCode, boolean bUnicode)
    	throws HspOlapException
	{
	 	// Passes planCode and bUnicode to the connection unchanged. A broken connection retries
	 	// the create.
	 	logger.entering(appName, planCode, bUnicode);
	 	while (true)
	  	{
	   		//get a connection from the pool
	   		HspEssConnection conn = pool.getConnection();
	   		if (conn == null)
	   			throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
	   		try
	   		{
	    		conn.EssCreateStorageTypeApplicationEx(appName, planCode, bUnicode);
	    		logger.exiting();
	    		break;
	   		}
	   		catch (EssbaseBrokenConnectionException be)
	   		{
	   			logger.fine(be);
	   		}
	   		finally
	   		{
	    		//try to release connection even if an exception is thrown
	    		pool.releaseConnection(conn);
	   		}
		}
    }
	 
    /**
     * @param script
     * @return
     */
    @Override
    public HspMAXLResult EssExecuteMAXLScript(String script) throws HspOlapException {
        // Runs a MaxL script on a pooled connection after asking the pool to create a MaxL session
        // for that connection. A failed session creation throws IllegalStateException.
        logger.entering(script);
        
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            try
            {
                // create a MAXL session for this connection
                if (logger.isLogFinerEnabled()) {
                		logger.fine("MAXL creating MAXL session for connection.");
                }    
                if (!pool.essMAXLSessionCreate(conn)) {
                    throw new IllegalStateException("failed to create MAXLSession.");
                }
                long retVal =conn.essExecMAXLScript(script);
                // A non-zero return becomes an EssbaseException with the message number and text.
                // When no message is available, -1 and a fixed text are used instead.
                if(retVal != 0){

                	logger.fine("maxl script returned error code {0}", retVal);
                    // get the message and throw it
                    HspMAXLMessage maxlMsg = conn.getMAXLMessage();
                    if(maxlMsg != null) {
                        throw new EssbaseException(maxlMsg.getNumber(),maxlMsg.getText());
                    
                    } else {
                        throw new EssbaseException(-1,"Essbase Error");
                    }
                }
                logger.exiting();
                // The results are read in the return expression, before finally gives back the
                // connection.
                return conn.essMAXLGetResults();
            }
            catch(EssbaseBrokenConnectionException be) {
            	logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
     }

    /**
     * @param appName
     * @param dbName
     * @param localPath
     * @param fileName
     * @return
     */
    @Override
    public synchronized boolean EssValidateDB(String appName, String dbName , String localPath, String fileName) 
        throws HspOlapException {
        // Validates the database into fileName on the server, copies that file to localPath,
        // deletes it from the server and returns false. Synchronized, so one instance runs one
        // validation at a time. Broken connections retry. Other EssbaseExceptions are logged and
        // rethrown, except the one below.
        logger.entering(appName, dbName, localPath, fileName);     
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null) {
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",
                                                        Thread.currentThread().getName());
            }
            try
            {
                conn.setActive(appName, dbName);
                if(logger.isLogFineEnabled())
                	logger.fine("validating db: " + dbName + " validation file :" + fileName);
                // vaidate against the rules file 
                conn.essValidateDB(dbName, fileName);
                if(logger.isLogFineEnabled())
					HspLogger.trace("getting object to local environment: " + localPath);
                
                // fetch the file from the server
                conn.EssGetObject(appName, dbName, fileName, OBJECT_TYPE_TEXT, localPath);
                
                // delete the file from the server
                if(logger.isLogFineEnabled())
					HspLogger.trace("deleting object " + fileName + "on server.");
                conn.EssDeleteObject(appName, dbName, fileName, OBJECT_TYPE_TEXT);
                logger.exiting(true);
                return false;
            }
            catch(EssbaseBrokenConnectionException be) {
                logger.fine(be);
            }
            catch(EssbaseException essile) {
                // no validation file on the server
                if(essile.getResultCode() == OBJECT_DOES_NOT_EXIST ) {
                    // OBJECT_DOES_NOT_EXIST from any of the steps returns true, with the
                    // connection still released in finally.
                    return true;
                }    
                else {
                    logger.fine(essile);
                    throw essile;
                }    
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }
    }
    
    /**
     * 
     * return string arry of essbase apps
     * @param server
     * @return
     * @throws HspOlapException
     */
    @Override
    public String[] EssListEssbaseApps(String server) throws HspOlapException {
        // Returns the application names in the order that getEssApplications gives them, or null
        // when it lists none.
        logger.entering();
        String[] essbaseApps  = null;
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null) {
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
            }
            try
            {
                HspEssApplication[] apps = conn.getEssApplications();
                if ((apps != null) && (apps.length > 0) ) {
                        
                        essbaseApps = new String[apps.length];
                        for(int n=0; n< apps.length; n++) {
                            essbaseApps[n] = apps[n].getAppName();
                        }    
                }
                
                    break;
            }
            catch(EssbaseBrokenConnectionException be) {
                logger.fine(be);
            }
            finally
            {
                pool.releaseConnection(conn);
            }
        }       
        logger.exiting(essbaseApps);
        return essbaseApps;
    }
	/**	  
	    *  This method gets EssDB Stats from server
	 * 
	 * @param appName
	 * @param dbName
	 * @return
	 * @throws HspOlapException
	 */
	@Override
	public HspEssDBStats EssGetDatabaseStats(String appName, String dbName) throws HspOlapException {
	    // The stats are returned from inside the loop. logger.exiting runs in finally on every
	    // attempt, retried ones included.
	    logger.entering();
	    while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null) {
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
            }
            try {
                return conn.essGetDatabaseStats(appName, dbName);
            }
            catch(EssbaseBrokenConnectionException be) {
                logger.fine(be);
            }
            finally
            {
                logger.exiting();
                pool.releaseConnection(conn);
            }
        }    
    }
    
    /**
     * EssbasePerformCustomCalcASO
     * 
     * @param appName
     * @param dbName
     * @param customCalc
     * @param verifyOnly
     * @return
     * @throws HspOlapException
     */
    @Override
    public Vector<EssError> EssPerformCustomCalcASO(String appName, String dbName, EssCustomCalc customCalc, boolean verifyOnly) throws HspOlapException {
        // Makes the database active on each attempt's connection before the calculation, then
        // returns the error list from the connection. A broken connection retries.
        logger.entering(appName, dbName, customCalc, verifyOnly);
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
            try
            {
                conn.setActive(appName,dbName);
                return conn.EssPerformCustomCalcASO(verifyOnly, customCalc);
            }
            catch(EssbaseBrokenConnectionException be) {
                logger.fine(be);
            }
            finally
            {
                logger.exiting();
                pool.releaseConnection(conn);
            }
        }
    }
    
    /**
     * EssPerformAllocationASO
     * 
     * @param appName
     * @param dbName
     * @param allocStruct
     * @param verifyOnly
     * @return
     * @throws HspOlapException
     */
    @Override
    public Vector<EssError> EssPerformAllocationASO(String appName, String dbName, EssAllocStruct allocStruct, boolean verifyOnly) throws HspOlapException {
        // Same connection handling as EssPerformCustomCalcASO, running the allocation instead. The
        // error list is returned as the connection gives it.
        logger.entering(appName, dbName, allocStruct, verifyOnly);
        while(true){            
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
            try
            {
                conn.setActive(appName,dbName);
                return conn.EssPerformAllocationASO(verifyOnly, allocStruct);
            }
            catch(EssbaseBrokenConnectionException be) {
                logger.fine(be);
            }
            finally
            {
                logger.exiting();
                pool.releaseConnection(conn);
            }
        }
    }
    
    protected HspMbrError[] EssUpdateDataFile( String appName, String dbName, String localFileNamePath, 
            boolean store, boolean Unlock, boolean bMustBeUnicodeFileWithOutBOM) 
        throws HspOlapException {
        // Uploads the local file to the server under a name built from the current time. It loads
        // the file with the UTF-8 or the plain update call, then deletes the server copy in
        // finally whether or not the load worked. A broken connection repeats the upload and load
        // with a new connection and name. Result code 1003048 becomes the RuntimeException below,
        // and other EssbaseExceptions are rethrown after cleanup.
        HspMbrError[] errors = null;
        
        while(true){ 
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
            
            String fileNameOnServer = null;
            try
            {
                conn.setActive(appName,dbName);
                // The name is set before the upload, so even when the upload fails, finally still
                // tries to delete it.
                fileNameOnServer = timeStampToString();
                conn.essPutObject(appName, dbName, fileNameOnServer, localFileNamePath, OBJECT_TYPE_TEXT);
                if (bMustBeUnicodeFileWithOutBOM) {
                    errors = conn.EssUpdateUtf8Ex(appName, dbName, fileNameOnServer, store, Unlock);
                }    
                else {
                    errors = conn.EssUpdateFileEx(appName, dbName, fileNameOnServer, store, Unlock);
                }    
                
                break; 
            }
            catch(EssbaseBrokenConnectionException be) {
                logger.fine(be);
            }
            catch(EssbaseException essException) {
                logger.fine(essException);
                if(essException.getResultCode() == 1003048)
                    throw new RuntimeException("Loading Unicode-encoded data " +
                            "to non-Unicode mode application is not supported.");
                    
                else
                    throw essException;
            }
            finally
            {
                // Errors from the delete are logged and swallowed, so they cannot hide the outcome
                // of the load, and the connection is still released.
                try {
                    if (fileNameOnServer != null) {
                        conn.EssDeleteObject(appName, dbName, fileNameOnServer, OBJECT_TYPE_TEXT);
                    }    
                }
                catch(Throwable t) {
                    logger.fine(t);
                }
                
                pool.releaseConnection(conn);
            }
        }
        
        return errors;
    }
    
    /**
     * 
     * @param appName
     * @param dbName
     * @param localFileNamePath
     * @param Store
     * @param Unlock
     * @throws HspOlapException
     */
    @Override
    public synchronized HspMbrError[] EssUpdateUtf8Ex(String appName, String dbName,String localFileNamePath,
    													boolean Store, boolean Unlock)
    													throws HspOlapException {
        // Synchronized on the instance, like the other three upload wrappers, so uploads through
        // these four run one at a time.
        logger.entering(appName, dbName, localFileNamePath, Store, Unlock);
        HspMbrError[] errors = EssUpdateDataFile(appName, dbName, localFileNamePath, Store, Unlock, true);
        logger.exiting();
        return errors;
    }
    
    /**
     * @param appName
     * @param dbName
     * @param localFileNamePath
     * @param Store
     * @param Unlock
     * @throws HspOlapException
     */
    @Override
    public synchronized HspMbrError[] EssUpdateFileEx(String appName, String dbName,String localFileNamePath,
    													boolean Store, boolean Unlock)
    													throws HspOlapException {
        // Same as EssUpdateUtf8Ex but loads with the plain update call rather than the UTF-8 one.
        logger.entering(appName, dbName, localFileNamePath, Store, Unlock);
        HspMbrError[] errors = EssUpdateDataFile(appName, dbName, localFileNamePath, Store, Unlock, false);
        logger.exiting();
        return errors;
    }
    
    @Override
    public synchronized HspMbrError[] EssUpdateFileASOUtf8Ex(String ASOappName, String dbName,String localFileNamePath,
    													boolean Store, boolean Unlock)throws HspOlapException {
        // Loads into an ASO application with the UTF-8 call through EssUpdateASODataFile.
        logger.entering(ASOappName, dbName, localFileNamePath, Store, Unlock);
        HspMbrError[] errors = EssUpdateASODataFile(ASOappName, dbName, localFileNamePath, Store, Unlock, true);
        logger.exiting();
        return errors;
    }
    
    /**
     * Same as EssUpdateFileEx() except used for ASO Essbase apps
     * 
     * @param ASOappName
     * @param dbName
     * @param localFileNamePath
     * @param Store
     * @param Unlock
     * @return
     * @throws HspOlapException
     */
    @Override
    public synchronized HspMbrError[] EssUpdateFileASOEx(String ASOappName, String dbName,String localFileNamePath,
    													boolean Store, boolean Unlock)
    													throws HspOlapException {
        // Loads into an ASO application with the plain ASO call through EssUpdateASODataFile.
        logger.entering(ASOappName, dbName, localFileNamePath, Store, Unlock);
        HspMbrError[] errors = EssUpdateASODataFile(ASOappName, dbName, localFileNamePath, Store, Unlock, false);
        logger.exiting();
        return errors;
    }
    
    /**
     * Formats month, hour on the 12-hour clock, minute and second as eight digits. At 14:07:09 on
     * 5 March it gives 03020709; the day and AM/PM are not part of it.
     */
    protected String timeStampToString() {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMhhmmss");
    	return simpleDateFormat.format(new Date());
    }
    
    
    protected HspMbrError[] EssUpdateASODataFile(String ASOappName, String dbName, String localFileNamePath, 
    		boolean Store, boolean Unlock, boolean bMustBeUnicodeFileWithOutBOM)
	throws HspOlapException {
        // Same upload, load and cleanup sequence as EssUpdateDataFile, with the same retry and
        // error handling, using the ASO load calls.
        HspMbrError[] errors = null;
        while(true)
        {
            HspEssConnection conn = pool.getConnection();
            if (conn==null)
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL",Thread.currentThread().getName());
            
            String fileNameOnServer = null;
            try
            {
                conn.setActive(ASOappName,dbName);
                fileNameOnServer = timeStampToString();
                conn.essPutObject(ASOappName, dbName, fileNameOnServer, localFileNamePath, OBJECT_TYPE_TEXT);
                if (bMustBeUnicodeFileWithOutBOM) {
                    errors =  conn.EssUpdateFileASOUtf8Ex(ASOappName, dbName, fileNameOnServer, Store, Unlock);
                }    
                else {
                    errors = conn.EssUpdateFileASOEx(ASOappName, dbName, fileNameOnServer, 
                            Store, Unlock);
                }    
                
                break;
            }
            catch(EssbaseBrokenConnectionException be) {
                logger.fine(be);
            }
            catch(EssbaseException essException) {
                logger.fine(essException);
                if(essException.getResultCode() == 1003048)
                    throw new RuntimeException("Loading Unicode-encoded data " +
                            "to non-Unicode mode application is not supported.");
                    
                else
                    throw essException;
            }
            finally
            {
                try {
                    if (fileNameOnServer != null) {
                        conn.EssDeleteObject(ASOappName, dbName, fileNameOnServer, OBJECT_TYPE_TEXT);
                    }    
                }
                catch(Throwable t) {
                    logger.fine(t);
                }
                
                pool.releaseConnection(conn);
            }
        }
        
        return errors;
    }
    
    

 	// Maximum wait for a connection, in ms
 	private int maxWait = 180000;
 	// Sizing
 	private int maxSize = 1;
 	/**
 	 * loadDefaultsFromProperties replaces both sizes. The default maxWait of 180000 ms is three
 	 * minutes.
 	 */
 	private int minSize = 1;

 	// Default connection settings
 	private String essServer = "localhost";
 	/**
 	 * Defaults used when the properties lack OLAP_USERNAME, OLAP_PASSWORD or OLAP_APPLICATION.
 	 */
 	private String essUserName = "";
 	private String essPassword = "";
 	private String essDefaultApp = "";

 	// Interface local copy of properties
 	private Properties prop = null;
 	/**
 	 * Default pool, null until initialize(Properties) has run. Most methods take their connections
 	 * from it.
 	 */
 	private HspEssbasePool pool = null;
 	private boolean valid = false;


	// Error code mapping
	// User does not exist
	private static final int ESS_ERR_USER_DOESNOT_EXIST = 1051012;	
	// User group does not exist
	private static final int ESS_ERR_USER_GROUP_DOESNOT_EXIST = 1051013;

	// Privilage Codes for defining user
	private static final int ESS_PRIV_NONE = 0x0;
	/**
	 * Each privilege is its own bit, so privileges combine with bitwise OR.
	 */
	private static final int ESS_PRIV_READ = 0x1;
	private static final int ESS_PRIV_WRITE = 0x2;
	private static final int ESS_PRIV_CALC = 0x4;
	private static final int ESS_PRIV_DBLOAD = 0x10;
	private static final int ESS_PRIV_DBDESIGN = 0x20;
	private static final int ESS_PRIV_DBCREATE = 0x40;
	private static final int ESS_PRIV_APPLOAD = 0x100;

	// Access Codes for defining user access
	public static final int ESS_ACCESS_NONE = 0x00;
	/**
	 * Each access code carries privilege bits in its low bits. ESS_ACCESS_READ, 0x111, has the
	 * bits of ESS_PRIV_APPLOAD, ESS_PRIV_DBLOAD and ESS_PRIV_READ. ESS_ACCESS_WRITE, 0x113, adds
	 * ESS_PRIV_WRITE, and ESS_ACCESS_CALC, 0x117, adds ESS_PRIV_CALC as well.
	 */
	public static final int ESS_ACCESS_READ = 0x111;
	public static final int ESS_ACCESS_WRITE = 0x113;
	private static final int ESS_ACCESS_CALC = 0x117;
	private static final int ESS_ACCESS_DBDESIGN = 0x137;
	public static final int ESS_ACCESS_DBCREATE = 0x177;
	private static final int ESS_ACCESS_FILTER = 0x110;
	private static final int ESS_ACCESS_APPALL = 0xfff;

	/**
	 * User type bits. setUser tests ESS_USER_PLANNING with a bitwise AND, and createUser and
	 * setUser pass it as the type to set.
	 */
	public static final int ESS_USER_PLANNING  = 0x2;
	public static final int ESS_USER_PLANNING_INTERNAL  = 0x4;

	static {
		// Runs once when the class is loaded, before any instance is created or any static method
		// such as getConnection runs.
		HspEssbaseEnv.init();
	}
}
