// Stand-in for the hub data-transfer provider library: reads a data-transfer request. Its
// parameters: sso_token, product, project, action, datasource, system_override (true/false),
// locale (else the request's), and the grid: pov, rows and columns each list dimensions as
// "Dim=spec,spec;Dim2=spec", a spec being a member name or FUNCTION(arg,...) evaluated by the
// product; rows and columns are all combinations of their dimensions' members. values gives the
// cells to write, rows separated by ';' and cells by ','.
package com.brinera.hub.datatransfer.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataRequestHandler {

    private static final Pattern FUNCTION = Pattern.compile("([A-Za-z][\\w-]*)\\s*\\((.*)\\)");

    private final HttpServletRequest request;

    public DataRequestHandler(HttpServletRequest request) {
        this.request = request;
    }

    public Locale getLocale() {
        String locale = request.getParameter("locale");
        return locale != null ? Locale.forLanguageTag(locale.replace('_', '-')) : request.getLocale();
    }

    public String getToken() {
        return request.getParameter("sso_token");
    }

    public String getProduct() {
        return request.getParameter("product");
    }

    public String getProject() {
        return request.getParameter("project");
    }

    public String getDataAction() {
        return request.getParameter("action");
    }

    public String getDataSource() {
        return request.getParameter("datasource");
    }

    public boolean isSystemOverride() {
        return Boolean.parseBoolean(request.getParameter("system_override"));
    }

    /** The grid the request describes, its members made by the evaluator. */
    public GridIterator createGridIterator(FunctionEvaluator evaluator) {
        List pov = new ArrayList();
        for (List dimMembers : dimensions(evaluator, request.getParameter("pov")))
            pov.addAll(dimMembers);
        List<List> rows = combinations(dimensions(evaluator, request.getParameter("rows")));
        List<List> columns = combinations(dimensions(evaluator, request.getParameter("columns")));
        List<String> valueRows = split(request.getParameter("values"), ';');
        String[][] values = new String[valueRows.size()][];
        for (int r = 0; r < values.length; r++)
            values[r] = split(valueRows.get(r), ',').toArray(new String[0]);
        return new RequestGrid(pov, rows, columns, values);
    }

    /** Sets a response header, its value kept to one line. */
    public static void setResponseHeader(HttpServletResponse response, String name, String value) {
        response.setHeader(name, value == null ? null : value.replace('\r', ' ').replace('\n', ' '));
    }

    /** The members of each dimension of a "Dim=spec,spec;Dim2=spec" list. */
    private static List<List> dimensions(FunctionEvaluator evaluator, String text) {
        List<List> dims = new ArrayList<List>();
        for (String dimSpec : split(text, ';')) {
            int eq = dimSpec.indexOf('=');
            String dimName = (eq < 0 ? dimSpec : dimSpec.substring(0, eq)).trim();
            List members = new ArrayList();
            for (String spec : split(eq < 0 ? "" : dimSpec.substring(eq + 1), ',')) {
                Matcher m = FUNCTION.matcher(spec.trim());
                if (m.matches()) {
                    List params = new ArrayList();
                    for (String param : split(m.group(2), ','))
                        params.add(param.trim());
                    List result = evaluator.evaluateFunction(dimName, m.group(1), params);
                    if (result != null)
                        members.addAll(result);
                } else {
                    FunctionMember member = evaluator.createMember(dimName, spec.trim());
                    if (member != null)
                        members.add(member);
                }
            }
            dims.add(members);
        }
        return dims;
    }

    /** Every combination of one member of each dimension, the last dimension varying fastest. */
    private static List<List> combinations(List<List> dims) {
        List<List> result = new ArrayList<List>();
        if (dims.isEmpty())
            return result;
        result.add(new ArrayList());
        for (List members : dims) {
            List<List> next = new ArrayList<List>();
            for (List prefix : result) {
                for (Object member : members) {
                    List combination = new ArrayList(prefix);
                    combination.add(member);
                    next.add(combination);
                }
            }
            result = next;
        }
        return result;
    }

    /** Splits at the separators outside parentheses; null or blank text gives no parts. */
    private static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<String>();
        if (text == null || text.trim().length() == 0)
            return parts;
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == separator && depth == 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
