/*
 * Holds the spreadsheet formatting of one form for one user. Fonts, alignments and text formats
 * sit in maps keyed by integer id, while colors, borders and number formats sit in lists that are
 * searched by each entry's own id. Row and column sizes are keyed by member tuples. Cell styles
 * live in two linked maps: a tuple-to-id index and an id-to-style TreeMap, which the byte-array
 * constructor and addFormCellStyleByTuple fill together and removeDataCellStyle keeps in step.
 * String overloads of the add methods check their arguments for null and parse ids with AtoI
 * before calling the typed overloads. As a CachedObject it is cached under its form id, and its
 * parent, child and clone-tracking hooks return null, -1 or 0, or do nothing.
 */
package com.brinera.planning.excel;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspExcelFormFormatItemsAccessor;
import com.brinera.planning.sql.HspFormMember;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public final class HspExcelFormFormat implements CachedObject, Cloneable {
	
	/**
	 * The four display options run upward from Integer.MIN_VALUE, so they stay apart from 0, the
	 * ad hoc default.
	 */
	public static final int DISPLAY_OPTION_NO_FORMATTING = Integer.MIN_VALUE;
	public static final int DISPLAY_OPTION_CUSTOM_STYLES = Integer.MIN_VALUE+1;
	public static final int DISPLAY_OPTION_CELL_STYLES = Integer.MIN_VALUE + 2;
	public static final int DISPLAY_OPTION_CUSTOM_AND_CELL_STYLES = Integer.MIN_VALUE + 3;
	/**
	 * The (formId, userId) constructor starts new formats with cell styles shown.
	 */
	public static final int DISPLAY_OPTION_DEFAULT = DISPLAY_OPTION_CELL_STYLES;
	public static final int DISPLAY_OPTION_ADHOC_DEFAULT = 0;
	
	protected final HashMap<Integer, String> fonts;
	protected final HashMap<Integer, String> vAligns;
	protected final HashMap<Integer, String> hAligns;
	protected final HashMap<Integer, String> txtFrmts;
	/**
	 * Adding an id a second time keeps both entries, and getCellColor, getBorder and
	 * getExcelNumFrmt return the earlier one.
	 */
	protected final Vector<CellColor> cellColors;
	protected final Vector<CellBorder> borders;
	protected final Vector<ExcelNumberFormat> excelNumFrmts;
	/**
	 * Several tuples may share one style id; removeDataCellStyle depends on that to decide when a
	 * style can go.
	 */
	public final Map<HspDataCellFormMemberTuple, Integer> cellStyleDataFormCellsById;
	/**
	 * Row heights and column widths share this map, so a tuple holds one size whichever add method
	 * wrote it last.
	 */
	public final HashMap<HspFormMemberTuple, String> heightWidthByFrmsTuple;
	/**
	 * A TreeMap, so getCellStyles returns styles in ascending id order.
	 */
	public final TreeMap<Integer, HspExcelCellStyle> cellsStyleHashMapById;
	protected int formId;
	protected int userId;
	protected String formName;
	protected int displayOption;
	
	@SuppressWarnings("unchecked")
	public HspExcelFormFormat(HspExcelFormFormatItemsAccessor hspExcelFormFormatItem) throws ClassNotFoundException, IOException {
		this.formId = hspExcelFormFormatItem.formId;
		this.userId = hspExcelFormFormatItem.userId;
		this.displayOption = hspExcelFormFormatItem.displayOptions;
		this.fonts = (HashMap<Integer, String>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.fonts);
		this.vAligns = (HashMap<Integer, String>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.valigns);
		this.hAligns = (HashMap<Integer, String>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.haligns);
		this.txtFrmts = (HashMap<Integer, String>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.txtFormats);
		this.cellColors = (Vector<CellColor>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.colors);
		this.borders = (Vector<CellBorder>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.borders);
		this.excelNumFrmts = (Vector<ExcelNumberFormat>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.numFormats);
		this.heightWidthByFrmsTuple = (HashMap<HspFormMemberTuple, String>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.widthHeightIndexes);
		this.cellStyleDataFormCellsById = new HashMap<HspDataCellFormMemberTuple, Integer>();
		this.cellsStyleHashMapById = new TreeMap<Integer, HspExcelCellStyle>();
		// Stored styles are keyed by tuple; split them into a tuple->id index and an id->style map
		Map<HspDataCellFormMemberTuple, HspExcelCellStyle> cellsStylesByFormMemberTuples = (Map<HspDataCellFormMemberTuple, HspExcelCellStyle>)HspUtils.getObjectFromByteArray(hspExcelFormFormatItem.cellsFormatIndexes);
		// If two tuples carry styles with the same id, the id map keeps whichever style the
		// iteration reaches last.
		for (HspDataCellFormMemberTuple key : cellsStylesByFormMemberTuples.keySet()) {
			HspExcelCellStyle excelCellStyle = cellsStylesByFormMemberTuples.get(key);
			this.cellStyleDataFormCellsById.put(key, excelCellStyle.getId());
			this.cellsStyleHashMapById.put(excelCellStyle.getId(), excelCellStyle);
		}
	}

	/**
	 * Starts every collection empty with the default display option.
	 */
	public HspExcelFormFormat(int formId, int userId) {
		this.formId = formId;
		this.userId = userId;
		this.displayOption = DISPLAY_OPTION_DEFAULT;
		this.fonts = new HashMap<Integer, String>();
		this.vAligns = new HashMap<Integer, String>();
		this.hAligns = new HashMap<Integer, String>();
		this.txtFrmts = new HashMap<Integer, String>();
		this.cellColors = new Vector<CellColor>();
		this.borders = new Vector<CellBorder>();
		this.excelNumFrmts = new Vector<ExcelNumberFormat>();
		this.cellStyleDataFormCellsById = new HashMap<HspDataCellFormMemberTuple, Integer>();
		this.heightWidthByFrmsTuple = new HashMap<HspFormMemberTuple, String>();
		this.cellsStyleHashMapById = new TreeMap<Integer, HspExcelCellStyle>();
	}

	public int getFormId() {
		return formId;
	}

	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setFormId(int formId) {
		this.formId = formId;
	}

	public void setDisplayOption(int val) {
		displayOption = val;
	}
	
	public int getDisplayOption() {
		return displayOption;
	}
	
	/**
	 * Stores only the id. getCellStyle finds the style only if it was also put in by addCellStyle.
	 * An equal tuple's earlier id is replaced.
	 */
	public void addDataCellStyleId(HspFormMember[] rowFormMbrs, HspFormMember[] colFormMbrs, int id) {
		this.cellStyleDataFormCellsById.put(new HspDataCellFormMemberTuple(rowFormMbrs, colFormMbrs), id);
	}
	
	/**
	 * The single member becomes a one-element row array, so form cells share the data-cell index;
	 * getFormCellStyleId wraps the member the same way to find it.
	 */
	public void addFormCellStyleId(HspFormMember frmMbr, HspFormMember[] frmMbrs, int id) {
		this.cellStyleDataFormCellsById.put(new HspDataCellFormMemberTuple(new HspFormMember[]{frmMbr}, frmMbrs), id);
	}
	
	protected void addFormCellStyleByTuple(HspDataCellFormMemberTuple  dataCellFormMemberTuple, HspExcelCellStyle excelCellStyle) {
		this.cellStyleDataFormCellsById.put(dataCellFormMemberTuple, excelCellStyle.getId());
		this.cellsStyleHashMapById.put(excelCellStyle.getId(), excelCellStyle);
	}
	
	/**
	 * A fresh tuple is built per call, so the lookup relies on tuple equality, not identity; it
	 * returns null when no id is stored.
	 */
	public Integer getDataCellStyleId(HspFormMember[] rowFormMbrs, HspFormMember[] colFormMbrs) {
		return cellStyleDataFormCellsById.get(new HspDataCellFormMemberTuple(rowFormMbrs, colFormMbrs));
	}
	
	public Integer getDataCellStyleId(HspDataCellFormMemberTuple dataCellFormMemberTuple) {
		return cellStyleDataFormCellsById.get(dataCellFormMemberTuple);
	}
	
	public Integer getFormCellStyleId(HspFormMember frmMbr, HspFormMember[] frmMbrs) {
		return cellStyleDataFormCellsById.get(new HspDataCellFormMemberTuple(new HspFormMember[]{frmMbr}, frmMbrs));
	}
	
	/**
	 * Drops the tuple from the index, and the style from the id map once no other tuple uses its id.
	 */
	public void removeDataCellStyle(HspFormMember[] rowFormMbrs, HspFormMember[] colFormMbrs) {
		// Example: tuples A and B both map to id 7. Removing A keeps style 7 because B still uses
		// it; removing B then drops style 7. containsValue scans every entry.
		HspDataCellFormMemberTuple dataCellFormMbrTuple = new HspDataCellFormMemberTuple(rowFormMbrs, colFormMbrs);
		Integer id = cellStyleDataFormCellsById.get(dataCellFormMbrTuple);
		if (id != null) {
			cellStyleDataFormCellsById.remove(dataCellFormMbrTuple);
			if (!cellStyleDataFormCellsById.containsValue(id)) {
				this.cellsStyleHashMapById.remove(id);
			}
		}
	}
	
	public void addColor(String id, String R, String G, String B) {
		// Adds nothing unless HspUtils.stringArgsNotNulls accepts all four strings. Non-numeric
		// text such as "12a" makes AtoI throw NumberFormatException.
		if (HspUtils.stringArgsNotNulls(id, R, G, B)) { 
			cellColors.add(new CellColor(AtoI(id), AtoI(R), AtoI(G), AtoI(B)));
		}
	}
	
	/**
	 * No null check here; the values go to CellColor as given.
	 */
	public void addColor(Integer id, Integer R, Integer G, Integer B) {
			cellColors.add(new CellColor(id, R, G, B));
	}
	
	public void addFont(String id, String font) {
		if (HspUtils.stringArgsNotNulls(id, font)) { 
			addFont(AtoI(id), font);
		}
	}
	
	public void addFont(Integer id, String font) {
			fonts.put(id,  font);
	}
	
	public void addVAlign(String id, String vAlign) {
		if (HspUtils.stringArgsNotNulls(id, vAlign)) { 
			addVAlign(AtoI(id), vAlign);
		}
	}
	
	public void addVAlign(Integer id, String vAlign) {
		vAligns.put(id,  vAlign);
	}
	
	public void addHAlign(String id, String hAlign) {
		if (HspUtils.stringArgsNotNulls(id, hAlign)) {
			addHAlign(AtoI(id), hAlign);
		}
	}
	
	public void addHAlign(Integer id, String hAlign) {
		hAligns.put(id,  hAlign);
	}
	
	public void addTxtFrmts(Integer id, String txtFrmt) {
		txtFrmts.put(id, txtFrmt);
	}
	
	public void addTxtFrmts(String id, String txtFrmt) {
		if (HspUtils.stringArgsNotNulls(id, txtFrmt)) {
			addTxtFrmts(AtoI(id), txtFrmt);
		}
	}
	
	/**
	 * A width written for a tuple overwrites any height stored for an equal tuple.
	 */
	public void addColumnWidth(HspFormMember[] frmMbrs, String colWidth) {
		heightWidthByFrmsTuple.put(new HspFormMemberTuple(frmMbrs), colWidth);
	}
	
	public void addRowHeight(HspFormMember[] frmMbrs, String height) {
		heightWidthByFrmsTuple.put(new HspFormMemberTuple(frmMbrs), height);
	}
	
	public void addRowColumnSize(HspFormMember[] frmMbrs, String size) {
		heightWidthByFrmsTuple.put(new HspFormMemberTuple(frmMbrs), size);
	}
	
	public String getRowHeight(HspFormMember[] frmMbrs) {
		return heightWidthByFrmsTuple.get(new HspFormMemberTuple(frmMbrs));
	}
	
	/**
	 * Performs the same lookup as getRowHeight.
	 */
	public String getColumnWidth(HspFormMember[] frmMbrs) {
		return heightWidthByFrmsTuple.get(new HspFormMemberTuple(frmMbrs));
	}
	
	public String getColumnRowSize(HspFormMemberTuple frmTuple) {
		return heightWidthByFrmsTuple.get(frmTuple);
	}
	
	/**
	 * Returns the map's live key set, so removing from it removes entries from
	 * heightWidthByFrmsTuple.
	 */
	public Set<HspFormMemberTuple> getHeightWidthFrmMbrTuples() {
		return heightWidthByFrmsTuple.keySet();
	}
	
	/**
	 * Also a live key set; removing through it skips the style cleanup that removeDataCellStyle
	 * does.
	 */
	public Set<HspDataCellFormMemberTuple> getCellFrmMbrTuples() {
		return cellStyleDataFormCellsById.keySet();
	}
	
	public String getHAlign(int id) {
		return hAligns.get(id);
	}
	
	public String getVAlign(int id) {
		return vAligns.get(id);
	}
	
	// Looks up by list position, not by format id
	public ExcelNumberFormat getTxtFrms(int id) {
		return excelNumFrmts.get(id);
	}
	
	public String getFont(int id) {
		return fonts.get(id);
	}

	public HashMap<Integer, String> getFonts() {
		return fonts;
	}

	public HashMap<Integer, String> getVAligns() {
		return vAligns;
	}

	public HashMap<Integer, String> getHAligns() {
		return hAligns;
	}

	public HashMap<Integer, String> getTxtFrmts() {
		return txtFrmts;
	}

	public String getTxtFrmt(int id) {
		return txtFrmts.get(id);
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException on null or non-numeric text; the result is
	 * unboxed to int.
	 */
	protected static int AtoI(String stringVal) {
		return Integer.valueOf(stringVal);
	}
	
	/**
	 * Double.valueOf throws NullPointerException on null and NumberFormatException on bad text;
	 * "0.5" gives 0.5.
	 */
	protected static Double AtoD(String stringVal) {
		return Double.valueOf(stringVal);
	}

	public void addBorder(String id, String R, String G, String B,
			String width, String placement, String style) {
		// All seven strings must pass the check; width is parsed as a double, the color parts as
		// ints.
		if (HspUtils.stringArgsNotNulls(id, R, G, B, width, placement, style)) {
			borders.add(new CellBorder(AtoI(id), new CellColor(Integer.valueOf(AtoI(R)), Integer.valueOf(AtoI(G)), Integer.valueOf(AtoI(B))), AtoD(width), placement, style));
		}
	}

	public void addBorder(Integer id, Integer R, Integer G, Integer B,
			Double width, String placement, String style) {
		borders.add(new CellBorder(id, new CellColor(R, G, B), width, placement, style));
	}
	
	
	public void addNumFrmt(String id, String negPrefix,
			String negSufix, String posPrefix, String posSufix, String negColor,
			String decimSep, String thousandSep, String dateFormat,
			String scientific, String percentage, String decimalPlaces) {
		// Only the id is checked; the other fields pass through and may be null.
		if (HspUtils.stringArgsNotNulls(id)) {
			addNumFrmt(AtoI(id), negPrefix, negSufix, posPrefix, posSufix, negColor, decimSep, thousandSep, dateFormat, scientific, percentage, decimalPlaces);
		}
	}

	public void addNumFrmt(Integer id, String negPrefix,
			String negSufix, String posPrefix, String posSufix, String negColor,
			String decimSep, String thousandSep, String dateFormat,
			String scientific, String percentage, String decimalPlaces) {
		excelNumFrmts.add(new ExcelNumberFormat(id, negPrefix, negSufix, posPrefix, posSufix, negColor, decimSep, thousandSep, dateFormat, scientific, percentage, decimalPlaces));
	}

	/**
	 * Replaces any style with the same id and leaves the tuple index untouched.
	 */
	public void addCellStyle(HspExcelCellStyle cellStyle) {
		this.cellsStyleHashMapById.put(cellStyle.getId(), cellStyle);
	}
	
	public Vector<HspExcelCellStyle> getCellStyles() {
		// The vector is a new list in ascending id order, but its style objects are the ones in
		// the map.
		return new Vector<HspExcelCellStyle>(this.cellsStyleHashMapById.values());
	}

	public Vector<ExcelNumberFormat> getExcelNumFrmts() {
		return excelNumFrmts;
	}
	
	public ExcelNumberFormat getExcelNumFrmt(int id) {
		// Linear scan returning the first entry with a matching id, or null when none matches.
		for (ExcelNumberFormat exlNumberFormat : excelNumFrmts) {
			if (exlNumberFormat.getId() == id) {
				return exlNumberFormat;
			}
		}
		return null;
	}
	
	public void addExcelNumFrmt(ExcelNumberFormat excelNumFrmt) {
		this.excelNumFrmts.add(excelNumFrmt);
	}

	public HspExcelCellStyle getCellStyle(int id) {
		return cellsStyleHashMapById.get(id);
	}

	public Vector<CellBorder> getBorders() {
		return borders;
	}

	public CellBorder getBorder(int id) {
		for (CellBorder border : borders) {
			if (border.getId() == id) {
				return border;
			}
		}
		return null;
	}

	public Vector<CellColor> getCellColors() {
		return cellColors;
	}

	public CellColor getCellColor(int id) {
		for (CellColor cellColor : cellColors) {
			if (cellColor.getId() == id) {
				return cellColor;
			}
		}
		return null;
	}
	
	public int getParentId() {
		// -1 marks that this object has no parent in the cache.
		return -1;
	}

	public int getIdForCache() {
		// The cache id is the form id, and setIdForCache writes formId, so changing one changes
		// the other.
		return formId;
	}

	public String getName() {
		return null;
	}

	/**
	 * Object.clone copies field values, so the clone shares every map and vector with the
	 * original. Null is returned only if clone throws.
	 */
	public Object cloneForUpdate() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public CachedObject getClonedFrom() {
		return null;
	}

	public void clearClonedFrom() {
		
	}

	public CachedObject getParent() {
		return null;
	}

	public void setParent(CachedObject parent) {
		
	}

	public Vector getChildren() {
		return null;
	}

	public Vector getChildrenDirect() {
		return null;
	}

	public void addChild(CachedObject child) {
		
	}

	public int getSignificantVal() {
		return 0;
	}

	public String getKey() {
		return null;
	}
	
	public void setIdForCache(int id) {
		this.formId = id;
	}

	public void setFormName(String val) {
		formName = val;
	}
	
	public String getFormName() {
		return formName;
	}
	
}
