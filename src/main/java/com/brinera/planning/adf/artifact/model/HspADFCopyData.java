/*
 * Extends the static cell data with source and destination member selections for a copy. toString
 * adds them to the parent's text form.
 */
package com.brinera.planning.adf.artifact.model;

public class HspADFCopyData extends HspADFStaticCellData {
    /**
     * The no-argument form stores -1 as the dimension id; the other constructor takes the id from
     * the caller.
     */
    public HspADFCopyData() {
        setDimId(-1);
    }

    public HspADFCopyData(int id) {
        setDimId(id);
    }

    public void setSrcSelectedMembers(String srcSelectedMembers) {
        this.srcSelectedMembers = srcSelectedMembers;
    }

    public String getSrcSelectedMembers() {
        return srcSelectedMembers;
    }

    public void setDestSelectedMembers(String destSelectedMembers) {
        this.destSelectedMembers = destSelectedMembers;
    }

    public String getDestSelectedMembers() {
        return destSelectedMembers;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Starts from the parent's text so the copy fields follow the inherited ones.
        sb.append(super.toString());
        sb.append("\n").append("CopyData").append(":").append("\n").append("\t");
        sb.append("Source Selected Members:").append(srcSelectedMembers).append(", ");
        sb.append("Destination Selected Members:").append(destSelectedMembers).append("\n");
        return sb.toString();
    }

    private String srcSelectedMembers;
    private String destSelectedMembers;
}
