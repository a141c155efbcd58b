/*
 * Carries one chart-of-accounts mapping row: up to five source segments, each a name and an
 * integer value, mapped onto one target dimension name and value. It also holds an id and a flag
 * marking a custom target dimension. It is a plain bean filled by setters with no checks, so the
 * caller decides how names and values pair up.
 */
package com.brinera.planning.adf.artifact.model;

public class HspADFChartOfAccount {

    public HspADFChartOfAccount() {
        super();
    }

    /**
     * Segment setters store values as given. Nothing links a name to its value or requires
     * lower-numbered segments to be filled first.
     */
    public void setSourceSegment1Name(String sourceSegment1Name) {
        this.sourceSegment1Name = sourceSegment1Name;
    }

    public String getSourceSegment1Name() {
        return sourceSegment1Name;
    }

    public void setSourceSegment1Value(int sourceSegment1Value) {
        this.sourceSegment1Value = sourceSegment1Value;
    }

    public int getSourceSegment1Value() {
        return sourceSegment1Value;
    }

    public void setSourceSegment2Name(String sourceSegment2Name) {
        this.sourceSegment2Name = sourceSegment2Name;
    }

    public String getSourceSegment2Name() {
        return sourceSegment2Name;
    }

    public void setSourceSegment2Value(int sourceSegment2Value) {
        this.sourceSegment2Value = sourceSegment2Value;
    }

    public int getSourceSegment2Value() {
        return sourceSegment2Value;
    }

    public void setSourceSegment3Name(String sourceSegment3Name) {
        this.sourceSegment3Name = sourceSegment3Name;
    }

    public String getSourceSegment3Name() {
        return sourceSegment3Name;
    }

    public void setSourceSegment3Value(int sourceSegment3Value) {
        this.sourceSegment3Value = sourceSegment3Value;
    }

    public int getSourceSegment3Value() {
        return sourceSegment3Value;
    }

    public void setSourceSegment4Name(String sourceSegment4Name) {
        this.sourceSegment4Name = sourceSegment4Name;
    }

    public String getSourceSegment4Name() {
        return sourceSegment4Name;
    }

    public void setSourceSegment4Value(int sourceSegment4Value) {
        this.sourceSegment4Value = sourceSegment4Value;
    }

    public int getSourceSegment4Value() {
        return sourceSegment4Value;
    }

    public void setSourceSegment5Name(String sourceSegment5Name) {
        this.sourceSegment5Name = sourceSegment5Name;
    }

    public String getSourceSegment5Name() {
        return sourceSegment5Name;
    }

    public void setSourceSegment5Value(int sourceSegment5Value) {
        this.sourceSegment5Value = sourceSegment5Value;
    }

    public int getSourceSegment5Value() {
        return sourceSegment5Value;
    }

    public void setTargetDimensionName(String targetDimensionName) {
        this.targetDimensionName = targetDimensionName;
    }

    public String getTargetDimensionName() {
        return targetDimensionName;
    }

    public void setTargetDimensionValue(int targetDimensionValue) {
        this.targetDimensionValue = targetDimensionValue;
    }

    public int getTargetDimensionValue() {
        return targetDimensionValue;
    }

    /**
     * Only a stored flag; nothing here derives it from targetDimensionName.
     */
    public void setTargetCustomDimension(boolean targetCustomDimension) {
        this.targetCustomDimension = targetCustomDimension;
    }

    public boolean isTargetCustomDimension() {
        return targetCustomDimension;
    }

    /**
     * The id is whatever the caller assigns; no uniqueness is enforced here.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Unset int fields read as 0 and unset names as null, so an unset segment value cannot be told
     * apart from a real 0.
     */
    private int id;

    /**
     * Five fixed name/value pairs rather than a collection, so adding a segment means new fields
     * and accessors.
     */
    private String sourceSegment1Name;
    private int sourceSegment1Value;
    private String sourceSegment2Name;
    private int sourceSegment2Value;
    private String sourceSegment3Name;
    private int sourceSegment3Value;
    private String sourceSegment4Name;
    private int sourceSegment4Value;
    private String sourceSegment5Name;
    private int sourceSegment5Value;
    /**
     * Target side of the mapping, set independently of the source segments.
     */
    private String targetDimensionName;
    private int targetDimensionValue;
    private boolean targetCustomDimension;

}
