package com.brinera.awb.datasync.ale2csc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

import com.brinera.awb.datasync.connectors.common.CSVTokenIterator;
import com.brinera.awb.datasync.connectors.common.EssbaseColumnCSVJoinFileReader;
import com.brinera.awb.datasync.connectors.common.EssbaseColumnCSVParser;

/**
 * The data export script that the data-mart adapter runs for a data query.
 */
public class CalcScriptGeneratorTest {

    private static String script(String segments) throws Exception {
        String query = "<query><edge name=\"rows\">" + segments + "</edge>"
                + "<edge name=\"pov\"><segment name=\"s3\"><member dimension=\"Scenario\" name=\"Actual\"/></segment></edge></query>";
        return CalcScriptGenerator.generateCalcScript(new DataQueryParser(new StringReader(query)).parse());
    }

    @Test
    public void fixesOnEveryMemberAndFunctionOfTheQuery() throws Exception {
        String script = script("<segment name=\"s1\"><member dimension=\"Product\" name=\"P1\"/>"
                + "<function dimension=\"Product\" name=\"Property\"><param>UDA</param><param>Hot</param></function></segment>"
                + "<segment name=\"s2\"><function dimension=\"Period\" name=\"Children\"><param>Q1</param><param/><param>true</param></function></segment>");
        // Each segment of an edge is exported on its own, crossed with the other edges.
        assertTrue(script, script.contains("FIX (\"P1\",@UDA(\"Product\",\"Hot\"),\"Actual\")"));
        assertTrue(script, script.contains("FIX (@ICHILDREN(\"Q1\"),\"Actual\")"));
        assertTrue(script, script.contains("DATAEXPORT \"File\" \",\""));
        assertTrue(script, script.trim().endsWith("ENDFIX;"));
    }

    @Test
    public void closesAnAttributeCondition() throws Exception {
        String script = script("<segment name=\"s1\"><function dimension=\"Product\" name=\"Property\">"
                + "<param>Color</param><param>Red</param></function></segment>");
        assertTrue(script, script.contains("FIX (@WITHATTR(\"Color\",\"=\",\"Red\"),\"Actual\")"));
    }

    /**
     * The export read back as the adapter does (cell list, missing values suppressed): a row shorter than the column
     * members whose last cell is missing gives each present cell once, and the rows after it follow.
     */
    @Test
    public void exportRowEndingInAMissingCellIsReadOnce() throws Exception {
        String export = "\"Entity\",\"Account\",\"Period\"\n\"Jan\",\"Feb\",\"Mar\"\n"
                + "\"E1\",\"A1\",1,#Missing\n\"E2\",\"A2\",5,6,7\n";
        EssbaseColumnCSVParser parser = new EssbaseColumnCSVParser(new StringReader(export), null, null, true);
        StringBuilder out = new StringBuilder();
        Iterator it = new CSVTokenIterator(parser.createCellListIterator());
        for (int n = 0; it.hasNext() && n < 100; n++) {
            out.append(it.next());
        }
        assertEquals("\nEntity,Account,Period\nE1,A1,Jan,1\nE2,A2,Jan,5\nE2,A2,Feb,6\nE2,A2,Mar,7\n", out.toString());
    }

    /** The export files joined as the adapter reads them: a file with only the header lines drops none of the files after it. */
    @Test
    public void joinedExportKeepsTheFilesAfterAHeaderOnlyFile() throws Exception {
        String header = "\"Entity\",\"Period\"\n\"Jan\"\n";
        String[] files = new String[3];
        String[] bodies = {header + "\"E1\",1\n", header, header + "\"E3\",3\n"};
        for (int i = 0; i < files.length; i++) {
            File f = File.createTempFile("export", ".csv");
            f.deleteOnExit();
            Files.write(f.toPath(), bodies[i].getBytes("UTF-8"));
            files[i] = f.getPath();
        }
        StringBuilder out = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new EssbaseColumnCSVJoinFileReader(files))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                out.append(line).append('|');
            }
        }
        assertEquals("\"Entity\",\"Period\"|\"Jan\"|\"E1\",1|\"E3\",3|", out.toString());
    }
}
