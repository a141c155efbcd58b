package com.brinera.planning.cu;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspEnumeration;

import java.util.List;

/**
 * Helps to prepare the artifact list HTML Table string and generate diff in 
 * different types of artifacts strings.
 */
public class HspCUDisplayHelper {

    private HyperionPlanningBean HspPlanning;
    private HspBaseMsgs HspMsgs;

    public static final String SMART_LIST = "SMARTLIST";
    public static final String TASK_LIST = "TASKLIST";
    public static final String FORMS = "FORMS";

    private static final String VALIGN_TOP = "valign='top'";

    public HspCUDisplayHelper(HyperionPlanningBean hspPlanning) {
        HspPlanning = hspPlanning;
        HspMsgs = hspPlanning.getHspMsgs();
    }

    /**
     * This method will generate an HTML table containing the new and altered
     * artifacts with their links and return the HTML String. 
     * 
     * @param artifactType
     * @param newArtifactList
     * @param alteredArtifactList
     * @return	HTML table string
     */
    public String getCUArtifactDisplayTable(String artifactType,
            List<String> newArtifactList, List<String> alteredArtifactList) {

        StringBuilder strHtml = new StringBuilder();

        strHtml.append("<table border='1' cellpadding='3' cellspacing='0'>");
        strHtml.append("<tr><td colspan=4><b>New Artifacts List</b></td></tr>");
        for (String objName : newArtifactList) {
            strHtml.append(addTR(addTD(escapeHtml(objName)) + addTD()
                    + addTD(getLoadLink(artifactType, objName)) + addTD()));
        }
        strHtml.append("<tr><td colspan=4>&nbsp;</td></tr>");
        strHtml.append("<tr><td colspan=4><b>Altered Artifacts List</b></td></tr>");
        for (String objName : alteredArtifactList) {
            strHtml.append(addTR(addTD(escapeHtml(objName))
                    + addTD(getDiffLink(artifactType, objName))
                    + addTD(getLoadLink(artifactType, objName))
                    + addTD(getDiffXMLLink(artifactType, objName))));
        }

        strHtml.append("</table>");

        return strHtml.toString();
    }

    /**
     * This method generate the HTML String to show the difference between two
     * SL passed as the arguments.
     * 
     * @param e1	App enumeration
     * @param e2	XML enumeration
     * @return	HTML String
     */
    public String getSLDiffHtml(HspEnumeration e1, HspEnumeration e2) {

        StringBuilder strHtml = new StringBuilder();

        strHtml
                .append("<table border='1' cellpadding='2' cellspacing='0'>"
                        + addTR(addTD() + addTD("App") + addTD("XML")));

        strHtml.append(addTR(addTD(HspMsgs.LABEL_SINGLE_ENUMERATION)
                + addTD(escapeHtml(e1.getName())) + addTD(escapeHtml(e2.getName()))));
        strHtml.append(compareAndAddTR(addTD(HspMsgs.LABEL_ENUMERATION_LABEL),
                addTD(escapeHtml(e1.getLabel())), addTD(escapeHtml(e2.getLabel()))));
        strHtml.append(compareAndAddTR(addTD(HspMsgs.LABEL_ORDER_BY),
                addTD(HspMsgs.getLabelEnumOrderType(e1.getDisplayOrder())),
                addTD(HspMsgs.getLabelEnumOrderType(e2.getDisplayOrder()))));
        strHtml.append(compareAndAddTR(addTD(HspMsgs.LABEL_DISPLAY_VALUE_IN_DROP_DOWN),
                addTD(escapeHtml(e1.getMissingLabel())), addTD(escapeHtml(e2.getMissingLabel()))));
        strHtml.append(compareAndAddTR(addTD(HspMsgs.LABEL_DISPLAY_VALUE_IN_DATA_FORM),
                addTD(e1.getOverrideGridMissing() ? HspMsgs.LABEL_DROP_DOWN_SETTING : HspMsgs.LABEL_DATA_FORM_SETTING),
                addTD(e2.getOverrideGridMissing() ? HspMsgs.LABEL_DROP_DOWN_SETTING : HspMsgs.LABEL_DATA_FORM_SETTING)));
        strHtml.append(compareAndAddTR(addTD(HspMsgs.LABEL_AUTO_GEN_ID),
                addTD(getYesNo(e1.getAutoGenId())), addTD(getYesNo(e2.getAutoGenId()))));
        strHtml.append(compareAndAddTR(addTD(HspMsgs.LABEL_ENTRIES),
                addTD(getSLEntries(e1), VALIGN_TOP), addTD(getSLEntries(e2), VALIGN_TOP)));

        strHtml.append("</table>");

        return strHtml.toString();
    }

    /**
     * This method generates the HTML string for entries of enumeration.
     *
     * @param e		Enumeration object
     * @return	generated HTML string
     */
    private String getSLEntries(HspEnumeration e) {

        StringBuilder strHtml = new StringBuilder();

        HspEnumeration.Entry[] entries = e.getEntries();
        if (entries != null && entries.length > 0) {

            strHtml
                    .append("<table border='1' cellpadding='2' cellspacing='0'>"
                            + addTR(addTD(HspMsgs.LABEL_ENTRY_ID)
                                    + addTD(HspMsgs.LABEL_ENTRY_NAME)
                                    + addTD(HspMsgs.LABEL_ENUMERATION_LABEL)));

            int iSize = entries.length;
            for (int i = 0; i < iSize; i++) {
                HspEnumeration.Entry ent = entries[i];
                strHtml.append(addTR(addTD(Integer.valueOf(ent.getEntryId()))
                        + addTD(escapeHtml(ent.getName())) + addTD(escapeHtml(ent.getLabel()))));
            }

            strHtml.append("</table>");
        }

        return strHtml.toString();
    }

    /**
     * This method will create empty table data tag.
     *
     * @return	HTML TD object
     */
    public String addTD() {
        return "<td>&nbsp;</td>";
    }

    /**
     * This method returns HTML TD tag with text value in courier font.
     *
     * @param obj
     * @return	HTML TD object
     */
    public String addTD(Object obj) {

        return addTD(obj, null);
    }

    /**
     * This method returns HTML TD tag with text value in courier font.
     *
     * @param obj
     * @param properties
     * @return	HTML TD object with the properties
     */
    public String addTD(Object obj, String properties) {

        if (obj == null) {
            return addTD();
        }

        StringBuilder strHtml = new StringBuilder();
        String cellText = obj.toString();

        if (cellText == null || "".equals(cellText) || "\n".equals(cellText))
            cellText = "&nbsp;";

        strHtml.append(properties != null ? "<td " + properties + ">" : "<td>");
        strHtml.append("<font face='courier'>" + cellText + "</font></td>");

        return strHtml.toString();
    }

    /**
     * This method creates table row for the text passed as argument.
     * 
     * @param htmlString
     * @return	HTML Tr String passes as the parameter without properties
     */
    public String addTR(String htmlString) {

        return addTR(htmlString, null);
    }

    /**
     * This method creates table row for the text passed as argument with the
     * properties.
     * 
     * @param htmlString
     * @param properties
     * @return	HTML Table row with the properties
     */
    public String addTR(String htmlString, String properties) {

        StringBuilder strHtml = new StringBuilder();

        if (htmlString == null || htmlString.length() < 1) {
            htmlString = "";
        }

        strHtml.append(properties != null ? "<tr " + properties + ">" : "<tr>");
        strHtml.append(htmlString + "</tr>");

        return strHtml.toString();
    }

    /**
     * This method compares HTML element strings and highlights the background 
     * if App and XML differ.
     * 
     * @param td1
     * @param td2
     * @param td3
     * @return	HTML tr tag with background color if the values are not the same
     */
    public String compareAndAddTR(String td1, String td2, String td3) {

        boolean highlight = td2 != null ? !td2.equals(td3) : td3 != null
                && !td3.equals(td2);
        if (highlight) {
            return addTR(td1 + td2 + td3,
                    "style='background-color: #F6CECE'");
        } else {
            return addTR(td1 + td2 + td3);
        }
    }

    /**
     * This method will generate the HTML link for the SL details. 
     *
     */
    private String getDetailsLink(String artifactType, String artifactName) {

        StringBuilder detailsLink = new StringBuilder();

        detailsLink.append("<a href='#'");

        if (SMART_LIST.equals(artifactType)) {
            detailsLink
                    .append(" onclick='allowExit();showSLDetails(\""
                            + artifactName + "\");return false;' ");
        } else {
            detailsLink.append(" onclick='return false;' ");
        }

        detailsLink.append(">Details</a>");

        return detailsLink.toString();
    }

    /**
     * This method will generate the HTML link for the object difference. 
     * 
     * @param artifactType
     * @param artifactName
     * @return	Diff String
     */
    private String getDiffLink(String artifactType, String artifactName) {

        StringBuilder diffLink = new StringBuilder();

        diffLink.append("<a href='#'");
        diffLink.append(" onclick='return false;' ");

        diffLink.append(">Object Diff</a>");

        return diffLink.toString();
    }

    /**
     * This method will generate the HTML link to Load the artifact into App. 
     */
    private String getLoadLink(String artifactType, String artifactName) {

        StringBuilder loadLink = new StringBuilder();

        loadLink.append("<a href='#'");
        loadLink.append(" onclick='return false;' ");

        loadLink.append(">Load</a>");

        return loadLink.toString();
    }

    /**
     * This method will generate the XML Diff link for all the artifacts.
     * @param artifactType
     * @param artifactName
     * @return	HTML Link to show the XML Diff
     */
    private String getDiffXMLLink(String artifactType, String artifactName) {

        StringBuilder xmlDiffLink = new StringBuilder();

        xmlDiffLink.append("<a href='#'");
        artifactName = HspUtils.encodeURIComponent(artifactName);
        if (SMART_LIST.equals(artifactType)) {
            xmlDiffLink
                    .append(" onclick='allowExit();showSLXMLDiff(\""
                            + artifactName + "\");return false;' ");
        } else if (TASK_LIST.equals(artifactType)) {
            xmlDiffLink
                    .append(" onclick='allowExit();showTLXMLDiff(\""
                            + artifactName + "\");return false;' ");
        } else if(FORMS.equals(artifactType)) {
            xmlDiffLink
            .append(" onclick='allowExit();showFormXMLDiff(\""
                    + artifactName + "\");return false;' ");
        }else{
            xmlDiffLink.append(" onclick='return false;' ");
        }

        xmlDiffLink.append(">XML Doc Diff</a>");

        return xmlDiffLink.toString();
    }

    /**
     * This method will return the Yes/No label on the basis of the argument "yesNo".
     * 
     * @param yesNo
     * @return	boolean as String
     */
    private String getYesNo(boolean yesNo) {

        return yesNo ? HspMsgs.LABEL_YES : HspMsgs.LABEL_NO;

    }

    /**
     * Encodes the HTML special characters of a plain text value.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
