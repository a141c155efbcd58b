// Stand-in for the OLAP server client API: an allocation run on an aggregate-storage cube.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;

import java.util.List;

public interface IEssPerformAllocation {

    void setPOV(String pov);

    void setAmount(String amount);

    void setAmountContext(String amountContext);

    void setAmountTimeSpan(String amountTimeSpan);

    void setTarget(String target);

    void setTargetTimeSpan(String targetTimeSpan);

    void setTargetTimeSpanOption(long option);

    void setOffset(String offset);

    void setDebitMember(String debitMember);

    void setCreditMember(String creditMember);

    void setRange(String range);

    void setExcludedRange(String excludedRange);

    void setBasis(String basis);

    void setBasisTimeSpan(String basisTimeSpan);

    void setBasisTimeSpanOption(long option);

    void setAllocationMethod(long method);

    void setSpreadSkipOption(long option);

    void setZeroAmountOption(long option);

    void setZeroBasisOption(long option);

    void setNegativeBasisOption(long option);

    void setRoundMethod(long method);

    void setRoundDigits(String roundDigits);

    void setRoundToLocation(String roundToLocation);

    void setGroupID(long groupID);

    /** Runs (or with validate only checks) the allocation; messages receives the server's messages. */
    boolean performAllocation(boolean validate, List messages) throws EssException;
}
