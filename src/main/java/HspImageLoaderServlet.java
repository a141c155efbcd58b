/*
 * Streams a user's stored image, chosen by the ownerId request parameter, back to the caller with
 * caching disabled. The content type starts as application/octet-stream and is replaced by a type
 * guessed from the image's leading bytes when one is recognized. The output stream is closed on
 * every path.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPrefs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspImageLoaderServlet extends HspHttpServlet {

    private static final HspODLLogger logger =  HspODLLogger.getLogger();

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void Handle(HspHttpServletRequest request, HttpServletResponse response,
                          HyperionPlanningBean HspPlanning, HttpSession session,
                          HspBaseMsgs HspMsgs, HspImages HspImgs, String sApplication)
                          throws IOException {

        // Headers are set before any byte is written, since they cannot change once the response
        // is committed.
        response.setContentType("application/octet-stream");
        response.setHeader("Cache-Control",  "no-cache");
        response.setHeader("Pragma",   "no-cache");
        response.setDateHeader ("Expires", 0);
        OutputStream out = response.getOutputStream();
        String userId = request.getParameter("ownerId");
        logger.finer("HspImageLoaderServlet:owner Id " , userId);
        HspPrefs imgPrefs = null;

        try {
            // A missing or non-numeric ownerId makes Integer.valueOf throw NumberFormatException,
            // which the catch only logs, leaving an empty body.
            imgPrefs = HspPlanning.getUserImageInPref( Integer.valueOf(userId));
            // When no image is stored for that user, the request ends with an empty octet-stream
            // body.
            if(imgPrefs == null) {
                logger.finer("HspImageLoaderServlet:Empty user image");
                return;
            }
            byte[] fileImage = imgPrefs.getUserImage();
            ByteArrayInputStream bis = new ByteArrayInputStream(fileImage);
            // ByteArrayInputStream supports mark and reset, so guessing the type only peeks at the
            // first bytes, and the copy loop below still starts at byte 0.
            String imageType = URLConnection.guessContentTypeFromStream(bis);
            if (imageType != null) {
                response.setContentType(imageType);
            }

            int r;
            byte buf[] = new byte[4096];
            while ((r = bis.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
            out.flush();
        } catch (Exception e) {
            logger.throwing(e);
        } finally {
            out.close();
        }

    }

}
