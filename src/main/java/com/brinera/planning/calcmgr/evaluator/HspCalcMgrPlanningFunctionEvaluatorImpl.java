/*
 * Looks up planning metadata for calculation-rule functions: the dimension that a member or
 * dimension type name belongs to, variable values, enumeration entry ids, UDAs, evaluated member
 * lists and translated formula expressions. Each instance lookup finds its HspJS and session the
 * same way: the hspJS and sessionId fields when they are set, otherwise the application and
 * planning session of calcMgrKey. It then reads through that session's HspDEDB. getDimension,
 * evaluateVar, getEnumEntryId, getEvaluatedMembersVectorFromString, getUDA and translateExpression
 * catch any exception, log it with the input and return a fallback value instead of throwing.
 * getDimId and getDimType map between seven standard dimension type names and built-in ids, and
 * getDimMap uses getDimType to key dimensions by type name.
 */
package com.brinera.planning.calcmgr.evaluator;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrParseMemberSelect;
import com.brinera.planning.calcmgr.metadata.HspCalcMgrMetadata;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.mf.DefaultMemberFormulaExpressionTranslator;
import com.brinera.planning.mf.MemberFormulaExpressionTranslator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspCalcMgrPlanningFunctionEvaluatorImpl implements
		HspCalcMgrFunctionEvaluator {

	/**
	 * Source of the application and planning session for every lookup that runs while hspJS is
	 * null or sessionId is -1.
	 */
	private HspCalcMgrKey calcMgrKey = null;
	
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
	
	/**
	 * -1 means no session is bound, so each lookup takes the planning session from calcMgrKey
	 * instead.
	 */
	private int sessionId = -1;
	private HspJS hspJS = null;
	
	/**
	 * Leaves hspJS null and sessionId at -1, so every lookup resolves both from calcMgrKey.
	 */
	public HspCalcMgrPlanningFunctionEvaluatorImpl(HspCalcMgrKey calcMgrKey, Locale locale) {
		this.calcMgrKey = calcMgrKey;
	}	
	
	/**
	 * Binds a fixed HspJS and session. calcMgrKey stays null, but getCdfCdmXml and getDimMap
	 * still read it directly.
	 */
	public HspCalcMgrPlanningFunctionEvaluatorImpl(HspJS hspJS, int sessionId) {
		this.hspJS = hspJS;
		this.sessionId = sessionId;
	}
	
	/**
	 * Tries these in order until one succeeds: the exact member name in the plan type, members of
	 * hidden dimensions, the argument of a planning-function token, and the alias table. It then
	 * finds the dimension root of the member. If no member matched, it tries a dimension named by
	 * the token, then a standard type name. Returns null when nothing matches or any step throws.
	 */
	public String getDimension(String memberOrDimType, String planTypeName, boolean filterBySecurity){
		HspMember hspMember;
		String retDimName = null;

		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if (hspJSHome == null) {
			throw new IllegalStateException("HspJSHome is null.");
		}

		String memberName = HspUtils.removeQuotes(memberOrDimType);
		try {
			HspJS hspJS = this.hspJS != null ? this.hspJS : hspJSHome
					.getHspJSByApp(calcMgrKey.getApplication());

			int sessionId = this.sessionId != -1 ? this.sessionId : calcMgrKey
					.getPlnSessionId();
			HspDEDBImpl hspDeDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
			HspCube cube = hspDeDB.getCubeByPlanTypeName(planTypeName);
			// Only the Essbase-cube branch assigns planType, so a name that matches a planning
			// cube leaves -1 for the member lookups below.
			int planType = -1;
			if (cube == null) { // If not found a planning cube, look for an
								// Essbase cube
				cube = hspDeDB.getEssbaseCubeByPlanTypeName(planTypeName);
				if (cube != null) {
					planType = cube.getPlanType();
				}
			}
			
			hspMember = hspDeDB.getMemberByName(planType, memberName);
			if (hspMember == null) {
                hspMember = getHiddenDimMemberByName(hspDeDB, planType, memberName);
            }

			// A token that is neither a member nor a planning function raises HspRuntimeException.
			// The catch below logs it, so the caller receives null.
			if (hspMember == null) { // in case the token is a planning function, use its argument
				HspCalcMgrParseMemberSelect parseMember = new HspCalcMgrParseMemberSelect();
				if (parseMember.isPlanningFunction(memberOrDimType)) {
					// Takes the text between the first "(" and the last ")", so @CHILDREN("Q1")
					// gives "Q1" once trimmed and unquoted.
					int leftParen = memberOrDimType.indexOf("(");
					if (leftParen >= 0) {
						int rightParen = memberOrDimType
								.lastIndexOf(")");
						if (rightParen >= 0) {
							memberName = memberOrDimType
									.substring(leftParen + 1,
											rightParen).trim();
						}
						hspMember = hspDeDB.getMemberByName(
								planType, HspUtils
										.removeQuotes(memberName));
						// Restores the whole token as the name, so the alias and dimension-root
						// lookups below search for the original string rather than the argument.
						if (hspMember == null) {
							memberName = memberOrDimType;
						}
					}
				}
				else
				{
					Properties props = new Properties();
					props.setProperty("TOKEN",memberOrDimType);
					throw new HspRuntimeException("MSG_INVALID_FUNCT_VALUE",
							props);
				}
			}

			// Lookup default Alias table 
			if (hspMember == null){
			    HspAlsDB alsDB = hspJS.getAlsDB(sessionId);
		         HspPrefDB prefsDB = hspJS.getPrefDB(sessionId);
		         // The session's alias table id is used when it is nonzero, otherwise the table
		         // from the default preferences. A null preference DB leaves 0, and 0 skips the
		         // alias lookup.
		         int alsTableId = 0;
		         if (prefsDB != null) {
    		         if (prefsDB.getAliasTableId(sessionId) != 0)                   
    		             alsTableId = prefsDB.getAliasTableId(sessionId);
    		         else                    
    		             alsTableId = prefsDB.getDefaultPrefs(sessionId).getAliastblId();               
		         }

		         if (alsTableId != 0)
		         {
		             int memId = alsDB.getMemberId(alsTableId, memberName);
                     hspMember = hspDeDB.getMemberById(planType, memId);		             
		         }
			}
		
			if (filterBySecurity && hspMember != null) {
				// Reads the member again with the security flag set for this session. If this
				// returns null, the name goes to the dimension-root lookups below.
				hspMember = hspDeDB.getDimMember(hspMember.getDimId(), hspMember.getMemberName(), true, sessionId);
			}

			HspDimension dim = null;

			if (hspMember != null) {
				int dimId = hspMember.getDimId();

				//special handling for attribute members
				if(hspMember.isAttributeMember()){
					// An attribute member reports the dimension of its base dimension, so the
					// result names the dimension the attribute is attached to.
					HspAttributeDimension attDim = hspDeDB.getAttributeDimension(hspMember.dimId);
					if(attDim != null){
						dimId = attDim.getBaseDimId();
					}
				}

				dim = hspDeDB.getDimRoot(dimId);
			} else {

				// No member matched, so the name is tried as a dimension name in this plan type.
				dim = hspDeDB.getDimRoot(planType, memberName);
				// fall back to the built-in dimension id for standard dimension type names
				int dimId;
				// For example, "currency" is not a dimension name, but getDimId matches it
				// case-insensitively and returns 9. Since 9 > 0, the root with that id is looked
				// up.
				if (dim == null && (dimId = getDimId(memberName)) > 0) {
						dim = hspDeDB.getDimRoot(dimId, sessionId);
				}
			}

			if (dim != null) {

				retDimName = dim.getName();
			}
		} catch (Exception e) {
			// Any failure above ends here, and retDimName stays null.
			logger.info("HSP-28001", e, new Object[] { memberName});
		}

		return retDimName;
	}

	/**
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#getDimension(java.lang.String,
	 * java.lang.String)
	 */
	public String getDimension(String memberOrDimType, String planTypeName) {
		// Security filtering is on by default.
		return getDimension(memberOrDimType, planTypeName, true);
	}

	/**
	 * Returns the member from the first hidden dimension, in the order the vector lists them, that
	 * contains the name. Returns null for a null name or when no hidden dimension holds it.
	 */
	private HspMember getHiddenDimMemberByName(HspDEDB hspDEDB, int planTypes, String name) {

		HspMember member = null;

		if (name != null) {
		    
		    int sessionId = this.sessionId != -1 ? this.sessionId : calcMgrKey
                    .getPlnSessionId();
		    
			Vector dimensions = hspDEDB.getHiddenDimensions(planTypes, sessionId);
			if (dimensions != null) {
				Iterator iterator = dimensions.iterator();

				while (iterator.hasNext()) {
					Object dimension = iterator.next();
					HspDimension dim = (HspDimension) dimension;
					member = hspDEDB.getDimMember(dim.getId(), name);
					if (member != null) {
						break;
					}
				}
			}
		}
		return member;
	}

	/**
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#evaluateVar(java.lang.String,
	 * java.lang.String)
	 */
	public String evaluateVar(String varName, String planTypeName) {

		// Starts as the input, so a failed lookup returns varName unchanged.
		String member = varName;
		
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        if (hspJSHome == null) {
            throw new IllegalStateException("HspJSHome is null.");
        }

		try {
		    HspJS hspJS = this.hspJS != null ? this.hspJS : hspJSHome
                    .getHspJSByApp(calcMgrKey.getApplication());

            int sessionId = this.sessionId != -1 ? this.sessionId : calcMgrKey
                    .getPlnSessionId();

		    HspFMDBImpl fmDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
		    HspDEDBImpl hspDeDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
		    HspCube cube = hspDeDB.getCubeByPlanTypeName(planTypeName);
			if (cube == null) {
				// Only planning cubes are accepted here. This exception is caught below, so an
				// unknown plan type returns varName.
				throw new RuntimeException("Invalid plan type was specified for evaluation: " + planTypeName);
			}

	    	// substring(1) drops the first character of varName before the lookup. An empty
	    	// varName makes substring throw, and the empty input is returned.
	    	member = fmDB.essGetVariable(hspJS.getAppName(),
	    			cube.getPlanType(), varName.substring(1), sessionId);
	    	// A null or blank substitution value falls back to the user variable of that name: the
	    	// member the current user chose for it, looked up in the variable's dimension.
	    	if (member == null || member.trim().length() == 0) {
	            HspUserVariable userVar = hspDeDB.getUserVariable(varName.substring(1), sessionId);
	            if (userVar != null){
	                int userId = hspJS.getMyUserId(sessionId);
	                HspUserVariableValue userVarVal = hspDeDB.getUserVariableValue(userId, userVar.getVariableId());
	                if(userVarVal != null){
	                    HspMember hspMember = hspDeDB.getDimMember(userVar.getDimId(), userVarVal.getMemberId());
	                    if(hspMember != null){
	                        member = hspMember.getName();
	                    }
	                }
	            }
	        }
		} catch (Exception e) {
			logger.info("HSP-28002", e, new Object[] { varName });
		}

		return member;
	}

	/**
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#getEnumEntryId(java.lang.String,
	 * java.lang.String)
	 */
	public int getEnumEntryId(String enumName, String value) {
		// Stays -1 when the enumeration or entry is missing or any lookup throws.
		int entryId = -1;

		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if (hspJSHome == null) {
			throw new IllegalStateException("HspJSHome is null.");
		}

		try {
			HspJS hspJS = this.hspJS != null ? this.hspJS : hspJSHome
					.getHspJSByApp(calcMgrKey.getApplication());

			int sessionId = this.sessionId != -1 ? this.sessionId : calcMgrKey
					.getPlnSessionId();
            
            HspDEDBImpl hspDeDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
			
			HspEnumeration enumeration = hspDeDB.getEnumeration(enumName);

			if (enumeration != null) {
				HspEnumeration.Entry entry = enumeration.getEntry(value);

				if (entry != null) {
					entryId = entry.getEntryId();
				}
			}

		} catch (Exception e) {
			logger.info("HSP-28003", e,
					new Object[] { enumName, value });
		}

		return entryId;
	}

	/**
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#getEvaluatedMembersVectorFromString(String, String, String)
	 */
	public Vector getEvaluatedMembersVectorFromString(String dimName, String planTypeName, String membersAndFunction) {
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if (hspJSHome == null) {
			throw new IllegalStateException("HspJSHome is null.");
		}
		// Stays null on any failure. An unknown dimName makes getDimRoot return null, and the
		// resulting exception is caught below.
		Vector retVector = null;
		try {
			HspJS hspJS = this.hspJS != null ? this.hspJS : hspJSHome
					.getHspJSByApp(calcMgrKey.getApplication());

			int sessionId = this.sessionId != -1 ? this.sessionId : calcMgrKey
					.getPlnSessionId();
			retVector = HspRTPUtils.getEvaluatedMembersVectorFromString(
					hspJS.getDEDB(sessionId).getDimRoot(dimName).getDimId(), 
					getPlanType(planTypeName, hspJS, sessionId), membersAndFunction, hspJS, sessionId);

		}
		catch (Exception e) {
			logger.info("Failed to evaluate member string", e, new Object[0]);
		}
		return retVector;
	} 

	/**
	 * Checks planning cubes first, then Essbase cubes. Returns -1 when neither has the name, and
	 * that -1 is passed on to the member evaluation.
	 */
	private int getPlanType(String planTypeName, HspJS hspJS, int sessionId) {
		HspCube cube = hspJS.getDEDB(sessionId).getCubeByPlanTypeName(
				planTypeName);
		int planType = -1;

		if (cube == null) { // If not found a planning cube, look for an
							// Essbase cube
			cube = hspJS.getDEDB(sessionId).getEssbaseCubeByPlanTypeName(
					planTypeName);
			if (cube != null) {
				planType = cube.getPlanType();
			}
		} else {
			planType = cube.getPlanType();
		}

		return planType;
	}

	public HspUDA getUDA(String udaValue) {
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if (hspJSHome == null) {
			throw new IllegalStateException("HspJSHome is null.");
		}

		HspUDA uda = null;
		try {
			// Uses the hspJS and sessionId fields when set, else resolves through calcMgrKey.
			HspJS hspJS = this.hspJS != null ? this.hspJS : hspJSHome
					.getHspJSByApp(calcMgrKey.getApplication());

			int sessionId = this.sessionId != -1 ? this.sessionId : calcMgrKey
					.getPlnSessionId();
			HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
			Vector udas = hspDEDB.getUDAs(sessionId);

			// Linear scan with case-sensitive equals. The reset below ensures that a scan with no
			// match returns null rather than the last UDA seen.
			for (Iterator iterator = udas.iterator(); iterator.hasNext();) {
				Object udaObject = iterator.next();
				uda = (HspUDA) udaObject;
				if (uda.getUdaValue().equals(udaValue)) {
					break;
				}
				uda = null;
			}

		} catch (Exception e) {
			Properties props = new Properties();
			props.setProperty("UDA_VALUE", udaValue);
			logger.info("HSP-28004", e,
					new Object[] { udaValue });
		}

		return uda;
	}

	/**
	 * Always takes the application from calcMgrKey and passes that application's OLAP user,
	 * password and server to the metadata builder. Unlike the lookups above, it lets exceptions
	 * propagate.
	 */
	public String getCdfCdmXml() throws Exception {
		HspCalcMgrMetadata hspCalcMgrMetada = new HspCalcMgrMetadata();

		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if (hspJSHome == null) {
			throw new IllegalStateException("HspJSHome is null.");
		}

		HspAppInfo appInfo = hspJSHome.getAppInfoByApp(calcMgrKey
				.getApplication());

		return hspCalcMgrMetada.getCdfCdmXml(appInfo.getOLAPUserName(),
				appInfo.getOLAPPassword(), appInfo.getOLAPServer(),
				calcMgrKey.getApplication());
	}

	// Maps a standard dimension type name to its built-in dimension id
	private int getDimId(String memberOrDimType) {
		// Case-insensitive. Returns -1 for any other name, and getDimension only acts on results
		// above 0.
		int dimId = -1;
		if (memberOrDimType.equalsIgnoreCase("Year")) {
			dimId = HspConstants.kDimensionYear;
		} else if (memberOrDimType.equalsIgnoreCase("Period")) {
			dimId = HspConstants.kDimensionTimePeriod;
		} else if (memberOrDimType.equalsIgnoreCase("Scenario")) {
			dimId = HspConstants.kDimensionScenario;
		} else if (memberOrDimType.equalsIgnoreCase("Currency")) {
			dimId = 9;
		} else if (memberOrDimType.equalsIgnoreCase("Entity")) {
			dimId = HspConstants.kDimensionEntity;
		} else if (memberOrDimType.equalsIgnoreCase("Version")) {
			dimId = HspConstants.kDimensionVersion;
		} else if (memberOrDimType.equalsIgnoreCase("Account")) {
			dimId = HspConstants.kDimensionAccount;
		}

		return dimId;
	}

	/**
	 * Inverse of getDimId for the same seven ids. Returns null for any other id.
	 */
	private static String getDimType(int dimId){
		String dimType = null;
		switch(dimId){
			case 9: dimType = "Currency";
				break;
				
			case HspConstants.kDimensionScenario: dimType = "Scenario";
				break;
				
			case HspConstants.kDimensionAccount: dimType = "Account";
				break;
				
			case HspConstants.kDimensionEntity: dimType = "Entity";
				break;
				
			case HspConstants.kDimensionTimePeriod: dimType = "Period";
				break;
				
			case HspConstants.kDimensionVersion: dimType = "Version";
				break;
				
			case HspConstants.kDimensionYear: dimType = "Year";
				break;	
		}
			
		return dimType;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator#getMemberList(java.lang.String
	 * , java.lang.String, java.lang.String)
	 */
	public String getMemberList(String member, String dimension, String planType) {
		// Always throws; this evaluator does not support getMemberList.
		throw new UnsupportedOperationException(
				"getMemberList() is not supported by HspCalcMgrPlanningFunctionEvaluatorImpl");
	}

	public String translateExpression(String expression) {

		String translatedExpr = null;

		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if (hspJSHome == null) {
			throw new IllegalStateException("HspJSHome is null.");
		}

		try {
			HspJS hspJS = this.hspJS != null ? this.hspJS : hspJSHome
					.getHspJSByApp(calcMgrKey.getApplication());

			int sessionId = this.sessionId != -1 ? this.sessionId : calcMgrKey
					.getPlnSessionId();
			
			MemberFormulaExpressionTranslator expresionTranslator = new DefaultMemberFormulaExpressionTranslator(
					hspJS, sessionId, null
					, true, false);
			// translatedExpr stays null if building the translator or translating throws.
			translatedExpr = expresionTranslator.translateExpression(expression);
		} catch (Exception e) {
			Properties props = new Properties();
			props.setProperty("EXPR", expression);
			logger.info("HSP-28005", e,
					new Object[] { expression });
		}

		
		return translatedExpr;
		
	}

	/**
	 * Static, so it ignores the instance fields. It reads every dimension across all plan types
	 * for the key's application and session, and keeps only those whose id getDimType knows. For
	 * example, the dimension with id kDimensionAccount is stored under "Account". If two
	 * dimensions share an id, the later one replaces the earlier.
	 */
	public static Map<String, HspDimension> getDimMap(HspCalcMgrKey calcMgrKey) throws InvalidApplicationException {
		HashMap<String, HspDimension> dimMap = new HashMap<String, HspDimension>();

		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if (hspJSHome == null) {
			throw new IllegalStateException("HspJSHome is null.");
		}

		HspJS hspJS = hspJSHome.getHspJSByApp(calcMgrKey.getApplication());
		HspDEDBImpl hspDeDB = (HspDEDBImpl) hspJS.getDEDB(calcMgrKey.getPlnSessionId());
		
		Vector dimList = hspDeDB.getAllDimensions(HspConstants.PLAN_TYPE_ALL,calcMgrKey.getPlnSessionId());
		HspDimension dim;
		for (int i = 0; i < dimList.size(); i++) {
			dim = (HspDimension) dimList.elementAt(i);
			String dimType = getDimType(dim.getId());
			if (dimType != null)
				dimMap.put(dimType, dim);
		}
		
		return dimMap;
	}
	
}
