/*
 * Holds public, reassignable String fields with color specs and relative image paths, and turns
 * color strings into java.awt.Color objects. The color defaults below use the hex and color-name
 * forms that getColor parses. getColor handles three notations: rgb(r,g,b), #RRGGBB and the names
 * of Color's static constants. It stores each result in a table that is created on the first call,
 * so each distinct string is parsed only once per instance.
 */
package com.brinera.planning;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Holds the image paths and colors used by the application.  Each locale gets one of these;
 * the values can be overridden from resource bundles.
 */
public class HspImages {
	// colors
	public String COLOR_PDF_HEADER_BG = "#DDDDDD";
	/**
	 * Hex values are split into fixed two-digit pairs by getColor, so "#CCFFFF" gives red CC,
	 * green FF and blue FF.
	 */
	public String COLOR_PDF_SUPPORTING_DETAIL_BG = "#CCFFFF";
	public String COLOR_PDF_SUPPORTING_DETAIL_BG_G = "#EEEEEE";
	public String COLOR_PDF_READONLY_BG = "#ceded1";
	public String COLOR_PDF_HEADER = "#000000";
	public String COLOR_PDF_SUPPORTING_DETAIL_HEADER = "#000000";
	/**
	 * A plain name like this has no rgb( or # prefix, so getColor resolves it by reflection to the
	 * java.awt.Color constant of the same name.
	 */
	public String COLOR_PDF_NEGATIVE_DATA = "red";
	public String COLOR_PDF_DATA = "#000000";
	public String COLOR_PDF_SUPPORTING_DETAIL_DATA = "#000000";
	public String COLOR_PDF_NEGATIVE_SUPPORTING_DETAIL_DATA = "red";
	
	//WINDOW COMPONENTS
	public String IMG_SPACER = "Images/spacer.gif";
	/**
	 * Most image values are relative paths, either under Images/ or under a theme folder. Each
	 * instance can reassign them because the fields are neither static nor final.
	 */
	public String IMG_WINDOW_CLOSE = "ui_themes/tadpole/images_global/task_tabs_close_sel.gif";	// X for min/max/close

	public String IMG_EDIT_MODE = "Images/pencil.gif";
	public String IMG_VIEW_MODE = "Images/r_text.gif";

	public String IMG_POV_INDICATOR = "ui_themes/tadpole/images_product/ct_pov_disabled.gif";
	public String IMG_POV_ACCOUNT = "ui_themes/tadpole/images_product/ct_account_disabled.gif";
	public String IMG_POV_CURRENCY = "ui_themes/tadpole/images_product/ct_currency_disabled.gif";
	public String IMG_POV_ENTITY = "ui_themes/tadpole/images_product/ct_entity_disabled.gif";
	public String IMG_POV_SCENARIO = "ui_themes/tadpole/images_product/ct_scenario_disabled.gif";
	public String IMG_POV_TIME = "ui_themes/tadpole/images_product/ct_time_disabled.gif";
	public String IMG_POV_VERSION = "ui_themes/tadpole/images_product/ct_scenario_disabled.gif";
	public String IMG_POV_YEAR = "ui_themes/tadpole/images_product/ct_year_disabled.gif";
	public String IMG_POV_USER_DEFINED = "ui_themes/tadpole/images_product/ct_pov_disabled.gif";
	// Variable
	public String IMG_POV_VARIABLE = "ui_themes/tadpole/images_product/ct_members_active.gif";		
	//Blue small painted diamond
	public String IMG_MENU_CHECKBOX = "Images/teal_diamond.gif";
	//Blue small painted circle
	public String IMG_TEAL_BULLET = "Images/teal_bullet.gif";	
	//Animated circles
	public String IMG_ANIMATED_CIRCLES = "Images/animatedCircles.gif";
	
	public String IMG_INFO_MSG = "Images/btn_er_msg_info.png";
	public String IMG_WARNING_MSG = "Images/btn_er_msg_warn.gif";
	public String IMG_ERROR_MSG = "Images/btn_er_msg_critical.gif";
	
	//TREE Images
	public String IMG_TREE_BLANK = "Images/blank.gif";
	public String IMG_TREE_NODE = "Images/node.gif";
	public String IMG_TREE_LAST_NODE = "Images/lastnode.gif";
	public String IMG_TREE_VERT_LINE = "Images/vertline.gif";
	public String IMG_TREE_LEAF_NODE = "Images/leafnode.gif";
	
	public String IMG_PLUS = "Images/plus.png";
	public String IMG_MINUS = "Images/minus.png";
	public String IMG_TREE_PLUS = "Images/plusTree.gif";
	public String IMG_TREE_MINUS = "Images/minusTree.gif";
	public String IMG_CLOSED_FOLDER = "Images/folder.gif";
	public String IMG_OPENED_FOLDER = "Images/open-folder.gif";
		
	//FORM ICONS
	public String IMG_FORM_ROW_ICON = "Images/form_row.gif";
	public String IMG_FORM_COLUMN_ICON = "Images/form_column.gif";
	public String IMG_FORM_PAGE_ICON = "Images/form_page.gif";
	public String IMG_FORM_POV_ICON = "Images/form_pov.gif";

	//FORM BUTTONS 
	public String IMG_LOOKUP = "Images/member_selector.gif";
	public String IMG_ADD = "Images/add_horizontal_button.gif";
	public String IMG_ADD_GRAY = "Images/add_horizontal_button_gray.gif";
	public String IMG_ADD_ALL = "Images/add_all_horizontal_button.gif";
	public String IMG_ADD_ALL_GRAY = "Images/add_all_horizontal_button_gray.gif";
	public String IMG_REMOVE = "Images/remove_horizontal_button.gif";
	public String IMG_REMOVE_GRAY = "Images/remove_horizontal_button_gray.gif";
	public String IMG_REMOVE_ALL = "Images/remove_all_horizontal_button.gif";
	public String IMG_REMOVE_ALL_GRAY = "Images/remove_all_horizontal_button_gray.gif";
	public String IMG_MOVE_UP = "Images/moveup.gif";
	public String IMG_MOVE_UP_GRAY = "Images/move_up_button_gray.gif";
	public String IMG_MOVE_DOWN = "Images/movedown.gif";
	public String IMG_MOVE_DOWN_GRAY = "Images/move_down_button_gray.gif";
	public String IMG_EXPAND_ALL = "Images/expand_all.gif";
	public String IMG_COLLAPSE_ALL = "Images/collapse_all.gif";
	public String IMG_SEARCH = "Images/find_button.gif";
	public String IMG_SEARCH_UP = "Images/find_previous_button.gif";
	public String IMG_SEARCH_UP_GRAY = "Images/find_previous_button_gray.gif";
	public String IMG_SEARCH_DOWN = "Images/find_next_button.gif";
	public String IMG_SEARCH_DOWN_GRAY = "Images/find_next_button_gray.gif";
	public String IMG_SORT_ASC = "Images/sort_ascending.gif";
	public String IMG_SORT_DES = "Images/sort_descending.gif";
	public String IMG_MARKED_FOR_DELETE = "Images/marked_for_delete.gif";
	public String IMG_INHERITED_MARKED_FOR_DELETE = "Images/inherited_marked_for_delete.gif";
	// Task List Traffic Light
	public String IMG_TASK_TRAFFIC_LIGHT_GREEN = "Images/green.gif";
	public String IMG_TASK_TRAFFIC_LIGHT_YELLOW = "Images/yellow.gif";
	public String IMG_TASK_TRAFFIC_LIGHT_RED = "Images/red.gif";
	
	//MembersIndicator
	// Formula
	public String IMG_MEMBER_FORMULA = "ui_themes/tadpole/images_global/formula.gif";
	// Suppress Missing & zero rows & columns;
	public String IMG_SUPPRESS_MISSING_ROWS = "ui_themes/tadpole/images_global/show_row_pound_active.gif";
	public String IMG_SUPPRESS_MISSING_COLS = "ui_themes/tadpole/images_global/show_column_pound_active.gif";
	public String IMG_SUPPRESS_ZERO_ROWS = "ui_themes/tadpole/images_global/show_row_zero_active.gif";
	public String IMG_SUPPRESS_ZERO_COLS = "ui_themes/tadpole/images_global/show_column_zero_active.gif";
	public String IMG_MEMBER_PROPERTY = "ui_themes/tadpole/images_global/member_properties_active.gif";
	
	//TABLE ARROWS
	public String IMG_ARROW_LEFT = "Images/leftArrow.GIF";
	public String IMG_ARROW_RIGHT = "Images/rightArrow.GIF";
	public String IMG_ARROW_UP = "Images/upArrow.GIF";
	public String IMG_ARROW_DOWN = "Images/downArrow.GIF";
	
	//bp
	public String IMG_SORTED_ASC_BP = "Images/GridSortAscending.gif";
	public String IMG_SORTED_DES_BP = "Images/GridSortDescending.gif";
	public String IMG_SORT_ASC_BP = "Images/GridSortAscending_unsorted.GIF";
	public String IMG_SORT_DES_BP = "Images/GridSortDescending_unsorted.GIF";

	//Related task image of a task
	public String IMG_TASK_DESCRIPTIVE = "Images/task_descriptive.gif";
	public String IMG_TASK_RULES = "Images/task_rules.gif";
	public String IMG_TASK_WORKFLOW = "Images/task_workflow.gif";
	public String IMG_TASK_URL = "Images/task_url.gif";
	public String IMG_TASK_FORM = "Images/task_form.gif";
	
	/**
	 * Maps each color description string already seen to its Color, including descriptions that
	 * fell back to black. It stays null until the first getColor call with a non-null argument.
	 */
	private Hashtable colorHash = null;
	/**Constructor*/
	public HspImages() {
	}

	/** Will retrieve the color for the supplied string.
	 * Rendered colors can be one of the following formats:
	 * colorName(i.e., green, blue...), rgb(r, g, b) value, hex (#FFFF00)
	 * @param colorDescription This property specifies one of the colors name, hexadecimal notation or color decimal value.
	 * @return Color Returns the color supplied by the string.
	 */
	public Color getColor(String colorDescription) {
		Color newColor = null;
		// A null description returns before any table access, because Hashtable rejects null keys
		// on get and put. A null result is also never cached.
		if (colorDescription == null) return Color.black;
		// On the first call the new table is known to be empty, so the lookup is skipped and
		// parsing runs directly.
		if (colorHash == null) {
			colorHash = new Hashtable();
		}
		else {
			newColor = (Color) colorHash.get(colorDescription);
		}
		// A cache hit skips all parsing below. Even a cached black from an unknown name returns
		// here without retrying.
		if (newColor == null) {
			if (colorDescription == null || colorDescription.length() == 0) {
				newColor = Color.black;
			}
			else if (colorDescription.startsWith("rgb(")) {
				// The rgb form must contain two commas and a closing character. The ranges below
				// cut the text between "rgb(" and the first comma, between the commas, and from
				// the second comma up to the last character. For example, "rgb(10, 20, 30)" yields
				// "10", " 20" and " 30", each passed to HspUtils with 0 as its second argument.
				int comma1 = colorDescription.indexOf(",");
				int comma2 = colorDescription.indexOf(",", comma1 + 1);

				int r = HspUtils.getIntegerFromString(colorDescription.substring(4, comma1), 0);
				int g = HspUtils.getIntegerFromString(colorDescription.substring(comma1 + 1, comma2), 0);
				// length() - 1 drops the final character, which the format expects to be ")".
				int b = HspUtils.getIntegerFromString(colorDescription.substring(comma2 + 1, colorDescription.length() - 1), 0);
				newColor = new Color(r, g, b);
			}
			else if (colorDescription.startsWith("#")) {
				// Fixed offsets: characters 1 to 2 are red and 3 to 4 are green. Blue takes
				// everything from index 5 on, so "#ceded1" gives "ce", "de", "d1". A string
				// shorter than five characters makes substring throw here.
				int r = HspUtils.getIntegerFromHexString(colorDescription.substring(1, 3), 0);
				int g = HspUtils.getIntegerFromHexString(colorDescription.substring(3, 5), 0);
				int b = HspUtils.getIntegerFromHexString(colorDescription.substring(5), 0);
				newColor = new Color(r, g, b);
			}
			else {
				try {
					Class ColorClass = java.awt.Color.class;
					// getField finds only public fields and is case-sensitive. "red" and "RED"
					// both name Color constants, but "Red" does not. An unknown name throws
					// NoSuchFieldException instead of returning null, so it reaches the catch
					// below.
					Field colorField = ColorClass.getField(colorDescription);
					if (colorField != null) {
						// Color's constants are static fields, so the object passed to get is
						// ignored and the shared constant is returned.
						newColor = (Color) colorField.get(java.awt.Color.class);
					}
					else {
						newColor = Color.black;
					}
				}
				catch (Exception e) {
					// Any failure in the reflective lookup maps to black, and that black is cached
					// under the same string.
					newColor = Color.black;
				}
			}

			// Every non-null description is cached, whether it was parsed successfully or fell
			// back to black.
			colorHash.put(colorDescription, newColor);
		}
		return newColor;
	}

}
