/*
 * Stand-in for the rules engine client's calc script validator
 * (com.brinera.calcmgr.core.BaseCalcScriptValidator). It checks what a script's text shows without
 * an Essbase server: comments, strings and variable references close, parentheses balance in each
 * statement (a member block, "Member" ( statements; ), holds statements), FIX/ENDFIX and IF/ENDIF
 * pair up, and quoted names but the UDA of @ISUDA / @UDA are members or dimensions of the outline.
 */
package com.brinera.calcmgr.core;

import com.brinera.calcmgr.excp.ParsingException;
import com.brinera.calcmgr.excp.ValidationException;
import com.brinera.calcmgr.functions.BaseFunctionHandlerContext;
import com.brinera.calcmgr.functions.FunctionStore;
import com.brinera.calcmgr.parser.BaseCalcScriptMemberValidator;
import com.brinera.calcmgr.plugin.essbase.calcscript.SimpleNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCalcScriptValidator {

    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");
    private static final Pattern UDA_ARGUMENT = Pattern.compile("(?i)@(IS)?UDA\\s*\\(\\s*\"[^\"]*\"\\s*,\\s*$");

    private FunctionStore userFunctionStore;
    private BaseFunctionHandlerContext funcContext;
    private BaseCalcScriptMemberValidator memberValidator;

    public void setUserFunctionStore(FunctionStore store) {
        this.userFunctionStore = store;
    }

    public void setFuncContext(BaseFunctionHandlerContext context) {
        this.funcContext = context;
    }

    public void setMemberValidator(BaseCalcScriptMemberValidator validator) {
        this.memberValidator = validator;
    }

    public void validate(String script) throws Exception {
        List<ValidationException.Error> errors = new ArrayList<ValidationException.Error>();
        SimpleNode root;
        try {
            root = CalcScriptParseHelper.tokenize(script == null ? "" : script);
        } catch (ParsingException e) {
            throw new ValidationException(new ValidationException.Error[] { new ValidationException.Error(e.getMessage(),
                    lineOf(e.getMessage())) });
        }
        int fixDepth = 0;
        int ifDepth = 0;
        int depth = 0;
        // depths at which a member block opened: "Member" ( statements; )
        java.util.Deque<Integer> blocks = new java.util.ArrayDeque<Integer>();
        for (SimpleNode n : root.getChildren()) {
            if (n.getKind() != SimpleNode.TEXT) {
                continue;
            }
            String text = n.getText();
            int line = n.getLine();
            boolean quoted = false;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\n') {
                    line++;
                } else if (c == '"') {
                    quoted = !quoted;
                } else if (!quoted && c == '(') {
                    if (text.substring(0, i).trim().endsWith("\"")) {
                        blocks.push(depth);
                    }
                    depth++;
                } else if (!quoted && c == ')' && --depth < 0) {
                    errors.add(new ValidationException.Error("Unexpected ')' (line " + line + ")", line));
                    depth = 0;
                    blocks.clear();
                } else if (!quoted && c == ')' && !blocks.isEmpty() && blocks.peek() == depth) {
                    blocks.pop();
                } else if (!quoted && c == ';' && depth > (blocks.isEmpty() ? 0 : blocks.peek() + 1)) {
                    errors.add(new ValidationException.Error("Missing ')' (line " + line + ")", line));
                    depth = 0;
                    blocks.clear();
                } else if (!quoted && Character.isLetter(c) && (i == 0 || !isNamePart(text.charAt(i - 1)))) {
                    int end = i;
                    while (end < text.length() && isNamePart(text.charAt(end))) {
                        end++;
                    }
                    String word = text.substring(i, end).toUpperCase();
                    boolean function = i > 0 && text.charAt(i - 1) == '@';
                    if (!function && word.equals("FIX")) {
                        fixDepth++;
                    } else if (!function && word.equals("ENDFIX") && --fixDepth < 0) {
                        errors.add(new ValidationException.Error("ENDFIX without FIX (line " + line + ")", line));
                        fixDepth = 0;
                    } else if (!function && word.equals("IF")) {
                        ifDepth++;
                    } else if (!function && word.equals("ENDIF") && --ifDepth < 0) {
                        errors.add(new ValidationException.Error("ENDIF without IF (line " + line + ")", line));
                        ifDepth = 0;
                    }
                    i = end - 1;
                }
            }
            Matcher m = QUOTED.matcher(text);
            while (m.find()) {
                String name = m.group(1).trim();
                // the UDA argument of @ISUDA / @UDA names no member
                if (UDA_ARGUMENT.matcher(text.substring(0, m.start())).find()) {
                    continue;
                }
                if (name.length() > 0 && (memberValidator != null || funcContext != null) && !isKnown(name)) {
                    int at = line(text, m.start(), n.getLine());
                    errors.add(new ValidationException.Error("Unknown member or dimension \"" + name + "\" (line " + at + ")", at));
                }
            }
        }
        if (fixDepth > 0) {
            errors.add(new ValidationException.Error("FIX without ENDFIX", -1));
        }
        if (ifDepth > 0) {
            errors.add(new ValidationException.Error("IF without ENDIF", -1));
        }
        if (!errors.isEmpty()) {
            throw new ValidationException(errors.toArray(new ValidationException.Error[errors.size()]));
        }
    }

    private boolean isKnown(String name) throws Exception {
        return memberValidator != null ? memberValidator.isValid(name)
                : funcContext.isValidMember(name) || funcContext.isValidDimension(name);
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static int line(String text, int offset, int firstLine) {
        int line = firstLine;
        for (int i = 0; i < offset; i++) {
            line += text.charAt(i) == '\n' ? 1 : 0;
        }
        return line;
    }

    private static int lineOf(String message) {
        int at = message.indexOf("(line ");
        try {
            return at < 0 ? -1 : Integer.parseInt(message.substring(at + 6, message.indexOf(')', at)));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
