/*
 * Holds one custom calculation as a mutable record made of a point of view, script text, source
 * region, target, offset, debit and credit members, and group and rule IDs. It can be built all at
 * once through the full constructor, or built empty and filled through setters, which store values
 * unchanged without checks; toString lists the fields for logging.
 */
package com.brinera.planning.olap.aso;

public final class EssCustomCalc {

	public EssCustomCalc() {
	}

	/**
	 * Overwrites every field initializer, and null arguments are stored as null.
	 */
	public EssCustomCalc(String pov, String script, String target,
			String debitMember, String creditMember, String offset,
			String sourceRegion, long groupID, long ruleID) {
		this.pov = pov;
		this.script = script;
		this.target = target;
		this.debitMember = debitMember;
		this.creditMember = creditMember;
		this.offset = offset;
		this.sourceRegion = sourceRegion;
		this.groupID = groupID;
		this.ruleID = ruleID;
	}

	String pov = "";

	String script = "";

	String target = "";

	String debitMember = "";

	String creditMember = "";

	String offset = "";

	String sourceRegion = "";

	/**
	 * Unlike the String fields, the IDs have no initializer and default to 0.
	 */
	long groupID;

	long ruleID;

	public String getPov() {
		return pov;
	}

	public String getScript() {
		return script;
	}

	public String getTarget() {
		return target;
	}

	public String getDebitMember() {
		return debitMember;
	}

	public String getCreditMember() {
		return creditMember;
	}

	public String getOffset() {
		return offset;
	}

	public String getSourceRegion() {
		return sourceRegion;
	}

	public long getGroupID() {
		return groupID;
	}

	public long getRuleID() {
		return ruleID;
	}

	public void setPov(String pov) {
		this.pov = pov;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setDebitMember(String debitMember) {
		this.debitMember = debitMember;
	}

	public void setCreditMember(String creditMember) {
		this.creditMember = creditMember;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setSourceRegion(String sourceRegion) {
		this.sourceRegion = sourceRegion;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public void setRuleID(long ruleID) {
		this.ruleID = ruleID;
	}

	@Override
	public String toString() {
		// Prints sourceRegion right after script, and offset before the debit and credit members,
		// an order unlike the constructor's; the output starts with a newline.
		StringBuilder bldr = new StringBuilder();
		bldr.append("\n").append("pov = "+pov);
		bldr.append("\n").append("script = "+script);
		bldr.append("\n").append("sourceRegion = "+sourceRegion);
		bldr.append("\n").append("target = "+target);
		bldr.append("\n").append("offset = "+offset);
		bldr.append("\n").append("debitMember = "+debitMember);
		bldr.append("\n").append("creditMember = "+creditMember);
		bldr.append("\n").append("groupID = "+groupID);
		bldr.append("\n").append("ruleID = "+ruleID);
		return bldr.toString();
	}

}
