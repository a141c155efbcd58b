package com.brinera.planning.dynamictable;

import java.util.Arrays;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * DTPersistenceUtils 
 * 
 * A utility class to ease the use of the ResizableColumn class; providing 
 * persistence of the column's width by storing column width 
 * information in the Web Server session.
 * 
 * Obtain ResizableColumn items for the table's columns with the getColumn() 
 * method, supplying a default column width and a column label, and apply the
 * current width of each column when rendering the table.
 * 
 * Call the update() method in order to apply any changes that the user has
 * made to the current column widths.
 * 
 * Note: ResizableColumn objects kept in the session must be stored again with
 * session.setAttribute() after they change, so that the changes are kept.
 */
public class DTPersistenceUtils {
	private HttpSession session;
	private String pageKey = null;
	private Hashtable DTPages = null; // hashtable of tables hashed via page identifier
	private Hashtable DTTables = null; // hashtable of columns hashed via table number
	private Hashtable DTCols = null; // hashtable of ResizableColumn objects (hashed via column key)
	private int tableNum;
	private Integer tableKey;
	public static final String ATTRIB_RC_DATA = "ATTRIB_RC_DATA";

	/**
	 * DTPersistenceUtils
	 * 
	 * Designed to be instantiated at the beginning of a .java or .jsp page.  Use the returned
	 * object to retrieve column width information.
	 * 
	 * For example:
	 * 
	 * DTPersistenceUtils d= new DTPersistenceUtils(request, pageKeyParams, 11, 4);
	 * 
	 * @param request - the HttpServletRequest object from your web page/servlet
	 * @param pageKeyParams - a String array of the parameters you wish to embed in the hashKey (see below)
	 * @param tableNum - your arbitrarily-assigned table id
	 * @param numCols  - the number of columns in this table
	 * 
	 * The hash key is the page name + the string values of the parameters you specify.  For example:
	 * 
	 * myTest.jsp?height=highet&id=60&x=y69
	 * 
	 * as opposed to
	 * 
	 * myTest.jsp
	 * 
	 * In other words, the same page shown with different parameter values keeps separate
	 * column widths; thus we key each table based on its parameter values.
	 * 
	 * The data is stored in a session attribute called "ATTRIB_RC_DATA".  We retrieve the
	 * existing set of data associated with this attribute or create a new one if necessary.
	 * 
	 * Since we can be displaying many tables and columns concurrently, we have a hierarchy of column identifier.
	 * DTPages is at the top and contains a set of tables.  DTTables is within each page and contains a set of columns,
	 * and DTCols is within each DTTable and contains a set of ResizableColumns. 
	 * 
	 * Some or all of the data may be present, so init() walks the existing hierarchy of pages, tables and columns and creates 
	 * any levels that do not exist.
	 * 
	 * Subsequently, getColumn() should be called for each column so that updates to column width
	 * information can be persisted.
	 */
	public DTPersistenceUtils(HttpServletRequest request, String[] pageKeyParams, int tableNum , int numCols) {
		session = request.getSession();
		this.pageKey = getPageID(request.getRequestURI(), pageKeyParams, request);
		this.tableNum = tableNum;
		this.tableKey = new Integer(tableNum);

		init(numCols);
	}

	/**
	 * @param overridingPage - page name to use instead of the request URI, if not null
	 * @param numCols  - the number of columns in this table
	 **/
	public DTPersistenceUtils(HttpServletRequest request, String overridingPage, String[] pageKeyParams, int tableNum , int numCols) {
	
		session = request.getSession();
		if (overridingPage != null){	
		    this.pageKey = getPageID(overridingPage, pageKeyParams, request);
		}else{
			this.pageKey = getPageID(request.getRequestURI(), pageKeyParams, request);	
		}

		this.tableNum = tableNum;
		this.tableKey = new Integer(tableNum);

		init(numCols);
	}

	private void init(int numCols) {
		// Levels missing here are created empty. They are attached to their parent only when
		// getColumn() or update() stores the tree back into the session.
		DTPages= (Hashtable) session.getAttribute(ATTRIB_RC_DATA); // get the latest list of tables
		if (DTPages == null) {
			DTPages = new Hashtable();
			DTTables = new Hashtable();
			DTCols = new Hashtable();
		} else {
			DTTables= (Hashtable) DTPages.get(pageKey);    // get the current table on the page
			if (DTTables == null) {
				DTTables = new Hashtable();
				DTCols = new Hashtable();
			} else {
				// A stored set whose size differs from numCols is emptied. numCols must therefore
				// match the number of distinct column keys later passed to getColumn(), or the
				// widths are dropped again on every request.
				DTCols =(Hashtable) DTTables.get(tableKey);  // get the current set of columns on the table
				if (DTCols == null) {
					DTCols = new Hashtable();
				}
				else  if (DTCols.size() != numCols) {
					DTCols.clear();    // we might've changed the number of columns; invalidate all widths since we can no longer synch
				}
			}
		}
	}

	/**
	 * getColumn
	 * 
	 * Get a ResizableColumn object using this method within the target columns that need to receive 
	 * persistent width information
	 * 
	 * For example,
	 *  ResizableColumn column = DTutils.getColumn(0, 5, "Name", true, 1);
	 
	 * @param colNum - an arbitrarily-assigned column number and is just there to make your columns unique 
	 * @param defaultWidth - the width of this column before the user makes any adjustments
	 * @param colKeyString - generally the label of the column
	 * @param colVisible - the current visibility of the column
	 * @param span	 - the colspan property of this column
	 * @return	ResizableColumn - the ResizableColumn data object
	 */
	public	ResizableColumn getColumn(int colNum, int defaultWidth, String colKeyString, boolean colVisible ,int span ) {
		if (colKeyString == null){     // default to a uniform value
			colKeyString= "";
		}
		// The key is the column number followed by the label's hash code. For column 3 and a label
		// hashing to 42, the key is "342".
		String colKey = new StringBuffer().append(calcKey(colNum, colKeyString)).toString();
		ResizableColumn column = (ResizableColumn) DTCols.get(colKey);
		// A new column starts with defaultWidth as its current, restore, default and original
		// width.
		if (column == null) {
			column = new ResizableColumn(defaultWidth, colKeyString,span);
			column.setVisible(colVisible);
			DTCols.put(colKey, column);
			DTTables.put(tableKey, DTCols);
			DTPages.put(pageKey, DTTables);
			session.setAttribute(ATTRIB_RC_DATA, DTPages);
		}else if (defaultWidth != column.getOriginalWidth()) {
			DTCols.clear();   // we changed the width of the current column; must reinitialize all column widths AND labels
			column= new ResizableColumn(defaultWidth, colKeyString,span);
			column.setVisible(colVisible);
			DTCols.put(colKey, column);
			DTTables.put(tableKey, DTCols);
			DTPages.put(pageKey, DTTables);
			session.setAttribute(ATTRIB_RC_DATA, DTPages);
		}else if (column.isVisible() != colVisible) {

			column.setVisible(colVisible);
			DTCols.put(colKey, column);
			DTTables.put(tableKey, DTCols);
			DTPages.put(pageKey, DTTables);
			session.setAttribute(ATTRIB_RC_DATA, DTPages);
		}

		return column;
	}
	/**
	 * 
	 * update
	 * 
	 * Fetch column information from the HttpServletRequest and store updated column width information into the session.
	 * The ResizableColumn object does the processing of the input strings for width, restoreWidth, defaultWidth and span.
	 * 
	 * For each column the request carries the column key in the parameter CK* and the widths in CW*, RW*, DW* and
	 * the span in CS*, where * is "t" + table number + "c" + column number.  Columns are processed in order until
	 * no known column key is found; then the columns are stored in the HttpSession again.
	 * 
	 * @param request
	 */
	public void update(HttpServletRequest request) {
		String CWVal= null;
		String RWVal= null;
		String DWVal= null;
		String spanVal=null;
		String colKeyVal=null;
		String colID=null;
		ResizableColumn column=null;

		// Columns are read from number 0 upward. The first number whose CK parameter is absent or
		// names an unknown key ends the loop, so later columns are not updated. For table 2,
		// column 0, the parameters read are CKt2c0, CWt2c0, RWt2c0, DWt2c0 and CSt2c0.
		for (int x= 0;; x++) {
			colID="t" + tableNum + "c" + x;
			colKeyVal= request.getParameter("CK" + colID);   // get the unique property of this column
			// A missing CK parameter gives null, and Hashtable.get rejects a null key with
			// NullPointerException. That case is treated the same as an unknown key.
			try {
				column = (ResizableColumn) DTCols.get(colKeyVal);
			} catch (java.lang.NullPointerException npe) {
				column=null;
			}  
			// This is the only way out of the loop, and the only place where update() stores the
			// tree in the session.
			if (column == null) {
				DTTables.put(tableKey, DTCols);
				DTPages.put(pageKey, DTTables);
				session.setAttribute(ATTRIB_RC_DATA, DTPages);
				return;
			}
			CWVal= request.getParameter("CW" + colID);
			RWVal= request.getParameter("RW" + colID);
			DWVal= request.getParameter("DW" + colID);
			spanVal= request.getParameter("CS" + colID);
			// Missing or non-numeric values become 100 for widths and 1 for span, and a width of
			// HIDDEN (-3) also hides the column. The original width is not touched, so getColumn()
			// does not reset the table afterwards.
			column.setWidth(CWVal);
			column.setRestoreWidth(RWVal);
			column.setDefaultWidth(DWVal);
			column.setSpan(spanVal);
			DTCols.put(colKeyVal, column);  // restore the column object
		}
	}

	private String getPageID(String page, String pageKeyParams[], HttpServletRequest request) {
		if (pageKeyParams == null) {
			pageKeyParams = new String[0];
		} else {
			// Arrays.sort reorders the caller's array in place.
			Arrays.sort(pageKeyParams);   // uniformly sort parameters so that the user can provide the list in any order
		}
		StringBuffer pageID = new StringBuffer(page);
		if (pageKeyParams.length > 0) {
			pageID.append("?");

			int i;
			for (i = 0; i < pageKeyParams.length; i++) {
				// A key found in neither parameters nor attributes is appended as "null". A
				// non-String attribute fails the cast and counts as absent. For page "/a.jsp" with
				// keys {"id","h"}, the result is "/a.jsp?h=5&id=60".
				String paramVal= request.getParameter(pageKeyParams[i]);
				if (paramVal == null) {
					try {
						paramVal= (String) request.getAttribute(pageKeyParams[i]);
					} catch (Exception e) {
						paramVal= null;
					}
				}
				pageID.append(pageKeyParams[i] + "=" + paramVal);
				if (i < pageKeyParams.length - 1)
					pageID.append("&");
			}
		}
		return pageID.toString();
	}

	/**
	 * Public so that callers can build the same key that getColumn() and update() use. A null
	 * label is treated like an empty one.
	 */
	public static String calcKey(int position, String label) {
		if (label == null)
			label= "";
		return position + "" + label.hashCode();
	}

}
