/*
 * Exposes a cached decision package attribute to page bindings. Plain fields pass straight through
 * to the wrapped attribute. The type code, smart list and global flag are translated between
 * display values and stored values. Type codes 0 to 4 map to Text, Number, Date, Boolean and
 * Smartlist in both directions, and smart lists are resolved by id or by name through the planning
 * bean. The attribute and the bean come together through the constructor, or separately through
 * setDPAttribute and setPlanning.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspEnumeration;

/**
 * Custom implementation of DPAttribute to manage the bound values
 * 
 */
public class HspADFDPAttribute extends HspADFCachedObject
{

  public HspADFDPAttribute(HspDPAttribute dpAtt, HyperionPlanningBean planningBean)
  {
    super(dpAtt, planningBean);
    super.planning = planningBean;
  }

  public HspADFDPAttribute()
  {
    super();
  }
  
  public HspDPAttribute getHspDPAttribute(){
    return (HspDPAttribute)super.object;
  }
  
  public int getAttributeId()
  {
    return getHspDPAttribute().getAttributeId();
  }

  public void setAttributeId(int dpTypeAttributeId)
  {
    getHspDPAttribute().setAttributeId(dpTypeAttributeId);
  }


  public void setAttributeType(int attributeType)
  {
    getHspDPAttribute().setAttributeType(attributeType);
  }

  public int getAttributeType() 
  {
    return getHspDPAttribute().getAttributeType();
  }

  public String getAttributeTypeName()
  {
    int aType = getAttributeType();
    
    // A null attribute name makes the type name null whatever code is stored, so only a named
    // attribute reaches the mapping below.
    if (getAttributeName() == null){
      return null;
    }
    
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
      // Codes outside 0 to 4 give an empty string rather than null, which keeps an unknown code
      // apart from an unnamed attribute.
      return "";
    }
  }
  
  public void setAttributeTypeName(String input)
  {
    
    // Names are matched case-sensitively, and an unrecognised name leaves the stored code
    // unchanged. For example, passing Smartlist stores 4, and getAttributeTypeName then returns
    // Smartlist again.
    if (input.equals("Text")){
      setAttributeType(0);
    }
    else if (input.equals("Number")){
      setAttributeType(1);
    }
    else if (input.equals("Date")){
      setAttributeType(2);
    }
    else if (input.equals("Boolean")){
      setAttributeType(3);
    }
    else if (input.equals("Smartlist")){
      setAttributeType(4);
    }

  }

  public void setAttributeName(String attributeName)
  {
   
    getHspDPAttribute().setAttributeName(attributeName);
  }

  public String getAttributeName() {
    return getHspDPAttribute().getAttributeName();
  }

  public void setEnumerationId(int enumerationId) {
   getHspDPAttribute().setEnumerationId(enumerationId);
  }

  public int getEnumerationId() {
    return getHspDPAttribute().getEnumerationId();
  }
  
  public String getEnumerationName(){
    int eId = getEnumerationId();
    HspEnumeration hspEnum = planning.getEnumeration(eId);
    // An id with no matching enumeration yields an empty string rather than null.
    if (hspEnum == null){
      return "";
    }else{
      return hspEnum.getName();
    }
  }
  
  public void setEnumerationName(String input) {
    // Looks the smart list up by name and stores that enumeration's numeric id, the reverse of
    // getEnumerationName.
    HspEnumeration hspEnum = planning.getEnumeration(input);
    setEnumerationId(hspEnum.getEnumerationId());
  }

  public void setLowerConstraintValue(String lowerConstraintValue) {
   getHspDPAttribute().setLowerConstraintValue(lowerConstraintValue);
 }

  public String getLowerConstraintValue() {
    return getHspDPAttribute().getLowerConstraintValue();
  }


  public void setUpperConstraintValue(String upperConstraintValue) {
    getHspDPAttribute().setUpperConstraintValue(upperConstraintValue);
  }

  public String getUpperConstraintValue() {
   return getHspDPAttribute().getUpperConstraintValue();
  }

 

  public void setDPAttribute(HspDPAttribute dpType) {
    this.object = dpType;
  }

  public void setPlanning(HyperionPlanningBean planningBean) {
    this.planning = planningBean;
  }

  public boolean getGlobal() {
    // Any stored value other than 1 reads as false.
    return (getHspDPAttribute().getGlobal()==1? true:false);
  }

  /**
   * @param global - stored as 1 when true, 0 when false
   * - Only applied while the attribute id is negative.
   */
  public void setGlobal(boolean global) {
    // For example, an id of -1 stores 1 for true and 0 for false, while an id of 0 or more leaves
    // the stored flag as it was.
    int attID = this.getAttributeId();
    if (attID<0) getHspDPAttribute().setGlobal(global?1:0);
  }



}
