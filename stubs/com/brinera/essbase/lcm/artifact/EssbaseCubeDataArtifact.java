// Stand-in for the OLAP server's lifecycle (export/import) library: the artifact standing for the
// data of a cube.
package com.brinera.essbase.lcm.artifact;

public class EssbaseCubeDataArtifact extends EssbaseArtifact {

    public EssbaseCubeDataArtifact(String application, String cube, String name, String type, String path) {
        super(application, cube, name, type, path, 0);
    }
}
