package com.brinera.planning;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple CSV tokenizer.
 * 
 * It identifies fields separated by a user-specified separator or delimiter
 * char, optionally enclosed in double quotes in the stream, and returns them in
 * sval with the token type TT_WORD. Numbers are treated as strings, with no
 * attempt to parse them as double values.
 * 
 */
public class CsvStreamTokenizer {

	/**
	 * Reader to read the file stream
	 */
	private Reader r;
	/**
	 * Used to determine the character which identifies the end of an element in
	 * the CSV.
	 */
	private char delimiter;
	/**
	 * Token type queued for the next call, or 0 when nothing is queued.
	 */
	private int nextType = 0;
	private StringBuffer sb = new StringBuffer();
	public int ttype = -4;
	public String sval = null;
	private static final String EMPTY_STRING = "";

	public static final int TT_WORD = -3;
	public static final int TT_EOL = 10;
	public static final int TT_EOF = -1;

	/**
	 * Creates a new reader for a csv stream with comma as default delimiter.
	 * 
	 * @param r
	 *            the Reader to read from.
	 */
	public CsvStreamTokenizer(Reader r) {
		this(r, ',');
	}

	/**
	 * Creates a new reader for a csv stream using the given delimiter.
	 * 
	 * @param r
	 *            the Reader to read from
	 * @param delimiter
	 *            the char identifying the limiter in csv
	 */
	public CsvStreamTokenizer(Reader r, char delimiter) {
		// mark/reset provide the one-character lookahead needed after a quote or CR, so readers
		// without mark support are wrapped in a BufferedReader.
		if (!r.markSupported()) {
			r = new BufferedReader(r);
		}
		this.delimiter = delimiter;
		this.r = r;

	}

	/**
	 * Returns the type of the next token in the stream: TT_WORD for a field
	 * (its text is in sval), TT_EOL at the end of a line, TT_EOF at the end of
	 * the stream.
	 */

	public int nextToken() throws IOException {
		int iVal;
		char val;
		boolean inQuotes = false;
		int count = 0;

		sb.setLength(0);
		do {
			if (nextType != 0) {
				ttype = nextType;
				// TT_EOF stays queued, so every call after the end of the stream returns TT_EOF.
				if (nextType != TT_EOF)
					nextType = 0;
				break;
			}
			iVal = r.read();
			if (iVal < 0) {
				// After a line end, or in an empty stream, EOF is returned at once.
				if (ttype != TT_WORD && count == 0) {
					ttype = TT_EOF;
					nextType = TT_EOF;
					break;
				}
				// the last field is returned first, EOF on the next call
				ttype = TT_WORD;
				nextType = TT_EOF;
				break;
			}

			val = (char) iVal;
			if (val == '"') { // double quote char
				// A quote opens quoting only as a field's first character. Later, a doubled quote
				// yields one literal quote and a single quote toggles quoting, e.g. "a""b" gives
				// a"b.
				if (count == 0) { // opening quote
					inQuotes = true;
				} else { // internal quote or closing quote
					r.mark(1);
					iVal = r.read();
					if (iVal < 0 || (val = (char) iVal) != '"') { // closing
																	// quote
						r.reset();
						inQuotes = !inQuotes; // toggle quoted status
					} else { // doubled internal quote
						sb.append(val);
					}
				}
			} else if (val == delimiter) { // embedded delimiter
				if (!inQuotes) {
					ttype = TT_WORD;
					nextType = 0;
					break;
				} else {
					sb.append(val);
				}

			} else if (val == '\r') { // embedded CR
				if (!inQuotes) {
					// A CR followed by LF is consumed as one line end; a lone CR also ends the
					// line.
					r.mark(1);
					iVal = r.read();
					if (iVal < 0 || (val = (char) iVal) != '\n') {
						r.reset();
					}
					// ttype still holds the previous token's type here. A blank line yields TT_EOL
					// alone. A line end after a delimiter, e.g. "a,\n", first returns the empty
					// last field.
					if (ttype != TT_WORD && count == 0) {
						ttype = TT_EOL;
						nextType = 0;
						break;
					} else {
						ttype = TT_WORD;
						nextType = TT_EOL;
						break;
					}
				} else {
					sb.append(val);
				}
			} else if (val == '\n') { // embedded LF
				if (!inQuotes) {
					if (ttype != TT_WORD && count == 0) {
						ttype = TT_EOL;
						nextType = 0;
						break;
					} else {
						ttype = TT_WORD;
						nextType = TT_EOL;
						break;
					}
				} else {
					sb.append(val);
				}
			} else {
				// add any character to the token
				sb.append(val);
			}
			count++;
		} while (true);

		if (sb.length() == 0) {
			sval = EMPTY_STRING;
		} else {
			sval = sb.toString();
		}
		return ttype;
	}

	/**
	 * Reads the next line of the csv file and returns a list of the tokens in
	 * each field as an item.
	 */

	public List readLine() throws IOException {
		List line = new ArrayList();
		while (nextToken() == TT_WORD) {
			line.add(sval);
		}
		return line;
	}

	/**
	 * Reads the next line and returns the result in the supplied array of
	 * Strings.
	 * 
	 * @return number of fields read
	 */
	public int readLine(String[] list) throws IOException {
		int i = 0;
		while (nextToken() == TT_WORD) {
			// The array must hold every field of the line, or this throws
			// ArrayIndexOutOfBoundsException. A null marks the end when there is room.
			list[i++] = sval;
		}
		if (list.length > i)
			list[i] = null;
		return i;
	}

	/**
	 * Reads the next line of the csv file and returns a list of the tokens in
	 * each field up to the specified number of fields as items. Note that the
	 * number of items returned in the list may be less than the number of
	 * tokens in the line if the fieldCount is less; if the line has fewer
	 * fields, the list is padded with empty values up to fieldCount.
	 */
	public List readLine(int fieldCount) throws IOException {
		if (ttype == TT_EOF) {
			throw new EOFException();
		}
		List line = new ArrayList();
		while (nextToken() == TT_WORD) {
			// Extra fields are still read and dropped, so the next call starts on the following
			// line.
			if (line.size() < fieldCount) {
				line.add(sval);
			}
		}
		while (line.size() < fieldCount) {
			line.add(EMPTY_STRING);
		}
		return line;
	}

	/**
	 * Reads the next fieldCount fields of the csv file and returns a list of
	 * the tokens in each field. Note that the list will contain exactly
	 * fieldCount entries, padding with empty values if necessary.
	 */
	public List readList(int fieldCount) throws IOException {
		List line = new ArrayList(fieldCount);
		for (int i = 0; i < fieldCount; i++) {
			nextToken();
			if (ttype == TT_WORD) {
				line.add(sval);
			} else if (ttype == TT_EOF) {
				throw new EOFException();
			} else {
				for (; i < fieldCount; i++) {
					line.add(EMPTY_STRING);
				}
				break;
			}
		}
		return line;
	}

}
