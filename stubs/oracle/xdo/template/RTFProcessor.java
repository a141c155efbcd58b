// Stands in for the report engine's RTF template processor: it reads an RTF template and writes an
// XSLT stylesheet that makes XSL-FO of the data, for FOProcessor. The template's paragraphs become
// blocks and its tables tables; tags in its text become XSLT: <?PATH?> the value, <?for-each:PATH?>
// ... <?end for-each?> a repeat, <?if:TEST?> ... <?end if?> a condition. A repeat or condition that
// opens in a row's first cell and closes in its last takes the whole row; one whose tags stand alone
// in paragraphs takes the blocks between. Paths start at the data document, so they begin with the
// root element's name. Page size and margins come from the template; fonts do not.
package oracle.xdo.template;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RTFProcessor {
    /** Destinations whose text is not part of the document body. */
    private static final Set<String> SKIPPED = new HashSet<String>(Arrays.asList(
        "fonttbl", "colortbl", "stylesheet", "info", "pict", "object", "fldinst", "listtable", "listoverridetable",
        "rsidtbl", "generator", "header", "headerl", "headerr", "headerf", "footer", "footerl", "footerr", "footerf"));

    private final InputStream in;
    private OutputStream out;
    private Locale locale;

    /** Each block is a paragraph (String) or a table row (List of cell texts). */
    private final List<Object> blocks = new ArrayList<Object>();
    private final StringBuilder text = new StringBuilder();
    private List<String> cells = new ArrayList<String>();
    private boolean inTable;
    private final Map<String, Integer> page = new HashMap<String, Integer>();
    private Charset charset = Charset.forName("windows-1252");

    public RTFProcessor(InputStream in) {
        this.in = in;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setOutput(OutputStream out) {
        this.out = out;
    }

    /** Writes the stylesheet as ASCII (other characters as references), so any charset reads it back. */
    public void process() throws IOException {
        parse(new PushbackReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1), 2));
        out.write(stylesheet().getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private void parse(PushbackReader r) throws IOException {
        Deque<Boolean> groups = new ArrayDeque<Boolean>();
        boolean skip = false;
        int uc = 1;
        int pending = 0; // characters still to drop after a unicode escape: its plain-text fallback
        ByteArrayOutputStream hex = new ByteArrayOutputStream(); // \'hh bytes, decoded together
        for (int c = r.read(); c != -1; c = r.read()) {
            if (c == '\\' && peek(r) == '\'') {
                r.read();
                int b = Integer.parseInt(new String(new char[] { (char) r.read(), (char) r.read() }), 16);
                if (pending > 0) {
                    pending--;
                } else if (!skip) {
                    hex.write(b);
                }
                continue;
            }
            if (hex.size() > 0) {
                text.append(new String(hex.toByteArray(), charset));
                hex.reset();
            }
            if (c == '{') {
                groups.push(skip);
            } else if (c == '}') {
                skip = !groups.isEmpty() && groups.pop();
            } else if (c == '\r' || c == '\n') {
                continue;
            } else if (c != '\\') {
                if (pending > 0) {
                    pending--;
                } else if (!skip) {
                    text.append((char) c);
                }
            } else if ((c = r.read()) == '*') {
                skip = true;
            } else if (!isAsciiLetter(c)) {
                if (!skip) {
                    symbol(c);
                }
            } else {
                StringBuilder word = new StringBuilder();
                for (; isAsciiLetter(c); c = r.read()) {
                    word.append((char) c);
                }
                StringBuilder num = new StringBuilder();
                for (; c == '-' && num.length() == 0 || c >= '0' && c <= '9'; c = r.read()) {
                    num.append((char) c);
                }
                if (c != ' ' && c != -1) {
                    r.unread(c);
                }
                int param = num.length() > 0 && !"-".equals(num.toString()) ? Integer.parseInt(num.toString()) : 0;
                String w = word.toString();
                if (SKIPPED.contains(w)) {
                    skip = true;
                } else if (w.equals("uc")) {
                    uc = param;
                } else if (w.equals("u") && !skip) {
                    text.append((char) (param < 0 ? param + 65536 : param));
                    pending = uc;
                } else if (!skip) {
                    control(w, param);
                }
            }
        }
        if (hex.size() > 0) {
            text.append(new String(hex.toByteArray(), charset));
        }
        if (text.length() > 0) {
            blocks.add(text.toString());
        }
    }

    private static int peek(PushbackReader r) throws IOException {
        int c = r.read();
        if (c != -1) {
            r.unread(c);
        }
        return c;
    }

    private static boolean isAsciiLetter(int c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    private void symbol(int c) {
        if (c == '\\' || c == '{' || c == '}') {
            text.append((char) c);
        } else if (c == '~') {
            text.append('\u00a0');
        } else if (c == '_') {
            text.append('-');
        } else if (c == '\r' || c == '\n') {
            control("par", 0);
        }
    }

    private void control(String w, int param) {
        switch (w) {
        case "par":
            if (inTable) {
                text.append('\n');
            } else {
                blocks.add(text.toString());
                text.setLength(0);
            }
            break;
        case "line":
            text.append('\n');
            break;
        case "tab":
            text.append(' ');
            break;
        case "cell":
        case "nestcell":
            cells.add(text.toString().trim());
            text.setLength(0);
            break;
        case "row":
        case "nestrow":
            blocks.add(cells);
            cells = new ArrayList<String>();
            break;
        case "intbl":
            inTable = true;
            break;
        case "pard":
            inTable = false;
            break;
        case "ansicpg":
            if (Charset.isSupported("windows-" + param)) {
                charset = Charset.forName("windows-" + param);
            }
            break;
        case "paperw":
        case "paperh":
        case "margl":
        case "margr":
        case "margt":
        case "margb":
            page.put(w, param);
            break;
        case "emdash":
            text.append('\u2014');
            break;
        case "endash":
            text.append('\u2013');
            break;
        case "bullet":
            text.append('\u2022');
            break;
        // typographic quotes become plain ones, as XPath in tags needs them
        case "lquote":
        case "rquote":
            text.append('\'');
            break;
        case "ldblquote":
        case "rdblquote":
            text.append('"');
            break;
        // Character formatting words such as bold, italic, font and font size end here and are
        // dropped, so every block comes out in the single font set on the flow, whereas the report
        // engine's processor keeps a template's formatting.
        default:
            break;
        }
    }

    private String stylesheet() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"US-ASCII\"?>\n");
        x.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"")
         .append(" xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">\n<xsl:param name=\"locale\"/>\n")
         .append("<xsl:template match=\"/\">\n<fo:root");
        if (locale != null && !locale.getLanguage().isEmpty()) {
            x.append(" language=\"").append(locale.getLanguage()).append('"');
            if (!locale.getCountry().isEmpty()) {
                x.append(" country=\"").append(locale.getCountry()).append('"');
            }
        }
        // RTF measures in twips, 20 to the point; the defaults are RTF's own (Letter, 1.25in and 1in margins)
        x.append(">\n<fo:layout-master-set><fo:simple-page-master master-name=\"page\"")
         .append(" page-width=\"").append(pt("paperw", 12240)).append("\" page-height=\"").append(pt("paperh", 15840))
         .append("\" margin-left=\"").append(pt("margl", 1800)).append("\" margin-right=\"").append(pt("margr", 1800))
         .append("\" margin-top=\"").append(pt("margt", 1440)).append("\" margin-bottom=\"").append(pt("margb", 1440))
         .append("\"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>\n")
         .append("<fo:page-sequence master-reference=\"page\">")
         .append("<fo:flow flow-name=\"xsl-region-body\" font-family=\"Helvetica\" font-size=\"10pt\">\n");
        boolean table = false;
        for (Object block : blocks) {
            if (block instanceof String) {
                if (table) {
                    x.append("</fo:table-body></fo:table>\n");
                    table = false;
                }
                List<String[]> parts = split((String) block);
                boolean structural = !parts.isEmpty();
                for (String[] part : parts) {
                    structural &= part[0] != null && depth(part) != 0 || part[0] == null && part[1].trim().isEmpty();
                }
                if (structural) {
                    append(x, parts, 0, parts.size());
                } else {
                    x.append("<fo:block linefeed-treatment=\"preserve\">");
                    append(x, parts, 0, parts.size());
                    x.append(parts.isEmpty() ? "&#160;</fo:block>\n" : "</fo:block>\n");
                }
            } else {
                if (!table) {
                    x.append("<fo:table table-layout=\"fixed\" width=\"100%\" border-collapse=\"collapse\"><fo:table-body>\n");
                    table = true;
                }
                row(x, (List<String>) block);
            }
        }
        if (table) {
            x.append("</fo:table-body></fo:table>\n");
        }
        return x.append("</fo:flow></fo:page-sequence></fo:root>\n</xsl:template>\n</xsl:stylesheet>\n").toString();
    }

    /**
     * Opening tags that lead the first cell and stay open there, and closing tags that end the last
     * cell and close what opened before it, go around the row.
     */
    private void row(StringBuilder x, List<String> rowCells) {
        List<List<String[]>> parts = new ArrayList<List<String[]>>();
        for (String cell : rowCells) {
            parts.add(split(cell));
        }
        List<String[]> first = parts.isEmpty() ? new ArrayList<String[]>() : parts.get(0);
        List<String[]> last = parts.isEmpty() ? first : parts.get(parts.size() - 1);
        int lead = 0;
        int open = net(first);
        while (lead < first.size() && lead < open && depth(first.get(lead)) > 0) {
            lead++;
        }
        int trail = 0;
        int close = -net(last);
        int room = last.size() - (first == last ? lead : 0);
        while (trail < room && trail < close && depth(last.get(last.size() - 1 - trail)) < 0) {
            trail++;
        }
        append(x, first, 0, lead);
        x.append("<fo:table-row>");
        for (int i = 0; i < parts.size(); i++) {
            List<String[]> cell = parts.get(i);
            x.append("<fo:table-cell border=\"0.5pt solid black\" padding=\"2pt\"><fo:block linefeed-treatment=\"preserve\">");
            append(x, cell, i == 0 ? lead : 0, cell.size() - (i == parts.size() - 1 ? trail : 0));
            x.append("</fo:block></fo:table-cell>");
        }
        x.append("</fo:table-row>\n");
        append(x, last, last.size() - trail, last.size());
    }

    private String pt(String name, int defaultTwips) {
        Integer twips = page.get(name);
        return ((twips == null ? defaultTwips : twips) / 20.0) + "pt";
    }

    /** Text and tags in order: {null, text} or {"tag", what the tag says}. */
    private static List<String[]> split(String s) {
        List<String[]> parts = new ArrayList<String[]>();
        int at = 0;
        for (int open = s.indexOf("<?"); open >= 0; open = s.indexOf("<?", at)) {
            int close = s.indexOf("?>", open + 2);
            if (close < 0) {
                break;
            }
            if (open > at) {
                parts.add(new String[] { null, s.substring(at, open) });
            }
            parts.add(new String[] { "tag", s.substring(open + 2, close).trim().replaceAll("\\s+", " ") });
            at = close + 2;
        }
        if (at < s.length()) {
            parts.add(new String[] { null, s.substring(at) });
        }
        return parts;
    }

    /** +1 for a tag that opens a repeat or condition, -1 for one that closes it, else 0. */
    private static int depth(String[] part) {
        if (part[0] == null) {
            return 0;
        }
        return part[1].startsWith("for-each:") || part[1].startsWith("if:") ? 1 : part[1].startsWith("end ") ? -1 : 0;
    }

    private static int net(List<String[]> parts) {
        int n = 0;
        for (String[] part : parts) {
            n += depth(part);
        }
        return n;
    }

    private static void append(StringBuilder x, List<String[]> parts, int from, int to) {
        for (String[] part : parts.subList(from, Math.max(from, to))) {
            String s = part[1];
            if (part[0] == null) {
                x.append("<xsl:text>").append(escape(s)).append("</xsl:text>");
            } else if (s.startsWith("for-each:")) {
                x.append("<xsl:for-each select=\"").append(escape(s.substring(9).trim())).append("\">");
            } else if (s.startsWith("if:")) {
                x.append("<xsl:if test=\"").append(escape(s.substring(3).trim())).append("\">");
            } else if (s.equals("end for-each")) {
                x.append("</xsl:for-each>");
            } else if (s.equals("end if")) {
                x.append("</xsl:if>");
            } else {
                // Any tag not matched above, including the report engine's other instructions such
                // as choose, when or sort, is written here as a value-of of its whole text,
                // whereas the report engine gives those tags their own meaning.
                x.append("<xsl:value-of select=\"").append(escape(s)).append("\"/>");
            }
        }
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        s.codePoints().forEach(c -> {
            if (c == '&' || c == '<' || c == '>' || c == '"' || c > 126 || c < 32 && c != '\n') {
                b.append("&#").append(c).append(';');
            } else {
                b.append((char) c);
            }
        });
        return b.toString();
    }
}
