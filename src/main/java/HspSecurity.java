/*
 * Handles an admin request that grants, changes or revokes access on one object for a list of
 * users and groups, plus two application-wide identity maintenance actions. Handle first reads the
 * request flags that pick the return page and the message slot. It then checks that the session is
 * valid and that the caller is an admin, and branches on ACTION. The add and edit branches resolve
 * each name, sync unknown names with the identity store and look them up again, then save the
 * built access records in one batch call; the remove branch looks up existing records and deletes
 * them together. Each branch ends in a redirect, and any throwable reaching the outer catch
 * becomes a warning message on the Planning bean plus a redirect back to the page.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**----------------------------------------------------------------------------
 * Class HspSecurity
 *     adds, edits or removes access records for the users and groups passed
 *     in "USERIDS" on the object passed in "OBJECTID", and handles migrating
 *     identities and removing non-provisioned users and groups.
 *     The operation is selected by the "ACTION" parameter.
 */
public class HspSecurity extends HspHttpServlet
{
    /**
     * Shared by all requests; failures are logged at fine level, while the user sees them through
     * setInformationMessage.
     */
    private static final HspODLLogger logger =
               HspODLLogger.getLogger();
    /**----------------------------------------------------------------------------
     * Method init
     *     
     */
      public void init (ServletConfig config) throws ServletException
      {
          // Adds no setup of its own beyond the superclass.
          super.init(config);
      }
      /**----------------------------------------------------------------------------
       * Method Handle
       *    
       */
      protected void Handle (HspHttpServletRequest request,
                             HttpServletResponse response,
                             HyperionPlanningBean HspPlanning,
                             HttpSession          session,
                             HspBaseMsgs          HspMsgs,
                             HspImages            HspImgs,
                             String               appName)
        throws IOException
      {
        // These locals are declared before the try so the outer catch can still build the return
        // redirect from whatever had been parsed when a failure occurred.
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = null;
        String action = null;
        int objectId = -1;
        boolean showFcn = false;
        boolean folderACL=false;
        boolean formACL=false;
        boolean fromBRSecurity=false;
        int selectedTab=0;
        boolean switchTabReq=false;


        // infoPage picks which page's message slot setInformationMessage writes to, and
        // redirectPage is the page the add, edit, remove and cancel branches return to; the FROM_*
        // flags below override both defaults.
        int infoPage = HspConstants.SECURITY_ASSIGN_ACCESS;
        String redirectPage = "Sec_AssignAccess.jsp";
        String redirectAfterRefresh = "";
        // Read outside the try and only echoed back in the two maintenance redirects.
        String editMode = request.getParameter("EDIT_MODE");

        try
        {
            // A literal "null" text is treated like an absent parameter; otherwise the message
            // bundle is reloaded for the requested language.
            String sLang = request.getParameter("Lang");
            if ((sLang != null) && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            sHTTPPrefix = HspCSM.getBaseURL(request);
            action = request.getParameter("ACTION");

            sQueryString = HspCSM.getQueryString(request);

            if (sQueryString == null) {
                sQueryString = "";
            }

            boolean fromTLPage = HspCSM.getBooleanFromString(request.getParameter("FROM_TL_PAGE"), false);
            boolean fromAddAccess = HspCSM.getBooleanFromString(request.getParameter("FROM_ADDACCESS"), false);
            boolean fromAssignAccess = HspCSM.getBooleanFromString(request.getParameter("FROM_ASSIGNACCESS"), false);
            
            // The flags are checked in this order, so FROM_ASSIGNACCESS wins the message slot when
            // several are set. For example, FROM_TL_PAGE and FROM_ASSIGNACCESS both true leave
            // infoPage at SECURITY_ASSIGN_ACCESS but redirectPage at TL_AssignAccess.jsp.
            if (fromTLPage)
            {
                infoPage = HspConstants.TL_ASSIGN_ACCESS;
                redirectPage = "TL_AssignAccess.jsp";
            }
            
            if (fromAddAccess)
            {
                infoPage = HspConstants.SECURITY_ADD_ACCESS;
            }
            
            if (fromAssignAccess)
            {
                infoPage = HspConstants.SECURITY_ASSIGN_ACCESS;
            }
                
            String userIds = request.getParameter("USERIDS");
            // USERIDS is parsed into a vector of possibly quoted names. When it yields null, the
            // add, edit and remove branches skip straight to their redirect.
            Vector users = HspCSM.parseNamesFromString(userIds);
            
            String objId = request.getParameter("OBJECTID");
            // Session lists of users and groups still offered for selection; the add branch
            // removes each one it grants access to.
            Vector avalUsers = (Vector)session.getAttribute("availableUsers");
            Vector avalGroups = (Vector)session.getAttribute("availableGroups");

	    	// Without OBJECTID, objectId stays -1; a non-numeric value throws
	    	// NumberFormatException, which the outer catch reports.
	    	if (objId != null)
            {
				objectId =  Integer.parseInt(objId); 
			}
			
            String accessType = request.getParameter("ACCESS_TYPE");

            // Without ACCESS_TYPE, -5 is passed unchanged to setAccessMode.
            int access = -5;
            
			if (accessType != null)
            {
                access = Integer.parseInt( accessType); 
            }
            
            // parameters required for redirecting form ACL and form security 
            showFcn = HspCSM.getBooleanFromString(request.getParameter("SHOWFCN"), false);
            folderACL = HspCSM.getBooleanFromString(request.getParameter("FolderACL"), false);
            formACL = HspCSM.getBooleanFromString(request.getParameter("FormACL"), false);
            fromBRSecurity = HspCSM.getBooleanFromString(request.getParameter("fromBRSecurity"), false);
            selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
            
	    //Folder ACL	
			String fcn = request.getParameter("FUNCTION");
			// function becomes the flags of every record built below. FolderACL forces 9 and
			// FormACL forces 0; FormACL is checked second, so when both are true the flags are 0.
			int function = 0;
			if (fcn != null)
			{
				function = Integer.parseInt(fcn);
			}
			if(folderACL)
				function = 9;
			if (formACL)
				function = 0;
			// page to redirect to after a refresh
			redirectAfterRefresh =request. getParameter("REDIRECTPAGE");

            /* we want a valid session */
            if (!HspPlanning.IsValid())
            {
                // infoPage is switched before the throw so that the outer catch posts the message
                // to the logon page's slot.
                infoPage = HspConstants.LOGON;
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            
            // A non-admin is rejected here, and the outer catch turns this into a warning and a
            // redirect.
            if ( !HspPlanning.isAdmin())
            {
             throw new HspRuntimeException(HspMsgs.MSG_GN_NOT_ENOUGH_ACCESS);
            }

            // Collects the records built by the add or edit loop so that they are saved in a
            // single batch call.
            ArrayList arList = new ArrayList();  

            if (action.equalsIgnoreCase("addAccess"))
            {  
                // bFailed records whether any sync has failed in this request. The first failure
                // posts that exception's own text, and later ones post the generic sync-failure
                // message; it also decides whether the redirect carries the failure parameters.
                boolean bFailed=false;
                String queryParams ="";
                if (users != null)
                {
                    HspUserOrGroup thisUserGroup = null;
                    String uSid = null;
                    int uId = -1;

                    for (int u = 0; u < users.size(); u++) {
                        if (users.elementAt(u) != null)
                        {
                            // Names can arrive wrapped in quotes, which are stripped before the
                            // lookup.
                            uSid = (String) users.elementAt(u);
                            uSid = com.brinera.planning.HspCSM.stripQuotes(uSid);
                        }

                        thisUserGroup = HspPlanning.getUserOrGroup(uSid);

                        // Sync warnings inside the loop always go to the assign-access slot,
                        // whatever slot the FROM_* flags chose.
                        infoPage = HspConstants.SECURITY_ASSIGN_ACCESS; //Reset the infopage for each entry
                        // A name unknown to the application is first synced from the identity
                        // store and then looked up again.
                        if (thisUserGroup == null)
                        {
                            try
                            {
                             HspPlanning.syncUserOrGroupWithIdentity(uSid);
                            }
                            catch (Throwable t)
                            {
                                HspSecurity.logger.fine( t);
                                if (HspPlanning != null)
                                {
                                    if(bFailed)
                                    {
                                     /* After the first failure, show the generic sync failure message */
                                     HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_SYNC_WITH_PROVISIONING_FAILED, HspImgs.IMG_WARNING_MSG);
                                    }
                                    else
                                    {
                                     String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                                     HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_WARNING_MSG);
                                     bFailed=true;
                                    }
                                }
                                // A failed sync skips this name, so no record is built for it and
                                // the loop moves on to the next name.
                                continue; // Do not add Access Controls if sync fails. 
                            }
                            
                            // Now, try if we can find him/her
                            thisUserGroup = HspPlanning.getUserOrGroup(uSid);
                            
                            if (thisUserGroup != null)
                                uId = thisUserGroup.getId();
                        }
                        else
                        {
                            uId = thisUserGroup.getId();
                        }

                        // A name still not found after a successful sync is skipped without a
                        // message.
                        if (thisUserGroup == null)
                            continue;
                        // The add branch always builds a fresh record rather than reading an
                        // existing one, unlike the edit branch.
                        HspAccessControl acl = new HspAccessControl();
                        acl.setUserId(uId);
                        acl.setObjectId(objectId);
                        
                        // Granted users and groups are dropped from the session pick lists, so the
                        // page stops offering them.
                        if (thisUserGroup instanceof HspUser && avalUsers != null)
                        {
                            avalUsers.remove(thisUserGroup);
                        }
                        else if (thisUserGroup instanceof HspGroup && avalGroups != null)
                        {
                            avalGroups.remove(thisUserGroup);
                        }
                        
                        // On the TL page, a user whose role is 1 gets ACCESS_READ for any
                        // requested mode other than ACCESS_DENY; a deny request is kept. Groups
                        // and other roles get the requested mode.
                        if (thisUserGroup instanceof HspUser && thisUserGroup != null && fromTLPage)
                        {
                            if ((((HspUser)thisUserGroup).getUserRole() == 1) && (access != HspConstants.ACCESS_DENY))
                                acl.setAccessMode(HspConstants.ACCESS_READ);
                            else
                                acl.setAccessMode(access);
                        }    
                        else
                            acl.setAccessMode(access);
                            
                        acl.setFlags(function);
                        arList.add(acl);
                    }
                    
                    // Set after the loop, so the batch outcome message goes to the TL or add
                    // page's slot, while the sync warnings above went to the assign-access slot.
                    if(fromTLPage)
                    {
                        infoPage = HspConstants.TL_ADD_ACCESS;
                        redirectPage = "TL_AddAccess.jsp";
                    }
                    
                    if(fromAddAccess)
                    {
                        infoPage = HspConstants.SECURITY_ADD_ACCESS;
                        redirectPage = "Sec_AddAccess.jsp";
                    }
                    
                    // If every name was skipped, no save is attempted and no success message is
                    // posted.
                    if(arList.size()>0)
                    {
                     // A batch failure is caught here so that the redirect still happens. It is
                     // reported with the failure message under the info image.
                     try
                     {
                       HspPlanning.addAccessControls((HspAccessControl[])arList.toArray(new HspAccessControl[arList.size()]));
                       HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_ADD_USER_GROUP_SUCCEDED, HspImgs.IMG_INFO_MSG);
                     }
                     catch(Throwable t)
                     {
                      HspSecurity.logger.fine(t);
                      HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_ADD_USER_GROUP_FAILED, HspImgs.IMG_INFO_MSG);
                     } 
                    }
                 }
                // Flag a failed sync in the redirect
                if(bFailed)
                 queryParams = "&ADDACCESSACTION=TRUE&actionDone=addAccess";
                
                // The groups and users paging positions are echoed back so the lists reopen on the
                // same page; each defaults to "1" when absent.
                String GROUPSCURRENTPAGE = request.getParameter("GROUPSCURRENTPAGE");
                if(null == GROUPSCURRENTPAGE)
                {
                GROUPSCURRENTPAGE = "1";
                }
                String USERSCURRENTPAGE = request.getParameter("USERSCURRENTPAGE");
                if(null == USERSCURRENTPAGE)
                {
                USERSCURRENTPAGE = "1";
                }
                // The two redirect forms differ only in the trailing failure parameters.
                if(bFailed) 
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectPage 
                                                         +"?Application=" +HspUtils.encodeURL(appName) +"&Secure=" + objectId +"&SHOWFCN="+ showFcn+"&FolderACL="+folderACL +
                                                         "&FormACL="+formACL+"&fromBRSecurity="+fromBRSecurity +
                                                         "&selectedTab="+selectedTab+ "&GROUPSCURRENTPAGE=" + GROUPSCURRENTPAGE +
                                                         "&USERSCURRENTPAGE=" + USERSCURRENTPAGE +queryParams);
                else
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectPage 
                                                         +"?Application=" +HspUtils.encodeURL(appName) +"&Secure=" + objectId 
                                                         +"&SHOWFCN=" + showFcn + "&FolderACL=" + folderACL + "&FormACL=" + formACL+"&fromBRSecurity="+fromBRSecurity+ 
                                                         "&selectedTab="+selectedTab+"&GROUPSCURRENTPAGE=" + GROUPSCURRENTPAGE +
                                                         "&USERSCURRENTPAGE=" + USERSCURRENTPAGE);
            }
            else if (action.equalsIgnoreCase("editAccess"))
            {  

                // Mirrors the add loop, but it starts from the stored record when one exists, and
                // it does not touch the session pick lists.
                if (users != null)
                {
                    String uSid = null;
                    int uId = -1;
                    boolean bFailed =false;
                    HspUserOrGroup thisUserGroup = null;

                    for (int u = 0; u < users.size(); u++) {
                        if (users.elementAt(u) != null)
                        {
                            uSid = (String) users.elementAt(u);
                            uSid = com.brinera.planning.HspCSM.stripQuotes(uSid);
                        }
                        
                        thisUserGroup = HspPlanning.getUserOrGroup(uSid);
                        infoPage = HspConstants.SECURITY_ASSIGN_ACCESS; //Reset the infopage for each entry

                        if (thisUserGroup == null)
                        {
                            // A name that needs syncing sends the request back to the
                            // assign-access page, even if it came from the TL page.
                            redirectPage = "Sec_AssignAccess.jsp";
                            try
                            {
                             HspPlanning.syncUserOrGroupWithIdentity(uSid);
                            }
                            catch (Throwable t)
                            {
                                HspSecurity.logger.fine(t);
                                if (HspPlanning != null)
                                {
                                    if(bFailed)
                                    {
                                     /* below line of code is invoked for all exceptions after the first one*/
                                     HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_SYNC_WITH_PROVISIONING_FAILED, HspImgs.IMG_WARNING_MSG);
                                    }
                                    else
                                    {
                                     String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                                     HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_WARNING_MSG);
                                     bFailed=true;
                                    }
                                }
                                 continue; //No need to check for userOrGrp since we have encountered an exception for sync
                            }

                            thisUserGroup = HspPlanning.getUserOrGroup(uSid);
                            if (thisUserGroup != null)
                                uId = thisUserGroup.getId();
                        }
                        else
                        {
                            uId = thisUserGroup.getId();
                        }
                        
                        if (thisUserGroup == null)
                            continue;
                        // An existing record is copied with cloneForUpdate and the copy is
                        // changed; when no record exists, a new one is created and sent through
                        // updateAccessControls as well.
                        HspAccessControl acl = HspPlanning.getAccessControl(uId, objectId);

                        if (acl == null)
                            acl = new HspAccessControl();
                        else
                            acl = (HspAccessControl) acl.cloneForUpdate();
                            
                        acl.setUserId(uId);
                        acl.setObjectId(objectId);
                        
                        if (thisUserGroup instanceof HspUser && thisUserGroup != null && fromTLPage)
                        {
                            if ((((HspUser)thisUserGroup).getUserRole() == 1) && (access != HspConstants.ACCESS_DENY))
                                acl.setAccessMode(HspConstants.ACCESS_READ);
                            else
                                acl.setAccessMode(access);
                        }    
                        else
                            acl.setAccessMode(access);
                            
                        acl.setFlags(function);
                        arList.add(acl);
                    }
                    
                    if(arList.size()>0)
                    {
                       // Unlike the add branch, a failure here is not caught locally; it reaches
                       // the outer catch, which posts the error and redirects.
                       HspPlanning.updateAccessControls((HspAccessControl[])arList.toArray(new HspAccessControl[arList.size()]));
                    }
                }
                    
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectPage 
                                                     +"?Application=" +HspUtils.encodeURL(appName) +"&Secure=" + objectId 
                                                     +"&SHOWFCN=" + showFcn + "&FolderACL=" + folderACL + "&FormACL=" + formACL 
                                                     +"&fromBRSecurity=" + fromBRSecurity);
            }
        
            else if (action.equalsIgnoreCase("removeAccess"))
            {
                // One slot per parsed name, in the same order, filled with that name's stored
                // record on objectId and passed to removeAccessControls in one call.
                HspAccessControl controlArray[] = null;

                if (users != null)
                {
                    controlArray = new HspAccessControl[users.size()];

                    String uSid = null;
                    int uId = -1;
               
                    for (int u = 0; u < users.size(); u++) {
                        if (users.elementAt(u) != null)
                        {
                            uSid = (String) users.elementAt(u);
                            uSid = com.brinera.planning.HspCSM.stripQuotes(uSid);
                        }
                        
                        HspUserOrGroup thisUserGroup = HspPlanning.getUserOrGroup(uSid);
                        
                        if (thisUserGroup != null)
                            uId = thisUserGroup.getId();
                        
                        // uId is reassigned only when the name resolves.
                        controlArray[u] = HspPlanning.getAccessControl(uId, objectId);
                    }
                    
                    HspPlanning.removeAccessControls(controlArray);
                }

                sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectPage 
                                                     +"?Application=" +HspUtils.encodeURL(appName) +"&Secure=" + objectId 
                                                     +"&SHOWFCN=" + showFcn + "&FolderACL=" + folderACL + "&FormACL=" + formACL +
                                                     "&fromBRSecurity="+fromBRSecurity);
            }
            // Migrate user and group identities in the application
            else if (action.equalsIgnoreCase("MigrateUsersGroups"))
            {
                try
                {
                    // Starts with "?" because REDIRECTPAGE carries no query of its own;
                    // Application and the marker parameter are appended after it.
                    String queryParams = "?Secure=" + objectId + "&SHOWFCN=" + showFcn + "&MIGRATESUCCESS=" + "true" 
                                         + "&EDIT_MODE=" + editMode + "&FolderACL=" + folderACL + "&FormACL=" + formACL +"&fromBRSecurity="+fromBRSecurity;
                    
                    // In edit mode the raw USERIDS text is passed back URL-encoded as USER, so the
                    // page can reopen the same selection.
                    if (HspCSM.getBooleanFromString(editMode, false))
                    {
                        if (userIds != null) 
                        {
                            queryParams = queryParams + "&USER=" + HspUtils.encodeURL(userIds);
                        }
                    }
                    
                    // Runs before sSendTo is set, so any failure in it goes to the local catch,
                    // which uses MIGRATESUCCESS=false.
                    HspPlanning.migrateIdentity();   
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectAfterRefresh + queryParams+ "&Application=" + HspUtils.encodeURL(appName) + "&IDENTITY_MIGRATED=" + "true");
                }
                catch (Throwable t)
                {
                    // The failure URL repeats the success form's parameters, except for EDIT_MODE,
                    // and flips MIGRATESUCCESS to false.
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectAfterRefresh+"?Secure="+objectId+"&SHOWFCN="+showFcn + "&MIGRATESUCCESS=" + "false" +"&IDENTITY_MIGRATED=" + "true" + "&FolderACL=" + folderACL + "&FormACL=" + formACL +"&fromBRSecurity="+fromBRSecurity+ "&Application=" + HspUtils.encodeURL(appName));
                    if (HspCSM.getBooleanFromString(editMode, false))
                    {
                        if (userIds != null) 
                        {
                            sSendTo = sSendTo + "&USER=" + HspUtils.encodeURL(userIds);
                        }
                    }
                    if (t != null)
                    {
                        HspSecurity.logger.fine(t);
                        if (HspPlanning != null)
                        {
                            // Errors are reported through the infoPage slot as it stood after the
                            // FROM_* flags were applied.
                            String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                            HspPlanning.setInformationMessage( infoPage, errMsg, HspImgs.IMG_WARNING_MSG);
                        }    
                    }
                }  
                // This branch redirects and returns itself, so the shared sendRedirect at the end
                // of the try never runs for it.
                response.sendRedirect(sSendTo); 
                return;  
            }
                // Remove users and groups that are no longer provisioned
            else if (action.equalsIgnoreCase("RemoveNonprovisionUsersGroups"))
            {
                try
                {
                    // Same structure as the migrate branch, with REMOVESUCCESS and
                    // NONPROVISION_REMOVED as its markers.
                    String queryParams = "?Secure=" + objectId + "&SHOWFCN=" + showFcn + "&REMOVESUCCESS=" + "true" 
                                         + "&EDIT_MODE=" + editMode + "&FolderACL=" + folderACL + "&FormACL=" + formACL +"&fromBRSecurity=" +fromBRSecurity;
                    if (HspCSM.getBooleanFromString(editMode, false))
                    {
                        if (userIds != null) 
                        {
                            queryParams = queryParams + "&USER=" + HspUtils.encodeURL(userIds);
                        }
                    }
                    // Failures from the provisioning sync are caught below and turned into
                    // REMOVESUCCESS=false plus a warning.
                    HspPlanning.synchronizeWithUserProvisioning(false);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectAfterRefresh + queryParams+ "&Application=" + HspUtils.encodeURL(appName) + "&NONPROVISION_REMOVED=" + "true");
                }
                catch (Throwable t)
                {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectAfterRefresh+"?Secure="+objectId+"&SHOWFCN="+showFcn + "&REMOVESUCCESS=" + "false" +"&NONPROVISION_REMOVED=" + "true" + "&FolderACL=" + folderACL + "&FormACL=" + formACL +"&fromBRSecurity=" +fromBRSecurity+ "&Application=" + HspUtils.encodeURL(appName));
                    if (HspCSM.getBooleanFromString(editMode, false))
                    {
                        if (userIds != null) 
                        {
                            sSendTo = sSendTo + "&USER=" + HspUtils.encodeURL(userIds);
                        }
                    }
                    if (t != null)
                    {
                        HspSecurity.logger.fine(t);
                        if (HspPlanning != null)
                        {
                            String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                            HspPlanning.setInformationMessage( infoPage, errMsg, HspImgs.IMG_WARNING_MSG);
                        }    
                    }
                }  
                // This branch also redirects and returns on its own.
                response.sendRedirect(sSendTo); 
                return;
            }
            else if (action.equalsIgnoreCase("Cancel"))
            {
                // Cancel changes nothing and only returns to the page with its display flags.
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectPage 
                                                     +"?Application=" +HspUtils.encodeURL(appName) +"&Secure=" + objectId 
                                                     +"&SHOWFCN=" + showFcn + "&FolderACL=" + folderACL + "&FormACL=" + formACL +"&fromBRSecurity="+fromBRSecurity);
            }

            // This single redirect serves the add, edit, remove and cancel branches.
            response.sendRedirect(sSendTo); 
        } 
        catch (Throwable t)
        {
            // The error URL keeps the display flags but drops the paging and failure parameters.
            // Application is appended after encodeRedirectURL.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectPage 
                                                 +"?Secure=" + objectId +"&SHOWFCN="+ showFcn + "&FolderACL=" +folderACL + "&FormACL=" +formACL + "&fromBRSecurity=" +fromBRSecurity)+ "&Application=" + HspUtils.encodeURL(appName);   

            if (t != null)
            {
                HspSecurity.logger.fine(t);
                if (HspPlanning != null)
                 {
                     // A non-Exception throwable is wrapped so that getExceptionMessage can
                     // produce localized text from it.
                     String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                     HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_WARNING_MSG);
                 }
            }
            response.sendRedirect(sSendTo);
        }       
      }
}
