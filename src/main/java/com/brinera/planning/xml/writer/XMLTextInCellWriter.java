package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspTextCellValue;

import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

/**
 * Instances are created only through CreateInstance, since the constructor is private.
 */
public class XMLTextInCellWriter {

	private static final String TEXTS_TAG = "texts";

	private static final String TEXT_TAG = "text";

	private static final String ID_TAG = "id";
	private static final String VALUE_TAG = "value";

	private HyperionPlanningBean hpBean = null;

	private XMLTextInCellWriter(HyperionPlanningBean bean) {
		hpBean = bean;
	}
	
	public static XMLTextInCellWriter CreateInstance(HyperionPlanningBean bean) {
		return new XMLTextInCellWriter(bean);
	}
	/**
	 * pass in a list of objects of type HspTextCellValue writes a list of text in cell objects to the writer
	 * 
	 * @param textInCells
	 *            a list of textincel objects of type HspTextCellValue
	 * @param writer
	 *            PrintWriter that we will write to
	 */
	public void getXMLForTextInCells(List textInCells, PrintWriter writer) {
		XMLFormat.openXML(writer);
		XMLFormat.openXMLelement(writer, TEXTS_TAG);

		// A null or empty list still produces an empty texts element.
		if (textInCells == null || textInCells.size() == 0) {
			// no comments to write
		} else {
			for (int i = 0; i < textInCells.size(); i++) {
				HspTextCellValue textCellVal = (HspTextCellValue) textInCells.get(i);
				createXML(writer, textCellVal);
			}
		}
		XMLFormat.closeXMLelement(writer, TEXTS_TAG);
		// The writer is flushed but left open for the caller.
		writer.flush();
	}

	private void createXML(PrintWriter writer, HspTextCellValue textCellVal) {
		// write the text cell value as a single element to the writer.
		Properties props = new Properties();
		// Properties rejects null values, so every text value must be non-null, or this throws
		// NullPointerException.
		props.setProperty(VALUE_TAG, textCellVal.getValue());
		props.setProperty(ID_TAG, textCellVal.getTextId() + "");
		// Each text is written as one self-closed element with value and id attributes.
		XMLFormat.addXMLelmntWithProp(writer, TEXT_TAG, props, null, true);
	}
}
