/*
 * Handles each request of a data validation rule builder: it reads an ACTION parameter plus row,
 * column and rule id, edits the rules on the session's working form definition, then redirects to
 * the builder page or the condition format page with a rebuilt query string. Before any action
 * runs, the planning session must be valid and the user must be an administrator, interactive user
 * or approvals process designer. Session attributes carry state between requests: a snapshot of
 * the rules that CANCEL restores, the last rule shown, and clipboard data for cut, copy and paste.
 * A few actions answer an AJAX call by writing a rule list straight to the response and return
 * without redirecting. Any throwable is logged and turned into an information message that the
 * redirected page shows.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDVRuleBuilderHelper;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.HspDVValidateException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDVHelper;
import com.brinera.planning.sql.HspFormDef;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet behind the rule builder pages; all of its work happens in Handle, one request at a time,
 * with no per-request state kept in fields.
 */
public class HspDVRuleBuilder extends HspHttpServlet {
    /**
     * Shared logger; every caught throwable in Handle is written to it at fine level before a
     * message is shown to the user.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspDVRuleBuilder() {
    }
    /**
     * Hands the servlet configuration to the superclass and does no setup of its own.
     */
    public void init(ServletConfig Config) throws ServletException
    {
        super.init(Config);
        super.init(Config);
    }
    /**
     * Runs one builder request and ends in one of two ways: a redirect to returnPage carrying
     * sQueryString, or, for GET_RULES and the AJAX forms of DELETE_RULES and SAVE_RULE_POSITION, a
     * rule list written to the response body. Each action branch looks up the rule named by
     * RULEID, applies the posted edits, writes the rule back with updateDataValidation and puts
     * RULEID into the query string so the next page opens on the same rule.
     */
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
    {
        // Stays null until a redirect target is built; the outer catch builds one only when this
        // is still null, which lets the invalid-session path choose its own target.
        String sSendTo = null;
        // Starts empty and gains one parameter per substituteParameter call; the order of calls
        // below decides which values the redirected page receives.
        String sQueryString = null;
        String sHTTPPrefix = null;
        // Chooses the page whose message area shows an error from the outer catch; only the
        // invalid-session path switches it, to the logon page.
        int infoPage = HspConstants.DATA_VALIDATION_BUILDER;
        // The format actions (SAVE_FORMAT and the PM rule actions) switch this to the condition
        // format page; every other action returns to the builder page.
        String returnPage = "DVRuleBuilder.jsp";
        // ACTION has no default here; the outer catch checks it for null before comparing it.
        String action = request.getParameter("ACTION");
        HspDVRule validationRule = null;
        // Kept as a double so it can be passed straight to getDataValidationRules and the rule
        // locations; -1 stands for no row given. A value such as "3" becomes 3.0, and a
        // non-numeric value throws before the try block is entered.
        double row = request.getParameter("ROW") != null
                     ? Double.parseDouble(request.getParameter("ROW"))
                     : -1;
        // Same rule as the row: -1 when COL is absent, otherwise the parsed double.
        double column = request.getParameter("COL") != null
                        ? Double.parseDouble(request.getParameter("COL"))
                        : -1;
        // Falls back to -1, which the branches below treat as no rule selected; the INVOKE,
        // ADD_RULE, DUPLICATE_RULE, DELETE_RULES and GOTO_RULE branches may overwrite it.
        int ruleId = HspCSM.getIntegerFromString(request.getParameter("RULEID"), -1);
        // Empty when absent, so only a value of "true", in any letter case, skips the group
        // display lookup below.
        String groupDisplayOverride = request.getParameter("groupdisplayoverride") != null
                                      ? request.getParameter("groupdisplayoverride")
                                      : "";
        // True only for the exact, case-sensitive value "true"; any other value sends DELETE_RULES
        // and SAVE_RULE_POSITION down the redirect path.
        boolean bAJAX = request.getParameter("AJAX") != null
                        && request.getParameter("AJAX").equals("true");
        // One try block covers the whole request, so any throwable, including parse errors on
        // POSITION or RULEIDS, ends in the outer catch and a redirect.
        try {
            // Base URL that prefixes every redirect target built below.
            sHTTPPrefix = HspCSM.getBaseURL(request);
            // Application goes in first so that every redirect, including the error ones, carries
            // the application name.
            sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);
            // For an invalid session the planning bean is removed from the session and the
            // redirect target is fixed before throwing, so the outer catch sends the user on with
            // only the Application parameter and shows the message on the logon page.
            if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                session.removeAttribute("HyperionPlanning." + appName);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            // The user needs at least one of the three roles; the thrown message is shown on the
            // builder page because infoPage still holds its first value.
            if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive() && !HspPlanning.isApprovalsProcessDesigner()) {
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }
            // One helper per request, bound to the planning bean; every action below uses it for
            // lookup, request parsing and condition edits.
            HspDVRuleBuilderHelper ruleBuilderHelper = new HspDVRuleBuilderHelper(HspPlanning);
            // All edits go to this working form definition; the snapshot taken on INVOKE, ADD_RULE
            // with INVOKE=true, or GOTO_RULE is what CANCEL puts back.
            HspFormDef formDefinition = HspPlanning.getWorkingFormDefinition();
            // May be null or empty; the condition branches guard on this, and ADD_RULE and
            // DUPLICATE_RULE replace it with a new vector when it is empty.
            Vector<HspDVRule> validationRules = formDefinition.getDataValidationRules();
            // An explicit groupdisplay parameter is passed on as it is; otherwise, unless the
            // override is set, the value is taken from the rule the page is about to show.
            if (request.getParameter("groupdisplay") != null) {
                sQueryString = HspCSM.substituteParameter(sQueryString, "groupdisplay", request.getParameter("groupdisplay"));
            } else if (!groupDisplayOverride.equalsIgnoreCase("true")) {
                if (validationRules != null && validationRules.size() > 0) {
                    // The rule used for the group display is chosen in this order: GOTO_RULEID,
                    // then RULEID, then for INVOKE the first rule at the request's row and column.
                    // With GOTO_RULEID=12 and RULEID=5, rule 12 supplies the value.
                    if (request.getParameter("GOTO_RULEID") != null) {
                        int rId = HspCSM.getIntegerFromString(request.getParameter("GOTO_RULEID"), -1);
                        validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, rId);
                    } else if (ruleId > -1) {
                        validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    } else if (action.equals("INVOKE")) {
                        Vector<HspDVRule> vRules = formDefinition.getDataValidationRules(row, column);
                        if (vRules.size() > 0) {
                            validationRule = vRules.firstElement();
                        }
                    }

                    // No groupdisplay parameter is added when no rule matched, for example when
                    // the cell has no rules on INVOKE.
                    if (validationRule != null)
                        sQueryString = HspCSM.substituteParameter(sQueryString, 
                                                                  "groupdisplay", 
                                                                  ruleBuilderHelper.groupDisplay(validationRule));
                }
            }
            // INVOKE opens the builder: it stores the helper's cloneDVRules result as
            // INIT_VALIDATION_RULES, the snapshot that CANCEL later restores.
            if (action.equals("INVOKE")) {
                if (formDefinition.getDataValidationRules() != null) {
                    Vector<HspDVRule> dvRules = formDefinition.getDataValidationRules();
                    Vector<HspDVRule> dvRulesClone = ruleBuilderHelper.cloneDVRules(dvRules);
                    session.setAttribute("INIT_VALIDATION_RULES", dvRulesClone);
                }
                // The first rule at the requested row and column becomes the current rule, and its
                // id is kept as LASTRULEID, which GET_RULES reads to mark the selected rule. When
                // the cell has no rule, an information message is set and ruleId keeps its request
                // value.
                if (formDefinition.getDataValidationRules(row, column).size() > 0) {
                    validationRule = formDefinition.getDataValidationRules(row, column).firstElement();
                    // Falls back to -1 when the first element of the vector is null.
                    ruleId = validationRule != null
                             ? validationRule.getRuleId()
                             : -1;
                    session.setAttribute("LASTRULEID", ruleId);
                } else {
                    HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, HspMsgs.MSG_NO_DV_RULE, 
                                                      HspImgs.IMG_INFO_MSG);
                }
                // The redirected page receives the chosen rule id and ACTION=INVOKE_FINISH instead
                // of INVOKE.
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", Integer.toString(ruleId));
                sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", "INVOKE_FINISH");
            } else if (action.equals("ADD_CONDITION")) {
                // Every condition edit follows the same order: find the rule by RULEID, apply the
                // request's fields to it with saveRequest so posted edits are kept, then change
                // the condition array and store it back on the rule.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    HspDVCond[] ruleConditions = validationRule.getConditions();
                    // With no POSITION the new condition goes after the last one: a rule with
                    // three conditions gets position 3.
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : ruleConditions.length;
                    HspDVCond[] conditions = ruleBuilderHelper.addCondition(ruleConditions, position);
                    validationRule.setConditions(conditions);
                }
                // Writes the edited rule back into the working form definition so the next page
                // and any later request see the change.
                formDefinition.updateDataValidation(validationRule);
                // The redirect reopens the builder on the same rule.
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("ADD_CONDITION_BLOCK")) {
                // Unlike ADD_CONDITION, this branch ignores any POSITION parameter and always
                // passes position 0 to the helper.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    HspDVCond[] ruleConditions = validationRule.getConditions();
                    // Position 0 appends a new If condition, which starts a block, after the last one.
                    HspDVCond[] conditions = ruleBuilderHelper.addCondition(ruleConditions, 0);
                    // The new array replaces the rule's conditions in full.
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("DELETE_CONDITION")) {
                // Removes the condition at POSITION; without POSITION the helper receives the
                // array length as the position.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    HspDVCond[] ruleConditions = validationRule.getConditions();
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : ruleConditions.length;
                    // The helper returns the new condition array, which then replaces the old one
                    // on the rule.
                    HspDVCond[] conditions = ruleBuilderHelper.deleteCondition(ruleConditions, position);
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("DELETE_CONDITION_BLOCK")) {
                // Removes a whole block, starting at POSITION, in one step; the helper decides
                // where the block ends.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    HspDVCond[] ruleConditions = validationRule.getConditions();
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : ruleConditions.length;
                    // Block deletion is left to the helper, which receives only the start
                    // position.
                    HspDVCond[] conditions = ruleBuilderHelper.deleteConditionBlock(ruleConditions, position);
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("CUT_CONDITION_BLOCK")) {
                // Cut takes a start and end position, each falling back to the array length, and
                // passes the session to the helper, which PASTE_CONDITION_BLOCK also receives.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    HspDVCond[] ruleConditions = validationRule.getConditions();
                    int startPosition = request.getParameter("START_POSITION") != null
                                        ? Integer.parseInt(request.getParameter("START_POSITION"))
                                        : ruleConditions.length;
                    int endPosition = request.getParameter("END_POSITION") != null
                                      ? Integer.parseInt(request.getParameter("END_POSITION"))
                                      : ruleConditions.length;
                    // The helper returns the array that remains on the rule after the cut.
                    HspDVCond[] conditions = ruleBuilderHelper.cutConditionBlock(session, ruleConditions, startPosition, endPosition);
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("COPY_CONDITION_BLOCK")) {
                // Copy has the same inputs as cut and also passes the session to the helper;
                // whatever the helper returns becomes the rule's condition array.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    HspDVCond[] ruleConditions = validationRule.getConditions();
                    int startPosition = request.getParameter("START_POSITION") != null
                                        ? Integer.parseInt(request.getParameter("START_POSITION"))
                                        : ruleConditions.length;
                    int endPosition = request.getParameter("END_POSITION") != null
                                      ? Integer.parseInt(request.getParameter("END_POSITION"))
                                      : ruleConditions.length;
                    // The returned array replaces the rule's conditions, as in the cut branch.
                    HspDVCond[] conditions = ruleBuilderHelper.copyConditionBlock(session, ruleConditions, startPosition, endPosition);
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("PASTE_CONDITION_BLOCK")) {
                // Paste inserts at POSITION, or at the end when POSITION is absent, using what cut
                // or copy left in the session.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    HspDVCond[] ruleConditions = validationRule.getConditions();
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : ruleConditions.length;
                    // The session given here is the same one that cut and copy received.
                    HspDVCond[] conditions = ruleBuilderHelper.pasteConditionBlock(session, ruleConditions, position);
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("ADD_RULE")) {
                // With INVOKE=true, adding a rule also stores the CANCEL snapshot, just as the
                // INVOKE action does.
                if (HspCSM.getBooleanFromString(request.getParameter("INVOKE"), false)) {
                    Vector<HspDVRule> dvRules = formDefinition.getDataValidationRules();
                    Vector<HspDVRule> dvRulesClone = ruleBuilderHelper.cloneDVRules(dvRules);
                    session.setAttribute("INIT_VALIDATION_RULES", dvRulesClone);
                }
                int rulePosition;
    
                // Before a new rule is added, the current rule gets the posted edits and is
                // validated if enabled. Success, or a disabled rule, sets ruleId to -1, which
                // makes the step below create the new rule; a validation failure leaves ruleId
                // unchanged, so no rule is added and the user stays on the failing rule.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    if(validationRule != null) {
                        validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                        try {
                          if (validationRule.isEnabled()) {
                            // Validation here passes null as the second argument and no plan
                            // details, unlike DUPLICATE_RULE, SAVE_RULE and GOTO_RULE.
                            HspDVHelper.validate(validationRule, null);
                          }
                          // Reaching this line means validation passed or was skipped, and the -1
                          // triggers creation of the new rule below.
                          ruleId = -1;
                        } catch(Throwable t) {
                          // Any failure of the current rule is logged and shown as an error on the
                          // builder page.
                          if(t != null) {
                            logger.fine(t);
                            if(HspPlanning != null) {
                              try {
                                // Only a validation exception carries a condition index. Any other
                                // failure is shown bare, with its own message and no highlight.
                                HspDVValidateException e = t instanceof HspDVValidateException ? (HspDVValidateException)t : null;
                                // A throwable that is not an Exception is wrapped so that
                                // getExceptionMessage can localise it for the request's locales.
                                String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                                // A condition index inside the rule's condition array adds the
                                // validated-with-errors prefix to the message; an index at or past
                                // the end shows the message alone.
                                if (e != null && e.getCondIndex() < validationRule.getConditions().length) {
                                  HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, 
                                                                    HspMsgs.MSG_RULE_VALIDATED_WITH_ERRORS + errMsg,
                                                                    HspImgs.IMG_ERROR_MSG);
                                } else {
                                  HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, errMsg,  
                                                                    HspImgs.IMG_ERROR_MSG);
                                }
                                // HIGHLIGHT is one-based: a failure at condition index 0 asks the
                                // page to highlight condition 1.
                                if (e != null)
                                sQueryString = HspCSM.substituteParameter(sQueryString, "HIGHLIGHT", 
                                                                          Integer.toString(e.getCondIndex() + 1));
                              } catch(Exception e) {
                                // Any exception raised while the message is being built is shown
                                // in place of the validation message.
                                HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, HspCSM.getExceptionMessage(e, request.getLocales()), 
                                                                  HspImgs.IMG_ERROR_MSG);
                                logger.fine(e);
                              }
                            }
                          }
                        }
                        // The rule is written back even when validation failed, so the posted
                        // edits survive the redirect.
                        formDefinition.updateDataValidation(validationRule);
                    }
                    // The new rule goes one past the position of the last rule in the vector: if
                    // the last rule has position 4, the new one gets 5.
                    rulePosition = validationRules.lastElement().getPosition() + 1;
                } else {
                    // With no rules yet, a new vector is started and the first rule gets position
                    // 1.
                    validationRules = new Vector<HspDVRule>();
                    rulePosition = 1;
                }
                // Runs only when the current rule passed validation or no rules existed and RULEID
                // was absent.
                if (ruleId == -1) {
                    HspDVRule newValidationRule = new HspDVRule();
                    // The id is random and never positive: 7 becomes -7, -3 stays -3, and 0 stays
                    // 0.
                    int rId = new Random().nextInt();
                    if (rId >= 0)
                        newValidationRule.setRuleId(-rId);
                    else
                        newValidationRule.setRuleId(rId);
                    ruleId = newValidationRule.getRuleId();
                    newValidationRule.setName(HspMsgs.LABEL_NEW_RULE);
                    newValidationRule.setPosition(rulePosition);
                    // The new rule takes its row and column from the request, so a rule added from
                    // a cell stays tied to that cell.
                    newValidationRule.setRowLocation(row);
                    newValidationRule.setColLocation(column);
                    newValidationRule.setFormId(formDefinition.getBaseForm().getId());
                    // The new rule starts with the RUN_EVERYWHERE run option.
                    newValidationRule.setRunOptions(HspDVRule.RUN_EVERYWHERE);
                    HspDVCond[] ruleConditions = newValidationRule.getConditions();
                    // The rule starts with one condition, appended after whatever getConditions
                    // returns.
                    HspDVCond[] conditions = ruleBuilderHelper.addCondition(ruleConditions, ruleConditions.length);
                    newValidationRule.setConditions(conditions);
                    validationRules.add(newValidationRule);
                    // Setting the vector on the form is what attaches a newly started vector; it
                    // also stores the rule that was just added.
                    formDefinition.setDataValidationRules(validationRules);
                }
                // The redirect opens the new rule, or the failing rule when validation kept ruleId
                // unchanged.
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(ruleId));
            } else if (action.equals("DELETE_RULES")) {
                // RULEIDS holds the ids to delete, separated by colons, such as "12:-40"; an empty
                // value deletes nothing.
                String ruleIds = request.getParameter("RULEIDS") != null
                                 ? request.getParameter("RULEIDS")
                                 : "";
                if (ruleIds.length() > 0) {
                    String[] aValidationRuleIds = ruleIds.split(":");
                    for (String aValidationRuleId : aValidationRuleIds) {
                        for (int j = 0; j < validationRules.size(); j++) {
                            validationRule = validationRules.elementAt(j);
                            // Each token is parsed as an integer, so a non-numeric token throws
                            // and ends the request in the outer catch.
                            if (validationRule.getRuleId() == new Integer(aValidationRuleId).intValue())
                                validationRules.removeElementAt(j);
                        }
                    }
                }
                // The edited vector is set back on the form, so the deletions take effect.
                formDefinition.setDataValidationRules(validationRules);
                // For an AJAX call the remaining rules at the row and column are written with no
                // rule selected (-1), and the method returns without a redirect.
                if(bAJAX) {
                  try {
                      response.setContentType("text/xml");
                      response.setHeader("Cache-Control", "no-cache");
                      response.getWriter().write(ruleBuilderHelper.getDataValidationRulesJSON(row, column, -1));
                      return;
                  } catch(Exception e) {
                      // A failure while writing the list sends the create-form error text in place
                      // of the list.
                      logger.fine(e);
                      response.setContentType("text/xml");
                      response.setHeader("Cache-Control", "no-cache");
                      response.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                      return;
                  }
                }
                // Without AJAX the page reopens on the first rule left at the row and column, or
                // on no rule (-1) when none is left.
                if (formDefinition.getDataValidationRules(row, column).size() > 0) {
                    validationRule = formDefinition.getDataValidationRules(row, column).firstElement();
                    ruleId = validationRule.getRuleId();
                } else {
                    ruleId = -1;
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(ruleId));
            } else if (action.equals("DUPLICATE_RULE")) {
                // Duplicating follows the ADD_RULE pattern: validate the current rule, and only on
                // success or when the rule is disabled add a clone of it after the last rule.
                int rulePosition;
    
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    try {
                      if (validationRule.isEnabled()) {
                        // Validation here passes the plan's script helper, the base form's plan
                        // type and the session id.
                        HspDVHelper.validate(validationRule, null, HspPlanning.getHspJS(), formDefinition.getBaseForm().getPlanType(), HspPlanning.getSessionId());
                      }
                      // The -1 marks that validation passed and that the clone should be made.
                      ruleId = -1;
                    } catch(Throwable t) {
                      if(t != null) {
                        // Failures are logged and shown as in ADD_RULE, and the failing condition
                        // is highlighted.
                        logger.fine(t);
                        if(HspPlanning != null) {
                          try {
                            HspDVValidateException e = (HspDVValidateException)t;
                            String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                            // As in ADD_RULE, an index inside the condition array adds the
                            // validated-with-errors prefix to the message.
                            if (e.getCondIndex() < validationRule.getConditions().length) {
                              HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, 
                                                                HspMsgs.MSG_RULE_VALIDATED_WITH_ERRORS + errMsg,
                                                                HspImgs.IMG_ERROR_MSG);
                            } else {
                              HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, errMsg,  
                                                                HspImgs.IMG_ERROR_MSG);
                            }
                            sQueryString = HspCSM.substituteParameter(sQueryString, "HIGHLIGHT", 
                                                                      Integer.toString(e.getCondIndex() + 1));
                          } catch(Exception e) {
                            HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, HspCSM.getExceptionMessage(e, request.getLocales()), 
                                                              HspImgs.IMG_ERROR_MSG);
                            logger.fine(e);
                          }
                        }
                      }
                    }
                    // The source rule's edits are kept whether or not validation passed.
                    formDefinition.updateDataValidation(validationRule);
                    // The clone goes one position after the last rule in the vector.
                    rulePosition = validationRules.lastElement().getPosition() + 1;
                } else {
                    validationRules = new Vector<HspDVRule>();
                    rulePosition = 1;
                }
                if (ruleId == -1) {
                    // The clone is made from the rule just validated and gets a new id, name and
                    // position below.
                    HspDVRule dvRuleClone = ruleBuilderHelper.cloneDVRule(validationRule);
                    int rId = new Random().nextInt();
                    // Positive values are negated and zero or negative values are kept, so the id
                    // is never positive, just as in ADD_RULE.
                    if (rId > 0)
                        dvRuleClone.setRuleId(-rId);
                    else
                        dvRuleClone.setRuleId(rId);
                    ruleId = dvRuleClone.getRuleId();
                    dvRuleClone.setName(HspMsgs.LABEL_NEW_RULE);
                    dvRuleClone.setPosition(rulePosition);
                    // Adding to the vector and setting it on the form makes the clone part of the
                    // working rules.
                    validationRules.add(dvRuleClone);
                    formDefinition.setDataValidationRules(validationRules);
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(ruleId));
            } else if (action.equals("SAVE_RULE")) {
                // VALIDATE=TRUE checks the rule, disabled or not, and reports success;
                // VALIDATE=FALSE closes the builder, after checking the rule only when it is
                // enabled; any other value only applies and saves the edits.
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                // An absent VALIDATE counts as an empty value, so neither the check nor the close
                // runs.
                String validate = request.getParameter("VALIDATE") != null ? request.getParameter("VALIDATE") : "";
                try {
                  // Explicit validation runs even for a disabled rule.
                  if (validationRule != null && validate.equalsIgnoreCase("TRUE")) {
                    HspDVHelper.validate(validationRule, null, HspPlanning.getHspJS(), formDefinition.getBaseForm().getPlanType(), HspPlanning.getSessionId());
                    // The success message is set only when validate returns without throwing.
                    HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, HspMsgs.MSG_RULE_VALIDATED, HspImgs.IMG_INFO_MSG);
                  }
                 } catch(Throwable t) {
                    // A failed explicit check shows the error and the highlight, and Done is not
                    // set, so the builder stays open.
                    if(t != null) {
                      logger.fine(t);
                      if(HspPlanning != null) {
                        try {
                          HspDVValidateException e = (HspDVValidateException)t;
                          String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                          if(e.getCondIndex() < validationRule.getConditions().length) {
                            HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, 
                                                              HspMsgs.MSG_RULE_VALIDATED_WITH_ERRORS + errMsg,
                                                              HspImgs.IMG_ERROR_MSG);
                          } else {
                            HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, errMsg,  
                                                              HspImgs.IMG_ERROR_MSG);
                          }
                          sQueryString = HspCSM.substituteParameter(sQueryString, "HIGHLIGHT", 
                                                                    Integer.toString(e.getCondIndex() + 1));
                        } catch(Exception e) {
                          HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, HspCSM.getExceptionMessage(e, request.getLocales()), 
                                                            HspImgs.IMG_ERROR_MSG);
                          logger.fine(e);
                        }
                      }
                    }
                 }
                // The close path: if the enabled rule validates, or no rule was found, the
                // clipboard is cleared and Done=true goes to the page.
                try {
                 if (validationRule != null && validate.equalsIgnoreCase("FALSE")) {
                    if(validationRule.isEnabled()) {
                      HspDVHelper.validate(validationRule, null, HspPlanning.getHspJS(), formDefinition.getBaseForm().getPlanType(), HspPlanning.getSessionId());
                    }
                     // The condition clipboard is dropped when the builder closes, so a later
                     // session does not paste old conditions.
                     session.removeAttribute("CUTCOPY_VALIDATION_CONDITIONS");
                     sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
                  }
                  // With no rule to check, the builder closes at once.
                  if (validationRule == null && validate.equalsIgnoreCase("FALSE")) {
                    session.removeAttribute("CUTCOPY_VALIDATION_CONDITIONS");
                    sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
                  }
                } catch(Throwable t) {
                    // A failure on close works like the explicit check: error message, highlight,
                    // and no Done parameter.
                    if(t != null) {
                      logger.fine(t);
                      if(HspPlanning != null) {
                          try {
                            HspDVValidateException e = (HspDVValidateException)t;
                            String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                            if(e.getCondIndex() < validationRule.getConditions().length) {
                              HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, 
                                                                HspMsgs.MSG_RULE_VALIDATED_WITH_ERRORS + errMsg,
                                                                HspImgs.IMG_ERROR_MSG);
                            } else {
                              HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, errMsg,  
                                                                HspImgs.IMG_ERROR_MSG);
                            }
                            sQueryString = HspCSM.substituteParameter(sQueryString, "HIGHLIGHT", 
                                                                      Integer.toString(e.getCondIndex() + 1));
                          } catch(Exception e) {
                            HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, HspCSM.getExceptionMessage(e, request.getLocales()), 
                                                              HspImgs.IMG_ERROR_MSG);
                            logger.fine(e);
                          }
                      }
                    }
                  }
                 // A found rule is saved in every case, including after a failed check.
                 if (validationRule != null) {
                    formDefinition.updateDataValidation(validationRule);
                  }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(ruleId));
                // TABINDEX is passed through as posted, so the page reopens on the same tab.
                sQueryString = HspCSM.substituteParameter(sQueryString, "TABINDEX", 
                                                          request.getParameter("TABINDEX"));
            } else if (action.equals("GOTO_RULE")) {
                // Moving to another rule replaces the CANCEL snapshot with the rules as they stand
                // before this request's edits are applied.
                Vector<HspDVRule> dvRules = formDefinition.getDataValidationRules();
                Vector<HspDVRule> dvRulesClone = ruleBuilderHelper.cloneDVRules(dvRules);
                session.setAttribute("INIT_VALIDATION_RULES", dvRulesClone);
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                // The rule being left is validated only if enabled; the move happens only when
                // that succeeds.
                try {
                  if (validationRule != null) {
                    if(validationRule.isEnabled()) {
                      HspDVHelper.validate(validationRule, null, HspPlanning.getHspJS(), formDefinition.getBaseForm().getPlanType(), HspPlanning.getSessionId());
                     }
                  }
                  // Only after a successful check does ruleId switch to GOTO_RULEID; on failure
                  // the redirect stays on the rule being left.
                  ruleId = HspCSM.getIntegerFromString(request.getParameter("GOTO_RULEID"), -1);
                } catch(Throwable t) {
                    if(t != null) {
                      logger.fine(t);
                      if(HspPlanning != null) {
                        try {
                          HspDVValidateException e = (HspDVValidateException)t;
                          String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                          if(e.getCondIndex() < validationRule.getConditions().length) {
                            HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, 
                                                              HspMsgs.MSG_RULE_VALIDATED_WITH_ERRORS + errMsg,
                                                              HspImgs.IMG_ERROR_MSG);
                          } else {
                            HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, errMsg,  
                                                              HspImgs.IMG_ERROR_MSG);
                          }
                          sQueryString = HspCSM.substituteParameter(sQueryString, "HIGHLIGHT", 
                                                                    Integer.toString(e.getCondIndex() + 1));
                        } catch(Exception e) {
                          HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, HspCSM.getExceptionMessage(e, request.getLocales()), 
                                                            HspImgs.IMG_ERROR_MSG);
                          logger.fine(e);
                        }
                      }
                    }
                  }
                // The rule being left is saved whether or not validation passed.
                if (validationRule != null) {
                   formDefinition.updateDataValidation(validationRule);
                 }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(ruleId));
                // LASTRULEID takes the target id even when validation failed and the redirect
                // stays on the current rule.
                session.setAttribute("LASTRULEID", HspCSM.getIntegerFromString(request.getParameter("GOTO_RULEID"), -1));
                // Clearing the rule makes the final step take ROW and COL from the request rather
                // than from the rule just left.
                validationRule = null;
            } else if (action.equals("SAVE_RULE_POSITION")) {
                // The current rule's edits are saved first; then the rules named in RULEIDS are
                // renumbered from 1 in the order given.
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                if (validationRule != null) {
                    validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                    formDefinition.updateDataValidation(validationRule);
                }
                String ruleIds = request.getParameter("RULEIDS") != null
                                 ? request.getParameter("RULEIDS")
                                 : "";
                // For "8:3:5", rule 8 gets position 1, rule 3 gets 2 and rule 5 gets 3; an id that
                // matches no rule is skipped without using up a number.
                if (ruleIds.length() > 0) {
                    String[] aValidationRules = ruleIds.split(":");
                    int j = 1;
                    for (int i = 0; aValidationRules != null && i < aValidationRules.length; i++) {
                        // Each id is looked up in the form's current rule list, which already
                        // holds the save made above.
                        validationRule = ruleBuilderHelper.getValidationRuleFromId(formDefinition.getDataValidationRules(),
                                                                                   Integer.parseInt(aValidationRules[i]));
                        if (validationRule != null) {
                            // Position changes go through cloneForUpdate and updateDataValidation,
                            // not through the object that the lookup returned.
                            HspDVRule vRule = (HspDVRule)validationRule.cloneForUpdate();
                            vRule.setPosition(j++);
                            formDefinition.updateDataValidation(vRule);
                        }
                    }
                }
                // For an AJAX call the rule list is written with the SELECTED parameter, or -1, as
                // the selected rule, and no redirect follows.
                if(bAJAX) {
                  try {
                      response.setContentType("text/xml");
                      response.setHeader("Cache-Control", "no-cache");
                      response.getWriter().write(ruleBuilderHelper.getDataValidationRulesJSON(row, column, 
                                                                                              HspCSM.getIntegerFromString(request.getParameter("SELECTED"), -1)));
                      return;
                  } catch(Exception e) {
                      // A failure while writing the list sends the create-form error text in place
                      // of the list.
                      logger.fine(e);
                      response.setContentType("text/xml");
                      response.setHeader("Cache-Control", "no-cache");
                      response.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                      return;
                  }
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(ruleId));
            } else if (action.equals("GROUPDISPLAY")) {
                // The group display value itself was handled at the top of the request; this
                // branch only saves the posted edits and reopens the rule.
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                if (validationRule != null) {
                    formDefinition.updateDataValidation(validationRule);
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("GROUP_CONDITIONS")) {
                // Grouping needs both START_POSITION and END_POSITION; if either is missing it
                // falls back to -1 and the rule is only saved.
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                int startPosition = request.getParameter("START_POSITION") != null
                                    ? Integer.parseInt(request.getParameter("START_POSITION"))
                                    : -1;
                int endPosition = request.getParameter("END_POSITION") != null
                                  ? Integer.parseInt(request.getParameter("END_POSITION"))
                                  : -1;
                if (startPosition != -1 && endPosition != -1) {
                    // The helper returns the rule with the range grouped, and that rule is then
                    // saved.
                    validationRule = ruleBuilderHelper.groupConditions(validationRule, startPosition, endPosition);
                }
                if (validationRule != null) {
                    formDefinition.updateDataValidation(validationRule);
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("UNGROUP_CONDITIONS")) {
                // Ungrouping has the same inputs and guard as grouping: both positions must be
                // present.
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                int startPosition = request.getParameter("START_POSITION") != null
                                    ? Integer.parseInt(request.getParameter("START_POSITION"))
                                    : -1;
                int endPosition = request.getParameter("END_POSITION") != null
                                  ? Integer.parseInt(request.getParameter("END_POSITION"))
                                  : -1;
                if (startPosition != -1 && endPosition != -1) {
                    validationRule = ruleBuilderHelper.ungroupConditions(validationRule, startPosition, endPosition);
                }
                if (validationRule != null) {
                    formDefinition.updateDataValidation(validationRule);
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("EXPANDCOLLAPSE")) {
                // Saves the posted edits and echoes POSITION as EXPANDCOLLAPSE so the page can
                // expand or collapse that condition.
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                if (validationRule != null) {
                    formDefinition.updateDataValidation(validationRule);
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "EXPANDCOLLAPSE", 
                                                          request.getParameter("POSITION"));
            } else if (action.equals("CONTEXTDISPLAY")) {
                // Saves the posted edits and reopens the same rule.
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                validationRule = ruleBuilderHelper.saveRequest(validationRule, request);
                if (validationRule != null) {
                    formDefinition.updateDataValidation(validationRule);
                }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("CANCEL")) {
                // Cancel puts back the snapshot taken when the builder opened or when GOTO_RULE
                // last ran, then drops the snapshot and the condition clipboard.
                Vector<HspDVRule> dvRules = (Vector<HspDVRule>)session.getAttribute("INIT_VALIDATION_RULES");
                formDefinition.setDataValidationRules(dvRules);
                session.removeAttribute("INIT_VALIDATION_RULES");
                session.removeAttribute("CUTCOPY_VALIDATION_CONDITIONS");
            } else if (action.equals("SAVE_FORMAT")) {
                // Format saves return to the condition format page; the rule is updated from the
                // request together with the planning bean through saveProcessCellRequest.
                returnPage = "DVConditionFormat.jsp";
                validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                try {
                  validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                  if(validationRule != null) {
                      // An INVALID_USER flag of "true" in the session keeps the format page open
                      // (Done=false) and is then removed, so it affects only this request.
                      if(request.getSession().getAttribute("INVALID_USER") != null && request.getSession().getAttribute("INVALID_USER").equals("true")) {
                          formDefinition.updateDataValidation(validationRule);
                          sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                          request.getSession().removeAttribute("INVALID_USER");
                      }
                      else if(request.getSession().getAttribute("INVALID_PLAN_UNIT") != null && request.getSession().getAttribute("INVALID_PLAN_UNIT").equals("true")) {
                          formDefinition.updateDataValidation(validationRule);
                          sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                          request.getSession().removeAttribute("INVALID_PLAN_UNIT");
                      }
                      else {
                          // With neither flag set, the format step is done: the PM rule clipboard
                          // is cleared and Done=true goes to the page.
                          formDefinition.updateDataValidation(validationRule);
                          session.removeAttribute("CUTCOPY_PM_RULES");
                          sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
                      }
                  } else {
                    // With no rule returned, the page stays open.
                    sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                  }
                } catch(Throwable t) {
                    // Errors here go to the format page's message area, not the builder's, and
                    // keep the page open.
                    if(t != null) {
                      logger.fine(t);
                      if(HspPlanning != null) {
                        String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                        HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_FORMAT, errMsg,  
                                                          HspImgs.IMG_ERROR_MSG);
                        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                      }
                    }
                  }
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(ruleId));
                // CONDITIONID is echoed so the format page reopens on the same condition.
                sQueryString = HspCSM.substituteParameter(sQueryString, "CONDITIONID", 
                                                          request.getParameter("CONDITIONID"));
            } else if (action.equals("ADD_PM_RULE")) {
                // Each PM rule action scans the rule's conditions and replaces only the one whose
                // id equals CONDITIONID with the helper's result; the other conditions stay in
                // place. A missing CONDITIONID becomes -1.
                returnPage = "DVConditionFormat.jsp";
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                    HspDVCond[] conditions = validationRule.getConditions();
                    int condId = request.getParameter("CONDITIONID") != null
                                 ? Integer.parseInt(request.getParameter("CONDITIONID"))
                                 : -1;
                    // The loop writes back into the same array that getConditions returned, and
                    // that array is then set on the rule.
                    for (int i = 0; i < conditions.length; i++) {
                        HspDVCond cond = conditions[i];
                        if (cond.getCondId() == condId) {
                            conditions[i] = ruleBuilderHelper.addPMRule(cond);
                        } else {
                            conditions[i] = cond;
                        }
                    }
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "CONDITIONID", 
                                                          request.getParameter("CONDITIONID"));
            } else if (action.equals("DELETE_PM_RULE")) {
                // Deletes the PM rules in the START_POSITION to END_POSITION range of the chosen
                // condition; either bound falls back to -1 when absent.
                returnPage = "DVConditionFormat.jsp";
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                    HspDVCond[] conditions = validationRule.getConditions();
                    int condId = request.getParameter("CONDITIONID") != null
                                 ? Integer.parseInt(request.getParameter("CONDITIONID"))
                                 : -1;
                    int startPosition = request.getParameter("START_POSITION") != null
                                        ? Integer.parseInt(request.getParameter("START_POSITION"))
                                        : -1;
                    int endPosition = request.getParameter("END_POSITION") != null
                                      ? Integer.parseInt(request.getParameter("END_POSITION"))
                                      : -1;
                    for (int i = 0; i < conditions.length; i++) {
                        HspDVCond cond = conditions[i];
                        if (cond.getCondId() == condId) {
                            // The helper returns the condition after the deletion, and it takes
                            // the place of the old one.
                            conditions[i] = ruleBuilderHelper.deletePMRules(cond, startPosition, endPosition);
                        } else {
                            conditions[i] = cond;
                        }
                    }
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "CONDITIONID", 
                                                          request.getParameter("CONDITIONID"));
            } else if (action.equals("MOVE_PM_RULE_UP")) {
                // Moves the PM rule at POSITION up within the chosen condition; POSITION falls
                // back to -1 when absent.
                returnPage = "DVConditionFormat.jsp";
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                    HspDVCond[] conditions = validationRule.getConditions();
                    int condId = request.getParameter("CONDITIONID") != null
                                 ? Integer.parseInt(request.getParameter("CONDITIONID"))
                                 : -1;
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : -1;
                    for (int i = 0; i < conditions.length; i++) {
                        HspDVCond cond = conditions[i];
                        if (cond.getCondId() == condId) {
                            // The helper returns the condition with the PM rule moved up, and it
                            // replaces the original.
                            conditions[i] = ruleBuilderHelper.movePMRuleUp(cond, position);
                        } else {
                            conditions[i] = cond;
                        }
                    }
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "CONDITIONID", 
                                                          request.getParameter("CONDITIONID"));
            } else if (action.equals("MOVE_PM_RULE_DOWN")) {
                // Moves the PM rule at POSITION down within the chosen condition.
                returnPage = "DVConditionFormat.jsp";
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                    HspDVCond[] conditions = validationRule.getConditions();
                    int condId = request.getParameter("CONDITIONID") != null
                                 ? Integer.parseInt(request.getParameter("CONDITIONID"))
                                 : -1;
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : -1;
                    for (int i = 0; i < conditions.length; i++) {
                        HspDVCond cond = conditions[i];
                        if (cond.getCondId() == condId) {
                            // The helper returns the condition with the PM rule moved down, and it
                            // replaces the original.
                            conditions[i] = ruleBuilderHelper.movePMRuleDown(cond, position);
                        } else {
                            conditions[i] = cond;
                        }
                    }
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "CONDITIONID", 
                                                          request.getParameter("CONDITIONID"));
            } else if (action.equals("COPY_PM_RULE")) {
                // Copies the PM rule at POSITION; the session goes to the helper, which
                // PASTE_PM_RULE also receives.
                returnPage = "DVConditionFormat.jsp";
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                    HspDVCond[] conditions = validationRule.getConditions();
                    int condId = request.getParameter("CONDITIONID") != null
                                 ? Integer.parseInt(request.getParameter("CONDITIONID"))
                                 : -1;
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : -1;
                    for (int i = 0; i < conditions.length; i++) {
                        HspDVCond cond = conditions[i];
                        if (cond.getCondId() == condId) {
                            // The helper returns the condition after the copy, and it replaces the
                            // original.
                            conditions[i] = ruleBuilderHelper.copyPMRule(session, cond, position);
                        } else {
                            conditions[i] = cond;
                        }
                    }
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "CONDITIONID", 
                                                          request.getParameter("CONDITIONID"));
            } else if (action.equals("PASTE_PM_RULE")) {
                // Pastes into the chosen condition at POSITION, using what COPY_PM_RULE left in
                // the session.
                returnPage = "DVConditionFormat.jsp";
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                    HspDVCond[] conditions = validationRule.getConditions();
                    int condId = request.getParameter("CONDITIONID") != null
                                 ? Integer.parseInt(request.getParameter("CONDITIONID"))
                                 : -1;
                    int position = request.getParameter("POSITION") != null
                                   ? Integer.parseInt(request.getParameter("POSITION"))
                                   : -1;
                    for (int i = 0; i < conditions.length; i++) {
                        HspDVCond cond = conditions[i];
                        if (cond.getCondId() == condId) {
                            // The helper returns the condition with the pasted PM rule, and it
                            // replaces the original.
                            conditions[i] = ruleBuilderHelper.pastePMRule(session, cond, position);
                        } else {
                            conditions[i] = cond;
                        }
                    }
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "CONDITIONID", 
                                                          request.getParameter("CONDITIONID"));
            } else if (action.equals("CANCEL_FORMAT")) {
                // Cancelling the format page puts back the condition stored as
                // INIT_VALIDATION_COND in the slot with the same condition id, then removes that
                // attribute.
                if (validationRules != null && validationRules.size() > 0) {
                    validationRule = ruleBuilderHelper.getValidationRuleFromId(validationRules, ruleId);
                    validationRule = ruleBuilderHelper.saveProcessCellRequest(validationRule, request, HspPlanning);
                    HspDVCond[] conditions = validationRule.getConditions();
                    HspDVCond initCond = (HspDVCond)session.getAttribute("INIT_VALIDATION_COND");
                    for (int i = 0; i < conditions.length; i++) {
                        HspDVCond cond = conditions[i];
                        // Matching is by condition id, so the stored condition replaces only its
                        // own slot.
                        if (cond.getCondId() == initCond.getCondId()) {
                            conditions[i] = initCond;
                        } else {
                            conditions[i] = cond;
                        }
                    }
                    validationRule.setConditions(conditions);
                }
                formDefinition.updateDataValidation(validationRule);
                session.removeAttribute("INIT_VALIDATION_COND");
                sQueryString = HspCSM.substituteParameter(sQueryString, "RULEID", 
                                                          Integer.toString(validationRule.getRuleId()));
            } else if (action.equals("GET_RULES")) {
              try {
                if(row==-1 && column==-1) {
                  request.getSession().setAttribute("LASTSAVE", "GRID");
                  request.getSession().setAttribute("LASTSAVELOCID", (int)row+","+(int)column);
                }
                else if(row!=-1 && column!=-1) {
                  request.getSession().setAttribute("LASTSAVE", "CELL");
                  request.getSession().setAttribute("LASTSAVELOCID", (int)row+","+(int)column);
                }
                else if(row!=-1 && column==-1) {
                  request.getSession().setAttribute("LASTSAVE", "ROW");
                  request.getSession().setAttribute("LASTSAVELOCID", (int)row);
                }
                else if(row==-1 && column!=-1) {
                  request.getSession().setAttribute("LASTSAVE", "COL");
                  request.getSession().setAttribute("LASTSAVELOCID", (int)column);
                }
                // The last rule id, set by INVOKE or GOTO_RULE, marks the selected rule in the
                // list; without it -1 is used.
                int lastRuleId = request.getSession().getAttribute("LASTRULEID") != null
                                 ? (Integer)request.getSession().getAttribute("LASTRULEID")
                                 : -1;
                response.setContentType("text/xml");
                response.setHeader("Cache-Control", "no-cache");
                // The rule list for the location is written as the whole response, and the method
                // returns without a redirect.
                response.getWriter().write(ruleBuilderHelper.getDataValidationRulesJSON(row, column, lastRuleId));
                return;
              } catch(Exception e) {
                // A failure while writing the list sends the create-form error text in place of
                // the list.
                logger.fine(e);
                response.setContentType("text/xml");
                response.setHeader("Cache-Control", "no-cache");
                response.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                return;
              }
            }
            // The redirect takes ROW and COL from the current rule's stored location when a rule
            // is set, otherwise from the request; Double.toString turns 3.0 into "3.0".
            if (validationRule != null) {
                sQueryString = HspCSM.substituteParameter(sQueryString, "ROW", 
                                                          Double.toString(validationRule.rowLocation));
                sQueryString = HspCSM.substituteParameter(sQueryString, "COL", 
                                                          Double.toString(validationRule.colLocation));
            } else {
                sQueryString = HspCSM.substituteParameter(sQueryString, "ROW", Double.toString(row));
                sQueryString = HspCSM.substituteParameter(sQueryString, "COL", Double.toString(column));
            }
            // encodeRedirectURL may add the session id to the target for clients without cookies.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
            return;
        } catch(Throwable t) {
            // The error is logged and, when a planning bean exists, turned into a localised
            // message for the page being returned to.
            if(t != null) {
              logger.fine(t);
              if(HspPlanning != null) {
                String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                // The four condition edit actions always show their error on the builder page; the
                // others use infoPage, which is the builder page unless the session was invalid.
                if (action != null && (action.equals("ADD_CONDITION") || 
                                       action.equals("ADD_CONDITION_BLOCK") || 
                                       action.equals("DELETE_CONDITION") || 
                                       action.equals("DELETE_CONDITION_BLOCK")))
                  HspPlanning.setInformationMessage(HspConstants.DATA_VALIDATION_BUILDER, errMsg,  
                                                    HspImgs.IMG_ERROR_MSG);
                else
                  HspPlanning.setInformationMessage(infoPage, errMsg,  
                                                    HspImgs.IMG_ERROR_MSG);
              }
            }
            // Only the invalid-session path sets the target before throwing; every other failure
            // builds the target from returnPage and the query string as far as it got.
            if (sSendTo == null)
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
            return;
          }
    }

}
