/*
 * Handles admin requests that manage smart lists (enumerations) and ends each one with a redirect
 * back to a JSP page. The one exception is the delete-usage check, which writes its message
 * straight into the response. Handle first checks the session and admin rights, then branches on
 * nWhichPage. Page 82 deletes, checks the usage of, or synchronizes the lists named in ENUMID.
 * Page 83 rebuilds the list being edited from the form fields, keeps it in the session under
 * SESSION_ENUMERATION across requests, and persists it on SAVE_ENUM. The incoming query string is
 * carried through and rewritten so the target page reopens on the right tab, row and list id.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspEnumerationEntryComparator;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspEnumeration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspEnumManagement extends HspHttpServlet {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Initialize the servlet.
     *
     * @param config
     * @throws ServletException
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }


    /**
     * Finishes either by writing the usage-check reply or by redirecting to sHTTPPrefix +
     * returnPage + sQueryString. returnPage, infoPage and selectedTab get defaults before the try
     * so the catch block can still redirect when a check fails early.
     */
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {

        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
        int infoPage = HspConstants.ENUMERATIONS;
        int selectedTab = 0;
        String returnPage = "Enumerations.jsp";
        String mode = "";
        sHTTPPrefix = HspCSM.getBaseURL(request);

        String action = request.getParameter("ACTION");
        // getQueryString may give null, and it is turned into "" so later parameter edits and
        // string concatenation never see null.
        sQueryString = HspCSM.getQueryString(request);
        if (sQueryString == null) {
            sQueryString = "";
        }

        // ACTION is copied into the redirect query so the target page sees which action ran. A
        // missing action becomes "" so the later action.equals calls do not throw.
        if (action != null) {
            sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
        } else {
            action = "";
        }

        // Defaults to 255 when the parameter is missing; that value matches neither branch below,
        // so the request just redirects to Enumerations.jsp.
        int nWhichPage = HspCSM.getIntegerFromString(request.getParameter("nWhichPage"), 255);

        try {
            // The session check comes before the admin check. Both throw HspRuntimeException with
            // a resource key, which the catch block turns into a localized message.
            if (!HspPlanning.IsValid()) {
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            if (!HspPlanning.isAdmin()) {
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

            String sLang = request.getParameter("Lang");

            // A literal "null" string is ignored. Otherwise the local HspMsgs is replaced, so
            // every message below, including any from the catch block, uses the requested
            // language.
            if ((sLang != null) && (!sLang.equals("null"))) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }

            // From here on, messages, including errors caught below, are attached to the requested
            // page rather than the default ENUMERATIONS page.
            infoPage = nWhichPage;
            if (nWhichPage == 82) {
                returnPage = "Enumerations.jsp";

                // ENUMID is parsed into a Vector of Integer ids that are deleted in order. The
                // loop stops at the first id with no stored list, and this code does not undo
                // deletions already made for earlier ids.
                if (action.equals("DELETE_ENUM")) {
                    String enumIdsAsString = request.getParameter("ENUMID");
                    Vector enumIds = HspCSM.parseIdsFromString(enumIdsAsString);
                    com.brinera.planning.sql.HspEnumeration enumeration = null;

                    if (enumIds != null) {
                        for (int loop1 = 0; loop1 < enumIds.size(); loop1++) {
                            enumeration = HspPlanning.getEnumeration(((Integer) enumIds.elementAt(loop1)).intValue());
                            if (enumeration == null) {
                                throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                            }

                            HspPlanning.deleteEnumeration(enumeration);
                        }
                    }
                }

                // Answers directly instead of redirecting. It collects the names of cube links
                // that refer to any selected list and picks a confirmation text based on whether
                // there are any. The list names shown come from ENUMNAMES as sent, not from the
                // looked-up lists.
                if ("CHECK_ENUM_USAGE_BEFORE_DELETE".equals(action)) {
                    String enumIdsAsString = request.getParameter("ENUMID");
                    Vector enumIds = HspCSM.parseIdsFromString(enumIdsAsString);

                    String enumNamesAsString = request.getParameter("ENUMNAMES");
                    Vector enumNames = HspCSM.parseNamesFromString(enumNamesAsString);

                    com.brinera.planning.sql.HspEnumeration enumeration = null;
                    Vector<String> inUseCubeLinkNames = new Vector<String>();
                    if (enumIds != null) {
                        for (int loop1 = 0; loop1 < enumIds.size(); loop1++) {
                            enumeration = HspPlanning.getEnumeration(((Integer) enumIds.elementAt(loop1)).intValue());
                            if (enumeration == null) {
                                throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                            }

                            Vector<HspCubeLink> cls = HspPlanning.getCubeLinksReferingSmartList(enumeration);
                            if (cls != null) {
                                for (Iterator<HspCubeLink> it = cls.iterator(); it.hasNext();) {
                                    HspCubeLink cl = it.next();
                                    // Keeps each link name once. For example, a link referring to
                                    // both selected lists A and B is listed a single time.
                                    if (!inUseCubeLinkNames.contains(cl.getName())) {
                                        inUseCubeLinkNames.add(cl.getName());
                                    }
                                }
                            }

                        }
                    }

                    // Each key is substituted wherever it appears between % signs in the message
                    // text; the names are joined as "A,\nB".
                    Properties args = new Properties();
                    args.setProperty("SMART_LIST_NAMES", convertStringVectorToString(enumNames));
                    args.setProperty("REP_APP_MAPPING_NAMES", convertStringVectorToString(inUseCubeLinkNames));
                    String responseMsg = null;

                    if (inUseCubeLinkNames != null && inUseCubeLinkNames.size() > 0) {
                        responseMsg = HspUtils.replaceQuotedKeys(HspMsgs.MSG_CONFIRM_ENUM_DELETE_WITH_CUBELINKS, "%", args, false);
                    } else {
                        responseMsg = HspUtils.replaceQuotedKeys(HspMsgs.MSG_CONFIRM_ENUM_DELETE_NO_CUBELINKS, "%", args, false);
                    }

                    // The text is sent uncached with an XML content type, and the return skips the
                    // redirect at the end of the method.
                    response.setContentType("text/xml");
                    response.setHeader("Cache-Control", "no-cache");
                    response.getWriter().write(responseMsg);

                    return;
                }

                if (action.equals("SYNCRONIZE_ENUM")) {
                    // The status attribute is cleared before the loop, so text from an earlier run
                    // never shows. Before each synchronizeSmartlist call it is set to a text
                    // naming the list being processed, and it is cleared again after the loop.
                    session.setAttribute("smartlist_synchronizestatus", "");

                    String enumIdsAsString = request.getParameter("ENUMID");
                    Vector enumIds = HspCSM.parseIdsFromString(enumIdsAsString);
                    com.brinera.planning.sql.HspEnumeration enumeration = null;

                    String status = null;
                    if (enumIds != null) {

                        for (int loop1 = 0; loop1 < enumIds.size(); loop1++) {
                            logger.finer("The Enumeration id is :{0}", enumIds.get(loop1));
                            enumeration = HspPlanning.getEnumeration(((Integer) enumIds.elementAt(loop1)).intValue());

                            if (enumeration == null) {
                                throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                            }

                            status = HspCSM.replaceText(HspMsgs.LABEL_SYNCHRONIZE_SMARTLIST_STATUS, "%SMARTLIST_NAME%", enumeration.getName());
                            session.setAttribute("smartlist_synchronizestatus", status);
                            HspPlanning.synchronizeSmartlist(enumeration.getEnumerationId());
                        }

                        // The success message is set only when ENUMID parsed to a non-null Vector;
                        // it is set even if that Vector was empty.
                        HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_SYNCHRONIZE_SMARTLIST_SUCCESSFUL, HspImgs.IMG_INFO_MSG);
                        session.setAttribute("smartlist_synchronizestatus", "");
                    }
                }
            } else if (nWhichPage == 83) {
                returnPage = "EditEnumeration.jsp";

                mode = request.getParameter("Mode");
                // Without dimension editing enabled, only Mode VIEW is accepted. The plain
                // Exception thrown otherwise lands in the catch block, which redirects back to
                // EditEnumeration.jsp with Done=false.
                if (HspPlanning.isDimEditEnabled() || mode.equals("VIEW")) {
                } else {
                    throw new Exception("Action not supported");
                }
                selectedTab = HspUtils.getIntegerFromString(request.getParameter("SelectTab"), 0);
                sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", Integer.toString(selectedTab));

                String entryIds = request.getParameter("EntryIds");
                if (entryIds != null && entryIds.length() > 0) {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "SELECTED_ENTRY_IDS", entryIds);
                }

                // EnumId -1, either sent or defaulted when missing, means a new list.
                int enumId = HspUtils.getIntegerFromString(request.getParameter("EnumId"), -1);
                String enumName = request.getParameter("EnumName");
                String enumLabel = request.getParameter("EnumLabel");
                int orderType = HspUtils.getIntegerFromString(request.getParameter("EnumOrderType"), 0);
                String missingLabel = request.getParameter("MissingLabel");
                boolean overrideGridMissing = HspUtils.getBooleanFromString(request.getParameter("DataFormOverRide"), false);
                // These two flags are true whenever the parameter is present at all, whatever its
                // value, as checkbox fields send them. DataFormOverRide, by contrast, is parsed as
                // a boolean.
                boolean autoGenId = (request.getParameter("AutoGenID") != null);
                boolean allowEntryOnFly = (request.getParameter("AllowEntryOnFly") != null);
                int entryRows = HspUtils.getIntegerFromString(request.getParameter("EntryRows"), 0);
                HspEnumeration sessionEnum = (HspEnumeration) session.getAttribute("SESSION_ENUMERATION");
                // Chooses the list to edit. A fresh one is used when the session holds none or
                // EnumId is -1, the session copy is reused when its id matches, and otherwise the
                // list is loaded by id, with an unknown id throwing.
                if (sessionEnum == null || enumId == -1) {
                    sessionEnum = new HspEnumeration();
                } else {
                    if (sessionEnum.getEnumerationId() != enumId) {
                        sessionEnum = HspPlanning.getEnumeration(enumId);
                        if (sessionEnum == null) {
                            throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                        }
                        enumId = sessionEnum.getEnumerationId();
                    }
                }
                List allEntries = new ArrayList();

                // Rebuilds every entry from the form grid, where row i sends v{i}x0 (id, -1 if
                // missing), v{i}x1 (name) and v{i}x2 (label). For example, EntryRows=2 reads v0x0
                // through v1x2. setEntries later replaces the whole array, so rows not posted are
                // dropped.
                for (int i = 0; i < entryRows; i++) {
                    HspEnumeration.Entry entry = new HspEnumeration.Entry();
                    // Entry ID
                    entry.setEntryId(HspUtils.getIntegerFromString(request.getParameter("v" + i + "x0"), -1));
                    // Entry Name
                    entry.setName(request.getParameter("v" + i + "x1"));
                    // Entry Label
                    entry.setLabel(request.getParameter("v" + i + "x2"));
                    allEntries.add(i, entry);
                }

                // A read-only list is replaced by cloneForUpdate's copy before the setters run.
                // The save step below adds when getClonedFrom() is null and updates otherwise.
                if (sessionEnum.isReadOnly()) {
                    sessionEnum = (HspEnumeration) sessionEnum.cloneForUpdate();
                }

                sessionEnum.setName(enumName);
                sessionEnum.setLabel(enumLabel);
                sessionEnum.setDisplayOrder(orderType);
                sessionEnum.setMissingLabel(missingLabel);
                sessionEnum.setOverrideGridMissing(overrideGridMissing);
                sessionEnum.setAutoGenId(autoGenId);
                sessionEnum.setAllowEntryOnFly(allowEntryOnFly);

                // DeleteRow is clamped to at least 0 and removed only if it is inside the list.
                // Removal happens before sorting, so the index refers to form order. The selection
                // then moves up one row, floored at 0: DeleteRow=3 gives SelectedRow=2, and
                // DeleteRow=0 gives 0. The entries tab (1) is forced.
                if (action.equals("DELETE_ENTRY")) {
                    int selectedRow = HspUtils.getIntegerFromString(request.getParameter("DeleteRow"), 0);
                    selectedRow = selectedRow < 0 ? 0 : selectedRow;
                    if (allEntries.size() > selectedRow) {
                        allEntries.remove(selectedRow);
                    }
                    selectedRow = selectedRow - 1 < 0 ? 0 : selectedRow - 1;
                    sQueryString = HspCSM.substituteParameter(sQueryString, "SelectedRow", Integer.toString(selectedRow));
                    sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", "1");
                }

                // sort all entries by the chosen display order
                Collections.sort(allEntries, new HspEnumerationEntryComparator(orderType, HspMsgs));

                // The new blank entry is added after sorting, so it sits last, and its index
                // size-1 becomes SelectedRow; with 3 entries the new row is 3. Its id comes from
                // autoGenEntryId over the current entries.
                if (action.equals("ADD_ENTRY")) {
                    HspEnumeration.Entry entry = new HspEnumeration.Entry();
                    int entryId = HspUtils.autoGenEntryId(allEntries);
                    entry.setEntryId(entryId);
                    allEntries.add(entry);
                    sQueryString = HspCSM.substituteParameter(sQueryString, "SelectedRow", Integer.toString(allEntries.size() - 1));
                    sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", "1");
                }

                sessionEnum.setEntries((HspEnumeration.Entry[]) allEntries.toArray(new HspEnumeration.Entry[allEntries.size()]));

                // The edited list is stored in the session before any save, so tab switches, row
                // edits and failed saves continue from the unsaved state on the next request.
                session.setAttribute("SESSION_ENUMERATION", sessionEnum);

                // EntryRows tells the edit page how many rows to render. EnumId stays -1 for a
                // list not yet saved.
                sQueryString = HspCSM.substituteParameter(sQueryString, "EntryRows", Integer.toString(allEntries.size()));
                sQueryString = HspCSM.substituteParameter(sQueryString, "EnumId", Integer.toString(enumId));

                if (action.equals("ENUM_SAVE_AS")) {
                    // nothing to do for save as
                } else if (action.equals("SAVE_ENUM")) {
                    // Validation runs before persisting. A failure goes to the catch block with
                    // Done=false, while the edited list is already kept in the session.
                    sessionEnum.validate();

                    if (sessionEnum.getClonedFrom() == null) {
                        HspPlanning.addEnumeration(sessionEnum);
                    } else {
                        HspPlanning.updateEnumeration(sessionEnum);
                    }
                    // Re-reads the saved list by name to learn its stored id, which is then
                    // written into the redirect query.
                    HspEnumeration savedEnum = HspPlanning.getEnumeration(sessionEnum.getName());
                    if (savedEnum != null) {
                        enumId = savedEnum.getEnumerationId();
                        // the next save of this smart list updates the one saved instead of adding it again
                        session.setAttribute("SESSION_ENUMERATION", savedEnum);
                        sQueryString = HspCSM.substituteParameter(sQueryString, "EnumId", Integer.toString(enumId));
                    }

                    sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", Integer.toString(selectedTab));
                    // Done=true marks a successful save for the edit page; the catch block sets
                    // Done=false instead.
                    sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");

                } else if (action.equals("SWITCH_TAB")) {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", Integer.toString(selectedTab));
                }
            }

            // encodeRedirectURL may add session tracking to the URL when cookies are not in use.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);

        } catch (java.lang.Throwable t) {
            if (t != null) {
                logger.fine(t);

                if (HspPlanning != null) {
                    // Non-Exception throwables are wrapped so getExceptionMessage can localize
                    // them using the request's locales.
                    String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());

                    // This one resource key is shown with the info image; every other error uses
                    // the error image.
                    if ((t instanceof HspRuntimeException)
                            && ((HspRuntimeException) t).getResourceKey().equalsIgnoreCase("MSG_CL_ERROR__SYNC_SL_DUP_LABEL_AS_MISSING_LABEL")) {
                        HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_INFO_MSG);
                    } else {
                        HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                    }
                }
            } else {
                return;
            }

            // SelectTab is restored to the tab read from the request, or 0 if the failure came
            // before it was read. Done=false is added, and the redirect goes to whichever page the
            // branch had chosen.
            sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", Integer.toString(selectedTab));
            sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);

            response.sendRedirect(sSendTo);
        }
    }

    /**
     * Joins the items with ",\n" between them and nothing before or after. For example, [A, B]
     * gives "A,\nB", and a null or empty Vector gives "".
     */
    private String convertStringVectorToString(Vector<String> strVtr) {
        StringBuilder sb = new StringBuilder();
        if (strVtr != null) {
            for (Iterator<String> it = strVtr.iterator(); it.hasNext();) {
                if (sb.length() != 0) {
                    sb.append(",\n");
                }
                sb.append(it.next());
            }
        }
        return sb.toString();
    }

    /**
     * Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Hyperion Menu Management Servlet";
    }
}
