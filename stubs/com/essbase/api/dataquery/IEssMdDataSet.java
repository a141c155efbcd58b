// Stand-in for the OLAP server client API: the cells an MDX query returned, by ordinal (the first
// axis varies fastest).
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssMdDataSet {

    boolean isMissingCell(int cellOrdinal) throws EssException;
}
