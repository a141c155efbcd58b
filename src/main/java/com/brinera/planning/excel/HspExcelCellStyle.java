/*
 * Mutable record of a cell style as integer ids that point into an XML style description, with -1
 * meaning unset. Ids arrive either through addCellStyleVals, addObjects and addTxtFrmts, which
 * parse attribute strings, or through typed setters. The typed setters, addTxtFrmtId and
 * addBorderId mark the style dirty, while addCellStyleVals and setSellStyleId do not. The *ValPath
 * methods turn stored ids back into path lookups such as "colors//color[@id='3']". equals and
 * hashCode consider only the indent, font weight, word wrap and read-only values.
 */
package com.brinera.planning.excel;

import java.io.Serializable;

public final class HspExcelCellStyle implements Serializable{
    static final long serialVersionUID = 7526472295622776147L;
    
    public static final transient String BORDER = "border";
    public static final transient String NUMBER_FORMAT = "numFrmt";
    
    public static final transient String OBJ = "obj";
    public static final transient String OBJS = "objs";
    public static final transient String TYPE = "type";
    public static final transient String OBJECT_PATH = "objPath";
    
    public static final transient String FONT = "font";
    public static final transient String READONLY = "readonly";
    
    public static final transient String LEFT_INDENT = "leftIndent";
    public static final transient String FONT_WEIGHT = "fontWeight";
    public static final transient String BACK_COLOR = "backColor";
    public static final transient String TXT_COLOR = "txtColor"; 
    public static final transient String WORD_WRAP = "wordWrap"; 
    public static final transient String FORMAT = "format";
    public static final transient String VALIGN = "vAlign";
    public static final transient String HALIGN = "hAlign";
    
    public static final transient String XML_BORDER_BEGIN = "borders//border[@id='";
    public static final transient String XML_BORDER_END = "']";
    protected static final transient String XML_COLOR_BEGIN = "colors//color[@id='";
    protected static final transient String XML_COLOR_END = "']";
    protected static final transient String XML_FONTS_BEGIN = "fonts//font[@id='";
    protected static final transient String XML_FONTS_END = "']";
    protected static final transient String XML_V_ALIGN_BEGIN = "vAlign//align[@id='";
    protected static final transient String XML_V_ALIGN_END = "']";
    protected static final transient String XML_H_ALIGN_BEGIN = "hAlign//align[@id='";
    protected static final transient String XML_H_ALIGN_END = "']";
    protected static final transient String XML_NUM_FORMAT_BEGIN = "numFrmts//frmt[@id='";
    protected static final transient String XML_NUM_FORMAT_END = "']";
    protected static final transient String XML_TXT_FORMAT_BEGIN = "txtFrmts//frmt[@id='";
    protected static final transient String XML_TXT_FORMAT_END = "']";
    
    /**
     * Capacities of txtFrmtId and bordersId; the add methods that check them drop values once the
     * array is full.
     */
    protected static final transient int MAX_TEXT_FORMAT_SIZE = 7;
    protected static final transient int MAX_BORDERS_SIZE = 4;
    
    protected int fontId = -1;
    protected int leftIndent = -1;
    protected int fontWeight = -1;
    protected int backColorId = -1;
    protected int txtColorId = -1;
    protected int wordWrap = -1;
    protected int vAlignId = -1;
    protected int hAlignId = -1;
    protected int numFrmtId = -1;
    protected int readOnly = -1;
    /**
     * Slots are filled in order through lastBorderIndex; slots that were never filled keep -1.
     */
    protected int[] bordersId = new int[]{-1,-1,-1,-1};
    protected int[] txtFrmtId = new int[]{-1,-1,-1,-1,-1,-1,-1};
    
    /**
     * Next free slot in bordersId and txtFrmtId. Both are transient, so they restart at 0 after
     * deserialization and later adds write from the first slot again.
     */
    protected transient int lastBorderIndex = 0; 
    protected transient int lastTxtFrmtIndex = 0;
    
    protected int id = 0;
    /**
     * Set by the setters and by the add methods that mark changes, and reported by isDirty; unlike
     * the slot counters it is serialized along with the ids.
     */
    protected boolean modified = false;
    
    public HspExcelCellStyle(int id){
        this.id = id;
    }
    
    public int getId() {
        return id;
    }
    
    public void setSellStyleId(int val) {
        id = val;
    }
    
    /**
     * leftIndent and fontWeight are parsed only when non-null and otherwise keep their prior
     * value, while the other ids are reset to -1 for null. wordWrap and readOnly become 1 only for
     * "1" and 0 for anything else, so after this call they are never -1. Non-numeric text throws
     * NumberFormatException, and modified is left unchanged.
     */
    public void addCellStyleVals(String font, String leftIndent, String fontWeight,String backColor, String textColor,  String wordWrap, String vAlign, String hAlign, String readOnly){
        this.fontId = parseStringValue(font, -1);
        if(leftIndent != null)
            this.leftIndent = Integer.valueOf(leftIndent);
        if(fontWeight != null)
            this.fontWeight = Integer.valueOf(fontWeight);
        this.backColorId = parseStringValue(backColor, -1);
        this.txtColorId = parseStringValue(textColor, -1);
        this.wordWrap = parseStringForBooleanValue(wordWrap) ? 1 : 0;
        this.readOnly = parseStringForBooleanValue(readOnly) ? 1 : 0;
        this.vAlignId = parseStringValue(vAlign, -1);
        this.hAlignId = parseStringValue(hAlign, -1);
    }
    
    protected boolean parseStringForBooleanValue(String stringVal){
        return stringVal != null && stringVal.equalsIgnoreCase("1") ;
    }
    
    // Accepts either a plain number or a quoted id such as "...'12'..."
    protected int parseStringValue(String stringVal, int defaultVal){
        // Splitting "fonts//font[@id='12']" on the quote gives three parts, so 12 is returned; "7"
        // gives one part and is parsed whole. Any other part count falls back to parsing the whole
        // string, which throws NumberFormatException if it is not a plain number.
        if(stringVal != null){
            String[] sVals = stringVal.split("'");
            if(sVals != null && sVals.length == 3)
                return Integer.valueOf(sVals[1]);
            else 
                return Integer.valueOf(stringVal);
        }
        return defaultVal;
    }
    
    public void addTxtFrmts(String stringVal) {
        addTxtFrmtId(parseStringValue(stringVal,-1));
    }
    
    public void addTxtFrmtId(int val) {
        // Values past the seventh are ignored without error and leave modified unchanged.
        if (lastTxtFrmtIndex < MAX_TEXT_FORMAT_SIZE) {
            txtFrmtId[lastTxtFrmtIndex++] = val;
            modified = true;
        }
    }
    
    /**
     * A border goes into the next bordersId slot without touching modified, while a number format
     * goes through setNumFrmtId and so marks the style dirty. Any other type is ignored.
     */
    public void addObjects(String type, String stringVal) {
        if (type == null || stringVal == null) {
            return;
        }
        if (type.equalsIgnoreCase(BORDER)) {
            bordersId[lastBorderIndex++]  = parseStringValue(stringVal, -1);
        }
        else if (type.equalsIgnoreCase(NUMBER_FORMAT)) {
            setNumFrmtId(parseStringValue(stringVal, -1));
        }
    }
    
    public void setNumFrmtId(int val) {
        numFrmtId = val;
        modified = true;
    }
    
    public String getFontValPath() {
        // An unset id yields a path with id '-1', e.g. "fonts//font[@id='-1']".
        return XML_FONTS_BEGIN + Integer.toString(fontId) + XML_FONTS_END;
    }
    
    public String getTextColorValPath() {
        return XML_COLOR_BEGIN + Integer.toString(txtColorId) + XML_COLOR_END;
    }
    
    /**
     * Uses the same colors prefix as the text color path; only the inserted id differs.
     */
    public String getBackColorValPath() {
        return XML_COLOR_BEGIN + Integer.toString(backColorId) + XML_COLOR_END;
    }
    
    public String getVAlignValPath() {
        return XML_V_ALIGN_BEGIN + Integer.toString(vAlignId) + XML_V_ALIGN_END;
    }
    
     public String getHAlignValPath() {
        return XML_H_ALIGN_BEGIN + Integer.toString(hAlignId) + XML_H_ALIGN_END;
    }
    
    public String getNumFormatValPath() {
        return XML_NUM_FORMAT_BEGIN + Integer.toString(numFrmtId) + XML_NUM_FORMAT_END;
    }
    
    public String getTxtFormatValPath(int index) {
        // index must lie between 0 and 6, or the array access throws.
        return XML_TXT_FORMAT_BEGIN + Integer.toString(txtFrmtId[index]) + XML_TXT_FORMAT_END;
    }
    
    public int getFontId() {
        return fontId;
    }
    
    public void setFontId(int val){
        fontId = val;
        modified = true;
    }
    
    public int getLeftIndent() {
        return leftIndent;
    }
    
    public void setLeftIndent(int val){
        leftIndent = val;
        modified = true;
    }
    
    public int getFontWeight() {
        return fontWeight;
    }
    
    public void setFontWeight(int val){
        fontWeight = val;
        modified = true;
    }
    
    public int getBackColorId(){
        return backColorId;
    }
    
    public void setBackColorId(int val){
        backColorId = val;
        modified = true;
    }
    
    public int getTxtColorId(){
        return txtColorId;
    }
    
    public void setTxtColorId(int val){
        txtColorId = val;
        modified = true;
    }
    
    /**
     * Only 1 counts as true, so an unset -1 reads as false.
     */
    public boolean getWordWrap(){
        return wordWrap == 1 ? true : false;
    }
    
    public void setWordWrap(boolean val){
        wordWrap = val == true ? 1 : 0;
        modified = true;
    }
	
	public void setReadOnly(boolean val){
        readOnly = val == true ? 1 : 0;
        modified = true;
    }
    
    public int getVAlignId() {
        return vAlignId;
    }
    
    public void setVAlignId(int val) {
        vAlignId = val;
        modified = true;
    }
    
    public int getHAlignId() {
        return hAlignId;
    }
    
    public void setHAlignId(int val) {
        hAlignId = val;
        modified = true;
    }
    
    /**
     * Returns the internal array, so changes made through it alter this style without setting
     * modified.
     */
    public int[] getTxtFrmtId(){
        return txtFrmtId;
    }
    
    public int getTxtFrmtId(int index){
        // An index of 7 or more returns -1 instead of reading past the array.
        return index < MAX_TEXT_FORMAT_SIZE ? txtFrmtId[index] : -1;
    }
    
    public int getNumFrmtId(){
        return numFrmtId;
    }
    
	public boolean getReadOnly(){
        return readOnly == 1 ? true : false;
    }
	
    public int[] getBordersId(){
        return bordersId;
    }
    
    public void addBorderId(int val){
		// Borders past the fourth are dropped without error.
		if (lastBorderIndex < MAX_BORDERS_SIZE) {
			bordersId[lastBorderIndex++]  = val;
			modified = true;
		}
    }
    
    public boolean isDirty(){
        return modified;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final HspExcelCellStyle cellStyle = (HspExcelCellStyle) obj;
        // Only these four values take part, so styles with different fonts, colors, alignments,
        // borders, formats or ids still compare equal when these match.
        return leftIndent == cellStyle.leftIndent && fontWeight == cellStyle.fontWeight && wordWrap == cellStyle.wordWrap && readOnly == cellStyle.readOnly;
    }
    
    @Override
    public int hashCode() {
        // Uses the same four fields as equals; e.g. indent 2, weight 700, wrap 1 and readOnly 0
        // give ((2*31+700)*31+1)*31+0 = 732313.
        int result = leftIndent;
        result = 31 * result + fontWeight;
        result = 31 * result + wordWrap;
        result = 31 * result + readOnly;
        return result;
    }
}
