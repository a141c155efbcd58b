// Stand-in for the OLAP server's lifecycle (export/import) library: an artifact that is a file
// object of a cube (calc script, rules file, report script).
package com.brinera.essbase.lcm.artifact;

public class EssbaseFileObjectArtifact extends EssbaseArtifact {

    private final int objectType;

    public EssbaseFileObjectArtifact(String application, String cube, String name, String type, String path,
            int objectType) {
        super(application, cube, name, type, path, 0);
        this.objectType = objectType;
    }

    /** The OLAP file object type. */
    public int getObjectType() {
        return objectType;
    }
}
