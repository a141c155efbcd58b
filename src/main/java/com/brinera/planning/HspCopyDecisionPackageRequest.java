/*
 * Carries the parameters of one decision-package copy: source and target scenario and version, a
 * list of year pairs, package names, option codes and a set of copy flags. Every parameter is
 * fixed in the constructor and read back through getters, which return the stored list and array
 * without copying them. The constructor also writes a one-line summary of all fields into a
 * job-details builder. toString returns whatever that builder holds when it is called, so
 * appending through getJobDetails or swapping the builder with setJobDetails changes the text.
 */
package com.brinera.planning;

import java.util.List;

public class HspCopyDecisionPackageRequest {

    final private String fromScenario;
    final private String toScenario;
    final private String fromVersion;
    final private String toVersion;
    final private List<DualVal<String, String>> fromToYearMap;
    final private String[] dps;
    final private int copyOption;
    final private int budgetType;
    final private boolean mergeToSingleDP;
    final private String mergeToDPName;
    final private boolean copyAnnotations;
    final private boolean copyDetails;
    final private boolean copyCellText;
    final private boolean copyCellAttach;
    final private boolean copyNotes;
    final private boolean forRevision;
    final private boolean copyJustification;
    final private boolean copyDpAttrVals;
    /**
     * The only field that is not final; it starts as the constructor's summary and is what
     * toString prints.
     */
    private StringBuilder jobDetails;


    public HspCopyDecisionPackageRequest(final String aFromScenario, final String aToScenario, final String aFromVersion,
                                         final String aToVersion, final List<DualVal<String, String>> aFromToYearMap,
                                         final String[] dps, final int aCopyOption, int aBudgetType,
                                         final boolean aMergeToSingleDP, final String aMergeToDPName,
                                         final boolean aCopyAnnotations, final boolean aCopyDetails,
                                         final boolean aCopyCellText, final boolean aCopyCellAttach,
                                         final boolean aCopyNotes, final boolean aForRevision,
                                         final boolean aCopyJustification, final boolean aCopyDpAttrVals) {
        super();
        fromScenario = aFromScenario;
        toScenario = aToScenario;
        fromVersion = aFromVersion;
        toVersion = aToVersion;
        fromToYearMap = aFromToYearMap;
        this.dps = dps;
        copyOption = aCopyOption;
        budgetType = aBudgetType;
        mergeToSingleDP = aMergeToSingleDP;
        mergeToDPName = aMergeToDPName;
        copyAnnotations = aCopyAnnotations;
        copyDetails = aCopyDetails;
        copyCellText = aCopyCellText;
        copyCellAttach = aCopyCellAttach;
        copyNotes = aCopyNotes;
        forRevision = aForRevision;
        copyJustification = aCopyJustification;
        copyDpAttrVals = aCopyDpAttrVals;
        
        // Must run after every field is assigned because prepareInitialDetails reads them; 1024 is
        // only the starting capacity and the builder grows as needed.
        jobDetails = new StringBuilder(1024);
        prepareInitialDetails(jobDetails);
    }
    
    public String toString() {
        return jobDetails.toString();
    }
    /**
     * Appends each field as a label followed by its value; the year list uses its own toString,
     * the package array goes through HspUtils.toString, and copyDpAttrVals is labelled
     * copyDPAttribute. A null field is appended as "null".
     */
    private void prepareInitialDetails(final StringBuilder str) {
        str.append("HspCopyDecisionPackageRequest Fields").append(" fromScenario: ").append(fromScenario).append(" toScenario: ")
                .append(toScenario).append(" fromVersion: ").append(fromVersion).append(" toVersion: ").append(toVersion)
                .append(" fromToYearMap: ").append(fromToYearMap).append(" dps: ").append(HspUtils.toString(dps))
                .append(" copyOption: ").append(copyOption).append(" budgetType: ").append(budgetType).append(" mergeToSingleDP: ")
                .append(mergeToSingleDP).append(" mergeToDPName: ").append(mergeToDPName).append(" copyAnnotations: ")
                .append(copyAnnotations).append(" copyDetails: ").append(copyDetails).append(" copyCellText: ").append(copyCellText)
                .append(" copyCellAttach: ").append(copyCellAttach).append(" copyNotes: ").append(copyNotes).append(" forRevision: ")
                .append(forRevision).append(" copyJustification: ").append(copyJustification).append(" copyDPAttribute: ")
                .append(copyDpAttrVals);
    }

    public String getFromScenario() {
        return fromScenario;
    }

    public String getToScenario() {
        return toScenario;
    }

    public String getFromVersion() {
        return fromVersion;
    }

    public String getToVersion() {
        return toVersion;
    }

    /**
     * Returns the same list that was passed in, so later changes to it show here but not in the
     * job-details text already built.
     */
    public List<DualVal<String, String>> getFromToYearMap() {
        return fromToYearMap;
    }

    public String[] getDps() {
        return dps;
    }

    public int getCopyOption() {
        return copyOption;
    }

    public int getBudgetType() {
        return budgetType;
    }

    public boolean isMergeToSingleDP() {
        return mergeToSingleDP;
    }

    public String getMergeToDPName() {
        return mergeToDPName;
    }

    public boolean isCopyAnnotations() {
        return copyAnnotations;
    }

    public boolean isCopyDetails() {
        return copyDetails;
    }

    public boolean isCopyCellText() {
        return copyCellText;
    }

    public boolean isCopyCellAttach() {
        return copyCellAttach;
    }

    public boolean isCopyNotes() {
        return copyNotes;
    }

    public boolean isForRevision() {
        return forRevision;
    }

    public boolean isCopyJustification() {
        return copyJustification;
    }

    public boolean isCopyDpAttrVals() {
        return copyDpAttrVals;
    }

    /**
     * Replaces the builder that toString reads; passing null makes later toString calls throw.
     */
    public void setJobDetails(StringBuilder jobDetails) {
        this.jobDetails = jobDetails;
    }

    public StringBuilder getJobDetails() {
        return jobDetails;
    }
}
