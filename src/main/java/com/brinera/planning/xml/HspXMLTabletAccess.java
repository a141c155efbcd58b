/*
 * Marks existing tasks, forms, composite forms, rules and rulesets for fuse access, based on the
 * attributes of each "artifact" element in an XML stream. The base parser calls assignAttributes
 * for each element, and the start and end handlers here do nothing. For each artifact,
 * saveArtifact looks the object up through the planning bean, takes a copy with cloneForUpdate,
 * sets fuse access on the copy and saves it. A lookup that fails throws an HspRuntimeException,
 * which handleException rewraps with the record index and a localized message before passing it to
 * the base parser.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;

import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspXMLTabletAccess extends HspLCMXMLParser {
	// Tags

	public static final String TABLET_ACCESSIBLE_ARTIFACTS = "tabletAccessibleArtifacts";

	public static final String ARTIFACT_TYPE = "artifactType";

	public static final String ARTIFACT_PARENT = "parent";

	public static final String PLAN_TYPE = "planType";

	public static final String ARTIFACT = "artifact";

	public static final String ARTIFACT_NAME = "name";

	public static final String ARTIFACT_TYPE_FORM = "Form";

	public static final String ARTIFACT_TYPE_COMPOSITE_FORM = "Composite Form";

	public static final String ARTIFACT_TYPE_RULE = "Rule";

	public static final String ARTIFACT_TYPE_TASK = "Task";

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	/**
	 * Used only by handleException, to localize the message of a wrapped error.
	 */
	private Locale[] locales = null;

	public HspXMLTabletAccess(HyperionPlanningBean planning, Locale[] locales) {
		super(planning);
		this.locales = locales;
	}

	protected void handleStartElement(String qName) {

	}

	/**
	 * The element name is compared case-insensitively, and every element other than an artifact is
	 * ignored.
	 */
	protected void assignAttributes(String qName, Attributes atts) throws Exception {
		if (ARTIFACT.equalsIgnoreCase(qName)) {
			saveArtifact(atts);
		}

	}

	protected void handleEndElement(String qName, String charString) {

	}

	/**
	 * The parent attribute names the task list for a task and the form folder for a form;
	 * composite forms and rules ignore it. An artifact type that matches none of the four branches
	 * is skipped without an error.
	 */
	private void saveArtifact(Attributes atts) throws Exception {
		String artifactName = atts.getValue(ARTIFACT_NAME);
		String parentName = atts.getValue(ARTIFACT_PARENT);
		String artifactType = atts.getValue(ARTIFACT_TYPE);
		logger.finer("Artifact Name {1}, Parent Name {2}, Artifact Type {3}", artifactName, parentName, artifactType);
		if (artifactType.equalsIgnoreCase(ARTIFACT_TYPE_TASK)) {
			HspTask task = getTaskFromTasklist(parentName, artifactName);
			if (task == null) {
				throw new HspRuntimeException("MSG_LCM_ERROR_INVALID_TASK");
			}
			// The flag is set on the copy from cloneForUpdate, and that copy is what updateTask
			// receives.
			task = (HspTask) task.cloneForUpdate();
			task.setFuseAccess(true);
			planning.updateTask(task);
		} else if (artifactType.equalsIgnoreCase(ARTIFACT_TYPE_FORM)) {
			// A missing folder, a missing form or a missing definition each leaves formDefinition
			// null, so all three cases end in the same invalid-form error.
			HspFormFolder formFolder = planning.getFormFolder(parentName);
			HspForm form = (formFolder == null) ? null : planning.getFormInFolder(formFolder.getId(), artifactName);
			HspFormDef formDefinition = (form == null) ? null : planning.getFormDef(form.getId());
			if (formDefinition == null) {
				throw new HspRuntimeException("MSG_LCM_ERROR_INVALID_FORM");
			}
			formDefinition = (HspFormDef) formDefinition.cloneForUpdate();
			formDefinition.getBaseForm().setFuseAccess(true);
			planning.updateForm(formDefinition);
		} else if (artifactType.equalsIgnoreCase(ARTIFACT_TYPE_COMPOSITE_FORM)) {
			HspCompositeForm compositeForm = planning.getCompositeForm(artifactName);
			if (compositeForm == null) {
				throw new HspRuntimeException("MSG_LCM_ERROR_INVALID_COMPOSITE_FORM");
			}
			// The composite form is found by name first, then fetched again by its id, and only
			// the second result is cloned and saved.
			compositeForm = planning.getCompositeForm(compositeForm.getId());
			compositeForm = compositeForm.cloneForUpdate();
			compositeForm.setFuseAccess(true);
			planning.updateCompositeForm(compositeForm, true);
		} else if (artifactType.equalsIgnoreCase(ARTIFACT_TYPE_RULE)) {
			// A non-empty planType selects a single rule inside that cube; an absent or empty one
			// makes the name a ruleset, found through getSequence.
			String planType = atts.getValue(PLAN_TYPE);
			Object ruleObj = null;
			if (!HspUtils.isNullOrEmpty(planType)) {
				// The cube is checked before the rule, so an unknown plan type fails with a
				// plan-type error that carries PLAN_TYPE, not with the invalid-rule error.
				HspCube cube = planning.getCube(planType);
				if (cube == null) {
					Properties p = new Properties();
					p.put("PLAN_TYPE", planType);
					throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE", p);
				}
				ruleObj = planning.getRule(planType, artifactName);
				if (ruleObj == null) {
					throw new HspRuntimeException("MSG_LCM_ERROR_INVALID_RULE");
				}
				logger.finer("Rule found " + ruleObj);
				HspCalcMgrRule calcMgrRule = (HspCalcMgrRule) ruleObj;
				calcMgrRule = (HspCalcMgrRule) calcMgrRule.cloneForUpdate();
				calcMgrRule.setFuseAccess(true);
				planning.saveRuleWithFuseAccess(calcMgrRule);
			} else {
				ruleObj = planning.getSequence(artifactName);
				if (ruleObj == null) {
					throw new HspRuntimeException("MSG_LCM_ERROR_INVALID_RULE");
				}
				logger.finer("Ruleset found " + ruleObj);
				HspCalcMgrRuleSet calcMgrRuleSet = (HspCalcMgrRuleSet) ruleObj;
				calcMgrRuleSet = (HspCalcMgrRuleSet) calcMgrRuleSet.cloneForUpdate();
				calcMgrRuleSet.setFuseAccess(true);
				planning.saveRuleWithFuseAccess(calcMgrRuleSet);
			}
		}
	}

	/**
	 * Returns the first task in the named list whose name matches taskName, ignoring case, or null
	 * when the list does not exist or has no match.
	 */
	private HspTask getTaskFromTasklist(String taskListName, String taskName) {
		HspTaskList taskList = planning.getTaskList(taskListName);
		HspTask selectedTask = null;
		if (taskList != null) {
			Vector<HspTask> tasks = planning.getTasks(taskList.getId(), true);
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext()) {
				HspTask task = (HspTask) iterator.next();
				if (taskName.equalsIgnoreCase(task.getName())) {
					selectedTask = task;
					break;
				}
			}
		}
		return selectedTask;
	}

	/**
	 * Only HspRuntimeException is replaced, by a by-record error whose RECORD_INDEX comes from
	 * getCurrentIndex and whose ERROR_STR is the original message localized for locales. Any other
	 * exception, and null, reaches the base handler unchanged.
	 */
	protected void handleException(Exception e) throws SAXException {
		// Wrap exception to populate more details
		if (e != null && (e instanceof HspRuntimeException)) {
			HspRuntimeException runEx = (HspRuntimeException) e;
			Properties args = new Properties();
			args.setProperty("RECORD_INDEX", HspUtils.nullToEmpty(String.valueOf(getCurrentIndex())));
			args.setProperty("ERROR_STR", HspUtils.nullToEmpty(HspUtils.getLocalizedMessage(runEx.getResourceKey(),
					runEx.getArgs(), locales)));
			e = new HspRuntimeException("MSG_LCM_ERROR__MIGRATION_ERROR_BY_REC", args);
		}
		super.handleException(e);
	}
}
