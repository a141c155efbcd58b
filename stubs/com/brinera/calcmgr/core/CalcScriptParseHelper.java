/*
 * Stand-in for the rules engine client's calc script parser helper
 * (com.brinera.calcmgr.core.CalcScriptParseHelper). It splits a calc script into text, comments and
 * variable references ({Var} for rule variables, &Var for substitution variables), replaces
 * variables with launch values, splits member selections, and estimates passes and blocks with the
 * host's outline view (ICellFixer) and dry run (IDryRunExporter).
 */
package com.brinera.calcmgr.core;

import com.brinera.calcmgr.excp.ParsingException;
import com.brinera.calcmgr.interfaces.ExpressionTranslator;
import com.brinera.calcmgr.interfaces.ICellFixer;
import com.brinera.calcmgr.interfaces.IDryRunExporter;
import com.brinera.calcmgr.plugin.essbase.calcscript.ParseException;
import com.brinera.calcmgr.plugin.essbase.calcscript.SimpleNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class CalcScriptParseHelper {

    private SimpleNode root;

    public void parse(String script) throws ParsingException {
        root = tokenize(script);
    }

    /** Null until a script was parsed. */
    public SimpleNode getRootNode() {
        return root;
    }

    /** The variables the script references, each once, in order of first use. */
    public String[] getVariablesUsed() {
        List<String> names = new ArrayList<String>();
        if (root != null) {
            for (SimpleNode n : root.getChildren()) {
                if (n.getKind() == SimpleNode.VARIABLE) {
                    String name = n.getVariableName();
                    boolean known = false;
                    for (String s : names) {
                        known |= s.equalsIgnoreCase(name);
                    }
                    if (!known) {
                        names.add(name);
                    }
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Sets each {Var} to the value keyed by its upper-cased name (a string, or a bean whose
     * getValue gives it). A variable without a value, or any with a null map, shows as written.
     */
    public void replaceVariables(SimpleNode node, Map values, ExpressionTranslator translator) {
        for (SimpleNode n : node.getChildren()) {
            if (n.getKind() == SimpleNode.VARIABLE && n.getText().startsWith("{")) {
                Object v = null;
                if (values != null) {
                    v = values.get(n.getVariableName().toUpperCase());
                    if (v == null) {
                        v = values.get(n.getVariableName());
                    }
                }
                n.setValue(v == null ? null : valueOf(v));
            }
        }
    }

    private static String valueOf(Object v) {
        if (v instanceof String) {
            return (String) v;
        }
        try {
            Object value = v.getClass().getMethod("getValue").invoke(v);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return v.toString();
        }
    }

    /** Splits a member selection at its top-level commas; @EXCLUDE(...) items are exclusions. */
    public MultiMbrSelection multiMbrParse(String selection) throws ParseException {
        MultiMbrSelection sel = new MultiMbrSelection();
        List<String> selected = new ArrayList<String>();
        List<String> excluded = new ArrayList<String>();
        for (String item : split(selection == null ? "" : selection, ',')) {
            String t = item.trim();
            String u = t.toUpperCase();
            if ((u.startsWith("@EXCLUDE(") || u.startsWith("EXCLUDE(")) && t.endsWith(")")) {
                for (String x : split(t.substring(t.indexOf('(') + 1, t.length() - 1), ',')) {
                    if (x.trim().length() > 0) {
                        excluded.add(x.trim());
                    }
                }
            } else if (t.length() > 0) {
                selected.add(t);
            }
        }
        sel.selected = selected.toArray(new String[selected.size()]);
        sel.excluded = excluded.toArray(new String[excluded.size()]);
        return sel;
    }

    public OptimizerWarnings getOptimizerWarnings(ICellFixer fixer, String script, Locale locale, boolean forDesign) {
        return getOptimizerWarnings(fixer, script, locale, forDesign, -1L, null);
    }

    /**
     * Each statement that calculates counts as one pass over the blocks of the FIX scope it runs
     * in: counted by the host's dry run, and estimated as the product of the sparse dimensions'
     * sizes, a fixed dimension counting its fixed members only.
     */
    public OptimizerWarnings getOptimizerWarnings(ICellFixer fixer, String script, Locale locale, boolean forDesign,
            long dryRunTimeout, String ruleName) {
        OptimizerWarnings warnings = new OptimizerWarnings(ruleName);
        Deque<List<String>> fixes = new ArrayDeque<List<String>>();
        Map<String, long[]> scopes = new HashMap<String, long[]>();
        try {
            for (String statement : split(tokenize(script == null ? "" : script).toString(), ';')) {
                String rest = statement.trim();
                while (rest.length() > 0) {
                    String upper = rest.toUpperCase();
                    if (upper.startsWith("FIX") && rest.substring(3).trim().startsWith("(")) {
                        int open = rest.indexOf('(');
                        int close = closing(rest, open);
                        List<String> members = new ArrayList<String>();
                        for (String arg : split(rest.substring(open + 1, close), ',')) {
                            members.addAll(Arrays.asList(fixer.getMbrList(arg.trim())));
                        }
                        fixes.push(members);
                        rest = rest.substring(close + 1).trim();
                    } else if (upper.startsWith("ENDFIX")) {
                        if (fixes.isEmpty()) {
                            warnings.addWarning("ENDFIX without FIX");
                        } else {
                            fixes.pop();
                        }
                        rest = rest.substring(6).trim();
                    } else {
                        if (!upper.startsWith("SET ") && !upper.startsWith("VAR ") && !upper.startsWith("ARRAY ")) {
                            pass(fixer, fixes, scopes, dryRunTimeout, warnings, rest);
                        }
                        rest = "";
                    }
                }
            }
            if (!fixes.isEmpty()) {
                warnings.addWarning("FIX without ENDFIX");
            }
        } catch (Exception e) {
            warnings.addWarning(e.getMessage());
        }
        return warnings;
    }

    private static void pass(ICellFixer fixer, Deque<List<String>> fixes, Map<String, long[]> scopes, long timeout,
            OptimizerWarnings warnings, String statement) {
        HashSet<String> fix = new HashSet<String>();
        for (List<String> members : fixes) {
            fix.addAll(members);
        }
        String key = new TreeSet<String>(fix).toString();
        long[] blocks = scopes.get(key);
        if (blocks == null) {
            long counted = 0;
            if (fixer instanceof IDryRunExporter) {
                HashMap<String, HashSet<String>> scope = new HashMap<String, HashSet<String>>();
                scope.put("fix", fix);
                counted = ((IDryRunExporter) fixer).countBlocks(scope, fixer.getDenseDimensions(), timeout);
            }
            HashSet<String> dense = new HashSet<String>();
            for (String d : fixer.getDenseDimensions()) {
                dense.add(d.toLowerCase());
            }
            Map<String, Integer> fixedPerDim = new HashMap<String, Integer>();
            for (String member : fix) {
                String dim = fixer.getDimensionForMember(member);
                if (dim != null) {
                    Integer k = fixedPerDim.get(dim.toLowerCase());
                    fixedPerDim.put(dim.toLowerCase(), k == null ? 1 : k + 1);
                }
            }
            long potential = 1;
            for (String dim : fixer.getDimensions()) {
                if (!dense.contains(dim.toLowerCase())) {
                    Integer k = fixedPerDim.get(dim.toLowerCase());
                    potential *= k != null ? k : fixer.getDimSize(dim);
                }
            }
            blocks = new long[] { counted, potential };
            scopes.put(key, blocks);
        }
        warnings.addPass(blocks[0], blocks[1]);
        if (fix.isEmpty()) {
            warnings.addWarning("Runs over the whole database: " + statement);
        }
    }

    /** Splits at sep outside quotes and parentheses. */
    static List<String> split(String s, char sep) throws ParseException {
        List<String> parts = new ArrayList<String>();
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth < 0) {
                throw new ParseException("Unbalanced parentheses: " + s);
            } else if (!quoted && depth == 0 && c == sep) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        if (quoted || depth != 0) {
            throw new ParseException("Unbalanced quotes or parentheses: " + s);
        }
        parts.add(s.substring(start));
        return parts;
    }

    private static int closing(String s, int open) throws ParseException {
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth == 0) {
                return i;
            }
        }
        throw new ParseException("Unbalanced parentheses: " + s);
    }

    /** Splits the script into text, comments and variable references. */
    static SimpleNode tokenize(String s) throws ParsingException {
        SimpleNode node = new SimpleNode(SimpleNode.ROOT, s, 1);
        StringBuilder text = new StringBuilder();
        int line = 1;
        int textLine = 1;
        boolean quoted = false;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = -1;
            int kind = SimpleNode.COMMENT;
            if (!quoted && s.startsWith("/*", i)) {
                end = s.indexOf("*/", i + 2);
                if (end < 0) {
                    throw new ParsingException("Unterminated comment (line " + line + ")");
                }
                end += 2;
            } else if (!quoted && s.startsWith("//", i)) {
                end = s.indexOf('\n', i);
                end = end < 0 ? s.length() : end;
            } else if (c == '{') {
                end = s.indexOf('}', i);
                if (end < 0 || s.substring(i, end).indexOf('\n') >= 0) {
                    throw new ParsingException("Unterminated variable reference (line " + line + ")");
                }
                end++;
                kind = SimpleNode.VARIABLE;
            } else if (!quoted && c == '&' && i + 1 < s.length() && Character.isJavaIdentifierStart(s.charAt(i + 1))) {
                end = i + 1;
                while (end < s.length() && Character.isJavaIdentifierPart(s.charAt(end))) {
                    end++;
                }
                kind = SimpleNode.VARIABLE;
            }
            if (end > 0) {
                if (text.length() > 0) {
                    node.addChild(new SimpleNode(SimpleNode.TEXT, text.toString(), textLine));
                    text.setLength(0);
                }
                String piece = s.substring(i, end);
                node.addChild(new SimpleNode(kind, piece, line));
                for (int k = 0; k < piece.length(); k++) {
                    line += piece.charAt(k) == '\n' ? 1 : 0;
                }
                textLine = line;
                i = end;
                continue;
            }
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '\n') {
                if (quoted) {
                    throw new ParsingException("Unterminated string (line " + line + ")");
                }
                line++;
            }
            text.append(c);
            i++;
        }
        if (quoted) {
            throw new ParsingException("Unterminated string (line " + line + ")");
        }
        if (text.length() > 0) {
            node.addChild(new SimpleNode(SimpleNode.TEXT, text.toString(), textLine));
        }
        return node;
    }

    public static class MultiMbrSelection {
        private String[] selected = new String[0];
        private String[] excluded = new String[0];

        public String[] getSelected() {
            return selected;
        }

        public String[] getExcluded() {
            return excluded;
        }
    }
}
