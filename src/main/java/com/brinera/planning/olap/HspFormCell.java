/*
 * A form grid cell that is either a data cell (a double plus an Essbase cell type) or a member
 * header (type 10) copied from a form member or plain member. setType rewrites the display name
 * for types with fixed text, and getVal shows the label, the name or, when the name is null, the
 * number. Writes through setVal depend on the cell type and the read-only flag. The attribute bit
 * flags drive the calc and drill predicates. The length-prefixed essName is cached and cleared
 * whenever the name changes.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.util.Vector;

public class HspFormCell extends HspFormMember {
    // Type Values
    // 3: Value
    // 6: Error
    // 7: Missing
    // 10: Rowhdr Mbr

    private int cellType;

    private double dataVal = 0d;
    /**
     * Cache for getEssName; cleared by setName and copyProperties so it never outlives the name it
     * was built from.
     */
    private String essName = null;
    private boolean readOnly = false;

    /*
     * Bit flags: 0x80 dynamic calc, 0x40 element of an implied share, 0x100 formula, 0x200 data cell retrieved from
     * attribute, 0x02 has children, 0x04 has LROs, 0x400 drillable.
     */
    private int attribute = 0;

    /**
     * Reset to 0 by setCurrencyType for any type other than 2, 3 and 13.
     */
    private int currencyId = 0;

    // if add member is due to dynamic attrib dim expansion,
    // attribute member that selected the dim
    private Vector selectedByAttributes = null;

    private boolean fromSupporting = false;

    private Object sourceQuery = null;
    private int queryGeneration = 0;

    private HspSCAValiditySet.Entry validitySetEntry = null;

    /**
     * cellType stays 0 here; only setType, setVal or setValIgnoreAccess give it a value.
     */
    public HspFormCell(String cellName) {
        setName(cellName);
    }

    /**
     * @param cellValue
     *            the value
     */
    public HspFormCell(double cellValue) {
        // The cell type is not set to 3 here, unlike setVal.
        dataVal = cellValue;
    }

    public HspFormCell(HspFormMember fm) {
        // A null source leaves every field at its default, including cellType 0.
        if (fm == null)
            return;
        dimName = fm.getDimName();
        this.setOldName(fm.getOldName());
        dimId = fm.getDimId();
        this.setName(fm.getName());
        mbrId = fm.getMbrId();
        parentId = fm.getParentId();
        parentName = fm.getParentName();
        secclassId = fm.getSecId();
        sequence = fm.getSequence();
        ordinal = fm.getOrdinal();
        layoutType = fm.getLayoutType();
        location = fm.getLocation();
        hasChildren = fm.hasChildren();
        // Type 10 hits the default branch of setType, so the name copied just above is kept.
        this.setType(10);
        style = fm.getStyle();
        locationStyle = fm.getLocationStyle();
        substVar = fm.getSubstVar();
        this.setDataType(fm.getDataType());
        this.setEnumerationId(fm.getEnumerationId());
        this.setFormula(fm.getFormula());
        this.setQueryType(fm.getQueryType());
        this.setLabel(fm.getLabel());
        this.setObjectType(fm.getObjectType());
        this.setName(fm.getName());
    }

    /**
     * The member fields come from super(mem); the dimension and placement come from the arguments,
     * since a plain member does not carry them here.
     */
    public HspFormCell(HspMember mem, String dimName, int dimId, String parentName, double ordinal) {
        super(mem);
        this.dimName = dimName;
        this.dimId = dimId;
        this.parentName = parentName;
        this.ordinal = ordinal;
        this.setType(10);
    }

    public HspFormCell() {
    }

    public void copyProperties(HspMember mem) {
        if (mem != null) {
            this.mbrName = mem.getMemberName();
            // mbrName is assigned directly rather than through setName, so the cache must be
            // cleared by hand here.
            this.essName = null; // reset essName
            this.mbrId = mem.getId();
            this.baseMbrId = mem.getBaseMemberId();
            this.parentId = mem.getParentId();
            // When the member has no parent object, any earlier parentName is kept.
            if (mem.getParent() != null)
                this.parentName = mem.getParent().getName();
            this.secclassId = mem.getSecId();
            this.hasChildren = mem.hasChildren();
            this.setDimId(mem.getDimId());
            this.setObjectType(mem.getObjectType());
            this.setDataType(mem.getDataType());
            this.setEnumerationId(mem.getEnumerationId());
            this.generation = mem.getGeneration();
            this.setOldName(mem.getOldName());
        }

        // Runs even for a null member, so the cell becomes a header cell either way.
        this.setType(10);
    }

    /**
     * @return true if it can be edited
     */
    public boolean hasWriteAccess() {
        // no-access cell types and read-only cells can't be edited
        return (cellType != HspConstants.ESSG_DT_NOACCESS && cellType != HspConstants.ESSG_DT_NOACCESSwFORMULA && cellType != HspConstants.ESSG_DT_MEANINGLESS && !readOnly);
    }

    @Override
    public boolean isReadOnly() {
        // Defined as the inverse of hasWriteAccess, so no-access, no-access-with-formula and
        // meaningless cell types count as read-only even when the readOnly flag is false.
        return !hasWriteAccess();
    }

    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    /**
     * @param cellValue
     *            the value, setValue and set Type to Value.
     */
    public void setVal(double cellValue) {
        // Only setCellValue, if user has access
        if (hasWriteAccess()) {
            // Without write access the call is silently ignored: both the type and the value stay
            // unchanged.
            cellType = 3;
            dataVal = cellValue;
        }
    }

    /**
     * @param cellValue
     */
    public void setValIgnoreAccess(double cellValue) {
        // Skips the access and read-only checks that setVal applies.
        cellType = 3;
        dataVal = cellValue;
    }

    public String getVal() {
        // A label wins over the name. The number is shown only when the name is null, for example
        // after setType with a double type: 12.5 gives "12.5".
        if (getName() != null) {
            if (getLabel() != null)
                return getLabel();
            else
                return getName();
        } else {
            return Double.toString(getDataVal());
        }
    }

    @Override
    public String toString() {
        return getVal();
    }

    /**
     * @return the value
     */
    public double getDataVal() {
        return dataVal;
    }

    /**
     * @param name
     *            the name to set
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        this.essName = null; // reset essName
    }

    /**
     * Returns the concatenated Length+Name of the member.
     * 
     * @return Length+Name of the member
     */
    public String getEssName() {
        if (essName != null)
            return essName;

        // The old name is preferred, so a renamed member keeps its previous name in this form.
        String name = this.getOldName() != null ? getOldName() : getName();
        if (name == null)
            return null;
        // The first char holds the name's length: "Sales" becomes char 5 followed by "Sales", six
        // chars in all. The char cast keeps only the low 16 bits of the length.
        essName = String.valueOf((char) (name.length())) + name;

        return essName;
    }

    /**
     * @return the cellType
     */
    public int getType() {
        return cellType;
    }

    public boolean isMissing() {
        switch (this.getType()) {
        case HspConstants.ESSG_DT_MISSING:
        case HspConstants.ESSG_DT_MISSINGwFORMULA:
            return true;
        default:
            return false;
        }
    }

    public boolean isError() {
        return (this.getType() == HspConstants.ESSG_DT_ERROR);
    }

    @Override
    public String getDimName() {
        return this.dimName;
    }

    public boolean getZoomInable() {
        return hasChildren;
    }

    public void setCurrencyType(int cellCurrencyType) {
        // Currency types 2, 3 and 13 keep the current currencyId; any other type clears it to 0.
        switch (cellCurrencyType) {
        case 2:
        case 3:
        case 13:
            break;
        default:
            this.setCurrencyId(0);
            break;
        }
    }

    public void setType(int type) {
        // The type is stored before the switch, and each setName below also clears the cached
        // essName.
        this.cellType = type;

        // Some types have fixed values...
        switch (type) {
        case HspConstants.ESSG_DT_UNUSED:
            setName(HspConstants.ValBlank);
            break;
        case HspConstants.ESSG_DT_LONG:
        case HspConstants.ESSG_DT_DOUBLE:
        case HspConstants.ESSG_DT_DOUBLEwFORMULA:
            // Numeric types clear the name so getVal falls through to the number.
            setName(null);
            break;
        case HspConstants.ESSG_DT_BLANK:
            setName(HspConstants.ValBlank);
            break;
        case HspConstants.ESSG_DT_ERROR:
            setName("#error");
            break;
        case HspConstants.ESSG_DT_MISSING:
        case HspConstants.ESSG_DT_MISSINGwFORMULA:
            setName("#missing");
            break;
        case HspConstants.ESSG_DT_ZERO:
        case HspConstants.ESSG_DT_ZEROwFORMULA:
            setName(null);
            // Zero types also force the value to 0, as no-access does; no-access-with-formula
            // keeps the existing value.
            dataVal = 0;
            break;
        case HspConstants.ESSG_DT_NOACCESS:
            setName("#noaccess");
            dataVal = 0;
            break;
        case HspConstants.ESSG_DT_BLANKwFORMULA:
            setName(HspConstants.ValBlank);
            break;
        case HspConstants.ESSG_DT_NOACCESSwFORMULA:
            setName("#noaccess");
            break;
        default:
            break;
        }
    }

    /**
     * @param currencyId
     */
    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    /**
     * @return currencyId
     */
    public int getCurrencyId() {
        return currencyId;
    }

    @Override
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getAttribute() {
        return this.attribute;
    }

    public void setAttribute(int setTo) {
        this.attribute = setTo;
    }

    public void addToSelectedByAttributes(HspMember attribMember) {
        if (selectedByAttributes == null) {
            // Created lazily, so getSelectedByAttributes returns null until the first add.
            selectedByAttributes = new Vector();
        }
        selectedByAttributes.addElement(attribMember);
    }

    public Vector getSelectedByAttributes() {
        return selectedByAttributes;
    }

    public boolean IsItDynCalc() {
        return ((this.getAttribute() & 0x80) == 0x80);
    }

    protected boolean IsItImpShare() {
        return ((this.getAttribute() & 0x40) == 0x40);
    }

    protected boolean IsItAttribute() {
        return ((this.getAttribute() & 0x200) == 0x200);
    }

    protected boolean IsItFormula() {
        return ((this.getAttribute() & 0x100) == 0x100);
    }

    public boolean IsItZoomInable() {
        return ((this.getAttribute() & 0x02) == 0x02);
    }

    /**
     * @return if this cell "HasLROs"
     */
    public boolean HasLROs() {
        return ((this.getAttribute() & 0x04) == 0x04);
    }

    public boolean CanbeCalced() {

        boolean isDynamic = this.IsItDynCalc();
        boolean isImplicit = this.IsItImpShare();
        boolean isAttribute = this.IsItAttribute();
        boolean isZoomEnable = this.IsItZoomInable();
        boolean isFormula = this.IsItFormula();

        // The isZoomEnable term makes the last part equal to "has children or has a formula". For
        // example, 0x102 gives true, 0x100 gives true, and 0x82 gives false because of the
        // dynamic-calc bit.
        return (!isDynamic && !isAttribute && !isImplicit && (isZoomEnable || (!isZoomEnable && isFormula)));

    }

    public boolean IsCalcableForPOV() {

        boolean isDynamic = this.IsItDynCalc();
        boolean isImplicit = this.IsItImpShare();
        boolean isAttribute = this.IsItAttribute();

        // Same exclusions as CanbeCalced but with no children or formula requirement, so 0x00
        // gives true.
        return (!isDynamic && !isImplicit && !isAttribute);

    }

    /*
     * Built-in dimension ids 32 and 33 are hierarchical, the other built-in ones are not; custom dimensions above 50000 are.
     */
    public boolean IsItHierarch() {
        switch (dimId) {
        case HspConstants.kDimensionScenario:
        case HspConstants.kDimensionTimePeriod:
        case HspConstants.kDimensionVersion:
        case HspConstants.kDimensionCurrency:
        case HspConstants.kDimensionYear:
            return false;
        case HspConstants.kDimensionAccount:
        case HspConstants.kDimensionEntity:
            return true;
        default:
            // Any dimension not listed is hierarchical only above 50000: 50001 gives true, 50000
            // gives false.
            return (dimId > 50000);
        }
    }

    public boolean IsItAccount() {
        return (dimId == HspConstants.kDimensionAccount);
    }

    public boolean IsScenario() {
        return (dimId == HspConstants.kDimensionScenario);
    }

    public boolean IsCurrency() {
        return (dimId == HspConstants.kDimensionCurrency);
    }

    public boolean IsTimePeriod() {
        return (dimId == HspConstants.kDimensionTimePeriod);
    }

    public boolean IsYear() {
        return (dimId == HspConstants.kDimensionYear);
    }

    public boolean IsVersion() {
        return (dimId == HspConstants.kDimensionVersion);
    }

    public boolean isFromSupporting() {
        return fromSupporting;
    }

    public void setIsFromSupporting(boolean setTo) {
        fromSupporting = setTo;
    }

    public void setSorceQuery(Object in) {
        sourceQuery = in;
    }

    public Object getSourceQuery() {
        return sourceQuery;
    }

    public int getQueryGeneration() {
        return queryGeneration;
    }

    public void setQueryGeneration(int gen) {
        queryGeneration = gen;
    }

    public void setValiditySetEntry(HspSCAValiditySet.Entry entry) {
        validitySetEntry = entry;
    }

    public HspSCAValiditySet.Entry getValiditySetEntry() {
        return validitySetEntry;
    }

    public int getGeneration() {
        return generation;
    }
        
    public void setGeneration(int newGeneration) {
        this.generation = newGeneration;
    }
    
    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * These initializers run before every constructor body even though they are declared after the
     * methods, so a new cell is valid with no color or tooltip.
     */
    private Integer bgColor = null;
    private String tooltip = null;
    private boolean isValid = true;

    public boolean isDrillable() {
        // 0x400 equals 1024, so this is true exactly when the drillable bit is set.
        return ((attribute & 0x400) == 1024);
    }

    static public int RED = 1;
    static public int BLUE = 2;
    static public int GREEN = 3;
    static public int YELLOW = 4;

    public HspCompositeFormPaneDim getSharedAs() {
        return sharedAs;
    }

    public void setSharedAs(HspCompositeFormPaneDim sharedAs) {
        this.sharedAs = sharedAs;
    }

    private HspCompositeFormPaneDim sharedAs = null;
}
