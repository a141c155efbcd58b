/*
 * Lists, exports and imports Essbase artifacts that sit under a Planning artifact folder by
 * mapping the Planning path to an Essbase path and working through an Essbase connection and an
 * import/export engine. expandArtifact adds a listing folder and fills it from getArtifacts, which
 * fetches the Essbase artifact tree for the mapped path and flattens it with filterArtifacts.
 * Export and import each open their own connection, resolve the cube and path through getCube and
 * transformPath, and run the engine. They turn the engine's collected errors into an exception
 * with processErrorIfAny and close the connection in a finally block.
 */
package com.brinera.planning.lcm.artifacts;

import com.essbase.api.base.EssException;
import com.brinera.essbase.lcm.LCMHelper;
import com.brinera.essbase.lcm.ResourceManager;
import com.brinera.essbase.lcm.artifact.EssbaseArtifact;
import com.brinera.essbase.lcm.artifact.EssbaseFileObjectArtifact;
import com.brinera.essbase.lcm.essbase.EssbaseConnection;
import com.brinera.essbase.lcm.essbase.EssbaseConnectionFactory;
import com.brinera.essbase.lcm.migration.EssbaseImportExportEngine;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.HspEssbaseErrorCollector;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Shared base for Essbase-backed handlers; its listing and transfer logic relies on getName,
 * getPath and getArtifactType, which this class does not define.
 */
public abstract class HspEssbaseCommonArtifact extends LeafLevelWithChildArtifactHandler
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);

    /**
     * Essbase folder that replaces the plan-type prefix of a Planning path in transformPath.
     */
    public static final String ESSBASE_PLANTYPE_NODE_PATH = "/Databases";

    /**
     * Artifacts of this type are dropped by filterArtifacts0 even when their path matches.
     */
    private static final String ESSBASE_ARTIFACT_TYPE__FOLDER_META = "Folder meta artifact";

    /**
     * Adds this handler's folder under parent and, only if the query accepts that folder, one
     * child resource per Essbase artifact that passes filterArtifact; the artifact name serves as
     * both name and display name.
     */
    @Override
    public void expandArtifact (HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource)
    {
        logger.entering();
        ArtifactListingFolder baseFolder = parent.addChildFolder(query, getName(), getPath());

        if (filterFolder(baseFolder, query))
        {
            Vector artifacts = getArtifacts(planning, baseFolder, query);
            if (artifacts!=null)
            {
                for (int i = 0; i < artifacts.size(); i++)
                {
                    EssbaseArtifact artifact = (EssbaseArtifact)artifacts.elementAt(i);
                    // A non-positive timestamp means no known modification time, so null is passed
                    // to the filter and to the resource.
                    Timestamp lastModifed = artifact.getTimeStamp()>0?new Timestamp(artifact.getTimeStamp()):null;
                    if (filterArtifact(artifact.getName(), lastModifed, null, query, getArtifactType()))
                        ArtifactListingResource.addChildResource(
                            planning, query, this, baseFolder, artifact,
                            artifact.getName(), artifact.getName(),
                            artifact.getDescription(), lastModifed, null, getArtifactType(), dependentResource);
                }
            }
        }
        logger.exiting();
    }

    /**
     * Left empty; export for these artifacts goes through the stream-returning overload below.
     */
    @Override
	protected void exportArtifact (HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) throws Exception
    {
    }

    /**
     * Returns the exported content of the first Essbase artifact whose name matches the resource's
     * display name.
     */
    @Override
	public InputStream exportArtifact (HyperionPlanningBean planning, ArtifactResource artifactResource) throws Exception
    {
        logger.entering();
        EssbaseConnection conn = null;
        EssbaseImportExportEngine engine = null;
        try
        {
            Vector<EssbaseArtifact> vtr = new Vector<EssbaseArtifact>();
            conn = createConnection(planning, artifactResource.getLocales());
            if (conn!=null && conn.isConnected())
            {
                HspCube cube = getCube(planning, artifactResource.getParentPath());
                String path = transformPath(planning, artifactResource.getParentPath());
                EssbaseArtifact[] artifacts = conn.getEssbaseArtifacts(getApplicationName(planning, cube), path, false);
                artifacts = filterArtifacts(artifacts, path);
                if (artifacts!=null)
                {
                    for (EssbaseArtifact essArtifact : artifacts)
                    {
                        // Matching is case-sensitive, and only the first match is exported.
                        if (artifactResource.getDisplayName().equals(essArtifact.getName()))
                            vtr.add(essArtifact);
                    }
                }

                if (vtr.size()>0)
                {
                    EssbaseArtifact[] filteredArtifacts = new EssbaseArtifact[vtr.size()];
                    vtr.toArray(filteredArtifacts);
                    engine = getMigrationEngine(artifactResource.getLocales());
                    return engine.exportArtifact(conn, filteredArtifacts[0], false);
                }
            }

            // Reached only when nothing was exported, so engine is still null and this throws the
            // engine-is-null exception, covering both a failed connection and no matching
            // artifact.
            processErrorIfAny(engine);
        }
        finally
        {
            closeConnection(conn);
            logger.exiting();
        }
        return null;
    }

    /**
     * Imports the stream into the Essbase location derived from the resource's parent path plus
     * its display name, then reports any errors the engine collected.
     */
    @Override
	public void importArtifact (HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception
    {
        logger.entering();
        EssbaseConnection conn = null;
        EssbaseImportExportEngine engine = null;
        try
        {
            conn = createConnection(planning, artifactResource.getLocales());
            if (conn!=null && conn.isConnected())
            {
                HspCube cube = getCube(planning, artifactResource.getParentPath());
                String path = transformPath(planning, artifactResource.getParentPath());
                if (artifactResource.getDisplayName() != null)
                  path += "/" + artifactResource.getDisplayName();
                // The artifact type is resolved from the full path alone.
                EssbaseArtifact artifact = LCMHelper.getEssbaseArtifactFromPath(
                    null, path);
                engine = getMigrationEngine(artifactResource.getLocales());

                InputStream artifactStream = is;
                int fileSize = -1;
                File fileName = null;
                // File-object artifacts are first spooled to a temporary file so their byte size
                // can be passed to the engine; for other artifacts the caller's stream goes
                // through with size -1.
                if (artifact instanceof EssbaseFileObjectArtifact)
                {
      		      fileName = new File(LCMHelper.generateTempFileName());
                    FileOutputStream fos = new FileOutputStream(fileName);
                    LCMUtil.write2OutputStream(fos, is, true);
                    fos.close();
                    artifactStream = new FileInputStream(fileName);
                    fileSize = (int)fileName.length();
                }
          
                try
                {
                engine.importArtifact(conn.getServer(),
                                      getApplicationName(planning, cube),
                                      artifact,
                                      path,
                                      artifactStream,
                                      fileSize,
                                      null,
                                      true,
                                      null,
                                      artifactResource.getContentVersion());
                }
                finally
                {
                    // Only the temporary stream is closed and its file deleted; the caller's
                    // stream is never closed here, and this runs even if the import throws.
                    if (fileName != null)
                    {
                        artifactStream.close();
                        fileName.delete();
                    }
                }
            }
            // If the connection was not usable, engine is still null and this throws; otherwise it
            // throws only when the engine logged errors.
            processErrorIfAny(engine);
        }
        finally
        {
            closeConnection(conn);
        }
        logger.exiting();
    }

    /**
     * Final and empty, so these artifacts never report dependencies and subclasses cannot change
     * that.
     */
    @Override
    public final void listDependencies(HyperionPlanningBean planning,
            ArtifactQuery query, Object artifact,
            ArtifactListingResource artifactResource)
    {
    }

    /**
     * Final and always throwing, which steers listing to the private query-aware overload below.
     */
    @Override
    protected final Vector getArtifacts(HyperionPlanningBean planning,
            ArtifactListingFolder folder)
    {
        throw new UnsupportedOperationException(
                "Operation getArtifacts() is not supported by " + getClass().getName());
    }

    /**
     * Returns a flat list of the artifacts at the folder's mapped Essbase path, found anywhere in
     * the fetched tree; an unusable connection yields an empty list, and an EssException is
     * rethrown unchecked.
     */
    private Vector<EssbaseArtifact> getArtifacts (HyperionPlanningBean planning, ArtifactListingFolder folder, ArtifactQuery query)
    {
        HspCube cube = getCube(planning, folder.getPath());
        String path = transformPath(planning, folder.getPath());
        Vector<EssbaseArtifact> vtr = new Vector<EssbaseArtifact>();
        EssbaseConnection conn = null;
        try
        {
            conn = createConnection(planning, query.getLocales());
            if (conn!=null && conn.isConnected())
            {
                EssbaseArtifact[] artifacts = conn.getEssbaseArtifacts(getApplicationName(planning, cube), path, true);
                artifacts = filterArtifacts(artifacts, path);
                if (artifacts!=null)
                {
                    for (EssbaseArtifact essArtifact : artifacts)
                    {
                        vtr.add(essArtifact);
                    }
                }
            }
        }
        catch (EssException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            closeConnection(conn);
        }
        return vtr;
    }

    /**
     * Three outcomes: a null engine throws, a missing error collector throws, and a non-empty
     * error list throws with the collector's error string; only an engine with an empty or null
     * error list returns normally.
     */
    public static void processErrorIfAny (EssbaseImportExportEngine engine) throws Exception
    {
        if (engine!=null)
        {
            // The cast holds for engines built by getMigrationEngine, which installs an
            // HspEssbaseErrorCollector.
            HspEssbaseErrorCollector errCont = (HspEssbaseErrorCollector)engine.getErrorLogger();
            if (errCont==null)
                throw new Exception("EssbaseImportExportEngine.getErrorLogger() returned null");
            else
                if (errCont.getErrors()!=null && errCont.getErrors().size()>0)
                {
                    throw new Exception(errCont.getErrorString());
                }
        }
        else
            throw new Exception("Essbase LCM engine (EssbaseImportExportEngine) is null");
    }

    /**
     * Maps a Planning artifact path to an Essbase path, with example: plan-type path
     * "<PlanTypeArtifact.PATH>/Plan1/Rules" for a non-ASO cube becomes "/<current
     * application>/Databases/Plan1/Rules". Path must not be null.
     */
    public static String transformPath (HyperionPlanningBean planning, String path)
    {
        // Handling case for global artifacts
        if (path.startsWith(GlobalArtifacts.PATH))
            return "/" + planning.getCurrentApplication() + HspUtils.replace(path, GlobalArtifacts.PATH, "");

        HspCube cube = getCube(planning, path);
        // For ASO cubes the plan-type name in the path is replaced by the cube name, and
        // getApplicationName below then returns the cube's own application.
        if (cube!=null && cube.isASOCube())
            path = HspUtils.replace(path, PlanTypeArtifact.PATH + "/" +
                    cube.getPlanTypeName(), PlanTypeArtifact.PATH + "/" +
                    cube.getCubeName());
            
        return "/" + getApplicationName(planning, path) + HspUtils.replace(
            path, PlanTypeArtifact.PATH, ESSBASE_PLANTYPE_NODE_PATH);
    }

    /**
     * Returns the cube for the plan-type segment of a plan-type path, or null for null or other
     * paths.
     */
    public static HspCube getCube (HyperionPlanningBean planning, String path)
    {
        HspCube cube = null;
        if (path!=null && path.startsWith(PlanTypeArtifact.PATH))
        {
            // Takes the segment between "PlanTypeArtifact.PATH/" and the next slash, so
            // "<PATH>/Plan1/x" yields "Plan1"; if no slash follows that segment, indexOf returns
            // -1 and substring throws.
            String planTypeName = path.substring(PlanTypeArtifact.PATH.length()+1, path.indexOf("/", PlanTypeArtifact.PATH.length()+1));
            cube = planning.getCubeByPlanType(planTypeName);
        }

        return cube;
    }

    public static String getApplicationName (HyperionPlanningBean planning, String path)
    {
        return getApplicationName(planning, getCube(planning, path));
    }

    /**
     * ASO cubes live in their own application; everything else, including a null cube, uses the
     * current Planning application.
     */
    public static String getApplicationName (HyperionPlanningBean planning, HspCube cube)
    {
        if (cube!=null && cube.isASOCube())
            return cube.getAppName();
        else
            return planning.getCurrentApplication();
    }

    public static EssbaseArtifact[] filterArtifacts (EssbaseArtifact[] artifacts, String path)
    {
        List<EssbaseArtifact> objs = filterArtifacts0(artifacts, path);
        EssbaseArtifact[] filteredArtifacts = new EssbaseArtifact[objs.size()];
        objs.toArray(filteredArtifacts);
        return filteredArtifacts;
    }

    /**
     * Walks the tree depth-first and keeps each artifact whose path equals the given path ignoring
     * case, excluding folder-meta entries; a parent comes before its matching descendants.
     * Children are searched whether or not the parent matched. Null input gives an empty list,
     * never null.
     */
    public static List<EssbaseArtifact> filterArtifacts0 (EssbaseArtifact[] artifacts, String path)
    {
        List<EssbaseArtifact> filtered = new ArrayList<EssbaseArtifact>();
        if (artifacts!=null)
        {
            for (EssbaseArtifact essArtifact : artifacts)
            {
                if (essArtifact.getPath().equalsIgnoreCase(path) && !essArtifact.getType().equals(ESSBASE_ARTIFACT_TYPE__FOLDER_META))
                    filtered.add(essArtifact);

                if (essArtifact.getChildren()!=null)
                {
                    List<EssbaseArtifact> childs = filterArtifacts0(essArtifact.getChildren(), path);
                    if (childs!=null && childs.size()>0)
                        filtered.addAll(childs);
                }
            }
        }

        return filtered;
    }

    /**
     * Opens a connection with the application's stored server, user and password, using the first
     * locale. Any failure, including a null or empty locales array, is rethrown as
     * HspRuntimeException "MSG_NO_ESSBASE", so a normal return is never null.
     */
    public static EssbaseConnection createConnection (HyperionPlanningBean planning, Locale[] locales)
    {
        logger.entering();
        EssbaseConnection conn;
        try
        {
            String server = planning.getHspJS().getAppProperty("OLAP_SERVER");
            String username = planning.getHspJS().getAppProperty("OLAP_USERNAME");
            String password = planning.getHspJS().getAppProperty("OLAP_PASSWORD");
            conn = EssbaseConnectionFactory.createConnection(server, username, password, locales[0]);
            conn.setLocale(locales[0]);
            conn.connect();
        }
        catch (Throwable e)
        {
            throw new HspRuntimeException("MSG_NO_ESSBASE", e);
        }
        finally
        {
            logger.exiting();
        }

        return conn;
    }

    /**
     * Does nothing for a null or disconnected connection, so finally blocks can call it even when
     * createConnection threw.
     */
    public static void closeConnection (EssbaseConnection conn)
    {
      if (conn!=null && conn.isConnected())
          conn.disconnect(true);
    }

    /**
     * Builds a new engine with a fresh error collector, which processErrorIfAny later reads.
     */
    public static EssbaseImportExportEngine getMigrationEngine (Locale[] locales)
      throws Exception
    {
        EssbaseImportExportEngine engine = new EssbaseImportExportEngine();
        engine.setErrorLogger(new HspEssbaseErrorCollector());
        try {
            // The first locale is used; a null or empty array falls back to the JVM default
            // locale.
            if (locales!=null && locales.length>0) {
                engine.setResourceManager(new ResourceManager(locales[0]));
                  engine.setLocale(locales[0]);
              }
              else
              {
                  logger.finest("Warning: found empty locales object. Setting to default");
                  engine.setResourceManager(new ResourceManager(Locale.getDefault()));
                  engine.setLocale(Locale.getDefault());
            }
        } catch (Throwable x) {
            // Failures while setting the resource manager or locale are only logged, and the
            // engine is still returned.
            logger.error("HSP-02020", x, new Object[0]);
        }
        return engine;
    }
}
