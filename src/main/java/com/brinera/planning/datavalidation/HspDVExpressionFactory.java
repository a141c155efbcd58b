/*
 * Translates data-validation conditions and rules into script source text. Each condition becomes
 * a function-call expression, which is optionally wrapped in a comparison operator and then in an
 * if, else-if or block template. Consecutive conditions are joined with && or ||. Three static
 * tables of PatternFunctionTransform templates drive every step, each filled with positional ${n}
 * arguments. Member-selection values are not written inline; they are stored in the caller's
 * context map under generated keys and referenced by name. The rule-level toExpression walks the
 * condition array in order, hands runs of range conditions to rangeToExpression, and prints the
 * joined text to a PrintWriter; the String overloads capture that text.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.ExpressionTransform;
import com.brinera.planning.HspUtils;
import com.brinera.planning.PatternFunctionTransform;
import com.brinera.planning.olap.HspCellStyle;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.utils.IdGenerator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class HspDVExpressionFactory {
	/**
	 * The class has no instance fields, so this one shared instance serves every caller.
	 */
	private static final HspDVExpressionFactory DEFAULT_EXPRESSION_TRANSFORM_FACTORY = new HspDVExpressionFactory();
	
	/**
	 * Keyed by compare type. For value conditions, ${0} is the compare value, ${1} the compare-to
	 * type, ${2} the compare-to value and ${3} the quoted context key of a member selection. For
	 * style output, ${0} to ${4} are bgColor, isValid, tooltip, ruleId and displayMessageInPane.
	 */
	private static final Map<Integer, PatternFunctionTransform> conditionTransformMap = new HashMap<Integer, PatternFunctionTransform>();
	static {  // transforms keyed by compare type
		conditionTransformMap.put(1, new PatternFunctionTransform("getCurrentCellValue()"));
		conditionTransformMap.put(2, new PatternFunctionTransform("getCellValue(\"${0}\")"));
		conditionTransformMap.put(3, new PatternFunctionTransform("getColumnValue(${0})"));
		conditionTransformMap.put(4, new PatternFunctionTransform("getRowValue(${0})"));
		
		conditionTransformMap.put(5, new PatternFunctionTransform("getDataCellMember(${0}).getVal()"));
		// Key 140014 is reached only through the operator-aware lookup: compare type 14 with
		// operator 14 gives 14 + 10000 * 14 = 140014, which selects the negated isMemberIn form.
		conditionTransformMap.put(14, new PatternFunctionTransform("isMemberIn(${0}, ${2}, ${3})"));
		conditionTransformMap.put(6, new PatternFunctionTransform("setCellStyle(${0}, ${1}, ${2}, ${3}, ${4});"));//combined expression, no need to use conditionTypeTransformMap

		conditionTransformMap.put(18, new PatternFunctionTransform("return true;"));
		conditionTransformMap.put(19, new PatternFunctionTransform("return false;"));
		
		// booleans
		conditionTransformMap.put(140014, new PatternFunctionTransform("(!isMemberIn(${0}, ${2}, ${3}))"));

		conditionTransformMap.put(7, new PatternFunctionTransform("${0}"));

		conditionTransformMap.put(9, new PatternFunctionTransform("isAccountType(${2})"));
		conditionTransformMap.put(10, new PatternFunctionTransform("isVersionType(${2})"));
		conditionTransformMap.put(11, new PatternFunctionTransform("isVarianceReportingType(${2})"));
		conditionTransformMap.put(12, new PatternFunctionTransform("isUda(${0}, ${2})"));
		conditionTransformMap.put(13, new PatternFunctionTransform("hasAttribute(${0}, ${2})"));
		
		conditionTransformMap.put(16, new PatternFunctionTransform("getDataCellValueWithCrossDimMembers(${0}, ${3})"));
		
		// strings
		conditionTransformMap.put(1001, new PatternFunctionTransform("getCurrentCellValueAsStrings()"));
		// Keys 1001 and 1016 are compare types 1 and 16 plus STRING_VERSION_OFFSET. They are
		// chosen instead of 1 and 16 when the operator is one of the string operators 5, 6, 7, 8
		// or 9.
		conditionTransformMap.put(1016, new PatternFunctionTransform("getDataCellValueWithCrossDimMembersAsStrings(${0}, ${3})"));
	}
	
	/**
	 * ${0} is the left-hand expression and ${1} the right-hand one. Keys 20 and 21 are used by the
	 * rule-level loop to join whole accumulated expressions, not single values.
	 */
	private static final Map<Integer, PatternFunctionTransform> operatorTransformMap = new HashMap<Integer, PatternFunctionTransform>();
	static {
		operatorTransformMap.put(1, new PatternFunctionTransform("lessThan(${0}, ${1})"));
		operatorTransformMap.put(2, new PatternFunctionTransform("greaterThan(${0}, ${1})"));
		operatorTransformMap.put(3, new PatternFunctionTransform("equalTo(${0}, ${1})"));
		operatorTransformMap.put(4, new PatternFunctionTransform("(!equalTo(${0}, ${1}))"));
		operatorTransformMap.put(12, new PatternFunctionTransform("lessThanOrEqualTo(${0}, ${1})"));
		operatorTransformMap.put(13, new PatternFunctionTransform("greaterThanOrEqualTo(${0}, ${1})"));
		operatorTransformMap.put(5, new PatternFunctionTransform("contains(${0}, ${1})"));
		operatorTransformMap.put(8, new PatternFunctionTransform("equals(${0}, ${1})"));
		operatorTransformMap.put(9, new PatternFunctionTransform("(!equals(${0}, ${1}))"));
		operatorTransformMap.put(6, new PatternFunctionTransform("startsWith(${0}, ${1})"));
		operatorTransformMap.put(7, new PatternFunctionTransform("endsWith(${0}, ${1})"));
	// logical operators joining consecutive conditions
		operatorTransformMap.put(20, new PatternFunctionTransform("${0} && ${1}"));
		operatorTransformMap.put(21, new PatternFunctionTransform("${0} || ${1}"));
	}

	/**
	 * Keyed by condition type. For types 1 to 6, ${0} is the opening parentheses, ${1} the
	 * condition expression and ${2} the closing parentheses; type 6 uses only ${0}, the joined
	 * range branches.
	 */
	private static final Map<Integer, PatternFunctionTransform> conditionTypeTransformMap = new HashMap<Integer, PatternFunctionTransform>();
	static {
		conditionTypeTransformMap.put(1, new PatternFunctionTransform("if ${0}${1}${2}"));
		conditionTypeTransformMap.put(2, new PatternFunctionTransform("${0}${1}${2}"));
		conditionTypeTransformMap.put(3, new PatternFunctionTransform("else if ${0}${1}${2}"));
		conditionTypeTransformMap.put(4, new PatternFunctionTransform("else {${0}${1}${2}}"));
		conditionTypeTransformMap.put(5, new PatternFunctionTransform(" {${0}${1}${2}}"));
		conditionTypeTransformMap.put(6, new PatternFunctionTransform(" ${0}"));
		// Range step: ${0} is the range subject, ${1} and ${2} the lower and upper bounds, and
		// ${3} the style statement to run inside the braces.
		conditionTypeTransformMap.put(7, new PatternFunctionTransform("(inRange(${0}, ${1}, ${2})) {${3}}"));
	}
	
	private static final int STRING_VERSION_OFFSET = 1000;
    /**
     * The combined key type + OPERATOR_MULTIPLIER * operator stays unique only while type is below
     * this multiplier.
     */
    private static final int OPERATOR_MULTIPLIER = 10000; // ok as long as operator number < 10000

	public static HspDVExpressionFactory getInstance() {
		return DEFAULT_EXPRESSION_TRANSFORM_FACTORY;
	}

	public String toExpression(int compareType, String compareValue,
			int compareToType, String compareToValue) {
		// Uses neutral defaults with no style, PM rules or context, so a member-selection value
		// cannot appear through this overload.
		return toExpression(compareType, compareValue, compareToType, compareToValue, -1, -1, true, -1, null, null, null, null);
	}

	/**
	 * Builds one condition operand, or a style statement when style is non-null. The operator only
	 * picks between numeric and string template variants; it is not applied here.
	 */
	public String toExpression(int compareType, Object compareValue,
			int compareToType, Object compareToValue, int operator, int ruleId, boolean honorPMRules, int formId,
            HspCellStyle style, HspDVPMRule[] pmRules, Map ctx, IdGenerator idGenerator) {
        // constant false / true compare types short-circuit to a literal boolean
        if (compareType == 8 || compareToType == 8) {
            // Type 8 is tested before type 17, so a pair with one 8 and one 17 yields "false".
            return Boolean.FALSE.toString();
        } else if (compareType == 17 || compareToType == 17) {
        	return Boolean.TRUE.toString();
		} else {
			// With operator -1 the combined key becomes negative for ordinary types, so the lookup
			// falls back to the plain compare-type entry.
			ExpressionTransform et = getExpressionTransform(conditionTransformMap, compareType, operator, "condition type");
			if (
				(
					compareType == 1 ||
					compareType == 16			
				) 
				&& 
				operator != -1 &&
				(
					operator == 6 ||
					operator == 7 ||
					operator == 5 ||
					operator == 8 ||
					operator == 9
				)
			) {
				// String operators swap compare types 1 and 16 for their string-returning variants
				// so the operator receives string values.
				et = getExpressionTransform(conditionTransformMap, compareType+STRING_VERSION_OFFSET, "condition type");
			}
			StringBuffer buf = new StringBuffer();
			
			// A style turns the call into statement generation: optional result records followed
			// by the style template, usually setCellStyle.
			if (style != null) {
				Integer bgColor = style.getBgColor();
				boolean isValid = style.isValid();
				String tooltip = (style.getTooltip() != null && style.getTooltip().length() > 0) ? HspUtils.addQuotes(style.getTooltip()) : null;
				// Result records are emitted only when the context carries a "builder" entry,
				// because the generated code passes it to addIfNotNull.
				if (honorPMRules && ctx != null && ctx.get("builder") != null) {
					if (! style.isValid()) {
						// An invalid style produces a single record with user -1, null sender and
						// receiver messages, and add-user type -1.
						buf.append("addIfNotNull(builder, createResultRecord(").
							append((bgColor != null) ?  bgColor : null).append(", ").
							append(tooltip).append(", ").
							append(formId).append(", ").
							append(ruleId).append(", ").
							append(-1).append(", ").
							append(style.isValid()).append(", ").
							append((String)null).append(", ").
							append((String)null).append(", ").
							append(-1).append("));");
					} else if (pmRules != null && pmRules.length > 0) {
						// A valid style produces one record per user of each PM rule. Rules whose
						// user array is null contribute nothing.
						for (HspDVPMRule pmRule: pmRules) {
							if (pmRule.getUsers() != null) {
								Integer[] users = pmRule.getUsers();
								for (int userId: users) {
									buf.append("addIfNotNull(builder, createResultRecord(").
										append((bgColor != null) ?  bgColor : null).append(", ").
										append(tooltip).append(", ").
										append(formId).append(", ").
										append(ruleId).append(", ").
										append(userId).append(", ").
										append(style.isValid()).append(", ").
										append((pmRule.getSenderMessage() != null && pmRule.getSenderMessage().length() > 0) ? HspUtils.addQuotes(pmRule.getSenderMessage()) : null).append(", ").
										append((pmRule.getReceiverMessage() != null && pmRule.getReceiverMessage().length() > 0) ? HspUtils.addQuotes(pmRule.getReceiverMessage()) : null).append(", ").
										append(pmRule.getAddUserType()).
										append("));");
								}
							}
						}
					}
				}
				buf.append(et.toExpression(new Object[] { bgColor, isValid, tooltip, ruleId, style.getDisplayMessageInPane()}));
			}
			else {
				String compareValueObjName = null;
				String compareToValueObjName = null;
				// A member selection cannot be written as text, so it is stored in ctx, and the
				// script refers to it through its key.
				if (compareValue != null && compareValue instanceof HspMbrSelection) {
                    if (ctx != null && idGenerator != null) {
                        String objName = addObjToCtx(ctx, idGenerator, compareValue);
                        compareValueObjName = HspUtils.addQuotes(objName);
                        // ${0} becomes the unquoted access path, for example
                        // mbrSel_5.memberSelections, while ${3} holds the quoted key.
                        compareValue = objName + ".memberSelections";
                    } else {
                        throw new IllegalArgumentException("Context map and ID generator cannot be null for member selection type of condition");
                    }
                }
				if (compareToValue != null && compareToValue instanceof HspMbrSelection) {
                    if (ctx != null && idGenerator != null) {
                        String objName = addObjToCtx(ctx, idGenerator, compareToValue);
                        compareToValueObjName = HspUtils.addQuotes(objName);
                        compareToValue = objName + ".memberSelections";
                    } else {
                        throw new IllegalArgumentException("Context map and ID generator cannot be null for member selection type of condition");
                    }
                }
                // If both values are selections, ${3} carries the compare-value key. The
                // compare-to selection is still stored in ctx and reachable through ${2}.
                if (compareValueObjName != null) {
                	buf.append(et.toExpression(new Object[] { compareValue, compareToType, compareToValue, compareValueObjName }));
                } else if (compareToValueObjName != null) {
                	buf.append(et.toExpression(new Object[] { compareValue, compareToType, compareToValue, compareToValueObjName }));
                }  else {
                	buf.append(et.toExpression(new Object[] { compareValue, compareToType, compareToValue }));
                }
			}
			return buf.toString(); 
		}
	}
	
    /**
     * Keys take the form "mbrSel_" plus the generator's next id, so distinct ids keep entries in a
     * shared ctx apart.
     */
    private String addObjToCtx(Map ctx, IdGenerator idGenerator, Object compareValue) {
        String key = "mbrSel_" + idGenerator.nextId();
        ctx.put(key, compareValue);
        return key;
    }

    /**
     * Produces the full condition text: the operand alone, or operand, operator and right-hand
     * side combined.
     */
    private void toExpression(HspDVCond condition, int formId, String rhs, Map ctx, IdGenerator idGenerator, PrintWriter out) {
		if (condition == null) { 
			throw new IllegalArgumentException("Invalid condition: null.");
		} else {
            HspCellStyle style = getStyle(condition);
            Object compareValue = condition.getCompareValueMbrSelection() != null ? condition.getCompareValueMbrSelection() : condition.getCompareValue();
            Object compareToValue = condition.getCompareToValueMbrSelection() != null ? condition.getCompareToValueMbrSelection() : condition.getCompareToValue();

            // Operators 0, 10, 11 and 14 get no operator wrapper; the condition expression is
            // printed as is.
            if (condition.getOperator() == 0 ||
                condition.getOperator() == 10 ||
                condition.getOperator() == 11 ||
                condition.getOperator() == 14) {
                out.print(toExpression(condition.getCompareType(), compareValue,
                        condition.getCompareToType(), compareToValue,
                        condition.getOperator(), condition.getRuleId(), condition.isHonorPmRules(), formId, style, condition.getPMRules(), ctx, idGenerator));
            } else {
				ExpressionTransform et = getExpressionTransform(operatorTransformMap, condition.getOperator(), "operator type");
				Object[] params = new Object[2];
				params[0] = toExpression(condition.getCompareType(), compareValue,
						condition.getCompareToType(), compareToValue,
						condition.getOperator(),condition.getRuleId(), condition.isHonorPmRules(), formId, style, condition.getPMRules(), ctx, idGenerator);
				// A caller-supplied rhs replaces the right-hand side. Otherwise the right side is
				// built from the compare-to type and value, with the operator passed so string
				// variants still apply.
				params[1] = rhs != null ? rhs : 
                            toExpression(condition.getCompareToType(), compareToValue, -1, null, 
                                condition.getOperator(), condition.getRuleId(), condition.isHonorPmRules(), formId, style, condition.getPMRules(), ctx, idGenerator);
				et.toExpression(params, out);
			}
		}
	}
	
    /**
     * A style is built only for style conditions (compare type 6) and range steps (condition type
     * 7); otherwise null is returned and value output follows.
     */
    private HspCellStyle getStyle(HspDVCond condition) {
        HspCellStyle style = null;
        if (condition.getCompareType() == 6 
            || condition.getType() == 7) {
            style = new HspCellStyle(condition.getTooltip(),
                                     condition.getBgcolor(),
                                     condition.isValid());
            style.setDisplayMessageOptions(condition.getDisplayMessageOptions());
        }
        return style;
    }
	/**
	 * Captures the PrintWriter output in a String. The flush before toString ensures all printed
	 * text is included.
	 */
	public String toExpression(HspDVCond condition, int formId, String rhs, Map ctx, IdGenerator idGenerator) {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		toExpression(condition, formId, rhs, ctx, idGenerator, out);
		out.flush();
		String result = sw.toString();
		out.close();
		return result;
	}
	
	public String toExpression(HspDVCond condition) {
		return toExpression(condition, -1, null, null, null);
	}

	/**
	 * Concatenates the rule's conditions in array order, skipping null entries. Each non-null
	 * condition is printed through its type template, and the accumulated text is joined to the
	 * next condition by the previous condition's logical operator.
	 */
	public void toExpression(HspDVRule rule, Map ctx, IdGenerator idGenerator, PrintWriter out) {
		HspDVCond[] conditions = rule.getConditions();
		int logOperator = 0;
		StringBuffer expression = new StringBuffer();
		for (int i = 0; i < conditions.length; i++) {
			int condIndex = i;
			if (conditions[i] != null) {
				if (conditions[i].getType() == 6) {
					// A range starting at type 6 consumes the following type-7 conditions. The
					// returned index is that of the last one consumed, so the loop's increment
					// resumes after the range.
					i = rangeToExpression(conditions, rule.getFormId(), i, expression, ctx, idGenerator);
				} else {
					ExpressionTransform et = getExpressionTransform(conditionTypeTransformMap, conditions[i].getType(), "condition type");
					String currexpression = et.toExpression(new Object[]{ getOpenParenString(conditions[i]), toExpression(conditions[i], rule.getFormId(), null, ctx, idGenerator), getCloseParenString(conditions, i) });
					// Joining uses the whole text so far as ${0}. For example, a type-1 condition
					// "a" with operator 20 gives "if (a", and a following type-2 "b" closing
					// before a block gives "b)"; together these yield "if (a && b)".
					if (logOperator > 0 && i > 0) {
						ExpressionTransform logOperEt = getExpressionTransform(operatorTransformMap, logOperator, "operator type");
						currexpression = logOperEt.toExpression(new Object[] { expression.toString(), currexpression });
						expression.setLength(0);
						expression.append(currexpression);
					} else {
						expression.append(currexpression);
					}
					// The logical operator is read from the condition just printed and applies to
					// the join with the next printed condition.
					logOperator = conditions[condIndex].getLogicalOperator();
					i = condIndex;
				}
			}
		}
		out.print(expression);
	}
	
    /**
     * ${0} of every step is the type-6 condition's own expression. Each type-7 condition adds one
     * inRange branch, with the first prefixed by "if " and later ones by "else if ".
     */
    private int rangeToExpression(HspDVCond[] conditions, int formId, int startRangeConditionIndex, StringBuffer buf, Map ctx, IdGenerator idGenerator) {
        int i = startRangeConditionIndex;
        ExpressionTransform et = getExpressionTransform(conditionTypeTransformMap, conditions[i].getType(), "condition type");
        Object[] params = new Object[4];
        params[0] = toExpression(conditions[i], formId, null, ctx, idGenerator);
        int loop = 1;
        StringBuffer rangeBuf = new StringBuffer();
        // The run ends at the array end, a null entry or any condition that is not type 7.
        while (++i < conditions.length && conditions[i] != null && conditions[i].getType() == 7)  {
            ExpressionTransform rangeEt = getExpressionTransform(conditionTypeTransformMap, conditions[i].getType(), "condition type");
            Object compareValue = conditions[i].getCompareValueMbrSelection() != null ? conditions[i].getCompareValueMbrSelection() : conditions[i].getCompareValue();
            Object compareToValue = conditions[i].getCompareToValueMbrSelection() != null ? conditions[i].getCompareToValueMbrSelection() : conditions[i].getCompareToValue();
            params[1] = toExpression(conditions[i].getCompareType(), compareValue,
                    -1, null,
                    conditions[i].getOperator(), conditions[i].getRuleId(), conditions[i].isHonorPmRules(), formId, null, null, ctx, idGenerator);
            params[2] = toExpression(conditions[i].getCompareToType(), compareToValue, -1, null, 
                            conditions[i].getOperator(), conditions[i].getRuleId(), conditions[i].isHonorPmRules(), formId, null, null, ctx, idGenerator);
            HspCellStyle style = getStyle(conditions[i]); 
            // Compare type 6 with the step's style yields the setCellStyle call run when the value
            // falls in this range. PM rules are not passed here, so no per-user records are
            // emitted.
            params[3] = toExpression(6, null, -1, null, 
                conditions[i].getOperator(), conditions[i].getRuleId(), conditions[i].isHonorPmRules(), formId, style, null, ctx, idGenerator);
            String rangeExpr = rangeEt.toExpression(params);
            if (loop++ == 1) {
                rangeExpr = applyIf(rangeExpr);
            } else {
                rangeExpr = applyElseIf(rangeExpr);
            }
            rangeBuf.append(rangeExpr);
        }
        // After an if, plain or else-if condition, the branches are braced so that they form that
        // condition's body.
        if (startRangeConditionIndex > 0 &&
        	   conditions[startRangeConditionIndex-1] != null &&
        	   ((conditions[startRangeConditionIndex-1].getType() == 1) ||
               (conditions[startRangeConditionIndex-1].getType() == 2) ||
               (conditions[startRangeConditionIndex-1].getType() == 3))) {
            buf.append("{").append(et.toExpression(new Object[] { rangeBuf })).append("}");
        } else {
            buf.append(et.toExpression(new Object[] { rangeBuf }));
        }
        // With no type-7 steps this returns the start index, so only the type-6 condition is
        // consumed.
        return i - 1;
    }

	private ExpressionTransform getExpressionTransform(
			Map<Integer, PatternFunctionTransform> transformMap, int type, int operator, String typeToBeTransformed) {
		// The operator-specific entry is tried first and the plain type second. The error reports
		// only the type.
		ExpressionTransform et = transformMap.get(type+OPERATOR_MULTIPLIER*operator);
		if (et == null) {
			et = transformMap.get(type);
		}
		if (et == null) {
			throw new IllegalArgumentException("Unrecognized "+typeToBeTransformed+": "+type);
		}
		return et;
	}

	private ExpressionTransform getExpressionTransform(
			Map<Integer, PatternFunctionTransform> transformMap, int type, String typeToBeTransformed) {
		ExpressionTransform et = transformMap.get(type);
		if (et == null) {
			throw new IllegalArgumentException("Unrecognized "+typeToBeTransformed+": "+type);
		}
		return et;
	}

	private String applyIf(String expr) {
		StringBuffer buf = new StringBuffer(expr);
		buf.insert(0, "if ");
		return buf.toString();
	}
	
	private String applyElseIf(String expr) {
		StringBuffer buf = new StringBuffer(expr);
		buf.insert(0, "else if ");
		return buf.toString();
	}

	/**
	 * Types 1 (if) and 3 (else if) get one extra "(" to open the test, which getCloseParenString
	 * closes before the following block or range.
	 */
	private String getOpenParenString(HspDVCond condition) {
		StringBuffer parenBuf = new StringBuffer();
		int groupOpenNestingLevel = condition.getGroupOpenNestingLevel();
		if (condition.getType() == 1 || condition.getType() == 3) {
			groupOpenNestingLevel++;
		}
		for (int i = 0; i < groupOpenNestingLevel; i++) {
			parenBuf.append("(");
		}
		return parenBuf.toString();
	}
	private String getCloseParenString(HspDVCond[] conditions, int currIndex) {
		StringBuffer parenBuf = new StringBuffer();
		int groupCloseNestingLevel = conditions[currIndex].getGroupCloseNestingLevel();
		// The extra ")" is added only when the next condition is a block (5) or range (6) and the
		// current one is not itself a block, matching the paren opened for if and else-if.
		if (currIndex+1 < conditions.length &&
			conditions[currIndex+1] != null &&
			conditions[currIndex].getType() != 5 && 		
			(
				conditions[currIndex+1].getType() == 5 ||
				conditions[currIndex+1].getType() == 6
			)
		) {
			groupCloseNestingLevel++;
		}
		for (int i = 0; i < groupCloseNestingLevel; i++) {
			parenBuf.append(")");
		}
		return parenBuf.toString();
	}

	/**
	 * Without ctx and an id generator, a rule whose conditions hold member selections throws
	 * IllegalArgumentException.
	 */
	public String toExpression(HspDVRule rule) {
		return toExpression(rule, null, null);
	}

	public String toExpression(HspDVRule rule, Map ctx, IdGenerator idGenerator) {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		toExpression(rule, ctx, idGenerator, out);
		out.flush();
		String result = sw.toString();
		out.close();
		return result;
	}
}
