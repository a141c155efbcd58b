// Stand-in for the OLAP server's lifecycle (export/import) library: its engine. It moves artifact
// content between streams and the OLAP server through the OLAP client API (file objects, cube
// data; see LCMHelper for the other artifacts) and reports each failure to its error collector.
package com.brinera.essbase.lcm.migration;

import com.brinera.essbase.lcm.ErrorCollector;
import com.brinera.essbase.lcm.LCMHelper;
import com.brinera.essbase.lcm.ResourceManager;
import com.brinera.essbase.lcm.artifact.EssbaseArtifact;
import com.brinera.essbase.lcm.artifact.EssbaseCubeDataArtifact;
import com.brinera.essbase.lcm.artifact.EssbaseFileObjectArtifact;
import com.brinera.essbase.lcm.essbase.EssbaseConnection;
import com.essbase.api.base.EssException;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

public class EssbaseImportExportEngine {

    /** Object types of the rules file and of the text data file a data load names. */
    private static final int RULES_OBJECT = 0x0008;

    private static final int TEXT_OBJECT = 0x0800;

    private ErrorCollector errorLogger = null;

    private ResourceManager resourceManager = null;

    private Locale locale = Locale.getDefault();

    public void setErrorLogger(ErrorCollector errorLogger) {
        this.errorLogger = errorLogger;
    }

    public ErrorCollector getErrorLogger() {
        return errorLogger;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** The content of the artifact. */
    public InputStream exportArtifact(EssbaseConnection conn, EssbaseArtifact artifact, boolean includeDependents)
            throws EssException, IOException {
        IEssOlapServer server = conn.getServer();
        if (artifact instanceof EssbaseFileObjectArtifact) {
            File file = new File(LCMHelper.generateTempFileName());
            try {
                cubeOf(server, artifact.getApplication(), artifact).copyOlapFileObjectFromServer(
                    ((EssbaseFileObjectArtifact)artifact).getObjectType(), artifact.getName(), file.getPath(), false);
                return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
            } finally {
                file.delete();
            }
        }
        byte[] content = LCMHelper.getKeptContent(server.getName(), artifact);
        if (content == null)
            throw new EssException("Artifact \"" + artifact.getPath() + "/" + artifact.getName() + "\" does not exist.", 0);
        return new ByteArrayInputStream(content);
    }

    /** Writes the content of the stream to the artifact at path in the application. */
    public void importArtifact(IEssOlapServer server, String application, EssbaseArtifact artifact, String path,
            InputStream is, int size, Object options, boolean overwrite, Object listener, String contentVersion) {
        try {
            byte[] content = is.readAllBytes();
            if (artifact instanceof EssbaseFileObjectArtifact) {
                File file = new File(LCMHelper.generateTempFileName());
                try {
                    Files.write(file.toPath(), content);
                    cubeOf(server, application, artifact).copyOlapFileObjectToServer(
                        ((EssbaseFileObjectArtifact)artifact).getObjectType(), artifact.getName(), file.getPath(), false);
                } finally {
                    file.delete();
                }
            } else
                LCMHelper.keepArtifact(server.getName(), artifact, content);
        } catch (Exception e) {
            report(artifact == null ? null : artifact.getName(), path, e);
        }
    }

    /** Exports the cube's data to the file and returns a stream on it, or null after a failure. */
    public InputStream exportCubeData(IEssOlapServer server, EssbaseCubeDataArtifact artifact, File file) {
        try {
            if (artifact == null)
                throw new EssException("The cube has no data artifact.", 0);
            cubeOf(server, artifact.getApplication(), artifact).exportData(file.getPath(), IEssCube.EEssDataLevel.ALL, false);
            return new FileInputStream(file);
        } catch (Exception e) {
            report(artifact == null ? null : artifact.getName(), artifact == null ? null : artifact.getPath(), e);
            return null;
        }
    }

    /** Loads the data of the stream into the cube. */
    public void importCubeData(IEssOlapServer server, EssbaseCubeDataArtifact artifact, InputStream is,
            boolean abortOnError, String sourceType) {
        try {
            if (artifact == null)
                throw new EssException("The cube has no data artifact.", 0);
            File file = new File(LCMHelper.generateTempFileName());
            try {
                Files.write(file.toPath(), is.readAllBytes());
                cubeOf(server, artifact.getApplication(), artifact).loadData(RULES_OBJECT, null, TEXT_OBJECT, file.getPath(), abortOnError);
            } finally {
                file.delete();
            }
        } catch (Exception e) {
            report(artifact == null ? null : artifact.getName(), artifact == null ? null : artifact.getPath(), e);
        }
    }

    private static IEssCube cubeOf(IEssOlapServer server, String application, EssbaseArtifact artifact) throws EssException {
        return server.getApplication(application).getCube(artifact.getCube());
    }

    private void report(String name, String path, Exception e) {
        if (errorLogger != null)
            errorLogger.addErrorMessage(name, path, String.valueOf(e.getMessage()));
    }
}
