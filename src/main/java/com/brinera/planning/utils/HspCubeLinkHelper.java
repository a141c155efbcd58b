/*
 * Converts cube-link dimension mappings between selection strings and HspMbrSelection objects, and
 * resolves substitution variables against a reporting cube's dimension. The string-to-object path
 * parses a selection into numbered form members through HspRTPUtils. getMemberSelection goes the
 * other way: it refreshes member and dimension names from HspDEDB and joins them with HspCSM.
 * Planning variables (read through the FMDB) and reporting variables (read through
 * HspEssbaseObjectHelper) both end in evaluateReportingSubstitutionVariableValue. That method
 * accepts only a single plain member of the reporting dimension and throws for anything else.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.olap.HspEssbaseObjectHelper;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;

import java.util.Properties;
import java.util.Vector;

public class HspCubeLinkHelper {

	// prevent instantiation
	private HspCubeLinkHelper() {
	}

    /**
     * Only linked-entry and Planning-cube POV mappings are converted; any other mapping is left
     * untouched. After conversion the string is cleared, so the selection lives only in the
     * object.
     */
    public static void transformDimMappingMbrSelStringToObj(HyperionPlanningBean planning, int planType, com.brinera.planning.sql.HspCubeLink.DimMapping dimMap) throws Exception {
		if (dimMap.isLinkedEntry() || dimMap.isPOVOfPlanningCube()) {
			
			HspMbrSelection mbrSel = transformDimMappingMbrSelStringToObj(planning, dimMap.getMbrSelection(), dimMap.getSelection(), dimMap.getDimId(), planType, dimMap.isLinkedEntry(), dimMap.isPOVOfPlanningCube());
			
			dimMap.setMbrSelection(mbrSel);
			// If the mapping's selection string was null, the private overload returns null, so
			// both the object and the string end up null here.
			dimMap.setSelection(null);
		}
	}
    
    /**
     * A null string short-circuits to null. When neither flag is set, the method also returns
     * null.
     */
    private static HspMbrSelection transformDimMappingMbrSelStringToObj(HyperionPlanningBean planning, HspMbrSelection existingMbrSel, String mbrSelStr, int dimId, int planType, boolean linkedEntry, boolean planningPOV) throws Exception {	
		HspMbrSelection mbrSel = null;
		
		if (mbrSelStr == null) {
			return null;
		}
		else if (linkedEntry || planningPOV) { 
			if (existingMbrSel != null) {
				// The update builds on a cloneForUpdate of the existing selection rather than on
				// that object itself.
				mbrSel = (HspMbrSelection)existingMbrSel.cloneForUpdate();
			}
			else {
				mbrSel = new HspMbrSelection();
			}
			mbrSel.setRequiredDimId(dimId);
			mbrSel.setType(4);
			// The type and required dimension are set for every converted mapping, but the
			// selection mode is set only for Planning POV mappings.
			if (planningPOV) {
				mbrSel.setSelectionMode(1); 
			}
			
			Vector<HspFormMember> fmMbrs = HspRTPUtils.getMembersVectorFromString(dimId, planType, mbrSelStr, planning);
			
			HspFormMember[] selectedMbrArray = new HspFormMember[fmMbrs.size()];
			int count = 0;
			// Sequences are 1-based in parse order, so three parsed members get sequences 1, 2 and
			// 3 at array indexes 0, 1 and 2.
			for(HspFormMember fmMbr : fmMbrs) 
			{
				fmMbr.setSequence(count+1);
				selectedMbrArray[count++] = fmMbr;
			}
				
			mbrSel.setMemberSelections(selectedMbrArray);
		}
		
		return mbrSel;
	}
	
	public static String getMemberSelection(HyperionPlanningBean planning, com.brinera.planning.sql.HspCubeLink.DimMapping dimMap) {
		return getMemberSelection(planning.getHspJS().getDEDB(planning.getSessionId()), dimMap);
	}
	
	/**
	 * Reporting-cube POV mappings, and mappings without an object, return the stored string
	 * unchanged. Otherwise each form member is updated in place with current names before the list
	 * string is built.
	 */
	public static String getMemberSelection(HspDEDB hspDEDB, com.brinera.planning.sql.HspCubeLink.DimMapping dimMap) {
		if(dimMap.isPOVOfReportingCube() || dimMap.getMbrSelection() == null) {
			return dimMap.getSelection();
		}
		else {
			HspFormMember [] mbrs = dimMap.getMbrSelection().getMemberSelections();
			for (int i=0; i < mbrs.length; i++) {
				HspFormMember mbr = mbrs[i];
				mbr.setName(hspDEDB.getDimMember(mbr.getDimId(), mbr.getMbrId()).getName());
				// The dimension's own name is read by passing the dimension id as the member id.
				mbr.setDimName(hspDEDB.getDimMember(mbr.getDimId(), mbr.getDimId()).getName());
			}
			
			return HspCSM.getMembersList(mbrs);
		}
	}

	public static String getEssbaseFunction(HspFormMember fm, HspJS hspJS, int planType, int sessionId) {
		return HspRTPUtils.getEssbaseFunction(fm, hspJS, planType, sessionId);
	}

	/**
	 * A substitution member is first swapped for the reporting member its value resolves to, so
	 * the Essbase function is built from that member rather than from the variable.
	 */
	public static String getReportingEssbaseFunction(HspFormMember fm, HspJS hspJS, int planType, HspDimension repDim, int sessionId) throws Exception {
		if (fm.isItSubstitution()) {
			HspFormMember fMbr = evaluatePlanningSubstitutionVariableAgainstReporting(fm, hspJS, planType, repDim, sessionId);
			if(fMbr != null) {
				fm = fMbr;
			}
		}
		
		return HspRTPUtils.getEssbaseFunction(fm, hspJS, planType, sessionId);
	}

	public static HspFormMember evaluatePlanningSubstitutionVariableAgainstReporting(HspFormMember fm, HspJS hspJS,
			int planType, HspDimension repDim, int sessionId) throws Exception {
		// sub var name without &
		String substVariableName = fm.getSubstVar();
        if(substVariableName.startsWith("&")) {
        	substVariableName = substVariableName.substring(1);
        }
        
        // look up the substitution variable value
        String substVariableValue = hspJS.getFMDB(sessionId).essGetVariable(hspJS.getAppName(), planType, substVariableName, sessionId);
        
        // A null value means the variable is not defined for this plan type, which falls through
        // to the MSG_MISSING_SUBST_VAR_IN_FORM error below.
        if (substVariableValue != null) {
        	// && binds tighter than ||, so only a matching pair of double or single quotes is
        	// stripped. For example, "\"Jan\"" becomes Jan, while "\"Jan'" is kept as is.
        	if(substVariableValue.startsWith("\"") && substVariableValue.endsWith("\"")||
        	   substVariableValue.startsWith("'") && substVariableValue.endsWith("'")){
        		// remove the quotation marks
        		substVariableValue = substVariableValue.substring(1,substVariableValue.length()-1);
        	}
        	
        	HspMember substMember = evaluateReportingSubstitutionVariableValue(hspJS, substVariableName, substVariableValue, repDim, sessionId);
        	// return HspFormMember object
        	HspFormMember newFormMember = new HspFormMember (substMember);
        	newFormMember.setQueryType(fm.getQueryType());
        	newFormMember.setDimName(repDim.getName());
        	newFormMember.setEnumerationId(fm.getEnumerationId());
        	return newFormMember;
		}
        
        Properties p = new Properties();
		p.setProperty("VAR", HspUtils.nullToEmpty(substVariableName));
		throw new InvalidMemberException("MSG_MISSING_SUBST_VAR_IN_FORM", p);
	}

	/**
	 * All five arguments must be non-null. Only a selection that starts with "&" after trimming is
	 * resolved. For example, " &Yr " looks up the variable Yr.
	 */
	public static HspMember evaluateReportingSubstitutionVariable(HspJS hspJS, HspOLAP hspOLAP, HspCubeLink cubeLink,
			String repDimName, String memberSelection, int sessionId) throws Exception {
		
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
		HspUtils.verifyArgumentNotNull(hspOLAP, "hspOLAP");
		HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
		HspUtils.verifyArgumentNotNull(repDimName, "repDimName");
		HspUtils.verifyArgumentNotNull(memberSelection, "memberSelection");
		
		memberSelection = memberSelection.trim();
		if (memberSelection.startsWith("&")) {
			// we have a substitution variable
			String substVarName = memberSelection.substring(1);
			
			// retrieve reporting substitution variables
			HspEssbaseServer essbaseServer = hspJS.getDEDB(sessionId).getEssbaseServer(cubeLink.getEssbaseServerId(), sessionId);
			String subVarValue = HspEssbaseObjectHelper.evaluateSubstitutionVariable(hspOLAP, essbaseServer, cubeLink.getReportingApp(), cubeLink.getReportingCube(), substVarName);
			// The reporting dimension is looked up only once the variable has a value. A plain
			// selection, or a variable without a value, ends in MSG_CL_ERROR__INVALID_REP_SUBVAR.
			if (subVarValue != null) {
				HspDimension rptDim = hspJS.getCubeLinkDB(sessionId).getReportingCubeDimension(cubeLink, repDimName, sessionId);
				return evaluateReportingSubstitutionVariableValue(hspJS, substVarName, subVarValue, rptDim, sessionId);
			}
			
		}
		
		Properties p = new Properties();
		p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(memberSelection));
		p.setProperty("APP_NAME", HspUtils.nullToEmpty(cubeLink.getReportingApp()));
		throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_SUBVAR", p);
	}
	
	/**
	 * Either returns an existing member of rptDim or throws. It never returns null.
	 */
	private static HspMember evaluateReportingSubstitutionVariableValue(HspJS hspJS, String substVarName, 
			String subVarValue, HspDimension rptDim, int sessionId) throws Exception {
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
		
		Vector<String> repMemberNames = HspCSM.parseNamesFromString(subVarValue, true);
		// The value must parse to exactly one name. Zero names, a null result or several names
		// skip this block.
		if (repMemberNames != null && repMemberNames.size() == 1) {
			String repMemberName = repMemberNames.get(0);
			String function = HspRTPUtils.parseForFunction(repMemberName);
			// A name that carries a function, as found by parseForFunction, is rejected rather
			// than expanded, because a single member is required.
			boolean hasFunction = function != null && function.trim().length() > 0;
			
			if (!hasFunction) {
				HspMember repMem = hspJS.getDEDB(sessionId).getDimMember(rptDim.getDimId(), repMemberName);
				if (repMem != null) {
					return repMem;
				}
				else {
					Properties p = new Properties();
					p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMemberName));
					p.setProperty("SUBVAR_NAME", HspUtils.nullToEmpty(substVarName));
					p.setProperty("DIM_NAME", HspUtils.nullToEmpty(rptDim.getName()));
					throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_SUBVAR_DIMMBR", p);
				}
			}
			else {
				Properties p = new Properties();
				p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMemberName));
				p.setProperty("SUBVAR_NAME", HspUtils.nullToEmpty(substVarName));
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(rptDim.getName()));
				throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_SUBVAR_DIMMBR_NO_FUNC", p);
			}
		}
		
		// This case throws HspRuntimeException rather than InvalidMemberException, so callers
		// catching only the latter will not catch it.
		Properties p = new Properties();
		p.setProperty("MEM_SELECT", HspUtils.nullToEmpty(subVarValue));
		p.setProperty("SUBVAR_NAME", HspUtils.nullToEmpty(substVarName));
		p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(rptDim.getName()));
		throw new HspRuntimeException("MSG_CL_ERROR__SINGLE_REP_SUBVAR_MEM_SELECTION_EXPECTED", p);
	}

}
