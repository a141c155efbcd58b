// Stand-in for the OLAP server client API: a counted list of server objects (applications, cubes,
// file objects).
package com.essbase.api.base;

public interface IEssIterator {

    int getCount();

    Object getAt(int index);
}
