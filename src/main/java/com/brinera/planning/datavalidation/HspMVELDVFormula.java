/*
 * Compiles a spreadsheet-style data-validation formula into an MVEL expression and evaluates it
 * for one cell of a form grid. The constructor runs transformFormula, which strips whitespace and
 * tokenizes with parseFormula. It then rewrites each infix operator into a prefix function call by
 * splicing tokens, doing multiply and divide before sum and subtract and always taking the
 * leftmost one first. Finally it emits text in which cell references become lookup calls and
 * function arguments are enclosed in braces. evaluate runs the compiled expression with a fresh
 * evaluator context as the root object, also bound to the variable grid1.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.olap.EssbaseNumber;
import com.brinera.planning.olap.HspFormGrid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mvel2.MVEL;

public class HspMVELDVFormula implements HspDVFormula
{
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * evaluate throws IllegalStateException.
     */
    private Serializable expression = null;

    public HspMVELDVFormula()
    {
        
    }
    
    public HspMVELDVFormula(String formula)
    {
    	// Tokenizing and compiling both happen here, so a formula the scanner or MVEL rejects
    	// fails at construction rather than at evaluate.
    	String transformedFormula = transformFormula(formula);
        this.expression = MVEL.compileExpression(transformedFormula);
    }

	@Override
	public EssbaseNumber evaluate(HspFormGrid formGrid,
							      int ctxRowIndex,
								  int ctxColIndex,
								  int axis,
								  HspMetadataRetriever metadataRetrieverImpl,
								  Map valueMap) 
	{
        if (this.expression == null)
        {
            throw new IllegalStateException("MVEL expression is null.");
        }
        // A new context is built for every call, so the grid position, axis and value map never
        // carry over between evaluations of the same compiled expression.
        HspMVELDVFormulaEvaluatorCtx dvFormula = new HspMVELDVFormulaEvaluatorCtx(formGrid, ctxRowIndex, ctxColIndex, axis, metadataRetrieverImpl, valueMap);
        Map<String, HspMVELDVFormulaEvaluatorCtx> ctxMap = new HashMap<String, HspMVELDVFormulaEvaluatorCtx>();
        ctxMap.put("grid1", dvFormula);
        // The context is passed as MVEL's root object, so unqualified names such as getRefArg or
        // sum in the generated text are resolved against it; the result must be an EssbaseNumber
        // or the cast throws ClassCastException.
        return (EssbaseNumber) MVEL.executeExpression(expression, dvFormula, ctxMap);
	}
	
    private String stripAllWhiteSpaceChars(String arg)
    {
        // Removing every whitespace run lets the character scanner in parseFormula assume adjacent
        // tokens, so "row [A]" is read the same as "row[A]".
        Pattern p = Pattern.compile("\\s+");
        Matcher m = p.matcher(arg);
        return m.replaceAll("");
    }

	public String transformFormula(String formulaExpr)
	{
		// Operator rewriting below works on this list in place, inserting and retyping tokens, so
		// the token order after the two loops is already prefix-call form.
		List<HspDVFormulaExprToken> tokens = parseFormula(stripAllWhiteSpaceChars(formulaExpr));
		
    	// Token types: 11/12 plain parens, 13 plus, 14 multiply, 15 divide, 16 minus,
    	// 17 function name, 18/19 function parens.
    	// Apply multiply and divide operators first, followed by plus and minus
    	while (applyLeftmostOperator(tokens, 14, 15));
    	while (applyLeftmostOperator(tokens, 13, 16));
        
        StringBuffer formulaBuf = new StringBuffer();
        // Both counters rise on each function open paren and fall on its close; nestedFuncLevel
        // tells whether a reference sits inside a function's argument list.
        int paren = 0;
        int nestedFuncLevel = 0;
        for (int i = 0;i < tokens.size(); i++)
        {
            HspDVFormulaExprToken token = tokens.get(i);

            // Row references emit getRowRefArg, column references getColRefArg, and plain or cell
            // references getRefArg, each with the reference text as a quoted string.
            if (token.isRefArg())
            {
                StringBuffer refArgBuf = new StringBuffer();
                if (token.getType() == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT)
                {
                    refArgBuf.append("getRowRefArg(\"");
                }
                else if (token.getType() == HspDVFormulaExprToken.TYPE_COL_ARGUMENT)
                {
                    refArgBuf.append("getColRefArg(\"");
                }
                else
                {
                    refArgBuf.append("getRefArg(\"");
                }
                refArgBuf.append(token.getValue());
                refArgBuf.append("\"");
                // getRefArg can take an additional optional argument specifying the nonnumber match values
                if (((i + 2) < tokens.size()) && tokens.get(i + 1).getType() == HspDVFormulaExprToken.TYPE_PERIOD_SEPERATOR &&
                    tokens.get(i + 2).isNonNumber())
                {
                        refArgBuf.append(",");
                        refArgBuf.append(tokens.get(i + 2).getNonNumberValue());
                        i = i + 2;
                }
                refArgBuf.append(")");
                
                // A property after the reference, such as "[A].x", turns the property name into
                // the call wrapped around the lookup: x({getRefArg("A")}).
                boolean followedByProperty = false;
                if (((i + 2) < tokens.size()) && tokens.get(i + 1).getType() == HspDVFormulaExprToken.TYPE_PERIOD_SEPERATOR &&
                    tokens.get(i + 2).isProperty())
                    followedByProperty = true;

                if (followedByProperty)
                {
                    // Skip the period
                    formulaBuf.append(tokens.get(i + 2).getValue());
                    formulaBuf.append("({");
                    formulaBuf.append(refArgBuf);
                    formulaBuf.append("})");
                    i = i + 2;
                }
                else
                {
                    // A bare reference at top level is wrapped as sum({...}) so that it still
                    // yields one value; inside a function it is left bare as one element of that
                    // function's braces.
                    if (nestedFuncLevel == 0)
                    {
                        formulaBuf.append("sum");
                        formulaBuf.append("({");
                        formulaBuf.append(refArgBuf);
                        formulaBuf.append("})");
                    }
                    else
                    {
                        formulaBuf.append(refArgBuf);
                    }
                }
            }
            else if (token.getType() == 18)
            {
                // A function open paren is emitted as "({", so every function receives its
                // arguments as one brace-enclosed collection; the matching close below emits "})".
                formulaBuf.append(token.getValue());
                formulaBuf.append("{");
                paren++;
                nestedFuncLevel++;
            }
            else if (token.getType() == 19)
            {
                formulaBuf.append("}");
                // A plain paren never changes these counters, so a function close reaches the
                // second branch and leaves the function's nesting.
                if (paren > nestedFuncLevel)
                {
                    paren--;
                }
                else if (paren == nestedFuncLevel)
                {
                    paren--;
                    nestedFuncLevel--;
                }
                formulaBuf.append(token.getValue());
			}
            else
            {
                formulaBuf.append(token.getValue());
            }
        }
        return formulaBuf.toString();
	}
	
	/**
	 * Rewrites the first operator of operType, e.g. "[B]*[C]" becomes multiply([B],[C]), and
	 * returns whether one was found; an operator at either end of the list throws
	 * IllegalStateException.
	 */
	private boolean applyOperator(List<HspDVFormulaExprToken> formulaToks, int operType) 
	{
		boolean operFnd = false;
		for (int i = 0; i < formulaToks.size() ; i++) 
		{
			HspDVFormulaExprToken tok = formulaToks.get(i);
			if (tok.getType() == operType) 
			{
				operFnd = true;
				int argEndIndex = -1;
				int argStartIndex = -1;
				if (i > 0  && i < formulaToks.size() - 1) 
				{
					argEndIndex = i + 1;
					argStartIndex = i - 1;
				} 
				else 
				{
					throw new IllegalStateException("Invalid formula");
				}
				HspDVFormulaExprToken nextTok = formulaToks.get(argEndIndex);
				HspDVFormulaExprToken prevTok = formulaToks.get(argStartIndex);
				
				// A reference operand on the right extends through any trailing period, property
				// and IfNN tokens, so "[A]*[B].x" takes all of "[B].x" as the right argument.
				if ((nextTok.getType() == HspDVFormulaExprToken.TYPE_ARGUMENT) ||
                    (nextTok.getType() == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT) ||
                    (nextTok.getType() == HspDVFormulaExprToken.TYPE_CELL_ARGUMENT) ||
                    (nextTok.getType() == HspDVFormulaExprToken.TYPE_COL_ARGUMENT))
				{
                    argEndIndex = getRefArgEndIndex(formulaToks, argEndIndex);
				}
				else if ((nextTok.getType() == 17) ||
                         (nextTok.getType() == 11)) 
				{
					// A function name or plain open paren on the right extends to its matching
					// close, so a whole call or group becomes one operand.
					argEndIndex = getArgEndIndex(formulaToks, argEndIndex, nextTok.getType());
				}
				 
				// A property or IfNN token on the left means the operand starts earlier, at the
				// reference it belongs to.
				if ((prevTok.getType() == HspDVFormulaExprToken.TYPE_PROPERTY)||
                    (prevTok.getType() == HspDVFormulaExprToken.TYPE_NON_NUMBER))
				{
                    argStartIndex = getRefArgStartIndex(formulaToks, argStartIndex);					
				} 
				else if ((prevTok.getType() == 19) ||
                         (prevTok.getType() == 12))
				{
					argStartIndex = getArgStartIndex(formulaToks, argStartIndex, prevTok.getType());
				}
				
				// Wrap the operands in a function token with its own parens to simulate a function call
				HspDVFormulaExprToken operToken = createToken(getOperStringValue(operType), 17);
				// The closing paren is inserted first because it lies after argStartIndex;
				// inserting the name and open paren first would shift argEndIndex by two and
				// misplace the close.
				formulaToks.add(argEndIndex + 1, createToken(")", 19));
				tok.setType(HspDVFormulaExprToken.TYPE_ARG_SEPERATOR);
				tok.setToken(",");
				formulaToks.add(argStartIndex, operToken);
				formulaToks.add(argStartIndex + 1, createToken("(", 18));
				break;
			}
		}
		return operFnd;
	}

	/**
	 * Picking the leftmost of two same-precedence operators gives left associativity:
	 * "[A]-[B]+[C]" first becomes subtract([A],[B])+[C], then sum(subtract([A],[B]),[C]).
	 */
	private boolean applyLeftmostOperator(List<HspDVFormulaExprToken> formulaToks, int operType1, int operType2)
	{
		for (HspDVFormulaExprToken tok : formulaToks)
		{
			if (tok.getType() == operType1 || tok.getType() == operType2)
				return applyOperator(formulaToks, tok.getType());
		}
		return false;
	}

	/**
	 * Scans backwards counting closes against opens; the first open left unmatched decides whether
	 * a new ')' closes a function (19) or a plain group (12).
	 */
	private int getCloseParenType(List<HspDVFormulaExprToken> formulaToks)
	{
		int depth = 0;
		for (int i = formulaToks.size() - 1; i >= 0; i--)
		{
			int type = formulaToks.get(i).getType();
			if (type == 12 || type == 19)
				depth++;
			else if (type == 11 || type == 18)
			{
				if (depth == 0)
					return (type == 18) ? 19 : 12;
				depth--;
			}
		}
		// With no unmatched open, the close is treated as a function close.
		return 19;
	}
     
    /**
     * Walks forward over period, property and IfNN tokens; if the reference is the last token, its
     * own index is returned.
     */
    private int getRefArgEndIndex(List<HspDVFormulaExprToken> formulaToks, int argEndIndex)
    {
        int index = argEndIndex + 1;

        if (index == formulaToks.size())
            return argEndIndex;

        HspDVFormulaExprToken tok = formulaToks.get(index);
        while ((tok != null) && ((tok.getType() == HspDVFormulaExprToken.TYPE_NON_NUMBER) ||
               (tok.getType() == HspDVFormulaExprToken.TYPE_PROPERTY) ||
               (tok.getType() == HspDVFormulaExprToken.TYPE_PERIOD_SEPERATOR)))
        {
            index++;
            if (index < formulaToks.size())
                tok = formulaToks.get(index);
            else
                tok = null;
        }
        argEndIndex = index - 1;
        return argEndIndex;
    }

    /**
     * Walks backwards over reference, period and IfNN tokens and returns the index just after the
     * first token that is none of these, e.g. 0 for tokens [A] . x when started at the period.
     */
    private int getRefArgStartIndex(List<HspDVFormulaExprToken> formulaToks, int argEndIndex)
    {
        int index = argEndIndex - 1;

        if (index < 0)
            return argEndIndex;

        HspDVFormulaExprToken tok = formulaToks.get(index);
        while ((tok != null) && ((tok.getType() == HspDVFormulaExprToken.TYPE_NON_NUMBER) ||
               (tok.getType() == HspDVFormulaExprToken.TYPE_ARGUMENT) ||
                (tok.getType() == HspDVFormulaExprToken.TYPE_ROW_ARGUMENT) ||
                (tok.getType() == HspDVFormulaExprToken.TYPE_CELL_ARGUMENT) ||
                (tok.getType() == HspDVFormulaExprToken.TYPE_COL_ARGUMENT) ||
               (tok.getType() == HspDVFormulaExprToken.TYPE_PERIOD_SEPERATOR)))
        {
            index--;
            if (index >= 0)
                tok = formulaToks.get(index);
            else
                tok = null;
        }
        argEndIndex = index + 1;
        return argEndIndex;
    }
	
	private String getOperStringValue(int operType) 
	{
        // Only types 13 to 16 are passed in; any other type yields an empty name.
        String oper = "";
		if (operType == 13) 
        {
			return "sum";
        }
		else if (operType == 16) 
        {
			return "subtract";
        }
		else if (operType == 14) 
        {
			return "multiply";
        }
		else if (operType == 15) 
        {
			return "divide";
        }
		return oper;
	}
	
	/**
	 * Counts opening tokens of startType against endType closes from j; for a function name each
	 * name is followed by exactly one open paren, so counting names works. In sum ( [A] ) starting
	 * at sum, the count goes 1 then 0 at the close, returning index 3.
	 */
	private int getArgEndIndex(List<HspDVFormulaExprToken> formulaToks, int j, int startType) 
	{
		int index = j;
		int endType = (startType == 17) ? 19 : 12;
		int paren = 0;
		for (int i = j ; i < formulaToks.size() ; i++) 
		{
			HspDVFormulaExprToken tok = formulaToks.get(i);
			if (tok.getType() == endType) 
			{
				paren--;
				if (paren == 0) 
				{
					index = i;
					break;
				}
			} 
			else if (tok.getType() == startType) 
			{
				paren++;
			}
		}
		return index;
	}
	
	/**
	 * Mirror of getArgEndIndex going backwards from a close paren to its matching open.
	 */
	private int getArgStartIndex(List<HspDVFormulaExprToken> formulaToks, int j, int startType)
	{
		int index = j;
		int endType = (startType == 19) ? 18 : 11;
		int paren = 0;
		for (int i = j ; i >= 0 ;i--) {
			HspDVFormulaExprToken tok = formulaToks.get(i);
			if (tok.getType() == endType) 
			{
				paren--;
				if (paren == 0) 
				{
					index = i;
					break;
				}
			} else if (tok.getType() == startType) 
			{
				paren++;
			}
		}
		// A function's argument list starts at the function name before its '('
		index = (startType == 19) ? index - 1 : index;
		return index;
	}
	
    /**
     * Scans one character at a time, accumulating plain text in token and flushing it whenever a
     * delimiter, operator or reference starts; references and IfNN clauses are consumed whole by
     * helper methods, which return the index of their last character so the loop's i++ moves past
     * it.
     */
    private List<HspDVFormulaExprToken> parseFormula(String formula)
    {
		StringBuffer buf = new StringBuffer(formula);
        ArrayList<HspDVFormulaExprToken> tokens = new ArrayList<HspDVFormulaExprToken>();
        StringBuffer token = new StringBuffer();
        int len = buf.length();
        int paren = 0;
        int nestedFuncLevel = 0;
        for (int i = 0; i < len; i++)
        {
            if (buf.charAt(i) == '(')
            {
                int tokenType = HspDVFormulaExprToken.TYPE_TOKEN;
                // Text just before '(' ending in a known function name makes this a function call,
                // so the name is typed 17 and the paren 18.
                boolean insideFunct = isStartOfFunction(token.toString());
                if (insideFunct)
                    tokenType = 17;
				token = addToken(token, tokenType, tokens);

                token.append(buf.charAt(i));
				paren++;
                if (insideFunct)
                {
                    nestedFuncLevel++;
                    token = addToken(token, 18, tokens);
                }
                else
                    token = addToken(token, 11, tokens);
            }
            else if (buf.charAt(i) == ')')
            {
                int tokenType = HspDVFormulaExprToken.TYPE_TOKEN;
				token = addToken(token, tokenType, tokens);
                token.append(buf.charAt(i));
                // The pending text is flushed before the lookup so the scan sees only complete
                // tokens.
                if (getCloseParenType(tokens) == 12)
                {
                    paren--;
                    token = addToken(token, 12, tokens);
                }
                else
                {
                    paren--;
                    nestedFuncLevel--;
                    token = addToken(token, 19, tokens);
                }
            }
            else if (buf.charAt(i) == ',' || buf.charAt(i) == '.')
            {
                int tokenType = HspDVFormulaExprToken.TYPE_TOKEN;
				token = addToken(token, tokenType, tokens);
				token.append(buf.charAt(i));
				// A period becomes a period separator and a comma an argument separator, via
				// getTokenType.
				token = addToken(token, getTokenType(buf.charAt(i)), tokens);
            }
            else if (buf.charAt(i) == '*')
            {
				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				token.append(buf.charAt(i));
				token = addToken(token, 14, tokens);
            }
            else if (buf.charAt(i) == '/')
            {
                token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				token.append(buf.charAt(i));
				token = addToken(token, 15, tokens);
            }
            else if (buf.charAt(i) == '+')
            {
				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				token.append(buf.charAt(i));
				token = addToken(token, 13, tokens);
            }
            else if (buf.charAt(i) == '-')
            {
	        	token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				token.append(buf.charAt(i));
				token = addToken(token, 16, tokens);
            }
            else if (buf.charAt(i) == '[')
            {
				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				i = addRefArgToken(i, buf, token, HspDVFormulaExprToken.TYPE_ARGUMENT, tokens);
            }
            else if (buf.indexOf("row", i) == i)
            {
				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				// The "row" prefix is skipped and the bracketed text becomes a row reference
				// token.
				i = addRefArgToken(i+3, buf, token, HspDVFormulaExprToken.TYPE_ROW_ARGUMENT, tokens);
            }
            else if (buf.indexOf("cell", i) == i)
            {
 				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				i = addRefArgToken(i+4, buf, token, HspDVFormulaExprToken.TYPE_CELL_ARGUMENT, tokens);               
            }
            else if (buf.indexOf("column", i) == i)
            {
 				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				i = addRefArgToken(i+6, buf, token, HspDVFormulaExprToken.TYPE_COL_ARGUMENT, tokens);               
            }
            else if (buf.indexOf("col", i) == i)
            {
 				// Reached only for text that is not "column", since that check comes first;
 				// otherwise "col" would match and "umn" would be copied into the reference text.
 				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
				i = addRefArgToken(i+3, buf, token, HspDVFormulaExprToken.TYPE_COL_ARGUMENT, tokens);               
            }
            else if (buf.indexOf("IfNonNumber", i) == i)
            {
 				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
                // The keyword is kept in the token text, so the IfNN token holds the whole clause
                // through its closing paren.
                token.append("IfNonNumber");
				i = addIFFNArgToken(i + 11, buf, token, HspDVFormulaExprToken.TYPE_NON_NUMBER, tokens);               
            }
            else if (buf.indexOf("IfNN", i) == i)
            {
 				token = addToken(token, HspDVFormulaExprToken.TYPE_TOKEN, tokens);
                token.append("IfNN");
				i = addIFFNArgToken(i + 4, buf, token, HspDVFormulaExprToken.TYPE_NON_NUMBER, tokens);               
            }
            else
            {               
                token.append(buf.charAt(i));
            }
        } // for i
        
        // Trailing text after the last delimiter is flushed here; after a reference and a period
        // it becomes a property.
        if (token.length() > 0)
        {
            int tokenType = HspDVFormulaExprToken.TYPE_TOKEN;
            if (isPropertyToken(tokens))
            {
                tokenType = HspDVFormulaExprToken.TYPE_PROPERTY;
            }
            addToken(token, tokenType, tokens);
        }
        
        return tokens;
    }

    private boolean isStartOfFunction(String token)
    {
        boolean startOfFunct = false;

        // Matching uses endsWith on the pending text, so any text ending in one of these names
        // counts as a function call.
        if (token.endsWith("sum") ||
            token.endsWith("ave") ||
            token.endsWith("average") ||
            token.endsWith("variance") ||
            token.endsWith("variancePercent") ||
            token.endsWith("difference") ||
            token.endsWith("max") ||
            token.endsWith("min") ||
            token.endsWith("rank"))
        {
            startOfFunct = true;
        }

        return startOfFunct;
    }

    /**
     * Parentheses are also mapped here, but parseFormula only calls this for periods and commas.
     */
    private static int getTokenType(char c) 
	{
	    int tokenType = HspDVFormulaExprToken.TYPE_TOKEN;
		if (c == '.') 
		{
			tokenType = HspDVFormulaExprToken.TYPE_PERIOD_SEPERATOR;
		} 
		else if (c == ',') 
		{
			tokenType = HspDVFormulaExprToken.TYPE_ARG_SEPERATOR;
		} 
		else if (c == '(') 
		{
			tokenType = 11;
		} 
		else if (c == ')') 
		{
			tokenType = 12;
		}
		return tokenType;
	}
    
	/**
	 * Copies the text up to '(' and then through the first ')' into token, so a nested paren
	 * inside the clause ends it early; if ')' is missing, charAt runs past the end and throws
	 * StringIndexOutOfBoundsException.
	 */
	private static int addIFFNArgToken(int i, StringBuffer buf,
			StringBuffer token, int tokenType, ArrayList<HspDVFormulaExprToken> tokens) 
	{
		int j = i;
		char nextChar = buf.charAt(j);		
		while (nextChar != '(') 
		{
			token.append(nextChar);
			j++;
			nextChar = buf.charAt(j);
		}		
		while (nextChar != ')') 
		{
			token.append(nextChar);
			j++;
			nextChar = buf.charAt(j);
		}
		token.append(nextChar);        
		HspDVFormulaExprToken tok = new HspDVFormulaExprToken();
		tok.setToken(token.toString());
		tok.setType(tokenType);
		tokens.add(tok);
		token.setLength(0);
		return j;
	}

	/**
	 * Starting at '[' or before it, copies any text before '[' into token, skips the '[' itself,
	 * copies up to ']' and returns the index of ']'; a missing ']' throws
	 * StringIndexOutOfBoundsException.
	 */
	private static int addRefArgToken(int i, StringBuffer buf,
			StringBuffer token, int tokenType, ArrayList<HspDVFormulaExprToken> tokens) 
	{
		int j = i;
		char nextChar = buf.charAt(j);		
		while (nextChar != '[') 
		{
			token.append(nextChar);
			j++;
			nextChar = buf.charAt(j);
		}		
        j++;
        nextChar = buf.charAt(j);
		while (nextChar != ']') 
		{
			token.append(nextChar);
			j++;
			nextChar = buf.charAt(j);
		}
		HspDVFormulaExprToken tok = new HspDVFormulaExprToken();
		tok.setToken(token.toString());
		tok.setType(tokenType);
		tokens.add(tok);
		token.setLength(0);
		return j;
	}

    /**
     * True when the last two tokens are a reference or IfNN clause followed by a period, meaning
     * the text about to be added names a property of that reference.
     */
    private static boolean isPropertyToken(ArrayList<HspDVFormulaExprToken> tokens)
    {
        if (tokens.size() > 1)
        {
            boolean isPeriodSeperator = false;
            boolean isOkPrevToken = false;
            HspDVFormulaExprToken lastTok = tokens.get(tokens.size() - 1);
            HspDVFormulaExprToken secondLastTok = tokens.get(tokens.size() - 2);
            if (lastTok != null && (lastTok.getType() == HspDVFormulaExprToken.TYPE_PERIOD_SEPERATOR))
                isPeriodSeperator = true;
            if ((secondLastTok.isRefArg()) || (secondLastTok.isNonNumber()))
                isOkPrevToken = true;
            if (isPeriodSeperator && isOkPrevToken)
                return true;
            else
                return false;
        }        
        else
            return false;
    }
	
	/**
	 * Empty pending text adds nothing; otherwise the buffer is reset and the same buffer is
	 * returned, so callers keep reusing one StringBuffer.
	 */
	private StringBuffer addToken(StringBuffer token, int tokenType,
			ArrayList<HspDVFormulaExprToken> tokens) 
	{
		if (token.length() == 0) 
		{
			return token;
		}
        
        if (isPropertyToken(tokens))
            tokenType = HspDVFormulaExprToken.TYPE_PROPERTY;
        
		tokens.add(createToken(token.toString(), tokenType));
		token.setLength(0);
		return token;
	}
	
	/**
	 * Used for both parsed text and tokens synthesized during operator rewriting, such as function
	 * names and inserted parens.
	 */
	private HspDVFormulaExprToken createToken(String token, int tokenType) 
	{
		HspDVFormulaExprToken tok = new HspDVFormulaExprToken();
		tok.setToken(token);
		tok.setType(tokenType);
		return tok;
	}
}
