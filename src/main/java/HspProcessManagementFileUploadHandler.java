/*
 * Handles a multipart form post that either exports the selected hierarchy as an .exp file or
 * imports one from an uploaded .exp file. Handle checks the session and the user's rights, parses
 * the multipart body, and collects the ACTION and SelectHierarchy fields; when the file part
 * arrives it either streams an export to the response or saves the upload to the temp directory
 * and imports it. Both directions go through doLoad, which builds the property set for
 * HspOutlineLoad, opens its log files and its input or output, and reports failures as an
 * information message on the planning bean. Import ends in a redirect back to PM_Import.jsp;
 * export leaves the CSV as the response body.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspOutlineLoad;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class HspProcessManagementFileUploadHandler extends HspHttpServlet {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    @Override
	public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Entry point for each request. Errors found before the upload is parsed, such as an invalid
     * session or missing rights, are thrown and caught by the outer catch, which redirects to the
     * import page. Errors during parsing or loading are caught by the inner catch, which records
     * the message and redirects only if nothing has been written yet.
     */
    @Override
	protected void Handle(HspHttpServletRequest request,
    		HttpServletResponse response,
            HyperionPlanningBean HspPlanning,
            HttpSession session,
            HspBaseMsgs HspMsgs,
            HspImages HspImgs,
            String appName) throws IOException {

        // These defaults are what the outer catch uses when it builds the redirect, so they must
        // be set before anything in the try can throw.
        String sHTTPPrefix = null;
        int infoPage = HspConstants.PU_IMPORT;
        String returnPage = "PM_Import.jsp";
        String sQueryString = null;
        String sSendTo = null;
        boolean loaded = true;

        try {
            // A Lang parameter swaps the message bundle for the session, and later error texts
            // come from it. The literal text "null" counts as absent, like a missing parameter.
            String sLang = request.getParameter("Lang");

            if (sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }

            sHTTPPrefix = HspCSM.getBaseURL(request);
            sQueryString = HspCSM.getQueryString(request);

            if (sQueryString == null) {
                sQueryString = "";
            }

            // The logon URL is computed here, but the throw goes to the outer catch, and that
            // catch sets sSendTo again to the import page.
            if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // Both administrators and interactive users may use this page; anyone else gets an
            // access error.
            if (!(HspPlanning.isAdmin() || HspPlanning.isInteractive())) {
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

            // This is only the query-string value. An ACTION form field in the multipart body
            // replaces it, and later code reads whichever value was seen last.
            String action = request.getParameter("ACTION");

            // With a size threshold of 10 bytes, commons-fileupload keeps almost every part in a
            // temporary file instead of in memory.
            try {
                // Create a factory for disk-based file items
                DiskFileItemFactory factory = new DiskFileItemFactory();
                // Set factory constraints
                factory.setSizeThreshold(10);
                // Create a new file upload handler
                ServletFileUpload upload = new ServletFileUpload(factory);
                // Parse the request
                List<FileItem> items =
                    upload.parseRequest(request);

                // Walk through the parsed items
                Iterator iter = items.iterator();
                String puSubHierarchyFilename = "";
                String puOwnershipFilename = "";
                String existingPUHName = "";
                String newPUHName = "";

                // Parts are handled in body order. The ACTION and SelectHierarchy fields must come
                // before the file part, because the file branch reads action and existingPUHName
                // at the moment it meets that part.
                while (iter.hasNext()) {
                    FileItem item = (FileItem)iter.next();

                    if (item.isFormField()) {
                        String name = item.getFieldName();
                        // Field values are decoded as UTF-8 and trimmed, so a hierarchy name with
                        // spaces around it still matches.
                        String value = item.getString("UTF-8").trim();

                        logger.fine("Name {0}   Value {1}", name, value);

                        if (name.equals("ACTION")) action = value;

                        if (name.equalsIgnoreCase("SelectHierarchy")) existingPUHName = value;
                    } // Process a file upload
                    else {
                        item.getFieldName();
                        puOwnershipFilename = item.getName();

                        // For an export, the uploaded file name is passed to doLoad but is not
                        // read there, because doLoad only sets the input file name when importing.
                        // The download is named after the selected hierarchy.
                        if (action.equalsIgnoreCase("Export")) {
                            String fileName = HspUtils.toASCIIOrNull(existingPUHName + ".exp");
                            
                            // If toASCIIOrNull returns null for the hierarchy name, the download
                            // falls back to "Untitled.exp".
                            fileName = (fileName == null) ? "Untitled.exp" : fileName;
                            response.setHeader("Content-Type", "text/csv; charset=UTF-8");
                            response.setHeader("Transfer-Encoding", "chunked");
                            response.setHeader("Content-Disposition","attachment; filename=\"" + fileName + "\"");

                            PrintWriter writer = null;

                            try {
                                doLoad(puOwnershipFilename, existingPUHName, HspPlanning, false, request, response);
                            } finally {
                                close(writer);
                            }
                        } else {
                            logger.fine("Type: {0}", item.getContentType());

                            // The extension is whatever follows the last dot. For "units.EXP" it
                            // is "EXP", which passes the case-insensitive check; a name with no
                            // dot yields the whole name and fails it.
                            String extension =
                                puOwnershipFilename.substring(puOwnershipFilename.lastIndexOf(".") + 1, puOwnershipFilename.length());

                            if (extension.equalsIgnoreCase("exp")) {
                                // An empty upload is turned away with an invalid-size message and
                                // is never written to disk.
                                if (item.getSize() > 0) {
                                    String dirName = System.getProperty("java.io.tmpdir") + File.separator;
                                    int lastSeparator = Math.max(puOwnershipFilename.lastIndexOf("\\"),
                                                                 puOwnershipFilename.lastIndexOf("/"));
                                    puOwnershipFilename =
                                            dirName + puOwnershipFilename.substring(lastSeparator + 1, 
                                                                                    puOwnershipFilename.length());

                                    File saveTo = new File(puOwnershipFilename);
                                    // If the write fails, the partial file is deleted and the
                                    // exception is rethrown to the inner catch, which reports it.
                                    try {
                                        item.write(saveTo);
                                    } catch (Exception e) {
                                        logger.fine(e);
                                        saveTo.delete();
                                        throw e;
                                    }

                                    // doLoad reads the saved copy, so the file is deleted only
                                    // after the load returns. loaded decides whether the success
                                    // message is shown.
                                    loaded = doLoad(puOwnershipFilename, existingPUHName, HspPlanning, true, request, response);
                                    saveTo.delete();

                                } else {
                                    loaded = false;
                                    HspPlanning.setInformationMessage(HspConstants.PU_IMPORT, 
                                                                      HspMsgs.MSG_INVALID_FILE_SIZE,
                                                                      HspImgs.IMG_ERROR_MSG);
                                }
                            } else {
                                loaded = false;
                                HspPlanning.setInformationMessage(HspConstants.PU_IMPORT, 
                                                                  HspMsgs.MSG_INVALID_FILE_FORMAT,
                                                                  HspImgs.IMG_ERROR_MSG);
                            }
                        }
                    }
                }


                // Only an import redirects. The success message is added only if no step set
                // loaded to false, so an earlier error message stays the last one shown.
                if (action.equalsIgnoreCase("Import")) {
                    if (((HspPlanning != null) && loaded)) {
                        HspPlanning.setInformationMessage(HspConstants.PU_IMPORT, 
                                                          HspMsgs.MSG_PLANNING_UNIT_HIERARCHY_IMPORT_SUCCESS,
                                                          HspImgs.IMG_INFO_MSG);
                    }

                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_Import.jsp" + sQueryString + "&ACTION=Import");
                    response.sendRedirect(sSendTo);
                } else {
                    // For an export this URL is computed but not sent, because the response
                    // already carries the CSV stream.
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_Import.jsp" + sQueryString + "&ACTION=Export");
                }


            } catch (Exception e) {
                // A committed response means export data has already gone out, and a redirect at
                // that point would throw. In that case the error is only recorded on the bean.
                HspPlanning.setInformationMessage(HspConstants.PU_IMPORT, e.getMessage(), HspImgs.IMG_ERROR_MSG);
                logger.fine(e);
                if (!response.isCommitted()) {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    response.sendRedirect(sSendTo);
                }
            }

            return;
        } catch (Throwable t) {
            if (t != null) {
                logger.fine(t);

                if (HspPlanning != null) {
                    // getExceptionMessage receives an Exception, so an Error or other Throwable is
                    // wrapped first. The message is localized using the request's locales.
                    String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage(HspConstants.PU_IMPORT, errMsg, HspImgs.IMG_ERROR_MSG);
                }
            }


            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
        } // catch
    }

    /**
     * Runs HspOutlineLoad in one of two directions. An import reads the saved file into the
     * hierarchy named by existingPUHName, and an export writes that hierarchy as UTF-8 to the
     * response. The method returns false and records a localized message on the bean whenever the
     * setup or the load throws.
     */
    private boolean doLoad(String hierarchyFileName, String existingPUHName,
                       HyperionPlanningBean HspPlanning, boolean isImport,final HttpServletRequest request,
                       final HttpServletResponse response) {
        boolean loaded = true;

        Properties props = new Properties();

        InputStream loadDimInputStream = null;
        OutputStream logStream = null;
        OutputStream excStream = null;

        PrintWriter writer = null;
        PrintWriter logWriter = null;
        PrintWriter excWriter = null;
        existingPUHName = existingPUHName.trim();
        HspImages HspImgs =
            HspImagesLoader.getHspImgs((Locale[])HspUtils.enumToArray(request.getLocales()));

        // An empty dimension-properties entry is always passed, and D_LOAD_DIMENSION_NAME is added
        // after setup succeeds.
        props.setProperty("M_DIMENSION_PROPS", "");

        try {
            // Both log files sit in the planning home directory under fixed names.
            // FileOutputStream truncates them, so each call overwrites the previous run's logs.
            logStream =
                    new FileOutputStream(HspUtils.getEPMPlanningHomeLocation() + System.getProperty("file.separator") + 
                                         "tlIn.log");
            excStream =
                    new FileOutputStream(HspUtils.getEPMPlanningHomeLocation() + System.getProperty("file.separator") + 
                                         "tlInEx.log");
            logWriter = createWriter(logStream);
            excWriter = createWriter(excStream);
            if (isImport) {
                logger.fine("hierarchyFileName : {0}", hierarchyFileName);
                props.setProperty("I_INPUT_FILE_NAME", hierarchyFileName);
                props.setProperty("E_OUTPUT_FILE_NAME", "");
                loadDimInputStream = new FileInputStream(hierarchyFileName);
                // Three bytes are the length of a UTF-8 byte order mark, and skipping them keeps
                // the mark out of the first header.
                if (HspUtils.fileContainsUTF8BOM(hierarchyFileName)) {
                    loadDimInputStream.skip(3); // the export writes a UTF-8 BOM; the reader would keep it in the first header
                }
            } else {
                loadDimInputStream = null;
                // The export writer wraps the response stream with a 10 KB buffer. Bytes reach the
                // client only on flush, which happens in the finally block.
                writer =
                        new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(response.getOutputStream(), 
                                                                                   10 * 1024), 
                                                               "UTF-8"));                                                
            }
        } catch (Exception e) {
            // If setup fails, every stream opened so far is closed and the load is never
            // attempted. close ignores null, so streams that were not yet opened are harmless
            // here.
            loaded = false;
            logger.fine(e);
            
            String errMsg =
                    HspCSM.getExceptionMessage(e, request.getLocales());

	        HspPlanning.setInformationMessage(HspConstants.PU_IMPORT, errMsg, HspImgs.IMG_ERROR_MSG);
            close(logWriter);
            close(excWriter);
            close(logStream);
            close(excStream);
            close(loadDimInputStream);
            return loaded;
        }

        logger.fine("ExistingPUHNAME: {0}", existingPUHName);

        props.setProperty("D_LOAD_DIMENSION_NAME", existingPUHName);

        try {
            if (isImport) {
                // Imports are synchronized on the planning bean, so two imports using the same
                // bean object run one after another. Exports are not locked.
                synchronized (HspPlanning) {
                    new HspOutlineLoad().loadOutline(props, 
                                                 (loadDimInputStream == null) ? 
                                                 null : 
                                                 new InputStreamReader(loadDimInputStream, 
                                                                       "UTF-8"), 
                                                 writer, logWriter, excWriter,
                                                     HspPlanning);
                }
            } else {
                new HspOutlineLoad().loadOutline(props, 
                                             (loadDimInputStream == null) ? 
                                             null : 
                                             new InputStreamReader(loadDimInputStream, 
                                                                   "UTF-8"), writer, 
                                             logWriter, excWriter,
                                                 HspPlanning);
            }
        } catch (Exception e) {
            
			// The return in this catch still runs the finally block, so the streams are closed and
			// the writer is flushed on failure too.
			String errMsg =
				HspCSM.getExceptionMessage(e, request.getLocales());

			HspPlanning.setInformationMessage(HspConstants.PU_IMPORT, errMsg, HspImgs.IMG_ERROR_MSG);
			loaded = false;
            return loaded;
        } finally {
            // The export writer is flushed but not closed here, which leaves the response output
            // stream open.
            if (writer != null) {
                writer.flush();
            }
            close(logWriter);
            close(excWriter);
            close(logStream);
            close(excStream);
            close(loadDimInputStream);
        }

        return loaded;
    }

    /**
     * A null stream gives a null writer rather than an exception. The writer encodes as UTF-8.
     */
    private PrintWriter createWriter(OutputStream outputStream) throws UnsupportedEncodingException {
        return (outputStream == null) ? 
            null : 
            new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
    }

    /**
     * Close failures are logged and swallowed, so one failing close does not stop the closes that
     * follow in doLoad's cleanup.
     */
    private static void close(Closeable resource){
        if(resource != null){
            try {
                resource.close();
            } catch (IOException e) {
                logger.fine(e);
            }
        }
    }
  
}
