// Stand-in for the OLAP server client API: a view on a cube through which data queries run.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssCubeView {

    IEssOpMdxQuery createIEssOpMdxQuery() throws EssException;

    void performOperation(IEssOpMdxQuery operation) throws EssException;

    /** The cells of the last query performed. */
    IEssMdDataSet getMdDataSet() throws EssException;
}
