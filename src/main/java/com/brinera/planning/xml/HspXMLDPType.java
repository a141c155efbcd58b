/*
 * Rebuilds a decision package type from LCM import XML and saves it through the planning bean.
 * handleStartElement creates a fresh form, question, query or query-member list, assignAttributes
 * fills it from the element's attributes and turns names into ids, and handleEndElement copies
 * text content, moves finished children into lists and hands those lists to dpType when their
 * container closes. The current-child fields and lists are shared by all three callbacks, so the
 * code relies on the root element's attributes being read before any child, on a child being
 * created before its attributes are assigned, and on essbaseServer and queryMembers appearing
 * inside a query.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeAttribute;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspDPTypeMapping;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspDPTypeQuestion;
import com.brinera.planning.sql.HspEssbaseServer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class HspXMLDPType extends HspLCMXMLParser
{
	/* XML tags for the XML that the export method generates */
	public static final String DECISION_PACKAGE_TYPE 	= "decisionPackageType";
	public static final String NAME						= "name";
	public static final String DESCRIPTOIN				= "description";
	
	public static final String DP_TYPE_FORMS			= "dpTypeForms";
	public static final String FORM						= "form";
	public static final String LABEL					= "label";
	public static final String FORM_ORDER				= "formOrder";
	
	public static final String DP_TYPE_QUESTIONS		= "dpTypeQuestions";
	public static final String DP_TYPE_QUESTION			= "dpTypeQuestion";
	public static final String QUESTION_TITLE			= "questionTitle";
	public static final String QUESTION					= "question";
	public static final String HINT_TEXT				= "hintText";
	public static final String MANDATORY				= "mandatory";
	public static final String QUESTION_LEVEL			= "questionLevel";
	public static final String QUESTION_ORDER			= "questionOrder";
	
	public static final String DP_TYPE_QUERIES			= "dpTypeQueries";
	public static final String QUERY					= "query";
	public static final String QUERY_NAME				= "queryName";
	public static final String ESSBASE_SERVER			= "essbaseServer";
	public static final String DEFAULT_SERVER			= "defaultServer";
	public static final String USER_NAME				= "userName";
	public static final String SERVER					= "server";
	public static final String REPORTING_APP_NAME		= "reportingAppName";
	public static final String CUBE_NAME				= "cubeName";
	public static final String QUERY_MEMBERS			= "queryMembers";
	public static final String QUERY_MEMBER				= "queryMember";
	public static final String DIMENSION_NAME			= "dimensionName";
	public static final String MEMBER_NAME				= "memberName";
	
	public static final String DP_TYPE_MAPPINGS			= "dpTypeMappings";
	public static final String REPORT_MAPPING			= "reportMapping";
	
	public static final String DP_TYPE_ATTRIBUTES		= "dpTypeAttributes";
	public static final String ATTRIBUTE				= "attribute";
	public static final String ENABLE_FOR_LEVEL			= "enableForLevel";

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);
	
	/**
	 * Either a clone of the type already stored under the same name or a new one. Every setter in
	 * the handlers writes here, and it is what gets saved.
	 */
	private HspDPType dpType;
	/**
	 * Finished children are collected across the whole document and only attached to dpType when
	 * the matching container element closes.
	 */
	private List<HspDPTypeForm> dpTypeForms = new ArrayList<HspDPTypeForm>();
	private List<HspDPTypeQuestion> dpTypeQuestions = new ArrayList<HspDPTypeQuestion>();
	private List<HspDPTypeQuery> dpTypeQueries = new ArrayList<HspDPTypeQuery>();
	private List<HspDPTypeMapping> dpTypeMappings = new ArrayList<HspDPTypeMapping>();
	private List<HspDPTypeAttribute> dpTypeAttributes = new ArrayList<HspDPTypeAttribute>();
	
	/**
	 * Created for each queryMembers element and set back to null once its members have been
	 * attached to the enclosing query.
	 */
	private List<HspDPTypeQueryMember> dpTypeQueryMembers;
	
	/**
	 * The form, question and query being built right now; each is null between its end tag and the
	 * next start tag.
	 */
	private HspDPTypeForm dpTypeForm;
	private HspDPTypeQuestion dpTypeQuestion;
	private HspDPTypeQuery dpTypeQuery;
	
	public HspXMLDPType(HyperionPlanningBean planningBean)
	{
		super(planningBean);
	}
	
	@Override
	protected void handleStartElement(String qName) throws Exception
	{
		// Object creation on start of the element forms and sub elements
		if (FORM.equals(qName) )
		{
			dpTypeForm = new HspDPTypeForm();
		}
		else if (DP_TYPE_QUESTION.equals(qName))
		{
			dpTypeQuestion = new HspDPTypeQuestion();
		}
		else if (QUERY.equals(qName))
		{
			dpTypeQuery = new HspDPTypeQuery();
		}
		else if (QUERY_MEMBERS.equals(qName))
		{
			dpTypeQueryMembers = new ArrayList<HspDPTypeQueryMember>();
		}
	}
	
	@Override
	protected void assignAttributes(String qName, Attributes atts) throws Exception
	{
		if (DECISION_PACKAGE_TYPE.equals(qName))
		{
			String name = atts.getValue(NAME);
			// An existing type is cloned for update so the edits go to a copy, and only the save
			// applies them; an unknown name gets a new type that carries just that name.
			dpType = planning.getDPType(name);
			if(dpType == null)
			{
				dpType = new HspDPType();
				dpType.setObjectName(name);
			}
			else
			{
				dpType = (HspDPType)dpType.cloneForUpdate();
			}
		}
		else if (FORM.equals(qName))
		{
			// The name is looked up as a plain form or a composite form, and only its id is kept
			// on the link.
			dpTypeForm.setFormId(HspLCMHelper.getFormOrCompositeForm(atts.getValue(NAME),planning).getId());
		}
		else if (DP_TYPE_QUESTION.equals(qName))
		{
			dpTypeQuestion.setQuestionTitle(atts.getValue(QUESTION_TITLE));
		}
		else if (QUERY.equals(qName))
		{
			dpTypeQuery.setQueryName(atts.getValue(QUERY_NAME));
		}
		else if (ESSBASE_SERVER.equals(qName))
		{
			// true is the fallback passed in for a missing or unreadable defaultServer attribute,
			// so the default-server branch is taken in that case.
			boolean defaultServer = HspUtils.getBooleanFromString(atts.getValue(DEFAULT_SERVER), true);
			HspEssbaseServer essbaseServer = null;
			if (defaultServer)
			{
				// The default server is taken as the entry at index 0.
				essbaseServer = planning.getEssbaseServer(0);
			}
			else
			{
				String essServerName = atts.getValue(SERVER);
				essbaseServer = planning.getEssbaseServer(essServerName);
				// With no server of that name on the target, an entry is created with the exported
				// user name and a null password, added, and then read back by name so the id used
				// below comes from the added entry.
				if (essbaseServer == null)
				{
					logger.fine("Essbase server with same name on target app not found. Creating an entry with empty password.");
					essbaseServer = HspEssbaseServer.createInstance(essServerName, atts.getValue(USER_NAME), null, true, false);
					planning.addEssbaseServer(essbaseServer);
				    essbaseServer = planning.getEssbaseServer(essbaseServer.getEssServer());
				}
			}
			// The server is stored on the query currently open, so essbaseServer must sit inside a
			// query element.
			dpTypeQuery.setReportingServerId(essbaseServer.getEssbaseServerId());
		}
		else if (QUERY_MEMBER.equals(qName))
		{
			HspDPTypeQueryMember queryMember = new HspDPTypeQueryMember();
			queryMember.setDimName(atts.getValue(DIMENSION_NAME));
			queryMember.setMemberName(atts.getValue(MEMBER_NAME));
			dpTypeQueryMembers.add(queryMember);
		}
		else if (REPORT_MAPPING.equals(qName))
		{
			HspDPTypeMapping mapping = new HspDPTypeMapping();
			// Report mappings and attributes hold only ids resolved from names on the target
			// application.
			mapping.setCubeLinkId(HspLCMHelper.getCubeLink(atts.getValue(NAME),planning).getCubeLinkId());
			dpTypeMappings.add(mapping);
		}
		else if (ATTRIBUTE.equals(qName))
		{
			HspDPTypeAttribute attr = new HspDPTypeAttribute();
			attr.setAttributeId(HspLCMHelper.getDPAttribute(atts.getValue(NAME),planning).getAttributeId());
			// A missing or non-numeric mandatory or enableForLevel value keeps whatever the new
			// attribute object already holds.
			attr.setMandatory(HspUtils.getIntegerFromString(atts.getValue(MANDATORY), attr.getMandatory()));
			attr.setEnabledForLevel(HspUtils.getIntegerFromString(atts.getValue(ENABLE_FOR_LEVEL), attr.getEnabledForLevel()));
			dpTypeAttributes.add(attr);
		}
	}
	
	@Override
	protected void handleEndElement(String qName, String charString) throws Exception
	{
		// The decision package type is saved when its root element closes
		if(DECISION_PACKAGE_TYPE.equals(qName))
		{
			// This runs only when the root closes, after every container element has already
			// passed its children to dpType.
			planning.saveDPType(dpType);
		}
		
		if(FORM.equals(qName))
		{
			dpTypeForms.add(dpTypeForm);
			// Cleared so that the next form starts from the object created at its own start tag.
			dpTypeForm = null;
		}
		else if (DP_TYPE_QUESTION.equals(qName))
		{
			dpTypeQuestions.add(dpTypeQuestion);
			dpTypeQuestion = null;
		}
		else if (QUERY.equals(qName))
		{
			dpTypeQueries.add(dpTypeQuery);
			dpTypeQuery = null;
		}
		else if (DP_TYPE_FORMS.equals(qName))
		{
			// An empty forms list leaves dpType's existing forms as they were, for example those
			// kept by the clone; questions and queries follow the same rule.
			if (!dpTypeForms.isEmpty())
			{
				dpType.setForms(dpTypeForms.toArray( new HspDPTypeForm[dpTypeForms.size()]));
			}
		}
		else if (DP_TYPE_QUESTIONS.equals(qName))
		{
			if (!dpTypeQuestions.isEmpty())
			{
				dpType.setQuestions(dpTypeQuestions.toArray( new HspDPTypeQuestion[dpTypeQuestions.size()]));
			}
		}
		else if (DP_TYPE_QUERIES.equals(qName))
		{
			if (!dpTypeQueries.isEmpty())
			{
				dpType.setQueries(dpTypeQueries.toArray( new HspDPTypeQuery[dpTypeQueries.size()]));
			}
		}
		else if (QUERY_MEMBERS.equals(qName))
		{
			// When the list is empty, the query's members are left unchanged and the list is not
			// cleared.
			if (!dpTypeQueryMembers.isEmpty())
			{
				dpTypeQuery.setQueryMembers(dpTypeQueryMembers.toArray( new HspDPTypeQueryMember[dpTypeQueryMembers.size()]));
				dpTypeQueryMembers = null;
			}
		}
		else if (DP_TYPE_MAPPINGS.equals(qName))
		{
			 // Unlike forms, questions and queries, mappings are always replaced, so an empty
			 // dpTypeMappings element clears them; attributes below behave the same way.
			 dpType.setMappings(dpTypeMappings.toArray( new HspDPTypeMapping[dpTypeMappings.size()]));
		}
		else if (DP_TYPE_ATTRIBUTES.equals(qName))
		{
			 dpType.setAttributes(dpTypeAttributes.toArray( new HspDPTypeAttribute[dpTypeAttributes.size()]));
		}
		else if (DESCRIPTOIN.equals(qName))
		{
			dpType.setDescription(charString);
		}
		else if (LABEL.equals(qName))
		{
			dpTypeForm.setLabel(charString);
		}
		else if (FORM_ORDER.equals(qName))
		{
			// Non-numeric text falls back to 0, as it does for question level and order.
			dpTypeForm.setFormOrder(HspUtils.getIntegerFromString(charString, 0));
		}
		else if (QUESTION.equals(qName))
		{
			dpTypeQuestion.setQuestion(charString);
		}
		else if (HINT_TEXT.equals(qName))
		{
			dpTypeQuestion.setHintText(charString);
		}
		else if (MANDATORY.equals(qName))
		{
			dpTypeQuestion.setMandatory(HspUtils.getBooleanFromString(charString,false));
		}
		else if (QUESTION_LEVEL.equals(qName))
		{
			dpTypeQuestion.setQuestionLevel(HspUtils.getIntegerFromString(charString, 0));
		}
		else if (QUESTION_ORDER.equals(qName))
		{
			dpTypeQuestion.setQuestionOrder(HspUtils.getIntegerFromString(charString, 0));
		}
		else if (REPORTING_APP_NAME.equals(qName))
		{
			// Placeholders written at export time are swapped for names on the target application
			// before they are stored.
			dpTypeQuery.setReportingAppName(checkForCurrentAppName(charString));
		}
		else if (CUBE_NAME.equals(qName))
		{
			dpTypeQuery.setCubeName(checkForHCPCubeName(charString));
		}
	}
	
	// Replaces the placeholder application name with the current application
	private String checkForCurrentAppName(String appName)
	{
		// For example, the text CURRENT_APP_NAME becomes the current application's name, and any
		// other text, such as a real application name, is returned as it came in.
		if("CURRENT_APP_NAME".equals(appName))
		{
			return planning.getCurrentApplication();
		}
		return appName;
	}
	
	// Replaces the placeholder cube name with the workforce plan type's cube, if present
	private String checkForHCPCubeName(String cubeName)
	{
		// The placeholder is replaced by the name of the cube for the workforce plan type; if no
		// cube exists for that plan type, the placeholder itself is returned unchanged.
		if("HCP_CUBE_NAME".equals(cubeName))
		{
			ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
			int hcpPlanTypeId = mda.getWorkforcePlanType();
			HspCube hcpCube = planning.getCubeByPlanType(hcpPlanTypeId);
			if (hcpCube != null)
			{
				return hcpCube.getName();
			}	
		}
		return cubeName;
	}
}
