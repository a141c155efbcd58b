/*
 * Builds XML request messages for a remote LRP service, posts them over HTTP, and parses the XML
 * replies into string lists, entity trees, metadata text and calendar settings. A logon call
 * stores the returned session ID in the HttpSession under a single attribute key. Each later
 * request reads that ID back and embeds it in its sID element, so logon has to happen before the
 * listing calls, and logOutFromLRP clears it. Every request goes through sendRequest2LRP, which
 * posts to a URL cached in a static field. The parsing helpers catch their own exceptions, log
 * them, and return null or empty results instead of throwing.
 */
package com.brinera.planning.utils;

import com.brinera.hit.registry.ComponentType;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.adf.admin.model.HspADFHSFEntity;
import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.appdeploy.HspCreateLRPAppCalendarSettings;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HspLRPUtils {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Endpoint for every request, shared by all threads and sessions because it is static; it
     * stays null until getHsfUrl resolves it from the registry or setHsfUrl assigns it.
     */
    private static String hsfUrl = null;

    /**
     * Sends a list-servers request carrying the stored session ID and splits the srvs element on
     * '|'; for example, a reply holding "s1|s2" gives [s1, s2].
     */
    public static Vector<String> getLRPServers(HttpSession session) {
        String lrpSID = getLrpSID(session);
        HashMap params = new HashMap();
        String message = "<req_ListServers><sID>" + lrpSID + "</sID></req_ListServers>\n";
        // The params map is always empty here and in every other request; a failed call or an
        // unparseable reply ends up as an empty vector from extractListFromString.
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "srvs");
    }

    /**
     * Logs on with a user name and password, both escaped before they go into the usr and pwd
     * elements. A non-empty sID in the reply is stored in the session and returned. Otherwise the
     * method returns null and leaves any session ID stored earlier untouched.
     */
    public static String logonToLRP(HttpSession session, String user, String password) {
        HashMap params = new HashMap();
        String message =
            "<req_ConnectToProvider><ClientXMLVersion>4.2.2.0.0</ClientXMLVersion><lngs enc=\"0\">en_US</lngs><usr>" + escapeXml(user) +
            "</usr>" + "<pwd>" + escapeXml(password) + "</pwd></req_ConnectToProvider>";
        String response = sendRequest2LRP(params, message);
        String lrpSID = extractLrpSID(response);
        // Comparing case-insensitively against the empty string is just an emptiness test, so a
        // reply whose sID element is empty counts as a failed logon.
        if (lrpSID != null && !"".equalsIgnoreCase(lrpSID)) {
            setLrpSID(lrpSID, session);
            return lrpSID;
        } else {
            return null;
        }
    }

    /**
     * Follows the same flow as the password logon, but sends the escaped token in an sso element
     * in place of usr and pwd.
     */
    public static String logonToLRP(HttpSession session, String sso_token) {
        HashMap params = new HashMap();
        String message =
            "<req_ConnectToProvider><ClientXMLVersion>4.2.2.0.0</ClientXMLVersion><lngs enc=\"0\">en_US</lngs><sso>" +
            escapeXml(sso_token) + "</sso></req_ConnectToProvider>";
        String response = sendRequest2LRP(params, message);
        String lrpSID = extractLrpSID(response);
        if (lrpSID != null && !"".equalsIgnoreCase(lrpSID)) {
            setLrpSID(lrpSID, session);
            return lrpSID;
        } else {
            return null;
        }
    }

    // Escapes XML special characters in values placed into request messages
    private static String escapeXml(String value) {
        // A null value stays null, and the caller's string concatenation then writes the text null
        // into the message.
        if (value == null) {
            return null;
        }
        // The buffer is presized to the input length and grows as entities are added; for example,
        // a&b becomes a&amp;b, which is 9 characters instead of 3.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            // Apostrophes and double quotes are escaped too, so a value can also sit inside a
            // quoted attribute.
            case '\'':
                sb.append("&apos;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Uses the same attribute key that getLrpSID reads and logOutFromLRP removes; calling it again
     * replaces the earlier ID.
     */
    public static void setLrpSID(String lrpSID, HttpSession session) {
        session.setAttribute("HSP_HSF_SID_TOKEN", lrpSID);
    }

    /**
     * Returns null when no logon has stored an ID in this session.
     */
    public static String getLrpSID(HttpSession session) {
        return (String) session.getAttribute("HSP_HSF_SID_TOKEN");
    }

    //Extract LRP SID from response
    private static String extractLrpSID(String response) {
        try {
            Document doc = HspUtils.loadXMLString(response);
            NodeList nodes = doc.getElementsByTagName("sID");
            // Only the first sID element counts. If there is none, item(0) returns null, and the
            // NullPointerException that follows is caught below and turned into a null result,
            // which both logon methods treat as failure.
            return nodes.item(0).getTextContent();
        } catch (Exception e) {
            HspLogger.LogException(e);
            return null;
        }
    }

    //Extract a '|'-separated list from the given element of the response
    private static Vector<String> extractListFromString(String xmlResponse, String elementName) {
        Vector<String> stringsVector = new Vector<String>();

        try {
            Document doc = HspUtils.loadXMLString(xmlResponse);
            NodeList nodes = doc.getElementsByTagName(elementName);
            // Reads only the first element with the given name; getTextContent also takes in the
            // text of any nested elements.
            String servers = nodes.item(0).getTextContent();
            // StringTokenizer skips empty tokens, so "a||b" gives [a, b] and an empty element
            // gives an empty vector.
            StringTokenizer st = new StringTokenizer(servers, "|");
            while (st.hasMoreTokens()) {
                stringsVector.add(st.nextToken());
            }

        } catch (Exception e) {
            HspLogger.LogException(e);
        }
        // The result is never null; when the reply is missing, malformed or lacks the element, it
        // is empty.
        return stringsVector;
    }

    //Logout from LRP
    public static void logOutFromLRP(HttpSession session) {
        HashMap params = new HashMap();
        String message = "<req_Logout><sID>" + getLrpSID(session) + "</sID></req_Logout>";
        sendRequest2LRP(params, message);
        // The attribute is removed even when the logout request fails, because sendRequest2LRP
        // swallows errors and returns null.
        session.removeAttribute("HSP_HSF_SID_TOKEN");
    }

    /**
     * Lists the databases for one server; the type and url elements are sent empty, and the reply
     * is read from the apps element.
     */
    public static Vector<String> getLRPDatabases(String server, HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_ListApplications><sID>" +
            getLrpSID(session) +
            "</sID><srv>" +
            escapeXml(server) +
            "</srv><type></type><url></url></req_ListApplications>";
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "apps");
    }

    /**
     * Lists the consolidation structures for a server and database, then puts noneString at index
     * 0. A reply of "c1|c2" gives [none, c1, c2], and a failed request still gives [none].
     */
    public static Vector<String> getLRPConsolidationStructures(String server,
                                                               String database,
                                                               String noneString,
                                                               HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_ListConsolidations><sID>" + getLrpSID(session) + "</sID><server>" + escapeXml(server) + "</server><database>" +
            escapeXml(database) + "</database></req_ListConsolidations>";
        String response = sendRequest2LRP(params, message);
        Vector<String> consolidations = extractListFromString(response, "consolidations");
        consolidations.add(0, noneString);
        return consolidations;
    }

    /**
     * A consolidation that is null, empty, or equal to noneString (ignoring case) falls back to
     * the flat entity list. Any other value requests an entity tree for that consolidation.
     * noneString must not be null when consolidation is non-empty, since equalsIgnoreCase is
     * called on it.
     */
    public static Vector<HspADFHSFEntity> getLRPEntitesHierarchy(String server,
                                                                 String database,
                                                                 String consolidation,
                                                                 String entity,
                                                                 String noneString,
                                                                 HttpSession session) {
        if (consolidation == null || "".equalsIgnoreCase(consolidation) ||
            noneString.equalsIgnoreCase(consolidation)) {
            return getLRPAllEntitesHierarchy(server, database, consolidation, entity, noneString, session);
        } else {
            HashMap params = new HashMap();
            String message = null;
            message =
                    "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" + escapeXml(database) +
                    "</database><getEntitiesForConsolidation><consolidation>" + escapeXml(consolidation) +
                    "</consolidation><entity>Entity00</entity></getEntitiesForConsolidation></req_SF_Request>";
            String response = sendRequest2LRP(params, message);
            return extractEntityHierarchy(response);
        }
    }

    /**
     * Wraps each name from the flat entity list in an entity object with no children, keeping the
     * reply's order; this makes flat and tree results the same type.
     */
    private static Vector<HspADFHSFEntity> getLRPAllEntitesHierarchy(String server,
                                                                     String database,
                                                                     String consolidation,
                                                                     String entity,
                                                                     String noneString,
                                                                     HttpSession session) {
        Vector<String> allEntities = HspLRPUtils.getLRPEntites(server, database, consolidation, noneString, session);
        Vector<HspADFHSFEntity> allEntitiesHier = new Vector<HspADFHSFEntity>();
        for (String entityStr : allEntities) {
            HspADFHSFEntity entityHier = new HspADFHSFEntity();
            entityHier.setName(entityStr);
            allEntitiesHier.add(entityHier);
        }
        return allEntitiesHier;
    }

    /**
     * The vector holds at most one root: the first child node of the first entities element. That
     * node and all of its descendants must be elements carrying a name attribute. A whitespace
     * text node has null attributes, and the resulting exception, caught here, discards the whole
     * tree and returns an empty vector.
     */
    private static Vector<HspADFHSFEntity> extractEntityHierarchy(String xmlResponse) {
        Vector<HspADFHSFEntity> entHier = new Vector<HspADFHSFEntity>();
        Node node = null;
        try {
            Document doc = HspUtils.loadXMLString(xmlResponse);
            NodeList nodes = doc.getElementsByTagName("entities");
            node = nodes.item(0).getChildNodes().item(0);
            HspADFHSFEntity entity = new HspADFHSFEntity();
            entity.setName(node.getAttributes().getNamedItem("name").getTextContent());
            populateChildNodes(node, entity);
            if (entity != null) {
                entHier.add(entity);
            }
        } catch (Exception e) {
            HspLogger.LogException(e);
        }
        return entHier;
    }

    /**
     * Walks the DOM depth-first. For each child node it creates an entity named from the child's
     * name attribute, attaches it to the parent entity, and recurses, so the recursion depth
     * equals the tree depth.
     */
    private static void populateChildNodes(Node node, HspADFHSFEntity entity) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node childNode = children.item(i);
            String childName = childNode.getAttributes().getNamedItem("name").getTextContent();
            HspADFHSFEntity childEntity = new HspADFHSFEntity();
            childEntity.setName(childName);
            entity.addChild(childEntity);
            populateChildNodes(childNode, childEntity);
        }
    }

    /**
     * Sends a request only when consolidation is null, empty or equal to noneString (ignoring
     * case), with an empty parent element and the action children. For any real consolidation it
     * returns an empty vector without contacting the server.
     */
    public static Vector<String> getLRPEntites(String server,
                                               String database,
                                               String consolidation,
                                               String noneString,
                                               HttpSession session) {
        String message = null;
        if (consolidation == null || "".equalsIgnoreCase(consolidation) ||
            noneString.equalsIgnoreCase(consolidation)) {
            message =
                    "<req_ListEntities><sID>" + getLrpSID(session) + "</sID><server>" + escapeXml(server) + "</server><database>" +
                    escapeXml(database) + "</database><parent>" + "</parent><action>children</action></req_ListEntities>";
        } else {
            return new Vector<String>();
        }
        HashMap params = new HashMap();
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "entities");
    }

    /**
     * Lists the scenarios for an entity and splits the scenarios element on '|'.
     */
    public static Vector<String> getLRPScenarios(String server,
                                                 String database,
                                                 String entity,
                                                 HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_ListScenarios><sID>" + getLrpSID(session) + "</sID><server>" + escapeXml(server) + "</server><database>" +
            escapeXml(database) + "</database><entity>" + escapeXml(entity) + "</entity></req_ListScenarios>";
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "scenarios");
    }

    /**
     * Returns the first '|' token of the baseEntity element. When the request fails or the element
     * is empty, the vector is empty and get(0) throws ArrayIndexOutOfBoundsException to the
     * caller.
     */
    public static String getLRPBaseEntity(String server, String database, String consolidation,
                                          HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" + escapeXml(database) +
            "</database><getBaseEntity><consName>" + escapeXml(consolidation) + "</consName>" + "</getBaseEntity></req_SF_Request>";
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "baseEntity").get(0);
    }

    /**
     * Lists the dimensions for an entity, taken from the '|'-separated dimensions element.
     */
    public static Vector<String> getLRPListOfDimensions(String server,
                                                        String database,
                                                        String entity,
                                                        HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_ListDimensions><sID>" + getLrpSID(session) + "</sID><server>" + escapeXml(server) + "</server><database>" +
            escapeXml(database) + "</database><entity>" + escapeXml(entity) + "</entity></req_ListDimensions>";
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "dimensions");
    }

    /**
     * Asks for the default currencies of a consolidation and entity and splits the
     * defaultCurrencies element on '|'.
     */
    public static Vector<String> getLRPCurrencies(String server,
                                                  String database,
                                                  String consolidation, String entity, HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" + escapeXml(database) +
            "</database><getDefaultCurrencies><consName>" + escapeXml(consolidation) + "</consName><entityName>" + escapeXml(entity) + "</entityName>" +
            "</getDefaultCurrencies></req_SF_Request>";
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "defaultCurrencies");
    }

    /**
     * Like getLRPBaseEntity, it returns the first token and throws ArrayIndexOutOfBoundsException
     * when the reply yields no tokens.
     */
    public static String getLRPCurrencyForEntity(String server,
                                                 String database,
                                                  String entity,
                                                  HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" + escapeXml(database) +
            "</database><getDefaultCurrencyCode><entityName>" + escapeXml(entity) + "</entityName>" +
            "</getDefaultCurrencyCode></req_SF_Request>";
        String response = sendRequest2LRP(params, message);
        return extractListFromString(response, "defaultCurrencyCode").get(0);
    }

    /**
     * Fetches metadata text for one dimension in one of four request shapes, or sends nothing when
     * the dimension is null or empty. For Entity or Currency (ignoring case),
     * suppressDefaultCurrency is the inverse of multi-currency support, and consolidation is added
     * only when it is a real value. For example, Currency with the none consolidation in a
     * single-currency app sends no consolidation and true.
     */
    public static String getLRPMetadata(String server, String database,
                                        String consolidation,
                                        String entity, String dimension,
                                        String noneString,
                                        HttpSession session,
                                        HspCreateAppSettings appSettings) {
        HashMap params = new HashMap();
        String response = null;
        String message = null;
        if (dimension == null || "".equalsIgnoreCase(dimension)) {
            message = null;
        } else if (dimension.equalsIgnoreCase("Entity") || dimension.equalsIgnoreCase("Currency")) {
            if (consolidation == null || "".equalsIgnoreCase(consolidation) ||
                noneString.equalsIgnoreCase(consolidation)) {
                if (appSettings.isApplicationSupportsMultipleCurrencies()) {
                    message =
                            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" +
                            escapeXml(database) + "</database><getOLUMetaData><entity>" + escapeXml(entity) + "</entity><dimension>" +
                            escapeXml(dimension) + "</dimension><suppressDefaultCurrency>false</suppressDefaultCurrency></getOLUMetaData></req_SF_Request>";
                } else {
                    message =
                            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" +
                            escapeXml(database) + "</database><getOLUMetaData><entity>" + escapeXml(entity) + "</entity><dimension>" +
                            escapeXml(dimension) + "</dimension><suppressDefaultCurrency>true</suppressDefaultCurrency></getOLUMetaData></req_SF_Request>";
                }
            } else {
                if (appSettings.isApplicationSupportsMultipleCurrencies()) {
                    message =
                            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" +
                            escapeXml(database) + "</database><getOLUMetaData><consolidation>" + escapeXml(consolidation) + "</consolidation><entity>" +
                            escapeXml(entity) + "</entity><dimension>" + escapeXml(dimension) + "</dimension><suppressDefaultCurrency>false</suppressDefaultCurrency></getOLUMetaData></req_SF_Request>";
                } else {
                    message =
                            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" +
                            escapeXml(database) + "</database><getOLUMetaData><consolidation>" + escapeXml(consolidation) + "</consolidation><entity>" +
                            escapeXml(entity) + "</entity><dimension>" + escapeXml(dimension) + "</dimension><suppressDefaultCurrency>true</suppressDefaultCurrency></getOLUMetaData></req_SF_Request>";
                }
            }
        } else {
            // Dimensions other than Entity and Currency send neither a consolidation nor the
            // suppressDefaultCurrency flag.
            message =
                    "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" +
                    escapeXml(database) + "</database><getOLUMetaData><entity>" + escapeXml(entity) + "</entity><dimension>" + escapeXml(dimension) +
                    "</dimension></getOLUMetaData></req_SF_Request>";
        }
        logger.finer("Request for {0} == {1}", dimension, message);
        if (message != null) {
            response = sendRequest2LRP(params, message);
        }
        String oluData = "";

        // The response is null either because no message was built or because sendRequest2LRP
        // failed; both cases return "", whereas a reply without OLUMetaData text returns null.
        if (response == null || "".equalsIgnoreCase(response)) {
            return "";
        } else {
            oluData = extractTextFromString(response, "OLUMetaData");
            if (oluData == null || "".equalsIgnoreCase(oluData)) {
                return null;
            }

            oluData = checkAndClean(oluData, dimension, appSettings);

            return oluData;
        }


    }

    /**
     * Trims the text and drops the first line when it is a single character and more lines follow.
     * For example, "X\nName,Parent\n..." loses "X". Since trimming removes leading newlines, the
     * first line is never empty here. It then adds plan-type columns for Account and Entity and
     * strips them for all other dimensions.
     */
    private static String checkAndClean(String oluFormatString, String dimension,
                                        HspCreateAppSettings appSettings) {
        oluFormatString = oluFormatString.trim();
        if ("".equalsIgnoreCase(oluFormatString)) {
            return "";
        }
        int firstNewline = oluFormatString.indexOf("\n");
        String firstLine = firstNewline < 0 ? oluFormatString : oluFormatString.substring(0, firstNewline);
        if (firstLine.length() < 2 && firstNewline >= 0) {
            oluFormatString = oluFormatString.substring(firstNewline + 1);
        }

        if (supportsPlanTypes(dimension)) {

            oluFormatString = appendPlanTypes(oluFormatString, dimension, appSettings);
        } else {
            oluFormatString = stripPlanTypes(oluFormatString, dimension, appSettings);
        }
        return oluFormatString;
    }

    /**
     * Matches Account and Entity ignoring case; a null name throws NullPointerException.
     */
    public static boolean supportsPlanTypes(String dimensionName) {
        if (dimensionName.equalsIgnoreCase("Account") ||
            dimensionName.equalsIgnoreCase("Entity")) {
            return true;
        }
        return false;
    }

    /**
     * Removes a Plan Type column from CSV-like text. The tokenizer returns commas as tokens, so
     * each position index counts commas as well as values. When the header line has no Plan Type
     * text, the input is returned unchanged.
     */
    private static String stripPlanTypes(String oluFormatString, String dimension,
                                         HspCreateAppSettings appSettings) {

        BufferedReader br = new BufferedReader(new StringReader(oluFormatString));
        StringBuffer buffer = null;
        StringBuffer lineBuffer = null;
        try {
            String temp = br.readLine();
            boolean isFirst = true;
            int ptIndex = 0;
            while (temp != null) {
                int indx = 0;
                if (isFirst) {
                    indx = temp.indexOf("Plan Type");
                    if (indx < 0) {
                        return oluFormatString;
                    }
                    buffer = new StringBuffer();
                    StringTokenizer st = new StringTokenizer(temp, ",", true);
                    String header = null;
                    indx = 0;
                    while (st.hasMoreTokens()) {
                        header = st.nextToken();
                        // A Plan Type header drops its following comma too, or the comma before it
                        // when it is the last header. For example, "Name,Plan Type (A),Parent"
                        // becomes "Name,Parent" with ptIndex 2.
                        if (header.indexOf("Plan Type") >= 0) {
                            ptIndex = indx;
                            if (st.hasMoreTokens()) {
                                header = st.nextToken(); //comma
                            } else if (buffer.length() > 0) {
                                buffer.setLength(buffer.length() - 1);
                            }
                        } else {
                            buffer.append(header);
                        }
                        indx = indx + 1;
                    }
                    isFirst = false;
                } else {
                    lineBuffer = new StringBuffer();
                    StringTokenizer st = new StringTokenizer(temp, ",", true);
                    String val = null;
                    // Rows count from 1 while the header counted from 0. At position ptIndex the
                    // row skips the comma token and consumes the value after it, so with ptIndex
                    // 2, "n,1,p" becomes "n,p".
                    indx = 1;
                    while (st.hasMoreTokens()) {
                        val = st.nextToken();
                        if (indx != ptIndex) {
                            lineBuffer.append(val);
                        } else {
                            val = st.nextToken();
                        }
                        indx = indx + 1;
                    }
                    // Every output line, header included, ends with a newline, even when the
                    // input's last line had none.
                    buffer.append(lineBuffer.toString());
                }
                buffer.append("\n");
                temp = br.readLine();
            }
            br.close();
        } catch (IOException ioe) {
            logger.finer(ioe);
        }
        return buffer.toString();
    }

    /**
     * Appends plan-type columns to every line. The header gets one Plan Type column per enabled
     * standard type, then Plan Type (LRP), then Source Plan Type for Account. Rows get 0 per
     * enabled type, then 1, then LRP. With only P1 enabled, the header becomes "...,Plan Type
     * (P1),Plan Type (LRP),Source Plan Type" and row "a,b" becomes "a,b,0,1,LRP".
     */
    private static String appendPlanTypes(String oluFormatString, String dimension,
                                          HspCreateAppSettings appSettings) {

        BufferedReader br = new BufferedReader(new StringReader(oluFormatString));
        StringBuffer buffer = null;
        try {
            String temp = br.readLine();
            boolean isFirst = true;
            while (temp != null) {
                if (isFirst) {
                    buffer = new StringBuffer(temp + getPlanTypeHeader(appSettings));
                    // This test is case-sensitive, unlike supportsPlanTypes, so only the exact
                    // name Account gets the Source Plan Type column.
                    if (dimension.equals("Account")) {
                        buffer.append(getSrcPlanTypeHeader());
                    }
                    isFirst = false;
                } else {
                    buffer.append(temp + getPlanTypeValues(appSettings));
                    if (dimension.equals("Account")) {
                        buffer.append(getSrcPlanTypeValue());
                    }
                }
                buffer.append("\n");
                temp = br.readLine();
            }
            br.close();
        } catch (IOException ioe) {
            logger.finer(ioe);
        }
        return buffer.toString();
    }

    /**
     * Walks the enabled flags and the type names as parallel arrays, so the names array must be at
     * least as long as the flags array. The LRP column always comes last.
     */
    private static String getPlanTypeHeader(HspCreateAppSettings appSettings) {
        StringBuffer buff = new StringBuffer();
        boolean[] stdType = appSettings.getStandardPlanTypeEnabled();
        String[] stdTypeStr = appSettings.getStandardPlanTypes();
        for (int i = 0; i < stdType.length; i++) {
            if (stdType[i]) {
                buff.append(",Plan Type (" + stdTypeStr[i] + ")");
            }
        }
        buff.append(",Plan Type (LRP)");
        return buff.toString();
    }

    private static String getSrcPlanTypeHeader() {
        StringBuffer buff = new StringBuffer(",Source Plan Type");
        return buff.toString();
    }

    private static String getSrcPlanTypeValue() {
        StringBuffer buff = new StringBuffer(",LRP");
        return buff.toString();
    }

    /**
     * Emits one value per enabled flag, in the same order as the header, so header and rows keep
     * the same number of columns.
     */
    private static String getPlanTypeValues(HspCreateAppSettings appSettings) {
        StringBuffer buff = new StringBuffer();
        boolean[] stdType = appSettings.getStandardPlanTypeEnabled();
        appSettings.getStandardPlanTypes();
        for (int i = 0; i < stdType.length; i++) {
            if (stdType[i]) {
                buff.append(",0");
            }
        }
        buff.append(",1");
        return buff.toString();
    }

    /**
     * Returns the text of the first element with the given tag, or null when the element is
     * missing or the XML cannot be parsed.
     */
    private static String extractTextFromString(String xmlResponse, String tagName) {
        try {
            Document doc = HspUtils.loadXMLString(xmlResponse);
            NodeList nodes = doc.getElementsByTagName(tagName);
            return nodes.item(0).getTextContent();
        } catch (Exception e) {
            HspLogger.LogException(e);
            return null;
        }

    }

    /**
     * Posts the message to the cached URL with empty headers and returns the raw reply. Any
     * Throwable is logged and turns into a null return, including a failure to resolve the URL, so
     * callers never see an exception from here.
     */
    private static String sendRequest2LRP(HashMap params, String message) {
        String response = null;
        try {
            // The message is masked before it is logged, so the password and the SSO token never
            // reach the log.
            logger.finer("Sending req 2 HSF ==>   {0}", maskCredentials(message));
            HashMap headers = new HashMap();
            HttpReqResp httpReq = new HttpReqResp();
            response = httpReq.sendRequest(getHsfUrl(), params, headers, message, -1L, 0);
        } catch (Throwable x) {
            logger.error("HSP-13047", x);
            HspLogger.LogException(x);
        }
        return response;
    }

    // Hides credentials before a request is written to the log
    private static String maskCredentials(String message) {
        if (message == null) {
            return null;
        }
        // (?s) lets . match newlines, and the reluctant .*? stops at the first closing tag. For
        // example, "<usr>u</usr><pwd>x</pwd>" becomes "<usr>u</usr><pwd>****</pwd>".
        return message.replaceAll("(?s)<pwd>.*?</pwd>", "<pwd>****</pwd>")
                      .replaceAll("(?s)<sso>.*?</sso>", "<sso>****</sso>");
    }

    /**
     * Builds a new HttpReqResp for each call and returns its result; the cached endpoint is not
     * involved.
     */
    public static boolean checkURL(String url ) {
        HttpReqResp httpReq = new HttpReqResp();
        return httpReq.checkUrl(url);
    }

    private static String getHSFSVURLFromRegistryManager() {

        try {
            String protocol = null;
            String server = null;
            String port = null;
            String svPath = "/StrategicPlanning/SmartView";
            String hsfWebAppUrl = RegistryManager.getWebAppUrl(ComponentType.STRATEGIC_FINANCE_WEBAPP);
            StringTokenizer st = new StringTokenizer(hsfWebAppUrl, "/");
            protocol = st.nextToken();
            String[] temp = st.nextToken().split(":");
            server = temp[0];
            // A URL without a port makes temp one element long, and the resulting
            // ArrayIndexOutOfBoundsException is wrapped below as MSG_LRP_SERVER_NOT_AVAIL; a null
            // URL fails in the same way.
            port = temp[1];
            StringBuffer hsfSvUrl = new StringBuffer();
            hsfSvUrl.append(protocol);
            hsfSvUrl.append("//");
            hsfSvUrl.append(server);
            hsfSvUrl.append(":");
            hsfSvUrl.append(port);
            hsfSvUrl.append(svPath);
            return hsfSvUrl.toString();
        } catch (HspRuntimeException x) {
            throw x;
        } catch (Throwable x) {
            throw new HspRuntimeException("MSG_LRP_SERVER_NOT_AVAIL", x);
        }
    }

    /**
     * Requests the time properties for an entity and converts the reply into a calendar settings
     * object.
     */
    public static HspCreateLRPAppCalendarSettings getLRPCalendar(String server,
                                                                 String database,
                                                                  String entity, HttpSession session) {
        HashMap params = new HashMap();
        String message =
            "<req_SF_Request><sID>" + getLrpSID(session) + "</sID><svr>" + escapeXml(server) + "</svr><database>" + escapeXml(database) +
            "</database><getTimeProperties><entity>" + escapeXml(entity) + "</entity>" +
            "</getTimeProperties></req_SF_Request>";
        String response = sendRequest2LRP(params, message);
        return extractCalendarSettingsFromString(response);
    }

    /**
     * A null or empty reply returns a default settings object. Otherwise the method reads the
     * value attribute of the first element of each tag, in order. The first missing tag or
     * attribute stops parsing there, keeping the fields already set and logging the exception.
     */
    private static HspCreateLRPAppCalendarSettings extractCalendarSettingsFromString(String xmlResponse) {
        HspCreateLRPAppCalendarSettings calSettings = new HspCreateLRPAppCalendarSettings();
        if (xmlResponse == null || "".equalsIgnoreCase(xmlResponse)) {
            return calSettings;
        }
        try {
            Document doc = HspUtils.loadXMLString(xmlResponse);
            NodeList nodes = null;
            nodes = doc.getElementsByTagName("calendar_time");
            String calendar_time = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setCalendarTime(Boolean.parseBoolean(calendar_time));
            nodes = doc.getElementsByTagName("family");
            String family = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setCalendarFamily(family);
            nodes = doc.getElementsByTagName("days_per_year");
            String days_per_year = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setDayPerYr(days_per_year);
            nodes = doc.getElementsByTagName("months_per_year");
            String months_per_year = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setMonthsPerYr(months_per_year);
            nodes = doc.getElementsByTagName("year_end_type");
            String year_end_type = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setYrEndType(year_end_type);
            nodes = doc.getElementsByTagName("year_end_day");
            String year_end_day = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setYrEndDay(year_end_day);
            nodes = doc.getElementsByTagName("fiscal_year_end_month");
            String fiscal_year_end_month =
                nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setFiscalYrEndMonth(fiscal_year_end_month);
            nodes = doc.getElementsByTagName("fiscal_year_end_week");
            String fiscal_year_end_week = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setFiscalYrEndWeek(fiscal_year_end_week);
            nodes = doc.getElementsByTagName("four_month_quarter");
            String four_month_quarter = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setFourMonthQuarter(four_month_quarter);
            nodes = doc.getElementsByTagName("fiscal_month_for_week_53");
            String fiscal_month_for_week_53 =
                nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setMonthForWeek53(fiscal_month_for_week_53);
            nodes = doc.getElementsByTagName("five_week_month");
            String five_week_month = nodes.item(0).getAttributes().getNamedItem("value").getTextContent();
            calSettings.setFiveWeekMonth(five_week_month);
            // The start and end years become the smallest and largest positive year ids, and ids
            // of zero or below are ignored. For example, ids 0, 5, 3, 7 give a start of 3 and an
            // end of 7. A result of 0 means no positive id was found, and a non-numeric id leaves
            // both years unset.
            nodes = doc.getElementsByTagName("year");
            int startYear = 0;
            int endYear = 0;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node yearNode = nodes.item(i);
                String yearStr = yearNode.getAttributes().getNamedItem("id").getTextContent();
                int year = Integer.parseInt(yearStr);
                if (year <= 0) {
                    continue;
                } else {
                    if (startYear == 0)
                        startYear = year;
                    if (endYear == 0)
                        endYear = year;
                    if (year < startYear && startYear > 0)
                        startYear = year;
                    if (year > endYear && endYear > 0)
                        endYear = year;
                }
            }
            calSettings.setStartYear(startYear);
            calSettings.setEndYear(endYear);

        } catch (Exception e) {
            HspLogger.LogException(e);
        }

        return calSettings;
    }

    /**
     * Returns true for null, empty, Measure and Time, ignoring case.
     */
    public static boolean is2BSkipped(String dimensionName) {
        if (dimensionName == null || "".equalsIgnoreCase(dimensionName) ||
            dimensionName.equalsIgnoreCase("Measure") || dimensionName.equalsIgnoreCase("Time")) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when the name matches none of the eight listed dimension names, ignoring case;
     * a null name throws NullPointerException.
     */
    public static boolean isCustom(String dimensionName) {
        if (!dimensionName.equalsIgnoreCase("Account") &&
            !dimensionName.equalsIgnoreCase("Entity") &&
            !dimensionName.equalsIgnoreCase("Scenario") &&
            !dimensionName.equalsIgnoreCase("Currency") &&
            !dimensionName.equalsIgnoreCase("Version") &&
            !dimensionName.equalsIgnoreCase("Year") &&
            !dimensionName.equalsIgnoreCase("Period") &&
            !dimensionName.equalsIgnoreCase("Hsp_Rates"))
            return true;
        return false;
    }


    /**
     * Replaces the endpoint for every caller; setting null makes the next getHsfUrl resolve it
     * from the registry again.
     */
    public static void setHsfUrl(String hsfUrl) {
        HspLRPUtils.hsfUrl = hsfUrl;
    }

    /**
     * Resolves the URL lazily and caches it. If the resolution throws, the field stays null and
     * the next call tries again.
     */
    public static String getHsfUrl() {
        if (hsfUrl == null) {
            hsfUrl = getHSFSVURLFromRegistryManager();
        }
        return hsfUrl;
    }
}
