/*
 * Holds one variable's launch-time data as plain properties: id, name, value, sequence index,
 * prompt flag, rule names, location and subtype, prompt text, hide flag, enum name and dynamic
 * member parent. Each field is read and written only through its getter and setter, with no checks
 * or derived values.
 */
package com.brinera.planning.calcmgr;

public class HspCalcMgrVarLaunchValue
{
  public static final String XML_ROOT_NAME = "HspCalcMgrVarLaunchValue";
  /**
   * varId stays 0 and the string fields stay null until their setters are called.
   */
  private int varId;
  private String varName, value, seqIndex;
  private boolean isPrompt;
  private String locationSubType = null;
  private String launchLocation = null;
  private String ruleName =  null;
  /**
   * ruleName and varRuleName are separate fields with separate accessors, so setting one leaves
   * the other unchanged.
   */
  private String varRuleName =  null;
  private String promptText = null;
  private boolean hideVar = false;
  private String enumName;
  private String dynamicMemberParent = null;

  public void setHideVar(boolean hideVar)
  {
	  this.hideVar = hideVar;
  }
  
  public boolean isHideVar()
  {
	  return this.hideVar;
  }

  public String getPromptText()
  {
      return promptText;
  }

  /**
   * Stores the argument as promptText, including null.
   */
  public void setPromptText(String promtText)
  {
      promptText = promtText;
  }

  public String getVarRuleName()
  {
	  return this.varRuleName;
  }
  
  public void setVarRuleName(String varRuleName)
  {
	  this.varRuleName = varRuleName;
  }
  
  public String getLaunchLocation()
  {
      return launchLocation;
  }

  public void setLaunchLocation(String launchLocation)
  {
      this.launchLocation = launchLocation;
  }

  public String getRuleName()
  {
      return ruleName;
  }

  public void setRuleName(String ruleName)
  {
      this.ruleName = ruleName;
  }

  public int getVarId()
  {
    return varId;
  }

  public String getVarName()
  {
    return varName;
  }

  public String getValue()
  {
    return value;
  }

  public String getSeqIndex()
  {
    return seqIndex;
  }

  public boolean isPrompt()
  {
    return isPrompt;
  }

  public void setVarId(int id)
  {
    varId = id;
  }

  public void setVarName(String name)
  {
    varName = name;
  }

  /**
   * Backs the isPrompt field, which starts false.
   */
  public void setPrompt(boolean prompt)
  {
    isPrompt = prompt;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setSeqIndex(String seqIndex)
  {
    this.seqIndex = seqIndex;
  }

  public String toString()
  {
    // Prints id, name, value, sequence index, prompt flag, rule name, launch location, subtype and
    // prompt text. It leaves out hideVar, varRuleName, enumName and dynamicMemberParent, and null
    // fields print as "null".
    return "id: " +
            new Integer(varId).toString() +
            " name: " +
            varName +
            " value: " +
            value +
            " seqIndex: " +
            seqIndex +
            " isPrompt: " +
            new Boolean(isPrompt).toString() +
            " ruleName: " +
            ruleName +
            " launchLocation: " +
            launchLocation +
            " locationSubType: " +
            locationSubType + " promptText: " + promptText;
  }

  public String getLocationSubType()
  {
      return locationSubType;
  }

  public void setLocationSubType(String locationSubType)
  {
      this.locationSubType = locationSubType;
  }

  public String getEnumName()
  {
      return enumName;
  }

  public void setEnumName(String enumName)
  {
      this.enumName = enumName;
  }
  
  public void setDynamicMemberParent(String dynamicParentMember)
  {
      dynamicMemberParent = dynamicParentMember;
  }
  
  public String getDynamicMemberParent()
  {
      return dynamicMemberParent;
  }
}
