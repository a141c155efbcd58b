package com.brinera.planning.lcm.artifacts;

import com.brinera.awb.datasync.ale2csc.CalcScriptGenerator;
import com.brinera.essbase.lcm.artifact.EssbaseArtifact;
import com.brinera.essbase.lcm.artifact.EssbaseCubeDataArtifact;
import com.brinera.essbase.lcm.essbase.EssbaseConnection;
import com.brinera.essbase.lcm.migration.EssbaseImportExportEngine;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * This class is responsible for Essbase Data artifact handling
 * 
 */
public class HspEssbaseDataArtifact extends LeafLevelWithChildArtifactHandler {

    /**
     * logger declaration for all log entries within this class
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);

    /**
     * Essbase Data artifact type path
     */
    public static String PATH = "/Essbase Data";

    /**
     * Xml tag for proxyArtifact content
     */
    private static final String PROXY_ARTIFACT_CONTENT_TAG = "BIGDataname";

    /**
     * Xml tag value for proxyArtifact content
     */
    private static final String PROXY_ARTIFACT_CONTENT_VALUE = "BIGData.dmp";

    /**
     * Constant value for ASO type cube
     */
    private static final String SOURCE_APP_TYPE__ASO = "ASO";
    
    /**
     * Constant value for BSO type cube
     */
    private static final String SOURCE_APP_TYPE__BSO = "BSO";

    /**
     * Constant value for (essbase) Data artifact
     */
    private static final String ESSBASE_ARTIFACT__DATA = "Data";

    /**
     * Constructor for a new object of Type Essbase Data Artifact
     */
    public HspEssbaseDataArtifact() {
        super();
        setName("Essbase Data");
        setArtifactType("Essbase Data");
    }

    /**
     * Lists one resource per non-reporting cube, named by its plan type. No modified date or user
     * is passed to filterArtifact, so a query can select cubes only by name and type. A null cube
     * list leaves the folder empty.
     */
    @Override
    public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query,
            ArtifactListingResource dependentResource) {
        logger.entering();
        // folder instance
        ArtifactListingFolder baseFolder = parent.addRootFolder(query, getName());

        if (filterFolder(baseFolder, query)) {
            // list of artifacts
            List<HspCube> artifacts = planning.getCubes();

            if (artifacts != null) {
                for (HspCube artifact : artifacts) {
                    // non-reporting cubes only
                    if (!artifact.isReportingCube()
                            && filterArtifact(artifact.getPlanTypeName(), null, null, query, getArtifactType())) {
                        // add artifact as resource
                        ArtifactListingResource.addChildResource(planning, query, this, baseFolder,
                                artifact.getPlanTypeName(), getArtifactType(), dependentResource);
                    }
                }
            }
        }
        
    }

    /**
     * The cube data never passes through out. It is exported to a temporary file and copied as one
     * or more .txt files under the data content location. out only receives the fixed proxy
     * element, and because that is written in the outer finally, it is emitted even when the
     * connection or export fails.
     */
    @Override
    protected void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out)
            throws Exception {
        logger.entering();
        // get the essbase cube instance
        HspCube cube = planning.getCubeByPlanType(artifactResource.getDisplayName());

        if (cube != null) {
            EssbaseConnection conn = null;
            EssbaseImportExportEngine engine = null;
            InputStream is = null;
            
            // conn, engine and is start as null so the finally blocks can run after a failure at
            // any step; closeConnection is then called with a null conn.
            try {
                // connect to essbase
                conn = HspEssbaseCommonArtifact.createConnection(planning, artifactResource.getLocales());

                // if connection is done properly
                if (conn != null && conn.isConnected()) {
                    // get Migration Engine instance
                    engine = HspEssbaseCommonArtifact.getMigrationEngine(artifactResource.getLocales());

                    // generate temporary file
                    File tempFile = generateTempFile(planning, cube);
                    logger.finer("temporary export file -> ({0})", tempFile.getAbsolutePath());

                    // Stays null if the export or the target lookup throws. The inner finally
                    // relies on this to find the files to delete.
                    List<File> tempFiles = null;

                    // Every file matching the temporary file's name is copied, not only tempFile
                    // itself. An export that leaves several files therefore gives each its own
                    // copy beside the target.
                    try {
                        // export the cube data into the temporary file
                        is = engine.exportCubeData(conn.getServer(), getEssbaseCubeDataArtifact(planning, cube, conn),
                                tempFile);
                        
                        // create the target file
                        File targetFile = getDataContentFile(artifactResource, true);
                        
                        // sync file list
                        tempFiles = LCMUtil.getFilesMatchingSimilarName(tempFile);
                        
                        // copy temporary file to target file
                        copyFiles(targetFile, tempFiles);
                    } finally {
                        // Collect the leftovers here when the try ended before the listing, so
                        // temporary files are removed on failure too.
                        if (tempFiles == null) {
                            tempFiles = LCMUtil.getFilesMatchingSimilarName(tempFile);
                        }
                        
                        // delete the temporary file
                        LCMUtil.deleteFiles(tempFiles);
                        
                        // close instream of file
                        if (is != null) {
                            is.close();
                        }
                    }
                }
                
                // Also reached when no connection was made; engine is then still null.
                HspEssbaseCommonArtifact.processErrorIfAny(engine);
            } finally {
                // close connection
                HspEssbaseCommonArtifact.closeConnection(conn);
                
                // generate proxy artifact content
                generateProxyArtifactContent(out);
            }
        } else {
            // CUBE_NAME becomes empty when the display name is null.
            Properties props = new Properties();
            props.setProperty("CUBE_NAME", HspUtils.nullToEmpty(artifactResource.getDisplayName()));
            throw new HspRuntimeException("MSG_CUBE_NOT_FOUND", props);
        }
        logger.exiting();
    }
    
    /**
     * The given stream is not read. Data is loaded from the files matching <display name>.txt
     * under the data content location, and getDataContentFile throws if that file is missing.
     */
    @Override
    public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream dummyImportFile)
            throws Exception {
        logger.entering();
        
        // get the essbase cube instance
        HspCube cube = planning.getCubeByPlanType(artifactResource.getDisplayName());
        
        if (cube != null) {
            EssbaseConnection conn = null;
            EssbaseImportExportEngine engine = null;

            try {
                // connect to essbase
                conn = HspEssbaseCommonArtifact.createConnection(planning, artifactResource.getLocales());

                // if connection is done properly
                if (conn != null && conn.isConnected()) {
                    // get Migration Engine instance
                    engine = HspEssbaseCommonArtifact.getMigrationEngine(artifactResource.getLocales());

                    // identify the essbase data artifact(s) to be loaded
                    // based on the data content location of the artifact content for the input file 
                    List<File> essDataFiles = LCMUtil.getFilesMatchingSimilarName(getDataContentFile(artifactResource, false));
                    
                    // Finding no matching files only logs a message; the import then ends without
                    // an error.
                    if (essDataFiles != null && !essDataFiles.isEmpty()) {
                        logger.fine("{0} Essbase data files found to be imported", essDataFiles.size());
                        
                        // start import for each data file
                        for (File essDataFile : essDataFiles) {
                            // Unusable files are skipped with a log entry, and the remaining ones
                            // are still loaded.
                            if (essDataFile != null && essDataFile.exists() && essDataFile.canRead()) {
                                logger.fine("importing Essbase data from  file: {0}", essDataFile.getAbsolutePath());
                                
                                InputStream actualImportFileStream = null;
                                
                                // The cube data artifact is looked up again for each file. The
                                // source type sent is ASO or BSO, following the target cube's
                                // storage.
                                try {
                                    // create input stream from file
                                    actualImportFileStream = new FileInputStream(essDataFile);

                                    // import data to essbase
                                    engine.importCubeData(conn.getServer(), getEssbaseCubeDataArtifact(planning, cube, conn),
                                            actualImportFileStream, false, cube.isASOCube() ? SOURCE_APP_TYPE__ASO : SOURCE_APP_TYPE__BSO);  
                                } finally {
                                    // Closed even when the load throws. That exception ends the
                                    // loop, so later files are not loaded.
                                    if (actualImportFileStream != null) {
                                        actualImportFileStream.close();                                        
                                    }
                                }
                                
                            } else {
                                logger.finer("Essbase data file to import is either null or does not exist or cannot be read!");
                            }              
                        }
                        
                    } else {
                        logger.finer("No Essbase data file(s) found for import!");
                    }
                }
                
                // As on export, this is reached even without a connection, with engine still null.
                HspEssbaseCommonArtifact.processErrorIfAny(engine);
            } finally {
                // close connection
                HspEssbaseCommonArtifact.closeConnection(conn);                
            }
        } else {
            Properties props = new Properties();
            props.setProperty("CUBE_NAME", HspUtils.nullToEmpty(artifactResource.getDisplayName()));
            throw new HspRuntimeException("MSG_CUBE_NOT_FOUND", props);
        }
        
        logger.exiting();
    }

    /**
     * expandArtifact builds the listing from the cubes directly and does not call this method.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
        throw new UnsupportedOperationException("Operation getArtifacts() is not supported by "
                + getClass().getName());
    }

    /**
     * Essbase data has no dependent artifacts to list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
            ArtifactListingResource artifactResource) {
        // nothing to do
    }

    /**
     * This method generates the proxy artifact content
     * 
     * @param out
     *            output writer
     */
    private void generateProxyArtifactContent(PrintWriter out) {
        // The exported artifact content is only this fixed element naming BIGData.dmp; the data
        // itself is in the .txt files written under the data content location.
        XMLWriter.openXML(out);
        XMLWriter.addXMLelement(out, PROXY_ARTIFACT_CONTENT_TAG, PROXY_ARTIFACT_CONTENT_VALUE);
    }

    /**
     * This method looks up the EssbaseCubeDataArtifact for given HspCube instance
     * 
     * @param planning
     *            HyperionPlanningBean instance
     * @param cube
     *            cube instance
     * @param conn
     *            EssbaseConnection instance
     * @return EssbaseCubeDataArtifact instance, or null if not found
     * @throws Exception
     */
    private EssbaseCubeDataArtifact getEssbaseCubeDataArtifact(HyperionPlanningBean planning, HspCube cube,
            EssbaseConnection conn) throws Exception {
    	// Database path of the cube, for example "/App1/Databases/Plan1" for application App1 and
    	// cube Plan1. The same path is used to filter the listed artifacts.
    	String path = "/" + HspEssbaseCommonArtifact.getApplicationName(planning, cube) 
    			+ "/Databases" + "/" + cube.getCubeName();
    	
        // list all artifacts under the database path
        EssbaseArtifact[] artifacts = conn.getEssbaseArtifacts(HspEssbaseCommonArtifact.getApplicationName(planning, cube), path, true);
        
        // return data artifact instance
        return filterEssbaseCubeDataArtifact(artifacts, path, cube);
    }
    
    /**
     * This method filters the cube data artifact from a set of Essbase artifacts
     * 
     * @param artifacts array of artifacts
     * @param path artifact directory path
     * @param cube cube to be filtered
     * @return an instance of {@link EssbaseCubeDataArtifact} if found, otherwise null
     */
    private EssbaseCubeDataArtifact filterEssbaseCubeDataArtifact(EssbaseArtifact[] artifacts, String path, HspCube cube) {
        // filtered artifacts
        artifacts = HspEssbaseCommonArtifact.filterArtifacts(artifacts, path);
    
        // find data artifact
        if (artifacts != null && artifacts.length > 0) {
            for (EssbaseArtifact artifact : artifacts) {
                // The first artifact wins if it is a cube data artifact, belongs to this cube, and
                // is named "Data" in any letter case.
                if (artifact != null && artifact instanceof EssbaseCubeDataArtifact
                        && cube.getCubeName().equals(artifact.getCube())
                        && ESSBASE_ARTIFACT__DATA.equalsIgnoreCase(artifact.getName())) {
                    return (EssbaseCubeDataArtifact) artifact;
                }
            }
        }
        
        // Also reached when filtering leaves a null or empty array.
        return null;
    }
    
    /**
     * This method returns the ".txt" data file of the given ArtifactResource under its data content location and
     * parent path. On export the folder is created if missing; on import the file must already exist.
     * 
     * @param ar
     *            an instance of {@link ArtifactResource} representing corresponding artifact content
     * @param export
     *            flag to represent if import or export operation
     * @return the file handle
     */
    private File getDataContentFile(ArtifactResource ar, boolean export) throws Exception {
        // get the artifact content folder
        logger.finer("DataContentLocation option value -> ({0})", ar.getDataContentLocation());
        File dataContentLocation = (ar.getDataContentLocation() == null) ? null : new File(ar.getDataContentLocation());
        
        // The data content location itself must exist for both export and import; only the folder
        // below it is ever created.
        if (dataContentLocation != null && dataContentLocation.exists()) {
            // folder for the artifact below the data content location
        	File essbaseDataFolder = new File(ar.getDataContentLocation() + "/" + ar.getParentPath());
    
            // Only export creates the folder. On import, a missing folder surfaces as the missing
            // data file error below. The data file is <display name>.txt, for example Plan1.txt.
            if (export && !essbaseDataFolder.exists()) {
                logger.fine("Essdata data export folder ({0}) does not exist, creating it...", essbaseDataFolder.getAbsolutePath());
                essbaseDataFolder.mkdirs();            	
            }
            
            // essbase data file
            File dataFile = new File(essbaseDataFolder, ar.getDisplayName() + ".txt");

            // LOC carries the absolute path of the missing file.
            if (!export && !dataFile.exists()) {
                Properties props = new Properties();
                props.setProperty("LOC", HspUtils.nullToEmpty(dataFile.getAbsolutePath()));
                throw new HspRuntimeException("MSG_LCM_ERROR__ESSBASE_DATA_FILE_NOT_FOUND", props);                   	
            }
            
            return dataFile;
        } else {
            Properties props = new Properties();
            props.setProperty("LOC", HspUtils.nullToEmpty(ar.getDataContentLocation()));
            throw new HspRuntimeException("MSG_LCM_ERROR__DATA_CONTENT_LOC_NOT_FOUND", props);
        }
    }
    
    /**
     * This method copies the given files next to the target file.
     * 
     * @param targetFile
     *            target file whose folder receives the copies
     * @param filesToBeCopied
     *            list of files to be copied
     * @throws Exception
     */
    private static void copyFiles(File targetFile, List<File> filesToBeCopied) throws Exception {
        // A null or empty list, a null target or a missing target folder copies nothing and throws
        // nothing; only a log entry is written.
        if (filesToBeCopied != null && filesToBeCopied.size() > 0) {
            logger.finer("Essbase data file(s) to be copied size: {0}", filesToBeCopied.size());
            if (targetFile != null && targetFile.getParentFile().exists()) {
                logger.finer("target directory: {0}", targetFile.getParentFile().getAbsolutePath());
                for (File srcFile : filesToBeCopied) {
                    if (srcFile != null) {
                        File newFile = generateTargetFile(srcFile, targetFile);
                        logger.finer("temporary export file ({0}) contents copied to -> ({1})...start...", 
                                                srcFile.getAbsolutePath(), newFile.getAbsolutePath());
                        // FileUtils.copyFile replaces an existing file of the same name, so a
                        // repeated export overwrites earlier copies.
                        FileUtils.copyFile(srcFile, newFile);
                        logger.fine("temporary export file ({0}) contents copied to -> ({1})...Done.", 
                                                srcFile.getAbsolutePath(), newFile.getAbsolutePath());
                    } else {
                        logger.finer("file to be copied is null");
                    }
                }
            } else {
                logger.finer("target directory does not exist or null");
            }
        } else {
            logger.finer("no Essbase data files to be copied or null");
        }
    }
    
    /**
     * This method figures out the name of the copy of a source file: the target file name with the source file's
     * suffix from its last "_" inserted before the extension.
     * 
     * @param sourceFile
     * @param targetFile
     * @return the file to copy to
     */
    private static File generateTargetFile(File sourceFile, File targetFile) {
    	
        // Example: source x_2 with target Plan1.txt gives Plan1_2, followed by the extension
        // LCMUtil.getFileExtension returns for Plan1.txt. The suffix starts at the last "_", so
        // only that last part is carried over.
        int sep = sourceFile.getName().lastIndexOf("_");
    	
        // A source name without "_" is copied onto the target file itself.
        if (sep == -1) {
    		return targetFile;
    	}
    	
    	return new File(targetFile.getParentFile(), FilenameUtils.getBaseName(targetFile.getName())
    				+ sourceFile.getName().substring(sep) + LCMUtil.getFileExtension(targetFile.getName()));
    	
    }

    /**
     * This method is used to generate temporary file to store Essbase data file content
     * 
     * @param planning
     *            HyperionPlanningBean instance
     * @param cube
     *            essbase cube instance
     * @return temporary file instance
     * @throws Exception
     */
    private File generateTempFile(HyperionPlanningBean planning, HspCube cube) throws Exception {

        File tempFile = null;

        // One folder per application and plan type, so exports of different cubes do not share a
        // folder.
        File tempFileFolder = new File(HspUtils.getTempDir() + planning.getCurrentApplication() + "/" + cube.getPlanTypeName());

        // create folder if does not exist
        if (!tempFileFolder.exists()) {
            tempFileFolder.mkdirs();
        }

        // createNewFile creates the file only if no file of that name exists. A clash with an
        // existing name just draws a new random name.
        do {
            String tempFileName = CalcScriptGenerator.getRandomString();
            tempFile = new File(tempFileFolder, tempFileName);
            logger.finer("trying temporary export file -> ({0})", tempFile.getAbsolutePath());
        } while (!tempFile.createNewFile());
        // Backup for the deletion in exportArtifact. It covers only this file, not other files
        // sharing its name.
        tempFile.deleteOnExit();

        logger.finer("using temporary export file -> ({0})", tempFile.getAbsolutePath());

        return tempFile;
    }
}
