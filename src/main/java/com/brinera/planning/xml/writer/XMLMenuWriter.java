/*
 * Writes one menu as an XML document: the declaration, a root menu element carrying the schema
 * namespace and menu name, then a nested menuItem element for each item in the menu's tree.
 * generateFormXML stores the menu in theMenu, which addMenu and addMenuItems read, so it must be
 * set before either runs. processMenuItem recurses depth-first: each item opens its element,
 * writes type-specific children looked up through the planning bean, then its own children, and
 * closes last, so nesting in the output mirrors the item tree. The writer is flushed and closed at
 * the end, so one instance serves one menu.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.xml.HspXMLMenu;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public class XMLMenuWriter extends XMLWriter {

	protected final static String SCHEMA = "xmlns:xsi";
	protected final static String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	private java.io.PrintWriter out = null;
	private HyperionPlanningBean planning = null;
	/**
	 * Menu being written; only generateFormXML sets it, and addMenu and addMenuItems read it
	 * without a null check.
	 */
	private HspMenu theMenu;

	/**
	 * Constructor
	 * 	 
	 * @param hspPlanning			an object that provides access to the hsp bean
	 * @param out					the PrintWriter to write to
	 */
	public XMLMenuWriter(HyperionPlanningBean hspPlanning, java.io.PrintWriter out) {
		this.planning = hspPlanning;
		this.out = out;
	}
	
	/**
	 * Closes the PrintWriter given to the constructor; generateFormXML closes the same writer when
	 * it finishes.
	 */
	public void close() {
		out.close();
	}

	/**
	 * Generates the XML for the given menu and closes the writer
	 */
	public void generateFormXML( HspMenu aMenu ) throws Exception {
		logger.entering();
		// Must be set before addMenu runs, because addMenu reads the menu name and addMenuItems
		// reads its menu id.
		theMenu = aMenu;
		
		//First, add the menu settings
		addMenu();
		
		// Flushing before closing pushes buffered output to the caller's stream; once closed, this
		// instance cannot write another menu.
		out.flush();
		out.close();			
		
		logger.exiting();
	}
		
	private void addMenu() throws Exception {
		logger.entering();
		
		/* Start XML Document */
		openXML(out);
			
		/* Add the root element to track the menu's properties. */			
		
		Properties props = new Properties();
		// Properties is a Hashtable, so the attribute order in the written tag need not follow the
		// order of these put calls.
		props.put(SCHEMA, SCHEMA_SOURCE);
		props.put("name", theMenu.getName());
		// The false flag leaves the menu element open so the items nest inside it; closeXMLelement
		// below closes it once every item is written.
		addXMLelementWithProp(out, "menu", props, null, false);		

		//Add the menu items to the menu element
		addMenuItems();
		
		closeXMLelement(out, "menu" );
		
		
		logger.exiting();
		
	}

	private void addMenuItems() throws Exception {
		//Get the root menu item
		HspMenuItem rootItem = planning.getMenuItem( theMenu.getMenuId(), theMenu.getMenuId() );
		if (rootItem != null) {
			processMenuItem( rootItem );
		}
	}

	/**
	 * Each call writes one complete menuItem element, its descendants included; a null item writes
	 * nothing at all.
	 */
	private void processMenuItem(HspMenuItem menuItem) {
		
		if (menuItem != null) {
			Properties props = new Properties();
			props.put("name", menuItem.getName());
			if (menuItem.getLabel() != null) {
				props.put("label", menuItem.getLabel());
			}
			// An icon made only of spaces counts as absent: "  " trims to length 0 and adds no
			// icon attribute.
			if (menuItem.getIcon() != null && menuItem.getIcon().trim().length() > 0) {
				props.put("icon", menuItem.getIcon() );
			}
			// The item type picks the type attribute and the type-specific child elements; each
			// branch opens the menuItem element itself, and the shared steps after the chain add
			// the rest and close it.
			if (menuItem.getMenuItemType() == 0) {
				props.put("type", "menuHeader");
				addXMLelementWithProp(out, "menuItem", props, null, false);
			} else if (menuItem.getMenuItemType() == 1) {
				props.put("type", "url");
				addXMLelementWithProp(out, "menuItem", props, null, false);
				addXMLelement(out, "url", HspUtils.nullToEmpty( menuItem.getURL() ) );	
				if (menuItem.getUseSSOToken()) {
					addXMLelement(out, "useSingleSignOn", "Yes" ); //$NON-NLS-1$	
				} else {
					addXMLelement(out, "useSingleSignOn", "No" );
				}
				addBooleanProperty("includeContext", menuItem.getIncludeContext());
			} else if (menuItem.getMenuItemType() == 2) {
				props.put("type", "dataForm");
				addXMLelementWithProp(out, "menuItem", props, null, false);
				//Get the form name and add to the XML
				HspForm form = planning.getForm( menuItem.getFormId() );
				if (form != null) {
					addXMLelement(out, "dataForm", form.getName());
				} else {
					HspCompositeForm compForm = planning.getCompositeForm( menuItem.getFormId() );
					if (compForm != null) {
						addXMLelement(out, "dataForm", compForm.getName() );
					}
				}
			} else if (menuItem.getMenuItemType() == 3 ) {
				ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
				props.put("type", "busRule" );
				addXMLelementWithProp(out, "menuItem", props, null, false);
				addXMLelement(out, "busRule", menuItem.getBusinessRuleName() );
				HspCube cube = planning.getCubeByPlanType(menuItem.getBusinessRulePlanType());
				String cubeName = cube != null ? cube.getCubeName() : null;
				if (menuItem.getBusinessRulePlanType() == mda.getCapExPlanType()) {
					cubeName = "CX";
				} else if (menuItem.getBusinessRulePlanType() == mda.getWorkforcePlanType()) {
					cubeName = "WF";
				} else if (menuItem.getBusinessRulePlanType() == mda.getProjectPlanType()) {
					cubeName = "Project";
				} else if (menuItem.getBusinessRulePlanType() == mda.getHSFPlanType()) {
					cubeName = "HSF";
				} else {
					cubeName = String.valueOf(menuItem.getBusinessRulePlanType());
				}				
				// The cubeName element is written only when a cube exists for the plan type, and
				// its value comes from the comparisons above, e.g. a plan type of 3 that matches
				// none of the adapter's plan types writes "3".
				if (cube != null) {
					addXMLelement(out, "cubeName", cubeName);
				}					
				int ruleTypeIdx = menuItem.getBusinessRuleType();
				// The bounds check keeps the array index valid: a rule type of -1, or one equal to
				// or beyond the array length, writes "native".
				if (ruleTypeIdx >= 0 && ruleTypeIdx < HspXMLMenu.ruleTypes.length) {
					addXMLelement(out, "ruleType", HspXMLMenu.ruleTypes[ ruleTypeIdx ]);
				} else {
					addXMLelement(out, "ruleType", "native");
				}
				// Only view type 0 writes classic; any other value, negative ones included, writes
				// streamline.
				if (menuItem.getBusinessRuleViewType() == 0) {
					addXMLelement(out, "rtpViewType", "classic");
				} else {
					addXMLelement(out, "rtpViewType", "streamline");
				}
				addXMLelement(out, "windowTitle", HspUtils.nullToEmpty ( menuItem.getBusinessRuleWindowTitle() ) );
				addXMLelement(out, "okButtonLabel", HspUtils.nullToEmpty ( menuItem.getBusinessRuleOKLabel() ) );
				addXMLelement(out, "cancelButtonLabel", HspUtils.nullToEmpty ( menuItem.getBusinessRuleCancelLabel() ) );
				addXMLelement(out, "confirmLaunchMessage", HspUtils.nullToEmpty ( menuItem.getBusinessRuleConfirmationMsg() ) );
				// Any positive value writes Yes; 0 or a negative value writes No.
				if (menuItem.getBusinessRuleHidePrompt() > 0) {
					addXMLelement(out, "hidePrompt", "Yes");
				} else { 
					addXMLelement(out, "hidePrompt", "No");
				}
			} else if (menuItem.getMenuItemType() == 4) {
				props.put("type", "workFlow" );
				addXMLelementWithProp(out, "menuItem", props, null, false);
				// These lookups run without an id check; whenever one returns null, its element is
				// simply left out.
				HspScenario scenario = planning.getScenario( menuItem.getScenarioId() );
				HspVersion version = planning.getVersion( menuItem.getVersionId() );
				if (scenario != null) {
					addXMLelement(out, "scenario", scenario.getMemberName() );
				}
				if (version != null) {
					addXMLelement(out, "version", version.getMemberName());
				}
			} else if (menuItem.getMenuItemType() == 5) {
				props.put("type", "previousform" );
				addXMLelementWithProp(out, "menuItem", props, null, false);
			}
			else if(6 == menuItem.getMenuItemType()) 
			{
				props.put("type", "dp" );
				addXMLelementWithProp(out, "menuItem", props, "", false, true);
				int dpTypeId = menuItem.getDPTypeId();
				int scenarioId = menuItem.getScenarioId();
				int versionId = menuItem.getVersionId();
				int yearId = menuItem.getYearId();
				// Each id is looked up only when positive, so 0 or a negative id omits that
				// element; this branch writes getName, while types 4 and 7 write getMemberName.
				if(dpTypeId > 0) {				
					HspDPType dpType = planning.getDPType(dpTypeId);
					if(dpType != null) {
							addXMLelement(out, "dpType",dpType.getName()); 
					}	
				}
				if(scenarioId > 0) {
					HspScenario scenario = planning.getScenario(scenarioId);
					if(scenario != null) {
						addXMLelement(out, "scenario", scenario.getName());;
					}
				}
				if(versionId > 0) {
					HspVersion version = planning.getVersion(versionId);
					if(version != null) {
						addXMLelement(out, "version", version.getName());
					}
				}
				if(yearId > 0) {
					HspYear year = planning.getYear(yearId);
					if(year != null) {
						addXMLelement(out, "year", year.getName());
					}
				}
			}
			else if(9 == menuItem.getMenuItemType())
			{										
				props.put("type", "copyDPs" );
				addXMLelementWithProp(out, "menuItem", props, "", false, true);
				int scenarioId = menuItem.getScenarioId();
				int fromVersionId = menuItem.getCopyFromVersionId();
				int toVersionId = menuItem.getCopyToVersionId();
				
				// As in the dp branch, only positive ids are looked up, and each of scenario,
				// copyFromVersion and copyToVersion is written independently.
				if(scenarioId > 0) {
					HspScenario scenario = planning.getScenario(scenarioId);
					if(scenario != null) {
						addXMLelement(out, "scenario", scenario.getName());;
					}
				}

				if(fromVersionId > 0)
				{
					HspVersion fromVersion = planning.getVersion(fromVersionId);
					if(fromVersion != null)
					{
						addXMLelement(out, "copyFromVersion", fromVersion.getName());
					}
				}

				if(toVersionId > 0)
				{
					HspVersion toVersion = planning.getVersion(toVersionId);
					if(toVersion != null)
					{
						addXMLelement(out, "copyToVersion", toVersion.getName());
					}
				}
			} else if(menuItem.getMenuItemType() == 7) {

				props.put("type", "copyVersion" );
				addXMLelementWithProp(out, "menuItem", props, null, false);	
				
				// All three lookups run unconditionally, and each element is written only when its
				// lookup returns a value.
				HspScenario scenario = planning.getScenario(menuItem.getScenarioId());
				HspVersion copyFromVersion = planning.getVersion(menuItem.getCopyFromVersionId());
				HspVersion copyToVersion = planning.getVersion(menuItem.getCopyToVersionId());
				
				if(scenario != null)
				{
					addXMLelement(out, "scenario", scenario.getMemberName());
				}
				
				if(copyFromVersion != null)
				{
					addXMLelement(out, "copyFromVersion", copyFromVersion.getMemberName());
				}

				if(copyToVersion != null)
				{
					addXMLelement(out, "copyToVersion", copyToVersion.getMemberName());
				}
			} else if (menuItem.getMenuItemType() == 8) {
				props.put("type", "jobConsole" );
				addXMLelementWithProp(out, "menuItem", props, null, false );
				// The job type label comes from HspLCMHelper and the status label from
				// getJobStatusStringForInt, which returns null for codes it does not list.
				addXMLelement(out, "jobType", HspLCMHelper.getJobTypeStringForInt(menuItem.getJobType(), planning));
				addXMLelement(out, "jobStatus", getJobStatusStringForInt(menuItem.getJobStatus()));
			}
			// These steps run for every item whatever its type, after the type-specific elements
			// and before the children, so requiredDim and openInNewWindow always come before
			// nested menuItem elements.
			addRequiredParameters( menuItem );
			if (menuItem.isOpenInNewWindow()) {
				addXMLelement(out, "openInNewWindow", "Yes");				
			} else {
				addXMLelement(out, "openInNewWindow", "No");
			}
			//Now recursively add children
			if (menuItem.hasChildren()) {
				// Children are visited in vector order, and each writes its whole element before
				// this item's closing tag, which gives the depth-first nesting.
				Vector children = menuItem.getChildren();
				for (int i=0; i<children.size(); i++) {
					HspMenuItem cItem = (HspMenuItem) children.elementAt(i);
					processMenuItem( cItem );					
				}
			}
			//Close the menu item;
			closeXMLelement(out, "menuItem");
		}
	}		
	
	/**
	 * Maps the required-dimension id to a label: -2, -1, 1, 2, 3 and 4 are fixed codes, 0 means
	 * none, and any other value is treated as a dimension id and looked up; e.g. 2 writes
	 * +REQUIRED_PARAMETERS__ROW, while an id with no dimension writes no element.
	 */
	private void addRequiredParameters(HspMenuItem menuItem) {
		HspUtils.verifyArgumentNotNull(menuItem, "menuItem"); 
		String reqDimName = null;
		switch ( menuItem.getRequiredDimId() ) {
		case 4:
			reqDimName = "+REQUIRED_PARAMETERS__POINT_OF_VIEW";
			break;
		case 2:
			reqDimName = "+REQUIRED_PARAMETERS__ROW";
			break;
		case 3:
			reqDimName = "+REQUIRED_PARAMETERS__COLUMN";
			break;
		case 1:
			reqDimName = "+REQUIRED_PARAMETERS__PAGE";
			break;
		case -1:
			reqDimName = "+REQUIRED_PARAMETERS__MEMBERS_ONLY";
			break;
		case -2:
			reqDimName = "+REQUIRED_PARAMETERS__CELL_ONLY";
			break;
		case 0:
			reqDimName = null;
			break;
		default:
			HspDimension dim = planning.getDimension( menuItem.getRequiredDimId() );
			if (dim != null) {
				reqDimName = dim.getName();
			}
		}
		if (reqDimName != null) {
			addXMLelement(out, "requiredDim", reqDimName);
		}
	}

	/**
	 * Writes the tag with Yes for true and No for false, matching the Yes/No values used by the
	 * other flag elements in this writer.
	 */
	private void addBooleanProperty(String tag, boolean state) {
		HspUtils.verifyArgumentNotNull(tag, "tag"); 
		if (state) {
			addXMLelement(out, tag, "Yes");
		} else {
			addXMLelement(out, tag, "No");
		}
	}
	/**
	 * Maps a job status code to a label from the planning bean's messages: codes 0, 1, 2, 3 and 5
	 * each have a label, and any other code, e.g. 4, returns null.
	 */
	private String getJobStatusStringForInt(int jobStatus) {
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		String jobStatusString = null;
		if (jobStatus == 0) {
			jobStatusString = hspMsgs.LABEL_ALL_JOBS;
		} else if (jobStatus == 1) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_PROCESSING;
		} else if (jobStatus == 2) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_COMPLETED;
		} else if (jobStatus == 5) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP;
		} else if (jobStatus == 3) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_ERROR;
		}
		return jobStatusString;
	}
}
