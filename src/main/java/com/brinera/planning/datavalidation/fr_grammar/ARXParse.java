/*
 * Turns the text of a row or column formula into a tree of SimpleNode objects. Input reads the
 * whole Reader into one string, and tokenize splits it into Token objects that are linked through
 * next and end with an EOF token. Then a set of recursive-descent methods, one per grammar rule,
 * walks that list using the shared index pos. Each rule method opens a node at the current token,
 * adds child nodes in source order as it consumes tokens, and closes the node at the last token it
 * read, so every node records its first and last token. Where one token cannot decide the rule, as
 * with function arguments and parenthesised conditions, the parser saves pos, tries one reading
 * and rewinds if it fails.
 */
package com.brinera.planning.datavalidation.fr_grammar;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parser of the row and column formulas of a form. Input() reads the whole formula and returns its
 * parse tree, built from SimpleNode objects whose ids are the ARXParseTreeConstants and whose
 * tokens carry the ARXParseConstants kinds.
 * <p>
 * The grammar, with the node each rule builds:
 * <pre>
 * Input          := arx &lt;EOF&gt;
 * arx            := expression
 * expression     := sum
 * sum            := term ( addop term )*                       addop: + -
 * term           := factor ( mulop factor )*                   mulop: * /
 * factor         := [ unaryop ] primary2                       unaryop: + -
 * primary2       := primary [ "^" primary | "%" ]
 * primary        := consts | "(" expression ")" | function | ref
 * consts         := ConstInteger | ConstReal | ConstSingedInt | ConstSignedReal
 * ref            := RefGrid | RefCurGrid
 * RefGrid        := &lt;GRIDNAME&gt; "." grid_ref
 * RefCurGrid     := grid_ref
 * grid_ref       := axis [ "." ( ifnn | prop ) ]
 * ifnn           := &lt;IFNN&gt; "(" expression ")" [ "." prop ]
 * prop           := PropSum | PropMin | PropMax | PropCount | PropCountA | PropAverage | PropAverageA | PropProduct
 * axis           := RowAxisRef     ("row" "[" row_ref "]")
 *                 | ColumnAxisRef  (&lt;COLUMN&gt; "[" col_ref "]")
 *                 | CellRefRC | CellRefCR             ("cell" "[" row_ref "," col_ref "]", or column first)
 *                 | RowShortRef | ColShortRef | CellShortRefRC | CellShortRefCR   (the same without the keyword)
 * row_ref        := row_ref_elem ( ";" row_ref_elem )*
 * row_ref_elem   := row_id [ RowSegExtent ]
 * row_id         := RowSegRange (Row_Id_Token ":" Row_Id_Token) | RowSegOnly (Row_Id_Token)
 * RowSegExtent   := "(" row_range ")"
 * row_range      := RowRangeElem ( "," RowRangeElem )*      RowRangeElem: &lt;INTEGER&gt; [ ":" &lt;INTEGER&gt; ]
 * col_ref        := col_ref_elem ( ";" col_ref_elem )*
 * col_ref_elem   := col_id [ ":" col_id ] [ ColSegExtent ]
 * ColSegExtent   := "(" col_range ")"
 * col_range      := col_range_elem ( "," col_range_elem )*  col_range_elem: &lt;INTEGER&gt; [ ":" &lt;INTEGER&gt; ]
 * function       := FuncSum .. FuncAverageA   (name "(" arg_list ")")
 *                 | FuncEval "(" expression ")" | FuncPI [ "(" ")" ] | FuncRandom [ "(" ")" ]
 *                 | FuncABS | FuncSqRoot      (name "(" arg ")")
 *                 | FuncMod | FuncDifference | FuncBet | FuncPbe | FuncPctOfTot | FuncRatOfTot   (name "(" arg "," arg ")")
 *                 | FuncRound | FuncTrunc     (name "(" arg "," argInt ")")
 *                 | FuncRank "(" argRef "," argRank [ "," argBoolean ] ")"
 *                 | FuncIf "(" condition "," arg "," arg ")"
 * arg_list       := arg ( "," arg )*
 * arg            := ref (when the argument is a reference alone) | expression
 * condition      := CondParensOrExp (condition Boolop condition) | cond_unit
 * cond_unit      := CondNot (&lt;NOT&gt; condition) | CondParensOrExp ("(" condition ")")
 *                 | CondIsMiss (&lt;ISMISS&gt; "(" expression ")") | CondIsErr (&lt;ISERR&gt; "(" expression ")")
 *                 | Relation (expression Relop expression)
 * </pre>
 * Keywords are read ignoring case. Inside brackets a run of letters is a column id and a number a
 * row (segment) id; outside them a name that is no keyword is a grid name. A sign directly before
 * a number, where an operand is expected, belongs to the number. Blanks are skipped; where they
 * separate two words or numbers, the second token keeps a single space as its special token, so
 * the text of the tree reads back as a valid formula.
 */
public class ARXParse implements ARXParseConstants, ARXParseTreeConstants {

    /**
     * Keyed by the lower-cased word, so keywords match in any case. Several spellings share a
     * kind: "ave" and "average" both give AVERAGE, and the four direction words all give ORDER, so
     * only the token image tells ascending from descending. The map is consulted only outside
     * brackets.
     */
    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
    static {
        KEYWORDS.put("row", ROW);
        KEYWORDS.put("col", COLUMN);
        KEYWORDS.put("column", COLUMN);
        KEYWORDS.put("cell", CELL);
        KEYWORDS.put("ifnn", IFNN);
        KEYWORDS.put("ifnonnumber", IFNN);
        KEYWORDS.put("asc", ORDER);
        KEYWORDS.put("ascending", ORDER);
        KEYWORDS.put("desc", ORDER);
        KEYWORDS.put("descending", ORDER);
        KEYWORDS.put("true", TRUE);
        KEYWORDS.put("false", FALSE);
        KEYWORDS.put("not", NOT);
        KEYWORDS.put("and", AND);
        KEYWORDS.put("or", OR);
        KEYWORDS.put("sum", SUM);
        KEYWORDS.put("min", MIN);
        KEYWORDS.put("max", MAX);
        KEYWORDS.put("count", COUNT);
        KEYWORDS.put("counta", COUNTA);
        KEYWORDS.put("product", PRODUCT);
        KEYWORDS.put("average", AVERAGE);
        KEYWORDS.put("ave", AVERAGE);
        KEYWORDS.put("averagea", AVERAGEA);
        KEYWORDS.put("pi", PI);
        KEYWORDS.put("abs", ABS);
        KEYWORDS.put("random", RANDOM);
        KEYWORDS.put("round", ROUND);
        KEYWORDS.put("truncate", TRUNC);
        KEYWORDS.put("truncate2", TRUNC);
        KEYWORDS.put("difference", DIFFERENCE);
        KEYWORDS.put("mod", MOD);
        KEYWORDS.put("eval", EVAL);
        KEYWORDS.put("rank", RANK);
        KEYWORDS.put("variance", BET);
        KEYWORDS.put("variancepercent", PBE);
        KEYWORDS.put("sqrt", SQRT);
        KEYWORDS.put("ratiooftotal", RATIOOFTOTAL);
        KEYWORDS.put("percentoftotal", PERCENTOFTOTAL);
        KEYWORDS.put("if", IF);
        KEYWORDS.put("ifthen", IF);
        KEYWORDS.put("ismissing", ISMISS);
        KEYWORDS.put("ismiss", ISMISS);
        KEYWORDS.put("iserror", ISERR);
        KEYWORDS.put("iserr", ISERR);
    }

    /**
     * Read to its end once, by read(), when Input runs.
     */
    private final Reader stream;
    /**
     * Built by tokenize; its last element is the EOF token, which no rule consumes except the
     * final expect in Input, so kind() never runs past the list.
     */
    private List<Token> tokens;
    /**
     * Index of the current token; each rule method returns with it on the first token it did not
     * consume.
     */
    private int pos;

    public ARXParse(Reader stream) {
        this.stream = stream;
    }

    /**
     * Parses the whole formula. The returned Input node spans every token up to and including the
     * end of file token.
     *
     * @throws ParseException when the formula does not fit the grammar
     * @throws TokenMgrError when it holds a character that starts no token
     */
    public SimpleNode Input() throws ParseException {
        // The whole text is tokenized before parsing starts, so a character that starts no token
        // raises TokenMgrError even when it sits after a syntax error.
        tokens = tokenize(read());
        pos = 0;
        SimpleNode n = open(JJTINPUT);
        add(n, arx());
        // Rejects leftover tokens: for "1 2", arx stops after the constant 1, and this check fails
        // on the INTEGER token "2".
        expect(EOF);
        return close(n);
    }

    // ---------------------------------------------------------------- tokens

    private String read() throws ParseException {
        // Reads in 512-character chunks until read returns no more characters; an IOException
        // becomes a ParseException that keeps only its message.
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[512];
        try {
            int n;
            while ((n = stream.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new ParseException(e.getMessage());
        }
        return sb.toString();
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /** True where a sign belongs to the number after it rather than being an operator. */
    private static boolean operandExpected(Token prev) {
        // No previous token means the start of the formula, where an operand always comes first.
        if (prev == null) {
            return true;
        }
        // These are the kinds after which an operand follows: '^', '(', '+', '-', '*', '/', '[',
        // ',', ';', ':' and the comparison and boolean operators. So in "3-2" the '-' follows an
        // INTEGER and stays an operator, while in "3*-2" it follows '*' and "-2" becomes one
        // SIGNED_INT. ')', ']', '.' and '%' are not in the list.
        switch (prev.kind) {
        case 56: case 57: case 59: case 60: case 61: case 62: case 64: case 66: case 67: case 68:
        case EqualTo: case GT: case GTE: case LT: case LTE: case NE: case NOT: case AND: case OR:
            return true;
        default:
            return false;
        }
    }

    /** Index after the number starting at i: digits, then an optional fraction and exponent. */
    private static int scanNumber(String text, int i) {
        // For "12.5e-3" it scans "12", then ".5", because a fraction needs a digit after the dot,
        // then "e-3". "12." stops before the dot, and "2e" stops before the 'e', leaving those
        // characters for the next token.
        int len = text.length();
        int j = i;
        while (j < len && isDigit(text.charAt(j))) {
            j++;
        }
        if (j + 1 < len && text.charAt(j) == '.' && isDigit(text.charAt(j + 1))) {
            j++;
            while (j < len && isDigit(text.charAt(j))) {
                j++;
            }
        }
        if (j < len && (text.charAt(j) == 'e' || text.charAt(j) == 'E')) {
            int k = j + 1;
            if (k < len && (text.charAt(k) == '+' || text.charAt(k) == '-')) {
                k++;
            }
            if (k < len && isDigit(text.charAt(k))) {
                j = k;
                while (j < len && isDigit(text.charAt(j))) {
                    j++;
                }
            }
        }
        return j;
    }

    /**
     * Decided from the image alone, so "1e5" counts as real although it has no dot, and a sign in
     * front does not matter.
     */
    private static boolean isReal(String image) {
        return image.indexOf('.') >= 0 || image.indexOf('e') >= 0 || image.indexOf('E') >= 0;
    }

    private List<Token> tokenize(String text) {
        List<Token> list = new ArrayList<Token>();
        int len = text.length();
        // line and col feed the token positions and the TokenMgrError position; depth counts open
        // '[' to switch how letters are read; blank records whitespace skipped since the previous
        // token.
        int line = 1;
        int col = 1;
        int depth = 0;
        boolean blank = false;
        Token prev = null;
        int i = 0;
        while (i < len) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                // "\r\n" counts as one line break, not two.
                if (c == '\r' && i + 1 < len && text.charAt(i + 1) == '\n') {
                    i++;
                }
                i++;
                line++;
                col = 1;
                blank = true;
                continue;
            }
            // Any other whitespace, tabs included, advances the column by one per character.
            if (Character.isWhitespace(c)) {
                i++;
                col++;
                blank = true;
                continue;
            }
            int kind;
            int end;
            // At the end of the text next is the zero character, which never matches a digit or an
            // operator suffix.
            char next = i + 1 < len ? text.charAt(i + 1) : 0;
            // A number starting with '.', such as ".5", is read only where an operand is expected;
            // elsewhere the '.' is the member separator, as in "row[1].sum".
            if (isDigit(c) || (c == '.' && isDigit(next) && operandExpected(prev))) {
                end = scanNumber(text, i);
                kind = isReal(text.substring(i, end)) ? REAL : INTEGER;
            } else if ((c == '+' || c == '-') && operandExpected(prev)
                    && (isDigit(next) || (next == '.' && i + 2 < len && isDigit(text.charAt(i + 2))))) {
                // The sign is part of the image and scanNumber starts after it, so "(-.5" yields
                // the SIGNED_REAL "-.5".
                end = scanNumber(text, i + 1);
                kind = isReal(text.substring(i, end)) ? SIGNED_REAL : SIGNED_INT;
            } else if (Character.isLetter(c) || c == '_') {
                end = i + 1;
                // Inside brackets keywords are not looked up, so "row" there is a column id, and
                // "[AB12]" gives COL_ID "AB" and then INTEGER "12".
                if (depth > 0) {
                    // inside brackets only letters make a column id; digits start a new token
                    while (end < len && Character.isLetter(text.charAt(end))) {
                        end++;
                    }
                    kind = COL_ID;
                } else {
                    while (end < len && isWordChar(text.charAt(end))) {
                        end++;
                    }
                    // Outside brackets the word takes letters, digits and underscores. Any word
                    // that is not a keyword becomes a GRIDNAME, so a misspelled function name
                    // fails later, where ref expects the '.' after a grid name.
                    Integer keyword = KEYWORDS.get(text.substring(i, end).toLowerCase(Locale.ROOT));
                    kind = keyword != null ? keyword.intValue() : GRIDNAME;
                }
            } else {
                end = i + 1;
                switch (c) {
                case '%': kind = 55; break;
                case '^': kind = 56; break;
                case '(': kind = 57; break;
                case ')': kind = 58; break;
                case '+': kind = 59; break;
                case '-': kind = 60; break;
                case '*': kind = 61; break;
                case '/': kind = 62; break;
                case '.': kind = 63; break;
                // Only '[' and ']' change depth, which decides whether letters form column ids.
                case '[': kind = 64; depth++; break;
                // Clamped at zero, so a stray ']' cannot leave depth negative; without the clamp a
                // later '[' would bring it back only to zero and its contents would be read as
                // keywords.
                case ']': kind = 65; depth = Math.max(depth - 1, 0); break;
                case ',': kind = 66; break;
                case ';': kind = 67; break;
                case ':': kind = 68; break;
                case '=': kind = EqualTo; break;
                // '&', '|' and '!' share the kinds of the words and, or and not, so the rules
                // treat both spellings alike.
                case '&': kind = AND; break;
                case '|': kind = OR; break;
                case '>':
                    kind = GT;
                    // Two-character operators are ">=", "<=", "<>" and "!="; a doubled "==" gives
                    // two EqualTo tokens.
                    if (next == '=') {
                        kind = GTE;
                        end++;
                    }
                    break;
                case '<':
                    kind = LT;
                    if (next == '=') {
                        kind = LTE;
                        end++;
                    } else if (next == '>') {
                        kind = NE;
                        end++;
                    }
                    break;
                case '!':
                    kind = NOT;
                    if (next == '=') {
                        kind = NE;
                        end++;
                    }
                    break;
                default:
                    throw new TokenMgrError(line, col, c);
                }
            }
            // The image is the exact slice of the source text, sign included for signed numbers.
            Token t = new Token(kind, text.substring(i, end));
            t.beginLine = line;
            t.beginColumn = col;
            // Only where the skipped blank sat between two word characters, as in "a b" or "3 4",
            // does the second token keep a single space; "sum (" keeps none, since '(' is no word
            // character.
            if (blank && prev != null && isWordChar(prev.image.charAt(prev.image.length() - 1)) && isWordChar(t.image.charAt(0))) {
                t.specialToken = new Token(SPACE, " ");
            }
            if (prev != null) {
                prev.next = t;
            }
            list.add(t);
            prev = t;
            // The column moves by the token length, and i jumps past the token, so the next loop
            // step starts right after it.
            col += end - i;
            i = end;
            blank = false;
        }
        // The EOF token has an empty image and is appended even to empty text, so an empty formula
        // gives a one-token list and fails in primary.
        Token eof = new Token(EOF, "");
        eof.beginLine = line;
        eof.beginColumn = col;
        if (prev != null) {
            prev.next = eof;
        }
        list.add(eof);
        return list;
    }

    // ---------------------------------------------------------------- tree building

    private Token token() {
        return tokens.get(pos);
    }

    private int kind() {
        return tokens.get(pos).kind;
    }

    /**
     * On a mismatch pos is left unchanged, which lets the backtracking callers rewind cleanly; the
     * message names the expected token from tokenImage.
     */
    private Token expect(int kind) throws ParseException {
        Token t = token();
        if (t.kind != kind) {
            throw new ParseException(t, tokenImage[kind]);
        }
        pos++;
        return t;
    }

    /** A node whose first token is the current one. */
    private SimpleNode open(int id) {
        return node(id, token());
    }

    /**
     * Used when a node's kind is known only after lookahead has already passed its first token,
     * which the caller saved beforehand.
     */
    private SimpleNode node(int id, Token first) {
        SimpleNode n = new SimpleNode(this, id);
        n.first_token = first;
        n.jjtOpen();
        return n;
    }

    /** Ends the node at the last token read. */
    private SimpleNode close(SimpleNode n) {
        // The last token is the one just before pos, so a node must consume at least one token
        // before it is closed.
        n.last_token = tokens.get(pos - 1);
        n.jjtClose();
        return n;
    }

    /**
     * Appends at the end, so the order of children is the order in the source text.
     */
    private void add(SimpleNode parent, SimpleNode child) {
        child.jjtSetParent(parent);
        parent.jjtAddChild(child, parent.jjtGetNumChildren());
    }

    /** A node holding the current token alone. */
    private SimpleNode single(int id) {
        // Wraps the current token in its own node and moves past it; callers check the kind first.
        SimpleNode n = open(id);
        pos++;
        return close(n);
    }

    // ---------------------------------------------------------------- expressions

    private SimpleNode arx() throws ParseException {
        SimpleNode n = open(JJTARX);
        add(n, expression());
        return close(n);
    }

    private SimpleNode expression() throws ParseException {
        SimpleNode n = open(JJTEXPRESSION);
        add(n, sum());
        return close(n);
    }

    private SimpleNode sum() throws ParseException {
        SimpleNode n = open(JJTSUM);
        add(n, term());
        // Kinds 59 and 60 are '+' and '-'. For "1-2+3" the SUM node holds term, ADDOP, term,
        // ADDOP, term as a flat list rather than nested nodes.
        while (kind() == 59 || kind() == 60) {
            add(n, single(JJTADDOP));
            add(n, term());
        }
        return close(n);
    }

    private SimpleNode term() throws ParseException {
        SimpleNode n = open(JJTTERM);
        add(n, factor());
        // Kinds 61 and 62 are '*' and '/', laid out flat like the operators in sum.
        while (kind() == 61 || kind() == 62) {
            add(n, single(JJTMULOP));
            add(n, factor());
        }
        return close(n);
    }

    private SimpleNode factor() throws ParseException {
        SimpleNode n = open(JJTFACTOR);
        // Only an unmerged sign reaches here, as in "-x", "-(1)" or "- 2", where the blank keeps
        // the sign apart from the digit.
        if (kind() == 59 || kind() == 60) {
            add(n, single(JJTUNARYOP));
        }
        add(n, primary2());
        return close(n);
    }

    private SimpleNode primary2() throws ParseException {
        SimpleNode n = open(JJTPRIMARY2);
        add(n, primary());
        // The '^' token gets no node, so a PRIMARY2 with two children means a power. The exponent
        // is a primary, not a factor: "2^-3" works because "-3" is read as a SIGNED_INT, but
        // "2^-x" fails.
        if (kind() == 56) {
            pos++;
            add(n, primary());
        } else if (kind() == 55) {
            pos++;
        }
        return close(n);
    }

    private static boolean startsRef(int kind) {
        // Kind 64 is '[', which opens a short reference without a row, col or cell keyword.
        return kind == GRIDNAME || kind == ROW || kind == COLUMN || kind == CELL || kind == 64;
    }

    private SimpleNode primary() throws ParseException {
        SimpleNode n = open(JJTPRIMARY);
        int k = kind();
        if (k == INTEGER || k == REAL || k == SIGNED_INT || k == SIGNED_REAL) {
            add(n, consts());
        } else if (k == 57) {
            pos++;
            add(n, expression());
            expect(58);
        } else if (startsRef(k)) {
            add(n, ref());
        } else if (k >= SUM && k <= IF) {
            add(n, function());
        } else {
            throw new ParseException(token(), "a number, a reference, a function or \"(\"");
        }
        return close(n);
    }

    private SimpleNode consts() {
        SimpleNode n = open(JJTCONSTS);
        int id;
        switch (kind()) {
        case INTEGER: id = JJTCONSTINTEGER; break;
        case REAL: id = JJTCONSTREAL; break;
        case SIGNED_INT: id = JJTCONSTSINGEDINT; break;
        default: id = JJTCONSTSIGNEDREAL; break;
        }
        add(n, single(id));
        return close(n);
    }

    // ---------------------------------------------------------------- references

    private SimpleNode ref() throws ParseException {
        SimpleNode n = open(JJTREF);
        SimpleNode grid;
        // A grid name must be followed by '.', as in "Sales.row[3]". Without a grid name the
        // reference is to the current grid; either way the grid node opens before its axis is
        // read, so its first token is the grid name or the axis start.
        if (kind() == GRIDNAME) {
            grid = open(JJTREFGRID);
            pos++;
            expect(63);
        } else {
            grid = open(JJTREFCURGRID);
        }
        add(grid, gridRef());
        add(n, close(grid));
        return close(n);
    }

    private SimpleNode gridRef() throws ParseException {
        SimpleNode n = open(JJTGRID_REF);
        add(n, axis());
        // Allows one suffix after '.': an ifnonnumber part or a property, as in "row[1].sum".
        if (kind() == 63) {
            pos++;
            add(n, kind() == IFNN ? ifnn() : prop());
        }
        return close(n);
    }

    private SimpleNode ifnn() throws ParseException {
        SimpleNode n = open(JJTIFNN);
        expect(IFNN);
        expect(57);
        add(n, expression());
        expect(58);
        // The ifnonnumber part may carry its own property, as in "row[1].ifnn(0).sum".
        if (kind() == 63) {
            pos++;
            add(n, prop());
        }
        return close(n);
    }

    private SimpleNode prop() throws ParseException {
        SimpleNode n = open(JJTPROP);
        int id;
        switch (kind()) {
        case SUM: id = JJTPROPSUM; break;
        case MIN: id = JJTPROPMIN; break;
        case MAX: id = JJTPROPMAX; break;
        case COUNT: id = JJTPROPCOUNT; break;
        case COUNTA: id = JJTPROPCOUNTA; break;
        case AVERAGE: id = JJTPROPAVERAGE; break;
        case AVERAGEA: id = JJTPROPAVERAGEA; break;
        case PRODUCT: id = JJTPROPPRODUCT; break;
        default:
            throw new ParseException(token(), "a property (sum, min, max, count, counta, average, averagea, product) or ifnonnumber");
        }
        add(n, single(id));
        return close(n);
    }

    private SimpleNode axis() throws ParseException {
        SimpleNode n = open(JJTAXIS);
        // Saved because in the short and cell forms the node id is known only after both parts
        // have been read.
        Token first = token();
        SimpleNode a;
        if (kind() == ROW) {
            a = open(JJTROWAXISREF);
            pos++;
            expect(64);
            add(a, rowRef());
            expect(65);
        } else if (kind() == COLUMN) {
            a = open(JJTCOLUMNAXISREF);
            pos++;
            expect(64);
            add(a, colRef());
            expect(65);
        } else {
            // The cell keyword is optional; without it the reference starts directly at '['.
            boolean cell = kind() == CELL;
            if (cell) {
                pos++;
            }
            expect(64);
            // Row ids are numbers and column ids are letters inside brackets, so the first token
            // picks the order: "[3,A]" is CELLSHORTREFRC, "cell[A,3]" is CELLREFCR and "[B]" is
            // COLSHORTREF.
            boolean rowFirst = kind() == INTEGER;
            SimpleNode part1 = rowFirst ? rowRef() : colRef();
            SimpleNode part2 = null;
            if (kind() == 66) {
                pos++;
                part2 = rowFirst ? colRef() : rowRef();
            } else if (cell) {
                // With the cell keyword both parts are required, so "cell[3]" fails here expecting
                // ','.
                throw new ParseException(token(), tokenImage[66]);
            }
            expect(65);
            int id;
            if (part2 == null) {
                id = rowFirst ? JJTROWSHORTREF : JJTCOLSHORTREF;
            } else if (cell) {
                id = rowFirst ? JJTCELLREFRC : JJTCELLREFCR;
            } else {
                id = rowFirst ? JJTCELLSHORTREFRC : JJTCELLSHORTREFCR;
            }
            a = node(id, first);
            add(a, part1);
            if (part2 != null) {
                add(a, part2);
            }
        }
        add(n, close(a));
        return close(n);
    }

    private SimpleNode rowRef() throws ParseException {
        SimpleNode n = open(JJTROW_REF);
        add(n, rowRefElem());
        // Kind 67 is ';', which separates elements, as in "row[1;3:5]".
        while (kind() == 67) {
            pos++;
            add(n, rowRefElem());
        }
        return close(n);
    }

    private SimpleNode rowRefElem() throws ParseException {
        SimpleNode n = open(JJTROW_REF_ELEM);
        add(n, rowId());
        // An optional segment extent follows, as in "row[2(1,3:4)]", holding index ranges
        // separated by ','.
        if (kind() == 57) {
            SimpleNode extent = open(JJTROWSEGEXTENT);
            pos++;
            SimpleNode range = open(JJTROW_RANGE);
            add(range, rangeElem(JJTROWRANGEELEM));
            while (kind() == 66) {
                pos++;
                add(range, rangeElem(JJTROWRANGEELEM));
            }
            add(extent, close(range));
            expect(58);
            add(n, close(extent));
        }
        return close(n);
    }

    private SimpleNode rowId() throws ParseException {
        SimpleNode n = open(JJTROW_ID);
        Token first = token();
        SimpleNode from = rowIdToken();
        SimpleNode seg;
        // Kind 68 is ':'; the node kind is chosen after this lookahead, so it is built from the
        // saved first token.
        if (kind() == 68) {
            pos++;
            seg = node(JJTROWSEGRANGE, first);
            add(seg, from);
            add(seg, rowIdToken());
        } else {
            seg = node(JJTROWSEGONLY, first);
            add(seg, from);
        }
        add(n, close(seg));
        return close(n);
    }

    private SimpleNode rowIdToken() throws ParseException {
        SimpleNode n = open(JJTROW_ID_TOKEN);
        expect(INTEGER);
        return close(n);
    }

    /** An index, or an index range, within a segment. */
    private SimpleNode rangeElem(int id) throws ParseException {
        SimpleNode n = open(id);
        // Only unsigned integers are allowed here; a signed number is a different kind and fails
        // this expect.
        expect(INTEGER);
        if (kind() == 68) {
            pos++;
            expect(INTEGER);
        }
        return close(n);
    }

    private SimpleNode colRef() throws ParseException {
        SimpleNode n = open(JJTCOL_REF);
        add(n, colRefElem());
        while (kind() == 67) {
            pos++;
            add(n, colRefElem());
        }
        return close(n);
    }

    private SimpleNode colRefElem() throws ParseException {
        SimpleNode n = open(JJTCOL_REF_ELEM);
        add(n, colId());
        // A column element may be a range with an extent, as in "col[A:C(2)]".
        if (kind() == 68) {
            pos++;
            add(n, colId());
        }
        if (kind() == 57) {
            SimpleNode extent = open(JJTCOLSEGEXTENT);
            pos++;
            SimpleNode range = open(JJTCOL_RANGE);
            add(range, rangeElem(JJTCOL_RANGE_ELEM));
            while (kind() == 66) {
                pos++;
                add(range, rangeElem(JJTCOL_RANGE_ELEM));
            }
            add(extent, close(range));
            expect(58);
            add(n, close(extent));
        }
        return close(n);
    }

    private SimpleNode colId() throws ParseException {
        SimpleNode n = open(JJTCOL_ID);
        expect(COL_ID);
        return close(n);
    }

    // ---------------------------------------------------------------- functions

    private SimpleNode function() throws ParseException {
        SimpleNode n = open(JJTFUNCTION);
        Token first = token();
        int k = kind();
        // The name token is consumed before the switch, so each branch starts at the token after
        // it.
        pos++;
        SimpleNode f;
        switch (k) {
        case SUM: case MIN: case MAX: case COUNT: case COUNTA: case PRODUCT: case AVERAGE: case AVERAGEA:
            // The node id comes from the kind's distance from SUM, so the eight aggregate kinds
            // and their node ids must keep the same relative order.
            f = node(JJTFUNCSUM + (k - SUM), first);
            expect(57);
            SimpleNode list = open(JJTARG_LIST);
            add(list, arg());
            while (kind() == 66) {
                pos++;
                add(list, arg());
            }
            add(f, close(list));
            expect(58);
            break;
        case EVAL:
            f = node(JJTFUNCEVAL, first);
            expect(57);
            add(f, expression());
            expect(58);
            break;
        case PI:
        case RANDOM:
            f = node(k == PI ? JJTFUNCPI : JJTFUNCRANDOM, first);
            // The parentheses are optional, and when present they must be empty.
            if (kind() == 57) {
                pos++;
                expect(58);
            }
            break;
        case ABS:
        case SQRT:
            f = node(k == ABS ? JJTFUNCABS : JJTFUNCSQROOT, first);
            expect(57);
            add(f, arg());
            expect(58);
            break;
        case MOD: case DIFFERENCE: case BET: case PBE: case PERCENTOFTOTAL: case RATIOOFTOTAL:
            int id;
            switch (k) {
            case MOD: id = JJTFUNCMOD; break;
            case DIFFERENCE: id = JJTFUNCDIFFERENCE; break;
            case BET: id = JJTFUNCBET; break;
            case PBE: id = JJTFUNCPBE; break;
            case PERCENTOFTOTAL: id = JJTFUNCPCTOFTOT; break;
            default: id = JJTFUNCRATOFTOT; break;
            }
            f = node(id, first);
            expect(57);
            add(f, arg());
            expect(66);
            add(f, arg());
            expect(58);
            break;
        case ROUND:
        case TRUNC:
            f = node(k == ROUND ? JJTFUNCROUND : JJTFUNCTRUNC, first);
            expect(57);
            add(f, arg());
            expect(66);
            // The digit count must be a literal integer; "round(x,-2)" works, because '-' after
            // ',' merges into a SIGNED_INT, but "round(x,1+1)" fails.
            if (kind() != INTEGER && kind() != SIGNED_INT) {
                throw new ParseException(token(), tokenImage[INTEGER]);
            }
            add(f, single(JJTARGINT));
            expect(58);
            break;
        case RANK:
            f = node(JJTFUNCRANK, first);
            expect(57);
            SimpleNode refArg = open(JJTARGREF);
            add(refArg, ref());
            add(f, close(refArg));
            expect(66);
            // The order may be a direction keyword or an integer; a boolean argument may follow
            // after a comma.
            if (kind() != ORDER && kind() != INTEGER) {
                throw new ParseException(token(), tokenImage[ORDER]);
            }
            add(f, single(JJTARGRANK));
            if (kind() == 66) {
                pos++;
                if (kind() != TRUE && kind() != FALSE) {
                    throw new ParseException(token(), tokenImage[TRUE] + " or " + tokenImage[FALSE]);
                }
                add(f, single(JJTARGBOOLEAN));
            }
            expect(58);
            break;
        // Any kind not matched above is read in the if(condition, arg, arg) form.
        default: // IF
            f = node(JJTFUNCIF, first);
            expect(57);
            add(f, condition());
            expect(66);
            add(f, arg());
            expect(66);
            add(f, arg());
            expect(58);
            break;
        }
        add(n, close(f));
        return close(n);
    }

    /**
     * A function argument. A reference standing alone stays a reference, so that functions over
     * ranges see all of its cells; anything else is an expression.
     */
    private SimpleNode arg() throws ParseException {
        SimpleNode n = open(JJTARG);
        // "row[1]" alone stays a reference, because ',' or ')' follows it. For "row[1]*2" the ref
        // parses but '*' follows, so pos is rewound and the text is reread as an expression. Nodes
        // built during a failed attempt are never added to n, so they are simply dropped.
        if (startsRef(kind())) {
            int save = pos;
            try {
                SimpleNode r = ref();
                if (kind() == 66 || kind() == 58) {
                    add(n, r);
                    return close(n);
                }
            } catch (ParseException e) {
                // not a reference alone: read it again as an expression below
            }
            pos = save;
        }
        add(n, expression());
        return close(n);
    }

    // ---------------------------------------------------------------- conditions

    private SimpleNode condition() throws ParseException {
        SimpleNode n = open(JJTCONDITION);
        Token first = token();
        SimpleNode unit = condUnit();
        // The chain nests to the right with no precedence between and and or: "a>1 and b>2 or c>3"
        // puts the and between the first relation and the condition "b>2 or c>3".
        if (kind() == AND || kind() == OR) {
            // The left unit is wrapped in its own CONDITION node, so both operands of the boolean
            // operator are conditions.
            SimpleNode left = node(JJTCONDITION, first);
            add(left, unit);
            close(left);
            SimpleNode exp = node(JJTCONDPARENSOREXP, first);
            add(exp, left);
            add(exp, single(JJTBOOLOP));
            add(exp, condition());
            add(n, close(exp));
        } else {
            add(n, unit);
        }
        return close(n);
    }

    private static boolean continuesExpression(int kind) {
        // Kinds 55 and 56 are '%' and '^', kinds 59 to 62 are the arithmetic operators, and the
        // range from EqualTo to NE holds the comparisons. Any of them after a closing ')' means
        // the parentheses were only part of an expression.
        return kind == 55 || kind == 56 || (kind >= 59 && kind <= 62) || (kind >= EqualTo && kind <= NE);
    }

    private SimpleNode condUnit() throws ParseException {
        int k = kind();
        // not applies to one unit, not to the whole chain, so in "not a>1 and b>2" it negates only
        // the first relation.
        if (k == NOT) {
            SimpleNode n = open(JJTCONDNOT);
            pos++;
            SimpleNode c = open(JJTCONDITION);
            add(c, condUnit());
            add(n, close(c));
            return close(n);
        }
        if (k == ISMISS || k == ISERR) {
            SimpleNode n = open(k == ISMISS ? JJTCONDISMISS : JJTCONDISERR);
            pos++;
            expect(57);
            add(n, expression());
            expect(58);
            return close(n);
        }
        if (k == 57) {
            // "(" may open a condition or an expression compared below
            int save = pos;
            try {
                SimpleNode n = open(JJTCONDPARENSOREXP);
                pos++;
                add(n, condition());
                expect(58);
                if (!continuesExpression(kind())) {
                    return close(n);
                }
            } catch (ParseException e) {
                // read it again as a relation
            }
            pos = save;
        }
        SimpleNode n = open(JJTRELATION);
        add(n, expression());
        // A relation needs exactly one comparison, so a bare expression such as "if(x,1,2)" fails
        // here.
        if (kind() < EqualTo || kind() > NE) {
            throw new ParseException(token(), "a comparison (=, <>, <, <=, >, >=)");
        }
        add(n, single(JJTRELOP));
        add(n, expression());
        return close(n);
    }
}
