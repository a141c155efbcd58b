/*
 * Answers metadata questions for a calculation evaluator against one Planning application: which
 * dimension a member, function argument, alias or built-in type name belongs to, what a
 * substitution or user variable resolves to, enumeration entry ids, UDAs, member-selection strings
 * and translated expressions. The constructor obtains a HyperionPlanningBean from the session id
 * and token in an HspCalcMgrKey, and every instance method then queries that one bean. Several
 * lookups log failures and return null or -1 instead of throwing. getDimId and getDimType are
 * inverse tables over the same built-in dimension ids, and the static getDimMap fetches its own
 * bean so it needs no instance.
 */
package com.brinera.planning.calcmgr.evaluator;

import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.LoginException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrParseMemberSelect;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUserVariable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is an Evaluator for Hyperion Planning.
 *   
 */
public class HspCalcMgrRemotePlanningFunctionEvaluatorImpl implements HspCalcMgrFunctionEvaluator {
	private HspCalcMgrKey calcMgrKey = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
    /**
     * Set once by the constructor; a failed login throws there, so instance methods never run
     * without a bean.
     */
    private HyperionPlanningBean bean = null;
    
    public HspCalcMgrRemotePlanningFunctionEvaluatorImpl(HspCalcMgrKey calcMgrKey, String appName, String planType, Locale locale) {
        this.calcMgrKey = calcMgrKey;
        try {
            // The planType and locale arguments are not used here; plan types are resolved per
            // call from their names.
            bean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(), appName, calcMgrKey.getPlnToken());
        } catch (LoginException e) {
            Properties params = new Properties();
            params.setProperty("APP_NAME", appName);
            params.setProperty("INSTANCE_NAME",HspRTPUtils.getInstanceByAppName(appName));
            // LoginException is rethrown unchecked, carrying the application and instance names
            // for the message.
            throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_BEAN", params, e);
        }
    }    

    /**
     * Resolution falls through in order: member name in the plan type, members of hidden
     * dimensions, the argument of a planning function, a member alias, the dimension name, and
     * finally a built-in dimension type name. Any exception, including the HspRuntimeException
     * thrown for a token that is not a planning function, is caught below, logged, and turned into
     * a null result.
     */
    public String getDimension(String memberOrDimType, String planTypeName, boolean filterBySecurity) {
        String retDimName = null;
		String memberName = memberOrDimType;
        try {
            // An unknown plan type name leaves planType at -1, and the lookups still run with that
            // value.
            int planType = -1;
            HspCube cube = bean.getCube(planTypeName);
            if(cube != null) {
                planType = cube.getPlanType();
            }
            HspMember hspMember = bean.getMemberByName(planType, memberName);
            if(hspMember == null) {
            	hspMember = getHiddenDimMemberByName(planType, memberName);
            }
            if(hspMember==null) {
            	HspCalcMgrParseMemberSelect parseMember = new HspCalcMgrParseMemberSelect();
            	if (!parseMember.isPlanningFunction(memberOrDimType)) {
         	        Properties props = new Properties();
         	        props.setProperty("TOKEN", memberOrDimType);
         	        throw new HspRuntimeException("MSG_INVALID_FUNCT_VALUE", props);
     			}   // Since isPlanningFunction() passed, we know what form funct takes
     			// The argument is the trimmed text between the first "(" and the last ")", so "F(
     			// Jan )" becomes "Jan".
     			int leftParen = memberOrDimType.indexOf("(");
     			if (leftParen >= 0) {
     				int rightParen = memberOrDimType.lastIndexOf(")");
     				if(rightParen >= 0){
     				    memberName = memberOrDimType.substring(leftParen + 1, rightParen)
     				            .trim();
     				}
     				hspMember = bean.getMemberByName(planType, memberName);
     				if(hspMember==null) {
     					// If the argument is not a member, the full token is restored so the alias
     					// and dimension-name lookups below see the original text.
     					memberName = memberOrDimType;
     				} 
     			}
            }
            if(hspMember==null) {
                //Try to check if there's a member alias with that member name
                int memId = bean.getMemberIdByAlias(memberName);
                // An alias id of 0 is treated as no match.
                if(memId != 0) {
                    hspMember = bean.getMemberById(planType, memId);
                }
            }
            if (filterBySecurity && hspMember!=null) {
                // The member is fetched again with the security flag set; if that gives null, the
                // token is handled as a dimension name in the else branch.
                hspMember = bean.getDimMember(hspMember.getDimId(),hspMember.getMemberName(), true);
            }
            HspDimension dim = null;
            if(hspMember != null) {
                int dimId = hspMember.getDimId();
                // An attribute member reports its attribute dimension, so its base dimension's id
                // is used and the base dimension name is returned.
                if(hspMember.isAttributeMember()) {
                    HspAttributeDimension attDim = bean.getAttributeDimension(hspMember.dimId);
                    if(attDim != null) {
                        dimId = attDim.getBaseDimId();
                    }
                }
                dim = bean.getDimension(dimId);
            } else {
                dim = bean.getDimension(planType, memberName);
                int dimId;
                // getDimId returns -1 for names it does not recognise, so the > 0 test skips the
                // id lookup; for example "period" maps to kDimensionTimePeriod.
                if(dim == null && (dimId = getDimId(memberName)) > 0) {
                    dim = bean.getDimension(planType, dimId);
                }
            }
            if(dim != null) {
                retDimName = dim.getName();
            }
        } catch(Exception e) {
            logger.info("HSP-28001", e, new Object[]{memberName});
        }
        return retDimName;
    }
    
    /**
     * Always applies security filtering.
     */
    public String getDimension(String memberOrDimType, String planTypeName) {
        return getDimension(memberOrDimType, planTypeName, true);
    }
    
    /**
     * Hidden dimensions are searched in the order the bean returns them, and the first dimension
     * holding a member of that name wins; a null name or no hidden dimensions gives null.
     */
    private HspMember getHiddenDimMemberByName(int planType, String name) throws HspOlapException {
		HspMember member = null;
		if(name != null) {
			Vector dimensions = bean.getHiddenDimensions(planType);
			if(dimensions != null) {
				for (Object dimension1 : dimensions) {
					HspDimension dim = (HspDimension) dimension1;
					member = bean.getDimMember(dim.getId(), name);
					if(member != null) {
						break;
					}
				}
			}
		}
		return member;
	}
    
    
    /**
     * Unlike getDimension, an unknown plan type throws rather than returning null.
     */
    public String evaluateVar(String varName, String planTypeName) {
        HspCube cube = bean.getCube(planTypeName);
        if(cube == null) {
            throw new RuntimeException("Invalid plan type was specified for evaluation: " + planTypeName);
        }
        // The first character of varName is dropped before lookup, so "xRate" is looked up as
        // "Rate".
        String varValue = bean.getSubstitutionVariableValue(cube.getPlanType(), varName.substring(1));
        if(varValue == null) {
        	// A user variable's member supplies the value only when no substitution variable of the
        	// same name resolved.
        	HspUserVariable userVar = bean.getUserVariable(varName.substring(1));
        	if(userVar != null) {
        	    HspMember hspMember = bean.getUserVariableValue(userVar.getVariableId());
        	    if(hspMember != null) {
        	    	varValue = hspMember.getName();
            	}
        	}
        }
        return varValue;        
    }
    
	/**
	 * Returns -1 when either the enumeration or the entry for the value is not found.
	 */
	public int getEnumEntryId(String enumName, String value) {
	    int entryId = -1;
	    HspEnumeration enumeration = bean.getEnumeration(enumName);
	    if(enumeration != null) {
	        HspEnumeration.Entry entry = enumeration.getEntry(value);
	        if(entry != null) {
	            entryId = entry.getEntryId();
	        }
	    }
	    return entryId;
	}

    /**
     * The RuntimeException for an unknown plan type is thrown inside the try, so it is logged like
     * any other failure and the caller receives null.
     */
    public Vector getEvaluatedMembersVectorFromString(String dimName,
            String planTypeName, String membersAndFunction) {
        try {
            HspCube cube = bean.getCube(planTypeName);
            if(cube == null) {
                throw new RuntimeException("Invalid plan type was specified for evaluation: " + planTypeName);
            }
            return HspRTPUtils.getEvaluatedMembersVectorFromString(bean.getDimension(dimName).getDimId(), cube
                    .getPlanType(), membersAndFunction, bean.getHspJS(), bean.getSessionId());
        } catch (Exception e) {
            logger.info("Failed to evaluate member string", e, new Object[0]);
            return null;
        }
    }
    
    /**
     * Linear scan over all UDAs with case-sensitive equals; the first match is returned, and a
     * null or unmatched value gives null.
     */
    public HspUDA getUDA(String udaValue) {
        Vector udas = bean.getAllUDAs();
        for (Object uda : udas) {
            HspUDA uda1 = (HspUDA) uda;
            if(uda1.getUdaValue().equals(udaValue)) {
                return uda1;
            }
        }
        return null;
    }
    
    public String getCdfCdmXml() {
        throw new UnsupportedOperationException("getCdfCdmXml() is not supported by " + getClass().getName());
    }
    
    // Maps a built-in dimension type name to its fixed dimension id
    private int getDimId(String memberOrDimType) {
        int dimId = -1;
        if(memberOrDimType.equalsIgnoreCase("Year")) {
            dimId = HspConstants.kDimensionYear;
        } else if(memberOrDimType.equalsIgnoreCase("Period")) {
            dimId = HspConstants.kDimensionTimePeriod;
        } else if(memberOrDimType.equalsIgnoreCase("Scenario")) {
            dimId = HspConstants.kDimensionScenario;
        } else if(memberOrDimType.equalsIgnoreCase("Currency")) {
            dimId = 9;
        } else if(memberOrDimType.equalsIgnoreCase("Entity")) {
            dimId = HspConstants.kDimensionEntity;
        } else if(memberOrDimType.equalsIgnoreCase("Version")) {
            dimId = HspConstants.kDimensionVersion;
        } else if(memberOrDimType.equalsIgnoreCase("Account")) {
            dimId = HspConstants.kDimensionAccount;
        } 
        return dimId;
    }
    
    /**
     * Inverse of getDimId: each id it maps there maps back to the same type name here, and any
     * other id gives null.
     */
    private static String getDimType(int dimId) {
        String dimType = null;
        switch(dimId) {
        case 9:
            dimType = "Currency";
            break;
        case HspConstants.kDimensionScenario:
            dimType = "Scenario";
            break;
        case HspConstants.kDimensionAccount:
            dimType = "Account";
            break;
        case HspConstants.kDimensionEntity:
            dimType = "Entity";
            break;
        case HspConstants.kDimensionTimePeriod:
            dimType = "Period";
            break;
        case HspConstants.kDimensionVersion:
            dimType = "Version";
            break;
        case HspConstants.kDimensionYear:
            dimType = "Year";
            break;
        }
        return dimType;
    }
    
    /**
     * Keys are the type names from getDimType; dimensions whose id is not one of those ids are
     * skipped.
     */
    public static Map<String /*dimType*/, HspDimension> getDimMap(HspCalcMgrKey calcMgrKey) throws InvalidApplicationException {
        Map<String /*dimType*/, HspDimension> dimMap = new HashMap<String, HspDimension>();
        HyperionPlanningBean bean;
        try {
            // Uses the application named in the key itself, not one passed by the caller.
            bean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(), calcMgrKey.getApplication(), calcMgrKey.getPlnToken());
        } catch (LoginException e) {
            Properties params = new Properties();
            params.setProperty("APP_NAME", calcMgrKey.getApplication());
            params.setProperty("INSTANCE_NAME",HspRTPUtils.getInstanceByAppName(calcMgrKey.getApplication()));
            throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_BEAN", params, e);
        }
        // Dimensions are taken across all plan types.
        Vector dimList = bean.getAllDimensions(HspConstants.PLAN_TYPE_ALL);
        for(int i = 0; i < dimList.size(); i++) {
            HspDimension dim = (HspDimension) dimList.elementAt(i);
            String dimType = getDimType(dim.getId());
            if(dimType != null) {
                // If two dimensions share a type name, the later one in the list replaces the
                // earlier.
                dimMap.put(dimType, dim);
            }
        }
        return dimMap;
    }

    public String getMemberList(String member, String dimension, String planType) {
        throw new UnsupportedOperationException("getMemberList() is not supported by HspCalcMgrPlanningFunctionEvaluatorImpl");
    }


    /**
     * Requires the static HspJSHome and throws IllegalStateException without it; an evaluation
     * failure is logged and returns null.
     */
    public String translateExpression(String expression) {
        String translatedExpr = null;
        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        if(hspJSHome == null) {
            throw new IllegalStateException("HspJSHome is null.");
        }
        try {
            translatedExpr = bean.evaluateMFExpression(expression);
        } catch(Exception e) {
            logger.info("HSP-28005", e, new Object[]{expression});
        }
        return translatedExpr;
    }
}
