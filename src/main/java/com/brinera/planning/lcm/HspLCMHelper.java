/*
 * Resolves named planning objects (dimension members, dimensions, plan types, cube links, users,
 * groups, forms and more) through a HyperionPlanningBean, and turns a failed lookup into an
 * HspRuntimeException that carries a message key plus the missing name as a property. Most lookups
 * come in pairs. The short form passes ignoreNull as false, so it throws, while the long form
 * returns null instead of throwing when ignoreNull is true. The job-type and load-method methods
 * translate in both directions between localized labels from the bean's HspBaseMsgs and integer
 * codes.
 */
package com.brinera.planning.lcm;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.Properties;

/**
 * Holds no state; every method is static and queries the bean passed in, so one helper serves any
 * number of planning sessions.
 */
public class HspLCMHelper 
{
	/**
	 * Strict form: a missing member raises MSG_INVALID_MEMBER_NAME instead of returning null.
	 */
	public static HspMember getDimMember(int dimId, String memberName, HyperionPlanningBean planning)
	{
		return getDimMember(dimId,memberName,false,planning);	
	}
	
	public static HspMember getDimMember(int dimId, String memberName, boolean ignoreNull,HyperionPlanningBean planning)
	{
		HspMember member = planning.getDimMember(dimId,memberName);
		if(!ignoreNull && member == null){
			Properties prop = new Properties();
			prop.setProperty("MEMBER_NAME", memberName);
			// The dimension is fetched again by id so that the message can name both the member
			// and the dimension it was looked for in.
			prop.setProperty("DIM_NAME", planning.getDimension(dimId).getName());
			throw new HspRuntimeException("MSG_INVALID_MEMBER_NAME",prop);
		}
		return member;
	}
	
	public static HspDimension getDimension(String dimName,HyperionPlanningBean planning)
	{
		return getDimension(dimName,false,planning);		
	}
	
	public static HspDimension getDimension(String dimName, boolean ignoreNull,HyperionPlanningBean planning)
	{
		HspDimension dim = planning.getDimension(dimName);
		if(!ignoreNull && dim == null){
			Properties prop = new Properties();
			prop.setProperty("DIM_NAME", dimName);
			throw new HspRuntimeException("MSG_INVALID_DIM_NAME", prop);
		}
		return dim;
	}
	
	public static HspCube getPlanType(String planTypeName, HyperionPlanningBean planning)
	{
		return getPlanType(planTypeName, false,planning);
	}
	
	public static HspCube getPlanType(String planTypeName, boolean ignoreNull,HyperionPlanningBean planning)
	{
		HspCube cube  = planning.getCubeByPlanType(planTypeName);
		if(!ignoreNull && cube  == null){
			Properties prop = new Properties();
			// Unlike the other lookups, a null plan type name is stored as an empty string, so the
			// property is still set on the message.
			prop.setProperty("PLAN_TYPE", HspUtils.nullToEmpty(planTypeName));
			throw new HspRuntimeException("MSG_CL_ERROR__INVALID_PLAN_TYPE", prop);
		}
		return cube;
	}
	
	/**
	 * Both cube-link methods declare Exception, so callers must catch or rethrow it even when
	 * ignoreNull is true.
	 */
	public static HspCubeLink getCubeLink(String cubeLinkName,HyperionPlanningBean planning) throws Exception
	{
		return getCubeLink(cubeLinkName, false,planning);
	}
	
	public static HspCubeLink getCubeLink(String cubeLinkName, boolean ignoreNull,HyperionPlanningBean planning) throws Exception
	{
		HspCubeLink cubeLink = planning.getCubeLink(cubeLinkName);
		if(!ignoreNull && cubeLink == null){
			Properties prop = new Properties();
			prop.setProperty("MAPPING_NAME",cubeLinkName);
			throw new HspRuntimeException("MSG_CL_ERROR__INVALID_REPORTING_APP_MAPPING", prop);
		}
		return cubeLink;
	}
	
	public static HspUserOrGroup getUserOrGroup(String userName,HyperionPlanningBean planning)
	{
		return getUserOrGroup(userName,false,planning);
	}
	
	public static HspUserOrGroup getUserOrGroup(String userName, boolean ignoreNull,HyperionPlanningBean planning)
	{
		HspUserOrGroup userOrGroup = planning.getUserOrGroupByName(userName);
		if(!ignoreNull && userOrGroup == null) {	
			Properties prop = new Properties();
			prop.put("USER_GROUP_NAME",userName);
			throw new HspRuntimeException("MSG_USER_GROUP_DOES_NOT_EXIST",prop);
		}				
		return userOrGroup;
	}
	
	public static HspUser getUser(String userName,HyperionPlanningBean planning)
	{
		return getUser(userName,false,planning);
	}
	
	public static HspUser getUser(String userName, boolean ignoreNull,HyperionPlanningBean planning)
	{
		HspUser user = planning.getUserWithName(userName);
		if(!ignoreNull && user == null) {	
			Properties prop = new Properties();
			prop.put("USER_NAME",userName);
			throw new HspRuntimeException("MSG_USER_DOES_NOT_EXIST",prop);
		}				
		return user;
	}
	
	public static HspDPType getDPType(String dpTypeName,HyperionPlanningBean planning)
	{
		return getDPType(dpTypeName, false,planning);
	}
	
	
	public static HspDPType getDPType(String dpTypeName, boolean ignoreNull,HyperionPlanningBean planning)
	{
		HspDPType dpType = planning.getDPType(dpTypeName);
		if(!ignoreNull && dpType == null){
			Properties prop = new Properties();			
			prop.setProperty("DP_TYPE",dpTypeName);
			throw new HspRuntimeException("MSG_DP_TYPE_NOT_EXIST",prop);
		}
		return dpType;
	}
	
	public static HspDPMember getDPMember(String scenarioName,String versionName,String dpMemberName,HyperionPlanningBean planning)
	{
		return getDPMember(scenarioName, versionName, dpMemberName, false, planning);
	}
	
	public static HspDPMember getDPMember(String scenarioName,String versionName,String dpMemberName,boolean ignoreNull,HyperionPlanningBean planning)
	{
		// The member is looked up by scenario, version and member name together, but only
		// dpMemberName goes into the error properties.
		HspDPMember dpMember = (HspDPMember)planning.getDPMember(scenarioName, versionName, dpMemberName);
		
		if(!ignoreNull && dpMember == null){
			Properties prop = new Properties();
			prop.setProperty("DP_MEMBER",dpMemberName);
			throw new HspRuntimeException("MSG_DP_MEMBER_NOT_EXIST",prop);
		}
		
		return dpMember;				
	}
	
	public static HspObject getFormOrCompositeForm(String formName,HyperionPlanningBean planning)
	{
		return getFormOrCompositeForm(formName, false,planning);
	}
	
	public static HspObject getFormOrCompositeForm(String formName, boolean ignoreNull,HyperionPlanningBean planning)
	{
		// Plain forms are tried first, so when a form and a composite form share a name, the plain
		// form is returned.
		HspObject form = planning.getForm(formName);		
		if(form == null){
			//check composite form
			form = planning.getCompositeForm(formName);
		}
		
		// Reached only after both the form lookup and the composite form lookup have missed.
		if(!ignoreNull && form == null) {	
			Properties prop = new Properties();
			prop.setProperty("FORM_NAME",formName);
			throw new HspRuntimeException("MSG_FORM_NOT_FOUND",prop);
		}			
		return form;		
	}
	
	/**
	 * There is no ignoreNull variant, so a missing enumeration always throws
	 * MSG_SMARTLIST_NOT_FOUND and never returns null.
	 */
	public static HspEnumeration getEnumeration(String enumName, HyperionPlanningBean planning)
	{
		HspEnumeration enumObj = planning.getEnumeration(enumName);	
		if(enumObj == null) {	
			Properties prop = new Properties();
			prop.setProperty("SMARTLIST_NAME",enumName);
			throw new HspRuntimeException( "MSG_SMARTLIST_NOT_FOUND",prop);
		}				
		return enumObj;
	}
	
	/**
	 * As with getEnumeration, there is no lenient form; a missing attribute always throws
	 * MSG_DP_ATTRIBUTE_NOT_FOUND.
	 */
	public static HspDPAttribute getDPAttribute(String attrName,HyperionPlanningBean planning)
	{
		HspDPAttribute attr = planning.getDPAttribute(attrName);		
		if(attr == null) {	
			Properties prop = new Properties();
			prop.setProperty("ATTR_NAME",attrName);
			throw new HspRuntimeException( "MSG_DP_ATTRIBUTE_NOT_FOUND",prop);
		}				
		return attr;
	}	
				
	/**
	 * Maps a localized label to its job type code by comparing it, ignoring case, with each of the
	 * bean's labels in turn; for example, the LABEL_RULESET text in any case gives 5. An unknown
	 * label falls through to 0, the same code as LABEL_ALL_JOBS, so callers cannot tell "all jobs"
	 * from an unrecognized label.
	 */
	public static int getJobTypeForProp(String jobStatusProp,HyperionPlanningBean planning)
	{
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		int jobType = 0;
		// The label is the receiver of equalsIgnoreCase, so a null jobStatusProp simply matches
		// nothing and yields 0 instead of throwing.
		if(hspMsgs.LABEL_ALL_JOBS.equalsIgnoreCase(jobStatusProp)){
			jobType = 0;
		}
		else if(hspMsgs.LABEL_BUSINESS_RULE.equalsIgnoreCase(jobStatusProp)){
			jobType = 1;
		}
		else if(hspMsgs.LABEL_RULESET.equalsIgnoreCase(jobStatusProp)){
			jobType = 5;
		}
		else if(hspMsgs.LABEL_SEQUENCE.equalsIgnoreCase(jobStatusProp)){
			jobType = 6;
		}
		else if(hspMsgs.LABEL_CLEAR_CELL_DETAILS.equalsIgnoreCase(jobStatusProp)){
			jobType = 2;
		}
		else if(hspMsgs.LABEL_COPY_DATA.equalsIgnoreCase(jobStatusProp)){
			jobType = 3;
		}
		else if(hspMsgs.LABEL_COPY_REPORTING_DATA.equalsIgnoreCase(jobStatusProp)){
			jobType = 7;
		}
		else if(hspMsgs.LABEL_COPY_DPS.equalsIgnoreCase(jobStatusProp)){
			jobType = 8;
		}
		return jobType;
	}
	
	/**
	 * Inverse of getJobTypeForProp. Codes other than 0, 1, 2, 3, 5, 6, 7 and 8 return null,
	 * whereas the forward direction never yields null.
	 */
	public static String getJobTypeStringForInt(int jobType,HyperionPlanningBean planning)
	{
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		String jobTypeString = null;
		if(jobType == 0){
			jobTypeString = hspMsgs.LABEL_ALL_JOBS;
		}
		else if(jobType == 1){
			jobTypeString = hspMsgs.LABEL_BUSINESS_RULE;
		}
		else if(jobType == 5){
			jobTypeString = hspMsgs.LABEL_RULESET;
		}
		else if(jobType == 6){
			jobTypeString = hspMsgs.LABEL_SEQUENCE;
		}
		else if(jobType == 2){
			jobTypeString = hspMsgs.LABEL_CLEAR_CELL_DETAILS;
		}
		else if(jobType == 3){
			jobTypeString = hspMsgs.LABEL_COPY_DATA;
		}
		else if(jobType == 7){
			jobTypeString = hspMsgs.LABEL_COPY_REPORTING_DATA;
		}
		else if(jobType == 8){
			jobTypeString =hspMsgs.LABEL_COPY_DPS;
		}
		return jobTypeString;
	}
	
	/**
	 * Codes 1, 6, 3 and 5 map to the import and export labels; any other code, including 0, gives
	 * null.
	 */
	public static String getLoadMethodStringForInt(int loadMethod,HyperionPlanningBean planning)
	{
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		String loadMethodString = null;
		if(loadMethod == 1){
			loadMethodString = hspMsgs.LABEL_IMPORT_FROM_FLATFILE;
		}
		else if(loadMethod == 6){
			loadMethodString = hspMsgs.LABEL_IMPORT_DATA_FROM_FLATFILE;
		}
		else if(loadMethod == 3){
			loadMethodString = hspMsgs.LABEL_EXPORT_TO_FLATFILE;
		}
		else if(loadMethod == 5){
			loadMethodString = hspMsgs.LABEL_EXPORT_DATA_TO_FLATFILE;
		}
		return loadMethodString;
	}
	
	/**
	 * Reverse of getLoadMethodStringForInt. An unmatched or null label returns 0, which
	 * getLoadMethodStringForInt maps back to null, so a round trip makes an unknown label
	 * disappear.
	 */
	public static int getLoadMethodForProp(String loadMethodString,HyperionPlanningBean planning)
	{
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		int loadMethod = 0;
		if(hspMsgs.LABEL_IMPORT_FROM_FLATFILE.equalsIgnoreCase(loadMethodString)){
			loadMethod = 1;
		}
		else if(hspMsgs.LABEL_IMPORT_DATA_FROM_FLATFILE.equalsIgnoreCase(loadMethodString)){
			loadMethod = 6;
		}
		else if(hspMsgs.LABEL_EXPORT_TO_FLATFILE.equalsIgnoreCase(loadMethodString)){
			loadMethod = 3;
		}
		else if(hspMsgs.LABEL_EXPORT_DATA_TO_FLATFILE.equalsIgnoreCase(loadMethodString)){
			loadMethod = 5;
		}
		return loadMethod;
	}	
}
