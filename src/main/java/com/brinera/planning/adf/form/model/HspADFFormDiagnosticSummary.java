/*
 * Holds one category of a form diagnostic report: a value, a percentage and a total, optional
 * child summaries for a nested breakdown, and per-form statistics gathered under the category.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.adf.artifact.model.HspADFMassGridStat;

import java.util.ArrayList;
import java.util.List;

public class HspADFFormDiagnosticSummary {
    public HspADFFormDiagnosticSummary() {
        super();
    }

    private String category;
    private Double value;
    private Integer percentage;
    private Double totalNumber;
    
    /**
     * Stays null unless a caller sets it; when set, it makes this summary a node in a tree of
     * categories.
     */
    List<HspADFFormDiagnosticSummary> children = null;
    List<HspADFMassGridStat> formIdLst = null;
    
    public HspADFFormDiagnosticSummary(String category) {
        super();
        this.category = category;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getValue() {
        return value;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setTotalNumber(Double totalNumber) {
        this.totalNumber = totalNumber;
    }

    public Double getTotalNumber() {
        return totalNumber;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Creates the list on first use, so getFormIdLst returns null until a statistic is added.
     * Adding the same statistic twice keeps both entries.
     */
    public void addToFormLst(HspADFMassGridStat formStat){
        if (this.formIdLst == null){
            formIdLst = new ArrayList<HspADFMassGridStat>();
        }
        formIdLst.add(formStat);
    }

    public List<HspADFMassGridStat> getFormIdLst() {
        return formIdLst;
    }

    public void setChildren(List<HspADFFormDiagnosticSummary> children) {
        this.children = children;
    }

    public List<HspADFFormDiagnosticSummary> getChildren() {
        return children;
    }
}
