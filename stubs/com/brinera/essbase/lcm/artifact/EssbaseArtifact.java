// Stand-in for the OLAP server's lifecycle (export/import) library: an artifact of an OLAP
// application, listed under its folder path (/<app>/Databases/<cube>/<folder>, or /<app>/<folder>
// for application-wide ones).
package com.brinera.essbase.lcm.artifact;

public class EssbaseArtifact {

    private final String application;

    private final String cube;

    private final String name;

    private final String type;

    private final String path;

    private final long timeStamp;

    public EssbaseArtifact(String application, String cube, String name, String type, String path, long timeStamp) {
        this.application = application;
        this.cube = cube;
        this.name = name;
        this.type = type;
        this.path = path;
        this.timeStamp = timeStamp;
    }

    public String getApplication() {
        return application;
    }

    /** The cube the artifact belongs to, or null for an application-wide one. */
    public String getCube() {
        return cube;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return null;
    }

    public String getType() {
        return type;
    }

    /** The folder path the artifact is listed under. */
    public String getPath() {
        return path;
    }

    /** When the artifact last changed, in milliseconds; 0 when that is not known. */
    public long getTimeStamp() {
        return timeStamp;
    }

    /** The listing is flat: artifacts hold no children. */
    public EssbaseArtifact[] getChildren() {
        return null;
    }
}
