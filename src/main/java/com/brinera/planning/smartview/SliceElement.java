package com.brinera.planning.smartview;

import com.brinera.planning.olap.HspWebGrid;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>
 * This generates an xml element which looks like this.
 * 
 * <pre>
 * &lt;slice rows=&quot;&quot; cols=&quot;&quot;&gt;
 * 
 *  &lt;pages&gt;
 *    ...
 *  &lt;/pages&gt;
 * 
 *  &lt;spreading&gt;
 *  &lt;/spreading&gt;
 * 
 *  &lt;data&gt;
 *    ...
 *  &lt;/data&gt;
 * 
 * &lt;/slice&gt;
 * </pre>
 */
public final class SliceElement {

    /**
     * These attributes are reused on every write. Index 0 holds rows and index 1 holds cols, in
     * the order the constructor adds them.
     */
    private final AttributesImpl atts = new AttributesImpl();

    private final XMLMenu xmlMenu;

    private final HspWebGrid webGrid;

    private static final String SLICE = "slice";
    
    /**
     * Creates an instance of this class.
     * 
     * @param webGrid
     *            An instance of {@link HspWebGrid}.
     * @param xmlMenu
     *            An instance of {@link XMLMenu}.
     */
    SliceElement(final HspWebGrid webGrid, final XMLMenu xmlMenu) {
        super();

        // The values start as null placeholders, and startSliceNode sets them by index before each
        // element is written.
        atts.addAttribute("", "rows", "", "", null); // NOI18N
        atts.addAttribute("", "cols", "", "", null); // NOI18N

        this.xmlMenu = xmlMenu;
        this.webGrid = webGrid;
    }

    /**
     * Creates an instance of this class.
     * 
     * @param webGrid
     *            An instance of {@link HspWebGrid}.
     * 
     */
    SliceElement(final HspWebGrid webGrid) {
        // Without a menu, write skips the cell menu layout.
        this(webGrid, null);
    }

    /**
     * Writes the slice element.
     * 
     * @param response
     *            An instance of this {@link XMLResponse}.
     * @param grid
     *            An instance of {@link XMLFormGrid}.
     * @param rows
     *            The number of rows in the grid.
     * @param cols
     *            The number of columns in the grid.
     * @throws SAXException
     *             if an error occurs while try to write the XML document.
     */
    void write(final XMLResponse response, final XMLFormGrid grid,
            final int rows, final int cols) throws SAXException {

        // Child order is fixed: pages, then spreading and data, then formatting, then the menu,
        // and finally the closing tag.
        startSliceNode(response, rows, cols);
        grid.doCurrentPagesTag(response);

        // A grid with no data rows and no data columns still gets its pages, but no spreading or
        // data tags.
        if (webGrid.numDataCols > 0 || webGrid.numDataRows > 0) {
            grid.doSpreadingTag(response);
            grid.doDataTag(response);
        }

        if (grid.excelFormFormat != null) {
            final ExcelFormFormatWriter cellFormatWriter = new ExcelFormFormatWriter(
                    response, grid.excelFormFormat);
            // Columns are written before rows.
            cellFormatWriter.writeCols(grid.grid);
            cellFormatWriter.writeRows(grid.grid);
        }

        if (xmlMenu != null) {
            xmlMenu.writeCombinedMenuLayoutForCells(response);
        }
        endSliceNode(response);
    }

    /**
     * Writes the start slice node.
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @param rows
     *            The number of rows in this grid.
     * @param cols
     *            The number of columns in this grid.
     * @throws SAXException
     *             if there is an error when writing the XML content.
     */
    private void startSliceNode(final XMLResponse response, final int rows,
            final int cols) throws SAXException {

        // This mirrors the check in write: an empty grid reports rows="0" and cols="0" whatever
        // counts were passed in.
        if (webGrid.numDataRows == 0 && webGrid.numDataCols == 0) {
            this.atts.setValue(0, "0");
            this.atts.setValue(1, "0");
           
        }
        else{
          this.atts.setValue(0, Integer.toString(rows));     // NOI18N
          this.atts.setValue(1, Integer.toString(cols));     // NOI18N
        }    
        response.startElement(SLICE, atts);
    }

    /**
     * Add the end element.
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @throws SAXException
     *             if an error occurs.
     */
    private void endSliceNode(final XMLResponse response) throws SAXException {
        response.endElement(SLICE);
    }
}
