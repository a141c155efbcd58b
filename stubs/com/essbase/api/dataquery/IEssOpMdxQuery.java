// Stand-in for the OLAP server client API: an MDX query operation of a cube view.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssOpMdxQuery {

    void setQuery(boolean dataless, boolean hideData, String query, boolean needCellAttributes,
            EEssMemberIdentifierType memberIdentifierType) throws EssException;

    /** How members are named in the query. */
    enum EEssMemberIdentifierType {
        NAME
    }
}
