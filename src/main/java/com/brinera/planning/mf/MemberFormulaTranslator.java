package com.brinera.planning.mf;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Converts a member formula expression into a form that can be used in executing calculations.
 * Words that are not reserved words or numbers are translated as member names, quoted strings
 * are translated and returned in quotes, text in square brackets is translated as an expression,
 * and comments are passed through unchanged.
 */
public class MemberFormulaTranslator {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public static final int EOF = StreamTokenizer.TT_EOF;

	private boolean quotedString = false;
	private boolean openSquareBracket = false;
	private boolean inSquareBrackets = false;
	private boolean closeSquareBracket = false;
	private boolean endOfLine = false;
	private boolean number = false;
	private boolean word = false;
	private boolean reservedWord = false;

	private MemberFormulaExpressionTranslator formulaExpressionTranslator; // translates member names and bracketed expressions

	public MemberFormulaTranslator(MemberFormulaExpressionTranslator formulaExpressionTranslator) {
		if (formulaExpressionTranslator == null) {
			throw new IllegalArgumentException("MemberFormulaExpressionTranslator is null.");
		}
		this.formulaExpressionTranslator = formulaExpressionTranslator;
	}

	public void setCurrentMember(HspMember currentMember) {
		formulaExpressionTranslator.setCurrentMember(currentMember);
	}

	public HspMember getCurrentMember() {
		return formulaExpressionTranslator.getCurrentMember();
	}

	public String translate(String inputString) throws Exception {
		StreamTokenizer st = null;
		StringReader sr = new StringReader(inputString);

		// convert the string to tokens
		try {
			st = new StreamTokenizer(sr);
			st.resetSyntax();
			st.wordChars('a', 'z');
			st.wordChars('A', 'Z');
			st.wordChars('0', '9');
			st.wordChars('@', '@');
			st.wordChars('#', '#');
			st.wordChars('&', '&');
			st.wordChars('.', '.');
			st.wordChars('_', '_');
			st.slashSlashComments(false);
			st.slashStarComments(false);
			st.quoteChar('"');
		} catch (Exception e) {
			throw e;
		}

		setInSquareBrackets(false);
		StringBuffer result = new StringBuffer();

		try {

			while (true) {

				if (st.nextToken() == EOF) {
					break;
				}

				String comment = null;
				String s = tokenAsString(st);
				if (isQuotedString()) {
					//format member names in quoted strings
					s = putMemberValue(s, true);
				} else if (isInSquareBrackets()) {
					StringBuffer ins = new StringBuffer();
					while (true) {
						if (st.nextToken() == EOF) {
							break;
						}
						s = tokenAsString(st);
						if (isCloseSquareBracket()) {
							//format variable names in []
							s = putVariableValue(ins.toString());
							break;
						} else if (isOpenSquareBracket()) {
							throw new RuntimeException("\"[\" found after \"[\" and before \"]\".");
						} else if (isQuotedString()) {
							ins.append('\"').append(s).append('\"');
						} else {
							ins.append(s);
						}
					}
				} else if (
					!isReservedWord() && isWord()
					//makes sure it's not a number
					&& !isNumber(s)) {
					//translate to member property value instead for member names not in quoted strings
					s = putMemberValue(s, false);
				} else if (isEndOfLine()) {
					s = "\n";
				} else if ((comment = getComment(st)) != null) {
					//pass comments through unchanged
					s = comment;
				}
				// append the string
				result.append(s);
			}
		} catch (Exception e) {
			throw e;
		}
		return result.toString();

	}

	/**
	 * Returns the stream tokenizer result token as a string and sets the token flags.
	 */
	private String tokenAsString(StreamTokenizer st) throws Exception {
		return tokenAsString(st, false);
	}

	/**
	 * Returns the stream tokenizer result token as a string and sets the token flags.
	 * Outside comments an end of line only sets the end of line flag and returns null.
	 */
	private String tokenAsString(StreamTokenizer st, boolean inComment) throws Exception {
		String s = null;
		setQuotedString(false);
		setOpenSquareBracket(false);
		setCloseSquareBracket(false);
		setEndOfLine(false);
		setNumber(false);
		setWord(false);
		setReservedWord(false);
		switch (st.ttype) {
		case StreamTokenizer.TT_NUMBER :
			s = Double.toString(st.nval);
			setNumber(true);
			break;
		case StreamTokenizer.TT_WORD :
			s = st.sval;
			setWord(true);
			if (isReservedWord(s)) {
				setReservedWord(true);
			}
			// sets the number flag
			isNumber(s);
			break;
		case StreamTokenizer.TT_EOF :
			break;
		case StreamTokenizer.TT_EOL :
			if (!inComment) {
				setEndOfLine(true);
				break;
			} else {
				s = String.valueOf((char) st.ttype);
				break;
			}
		default :
			if (st.ttype == '"') {
				//format quoted string
				s = inComment ? "\"" + st.sval + "\"" : st.sval;
				setQuotedString(true);
			} else {
				s = String.valueOf((char) st.ttype);
				if (st.ttype == '[') {
					setInSquareBrackets(true);
					setOpenSquareBracket(true);
				}
				if (st.ttype == ']') {
					setInSquareBrackets(false);
					setCloseSquareBracket(true);
				}
			}
			break;
		}
		return s;
	}

	/**
	 * Returns the comment text starting with the current token and moves the stream tokenizer past it,
	 * OR
	 * null if the current token does not start a comment (the tokenizer position is kept).
	 * A block comment that is not closed runs to the end of the input.
	 */
	public String getComment(StreamTokenizer st) throws Exception {
		String s = tokenAsString(st);
		nextToken(st);
		String tokens = s + tokenAsString(st);
		if (tokens.equalsIgnoreCase("/*")) {
			//block comment

			// get the next token (may not be a '*')
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				//check for the asterisk
				if (st.ttype == '*') {
					// get the next character after the asterisk
					nextToken(st);
					// check to see if it is the closing slash of the comment
					if (st.ttype == '/') {
						return tokens + "*/";
					} else {
						st.pushBack();
						tokens += "*";
						continue;
					}
				}
				tokens += tokenAsString(st, true);
			}
			st.pushBack();
			return tokens;
		} else if (tokens.equalsIgnoreCase("//")) {
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				if (st.ttype == '\n' || st.ttype == '\r') {
					st.pushBack();
					break;
				}
				tokens += tokenAsString(st, true);
			}
			return tokens;
		}
		st.pushBack();
		return null;
	}

	private boolean isReservedWord(String s) {
		//returns true if this is a reserved word or a word starting with '@'
		if (s.startsWith("@") || reservedWords.contains(s.toLowerCase()) || reservedWords.contains(s.toUpperCase())) {
			return true;
		}
		return false;
	}

	private void nextToken(StreamTokenizer st) throws Exception {
		try {
			st.nextToken();
			return;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Will return the property value of the member name in the string.
	 */
	private String putMemberValue(String s, boolean isQuoted) {
		String translatedMemberValue = formulaExpressionTranslator.translateMember(s);
		if (isQuoted || s != translatedMemberValue) { //check for != rather than equals because
			//we want to know if it returns the unmodified s.
			return "\"" + translatedMemberValue + "\"";
		}
		return translatedMemberValue; //return the value without quotes since it may not be 
		//a combining expression

	}

	/**
	 * Will return the translated expression for the text in square brackets.
	 */
	private String putVariableValue(String s) {

		String translatedExpression = formulaExpressionTranslator.translateExpression(s);
		return translatedExpression;
	}

	private boolean isQuotedString() {
		return quotedString;
	}

	private void setQuotedString(boolean quotedString) {
		this.quotedString = quotedString;
	}

	public boolean isOpenSquareBracket() {
		return openSquareBracket;
	}

	public void setOpenSquareBracket(boolean openSquareBracket) {
		this.openSquareBracket = openSquareBracket;
	}

	private boolean isInSquareBrackets() {
		return inSquareBrackets;
	}

	private void setInSquareBrackets(boolean inSquareBrackets) {
		this.inSquareBrackets = inSquareBrackets;
	}

	private boolean isCloseSquareBracket() {
		return closeSquareBracket;
	}

	private void setCloseSquareBracket(boolean closeSquareBracket) {
		this.closeSquareBracket = closeSquareBracket;
	}

	private boolean isEndOfLine() {
		return endOfLine;
	}

	private void setEndOfLine(boolean endOfLine) {
		this.endOfLine = endOfLine;
	}

	private void parsePotentialNumber(String s) {
		if (s == null || (s != null && s.trim().length() == 0)) {
			setNumber(false);
			return;
		}
		//try to parse a number
		try {
			setNumber(true);
			Double.parseDouble(s);
		} catch (NumberFormatException e) {
			setNumber(false);
		}

	}

	private boolean isNumber(String s) {
		parsePotentialNumber(s);
		return number;
	}

	private void setNumber(boolean number) {
		this.number = number;
	}

	private boolean isWord() {
		return word;
	}

	private void setWord(boolean word) {
		this.word = word;
	}

	private boolean isReservedWord() {
		return reservedWord;
	}

	private void setReservedWord(boolean reservedWord) {
		this.reservedWord = reservedWord;
	}

	static Set reservedWords = new HashSet();
	static {
		reservedWords.add("if");
		reservedWords.add("else");
		reservedWords.add("elseif");
		reservedWords.add("endif");
		reservedWords.add(">");
		reservedWords.add("<");
		reservedWords.add("=");
		reservedWords.add("!");
		reservedWords.add("and");
		reservedWords.add("or");
		reservedWords.add("not");
		reservedWords.add("#missing");
		reservedWords.add("->");
		reservedWords.add("&");

		// Allocation Words
		reservedWords.add("AGG");
		reservedWords.add("ARRAY");
		reservedWords.add("CALC");
		reservedWords.add("ALL");
		reservedWords.add("AVERAGE");
		reservedWords.add("DIM");
		reservedWords.add("FIRST");
		reservedWords.add("LAST");
		reservedWords.add("TWOPASS");

		// Control Words
		reservedWords.add("CCONV");
		reservedWords.add("CLEARBLOCK");
		reservedWords.add("CLEARCCTRACK");
		reservedWords.add("CLEARDATA");
		reservedWords.add("DATACOPY");
		reservedWords.add("ELSE");
		reservedWords.add("ELSEIF");
		reservedWords.add("ENDIF");
		reservedWords.add("FIX");
		reservedWords.add("ENDFIX");
		reservedWords.add("IF");
		reservedWords.add("LOOP");
		reservedWords.add("ENDLOOP");
		reservedWords.add("SET");

		// Miscellaneous Words

		reservedWords.add("AGGMISSG");
		reservedWords.add("CACHE");
		reservedWords.add("CALCPARALLEL");
		reservedWords.add("CALCTASKDIMS");
		reservedWords.add("CCTRACKCALC");
		reservedWords.add("CLEARUPDATESTATUS");
		reservedWords.add("CREATENONMISSINGBLK");
		reservedWords.add("CREATEBLOCKONEQ");
		reservedWords.add("FRMLBOTTOMUP");
		reservedWords.add("LOCKBLOCK");
		reservedWords.add("MSG");
		reservedWords.add("NOTICE");
		reservedWords.add("UPDATECALC");
		reservedWords.add("UPTOLOCAL");
		reservedWords.add("VAR");
	}

}
