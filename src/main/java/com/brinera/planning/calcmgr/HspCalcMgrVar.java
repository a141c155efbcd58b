/*
 * Adapts a VariableBean, reached through getCore() from HspCalcMgrCore, into a calc manager
 * variable. Most getters cast the core to VariableBean and forward to it. Fields in this class
 * hold per-use state that never touches the bean: override value, hide flag, security option, rule
 * name, replacement pick list group and sort order. A variable counts as local when its bean's
 * parent id is positive. The static sort orders an array by ascending order.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.beans.CellRefPrompt;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.VariableBean;

import java.util.Arrays;
import java.util.Comparator;

public class HspCalcMgrVar extends HspCalcMgrCore {
	private boolean isLocal = false;
	private String userDefaultValue = "";
	private boolean useAsOverrideValue = false;
	private String launchValue = "";
	private String value = null;
	private boolean hideVar = false;
	private String ruleName = null;
	private int securityOption;
	private String rtpGroup = "";
	/**
	 * Defaults to Integer.MAX_VALUE, so variables whose order was never set sort after those that
	 * have one.
	 */
	private int order = Integer.MAX_VALUE;
	
	/**
	 * @return Returns the order.
	 */
	public int getOrder() {
		return order;
	}
	
	/**
	 * @param order The order to set.
	 */
	public void setOrder(int order) {
		this.order = order;
	}
	
	public HspCalcMgrVar(VariableBean varBean) {
		super(varBean);
		// A parent id of 0 or less leaves isLocal false. For example, parentId 7 makes the
		// variable local.
		if (((VariableBean) getCore()).getParentId() > 0)
			isLocal = true;
	}
	
	public String getUserDefaultValue() {
		return userDefaultValue;
	}
	
	public String getLaunchValue() {
		return launchValue;
	}
	
	public void setUserDefaultValue(String defaultValue) {
		userDefaultValue = defaultValue;
	}
	
	public void setLaunchValue(String launchValue) {
		this.launchValue = launchValue;
	}
	
	public String getValueTypeString() {
		return ((VariableBean) getCore()).getValueTypeString();
	}
	
	public int getVariableType() {
		return ((VariableBean) getCore()).getVariableType();
	}
	
	public int getValueType() {
		return ((VariableBean) getCore()).getValueType();
	}
	
	public String getValue() {
		// A value stored through setValue takes priority. Otherwise the bean's value is turned
		// into a string with toString, and null is returned when both are absent.
		String value = this.value;
		if (value == null) {
			Object objValue = ((VariableBean) getCore()).getValue();
			if (objValue != null)
				value = objValue.toString();
		}
		return value;
	}
	
	public void setValue(String value) {
		// Null and empty input are ignored, so setValue("") keeps the earlier value. Once a value
		// is stored, this method cannot return getValue to the bean's value.
		if (value != null && value.length() > 0)
			this.value = value;
	}
	
	public Object getLimit() {
		return ((VariableBean) getCore()).getLimit();
	}
	
	public String getProperty(String key) {
		return ((VariableBean) getCore()).getProperty(key);
	}
	
	public String getPromptText() {
		return ((VariableBean) getCore()).getPromptText();
	}
	
	public String getName() {
		return ((VariableBean) getCore()).getName();
	}
	
	/**
	 * 
	 *verifies if the variable is  a replacement varable
	 */
	public boolean isRTPVariable()
	{
		return ((VariableBean) getCore()).isRTPVariable();
	}
	
	public CellRefPrompt getCellReference() {
		return ((VariableBean) getCore()).getCellReference();
	}
	
	public VariableBean getCoreDataClone() {
		// Clones the core and casts the copy back to VariableBean.
		return (VariableBean) getCore().clone();
	}
	
	public void copyCoreData(CoreBean coreBean) {
		((VariableBean) getCore()).copyCoreData(coreBean);
	}
	
	public boolean getSaveUserValue() {
		return ((VariableBean) getCore()).getSaveUserValue();
	
	}
	
	public void setHideVar(boolean hideVar) {
		this.hideVar = hideVar;
	}
	
	/**
	 * Reads only the local flag set by setHideVar. isHideEssbaseVar reads the bean's own hide
	 * flag, and the two are independent.
	 */
	public boolean isHideVar() {
		return hideVar;
	}
	
	public boolean isHideEssbaseVar() {
		return ((VariableBean) getCore()).isHideVar();
	}
	
	public boolean isAllowMissing()	{
		return ((VariableBean) getCore()).isAllowMissing();
	}
	
	/**
	 * 
	 *@return  gets the prompt plantype/Essbase Cube Name.
	 */
	public String getLocation() {
		return ((VariableBean) getCore()).getLocation();
	}
	
	public String getLocationSubType() {
		// The location subtype is the bean's plan type.
		return ((VariableBean) getCore()).getPlanType();
	}
	
	public String getVariableRuleName() {
		// Reads the bean's rule name, which is independent of the ruleName field returned by
		// getRuleName.
		return ((VariableBean) getCore()).getRuleName();
	}
	
	public String getDynamicMemberParent() {
		return ((VariableBean) getCore()).getDynamicMemberParent();
	}
	
	public void setDynamicMemberParent(String dynamicMemberParent) {
		((VariableBean) getCore()).setDynamicMemberParent(dynamicMemberParent);
	}
	
	public void setRuleName(String name) {
		ruleName = name;
	}
	
	public String getRuleName() {
		return ruleName;
	}
	
	public final static class VarComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			HspCalcMgrVar var1 = (HspCalcMgrVar) o1;
			HspCalcMgrVar var2 = (HspCalcMgrVar) o2;
			
			// Uses comparisons rather than subtraction, so large orders cannot overflow. For
			// example, MAX_VALUE minus -1 would wrap to a negative number, but here the result is
			// 1. Equal orders return 0.
			return (var1.getOrder() < var2.getOrder() ? -1 : (var1.getOrder() == var2.getOrder() ? 0 : 1));
		}
	}
	
	public static HspCalcMgrVar[] sort(HspCalcMgrVar[] vars) {
		// Sorts the passed array in place and returns that same array. Arrays.sort on objects is
		// stable, so variables with equal orders keep their input order. An element that is not an
		// HspCalcMgrVar causes a ClassCastException, and a null element causes a
		// NullPointerException.
		Arrays.sort(vars, new VarComparator());
		return vars;
	}
	
	public void setSecurityOption(int securityOption) {
		this.securityOption = securityOption;
	}
	
	public int getSecurityOption() {
		
		return this.securityOption;
	}
	
	public void setUseAsOverrideValue(boolean useAsOverrideValue) {
		this.useAsOverrideValue = useAsOverrideValue;
	}
	
	public boolean isUseAsOverrideValue() {
		return this.useAsOverrideValue;
	}
	
	/**
	 * Associates a variable (child) to a particular replacement pick list
	 * variable (parent)
	 * 
	 * @param group
	 */
	public void setRtpGroup(String group) {
		// A replacement pick list group starts as an empty string, not null.
		this.rtpGroup = group;
	}
	
	/**
	 * gets the variable's association to a replacement pick list parent
	 */
	public String getRtpGroup() {
		return this.rtpGroup;
	}
}
