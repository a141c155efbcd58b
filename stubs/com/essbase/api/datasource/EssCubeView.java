// Stand-in for the OLAP server client API: a view on a cube of the stand-in server that answers
// MDX queries of the form SELECT {set} ON COLUMNS[, {set} ON ROWS ...] FROM [cube] [WHERE (tuple)].
// Members are taken by name (the last part of [Dim].[Member]); each cell asked gives the value
// last written to the cell of its members (see EssCube), or missing where none was.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.dataquery.IEssCubeView;
import com.essbase.api.dataquery.IEssMdDataSet;
import com.essbase.api.dataquery.IEssOpMdxQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the MDX text itself with a few patterns, takes each member by the last part of its name,
 * and reads each cell as the value last stored for those names through the cube, whereas the real
 * view has the server evaluate the query against the cube's outline.
 */
class EssCubeView implements IEssCubeView {

    private static final Pattern AXIS_NAME = Pattern.compile("(?is)^(.*)\\bON\\s+(\\w+)\\s*$");

    private final EssCube cube;

    private IEssMdDataSet dataSet = null;

    EssCubeView(EssCube cube) {
        this.cube = cube;
    }

    public IEssOpMdxQuery createIEssOpMdxQuery() throws EssException {
        return new MdxQuery();
    }

    public void performOperation(IEssOpMdxQuery operation) throws EssException {
        MdxQuery op = (MdxQuery)operation;
        if (op.query == null)
            throw new EssException("No query was set.", 0);
        String masked = mask(op.query).toUpperCase(Locale.ROOT);
        Matcher select = Pattern.compile("\\bSELECT\\b").matcher(masked);
        Matcher from = Pattern.compile("\\bFROM\\b").matcher(masked);
        if (!select.find() || !from.find(select.end()))
            throw new EssException("Syntax error in MDX query: " + op.query, 0);
        Matcher where = Pattern.compile("\\bWHERE\\b").matcher(masked);
        List<String> slicer = new ArrayList<String>();
        if (where.find(from.end()))
            slicer = tuple(op.query.substring(where.end()));

        // axes in COLUMNS, ROWS order; a cell's members are its slicer and one tuple of each axis
        List<List<List<String>>> axes = new ArrayList<List<List<String>>>();
        for (String spec : split(op.query.substring(select.end(), from.start()), ',')) {
            Matcher m = AXIS_NAME.matcher(spec);
            if (!m.matches())
                throw new EssException("Syntax error in MDX axis: " + spec, 0);
            List<List<String>> tuples = new ArrayList<List<String>>();
            for (String item : split(strip(m.group(1).trim(), '{', '}'), ','))
                tuples.add(tuple(item));
            int index = "ROWS".equalsIgnoreCase(m.group(2)) ? 1 : "COLUMNS".equalsIgnoreCase(m.group(2)) ? 0 : axes.size();
            axes.add(Math.min(index, axes.size()), tuples);
        }

        int count = 1;
        for (List<List<String>> axis : axes)
            count *= axis.size();
        Double[] values = new Double[count];
        for (int ordinal = 0; ordinal < count && !op.dataless; ordinal++) {
            List<String> members = new ArrayList<String>(slicer);
            int rest = ordinal;
            for (List<List<String>> axis : axes) {
                members.addAll(axis.get(rest % axis.size()));
                rest /= axis.size();
            }
            values[ordinal] = cube.getCellValue(members);
        }
        dataSet = new DataSet(values);
    }

    public IEssMdDataSet getMdDataSet() throws EssException {
        return dataSet;
    }

    /** The member names of a tuple "(m1, m2)" or of a single member. */
    private static List<String> tuple(String text) {
        List<String> names = new ArrayList<String>();
        for (String member : split(strip(text.trim(), '(', ')'), ','))
            names.add(memberName(member.trim()));
        return names;
    }

    /** "[Dim].[Member]" or "Dim.Member" gives Member. */
    private static String memberName(String text) {
        if (text.endsWith("]")) {
            String masked = mask(text);
            int open = masked.lastIndexOf('[');
            return text.substring(open + 1, text.length() - 1).replace("]]", "]");
        }
        return text.substring(text.lastIndexOf('.') + 1);
    }

    private static String strip(String text, char open, char close) {
        if (text.length() >= 2 && text.charAt(0) == open && text.charAt(text.length() - 1) == close)
            return text.substring(1, text.length() - 1);
        return text;
    }

    /** Splits at the separators outside brackets, braces and parentheses. */
    private static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<String>();
        String masked = mask(text);
        int depth = 0;
        int start = 0;
        for (int i = 0; i < masked.length(); i++) {
            char c = masked.charAt(i);
            if (c == '{' || c == '(')
                depth++;
            else if (c == '}' || c == ')')
                depth--;
            else if (c == separator && depth == 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        if (text.substring(start).trim().length() > 0 || !parts.isEmpty())
            parts.add(text.substring(start));
        return parts;
    }

    /** The text with the inside of each [name] blanked, so that names hide no syntax. */
    private static String mask(String text) {
        StringBuilder masked = new StringBuilder(text);
        boolean inName = false;
        for (int i = 0; i < masked.length(); i++) {
            char c = masked.charAt(i);
            if (!inName && c == '[') {
                inName = true;
            } else if (inName && c == ']') {
                if (i + 1 < masked.length() && masked.charAt(i + 1) == ']') {
                    masked.setCharAt(i, ' ');
                    masked.setCharAt(++i, ' ');
                } else
                    inName = false;
            } else if (inName) {
                masked.setCharAt(i, ' ');
            }
        }
        return masked.toString();
    }

    private static class MdxQuery implements IEssOpMdxQuery {

        String query = null;

        boolean dataless = false;

        /**
         * Keeps only dataless and the query; hideData, needCellAttributes and the member
         * identifier type are ignored here, though the real API applies them to the result it
         * returns.
         */
        public void setQuery(boolean dataless, boolean hideData, String query, boolean needCellAttributes,
                EEssMemberIdentifierType memberIdentifierType) throws EssException {
            this.dataless = dataless;
            this.query = query;
        }
    }

    private static class DataSet implements IEssMdDataSet {

        private final Double[] values;

        DataSet(Double[] values) {
            this.values = values;
        }

        public boolean isMissingCell(int cellOrdinal) throws EssException {
            if (cellOrdinal < 0 || cellOrdinal >= values.length)
                throw new EssException("Cell ordinal " + cellOrdinal + " is out of range.", 0);
            return values[cellOrdinal] == null;
        }
    }
}
