/*
 * Builds the Smart View context-menu XML for one form definition. The layout writers read the
 * form's context menu ids and keep only the items that are valid for the clicked data cell or
 * dimension. They write `menuLayout` elements that refer to each item by a "menuId.menuItemId"
 * string, and they record every written item in `menuItemSet`. `writeMenuItemsInfo` then emits the
 * full details (type, label, form, rule or URL data) for the recorded items, so it has to run
 * after the layout calls. An optional synthetic "apply context" form item is appended to both the
 * layout and the details when `setApplyContextMenuEnable` has been given a form id.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspMenuDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMenuItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XMLMenu 
{
  /**
   * Used as both the menu id and the item id of the synthetic apply-context item, giving it the SV
   * id "50000.50000". `writeMenuItemInfo` compares menu ids against it to force `openInNewWindow`
   * to 0.
   */
  private static final int APPLY_CONTEXT_MENU_ITEM_ID = 50000;
  private static final String MASTER_REFRESH = "masterRefresh";
  private static final String APPLY_CONTEXT_MEMU_OBJECT_NAME = "Apply Context";
  final private static String FORM_NAME = "formName";
  final private static String FOLDER_NAME = "folderName";
  final private static String MENU_ITEM = "menuItem";
  final private static String MENU_ITEMS = "menuItems";
  private static final String SSO_APPEND_PLACEHOLDER = "&sso_token=%SSO_TOKEN%";
  /**
   * Collects every item written into a layout or submenu so the no-argument `writeMenuItemsInfo`
   * can emit its details. As a set, an item equal to one already added is stored once.
   */
  HashSet menuItemSet = new HashSet();
  /**
   * A single "id" attribute at index 0, reused for every `menuItem` element by overwriting it with
   * `setValue(0, ...)`.
   */
  AttributesImpl atts = new AttributesImpl();
  HspFormDef formDefinition;
  HspMenuDB hspMenuDB;
  HspFMDB hspFMDB;
  HspDEDB hspDEDB;
  HspFolderDB hspFormFolderDB;
  HspJS hspJS;
  HspBaseMsgs hspBaseMsgs;
  int sessionId;
  /**
   * Gates type-5 (previous form) items in both `isValidMenuItem` and `writeMenuItemInfo`.
   */
  boolean previousFormMenuEnabled = false;
  public void setEnablePreviousForm(boolean bVal) {
  }
 
  /**
   * When false, `isValidMenuItem` skips the required-dimension tests and judges every item by its
   * type alone.
   */
  boolean bEnableCheckMenuType = true;
  /**
   * Session token fetched once at construction and substituted into URL items that request single
   * sign-on.
   */
  private final String ssoToken;
  
    //<menuItemInfo id="2199093" type="url" useSingleSignOn="1" openInNewWindow="1"/>
    AttributesImpl menuInfoAtts = new AttributesImpl();
	/**
	 * When non-null, this item's id is appended to each layout and its details to the items list,
	 * and composite-form items get a `masterRefresh` flag.
	 */
	private HspMenuItem applyContextMenuItem = null;

  
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
 
  /**
   * The "id" attribute is added here so that the later `setValue(0, ...)` calls have a slot to
   * overwrite. All DB handles are taken once, for this session.
   */
  public XMLMenu(HspFormDef formDefinition, HspJS hspJS, 
                int sessionId, HspBaseMsgs hspBaseMsgs)
  {
    atts.addAttribute("", "id",  "", "", null);
    menuInfoAtts.addAttribute("", "id",  "", "", null);
    this.formDefinition =  formDefinition;
    this.hspJS =  hspJS;
    this.hspMenuDB =  hspJS.getMenuDB(sessionId);
    this.hspFMDB = hspJS.getFMDB(sessionId);
    this.hspFormFolderDB = hspJS.getFormFolderDB(sessionId);
    this.hspDEDB = hspJS.getDEDB(sessionId);
    this.sessionId = sessionId;
    this.hspBaseMsgs = hspBaseMsgs;
    this.ssoToken = hspJS.GetToken(sessionId);
 }

  /**
   * A form id of -1 leaves the apply-context item off; any other value builds the synthetic item
   * for that form.
   */
  public void setApplyContextMenuEnable(int formId) {
      if (formId != -1) {
          applyContextMenuItem = createApplyContextMenuItem(formId);
      }
  }

  public void setEnableCheckMenuType(boolean bVal) {
    this.bEnableCheckMenuType = bVal;
  }
  
  /**
   * Joins the menu ids of the form's context menus with commas, e.g. ids 3 and 7 give "3,7". The
   * layout writers parse this back with `HspCSM.parseIdsFromString`. The result is empty when the
   * definition or its list is null.
   */
  private  String getContextMenuList(HspFormDef formDef)
  {
    StringBuffer sb = new StringBuffer();
    if (formDef!=null) {
      Vector contextMenus = formDef.getContextMenus();
      if (contextMenus!=null) {
        for(int m=0;m<contextMenus.size();m++) {
          HspFormContextMenu cm = (HspFormContextMenu)contextMenus.elementAt(m);
          if (cm!=null) {
            if (m>0) {
              sb.append(",");
            }
            sb.append(cm.getMenuId());
          }
        }
      }
    }
    return sb.toString();
}
  
  /**
   * Encodes an item as "menuId.menuItemId", e.g. menu 12 item 40 gives "12.40". This string is the
   * id shared between layout and detail elements. A null item gives "".
   */
  String getMenuItemIdForSV(HspMenuItem menuItem)
  {
    if (menuItem!=null) {
      int menuId = menuItem.getMenuId();
      int menuItemId = menuItem.getMenuItemId();
      return Integer.toString(menuId)+"."+Integer.toString(menuItemId);
    }
    return "";
  }

  /**
   * Inverse of `getMenuItemIdForSV`: "12.40" gives {12, 40}. A null string, one without a dot, or
   * one starting with a dot gives {0, 0}. Non-integer parts make `Integer.parseInt` throw
   * `NumberFormatException`.
   */
  int[] parseSVMenuId(String menuIdStr) 
  {
    int menuId  = 0; 
    int menuItemId = 0;
    int[] ids = new int[2];
    if (menuIdStr != null) {
        int i = menuIdStr.indexOf('.');
        if (i > 0) {
            menuId = Integer.parseInt(menuIdStr.substring(0, i));
            menuItemId = Integer.parseInt(menuIdStr.substring(i + 1));
        }
    }
    ids[0] = menuId;
    ids[1] = menuItemId;
    return ids;
  }
  
  /**
   * The first pass only checks whether any child is valid for this dimension; if none is, nothing
   * is written, so no empty `subMenu` element appears. The second pass writes the valid children
   * and recurses into nested children.
   */
  private void writeSubMenu(XMLResponse response, HspMenuItem menuItem, int dimId, int dimLocation) 
    throws SAXException
  {
    boolean bSubMenusListNotEmpty = false;
    if (menuItem!=null) 
    {
      Vector children = menuItem.getChildren();
      if (children!=null && children.size()>0) 
      {
        int count = children.size();
        for(int c=0;c<count;c++) 
        {
          menuItem = (HspMenuItem)children.elementAt(c);
          if (menuItem!=null && isValidMenuItem(menuItem, dimId, dimLocation)) {
        	  bSubMenusListNotEmpty = true;
          }
        }
 
        if (!bSubMenusListNotEmpty) { 
          return;
        }
          response.startElement("subMenu");
          // build tree
          for(int c=0;c<count;c++) 
          {
            menuItem = (HspMenuItem)children.elementAt(c);
            if (menuItem!=null) {
	            if (isValidMenuItem(menuItem, dimId, dimLocation)) 
	            {
	              // A label of "-" marks a separator; `handleSeparator` decides whether it is
	              // emitted.
	              if ("-".equals(menuItem.getLabel())) 
	              {
	                handleSeparator(children, c, dimId, response);
		          }
		          else 
		          {
		              atts.setValue(0, getMenuItemIdForSV(menuItem));
		              response.dataElement(MENU_ITEM, atts, "");
		              // Recorded so its details are written later by `writeMenuItemsInfo`.
		              menuItemSet.add(menuItem);
		              // sub-menus
		              if (menuItem.hasChildren())  {
		                writeSubMenu(response, menuItem, dimId, dimLocation);
	                  }
	              }
	            }
            }
          }
          
          response.endElement("subMenu");  
      }
    }
  }
  
  public HspMenuItem getMenuItem(HspMenuDB hspMenuDB, int menuId, int menuItemId)
  {
     return hspMenuDB.getMenuItem(menuId, menuItemId);
  }

  /**
   * Looks the id up first as a plain form, then as a composite form, and returns the current
   * user's access bits for whichever is found. It returns 0 when neither exists or no security DB
   * is available.
   */
  private int getAccessForFormId(int formId) {
	    int userId = hspJS.getMyUserId(sessionId);
	    HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
	    
	    HspForm form = hspFMDB.getForm(formId, sessionId);
	    if ((null != form) && (null != hspSecDB)){
	    	return (hspSecDB.getAccess(hspSecDB.getUser(userId), form));
	    }

	    HspCompositeForm compForm = hspFMDB.getCompositeForm(formId, sessionId);
	    if ((null != compForm) && (null != hspSecDB)){
	    	return (hspSecDB.getAccess(hspSecDB.getUser(userId), compForm));
	    }
        // formId is invalid, so should not give any access
        return 0;
  }

  /**
   * "DEFAULT" and "CURRENCY" are accepted without a lookup. Any other name must match a calc in
   * the plan type's list exactly. Any throwable from the lookup is logged and the result stays
   * false.
   */
  public boolean verifyCalcScriptExists(int planType, String calcName)  
  {
    boolean validCalc = false;
    logger.entering(planType, calcName);
    try {
        if (calcName == null) 
        {
          return false;
        }
        if (calcName.equals("DEFAULT") || calcName.equals("CURRENCY")) 
        {
          validCalc = true;
        }
        else
        {
          HspFormCalc[] calcList = hspFMDB.getAllCalcList(planType,sessionId);
          if ((calcName!=null) && (calcList!=null) && (calcList.length>0)) 
          {
            for(int c=0; c<calcList.length; c++) 
            {
              if ((calcName.equals(calcList[c].getName()))) 
              {   
                validCalc = true;
                break;
              } 
            }
          }
        }
    } catch (Throwable x) {
       logger.fine(x);
    }
    logger.exiting(validCalc);
    return validCalc;
  }
  
  // required dim id 0: menu has no requirement
  private boolean isNoneTypeMenu(HspMenuItem menuItem){
	  return (menuItem.getRequiredDimId() == 0);
  }
  
 // required dim id -2: menu for data cells (dimId 0)
 private boolean isCellTypeMenu(HspMenuItem menuItem, int dimId){
	  return ((menuItem.getRequiredDimId() == -2) && (dimId == 0));
  }
  
 // required dim id -1: menu for any member
 private boolean isMemberOnlyTypeMenu(HspMenuItem menuItem, int dimId){

	  if ((menuItem.getRequiredDimId() == -1) && (dimId != 0)){
		  return true;
	  }else {
		  return false;
	  }
 }
 
 // required dim ids 1..4 name a dimension location
 private boolean isRequredLocationTypeMenu(HspMenuItem menuItem, int dimLocation){
	  return ((menuItem.getRequiredDimId() <= 4) && (menuItem.getRequiredDimId() > 0)
            && (menuItem.getRequiredDimId() == dimLocation));
  }
  
  // required dim ids above 4 name a dimension
  private boolean isRequiredDimTypeMenu(HspMenuItem menuItem, int dimId){
	  return ((menuItem.getRequiredDimId() > 4 ) &&
            (menuItem.getRequiredDimId() == dimId) && (dimId != 0)); 
  }
 
 
  /**
   * Validity is decided in two stages. First the required-dimension gate: for example, required
   * dim id 7 passes only when `dimId` is 7, and id 3 passes only when `dimLocation` is 3. Then a
   * per-type test applies. Anything that fails the gate or has an unknown type is rejected.
   */
  private boolean isValidMenuItem(HspMenuItem menuItem, int dimId, int dimLocation)
  {
    if (menuItem==null) {
      return false;
    }
    
    // Common to All Menu Types.
    if ((!bEnableCheckMenuType || isNoneTypeMenu(menuItem) || isCellTypeMenu(menuItem, dimId) 
    		                  || isRequredLocationTypeMenu(menuItem, dimLocation)
    		                  || isRequiredDimTypeMenu(menuItem, dimId) 
    		                  || isMemberOnlyTypeMenu(menuItem, dimId)))
    {
      switch (menuItem.getMenuItemType())
      {
        // A header with children is valid only if at least one descendant is valid, checked
        // recursively. A header without children is valid.
        case 0: // header
          if (menuItem.hasChildren())
          {
            Vector<HspMenuItem> subMenuItems = menuItem.getChildren();
            for (int n=0; n< subMenuItems.size(); n++)
            {
               if (isValidMenuItem(subMenuItems.elementAt(n), dimId, dimLocation))
                 return true;
            }
            return false;
          }
          else
          {
            return true;
          }
        case 1: // url
            return true;
        case 2: // form
            // Shown if the user holds any of the write, read or read-write bits on the form; 0
            // from `getAccessForFormId` hides it.
            int accessRights = getAccessForFormId (menuItem.getFormId());
            return ((accessRights & HspConstants.ACCESS_WRITE) != 0) || ((accessRights & HspConstants.ACCESS_READ) != 0) ||
            	   ((accessRights & HspConstants.ACCESS_READ_WRITE) != 0);
          
        case 3: // business rule
        {
          // calc script should exist
          String ruleName = menuItem.getBusinessRuleName();
          // Any exception from the lookup counts as a missing rule and hides the item.
          int planType =  menuItem.getBusinessRulePlanType();
          boolean exists = true;
          try {
            exists = verifyCalcScriptExists(planType, ruleName); 
          } catch (Exception e) {
        	  exists = false;
          }
          return exists;
        }
        // Type 4 items are always rejected.
        case 4: 
        {
          return false;
        }
        case 5: // previous form
        {
        	return previousFormMenuEnabled;
        }

        default:
          break;
      }
    }
    return false;
  }
  
  /**
   * A separator is emitted only when it is not the last entry in the children list and the nearest
   * earlier valid sibling exists and is not itself a separator. For example, [A, -, B] writes it,
   * and [-, A] or [A, -] do not. The backward scan passes `dimLocation` 0, so location-type items
   * (required id 1..4) never count as the earlier item while type checks are enabled.
   */
  private void handleSeparator(Vector children, int c, int dimId, 
                               XMLResponse response)
  {
    // Valid Separator if it is not the First/Last-Item/Separator
    // in the Menu List
      logger.entering();

      if (children == null || response == null) {
          return;
      }

      HspMenuItem prevMenuItem = null;
      int count = children.size();
      int p = c;
      while (p > 0) {
          p--;
          if (isValidMenuItem((HspMenuItem)children.get(p), dimId, 0)) {
              prevMenuItem = (HspMenuItem)children.get(p);
              break;
          }
      }

      try {
          if (c < count - 1 && prevMenuItem != null) {
              if (!"-".equals(prevMenuItem.getLabel())) {
                  response.data("menuSeparator", "");
              }
          }
      }
      catch (Exception x) {
       logger.fine(x);
      }
      
      logger.exiting();
  }
  
  // dimId 0 stands for a data cell
  private void writeCombinedContextMenus(XMLResponse response, HspMenuDB hspMenuDB, 
        Vector  menuIds, int dimId, int dimLocation, boolean filterItems) 
    throws SAXException
  {
    // `dimId` 0 means a data cell; `filterItems` is not read in this method.
    if ((menuIds!=null) && (menuIds.size()>0)) 
    {
      // Remove duplicate ids if any
      for(int m=0;m<menuIds.size();m++) {
        // Removes repeated ids from the caller's own vector, keeping first occurrences, e.g. [5,
        // 3, 5] becomes [5, 3].
        int menuId1 = ((Integer)menuIds.elementAt(m)).intValue();
        for(int m2=m+1;m2<menuIds.size();m2++) {
          int menuId2 = ((Integer)menuIds.elementAt(m2)).intValue();
          if  (menuId1==menuId2) {
            menuIds.remove(m2);
            // Steps back so the element that shifted into position `m2` after the removal is also
            // compared.
            m2--;
          }
        }
      }
      
      for(int m=0;m<menuIds.size();m++) 
      {
        int menuId = ((Integer)menuIds.elementAt(m)).intValue();
        // MenuId is the ItemId of the SubMenu Header Item. 
        HspMenuItem menu = null;
            // Each menu's header item has an item id equal to its menu id. Its valid children are
            // written directly under `menuLayout`, not inside a `subMenu` element.
            menu = getMenuItem(hspMenuDB, menuId, menuId);
        HspMenuItem menuItem = null;
        if (menu!=null)
        {
          Vector children = menu.getChildren();
          if (children!=null && children.size()>0) 
          {  
            int count = children.size();
            for(int c=0;c<count;c++) 
            {
              menuItem = (HspMenuItem)children.elementAt(c);
              if (menuItem!=null)
              {
                if (isValidMenuItem(menuItem, dimId, dimLocation)) {
                    if ("-".equals(menuItem.getLabel())) 
                    {
                      handleSeparator(children, c, dimId, response);
                    } 
                    else
                    {
                      atts.setValue(0, getMenuItemIdForSV(menuItem));
                      response.dataElement(MENU_ITEM, atts, "");
                      menuItemSet.add(menuItem);
                      if (menuItem.hasChildren())  {
                        writeSubMenu(response, menuItem, dimId, dimLocation);
                      }
                    }
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * No `menuItemInfo` element is written for null input, for types outside 0 to 3 and 5, or for
   * type 5 while previous-form menus are disabled. The id attribute is set before those returns,
   * but it is only emitted on the paths that continue.
   */
  private void writeMenuItemInfo(XMLResponse response, HspMenuItem menuItem) throws SAXException 
  {
    logger.entering(menuItem);
    if (menuItem == null || response == null ) {
        logger.exiting();
        return ;
    }
	    //<menuItemInfo id="2199093" type="url" useSingleSignOn="1" openInNewWindow="1"/>
	    menuInfoAtts.setValue(0, getMenuItemIdForSV(menuItem));
	    
	    String menuType = "";
	    int menuItemType = menuItem.getMenuItemType();
	    
	        switch (menuItemType)
	        {
	           case 0:
	        	 menuType = "menuHeader";
	        	 break;
	          case 2:
	          {
	        	 // Reports "dataForm" when a plain form exists with this id, and "compForm"
	        	 // otherwise.
	        	 HspForm form = hspFMDB.getForm(menuItem.getFormId(), sessionId); 
                 if (form != null) {    
               	  menuType = "dataForm";
               	} else {
               	  menuType = "compForm";
               	}
               	break;
	        	  
	          }
	          case 3:
	        	 menuType = "busRule";
	        	 break;
	          case 1:
	        	  menuType = "url";
	        	  break;
	          case 5:
	        	  if (!previousFormMenuEnabled) {
	        		  return;
	        	  }
	        	  menuType = "menuHeader";
	        	  break;
	          default:
	        	  return;
	       }
	    response.startElement("menuItemInfo", menuInfoAtts);
	     //<menuItemInfo id="2199093" type="url" useSingleSignOn="1" openInNewWindow="1"/>
	      response.data("name", menuItem.getName());
	      response.data("type", menuType);
	     
	      
	      //label
	      String label = menuItem.getLabel();
          if (hspBaseMsgs != null) {
              // The label is treated as a resource key and resolved through the message bundle
              // when one is supplied.
              label = hspBaseMsgs.getResource(label, true);
          }
	      response.data("label", label);
	
	      //icon file name
	      response.data("iconFileName", menuItem.getIcon());
	      
	      if (3 == menuItemType)
	      {
	    	 //  <ruleName>taskflow launch</ruleName>
	    	 //  <cube>plan1</cube>
	    	 //  <windowTitle></windowTitle>
             //  <okButtonLabel></okButtonLabel>
             //  <cancelButtonLabel></cancelButtonLabel>
	    	   String ruleName = menuItem.getBusinessRuleName();
	    	   response.data("ruleName", ruleName);
	    	   response.data("ruleType", XMLBusinessRule.getType(menuItem.getBusinessRuleType()));
	    	   HspCube cube =  hspDEDB.getCubeByPlanType(menuItem.getBusinessRulePlanType());
	    	   if (cube != null) {
	    	     response.data("cube", cube.getName());
	    	   }
	    	   // A view type of 0 maps to "classic"; any other value maps to "streamline".
	    	   if (menuItem.getBusinessRuleViewType() == 0) {
	    	     response.data("rtpViewType", "classic");
	    	   } else {
	    		   response.data("rtpViewType", "streamline");
	    	   }

               // Null window title and button labels fall back to English defaults before they are
               // passed through `getHTMLResource`.
               String windowTitle = menuItem.getBusinessRuleWindowTitle();
               if (windowTitle == null) {
            	   windowTitle ="Launch Business Rule";
               }
               String okLabel = menuItem.getBusinessRuleOKLabel();
               if (okLabel == null) {
            	   okLabel = "OK";
               }
               String cancelLabel = menuItem.getBusinessRuleCancelLabel();
               if (cancelLabel == null) {
            	   cancelLabel = "Cancel";
               }
 	    	   okLabel = hspBaseMsgs.getHTMLResource(okLabel);
	    	   cancelLabel = hspBaseMsgs.getHTMLResource(cancelLabel);
	    	   response.data("windowTitle", hspBaseMsgs.getHTMLResource(windowTitle));
	    	   response.data("okButtonLabel", okLabel);
	    	   response.data("cancelButtonLabel", cancelLabel);
               String confirmMessage = menuItem.getBusinessRuleConfirmationMsg();
               if (confirmMessage == null) {
            	   // A missing confirmation message still yields an empty `confirmMessage`
            	   // element, so the element is always present.
            	   response.emptyElement("confirmMessage");
               } else {
            	   response.data("confirmMessage", hspBaseMsgs.getHTMLResource(confirmMessage));
               }
          
	    	   // The defaults say the rule has prompts and needs no page info. The first calc with
	    	   // a matching name decides: calc type 3 flips both values, and any other type keeps
	    	   // the defaults. If the cube lookup returned null, the call on it throws, the error
	    	   // is logged, and the defaults are written.
	    	   String hasPromptsStr = "1";
	    	   String needPageInfoStr =  "0";
	    	   try { 
	            HspFormCalc[] hspFormCalc = hspFMDB.getAllCalcList(cube.getPlanType(),sessionId);
	               
	            if (hspFormCalc != null) {
	        	    for (int fc=0; fc<hspFormCalc.length; fc++){
	        	    	if (ruleName.compareTo(hspFormCalc[fc].getName()) == 0){
	        	    		if (hspFormCalc[fc].getCalcType() == 3){
	        	    			hasPromptsStr = "0";
	        	    			needPageInfoStr =  "1";
	        	    			break;
	        	    		} else {
	        	    			hasPromptsStr = "1";
		        	    		needPageInfoStr =  "0";
	        	    			break;
	        	    		}
	        	    	}
	        	    }
	        	}
               } catch (Throwable x) { 
                 logger.fine(x);
               }
	        	    response.data("hasPrompts", hasPromptsStr);
	        	    response.data("needPageInfo", needPageInfoStr);
	        	   
	        	
	      }	
	      else if (2 == menuItemType)
	      {
             HspForm form = hspFMDB.getForm(menuItem.getFormId(), sessionId); 
             if (form != null) {
               //  <formName>plan1</formName>
               //  <folderName> /HFM</folderName> 
               response.data(FORM_NAME, form.getName());		
               response.data(FOLDER_NAME, getFormPath(form.getParentId()));
             }
             else  {
               HspCompositeForm compform = hspFMDB.getCompositeForm(menuItem.getFormId(), sessionId); 
               if (compform != null) {
                 //  <formName>plan1</formName>
                 //  <folderName> /HFM</folderName>
                 response.data(FORM_NAME, compform.getName());		
                 response.data(FOLDER_NAME, getFormPath(compform.getParentId()));	
                 // `masterRefresh` is written only for composite forms, and only while the
                 // apply-context item is active.
                 if (applyContextMenuItem != null) {
                	 response.data(MASTER_REFRESH, "1");
                 }
               }
             } 
          }
	      else if (1 == menuItemType) {		
             if (menuItem.getURL()!=null && menuItem.getURL().trim().length()>0) { 
                 if (menuItem.getUseSSOToken()) { 
                     // Appends the token placeholder using '?' when the URL has no query and '&'
                     // when it does, then replaces the placeholder with the URL-encoded session
                     // token. For example, a URL without '?' gains "?sso_token=" plus the encoded
                     // token.
                     StringBuilder url = new StringBuilder(menuItem.getURL()).append(menuItem.getURL().indexOf('?') < 0
                             ? SSO_APPEND_PLACEHOLDER.replace('&', '?') : SSO_APPEND_PLACEHOLDER);
                     response.data("url", HspUtils.replace(url.toString(),"%SSO_TOKEN%", HspUtils.encodeURL(ssoToken)) );
                 }
                 else {
                     response.data("url", menuItem.getURL());
                 }
	        }
	        else  {
	           // A null or blank URL is written as an empty `url` element.
	           response.data("url", "");
	        }
            // Written as "0" for every URL item, including those that had the token appended
            // above.
            response.data("useSingleSignOn", "0");
	      }
		  // The value is "0" for items not flagged to open a new window that are not forms, and
		  // also for the apply-context item. Every other case, including all ordinary form items
		  // regardless of their flag, gets "1" with `setSheetName` set to "0".
		  if ((!menuItem.isOpenInNewWindow() && (2 != menuItemType)) || (menuItem.getMenuId() == APPLY_CONTEXT_MENU_ITEM_ID))
		  {
			  response.data("openInNewWindow", "0");
		  }
		  else
		  {
			  // A local attribute set, so the shared "id" attribute field is left untouched.
			  AttributesImpl atts = new AttributesImpl();
			  atts.addAttribute("", "setSheetName", "", "", "0");
			  response.dataElement("openInNewWindow", atts, "1");
		  }

	   response.endElement("menuItemInfo");
	 
    logger.exiting();
    return;
  }
  
  /**
   * Walks up the folder chain, prepending "/" plus each folder name, e.g. folder B inside folder A
   * gives "/A/B". It stops when `getFolder` returns null, and returns "" when the starting id has
   * no folder.
   */
  protected String getFormPath(int parentId) {  
    StringBuffer folderNameBuf = new StringBuffer();
    HspFolder folder = hspFormFolderDB.getFolder(parentId);
    while (folder != null) {
      folderNameBuf.insert(0, ((HspFormFolder)folder).getFormFolderName());
      folderNameBuf.insert(0, "/");
      folder = hspFormFolderDB.getFolder(folder.getParentId());
    }
    return folderNameBuf.toString();
  }
  
  void writeCombinedMenuLayoutForDimension(XMLResponse response, int dimId, 
                                              int dimLocation)
    throws SAXException
  { 
    // Any error while writing items is logged and swallowed; the finally block still closes
    // `menuLayout`, so the XML stays balanced.
    logger.entering(dimId, dimLocation);
    try {
        response.startElement("menuLayout");
        Vector menuIds = HspCSM.parseIdsFromString(getContextMenuList(formDefinition));
        writeCombinedContextMenus(response, this.hspMenuDB, menuIds, dimId, dimLocation, true);
        // The apply-context reference always comes after the form's own menu items.
        if (applyContextMenuItem != null) {
        	writeApplyContextMenuId(response);
        }        
    } catch (Throwable x) {
       logger.fine(x);
    } finally {
      response.endElement("menuLayout");
    }
    logger.exiting();
  }




/**
 * Uses a fresh attribute set carrying the fixed id "50000.50000".
 */
private void writeApplyContextMenuId(XMLResponse response) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "id",  "", "", getMenuItemIdForSV(applyContextMenuItem));

		response.startElement(MENU_ITEM, atts);
		response.endElement(MENU_ITEM);
}
  
  
  /**
   * Data cells use `dimId` 0 and `dimLocation` 0, so with type checks enabled only items requiring
   * nothing (0) or cells (-2) pass the gate.
   */
  void writeCombinedMenuLayoutForCells(XMLResponse response) 
    throws SAXException
  { 
    logger.entering();
    try {
        response.startElement("menuLayout");
        Vector menuIds = HspCSM.parseIdsFromString(getContextMenuList(formDefinition));
        writeCombinedContextMenus(response, this.hspMenuDB, menuIds, 0, 0, true);

        if (applyContextMenuItem != null) {
        	writeApplyContextMenuId(response);
        }        

	} catch (Throwable x) { 
       logger.fine(x);
    } finally {
      response.endElement("menuLayout");
    }
    logger.exiting();
  }
    
  /**
   * Emits details only for items the layout writers placed in `menuItemSet`, in the set's
   * iteration order. The apply-context details are added last.
   */
  void writeMenuItemsInfo(XMLResponse response)
    throws SAXException 
  {
    //<menuItems>
    Iterator itr = menuItemSet.iterator();
    response.startElement(MENU_ITEMS);
    while (itr.hasNext())  {
      HspMenuItem item = (HspMenuItem)itr.next();
      writeMenuItemInfo(response, item);
    }
    if( applyContextMenuItem != null) {
    	writeApplyContextMenu(response);
    }
    response.endElement(MENU_ITEMS);
  }

  
 /**
  * Takes "|"-separated SV ids such as "12.40|12.41" and writes details for each item found,
  * without any validity filtering. A lookup failure is logged and the remaining tokens are still
  * processed.
  */
 public void writeMenuItemsInfo(XMLResponse response, String menuIdList)  throws SAXException {
    logger.entering(menuIdList);
    response.startElement(MENU_ITEMS);
    StringTokenizer token = new StringTokenizer(menuIdList,"|");
    while (token.hasMoreElements()) {
	  String menuItemId = token.nextToken();
	
	  // Parsing happens outside the try, so a token with non-integer parts ends the whole call
	  // with an exception.
	  int[] ids = parseSVMenuId(menuItemId);
      try {
    	  HspMenuItem item = hspMenuDB.getMenuItem(ids[0], ids[1]);
          if (item!=null)  {
            writeMenuItemInfo(response, item);
          }
       
      } catch (Throwable x) {
        logger.fine(x);
      }
    }
    response.endElement(MENU_ITEMS);
    logger.exiting();
  }
    
 private void writeApplyContextMenu(XMLResponse response) throws SAXException{
	writeMenuItemInfo(response, applyContextMenuItem);
 }

 /**
  * Builds an in-memory form-type item under the fixed id. Through `writeMenuItemInfo` it yields
  * the form name, the folder path and, for composite forms, `masterRefresh`, with
  * `openInNewWindow` "0".
  */
 private HspMenuItem createApplyContextMenuItem(int formId) {
 	HspMenuItem applyContextMenuItem= new HspMenuItem();
 	applyContextMenuItem.setMenuId(APPLY_CONTEXT_MENU_ITEM_ID);
 	applyContextMenuItem.setMenuItemId(APPLY_CONTEXT_MENU_ITEM_ID);
 	applyContextMenuItem.setMenuItemType(2);
 	applyContextMenuItem.setFormId(formId);
    applyContextMenuItem.setLabel(hspBaseMsgs.LABEL_APPLY_MASTER_CONTEXT);  
    applyContextMenuItem.setObjectName(APPLY_CONTEXT_MEMU_OBJECT_NAME);
    applyContextMenuItem.setOpenInNewWindow(false);
	return applyContextMenuItem;
 }
 
  
}
