/*
 * Writes the forms, composite forms, tasks and business rules returned by the planning bean's
 * getAll...WithFuseAccess calls as XML. writeArtifact ignores its argument and wraps the whole
 * list in a tabletAccessibleArtifacts element. addArtifacts walks the three groups in order:
 * forms, then tasks, then rules. addArtifactRecord writes each entry as an artifact element
 * carrying name, type, parent and plan type as properties.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTask;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class XMLTabletAccessWriter extends HspLCMXMLWriter
{
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	public XMLTabletAccessWriter(HyperionPlanningBean hspb, PrintWriter pw, boolean includeSecurity)
	{
		super(hspb, pw, includeSecurity);
	}
	
	protected void writeArtifact(Object artifact) throws Exception
	{
		openXMLelement(out,"tabletAccessibleArtifacts");
		addArtifacts();
		closeXMLelement(out,"tabletAccessibleArtifacts");
	}
	
		private void addArtifacts(){
		logger.entering();
		
		//Forms
		Vector<HspObject> allFormsWithFuseAccess = planning.getAllFormsWithFuseAccess();
		Iterator<HspObject> iter = allFormsWithFuseAccess.iterator();
		while (iter.hasNext()) {
			HspObject object = iter.next();
			// Anything in this list that is not an HspForm is labelled Composite Form; its parent
			// is the name of the form's folder.
			String artifactType = (object instanceof HspForm)?"Form":"Composite Form";
			addArtifactRecord(object.getName(), 
					planning.getFormFolder(object.getParentId()).getName(), artifactType, "");
		}
		
		//Tasks
		Vector<HspTask> allTasksWithFuseAccess = planning.getAllTasksWithFuseAccess();
		Iterator<HspTask> iter2 = allTasksWithFuseAccess.iterator();
		while (iter2.hasNext()) {
			HspTask object = iter2.next();
			// A task's parent is its task list, and tasks carry no plan type.
			addArtifactRecord(object.getName(), 
					planning.getTaskList(object.getTaskListId()).getName(), "Task", "");
		}
		
		//Business Rules
		Vector<HspFormCalc> allRulesWithFuseAccess = planning.getAllBusinessRulesWithFuseAccess();
		Iterator<HspFormCalc> iter3 = allRulesWithFuseAccess.iterator();
		while (iter3.hasNext()) {
			HspFormCalc object = iter3.next();
			// A rule may have no parent or no matching cube; both cases fall back to empty strings
			// instead of failing.
			String parentName = (object.getParent() == null)?"":HspUtils.nullToEmpty(object.getParent().getName());
			HspCube cube = planning.getCubeByPlanType(object.getPlanType());
			String planTypeName = (cube!=null)?cube.getPlanTypeName():"";
			addArtifactRecord(object.getCalcName(), parentName, "Rule", planTypeName);
		}
		
	}
	
	private void addArtifactRecord(String objectName, String parentName, String artifactType, String planType){
		Properties prop = new Properties();
		prop.setProperty("name", objectName);
		prop.setProperty("artifactType", artifactType);
		prop.setProperty("parent", parentName);
		prop.setProperty("planType", planType);
		logger.finer("Adding artifact {1}, parent {2}, type {3}, planType {4}", objectName,parentName,artifactType,planType);
		
		// The artifact element is closed straight after it is written, so it carries no child
		// content.
		addXMLelementWithProp(out,"artifact",prop, null, false, true);
		closeXMLelement(out,"artifact");
	}
	
}
