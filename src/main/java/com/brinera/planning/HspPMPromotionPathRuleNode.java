package com.brinera.planning;

import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;

/**
 * Wrapper of a rule node in a PU's promotion history.
 */
@SuppressWarnings({"AccessingNonPublicFieldOfAnotherObject", "StandardVariableNames"})
public class HspPMPromotionPathRuleNode implements HspPMPromotionPathNode {
    //Promotion DVRule that is the source of this path node.
    private final HspDVRule dvRule;
    //ID of user who triggered the promotion to pass throught this rule.
    private final int userId;
    private final boolean isValid;
    //Promotion rule details that may change in time.
    private final HspDVPMRule pmRule;
    private final String message;
    private final String senderMessage;
    private final String receiverMessage;
    private String dynamicOwnerName;

    public HspPMPromotionPathRuleNode(HspDVRule dvRule, boolean isValid, String message) {
        // With no PM rule and owner id -1, the owner type falls back to 1. Because the owner id is
        // not positive, HspPMOwnerTypeFilter accepts this node only under -2.
        this(dvRule, null, -1, isValid, message);
    }

    public HspPMPromotionPathRuleNode(HspDVRule dvRule, HspDVPMRule pmRule, int userId, boolean isValid) {
        this(dvRule, pmRule, userId, isValid, null);
    }

    public HspPMPromotionPathRuleNode(HspDVRule dvRule, HspDVPMRule pmRule, int userId, boolean isValid, String message) {
        HspUtils.verifyArgumentNotNull(dvRule, "rule");
        HspUtils.verifyArgumentNotNull(userId, "userId");
        this.dvRule = (HspDVRule) dvRule.cloneForUpdate();
        dvRule.makeReadOnly();
        this.userId = userId;
        this.isValid = isValid;
        // A non-blank sender message from pmRule wins, then a non-blank passed message, and
        // otherwise "". For example, a sender message "  " with message "late" gives "late". A
        // chosen message is kept untrimmed, and the result is never null.
        this.message = pmRule != null && pmRule.getSenderMessage() != null && pmRule.getSenderMessage().trim().length() > 0 ? pmRule.getSenderMessage() : ((message == null || message.trim().length() <= 0) ? "" : message);
        // Without a PM rule, the sender and receiver messages stay null, unlike getMessage.
        this.senderMessage = pmRule == null ? null : pmRule.getSenderMessage();
        this.receiverMessage = pmRule == null ? null : pmRule.getReceiverMessage();
        if (pmRule != null) {
            this.pmRule = (HspDVPMRule) pmRule.cloneForUpdate();
            pmRule.makeReadOnly();
        } else {
            this.pmRule = pmRule;
        }
    }

    /**
     * Gets the display name of this path node
     *
     * @return the display name of this path node
     */
    public String getName() {
        return dvRule == null ? "" : dvRule.getName();
    }

    /**
     * Gets the id of the user/group who last took ownership
     *
     * @return the id of the user/group who last took ownership
     */
    public int getOwnerId() {
        return userId;
    }

    /**
     * @param dynamicOwnerName the dynamic owner name
     */
    public void setDynamicOwnerName(String dynamicOwnerName) {
        this.dynamicOwnerName = dynamicOwnerName;
    }

    public String getDynamicOwnerName() {
        return dynamicOwnerName;
    }

    public int getId() {
        return dvRule == null ? -1 : dvRule.getRuleId();
    }

    public int getOwnerType() {
        // The owner type comes from the PM rule's add-user type, and is 1 when there is no PM
        // rule.
        return pmRule != null ? pmRule.getAddUserType() : 1;
    }

    public HspDVRule getDVRule() {
        return dvRule;
    }

    /**
     * Tells if rule was actually valid or not
     *
     * @return true if rule was actually valid, false otherwise
     */
    public boolean isValid() {
        return isValid;
    }

    // Equality uses rule id, owner id and the dynamic owner name compared case-insensitively.
    // Validity, messages and owner type are ignored.
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (!(o instanceof HspPMPromotionPathRuleNode)) return false;

        final HspPMPromotionPathRuleNode node = (HspPMPromotionPathRuleNode) o;

        return getId() == node.getId() && getOwnerId() == node.getOwnerId()
                && equals(getDynamicOwnerName(), node.getDynamicOwnerName());
    }

    private boolean equals(String string1, String string2) {
        return (string1 == null && string2 == null) || (string1 != null && string2 != null && string1.equalsIgnoreCase(string2));
    }

    // The dynamic owner name is left out, so equal nodes always share a hash. For example, id 5
    // and owner 7 give 29*5+7 = 152.
    public int hashCode() {
        int result;
        result = getId();
        result = 29 * result + getOwnerId();
        return result;
    }

    public HspDVPMRule getPMRule() {
        return pmRule;
    }

    public String getMessage() {
        return this.message;
    }

    public String getSenderMessage() {
        return senderMessage;
    }

    public String getReceiverMessage() {
        return receiverMessage;
    }

    // Unlike equals, this compares the name case-insensitively and the owner type, and it ignores
    // the dynamic owner name.
    public boolean propertiesEquivalentTo(HspPMPromotionPathRuleNode node) {
        return node != null && getName().equalsIgnoreCase(node.getName())
                && getOwnerId() == node.getOwnerId()
                && getOwnerType() == node.getOwnerType()
                && getId() == node.getId();
    }

}
