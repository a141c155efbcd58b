/*
 * Lists, exports and imports task list artifacts for lifecycle management. Expanding builds a
 * listing tree from the root task list folder downward, adding each folder and then the task lists
 * it holds, with query filters deciding which branches are walked. Dependencies come from walking
 * every task of a task list and recording the rule, form or dimensions it refers to. Export writes
 * a task list as XML. Import first creates any folders missing along the resource's parent path,
 * then parses the XML, replacing an existing task list of the same name.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspTaskListTree;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.xml.HspXMLTaskList;
import com.brinera.planning.xml.writer.XMLTaskListWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class TaskListArtifact extends LeafLevelWithChildArtifactHandler {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Listing path of the base folder that expandArtifact adds under the parent.
     */
    public static String PATH = "/Task Lists";

    public TaskListArtifact(){
        // The name is also the path segment that importFolders searches for to find where the
        // folder part of an import path begins.
        setName("Task Lists");
        setArtifactType("Task List");
    }
    
    public void expandArtifact(HyperionPlanningBean planning,
            ArtifactListingFolder parent, ArtifactQuery query,
            ArtifactListingResource dependentResource) {
        logger.entering();
        // Folders and task lists are expanded only when filterFolder accepts this base folder for
        // the query.
        ArtifactListingFolder baseFolder = parent.addChildFolder(query, getName(), getPath());
        if (filterFolder(baseFolder, query))
            expandTaskListFolders(planning, baseFolder, query, dependentResource);
        logger.exiting();
    }

    public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object element,
            ArtifactListingResource dependencyResource) {
        logger.entering();
        
        HspObject tasklist = (HspObject) element;
        // The tree is built from the task list's id, and its traverser steps through the tasks one
        // at a time, with getTask returning the task at the current position.
        HspTaskListTree htltree = new HspTaskListTree(planning, tasklist.getId());
        HspTaskListTree.TaskListTraverser tltt =  htltree.taskListTraverser();

        if (tltt != null && tltt.hasNext()) {
            HspTask hspTask = null;
            while (tltt.hasNext()) {
                tltt.next();
                hspTask = tltt.getTask();
                // The task type decides which dependency is recorded; a type with no case here
                // adds nothing.
                switch (hspTask.getTaskType()) {
                case 3:
                    // A rule dependency is added only when the task names a business rule.
                    if (hspTask.getBusinessRuleName() != null) {
                        expandDependencyArtifact(planning, query, dependencyResource, hspTask.getBusinessRuleName(), "Rule");
                    }
                    break;
                case 2:
                    String formName = planning.getFormName(hspTask.getFormId());
                    // When the form id gives no plain form name, it is looked up as a composite
                    // form instead; if neither lookup finds anything, no dependency is added.
                    if (formName == null) {
                        HspObject cForm = planning.getCompositeForm(hspTask.getFormId());
                        if (cForm != null) {
                            expandDependencyArtifact(planning, query, dependencyResource, cForm.getName(), "Composite Form");
                        }
                    } else {
                        expandDependencyArtifact(planning, query, dependencyResource, formName, "Data Form");
                    }
                    break;
                case 4:
                case 7:
                    // Both task types record the same two dependencies, the base scenario and base
                    // version dimensions, with their names and artifact types supplied by
                    // DimensionArtifact.
                    String plannedDim = DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionScenario);
                    String assetDim = DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionVersion);
                    expandDependencyArtifact(planning, query, dependencyResource, plannedDim, DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionScenario));
                    expandDependencyArtifact(planning, query, dependencyResource, assetDim, DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionVersion));
                    break;
                }
            }
        }

        logger.exiting();
    }
    

    public void exportArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, PrintWriter out) throws Exception {
        // The task list is found by display name; when none matches, nothing is written to out and
        // no exception is raised.
        HspTaskList taskList = planning.getTaskList(artifactResource.getDisplayName());
        
        logger.entering();
        
        if (taskList != null) {
            XMLTaskListWriter tasklistWriter = new XMLTaskListWriter(planning, out);
            tasklistWriter.generateTaskListXML(taskList);
        }
        
        logger.exiting();
    }

    public void importArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();
        // Folders are created before parsing so the imported task list has its target folder in
        // place.
        importFolders(planning, artifactResource.getParentPath()) ;
        HspXMLTaskList xmlTaskList = new HspXMLTaskList(planning, artifactResource.getLocales());
        // Validation is on, and an existing task list with the same name is overwritten rather
        // than causing a conflict.
        xmlTaskList.setReplaceTaskListIfExist(true);
        xmlTaskList.setPerformValidation(true);
        try {
            xmlTaskList.parse(is);
        } catch (Exception e) {
            // The warning flag is recorded only when parsing fails, and the original exception is
            // then rethrown unchanged to the caller.
            artifactResource.setHasWarnings(xmlTaskList.hasWarnings());
            throw e;
        }

        logger.exiting();
    }

    private void importFolders(HyperionPlanningBean planning, String path)
            throws Exception {
        logger.entering();

        // Keeps only the part after the folder name, e.g. "/Task Lists/Sales/Q1" becomes
        // "/Sales/Q1", which then splits into the tokens "Sales" and "Q1".
        String folderPath = path.substring(path.indexOf(getName())
                + getName().length());

        StringTokenizer st = new StringTokenizer(folderPath, "/");
        String folderName = null;
        HspTaskListFolder folder = null;
        // start below the root task list folder
        int parentFolderId = HspConstants.gFolder_TaskLists;
        while (st.hasMoreTokens()) {
            folderName = st.nextToken();
            // Each token is looked up only among the children of the previous folder, so folders
            // with the same name under different parents stay separate.
            folder = getChildFolder(planning, parentFolderId, folderName);
            if (folder == null) {
                HspTaskListFolder newFolder = new HspTaskListFolder(folderName,
                        parentFolderId);
                planning.addTaskListFolder(newFolder);
                // The folder is read back after it is added to obtain its assigned id, which
                // becomes the parent id for the next token.
                folder = getChildFolder(planning, parentFolderId, folderName);
            }
            parentFolderId = folder.getTaskListFolderId();
        }
        logger.exiting();
    }
    
    /**
     * Returns the first folder anywhere in the folder list whose name matches, whatever its
     * parent, or null when the list is null or empty or has no match.
     */
    private HspTaskListFolder getFolder(HyperionPlanningBean planning,
			String folderName) throws Exception {
		HspTaskListFolder taskListFolder = null;
		Vector allTLFolder = planning.getTaskListFolders();
		if (allTLFolder != null && allTLFolder.size() > 0) {
			for (int i = 0; i < allTLFolder.size(); i++) {
				taskListFolder = (HspTaskListFolder) allTLFolder.get(i);
				if (taskListFolder != null && taskListFolder.getObjectName().equals(folderName))
					return taskListFolder;
			}
		}
		return null;
	}

    /**
     * Returns the child folder named folderName of the folder whose id is parentFolderId, or null
     * when none matches.
     */
    private HspTaskListFolder getChildFolder(HyperionPlanningBean planning, int parentFolderId,
            String folderName) throws Exception {
        // Finds the folder with id parentFolderId in the full folder list, then compares its
        // direct children by exact, case-sensitive name.
        Vector allTLFolder = planning.getTaskListFolders();
        if (allTLFolder != null) {
            for (int i = 0; i < allTLFolder.size(); i++) {
                HspTaskListFolder f = (HspTaskListFolder) allTLFolder.get(i);
                if (f != null && f.getTaskListFolderId() == parentFolderId && f.getChildren() != null) {
                    Vector children = f.getChildren();
                    for (int j = 0; j < children.size(); j++) {
                        HspTaskListFolder c = (HspTaskListFolder) children.get(j);
                        if (c != null && c.getObjectName().equals(folderName))
                            return c;
                    }
                }
            }
        }
        return null;
    }

    private void expandTaskListFolders(HyperionPlanningBean planning, ArtifactListingFolder parentFolder, ArtifactQuery query,
            ArtifactListingResource dependentResource) {

        Vector folders = planning.getTaskListFolders();
        // The first entry of the folder list is taken as the root; its own task lists go directly
        // under the base folder, and its subfolders are expanded recursively.
        HspTaskListFolder parent = (HspTaskListFolder)folders.get(0);
        expandTaskLists(planning, parentFolder, parent.getId(), query,dependentResource);
        expandFolders(planning, parentFolder, parent.getChildren(), query, dependentResource);
    }
    
    private void expandFolders(HyperionPlanningBean planning, ArtifactListingFolder parent, Vector folders,
            ArtifactQuery query, ArtifactListingResource dependentResource){
        HspTaskListFolder artifact = null;
        String newFolderPath = null;
        ArtifactListingFolder newFolder = null;

        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                artifact = (HspTaskListFolder) folders.elementAt(i);
                if(filterFolder(artifact, parent, query)){
                    // The listing path is "/" plus this folder's own name, with no ancestor names
                    // included.
                    newFolderPath = "/" + artifact.getName();
                    newFolder = parent.addChildFolder(query, artifact.getId(), artifact.getName(), newFolderPath, artifact, "Task List folder");
                    expandTaskLists(planning, newFolder, artifact.getTaskListFolderId(), query, dependentResource);
                    // Recursion into subfolders happens only when the folder has children and the
                    // query filter accepts the newly added listing folder.
                    if (artifact.hasChildren() && filterFolder(newFolder, query)) {
                        expandFolders(planning, newFolder, artifact.getChildren(), query, dependentResource);
                    }

                }
            }
        }
    }

    private void expandTaskLists(HyperionPlanningBean planning, ArtifactListingFolder parent, int folderId,
            ArtifactQuery query, ArtifactListingResource dependentResource) {
        // Task lists are loaded only for a folder that lies on the query's path or is exactly the
        // query's parent path, so branches outside the query skip the lookup.
        if(filterFolderAsChild(parent.getPath(),query) || parent.getPath().equals(query.getParentPath())){
            HspObject artifact = null;
    
            Vector artifacts = planning.getTaskListsInFolderForEditing(folderId);
    
            if (artifacts != null) {
                for (int i = 0; i < artifacts.size(); i++) {
                    artifact = (HspObject) artifacts.elementAt(i);
                    // Each task list is added as a child resource only when it passes the query's
                    // filter for this artifact type.
                    if(filterArtifact(artifact,query,getArtifactType())){
                        ArtifactListingResource.addChildResource(planning, query, this, parent, artifact, getArtifactType(), dependentResource);
                    }
                }
            }
        }
    }

    protected Vector getArtifacts(HyperionPlanningBean planning,
            ArtifactListingFolder parent) {
        return null;
    }
}
