// Stand-in for the OLAP server client API: a file object kept in memory by a cube of the
// stand-in server (see EssCube).
package com.essbase.api.datasource;

class EssOlapFileObject implements IEssOlapFileObject {

    private final String applicationName;

    private final String cubeName;

    private final String name;

    private final int type;

    byte[] content;

    boolean locked = false;

    EssOlapFileObject(String applicationName, String cubeName, String name, int type, byte[] content) {
        this.applicationName = applicationName;
        this.cubeName = cubeName;
        this.name = name;
        this.type = type;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getCubeName() {
        return cubeName;
    }

    public boolean isLocked() {
        return locked;
    }
}
