/*
 * Checks the export script that CalcScriptGenerator.generateCalcScript writes for a query parsed
 * by DataQueryParser. The script helper wraps the given row segments in query XML whose
 * point-of-view edge holds Scenario Actual, so every expected member list ends with "Actual", and
 * the tests search the script text.
 */
package com.brinera.awb.datasync.ale2csc;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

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
        // With "true" as its third parameter, the Children function on Q1 comes out as @ICHILDREN.
        assertTrue(script, script.contains("FIX (@ICHILDREN(\"Q1\"),\"Actual\")"));
        assertTrue(script, script.contains("DATAEXPORT \"File\" \",\""));
        // trim() drops trailing whitespace, so the script's last statement must be ENDFIX.
        assertTrue(script, script.trim().endsWith("ENDFIX;"));
    }

    @Test
    public void closesAnAttributeCondition() throws Exception {
        // A Property function whose first parameter is not UDA becomes @WITHATTR, with "=" placed
        // between the attribute Color and the value Red.
        String script = script("<segment name=\"s1\"><function dimension=\"Product\" name=\"Property\">"
                + "<param>Color</param><param>Red</param></function></segment>");
        assertTrue(script, script.contains("FIX (@WITHATTR(\"Color\",\"=\",\"Red\"),\"Actual\")"));
    }
}
