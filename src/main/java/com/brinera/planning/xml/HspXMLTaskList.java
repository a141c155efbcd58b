/*
 * Imports task lists and their nested task items from an XML stream into the planning store
 * through a SAX parse. Start-element callbacks build an HspTaskList and a tree of HspXMLTaskItem
 * objects, linking nested items through a stack. Character callbacks collect element text as named
 * properties on the open item. When the TaskList element closes, the list is added or updated, the
 * current user is given access, and the item tree is written depth-first, matching stored tasks by
 * id or by name. Optional validation collects warnings, which parse turns into one exception at
 * the end.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.LCMWarningException;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class works with the SAX parser to put the task lists and their 
 * tasks into Planning.
 */
public class HspXMLTaskList {	
    /**
     * Element and attribute names read from the XML; TaskList, TaskItem and the date elements are
     * matched ignoring case when they open.
     */
    public static final String TASKLIST = "TaskList";
    public static final String TASK_ITEM = "TaskItem";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String POSITION = "pos";
    public static final String DEPENDENCY = "Dependency";
    
	/**
	 * Accepted values of the type attribute on a TaskItem.
	 */
	public static final String TASK_CONTAINER = "taskContainer";
    public static final String TASK_URL = "url";
    public static final String TASK_DATAFORM = "dataForm";
    public static final String TASK_BUSRULE = "busRule";
    public static final String TASK_WORKFLOW = "workFlow";
    public static final String TASK_DESCRIPTIVE = "descriptive";
    public static final String TASK_TYPE_CUSTOM_BACK = "customBack";
	public static final String TASK_DP_TYPE = "decisionPackageType";
	public static final String TASK_COPY_VERSION = "copyVersion";
	public static final String TASK_JOB_CONSOLE = "jobConsole";
	public static final String TASK_COPY_DPS = "copDPS";
	public static final String TASK_DIM_EDITOR = "dimEditor";
	public static final String TASK_FORM_MGMT = "formManagement";
	public static final String TASK_SECURITY = "Security";
	public static final String TASK_PROCESS_MGMT = "processManagement";
	public static final String TASK_REFRESH_APP = "refreshApplication";
	public static final String TASK_FIN_REPORT = "financialReporting";
	public static final String TASK_IMPORT_EXPORT = "importExport";
    
	/**
	 * The position of a name in this array is the numeric task type stored on the task:
	 * descriptive is 0, url 1, busRule 3 and so on, so entries cannot be reordered or inserted in
	 * the middle without changing stored types. A missing or empty type gives 0; a type that
	 * matches nothing gives the array length, 17.
	 */
	public static final String [] taskTypes = {TASK_DESCRIPTIVE, 
										TASK_URL, 
										TASK_DATAFORM, 
										TASK_BUSRULE, 
										TASK_WORKFLOW, 
										TASK_TYPE_CUSTOM_BACK,
										TASK_DP_TYPE,
										TASK_COPY_VERSION,
										TASK_JOB_CONSOLE,
										TASK_COPY_DPS,
										TASK_DIM_EDITOR,
										TASK_FORM_MGMT,
										TASK_SECURITY,
										TASK_PROCESS_MGMT,
										TASK_REFRESH_APP,
										TASK_FIN_REPORT,
										TASK_IMPORT_EXPORT};
										
    /**
     * StartDate, Instructions and dependentTask are read from element text, while DueDate,
     * AlertDate and duration carry their values in the date, value and RepeatFrequency attributes.
     */
    public static final String INSTRUCTIONS = "Instructions";
    public static final String DURATION = "duration";
    public static final String VALUE = "value";
    public static final String STARTDATE = "StartDate";
    public static final String DUEDATE = "DueDate";
    public static final String ALERTDATE = "AlertDate";
    public static final String DATE = "date";
    public static final String REPEAT_FREQ = "RepeatFrequency";
    public static final String DEPENDENT_TASK = "dependentTask";
    /**
     * Compared to YES ignoring case; any other non-empty text turns the single sign-on flag off.
     */
    public static final String useSSO = "useSingleSignOn";
       
    /**
     * Yes on the Dependency attribute, in any case, sets dependency to 1; anything else, or no
     * attribute, gives 0.
     */
    public static final String YES = "Yes";
    public static final String NO = "No";
    
    public static final String CUBENAME = "cubeName";
    public static final String RULETYPE = "ruleType";
    public static final String RULETYPE_GRAPHICAL = "graphical";
    public static final String RULETYPE_ECSL = "ecs";
    public static final String RULETYPE_SEQ = "sequence";
    public static final String RULETYPE_NATIVE = "native";
    
    /**
     * As with taskTypes, the index is the stored business rule type: graphical is 0 through native
     * 3, and an unmatched non-empty ruleType gives 4.
     */
    public static final String [] ruleTypes = {RULETYPE_GRAPHICAL,
    		                                   RULETYPE_ECSL,
    		                                   RULETYPE_SEQ,
    		                                   RULETYPE_NATIVE};
    
    public static final String SCENARIO = "scenario";
    public static final String VERSION = "version";
    public static final String FOLDER_NAME = "folder";
    public static final String DATA_FORM_PAGE_INFO = "pageInfo";
    
	/**
	 * Same text as TASK_DP_TYPE, so one decisionPackageType element is both a type value and the
	 * property resolved to a decision package type id.
	 */
	public static final String DP_TYPE = "decisionPackageType";

	/**
	 * Elements whose resolved ids are joined into the task's decision package context string in
	 * fillTaskProperties.
	 */
	public static final String DP_YEAR = "dpYear";
	public static final String DP_SCENARIO = "dpScenario";
	public static final String DP_VERSION = "dpVersion";
    
	public static final String COPY_FROM_VERSION = "copyFromVersion";
	public static final String COPY_TO_VERSION = "copyToVersion";
    
	public static final String JOB_TYPE = "jobType";
	public static final String JOB_STATUS = "jobStatus";
    
	public static final String FORM_NAME = "formName";
	public static final String FORM_FOLDER_NAME = "formFolderName";
    
	public static final String DIMENSION = "dimension";
	/**
	 * A dimension or pmDimension value equal to this, ignoring case, leaves the task's dimension
	 * id unset.
	 */
	public static final String ALL_DIMS = "all";
	
	/**
	 * The artifactType text is compared with DIMENSION and FORM to pick the security artifact
	 * code.
	 */
	public static final String ARTIFACT_TYPE = "artifactType";
	public static final String FORM = "form";
	
	public static final String PM_DIMENSION = "pmDimension";	
	public static final String LOAD_OUTLINE_METHOD = "loadMethod";
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	/**
	 * When true, an existing list with the same name triggers a y/n prompt on standard input
	 * before it is reused.
	 */
	public boolean promptIfExist = false;

	private HyperionPlanningBean planning = null;
	/**
	 * The list built for the open TaskList element; after the element closes it is replaced by the
	 * stored copy re-read by name.
	 */
	private HspTaskList taskList = null;
	/**
	 * The innermost open TaskItem while parsing; closing an item pops it back from the stack, so
	 * after the outermost TaskItem closes this holds the root of the tree, which handleEndElement
	 * hands to processTaskItem and processTaskList reads.
	 */
	private HspXMLTaskItem xmlTaskItem = null;

	/**
	 * Name of the last element started; handleCharacters uses it to pick which property receives
	 * text.
	 */
	private String thisElement;
	/**
	 * Chooses update versus add, first for the list and then for each task, where processTaskItem
	 * resets it on every call.
	 */
	private boolean doUpdate;
	/**
	 * When true, closing a TaskList saves only the list and its access entry, not its items.
	 */
	private boolean tasksOnly;
	/**
	 * Stack of open TaskItem objects; the top is the parent of the next TaskItem that opens.
	 */
	private Stack parentXMLTaskLists = new Stack();
	/**
	 * Static, so its value is shared by all instances; parse clears it and closing any TaskList
	 * sets it.
	 */
	private static boolean validTaskList = false;
	private boolean replaceTaskListIfExist = false;
	/**
	 * Validation messages, one per line; created by each parse, so hasWarnings and handleErrors
	 * need parse to have run.
	 */
	private StringBuffer warnings = null;
	private Locale[] locales = null;
	private boolean performValidation = false;
	/**
	 * Decision package context assembled by fillTaskProperties; cleared at each call before being
	 * rebuilt.
	 */
	private String dpContext;

    /**
     * Constructor
     * @param HspPlanning The planning bean used for data transactions.
     */
	public HspXMLTaskList(HyperionPlanningBean HspPlanning, Locale[] locales) {
		planning = HspPlanning;
		this.locales = locales;
	}
	
	/**
	 * Leaves locales null, and that null is what validation passes to HspCSM.getExceptionMessage.
	 */
	public HspXMLTaskList(HyperionPlanningBean HspPlanning){
		this.planning = HspPlanning;
	}
    
    /**
     * Parse the XML input file.
     */
	public boolean parse(InputStream inputStream) throws Exception {
		// A new SAX reader per call; external general and parameter entities and external DTD
		// loading are turned off before any input is read, so references and a DOCTYPE cannot pull
		// in outside content.
		XMLReader parser = XMLReaderFactory.createXMLReader();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The parser reads characters from this reader rather than raw bytes, so an encoding named
		// in the XML declaration does not pick the decoding.
		InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
		// Reset per parse so the warnings and the return value describe only this input.
		warnings = new StringBuffer();
		validTaskList = false;
		// The content handler is given this object; the handle methods below take the SAX
		// arguments for start, text and end events.
		parser.setContentHandler(new HspTaskListParserHandler(this));
        parser.parse(is);
        
        // With validation on, warnings abort only after the whole document has been parsed and
        // saved, as one LCMWarningException carrying every message.
        if(performValidation) {
        	handleErrors();
        }
        
        // True once a TaskList element has closed and been saved.
        return validTaskList;
	}
	
	private void handleErrors() throws Exception {
		if(!warnings.toString().equals("")) {
			throw new LCMWarningException(warnings.toString());
		}    	
    }		
    
	public void handleStartElement(String namespaceURI, String localname, String qName, Attributes attrs)
	   throws SAXException {
		// Recorded first so text that follows is credited to this element.
		thisElement = qName;		
		// A TaskItem starts a new item while the previous one stays reachable through the stack;
		// any other element inside an item registers an empty property under its own name,
		// replacing earlier text for a repeated element, so handleCharacters will accept its text.
		if (qName.equalsIgnoreCase(TASK_ITEM)) {
			xmlTaskItem = new HspXMLTaskItem();	
		}
		else 
		if (xmlTaskItem != null)
			xmlTaskItem.addProperty(qName, new String());
			
		// Runs for every element, including TaskItem, after any new item exists.
		assignAttributes(qName, attrs);
	}
	
	/**
	 * assign attribute values
	 * @param qName element name
	 * @param attrs contains parsed out attributes of the xml element
	 */
	public void assignAttributes(String qName, Attributes attrs) {		

		// TaskList: resolve the folder, optionally ask before reusing a same-named list, then
		// start either an update clone of the stored list or a new list.
		if(qName.equalsIgnoreCase(TASKLIST)) {			
			String taskListName = attrs.getValue(NAME);	
			int parentId = getTaskListFolderId(attrs.getValue(FOLDER_NAME));
				
			if ((planning.doesTaskListExist(taskListName)) && (promptIfExist)) {
				logger.finer("Found task list with same name, do you want to update it using form definition xml file? (y/n)");						
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					String s;
					while(!((s = in.readLine()).equalsIgnoreCase("y")) && !(s.equalsIgnoreCase("n")) && s.length() != 0 );
					// Only n skips the rest of this setup; y or an empty line goes on.
					if (s.equalsIgnoreCase("n")) {
						return;
					}						
				} catch (Exception e) {
					// A read failure is logged and setup continues as if the answer were yes.
					logger.warn("HSP-13030");
				}
			}

			doUpdate = false;
			// Looks up by exact, case-sensitive name among the lists open for editing.
			HspTaskList hspTaskList = getTaskList (taskListName);
			if ((hspTaskList != null)) {
				doUpdate = true;
				// Edits go to a clone, which updateTaskList saves when the element closes.
				taskList = (HspTaskList) hspTaskList.cloneForUpdate();	
			}
			else 
				taskList = new HspTaskList();
				
			taskList.setObjectName(taskListName);			
			taskList.setParentId(parentId);
		}
		else 
		if(qName.equalsIgnoreCase(TASK_ITEM)) {	
			if (xmlTaskItem != null) {
				String name = attrs.getValue(NAME);
				String type = attrs.getValue(TYPE);
				String dependency = attrs.getValue(DEPENDENCY);		
				xmlTaskItem.task.setObjectName(name);
				int i = 0;
				int depend = ((dependency != null) && (dependency.equalsIgnoreCase(YES))) ? 1 : 0;
				if ((type != null) && (type.length() > 0)) {
					// Linear search: i stops at the first case-insensitive match or at
					// taskTypes.length.
					for (;(i < taskTypes.length) && !(taskTypes[i].equalsIgnoreCase(type));i++);
				}
				xmlTaskItem.task.setTaskType(i);
				xmlTaskItem.task.setDependency(depend);
			}
			// A nested item is attached to the item on top of the stack, by name and as a child,
			// before being pushed itself.
			if (!parentXMLTaskLists.isEmpty()) {
				xmlTaskItem.setParent(((HspXMLTaskItem) parentXMLTaskLists.peek()).task.getName());
				((HspXMLTaskItem) parentXMLTaskLists.peek()).addChild(xmlTaskItem);
			}
			parentXMLTaskLists.push(xmlTaskItem);							
		} 
		else 
		if(qName.equalsIgnoreCase(DUEDATE)) {
			// Dates are epoch milliseconds as decimal text, so 1000 means one second after the
			// epoch; non-numeric text throws NumberFormatException out of the parse. A repeat
			// frequency is read only when a date is present.
			String date = attrs.getValue(DATE);
			String repeatFreq = attrs.getValue(REPEAT_FREQ);
			if (date != null && date.length() > 0) {
				xmlTaskItem.task.setDueDate(new Timestamp(Long.valueOf(date).longValue()));
				if (repeatFreq != null && repeatFreq.length() > 0)
					xmlTaskItem.task.setOverdueFrequency(Long.valueOf(repeatFreq)); 
			}
		}
		else 
		if(qName.equalsIgnoreCase(DURATION)) {
			// Duration and its frequency are parsed as integers; a missing or empty value leaves
			// both unset.
			String duration = attrs.getValue(VALUE);
			String repeatFreq = attrs.getValue(REPEAT_FREQ);
			if (duration != null && duration.length() > 0) {
				xmlTaskItem.task.setDuration(Integer.valueOf(duration));
				if (repeatFreq != null && repeatFreq.length() > 0)
					xmlTaskItem.task.setDurationFrequency(Integer.valueOf(repeatFreq)); 
			}
		}
		else 
		if(qName.equalsIgnoreCase(ALERTDATE)) {
			// Handled like DueDate, filling the alert date and alert frequency.
			String date = attrs.getValue(DATE);
			String repeatFreq = attrs.getValue(REPEAT_FREQ);
			if (date != null && date.length() > 0) {
				xmlTaskItem.task.setAlertDate(new Timestamp(Long.valueOf(date).longValue()));
				if (repeatFreq != null && repeatFreq.length() > 0)
					xmlTaskItem.task.setAlertFrequency(Long.valueOf(repeatFreq)); 
			}
		}
	}
  
  /**
	 * Get the Task List based on the name.
	 */
	public HspTaskList getTaskList(String taskListName) {
		// Scans from the end, so with duplicate names the last list in the vector wins. Returns
		// null when nothing matches or the vector is null or empty.
		Vector taskLists = planning.getTaskListsForEditing();
		HspTaskList tl = null;
		if (taskLists != null && taskLists.size() > 0) {			
			for (int i=taskLists.size()-1; i >= 0; i--) {
				tl = (HspTaskList) taskLists.get(i);
				if (tl.getObjectName().equals(taskListName))
					return tl;
			}
		}
		return null;
	}

	public void handleEndElement( String namespaceURI, String localname, String qName) throws Exception {
		// Closing TaskList saves the list and grants access before writing its items, so items are
		// written only after the list has an id.
		if (qName.equalsIgnoreCase(TASKLIST)) {
			if(doUpdate) 
				planning.updateTaskList(taskList);	
			else {				
				planning.addTaskList(taskList);
			}
			addAccess();
			validTaskList = true;
			// Re-read by name to pick up the stored list and its id after add or update; null if
			// the name is not found, which skips item processing.
			taskList = getTaskList(taskList.getName());
			if (taskList != null && xmlTaskItem != null)
				xmlTaskItem.task.setObjectId(taskList.getId());
			if (!tasksOnly && taskList != null && xmlTaskItem != null)
				processTaskItem(xmlTaskItem, taskList.getId(), null);					
		}
		else 
			if (qName.equals(TASK_ITEM) && (!parentXMLTaskLists.isEmpty()))
				xmlTaskItem = (HspXMLTaskItem) parentXMLTaskLists.pop();
	}	

	public void addAccess() throws Exception {		
		// Adds an entry only when the current user has none for this list, so an existing access
		// mode is never changed.
		HspAccessControl ac = planning.getAccessControl(planning.getUserID(), taskList.getId());
		if (ac != null) 
			return;			
		ac = new HspAccessControl();				
		ac.setObjectId(taskList.getId());
		ac.setUserId(planning.getUserID());
		ac.setAccessMode(HspConstants.ACCESS_READ_WRITE);
		ac.setFlags(0);
		planning.addAccessControl(ac);		
	}
	
	/**
	 * Handle the element between tags. Assign the value to the respective properties.
	 */
	public void handleCharacters( String value) throws SAXException {
		// Text is kept only while a list and an item are open and the current element was
		// registered as a property. Whitespace-only chunks are dropped and other chunks are
		// appended untrimmed, because SAX may split one text node, as Rev plus iew giving Review.
		if(taskList != null && xmlTaskItem != null && xmlTaskItem.hasProperty(thisElement)) {
			if(value.trim().length() > 0)
				xmlTaskItem.appendProperty(thisElement, value);
		}
	}
	
	/**
	 * Adds a warning line when a dataForm names neither a form nor a composite form. A busRule is
	 * checked against the rules of the named cube's plan type; an unknown rule is blanked in the
	 * item, so fillTaskProperties will not set it, and a warning naming the rule is added. An
	 * unknown cube adds no warning.
	 */
	private void validateTaskItem(HspXMLTaskItem hspXmlTaskItem) {
		if(hspXmlTaskItem.hasProperty(TASK_DATAFORM)) {
			String prop = hspXmlTaskItem.getProperty(TASK_DATAFORM);
			if( prop.length() > 0) {
                HspForm form = planning.getForm( prop );
                HspCompositeForm compositeForm = null;
                if ( form == null )
                	compositeForm = planning.getCompositeForm( prop );
                if((form == null)&&(compositeForm == null)) {
					Properties params = new Properties();
					params.setProperty("FORM_NAME", prop);
					Exception tempEx = new HspRuntimeException("MSG_INVALID_FORM",params);
                    String errorMsg = HspCSM.getExceptionMessage(tempEx, locales);
                    warnings.append(errorMsg).append('\n');
				}
            }
        }  		
	    
		if(hspXmlTaskItem.hasProperty(CUBENAME)) {
			String cubeName = hspXmlTaskItem.getProperty(CUBENAME);			
			// Both cube and rule names must be non-empty for the rule check; it is the last check,
			// so returning here ends validation.
			if(cubeName.length() == 0)
				return;
			String businessRuleName = hspXmlTaskItem.getProperty(TASK_BUSRULE);
			if(businessRuleName == null || businessRuleName.length() == 0) 
				return;
			HspCube cube = planning.getCube(cubeName);
            if(cube != null) {
            	HspFormCalc[] calcList = planning.getCalcList(cube.getPlanType(), true);
                if((calcList != null)&&(calcList.length > 0)) {
                    for(int i=0;i<calcList.length;i++){
                        if(businessRuleName.equals(calcList[i].getCalcName()))
                            return;
                    }					
                }
				// An empty value makes fillTaskProperties skip the rule name.
				hspXmlTaskItem.addProperty(TASK_BUSRULE, "");
				Exception tempEx = new HspRuntimeException("MSG_INVALID_BUSINESS_RULE_SELECTION");
				String errorMsg = HspCSM.getExceptionMessage(tempEx, locales);					
				warnings.append(errorMsg).append(businessRuleName+"\n");	
            }
		}	
	} 


	/**
	 * Writes one item and then its children depth-first. A null parentTask marks the root call,
	 * where the stored task is found by id; deeper calls match by name among the children of
	 * parentTask. The parameter xmlTaskItem hides the field of the same name.
	 */
	public void processTaskItem(HspXMLTaskItem xmlTaskItem, int parentId, HspTask parentTask) throws Exception {
		int taskListId = taskList.getId();
		// Reset for every item; recursive calls change it again, but it is read below before the
		// children are visited.
		doUpdate = false;
		HspTask task = null;
		if (parentTask == null) 
			task = planning.getTask(taskList.getId(), xmlTaskItem.task.getId());
		else 
			task = getTaskByName(parentTask, xmlTaskItem.task.getName());
		 
			
		if (task != null) {									
			// A stored task whose id equals the list id is the list itself: with replace on, its
			// existing tasks are deleted first, then processTaskList updates the list and walks
			// the children.
			if (task.getId() == taskListId) {
				if (replaceTaskListIfExist) {
					deleteTaskItems(taskListId);
				}
				processTaskList(xmlTaskItem.task.getName(), task, taskListId, parentId);
				return;
			}
			else
				if (replaceTaskListIfExist) {
					xmlTaskItem.task.setTaskListId(taskListId); 
					xmlTaskItem.task.setParentId(parentId);	
					xmlTaskItem.task.setPosition(0.0); 
				}
				else {
					// Update mode swaps in a clone of the stored task; values set from attributes
					// while parsing, such as type, dependency, dates and duration, stay on the
					// replaced object, and only what fillTaskProperties applies reaches the
					// update.
					doUpdate = true;				
					HspTask hspTask = xmlTaskItem.task;
					xmlTaskItem.task = (HspTask) task.cloneForUpdate();				
				}
		}
		else {
			// No match: a new task under the given parent at position 0.
			xmlTaskItem.task.setTaskListId(taskListId);
			xmlTaskItem.task.setParentId(parentId);
			xmlTaskItem.task.setPosition(0.0);
		}

		if (performValidation) {
			validateTaskItem(xmlTaskItem);
		}		
		// Filled after validation so a rule name blanked by validateTaskItem is not set.
		xmlTaskItem = fillTaskProperties(xmlTaskItem);	
				
		if(doUpdate) {
			planning.updateTask(xmlTaskItem.task);
		}
		else {
			planning.addTask(xmlTaskItem.task);
		}
		
		// Children are matched by name under task, the stored match; when nothing matched, task is
		// null and children are looked up by id as at the root.
		List children = xmlTaskItem.getChildren();
		if (children != null && children.size() > 0) {
			for (int i=0; i < children.size(); i++) {				
				HspXMLTaskItem hspXMLTaskItem = (HspXMLTaskItem)children.get(i);
				processTaskItem(hspXMLTaskItem, xmlTaskItem.task.getId(), task);
			}
		}		
	}

	/**
	 * Deletes each task returned for the list, re-reading it by id first and skipping any the
	 * re-read does not find.
	 */
	private void deleteTaskItems(int taskListId) throws Exception {
		HspTask hspTask = null;
		Vector taskItems = planning.getTasks(taskListId, false);
		for (int i=0; i < taskItems.size(); i++) {
			hspTask = (HspTask) taskItems.get(i);
			hspTask = planning.getTask(taskListId, hspTask.getId());			
			if (hspTask != null)
				planning.deleteTask(hspTask);						
		}				 
	}
	
	/**
	 * Copies the root item's dependency and instructions onto an update clone of the stored list,
	 * saves it and then writes the children. It reads the field xmlTaskItem, which on the root
	 * call is the same item handleEndElement passed to processTaskItem.
	 */
	public void processTaskList(String taskListName, HspTask destTask, int taskListId, int parentId) throws Exception {
		// Found by name, then fetched again by id for a fresh copy to clone.
		HspTaskList hspTaskList = planning.getTaskList(getTaskList(taskListName).getId());
		if (hspTaskList != null) {
			xmlTaskItem = fillTaskProperties(xmlTaskItem);
			HspTask hspTask = xmlTaskItem.task;			
			hspTaskList = (HspTaskList)hspTaskList.cloneForUpdate();
			hspTaskList.setDependency(hspTask.getDependency());
			hspTaskList.setInstructions(hspTask.getInstructions());
		}
		planning.updateTaskList(hspTaskList);
		
		List children = xmlTaskItem.getChildren();
		if (children != null && children.size() > 0) {
			for (int i=0; i < children.size(); i++) {				
				HspXMLTaskItem hspXmlTaskItem = (HspXMLTaskItem)children.get(i);
				// Children get the id of the root task, which was set to the list id, as parent id
				// and are matched by name under destTask.
				processTaskItem(hspXmlTaskItem, xmlTaskItem.task.getId(), destTask);
			}
		}
	}
	
	
	/**
	 * Case-sensitive name match among direct children only; a null name or no children gives null.
	 */
	private HspTask getTaskByName(HspTask parentTask, String taskName) {
		if (parentTask.getChildren() == null)
			return null;
		Vector<HspTask> destTasks = parentTask.getChildren();		
		for(Iterator iter = destTasks.iterator(); iter.hasNext();) {
			HspTask destHspTask = (HspTask) iter.next();
			if(taskName != null && taskName.equals(destHspTask.getName())) 
					return destHspTask;
		}				 
		return null;
	}

	/*
	 * checks if the given folder name exists or not
	 * if it exists then its id will be returned or
	 * default folder id if it does not
	 */
	public int getTaskListFolderId(String folderName) {
		// Case-insensitive match over all folders; a null name, no folders or no match falls back
		// to id 16.
		if (folderName != null) {
			HspTaskListFolder tlFolder;
			Vector  tlFolders = planning.getTaskListFolders();
			if (tlFolders != null && tlFolders.size() > 0) {
				for (int i=0; i < tlFolders.size(); i++) {
					tlFolder = (HspTaskListFolder) tlFolders.get(i);
					if (tlFolder != null && tlFolder.getName().equalsIgnoreCase(folderName))
						return tlFolder.getId();
				}
			}
		}
		return 16;
	}	

	/**
	 * Copies each non-empty property onto the item's task, resolving names to ids through the
	 * planning bean. A name that resolves to nothing leaves that field untouched rather than
	 * failing. Returns the same item it was given.
	 */
	public HspXMLTaskItem fillTaskProperties(HspXMLTaskItem hspXmlTaskItem) throws Exception{
		if(hspXmlTaskItem.hasProperty(INSTRUCTIONS)) {
			String prop = hspXmlTaskItem.getProperty(INSTRUCTIONS);
			if(prop.length() > 0)
				hspXmlTaskItem.task.setInstructions(prop);
		}

		// Element text in epoch milliseconds; non-numeric text throws NumberFormatException.
		if(hspXmlTaskItem.hasProperty(STARTDATE)) {
			String prop = hspXmlTaskItem.getProperty(STARTDATE);
			if(prop.length() > 0)
				hspXmlTaskItem.task.setStartDate(new Timestamp(Long.valueOf(prop).longValue()));
		}
		
		// A dependentTask names a sibling: it is looked up by name among the children of the
		// task's parent, or of the list when parentId is not positive, and its id is stored; an
		// unknown name is ignored.
		if(hspXmlTaskItem.hasProperty(DEPENDENT_TASK)) {
			String prop = hspXmlTaskItem.getProperty(DEPENDENT_TASK);
			if(prop.length() > 0) {
				int parentTaskId = hspXmlTaskItem.task.parentId;
				if (parentTaskId <= 0)
					parentTaskId = hspXmlTaskItem.task.taskListId;
				HspTask parentTask = planning.getTask(hspXmlTaskItem.task.taskListId, parentTaskId);
				if (parentTask != null) {
					HspTask depTask = getTaskByName(parentTask, prop);
					if (depTask != null)
						hspXmlTaskItem.task.setDependentTaskId(depTask.getId());
				}	
			}
		}
		
		if(hspXmlTaskItem.hasProperty(TASK_URL)) {
			String prop = hspXmlTaskItem.getProperty(TASK_URL);
			if(prop.length() > 0)
				hspXmlTaskItem.task.setURL(prop);
		}
		
		if(hspXmlTaskItem.hasProperty(useSSO)) {
			String prop = hspXmlTaskItem.getProperty(useSSO);
			if(prop.length() > 0) {
				if(YES.equalsIgnoreCase(prop))
					hspXmlTaskItem.task.setUseSSOToken(true);
				else
					hspXmlTaskItem.task.setUseSSOToken(false);
			}
		}
		
		// A form is tried first, and a composite form only if no form has that name.
		if(hspXmlTaskItem.hasProperty(TASK_DATAFORM)) {
			String prop = hspXmlTaskItem.getProperty(TASK_DATAFORM);
			if(prop.length() > 0) {
				HspForm form = planning.getForm(prop);
				//TODO need to handle if the form has the same name as composite form 
				if(form == null) {
					HspCompositeForm compositeForm = planning.getCompositeForm(prop);
					if(compositeForm != null)
						hspXmlTaskItem.task.setFormId(compositeForm.getId());
				}
				else
					hspXmlTaskItem.task.setFormId(form.getId());
			}
			// pageInfo is read whenever dataForm is present, even if dataForm is empty; its member
			// names become a context string and turn page use on.
			prop = hspXmlTaskItem.getProperty(DATA_FORM_PAGE_INFO);
			if(prop != null && prop.length() > 0) {
				hspXmlTaskItem.task.setUsePage(true);
				hspXmlTaskItem.task.setContextInfo(generateDataFormPageInfo(prop));
			}
		}
		
		if(hspXmlTaskItem.hasProperty(TASK_BUSRULE)) {
			String prop = hspXmlTaskItem.getProperty(TASK_BUSRULE);
			if(prop.length() > 0)
				hspXmlTaskItem.task.setBusinessRuleName(prop);
		}	
		
		// Trimmed before matching, though the emptiness test is on the untrimmed text.
		if(hspXmlTaskItem.hasProperty(RULETYPE)) {
			String prop = hspXmlTaskItem.getProperty(RULETYPE);
			int i = 0;
			if(prop.length() > 0) {
				for(;(i < ruleTypes.length) && !(ruleTypes[i].equalsIgnoreCase(prop.trim()));i++);
				hspXmlTaskItem.task.setBusinessRuleType(i);
			}
		}		
		
		if(hspXmlTaskItem.hasProperty(CUBENAME)) {
			String prop = hspXmlTaskItem.getProperty(CUBENAME);			
			if(prop.length() > 0) {
				HspCube cube = planning.getCube(prop);
                if(cube != null)
					hspXmlTaskItem.task.setBusinessRulePlanType(cube.getPlanType());
            }
		}	
		
		if(hspXmlTaskItem.hasProperty(SCENARIO)) {
			String prop = hspXmlTaskItem.getProperty(SCENARIO);
			if(prop.length() > 0) {
				HspScenario scenario = planning.getScenario(prop);
				if(scenario != null)
					hspXmlTaskItem.task.setScenarioId(scenario.getId());
			}
		}
		
		if(hspXmlTaskItem.hasProperty(VERSION)) {
			String prop = hspXmlTaskItem.getProperty(VERSION);
			if(prop.length() > 0) {
				HspVersion version = planning.getVersion(prop);
				if(version != null)
					hspXmlTaskItem.task.setVersionId(version.getId());
			}
		}
		
		if(hspXmlTaskItem.hasProperty(DP_TYPE)) {
			String prop = hspXmlTaskItem.getProperty(DP_TYPE);
			if(prop.length() > 0) {
				HspDPType dpType = planning.getDPType( prop);
				if(dpType != null)
					hspXmlTaskItem.task.setDPTypeId(dpType.getId());
			}
		}
		
		// The context is a comma-joined list of prefix:id pairs in scenario, version, year order.
		// With scenario id 50, version id 60 and an unknown year the result is 31:50,35:60,38:0:
		// an unresolved year still adds an entry as 0, while an unresolved scenario or version
		// adds none.
		dpContext = null;
		if(hspXmlTaskItem.hasProperty(DP_SCENARIO)) {
			String prop = hspXmlTaskItem.getProperty(DP_SCENARIO);
			if(prop.length() > 0) {
				HspScenario scenario = planning.getScenario(prop);
				if(scenario != null) {
					dpContext = "31:" + scenario.getId();
					hspXmlTaskItem.task.setDPContext(dpContext);
				}
			}
		}
				
		if(hspXmlTaskItem.hasProperty(DP_VERSION)) {
			String prop = hspXmlTaskItem.getProperty(DP_VERSION);
			if(prop.length() > 0) {
				HspVersion version = planning.getVersion(prop);
				if(version != null) {
					dpContext = (dpContext == null ? "" : dpContext + ",") + "35:" + version.getId();
					hspXmlTaskItem.task.setDPContext(dpContext);
				}
			}
		}		
		
		if(hspXmlTaskItem.hasProperty(DP_YEAR)) {
			String prop = hspXmlTaskItem.getProperty(DP_YEAR);
			if(prop.length() > 0) {
				int yearId = getYearId(prop);
				dpContext = (dpContext == null ? "" : dpContext + ",") + "38:" + yearId;
				hspXmlTaskItem.task.setDPContext(dpContext);
			}
		}
		
		if(hspXmlTaskItem.hasProperty(COPY_FROM_VERSION)) {
			String fromVersionName = hspXmlTaskItem.getProperty(COPY_FROM_VERSION);
			if(!HspUtils.isNullOrEmpty(fromVersionName)) {
				HspVersion fromVersion = planning.getVersion(fromVersionName);
				if(fromVersion != null) {
					hspXmlTaskItem.task.setCopyFromVersionId(fromVersion.getId());
				}
			}
		}
		
		if(hspXmlTaskItem.hasProperty(COPY_TO_VERSION)) {
			String toVersionName = hspXmlTaskItem.getProperty(COPY_TO_VERSION);
			if(!HspUtils.isNullOrEmpty(toVersionName)) {
				HspVersion toVersion = planning.getVersion(toVersionName);
				if(toVersion != null) {
					hspXmlTaskItem.task.setCopyToVersionId(toVersion.getId());
				}
			}
		}
		
		// Job type is resolved by HspLCMHelper; job status by getJobStatusForProp.
		if(hspXmlTaskItem.hasProperty(JOB_TYPE)) {						
			String prop = hspXmlTaskItem.getProperty(JOB_TYPE);
			if(prop.length() > 0) {
				int jobType = HspLCMHelper.getJobTypeForProp(prop, planning);
				hspXmlTaskItem.task.setJobType(jobType);
			}
		}
		
		if(hspXmlTaskItem.hasProperty(JOB_STATUS)) {						
			String prop = hspXmlTaskItem.getProperty(JOB_STATUS);
			if(prop.length() > 0) {
				int jobStatus = getJobStatusForProp(prop);
				hspXmlTaskItem.task.setJobStatus(jobStatus);
			}
		}
		
		// Resolved like dataForm; when both are present this one is applied later and its form id
		// wins.
		if(hspXmlTaskItem.hasProperty(FORM_NAME)) {
			String prop = hspXmlTaskItem.getProperty(FORM_NAME);
			if(prop.length() > 0) {
				HspForm form = planning.getForm(prop);
				//TODO need to handle if the form has the same name as composite form 
				if(form == null) {
					HspCompositeForm compositeForm = planning.getCompositeForm(prop);
					if(compositeForm != null)
						hspXmlTaskItem.task.setFormId(compositeForm.getId());
				}
				else
					hspXmlTaskItem.task.setFormId(form.getId());
			}			
		}
		
		if(hspXmlTaskItem.hasProperty(FORM_FOLDER_NAME)) {
			String prop = hspXmlTaskItem.getProperty(FORM_FOLDER_NAME);
			if(prop.length() > 0) {
				HspFormFolder formFolder = planning.getFormFolder(prop);
				if(formFolder != null)
					hspXmlTaskItem.task.setFormFolderId(formFolder.getId());				
			}			
		}
		
		if(hspXmlTaskItem.hasProperty(DIMENSION)) {
			String prop = hspXmlTaskItem.getProperty(DIMENSION);
			if((prop.length() > 0) && !(ALL_DIMS.equalsIgnoreCase(prop))) {
				HspDimension dimension = planning.getDimension(prop);
				if(dimension != null)
					hspXmlTaskItem.task.setDimensionId(dimension.getId());
			}			
		}
		
		if(hspXmlTaskItem.hasProperty(ARTIFACT_TYPE)) {
			String prop = hspXmlTaskItem.getProperty(ARTIFACT_TYPE);
			if(prop.length() > 0) {
				// dimension gives 2 and form gives 1, ignoring case; any other value leaves the
				// artifact unchanged.
				if(prop.equalsIgnoreCase(DIMENSION)) {					
					hspXmlTaskItem.task.setSecurityArtifact(2);
				} else if(prop.equalsIgnoreCase(FORM)) {					
					hspXmlTaskItem.task.setSecurityArtifact(1);
				}				
			}			
		}
		
		if(hspXmlTaskItem.hasProperty(PM_DIMENSION)) {
			String prop = hspXmlTaskItem.getProperty(PM_DIMENSION);
			// all or empty leaves the hierarchy id unset, as for dimension.
			if((prop.length() > 0) && !(ALL_DIMS.equalsIgnoreCase(prop))) {
				HspPMDimension pmDimension = planning.getPMDimension(prop);
				if(pmDimension != null)
					hspXmlTaskItem.task.setPlanningUnitHierarchyId(pmDimension.getId());				
			}			
		}
		
		if(hspXmlTaskItem.hasProperty(LOAD_OUTLINE_METHOD)) {
			String prop = hspXmlTaskItem.getProperty(LOAD_OUTLINE_METHOD);
			if((prop.length() > 0)) {
				int loadMethod = HspLCMHelper.getLoadMethodForProp(prop, planning);
				hspXmlTaskItem.task.setLoadMethod(loadMethod);
			}
		}

		
		return hspXmlTaskItem;
	}
	
	/**
	 * Case-insensitive match on the year's object name; 0 when none matches, and the caller still
	 * writes that 0 into the context.
	 */
	private int getYearId(String yearName) {
		Vector<HspYear> years = planning.getYears();
		for(HspYear year : years) {
			if(yearName.equalsIgnoreCase(year.getObjectName()))
					return year.getId();
		}		
		return 0;
	}
	
	/**
	 * Turns a list of member names, split by HspCSM.parseNamesFromString, into dimId:memberId
	 * pairs joined by commas, skipping names with no member; members in dimension 3 with id 10 and
	 * dimension 5 with id 20 give 3:10,5:20.
	 */
	private String generateDataFormPageInfo(String pageInfo) {
		StringBuffer mbrString = new StringBuffer();
		Vector<String> members = HspCSM.parseNamesFromString(pageInfo, true);
		for(Iterator<String> it = members.iterator(); it.hasNext();) {
			String name = it.next();
			HspMember memObj = planning.getMemberByName(name);
			if(memObj != null) {
				if(mbrString.length() > 0)
					mbrString.append(",");
				mbrString.append(memObj.getDimId()).append(":").append(memObj.getId());
			}
		}
		return mbrString.toString();
	}
	
	public void setTaskListOnly(boolean value) {
		tasksOnly = value;
	}

	/**
	 * One parsed TaskItem: its element text keyed by element name, the HspTask being filled, the
	 * name of the enclosing item and the nested items in document order.
	 */
	public static class HspXMLTaskItem {
		private HashMap props = new HashMap();
		public HspTask task = new HspTask();
		private String parent = null;
		private List children = new ArrayList(); 
		
		public HspXMLTaskItem () {
		}
		
		public void addProperty(String key, String value) {
			props.put(key, value);
		}

		/**
		 * Concatenates onto existing text so text split across several character callbacks is
		 * rebuilt in order.
		 */
		public void appendProperty(String key, String value) {
			if(props.containsKey(key))
				props.put(key, props.get(key)+value);
			else
				addProperty(key, value);
		}

		/**
		 * null when the element never appeared; an empty string when it appeared without text.
		 */
		public String getProperty(String key) {
			if(props.containsKey(key))
				return (String) props.get(key);
			return null;
		}

		public boolean hasProperty(String key) {
			return props.containsKey(key);
		}
		
		public void addChild(HspXMLTaskItem taskItem) {
			children.add(taskItem);
		}
		
		public List getChildren(){
			return children;
		}
		
		public void setParent(String par){
			parent = par;
		}
		
		public String getParent(){
			return parent;
		}
	}
	
	
	/*
	 * gets the job status from the property vale
	 */
	private int getJobStatusForProp(String jobStatusProp) {
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		int jobStatus = 0;
		if(hspMsgs.LABEL_ALL_JOBS.equalsIgnoreCase(jobStatusProp))
			jobStatus = 0;
		else if(hspMsgs.LABEL_JOB_STATUS_PROCESSING.equalsIgnoreCase(jobStatusProp))
			jobStatus = 1;
		else if(hspMsgs.LABEL_JOB_STATUS_COMPLETED.equalsIgnoreCase(jobStatusProp))
			jobStatus = 2;
		else if(hspMsgs.LABEL_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP.equalsIgnoreCase(jobStatusProp))
			jobStatus = 5;
		else if(hspMsgs.LABEL_JOB_STATUS_ERROR.equalsIgnoreCase(jobStatusProp))
			jobStatus = 3;
		return jobStatus;
	}
	
	
	/**
	 * Has effect only if set before parse, since items are validated as they are saved and the
	 * warnings are raised at the end of parse.
	 */
	public void setPerformValidation(boolean performValidation) {
		this.performValidation = performValidation;
	}
	
	/**
	 * Read in processTaskItem: existing tasks of the list are deleted and XML tasks are added as
	 * new ones instead of updating matches.
	 */
	public void setReplaceTaskListIfExist(boolean replaceTaskListIfExist) {
		this.replaceTaskListIfExist = replaceTaskListIfExist;		
	}
	
	/**
	 * True if any validation message was collected; needs parse to have created the buffer.
	 */
	public boolean hasWarnings() {
		return ! warnings.toString().equals("");
	}
}
