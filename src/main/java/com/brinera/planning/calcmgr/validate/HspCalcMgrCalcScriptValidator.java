/*
 * Validates the calculation scripts of rules read from an import XML file and reports the outcome
 * as a status XML string. validate parses the file and keeps only the HspCalcMgrRule objects in
 * rules. validateRules then runs each rule through HspCalcMgr under a key built from the Planning
 * bean's user, session and location, and records each failure in unResolvedRules under a
 * name_plantype key. getStatusXml and getDeploymentStatus read those two fields afterwards, so
 * they show only what validate has stored. The static helpers turn exceptions into localized
 * messages and fall back to fixed English text when message resources cannot be loaded.
 */
package com.brinera.planning.calcmgr.validate;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.common.ResourceUtils;
import com.brinera.calcmgr.excp.ValidationException;
import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspException;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrServer;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrXmlImport;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspUser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HspCalcMgrCalcScriptValidator {

    private HyperionPlanningBean planning = null;
    /**
     * Maps name_plantype keys to Object arrays holding, in order: the rule, the message, the
     * script, the unresolved runtime prompt name or null, and the line number (-1 when unknown).
     * When a ValidationException carries an error list, that list is a sixth element.
     */
    private HashMap unResolvedRules = new HashMap();
    /**
     * Starts empty so that validateRules, getStatusXml and getDeploymentStatus work when nothing
     * was parsed.
     */
    private HspCalcMgrRule[] rules = new HspCalcMgrRule[0];

    private final static HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.CALC_MGR_DEPLOY);

    private final static String RESOURCE_FILE_NOT_FOUND = "Unable to load the resource files.";
    private final static String RESOURCE_NOT_FOUND = "Unable to load the following resource: %RESOURCE_NAME%";

    private HspCalcMgr calcMgr;

    private Locale locale = Locale.ENGLISH;
    private static boolean validateHttpRequest = false;

    public HspCalcMgrCalcScriptValidator(HyperionPlanningBean planningBean,Locale locale) {
        if (planningBean == null) {
            throw new IllegalArgumentException("A valid Planning bean instance must be provided.");
        }
        this.planning = planningBean;

        this.locale = locale;
        calcMgr = new HspCalcMgr(locale);
    }

    /**
     * This method collects the CalcMgr rules from the imported objects.
     */
    private void createObjects(Object[] objects) {
        // Null or empty input leaves rules as it was.
        if (objects == null || objects.length == 0)
            return;

        ArrayList ruleList = new ArrayList();

        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            // Imported objects of any other type are dropped.
            if (object instanceof HspCalcMgrRule) {
                ruleList.add(object);
            }
        }
        rules = (HspCalcMgrRule[]) ruleList.toArray(new HspCalcMgrRule[ruleList.size()]);
    }

    private static Object createUniqueKey(String name, String locationSubType) {
        // For example, "Revenue" and "Plan1" give "Revenue_Plan1", and a null subtype becomes
        // "null" through string concatenation. Two rules with the same name and plan type share
        // one key, so a later failure replaces an earlier one.
        return name + "_" + locationSubType;
    }

    private HspCalcMgrKey getCalcMgrKey(String planType) throws Exception {
        // The rule's location subtype serves as the plan type; cluster, application, SSO token and
        // session come from the Planning bean. Without a user, name and id stay null and the
        // object id stays -1.
        HspCalcMgrKey calcMgrKey = new HspCalcMgrKey();
        HspUser user = planning.getUser();
        String userName = null;
        String userId = null;
        int userObjId = -1;
        if (user != null) {
            userName = user.getName();
            userId = user.getSid();
            userObjId = user.getId();
        }
        calcMgrKey.setPlanningUser(userName, userId, userObjId, planning.GetSSOToken(),
                planning.getSessionId());
        calcMgrKey.setLocation(planning.getCurrentCluster(), planning.getCurrentApplication(),
                planType);
        return calcMgrKey;
    }

    /**
     * This method verifies the rules for script errors.
     */
    private void validateRules() {
        int numRules = rules.length;

        // The locale is set on ResourceUtils for the whole loop and removed afterwards, so
        // messages produced during validation use this validator's locale.
        ResourceUtils.setLocale(locale);
        for (int i = 0; i < numRules; i++) {
            HspCalcMgrRule rule = rules[i];
            CoreBean bean = rule.getBean();
            Object key = createUniqueKey(rule.getName(), rule.getLocationSubType());
            String errorMsg = null;
            try {
                HspCalcMgrKey calcMgrkey = getCalcMgrKey(rule.getLocationSubType());
                calcMgr.validateRule(calcMgrkey, bean, null);
            } catch (HspCalcMgrUnresolvedRTPsFoundException e) {
                // An unresolved runtime prompt is stored with its name at index 3 and line -1; its
                // message uses this validator's locale, while the logged text uses the default
                // locale.
                String internalErrorMsg = getLocalizedInternalMessage(null, e);
                logger.fine("Unable to validate rule: {0} . {1}", rule.getName(), internalErrorMsg);
                this.unResolvedRules
                        .put(key, new Object[] { rule,
                                getLocalizedInternalMessage(null, e, this.locale), bean.getScript(),
                                e.getUnresolvedRTPName(), new Integer(-1) });
            } catch (ValidationException e) {
                // The line number is parsed from the default-locale internal text, while the
                // stored message is the exception's own getMessage.
                String internalErrorMsg = getLocalizedInternalMessage(null, e);
                logger.fine("Unable to validate rule: {0}", e, new Object[] { rule.getName() });
                // A sixth element is added only when the error list is non-null; getStatusXml
                // checks the array length to decide whether to emit one error node per entry.
                if (e.getErrors() != null) {
                    this.unResolvedRules.put(key, new Object[] { rule, e.getMessage(),
                            bean.getScript(), null, new Integer(getErrorLineNo(internalErrorMsg)),
                            e.getErrors() });
                } else {
                    this.unResolvedRules.put(key, new Object[] { rule, e.getMessage(),
                            bean.getScript(), null, new Integer(getErrorLineNo(internalErrorMsg)) });
                }
            } catch (Exception e) {
                // Any other failure is stored with a message in this validator's locale and a line
                // number parsed from the default-locale text.
                String internalErrorMsg = getLocalizedInternalMessage(null, e);
                logger.fine("Unable to validate rule: {0} . {1}", rule.getName(), internalErrorMsg);
                this.unResolvedRules
                        .put(key, new Object[] { rule,
                                getLocalizedInternalMessage(null, e, this.locale),
                                bean.getScript(), null, new Integer(getErrorLineNo(internalErrorMsg)) });
            }
        }
        ResourceUtils.removeLocale();
    }

    /**
     * Uses the JVM default locale; validateRules relies on this overload for the logged text and
     * for line-number parsing.
     */
    public static String getLocalizedInternalMessage(String message, Exception exception) {
        return getLocalizedInternalMessage(message, exception, Locale.getDefault());
    }

    /**
     * A null message is treated as empty. An InvalidCalcException adds its inner EssbaseException's
     * text when it has one. Other exceptions not handled by a branch are wrapped in
     * MSG_ERROR_OCCURRED.
     */
    public static String getLocalizedInternalMessage(String message, Exception exception,
            Locale locale) {
        StringBuffer messageBuffer = new StringBuffer();
        messageBuffer.append(message != null ? message : "");
        if (exception != null) {
            if (exception instanceof HspRuntimeException) {
                messageBuffer.append(((HspRuntimeException) exception)
                        .getLocalizedMessage(locale));
            } else if (exception instanceof InvalidCalcException) {
                InvalidCalcException e = (InvalidCalcException) exception;
                // The inner Essbase text is appended as is, without localization.
                if (e.getInnerException() instanceof EssbaseException) {
                    messageBuffer.append(((EssbaseException) e.getInnerException()).getMessage());
                } else {
                    messageBuffer.append(getLocalizedMessage(exception, locale));
                }
            } else if (exception instanceof HspException) {
                messageBuffer.append(((HspException) exception).getLocalizedMessage(locale));
            } else {
                String errMessage = getLocalizedMessage(exception, locale);
                messageBuffer.append(errMessage);
            }
        }
        return messageBuffer.toString();
    }

    private static String getLocalizedMessage(Exception ex, Locale locale) {
        try {
            // A null locale falls back to English.
            if (locale == null) {
                locale = Locale.ENGLISH;
            }

            HspBaseMsgs hspMsgs = HspMsgsLoader.getHspMsgs(locale);
            if (hspMsgs == null) {
                throw new RuntimeException(RESOURCE_FILE_NOT_FOUND);
            }

            // Reading MSG_ERROR_OCCURRED by reflection sends a message class without that public
            // field into the catch below.
            Field f = hspMsgs.getClass().getField("MSG_ERROR_OCCURRED");

            String message = (String) f.get(hspMsgs);
            Properties args = new Properties();
            // The exception's localized message fills the CAUSE_ERROR_MESSAGE key, which is
            // delimited by "%" in the template.
            args.setProperty("CAUSE_ERROR_MESSAGE", ex.getLocalizedMessage());
            message = HspUtils.replaceQuotedKeys(hspMsgs.MSG_ERROR_OCCURRED, "%", args, false);

            return message;
        } catch (Exception e) {
            logger.fine(e);
            // Any failure here returns fixed English text naming MSG_ERROR_OCCURRED instead of
            // throwing, so message building never aborts a validation.
            return HspUtils.replace(RESOURCE_NOT_FOUND, "%RESOURCE_NAME%", "MSG_ERROR_OCCURRED");
        }
    }

    private final static String ERROR_LINE_NO = "(line ";

    private int getErrorLineNo(String internalErrorMsg) {
        int lineno = -1;
        int index = internalErrorMsg.indexOf(ERROR_LINE_NO);
        if (index > 0) {
            int closeParenIndex = internalErrorMsg.indexOf(")", index);
            if (closeParenIndex > 0) {
                String line = internalErrorMsg.substring(index + ERROR_LINE_NO.length(),
                        closeParenIndex);
                try {
                    lineno = Integer.parseInt(line);
                } catch (NumberFormatException nfe) {

                }

            }
        }
        return lineno;
    }

    /**
     * Validates the calculation scripts of the calculation manager rules
     * contained in the given XML file. The resulting status can be read
     * afterwards through getStatusXml.
     */

    public void validate(String inputXmlFile) {
        validate(new File(inputXmlFile));
    }

    /**
     * Parse and validation failures are logged as a warning and recorded as a failure, not thrown.
     * The outcome is visible only through getStatusXml or getDeploymentStatus.
     */
    public void validate(File inputXmlFile) {
        try {
            long startTime = System.currentTimeMillis();
            new HspCalcMgrServer();
            {
                HspCalcMgrXmlImport xmlImp = new HspCalcMgrXmlImport(logger);
                xmlImp.parse(inputXmlFile);
                createObjects(xmlImp.getAllObjectsArray());
            }
            validateRules();
            long endTime = System.currentTimeMillis();
            // Uses integer division, so 2500 ms is logged as 2.
            logger.fine("Time taken by validate in seconds: "
                    + String.valueOf((endTime - startTime) / 1000));
        } catch (Exception t) {
            logger.warn("HSP-08009", t, new Object[0]);
            // The failure is stored under the file path plus "_null" with a null rule. No rule key
            // matches it, so it produces no rule element and only raises the failure count used
            // for the overall status.
            this.unResolvedRules.put(createUniqueKey(inputXmlFile.getPath(), null), new Object[] { null,
                    getLocalizedInternalMessage(null, t, this.locale), null, null, new Integer(-1) });
        }
    }

    /**
     * args[0] is passed to Login and args[1] is the XML file path. A missing argument is caught
     * and logged. The user and password of the log-on are the system properties hsp.admin.user
     * and hsp.admin.password (admin and password when not set). Log-off always runs, and the
     * process exits with status 0 even on failure.
     */
    public static void main(String[] args) {
        HyperionPlanningBean planning = null;
        try {
            planning = new HyperionPlanningBean();
            planning.Login("localhost", System.getProperty("hsp.admin.user", "admin"),
                    System.getProperty("hsp.admin.password", "password"), args[0]);
            HspCalcMgrCalcScriptValidator.validateHttpRequest = false;
            if (! HspCalcMgrCalcScriptValidator.validateHttpRequest)
            {
                HspCalcMgrCalcScriptValidator validator = new HspCalcMgrCalcScriptValidator(planning,Locale.ENGLISH);
                validator.validate(args[1]);
                // The status XML is only logged; nothing is written out or returned.
                String statusXml = getStatusXml(validator.getRules(), validator.getUnResolvedRules());
                logger.fine("Status XML is : {0}", statusXml);
            }
        } catch (Throwable t) {
            logger.fine(t);
        } finally {
            if (planning != null) {
                planning.LogOff();
            }
        }
        // Exits with status 0 whether validation succeeded or not.
        System.exit(0);
    }

    public String getStatusXml() throws Exception {
        return getStatusXml(getRules(), getUnResolvedRules());
    }

    public static String getStatusXml(HspCalcMgrRule[] rules, Map unResolvedRules) throws Exception {
        Document doc = XmlObject.createXmlDocument();

        Element root = doc.createElement("status");
        doc.appendChild(root);

        // The root's type is worked out from the same rules and map as the per-rule elements.
        root.setAttribute("type", getDeploymentStatus(rules,unResolvedRules));

        Element rulesNode = doc.createElement("rules");
        root.appendChild(rulesNode);

        for (int i = 0; i < rules.length; i++) {
            HspCalcMgrRule rule = rules[i];
            String status;
            Object key = createUniqueKey(rule.getName(), rule.getLocationSubType());
            Object[] unresolvedRuledetails = (Object[]) unResolvedRules.get(key);
            // A rule with a map entry is "error" and every other rule is "success".
            status = unresolvedRuledetails != null ? "error" : "success";
            Element statusNode = doc.createElement("rule");
            statusNode.setAttribute("name", rule.getName());
            statusNode.setAttribute("application", rule.getLocation());
            statusNode.setAttribute("plantype", rule.getLocationSubType());
            statusNode.setAttribute("type", status);

            if (unresolvedRuledetails != null) {
                // Entries carrying an error list get one error node per entry, each with its own
                // begin line; other entries get a single node built from the stored message and
                // line.
                if (unresolvedRuledetails.length > 5) {
                    ValidationException.Error[] errors = (ValidationException.Error[]) unresolvedRuledetails[5];
                    for (ValidationException.Error error : errors) {
                        Element errorNode = doc.createElement("error");
                        errorNode.appendChild(doc.createTextNode(error.getMessage()));
                        int line = error.getBegLine();
                        if (line != -1) {
                            errorNode.setAttribute("error_line_no", String.valueOf(line));
                        }
                        statusNode.appendChild(errorNode);
                    }
                } else {
                    Element errorNode = doc.createElement("error");
                    errorNode.appendChild(doc.createTextNode((String) unresolvedRuledetails[1]));
                    statusNode.appendChild(errorNode);
                    int line = ((Integer) unresolvedRuledetails[4]).intValue();
                    if (line != -1) {
                        errorNode.setAttribute("error_line_no", String.valueOf(line));
                    }
                }

                // Only unresolved runtime prompt failures set a name at index 3, so only those
                // rules get this attribute.
                if (unresolvedRuledetails[3] != null) {
                    statusNode.setAttribute("unresolved_rtp_names", (String) unresolvedRuledetails[3]);
                }
            }
            rulesNode.appendChild(statusNode);
        }


        String retString = XmlObject.getXML(doc);

        return retString;
    }

    public String getDeploymentStatus() {
        return getDeploymentStatus(getRules(),getUnResolvedRules());
    }

    public static String getDeploymentStatus(HspCalcMgrRule[] rules,Map unResolvedRules) {
        String status = "success";
        // For example, 3 rules with 1 failure give warning, while 3 failures give error. The
        // file-level entry counts as a failure too, so with no rules parsed any entry gives error.
        if (unResolvedRules.size() > 0) {
            if (unResolvedRules.size() < rules.length)
                status = "warning";
            else
                status = "error";
        }
        return status;
    }

    private HspCalcMgrRule[] getRules() {
        return rules;
    }

    private HashMap getUnResolvedRules() {
        return unResolvedRules;
    }
}
