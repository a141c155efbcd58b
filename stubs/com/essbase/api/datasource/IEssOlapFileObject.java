// Stand-in for the OLAP server client API: a file object (outline, calc script, rules, data
// file...) kept by a cube on the server.
package com.essbase.api.datasource;

public interface IEssOlapFileObject {

    String getName();

    int getType();

    String getApplicationName();

    String getCubeName();

    boolean isLocked();
}
