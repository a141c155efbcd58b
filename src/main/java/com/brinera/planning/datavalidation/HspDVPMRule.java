/*
 * Holds one part of a data validation rule: who is added to the created jobs, where they are
 * added, the sender and receiver messages, the member selection and condition ids, and the rule's
 * position among its siblings. Most setters call the inherited verifyNotReadOnly before writing.
 * The generic slots intProp1 and strProp1 are exposed as a dimension id and a UDA prefix only
 * while the user selection type is DYNAMIC_USERS_FROM_UDA. The nested comparator orders rules by
 * position, and propertiesEquivalentTo compares two rules field by field.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.PropertiesComparable;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.Arrays;
import java.util.Comparator;

/*
 * Class representing the part of data validation rule that defines how the jobs are created
 */

public class HspDVPMRule extends ReadOnlyCachedObject implements PropertiesComparable {
	private int addUserType;
	private int addUserAt;
	private String senderMessage;
	private String receiverMessage;
	/**
	 * The selection, condition and rule ids start at -1 until a setter or setIdForCache assigns
	 * them.
	 */
	private int applicableSelId = -1;
	private int relatedSelId = -1;
	private int condId = -1;
	private int pmRuleId = -1;
	private int position; /*position in parent collection*/
	
	public Integer[] users;

	public HspMbrSelection applicableMbrSelection;
	public HspMbrSelection relatedMbrSelection;
	
	public static final int NAMED_USERS = 1;
	public static final int DYNAMIC_USERS_FROM_UDA = 2;
	public static final int USER_ID_NO_USER_FOUND = -100;
	public static final int BEFORE_NEXT_OWNER = 1;
	public static final int AFTER_CURRENT_OWNER = 2;
	public static final int BEFORE_AND_AFTER_CURRENT_OWNER = 3;
	/**
	 * Defaults to NAMED_USERS, so setDimId and setUDAPrefix throw until
	 * setAddUserSelType(DYNAMIC_USERS_FROM_UDA) has been called, which means callers must set the
	 * type first.
	 */
	private int addUserSelType = NAMED_USERS;
	private int intProp1;
	private String strProp1;

	
	public String getSenderMessage() {
		return senderMessage;
	}
	public void setSenderMessage(String senderMessage) {
		verifyNotReadOnly();
		this.senderMessage = senderMessage;
	}
	public String getReceiverMessage() {
		return receiverMessage;
	}
	public void setReceiverMessage(String receiverMessage) {
		verifyNotReadOnly();
		this.receiverMessage = receiverMessage;
	}
	public int getAddUserType() {
		return addUserType;
	}
	public void setAddUserType(int userRole) {
		verifyNotReadOnly();
		this.addUserType = userRole;
	}
	public int getAddUserAt() {
		return addUserAt;
	}
	public void setAddUserAt(int addUserAt) {
		verifyNotReadOnly();
		this.addUserAt = addUserAt;
	}

	public Integer[] getUsers() {
		return users;
	}

	public void setUsers(Integer[] users) {
		verifyNotReadOnly();
		this.users = users;
	}
	
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		verifyNotReadOnly();
		this.position = position;
	}

	
	public int getApplicableSelId() {
		return applicableSelId;
	}
	public void setApplicableSelId(int applicableSelId) {
		this.applicableSelId = applicableSelId;
	}
	public int getRelatedSelId() {
		return relatedSelId;
	}
	public void setRelatedSelId(int relatedSelId) {
		this.relatedSelId = relatedSelId;
	}
	public HspMbrSelection getApplicableSelection(){
		return applicableMbrSelection;
	}
	public void setApplicableSelection(HspMbrSelection sel){
		this.applicableMbrSelection = sel;
	}
	public HspMbrSelection getRelatedSelection(){
		return this.relatedMbrSelection;
	}
	public void setRelatedSelection(HspMbrSelection sel){
		this.relatedMbrSelection = sel;
	}
	
	public int getPmRuleId() {
		return pmRuleId;
	}
	public void setPmRuleId(int pmRuleId) {
		this.pmRuleId = pmRuleId;
	}
	
	public int getAddUserSelType() {
		return addUserSelType;
	}

	public void setAddUserSelType(int uSelType) {
		verifyNotReadOnly();
		this.addUserSelType = uSelType;
	}

	/**
	 * Reads intProp1 only in UDA mode and returns 0 otherwise; for example, with NAMED_USERS and
	 * intProp1 = 7 this returns 0, while getIntProp1 still returns 7.
	 */
	public int getDimId() {
		return getAddUserSelType() == DYNAMIC_USERS_FROM_UDA ? getIntProp1() : 0;
	}
	
	/**
	 * Checks read-only state before the selection type, so a read-only rule fails on that check
	 * first; on success the value lands in intProp1.
	 */
	public void setDimId(int dimId) {
		verifyNotReadOnly();		
		if(getAddUserSelType() != DYNAMIC_USERS_FROM_UDA) {
			throw new IllegalStateException("Current user selection type does not support this method.");
		}
		intProp1 = dimId;	
	}

	/**
	 * Returns null outside UDA mode even when strProp1 holds a value.
	 */
	public String getUDAPrefix(){
		return getAddUserSelType() == DYNAMIC_USERS_FROM_UDA ? getStrProp1() : null; 
	}
	
	public void setUDAPrefix(String uProp) {
		verifyNotReadOnly();
		if(getAddUserSelType() != DYNAMIC_USERS_FROM_UDA) {
			throw new IllegalStateException("Current user selection type does not support this method.");
		}
		strProp1 = uProp;			
	}
	
	public int getIntProp1() {
		return intProp1;
	}

	public void setIntProp1(int intProp1) {
		verifyNotReadOnly();
		this.intProp1 = intProp1;
	}

	public String getStrProp1() {
		return strProp1;
	}

	public void setStrProp1(String strProp1) {
		verifyNotReadOnly();
		this.strProp1 = strProp1;
	}

	
	/**
	 * The cache key is the pmRuleId itself, and setIdForCache writes through setPmRuleId, so both
	 * names refer to one field.
	 */
	public int getIdForCache() {
		return getPmRuleId();
	}
	public String getName() {
		return null;
	}
	public int getParentId() {
		return 0;
	}
	public void setIdForCache(int id) {
		verifyNotReadOnly();
		setPmRuleId(id);
	}
	/**
	 * Sorts rules by ascending position: positions 3 and 1 give 3 - 1 = 2, which is positive, so
	 * the rule at position 1 comes first; the casts throw ClassCastException for other types.
	 */
	public static final class HspDVPMRuleComparator implements Comparator {
		public static HspDVPMRuleComparator DATA_VALIDATION_PM_RULE_COMPARATOR = new HspDVPMRuleComparator();
		
		public int compare(Object o1, Object o2) {
			HspDVPMRule pmRule1 = (HspDVPMRule) o1;
			HspDVPMRule pmRule2 = (HspDVPMRule) o2;
			return pmRule1.getPosition() - pmRule2.getPosition();
		}
		
	}
	public int getCondId() {
		return condId;
	}
	public void setCondId(int condId) {
		this.condId = condId;
	}
	/**
	 * Requires the exact same class, then compares every scalar field and the users array; the
	 * member selection objects themselves are not compared, only their ids.
	 */
	public boolean propertiesEquivalentTo(Object obj) {
		if(this == obj) return true;
		if(obj == null || getClass() != obj.getClass()) return false;
		
		HspDVPMRule oRule = (HspDVPMRule)obj;
		if(addUserAt != oRule.addUserAt) return false;
		if(addUserType != oRule.addUserType) return false;		
		if(addUserSelType != oRule.addUserSelType) return false;
		if(intProp1 != oRule.intProp1) return false;
		// A null-safe string test: two nulls count as equal, while null against any string counts
		// as unequal; the messages below use the same pattern.
		if(strProp1 != null ? !strProp1.equals(oRule.strProp1) : oRule.strProp1 != null) return false;
		if(applicableSelId != oRule.applicableSelId) return false;
		if(condId != oRule.condId) return false;
		if(pmRuleId != oRule.pmRuleId) return false;
		if(position != oRule.position) return false;
		if(relatedSelId != oRule.relatedSelId) return false;
		if(receiverMessage != null ? !receiverMessage.equals(oRule.receiverMessage) : oRule.receiverMessage != null) return false;
		if(senderMessage != null ? !senderMessage.equals(oRule.senderMessage) : oRule.senderMessage != null) return false;
		// Arrays.equals compares element by element, so two separate arrays holding {1, 2} match,
		// and two null arrays also match.
		if(!Arrays.equals(users, oRule.users)) return false;
		
		return true;
	}
}
