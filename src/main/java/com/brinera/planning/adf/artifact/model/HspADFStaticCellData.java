package com.brinera.planning.adf.artifact.model;

/**
 * Wrapper to hold static cell data info such as the dim ID, dim name and the static selected
 * members the user may have picked.
 *
 */
public class HspADFStaticCellData {
    private Integer dimId;
    private String dimName;
    private String staticSelectedMembers;

    public HspADFStaticCellData() {
    }

    public void setDimId(Integer dimId) {
        this.dimId = dimId;
    }

    public Integer getDimId() {
        return dimId;
    }

    public void setDimName(String dimName) {
        this.dimName = dimName;
    }

    public String getDimName() {
        return dimName;
    }

    public void setStaticSelectedMembers(String selectedMembers) {
        this.staticSelectedMembers = selectedMembers;
    }

    public String getStaticSelectedMembers() {
        return staticSelectedMembers;
    }
    
    @Override
    public String toString() {
        // A field that was never set prints as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("Static Cell Data").append(":").append("\n").append("\t");
        sb.append("DimId:").append(dimId).append(", ");
        sb.append("DimName:").append(dimName).append(", ");
        sb.append("StaticSelectedMembers:").append(staticSelectedMembers).append("\n");
        return sb.toString();
    }
}
