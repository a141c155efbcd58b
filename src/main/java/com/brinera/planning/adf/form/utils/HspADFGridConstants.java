/*
 * Holds shared constants for the ADF grid: hex colour defaults for segment separators and cell
 * states, pane sizes, skin property names, cell type codes, id prefixes, and counts of visible
 * page dimensions, rows and columns for desktop and tablet.
 */
package com.brinera.planning.adf.form.utils;

public class HspADFGridConstants {
	public static final String ANNOTATION_COL = "AnnotationColumn";
	public static final String APP_PROP_SEGMENT_SEP_COLOR_HEX = "GRID_SEGMENT_SEP_COLOR";
	public static final String DEF_SEGMENT_SEP_COLOR = "#828282";
	public static final String DEF_CELL_BG_COLOR = "#d4d3bf";
	public static final String RO_CELL_BG_COLOR = "#dfdfdf";
	public static final String SUPP_DET_CELL_BG_COLOR = "#87C7CA";
	public static final String LOCKED_CELL_BG_COLOR = "#e9d8a3";
	public static final String DIRTY_CELL_BG_COLOR = "#ffff96";
	public static final String PANE_MAXIMISED_SIZE = "90%";
	public static final String PANE_MINIMISED_SIZE = "40px";

	public static final String PREFIX_SHARED_MEM = "HSP_SM_PREFIX";
	// BLAF skin
	public static final String SKIN_PROP_NAME = "SKIN_FAMILY";
	public static final String BLAF_SKIN_NAME = "blafplus-rich";
	
	// Cell types
	public static final int OUTPUT_TEXT = 1;
	/**
	 * The cell type codes run from 1 to 4 and must stay distinct so that each type can be told
	 * apart by its value.
	 */
	public static final int INPUT_TEXT = 2;
	public static final int SELECT_CHOICE = 3;
	public static final int INPUT_DATE = 4;
	public static final String PANEL_BOX_ID_PREFIX = "PB";
	public static final String PSL_PARENT_PREFIX = "parentPSLForPB";

    // Visible rows and columns
    public static final int noOfVisiblePagePovDims = 5;
    public static final int noOfVisibleRows = 25;
    public static final int noOfVisibleCols = 17;

    /**
     * The tablet row count matches the desktop one; only the column count differs, 10 against 17.
     */
    public static final int noOfVisibleRowsInTablet = 25;
    public static final int noOfVisibleColsInTablet = 10;

    public static final String currencyFieldId="ccf";
}
