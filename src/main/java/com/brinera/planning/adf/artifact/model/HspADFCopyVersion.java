/*
 * Gathers the options for copying one scenario's data between versions. These are the scenario,
 * the source and target version names, the entities to cover, and five flags choosing which extra
 * content goes with the data. It is a plain bean set through setters. toString lists every option
 * on one tab-indented line.
 */
package com.brinera.planning.adf.artifact.model;

public class HspADFCopyVersion {
    public HspADFCopyVersion() {
        super();
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getScenario() {
        return scenario;
    }

    public void setVersionFrom(String versionFrom) {
        this.versionFrom = versionFrom;
    }

    public String getVersionFrom() {
        return versionFrom;
    }

    public void setVersionTo(String versionTo) {
        this.versionTo = versionTo;
    }

    public String getVersionTo() {
        return versionTo;
    }

    /**
     * Stores the caller's array itself without copying, so later changes to that array show here;
     * null is accepted.
     */
    public void setEntities(String[] entities) {
        this.entities = entities;
    }

    public String[] getEntities() {
        return entities;
    }

    /**
     * Every copy flag is a primitive that reads false until set.
     */
    public void setCopyAnnotations(boolean copyAnnotations) {
        this.copyAnnotations = copyAnnotations;
    }

    public boolean getCopyAnnotations() {
        return copyAnnotations;
    }

    public void setCopyDetails(boolean copyDetails) {
        this.copyDetails = copyDetails;
    }

    public boolean getCopyDetails() {
        return copyDetails;
    }

    public void setCopyCellText(boolean copyCellText) {
        this.copyCellText = copyCellText;
    }

    public boolean getCopyCellText() {
        return copyCellText;
    }

    public void setCopyCellAttach(boolean copyCellAttach) {
        this.copyCellAttach = copyCellAttach;
    }

    public boolean getCopyCellAttach() {
        return copyCellAttach;
    }

    /**
     * Separate from copyCellText and copyCellAttach; nothing here keeps the three consistent.
     */
    public void setCopyNotesAndAttachment(boolean copyNotesAndAttachment) {
        this.copyNotesAndAttachment = copyNotesAndAttachment;
    }

    public boolean getCopyNotesAndAttachment() {
        return copyNotesAndAttachment;
    }

    /**
     * super.toString() here is Object's, so the class name and hash code come before the option
     * list.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\n").append("CopyVersion").append(":").append("\n").append("\t");
        sb.append("scenario:").append(scenario).append(", ");
        sb.append("versionFrom:").append(versionFrom).append(", ");
        sb.append("versionTo:").append(versionTo).append(", ");
        sb.append("entities:").append(entities).append(", ");
        sb.append("copyAnnotations:").append(copyAnnotations).append(", ");
        sb.append("copyDetails:").append(copyDetails).append(", ");
        sb.append("copyCellText:").append(copyCellText).append(", ");
        sb.append("copyCellAttach:").append(copyCellAttach).append(", ");
        sb.append("copyNotesAndAttachment:").append(copyNotesAndAttachment).append("\n");
        return sb.toString();
    }

    /**
     * No field is checked, so a missing scenario or version reaches callers as null.
     */
    private String scenario;
    private String versionFrom;
    private String versionTo;
    private String[] entities;
    private boolean copyAnnotations;
    private boolean copyDetails;
    private boolean copyCellText;
    private boolean copyCellAttach;
    private boolean copyNotesAndAttachment;

}
