/*
 * Saves the rows of the property editor page for an administrator: each numbered row of request
 * parameters becomes an update, an addition or an immediate deletion of an application property
 * (tab 0) or a system property (any other tab). Handle checks the session and admin rights, walks
 * the rows while a name map drops repeated names, then sends the updates before the additions
 * through the HspJSHome kept in the servlet context. Every path, success or failure, ends in a
 * redirect back to PropertyEditor.jsp carrying the original query, ACTION and SelectTab, with the
 * outcome stored as the bean's information message.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Edits application and system properties.
 *
 * <p>This servlet provides functionality to add, delete and edit properties.</p>
 *
 */
public class HspPropertyEditorServlet extends HspHttpServlet 
{
    /**
     * Shared by all requests; used for fine-level tracing of saves and of caught errors.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Initializes instance of this class.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Handle incoming requests.
     * 
     */
    protected void Handle(
            HspHttpServletRequest request,
            HttpServletResponse response,
            HyperionPlanningBean HspPlanning,
            HttpSession session,
            HspBaseMsgs HspMsgs,
            HspImages HspImgs,
            String appName) throws IOException 
    {
        String sSendTo              = null;   // Url to redirect to.
        String sHTTPPrefix          = null;   // Server name and port.
        String sQueryString         = ""; // Query string.
        // Page id under which the success or error message is stored on the bean, so
        // PropertyEditor.jsp can show it.
        int infoPage                = HspConstants.MANAGE_PROPERTIES;
        int selectedTab             = 0;
        String returnPage           = "PropertyEditor.jsp";  // Redirect to.
        ServletContext application = getServletContext();
        // The HspJSHome is cached as a servlet-context attribute; the first request that finds
        // none stores the static home so later requests reuse it.
        HspJSHome hspJSHome = 
           (HspJSHome)application.getAttribute("HspJSHome");
       if(hspJSHome == null)
       {
          hspJSHome = HspJSHomeImpl.getStaticHome();
          application.setAttribute("HspJSHome", hspJSHome);
       }      

        sHTTPPrefix = HspCSM.getBaseURL(request);
        String action = request.getParameter("ACTION");
        // A missing query string becomes an empty one so parameters can be appended and the
        // redirect URL never contains the text null.
        sQueryString = HspCSM.getQueryString(request);
        if(sQueryString == null) {
            sQueryString = "";
        }
        // ACTION is carried into the redirect query; when it is absent it becomes an empty string
        // so the equals checks below need no null test.
        if(action != null) {
            sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);            
        } else {
            action = "";
        }
        try {
            // Both failures throw into the catch block, which stores the message and still
            // redirects back to the editor page.
            if(!HspPlanning.IsValid()) {
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            if(!HspPlanning.isAdmin()) {
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

            String sLang = request.getParameter("Lang");
            // The literal text null is treated like a missing Lang parameter; otherwise messages
            // are reloaded for that language.
            if(sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            // SelectTab picks the scope: 0 means application properties and any other value means
            // system properties; a missing or non-numeric value falls back to 0.
            selectedTab = HspUtils.getIntegerFromString(request.getParameter("SelectTab"), 0);

            // EntryRows is the number of submitted rows, read as propName0, propValue0,
            // propOldName0 up to EntryRows minus 1; a missing count gives 0 and nothing is saved.
            int entryRows = HspUtils.getIntegerFromString(request.getParameter("EntryRows"), 0);
            if(action.equals("SAVE_PROPERTIES")) {
                if(!HspPlanning.isAdmin()) {
                    // redirect to returnPage
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    throw new HspRuntimeException(HspMsgs.MSG_GN_NOT_ENOUGH_ACCESS);
                }
                List newProperties = new ArrayList();
                List updatedProperties    = new ArrayList();
                // Maps each accepted new name to its value across both lists, so the first row
                // using a name wins and later rows with the same name, whether edits or additions,
                // are dropped.
                Map propsMap = new HashMap();
                
                for(int i=0; i<entryRows; i++) {
                    String propertyName = request.getParameter("propName" + i);
                    String propertyValue = request.getParameter("propValue"+i);
                    String oldPropertyName = request.getParameter("propOldName"+i);
                    HspProperty theProperty;
                    // A non-blank old name marks a row that already exists in the store; it is
                    // looked up by that old name in the scope of the selected tab.
                    if((oldPropertyName != null)&&(oldPropertyName.trim().length()> 0)){
                       if (selectedTab == 0){
                          theProperty = 
                             hspJSHome.getAppPropertyFromDB(oldPropertyName, 
                                getCurrentAppId(HspPlanning, hspJSHome)); 
                       }else{
                          theProperty = 
                             hspJSHome.getSystemPropertyFromDB(oldPropertyName);                       
                       }                      
                       if((propertyName != null)&&(propertyName.trim().length() > 0)){
                          if (theProperty != null){
                             // The stored object is cloned before its name and value change, and
                             // the clone is what gets saved; a row whose old name is not found is
                             // skipped.
                             theProperty = (HspProperty)theProperty.cloneForUpdate();
                             theProperty.setPropertyName(propertyName);
                             theProperty.setPropertyValue(propertyValue);
                             if (!propsMap.containsKey(propertyName)){
                                propsMap.put(propertyName,propertyValue);
                                updatedProperties.add(theProperty);                                
                             }else{
                                // Duplicate property names exist. Do nothing
                             }
                          }
                       }else{  // Existing Property being edited which leads to "" property name detected 
                          // Clearing the name of an existing row deletes that property at once,
                          // before any of the batched updates or additions below run.
                          if (theProperty != null){
                             hspJSHome.deleteProperty(theProperty);
                          }
                       }                                                
                    }else{   // New Property Added Case
                      theProperty = new HspProperty();
                      // Application properties are tied to the current application id, which is -1
                      // when none is found; system properties use object id 0.
                      int objectId = (selectedTab == 0)?getCurrentAppId(HspPlanning, hspJSHome):0;
                      theProperty.setObjectId(objectId);
                      if((propertyName != null)&&(propertyName.trim().length() > 0)){
                          theProperty.setPropertyName(propertyName);
                          theProperty.setPropertyValue(propertyValue);
                          if (!propsMap.containsKey(propertyName)){
                             propsMap.put(propertyName,propertyValue);
                             newProperties.add(theProperty);                             
                          }else{
                              // Duplicate property names exist. Do nothing.
                          }
                      }else{
                          // An empty new property is being added. Do nothing.
                      }                    
                    }// end of else block for new property case 
                } //  end of global for loop

                // Update existing properties
                if(updatedProperties.size() > 0) {
                    // All collected updates are written in one call as an HspProperty array, built
                    // through a Vector because vectorToArray takes one.
                    hspJSHome.updateProperties(
                      (HspProperty[]) HspUtils.vectorToArray(new Vector(updatedProperties),
                        HspProperty.class));
                    logger.fine(" Updated existing Properties");                    
                }
                if(newProperties.size() > 0) {
                    hspJSHome.addProperties(
                       (HspProperty[]) HspUtils.vectorToArray(new Vector(newProperties), 
                          HspProperty.class));
                    logger.fine(" Added new Properties");                    
                }
                // Reached only when every delete, update and add above returned without throwing;
                // any failure skips this and the catch block shows the error instead.
                HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_PROPERTIES_SAVED, HspImgs.IMG_INFO_MSG);
            } else if(action.equals("DELETE_PROPERTY")) {
                // no op
            }
    
            // SelectTab is replaced rather than appended so the redirect reopens the same tab,
            // e.g. a save on tab 1 returns to PropertyEditor.jsp with SelectTab=1.
            sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", Integer.toString(selectedTab));
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);

        } catch(Throwable t){
            // Any Throwable, including errors from the store, is logged, wrapped as an Exception
            // when needed so getExceptionMessage can localize it with the request's locales, and
            // shown on the same page id as an error.
            if (t!= null){
                logger.fine(t);
                if(HspPlanning != null) {
                    String errMsg =  HspCSM.getExceptionMessage(((t instanceof Exception) ? (Exception) t : new Exception(t)), request.getLocales());
                    HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);            
                }            
                sQueryString = HspCSM.substituteParameter(sQueryString, "SelectTab", Integer.toString(selectedTab));
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                response.sendRedirect(sSendTo);
            }// end if
        }// end catch block        

    }// End handle method

    /**
     * Generates the next entry id from the last entry id plus the step
     * between the last two entries.
     */
    private int autoGenEntryId(List entries) {
        // Result is 1 for a null or empty list. Last two ids 10 and 20 give 20 + (20 - 10) = 30; a
        // single entry with id 5 gives 5 + 5 = 10, since prevEntryId stays 0.
        int autoGenId = 1;
        int numEntries = 0;
        if(entries != null) {
            numEntries = entries.size();
        }
        if(numEntries > 0) {
            int prevEntryId = 0;
            int lastEntryId = 0;
            if(entries.size() == 1) {
                HspEnumeration.Entry entry = (HspEnumeration.Entry) entries.get(0);
                if(entry != null) {
                    lastEntryId = entry.getEntryId();
                }
            } else {
                HspEnumeration.Entry entry = (HspEnumeration.Entry) entries.get(numEntries-2);
                if(entry != null) {
                    prevEntryId = entry.getEntryId();
                }
                entry = (HspEnumeration.Entry) entries.get(numEntries-1);
                if(entry != null) {
                    lastEntryId = entry.getEntryId();
                } else {
                    // A null last entry counts as one past the previous id, so ids 4 then null
                    // give 5 + (5 - 4) = 6.
                    lastEntryId = prevEntryId + 1;
                }
            }
            autoGenId = lastEntryId + (lastEntryId - prevEntryId);
        }
        return autoGenId;
    }

    /**
     * Returns a short description of this servlet.
     */
    public String getServletInfo() {
        return "Hyperion Planning Property Editor Servlet";
    }

    /**
     * Looks up the entry for the bean's current application; returns -1 when either argument is
     * null or no entry exists, and that -1 is then used both for lookups and as the object id of
     * new application properties.
     */
    private int getCurrentAppId(HyperionPlanningBean hspPlanning,
                                       HspJSHome hspJSHome) {
        int appId = -1;
        if ((hspPlanning != null) && (hspJSHome != null)){
            HspApplicationEntry appEntry = 
               hspJSHome.getApplicationEntry(hspPlanning.getCurrentApplication());
            if (appEntry != null){
                return appEntry.getAppId();
            }            
        }
        return appId;
    }

}
