package com.brinera.planning.sql;

/**
 * One dimension shared by a pane's forms. Position is 1 for POV and 2 for page, as set by
 * HspCompositeFormPane.findSharedDims.
 */
public class HspCompositeFormPaneDim extends ReadOnlyCachedObject {
    public int formId;
    public int paneId;
    public int dimensionId;
    public int shareLevel;
    public String dimensionLabel;
    public int position;
    public boolean visible;

    /**
     * @return Returns the formId.
     */
    public int getFormId() {
        return formId;
    }

    /**
     * @param formId
     *            The formId to set.
     */
    public void setFormId(int formId) {
        this.formId = formId;
    }

    /**
     * @return Returns the paneId.
     */
    public int getPaneId() {
        return paneId;
    }

    /**
     * @param paneId
     *            The paneId to set.
     */
    public void setPaneId(int paneId) {
        this.paneId = paneId;
    }

    /**
     * @return Returns the dimensionId.
     */
    public int getDimensionId() {
        return dimensionId;
    }

    /**
     * @param dimensionId
     *            The dimensionId to set.
     */
    public void setDimensionId(int dimensionId) {
        this.dimensionId = dimensionId;
    }

    /**
     * @return Returns the shareLevel.
     */
    public int getShareLevel() {
        return shareLevel;
    }

    /**
     * @param shareLevel
     *            The shareLevel to set.
     */
    public void setShareLevel(int shareLevel) {
        this.shareLevel = shareLevel;
    }

    public String getDimensionLabel() {
        return dimensionLabel;
    }

    public void setDimensionLabel(String dimensionLabel) {
        this.dimensionLabel = dimensionLabel;
    }

    /**
     * Position and visibility are not printed.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("               Composite Pane Dim formId: " + formId + "\n");
        sb.append("               paneId: " + paneId + "\n");
        sb.append("               dimensionId: " + dimensionId + "\n");
        sb.append("               shareLevel: " + shareLevel + "\n");
        sb.append("               dimensionLabel: " + dimensionLabel + "\n");
        return sb.toString();
    }

    /**
     * The cache identity is the dimension id, so entries for the same dimension in different panes
     * share a cache id.
     */
    public int getIdForCache() {
        return dimensionId;
    }

    public String getName() {
        return dimensionLabel;
    }

    public int getParentId() {
        return -1; // No useful parentId for HspCompositeFormPaneDim
    }

    public void setIdForCache(int id) {
        verifyNotReadOnly();
        this.dimensionId = id;
    }

    /**
     * Compares dimension id, share level and label, with two null labels counting as equal. Form,
     * pane, position and visibility are ignored.
     */
    public boolean matches(HspCompositeFormPaneDim otherPaneDim) {
        boolean match = (this.getDimensionId() == otherPaneDim.getDimensionId()) && (this.getShareLevel() == otherPaneDim.getShareLevel());
        boolean labelsMatch = (this.getDimensionLabel() == null && otherPaneDim.getDimensionLabel() == null)
                || (this.getDimensionLabel() != null && this.getDimensionLabel().equals(otherPaneDim.getDimensionLabel()));
        match = match && labelsMatch;
        return match;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position
     *            the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible
     *            the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
