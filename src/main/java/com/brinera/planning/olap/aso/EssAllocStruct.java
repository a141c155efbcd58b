/*
 * Holds the settings of one allocation as a mutable set of strings and numeric option codes, with
 * no validation or logic beyond storage. Callers either pass all twenty-five values to the full
 * constructor, or start from the no-arg constructor and its field defaults and then adjust values
 * through the setters. toString writes out every field for logging. Option fields are stored and
 * returned as long, though every setter whose name ends in Opt accepts an int. Fields are
 * package-private, so code in the same package can also read and write them directly, bypassing
 * the accessors.
 */
package com.brinera.planning.olap.aso;

public final class EssAllocStruct {

	/**
	 * Leaves every field at its initializer below: String fields start as empty strings rather
	 * than null, and option codes start at the AllocConstants defaults or the literal values
	 * shown.
	 */
	public EssAllocStruct() {
	}

	/**
	 * Field initializers run before this body, so the argument replaces each default below, and a
	 * null argument is stored as null rather than an empty string. The arguments are positional
	 * and many share a type, so swapping two String or two long arguments still compiles.
	 */
	public EssAllocStruct(String pov, String amount, String amountContext,
			String amountTimeSpan, String target, String targetTimeSpan,
			long targetTimeSpanOption, String offset, String debitMember,
			String creditMember, String range, String excludedRange,
			String basis, String basisTimeSpan, long basisTimeSpanOption,
			long allocationMethod, long spreadSkipOption, long zeroAmountOption,
			long zeroBasisOption, long negativeBasisOption, long roundMethod,
			String roundDigits, String roundToLocation, long groupID, long ruleID) {
		this.pov = pov;
		this.amount = amount;
		this.amountContext = amountContext;
		this.amountTimeSpan = amountTimeSpan;
		this.target = target;
		this.targetTimeSpan = targetTimeSpan;
		this.targetTimeSpanOption = targetTimeSpanOption;
		this.offset = offset;
		this.debitMember = debitMember;
		this.creditMember = creditMember;
		this.range = range;
		this.excludedRange = excludedRange;
		this.basis = basis;
		this.basisTimeSpan = basisTimeSpan;
		this.basisTimeSpanOption = basisTimeSpanOption;
		this.allocationMethod = allocationMethod;
		this.spreadSkipOption =	spreadSkipOption;
		this.zeroAmountOption = zeroAmountOption;
		this.zeroBasisOption       = zeroBasisOption;
		this.negativeBasisOption   = negativeBasisOption;
		this.roundMethod           = roundMethod;
		this.roundDigits      = roundDigits;
		this.roundToLocation  = roundToLocation;
		this.groupID     = groupID;
		this.ruleID      = ruleID;
	}

	String pov = "";

	String amount = "";

	String amountContext = "";

	String amountTimeSpan = "";

	String target = "";

	String targetTimeSpan = "";

	/**
	 * Has no initializer, so a no-arg instance starts this at 0, while basisTimeSpanOption starts
	 * at 2.
	 */
	long targetTimeSpanOption;

	String offset = "";

	String debitMember = "";

	String creditMember = "";

	String range = "";

	String excludedRange = "";

	String basis = "";

	String basisTimeSpan = "";

	long basisTimeSpanOption = 2;

	/**
	 * These defaults are read from AllocConstants, so changing a constant there also changes what
	 * a no-arg instance carries.
	 */
	long allocationMethod = AllocConstants.ESS_ASO_ALLOCATION_METHOD_SHARE;

	long spreadSkipOption = 0;

	long zeroAmountOption = AllocConstants.ESS_ASO_ALLOCATION_ZEROAMT_DEFAULT;

	long zeroBasisOption       = AllocConstants.ESS_ASO_ALLOCATION_ZEROBASIS_NEXTAMT;

	long negativeBasisOption   = AllocConstants.ESS_ASO_ALLOCATION_NEGBASIS_DEFAULT;

	long roundMethod           = AllocConstants.ESS_ASO_ALLOCATION_ROUND_NONE;

	/**
	 * Rounding digits and location are kept as text, so nothing here checks that they hold a
	 * number or a valid range.
	 */
	String roundDigits = "";

	String roundToLocation = "";

	/**
	 * Both IDs start at 0 for a no-arg instance, and nothing here assigns them or checks that they
	 * are unique.
	 */
	long groupID = 0;

	long ruleID = 0;

	public String getPov() {
		return pov;
	}

	public void setPov(String pov) {
		this.pov = pov;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmountContext() {
		return amountContext;
	}

	public void setAmountContext(String AmountContext) {
		this.amountContext = AmountContext;
	}

	public String getAmountTimeSpan() {
		return amountTimeSpan;
	}

	public void setAmountTimeSpan(String amountTimeSpan) {
		this.amountTimeSpan = amountTimeSpan;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTargetTimeSpan() {
		return targetTimeSpan;
	}

	public void setTargetTimeSpan(String targetTimeSpan) {
		this.targetTimeSpan = targetTimeSpan;
	}

	/**
	 * Accessor names for the option fields end in Opt while the fields end in Option, and each
	 * returns the stored value unchanged.
	 */
	public long getTargetTimeSpanOpt() {
		return targetTimeSpanOption;
	}

	/**
	 * Java widens the int argument to the long field, so a value outside the int range can only be
	 * set through the constructor or by direct field access.
	 */
	public void setTargetTimeSpanOpt(int targetTimeSpanOption) {
		this.targetTimeSpanOption = targetTimeSpanOption;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getDebitMember() {
		return debitMember;
	}

	public void setDebitMember(String debitMember) {
		this.debitMember = debitMember;
	}

	public String getCreditMember() {
		return creditMember;
	}

	public void setCreditMember(String creditMember) {
		this.creditMember = creditMember;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getExcludedRange() {
		return excludedRange;
	}

	public void setExcludedRange(String excludedRange) {
		this.excludedRange = excludedRange;
	}

	public String getBasis() {
		return basis;
	}

	public void setBasis(String basis) {
		this.basis = basis;
	}

	public String getBasisTimeSpan() {
		return basisTimeSpan;
	}

	public void setBasisTimeSpan(String basisTimeSpan) {
		this.basisTimeSpan = basisTimeSpan;
	}

	public long getBasisTimeSpanOpt() {
		return basisTimeSpanOption;
	}

	public void setBasisTimeSpanOpt(int basisTimeSpanOption) {
		this.basisTimeSpanOption = basisTimeSpanOption;
	}

	public long getMethodOpt() {
		return allocationMethod;
	}

	/**
	 * As with the other option setters, the int argument is widened, and nothing checks it against
	 * the AllocConstants codes.
	 */
	public void setMethodOpt(int allocationMethod) {
		this.allocationMethod = allocationMethod;
	}

	public long getSpreadSkipOpt() {
		return spreadSkipOption;
	}

	public void setSpreadSkipOpt(int spreadSkipOption) {
		this.spreadSkipOption = spreadSkipOption;
	}

	public long getZeroAmountOpt() {
		return zeroAmountOption;
	}

	public void setZeroAmountOpt(int zeroAmountOption) {
		this.zeroAmountOption = zeroAmountOption;
	}

	public long getZeroBasisOpt() {
		return zeroBasisOption;
	}

	public void setZeroBasisOpt(int zeroBasisOption) {
		this.zeroBasisOption = zeroBasisOption;
	}

	public long getNegBasisOpt() {
		return negativeBasisOption;
	}

	public void setNegBasisOpt(int negativeBasisOption) {
		this.negativeBasisOption = negativeBasisOption;
	}

	public long getRoundMethodOpt() {
		return roundMethod;
	}

	public void setRoundMethodOpt(int roundMethod) {
		this.roundMethod = roundMethod;
	}

	public String getRoundDigits() {
		return roundDigits;
	}

	public void setRoundDigits(String roundDigits) {
		this.roundDigits = roundDigits;
	}

	public String getRoundToLocation() {
		return roundToLocation;
	}

	public void setRoundToLocation(String roundToLocation) {
		this.roundToLocation = roundToLocation;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupId) {
		this.groupID = groupId;
	}

	public long getRuleID() {
		return ruleID;
	}

	public void setRuleID(long ruleId) {
		this.ruleID = ruleId;
	}

	@Override
	public String toString() {
		// Each field is written as a newline followed by name = value, so the result begins with a
		// newline and has none at the end. A null String field prints as the text null, and the
		// spacing before = differs between lines.
		StringBuilder bldr = new StringBuilder();
		bldr.append("\n").append("pov = "+pov);
		bldr.append("\n").append("amount = "+amount);
		bldr.append("\n").append("amountContext = "+amountContext);
		bldr.append("\n").append("amountTimeSpan = "+amountTimeSpan);
		bldr.append("\n").append("target = "+target);
		bldr.append("\n").append("targetTimeSpan = "+targetTimeSpan);
		bldr.append("\n").append("targetTimeSpanOption = "+targetTimeSpanOption);
		bldr.append("\n").append("offset = "+offset);
		bldr.append("\n").append("debitMember = "+debitMember);
		bldr.append("\n").append("creditMember = "+creditMember);
		bldr.append("\n").append("range = "+range);
		bldr.append("\n").append("excludedRange = "+excludedRange);
		bldr.append("\n").append("basis = "+basis);
		bldr.append("\n").append("basisTimeSpan = "+basisTimeSpan);
		bldr.append("\n").append("basisTimeSpanOption = "+basisTimeSpanOption);
		bldr.append("\n").append("allocationMethod  = "+allocationMethod);
		bldr.append("\n").append("spreadSkipOption  = "+spreadSkipOption);
		bldr.append("\n").append("zeroAmountOption = "+zeroAmountOption);
		bldr.append("\n").append("zeroBasisOption  = "+zeroBasisOption);
		bldr.append("\n").append("negativeBasisOption  = "+negativeBasisOption);
		bldr.append("\n").append("roundMethod = "+roundMethod);
		bldr.append("\n").append("roundDigits = "+roundDigits);
		bldr.append("\n").append("roundToLocation = "+roundToLocation);
		bldr.append("\n").append("groupID  = "+groupID);
		bldr.append("\n").append("ruleID  = "+ruleID);
		return bldr.toString();
	}

}
