/*
 * Builds HTML and JavaScript strings for a table whose columns the page can resize, minimize and
 * restore. Header calls register columns in order: each minimizable header gets the next index in
 * colNum and is recorded in parallel vectors (label key, span, visibility, context menu). The
 * table tag, col tags, hidden width inputs, JavaScript width arrays, cells and context menus are
 * all built later from that registration, so headers must be emitted first. Column widths come
 * from the constructor defaults and from a persistence helper built from the request, and the
 * User-Agent header switches between MSIE and other markup. The Slave methods produce a companion
 * table that uses the same column ids, with an sTable id, no context menus and a one-pixel sizing
 * row.
 */
package com.brinera.planning.dynamictable;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspWebMsgsLoader;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DynamicTable {

	/**
	 * Set once in the constructor from the User-Agent header; it chooses between the MSIE markup
	 * (inner div wrappers in headers, no table width) and the markup for other browsers.
	 */
	private boolean isMSIE = false;

	/**
	 * Built from the request in the constructor; the col-tag methods ask it for the settings of
	 * each registered column.
	 */
	private DTPersistenceUtils persistence = null;
	
	/**
	 * Context-menu labels, resolved once in the constructor from the request's locales.
	 */
	private String cmMinimize;
	private String cmRestore;
	private String cmReset;
	private String cmRestoreAll;
	private String cmResetAll;
	/**
	 * Suffixes added to each minimizable header's title, chosen by its canDrag flag.
	 */
	private String titleMsgDrag;
	private String titleMsgNoDrag;
	/**
	 * Appears in every generated id (t<tableNum>c<col>, table<tableNum>, sTable<tableNum>) and
	 * indexes the page's JavaScript width arrays, so each table on one page needs its own number.
	 */
	private int tableNum;
	/**
	 * Number of columns registered so far and the index of the next one. emitTHClose (for
	 * minimizable headers) and emitHiddenTH advance it, but emitTHOpen never does, so a header's
	 * open and close calls both see the same index.
	 */
	private int colNum;
	/**
	 * One entry per column, indexed by column number; ResizableColumn.STRETCH_TO_FILL marks a
	 * column that fills the available space, and outside MSIE a value below 1 turns off that
	 * header's resize handlers.
	 */
	private int[] defaultWidth;
	private int numCols;
	private int numVisibleCols;
	/**
	 * Filled in registration order, so position n describes column n; the col-tag and cell methods
	 * read them by column index.
	 */
	private Vector colKeyStrings = null;
	private Vector colSpans = null;
	private Vector colVisible = null;
	/**
	 * Holds menu markup only for visible minimizable headers; hidden columns add none, so
	 * positions here can lag behind the other vectors.
	 */
	private Vector colMenus = null;
	/**
	 * When non-null, a true entry at col + separatorOffset puts a 10-pixel separator column before
	 * column col, so the array must reach index colNum - 1 + separatorOffset.
	 */
	private boolean[] addSeparator = null;
	private int separatorOffset = 0;
	/**
	 * Read only by emitTHOpen, so changing it affects only headers emitted afterwards.
	 */
	private boolean emitContextHandlers = true;
	/**
	 * Localized summary used when a table-open call passes a null summary.
	 */
	private String defaultSummaryString;
	
	/**
	 * The shorter constructors all delegate to the last one; left-out arguments become no
	 * separators (null, offset 0) and no overriding page (null).
	 */
	public DynamicTable(int tableNum, int defaultWidth,
			int numCols, HttpServletRequest request, String[] pageKeyParams) {
		this(tableNum, defaultWidth, numCols, null, 0, request, null,
				pageKeyParams);
	}

	public DynamicTable(int tableNum, int[] defaultWidth,
			int numCols, HttpServletRequest request, String[] pageKeyParams) {
		this(tableNum, defaultWidth, numCols, null, 0, request, null,
				pageKeyParams);
	}

	public DynamicTable(int tableNum, int defaultWidth,
			int numCols, boolean[] addSep, int separatorOffset,
			HttpServletRequest request, String[] pageKeyParams) {
		this(tableNum, defaultWidth, numCols, addSep, separatorOffset, request,
				null, pageKeyParams);
	}

	public DynamicTable(int tableNum, int[] defaultWidth,
			int numCols, boolean[] addSep, int separatorOffset,
			HttpServletRequest request, String[] pageKeyParams) {
		this(tableNum, defaultWidth, numCols, addSep, separatorOffset, request,
				null, pageKeyParams);
	}

	public DynamicTable(int tableNum, int defaultWidth,
			int numCols, HttpServletRequest request, String overridingPage,
			String[] pageKeyParams) {
		this(tableNum, defaultWidth, numCols, null, 0, request,
				overridingPage, pageKeyParams);
	}

	public DynamicTable(int tableNum, int[] defaultWidth,
			int numCols, HttpServletRequest request, String overridingPage,
			String[] pageKeyParams) {
		this(tableNum, defaultWidth, numCols, null, 0, request,
				overridingPage, pageKeyParams);
	}

	public DynamicTable(int tableNum, int defaultWidth,
			int numCols, boolean[] addSep, int separatorOffset,
			HttpServletRequest request, String overridingPage,
			String[] pageKeyParams) {
		// A single width is wrapped in a one-element array, which the main constructor then
		// repeats for every column.
		this(tableNum, new int[] { defaultWidth }, numCols, addSep,
				separatorOffset, request, overridingPage, pageKeyParams);
	}

	public DynamicTable(int tableNum, int[] defaultWidth,
			int numCols, boolean[] addSep, int separatorOffset,
			HttpServletRequest request, String overridingPage,
			String[] pageKeyParams) {
		this.tableNum = tableNum;
		this.colNum = 0;
		// An array of exactly numCols widths is stored as given; any other length repeats its
		// first entry, so {120} with numCols 3 gives {120, 120, 120}. An empty array with numCols
		// above zero throws ArrayIndexOutOfBoundsException.
		if (defaultWidth.length == numCols)
			this.defaultWidth = defaultWidth;
		else {
			int[] defWidths = new int[numCols];
			for (int c = 0; c < numCols; c++)
				defWidths[c] = defaultWidth[0];
			this.defaultWidth = defWidths;
		}
		this.numCols = numCols;
		this.addSeparator = addSep;
		this.separatorOffset = separatorOffset;
		// Starts at numCols; emitHiddenTH lowers it by one for each minimizable hidden column.
		this.numVisibleCols = numCols;
		this.colKeyStrings = new Vector();
		this.colSpans = new Vector();
		this.colVisible = new Vector();
		this.colMenus = new Vector();
		// Only a User-Agent header containing MSIE switches on the MSIE markup; a missing header
		// counts as another browser.
		String userAgent = request.getHeader("USER-AGENT");
		if (userAgent != null && userAgent.indexOf("MSIE") != -1) {
			this.isMSIE = true;
		}
		// The helper gets the page keys, table number and column count and is then refreshed from
		// the same request, before any column settings are read from it.
		this.persistence = new DTPersistenceUtils(request, overridingPage,
				pageKeyParams, tableNum, numCols);
		this.persistence.update(request);

		// Labels are looked up using the locales the request lists, turned into an array for the
		// message loader.
		HspBaseMsgs messages = HspWebMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
		cmMinimize = messages.LABEL_DT_MINIMIZE;
		cmRestore = messages.LABEL_DT_RESTORE;
		cmReset = messages.LABEL_DT_RESET;
		cmRestoreAll = messages.LABEL_DT_RESTORE_ALL;
		cmResetAll = messages.LABEL_DT_RESET_ALL;
		titleMsgDrag = messages.MSG_DT_TITLE_DRAG;
		titleMsgNoDrag = messages.MSG_DT_TITLE_NODRAG;
		this.defaultSummaryString = messages.LABEL_DEFAULT;
	}

	public String emitTABLEOpen(int cellpadding, int cellspacing, int border) {
		return emitTABLEOpen(cellpadding, cellspacing, border, null, null, null);
	}

	public String emitTABLEOpen(int cellpadding, int cellspacing, int border,
			String styleClass, String scriptEventListeners) {
		return emitTABLEOpen(cellpadding, cellspacing, border, styleClass,
				scriptEventListeners, null);
	}
	
	/**
	 * Null class and listeners become empty strings, and a null summary falls back to the
	 * localized default. If every column stretches, the width is 100%. Otherwise, outside MSIE,
	 * all positive widths give a fixed layout with the summed width and any non-positive width
	 * gives 100%. In MSIE, all positive widths give a fixed layout with no width, and anything
	 * else gives neither.
	 */
	public String emitTABLEOpen(int cellpadding, int cellspacing, int border,
		String styleClass, String scriptEventListeners, String tableSummary) {
		
		if (styleClass == null)
			styleClass = "";
		if (scriptEventListeners == null)
			scriptEventListeners = "";
		if (tableSummary == null)
			tableSummary = this.defaultSummaryString;
		StringBuffer t = new StringBuffer("<table  summary=\""+tableSummary+"\" ");
		if (this.allColumnWidthsEqual(ResizableColumn.STRETCH_TO_FILL)) {
			t.append("width=\"100%\" ");
		} else if (!isMSIE) {
			if (this.allColumnWidthsGreater(0)) {
				// Sums only columns already registered by header calls, so the headers must be
				// built before this tag or the total is 0. Widths {100, 150, 80} with the middle
				// column hidden give 180.
				int totalWidth = 0;
				for (int c = 0; c < this.colVisible.size(); c++) {
					boolean visible = ((Boolean) this.colVisible.elementAt(c))
							.booleanValue();
					if (visible)
						totalWidth = totalWidth + this.defaultWidth[c];
				}
				t.append("width=\"" + totalWidth + "\" style=\"table-layout:fixed;\" ");
			} else
				t.append("width=\"100%\" ");
		} else {
			if (this.allColumnWidthsGreater(0))
				t.append("style=\"table-layout:fixed;\" ");
		}
		t.append("border=\""
				+ border
				+ "\" cellpadding=\""
				+ cellpadding
				+ "\" cellspacing=\""
				+ cellspacing
				+ "\" "
				+ "class=\""
				+ styleClass
				+ "\" "
				+ scriptEventListeners
				+ " id=\"table"
				+ tableNum
				+ "\">");
		return t.toString();
	}

	public String emitSlaveTABLEOpen(int cellpadding, int cellspacing,
			int border) {
		return emitSlaveTABLEOpen(cellpadding, cellspacing, border, null, null, null);
	}

	public String emitSlaveTABLEOpen(int cellpadding, int cellspacing,
			int border, String styleClass, String scriptEventListeners) {
		return emitSlaveTABLEOpen(cellpadding, cellspacing, border, 
				styleClass, scriptEventListeners, null);
	}

	/**
	 * Same width rules as emitTABLEOpen, but the id and name are sTable followed by the table
	 * number.
	 */
	public String emitSlaveTABLEOpen(int cellpadding, int cellspacing,
			int border, String styleClass, String scriptEventListeners, String tableSummary) {
		if (styleClass == null)
			styleClass = "";
		if (scriptEventListeners == null)
			scriptEventListeners = "";
		if (tableSummary == null)
			tableSummary = this.defaultSummaryString;
		StringBuffer t = new StringBuffer("<table  "+"summary=\""+tableSummary+"\" ");
		if (this.allColumnWidthsEqual(ResizableColumn.STRETCH_TO_FILL)) {
			t.append("width=\"100%\" ");
		} else if (!isMSIE) {
			if (this.allColumnWidthsGreater(0)) {
				int totalWidth = 0;
				// Walks every defaultWidth entry and reads colVisible at each, so all numCols
				// columns must already be registered; with fewer, elementAt throws
				// ArrayIndexOutOfBoundsException.
				for (int c = 0; c < this.defaultWidth.length; c++) {
					boolean visible = ((Boolean) this.colVisible.elementAt(c))
							.booleanValue();
					if (visible)
						totalWidth = totalWidth + this.defaultWidth[c];
				}
				t.append("width=\"" + totalWidth
						+ "\" style=\"table-layout:fixed;\" ");
			} else
				t.append("width=\"100%\" ");
		} else {
			if (this.allColumnWidthsGreater(0))
				t.append("style=\"table-layout:fixed;\" ");
		}
		t.append("border=\""
				+ border
				+ "\" cellpadding=\""
				+ cellpadding
				+ "\" cellspacing=\""
				+ cellspacing
				+ "\" "
				+ "class=\""
				+ styleClass
				+ "\" "
				+ scriptEventListeners
				+ " id=\"sTable"
				+ tableNum
				+ "\" name=\"sTable"
				+ tableNum
				+ "\">");
		return t.toString();
	}

	/**
	 * Each label also serves as its tooltip, and every header shares the same class, click script,
	 * drag, minimize and span settings. A null label array gives null, not an empty string.
	 */
	public String emitAllTHs(String styleClass, String scriptOnClick,
			String[] allColLabels, boolean canDrag, boolean minimizable,
			int colSpan) {
		if (allColLabels == null)
			return null;

		StringBuffer th = new StringBuffer();
		for (int i = 0; i < allColLabels.length; i++) {
			th.append(emitTH(styleClass, scriptOnClick, allColLabels[i],
					allColLabels[i], canDrag, minimizable, colSpan));
		}
		return th.toString();
	}

	/**
	 * Tooltips are read at the same index as labels, so the tooltip array must be at least as long
	 * as the label array.
	 */
	public String emitAllTHs(String styleClass, String scriptOnClick,
			String[] allColLabels, String[] allColTooltips, boolean canDrag,
			boolean minimizable, int colSpan) {
		if (allColLabels == null)
			return null;

		StringBuffer th = new StringBuffer();
		for (int i = 0; i < allColLabels.length; i++) {
			th.append(emitTH(styleClass, scriptOnClick, allColLabels[i],
                             allColTooltips[i], canDrag, minimizable, colSpan));
		}
		return th.toString();
	}

	/**
	 * Overloads without a tooltip reuse the label. Those without menu arrays pass null, which adds
	 * no custom menu items. Those without allowWordWrap pass false, which wraps the label in nobr.
	 */
	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, boolean canDrag, boolean minimizable, int colSpan) {
		return emitTH(styleClass, scriptOnClick, colLabel, colLabel, canDrag,
				minimizable, colSpan, null, null);
	}

	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, boolean canDrag, boolean minimizable, int colSpan, boolean allowWordWrap) {
		return emitTH(styleClass, scriptOnClick, colLabel, colLabel, canDrag,
				minimizable, colSpan, null, null, allowWordWrap);
	}

	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, String colTooltip, boolean canDrag,
			boolean minimizable, int colSpan) {
		return emitTH(styleClass, scriptOnClick, colLabel, colTooltip, canDrag,
				minimizable, colSpan, null, null);
	}

	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, String colTooltip, boolean canDrag,
			boolean minimizable, int colSpan, boolean allowWordWrap) {
		return emitTH(styleClass, scriptOnClick, colLabel, colTooltip, canDrag,
				minimizable, colSpan, null, null, allowWordWrap);
	}
	
	/**
	 * Open tag, label and close tag in one call, so a minimizable header advances colNum exactly
	 * once; this is the only emitTH form that passes a header scope.
	 */
	public String emitTH(String styleClass, String scriptOnClick,
		String colLabel, String colTooltip, boolean canDrag,
		boolean minimizable, int colSpan, boolean allowWordWrap, String headerScope) {
		StringBuffer th = new StringBuffer();
		th.append(emitTHOpen(styleClass, scriptOnClick, colLabel, colTooltip,
							 canDrag, minimizable, colSpan, null, null, allowWordWrap, headerScope));
		th.append(colLabel);
		th.append(emitTHClose(minimizable, allowWordWrap));
		return th.toString();
	}
	
	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, boolean canDrag, boolean minimizable, int colSpan,
			String[] cmLabels, String[] cmActions) {
		return emitTH(styleClass, scriptOnClick, colLabel, colLabel, canDrag,
				minimizable, colSpan, cmLabels, cmActions);
	}

	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, boolean canDrag, boolean minimizable, int colSpan,
			String[] cmLabels, String[] cmActions, boolean allowWordWrap) {
		return emitTH(styleClass, scriptOnClick, colLabel, colLabel, canDrag,
				minimizable, colSpan, cmLabels, cmActions, allowWordWrap);
	}

	public String emitHiddenTH(String colTooltip, int colSpan) {
		return emitHiddenTH(colTooltip, true, colSpan);
	}

	/**
	 * A minimizable hidden column is registered as not visible and takes its column index at once,
	 * since no close call follows; it emits no markup. A non-minimizable call records nothing and
	 * also returns an empty string.
	 */
	public String emitHiddenTH(String colTooltip, boolean minimizable,
			int colSpan) {
		if (minimizable) {
			this.colKeyStrings.add(colTooltip);
			this.colSpans.add(new Integer(colSpan));
			this.colVisible.add(new Boolean(false));
			colNum++;
			numVisibleCols--;
		}
		return "";
	}

	/**
	 * This two-argument form always treats the column as minimizable, as the master form does.
	 */
	public String emitSlaveHiddenTH(String colTooltip, int colSpan) {
		return emitHiddenTH(colTooltip, true, colSpan);
	}

	public String emitSlaveHiddenTH(String colTooltip, boolean minimizable,
			int colSpan) {
		return emitHiddenTH(colTooltip, minimizable, colSpan);
	}

	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, String colTooltip, boolean canDrag,
			boolean minimizable, int colSpan, String[] cmLabels, String[] cmActions) {
		return emitTH(styleClass, scriptOnClick, colLabel, colTooltip, canDrag,
				minimizable, colSpan, cmLabels, cmActions, false);
	}
	
	public String emitTH(String styleClass, String scriptOnClick,
			String colLabel, String colTooltip, boolean canDrag,
			boolean minimizable, int colSpan, String[] cmLabels, String[] cmActions, boolean allowWordWrap) {
		StringBuffer th = new StringBuffer();
		th.append(emitTHOpen(styleClass, scriptOnClick, colLabel, colTooltip,
							 canDrag, minimizable, colSpan, cmLabels, cmActions, allowWordWrap, null));
		th.append(colLabel);
		th.append(emitTHClose(minimizable, allowWordWrap));
		return th.toString();
	}

	public String emitTHOpen(String styleClass, String scriptOnClick,
			String colLabel, String colTooltip, boolean canDrag,
			boolean minimizable, int colSpan, String[] cmLabels, String[] cmActions) {
		return emitTHOpen(styleClass, scriptOnClick, colLabel, colTooltip,
						  canDrag, minimizable, colSpan, cmLabels, cmActions, false, null);
	}
		
	/**
	 * The column ID is t<tableNum>c<colNum>, so table 2's fourth column is t2c3; it prefixes the
	 * TH, CD, DIV, CM and CMS ids. colNum is only read here, so emitTHClose must follow with the
	 * same minimizable and allowWordWrap values. Because defaultWidth[colNum] is read, registering
	 * more minimizable headers than numCols throws ArrayIndexOutOfBoundsException.
	 */
	public String emitTHOpen(String styleClass, String scriptOnClick,
			String colLabel, String colTooltip, boolean canDrag,
			boolean minimizable, int colSpan, String[] cmLabels, String[] cmActions, boolean allowWordWrap, String headerScope) {

		if (colLabel == null)
			colLabel = "";

		StringBuffer th = new StringBuffer();
		StringBuffer cm = new StringBuffer();
		String colID = "t" + this.tableNum + "c" + colNum;
		// Registration happens here, once per minimizable header; a header with colspan 3 still
		// takes a single column index and a single defaultWidth entry.
		if (minimizable) {
			this.colKeyStrings.add(colTooltip);
			this.colSpans.add(new Integer(colSpan));
			this.colVisible.add(new Boolean(true));
			th.append("<th id=\"TH" + colID + "\" ");
			th.append("name=\"TH" + colID + "\" ");
			if (headerScope != null)
				th.append("scope=\"" + headerScope + "\" ");
			th.append("style=\"overflow:hidden;\" ");
			if (colSpan != 1) {
				th.append("colspan=\"" + colSpan + "\" ");
			}
			if (styleClass != null)
				th.append("class=\"" + styleClass + "\" ");
			// The title is the cleaned tooltip followed by a localized hint picked by canDrag.
			if (canDrag)
				th.append("title=\"" + cleanTip(colTooltip) + titleMsgDrag
						+ "\" ");
			else
				th.append("title=\"" + cleanTip(colTooltip) + titleMsgNoDrag
						+ "\" ");
			// widths below 1 cannot be re-sized, so outside MSIE the
			// resize handlers are only set for resizable columns
			if (isMSIE || defaultWidth[colNum] >= 1) {
				th.append("onmouseover=\"rmOver(event, this, '" + colID
						+ "');\" ");
				th.append("onmouseout=\"rmOut(event, this, '" + colID + "');\" ");
				th.append("onmousedown=\"rmDown(event, this, '" + colID
						+ "');\" ");
			}
			if (getEmitContextHandlers()) // method to allow emission of all
											// handlers for DT elements
				th.append("oncontextmenu=\"return rmRClick(event, this, '"
						+ colID + "');\" ");

			// Default handlers for all browsers
			th.append("ondblclick=\"rmDblClick(event, this, '" + colID + "');\" ");
			if (scriptOnClick != null)
				th.append("onclick=\"" + scriptOnClick + "\"");

			th.append(">\n");
			// Stretch columns get a clipping div (CD id) around an inner div (DIV id), MSIE gets
			// only the inner div, and other browsers get a line break; emitTHClose repeats the
			// same test to close whichever was opened.
			if (this.defaultWidth[colNum] == ResizableColumn.STRETCH_TO_FILL) {
				th.append("<div class=\"dtClipped\" id=\"CD" + colID + "\">");
				th.append("<div id=\"DIV" + colID + "\" style=\"width:100%; padding: 1 2 1 2;\">");
			} else if (isMSIE)
				th.append("<div id=\"DIV" + colID + "\" style=\"width:100%; padding: 1 2 1 2;\">");
			else
				th.append("\n");

			// Without word wrap the label is kept on one line; emitTHClose adds the matching
			// closing tag under the same flag.
			if (!allowWordWrap)
				th.append("<nobr>");
				
			// build context menu for this column
			cm.append("<div id=\"CM" + colID + "\" class=\"dtCM\" ");
			cm.append("onmouseover=\"rmdOver(this,'" + colID + "');\" ");
			cm.append("onmouseout=\"rmdOut(this,'" + colID + "');\" ");
			cm.append("onclick=\"rmdClick(this,'" + colID + "');\">\n");
			// Minimize, restore and restore-all items are always present; the reset-all item below
			// is left out for stretch columns.
			cm.append(getContextMenuItem(colID, this.cmMinimize, "rCMMin"));
			cm.append("<br>\n");
			cm.append(getContextMenuItem(colID, this.cmRestore, "rCMRestore"));
			cm.append("<hr>\n");
			cm.append(getContextMenuItem(colID, this.cmRestoreAll,
					"rCMRestoreAll"));
			if (this.defaultWidth[colNum] != ResizableColumn.STRETCH_TO_FILL) {
				cm.append("<br>\n");
				cm.append(getContextMenuItem(colID, this.cmResetAll,
						"rCMResetAll"));
			}
			// Custom items are added only when both arrays are non-null, the same length and
			// non-empty, so mismatched lengths drop all of them. Labels pair with actions by
			// index, with a line break between items but not after the last.
			if (cmLabels != null && cmActions != null
					&& cmLabels.length == cmActions.length && cmLabels.length > 0) {
				cm.append("<hr>\n");
				for (int i = 0; i < cmLabels.length; i++) {
					cm.append(getContextMenuItem(colID, cmLabels[i], cmActions[i]));
					if (i < (cmLabels.length - 1))
						cm.append("<br>\n");
				}
			}
			cm.append("</div>\n");
			// The menu is stored rather than returned, and reaches the page only through
			// emitContextMenus.
			this.colMenus.add(cm.toString());
		} else {
			// Non-minimizable headers record no column state and get no id, resize, context or
			// double-click handlers; only title, class, span and click script are written, plus
			// overflow:hidden outside MSIE.
			th.append("<th title=\"" + cleanTip(colTooltip) + "\" ");
			if (minimizable)
				th.append("name=\"TH" + colID + "\" ");
			if (!isMSIE) {
				th.append("style=\"overflow:hidden;\" ");
				if (minimizable) {
					this.colKeyStrings.add(colTooltip);
					this.colSpans.add(new Integer(colSpan));
					this.colVisible.add(new Boolean(true));
				}
			}
			if (colSpan != 1) {
				th.append("colspan=\"" + colSpan + "\" ");
			}
			if (styleClass != null)
				th.append("class=\"" + styleClass + "\" ");
			if (scriptOnClick != null)
				th.append("onclick=\"" + scriptOnClick + "\" ");
			th.append(">\n");

			if (!allowWordWrap)
				th.append("<nobr>");
		}
		return th.toString();
	}

	public String emitTHClose(boolean minimizable) {
		return emitTHClose(minimizable, false);
	}

	/**
	 * Needs the same minimizable and allowWordWrap values as the matching emitTHOpen so the nobr
	 * and div tags pair up.
	 */
	public String emitTHClose(boolean minimizable, boolean allowWordWrap) {
		StringBuffer th = new StringBuffer();
		if (minimizable) {
			if (!allowWordWrap)
				th.append("</nobr>");
				
			// Evaluated before colNum advances, so it tests the same column as the open call did.
			if (this.defaultWidth[colNum] == ResizableColumn.STRETCH_TO_FILL)
				th.append("</div></div>\n");
			else if (isMSIE)
				th.append("</div>\n");
			else
				th.append("\n");
			th.append("</th>\n");
			// From here on, later headers, cells and col tags see the next column index.
			colNum++;
		} else {
			if (minimizable && !isMSIE)
				colNum++;
			if (!allowWordWrap)
				th.append("</nobr>");
			th.append("</th>\n");
		}
		return th.toString();
	}

	/**
	 * Concatenates stored menus in header order; headers built after this call are not included.
	 */
	public String emitContextMenus() {
		StringBuffer cm = new StringBuffer();
		for (int col = 0; col < this.colMenus.size(); col++) {
			cm.append((String) this.colMenus.get(col));
		}
		return cm.toString();
	}

	/**
	 * Slave tables contribute no context menus.
	 */
	public String emitSlaveContextMenus() {
		return "";
	}

	/**
	 * For action rCMMin on column t0c1 the link's onclick is "return rCMMin(event, this,
	 * 't0c1');", and dKey carries the same function name.
	 */
	private String getContextMenuItem(String colID, String label,
			String functionName) {
		StringBuffer cmi = new StringBuffer();
		cmi.append("<a href=\"\" id=\"CMS" + colID + "\" ");
		cmi.append("dKey=\"" + functionName + "\" ");
		cmi.append("onclick=\"return " + functionName + "(event, this, '"
				+ colID + "');\">");
		cmi.append("<nobr>" + label + "</nobr>");
		cmi.append("</a>");
		return cmi.toString();
	}

	public String emitTR(String[] TDContents) {
		return emitTR(null, null, TDContents);
	}

	/**
	 * The array index is the column index, so the array needs an entry for every registered
	 * column, hidden ones included; emitTD drops the hidden ones. A null array gives null.
	 */
	public String emitTR(String styleClass, String scriptEventListeners,
			String[] TDContents) {
		if (TDContents == null)
			return null;

		StringBuffer tdc = new StringBuffer();
		// && binds tighter than ||, so rows get dtClipped when all widths are positive outside
		// MSIE, or when every column stretches in any browser.
		if (!isMSIE && this.allColumnWidthsGreater(0)
				|| this.allColumnWidthsEqual(ResizableColumn.STRETCH_TO_FILL))
			tdc.append("\n<tr class=\"dtClipped\">\n");
		else
			tdc.append("\n<tr>\n");
		for (int col = 0; col < TDContents.length; col++) {
			tdc.append(emitTD(col, styleClass, scriptEventListeners,
					TDContents[col]));
		}
		tdc.append("</tr>\n");
		return tdc.toString();
	}

	/**
	 * Non-String elements become null through the caught ClassCastException, and emitTD then
	 * writes a null entry as the text null, as StringBuffer.append does.
	 */
	public String emitTR(String styleClass, String scriptEventListeners,
			Vector TDContents) {
		if (TDContents == null)
			return null;
		String[] tdc = new String[TDContents.size()];
		for (int i = 0; i < TDContents.size(); i++) {
			try {
				tdc[i] = (String) TDContents.elementAt(i);
			} catch (ClassCastException e) {
				tdc[i] = null;
			}
		}
		return emitTR(styleClass, scriptEventListeners, tdc);
	}

	public String emitTR(Vector TDContents) {
		return emitTR(null, null, TDContents);
	}

	/**
	 * Same element conversion as the Vector form.
	 */
	public String emitTR(String styleClass, String scriptEventListeners,
			ArrayList TDContents) {
		if (TDContents == null)
			return null;
		String[] tdc = new String[TDContents.size()];
		for (int i = 0; i < TDContents.size(); i++) {
			try {
				tdc[i] = (String) TDContents.get(i);
			} catch (ClassCastException e) {
				tdc[i] = null;
			}
		}
		return emitTR(styleClass, scriptEventListeners, tdc);
	}

	public String emitTR(ArrayList TDContents) {
		return emitTR(null, null, TDContents);
	}

	/**
	 * Slave rows are built exactly like master rows; every Slave TR form delegates to the matching
	 * emitTR.
	 */
	public String emitSlaveTR(String[] TDContents) {
		return emitTR(null, null, TDContents);
	}

	public String emitSlaveTR(String styleClass, String scriptEventListeners,
			String[] TDContents) {
		return emitTR(styleClass, scriptEventListeners, TDContents);
	}

	public String emitSlaveTR(String styleClass, String scriptEventListeners,
			Vector TDContents) {
		return emitTR(styleClass, scriptEventListeners, TDContents);
	}

	public String emitSlaveTR(Vector TDContents) {
		return emitTR(null, null, TDContents);
	}

	public String emitSlaveTR(String styleClass, String scriptEventListeners,
			ArrayList TDContents) {
		return emitTR(styleClass, scriptEventListeners, TDContents);
	}

	public String emitSlaveTR(ArrayList TDContents) {
		return emitTR(null, null, TDContents);
	}

	public String emitCOLTags() {
		return emitCOLTags(true);
	}

	/**
	 * The main table's col tags, hidden width inputs and width script for every registered column,
	 * each using settings the persistence helper returns.
	 */
	public String emitCOLTags(boolean emitJavaScript) {
		StringBuffer c = new StringBuffer();
		StringBuffer c1 = new StringBuffer();
		StringBuffer js = new StringBuffer("<script language=\"JavaScript\">\n");
		StringBuffer jsCW = new StringBuffer();
		StringBuffer jsRW = new StringBuffer();
		StringBuffer jsDW = new StringBuffer();

		ResizableColumn rc = null;
		String colID = null;
		// iterate through the number of columns
		// for DOM
		for (int col = 0; col < this.colNum; col++) {
			colID = "t" + this.tableNum + "c" + col;
			// Missing or mismatched span and visibility entries fall back to 1 and true, but
			// colKeyStrings has no fallback, so it must hold an entry for every index below
			// colNum.
			int span = 1;
			try {
				span = ((Integer) this.colSpans.elementAt(col)).intValue();
			} catch (Exception e) {
			}
			boolean visible = true;
			try {
				visible = ((Boolean) this.colVisible.elementAt(col))
						.booleanValue();
			} catch (Exception e) {
			}
			// get settings for this column
			rc = this.persistence.getColumn(col, this.defaultWidth[col],
					(String) this.colKeyStrings.elementAt(col), visible, span);
			// write column to HTML if necessary
			if (rc.isVisible()) {
				// A separator gets its own 10-pixel col with id <colID>sep, placed before the
				// column's own col.
				if (addSeparator != null
						&& addSeparator[col + separatorOffset]) {
					c.append("<col width=10 id=\"");
					c.append(colID);
					c.append("sep\" name=\"");
					c.append(colID);
					c.append("sep\"></col>\n");
				}
				// A negative width leaves out the width attribute; a span other than 1 adds a span
				// attribute.
				if (rc.getWidth() < 0) {
					if (rc.getSpan() != 1) {
						c.append("<col id=\"" + colID + "\" name=\"" + colID
								+ "\" span=\"" + rc.getSpan() + "\">");
					} else {
						c.append("<col id=\"" + colID + "\" name=\"" + colID
								+ "\">");
					}
				} else if (rc.getSpan() != 1) {
					c.append("<col width=\"" + rc.getWidth() + "\" id=\""
							+ colID + "\" name=\"" + colID + "\" span=\""
							+ rc.getSpan() + "\">");
				} else {
					c.append("<col width=\"" + rc.getWidth() + "\" id=\""
							+ colID + "\" name=\"" + colID + "\">");
				}
			}
			// Every registered column, visible or not, gets hidden CW, RW, DW, CK and CS inputs
			// (current, restore and default width, the calcKey key and the span). They collect in
			// c1 and follow all col tags.
			c1.append("\n<input type=\"hidden\" name=\"CW" + colID
					+ "\" id=\"CW" + colID + "\" value=\"" + rc.getWidth()
					+ "\">");
			c1.append("\n<input type=\"hidden\" name=\"RW" + colID
					+ "\" id=\"RW" + colID + "\" value=\"" + rc.getRestoreWidth()
					+ "\">");
			c1.append("\n<input type=\"hidden\" name=\"DW" + colID
					+ "\" id=\"DW" + colID + "\" value=\"" + rc.getDefaultWidth()
					+ "\">");
			c1.append("\n<input type=\"hidden\" name=\"CK" + colID
					+ "\" id=\"CK" + colID + "\" value=\""
					+ DTPersistenceUtils.calcKey(col, rc.getLabel()) + "\">");
			c1.append("\n<input type=\"hidden\" name=\"CS" + colID
					+ "\" id=\"CS" + colID + "\" value=\"" + rc.getSpan()
					+ "\">\n");
			// Closes the col opened above in the same buffer, so each col ends before the next one
			// starts.
			if (rc.isVisible()) {
				c.append("</col>\n");
			}
			// Values build comma-separated lists whose trailing comma is trimmed after the loop.
			jsCW.append(rc.getWidth() + ",");
			jsRW.append(rc.getRestoreWidth() + ",");
			jsDW.append(rc.getDefaultWidth() + ",");
		}
		c.append(c1);

		if (jsCW.length() > 0)
			jsCW.setLength(jsCW.length() - 1);
		if (jsRW.length() > 0)
			jsRW.setLength(jsRW.length() - 1);
		if (jsDW.length() > 0)
			jsDW.setLength(jsDW.length() - 1);

		// for JS
		if (this.colNum > 1) {
			js.append("currentWidths[" + this.tableNum + "] = new Array("
					+ jsCW + ");\n");
			js.append("restoreWidths[" + this.tableNum + "] = new Array("
					+ jsRW + ");\n");
			js.append("defaultWidths[" + this.tableNum + "] = new Array("
					+ jsDW + ");\n");
		} else {
			js.append("currentWidths[" + tableNum + "] = new Array(1);\n");
			if (jsCW.length() > 0) {
				js.append("currentWidths[" + this.tableNum + "][0] = " + jsCW
						+ ";\n");
			}
			js.append("restoreWidths[" + tableNum + "] = new Array(1);\n");
			if (jsRW.length() > 0) {
				js.append("restoreWidths[" + this.tableNum + "][0] = " + jsRW
						+ ";\n");
			}
			js.append("defaultWidths[" + tableNum + "] = new Array(1);\n");
			if (jsDW.length() > 0) {
				js.append("defaultWidths[" + this.tableNum + "][0] = " + jsDW
						+ ";\n");
			}
		}
		js.append("</script>");
		// With emitJavaScript false the script is still built but left out of the result.
		if (emitJavaScript)
			c.append(js);

		return c.toString();
	}

	/**
	 * Builds the same three array assignments as emitCOLTags from the same settings, but without
	 * script tags, newlines, col tags or hidden inputs.
	 */
	public String emitCOLTagsJS() {
		StringBuffer js = new StringBuffer();
		StringBuffer jsCW = new StringBuffer();
		StringBuffer jsRW = new StringBuffer();
		StringBuffer jsDW = new StringBuffer();
		ResizableColumn rc = null;
		// iterate through the number of columns
		for (int col = 0; col < this.colNum; col++) {

			int span = 1;
			try {
				span = ((Integer) this.colSpans.elementAt(col)).intValue();
			} catch (Exception e) {
			}
			boolean visible = true;
			try {
				visible = ((Boolean) this.colVisible.elementAt(col))
						.booleanValue();
			} catch (Exception e) {
			}
			// get settings for this column
			rc = this.persistence.getColumn(col, this.defaultWidth[col],
					(String) this.colKeyStrings.elementAt(col), visible, span);
			jsCW.append(rc.getWidth() + ",");
			jsRW.append(rc.getRestoreWidth() + ",");
			jsDW.append(rc.getDefaultWidth() + ",");
		}

		if (jsCW.length() > 0)
			jsCW.setLength(jsCW.length() - 1);
		if (jsRW.length() > 0)
			jsRW.setLength(jsRW.length() - 1);
		if (jsDW.length() > 0)
			jsDW.setLength(jsDW.length() - 1);

		// for JS
		if (this.colNum > 1) {
			js.append("currentWidths[" + this.tableNum + "] = new Array("
					+ jsCW + ");");
			js.append("restoreWidths[" + this.tableNum + "] = new Array("
					+ jsRW + ");");
			js.append("defaultWidths[" + this.tableNum + "] = new Array("
					+ jsDW + ");");
		} else {
			js.append("currentWidths[" + tableNum + "] = new Array(1);");
			if (jsCW.length() > 0) {
				js.append("currentWidths[" + this.tableNum + "][0] = " + jsCW
						+ ";");
			}
			js.append("restoreWidths[" + tableNum + "] = new Array(1);");
			if (jsRW.length() > 0) {
				js.append("restoreWidths[" + this.tableNum + "][0] = " + jsRW
						+ ";");
			}
			js.append("defaultWidths[" + tableNum + "] = new Array(1);");
			if (jsDW.length() > 0) {
				js.append("defaultWidths[" + this.tableNum + "][0] = " + jsDW
						+ ";");
			}
		}
		return js.toString();
	}

	public String emitSlaveCOLTags() {
		return emitSlaveCOLTags(null);
	}

	/**
	 * Returns a one-pixel-high row with an empty th for each visible column and each separator,
	 * followed by the col tags. The ids are the same TH<colID> and <colID> ones the main table
	 * uses. No hidden inputs or script are produced.
	 */
	public String emitSlaveCOLTags(String cellClass) {
		StringBuffer th = new StringBuffer("<tr height=\"1\" style=\"height:1px;\">\n");
		StringBuffer c = new StringBuffer();
		ResizableColumn rc = null;
		String colID = null;
		// iterate through the number of columns
		// for DOM
		for (int col = 0; col < this.colNum; col++) {
			colID = "t" + this.tableNum + "c" + col;
			// Same fallbacks as emitCOLTags: span 1 and visible when an entry is missing or of
			// another type.
			int span = 1;
			try {
				span = ((Integer) this.colSpans.elementAt(col)).intValue();
			} catch (Exception e) {
			}
			boolean visible = true;
			try {
				visible = ((Boolean) this.colVisible.elementAt(col))
						.booleanValue();
			} catch (Exception e) {
			}
			// get settings for this column
			rc = this.persistence.getColumn(col, this.defaultWidth[col],
					(String) this.colKeyStrings.elementAt(col), visible, span);
			// write column to HTML if necessary
			if (rc.isVisible()) {

				// A separator adds both an empty th and a 10-pixel col, keeping the sizing row and
				// the col tags aligned.
				if (addSeparator != null
						&& addSeparator[col + separatorOffset]) {
					th.append("<th ");
					if (cellClass != null) {
						th.append("class=\"");
						th.append(cellClass);
						th.append("\" ");
					}
					th.append("name=\"TH" + colID + "sep\" id=\"TH" + colID
							+ "sep\"></th>\n");
					c.append("<col width=10 id=\"" + colID
							+ "sep\" name=\"" + colID + "sep\"></col>\n");
				}
				// A spanning column gets a th with a matching colspan; a negative width again
				// leaves out the width attribute.
				if (rc.getSpan() != 1) {
					th.append("<th ");
					if (cellClass != null) {
						th.append("class=\"");
						th.append(cellClass);
						th.append("\" ");
					}
					th.append("name=\"TH" + colID + "\" id=\"TH" + colID + "\" "
							+ "colspan=\"" + rc.getSpan() + "\"></th>\n");
					if (rc.getWidth() < 0) {
						c.append("<col id=\"" + colID + "\" name=\"" + colID
								+ "\" span=\"" + rc.getSpan() + "\"></col>\n");
					} else {
						c.append("<col width=\"" + rc.getWidth() + "\" id=\""
								+ colID + "\" name=\"" + colID + "\" span=\""
								+ rc.getSpan() + "\"></col>\n");
					}
				} else {
					th.append("<th ");
					if (cellClass != null) {
						th.append("class=\"");
						th.append(cellClass);
						th.append("\" ");
					}
					th.append("name=\"TH" + colID + "\" id=\"TH" + colID
							+ "\"></th>\n");
					if (rc.getWidth() < 0) {
						c.append("<col id=\"" + colID + "\" name=\"" + colID
								+ "\"></col>\n");
					} else {
						c.append("<col width=\"" + rc.getWidth() + "\" id=\""
								+ colID + "\" name=\"" + colID + "\"></col>\n");
					}
				}

			}
		}
		// The col tags follow the closed row in the returned string.
		th.append("</tr>");
		th.append(c.toString());
		return th.toString();
	}

	public String emitAllTRs(String[] TDContents) {
		return emitAllTRs(null, null, TDContents);
	}

	/**
	 * The flat array is read row by row: with colNum 3 and 6 entries it gives 2 rows, and row 1,
	 * column 2 is entry 1*3+2 = 5. A null or empty array, or a length that is not a whole multiple
	 * of colNum, gives null. A non-empty array with no registered columns throws
	 * ArithmeticException at the modulo.
	 */
	public String emitAllTRs(String styleClass, String scriptEventListeners,
			String[] TDContents) {
		if (TDContents != null && TDContents.length != 0
				&& (TDContents.length % this.colNum) == 0) {
			StringBuffer tdc = new StringBuffer();
			int rows = TDContents.length / this.colNum;
			for (int row = 0; row < rows; row++) {
				// Unlike emitTR, an all-stretch table gets no dtClipped class here; only all
				// positive widths outside MSIE do.
				if (!isMSIE && this.allColumnWidthsGreater(0))
					tdc.append("\n<tr class=\"dtClipped\">\n");
				else
					tdc.append("\n<tr>\n");
				for (int col = 0; col < this.colNum; col++) {
					tdc.append(emitTD(col, styleClass, scriptEventListeners,
							TDContents[row * this.colNum + col]));
				}
				tdc.append("</tr>\n");
			}
			return tdc.toString();
		}
		return null;
	}

	public String emitSlaveAllTRs(String[] TDContents) {
		return emitAllTRs(null, null, TDContents);
	}

	public String emitSlaveAllTRs(String styleClass,
			String scriptEventListeners, String[] TDContents) {
		return emitAllTRs(styleClass, scriptEventListeners, TDContents);
	}

	public String emitTD(int col, String TDContents) {
		return emitTD(col, null, null, TDContents);
	}

	/**
	 * A column marked hidden yields an empty string. An index past the registered columns throws
	 * inside the try and is caught, so that cell is written as visible. col must still be below
	 * numCols for the defaultWidth lookup.
	 */
	public String emitTD(int col, String styleClass,
			String scriptEventListeners, String TDContents) {
		StringBuffer td = new StringBuffer();
		try {
			if (!((Boolean) this.colVisible.elementAt(col)).booleanValue())
				return "";
		} catch (Exception e) {
		}
		td.append("<td");
		if (styleClass != null) {
			td.append(" class=\"" + styleClass + "\"");
		}
		if (scriptEventListeners != null) {
			td.append(" " + scriptEventListeners);
		}
		td.append(">");
		// The CDt<table>c<col> div id matches the CD id of the column's header wrapper.
		if (this.defaultWidth[col] == ResizableColumn.STRETCH_TO_FILL) {
			td.append("<div class=\"dtClipped\" id=\"CDt" + this.tableNum
					+ "c" + col + "\">");
			td.append(TDContents);
			td.append("</div>");
		} else
			td.append(TDContents);
		td.append("</td>\n");
		return td.toString();
	}

	/**
	 * Opens a cell for content the caller writes itself; emitTDClose with the same col closes it,
	 * and both return nothing for a hidden column so the pair stays balanced.
	 */
	public String emitTDOpen(int col, String styleClass,
			String scriptEventListeners) {
		try {
			if (!((Boolean) this.colVisible.elementAt(col)).booleanValue())
				return "";
		} catch (Exception e) {
		}
		StringBuffer td = new StringBuffer("<td");
		if (styleClass != null) {
			td.append(" class=\"" + styleClass + "\" ");
		}
		if (scriptEventListeners != null) {
			td.append(" " + scriptEventListeners);
		}
		td.append(">");
		if (this.defaultWidth[col] == ResizableColumn.STRETCH_TO_FILL) {
			td.append("<div class=\"dtClipped\" id=\"CDt" + this.tableNum
					+ "c" + col + "\">");
		}
		return td.toString();
	}

	public String emitTDClose(int col) {
		try {
			if (!((Boolean) this.colVisible.elementAt(col)).booleanValue())
				return "";
		} catch (Exception e) {
		}
		StringBuffer td = new StringBuffer();
		// Closes the div that emitTDOpen opened for a stretch column.
		if (this.defaultWidth[col] == ResizableColumn.STRETCH_TO_FILL) {
			td.append("</div>");
		}
		td.append("</td>");
		return td.toString();
	}

	/**
	 * Slave cells are built exactly like master cells.
	 */
	public String emitSlaveTD(int col, String TDContents) {
		return emitTD(col, null, null, TDContents);
	}

	public String emitSlaveTD(int col, String styleClass,
			String scriptEventListeners, String TDContents) {
		return emitTD(col, styleClass, scriptEventListeners, TDContents);
	}

	public String emitSlaveTDOpen(int col, String styleClass,
			String scriptEventListeners) {
		return emitTDOpen(col, styleClass, scriptEventListeners);
	}

	public String emitSlaveTDClose(int col) {
		return emitTDClose(col);
	}

	public String emitTABLEClose() {
		return "\n</table>\n";
	}

	public String emitSlaveTABLEClose() {
		return "\n</table>\n";
	}

	// strips markup tags and line breaks from a tooltip and encodes
	// double quotes for use inside an attribute value
	private String cleanTip(String tip) {
		// A null tooltip stays null; the header then concatenates it into the title as the text
		// null.
		if (tip == null)
			return null;
		StringCharacterIterator i = new StringCharacterIterator(tip);
		StringBuffer clean = new StringBuffer();
		boolean inTag = false;
		// Text between '<' and '>' is dropped, and an unclosed '<' drops the rest of the string.
		// For example, Sales<br>"Q1" becomes Sales&quot;Q1&quot;.
		char c = i.first();

		while (c != CharacterIterator.DONE) {
			if (c == '<') {
				inTag = true;
			} else if (c == '>') {
				// A '>' outside a tag is also dropped, so a>b becomes ab.
				inTag = false;
			} else if (!inTag) {
				if (c == '"')
					clean.append("&quot;");
				else
					clean.append(c);
			}
			c = i.next();
		}
		// Line feeds are replaced by spaces only after stripping; other characters, carriage
		// returns included, pass through.
		return clean.toString().replace('\n', ' ');
	}

	public boolean getEmitContextHandlers() {
		return emitContextHandlers;
	}

	/**
	 * Affects only headers opened after the call; headers already built keep their handlers.
	 */
	public void setEmitContextHandlers(boolean setTo) {
		emitContextHandlers = setTo;
	}

	/**
	 * Checks the constructor defaults, not persisted widths; with numCols 0 the loop never runs
	 * and the result is true.
	 */
	private boolean allColumnWidthsEqual(int equalTo) {
		for (int c = 0; c < this.defaultWidth.length; c++) {
			if (this.defaultWidth[c] != equalTo)
				return false;
		}
		return true;
	}

	/**
	 * A width equal to greaterThan fails the test, so allColumnWidthsGreater(0) is false if any
	 * default width is 0 or negative; with no columns it returns true.
	 */
	private boolean allColumnWidthsGreater(int greaterThan) {
		for (int c = 0; c < this.defaultWidth.length; c++) {
			if (this.defaultWidth[c] <= greaterThan)
				return false;
		}
		return true;
	}
	
}
