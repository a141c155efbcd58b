/*
 * Turns an XML artifact query into an XML artifact listing written to a writer. Each resource
 * element of the query becomes an ArtifactQuery whose handler expands matching artifacts into a
 * single tree rooted at "/", and a handler that fails is logged and skipped so the remaining
 * resources are still listed. The tree is then walked depth first into an artifactListing
 * document. Folders with no resources anywhere below them are dropped unless they were asked for
 * by a plain "*" non-recursive query. A "FLAT" recursive type rewrites the nested result into a
 * single level.
 */
package com.brinera.planning.lcm;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.artifacts.ArtifactHandler;
import com.brinera.planning.odl.HspODLLogger;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LCMListingManager {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private HyperionPlanningBean planning;
	private Locale[]             locales;

	/**
	 * The locales array is stored as given and passed to every ArtifactQuery built in doListing.
	 */
	public LCMListingManager(HyperionPlanningBean planning, Locale locales[]) {
		this.planning = planning;
		this.locales = locales;
	}

	/**
	 * When queryStr is null nothing is written, not even an empty listing. recursiveType is
	 * matched case-insensitively, and any value other than "FLAT" keeps the nested tree.
	 */
	public void doListing(String queryStr, String recursiveType,
			String detailLevel, PrintWriter out) throws Exception {

		if (queryStr != null) {
			Document listingDoc = doListing(queryStr, detailLevel);

			if ("FLAT".equalsIgnoreCase(recursiveType)) {
				listingDoc = convertDocumentStructure2Flat(listingDoc);
			}

			String xml = LCMUtil.convertDocument2XMLString(listingDoc);
			logger.finer("Listing XML-->{0}", xml);

			out.print(xml);
			out.flush();
		}
	}

	/**
	 * getElementsByTagName searches the whole tree, so nested folders become siblings under the
	 * root. All folders come first, in document order, with their children dropped, and then all
	 * resources are copied deeply so their dependency children survive. Example: folder a
	 * containing folder b containing resource r becomes root > a, b, r.
	 */
	private static Document convertDocumentStructure2Flat(Document srcDoc) {

		Document trgDoc = LCMUtil.createNewDocument();
		// Passing false to importNode copies the root's attributes but not its children.
		trgDoc.appendChild(trgDoc.importNode(srcDoc.getFirstChild(), false));
		Node rootNode = trgDoc.getFirstChild();

		// process folders
		NodeList nodes = srcDoc.getElementsByTagName("folder");
		for (int i = 0; i < nodes.getLength(); i++) {
			rootNode.appendChild(trgDoc.importNode(nodes.item(i), false));
		}

		// process resources
		nodes = srcDoc.getElementsByTagName("resource");
		for (int i = 0; i < nodes.getLength(); i++) {
			rootNode.appendChild(trgDoc.importNode(nodes.item(i), true));
		}

		return trgDoc;
	}

	private ArtifactListingFolder createRootFolder() {
        return new ArtifactListingFolder(null, "/");
    }

	private Document doListing(String queryStr, String detailLevel) throws Exception {
		Document queryDoc = HspUtils.loadXMLString(queryStr);
		NodeList resources = queryDoc.getElementsByTagName("resource");

		// Extract the options and put them in a properties object
		Properties options = LCMUtil.loadOptionsAsProperties(queryDoc.getElementsByTagName("optionInfo"));

		ArtifactListingFolder rootFolder = createRootFolder();
		ArtifactQuery query = null;
		ArtifactHandler handler = null;

		// Every query expands into the same rootFolder, so results from overlapping resources
		// merge into one tree.
		for (int i = 0; i < resources.getLength(); i++) {
			query = new ArtifactQuery(resources.item(i), detailLevel, options, locales);
			handleLCMBugListingDependencies(query);
			// The handler is reset each time so that a failed lookup reports the query's parent
			// path rather than the previous iteration's handler name.
			handler = null;

			try {
				handler = ArtifactHandlerManager.lookupArtifactHandler(query);
				handler.expandArtifact(planning, rootFolder, query, null);

			} catch (Throwable e) {
				String handlerName =
					handler != null ? handler.getName() : query.getParentPath();

				logger.error("HSP-02003", e, new Object[] { handlerName });
				logger.finer("Artifact Query-->{0}", query);
				logger.finer("processing next artifact(if any)...");
			}
		}

		return generateListingXML(rootFolder);
	}

	/**
	 * The "/" root itself is never emitted; its child folders hang directly under the
	 * artifactListing node, and only those folders are walked.
	 */
	private Document generateListingXML(ArtifactListingFolder rootFolder) {
		Document listingDoc = createListingDocument();
		Node parentNode = LCMUtil.getArtifactListingNode(listingDoc);

		if (rootFolder.hasChildFolders()) {
			ArtifactListingFolder child = null;
			Iterator itr = rootFolder.getChildFolders().values().iterator();

			while (itr.hasNext()) {
				child = (ArtifactListingFolder) itr.next();
				processFolder(parentNode, child);
			}
		}

		return listingDoc;
	}

	/**
	 * Returns true if this folder or any descendant holds resources, or if this folder was
	 * appended. The folder node is built while still detached and is attached only at the end, so
	 * discarding it simply drops the whole subtree. Inside each folder node, resources come before
	 * subfolders.
	 */
	private boolean processFolder(Node parentNode, ArtifactListingFolder folder) {
		boolean hasResources = false;
		Node folderNode = generateFolderNode(parentNode, folder);

		if (folder.hasChildResources()) {
			hasResources = true;
			ArtifactListingResource child = null;
			Iterator itr = folder.getChildResources().values().iterator();

			while (itr.hasNext()) {
				child = (ArtifactListingResource) itr.next();
				processResource(folderNode, child);
			}
		}

		if (folder.hasChildFolders()) {
			ArtifactListingFolder child = null;
			Iterator itr = folder.getChildFolders().values().iterator();

			while (itr.hasNext()) {
				child = (ArtifactListingFolder) itr.next();
				// The recursive call must come before "|| hasResources"; reversed, short-circuiting would
				// skip every later subfolder once hasResources is true.
				hasResources = processFolder(folderNode, child) || hasResources;
			}
		}

		// if hasResources is true or if folder query pattern equals "*" and the query
		// is not recursive, append folder node to the parent else
		// discard the folder node
		if (appendFolder(hasResources, folder)) {
			parentNode.appendChild(folderNode);
			return true;
		} else {
			return hasResources;
		}
	}

	/**
	 * Example: an empty folder whose query is pattern "*" non-recursive is kept, but the same
	 * pattern queried recursively is dropped.
	 */
	private boolean appendFolder(boolean hasResources, ArtifactListingFolder folder) {
		return hasResources ||
		       ("*".equals(folder.getQuery().getPattern()) &&
				!folder.getQuery().isRecursive());
	}

	/**
	 * All dependencies share one dependency element with order="maintain", which is placed inside
	 * the resource before the resource is attached to its folder.
	 */
	private void processResource(Node parentFolderNode,
			ArtifactListingResource resource) {

		Node resourceNode = generateResourceNode(parentFolderNode, resource);

		if (resource.hasDependencies()) {
			Element dependencyNode =
				parentFolderNode.getOwnerDocument()
							    .createElement("dependency");
			dependencyNode.setAttribute("order", "maintain");

			ArtifactListingDependency dependency = null;
			Iterator itr = resource.getDependencies().values().iterator();

			while (itr.hasNext()) {
				dependency = (ArtifactListingDependency) itr.next();
				generateResourceDependencyNode(dependencyNode, dependency);
			}

			resourceNode.appendChild(dependencyNode);
		}

		parentFolderNode.appendChild(resourceNode);
	}

	private Node generateFolderNode(Node parentNode, ArtifactListingFolder folder) {
		return generateListingNode(parentNode, folder, "folder");
	}

	private Node generateResourceNode(Node parentNode,
			ArtifactListingResource resource) {

		// The id and name attributes both take the resource name.
		Element node = generateListingNode(parentNode, resource, "resource");
		node.setAttribute("id", resource.getName());
		node.setAttribute("name", resource.getName());

		return node;
	}

	private Element generateListingNode(Node parentNode,
			ArtifactListingObject object, String tagName) {

		Element node = parentNode.getOwnerDocument().createElement(tagName);
		node.setAttribute("path", object.getPath());
		// pathAlias always equals path.
		node.setAttribute("pathAlias", node.getAttribute("path"));

		if (object.getDescription() != null) {
			node.setAttribute("description", object.getDescription());
		}

		// description and lastUpdated are omitted when null, while modifiedBy is always written
		// and becomes "" when null. lastUpdated holds the number returned by getTime().
		if (object.getLastUpdated() != null) {
			String lastUpdatedTimeStr = String.valueOf(object.getLastUpdated().getTime());
			node.setAttribute("lastUpdated", lastUpdatedTimeStr);
		}

		String modifiedBy = "";
		if (object.getModifiedBy() != null) {
			modifiedBy = object.getModifiedBy();
		}
		node.setAttribute("modifiedBy", modifiedBy);
		node.setAttribute("size", String.valueOf(object.getSize()));
		node.setAttribute("type", object.getType());

		return node;
	}

	private void generateResourceDependencyNode(Node parentNode,
			ArtifactListingDependency dependency) {

		Element node = parentNode.getOwnerDocument().createElement("artifact");
		node.setAttribute("idRef", dependency.getNameRef());
		node.setAttribute("pathRef", dependency.getPathRef());

		parentNode.appendChild(node);
	}

	/**
	 * Sets the <code>includeDependents</code> option to false when the query
	 * covers the root folder recursively or all artifacts of a folder
	 * non-recursively.
	 *
	 * @param query
	 */
	private void handleLCMBugListingDependencies(ArtifactQuery query) {
		// Example: parent "/" recursive gives includeDependents "false"; parent "/plans" with
		// pattern "*" non-recursive also gives "false"; parent "/plans" with pattern "*" recursive
		// leaves the option untouched.
		if (("/".equals(query.getParentPath()) && query.isRecursive()) ||
			("*".equals(query.getPattern()) && !query.isRecursive())) {
			query.getOptions().put("includeDependents",
								   Boolean.FALSE.toString());
		}
	}

	/**
	 * The FLAT conversion copies this root element shallowly to start its own document.
	 */
	private Document createListingDocument() {
		Document xmlDoc = LCMUtil.createNewDocument();

		Element rootNode  = xmlDoc.createElement("artifactListing");
        xmlDoc.appendChild(rootNode);

        return xmlDoc;
	}

}
