package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactHandlerManager;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspObject;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Artifact handler is responsible for reading and writing artifacts.
 * 
 * 
 * In case of artifact listings,
 * <ul>
 * <li>
 * getPath() -> getName() method chain is used for computing the path of an
 * artifact handler</li>
 * <li>
 * filterFolder() and filterArtifact() methods are used for filtering important
 * artifact types based on the artifact path and pattern</li>
 * </ul>
 * 
 * The following methods needs to be implemented or overridden by the sub classes
 * <ul>
 * 
 * <li>
 * exportArtifact() -> Exports the artifact into the outputstream</li>
 * <li>
 * importArtifact() -> Imports from the inputsteam into the current application</li>
 * <li>
 * listDependencies()-> lists the artifacts which uses the given artifact</li>
 * <li>
 * expandArtifact()-> adds the listing nodes of the artifact; for composite
 * artifact types, this expands the child artifact handlers</li>
 * 
 * </ul>
 * 
 * 
 */

public abstract class AbstractArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private String name;

	private String type;

	/**
	 * Default extension for exported files; the attribute dimension handler switches it to ".csv".
	 */
	private String fileExtension = ".xml";

	private Map<String, Class> childArtifacts;

	/**
	 * Runs registerChildArtifacts() from the base constructor, before any subclass field
	 * initializer or constructor body, so overrides must not rely on subclass state or on the name
	 * set later.
	 */
	public AbstractArtifactHandler() {
		registerChildArtifacts();
	}

	/***
	 * All the class that extends this class needs to implement this method and
	 * register the artifacts that is created by this class on invocation of the
	 * expandArtifact() method
	 */
	protected abstract void registerChildArtifacts();

	protected final void addChildArtifacts(String key, Class artifactClass) {
		// The map is created only on first registration, so a handler that registers no children
		// keeps it null.
		if (childArtifacts == null) {
			//Using LinkedHashMap to keep the insertion order of 
			//ArtifactHandlers.
			childArtifacts = new LinkedHashMap<String, Class>();
		}
		// Registering the same key twice replaces the class but keeps the key at its first
		// position.
		childArtifacts.put(key, artifactClass);
	}

	/** Returns the url name of an artifact handler */
	public final String getName() {
		return name;
	}

	/** Sets the url name of an artifact handler */
	protected final void setName(String name) {
		this.name = name;
	}

	/** Represents the type of artifact handler */
	public final String getArtifactType() {
		return type;
	}

	public void setArtifactType(String artifactType) {
		this.type = artifactType;
	}

	/** Returns the classes of all registered child artifact handlers */
	public final Map<String, Class> getChildArtifacts() {
		// May be null, so test hasChildArtifacts() first. This returns the live map, not a copy.
		return childArtifacts;
	}

	public final boolean hasChildArtifacts() {
		return getChildArtifacts() != null && getChildArtifacts().size() > 0;
	}

	/**
	 * Invokes expandArtifact() on every registered child artifact handler that
	 * matches the query. A failure in one child is logged and the remaining
	 * children are still processed.
	 * 
	 * @param planning
	 *            HyperionPlanningBean object
	 * @param parent
	 *            folder the child listing nodes are added to
	 * @param query
	 *            ArtifactQuery object
	 * @param dependentResource
	 *            ArtifactListingResource object
	 */
	protected final void expandChildArtifacts(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource) {
		logger.entering();
		if (hasChildArtifacts()) {
			Iterator<ArtifactHandler> childArtifacts = ArtifactHandlerManager
					.getArtifactHandlers(getChildArtifacts()).iterator();
			while (childArtifacts.hasNext()) {
				ArtifactHandler childArtifact = childArtifacts.next();
				// Each child is matched by its own name against the folder being filled, not by
				// its full path.
				if (filterArtifactHandler(childArtifact, parent, query)) {
					//Catch the exception here and iterate through other
					//artifacts
					try {
						// Throwable is caught, Errors included, so one failing child never stops
						// its siblings from being listed.
						childArtifact.expandArtifact(planning, parent, query,
								dependentResource);
					} catch (Throwable ex) {
						// Falls back to the query parent path when the iterator yielded a null
						// handler.
						String failedArtifactName = childArtifact != null ?
								childArtifact.getName() : query.getParentPath();
						logger.error("HSP-02003",ex, new Object[]{failedArtifactName});
						logger.finer("Artifact Query-->{0}", query);
						logger.finer("processing next artifact(if any)...");						
					}
				}
			}
		}
		logger.exiting();
	}

	/** Gets the path of an artifact handler */
	public final String getPath() {
		return "/" + getName();
	}

	/***
	 * Check if the given artifact query and filter is meant for the sub-tree
	 * represented by the current artifact handler
	 * 
	 * @param query
	 * @return
	 */
	protected final boolean isParent(ArtifactQuery query) {
		return isParent(query.getParentPath());
	}

	/***
	 * Check if the given query path is the parent of the current node
	 * 
	 * @param queryPath
	 *            The query to check the parentage
	 * @return
	 */
	protected final boolean isParent(String queryPath) {
		return isParent(getPath(), queryPath);
	}

	/***
	 * Check if the 'queryPath' is the sub-tree of the 'basePath'
	 * 
	 * @param basePath
	 *            The node to check the parentage
	 * @param queryPath
	 *            The query to check the parentage
	 * @return true if the 'queryPath' is a sub-tree of the 'basePath'
	 */
	private boolean isParent(String basePath, String queryPath) {
		// This is a plain string prefix test. Base "/Forms" accepts "/Forms" and "/Forms/Sales",
		// and also any longer name that starts with the same characters.
		return queryPath.startsWith(basePath);
	}

	/***
	 * Check if the given path lies under the parent path of the query
	 * 
	 * @param parentPath
	 *            The path of the node to check
	 * 
	 * @param query
	 *            The query to check the parentage
	 * @return
	 */
	protected final boolean isChild(String parentPath, ArtifactQuery query) {
		// This checks the opposite direction to isParent(): the node path must start with the
		// query parent path.
		return parentPath.startsWith(query.getParentPath());
	}

	/***
	 * Trim the parent path of the 'path' parameter and returns child artifacts
	 * path portion of it.
	 * 
	 * @param path
	 * @return
	 */
	protected final String trimParentPath(String path) {
		// The path must start with getPath(). With getPath() "/Business Rules", "/Business
		// Rules/Macros" becomes "/Macros". A path shorter than getPath() throws
		// StringIndexOutOfBoundsException.
		return path.substring(getPath().length());
	}

	/***
	 * Check if the current node and its descendants are matching the given
	 * query filters
	 * 
	 * @param query
	 *            The query to check the parentage
	 * @return
	 */
	protected boolean filterArtifactHandler(ArtifactHandler artifactHandler,
			ArtifactListingFolder currentFolder, ArtifactQuery query) {

		return filterFolder(artifactHandler.getName(), currentFolder, query);
	}

	/***
	 * Check if the current node matching the given query filters
	 * 
	 * @param artifact
	 *            the node to be processed
	 * 
	 * @param query
	 *            query to check for matching nodes
	 * @return true if query parameters are matching
	 */
	protected boolean filterArtifact(HspObject artifact, ArtifactQuery query,
			String artifactType) {
		return filterArtifact(artifact.getName(), artifact.getModified(),
				artifact.getModifiedBy(), query, artifactType);
	}

	/***
	 * Check if the current node matching the given query filters
	 * 
	 * @param name
	 *            name of the node to be processed
	 * 
	 * @param query
	 *            query to check for matching nodes
	 * @return true if query parameters are matching
	 */
	protected boolean filterArtifact(String name, Timestamp modified,
			String modifiedBy, ArtifactQuery query, String artifactType) {
		// Name and type are checked first. Each later filter can only turn the result false.
		boolean validArtifacts = filterArtifact(name, query, artifactType);
		// A filter is skipped when either the query value or the artifact value is null, so
		// undated artifacts pass any date range.
		if (query.getStartDate() != null && modified != null) {
			// Both bounds are inclusive: start <= modified <= end.
			validArtifacts = (query.getStartDate().equals(modified)||
					query.getStartDate().before(modified)) && validArtifacts;
		}

		if (query.getEndDate() != null && modified != null) {
			validArtifacts = (query.getEndDate().equals(modified) || 
					query.getEndDate().after(modified)) && validArtifacts;
		}

		if (query.getModifiedBy() != null && modifiedBy != null) {
			// The user matches either case-insensitively or as a pattern.
			validArtifacts = (query.getModifiedBy().equalsIgnoreCase(modifiedBy) ||
					LCMUtil.matchStringPatttern(modifiedBy, query.getModifiedBy()))
					&& validArtifacts;
		}

		return validArtifacts;
	}

	/***
	 * Check if the current node matching the given query filters
	 * 
	 * @param name
	 *            name of the node to be processed
	 * 
	 * @param query
	 *            query to check for matching nodes
	 * @return true if query parameters are matching
	 */
	private boolean filterArtifact(String name, ArtifactQuery query,
			String artifactType) {

		//Return true, if all artifacts are requested.
		if ("*".equals(query.getPattern())) {
			// "*" bypasses the type filter as well as the name test.
			return true;
		}

		if (!filterByType(artifactType, query)) {
			return false;
		}

		// The exact name is tried before the pattern. The name must not be null.
		return name.equals(query.getPattern()) ||
				LCMUtil.matchStringPatttern(name, query.getPattern());
	}

	/***
	 * Check if the current folder matching the given query filters
	 * 
	 * @param artifact
	 *            artifact to be checked
	 * 
	 * @param query
	 *            query to check for matching nodes
	 * @return true if query parameters are matching
	 */
	protected boolean filterFolder(HspObject artifact,
			ArtifactListingFolder listingParent, ArtifactQuery query) {
		return filterFolder(artifact.getName(), listingParent, query);
	}

	/***
	 * Check if the current folder matching the given query filters
	 * 
	 * @param folderName
	 *            name of the folder to be processed
	 * 
	 * @param listingParent
	 *            parent folder for the current folder
	 * 
	 * @param query
	 *            query to check for matching nodes
	 * @return true if query parameters are matching
	 */
	protected boolean filterFolder(String folderName,
			ArtifactListingFolder listingParent, ArtifactQuery query) {
		if ("/".equals(query.getParentPath())) {
			// A query on the root accepts every folder.
			return true;
		}
		//Include this nodes if all the artifacts under it needs to be listed
		if (!listingParent.getPath().equals(query.getParentPath()) || 
				(!"*".equals(query.getPattern()) && 
				!folderName.equals(query.getPattern()))) {
			// This branch is skipped only when the folder sits directly in the queried folder and
			// the pattern is "*" or its exact name. Otherwise the full path decides. Parent
			// "/Forms" and folder "Sales" give "/Forms/Sales".
			String path = listingParent.getPath() + "/"
					+ folderName;
			if (filterFolder(path, query)) {
				return true;
			}
			return false;
		}
		return true;
	}

	/***
	 * Check if the current folder (and its descendants) matching the given
	 * query filters
	 * 
	 * @param query
	 *            The query to check the parentage
	 * @return
	 */
	protected final boolean filterFolder(ArtifactQuery query) {
		return filterFolder(getPath(), query);
	}

	/***
	 * Check if the current folder (and its descendants) matching the given
	 * query filters
	 * 
	 * @param query
	 *            The query to check the parentage
	 * @return
	 */
	protected final boolean filterFolder(ArtifactListingFolder baseFolder, ArtifactQuery query) {
		// A handler with no artifact type passes the type test.
		if (filterByType(getArtifactType(), query)) {
			return filterFolder(baseFolder.getPath(), query);
		}
		return false;
	}

	/**
	 * A blank or whitespace-only query type counts as no filter. The type comparison is exact and
	 * case-sensitive.
	 */
	private final boolean filterByType(String sourceType, ArtifactQuery query) {
		//Return true, if type filter is not present or source type is null
		if (query.getType() == null || query.getType().trim().length() <= 0 ||
				sourceType == null) {
			return true;
		}
		//Handle parent with same type
		if (sourceType.equals(query.getType())) {
			return true;
		}
		return false;
	}

	/***
	 * Check if the given folder matching the current node and its children (If
	 * recursive operation)
	 * 
	 * @param path
	 *            path of the node to be processed
	 * 
	 * @param query
	 *            query to check for matching nodes
	 * @return true if query parameters are matching
	 */
	protected final boolean filterFolder(String path, ArtifactQuery query) {
		// True when the query targets this path or something below it. For recursive queries it is
		// also true when this path lies below the query parent.
		return isParent(path, query.getParentPath())
				|| filterFolderAsChild(path, query);
	}

	/***
	 * Check if the given folder can be the children for the current node under
	 * a recursive search
	 * 
	 * @param path
	 *            path of the node to be processed
	 * 
	 * @param query
	 *            query to check for matching nodes
	 * @return true if query parameters are matching
	 */
	protected final boolean filterFolderAsChild(String path, ArtifactQuery query) {
		return query.isRecursive() && isChild(path, query);
	}

	protected final void expandDependencyArtifact(HyperionPlanningBean planning,
			ArtifactQuery query, ArtifactListingResource artifactResource,
			String dependencyName, String dependencyType) {

		logger.entering();

		//Dimension dependencies are listed only for classic applications.
		if (!planning.isClassicApp() &&
				DimensionArtifact.isDimensionTypeArtifact(dependencyType)) {
			return;
		}

		if (dependencyName == null) {
			// A missing dependency name is logged as an error, not thrown, so the caller keeps
			// listing its other dependencies.
			Properties properties = new Properties();
			properties.setProperty("ARTIFACT_NAME", artifactResource.getName());
			RuntimeException ex = new HspRuntimeException(
					"MSG_LCM_ERROR__DEPENDENCY_NAME_CANNOT_BE_NULL", properties);
			logger.finer("Artifact Query-->{0}", query);
			logger.error("HSP-02021",ex, new Object[]{artifactResource.getName()});
			return;
		}

		ArtifactQuery dependencyQuery = new ArtifactQuery(query.getDetailLevel(),
				query.getOptions(), query.getLocales());
		// The dependency is searched recursively from the root by exact name and type. Detail
		// level, options and locales come from the original query.
		dependencyQuery.setParentPath("/");
		dependencyQuery.setPattern(dependencyName);
		dependencyQuery.setType(dependencyType);
		dependencyQuery.setRecursive(Boolean.TRUE.toString());
		// The listing that owns the resource must already hold its root folder under the key "/".
		ArtifactListingFolder rootFolder = 
			artifactResource.getParent().getListing().get("/");
		ArtifactHandler dependencyArtifactHandler = 
			ArtifactHandlerManager.lookupArtifactHandler(dependencyQuery);
		dependencyArtifactHandler.expandArtifact(planning, rootFolder, dependencyQuery,
				artifactResource);
		logger.exiting();
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
}
