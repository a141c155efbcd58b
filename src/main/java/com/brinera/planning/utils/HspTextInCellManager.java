/*
 * Exports the planning bean's text-in-cell values as XML and imports such values back from an XML
 * stream. The import parses the stream into HspTextCellValue entries and checks each one against
 * the bean's current id-to-value and value-to-id mappings. An entry that already exists with the
 * same pair is skipped, a clash on id or on value is recorded as an error, and any other entry is
 * added. Failures do not stop the loop; they are reported together in one exception after every
 * entry has been tried. Both methods work through the bean passed to the constructor.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.xml.HspXMLTextInCell;
import com.brinera.planning.xml.writer.XMLTextInCellWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

/**
	LCM Deploy stuff.
 */
public class HspTextInCellManager {

    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    /**
     * Source of the existing text values and target of additions; it is set once in the
     * constructor and shared by export and import.
     */
    private HyperionPlanningBean planningBean = null;

    public HspTextInCellManager(HyperionPlanningBean bean) {
        planningBean = bean;
    }

    /**
     * Loads every text-in-cell value from the bean and streams them as XML to out, using a writer
     * created for that bean.
     */
    public void getTextInCellsAsXML(PrintWriter out) throws Exception {
        logger.entering();

        List textInCells = planningBean.getAllTextsInCell();

        XMLTextInCellWriter writer = XMLTextInCellWriter.CreateInstance(planningBean);
        writer.getXMLForTextInCells(textInCells, out);

        logger.exiting();
    }

    public void importTextCellfromXML(InputStream is) throws Exception {
        logger.entering();

        StringBuffer errBuff = new StringBuffer();
		HspXMLTextInCell xmlTextInCell = new HspXMLTextInCell(planningBean);
        List textInCellLst = xmlTextInCell.parse(is);
        // The array is sized to the list, so toArray fills it in place and keeps the parser's
        // order.
        HspTextCellValue textCellVals[] = (HspTextCellValue[]) textInCellLst.toArray(new HspTextCellValue[textInCellLst.size()]);
        int success = 0;
        for (int i = 0; textCellVals != null && i < textCellVals.length; i++) {
            HspTextCellValue textCellVal = textCellVals[i];
            try {
                // make sure ID is not taken and value is not taken
                String currValue = planningBean.getTextCellValue(textCellVal.getTextId());
                // The false argument is passed as is; the checks below treat a result of 0 as "no
                // id holds this value".
                int currId = planningBean.getTextCellId(textCellVal.getValue(), false);

                // The same id already maps to the same value, so this entry needs no change and
                // still counts toward success.
                if (textCellVal.getValue().equals(currValue) && textCellVal.getTextId() == currId) {
                    logger.finest("Id [{0}] already exist for Value[{1}], skipping...", new Integer(textCellVal.getTextId()), textCellVal.getValue());
                }
                else if (currValue != null) {
                    // ID being used for a different value; can't do it
                    Properties params = new Properties();
                    params.setProperty("SRC_TEXT_VALUE_ID", String.valueOf(textCellVal.getTextId()));
                    params.setProperty("SRC_TEXT_VALUE", textCellVal.getValue());
                    params.setProperty("DST_TEXT_VALUE", currValue);
                    throw new HspRuntimeException("MSG_LCM_ERROR__TEXT_VALUES__ID_IN_USE", params);
                }
                else if (currId != 0) {
                    // value being used by a different ID; can't do it
                    Properties params = new Properties();
                    params.setProperty("SRC_TEXT_VALUE_ID", String.valueOf(textCellVal.getTextId()));
                    params.setProperty("SRC_TEXT_VALUE", textCellVal.getValue());
                    params.setProperty("DST_TEXT_VALUE_ID", String.valueOf(currId));
                    throw new HspRuntimeException("MSG_LCM_ERROR__TEXT_VALUES__VALUE_IN_USE", params);
                }
                else {
                    // ok, we can do it... add ID
                    logger.finest("Id [ {0} ] for Value[ {1} ], adding...", new Integer(textCellVal.getTextId()), textCellVal.getValue());
                    planningBean.addTextInCellVal(textCellVal);
                }
                // Reached only when no exception was thrown, so skipped entries and added entries
                // both count here.
                success++;
            }
            catch (Exception ex) {
                // Only the message is kept, one per line, and the loop moves on. Entries added
                // before a failure stay added.
                errBuff.append(ex.getMessage()).append('\n');
            }
        }
        // For example, 5 parsed entries with 2 clashes give TOTAL=5 and FAILED=2, and ERROR_STR
        // holds both messages.
        if (textCellVals != null && success != textCellVals.length) {
            Properties params = new Properties();
            params.setProperty("TOTAL", String.valueOf(textCellVals.length));
            params.setProperty("FAILED", String.valueOf(textCellVals.length - success));
            params.setProperty("ERROR_STR", errBuff.toString());
            throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_TEXT_VALUES", params);
        }
        // Logged only when every entry succeeded, because the summary exception above ends the
        // method first.
        logger.exiting();
    }
}
