/*
 * Holds one question record tied to a type through dpTypeId, with its title, text, hint, mandatory
 * flag, level and display order, kept in public fields behind getter and setter pairs. The setters
 * for the id, type id, title, question text, level and mandatory flag call the inherited
 * verifyNotReadOnly before they write. For the cache, the object is keyed by dpTypeQuestionId,
 * reports parent 0 and has no name.
 */
package com.brinera.planning.sql;

public class HspDPTypeQuestion extends ReadOnlyCachedObject {
  
    public int getIdForCache()
    {
        return dpTypeQuestionId;
    }
    public String getName()
    {
        return null;
    }
    public int getParentId()
    {
        // The parent id is a fixed 0 and does not depend on any field.
        return 0; 
    }
    public void setIdForCache(int id)
    {
    }

    /**
     * Starts at -1 until an id is assigned. getIdForCache returns this value and setIdForCache
     * leaves it alone, so only setDpTypeQuestionId or a direct field write changes it.
     */
    public int dpTypeQuestionId = -1;
    public int dpTypeId;
    public String questionTitle;
    public String question;
    public String hintText;
    public boolean mandatory;
    public int questionLevel;
    public int questionOrder;

    public void setDpTypeQuestionId(int id) {
        verifyNotReadOnly();
        dpTypeQuestionId = id;
    }

    public int getDpTypeQuestionId() {
        return dpTypeQuestionId;
    }

    public void setDpTypeId(int id) {
        verifyNotReadOnly();
        dpTypeId = id;
    }

    public int getDpTypeId() {
        return dpTypeId;
    }

    public void setQuestionTitle(String title) {
        verifyNotReadOnly();
        questionTitle = title;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestion(String question) {
        verifyNotReadOnly();
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestionLevel(int questionLevel) {
        verifyNotReadOnly();
        this.questionLevel = questionLevel;
    }

    public int getQuestionLevel() {
        return questionLevel;
    }

    public void setMandatory(boolean mandatory) {
        verifyNotReadOnly();
        this.mandatory = mandatory;
    }

    public boolean getMandatory() {
        return mandatory;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getHintText() {
        return hintText;
    }
    
    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

}
