package com.brinera.planning.db;

import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.governor.HspCubeLinkGovernor;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.olap.HspEssbaseClearDataHelper;
import com.brinera.planning.olap.HspEssbaseDataExporter;
import com.brinera.planning.olap.HspEssbaseObjectHelper;
import com.brinera.planning.olap.HspEssbaseToPlanningTransformer;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.OgnlTransformCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCubeLinkAction;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.FormMemberBySelIdKeyDef;
import com.brinera.planning.sql.keydef.HspCubeLinkDimMapMbrSelIdKeyDef;
import com.brinera.planning.sql.keydef.HspCubeLinkDimMappingIdKeyDef;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;
import com.brinera.planning.utils.HspCubeLinkHelper;
import com.brinera.planning.utils.HspEnumerationSynchronizer;
import com.brinera.planning.utils.HspOutlineLoad;
import com.brinera.planning.utils.MemberExpressionParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class HspCubeLinkDBImpl implements HspCubeLinkDB, HspAsyncJobOwner {

    /**
     * Essbase result code for a clear that found nothing to clear. The private clearData logs it
     * and lets the copy continue.
     */
    private static final long ESSBASE_RESULT_CODE__NO_DATA_TO_CLEAR             = 1270028;

    /**
     * Load-options resources copied into a temporary file for each import: one for ASO
     * applications and the BSO one for the rest.
     */
    private static final String LOAD_OPTS_FILE = "cl_loadopts.txt";
    private static final String LOAD_OPTS_FILE_BSO = "cl_loadopts_bso.txt";
    /**
     * Temporary file prefixes for those copies; File.createTempFile needs a prefix of at least
     * three characters.
     */
    private static final String LOAD_OPTS_PREFIX = "cl_loadopts";
    private static final String LOAD_OPTS_PREFIX_BSO = LOAD_OPTS_PREFIX + "_bso";

    // Debug stuff.
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private HspJS hspJS;
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspSecDB hspSecDB;
    private HspJobStatusDB hspJobStatusDB;
    private HspOLAP hspOLAP;
    private HspJSHome hspJSHome;

    // The internal session id used by this instance.
    private int internalSessionId;

    private int maxWaitForCopyReportingData = -1;
    private int copyReportingDataMonitorDelay = -1;

    // Member variables used for firing events to subscribers.
    private HspChangeEventNotifier notifier;

    // Member variables used for implementing caching
    private HspUpdateableCache<HspCubeLink> cubeLinkCache;
    private HspCubeLinkDimMappingIdKeyDef cubeLinkDimMappingKeyDef;

    // Constructor
    public HspCubeLinkDBImpl(HspJSHome hspJSHome, HspStateMgr hspStateMgr, HspSQL hspSQL, HspOLAP hspOLAP){
        // Set here because initCache, called from initializeDB, uses it to attach dim mappings to
        // their cube link.
        cubeLinkDimMappingKeyDef = HspCubeLinkDimMappingIdKeyDef.CUBE_LINK_DIM_MAPPING_ID_KEY_DEF;

        this.hspJSHome   = hspJSHome;
        this.hspStateMgr = hspStateMgr;
        this.hspSQL      = hspSQL;
        this.hspOLAP     = hspOLAP;
    }

    public void initializeDB(HspJS hspJS, int sessionId) {
        logger.entering();

        // Retrieve a reference to hspJS
        this.hspJS       = hspJS;

        // Get DBs needed to support methods below.
        hspSecDB         = hspJS.getSecDB(sessionId);
        // hspSecDB must be set before initCache, which hands it to the cache. initCache must in
        // turn run before addChangeEventNotifiers, which registers a handler on the new cache.
        hspDEDB          = hspJS.getDEDB(sessionId);
        hspFMDB          = hspJS.getFMDB(sessionId);
        hspJobStatusDB   = hspJS.getJobStatusDB(sessionId);

        // Retrieve notifier DB associated with this session
        notifier         = hspJS.getChangeEventNotifier(sessionId);

        // Store away a copy of the internal session id used by this instance.
        internalSessionId = sessionId;

        // Initialize caches.
        initCache();

        // Add ChangeEventListeners to this HSPDB's ChangeEventNotifierDB instance.
        addChangeEventNotifiers();

        // The field starts at -1 and is not set elsewhere in this class, so this raises it to
        // 180000 ms.
        if ( ( maxWaitForCopyReportingData >= -1 ) && ( maxWaitForCopyReportingData < 180000 ) )
         {
             maxWaitForCopyReportingData = 180000;
         }

        // Read from the PUSH_DATA_MONITOR_DELAY application property with 180000 as the default,
        // then floored at 180000: a setting of 60000 becomes 180000, while 300000 is kept.
        copyReportingDataMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("PUSH_DATA_MONITOR_DELAY"), 180000 );

        if ( copyReportingDataMonitorDelay < 180000 )
        {
            copyReportingDataMonitorDelay = 180000;
        }

        logger.exiting();
    }

    public void invalidateUnusedCache() {
        logger.entering();

        cubeLinkCache.invalidateUnusedCache();

        logger.exiting();
    }

    /**
     * Not yet implemented.
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent){

    }

    /**
     * Initializes the cache.
     */
    protected synchronized void initCache(){
        logger.entering();

        // Evaluated on each loaded selection: when memberSelections is present, every item gets
        // secclassId = -1.
        String transformExpr = "memberSelections == null ? null : " +
            "memberSelections.{secclassId = -1}";
        // Member selection type of the cube link dim mappings.
        String[] mbrSelectionParams = {String.valueOf(4)};
        RelationshipCacheLoader<HspMbrSelection> dimMappingMbrSelCacheLoader;
        // Selections come from the type-specific query, and their items are attached under
        // memberSelections by selection id.
        dimMappingMbrSelCacheLoader = new RelationshipCacheLoader<HspMbrSelection>(new JDBCCacheLoader<HspMbrSelection>(HspMbrSelection.class, "SQL_GET_MBR_SELS_BY_TYPE", mbrSelectionParams, hspSQL));
            dimMappingMbrSelCacheLoader.addRelationship("memberSelections", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, new JDBCCacheLoader(HspFormMember.class, "SQL_GET_MBR_SEL_ITEMS", hspSQL), FormMemberBySelIdKeyDef.FORM_MEMBER_SELECTION_BY_SEL_ID_KEY);

        OgnlTransformCacheLoader<HspMbrSelection> transformParentIdCacheLoader;
        transformParentIdCacheLoader = new OgnlTransformCacheLoader<HspMbrSelection>(dimMappingMbrSelCacheLoader, HspMbrSelection.class, transformExpr);

        RelationshipCacheLoader<HspCubeLink.DimMapping> dimMappingCacheLoader;
        dimMappingCacheLoader = new RelationshipCacheLoader<HspCubeLink.DimMapping>(new JDBCCacheLoader<HspCubeLink.DimMapping>(HspCubeLink.DimMapping.class, "SQL_GET_CUBE_LINK_DIM_MAPPINGS", hspSQL));
        // Each dim mapping gets its mbrSelection through the transformed loader, keyed by the
        // mapping's member selection id.
        dimMappingCacheLoader.addRelationship("mbrSelection", HspCubeLinkDimMapMbrSelIdKeyDef.CUBE_LINK_DIM_MAP_MBR_SEL_ID_KEY, transformParentIdCacheLoader, CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY);

        RelationshipCacheLoader<HspCubeLink> cubeLinkCacheLoader;
        cubeLinkCacheLoader = new RelationshipCacheLoader<HspCubeLink>(new JDBCCacheLoader<HspCubeLink>(HspCubeLink.class, "SQL_GET_CUBE_LINKS", hspSQL));
        // Cube links get their dimMappings by cube link id, so the whole chain is read through
        // this one cache.
        cubeLinkCacheLoader.addRelationship("dimMappings",CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, dimMappingCacheLoader, cubeLinkDimMappingKeyDef);

        cubeLinkCache = new HspUpdateableCache<HspCubeLink>(cubeLinkCacheLoader, hspSecDB);

        logger.exiting();
    }

    protected synchronized void addChangeEventNotifiers(){
        // Routes HspCubeLink change events to a handler on cubeLinkCache, so the cache must
        // already exist.
        notifier.addChangeEventListener(new HspUCChangeEventHandler(cubeLinkCache), HspCubeLink.class);
    }

    public HspCubeLink getCubeLink(int cubeLinkId, int sessionId){
        logger.entering();

        try{
            hspStateMgr.verify(sessionId);

            return cubeLinkCache.getObject(cubeLinkId);
        }finally{
            logger.exiting();
        }
    }

    public HspCubeLink getCubeLink(String cubeLinkName, int sessionId) {
        logger.entering();

        try{
            hspStateMgr.verify(sessionId);

            return cubeLinkCache.getObject(cubeLinkName);
        }finally{
            logger.exiting();
        }
    }

    public Vector<HspCubeLink> getCubeLinks(int sessionId){
        logger.entering();

        try{
            hspStateMgr.verify(sessionId);

            // Every cube link is returned once the session check passes.
            return cubeLinkCache.getUnfilteredCache();
        }finally{
            logger.exiting();
        }
    }

    /**
     * Synchronized so the duplicate-name check and the insert do not interleave with other
     * synchronized writes on this instance.
     */
    public synchronized void addCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave, int sessionId) throws Exception {
        logger.entering();
        // Get security user
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet;
        // Check to see if the cube link name is a duplicate.
        HspCubeLink dupCL = getCubeLink(cubeLink.getName(),sessionId);
        if (dupCL != null)
            throw new DuplicateObjectException("MSG_SQL_DUPLICATE_CUBE_LINK", cubeLink.getName());

        if ( validateBeforeSave ) validateCubeLink(cubeLink, sessionId);

        // Add the cube link to the database
        actionSet = new HspActionSet(hspSQL,user);
        actionSet.addAction(new HspCubeLinkAction(), 0, cubeLink);
        actionSet.doActions();
        logger.exiting();
    }

    public synchronized void updateCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave, int sessionId) throws Exception {
        logger.entering();
        // Get security user
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet;
        // Check to see if the cube link name is a duplicate.
        HspCubeLink dupCL = getCubeLink(cubeLink.getName(),sessionId);
        // An existing link with the same name is allowed only when it is the one being updated
        // (same id).
        if (((dupCL != null) && (dupCL.getCubeLinkId() != cubeLink.getCubeLinkId())))
            throw new DuplicateObjectException("MSG_SQL_DUPLICATE_CUBE_LINK", cubeLink.getName());

        if ( validateBeforeSave ) validateCubeLink(cubeLink, sessionId);

        // Add/update the cube link to the database
        actionSet = new HspActionSet(hspSQL,user);
        actionSet.addAction(new HspCubeLinkAction(), 1, cubeLink);
        actionSet.doActions();
        logger.exiting();
    }

    /**
     *
     * Method:
     * void deleteCubeLink (HspCubeLink)
     *
     * Description:
     * This method removes (deletes) the cube link from the Planning repository.
     *
     * @param cubeLink com.brinera.planning.sql.HspCubeLink
     * @param sessionId The session id
     */
    public synchronized void deleteCubeLink(HspCubeLink cubeLink, int sessionId) throws Exception {
        logger.entering();

        // Get security user
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL,user);
        actionSet.addAction(new HspCubeLinkAction(), 2, cubeLink);
        actionSet.doActions();

        logger.exiting();
    }

    /**
     *
     * Method:
     * void deleteSmartLinkUsageFromCubeLinks (HspEnumeration, HspActionSet)
     *
     * Description:
     * This method will remove the smartlist dim mapping reference from the specified smartlist
     * within all cube links that might reference the deleted smartlist. The updated cube links
     * are added to the action set.
     *
     * ------
     *
     * @param smartlist com.brinera.planning.sql.HspEnumeration
     * @param actionSet com.brinera.planning.sql.actions.HspActionSet
     * @param sessionId The session id
     */
    public synchronized void deleteSmartLinkUsageFromCubeLinks(HspEnumeration smartlist, HspActionSet actionSet, int sessionId) throws Exception {
        logger.entering();

        hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspUtils.verifyArgumentNotNull(smartlist, "smartlist");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        // Get all cube links that use the smartlist.
        Vector<HspCubeLink> inUseCubeLinks = getCubeLinksReferingSmartList(smartlist, sessionId);

        // For each cube link that is using the smartlist, update their dim mappings.
        Iterator<HspCubeLink> it = inUseCubeLinks.iterator();
        while (it.hasNext()) {
            // Get a copy of the cube link and create a new dim mapping list
            // containing all dim mappings except those using the smartlist.
            HspCubeLink cl =
                (HspCubeLink) it.next().cloneForUpdate();
            List<HspCubeLink.DimMapping> dimMapList =
                new ArrayList<HspCubeLink.DimMapping>();
            HspCubeLink.DimMapping[] dimMaps = cl.getDimMappings();
            // Removes every mapping with this enumeration id, whatever its link type.
            for (int i = 0; i < dimMaps.length; i++)
                if (dimMaps[i].getEnumerationId() != smartlist.getEnumerationId())
                    dimMapList.add(dimMaps[i]);

            // Replace its dim mapping list and add it to the action set.
            HspCubeLink.DimMapping[] filteredDimMaps = new HspCubeLink.DimMapping[dimMapList.size()];
            dimMapList.toArray(filteredDimMaps);
            cl.setDimMappings(filteredDimMaps);

            HspAction action = new HspCubeLinkAction();
            action.setParameter("smartListParam",smartlist);
            // The action is only queued here and takes effect when the caller runs the action set.
            actionSet.addAction(action, Integer.MAX_VALUE, cl);
        }

        logger.exiting();
    }

    /**
     *
     * Method:
     * Vector getCubeLinksReferingSmartList (HspEnumeration)
     *
     * Description:
     * This method will determine if a smartlist is currently being used in any
     * cube links
     *
     * ------
     *
     * @param smartlist com.brinera.planning.sql.HspEnumeration
     * @param sessionId The session id
     * @returns Vector of all referring cube links
     */
    public Vector<HspCubeLink> getCubeLinksReferingSmartList(HspEnumeration smartlist, int sessionId)
    throws Exception {
        logger.entering();
        try {
            Vector<HspCubeLink> inUseCubeLinks = new Vector<HspCubeLink>();
            // Get all of the cube links in the application.
            Vector<HspCubeLink> cubeLinks = getCubeLinks(sessionId);
            // For each cube link, loop through its non-dimension dim mappings by dim
            // mapping type and check for our smartlist.
            Iterator<HspCubeLink> it = cubeLinks.iterator();
            while (it.hasNext()) {
                HspCubeLink cl = it.next();
                if (cl.hasNonDimensionTypeLinkedMappings()) {
                    HspCubeLink.DimMapping[] dimMaps = cl.getNonDimensionTypeLinkedMappings();
                    for (int i = 0; i < dimMaps.length; i++) {
                        HspCubeLink.DimMapping dimMap = dimMaps[i];
                        // Only link type 4 mappings count. A link is added once per matching
                        // mapping; validateCubeLink rejects the same enumeration twice, so a link
                        // passing it appears at most once.
                        if ((dimMap.getLinkType() == 4) &&
                            (dimMap.getEnumerationId() == smartlist.getEnumerationId()))
                            inUseCubeLinks.add(cl);
                    }
                }
            }
            return inUseCubeLinks;
        } finally {
            logger.exiting();
        }
    }


    /**
     *
     * Method:
     * Vector getReportingApps (HspEssbaseServer)
     *
     * Description:
     * This method retrieves the applications specified by an Essbase server.
     *
     * ------
     *
     * @param reportingCubeServer HspEssbaseServer
     * @param sessionId The session id
     *
     * @returns A Vector HspEssApplication instances.
     */
    public Vector<HspEssApplication> getReportingApps(HspEssbaseServer reportingCubeServer, int sessionId)
    throws Exception {
        logger.entering();

        try {
            hspStateMgr.verify(sessionId);
            return HspEssbaseObjectHelper.getEssApplications(hspOLAP,
                                                             reportingCubeServer);
        } finally {
            logger.exiting();
        }
    }

    /**
     *
     * Method:
     * Vector getReportingCubes (HspEssbaseServer, String)
     *
     * Description:
     * This method retrieves the cubes specified by an application on an
     * Essbase server.
     *
     * ------
     *
     * @param reportingCubeServer HspEssbaseServer
     * @param reportingAppName The name of the application.
     * @param sessionId The session id
     *
     * @returns A Vector HspEssCube instances.
     */
    public Vector<HspEssCube> getReportingCubes(HspEssbaseServer reportingCubeServer,
                                          String reportingAppName, int sessionId)
        throws Exception {
        logger.entering();

        try {
            hspStateMgr.verify(sessionId);
            return HspEssbaseObjectHelper.getEssCubes(hspOLAP,
                                                      reportingCubeServer,
                                                      reportingAppName);
        } finally {
            logger.exiting();
        }
    }

    /**
     *
     * Method:
     * void invalidateReportingCubeCaches (HspCubeLink)
     *
     * Description:
     * This method clears cached Essbase objects associated with the provided
     * cube link.
     *
     * ------
     *
     * @param cubeLink com.brinera.planning.sql.HspCubeLink
     * @param sessionId The session id
     */
    public void invalidateReportingCubeCaches(HspCubeLink cubeLink, int sessionId) throws Exception {
        logger.entering();

        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");

        HspEssbaseServer essServer = hspDEDB.getEssbaseServer(cubeLink.getEssbaseServerId(),sessionId);
        // An unknown server id is reported with the id before any cache is touched.
        if (essServer == null) {
            Properties p = new Properties();
            p.setProperty("SERVER", String.valueOf(cubeLink.getEssbaseServerId()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_ESSBASE_SERVER", p);
        }

        invalidateReportingCubeCaches(essServer,cubeLink.getReportingApp(),cubeLink.getReportingCube(),sessionId);

        logger.exiting();
    }

    /**
     *
     * Method:
     * void invalidateReportingCubeCaches (HspEssbaseServer, String, String)
     *
     * Description:
     * This method clears cached Essbase objects associated with the provided
     * Essbase server and the specified application/cube.
     *
     * ------
     *
     * @param essServer com.brinera.planning.sql.HspEssbaseServer
     * @param appName The name of the application.
     * @param cubeName The name of the cube.
     * @param sessionId The session id
     */
    public void invalidateReportingCubeCaches(HspEssbaseServer essServer, String appName,
                                                String cubeName, int sessionId) throws Exception
    {
        logger.entering();

        HspUtils.verifyArgumentNotNull(essServer, "essServer");
        HspUtils.verifyArgumentNotNull(appName, "appName");
        HspUtils.verifyArgumentNotNull(cubeName, "cubeName");

        hspDEDB.invalidateReportingCubeCaches(essServer,appName,cubeName,sessionId);

        logger.exiting();

    } // invalidateReportingCubeCaches


    /**
     *
     * Method:
     * Vector getReportingCubeDimensions (HspEssbaseServer, String, String)
     *
     * Description:
     * This method retrieves the dimensions specified by an application and cube in
     * an Essbase server.
     *
     * ------
     *
     * @param reportingcubeServer HspEssbaseServer
     * @param reportingAppName The name of the application.
     * @param reportingCubeName The name of the cube.
     * @param sessionId The session id
     *
     * @returns A Vector of HspDimension instances.
     */
    public Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer reportingcubeServer, String reportingAppName, String reportingCubeName, int sessionId) {
        logger.entering();

        try {
            hspStateMgr.verify(sessionId);
            return hspDEDB.getReportingCubeDimensions(reportingcubeServer, reportingAppName, reportingCubeName, sessionId);
        } finally {
            logger.exiting();
        }

    }

    /**
     *
     * Method:
     * Vector getReportingCubeMembers (HspEssbaseServer, String, String, String)
     *
     * Description:
     * This method retrieves members of the reporting cube dimension specified by an
     * application, cube name and dimension name.
     *
     * ------
     *
     * @param reportingcubeServer HspEssbaseServer
     * @param reportingAppName The name of the application.
     * @param reportingCubeName The name of the cube.
     * @param reportingDimName The name of the dimension.
     * @param sessionId The session id
     *
     * @returns A Vector of HspMember instances.
     */
    public Vector<HspMember> getReportingCubeMembers(HspEssbaseServer reportingcubeServer, String reportingAppName, String reportingCubeName, String reportingDimName, int sessionId)  {
        logger.entering();

        try {
            hspStateMgr.verify(sessionId);
            Vector<HspMember> members = new Vector<HspMember>();

            // Try to retrieve the dimension
            HspDimension dim = getReportingCubeDimension(reportingcubeServer, reportingAppName, reportingCubeName, reportingDimName, sessionId);
            // An unknown dimension yields an empty vector, never null.
            if (dim != null)
                members.addAll(hspDEDB.getDimMembers(dim.getId(), false, sessionId));

            return members;

        } finally {
            logger.exiting();
        }
    }


    /**
     *
     * Method:
     * HspDimension getReportingCubeDimension (HspCubeLink, String)
     *
     * Description:
     * This method returns the dimension specified by a cube link and the Reporting
     * Dimension name.
     *
     * ------
     *
     * @param cubeLink com.brinera.planning.sql.HspCubeLink
     * @param reportingDimName The name of the reporting dimension.
     * @param sessionId The session id
     *
     * @returns An HspDimension instance.
     */
    public HspDimension getReportingCubeDimension(HspCubeLink cubeLink, String reportingDimName, int sessionId) {
        logger.entering();

        try {
            // Get the Essbase server for the cube link
            HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
            HspEssbaseServer reportingcubeServer =
                hspDEDB.getEssbaseServer(cubeLink.getEssbaseServerId(), sessionId);
            if (reportingcubeServer == null) {
                Properties p = new Properties();
                p.setProperty("SERVER", String.valueOf(cubeLink.getEssbaseServerId()));
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_ESSBASE_SERVER", p);
            }

            // Get the reporting cube dimension
            return getReportingCubeDimension(reportingcubeServer, cubeLink.getReportingApp(),
                                             cubeLink.getReportingCube(), reportingDimName,
                                             sessionId);
        } finally {
            logger.exiting();
        }
    }

    /**
     *
     * Method:
     * HspDimension getReportingCubeDimension (HspEssbaseServer, String, String, String)
     *
     * Description:
     * This method returns the dimension specified by an application, cube name, and
     * dimension name.
     *
     * ------
     *
     * @param reportingcubeServer HspEssbaseServer
     * @param reportingAppName The name of the application.
     * @param reportingCubeName The name of the cube.
     * @param reportingDimName The name of the dimension.
     * @param sessionId The session id
     *
     * @returns An HspDimension instance.
     */
    public HspDimension getReportingCubeDimension(HspEssbaseServer reportingcubeServer,
                                                  String reportingAppName, String reportingCubeName, String reportingDimName, int sessionId) {
        logger.entering();

        try {
            // Quotes are removed first, so quoted and unquoted dimension names resolve alike.
            reportingDimName = HspUtils.removeQuotes(reportingDimName);
            return hspDEDB.getReportingCubeDimension(reportingcubeServer, reportingAppName, reportingCubeName, reportingDimName, sessionId);
        } finally {
            logger.exiting();
        }

    }

    /**
     * Standalone clear without job logging. The private overload adds job details and accepts the
     * no-data result code.
     */
    public void clearData(HspCubeLink cubeLink, boolean logicalClear, int sessionId) throws Exception
    {
        logger.entering();

        HspEssbaseClearDataHelper clearDHelper = new HspEssbaseClearDataHelper(hspJS, hspOLAP, sessionId);
        clearDHelper.clearData(cubeLink, logicalClear);

        logger.exiting();
    }

    /**
     * Throws when the expression yields no members. With skipSameDimCheck false every member must
     * share the first member's dimension; with true, as used for the POV, any non-empty result
     * passes.
     */
    private void validateMemberGroup(Vector members, String memberType, String expression, boolean skipSameDimCheck) {
        logger.entering();

        // Check to see if any members result from the evaluation of the expression.
        if (members != null && members.size() > 0) {
            if (skipSameDimCheck)
                return;

            // Check to see that all members are the same dimension.
            if (members.size() > 1) {
                int dimensionId = ((HspMember) members.get(0)).getDimId();
                for (int i = 1; i < members.size(); i++)
                    if (((HspMember) members.get(i)).getDimId() != (dimensionId))
                        throw new RuntimeException("The " + memberType + " members specified in the expression \"" + expression + "\" are from more than one dimension.");

                logger.exiting();
            }
        } else {
            throw new RuntimeException("No " + memberType + " members resulted from the evaluation of the member expression: \"" + expression + "\"");
        }
    }

    /**
     * Builds an unsaved cube link that maps each dimension named in the load, driver and POV
     * expressions to the reporting dimension of the same name. The target is this application's
     * own cube for the plan type.
     */
    public HspCubeLink generateStandardOLUCubeLinkObject(String cubeLinkName, String loadDimensionMembers, String driverMembers,
        String POV, int planType, HspEssbaseServer repSvr, HyperionPlanningBean planning) throws Exception {
        logger.entering();
        try {
            HspUtils.verifyArgumentNotNull(planning, "planning");

            HspJS hspJS = planning.getHspJS();
            int sessionId = planning.getSessionId();

            HspHALDB hspHALDB = hspJS.getHALDB(sessionId);

            // Fail if the load dimension member expression was not specified.
            if (loadDimensionMembers == null) {
                throw new RuntimeException("No load dimension members were specified for data export operation.");
            }

            // Fail if the driver member expression was not specified.
            if (driverMembers == null) {
                throw new RuntimeException("No driver members were specified for the data export operation.");
            }

            // Fail if the point of view selection was not specified.
            if (POV == null) {
                throw new RuntimeException("No POV members were specified for the data export operation.");
            }

            Vector loadDimMbrs = null;
            MemberExpressionParser memberExpressionParser = new MemberExpressionParser(hspJS, planType, sessionId);

            // Load (Row) Dimension
            try {
                loadDimMbrs = memberExpressionParser.parseMembers(loadDimensionMembers,
                    false);
            } catch (Exception e) {
                throw new RuntimeException("An error occured parsing the specified load (row) dimension members: " +
                    e.getMessage());
            }
            validateMemberGroup(loadDimMbrs, "load dimension", loadDimensionMembers, false);
            // Element 0 exists because validateMemberGroup has already rejected an empty result.
            int loadDimId = ((HspMember) loadDimMbrs.get(0)).getDimId();

            // Driving (Column) Dimension
            Vector driverMbrs = null;
            try {
                driverMbrs = memberExpressionParser.parseMembers(driverMembers, false);
            } catch (Exception e) {
                throw new RuntimeException("An error occured parsing the specified driver (column) members: " +
                    e.getMessage());
            }
            validateMemberGroup(driverMbrs, "driver", driverMembers, false);
            int driverDimId = ((HspMember) driverMbrs.get(0)).getDimId();

            // POV Dimensions
            Vector POVMbrs = null;
            try {
                POVMbrs = memberExpressionParser.parseMembers(POV, false);
            } catch (Exception e) {
                throw new RuntimeException("An error occured parsing the specified POV members: " +
                    e.getMessage());
            }
            validateMemberGroup(POVMbrs, "POV", POV, true);

            // Load and driver dimensions cannot be the same.
            if (loadDimId == driverDimId) {
                throw new RuntimeException("The load and driver dimension must be different dimensions.");
            }

            // Load and driver dimensions cannot be present in the POV.
            Map POVMemberMap = HspHALDBImpl.createMembersByDimIdMap(POVMbrs);
            if (POVMemberMap.containsKey(loadDimId)) {
                throw new RuntimeException("The Load Dimension \"" + hspDEDB.getDimRoot(loadDimId).getMemberName() +
                    "\" cannot be referenced in the POV \"" + POV + "\"");
            }
            if (POVMemberMap.containsKey(driverDimId)) {
                throw new RuntimeException("The Driver Dimension \"" +
                    hspDEDB.getDimRoot(driverDimId).getMemberName() +
                    "\" cannot be referenced in the POV \"" + POV + "\"");
            }

            // Make sure that the specified Load and Driving dimensions and the specified POV
            // include all required dimensions for the plan type.
            Set requiredDimIds = hspHALDB.getRequiredDimIds(planType, sessionId);
            // What remains after removing the load, driver and POV dimensions are required
            // dimensions with no member. Example: required {1,2,3,4}, load 1, driver 2 and a POV
            // on 3 leave {4}, and the error names it.
            requiredDimIds.remove(loadDimId);
            requiredDimIds.remove(driverDimId);
            requiredDimIds.removeAll(POVMemberMap.keySet());
            if (!requiredDimIds.isEmpty()) {
                Iterator iter = requiredDimIds.iterator();
                StringBuffer sb = new StringBuffer();
                sb.append("The POV is missing references for the following dimensions:");
                while (iter.hasNext()) {
                    int dimId = ((Integer) iter.next()).intValue();
                    sb.append(" ").append(hspDEDB.getDimRoot(dimId).getName());
                    if (iter.hasNext())
                        sb.append(";");
                }
                sb.append(".");
                throw new RuntimeException(sb.toString());
            }

            // build the memberExpressionMap
            Map<Integer, List<String>> memberExpressionMap = new HashMap<Integer, List<String>>();
            // Load and driver expressions are stored as whole CSV lines under their dimension id.
            // POV expressions are parsed one at a time and grouped by the dimension of their first
            // member.
            CsvStreamTokenizer sx =
                new CsvStreamTokenizer(new StringReader(loadDimensionMembers.trim()), ',');
            List<String> memberExpressions = sx.readLine();
            memberExpressionMap.put(new Integer(loadDimId), memberExpressions);
            sx = new CsvStreamTokenizer(new StringReader(driverMembers.trim()), ',');
            memberExpressions = sx.readLine();
            memberExpressionMap.put(new Integer(driverDimId), memberExpressions);

            sx = new CsvStreamTokenizer(new StringReader(POV.trim()), ',');
            memberExpressions = sx.readLine();
            if (memberExpressions != null) {
                for (int i = 0; i < memberExpressions.size(); i++) {
                    if (memberExpressions.get(i) != null) {
                        Vector<HspMember> mbrs =
                            memberExpressionParser.parseMembers(memberExpressions.get(i), false);
                        if (mbrs != null && mbrs.size() > 0) {
                            // POV expressions on one dimension share a list. E1,E2,S1 with E1 and
                            // E2 in one dimension gives that dimension [E1,E2] and S1's dimension
                            // [S1].
                            if (memberExpressionMap.containsKey(mbrs.get(0).getDimId())) {
                                // previous entries exists in map
                                memberExpressionMap.get(mbrs.get(0).getDimId()).add(memberExpressions.get(i));
                            } else {
                                // no previous entries
                                List<String> x = new ArrayList<String>();
                                x.add(memberExpressions.get(i));
                                memberExpressionMap.put(new Integer(mbrs.get(0).getDimId()),
                                    x);
                            }
                        }
                    }
                }
            }

            HspDimension driverDimension = hspDEDB.getDimRoot(driverDimId);
            // The message reports density 1 as sparse; validateCubeLink likewise accepts only
            // density 0 for the driver.
            if (driverDimension.getDensity(planType) == 1) {
                throw new RuntimeException("The density for Driver Dimensions for a specified plan type must be dense. The driver dimension \"" +
                    driverDimension.getName() + "\" for the specified plan type is sparse.");
            }

            HspCube cube = planning.getCubeByPlanType(planType);
            HspCubeLink cubeLink = new HspCubeLink();
            cubeLink.setName(cubeLinkName);
            cubeLink.setPlanType(planType);
            cubeLink.setColumnDimId(driverDimId);
            cubeLink.setEssbaseServerId(repSvr.getEssbaseServerId());
            cubeLink.setReportingApp(planning.getCurrentApplication());
            cubeLink.setReportingCube(cube.getPlanTypeName());

            Iterator dimsIter = memberExpressionMap.keySet().iterator();
            List<HspCubeLink.DimMapping> dimMapList = new ArrayList<HspCubeLink.DimMapping>();
            while (dimsIter.hasNext()) {
                HspDimension dim = null;
                int dimId = ((Integer) dimsIter.next()).intValue();
                // Dimensions not valid for this plan type are left out of the mapping.
                dim = planning.getDimension(planType, dimId);

                if (dim == null) {
                    // skip, no mapping for this dimension
                    continue;
                }

                // add a simple linked mapping option
                HspCubeLink.DimMapping dimMap = new HspCubeLink.DimMapping();
                dimMap.setLinkType(2);
                dimMap.setReportingDim(dim.getName());
                // HSP_Rates can only reach this point through the member expressions. Its mapping
                // is added separately below for multi-currency applications.
                if (dim.getName().equals("HSP_Rates")) {
                    throw new RuntimeException("Export of HSP_Rates is not supported through this interface.");
                }
                dimMap.setDimId(dimId);

                String memberExpressionStrings = "";
                List<String> mbrs = (ArrayList) memberExpressionMap.get(dimId);
                for (int i = 0; i < mbrs.size(); i++) {
                    String mbrExpression = mbrs.get(i);
                    //if currency dim then only add reporting and currency parent ("[Root]") members.
                    if (dimId == HspConstants.kDimensionCurrency) {
                        String curName = HspRTPUtils.parseForOperand(mbrExpression);
                        // An expression with no parseable operand is kept; a named currency is
                        // kept only if it is a reporting currency or the root.
                        if (curName != null) {
                            HspCurrency cur = (HspCurrency) hspDEDB.getDimMember(dimId, curName);
                            if (cur == null || (!cur.isReportingCurrency() && !cur.isRootMember())) {
                                continue;
                            }
                        }
                    }
                    if (memberExpressionStrings.length() > 0) {
                        memberExpressionStrings += ",";
                    }
                    // Each expression is quoted when it contains a comma, so the joined selection
                    // splits back into the same expressions.
                    memberExpressionStrings +=
                            (mbrExpression != null ? HspOutlineLoad.quoteQuotelessStringContainingComma(mbrExpression) : null);
                }
                dimMap.setSelection(memberExpressionStrings);
                // Converts the text selection into the member selection object the mapping is
                // later validated against.
                HspCubeLinkHelper.transformDimMappingMbrSelStringToObj(planning,
                    cubeLink.getPlanType(), dimMap);
                dimMapList.add(dimMap);
            }

            // Multi-currency applications get a fixed link type 0 mapping of HSP_Rates to
            // HSP_InputValue, with no Planning dimension id set.
            if (planning.isMultiCurrency()) {
                //Add HSP_Rates mapping for a multi-currency application.
                HspCubeLink.DimMapping dimMap = new HspCubeLink.DimMapping();
                dimMap.setLinkType(0);
                dimMap.setReportingDim("HSP_Rates");
                dimMap.setSelection("HSP_InputValue");
                dimMapList.add(dimMap);
            }

            HspCubeLink.DimMapping[] dimMappings = new HspCubeLink.DimMapping[dimMapList.size()];
            dimMapList.toArray(dimMappings);
            cubeLink.setDimMappings(dimMappings);

            return cubeLink;
        } finally {
            logger.exiting();
        }
    }

    /**
     * Indices into the int[] returned by generateOLUImportDataFile.
     */
    private final static int RECS_READ         = 0;
    private final static int RECS_WRITTEN      = 1;

    public Object[] generateOLUDataImportFiles(HspCubeLink cubeLink, String loadDimensionName,
                                               String planTypeName, HspJS hspJS,
                                               String outputFileNameStem, DateFormat dateFormat,
                                               boolean setUTF8AndWriteBOM,
                                               boolean errorOutIfFileExists, boolean zipOutputFormat,
                                               ResourceBundle halResourceBundle, PrintStream logFile,PrintStream exceptionFile,boolean perfromThresholdCheck,
                                               int sessionId) throws Exception {

        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        HspUtils.verifyArgumentNotNull(outputFileNameStem, "outputFileNameStem");
        HspUtils.verifyArgumentNotNull(loadDimensionName, "loadDimensionName");
        HspUtils.verifyArgumentNotNull(planTypeName, "planTypeName");
        HspUtils.verifyArgumentNotNull(dateFormat, "dateFormat");
        HspUtils.verifyArgumentNotNull(halResourceBundle, "halResourceBundle");
        HspUtils.verifyArgumentNotNull(hspJS, "hspJS");

        long t1 = System.currentTimeMillis();
        Object[] results = new Object[] {null, null, null,
                                         null, null
        };
        int filesWritten = 0;
        int recsWritten = 0;
        int recsRead = 0;
        String firstFileWritten = null;
        String lastFileWritten = null;
        try {
            logFile.println("Exporting data from Essbase cube to temporary files...");
            // With perfromThresholdCheck, the three-argument exportData runs the cube link
            // governor first in cloud mode; otherwise the export runs without it. Neither call
            // passes a job, so no job details are written.
            String[] clientFiles = perfromThresholdCheck?exportData(cubeLink, null, null,sessionId):exportData(cubeLink, null, null,false,-1,sessionId);
            logFile.println("Successfully exported Essbase data into " + clientFiles.length + " temporary " +
                               ((clientFiles.length > 1) ? "files." : "file."));
            logFile.println("Converting temporary exported Essbase files into Planning Driver Member formatted files...");

            for (int i = 0; i < clientFiles.length; i++) {
                StringBuffer sb = new StringBuffer();
                // Output names follow stem.<n>-<total>.csv. For stem out and 3 export files they
                // are out.1-3.csv, out.2-3.csv and out.3-3.csv.
                sb.append(outputFileNameStem).append(".").append((i + 1)).append("-").append(clientFiles.length).append(".csv");
                int[] fileResults = generateOLUImportDataFile(cubeLink, loadDimensionName, planTypeName, hspJS,
                                                              clientFiles[i], sb.toString(), dateFormat,
                                                              setUTF8AndWriteBOM, errorOutIfFileExists,
                                                              zipOutputFormat, halResourceBundle, logFile,exceptionFile,
                                                              sessionId);
                recsRead += fileResults[RECS_READ];
                recsWritten += fileResults[RECS_WRITTEN];
                filesWritten++;
            } // for
            StringBuffer sb = new StringBuffer();
            // The first and last names are derived from the export file count in the same way as
            // the names built in the loop.
            firstFileWritten = sb.append(outputFileNameStem).append(".1").append("-").append(clientFiles.length).append(".csv").toString();
            sb.setLength(0);
            lastFileWritten = sb.append(outputFileNameStem).append(".").append(clientFiles.length).append("-").append(clientFiles.length).
                append(".csv").toString();


            long t2 = System.currentTimeMillis();
            logger.finest("********** TOTAL elasped time: {0} **********", Long.toString(t2 - t1));

        } catch (Throwable e) {
            throw e;
        }

        // Result layout: [0] records read, [1] records written, [2] files written, [3] first file
        // name, [4] last file name.
        results[0] = new Integer(recsRead);
        results[1] = new Integer(recsWritten);
        results[2] = new Integer(filesWritten);
        results[3] = firstFileWritten;
        results[4] = lastFileWritten;

        return results;
    } // generateOLUDataImportFiles

    /**
     * Transforms a single care Essbase export file into a Planning format Load Dimension Names
     * import file. Input files that are UTF-8 encoded are supported.
     *
     * @param cubeLink cube link which data is being export from Essbase
     * @param inputEssbasecsvFile the Essbase CSV data export file
     * @param outputFileName the Planning format file name
     * @param dateFormat a dataformat for storing it in datetime fields.
     * @param halResourceBundle a handle to the Essbase resource bundle
     * @param sessionId session context identifier
     * @throws Exception in the event of an error
     * @return array of integers containing the number of records read and written
     */
    public int[] generateOLUImportDataFile(HspCubeLink cubeLink, String loadDimensionName, String planTypeName,
                                           HspJS hspJS, String inputEssbaseCsvFile,
                                           String outputFileName, DateFormat dateFormat,
                                           boolean setUTF8AndWriteBOM, boolean errorOutIfFileExists,
                                           boolean zipOutputFormat,
                                           ResourceBundle halResourceBundle, PrintStream logFile,PrintStream exceptionFile,int sessionId) throws Exception {

        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        HspUtils.verifyArgumentNotNull(inputEssbaseCsvFile, "inputEssbaseCsvFile");
        HspUtils.verifyArgumentNotNull(outputFileName, "outputFileName");
        HspUtils.verifyArgumentNotNull(loadDimensionName, "loadDimensionName");
        HspUtils.verifyArgumentNotNull(planTypeName, "planTypeName");
        HspUtils.verifyArgumentNotNull(dateFormat, "dateFormat");
        HspUtils.verifyArgumentNotNull(halResourceBundle, "halResourceBundle");
        HspUtils.verifyArgumentNotNull(hspJS, "hspJS");

        int[] returnVals = { 0, 0 };
        FileInputStream fstream = null;
        PrintWriter outFile = null;

        try {
            HspHALDB hspHALDB = hspJS.getHALDB(sessionId);
            HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
            HspDimension driverDimension = hspDEDB.getDimRoot(cubeLink.getColumnDimId());
            if (driverDimension == null) {
                exceptionFile.println(HspOutlineLoad.dateTag() + "Unable to retrieve driver dimension from cubeLink column dim id: " +
                                cubeLink.getColumnDimId());
                throw new RuntimeException("Unable to retrieve driver dimension from cubeLink column dim id: " +
                                cubeLink.getColumnDimId());
            }

            String driverDimensionName = driverDimension.getName();
            File f = new File(inputEssbaseCsvFile);
            fstream = new FileInputStream(f);
            boolean isUTF8 = false;
            boolean utf8BOMDetected = false;
            if (setUTF8AndWriteBOM) {
                isUTF8 = true;
            }
            if (HspUtils.fileContainsUTF8BOM(inputEssbaseCsvFile)) {
                // The UTF-8 byte order mark is three bytes, and skipping them keeps it out of the
                // first header field. A detected mark forces UTF-8 reading even when
                // setUTF8AndWriteBOM is false.
                fstream.skip(3);
                isUTF8 = true;
                utf8BOMDetected = true;
            }
            DataInputStream fin = new DataInputStream(fstream);
            BufferedReader in = new BufferedReader(isUTF8?new InputStreamReader(fin, "UTF-8"):new InputStreamReader(fin));
            logFile.println(HspOutlineLoad.dateTag() + "Successfully located and opened input file \"" +
                            f.getAbsolutePath() + "\".");
            if (isUTF8) {
                logFile.println(HspOutlineLoad.dateTag() + "Input file being read with UTF-8 encoding.");
            } // if
            if ( utf8BOMDetected ) {
                logFile.println(HspOutlineLoad.dateTag() + "Detected a UTF-8 BOM marker in input file \"" +
                                f.getAbsolutePath() + "\".");
            } // if

            // The writer flushes on println. With isUTF8 true the output also starts with a BOM,
            // so an input carrying a BOM yields an output carrying one, whatever
            // setUTF8AndWriteBOM says.
            outFile = getPrintWriter(outputFileName, errorOutIfFileExists, false, true, isUTF8);
            if (isUTF8) {
                outFile.write("\uFEFF"); // \uFEFF is the unicode character for the BOM indicator.
            }
            String s = null;
            StringReader sr = null;
            CsvStreamTokenizer st = null;
            List<String> headerRecordFields = null;
            List<String> dataRecordFields = null;

            // - Read the Essbase file's header record
            // - Read/write the header information to the Planning import file
            // - Keep a current copy in memory of the header members for data record processing

            s = in.readLine();

            if(s == null) {
                exceptionFile.println(HspOutlineLoad.dateTag() + "Input file \"" +
                                inputEssbaseCsvFile + "\" does not contain a header record.");
                throw new RuntimeException("Input file \"" +
                                inputEssbaseCsvFile + "\" does not contain a header record.");
            }
            sr = new StringReader(s);
            st = new CsvStreamTokenizer(sr);
            headerRecordFields = st.readLine();

            StringBuffer sb = new StringBuffer();

            if (headerRecordFields.size() > 0) {
                sb.append("Header record fields: ");

                if (headerRecordFields != null) {
                    for (int l = 0; l < headerRecordFields.size(); l++) {
                        if (headerRecordFields.get(l) != null) {
                            headerRecordFields.set(l, headerRecordFields.get(l).trim());
                        } // if
                        sb.append(HspOutlineLoad.quoteQuotelessStringContainingComma(headerRecordFields.get(l)));
                        if (l < headerRecordFields.size() - 1) {
                            sb.append(", ");
                        } // if
                    } // for
                } // if
                logFile.println(HspOutlineLoad.dateTag() + sb.toString()); // record (LOG)

            } else {
                exceptionFile.println(HspOutlineLoad.dateTag() + "No header values specified in input file \"" +
                                inputEssbaseCsvFile + "\"");
                throw new RuntimeException("No header values specified in input file \"" +
                                inputEssbaseCsvFile + "\"");
            } // if

            // - Retrieve the next line (the data value record)
            // - Add the header member value to the data values to generate the full range of outputs
            s = in.readLine();
            if (s == null) {
                exceptionFile.println(HspOutlineLoad.dateTag() + "Input file \"" +
                                inputEssbaseCsvFile+"\" does not contain a data header record as the second line.");
                throw new RuntimeException("Input file \"" +
                                inputEssbaseCsvFile+"\" does not contain a data header record as the second line.");
            }

            sr = new StringReader(s);
            st = new CsvStreamTokenizer(sr);
            // Indices here are relative to the data header, not to the joined list built below.
            // The data-field loop converts back by subtracting the position where the data header
            // starts.
            Set skipDataCol = new HashSet();
            dataRecordFields = st.readLine();
            // Columns for these four members are left out of the output. indexOf records only the
            // first occurrence of each.
            if (dataRecordFields != null && dataRecordFields.contains("HSP_Historical")) {
                skipDataCol.add(dataRecordFields.indexOf("HSP_Historical"));
            }
            if (dataRecordFields != null && dataRecordFields.contains("HSP_Average")) {
                skipDataCol.add(dataRecordFields.indexOf("HSP_Average"));
            }
            if (dataRecordFields != null && dataRecordFields.contains("HSP_Ending")) {
                skipDataCol.add(dataRecordFields.indexOf("HSP_Ending"));
            }
            if (dataRecordFields != null && dataRecordFields.contains("HSP_RateType")) {
                skipDataCol.add(dataRecordFields.indexOf("HSP_RateType"));
            }
            sb = new StringBuffer();

            if (dataRecordFields.size() > 0) {
                sb.append("Data header record fields: ");

                if (dataRecordFields != null) {
                    for (int l = 0; l < dataRecordFields.size(); l++) {
                        if (dataRecordFields.get(l) != null) {
                            // Skipped columns are neither trimmed nor logged.
                            if (skipDataCol.contains(l)) {
                                continue;
                            }
                            dataRecordFields.set(l, dataRecordFields.get(l).trim());
                        } // if
                        sb.append(HspOutlineLoad.quoteQuotelessStringContainingComma(dataRecordFields.get(l)));
                        if (l < dataRecordFields.size() - 1) {
                            sb.append(", ");
                        } // if
                    } // for
                } // if
                logFile.println(HspOutlineLoad.dateTag() + sb.toString()); // record (LOG)

            } else {
                exceptionFile.println(HspOutlineLoad.dateTag() + "No data header values specified in input file \"" +
                                inputEssbaseCsvFile + "\"");
                throw new RuntimeException("No data header values specified in input file \"" +
                                inputEssbaseCsvFile + "\"");
            } // if

            // Header and data header are joined so that one index points at the same column in
            // every data record. Example: header Account,Entity and data header Jan,Feb give
            // Account,Entity,Jan,Feb. With load dimension Account the offsets become [0,2,3,1]. A
            // record A1,E1,10,20 is then written as A1, 10, 20, "E1", <plan type>, after
            // getCellValue converts 10 and 20.
            headerRecordFields.addAll(dataRecordFields);
            // Find and remove the column dimension from the list of dimensions referenced
            // in the exported data
            for (int i = 0; i < headerRecordFields.size(); i++) {
                if (headerRecordFields.get(i).equalsIgnoreCase(driverDimensionName)) {
                    headerRecordFields.remove(i);
                    break;
                } // if
            } // for
            // There is one slot for the load dimension, one per data column and one per remaining
            // header field. Skipped data columns count in this size but are never filled, which is
            // why the output loop stops skipDataCol.size() short of the end. In a multi-currency
            // application one slot fewer is reserved, and the last offset loop below never gives a
            // slot to an HSP_Rates field.
            int[] fieldOffset = new int[headerRecordFields.size() - (hspJS.getSystemCfg().isMultiCurrency() ? 1 : 0)];
            // The Load Dimension Name field is the first field written to the output file
            int nextOffset = 0;
            for (int i = 0; i < headerRecordFields.size(); i++) {
                if (headerRecordFields.get(i).equalsIgnoreCase(loadDimensionName)) {
                    fieldOffset[0] = i;
                    nextOffset = 1;
                    break;
                } // if
            } // for
            // nextOffset is still 0 only when no header field matched the load dimension name.
            if (nextOffset == 0) {
                exceptionFile.println(HspOutlineLoad.dateTag() + "Unable to locate specified Load Dimension Name \"" +
                                loadDimensionName + "\" in header record of \"" +inputEssbaseCsvFile + "\"");
                throw new RuntimeException("Unable to locate specified Load Dimension Name \"" +
                                loadDimensionName + "\" in header record of \"" +inputEssbaseCsvFile + "\"");
            } // if
            // Then add the data (driver member) fields, except for the column dimension
            // field and the skipped data columns
            for(int i=headerRecordFields.size()-dataRecordFields.size(); i<headerRecordFields.size(); i++) {
                if ( (! headerRecordFields.get(i).equalsIgnoreCase(driverDimensionName)) &&
                     ((!skipDataCol.contains(i - (headerRecordFields.size() - dataRecordFields.size()))))) {
                    fieldOffset[nextOffset++] = i;
                } // if
            } // for
            // Build an array of correlated driver dimension members for each of the
            // header record fields that represent base dimensions but NOT the
            // primary load dimension name.
            int driverOffset = 1;
            int povOffset = nextOffset;
            // Indexed by output slot. Slot 0 (the load dimension) stays null, and slots 1 to
            // povOffset-1 hold the driver member named by that column's data header.
            HspMember[] driverMembers = new HspMember[povOffset];
            for(int i=driverOffset; i<povOffset; i++) {
                driverMembers[i] = hspDEDB.getDimMember(driverDimension.getId(),
                                                               headerRecordFields.get(fieldOffset[i]));
                if (driverMembers[i] == null) {
                    exceptionFile.println(HspOutlineLoad.dateTag() + "Unable to retreive driver member by name \"" +
                                    headerRecordFields.get(fieldOffset[i]) + "\"");
                    throw new RuntimeException("Unable to retreive driver member by name \"" +
                                    headerRecordFields.get(fieldOffset[i]) + "\"");
                } // if
            } // for
            // Then go add the rest of the fields, except for (1) the Load Dimension Name
            // field and (2) the column dimension field and (3) HSP_Rates, since it is fixed
            // and cannot be loaded directly
            for (int i = 0; i < headerRecordFields.size() - dataRecordFields.size(); i++) {
                if ( (! headerRecordFields.get(i).equalsIgnoreCase("HSP_Rates")) &&
                     (! headerRecordFields.get(i).equalsIgnoreCase(loadDimensionName)) &&
                     (! headerRecordFields.get(i).equalsIgnoreCase(driverDimensionName))) {
                    fieldOffset[nextOffset++] = i;
                } // if
            } // for
            sb.setLength(0);
            int index = 0;
            sb.append(HspOutlineLoad.quoteQuotelessStringContainingComma(headerRecordFields.get(fieldOffset[index++]))).append(", ");
            for (int i = 0; i < dataRecordFields.size(); i++) {
                if (skipDataCol.contains(i)) {
                    continue;
                }
                sb.append(HspOutlineLoad.quoteQuotelessStringContainingComma(headerRecordFields.get(fieldOffset[index++]))).append(", ");
            } // for
            sb.append(halResourceBundle.getString("HAL_STATIC_DATALOAD_POV")).append(", ");
            sb.append(halResourceBundle.getString("HAL_STATIC_DATALOAD_CUBE_NAME"));

            // The format for this is the the driver members occupy the column position and the record
            // values contain the actual value data. This means that to extract the values properly
            // from the file, we have to read one record to get our current header record, then one
            // record to get our current record values. We write the header record to the
            // planning import file then generate import file records that correspond to record boundaries.
            // When a header dimension is referenced in any given record, we treat it as if the user entered
            // a value for that dimension for each dimension member present. (NOTE: This will require
            // special logic to handle the "dimensionless" dimension called the HSP_Rates dimension
            // since user's can not explicitly reference it in an Essbase cube.)

            // Output the new header record
            outFile.println(sb.toString());
            logFile.println("Exported Header Record (Planning format): " + sb.toString());

            s = null;
            while ((s = in.readLine()) != null) {
                // Counts every line after the two header lines, blank lines included.
                returnVals[RECS_READ]++;
                sr = new StringReader(s);
                st = new CsvStreamTokenizer(sr);
                sb.setLength(0);
                String dataValue = null;
                List<String> inputRecordFields = st.readLine();
                // The bound leaves out the slots counted for skipped data columns, which the
                // offset loops never fill.
                for (int i = 0; i < fieldOffset.length - skipDataCol.size(); i++) {
                    // All POV slots share one quoted CSV field. The quote opens before the first
                    // POV value and closes after the loop, just before the plan type name.
                    if (i == povOffset) {
                        sb.append("\"");
                    } // if
                    dataValue = null;
                    // Records may be shorter than the header; missing trailing fields
                    // are treated as missing values.
                    if (fieldOffset[i] < inputRecordFields.size()) {
                        dataValue = removeAndQuoteStringIfNecessary(inputRecordFields.get(fieldOffset[i]));
                    } // if
                    // Only the data slots go through getCellValue with their driver member; the
                    // load slot and the POV slots are copied as read.
                    if ( (i >= 1) && (i < povOffset) ) {
                        dataValue = HspOutlineLoad.doubleQuoteQuotelessStringContainingComma(
                            hspHALDB.getCellValue(driverMembers[i], dataValue, dateFormat));
                    } // if
                    // Empty or absent values become #missing, so every output record has the same
                    // number of fields.
                    sb.append((dataValue == null || dataValue.isEmpty()) ? "#missing" : dataValue);
                    if (i < fieldOffset.length - skipDataCol.size() - 1) {sb.append(", ");}
                } // for
                sb.append("\", ").append(planTypeName);
                outFile.println(sb.toString());
                returnVals[RECS_WRITTEN]++;
            } // i
        } finally {
            // Closing fstream releases the input file handle that the reader chain is built on.
            if (fstream != null) {
                fstream.close();
            } // if
            if ( outFile != null ) {
                outFile.close();
            } // if
        } // finally

        return returnVals;
    } // generateOLUImportDataFile

    /**
     * Method:
     * String removeAndQuoteStringIfNecessary
     *
     * Description:
     * This method is called to perform the following actions:
     *
     * 1. Remove an existing set of quotes around a string. Essbase may export a dimension or
     *    member name in quotes, which confuses the string tokenizer, so the quotes are removed
     *    from the item before it is prepared for output.
     *
     * 2. Quote the string if it contains the <Comma> character, since <comma> is the field
     *    delimiter in a CSV file and some localized dimension or member names may contain it.
     *
     * @param inputString The string to be evaluated
     * @returns String that is now possibly free of quotes and enclosed in quotes
     */
    private String removeAndQuoteStringIfNecessary(String inputString) {
        if ((inputString == null) || (inputString.length() < 2)) {
            return inputString;
        } else {
            // Only a pair of quotes at both ends is stripped. A value such as "ab, or a single
            // quote character, reaches the helper or the caller unchanged.
            if ((inputString.charAt(0) == '\"') && (inputString.charAt(inputString.length() - 1) == '\"')) {
                String s = inputString.substring(1, inputString.length() - 1);
                return HspOutlineLoad.quoteQuotelessStringContainingComma(s);
            } else {
                return HspOutlineLoad.quoteQuotelessStringContainingComma(inputString);
            } // if
        } // if
    } // removeAndQuote

    /**
     *
     * Method:
     * void copyReportingData (HspCubeLink)
     *
     * Description:
     * This method initiates the copy of cube data to the cube specified by the cube link.
     *
     * ------
     *
     * @param cubeLink com.brinera.planning.sql.HspCubeLink
     * @param clearData Boolean - true to explicitly clear data from the target before
     * importing the exported data
     * @param logicalClear Boolean - true to perform a logical clear
     * @param job copy reporting data job being performed
     * @param sessionId The session id
     */
    private void copyReportingData(HspCubeLink cubeLink, boolean clearData, boolean logicalClear, HspCopyReportingDataJob job, int sessionId) throws Exception {
        logger.entering();

        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");

        HspBaseMsgs msgs = HspMsgsLoader.getHspMsgs(hspJS.getDefaultLocale(internalSessionId));
        long t1 = System.currentTimeMillis();

        HspEssConnection essCon = null;
        try {
            // Export data.
            String [] clientFiles = exportData(cubeLink, job, msgs,sessionId);

            logger.finest("Getting Reporting Essbase connection...");
            HspEssbaseServer essServer = hspDEDB.getEssbaseServer(cubeLink.getEssbaseServerId(),internalSessionId);
            essCon = HspEssbaseObjectHelper.getEssConnection(hspOLAP, essServer);

            // if the connection is null throw an HspRuntimeException
            if (essCon == null) {
                throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CONNECTION_NULL");
            }

            // Clear data.
            if (clearData) {
                // Clearing happens only after a successful export and a non-null connection.
                clearData(cubeLink, job, msgs, essCon, logicalClear,sessionId);
            }

            // Import data.
            job.writeToJobDetails("");
            job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__IMPORTING")+ cubeLink.getReportingApp());
            logger.finest("********** IMPORTING **********");
            logger.finest("Reporting App : {0}", cubeLink.getReportingApp());
            logger.finest("Reporting Cube: {0}", cubeLink.getReportingCube());
            updateDetailsToJobStatus(job);
            boolean reportingAppUnicode = HspEssbaseObjectHelper.isEssApplicationUnicode(essCon, cubeLink.getReportingApp());
            File tmpLoadOptFile;
            // ASO and BSO applications get different load-options resources. Each is copied into a
            // fresh temporary file for this run.
            boolean asoApp = HspEssbaseObjectHelper.isEssApplicationASO(essCon, cubeLink.getReportingApp());
            if (asoApp){
                try{
                    tmpLoadOptFile = createTempFile(LOAD_OPTS_PREFIX, ".txt", !logger.isLogFinestEnabled());
                }catch (IOException ioe){
                    throw new HspRuntimeException("MSG_CL_ERROR__TMP_LOADOPTS",ioe);
                }

                copyLoadOptsFile(LOAD_OPTS_FILE, tmpLoadOptFile);
            }else{
                try{
                    tmpLoadOptFile = createTempFile(LOAD_OPTS_PREFIX_BSO, ".txt", !logger.isLogFinestEnabled());
                }catch (IOException ioe){
                    throw new HspRuntimeException("MSG_CL_ERROR__TMP_LOADOPTS",ioe);
                }
                copyLoadOptsFile(LOAD_OPTS_FILE_BSO, tmpLoadOptFile);
            }

            for (int i = 0; i < clientFiles.length; i++) {
                boolean addUnicodeBOM = false;
                // Only the first transformed file gets a BOM, and only for a Unicode reporting
                // application.
                if (reportingAppUnicode && i == 0) {
                    addUnicodeBOM = true;
                }
                File impFile = transformData(cubeLink, job, msgs, clientFiles[i], addUnicodeBOM);
                if (impFile != null) {
                    importData(cubeLink, job, msgs, essCon, impFile, tmpLoadOptFile);
                } else if (impFile == null && i == 0) {
                    logger.finest("No data found at specified mapping in original cube.");
                    job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__NO_DATA_IN_ORIG", true));
                }
                // Delete temporary files when we're done processing
                if (!logger.isLogFinestEnabled()) {
                    if (impFile != null) {
                        impFile.delete();
                    }
                    File tempFileObject = new File(clientFiles[i]);
                    tempFileObject.delete();
                }
            } // for
            // Delete temporary files when we're done processing
            // when needed
            if (!logger.isLogFinestEnabled()) {
                tmpLoadOptFile.delete();
            } // if

            long t2 = System.currentTimeMillis();
            logger.finest("********** TOTAL elasped time: {0} **********", Long.toString(t2 - t1));
            job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__TOTAL_TIME")+Long.toString(t2 - t1));
            updateDetailsToJobStatus(job);
        }
        finally {
            // Runs on every path, including when no connection was obtained.
            HspEssbaseObjectHelper.releaseEssConnection(hspOLAP, essCon);
        }

        logger.exiting();
    }

    /**
     * Copies the load options resource to the destination file.
     *
     * @param  loadFile    Path and File name
     * @param  destinationFile  Destination target
     */
    private void copyLoadOptsFile(String loadFile, File destinationFile) throws Exception {
        URL loadOpts = HspUtils.findURL(loadFile);
        // Fails with the resource name before copying when the load-options resource cannot be
        // found.
        if (loadOpts == null) {
            Properties props = new Properties();
            props.setProperty("FILE", loadFile);
            throw new HspRuntimeException("MSG_CL_ERROR__UNK_LOADOPTS", props);
        } // if
        logger.finest("path: {0} file: {1}", loadOpts.getPath(), loadOpts.getFile());
        HspUtils.copyResourceToFile(loadFile, destinationFile);
    }

    /**
     * Exports the data from Essbase, running the cube link governor analysis first when
     * in cloud mode. See <code>exportData(HspCubeLink, com.brinera.planning.db.HspCubeLinkDBImpl.HspCopyReportingDataJob, HspBaseMsgs, boolean, long, int)</code>
     * for more details.
     *
     * @param cubeLink cube link containing the details of the data export operation
     * @param job copy reporting data job being performed
     * @param msgs message resource bundle for this copy reporting data request
     * @param sessionId session context identifier
     * @throws Exception in the event of an error
     * @return array of names of the populated client sderver data files
     */
    private String[] exportData(HspCubeLink cubeLink, HspCopyReportingDataJob job, HspBaseMsgs msgs,
            int sessionId) throws Exception {
        // In cloud mode the governor analysis runs before any export, and an exception from it
        // stops the export.
        if (RegistryManager.isCloudMode()){
            HspCubeLinkGovernor governor = new HspCubeLinkGovernor(hspJS,this,cubeLink,sessionId);
            governor.analyze();
        }
        return exportData(cubeLink, job, msgs, false, -1, sessionId);
    }

    /**
     * Performs the Essbase data export of a Cube Link query to a temporary client-side file.
     *
     * @param cubeLink cube link
     * @param dryRun indicates if only a dry run of the data export is requested
     * @param dryRunTimeout dry run limit passed to the export script generation
     * @param sessionId session context identifier
     * @throws Exception in the event of an error
     * @return array of names of the populated client sderver data files
     */
    public String[] exportData(HspCubeLink cubeLink, boolean dryRun, long dryRunTimeout, int sessionId) throws Exception {
        return exportData(cubeLink, null, null, dryRun, dryRunTimeout, sessionId);
    } // exportData(HspCubeLink, boolean, long)

    /**
     * Performs the Essbase data export of a Cube Link query to a temporary client-side file.
     *
     * @param cubeLink cube link
     * @param job job (only for db export parameter)
     * @param msgs msg bundle (only for db export parameter)
     * @param dryRun indicates if only a dry run of the data export is requested
     * @param dryRunTimeout dry run limit passed to the export script generation
     * @param sessionId session context identifier
     * @throws Exception in the event of an error
     * @return array of names of the populated client sderver data files
     */
    private String[] exportData(HspCubeLink cubeLink, HspCopyReportingDataJob job, HspBaseMsgs msgs, boolean dryRun, long dryRunTimeout, int sessionId)
            throws Exception {

        logger.finest("********** START EXPORTING **********");
        long t1 = System.currentTimeMillis();

        try {
             if(job != null) {
                job.writeToJobDetails("");
                job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__EXPORTING_DATA"));
                updateDetailsToJobStatus(job);
            } // if

            String cubeName = hspDEDB.getCubeNameByPlanType(cubeLink.getPlanType());
            HspEssbaseDataExporter dtaExporter = new HspEssbaseDataExporter(hspJS, cubeName, sessionId);

            // dryRun and dryRunTimeout only affect script generation; the generated script is
            // still run.
            String expScript = dtaExporter.generateExportScript(cubeLink, dryRun, dryRunTimeout);
            if (logger.isLogFinestEnabled()) {
                logger.finest("Export data script: \n {0}", expScript);
                if (job != null) {
                    job.writeToJobDetails("------------------------------------------");
                    job.writeToJobDetails("Export data script: \n " + expScript);
                    job.writeToJobDetails("------------------------------------------");
                    updateDetailsToJobStatus(job);
                } // if
            }

            String exportFile = dtaExporter.runScript(expScript);
            logger.finest("Server Export file: {0}", exportFile);
            // One server-side export file can map to several client files, and callers loop over
            // all of them.
            String[] exportFiles = hspOLAP.getClientDataFileNames(hspJS.getAppName(), cubeName, exportFile);
            logger.finest("Client export file(s): {0}", HspUtils.toString(exportFiles));


            return exportFiles;
        }
        catch (InvalidCalcException ee) {
            // The Essbase detail is copied into the job details before rethrowing, so it shows in
            // the job status record.
            if (ee.getInnerException() instanceof EssbaseException) {
                EssbaseException essEx = (EssbaseException) ee.getInnerException();
                if (job != null) {
                    job.writeToJobDetails("");
                    job.writeToJobDetails(essEx.getLocalizedMessage());
                    job.writeToJobDetails("");
                    updateDetailsToJobStatus(job);
                }
            }
            throw ee;
        }
        finally {
            long t2 = System.currentTimeMillis();
            logger.finest("********** EXPORT elasped time: {0} **********", Long.toString(t2 - t1));
        }
    }

    /**
     * Clear data on the server side cube associated with a cube link.
     *
     * @param cubeLink cube link
     * @param job job (only for db export parameter)
     * @param msgs msg bundle (only for db export parameter)
     * @param essCon cube connection
     * @param logicalClear performs a logical clear
     * @param sessionId session context identifier
     * @throws Exception in the event of an error
     */
    private void clearData(HspCubeLink cubeLink, HspCopyReportingDataJob job, HspBaseMsgs msgs, HspEssConnection essCon, boolean logicalClear, int sessionId)
            throws Exception {

        logger.finest("********** START CLEAR DATA **********");
        long t1 = System.currentTimeMillis();

                // job and msgs are used here without a null check, unlike in exportData and
                // transformData.
                job.writeToJobDetails("");
                job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__CLEARING_DATA"));
                updateDetailsToJobStatus(job);

                boolean updateJobStatus = false;
        try {
            HspEssbaseClearDataHelper clearDHelper = new HspEssbaseClearDataHelper(hspJS, hspOLAP, sessionId);
            try {
                    clearDHelper.clearData(essCon, cubeLink, logicalClear);
                } finally {
                // This sits in the finally block so the helper's messages reach the job details
                // even when the clear throws.
                if (logger.isLogFinestEnabled()) {
                        List<String> msgList = clearDHelper.getMsgDetails();
                        if (msgList != null && msgList.size() > 0) {
                            updateJobStatus = true;
                        }
                        for (Iterator<String> it = msgList.iterator(); it.hasNext(); ) {
                            job.writeToJobDetails(it.next());
                        }
                    }
                }
        }
        catch (EssbaseException e) {
                updateJobStatus = true;
            // This result code means the target had nothing to clear. It is logged and the copy
            // goes on to the import, while any other Essbase error aborts the copy.
            if (e.getResultCode() != ESSBASE_RESULT_CODE__NO_DATA_TO_CLEAR) {
                    job.writeToJobDetails("");
                job.writeToJobDetails(HspUtils.nullToEmpty(e.getMessage()));
                    throw e;
                }
            else {
                job.writeToJobDetails("");
                job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__NO_DATA_TO_CLEAR"));
                job.writeToJobDetails("");
                }
        }
            finally {
                // The status record is written again only when something beyond the start message
                // was added to the details.
                if (updateJobStatus) {
                    updateDetailsToJobStatus(job);
                }
            long t2 = System.currentTimeMillis();
            logger.finest("********** CLEAR DATA elasped time: {0} **********", Long.toString(t2 - t1));
        }
    }

    /**
     * Transforms an Essbase-friendly data export file into a Planning-friendy import file.
     *
     * @param cubeLink cube link
     * @param exportFileName the data export file name
     * @param addUnicodeBOM indicates that the transformed file is to be written UTF-8 encoded
     * with a byte order mark (BOM)
     * @throws Exception in the event of an error
     * @return the transformed file
     *
     * <p>
     * <b>Note</b><br>
     * If the data export file is demonstrated to be empty, the method returns <code>null</code>
     * and deletes the transformed output unless finest logging is enabled.
     * </p>
     */
    public File transformData(HspCubeLink cubeLink, String exportFileName, boolean addUnicodeBOM) throws Exception {
        return transformData(cubeLink, null, null, exportFileName, addUnicodeBOM);
    } // transformData(HspCubeLink, String, boolean)

    /**
     * Transforms an Essbase-friendly data export file into a Planning-friendy import file.
     *
     * <p><b>Note</b><br>
     * This variant of the method makes possible the coordination between the copy
     * reporting data job entity and the job details declared as a part of it.
     *
     * @param cubeLink cube link
     * @param job copy reporting data job being performed
     * @param msgs message resource bundle for this copy reporting data request
     * @param exportFileName the data export file name
     * @param addUnicodeBOM indicates that the transformed file is to be written UTF-8 encoded
     * with a byte order mark (BOM)
     * @throws Exception in the event of an error
     * @return the transformed file
     *
     * <p>
     * <b>Note</b><br>
     * If the data export file is demonstrated to be empty, the method returns <code>null</code>
     * and deletes the transformed output unless finest logging is enabled.
     * </p>
     */
    private File transformData(HspCubeLink cubeLink, HspCopyReportingDataJob job, HspBaseMsgs msgs, String exportFileName, boolean addUnicodeBOM) throws Exception {

        logger.finest("********** START TRANSFORMING **********");
        long t1 = System.currentTimeMillis();

        Reader expFileReader = null;
        PrintWriter impFileWriter = null;

        try {
              if (job != null) {
                job.writeToJobDetails("");
                job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__TRANSFORMING")+exportFileName);
                updateDetailsToJobStatus(job);
            } // if

            logger.finest("Data Export file: {0}", exportFileName);
            expFileReader = getEssbaseExportFileReader(exportFileName);

            File tmpImpFile = createTempFile("importTrans", ".txt", !logger.isLogFinestEnabled());
            impFileWriter = getEssbaseImportFileWriter(tmpImpFile, addUnicodeBOM);

            HspEssbaseToPlanningTransformer transformer =
                new HspEssbaseToPlanningTransformer(hspJS, hspOLAP, cubeLink, internalSessionId);

            // The transformer's log text is attached only when a job is present.
            String tempLog = transformer.transform(expFileReader, impFileWriter);
            if (job != null) {
                job.writeToJobDetails(tempLog);
            } // if
            // For an empty export the temporary import file is removed (unless finest logging is
            // on), and null tells the caller there is nothing to import.
            if (transformer.exportFileEmpty()) {
                if (!logger.isLogFinestEnabled()) {
                    tmpImpFile.delete();
                } // if
                return null;
            } // if
            return tmpImpFile;
        }
        finally {

            if(expFileReader != null) {
                expFileReader.close();
            }

            if (impFileWriter != null) {
                impFileWriter.close();
            }


            long t2 = System.currentTimeMillis();
            logger.finest("********** TRANSFORM elasped time: {0} **********", Long.toString(t2 - t1));

            // Timing is written to the job even when the transform fails.
            if (job != null) {
                job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__TRANSFORMING_TIME")+Long.toString(t2 - t1));
                updateDetailsToJobStatus(job);
            }
        }
    }

    /**
     * Produces a temporary file tuned for use by the CubeLink services.
     *
     * @param prefix temporary file name prefix
     * @param suffix temporary file name suffix
     * @param deleteOnExit file will be deleted when VM exits if set to <code>true</code>
     * @throws IOException in the event of an IO error
     * @return File instance representing the temporary file
     */
    private File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {

        File tmpFile;

        tmpFile = File.createTempFile(prefix, suffix);

        // deleteOnExit removes the file only at JVM shutdown; callers also delete it themselves
        // when done.
        if(deleteOnExit) {
            tmpFile.deleteOnExit();
        } // if

        return tmpFile;

    } // createTempFile(String, String, boolean)


    /**
     * Returns a <code>Reader</code> reader for the designated Essbase export file.
     *
     * @param exportFileName name of the Essbase export file
     * @throws Exception in the event of an error
     * @return Reader instance representing the file
     */
    private Reader getEssbaseExportFileReader(String exportFileName) throws Exception {

        HspUtils.verifyArgumentNotNull(exportFileName, "exportFileName");

        // A UTF-8 BOM takes precedence over the code page property.
        if ( HspUtils.fileContainsUTF8BOM(exportFileName) ) {
            return HspUtils.createUTF8Reader(new FileInputStream(exportFileName));
        }
        String codePage = System.getProperty("com.brinera.planning.codepage");
        logger.finest("...using code page {0} for reading data export file.", (((codePage == null) || (codePage.trim().length() == 0))?"[System Default]":codePage));
        // A blank or unset com.brinera.planning.codepage falls back to the platform default
        // charset.
        if ((codePage != null) && (codePage.trim().length() > 0)) {
            return new BufferedReader(new InputStreamReader(new FileInputStream(exportFileName), codePage));
        }
        return new BufferedReader(new InputStreamReader(new FileInputStream(exportFileName)));

    } // getEssbaseExportFileReader(String)

    /**
     * Returns a <code>PrintWriter</code> reader for the import file to be produced thru the
     * data export transform process.
     *
     * @param impFile import file
     * @param addUnicodeBOM indcates that he data import file requires a UTF-8 encoded Unicode
     * text file biased with a byte order mark (BOM)
     * @throws Exception in the event of an error
     * @return PrintWriter instance representing the the file to be produced
     */
    private PrintWriter getEssbaseImportFileWriter(File impFile, boolean addUnicodeBOM) throws Exception {

        PrintWriter impFileWriter = null;

        // A BOM-marked import file is always UTF-8; the code page property applies only without a
        // BOM.
        if ( addUnicodeBOM ) {
            impFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(impFile), "UTF-8")));
            impFileWriter.write("\uFEFF");
        }
        else {
            String codePage = System.getProperty("com.brinera.planning.codepage");
            logger.finest("...using code page {0} for writing data import file.", (((codePage == null) || (codePage.trim().length() == 0))?"[System Default]":codePage));
            // A blank or unset code page property falls back to the platform default charset.
            if ((codePage != null) && (codePage.trim().length() > 0)) {
                impFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(impFile), codePage)));
            }
            else {
                impFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(impFile))));
            } // if
        } // if

        return impFileWriter;

    } // getEssbaseImportFileWriter(File, boolean)

    /**
     * Imports data from a temporary client file.
     *
     * @param cubeLink cube link
     * @param job job (only for db export parameter)
     * @param msgs msg bundle (only for db export parameter)
     * @param essCon cube connection
     * @param impFile import file
     * @param loadOpts  Load options to be used
     * @throws Exception in the event of an error
     */
    private void importData(HspCubeLink cubeLink, HspCopyReportingDataJob job, HspBaseMsgs msgs, HspEssConnection essCon, File impFile, File loadOpts) throws Exception {

        logger.finest("********** START IMPORT **********");
        long t1 = System.currentTimeMillis();

        logger.finest("Load Rules file: {0}", loadOpts.getAbsolutePath());
        logger.finest("Data Import file: {0}", impFile.getAbsolutePath());
        job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__DATEFILE")+impFile.getAbsolutePath());
        // Member errors returned by EssImport are written to the job details and do not stop the
        // copy. Null entries are skipped.
        HspMbrError[] errs = essCon.EssImport(cubeLink.getReportingApp(), cubeLink.getReportingCube(), loadOpts.getAbsolutePath(), impFile.getAbsolutePath(), false);
        if( (errs != null) && (errs.length > 0) ) {
            job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__ERRORS"));
            for(int errCount=0; errCount<errs.length; errCount++) {
                HspMbrError err = errs[errCount];
                if( err != null ) {
                    job.writeToJobDetails(err.toString());
                } // if
            } // for
        } // if

        long t2 = System.currentTimeMillis();
        logger.finest("********** IMPORT elasped time: {0} **********", Long.toString(t2 - t1));
        job.writeToJobDetails(msgs.getResource("MSG_CL_LOG__IMPORTING_TIME")+Long.toString(t2 - t1));
        updateDetailsToJobStatus(job);
    }

    /**
     *
     * Method:
     * Map getReportingDimNameToReportingDimMap (HspCubeLink)
     *
     * Description:
     * This method returns a Map containing a mapping of ReportingDim names to
     * their HspDimension counterpart.
     *
     * ------
     *
     * @param cubeLink com.brinera.planning.sql.HspCubeLink
     *
     * @returns Map
     */
    public Map<String, HspDimension> getReportingDimNameToReportingDimMap(HspCubeLink cubeLink) {

        Vector<HspDimension> rptDims = getReportingCubeDimensions(hspDEDB.getEssbaseServer(cubeLink.getEssbaseServerId(), internalSessionId), cubeLink.getReportingApp(), cubeLink.getReportingCube(), internalSessionId);
        // A null or empty dimension list is reported as an invalid reporting application and cube.
        if ((rptDims != null) && (rptDims.size() >= 1)) {
            Map<String, HspDimension> rptDimNameToDimMap = new HashMap<String, HspDimension>();
            for (HspDimension dim : rptDims) {
                // When two dimensions share a name, the later one is kept.
                rptDimNameToDimMap.put(dim.getName(), dim);
            }

            return rptDimNameToDimMap;
        } else {
            Properties props = new Properties();
            props.setProperty("APP", cubeLink.getReportingApp());
            props.setProperty("CUBE", cubeLink.getReportingCube());
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_REPORTAPPCUBE", props);
        }
    }

    /**
     *
     * Method:
     * Map getDimNameToReportingDimNameMap (HspCubeLink)
     *
     * Description:
     * This method returns a Map containing a mapping of HSP dim name to its Reporting
     * Dim counterpart.
     *
     * ------
     *
     * @param cubeLink com.brinera.planning.sql.HspCubeLink
     *
     * @returns Map
     */
    public Map<String, String> getDimNameToReportingDimNameMap(HspCubeLink cubeLink) {
        Map<String, String> dimNameToRptDimNameMap = new HashMap<String, String>();

        HspCubeLink.DimMapping[] dimMappings = cubeLink.getLinkedMappings();
        if ((dimMappings != null) && (dimMappings.length > 0)) {
            // put all Dim names in a Map
            for (HspCubeLink.DimMapping dimMapping : dimMappings) {

                // Every linked mapping must resolve to a dimension, even those filtered out below.
                HspDimension dim = hspDEDB.getDimRoot(dimMapping.getDimId());
                if (dim == null) {
                    Properties props = new Properties();
                    props.setProperty("DIM_NAME", HspUtils.nullToEmpty(dimMapping.getReportingDim()));
                    throw new HspRuntimeException("MSG_CL_ERROR__UNK_RPTDIM_MAPPING",
                                                  props);
                }

                // Only link type 2 enters the map, and reporting names lose their quotes.
                if (dimMapping.getLinkType() == 2)
                    dimNameToRptDimNameMap.put(dim.getName(), HspUtils.removeQuotes(dimMapping.getReportingDim()));
            }
        }

        return dimNameToRptDimNameMap;
    }

    /**
     *
     * Method:
     * boolean validateCubeLink (HspCubeLink)
     *
     * Description:
     * This method ensures that the cube link is valid: the Essbase server, application
     * and cube, the plan type, the dense driver dimension, the dimension mappings and
     * that every Planning and reporting cube dimension is mapped.
     *
     * ------
     *
     * @param cubeLink com.brinera.planning.sql.HspCubeLink
     * @param sessionId The session id
     *
     * @returns boolean map
     */
    public boolean validateCubeLink(HspCubeLink cubeLink, int sessionId) throws Exception
    {
        // Check security.
        hspStateMgr.verify(sessionId);

        // Ensure the essbase server is valid
        HspEssbaseServer essServer = hspDEDB.getEssbaseServer(cubeLink.getEssbaseServerId(),sessionId);
        if (essServer == null)
        {
            Properties p = new Properties();
            p.setProperty("SERVER", String.valueOf(cubeLink.getEssbaseServerId()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_ESSBASE_SERVER", p);
        }

        // Ensure the essbase application is valid
        if (HspEssbaseObjectHelper.getEssApplication(hspOLAP, essServer, cubeLink.getReportingApp()) == null)
        {
            Properties p = new Properties();
            p.setProperty("SERVER", HspUtils.nullToEmpty(essServer.getEssServer()));
            p.setProperty("APP_NAME", HspUtils.nullToEmpty(cubeLink.getReportingApp()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_ESSBASE_APP", p);
        }

        // Ensure the essbase cube is valid
        if (HspEssbaseObjectHelper.getEssCube(hspOLAP, essServer, cubeLink.getReportingApp(), cubeLink.getReportingCube()) == null)
        {
            Properties p = new Properties();
            p.setProperty("APP_NAME", HspUtils.nullToEmpty(cubeLink.getReportingApp()));
            p.setProperty("CUBE_NAME", HspUtils.nullToEmpty(cubeLink.getReportingCube()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_ESSBASE_CUBE", p);
        }

        // Ensure the planning cube is valid
        if (hspDEDB.getCubeByPlanType(cubeLink.getPlanType()) == null)
        {
            Properties p = new Properties();
            p.setProperty("PLAN_TYPE", String.valueOf(cubeLink.getPlanType()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_PLAN_TYPE", p);
        }

        // Ensure that the driver dimension is valid & dense.
        HspDimension columnDim = hspDEDB.getDimRoot(cubeLink.getColumnDimId());
        if (columnDim == null)
        {
              throw new HspRuntimeException("MSG_CL_ERROR__MISSING_COL_DIM");
        }

        // Only density 0 passes; any other value is rejected as not dense.
        if (columnDim.getDensity(cubeLink.getPlanType()) != 0)
        {
            Properties p = new Properties();
            p.setProperty("DIMENSION_NAME", columnDim.getName());
            throw new HspRuntimeException("MSG_CL_ERROR__COL_DIM_NOT_DENSE", p);
        }

        // Ensure no dupe dimension mappings.
        HspCubeLink.DimMapping[] dimMaps = cubeLink.getDimMappings();
        List<Integer> hspDims = new ArrayList<Integer>();
        List<String> reportingCubeDims = new ArrayList<String>();
        Map<Integer, Integer> hspEnumUsage = new HashMap<Integer, Integer>();
        for (int i=0; i<dimMaps.length; i++) {
            HspCubeLink.DimMapping dimMap = dimMaps[i];
            // A type 2 linked mapping claims both a Planning and a reporting dimension, while type
            // 4 claims only a reporting dimension. That lets smart list mappings sit on a Planning
            // dimension a type 2 mapping also uses. POV mappings claim one side each.
            if (dimMap.isLinkedEntry() && dimMap.getLinkType() == 2) {
                // Make sure both the HSP and Essbase dims for this
                // dimension mapping haven't previously been added to their
                // respective lists.
                if (hspDims.contains(new Integer(dimMap.getDimId())) || reportingCubeDims.contains(dimMap.getReportingDim()))
                {
                    Properties p = new Properties();
                    p.setProperty("DIM_NAME", hspDEDB.getDimRoot(dimMap.getDimId()).getName());
                    p.setProperty("REPORTING_DIM", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                    throw new HspRuntimeException("MSG_CL_ERROR__DUPLICATE_DIMMAPPING", p);
                }
                else
                {
                    hspDims.add(new Integer(dimMap.getDimId()));
                    reportingCubeDims.add(dimMap.getReportingDim());
                }
            } else if (dimMap.getLinkType() == 4) {
                // Kept track of enumerations used (especially one's used twice)
                // for the verification of linked items below (after this for loop).
                Integer enumKey = new Integer(dimMap.getEnumerationId());
                Integer enumCount = hspEnumUsage.get(enumKey);
                if (enumCount == null)
                    enumCount = 1;
                else
                    enumCount = enumCount + 1;
                // Counts mappings per enumeration; any count above 1 fails after the loop.
                hspEnumUsage.put(enumKey, enumCount);
                // Make sure the essbase dimension for this dimension mapping
                // haven't previously been added to the list of essbase dims.
                if (reportingCubeDims.contains(dimMap.getReportingDim()))
                {
                    Properties p = new Properties();
                    p.setProperty("DIM_NAME", hspDEDB.getDimRoot(dimMap.getDimId()).getName());
                    p.setProperty("REPORTING_DIM", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                    throw new HspRuntimeException("MSG_CL_ERROR__DUPLICATE_DIMMAPPING", p);
                }
                else
                {
                    reportingCubeDims.add(dimMap.getReportingDim());
                }
            } else if (dimMap.isPOVOfPlanningCube()) {
                if (hspDims.contains(new Integer(dimMap.getDimId()))) {
                    Properties p = new Properties();
                    p.setProperty("DIM_NAME", hspDEDB.getDimRoot(dimMap.getDimId()).getName());
                    throw new HspRuntimeException("MSG_CL_ERROR__DUPLICATE_DIMMAPPING_DIM", p);
                } else {
                    hspDims.add(new Integer(dimMap.getDimId()));
                }
            } else if (dimMap.isPOVOfReportingCube()) {
                if (reportingCubeDims.contains(dimMap.getReportingDim())) {
                    Properties p = new Properties();
                    p.setProperty("REPORTING_DIM", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                    throw new HspRuntimeException("MSG_CL_ERROR__DUPLICATE_DIMMAPPING_REP_DIM", p);
                } else {
                    reportingCubeDims.add(dimMap.getReportingDim());
                }
            }
            // Each mapping is checked for duplicates before its own validation runs. Any failure
            // throws, so the first problem found is the one reported.
            if(!validateDimMapping(cubeLink, dimMap, sessionId)) {
                return false;
            }
        } // for

        // Make sure no referenced enumerations were used twice.
        Iterator<Integer> enumIt = hspEnumUsage.keySet().iterator();
        while (enumIt.hasNext()) {
            Integer enumKey = enumIt.next();
            int count = hspEnumUsage.get(enumKey).intValue();
            if (count > 1)
            {
                Properties p = new Properties();
                p.setProperty("SMARTLIST_NAME", hspDEDB.getEnumeration(enumKey.intValue()).getName());
                throw new HspRuntimeException("MSG_CL_ERROR__DUPLICATE_ENUM_ENTRIES", p);
            }
        } // while

        // Make sure all HSP dimensions are used.
        Vector<HspDimension> allHspDims = hspDEDB.getBaseDimensions(cubeLink.getPlanType(), sessionId);
        // Every base dimension of the plan type must be claimed. Example: Planning dimensions A, B
        // and C with A and B linked and C as a Planning POV pass; drop the C mapping and C is
        // reported.
        for (int i=0; i<allHspDims.size(); i++)
        {
            if (!hspDims.contains(new Integer(allHspDims.get(i).getDimId())))
            {
                Properties p = new Properties();
                p.setProperty("DIM_NAME", allHspDims.get(i).getName());
                throw new HspRuntimeException("MSG_CL_ERROR__NO_DIMMAPPING_DIM", p);
            }
        } // for

        // Make sure essbase dimension used
        Vector<HspDimension> allRepCubeDims = getReportingCubeDimensions(hspDEDB.getEssbaseServer(cubeLink.getEssbaseServerId(), sessionId), cubeLink.getReportingApp(), cubeLink.getReportingCube(), internalSessionId);
        // Every reporting cube dimension must also be claimed, by a linked mapping or a
        // reporting-cube POV mapping.
        for (int i=0; i<allRepCubeDims.size(); i++)
        {
            if (!reportingCubeDims.contains(allRepCubeDims.get(i).getName()))
            {
                Properties p = new Properties();
                p.setProperty("REPORTING_DIM", allRepCubeDims.get(i).getName());
                throw new HspRuntimeException("MSG_CL_ERROR__NO_DIMMAPPING_REP_DIM", p);
            }
        } // for

        return true;
    }

    private boolean validateDimMapping(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMap, int sessionId) throws Exception {
        // Link type 0 goes through the POV checks and types 2 and 4 through the linked checks.
        // Types 5 and 6 are rejected outright, and any other value is an unknown type.
        switch (dimMap.getLinkType()) {
        case 0:
            if (validatePOVEntry(cubeLink, dimMap, sessionId)) {
                return true;
            }
            else {
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_POV");
            }
        case 2:
        case 4:
            if (validateLinkedEntry(cubeLink, dimMap, sessionId)) {
                return true;
            }
            else {
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_LINKED_DIMMAP");
            }
        case 5:
        case 6:
            throw new UnsupportedOperationException("Date/Text entry types are not supported.");
        default:
            throw new HspRuntimeException("MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE");
        } // switch
    } // validateDimMapping

    private boolean validatePOVEntry(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMap, int sessionId) throws Exception {
        if (! dimMap.isPOVEntry() )
        {
            return false;
        }
        // A reporting POV is checked by reporting dimension name, a Planning POV by dimension id
        // within the plan type.
        if(dimMap.isPOVOfReportingCube())
        {
            if(getReportingCubeDimension(cubeLink, dimMap.getReportingDim(), internalSessionId) == null)
            {
                Properties p = new Properties();
                p.setProperty("REP_DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_REP_DIMENSION", p);
            }
        }
        else
        {
            if(hspDEDB.getDimRoot(dimMap.getDimId()) == null)
            {
                throw new InvalidDimensionException(String.valueOf(dimMap.getDimId()));
            }
        }
        return validateDimMappingSelection(cubeLink, dimMap, sessionId);
    } // validatePOVEntry

    private boolean validateLinkedEntry(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMap, int sessionId) throws Exception {
        if (!dimMap.isLinkedEntry() ) {
            return false;
        }
        // Both sides must exist: the reporting dimension by name and the Planning dimension within
        // this plan type.
        if (getReportingCubeDimension(cubeLink, dimMap.getReportingDim(), internalSessionId) == null) {
            Properties p = new Properties();
            p.setProperty("REP_DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_REP_DIMENSION", p);
        }
        HspDimension dimInUse = hspDEDB.getDimRoot(dimMap.getDimId());
        if (dimInUse == null) {
            throw new InvalidDimensionException(String.valueOf(dimMap.getDimId()));
        }
        // Type 4 also needs an existing enumeration.
        if ( (4 == dimMap.getLinkType()) &&
             (hspDEDB.getEnumeration(dimMap.getEnumerationId()) == null) ) {
            Properties p = new Properties();
            p.setProperty("REP_DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
            p.setProperty("ENUM_ID", String.valueOf(dimMap.getEnumerationId()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_ENUM", p);
        } // if

        // These mapping types must be on the driver (column) dimension.
        if ( (dimMap.getLinkType() == 4) ||
             (dimMap.getLinkType() == 5) ||
             (dimMap.getLinkType() == 6) ) {
            if (dimMap.getDimId() != cubeLink.getColumnDimId()) {
                Properties p = new Properties();
                p.setProperty("REP_DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                p.setProperty("SMARTLIST_NAME", hspDEDB.getEnumeration(dimMap.getEnumerationId()).getName());
                p.setProperty("DIMENSION_NAME", hspDEDB.getDimRoot(cubeLink.getColumnDimId()).getName());
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIM_SELECTION", p);
            }
        }

        return validateDimMappingSelection(cubeLink, dimMap, sessionId);
    } // validateLinkedEntry

    private boolean validateDimMappingSelection(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMap, int sessionId) throws Exception {
        Properties p = new Properties();

        // A reporting POV carries its member as text; every other mapping must have a member
        // selection object.
        if (dimMap.isPOVOfReportingCube())
        {
            if(dimMap.getSelection() == null)
            {
                p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_REP_DIM", p);
            }
        }
        else
        {
            if(dimMap.getMbrSelection() == null)
            {
                p.setProperty("DIMENSION_NAME", hspDEDB.getDimRoot(dimMap.getDimId()).getName());
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_DIM", p);
            }
        }

        HspMember dimMember = null;
        switch (dimMap.getLinkType()) {
            case 0:
                if (dimMap.isPOVOfReportingCube()) {
                    validateSingleReportingDimMember(cubeLink, dimMap, sessionId);
                }
                else if (dimMap.isPOVOfPlanningCube()) {
                    validateDimMembers(cubeLink.getPlanType(),
                                       hspDEDB.getDimRoot(dimMap.getDimId()),
                                       null, dimMap.getMbrSelection(), sessionId);
                } // if
                return true;
            case 2:
                // Type 2 members must exist in the plan type and also in the mapped reporting
                // dimension.
                validateDimMembers(cubeLink.getPlanType(),
                                   hspDEDB.getDimRoot(dimMap.getDimId()),
                                   getReportingCubeDimension(cubeLink, dimMap.getReportingDim(), internalSessionId),
                                   dimMap.getMbrSelection(), sessionId);
                return true;
            case 4:
                // Type 4 requires a smart list member (data type 4) of the mapping's own
                // enumeration.
                dimMember = getSingleDimMember(cubeLink, dimMap);
                if (dimMember == null) {
                    p.setProperty("MEM_SELECT", HspUtils.nullToEmpty(dimMap.getSelection()));
                    p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                    throw new HspRuntimeException("MSG_CL_ERROR__SINGLE_MEM_SELECTION_EXPECTED", p);
                }
                if (dimMember.getDataType() == 4 &&
                    dimMember.getEnumerationId() == dimMap.getEnumerationId()) {
                    return true;
                }
                else {
                    p = new Properties();
                    p.setProperty("MEM_NAME", dimMember.getName());
                    p.setProperty("ENUM_NAME", hspDEDB.getEnumeration(dimMap.getEnumerationId()).getName());
                    p.setProperty("DIMENSION_NAME", hspDEDB.getDimRoot(dimMap.getDimId()).getName());
                    throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_ENUM", p);
                }
            case 5:
                dimMember = getSingleDimMember(cubeLink, dimMap);
                if (dimMember == null) {
                    p.setProperty("MEM_SELECT", HspUtils.nullToEmpty(dimMap.getSelection()));
                    p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                    throw new HspRuntimeException("MSG_CL_ERROR__SINGLE_MEM_SELECTION_EXPECTED", p);
                }
                if (dimMember.getDataType() == 5) {
                    return true;
                }
                else {
                    p = new Properties();
                    p.setProperty("MEM_NAME", dimMember.getName());
                    p.setProperty("DIMENSION_NAME", hspDEDB.getDimRoot(dimMap.getDimId()).getName());
                    throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_DATE", p);
                }
            case 6:
                dimMember = getSingleDimMember(cubeLink, dimMap);
                if (dimMember == null) {
                    p.setProperty("MEM_SELECT", HspUtils.nullToEmpty(dimMap.getSelection()));
                    p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                    throw new HspRuntimeException("MSG_CL_ERROR__SINGLE_MEM_SELECTION_EXPECTED", p);
                }
                if (dimMember.getDataType() == 6) {
                    return true;
                }
                else {
                    p = new Properties();
                    p.setProperty("MEM_NAME", dimMember.getName());
                    p.setProperty("DIMENSION_NAME", hspDEDB.getDimRoot(dimMap.getDimId()).getName());
                    throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_TEXT", p);
                }
            default:
                throw new HspRuntimeException("MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE");
        } // switch
    } // validateDimMappingSelection

    private HspMember getSingleDimMember(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMap) throws Exception {
        // Returns null for a reporting POV, a missing selection, or a selection holding zero or
        // several members.
        if ( (dimMap.isLinkedEntry() || dimMap.isPOVOfPlanningCube()) &&
             (dimMap.getMbrSelection() != null) ) {
            HspFormMember[] mbrs = dimMap.getMbrSelection().getMemberSelections();
            if ( (mbrs != null) && (mbrs.length == 1) ) {
                return hspDEDB.getDimMember(dimMap.getDimId(), mbrs[0].getMbrId());
            } // if
        } // if
        return null;
    } // getSingleDimMember

    private void validateSingleReportingDimMember(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMap, int sessionId) throws Exception {
        String repMemberName = dimMap.getSelection().trim();
        // The selection must name exactly one member; anything else fails with
        // SINGLE_MEM_SELECTION_EXPECTED.
        Vector<String> repMemberNames = HspCSM.parseNamesFromString(repMemberName, true);
        if (repMemberNames != null && repMemberNames.size() == 1) {
            repMemberName = repMemberNames.get(0);
            // If the member name doesn't begin with a &, check to see
            // that a function name wasn't prepended.
            if (!repMemberName.startsWith("&")) {
                String function = HspRTPUtils.parseForFunction(repMemberName);
                boolean hasFunction = (function != null && function.trim().length() > 0) ? true : false;
                if (hasFunction) {
                    // No functions allowed.
                    Properties p = new Properties();
                    p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMemberName));
                    p.setProperty("DIM_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                    throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR_NO_FUNC", p);
                }
                else {
                        HspDimension repDimension = getReportingCubeDimension(cubeLink, dimMap.getReportingDim(), internalSessionId);

                    HspMember hpMem = hspDEDB.getMemberByName(repMemberName);
                    HspMember repMem = null;
                    // For a dynamic Planning member of the same name, the reporting dimension is
                    // searched by its old name first, with the plain name as fallback.
                    if (hpMem != null && hspDEDB.isDynamicMember(hpMem,sessionId)) {
                        repMem = hspDEDB.getDimMember(repDimension.getId(), HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY, hpMem.getOldName());
                    }
                    if (repMem == null) {
                        repMem = hspDEDB.getDimMember(repDimension.getDimId(), repMemberName);
                    }
                    if (repMem == null) {
                        Properties p = new Properties();
                        p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMemberName));
                        p.setProperty("DIM_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                        throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR", p);
                    }

                    //make sure member is level0
                    if (repMem != null &&
                        (repMem.hasChildren() ||
                         repMem.hasMbrFx())) {
                        // A member with a member formula is rejected as well as one with children.
                        Properties p = new Properties();
                        p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMemberName));
                        p.setProperty("DIM_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                        throw new InvalidMemberException("MSG_CL_ERROR__INVALID_POV_REP_LEV0_MBR", p);
                    }
                    
                }
            } // if
        } else {
            Properties p = new Properties();
            p.setProperty("MEM_SELECT", HspUtils.nullToEmpty(repMemberName));
            p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
            throw new HspRuntimeException("MSG_CL_ERROR__SINGLE_MEM_SELECTION_EXPECTED", p);
        } // if
    } // validateSingleReportingDimMember

    /**
     * A null selection or a null member array passes without checks.
     */
    private void validateDimMembers(int planType, HspDimension hpDim, HspDimension reportingDim, HspMbrSelection mbrSel, int sessionId) throws Exception {
        if (mbrSel != null) {
            HspFormMember[] mbrs = mbrSel.getMemberSelections();
            if (mbrs != null) {
                for (int i = 0; i < mbrs.length; i++) {

                    HspFormMember mbr = mbrs[i];
                    // Members are only checked when a valid Planning dimension is given.
                    if ((hpDim != null) && (hpDim.getId() > 0)) {

                        // Make sure the hsp member is a valid choice
                        HspMember hpMem = hspDEDB.getDimMember(hpDim.getId(), mbr.getMbrId());
                        // getUsedIn is a bit mask of plan types. usedIn 5 passes for plan type 4
                        // or 1 but fails for plan type 2.
                        if (hpMem == null || (hpMem.getUsedIn() & planType) == 0) {
                            throw new InvalidMemberException(String.valueOf(mbr.getMbrId()));
                        }
                        // Dynamic calc members are not allowed in a sparse dimension.
                        if ((hpDim.getDensity(planType) == 1) &&
                            ((hpMem.getDataStorage() == 5) || (hpMem.getDataStorage() == 4))) {
                            Properties p = new Properties();
                            p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(hpMem.getMemberName()));
                            p.setProperty("DIM_NAME", hpDim.getName());
                            throw new InvalidMemberException("MSG_CL_ERROR__INVALID_DIMMBR_SPARSE_DIM_DYCALC", p);
                        }

                        if (reportingDim != null && reportingDim.getId() > 0) {
                            // validate the member of the reporting Dim
                            HspMember repMem = null;
                            if (hpMem != null && hspDEDB.isDynamicMember(hpMem,sessionId)) {
                                repMem = hspDEDB.getDimMember(reportingDim.getId(), HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY, hpMem.getOldName());
                            }
                            if (repMem == null) {
                                repMem = hspDEDB.getDimMember(reportingDim.getId(), hpMem.getMemberName());
                            }
                            // Root members need no counterpart in the reporting dimension.
                            if (repMem == null && !hpMem.isRootMember()) {
                                Properties p = new Properties();
                                p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(hpMem.getMemberName()));
                                p.setProperty("DIM_NAME", reportingDim.getName());
                                throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR", p);
                            } // if
                        } // if
                    }
                }
            }
        }
    }

    public void synchronizeSmartlist(int enumerationId, int sessionId) throws Exception {
        logger.entering();

        HspEnumerationSynchronizer syncronizor = new HspEnumerationSynchronizer(this, hspDEDB);
        syncronizor.synchronizeSmartlist(enumerationId, sessionId);

        logger.exiting();
    }

    public int copyReportingData(HspCubeLink cubeLink, boolean clearData, boolean logicalClear, boolean async, int sessionId)
        throws Exception {

        try {
            // Validation failures are wrapped so that the message names the cube link. Exceptions
            // of other types pass through unchanged.
            validateCubeLink(cubeLink, sessionId);
        } catch (HspRuntimeException e) {
            Properties p = new Properties();
            p.setProperty("CUBELINK_NAME", cubeLink.getName());
            throw new HspRuntimeException("MSG_CL_ERROR_VALIDATION_FAILED", p, e);
        } // try

        HspCopyReportingDataJob job = new HspCopyReportingDataJob();

        job.setPlnSession(sessionId);
        job.setStatus(1);
        job.setUser(hspSecDB.getUserName(hspStateMgr.getUserId(sessionId),sessionId));
        job.setStartTime(System.currentTimeMillis());
        job.setJobName(cubeLink.getName());
        job.setJobType("Push Data");
        job.setJobOwner(this);
        job.setMaxWaitTime(maxWaitForCopyReportingData);
        job.setDelayMonitorTime(copyReportingDataMonitorDelay);

        // Starts the worker thread before the job is registered with the async jobs manager below.
        doCopyReportingDataJob(cubeLink, clearData, logicalClear, job, sessionId);
        HspAsyncJobsManager.HspAsyncJobKeyBean jobKey =
            HspAsyncJobsManager.getInstance().addJob(job);
        HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, async);
        // Returns the status the job holds at this moment: 1 from the setup above until the worker
        // thread sets 2 or 3. isJobComplete treats 2 and 3 as finished.
        return job.getStatus();

    } // copyReportingData

    /**
     * Performs the cube link job instantiation and thread execution.
     *
     * <p><b>Note</b><br>
     * The job runs in a separate thread, so the details have not necessarily been
     * updated at the time that this method completes. It is up to
     * <code>isJobComplete</code> to check for job status.
     *
     * @param job job instance made available to <code>isJobComplete</code>. Detailed
     * level job execution information is attached to the job as it occurs.
     * @throws Exception in the event of an error
     * @see isJobComplete
     */
    public void doCopyReportingDataJob(final HspCubeLink cubeLink, final boolean clearData, final boolean logicalClear, final HspCopyReportingDataJob job, final int sessionId) throws Exception {

        (new Thread() {
             public void run() {

                 try {

                     logger.finest("Push data thread: {0} for CubeLink: {1}", this.getName(), cubeLink.getName());
                     HspJobStatus jobStatus = runCopyReportingDataJob(cubeLink, clearData, logicalClear, job, sessionId);
                     // The job takes the run status of the status record, which
                     // runCopyReportingDataJob leaves at 2 on success or 3 on failure.
                     job.setStatus(jobStatus.getRunStatus());

                 }
                 catch (com.brinera.planning.HspRuntimeException e) {
                     job.setStatus(3);
                     throw e;
                 }
                 catch (Exception e) {
                     job.setStatus(3);
                     throw new com.brinera.planning.HspRuntimeException("MSG_UNKNOWN", e);
                 }
                 finally {
                     logger.finest("Push data thread: {0} for CubeLink: {1}...done.", this.getName(), cubeLink.getName());
                 }
             }
         }).start();

    } // doCopyReportingDataJob

    /**
     * Performs the push data job using JobStatus
     *
     * @param job job instance made available to <code>isJobComplete</code>. Detailed
     * level job execution information is attached to the job as it occurs.
     * @throws Exception in the event of an error
     */
    private HspJobStatus runCopyReportingDataJob(HspCubeLink cubeLink, boolean clearData, boolean logicalClear, HspCopyReportingDataJob job, int sessionId) throws Exception {

        HspJobStatus jobStatus = new HspJobStatus();
        try {
            jobStatus.setJobName(job.getJobName());
            jobStatus.setJobType(7);
            jobStatus.setRunStatus(1);
            jobStatus.setStartTime(new Timestamp(job.getStartTime()));
            jobStatus.setDetails(job.getJobDetails());
            jobStatus.setUserId(hspStateMgr.getUserId(sessionId));
            // The status record is stored before the copy starts and is attached to the job,
            // because updateDetailsToJobStatus refuses a job without one.
            hspJobStatusDB.addJobStatus(jobStatus, sessionId);
            job.setJobStatus(jobStatus);

            copyReportingData(cubeLink, clearData, logicalClear, job, sessionId);

            // Set only after copyReportingData returns; every intermediate update resets the
            // record to 1.
            jobStatus.setRunStatus(2);
        }
        catch (Exception e) {
            logger.throwing(e);
            Locale[] l = {
            hspJS.getDefaultLocale(internalSessionId)};
            job.writeToJobDetails(HspMsgsLoader.getHspMsgs(hspJS.getDefaultLocale(internalSessionId)).getResource("MSG_CL_ERROR__COPY_REPORTING_DATA_FAILED") +
                                  HspCSM.getExceptionMessage(e, l, false));
            jobStatus.setDetails(job.getJobDetails());
            jobStatus.setRunStatus(3);
            // The failure is returned, not thrown. The finally block still stamps the end time and
            // stores status 3 with the error text.
            return jobStatus;
        }
        finally {

            // Runs on both paths and is the last write, so the stored record ends with the final
            // run status and the full details.
            jobStatus.setEndTime(new Timestamp (System.currentTimeMillis()));
            hspJobStatusDB.updateJobStatus(jobStatus, sessionId);
        }
        return jobStatus;
    } /* runCopyReportingDataJob */

    public void disconnect(HspAsyncJobDetails jobDetails) {}

    public boolean isJobComplete(HspAsyncJobDetails details) throws Exception {

        // Null or any other job details type is reported as not complete.
        if ((details != null) && (details instanceof HspCopyReportingDataJob)) {
            HspCopyReportingDataJob job = (HspCopyReportingDataJob) details;
            // Completed or failed
            if ((job.getStatus() == 2) ||
                (job.getStatus() == 3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the current view of the job details to the <code>HspJobStatus</code> entity
     * described by that object.
     *
     * @param job copy reporting data job whose details are written
     * @throws Exception in the event of a problem
     */
    private void updateDetailsToJobStatus(HspCopyReportingDataJob job) throws Exception{

        HspUtils.verifyArgumentNotNull(job, "job");
        HspUtils.verifyArgumentNotNull(job.getJobStatus(), "job.getJobStatus()");

        HspJobStatus jobStatus = job.getJobStatus();
        // Every intermediate update marks the record as running (1); the final status is set only
        // at the end of runCopyReportingDataJob.
        jobStatus.setRunStatus(1);
        jobStatus.setDetails(job.getJobDetails());
        hspJobStatusDB.updateJobStatus(jobStatus, job.getPlnSession());

    } // updateDetailsToJobStatus(HspCopyReportingDataJob)

    /**
     *
     * Class
     * HspCopyReportingDataJob
     *
     * Description:
     * This class holds the state and the details of a push data job.
     *
     */
    public class HspCopyReportingDataJob extends HspAsyncJobDetails
    {
        /**
         * Non-static inner class, so each job keeps a reference to the HspCubeLinkDBImpl that
         * created it.
         */
        private String user;
        private long startTime;
        private int status;
        private HspJobStatus jobStatus;
        /**
         * Accumulates every detail line; each status update stores the whole text again.
         */
        private StringBuffer jobDetails = new StringBuffer();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public String getUser()
        {
            return user;
        }

        public void setUser(String user)
        {
            this.user = user;
        }

        public long getStartTime()
        {
            return startTime;
        }

        public void setStartTime(long startTime)
        {
            this.startTime = startTime;
        }

        public HspJobStatus getJobStatus() {
            return jobStatus;
        }

        public void setJobStatus(HspJobStatus jobStatus) {
            this.jobStatus = jobStatus;
        }

        public String getJobDetails() {
            return jobDetails.toString();
        }

        public void writeToJobDetails(String str) {
            setJobDetails(str, false);
        }

        public void setJobDetails(String str, boolean clean) {
            // clean discards earlier details before appending, and writeToJobDetails never cleans.
            if (clean) {
                jobDetails = new StringBuffer();
            }
            jobDetails.append(str).append('\n');
        }
    }

    /**
     * Returns an opened <code>PrintWriter</code> for the designated output file.
     *
     * @param fileName output file name
     * @param errorOutIfFileExists indicates that an exception is to be thrown if the file exists
     * @param append currently has no effect; the file is always overwritten
     * @param flushOnPrintln enables automatic flushing on <code>println</code>
     * @param isUTF8 true if this file will be written with UTF-8 encoding
     * @return PrintWriter instance with an already opened file reference
     * @throws IOException in the event of an IO problem
     */
    public PrintWriter getPrintWriter(String fileName, boolean errorOutIfFileExists, boolean append, boolean flushOnPrintln, boolean isUTF8)
        throws IOException {

        if (fileName == null) {
            RuntimeException x = new IllegalArgumentException("fileName argument is null.");
            logger.throwing(x);
            throw x;
        } // if
        if (fileName.length() == 0) {
            RuntimeException x = new IllegalArgumentException("fileName argument is zero length.");
            logger.throwing(x);
            throw x;
        } // if

        File outFile = new File(fileName);
        boolean fileExists = outFile.exists();
        // A missing file is created and an existing regular file is truncated unless
        // errorOutIfFileExists is set. An existing directory is always rejected.
        if (fileExists) {
            if (errorOutIfFileExists) {
                RuntimeException x = new RuntimeException("\"" + fileName + "\" file already exists.");
                logger.throwing(x);
                throw x;
            } else if (outFile.isDirectory()) {
                RuntimeException x = new IllegalArgumentException("\"" + fileName + "\" is a directory.");
                logger.throwing(x);
                throw x;
            } // if
        } // if

        // The file is opened only after the existence checks, since opening it creates it.
        OutputStreamWriter outStreamWriter = isUTF8?new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"):new OutputStreamWriter(new FileOutputStream(fileName));
        PrintWriter out = new PrintWriter(outStreamWriter, flushOnPrintln);

        return out;

    } // getPrintWriter

} // HspCubeLinkDBImpl Class
