// Stand-in for the OLAP server's lifecycle (export/import) library: artifact paths and listing.
// A cube's artifacts are its data ("Data", at /<app>/Databases/<cube>) and its file objects in
// the folders "Calc scripts", "Rule files" and "Report scripts" below that path, all read from the
// OLAP server. Artifacts of any other folder (substitution variables, say) are kept by this
// library itself, per server, as the content last imported.
package com.brinera.essbase.lcm;

import com.brinera.essbase.lcm.artifact.EssbaseArtifact;
import com.brinera.essbase.lcm.artifact.EssbaseCubeDataArtifact;
import com.brinera.essbase.lcm.artifact.EssbaseFileObjectArtifact;
import com.brinera.essbase.lcm.essbase.EssbaseConnection;
import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapApplication;
import com.essbase.api.datasource.IEssOlapFileObject;
import com.essbase.api.datasource.IEssOlapServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class LCMHelper {

    private static final String DATABASES = "Databases";

    private static final String DATA = "Data";

    /** The file object folders of a cube, with their object types and artifact types. */
    private static final String[] FOLDERS = {"Calc scripts", "Rule files", "Report scripts"};

    private static final int[] OBJECT_TYPES = {0x0002, 0x0008, 0x0004};

    private static final String[] ARTIFACT_TYPES = {"Calc Script", "Rule File", "Report Script"};

    /** Kept artifacts by server and full path: the artifact and its content. */
    private static final Map<String, Object[]> kept = new ConcurrentSkipListMap<String, Object[]>(String.CASE_INSENSITIVE_ORDER);

    private LCMHelper() {
    }

    /** The artifact at /<app>[/Databases/<cube>]/<folder>/<name>. */
    public static EssbaseArtifact getEssbaseArtifactFromPath(EssbaseConnection conn, String path) {
        String[] segments = path.split("/");
        String parent = path.substring(0, path.lastIndexOf('/'));
        String name = segments[segments.length - 1];
        String cube = null;
        int folderIndex = 2;
        if (segments.length > 4 && DATABASES.equalsIgnoreCase(segments[2])) {
            cube = segments[3];
            folderIndex = 4;
        }
        String folder = folderIndex < segments.length - 1 ? segments[folderIndex] : "";
        for (int i = 0; i < FOLDERS.length; i++) {
            if (cube != null && FOLDERS[i].equalsIgnoreCase(folder))
                return new EssbaseFileObjectArtifact(segments[1], cube, name, ARTIFACT_TYPES[i], parent, OBJECT_TYPES[i]);
        }
        return new EssbaseArtifact(segments[1], cube, name, folder, parent, 0);
    }

    /** The name of a new, empty temporary file. */
    public static String generateTempFileName() throws IOException {
        File file = File.createTempFile("lcm", ".tmp");
        file.deleteOnExit();
        return file.getAbsolutePath();
    }

    /**
     * The artifacts of the application listed under path (and below it when recursive). A path
     * naming a cube brings the cube up, as naming it on the server does.
     */
    public static EssbaseArtifact[] listArtifacts(IEssOlapServer server, String app, String path, boolean recursive)
            throws EssException {
        IEssOlapApplication application = server.getApplication(app);
        String[] segments = path.split("/");
        if (segments.length > 3 && DATABASES.equalsIgnoreCase(segments[2]))
            application.getCube(segments[3]);

        List<EssbaseArtifact> all = new ArrayList<EssbaseArtifact>();
        IEssIterator cubes = application.getCubes();
        for (int i = 0; i < cubes.getCount(); i++) {
            IEssCube cube = (IEssCube)cubes.getAt(i);
            String cubePath = "/" + app + "/" + DATABASES + "/" + cube.getName();
            all.add(new EssbaseCubeDataArtifact(app, cube.getName(), DATA, DATA, cubePath));
            for (int t = 0; t < FOLDERS.length; t++) {
                IEssIterator objs = cube.getOlapFileObjects(OBJECT_TYPES[t]);
                for (int j = 0; j < objs.getCount(); j++) {
                    String name = ((IEssOlapFileObject)objs.getAt(j)).getName();
                    all.add(new EssbaseFileObjectArtifact(app, cube.getName(), name, ARTIFACT_TYPES[t],
                        cubePath + "/" + FOLDERS[t], OBJECT_TYPES[t]));
                }
            }
        }
        String prefix = server.getName() + "|/" + app + "/";
        for (Map.Entry<String, Object[]> entry : kept.entrySet()) {
            if (entry.getKey().regionMatches(true, 0, prefix, 0, prefix.length()))
                all.add((EssbaseArtifact)entry.getValue()[0]);
        }

        List<EssbaseArtifact> found = new ArrayList<EssbaseArtifact>();
        for (EssbaseArtifact artifact : all) {
            if (artifact.getPath().equalsIgnoreCase(path)
                    || (recursive && artifact.getPath().regionMatches(true, 0, path + "/", 0, path.length() + 1)))
                found.add(artifact);
        }
        return found.toArray(new EssbaseArtifact[found.size()]);
    }

    /** Keeps the content of an artifact that is no file object of a cube. */
    public static void keepArtifact(String serverName, EssbaseArtifact artifact, byte[] content) {
        EssbaseArtifact keptArtifact = new EssbaseArtifact(artifact.getApplication(), artifact.getCube(),
            artifact.getName(), artifact.getType(), artifact.getPath(), System.currentTimeMillis());
        kept.put(keyOf(serverName, artifact), new Object[] {keptArtifact, content});
    }

    /** The content kept for the artifact, or null. */
    public static byte[] getKeptContent(String serverName, EssbaseArtifact artifact) {
        Object[] entry = kept.get(keyOf(serverName, artifact));
        return entry == null ? null : (byte[])entry[1];
    }

    private static String keyOf(String serverName, EssbaseArtifact artifact) {
        return serverName + "|" + artifact.getPath() + "/" + artifact.getName();
    }
}
