/*
 * Wraps a decision-package type attribute record for page binding, converting between the numeric
 * codes it stores and display strings. The name, constraint, type and smart list getters resolve
 * the stored attribute id through the planning bean, and return an empty string when no attribute
 * is found. The int-valued DP/BR accessors read and write the raw codes directly. After the
 * no-argument constructor, setDPTypeAttribute and setPlanning must both run before any accessor,
 * because the accessors use the wrapped record and the lookups use the bean.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPTypeAttribute;
import com.brinera.planning.sql.HspEnumeration;

/**
 * Custom implementation of HspADFCachedObject to handle the binding between the
 * JSPX and the underlying HspObject.
 * 
 */
public class HspADFDPTypeAttribute extends HspADFCachedObject
{
  /**
   * Used for attribute and enumeration lookups; stays null after the no-argument constructor until
   * setPlanning is called.
   */
  private HyperionPlanningBean planning = null;
  
  public HspADFDPTypeAttribute()
  {
    super();
  }
  
  public HspADFDPTypeAttribute(HspDPTypeAttribute co, HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);
    this.planning = hyperionPlanningBean;
  }
  
  public HspDPTypeAttribute getDPTypeAttribute()
  {
    return (HspDPTypeAttribute)super.object;
  }

  public void setDpTypeId(int dpTypeId)
  {
    getDPTypeAttribute().setDpTypeId(dpTypeId);
  }

  public int getDpTypeId()
  {
    return getDPTypeAttribute().getDpTypeId();
  }

  public void setAttributeId(String attName)
  {
   
    // The argument is an attribute name, not an id: it is resolved to the numeric id that gets
    // stored. An unknown name leaves the stored id unchanged.
    HspDPAttribute dpAtt = planning.getDPAttribute(attName);
    if (dpAtt == null){
      return;
    }
    int attId = dpAtt.getAttributeId();

    getDPTypeAttribute().setAttributeId(attId);
  }
  
  public String getAttributeId()
  {
    // Returns the attribute name for the stored id, the reverse of setAttributeId, or an empty
    // string when the id resolves to nothing.
    HspDPAttribute dpAtt = planning.getDPAttribute(getDPTypeAttribute().getAttributeId());
    if (dpAtt != null){
      return dpAtt.getAttributeName();
    }else{
      return "";
    }
    
  }
  
  public void setDPAttributeId(int attId)
  {
    getDPTypeAttribute().setAttributeId(attId);
  }
  
  public int getDPAttributeId()
  {
    return getDPTypeAttribute().getAttributeId();
  }
  
  
  
  
  public String getlowerConstraintValue(){
    
    HspDPAttribute dpAtt = planning.getDPAttribute(getDPTypeAttribute().getAttributeId());
    if (dpAtt != null){
      return dpAtt.getLowerConstraintValue();
    }else{
      return "";
    }
  }
  
 
  public String getUpperConstraintValue(){
    HspDPAttribute dpAtt = planning.getDPAttribute(getDPTypeAttribute().getAttributeId());
    if (dpAtt != null){
      return dpAtt.getUpperConstraintValue();
    }else{
      return "";
    }
  }
  
  
  public String getAttributeType()
  {
    HspDPAttribute dpAtt = planning.getDPAttribute(getDPTypeAttribute().getAttributeId());
    if (dpAtt != null){
      int aType = dpAtt.getAttributeType();
      // Codes 0 through 4 map to labels; any other code, or a missing attribute, gives an empty
      // string.
      if (aType == 0){  
        return "Text";
       }
      else if (aType == 1){
        return "Number";
      }
      else if (aType == 2){
        return "Date";
      }
      else if (aType == 3){
        return "Boolean";
      }
      else if (aType == 4){
        return "Smartlist";
      }else{
        return "";
      }
    }else{
      return "";
    }
  }
  
  public String getSmartListName()
  {
    HspDPAttribute dpAtt = planning.getDPAttribute(getDPTypeAttribute().getAttributeId());
    if (dpAtt == null){
      return "";
    }
    // Takes two lookups: the attribute supplies the enumeration id, and that enumeration supplies
    // the name. A miss at either step returns an empty string.
    int eId = dpAtt.getEnumerationId();
    HspEnumeration hspEnum = planning.getEnumeration(eId);
    if (hspEnum == null){
      return "";
    }else{
      return hspEnum.getName();
    }
    
  }
  
  public void setMandatory(String mandatory)
  {
    int b;
    // Case-insensitive, so "yes" stores 1 and "NO" stores 0. Any other text stores -1, which
    // getMandatory shows as an empty string. A null argument throws NullPointerException.
    if (mandatory.equalsIgnoreCase("Yes"))
    {
      b = 1;
    }
    else if (mandatory.equalsIgnoreCase("No"))
    {
      b = 0;
    }
    else
    {
      b = -1;
    }

    getDPTypeAttribute().setMandatory(b);
  }

  public String getMandatory()
  {
    int mandatory = getDPTypeAttribute().getMandatory();
    if (mandatory == 1)
    {
      return "Yes";
    }
    else if (mandatory == 0)
    {
      return "No";
    }
    return "";
  }

  public void setEnabledForLevel(String enabledForLevel)
  {
    // Takes the numeric code as text: "2" is stored as 2, which getEnabledForLevel shows as "DP
    // and BR". Non-numeric text throws NumberFormatException.
    getDPTypeAttribute().setEnabledForLevel(Integer.parseInt(enabledForLevel));
  }

  public String getEnabledForLevel()
  {
    int level = getDPTypeAttribute().getEnabledForLevel();
    if (level == 0)
    {
      return "DP";
    }
    else if (level == 1)
    {
      return "BR";
    }
    else if (level == 2)
    {
      return "DP and BR";
    }
    return "";
  }

  public void setPlanning(HyperionPlanningBean planningBean)
  {
    this.planning = planningBean;
  }

  public void setDPTypeAttribute(HspDPTypeAttribute dpType)
  {
    super.object = dpType;
  }
  
  public void setDPBRMandatory(int mandatory){
    // Stores the raw code, without the Yes/No mapping that setMandatory applies.
    getDPTypeAttribute().setMandatory(mandatory);
  }

 
  public int getDPBRMandatory(){
    return getDPTypeAttribute().getMandatory();
  }
 
  
  public void setEnabledForDPBRLevel(int enabledForLevel){
    
     getDPTypeAttribute().setEnabledForLevel(enabledForLevel);
    
  }
  
  public int getEnabledForDPBRLevel(){
    
    return getDPTypeAttribute().getEnabledForLevel();
   
 }

}
