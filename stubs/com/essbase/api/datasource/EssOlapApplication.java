// Stand-in for the OLAP server client API: an application of the stand-in server (see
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
        java.util.List<EssCube> list = new java.util.ArrayList<EssCube>();
        for (String cube : com.brinera.olapstandin.HspOlapStandIn.cubeNames(name))
            list.add(cubes.computeIfAbsent(cube, k -> new EssCube(name, k, IEssCube.EEssCubeType.sm_fromInt(DEFAULT_CUBE_TYPE))));
        return EssOlapServer.iterator(list);
    }

    public IEssCube getCube(String cubeName) throws EssException {
        return createCube(cubeName, IEssCube.EEssCubeType.sm_fromInt(DEFAULT_CUBE_TYPE));
    }

    public IEssCube createCube(String cubeName, IEssCube.EEssCubeType cubeType) throws EssException {
        try {
            com.brinera.olapstandin.HspOlapStandIn.create(name, cubeName);
        } catch (Exception e) {
            throw new EssException(e.getMessage(), 0);
        }
        return cubes.computeIfAbsent(cubeName, k -> new EssCube(name, k, cubeType));
    }
}
