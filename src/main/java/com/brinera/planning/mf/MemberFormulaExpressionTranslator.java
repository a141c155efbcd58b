/*
 * Contract for translating member names and formula expressions relative to a current member that
 * callers can set and read.
 */
package com.brinera.planning.mf;

import com.brinera.planning.sql.HspMember;

public interface MemberFormulaExpressionTranslator {

  public void setCurrentMember(HspMember member);
  public HspMember getCurrentMember();
  public String translateMember(String memberName);
  public String translateExpression(String expression);
  
}
