/*
 * Imports a planning menu from XML: parse reads the stream with SAX through an
 * HspMenuParserHandler bound to this object, and handleStartElement, handleCharacters and
 * handleEndElement build a tree of HspXMLMenuItem wrappers. Each wrapper takes its type, label and
 * icon from attributes and its other values from child element text. When the menu element closes,
 * the menu is added or updated and fetched again for its id; unless menusOnly is set,
 * processMenuItem then writes the item tree recursively, matching stored items by name. The parse
 * state is shared through instance fields, so setMenusOnly and setReplaceMenuIfExist must be
 * called before parse.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.utils.HspMemberTagTranslator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HspXMLMenu
{
	// XML elements and properties
    public static final String MENU = "menu";
    public static final String MENU_ITEM = "menuItem";
    public static final String NAME = "name";
    public static final String LABEL = "label";
    public static final String TYPE = "type";
    public static final String ICON = "icon";
    public static final String POSITION = "pos";

    //menu item types
    public static final String TYPE_HEADER = "menuHeader";
    public static final String TYPE_URL = "url";
    public static final String TYPE_DATA_FORM = "dataForm";
    public static final String TYPE_COMPOSITE_FORM = "compForm";
    public static final String TYPE_BUSRULE = "busRule";
    public static final String TYPE_WORKFLOW = "workFlow";
    public static final String TYPE_PREVIOUS_FORM = "previousform";
    public static final String TYPE_DP = "dp";
    public static final String TYPE_COPY_VERSION = "copyVersion";
    public static final String TYPE_JOB_CONSOLE = "jobConsole";
    public static final String TYPE_COPY_DPS = "copyDPs";

	/**
	 * The position of each name in this array is the code stored by setMenuItemType, e.g.
	 * "busRule" is 3 and "copyDPs" is 9. Reordering it changes the stored codes and the busRule
	 * check in fillMenuItemProperties; "compForm" is not listed, so that value leaves the item's
	 * type as constructed.
	 */
	public static final String menuTypes[] =
	{
		TYPE_HEADER,
		TYPE_URL,
		TYPE_DATA_FORM,
		TYPE_BUSRULE,
		TYPE_WORKFLOW,
		TYPE_PREVIOUS_FORM,
		TYPE_DP,
		TYPE_COPY_VERSION,
		TYPE_JOB_CONSOLE,
		TYPE_COPY_DPS
	};

	public static final String INCLUDE_CONTEXT = "includeContext";
	public static final String OPEN_IN_NEW_WINDOW = "openInNewWindow";
	public static final String HIDE_PROMPT = "hidePrompt";
	public static final String USE_MRU = "useMru";
    public static final String USE_SSO = "useSingleSignOn";
    public static final String YES = "Yes";
    public static final String NO = "No";
    private static final String[] useSSO = {NO,YES};

    public static final String REQ_DIM = "requiredDim";
    public static final String SCENARIO = "scenario";
    public static final String VERSION = "version";
    public static final String CUBENAME = "cubeName";
    public static final String DP_TYPE = "dpType";
    public static final String YEAR = "year";
    public static final String COPY_FROM_VERSION = "copyFromVersion";
    public static final String COPY_TO_VERSION = "copyToVersion";
    public static final String JOB_TYPE = "jobType";
    public static final String JOB_STATUS = "jobStatus";

    //business rule attributes
    public static final String RULETYPE = "ruleType";
    public static final String RULETYPE_GRAPHICAL = "graphical";
    public static final String RULETYPE_ECSL = "ecs";
    public static final String RULETYPE_SEQ = "sequence";
    public static final String RULETYPE_NATIVE = "native";
    /**
     * As with menuTypes, the index is the stored rule type code: graphical 0, ecs 1, sequence 2,
     * native 3.
     */
    public static final String ruleTypes[] =
    {
    	RULETYPE_GRAPHICAL,
    	RULETYPE_ECSL,
    	RULETYPE_SEQ,
    	RULETYPE_NATIVE
    };

    public static final String RULE_TITLE = "windowTitle";
    public static final String RULE_OK_BTN = "okButtonLabel";
    public static final String RULE_CANCEL_BTN = "cancelButtonLabel";
    public static final String RULE_CONFIRM_MSG = "confirmLaunchMessage";
    public static final String RTPVIEW = "rtpViewType";
    public static final String RTPVIEW_CLASSIC = "classic";
    public static final String RTPVIEW_STREAMLINE = "streamline";

	/**
	 * Accepted values of the requiredDim element. processRequiredParameters maps them to fixed
	 * codes (point of view 4, page 1, row 2, column 3, members only -1, cell only -2) and treats
	 * any other value as a dimension name.
	 */
	public static final String REQ_PARAMS_POV = "+REQUIRED_PARAMETERS__POINT_OF_VIEW";
	public static final String REQ_PARAMS_PAGE = "+REQUIRED_PARAMETERS__PAGE";
	public static final String REQ_PARAMS_ROW = "+REQUIRED_PARAMETERS__ROW";
	public static final String REQ_PARAMS_COLUMN = "+REQUIRED_PARAMETERS__COLUMN";
	public static final String REQ_PARAMS_MEMBERS_ONLY = "+REQUIRED_PARAMETERS__MEMBERS_ONLY";
	public static final String REQ_PARAMS_CELL_ONLY = "+REQUIRED_PARAMETERS__CELL_ONLY";

	// logging related
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	/**
	 * Returns only after the whole document is parsed, so every menu and item save happens inside
	 * this call, at the closing menu element; exceptions from the reader or from the saves reach
	 * the caller.
	 */
	public void parse(InputStream inputstream) throws Exception
	{
		logger.entering();
		XMLReader parser = XMLReaderFactory.createXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// With both external entity features off, the reader does not load outside resources named
		// in the document.
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A character stream is given to the parser, so the text is decoded as UTF-8 whatever
		// encoding the XML declaration names.
		InputSource is = new InputSource(HspUtils.createUTF8Reader(inputstream));
		parser.setContentHandler(new HspMenuParserHandler(this));
		parser.parse(is);
		logger.exiting();
	}

	/**
	 * theMenu is the menu being imported, currentXML the wrapper being filled, and thisElement the
	 * last opened element, whose text handleCharacters appends.
	 */
	private HyperionPlanningBean planning = null;
	private HspMenu theMenu = null;
	private HspXMLMenuItem currentXML = null;
	private String thisElement;
	/**
	 * First records whether the menu already exists (set in assignAttributes, read at the menu's
	 * end), then is reset for each item in processMenuItem to choose update or add.
	 */
	private boolean doUpdate = false;
	private boolean menusOnly = false;
	/**
	 * Open menuItem wrappers, innermost on top; the top at a menuItem start is the new item's
	 * parent.
	 */
	private Stack parentXMLMenuItems = new Stack();
	/**
	 * Set by the constructor when refApp is 0 and psbModel is non-zero.
	 */
	private boolean isPSBApp=false;
	/**
	 * Both lists are filled only when the menu already exists. menuItemsParsed is searched by name
	 * and shrinks as stored items are matched; what remains in menuItemsToBeRemoved when the
	 * header item is processed is deleted.
	 */
	private Vector menuItemsToBeRemoved=null;
	private Vector menuItemsParsed=null;

	ModuleDimensionAdapter mda;
	/**
	 * False until a stored item is matched; while false, processMenuItem looks up the header item
	 * instead of matching by name.
	 */
	private boolean menuHeaderCalled=false;
	private boolean replaceMenuIfExist = false;
	/**
	 * Prefix checked by fillMenuItemProperties to force hidden prompts; null turns that off.
	 */
	private String contentVersion = null;

	// wrapper class to contain menuItems parsed from the XML menu file
	// defines properties to keep track of user entries so they can be
	// looked up if needed.
	private class HspXMLMenuItem
	{
		/**
		 * Maps element names inside a menuItem to their text. A name is stored with an empty
		 * string when its element opens, so a present key never has a null value, and an empty
		 * value means the element had no text.
		 */
		public HashMap properties = new HashMap();
		public HspMenuItem menuItem = new HspMenuItem();
		/**
		 * Name of the enclosing item, copied from the parent when this item opens; children keep
		 * document order and are processed in that order.
		 */
		private String parent = null;
		private Vector children = new Vector();

		public void addProperty(String key, String value)
		{
			properties.put(key, value);
		}

		public void appendProperty(String key, String value)
		{
			// SAX may deliver one element's text in several chunks, so chunks are concatenated,
			// e.g. "Actual" then " Data" gives "Actual Data"; an absent key starts with the first
			// chunk.
			if (properties.containsKey(key))
				properties.put(key, (String) properties.get(key) + value);
			else
				addProperty(key, value);
		}

		public String getProperty(String key)
		{
			// Returns null only for an element that never opened inside this item.
			if (properties.containsKey(key))
				return (String) properties.get(key);
			else
				return null;
		}

		public boolean hasProperty(String key)
		{
			if (properties.containsKey(key))
				return true;
			else
				return false;
		}

		public void addChild(HspXMLMenuItem child)
		{
			children.add(child);
		}

		public Vector getChildren()
		{
			return children;
		}

		public String getParent()
		{
			return parent;
		}

		public void setParent(String parName)
		{
			parent = parName;
		}
	}

	// constructor without content version
	public HspXMLMenu(HyperionPlanningBean HspPlanning)
	{
		// Passes no content version, so the hide-prompt override in fillMenuItemProperties never
		// applies.
		this(HspPlanning, null);
	}

	// constructor with content version
	public HspXMLMenu(HyperionPlanningBean HspPlanning, String contentVersion)
	{
		// The planning bean supplies every lookup and save; its module dimension adapter resolves
		// cubeName aliases.
		planning = HspPlanning;
		this.contentVersion = contentVersion;
		mda = planning.getModuleDimensionAdapter();
		HspSystemCfg sysCfg = planning.getSystemCfg();

		if(sysCfg.getRefApp()==0 && sysCfg.getPsbModel()!=0)
			isPSBApp = true;
	}

	// callback method for start element
	public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException
	{
		// Records the element so following text is credited to it. A menuItem start replaces
		// currentXML with a fresh wrapper; once an item exists, any other element registers an
		// empty property of that name.
		thisElement = qName;
		if (qName.equalsIgnoreCase(MENU_ITEM))
			currentXML = new HspXMLMenuItem();
		else if (currentXML != null)
			currentXML.addProperty(qName, new String());

		assignAttributes(qName, atts);

	}

	// callback method for character data
	public void handleCharacters(String charString)
		throws SAXException
	{
		// Text is kept only after a menu has opened, only for an element registered as a property,
		// and only when the chunk is not all whitespace. Kept chunks are appended untrimmed, so
		// indentation between tags is dropped but spaces inside a value remain.
		if (theMenu != null && currentXML != null)
			if (currentXML.hasProperty(thisElement))
				if (charString.trim().length() > 0)
					currentXML.appendProperty(thisElement, charString);
	}

	// assign and process attributes of an XML element being parsed
	public void assignAttributes(String qName, Attributes atts)
	{
		if (qName.equalsIgnoreCase(MENU))
		{
			String menuName = atts.getValue(NAME);

			// An existing menu with this name switches to update mode: it is cloned for update and
			// its stored items fill both tracking lists. Otherwise a new menu object is built.
			HspMenu aMenu = planning.getMenu(menuName);
			if (aMenu != null)
			{
				doUpdate = true;
				theMenu = (HspMenu) aMenu.cloneForUpdate();
				menuItemsToBeRemoved=planning.getMenuItems(aMenu.getMenuId());
				menuItemsParsed =planning.getMenuItems(aMenu.getMenuId());

			}
			else
				theMenu = new HspMenu();

			theMenu.setObjectName(menuName);
		}
		else if (qName.equalsIgnoreCase(MENU_ITEM))
		{
			if (currentXML != null)
			{
				// Attribute values are copied onto the wrapper's HspMenuItem; a missing label or
				// icon attribute passes null.
				String itemName = atts.getValue(NAME);
				String label = atts.getValue(LABEL);
	            String type = atts.getValue(TYPE);
	            String icon = atts.getValue(ICON);

	            if (type != null && type.length() > 0)
	            {
					// The type is matched ignoring case, and its index in menuTypes becomes the
					// code, e.g. "DataForm" gives 2; an unknown or missing type leaves the type as
					// constructed.
					boolean notFound = true;
					for (int i = 0; i < menuTypes.length && notFound; i++)
					{
						if (menuTypes[i].equalsIgnoreCase(type))
						{
							currentXML.menuItem.setMenuItemType(i);
							notFound = false;
						}
					}
				}

				currentXML.menuItem.setObjectName(itemName);
				currentXML.menuItem.setLabel(label);
				currentXML.menuItem.setIcon(icon);
			}

			// Each new item is pushed. When another item is still open, the new one is first
			// linked to it as a child with the parent's name, so nested menuItem elements form the
			// tree that processMenuItem walks.
			if (!parentXMLMenuItems.isEmpty())
			{
				currentXML.setParent(
					((HspXMLMenuItem) parentXMLMenuItems.peek()).menuItem.getName());
				((HspXMLMenuItem) parentXMLMenuItems.peek()).addChild(currentXML);
				parentXMLMenuItems.push(currentXML);
			}
			else
				parentXMLMenuItems.push(currentXML);
		}
	}

	// callback method for end element
	public void handleEndElement(String namespaceURI, String localName, String qName)
		throws Exception
	{
		// The menu is saved before any item, then fetched again by name, because items need its id
		// as their parent. A closing menuItem pops the stack and leaves the popped item, the one
		// just closed, in currentXML.
		if (qName.equalsIgnoreCase(MENU))
		{
			// finished processing the menu object just read from xml
			if (doUpdate)
				planning.updateMenu(theMenu);
			else
				planning.addMenu(theMenu);

			// re-get the updated menu object to obtain the menu id
			theMenu = planning.getMenu(theMenu.getName());

			// Only one tree is written: currentXML holds the last item popped, the outermost
			// menuItem closed last. With menusOnly set, nothing below the menu is saved.
			if(!menusOnly && theMenu != null)
				if(currentXML != null)
				{
					processMenuItem(currentXML, theMenu.getId());
				}


		}
		else if (qName.equalsIgnoreCase(MENU_ITEM) && !parentXMLMenuItems.isEmpty())
			// pop the finished menu item off the stack
				currentXML = (HspXMLMenuItem) parentXMLMenuItems.pop();
	}

	// insert or update a menu item as they are processed from the XML file
	private void processMenuItem(HspXMLMenuItem currentXML, int parentId)
		throws Exception
	{
		// doUpdate is cleared for each item, so update or add is decided per item. The parameter
		// currentXML hides the field of that name; processMenu reads the field, which is the same
		// object only on the call from handleEndElement.
		int menuId = theMenu.getId();
		HspMenuItem cItem = null;
		doUpdate = false;

		if(!menuHeaderCalled)
		{
			// Until a stored item has been matched, the lookup asks for the item whose id equals
			// the menu id, which is the menu's header item.
			cItem = planning.getMenuItem(theMenu.getMenuId(), theMenu.getMenuId());
		}
		else
		{
			// look up the existing item with the same name among the menu's items
			if (menuItemsParsed != null)
			{
				// Stored items are matched by name ignoring case. A match is removed from
				// menuItemsParsed, so a later item with the same name cannot claim it again and is
				// added as new.
				for(int i=0; i<menuItemsParsed.size(); i++)
				{
					HspMenuItem menuItem = (HspMenuItem)menuItemsParsed.get(i);
					if (menuItem != null && menuItem.getName().equalsIgnoreCase(currentXML.menuItem.getName()))
					{
						cItem = menuItem;
						menuItemsParsed.remove(i);
						break;
					}
				}
			}
		}
		
		if (cItem != null)
		{
			// Any match switches later calls to name matching.
			menuHeaderCalled = true;
			// if the menuItemId equals menuId, it is the menu header object.
			if (cItem.getId() == cItem.getMenuId())
			{
				// In replace mode all stored items are deleted first, and the children processed
				// next are all added as new items.
				if(replaceMenuIfExist)
					deleteMenuItems(menuId); 	
				// The header is the menu's own item: the menu is found by its name, not the header's.
				processMenu(theMenu.getName(), parentId);				
				
				if(replaceMenuIfExist)
					return;
				
				// Reached after processMenu has written the header's children, so stored items
				// still in menuItemsToBeRemoved here are deleted; the header itself is not saved
				// as an item.
				if(menuItemsToBeRemoved !=null)
				{
					for(int j=0; j<menuItemsToBeRemoved.size(); j++)
					{
						HspMenuItem menuItem = (HspMenuItem)menuItemsToBeRemoved.get(j);
						planning.deleteMenuItem(menuItem);
					}
				}
				
				return;
			}
			else 
			{
				// if replaceMenuIfExist is true, the item is added as a new one
				if(replaceMenuIfExist)
				{
					// In replace mode a matched item is still added as new, under parentId at
					// position 0.
					currentXML.menuItem.setMenuId(menuId);
					currentXML.menuItem.setParentId(parentId);
					currentXML.menuItem.setPosition(0);
				}
				else 
				{
					// The stored item is cloned for update, and only label and icon come from the
					// parsed attributes. Its name, type and ids stay as stored, and
					// fillMenuItemProperties then applies the element values on top.
					doUpdate = true;
					HspMenuItem xmlMenuItem = currentXML.menuItem;
					currentXML.menuItem = (HspMenuItem) cItem.cloneForUpdate();
					//set label and icon coming in from the xml
					currentXML.menuItem.setLabel(xmlMenuItem.getLabel());
					currentXML.menuItem.setIcon(xmlMenuItem.getIcon());
				}

				if(menuItemsToBeRemoved !=null)
				{
					for(int j=0; j<menuItemsToBeRemoved.size(); j++)
					{
						HspMenuItem menuItem = (HspMenuItem)menuItemsToBeRemoved.get(j);  
						if(menuItem.getName().equalsIgnoreCase(currentXML.menuItem.getName()))
						{
							menuItemsToBeRemoved.removeElement(currentXML.menuItem);
							break;
						}
					}
				}
			}
		}
		else
		{
			// if new menu item, just set parent and menu id
			currentXML.menuItem.setMenuId(menuId);
			// Every newly added item gets position 0.
			currentXML.menuItem.setParentId(parentId);
	        currentXML.menuItem.setPosition(0);
		}

		// Element values are applied last, so they override both new and cloned values.
		currentXML = fillMenuItemProperties(currentXML);

		// A stored match is updated and a new item added; the children are written afterwards so
		// they can use this item's id as their parent id.
		if(doUpdate)
			planning.updateMenuItem(currentXML.menuItem);
		else
			planning.addMenuItem(currentXML.menuItem);

		// process children

		Vector children = currentXML.getChildren();
		if (children != null && children.size() > 0)
		{
			// Depth first in document order: each child and its whole subtree are written before
			// the next sibling.
			for (int i = 0; i < children.size(); i++)
			{
				HspXMLMenuItem aItem = (HspXMLMenuItem) children.elementAt(i);
				processMenuItem(aItem, currentXML.menuItem.getId());
			}
		}
		
	}
	// delete all the menuItems from this menu
	private void deleteMenuItems(int menuId) throws Exception
	{
		// Each listed item is fetched again by menu id and item id and deleted only when that
		// lookup still returns it, so items already gone are skipped.
		HspMenu menu=planning.getMenu(menuId);
		Vector menuItems = planning.getMenuItems(menu.getMenuId());
		if(menuItems!=null)
		{
			for(int j=0; j<menuItems.size(); j++)
			{
				HspMenuItem menuItem=(HspMenuItem)menuItems.get(j);
				menuItem=planning.getMenuItem(menuId, menuItem.getMenuItemId());
				if(menuItem!=null)
					planning.deleteMenuItem(menuItem);
			}
		}
	}
	
	// Process menu items
	private void processMenu(String name, int parentId) throws Exception
	{
		// For the header, the menu object takes the header's label and icon. The header's children
		// are then processed with parentId, the menu id passed from handleEndElement, as their
		// parent.
		HspMenu cItem = planning.getMenu(name);

		if (cItem != null)
		{
			// Reads the field currentXML, which holds the header wrapper when called from the
			// first processMenuItem call.
			HspMenuItem xmlMenuItem = currentXML.menuItem;
			cItem = (HspMenu) cItem.cloneForUpdate();
			//set label and icon from the xml
			cItem.setLabel(xmlMenuItem.getLabel());
			cItem.setIcon(xmlMenuItem.getIcon());
		}
		planning.updateMenu(cItem);
		Vector children = currentXML.getChildren();
		if (children != null && children.size() > 0)
		{
			for (int i = 0; i < children.size(); i++)
			{
				HspXMLMenuItem aItem = (HspXMLMenuItem) children.elementAt(i);
				processMenuItem(aItem, parentId);
			}
		}
	}
	

	// set members on the menuItem object generated from XML
	private HspXMLMenuItem fillMenuItemProperties(HspXMLMenuItem theItem)
	{

		// process URL property
		if (theItem.hasProperty(TYPE_URL))
		{
			// Each value below is applied only when its element was present and, for most, had
			// text. Empty or unresolved values leave the item's field as it was, with no error.
			String prop = theItem.getProperty(TYPE_URL);
			if (prop.length() > 0)
				theItem.menuItem.setURL(prop);
		}

		if (theItem.hasProperty(TYPE_DATA_FORM))
		{
			String prop = theItem.getProperty(TYPE_DATA_FORM);
			if (prop.length() > 0)
			{
				// The name is tried first as a plain form and then as a composite form; either id
				// is stored through setFormId.
				HspForm form = planning.getForm(prop);
				if (form != null)
					theItem.menuItem.setFormId(form.getId());
				else
				{
					HspCompositeForm compForm = planning.getCompositeForm(prop);
					if (compForm != null)
						theItem.menuItem.setFormId(compForm.getId());
				}
			}
		}

		// process business rules
		if (theItem.hasProperty(TYPE_BUSRULE))
		{
			String prop = theItem.getProperty(TYPE_BUSRULE);
			if (prop.length() > 0)
				theItem.menuItem.setBusinessRuleName(prop);
		}

		if (theItem.hasProperty(SCENARIO))
		{
			String prop = theItem.getProperty(SCENARIO);
			if (prop.length() > 0)
			{
				// Scenario, version, year and DP type names are resolved to ids; a name that
				// resolves to nothing is ignored.
				HspScenario scen = planning.getScenario(prop);
				if (scen != null)
					theItem.menuItem.setScenarioId(scen.getId());
			}
		}

		if (theItem.hasProperty(VERSION))
		{
			String prop = theItem.getProperty(VERSION);
			if (prop.length() > 0)
			{
				HspVersion ver = planning.getVersion(prop);
				if (ver != null)
					theItem.menuItem.setVersionId(ver.getId());
			}
		}

		if (theItem.hasProperty(COPY_FROM_VERSION))
		{
			String fromVersionName = theItem.getProperty(COPY_FROM_VERSION);
			if (!HspUtils.isNullOrEmpty(fromVersionName))
			{
				HspVersion fromVersion = planning.getVersion(fromVersionName);
				if (fromVersion != null)
				{
					theItem.menuItem.setCopyFromVersionId(fromVersion.getId());
				}
			}
		}

		if (theItem.hasProperty(COPY_TO_VERSION))
		{
			String toVersionName = theItem.getProperty(COPY_TO_VERSION);
			if (!HspUtils.isNullOrEmpty(toVersionName))
			{
				HspVersion toVersion = planning.getVersion(toVersionName);
				if (toVersion != null)
				{
					theItem.menuItem.setCopyToVersionId(toVersion.getId());
				}
			}
		}

		if (theItem.hasProperty(YEAR))
		{
			String yearName = theItem.getProperty(YEAR);
			if (!HspUtils.isNullOrEmpty(yearName))
			{
				// 38 is the year dimension id
				HspMember year = planning.getDimMember(HspConstants.kDimensionYear, yearName);
				if (year != null)
				{
					theItem.menuItem.setYearId(year.getId());
				}
			}
		}

		if (theItem.hasProperty(DP_TYPE))
		{
			String dpTypeName = theItem.getProperty(DP_TYPE);
			if (!HspUtils.isNullOrEmpty(dpTypeName))
			{
				HspDPType dpType = planning.getDPType(dpTypeName);
				if (dpType != null)
				{
					theItem.menuItem.setDPTypeId(dpType.getId());
				}
			}
		}

		// processRequiredParameters can throw for an unknown dimension, and nothing in this class
		// catches it.
		if (theItem.hasProperty(REQ_DIM))
			processRequiredParameters(theItem);
		
		if (theItem.hasProperty(USE_SSO))
		{
			String prop = theItem.getProperty(USE_SSO);
			if (prop.length() > 0)
			{
				// Only "Yes", in any case, turns the flag on; any other non-empty text, such as
				// "Y" or "true", turns it off. The same rule holds for the window and context
				// flags below.
				if (YES.equalsIgnoreCase(prop))
					theItem.menuItem.setUseSSOToken(true);
				else
					theItem.menuItem.setUseSSOToken(false);
			}
		}

		if (theItem.hasProperty(OPEN_IN_NEW_WINDOW))
		{
			String prop = theItem.getProperty(OPEN_IN_NEW_WINDOW);
			if (prop.length() > 0)
			{
				if (YES.equalsIgnoreCase(prop))
					theItem.menuItem.setOpenInNewWindow(true);
				else
					theItem.menuItem.setOpenInNewWindow(false);
			}
		}

		if (theItem.hasProperty(INCLUDE_CONTEXT))
		{
			String prop = theItem.getProperty(INCLUDE_CONTEXT);
			if (prop.length() > 0)
			{
				if (YES.equalsIgnoreCase(prop))
					theItem.menuItem.setIncludeContext(true);
				else
					theItem.menuItem.setIncludeContext(false);
			}
		}

		if (theItem.hasProperty(CUBENAME))
		{
			// Aliases pick a module's plan type, e.g. "Capex" gives mda.getCapExPlanType().
			// Otherwise the text is read as an integer, -1 if not numeric, and any value
			// HspMember.isDefinedPlanType rejects becomes the default plan type. Empty text is not
			// skipped here.
			int planType=-1;
			String prop = theItem.getProperty(CUBENAME);
			if ("CX".equalsIgnoreCase(prop) || "Capex".equalsIgnoreCase(prop))
				planType = mda.getCapExPlanType();
			else if ("WF".equalsIgnoreCase(prop) || "Wrkforce".equalsIgnoreCase(prop))
				planType = mda.getWorkforcePlanType();
			else if ("Project".equalsIgnoreCase(prop))
				planType = mda.getProjectPlanType();
			else if ("HSF".equalsIgnoreCase(prop))
				planType = mda.getHSFPlanType();
			else
				planType=HspUtils.getIntegerFromString(prop,-1);

			if(!HspMember.isDefinedPlanType(planType))
				planType = planning.getDefaultPlanType();

			theItem.menuItem.setBusinessRulePlanType(planType);
		}

		if (theItem.hasProperty(RULETYPE))
		{
			String prop = theItem.getProperty(RULETYPE);
			if (prop.length() > 0)
			{
				// The rule type is the index in ruleTypes, e.g. "Sequence" gives 2; unknown names
				// leave it unchanged.
				boolean notFound = true;
				for (int i = 0; i < ruleTypes.length && notFound; i++)
				{
					if (ruleTypes[i].equalsIgnoreCase(prop))
					{
						theItem.menuItem.setBusinessRuleType(i);
						notFound = false;
					}
				}
			}
		}

		if (theItem.hasProperty(RULE_TITLE))
		{
			String prop = theItem.getProperty(RULE_TITLE);
			if (prop.length() > 0)
				theItem.menuItem.setBusinessRuleWindowTitle(prop);
		}

		if (theItem.hasProperty(RULE_OK_BTN))
		{
			String prop = theItem.getProperty(RULE_OK_BTN);
			if (prop.length() > 0)
				theItem.menuItem.setBusinessOKLabel(prop);
		}

		if (theItem.hasProperty(RULE_CANCEL_BTN))
		{
			String prop = theItem.getProperty(RULE_CANCEL_BTN);
			if (prop.length() > 0)
				theItem.menuItem.setBusinessCancelLabel(prop);
		}

		if (theItem.hasProperty(RULE_CONFIRM_MSG))
		{
			String prop = theItem.getProperty(RULE_CONFIRM_MSG);
			if (prop.length() > 0)
				theItem.menuItem.setBusinessRuleConfirmationMsg(prop);
		}

		if (theItem.hasProperty(RTPVIEW))
		{
			String prop = theItem.getProperty(RTPVIEW);
			if (prop.length() > 0)
			{
				// "classic" stores 0 and "streamline" 1; anything else leaves the view type
				// unchanged.
				if (RTPVIEW_CLASSIC.equalsIgnoreCase(prop))
					theItem.menuItem.setBusinessRuleViewType(0);
				else if (RTPVIEW_STREAMLINE.equalsIgnoreCase(prop))
					theItem.menuItem.setBusinessRuleViewType(1);
			}
		}

		if (theItem.hasProperty(HIDE_PROMPT))
		{
			String prop = theItem.getProperty(HIDE_PROMPT);
			if (prop.length() > 0)
			{
				if (YES.equalsIgnoreCase(prop))
					theItem.menuItem.setBusinessRuleHidePrompt(1);
				else
					theItem.menuItem.setBusinessRuleHidePrompt(0);
			}
		}
		// business rule items imported from these content versions always hide the prompt
		if(contentVersion != null)
		{
			// Runs after hidePrompt, so for these content versions a busRule item (code 3 in
			// menuTypes) hides the prompt even when hidePrompt says No. For an updated item this
			// checks the stored type.
			if(contentVersion.startsWith("9.5.0") || contentVersion.startsWith("11.1.1.4") ||
					contentVersion.startsWith("11.1.2.1"))
				if(theItem.menuItem.getMenuItemType() == 3) 
					theItem.menuItem.setBusinessRuleHidePrompt(1);				
		}
		
		if (theItem.hasProperty(JOB_TYPE))
		{
			String prop = theItem.getProperty(JOB_TYPE);
			if (prop.length() > 0)
			{
				// The job type text is resolved by HspLCMHelper with the planning bean.
				int jobType = HspLCMHelper.getJobTypeForProp(prop, planning);
				theItem.menuItem.setJobType(jobType);
			}
		}
		
		if (theItem.hasProperty(JOB_STATUS))
		{
			String prop = theItem.getProperty(JOB_STATUS);
			if (prop.length() > 0)
			{
				int jobStatus = getJobStatusForProp(prop);
				theItem.menuItem.setJobStatus(jobStatus);
			}
		}
	
		return theItem;
	}

	/**
	 * Sets the menusOnly.
	 * @param value The menusOnly to set
	 */
	public void setMenusOnly(boolean value)
	{
		// Read at the closing menu element; when true the menu is saved but no item is.
		menusOnly = value;
	}
	
	public void setReplaceMenuIfExist(boolean replaceMenuIfExist) 
	{
		// When true, an existing menu's items are deleted as its header is processed, and every
		// parsed item is added fresh.
		this.replaceMenuIfExist = replaceMenuIfExist;
	}



	private void processRequiredParameters(HspXMLMenuItem theItem)
	{
		String prop = theItem.getProperty(REQ_DIM);
		// Only non-empty values are mapped; the fixed tokens must match apart from case, leading
		// plus included.
		if (prop.length() > 0)
		{
			if (prop.equalsIgnoreCase(REQ_PARAMS_POV))
				theItem.menuItem.setRequiredDimId(4);
			else if (prop.equalsIgnoreCase(REQ_PARAMS_PAGE))
				theItem.menuItem.setRequiredDimId(1);
			else if (prop.equalsIgnoreCase(REQ_PARAMS_ROW))
				theItem.menuItem.setRequiredDimId(2);
			else if (prop.equalsIgnoreCase(REQ_PARAMS_COLUMN))
				theItem.menuItem.setRequiredDimId(3);
			else if (prop.equalsIgnoreCase(REQ_PARAMS_MEMBERS_ONLY))
				theItem.menuItem.setRequiredDimId(-1);
			else if (prop.equalsIgnoreCase(REQ_PARAMS_CELL_ONLY))
				theItem.menuItem.setRequiredDimId(-2);
			else
			{
				HspDimension dim = null;
				// Values starting with "[" are first resolved through HspMemberTagTranslator; if
				// that gives nothing, the whole text is tried as a plain dimension name.
				if(prop.startsWith("["))
				{
					HspMemberTagTranslator xltMbr = new HspMemberTagTranslator(planning);
					dim = xltMbr.getDimension(prop);	
				}
				if (dim == null)
					dim = planning.getDimension(prop);
				
				// An unknown dimension throws HspRuntimeException with the name under DIM_NAME,
				// e.g. "Entty" fails with DIM_NAME=Entty, ending the import.
				if (dim == null)
				{
					Properties p = new Properties();
					p.setProperty("DIM_NAME",prop);
					throw new HspRuntimeException("HUB_DIM_NAME_NOT_FOUND", p);
				}

				theItem.menuItem.setRequiredDimId(dim.getDimId());
			}
		}
	}
	
	private int getJobStatusForProp(String jobStatusProp)
	{
		// The text is compared, ignoring case, with the job status labels from
		// planning.getHspMsgs(). The codes are: all jobs 0, processing 1, completed 2, error 3,
		// completed with threshold exception 5. Unmatched text also gives 0, the same as all jobs.
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		int jobStatus = 0;
		
		if (hspMsgs.LABEL_ALL_JOBS.equalsIgnoreCase(jobStatusProp))
		{
			jobStatus = 0;
		}
		else if  (hspMsgs.LABEL_JOB_STATUS_PROCESSING.equalsIgnoreCase(jobStatusProp))
		{
			jobStatus = 1;
		}
		else if (hspMsgs.LABEL_JOB_STATUS_COMPLETED.equalsIgnoreCase(jobStatusProp))
		{
			jobStatus = 2;
		}
		else if (hspMsgs.LABEL_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP.equalsIgnoreCase(jobStatusProp))
		{
			jobStatus = 5;
		}
		else if (hspMsgs.LABEL_JOB_STATUS_ERROR.equalsIgnoreCase(jobStatusProp))
		{
			jobStatus = 3;
		}
		
		return jobStatus;
	}
}
