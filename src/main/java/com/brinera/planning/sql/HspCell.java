package com.brinera.planning.sql;

/**
 * <code>HspCell</code> represents a cell. 
 */
public class HspCell {
    
    /**
     * Retrieve the plan type ID for this cell.
     * @return
     */
    public int getPlanType() {
        // Not an HspObject, so no setter here checks a read-only state; any int is accepted as is.
        return planType;
    }
    /**
     * Set plan type ID for this cell.
     * @param planType
     */
    public void setPlanType(int planType) {
        this.planType = planType;
    }
    /**
     * Get array of dim IDs
     * @return
     */
    public int[] getDims() {
        // Builds a new 20-slot array on every call, with slot i holding dim(i + 1). Changing the
        // array leaves the cell untouched, and changing the cell later does not update an array
        // already returned.
        int[] dims = new int[20];
        dims[0] = dim1;
        dims[1] = dim2;
        dims[2] = dim3;
        dims[3] = dim4;
        dims[4] = dim5;
        dims[5] = dim6;
        dims[6] = dim7;
        dims[7] = dim8;
        dims[8] = dim9;
        dims[9] = dim10;
        dims[10] = dim11;
        dims[11] = dim12;
        dims[12] = dim13;
        dims[13] = dim14;
        dims[14] = dim15;
        dims[15] = dim16;
        dims[16] = dim17;
        dims[17] = dim18;
        dims[18] = dim19;
        dims[19] = dim20;
        return dims;
    }
    
    /**
     * Twenty fixed fields rather than an array; adding a dimension means a new field, a getter and
     * setter, and a slot in getDims. Unset fields read as 0, the Java default.
     */
    public int dim1;
    public int dim2;
    public int dim3;
    public int dim4;
    public int dim5;
    public int dim6;
    public int dim7;
    public int dim8;
    public int dim9;
    public int dim10;
    public int dim11;
    public int dim12;
    public int dim13;
    public int dim14;
    public int dim15;
    public int dim16;
    public int dim17;
    public int dim18;
    public int dim19;
    public int dim20;
    
    /**
     * Returns member id for dim1
     * @return
     */
    public int getDim1() {
        return dim1;
    }
    /**
     * Set member id for dim1 in cell
     * @param dim1
     */
    public void setDim1(int dim1) {
        // No range or validity check; the value is stored exactly as given, and the same holds for
        // every dim setter.
        this.dim1 = dim1;
    }
    /**
     * Returns member id for dim2
     * @return
     */
    public int getDim2() {
        return dim2;
    }
    /**
     * Set member id for dim2 in cell
     * @param dim2
     */
    public void setDim2(int dim2) {
        this.dim2 = dim2;
    }
    /**
     * Returns member id for dim3
     * @return
     */
    public int getDim3() {
        return dim3;
    }
    /**
     * Set member id for dim3 in cell
     * @param dim3
     */
    public void setDim3(int dim3) {
        this.dim3 = dim3;
    }
    /**
     * Returns member id for dim4
     * @return
     */
    public int getDim4() {
        return dim4;
    }
    /**
     * Set member id for dim4 in cell
     * @param dim4
     */
    public void setDim4(int dim4) {
        this.dim4 = dim4;
    }
    /**
     * Returns member id for dim5
     * @return
     */
    public int getDim5() {
        return dim5;
    }
    /**
     * Set member id for dim5 in cell
     * @param dim5
     */
    public void setDim5(int dim5) {
        this.dim5 = dim5;
    }
    /**
     * Returns member id for dim6
     * @return
     */
    public int getDim6() {
        return dim6;
    }
    /**
     * Set member id for dim6 in cell
     * @param dim6
     */
    public void setDim6(int dim6) {
        this.dim6 = dim6;
    }
    /**
     * Returns member id for dim7
     * @return
     */
    public int getDim7() {
        return dim7;
    }
    /**
     * Set member id for dim7 in cell
     * @param dim7
     */
    public void setDim7(int dim7) {
        this.dim7 = dim7;
    }
    /**
     * Returns member id for dim8
     * @return
     */
    public int getDim8() {
        return dim8;
    }
    /**
     * Set member id for dim8 in cell
     * @param dim8
     */
    public void setDim8(int dim8) {
        this.dim8 = dim8;
    }
    /**
     * Returns member id for dim9
     * @return
     */
    public int getDim9() {
        return dim9;
    }
    /**
     * Set member id for dim9 in cell
     * @param dim9
     */
    public void setDim9(int dim9) {
        this.dim9 = dim9;
    }
    /**
     * Returns member id for dim10
     * @return
     */
    public int getDim10() {
        return dim10;
    }
    /**
     * Set member id for dim10 in cell
     * @param dim10
     */
    public void setDim10(int dim10) {
        this.dim10 = dim10;
    }
    /**
     * Returns member id for dim11
     * @return
     */
    public int getDim11() {
        return dim11;
    }
    /**
     * Set member id for dim11 in cell
     * @param dim11
     */
    public void setDim11(int dim11) {
        this.dim11 = dim11;
    }
    /**
     * Returns member id for dim12
     * @return
     */
    public int getDim12() {
        return dim12;
    }
    /**
     * Set member id for dim12 in cell
     * @param dim12
     */
    public void setDim12(int dim12) {
        this.dim12 = dim12;
    }
    /**
     * Returns member id for dim13
     * @return
     */
    public int getDim13() {
        return dim13;
    }
    /**
     * Set member id for dim13 in cell
     * @param dim13
     */
    public void setDim13(int dim13) {
        this.dim13 = dim13;
    }
    /**
     * Returns member id for dim14
     * @return
     */
    public int getDim14() {
        return dim14;
    }
    /**
     * Set member id for dim14 in cell
     * @param dim14
     */
    public void setDim14(int dim14) {
        this.dim14 = dim14;
    }
    /**
     * Returns member id for dim15
     * @return
     */
    public int getDim15() {
        return dim15;
    }
    /**
     * Set member id for dim15 in cell
     * @param dim15
     */
    public void setDim15(int dim15) {
        this.dim15 = dim15;
    }
    /**
     * Returns member id for dim16
     * @return
     */
    public int getDim16() {
        return dim16;
    }
    /**
     * Set member id for dim16 in cell
     * @param dim16
     */
    public void setDim16(int dim16) {
        this.dim16 = dim16;
    }
    /**
     * Returns member id for dim17
     * @return
     */
    public int getDim17() {
        return dim17;
    }
    /**
     * Set member id for dim17 in cell
     * @param dim17
     */
    public void setDim17(int dim17) {
        this.dim17 = dim17;
    }
    /**
     * Returns member id for dim18
     * @return
     */
    public int getDim18() {
        return dim18;
    }
    /**
     * Set member id for dim18 in cell
     * @param dim18
     */
    public void setDim18(int dim18) {
        this.dim18 = dim18;
    }
    /**
     * Returns member id for dim19
     * @return
     */
    public int getDim19() {
        return dim19;
    }
    /**
     * Set member id for dim19 in cell
     * @param dim19
     */
    public void setDim19(int dim19) {
        this.dim19 = dim19;
    }
    /**
     * Returns member id for dim20
     * @return
     */
    public int getDim20() {
        return dim20;
    }
    /**
     * Set member id for dim20 in cell
     * @param dim20
     */
    public void setDim20(int dim20) {
        this.dim20 = dim20;
    }

    /**
     * Defaults to 0 until setPlanType is called, unlike the -1 defaults used by the other classes
     * in this package.
     */
    public int planType;

}
