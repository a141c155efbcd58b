/*
 * Wraps a decision package member for page binding. It presents the member's version as a name,
 * its budget impact flag as Include or Exclude, and its rank and name directly from the member.
 * The amount and the question categories live only on this wrapper. The version name is resolved
 * through the planning bean from the version id stored on the member.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;

public class HspADFDPDimMember extends HspADFObject
{
  /**
   * Public and kept on the wrapper rather than on the member, so code can change it without going
   * through the setter.
   */
  public double amount;
  private ArrayList<QuestionCategory> questionCategories;


  public HspADFDPDimMember()
  {
  }

  public HspADFDPDimMember(HspDPMember o, HyperionPlanningBean hyperionPlanningBean)
  {
    super(o, hyperionPlanningBean);
  }

  public HspDPMember getDPMember()
  {
    return (HspDPMember) object;
  }

  public void setSelectedVersionName(String selectedVersionName)
  {
    HspVersion vers = planning.getVersion(selectedVersionName);
  }

  public String getSelectedVersionName()
  {
    HspVersion version = planning.getVersion(getDPMember().getVersionId());
    // Returns null when the stored id matches no version.
    if (version != null)
      return version.getObjectName();
    return null;
  }

  public void setBudgetImpact(String budgetImpact)
  {
    // Only a case-insensitive Include sets the flag. Exclude or any other text clears it, and
    // getBudgetImpact then reads Exclude.
    if (budgetImpact.equalsIgnoreCase("Include"))
      getDPMember().setBudgetImpact(true);
    else
      getDPMember().setBudgetImpact(false);
  }

  public String getBudgetImpact()
  {
    if (getDPMember().getBudgetImpact())
      return "Include";
    else
      return "Exclude";
  }


  public void setRank(int rank)
  {
    getDPMember().setRank(rank);
  }

  public int getRank()
  {
    return getDPMember().getRank();
  }


  public void setAmount(double amount)
  {
    this.amount = amount;
  }

  public double getAmount()
  {
    return amount;
  }

  public void setQuestionCategories(ArrayList<QuestionCategory> questionCategories)
  {
    this.questionCategories = questionCategories;
  }

  public ArrayList<QuestionCategory> getQuestionCategories()
  {
    return questionCategories;
  }

  public String getDPDimMemberName()
  {
    // The member's object name doubles as its display name, and setDPDimMemberName writes the same
    // field.
    return getDPMember().getObjectName();
  }

  public void setDPDimMemberName(String dpDimMemberName)
  {
    getDPMember().setObjectName(dpDimMemberName);
  }

}
