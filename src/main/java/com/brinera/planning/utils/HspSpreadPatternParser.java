/*
 * Turns a spread pattern string into one weight per entry for numEntries entries and hands them
 * out one at a time, placing each one's kind in ttype and its text or number in sval and nval.
 * parsePattern splits the pattern on spaces at construction. With no '*' every token repeats;
 * otherwise tokens before the starred token form a prefix, the starred token without its '*'
 * repeats, and later tokens form a suffix. next fills the first entries from the prefix, the last
 * entries from the suffix and cycles the repeating weights in between, so "1 2 3* 4" over 6
 * entries gives 1, 2, 3, 3, 3, 4.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspSpreadPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class HspSpreadPatternParser {

    public static final int TT_NUMBER = -2;
    public static final int TT_WORD = -3;
    public static final int TT_PARENT_VAL = -100;
    public static final int TT_LOCKED = -101;

    /**
     * Matches are exact and case-sensitive; "!" marks a locked entry and "P" a parent value, and
     * neither is parsed as a number.
     */
    private static final Map TYPE_MAP;

    static {
        Map typeMap = new HashMap();
        typeMap.put("!", new Integer(TT_LOCKED));
        typeMap.put("P", new Integer(TT_PARENT_VAL));
        TYPE_MAP = Collections.unmodifiableMap(typeMap);
    }

    private final HspSpreadPattern spreadPattern;
    private final int numEntries;
    private final boolean allowUnknownWords;

    /**
     * Position of the current entry, -1 before the first next call, so hasNext is false from the
     * start when numEntries is 0.
     */
    private int index = -1;

    private final ArrayList prefixWeights = new ArrayList();
    private final ArrayList repeatingWeights = new ArrayList();
    private final ArrayList suffixWeights = new ArrayList();
    /**
     * First entry taken from the suffix. When the prefix and suffix together exceed numEntries,
     * the prefix wins because next checks it first.
     */
    private int suffixIndex;

    public int ttype;
    public String sval;
    public double nval;


    public HspSpreadPatternParser(HspSpreadPattern spreadPattern, int numEntries) {
        this(spreadPattern, numEntries, false);
    }

    public HspSpreadPatternParser(HspSpreadPattern spreadPattern, int numEntries, boolean allowUnknownWords) {
        
        HspUtils.verifyArgumentNotNull(spreadPattern, "SpreadPattern");
        this.spreadPattern = spreadPattern;

        if (numEntries < 0) {
            throw new IllegalArgumentException("NumEntries must be >= 0.");
        }
        this.numEntries = numEntries;

        this.allowUnknownWords = allowUnknownWords;

        // Parsing in the constructor means pattern errors, such as a '*' that does not end its
        // token or a second starred token, surface when the parser is built rather than in next.
        parsePattern();
    }


    private void parsePattern() {

        String pattern = spreadPattern.getPattern();
        boolean patternContainsStar = (pattern.indexOf('*') >= 0);

        StringTokenizer st = new StringTokenizer(pattern, " ", false);

        int starCount = 0;

        while (st.hasMoreTokens()) {

            String weight = st.nextToken();

            int starIndex = weight.indexOf('*');
            // A '*' at position 0 does not mark repetition; that token is kept whole as an
            // ordinary weight and is later reported as a word or rejected.
            if (starIndex > 0) {

                if (starIndex != weight.length() - 1) {
                    throw new IllegalStateException(
                            "The specified spread pattern contains a '*' wildchard " +
                            "character that is not the last character of a weight: "
                            + pattern
                    );
                }

                if (++starCount > 1) {
                    throw new IllegalStateException(
                            "The specified spread pattern contains more than one '*' wildchard " +
                            "characters: "
                            + pattern
                    );
                }

                weight = weight.substring(0, starIndex);
                repeatingWeights.add(weight);
            }
            else if (starCount == 0) {

                // The whole pattern is checked for a star up front so that tokens before the
                // starred one go to the prefix.
                if (patternContainsStar) {
                    prefixWeights.add(weight);
                } else {
                    repeatingWeights.add(weight);
                }
            }
            else {
                suffixWeights.add(weight);
            }
        }

        suffixIndex = numEntries - suffixWeights.size();
    }


    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return index < numEntries - 1;
    }

    public int next() {

        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        index++;

        if (index < prefixWeights.size()) {

            // Got a prefix value.
            setCurrentValue(prefixWeights.get(index));

        } else if (index >= suffixIndex) {

            // Got a suffix value.
            setCurrentValue(suffixWeights.get(index - suffixIndex));

        } else {
            // Got a repeating value.
            if (repeatingWeights.isEmpty()) {
                // An empty pattern with numEntries above 0 fails here on the first call.
                throw new IllegalStateException(
                        "The specified spread pattern has no repeating weights to fill entry "
                        + index + ": " + spreadPattern.getPattern()
                );
            }
            // With a prefix of size 1, repeating weights [a, b] and index 4, the position is (4 -
            // 1) % 2 = 1, giving b.
            setCurrentValue(repeatingWeights.get((index - prefixWeights.size()) % repeatingWeights.size()));
        }

        return ttype;
    }


    private void setCurrentValue(Object value) {

        sval = (String)value;
        // Reset for each entry so nval stays NaN unless the weight parses as a number.
        nval = Double.NaN;
        ttype = TT_WORD;

        if (sval != null) {

            Integer type = (Integer)TYPE_MAP.get(sval);

            if (type != null) {

                // Got a matching type (e.g. locked/parent value) from the static map.
                ttype = type.intValue();

            } else {

                try {
                    // Try to read the value as a number.
                    ttype = TT_NUMBER;
                    nval = Double.parseDouble(sval);

                } catch (NumberFormatException nfe) {
                    // ttype was set to TT_NUMBER before parsing, so it is reset here and a failed
                    // parse never leaves TT_NUMBER behind.
                    ttype = TT_WORD;
                    // Unknown words are rejected unless the three-argument constructor allowed
                    // them; in that case next returns TT_WORD with the text in sval.
                    if (!allowUnknownWords) {
                        throw new IllegalStateException(
                            "Unrecognized word \"" + sval + "\" found in spread pattern: \"" +
                            spreadPattern.getPattern() + "\""
                        );
                    }
                }
            }
        }
    }
}
