/*
 * Holds one data validation result for a form cell: the rule, form and owning user that produced
 * it, the owner type, the cell's row and column, the page of cells it belongs to, a background
 * color and tooltip for display, and sender and receiver message texts. It is a mutable bean
 * filled through setters or, for userId, the public field. equals and hashCode cover every field,
 * so records with the same values, including element-equal page arrays, collapse to one entry in
 * hash-based collections.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.olap.HspFormCell;

import java.util.Arrays;

public class HspDVResultRecord {

    public HspDVResultRecord() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public int getCurrRowIndex() {
        return currRowIndex;
    }

    public void setCurrRowIndex(int currRowIndex) {
        this.currRowIndex = currRowIndex;
    }

    public int getCurrColIndex() {
        return currColIndex;
    }

    public void setCurrColIndex(int currColIndex) {
        this.currColIndex = currColIndex;
    }

    public HspFormCell[] getCurrentPage() {
        return currentPage;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change this record's equals
     * and hashCode results; avoid mutating it while the record is a HashSet element or a HashMap
     * key.
     */
    public void setCurrentPage(HspFormCell[] currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns true for every record, so callers that branch on !isValid(), such as the result
     * comparator, always take the other path.
     */
    public boolean isValid() {
        return true;
    }

    public void setReceiverMessage(String receiverMessage){

        this.receiverMessage = receiverMessage;

    }

    public void setSenderMessage(String senderMessage){

        this.senderMessage = senderMessage;

    }

    public String getSenderMessage() {
        return senderMessage;
    }

    public String getReceiverMessage() {
        return receiverMessage;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base instance; object
     * fields are compared null-safely, and currentPage goes through Arrays.equals, which compares
     * cells pairwise with their own equals and treats two null arrays as equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HspDVResultRecord that = (HspDVResultRecord) o;

        if (currColIndex != that.currColIndex) return false;
        if (currRowIndex != that.currRowIndex) return false;
        if (formId != that.formId) return false;
        if (ownerType != that.ownerType) return false;
        if (ruleId != that.ruleId) return false;
        if (userId != that.userId) return false;
        if (bgColor != null ? !bgColor.equals(that.bgColor) : that.bgColor != null) return false;
        if (!Arrays.equals(currentPage, that.currentPage)) return false;
        if (receiverMessage != null ? !receiverMessage.equals(that.receiverMessage) : that.receiverMessage != null)
            return false;
        if (senderMessage != null ? !senderMessage.equals(that.senderMessage) : that.senderMessage != null)
            return false;
        if (tooltip != null ? !tooltip.equals(that.tooltip) : that.tooltip != null) return false;

        return true;
    }

    /**
     * Folds the same fields that equals checks using the 31 multiplier, with nulls adding 0; for
     * userId 1, ruleId 2 and formId 3 the first three steps give 1, 33 and 1026.
     */
    public int hashCode() {
        int result = userId;
        result = 31 * result + ruleId;
        result = 31 * result + formId;
        result = 31 * result + (bgColor != null ? bgColor.hashCode() : 0);
        result = 31 * result + currRowIndex;
        result = 31 * result + currColIndex;
        result = 31 * result + (tooltip != null ? tooltip.hashCode() : 0);
        result = 31 * result + (senderMessage != null ? senderMessage.hashCode() : 0);
        result = 31 * result + (receiverMessage != null ? receiverMessage.hashCode() : 0);
        result = 31 * result + (currentPage != null ? Arrays.hashCode(currentPage) : 0);
        result = 31 * result + ownerType;
        return result;
    }

    /** Id of the user who owns this result
     */
    public int userId = -1;
    /**
     * -1 marks an id not yet assigned, as for userId and ownerType; the row and column indexes
     * below default to 0 instead.
     */
    private int ruleId = -1;
    private int formId = -1;

    // presentation info
    private Integer bgColor = null;

    private int currRowIndex;
    private int currColIndex;

    private String tooltip;
    private String senderMessage = null;
    private String receiverMessage = null;
    private HspFormCell[] currentPage;

    private int ownerType = -1;


}
