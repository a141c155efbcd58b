/*
 * Runs the task list report flow and renders the finished report either as a PDF or as an HTML
 * page marked up to open as a spreadsheet. Handle picks a step from the ACTION parameter. The
 * selection steps store the chosen task lists, users and display options in one HspTaskListReport
 * kept under the session attribute "TaskListReport", then redirect to TLReport.jsp with ACTION
 * rewritten to the next or previous step. The options step asks HspTLManageReport for the report
 * rows, then either turns them into XML merged with an RTF template, or writes them through
 * outputGrid, which calls getTaskId and getAdditionalTaskDetail for each task. The user and
 * options steps read the report object that an earlier step put in the session, and any failure
 * ends in a redirect to an error popup with the message under ERROR_MSG.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspPDFPrint;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspTLManageReport;
import com.brinera.planning.HspTaskListReport;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspVersion;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.xdo.template.FOProcessor;
import oracle.xdo.template.RTFProcessor;

/**
 * Keeps no per-request fields, so all state for a request lives in locals and the session, and the
 * logger is the only class-level member.
 */
public class HspTLReportServlet extends HspHttpServlet {

    /**
     * One logger is shared by all requests. When its finest level is on, the PDF branch also dumps
     * its generated XML to a file.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config); // Keep default servlet init behavior
    }

    /**
     * Runs the one step named by ACTION. Each handled step ends with a redirect, or with the
     * report written to the response, and then returns. An ACTION that matches no branch falls
     * through and returns without writing or redirecting. Failures are caught in two layers: the
     * inner catch handles Exceptions raised inside the steps, and the outer catch handles
     * everything else, including failures raised inside the inner catch.
     */
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response,
                          HyperionPlanningBean HspPlanning, HttpSession session,
                          HspBaseMsgs HspMsgs,
                          HspImages HspImgs,
                          String appName)
        throws IOException {

        // Holds the redirect target. Once it is set, both error handlers reuse it rather than
        // building their own URL, so the invalid-session path still lands on the plain error page.
        String sSendTo = null;
        String sHTTPPrefix = null;
        // Kept non-null so that string concatenation onto TLReport.jsp never prints "null" when
        // the request had no query string.
        String sQueryString = "";
        String action = null;
        String errorPage = "ErrorPopup.jsp"; //default error page
        // Selects the error page variant in the inner handler. It stays false if the exception
        // occurs before ACTION is classified.
        boolean isTaskListReport = false;

        try {
            sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null)
                sQueryString = "";

            sHTTPPrefix = HspCSM.getBaseURL(request);

            // ACTION selects the step. The flag computed below is true for each of the five
            // actions handled here, and it makes the inner handler use the plain ErrorPopup.jsp
            // instead of the FROM_CAS_PAGE variant.
            action = request.getParameter("ACTION");

            //if true, then the request is from TaskListReport jsp
            isTaskListReport = (action.equals("TaskListReport") ||
                                action.equals("TaskListUserReport") ||
                                action.equals("TaskListReportOptions") ||
                                action.equals("MovePrevTLReport") ||
                                action.equals("MovePrevTLUserReport"));

            // Checked before any step runs. The redirect target is set first, because the outer
            // catch handles this exception and redirects to that stored URL. The outer catch then
            // overwrites ERROR_MSG with the message derived from the exception.
            if (!HspPlanning.IsValid()){
                session.setAttribute("ERROR_MSG", HspMsgs.MSG_INVALID_SESSION);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + errorPage);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            ByteArrayOutputStream ba = null;
            // Carries the request locale into the XML built for the PDF branch.
            HspPDFPrintOptions printOptions = new  HspPDFPrintOptions();
            Locale locale = request.getLocale();
            printOptions.locale = locale;
            // Exceptions from any step land in the catch below. Errors that are not Exceptions
            // pass through to the outer handler.
            try {
                // Task list step. A report object already in the session is reused, so user and
                // option choices made earlier survive when the user comes back to this step.
                if (action.equals("TaskListReport")) {
                    HspTaskListReport tasklistRepObject =
                         (HspTaskListReport)session.getAttribute("TaskListReport");
                    if (tasklistRepObject == null)
                        tasklistRepObject = new HspTaskListReport();
                    // Only the task lists returned by the planning bean can be selected. Submitted
                    // names that match none of them are silently dropped.
                    Vector vtaskLists = HspPlanning.getTaskLists(); //Get associated task lists
                    String[] selTLs = request.getParameterValues("SelectedTaskLists");
                    Vector selReqTls = new Vector();

                    for (int i = 0; i < vtaskLists.size(); i++) {
                        HspTaskList hspTL = (HspTaskList)vtaskLists.elementAt(i);
                        String tlname = hspTL.getName();
                        // Names are compared after the same getHTMLResource lookup, so a submitted
                        // value must equal the name as the page presented it, not the stored raw
                        // name.
                        tlname = HspPlanning.getHspMsgs().getHTMLResource(tlname);

                        // There is no break, so a task list is added once for each matching
                        // submitted value. The same name posted twice adds the same list twice.
                        for (int j = 0; j < selTLs.length; j++) {
                            if (tlname.equals(selTLs[j])) {
                                selReqTls.addElement(hspTL);
                            }
                        }
                    }

                    // The list replaces any earlier task list selection. The object goes back into
                    // the session, and ACTION in the original query string is rewritten so the
                    // browser moves on to the user step.
                    tasklistRepObject.setTaskLists(selReqTls);
                    session.setAttribute("TaskListReport", tasklistRepObject);
                    sQueryString =
                            HspCSM.substituteParameter(sQueryString, "ACTION", "TaskListUserReport");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "TLReport.jsp"+sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
                // User step. It reads the report object stored by the task list step, so that step
                // must have run in this session first.
                if (action.equals("TaskListUserReport")) {

                    String[] selUsrs = request.getParameterValues("SelectedUsers");
                    HspTaskListReport tasklistRepObject =
                            (HspTaskListReport)session.getAttribute("TaskListReport");
                    Vector selReqUsrs = new Vector();
                    
                    Vector groups        = HspPlanning.getGroups();
                    Vector allaccess  =  HspPlanning.getAllAccessControl();

                    // Each submitted name is resolved to a numeric id by walking every
                    // access-control entry. The resulting ids, not the names, are stored on the
                    // report.
                    Integer uid = null;
                    for (int i = 0; i < selUsrs.length; i++) {

                        String name = selUsrs[i];

                        for (int j = 0; j < allaccess.size(); j++) {
                            // Reset for each entry, so that only the current entry's match is
                            // considered for adding.
                            uid = null;
                        
                            HspAccessControl hac = (HspAccessControl)allaccess.elementAt(j);
                            int usrid = hac.getUserId();
                            // An id with no object name is treated as a group reference, and the
                            // submitted name is searched among the group keys. Otherwise the name
                            // must equal the entry's user name. For example, if group key
                            // "Finance" has id 12 and three entries have no name, then 12 is
                            // matched three times but stored once.
                            String uname = HspPlanning.getObjectName(usrid);
                            if (uname == null) {
                                for (int x = 0; x < groups.size(); x++) {
                                    HspGroup grp = (HspGroup)groups.elementAt(x);
                                    String gpname = grp.getKey();
                                    if (name.equals(gpname)) {
                                        uid = new Integer(grp.getId());
                                        break;
                                    }
                                }
                            } else if (name.equals(uname)) {
                                uid = new Integer(usrid);
                            }
                            // Vector.contains compares Integer values, so each user or group id
                            // appears only once, whatever the number of entries or repeated names.
                            if (uid != null && !selReqUsrs.contains(uid)) {
                                selReqUsrs.addElement(uid);
                            }
                        }
                    }

                    // Replaces any user selection made earlier, then moves on to the options step
                    // by rewriting ACTION.
                    tasklistRepObject.setUserLists(selReqUsrs);
                    session.setAttribute("TaskListReport", tasklistRepObject);
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", "TaskListReportOptions");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix +"TLReport.jsp"+ sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }

                // Back from the user step to the task list step. The current user selection is
                // saved exactly as in the forward step, so it is shown again on return. Unlike the
                // forward step, a missing or empty SelectedUsers is accepted and stores an empty
                // list.
                if(action.equals("MovePrevTLReport")){

                    String[] selUsrs = request.getParameterValues("SelectedUsers");
                    HspTaskListReport tasklistRepObject =
                            (HspTaskListReport)session.getAttribute("TaskListReport");
                    Vector selReqUsrs = new Vector();
                    
                    if (selUsrs!= null && selUsrs.length > 0){

                    Vector groups        = HspPlanning.getGroups();
                    Vector allaccess  =  HspPlanning.getAllAccessControl();

                    Integer uid = null;
                    for (int i = 0; i < selUsrs.length; i++){

                        String name = selUsrs[i];

                        for (int j=0; j < allaccess.size(); j++){
                            uid = null;
                           
                            HspAccessControl hac = (HspAccessControl)allaccess.elementAt(j);
                            int usrid=hac.getUserId();
                            String uname = HspPlanning.getObjectName(usrid);
                            if (uname == null ){
                                for (int x=0; x < groups.size(); x++){
                                    HspGroup grp = (HspGroup)groups.elementAt(x);
                                    grp.getId();
                                    String gpname = grp.getKey();
                                    if (name.equals(gpname)){
                                        uid = new Integer(grp.getId());
                                        break;
                                    }
                                }
                            }else if (name.equals(uname)) {
                                uid = new Integer(usrid);
                            }
                            if (uid != null && !selReqUsrs.contains(uid))
                                 selReqUsrs.addElement(uid);
                        }
                    }
                  }
                    
                    // After saving, ACTION is rewritten to TaskListReport, so the redirect shows
                    // the task list step again.
                    tasklistRepObject.setUserLists(selReqUsrs);
                    session.setAttribute("TaskListReport", tasklistRepObject);
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", "TaskListReport");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix +"TLReport.jsp"+ sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }

                // Back from the options step. This branch stores nothing from the request and only
                // rewrites ACTION, so the user step is shown again.
                if (action.equals("MovePrevTLUserReport")) {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", "TaskListUserReport");
                    sSendTo =
                            response.encodeRedirectURL(sHTTPPrefix + "TLReport.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }

                // Options step. It saves the display options and produces the report itself,
                // instead of redirecting.
                if (action.equals("TaskListReportOptions")) {

                    HspTaskListReport tasklistRepObject =
                            (HspTaskListReport)session.getAttribute("TaskListReport");


                    List tasksInReport = new ArrayList();
                    String sortOpt = request.getParameter("GroupBy");
                    String reportType = request.getParameter("ReportType");
                    String compPercentage = request.getParameter("CompPercentage");
                    String incompleteTask = request.getParameter("IncompTask");
                    String dueSoon = request.getParameter("DueSoon");
                    String compDate = request.getParameter("CompDate");
                    String taskOverdue = request.getParameter("TaskOverdue");
                    String nextDueDate = request.getParameter("NextDueDate");
                    String dueDate = request.getParameter("DueDate");
                    String alertDate= request.getParameter("AlertDate");
                    String instruction =request.getParameter("Instructions");
                    String dateCompleted = request.getParameter("DateCompleted");
                    String dependency = request.getParameter("Dependency");
                    // Order matters here. outputGrid reads these values by index, from 0 for
                    // completion percentage through 10 for dependency. A new option has to be
                    // appended here and read at the same index there. The same list is also passed
                    // to the PDF XML generator.
                    List displayOpt = new ArrayList();
                    displayOpt.add(compPercentage);
                    displayOpt.add(incompleteTask);
                    displayOpt.add(dueSoon);
                    displayOpt.add(compDate);
                    displayOpt.add(taskOverdue);
                    displayOpt.add(nextDueDate);
                    displayOpt.add(dueDate);
                    displayOpt.add(alertDate);
                    displayOpt.add(instruction);
                    displayOpt.add(dateCompleted);
                    displayOpt.add(dependency);

                    // Every option is also stored on the session report object before that object
                    // is passed to getRepObj, so going back and forward keeps the choices.
                    tasklistRepObject.setSortOption(sortOpt);
                    tasklistRepObject.setReportType(reportType);
                    tasklistRepObject.setOptCompletedPer(compPercentage);
                    tasklistRepObject.setOptIncompTask(incompleteTask);
                    tasklistRepObject.setOptOverallCompDate(compDate);
                    tasklistRepObject.setOptDueSoon(dueSoon);
                    tasklistRepObject.setOptTaskOverDue(taskOverdue);
                    tasklistRepObject.setOptNextDue(nextDueDate);
                    tasklistRepObject.setOptDueDate(dueDate);
                    tasklistRepObject.setOptAlertDate(alertDate);
                    tasklistRepObject.setOptCompletedDate(dateCompleted);
                    tasklistRepObject.setOptInstructions(instruction);
                    tasklistRepObject.setOptDependency(dependency);
                    session.setAttribute("TaskListReport", tasklistRepObject);
                    HspTLManageReport tlrepobj  = new HspTLManageReport();
                    // Builds the report rows. A null result ends the request with no body and no
                    // redirect.
                    tasksInReport = tlrepobj.getRepObj(HspPlanning, tasklistRepObject);
                    if(tasksInReport == null)
                        return;
                    else {
                        // ReportType is compared with the localized PDF label. Any other value,
                        // including the spreadsheet choice, takes the spreadsheet branch.
                        if (reportType.equals(HspMsgs.LABEL_PDF)) {
                            response.setContentType("application/pdf");
                            ByteArrayInputStream dataXMLStream         = null;
                            ByteArrayInputStream templateXSLStream     = null;
                            OutputStream         pdfOutputStream      = null;
                            String taskListXML = getTaskListXML(tasksInReport, printOptions, HspPlanning, displayOpt);
                            // At finest log level, the XML is written to TaskListTest.xml relative
                            // to the server's working directory, replacing the previous dump.
                            if(logger.isLogFinestEnabled()){
                                FileOutputStream foS = new FileOutputStream("TaskListTest.xml");
                                foS.write(taskListXML.getBytes("UTF-8"));
                                foS.close();
                            }
                            // The generated XML is encoded as UTF-8 and becomes the data input for
                            // the FO processor.
                            dataXMLStream = new ByteArrayInputStream(taskListXML.getBytes("UTF-8"));
                            
                            // first look for a custom version of this RTF file, called PlanningTaskListTemplate_Custom.rtf
                            URL templateRTF = HspUtils.findURL("PlanningTaskListTemplate_Custom.rtf");
                            
                            // A template named with the _Custom suffix takes priority over the
                            // standard one when both can be found.
                            if( templateRTF == null ) {
                                // nope, so look for the standard one
                                templateRTF = HspUtils.findURL("PlanningTaskListTemplate.rtf");
                            } 
                            // If neither template is found, the step fails with
                            // MSG_MISSING_TEMPLATE_FILE, and its FILE property names the standard
                            // template. The inner catch turns this into an error redirect.
                            if( templateRTF == null ) {
                                Properties p = new Properties();
                                p.put("FILE", "PlanningTaskListTemplate.rtf");
                                throw new HspRuntimeException("MSG_MISSING_TEMPLATE_FILE", p );                                      
                            }

                            // The RTF template is converted in memory into a stylesheet. The
                            // template stream is closed in the finally block even if conversion
                            // fails.
                            BufferedInputStream bufInStream = new BufferedInputStream(templateRTF.openStream());
                            OutputStream bOs       =  new ByteArrayOutputStream();
                            try {
                                RTFProcessor rtfProcessor = new RTFProcessor(bufInStream);
                                rtfProcessor.setLocale(request.getLocale());
                                rtfProcessor.setOutput(bOs);
                                rtfProcessor.process();
                            } finally {
                                bufInStream.close();
                            }
                            // The converted stylesheet from the buffer is used as the template
                            // that merges with the XML data.
                            templateXSLStream  = new ByteArrayInputStream(bOs.toString().getBytes());
                            // From this point the PDF bytes go straight to the client's response
                            // stream.
                            pdfOutputStream = response.getOutputStream();
                            FOProcessor processor = new FOProcessor();
                            processor.setLocale(request.getLocale());
                            processor.setData(dataXMLStream);
                            processor.setTemplate(templateXSLStream);
                            processor.setOutput(pdfOutputStream);
                            processor.setOutputFormat((byte) 1); // PDF output
                            processor.generate();
                       } else {
                            // The content type names the request's character encoding. outputGrid
                            // writes the same value into its meta tag, so the header and the
                            // document agree.
                            response.setContentType("application/vnd.ms-excel; charset=" +
                                                    request.getCharacterEncoding());
                            // The whole sheet is built in memory before anything is written. If
                            // outputGrid fails, nothing has reached the response and the error
                            // redirect can still be sent.
                            CharArrayWriter buffer = new CharArrayWriter();
                            PrintWriter bufferWriter = new PrintWriter(buffer);
                            PrintWriter out = response.getWriter();
                            outputGrid(request.getCharacterEncoding(), bufferWriter, HspMsgs, tasksInReport, displayOpt, HspPlanning);
                            bufferWriter.flush();
                            buffer.writeTo(out);
                            buffer.close();
                       }
                      
                       return;
                    }
                }

            } catch (Exception e) {
                // Inner error path. The exception is logged, a localized message is stored for the
                // error page, and the browser is redirected.
                logger.fine(e);
                //cleanup
                if (ba != null)
                    ba.close();
                //DISPLAY THE ERROR PAGE
                String errMsg = null;
                // errMsg stays null when there is no planning bean, and a null ERROR_MSG is still
                // stored.
                if (HspPlanning != null) {
                    errMsg  = HspCSM.getExceptionMessage(e, request.getLocales());
                }
                session.setAttribute("ERROR_MSG", errMsg);
                // The five report actions use the plain popup. The parameterized variant applies
                // only when ACTION was not classified before the failure.
                String returnPage= isTaskListReport?"ErrorPopup.jsp":
                                                    "ErrorPopup.jsp?FROM_CAS_PAGE=true" ;
                // A target set earlier in the request wins over the page chosen here.
                if (sSendTo == null)
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage);
                response.sendRedirect(sSendTo);
                return;
            }
        } catch (Throwable t) {
            if (t != null) {
                logger.fine(t);
                String errMsg = null;
                if (HspPlanning != null) {
                    // Throwables that are not Exceptions are wrapped, so the same message lookup
                    // can handle them.
                    errMsg  = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                }
                session.setAttribute("ERROR_MSG", errMsg);
                if (sSendTo == null)
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + errorPage);
            }
            // Redirects to the stored target, which is either set before the failure or built just
            // above.
            response.sendRedirect(sSendTo);
            return;
        }

    }

    /**
     * Wraps the report rows in an HspPDFPrint of kind "Task" and returns the XML string that the
     * PDF branch feeds to the FO processor as data.
     */
    private static String getTaskListXML(List content, HspPDFPrintOptions printOptions, HyperionPlanningBean HspPlanning, List displayOpt) throws Exception{
        HspPDFPrint pdfPrint = new HspPDFPrint(content, printOptions, HspPlanning, "Task");
        return pdfPrint.generateTaskReportPDF(displayOpt);
    }

    /**
     * Writes the report as one HTML document carrying spreadsheet workbook markup, so the
     * downloaded file opens as a single worksheet named after the report title. tasksList holds
     * one list per task list and user pair, laid out as read below. Each display option is checked
     * by calling equals on it against LABEL_YES, so every value read for a printed block must be
     * non-null.
     */
    private void outputGrid(String encoding, PrintWriter out,
                            HspBaseMsgs HspMsgs,  List tasksList, List displayOpt,
                            HyperionPlanningBean planningBean) throws Exception {

        final boolean protectSheet = false;
        final boolean showAccountDesc = false;
        final String indentString = "&nbsp;&nbsp;&nbsp;";
        // The data origin row and column are written as the pane's active cell. The column value
        // is also the number of leading blank cells in the first table.
        final int DataOrigin_r = 1;
        final int DataOrigin_c = 1;
        final int nRows = 0;
        final int nCols = 0;
        // These holders are reused across loop iterations and overwritten for each task list and
        // task.
        String taskListName = null;
        String userName = "";
        String nextDueDate = "";
        String numTaskDueSoon = "";
        String numOverdueTask = "";
        String overallStatus = "";
        String taskName = null;
        String taskType = "";
        String dueDate = "";
        String completedDate = "";
        String alertDate = "";
        String dependency = "";
        String instructions = "";
        String status = "";
        String optCompPer = null;
        String optIncompTask= null;
        String optDueSoon= null;
        String optCompDate= null;
        String optOverdue= null;
        String optNextDue= null;
        String optDueDate= null;
        String optAlertDate= null;
        String optInstr= null;
        String optDateComp= null;
        String optDependency = null;
        // The indices follow the order in which Handle appends the options. An empty list leaves
        // every option null.
        if (displayOpt.size() > 0) {
            optCompPer = (String)displayOpt.get(0);
            optIncompTask= (String)displayOpt.get(1);
            optDueSoon= (String)displayOpt.get(2);
            optCompDate= (String)displayOpt.get(3);
            optOverdue= (String)displayOpt.get(4);
            optNextDue= (String)displayOpt.get(5);
            optDueDate= (String)displayOpt.get(6);
            optAlertDate= (String)displayOpt.get(7);
            optInstr= (String)displayOpt.get(8);
            optDateComp= (String)displayOpt.get(9);
            optDependency = (String)displayOpt.get(10);
        }
        String title = HspMsgs.LABEL_TASK_LIST_REPORT;
        logger.fine("*********** encoding: {0}",encoding);
        // The excel namespace declaration lets the x: elements in the conditional block below be
        // read as workbook settings.
        out.println("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\">");
        out.println("<head>");
        // Declares the same charset that Handle put in the content type header.
        out.println("<meta http-equiv=Content-Type content=\"text/html; charset=" +
                    encoding + "\">");
        out.println("<meta name=ProgId content=Excel.Sheet>");
        // The conditional comment hides the workbook XML from ordinary HTML rendering, while the
        // spreadsheet program reads it.
        out.println("<!--[if gte mso 9]><xml>");
        out.println(" <x:ExcelWorkbook>");
        out.println("  <x:ExcelWorksheets>");
        out.println("   <x:ExcelWorksheet>");
        out.print("    <x:Name>");
        out.print(title);
        out.println("</x:Name>");
        out.println("    <x:WorksheetOptions>");
        out.println("     <x:Print>");
        out.println("      <x:ValidPrinterInfo/>");
        out.println("      <x:HorizontalResolution>600</x:HorizontalResolution>");
        out.println("      <x:VerticalResolution>0</x:VerticalResolution>");
        out.println("     </x:Print>");

        // For an Arabic locale, tell Excel to display right to left
        if( planningBean.getMyLocale() != null && planningBean.getMyLocale().toString().startsWith("ar")){
            out.println("     <x:DisplayRightToLeft/>");
        }

        out.println("     <x:Selected/>");
        out.println("     <x:Panes>");
        out.println("      <x:Pane>");
        out.println("       <x:Number>3</x:Number>");
        out.print("       <x:ActiveRow>");
        // The active cell coordinates come from the data origin constants, so changing those moves
        // both the selection and the padding cells.
        out.print(DataOrigin_r);
        out.println("</x:ActiveRow>");
        out.print("       <x:ActiveCol>");
        out.print(DataOrigin_c);
        out.println("</x:ActiveCol>");
        out.println("      </x:Pane>");
        out.println("     </x:Panes>");

        if (protectSheet) {
            out.println("     <x:ProtectContents>True</x:ProtectContents>");
            out.println("     <x:ProtectObjects>True</x:ProtectObjects>");
            out.println("     <x:ProtectScenarios>True</x:ProtectScenarios>");
        }
        out.println("    </x:WorksheetOptions>");
        out.println("   </x:ExcelWorksheet>");
        out.println("  </x:ExcelWorksheets>");
        out.println("  <x:WindowHeight>10005</x:WindowHeight>");
        out.println("  <x:WindowWidth>10005</x:WindowWidth>");
        out.println("  <x:WindowTopX>120</x:WindowTopX>");
        out.println("  <x:WindowTopY>135</x:WindowTopY>");
        out.println(" </x:ExcelWorkbook>");
        out.println("</xml><![endif]-->");

        out.println("<style>");
        out.println("<!--");

        // CSS classes used by the cells below: static for titles, chead for labels and column
        // headers. The others are declared but not referenced in this method.
        out.println(".data");
        out.println("{");
        out.println("\tmso-number-format:General;");
        out.println("\ttext-align:right;");
        out.println("}");

        out.println(".missing");
        out.println("{");

        // The "\@" number format marks the cells as text, so the spreadsheet keeps values such as
        // dates and counts exactly as written.
        out.println("\tmso-number-format:\"\\@\";");

        out.println("\ttext-align:right;");
        out.println("}");

        out.println("");

        out.println(".static");
        out.println("{");

        out.println("\tmso-number-format:\"\\@\";");

        out.println("\tbackground-color:blue;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:center;");
        out.println("\t");
        out.println("}");
        out.println("");
        out.println(".chead");
        out.println("{");

        out.println("\tmso-number-format:\"\\@\";");

        out.println("\tbackground-color:teal;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:center;");
        out.println("\t");
        out.println("}");
        out.println(".rhead");
        out.println("{");

        out.println("\tmso-number-format:\"\\@\";");

        out.println("\tbackground-color:teal;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:left;");
        out.println("}");
        out.println(".sdetail");
        out.println("{");

        out.println("\tmso-number-format:\"\\@\";");

        out.println("\tbackground-color:lightblue;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:center;");
        out.println("\t");
        out.println("}");

        out.println(".blank");
        out.println("{");
        out.println("}");

        out.println("");
        out.println("//-->");
        out.println("</STYLE>");
        out.println("</HEAD>");
        out.println("<BODY>");
        out.println("");
        // The first table holds a single row of blank cells, one for each data origin column.
        out.println("<TABLE BORDER=0>");
        out.println("\t<TR>");

        //Hidden indentation cells
        for (int col = 0; col < DataOrigin_c; col++) {
            out.println("\t<TD>&nbsp;</TD>");
        }
        if (showAccountDesc) {
            out.println("\t<TD>&nbsp;</TD>");
        }
        String tempAlias = null;
        out.println("</TR>");
        out.println("</TABLE>");
        // The second table holds the whole report, starting with a one-cell title row.
        out.println("<TABLE BORDER=0>");

        out.print("<TR>");
        out.print("<TD class=\"static\">"+ HspMsgs.LABEL_TASK_LIST_REPORT+"</TD>");
        out.println("</TR>");
        // One block is written for each task list and user pair, and empty entries are skipped.
        for (int i = 0; i < tasksList.size(); i++) {
            List  repList = (List)tasksList.get(i);
            if(repList.size() > 0){
                // Row layout by index: 0 list name, 1 user, 2 overall status, 3 percent complete,
                // 4 incomplete count, 5 total count, 6 overdue count, 7 due soon count, 8 next due
                // date, 9 task rows.
                taskListName = (String)repList.get(0);
                // The task list is looked up again by name, because its id is needed to find each
                // task's stored details. The name must therefore resolve to a task list.
                HspTaskList taskList = planningBean.getTaskList(taskListName);
                int taskListId = taskList.getId();
                userName = (String)repList.get(1);
                overallStatus = (String)repList.get(2);
                String percentCompleted = (String)repList.get(3);
                String numIncompTask = (String)repList.get(4);
                String numTotalTasks = (String)repList.get(5);
                numOverdueTask = (String)repList.get(6);
                numTaskDueSoon = (String)repList.get(7);
                nextDueDate = (String)repList.get(8);
                if (nextDueDate == null) {
                    nextDueDate = "";
                }
                // An empty row separates consecutive blocks.
                out.print("<TR> </TR>");
                out.print("<TR>");
                out.print("<TD class=\"static\">"+ escapeHtml(taskListName) +" - "+escapeHtml(userName)+"</TD>");
                out.println("<TD class=\"static\">&nbsp;</TD>");
                out.println("<TD class=\"static\">&nbsp;</TD>");
                out.println("<TD class=\"static\">&nbsp;</TD>");
                out.println("</TR>");
                out.print("<TR>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_STATUS + " : </TD>");
                out.print("<TD>"+ overallStatus+" </TD>");
                // The optional label and value pairs occupy the third and fourth columns of each
                // summary row.
                if (optOverdue.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + HspMsgs.LABEL_NUM_TASK_OVERDUE + " :</TD>");
                    out.print("<TD align=left>"+numOverdueTask+"</TD>");
                }
                out.println("</TR>");
                out.print("<TR>");

                if (optCompPer.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + HspMsgs.LABEL_OVERALL_COMPLETION + "</TD>");
                    out.print("<TD align=left>" + percentCompleted + "</TD>");
                } else {
                    out.println("\t<TD>&nbsp;</TD>");
                    out.println("\t<TD>&nbsp;</TD>");
                }

                if (optDueSoon.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" +
                              HspMsgs.LABEL_NUM_TASK_DUE_SOON + "</TD>");
                    out.print("<TD align=left>"+numTaskDueSoon+"</TD>");
                }
                out.println("</TR>");
                out.print("<TR>");

                if (optIncompTask.equals(HspMsgs.LABEL_YES)) {
                    // For example, 3 incomplete out of 10 gives "3 of 10" followed directly by the
                    // message text, with no separator added.
                    out.print("<TD class=\"chead\">" + numIncompTask + " of " +
                              numTotalTasks + HspMsgs.MSG_TASKS_INCOMPLETE +"</TD>");
                } else {
                    out.println("<TD class=\"chead\">&nbsp;</TD>");
                }

                // A spacer cell keeps the next due date pair in the third and fourth columns, in
                // line with the rows above.
                out.print("<TD>  </TD>");
                if (optNextDue.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + HspMsgs.LABEL_NEXT_DUEDATE + "</TD>");
                    out.print("<TD>"+nextDueDate+"</TD>");
                }
                out.println("</TR>");
                out.print("<TR>");
                out.println("<TD>&nbsp;</TD>");
                out.println("</TR>");
                out.print("<TR>");
                out.println("<TD>" + HspMsgs.MSG_TASKS_IN + escapeHtml(taskListName) + "</TD>");
                out.println("</TR>");
                out.print("<TR>");
                // Six header cells are written, but task rows below can be narrower or wider
                // depending on which details are present.
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_TASK + "</TD>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_TASK_TYPE + "</TD>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_STATUS+"</TD>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_ADDITIONAL_DETAILS +"</TD>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_DETAILS + "</TD>");
                out.print("<TD class=\"chead\">&nbsp;</TD>");
                out.println("</TR>");

                // Each task row lists, by index: 0 name, 1 type, 2 status, 3 due date, 4 alert
                // date, 5 completed date, 6 dependency, 7 instructions.
                List taskInfo = (List)repList.get(9);
                String additionalDetail = "";
                for(int j = 0; j < taskInfo.size(); j++){
                   List subDtl = (List)taskInfo.get(j);
                   if (subDtl.size() > 0) {
                       taskName = (String)subDtl.get(0);
                       logger.fine("Task Name is  {0}",taskName);
                       //get the additional details
                       additionalDetail = "";
                       // The task is found by name within this list to fetch its stored record. An
                       // id of -1 or a null task leaves the additional detail empty.
                       int taskId = getTaskId(planningBean, taskListId, taskName);
                       HspTask task = null;
                       if (taskId != -1) {
                           task = planningBean.getTask(taskListId, taskId);
                       }
                       if (task != null) {
                           additionalDetail = getAdditionalTaskDetail(task, planningBean, HspMsgs);
                       }
                       taskType = (String)subDtl.get(1);
                       status = (String)subDtl.get(2);
                       dueDate = (String)subDtl.get(3);
                       alertDate= (String)subDtl.get(4);
                       completedDate = (String)subDtl.get(5);
                       if (completedDate == null) {
                           completedDate = "";
                       }
                       dependency = (String)subDtl.get(6);
                       instructions= (String)subDtl.get(7);
                       if (instructions == null) {
                           instructions = "";
                       }
                       out.print("<TR>");
                       out.print("<TD>"+escapeHtml(taskName)+"</TD>");
                       out.print("<TD>"+escapeHtml(taskType)+" </TD>");
                       out.print("<TD>"+escapeHtml(status)+" </TD>");
                       // Detail text from getAdditionalTaskDetail is escaped here, so its literal
                       // " &" appears as "&amp;" in the HTML.
                       out.print("<TD>" + escapeHtml(additionalDetail) + "</TD>");
                       // A detail cell is written only when its value is non-empty and its option
                       // equals LABEL_YES. A row therefore has between 4 and 9 cells, and a given
                       // column can hold different kinds of detail in different rows.
                       if (!dueDate.equals("") &&
                           optDueDate.equals(HspMsgs.LABEL_YES)) {
                           out.print("<TD>" + HspMsgs.LABEL_DUE_DATE + ":"+escapeHtml(dueDate)+" </TD>");
                       }
                       if (!alertDate.equals("") &&
                           optAlertDate.equals(HspMsgs.LABEL_YES)) {
                           out.println("\t<TD>" + HspMsgs.LABEL_ALERT_DATE + ":"+escapeHtml(alertDate)+"</TD>");
                       }
                       if (!completedDate.equals("") &&
                           optDateComp.equals(HspMsgs.LABEL_YES)) {
                           out.println("\t<TD>" + HspMsgs.LABEL_COMPLETED_DATE + ":"+escapeHtml(completedDate)+"</TD>");
                       }
                       if (!dependency.equals("") &&
                           optDependency.equals(HspMsgs.LABEL_YES)) {
                           out.println("\t<TD>" + HspMsgs.LABEL_DEPENDENCY + ":"+escapeHtml(dependency)+"</TD>");
                       }
                       if (!instructions.equals("") &&
                           optInstr.equals(HspMsgs.LABEL_YES)) {
                           out.println("\t<TD>" + HspMsgs.LABEL_INSTRUCTIONS + ":"+escapeHtml(instructions)+"</TD>");
                       }
                       out.println("</TR>");
                   }
                }
            }
        }
        out.println("</TABLE>");
        out.println("</BODY>");
        out.println("</HTML>");
    }

    /**
     * Escapes the five HTML-significant characters. For example, a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. Null is returned as null, and concatenating it prints "null".
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        // The capacity starts at the input length and grows as needed, since each escaped
        // character adds 3 to 5 characters. For example, '&' becomes 5 characters in place of 1.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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
     * Scans the list's tasks by exact name match. With no break, a later task with the same name
     * overrides an earlier one. Returns -1 when there are no tasks or no match.
     */
    private int getTaskId(HyperionPlanningBean planningBean, int taskListId,
                           String taskName) {
        int taskId = -1;
            //get the tasks of the task list
            Vector tasks = planningBean.getTasks(taskListId, false);
            if(tasks != null && tasks.size() > 0){
                for(int k=0; k<tasks.size(); k++){
                    HspTask task = (HspTask)tasks.elementAt(k);
                    if(task != null){
                        String currentTaskName = task.getName();
                            if(currentTaskName.equals(taskName)){
                                taskId = task.getId();
                            }
                        }
                 }
        }
        return taskId;
    }

    /**
     * Builds a "label = value" text that depends on the task type. A null task, or a type not
     * handled below, gives an empty string.
     */
    private String getAdditionalTaskDetail(HspTask task,
                                           HyperionPlanningBean HspPlanning,
                                           HspBaseMsgs HspMsgs) {
        StringBuffer additionalDetail = new StringBuffer();
        if (task != null) {
            int taskListTaskType = task.getTaskType();
            if (taskListTaskType == 1) { // URL task
                String url = task.getURL();
                additionalDetail.append(HspMsgs.LABEL_TM_URL+" = "+ url);
            } else if (taskListTaskType == 2) { // form task
                int formId = task.getFormId();
                // A form id of -1 appends nothing, so a form task with no form gets an empty
                // detail.
                if (formId != -1) {
                    additionalDetail.append(HspMsgs.LABEL_LM_FORM_NAME+" = "+HspPlanning.getFormName(formId));
                }
            } else if (taskListTaskType == 4) { // scenario/version task
                int scenarioId = task.getScenarioId();
                String scenarioName = null;
                // An id of 0 skips the lookup, and so does a failed lookup. The name then stays
                // null and is concatenated as "null".
                if(scenarioId != 0){
                    HspScenario scenario = HspPlanning.getScenario(scenarioId);
                    if(scenario != null){
                         scenarioName = scenario.getName();
                    }
                }
                int versionId = task.getVersionId();
                String versionName = null;
                if(versionId != 0){
                    HspVersion version = HspPlanning.getVersion(versionId);
                    if(version != null){
                        versionName = version.getName();
                    }
                }
                // With labels Scenario and Version and names Plan and Working, the result is
                // "Scenario = Plan &Version = Working".
                additionalDetail.append(HspMsgs.LABEL_SCENARIO+" = " + scenarioName + " &" + HspMsgs.LABEL_VERSION + " = " + versionName);
            } else if (taskListTaskType == 3) { // business rule task
                String ruleName = task.getBusinessRuleName();
                additionalDetail.append(HspMsgs.LABEL_BUSINESS_RULE+" = " +ruleName);
            }
        }
        return additionalDetail.toString();
    }

    /**
     * Returns the fixed description string that the servlet reports to the container.
     */
    public String getServletInfo() {
        return "Hyperion Task List Information Printing Servlet";
    }

}
