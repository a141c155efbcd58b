/*
 * Holds the values entered for one dimension while an application is created: its name, type id
 * and type name, member list text, member count and member file path. Every accessor simply stores
 * or returns its field with no checks or conversion. Callers decide what the values mean and keep
 * them consistent.
 */
package com.brinera.planning.adf.admin.model;

public class HspADFCreateAppDimension {
    
    private String dimensionName;
    /**
     * Primitive, so it reads 0 until set; there is no unset value distinct from 0.
     */
    private int dimensionTypeId;
    private String dimensionTypeName;
    /**
     * Kept as one string; this class does not split it into members.
     */
    private String dimensionMembers;
    /**
     * Stored independently of dimensionMembers, and nothing here keeps the two in step. A caller
     * that changes one has to set the other itself.
     */
    private int memberCount;
    /**
     * Only held here; the class neither reads nor checks the file at this path.
     */
    private String mbrFilePath;

    /**
     * Leaves all strings null and both ints 0 until the setters run.
     */
    public HspADFCreateAppDimension() {        
    }

    /*************************************************************************
     * Name        : setDimensionName
     * Description : sets dimensionName
     *************************************************************************/
    public void setDimensionName(String dimensionName) {
        // Accepts null and empty names unchanged.
        this.dimensionName = dimensionName;
    }
    /*************************************************************************
     * Name        : getDimensionName 
     * Description : returns dimensionName
     *************************************************************************/
    public String getDimensionName() {
        return this.dimensionName;
    }
    /*************************************************************************
     * Name        : setDimensionMembers 
     * Description : sets dimensionMembers
     *************************************************************************/
    public void setDimensionMembers(String dimensionMembers) {
        this.dimensionMembers = dimensionMembers;
    }
    /*************************************************************************
     * Name        : getDimensionMembers 
     * Description : returns dimensionMembers
     *************************************************************************/
    public String getDimensionMembers() {
        return this.dimensionMembers;
    }
    /*************************************************************************
     * Name        : setDimensionTypeId 
     * Description : sets dimensionTypeId
     *************************************************************************/
    public void setDimensionTypeId(int dimensionTypeId) {
        // Any int is accepted. The id and dimensionTypeName are separate fields, and neither is
        // derived from the other.
        this.dimensionTypeId = dimensionTypeId;
    }
    /*************************************************************************
     * Name        : getDimensionTypeId 
     * Description : returns dimensionTypeId
     *************************************************************************/
    public int getDimensionTypeId() {
        return this.dimensionTypeId;
    }
    /*************************************************************************
     * Name        : setDimensionTypeName 
     * Description : sets dimensionTypeName
     *************************************************************************/
    public void setDimensionTypeName(String dimensionTypeName) {
        this.dimensionTypeName = dimensionTypeName;
    }
    /*************************************************************************
     * Name        : getDimensionTypeName
     * Description : returns dimensionTypeName
     *************************************************************************/
    public String getDimensionTypeName() {
        return this.dimensionTypeName;
    }

    /*************************************************************************
     * Name        : setMemberCount 
     * Description : sets memberCount
     *************************************************************************/
    public void setMemberCount(int memberCount) {
        // Negative counts are stored as given.
        this.memberCount = memberCount;
    }

    /*************************************************************************
     * Name        : getMemberCount 
     * Description : returns memberCount
     *************************************************************************/
    public int getMemberCount() {
        // Returns the stored number, not a count taken from dimensionMembers.
        return this.memberCount;
    }

    /*************************************************************************
     * Name        : setMbrFilePath
     * Description : sets Mbr File Path
     *************************************************************************/
    public void setMbrFilePath(String mbrFilePath) {
        this.mbrFilePath = mbrFilePath;
    }

    /*************************************************************************
     * Name        : getMbrFilePath 
     * Description : returns Mbr File Path
     *************************************************************************/
    public String getMbrFilePath() {
        return this.mbrFilePath;
    }
}
