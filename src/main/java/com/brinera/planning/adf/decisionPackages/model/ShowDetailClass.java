/*
 * Holds a form's name, label and id as three independent strings, with a no-argument constructor
 * and plain getter/setter pairs; nothing validates, derives or links the values.
 */
package com.brinera.planning.adf.decisionPackages.model;

public class ShowDetailClass {
    private String formName;
    private String formLabel;
    private String formId;

    public ShowDetailClass() {
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormLabel(String formLabel) {
        this.formLabel = formLabel;
    }

    public String getFormLabel() {
        return formLabel;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormId() {
        return formId;
    }
}
