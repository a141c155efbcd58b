/*
 * Processes one menu-management form submission per request and always answers with a redirect
 * back to a menu page. Handle first validates the session and access rights. It then dispatches on
 * the ACTION parameter to create, copy, rename or delete menus, or to add, edit, move, paste or
 * delete menu items, through the planning connection. Along the way it builds a query string of
 * IDs and status flags for the page to reload. Success and error text is stored with
 * setInformationMessage so the page can show it once the redirect lands.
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
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspMenuManagement extends HspHttpServlet
{
	/**
	 * One logger shared by all servlet instances; failures caught while adding or saving items,
	 * and in the final catch, are logged at fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/* ---------------------------------- init ---------------------------------- */
	public void init(ServletConfig config)
	    throws ServletException
	{
	    // Delegates all setup to the base servlet; this class adds no state of its own to
	    // initialise.
	    super.init(config);
	}	// end init

	/**
	 * Handle Method
	 *
	 * <p>Handles the menu and menu item management actions</p>
	 *
	 *
	 * @param request The HTTP servlet request
	 * @param response The HTTP servlet response
	 * @param HspPlanning The connection to the planning engine
	 * @param session The session variable to set
	 * @param HspMsgs The bundle message instance
	 * @param HspImgs The bundle image instance
	 * @param appName The name of the application
	 */
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName)
		throws IOException
	{
		// Per-request locals: the redirect target, the base URL and the query string that later
		// steps keep rewriting before the final redirect.
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
        // Both defaults are overwritten inside the try block, so they matter only if reading
        // nWhichPage fails first.
        int infoPage = HspConstants.MENU_MANAGEMENT;
        String returnPage = "MenuManagement.jsp";

        // Read before the try block so that even the error path in the final catch can build a
        // redirect from the same base URL.
        sHTTPPrefix = HspCSM.getBaseURL(request);
       	String action = request.getParameter("ACTION");

        // The incoming query string is the starting point; every action adds or replaces
        // parameters in it rather than building a new one.
        sQueryString = HspCSM.getQueryString(request);

        // A null query string becomes empty so that the substituteParameter calls below never
        // receive null.
        if (sQueryString == null)
            sQueryString = "";

        // A present ACTION is echoed into the query string; a missing one becomes the empty
        // string, which matches no branch below, so the request only redirects.
        if (action != null)
            sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
        else
            action = "";

        // The page number falls back to 0xff (255) when absent or unparsable. That value matches
        // none of 79, 80 or 81, so returnPage stays MenuManagement.jsp.
        int nWhichPage = HspCSM.getIntegerFromString(request.getParameter("nWhichPage"), 0xff);

        try {
            // The information message is keyed to the requesting page number. Example:
            // nWhichPage=80 stores messages under 80 and redirects to EditMenu.jsp.
            infoPage = nWhichPage;

			// Picks which JSP receives the redirect; 79 and the default both lead to
			// MenuManagement.jsp.
			if (nWhichPage == 79)
				returnPage = "MenuManagement.jsp";
		    else if (nWhichPage == 80)
            	returnPage = "EditMenu.jsp";
            else if (nWhichPage == 81)
            	returnPage = "EditMenuItem.jsp";

            // The session check comes before the access check and any changes. Either exception
            // goes to the final catch, which stores the message and redirects with DONE=false.
            if (!HspPlanning.IsValid()) {
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            // Access is refused only when the user is neither admin nor interactive; having either
            // role is enough.
            if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
            	throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

            // An explicit Lang parameter swaps the message bundle for this request, so later
            // messages use that language. The literal text "null" is treated the same as no
            // parameter.
            String sLang = request.getParameter("Lang");
            if (sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }

		    // Each action string selects exactly one branch; an unknown action skips them all and
		    // falls through to the plain redirect.
		    if (action.equals("CREATE_MENU")) {
            	// Process the Create Menu action
				String menuName = request.getParameter("MENUNAME");
				// A new menu gets only its name from the request; the planning connection persists
				// it with addMenu.
				HspMenu newMenu = new HspMenu();
				newMenu.setObjectName(menuName);
				HspPlanning.addMenu(newMenu);
			} else if (action.equals("DELETE_MENU")) {
		        // Process the Delete Menu action
				String menuIdsAsString = request.getParameter("MENUID");
				// MENUID may carry several IDs. Each one is looked up and deleted in order.
				Vector menuIds = HspCSM.parseIdsFromString(menuIdsAsString);
		        HspMenu menu = null;
		        // A null ID list deletes nothing and the request just redirects.
		        if (menuIds != null) {
		            for (int loop1 = 0; loop1 < menuIds.size(); loop1++) {
		                // The first ID with no matching menu aborts the loop with an error. Menus
		                // deleted before it in the same request stay deleted.
		                menu = HspPlanning.getMenu(((Integer)menuIds.elementAt(loop1)).intValue());
		                if (menu == null) {
		                    throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
		                }
						HspPlanning.deleteMenu(menu);
		            }
		        }
			} else if (action.equals("MENU_SAVE_AS")) {
		        // Process the Copy action (from Saved As)
				int menuId = HspUtils.getIntegerFromString(request.getParameter("MenuID"), -1);
		        HspMenu menu = HspPlanning.getMenu(menuId);
		        // The source menu must exist before copying; otherwise the branch leaves the query
		        // string unchanged.
		        if (menu != null) {
		            String newMenuName = request.getParameter("CopyMenuName");
		            try {
		                // MenuID is written into the query string before copyMenu runs, so the
		                // error redirect below still points at the source menu.
		                sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", Integer.toString(menuId));
			            HspPlanning.copyMenu(menuId, newMenuName);
					} catch (Exception e) {
		                // A failed copy stores the error text, marks Done=false and redirects at
		                // once. That return skips the success flags and the shared redirect at the
		                // end.
		                if (HspPlanning != null) {
		                    String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
		                    HspPlanning.setInformationMessage(infoPage, errMsg,HspImgs.IMG_ERROR_MSG);
			            }
                        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
					}
			        // On success Done=true and a fresh RND value are added, and the saved message
			        // is always filed under the MENU_MANAGEMENT page, not under infoPage.
			        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
			        // Math.random gives each success redirect a different RND value, so
			        // consecutive URLs never repeat.
			        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
                    HspPlanning.setInformationMessage(HspConstants.MENU_MANAGEMENT, HspMsgs.MSG_MENU_SAVED, HspImgs.IMG_INFO_MSG);
		        }
			} else if (action.equals("SAVE_MENU")) {
		        // Process the Save menu action (save new name)
                String menuId = request.getParameter("MenuID");
                // MenuID is parsed strictly with Integer.parseInt; a missing or non-numeric value
                // throws and lands in the final catch, which has its own SAVE_MENU handling.
                HspMenu menu = HspPlanning.getMenu(Integer.parseInt(menuId));
                if (menu != null) {
					// Changes are made on the clone from cloneForUpdate, so the cached menu object
					// itself is left untouched until updateMenu succeeds.
					HspMenu menuClone = (HspMenu)menu.cloneForUpdate();
					String menuName = request.getParameter("MenuName");
                    // The 25-character limit is checked before trimming, so surrounding spaces
                    // count. Example: 24 letters plus two spaces is 26 and is rejected. The final
                    // catch puts 25 into the message's %MENU_NAME_MAX_LENGTH% placeholder.
                    if (menuName != null && menuName.length() > 25) {
						throw new HspRuntimeException("MSG_MENU_NAME_TOO_LONG");
					}
                    // Trimming happens only after the length check; a null name is passed on to
                    // setObjectName unchanged.
                    if (menuName != null)
                        menuName = menuName.trim();
					menuClone.setObjectName(menuName);
                    // An update failure stores the error, keeps MenuID and Done=false in the query
                    // string and redirects immediately.
                    try {
	                    HspPlanning.updateMenu(menuClone);
                    } catch (Exception e) {
						if (HspPlanning != null) {
							String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
							HspPlanning.setInformationMessage(infoPage, errMsg,HspImgs.IMG_ERROR_MSG);
						}
                        sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", menuId);
                        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }
                }
                // These query parameters are set whether or not the menu was found, so the page
                // reloads the same MenuID with Done=false.
                sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", menuId);
                sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
                // The saved message is set on this path even when getMenu returned null and
                // nothing was updated.
                HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_MENU_SAVED, HspImgs.IMG_INFO_MSG);
			} else if (action.equals("MOVE_MENU_ITEM")) {
                // MenuItemId is read twice: once raw for re-selection after the reload, and once
                // parsed into an ID list for the moves.
                String sMenuItemId = request.getParameter("MenuItemId");
				String menuId = request.getParameter("MenuID");
				String sMenuName = request.getParameter("MenuName");

				// Several item IDs can be moved in one request, each by one step in the same
				// direction.
				String menuIdsAsString = request.getParameter("MenuItemId");
				Vector menuIds = HspCSM.parseIdsFromString(menuIdsAsString);
                String moveDirection = request.getParameter("MOVE_DIRECTION");

		        // A null ID list moves nothing, but the reload parameters below are still set.
		        if (menuIds != null) {
		            HspMenuItem menuItem = new HspMenuItem();
		            for (int loop1 = 0; loop1 < menuIds.size(); loop1++) {
	                    // A new HspMenuItem is created before the loop, but each pass replaces it
	                    // with the item looked up by menu ID and item ID.
	                    menuItem = HspPlanning.getMenuItem(HspUtils.getIntegerFromString(menuId,-1), ((Integer)menuIds.elementAt(loop1)).intValue());
                        // Any direction other than MOVE_UP moves the item down.
                        if (moveDirection.equals("MOVE_UP"))
                        	HspPlanning.moveMenuItemUp(menuItem);
                        else
                        	HspPlanning.moveMenuItemDown(menuItem);
		            }
		        }
                // ReloadMenuName is added only when MenuName was sent. MenuID and the selected
                // item follow so the page reopens at the same spot.
                if (sMenuName != null)
	                sQueryString = HspCSM.substituteParameter(sQueryString, "ReloadMenuName", sMenuName);
				sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", menuId);
				sQueryString = HspCSM.substituteParameter(sQueryString, "SelectedMenuItemId", sMenuItemId);
                sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
			} else if (action.equals("PASTE_MENU_ITEM")) {
        		// Paste menu item from clipboard to specified parent item
      			int srcMnuItemId = HspUtils.getIntegerFromString(request.getParameter("MenuItemId"), -1);
                // Missing or bad IDs become -1 for the source item, the target and the menu.
                int destMnuItemId = HspUtils.getIntegerFromString(request.getParameter("PasteToMenuId"), -1);
				int menuId = HspUtils.getIntegerFromString(request.getParameter("MenuID"), -1);
				String sMenuName = request.getParameter("MenuName");

   				// The source item must exist in the given menu; if it does not, the branch stops
   				// with MSG_INVALID_MENU_ID.
   				HspMenuItem srcMnuItem = HspPlanning.getMenuItem(menuId, srcMnuItemId);
   				if (srcMnuItem == null) {
					throw new HspRuntimeException("MSG_INVALID_MENU_ID");
                }
                // When the target ID does not match an item, for example -1, the menu itself
                // becomes the paste target, so the item goes to the top level.
                HspMenuItem destMnuItem = HspPlanning.getMenuItem(menuId, destMnuItemId);
                if (destMnuItem == null) { // Assume it's top node and paste as parent node
	                destMnuItem = HspPlanning.getMenu(menuId);
                }
                // If neither an item nor the menu is found for the target, nothing is pasted and
                // the page simply reloads.
                if (destMnuItem != null) {
                    HspPlanning.pasteMenuItem(srcMnuItem, destMnuItem);
                }
                // The reload re-selects the pasted source item by its original ID. This branch
                // does not set Done.
                if (sMenuName != null)
	                sQueryString = HspCSM.substituteParameter(sQueryString, "ReloadMenuName", sMenuName);
				sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", Integer.toString(menuId));
				sQueryString = HspCSM.substituteParameter(sQueryString, "SelectedMenuItemId", Integer.toString(srcMnuItemId));
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
			} else if (action.equals("ADD_CHILD") || action.equals("ADD_SIBLING")) {
		        // Add new menu item under currently selected menu item
                String menuId = request.getParameter("MenuID");
                String menuItemId = request.getParameter("MenuItemId");
                String parentId = request.getParameter("ParentID");
		        HspMenuItem menuItem = new HspMenuItem();
                menuItem.setMenuId(Integer.parseInt(menuId));
                // Both child and sibling use the ParentID parameter. For a child it is the new
                // parent. For a sibling it names the existing item whose parent the new item
                // copies.
                if (action.equals("ADD_CHILD"))
	                menuItem.setParentId(HspUtils.getIntegerFromString(parentId,-1));
                else {
                	// This lookup uses strict parsing of ParentID. If no sibling is found, the
                	// parent ID is left at whatever HspMenuItem starts with.
                	HspMenuItem siblingMenuItem = HspPlanning.getMenuItem(HspUtils.getIntegerFromString(menuId,-1), Integer.parseInt(parentId));
                    if (siblingMenuItem != null)
                    	menuItem.setParentId(siblingMenuItem.getParentId());
                }
                String menuItemName = request.getParameter("MenuItemName");
                if (menuItemName != null)
                    menuItemName = menuItemName.trim();
		        menuItem.setObjectName(menuItemName);
                String menuItemLabel = request.getParameter("MenuItemLabel");
                if (menuItemLabel != null)
                    menuItemLabel = menuItemLabel.trim();
                menuItem.setLabel(menuItemLabel);
                String menuItemIconPath = request.getParameter("MenuItemIconPath");
                if(menuItemLabel != null)
                	menuItem.setIcon(menuItemIconPath);
                // ReqdDimId falls back to 0 here, while list selections such as FormList fall back
                // to -1.
                int reqdDimId = HspUtils.getIntegerFromString(request.getParameter("ReqdDimId"), 0);
                menuItem.setRequiredDimId(reqdDimId);
                int menuItemType = HspCSM.getIntegerFromString(request.getParameter("MenuItemType"), 0);
                // A child may only go under a header item. If no parent item is found, the check
                // passes and no error is raised.
                if (action.equals("ADD_CHILD")) {
	                HspMenuItem parentMenuItem = HspPlanning.getMenuItem(HspUtils.getIntegerFromString(menuId,-1), HspUtils.getIntegerFromString(parentId,-1));
                	if (parentMenuItem != null && parentMenuItem.getMenuItemType() != HspMenuItem.MENU_TYPE_HEADER)
                		throw new HspRuntimeException("MSG_CANNOT_ADD_CHILDREN_TO_MENU_ITEM");
                }
 	            // The type is set before the type-specific fields; an unknown type sets none of
 	            // them.
 	            menuItem.setMenuItemType(menuItemType);
                // The checkbox-style options are true whenever their parameter is present,
                // whatever its value.
                if (menuItemType == HspMenuItem.MENU_TYPE_URL) {
	                String url = request.getParameter("urlMenuItem");
	                menuItem.setURL(url);
	                boolean useSSOToken = request.getParameter("useSSOToken") != null;
	                menuItem.setUseSSOToken(useSSOToken);
	                boolean includeContext = request.getParameter("includeContext") != null;
	                menuItem.setIncludeContext(includeContext);
	                boolean launchSeparateWindow = request.getParameter("URL_SeparateWindow") != null;
		            menuItem.setOpenInNewWindow(launchSeparateWindow);
                } else if (menuItemType == HspMenuItem.MENU_TYPE_DATA_FORM) {
                   	// A form is linked only when FormList gave a real value, not the -1 fallback.
                   	int formId = HspCSM.getIntegerFromString(request.getParameter("FormList"), -1);
                	if (formId != -1)
		            	menuItem.setFormId(formId);
                } else if (menuItemType == HspMenuItem.MENU_TYPE_BUSRULE) {
                	// Get plan type
                   	int businessRulePlanType = HspCSM.getIntegerFromString(request.getParameter("PlanTypeList"), -1);
                    // Get rule name
                    String businessRuleSelectedStr = request.getParameter("BRList");
                    // BRList carries the rule type and the rule name split at the first hyphen.
                    // Example: "2-Forecast" gives calcType 2 and name "Forecast"; "2-A-B" gives 2
                    // and "A-B".
                    int calcType = -1;
                    String businessRuleName = null;
                    if (businessRuleSelectedStr != null) {
                        businessRuleSelectedStr = businessRuleSelectedStr.trim();
	                    // Without a hyphen the name stays null, and the rule fields are not set
	                    // below. A non-numeric prefix makes parseInt throw into the final catch.
	                    int delimterForRuleType = businessRuleSelectedStr.indexOf("-");
    	                if (delimterForRuleType != -1) {
        	                String ruleType = businessRuleSelectedStr.substring(0, delimterForRuleType);
            	            calcType = Integer.parseInt(ruleType.trim());
                        	businessRuleName = businessRuleSelectedStr.substring(delimterForRuleType + 1, businessRuleSelectedStr.length());
	                    }
                 	}
	                // Get Calculation View Type
                    int viewType = HspUtils.getIntegerFromString(request.getParameter("ViewType"), 0);
		            // Get BR Window Title
		            String windowTitle = request.getParameter("BRWindowTitle");
		            // Empty strings for the title and the two labels become null, so an empty
		            // field and an absent field are stored the same way.
		            if (windowTitle != null && windowTitle.length() == 0)
		            	windowTitle = null;
		            // Get Calculation OK Label
		            String OKLabel = request.getParameter("OKLabel");
		            if (OKLabel != null && OKLabel.length() == 0)
		            	OKLabel = null;
		            // Get Calculation Cancel Label
		            String cancelLabel = request.getParameter("CancelLabel");
		            if (cancelLabel != null && cancelLabel.length() == 0)
		            	cancelLabel = null;
                    // All rule settings are applied together, and only when both a plan type and a
                    // rule name were found.
                    if (businessRulePlanType != -1 && businessRuleName != null) {
	                	menuItem.setBusinessRulePlanType(businessRulePlanType);
		                menuItem.setBusinessRuleName(businessRuleName);
		                menuItem.setBusinessRuleType(calcType);
		                menuItem.setBusinessRuleViewType(viewType);
		                menuItem.setBusinessRuleWindowTitle(windowTitle);
		                menuItem.setBusinessOKLabel(OKLabel);
		                menuItem.setBusinessCancelLabel(cancelLabel);
                    }
     	            // The separate-window flag is set even when the rule details above were
     	            // skipped.
     	            boolean launchSeparateWindow = request.getParameter("BR_SeparateWindow") != null;
 	                menuItem.setOpenInNewWindow(launchSeparateWindow);
                } else if (menuItemType == HspMenuItem.MENU_TYPE_WORKFLOW) {
                	// Scenario and version are stored only as a pair; if either is missing,
                	// neither is set.
                	int scenarioID = HspCSM.getIntegerFromString(request.getParameter("ScenarioList"), -1);
                	int versionID = HspCSM.getIntegerFromString(request.getParameter("VersionList"), -1);
                	if (scenarioID != -1 && versionID != -1) {
                		menuItem.setScenarioId(scenarioID);
                		menuItem.setVersionId(versionID);
                	}
                } 
                
                // The IDs are put into the query string before addMenuItem, so the error redirect
                // below keeps them too.
                try {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", menuId);
				    sQueryString = HspCSM.substituteParameter(sQueryString, "MenuItemID", menuItemId);
                	HspPlanning.addMenuItem(menuItem);
            	} catch (Exception e) {
            		// A failed add logs the error and stores its text. It then redirects with
            		// ACTION, ParentID and Done=false so the form can reopen for the same parent.
            		logger.fine(e);
                    if (HspPlanning != null) {
                        String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
                        HspPlanning.setInformationMessage(infoPage, errMsg,HspImgs.IMG_ERROR_MSG);
                    }
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", action);
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ParentID", parentId);
                    sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
				// After a successful add the page gets Done=true plus a fresh RND value through
				// the shared redirect below.
				sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
            } else if (action.equals("DELETE_MENU_ITEM")) {
				String mnuItemIdsAsString = request.getParameter("MenuItemId");
       	        // Several item IDs can be deleted in one request; IDs that match no item in the
       	        // menu are skipped quietly.
       	        Vector mnuItemIds = HspCSM.parseIdsFromString(mnuItemIdsAsString);
       	        String sMenuId = request.getParameter("MenuID");
       	        int menuId = HspUtils.getIntegerFromString(sMenuId,-1);
       	        // The loop runs inside one try, so the first failed delete stops the rest. Earlier
       	        // deletions in the request stay in effect.
       	        if (mnuItemIds != null) {
       	        	try {
	       	            for (int i=0; i<mnuItemIds.size(); i++) {
		       	            HspMenuItem thisMenuItem = HspPlanning.getMenuItem(menuId, ((Integer)mnuItemIds.elementAt(i)).intValue());
		       	            if (thisMenuItem != null) {
		       	                HspPlanning.deleteMenuItem(thisMenuItem);
		       	            }
	       	            }
       	        	} catch (Exception e) {
						if (HspPlanning != null) {
							String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
							HspPlanning.setInformationMessage(infoPage, errMsg,HspImgs.IMG_ERROR_MSG);
						}
						// On failure MenuID and Done=false are kept and the user is redirected
						// straight away.
						sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", sMenuId);
                        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
		                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
		                response.sendRedirect(sSendTo);
		                return;
       	        	}
   	        	} // if mnuItemIds != null
       	        
       	        // After deleting, the page reloads the same menu with Done=false.
       	        sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", sMenuId);
       	        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
			} else if (action.equals("SAVE_MENU_ITEM")) {
                String menuId = request.getParameter("MenuID");
                String menuItemId = request.getParameter("MenuItemId");
                // MenuItemId is parsed strictly, so a missing value throws into the final catch. A
                // bad MenuID only becomes -1.
                HspMenuItem menuItem = HspPlanning.getMenuItem(HspUtils.getIntegerFromString(menuId,-1), Integer.parseInt(menuItemId));
                // An item ID equal to the menu ID string is not edited, and the branch still ends
                // with Done=true.
                if (menuItem != null && !menuItemId.equals(menuId)) {
                	// All edits go to the clone, which replaces menuItem from here on; the stored
                	// item changes only when updateMenuItem succeeds.
                	menuItem = (HspMenuItem)menuItem.cloneForUpdate();
                    String menuItemName = request.getParameter("MenuItemName");
                    if (menuItemName != null)
                        menuItemName = menuItemName.trim();
                    menuItem.setObjectName(menuItemName);
                    String menuItemLabel = request.getParameter("MenuItemLabel");
                    if (menuItemLabel != null)
                        menuItemLabel = menuItemLabel.trim();
                    menuItem.setLabel(menuItemLabel);
                    String menuItemIconPath = request.getParameter("MenuItemIconPath");
                    if(menuItemLabel != null)
                        menuItem.setIcon(menuItemIconPath);
                    int menuItemType = HspCSM.getIntegerFromString(request.getParameter("MenuItemType"), 0);
                    // A header that still has children may not change to another type. The IDs are
                    // put into the query string first so that the final catch reloads the same
                    // item.
                    if (menuItem.getMenuItemType() == HspMenuItem.MENU_TYPE_HEADER && menuItemType != HspMenuItem.MENU_TYPE_HEADER) {
                    	Vector children = menuItem.getChildren();
                    	if (children != null && children.size() > 0) {
	                    	sQueryString = HspCSM.substituteParameter(sQueryString, "MenuItemID", menuItemId);
                            sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", menuId);
	                		throw new HspRuntimeException("MSG_CANNOT_CHANGE_MENU_ITEM_TYPE");
                    	}
                    }
                    menuItem.setMenuItemType(menuItemType);
		            int reqdDimId = HspUtils.getIntegerFromString(request.getParameter("ReqdDimId"), 0);
		            // Headers always get required dimension 0; other types take ReqdDimId, which
		            // falls back to 0.
		            menuItem.setRequiredDimId(menuItemType != HspMenuItem.MENU_TYPE_HEADER ? reqdDimId : 0);
                    if (menuItemType == HspMenuItem.MENU_TYPE_URL) {
	                    String url = request.getParameter("urlMenuItem");
	                    menuItem.setURL(url);
	                    boolean useSSOToken = request.getParameter("useSSOToken") != null;
	                    menuItem.setUseSSOToken(useSSOToken);
	                    boolean launchSeparateWindow = request.getParameter("URL_SeparateWindow") != null;
	                    menuItem.setOpenInNewWindow(launchSeparateWindow);
	                    boolean includeContext = request.getParameter("includeContext") != null;
	                    menuItem.setIncludeContext(includeContext);
                    } else if (menuItemType == HspMenuItem.MENU_TYPE_DATA_FORM) {
	                    int formId = HspCSM.getIntegerFromString(request.getParameter("FormList"), -1);
                        if (formId != -1)
	                        menuItem.setFormId(formId);
                    } else if (menuItemType == HspMenuItem.MENU_TYPE_BUSRULE) {
                    	// Get plan type
                        int businessRulePlanType = HspCSM.getIntegerFromString(request.getParameter("PlanTypeList"), -1);
                        // Get rule name
                        String businessRuleSelectedStr = request.getParameter("BRList");
                        // Rule parsing here works the same way as in the add branch: "3-Rule"
                        // gives type 3 and name "Rule", and no hyphen leaves the rule fields
                        // untouched.
                        int calcType = -1;
	                    String businessRuleName = null;
                        if (businessRuleSelectedStr != null) {
                            businessRuleSelectedStr = businessRuleSelectedStr.trim();
    	                    int delimterForRuleType = businessRuleSelectedStr.indexOf("-");
        	                if (delimterForRuleType != -1) {
            	                String ruleType = businessRuleSelectedStr.substring(0, delimterForRuleType);
                	            calcType = Integer.parseInt(ruleType.trim());
                            	businessRuleName = businessRuleSelectedStr.substring(delimterForRuleType + 1, businessRuleSelectedStr.length());
	                        }
    	                }
                        // Get Calculation View Type
                        int viewType = HspUtils.getIntegerFromString(request.getParameter("ViewType"), 0);
                        // Get Calculation Window Title
                        String windowTitle = request.getParameter("BRWindowTitle");
                        if (windowTitle != null && windowTitle.length() == 0)
                        	windowTitle = null;
                        // Get Calculation OK Label
                        String OKLabel = request.getParameter("OKLabel");
                        if (OKLabel != null && OKLabel.length() == 0)
                        	OKLabel = null;
                        // Get Calculation Cancel Label
                        String cancelLabel = request.getParameter("CancelLabel");
                        if (cancelLabel != null && cancelLabel.length() == 0)
                        	cancelLabel = null;
                        // The rule settings are copied onto the clone only when both a plan type
                        // and a name were found; otherwise the existing values stay.
                        if (businessRulePlanType != -1 && businessRuleName != null) {
                        	menuItem.setBusinessRulePlanType(businessRulePlanType);
	                        menuItem.setBusinessRuleName(businessRuleName);
    	                    menuItem.setBusinessRuleViewType(viewType);
        	                menuItem.setBusinessRuleType(calcType);
            	            menuItem.setBusinessRuleWindowTitle(windowTitle);
                	        menuItem.setBusinessOKLabel(OKLabel);
                    	    menuItem.setBusinessCancelLabel(cancelLabel);
                        }
        	            // The separate-window option always follows the BR_SeparateWindow checkbox
        	            // for rule items, even when the rule details were not set.
        	            boolean launchSeparateWindow = request.getParameter("BR_SeparateWindow") != null;
                        menuItem.setOpenInNewWindow(launchSeparateWindow);
 	                } else if (menuItemType == HspMenuItem.MENU_TYPE_WORKFLOW) {
	                	int scenarioID = HspCSM.getIntegerFromString(request.getParameter("ScenarioList"), -1);
	                	int versionID = HspCSM.getIntegerFromString(request.getParameter("VersionList"), -1);
	                	if (scenarioID != -1 && versionID != -1) {
	                		menuItem.setScenarioId(scenarioID);
	                		menuItem.setVersionId(versionID);
	                	}
	                }
	                // A failed update logs and stores the error, then redirects with the IDs and
	                // Done=false without reaching the shared success flags.
	                try {
                        sQueryString = HspCSM.substituteParameter(sQueryString, "MenuItemID", menuItemId);
                        sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", menuId);
	                    HspPlanning.updateMenuItem(menuItem);
                    } catch (Exception e) {
                    	logger.fine(e);
                        if (HspPlanning != null) {
	                        String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
                            HspPlanning.setInformationMessage(infoPage, errMsg,HspImgs.IMG_ERROR_MSG);
                        }
                        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }
                }
				// Done=true is set even when no item was found or the ID guard skipped the edit.
				sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
			}

            // All branches that did not return early, including an unknown action, end with this
            // one redirect to the chosen page.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
		} catch (Throwable t) {
		    // The final catch takes any Throwable from the checks and branches above. It turns the
		    // error into a stored message and still ends with a redirect, never an error page.
		    if (t != null) {
            	logger.fine(t);
                if (HspPlanning != null) {
					// A Throwable that is not an Exception is wrapped so that getExceptionMessage
					// can read it.
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                    // The placeholder is replaced with the same 25-character limit used in
                    // SAVE_MENU, so the name-length message shows the real maximum.
                    errMsg = HspCSM.replaceText(errMsg, "%MENU_NAME_MAX_LENGTH%", Integer.toString(25));
       	            HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}
                // For SAVE_MENU the MenuID and Done=false are set first; the redirect URL made
                // here is replaced by the one built below.
                if (action.equals("SAVE_MENU")) {
     			    sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", request.getParameter("MenuID"));
     			    sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                }
                // Any MenuID, MenuItemId or ParentID from the request is copied back, so the
                // reloaded page shows the same context. MenuItemId is written under the key
                // MenuItemID.
                if (request.getParameter("MenuID") != null)
					sQueryString = HspCSM.substituteParameter(sQueryString, "MenuID", request.getParameter("MenuID"));
                if (request.getParameter("MenuItemId") != null)
					sQueryString = HspCSM.substituteParameter(sQueryString, "MenuItemID", request.getParameter("MenuItemId"));
                if (request.getParameter("ParentID") != null)
					sQueryString = HspCSM.substituteParameter(sQueryString, "ParentID", request.getParameter("ParentID"));

                // This uses the two-argument addParameter with a ready-made "DONE=false" pair, in
                // upper case, unlike the Done key that substituteParameter uses elsewhere.
                sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }
		}
     }	// end Handle()

	/* ---------------------------------- getServletInfo ---------------------------------- */
	public String getServletInfo()
	{
	    // A fixed description string, the same for every instance.
	    return "Hyperion Menu Management Servlet";
	}	// end getServletInfo()

 }	// end class HspMenuManagement
