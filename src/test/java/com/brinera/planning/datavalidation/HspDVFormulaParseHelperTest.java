/*
 * Tests a helper that rewrites, inspects and parses data-validation formulas built from bracketed
 * references such as [A,1], [3], [B] and cell[3,B], along with an evaluator and a comparison of
 * conditions. Rewrites come back in a compact form without spaces around operators and arguments,
 * so expected strings are written that way.
 */
package com.brinera.planning.datavalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.planning.datavalidation.fr_grammar.ParseException;

import java.util.Locale;

import org.junit.Test;

/**
 * The row and column formulas of a form, as the form designer keeps them when rows and columns
 * are renamed, moved or deleted.
 */
public class HspDVFormulaParseHelperTest {

    private final HspDVFormulaParseHelper helper = new HspDVFormulaParseHelper();

    @Test
    public void renamesARowWhereverItIsReferenced() throws Exception {
        String formula = "if(IsMiss([C,4]) and not ([A,1] = 0), [1], [2])";
        // Only row 1 changes: [A,1] becomes [A,5] and [1] becomes [5], while [C,4] and [2] keep
        // their rows; spaces such as those in "not ([A,1] = 0)" are dropped.
        assertEquals("if(IsMiss([C,4])and not([A,5]=0),[5],[2])",
                     helper.replaceRow(formula, "1", "5", false).toString());
    }

    @Test
    public void swapsRowsAndColumns() throws Exception {
        // With the last argument true the two rows trade places in both directions: [A, 1] becomes
        // [A,2] and [B, 2] becomes [B,1].
        assertEquals("if([A,2]>[B,1],1,0)", helper.replaceRow("if([A, 1] > [B, 2],1,0)", "1", "2", true).toString());
        assertEquals("[B]-[A]", helper.replaceCol("[A]-[B]", "A", "B", true).toString());
        assertEquals("cell[3,A]*1.5", helper.replaceCol("cell[3,B] * 1.5", "A", "B", true).toString());
    }

    @Test
    public void tellsWhichRowsAndColumnsAFormulaUses() throws Exception {
        assertTrue(helper.isRowUsed("Sum([A,1],[A,3])", "3"));
        // The 3 here is a divisor, not a row reference, so row 3 counts as unused.
        assertFalse(helper.isRowUsed("Round([A,1] / 3, 2)", "3"));
        assertTrue(helper.isColUsed("Round([A,1] / 3, 2)", "A"));
        // [2:4] is a row range with no column, so column A is not used.
        assertFalse(helper.isColUsed("[2:4].sum", "A"));
    }

    @Test
    public void rejectsMalformedFormulas() {
        // Each string must throw ParseException: a trailing operator, an unbalanced parenthesis,
        // Round with one argument, and a bare comparison as a whole formula.
        for (String formula : new String[] {"[A,1] +", "((1)", "Round([A,1])", "[A,1] > 2"}) {
            try {
                helper.parse(formula);
                fail("parsed " + formula);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void evaluatesModAsTheRemainder() throws Exception {
        // 7 = 4 * 1 + 3, and the delta of 0.0 requires exactly 3.
        assertEquals(3.0, new HspDVNarxEvaluator("Mod(7, 4)").evaluate(null, 0, 0, -1, null, null).getValue(), 0.0);
    }

    @Test
    public void conditionsThatCloseDifferentGroupsAreNotEquivalent() {
        HspDVCond open = new HspDVCond();
        open.setGroupOpenNestingLevel(1);
        HspDVCond closed = new HspDVCond();
        closed.setGroupOpenNestingLevel(1);
        closed.setGroupCloseNestingLevel(1);
        // Both conditions open at level 1 and only the second also closes, so the close level
        // alone must make them differ.
        assertFalse(open.propertiesEquivalentTo(closed));
    }

    @Test
    public void parsesKeywordsWrittenInCapitalsUnderATurkishLocale() throws Exception {
        Locale saved = Locale.getDefault();
        // In the Turkish locale "I" lowercases to a dotless i, so keywords such as "If" and
        // "IsMiss" are matched here without depending on default-locale case conversion.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(helper.isColUsed("If(IsMiss([A,1]), 1, 0)", "A"));
        } finally {
            // Restored in finally so later tests run under the locale they started with, even if
            // the assertion fails.
            Locale.setDefault(saved);
        }
    }
}
