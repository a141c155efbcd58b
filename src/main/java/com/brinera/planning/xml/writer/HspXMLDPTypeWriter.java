/*
 * Writes the decision package type passed to write(Object) as a decisionPackageType element named
 * by an attribute. Inside it come the description, then optional sections for forms, questions,
 * queries, report mappings and attributes, in that order. Each section is written only when its
 * array is non-empty, so an absent section means there are none. Ids stored on the type's children
 * are resolved through the planning bean, so the XML refers to forms, attributes, cube links and
 * Essbase servers by name.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeAttribute;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspDPTypeMapping;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspDPTypeQuestion;
import com.brinera.planning.sql.HspEssbaseServer;

import java.io.PrintWriter;
import java.util.Properties;

public class HspXMLDPTypeWriter extends HspLCMXMLWriter
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public HspXMLDPTypeWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
	{
		super(planning, out, closeWriterAfterWrite);
	}

	@Override
	protected void writeArtifact(Object obj) throws Exception
	{
		addDPType((HspDPType) obj);

	}

	private void addDPType(HspDPType dpType) throws Exception
	{
		logger.entering();

		Properties prop = new Properties();
		prop.setProperty("name", dpType.getName());
		addXMLelementWithProp(out, "decisionPackageType", prop, "", false, true);
		addXMLelement(out, "description", HspUtils.nullToEmpty(dpType.getDescription()));
		addDPTypeForms(dpType.getForms());
		addDPTypeQuestions(dpType.getQuestions());
		addDPTypeQueries(dpType.getQueries());
		addDPTypeMappings(dpType.getMappings());
		addDPTypeAttributes(dpType.getAttributes());
		closeXMLelement(out, "decisionPackageType");

		logger.exiting();

	}

	/**
	 * Each attribute becomes a single element carrying name, mandatory and enableForLevel
	 * attributes. The name comes from looking up the attribute id, not from the type attribute
	 * itself.
	 */
	private void addDPTypeAttributes(HspDPTypeAttribute[] attributes)
	{
		if (!HspUtils.isNullOrEmpty(attributes))
		{
			openXMLelement(out, "dpTypeAttributes");
			int iSize = attributes.length;
			for (int i = 0; i < iSize; i++)
			{
				HspDPTypeAttribute attribute = attributes[i];
				Properties prop = new Properties();
				prop.setProperty("name", planning.getDPAttribute(attribute.getAttributeId())
						.getAttributeName());
				prop.setProperty("mandatory", String.valueOf(attribute.getMandatory()));
				prop.setProperty("enableForLevel", String.valueOf(attribute.getEnabledForLevel()));
				// Entries passed true here get no closeXMLelement call afterwards. Form, query and
				// question elements are passed false and are closed after their children.
				addXMLelementWithProp(out, "attribute", prop, "", true, true);
			}
			closeXMLelement(out, "dpTypeAttributes");
		}
	}

	private void addDPTypeMappings(HspDPTypeMapping[] mappings) throws Exception
	{
		if (!HspUtils.isNullOrEmpty(mappings))
		{
			openXMLelement(out, "dpTypeMappings");
			int iSize = mappings.length;
			for (int i = 0; i < iSize; i++)
			{
				HspDPTypeMapping mapping = mappings[i];
				Properties prop = new Properties();
				// Only the cube link's name is kept, so each mapping is exported as a
				// reportMapping element named by that link.
				prop.setProperty("name", planning.getCubeLink(mapping.getCubeLinkId()).getName());
				addXMLelementWithProp(out, "reportMapping", prop, "", true, true);
			}

			closeXMLelement(out, "dpTypeMappings");
		}
	}

	private void addDPTypeQueries(HspDPTypeQuery[] queries)
	{

		if (!HspUtils.isNullOrEmpty(queries))
		{
			openXMLelement(out, "dpTypeQueries");
			int iSize = queries.length;
			for (int i = 0; i < iSize; i++)
			{
				HspDPTypeQuery query = queries[i];
				Properties prop = new Properties();
				prop.setProperty("queryName", query.getQueryName());
				addXMLelementWithProp(out, "query", prop, "", false, true);
				// Each query holds, in order, its Essbase server, reporting app name, cube name
				// and the members that define it.
				addEssbaseServer(query.getReportingServerId());
				addXMLelement(out, "reportingAppName", HspUtils.nullToEmpty(query.getReportingAppName()));
				addXMLelement(out, "cubeName", query.getCubeName());
				addDPTypeQueryMembers(query.getQueryMembers());
				closeXMLelement(out, "query");
			}
			closeXMLelement(out, "dpTypeQueries");
		}

	}

	private void addEssbaseServer(int reportingServerId)
	{
		HspEssbaseServer essbaseServer = planning.getEssbaseServer(reportingServerId);
		Properties essProp = new Properties();
		// For the default server only the flag is written. A non-default server also records its
		// server name and user name.
		if (essbaseServer.isDefaultEssbaseServer())
		{
			essProp.setProperty("defaultServer", String.valueOf(true));
		}
		else
		{
			essProp.setProperty("defaultServer", String.valueOf(false));
			essProp.setProperty("server", essbaseServer.getEssServer());
			essProp.setProperty("userName", essbaseServer.getEssUser());
		}
		// essbase server should be ineffect self closing
		addXMLelementWithProp(out, "essbaseServer", essProp, null, true, true);

	}

	/**
	 * Each member becomes one queryMember element pairing a dimension name with a member name. An
	 * empty array writes no queryMembers wrapper at all.
	 */
	private void addDPTypeQueryMembers(HspDPTypeQueryMember[] queryMembers)
	{
		if (!HspUtils.isNullOrEmpty(queryMembers))
		{
			openXMLelement(out, "queryMembers");
			int jSize = queryMembers.length;
			for (int j = 0; j < jSize; j++)
			{
				HspDPTypeQueryMember queryMember = queryMembers[j];
				Properties prop = new Properties();
				prop.setProperty("dimensionName", queryMember.getDimName());
				prop.setProperty("memberName", queryMember.getMemberName());
				addXMLelementWithProp(out, "queryMember", prop, "", true, true);
			}
			closeXMLelement(out, "queryMembers");
		}
	}

	private void addDPTypeQuestions(HspDPTypeQuestion[] questions)
	{
		if (!HspUtils.isNullOrEmpty(questions))
		{
			openXMLelement(out, "dpTypeQuestions");

			int iSize = questions.length;
			for (int i = 0; i < iSize; i++)
			{
				HspDPTypeQuestion question = questions[i];
				Properties prop = new Properties();
				prop.setProperty("questionTitle", HspUtils.nullToEmpty(question.getQuestionTitle()));
				// The title goes in an attribute, while the question text, hint, mandatory flag,
				// level and order are child elements. Null text becomes empty.
				addXMLelementWithProp(out, "dpTypeQuestion", prop, "", false, true);
				addXMLelement(out, "question", HspUtils.nullToEmpty(question.getQuestion()));
				addXMLelement(out, "hintText", HspUtils.nullToEmpty(question.getHintText()));
				addXMLelement(out, "mandatory", String.valueOf(question.getMandatory()));
				addXMLelement(out, "questionLevel", String.valueOf(question.getQuestionLevel()));
				addXMLelement(out, "questionOrder", String.valueOf(question.getQuestionOrder()));
				closeXMLelement(out, "dpTypeQuestion");

			}
			closeXMLelement(out, "dpTypeQuestions");
		}
	}

	private void addDPTypeForms(HspDPTypeForm[] forms)
	{
		if (!HspUtils.isNullOrEmpty(forms))
		{
			openXMLelement(out, "dpTypeForms");
			int iSize = forms.length;
			for (int i = 0; i < iSize; i++)
			{
				HspDPTypeForm dpTypeForm = forms[i];

				Properties prop = new Properties();
				// A form entry may point at either a plain or a composite form, so the name is
				// resolved through getFormName.
				prop.setProperty("name", getFormName(dpTypeForm.getFormId()));
				addXMLelementWithProp(out, "form", prop, "", false, true);
				addXMLelement(out, "label", HspUtils.nullToEmpty(dpTypeForm.getLabel()));
				addXMLelement(out, "formOrder", String.valueOf(dpTypeForm.getFormOrder()));
				closeXMLelement(out, "form");
			}

			closeXMLelement(out, "dpTypeForms");
		}
	}

	/**
	 * Tries the id as a plain form first. When that gives a null or empty name, the same id is
	 * looked up as a composite form. For example, an id that only a composite form uses yields the
	 * composite form's name.
	 */
	private String getFormName(int formId)
	{
		String formName = planning.getFormName(formId);
		if (HspUtils.isNullOrEmpty(formName))
		{
			HspCompositeForm cForm = planning.getCompositeForm(formId);
			formName = cForm.getName();
		}
		return formName;
	}

}
