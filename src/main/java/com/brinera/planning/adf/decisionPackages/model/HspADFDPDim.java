/*
 * Holds a decision package dimension for a page, together with view state that is not kept on the
 * wrapped dimension: an amount, a state label, and lists of questions, question categories and
 * members. The dimension and the planning bean arrive through the constructor or the two setters.
 * The lists are assigned by reference and returned as they are, so the caller and this wrapper
 * share the same list objects.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspDPDimension;

import java.util.ArrayList;
import java.util.Vector;

public class HspADFDPDim extends HspADFObject
{
  /**
   * Held on this wrapper rather than on the wrapped dimension, and starts at 0.
   */
  private double amount;
  /**
   * Every new instance starts with the state label Not Started.
   */
  private String state = "Not Started";
  private ArrayList<HspADFDPTypeQuestion> ADFDPTypeQuestions;
  private ArrayList<QuestionCategory> questionCategories;
  private Vector<HspADFDPDimMember> ADFDPDimMembers;


  public HspADFDPDim()
  {
  }

  public HspADFDPDim(HspDPDimension dim, HyperionPlanningBean planning)
  {
    super(dim, planning);
  }

  public HspDPDimension getDPDimension()
  {
    return (HspDPDimension) object;
  }

  public void setPlanning(HyperionPlanningBean planning)
  {
    this.planning = planning;
  }

  public void setDPDimension(HspDPDimension dpDimension)
  {
    this.object = dpDimension;
  }

  public void setAmount(double amount)
  {
    this.amount = amount;
  }

  public double getAmount()
  {
    return amount;
  }

  public void setDPDimensionName(String dpDimName)
  {
    // Renames the wrapped dimension by setting its object name.
    getDPDimension().setObjectName(dpDimName);
  }



  public void setADFDPTypeQuestions(ArrayList<HspADFDPTypeQuestion> ADFDPTypeQuestions)
  {
    this.ADFDPTypeQuestions = ADFDPTypeQuestions;
  }

  public ArrayList<HspADFDPTypeQuestion> getADFDPTypeQuestions()
  {
    return ADFDPTypeQuestions;
  }

  public void setADFDPDimMembers(Vector<HspADFDPDimMember> ADFDPDimMembers)
  {
    this.ADFDPDimMembers = ADFDPDimMembers;
  }

  public Vector<HspADFDPDimMember> getADFDPDimMembers()
  {
    return ADFDPDimMembers;
  }

  public void setQuestionCategories(ArrayList<QuestionCategory> questionCategories)
  {
    this.questionCategories = questionCategories;
  }

  public ArrayList<QuestionCategory> getQuestionCategories()
  {
    return questionCategories;
  }
}
