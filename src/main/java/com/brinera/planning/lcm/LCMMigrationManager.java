/*
 * Exports planning artifacts into a zip stream and imports them back from one, recording each
 * failure as an element in an XML status document instead of stopping the run. Export looks up a
 * handler for each resource and writes the stream it returns as a zip entry. Import reads each
 * resource's entry, runs a pre-hook, the handler and a post-hook, and also copies menus into a
 * temporary zip so they can be imported a second time. Import state that must outlive one call
 * (the cube-refresh flags, the sync flag, the queue lists and the temp zip names) lives in the
 * shared migration context map. getMigrationCtx reads that map when an import starts, and
 * setMigrationCtx writes it back in the finally block. Queued artifacts are replayed only when the
 * context marks the end operation, and the queues are cleared afterwards.
 */
package com.brinera.planning.lcm;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.artifacts.ArtifactHandler;
import com.brinera.planning.lcm.artifacts.DimensionArtifact;
import com.brinera.planning.lcm.artifacts.ExchangeRatesArtifact;
import com.brinera.planning.lcm.artifacts.HspDecisionPackageArtifact;
import com.brinera.planning.lcm.artifacts.HspPlanningUnitHierarchyArtifact;
import com.brinera.planning.lcm.artifacts.SecurityArtifacts;
import com.brinera.planning.lcm.artifacts.UserPreferenceArtifact;
import com.brinera.planning.lcm.zip.ZipReaderUtility;
import com.brinera.planning.lcm.zip.ZipWriterUtility;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LCMMigrationManager {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);

	private HyperionPlanningBean planning;
	/**
	 * Holds a root lcm_status element that every recorded failure is appended to, so
	 * getLCMStatusXML reports all failures of this instance so far.
	 */
	private Document lcmStatus;
	/**
	 * Set after a dimension or exchange-rate import and cleared once the final refresh runs, which
	 * happens either before an Essbase Data resource or in the post-import process.
	 */
	private boolean doCubeRefresh;
	/**
	 * Set by the same imports as doCubeRefresh, but consumed earlier: before security,
	 * user-preference, planning-unit or decision-package artifacts, or before a Reporting Mapping
	 * resource.
	 */
	private boolean doIntermediateCubeRefresh;
	/**
	 * Becomes true after a successful sync and is saved in the context, so later import calls in
	 * the same migration skip the security-path sync.
	 */
	private boolean syncUserProvisioning;
	/**
	 * May be null, in which case getMigrationCtx and setMigrationCtx do nothing with it.
	 */
	private Map<String, Object> migCtx;
	/**
	 * Set by each public entry point; isImport negates it, so the context flags are only read and
	 * written during import.
	 */
	private boolean migrationModeExport;
	private boolean startMigration;
	private boolean endMigrationReached;
	private boolean partOfCreateApp;
	private String migId;
	/**
	 * The list object itself is stored in the context map, so resources added here are still seen
	 * by a later manager built with the same map.
	 */
	private List<ArtifactResource> deferredResources;
	private ZipWriterUtility deferredResourcesZip;
	private List<ArtifactResource> twoPassResources;
	private ZipWriterUtility twoPassResourcesZip;
	private Locale[] locales;

	/**
	 * The status document is built before any work starts, so handleLCMException always has a root
	 * element to append to.
	 */
	public LCMMigrationManager(HyperionPlanningBean planning, Map<String, Object> migCtx, Locale[] locales) {
		this.planning = planning;
		this.migCtx = migCtx;
		this.locales = locales;
		this.initilizeLCMStatus();
	}

	/**
	 * A handler failure is logged, recorded against the resource and swallowed, so one bad
	 * artifact does not stop the export loop in exportArtifacts.
	 */
	private void exportArtifact(ArtifactResource resource, ZipWriterUtility zipFile)
			throws Exception {
		logger.entering(resource);

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();

		try {
			ArtifactHandler handler = ArtifactHandlerManager.lookupArtifactHandler(resource);
			// The timer starts only when fine logging is on, and the finally block stops it under
			// the same check.
			if (logger.isLogFineEnabled()) {
				timer.startTimer();
				logger.fine("exporting artifact ({0}) using handler ({1})...", resource.getDisplayName(),
						handler.getName());
			}

			InputStream artifactStream = handler.exportArtifact(planning, resource);

			// A null stream produces no zip entry and only a warning; nothing is added to the
			// status document.
			if (artifactStream != null) {
				zipFile.addNewEntry(resource.getFileName(), artifactStream);

			} else {
				logger.warn("HSP-02014", resource.getDisplayName(),
						handler.getName());
			}
		} catch (Exception e) {
			logger.warn("HSP-02016", e, new Object[] { resource.getDisplayName() });
			handleLCMException(resource, e);
		} finally {
			if (logger.isLogFineEnabled()) {
				logger.fine("...export time taken by the artifact ({0}) is (ms): {1}", resource.getDisplayName(),
						timer.stopTimer());
			}
		}

		logger.exiting();
	}

	/**
	 * Null entries in the resource list are skipped. An exception thrown before or outside the
	 * per-artifact handling ends the remaining exports and is recorded with an empty name and
	 * path.
	 */
	public void exportArtifacts(String artifactList, OutputStream out) {
		logger.entering(artifactList);

		// export mode
		this.migrationModeExport = true;

		// Declared outside the try so that the finally block can close whatever was opened.
		ZipWriterUtility zipFile = null;

		try {
			// get migration context
			getMigrationCtx();

			// load properties
			Properties options = LCMUtil.loadOptionsAsProperties(artifactList);

			// load artifact resources
			List<ArtifactResource> artifactResources = LCMUtil.loadArtifactResources(artifactList, options, locales);

			// open zip stream
			zipFile = new ZipWriterUtility(out);

			// process artifacts
			for (ArtifactResource resource : artifactResources) {
				if (resource != null) {
					exportArtifact(resource, zipFile);
				} else {
					logger.finest("Artifact resource in NULL.");
				}
			}
		} catch (Exception e) {
			logger.error("HSP-02006", e, new Object[0]);
			// create entry in lcm status
			handleLCMException(e);
		} finally {
			// update migration context
			setMigrationCtx();

			try {
				if (zipFile != null) {
					zipFile.closeZipFile();
				}
			} catch (IOException ioe) {
				logger.error("HSP-02005", ioe, new Object[0]);

				// create entry in lcm status
				handleLCMException(ioe);

				// The caller's stream is closed here only when closing the zip writer threw.
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					logger.error("HSP-02005", e, new Object[0]);
				}
			}

		}

		logger.exiting();
	}

	/**
	 * filter is true on the first pass and false when queued artifacts are replayed, so a replayed
	 * menu is not queued again. All exceptions, including those from the hooks and the queueing,
	 * are recorded against the resource and swallowed. A failure while closing the stream in
	 * finally is not caught, however: it escapes to importArtifacts and aborts the remaining
	 * resources.
	 */
	private void importArtifact(ArtifactResource resource, ZipReaderUtility zipReader, boolean filter) throws Exception {
		logger.entering(resource, filter);

		InputStream is = null;
		try {
			ArtifactHandler handler = ArtifactHandlerManager.lookupArtifactHandler(resource);

			is = LCMUtil.getResourceAsInputStreamFromZip(resource, zipReader);

			if (is != null) {
				// filter resource if needed --> deferred import or two-pass
				// import
				if (filter && filterDeferredArtifacts(resource, handler.getArtifactType())) {
					logger.fine("Pushing to deferred queue: artifact ({0}) using handler ({1})...",
							resource.getDisplayName(), handler.getName());

					push2DeferredArtifacts(resource, is);
				} else {
					importArtifact(handler, resource, is);
				}

				// A menu is imported now and also copied for a second pass. The copy comes from a
				// fresh stream read from the archive, not from is, which the import has just read.
				if (filter && filterTwoPassArtifacts(resource, handler.getArtifactType())) {
					logger.fine("Pushing to TwoPass queue: artifact ({0}) using handler ({1})...",
							resource.getDisplayName(), handler.getName());

					add2TwoPassArtifacts(resource, LCMUtil.getResourceAsInputStreamFromZip(resource, zipReader));
				}

			} else {
				logger.warn("HSP-02015", resource.getDisplayName(),
						handler.getName());
			}
		} catch (Exception e) {
			// Sync failures reach this point already recorded once with a blank name by
			// syncUserProvisioning, so the status then shows two entries for one failure.
			logger.warn("HSP-02017", e, new Object[] { resource.getDisplayName() });
			handleLCMException(resource, e);
		} finally {
			if (is != null) {
				is.close();
			}
		}

		logger.exiting();
	}

	/**
	 * Runs the pre-hook, the handler and the post-hook in that order. The post-hook runs only if
	 * the handler succeeded, so a failed dimension import does not set the refresh flags.
	 * Exceptions propagate to the caller, which records them.
	 */
	private void importArtifact(ArtifactHandler handler, ArtifactResource resource, InputStream is) throws Exception {
		logger.entering(resource);

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();

		try {

			if (logger.isLogFineEnabled()) {
				timer.startTimer();
				logger.fine("importing artifact ({0}) using handler ({1})...", resource.getDisplayName(),
						handler.getName());
			}

			// pre-import check
			doPreImportArtifact(handler, resource);

			// import artifact
			handler.importArtifact(planning, resource, is);

			// post-import check
			doPostImportArtifact(handler, resource);
		} finally {
			if (logger.isLogFineEnabled()) {
				logger.fine("...import time taken by the artifact ({0}) is (ms): {1}", resource.getDisplayName(),
						timer.stopTimer());
			}
		}

		logger.exiting();
	}

	/**
	 * Loads the context, opens the reader, resolves the resources and imports them with filtering.
	 * The post-import process runs only if the resource list is not null and no earlier step
	 * threw.
	 */
	public void importArtifacts(String artifactList, InputStream in) {
		logger.entering(artifactList);

		// import mode
		this.migrationModeExport = false;

		ZipReaderUtility zipReader = null;

		try {
			// get migration context
			getMigrationCtx();

			// open zip stream
			zipReader = new ZipReaderUtility(in);

			// load properties
			Properties options = LCMUtil.loadOptionsAsProperties(artifactList);

			// load artifact resources
			List<ArtifactResource> artifactResources = LCMUtil.loadArtifactResources(artifactList, options, locales);

			// test artifact resources
			if (artifactResources != null) {
				// do pre-import migration process
				doPreImportMigrationProcess(options);

				for (ArtifactResource resource : artifactResources) {
					if (resource != null) {
						importArtifact(resource, zipReader, true);
					} else {
						logger.finest("Artifact resource in NULL.");
					}
				}

				// do post-import migration process
				doPostImportMigrationProcess(options);
			}
		} catch (Exception e) {
			// A failure here, such as an unreadable archive, skips the post-import process and is
			// recorded with an empty name and path.
			logger.error("HSP-02007", e, new Object[0]);
			// create entry in lcm status
			handleLCMException(e);
		} finally {
			// update migration context
			setMigrationCtx();

			// The queue writers are closed here so that their temp files are complete for a later
			// manager, which copies them forward when it opens its own writer.
			try {
				if (twoPassResourcesZip != null) {
					twoPassResourcesZip.closeZipFile();
				}

				if (deferredResourcesZip != null) {
					deferredResourcesZip.closeZipFile();
				}

				if (zipReader != null) {
					zipReader.close();
				}
			} catch (IOException ioe) {
				logger.error("HSP-02005", ioe, new Object[0]);

				// create entry in lcm status
				handleLCMException(ioe);

				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					logger.error("HSP-02005", e, new Object[0]);
				}
			}

		}

		logger.exiting();
	}

	/**
	 * The writer is closed before the same file is opened by its stored name, so every queued
	 * entry can be read. Artifacts are replayed with filter false. Per-artifact errors are still
	 * recorded by importArtifact, while errors opening or closing the zip are only logged.
	 */
	private void importTwoPassArtifacts() {
		logger.entering();

		if (twoPassResources != null && twoPassResources.size() > 0) {
			logger.fine("Processing TwoPass Artifacts...total--->{0}", twoPassResources.size());

			ZipReaderUtility zipReader = null;
			try {
				// close save stream
				if (twoPassResourcesZip != null) {
					twoPassResourcesZip.closeZipFile();
				}

				zipReader = new ZipReaderUtility(getTwoPassArtifactsZipName());

				// process two-pass artifacts
				for (ArtifactResource resource : twoPassResources) {
					if (resource != null) {
						importArtifact(resource, zipReader, false);
					} else {
						logger.finest("Artifact resource in NULL.");
					}
				}
			} catch (Exception e) {
				logger.error("HSP-02007", e, new Object[0]);
			} finally {
				try {
					if (zipReader != null) {
						zipReader.close();
					}
				} catch (IOException ioe) {
					logger.error("HSP-02005", ioe, new Object[0]);
				}

			}
		} else {
			logger.finest("Two-pass Artifacts list is empty or NULL.");
		}

		logger.exiting();
	}

	/**
	 * Mirrors importTwoPassArtifacts for the deferred queue, using the deferred file name and
	 * list.
	 */
	private void importDeferredArtifacts() {
		logger.entering();

		if (deferredResources != null && deferredResources.size() > 0) {
			logger.fine("Processing deferred Artifacts...total--->{0}", deferredResources.size());

			ZipReaderUtility zipReader = null;

			try {
				// close save stream
				if (deferredResourcesZip != null) {
					deferredResourcesZip.closeZipFile();
				}

				// open zip stream
				zipReader = new ZipReaderUtility(getDeferredArtifactsZipName());

				// process deferred artifacts
				for (ArtifactResource resource : deferredResources) {
					if (resource != null) {
						importArtifact(resource, zipReader, false);
					} else {
						logger.finest("Artifact resource in NULL.");
					}
				}
			} catch (Exception e) {
				logger.error("HSP-02007", e, new Object[0]);
			} finally {
				try {
					if (zipReader != null) {
						zipReader.close();
					}
				} catch (IOException ioe) {
					logger.error("HSP-02005", ioe, new Object[0]);
				}

			}
		} else {
			logger.finest("Deferred Artifacts list is empty or NULL.");
		}
		logger.exiting();
	}

	// only menus are imported a second time
	private boolean filterTwoPassArtifacts(ArtifactResource resource, String artifactType) {
		if ("Menu".equals(artifactType)) {
			return true;
		}

		return false;
	}

	// no artifact type is deferred
	private boolean filterDeferredArtifacts(ArtifactResource resource, String artifactType) {
		return false;
	}

	/**
	 * Relies on deferredResources already existing, which getMigrationCtx guarantees in import
	 * mode. The zip writer is opened lazily, once per instance.
	 */
	private void push2DeferredArtifacts(ArtifactResource resource, InputStream is) throws Exception {
		logger.entering(resource);

		// add to deferred resources list
		deferredResources.add(resource);

		// open zip stream if not already open
		if (deferredResourcesZip == null) {
			openDeferredResourcesZipFile(true);
		}

		// add resource to zip file
		deferredResourcesZip.addNewEntry(resource.getFileName(), is);

		logger.exiting();
	}

	/**
	 * Relies on twoPassResources having been created by getMigrationCtx. The first menu queued in
	 * this instance opens the writer, which copies forward any earlier queue file.
	 */
	private void add2TwoPassArtifacts(ArtifactResource resource, InputStream is) throws Exception {
		logger.entering(resource);

		// add to two-pass resources list
		twoPassResources.add(resource);

		if (twoPassResourcesZip == null) {
			openTwoPassResourcesZipFile(true);
		}

		// add resource to zip file
		twoPassResourcesZip.addNewEntry(resource.getFileName(), is);

		logger.exiting();
	}

	/**
	 * For example, on the first call no name is stored yet: oldFileName is null, a new random temp
	 * name is stored, and nothing is copied. On a later instance the context holds the earlier
	 * name: a new name is stored, the earlier entries are copied into it, and the earlier file is
	 * deleted.
	 */
	private void openDeferredResourcesZipFile(boolean addingNew) throws Exception {
		logger.entering(addingNew);

		// generate zip file name
		String oldFileName = (String) migCtx.get("DEFERRED_RESOURCES_FILENAME");

		deferredResourcesZip = new ZipWriterUtility(generateDeferredArtifactsZipName(addingNew, oldFileName == null));

		if (oldFileName != null) {
			deferredResourcesZip.copyEntries(new File(oldFileName));
			new File(oldFileName).delete();
		}

		logger.exiting();
	}

	/**
	 * Same scheme as openDeferredResourcesZipFile. Because the entries are carried forward, the
	 * two-pass file keeps growing across import calls until cleanForEndMigration runs.
	 */
	private void openTwoPassResourcesZipFile(boolean addingNew) throws Exception {
		logger.entering(addingNew);

		// generate zip file name
		String oldFileName = (String) migCtx.get("TWOPASS_RESOURCES_FILENAME");

		twoPassResourcesZip = new ZipWriterUtility(generateTwoPassArtifactsZipName(addingNew, oldFileName == null));

		if (oldFileName != null) {
			twoPassResourcesZip.copyEntries(new File(oldFileName));
			new File(oldFileName).delete();
		}

		logger.exiting();
	}

	/**
	 * This runs only when endMigrationReached is true, which getMigrationCtx sets only from a
	 * non-null context. Clearing the lists also empties the objects stored in the context, and the
	 * removed keys make the next migration start with new queues.
	 */
	private void cleanForEndMigration() throws IOException {
		logger.entering();

		// remove two-pass import resources list from migration context
		migCtx.remove("TWOPASS_RESOURCES_LIST");
		migCtx.remove("TWOPASS_RESOURCES_FILENAME");

		// nullify two-pass import resources list
		if (twoPassResources != null) {
			twoPassResources.clear();
			twoPassResources = null;
		}

		if (twoPassResourcesZip != null) {
			twoPassResourcesZip.closeZipFile();
			twoPassResourcesZip = null;
		}

		// remove deferred resources list from migration context
		migCtx.remove("DEFERRED_RESOURCES_LIST");
		migCtx.remove("DEFERRED_RESOURCES_FILENAME");

		// nullify deferred resources list
		if (deferredResources != null) {
			deferredResources.clear();
			deferredResources = null;
		}

		if (deferredResourcesZip != null) {
			deferredResourcesZip.closeZipFile();
			deferredResourcesZip = null;
		}

		logger.exiting();
	}

	/**
	 * endMigrationReached defaults to true when the key is absent, so a single import call without
	 * lcm_EndOperation replays its queues at once. The final refresh runs only if an Essbase Data
	 * pre-hook has not already done it. An exception from the create-app notification skips
	 * cleanup and leaves the queues in the context.
	 */
	private void doPostImportMigrationProcess(Properties options) throws Exception {
		logger.entering(options);

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();

		if (this.endMigrationReached) {

			try {

				timer.startTimer();
				logger.fine("executing post import migration process...");

				if (twoPassResources != null && twoPassResources.size() > 0) {
					importTwoPassArtifacts();
				}

				if (deferredResources != null && deferredResources.size() > 0) {
					importDeferredArtifacts();
				}

				// do final cube refresh if needed
				if (this.doCubeRefresh) {
					logger.fine("...executing final Cube Refresh...done");
					doCubeRefresh();
					this.doCubeRefresh = false;
					logger.fine("...executing final Cube Refresh...done");
				}

				// trigger create app notification if part of Create-App
				// operation
				if (this.partOfCreateApp && planning.isCloudMode()) {
					logger.fine("notifing app with ERPI...{0}", planning.getCurrentApplication());
					HspLCMCreateAppHelper.notifyERPIAppCreation(planning);
				}

				// clean migration state
				cleanForEndMigration();
			} finally {
				logger.fine("...time taken by post import migration process is (ms): {0}", timer.stopTimer());
			}
		}
		logger.exiting();
	}

	private void doPreImportMigrationProcess(Properties options) throws Exception {

	}

	/**
	 * Serializes the whole document, so each call reflects every entry recorded up to that point.
	 */
	public String getLCMStatusXML() {
		return LCMUtil.convertDocument2XMLString(this.lcmStatus);
	}

	private void initilizeLCMStatus() {
		logger.entering();

		this.lcmStatus = LCMUtil.createNewDocument();
		// root node
		Element rootNode = lcmStatus.createElement("lcm_status");
		// handleLCMException appends to getFirstChild, so this root must remain the document's
		// only top-level node.
		lcmStatus.appendChild(rootNode);

		logger.exiting();
	}

	/**
	 * Runs at most one cube refresh per artifact, tracked by cubeRefreshed. For example, after a
	 * dimension import both flags are true; a Reporting Mapping resource then runs the
	 * intermediate refresh, and doCubeRefresh stays true for later.
	 */
	private void doPreImportArtifact(ArtifactHandler handler, ArtifactResource resource) throws Exception {
		logger.entering(handler, resource);

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
		boolean cubeRefreshed = false;

		try {

			timer.startTimer();
			logger.finer("executing pre import process for artifact({0}) using handler ({1})...",
					resource.getDisplayName(), handler.getName());

			// sync user provisioning if needed
			if (!this.syncUserProvisioning && resource.getParentPath().startsWith(SecurityArtifacts.PATH)
					|| (handler instanceof UserPreferenceArtifact)
					||
					// resolve cube refresh...do sync before and execute cube
					// refresh
					(handler instanceof HspPlanningUnitHierarchyArtifact)
					|| (handler instanceof HspDecisionPackageArtifact)) {
				// do cube refresh if needed
				if (!cubeRefreshed && this.doIntermediateCubeRefresh) {
					doCubeRefresh();
					// reset flag as done
					this.doIntermediateCubeRefresh = false;
					cubeRefreshed = true;
				}

				// sync user provisioning
				try {
					syncUserProvisioning();
					// set flag as done
					this.syncUserProvisioning = true;
				} catch (Exception e) {
					// Planning-unit and decision-package imports continue after a failed sync.
					// Other artifacts rethrow, so they are not imported. The flag stays false
					// either way, so the next security resource retries the sync.
					if ((handler instanceof HspPlanningUnitHierarchyArtifact)
							|| (handler instanceof HspDecisionPackageArtifact)) {
						logger.fine("An error occured during User Provisioning Sync..log and continue...Error:{0}",
								e.getLocalizedMessage());
						logger.throwing(e);
					} else {
						// handle lcm exception as need be
						throw e;
					}
				}
			}

			// do cube refresh at the end of mapping import
			if (!cubeRefreshed && this.doIntermediateCubeRefresh
					&& "Reporting Mapping".equalsIgnoreCase(resource.getType())) {
				// do cube refresh if needed
				doCubeRefresh();
				// reset flag as done
				this.doIntermediateCubeRefresh = false;
				cubeRefreshed = true;
			}

			// do cube refresh before sync of essbase data record
			// force cube refresh for all data records
			if (!cubeRefreshed && this.doCubeRefresh && "Essbase Data".equalsIgnoreCase(resource.getType())) {
				LCMUtil.HspTimer timer1 = new LCMUtil.HspTimer();
				try {
					timer1.startTimer();
					logger.fine(
							"executing final Cube Refresh as part of pre import process for artifact({0}) using handler ({1})...",
							resource.getDisplayName(), handler.getName());
					doCubeRefresh();
					// reset flag as done
					this.doCubeRefresh = false;
					cubeRefreshed = true;
				} finally {
					logger.fine(
							"...time taken by final Cube Refresh as part of pre import process for artifact({0}) is (ms): {1}",
							resource.getDisplayName(), timer1.stopTimer());
				}
			}
		} finally {
			logger.finer("...time taken by pre import process for artifact({0}) is (ms): {1}", resource.getDisplayName(),
					timer.stopTimer());
		}

		logger.exiting();
	}

	/**
	 * Runs the identity migration, the provisioning sync and the Essbase sync in that order. A
	 * failure is recorded with a blank name and then rethrown, so doPreImportArtifact decides
	 * whether to continue.
	 */
	private void syncUserProvisioning() throws Exception {
		logger.entering();

		logger.fine("...Syncronizing User Provisioning...start");

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();

		try {

			timer.startTimer();

			// migrate identity
			planning.migrateIdentity();

			// sync user provision
			planning.synchronizeWithUserProvisioning();

			// sync essbase users with HSS
			planning.syncEssbaseWithHSS(null);

			logger.fine("...Syncronizing User Provisioning...done.");

		} catch (Exception e) {
			logger.error("HSP-02008", e, new Object[0]);
			// create entry in lcm status
			handleLCMException(e);

			throw e;
		} finally {
			logger.fine("...time taken by syncronizing User Provisioning is (ms): {0}", timer.stopTimer());
		}

		logger.exiting();
	}

	/**
	 * Failures are warned about and recorded but not rethrown, so callers always go on to clear
	 * their refresh flags.
	 */
	private void doCubeRefresh() throws Exception {
		logger.entering();

		logger.fine("...Cube Refresh...start");

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();

		try {
			timer.startTimer();

			planning.runCubeRefresh(false, true, 0);

			logger.fine("...Cube Refresh...done.");

		} catch (Exception e) {
			logger.warn("HSP-02009", e, new Object[0]);
			// create entry in lcm status
			handleLCMException(e);
		} finally {
			logger.fine("...time taken by Cube Refresh is (ms): {0}", timer.stopTimer());
		}

		logger.exiting();
	}

	/**
	 * A successful dimension or exchange-rate import sets both refresh flags. setMigrationCtx
	 * saves them, so the refresh can run during a later import call.
	 */
	private void doPostImportArtifact(ArtifactHandler handler, ArtifactResource resource) {
		logger.entering(handler, resource);

		if (handler instanceof DimensionArtifact || handler instanceof ExchangeRatesArtifact) {
			doCubeRefresh = true;
			doIntermediateCubeRefresh = true;
		}

		logger.exiting();
	}

	// create entry in lcm status

	private void handleLCMException(Exception e) {
		handleLCMException(null, e);
	}

	// create entry in lcm status
	private void handleLCMException(ArtifactResource artifactResource, Exception e) {
		logger.entering(artifactResource, e);

		// create status node
		Element statusNode = this.lcmStatus.createElement("resource");

		if (artifactResource != null) {
			statusNode.setAttribute("name", artifactResource.getDisplayName());
			statusNode.setAttribute("path", artifactResource.getParentPath());
		} else {
			statusNode.setAttribute("name", "");
			statusNode.setAttribute("path", "");
		}

		String errMsg = HspCSM.getExceptionMessage(e, this.locales);
		statusNode.setAttribute("details", errMsg);

		if (artifactResource != null && artifactResource.hasWarnings()) {
			statusNode.setAttribute("type", "Warning");
		}

		this.lcmStatus.getFirstChild().appendChild(statusNode);

		logger.exiting();
	}

	/**
	 * Acts only in import mode with a context. When a key is missing, the refresh, create-app and
	 * sync flags default to false, and the start and end flags default to true. Missing queue
	 * lists are created and stored in the map so that later calls share them. In export mode the
	 * lists stay null.
	 */
	private void getMigrationCtx() {
		logger.entering();

		if (this.migCtx != null && isImport()) {
			// get migration context variables
			doCubeRefresh = HspUtils.getBooleanFromString((String) migCtx.get("CUBE_REFRESH"), false);
			logger.finer("{0}-->{1}", "CUBE_REFRESH", doCubeRefresh);

			doIntermediateCubeRefresh = HspUtils
					.getBooleanFromString((String) migCtx.get("INTERMEDIATE_CUBE_REFRESH"), false);
			logger.finer("{0}-->{1}", "INTERMEDIATE_CUBE_REFRESH", doIntermediateCubeRefresh);

			startMigration = HspUtils.getBooleanFromString((String) migCtx.get("lcm_StartOperation"), true);
			logger.finer("{0}-->{1}", "lcm_StartOperation", startMigration);

			endMigrationReached = HspUtils.getBooleanFromString((String) migCtx.get("lcm_EndOperation"), true);
			logger.finer("{0}-->{1}", "lcm_EndOperation", endMigrationReached);

			partOfCreateApp = HspUtils.getBooleanFromString((String) migCtx.get("lcm_CreateApp"), false);
			logger.finer("{0}-->{1}", "lcm_CreateApp", partOfCreateApp);

			migId = (String) migCtx.get("lcm_migrationCtx");
			logger.finer("{0}-->{1}", "lcm_migrationCtx", migId);

			syncUserProvisioning = HspUtils.getBooleanFromString((String) migCtx.get("syncUserProvisioning"), false);
			logger.finer("{0}-->{1}", "syncUserProvisioning", syncUserProvisioning);

			twoPassResources = (List<ArtifactResource>) migCtx.get("TWOPASS_RESOURCES_LIST");
			if (this.twoPassResources == null) {
				this.twoPassResources = new ArrayList<ArtifactResource>();
				migCtx.put("TWOPASS_RESOURCES_LIST", this.twoPassResources);
			}

			logger.finer("{0}-->{1}", "TWOPASS_RESOURCES_LIST", this.twoPassResources.size());

			deferredResources = (List<ArtifactResource>) migCtx.get("DEFERRED_RESOURCES_LIST");
			if (this.deferredResources == null) {
				this.deferredResources = new ArrayList<ArtifactResource>();
				migCtx.put("DEFERRED_RESOURCES_LIST", this.deferredResources);
			}

			logger.finer("{0}-->{1}", "DEFERRED_RESOURCES_LIST", this.deferredResources.size());
		}

		logger.exiting();
	}

	/**
	 * Both callers pass addingNew as true, so a new temp name is always generated and stored. The
	 * stored name is returned unchanged only when both flags are false.
	 */
	private String generateDeferredArtifactsZipName(boolean addingNew, boolean createNewFile) {
		String fileName = getDeferredArtifactsZipName();
		if (createNewFile || addingNew) {
			fileName = "temp_" + Math.random() + ".zip";
			migCtx.put("DEFERRED_RESOURCES_FILENAME", fileName);
		}

		return fileName;
	}

	private String generateTwoPassArtifactsZipName(boolean addingNew, boolean createNewFile) {
		String fileName = getTwoPassArtifactsZipName();
		if (createNewFile || addingNew) {
			fileName = "temp_" + Math.random() + ".zip";
			migCtx.put("TWOPASS_RESOURCES_FILENAME", fileName);
		}

		return fileName;
	}

	private String getDeferredArtifactsZipName() {
		return (String) migCtx.get("DEFERRED_RESOURCES_FILENAME");
	}

	private String getTwoPassArtifactsZipName() {
		return (String) migCtx.get("TWOPASS_RESOURCES_FILENAME");
	}

	/**
	 * Flags are written as "true" or "false" strings, the same form getMigrationCtx parses.
	 * LCM_STATUS is written in both modes.
	 */
	private void setMigrationCtx() {
		logger.entering();

		if (migCtx != null) {
			if (isImport()) {
				// put migration context variables
				logger.finer("{0}-->{1}", "CUBE_REFRESH", doCubeRefresh);
				migCtx.put("CUBE_REFRESH", String.valueOf(doCubeRefresh));

				logger.finer("{0}-->{1}", "INTERMEDIATE_CUBE_REFRESH", doIntermediateCubeRefresh);
				migCtx.put("INTERMEDIATE_CUBE_REFRESH", String.valueOf(doIntermediateCubeRefresh));

				logger.finer("{0}-->{1}", "syncUserProvisioning", syncUserProvisioning);
				migCtx.put("syncUserProvisioning", String.valueOf(syncUserProvisioning));
			}

			String statusXML = getLCMStatusXML();
			logger.finer("{0}-->{1}", "LCM_STATUS", statusXML);
			migCtx.put("LCM_STATUS", statusXML);
		}

		logger.exiting();
	}

	private boolean isImport() {
		return !this.migrationModeExport;
	}
}
