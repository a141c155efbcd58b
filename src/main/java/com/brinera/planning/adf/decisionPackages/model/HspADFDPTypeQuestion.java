package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDPTypeQuestion;

/**
 * Wrapper class for the HspDPTypeQuestion class. Adds a non persisted answer attrib.
 *
 */
public class HspADFDPTypeQuestion extends HspADFCachedObject {
	// Start fields
	
	private String answer;
	
	// Start constructors
	
	public HspADFDPTypeQuestion(HspDPTypeQuestion co, HyperionPlanningBean hyperionPlanningBean) {
		super(co, hyperionPlanningBean);
	}
	
	// Start methods

	public HspDPTypeQuestion getHspDPTypeQuestion() {
		return (HspDPTypeQuestion)object;
	}
	
	public void setQuestion(String question) {
		getHspDPTypeQuestion().setQuestion(question);
	}

	public String getQuestion() {
		return getHspDPTypeQuestion().getQuestion();
	}
	
	public void setQuestionTitle(String questionTitle) {
		getHspDPTypeQuestion().setQuestionTitle(questionTitle);
	}
	
	public String getQuestionTitle() {
		return getHspDPTypeQuestion().getQuestionTitle();
	}
	
	public void setAnswer(String answer) {
		// The answer lives only on this wrapper and is never written to the wrapped question.
		this.answer = answer;
	}
	
	public String getAnswer() {
		return this.answer;
	}
	
	// Mandatory is read-only here; the setter ignores its argument
	public void setMandatory(boolean mandatory) {
		
	}
	
	public boolean getMandatory() {
		// The mandatory flag always comes from the wrapped question.
		return getHspDPTypeQuestion().getMandatory();
	}
}
