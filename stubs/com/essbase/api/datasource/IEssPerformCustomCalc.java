// Stand-in for the OLAP server client API: a custom calculation run on an aggregate-storage cube.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;

import java.util.List;

public interface IEssPerformCustomCalc {

    void setPOV(String pov);

    void setScript(String script);

    void setTarget(String target);

    void setDebitMember(String debitMember);

    void setCreditMember(String creditMember);

    void setOffset(String offset);

    void setSourceRegion(String sourceRegion);

    void setGroupID(long groupID);

    /** Runs (or with validate only checks) the calculation; messages receives the server's messages. */
    boolean performCustomCalc(boolean validate, List messages) throws EssException;
}
