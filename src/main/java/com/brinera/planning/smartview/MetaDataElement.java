/*
 * Gathers parent-member details per cell index and serializes them as a metadata element with one
 * cell child per entry, carrying row and col attributes and parent:name text; it also answers
 * parent lookups by index.
 */
package com.brinera.planning.smartview;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class MetaDataElement
{
	private static final String METADATA_NODE = "metadata";

	private static final String CELL_NODE = "cell";

	private static final String CELL_DATA_NODE = "cell_data";

	/**
	 * Adding under an existing index replaces the earlier CellInfo.
	 */
	private HashMap<Integer, CellInfo> cellsInfo = new HashMap<Integer, CellInfo>();

	public void addCellInfo(int cellIndex, CellInfo cellInfo)
	{
		cellsInfo.put(Integer.valueOf(cellIndex), cellInfo);
	}

	public void writeMetadataElement(XMLResponse response) throws SAXException
	{
		response.startElement(METADATA_NODE);
		if ((cellsInfo.size() > 0))
		{
			AttributesImpl atts2 = new AttributesImpl();
			// Slot 0 is row and slot 1 is col; writeCellNodeElement overwrites them by position
			// for each cell, reusing this one attribute set.
			atts2.addAttribute("", "row", "", "", null);
			atts2.addAttribute("", "col", "", "", null);

			// HashMap order, so cell elements are not emitted sorted by index.
			Iterator cells = cellsInfo.values().iterator();
			while (cells.hasNext())
			{
				CellInfo cellInfo = (CellInfo) cells.next();
				writeCellNodeElement(response, cellInfo, atts2);
			}
		}
		response.endElement(METADATA_NODE);
	}

	public int getCellInfoSize()
	{
		return cellsInfo.size();
	}

	protected void writeCellNodeElement(XMLResponse response, CellInfo cellInfo, AttributesImpl atts2)
			throws SAXException
	{
		atts2.setValue(0, Integer.toString(cellInfo.row));
		atts2.setValue(1, Integer.toString(cellInfo.col));
		response.startElement(CELL_NODE, atts2);
		String data = "parent:" + cellInfo.getParentName();
		response.data(CELL_DATA_NODE, data);
		response.endElement(CELL_NODE);
	}

	public String getMbrParentName(Double index)
	{
		// cells are keyed by Integer index
		Integer key = (index != null) ? Integer.valueOf(index.intValue()) : null;
		CellInfo cellInfo = null;
		return (cellsInfo.containsKey(key)) ? ((cellInfo = cellsInfo.get(key))
				.getParentName()) : null;
	}

}
