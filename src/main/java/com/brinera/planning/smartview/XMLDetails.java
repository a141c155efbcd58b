/*
 * Writes supporting detail rows as XML "item" lists, and separately collects items built from
 * field strings into HspColumnDetailItem objects. The detail constructor builds one reused
 * attribute set whose four values write() overwrites for each row, so write() needs that
 * constructor; the empty constructor suits only addItem and getItems.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspSupportingDetail;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Response writer for supporting detail items. Each "row" in the supporting
 * detail structure is output using this class.
 */

public class XMLDetails {

	private HspSupportingDetail detail;
	private AttributesImpl atts;

	private ArrayList items = new ArrayList();

	public XMLDetails() {

	}

	public XMLDetails(HspSupportingDetail detail) {
		this.detail = detail;

		atts = new AttributesImpl();
		// The order added here fixes indexes 0 to 3, which write() uses in setValue.
		atts.addAttribute("", "id", "", "", null);
		atts.addAttribute("", "lvl", "", "", null);
		atts.addAttribute("", "name", "", "", null);
		atts.addAttribute("", "op", "", "", null);
	}

	public void write(XMLResponse response, int row) throws SAXException {
		atts.setValue(0, Integer.toString(row));
		atts.setValue(1, Integer.toString(detail.getGeneration(row)));
		atts.setValue(2, detail.getRowLabel(row));
		// Codes 0 to 4 map to ~ + - * /; any other code leaves the op value from the previous row.
		switch (detail.getRowOperator(row)) {
		case 0:
			atts.setValue(3, "~");
			break;
		case 1:
			atts.setValue(3, "+");
			break;
		case 2:
			atts.setValue(3, "-");
			break;
		case 3:
			atts.setValue(3, "*");
			break;
		case 4:
			atts.setValue(3, "/");
			break;
		}

		response.startList("item", atts);
		for (int col = 0; col < detail.getNumberCols(); col++) {
			String value = detail.getValue(row, col);
			// A null cell is written as an empty element, so each row still lists every column.
			if (value == null) {
				value = "";
			}
			response.listElement(value);
		}
		response.endList("item");
	}

	/**
	 * Adds a new item built from the passed fields.
	 */
	public void addItem(String aId, String aName, String aOp, String aLevel,
			String value) {
		// This reverses write's mapping, so "*" becomes 3; any other string, null included,
		// throws.
		int op;
		if ("+".equals(aOp))
			op = 1;
		else if ("-".equals(aOp))
			op = 2;
		else if ("*".equals(aOp))
			op = 3;
		else if ("/".equals(aOp))
			op = 4;
		else if ("~".equals(aOp))
			op = 0;
		else
			throw new HspRuntimeException("");

		// The column is always 0, and aId and aLevel must parse as ints or parseInt throws.
		HspColumnDetailItem item = new HspColumnDetailItem(aName, op, 0, /* column */
				value, Integer.parseInt(aId), Integer.parseInt(aLevel));
		items.add(item);
	}

	/**
	 * Returns the added items as an array.
	 */

	public HspColumnDetailItem[] getItems() {
		HspColumnDetailItem[] array = new HspColumnDetailItem[items.size()];
		return (HspColumnDetailItem[]) items
				.toArray(array);
	}
}
