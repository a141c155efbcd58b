// Stand-in for the OLAP server client API: an allocation or custom calculation on a cube of the
// stand-in server. The calculation engine is not rebuilt: the definition is kept, a run is
// accepted and writes nothing.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each setting in a map, and both perform calls return true at once, whereas the real API
 * sends the definition to the server, which checks it and changes the cube's data.
 */
class EssPerformCalc implements IEssPerformAllocation, IEssPerformCustomCalc {

    /** The settings given, by name. */
    private final Map<String, Object> settings = new LinkedHashMap<String, Object>();

    public void setPOV(String pov) { settings.put("POV", pov); }

    public void setAmount(String amount) { settings.put("Amount", amount); }

    public void setAmountContext(String amountContext) { settings.put("AmountContext", amountContext); }

    public void setAmountTimeSpan(String amountTimeSpan) { settings.put("AmountTimeSpan", amountTimeSpan); }

    public void setTarget(String target) { settings.put("Target", target); }

    public void setTargetTimeSpan(String targetTimeSpan) { settings.put("TargetTimeSpan", targetTimeSpan); }

    public void setTargetTimeSpanOption(long option) { settings.put("TargetTimeSpanOption", option); }

    public void setOffset(String offset) { settings.put("Offset", offset); }

    public void setDebitMember(String debitMember) { settings.put("DebitMember", debitMember); }

    public void setCreditMember(String creditMember) { settings.put("CreditMember", creditMember); }

    public void setRange(String range) { settings.put("Range", range); }

    public void setExcludedRange(String excludedRange) { settings.put("ExcludedRange", excludedRange); }

    public void setBasis(String basis) { settings.put("Basis", basis); }

    public void setBasisTimeSpan(String basisTimeSpan) { settings.put("BasisTimeSpan", basisTimeSpan); }

    public void setBasisTimeSpanOption(long option) { settings.put("BasisTimeSpanOption", option); }

    public void setAllocationMethod(long method) { settings.put("AllocationMethod", method); }

    public void setSpreadSkipOption(long option) { settings.put("SpreadSkipOption", option); }

    public void setZeroAmountOption(long option) { settings.put("ZeroAmountOption", option); }

    public void setZeroBasisOption(long option) { settings.put("ZeroBasisOption", option); }

    public void setNegativeBasisOption(long option) { settings.put("NegativeBasisOption", option); }

    public void setRoundMethod(long method) { settings.put("RoundMethod", method); }

    public void setRoundDigits(String roundDigits) { settings.put("RoundDigits", roundDigits); }

    public void setRoundToLocation(String roundToLocation) { settings.put("RoundToLocation", roundToLocation); }

    public void setGroupID(long groupID) { settings.put("GroupID", groupID); }

    public void setScript(String script) { settings.put("Script", script); }

    public void setSourceRegion(String sourceRegion) { settings.put("SourceRegion", sourceRegion); }

    /**
     * Ignores validate and adds nothing to messages.
     */
    public boolean performAllocation(boolean validate, List messages) throws EssException {
        return true;
    }

    public boolean performCustomCalc(boolean validate, List messages) throws EssException {
        return true;
    }
}
