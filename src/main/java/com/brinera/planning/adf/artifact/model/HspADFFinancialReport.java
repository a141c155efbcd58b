/*
 * A plain holder of a financial report's name, description, numeric type and PDF and HTML URLs,
 * stored on top of HspADFCachedObject. It declares no constructor, so it relies on a no-argument
 * constructor in HspADFCachedObject, and the inherited wrapped object is left to that constructor.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.adf.model.HspADFCachedObject;

/**
 * ADF model of a financial report: name, description, type and its PDF and HTML URLs.
 * 
 */
public class HspADFFinancialReport extends HspADFCachedObject {

    private String reportName;
    private String reportDesc;
    /**
     * Stored and returned as given; no value is checked here.
     */
    private int reportType;
    /**
     * URLs are kept as plain strings and are not checked or built by this class.
     */
    private String reportPDFURL;
    private String reportHTMLURL;

    public void setReportName(String reportName){
        this.reportName = reportName;
    }
    public String getReportName(){
        return reportName;
    }

    public void setReportDesc(String reportDesc){
        this.reportDesc = reportDesc;
    }
    public String getReportDesc(){
        return reportDesc;
    }

    public void setReportType(int reportType){
        this.reportType = reportType;
    }
    public int getReportType(){
        return reportType;
    }

    public void setReportPDFURL(String reportPDFURL){
        this.reportPDFURL = reportPDFURL;
    }
    public String getReportPDFURL(){
        return reportPDFURL;
    }

    public void setReportHTMLURL(String reportHTMLURL){
        this.reportHTMLURL = reportHTMLURL;
    }
    public String getReportHTMLURL(){
        return reportHTMLURL;
    }


}
