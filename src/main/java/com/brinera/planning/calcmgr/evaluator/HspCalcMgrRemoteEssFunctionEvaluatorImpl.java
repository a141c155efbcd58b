/*
 * Evaluates calculation-rule member functions against a remote HyperionPlanningBean obtained once
 * in the constructor. getMemberList is the only method that does work: it turns a common
 * member-selection string into a native member-select expression and runs it as a query on the
 * bean. evaluateVar returns null, and every other interface method throws
 * UnsupportedOperationException. The conversion first splits the selection into selected and
 * excluded parts. It rewrites each "@" function through commonToEssFunctions, giving two functions
 * special handling. When there are exclusions, it wraps both lists in @REMOVE.
 */
package com.brinera.planning.calcmgr.evaluator;

import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.plugin.essbase.calcscript.ParseException;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.LoginException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspUDA;

import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class HspCalcMgrRemoteEssFunctionEvaluatorImpl implements
		HspCalcMgrFunctionEvaluator {

	/**
	 * These two native function names are not passed through as they are.
	 * convertToEssbaseFunctionMbrList rebuilds them from other functions.
	 */
	private static final String lev0_descendants = "@DESCENDANTS0";
	private static final String parent_including = "@IPARENT";
	private static final String exclusionIndicator = "AND NOT";

	private HspCalcMgrKey calcMgrKey = null;

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.CALC_MGR_EXECUTION);

	/**
	 * Set by the constructor and used by getMemberList.
	 */
	private HyperionPlanningBean bean = null;

	/**
	 * a constructor used to create HspCalcMgrFunctionEvaluator for use in the
	 * Calc Mgr
	 */
	public HspCalcMgrRemoteEssFunctionEvaluatorImpl(
			HspCalcMgrKey calcMgrKey, String appName, String planType,
			Locale locale) {
		this.calcMgrKey = calcMgrKey;

		try {
			// A LoginException is logged, then rethrown as HspRuntimeException carrying the
			// application and instance names.
			bean = HspAppInstanceManager
					.getInstance()
					.getAppInstance(calcMgrKey.getPlnSessionId(), appName,
							calcMgrKey.getPlnToken());
		} catch (LoginException e) {
			Properties params = new Properties();
			params.setProperty("APP_NAME", appName);
			params.setProperty("INSTANCE_NAME", HspRTPUtils
					.getInstanceByAppName(appName));

			HspRuntimeException re = new HspRuntimeException(
					"MSG_ERROR_RETRIEVING_REMOTE_BEAN", params, e);
			logger.throwing(e);
			throw re;
		}
	}

	/**
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#getDimension(java.lang.String,
	 * java.lang.String)
	 */
	public String getDimension(String member, String planTypeName) {
		throw new UnsupportedOperationException("getDimension() is not supported by "
                + getClass().getName());
	}

	/**
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#evaluateVar(java.lang.String,
	 * java.lang.String)
	 */
	public String evaluateVar(String varName, String planTypeName) {

		return null;
	}

	public String getDimension(String memberOrDimType, String planTypeName, boolean filterBySecurity){
        throw new UnsupportedOperationException("getDimension() is not supported by "
		                + getClass().getName());
	}

	/**
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#getEnumEntryId(java.lang.String,
	 * java.lang.String)
	 */
	public int getEnumEntryId(String enumName, String value) {
		throw new UnsupportedOperationException(
				"getEnumEntryId() is not supported by "
						+ getClass().getName());
	}

	public HspUDA getUDA(String udaValue) {
		throw new UnsupportedOperationException("getUDA() is not supported by "
				+ getClass().getName());
	}

	public String getCdfCdmXml() {
		throw new UnsupportedOperationException(
				"getCdfCdmXml() is not supported by "
						+ getClass().getName());
	}

	/**
	 * Returns the matching member names joined by commas. If the query returns null or any step
	 * throws, the input function text is returned unchanged.
	 */
	public String getMemberList(String hbrMembersFunction, String dimension,
			String planType) {
		String essSelect;
		try {

			essSelect = convertToNativeFunction(hbrMembersFunction, dimension);

			String[] mbrs = bean.executeQuery(planType,
					"<OutputType Binary <SelectMbrInfo(MemberName)",
					essSelect);

			if (mbrs != null) {
				hbrMembersFunction = HspUtils.join(mbrs, ",");
			}

		} catch (Exception e) {
			Properties props = new Properties();
			props.setProperty("FUNCT_NAME", hbrMembersFunction);
			props.setProperty("DIM_NAME", dimension);
			logger.info("HSP-28000", e, new Object[] {
					hbrMembersFunction, dimension });
		}

		return hbrMembersFunction;
	}

	public String convertToNativeFunction(String commonFunction, String dimName) {

		CalcScriptParseHelper parser = new CalcScriptParseHelper();

		String[] selected;
		String[] excluded = new String[0];

		try {

			CalcScriptParseHelper.MultiMbrSelection mms = parser
					.multiMbrParse(commonFunction);

			selected = mms.getSelected();
			excluded = mms.getExcluded();

		} catch (ParseException e) {
			// A parse failure treats the whole string as one selection, and the empty excluded
			// array leads to the plain branch.
			selected = new String[] { commonFunction };
		}

		String essFunction;

		if (excluded != null && excluded.length > 0) {

			String nativeSelect = convertToNative(selected, true, dimName);
			String nativeExclude = convertToNative(excluded, true, dimName);

			essFunction = "@REMOVE(@LIST" + nativeSelect + ",@LIST"
					+ nativeExclude + ")";

		} else {

			essFunction = convertToNative(selected, false, dimName);
		}
		return essFunction;
	}

	private String convertToNative(String[] parts, boolean addParens,
			String dimName) {

		String nativeFunc = this.convertToEssbaseFunctionMbrList(parts, dimName);

		if (addParens)
			nativeFunc = "(" + nativeFunc + ")";

		return nativeFunc;
	}

	/**
	 * Rewrites the array in place. Each element starting with "@" has its function name mapped
	 * through commonToEssFunctions, and an unmapped name is kept as it is. Other elements pass
	 * through unchanged.
	 */
	private String convertToEssbaseFunctionMbrList(
			String[] commonFuncMbrs, String dimName) {
		for (int i = 0; i < commonFuncMbrs.length; i++) {

			if (commonFuncMbrs[i].startsWith("@")) {

				// An "@" element without "(" makes substring throw. getMemberList catches that and
				// returns its input.
				int leftParen = commonFuncMbrs[i].indexOf("(");

				String commonFunctionName = commonFuncMbrs[i].substring(0,
						leftParen);
				String mbrName = commonFuncMbrs[i].substring(leftParen);
				String func;

				String essFunction = (String) HspCalcMgrEssFunctionEvaluatorImpl.commonToEssFunctions
						.get(commonFunctionName);
				if (essFunction == null)
					essFunction = commonFunctionName;

				if (essFunction.equals(lev0_descendants)
						|| essFunction.equals(parent_including)) {

					if (essFunction.equals(lev0_descendants)) {
						// For dimension Entity and argument "(E1)", this gives the level-0 members
						// of the quoted dimension AND @IDESCENDANTS(E1).
						func = "@LEVMBRS("
								+ HspUtils.addQuotes(dimName)
								+ ",0) AND @IDESCENDANTS" + mbrName;

					} else // "@IPARENT"
					{
						// For "(E1)", this first builds "@PARENT(E1),E1)". The next line drops the
						// final ")", leaving "@PARENT(E1),E1".
						func = "@PARENT" + mbrName + "," + mbrName.substring(1);
						func = func.substring(0, func.length() - 1);
					}

				} else {

					func = essFunction + mbrName;
				}

				commonFuncMbrs[i] = func;
			}

		}

		String essFuncMbrList = HspUtils.join(commonFuncMbrs, ",");

		return essFuncMbrList;
	}

	public String translateExpression(String expression) {
		throw new UnsupportedOperationException("translateExpression() is not supported by "
                + getClass().getName());
	}
	
	public Vector getEvaluatedMembersVectorFromString(String dimName, String planTypeName, String membersAndFunction) {
		throw new UnsupportedOperationException("getEvaluatedMembersVectorFromString() is not supported by "
                + getClass().getName());
	}
}
