/*
 * Evaluates a parsed formula tree against a form grid and returns an EssbaseNumber. The formula
 * can hold grid references, arithmetic, aggregate functions and conditionals. The String
 * constructor parses the formula into root. The public evaluate builds a context from the grid and
 * cell position, then walks the tree recursively through the package-private evaluate(SimpleNode).
 * Grid references resolve through getGridRef and buildRefArg into HspDVReferenceArgument objects
 * that are summed or reduced by a property. The conditions of if go through condEval, which
 * reports missing or error operands with private exceptions that evaluate turns into flagged zero
 * values. The context field is shared by all of these, so it must be set by the public evaluate or
 * by setContext before any reference node is reached.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.datavalidation.fr_grammar.ARXParseConstants;
import com.brinera.planning.datavalidation.fr_grammar.ARXParseTreeConstants;
import com.brinera.planning.datavalidation.fr_grammar.ParseException;
import com.brinera.planning.datavalidation.fr_grammar.SimpleNode;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseNumber;
import com.brinera.planning.olap.HspFormGrid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

/**
 * Utility class that will parse and execute NARX expressions used by HSP when
 * validating/updating the data on a form.
 * 
 */
public class HspDVNarxEvaluator implements HspDVFormula {

	/**
	 * Static logger; only main writes to it, at finest and fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Root of the parse tree. It stays null after the no-arg constructor, and the public evaluate
	 * then throws IllegalStateException.
	 */
	SimpleNode root;
	/**
	 * Set on every public evaluate call and read by every reference and aggregate branch. Two
	 * overlapping evaluations on one instance would share whichever context was set last.
	 */
	HspMVELDVFormulaEvaluatorCtx context;

	public HspDVNarxEvaluator() {
		super();
	}

	/**
	 * Constructor that takes the expression string and parses it.
	 * 
	 * @param formula
	 *            the expression to parse
	 * @throws ParseException
	 *             if the expression cannot be parsed
	 */
	public HspDVNarxEvaluator(String formula) throws ParseException {

		// A parse failure propagates as ParseException, so no half-built evaluator is returned.
		HspDVFormulaParseHelper helper = new HspDVFormulaParseHelper();
		root = helper.parse(formula);
	}

	@Override
	public EssbaseNumber evaluate(HspFormGrid formGrid, int ctxRowIndex, int ctxColIndex, int axis, HspMetadataRetriever metadataRetriever, Map ctxValueMap) {

		// The context is replaced before root is checked, so even a call that throws overwrites
		// the previous context.
		context = new HspMVELDVFormulaEvaluatorCtx(formGrid, ctxRowIndex, ctxColIndex, axis, metadataRetriever, ctxValueMap);
		if (root == null) {
			throw new IllegalStateException("formula expression is null.");
		}
		return evaluate(root);
	}

	/**
	 * Dispatches on the node id and recurses into children. The result starts as a zero
	 * EssbaseNumber, so node kinds that only break out of the switch evaluate to 0.
	 */
	EssbaseNumber evaluate(SimpleNode curr) {

		EssbaseNumber retval = new EssbaseNumber(0d);

		switch (curr.getId()) {
		case ARXParseTreeConstants.JJTGRID_REF:
			// A grid reference with no property is returned as the sum of its cells.
			retval = (EssbaseNumber) getGridRef(curr, true);
			break;
		case ARXParseTreeConstants.JJTFUNCABS:
			EssbaseNumber arg = evaluate((SimpleNode) curr.jjtGetChild(0));
			retval = new EssbaseNumber(Math.abs(arg.getValue()));
			break;
		case ARXParseTreeConstants.JJTFUNCMOD:
			EssbaseNumber arg1 = evaluate((SimpleNode) curr.jjtGetChild(0));
			EssbaseNumber arg2 = evaluate((SimpleNode) curr.jjtGetChild(1));
			// The quotient is computed first; its numeric check decides whether a remainder
			// replaces it.
			retval = arg1.divide(arg2);
			if (!retval.isNumeric()) {
				break;
			}
			// The divide above only decides whether a remainder is taken. A non-numeric quotient
			// is returned as the result. The remainder truncates the quotient toward zero, so
			// mod(7, 4) gives 3.
			retval = new EssbaseNumber(arg1.getValue() % arg2.getValue());
			break;
		case ARXParseTreeConstants.JJTFUNCROUND:
		case ARXParseTreeConstants.JJTFUNCTRUNC:
			arg1 = evaluate((SimpleNode) curr.jjtGetChild(0));
			// The second child's first token gives the number of decimal places. Text that is not
			// an integer makes parseInt throw NumberFormatException.
			int power = Integer.parseInt(((SimpleNode) curr.jjtGetChild(1)).first_token.image);
			// Missing or error values pass through unchanged, so rounding never turns them into a
			// number.
			if (arg1.isMissing() || arg1.isError()) {
				retval = arg1;
				break;
			}
			// Truncation keeps a rounding offset of 0. Rounding adds ±0.5 before floor or ceil,
			// which rounds half away from zero: 2.5 at power 0 gives floor(3.0) = 3, and -1.5
			// gives ceil(-2.0) = -2.
			double rounding = 0;
			double val1 = arg1.getValue();
			// node 69 rounds, node 70 truncates
			if (curr.getId() == 69) {
				if (val1 < 0) {
					rounding = -0.5d;
				} else {
					rounding = 0.5d;
				}
			}
			// The function token "truncate2" cuts the decimal text of the value instead of scaling
			// it. For example, 1.239 with power 2 becomes "1.23".
			if (curr.first_token.image.equalsIgnoreCase("truncate2")) {
				retval = truncByString(val1, power);
				break;
			}
			retval = truncByMath(val1, power, rounding);
			break;
		case ARXParseTreeConstants.JJTFUNCSQROOT:
			arg = evaluate((SimpleNode) curr.jjtGetChild(0));
			// Math.sqrt of a negative value yields NaN, and that NaN is wrapped as is.
			retval = new EssbaseNumber(Math.sqrt(arg.getValue()));
			break;
		case ARXParseTreeConstants.JJTFUNCPI:
			retval = new EssbaseNumber(Math.PI);
			break;
		case ARXParseTreeConstants.JJTFUNCRANDOM:
			// Math.random gives a value in [0, 1), so repeated evaluations of the same tree
			// differ.
			retval = new EssbaseNumber(Math.random());
			break;
		case ARXParseTreeConstants.JJTFUNCSUM:
		case ARXParseTreeConstants.JJTFUNCMIN:
		case ARXParseTreeConstants.JJTFUNCMAX:
		case ARXParseTreeConstants.JJTFUNCCOUNT:
		case ARXParseTreeConstants.JJTFUNCCOUNTA:
		case ARXParseTreeConstants.JJTFUNCPRODUCT:
		case ARXParseTreeConstants.JJTFUNCAVERAGE:
		case ARXParseTreeConstants.JJTFUNCAVERAGEA:
			// The function's only child is its argument list. Each argument goes through
			// getRefOrNum, so references reach the context functions as unsummed
			// HspDVReferenceArgument objects.
			SimpleNode arglist = (SimpleNode) curr.jjtGetChild(0);
			Object[] funcargs = new Object[arglist.jjtGetNumChildren()];
			for (int a = 0; a < funcargs.length; a++) {
				funcargs[a] = getRefOrNum((SimpleNode) arglist.jjtGetChild(a));
			}
			retval = getFunctionVal(curr.getId(), funcargs);
			break;
		case ARXParseTreeConstants.JJTFUNCDIFFERENCE:
		case ARXParseTreeConstants.JJTFUNCBET:
		case ARXParseTreeConstants.JJTFUNCPBE:
		case ARXParseTreeConstants.JJTFUNCPCTOFTOT:
			Object leftOperand = getRefOrNum((SimpleNode) curr.jjtGetChild(0));
			Object rightOperand = getRefOrNum((SimpleNode) curr.jjtGetChild(1));
			// JJTFUNCPBE has no case of its own and reaches the default branch, variancepercent.
			switch (curr.getId()) {
			case ARXParseTreeConstants.JJTFUNCDIFFERENCE:
				retval = context.difference(leftOperand, rightOperand);
				break;
			case ARXParseTreeConstants.JJTFUNCBET:
				retval = context.variance(leftOperand, rightOperand);
				break;
			case ARXParseTreeConstants.JJTFUNCPCTOFTOT:
				retval = context.percentoftotal(leftOperand, rightOperand);
				break;
			default:
				retval = context.variancepercent(leftOperand, rightOperand);
				break;
			}
			break;
		case ARXParseTreeConstants.JJTFUNCRANK:
			// Defaults to false when the optional third argument is absent.
			Boolean unique = Boolean.FALSE;
			HspDVReferenceArgument ref = (HspDVReferenceArgument) getRefOrNum((SimpleNode) curr.jjtGetChild(0));
			SimpleNode orderSN = (SimpleNode) curr.jjtGetChild(1);
			Integer ordArg;
			// When the order token has kind 7, its text is read as an integer. Otherwise, text
			// that starts with "a" after trimming and lowercasing gives 1 and anything else gives
			// 0, so "Desc" yields 0.
			if (orderSN.first_token.kind == 7) {
				ordArg = new Integer(orderSN.toString());
			} else {
				if (orderSN.toString().toLowerCase().trim().startsWith("a")) {
					ordArg = new Integer(1);
				} else {
					ordArg = new Integer(0);
				}
			}

			// optional arg
			if (curr.jjtGetNumChildren() > 2) {
				SimpleNode uniqueArg = (SimpleNode) curr.jjtGetChild(2);
				String uniqSting = uniqueArg.toString().trim();
				// Boolean.parseBoolean is true only for "true" in any letter case; any other text,
				// such as "yes", counts as false.
				unique = (Boolean.parseBoolean(uniqSting)) ? Boolean.TRUE : Boolean.FALSE;
			}
			retval = context.rank(ref, ordArg, unique);
			break;
		case ARXParseTreeConstants.JJTFUNCRATOFTOT:
			throw new RuntimeException("Function not yet supported");
		case ARXParseTreeConstants.JJTAXIS:
		case ARXParseTreeConstants.JJTROWAXISREF:
		case ARXParseTreeConstants.JJTROWSHORTREF:
		case ARXParseTreeConstants.JJTCOLUMNAXISREF:
		case ARXParseTreeConstants.JJTCOLSHORTREF:
		case ARXParseTreeConstants.JJTCELLREFRC:
		case ARXParseTreeConstants.JJTCELLREFCR:
		case ARXParseTreeConstants.JJTCELLSHORTREFRC:
		case ARXParseTreeConstants.JJTCELLSHORTREFCR:
		case ARXParseTreeConstants.JJTROW_REF:
		case ARXParseTreeConstants.JJTROW_REF_ELEM:
		case ARXParseTreeConstants.JJTROW_ID:
		case ARXParseTreeConstants.JJTROWSEGRANGE:
		case ARXParseTreeConstants.JJTROWSEGONLY:
		case ARXParseTreeConstants.JJTROWSEGEXTENT:
		case ARXParseTreeConstants.JJTROW_ID_TOKEN:
		case ARXParseTreeConstants.JJTROW_RANGE:
		case ARXParseTreeConstants.JJTROWRANGEELEM:
		case ARXParseTreeConstants.JJTCOL_REF:
		case ARXParseTreeConstants.JJTCOL_REF_ELEM:
		case ARXParseTreeConstants.JJTCOLSEGEXTENT:
		case ARXParseTreeConstants.JJTCOL_ID:
		case ARXParseTreeConstants.JJTCOL_RANGE:
		case ARXParseTreeConstants.JJTCOL_RANGE_ELEM:
		case ARXParseTreeConstants.JJTARGREF:
			// The whole node text is passed to the context as a reference string, and the
			// referenced cells are summed.
			HspDVReferenceArgument refarg = context.getRefArg(curr.toString());
			retval = refarg.sum();
			break;
		case ARXParseTreeConstants.JJTCONSTINTEGER:
		case ARXParseTreeConstants.JJTCONSTSINGEDINT:
			// The trimmed text is parsed as an int, so a value outside the int range throws
			// NumberFormatException.
			retval = new EssbaseNumber(Integer.parseInt(curr.toString().trim()));
			break;
		case ARXParseTreeConstants.JJTCONSTREAL:
		case ARXParseTreeConstants.JJTCONSTSIGNEDREAL:
			retval = new EssbaseNumber(Double.parseDouble(curr.toString().trim()));
			break;
		case ARXParseTreeConstants.JJTIFNN:
		case ARXParseTreeConstants.JJTPROP:
		case ARXParseTreeConstants.JJTPROPSUM:
		case ARXParseTreeConstants.JJTPROPMIN:
		case ARXParseTreeConstants.JJTPROPMAX:
		case ARXParseTreeConstants.JJTPROPCOUNT:
		case ARXParseTreeConstants.JJTPROPCOUNTA:
		case ARXParseTreeConstants.JJTPROPAVERAGE:
		case ARXParseTreeConstants.JJTPROPAVERAGEA:
		case ARXParseTreeConstants.JJTPROPPRODUCT:
		case ARXParseTreeConstants.JJTARG_LIST:
		case ARXParseTreeConstants.JJTARGINT:
		case ARXParseTreeConstants.JJTARGRANK:
		case ARXParseTreeConstants.JJTARGBOOLEAN:
		case ARXParseTreeConstants.JJTCONDITION:
		case ARXParseTreeConstants.JJTCONDNOT:
		case ARXParseTreeConstants.JJTCONDPARENSOREXP:
		case ARXParseTreeConstants.JJTBOOLOP:
		case ARXParseTreeConstants.JJTRELATION:
		case ARXParseTreeConstants.JJTRELOP:
		case ARXParseTreeConstants.JJTCONDISMISS:
		case ARXParseTreeConstants.JJTCONDISERR:
		case ARXParseTreeConstants.JJTCONDISNONUM:
			// These nodes are read only by their parents through condEval or getGridRef. Reaching
			// them directly yields the initial zero.
			break;
		case ARXParseTreeConstants.JJTFUNCIF:
			SimpleNode cond = (SimpleNode) curr.jjtGetChild(0);
			SimpleNode thenVal = (SimpleNode) curr.jjtGetChild(1);
			SimpleNode elseVal = (SimpleNode) curr.jjtGetChild(2);
			// Only the chosen branch is evaluated. A missing or error operand in the condition
			// skips both branches and yields a zero built with a second argument of 7 or 6
			// respectively.
			try {
				if (condEval(cond)) {
					retval = evaluate(thenVal);
				} else {
					retval = evaluate(elseVal);
				}

			} catch (NARXCondValISMissing narxCondValISMissing) {
				retval = new EssbaseNumber(0d, 7);
			} catch (NARXCondValISERR narxCondValISERR) {
				retval = new EssbaseNumber(0d, 6);
			}
			break;
		case ARXParseTreeConstants.JJTINPUT:
		case ARXParseTreeConstants.JJTARX:
		case ARXParseTreeConstants.JJTEXPRESSION:
		case ARXParseTreeConstants.JJTFACTOR:
		case ARXParseTreeConstants.JJTPRIMARY:
		case ARXParseTreeConstants.JJTCONSTS:
		case ARXParseTreeConstants.JJTREF:
		case ARXParseTreeConstants.JJTREFGRID:
		case ARXParseTreeConstants.JJTREFCURGRID:
		case ARXParseTreeConstants.JJTFUNCTION:
		case ARXParseTreeConstants.JJTFUNCEVAL:
		case ARXParseTreeConstants.JJTARG:
			// Wrapper nodes have one meaningful child and pass its value straight through.
			retval = evaluate((SimpleNode) curr.jjtGetChild(0));
			break;
		case ARXParseTreeConstants.JJTPRIMARY2:
			retval = evaluate((SimpleNode) curr.jjtGetChild(0));
			// The operator is the token that follows the last token of the first child. It is read
			// before the child count is checked, but it is only used for the one-child case.
			int oper = ((SimpleNode) curr.jjtGetChild(0)).last_token.next.kind;
			if (curr.jjtGetNumChildren() > 1) {
				// With a second child the node is exponentiation, first child raised to the
				// second.
				EssbaseNumber operand = evaluate((SimpleNode) curr.jjtGetChild(1));
				retval = retval.power(operand);
			} else {
				// percent sign after the value
				if (oper == 55) {
					retval = retval.divide(new EssbaseNumber(100d));
				}
			}
			break;
		case ARXParseTreeConstants.JJTSUM:
			retval = evaluate((SimpleNode) curr.jjtGetChild(0));
			// Children alternate operand, operator, operand and are applied left to right, so 10 -
			// 3 - 2 gives 5, not 9.
			for (int i = 1; i < curr.jjtGetNumChildren(); i += 2) {
				int operToken = ((SimpleNode) curr.jjtGetChild(i)).first_token.kind;
				EssbaseNumber operand = evaluate((SimpleNode) curr.jjtGetChild(i + 1));
				if (operToken == 59) {
					retval = retval.add(operand);
				} else {
					retval = retval.subtract(operand);
				}
			}
			break;
		case ARXParseTreeConstants.JJTTERM:
			retval = evaluate((SimpleNode) curr.jjtGetChild(0));
			// The same alternating layout applies to multiplication and division, so 12 / 3 * 2
			// gives 8.
			for (int i = 1; i < curr.jjtGetNumChildren(); i += 2) {
				int operToken = ((SimpleNode) curr.jjtGetChild(i)).first_token.kind;
				EssbaseNumber operand = evaluate((SimpleNode) curr.jjtGetChild(i + 1));
				if (operToken == 61) {
					retval = retval.multiply(operand);
				} else {
					retval = retval.divide(operand);
				}
			}
			break;
		default:
			for (int i = 0; i < curr.jjtGetNumChildren(); i++) {
				retval.add(evaluate((SimpleNode) curr.jjtGetChild(i)));
			}
			break;
		}
		return retval;
	}

	/**
	 * Falls back to truncByMath with no rounding when Double.toString uses exponent notation or
	 * when the power is negative.
	 */
	private EssbaseNumber truncByString(double val1, int power) {
		String num = Double.toString(val1);
		if (num.toLowerCase().indexOf('e') >= 0 || power < 0) {
			return truncByMath(val1, power, 0d);
		}
		int dot = num.indexOf('.');
		// Also falls back when the text has fewer decimals than requested. For "1.5" with power 3,
		// dot + power = 4 is not less than the length 3. Power 0 keeps the text up to the dot,
		// "1.", which parses to 1.0.
		if (dot < 0 || (dot + power) >= num.length()) {
			return truncByMath(val1, power, 0);
		}
		String res = num.substring(0, (dot + power) + 1);
		return new EssbaseNumber(Double.parseDouble(res));
	}

	/**
	 * Scales the value, applies floor to positive values and ceil to negative ones after adding
	 * the rounding offset, then scales back. With power 2, 1.239 becomes floor(123.9) = 123,
	 * giving 1.23. A negative power scales down instead: power -2 on 1234 gives floor(12.34) * 100
	 * = 1200, or 1300 with a 0.5 offset at 1250.
	 */
	private static EssbaseNumber truncByMath(double val1, int power, double rounding) {
		EssbaseNumber retval;
		double factor;
		if (power >= 0) {
			factor = Math.pow(10, power);
			if (val1 < 0) {
				val1 = Math.ceil((val1 * factor) + rounding);
			} else {
				val1 = Math.floor((val1 * factor) + rounding);
			}
			retval = new EssbaseNumber(val1 / factor);
		} else {
			factor = Math.pow(10, -1d * power);
			if (val1 < 0) {
				val1 = Math.ceil((val1 / factor) + rounding);
			} else {
				val1 = Math.floor((val1 / factor) + rounding);
			}
			retval = new EssbaseNumber(val1 * factor);
		}
		return retval;
	}

	/**
	 * Evaluate the condition
	 * 
	 * @param condOuter
	 * @return the result of the condition
	 * @throws NARXCondValISMissing
	 *             if a compared value is #MISSING
	 * @throws NARXCondValISERR
	 *             if a compared value is #ERR
	 */
	private boolean condEval(SimpleNode condOuter) throws NARXCondValISMissing, NARXCondValISERR {

		// The outer condition node wraps the actual condition as its first child.
		SimpleNode cond = (SimpleNode) condOuter.jjtGetChild(0);

		switch (cond.getId()) {
		case ARXParseTreeConstants.JJTCONDNOT: // unary: not
			return !condEval((SimpleNode) cond.jjtGetChild(0));
		case ARXParseTreeConstants.JJTCONDPARENSOREXP: // binary: and / or
			// Children are laid out as left condition, operator, right condition. Both sides are
			// always evaluated, so a missing or error operand on the right throws even when the
			// left side already decides the result.
			boolean first = condEval((SimpleNode) cond.jjtGetChild(0));
			if (cond.jjtGetNumChildren() == 1)
				return first;
			boolean second = condEval((SimpleNode) cond.jjtGetChild(2));
			// An operator token of kind 24 selects and; any other kind selects or.
			if (((SimpleNode) cond.jjtGetChild(1)).first_token.kind == 24)
				return first && second;
			else
				return first || second; // only and or or available
		case ARXParseTreeConstants.JJTRELATION: // value conditional
			// Children are left operand, operator node, right operand.
			EssbaseNumber opand1 = evaluate((SimpleNode) cond.jjtGetChild(0));
			EssbaseNumber opand2 = evaluate((SimpleNode) cond.jjtGetChild(2));
			// Error is tested before missing, so when one operand is an error and the other is
			// missing, NARXCondValISERR wins.
			if (opand1.isError() || opand2.isError()) {
				throw new NARXCondValISERR();
			}
			if (opand1.isMissing() || opand2.isMissing()) {
				throw new NARXCondValISMissing();
			}
			switch (((SimpleNode) cond.jjtGetChild(1)).first_token.kind) { // operator
			case ARXParseConstants.EqualTo: // equal
				// Equality and inequality use EssbaseNumber.equals, while the ordering operators
				// compare getValue doubles.
				return opand1.equals(opand2);
			case ARXParseConstants.GT: // >
				return opand1.getValue() > opand2.getValue();
			case ARXParseConstants.GTE: // >=
				return opand1.getValue() >= opand2.getValue();
			case ARXParseConstants.LT: // <
				return opand1.getValue() < opand2.getValue();
			case ARXParseConstants.LTE: // <=
				return opand1.getValue() <= opand2.getValue();
			case ARXParseConstants.NE: // not equal
				return !opand1.equals(opand2);
			default:
				// An operator kind not listed makes the relation false.
				return false;
			}
		case ARXParseTreeConstants.JJTCONDISMISS: // #MISSING
			// These tests evaluate their operand without throwing, so they are the only way an if
			// can branch on a missing or error value.
			return evaluate((SimpleNode) cond.jjtGetChild(0)).isMissing();
		case ARXParseTreeConstants.JJTCONDISERR: // #ERR
			return evaluate((SimpleNode) cond.jjtGetChild(0)).isError();
		case ARXParseTreeConstants.JJTCONDISNONUM: // #MISSING or #ERR
			EssbaseNumber val = evaluate((SimpleNode) cond.jjtGetChild(0));
			return val.isMissing() || val.isError();
		default:
			break;
		}
		return false;
	}

	/**
	 * A checked exception that condEval uses only as a signal; evaluate catches it at the if node.
	 */
	private class NARXCondValISMissing extends Exception {
	}

	private class NARXCondValISERR extends Exception {
	}

	/**
	 * Used to get the references over rows, cols and rows x cols when performing
	 * the 'property' functions SUM, MIN, ..., 'RefName'.PROP. Called from
	 * evaluate and getRefOrNum.
	 * 
	 * @param curr
	 *            The node for the GRIDREF
	 * @param asNumber
	 *            True if we want a number returned.
	 * @return Either a number (as EssbaseNumber) or a HspDVReferenceArgument if
	 *         asNumber is false and no property is given.
	 */
	private Object getGridRef(SimpleNode curr, boolean asNumber) {
		// The first child is resolved with no number, giving NaN as the number passed to the
		// context.
		HspDVReferenceArgument refarg = buildRefArg((SimpleNode) curr.jjtGetChild(0));
		SimpleNode optional = null;
		if (curr.jjtGetNumChildren() > 1) {
			optional = (SimpleNode) curr.jjtGetChild(1);
			// A child with id 47 is read but does not change the result. A child with id 46
			// rebuilds the reference using the value of its own first child, and its second child,
			// if any, becomes the property node.
			if (optional.getId() == 47) {
				// not used at this time.
				SimpleNode exprNode = (SimpleNode) optional.jjtGetChild(0);
			} else if (optional.getId() == 46) {
				refarg = buildRefArg((SimpleNode) curr.jjtGetChild(0), evaluate((SimpleNode) optional.jjtGetChild(0)));
				if (optional.jjtGetNumChildren() > 1) {
					optional = (SimpleNode) optional.jjtGetChild(1);
				} else {
					optional = null;
				}
			}
		}
		if (optional != null) {
			EssbaseNumber retval;
			// The property node's first child picks the reduction applied to the reference; an
			// unknown kind throws RuntimeException.
			switch (((SimpleNode) optional.jjtGetChild(0)).getId()) {
			case ARXParseTreeConstants.JJTPROPSUM:
				retval = refarg.sum();
				break;
			case ARXParseTreeConstants.JJTPROPMIN:
				retval = context.min(refarg);
				break;
			case ARXParseTreeConstants.JJTPROPMAX:
				retval = context.max(refarg);
				break;
			case ARXParseTreeConstants.JJTPROPCOUNT:
				// Counts come back as plain numbers and are wrapped so that every property returns
				// an EssbaseNumber.
				retval = new EssbaseNumber(refarg.getCount());
				break;
			case ARXParseTreeConstants.JJTPROPCOUNTA:
				retval = new EssbaseNumber(refarg.getCountA());
				break;
			case ARXParseTreeConstants.JJTPROPAVERAGE:
				retval = context.average(refarg);
				break;
			case ARXParseTreeConstants.JJTPROPAVERAGEA:
				retval = context.averagea(refarg);
				break;
			case ARXParseTreeConstants.JJTPROPPRODUCT:
				retval = refarg.product();
				break;
			default:
				throw new RuntimeException(" Unknown property");
			}
			return retval;
		}
		// Without a property, evaluate gets the summed number, while getRefOrNum gets the
		// reference itself.
		if (asNumber) {
			return refarg.sum();
		}
		return refarg;
	}

	/**
	 * This is used to get the arguments of functions. If the item is a grid
	 * reference it is returned from getGridRef without summing. Otherwise an
	 * evaluate will be done and returned. Called by evaluate.
	 * 
	 * @param node
	 *            The node to evaluate
	 * @return The value for the node.
	 */
	private Object getRefOrNum(SimpleNode node) {

		// An argument node's single child is examined. For a reference it descends two more levels
		// to the grid-reference node and asks getGridRef for the unsummed reference.
		node = (SimpleNode) node.jjtGetChild(0);
		switch (node.getId()) {
		case ARXParseTreeConstants.JJTREF:
			return getGridRef((SimpleNode) node.jjtGetChild(0).jjtGetChild(0), false);
		default:
			return evaluate(node);
		}
	}

	/**
	 * Evaluate the function returning the result.
	 * 
	 * @param nodeId
	 *            The node ID for the function.
	 * @param args
	 *            The args to apply to the function. This may be EssbaseNumbers,
	 *            HspDVReferenceArgument, or a mix of both.
	 * @return the function result
	 */
	private EssbaseNumber getFunctionVal(int nodeId, Object[] args) {

		EssbaseNumber retval;
		// Only the eight aggregate ids routed here from evaluate are handled; any other id throws
		// RuntimeException.
		switch (nodeId) {
		case ARXParseTreeConstants.JJTFUNCSUM:
			retval = context.sum(args);
			break;
		case ARXParseTreeConstants.JJTFUNCMIN:
			retval = context.min(args);
			break;
		case ARXParseTreeConstants.JJTFUNCMAX:
			retval = context.max(args);
			break;
		case ARXParseTreeConstants.JJTFUNCCOUNT:
			retval = new EssbaseNumber(context.count(args));
			break;
		case ARXParseTreeConstants.JJTFUNCCOUNTA:
			retval = new EssbaseNumber(context.counta(args));
			break;
		case ARXParseTreeConstants.JJTFUNCPRODUCT:
			retval = context.product(args);
			break;
		case ARXParseTreeConstants.JJTFUNCAVERAGE:
			retval = context.average(args);
			break;
		case ARXParseTreeConstants.JJTFUNCAVERAGEA:
			retval = context.averagea(args);
			break;
		default:
			throw new RuntimeException("unknown function");

		}
		return retval;
	}

	/**
	 * This method handles the r/c references which are either data refs or form
	 * row/col refs.
	 */
	private HspDVReferenceArgument buildRefArg(SimpleNode axis) {
		return buildRefArg(axis, null);
	}

	private HspDVReferenceArgument buildRefArg(SimpleNode axis, EssbaseNumber iffnumber) {

		// Without a number, NaN is passed to the context lookups.
		SimpleNode ref = (SimpleNode) axis.jjtGetChild(0);
		double nan = Double.NaN;
		if (iffnumber != null) {
			nan = iffnumber.getValue();
		}
		HspDVReferenceArgument retval;
		switch (ref.getId()) {
		case ARXParseTreeConstants.JJTROWAXISREF:
		case ARXParseTreeConstants.JJTROWSHORTREF:
			retval = context.getRowRefArg(ref.jjtGetChild(0).toString(), nan);
			break;
		case ARXParseTreeConstants.JJTCOLUMNAXISREF:
		case ARXParseTreeConstants.JJTCOLSHORTREF:
			retval = context.getColRefArg(ref.jjtGetChild(0).toString(), nan);
			break;
		case ARXParseTreeConstants.JJTCELLREFRC:
		case ARXParseTreeConstants.JJTCELLREFCR:
		case ARXParseTreeConstants.JJTCELLSHORTREFRC:
		case ARXParseTreeConstants.JJTCELLSHORTREFCR:

			// A cell reference joins the text of its row and column children with a comma, as in
			// "r,c" built from the two child strings.
			retval = context.getRefArg(ref.jjtGetChild(0).toString() + "," + ref.jjtGetChild(1).toString(), nan);
			break;
		default:
			// Node kinds not listed are resolved as column references.
			retval = context.getColRefArg(ref.jjtGetChild(0).toString(), nan);
			break;
		}
		return retval;
	}

	/**
	 * Lets code in this package set the context and call evaluate(SimpleNode) directly, without
	 * the public entry point.
	 */
	public void setContext(HspMVELDVFormulaEvaluatorCtx ctx) {
		context = ctx;
	}

	/**
	 * Command-line driver. With a file argument it reads one formula per line, skips blank lines
	 * and lines starting with "#", evaluates each with a null grid, retriever and map and axis -1,
	 * and logs the result. With no argument it evaluates one built-in if formula.
	 */
	public static void main(String[] args) {

		try {
			if (args.length > 0) {
				File inFile = new File(args[0]);
				try (BufferedReader reader = new BufferedReader(new FileReader(inFile))) {

				int i = 0;
				String inLine = reader.readLine();

				while (inLine != null) {
					try {
						i++;
						if (!inLine.startsWith("#") && inLine.trim().length() > 0) {
							HspDVNarxEvaluator tester = new HspDVNarxEvaluator(inLine);
							// Logging the result calls its toString when the message is formatted.
							EssbaseNumber result = tester.evaluate(null, 0, 0, -1, null, null);
							logger.finest("{0} = {1}", inLine, result);

						}
						inLine = reader.readLine();
					} catch (ParseException pe) {
						// The line counter is concatenated straight onto the line text with no
						// separator. The rethrow ends the loop, and the outer catch logs it at
						// fine level.
						logger.finest(" badline: {0}", (i + inLine));
						throw pe;
					}
				}
				}
			} else {
				String formula = "if(1 < 100, 100, 0)";
				HspDVNarxEvaluator tester, tester2;
				// Both variables refer to the same evaluator instance.
				tester = tester2 = new HspDVNarxEvaluator(formula);
				EssbaseNumber result = tester2.evaluate(null, 0, 0, -1, null, null);
				logger.finest("{0} = {1}", formula, Double.valueOf(result.getValue()));

			}
		} catch (Exception e) {
			logger.fine(e);
		}
	}
}
