/*
 * Holds the strings and string arrays used to render an entity tree, in one of two presets: plain
 * text (tabs and ASCII markers) or the default HTML table with Entity, Process Status and Current
 * Owner columns. Setters replace single values after a preset is loaded. The collapsed, expanded,
 * start and exclude getters return copies in which HTML items get a tabindex attribute. That
 * attribute comes from a counter shared by all four getters, so callers set it with
 * setTabIndexToUse, call the getters, then read the advanced value back with getUpdatedTabIndex.
 */
package com.brinera.planning;

/**
 * Display Information on the entity tree.
 *  
 */
public class HspETDisplayConfig {
	private String preDisplayString;
	private String postDisplayString;
	private String preLineString;
	private String postLineString;
	private String indentString;
	/**
	 * These four strings are set by neither preset, so they stay null until their setters are
	 * called.
	 */
	private String blankString;
	private String nodeString;
	private String lastNodeString;
	private String vertLineString;
	/**
	 * One array per node state: no children, collapsed, expanded and unknown. Each preset fills
	 * these with a single marker such as "+ ".
	 */
	private String[] noChildrenArray;
	private String[] collapsedArray;
	private String[] expandedArray;
	private String[] unknownArray;
	private String[] displayArray;
	private String[] startArray;
	private String[] excludeArray;

	/**
	 * Starts with the HTML preset, so every field except the four setter-only strings is
	 * populated.
	 */
	public HspETDisplayConfig() {
		loadDefault();
	}

	public HspETDisplayConfig(String type) {
		setDisplayType(type);
	}

	/**
	 * Only "text", in any letter case, selects the text preset; any other value falls back to
	 * loadDefault. The type must be non-null because equalsIgnoreCase is called on it.
	 */
	public void setDisplayType(String type) {
		if (type.equalsIgnoreCase("text")) {
			preDisplayString = "";
			postDisplayString = "";
			indentString = "\t";
			preLineString = "";
			postLineString = "";
			noChildrenArray = new String[] { "  " };
			collapsedArray = new String[] { "+ " };
			expandedArray = new String[] { "- " };
			unknownArray = new String[] { "? " };
			displayArray = new String[] { "indent_string", "drill_array",
					"ent_name", ":", "pu_state", ":", "pu_owner" };
			startArray = new String[0];
			excludeArray = new String[0];
		} else
			loadDefault();
	}

	public void loadDefault() {

		// The header row is appended to the opening table tag, so it is emitted once before any
		// entity line.
		preDisplayString = "<table width=100%>\n";
		preDisplayString += "<tr><td width=50%>Entity</td><td width=33%>Process Status</td><td width=33%>Current Owner</td></tr>";
		postDisplayString = "</table>";
		indentString = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		preLineString = "<tr><td>";
		postLineString = "</td></tr>";
		noChildrenArray = new String[] { "&nbsp;&nbsp;" };
		collapsedArray = new String[] { "+ " };
		expandedArray = new String[] { "- " };
		unknownArray = new String[] { "? " };
		displayArray = new String[] { "ent_name", "</td><td>", "pu_state",
				"</td><td>", "pu_owner" };

		startArray = new String[0];
		excludeArray = new String[0];
	}

	public void setDisplayArray(String[] array) {
		displayArray = array;
	}

	public void setPreDisplayString(String preDisplayString) {
		this.preDisplayString = preDisplayString;
	}

	public void setPostDisplayString(String postDisplayString) {
		this.postDisplayString = postDisplayString;
	}

	public void setBlankString(String blankString) {
		this.blankString = blankString;
	}

	public void setNodeString(String nodeString) {
		this.nodeString = nodeString;
	}

	public void setLastNodeString(String lastNodeString) {
		this.lastNodeString = lastNodeString;
	}

	public void setVertLineString(String vertLineString) {
		this.vertLineString = vertLineString;
	}

	public void setNoChildrenArray(String[] noChildrenArray) {
		this.noChildrenArray = noChildrenArray;
	}

	public void setCollapsedArray(String[] collapsedArray) {
		this.collapsedArray = collapsedArray;
	}

	public void setExpandedArray(String[] expandedArray) {
		this.expandedArray = expandedArray;
	}

	public void setUnknownArray(String[] unknownArray) {
		this.unknownArray = unknownArray;
	}

	public void setStartArray(String[] startArray) {
		this.startArray = startArray;
	}

	public void setExcludeArray(String[] excludeArray) {
		this.excludeArray = excludeArray;
	}

	public void setIndentString(String indent) {
		indentString = indent;
	}

	public String[] getDisplayArray() {
		return displayArray;
	}

	public String getPreDisplayString() {
		return preDisplayString;
	}

	public String getPostDisplayString() {
		return postDisplayString;
	}

	public String getBlankString() {
		return blankString;
	}

	public String getNodeString() {
		return nodeString;
	}

	public String getLastNodeString() {
		return lastNodeString;
	}

	public String getVertLineString() {
		return vertLineString;
	}

	public String[] getNoChildrenArray() {
		return noChildrenArray;
	}

	/**
	 * A null array is returned as null. Otherwise a new array is built, so the stored markers are
	 * never modified.
	 */
	public String[] getCollapsedArray() {
		if (collapsedArray == null)
			return collapsedArray;

		int collapsedArraySize = collapsedArray.length;
		String[] colArray = new String[collapsedArraySize];
		for (int i = 0; i < collapsedArraySize; i++) {
			String item = collapsedArray[i];
			// Only items containing "<a" are changed here. An item that has "<input" but no "<a"
			// passes the check and is then left as it is.
			if (isTabIndexSupported(item))
				item = appendTabIndex(item, "<a");
			colArray[i] = item;
		}
		return colArray;

	}

	/**
	 * Inserts the attribute right after the first case-insensitive match of strtag and advances
	 * the counter. For example, with tabIndex 5, "<a href='x'>+</a>" becomes "<a tabindex= '5'
	 * href='x'>+</a>" and tabIndex becomes 6. Text without the tag, or a counter of -1, returns
	 * the text unchanged.
	 */
	private String appendTabIndex(String text, String strtag) {
		String strTabedText = "";
		int tagIndex = text.toLowerCase().indexOf(strtag);
		if (tagIndex != -1) {
			String firstPart = text.substring(0, tagIndex + strtag.length());
			String secondPart = text.substring(tagIndex + strtag.length());

			// Insert the next tab index right after the tag name
			if (tabIndex != -1)
				text = firstPart + " tabindex= '" + tabIndex++ + "'" + " "
						+ secondPart;
		}

		return text;

	}

	/**
	 * The match is case-insensitive for both "<a" and "<input", and null yields false.
	 */
	private boolean isTabIndexSupported(String text) {
		if (text != null
				&& ((text.toUpperCase().indexOf("<A") != -1) || (text
						.toUpperCase().indexOf("<INPUT") != -1)))
			return true;
		else
			return false;

	}

	public String[] getExpandedArray() {
		if (expandedArray == null)
			return expandedArray;

		int expandedArraySize = expandedArray.length;
		String[] expArray = new String[expandedArraySize];
		for (int i = 0; i < expandedArraySize; i++) {
			String item = expandedArray[i];
			if (isTabIndexSupported(item))
				item = appendTabIndex(item, "<a");
			expArray[i] = item;
		}
		return expArray;
	}

	public String[] getUnknownArray() {
		return unknownArray;
	}

	/**
	 * Works like getCollapsedArray, but it looks for "<input" tags, so checkbox-style items can be
	 * numbered after the link markers.
	 */
	public String[] getStartArray() {
		if (startArray == null)
			return startArray;
		int startArraySzie = startArray.length;
		String[] stArray = new String[startArraySzie];
		for (int i = 0; i < startArraySzie; i++) {
			String item = startArray[i];

			if (isTabIndexSupported(item))
				item = appendTabIndex(item, "<input");
			stArray[i] = item;
		}
		return stArray;
	}

	public String[] getExcludeArray() {
		if (excludeArray == null)
			return excludeArray;
		int excludeArraySize = excludeArray.length;
		String[] exArray = new String[excludeArraySize];
		for (int i = 0; i < excludeArraySize; i++) {
			String item = excludeArray[i];

			if (isTabIndexSupported(item))
				item = appendTabIndex(item, "<input");
			exArray[i] = item;
		}
		return exArray;
	}

	public String getIndentString() {
		return indentString;
	}

	/**
	 * Repeats the indent count times. With the text preset, count 3 gives three tabs; zero or a
	 * negative count gives "".
	 */
	public String getIndentString(int count) {
		if (count <= 0) {
			return "";
		}
		String returnString = indentString;
		for (int loop1 = 1; loop1 < count; loop1++) {
			returnString += indentString;
		}
		return returnString;
	}

	/**
	 * Lists the preset names; any name other than "text" loads the default preset anyway.
	 */
	public String[] getDefaultTypes() {
		return new String[] { "text", "default" };
	}

	/**
	 * A value of -1 means no tabindex is inserted. Any other value is the next index to write, and
	 * it grows by one with each insertion.
	 */
	private int tabIndex = -1;

	public int getUpdatedTabIndex() {
		return tabIndex;
	}

	public void setTabIndexToUse(int tabIndex) {

		this.tabIndex = tabIndex;
	}

}
