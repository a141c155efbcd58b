/*
 * Holds one row of plain values about a dimension: its id and name, a member string, a density
 * code, an attributes flag and a position. No method checks or derives anything, so callers must
 * keep the values consistent with each other.
 */
package com.brinera.planning.adf.dimension.model;

public class HspADFPerfSetMember {
    /**
     * The name starts as null, while the numeric and boolean fields start at 0 and false until
     * set.
     */
    private String hspDimensionName = null;
    private int hspDimensionId;
    private String members;
    private int density;
    private boolean hasAttributes;
    private int position;
    
    
    public void setHspDimensionName(String hspDimensionName) {        
          this.hspDimensionName = hspDimensionName;    
    }
  
    public String getHspDimensionName() { 
        return hspDimensionName;
    }

    public void setHspDimensionId(int hspDimensionId) {
        this.hspDimensionId = hspDimensionId;
    }

    public int getHspDimensionId() {
        return hspDimensionId;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMembers() {
        return members;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getDensity() {
        return density;
    }

    public void setHasAttributes(boolean hasAttributes) {
        this.hasAttributes = hasAttributes;
    }

    public boolean getHasAttributes() {
        return hasAttributes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
