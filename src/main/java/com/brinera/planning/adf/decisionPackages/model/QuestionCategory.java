/*
 * Holds one category label together with its list of type questions; the setters store the given
 * references without copying, and both fields stay null until set.
 */
package com.brinera.planning.adf.decisionPackages.model;

import java.util.ArrayList;

public class QuestionCategory
{
  String category;
  ArrayList<HspADFDPTypeQuestion> questionAnswers;

  public QuestionCategory()
  {
    super();
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public String getCategory()
  {
    return category;
  }

  public void setQuestionAnswers(ArrayList<HspADFDPTypeQuestion> questionAnswers)
  {
    this.questionAnswers = questionAnswers;
  }

  public ArrayList<HspADFDPTypeQuestion> getQuestionAnswers()
  {
    return questionAnswers;
  }
}
