// Stand-in for the OLAP server client API: an application on the OLAP server.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

public interface IEssOlapApplication {

    String getName();

    IEssOlapServer getOlapServer();

    IEssIterator getCubes() throws EssException;

    IEssCube getCube(String cubeName) throws EssException;

    IEssCube createCube(String cubeName, IEssCube.EEssCubeType cubeType) throws EssException;
}
