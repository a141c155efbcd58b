/*
 * Collects named numeric statistics as HspValuePair objects in call order. createNewValuePair
 * starts a pair, setName and setValue fill it, and addNewValuePair appends it, so the setters
 * require createNewValuePair to have been called first.
 */
package com.brinera.planning.utils;

import java.util.ArrayList;
import java.util.List;

public class HspEssAppStats {

  private List statsList = new ArrayList();
  private HspValuePair valuePair = null;

  public HspEssAppStats() {}

  public void createNewValuePair() {
    valuePair = new HspValuePair();
  }

  public void setName(String name) {
    valuePair.setName(name);
  }

  public void setValue(double value) {
    valuePair.setValue(value);
  }
  
  public List getStatsList() {
    return statsList;
  }
  
  public void addNewValuePair() {
    statsList.add(valuePair);
  }  
}
