package com.brinera.planning.cu;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class HspCUDocDiffGenerator {

    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.CU);

    HspCUDisplayHelper dh;

    public HspCUDocDiffGenerator(HspCUDisplayHelper dh) {
        this.dh = dh;
    }

    /**
     * This method will generate the HTML string for difference in two documents
     * passed as the arguments. It uses the view Table format to show the
     * difference.
     * 
     * @param appDoc
     * @param xmlDoc
     * @return	String of the HTML doc
     */
    public String getDocDiff(Document appDoc, Document xmlDoc) {

        return getDocDiff(appDoc, xmlDoc, null);
    }

    /**
     * This method will generate the HTML string for difference in two documents
     * passed as the arguments. It uses the view Table format to show the
     * difference.
     * 
     * @param appDoc
     * @param xmlDoc
     * @param xmlProcessingOptions 
     * @return	String of the HTML doc
     */
    public String getDocDiff(Document appDoc, Document xmlDoc,
            HspCUArtifactXmlProcessingOptions xmlProcessingOptions) {

        HspUtils.verifyArgumentNotNull(appDoc, "appDoc");
        HspUtils.verifyArgumentNotNull(xmlDoc, "xmlDoc");

        if (xmlProcessingOptions == null) {
            xmlProcessingOptions = new HspCUBaseXmlProcessingOptions();
        }

        StringBuilder strHtml = new StringBuilder();
        strHtml
                .append(
                        "<table border='1' cellpadding='2' cellspacing='0'>"
                                + dh.addTR(dh.addTD("", "style='width:50%'")
                                        + dh.addTD("App") + dh.addTD("XML")))
                .append(
                        generateHtmlForElement(appDoc.getRootElement(),
                                xmlDoc.getRootElement(), 0, xmlProcessingOptions)).append("</table>");

        return strHtml.toString();

    }

    /**
     * This method will process the element and generates HTML string by
     * comparing passed elements and recursively processing the child elements. 
     * 
     * @param appElm
     * @param xmlElm
     * @param depth
     * @param xmlProcessingOptions
     * @return	HTML string for the elements
     */
    private String generateHtmlForElement(Element appElm, Element xmlElm,
            int depth, HspCUArtifactXmlProcessingOptions xmlProcessingOptions) {

        StringBuilder strHtml = new StringBuilder();

        boolean appElmIsNotNull = appElm != null ? true : false;
        boolean xmlElmIsNotNull = xmlElm != null ? true : false;

        if (appElmIsNotNull || xmlElmIsNotNull) {

            strHtml.append(generateHtmlForAttr(appElm, xmlElm, depth, xmlProcessingOptions));

            List<Element> appElmChildList = appElmIsNotNull ? appElm
                    .getChildren() : new ArrayList<Element>();
            List<Element> xmlElmChildList = xmlElmIsNotNull ? xmlElm
                    .getChildren() : new ArrayList<Element>();

            if (appElmChildList.isEmpty() && xmlElmChildList.isEmpty()) {
                strHtml.append(processElement(appElm, xmlElm, depth));

            } else {

                List<String> elmNamesList = getElementNamesList(appElmChildList, xmlElmChildList);

                Element appElmChild;
                Element xmlElmChild;
                String elmName;
                Iterator<String> iter = elmNamesList.iterator();

                while (iter.hasNext()) {

                    elmName = iter.next();

                    appElmChild = null;
                    xmlElmChild = null;
                    if (appElmIsNotNull) {
                        appElmChild = appElm.getChild(elmName);
                        appElm.removeChild(elmName);
                    }
                    if (xmlElmIsNotNull) {
                        xmlElmChild = xmlElm.getChild(elmName);
                        xmlElm.removeChild(elmName);
                    }

                    strHtml.append(generateHtmlForElement(appElmChild,
                            xmlElmChild, depth + 1, xmlProcessingOptions));

                }
            }
        }
        return strHtml.toString();
    }

    /**
     * This method will process the attributes and generates HTML string by
     * comparing passed attributes from the elements. 
     * 
     * @param appElm
     * @param xmlElm
     * @param depth
     * @param xmlProcessingOptions 
     * @return	HTML string for the elements
     */
    private String generateHtmlForAttr(Element appElm, Element xmlElm,
            int depth, HspCUArtifactXmlProcessingOptions xmlProcessingOptions) {

        StringBuilder strHtml = new StringBuilder();

        boolean appElmIsNotNull = appElm != null ? true : false;
        boolean xmlElmIsNotNull = xmlElm != null ? true : false;

        if (appElmIsNotNull || xmlElmIsNotNull) {

            List<Attribute> appAttrList = appElmIsNotNull ? (List<Attribute>) appElm
                    .getAttributes()
                    : new ArrayList<Attribute>();
            List<Attribute> xmlAttrList = xmlElmIsNotNull ? (List<Attribute>) xmlElm
                    .getAttributes()
                    : new ArrayList<Attribute>();

            if (!appAttrList.isEmpty() || !xmlAttrList.isEmpty()) {

                if (appElmIsNotNull && xmlElmIsNotNull && !appElm.getName().equals(xmlElm.getName())) {
                        // This should not happen really
                        logger.fine("========== HspCUDisplayHelper.generateHtmlForAttr()");
                        throw new RuntimeException("========== CAUTION: WE CAME ACROSS DIFFERENT XML TAGS. \n elmApp: "
                        + appElm.toString() + "\n elmXml: " + xmlElm.toString());
                }

                strHtml.append(generateElementHeader(appElm, xmlElm, depth));

                Set<String> attrNameSet = getAttributeNamesSet(appAttrList, xmlAttrList);

                if (xmlProcessingOptions.isNameAttributeOnTop()) {
                    
                    strHtml.append(processNameAttribute(appElm, xmlElm, depth+1));
                    attrNameSet.remove("name");                    
                }

                String attrName;
                Attribute appAttr;
                Attribute xmlAttr;

                Iterator<String> iter = attrNameSet.iterator();

                while (iter.hasNext()) {
                    attrName = iter.next();

                    appAttr = appElmIsNotNull ? appElm.getAttribute(attrName)
                            : null;
                    xmlAttr = xmlElmIsNotNull ? xmlElm.getAttribute(attrName)
                            : null;

                    strHtml.append(processAttribute(appAttr, xmlAttr, depth + 1));
                }

            } else {

                List<Element> appElmChildList = appElmIsNotNull ? appElm
                        .getChildren() : new ArrayList<Element>();
                List<Element> xmlElmChildList = xmlElmIsNotNull ? xmlElm
                        .getChildren() : new ArrayList<Element>();

                if (!appElmChildList.isEmpty() || !xmlElmChildList.isEmpty()) {

                    strHtml.append(generateElementHeader(appElm, xmlElm, depth));
                }

            }

        }

        return strHtml.toString();
    }

    private String processNameAttribute(Element appElm, Element xmlElm, int depth) {

        Attribute appAttr = appElm != null ? appElm
                .getAttribute("name") : null;
        Attribute xmlAttr = xmlElm != null ? xmlElm
                .getAttribute("name") : null;
        
        return processAttribute(appAttr, xmlAttr, depth);
    }

    /**
     * This method returns the list of element names in both List<Element>
     * passed as the arguments.
     * 
     * @param appElmList
     * @param xmlElmList
     * @return	List of Strings with names derived from the both lists
     */
    private List<String> getElementNamesList(List<Element> appElmList,
            List<Element> xmlElmList) {

        List<String> appNamesList = new ArrayList<String>();
        List<String> xmlNamesList = new ArrayList<String>();

        if (appElmList != null && !appElmList.isEmpty()) {
            for (Element elm : appElmList) {
                appNamesList.add(elm.getName());
            }
        }
        if (xmlElmList != null && !xmlElmList.isEmpty()) {
            for (Element elm : xmlElmList) {
                xmlNamesList.add(elm.getName());
            }
        }
        for (String name : appNamesList) {
            if (xmlNamesList.contains(name)) {
                xmlNamesList.remove(name);
            }
        }
        if (!xmlNamesList.isEmpty()) {
            appNamesList.addAll(xmlNamesList);
        }

        return appNamesList;

    }

    /**
     * This method will return names of the attributes in both lists as a set
     * of names.
     * 
     * @param appAttrList
     * @param xmlAttrList
     * @return Set of the attribute names from both the documents
     */
    private Set<String> getAttributeNamesSet(List<Attribute> appAttrList,
            List<Attribute> xmlAttrList) {

        Set<String> namesSet = new HashSet<String>();

        if (appAttrList != null && !appAttrList.isEmpty()) {
            for (Attribute attr : appAttrList) {
                namesSet.add(attr.getName());
            }
        }
        if (xmlAttrList != null && !xmlAttrList.isEmpty()) {
            for (Attribute attr : xmlAttrList) {
                namesSet.add(attr.getName());
            }
        }

        return namesSet;

    }

    /**
     * This method will process the attributes passed as arguments and generate
     * HTML string.
     * 
     * @param appAttr
     * @param xmlAttr
     * @param depth
     * @return	HTML string to display with attribute value
     */
    private String processAttribute(Attribute appAttr, Attribute xmlAttr,
            int depth) {

        StringBuilder strHtml = new StringBuilder();

        boolean appAttrIsNotNull = appAttr != null ? true : false;
        boolean xmlAttrIsNotNull = xmlAttr != null ? true : false;

        if (appAttrIsNotNull || xmlAttrIsNotNull) {

            // appAttr and xmlAttr could be different.
            strHtml
                    .append(dh
                            .compareAndAddTR(
                                    dh
                                            .addTD(
                                                    getIndent(depth)
                                                            + (xmlAttrIsNotNull ? xmlAttr
                                                                    .getName()
                                                                    : appAttr
                                                                            .getName()),
                                                    "nowrap"),
                                    appAttrIsNotNull ? dh
                                            .addTD(escapeHtml(appAttr.getValue())) : dh
                                            .addTD(),
                                    xmlAttrIsNotNull ? dh.addTD(escapeHtml(xmlAttr
                                            .getValue())) : dh.addTD()));
        }

        return strHtml.toString();
    }

    /**
     * This method will process the elements passed as the arguments and
     * generate the HTML string.
     * 
     * @param appElm
     * @param xmlElm
     * @param depth
     * @return	HTML string for the elements differences
     */
    private String processElement(Element appElm, Element xmlElm, int depth) {

        StringBuilder strHtml = new StringBuilder();

        boolean appElmIsNotNull = appElm != null ? true : false;
        boolean xmlElmIsNotNull = xmlElm != null ? true : false;

        if (appElmIsNotNull || xmlElmIsNotNull) {

            if (appElmIsNotNull
                    && xmlElmIsNotNull
                    && !appElm.getName().equals(xmlElm.getName())
                    && !appElmIsNotNull && !xmlElmIsNotNull
                    && !appElm.getName().equals(xmlElm.getName())) {
                // This should not happen really
                logger.fine("========== HspCUDisplayHelper.processElementText()");
                throw new RuntimeException("========== CAUTION: WE CAME ACROSS DIFFERENT XML TAGS. \n elmApp: "
                        + appElm.toString() + "\n elmXml: " + xmlElm.toString());
            }
            // appElm and xmlElm could be different
            strHtml.append(dh.compareAndAddTR(dh.addTD(getIndent(depth)
                    + (xmlElmIsNotNull ? xmlElm.getName() : appElm.getName()),
                    "nowrap"), appElmIsNotNull ? dh.addTD(escapeHtml(appElm.getText())) : dh.addTD(), xmlElmIsNotNull ? dh.addTD(escapeHtml(xmlElm.getText()))
                    : dh.addTD()));

        }

        return strHtml.toString();
    }

    /**
     * This method will generate the prefix for the elements and attributes
     * display.
     * 
     * @param depth
     * @return String with the spaces and pipe prefix.
     */
    private String getIndent(int depth) {

        if (depth < 1) {
            return "";
        }
        StringBuilder padding = new StringBuilder();

        String indent = "&nbsp;&nbsp;&nbsp;";
        String suffix = "|-&nbsp;";

        for (int i = 0; i < depth - 1; i++) {
            padding.append(indent);
        }
        padding.append(suffix);

        return padding.toString();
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

    /**
     * This method will generate the HTML table row string to display the 
     * element header. 
     * 
     * @param appElm
     * @param xmlElm
     * @param depth
     * @return	HTML String to display the table row. 
     */
    private String generateElementHeader(Element appElm, Element xmlElm,
            int depth) {

        StringBuilder strHtml = new StringBuilder();

        boolean appElmIsNotNull = appElm != null ? true : false;
        boolean xmlElmIsNotNull = xmlElm != null ? true : false;

        if (appElmIsNotNull || xmlElmIsNotNull) {

            strHtml
                    .append(dh
                            .addTR(
                                    dh
                                            .addTD(
                                                    getIndent(depth)
                                                            + (appElmIsNotNull ? appElm
                                                                    .getName()
                                                                    : xmlElm
                                                                            .getName()),
                                                    "colspan=3"),
                                    "style='background-color: #E0ECF8'"));
        }
        return strHtml.toString();
    }

}
