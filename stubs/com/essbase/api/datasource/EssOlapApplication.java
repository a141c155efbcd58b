// Stand-in for the OLAP server client API: an application of the in-memory stand-in server (see
// EssOlapServer). Its cubes come into being when first named or created.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

import java.util.concurrent.ConcurrentSkipListMap;

class EssOlapApplication implements IEssOlapApplication {

    /** Type of a cube that is named before anyone created it. */
    private static final int DEFAULT_CUBE_TYPE = 0;

    private final String serverName;

    private final String name;

    private final ConcurrentSkipListMap<String, EssCube> cubes =
        new ConcurrentSkipListMap<String, EssCube>(String.CASE_INSENSITIVE_ORDER);

    EssOlapApplication(String serverName, String name) {
        this.serverName = serverName;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IEssOlapServer getOlapServer() {
        return new EssOlapServer(serverName);
    }

    public IEssIterator getCubes() throws EssException {
        return EssOlapServer.iterator(cubes.values());
    }

    public IEssCube getCube(String cubeName) throws EssException {
        return createCube(cubeName, IEssCube.EEssCubeType.sm_fromInt(DEFAULT_CUBE_TYPE));
    }

    public IEssCube createCube(String cubeName, IEssCube.EEssCubeType cubeType) throws EssException {
        return cubes.computeIfAbsent(cubeName, k -> new EssCube(name, k, cubeType));
    }
}
